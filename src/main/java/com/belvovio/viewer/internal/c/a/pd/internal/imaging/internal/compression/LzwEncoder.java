package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.compression;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.sinks.PixelSink;

/**
 * Packs codes LSB-first into blocks of at most 255 data bytes, each preceded by its length.
 */
public class LzwEncoder extends LzwEncoderBase {
    /**
     Maximal length of sequence of bytes that can be written as one block.
     */
    private static final int MAX_BLOCK_SIZE = 255;
    /**
     Count of reserved for other needs bytes.
     */
    private int reservedBytes = 1;
    /**
     Buffer to use for write to the file. Its length is equal to maximal count of block bytes
     <see cref= "MAX_BLOCK_SIZE"/> + reserved bytes.
     */
    private final byte[] blockBuffer;
    /**
     Position of the next free byte in the blockBuffer array.
     */
    private int blockPos;
    /**
     Count of bits in buffer that dosen't writed in current data block.
     */
    private int bitCount;
    /**
     Mask is used to filter code to write to file.
     */
    private int codeMask;
    /**
     Buffer to store not written bits.
     */
    private int bitBuffer;
    /**
     Maximal size of data block.
     */
    private final int bufferLimit;

    /**
     Creates a new instance of LZW GIF encoder.
     @param pixelSink The destination for processed gif.
     @param byteSize The default bytesize to be used.
     */
    public LzwEncoder(PixelSink pixelSink, int byteSize) {
        // Defaults: one reserved byte for the block length and earlyChange 0.
        this(pixelSink, byteSize, 1, 0);
    }

    /**
     Creates a new instance of LZW GIF encoder.
     @param pixelSink The destination for processed gif.
     @param byteSize The default bytesize to be used.
     @param reservedBytes Count of reserved bytes to write block length.
     @param earlyChange First value that next codelen will be increased on.
     */
    protected LzwEncoder(PixelSink pixelSink, int byteSize, int reservedBytes, int earlyChange) {
        super(pixelSink, byteSize, earlyChange);

        this.reservedBytes = reservedBytes;
        this.blockBuffer = new byte[MAX_BLOCK_SIZE + reservedBytes];
        this.blockPos = reservedBytes;
        // Reserved bytes plus 255, e.g. 256 with one reserved byte.
        this.bufferLimit = this.blockBuffer.length;

        this.codeMask = (1 << getCodeSize()) - 1;
    }

    protected byte[] getBlockBuffer() {
        return this.blockBuffer;
    }

    /**
     Writes all necessary bytes which can remain in buffer and has data block size.
     @param code Code to write.
     */
    @Override
    public void writeCode(int code) {
        // Writes the symbol to the buffer.
        super.writeCode(code);

        // Writes to the buffer the code which completes the data stream.
        addBits(getEndCode());

        // After the end code, pending bits and the partial block must be flushed before the
        // terminator.
        if (this.blockPos != this.reservedBytes) {
            // if there are some bytes in buffer
            if (this.bitCount != 0) {
                // Room remains, so the last partial byte joins the current block.
                if (this.blockPos < this.bufferLimit) {
                    this.blockBuffer[this.blockPos++] = (byte) (this.bitBuffer & 255);
                    writeBlock(this.blockPos - this.reservedBytes);
                } else {
                    // The block is full, so it is written first and the leftover bits go out as
                    // their own block.
                    writeBlock(this.blockPos - this.reservedBytes);
                    writeRemainder();
                }
            } else {
                writeBlock(this.blockPos - this.reservedBytes);
            }
        } else {
            if (this.bitCount != 0) {
                // The block is empty, so only the leftover bits are sent.
                writeRemainder();
            }
        }

        // write down any information that signal the end
        // of the last block data sequence of the
        // logic stream
        writeTerminator();

        // Passes the code on to the sink.
        getSink().write(code);
    }

    /**
     Adds code to the bit buffer.
     @param code Code to add.
     */
    @Override
    protected void addBits(int code) {
        // add code to buffer
        code &= this.codeMask;
        // The code goes above pending bits. With 3 pending bits and a 9-bit code, 12 bits are
        // buffered, one byte is moved out and 4 bits stay.
        this.bitBuffer |= code << this.bitCount;
        this.bitCount += getCodeSize();

        // write full byts from buffer
        while (this.bitCount >= 8) {
            if (this.blockPos < this.bufferLimit) {
                this.blockBuffer[this.blockPos++] = (byte) (this.bitBuffer & 255);
                this.bitBuffer >>= 8;
                this.bitCount -= 8;
            } else {
                // The full block is sent and positions reset; the loop then retries the same byte.
                writeBlock(this.blockPos - this.reservedBytes);
                this.blockPos = this.reservedBytes;
            }
        }
    }

    /**
     Event that is called when code size had been changed.
     */
    @Override
    protected void onCodeSizeChanged() {
        // The mask is updated before the base class is notified.
        this.codeMask = (1 << getCodeSize()) - 1;
        super.onCodeSizeChanged();
    }

    /**
     Write the data block to file stream.
     @param blockLength The count of bytes in the block.
     */
    protected void writeBlock(int blockLength) {
        // The length goes into slot 0 as one byte; 255 at most, so it fits. One prefix byte plus
        // the data is sent.
        this.blockBuffer[0] = (byte) blockLength;
        getSink().write(this.blockBuffer, blockLength + 1);
    }

    /**
     Writes the data block terminator to flow.
     */
    protected void writeTerminator() {
        // A single zero byte, read as a zero-length block.
        getSink().write(new byte[1], 1);
    }

    /**
     Write the remained data to file stream.
     */
    private void writeRemainder() {
        byte[] data;
        if (this.reservedBytes > 0) {
            // With a reserved prefix, the leftover byte is framed as a one-byte block of length 1.
            data = new byte[]{1, (byte) (this.bitBuffer & 255)};
        } else {
            data = new byte[]{(byte) (this.bitBuffer & 255)};
        }

        getSink().write(data, data.length);
    }
}
