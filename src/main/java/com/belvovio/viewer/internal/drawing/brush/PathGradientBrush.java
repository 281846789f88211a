package com.belvovio.viewer.internal.drawing.brush;

import com.belvovio.viewer.internal.codepages.Color2;
import com.belvovio.viewer.internal.codepages.PointF2;
import com.belvovio.viewer.internal.imaging.core.drawing.graphics.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.imaging.core.drawing.graphics.gdi.Blend;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.GraphicsPath;
import com.belvovio.viewer.internal.imaging.core.drawing.graphics.runtime.ArrayHelper;
import com.belvovio.viewer.internal.imaging.core.drawing.graphics.runtime.Internal;
import com.belvovio.viewer.internal.imaging.core.drawing.platform.collections.generic.GenericList;

/**
 * Encapsulates a brush with a path gradient.
 */
@Internal
public final class PathGradientBrush extends AbstractPathGradientBrush {
    /**
     * Both constructors add one default end color, so getColors returns one entry until setColors
     * is called.
     */
    private final GenericList<Color2> colorPositions = new GenericList<Color2>();
    private Color2 endColor = Color2.defaultEnd();
    private Blend blend = BrushHelper.defaultBlend();

    /**
     * Initializes a new instance of the {@link PathGradientBrush} class.
     *
     * @param points The {@link PointF2} array that represents the points of the polygon gradient path.
     */
    public PathGradientBrush(PointF2[] points) {
        super(points);
        this.colorPositions.addItem(Color2.defaultEnd());
    }

    /**
     * Initializes a new instance of the {@link PathGradientBrush} class.
     *
     * @param path Specifies the {@link GraphicsPath}
     * that defines the boundary of the path gradient.
     */
    public PathGradientBrush(GraphicsPath path) {
        super(path);
        this.colorPositions.addItem(Color2.defaultEnd());
    }

    /**
     * Gets the color at the center of the path gradient.
     *
     * @return The {@link Color2} at the center of the path gradient.
     */
    public Color2 getEndColor() {
        return endColor;
    }

    /**
     * Sets the color at the center of the path gradient.
     *
     * @param value The {@link Color2} to set.
     */
    public void setEndColor(Color2 value) {
        // Writes into the existing field instance with copyTo. A null argument throws
        // NullPointerException.
        value.copyTo(this.endColor);
    }

    /**
     * Gets an array of colors that correspond to the points in the path that this {@link PathGradientBrush} fills.
     *
     * @return The array of {@link Color2} objects that correspond to the points in the path that this {@link PathGradientBrush} fills.
     */
    public Color2[] getColors() {
        return this.colorPositions.toArray(new Color2[0]);
    }

    /**
     * Sets an array of colors that correspond to the points in the path that this {@link PathGradientBrush} fills.
     *
     * @param value The array of {@link Color2}, to set.
     */
    public void setColors(Color2[] value) {
        // Null is rejected before the list is cleared, so the colors survive a failed call. An
        // empty array is accepted and leaves no surround colors.
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        colorPositions.clear();
        // The list is rebuilt from the array's elements, so later reassigning array slots does not
        // change the brush.
        colorPositions.addRange(ArrayHelper.asList(value));
    }

    /**
     * Gets a {@link Blend} object that can specify a falloff for the colors of the path gradient.
     *
     * @return The {@link Blend} object that specifies a falloff for the colors of the path gradient.
     */
    public Blend getBlend() {
        return blend;
    }

    /**
     * Sets a {@link Blend} object that can specify a falloff for the colors of the path gradient.
     *
     * @param value The {@link Blend} that specifies a falloff for the colors of the path gradient.
     */
    public void setBlend(Blend value) {
        // Validation runs before assignment, so a rejected blend keeps the previous one.
        BrushHelper.validateBlend(value, "value");
        this.blend = value;
    }
}
