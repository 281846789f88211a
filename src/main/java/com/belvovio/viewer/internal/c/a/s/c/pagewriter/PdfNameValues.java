/*
 * Provides static lookups from integer codes to PDF name strings for page boxes, page modes, page
 * layouts and field types. The four tables are filled once when the class is initialised. Each
 * init method builds a local dictionary and copies it into its static table with
 * CollectionHelper.copyEntries, and the getters then look codes up with
 * CollectionHelper.findValue.
 */
package com.belvovio.viewer.internal.c.a.s.c.pagewriter;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.text.support.CollectionHelper;

/**
 * Maps numerical values to PDF names.
 */
public class PdfNameValues {
    /**
     * These initialisers come before the static block in the source, so the tables exist before
     * the init methods copy into them; placing the block above them would make it see null tables.
     */
    private static final Dictionary2<Integer, String> boxTypes = new Dictionary2<Integer, String>();
    private static final Dictionary2<Integer, String> pageModes = new Dictionary2<Integer, String>();
    private static final Dictionary2<Integer, String> pageLayouts = new Dictionary2<Integer, String>();
    private static final Dictionary2<Integer, String> fieldTypes = new Dictionary2<Integer, String>();

    static {
        initBoxNames();
        initPageModes();
        initPageLayouts();
        initFieldTypes();
    }

    /**
     * Gets the PDF name of the page box type.
     */
    public static String getBoxName(int box) {
        // Codes 0 to 4 map to MediaBox, CropBox, BleedBox, TrimBox (3) and ArtBox (4).
        return CollectionHelper.findValue(boxTypes, box);
    }

    /**
     * Gets the PDF name of the page mode.
     */
    public static String getPageModeName(int mode) {
        // For example, mode 1 looks up /UseOutlines and mode 4 looks up /UseOC.
        return CollectionHelper.findValue(pageModes, mode);
    }

    /**
     * Gets the PDF name of the page layout.
     */
    public static String getPageLayoutName(int layout) {
        // Codes 0 to 5; for example, 0 is /SinglePage and 1 is /OneColumn.
        return CollectionHelper.findValue(pageLayouts, layout);
    }

    /**
     * Gets the PDF name of the field type.
     */
    public static String getFieldTypeName(int fieldType) {
        // For example, 1 gives /Tx and 0 gives /Btn.
        return CollectionHelper.findValue(fieldTypes, fieldType);
    }

    private static void initBoxNames() {
        Dictionary2<Integer, String> values = new Dictionary2<Integer, String>();
        values.addItem(0, "/MediaBox");
        values.addItem(1, "/CropBox");
        values.addItem(2, "/BleedBox");
        values.addItem(4, "/ArtBox");
        values.addItem(3, "/TrimBox");
        CollectionHelper.copyEntries(values, boxTypes, null);
    }

    private static void initPageModes() {
        Dictionary2<Integer, String> values = new Dictionary2<Integer, String>();
        values.addItem(3, "/FullScreen");
        values.addItem(0, "/UseNone");
        values.addItem(4, "/UseOC");
        values.addItem(1, "/UseOutlines");
        values.addItem(2, "/UseThumbs");
        CollectionHelper.copyEntries(values, pageModes, null);
    }

    private static void initPageLayouts() {
        Dictionary2<Integer, String> values = new Dictionary2<Integer, String>();
        values.addItem(1, "/OneColumn");
        values.addItem(0, "/SinglePage");
        values.addItem(2, "/TwoColumnLeft");
        values.addItem(3, "/TwoColumnRight");
        values.addItem(4, "/TwoPageLeft");
        values.addItem(5, "/TwoPageRight");
        CollectionHelper.copyEntries(values, pageLayouts, null);
    }

    private static void initFieldTypes() {
        Dictionary2<Integer, String> values = new Dictionary2<Integer, String>();
        values.addItem(0, "/Btn");
        values.addItem(2, "/Ch");
        values.addItem(3, "/Sig");
        values.addItem(1, "/Tx");
        CollectionHelper.copyEntries(values, fieldTypes, null);
    }
}
