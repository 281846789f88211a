package com.belvovio.viewer.internal.c.a.n.internal.encoding;

import com.belvovio.viewer.internal.layout4.internal.options.JpegEncoderOptions;
import com.belvovio.viewer.internal.layout4.internal.options.TiffImageInfo;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.ControlledWriter;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.core.AutoShape2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;
import com.belvovio.viewer.internal.io6.MemoryStream2;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg.JfifHeader;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg.JpegImage2;

/**
 * The strip encoder.
 */
public class StripEncoder {
    /**
     * The output.
     */
    private final ControlledWriter output;

    /**
     * The encoder.
     */
    private final JpegImage2 encoder;

    /**
     * The width.
     */
    private final int width;

    /**
     * The height.
     */
    private final int height;

    /**
     * The pixels to encode.
     */
    private int pixelsToEncode;

    /**
     * Initializes a new instance of the {@link StripEncoder} class.
     * @param width
     *     The width.
     * @param height
     *     The height.
     * @param writer
     *     The writer.
     * @param imageInfo
     *     The image info.
     */
    public StripEncoder(int width, int height, ControlledWriter writer, TiffImageInfo imageInfo) {
        this.width = width;
        this.height = height;
        this.output = writer;
        // This counts down the pixels still to encode. The JPEG is written only when the count
        // reaches exactly zero, so the regions must add up to width times height.
        this.pixelsToEncode = this.height * this.width;
        JpegEncoderOptions options = new JpegEncoderOptions();
        options.setSamplingFactor(AutoShape2.getSamplingFactor(imageInfo.getPhotometric()));
        this.encoder = new JpegImage2(options, width, height);
        // The pixel store must exist before writeStrip encodes regions into it.
        this.encoder.createEmptyPixels(new JfifHeader());
    }

    /**
     * Writes the strip.
     * @param pixels
     *     The pixels.
     * @param region
     *     The region.
     */
    public void writeStrip(int[] pixels, Rectangle2 region) {
        this.encoder.encodeRegion(region.duplicate(), pixels);
        this.pixelsToEncode -= region.getWidth() * region.getHeight();
        // The whole JPEG is written in one call, and all rows are reported through setLevel at
        // once.
        if (this.pixelsToEncode == 0) {
            MemoryStream2 stream = new MemoryStream2();

            try {
                this.encoder.writeTo(stream);
                byte[] data = stream.toByteArray();
                this.output.write(data, data.length);
                this.output.setLevel(this.height);
            } finally {
                if (stream != null) {
                    stream.dispose();
                }
            }

        }
    }
}
