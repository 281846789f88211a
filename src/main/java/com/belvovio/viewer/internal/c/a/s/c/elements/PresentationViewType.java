/*
 * Converts between eight view-type names and the int indexes kept by a StringIndex, returning 0
 * for any name it does not contain.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class PresentationViewType {
    private static final StringIndex viewTypes = new StringIndex(1, new String[]{
            "sldView",
            "sldMasterView",
            "notesView",
            "handoutView",
            "notesMasterView",
            "outlineView",
            "sldSorterView",
            "sldThumbnailView",});

    public static int indexOfViewType(String value) {
        // contains is checked first, so an unknown or misspelled name yields 0 instead of whatever
        // indexOf reports for it.
        return viewTypes.contains(value) ? viewTypes.indexOf(value) : 0;
    }

    public static String getViewTypeName(int index) {
        return viewTypes.nameAt(index);
    }
}
