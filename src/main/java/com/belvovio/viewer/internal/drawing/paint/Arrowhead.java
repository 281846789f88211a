package com.belvovio.viewer.internal.drawing.paint;

/**
 * Path with a custom arrowhead style.
 */
public class Arrowhead extends FillStrokePath {
    private boolean closed;
    private float height;
    private float tail;
    private float width;

    /**
     * Creates an Arrowhead from the given path, copying the arrowhead
     * settings when the path is an Arrowhead.
     */
    Arrowhead(FillStrokePath template) {
        // The arrow settings are copied only when the template is an Arrowhead. Each setter
        // rebuilds the path only if its value differs.
        FillStrokePath.copyTo(template, this);
        if (template instanceof Arrowhead) {
            Arrowhead ah = (Arrowhead) template;
            this.setWidth(ah.getWidth());
            this.setHeight(ah.getHeight());
            this.setClosed(ah.isClosed());
            this.setTail(ah.getTail());
        }
    }

    /**
     * Creates an instance of the Arrowhead class.
     *
     * @param width  The relative width of the arrowhead.
     * @param height The relative height of the arrowhead.
     * @param closed Open and closed shape. Open shape is rendered as a "normal" line with 2 strokes, closed is rendered as a triangle.
     */
    public Arrowhead(float width, float height, boolean closed) {
        // Resets to defaults first, so the fields below override them.
        initialize();
        this.width = width;
        this.height = height;
        this.closed = closed;
        updateAspectRatio();
        rebuildPath();
    }

    private void updateAspectRatio() {
        // Example: width 2 and height 4 give 2. A zero width gives Infinity, or NaN when height is
        // also zero.
        miterLimit = height / width;
    }

    /**
     * Gets the height of the arrowhead.
     */
    public float getHeight() {
        return height;
    }

    public void setHeight(float value) {
        // An unchanged value skips the rebuild.
        if (value != this.height) {
            this.height = value;
            updateAspectRatio();
            rebuildPath();
        }
    }

    /**
     * Gets whether the arrowhead is a closed shape.
     */
    public boolean isClosed() {
        return closed;
    }

    public void setTail(float value) {
        if (value != this.tail) {
            this.tail = value;
            rebuildPath();
        }
    }

    /**
     * Gets the tail of the arrowhead.
     */
    public float getTail() {
        return tail;
    }

    public void setWidth(float value) {
        if (value != this.width) {
            this.width = value;
            updateAspectRatio();
            rebuildPath();
        }
    }

    /**
     * Gets the width of arrowhead.
     */
    public float getWidth() {
        return width;
    }

    public void setClosed(boolean value) {
        // No rebuild happens here. The new shape appears only after the next width, height or tail
        // change.
        this.closed = value;
    }

    void initialize() {
        reset();
        fillMode = 3;
        miterLimit = 1.0f;
        flatness = 1.0f;
        closed = true;
        tail = 0.0f;
        width = 0.0f;
        height = 0.0f;
    }

    /**
     * Creates a new object that is a copy of the current instance.
     */
    @Override
    public Object deepClone() {
        // The tail is assigned directly, so no rebuild happens for it.
        Arrowhead dst = new Arrowhead(this.width, this.height, this.closed);
        FillStrokePath.copyTo(this, dst);
        dst.tail = this.tail;

        return dst;
    }

    private void rebuildPath() {
        // Only one of fillPath and strokePath is replaced. The other keeps its earlier value.
        if (closed) {
            fillPath = buildClosedPath();
        } else {
            strokePath = buildOpenPath();
        }
    }

    /**
     * The tip is at the origin and the base lies at y = -h. Width 4 and height 3 give the corners
     * (-2,-3), (0,0) and (2,-3). A nonzero tail adds an edge to (0, -h + tail).
     */
    private VectorPath buildClosedPath() {
        float hw = width * 0.5f;
        float h = height;
        float s = tail;

        VectorPath p = new VectorPath();
        p.lineTo(-hw, -h, 0.0f, 0.0f);
        p.lineTo(0.0f, 0.0f, hw, -h);
        if (s != 0.0f) {
            p.lineTo(hw, -h, 0.0f, -h + s);
        }
        p.closeFigure();

        return p;
    }

    /**
     * The same two sides as the closed form, but with no tail and no closing segment.
     */
    private VectorPath buildOpenPath() {
        float hw = width * 0.5f;
        float h = height;

        VectorPath p = new VectorPath();
        p.lineTo(-hw, -h, 0.0f, 0.0f);
        p.lineTo(0.0f, 0.0f, hw, -h);

        return p;
    }
}
