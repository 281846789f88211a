/*
 * Placeholder reference; all instances share one sentinel, so equality depends only on offset.
 */
package com.belvovio.viewer.internal.cache2;

class EmptyRef extends ObjectRef {

    private final static Object sentinel = new Object();

    public EmptyRef(int key, int offset) {
        super(sentinel, key, offset);
    }
}
