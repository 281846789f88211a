/*
 * Groups math elements into a collection and exposes the group's settings from a FormatProperties
 * object, with one getter for each stored value. The constructor rejects a null element source,
 * wraps it in an ElementNodeCollection, and copies the given properties or falls back to defaults.
 * toArray returns the shared empty array when there are no elements, and a fresh copy otherwise.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.Enumerable;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException3;

/**
 * Represents a mathematical element group.
 */
public final class MathElementGroup extends TextBase implements ElementContainer {
    private ShapeNodeCollection elements;
    private FormatProperties settings;

    public final ShapeNodeCollection getElements() {
        return elements;
    }

    private void setElements(ShapeNodeCollection value) {
        elements = value;
    }

    public final int getSpacing() {
        return settings.getRowCount();
    }

    public final boolean isStretched() {
        return settings.isHidden();
    }

    public final boolean isVisible() {
        return settings.isReadOnly();
    }

    public final int getAlignment() {
        return settings.getWidth();
    }

    public final long getOffset() {
        return settings.getOffset();
    }

    final NullableValue getProperties() {
        return settings.getBorders();
    }

    /**
     * Initializes a new instance of the MathElementGroup class from an enumerator.
     * @param elements The element enumerator.
     * @param properties The group properties, or null for the defaults.
     */
    MathElementGroup(Enumerable<MathElement> elements, Measurable properties) {
        // A null enumerator throws straight away, so elements is never null after construction.
        if (elements == null) {
            throw new ArgumentNullException3("elements");
        }
        this.setElements(new ElementNodeCollection(elements));
        // Null properties give a default FormatProperties, so settings is never null for the
        // getters.
        settings = properties != null ? new FormatProperties(properties) : new FormatProperties();
    }

    @Override
    public final MathElement[] toArray() {
        // With no elements, the inherited emptyElements array is returned instead of a new one.
        if (getElements().getCount() == 0) {
            return emptyElements;
        }
        MathElement[] result = new MathElement[getElements().getCount()];
        // Copies from index 0 into an array sized to the current count.
        getElements().copyTo(result, 0);
        return result;
    }

    final boolean isEmpty() {
        // Depends only on whether the settings are defaults, not on how many elements the group
        // holds.
        return settings.isDefault();
    }
}
