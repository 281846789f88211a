/*
 * Holds three points, reached through getFirst, getSecond and getThird, with copying, cloning and
 * value equality. Each getter returns the stored object itself, and each copyXTo method overwrites
 * a stored point with the argument's coordinates. copyFrom writes this object's points into its
 * argument, and duplicate, clone, Clone and CloneTo all rely on that direction.
 */
package com.belvovio.viewer.internal.foundation.rendering;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;

public class TriplePoint extends CloneableBase {
    /**
     * Backs getFirst and copyFirstTo.
     */
    private PointF2 second = new PointF2();

    public PointF2 getFirst() {
        return this.second;
    }

    public void copyFirstTo(PointF2 destination) {
        // Writes the coordinates of destination into the stored first point; destination itself is
        // not changed.
        destination.copyTo(this.second);
    }

    private PointF2 third = new PointF2();

    public PointF2 getSecond() {
        return this.third;
    }

    public void copySecondTo(PointF2 destination) {
        destination.copyTo(this.third);
    }

    private PointF2 fourth = new PointF2();

    public PointF2 getThird() {
        return this.fourth;
    }

    public void copyThirdTo(PointF2 destination) {
        destination.copyTo(this.fourth);
    }

    public void copyFrom(TriplePoint source) {
        // Copies from this object into source, not the other way round.
        this.second.copyTo(source.second);
        this.third.copyTo(source.third);
        this.fourth.copyTo(source.fourth);
    }

    public TriplePoint duplicate() {
        TriplePoint clone = new TriplePoint();
        copyFrom(clone);
        return clone;
    }

    @Override
    public Object clone() {
        return duplicate();
    }

    private boolean sameAs(TriplePoint value) {
        if (!ObjectHelper.areEqual(value.second, second)) {
            return false;
        }
        if (!ObjectHelper.areEqual(value.third, third)) {
            return false;
        }
        return ObjectHelper.areEqual(value.fourth, fourth);
    }

    @Override
    public boolean equals(Object obj) {
        // With assertions enabled, a null argument fails here with AssertionError; otherwise the
        // next check returns false.
        assert obj != null;
        if (ObjectHelper.referenceEquals(null, obj))
            return false;
        if (ObjectHelper.referenceEquals(this, obj))
            return true;
        if (!(obj instanceof TriplePoint))
            return false;
        // Two objects are equal when all three points match under ObjectHelper.areEqual.
        return sameAs(((TriplePoint) obj));
    }

    public static boolean areEqual(TriplePoint left, TriplePoint right) {
        // left must not be null.
        return left.equals(right);
    }

    @Override
    public Object Clone() {
        return duplicate();
    }

    @Override
    public void CloneTo(Object target) {
        copyFrom(((TriplePoint) target));
    }
}
