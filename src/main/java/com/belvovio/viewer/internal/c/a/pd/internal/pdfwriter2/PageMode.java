package com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/**
 * Represents the modes of a PDF document to be displayed by a viewer application.
 */
public final class PageMode extends EnumBase {
    /**
     * Neither document outline nor thumbnail images visible
     */
    public static final int USE_NONE = 0;
    /**
     * Document outline visible
     */
    public static final int USE_OUTLINES = 1;
    /**
     * Thumbnail images visible
     */
    public static final int USE_THUMBS = 2;
    /**
     * Full-screen mode, with no menu bar, window controls, or any other window visible
     */
    public static final int FULL_SCREEN = 3;
    /**
     * Optional content group panel visible
     */
    public static final int USE_OC = 4;

    static {
        // The registered names follow the PDF /PageMode names and must keep the same numbers as
        // the constants.
        EnumBase.register(new EnumBase.Logic(PageMode.class, Integer.class) {
            {
                addValue("UseNone", 0L);
                addValue("UseOutlines", 1L);
                addValue("UseThumbs", 2L);
                addValue("FullScreen", 3L);
                addValue("UseOC", 4L);
            }
        });
    }

    /**
     * No instances are created. Modes are passed around as plain ints.
     */
    private PageMode() {
    }
}
