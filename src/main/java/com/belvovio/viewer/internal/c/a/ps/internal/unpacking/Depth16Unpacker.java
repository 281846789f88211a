/*
 * Reduces big-endian 16-bit samples to 8-bit ones, one output byte for each input byte pair. It
 * passes them to the next loader with the rectangle, points and options unchanged.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.unpacking;

import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.RawDataLoader;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;

public class Depth16Unpacker implements RawDataLoader {
    private final RawDataLoader next;

    public Depth16Unpacker(RawDataLoader next) {
        this.next = next;
    }

    @Override
    public void process(Rectangle2 rect, byte[] data, Point2 p0, Point2 p1) {
        // Forwards with null load options.
        this.process(rect, data, p0, p1, null);
    }

    // Scales big-endian 16-bit samples down to 8 bits.
    @Override
    public void process(Rectangle2 rect, byte[] data, Point2 p0, Point2 p1, ImageLoadOptions loadOptions) {
        int byteOffset = 0;
        byte[] dst = new byte[(data.length + 1) / 2];
        // Close to 255/65535. For example, 0xFFFF gives 65535 * 0.003891 + 0.5 ≈ 255.5, which
        // truncates to 255, and 0x8000 gives about 128.0, which truncates to 128.
        double fraction = 0.003891;
        for (int offset = 0, till = data.length; offset < till; offset += 2)
            dst[byteOffset++] = TypeHelper.toByte(MathUtils.truncate((fraction * (0 + ((data[offset] & 0xff) << 8) + (data[offset + 1] & 0xff)) + 0.5)));
        this.next.process(rect, dst, p0, p1, loadOptions);
    }
}
