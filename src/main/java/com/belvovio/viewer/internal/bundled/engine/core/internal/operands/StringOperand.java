package com.belvovio.viewer.internal.bundled.engine.core.internal.operands;

import com.belvovio.viewer.internal.bundled.engine.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.bundled.engine.core.internal.buffers.ByteSegment;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.text.encodings.Encoding2;

import java.util.Arrays;

/**
 * PostScript string operand.
 */
public class StringOperand extends OperandBase {

    private ByteSegment buffer;

    /**
     * Initializes an instance of the StringOperand class.
     *
     * @param buffer Source string operand.
     * @param index  The index.
     * @param length The length.
     */
    public StringOperand(StringOperand buffer, int index, int length) {
        // index counts from the start of the source's backing array, not from its segment offset.
        this(new ByteSegment(buffer.buffer.getArray(), index, length));
    }

    /**
     * Initializes an instance of the StringOperand class.
     *
     * @param size The size of internal byte array.
     */
    public StringOperand(int size) {
        // All bytes start at zero, so decode() returns an empty string until something is written.
        this(new byte[size]);
    }

    /**
     * Initializes an instance of the StringOperand class.
     *
     * @param text The text.
     */
    public StringOperand(String text) {
        // Encoded with the string encoding. copyFromText uses the text encoding instead.
        this(Encoding2.getStringEncoding().getBytes(text));
    }

    private StringOperand(ByteSegment buffer) {
        this.buffer = buffer;
    }

    private StringOperand(byte[] buffer) {
        this(new ByteSegment(buffer, 0, buffer.length));
    }

    /**
     * Gets the buffer.
     *
     * @return Returns the buffer.
     */
    public final ByteSegment getBuffer() {
        return this.buffer;
    }

    /**
     * Sets the buffer.
     *
     * @param value The buffer.
     */
    public final void setBuffer(ByteSegment value) {
        this.buffer = value;
    }

    /**
     * Gets the length of the string.
     *
     * @return Returns the length of the string.
     */
    public final int getLength() {
        return buffer.getCount();
    }

    /**
     * Gets the byte.
     *
     * @param index The index.
     * @return Returns a byte.
     */
    public final byte getByte(int index) {
        return buffer.get(index);
    }

    /**
     * Sets the byte.
     *
     * @param index The index.
     * @param value The value.
     */
    public final void setByte(int index, byte value) {
        buffer.set(index, value);
    }

    /**
     * Decodes PostScript string operand.
     *
     * @return Returns decoded string.
     */
    public final String decode() {
        // Decoding stops at the first zero byte. For example, bytes 'A', 'B', 0, 'C' decode to
        // "AB". Without a zero byte, the whole length is decoded.
        int terminator = findTerminator();
        if (terminator == -1) {
            terminator = getLength();
        }

        return (terminator == 0) ? StringHelper.EMPTY :
                Encoding2.getStringEncoding().getString(buffer.getArray(), buffer.getOffset(), terminator);
    }

    /**
     * Sets PostScript string operand text.
     *
     * @param text The text of postscript string.
     */
    public final void setText(String text) {
        if (text == null) {
            throw new ArgumentNullException("text");
        }

        // The segment is zero-filled first, so shorter text ends at a zero that decode() treats as
        // the end. For example, setText("HI") over "HELLO" leaves H, I, 0, 0, 0, which decodes to
        // "HI".
        Arrays.fill(buffer.getArray(), buffer.getOffset(), buffer.getOffset() + buffer.getCount(), (byte) 0);

        for (int i = 0, length = text.length(); i < length; i++) {
            // Each char keeps only its low 8 bits. The index is relative to the segment.
            buffer.set(i, (byte) text.charAt(i));
        }
    }

    /**
     * Copies PostScript string to byte array.
     *
     * @param buffer The destination array.
     * @param index  The index in destination array.
     * @param length The length.
     */
    public final void copyTo(byte[] buffer, int index, int length) {
        if (buffer == null) {
            throw new ArgumentNullException("destination");
        }

        // Reads from the segment offset of the backing array.
        System.arraycopy(this.buffer.getArray(), this.buffer.getOffset(), buffer, index, length);
    }

    /**
     * Copies data from another string.
     *
     * @param buffer The source string.
     * @param index  The destination index.
     * @param length The length.
     */
    public final void copyFrom(StringOperand buffer, int index, int length) {
        if (buffer == null) {
            throw new ArgumentNullException("source");
        }

        // The source is read from its own offset. index is a position in this operand's backing
        // array, not relative to its segment offset.
        System.arraycopy(buffer.buffer.getArray(), buffer.buffer.getOffset(), this.buffer.getArray(), index, length);
    }

    /**
     * Copies data from the specified text.
     *
     * @param text   The source text.
     * @param index  The destination index.
     * @param length The length.
     */
    public final void copyFromText(String text, int index, int length) {
        if (text == null) {
            throw new ArgumentNullException("source");
        }

        // The whole text is encoded, and then only the first length bytes are copied.
        System.arraycopy(Encoding2.getTextEncoding().getBytes(text), 0, this.buffer.getArray(), index, length);
    }

    /**
     * Creates copy of string operand.
     *
     * @return Returns copy of string operand.
     */
    @Override
    public PsOperand copy() {
        // The copy wraps the same ByteSegment, so setByte or setText on either operand is seen by
        // both.
        return new StringOperand(this.buffer);
    }

    private int findTerminator() {
        int length = getLength();

        byte[] array = buffer.getArray();
        int start = buffer.getOffset();

        for (int i = 0; i < length; i++) {
            // Masking with 0xFF yields the unsigned value; zero is the terminator either way.
            if ((array[start + i] & 0xFF) == 0) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public String toString() {
        // Returns the decoded text up to the first zero byte.
        return decode();
    }
}
