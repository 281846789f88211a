package com.belvovio.viewer.internal.c.a.i.internal.textrecords;

import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Pairs encoded image bytes with the decoded image. Neither is copied here, so the caller must not
 * change the array afterwards.
 */
public class EncodedImage
{
    private byte[] data;
    private RenderedImage image;
    
    /**
     * Constructor which accept image data and image instance itself.
     */
    public EncodedImage(byte[] data, RenderedImage image)
    {
        this.data = data;
        this.image = image;
    }
    
    /**
     * Returns a copy of the encoded image data.
     */
    public byte[] getData()
    {
        return data.clone();
    }
    
    /**
     * Converts image to a buffered image.
     */
    public BufferedImage toBufferedImage()
    {
        // The pixel data is copied, so changes to the returned image leave the wrapped image
        // untouched.
        return new BufferedImage(
            image.getColorModel(), 
            image.copyData(null), // copy the image data
            false, // not premultiplied
            null); // no properties are required
    }
    
    /**
     * Writes image to the stream.
     */
    public void writeTo(OutputStream stream) throws IOException
    {
        // Writes the stored array itself, not the clone that getData hands out.
        stream.write(data, 0, data.length);
    }
}
