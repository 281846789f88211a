/*
 * Registers the document view type names with EnumHelper once, when the class loads, mapping each
 * name to a number from 0 for "NotDefined" up to 8.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * Lists the different possible document view types.
 */
public final class ViewType extends EnumHelper {
    static {
        register(new SimpleEnumInfo(ViewType.class, Integer.class) {
            {
                addValue("NotDefined", 0L);
                addValue("vtSldView", 1L);
                addValue("vtSldMasterView", 2L);
                addValue("vtNotesView", 3L);
                addValue("vtHandoutView", 4L);
                addValue("vtNotesMasterView", 5L);
                addValue("vtOutlineView", 6L);
                addValue("vtSldSorterView", 7L);
                addValue("vtSldThumbnailView", 8L);
            }
        });
    }

    /**
     * Private so the class is never instantiated; it exists only for its registration.
     */
    private ViewType() {
    }

}
