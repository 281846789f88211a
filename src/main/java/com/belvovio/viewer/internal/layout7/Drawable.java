/*
 * Base for drawables that apply themselves to a ChartVisitor and report a size; copy returns
 * clone() cast to Drawable, rethrowing CloneNotSupportedException as IllegalStateException.
 */
package com.belvovio.viewer.internal.layout7;

abstract class Drawable extends PropertyHolder implements Cloneable {
    abstract void applyTo(ChartVisitor refresher);

    abstract int getSize();

    Drawable copy() {
        return (Drawable) this.memberwiseClone();
    }

    protected Object memberwiseClone() {
        try {
            return clone();
        } catch (CloneNotSupportedException cne) {
            throw new IllegalStateException(cne);
        }

    }
}
