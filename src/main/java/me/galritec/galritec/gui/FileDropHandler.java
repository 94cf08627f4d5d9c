/*
 * Copies dropped .png and .gif files into the client's Capes folder and opens that folder in the
 * system file browser. handleDroppedFiles checks each path with isValidCapeFile and copies it
 * under its own name. It then calls GalriTec.refreshCapeList whether or not anything was copied,
 * and reports the result through field_1724 when that is non-null. Both public methods first
 * create the folder if it is missing.
 */
package me.galritec.galritec.gui;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;

import me.galritec.galritec.GalriTec;

import net.minecraft.class_2561;
import net.minecraft.class_310;

public class FileDropHandler {
    /**
     * The client instance is fetched once, when the class first loads, and shared by every call.
     */
    private static final class_310 client = class_310.method_1551();
    
    public static void handleDroppedFiles(List<Path> files) {
        File capesFolder = new File(client.field_1697, "Capes");
        if (!capesFolder.exists()) {
            capesFolder.mkdirs();
        }
        
        // totalFiles counts every path, valid or not. The "No valid cape files" message therefore
        // appears only when something was dropped but nothing was copied; an empty list gives no
        // message.
        int copiedFiles = 0;
        int totalFiles = 0;
        
        for (Path file : files) {
            totalFiles++;
            if (isValidCapeFile(file)) {
                try {
                    String fileName = file.getFileName().toString();
                    // Only the file name is kept, so a dropped file replaces any existing cape
                    // that has the same name.
                    Path destination = capesFolder.toPath().resolve(fileName);
                    
                    Files.copy(file, destination, StandardCopyOption.REPLACE_EXISTING);
                    copiedFiles++;
                    GalriTec.LOGGER.info("Copied cape file: " + fileName);
                    
                } catch (IOException e) {
                    // A failed copy is logged and skipped, and the loop goes on with the remaining
                    // files.
                    GalriTec.LOGGER.error("Failed to copy cape file: " + file.getFileName(), e);
                }
            }
        }
        
        // Refresh cape list and show feedback
        GalriTec.refreshCapeList();
        
        // The messages are sent only when field_1724 is non-null; otherwise the copy and refresh
        // still happen with no feedback.
        if (client.field_1724 != null) {
            if (copiedFiles > 0) {
                client.field_1724.method_7353(class_2561.method_43470("Added " + copiedFiles + " cape file(s) to your collection!"), false);
            } else if (totalFiles > 0) {
                client.field_1724.method_7353(class_2561.method_43470("No valid cape files found. Only .png and .gif files are supported."), false);
            }
        }
    }
    
    private static boolean isValidCapeFile(Path file) {
        if (!Files.isRegularFile(file)) {
            return false;
        }
        
        // Lowercasing makes the extension check case-insensitive, so "CAPE.PNG" passes.
        String fileName = file.getFileName().toString().toLowerCase();
        return fileName.endsWith(".png") || fileName.endsWith(".gif");
    }
    
    public static void openCapesFolder() {
        File capesFolder = new File(client.field_1697, "Capes");
        if (!capesFolder.exists()) {
            capesFolder.mkdirs();
        }
        
        // Try to open the folder in the file explorer
        try {
            // The os.name check picks explorer on Windows, open on macOS and xdg-open otherwise.
            // The command is passed as an array, so a path with spaces stays one argument. The
            // process is not waited on, and only an IOException from starting it leads to the path
            // being shown as a message instead.
            if (System.getProperty("os.name").toLowerCase().contains("win")) {
                Runtime.getRuntime().exec(new String[] {"explorer", capesFolder.getAbsolutePath()});
            } else if (System.getProperty("os.name").toLowerCase().contains("mac")) {
                Runtime.getRuntime().exec(new String[] {"open", capesFolder.getAbsolutePath()});
            } else {
                Runtime.getRuntime().exec(new String[] {"xdg-open", capesFolder.getAbsolutePath()});
            }
        } catch (IOException e) {
            if (client.field_1724 != null) {
                client.field_1724.method_7353(class_2561.method_43470("Capes folder: " + capesFolder.getAbsolutePath()), false);
            }
        }
    }
}
