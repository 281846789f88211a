/*
 * Reads a sub-file whose end is given by a byte count, an end marker string, or both.
 * setParameters must run before decode. decode may then be called repeatedly, and the finished
 * flag makes every call after the last chunk return null and false. With count 0 and no marker,
 * the rest of the source is returned in one chunk. With count 0 and a marker, the data up to the
 * marker is consumed, but an empty buffer and false are returned. With only a count, that many
 * bytes are read. With both, each call returns the bytes before the next marker until count
 * markers have been passed.
 */
package com.belvovio.viewer.internal.common.shared.core.internal.decoders;

import com.belvovio.viewer.internal.common.shared.core.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.common.shared.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.common.shared.core.internal.bytes.ByteWriter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.core.graphics.drawing.internal.stacks.OperandStack;
import com.belvovio.viewer.internal.bundled.imaging.drawing.internal.eps.PostScriptTokenizer;

public class SubFileDecoder extends Decoder {

    private String endMarker;
    /**
     * In the combined mode this is the number of markers still to pass; readOne decrements it.
     */
    private int length;

    /**
     * Once true, no more data is read from the source.
     */
    private boolean finished;

    @Override
    public boolean decode(byte[][] buffer) {
        if (this.finished) {
            buffer[0] = null;
            return false;
        }

        if (this.length == 0) {
            if (StringHelper.isNullOrEmpty(this.endMarker)) {
                // Read data to the end.
                return readRemaining(buffer);
            }

            // Read data until end marker found.
            return readWithoutCount(buffer);
        }

        // With length count.
        if (StringHelper.isNullOrEmpty(this.endMarker)) {
            // Read specified number of bytes.
            return readCounted(buffer);
        }

        // Utilizes both.
        return readOne(buffer);
    }

    @Override
    public void setParameters(OperandStack operandStack) {
        if (operandStack == null) {
            throw new ArgumentNullException("operandStack");
        }

        // Top value is the EOD string.
        this.endMarker = operandStack.popString();
        // The count lies below the marker on the operand stack. Zero selects one of the modes that
        // does not use a count, and a negative count throws ArgumentException.
        this.length = operandStack.popInt();
        if (this.length < 0) {
            throw new ArgumentException("length");
        }
    }

    private boolean readRemaining(byte[][] buffer) {
        buffer[0] = readToEnd();
        this.finished = true;
        return true;
    }

    private boolean readWithoutCount(byte[][] buffer) {
        // Read up to the end marker
        readUntilEndMarker();
        // For <0> <string> currentfile /SubFileDecode f
        buffer[0] = new byte[0];
        this.finished = true;
        // Signals the end of data
        return false;
    }

    private boolean readCounted(byte[][] buffer) {
        // finished is set before reading, so a short read still ends the filter rather than being
        // retried.
        this.finished = true;
        return readFixed(this.length, buffer);
    }

    private boolean readOne(byte[][] buffer) {
        buffer[0] = readUntilEndMarker();
        // For example, with count 2 the first call returns the bytes before the first marker and
        // leaves 1. The second call returns the next run and sets finished. A third call returns
        // null and false.
        this.length--;
        if (this.length == 0) {
            this.finished = true;
        }
        return true;
    }

    private byte[] readToEnd() {
        ByteWriter data = new ByteWriter();
        PostScriptTokenizer tokenizer = getSource();
        int n = tokenizer.read();
        while (n >= 0) {
            data.writeByte((byte) n);
            n = tokenizer.read();
        }
        return data.toByteArray();
    }

    private boolean readFixed(int length, byte[][] buffer) {
        ByteWriter data = new ByteWriter();
        int i = 0;

        PostScriptTokenizer tokenizer = getSource();

        while (i < length) {
            int n = tokenizer.read();
            if (n < 0) {
                break;
            }
            data.writeByte((byte) n);
            i++;
        }

        buffer[0] = data.toByteArray();
        // For example, count 10 with only 6 bytes left yields a 6-byte buffer and false.
        return i == length;
    }

    private byte[] readUntilEndMarker() {
        ByteWriter data = new ByteWriter();
        int n = nextByteBeforeMarker();
        while (n >= 0) {
            data.writeByte((byte) n);
            n = nextByteBeforeMarker();
        }

        // The loop stops either at the marker or at the end of the source. In both cases the
        // position is then moved forward by the marker length.
        PostScriptTokenizer tokenizer = getSource();

        // Skip past the end marker
        tokenizer.setPosition(tokenizer.getPosition() + this.endMarker.length());
        return data.toByteArray();
    }

    private int nextByteBeforeMarker() {
        int markerLength = this.endMarker.length();
        String[] bytes = new String[1];
        final PostScriptTokenizer tokenizer = getSource();

        // matchAny fetches markerLength characters into bytes[0] for comparison with the marker.
        // On a match, read is not called, so readUntilEndMarker moves the position over the marker
        // itself.
        boolean isEndMarker
                = tokenizer.matchAny(markerLength, bytes)
                && StringHelper.equals(bytes[0], this.endMarker);

        if (isEndMarker) {
            return -1;
        }

        return tokenizer.read();
    }
}
