/*
 * Pairs a GraphicsSettings header with an array of rectangles; reset recomputes the header's
 * compression and stride from the array length, at 16 per rectangle.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records3;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;

public final class ClipPathInfo extends RecordBase
{

    private GraphicsSettings clipPath;
    private Rectangle2[] pathSegments;

    public ClipPathInfo()
    {
    }

    public ClipPathInfo(Rectangle2 clipRegion)
    {
        clipPath = new GraphicsSettings();


        clipPath.setBounds(clipRegion.Clone());
        clipPath.setCompression(1);

        // The array holds the caller's rectangle object itself, so later changes to it by the
        // caller show through getPathSegments.
        pathSegments = new Rectangle2[] {clipRegion};
    }

    public GraphicsSettings getClipPath()
    {
        return clipPath;
    }

    public void setClipPath(GraphicsSettings value)
    {
        clipPath = value;
    }

    public Rectangle2[] getPathSegments()
    {
        return pathSegments;
    }

    public void setPathSegments(Rectangle2[] value)
    {
        pathSegments = value;
    }

    public void reset()
    {
        // Needs clipPath set first, since the default constructor leaves it null. Example: 3
        // segments with non-empty bounds give compression 3 and stride 48; null segments give
        // compression 0 and leave stride at its old value.
        clipPath.setCompression((pathSegments != null && !clipPath.getBounds().isEmpty()) ? pathSegments.length : 0);
        clipPath.setBitsPerPixel(32);
        if (pathSegments != null)
        {
            clipPath.setStride(pathSegments.length * 16);
        }

        clipPath.setPlaneCount(1);
    }
}
