// Shared part of stand-ins of the bundled engine's image writers: writes an image as JPEG at a
// given quality, with ImageIO.
package com.belvovio.viewer.internal.support.base;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes JPEG images.
 */
public final class JpegOutput
{
    private JpegOutput()
    {
    }

    /**
     * Writes the image as JPEG; the stream stays open.
     *
     * @param image the image
     * @param quality the compression quality, 0 to 1
     * @param stream where the JPEG data goes
     */
    public static void write(final BufferedImage image, final float quality, final OutputStream stream) throws IOException
    {
        final ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
        final ImageWriteParam param = writer.getDefaultWriteParam();
        param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        param.setCompressionQuality(quality);
        try (ImageOutputStream out = ImageIO.createImageOutputStream(stream))
        {
            writer.setOutput(out);
            writer.write(null, new IIOImage(image, null, null), param);
        }
        finally
        {
            writer.dispose();
        }
    }
}
