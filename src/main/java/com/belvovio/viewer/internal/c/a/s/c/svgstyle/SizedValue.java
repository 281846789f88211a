/*
 * Node whose kind is always 1 and which carries a size, leaving measurement for a given size and
 * the label to subclasses.
 */
package com.belvovio.viewer.internal.c.a.s.c.svgstyle;

public abstract class SizedValue extends Node2 {
    // Fields
    private short size;

    protected SizedValue(short size) {
        super((short) 1);
        this.size = size;
    }

    /// <summary>Gets the size.</summary>
    /// <value>The size.</value>
    public final short getSize() {
        return size;
    }

    public abstract float measure(short size);

    public abstract String getLabel();
}
