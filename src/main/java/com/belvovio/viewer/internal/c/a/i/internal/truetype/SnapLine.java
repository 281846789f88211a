/*
 * Snap constraint for a segment: contains tests whether a coordinate lies near the span from
 * origin over length, and snap clamps a shifted coordinate into the working span from position
 * over delta, kept a gap away from both ends.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

class SnapLine implements Constraint {
    private double origin;
    private double length;
    private double position;
    private double delta;
    private double offset;
    public
    SnapLine(double origin, double length) {
        // The working span starts equal to the original one, and offset starts at zero.
        this.origin = origin;
        this.length = length;
        this.position = origin;
        this.delta = length;
    }

    public double getOrigin() {
        return origin;
    }

    public double getLength() {
        return length;
    }

    public double getPosition() {
        return position;
    }

    public void setPosition(double value) {
        position = value;
    }

    public double getOffset() {
        return offset;
    }

    public void setOffset(double value) {
        offset = value;
    }

    public double getDelta() {
        return delta;
    }

    public void setDelta(double value) {
        delta = value;
    }

    @Override
    public boolean contains(double x) {
        // The two tests cover a positive and a negative length, each widened by the shared limit.
        // Example: origin 10, length -4 and limit 0.5 accept 5.5 to 10.5 through the second test.
        return ((x >= origin - RasterSettings.getInstance().getLimit()) && (x <= origin +
                length + RasterSettings.getInstance().getLimit())) ||
                ((x <= origin + RasterSettings.getInstance().getLimit()) && (x >= origin +
                        length - RasterSettings.getInstance().getLimit()));
    }

    @Override
    public double snap(double x) {
        // Example with position 10, delta 5, gap 0.25 and offset 0: x 17 gives 14.75, x 8 gives
        // 10.25 and x 12 is returned as is. A non-positive delta clamps into position + delta +
        // gap up to position - gap instead.
        x = x + offset;
        if (delta > 0) {
            if (x > position + delta) {
                return position + delta - RasterSettings.getInstance().getGap();
            } else if (x < position) {
                return position + RasterSettings.getInstance().getGap();
            }
        } else {
            if (x < position + delta) {
                x = position + delta + RasterSettings.getInstance().getGap();
            }
            if (x > position) {
                x = position - RasterSettings.getInstance().getGap();
            }
        }
        return x;
    }
}
