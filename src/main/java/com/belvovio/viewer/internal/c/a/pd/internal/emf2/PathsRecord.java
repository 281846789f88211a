/*
 * Holds a bounding rectangle, a count, separate x and y scale factors and an array of PathData.
 * The rectangle is a final instance that setBounds fills through CloneTo. The other values are
 * stored as given, so count is not tied to the array length, and the array is shared with the
 * caller rather than copied.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.emf2;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;

public final class PathsRecord extends PdfAnnotationBase {
    private final Rectangle2 bounds = new Rectangle2();
    private int count;
    private float xScale;
    private float yScale;
    private com.belvovio.viewer.internal.c.a.pd.internal.records3.PathData[] paths;

    public PathsRecord(MetaRecord metaRecord) {
        super(metaRecord);
    }

    /**
     * Passes the fixed value 97 to the base constructor.
     */
    public PathsRecord() {
        super(97);
    }

    public Rectangle2 getBounds() {
        return bounds;
    }

    public void setBounds(Rectangle2 value) {
        value.CloneTo(bounds);
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * The x and y scales are independent floats that start at 0 and have no range check.
     */
    public float getXScale() {
        return xScale;
    }

    public void setXScale(float xScale) {
        this.xScale = xScale;
    }

    public float getYScale() {
        return yScale;
    }

    public void setYScale(float yScale) {
        this.yScale = yScale;
    }

    public com.belvovio.viewer.internal.c.a.pd.internal.records3.PathData[] getPaths() {
        return paths;
    }

    public void setPaths(com.belvovio.viewer.internal.c.a.pd.internal.records3.PathData[] paths) {
        this.paths = paths;
    }
}
