/*
 * Stand-in for Minecraft 1.20.1's Element (class_364): only the type that Screen's children have.
 */
package net.minecraft;

public interface class_364 {
}
