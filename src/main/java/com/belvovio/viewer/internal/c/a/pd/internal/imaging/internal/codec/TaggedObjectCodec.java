/*
 * Reads and writes a tagged object: a 32-bit type tag followed by content chosen by that tag. Tags
 * 1 to 5 hold a source/target pair of further tagged objects, so reading recurses through
 * PairRecordCodec. Tag 0x10000000 holds one float rectangle and 0x10000001 a path chunk. Any other
 * tag has no content: reading stores null, and writing emits only the tag.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.BitmapRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.CompositeSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.PathChunk;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.RectangleRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.TableRecordBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;

public final class TaggedObjectCodec {
    private TaggedObjectCodec() {
    }

    public static BitmapRecord readTagged(BinaryReader reader) {
        BitmapRecord record = new BitmapRecord();
        record.setType(reader.readInt32());

        TableRecordBase content = null;
        switch (record.getType()) {
            case 0x00000001:
                // Tags 1 to 5 map to modes 0 to 4, the tag minus one; the mode appears nowhere
                // else in the stream.
                content = PairRecordCodec.readPair(0, reader);
                break;
            case 0x00000002:
                content = PairRecordCodec.readPair(1, reader);
                break;
            case 0x00000003:
                content = PairRecordCodec.readPair(2, reader);
                break;
            case 0x00000004:
                content = PairRecordCodec.readPair(3, reader);
                break;
            case 0x00000005:
                content = PairRecordCodec.readPair(4, reader);
                break;
            case 0x10000000:
                content = new RectangleRecord();
                ((RectangleRecord)content).setRectangle(RectangleCodec.readRectangle(reader));
                break;
            case 0x10000001:
                content = ChunkCodec.readChunk(reader);
                break;
        }

        // content stays null for an unrecognized tag, and no further bytes are read for it.
        record.setContent(content);
        return record;
    }

    public static void writeTagged(BitmapRecord record, BinaryWriter writer) {
        writer.writeInt32(record.getType());
        // The tag written first must agree with the content's type, because it selects the cast
        // below.
        switch (record.getType()) {
            case 0x00000001:
            case 0x00000002:
            case 0x00000003:
            case 0x00000004:
            case 0x00000005:
                // The mode is not written, since the tag alone lets the reader recover it.
                PairRecordCodec.writePair(TypeHelper.castTo(record.getContent(), CompositeSettings.class), writer);
                break;
            case 0x10000000:
                RectangleCodec.writeRectangle(
                        TypeHelper.castTo(record.getContent(), RectangleRecord.class).getRectangle(), writer);
                break;
            case 0x10000001:
                ChunkCodec.writeChunk(TypeHelper.castTo(record.getContent(), PathChunk.class), writer);
                break;
        }
    }
}
