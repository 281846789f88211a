/*
 * Base for host values. It stores one value of type T, set once by the constructor, and leaves
 * getKind to subclasses. asIPv4Address, asIPv6Address and asDomain return null by default, and the
 * matching subclass overrides its own method to return itself, so callers can narrow a HostValue
 * without casts.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.hostvalues;

import com.belvovio.viewer.internal.c.a.pd.internal.hostformat.HostFormatter;

public abstract class HostValueBase<T> implements HostValue {

    protected HostValueBase(T value) {
        setValue(value);
    }

    private T value;

    @Override
    public abstract int getKind();

    public T getValue() {
        return value;
    }

    private void setValue(T value) {
        this.value = value;
    }

    @Override
    public IPv4Address asIPv4Address() {
        return null;
    }

    @Override
    public IPv6Address asIPv6Address() {
        return null;
    }

    @Override
    public DomainHost asDomain() {
        return null;
    }

    @Override
    public String toString() {
        return new HostFormatter().format(this);
    }

    @Override
    public int hashCode() {
        return getValue().hashCode();
    }
}
