package me.galritec.galritec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

import me.galritec.galritec.utils.IdentifierUtils;

import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jobs are played as a player plays them: the stand-in client of stubs/ with this build in its
 * mods folder, and input typed. In its 960x540 window the skin options buttons are at y 234 and
 * 258, the Cape Manager's grid cells 69 px apart from 273,140 and its buttons at y 500.
 */
class GalriTecTest {
    private static final String MANAGER = "skin\nclick 480 240\n";

    @TempDir
    Path game;

    private String play(String input) throws Exception {
        return play(input, () -> null, "", Map.of());
    }

    // Types the input, calls between once the game has taken it, then types more.
    private String play(String input, Callable<?> between, String more, Map<String, String> env) throws Exception {
        Path mods = Files.createDirectories(game.resolve("mods"));
        if (!Files.exists(mods.resolve("galritec"))) {
            Files.createSymbolicLink(mods.resolve("galritec"), Path.of("target/classes").toAbsolutePath());
        }
        String classPath = Arrays.stream(System.getProperty("surefire.test.class.path").split(File.pathSeparator))
            .filter(entry -> !Path.of(entry).toAbsolutePath().startsWith(Path.of("target").toAbsolutePath()))
            .collect(Collectors.joining(File.pathSeparator));
        ProcessBuilder builder = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
            "-cp", classPath, "net.fabricmc.loader.impl.launch.Knot", game.toString()).redirectErrorStream(true);
        builder.environment().putAll(env);
        Process process = builder.start();
        StringBuilder output = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        try (Writer writer = process.outputWriter()) {
            writer.write(input + "sync\n");
            writer.flush();
            for (String line; (line = reader.readLine()) != null && !line.equals("unknown input: sync"); ) {
                output.append(line).append('\n');
            }
            between.call();
            writer.write(more);
        }
        reader.lines().forEach(line -> output.append(line).append('\n'));
        process.waitFor();
        return output.toString();
    }

    private Path cape(String name, int width) throws Exception {
        Path file = Files.createDirectories(game.resolve("Capes")).resolve(name);
        ImageIO.write(new BufferedImage(width, width / 2, BufferedImage.TYPE_INT_ARGB), "png", file.toFile());
        return file;
    }

    private Path write(String name, String text) throws Exception {
        Files.createDirectories(game.resolve(name).getParent());
        return Files.writeString(game.resolve(name), text);
    }

    private static void assertInOrder(String output, String... parts) {
        int at = 0;
        for (String part : parts) {
            at = output.indexOf(part, at);
            assertTrue(at >= 0, "missing in order: " + part + "\n" + output);
        }
    }

    @Test
    void startMakesTheFolderAndRestoresTheSavedCape() throws Exception {
        assertInOrder(play(""), "GalriTec loaded 0 cape(s)");
        assertTrue(Files.isDirectory(game.resolve("Capes")));
        cape("a.png", 64);
        write("config/galritec.txt", "a.png");
        assertInOrder(play(MANAGER + "render 0 0\n"), "Cape in use: a.png", "GalriTec loaded 1 cape(s)", "texture galritec:cape (64x32)");
    }

    @Test
    void skinOptionsScreenHasTheButtonsAndOpensTheManager() throws Exception {
        assertInOrder(play("skin\nrender 0 0\nclick 480 240\n"), "Mixing SkinOptionsScreenMixin", "button \"Cape Manager\" at 380,234",
            "button \"Cape: Off\" at 380,258", "button \"Next Cape\" at 482,258", "screen: Cape Manager");
    }

    @Test
    void toggleTurnsTheFirstCapeOnAndOff() throws Exception {
        cape("a.png", 64);
        cape("b.png", 64);
        assertInOrder(play("join\nskin\nclick 400 265\nrender 0 0\ncapes\nclick 400 265\nrender 0 0\ncapes\n"),
            "Cape in use: a.png", "\"Cape: On\"", "your cape: galritec:cape,", "Cape in use: None", "\"Cape: Off\"", "your cape: null,");
    }

    @Test
    void nextCapeStepsThroughTheListAndWraps() throws Exception {
        cape("a.png", 64);
        cape("b.png", 64);
        assertInOrder(play("skin\nclick 500 265\nclick 500 265\nclick 500 265\nclick 500 265\n"),
            "Cape in use: a.png", "Cape in use: b.png", "Cape in use: None", "Cape in use: a.png");
    }

    @Test
    void managerDrawsItsParts() throws Exception {
        cape("a.png", 64);
        write("Capes/broken.png", "not an image");
        assertInOrder(play(MANAGER + "render 305 172\n"), "text \"Cape Manager\" centred at 480,20", "\"Cape Collection\"",
            "\"Total capes: 2\"", "\"Location: Capes\"", "text \"None\" centred at 305,168", "tooltip \"None\" at 305,172",
            "texture galritec:cape_preview_0_a.png (64x32) at 350,148 size 48x48", "text \"?\" centred at 443,168",
            "\"Selected: None\"", "text \"Preview\" at 830,125", "\"Click 'Open Folder'", "button \"Select Cape\"", "button \"Refresh\"");
    }

    @Test
    void browsingMovesTheSelectionOnly() throws Exception {
        cape("a.png", 64);
        cape("b.png", 64);
        String output = play(MANAGER + "click 443 172\nrender 0 0\nclick 350 505\nrender 0 0\nclick 510 505\nrender 0 0\n");
        assertInOrder(output, "Selected: b.png", "Selected: a.png", "Selected: b.png");
        assertEquals(1, output.split("Cape in use").length - 1);
    }

    @Test
    void selectCapeUsesItAndCloses() throws Exception {
        cape("a.png", 64);
        assertInOrder(play(MANAGER + "click 374 172\nclick 420 505\njoin\ncapes\n"), "Cape in use: a.png", "screen: none",
            "your cape: galritec:cape,");
        assertEquals("a.png", Files.readString(game.resolve("config/galritec.txt")));
    }

    @Test
    void manyCapesScrollByRows() throws Exception {
        for (int i = 0; i < 20; i++) {
            cape("c" + (i + 10) + ".png", 64);
        }
        // Refresh after the files are gone shows the first row again.
        assertInOrder(play(MANAGER + "render 0 0\nscroll 0 0 -1\nrender 305 172\nkey 266\nrender 0 0\nkey 267\nrender 0 0\n",
            () -> Files.list(game.resolve("Capes")).map(Path::toFile).map(File::delete).toList(), "click 680 505\nrender 305 172\n", Map.of()),
            "\"\u25bc\"", "Page 1/2", "tooltip \"c15.png\"", "\"\u25b2\"", "Page 2/2", "Page 1/2", "Page 2/2", "tooltip \"None\"");
    }

    @Test
    void openFolderStartsTheFileBrowserOrShowsThePath() throws Exception {
        Path browser = write("bin/xdg-open", "#!/bin/sh\necho \"$1\" > " + game.resolve("opened") + "\n");
        browser.toFile().setExecutable(true);
        Map<String, String> path = Map.of("PATH", browser.getParent().toString());
        play(MANAGER, () -> null, "click 600 505\nwait 500\n", path);
        assertEquals(game.resolve("Capes") + "\n", Files.readString(game.resolve("opened")));
        Files.delete(browser);
        assertInOrder(play("join\n" + MANAGER, () -> null, "click 600 505\n", path), "chat: Capes folder: " + game.resolve("Capes"));
    }

    @Test
    void refreshReadsTheFolderAndPreviewsAgain() throws Exception {
        cape("a.png", 64);
        // A.png and a.png keep their own previews when drawn again.
        assertInOrder(play(MANAGER + "render 0 0\n", () -> List.of(cape("a.png", 128), cape("A.png", 64)), "click 680 505\nrender 0 0\nrender 0 0\n", Map.of()),
            "Total capes: 1", "(64x32)", "Total capes: 2", "(128x64) at 419", "(64x32) at 350");
    }

    @Test
    void droppedCapeFilesAreCopied() throws Exception {
        // Only files ending in .png or .gif count, whatever their case.
        String drop = "drop " + write("dropped/B.GIF", "gif") + " " + Files.move(cape("a.png", 64), game.resolve("dropped/a.png")) + " "
            + write("dropped/notes.txt", "text") + " " + Files.createDirectories(game.resolve("dropped/folder.png"));
        String output = play("join\n" + MANAGER + drop + "\nrender 0 0\ndrop " + game.resolve("dropped/notes.txt") + "\n");
        assertInOrder(output, "chat: Added 2 cape file(s) to your collection!", "Total capes: 2",
            "chat: No valid cape files found. Only .png and .gif files are supported.");
        assertTrue(Files.exists(game.resolve("Capes/B.GIF")));
    }

    @Test
    void onlyTheLocalPlayerWearsTheCapeUnlessSkinshuffleIsLoaded() throws Exception {
        cape("a.png", 64);
        write("config/galritec.txt", "a.png");
        assertInOrder(play("join\ncapes\n"), "Mixing AbstractClientPlayerEntityMixin", "your cape: galritec:cape, other player's cape: null");
        write("mods/skinshuffle/fabric.mod.json", "{\"id\": \"skinshuffle\"}");
        assertInOrder(play("join\ncapes\n"), "your cape: null,");
    }

    @Test
    void animatedCapeShowsEachFrameForItsOwnDelay() throws Exception {
        // Frames of 1 s and 0.5 s: seen as Next Cape picks it, after 1.25 s and after 1.75 s.
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(write("Capes/a.gif", "").toFile())) {
            writer.setOutput(out);
            writer.prepareWriteSequence(null);
            for (String delay : new String[] {"100", "50"}) {
                BufferedImage image = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
                IIOMetadata metadata = writer.getDefaultImageMetadata(new ImageTypeSpecifier(image), null);
                IIOMetadataNode tree = (IIOMetadataNode) metadata.getAsTree("javax_imageio_gif_image_1.0");
                ((IIOMetadataNode) tree.getElementsByTagName("GraphicControlExtension").item(0)).setAttribute("delayTime", delay);
                metadata.setFromTree("javax_imageio_gif_image_1.0", tree);
                writer.writeToSequence(new IIOImage(image, null, metadata), null);
            }
            writer.endWriteSequence();
        }
        assertInOrder(play("join\ncapes\nskin\nclick 500 265\ncapes\nwait 1250\ncapes\nwait 500\ncapes\n"), "your cape: galritec:cape_frame_0,",
            "your cape: galritec:cape_frame_1,", "your cape: galritec:cape_frame_0,");
    }

    @Test
    void chosenCapeIsRememberedAcrossRestarts() throws Exception {
        cape("a.png", 64);
        play("skin\nclick 400 265\n");
        assertInOrder(play("join\ncapes\n"), "Cape in use: a.png", "your cape: galritec:cape,");
    }

    @Test
    void listHoldsOnlyCapeFilesByName() throws Exception {
        cape("b.png", 64);
        cape("A.GIF", 64);
        cape("c.PNG", 64);
        write("Capes/notes.txt", "text");
        Files.createDirectories(game.resolve("Capes/folder.png"));
        assertInOrder(play(MANAGER + "render 374 172\nrender 443 172\nrender 512 172\n"),
            "Total capes: 3", "tooltip \"A.GIF\"", "tooltip \"b.png\"", "tooltip \"c.PNG\"");
    }

    @Test
    void missingOrUnreadableCapesGiveNoTexture() throws Exception {
        write("config/galritec.txt", "gone.png");
        write("Capes/bad.gif", "not an image");
        write("Capes/bad.png", "not an image");
        assertInOrder(play("join\nskin\nclick 500 265\ncapes\nclick 500 265\ncapes\n"), "Cape in use: None",
            "Failed to load cape: bad.gif", "your cape: null,", "Failed to load image: bad.png", "your cape: null,");
    }

    @Test
    void registeredTextureHoldsThePixelsInAbgrOrder() {
        class_310 client = new class_310(game.toFile());
        BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, 0x80112233);
        class_2960 id = class_2960.method_43902("galritec", "cape");
        IdentifierUtils.registerBufferedImageTexture(id, image);
        assertEquals(0x80332211, ((class_1043) client.method_1531().method_4619(id)).method_4525().method_4315(0, 0));
    }
}
