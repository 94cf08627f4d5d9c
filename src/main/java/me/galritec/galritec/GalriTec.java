package me.galritec.galritec;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

import me.galritec.galritec.utils.AnimatedCapeData;
import me.galritec.galritec.utils.IdentifierUtils;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GalriTec implements ClientModInitializer {
    public static final Logger LOGGER = LoggerFactory.getLogger("galritec");
    public static final List<String> list = new ArrayList<>();
    public static String cape = "None";
    public static volatile class_2960 capeCacheIdentifier;

    // Fabric API is not used, so the frames of an animated cape are stepped on a thread of their own.
    private static final ScheduledExecutorService ANIMATOR = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "GalriTec cape animation");
        thread.setDaemon(true);
        return thread;
    });
    private static List<AnimatedCapeData> frames = List.of();

    @Override
    public void onInitializeClient() {
        capesFolder().mkdirs();
        refreshCapeList();
        // A saved cape that is no longer in the folder gives "None".
        String saved = "None";
        try {
            if (Files.exists(settingsFile())) {
                saved = Files.readString(settingsFile()).trim();
            }
        } catch (IOException e) {
            LOGGER.error("Failed to read the saved cape", e);
        }
        setCape(list.contains(saved) ? saved : "None");
        LOGGER.info("GalriTec loaded {} cape(s)", list.size() - 1);
    }

    private static File capesFolder() {
        return new File(class_310.method_1551().field_1697, "Capes");
    }

    private static Path settingsFile() {
        return FabricLoader.getInstance().getConfigDir().resolve("galritec.txt");
    }

    /**
     * "None" first, then the .png and .gif files of the Capes folder by name.
     */
    public static void refreshCapeList() {
        list.clear();
        list.add("None");
        File[] files = capesFolder().listFiles(file -> {
            String name = file.getName().toLowerCase(Locale.ROOT);
            return file.isFile() && (name.endsWith(".png") || name.endsWith(".gif"));
        });
        if (files != null) {
            Arrays.stream(files).map(File::getName).sorted().forEach(list::add);
        }
    }

    /**
     * Makes the cape in use, saves the choice and loads its texture; "None" clears it.
     */
    public static synchronized void setCape(String name) {
        cape = name;
        frames = List.of();
        capeCacheIdentifier = null;
        try {
            Files.createDirectories(settingsFile().getParent());
            Files.writeString(settingsFile(), name);
        } catch (IOException e) {
            LOGGER.error("Failed to save the cape", e);
        }
        LOGGER.info("Cape in use: {}", name);
        if (name.equals("None")) {
            return;
        }
        File file = new File(capesFolder(), name);
        try {
            if (name.toLowerCase(Locale.ROOT).endsWith(".gif")) {
                frames = readFrames(file);
                showFrame(frames, 0);
                return;
            }
            BufferedImage image = ImageIO.read(file);
            if (image == null) {
                LOGGER.warn("Failed to load image: {}", name);
                return;
            }
            class_2960 id = class_2960.method_43902("galritec", "cape");
            IdentifierUtils.registerBufferedImageTexture(id, image);
            capeCacheIdentifier = id;
        } catch (IOException e) {
            LOGGER.error("Failed to load cape: {}", name, e);
        }
    }

    /**
     * Each frame of a GIF becomes a texture of its own, with its delay from the GIF (hundredths of
     * a second) in milliseconds.
     */
    private static List<AnimatedCapeData> readFrames(File file) throws IOException {
        List<AnimatedCapeData> read = new ArrayList<>();
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        try (ImageInputStream in = ImageIO.createImageInputStream(file)) {
            reader.setInput(in);
            for (int i = 0; i < reader.getNumImages(true); i++) {
                IIOMetadataNode metadata = (IIOMetadataNode) reader.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0");
                IIOMetadataNode control = (IIOMetadataNode) metadata.getElementsByTagName("GraphicControlExtension").item(0);
                int delay = control == null ? 0 : Integer.parseInt(control.getAttribute("delayTime")) * 10;
                class_2960 id = class_2960.method_43902("galritec", "cape_frame_" + i);
                IdentifierUtils.registerBufferedImageTexture(id, reader.read(i));
                // A delay of 0 would step without pause, so it gets the shortest one a GIF can have.
                read.add(new AnimatedCapeData(id, Math.max(delay, 10)));
            }
        } finally {
            reader.dispose();
        }
        return read;
    }

    private static synchronized void showFrame(List<AnimatedCapeData> animation, int index) {
        // Stops once another cape has been set.
        if (animation != frames || animation.isEmpty()) {
            return;
        }
        AnimatedCapeData frame = animation.get(index);
        capeCacheIdentifier = frame.getId();
        ANIMATOR.schedule(() -> showFrame(animation, (index + 1) % animation.size()), frame.getDelay(), TimeUnit.MILLISECONDS);
    }
}
