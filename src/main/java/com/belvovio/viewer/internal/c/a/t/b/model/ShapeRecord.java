/*
 * Shape description extending EmptyRecord2: a float X/Y/Z position, visibility, kind, style and
 * mode codes, a scale, an opacity, and start and end PointF2 values. All scalar fields are stored
 * as given with no range checks, so opacity, for example, accepts any float. The two points are
 * instances owned by the record and filled by copyTo.
 */
package com.belvovio.viewer.internal.c.a.t.b.model;

import com.belvovio.viewer.internal.c.a.t.b.imaging.PointF2;

public class ShapeRecord extends EmptyRecord2 {

    private float x;
    private float y;
    private float z;
    private boolean visible;
    private int kind;
    private int style;
    private int mode;
    private float scale;
    private float opacity;
    /**
     * Created with the record so that the point setters always have a copy target; neither point
     * has a getter.
     */
    private PointF2 startPoint = new PointF2();
    private PointF2 endPoint = new PointF2();

    public final float getX() {
        return this.x;
    }

    public final void setX(float value) {
        this.x = value;
    }

    public final float getY() {
        return this.y;
    }

    public final void setY(float value) {
        this.y = value;
    }

    public final float getZ() {
        return this.z;
    }

    public final void setZ(float value) {
        this.z = value;
    }

    public final boolean isVisible() {
        return this.visible;
    }

    public final void setVisible(boolean value) {
        this.visible = value;
    }

    public final int getKind() {
        return this.kind;
    }

    public final void setKind(int value) {
        this.kind = value;
    }

    public final int getStyle() {
        return this.style;
    }

    public final void setStyle(int value) {
        this.style = value;
    }

    public final int getMode() {
        return this.mode;
    }

    public final void setMode(int value) {
        this.mode = value;
    }

    /**
     * scale has a setter only; this class has no getter for it.
     */
    public final void setScale(float value) {
        this.scale = value;
    }

    public final float getOpacity() {
        return this.opacity;
    }

    public final void setOpacity(float value) {
        this.opacity = value;
    }

    /**
     * A null argument throws NullPointerException, and setEndPoint behaves the same way.
     */
    public final void setStartPoint(PointF2 value) {
        value.copyTo(startPoint);
    }

    public final void setEndPoint(PointF2 value) {
        value.copyTo(endPoint);
    }
}
