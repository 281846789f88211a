/*
 * Holds a drawing state made of scalar settings and several arrays, and supports copying and
 * comparing it. `copyTo`, `duplicate`, `Clone` and `CloneTo` all produce shallow copies that share
 * arrays with the source. `equals` compares scalars directly and arrays element by element through
 * `ByteTables.arraysEqual`, while `hashCode` mixes only the scalar fields.
 */
package com.belvovio.viewer.internal.rendering.internal.metadata;

import com.belvovio.viewer.internal.c.a.i.internal.enums.DeepCloneable;
import com.belvovio.viewer.internal.layout3.MixedRecord;
import com.belvovio.viewer.internal.layout3.QuintRecord;
import com.belvovio.viewer.internal.layout3.WideRecord;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteTables;

public class GraphicsState extends DeepCloneable {
    private double[] values;
    private int mode;
    private int style;
    private int kind;
    private int flags;
    private int[] colors;
    private int[] widths;
    private int[] offsets;
    private int[] indices;
    private WideRecord[] wideRecords;
    private int count;
    private double scale;
    private int level;
    private MixedRecord[] mixedRecords;
    private int start;
    private int end;
    private QuintRecord[] quintRecords;

    /**
     * A null `first` throws `NullPointerException`; a null `second` gives false.
     */
    public static boolean areEqual(GraphicsState first, GraphicsState second) {
        return first.equals(second);
    }

    /**
     * Copies array references, not contents, so source and target share arrays and a change to an
     * element shows through both.
     */
    public void copyTo(GraphicsState target) {
        target.values = values;
        target.mode = mode;
        target.style = style;
        target.kind = kind;
        target.flags = flags;
        target.colors = colors;
        target.widths = widths;
        target.offsets = offsets;
        target.indices = indices;
        target.wideRecords = wideRecords;
        target.count = count;
        target.scale = scale;
        target.level = level;
        target.mixedRecords = mixedRecords;
        target.start = start;
        target.end = end;
        target.quintRecords = quintRecords;
    }

    public GraphicsState duplicate() {
        GraphicsState copy = new GraphicsState();
        copyTo(copy);
        return copy;
    }

    /**
     * `scale` is compared with `==`, so a state whose scale is NaN is not equal to a copy of
     * itself even though every array matches.
     */
    private boolean contentEquals(GraphicsState value) {
        return ByteTables.arraysEqual(value.values, values)
                && value.mode == mode
                && value.style == style
                && value.kind == kind
                && value.flags == flags
                && ByteTables.arraysEqual(value.colors, colors)
                && ByteTables.arraysEqual(value.widths, widths)
                && ByteTables.arraysEqual(value.offsets, offsets)
                && ByteTables.arraysEqual(value.indices, indices)
                && ByteTables.arraysEqual(value.wideRecords, wideRecords)
                && value.count == count
                && value.scale == scale
                && value.level == level
                && ByteTables.arraysEqual(value.mixedRecords, mixedRecords)
                && value.start == start
                && value.end == end
                && ByteTables.arraysEqual(value.quintRecords, quintRecords);
    }

    @Override
    public boolean equals(Object value) {
        if (value == this) {
            return true;
        }
        if (!(value instanceof GraphicsState)) {
            return false;
        }
        // The `instanceof` check above already passed, so the conditional always yields `value`.
        return contentEquals((GraphicsState) ((value instanceof GraphicsState) ? value : null));
    }

    @Override
    public int hashCode() {
        // By Java precedence this is ((int)bits ^ kind) | (flags & level) | start | count | (end ^
        // style) | mode. Equal states have equal scalars and so equal hashes. For example, scale
        // 0.0, kind 2, flags 6, level 3, start 0, count 0, end 5, style 1 and mode 0 give 2 | 2 |
        // 0 | 0 | 4 | 0 = 6.
        return (int) Double.doubleToRawLongBits(scale) ^ kind | flags & level | start | count | end ^ style | mode;
    }

    @Override
    public Object Clone() {
        return duplicate();
    }

    /**
     * Throws `ClassCastException` when given anything other than a `GraphicsState`.
     */
    @Override
    public void CloneTo(Object namedObjectDict) {
        copyTo((GraphicsState) namedObjectDict);
    }
}
