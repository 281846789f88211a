/*
 * Holds a path shape and the location it was created with; neither has a setter, so only the
 * constructor sets them. Bounds and fill style are set afterwards through their setters. The
 * constructor passes 4 to the ShadingBase constructor.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.drawing.style.PointF2;
import com.belvovio.viewer.internal.drawing.style.RectangleF2;

public class MetafileObject extends ShadingBase {
    private PathFill fillStyle;
    private PointF2 location;
    private PathShape shape;
    private RectangleF2 bounds;
    private PointF2 endPoint;

    public MetafileObject(PathShape shape, PointF2 location) {
        super(4);
        this.shape = shape;
        this.location = location;
    }

    public PathShape getShape() {
        return shape;
    }

    public PointF2 getLocation() {
        return location;
    }

    public RectangleF2 getBounds() {
        return bounds;
    }

    public void setBounds(RectangleF2 value) {
        this.bounds = value;
    }

    public PointF2 getEndPoint() {
        return endPoint;
    }

    public PathFill getFillStyle() {
        return fillStyle;
    }

    public void setFillStyle(PathFill value) {
        this.fillStyle = value;
    }
}
