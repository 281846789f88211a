/*
 * Keeps a process-wide index of installed font files and resolves requested fonts to TextFont
 * objects. One lazily created instance scans font directories once, reads the name table of each
 * .ttf, .otf or .ttc file into FontNames records, and serializes the map from file path to records
 * into a cache file, so later runs parse only files that are not yet listed. A lookup checks style
 * flags gathered from the system font collection, then font files copied into a private temp
 * folder and loaded through a private font collection, then a retry with "Condensed" shortened to
 * "Cond", then the TrueType font manager, and finally the default system family. The public static
 * entry points read and change the shared maps only while holding instanceLock.
 */
package com.belvovio.viewer.internal.c.a.cd.g.fontmeta;

import com.belvovio.viewer.internal.codepages.ResourceBase;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.convert.FontDirectories;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.convert.FontResolver;
import com.belvovio.viewer.internal.c.a.cd.g.dictionaries.ObjectToIntMap;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Font2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.FontStyle;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ResourceProvider;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.SafeRunner;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ObjectDisposedException2;
import com.belvovio.viewer.internal.c.a.cd.g.e.io.FileLoadException;
import com.belvovio.viewer.internal.c.a.cd.g.e.io.IoException;
import com.belvovio.viewer.internal.shaded.thirdparty.cad.support.exceptions2.runtime.serialization.SerializationException2;
import com.belvovio.viewer.internal.io2.Directory2;
import com.belvovio.viewer.internal.io2.DirectoryInfo;
import com.belvovio.viewer.internal.io2.FileOperations;
import com.belvovio.viewer.internal.io2.LocalFilePath;
import com.belvovio.viewer.internal.io2.PathUtils2;
import com.belvovio.viewer.internal.shaded.imaging.cad.core.flags.DataElement;
import com.belvovio.viewer.internal.core.common.runtime.system.fonts.DefaultFontCollection;
import com.belvovio.viewer.internal.core.common.runtime.system.fonts.PrivateFontCollection2;
import com.belvovio.viewer.internal.fontlist.FontDirectoryScanner;
import com.belvovio.viewer.internal.font.truetype.FontCacheManager;
import com.belvovio.viewer.internal.shaded.imaging.cad.core.fonts.FontFace;
import com.belvovio.viewer.internal.font.truetype.FontManager;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.TextMeasure;
import com.belvovio.viewer.internal.core.api.cad.support.conversion.FontMetricsConverter;
import com.belvovio.viewer.internal.shaded.lib.engine.common.opentype.FontParser;
import com.belvovio.viewer.internal.shaded.lib.engine.common.opentype.FontTable;
import com.belvovio.viewer.internal.shaded.lib.engine.common.opentype.NameTable;
import com.belvovio.viewer.internal.shaded.imaging.cad.core.opentype.ParsedFont;
import com.belvovio.viewer.internal.shaded.imaging.cad.core.platform.PlatformConstants;
import com.belvovio.viewer.internal.pathing.GeometryConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ConsoleHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.SpecialFolders;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.geometry6.FontFamily2;
import com.belvovio.viewer.internal.geometry6.SystemFonts2;
import com.belvovio.viewer.internal.geometry6.TextFont;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.KeyValuePair2;
import com.belvovio.viewer.internal.io.file.FileStream2;

import java.io.File;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FontCache extends ResourceBase {
    /**
     * Cache file that saveCache tries first; initCacheMaps reads it only when the fallback file is
     * absent.
     */
    private static String primaryCachePath;
    /**
     * Second cache location, used by saveCache when the primary stream cannot be created, and read
     * first by initCacheMaps.
     */
    private static String fallbackCachePath;
    /**
     * Directories searched on non-macOS systems when FontManager reports no font folders; empty if
     * building them threw.
     */
    private static final String[] fontDirectories;
    /**
     * Folder that holds the font copies which TempFileTracker loads; each new instance wipes and
     * recreates it in initTempDirectory.
     */
    private static final String tempFontsDir;
    /**
     * Guards instance creation and every static lookup; scanFonts takes it again, which is allowed
     * because Java monitors are reentrant.
     */
    private static final Object instanceLock = new Object();
    private static FontCache instance = null;
    /**
     * Set by the first scanFonts call; it decides whether matchFont loads fonts on demand or
     * relies on the index built by rebuildIndex.
     */
    private boolean loadAllFonts = false;
    /**
     * Once true, scanFonts returns at once, so only the first call's loadAll value ever takes
     * effect.
     */
    private boolean initialized = false;
    /**
     * Family names whose source file disappeared while a loaded copy was still in use;
     * findLoadedFont refuses to match these names.
     */
    private final Dictionary2<String, FontNames> substitutedFonts = new Dictionary2<>();
    /**
     * Maps each font file path to the name records parsed from it; this whole map is what
     * saveCache serializes and readCache restores.
     */
    private HashMap<String, FontNames[]> fontsByFile;
    /**
     * Maps a PostScript name to its own record or, for a style that cannot be loaded, to the
     * record of a loaded font of the same family.
     */
    private Dictionary2<String, FontNames> fontsByName;
    private TempFileTracker tempFiles;
    /**
     * Family name to a set of style flags the system font collection reports as available;
     * hasFontFlag reads it as a quick availability test.
     */
    private Dictionary2<String, DataElement> fontFlags;

    static {
        // The temp folder is fixed when the class loads, so every instance shares it.
        tempFontsDir = PathUtils2.combine(PathUtils2.getTempPath(), "TempFontsGraphics");
        String[] directories = new String[0];
        try {
            // The file name is built once from a fixed format, so both cache locations use the
            // same name.
            String cacheFileName = String.format("%s-%d-%d-FontsInfo.Java.cache", "Aspose.CAD", 23, 8);
            String primaryPath;
            try {
                // A failing or empty special-folder lookup falls back to the JVM temp directory,
                // which means both paths can end up naming the same file.
                primaryPath = PathUtils2.combine(SpecialFolders.getFolderPath(35), cacheFileName);
            } catch (RuntimeException ex) {
                primaryPath = null;
            }
            if (primaryPath == null || primaryPath.isEmpty()) {
                primaryPath = PathUtils2.combine(System.getProperty("java.io.tmpdir"), cacheFileName);
            }
            primaryCachePath = primaryPath;

            String fallbackPath;
            try {
                fallbackPath = PathUtils2.combine(SpecialFolders.getFolderPath(28), cacheFileName);
            } catch (RuntimeException ex) {
                fallbackPath = null;
            }
            if (fallbackPath == null || fallbackPath.isEmpty()) {
                fallbackPath = PathUtils2.combine(System.getProperty("java.io.tmpdir"), cacheFileName);
            }
            fallbackCachePath = fallbackPath;

            try {
                // If any of the three folder lookups throws, the whole list is replaced by an
                // empty array, not a partial one.
                directories = new String[]{PathUtils2.combine(SpecialFolders.getFolderPath(35), "fonts"), PathUtils2.combine(SpecialFolders.getFolderPath(28), "fonts"), PathUtils2.combine(SpecialFolders.getFolderPath(5), ".fonts")};
            } catch (RuntimeException ex) {
                directories = new String[0];
            }
        } catch (Throwable thrown) {
        }
        // Assigned outside the try block so the final field is set even when the outer catch
        // swallowed an error.
        fontDirectories = directories;
    }

    public FontCache() {
        // Building the instance wipes the temp font folder and loads the serialized cache, but no
        // directory is scanned until scanFonts runs.
        initializeCaches();
    }

    public static FontCache getInstance() {
        FontCache result;
        synchronized (instanceLock) {
            // Creation happens under the lock, so concurrent callers all get the same object.
            if (instance == null) instance = new FontCache();
            result = instance;
        }
        return result;
    }

    public static TextFont findFont(Font2 font, ResourceProvider resourceProvider) {
        TextFont result;
        synchronized (instanceLock) {
            // matchFont may call findFont again for the "Cond" retry; the nested synchronized
            // block on the same lock does not deadlock.
            result = getInstance().matchFont(font, resourceProvider);
        }
        return result;
    }

    public static FontNames getFontByName(String name) {
        FontNames result;
        synchronized (instanceLock) {
            // Returns null when the PostScript name is not in the index; scanning happens on the
            // first lookup.
            result = getInstance().lookupFont(name);
        }
        return result;
    }

    public static void releaseInstance() {
        synchronized (instanceLock) {
            if (instance != null) {
                // The next getInstance call builds a fresh instance, which wipes the temp folder
                // and reads the cache file again.
                instance.dispose();
                instance = null;
            }
        }
    }

    public void scanFonts(boolean loadAll) {
        String defaultFontDir;
        // This check happens before the lock is taken, so it only stops repeat scans once a scan
        // has finished.
        if (initialized) return;
        defaultFontDir = Strings.EMPTY;
        if (!loadAll) {
            // Only the non-loadAll path needs a default directory: the parent of this special
            // folder with "Fonts" appended. If the folder is empty or has no parent,
            // defaultFontDir stays empty and the existence check below fails.
            final String folderPath = SpecialFolders.getFolderPath(37);
            if (!Strings.isNullOrEmpty(folderPath)) {
                DirectoryInfo windowsDir = Directory2.getParent2(folderPath);
                if (windowsDir != null) defaultFontDir = PathUtils2.combine(windowsDir.getFullPath(), "Fonts");
            }
        }
        synchronized (instanceLock) {
            loadAllFonts = loadAll;
            final ItemList<String> directories = new ItemList<>();
            final String[] fontFolders = FontManager.getInstance().getFontFolders();
            if (loadAll) {
                // loadAll mode uses only the folders FontManager reports, skipping empty names and
                // missing directories.
                for (String folder : fontFolders) if (!Strings.isNullOrEmpty(folder) && Directory2.exists(folder)) directories.addItem(folder);
                loadFontsFromFiles(directories.toArray(new String[0]));
            } else if (Directory2.exists(defaultFontDir)) {
                directories.addItem(defaultFontDir);
                for (String folder : fontFolders) if (!Strings.isNullOrEmpty(folder) && Directory2.exists(folder)) directories.addItem(folder);
                // substitutedFonts is emptied only on this branch and only when FontManager has no
                // font entries, so families marked there become matchable again.
                if (FontManager.getInstance().getFontEntries().isEmpty()) substitutedFonts.clear();
            } else {
                if (!PlatformConstants.isMacOs && !PlatformConstants.isDarwin) {
                    ItemList<String> systemDirs = new ItemList<>();
                    systemDirs.addRange(fontFolders);
                    // The static directories, plus whatever FontDirectoryScanner collects from
                    // them, are used only when FontManager supplies no folders.
                    if ((fontFolders.length == 0)) {
                        systemDirs.addRange(fontDirectories);
                        FontDirectoryScanner.collectFontDirectories(fontDirectories, systemDirs);
                    }
                    directories.addAll(systemDirs);
                } else directories.addRange(new String[]{"/Library/Fonts", PathUtils2.combine(PlatformConstants.userHome, "Library/Fonts")});
            }
            loadFontsFromFiles(directories.toArray(new String[0]));
            // In loadAll mode fonts are resolved on demand by findOrLoadFont, so the name index
            // and flags are built only in the default mode.
            if (!loadAll) rebuildIndex();
            initialized = true;
        }
    }

    private FontNames lookupFont(String family) {
        // Ensures the index exists before the read; after the first call this returns at once.
        scanFonts(false);
        synchronized (instanceLock) {
            if (fontsByName.containsKey(family)) return fontsByName.get_Item(family);
            return null;
        }
    }

    private TextFont matchFont(Font2 font, ResourceProvider resourceProvider) {
        scanFonts(false);
        // loadAll mode tries to load the file copy before the system flags; the default mode
        // checks flags first and only uses fonts that are already loaded.
        if (loadAllFonts) {
            FontFamily2 fontFamily = findOrLoadFont(font.getName(), font.getStyle());
            if (fontFamily != null) return new TextFont(fontFamily, font.getSize(), font.getStyle(), font.getUnits().ordinal(), (byte) font.getCharSet());
            // A system-collection flag for this family and style lets the request be turned into
            // metrics by FontMetricsConverter, with no file loading.
            if (hasFontFlag(font.getName(), font.getStyle())) return FontMetricsConverter.toMetrics(font);
        } else {
            if (hasFontFlag(font.getName(), font.getStyle())) return FontMetricsConverter.toMetrics(font);
            FontFamily2 loadedFont = findLoadedFont(font.getName(), font.getStyle());
            if (loadedFont != null) return new TextFont(loadedFont, font.getSize(), font.getStyle(), font.getUnits().ordinal(), (byte) font.getCharSet());
        }
        // Retries with the shorter spelling, for example "Foo Condensed" becomes "Foo Cond", and
        // returns that result whatever it is, so the steps below are skipped.
        if (Strings.contains(font.getName(), "Condensed")) {
            Font2 toFind = new Font2(Strings.replace(font.getName(), "Condensed", "Cond"), font.getSize(), font.getStyle(), font.getUnits());
            return findFont(toFind, resourceProvider);
        }
        // The TrueType manager is consulted only while it has not been released; its face is
        // measured at the requested size and style.
        if (!FontCacheManager.isReleased()) {
            FontFace truetypeFont = FontCacheManager.getInstance().findFont(font.getName(), font.getStyle());
            if (truetypeFont != null) {
                TextMeasure textMeasure = new TextMeasure(font.getSize(), GeometryConverter.toValidFlag(font.getStyle()), truetypeFont);
                return FontResolver.createFont(textMeasure, resourceProvider.getResource());
            }
        }
        // Last resort: the default system family keeps the requested size, style, units and
        // charset, so a caller always gets a non-null TextFont.
        return new TextFont(SystemFonts2.getDefaultFont().getFamily(), font.getSize(), font.getStyle(), font.getUnits().ordinal(), (byte) font.getCharSet());
    }

    private void initializeCaches() {
        // Order matters: the tracker and the empty temp folder must exist before any font is
        // copied, and the cache maps must be filled before scanFonts compares files against them.
        tempFiles = new TempFileTracker();
        initTempDirectory();
        initCacheMaps();
    }

    private void loadFontsFromFiles(String[] directories) {
        boolean saveRequired = false;
        ItemList<FontNames> families = new ItemList<>();
        ItemList<String> files = new ItemList<>();
        // Collects matching files recursively from every directory into one list; that list is
        // also what removeStaleFonts treats as the set of current files.
        for (final String dir : directories) collectFontFiles(dir, files);
        final FontParser parser = new FontParser();
        for (String filePath : files) {
            // Files already in the cache are not parsed again, which is what makes the serialized
            // cache save work across runs.
            if (fontsByFile.containsKey(filePath) || !FileOperations.fileExists(filePath)) continue;
            final String fontFile = filePath;
            // A read failure of a tolerated type yields null, and the file is skipped.
            final byte[] content = SafeRunner.callSafely(new SafeRunner.Supplier<byte[]>() {
                public byte[] readBytes() {
                    return FileOperations.readAllBytes(fontFile);
                }

                @Override
                public byte[] get() {
                    return this.readBytes();
                }

            }, SafeRunner.knownExceptions, null, null);
            if (content == null || (content.length == 0)) continue;
            try {
                final ParsedFont[] fonts = parser.parseFonts(content);
                for (ParsedFont font : fonts) {
                    for (FontTable table : font.tables) {
                        // Only name tables are used. A record is kept only when its PostScript,
                        // family and subfamily names are all non-empty; a .ttc collection can add
                        // several records for one file.
                        if ("name".equals(table.getTag())) {
                            NameTable nameTable = TypeHelper.cast(table, NameTable.class);
                            if (nameTable == null || Strings.isNullOrEmpty(nameTable.getPostScriptName()) || Strings.isNullOrEmpty(nameTable.getFamilyName()) || Strings.isNullOrEmpty(nameTable.getSubfamilyName())) continue;
                            families.addItem(new FontNames(TypeHelper.cast(table, NameTable.class)));
                        }
                    }
                }
            } catch (Exception ex) {
                // A parse error skips the rest of this file, but records read before the error are
                // still stored below.
                ConsoleHelper.writeText("Error while load the font file: " + filePath);
            }
            if (families.size() > 0) {
                // The list is reused for the next file, so it must be cleared after its contents
                // are copied into the map.
                fontsByFile.put(filePath, families.toArray(new FontNames[0]));
                families.clear();
                if (!saveRequired) saveRequired = true;
            }
        }

        // Cache entries whose file was not found in this scan are dropped. If entries were added
        // or dropped, the cache file is rewritten.
        boolean removedAny = removeStaleFonts(files);
        if (removedAny && !saveRequired) saveRequired = true;
        if (saveRequired) saveCache();
    }

    private boolean removeStaleFonts(ItemList<String> freshFiles) {
        List<String> keysToRemove;
        boolean anyRemoved;
        keysToRemove = null;
        anyRemoved = false;
        // Keys here are font file paths, despite the variable name; a path missing from the fresh
        // file list counts as removed.
        for (String familyName : fontsByFile.keySet()) {
            if (freshFiles.containsItem(familyName)) continue;
            anyRemoved = true;
            if (keysToRemove == null) keysToRemove = new ArrayList<>();
            keysToRemove.add(familyName);
        }
        // Keys are collected first and removed afterwards, because removing from a HashMap while
        // iterating its key set would throw ConcurrentModificationException.
        if (keysToRemove == null) return false;
        for (String familyName:keysToRemove) {
            for (final FontNames font : fontsByFile.get(familyName)) {
                final String fontName = font.getFamilyName();
                final int fontStyle = font.getStyle();
                // A style still offered by the system collection only loses its flag; otherwise an
                // already loaded copy is disposed and its family is added to substitutedFonts so
                // findLoadedFont stops returning it.
                if (hasFontFlag(fontName, fontStyle)) {
                    fontFlags.get_Item(fontName).clearFlag(fontStyle);
                } else {
                    SafeRunner.runSafely(new SafeRunner.Action() {
                        @Override
                        public void run() {
                            final FontFamily2 fontFamily = findLoadedFont(fontName, fontStyle);
                            if (fontFamily != null) {
                                substitutedFonts.addItem(font.getFamilyName(), font);
                                fontFamily.onDispose();
                            }
                        }
                    }, new Class[]{ObjectDisposedException2.class}, null);
                }
            }
            fontsByFile.remove(familyName);
        }
        return anyRemoved;
    }

    private void initCacheMaps() {
        fontFlags = new Dictionary2<>();
        fontsByName = new Dictionary2<>();
        // The fallback file is read before the primary one; if neither exists the map starts
        // empty, and everything found is parsed and then saved.
        if (FileOperations.fileExists(fallbackCachePath)) fontsByFile = readCache(fallbackCachePath);
        else if (FileOperations.fileExists(primaryCachePath)) fontsByFile = readCache(primaryCachePath);
        else fontsByFile = new HashMap<>();
    }

    private static HashMap<String, FontNames[]> readCache(final String cachePath) {
        // Cache-specific exceptions first, followed by the common tolerated ones
        int count = SafeRunner.knownExceptions.length;
        Class[] extendedExceptions = new Class[] {ArgumentException2.class, InvocationTargetException.class, SerializationException2.class, ClassCastException.class};
        int metaCount = extendedExceptions.length;
        Class[][] exceptionsHolder = new Class[][] {extendedExceptions};
        ArrayUtils2.resize(exceptionsHolder, count + metaCount);
        extendedExceptions = exceptionsHolder[0];
        System.arraycopy(SafeRunner.knownExceptions, 0, extendedExceptions, metaCount, count);
        // Held in a one-element array so the anonymous class can return the same empty map that is
        // also passed as the failure result.
        final HashMap[] fallback = new HashMap[] {new HashMap<String, FontNames[]>()};
        return SafeRunner.callSafely(new SafeRunner.Supplier<HashMap<String, FontNames[]>>() {
            public HashMap<String, FontNames[]> load() {
                if (FileOperations.fileExists(cachePath)) {
                    FileStream2 cacheFile = new FileStream2(cachePath, 3);
                    try {
                        // resolveClass is overridden so that deserialization instantiates only the
                        // classes isIndexClass accepts; any other class raises
                        // InvalidClassException before an object of that class is built.
                        ObjectInputStream objectStream = new ObjectInputStream(cacheFile.toInputStream()) {
                            @Override
                            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                                if (!isIndexClass(desc.getName()))
                                    throw new InvalidClassException(desc.getName(), "Unexpected type in font cache");
                                return super.resolveClass(desc);
                            }
                        };
                        return (HashMap) objectStream.readObject();
                    } catch (IOException ex) {
                        // Both I/O and class errors become SerializationException2, which is in
                        // the tolerated list, so the handler below deletes the bad cache file and
                        // the empty map is returned.
                        throw new SerializationException2(ex.getMessage());
                    } catch (ClassNotFoundException ex) {
                        throw new SerializationException2(ex.getMessage());
                    } finally {
                        cacheFile.dispose();
                    }
                } else return fallback[0];
            }

            @Override
            public HashMap<String, FontNames[]> get() {
                return this.load();
            }

        }, extendedExceptions, new SafeRunner.Action() {
            @Override
            public void run() {
                // Removing an unreadable cache means the next scan parses every font again and
                // writes a new file.
                FontCache.deleteCacheFile(cachePath);
            }

        }, (HashMap<String, FontNames[]>) fallback[0]);
    }

    private static boolean isIndexClass(String name) {
        // Removes array prefixes so array names are checked by their element type. For example
        // "[Lpkg.FontNames;" becomes "pkg.FontNames;" and then "pkg.FontNames" after the semicolon
        // is dropped.
        String element = name.replaceFirst("^\\[+L?", "");
        if (element.endsWith(";"))
            element = element.substring(0, element.length() - 1);
        // A one-character element under an array prefix is a primitive array such as "[I" or "[B",
        // and it is accepted.
        if (name.startsWith("[") && element.length() == 1)
            return true;
        // Any class in the same package as FontNames is accepted, which covers the record types
        // stored in the cache.
        if (element.startsWith(FontNames.class.getPackage().getName() + "."))
            return true;
        // Apart from those, only HashMap, String and the boxed number, boolean and character types
        // may appear in the stream.
        return element.equals("java.util.HashMap") || element.equals("java.lang.String")
                || element.equals("java.lang.Number") || element.equals("java.lang.Integer")
                || element.equals("java.lang.Long") || element.equals("java.lang.Short")
                || element.equals("java.lang.Byte") || element.equals("java.lang.Boolean")
                || element.equals("java.lang.Float") || element.equals("java.lang.Double")
                || element.equals("java.lang.Character");
    }

    private static void deleteCacheFile(final String cachePath) {
        SafeRunner.runSafely(new SafeRunner.Action() {
            @Override
            public void run() {
                // The existence check avoids an error for a file that is already gone; other
                // tolerated failures are ignored.
                if (FileOperations.fileExists(cachePath)) FileOperations.deleteFile(cachePath);
            }

        }, (Class[]) SafeRunner.knownExceptions, null);
    }

    private void rebuildIndex() {
        // The flags are cleared and refilled from the system collection first, because the
        // hasFontFlag checks below depend on them.
        fontFlags.clear();
        clearFontIndex();
        fontsByName.clear();
        ItemList<FontNames> pendingFonts = new ItemList<>();
        for (Map.Entry<String, FontNames[]> entry : fontsByFile.entrySet()) {
            for (FontNames font : entry.getValue()) {
                // The first record met for a PostScript name wins, and HashMap iteration order
                // decides which file that is.
                if (fontsByName.containsKey(font.getPostScriptName())) continue;
                // A record is indexed under its own name only when the system offers that family
                // and style or a temp copy can be loaded; otherwise it waits for buildFontIndex.
                if (hasFontFlag(font.getFamilyName(), font.getStyle()) || tryRestoreFont(entry.getKey(), font.getFamilyName(), font.getStyle())) fontsByName.addItem(font.getPostScriptName(), font);
                else pendingFonts.addItem(font);
            }
        }
        buildFontIndex(pendingFonts);
    }

    private void buildFontIndex(ItemList<FontNames> pendingFonts) {
        // Pairs each pending record with already indexed records of the same family.
        Iterable<FontNames> loaded = fontsByName.getValues();
        Dictionary2<FontNames, ItemList<FontNames>> missingFonts = new Dictionary2<>();
        for (FontNames loadedFont : loaded) {
            for (FontNames pendingFont : pendingFonts) {
                if (!Strings.equals(loadedFont.getFamilyName(), pendingFont.getFamilyName())) continue;
                int loadedStyle = loadedFont.getStyle();
                // A candidate must have a different style than the pending record, and its own
                // style must be 0 or 1.
                if ((pendingFont.getStyle() == loadedStyle) || (loadedStyle != 1 && loadedStyle != 0)) continue;
                if (!missingFonts.containsKey(pendingFont)) missingFonts.addItem(pendingFont, new ItemList<FontNames>());
                missingFonts.get_Item(pendingFont).addItem(loadedFont);
            }
        }
        for (KeyValuePair2<FontNames, ItemList<FontNames>> kvp : missingFonts) {
            FontNames bestMatch = null;
            FontNames pendingFont = kvp.getKey();
            ItemList<FontNames> candidates = kvp.getValue();
            for (FontNames candidate : candidates) {
                // A style-0 candidate is preferred; otherwise the first candidate found is used.
                // For example, a pending record of style 3 with loaded same-family styles 1 and 0
                // maps to the style-0 record.
                if (candidate.getStyle() == 0) {
                    bestMatch = candidate;
                    break;
                }
            }
            if ((bestMatch == null) && (candidates.size() > 0)) bestMatch = candidates.get_Item(0);
            // The pending PostScript name then resolves to the substitute record, so lookupFont
            // returns a font that can actually be loaded.
            if ((bestMatch != null) && !fontsByName.containsKey(pendingFont.getPostScriptName())) fontsByName.addItem(pendingFont.getPostScriptName(), bestMatch);
        }
    }

    private boolean tryRestoreFont(final String fontFilePath, final String familyNameFixed, final int fontStyle) {
        int count = SafeRunner.knownExceptions.length;
        // FileLoadException is placed first, followed by the common tolerated exceptions; any of
        // them makes the method return false.
        Class[] extendedExceptions = new Class[count + 1];
        extendedExceptions[0] = FileLoadException.class;
        System.arraycopy(SafeRunner.knownExceptions, 0, extendedExceptions, 1, count);
        return SafeRunner.callSafely(new SafeRunner.Supplier<Boolean>() {
            public Boolean restore() {
                final FontFamily2 fontFamily = findLoadedFont(familyNameFixed, fontStyle);
                if (fontFamily == null) {
                    try {
                        // The copy is named family, "-", style name and the source extension, for
                        // example "Family-Style.ttf", inside the temp fonts folder.
                        String fontName = Strings.concat(familyNameFixed, "-", FontStyle.toString(FontStyle.class, fontStyle), PathUtils2.getExtension(fontFilePath));
                        String targetPath = PathUtils2.combine(tempFontsDir, fontName);
                        // An existing copy is reused when isCacheStale reports false; otherwise a
                        // free name is chosen and the source is copied, overwriting allowed.
                        if (isCacheStale(targetPath, fontFilePath)) {
                            targetPath = getUniqueFileName(targetPath);
                            FileOperations.copyFile(fontFilePath, targetPath, true);
                        }
                        // Registering the path makes the next tracker getFonts call load it, which
                        // the lookup below relies on.
                        tempFiles.addPath(targetPath);
                        final FontFamily2 loadedFont = findLoadedFont(familyNameFixed, fontStyle);
                        return loadedFont != null;
                    } catch (RuntimeException ex) {
                    }
                }
                // Reached when the font was already loaded, giving true, or when the copy failed
                // with a runtime exception, giving false.
                return fontFamily != null;
            }

            @Override
            public Boolean get() {
                return this.restore();
            }

        }, extendedExceptions, new SafeRunner.Action() {
            @Override
            public void run() {
            }

        }, (Boolean) false);
    }

    private static boolean isCacheStale(String cachePath, String sourcePath) {
        File cacheFile = new File(cachePath);
        // A missing target always counts as stale, so the first restore always copies.
        if (!cacheFile.exists()) return true;
        File sourceFile = new File(sourcePath);
        return cacheFile.getTotalSpace() != sourceFile.getTotalSpace();
    }

    private static String getUniqueFileName(String filePath) {
        // Returns the path unchanged when it is free. Otherwise it tries "Name0.ext" to
        // "Name254.ext" in the same folder and returns the first free one; if all 255 are taken,
        // the original path is returned.
        if (!new File(filePath).exists()) return filePath;
        String directory = PathUtils2.getDirectoryName(filePath);
        String fileName = PathUtils2.getFileNameWithoutExtension(filePath);
        String extension = PathUtils2.getExtension(filePath);
        for (int i = 0; i < 255; i++) {
            String resultPath = Strings.concat(directory, File.separator, fileName, i, extension);
            if (!FileOperations.fileExists(resultPath)) return resultPath;
        }
        return filePath;
    }

    private FontFamily2 findLoadedFont(String familyName, int style) {
        // Calling getFonts also loads any newly registered temp files before the search.
        FontFamily2[] fontFamilies = tempFiles.getFonts();
        FontFamily2 result = null;
        for (FontFamily2 fontFamily : fontFamilies) {
            // The style is normalized with GeometryConverter.toValidFlag before the glyph test,
            // and families listed in substitutedFonts never match.
            if ((fontFamily != null) && Strings.equals(fontFamily.getFamilyName(), familyName) && fontFamily.hasGlyph(GeometryConverter.toValidFlag(style)) && !substitutedFonts.containsKey(familyName)) {
                result = fontFamily;
                break;
            }
        }
        return result;
    }

    private FontFamily2 findOrLoadFont(String familyName, int style) {
        FontFamily2 fontFamily;
        // On platform type 1 the loaded temporary fonts are discarded and extracted again
        if (FontDirectories.getPlatformType() == 1) {
            tempFiles.deleteAll();
            tempFiles = new TempFileTracker();
            fontFamily = null;
        } else fontFamily = findFontByPath(familyName);
        if (fontFamily == null) {
            extractFontFiles(familyName, style);
            // Extraction registers new paths, and this second search loads them through getFonts.
            fontFamily = findFontByPath(familyName);
        }
        // Unlike findLoadedFont, the raw style is passed to hasGlyph here and substitutedFonts is
        // not consulted.
        if ((fontFamily != null) && Strings.equals(fontFamily.getFamilyName(), familyName) && fontFamily.hasGlyph(style)) return fontFamily;
        return null;
    }

    private FontFamily2 findFontByPath(String familyName) {
        // Matches the family name only; the first loaded family with that name is returned.
        FontFamily2[] fontFamilies = tempFiles.getFonts();
        FontFamily2 result = null;
        for (FontFamily2 fontFamily : fontFamilies) {
            if ((fontFamily != null) && Strings.equals(fontFamily.getFamilyName(), familyName)) {
                result = fontFamily;
                break;
            }
        }
        return result;
    }

    private void extractFontFiles(String familyName, int style) {
        boolean styleExists = false;
        boolean useRegisterFonts = FontDirectories.getPlatformType() == 1;
        // This is the same map object as fontsByFile, not a copy.
        HashMap<String, FontNames[]> fontsByFileCopy = fontsByFile;
        ObjectToIntMap<String> fontStyles = new ObjectToIntMap<>();
        String sourcePath;
        for (Map.Entry<String, FontNames[]> familyEntry : fontsByFileCopy.entrySet()) {
            FontNames[] fontNamesArray = familyEntry.getValue();
            sourcePath = familyEntry.getKey();
            String extension = PathUtils2.getExtension(sourcePath);
            for (FontNames fontNames : fontNamesArray) {
                if (!Strings.equals(fontNames.getFamilyName(), familyName)) continue;
                // Every record of the requested family is copied, whatever its style, using the
                // same naming scheme as tryRestoreFont.
                String fontFileName = Strings.concat(fontNames.getFamilyName(), "-", FontStyle.toString(FontStyle.class, fontNames.getStyle()), extension);
                String fontFilePath = PathUtils2.combine(tempFontsDir, fontFileName);
                if (isCacheStale(fontFilePath, sourcePath)) {
                    fontFilePath = getUniqueFileName(fontFilePath);
                    FileOperations.copyFile(sourcePath, fontFilePath, true);
                }
                // On platform type 1 the copied paths are only recorded here; elsewhere every copy
                // is registered with the tracker at once.
                if (useRegisterFonts) fontStyles.add(fontFilePath, style);
                else tempFiles.addPath(fontFilePath);
            }
        }
        if (useRegisterFonts) {
            sourcePath = Strings.EMPTY;
            // Registers the first recorded path whose stored style equals the requested one. If
            // none matches, sourcePath holds the last key visited, and that file is registered
            // only if it exists.
            for (ObjectToIntMap.Entry entry : fontStyles) {
                sourcePath = (String)entry.getKey();
                if (style != entry.getValue()) continue;
                tempFiles.addPath((String)entry.getKey());
                styleExists = true;
                break;
            }
            if (!styleExists && FileOperations.fileExists(sourcePath)) tempFiles.addPath(sourcePath);
        }
    }

    private static void initTempDirectory() {
        DirectoryInfo directoryInfo = new DirectoryInfo(tempFontsDir);
        if (directoryInfo.exists2()) {
            try {
                // Removes copies left by an earlier instance; a failed delete is ignored, and
                // create then reuses the existing folder.
                directoryInfo.delete(true);
            } catch (RuntimeException ex) {
            }
        }
        directoryInfo.create();
    }

    private void clearFontIndex() {
        // Despite the method name, this fills fontFlags from the system font collection rather
        // than clearing anything.
        DefaultFontCollection systemFontCollection = new DefaultFontCollection();
        try {
            FontFamily2[] fontFamilies = systemFontCollection.getFontFamilies();
            for (FontFamily2 fontFamily : fontFamilies) {
                // Six style values, 0, 1, 2, 3, 8 and 4, are tested for each family, and a flag is
                // set for each one the family supports.
                if (fontFamily.hasGlyph(0)) markFontFlag(fontFamily.getFamilyName(), 0);
                if (fontFamily.hasGlyph(1)) markFontFlag(fontFamily.getFamilyName(), 1);
                if (fontFamily.hasGlyph(2)) markFontFlag(fontFamily.getFamilyName(), 2);
                if (fontFamily.hasGlyph(3)) markFontFlag(fontFamily.getFamilyName(), 3);
                if (fontFamily.hasGlyph(8)) markFontFlag(fontFamily.getFamilyName(), 8);
                if (fontFamily.hasGlyph(4)) markFontFlag(fontFamily.getFamilyName(), 4);
            }
        } catch (RuntimeException ex) {
        } finally {
            systemFontCollection.dispose();
        }
    }

    private void markFontFlag(String key, int flag) {
        // The DataElement is created on the first flag for a family; later flags for the same
        // family update that same element.
        if (!fontFlags.containsKey(key)) fontFlags.addItem(key, new DataElement(5));
        DataElement fontFlag = fontFlags.get_Item(key);
        if (!fontFlag.hasFlag(flag)) fontFlag.setFlag(flag);
    }

    private boolean hasFontFlag(String key, int flag) {
        // An unknown family returns false rather than throwing.
        return fontFlags.containsKey(key) && fontFlags.get_Item(key).hasFlag(flag);
    }

    private void saveCache() {
        // A stream for the primary path is tried first; a tolerated failure gives null, and the
        // fallback path is tried next.
        FileStream2 fileStream = SafeRunner.callSafely(new SafeRunner.Supplier<FileStream2>() {
            public FileStream2 createFileStream() {
                return new FileStream2(primaryCachePath, 4, 3);
            }

            @Override
            public FileStream2 get() {
                return this.createFileStream();
            }

        }, SafeRunner.knownExceptions, null, null);
        if (fileStream == null)
            fileStream = SafeRunner.callSafely(new SafeRunner.Supplier<FileStream2>() {
                public FileStream2 createFileStream() {
                    return new FileStream2(fallbackCachePath, 4, 3);
                }

                @Override
                public FileStream2 get() {
                    return this.createFileStream();
                }

            }, (Class[]) SafeRunner.knownExceptions, null, (FileStream2) null);
        // When neither stream can be opened, the save is skipped quietly; an error while writing
        // is instead rethrown as IoException.
        if (fileStream != null) {
            try {
                 ObjectOutputStream objectStream = new ObjectOutputStream(fileStream.toOutputStream());
                // The whole file-to-records map is written, and readCache later reads it back
                // through the class filter.
                objectStream.writeObject(fontsByFile);
                objectStream.close();
            } catch (IOException ex) {
                throw new IoException(ex.getMessage(),ex);
            } finally {
                fileStream.dispose();
            }
        }
    }

    private static void collectFontFiles(String path, final ItemList<String> files) {
        // Walks the directory tree recursively. Errors of the tolerated types skip the rest of
        // that directory but keep files already added.
        if (Directory2.exists(path)) {
            SafeRunner.runSafely(new SafeRunner.Action() {
                @Override
                public void run() {
                    DirectoryInfo directoryInfo = new DirectoryInfo(path);
                    LocalFilePath[] filePaths = directoryInfo.getFiles();
                    for (LocalFilePath filePath : filePaths) {
                        String fileName = filePath.getDisplayName().toLowerCase();
                        // The extension test is case-insensitive because the display name is
                        // lowercased first.
                        if (fileName.endsWith(".ttf") || fileName.endsWith(".otf") || fileName.endsWith(".ttc")) files.addItem(filePath.getFullPath());
                    }
                    DirectoryInfo[] directoryInfos = directoryInfo.getDirectories();
                    for (DirectoryInfo pathInfo : directoryInfos) collectFontFiles(pathInfo.getFullPath(), files);
                }

            }, (Class[]) SafeRunner.knownExceptions, null);
        }
    }

    @Override
    protected void releaseManagedResources() {
        // Deletes the temp copies and disposes the private font collection before the base class
        // releases its own resources.
        tempFiles.deleteAll();
        super.releaseManagedResources();
    }

    private static final class TempFileTracker {
        /**
         * Holds every temp copy loaded so far; deleteAll disposes it before deleting the files.
         */
        private final PrivateFontCollection2 fontFileLoader = new PrivateFontCollection2();
        private final ItemList<String> tempFilePaths = new ItemList<>(10);
        /**
         * Index of the last path already passed to the loader; -1 means none has been loaded yet.
         */
        private int scanIndex = -1;

        public void addPath(String path) {
            // Duplicate paths are ignored, so a font file is never added to the loader twice.
            if (tempFilePaths.contains(path)) return;
            tempFilePaths.add(path);
        }

        public void deleteAll() {
            fontFileLoader.dispose();
            for (String tempFilePath : tempFilePaths) {
                File file = new File(tempFilePath);
                if (!file.exists()) continue;
                // A file that cannot be deleted now is scheduled for deletion when the JVM exits.
                if (!file.delete()) file.deleteOnExit();
            }
        }

        public FontFamily2[] getFonts() {
            // Only files added since the previous call are loaded
            for (int i = scanIndex + 1; i < tempFilePaths.size(); i++) {
                fontFileLoader.addFontFile(tempFilePaths.get(i));
                scanIndex++;
            }
            return fontFileLoader.getFontFamilies();
        }
    }

}
