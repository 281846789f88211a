/*
 * Defines the callbacks that record handlers use: access to the canvas, reporting of points and
 * rectangles for measurement, and two flags that narrow which records a bounds pass handles.
 */
package com.belvovio.viewer.internal.rendering.page;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.imaging2.EmfRenderer;

public interface RenderTarget
{
    EmfRenderer getCanvas();

    void setSkipHidden(boolean value);

    void setSkipClipped(boolean value);

    void renderAt(Point2 point);

    void clipTo(Rectangle2 rect);
}
