/*
 * Reads one chunk from the stream: a 66-byte DirectoryEntry2 header, then a body whose length is
 * the header's endOffset minus 66. The length is checked against the bytes left in the stream
 * before it is read. The header's attributes field gives the number of Trailer slots. The slots
 * are read backwards from a point near the end of the body, one every 4 bytes. readItem and
 * openItem select a slot by index and return null when the slot's 16-bit offset is zero.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.mime.array.collections.generic.ItemList;
import com.belvovio.viewer.internal.fileio.BinaryReader;

// Items stored in a chunk
class ChunkIndex2 {
    private final byte[] data;

    ItemList<Trailer> entries = new ItemList<Trailer>();
    DirectoryEntry2 header;
    private final int index;
    // Read the header and the item data
    ChunkIndex2(BinaryReader reader, int index) {
        header = new DirectoryEntry2(reader.readBytes(66));
        // Bytes for item
        int length = (int) header.endOffset - 66;
        long remaining = reader.getStream().getLength() - reader.getStream().getPosition();
        if (length < 0 || length > remaining)
            throw new IllegalArgumentException("Invalid chunk size");
        data = reader.readBytes(length);

        // The header's checksum field is used as the distance from the end of the body. For
        // example, a 1000-byte body with a value of 8 puts the first slot at 992 and the next at
        // 988.
        int start = (int) (data.length - (header.checksum & 0xffffffffL) & 0xffffffffL);
        for (int i = 0; i < (header.attributes & 0xffffffffL); i++) {
            Trailer slot = new Trailer(data, start);
            start -= 4;
            entries.addItem(slot);
        }
        this.index = index;
    }

    public final int getIndex() {
        return index;
    }

    // Extract raw data for item indicated
    final MimeMessage readItem(FileHeader perFileAttributeString, int item, PageIndex2 pageIndex, BinaryReader reader, SerializedHolder fromStream) {
        Trailer info = entries.get_Item(item);
        // A zero low 16-bit offset marks an empty slot, so no MessageReader is built for it.
        if ((info.offset & 0xffff) > 0) {
            MessageReader itemreader = new MessageReader(perFileAttributeString, info, data, pageIndex.getPageMap());
            return itemreader.readMessage(data, reader, pageIndex.getEntryList(), fromStream);
        }
        return null;
    }

    // Provide access to an item indicated
    final FileHeader openItem(int item) {
        Trailer info = entries.get_Item(item);
        if ((info.offset & 0xffff) > 0)
            return new FileHeader(data, info.getPayloadOffset());
        else
            return null;
    }

}
