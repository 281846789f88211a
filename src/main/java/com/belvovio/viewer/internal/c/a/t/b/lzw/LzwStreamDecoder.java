package com.belvovio.viewer.internal.c.a.t.b.lzw;

import com.belvovio.viewer.internal.c.a.t.a.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.t.b.imaging.Settings;
import com.belvovio.viewer.internal.c.a.t.b.imaging.SubStream;

/**
 * LZW decoder for streams of length-prefixed data blocks.
 */
public class LzwStreamDecoder extends LzwDecoder {
    /**
     * Index in buffer where code bytes start. fillBuffer always stores data from index 1, so the
     * two agree for the value 1 passed by the public constructor.
     */
    private final int codeSize2;
    private final SubStream container;
    private byte[] buffer;
    private int bits;
    private int bitCount;
    private int bufferPos;
    private int mask;
    private int bufferLength;
    private int lastBits;
    private int lastBitCount;

    /**
     * Initializes new instance of {@link LzwStreamDecoder}.
     *
     * @param streamContainer
     *            The stream to read the data blocks from.
     * @param codeSize
     *            The code size.
     */
    public LzwStreamDecoder(SubStream streamContainer, int codeSize) {
        // Early change 0 and data offset 1, which skips the block length byte.
        this(streamContainer, codeSize, 0, 1);
    }

    /**
     * Initializes new instance of {@link LzwStreamDecoder}.
     *
     * @param streamContainer
     *            The stream to read the data blocks from.
     * @param codeSize
     *            The code size.
     * @param lastCodes
     *            Passed to the base codec as its early change value.
     * @param codeSize2
     *            The start offset
     */
    protected LzwStreamDecoder(SubStream streamContainer, int codeSize, int lastCodes, int codeSize2) {
        super(codeSize, lastCodes);
        if (streamContainer == null) {
            throw new ArgumentNullException3("streamContainer");
        }
        this.container = streamContainer;
        this.codeSize2 = codeSize2;

        // reserve room before the data for the block length byte
        this.buffer = new byte[255 + this.codeSize2];
        // Keeps the low getCodeBits() bits of the bit accumulator, e.g. 9 bits gives 0x1FF.
        this.mask = (1 << getCodeBits()) - 1;

        // start position to read data into buffer
        this.bufferLength = this.codeSize2;

        // set bufferPos to the same value so that first pass will read first
        // block of data from the container.
        this.bufferPos = this.codeSize2;
    }

    @Override
    protected Settings readCode() {
        Settings result = new Settings();
        result.enabled = true;

        // if no code can be read then expect end code to stop the pass.
        int code = getEndCode();

        // build word out of bytes
        while (bitCount < getCodeBits()) {
            // if we have enough bytes in buffer then continue reading bits
            if (bufferPos < bufferLength) {
                // Bytes are appended above the bits already held, least significant first. With
                // bitCount 3, the new byte occupies bits 3 to 10.
                bits |= (buffer[bufferPos++] & 0xff) << bitCount;
                bitCount += 8;
                continue;
            }

            // not enough bytes - read next bytes from container
            Settings block = fillBuffer().copy();
            // A read error is returned as is, carrying its message.
            if (!block.enabled) {
                // error reading next byte - emit the error
                return block;
            }

            // A block length of 0 is the terminator block.
            bufferLength = block.size;

            // if end of stream is reached then stop the pass as we cannot read
            // more bytes.
            if (bufferLength <= 0) {
                // The code stays the end code, and bufferLength <= 0 below skips extraction, so no
                // bits are consumed.
                break;
            }

            // note: bufferLength contains the number of bytes read from
            // container.
            // so that we need to set it to actual buffer length
            bufferLength += codeSize2;

            // start reading from first byte of buffer
            bufferPos = codeSize2;
        }

        // At end of stream the end code is reported and bits and bitCount are left unchanged.
        if (bufferLength > 0) {
            // extract the LZW code (mask out the last bits that
            // reside in the next byte)
            code = bits & mask;

            // save the current bits and bitCount to restore in case when the
            // decoded code results in wrong decoded size
            lastBits = bits;

            // remove read bits
            bits >>= getCodeBits();

            // remember bit count as we may need to restore it later
            lastBitCount = bitCount;

            bitCount -= getCodeBits();
        }

        result.size = code;

        return result;
    }

    @Override
    protected Settings nextDecoded() {
        Settings result = readCode().copy();
        // Only a read error, end of data or the clear code is accepted. Any other code rewinds and
        // retries one bit later, so the clear code is searched bit by bit.
        while (bufferLength != 0 && result.enabled && result.size != getClearCode()) {
            restoreState();

            // retry with restored state
            result = readCode().copy();
        }
        return result;
    }

    protected void restoreState() {
        // Goes back to the state before the last code and drops one bit, so the next read starts
        // one bit later.
        bits = lastBits;

        // skip one bit as the failed code was not ClearCode
        bits >>= 1;
        bitCount = lastBitCount;
        bitCount--;
    }

    @Override
    protected void onCodeBitsChanged() {
        // Keeps the mask in step with the current code width.
        mask = (1 << getCodeBits()) - 1;
    }

    /**
     * Read next block from stream container into buffer.
     *
     * @return The result holding the number of bytes read, or the error message.
     */
    protected Settings fillBuffer() {
        Settings result = new Settings();
        result.enabled = false;

        // read next block from container.
        // first byte contains length of the sequence that follows.
        if (container.read(buffer, 0, 1) != 1) {
            result.name = "Unexpected end of stream. Cannot decompress data.";
            return result;
        }

        // The length byte ranges from 0 to 255. A full 255-byte block at index 1 fits when
        // codeSize2 is at least 1.
        int pos = buffer[0] & 0xff;
        // A short read is reported as an error, not as partial data. Length 0 returns size 0,
        // which readCode treats as end of stream.
        if (container.read(buffer, 1, pos) == pos) {
            result.enabled = true;
            result.size = pos;
            return result;
        }

        result.name = "Unexpected end of stream. Cannot decompress data.";
        return result;
    }

}
