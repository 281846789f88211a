/*
 * Holds a named binary payload plus a content element, either read from a binary stream or built
 * by saving a part into a buffer. writeTo emits a record header with kind 1 and the name, a 32-bit
 * byte count, the bytes, and then the content. The reading constructor consumes the fields after
 * the header in that same order, so the two must change together.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveWriter;
import com.belvovio.viewer.internal.crypto.internal.BinaryOutput;
import com.belvovio.viewer.internal.crypto.internal.BinaryReader;
import com.belvovio.viewer.internal.crypto.internal.ByteBuffer2;
import com.belvovio.viewer.internal.layout7.internal.MathUtil;
import com.belvovio.viewer.internal.crypto.internal.PartSource;

final class BinaryResource extends ResourceBase {
    private byte[] data;
    private ElementWriter4 content;

    BinaryResource(FillRecord record, BinaryReader reader) throws Exception {
        name = record.getName();

        int length = reader.readInt32();
        // The declared length is capped at the bytes left in the stream, so an oversized length
        // reads only the remainder; for example, length 500 with 120 bytes left reads 120.
        data = reader.readBytes((int) MathUtil.min(length, (int) (reader.getBaseStream().getLength() - reader.getBaseStream().getPosition())));
        content = ElementWriter4.read(reader);
    }

    BinaryResource(String path, PartSource part, byte[] rawData) throws Exception {
        name = path;

        ArchiveWriter aw = new ArchiveWriter(part);
        ByteBuffer2 buffer = new ByteBuffer2();
        aw.save(buffer);
        data = buffer.toByteArray();
        // Without raw data, content falls back to a HeaderWriter4 rather than null, so writeTo can
        // call write on it unconditionally.
        content = rawData != null ? new MetafileImage(rawData) : new HeaderWriter4();
    }

    @Override
    final void writeTo(BinaryOutput writer) throws Exception {
        FillRecord record = new FillRecord(1, name, "", "");
        record.writeTo(writer);
        writer.writeInt32(data.length);
        writer.writeBytes(data);
        content.write(writer);
    }

    @Override
    final int getKind() {
        return 1;
    }

    final byte[] getData() {
        return data;
    }
}
