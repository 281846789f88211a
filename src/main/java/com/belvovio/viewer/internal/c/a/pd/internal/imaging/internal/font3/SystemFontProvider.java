/*
 * Shared, single-instance font provider over the font files in a configurable list of folders.
 * setFontsFolders replaces the folders and the recursion flag and drops the built catalog and the
 * cached default font; the next lookup then rebuilds a FontRegistry from every file found, through
 * getFontCatalog. All four lookups delegate to that catalog, and findAnyFont also falls back to a
 * default font found in the platform's own font folders. One lock guards the folder settings,
 * catalog creation and the default font.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.font3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FontDefaults;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.generic.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.FontCache;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common.CacheFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common.GlyphFlagDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common.PathBatch;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common.PlatformInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.DirectoryUtils;

import java.util.Iterator;

/**
 * Represents a font collection that based on system fonts.
 */
public class SystemFontProvider extends FontProvider {
    private String[] fontsFolders;
    private OpenTypeFont defaultFont;
    /**
     * Volatile, so the unlocked first read in getFontCatalog sees a fully built registry published
     * by another thread.
     */
    private volatile FontRegistry fontCatalog;
    private boolean recursive;

    private final Object lock = new Object();

    /**
     * A failure while reading the platform folders is swallowed, which leaves the folders unset.
     */
    private SystemFontProvider() {
        try {
            resetFontsFolders();
        } catch (RuntimeException ex) {
        }
    }

    /**
     * Adds a folder containing the font files.
     *
     * @param value The font folder.
     */
    public final void addFontsFolder(String value) {
        // Despite the name, this replaces the whole folder list with this one folder, searched
        // non-recursively.
        setFontsFolders(new String[]{value}, false);
    }

    /**
     * Sets folders containing the font files.
     *
     * @param fontsFolders The fonts folders.
     * @param recursive    if set to <c>true</c> the fonts folders are searched recursively.
     * @ArgumentNullException The <paramref name="fontsFolders"/> is <c>null</c>.
     */
    public final void setFontsFolders(final String[] fontsFolders, boolean recursive) {
        if (fontsFolders == null) {
            throw new ArgumentNullException("fontsFolders");
        }
        synchronized (lock) {
            this.fontsFolders = fontsFolders;
            this.recursive = recursive;
            // Clearing the catalog and the default font makes the next lookup rescan the new
            // folders.
            this.fontCatalog = null;
            this.defaultFont = null;
        }
    }

    /**
     * Gets an array of the folders currently associated with the {@code SystemFontProvider}.
     *
     * @return An array of the folders currently associated with the {@code SystemFontProvider}.
     */
    public final String[] getFontsFolders() {
        return fontsFolders.clone();
    }

    /**
     * Resets the current {@link SystemFontProvider} to system default.
     */
    public final void resetFontsFolders() {
        setFontsFolders(PathBatch.getInstance().getFontFolders(), true);
    }

    @Override
    public OpenTypeFont findFont(String familyName, int flags) {
        return getFontCatalog().findFontWithSubstitution(familyName, flags);
    }

    @Override
    public FontFamily2 findFontByName(String name) {
        return getFontCatalog().getFontFamily(name);
    }

    @Override
    public OpenTypeFont findFontByIndex(int flags) {
        return getFontCatalog().findDefaultFont(flags);
    }

    @Override
    public OpenTypeFont findAnyFont() {
        OpenTypeFont font = getFontCatalog().findAnyFont();
        if (font != null) {
            return font;
        }
        // Reached when the configured folders gave no font. The default is looked up once in the
        // platform folders: the settings are saved, reset to the platform folders, searched, then
        // restored.
        synchronized (lock) {
        if (defaultFont == null) {
            String[] fontsFolders = this.fontsFolders;
            boolean recursive = this.recursive;
            resetFontsFolders();

            // findFontByIndex and getFontCatalog work on the rebuilt platform catalog here,
            // re-entering the same lock, which Java permits.
            this.defaultFont = findFontByIndex(0);
            if (defaultFont == null) {
                this.defaultFont = getFontCatalog().findFontWithSubstitution(FontDefaults.getInstance().getDefaults().getDefaultFamily(), 0);
            }
            font = defaultFont;

            // Restoring the settings clears defaultFont again, so it is reassigned after this
            // call; swapping these two lines would lose the cached default.
            setFontsFolders(fontsFolders, recursive);
            defaultFont = font;
        } else {
            font = defaultFont;
        }
        }
        return font;
    }

    /**
     * Double-checked creation: the second read under the lock ensures only one catalog is built
     * even when threads race here.
     */
    public FontRegistry getFontCatalog() {
        FontRegistry catalog = fontCatalog;
        if (catalog == null) {
            synchronized (lock) {
                catalog = fontCatalog;
                if (catalog == null) {
                    catalog = createFontCatalog();
                    fontCatalog = catalog;
                }
            }
        }
        return catalog;
    }

    private FontRegistry createFontCatalog() {
        // Locking is done by property get!
        String[] folders;
        boolean recursive;

        // Snapshot of the settings, taken under the lock so that folders and recursive come from
        // the same setFontsFolders call.
        synchronized (lock) {
            folders = getFontsFolders();
            recursive = this.recursive;
        }

        FontCache index = CacheFactory.createCache();
        for (String p : folders) {
            if (GlyphFlagDecoder.isValid(p)) {
                addFontsFromFolder(p, recursive, index);

                // When the platform id is 0 and this folder matches one of PathBatch's font
                // folders, PathBatch adds its own fonts to the same index; the break keeps that
                // from running twice for one folder.
                if (PlatformInfo.getPlatformId() == 0) {
                    String[] fontFolders = PathBatch.getInstance().getFontFolders();

                    for (String fontsFolder : fontFolders) {
                        if (StringUtils.matches(fontsFolder, p)) {
                            PathBatch.getInstance().collectFonts(index);
                            break;
                        }
                    }
                }
            }
        }

        ItemList<FontSource2> sources = new ItemList<FontSource2>();

        // Each collected path becomes a FileFontSource, and the FontRegistry constructor reads all
        // of them before returning.
        Iterator iterator = index.getKeys().iterator();
        try {
            while (iterator.hasNext()) {
                String iterator_str = (String) iterator.next();
                sources.addItem(new FileFontSource(iterator_str));
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return new FontRegistry(sources.toArray(new FontSource2[0]));
    }

    /**
     * Every file is collected regardless of type; files that yield no descriptors are skipped
     * later by FontRegistry. Failures are caught within each call, so an unreadable subfolder
     * stops only its own part of the scan.
     */
    private static void addFontsFromFolder(String folder, boolean recursive, FontCache index) {
        try {
            String[] files = DirectoryUtils.getFiles(folder);
            for (int i0 = 0; i0 < files.length; i0++) {
                String f = files[i0];
                index.put(f, f);
            }

            if (recursive) {
                String[] directories = DirectoryUtils.getDirectories(folder);
                for (int i1 = 0; i1 < directories.length; i1++) {
                    String subfolder = directories[i1];
                    addFontsFromFolder(subfolder, true, index);
                }
            }
        } catch (RuntimeException ignored) {
        }
    }

    private static final SystemFontProvider INSTANCE = new SystemFontProvider();

    public static SystemFontProvider getInstance() {
        return INSTANCE;
    }
}
