package com.belvovio.viewer.internal.c.a.s.c.png2;

import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.imaging.raster3.SubRangeStream;
import com.belvovio.viewer.internal.jpeg8.ComponentSampler;
import com.belvovio.viewer.internal.jpeg8.JpegDecoder;
import com.belvovio.viewer.internal.jpeg8.JpegReader;

/// Decodes a whole JPEG image into one byte plane per component.
public final class PlaneDecoder extends DecoderContext {
    private byte[][] planes;

    /// Decodes image to <see cref="Planes"/>.
    /// @param <paramref name="reader"></paramref>The JPEG reader.
    /// @param <paramref name="output"></paramref>The image region to decode.
    public final void decode(JpegReader reader, IntRect output) {
        SubRangeStream stream = reader.stream;
        // Read from the start of the stream.
        stream.setPosition(0L);

        JpegDecoder jpd = new JpegDecoder();
        jpd.copyRegion(output.copy());
        planes = ComponentSampler.expandComponents(jpd.decode(stream), jpd.getFrame(), jpd.getRegion().copy());
        rescale(jpd.getFrame().getBitDepth());
    }

    /// Gets decoded planes bytes.
    /// @return The data.
    public final byte[][] getPlanes() {
        return planes;
    }

    /// Rescale colors if bit depth is small.
    /// @param <paramref name="bitDepth"></paramref>Jpeg image bit depth.
    private void rescale(int bitDepth) {
        if (bitDepth < 8) {
            int maxValue = (1 << bitDepth) - 1;
            int multiplier = 255;

            for (int i = 0; i < planes.length; i++) {
                byte[] foo = planes[i];

                for (int j = 0; j < foo.length; j++) {
                    foo[j] = (byte) ((foo[j] & 0xFF) * multiplier / maxValue);
                }
            }
        }
    }
}
