/*
 * Holds mutable per-node layout state: node type, level, offsets, scale, index, two timing
 * containers, the associated shape, text settings, and lists of labels and connectors. Most values
 * have plain getters and setters. The lists and the text settings are created once and have no
 * setters, so callers change their contents rather than replace them.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.TimingContainer;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

class LayoutNodeState extends LayoutBase {
    private byte nodeType;

    public final byte getNodeType() {
        return nodeType;
    }

    public final void setNodeType(byte value) {
        nodeType = value;
    }

    private int level;

    public final int getLevel() {
        return level;
    }

    public final void setLevel(int value) {
        level = value;
    }

    private TimingContainer primaryTransform;

    public final TimingContainer getPrimaryTransform() {
        return primaryTransform;
    }

    public final void setPrimaryTransform(TimingContainer value) {
        primaryTransform = value;
    }

    /**
     * Created in the constructor and never reassigned, so every caller of getLabels gets this same
     * list.
     */
    private ItemList<Fill> labels;

    public final ItemList<Fill> getLabels() {
        return labels;
    }

    private float offsetX;

    public final float getOffsetX() {
        return offsetX;
    }

    public final void setOffsetX(float value) {
        offsetX = value;
    }

    private float offsetY;

    public final float getOffsetY() {
        return offsetY;
    }

    public final void setOffsetY(float value) {
        offsetY = value;
    }

    private float scale;

    public final float getScale() {
        return scale;
    }

    public final void setScale(float value) {
        scale = value;
    }

    private final ItemList<ElementHolder> beziers;

    private TimingContainer secondaryTransform;

    public final void setSecondaryTransform(TimingContainer value) {
        secondaryTransform = value;
    }

    private ShapeElement shape;

    public final ShapeElement getShape() {
        return shape;
    }

    public final void setShape(ShapeElement value) {
        shape = value;
    }

    private int index;

    public final int getIndex() {
        return index;
    }

    public final void setIndex(int value) {
        index = value;
    }

    private StyleSource textSettings;

    public final StyleSource getTextSettings() {
        return textSettings;
    }

    /**
     * Creates the label list, the beziers list and a fresh ObjectFactory as text settings, so none
     * of these starts as null. Scalar and reference fields keep Java defaults (0, 0f, null).
     */
    public LayoutNodeState() {
        labels = new ItemList<Fill>();
        beziers = new ItemList<ElementHolder>();
        textSettings = new ObjectFactory();
    }

    /**
     * Initialized at its declaration, which Java runs before the constructor body, so it is never
     * null either.
     */
    private ItemList<ElementHolder> connectors = new ItemList<ElementHolder>();

    public final ItemList<ElementHolder> getConnectors() {
        return connectors;
    }
}
