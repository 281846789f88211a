/*
 * Stores an int on a layout node under the TYPE_10_INT key as a boxed Integer.
 */
package com.belvovio.viewer.internal.layout6;

class IntegerConverter extends NoOpListener {
    public void writeInt(LayoutNode x, int val) {
        x.setValue(Integer.class, FieldTypeCodes.TYPE_10_INT.getKey(), Integer.valueOf(val));
    }


    @Override
    public void write(Object x, int val) {
        // The untyped entry point casts to LayoutNode, so any other argument throws
        // ClassCastException.
        this.writeInt((LayoutNode) x, val);
    }
}
