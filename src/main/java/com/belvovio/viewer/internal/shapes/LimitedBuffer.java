/*
 * A Shape2 built with the fixed value 30, passing the collection twice and using 4095 unless spid
 * is given.
 */
package com.belvovio.viewer.internal.shapes;

public class LimitedBuffer extends Shape2
{
    LimitedBuffer(ShapeCollection2 shapes)
    {
        super(shapes, 30, 4095, shapes);
    }

    LimitedBuffer(ShapeCollection2 shapes, int spid)
    {
        super(shapes, 30, spid, shapes);
    }
}
