/*
 * Holds the raw body of one marker segment. readFrom reads a 16-bit length and then that many
 * bytes minus two; it does not read any marker bytes. writeTo emits the 0xFF 0xED marker, a length
 * recomputed from the data, and then the data.
 */
package com.belvovio.viewer.internal.c.a.cd.g.jpeg;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;

public class JpegPayload {
    private byte[] data;

    public final byte[] getData() {
        return data;
    }

    public final void setData(byte[] value) {
        data = value;
    }

    public static JpegPayload readFrom(JpegInputStream input) {
        JpegPayload result = new JpegPayload();

        int index = 0;
        // A one-element array that serves as an out parameter for readWord.
        int[] dataTypeSize = new int[]{0};
        input.readWord(dataTypeSize);
        // the stored length includes its own two bytes
        if (dataTypeSize[0] < 2) {
            throw new com.belvovio.viewer.internal.imaging.engine.core.errors.DataLengthException("InvalidCompressedData");
        }
        // A stored length of 10 gives 8 data bytes, and exactly 2 gives an empty array.
        result.setData(new byte[dataTypeSize[0] - 2]);
        input.readBytes(result.getData(), 0, result.getData().length);

        return result;
    }

    public final void writeTo(com.belvovio.viewer.internal.io.file.OutputSink output) {
        writeMarker(output);
        writeLength(output);
        writeData(output);
    }

    private void writeMarker(com.belvovio.viewer.internal.io.file.OutputSink output) {
        output.writeByte((byte) 0xFF);
        output.writeByte((byte) 0xED);
    }

    private void writeLength(com.belvovio.viewer.internal.io.file.OutputSink output) {
        // The plus binds tighter than the mask, so the data size plus 2 is masked to 16 bits.
        writeUint16(output, (getData().length + 2 & 0xFFFF));
    }

    private void writeUint16(com.belvovio.viewer.internal.io.file.OutputSink output, int value) {
        byte[] bytes = BitConverter2.getBytesUInt16(value);
        // Writes element 1 before element 0, reversing the order that getBytesUInt16 returns.
        output.writeByte(bytes[1]);
        output.writeByte(bytes[0]);
    }

    private void writeData(com.belvovio.viewer.internal.io.file.OutputSink output) {
        output.write(getData(), 0, getData().length);
    }
}
