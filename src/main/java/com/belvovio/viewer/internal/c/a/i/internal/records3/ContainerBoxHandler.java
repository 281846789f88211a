/*
 * Reads and writes container records whose payload is chosen by a 32-bit identifier. read takes a
 * length and an identifier from the stream and hands both to one of four factories, which place
 * their result in boxref. write first serializes the payload into an in-memory buffer and sets
 * context.status. Only when that status is 0 does it send a length, the sub-identifier and the
 * content, padded to four bytes, to the real writer.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records3;

import com.belvovio.viewer.internal.core.api.imaging.fileformats.metafile.emf.records.Box;
import com.belvovio.viewer.internal.core.api.imaging.fileformats.metafile.emf.records.ContainerBox;
import com.belvovio.viewer.internal.core.api.imaging.fileformats.metafile.emf.records.HeaderBox;
import com.belvovio.viewer.internal.core.api.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.core.api.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.core.api.imaging.internal.records2.RecordReaderBase;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;

public class ContainerBoxHandler extends RecordReaderBase {

    @Override
    public boolean read(Box[] boxref, BinaryReader reader, ReadContext context) {
        // Both header fields are consumed here, so each factory gets them as arguments rather than
        // reading them again.
        int boxLength = reader.readInt32();
        int boxType = reader.readInt32();
        boolean result;
        switch (boxType) {
            case 0:
                result = SkipRecordFactory.readSkipRecord(boxref, reader, boxLength, boxType);
                break;
            case 0x2B464D45:
                result = CommentRecordFactory.readCommentRecord(boxref, reader, boxLength, boxType, context);
                break;
            case 0x43494447:
                result = RecordDispatcher.readRecordByType(boxref, reader, boxLength, boxType);
                break;
            // Every identifier not matched above goes to the raw record factory.
            default:
                result = RawRecordFactory.readRawRecord(boxref, reader, boxLength, boxType);
                break;
        }
        return result;
    }

    @Override
    public void write(Box box, BinaryWriter writer, WriteContext context) {

        ContainerBox containerBox = TypeHelper.cast(box, ContainerBox.class);

        // Content goes to a memory stream first so its length is known before the length field is
        // written.
        MemoryStream2 stream = new MemoryStream2();
        BinaryWriter binaryWriter = new BinaryWriter(stream);
        int subType = 0;
        try {
            switch (containerBox.getCommentIdentifier()) {
                // Identifier 0 writes no content and leaves context.status as it was on entry.
                case 0x0:
                    break;
                case 0x2B464D45:
                    CommentRecordFactory.writeCommentRecord(box, binaryWriter, context);
                    HeaderBox headerBox = TypeHelper.cast(box, HeaderBox.class);
                    subType = headerBox.getCommentIdentifier();
                    context.status = 0;
                    break;
                case 0x43494447:
                    context.status = 2;
                    break;
                default:
                    context.status = 2;
                    break;
            }
        } finally {
            // Disposed in finally so the temporary writer is released even if a factory call
            // throws.
            binaryWriter.dispose();
        }
        // Write the data size and the comment identifier, then the content padded to four bytes
        if (context.status == 0) {
            byte[] content = stream.toArray();
            // Example: 10 bytes of content gives 10 % 4 = 2, so padding becomes 2 and the length
            // field is 10 + 2 + 4 = 16, where the 4 counts the sub-identifier; 12 bytes gives
            // padding 0 and a length of 16.
            int padding = content.length % 4;
            if (padding != 0) {
                padding = 4 - padding;
            }
            writer.writeInt32(content.length + padding + 4);
            writer.writeInt32(subType);
            writer.write(content, 0, content.length);
            if (padding != 0) {
                byte[] paddingBytes = new byte[padding];
                writer.write(paddingBytes);
            }
        }
    }
}
