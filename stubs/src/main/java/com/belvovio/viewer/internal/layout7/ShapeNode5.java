// Stand-in for a class of the bundled engine that cannot be built here: an object of the document with its own width (image or fixed-width table).
package com.belvovio.viewer.internal.layout7;

/**
 * An object placed in the text flow with its own width, in points.
 */
public class ShapeNode5 extends WordsNode
{
    double width;

    ShapeNode5(final int nodeType, final double width)
    {
        super(nodeType);
        this.width = width;
    }

    /**
     * Gets the width in points.
     */
    public double getWidth()
    {
        return this.width;
    }
}
