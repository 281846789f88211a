package com.belvovio.viewer.internal.visio;

/**
 * Possible save formats.
 */
public final class SaveFileFormat {
    /**
     * The VDX format
     */
    public static final int
        VDX = 0,
        /**
         * The VSX format
         */
	VSX = 1,
    /**
         * The VTX format
         */
	VTX = 2,
    /**
         * The VSDX format
         */
    VSDX = 15,
    /**
         * The VSTX format
         */
    VSTX = 16,
    /**
         * The VSSX format
         */
    VSSX = 17,
    /**
         * The VSDM format
         */
    VSDM = 18,
    /**
         * The VSSM format
         */
    VSSM = 19,
    /**
         * The VSTM format
         */
    VSTM = 20,
    /**
         * The TIFF image format
         */
    TIFF = 3,
    /**
         * The PNG image format
         */
    PNG = 4,
    /**
         * The BMP image format
         */
    BMP = 5,
    /**
         * The EMF image format
         */
    EMF = 6,
    /**
         * The JPEG image format
         */
    JPEG = 7,
    /**
         * The PDF format
         */
    PDF = 8,
    /**
         * The XPS format
         */
	XPS = 9,
    /**
         * The GIF image format
         */
	GIF = 10,
    /**
         * The HTML format
         */
    HTML = 11,
    /**
         * The SVG format
         */
	SVG = 12,
    /**
         * The XAML format
         */
    XAML = 14,
    /**
         * The CSV format
         */
    CSV = 21;
    /**
     * Holds int constants only, so the constructor is private. The codes are not in declaration
     * order and 13 is unused. They serve as case labels in SaveOptions.createSaveOptions, so
     * changing one changes which options class gets built.
     */
    private SaveFileFormat() {
    }
}
