package com.belvovio.viewer.internal.common.shared.core.internal.decoders;

/**
 * Each decode call returns one run. A length byte of 0..127 copies the next length + 1 bytes,
 * 129..255 repeats the next byte 257 - length times, and 128 or end of source ends the data.
 */
public class RunLengthDecoder extends Decoder {

    private static final int EOD_CODE = 128;
    private static final int MAX_LITERAL_LENGTH = 127;

    @Override
    public boolean decode(byte[][] buffer) {
        buffer[0] = null;

        // Length byte. If not specified then it's end of data.
        int n = getSource().read();
        if (n < 0 || n == EOD_CODE) {
            return false;
        }

        byte length = (byte) n;
        if ((length & 0xff) <= MAX_LITERAL_LENGTH) {
            // Read the literal data into the buffer.
            return readLiteral((length & 0xff) + 1, buffer);
        }

        // The byte is repeated 257-length times.
        n = getSource().read();
        // A repeat length byte with no value byte after it ends decoding with a null buffer.
        if (n < 0) {
            return false;
        }

        // For example, a length byte of 255 repeats the value 2 times, and 129 repeats it 128
        // times.
        buffer[0] = repeatByte(257 - (length & 0xff), (byte) n);
        return true;
    }

    private boolean readLiteral(int length, byte[][] buffer) {
        if (buffer[0] == null || buffer[0].length != length) {
            buffer[0] = new byte[length];
        }

        // Read the bytes and place them into the buffer.
        for (int n = 0; n < length; n++) {
            // If a byte is missing then it's broken data.
            int nextByte = getSource().read();
            if (nextByte < 0) {
                // The literal is cut short, so false is returned with the buffer only partly
                // filled.
                return false;
            }
            buffer[0][n] = (byte) nextByte;
        }

        return true;
    }

    private static byte[] repeatByte(int length, byte value) {
        byte[] data = new byte[length];
        for (int i = 0; i < length; i++) {
            data[i] = value;
        }
        return data;
    }
}
