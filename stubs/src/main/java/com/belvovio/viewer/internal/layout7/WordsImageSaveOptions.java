// Stand-in for an absent class of the bundled engine: options of a save to an image (a laid-out page rendered through PDFBox).
package com.belvovio.viewer.internal.layout7;

/**
 * Options of a save to an image: 101 PNG, 102 BMP, 104 JPEG, 105 GIF, 100 TIFF.
 */
public class WordsImageSaveOptions extends WordsSaveOptions
{
    private final int saveFormat;
    private int jpegQuality = 95;
    private float resolution = 96f;

    /**
     * Creates image save options for the format code.
     */
    public WordsImageSaveOptions(final int saveFormat)
    {
        super();
        this.saveFormat = saveFormat;
    }

    /**
     * Sets the JPEG quality, 0 to 100.
     */
    public void setJpegQuality(final int value)
    {
        this.jpegQuality = value;
    }

    int getJpegQuality()
    {
        return this.jpegQuality;
    }

    float getResolution()
    {
        return this.resolution;
    }

    @Override
    int getSaveFormat()
    {
        return this.saveFormat;
    }
}
