/*
 * Typed getters over an indexed object store. Each one casts the object at a fixed key to Integer
 * or Double, so a null or differently typed value fails at the unboxing cast.
 */
package com.belvovio.viewer.internal.layout7;

final class ShapeProperties3 extends IndexedObjectAccessor {
    public ShapeProperties3(StyleContext context) {
        super(context);

        new ShapeProperties7(context);
    }

    final int getIndent() {
        return (Integer) this.getObject(40);
    }

    final int getSpacing() {
        return (Integer) this.getObject(48);
    }

    final int getAlignment() {
        return (Integer) this.getObject(53);
    }

    final int getLineHeight() {
        return (Integer) this.getObject(54);
    }

    final double getScale() {
        return (Double) this.getObject(55);
    }
}
