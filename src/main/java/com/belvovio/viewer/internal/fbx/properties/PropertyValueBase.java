/*
 * getValue returns the subclass's value cast to T with no runtime check.
 */
package com.belvovio.viewer.internal.fbx.properties;

public abstract class PropertyValueBase implements Writable {
    @SuppressWarnings("unchecked")
    public final <T> T getValue() {
        return (T) ((PropertyValue<T>) this).value;
    }
}
