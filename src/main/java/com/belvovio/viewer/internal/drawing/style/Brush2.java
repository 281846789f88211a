package com.belvovio.viewer.internal.drawing.style;

import com.belvovio.viewer.internal.external.diagram.visio.port.system.drawing.drawing2d.TransformMatrix;

import java.awt.Paint;

/**
 * Provides a base class for all specialized brushes. This is an abstract class.
 */
public abstract class Brush2 implements Cloneable
{
    /**
     * Each brush owns its own matrix instance.
     */
    private TransformMatrix transform = new TransformMatrix();

    /**
     * Creates exact copy of this object.
     *
     * @return The copy of this object.
     */
    public abstract Object clone();


    /**
     * Gets paint object.
     *
     * @return Paint object.
     */
    public abstract Paint getPaint();


    /**
     * Creates transform instance.
     *
     * @return Transform instance.
     */
    protected TransformMatrix copyTransform()
    {
        // Returns a copy, so changing it leaves the brush's transform unchanged.
        return this.transform.copy();
    }

    /**
     * Copies transform to destination one.
     *
     * @param destinationTransform Destination one for transform.
     */
    protected void copyTransformTo(TransformMatrix destinationTransform)
    {
        destinationTransform.copyTo(this.transform);
    }

}
