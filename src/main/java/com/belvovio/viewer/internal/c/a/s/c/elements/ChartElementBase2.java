/*
 * Abstract base for chart elements that requires subclasses to supply layout, formatting, gridline
 * and tick-mark accessors and leaves the other properties optional. The extension-list and
 * text-property getters return null by default, and their setters do nothing. The twelve enabled,
 * name, alias, locked, visible and title accessors throw InvalidStateException, so callers may use
 * them only on a subclass that overrides them.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;

public abstract class ChartElementBase2 extends XmlElementBase {
    public abstract ChartSpaceBase getLayout();

    public abstract ShapeProperties2 getFormatting();

    public abstract ShapeStyle3 getMajorGridlines();

    public abstract ShapeStyle3 getMinorGridlines();

    public abstract TextProperties getMajorTickMarks();

    public abstract TextProperties getMinorTickMarks();

    /**
     * Null here means there is no extension list; a subclass without one inherits this getter
     * along with the no-op setter.
     */
    public DrawingContainer getExtensionList() {
        return null;
    }

    public void setExtensionList(DrawingContainer value) {
    }

    /**
     * Throws instead of returning a default, so a subclass that leaves out the override fails on
     * first access rather than reporting a false value.
     */
    public boolean isEnabled() {
        throw new InvalidStateException("Access to only overriden property.");
    }

    public void setEnabled(boolean value) {
        throw new InvalidStateException("Access to only overriden property.");
    }

    public String getName() {
        throw new InvalidStateException("Access to only overriden property.");
    }

    public void setName(String value) {
        throw new InvalidStateException("Access to only overriden property.");
    }

    public String getAlias() {
        throw new InvalidStateException("Access to only overriden property.");
    }

    public void setAlias(String value) {
        throw new InvalidStateException("Access to only overriden property.");
    }

    public boolean isLocked() {
        throw new InvalidStateException("Access to only overriden property.");
    }

    public void setLocked(boolean value) {
        throw new InvalidStateException("Access to only overriden property.");
    }

    public boolean isVisible() {
        throw new InvalidStateException("Access to only overriden property.");
    }

    public void setVisible(boolean value) {
        throw new InvalidStateException("Access to only overriden property.");
    }

    public String getTitle() {
        throw new InvalidStateException("Access to only overriden property.");
    }

    public void setTitle(String value) {
        throw new InvalidStateException("Access to only overriden property.");
    }

    public Transform2D getTextProperties() {
        return null;
    }

    public void setTextProperties(Transform2D value) {
    }
}
