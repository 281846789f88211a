/*
 * Groups the ids and records that make up one section: two object ids, a borders group, a tab
 * style, a shading container, a numbering shape and a hidden flag, all fixed at construction
 * through private setters. The only part that can change is the set of element ids, which callers
 * grow through addElement or addElements and read back through getElements.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.core.shared.document.system.collections.Generic.IGenericEnumerable;

import java.util.HashSet;

public class Section {

    private final HashSet<ObjectId> elements;
    private ObjectId primary;
    private ObjectId secondary;
    private GroupRecord borders;
    private StyleRecord2 tabs;
    private PropertyContainer shading;
    private ShapeRecord2 numbering;
    private boolean hidden;

    public Section(ObjectId primary, ObjectId secondary, GroupRecord borders, StyleRecord2 tabs, PropertyContainer shading, ShapeRecord2 numbering, boolean hidden) {
        setPrimary(primary);
        setSecondary(secondary);
        setBorders(borders);
        setTabs(tabs);
        setShading(shading);
        setNumbering(numbering);
        setHidden(hidden);
        // A HashSet, so adding an id that is already present has no effect, and iteration does not
        // follow insertion order.
        elements = new HashSet<>();
    }

    public ObjectId getPrimary() {
        return primary;
    }

    private void setPrimary(ObjectId primary) {
        this.primary = primary;
    }

    public ObjectId getSecondary() {
        return secondary;
    }

    private void setSecondary(ObjectId secondary) {
        this.secondary = secondary;
    }

    public GroupRecord getBorders() {
        return borders;
    }

    private void setBorders(GroupRecord borders) {
        this.borders = borders;
    }

    public StyleRecord2 getTabs() {
        return tabs;
    }

    private void setTabs(StyleRecord2 tabs) {
        this.tabs = tabs;
    }

    public PropertyContainer getShading() {
        return shading;
    }

    private void setShading(PropertyContainer shading) {
        this.shading = shading;
    }

    public ShapeRecord2 getNumbering() {
        return numbering;
    }

    private void setNumbering(ShapeRecord2 numbering) {
        this.numbering = numbering;
    }

    public final Iterable<ObjectId> getElements() {
        // Returns the live set rather than a snapshot, so later additions also show up in an
        // Iterable obtained earlier.
        return elements;
    }

    public final void addElement(ObjectId element) {
        elements.add(element);
    }

    /**
     * The parameter shadows the field: the loop reads the argument, and each addElement call
     * writes to the field.
     */
    public final void addElements(IGenericEnumerable<ObjectId> elements) {
        for (ObjectId element : elements) {
            addElement(element);
        }
    }

    public final boolean isHidden() {
        return hidden;
    }

    private void setHidden(boolean value) {
        hidden = value;
    }
}
