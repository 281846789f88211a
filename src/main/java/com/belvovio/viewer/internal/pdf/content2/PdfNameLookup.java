/*
 * Translates the integer codes used for page boxes, page modes, page layouts and form field types
 * into PDF name strings. Four static maps are filled once in the static initializer. Each public
 * getter delegates to lookupOrThrow, so a code outside the mapped range raises an exception
 * instead of yielding null. For example, getPageModeName(1) returns /UseOutlines.
 */
package com.belvovio.viewer.internal.pdf.content2;

import com.belvovio.viewer.internal.core.render.layout.system.ArgumentException2;
import java.util.HashMap;
import java.util.Map;

public class PdfNameLookup {
    private static Map<Integer, String> pageBoxes = new HashMap<Integer, String>();
    private static Map<Integer, String> pageModes = new HashMap<Integer, String>();
    private static Map<Integer, String> pageLayouts = new HashMap<Integer, String>();
    private static Map<Integer, String> fieldTypes = new HashMap<Integer, String>();

    static {
        initPageBoxes();
        initPageModes();
        initPageLayouts();
        initFieldTypes();
    }

    /**
     * containsKey is checked first, so an unknown key throws ArgumentException2; no map stores a
     * null value, so get returns a name after the check.
     */
    private static <TKey, TValue> TValue lookupOrThrow(Map<TKey, TValue> map, TKey sourceValue) {
        if (!map.containsKey(sourceValue)) {
            throw new ArgumentException2("sourceValue");
        }
        return map.get(sourceValue);
    }

    public static String getPageBoxName(int pageBox) {
        return lookupOrThrow(pageBoxes, pageBox);
    }

    public static String getPageModeName(int pageMode) {
        return lookupOrThrow(pageModes, pageMode);
    }

    public static String getPageLayoutName(int pageLayout) {
        return lookupOrThrow(pageLayouts, pageLayout);
    }

    public static String getFieldTypeName(int fieldType) {
        return lookupOrThrow(fieldTypes, fieldType);
    }

    /**
     * Codes 0 to 4, where 3 maps to /TrimBox and 4 to /ArtBox; the order of the put calls has no
     * effect on a HashMap.
     */
    private static void initPageBoxes() {
        pageBoxes.put(0, "/MediaBox");
        pageBoxes.put(1, "/CropBox");
        pageBoxes.put(2, "/BleedBox");
        pageBoxes.put(4, "/ArtBox");
        pageBoxes.put(3, "/TrimBox");
    }

    /**
     * Code 3 is /FullScreen, which Catalog tests for; Catalog never looks up code 0, /UseNone,
     * because it writes no /PageMode for zero.
     */
    private static void initPageModes() {
        pageModes.put(3, "/FullScreen");
        pageModes.put(0, "/UseNone");
        pageModes.put(4, "/UseOC");
        pageModes.put(1, "/UseOutlines");
        pageModes.put(2, "/UseThumbs");
    }

    /**
     * Codes 0 to 5, so code 6 or any negative code throws.
     */
    private static void initPageLayouts() {
        pageLayouts.put(1, "/OneColumn");
        pageLayouts.put(0, "/SinglePage");
        pageLayouts.put(2, "/TwoColumnLeft");
        pageLayouts.put(3, "/TwoColumnRight");
        pageLayouts.put(4, "/TwoPageLeft");
        pageLayouts.put(5, "/TwoPageRight");
    }

    /**
     * Codes 0 to 3; any other field type code throws.
     */
    private static void initFieldTypes() {
        fieldTypes.put(0, "/Btn");
        fieldTypes.put(2, "/Ch");
        fieldTypes.put(3, "/Sig");
        fieldTypes.put(1, "/Tx");

    }
}
