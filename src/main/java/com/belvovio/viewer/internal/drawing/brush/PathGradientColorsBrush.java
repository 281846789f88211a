package com.belvovio.viewer.internal.drawing.brush;

import com.belvovio.viewer.internal.codepages.PointF2;
import com.belvovio.viewer.internal.imaging.core.drawing.graphics.gdi.ColorBlend;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.GraphicsPath;
import com.belvovio.viewer.internal.imaging.core.drawing.graphics.runtime.Internal;

/**
 * Encapsulates a brush with a path gradient.
 */
@Internal
public final class PathGradientColorsBrush extends AbstractPathGradientBrush {
    /**
     * Both constructors set the default two-stop blend after the base constructor runs, so the
     * value is never null. The setter validates before it assigns.
     */
    private ColorBlend blendColors;

    /**
     * Initializes a new instance of the {@link PathGradientColorsBrush} class.
     *
     * @param points The {@link PointF2} array that represents the points of the polygon gradient path.
     */
    public PathGradientColorsBrush(PointF2[] points) {
        super(points);
        this.blendColors = BrushHelper.defaultBlendColors();
    }

    /**
     * Initializes a new instance of the {@link PathGradientColorsBrush} class.
     *
     * @param path Specifies the {@link GraphicsPath} that defines the boundary of the path gradient.
     */
    public PathGradientColorsBrush(GraphicsPath path) {
        super(path);
        this.blendColors = BrushHelper.defaultBlendColors();
    }

    /**
     * Gets the positions and colors that define blend behavior for the end color of this {@link PathGradientColorsBrush}.
     *
     * @return The positions and colors that define blend behavior for the end color of this {@link PathGradientColorsBrush}.
     */
    public ColorBlend getBlendColors() {
        return blendColors;
    }

    /**
     * Sets the positions and colors that define blend behavior for the end color of this {@link PathGradientColorsBrush}.
     *
     * @param value The positions and colors that define blend behavior for the end color of this {@link PathGradientColorsBrush}.
     */
    public void setBlendColors(ColorBlend value) {
        // A blend that fails validation throws and leaves the current blend in place.
        BrushHelper.validateBlendColors(value, "value");
        this.blendColors = value;
    }

}
