package com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/**
 * Represents the list of different PDF box types.
 */
public final class BoxType extends EnumBase {
    /**
     * Media box (Mandatory). The media box defines the boundaries of the physical medium on which the
     * page is to be printed.
     */
    public static final int MEDIA_BOX = 0;
    /**
     * Crop box. The cropbox defines the region to which the contents of the page should be clipped when
     * displayed or printed.
     */
    public static final int CROP_BOX = 1;
    /**
     * Bleed box. The bleed box defines the region to which the contents of the page should be clipped
     * when output in a production environment.
     */
    public static final int BLEED_BOX = 2;
    /**
     * Trim box. The trim box defines the intended dimensions of the finished page after trimming.
     */
    public static final int TRIM_BOX = 3;
    /**
     * Art box. The art box defines the extent of the page's meaningful content as intended by the page's
     * creator.
     */
    public static final int ART_BOX = 4;

    static {
        // The names registered here must keep the same numbers as the int constants above.
        EnumBase.register(new EnumBase.Logic(BoxType.class, Integer.class) {
            {
                addValue("MediaBox", 0L);
                addValue("CropBox", 1L);
                addValue("BleedBox", 2L);
                addValue("TrimBox", 3L);
                addValue("ArtBox", 4L);
            }
        });
    }

    /**
     * No instances are created. Box types are passed around as plain ints.
     */
    private BoxType() {
    }
}
