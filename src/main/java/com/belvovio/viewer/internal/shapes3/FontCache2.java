/*
 * Keeps a process-wide cache of font families, keyed either by keys returned from
 * FontCache.getFontsInFolder for registered folders or by raw font bytes, and answers lookups by
 * family name. Folder registration and byte registration each go through a private method that
 * fills one of the two static dictionaries under cacheLock. Folder registration also pushes new
 * folders to the FontRegistry2 singleton and bumps the TextRunCache version, while byte
 * registration hands new data to TextRunCache. findFont and hasFont search the name-keyed
 * dictionary first and fall back to the byte-keyed one. clearCache empties FontCache, both
 * dictionaries and the registry together.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.drawing8.FontFamily2;
import com.belvovio.viewer.internal.c.a.s.c.c.FontCache;
import com.belvovio.viewer.internal.c.a.s.c.c.FontRegistry2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.DirectoryUtils;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.c.a.s.c.shapes3.FontNameMapper;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Iterator;

/**
 * Provides font caching capabilities across different drawing contexts.
 * 
 */
public final class FontCache2 {

    /**
     * Guards both dictionaries; the methods that fill, clear or search them synchronize on it.
     */
    private static final Object cacheLock = new Object();
    /**
     * Family lists per key from FontCache.getFontsInFolder; the first list stored under a key is
     * kept, and later lists for the same key are ignored.
     */
    private static final Dictionary2<String, ItemList<FontFamily2>> fontsByName = new Dictionary2<String, ItemList<FontFamily2>>();
    /**
     * Family lists per registered font byte array; the array itself is the key, and
     * getCachedFontData hands out clones of it.
     */
    private static final Dictionary2<byte[], ItemList<FontFamily2>> fontsByData = new Dictionary2<byte[], ItemList<FontFamily2>>();

    /**
     * Loads fonts from the specified folders and caches them.
     * 
     * @param fontsFolders
     *            Array of directory paths containing font files to be loaded and cached.
     */
    public static void loadFontsFromNames(String[] fontsFolders) {
        // A null array is ignored; otherwise each entry is considered, though registerFontNames
        // loads only some of them.
        if (fontsFolders == null)
            return;

        registerFontNames(fontsFolders);
    }

    /**
     * Registers font data from a byte array and caches it.
     * 
     * @param fontData
     *            Binary font data as byte array.
     */
    public static void registerFontData(byte[] fontData) {
        if (fontData == null) {
            return;
        }

        // The first four bytes are decoded with the default encoding and compared to "OTTO". Data
        // that starts that way is passed through FontNameMapper.convertBytes first, and the
        // converted array becomes the cache key.
        String format = Encoding3.getDefault().getString(fontData, 0, 4);
        if ("OTTO".equals(format)) {
            fontData = FontNameMapper.convertBytes(fontData);
        }

        cacheFontData(fontData);
    }

    /**
     * Gets array of all currently loaded and registered font directory paths.
     * 
     * @return Array of font directory paths currently in the global font registry.
     */
    public static String[] getCachedFontNames() {
        // Returns the folder paths held by the FontRegistry2 singleton rather than family names;
        // registerFontNames uses them to skip folders that are already registered.
        FontRegistry2 fontRegistry = FontRegistry2.getInstance();
        return fontRegistry.getFontsFolders();
    }

    /**
     * Clears all cached font data from memory and the global font registry.
     */
    public static void clearCache() {
        // FontCache and the local dictionaries are cleared under the lock; the registry reset and
        // the TextRunCache version bump follow outside it.
        synchronized (cacheLock) {
            FontCache.clear();
            fontsByName.clear();
            fontsByData.clear();
        }

        FontRegistry2 fontRegistry = FontRegistry2.getInstance();
        fontRegistry.clearCache();
        TextRunCache.incrementVersion();
    }

    private static void registerFontNames(String[] fontsFolders) {
        synchronized (cacheLock) {
            // Used as a set of normalized paths already known to the registry.
            Dictionary2<String, String> existingFolders = new Dictionary2<String, String>();
            ItemList<String> paths = new ItemList<String>();

            try {
                String[] cachedFontNames = getCachedFontNames();
                for (String cachedFolder : cachedFontNames) {
                    String name = CommonUtil.normalizePath(cachedFolder);
                    // A registry entry that is exactly "fonts" is stored under that text rather
                    // than its normalized form.
                    if ("fonts".equals(cachedFolder)) {
                        name = "fonts";
                    }
                    existingFolders.set_Item(name, name);
                }
            } catch (Exception e) {
                // If the registry can't be read, the set stays partly or fully empty, and the
                // affected folders are treated as new.
                CommonUtil.ignoreException(e);
            }

            for (String folder : fontsFolders) {
                String key = CommonUtil.normalizePath(folder);

                // A folder is loaded only when DirectoryUtils.containsSpecialChar accepts its raw
                // text and its normalized form is not already registered. The set is not updated
                // inside this loop, so a folder listed twice is loaded twice and added to paths
                // twice.
                if (DirectoryUtils.containsSpecialChar(folder) && !existingFolders.containsKey(key)) {
                    Dictionary2<String, ItemList<FontFamily2>> cachedFonts = FontCache.getFontsInFolder(key, true);
                    
                    Iterator<String> itr = cachedFonts.getKeys().enumerate();
                    try {
                        while (itr.hasNext()) {
                            String fontFile = itr.next();
                            // Keys already present keep their original family list; only unseen
                            // keys are added.
                            if (!fontsByName.containsKey(fontFile)) {
                                fontsByName.addItem(fontFile, cachedFonts.get_Item(fontFile));
                            }
                        }
                    } finally {
                        // The iterator is disposed whether or not the loop completes, but only
                        // when it implements Disposable.
                        if (TypeUtil.isAssignable(itr, Disposable.class)) {
                            ((Disposable) itr).dispose();
                        }
                    }
                    paths.addItem(key);
                }
            }

            FontRegistry2 fontRegistry = FontRegistry2.getInstance();
            // All accepted folders are registered in one call; the array is empty when no folder
            // qualified.
            fontRegistry.addFontsFolders(paths.toArray(new String[0]), true);
        }

        // Runs after the lock is released, and runs even when no folder was added.
        TextRunCache.incrementVersion();
    }

    private static void cacheFontData(byte[] fontData) {
        synchronized (cacheLock) {
            try {
                // Exceptions from loading or storing are swallowed, so data that fails to load
                // leaves the cache unchanged.
                ItemList<FontFamily2> fontFamilies = FontCache.load(fontData);

                // Data is stored and passed to TextRunCache.setFontData only when it yields at
                // least one family and the same key isn't stored yet.
                if (fontFamilies.size() > 0 && !fontsByData.containsKey(fontData)) {
                    fontsByData.addItem(fontData, fontFamilies);
                    TextRunCache.setFontData(fontData);
                }
            } catch (Exception e) {
                CommonUtil.ignoreException(e);
            }
        }
    }

    static boolean hasFont(String familyName) {
        // Throwaway holders, because only the boolean result is needed.
        String[] name = { null };
        byte[][] data = { null };

        return findFontByName(familyName, name) || findFontByData(familyName, data);
    }

    static ItemList<byte[]> getCachedFontData() {
        // Each stored array is cloned, so callers can't change the arrays used as cache keys.
        ItemList<byte[]> fontData = new ItemList<byte[]>(fontsByData.size());

        synchronized (cacheLock) {
            Iterator<KeyValuePair2<byte[], ItemList<FontFamily2>>> itr = fontsByData.enumerateEntries();
            try {
                while (itr.hasNext()) {
                    KeyValuePair2<byte[], ItemList<FontFamily2>> pair = itr.next();
                    byte[] cloned = (byte[])pair.getKey().clone();
                    fontData.addItem(cloned);
                }
            } finally {
                if (TypeUtil.isAssignable(itr, Disposable.class)) {
                    ((Disposable) itr).dispose();
                }
            }
        }

        return fontData;
    }

    static boolean findFont(String familyName, String[] name, byte[][] data) {
        // Both outputs are reset first. Because of short-circuiting, at most one is set: name[0]
        // on a name match, otherwise data[0] on a data match.
        name[0] = null;
        data[0] = null;

        return findFontByName(familyName, name) || findFontByData(familyName, data);
    }

    /**
     * Scans each stored byte array and its family list in the dictionary's enumeration order.
     * Returns true with data[0] set to the first array that holds a family whose name equals
     * familyName under StringUtil.equals; with no match, data[0] is set to null.
     */
    static boolean findFontByData(String familyName, byte[][] data) {
        synchronized (cacheLock) {
            Iterator<byte[]> itr = fontsByData.getKeys().enumerate();
            try {
                while (itr.hasNext()) {
                    byte[] fontData = itr.next();

                    Iterator<FontFamily2> iterator = fontsByData.get_Item(fontData).enumerateItems();
                    try {
                        while (iterator.hasNext()) {
                            FontFamily2 family = iterator.next();
                            if (StringUtil.equals(family.getFamilyName(), familyName)) {
                                data[0] = fontData;
                                // Returning from inside the loops still runs both finally blocks,
                                // so both iterators are disposed.
                                return true;
                            }
                        }
                    } finally {
                        if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                            ((Disposable) iterator).dispose();
                        }
                    }
                }
            } finally {
                if (TypeUtil.isAssignable(itr, Disposable.class)) {
                    ((Disposable) itr).dispose();
                }
            }
        }

        data[0] = null;
        return false;
    }

    /**
     * Performs the same search as findFontByData but over the name-keyed dictionary, reporting the
     * matching key in name[0].
     */
    static boolean findFontByName(String familyName, String[] name) {
        synchronized (cacheLock) {
            Iterator<String> itr = fontsByName.getKeys().enumerate();
            try {
                while (itr.hasNext()) {
                    String fontName = itr.next();

                    Iterator<FontFamily2> iterator = fontsByName.get_Item(fontName).enumerateItems();
                    try {
                        while (iterator.hasNext()) {
                            FontFamily2 family = iterator.next();
                            if (StringUtil.equals(family.getFamilyName(), familyName)) {
                                name[0] = fontName;
                                return true;
                            }
                        }
                    } finally {
                        if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                            ((Disposable) iterator).dispose();
                        }
                    }
                }
            } finally {
                if (TypeUtil.isAssignable(itr, Disposable.class)) {
                    ((Disposable) itr).dispose();
                }
            }
        }

        name[0] = null;
        return false;
    }
}
