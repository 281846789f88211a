// Stand-in for an absent class of the bundled engine: an object of the document with its own width (image or fixed-width table).
package com.belvovio.viewer.internal.layout7;

/**
 * An object placed in the text flow with its own width, in points.
 */
public class WordsShape extends ShapeNode5
{
    WordsShape(final int nodeType, final double width)
    {
        super(nodeType, width);
    }
}
