/*
 * A list whose items are RecordHeader4 records, each built from a BinaryReader when the base list
 * asks for a new item.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryReader;

final class DescriptorFactory extends TypedArrayList<RecordHeader4> {
    DescriptorFactory() {
        super(6);
    }

    @Override // com.belvovio.viewer.internal.layout7.TypedArrayList
    protected final ThrowingConsumer createItem(BinaryReader reader) throws Exception {
        return new RecordHeader4(reader);
    }
}
