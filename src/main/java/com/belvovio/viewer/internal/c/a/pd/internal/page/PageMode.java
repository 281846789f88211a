/*
 * Defines eight page mode codes as int constants 0 to 7 and registers matching name and value
 * pairs with EnumBase in a static block. The registration repeats the values as literals instead
 * of reading the constants, so editing one side needs the same edit on the other.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.page;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class PageMode extends EnumBase {
    private PageMode() {
    }

    static {
        // Registration order follows the numeric values 0 to 7. Each string must equal the
        // corresponding constant's name exactly for the two to correspond.
        register(new EnumBuilder(PageMode.class, Integer.class) {
            {
                addValue("None", 0L);
                addValue("FullScreen", 1L);
                addValue("UseOutlines", 2L);
                addValue("UseThumbs", 3L);
                addValue("UseCustomTags", 4L);
                addValue("UseLayers", 5L);
                addValue("UseAttatchs", 6L);
                addValue("UseBookmarks", 7L);
            }

        });
    }

    public static final int None = 0;
    public static final int FullScreen = 1;
    public static final int UseOutlines = 2;
    public static final int UseThumbs = 3;
    public static final int UseCustomTags = 4;
    public static final int UseLayers = 5;
    public static final int UseAttatchs = 6;
    public static final int UseBookmarks = 7;
}
