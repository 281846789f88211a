/*
 * Path gradient brush that keeps a center color, a list of surround colors and a ColorBlend on top
 * of the points, center and path handled by GradientBrushBase. Each constructor passes its
 * arguments to the base and then seeds the surround list with one white entry, so a new brush
 * starts with exactly one surround color.
 */
package com.belvovio.viewer.internal.pdf.internal.drawing.brushes;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorBlend;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorBlend2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.GraphicsPath;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.ObjectType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute;

/*  Defines a gradient brush that interpolates between a set of colors along a gradient path.*/
@MarkerAttribute
public final class PathGradientBrush extends GradientBrushBase {
    //The particular colors interpolated over the gradient .
    private final ItemList<Color2> surroundColors = new ItemList<Color2>();
    private final Color2 centerColor = Color2.getWhite();
    private ColorBlend colorBlend = ObjectType.getDefaultColorBlend();

    public PathGradientBrush(PointF2[] points) {
        super(points);
        // The base constructor runs first, so invalid point arrays throw before this entry is
        // added.
        surroundColors.addItem(Color2.getWhite());
    }

    public PathGradientBrush(PointF2[] points, int wrapMode) {
        super(points, wrapMode);
        surroundColors.addItem(Color2.getWhite());
    }

    public PathGradientBrush(Point2[] points) {
        super(points);
        surroundColors.addItem(Color2.getWhite());
    }

    public PathGradientBrush(Point2[] points, int wrapMode) {
        super(points, wrapMode);
        surroundColors.addItem(Color2.getWhite());
    }

    public PathGradientBrush(GraphicsPath path) {
        super(path);
        surroundColors.addItem(Color2.getWhite());
    }

    @Deprecated
    public ColorBlend2 getBlend() {
        throw new NotImplementedException();
    }

    @Deprecated
    public void setBlend(ColorBlend2 value) {
        throw new NotImplementedException();
    }

    public Color2 getCenterColor() {
        return centerColor;
    }

    public void setCenterColor(Color2 value) {
        // The field is final, so the new value is copied into the existing object rather than
        // replacing it.
        value.CloneTo(centerColor);
    }

    public Color2[] getSurroundColors() {
        return surroundColors.toArray(new Color2[0]);
    }

    public void setSurroundColors(Color2[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        // Clearing first makes this a full replacement rather than an append; null is refused
        // before the list is cleared, so a failed call keeps the old colors, and an empty array
        // leaves the list empty.
        surroundColors.clear();
        surroundColors.addRange(ArrayUtils.toList(value));
    }

    public ColorBlend getColorBlend() {
        return colorBlend;
    }

    /**
     * This setTransform overload takes a ColorBlend and replaces only colorBlend; the BrushBase
     * matrix and its transformChanged flag are left as they are. A null value is refused.
     */
    public void setTransform(ColorBlend value) {
        ObjectType.checkNotNull(value, "value");
        colorBlend = value;
    }

    public void setRotation(float value) {
        throw new NotImplementedException();
    }

    public void setTranslation(float x, float y) {
        throw new NotImplementedException();
    }

    public void setScaleFactor(float value) {
        throw new NotImplementedException();
    }

    public void setScale(float dx, float dy) {
        throw new NotImplementedException();
    }
}
