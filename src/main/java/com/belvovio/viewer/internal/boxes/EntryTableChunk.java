/*
 * Parses a table chunk in two stages. readBody reads a flag-and-count byte, a 16-bit entry count
 * and one 32-bit value per entry, and creates the ItemEntry objects from them. It then records
 * where the remaining detail bytes start and skips them. On its first call, getItems fills in the
 * ids, kinds and strings from those saved bytes, and it returns the same array afterwards.
 */
package com.belvovio.viewer.internal.boxes;

import com.belvovio.viewer.internal.core.shared.imaging.internal.boxtypes.BoxTypes;
import com.belvovio.viewer.internal.core.shared.imaging.internal.io.BinaryReader;
import com.belvovio.viewer.internal.core.shared.imaging.internal.items.ItemEntry;
import com.belvovio.viewer.internal.pages.raster.Context;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class EntryTableChunk extends Chunk {
    /**
     * This is set only after readItemDetails finishes, so a failed detail read is retried on the
     * next getItems call.
     */
    private boolean loaded;
    private long dataOffset;
    private int dataLength;
    private boolean flag;
    private int count;
    private ItemEntry[] items;

    public EntryTableChunk(BinaryReader stream, Chunk parent, Context owner) {
        super(stream, parent, owner);
    }

    public int getType() {
        return BoxTypes.TYPE_G;
    }

    public boolean isFlag() {
        return this.flag;
    }

    private void setFlag(boolean value) {
        if (this.flag != value) {
            this.flag = value;
        }

    }

    public int getCount() {
        return this.count;
    }

    private void setCount(int value) {
        if (this.count != value) {
            this.count = value;
        }

    }

    public ItemEntry[] getItems() {
        if (!this.loaded) {
            BinaryReader stream = getStream().substreamAt(dataOffset, getSize());
            try {
                // The entry count comes from the array built in readBody, not from getCount(),
                // which holds the low seven bits of the first byte.
                readItemDetails(stream, items.length, dataLength);
            } finally {
                if (stream != null) {
                    stream.close();
                }
            }
        }

        return this.items;
    }


    @Override
    protected void readBody(BinaryReader stream) {
        byte section = stream.readByte();
        // For a first byte of 0x85, the top bit gives flag true and the low seven bits give count
        // 5.
        this.setFlag((section & 0xFF) >>> 7 == 1);
        this.setCount(section & 127);
        this.readItems(stream, stream.readSwappedInt16());
    }

    private void readItems(BinaryReader stream, int count) {
        ObjectList<ItemEntry> values = new ObjectList<ItemEntry>();
        for (int i = 0; i < count; i++) {
            int value = stream.readSwappedInt32();
            values.addItem(new ItemEntry(value));
        }

        dataOffset = stream.getPosition8();
        this.loaded = false;
        // The body starts twelve bytes after getOffset(), so the subtracted term is the number of
        // body bytes already consumed, and length is what remains of getSize(). For example, size
        // 40 with three entries consumes 1 + 2 + 12 = 15 bytes, leaving 25 bytes of details.
        long length = getSize() - (stream.getPosition8() - this.getOffset() - 12);
        // A negative length means the entries already ran past the declared size.
        if (length < 0 || length > getSize()) {
            throw new IllegalStateException("Invalid entry table length: " + length);
        }
        dataLength = (int) length;
        stream.setPosition8(stream.getPosition8() + dataLength);

        items = values.toArray(new ItemEntry[0]);
    }

    /**
     * The detail bytes are laid out column by column. First comes every entry's 24-bit id, then
     * every kind byte. Last comes each entry's label, followed by its primary and secondary
     * strings when the entry reports having them.
     */
    private void readItemDetails(BinaryReader stream, int count, int dataLength) {
        BinaryReader stream2 = stream.substream(dataLength);

        for (int i = 0; i < count; i++) {
            items[i].setId(stream2.readInt24BE());
        }

        for (int i = 0; i < count; i++) {
            items[i].setKind(stream2.readByte());
        }

        for (int i = 0; i < count; i++) {
            items[i].setLabel(stream2.readNullTerminatedString());
            if (items[i].hasPrimary()) {
                items[i].setPrimary(stream2.readNullTerminatedString());
            }

            if (items[i].hasSecondary()) {
                items[i].setSecondary(stream2.readNullTerminatedString());
            }
        }

        stream2.close();
        this.loaded = true;
    }

}
