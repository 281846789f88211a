/*
 * Wraps a GradientDefinition built from a rectangle, two colors and an angle. The accessors
 * forward to the gradient under different names. getState returns that gradient as the paint, so
 * changes made through the setters show in it. Cloning, disposal, equality and hashing are all
 * delegated to the gradient.
 */
package com.belvovio.viewer.internal.c.a.s.c.render.model;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.path.ColorBlend;
import com.belvovio.viewer.internal.c.a.s.c.path.ColorStops;
import com.belvovio.viewer.internal.c.a.s.c.path.GradientDefinition;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.core.engine.shared.graphics.drawing.RectangleF;
import com.belvovio.viewer.internal.drawing8.TransformablePaint;

public final class PageModel extends ModelBase {

    /**
     * The gradient that every accessor reads or writes.
     */
    private GradientDefinition page;

    public PageModel(RectangleF bounds, ArgbColor color1, ArgbColor color2, float angle) {
        // The rectangle goes through copy() and each color through duplicate() before reaching the
        // gradient.
        page = new GradientDefinition(bounds.copy(), color1.duplicate(), color2.duplicate(), angle);
    }

    /**
     * Used only by deepClone, which sets the gradient.
     */
    private PageModel() {
    }

    public final ColorBlend getBounds() {
        return page.getColorBlend();
    }

    public final boolean isValid() {
        return page.isValid();
    }

    public final void setVisible(boolean value) {
        page.setVisible(value);
    }

    public final ArgbColor[] getLines() {
        return page.getColors();
    }

    public final ColorStops getMatrix() {
        return page.getStops();
    }

    public final void setMatrix(ColorStops value) {
        page.setStops(value);
    }

    public final RectangleF getOrigin() {
        return page.getRect();
    }

    public final TransformMatrix getViewport() {
        return page.getTransform();
    }

    public final void setViewport(TransformMatrix value) {
        page.setTransform(value);
    }

    public final int getRotation() {
        return page.getRotation();
    }

    public final void setRotation(int value) {
        page.setRotation(value);
    }

    @Override
    public TransformablePaint getState() {
        // Returns the live gradient rather than a copy.
        return page;
    }

    @Override
    public Object deepClone() {
        PageModel copy = new PageModel();
        // The cast expects the gradient's deepClone to return a GradientDefinition.
        copy.page = (GradientDefinition) page.deepClone();
        return copy;
    }

    @Override
    public void dispose() {
        page.dispose();
    }

    private boolean isSameAs(PageModel other) {
        return ObjectUtils.equalsValue(page, other.page);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }

        return TypeUtil.isInstance(obj, PageModel.class) && isSameAs((PageModel) obj);
    }

    @Override
    public int hashCode() {
        // Matches equals: a null gradient gives 0, otherwise the gradient's own hash.
        return page != null ? page.hashCode() : 0;
    }
}
