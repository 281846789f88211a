/*
 * Element holding a single Guid3 transform value, read by ShapeTransformReader. The getter and
 * setter both go through copy(), so setting null throws NullPointerException.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.Guid3;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;

public class ShapeTransform extends PaintFill <ObjectId>
{
    private Guid3 transform = new Guid3();

    public ShapeTransform(ObjectId stamp)
    {
        super(31, stamp);
    }

    public Guid3 getTransform()
    {
        return transform.copy();
    }

    public void setTransform(Guid3 value)
    {
        transform = value.copy();
    }
}
