package com.belvovio.viewer.internal.emf.records2;

import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.nodes.BrushHolder;

public final class SizedRecordCodec {

    /**
     * Reads the SizedRecord object from stream.
     *
     * @param reader The stream reader.
     * @return An instance of SizedRecord.
     */
    public static BrushHolder readSizedRecord(InputStreamReader2 reader) {
        BrushHolder sized = new BrushHolder();
        int size = reader.readInt();

        // Records the position so that the bytes consumed by the typed record can be compared with
        // the stored size.
        long pos = reader.getBaseStream().getPosition();
        sized.setBrush(TypedRecordCodec.readTypedRecord(reader));
        long readed = reader.getBaseStream().getPosition() - pos;

        // Consuming more bytes than declared throws; bytes left unread are skipped.
        if (size < (int) readed) {
            throw new com.belvovio.viewer.internal.core.formats.drawing.emf.errors.CodecException("Readed more bytes than the object size.");
        }
        reader.getBaseStream().seek(size - readed, 1);

        return sized;
    }

    /**
     * Writes the SizedRecord object into specified stream.
     *
     * @param sized  The SizedRecord object.
     * @param writer The binary writer.
     */
    public static void writeSizedRecord(BrushHolder sized, BinaryWriter writer) {
        // The typed record goes to a scratch buffer first because its length must precede it. For
        // example, 40 bytes are written as the int 40 followed by those 40 bytes.
        ByteStream ms = new ByteStream();
        BinaryWriter hlpWriter = new BinaryWriter(ms);

        try {
            TypedRecordCodec.writeTypedRecord(sized.getBrush(), hlpWriter);
        } finally {
            hlpWriter.dispose();
        }

        byte[] data = ms.toArray();
        writer.writeInt(data.length);
        writer.writeBytes(data, 0, data.length);
    }
}
