/*
 * Stand-in for Minecraft 1.20.1's DrawContext (class_332): no renderer. Texts, textures and
 * tooltips are printed on standard output with their positions; fills are not shown.
 */
package net.minecraft;

public class class_332 {
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
    }

    public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) {
        System.out.println("text \"" + text.method_10851() + "\" centred at " + centerX + "," + y);
    }

    public int method_27535(class_327 textRenderer, class_2561 text, int x, int y, int color) {
        System.out.println("text \"" + text.method_10851() + "\" at " + x + "," + y);
        return x;
    }

    public void method_25290(class_2960 texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        // Says which image is registered under the id, or that none is.
        String found = class_310.method_1551().method_1531().method_4619(texture) instanceof class_1043 t
            ? t.method_4525().method_4307() + "x" + t.method_4525().method_4323() : "missing";
        System.out.println("texture " + texture + " (" + found + ") at " + x + "," + y + " size " + width + "x" + height);
    }

    public void method_51438(class_327 textRenderer, class_2561 text, int x, int y) {
        System.out.println("tooltip \"" + text.method_10851() + "\" at " + x + "," + y);
    }
}
