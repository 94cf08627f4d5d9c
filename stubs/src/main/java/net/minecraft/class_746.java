/*
 * Stand-in for Minecraft 1.20.1's ClientPlayerEntity (class_746): the local player, whose chat
 * lines are printed on standard output.
 */
package net.minecraft;

import java.util.UUID;

public class class_746 extends class_742 {
    public class_746(UUID uuid) {
        super(uuid);
    }

    public void method_7353(class_2561 message, boolean overlay) {
        System.out.println("chat: " + message.method_10851());
    }
}
