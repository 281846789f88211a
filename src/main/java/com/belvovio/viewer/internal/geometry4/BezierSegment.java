/*
 * Holds one segment of a traced outline as a kind code plus four point references. ImageSegmenter
 * builds these with kind 0 for a straight line, passing the corner point twice and the end point
 * twice. It uses kind 1 for a cubic curve running from the previous end point through two control
 * points.
 */
package com.belvovio.viewer.internal.geometry4;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.ifc.types.TypedBase;
import java.util.Objects;

public class BezierSegment extends TypedBase implements Cloneable {
    /**
     * Segment type: 0 is a straight line and 1 a cubic curve in the segments ImageSegmenter
     * builds; other values are not checked here.
     */
    public int kind;
    public Point2D2 start;
    public Point2D2 control1;
    public Point2D2 control2;
    public Point2D2 end;

    public BezierSegment() {
    }

    public BezierSegment(int kind, Point2D2 start, Point2D2 control1, Point2D2 control2, Point2D2 end) {
        this.kind = kind;
        this.start = start;
        this.end = end;
        this.control1 = control1;
        this.control2 = control2;
    }

    /**
     * Shallow copy: the target receives the same Point2D2 references, so changing a point's
     * coordinates through one segment also changes the copy.
     */
    public void copyInto(BezierSegment copy) {
        copy.kind = this.kind;
        copy.start = this.start;
        copy.control1 = this.control1;
        copy.control2 = this.control2;
        copy.end = this.end;
    }

    public BezierSegment copy() {
        BezierSegment copy = new BezierSegment();
        this.copyInto(copy);
        return copy;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    private boolean isEqualTo(BezierSegment other) {
        return other.kind == this.kind && DelegateUtils.areEqual(other.start, this.start) && DelegateUtils.areEqual(other.control1, this.control1) && DelegateUtils.areEqual(other.control2, this.control2) && DelegateUtils.areEqual(other.end, this.end);
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (!(object instanceof BezierSegment)) {
            return false;
        } else {
            return this.isEqualTo((BezierSegment) object);
        }
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.kind, this.start, this.control1, this.control2, this.end);
    }

    /**
     * Clone and CloneTo serve the TypedBase hooks with the same shallow copy as clone and
     * copyInto.
     */
    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object ref) {
        this.copyInto((BezierSegment) ref);
    }
}
