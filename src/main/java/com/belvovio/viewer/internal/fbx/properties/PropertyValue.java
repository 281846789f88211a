/*
 * Base for typed property values; value is public and fixed at construction.
 */
package com.belvovio.viewer.internal.fbx.properties;

public abstract class PropertyValue<T> extends PropertyValueBase {
    public final T value;

    protected PropertyValue(T value) {
        this.value = value;
    }
}
