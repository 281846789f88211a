/*
 * An FkpWriter whose only change is to supply a ByteItemPool as its item pool.
 */
package com.belvovio.viewer.internal.layout7;

final class TextFactory extends FkpWriter {
    @Override
    protected final ItemPool createPool() {
        return new ByteItemPool();
    }
}
