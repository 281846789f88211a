/*
 * Holds a rectangle plus a text string, flagging text that begins with a marker prefix as vertical
 * and keeping it without that first character. A second constructor carries another clip's text,
 * flag and counters over onto new bounds. Equality compares all six fields and requires the exact
 * same runtime type, and hashCode folds the same fields with a 397 multiplier.
 */
package com.belvovio.viewer.internal.shapes4;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BooleanHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.core.engine.toolkit.impl.arrays.StringUtils;
import com.belvovio.viewer.internal.core.engine.toolkit.impl.textutil.PrefixHelper;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

public class Clip {
    private final FloatRectangle bounds;
    private final boolean vertical;
    private String text;
    private final int start;
    private final int count;
    private final int lineIndex;

    public Clip(FloatRectangle bounds, String text) {
        // Bounds are written into the rectangle returned by FloatRectangle.Empty.copy(); start and
        // count begin at 0 and lineIndex at -1.
        this.bounds = FloatRectangle.Empty.copy();
        bounds.copyTo(this.bounds);
        // a leading marker character flags vertical text and is stripped
        this.vertical = PrefixHelper.hasMarkerPrefix(text);
        this.text = this.vertical ? text.substring(1) : text;
        this.start = 0;
        this.count = 0;
        this.lineIndex = -1;
    }

    /**
     * Strips a leading marker as the constructor does, but leaves the vertical flag unchanged.
     */
    public void setText(String text) {
        this.text = PrefixHelper.hasMarkerPrefix(text) ? text.substring(1) : text;
    }

    public Clip(Clip clip, FloatRectangle bounds) {
        this.bounds = FloatRectangle.Empty.copy();
        bounds.copyTo(this.bounds);
        this.start = clip.start;
        this.count = clip.count;
        this.lineIndex = clip.lineIndex;
        this.text = clip.text;
        this.vertical = clip.vertical;
    }

    public FloatRectangle getBounds() {
        return this.bounds;
    }

    public boolean isVertical() {
        return this.vertical;
    }

    public String getText() {
        return this.text;
    }

    public int getStart() {
        return this.start;
    }

    public int getCount() {
        return this.count;
    }

    public int getLineIndex() {
        return this.lineIndex;
    }

    protected boolean isEqualTo(Clip other) {
        return this.bounds.equals(TypeHelper.cloneIfCloneable(other.bounds)) && BooleanHelper.areEqual(this.vertical, other.vertical) && StringUtils.areEqual(this.text, other.text) && this.start == other.start && this.count == other.count && this.lineIndex == other.lineIndex;
    }

    /**
     * Two nulls or the same reference are equal, exactly one null is unequal, and otherwise the
     * field comparison in isEqualTo decides.
     */
    public static boolean valuesEqual(Clip a, Clip b) {
        if (ObjectUtils.referenceEquals(a, b)) {
            return true;
        } else if (ObjectUtils.referenceEquals(a, null) && ObjectUtils.referenceEquals(b, null)) {
            return true;
        } else if (ObjectUtils.referenceEquals(a, null)) {
            return false;
        } else {
            return ObjectUtils.referenceEquals(b, null) ? false : a.isEqualTo(b);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        } else if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        } else {
            // A subclass instance never equals a plain Clip here, because the runtime types must
            // match exactly.
            return ObjectUtils.getTypeOf(obj) != ObjectUtils.getTypeOf(this) ? false : this.isEqualTo((Clip)obj);
        }
    }

    @Override
    public int hashCode() {
        // Each step multiplies the running value by 397 and XORs in the next field; a null text
        // contributes 0.
        return ((((this.bounds.hashCode() * 397 ^ BooleanHelper.toInteger(this.vertical)) * 397 ^ (this.text != null ? this.text.hashCode() : 0)) * 397 ^ this.start) * 397 ^ this.count) * 397 ^ this.lineIndex;
    }
}
