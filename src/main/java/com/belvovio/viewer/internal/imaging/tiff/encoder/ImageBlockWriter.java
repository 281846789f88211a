/*
 * Feeds rectangular blocks of ARGB pixels into a JPEG encoder and, once blocks covering the whole
 * width × height pixel count have arrived, serializes the full image to an in-memory stream and
 * passes the bytes to the sink. The constructor takes the sampling factor from the TIFF
 * photometric value. Output happens only when the remaining count reaches exactly zero, so the
 * block areas must add up to width × height.
 */
package com.belvovio.viewer.internal.imaging.tiff.encoder;

import com.belvovio.viewer.internal.jpeg.decoder2.ImageSink;
import com.belvovio.viewer.internal.c.a.e.a.imaging.BitMasks;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;
import com.belvovio.viewer.internal.c.a.e.a.jpeg.JpegImage2;
import com.belvovio.viewer.internal.c.a.e.a.jpeg.Resolution2;
import com.belvovio.viewer.internal.tiff.options2.JpegOptions2;
import com.belvovio.viewer.internal.tiff.options2.TiffOptions2;
import com.belvovio.viewer.internal.components.platform.imaging.system.io.MemoryStream2;

// Write image to stream by blocks.
public class ImageBlockWriter 
{
    private final ImageSink output;
	private final JpegImage2 encoder;
    private final int height;
    private final int width;
    private int remainingPixels;

    public ImageBlockWriter(int width, int height, ImageSink output, TiffOptions2 options)
    {
        this.width = width;
        this.height = height;
        this.output = output;
        // Counts down by each block's area; a 100×50 image starts at 5000, and two 100×25 blocks
        // bring it to zero.
        this.remainingPixels = this.height * this.width;

			JpegOptions2 jpegOptions = new JpegOptions2();
			jpegOptions.setSamplingFactor(BitMasks.samplingFactor(options.getPhotometric()));

        encoder = new JpegImage2(jpegOptions, width, height);
        encoder.setSource(new Resolution2());
    }

    public void writeBlock(int[] argb, Rectangle2 bounds)
    {
        encoder.writePixels(bounds.copy(), argb);
        remainingPixels -= bounds.getWidth() * bounds.getHeight();
        if (remainingPixels == 0)
        {
			MemoryStream2 jpegStream = new MemoryStream2();
            try
            {
                // The JPEG is produced only once, after the last block, so the sink receives a
                // single write.
                encoder.writeStream(jpegStream);
				byte[] jpeg = jpegStream.toArray();
                output.write(jpeg, jpeg.length);
                // All rows are reported at once because the JPEG covers the whole image.
                output.skipRows(height);
            }
            finally {
				if (jpegStream != null) {
					jpegStream.dispose();
				}
			}
        }
    }
}
