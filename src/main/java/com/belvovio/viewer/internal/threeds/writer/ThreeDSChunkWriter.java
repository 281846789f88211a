/*
 * Writes 3DS chunk data on top of BinaryWriter: 16-bit values, 32-bit lengths, floats,
 * zero-terminated strings, three-float vectors and four-short faces. writeChunk emits a whole
 * chunk from a separate ByteStream that another instance has already filled, so the body's size is
 * known before its header is written.
 */
package com.belvovio.viewer.internal.threeds.writer;

import com.belvovio.viewer.internal.codepages.Vector3F;
import com.belvovio.viewer.internal.shaded.lib.cad.fileformats.threeds.elements.ThreeDSFace;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class ThreeDSChunkWriter extends BinaryWriter {
    @Override
    public void writeByte(byte value) {
        super.writeByte(value);
    }

    @Override
    public void writeBytes(byte[] buffer) {
        super.writeBytes(buffer);
    }

    private void writeDword(long value) {
        super.writeLongAsInt(value);
    }

    @Override
    public void writeFloat(float value) {
        super.writeFloat(value);
    }

    ThreeDSChunkWriter(OutputSink output) {
        super(output, Charsets.getWriterEncoding());
    }

    /**
     * Callers in this package mask the value to its low 16 bits before passing it.
     */
    final void writeUnsignedShort(int value) {
        super.writeShort(value);
    }

    // Writes the string as zero-terminated bytes.
    final void writeString6(String value) {
        writeBytes(Charsets.getStringEncoding().getBytes(value));
        writeByte((byte) 0);
    }

    final void writeVector(Vector3F vector) {
        writeFloat(vector.X);
        writeFloat(vector.Y);
        writeFloat(vector.Z);
    }

    final void writeFace(ThreeDSFace face) {
        writeUnsignedShort(face.getPoly().getA());
        writeUnsignedShort(face.getPoly().getB());
        writeUnsignedShort(face.getPoly().getC());
        writeUnsignedShort(face.getFaceInfo());
    }

    // Writes the chunk id and its length (body plus the 6-byte header), then the body.
    final void writeChunk(int value, ByteStream stream, ThreeDSChunkWriter writer) {
        // The writer bound to stream must be flushed first, or its buffered bytes would be missing
        // from both getLength and toArray. Example: a percent body of 2 bytes gives a length field
        // of 8.
        writer.flush();

        writeUnsignedShort(value & 0xffff);
        writeDword(stream.getLength() + 6L & 0xffffffffL);
        writeBytes(stream.toArray());
    }
}
