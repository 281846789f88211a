/*
 * Converts premultiplied samples produced by a RasterCodec into packed 32-bit ARGB ints with
 * straight (unpremultiplied) color. decodeRows asks the codec for one sample group per pixel,
 * treating entries 0 to 3 as red, green, blue and alpha bytes, and multiplies each color by
 * 255/alpha. Skipping and resetting are passed straight to the codec, so the codec holds any state
 * that carries from pixel to pixel.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pixeldecoders;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.cd.g.rasterdecoding.RasterCodec;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class PremultipliedSampleReader extends ScanlineConverterBase
{
    private final double maxSampleValue;
    private final RasterCodec sampleReader;
    
    public PremultipliedSampleReader(final int bytesPerStride, final int threadCount, final int bytesPerMacroBlock, final Rectangle2 rectangle, final RasterCodec sampleReader) {
        super(bytesPerStride, threadCount, bytesPerMacroBlock, rectangle.copy());
        this.sampleReader = sampleReader;
        // Takes the low 16 bits of the codec's fourth index as a bit count and forms the largest
        // value of that many bits: 8 gives 255, 16 gives 65535.
        this.maxSampleValue = (1 << (sampleReader.getIndices()[3] & 0xFFFF)) - 1;
    }
    
    @Override
    protected void decodeRows(final Object bytes, final int[] outputIndex, final ByteBuffer2 buffer, int offset, final int line, final int count) {
        final int[] pixels = TypeHelper.cast(bytes, int[].class);
        for (int i = 0; i < count; ++i) {
            // The reader advances the position it is given
            final int[] position = { offset };
            final byte[] samples = this.sampleReader.readSample(buffer, position);
            // Carrying the advanced position back into offset makes the next pixel start where the
            // codec stopped, so the step per pixel comes from the codec rather than a fixed size.
            offset = position[0];
            byte alpha = samples[3];
            // Zero alpha cannot be divided out, so the pixel becomes fully transparent black (0).
            if ((alpha & 0xFF) == 0) {
                pixels[outputIndex[0]++] = 0;
            }
            else {
                // Example: alpha 128 gives a scale of about 1.992, so a stored red of 64 becomes
                // 64 × 1.992 + 0.5 ≈ 128 before conversion.
                final float scale = 255.0f / (alpha & 0xFF);
                int red = TypeHelper.toInt((samples[0] & 0xFF) * scale + 0.5f);
                int green = TypeHelper.toInt((samples[1] & 0xFF) * scale + 0.5f);
                int blue = TypeHelper.toInt((samples[2] & 0xFF) * scale + 0.5f);
                // Stored color above alpha would scale past 255, e.g. red 200 with alpha 100 gives
                // 510.5, so each channel is capped to stay inside its byte of the packed int.
                if (red > 255) {
                    red = 255;
                }
                if (green > 255) {
                    green = 255;
                }
                if (blue > 255) {
                    blue = 255;
                }
                if ((alpha & 0xFF) > 255) {
                    alpha = -1;
                }
                // Alpha goes into bits 24 to 31, then red, green and blue into the lower bytes.
                pixels[outputIndex[0]++] = (alpha & 0xFF) << 24 | red << 16 | green << 8 | blue;
            }
        }
    }
    
    @Override
    protected void resetState() {
        this.sampleReader.reset();
    }
    
    @Override
    protected void accumulateDeltas(final ByteBuffer2 buffer, final int offset, final int line, final int count) {
        // Rows that are passed over are still handed to the codec, so its position and any running
        // state stay in step with the data.
        this.sampleReader.skip(buffer, offset, line, count);
    }
}
