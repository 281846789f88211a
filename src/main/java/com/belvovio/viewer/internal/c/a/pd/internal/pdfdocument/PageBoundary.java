package com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/**
 * Page boundary boxes, numbered 0 to 4, from the physical medium down to the meaningful content.
 */
public final class PageBoundary extends EnumBase {
    /**
     * The media box is the boundaries of the physical medium. It will usually correspond to either paper size or the
     * boundaries of a video frame
     */
    public static final int MEDIA_BOX = 0;

    /**
     * The crop box, if any, is the region to which the contents of the page shall be clipped (cropped) when displayed
     * or printed.
     */
    public static final int CROP_BOX = 1;

    /**
     * The bleed box, if any, is the region to which the contents of the page is to be clipped when output in a
     * production environment. This may include any extra bleed area.
     */
    public static final int BLEED_BOX = 2;

    /**
     * The trim box, if any, is the region to which the contents of the page is to be clipped when output in a
     * production environment. This may be smaller than the media or crop box to allow for production-related content .
     */
    public static final int TRIM_BOX = 3;

    /**
     * The art box, if any, is the extent of the page's meaningful content as defined by the page creator.
     */
    public static final int ART_BOX = 4;

    static {
        // Each constant is registered under the PDF name of its box. Names and values must change
        // together.
        EnumBase.register(new EnumBase.EnumBuilder(PageBoundary.class, Integer.class) {{
            addValue("MediaBox", MEDIA_BOX);
            addValue("CropBox", CROP_BOX);
            addValue("BleedBox", BLEED_BOX);
            addValue("TrimBox", TRIM_BOX);
            addValue("ArtBox", ART_BOX);
        }});
    }

    /**
     * Only a holder of int constants; never instantiated.
     */
    private PageBoundary() {
    }
}
