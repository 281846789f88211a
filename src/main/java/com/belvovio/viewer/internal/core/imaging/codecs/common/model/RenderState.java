/*
 * Mutable bundle of render values: a double array, several counts and dimensions, four int
 * coordinate arrays, arrays of Sample, Header and Region objects, a mode, a scale, and an offset
 * and length. As in the Geometry2 classes, copyInto, copy, Clone and CloneTo share one field list,
 * and equals compares the same fields through sameAs. A new field therefore needs an entry in
 * copyInto, in sameAs and possibly in hashCode.
 */
package com.belvovio.viewer.internal.core.imaging.codecs.common.model;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.render.state.Shapes.Header;
import com.belvovio.viewer.internal.render.state.Shapes.Region;
import com.belvovio.viewer.internal.render.state.Shapes.Sample;
import com.belvovio.viewer.internal.ifc.types.TypedBase;

public class RenderState extends TypedBase {
    public double[] values;
    public int count;
    public int rows;
    public int cols;
    public int depth;
    public int[] xs;
    public int[] ys;
    public int[] zs;
    public int[] ws;
    public Sample[] tags;
    public int mode;
    public double scale;
    public int limit;
    public Header[] labels;
    public int offset;
    public int length;
    public Region[] entries;

    /**
     * Assigns every array by reference, so the target shares values, xs, ys, zs, ws, tags, labels
     * and entries with this object, and element writes in one show in the other.
     */
    public void copyInto(RenderState target) {
        target.values = this.values;
        target.count = this.count;
        target.rows = this.rows;
        target.cols = this.cols;
        target.depth = this.depth;
        target.xs = this.xs;
        target.ys = this.ys;
        target.zs = this.zs;
        target.ws = this.ws;
        target.tags = this.tags;
        target.mode = this.mode;
        target.scale = this.scale;
        target.limit = this.limit;
        target.labels = this.labels;
        target.offset = this.offset;
        target.length = this.length;
        target.entries = this.entries;
    }

    public RenderState copy() {
        RenderState result = new RenderState();
        this.copyInto(result);
        return result;
    }

    private boolean sameAs(RenderState other) {
        // Scalars compare with ==, arrays through DelegateUtils.areEqual; the && chain stops at
        // the first mismatch.
        return DelegateUtils.areEqual(other.values, this.values)
                && other.count == this.count
                && other.rows == this.rows
                && other.cols == this.cols
                && other.depth == this.depth
                && DelegateUtils.areEqual(other.xs, this.xs)
                && DelegateUtils.areEqual(other.ys, this.ys)
                && DelegateUtils.areEqual(other.zs, this.zs)
                && DelegateUtils.areEqual(other.ws, this.ws)
                && DelegateUtils.areEqual(other.tags, this.tags)
                && other.mode == this.mode
                && other.scale == this.scale
                && other.limit == this.limit
                && DelegateUtils.areEqual(other.labels, this.labels)
                && other.offset == this.offset
                && other.length == this.length
                && DelegateUtils.areEqual(other.entries, this.entries);
    }

    @Override
    public boolean equals(Object obj) {
        assert obj != null;

        if (DelegateUtils.areSame((Object) null, obj)) {
            return false;
        } else if (DelegateUtils.areSame(this, obj)) {
            return true;
        } else {
            return !(obj instanceof RenderState) ? false : this.sameAs((RenderState) obj);
        }
    }

    @Override
    public int hashCode() {
        // Raw bits of scale; the int cast below keeps only the low 32, so scale=1.0 (bits
        // 0x3FF0000000000000) adds 0.
        long scaleBits = Double.doubleToRawLongBits(this.scale);
        // Java precedence groups this as ((int) scaleBits ^ cols) | (depth & limit) | offset |
        // mode | (length ^ rows) | count; the arrays take no part.
        return (int) scaleBits ^ this.cols
                | this.depth & this.limit
                | this.offset
                | this.mode
                | this.length ^ this.rows
                | this.count;
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object obj) {
        this.copyInto((RenderState) obj);
    }
}
