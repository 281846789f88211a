/*
 * Base for drawable layout elements that also act as enumerators of ItemWrapper values. Subclasses
 * supply position, bounds, label, scale and the enumeration state. This class keeps the origin,
 * rotation and parent link, and derives the center and adjusted points from getBounds().
 * invalidate() climbs the parent chain, so a change reported anywhere reaches the root element.
 */
package com.belvovio.viewer.internal.layout5;

import com.belvovio.viewer.internal.core.engine.net.internal.context.RenderContext;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.SizeF2;
import com.belvovio.viewer.internal.c.a.n.system.collections.IEnumerator;

public abstract class Element2 implements IEnumerator {
    private FloatPoint origin = FloatPoint.ORIGIN.copy();
    private float rotation;
    private Element2 parent = null;

    public void invalidate() {
        if (parent != null) {
            parent.invalidate();
        }
    }

    void onChange() {
    }

    public abstract FloatPoint getPosition();

    public abstract void setPosition(FloatPoint value);

    /**
     * Returns a copy, so callers cannot change the stored origin through the result.
     */
    public FloatPoint getOrigin() {
        return origin.copy();
    }

    // Copies the given point into the stored origin.
    public void setOrigin(FloatPoint value) {
        value.copyTo(origin);
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float value) {
        rotation = value;
    }

    public abstract Rectangle2 getBounds();

    public abstract String getLabel();

    public abstract FloatPoint getPivot();

    /**
     * Takes the midpoint of the bounds: left 10, width 20, top 4 and height 6 give (20, 7).
     */
    public FloatPoint getCenter() {
        return new FloatPoint(getBounds().getWidth() / 2
                + getBounds().getLeft(), getBounds().getHeight() / 2
                + getBounds().getTop());
    }

    public abstract float getScale();

    public abstract int getLevel();

    public abstract String getTag();

    public abstract float getOpacity();

    public Element2 getParent() {
        return parent;
    }

    public void setParent(Element2 value) {
        parent = value;
    }

    public abstract boolean isClosed();

    /**
     * Shifts the location back by the element's top-left corner, read through getSize(); in render
     * mode 1 the x offset is the bounds' right edge instead. For location (100, 50) with left 10
     * and top 5, the default branch yields (90, 45).
     */
    public FloatPoint getAdjustedPoint(FloatPoint location, float zoom) {
        if (RenderContext.getInstance().getOptions().getMode() == 1) {
            return new FloatPoint(location.getX() - getBounds().getRight(), location.getY() - getSize().getHeight());
        } else {
            return new FloatPoint(location.getX() - getSize().getWidth(), location.getY() - getSize().getHeight());
        }
    }

    /**
     * Holds the bounds' top-left corner, not its dimensions.
     */
    private SizeF2 getSize() {
        return new SizeF2(getBounds().getLeft(), getBounds().getTop());
    }

    public abstract ItemWrapper getCurrent();

    public abstract float getDistance();

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object next() {
        return getCurrent();
    }
}
