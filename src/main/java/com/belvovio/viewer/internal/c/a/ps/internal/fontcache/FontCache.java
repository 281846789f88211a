/*
 * Keeps a process-wide catalogue of font files and turns requested fonts into FontInstance
 * objects. Configured and platform font folders are scanned recursively for .ttf, .otf and .ttc
 * files. Each file's name tables become FontInfo records, and the per-file index is serialized to
 * a cache file so that files already indexed are not parsed again. From that index,
 * rebuildFontMaps builds lookups by PostScript name and by family, installs faces the system lacks
 * into a private font store through copies in a temp folder, and maps faces it cannot install to a
 * sibling face of the same family. Each lookup first calls disposeInternal, which loads everything
 * once until reload clears the initialized flag.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.fontcache;

import com.belvovio.viewer.internal.drawing7.CacheAwareAllocator;
import com.belvovio.viewer.internal.drawing7.DisposableResource;
import com.belvovio.viewer.internal.drawing7.Font2;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.IO.FileNotFoundException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ObjectDisposedException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.Runtime.Serialization.SerializationException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.CategoryList;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Guid2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Logger2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.bN.Assert;
import com.belvovio.viewer.internal.engines.render.ps.internal.fonts.FontDirectoryCollector;
import com.belvovio.viewer.internal.common.api.ps.internal.conversion.GeometryUtil;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.EexecEncoder;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.FontFamilyName;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.FontInstance;
import com.belvovio.viewer.internal.c.a.ps.internal.io.BasicAllocator;
import com.belvovio.viewer.internal.c.a.ps.internal.io.CellType;
import com.belvovio.viewer.internal.c.a.ps.internal.io.FileEntry;
import com.belvovio.viewer.internal.c.a.ps.internal.io.ParseException2;
import com.belvovio.viewer.internal.c.a.ps.internal.io.PathUtils2;
import com.belvovio.viewer.internal.c.a.ps.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.platform.ANSI_ENCODING;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics2.FontUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.settings.FontSettings;
import com.belvovio.viewer.internal.c.a.ps.internal.shapes.AutoShape2;
import com.belvovio.viewer.internal.c.a.ps.internal.text.InstalledFontCollection;
import com.belvovio.viewer.internal.c.a.ps.internal.text.PairOperandsB;
import com.belvovio.viewer.internal.c.a.ps.internal.fonttables.FontLoader;
import com.belvovio.viewer.internal.c.a.ps.internal.fonttables.NameTable;
import com.belvovio.viewer.internal.c.a.ps.internal.fonttables.SfntTable;
import com.belvovio.viewer.internal.c.a.ps.internal.fonttables.TableCollection;
import com.belvovio.viewer.internal.c.a.ps.internal.util.Suppressor;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.Dictionary2;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.EntryIterable;
import com.belvovio.viewer.internal.c.a.ps.system.io.ManagedFileStream;

import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * releaseManagedResources is overridden so that disposal also disposes the private font store.
 */
public final class FontCache extends DisposableResource {
    private static final String tempFontsFolderName = "TempFontsGraphics";
    /**
     * Primary index file path, set once by the static initializer.
     */
    private static String cachePath;
    static String fallbackCachePath;
    private static String[] fontDirs;
    /**
     * Scratch folder under the system temp path that receives copies of font files before they are
     * added to the private font store; initTempFontsDir empties and recreates it.
     */
    private static final String tempFontsDir = ParseException2.combine(ParseException2.getTempPath(), tempFontsFolderName);
    /**
     * Guards the singleton, the static accessors and the loading in disposeInternal; Java monitors
     * are reentrant, so resolveFont's nested getFont call does not block itself.
     */
    private static final Object lock = new Object();

    private static FontCache instance = null;

    /**
     * Set by disposeInternal; when true, resolveFont tries findOrCreateFont first and the lookup
     * maps are not rebuilt.
     */
    private boolean systemFontsOnly = false;

    /**
     * Turns disposeInternal into a one-time load; reload resets it.
     */
    private boolean initialized = false;

    /**
     * Family names for which findInstalledFont returns nothing; removeMissingFonts adds to it, and
     * disposeInternal clears it when no font sources are configured.
     */
    private Dictionary2<String, FontInfo> familyMap = new Dictionary2<String, FontInfo>();

    /**
     * Counts PostScript-name entries, including the substitutes that assignFallbackStyles adds.
     */
    public int getFontCount() {
        return this.fontsByName.size();
    }

    final Dictionary2<String, FontInfo> getFamilyMap() {
        return this.familyMap;
    }

    final void setFamilyMap(Dictionary2<String, FontInfo> value) {
        this.familyMap = value;
    }

    /**
     * Font file path mapped to the faces read from it; this is the map serialized to the cache
     * file, and a path's presence stops loadFontFiles from parsing that file again.
     */
    private HashMap<String, FontInfo[]> fontFileIndex;

    /**
     * PostScript name mapped to a face, filled by rebuildFontMaps only with faces the system or
     * the private store can render, plus fallback substitutes.
     */
    private Dictionary2<String, FontInfo> fontsByName;

    /**
     * Family name mapped to every indexed face of that family, whether or not it could be
     * installed.
     */
    private Dictionary2<String, EntryIterable<FontInfo>> fontsByKey;

    private Dictionary2<String, EntryIterable<FontInfo>> getFontsByKey() {
        return this.fontsByKey;
    }

    private void setFontsByKey(Dictionary2<String, EntryIterable<FontInfo>> value) {
        this.fontsByKey = value;
    }

    /**
     * Private font collection; copied font files are added with addFontFile and searched by
     * findInstalledFont and findLoadedFont.
     */
    private PairOperandsB privateFontStore;

    /**
     * Family name mapped to the style flags offered by installed system families, filled by
     * indexSystemFonts; hasFontStyle reads it to decide whether a face needs no private install.
     */
    private Dictionary2<String, EntryIterable<Integer>> fontStylesByFile;

    private Dictionary2<String, EntryIterable<Integer>> getFontStylesByFile() {
        return this.fontStylesByFile;
    }

    private void setFontStylesByFile(Dictionary2<String, EntryIterable<Integer>> value) {
        this.fontStylesByFile = value;
    }

    /**
     * The cache files are deleted first, so initFontMaps normally finds no index to read and a new
     * instance parses every font file again on its first load.
     */
    public FontCache() {
        FontCache.clearCache();

        initFontStore();
    }

    static {
        // The outer catch only reports a Throwable through Assert.report instead of failing class
        // loading, so any field not yet assigned when it fires stays null.
        try {
            // Each path falls back to the temp directory when the special folder is unavailable.
            String localCachePath;
            try {
                localCachePath = ParseException2.combine(CategoryList.getFolderPath(35), "Aspose.PSDFontsInfo.Java.cache");
            } catch (RuntimeException hd) {
                localCachePath = null;
            }

            if (localCachePath == null || localCachePath.isEmpty()) {
                localCachePath = ParseException2.combine(System.getProperty("java.io.tmpdir"), "Aspose.PSDFontsInfo.Java.cache");
            }

            // When both special-folder lookups fail, cachePath and fallbackCachePath end up naming
            // the same file in the temp directory.
            cachePath = localCachePath;

            String localFallbackPath;
            try {
                localFallbackPath = ParseException2.combine(CategoryList.getFolderPath(28), "Aspose.PSDFontsInfo.Java.cache");
            } catch (RuntimeException hd) {
                localFallbackPath = null;
            }

            if (localFallbackPath == null || localFallbackPath.isEmpty()) {
                localFallbackPath = ParseException2.combine(System.getProperty("java.io.tmpdir"), "Aspose.PSDFontsInfo.Java.cache");
            }

            fallbackCachePath = localFallbackPath;

            String[] dirs;
            try {
                // One exception from any of the three folder lookups drops all three, leaving an
                // empty list for the last fallback in disposeInternal.
                dirs = new String[] { ParseException2.combine(CategoryList.getFolderPath(35), "fonts"),
                        ParseException2.combine(CategoryList.getFolderPath(28), "fonts"),
                        ParseException2.combine(CategoryList.getFolderPath(5), ".fonts") };
            } catch (RuntimeException hd) {
                dirs = new String[0];
            }

            fontDirs = dirs;
        } catch (Throwable e) {
            Assert.report(e);
        }
    }

    /**
     * Creates the shared instance lazily; the constructor runs under the lock, so this method
     * never builds two instances.
     */
    public static FontCache getInstance() {
        synchronized (lock) {
            FontCache result;
            if (instance == null) {
                instance = new FontCache();
            }
            result = instance;
            return result;
        }
    }

    /**
     * Holds the lock for the whole resolution, including the first-call load in disposeInternal.
     */
    public static FontInstance getFont(Font2 fontSpec) {
        synchronized (lock) {
            FontInstance result;
            result = getInstance().resolveFont(fontSpec);
            return result;
        }
    }

    public static FontInfo getFontInfo(String familyName) {
        synchronized (lock) {
            FontInfo result;
            result = getInstance().lookupFontByName(familyName);
            return result;
        }
    }

    /**
     * After disposal the next getInstance builds a fresh instance, whose constructor again deletes
     * the cache files.
     */
    public static void disposeInstance() {
        synchronized (lock) {
            if (instance != null) {
                instance.dispose();
                instance = null;
            }
        }
    }

    /**
     * Gathers font folders, indexes their files through loadFontFiles and, unless systemFontOnly,
     * rebuilds the lookup maps; it returns at once while initialized is set.
     */
    public final void disposeInternal(boolean systemFontOnly) {
        if (initialized)
            return;

        // Stays at StringFormatter.MimeTypes unless a Fonts folder can be derived from the parent
        // of the folder returned for id 37.
        String systemFontDir = StringFormatter.MimeTypes;

        if (!systemFontOnly) {
            String fontFolder;

            if (!StringFormatter.isNullOrEmpty(fontFolder = CategoryList.getFolderPath(37))) {
                CellType dir = BasicAllocator.getParent(fontFolder);

                // For example, if that folder is /a/b/c, its parent is /a/b and the candidate
                // becomes /a/b/Fonts.
                if (dir != null)
                    systemFontDir = ParseException2.combine(dir.getFullName(), "Fonts");
            }
        }

        synchronized (lock) {
            this.systemFontsOnly = systemFontOnly;

            EntryIterable<String> fontsDir = new EntryIterable<String>();
            String[] sysDirs = FontSettings.getDefaultInstance().getFontFolders();

            // In system-only mode the configured folders are loaded here and execution continues
            // below, so loadFontFiles runs a second time with a wider folder list; files indexed
            // by the first pass are skipped by the second, while index entries outside the first
            // list are dropped by the first pass.
            if (systemFontOnly) {
                for (String item : sysDirs) {
                    if (!StringFormatter.isNullOrEmpty(item) && BasicAllocator.exists(item))
                        fontsDir.addItem(item);
                }

                loadFontFiles((String[]) fontsDir.toArray(new String[0]));
            } else if (BasicAllocator.exists(systemFontDir)) {
                fontsDir.addItem(systemFontDir);
                for (String item : sysDirs) {
                    if (!StringFormatter.isNullOrEmpty(item) && BasicAllocator.exists(item))
                        fontsDir.addItem(item);
                }

                // With no configured font sources, exclusions recorded in familyMap are dropped so
                // that findInstalledFont considers every family again.
                if (FontSettings.getDefaultInstance().getFontSources().size() == 0)
                    this.familyMap.clear();
            }

            // Runs in both modes: the platform folder if it exists, otherwise the two macOS font
            // folders, otherwise the configured folders or, when none are configured, the static
            // fontDirs plus whatever FontDirectoryCollector gathers from them.
            if (BasicAllocator.exists(systemFontDir)) {
                fontsDir.addItem(systemFontDir);
            } else if (ANSI_ENCODING.IS_MAC || ANSI_ENCODING.IS_MAC_OSX) {
                fontsDir.addRange(new String[] { "/Library/Fonts",
                        ParseException2.combine(ANSI_ENCODING.USER_HOME, "Library/Fonts")});
            } else {
                EntryIterable<String> results = new EntryIterable<String>();

                results.addRange(sysDirs);

                if (sysDirs.length == 0) {
                    results.addRange(fontDirs);
                    FontDirectoryCollector.collectFontDirectories(fontDirs, results);
                }

                fontsDir.addAll(results);
            }

            // Every file collected here counts as present; index entries for files outside this
            // list are removed by removeMissingFonts.
            loadFontFiles((String[]) fontsDir.toArray(new String[0]));

            // When systemFontOnly is set, the name and family maps keep whatever they already
            // held.
            if (!systemFontOnly)
                rebuildFontMaps();

            // Set last, so a load that throws before this point is run again on the next lookup.
            this.initialized = true;
        }
    }

    /**
     * Keys are PostScript names; an unknown name gives null.
     */
    private FontInfo lookupFontByName(String familyName) {
        disposeInternal(false);

        synchronized (lock) {
            if (fontsByName.containsKey(familyName))
                return fontsByName.get_Item(familyName).copy();

            return null;
        }
    }

    /**
     * In system-only mode the private store is tried first, then installed system styles;
     * otherwise installed system styles come first, then the private store. When none matches, a
     * name containing Condensed is retried with Cond, and anything else falls back to a default
     * family with the requested size, style and unit.
     */
    private FontInstance resolveFont(Font2 fontSpec) {
        disposeInternal(false);

        if (this.systemFontsOnly) {
            FontFamilyName f = findOrCreateFont(fontSpec.getName(), fontSpec.getStyle());

            if (f != null)
                return new FontInstance(f, fontSpec.getSize(), fontSpec.getStyle(), fontSpec.getUnit(),
                        (byte) fontSpec.getCharacterSet());

            // A private family that matches by name but lacks the style still lets a system family
            // with that style be used.
            if (hasFontStyle(fontSpec.getName(), fontSpec.getStyle()))
                return FontUtils.createFont(fontSpec);
        } else {
            if (hasFontStyle(fontSpec.getName(), fontSpec.getStyle()))
                return FontUtils.createFont(fontSpec);

            int fontStyle = fontSpec.getStyle();
            int fontUnit = fontSpec.getUnit();
            byte fontGdiCharSet = (byte) fontSpec.getCharacterSet();

            // Reached only when the system families lack the style; findInstalledFont searches the
            // private store that rebuildFontMaps filled.
            FontFamilyName f = findInstalledFont(fontSpec.getName(), fontSpec.getStyle());
            if (f != null)
                return new FontInstance(f, fontSpec.getSize(), fontStyle, fontUnit, fontGdiCharSet);
        }

        // For example, a request for Arial Condensed goes back through getFont as Arial Cond, with
        // size, style and unit kept; the reentrant lock lets this nested call proceed.
        if (StringFormatter.contains(fontSpec.getName(), "Condensed")) {
            return FontCache.getFont(new Font2(
                    StringFormatter.replace(fontSpec.getName(), "Condensed", "Cond"),
                    fontSpec.getSize(), fontSpec.getStyle(), fontSpec.getUnit()));
        } else {
            String defaultFont;

            if (AutoShape2.getMode() == 1) {
                defaultFont = FontSettings.getDefaultInstance().getDefaultFontName();
            } else {
                defaultFont = EexecEncoder.getDefaultFont().getFontFamily().getName();
            }

            return new FontInstance(defaultFont, fontSpec.getSize(), fontSpec.getStyle(), fontSpec.getUnit(),
                    (byte) fontSpec.getCharacterSet());
        }
    }

    /**
     * Clears the flag first because disposeInternal returns at once while it is set; the index is
     * kept, so only new or removed files cost parsing, while the maps are still rebuilt.
     */
    public final void reload() {
        this.initialized = false;

        disposeInternal(false);
    }

    /**
     * Order matters: the cache files are deleted before initFontStore, so initFontMaps normally
     * starts from an empty index, which reload then refills by parsing every font file.
     */
    public void disposeAll() {
        synchronized (lock) {
            clearCache();

            initFontStore();

            // Reload
            reload();
        }
    }

    /**
     * Deletes the primary cache file; deleting the fallback file is passed as the handler of that
     * first suppressed call rather than run as a separate step.
     */
    private static void clearCache() {
        Suppressor.runSuppressed(() -> {
            if (PathUtils2.exists(cachePath))
                PathUtils2.delete(cachePath);
        }, Suppressor.suppressedTypes, () -> {
            Suppressor.runSuppressed(() -> {
                if (PathUtils2.exists(fallbackCachePath))
                    PathUtils2.delete(fallbackCachePath);
            }, Suppressor.suppressedTypes, null);
        });
    }

    /**
     * Creates a fresh private store, resets the temp copies folder, then reloads the index maps
     * from disk.
     */
    private void initFontStore() {
        this.privateFontStore = new PairOperandsB();

        initTempFontsDir();

        initFontMaps();
    }

    /**
     * A failed recursive delete is ignored, and create is still called on the folder.
     */
    private static void initTempFontsDir() {
        CellType tempFonts = new CellType(tempFontsDir);

        if (tempFonts.exists()) {
            try {
                tempFonts.delete(true);
            } catch (RuntimeException ignored) {
            }
        }

        tempFonts.create();
    }

    /**
     * The path goes through collectFontFiles like a folder, and every index entry not collected
     * from it is then removed by removeMissingFonts.
     */
    public void loadFontFile(String fontFile) {
        loadFontFiles(new String[] { fontFile });
    }

    /**
     * Adds faces from new font files to fontFileIndex, drops entries for files no longer
     * collected, and writes the index to disk only if either step changed it.
     */
    private void loadFontFiles(String[] fontFolders) {
        boolean indexChanged = false;

        EntryIterable<FontInfo> fontInfos = new EntryIterable<FontInfo>();

        EntryIterable<String> fontFiles = new EntryIterable<String>();

        for (String path : fontFolders) {
            collectFontFiles(path, fontFiles);
        }

        FontLoader loader = new FontLoader();

        Iterator<String> iterator = fontFiles.iterator();
        try {
            while (iterator.hasNext()) {
                String fontFile = iterator.next();

                // Indexed paths are never parsed again, even if the file has changed on disk.
                if (fontFileIndex.containsKey(fontFile))
                    continue;

                if (!PathUtils2.exists(fontFile))
                    continue;

                // A null or empty result, as when the read is suppressed, skips the file without
                // indexing it.
                byte[] b = Suppressor.callSuppressed(() -> PathUtils2.readAllBytes(fontFile), Suppressor.suppressedTypes, null, null);

                if (b == null || b.length == 0)
                    continue;

                try {
                    // parseFonts can return several table collections for one file, as with a .ttc
                    // collection, so one file may yield several FontInfo records.
                    for (TableCollection fontTableCollection : loader.parseFonts(b)) {
                        Iterator<SfntTable> iterator2 = fontTableCollection.tables.iterator();
                        try {
                            while (iterator2.hasNext()) {
                                SfntTable table = iterator2.next();

                                // Only name tables with non-empty PostScript, family and subfamily
                                // names become FontInfo records; other faces in the file are not
                                // indexed.
                                if ("name".equals(table.getTag())) {
                                    NameTable nameTable = TypeHelper.castAs(table, NameTable.class);

                                    if (nameTable != null
                                            && !StringFormatter.isNullOrEmpty(nameTable.getPostScriptName())
                                            && !StringFormatter.isNullOrEmpty(nameTable.getFamilyName())
                                            && !StringFormatter.isNullOrEmpty(nameTable.getSubfamilyName())) {
                                        fontInfos.addItem(new FontInfo(TypeHelper.castAs(table, NameTable.class)));
                                    }
                                }
                            }
                        } finally {
                            // An iterator is disposed only when it implements Disposable; the same
                            // pattern recurs throughout this class.
                            if (TypeHelper.isInstanceOf(iterator2, Disposable.class)) {
                                ((Disposable) iterator2).dispose();
                            }
                        }
                    }
                } catch (Exception e) {
                    // A parse error is only logged; records gathered from the file before the
                    // error are still indexed below.
                    Logger2.writeLine("Error while load the font file: " + fontFile);
                }

                // fontInfos is reused across files, so it is cleared after each store; a file with
                // no usable name table gets no index entry and is parsed again on every load.
                if (fontInfos.size() > 0) {
                    fontFileIndex.put(fontFile, fontInfos.toArray(new FontInfo[0]));
                    fontInfos.clear();

                    if (!indexChanged)
                        indexChanged = true;
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Removals alone also trigger a save; new files and removals together still lead to a
        // single save.
        if (removeMissingFonts(fontFiles) && !indexChanged)
            indexChanged = true;

        if (indexChanged)
            saveFontCache();
    }

    /**
     * Returns true when any indexed path is absent from fontFiles, and removes those entries after
     * undoing their effect on the style and exclusion maps.
     */
    private boolean removeMissingFonts(EntryIterable<String> fontFiles) {
        boolean indexChanged = false;
        // Keys are collected first and removed afterwards because removing from a HashMap while
        // iterating its entry set throws ConcurrentModificationException.
        List<String> fontFilesForRemove = new ArrayList<>();

        Iterator<Map.Entry<String, FontInfo[]>> iterator = fontFileIndex.entrySet().iterator();
        try {
            while (iterator.hasNext()) {
                String key = iterator.next().getKey();

                if (!fontFiles.containsItem(key)) {
                    indexChanged = true;
                    fontFilesForRemove.add(key);
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        for (String fontFile : fontFilesForRemove) {
            for (FontInfo font : fontFileIndex.get(fontFile)) {
                final String name = font.getFamilyName();
                final int style = font.getStyleFlags();

                // If a system family offers the style, that style is struck from fontStylesByFile;
                // otherwise, if the private store holds the face, its family goes into familyMap,
                // which makes findInstalledFont skip that family name from then on.
                if (hasFontStyle(name, style))
                    fontStylesByFile.get_Item(name).removeItem(style);
                else {
                    // ObjectDisposedException is the suppressed type for this face only, so the
                    // remaining faces and files are still processed.
                    Suppressor.runSuppressed(() -> {
                        FontFamilyName f = findInstalledFont(name, style);
                        if (f != null) {
                            familyMap.addItem(font.getFamilyName(), font);
                            f.release();
                        }
                    }, new Class[] { ObjectDisposedException.class }, null);
                }
            }

            fontFileIndex.remove(fontFile);
        }

        return indexChanged;
    }

    /**
     * Resets the lookup maps and seeds fontFileIndex from disk, reading fallbackCachePath in
     * preference to cachePath, or starting empty when neither exists.
     */
    private void initFontMaps() {
        this.fontStylesByFile = new Dictionary2<>();
        this.fontsByName = new Dictionary2<>();
        setFontsByKey(new Dictionary2<>());

        if (PathUtils2.exists(fallbackCachePath)) {
            this.fontFileIndex = readFontIndex(fallbackCachePath);
            return;
        }

        if (PathUtils2.exists(cachePath)) {
            this.fontFileIndex = readFontIndex(cachePath);
            return;
        }

        this.fontFileIndex = new HashMap<>();
    }

    /**
     * Reads the serialized index, accepting only classes allowed by isIndexClass, and hands any
     * listed exception to a handler that deletes the file.
     */
    private static HashMap<String, FontInfo[]> readFontIndex(String path) {
        int suppressedLength = Suppressor.suppressedTypes.length;
        Class[] ownTypes = { ArgumentException.class, InvocationTargetException.class, SerializationException.class,
                ClassCastException.class };
        int ownLength = ownTypes.length;
        Class[][] typesHolder = { ownTypes };
        // Grows the array held in typesHolder and copies the shared suppressed types after the own
        // ones: with the four own types and three shared ones, indices 0 to 3 keep the own types
        // and 4 to 6 receive the shared ones.
        Array2.resize(typesHolder, suppressedLength + ownLength);
        Class[] allTypes = typesHolder[0];
        System.arraycopy(Suppressor.suppressedTypes, 0, allTypes, ownLength, suppressedLength);

        // The same empty map is returned when the file is missing and when reading fails.
        final HashMap<String, FontInfo[]> emptyIndex = new HashMap<String, FontInfo[]>();

        return Suppressor.callSuppressed(() -> {
            if (PathUtils2.exists(path)) {
                ManagedFileStream fs = new ManagedFileStream(path, 3);
                try {
                    // resolveClass is overridden so that deserialization rejects any class outside
                    // the allow list with InvalidClassException, an IOException that becomes a
                    // SerializationException below.
                    ObjectInputStream ois = new ObjectInputStream(fs.toInputStream()) {
                        @Override
                        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                            if (!isIndexClass(desc.getName()))
                                throw new InvalidClassException(desc.getName(), "Unexpected type in font index");
                            return super.resolveClass(desc);
                        }
                    };

                    // The cast checks only that the object is a HashMap; a mismatch throws
                    // ClassCastException, one of the types handed to the handler.
                    return (HashMap<String, FontInfo[]>) ois.readObject();
                } catch (IOException ex) {
                    throw new SerializationException(ex.getMessage());
                } catch (ClassNotFoundException ex) {
                    throw new SerializationException(ex.getMessage());
                } finally {
                    // The stream is disposed on every path, including the SerializationException
                    // cases.
                    fs.dispose();
                }
            }

            return emptyIndex;
        }, allTypes, () -> {
            clearFontIndex(path);
        }, emptyIndex);
    }

    private static boolean isIndexClass(String name) {
        String element = name.replaceFirst("^\\[+L?", "");
        if (element.endsWith(";"))
            element = element.substring(0, element.length() - 1);
        if (name.startsWith("[") && element.length() == 1)
            return true;
        if (element.startsWith(FontInfo.class.getPackage().getName() + "."))
            return true;
        return element.equals("java.util.HashMap") || element.equals("java.lang.String")
                || element.equals("java.lang.Number") || element.equals("java.lang.Integer")
                || element.equals("java.lang.Long") || element.equals("java.lang.Short")
                || element.equals("java.lang.Byte") || element.equals("java.lang.Boolean")
                || element.equals("java.lang.Float") || element.equals("java.lang.Double")
                || element.equals("java.lang.Character");
    }

    /**
     * Deletes an unreadable index so that the next load starts empty and rebuilds it.
     */
    private static void clearFontIndex(String path) {
        Suppressor.runSuppressed(() -> {
            if (PathUtils2.exists(path))
                PathUtils2.delete(path);
        }, Suppressor.suppressedTypes, null);
    }

    /**
     * Rebuilds every lookup from fontFileIndex: system styles first, since hasFontStyle needs
     * them, then the name and family maps, then fallback substitutes for faces that could not be
     * installed.
     */
    private void rebuildFontMaps() {
        this.fontStylesByFile.clear();
        indexSystemFonts();

        this.fontsByName.clear();
        getFontsByKey().clear();

        final EntryIterable<FontInfo> fontInfos = new EntryIterable<FontInfo>();

        Iterator<java.util.Map.Entry<String, FontInfo[]>> fontFilesIterator = fontFileIndex.entrySet().iterator();
        try {
            while (fontFilesIterator.hasNext()) {
                java.util.Map.Entry<String, FontInfo[]> indexEntry = fontFilesIterator.next();

                for (FontInfo font : indexEntry.getValue()) {
                    // The first face seen for a PostScript name wins; later faces with that name
                    // are not placed in fontsByName but still join their family list below.
                    if (!fontsByName.containsKey(font.getPostScriptName())) {
                        // A face counts as usable when a system family offers its style, or else
                        // when ensureFontInstalled makes the private store offer it; the
                        // short-circuit avoids copying files for styles the system already has.
                        if (hasFontStyle(font.getFamilyName(), font.getStyleFlags())
                                || ensureFontInstalled(indexEntry.getKey(), font.getFamilyName(), font.getStyleFlags()))
                            fontsByName.addItem(font.getPostScriptName(), font);
                        else {
                            fontInfos.addItem(font);
                        }
                    }

                    // tryGetValue returns its value through a one-element array; false means the
                    // family has no list yet, so one is created and stored.
                    EntryIterable<FontInfo>[] tempEntryIterableFontInfoArray = new EntryIterable[] { null };
                    boolean flag = !getFontsByKey().tryGetValue(font.getFamilyName(), tempEntryIterableFontInfoArray);
                    EntryIterable<FontInfo> fontFamily = tempEntryIterableFontInfoArray[0];

                    if (flag) {
                        fontFamily = new EntryIterable<FontInfo>();
                        getFontsByKey().set_Item(font.getFamilyName(), fontFamily);
                    }

                    fontFamily.addItem(font);
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(fontFilesIterator, Disposable.class)) {
                ((Disposable) fontFilesIterator).dispose();
            }
        }

        // Runs after every usable face is in fontsByName, because substitutes are chosen only
        // among those.
        assignFallbackStyles(fontInfos);
    }

    /**
     * For each unusable face, collects usable faces of the same family whose style flag is 0 or 1
     * and differs from its own, then maps the unusable face's PostScript name to one of them.
     */
    private void assignFallbackStyles(EntryIterable<FontInfo> fontInfos) {
        Dictionary2.ValueCollection fontsByNameValues = fontsByName.getValues();

        Dictionary2<FontInfo, EntryIterable<FontInfo>> fontStyles = new Dictionary2<>();

        Iterator<FontInfo> iterator = fontsByNameValues.iterator();
        try {
            while (iterator.hasNext()) {
                FontInfo font1 = iterator.next();

                Iterator<FontInfo> iterator2 = fontInfos.iterator();
                try {
                    while (iterator2.hasNext()) {
                        FontInfo font2 = iterator2.next();

                        // Families are compared with StringFormatter.ContentTypesPackage, the same
                        // comparison the private-store searches use.
                        if (!StringFormatter.ContentTypesPackage(font1.getFamilyName(), font2.getFamilyName()))
                            continue;

                        // Example: an unusable face with flag 2 and usable faces with flags 0 and
                        // 1 in its family gets both as candidates; an unusable face with flag 0
                        // gets only the flag 1 face.
                        if (font2.getStyleFlags() != font1.getStyleFlags()
                                && (font1.getStyleFlags() == 1 || font1.getStyleFlags() == 0)) {
                            if (!fontStyles.containsKey(font2)) {
                                fontStyles.addItem(font2, new EntryIterable<FontInfo>());
                            }

                            fontStyles.get_Item(font2).addItem(font1);
                        }
                    }
                } finally {
                    if (TypeHelper.isInstanceOf(iterator2, Disposable.class)) {
                        ((Disposable) iterator2).dispose();
                    }
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        Iterator<DictionaryEntry2<FontInfo, EntryIterable<FontInfo>>> stylesIterator = fontStyles.iterator();
        try {
            while (stylesIterator.hasNext()) {
                DictionaryEntry2<FontInfo, EntryIterable<FontInfo>> e = stylesIterator.next();

                FontInfo font = null;

                FontInfo originalFont = e.getKey();
                EntryIterable<FontInfo> kur = e.getValue();

                Iterator<FontInfo> iterator2 = kur.iterator();
                try {
                    while (iterator2.hasNext()) {
                        FontInfo regularFont = iterator2.next();

                        // A flag 0 candidate is preferred; without one, the first candidate in the
                        // list is taken.
                        if (regularFont.getStyleFlags() == 0) {
                            font = regularFont;
                            break;
                        }
                    }
                } finally {
                    if (TypeHelper.isInstanceOf(iterator2, Disposable.class)) {
                        ((Disposable) iterator2).dispose();
                    }
                }

                if (font == null && kur.size() > 0) {
                    font = kur.get_Item(0);
                }

                if (font != null) {
                    // The substitute keeps its own FontInfo, so a lookup by the unusable face's
                    // PostScript name returns the sibling's record.
                    fontsByName.addItem(originalFont.getPostScriptName(), font);

                    Logger2.writeLine("Replaced style {0} with {1} for {2} font family",
                            CacheAwareAllocator.toString(CacheAwareAllocator.class, originalFont.getStyleFlags()),
                            CacheAwareAllocator.toString(CacheAwareAllocator.class, font.getStyleFlags()),
                            originalFont.getFamilyName());
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(stylesIterator, Disposable.class)) {
                ((Disposable) stylesIterator).dispose();
            }
        }
    }

    /**
     * Returns whether the private store offers the family in the given style, copying fontFile
     * into the temp folder and adding the copy when the store does not yet offer it. The handled
     * types are FileNotFoundException at index 0 followed by the shared suppressed types, and
     * false is passed as the result for a suppressed failure.
     */
    private boolean ensureFontInstalled(String fontFile, String familyName, int targetFontStyle) {
        Class[] baseTypes = Suppressor.suppressedTypes;
        int length = baseTypes.length;
        Class[] types = new Class[length + 1];
        types[0] = FileNotFoundException.class;
        System.arraycopy(baseTypes, 0, types, 1, length);

        return Suppressor.callSuppressed(() -> {
            FontFamilyName f = findInstalledFont(familyName, targetFontStyle);
            if (f == null) {
                // A RuntimeException from copying or adding is ignored, leaving f null so the face
                // is reported as not installed.
                try {
                    // A new Guid prefix gives each copy a fresh name, such as a Guid followed by
                    // arial.ttf, so the exists test below normally fails and the file is copied
                    // each time.
                    String destFileName = StringFormatter.concat(
                            new Object[] { Guid2.newGuid(), ParseException2.getFileName(fontFile) });

                    String destFilePath = ParseException2.combine(tempFontsDir, destFileName);

                    if (!PathUtils2.exists(destFilePath) || AutoShape2.getMode() == 1) {
                        Assert.trace(StringFormatter.concatStrings(new String[] { "TryInstallFontFile: font file: ", fontFile }));

                        PathUtils2.copy(fontFile, destFilePath, true);
                    }

                    privateFontStore.addFontFile(destFilePath);
                    f = findInstalledFont(familyName, targetFontStyle);
                } catch (RuntimeException ignored) {
                }
            }

            return f != null;
        }, types, () -> {
        }, false);
    }

    /**
     * Returns the first private-store family that matches the name, offers the style after
     * GeometryUtil.identityA conversion, and is not listed in familyMap; a family name listed in
     * familyMap always yields null.
     */
    private FontFamilyName findInstalledFont(String familyName, int style) {
        FontFamilyName font = null;

        for (FontFamilyName fontFamily : privateFontStore.getFamilies()) {
            if (fontFamily != null) {
                if (StringFormatter.ContentTypesPackage(fontFamily.getName(), familyName)) {
                    if (fontFamily.isStyleAvailable(GeometryUtil.identityA(style))) {
                        if (!familyMap.containsKey(familyName)) {
                            font = fontFamily;
                            break;
                        }
                    }
                }
            }
        }

        return font;
    }

    /**
     * In AutoShape2 mode 1 the private store is disposed and replaced on each call, so
     * registerPrivateFont installs the family afresh; other modes reuse a family already loaded.
     * The result is null unless the family found matches the name and offers the requested style.
     */
    private FontFamilyName findOrCreateFont(String familyName, int style) {
        FontFamilyName fontFamily;

        if (AutoShape2.getMode() == 1) {
            privateFontStore.dispose();

            privateFontStore = new PairOperandsB();

            fontFamily = null;
        } else {
            fontFamily = findLoadedFont(familyName);
        }

        if (fontFamily == null) {
            registerPrivateFont(familyName, style);

            fontFamily = findLoadedFont(familyName);
        }

        if (fontFamily != null && StringFormatter.ContentTypesPackage(fontFamily.getName(), familyName)) {
            if (fontFamily.isStyleAvailable(style)) {
                return fontFamily;
            }
        }

        return null;
    }

    /**
     * Same name match as findInstalledFont, but checks neither style nor familyMap.
     */
    private FontFamilyName findLoadedFont(String familyName) {
        FontFamilyName font = null;

        for (FontFamilyName fontFamily : privateFontStore.getFamilies()) {
            if (fontFamily != null) {
                if (StringFormatter.ContentTypesPackage(fontFamily.getName(), familyName)) {
                    font = fontFamily;
                    break;
                }
            }
        }

        return font;
    }

    /**
     * Copies into the temp folder every indexed file with a face of the family, once per matching
     * face, so a collection file with two such faces is copied twice.
     */
    private void registerPrivateFont(final String familyName, final int style) {
        boolean installFontByStyle = AutoShape2.getMode() == 1;

        String lastFileName = StringFormatter.MimeTypes;

        Dictionary2<String, Integer> installationFiles = new Dictionary2<>();

        Iterator<Map.Entry<String, FontInfo[]>> iterator = fontFileIndex.entrySet().iterator();
        try {
            while (iterator.hasNext()) {
                Map.Entry<String, FontInfo[]> indexEntry = iterator.next();

                for (FontInfo font : indexEntry.getValue()) {
                    if (StringFormatter.ContentTypesPackage(font.getFamilyName(), familyName)) {
                        String destFileName = StringFormatter.concat(
                                new Object[] { Guid2.newGuid(), ParseException2.getFileName(indexEntry.getKey()) });

                        String destFilePath = ParseException2.combine(tempFontsDir, destFileName);

                        if (!PathUtils2.exists(destFilePath) || AutoShape2.getMode() == 1) {
                            Assert.trace(StringFormatter.concatStrings(new String[] { "AddPrivateFont: font file: ", indexEntry.getKey() }));

                            PathUtils2.copy(indexEntry.getKey(), destFilePath, true);
                        }

                        // Mode 1 only records each copy with its face's style for the choice
                        // below; other modes add every copy to the store at once.
                        if (installFontByStyle)
                            installationFiles.addItem(destFilePath, font.getStyleFlags());
                        else {
                            privateFontStore.addFontFile(destFilePath);
                        }
                    }
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Installs the first recorded copy whose style equals the request; without a match it
        // installs the last copy visited, if that file exists. Example: copies recorded with
        // styles 1 and 2 and a request for 0 install only the copy visited last.
        if (installFontByStyle) {
            boolean someInstalled = false;

            java.util.Iterator<com.belvovio.viewer.internal.c.a.ps.system.collections.generic.DictionaryEntry2<String, Integer>> iterator3 = installationFiles
                    .iterator();
            try {
                while (iterator3.hasNext()) {
                    DictionaryEntry2<String, Integer> pair = iterator3.next();

                    lastFileName = pair.getKey();

                    if (style == pair.getValue()) {
                        privateFontStore.addFontFile(pair.getKey());

                        someInstalled = true;

                        break;
                    }
                }
            } finally {
                if (TypeHelper.isInstanceOf(iterator3, Disposable.class)) {
                    ((Disposable) iterator3).dispose();
                }
            }

            if (!someInstalled && PathUtils2.exists(lastFileName))
                privateFontStore.addFontFile(lastFileName);
        }
    }

    /**
     * Keeps each family's style list free of duplicates.
     */
    private void addFontStyle(String familyName, int style) {
        if (!fontStylesByFile.containsKey(familyName)) {
            fontStylesByFile.addItem(familyName, new EntryIterable<Integer>());
        }

        if (!fontStylesByFile.get_Item(familyName).containsItem(style)) {
            fontStylesByFile.get_Item(familyName).addItem(style);
        }
    }

    private boolean hasFontStyle(String familyName, int style) {
        return fontStylesByFile.containsKey(familyName) && fontStylesByFile.get_Item(familyName).containsItem(style);
    }

    /**
     * Records which of style flags 0, 1, 2, 3, 8 and 4 each installed family offers; a
     * RuntimeException ends the scan and keeps the families already recorded, and the collection
     * is disposed in every case.
     */
    private void indexSystemFonts() {
        InstalledFontCollection store = new InstalledFontCollection();
        try {
            for (FontFamilyName fontFamily : store.getFamilies()) {
                if (fontFamily.isStyleAvailable(0)) {
                    addFontStyle(fontFamily.getName(), 0);
                }

                if (fontFamily.isStyleAvailable(1)) {
                    addFontStyle(fontFamily.getName(), 1);
                }

                if (fontFamily.isStyleAvailable(2)) {
                    addFontStyle(fontFamily.getName(), 2);
                }

                if (fontFamily.isStyleAvailable(3)) {
                    addFontStyle(fontFamily.getName(), 3);
                }

                if (fontFamily.isStyleAvailable(8)) {
                    addFontStyle(fontFamily.getName(), 8);
                }

                if (fontFamily.isStyleAvailable(4)) {
                    addFontStyle(fontFamily.getName(), 4);
                }
            }
        } catch (RuntimeException ignored) {
        } finally {
            store.dispose();
        }
    }

    /**
     * Writes fontFileIndex to cachePath, or to fallbackCachePath when the first open yields no
     * stream; when neither opens, nothing is saved.
     */
    private void saveFontCache() {
        ManagedFileStream managedStream = Suppressor.callSuppressed(
                () -> new ManagedFileStream(cachePath, 4, 3),
                Suppressor.suppressedTypes, null, null);

        managedStream = managedStream != null ? managedStream
                : Suppressor.callSuppressed(
                        () -> new ManagedFileStream(fallbackCachePath, 4, 3),
                        Suppressor.suppressedTypes, null, null);

        if (managedStream != null) {
            try {
                ObjectOutputStream oos = new ObjectOutputStream(managedStream.toOutputStream());
                oos.writeObject(fontFileIndex);
                oos.close();
            } catch (IOException ex) {
                // Serialization I/O errors are rethrown as the library IOException once the
                // finally block has disposed the stream.
                throw new com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.IO.IOException(ex.getMessage(), ex);
            } finally {
                managedStream.dispose();
            }
        }
    }

    /**
     * Walks path and all its subfolders, adding files whose extension is .ttf, .otf or .ttc in any
     * letter case, such as ARIAL.TTF. A suppressed error ends the walk of that folder, including
     * subfolders not yet visited, but each subfolder walk runs in its own suppressed call, so the
     * caller's walk goes on.
     */
    private static void collectFontFiles(final String path, final EntryIterable<String> collection) {
        if (BasicAllocator.exists(path)) {
            Suppressor.runSuppressed(() -> {
                CellType directory = new CellType(path);

                for (FileEntry file : directory.getFiles()) {
                    String extension = file.getExtension().toLowerCase();

                    if (extension.equals(".ttf") || extension.equals(".otf") || extension.equals(".ttc")) {
                        collection.addItem(file.getFullName());
                    }
                }

                CellType[] subDirectories = directory.getDirectories();

                for (CellType subDirectory : subDirectories) {
                    collectFontFiles(subDirectory.getFullName(), collection);
                }
            }, Suppressor.suppressedTypes, null);
        }
    }

    @Override
    protected void releaseManagedResources() {
        super.releaseManagedResources();

        privateFontStore.dispose();
    }

    public static FontInfo findFontInfo(String familyName) {
        synchronized (lock) {
            FontInfo result;
            result = getInstance().findRegularFontInfo(familyName);
            return result;
        }
    }

    /**
     * Returns a family's only face whatever its style, otherwise its first face with style flag 0,
     * otherwise null; a family lookup that yields null also gives null.
     */
    private FontInfo findRegularFontInfo(String familyName) {
        disposeInternal(false);

        FontInfo defaultFontInfo = null;
        EntryIterable<FontInfo> fontStyles = fontsByKey.get_Item(familyName);
        if (fontStyles != null) {
            if (fontStyles.size() == 1) {
                return fontStyles.get(0);
            } else {
                Iterator<FontInfo> iterator = fontStyles.iterator();
                while (iterator.hasNext()) {
                    FontInfo fontInfo = iterator.next();
                    if (fontInfo.getStyleFlags() == 0) {
                        defaultFontInfo = fontInfo;
                        break;
                    }
                }
            }
        }

        return defaultFontInfo;
    }
}
