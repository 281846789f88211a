/*
 * Wraps a SymbolPaint and exposes its background, foreground and type under other names. Its only
 * constructor is private, so new instances come from deepClone. Equality and hashing go through
 * the wrapped paint.
 */
package com.belvovio.viewer.internal.c.a.s.c.render.model;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.path.SymbolPaint;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.TransformablePaint;

public final class ShapeModel extends ModelBase {

    private SymbolPaint shape;

    private ShapeModel() {
    }

    public final ArgbColor getFirstPoint() {
        return shape.getBackground();
    }

    public final ArgbColor getLastPoint() {
        return shape.getForeground();
    }

    public final int getPointCount() {
        return shape.getType();
    }

    @Override
    public TransformablePaint getState() {
        // Returns the live paint rather than a copy.
        return shape;
    }

    @Override
    public Object deepClone() {
        ShapeModel copy = new ShapeModel();
        // The clone gets its own SymbolPaint from the wrapped paint's deepClone.
        copy.shape = (SymbolPaint) shape.deepClone();
        return copy;
    }

    @Override
    public void dispose() {
        shape.dispose();
    }

    private boolean isSameAs(ShapeModel other) {
        return ObjectUtils.equalsValue(shape, other.shape);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }

        return TypeUtil.isInstance(obj, ShapeModel.class) && isSameAs((ShapeModel) obj);
    }

    @Override
    public int hashCode() {
        // A null paint gives 0, matching equals.
        return shape != null ? shape.hashCode() : 0;
    }
}
