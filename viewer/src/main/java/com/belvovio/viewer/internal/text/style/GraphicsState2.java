/*
 * Abstract base for graphics state: a type code, origin, scale, opacity, rotation and skew.
 * Subclasses copy this state with copyState before copying their own fields, and must provide
 * copy.
 */
package com.belvovio.viewer.internal.text.style;

public abstract class GraphicsState2 {

    int type;
    /**
     * Scale defaults to 1 and the other transform values to 0, which gives an identity transform.
     */
    float originX = 0, originY = 0, scaleX = 1, scaleY = 1;
    float opacity = 0;

    private float rotation = 0;

    private void resetType()
    {
        type = 2;
    }

    public float getOpacity()
    {
        return this.opacity;
    }
    public void setOpacity(float value)
    {
        this.opacity = value;
    }

    public GraphicsState2(int theType)
    {
        // resetType sets 2, but the next line overwrites it, so type always ends up equal to
        // theType.
        resetType();
        this.type = theType;
    }

    public abstract Object copy();

    private float skew = 0;

    /**
     * Copies all eight fields, including the private rotation and skew that subclasses cannot
     * reach.
     */
    void copyState(GraphicsState2 other)
    {
        other.type = type;
        other.opacity = opacity;
        other.rotation = rotation;
        other.skew = skew;
        other.originX = originX;
        other.scaleX = scaleX;
        other.originY = originY;
        other.scaleY = scaleY;
    }


    public float getOriginX()
    {
        return this.originX;
    }
    public void setOriginX(float value)
    {
        this.originX = value;
    }
    public float getOriginY()
    {
        return this.originY;
    }
    public void setOriginY(float value)
    {
        this.originY = value;
    }
}
