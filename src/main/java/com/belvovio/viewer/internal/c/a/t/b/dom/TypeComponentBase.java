package com.belvovio.viewer.internal.c.a.t.b.dom;

import com.belvovio.viewer.internal.reflection4.TypeHelper;

/**
 * Base class for schema type components.
 */
public abstract class TypeComponentBase extends SchemaNode {
    private String name;
    private boolean enabled;
    private int category;

    /**
     * Gets or sets the name of this instance.
     */
    public final String getName() {
        return this.name;
    }

    public final void setName(String value) {
        this.name = value;
    }

    /**
     * Gets a value indicating whether this item is enabled. Defaults to false.
     */
    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Sets the enabled flag; the value is ignored for DecimalDatatype and IntMap instances.
     */
    public void setEnabled(boolean value) {
        // The test also matches subclasses. For these types, isEnabled stays false unless
        // isEnabled is overridden.
        if (TypeHelper.isInstanceOf(this, DecimalDatatype.class) || TypeHelper.isInstanceOf(this, IntMap.class)) {
            return;
        }

        this.enabled = value;
    }

    /**
     * Gets the category.
     */
    public final int getCategory() {
        return this.category;
    }

    public final void setCategory(int value) {
        this.category = value;
    }
}
