/*
 * Base for shapes that sit in a ShapeGroup2. The constructor marks the shape specified and adds it
 * to the parent's entries, except when the parent is null or a GroupShapeNode. getTargetContainer
 * creates the EscherContainer lazily through the overridable onCreate, and the document lookup
 * goes through the parent.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.records.EscherContainer;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.chart.area.render.exceptions.ArgumentNullException2;

class ShapeBase5 {
    private boolean specified;
    private ShapeFormatBase owner;
    protected Object tag;
    protected EscherContainer targetContainer;
    protected ShapeGroup2 parent;

    ShapeBase5(ShapeGroup2 parent) {
        setSpecified(true);

        this.parent = parent;
        setOwner(null);
        if (TypeUtil.isInstance(this.parent, GroupShapeNode.class)) {
            return;
        }
        if (this.parent != null) {
            // Registration happens inside the base constructor, before any subclass constructor
            // body has run.
            this.parent.getEntries().addItem(this);
        }
    }

    void onCreate() {
    }

    final EscherContainer getTargetContainer() {
        if (targetContainer == null) {
            // onCreate does nothing here. A subclass override must assign targetContainer, or the
            // next check throws ArgumentNullException2.
            onCreate();
        }
        if (targetContainer == null) {
            throw new ArgumentNullException2("TargetConteiner for shape serialization is not created!");
        }
        return targetContainer;
    }

    final ShapeGroup2 getParent() {
        return parent;
    }

    final PresentationDocument getDocument() {
        return resolveDocument();
    }

    PresentationDocument resolveDocument() {
        if (parent != null) {
            return parent.getDocument();
        }
        return null;
    }

    final boolean isDetached() {
        // No parent gives true; otherwise the result is the parent's hasPresenter value.
        if (parent == null) {
            return true;
        }
        return parent.hasPresenter();
    }

    final boolean isSpecified() {
        return specified;
    }

    final void setSpecified(boolean value) {
        specified = value;
    }

    final void setOwner(ShapeFormatBase owner) {
        this.owner = owner;
    }
}
