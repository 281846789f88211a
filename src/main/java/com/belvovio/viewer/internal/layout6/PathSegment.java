/*
 * Holds one planned span: the duration and start time kept by SpanBase, plus the amount reached as
 * endPoint and the weight used to derive it.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;

final class PathSegment extends SpanBase {
    private double weight;
    private EnumValue endPoint;

    /**
     * Stores the copy() of each value argument rather than the caller's object.
     */
    public PathSegment(EnumValue duration, DateValue startTime, EnumValue endPoint, double weight) {
        this.endPoint = new EnumValue();
        setDuration(duration.copy());
        setStartTime(startTime.copy());
        setEndPoint(endPoint.copy());
        setWeight(weight);
    }

    /**
     * endPoint starts as a fresh EnumValue, so getEndPoint works before setEndPoint; weight stays
     * 0.
     */
    public PathSegment() {
        this.endPoint = new EnumValue();
    }

    public final double getWeight() {
        return this.weight;
    }

    public final void setWeight(double weight) {
        this.weight = weight;
    }

    public final EnumValue getEndPoint() {
        return this.endPoint.copy();
    }

    public final void setEndPoint(EnumValue endPoint) {
        this.endPoint = endPoint.copy();
    }
}
