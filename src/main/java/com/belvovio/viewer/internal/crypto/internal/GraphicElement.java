package com.belvovio.viewer.internal.crypto.internal;

public interface GraphicElement
{
    /**
     * Moves the element with the specified index to the given offsets.
     *
     * @param index            index of the element
     * @param horizontalOffset horizontal offset
     * @param verticalOffset   vertical offset
     */
    public void moveTo(int index, double horizontalOffset, double verticalOffset);

    /**
     * Gets the geometry of the element.
     */
    public RenderContext2 getGeometry() throws Exception;

    public double getScale();

    public void setScale(double value);

    public FillFormat getFill();

    /**
     * Returns a boolean value that represents whether the element is visible.
     */
    public boolean isVisible();

    public void isVisible(boolean value);
}
