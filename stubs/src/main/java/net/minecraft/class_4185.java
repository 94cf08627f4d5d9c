/*
 * Stand-in for Minecraft 1.20.1's ButtonWidget (class_4185) and its builder: a label, bounds and
 * the action that a click runs.
 */
package net.minecraft;

public class class_4185 implements class_364 {
    private class_2561 message;
    private final class_4241 onPress;
    private int x;
    private int y;
    private int width = 150;
    private int height = 20;

    private class_4185(class_2561 message, class_4241 onPress) {
        this.message = message;
        this.onPress = onPress;
    }

    public static class_7840 method_46430(class_2561 message, class_4241 onPress) {
        return new class_7840(new class_4185(message, onPress));
    }

    public void method_25355(class_2561 message) {
        this.message = message;
    }

    /**
     * Any click inside the bounds runs the action; unlike the game's button, no mouse button,
     * active or visible state is checked and no click sound plays.
     */
    boolean click(double mouseX, double mouseY) {
        if (mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height) {
            onPress.method_25345(this);
            return true;
        }
        return false;
    }

    void render() {
        System.out.println("button \"" + message.method_10851() + "\" at " + x + "," + y + " size " + width + "x" + height);
    }

    public interface class_4241 {
        void method_25345(class_4185 button);
    }

    public record class_7840(class_4185 button) {
        public class_7840 method_46434(int x, int y, int width, int height) {
            button.x = x;
            button.y = y;
            button.width = width;
            button.height = height;
            return this;
        }

        public class_4185 method_46431() {
            return button;
        }
    }
}
