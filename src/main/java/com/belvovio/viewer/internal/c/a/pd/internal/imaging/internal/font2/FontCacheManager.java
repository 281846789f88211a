/*
 * Keeps a per-process registry of font files and resolves requested fonts to drawable families.
 * loadFonts picks the folders to scan and hands them to loadFontFiles, which parses the OpenType
 * name records of new files into fontFilesByPath. That map is saved to a serialized cache file,
 * and initCaches reads it back at start-up. rebuildIndex then matches those records against the
 * styles the platform reports, storing them in fontsByName and copying files that are not already
 * usable into a temp directory held by the inner FontFileSet. resolveFont consults these
 * structures, and every static entry point serializes on one shared lock.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.font2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.IO.FileNotFoundException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ObjectDisposedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.Runtime.Serialization.SerializationException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.helpers.FontConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DebugLog;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.PlatformInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.FontDefaults;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FontFamily2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.ImageFont;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.FileUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.FileInfoReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.DirectoryUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.io.ImageStreamAdapter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cff.FontRepository;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bits.DwgTypeNames;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.maps.PointIndexMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.platform.PlatformSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ExceptionGuard;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lifecycle.Releasable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.logging.Logger2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.opentype.FontNameSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.opentype.FontTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.opentype.FontTableEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.opentype.FontTableParser;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.reflection.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fontpaths.FontListHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering3.FontResources;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.text.DefaultFontProvider;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fontfiles.FontEntryCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry4.GeometryConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.DisposableObject2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FontStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.FileStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.AliasEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.io.File;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A single shared instance is reached through getInstance. Disposing it through releaseInstance
 * deletes the temp font copies it made, and the next getInstance call builds a fresh instance that
 * reads the disk cache again.
 */
public final class FontCacheManager extends DisposableObject2 {
    private static final String cDirectoryPrefix = "Aspose.Imaging";
    private static final String cFontInfoCache = "FontsInfo";
    /**
     * The major and minor numbers go into the cache file name, so a different pair gives a
     * different file and an older cache file is never opened.
     */
    private static final int cMajorVersion = 21;
    private static final int cMinorVersion = 8;
    private static final String cJavaId = "Java";
    private static final String TEMP_FONTS_GRAPHICS = "TempFontsGraphics";
    /**
     * Font files are copied into this folder under the system temp path before they are added to
     * fontFileSet. FontFileSet.release deletes those copies again.
     */
    private static final String tempFontsDirectory = PathUtils2.combine(PathUtils2.getTempPath(), TEMP_FONTS_GRAPHICS);
    /**
     * Primary location of the serialized fontFilesByPath map. saveCache tries this path before the
     * fallback one.
     */
    private static String cacheFilePath;
    private static String fallbackCacheFilePath;
    /**
     * Only used by loadFonts on platforms that are neither Windows nor Unix-like, and there only
     * when the font repository lists no folders.
     */
    private static final String[] fontDirectories;
    /**
     * Guards the singleton reference and the loading and lookup paths. Java monitors are
     * reentrant, so getFont can call getInstance, and resolveFont can recurse into getFont, while
     * the lock is already held.
     */
    private static final Object lock = new Object();
    private static FontCacheManager instance = null;
    /**
     * Set by each loadFonts call and read by resolveFont to choose which lookup order to try
     * first.
     */
    private boolean useOnlyPrivateFonts = false;
    /**
     * Once true, loadFonts returns at once. invalidate is the only place that clears it.
     */
    private boolean fontsLoaded = false;
    /**
     * Keyed by family name. Any family present here is skipped by findInstalledFont, even when a
     * matching entry exists in fontFileSet.
     */
    private final Dictionary2<String, FontNameInfo> privateFontEntries = new Dictionary2<java.lang.String, FontNameInfo>();
    /**
     * Maps a font file path to the name records parsed from it. This map is what is serialized to
     * disk, and it lets loadFontFiles skip files it has already parsed.
     */
    private HashMap<String, FontNameInfo[]> fontFilesByPath;
    /**
     * Keyed by PostScript name. Rebuilt by rebuildIndex, and assignFallbackFonts may add alias
     * entries that point a broken name at a sibling record.
     */
    private Dictionary2<String, FontNameInfo> fontsByName;
    private FontFileSet fontFileSet;
    /**
     * Family name mapped to the style numbers the default font provider reports for that family.
     * Filled by registerStyle and queried by hasStyle.
     */
    private Dictionary2<String, DwgTypeNames> styleAvailability;

    static {
        String[] directories = new String[0];
        try {
            // Produces a name of the form prefix-21-8-FontsInfo.Java.cache. The same file name is
            // used for both the primary and the fallback location.
            String fontInfoFile = String.format("%s-%d-%d-%s.%s.cache",
                    cDirectoryPrefix, Integer.valueOf(cMajorVersion), Integer.valueOf(cMinorVersion), cFontInfoCache, cJavaId);
            String path;
            try {
                // Any RuntimeException while resolving special folder 35 is treated like an empty
                // result and falls through to the temp-directory path below.
                path = PathUtils2.combine(PlatformInfo.getSpecialFolder(35), fontInfoFile);
            } catch (RuntimeException ex) {
                path = null;
            }

            // An empty or failed folder lookup puts the cache file in java.io.tmpdir instead.
            if (StringUtils.isNullOrEmpty(path)) {
                path = PathUtils2.combine(System.getProperty("java.io.tmpdir"), fontInfoFile);
            }
            cacheFilePath = path;
            try {
                // The fallback path is built the same way from special folder 28. When both
                // lookups fail, both fields end up pointing to the same temp-directory file.
                path = PathUtils2.combine(PlatformInfo.getSpecialFolder(28), fontInfoFile);
            } catch (RuntimeException ex) {
                path = null;
            }
            if (StringUtils.isNullOrEmpty(path)) {
                path = PathUtils2.combine(System.getProperty("java.io.tmpdir"), fontInfoFile);
            }
            fallbackCacheFilePath = path;

            try {
                // If any of the three folder lookups throws, the whole list becomes empty rather
                // than partly filled.
                directories = new String[]{PathUtils2.combine(PlatformInfo.getSpecialFolder(35), "fonts"),
                    PathUtils2.combine(PlatformInfo.getSpecialFolder(28), "fonts"),
                    PathUtils2.combine(PlatformInfo.getSpecialFolder(5), ".fonts")
                };
            } catch (RuntimeException ex) {
                directories = new String[0];
            }
        } catch (java.lang.Throwable tt) {
            // Any other failure is only logged. directories still holds its last value, so the
            // final field is always assigned below.
            Logger2.logException(tt);
        }
        fontDirectories = directories;
    }

    public FontCacheManager() {
        // The constructor does all cache setup, so creating an instance reads the disk cache
        // immediately. Fonts themselves are not scanned until loadFonts runs.
        initialize();
    }

	public static com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.font2.FontCacheManager getInstance() {
	    // Creation happens inside the lock, so concurrent first calls build exactly one instance.
	    synchronized (lock) {
	        if(instance == null) {
	            instance = new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.font2.FontCacheManager();
	        }

	        return instance;
	    }
	}

    public static ImageFont getFont(Font2 font2) {
        // Holding the lock for the whole call makes loading, installing and lookups one step for
        // other threads using these static methods.
        synchronized (lock) {
            return getInstance().resolveFont(font2);
        }
    }

    public static FontNameInfo getFontEntry(String name) {
        synchronized (lock) {
            return getInstance().getLoadedFontEntry(name);
        }
    }

    public static void releaseInstance() {
        synchronized (lock) {
            if (instance != null) {
                // Disposal runs releaseManagedResources, which deletes the temp font copies.
                // Clearing the field makes the next getInstance build a new instance.
                instance.dispose();
                instance = null;
            }
        }
    }

    public final void loadFonts(boolean privateOnly) {
        // The flag is read before the lock is taken, so a second call after a finished load costs
        // nothing. A call in either mode is skipped once any load has completed.
        if (fontsLoaded) {
            return;
        }
        String path = StringUtils.EMPTY;
        // In full mode, special folder 37 is resolved to its Fonts subfolder. If it cannot be
        // resolved, path stays empty and the directoryExists branch below is not taken.
        if (!privateOnly) {
            String specialPath = PlatformInfo.getSpecialFolder(37);
            if (!StringUtils.isNullOrEmpty(specialPath)) {
                ImageStreamAdapter directory = DirectoryUtils.getDirectory(specialPath);
                if (directory != null) {
                    path = PathUtils2.combine(directory.getPath(), "Fonts");
                }
            }
        }
        synchronized (lock) {
            useOnlyPrivateFonts = privateOnly;
            ItemList fontPathSet = new ItemList();

            String[] registeredFonts = FontRepository.getDefaultInstance().getFontFolders();
            // Private mode scans only the repository's registered folders that exist, and leaves
            // the index unbuilt.
            if (privateOnly) {
                for (String registeredFont : registeredFonts) {
                    if ((!StringUtils.isNullOrEmpty(registeredFont)) && (DirectoryUtils.directoryExists(registeredFont))) {
                        fontPathSet.addItem(registeredFont);
                    }
                }
                loadFontFiles((String[]) fontPathSet.toArray(new String[0]));
            } else if (DirectoryUtils.directoryExists(path)) {
                // When the platform Fonts folder exists, it is scanned together with every
                // existing registered folder.
                fontPathSet.addItem(path);
                for (String registeredFont : registeredFonts) {
                    if ((!StringUtils.isNullOrEmpty(registeredFont)) && (DirectoryUtils.directoryExists(registeredFont))) {
                        fontPathSet.addItem(registeredFont);
                    }
                }
                // With no substitutions configured, families previously recorded by
                // pruneMissingFiles are forgotten, so findInstalledFont can return them again.
                if (FontRepository.getDefaultInstance().getSubstitutions().isEmpty()) {
                    privateFontEntries.clear();
                }
            } else if (!PlatformSettings.isWindows && !PlatformSettings.isUnixLike) {
                // Here registered folders are added without an existence check. Missing folders
                // are harmless because collectFontFiles returns early for them.
                ItemList allFontPaths = new ItemList();
                allFontPaths.addRange(registeredFonts);
                if (registeredFonts.length == 0) {
                    allFontPaths.addRange(fontDirectories);
                    FontListHelper.addFontNames(fontDirectories, allFontPaths);
                }
                fontPathSet.addAll(allFontPaths);
            } else {
                // The fallback for Windows or Unix-like systems that lack the special Fonts folder
                // adds two fixed Library/Fonts locations.
                fontPathSet.addRange(new String[]{"/Library/Fonts", PathUtils2.combine(PlatformSettings.userHome, "Library/Fonts")});
            }
            // Only full mode rebuilds the name and style indexes. After a private-only load,
            // fontsByName and styleAvailability keep whatever an earlier full load left in them.
            loadFontFiles((String[]) fontPathSet.toArray(new String[0]));
            if (!privateOnly) {
                rebuildIndex();
            }
            fontsLoaded = true;
        }
    }

    private FontNameInfo getLoadedFontEntry(String name) {
        // Forces a full load, which is a no-op once any load has completed, then looks the name up
        // by PostScript name. An unknown name returns null.
        loadFonts(false);
        synchronized (lock) {
            if (fontsByName.containsKey(name)) {
                return (FontNameInfo) fontsByName.get_Item(name);
            }
            return null;
        }
    }

    private ImageFont resolveFont(final Font2 font2) {
        loadFonts(false);

        // Private mode first copies matching cached files into the temp set and uses them. Only if
        // that fails does it fall back to a platform family that reports the style.
        if (useOnlyPrivateFonts) {
            FontFamily2 fontFamily = getOrInstallFont(font2.getName(), font2.getStyle());
            if (fontFamily != null) {
                return new ImageFont(fontFamily, font2.getSize(), font2.getStyle(), font2.getUnit(), (byte) font2.getCharacterSet());
            }

            if (hasStyle(font2.getName(), font2.getStyle())) {
                return FontConverter.toFont(font2);
            }
        } else {
            // Full mode prefers a platform family reporting the style, then a file already copied
            // into fontFileSet.
            if (hasStyle(font2.getName(), font2.getStyle())) {
                return FontConverter.toFont(font2);
            }

            FontFamily2 fontFamily = findInstalledFont(font2.getName(), font2.getStyle());
            if (fontFamily != null) {
                return new ImageFont(fontFamily, font2.getSize(), font2.getStyle(), font2.getUnit(), (byte) font2.getCharacterSet());
            }
        }

        // When no lookup succeeds, a name such as "Foo Condensed" is retried as "Foo Cond" through
        // getFont. The retry is built with the four-argument Font2 constructor, so no character
        // set is passed along.
        if (StringUtils.contains(font2.getName(), "Condensed")) {
            return getFont(new Font2(StringUtils.replace(font2.getName(), "Condensed", "Cond"), font2.getSize(), font2.getStyle(), font2.getUnit()));
        }
        // The last resort keeps the requested size, style, unit and character set but swaps in the
        // default fallback family.
        return new ImageFont(FontDefaults.getDefaults().getFallbackFamily(), font2.getSize(), font2.getStyle(), font2.getUnit(), (byte) font2.getCharacterSet());
    }

    public final void invalidate() {
        // Clears the loaded flag and reloads in full mode, which also resets useOnlyPrivateFonts
        // to false. Files already in fontFilesByPath are not parsed again.
        fontsLoaded = false;
        loadFonts(false);
    }

    private void initialize() {
        // fontFileSet must exist before any install step, and the temp directory is prepared
        // before initCaches loads the persisted map.
        fontFileSet = new FontFileSet();
        scanCacheDirectory();
        initCaches();
    }

    private void loadFontFiles(String[] paths) {
        // cacheDirty becomes true when a new file is parsed or a vanished file is pruned. The
        // cache is written at most once per call.
        boolean cacheDirty = false;
        ItemList parsedFonts = new ItemList();
        final ItemList fontPaths = new ItemList();

        // Each root is searched recursively for .ttf, .otf and .ttc files. The resulting list also
        // serves as the set of live paths for pruneMissingFiles.
        for (String rootPath : paths) {
            collectFontFiles(rootPath, fontPaths);
        }

        FontTableParser parser = new FontTableParser();
        Iterator pathIterator = fontPaths.iterator();
        try {
            while (pathIterator.hasNext()) {
                final String fontPath = (String) pathIterator.next();
                // Files already in the map are skipped, so only new files are parsed. Files that
                // disappeared since the scan are skipped too.
                if ((fontFilesByPath.containsKey(fontPath)) || (!FileUtils.fileExists(fontPath))) continue;
                // The file read runs inside ExceptionGuard with no handler and a null default. The
                // null check below then covers an unreadable file.
                byte[] fontData = ExceptionGuard.call(new ExceptionGuard.ResultAction<byte[]>() {
                    public byte[] readBytes() {
                        return FileUtils.readAllBytes(fontPath);
                    }

                    @Override
                    public Object invoke() {
                        return readBytes();
                    }
                }, ExceptionGuard.passthroughExceptions, null, null);

                // An empty or unread file contributes no records and never enters the map.
                if ((fontData == null) || (fontData.length == 0)) continue;
                try
                {
                    FontTable[] tables = parser.parse(fontData);
                    for (FontTable currentTable : tables) {
                        Iterator recordIterator = currentTable.records.iterator();
                        try {
                            while (recordIterator.hasNext()) {
                                FontTableEntry record = (FontTableEntry) recordIterator.next();
                                // Only name-table records count. A record is kept only when its
                                // full name, subfamily name and PostScript name are all non-empty.
                                if ("name".equals(record.getTag())) {
                                    FontNameSource nameTable = (FontNameSource)TypeHelper.tryCast(record, FontNameSource.class);
                                    if ((nameTable != null) && 
                                            (!StringUtils.isNullOrEmpty(nameTable.getFullName())) && 
                                            (!StringUtils.isNullOrEmpty(nameTable.getSubfamilyName())) && 
                                            (!StringUtils.isNullOrEmpty(nameTable.getPostScriptName()))) {
                                        parsedFonts.addItem(new FontNameInfo((FontNameSource)TypeHelper.tryCast(record, FontNameSource.class)));
                                    }
                                }
                            }
                        } finally {
                            if (TypeHelper.isInstanceOf(recordIterator, Disposable.class)) {
                                ((Disposable) recordIterator).dispose();
                            }
                        }
                    }
                } catch (Exception e) {
                    // A file whose parse throws is logged and skipped. Records gathered from its
                    // earlier tables before the failure are still stored below.
                    DebugLog.write("Error while load the font file: " + fontPath);
                }
                // A file that yields no usable records stays out of the map, so it is read and
                // parsed again on the next load.
                if (parsedFonts.size() > 0) {
                    fontFilesByPath.put(fontPath, (FontNameInfo[])parsedFonts.toArray(new FontNameInfo[0]));
                    parsedFonts.clear();
                    if (!cacheDirty) {
                        cacheDirty = true;
                    }
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(pathIterator, Disposable.class)) {
                ((Disposable) pathIterator).dispose();
            }
        }
        // Pruning runs after the scan because it compares the map against the complete list of
        // found paths.
        if ((pruneMissingFiles(fontPaths)) && (!cacheDirty)) {
            cacheDirty = true;
        }
        if (cacheDirty) {
            saveCache();
        }
    }

    private boolean pruneMissingFiles(ItemList<String> fontPaths) {
        boolean cacheDirty = false;
        // Stale paths are gathered first and removed afterwards, because removing from a HashMap
        // while iterating its entrySet throws ConcurrentModificationException.
        List toRemove = new ArrayList();
        for (Map.Entry entry : fontFilesByPath.entrySet()) {
            String path = (String)entry.getKey();
            if (!fontPaths.containsItem(path)) {
                if (!cacheDirty) {
                    cacheDirty = true;
                }
                toRemove.add(path);
            }
        }
        for (String path : (List<String>) toRemove) {
            // For each record of a vanished file, a style the platform still reports is dropped
            // from styleAvailability. Otherwise, any installed copy found in fontFileSet is
            // recorded in privateFontEntries.
            FontNameInfo[] families = fontFilesByPath.get(path);
            for (final FontNameInfo info : families) {
                final String family = info.getFamilyName();
                final int style = info.getWeight();
                if (hasStyle(family, style)) {
                    styleAvailability.get_Item(family).remove(style);
                } else {
                    // Recording the family in privateFontEntries makes findInstalledFont skip it
                    // from then on. ObjectDisposedException from an already released font set is
                    // passed to the guard in this call.
                    ExceptionGuard.runVoid(new ExceptionGuard.VoidAction() {
                        @Override
                        public void invoke() {
                            FontFamily2 fontFamily = findInstalledFont(family, style);
                            if (fontFamily != null) {
                                privateFontEntries.addItem(info.getFamilyName(), info);
                                fontFamily.markUsed();
                            }
                        }
                    }, new Class[]{ObjectDisposedException.class}, null);
                }
            }
            // The record list is read before removal so its styles can be handled first.
            fontFilesByPath.remove(path);
        }
        return cacheDirty;
    }

    private void initCaches() {
        styleAvailability = new Dictionary2<String, DwgTypeNames>();
        fontsByName = new Dictionary2<String, FontNameInfo>();
        // The fallback file is checked before the primary one. With neither present, the map
        // starts empty and every font file found is parsed.
        if (FileUtils.fileExists(fallbackCacheFilePath)) {
            fontFilesByPath = loadCache(fallbackCacheFilePath);
        } else if (FileUtils.fileExists(cacheFilePath)) {
            fontFilesByPath = loadCache(cacheFilePath);
        } else {
            fontFilesByPath = new HashMap<String, FontNameInfo[]>();
        }
    }

    private static HashMap<String, FontNameInfo[]> loadCache(final String path) {
        // The exception list puts the four cache-specific types first and copies the guard's
        // passthrough list after them, starting at index handledCount.
        int passthroughCount = ExceptionGuard.passthroughExceptions.length;
        Class[] handledExceptions = {ArgumentException.class, InvocationTargetException.class, SerializationException.class,
                ClassCastException.class};
        int handledCount = handledExceptions.length;
        int totalCount = passthroughCount + handledCount;
        Class[][] resized = {handledExceptions};
        ArrayUtils.resize(resized, totalCount);
        Class[] exceptions = resized[0];
        System.arraycopy(ExceptionGuard.passthroughExceptions, 0, exceptions, handledCount, passthroughCount);
        final HashMap[] emptyCache = {new HashMap<String, FontNameInfo[]>()};
        return (HashMap<String, FontNameInfo[]>) ExceptionGuard.call(new ExceptionGuard.ResultAction() {
            public HashMap<String, FontNameInfo[]> readCache() {
                if (FileUtils.fileExists(path)) {
                    // The stream is disposed in the finally block even when deserialization fails.
                    FileStream2 input = new FileStream2(path, 3);
                    try {
                        // resolveClass throws InvalidClassException for any class isCacheClass
                        // rejects. That IOException is then wrapped as a SerializationException,
                        // so the file is treated as unreadable.
                        return (HashMap) new ObjectInputStream(input.toInputStream()) {
                            @Override
                            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                                if (!isCacheClass(desc.getName())) {
                                    throw new InvalidClassException(desc.getName(), "Unexpected class in font cache");
                                }
                                return super.resolveClass(desc);
                            }
                        }.readObject();
                    } catch (IOException e) {
                        throw new SerializationException(e.getMessage());
                    } catch (ClassNotFoundException e) {
                        throw new SerializationException(e.getMessage());
                    } finally {
                        input.dispose();
                    }
                }
                // A file that vanished between the checks yields the shared empty map instead of
                // null.
                return emptyCache[0];
            }

            @Override
            public Object invoke() {
                return readCache();
            }
        }, exceptions, new ExceptionGuard.VoidAction() {
            @Override
            public void invoke() {
                // an unreadable cache file is removed so that it gets rebuilt
                deleteCacheFile(path);
            }
        }, emptyCache[0]);
    }

    private static boolean isCacheClass(String name) {
        // Array descriptors lose their leading brackets first. For example, "[Lpkg.FontNameInfo;"
        // becomes "pkg.FontNameInfo", and it is accepted when pkg is this class's package.
        String type = name;
        boolean isArray = false;
        while (type.startsWith("[")) {
            type = type.substring(1);
            isArray = true;
        }
        // A one-character remainder such as "I" from "[I" is a primitive array and is accepted
        // without further checks.
        if (isArray) {
            if (type.length() == 1) {
                return true;
            }
            if (type.startsWith("L") && type.endsWith(";")) {
                type = type.substring(1, type.length() - 1);
            }
        }
        // Classes directly in this package are allowed, including nested ones such as Outer$Inner.
        // A name with a further dot after the package prefix, meaning a subpackage, is refused.
        String ownClass = FontCacheManager.class.getName();
        String ownPackage = ownClass.substring(0, ownClass.lastIndexOf('.') + 1);
        return type.equals("java.util.HashMap") || type.equals("java.lang.String")
                || type.equals("java.lang.Number") || type.equals("java.lang.Integer")
                || type.equals("java.lang.Long") || type.equals("java.lang.Short")
                || type.equals("java.lang.Byte") || type.equals("java.lang.Float")
                || type.equals("java.lang.Double") || type.equals("java.lang.Boolean")
                || type.equals("java.lang.Character") || type.equals("java.lang.Enum")
                || (type.startsWith(ownPackage) && type.indexOf('.', ownPackage.length()) < 0);
    }

    private static void deleteCacheFile(final String path) {
        // Deletion failures go to the guard with no handler, so loadCache still returns the empty
        // map.
        ExceptionGuard.runVoid(new ExceptionGuard.VoidAction() {
            @Override
            public void invoke() {
                if (FileUtils.fileExists(path)) {
                    FileUtils.deleteFile(path);
                }
            }
        }, ExceptionGuard.passthroughExceptions, null);
    }

    private void assignFallbackFonts(ItemList<FontNameInfo> brokenFonts) {
        // A broken record becomes an alias target when a registered record has the same family
        // (case-insensitive), a different weight, and a registered weight of 0 or 1.
        Dictionary2.ValueCollection registeredFonts = fontsByName.getValues();
        Dictionary2 possibleAliases = new Dictionary2();

        Iterator registeredIterator = registeredFonts.iterator();
        try {
            while (registeredIterator.hasNext()) {
                FontNameInfo registeredFont = (FontNameInfo) registeredIterator.next();
                Iterator brokenIterator = brokenFonts.iterator();
                try {
                    while (brokenIterator.hasNext()) {
                        FontNameInfo brokenFont = (FontNameInfo) brokenIterator.next();
                        if (!StringUtils.equalsIgnoreCase(registeredFont.getFamilyName(), brokenFont.getFamilyName())) continue;
                        int registeredStyle = registeredFont.getWeight();
                        int brokenStyle = brokenFont.getWeight();
                        // Example: broken family X with weight 2, and registered X records with
                        // weights 1 and 0. Both registered records become candidates, while a
                        // registered weight-3 record would not.
                        if ((brokenStyle == registeredStyle) ||
                                ((registeredStyle != 1) &&
                                (registeredStyle != 0))) continue;
                        // Candidates are grouped per broken record, in the order the registered
                        // fonts are iterated.
                        if (!possibleAliases.containsKey(brokenFont)) {
                            possibleAliases.addItem(brokenFont, new ItemList());
                        }
                        ((ItemList)possibleAliases.get_Item(brokenFont)).addItem(registeredFont);
                    }
                } finally {
                    if (TypeHelper.isInstanceOf(brokenIterator, Disposable.class)) {
                        ((Disposable) brokenIterator).dispose();
                    }
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(registeredIterator, Disposable.class)) {
                ((Disposable) registeredIterator).dispose();
            }
        }

        Iterator aliasIterator = possibleAliases.iterator();
        try {
            while (aliasIterator.hasNext()) {
                AliasEntry aliases = (AliasEntry) aliasIterator.next();
                FontNameInfo suggestedMatch = null;
                FontNameInfo aliasFor = (FontNameInfo)aliases.getKey();
                ItemList possibleAlias = (ItemList)aliases.getValue();
                Iterator candidateIterator = possibleAlias.iterator();
                try {
                    while (candidateIterator.hasNext()) {
                        FontNameInfo alias = (FontNameInfo) candidateIterator.next();
                        // A weight-0 candidate is preferred. In the example above it wins over the
                        // weight-1 record.
                        if (alias.getWeight() == 0) {
                            suggestedMatch = alias;
                            break;
                        }
                    }
                } finally {
                    if (TypeHelper.isInstanceOf(candidateIterator, Disposable.class)) {
                        ((Disposable) candidateIterator).dispose();
                    }
                }
                // Without a weight-0 candidate, the first one collected is used.
                if ((suggestedMatch == null) && (possibleAlias.size() > 0)) {
                    suggestedMatch = (FontNameInfo)possibleAlias.get_Item(0);
                }
                if (suggestedMatch == null) {
                    continue;
                }
                // The broken PostScript name now resolves through getLoadedFontEntry to the
                // sibling record.
                fontsByName.addItem(aliasFor.getPostScriptName(), suggestedMatch);
            }
        } finally {
            if (TypeHelper.isInstanceOf(aliasIterator, Disposable.class)) {
                ((Disposable) aliasIterator).dispose();
            }
        }
    }

    private boolean tryInstallFont(String path, final String fontFamily, final int style) {
        // FileNotFoundException is placed first, ahead of the guard's passthrough list, and false
        // is given as the guard's default result.
        Class[] exceptions = new Class[ExceptionGuard.passthroughExceptions.length + 1];
        exceptions[0] = FileNotFoundException.class;
        System.arraycopy(ExceptionGuard.passthroughExceptions, 0, exceptions, 1, ExceptionGuard.passthroughExceptions.length);

        final String finalPath1 = path;
        return ((Boolean)ExceptionGuard.call(new ExceptionGuard.ResultAction() {
            public Boolean tryInstall() {
                // An already installed family and style counts as success with no copying.
                FontFamily2 installed = findInstalledFont(fontFamily, style);
                if (null == installed)
                {
                    try
                    {
                        // The copy is named family-style plus the source extension, for example
                        // tempFontsDirectory/X-<style>.ttf.
                        String rename = StringUtils.concat(new String[] { fontFamily, "-", FontStyle.toString(FontStyle.class, style), PathUtils2.getExtension(finalPath1) });
                        String copyFile = PathUtils2.combine(tempFontsDirectory, rename);
                        
                        // Copying is skipped when a copy of equal size already exists. Otherwise
                        // the name is made unique before copying.
                        if (isCacheOutdated(copyFile, finalPath1)) {
                            Logger2.logMessage(StringUtils.concat(new String[] { "TryInstallFontFile: font file: ", finalPath1 }));
                            copyFile = uniqueFileName(copyFile);
                            FileUtils.copyFile(finalPath1, copyFile, true);
                        }
                        // addPath ignores duplicates, and the new path is loaded lazily by the
                        // following findInstalledFont call through getFontEntries.
                        fontFileSet.addPath(copyFile);
                        installed = findInstalledFont(fontFamily, style);
                    }
                    catch(RuntimeException e)
                    {
                    }
                }
                // A RuntimeException from naming or copying is swallowed, so the result depends
                // only on whether the lookup succeeded.
                return installed != null;
            }

            @Override
            public Object invoke() {
                return tryInstall();
            }
        }, exceptions, new ExceptionGuard.VoidAction()
        {
            @Override
            public void invoke() {
            }
        }, Boolean.valueOf(false))).booleanValue();
    }

    private static boolean isCacheOutdated(String fullFileName, String sourceName) {
        // File size is the only freshness test: a missing copy or a length mismatch means the copy
        // must be redone.
        File fileA = new File(fullFileName);
        if (!fileA.exists()) {
            return true;
        }

        File fileB = new File(sourceName);
        // File.length returns 0 for a missing source file, so such a source only matches an empty
        // copy.
        return fileA.length() != fileB.length();
    }

    private static String uniqueFileName(String fileName) {
        // Example: if dir/X.ttf exists, dir/X0.ttf, dir/X1.ttf and so on are tried in order.
        if (!new File(fileName).exists()) {
            return fileName;
        }

        String directoryName = PathUtils2.getDirectoryName(fileName);
        String fileNameWithoutExtension = PathUtils2.getFileNameWithoutExtension(fileName);
        String extension = PathUtils2.getExtension(fileName);
        // After 255 taken names (suffixes 0 through 254), the original name is returned, so the
        // later copy overwrites it.
        for (int i = 0; i < 255; i++) {
            String uniqueName = StringUtils.concat(new Object[] { directoryName, File.separator, fileNameWithoutExtension, Integer.valueOf(i), extension });
            if (!FileUtils.fileExists(uniqueName)) {
                return uniqueName;
            }
        }
        return fileName;
    }

    private FontFamily2 findInstalledFont(String name, int style) {
        FontFamily2 result = null;
        // Styles are converted through GeometryConverter before supportsStyle, and the first
        // matching entry in load order wins.
        for (FontFamily2 fontEntry : fontFileSet.getFontEntries()) {
            if ((fontEntry != null) &&
                    (StringUtils.equalsIgnoreCase(fontEntry.getName(), name)) &&
                    (fontEntry.supportsStyle(GeometryConverter.convert(style))) &&
                    (!privateFontEntries.containsKey(name))) {
                result = fontEntry;
                break;
            }
        }
        return result;
    }

    private FontFamily2 getOrInstallFont(String name, int style) {
        FontFamily2 fontFamily;
        // On platform kind 1, the whole temp set is released, deleting its copies, and recreated
        // on each call. The lookup therefore always goes through installPrivateFonts.
        if (FontResources.getPlatformKind() == 1) {
            fontFileSet.release();
            fontFileSet = new FontFileSet();
            fontFamily = null;
        } else {
            fontFamily = findFamilyFont(name);
        }

        // Only when no family of that name is loaded are cached files copied in and the lookup
        // repeated.
        if (null == fontFamily)
        {
            installPrivateFonts(name, style);

            fontFamily = findFamilyFont(name);
        }

        // The raw style value is checked here without conversion, and the name is compared again
        // case-insensitively.
        return ((null != fontFamily) && StringUtils.equalsIgnoreCase(fontFamily.getName(), name) && fontFamily.supportsStyle(style)) ? fontFamily : null;
    }

    private FontFamily2 findFamilyFont(String name) {
        FontFamily2 result = null;
        // Matches by name only, ignoring style and privateFontEntries. Calling getFontEntries also
        // loads any newly added paths.
        for (FontFamily2 fontEntry : fontFileSet.getFontEntries()) {
            if ((fontEntry != null) &&
                    (StringUtils.equalsIgnoreCase(fontEntry.getName(), name))) {
                result = fontEntry;
                break;
            }
        }
        return result;
    }

    private void installPrivateFonts(final String fontFamily, final int style) {
        // Every cached record of the requested family is copied into the temp directory, reusing
        // an existing copy of equal size.
        boolean isLinux = FontResources.getPlatformKind() == 1;

        String fontFile = StringUtils.EMPTY;
        PointIndexMap possibleFonts = new PointIndexMap();
        for (Map.Entry entry : fontFilesByPath.entrySet()) {
            FontNameInfo[] families = (FontNameInfo[])entry.getValue();
            final String path = (String)entry.getKey();
            String extension = PathUtils2.getExtension(path);
            for (final FontNameInfo info : families) {
                // The family comparison is case-insensitive, and one file may contribute several
                // records.
                if (!StringUtils.equalsIgnoreCase(info.getFamilyName(), fontFamily)) {
                    continue;
                }
                String name = StringUtils.concat(new String[] { info.getFamilyName(), "-", FontStyle.toString(FontStyle.class, info.getWeight()), extension });
                String dest = PathUtils2.combine(tempFontsDirectory, name);
                
                // Only the copy step can throw here, and a failure propagates out of
                // installPrivateFonts.
                if (isCacheOutdated(dest, path)) {
                    Logger2.logMessage(StringUtils.concat(new String[] { "AddPrivateFont: font file: ", path }));
                    dest = uniqueFileName(dest);
                    FileUtils.copyFile(path, dest, true);
                }
                // On platform kind 1, copies are only collected with their weights. Other
                // platforms add every copy to the set.
                if (isLinux) {
                    possibleFonts.add(dest, info.getWeight());
                } else {
                    fontFileSet.addPath(dest);
                }
            }
        }

        if (isLinux) {
            // The first candidate whose weight equals the requested style is added and ends the
            // search.
            boolean isGotBestMatch = false;
            Iterator candidates = possibleFonts.iterator();
            try {
                while (candidates.hasNext()) {
                    PointIndexMap.Entry candidate = (PointIndexMap.Entry) candidates.next();
                    // fontFile is set before the style test, so when no candidate matches, it
                    // holds the last candidate visited.
                    fontFile = (String) candidate.getPath();
                    if (style != ((Integer) candidate.getStyle()).intValue()) continue;

                    fontFileSet.addPath((String) candidate.getPath());
                    isGotBestMatch = true;
                    break;
                }
            } finally {
                if (TypeHelper.isInstanceOf(candidates, Disposable.class)) {
                    ((Disposable) candidates).dispose();
                }
            }
            // Without an exact match, that last candidate is added if its file exists.
            if (!isGotBestMatch && FileUtils.fileExists(fontFile)) {
                fontFileSet.addPath(fontFile);
            }
        }
    }

    private static void scanCacheDirectory() {
        // When the temp folder exists, ensureCreated is called on it and any RuntimeException is
        // ignored. refresh runs in every case.
        ImageStreamAdapter directory = new ImageStreamAdapter(tempFontsDirectory);
        if (directory.exists()) {
            try {
                directory.ensureCreated(true);
            } catch (RuntimeException ex) {
            }
        }
        directory.refresh();
    }

    private void loadSystemFontList() {
        // Registers each of the style values 0, 1, 2, 3, 8 and 4 that every provider family
        // reports as supported.
        DefaultFontProvider provider = new DefaultFontProvider();
        try {
            // A RuntimeException ends the scan silently, and families registered before it stay in
            // styleAvailability.
            for (FontFamily2 fontFamily : provider.getFamilies()) {
                if (fontFamily.supportsStyle(0)) {
                    registerStyle(fontFamily.getName(), 0);
                }
                if (fontFamily.supportsStyle(1)) {
                    registerStyle(fontFamily.getName(), 1);
                }
                if (fontFamily.supportsStyle(2)) {
                    registerStyle(fontFamily.getName(), 2);
                }
                if (fontFamily.supportsStyle(3)) {
                    registerStyle(fontFamily.getName(), 3);
                }
                if (fontFamily.supportsStyle(8)) {
                    registerStyle(fontFamily.getName(), 8);
                }
                if (fontFamily.supportsStyle(4))
                    registerStyle(fontFamily.getName(), 4);
            }
        }
        catch (RuntimeException localRuntimeException)
        {
        }
        finally {
            // The provider is disposed whether or not the scan completes.
            provider.dispose();
        }
    }

    private void saveCache() {
        // Opening runs under the guard with a null default, so a failure leaves stream null
        // instead of throwing.
        FileStream2 stream = (FileStream2) ExceptionGuard.call(new ExceptionGuard.ResultAction() {
            public FileStream2 openCacheFile() {
                return new FileStream2(cacheFilePath, 4, 3);
            }

            @Override
            public Object invoke() {
                return openCacheFile();
            }
        }, ExceptionGuard.passthroughExceptions, null, null);

        // The fallback path is tried only when the primary file cannot be opened. If both fail,
        // nothing is saved.
        if (stream == null) {
            stream = (FileStream2) ExceptionGuard.call(new ExceptionGuard.ResultAction() {
                public FileStream2 openFallbackCacheFile() {
                    return new FileStream2(fallbackCacheFilePath, 4, 3);
                }

                @Override
                public Object invoke() {
                    return openFallbackCacheFile();
                }
            }, ExceptionGuard.passthroughExceptions, null, null);
        }

        if (stream != null) {
            try {
                // The whole map is written with standard Java serialization, which is the format
                // loadCache reads back through isCacheClass.
                ObjectOutputStream bf = new ObjectOutputStream(stream.toOutputStream());
                bf.writeObject(fontFilesByPath);
                bf.close();
            } catch (IOException ex) {
                // An IOException is rethrown wrapped, and the stream is still disposed by the
                // finally block.
                throw new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.IO.IOException(ex.getMessage(), ex);
            } finally {
                stream.dispose();
            }
        }
    }

    private void rebuildIndex() {
    	// Styles are reloaded from the platform before the name index is built, because hasStyle
    	// decides which records are usable.
    	styleAvailability.clear();
        loadSystemFontList();
        
        fontsByName.clear();
        ItemList brokenLinks = new ItemList();
        for (Map.Entry entry : fontFilesByPath.entrySet())
        {
            FontNameInfo[] fullNames = (FontNameInfo[]) entry.getValue();
            String fontPath = (String) entry.getKey();
        
            for (FontNameInfo fullName : fullNames)
            {
                // When two records share a PostScript name, the first one met in HashMap iteration
                // order is kept.
                if (fontsByName.containsKey(fullName.getPostScriptName())) {
                    continue;
                }
                // A record is usable when the platform reports its family and weight, or when its
                // file can be copied and found in the temp set.
                if ((hasStyle(fullName.getFamilyName(), fullName.getWeight())) ||
                        (tryInstallFont(fontPath, fullName.getFamilyName(), fullName.getWeight())))
                {
                    fontsByName.addItem(fullName.getPostScriptName(), fullName);
                }
                else
                {
                    brokenLinks.addItem(fullName);
                }
            }
        }
        // Aliasing runs last so it can see every record that was registered successfully.
        assignFallbackFonts(brokenLinks);
    }

    private boolean hasStyle(String family, int style) {
        // An unknown family returns false rather than failing.
        return (styleAvailability.containsKey(family)) && (((DwgTypeNames)styleAvailability.get_Item(family)).contains(style));
    }

    private void registerStyle(String family, int style) {
        // Each family's style set is created on first use, with argument 5. Duplicate styles are
        // ignored.
        if (!styleAvailability.containsKey(family)) {
            styleAvailability.addItem(family, new DwgTypeNames(5));
        }

        DwgTypeNames styles = (DwgTypeNames)styleAvailability.get_Item(family);
        if (!styles.contains(style)) {
            styles.add(style);
        }
    }

    private static void collectFontFiles(final String dirPath, final ItemList<String> files)
    {
        // A missing directory returns at once. Otherwise files are added before subdirectories are
        // searched depth-first.
        if (!DirectoryUtils.directoryExists(dirPath))
        {
            return;
        }

        ExceptionGuard.runVoid(new ExceptionGuard.VoidAction()
        {
            @Override
            public void invoke() {
                ImageStreamAdapter dir = new ImageStreamAdapter(dirPath);
                for (FileInfoReader file : dir.getFiles()) {
                    // The extension is lower-cased before comparison, so .TTF matches as well.
                    String extension = file.getExtension().toLowerCase();
                    if (extension.equals(".ttf") || extension.equals(".otf") || extension.equals(".ttc")) {
                    	files.addItem(file.getFullPath());
                    }
                }

                // An error anywhere in a directory goes to the guard and stops collection for that
                // directory and the rest of its subtree.
                ImageStreamAdapter[] subDirectories = dir.getDirectories();
                for (ImageStreamAdapter subDir : subDirectories)
                {
                    collectFontFiles(subDir.getPath(), files);
                }
            }
        }, ExceptionGuard.passthroughExceptions, null);
    }

    @Override
    protected void releaseManagedResources() {
        // The temp font copies are released before the base class cleanup runs.
        fontFileSet.release();

        super.releaseManagedResources();
    }

    /**
     * Holds the list of font file paths and loads them lazily into a FontEntryCollection.
     * Releasing the set deletes the files at those paths.
     */
    private static final class FontFileSet
            implements Releasable
    {
        private final FontEntryCollection fontFiles;
        private final ItemList<String> paths;
        /**
         * Index of the last path loaded into fontFiles. -1 means none has been loaded yet.
         */
        private int readIndex;

        public FontFileSet()
        {
            this.fontFiles = new FontEntryCollection();
            this.paths = new ItemList<String>(10);
            this.readIndex = -1;
        }

        /**
         * Duplicate paths are ignored, so each file is loaded at most once per set.
         */
        public void addPath(String path) {
            if (this.paths.contains(path)) {
                return;
            }
            this.paths.add(path);
        }

        @Override
        public void release() {
            // Each listed file that exists is deleted. A file that cannot be deleted now is
            // scheduled for deletion when the JVM exits.
            this.fontFiles.dispose();
            Iterator iterator = this.paths.iterator();
            while (iterator.hasNext()) {
                String sourcePath = (String) iterator.next();
                File fileInfo = new File(sourcePath);
                if ((fileInfo.exists()) && (!fileInfo.delete())) {
                    fileInfo.deleteOnExit();
                }
            }
        }

        /**
         * Example: with readIndex -1 and three paths, paths 0 to 2 are loaded and readIndex
         * becomes 2. One more addPath means the next call loads only index 3.
         */
        public FontFamily2[] getFontEntries() {
            // only paths added since the last call are loaded
            for (int i = this.readIndex + 1; i < this.paths.size(); i++) {
                this.fontFiles.add((String)this.paths.get(i));
                this.readIndex += 1;
            }
            return this.fontFiles.getEntries();
        }
    }
}
