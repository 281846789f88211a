package com.belvovio.viewer.internal.font.truetype;

import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.io.file.OutputSink;

/**
 * Font source backed by a byte array.
 */
public class ByteArrayFontSource extends FontFile
{
	/**
	 * The array is stored by reference; this class makes no copy of it.
	 */
	private final byte[] fontData;

    /**
     * Getter of the field fontData.
     * @return  the fontData.
     */
    public byte[] getFontData()
    {
        return this.fontData;
    }

    /**
     * Initializes a new instance of the ByteArrayFontSource class.
     * @param fontData The font data.
     */
    public ByteArrayFontSource(byte[] fontData)
    {
        super();
        this.fontData = fontData;
    }

    /**
     * Initializes a new instance of the ByteArrayFontSource class.
     *
     * @param fontData   The font data.
     * @param cffOutline <c>true</c> if font outline is CFF.
     */
    public ByteArrayFontSource(byte[] fontData, boolean cffOutline)
    {
        super();
        this.fontData = fontData;
        this.setCffOutline(cffOutline);
    }

    /**
     * Gets a stream over the font data.
     *
     * @return  stream over the font data.
     */
    @Override
    public OutputSink getFontStream()
    {
        // Each call builds a new ByteStream over the stored array.
        return new ByteStream(this.getFontData());
    }

    /**
     * Gets wheater font data is valid.
     *
     * @return  wheater font data is valid.
     */
    @Override
    public boolean isValid()
    {
        // Only a null array counts as invalid; an empty array passes.
        return this.getFontData() != null;
    }

    /**
     * Set only by the two-argument constructor, and false otherwise.
     */
    private boolean cffOutline;

    private void setCffOutline(boolean value)
    {
        this.cffOutline = value;
    }
}
