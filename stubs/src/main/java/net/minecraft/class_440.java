/*
 * Stand-in for Minecraft 1.20.1's SkinOptionsScreen (class_440): none of the game's own options.
 */
package net.minecraft;

public class class_440 extends class_437 {
    public class_440() {
        super(class_2561.method_43470("Skin Customization"));
    }

    @Override
    protected void method_25426() {
    }
}
