/*
 * Substitutes a replacement value for pixels equal to a target value or to zero, then hands the
 * array to a wrapped region filter; long mapping is forwarded to that filter when it also maps
 * longs.
 */
package com.belvovio.viewer.internal.c.a.t.b.palettes;

import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.LongMapper;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.RegionFilter;
import com.belvovio.viewer.internal.drawing10.IntPoint;
import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

public class ByteReplacer implements RegionFilter, LongMapper {
    private final RegionFilter inner;
    private final int target;
    private final int replacement;

    public ByteReplacer(int target, int replacement, RegionFilter regionFilter) {
        this.target = target;
        this.replacement = replacement;
        this.inner = regionFilter;
    }

    @Override
    public final void filter(IntRectangle rectangle, int[] pixels, IntPoint firstPoint, IntPoint secondPoint) {
        // Zero and target values are replaced before passing to the inner filter
        for (int i = 0; i < pixels.length; i++) {
            // Zero is always replaced, even when the target differs; for example, target 5 and
            // replacement 9 turn [0, 5, 7] into [9, 9, 7]. The caller's array is changed in place
            // before the inner filter sees it.
            if (pixels[i] == this.target || pixels[i] == 0) {
                pixels[i] = this.replacement;
            }
        }

        this.inner.filter(rectangle.copy(), pixels, firstPoint.copy(), secondPoint.copy());
    }

    @Override
    public final long map(long value) {
        long result = 0;
        // Falls back to a result of 0 when the inner filter is not a LongMapper.
        LongMapper longMapper = TypeHelper.coerce(this.inner, LongMapper.class);
        if (longMapper != null) {
            result = 0 + longMapper.map(value);
        }

        return result;
    }
}
