/*
 * getValue casts to TypedPropertyHolder and returns its value as T unchecked.
 */
package com.belvovio.viewer.internal.fbx.properties;

public abstract class PropertyHolder {
    @SuppressWarnings("unchecked")
    public final <T> T getValue() {
        return (T) ((TypedPropertyHolder<T>) this).value;
    }
}
