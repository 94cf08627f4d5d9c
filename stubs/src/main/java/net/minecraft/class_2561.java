/*
 * Stand-in for Minecraft 1.20.1's Text (class_2561): a literal string only.
 */
package net.minecraft;

public interface class_2561 {
    String method_10851();

    static class_2561 method_43470(String string) {
        return () -> string;
    }
}
