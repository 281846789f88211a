/*
 * Maps integer codes to PDF name strings for page boxes, viewer preferences, page layouts and form
 * field types. Each table is filled once by the static initializer. The four getters look a code
 * up with MapUtils.lookupValue and cast the result to String.
 */
package com.belvovio.viewer.internal.pdf.objects2;

import com.belvovio.viewer.internal.ext.lib.cad.core.collections.AttributeMap;
import com.belvovio.viewer.internal.encoding.MapUtils;

final class PdfNameTables {

    private static AttributeMap boxNames = new AttributeMap();
    private static AttributeMap viewerPreferenceNames = new AttributeMap();
    private static AttributeMap pageLayoutNames = new AttributeMap();
    private static AttributeMap fieldTypeNames = new AttributeMap();

    static {
        // Java runs static initializers in textual order, so the maps declared above already exist
        // when these methods fill them.
        initBoxNames();
        initViewerPreferenceNames();
        initPageLayoutNames();
        initFieldTypeNames();
    }

    static String getBoxName(int box) {
        return (String) MapUtils.lookupValue(boxNames, box);
    }

    static String getViewerPreferenceName(int viewerPreference) {
        return (String) MapUtils.lookupValue(viewerPreferenceNames, viewerPreference);
    }

    static String getPageLayoutName(int pageLayout) {
        return (String) MapUtils.lookupValue(pageLayoutNames, pageLayout);
    }

    static String getFieldTypeName(int fieldType) {
        return (String) MapUtils.lookupValue(fieldTypeNames, fieldType);
    }

    private static void initBoxNames() {
        // Entries alternate code and name. Code 3 is /TrimBox and code 4 is /ArtBox, although the
        // pairs are listed in the other order.
        MapUtils.populateBidirectionalMap(new Object[]{
                0, "/MediaBox",
                1, "/CropBox",
                2, "/BleedBox",
                4, "/ArtBox",
                3, "/TrimBox"
        }, boxNames, null);
    }

    private static void initViewerPreferenceNames() {
        MapUtils.populateBidirectionalMap(new Object[]{
                3, "/FullScreen",
                0, "/UseNone",
                4, "/UseOC",
                1, "/UseOutlines",
                2, "/UseThumbs"
        }, viewerPreferenceNames, null);
    }

    private static void initPageLayoutNames() {
        // Code 0 maps to /SinglePage and code 1 to /OneColumn, so the codes do not follow the
        // listing order.
        MapUtils.populateBidirectionalMap(new Object[]{
                1, "/OneColumn",
                0, "/SinglePage",
                2, "/TwoColumnLeft",
                3, "/TwoColumnRight",
                4, "/TwoPageLeft",
                5, "/TwoPageRight"
        }, pageLayoutNames, null);
    }

    private static void initFieldTypeNames() {
        MapUtils.populateBidirectionalMap(new Object[]{
                0, "/Btn",
                2, "/Ch",
                3, "/Sig",
                1, "/Tx"
        }, fieldTypeNames, null);
    }
}
