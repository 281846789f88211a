package com.belvovio.viewer.internal.c.a.t.b.records4;

/**
 * Abstract base class for concrete style element implementations.
 */
public abstract class BaseElement extends StyleBase {
    /**
     * Initializes new class instance from raw style data.
     * @param style Raw style data.
     */
    protected BaseElement(StyleBase style) {
        // Copies kind, flags, extra and order from the given element.
        super(style);
    }
}
