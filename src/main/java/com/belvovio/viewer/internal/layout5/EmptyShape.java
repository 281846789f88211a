/*
 * Placeholder element with no geometry or content: zero position and pivot, empty bounds, empty
 * label and tag, scale 1, opacity 0 and level 0. Any enumeration call throws
 * InvalidOperationException, so code must not enumerate it.
 */
package com.belvovio.viewer.internal.layout5;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;

public class EmptyShape extends Element2 {
    /**
     * A single shared instance, returned by getPosition and getPivot for every EmptyShape without
     * a copy.
     */
    private final static FloatPoint origin10 = new FloatPoint();
    private final static Rectangle2 emptyBounds = new Rectangle2();

    @Override
    public FloatPoint getPosition() {
        return origin10;
    }

    /**
     * Ignores the new position, so getPosition keeps returning the shared point.
     */
    @Override
    public void setPosition(FloatPoint position) {
    }

    @Override
    public Rectangle2 getBounds() {
        return emptyBounds;
    }

    @Override
    public String getLabel() {
        return "";
    }

    @Override
    public FloatPoint getPivot() {
        return origin10;
    }

    @Override
    public float getScale() {
        return 1.0f;
    }

    @Override
    public int getLevel() {
        return 0;
    }

    @Override
    public float getOpacity() {
        return 0;
    }

    @Override
    public boolean hasNext() {
        // Appends toString() to the message so the failing element can be identified.
        throw new InvalidOperationException(StringUtils.join(new String[]{"Please report exception. Can not enumerate", toString()}));
    }

    @Override
    public void reset() {
        throw new InvalidOperationException(StringUtils.join(new String[]{"Please report exception. Can not enumerate", toString()}));
    }

    @Override
    public ItemWrapper getCurrent() {
        throw new InvalidOperationException(StringUtils.join(new String[]{"Please report exception. Can not enumerate", toString()}));
    }

    @Override
    public float getDistance() {
        return 0;
    }

    @Override
    public boolean isClosed() {
        return false;
    }

    @Override
    public String getTag() {
        return "";
    }

    /**
     * Always throws, since getCurrent throws.
     */
    @Override
    public Object next() {
        return getCurrent();
    }
}
