/*
 * Holder for one property value fixed at construction; PropertyTable stores these.
 */
package com.belvovio.viewer.internal.fbx.properties;

public class TypedPropertyHolder<T> extends PropertyHolder {
    public final T value;

    public TypedPropertyHolder(T value) {
        super();
        this.value = value;
    }
}
