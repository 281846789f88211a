package com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/**
 * How the viewer opens the document. The names are registered as the PDF /PageMode values.
 */
final public class PageMode extends EnumBase {
    /// <summary>
    /// Neither document outline nor thumbnail images visible.
    /// </summary>
    public static final int USE_NONE = 0;
    /// <summary>
    /// Document outline visible.
    /// </summary>
    public static final int USE_OUTLINES = 1;
    /// <summary>
    /// Thumbnail images visible.
    /// </summary>
    public static final int USE_THUMBS = 2;
    /// <summary>
    /// Full-screen mode, with no menu bar, window controls, or any other window visible.
    /// </summary>
    public static final int FULL_SCREEN = 3;
    /// <summary>
    ///  Optional content group panel visible
    /// </summary>
    public static final int USE_OC = 4;

    static {
        EnumBase.register(new EnumBase.EnumBuilder(PageMode.class, Integer.class) {{
            addValue("UseNone", USE_NONE);
            addValue("UseOutlines", USE_OUTLINES);
            addValue("UseThumbs", USE_THUMBS);
            addValue("FullScreen", FULL_SCREEN);
            addValue("UseOC", USE_OC);
        }});
    }

    /**
     * Only a holder of int constants; never instantiated.
     */
    private PageMode() {
    }
}
