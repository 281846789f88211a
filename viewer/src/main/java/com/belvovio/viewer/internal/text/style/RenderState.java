/*
 * Abstract state for one render segment: a position, a scale and a flip flag.
 */
package com.belvovio.viewer.internal.text.style;

public abstract class RenderState {
    /**
     * Position and scale start at -1, not 0.
     */
    float x = -1f,  y = -1f;
    float scaleX = -1f, scaleY = -1f;

    boolean flipped = false;

    public float getX()
    {
        return this.x;
    }
    public void setX(float value)
    {
        this.x = value;
    }
    public float getY()
    {
        return this.y;
    }
    public void setY(float value)
    {
        this.y = value;
    }

    /**
     * Copies every field, overwriting all five values on obj.
     */
    public void copyTo(RenderState obj)
    {
        obj.x = this.x;
        obj.y = this.y;
        obj.scaleX = this.scaleX;
        obj.scaleY = this.scaleY;
        obj.flipped = this.flipped;
    }
}
