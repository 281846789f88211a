/*
 * Group element whose geometry is one mutable bounds rectangle, paired with a GroupNode transform
 * and a map from GraphicNode keys to integer indices. Position and pivot are read from the bounds.
 * Enumeration is not supported and throws InvalidOperationException. dispose() releases every
 * mapped node and resets the transform, after which the indices map and transform are null.
 */
package com.belvovio.viewer.internal.layout5;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.GraphicNode;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.GroupNode;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;

import java.util.HashMap;
import java.util.Map;

public class GroupShape extends Element2 {
    private Rectangle2 bounds = new Rectangle2();
    private GroupNode transform;
    private Map<GraphicNode, Integer> indices = new HashMap<GraphicNode, Integer>();

    public GroupShape() {
        transform = new GroupNode();
        // Copies the shared empty rectangle into a private instance, so later setPosition calls do
        // not alter Rectangle2.EMPTY.
        Rectangle2.EMPTY.copyTo(bounds);
    }

    @Override
    public FloatPoint getPosition() {
        return bounds.getLocation();
    }

    @Override
    public void setPosition(FloatPoint position) {
        bounds.setLocation(position.copy());
    }

    /**
     * Returns the live rectangle, so changes made through it move the group.
     */
    @Override
    public Rectangle2 getBounds() {
        return bounds;
    }

    @Override
    public String getLabel() {
        return "";
    }

    /**
     * Center of the bounds, computed the same way as Element2.getCenter.
     */
    @Override
    public FloatPoint getPivot() {
        return new FloatPoint(getBounds().getWidth() / 2
                + getBounds().getLeft(), getBounds().getHeight() / 2
                + getBounds().getTop());
    }

    @Override
    public float getScale() {
        return 0;
    }

    @Override
    public int getLevel() {
        return 0;
    }

    @Override
    public String getTag() {
        return "";
    }

    @Override
    public float getOpacity() {
        return 1;
    }

    @Override
    public boolean hasNext() {
        throw new InvalidOperationException("Enumeration is not supported.");
    }

    @Override
    public void reset() {
        throw new InvalidOperationException("Enumeration is not supported.");
    }

    /**
     * A second put for the same key replaces its index.
     */
    public void putIndex(GraphicNode key, int index) {
        getIndices().put(key, index);
    }

    public GroupNode getTransform() {
        return transform;
    }

    public void setTransform(GroupNode value) {
        transform = value;
    }

    @Override
    public ItemWrapper getCurrent() {
        throw new InvalidOperationException("Enumeration is not supported.");
    }

    @Override
    public float getDistance() {
        return 0;
    }

    @Override
    public boolean isClosed() {
        return false;
    }

    public Map<GraphicNode, Integer> getIndices() {
        return indices;
    }

    /**
     * The null checks let dispose run twice. After it, getIndices returns null and putIndex throws
     * NullPointerException.
     */
    public void dispose() {
        if (indices != null) {
            for (GraphicNode t : indices.keySet()) {
                t.release();
            }
            indices.clear();
        }
        indices = null;
        if (transform != null) {
            transform.reset();
        }
        transform = null;
    }

    @Override
    public Object next() {
        return getCurrent();
    }
}
