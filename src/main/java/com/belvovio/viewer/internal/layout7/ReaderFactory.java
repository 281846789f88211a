/*
 * Builds a typed list of RecordItem with 22 passed to the base class, creating each item from the
 * given BinaryReader.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryReader;

final class ReaderFactory extends TypedArrayList<RecordItem> {
    ReaderFactory() {
        super(22);
    }

    @Override
    protected final ThrowingConsumer createItem(BinaryReader reader) throws Exception {
        return new RecordItem(reader);
    }
}
