package com.belvovio.viewer.internal.emf.records2;

import com.belvovio.viewer.internal.drawing.records3.ArrayIo;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.nodes.TextRun2;

/**
 * Field order is handle, weight, line index, font size, one unused int, then the counted text.
 * Reading and writing must follow the same order.
 */
public final class ShapeRecordCodec {

    /**
     * Reads the Text object from stream.
     *
     * @param reader The stream reader.
     * @return An instance of Text.
     */
    public static TextRun2 readShapeRecord(InputStreamReader2 reader) {
        TextRun2 text = new TextRun2();
        text.setHandle(HandleRecordCodec.readHandle(reader));
        text.setWeight(reader.readFloat());
        text.setLineIndex(reader.readInt());
        text.setFontSize(reader.readInt());
        reader.readInt(); // Value is skipped.

        // The count is in 2-byte units, so 10 means 20 bytes of text. It is checked against the
        // rest of the stream before reading.
        text.setText(ArrayIo.readString(readCount(reader, 2), reader));
        return text;
    }

    private static int readCount(InputStreamReader2 reader, int elementSize) {
        int count = reader.readInt();
        long remaining = reader.getBaseStream().getLength() - reader.getBaseStream().getPosition();
        if (count < 0 || (long) count * elementSize > remaining) {
            throw new com.belvovio.viewer.internal.core.formats.drawing.emf.errors.CodecException("Invalid array length.");
        }
        return count;
    }

    /**
     * Writes the Text object into specified stream.
     *
     * @param text   The Text object.
     * @param writer The binary writer.
     */
    public static void writeShapeRecord(TextRun2 text, BinaryWriter writer) {
        HandleRecordCodec.writeHandle(text.getHandle(), writer);
        writer.writeFloat(text.getWeight());
        writer.writeInt(text.getLineIndex());
        writer.writeInt(text.getFontSize());
        writer.writeInt(0); // Placeholder for the skipped value.

        byte[] content = ArrayIo.encodeString(text.getText());
        // Halving the byte length gives the count in 2-byte units that the reader expects. For
        // example, 20 bytes are stored as 10.
        writer.writeInt((content.length / 2));
        writer.writeBytes(content, 0, content.length);
    }
}
