/*
 * Object pool, built with 13, whose create hook returns a new ByteMarker sized by the poolSize it
 * is given.
 */
package com.belvovio.viewer.internal.layout7;

final class AuBPool extends ObjectPool
{
    AuBPool() {
        super(13);
    }
    
    @Override
    protected final Object create(final int poolSize) {
        return new ByteMarker(poolSize);
    }
}
