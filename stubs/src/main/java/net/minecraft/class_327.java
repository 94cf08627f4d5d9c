/*
 * Stand-in for Minecraft 1.20.1's TextRenderer (class_327): no fonts are drawn here.
 */
package net.minecraft;

public class class_327 {
}
