/*
 * Keeps process-wide caches of fonts parsed from raw byte arrays and from font files, and reports
 * which font families each load adds. load hashes the bytes with SHA-512 and adds them to one
 * shared FontSet. getFonts reads a file into its own FontSet, reuses a cached set whose font store
 * matches, and keys the result by normalized path. Both take a snapshot of the fonts before the
 * add, compare it with the fonts after, and cache only non-empty results. findFont later searches
 * a file's cached set for a glyph, getFontsInFolder runs getFonts over a directory tree, and clear
 * disposes and empties all of this state.
 */
package com.belvovio.viewer.internal.c.a.s.c.c;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.c.a.s.b.ResourceNotFoundException;
import com.belvovio.viewer.internal.c.a.s.c.I.FontFamily2;
import com.belvovio.viewer.internal.c.a.s.c.objectcache.Handle;
import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.vendor.rendering.engine.core.fontmanagement.FontStoreComparer;
import com.belvovio.viewer.internal.c.a.s.c.sha512.Sha512Hasher;
import com.belvovio.viewer.internal.c.a.s.c.streams2.DirectoryUtils;
import com.belvovio.viewer.internal.c.a.s.c.streams2.FileStream2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.FileUtils;
import com.belvovio.viewer.internal.c.a.s.c.streams2.PathUtils2;
import com.belvovio.viewer.internal.core.imaging.shared.engine.fonts.FontSet;
import com.belvovio.viewer.internal.c.a.s.c.shapes3.FontNameMapper;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.ObjectConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

import java.util.Iterator;

/**
 * Shared font caches for the whole process. Every read or write of the four maps and of fontSet
 * happens inside a synchronized block on lock.
 */
public class CacheAwareAllocator {
    private static final Object lock = new Object();
    /**
     * Normalized file path to the FontSet built from that file; after merging, several paths can
     * hold the same FontSet instance.
     */
    private static final Dictionary2<String, FontSet> pageCaches = new Dictionary2<>();
    /**
     * Not final because clear swaps in a fresh set; fonts from every load call accumulate here.
     */
    private static FontSet fontSet = new FontSet();
    /**
     * Base64 SHA-512 of the loaded bytes to the font families those bytes added.
     */
    private static final Dictionary2<String, ItemList<FontFamily2>> fontCache = new Dictionary2<>();
    /**
     * Normalized file path to the families getFonts reported for it; empty results are never
     * stored here.
     */
    private static final Dictionary2<String, ItemList<FontFamily2>> resultCache = new Dictionary2<>();

    public static void clear() {
        synchronized (lock) {
            Iterator iterator = pageCaches.getValues().getEnumerator();

            try {
                while (iterator.hasNext()) {
                    // Each cached page set is disposed before the map itself is emptied.
                    FontSet fontSet = (FontSet) iterator.next();
                    fontSet.dispose();
                }
            } finally {
                if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }

            }

            // Maps and the shared set are reset together, so later load and getFonts calls rebuild
            // their results from empty state.
            pageCaches.clear();
            fontSet.dispose();
            fontSet = new FontSet();
            fontCache.clear();
            resultCache.clear();
        }
    }

    /**
     * Load custom fonts to internal storage.
     *
     * @param data Byte array containing font data.
     * @return List of the fonts that were added by this data.
     */
    public static ItemList<FontFamily2> load(byte[] data) {
        FontFamily2[] fontsEx;
        // The hash of the raw bytes is the cache key, so passing identical bytes again returns the
        // stored list without parsing them.
        Sha512Hasher sha512 =  Sha512Hasher.create();

        String key;
        try {
            key = ObjectConverter.toBase64String(sha512.computeHash(data));
        } finally {
            if (sha512 != null) {
                sha512.dispose();
            }

        }

        synchronized (lock) {
            // Single-element array receives the value found by tryGetValue.
            ItemList[] out = new ItemList[]{null};
            boolean success = fontCache.tryGetValue(key, out);
            ItemList fonts = out[0];
            if (success) {
                return fonts;
            } else {
                // The bytes go to the handle as a separate copy, so later changes to the caller's
                // array do not reach the font set.
                byte[] fontData = new byte[data.length];
                System.arraycopy(data, 0, fontData, 0, data.length);
                // Snapshot of the fonts held before the add, deep cloned so the diff compares
                // against the old contents.
                fontsEx = TypeUtil.convertArray(SystemArray.wrap(fontSet.getFonts()).deepClone(), FontFamily2[].class);
                Handle handle = Handle.of(fontData);
                fontSet.addFont(handle.openReader(), fontData.length);
                handle.release();
                ItemList ret = diffFonts(fontsEx, fontSet.getFonts());
                // Only non-empty results are cached; bytes that add no new family are parsed again
                // on each call.
                if (ret.size() > 0) {
                    fontCache.addItem(key, ret);
                }

                return ret;
            }
        }
    }

    public static ItemList<FontFamily2> getFonts(String page) {
        // The normalized path is the key for both resultCache and pageCaches.
        String sourceFile = PathUtils2.normalizePath(page);
        synchronized (lock) {
            if (resultCache.containsKey(sourceFile)) {
                return resultCache.get_Item(sourceFile);
            } else {
                FontFamily2[] fontsEx = new FontFamily2[0];
                FontSet fontSet;
                // A file already parsed keeps its set unchanged, so the snapshot equals the
                // current fonts and the diff is empty; for example, 4 fonts before and 4 after
                // give an empty list.
                if (pageCaches.containsKey(sourceFile)) {
                    fontSet = pageCaches.get_Item(sourceFile);
                    fontsEx = TypeUtil.convertArray(SystemArray.wrap(fontSet.getFonts()).deepClone(), FontFamily2[].class);
                } else {
                    fontSet = new FontSet();

                    try {
                        FileStream2 stream = FileUtils.openReadStream(sourceFile);

                        byte[]  fontData;
                        try {
                            // The whole file is read into one buffer sized from the stream length.
                            fontData = new byte[(int) stream.getLength()];
                            stream.read(fontData, 0, fontData.length);
                            stream.close();
                        } finally {
                            if (stream != null) {
                                stream.dispose();
                            }

                        }

                        // data starting with the "OTTO" signature is converted before it is loaded
                        if (fontData != null && "OTTO".equals(Encoding3.getDefaultEncoding().getString(fontData, 0, 4))) {
                            fontData = FontNameMapper.convertBytes(fontData);
                            Handle fontHandle = Handle.of(fontData);
                            fontSet.addFont(fontHandle.openReader(), fontData.length);
                            fontHandle.release();
                            // If a cached set has the same font store, this new set is disposed
                            // and the cached one is returned and stored under this path as well.
                            fontSet = mergeFontSet(fontSet, pageCaches);
                            pageCaches.addItem(sourceFile, fontSet);
                        } else if (fontData != null) {
                            Handle fontHandle = Handle.of(fontData);
                            fontSet.addFont(fontHandle.openReader(), fontData.length);
                            fontHandle.release();
                            fontSet = mergeFontSet(fontSet, pageCaches);
                            pageCaches.addItem(sourceFile, fontSet);
                        }
                    } catch (ResourceNotFoundException e1) {
                        // ignore reading exception
                    } catch (Exception e) {
                        // ignore reading exception
                    }
                }

                // When reading fails, both arrays are empty and the equal lengths give an empty,
                // uncached list. A newly parsed file is compared against an empty snapshot, so it
                // reports all of its fonts.
                ItemList ret = diffFonts(fontsEx, fontSet.getFonts());
                if (ret.size() > 0) {
                    resultCache.addItem(sourceFile, ret);
                }

                return ret;
            }
        }
    }

    // Reuses a cached font set with the same font store instead of the new one
    private static FontSet mergeFontSet(FontSet fontSet, Dictionary2<String, FontSet> pageCaches) {
        // The walk stops at the first match; its only caller runs it inside the lock that guards
        // pageCaches.
        Iterator iterator = pageCaches.getEnumerator();

        try {
            while (iterator.hasNext()) {
                KeyValuePair2<String, FontSet> kv = (KeyValuePair2) iterator.next();
                if (FontStoreComparer.isSameFontSet(fontSet.getFontStore(), ((FontSet) kv.getValue()).getFontStore())) {
                    fontSet.dispose();
                    fontSet = (FontSet) kv.getValue();
                    break;
                }
            }
        } catch (Exception e) {
            // If the iteration throws, the set held at that point is returned.
            return fontSet;
        } finally {
            if (iterator != null) {
                ((Dictionary2.Enumerator) iterator).dispose();
            }

        }

        return fontSet;
    }

    public static FontFamily2 findFont(FontFace t) {
        synchronized (lock) {
            // The face's path is used as given, so a set is found only when that path matches the
            // normalized key getFonts stored.
            if (!StringUtil.isEmpty(t.getFilePath()) && pageCaches.containsKey(t.getFilePath())) {
                FontFamily2 font = null;
                FontFamily2[] fonts = pageCaches.get_Item(t.getFilePath()).getFonts();
                int count = fonts.length;

                int i;
                FontFamily2 ft;
                // First pass takes the first font, in set order, that has a glyph for the
                // character.
                for (i = 0; i < count; ++i) {
                    ft = fonts[i];
                    if (ft.hasGlyph(t.getCharacter())) {
                        font = ft;
                        break;
                    }
                }

                // Second pass prefers a font with both the glyph and the requested family name; if
                // none matches, the first-pass font is kept. Example: A and B both have the glyph
                // and family B is requested, so the first pass picks A and the second picks B.
                if (font != null && !t.getFamilyName().equals(font.getFamilyName())) {
                    fonts = pageCaches.get_Item(t.getFilePath()).getFonts();
                    count = fonts.length;

                    for (i = 0; i < count; ++i) {
                        ft = fonts[i];
                        if (ft.hasGlyph(t.getCharacter()) && t.getFamilyName().equals(ft.getFamilyName())) {
                            font = ft;
                            break;
                        }
                    }
                }

                return font;
            } else {
                return null;
            }
        }
    }

    public static Dictionary2<String, ItemList<FontFamily2>> getFontsInFolder(String path, boolean includeSubdirs) {
        // Each file path maps to the list getFonts returned for it, including empty lists.
        Dictionary2<String, ItemList<FontFamily2>> fontsList = new Dictionary2<>();
        collectFonts(path, includeSubdirs, fontsList);
        return fontsList;
    }

    private static void collectFonts(String path, boolean includeSubdirs, Dictionary2<String, ItemList<FontFamily2>> fontsList) {
        String[] files = DirectoryUtils.getFiles(path);

        for (String file : files) {
            // Each file goes through getFonts, so its results are read from and added to the
            // shared caches.
            String filePath = PathUtils2.normalizePath(PathUtils2.combinePath(path, file));
            ItemList fonts = getFonts(filePath);
            // containsKey keeps the first entry when a path is seen again.
            if (fonts != null && !fontsList.containsKey(filePath)) {
                fontsList.addItem(filePath, fonts);
            }
        }

        if (includeSubdirs) {
            String[] dirs = DirectoryUtils.getDirectories(path);
            int count = dirs.length;

            for (int i = 0; i < count; ++i) {
                String dir = dirs[i];
                // Subdirectories are walked depth first into the same map, so every level collects
                // into one result.
                collectFonts(PathUtils2.combinePath(path, dir), includeSubdirs, fontsList);
            }
        }

    }

    private static ItemList<FontFamily2> diffFonts(FontFamily2[] currentFonts, FontFamily2[] fonts) {
        ItemList result = new ItemList();
        // Only counts are compared first, and equal lengths count as no change. For example, 3
        // fonts before and 3 after return an empty list unchecked, while 3 before and 5 after
        // return those among the 5 not found in the old 3.
        if (currentFonts.length == fonts.length) {
            return result;
        } else {
            int count = fonts.length;

            for (int i = 0; i < count; ++i) {
                FontFamily2 font = fonts[i];
                if (!containsFont(currentFonts, font)) {
                    result.addItem(font);
                }
            }

            return result;
        }
    }

    private static boolean containsFont(FontFamily2[] fonts, FontFamily2 font) {
        int count = fonts.length;

        for (int i = 0; i < count; ++i) {
            FontFamily2 other = fonts[i];
            // Membership is decided by FontFamily2.equals.
            if (font.equals(other)) {
                return true;
            }
        }

        return false;
    }
}
