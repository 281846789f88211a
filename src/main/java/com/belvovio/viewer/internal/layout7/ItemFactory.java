/*
 * Supplies the base typed list with SizeRecord items, each read from the BinaryReader handed to
 * createItem.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryReader;

final class ItemFactory extends TypedArrayList<SizeRecord> {
    ItemFactory() {
        super(4);
    }

    @Override
    protected final ThrowingConsumer createItem(BinaryReader reader) throws Exception {
        return new SizeRecord(reader);
    }
}
