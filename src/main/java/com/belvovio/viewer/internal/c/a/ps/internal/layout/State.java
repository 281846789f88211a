/*
 * Value object of arrays and scalars that supports equality, hashing and shallow copying. copyInto
 * assigns each of its seventeen fields to another State. copy and Clone build a fresh State
 * through it, and CloneTo does the same into a given target. equals compares all seventeen fields
 * through matches, while hashCode mixes only the scalar fields.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.layout;

import com.belvovio.viewer.internal.c.a.ps.internal.array.ObjectUtil;
import com.belvovio.viewer.internal.c.a.ps.internal.common.CloneableBase;
import com.belvovio.viewer.internal.c.a.ps.internal.render.primitives.Glyph;
import com.belvovio.viewer.internal.c.a.ps.internal.render.primitives.Mask;
import com.belvovio.viewer.internal.c.a.ps.internal.render.primitives.Stroke;

public class State extends CloneableBase
{
    private double[] coords;
    private int rows;
    private int cols;
    private int depth;
    private int mode;
    private int[] indices;
    private int[] weights;
    private int[] offsets;
    private int[] lengths;
    private Glyph[] glyphs;
    private int flag;
    private double scale;
    private int ticks;
    private Mask[] masks;
    private int version;
    private int revision;
    private Stroke[] strokes;

    public static boolean equalStates(State a, State b)
    {
        // a must be non-null because it is dereferenced; a null b yields false, since equals
        // rejects anything that is not a State.
        return a.equals(b);
    }

    public void copyInto(State other)
    {
        // Copies array references, not contents, so afterwards both States share the same arrays,
        // and a write to an element in one shows in the other.
        other.coords = coords;
        other.rows = rows;
        other.cols = cols;
        other.depth = depth;
        other.mode = mode;
        other.indices = indices;
        other.weights = weights;
        other.offsets = offsets;
        other.lengths = lengths;
        other.glyphs = glyphs;
        other.flag = flag;
        other.scale = scale;
        other.ticks = ticks;
        other.masks = masks;
        other.version = version;
        other.revision = revision;
        other.strokes = strokes;
    }

    public State copy()
    {
        final State copy = new State();
        copyInto(copy);
        return copy;
    }

    private boolean matches(final State other)
    {
        return ObjectUtil.areEqual(other.coords, coords) &&
                other.rows == rows &&
                other.cols == cols &&
                other.depth == depth &&
                other.mode == mode &&
                ObjectUtil.areEqual(other.indices, indices) &&
                ObjectUtil.areEqual(other.weights, weights) &&
                ObjectUtil.areEqual(other.offsets, offsets) &&
                ObjectUtil.areEqual(other.lengths, lengths) &&
                ObjectUtil.areEqual(other.glyphs, glyphs) &&
                other.flag == flag &&
                other.scale == scale &&
                other.ticks == ticks &&
                ObjectUtil.areEqual(other.masks, masks) &&
                other.version == version &&
                other.revision == revision &&
                ObjectUtil.areEqual(other.strokes, strokes);
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (obj == this)
        {
            return true;
        }
        if (!(obj instanceof State))
        {
            return false;
        }
        return matches((State) obj);
    }

    @Override
    public int hashCode()
    {
        final long scaleData = Double.doubleToRawLongBits(scale);
        // The cast keeps only the low 32 bits of scale's raw bits, and Java binds & before ^
        // before |. The expression is therefore (bits ^ depth) | (mode & ticks) | version | flag |
        // (revision ^ cols) | rows. For example, scale 0.0, depth 2, mode 3, ticks 5, revision 4,
        // cols 1 and the rest 0 give 2 | 1 | 5 = 7.
        int result = (int) scaleData ^ depth | mode & ticks | version | flag | revision ^ cols | rows;
        return result;
    }

    @Override
    public Object Clone()
    {
        return copy();
    }

    @Override
    public void CloneTo(Object target)
    {
        // Throws ClassCastException if target is not a State; otherwise every field of target is
        // overwritten.
        copyInto((State) target);
    }
}
