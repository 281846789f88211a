/*
 * Collects ARGB pixel rectangles into one JPEG image. Once every pixel of the width by height area
 * has arrived, it saves the image to memory and passes the bytes and the full row count to the
 * sink. The constructor maps photometric, quality, subsampling and bits per sample into the tag
 * set that configures the JPEG encoder.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.strip;

import com.belvovio.viewer.internal.drawing7.DisposableResource;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.RowSink;
import com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BitMasks;
import com.belvovio.viewer.internal.c.a.ps.internal.fields.TiffShortField;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg.JpegImage2;
import com.belvovio.viewer.internal.memory.allocation.MemoryScope;
import com.belvovio.viewer.internal.c.a.ps.internal.sampling.SubsamplingConverter;
import com.belvovio.viewer.internal.c.a.ps.internal.tiffdirectory.TiffTagSet;
import com.belvovio.viewer.internal.c.a.ps.system.io.ByteArrayStream;

class JpegStripEncoder extends DisposableResource
{
    private final int width;
    private final int height;
    /**
     * Starts at width × height and drops by each rectangle's area. For example, 100 × 50 gives
     * 5000, and five 100 × 10 rectangles bring it to 0.
     */
    private int remainingPixels;
    private final RowSink sink;
    private JpegImage2 encoder;

    JpegStripEncoder(int width, int height, RowSink sink, ImageData imageData, MemoryScope scope)
    {
        this.width = width;
        this.height = height;
        this.sink = sink;
        this.remainingPixels = this.height * this.width;
        TiffTagSet tags = new TiffTagSet();
        tags.setColorType(BitMasks.toColorType(imageData.getPhotometric()));
        tags.setQuality(imageData.getJpegQuality());
        // photometric 6 is YCbCr; tag 530 holds its subsampling factors
        if (imageData.getPhotometric() == 6)
        {
            tags.setSubsampling(SubsamplingConverter.convert(((TiffShortField) imageData.getTagField(530)).getValues()));
        }
        // Bits per channel come from the first sample only. Compression type 0 is chosen for 8
        // bits, and 2 otherwise.
        tags.setBitsPerChannel((byte) imageData.getBitsPerSample()[0]);
        tags.setCompressionType((tags.getBitsPerChannel() & 0xFF) == 8 ? 0 : 2);

        this.encoder = new JpegImage2(tags, width, height);
        this.encoder.setMemoryScope(scope, false);
    }

    public void writePixels(int[] voPixels, Rectangle2 rect)
    {
        this.encoder.saveArgb32Pixels(rect, voPixels);
        this.remainingPixels -= rect.getWidth() * rect.getHeight();
        // The image is saved only when the count reaches exactly 0, so the sink receives nothing
        // before then.
        if (this.remainingPixels == 0)
        {
            ByteArrayStream stream = new ByteArrayStream();
            try
            {
                this.encoder.save(stream);
                byte[] bytes = stream.toArray();
                this.sink.processBuffer(bytes, bytes.length);
                this.sink.finishRows(this.height);
            }
            finally
            {
                // The memory stream is closed even if the save or the sink throws.
                stream.close();
            }
        }
    }

    @Override
    protected void releaseManagedResources()
    {
        if (this.encoder != null)
        {
            this.encoder.dispose();
            this.encoder = null;
        }
        super.releaseManagedResources();
    }
}
