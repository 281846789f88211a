/*
 * Abstract base for one draw step over a raster image. It holds the layer to draw and a clip size,
 * both fixed at construction, and each subclass renders that layer into an image in draw.
 */
package com.belvovio.viewer.internal.drawing7.internal.operations;

import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.Size2;
import com.belvovio.viewer.internal.psd.layer.PsdLayer;

public abstract class DrawOperation
{
    private PsdLayer element;
    private Size2 clip;

    protected DrawOperation(PsdLayer element, Size2 clip)
    {
        setClip(clip);
        setElement(element);
    }

    protected PsdLayer getElement()
    {
        return element;
    }

    private void setElement(PsdLayer value)
    {
        element = value;
    }

    protected final Size2 getClip()
    {
        return clip;
    }

    private void setClip(Size2 value)
    {
        clip = value;
    }

    /**
     * The Point2 clip argument is separate from the stored Size2 clip, which subclasses read
     * through getClip().
     */
    public abstract void draw(Rectangle2 bounds, RasterImage3 image, Point2 offset, Point2 clip);
}
