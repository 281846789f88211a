/*
 * Provides a process-wide font provider whose face index is built lazily from font files found in
 * a list of folders. The folder list starts from the platform defaults supplied by BasicAllocator.
 * Changing the list under the lock drops the current index, and the next findFace or findFamily
 * call rebuilds it: it scans the folders, turns each distinct file path into a NamedFontSource and
 * hands them to FontFamilyIndex.
 */
package com.belvovio.viewer.internal.font.cache2;

import com.belvovio.viewer.internal.fileio.Directory2;
import com.belvovio.viewer.internal.shared.common.engine.rendering.fontsupport.ANSI_ENCODING;
import com.belvovio.viewer.internal.shared.common.engine.rendering.fontsupport.BasicAllocator;
import com.belvovio.viewer.internal.shared.common.engine.rendering.fontsupport.DiagonalPaintContext;
import com.belvovio.viewer.internal.shared.common.engine.rendering.fontsupport.GraphicsState;
import com.belvovio.viewer.internal.shared.common.engine.rendering.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.array.Disposable;
import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.shared.common.engine.system.collections.ObjectTable;
import com.belvovio.viewer.internal.collections4.ItemList;
import com.belvovio.viewer.internal.shared.common.engine.system.exceptions.ArgumentNullException2;

import java.util.Iterator;

/**
 * Cached font provider that scans a list of directories for fonts.
 */
public class FontFolderCache extends FontProvider {
    private final Object lock = new Object();
    private String[] fontsFolders;
    private boolean searchSubfolders;

    private GlyphMetrics2 fallbackFace;

    private volatile FontFamilyIndex families;

    private final static FontFolderCache instance = new FontFolderCache();

    /**
     * A failure to read the default folders is ignored, leaving the folder list unset.
     */
    private FontFolderCache() {
        try {
            loadDefaultFolders();
        } catch (RuntimeException ignored) {
        }
    }

    /**
     * Sets the list of fonts folders.
     *
     * @param fontsFolders The list of font folders.
     * @param recursive    if true font folders are processed recursive.
     */
    public final void setFontFolders(String[] fontsFolders, boolean recursive) {
        if (fontsFolders == null) {
            throw (new ArgumentNullException2("fontsFolders"));
        }

        // Clearing families under the same lock that getFamilies uses makes the next lookup
        // rebuild the index from the new folders.
        synchronized (lock) {
            this.fontsFolders = fontsFolders;
            this.searchSubfolders = recursive;
            this.families = null;
            this.fallbackFace = null;
        }
    }

    /**
     * Returns the list of fonts folders.
     *
     * @return The list of font folders.
     */
    public final String[] getFontFolders() {
        // Returns a deep copy so callers cannot change the stored array.
        return TypeHelper.cast(SystemArray.wrap(this.fontsFolders).deepClone(), String[].class);
    }

    /**
     * Loads and sets the default list of fonts folders.
     */
    public final void loadDefaultFolders() {
        setFontFolders(BasicAllocator.getInstance().getFontFolders(), true);
    }

    @Override
    public GlyphMetrics2 findFace(String family, int style) {
        return this.getFamilies().findFont(family, style);
    }

    @Override
    public CellType findFamily(String name) {
        return this.getFamilies().getFamily(name);
    }

    /**
     * Returns the index to search for font families
     */
    public FontFamilyIndex getFamilies() {
        // Double-checked lazy build; families is volatile, so a thread that reads it without the
        // lock sees a fully built index. The lock is reentrant, so buildFamilies can take it
        // again.
        FontFamilyIndex result = this.families;
        if (result == null) {
            synchronized (lock) {
                result = this.families;
                if (result == null) {
                    result = this.buildFamilies();
                    this.families = result;
                }
            }
        }

        return result;
    }

    private FontFamilyIndex buildFamilies() {
        String[] folders;
        boolean searchSubfolders;

        // Copy properties in case they change while building the index
        synchronized (lock) {
            folders = this.getFontFolders();
            searchSubfolders = this.searchSubfolders;
        }

        // Each file path is stored as its own key, so a path reached through overlapping folders
        // is added once.
        ObjectTable table = DiagonalPaintContext.createPathTable();
        for (String folder : folders) {
            if (ANSI_ENCODING.isNotEmpty(folder)) {
                collectFontFiles(folder, searchSubfolders, table);
                // A folder that is one of the system font folders also gets the system font files
                if (GraphicsState.getPlatform() == 0) {
                    String[] systemFolders = BasicAllocator.getInstance().getFontFolders();
                    for (String systemFolder : systemFolders) {
                        if (StringHelper.valueEquals(systemFolder, folder)) {
                            BasicAllocator.getInstance().addFontFiles(table);
                            break;
                        }
                    }
                }
            }
        }

        ItemList<FontSource2> sources = new ItemList<FontSource2>();

        // Every collected path becomes a source whatever its extension; files that fail to read
        // are skipped by FontFamilyIndex.
        Iterator iterator = table.getKeys().iterator();
        try {
            while (iterator.hasNext()) {
                String name = (String) iterator.next();
                sources.addItem(new NamedFontSource(name));
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return new FontFamilyIndex((FontSource2[]) sources.toArray(new FontSource2[0]));
    }

    /**
     * Adds every file in the folder, then, when recursive, each subfolder the same way. A
     * RuntimeException stops only the folder whose listing failed, because a subfolder's own
     * failure is caught inside its own call.
     */
    private static void collectFontFiles(String folder, boolean searchSubfolders, ObjectTable table) {
        try {
            for (String file : Directory2.listFiles(folder)) {
                table.set_Item(file, file);
            }

            if (searchSubfolders) {
                for (String dir : Directory2.listDirectories(folder)) {
                    collectFontFiles(dir, true, table);
                }
            }
        } catch (RuntimeException ignored) {
        }
    }


    public static FontFolderCache getInstance() {
        return instance;
    }
}
