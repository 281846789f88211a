/*
 * Reads and writes comment blocks. read takes a 32-bit size and a 32-bit type and passes both,
 * with the reader, to one of four readers chosen by the type; each reader fills the caller's
 * record slot. write first buffers the body in a memory stream, so its length is known before the
 * size field goes out. It then uses context.mode to decide whether the buffered block reaches the
 * output at all.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.emf2.EmfRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.ItemListRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetaRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.MemoryStream;

public class EmfCommentBlockHandler extends BlockHandler {
    @Override
    public boolean read(MetaRecord[] parentRecord, BinaryReader reader, ReadContext context) {
        boolean result;
        // Both header words are consumed here, so the helper readers start at the first byte after
        // the type and get size and type as arguments.
        int size = reader.readInt32();
        int type = reader.readInt32();
        switch (type) {
        case 726027589:
            result = CommentRecordHandler.readComment(parentRecord, reader, size, type, context);
            break;
        case 1128875079:
            result = EmfCommentRecordReader.readCommentRecord(parentRecord, reader, size, type);
            break;
        case 0:
            result = SkipRecordHandler.skipRecord(parentRecord, reader, size, type);
            break;
        // Any type not matched above, including unknown ones, is kept as raw bytes rather than
        // rejected.
        default:
            result = RawRecordReader.readRawRecord(parentRecord, reader, size, type);
            break;
        }

        return result;
    }

    @Override
    public void write(MetaRecord record, BinaryWriter writer, WriteContext context) {
        EmfRecord emfRecord = TypeHelper.cast(record, EmfRecord.class);
        int commentId = 0;
        MemoryStream stream = new MemoryStream();
        BinaryWriter tempWriter = new BinaryWriter(stream);
        try {
            // The case is chosen by the value getRecordSize returns, compared with the same
            // numbers read uses as types; a result of 0 leaves context.mode as an earlier call set
            // it.
            switch (emfRecord.getRecordSize()) {
            case 0:
                break;
            case 726027589:
                CommentRecordHandler.writeComment(record, tempWriter, context);
                // The identifier written later is taken from the record viewed as an
                // ItemListRecord, after the body has been written into the buffer.
                commentId = TypeHelper.cast(record, ItemListRecord.class).getRecordSize();
                context.mode = 0;
                break;
            case 1128875079:
                context.mode = 2;
                break;
            default:
                context.mode = 2;
                break;
            }
        } finally {
            tempWriter.dispose();
        }

        // Only mode 0 writes; with mode 2 the buffered bytes are dropped and nothing reaches
        // writer.
        if (context.mode == 0) {
            byte[] data = stream.toArray();
            // The body is padded to a multiple of 4 bytes; for 10 bytes, 10 % 4 is 2, so 4 - 2 = 2
            // zero bytes follow.
            int paddings = data.length % 4;
            if (paddings != 0) {
                paddings = 4 - paddings;
            }

            // The size counts the identifier word, the body and the padding: 10 body bytes give 10
            // + 2 + 4 = 16.
            writer.writeInt32(data.length + paddings + 4); // size
            writer.writeInt32(commentId);
            writer.write(data, 0, data.length);
            if (paddings != 0) {
                byte[] zeroes = new byte[paddings];
                writer.write(zeroes);
            }
        }
    }
}
