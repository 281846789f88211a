/*
 * Static tables that turn the integer codes used by the rendering classes into PDF name tokens.
 * They cover page boxes, page modes, page layouts and form field types. The static initializer
 * fills them once, before any lookup can run.
 */
package com.belvovio.viewer.internal.c.a.n.internal.rendering2;

import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;

import java.util.HashMap;
import java.util.Map;

public class PdfNameTables {
    private static Map<Integer, String> pageBoxNames = new HashMap();
    private static Map<Integer, String> pageModeNames = new HashMap();
    private static Map<Integer, String> pageLayoutNames = new HashMap();
    private static Map<Integer, String> fieldTypeNames = new HashMap();

    static {
        initPageBoxNames();
        initPageModeNames();
        initPageLayoutNames();
        initFieldTypeNames();
    }

    /**
     * A code missing from the map throws ArgumentException instead of returning null. For example,
     * pageModeName(5) throws because page modes only cover 0 to 4.
     */
    private static <TKey, TValue> TValue lookup(Map<TKey, TValue> map, TKey key) {
        if (!map.containsKey(key)) {
            throw new ArgumentException("sourceValue");
        } else {
            return map.get(key);
        }
    }

    public static String pageBoxName(int index) {
        return lookup(pageBoxNames, index);
    }

    public static String pageModeName(int index) {
        return lookup(pageModeNames, index);
    }

    public static String pageLayoutName(int index) {
        return lookup(pageLayoutNames, index);
    }

    public static String fieldTypeName(int index) {
        return lookup(fieldTypeNames, index);
    }

    private static void initPageBoxNames() {
        // Codes run from 0 to 4, with 3 mapped to /TrimBox and 4 to /ArtBox.
        pageBoxNames.put(0, "/MediaBox");
        pageBoxNames.put(1, "/CropBox");
        pageBoxNames.put(2, "/BleedBox");
        pageBoxNames.put(4, "/ArtBox");
        pageBoxNames.put(3, "/TrimBox");
    }

    private static void initPageModeNames() {
        // Catalog relies on 0 meaning /UseNone and 3 meaning /FullScreen. It omits /PageMode for 0
        // and turns on full-screen viewer preferences for 3.
        pageModeNames.put(3, "/FullScreen");
        pageModeNames.put(0, "/UseNone");
        pageModeNames.put(4, "/UseOC");
        pageModeNames.put(1, "/UseOutlines");
        pageModeNames.put(2, "/UseThumbs");
    }

    private static void initPageLayoutNames() {
        // Code 0 is /SinglePage, which Catalog treats as the default and does not write.
        pageLayoutNames.put(1, "/OneColumn");
        pageLayoutNames.put(0, "/SinglePage");
        pageLayoutNames.put(2, "/TwoColumnLeft");
        pageLayoutNames.put(3, "/TwoColumnRight");
        pageLayoutNames.put(4, "/TwoPageLeft");
        pageLayoutNames.put(5, "/TwoPageRight");
    }

    private static void initFieldTypeNames() {
        // Codes run from 0 to 3. Lookups go by key, so insertion order does not matter.
        fieldTypeNames.put(0, "/Btn");
        fieldTypeNames.put(2, "/Ch");
        fieldTypeNames.put(3, "/Sig");
        fieldTypeNames.put(1, "/Tx");
    }
}
