package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.layout7.internal.PageRenderer;
import com.belvovio.viewer.internal.crypto.internal.ResourceCache;

/**
 * Provides options to control how a document is rendered while saving to a raster image format.
 */
public class ImageSaveOptions extends ImageExportOptions implements Cloneable {
    /**
     * Default color mode handed out by getColorMode2.
     */
    private DrColor2 colorMode2 = DrColor2.WHITE;
    /**
     * This is an index into the table in getPixelFormatCode, not a format value. The default 5
     * maps to 2498570, and any value outside 0..10 makes that method throw.
     */
    private int pixelFormat2 = 5;

    /**
     * Both resolutions default to 96 dpi. setResolution is the only setter shown, and it writes
     * both at once, so they stay equal.
     */
    private float horizontalResolution = 96;
    private float verticalResolution = 96;
    /**
     * This is an index read by getCompressionCode. The default 2 maps to 5, and values outside
     * 0..4 throw.
     */
    private int compressionMode = 2;
    private int paletteMode = 0;
    private float leftMargin = 0.5f;
    private float rightMargin = 0.5f;
    private float zoom = 1;
    private boolean showPageBorder = true;
    private int textOutputMode = 0;
    /**
     * Java bytes are signed, so -128 is the bit pattern 0x80, which is 128 when read as unsigned.
     */
    private byte alphaThreshold = -128;
    private boolean embedFonts = true;
    private RenderOptions2 pageSettings;
    private int saveFormat;

    /**
     * Initializes a new instance of the ImageSaveOptions class.
     *
     * @param format The format of the saved image.
     */
    public ImageSaveOptions(int format) {
        // Validation runs first, so an unsupported format throws before the layout options are
        // touched.
        setSaveFormat(format);

        getLayoutOptions().setMode(2);
    }

    /**
     * Gets the format of the saved image.
     *
     * @return The save format.
     */
    @Override
    public int getSaveFormat() {
        return ImageSaveOptions.this.saveFormat;
    }

    /**
     * The renderer always gets text output mode 2, no page border, no fit-to-viewport and embedded
     * image export on. The fields of this object are not read for these. The font settings come
     * from the same cache passed to the renderer's constructor.
     */
    final PageRenderer createRenderer(ResourceCache resourceCache) {
        PageRenderer renderer = new PageRenderer(resourceCache);
        renderer.setFontSettings(resourceCache.getFontSettings());
        renderer.setPrettyFormat(getPrettyFormat());
        renderer.setExportEmbeddedImages(true);
        renderer.setTextOutputMode(2);
        renderer.setJpegQuality(getJpegQuality());
        renderer.setShowPageBorder(false);
        // The grayscale flag is passed here when the layout options are built, so it must be set
        // before this call.
        renderer.setOptions(getLayoutOptions().createOptions(resourceCache, isGrayscale()));
        renderer.setFitToViewPort(false);

        return renderer;
    }

    /**
     * Only 44 and 100 to 105 are accepted. Any other value throws and leaves saveFormat unchanged.
     */
    private void setSaveFormat(int format) {
        switch (format) {
            case 44:
            case 100:
            case 101:
            case 102:
            case 103:
            case 104:
            case 105:
                this.saveFormat = format;

                break;
            default:
                throw new IllegalArgumentException("An invalid SaveFormat for this options type was chosen.");
        }
    }

    /**
     * This returns the base class value, not the pixelFormat2 field that getPixelFormat reads.
     */
    @Override
    public PageRanges2 getPixelFormat2() {
        return super.getPixelFormat2();
    }

    /**
     * Sets the pixel format of the raster image.
     *
     * @param pixelFormat The new pixel format.
     */
    @Override
    public void setPixelFormat(PageRanges2 pixelFormat) {
        super.setPixelFormat(pixelFormat);
    }

    /**
     * Gets color bit depth of the raster image.
     *
     * @return The pixel format.
     */
    public int getPixelFormat() {
        return pixelFormat2;
    }

    /**
     * Gets the horizontal resolution, in dots per inch, of the raster image.
     *
     * @return The horizontal resolution.
     */
    public float getHorizontalResolution() {
        return horizontalResolution;
    }

    /**
     * Gets the vertical resolution, in dots per inch, of the raster image.
     *
     * @return The vertical resolution.
     */
    public float getVerticalResolution() {
        return verticalResolution;
    }

    /**
     * Sets both vertical and horizontal resolution of the raster image.
     *
     * @param value The resolution.
     */
    public void setResolution(float value) {
        // Zero and negative values are rejected.
        if (value <= 0)
            throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: value");

        this.verticalResolution = value;
        this.horizontalResolution = value;
    }

    /**
     * Gets the JPEG quality.
     *
     * @return The JPEG quality.
     */
    @Override
    public int getJpegQuality() {
        return super.getJpegQuality();
    }

    /**
     * Sets the JPEG quality.
     *
     * @param value The JPEG quality.
     */
    @Override
    public void setJpegQuality(int value) {
        super.setJpegQuality(value);
    }

    /**
     * Gets left margin of a document page. Default is 0.5.
     *
     * @return The left margin.
     */
    public float getLeftMargin() {
        return leftMargin;
    }


    /**
     * Gets right margin of a document page. Default is 0.5.
     *
     * @return The right margin.
     */
    public float getRightMargin() {
        return rightMargin;
    }

    /**
     * Gets zoom scale used to render the document. Default is 1.0 (100%).
     *
     * @return The zoom scale.
     */
    public float getZoom() {
        return zoom;
    }

    /**
     * Sets zoom scale used to render the document.
     *
     * @param value The new zoom.
     */
    public void setZoom(float value) {
        // Zero and negative values are rejected, so the zoom scale stays positive.
        if (value <= 0)
            throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: value");

        this.zoom = value;
    }


    /**
     * Gets the layout options.
     *
     * @return The layout options.
     */
    @Override
    public MetafileRenderOptions getLayoutOptions() {
        return super.getLayoutOptions();
    }


    /**
     * Gets the binary alpha threshold for the used image format.
     *
     * @return The alpha threshold value.
     */
    public byte getAlphaThreshold() {
        return alphaThreshold;
    }

    /**
     * Gets the page settings for the output file.
     *
     * @return The page settings.
     */
    public RenderOptions2 getPageSettings() {
        return pageSettings;
    }

    /**
     * Sets whether embedded fonts are used for text rendering. True by default.
     *
     * @param value True if embedded fonts are used; otherwise, false.
     */
    public void setEmbedFonts2(boolean value) {
        this.embedFonts = value;
    }


    final DrColor2 getColorMode2() {
        return colorMode2;
    }

    /**
     * The values 0 to 2 pass through unchanged. Any other stored value throws.
     */
    final int getPaletteMode() {
        switch (paletteMode) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            default:
                throw new IllegalArgumentException();
        }
    }

    // Maps the pixel format index to the bitmap pixel format value.
    final int getPixelFormatCode() {
        switch (pixelFormat2) {
            case 0:
                return 135173;
            case 1:
                return 135174;
            case 2:
                return 397319;
            case 3:
                return 137224;
            case 4:
                return 139273;
            case 5:
                return 2498570;
            case 6:
                return 925707;
            case 7:
                return 1060876;
            case 8:
                return 3424269;
            case 9:
                return 1851406;
            case 10:
                return 196865;
            default:
                throw new IllegalArgumentException();
        }
    }

    // Maps the compression mode index to the encoder's compression value.
    final int getCompressionCode() {
        switch (compressionMode) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 5;
            case 3:
                return 3;
            case 4:
                return 4;
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * The values 0 and 1 pass through unchanged. Any other stored value throws.
     */
    final int getTextOutputModeCode() {
        switch (textOutputMode) {
            case 0:
                return 0;
            case 1:
                return 1;
            default:
                throw new IllegalArgumentException();
        }
    }

    final boolean isShowPageBorder() {
        return showPageBorder;
    }

    final void setShowPageBorder(boolean value) {
        showPageBorder = value;
    }

    @Override
    final boolean supportsCompression() {
        // Compression is always reported as supported for this options type.
        return true;
    }
}
