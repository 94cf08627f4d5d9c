/*
 * Holds a class_2960 id and an int delay, both fixed at construction and exposed through getters.
 */
package me.galritec.galritec.utils;

import net.minecraft.class_2960;

public class AnimatedCapeData {
    private final class_2960 id;
    private final int delay;

    public AnimatedCapeData(class_2960 id, int delay) {
        this.id = id;
        this.delay = delay;
    }

    public class_2960 getId() {
        return id;
    }
    public int getDelay() {
        return delay;
    }
}
