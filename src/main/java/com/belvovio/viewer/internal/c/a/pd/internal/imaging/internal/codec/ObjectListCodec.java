/*
 * Reads and writes a picture source as a packed header, a 32-bit item count stored as one less
 * than the number of items, and then the tagged items. Reading is also bounded by the record's
 * byte size, measured from where the header begins.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec;

import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.BitmapRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.PictureSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;

public final class ObjectListCodec {
    private ObjectListCodec() {
    }

    public static PictureSource readObjectList(BinaryReader reader, int size) {
        // Captured before the header, so the size check counts the header and count bytes as well.
        long position = reader.getBaseStream().getPosition();

        PictureSource source = new PictureSource();
        source.setHeader(PackedIntCodec.readPackedInt(reader));

        int count = reader.readInt32();
        ItemList items = new ItemList();
        // Loops count + 1 times to undo the minus one written by writeObjectList; for example,
        // three items are stored as 2 and read at indexes 0 to 2, while an empty list is stored as
        // -1 and reads nothing.
        for (int index = 0; index < count + 1; index++) {
            items.addItem(TaggedObjectCodec.readTagged(reader));
            // stop once the record's byte size has been consumed
            if ((int)(reader.getBaseStream().getPosition() - position) >= size) {
                break;
            }
        }

        source.setItems((BitmapRecord[]) items.toArray(new BitmapRecord[0]));
        return source;
    }

    public static void writeObjectList(PictureSource source, BinaryWriter writer) {
        PackedIntCodec.writePackedInt(source.getHeader(), writer);
        writer.writeInt32(source.getItems().length - 1);
        for (BitmapRecord item : source.getItems()) {
            TaggedObjectCodec.writeTagged(item, writer);
        }
    }
}
