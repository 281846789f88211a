package com.belvovio.viewer.internal.text.style.fill;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.DeepCloneable;

/**
 * Fill format class.
 */
public abstract class FillFormat implements DeepCloneable {
    /**
     * Gets the type of the fill.
     *
     * @return The type of the fill.
     */
    public abstract int getFillType();

    /**
     * Deep clones this instance.
     *
     * @return The clone.
     */
    @Override
    public abstract Object deepClone();
}
