/*
 * Handle with no real target; every instance shares one private sentinel object as its target.
 */
package com.belvovio.viewer.internal.ported.platform.system.base.handles;

class ObjectHandle extends Handle
{
    private static final Object sentinel = new Object();

    public ObjectHandle(int key, int offset) {
        super(sentinel, key, offset);
    }
}
