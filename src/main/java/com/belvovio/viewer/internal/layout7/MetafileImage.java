/*
 * Holds raw metafile picture bytes, read from a header-prefixed record or given directly, and
 * writes them back behind a fixed header.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.BinaryOutput;
import com.belvovio.viewer.internal.crypto.internal.BinaryReader;

final class MetafileImage extends ElementWriter4 {
    private byte[] data;

    MetafileImage(BinaryReader reader) throws Exception {
        reader.readInt();
        reader.readInt();
        int length = reader.readInt();
        reader.readInt();
        reader.readInt();

        // The third int counts 8 bytes beyond the payload, so a length of 108 reads 100 bytes; the
        // remaining size is checked before reading.
        ArchiveUtil.checkRemaining(reader, (length - 8));
        this.data = reader.readBytes(length - 8);
    }

    MetafileImage(byte[] data) {
        this.data = data;
    }

    @Override
    final void write(BinaryOutput writer) throws Exception {
        writer.writeInt(1281);
        writer.writeInt(0x5);
        StringCodec.writeCounted(writer, "METAFILEPICT");
        writer.writeInt(0);
        writer.writeInt(0);
        // Writes the payload length plus 8, matching what the reading constructor subtracts.
        writer.writeInt(this.data.length + 8);

        writer.writeInt(0);
        writer.writeInt(0);
        writer.writeBytes(this.data);
    }
}
