/*
 * Translates integer codes into PDF name strings for page boundary boxes, page modes, page layouts
 * and form field types. The static initializer fills four static dictionaries once, and each
 * public getter looks its code up in one of them. The returned names carry the leading slash, so
 * callers can write them directly as PDF name objects.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2;

import com.belvovio.viewer.internal.c.a.pd.internal.io2.DictionaryHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class PdfNameTable {
    // -----------------------------------------------------------------------------
    // BoxName
    // -----------------------------------------------------------------------------

    private static Dictionary2<Integer, String> boxNames = new Dictionary3<Integer, String>();

    /**
     * Box codes run from 0 to 4, but the list gives ArtBox (4) before TrimBox (3). Lookup goes by
     * key, so getBoxName(3) yields "/TrimBox" whatever the listing order.
     */
    private static void initBoxNames() {
        DictionaryHelper.fillDictionary(new GenericList<DictionaryEntry2<Integer, String>>() {{
                add(new DictionaryEntry2<Integer, String>(0x0, "/MediaBox"));
                add(new DictionaryEntry2<Integer, String>(0x1, "/CropBox"));
                add(new DictionaryEntry2<Integer, String>(0x2, "/BleedBox"));
                add(new DictionaryEntry2<Integer, String>(0x4, "/ArtBox"));
                add(new DictionaryEntry2<Integer, String>(0x3, "/TrimBox"));
        }}, boxNames, null);
    }

    // -----------------------------------------------------------------------------
    // PageMode
    // -----------------------------------------------------------------------------

    private static Dictionary2<Integer, String> pageModes = new Dictionary3<Integer, String>();

    /**
     * Page mode codes are 0 /UseNone, 1 /UseOutlines, 2 /UseThumbs, 3 /FullScreen and 4 /UseOC, so
     * getPageMode(3) returns "/FullScreen".
     */
    private static void initPageModes() {
        DictionaryHelper.fillDictionary(new GenericList<DictionaryEntry2<Integer, String>>() {{
                add(new DictionaryEntry2<Integer, String>(0x3, "/FullScreen"));
                add(new DictionaryEntry2<Integer, String>(0x0, "/UseNone"));
                add(new DictionaryEntry2<Integer, String>(0x4, "/UseOC"));
                add(new DictionaryEntry2<Integer, String>(0x1, "/UseOutlines"));
                add(new DictionaryEntry2<Integer, String>(0x2, "/UseThumbs"));
        }}, pageModes, null);
    }

    // -----------------------------------------------------------------------------
    // PageLayout
    // -----------------------------------------------------------------------------

    private static Dictionary2<Integer, String> pageLayouts = new Dictionary3<Integer, String>();

    /**
     * Layout codes 0 to 5 map to /SinglePage, /OneColumn, and then the two-column and two-page
     * variants, with left before right in each pair.
     */
    private static void initPageLayouts() {
        DictionaryHelper.fillDictionary(new GenericList<DictionaryEntry2<Integer, String>>() {{
                add(new DictionaryEntry2<Integer, String>(0x1, "/OneColumn"));
                add(new DictionaryEntry2<Integer, String>(0x0, "/SinglePage"));
                add(new DictionaryEntry2<Integer, String>(0x2, "/TwoColumnLeft"));
                add(new DictionaryEntry2<Integer, String>(0x3, "/TwoColumnRight"));
                add(new DictionaryEntry2<Integer, String>(0x4, "/TwoPageLeft"));
                add(new DictionaryEntry2<Integer, String>(0x5, "/TwoPageRight"));
        }}, pageLayouts, null);
    }

    // -----------------------------------------------------------------------------
    // FieldType
    // -----------------------------------------------------------------------------

    private static Dictionary2<Integer, String> fieldTypes = new Dictionary3<Integer, String>();

    /**
     * Field type codes are 0 button, 1 text, 2 choice and 3 signature, so getFieldType(1) returns
     * "/Tx".
     */
    private static void initFieldTypes() {
        DictionaryHelper.fillDictionary(new GenericList<DictionaryEntry2<Integer, String>>() {{
                add(new DictionaryEntry2<Integer, String>(0x0, "/Btn"));
                add(new DictionaryEntry2<Integer, String>(0x2, "/Ch"));
                add(new DictionaryEntry2<Integer, String>(0x3, "/Sig"));
                add(new DictionaryEntry2<Integer, String>(0x1, "/Tx"));
        }}, fieldTypes, null);
    }

    // -----------------------------------------------------------------------------
    // Constructor
    // -----------------------------------------------------------------------------

    private PdfNameTable() {
    }

    static {
        // The dictionaries are created by field initializers placed above this block, and Java
        // runs static initializers in textual order, so they already exist when these fill calls
        // run. Moving this block above the fields would leave them null here.
        initBoxNames();
        initPageModes();
        initPageLayouts();
        initFieldTypes();
    }

    // -----------------------------------------------------------------------------
    // Public methods
    // -----------------------------------------------------------------------------

    public static String getBoxName(int box) {
        // Each getter relies on the static block having filled its dictionary, and the cast
        // narrows the helper's result to the stored name string.
        return (String) DictionaryHelper.getValue(boxNames, box);
    }

    public static String getPageMode(int mode) {
        return (String) DictionaryHelper.getValue(pageModes, mode);
    }

    public static String getPageLayout(int mode) {
        return (String) DictionaryHelper.getValue(pageLayouts, mode);
    }

    public static String getFieldType(int type) {
        return (String) DictionaryHelper.getValue(fieldTypes, type);
    }
}
