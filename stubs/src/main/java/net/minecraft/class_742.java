/*
 * Stand-in for Minecraft 1.20.1's AbstractClientPlayerEntity (class_742): a player with a UUID and
 * no cape of the game's own.
 */
package net.minecraft;

import java.util.UUID;

public class class_742 {
    private final UUID uuid;

    public class_742(UUID uuid) {
        this.uuid = uuid;
    }

    public UUID method_5667() {
        return uuid;
    }

    public class_2960 method_3119() {
        return null;
    }
}
