/*
 * Stand-in for Minecraft 1.20.1's MinecraftClient (class_310): no window, renderer, world, network
 * or sound. The window is replaced by text: each line on standard input is the player's input (see
 * README.md), and what the open screen draws and every chat line go to standard output.
 */
package net.minecraft;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.UUID;

public class class_310 {
    private static class_310 instance;
    public final File field_1697;
    public class_746 field_1724;
    public class_437 field_1755;
    private class_742 otherPlayer;
    private final class_1060 textureManager = new class_1060();

    public class_310(File runDirectory) {
        instance = this;
        this.field_1697 = runDirectory;
    }

    public static class_310 method_1551() {
        return instance;
    }

    public class_1060 method_1531() {
        return textureManager;
    }

    public void method_1507(class_437 screen) {
        this.field_1755 = screen;
        System.out.println("screen: " + (screen == null ? "none" : screen.field_22785.method_10851()));
        if (screen != null) {
            screen.method_25423(this, 960, 540);
        }
    }

    /**
     * Started by the loader: runs the client entrypoints as the game's constructor does, then reads
     * the player's input until "quit" or its end.
     */
    public static void main(File runDirectory, Runnable clientEntrypoints) throws Exception {
        class_310 client = new class_310(runDirectory);
        clientEntrypoints.run();
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = input.readLine()) != null && !line.trim().equals("quit"); ) {
            String[] words = line.trim().split(" +");
            class_437 screen = client.field_1755;
            if (screen == null && "render click scroll key drop".contains(words[0])) {
                System.out.println("no screen is open");
                continue;
            }
            switch (words[0]) {
                case "skin" -> client.method_1507(new class_440());
                case "render" -> screen.method_25394(new class_332(), Integer.parseInt(words[1]), Integer.parseInt(words[2]), 0.0F);
                case "click" -> screen.method_25402(Double.parseDouble(words[1]), Double.parseDouble(words[2]), 0);
                case "scroll" -> screen.method_25401(Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]));
                case "key" -> screen.method_25404(Integer.parseInt(words[1]), 0, 0);
                case "drop" -> screen.method_29638(Arrays.stream(words).skip(1).map(Path::of).toList());
                case "join" -> {
                    client.field_1724 = new class_746(UUID.randomUUID());
                    client.otherPlayer = new class_742(UUID.randomUUID());
                    System.out.println("joined a world with one other player");
                }
                case "capes" -> System.out.println(client.field_1724 == null ? "not in a world"
                    : "your cape: " + client.field_1724.method_3119() + ", other player's cape: " + client.otherPlayer.method_3119());
                case "wait" -> Thread.sleep(Long.parseLong(words[1]));
                default -> System.out.println("unknown input: " + line);
            }
        }
    }
}
