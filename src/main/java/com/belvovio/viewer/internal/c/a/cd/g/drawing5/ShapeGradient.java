/*
 * Builds a V shape whose apex is at the origin and whose arms reach (±width/2, -height), stored in
 * inherited GraphicsPath fields. Each setter rebuilds the path only when its value changes. Width
 * and height changes also reset strokeWidth to height/width. A closed shape becomes the fill path
 * and an open one the stroke path.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawing5;

public class ShapeGradient extends GraphicsPath {

    @Override
    public Object deepClone() {
        // The constructor already builds the path. offset is then written straight to the field,
        // so updatePath does not run for it.
        ShapeGradient copy = new ShapeGradient(width, height, closed);
        GraphicsPath.copyState(this, copy);
        copy.offset = this.offset;
        return copy;
    }

    private boolean closed;
    private float offset;
    private float width;
    private float height;

    /**
     * The fields start at Java defaults here, not at reset4 values. So each setter rebuilds only
     * when the source value differs from false or 0, and setWidth runs before the height is known.
     */
    ShapeGradient(GraphicsPath gp) {
        GraphicsPath.copyState(gp, this);
        if (gp instanceof ShapeGradient) {
            ShapeGradient sg = (ShapeGradient) gp;
            setWidth(sg.getWidth12());
            setHeight(sg.disposePaths());
            setClosed(sg.release());
            setOffset(sg.getOffset());
        }
    }

    /**
     * Initializes a new instance of the {@link ShapeGradient} class with the given width, height and whether or not the shape is closed.
     *
     * @param width Width of the base of the triangle.
     * @param height Height of the shape
     * @param closed Whether or not the shape is closed or not.
     */
    public ShapeGradient(float width, float height, boolean closed) {
        // Fields are assigned directly rather than through setters, so the ratio and path are
        // computed once, after all values are in place.
        reset4();
        this.width = width;
        this.height = height;
        this.closed = closed;
        updateRatio();
        updatePath();
    }

    private void updateRatio() {
        // Float division: a zero width gives an infinite or NaN ratio rather than an exception.
        this.strokeWidth = this.height / this.width;
    }

    public float disposePaths() {
        return height;
    }

    public void setHeight(float value) {
        if (value != height) {
            height = value;
            updateRatio();
            updatePath();
        }
    }

    public boolean release() {
        return closed;
    }

    public void setClosed(boolean value) {
        // the path is rebuilt for the new closed state.
        if (value != closed) {
            closed = value;
            updatePath();
        }
    }

    public float getOffset() {
        return offset;
    }

    public void setOffset(float value) {
        if (value != offset) {
            offset = value;
            updatePath();
        }
    }

    public float getWidth12() {
        return width;
    }

    public void setWidth(float value) {
        if (value != width) {
            width = value;
            updateRatio();
            updatePath();
        }
    }

    void reset4() {
        reset();
        fillRule = 3;
        strokeWidth = 1.0f;
        miterLimit = 1.0f;
        closed = true;
        offset = 0.0f;
        width = 0.0f;
        height = 0.0f;
    }

    private void updatePath() {
        // Only the field for the current mode is rebuilt; the other path field keeps what it held.
        if (closed) {
            fillPath = createClosedPath();
        } else {
            strokePath = createOpenPath();
        }
    }

    private VectorPath createClosedPath() {
        float half_width = width * 0.5f;
        float height = this.height;
        float point2_Y = offset;

        VectorPath gv = new VectorPath();
        // Example: width 10, height 4, offset 1 gives arms (-5,-4)→(0,0)→(5,-4), then a line back
        // to (0,-3), so the notch rises by offset. An offset of 0 adds no third line.
        gv.addLine(-half_width, -height, 0.0f, 0.0f);
        gv.addLine(0.0f, 0.0f, half_width, -height);
        // The offset, if specified.
        if (point2_Y != 0.0f) {
            gv.addLine(half_width, -height, 0.0f, -height + point2_Y);
        }
        gv.close();
        return gv;
    }

    private VectorPath createOpenPath() {
        float half_width = width * 0.5f;
        float height = this.height;

        VectorPath gv = new VectorPath();
        gv.addLine(-half_width, -height, 0.0f, 0.0f);
        gv.addLine(0.0f, 0.0f, half_width, -height);
        return gv;
    }
}
