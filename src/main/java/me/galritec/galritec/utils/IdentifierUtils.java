package me.galritec.galritec.utils;

import java.awt.image.BufferedImage;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;

public class IdentifierUtils {

    /**
     * Copies the image into a NativeImage and registers it under the id with the TextureManager.
     */
    public static void registerBufferedImageTexture(class_2960 id, BufferedImage image) {
        class_1011 nativeImage = new class_1011(image.getWidth(), image.getHeight(), true);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                // getRGB gives ARGB and NativeImage takes ABGR, so red and blue change places.
                int argb = image.getRGB(x, y);
                nativeImage.method_4305(x, y, (argb & 0xFF00FF00) | (argb >> 16 & 0xFF) | (argb & 0xFF) << 16);
            }
        }
        class_310.method_1551().method_1531().method_4616(id, new class_1043(nativeImage));
    }
}
