/*
 * Encodes pixels into one JPEG by passing each decodeRow call's pixels and rectangle to a
 * JpegStripEncoder. The encoder is created on the first call with that call's sink.
 * releaseResources disposes the encoder before the base class releases its own.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.strip;

import com.belvovio.viewer.internal.drawing7.ConversionOptions;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.RowSink;
import com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.ps.internal.tiff3.TiffRasterReader;

public class JpegStripCodec extends TiffRasterReader
{

    private final int width;
    private final int height;
    private JpegStripEncoder encoder;

    public JpegStripCodec(ImageData imageData, int width, int height)
    {
        super(imageData, width, height);
        this.width = width;
        this.height = height;
    }

    @Override
    public void decodeRow(int[] voPixels, Rectangle2 rect, RowSink sink)
    {
        if (this.encoder == null)
        {
            // Later calls reuse this encoder, so sinks passed after the first call are ignored.
            this.encoder = new JpegStripEncoder(this.width, this.height, sink, this.getImageData(), getOutput());
        }

        this.encoder.writePixels(voPixels, rect);
    }

    @Override
    public void decodeRowBytes(byte[] bytes, Rectangle2 rect, RowSink sink, ConversionOptions options)
    {
        // Byte rows are not accepted; only int pixels are encoded.
        throw new NotImplementedException();
    }

    @Override
    protected void releaseResources()
    {
        if (this.encoder != null)
        {
            this.encoder.dispose();
            this.encoder = null;
        }
        super.releaseResources();
    }
}
