/*
 * Scales big-endian 16-bit samples down to 8 bits and forwards them with the region unchanged; the
 * four-argument form passes null options.
 */
package com.belvovio.viewer.internal.drawing3.internal.unpacking;

import com.belvovio.viewer.internal.drawing3.LoadOptions2;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.RawDataProcessor;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

public class Reduce16To8Processor implements RawDataProcessor {
    private final RawDataProcessor next;

    public Reduce16To8Processor(RawDataProcessor next) {
        this.next = next;
    }

    @Override
    public void process(Rectangle2 region, byte[] src, Point2 size, Point2 offset) {
        process(region, src, size, offset, null);
    }

    @Override
    public void process(Rectangle2 region, byte[] src, Point2 size, Point2 offset, LoadOptions2 options) {
        byte[] dst = new byte[(src.length + 1) / 2];
        int counter = 0;
        for (int i = 0; i < src.length; i += 2) {
            // 0.003891 is close to 255 / 65535, with rounding: 0xFFFF gives floor(254.99 + 0.5) =
            // 255 and 0x8000 gives floor(127.50 + 0.5) = 128.
            dst[counter++] = TypeHelper.toByte(MathHelper.floor((((src[i] & 0xff) << 8) + (src[i + 1] & 0xff)) * 0.003891 + .5));
        }
        next.process(region, dst, size, offset, options);
    }
}
