/*
 * Stores a custom line dash as an ordered list of dash/gap segments and applies it to drawing
 * content as a flat float pattern. copy builds a new list of copied segments, and equals and
 * hashCode both work from the same segment list.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.Content2;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;

import java.util.ArrayList;

final class DashPattern extends LineStyle
{
    private ArrayList<TextBase> segments;
    
    @Override
    final void applyTo(final Content2 content2) {
        // Each segment adds two floats, dash then gap, so segments (3,1) and (1,2) give [3, 1, 1,
        // 2].
        final float[] array = new float[this.getSegments().size() << 1];
        for (int i = 0; i < this.getSegments().size(); ++i) {
            final TextBase textBase = this.getSegments().get(i);
            array[i << 1] = (float)textBase.getDash();
            array[(i << 1) + 1] = (float)textBase.getGap();
        }
        content2.setDashStyle(5);
        content2.setDashPattern(array);
    }
    
    @Override
    final LineStyle copy() {
        final DashPattern dashPattern = new DashPattern();
        dashPattern.segments = new ArrayList<TextBase>(this.getSegments().size());
        for (final TextBase textBase : this.getSegments()) {
            ListUtil.add(dashPattern.getSegments(), textBase.copy());
        }
        return dashPattern;
    }
    
    @Override
    final int getStyleKind() {
        return 0;
    }
    
    @Override
    public final boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!ArchiveUtil.sameType(this, o)) {
            return false;
        }
        final DashPattern dashPattern = (DashPattern)o;
        if (ArchiveUtil.listEquals(dashPattern.getSegments(), this.getSegments())) {
            return true;
        }
        return false;
    }
    
    @Override
    public final int hashCode() {
        int n = 0;
        for (final TextBase textBase : this.getSegments()) {
            // Because XOR ignores order, segment order does not change the hash, and two segments
            // with equal hashes cancel to 0.
            n ^= textBase.hashCode();
        }
        return n;
    }
    
    final ArrayList<TextBase> getSegments() {
        // The list is created lazily so every caller, including copy and equals, gets a non-null
        // list; a pattern with no segments yields an empty float array.
        if (this.segments == null) {
            this.segments = new ArrayList<TextBase>();
        }
        return this.segments;
    }
}
