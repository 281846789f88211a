/*
 * Contract for building a Formula from bytes at an offset, with or without a shape, plus a
 * ContactItemList context and a lookup by object id.
 */
package com.belvovio.viewer.internal.visio;

abstract class ObjectFieldRefFactory {
    public abstract Formula createObjectFieldRef(byte[] data, int offset, Shape shape) throws Exception;

    public abstract Formula createObjectFieldRef(byte[] data, int offset) throws Exception;

    public abstract void setContext(ContactItemList context);

    public abstract ContactItemList getContext();

    public abstract boolean isContainsObject(int id);
}
