/*
 * Collects pixel blocks into one JPEG image with a JFIF header. Once as many pixels as columns
 * times rows have been added, it saves the whole image to memory and writes it to the sink as one
 * block.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tiffdecode;

import com.belvovio.viewer.internal.c.a.pd.internal.options2.JpegOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.options2.TiffOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.MaskRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.PhotometricConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.JfifHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.JpegImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.output.OutputSink;

public class StripEncoder
{
    private final JpegImage2 encoder;

    private final int columns;

    private final int rows;

    private final OutputSink output;

    /**
     * Pixels still expected, which drops by each mask's area.
     */
    private int remaining;

    public StripEncoder(int rows, int columns, OutputSink output, TiffOptions2 options)
    {
        this.rows = rows;
        this.columns = columns;
        this.output = output;
        // For example, 100 columns and 50 rows start the count at 5000.
        this.remaining = this.columns * this.rows;

        JpegOptions2 jpegOptions = new JpegOptions2();
        // The JPEG sampling is taken from the TIFF photometric interpretation.
        jpegOptions.setSampling(PhotometricConverter.toSampling(options.getPhotometricInterpretation()));

        this.encoder = new JpegImage2(jpegOptions, rows, columns);
        this.encoder.setJfif(new JfifHeader());
    }

    public void addSamples(final int[] samples, MaskRecord mask)
    {
        this.encoder.writePixels(mask.copy(), samples);

        // A 100 by 10 mask subtracts 1000; the test below checks for exactly zero, so a count that
        // steps past zero does not trigger the write.
        this.remaining -= (mask.getWidth() * mask.getHeight());

        // The strip is written out once every pixel of the image has been added
        if (this.remaining == 0)
        {
            MemoryStream2 stripStream = new MemoryStream2();
            try
            {
                this.encoder.save(stripStream);

                final byte[] content = stripStream.toArray();

                this.output.write(content, content.length);
                // After the data is written, the sink is told that this.columns rows have ended.
                this.output.endRows(this.columns);
            }
            finally
            {
                if (stripStream != null)
                {
                    // Runs even when save or write throws, so the memory stream is disposed on
                    // every path.
                    stripStream.dispose();
                }
            }
        }
    }
}
