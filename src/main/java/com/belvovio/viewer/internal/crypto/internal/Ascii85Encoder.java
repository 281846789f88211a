/*
 * Encodes a byte array as Ascii85 text, optionally wrapped in the <~ and ~> markers. The static
 * encode method builds a fresh encoder for each call, so the accumulator, tuple buffer and line
 * counter only hold state for that one call. encodeBytes packs each four input bytes big-endian
 * into the accumulator, and writeTuple turns that value into five base-85 digits. Output lines are
 * broken with CRLF once they reach 75 characters.
 */
package com.belvovio.viewer.internal.crypto.internal;

final class Ascii85Encoder {
    private boolean startMarker;
    private boolean endMarker;

    private byte[] tupleBuffer;
    private byte[] groupBuffer;

    private int accumulator = 0;

    private int lineLength = 0;

    private Ascii85Encoder(boolean addStartMarker, boolean addEndMarker) {
        this.tupleBuffer = new byte[5];
        this.groupBuffer = new byte[4];
        this.startMarker = addStartMarker;
        this.endMarker = addEndMarker;
    }

    static String encode(byte[] bytes, boolean addStartMarker, boolean addEndMarker) {
        Ascii85Encoder encoder = new Ascii85Encoder(addStartMarker, addEndMarker);
        return encoder.encodeBytes(bytes);
    }

    private String encodeBytes(byte[] input) {
        StringBuilder builder = new StringBuilder(input.length * (this.tupleBuffer.length / this.groupBuffer.length));
        accumulator = 0;
        lineLength = 0;

        if (this.startMarker) {
            this.appendMarker(builder, "<~");
        }

        int offset = 0;
        // The first three bytes of a group go into bits 31..24, 23..16 and 15..8. The fourth byte
        // is ORed into the low byte and the group is emitted, with an all-zero group written as
        // the single char z.
        for (byte b : input) {
            if (offset >= this.groupBuffer.length - 1) {
                this.accumulator |= (b & 0xFF);
                if (this.accumulator == 0) {
                    this.appendChar(builder, 'z');
                } else {
                    this.flushGroup(builder);
                }
                accumulator = 0;
                offset = 0;
            } else {
                this.accumulator |= (b & 0xFF) << (24 - (offset << 3));
                offset++;
            }
        }

        // A trailing partial group keeps zeros in its unused low bytes and writes offset + 1
        // digits, so one leftover byte yields two characters. A partial group is never written as
        // z.
        if (offset > 0) {
            this.writeTuple(offset + 1, builder);
        }

        if (this.endMarker) {
            this.appendMarker(builder, "~>");
        }

        return builder.toString();
    }

    private void flushGroup(StringBuilder builder) {
        this.writeTuple(this.tupleBuffer.length, builder);
    }

    private void writeTuple(int size, StringBuilder builder) {
        // Digits are filled from index 4 down to 0, so index 0 holds the most significant one. The
        // long mask makes the value unsigned, and five divisions by 85 bring it to 0.
        for (int i = this.tupleBuffer.length - 1; i >= 0; i--) {
            //convert value in a tuple to equivalent base-85 value
            this.tupleBuffer[i] = (byte) ((this.accumulator & 0xFFFFFFFFL) % 85 + 33);
            this.accumulator = (int) ((this.accumulator & 0xFFFFFFFFL) / 85);
        }

        //write base-85 characters
        for (int i = 0; i < size; i++) {
            this.appendChar(builder, (char) (this.tupleBuffer[i] & 0xFF));
        }
    }

    private void appendMarker(StringBuilder builder, String value) {
        if (lineLength + value.length() > 75) {
            lineLength = 0;
            ArchiveUtil.append(builder, "\r\n");
        } else {
            lineLength += value.length();
        }
        ArchiveUtil.append(builder, value);
    }

    private void appendChar(StringBuilder builder, char c) {
        builder.append(c);
        lineLength++;
        // If we reached the maximum line length, write a new line
        if (lineLength >= 75) {
            lineLength = 0;
            ArchiveUtil.append(builder, "\r\n");
        }
    }
}
