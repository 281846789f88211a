package com.belvovio.viewer.internal.c.a.i.internal.truetype;

class BoundedRange implements Constraint {
    /**
     * start and origin both take p_leftOrTop; end and span both take p_size, so getEnd returns a
     * size rather than an end coordinate. The offset starts at 0.
     */
    public BoundedRange(double p_leftOrTop, double p_size) {
        _start = p_leftOrTop;
        _end = p_size;
        _origin = p_leftOrTop;
        _span = p_size;
    }

    private double _start;
    private double _end;
    private double _origin;
    private double _offset;
    private double _span;

    public double getStart() {
        return _start;
    }

    public double getEnd() {
        return _end;
    }

    public double getOrigin() {
        return _origin;
    }

    public void setOrigin(double value) {
        _origin = value;
    }

    /**
     * Gets or sets the offset.
     */
    public double getOffset() {
        return _offset;
    }

    public void setOffset(double value) {
        _offset = value;
    }

    public double getSpan() {
        return _span;
    }

    public void setSpan(double value) {
        _span = value;
    }

    /**
     * Returns true if the coordinate lies in the target range.
     *
     * @param p_value The coordinate to test.
     * @return Returns true if the coordinate lies in the target range.
     */
    @Override
    public boolean isNear(double p_value) {
        // True when the value lies between start and start+size, widened by the limit on both
        // sides. The second clause covers a negative size: with start 10, size -4 and limit 1, it
        // accepts 5 through 11.
        return ((p_value >= _start - RasterSettings.getInstance().getLimit()) && (p_value <= _start + _end + RasterSettings.getInstance().getLimit())
                || (p_value <= _start + RasterSettings.getInstance().getLimit()) && (p_value >= _start + _end - RasterSettings.getInstance().getLimit()));
    }

    /**
     * Projects the specified coordinate into the span.
     *
     * @param p_value The coordinate to project.
     * @return Returns the offset projected coordinates.
     */
    @Override
    public double clampToRange(double p_value) {
        // Adds the offset, then pulls any out-of-range result back inside by the gap. With origin
        // 0, span 10 and gap 0.5, a value of 12 becomes 9.5 and -3 becomes 0.5.
        double g1 = p_value + _offset;
        if (_span > 0.0) {
            if (g1 > _origin + _span) {
                g1 = _origin + _span - RasterSettings.getInstance().getGap();
            } else if (g1 < _origin) {
                g1 = _origin + RasterSettings.getInstance().getGap();
            }
        } else {
            // A zero or negative span uses this branch, and both checks run in turn. With span -10
            // and gap 0.5, -12 becomes -9.5 and 3 becomes -0.5.
            if (g1 < _origin + _span) {
                g1 = _origin + _span + RasterSettings.getInstance().getGap();
            }
            if (g1 > _origin) {
                g1 = _origin - RasterSettings.getInstance().getGap();
            }
        }
        return g1;
    }
}
