/*
 * Keeps one shared index that maps each font file on disk to the font faces read from its TrueType
 * "name" records. The index is saved to a cache file with Java serialization. It is used to turn a
 * requested font into a font family that can be loaded. A singleton, guarded by a static lock, is
 * created on first use. Its constructor clears the temporary font folder and reads the saved
 * index. The first lookup scans the font folders once: it adds new files, drops files that are
 * gone and rebuilds the name map. A nested tracker owns the font copies placed in the temp folder,
 * loads each new copy into a font store once, and deletes the copies when it is disposed.
 */
package com.belvovio.viewer.internal.c.a.i.internal.fontinfo;

import com.belvovio.viewer.internal.ext.lib.imaging.DisposableObject;
import com.belvovio.viewer.internal.ext.lib.imaging.Font;
import com.belvovio.viewer.internal.ext.lib.imaging.LabelSize;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.Exceptions.IO.FileNotFoundException;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.Exceptions.ObjectDisposedException;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.Exceptions.Runtime.Serialization.SerializationException;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.archive.FontFallback;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.archive.FontLoader;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.bits.ArrayRecord;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.common.ArrayHelper;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.common.Environment;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.common.ErrorLog;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.diagnostics.Debug;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.disposal.Releasable;
import com.belvovio.viewer.internal.drawing6.FontDefaults;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.drawing.FontFamily;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.drawing.TextFont;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io5.Directories;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.filesystem.DirectoryInfo;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.filesystem.FileInfo;
import com.belvovio.viewer.internal.io5.FileUtil;
import com.belvovio.viewer.internal.io5.FontUtils;
import com.belvovio.viewer.internal.c.a.i.internal.fonts.FontDirectoryCollector;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.fonttable.FontCollection;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.fonttable.FontRecord;
import com.belvovio.viewer.internal.c.a.i.internal.fonttable.FontRegistry;
import com.belvovio.viewer.internal.drawing4.GeometryConverter;
import com.belvovio.viewer.internal.c.a.i.internal.glyphs2.DefaultFontSource;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.glyphs.FontFileStore;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.helpers.FontHelper;
import com.belvovio.viewer.internal.collections.hashing.ResourceMap;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.platform.PlatformInfo;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.resampling.CompositeMode;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ExceptionGuard;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.text.FontSpec;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.truetype.NameRecord;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.truetype.TrueTypeReader;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.truetype.TrueTypeRecord;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.truetype.TrueTypeTable;
import com.belvovio.viewer.internal.ext.lib.imaging.system.collections.generic.Dictionary;
import com.belvovio.viewer.internal.ext.lib.imaging.system.collections.generic.DictionaryEntry;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.ext.lib.imaging.system.io.FileStream;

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

/**
 * Disposing the cache disposes its tracker, which deletes the temporary font copies (see
 * releaseManagedResources).
 */
public final class FontCache extends DisposableObject {

    /**
     * Every font copy made by tryInstallFont and registerFontFiles goes into this folder under the
     * system temp path, and cleanTempFonts empties it each time an instance is built.
     */
    private static final String tempFontsFolderName = "TempFontsGraphics";
    private static final String tempFontsFolder = FontUtils.combinePath(FontUtils.getTempPath(), tempFontsFolderName);
    /**
     * A single monitor serves the static accessors, loadFontFiles and findLoadedFont. Java
     * monitors are reentrant, so getFont can reach loadFontFiles and the "Condensed" retry while
     * it already holds the lock.
     */
    private static final Object lock = new Object();
    private static FontCache instance = null;
    /**
     * saveFontIndex writes to this path first and uses the fallback path only if this one cannot
     * be opened. loadFontIndex reads the fallback first whenever that file exists.
     */
    private static String cacheFilePath;
    private static String fallbackCacheFilePath;
    /**
     * Keyed by family name. findFontByNameAndStyle skips any family whose name is a key here.
     * Entries are added during purgeMissingFiles, and loadFontFiles may clear the map.
     */
    private final Dictionary<String, FontInfo> loadedFonts = new Dictionary<String, FontInfo>();
    /**
     * Well-known font folders worked out once by the static block; the list is empty if the folder
     * lookups threw.
     */
    private final static String[] fontFolders;

    /**
     * Maps each font file path to the faces parsed from it. A file is stored only if it had at
     * least one name record with full, subfamily and PostScript names. This map is what gets
     * serialized.
     */
    private HashMap<String, FontInfo[]> fontFileIndex;
    /**
     * Maps a PostScript name to a FontInfo. A face that could not be loaded may map to a different
     * face of the same family (see chooseFontsByName).
     */
    private Dictionary<String, FontInfo> fontsByName;
    /**
     * Maps a family name to the style flags the default font source reports for it. The map is
     * filled only by rebuildFontMap, so it is empty until a non-all-fonts scan has run.
     */
    private Dictionary<String, ArrayRecord> fontStyleFlags;

    /**
     * Replaced with a new tracker in resolveFontEntry when the OS type is 1. Every family lookup
     * goes through the current tracker.
     */
    private FontCache.TempFontFileTracker tempFileTracker;
    /**
     * Holds the argument of the scan that set initialized, and it chooses the lookup order in
     * resolveFont.
     */
    private boolean allFontsScanned = false;
    /**
     * Stops loadFontFiles from scanning again. Only releaseResources clears it.
     */
    private boolean initialized = false;

    static {
        // Starts out empty so that fontFolders is still assigned when everything below throws.
        String[] folders = new String[]{};
        try {
            String prefix = "Aspose.Imaging";
            String suffix = "FontsInfo.Java";
            // Both cache paths use this same file name and differ only in their directory.
            String format = String.format("%s-%d-%d-%s.cache", prefix, 23, 6, suffix);
            String cacheFilepath = null;
            // If the folder lookup throws, the path stays null and the JVM temp directory is used
            // instead.
            try {
                cacheFilepath = FontUtils.combinePath(Environment.getFolderPath(35), format);
            } catch (RuntimeException e) {
            }

            if (cacheFilepath == null || cacheFilepath.isEmpty()) {
                cacheFilepath = FontUtils.combinePath(System.getProperty("java.io.tmpdir"), format);
            }

            cacheFilePath = cacheFilepath;

            // The fallback cache path is built the same way from another folder, so both can end
            // up in the JVM temp directory and point at the same file.
            String fallbackCache = null;
            try {
                fallbackCache = FontUtils.combinePath(Environment.getFolderPath(28), format);
            } catch (RuntimeException e) {
            }

            if (fallbackCache == null || fallbackCache.isEmpty()) {
                fallbackCache = FontUtils.combinePath(System.getProperty("java.io.tmpdir"), format);
            }

            fallbackCacheFilePath = fallbackCache;

            // If any one of the three lookups throws, all three folders are dropped and the list
            // is left empty.
            try {
                folders = new String[]{
                        FontUtils.combinePath(Environment.getFolderPath(35), "fonts"),
                        FontUtils.combinePath(Environment.getFolderPath(28), "fonts"),
                        FontUtils.combinePath(Environment.getFolderPath(5), ".fonts"),
                };
            } catch (RuntimeException e) {
                folders = new String[0];
            }
        } catch (Throwable ex) {
            // Other failures are only logged. fontFolders then gets whatever folders held when the
            // failure happened.
            Debug.writeException(ex);
        }
        fontFolders = folders;
    }

    /**
     * Only prepares the temp folder and reads the saved index; the folders are not scanned until
     * the first lookup.
     */
    public FontCache() {
        initializeCaches();
    }

    /**
     * Creates the instance lazily under the lock and returns the same object until releaseInstance
     * runs.
     */
    public static FontCache getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new FontCache();
            }
            return instance;
        }
    }

    /**
     * The lock is held for the whole resolution, so concurrent callers run one after another,
     * including the file copying done along the way.
     */
    public static TextFont getFont(Font font, CompositeMode mode) {
        synchronized (lock) {
            return getInstance().resolveFont(font, mode);
        }
    }

    /**
     * Returns null when the PostScript name is not in fontsByName after the on-demand scan.
     */
    public static FontInfo getFontByName(String fontName) {
        synchronized (lock) {
            return getInstance().findLoadedFont(fontName);
        }
    }

    /**
     * After this call the next getInstance builds a new cache, which empties the temp folder again
     * and re-reads the saved index.
     */
    public static void releaseInstance() {
        synchronized (lock) {
            if (instance != null) {
                instance.dispose();
                instance = null;
            }
        }
    }

    /**
     * Returns at once when initialized is set, so the scan and the map rebuild run once per
     * instance until releaseResources. With allFonts true every configured folder is indexed.
     * Otherwise the local Fonts folder under the local application data folder is preferred, then
     * Mac library folders, then the configured or well-known folders.
     */
    public void loadFontFiles(boolean allFonts) {
        if (initialized == true)
            return;

        // Worked out before the lock is taken. It stays empty when the folder lookup gives nothing
        // or no directory object, and it is used only when allFonts is false.
        String localFontFolder = StringHelper.EMPTY;
        if (allFonts == false) {
            String localAppData = Environment.getFolderPath(37);
            if (StringHelper.isNullOrEmpty(localAppData) == false) {
                DirectoryInfo dir = Directories.getDirectory(localAppData);
                if (dir != null) {
                    localFontFolder = FontUtils.combinePath(dir.getFullPath(), "Fonts");
                }
            }
        }
        synchronized (lock) {
            allFontsScanned = allFonts;

            ObjectList<String> fontDirectories = new ObjectList<String>();
            // This local variable hides the static field, which is why the static list is written
            // as FontCache.fontFolders below.
            String[] fontFolders = FontCollection.getInstance().getFontFolders();

            if (allFonts) {
                for (String folder : fontFolders) {
                    if (StringHelper.isNullOrEmpty(folder) == false && Directories.exists(folder)) {
                        fontDirectories.addItem(folder);
                    }
                }
                // The same list is indexed again at the common call below. That second pass finds
                // every file already indexed, so in effect it only repeats the purge of missing
                // files.
                indexFontFiles(fontDirectories.toArray(new String[0]));
            } else if (Directories.exists(localFontFolder)) {
                // The local folder goes first, and the configured folders that exist follow it.
                fontDirectories.addItem(localFontFolder);

                for (String folder : fontFolders) {
                    if (StringHelper.isNullOrEmpty(folder) == false && Directories.exists(folder)) {
                        fontDirectories.addItem(folder);
                    }
                }
                // loadedFonts is cleared only when no font substitutes are configured.
                if (FontCollection.getInstance().getSubstitutes().isEmpty())
                    loadedFonts.clear();
            } else if (PlatformInfo.MAC_OS_X || PlatformInfo.MAC_OS) {
                // On macOS the system and user library folders are used, and the configured
                // folders are ignored.
                fontDirectories.addRange(new String[] {
                        "/Library/Fonts",
                        FontUtils.combinePath(PlatformInfo.USER_HOME, "Library/Fonts")});
            } else {
                ObjectList<String> tmpFontFoldersCollection = new ObjectList<String>();
                tmpFontFoldersCollection.addRange(fontFolders);

                // When no folders are configured, the well-known folders plus whatever
                // FontDirectoryCollector adds to the list are used instead.
                if (fontFolders.length == 0) {
                    // No configured folders: fall back to the well-known font folders
                    tmpFontFoldersCollection.addRange(FontCache.fontFolders);
                    FontDirectoryCollector.collectFontDirectories(FontCache.fontFolders, tmpFontFoldersCollection);
                }
                fontDirectories.addAll(tmpFontFoldersCollection);
            }
            indexFontFiles(fontDirectories.toArray(new String[0]));

            // Only the non-all path rebuilds fontsByName and fontStyleFlags. After an all-fonts
            // scan they keep what they held before, which is nothing for a new instance.
            if (!allFonts)
                rebuildFontMap();
            // The flag is set last, inside the lock, after the index and the maps are complete.
            initialized = true;

        }
    }

    /**
     * Makes sure the one-time scan has run, then matches the exact PostScript name, which includes
     * names that chooseFontsByName mapped to another face.
     */
    private FontInfo findLoadedFont(String fontName) {
        loadFontFiles(false); // Load font files on demand (method invokes only once)
        synchronized (lock) {
            if (fontsByName.containsKey(fontName)) {
                return fontsByName.get_Item(fontName);
            } else {
                return null;
            }
        }
    }

    /**
     * Tries a chain of sources and stops at the first that gives a font: style flags or loaded
     * families (in an order set by allFontsScanned), a retry with "Condensed" shortened, the font
     * registry, and finally the default family. Each TextFont built here takes its size, style,
     * unit and character set from the request.
     */
    private TextFont resolveFont(Font font, CompositeMode mode) {

        loadFontFiles(false);

        FontFamily fontFamily = null;

        // After an all-fonts scan, registered font files are tried before the style flags. A
        // non-null family is returned only if its name matches and it supports the style.
        if (allFontsScanned) {
            fontFamily = resolveFontEntry(font.getName(), font.getStyle());
            if (fontFamily != null) {
                return new TextFont(
                        fontFamily,
                        font.getSize(),
                        font.getStyle(),
                        font.getUnit(),
                        (byte) font.getCharacterSet()
                );
            }
            if (hasStyleFlag(font.getName(), font.getStyle())) {
                return FontHelper.createFont(font);
            }
        } else {
            // Otherwise a family and style that the default font source already supports is served
            // directly by FontHelper, before any temp copy is looked up.
            if (hasStyleFlag(font.getName(), font.getStyle())) {
                return FontHelper.createFont(font);
            }

            fontFamily = findFontByNameAndStyle(font.getName(), font.getStyle());

            if (fontFamily != null) {
                return new TextFont(
                        fontFamily,
                        font.getSize(),
                        font.getStyle(),
                        font.getUnit(),
                        (byte) font.getCharacterSet()
                );
            }
        }

        // For example, "Foo Condensed" is retried as "Foo Cond" through the static getFont, which
        // takes the reentrant lock again. The retry passes name, size, style and unit but not the
        // character set.
        if (StringHelper.containsText(font.getName(), "Condensed")) {
            return getFont(new Font(
                    StringHelper.replace(font.getName(), "Condensed", "Cond"),
                    font.getSize(),
                    font.getStyle(),
                    font.getUnit()), mode);
        }

        // The registry is asked only when it has been set up, and its record is wrapped using the
        // raw value of the composite mode.
        if (!FontRegistry.isUninitialized()) {
            FontRecord fontRecord = FontRegistry.getInstance().findFont(font.getName(), font.getStyle());
            if (fontRecord != null) {
                return FontFallback.create(
                        new FontSpec(
                                font.getSize(),
                                GeometryConverter.identity(font.getStyle()),
                                fontRecord),
                        mode.getValue());
            }
        }

        // Last step: the default family with the requested metrics, so a font object comes back
        // whenever no earlier step throws.
        return new TextFont(
                FontDefaults.getInstance().getDefaultFamily(),
                font.getSize(),
                font.getStyle(),
                font.getUnit(),
                (byte) font.getCharacterSet()
        );
    }

    /**
     * Forces a rescan with allFonts false. The in-memory index is kept, so only files not yet
     * indexed are parsed, and the name and flag maps are rebuilt.
     */
    public void releaseResources() {
        initialized = false;
        loadFontFiles(false);
    }

    /**
     * Order matters: cleanTempFonts removes copies left from earlier runs before anything is
     * copied, and loadFontIndex creates the maps that the first scan fills.
     */
    private void initializeCaches() {
        tempFileTracker = new TempFontFileTracker();

        cleanTempFonts();
        loadFontIndex();
    }

    /**
     * Gathers every font file under the directories, parses files not yet in fontFileIndex, drops
     * entries whose files were not found, and writes the index back only when something changed.
     */
    private void indexFontFiles(String[] fontDirectories) {

        boolean hasChanges = false;
        ObjectList<FontInfo> fontsInFile = new ObjectList<FontInfo>();
        ObjectList<String> sourceFontFiles = new ObjectList<String>();

        for (String directoryPath : fontDirectories) {
            collectFontFiles(directoryPath, sourceFontFiles);
        }

        TrueTypeReader trueTypeFileReader = new TrueTypeReader();
        for (String fontFile : sourceFontFiles) {
            // Files already indexed are never parsed again, even if their contents changed,
            // because the index is keyed only by path.
            if (fontFileIndex.containsKey(fontFile))
                continue;

            if (FileUtil.fileExists(fontFile) == false)
                continue;

            // A read that throws one of the default exception types gives null, and the file is
            // skipped.
            byte[] fileBytes = ExceptionGuard.callGuarded(new ExceptionGuard.ThrowingSupplier<byte[]>() {
                public byte[] readBytes() {
                    return FileUtil.readAllBytes(fontFile);
                }

                @Override
                public byte[] call() {
                    return readBytes();
                }
            }, ExceptionGuard.defaultExceptionTypes, null, null);

            if (fileBytes == null || fileBytes.length == 0)
                continue;

            try {
                // Only records tagged "name" are kept. A collection file can hold several of them,
                // so a single path can map to several faces.
                for (TrueTypeTable table : trueTypeFileReader.read(fileBytes)) {
                    for (TrueTypeRecord record : table.entries) {
                        if ("name".equals(record.getTag())) {
                            NameRecord nameRecord = TypeHelper.asType(record, NameRecord.class);
                            if (nameRecord != null) {
                                // A face missing any of the three names is left out; if none
                                // remain, the file is not indexed.
                                if (StringHelper.isNullOrEmpty(nameRecord.getFullName())
                                        || StringHelper.isNullOrEmpty(nameRecord.getSubfamilyName())
                                        || StringHelper.isNullOrEmpty(nameRecord.getPostScriptName())) {
                                    continue;
                                }

                                fontsInFile.addItem(new FontInfo(TypeHelper.asType(record, NameRecord.class)));
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                // A parse failure is only logged. Faces gathered before the failure are still
                // stored for that file below.
                ErrorLog.log("Error while load the font file: " + fontFile);
            }
            // fontsInFile is reused for every file and cleared after each store. Files with no
            // usable face are not stored, so every scan reads and parses them again.
            if (fontsInFile.size() > 0) {
                fontFileIndex.put(fontFile,fontsInFile.toArray(new FontInfo[0]));
                fontsInFile.clear();

                if (!hasChanges) {
                    hasChanges = true;
                }
            }
        }

        // The purge is evaluated first in this condition, so it runs on every scan even when new
        // files were already added.
        if (purgeMissingFiles(sourceFontFiles) && !hasChanges) {
            hasChanges = true;
        }
        if (hasChanges)
            saveFontIndex();
    }

    /**
     * Drops index entries whose path is not in this scan's file list. Because that list covers
     * only the directories scanned now, entries from folders outside this scan are dropped as
     * well. For each dropped face, its style flag is removed if one is recorded. Otherwise the
     * face's family, if loadable, is added to loadedFonts and then released. Returns true when any
     * entry was dropped.
     */
    private boolean purgeMissingFiles(ObjectList<String> sourceFontFiles) {
        boolean hasChanges = false;
        // Keys are collected first and removed afterwards, because removing from a HashMap while
        // iterating its entry set would throw ConcurrentModificationException.
        List<String> missingFonts = new ArrayList<String>();
        for (Map.Entry<String, FontInfo[]> entry : fontFileIndex.entrySet()) {
            String key = entry.getKey();
            if (!sourceFontFiles.containsItem(key)) {
                hasChanges = true;
                missingFonts.add(key);
            }
        }
        for (String fontFileName : missingFonts) {
            for (final FontInfo fontInfo : fontFileIndex.get(fontFileName)) {
                final String familyName = fontInfo.getFamilyName();
                final int styleFlag = fontInfo.getWeight();

                if (hasStyleFlag(familyName, styleFlag)) {
                    fontStyleFlags.get_Item(familyName).removeFlag(styleFlag);
                } else {
                    // An ObjectDisposedException raised by this lookup is swallowed, and the purge
                    // goes on.
                    ExceptionGuard.runGuarded(new ExceptionGuard.ThrowingAction() {
                        @Override
                        public void run() {
                            FontFamily fontFamily = FontCache.this.findFontByNameAndStyle(familyName, styleFlag);
                            if (fontFamily != null) {
                                FontCache.this.loadedFonts.addItem(fontInfo.getFamilyName(), fontInfo);
                                fontFamily.release();
                            }
                        }
                    }, new Class[]{ObjectDisposedException.class }, null);
                }
            }
            fontFileIndex.remove(fontFileName);
        }

        return hasChanges;
    }

    /**
     * Creates empty flag and name maps, then loads the index from the fallback file if it exists,
     * else from the primary file, else starts with an empty map.
     */
    private void loadFontIndex() {
        fontStyleFlags = new Dictionary<String, ArrayRecord>();
        fontsByName = new Dictionary<String, FontInfo>();

        if (FileUtil.fileExists(fallbackCacheFilePath))
            fontFileIndex = readFontIndex(fallbackCacheFilePath);
        else if (FileUtil.fileExists(cacheFilePath))
            fontFileIndex = readFontIndex(cacheFilePath);
        else
            fontFileIndex = new HashMap<String, FontInfo[]>();
    }

    /**
     * Deserializes the index map. If any of the combined exception types is raised, the recovery
     * action deletes the index file and the empty result map is returned, so the next save
     * rebuilds it from a fresh scan.
     */
    private static HashMap<String, FontInfo[]> readFontIndex(final String indexFile) {
        final HashMap<String, FontInfo[]> result = new HashMap<String, FontInfo[]>();

        Class[] ownTypes = {ArgumentException.class, InvocationTargetException.class, SerializationException.class, ClassCastException.class};
        Class[][] exceptionTypes = {ownTypes};
        // After the resize, exceptionTypes[0] must be an array of length 4 plus the number of
        // default types. The four own types keep positions 0 to 3, and the copy below fills the
        // remaining positions with the default types.
        ArrayHelper.resize(exceptionTypes, ExceptionGuard.defaultExceptionTypes.length + ownTypes.length);
        Class[] combined = exceptionTypes[0];
        System.arraycopy(ExceptionGuard.defaultExceptionTypes, 0, combined, ownTypes.length, ExceptionGuard.defaultExceptionTypes.length);

        return ExceptionGuard.callGuarded(new ExceptionGuard.ThrowingSupplier<HashMap<String, FontInfo[]>>() {
            public HashMap<String, FontInfo[]> readIndex() {
                if (FileUtil.fileExists(indexFile)) {
                    FileStream stream = new FileStream(indexFile, 3);
                    try {
                        // Every class named in the stream is checked before it is loaded. A
                        // rejected name raises InvalidClassException, an IOException, which
                        // becomes a SerializationException and leads to the file being deleted.
                        ObjectInputStream objectInputStream = new ObjectInputStream(stream.toInputStream()) {
                            @Override
                            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                                if (!isIndexClass(desc.getName()))
                                    throw new InvalidClassException(desc.getName(), "Unexpected type in font index");
                                return super.resolveClass(desc);
                            }
                        };
                        return (HashMap<String, FontInfo[]>) objectInputStream.readObject();
                    } catch (IOException e) {
                        throw new SerializationException(e.getMessage());
                    } catch (ClassNotFoundException e) {
                        throw new SerializationException(e.getMessage());
                    } finally {
                        // The stream is disposed whether reading succeeds or throws.
                        stream.dispose();
                    }
                }
                // Reached only when the file disappeared after the caller checked it, giving an
                // empty index.
                return result;
            }

            @Override
            public HashMap<String, FontInfo[]> call() {
                return readIndex();
            }
        }, combined, new ExceptionGuard.ThrowingAction() {
            @Override
            public void run() {
                deleteFontIndex(indexFile);
            }
        }, result);
    }

    /**
     * Strips leading array brackets and the L...; wrapper before checking. For example,
     * "[Ljava.lang.String;" becomes "java.lang.String", and "[I" becomes "I", a single-letter
     * primitive array element, which is accepted. Classes in FontInfo's package are accepted by
     * prefix, and other classes only if they appear in the fixed list.
     */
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
     * Failures of the default exception types are swallowed, so a locked or already-removed file
     * does not break the read path.
     */
    private static void deleteFontIndex(final String indexFile) {
        ExceptionGuard.runGuarded(new ExceptionGuard.ThrowingAction() {
            @Override
            public void run() {
                if (FileUtil.fileExists(indexFile)) {
                    FileUtil.deleteFile(indexFile);
                }
            }
        }, ExceptionGuard.defaultExceptionTypes, null);
    }

    /**
     * Style flags are refreshed first because the flag check below depends on them. Each face is
     * keyed by PostScript name, and the first occurrence wins; the HashMap iteration order decides
     * which file that is. A face is accepted if the default source supports its family and weight
     * or if its file can be installed; otherwise it is passed to chooseFontsByName.
     */
    private void rebuildFontMap() {

        fontStyleFlags.clear();
        registerStyleFlags();
        fontsByName.clear();

        ObjectList<FontInfo> unresolvedFonts = new ObjectList<FontInfo>();
        for (Map.Entry<String, FontInfo[]> entry : fontFileIndex.entrySet()) {
            for (FontInfo fontInfo : entry.getValue()) {
                if (!fontsByName.containsKey(fontInfo.getPostScriptName())) {
                    if (hasStyleFlag(fontInfo.getFamilyName(), fontInfo.getWeight()) ||
                            tryInstallFont(entry.getKey(), fontInfo.getFamilyName(), fontInfo.getWeight()))
                        fontsByName.addItem(fontInfo.getPostScriptName(), fontInfo);
                    else
                        unresolvedFonts.addItem(fontInfo);
                }
            }
        }

        chooseFontsByName(unresolvedFonts);
    }

    /**
     * For each face that could not be loaded, collects the accepted faces of the same family whose
     * weight differs and is 0 or 1. It then maps the face's PostScript name to one of them,
     * preferring weight 0. Example: an unloadable face "A-x" of weight 3, with accepted faces of
     * weight 1 and weight 0 in family A, maps to the weight-0 face.
     */
    private void chooseFontsByName(ObjectList<FontInfo> unresolvedFonts) {
        Dictionary.ValueCollection fontItems = fontsByName.getValues();

        Dictionary<FontInfo, ObjectList<FontInfo>> regularFonts = new Dictionary<FontInfo, ObjectList<FontInfo>>();

        for (Object value : fontItems) {
            FontInfo fontItem = (FontInfo) value;
            for (FontInfo unresolvedFont : unresolvedFonts) {
                String fontFamilyName = fontItem.getFamilyName();
                String unresolvedFontFamilyName = unresolvedFont.getFamilyName();

                if (StringHelper.equals(fontFamilyName, unresolvedFontFamilyName)) {
                    int fontItemWeight = fontItem.getWeight();

                    if (unresolvedFont.getWeight() != fontItemWeight) {
                        if (fontItemWeight == 1 || fontItemWeight == 0) {
                            // Faces with no same-family candidate get no entry and stay missing
                            // from fontsByName.
                            if (regularFonts.containsKey(unresolvedFont) == false) {
                                regularFonts.addItem(unresolvedFont, new ObjectList<FontInfo>());
                            }
                            regularFonts.get_Item(unresolvedFont).addItem(fontItem);
                        }
                    }
                }
            }
        }

        for (DictionaryEntry<FontInfo, ObjectList<FontInfo>> item : regularFonts) {
            FontInfo bestRegular = null;

            FontInfo unresolvedFontItem = item.getKey();
            ObjectList<FontInfo> fonts = item.getValue();

            for (FontInfo fontInfo : fonts) {
                if (fontInfo.getWeight() == 0) {
                    bestRegular = fontInfo;
                    break;
                }
            }

            // With no weight-0 candidate, the first one collected, which is then of weight 1, is
            // used.
            if (bestRegular == null && fonts.size() > 0) {
                bestRegular = fonts.get_Item(0);
            }

            if (bestRegular != null) {
                fontsByName.addItem(unresolvedFontItem.getPostScriptName(), bestRegular);
            }
        }
    }

    /**
     * Returns true if the family and style are already loadable. Otherwise it copies the file into
     * the temp folder as "<family>-<style label><extension>", registers the copy and looks again.
     * A FileNotFoundException, a default exception type or any RuntimeException inside gives
     * false, and the recovery action does nothing.
     */
    private boolean tryInstallFont(final String fontFile, final String fontName, final int style) {
        Class<?>[] types = new Class<?>[ExceptionGuard.defaultExceptionTypes.length + 1];
        types[0] = FileNotFoundException.class;
        System.arraycopy(ExceptionGuard.defaultExceptionTypes, 0, types, 1, ExceptionGuard.defaultExceptionTypes.length);

        return ExceptionGuard.callGuarded(new ExceptionGuard.ThrowingSupplier<Boolean>() {
            public Boolean installFont() {
                FontFamily fontFamily = findFontByNameAndStyle(fontName, style);
                if (fontFamily == null) {
                    try {
                        String tempFontFileName = StringHelper.concat(new String[]{
                                fontName, "-",
                                LabelSize.toString(LabelSize.class, style), FontUtils.getExtension(fontFile)});

                        String installedFontFile = FontUtils.combinePath(tempFontsFolder, tempFontFileName);

                        // Copy the font file if no copy exists yet or its size differs.
                        if (isStale(installedFontFile, fontFile)) {
                            Debug.writeLine(StringHelper.concat(new String[]{"TryInstallFontFile: font file: ", fontFile}));
                            installedFontFile = uniqueFileName(installedFontFile);
                            FileUtil.copyFile(fontFile, installedFontFile, true);
                        }
                        // The path is registered whether the copy is new or reused; the tracker
                        // ignores duplicates.
                        tempFileTracker.addPath(installedFontFile);
                        fontFamily = findFontByNameAndStyle(fontName, style);
                    } catch (RuntimeException ex) {
                        return false;
                    }
                }
                return fontFamily != null;
            }

            @Override
            public Boolean call() {
                return installFont();
            }
        }, types, new ExceptionGuard.ThrowingAction() {
            @Override
            public void run() {
            }
        }, false);
    }

    /**
     * A copy counts as stale when it is missing or its byte length differs from the source. A copy
     * of equal size but different content is treated as current.
     */
    private static boolean isStale(String tempFontFileName, String fontFile) {

        File tempFontFile = new File(tempFontFileName);
        if (tempFontFile.exists() == false)
            return true;

        File originalFontFile = new File(fontFile);
        return tempFontFile.length() != originalFontFile.length();
    }

    /**
     * Returns the path unchanged if it is free. Otherwise it tries the base name with 0 to 254
     * inserted before the extension, so a taken "F-x.ttf" becomes "F-x0.ttf", then "F-x1.ttf". If
     * all 255 are taken, the original path is returned.
     */
    private static String uniqueFileName(String fullPath) {
        if (new File(fullPath).exists() == false)
            return fullPath;

        final String basePath = FontUtils.getDirectoryName(fullPath);
        final String fileName = FontUtils.getFileNameWithoutExtension(fullPath);
        final String ext = FontUtils.getExtension(fullPath);

        for (int i = 0; i < 255; i++) {
            String result = StringHelper.concat(new Object[]{basePath, File.separator, fileName, i, ext});
            if (FileUtil.fileExists(result) == false)
                return result;
        }
        return fullPath;
    }

    /**
     * First loads any newly registered temp files, then returns the first family whose name
     * matches exactly and supports the style, skipping names recorded in loadedFonts. Returns null
     * when none matches.
     */
    private FontFamily findFontByNameAndStyle(String fontName, int style) {

        FontFamily[] fonts = tempFileTracker.loadFonts();

        FontFamily fontFamily = null;
        for (FontFamily font : fonts) {
            if (font == null)
                continue;
            if (StringHelper.equals(font.getName(), fontName) == false)
                continue;
            if (font.isSupported(GeometryConverter.identity(style)) == false)
                continue;
            if (loadedFonts.containsKey(fontName)) {
                continue;
            }
            fontFamily = font;
            break;
        }
        return fontFamily;
    }

    /**
     * For OS type 1, the tracker is disposed and replaced, which deletes its copies, so only files
     * registered below are searched. On other systems, families already loaded are searched first.
     * The result is kept only if its name matches and it supports the requested style.
     */
    private FontFamily resolveFontEntry(String fontName, int style) {

        FontFamily fontFamily = null;
        if (FontLoader.getOsType() == 1) {
            tempFileTracker.dispose();
            tempFileTracker = new TempFontFileTracker();
        } else {
            fontFamily = findFontByName(fontName);
        }

        if (fontFamily == null) {
            registerFontFiles(fontName, style);
            fontFamily = findFontByName(fontName);
        }

        if (fontFamily != null &&
                StringHelper.equals(fontFamily.getName(), fontName)
                && fontFamily.isSupported(style)) {
            return fontFamily;
        }

        return null;
    }

    /**
     * Matches on name alone. The style check is left to resolveFontEntry.
     */
    private FontFamily findFontByName(String fontName) {
        FontFamily[] sysFonts = tempFileTracker.loadFonts();
        FontFamily rv = null;
        for (FontFamily sf : sysFonts) {
            if (sf == null)
                continue;
            if (StringHelper.equals(sf.getName(), fontName)) {
                rv = sf;
                break;
            }
        }
        return rv;
    }

    /**
     * Makes sure each indexed face of the family has an up-to-date temp copy. On other systems
     * every copy is registered with the tracker. For OS type 1 only one copy is registered: the
     * one whose weight equals the requested style, or else the last one seen.
     */
    private void registerFontFiles(String fontName, int style) {

        boolean isLinux = FontLoader.getOsType() == 1;

        HashMap<String, FontInfo[]> fontFileIndexCache = fontFileIndex;
        ResourceMap<String, Integer> tmpFontFilePathDictionary = new ResourceMap<String, Integer>();

        for (Map.Entry<String, FontInfo[]> pair : fontFileIndexCache.entrySet()) {
            FontInfo[] fonts = pair.getValue();
            String path = pair.getKey();

            String fontFileExtension = FontUtils.getExtension(path);

            for (FontInfo fi : fonts) {
                if (!StringHelper.equals(fi.getFamilyName(), fontName))
                    continue;

                String tempFontName = StringHelper.concat(new String[]{
                        fi.getFamilyName(), "-",
                        LabelSize.toString(LabelSize.class, fi.getWeight()), fontFileExtension});

                String tempFontFileName = FontUtils.combinePath(tempFontsFolder, tempFontName);
                // Same staleness and naming rules as in tryInstallFont, so both methods reuse the
                // copies each other made.
                if (isStale(tempFontFileName, path)) {
                    Debug.writeLine(StringHelper.concat(new String[]{"AddPrivateFont: font file: ", path}));

                    tempFontFileName = uniqueFileName(tempFontFileName);
                    FileUtil.copyFile(path, tempFontFileName, true);

                }
                if (isLinux) {
                    tmpFontFilePathDictionary.put(tempFontFileName, fi.getWeight());
                } else {
                    tempFileTracker.addPath(tempFontFileName);
                }
            }
        }

        if (isLinux == true) {
            boolean found = false;
            String indexItemKey = StringHelper.EMPTY;

            // The first path whose recorded weight equals the requested style wins; the order
            // follows the map's iteration order.
            for (ResourceMap.Pair<String, Integer> item : tmpFontFilePathDictionary) {
                indexItemKey = item.getKey();

                int indexItemValueStyle = item.getValue();
                if (style == indexItemValueStyle) {
                    tempFileTracker.addPath(item.getKey());
                    found = true;
                    break;
                }
            }

            // No file with the requested style: use the last file seen, if it exists
            if (found == false) {
                // The last key iterated is registered only if that file exists, so an empty map
                // registers nothing.
                if (FileUtil.fileExists(indexItemKey)) {
                    tempFileTracker.addPath(indexItemKey);
                }
            }
        }
    }

    /**
     * Empties the temp folder when it exists, ignoring runtime failures so that files still in use
     * do not stop construction, and then makes sure the folder exists before anything is copied
     * into it.
     */
    private static void cleanTempFonts() {
        DirectoryInfo di = new DirectoryInfo(tempFontsFolder);
        if (di.exists())
            try {
                di.deleteContents(true);
            } catch (RuntimeException e) {
            }

        di.create();
    }

    /**
     * Records, for every family the default source lists, which of the style values 0, 1, 2, 3, 8
     * and 4 it supports. A runtime failure partway through keeps the flags added so far, and the
     * source is disposed in every case.
     */
    private void registerStyleFlags() {
        DefaultFontSource source = new DefaultFontSource();
        try {
            for (FontFamily fontFamily : source.getFonts()) {
                if (fontFamily.isSupported(0))
                    addStyleFlag(fontFamily.getName(), 0);
                if (fontFamily.isSupported(1))
                    addStyleFlag(fontFamily.getName(), 1);
                if (fontFamily.isSupported(2))
                    addStyleFlag(fontFamily.getName(), 2);
                if (fontFamily.isSupported(3))
                    addStyleFlag(fontFamily.getName(), 3);
                if (fontFamily.isSupported(8))
                    addStyleFlag(fontFamily.getName(), 8);
                if (fontFamily.isSupported(4))
                    addStyleFlag(fontFamily.getName(), 4);
            }
        } catch (RuntimeException e) {
            // Ignore
        } finally {
            source.dispose();
        }
    }

    /**
     * Creates the family's record on its first flag and never adds the same flag twice.
     */
    private void addStyleFlag(String key, int flag) {
        if (fontStyleFlags.containsKey(key) == false)
            fontStyleFlags.addItem(key, new ArrayRecord(5));

        ArrayRecord flags = fontStyleFlags.get_Item(key);
        if (flags.hasFlag(flag) == false)
            flags.addFlag(flag);
    }

    /**
     * Returns false for a family with no record, so callers need no separate containsKey check.
     */
    private boolean hasStyleFlag(String key, int flag) {
        return (fontStyleFlags.containsKey(key) && fontStyleFlags.get_Item(key).hasFlag(flag));
    }

    /**
     * Opens the primary cache path, or the fallback if that fails; if both fail, nothing is
     * written and no error is raised. An IOException during serialization is rethrown as the
     * library's IOException after the stream is disposed.
     */
    private void saveFontIndex() {
        FileStream cacheFileStream = ExceptionGuard.callGuarded(new ExceptionGuard.ThrowingSupplier<FileStream>() {
            public FileStream openCacheFile() {
                return new FileStream(cacheFilePath, 4, 3);
            }

            @Override
            public FileStream call() {
                return openCacheFile();
            }
        }, ExceptionGuard.defaultExceptionTypes, null, null);

        if (cacheFileStream == null) {
            cacheFileStream = ExceptionGuard.callGuarded(new ExceptionGuard.ThrowingSupplier<FileStream>() {
                public FileStream openFallbackFile() {
                    return new FileStream(fallbackCacheFilePath, 4, 3);
                }

                @Override
                public FileStream call() {
                    return openFallbackFile();
                }
            }, ExceptionGuard.defaultExceptionTypes, null, null);
        }

        if (cacheFileStream != null) {
            try {
                ObjectOutputStream objectOutputStream = new ObjectOutputStream(cacheFileStream.toOutputStream());
                objectOutputStream.writeObject(fontFileIndex);
                objectOutputStream.close();
            } catch (IOException ioException) {
                throw new com.belvovio.viewer.internal.ext.lib.imaging.internal.Exceptions.IO.IOException(ioException.getMessage(), ioException);
            } finally {
                cacheFileStream.dispose();
            }
        }
    }

    /**
     * Walks the directory depth first and collects .ttf, .otf and .ttc files; the extension is
     * lower-cased, so ".TTF" also matches. A failure of a default exception type ends the walk of
     * that directory, but files already added stay in the list.
     */
    private static void collectFontFiles(final String directory, final ObjectList<String> fontsFile) {
        if (Directories.exists(directory)) {
            ExceptionGuard.runGuarded(new ExceptionGuard.ThrowingAction() {
                @Override
                public void run() {
                    DirectoryInfo dirInfo = new DirectoryInfo(directory);
                    for (FileInfo fileInfo : dirInfo.getFiles()) {
                        String extension = fileInfo.getExtension().toLowerCase();

                        if (extension.equals(".ttf") || extension.equals(".otf") || extension.equals(".ttc")) {
                            fontsFile.addItem(fileInfo.getFullPath());
                        }
                    }

                    for (DirectoryInfo di : dirInfo.getDirectories()) {
                        collectFontFiles(di.getFullPath(), fontsFile);
                    }
                }
            }, ExceptionGuard.defaultExceptionTypes, null);
        }
    }

    /**
     * The tracker goes first so the copied font files are released and deleted before the base
     * class finishes its cleanup.
     */
    @Override
    protected void releaseManagedResources() {
        tempFileTracker.dispose();

        super.releaseManagedResources();
    }

    /**
     * Keeps an ordered list of temp font paths without duplicates. loadedCount is the index of the
     * last path already handed to the font store, and it starts at -1 because nothing is loaded
     * yet.
     */
    private static final class TempFontFileTracker implements Releasable {
        private final FontFileStore fontFileStore = new FontFileStore();
        private final ObjectList<String> paths = new ObjectList<String>(10);
        private int loadedCount = -1;

        public void addPath(String path) {
            if (paths.contains(path))
                return;

            paths.add(path);
        }

        /**
         * The store is disposed before the files are deleted. Files that cannot be deleted now are
         * scheduled for deletion when the JVM exits. The path list is not cleared, so
         * resolveFontEntry builds a new tracker rather than reusing this one.
         */
        @Override
        public void dispose() {
            fontFileStore.dispose();
            for (String path : paths) {
                File file = new File(path);
                if (file.exists() && file.delete() == false)
                    file.deleteOnExit();
            }
        }

        /**
         * Adds only paths not yet handed to the store. For example, with loadedCount 1 and three
         * paths, only index 2 is added and loadedCount becomes 2. It then returns every family the
         * store holds.
         */
        public FontFamily[] loadFonts() {
            for (int i = loadedCount + 1; i < paths.size(); i++) {
                fontFileStore.addFontFile(paths.get(i));
                loadedCount++;
            }
            return fontFileStore.getFonts();
        }
    }
}
