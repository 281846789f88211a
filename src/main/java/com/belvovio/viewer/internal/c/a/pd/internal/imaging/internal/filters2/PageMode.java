/*
 * Defines the page mode values 0 to 4 as int constants and registers their names with EnumBase
 * when the class is loaded.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.filters2;

public final class PageMode extends com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase
{

    private PageMode()
    {
    }

    public static final int USE_NONE = 0;
    public static final int USE_OUTLINES = 1;
    public static final int USE_THUMBS = 2;
    public static final int FULL_SCREEN = 3;
    public static final int USE_OC = 4;

    static {
        com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase.register(new PageMode.ModeBuilder());
    }

    private static final class ModeBuilder extends com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase.ConstantEnumBuilder
    {

        ModeBuilder()
        {
            // Each addConstant pairs a name with a literal long, which must match the int field of
            // the same meaning above.
            super(PageMode.class, java.lang.Integer.class);
            addConstant("UseNone", 0L);
            addConstant("UseOutlines", 1L);
            addConstant("UseThumbs", 2L);
            addConstant("FullScreen", 3L);
            addConstant("UseOC", 4L);
        }
    }

}
