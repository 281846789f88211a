/*
 * Gathers font files from configured folders into one lazily built FontResolver, together with
 * named embedded entries and three bundled TrueType fonts. The resolver and a remembered fallback
 * face are rebuilt after setFontFolders clears them, and every change to these is made while
 * holding lock. lookupFont asks the resolver, then the FontCacheManager instance while it is not
 * released, then the resolver again. findAnyInstalledFont briefly switches to the source's own
 * folders to find a fallback face and keeps it for later calls.
 */
package com.belvovio.viewer.internal.font.truetype;

import com.belvovio.viewer.internal.c.a.cd.g.graphics.convert.FontDirectories;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.convert.FontRegistry;
import com.belvovio.viewer.internal.core.api.cad.support.conversion.ArrayUtils;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IDictionary;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.encoding.StreamUtils;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.geometry6.SystemFonts2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.io2.Directory2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FontManager extends FontFinder {
    /**
     * Supplies both the folder list used by reload and the default family name.
     */
    private final FontNameSource fontSource;
    /**
     * Embedded entries keyed by normalized name; reload clears them and the next resolver build
     * places them first.
     */
    private final List<EmbeddedFontSource> entries = new ArrayList<>();
    private String defaultFamily;
    private boolean fallbackEnabled;
    /**
     * Guards fontFolders, recursiveSearch, fontSet, fallbackFont and additions to entries; nested
     * setFontFolders calls re-enter it, which Java monitors allow.
     */
    private final Object lock = new Object();
    private String[] fontFolders;
    private boolean recursiveSearch;
    private FontFace fallbackFont;
    /**
     * Null means stale; getFontSet rebuilds it from the current folders on next use.
     */
    private FontResolver fontSet;
    /**
     * Shared instance built by the private constructor over SystemFontFolders.
     */
    private static final FontManager instance = new FontManager();
    private FontRegistry cache = new FontRegistry();

    @Override
    protected boolean isAvailable() {
        return false;
    }

    private FontManager() {
        this(new SystemFontFolders());
        setFallbackEnabled(false);
    }

    public FontManager(FontNameSource fontSource) {
        // Exceptions thrown by reload are swallowed, so the object exists even if folder or name
        // lookup fails.
        this.fontSource = fontSource;
        try {
            reload();
        } catch (RuntimeException ignored) {
        }
    }

    public String getDefaultFamily() {
        return defaultFamily;
    }

    public final String[] getSourceFolders() {
        return fontSource.getNames();
    }

    public void setFontFolder(String fontFolder) {
        setFontFolders(new String[]{fontFolder}, false);
    }

    public void setFontFolders(String[] fontFolders, boolean recursiveSearch) {
        // Null is rejected before locking, so existing folders and the cached resolver stay
        // untouched.
        if (fontFolders == null) {
            throw new ArgumentNullException2("fontsFolders");
        }

        synchronized (lock) {
            this.fontFolders = fontFolders;
            this.recursiveSearch = recursiveSearch;

            // reset fontSet and recreate it on next font searching
            fontSet = null;

            // reset fallbackFont and find new one on next fallback font search
            fallbackFont = null;
        }
    }


    public String[] getFontFolders() {
        // return copy of fontFolders array instead input array itself
        return (String[]) fontFolders.clone();
    }

    public void reload() {
        // Source folders are always scanned recursively here, unlike setFontFolder, which passes
        // false.
        setFontFolders(fontSource.getNames(), true);
        entries.clear();
        defaultFamily = fontSource.getName();
    }

    @Override
    public FontFace lookupFont(String familyName, int faceFlags, boolean anySize, boolean i) {
        // When anySize is true the first attempt forces the fallback flag on whatever
        // isFallbackEnabled returns.
        FontFace face = getFontSet().resolveFont(familyName, faceFlags, anySize ? true : isFallbackEnabled(), i);

        if (face != null) {
            return face;
        }

        // The global cache is consulted only between the two resolver attempts and only while it
        // has not been released.
        if (!FontCacheManager.isReleased()) {
            FontFace cachedFace = FontCacheManager.getInstance().findFont(familyName, faceFlags);
            if (cachedFace != null) {
                return cachedFace;
            }
        }

        // retry with the configured fallback setting only
        return getFontSet().resolveFont(familyName, faceFlags, isFallbackEnabled(), i);
    }

    public void addFontEntry(String fontName, String encodedData) {
        synchronized (lock) {
            // A second entry with the same normalized name is ignored, so the first encoded data
            // wins.
            if (findEntry(fontName) != null) {
                return;
            }
            EmbeddedFontSource entry = new EmbeddedFontSource();
            entry.setEncodedData(encodedData);
            entry.setFontName(Strings.normalize(fontName));
            entries.add(entry);
        }
    }

    public EmbeddedFontSource findEntry(String fontName) {
        // Normalizing the query the same way as stored names makes lookups match entries added
        // under differently written names; returns null when none match.
        final String normal = Strings.normalize(fontName);

        for (EmbeddedFontSource entry : entries) {
            if (Strings.equals(entry.getFontName(), normal)) {
                return entry;
            }
        }

        return null;
    }

    @Override
    FontFace findFallbackFont(int faceFlags) {
        return getFontSet().findDefaultFont(faceFlags);
    }

    public FontFace findCharFont(char ch, int faceFlags, String fontFamily) {
        // isAvailable is always false in this class, so the resolver receives false for that
        // argument.
        return getFontSet().findFontForChar(ch, faceFlags, fontFamily, isAvailable());
    }

    @Override
    public FontFace findAnyInstalledFont() {
        FontFace face = getFontSet().findFirstAvailableFont();
        // Temporarily switches to the source's own folders with recursive search, looks for a
        // fallback, then restores the previous folders. The embedded entries and default family
        // are left as they are.
        if (face == null) {
            synchronized (lock) {
            // If font is not found try again in default system path
            if (fallbackFont == null) {
                String[] oldFontFolders = fontFolders;
                boolean oldRecursiveSearch = recursiveSearch;

                // This call also drops the cached resolver, so findFallbackFont builds a new one
                // over the source folders.
                setFontFolders(fontSource.getNames(), true);
                fallbackFont = findFallbackFont(0);
                if (fallbackFont == null) {
                    // try default font
                    fallbackFont = getFontSet().resolveFont(SystemFonts2.getDefaultFont().getFontInfo().getFamilyName(), 0, fallbackEnabled, false);
                }
                face = fallbackFont;
                // Restoring the folders resets fontSet and fallbackFont again, which is why the
                // found face is stored back on the next line.
                setFontFolders(oldFontFolders, oldRecursiveSearch);
                fallbackFont = face;
            } else {
                face = fallbackFont;
            }
            }
        }
        return face;
    }

    private FontResolver getFontSet() {
        synchronized (lock) {
            if (fontSet == null) {
                fontSet = createFontSet();
            }
            return fontSet;
        }
    }

    /**
     * Called only from getFontSet while lock is held; getFontFolders returns a copy, so the folder
     * array can be replaced while it is being iterated.
     */
    private FontResolver createFontSet() {
        String[] fontFolders;
        boolean recursiveSearch;

        synchronized (lock) {
            fontFolders = getFontFolders();
            recursiveSearch = this.recursiveSearch;
        }

        IDictionary map = new Dictionary2();
        for (String folder : fontFolders) {
            // Empty folder entries are skipped instead of being listed.
            if (StreamUtils.isNotEmpty(folder)) {
                collectFonts(folder, recursiveSearch, map);
                // on platform type 0 a source folder also pulls in the fonts known to FontDirectories
                if (FontDirectories.getPlatformType() == 0) {
                    // Only a configured folder that is also one of the source's names pulls in
                    // FontDirectories, and the break adds them once per such folder.
                    for (String name : fontSource.getNames()) {
                        if (Strings.equals(name, folder)) {
                            FontDirectories.addFontDirectories(map);
                            break;
                        }
                    }
                }
            }
        }
        ItemList sources = new ItemList();

        for (EmbeddedFontSource entry : entries) {
            sources.addItem(entry);
        }

        // Map keys are file paths, so a file reached through two folders becomes one
        // NamedFontSource.
        Iterator iterator = map.getKeys().iterator();
        while (iterator.hasNext()) {
            String path = (String) iterator.next();
            sources.addItem(new NamedFontSource(path));
        }

        // bundled fallback fonts
        sources.addItem(loadBuiltInFont("FreeSans"));
        sources.addItem(loadBuiltInFont("FreeMono"));
        sources.addItem(loadBuiltInFont("FreeSerif"));

        // Sources are added in a fixed order: embedded entries, then scanned files, then FreeSans,
        // FreeMono and FreeSerif.
        return new FontResolver((FontFile[]) sources.toArray(new FontFile[0]));

    }

    static ByteArrayFontSource loadBuiltInFont(String fontName) {
        // The resource name is the font name plus ".ttf", for example "FreeSans" gives
        // "FreeSans.ttf".
        byte[] fontData = ArrayUtils.readResourceBytes(Strings.concat(new String[]{fontName, ".ttf"}));
        return new ByteArrayFontSource(fontData);
    }

    private static void collectFonts(String path, boolean includeSubDirs, IDictionary<String, String> collection) {
        try {
            // Every file is taken without filtering by extension, keyed by its own path so repeats
            // collapse.
            String[] files = Directory2.getFiles(path);
            for (String file : files) {
                collection.set_Item(file, file);
            }
            if (includeSubDirs) {
                String[] dirs = Directory2.getDirectories(path);
                for (String dir : dirs) {
                    collectFonts(dir, true, collection);
                }
            }
        } catch (RuntimeException ignored) {
        }
    }

    public static FontManager getInstance() {
        return instance;
    }

    public final List<EmbeddedFontSource> getFontEntries() {
        // The live list is returned, so callers see and can change entries without taking lock.
        return entries;
    }


    public final boolean isFallbackEnabled() {
        return fallbackEnabled;
    }

    public final void setFallbackEnabled(boolean fallbackEnabled) {
        // Not synchronized and does not reset the resolver; it only affects the flag passed on
        // later lookups.
        this.fallbackEnabled = fallbackEnabled;
    }

}
