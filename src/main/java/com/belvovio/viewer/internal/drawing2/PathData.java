package com.belvovio.viewer.internal.drawing2;

import com.belvovio.viewer.internal.core.graphics.shapes.drawing.common.ArrayFiller;
import com.belvovio.viewer.internal.color.PointF2;

/**
 * Encapsulates the graphical path including points and types of the path.
 */
public class PathData implements Cloneable {
    /**
     * Both arrays stay null until set. Setters store the caller's array and getters return it as
     * is, so edits to it show through.
     */
    private PointF2[] points = null;
    private byte[] types = null;

    /**
     * Gets the points defining the path.
     *
     * @return an array of the PointF structures that defines the shape, or null if none was set.
     */
    public PointF2[] getPoints() {
        return this.points;
    }

    /**
     * Sets the points defining the path.
     *
     * @param value an array of the PointF structures that defines the shape.
     */
    public final void setPoints(PointF2[] value) {
        this.points = value;
    }

    /**
     * Gets the types defining the graphical path.
     *
     * @return an array of byte that specifies the types of the points defining the path, or null if none was set.
     */
    public byte[] getTypes() {
        return this.types;
    }

    /**
     * Sets the types defining the graphical path.
     *
     * @param value an array of byte that specifies the types of the points defining the path.
     */
    public void setTypes(byte[] value) {
        this.types = value;
    }

    /**
     * Clones this instance.
     *
     * @return A new instance of this instance.
     * @throws CloneNotSupportedException
     */
    @Override
    public Object clone()
            throws CloneNotSupportedException {
        // super.clone leaves both arrays shared with this instance; each is then replaced by the
        // ArrayFiller result.
        PathData data = (PathData) super.clone();
        data.types = ArrayFiller.copyBytes(this.types);
        data.points = ArrayFiller.copyPoints(this.points);
        return data;
    }
}
