/*
 * Holds a shape's position, bounds and start and end points as plain mutable properties with
 * getters and setters.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.TextSize;

class ShapeState5 extends ShapeData {
    private float x;
    private float y;
    /**
     * Bounds use the TextSize type, not a rectangle.
     */
    private TextSize bounds;
    private PointF2 startPoint;
    private PointF2 endPoint;
    private boolean enabled = false;
    private int mode = 0;

    public PointF2 getStartPoint() {
        return this.startPoint;
    }

    /**
     * Stores the given reference itself, so later changes made through that object show up here.
     */
    public void setStartPoint(PointF2 value) {
        this.startPoint = value;
    }

    public PointF2 getEndPoint() {
        return this.endPoint;
    }

    public void setEndPoint(PointF2 value) {
        this.endPoint = value;
    }

    public TextSize getBounds() {
        return this.bounds;
    }

    public void setBounds(TextSize value) {
        this.bounds = value;
    }

    public float getX() {
        return this.x;
    }

    public void setX(float value) {
        this.x = value;
    }

    public float getY() {
        return this.y;
    }

    public void setY(float value) {
        this.y = value;
    }
}
