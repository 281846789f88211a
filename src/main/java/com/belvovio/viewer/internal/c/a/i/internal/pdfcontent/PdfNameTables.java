/*
 * Maps integer codes for page boxes, page modes, page layouts and form field types to PDF name
 * strings. A static initializer creates the four hashtables and fills each one from a flat array
 * of alternating keys and values. Each getter then looks up its code with LookupTable.get. All
 * state is static and built once at class load, and the class cannot be instantiated.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pdfcontent;

import com.belvovio.viewer.internal.core.engine.imaging.internal.binary.LookupTable;
import com.belvovio.viewer.internal.c.a.i.internal.collections.Hashtable2;

final class PdfNameTables {
    private static Hashtable2 boxNames;
    private static Hashtable2 pageModeNames;
    private static Hashtable2 pageLayoutNames;
    private static Hashtable2 fieldTypeNames;

    static {
        boxNames = new Hashtable2();
        pageModeNames = new Hashtable2();
        pageLayoutNames = new Hashtable2();
        fieldTypeNames = new Hashtable2();
        fillBoxNames();
        fillPageModeNames();
        fillPageLayoutNames();
        fillFieldTypeNames();
    }

    /**
     * The cast holds because every value stored in these tables is a String.
     */
    static String getBoxName(int pageBox) {
        return (String) LookupTable.get(boxNames, pageBox);
    }

    static String getPageModeName(int pageMode) {
        return (String) LookupTable.get(pageModeNames, pageMode);
    }

    static String getPageLayoutName(int layout) {
        return (String) LookupTable.get(pageLayoutNames, layout);
    }

    static String getFieldTypeName(int type) {
        return (String) LookupTable.get(fieldTypeNames, type);
    }

    private PdfNameTables() { }

    private static void fillBoxNames() {
        // Entries are key, value pairs, and their order does not follow key order. ArtBox is 4 and
        // TrimBox is 3, so each name must stay next to its own code.
        LookupTable.fill(new Object[]{
                Integer.valueOf(0), "/MediaBox",
                Integer.valueOf(1), "/CropBox",
                Integer.valueOf(2), "/BleedBox",
                Integer.valueOf(4), "/ArtBox",
                Integer.valueOf(3), "/TrimBox"}, boxNames, null);
    }

    private static void fillPageModeNames() {
        // Covers codes 0 to 4 out of numeric order. For example, code 3 gives "/FullScreen" and
        // code 0 gives "/UseNone".
        LookupTable.fill(new Object[]{
                Integer.valueOf(3), "/FullScreen",
                Integer.valueOf(0), "/UseNone",
                Integer.valueOf(4), "/UseOC",
                Integer.valueOf(1), "/UseOutlines",
                Integer.valueOf(2), "/UseThumbs"}, pageModeNames, null);
    }

    private static void fillPageLayoutNames() {
        // Covers codes 0 to 5. Code 0 gives "/SinglePage" and code 1 gives "/OneColumn", even
        // though 1 is listed first.
        LookupTable.fill(new Object[]{
                Integer.valueOf(1), "/OneColumn",
                Integer.valueOf(0), "/SinglePage",
                Integer.valueOf(2), "/TwoColumnLeft",
                Integer.valueOf(3), "/TwoColumnRight",
                Integer.valueOf(4), "/TwoPageLeft",
                Integer.valueOf(5), "/TwoPageRight"}, pageLayoutNames, null);
    }

    private static void fillFieldTypeNames() {
        // Code 1 gives "/Tx" although it is listed last. Codes 0, 2 and 3 give "/Btn", "/Ch" and
        // "/Sig".
        LookupTable.fill(new Object[]{
                Integer.valueOf(0), "/Btn",
                Integer.valueOf(2), "/Ch",
                Integer.valueOf(3), "/Sig",
                Integer.valueOf(1), "/Tx"}, fieldTypeNames, null);
    }
}
