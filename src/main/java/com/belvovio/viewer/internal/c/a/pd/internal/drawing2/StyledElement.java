/*
 * Holds a byte payload, colour items, a float minimum and a paint rectangle on top of a
 * transformed element. Every instance starts with its own new matrix and the index it was built
 * with.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing2;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;

public class StyledElement extends TransformedElement {
    //============ Declaration ========================================================================================
    private Color2[] items;
    private byte[] data;
    /**
     * Starts at the lowest finite float, -3.4028235E+38F, until setMinimum replaces it.
     */
    private float minimum = -3.4028235E+38F;
    /**
     * Starts from Rectangle2.EMPTY.copy() rather than from the shared EMPTY constant itself.
     */
    private Rectangle2 paint = Rectangle2.EMPTY.copy();

    //============ Constructor ========================================================================================
    public StyledElement(byte[] data) {
        // The index defaults to 0.
        this(data, 0);
    }

    public StyledElement(byte[] data, int index) {
        // Type code 2 goes to the TransformedElement and Brush2 constructors.
        super(2);
        setData(data);
        // Set eagerly here, so getMatrix only has to create one lazily if setMatrix(null) is
        // called later.
        setMatrix(new Matrix2());
        setIndex(index);
    }

    //============ Accessors ==========================================================================================
    public byte[] getData() {
        // Returns the stored array itself, so any change the caller makes shows up in this
        // element.
        return this.data;
    }

    public void setData(byte[] value) {
        this.data = value;
    }

    public float getMinimum() {
        return this.minimum;
    }

    public void setMinimum(float value) {
        this.minimum = value;
    }

    public Color2[] getItems() {
        return this.items;
    }

    public void setItems(Color2[] value) {
        this.items = value;
    }

    public Rectangle2 getPaint() {
        return this.paint;
    }

    public void setPaint(Rectangle2 value) {
        value.copyFrom(this.paint);
    }
}
