/*
 * Gathers ARGB pixel blocks into a JPEG image. Once blocks covering the full width × height have
 * arrived, it saves the JPEG to memory, passes all its bytes to the sink in one buffer and reports
 * every row finished. Encoder settings come from the TIFF options given to the constructor.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiffcompression;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.LookupTables;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.MemoryManager;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpegoptions.RenderSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff6.YCbCrComponents;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.DisposableObject2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ScanlineSink;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.TiffOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lists.JpegImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff.datatypes.TiffShortTag;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;

class RasterStripEncoder extends DisposableObject2 {
    private final int width;
    private final int height;
    private final ScanlineSink sink;
    private int pixelsRemaining;
    private JpegImage2 encoder;

    RasterStripEncoder(int width, int height, ScanlineSink sink, TiffOptions2 options, MemoryManager memoryManager) {
        this.width = width;
        this.height = height;
        this.sink = sink;
        // Counts down by each block's area: 100 × 50 starts at 5000, and two 100 × 25 blocks bring
        // it to 0.
        this.pixelsRemaining = this.height * this.width;
        RenderSettings settings = new RenderSettings();
        settings.setColorType(LookupTables.toColorType(options.getPhotometric()));
        settings.setQuality(options.getQuality());
        // For photometric value 6, YCbCr component settings come from the values of tag 530.
        if (options.getPhotometric() == 6) {
            settings.setYCbCrComponents(YCbCrComponents.createComponents(((TiffShortTag) options.getTagById(530))
                    .getValues()));

        }
        settings.setBitsPerChannel((byte) options.getBitsPerSampleArray()[0]);
        // Only the first bits-per-sample entry is read; 8 bits per channel selects compression
        // type 0 and any other depth selects 2.
        settings.setCompressionType((settings.getBitsPerChannel() & 0xFF) == 8 ? 0 : 2);
        encoder = new JpegImage2(settings, width, height);
        encoder.initialize(memoryManager, false);
    }

    public void writePixels(int[] pixels, Rectangle2 rect) {
        encoder.saveArgb32Pixels(rect, pixels);
        // Output happens only at an exact zero, so blocks that overlap or exceed the image area
        // prevent it.
        pixelsRemaining = pixelsRemaining - (rect.getWidth() * rect.getHeight());
        // the whole image has been received: encode it and hand it to the sink
        if (pixelsRemaining == 0) {
            MemoryStream2 stream = new MemoryStream2();
            try {
                encoder.saveTo(stream);
                byte[] bytes = stream.toArray();
                sink.processBuffer(bytes, bytes.length);
                sink.finishRows(height);
            } finally {
                // The memory stream is closed even if saving or the sink throws.
                stream.close();
            }
        }
    }

    @Override
    protected void releaseManagedResources() {
        if (encoder != null) {
            encoder.dispose();
            encoder = null;
        }

        super.releaseManagedResources();
    }
}
