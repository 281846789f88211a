/*
 * Keeps one shared list of font folders and builds a FontIndex from every file found in them the
 * first time a lookup needs it. setFolders replaces the folder list under a lock and clears the
 * cached index, so the next getIndex call rebuilds it. getFont and findFont both go through
 * getIndex. buildIndex copies the folders and the recursion flag, gathers file paths into a table
 * keyed by path, and may let the system font locator add its own names to the same table. It then
 * wraps each path in FilePathData.
 */
package com.belvovio.viewer.internal.c.a.s.c.opentype;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.core.runtime.system.collections.Hashtable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.core.runtime.system.components.fonts.FontLoadState;
import com.belvovio.viewer.internal.core.runtime.system.components.fonts.FontNames;
import com.belvovio.viewer.internal.core.runtime.system.components.fonts.SystemFontLocator;
import com.belvovio.viewer.internal.core.runtime.system.components.fonts.TableFactory;
import com.belvovio.viewer.internal.c.a.s.c.streams2.DirectoryUtils;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.runtime.system.exceptions.ArgumentNullException;

import java.util.Iterator;

public class FontCatalog extends FontSource {
    /**
     * Guards the folder list, the recursion flag, the fallback face and the building of the index,
     * so a rebuild never sees half of a setFolders call.
     */
    private final Object lock = new Object();
    private String[] fontFolders;
    private boolean recursive;
    private FontFace fallbackFace;
    /**
     * Volatile so the unlocked first read in getIndex sees an index that another thread has fully
     * built and published.
     */
    private volatile FontIndex index;
    private static final FontCatalog instance = new FontCatalog();

    /**
     * Private, so the static instance below is the only object. A RuntimeException from the system
     * locator is swallowed so that class initialization still succeeds; the folders then stay
     * unset.
     */
    private FontCatalog() {
        try {
            this.resetToSystemFolders();
        } catch (RuntimeException ignored) {
        }
    }

    public final void setFolders(String[] folders, boolean recursive) {
        if (folders == null) {
            throw new ArgumentNullException("fontsFolders");
        }
        synchronized (this.lock) {
            this.fontFolders = folders;
            this.recursive = recursive;
            // Dropping the index here makes the next getIndex call scan the new folders instead of
            // returning faces from the old ones.
            this.index = null;
            this.fallbackFace = null;
        }
    }

    public final String[] getFolders() {
        return TypeUtil.castArray(SystemArray.wrap(this.fontFolders).deepClone(), String[].class);
    }

    public final void resetToSystemFolders() {
        setFolders(SystemFontLocator.getInstance().getFolders(), true);
    }

    @Override
    public FontFace getFont(String family, int style) {
        return getIndex().getFace(family, style);
    }

    @Override
    public FontFamilyEntry findFont(String family) {
        return getIndex().getFamily(family);
    }

    /**
     * Double-checked locking: the common path reads the volatile field without locking, and only a
     * missing index takes the lock, checks again and builds it, so concurrent first callers build
     * it once.
     */
    public FontIndex getIndex() {
        FontIndex result = this.index;
        if (result == null) {
            synchronized (this.lock) {
                result = this.index;
                if (result == null) {
                    result = this.buildIndex();
                    this.index = result;
                }
            }
        }
        return result;
    }

    private FontIndex buildIndex() {
        String[] folders;
        boolean recursive;
        // Called from getIndex with the lock already held; Java monitors are reentrant, so this
        // nested block does not block.
        synchronized (this.lock) {
            folders = this.getFolders();
            recursive = this.recursive;
        }

        // Keys are file paths, so a file reached through two overlapping folders is stored once.
        Hashtable fontNames = TableFactory.createTable();
        for (String folder : folders) {
            if (FontNames.isValid(folder)) {
                collectFonts(folder, recursive, fontNames);
                // When the load state is 0 and this folder equals one of the locator's system
                // folders, the locator adds its names to the same table; the break stops after the
                // first match.
                if (FontLoadState.getState() == 0) {
                    String[] systemFolders = SystemFontLocator.getInstance().getFolders();
                    for (int k = 0; k < systemFolders.length; k++) {
                        String systemFolder = systemFolders[k];
                        if (StringUtil.equals(systemFolder, folder)) {
                            SystemFontLocator.getInstance().loadFontNames(fontNames);
                            break;
                        }
                    }
                }
            }
        }

        ItemList<FontData> fontList = new ItemList<FontData>();
        Iterator iterator = fontNames.getKeys().iterator();
        try {
            while (iterator.hasNext()) {
                String fontName = (String) iterator.next();
                fontList.addItem(new FilePathData(fontName));
            }
        } finally {
            // The finally block disposes the iterator only when it implements Disposable, even if
            // the loop throws.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return new FontIndex((FontData[]) fontList.toArray(new FontData[0]));
    }

    /**
     * Adds every file in the folder, without filtering by extension, and descends into each
     * subfolder when recursive is set. A failing subfolder is caught inside its own call, so its
     * siblings are still scanned. A failure in this folder's own listing ends the scan of this
     * folder only.
     */
    private static void collectFonts(String folder, boolean recursive, Hashtable fontNames) {
        try {
            String[] files = DirectoryUtils.getFiles(folder);
            for (int i = 0; i < files.length; i++) {
                // Key and value are both the full path; only the keys are read later.
                fontNames.set_Item(files[i], files[i]);
            }
            if (recursive) {
                String[] subfolders = DirectoryUtils.getSubdirectories(folder);
                for (int j = 0; j < subfolders.length; j++) {
                    collectFonts(subfolders[j], true, fontNames);
                }
            }
        } catch (RuntimeException ignored) {
        }
    }

    public static FontCatalog getInstance() {
        return FontCatalog.instance;
    }
}
