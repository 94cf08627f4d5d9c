/*
 * Shows a screen for browsing the cape image files in a "Capes" folder under the client's
 * field_1697 directory and choosing one of them. Entry names come from the shared GalriTec.list.
 * Grid clicks and the Previous/Next buttons only move selectedCapeIndex; only the Select Cape
 * button passes the chosen name to GalriTec.setCape and closes the screen. Drawing and click
 * handling each rebuild the same grid geometry from scrollOffset, so the two must be changed
 * together. Preview images are read from disk the first time they are needed, registered as
 * textures and cached in previewTextures until Refresh clears the map.
 */
package me.galritec.galritec.gui;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

import me.galritec.galritec.GalriTec;
import me.galritec.galritec.utils.IdentifierUtils;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public class CapeManagerScreen extends class_437 {
    /**
     * Cells sit CAPE_PREVIEW_SIZE + 5 = 69 pixels apart, so the 6-column grid is 6 * 69 = 414
     * pixels wide and 3 * 69 = 207 pixels tall.
     */
    private static final int CAPE_PREVIEW_SIZE = 64;
    private static final int CAPE_GRID_COLS = 6;
    /**
     * One page holds 6 * 3 = 18 entries. scrollOffset moves by whole rows, not by pages.
     */
    private static final int CAPE_GRID_ROWS = 3;
    
    /**
     * Index into GalriTec.list; it is only a browsing position until Select Cape is pressed.
     * Refresh can shrink the list without resetting this index, so every reader compares it with
     * list.size() first.
     */
    private int selectedCapeIndex = 0;
    private final File capesFolder;
    private boolean isDragging = false;
    /**
     * Maps a cape file name to the texture id registered for its preview, so a file that loaded
     * once is not read again until Refresh clears the map.
     */
    private final Map<String, class_2960> previewTextures = new HashMap<>();
    /**
     * Number of grid rows scrolled past; the first visible entry is scrollOffset * 6.
     */
    private int scrollOffset = 0;
    
    /**
     * The Capes folder is created when the screen is built if it is absent, so previews and Open
     * Folder have a directory to point at.
     */
    public CapeManagerScreen() {
        super(class_2561.method_43470("Cape Manager"));
        capesFolder = new File(class_310.method_1551().field_1697, "Capes");
        if (!capesFolder.exists()) {
            capesFolder.mkdirs();
        }
    }
    
    @Override
    protected void method_25426() {
        super.method_25426();
        
        // Add buttons
        int buttonY = this.field_22790 - 40;
        int centerX = this.field_22789 / 2;
        
        this.method_37063(class_4185.method_46430(class_2561.method_43470("\u2190 Previous"), button -> {
            // Previous and Next stop at the list ends instead of wrapping. Neither changes
            // scrollOffset, so the highlighted entry can move off the visible rows.
            if (selectedCapeIndex > 0) {
                selectedCapeIndex--;
                updateSelectedCape();
            }
        }).method_46434(centerX - 150, buttonY, 70, 20).method_46431());
        
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Select Cape"), button -> {
            // This check covers an empty list, or an index left past the end after Refresh; in
            // that case the button does nothing and the screen stays open.
            if (selectedCapeIndex < GalriTec.list.size()) {
                String selectedCape = GalriTec.list.get(selectedCapeIndex);
                GalriTec.setCape(selectedCape);
                this.method_25419();
            }
        }).method_46434(centerX - 75, buttonY, 80, 20).method_46431());
        
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Next \u2192"), button -> {
            if (selectedCapeIndex < GalriTec.list.size() - 1) {
                selectedCapeIndex++;
                updateSelectedCape();
            }
        }).method_46434(centerX + 10, buttonY, 70, 20).method_46431());
        
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Open Folder"), button -> {
            FileDropHandler.openCapesFolder();
        }).method_46434(centerX + 85, buttonY, 90, 20).method_46431());
        
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Refresh"), button -> {
            // Refresh clears the cached preview ids so changed files are read again, reloads the
            // list and returns to the first row. selectedCapeIndex is kept as it was.
            previewTextures.clear();
            GalriTec.refreshCapeList();
            scrollOffset = 0;
        }).method_46434(centerX + 180, buttonY, 60, 20).method_46431());
        
        // Find current cape index
        selectedCapeIndex = Math.max(0, GalriTec.list.indexOf(GalriTec.cape));
    }
    
    /**
     * Called only from the Previous and Next handlers, after the index has already moved.
     */
    private void updateSelectedCape() {
        // Browsing does not change the cape; only "Select Cape" applies it
    }
    
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Drawing runs back to front: background, title, collection box, grid, selected name,
        // preview and instructions. The superclass render call comes last, after all of the custom
        // drawing.
        this.method_25420(context);
        
        // Title
        context.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 20, 0xFFFFFF);
        
        // Drop zone area
        drawDropZone(context, mouseX, mouseY);
        
        // Cape grid
        drawCapeGrid(context, mouseX, mouseY);
        
        // Selected cape info
        String currentCape = GalriTec.list.size() > selectedCapeIndex ? 
            GalriTec.list.get(selectedCapeIndex) : "None";
        // currentCape falls back to "None" when the index is past the end, for example after
        // Refresh removed files.
        context.method_27534(this.field_22793, 
            class_2561.method_43470("Selected: " + currentCape), this.field_22789 / 2, this.field_22790 - 90, 0xFFFFFF);
        
        // Preview
        drawCapePreview(context);
        
        // Instructions
        context.method_27534(this.field_22793, 
            class_2561.method_43470("Click 'Open Folder' to add cape files (.png/.gif), then click 'Refresh'"), 
            this.field_22789 / 2, this.field_22790 - 105, 0xAAAAAA);
        
        super.method_25394(context, mouseX, mouseY, delta);
    }
    
    /**
     * Draws a 300x80 box centred horizontally at y = 45. The background is filled first, then four
     * 2-pixel strips draw the border on top of it. The colours depend first on isDragging and then
     * on hover.
     */
    private void drawDropZone(class_332 context, int mouseX, int mouseY) {
        int dropZoneWidth = 300;
        int dropZoneHeight = 80;
        int dropZoneX = (this.field_22789 - dropZoneWidth) / 2;
        int dropZoneY = 45;
        
        // Edges are inclusive, so every x from dropZoneX to dropZoneX + 300 counts as hovering.
        boolean isHovering = mouseX >= dropZoneX && mouseX <= dropZoneX + dropZoneWidth &&
                           mouseY >= dropZoneY && mouseY <= dropZoneY + dropZoneHeight;
        
        int backgroundColor = isDragging ? 0xFF004400 : (isHovering ? 0xFF333333 : 0xFF222222);
        int borderColor = isDragging ? 0xFF00FF00 : (isHovering ? 0xFF666666 : 0xFF444444);
        
        // Draw background
        context.method_25294(dropZoneX, dropZoneY, dropZoneX + dropZoneWidth, dropZoneY + dropZoneHeight, backgroundColor);
        
        // Draw border
        context.method_25294(dropZoneX, dropZoneY, dropZoneX + dropZoneWidth, dropZoneY + 2, borderColor);
        context.method_25294(dropZoneX, dropZoneY + dropZoneHeight - 2, dropZoneX + dropZoneWidth, dropZoneY + dropZoneHeight, borderColor);
        context.method_25294(dropZoneX, dropZoneY, dropZoneX + 2, dropZoneY + dropZoneHeight, borderColor);
        context.method_25294(dropZoneX + dropZoneWidth - 2, dropZoneY, dropZoneX + dropZoneWidth, dropZoneY + dropZoneHeight, borderColor);
        
        // Text
        context.method_27534(this.field_22793, 
            class_2561.method_43470("Cape Collection"), dropZoneX + dropZoneWidth / 2, dropZoneY + 15, 0xFFFFFF);
        
        context.method_27534(this.field_22793, 
            class_2561.method_43470("Total capes: " + (GalriTec.list.size() - 1)), // Exclude "None"
            dropZoneX + dropZoneWidth / 2, dropZoneY + 35, 0xAAFFAA);
        
        // Only the folder's own name is shown, not its full path.
        context.method_27534(this.field_22793, 
            class_2561.method_43470("Location: " + capesFolder.getName()), dropZoneX + dropZoneWidth / 2, dropZoneY + 55, 0xAAAAAA);
    }
    
    /**
     * Draws only the visible slice of the list. Example: with 25 entries and scrollOffset 2,
     * startIndex is 12 and endIndex is min(30, 25) = 25. Entry 19 then has gridIndex 7, which
     * gives col 1 and row 1, so it is drawn at startX + 69 and y = 209.
     */
    private void drawCapeGrid(class_332 context, int mouseX, int mouseY) {
        int gridWidth = CAPE_GRID_COLS * (CAPE_PREVIEW_SIZE + 5);
        int gridHeight = CAPE_GRID_ROWS * (CAPE_PREVIEW_SIZE + 5);
        int startX = (this.field_22789 - gridWidth) / 2;
        int startY = 140;
        
        int maxVisibleCapes = CAPE_GRID_COLS * CAPE_GRID_ROWS;
        int startIndex = scrollOffset * CAPE_GRID_COLS;
        int endIndex = Math.min(startIndex + maxVisibleCapes, GalriTec.list.size());
        
        for (int i = startIndex; i < endIndex; i++) {
            int gridIndex = i - startIndex;
            int col = gridIndex % CAPE_GRID_COLS;
            int row = gridIndex / CAPE_GRID_COLS;
            
            int x = startX + col * (CAPE_PREVIEW_SIZE + 5);
            int y = startY + row * (CAPE_PREVIEW_SIZE + 5);
            
            // Draw selection border
            int borderColor = (i == selectedCapeIndex) ? 0xFF00AA00 : 0xFF444444;
            // The selection border is a filled rectangle 2 pixels larger on every side. The black
            // fill drawn next covers its middle, which leaves a frame.
            context.method_25294(x - 2, y - 2, x + CAPE_PREVIEW_SIZE + 2, y + CAPE_PREVIEW_SIZE + 2, borderColor);
            
            // Draw cape preview background
            context.method_25294(x, y, x + CAPE_PREVIEW_SIZE, y + CAPE_PREVIEW_SIZE, 0xFF000000);
            
            // Draw cape preview
            String capeName = GalriTec.list.get(i);
            // The "None" entry is shown as text and is never looked up as a file.
            if (!capeName.equals("None")) {
                class_2960 capeId = getCapeIdentifier(capeName);
                if (capeId != null) {
                    // The texture is drawn inset 8 pixels on each side, so it fills 48x48 of the
                    // 64-pixel cell.
                    context.method_25290(capeId, x + 8, y + 8, 0.0F, 0.0F, 
                        CAPE_PREVIEW_SIZE - 16, CAPE_PREVIEW_SIZE - 16, 64, 32); // Capes are 64x32
                } else {
                    // A failed load leaves no entry in previewTextures, so getCapeIdentifier calls
                    // loadCapePreview again on the next frame and "?" is shown in the meantime.
                    context.method_27534(this.field_22793, class_2561.method_43470("?"), 
                        x + CAPE_PREVIEW_SIZE / 2, y + CAPE_PREVIEW_SIZE / 2 - 4, 0xFFFFFF);
                }
            } else {
                context.method_27534(this.field_22793, class_2561.method_43470("None"), 
                    x + CAPE_PREVIEW_SIZE / 2, y + CAPE_PREVIEW_SIZE / 2 - 4, 0xAAAAAA);
            }
            
            // Highlight on hover
            if (mouseX >= x && mouseX <= x + CAPE_PREVIEW_SIZE && 
                mouseY >= y && mouseY <= y + CAPE_PREVIEW_SIZE) {
                // The overlay is white at alpha 0x40 over the cell, and the tooltip shows the raw
                // list entry.
                context.method_25294(x, y, x + CAPE_PREVIEW_SIZE, y + CAPE_PREVIEW_SIZE, 0x40FFFFFF);
                
                // Tooltip
                context.method_51438(this.field_22793, class_2561.method_43470(capeName), mouseX, mouseY);
            }
        }
        
        // Draw scroll indicators if needed
        if (GalriTec.list.size() > maxVisibleCapes) {
            // Rows are rounded up. With 20 entries, totalRows = ceil(20 / 6) = 4 and
            // maxScrollOffset = 4 - 3 = 1, so the label reads "Page 1/2" and then "Page 2/2", one
            // row later.
            int totalRows = (int) Math.ceil((double) GalriTec.list.size() / CAPE_GRID_COLS);
            int maxScrollOffset = Math.max(0, totalRows - CAPE_GRID_ROWS);
            
            // The up arrow appears only above the first row, and the down arrow only while more
            // rows remain below.
            if (scrollOffset > 0) {
                context.method_27534(this.field_22793, class_2561.method_43470("\u25b2"), 
                    this.field_22789 / 2, startY - 15, 0xFFFFFF);
            }
            if (scrollOffset < maxScrollOffset) {
                context.method_27534(this.field_22793, class_2561.method_43470("\u25bc"), 
                    this.field_22789 / 2, startY + gridHeight + 10, 0xFFFFFF);
            }
            
            // Page indicator
            context.method_27534(this.field_22793, 
                class_2561.method_43470("Page " + (scrollOffset + 1) + "/" + (maxScrollOffset + 1)), 
                this.field_22789 / 2, startY + gridHeight + 25, 0xAAAAAA);
        }
    }
    
    /**
     * Draws a 100-pixel framed box 30 pixels from the right edge at the grid's y, with the
     * selected entry scaled to 80x80 inside it. Only the empty frame is drawn for "None", for an
     * index past the end, or when the load fails.
     */
    private void drawCapePreview(class_332 context) {
        int previewSize = 100;
        int previewX = this.field_22789 - previewSize - 30;
        int previewY = 140;
        
        // Background
        context.method_25294(previewX - 2, previewY - 2, previewX + previewSize + 2, previewY + previewSize + 2, 0xFF444444);
        context.method_25294(previewX, previewY, previewX + previewSize, previewY + previewSize, 0xFF000000);
        
        // Cape preview
        if (selectedCapeIndex < GalriTec.list.size()) {
            String capeName = GalriTec.list.get(selectedCapeIndex);
            if (!capeName.equals("None")) {
                class_2960 capeId = getCapeIdentifier(capeName);
                if (capeId != null) {
                    context.method_25290(capeId, previewX + 10, previewY + 10, 0.0F, 0.0F,
                        previewSize - 20, previewSize - 20, 64, 32); // Capes are 64x32
                }
            }
        }
        
        // Label
        context.method_27535(this.field_22793, class_2561.method_43470("Preview"), previewX, previewY - 15, 0xFFFFFF);
    }
    
    /**
     * Returns null only when loadCapePreview fails or the name is "None"; callers treat null as
     * meaning there is no preview to draw.
     */
    private class_2960 getCapeIdentifier(String capeName) {
        // The cape already in use reuses GalriTec.capeCacheIdentifier, so it is not loaded a
        // second time. Other names come from previewTextures, and only on a miss is the file read
        // from disk.
        if (capeName.equals(GalriTec.cape) && GalriTec.capeCacheIdentifier != null) {
            return GalriTec.capeCacheIdentifier;
        }
        
        if (previewTextures.containsKey(capeName)) {
            return previewTextures.get(capeName);
        }
        
        // Try to load preview
        return loadCapePreview(capeName);
    }
    
    /**
     * Reads the named file from the Capes folder with ImageIO, registers it through
     * IdentifierUtils under a new id in the "galritec" namespace and caches that id. After
     * logging, it returns null for a missing file, for a format ImageIO cannot read (read returns
     * null) or for an IOException.
     */
    private class_2960 loadCapePreview(String capeName) {
        if (capeName.equals("None")) return null;
        
        try {
            File capeFile = new File(capesFolder, capeName);
            if (!capeFile.exists()) {
                GalriTec.LOGGER.warn("Cape file not found: {}", capeFile.getPath());
                return null;
            }
            
            BufferedImage img = ImageIO.read(capeFile);
            if (img == null) {
                GalriTec.LOGGER.warn("Failed to load image: {}", capeName);
                return null;
            }
            
            // Builds a lowercase texture path from the file name by turning spaces into
            // underscores and dropping any character outside a-z, 0-9, '/', '.', '_' and '-'. For
            // example, "My Cape!.png" becomes "cape_preview_0_my_cape.png". The count of loaded
            // previews keeps names that differ only in case, spaces or dropped characters apart.
            String textureId = "cape_preview_" + previewTextures.size() + "_" + capeName.toLowerCase(Locale.ROOT).replace(' ', '_').replaceAll("[^a-z0-9/._-]", "");
            // The number comes from the map size before the put. After Refresh clears the map,
            // numbering starts again at 0, so the files that load first reuse ids registered
            // before the clear.
            class_2960 previewId = class_2960.method_43902("galritec", textureId);
            
            IdentifierUtils.registerBufferedImageTexture(previewId, img);
            // The id is cached only after registration succeeds, so a failed load leaves no entry
            // behind.
            previewTextures.put(capeName, previewId);
            GalriTec.LOGGER.info("Loaded cape preview: {} -> {}", capeName, previewId);
            return previewId;
            
        } catch (IOException e) {
            GalriTec.LOGGER.error("Failed to load cape preview for: {}", capeName, e);
            return null;
        }
    }
    
    /**
     * Hit-tests the visible cells with the same geometry as drawCapeGrid. The first cell that
     * holds the point wins and the click is consumed, whichever mouse button was pressed. Points
     * outside every cell go to the superclass.
     */
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Handle cape selection - only update UI, don't save automatically
        int gridWidth = CAPE_GRID_COLS * (CAPE_PREVIEW_SIZE + 5);
        int startX = (this.field_22789 - gridWidth) / 2;
        int startY = 140;
        
        int maxVisibleCapes = CAPE_GRID_COLS * CAPE_GRID_ROWS;
        int startIndex = scrollOffset * CAPE_GRID_COLS;
        int endIndex = Math.min(startIndex + maxVisibleCapes, GalriTec.list.size());
        
        for (int i = startIndex; i < endIndex; i++) {
            int gridIndex = i - startIndex;
            int col = gridIndex % CAPE_GRID_COLS;
            int row = gridIndex / CAPE_GRID_COLS;
            
            int x = startX + col * (CAPE_PREVIEW_SIZE + 5);
            int y = startY + row * (CAPE_PREVIEW_SIZE + 5);
            
            // Edges are inclusive, and the 5-pixel gaps between cells match no entry.
            if (mouseX >= x && mouseX <= x + CAPE_PREVIEW_SIZE &&
                mouseY >= y && mouseY <= y + CAPE_PREVIEW_SIZE) {
                
                selectedCapeIndex = i;
                // Don't automatically save - just update selection for browsing
                return true;
            }
        }
        
        return super.method_25402(mouseX, mouseY, button);
    }
    
    /**
     * Moves one row per scroll event, whatever the size of the amount; a positive amount scrolls
     * up. It returns true only when the offset changed, so scrolling past either end, or a list of
     * 18 entries or fewer, falls through to the superclass.
     */
    @Override
    public boolean method_25401(double mouseX, double mouseY, double verticalAmount) {
        // Handle scrolling for cape grid
        if (GalriTec.list.size() > CAPE_GRID_COLS * CAPE_GRID_ROWS) {
            // The same rounded-up row count as drawCapeGrid, so scrolling stops where the down
            // arrow disappears.
            int totalRows = (int) Math.ceil((double) GalriTec.list.size() / CAPE_GRID_COLS);
            int maxScrollOffset = Math.max(0, totalRows - CAPE_GRID_ROWS);
            
            if (verticalAmount > 0 && scrollOffset > 0) {
                scrollOffset--;
                return true;
            } else if (verticalAmount < 0 && scrollOffset < maxScrollOffset) {
                scrollOffset++;
                return true;
            }
        }
        
        return super.method_25401(mouseX, mouseY, verticalAmount);
    }
    
    /**
     * Uses the same one-row steps and limits as scrolling. Other keys, and moves past either end,
     * go to the superclass.
     */
    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Handle keyboard navigation for scrolling
        if (GalriTec.list.size() > CAPE_GRID_COLS * CAPE_GRID_ROWS) {
            int totalRows = (int) Math.ceil((double) GalriTec.list.size() / CAPE_GRID_COLS);
            int maxScrollOffset = Math.max(0, totalRows - CAPE_GRID_ROWS);
            
            if (keyCode == 266 && scrollOffset > 0) { // Page Up
                scrollOffset--;
                return true;
            } else if (keyCode == 267 && scrollOffset < maxScrollOffset) { // Page Down
                scrollOffset++;
                return true;
            }
        }
        
        return super.method_25404(keyCode, scanCode, modifiers);
    }
    
    /**
     * Dropped paths go straight to FileDropHandler, which copies them and refreshes the list.
     * previewTextures, scrollOffset and selectedCapeIndex are not changed here.
     */
    @Override
    public void method_29638(List<Path> paths) {
        FileDropHandler.handleDroppedFiles(paths);
    }
    
    @Override
    public boolean method_25421() {
        return false;
    }
}
