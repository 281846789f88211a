/*
 * Holds a group of float, int and boolean drawing parameters plus two PointF2 values on an
 * ObjectBase subclass, each behind a plain getter and setter.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphics4;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;

public final class RenderStateRecord extends ObjectBase {
    /**
     * No setter clamps or checks its value, so alpha, opacity and angle keep whatever range the
     * caller supplies.
     */
    private float originX;
    private float originY;
    private float radius;
    /**
     * Defaults to false until setVisible(true) is called, just as every other primitive here
     * defaults to zero.
     */
    private boolean visible;
    private int colorIndex;
    /**
     * alpha is an int while opacity is a float, and the two are stored independently; nothing here
     * keeps them in step.
     */
    private int alpha;
    private int blendMode;
    private float angle;
    private float opacity;

    /**
     * Final points created once; setTransformA and setTransformB call CloneTo on the argument
     * targeting these instances, while the getters return the held instances, so changes made
     * through a getter result alter this record.
     */
    private final PointF2 transformA = new PointF2();
    private final PointF2 transformB = new PointF2();

    public RenderStateRecord() {
    }

    public float getOriginX() {
        return this.originX;
    }

    public void setOriginX(float Template) {
        this.originX = Template;
    }

    public float getOriginY() {
        return this.originY;
    }

    public void setOriginY(float Template) {
        this.originY = Template;
    }

    public float getRadius() {
        return this.radius;
    }

    public void setRadius(float Template) {
        this.radius = Template;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public void setVisible(boolean Template) {
        this.visible = Template;
    }

    public int getColorIndex() {
        return this.colorIndex;
    }

    public void setColorIndex(int Template) {
        this.colorIndex = Template;
    }

    public int getAlpha() {
        return this.alpha;
    }

    public void setAlpha(int Template) {
        this.alpha = Template;
    }

    public int getBlendMode() {
        return this.blendMode;
    }

    public void setBlendMode(int Template) {
        this.blendMode = Template;
    }

    public float getAngle() {
        return this.angle;
    }

    public void setAngle(float Template) {
        this.angle = Template;
    }

    public float getOpacity() {
        return this.opacity;
    }

    public void setOpacity(float Template) {
        this.opacity = Template;
    }

    public PointF2 getTransformA() {
        return this.transformA;
    }

    public void setTransformA(PointF2 Template) {
        Template.CloneTo(this.transformA);
    }

    public PointF2 getTransformB() {
        return this.transformB;
    }

    public void setTransformB(PointF2 Template) {
        Template.CloneTo(this.transformB);
    }
}
