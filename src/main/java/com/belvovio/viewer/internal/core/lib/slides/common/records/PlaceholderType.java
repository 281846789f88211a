/*
 * Enum-like holder with no instances. A static initializer registers with EnumHelper a
 * SimpleEnumInfo for this class with Integer values, naming 27 placeholder kinds numbered 0 to 26
 * without gaps, from None through the master and notes kinds and the slide kinds up to Picture.
 */
package com.belvovio.viewer.internal.core.lib.slides.common.records;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * Represents the type of placeholder.
 */
public final class PlaceholderType extends EnumHelper {
    static {
        // Registration happens once, when the class is initialized; the anonymous subclass calls
        // addValue from its instance initializer.
        EnumHelper.register(new SimpleEnumInfo(PlaceholderType.class, Integer.class) {
            {
                addValue("None", 0L);
                addValue("MasterTitle", 1L);
                addValue("MasterBody", 2L);
                addValue("MasterCenterTitle", 3L);
                addValue("MasterSubTitle", 4L);
                addValue("MasterNotesSlideImage", 5L);
                addValue("MasterNotesBody", 6L);
                addValue("MasterDate", 7L);
                addValue("MasterSlideNumber", 8L);
                addValue("MasterFooter", 9L);
                addValue("MasterHeader", 10L);
                addValue("NotesSlideImage", 11L);
                addValue("NotesBody", 12L);
                addValue("Title", 13L);
                addValue("Body", 14L);
                addValue("CenterTitle", 15L);
                addValue("SubTitle", 16L);
                addValue("VerticalTitle", 17L);
                addValue("VerticalBody", 18L);
                addValue("Object", 19L);
                addValue("Graph", 20L);
                addValue("Table", 21L);
                addValue("ClipArt", 22L);
                addValue("OrgChart", 23L);
                addValue("Media", 24L);
                addValue("VerticalObject", 25L);
                addValue("Picture", 26L);
            }
        });
    }

    /**
     * Prevent creating a new instance of the class.
     */
    private PlaceholderType() {
    }
}
