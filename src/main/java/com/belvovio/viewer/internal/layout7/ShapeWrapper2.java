/*
 * Forwards image bytes and visibility to the ColorSettings it was built with; only code in this
 * package can construct it.
 */
package com.belvovio.viewer.internal.layout7;

public class ShapeWrapper2
{
    private ColorSettings shape;

    public byte[] getImageBytes() throws Exception
    {
        return shape.getImageBytes();
    }

    public void setVisible(boolean value)
    {
        shape.setVisible15(value);
    }

    ShapeWrapper2(ColorSettings shape)
    {
        this.shape = shape;
    }
}
