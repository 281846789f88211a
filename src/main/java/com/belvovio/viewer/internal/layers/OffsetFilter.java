package com.belvovio.viewer.internal.layers;

import com.belvovio.viewer.internal.drawing3.ChartRootContext;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;

public class OffsetFilter implements ChartRootContext
{
    private final Point2 offset = new Point2();

    public OffsetFilter(Point2 offset)
    {
        offset.copyTo(this.offset);
    }

    @Override
    public final void process(Rectangle2 bounds, int[] pixels, Point2 point1, Point2 point2)
    {
        // A separate buffer is needed so moved pixels do not overwrite ones not yet read.
        int[] resampledSourcePixels = new int[pixels.length];
        // The 2D offset becomes one index delta, x + y*width. With width 10 and offset (2,1) the
        // delta is 12. Pixels shifted past a row edge or past either end are
        // dropped, and vacated pixels become 0.
        int stride = offset.getX() + offset.getY() * bounds.getWidth();

        //Apply pixel delta (limited to our buffer to pos 0 to buffer.length-1)
        int pxls = pixels.length;
        for (int i = 0; i < pxls; i++)
        {
            int idx = i + stride;
            int x = i % bounds.getWidth() + offset.getX();
            if (idx >= 0 && idx < pxls && x >= 0 && x < bounds.getWidth())
            {
                resampledSourcePixels[idx] = pixels[i];
            }
        }

        //put changes back into source buffer
        System.arraycopy(resampledSourcePixels, 0, pixels, 0, pixels.length);
    }
}
