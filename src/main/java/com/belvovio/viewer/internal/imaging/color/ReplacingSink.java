/*
 * Filters scanline data before it goes on to another ScanlineSink by swapping one pixel value for
 * a replacement. It also forwards apply to the next sink when that sink is a LongTransform.
 */
package com.belvovio.viewer.internal.imaging.color;

import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.drawing.PointInt;
import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.render.callbacks.LongTransform;
import com.belvovio.viewer.internal.render.callbacks.ScanlineSink;

public class ReplacingSink implements LongTransform, ScanlineSink {
    private final int target;
    private final int replacement;
    private final ScanlineSink next;

    public ReplacingSink(int target,
                         int replacement,
                         ScanlineSink next) {
        this.target = target;
        this.replacement = replacement;
        this.next = next;
    }

    @Override
    public final void render(Rectangle2 r,
                             int[] data,
                             PointInt dataOffset,
                             PointInt dataSize) {
        // Scans the whole array, not only the region named by r, dataOffset and dataSize, and
        // edits it in place so the caller sees the change. Zero is replaced too: with target
        // 0xFF00FF and replacement 0xFFFFFF, both 0xFF00FF and 0 become 0xFFFFFF.
        for (int i = 0; i < data.length; ++i) {
            if (data[i] == this.target || data[i] == 0) {
                data[i] = this.replacement;
            }
        }

        this.next.render(r.getRectangle(), data, dataOffset.copyPoint(), dataSize.copyPoint());
    }

    @Override
    public final long apply(long arg) {
        // Stays 0 when the next sink is not a LongTransform.
        long result = 0;
        LongTransform self = CharFactory.cast(this.next, LongTransform.class);
        if (self != null) {
            result += self.apply(arg);
        }
        return result;
    }
}
