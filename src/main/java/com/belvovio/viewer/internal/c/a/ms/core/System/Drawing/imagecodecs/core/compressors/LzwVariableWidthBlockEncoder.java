package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.compressors;

import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.interfaces.IAdvancedBufferProcessor;
import com.belvovio.viewer.internal.c.a.ms.lang.Operators;

/**
 * LZW encoder using block structure.
 */
public class LzwVariableWidthBlockEncoder extends LzwVariableWidthEncoder {
    /*
     * Bitmask for byte.
     */
    private static final int ByteMask = 0xFF;
    /*
     * Data block length marker: the number of leading bytes reserved for the block length.
     */
    private int lengthMarker = 1;
    /*
     * Size of the data block buffer, including the length marker.
     */
    private final int length;
    /*
     * Bytes of the current data block.
     */
    private final byte[] currentBytes;
    /*
     * The current bit in the stream.
     */
    private int currentBitStart;
    /*
     * The integer representing the data currently being handled.
     * It is a sequence of consecutive bits of compressed data and is temporary until it will be saved to the current data block.
     */
    private int currentData;
    /*
     * The current byte index in buffer.
     */
    private int byteIndex;
    /*
     * Bitmask of the code.
     */
    private int codeMask;

    public LzwVariableWidthBlockEncoder(IAdvancedBufferProcessor bufferProcessor, int tableBitsSize) {
        this(bufferProcessor, tableBitsSize, 1, LzwEncoderType.Gif);
    }

    protected LzwVariableWidthBlockEncoder(IAdvancedBufferProcessor bufferProcessor, int tableBitsSize, int lengthMarker, int encoderType) {
        super(bufferProcessor, tableBitsSize, encoderType);

        this.lengthMarker = lengthMarker;
        // Room for 255 data bytes after the marker bytes. byteIndex starts after the marker, so an
        // empty block has byteIndex == lengthMarker.
        this.currentBytes = new byte[255 + this.lengthMarker];
        this.byteIndex = this.lengthMarker;
        this.length = this.currentBytes.length;
        this.codeMask = (1 << this.getCodeSize()) - 1;
    }

    /**
     * Gets the buffer containing the current data block.
     *
     * @return The buffer containing the current data block.
     */
    protected byte[] getCurrentBytes() {
        return currentBytes;
    }

    /**
     * Finishes encoding: writes the EOI code and the remaining data.
     *
     * @param rowsCount Count of output rows.
     */
    @Override
    public void finishEncoding(int rowsCount) {
        // EOI goes in as a normal code, then any bits still short of a byte are written as one
        // final byte.
        super.finishEncoding(rowsCount);

        this.encode(this.getEoiCode());
        // The block holds data. Leftover bits go into it if there is room, or into a separate
        // one-byte block after it is written.
        if (this.byteIndex != this.lengthMarker) {
            if (this.currentBitStart != 0) {
                if (this.byteIndex < this.length) {
                    this.currentBytes[this.byteIndex++] = Operators.castToByte(this.currentData & 0xFF, 9);
                    this.writeData(this.byteIndex - this.lengthMarker);
                } else {
                    this.writeData(this.byteIndex - this.lengthMarker);

                    this.flushExtraData();
                }
            } else {
                this.writeData(this.byteIndex - this.lengthMarker);

            }
        } else {
            // The block is empty, so only leftover bits, if any, need writing.
            if (this.currentBitStart != 0) {
                this.flushExtraData();
            }
        }

        // Ends the data with the zero-length terminator block before rows are finished.
        this.finishData();
        this.getBufferProcessor().finishRows(rowsCount);
    }

    /**
     * Encodes the specified key.
     *
     * @param key The key.
     */
    @Override
    protected void encode(int key) {
        // Only codeSize bits are kept. For example, with codeSize 9 and currentBitStart 3, the
        // held bits reach 12, one byte is stored and 4 bits stay.
        key &= this.codeMask;
        this.currentData |= key << this.currentBitStart;
        this.currentBitStart += this.getCodeSize();
        while (this.currentBitStart >= 8) {
            if (this.byteIndex < this.length) {
                this.currentBytes[this.byteIndex++] = Operators.castToByte(this.currentData & 0xFF, 9);
                this.currentData >>= 8;
                this.currentBitStart -= 8;
                continue;
            }

            // The block is full: it is written, restarted, and the loop retries the same byte.
            this.writeData(this.byteIndex - this.lengthMarker);
            this.byteIndex = this.lengthMarker;
        }
    }

    /**
     * Called when code size changed.
     */
    @Override
    protected void onCodeSizeChanged() {
        // The mask must match the new size before subclasses react to the change.
        this.codeMask = (1 << this.getCodeSize()) - 1;
        super.onCodeSizeChanged();
    }

    /**
     * Writes data to the data processor.
     *
     * @param bytesCount Count of bytes.
     */
    protected void writeData(int bytesCount) {
        // The count goes into byte 0 and count + 1 bytes are passed on. For example, a full block
        // of 255 data bytes sends 256 bytes.
        this.currentBytes[0] = Operators.castToByte(bytesCount, 9);
        this.getBufferProcessor().processBuffer(this.currentBytes, bytesCount + 1);
    }

    /**
     * Finishes the data.
     */
    protected void finishData() {
        // A single zero byte is the zero-length sub-block that ends the data.
        this.getBufferProcessor().processBuffer(new byte[1], 1);
    }

    /**
     * Writes the remaining data to the data processor.
     */
    private void flushExtraData() {
        byte[] dataToSave;
        // With a marker, leftover bits form a block of count 1 plus the byte. Without one, only
        // the byte is sent.
        if (this.lengthMarker > 0) {
            dataToSave = new byte[2];
            dataToSave[0] = 1;
            dataToSave[1] = Operators.castToByte(this.currentData & 0xFF, 9);
        } else {
            dataToSave = new byte[1];
            dataToSave[0] = Operators.castToByte(this.currentData & 0xFF, 9);
        }

        this.getBufferProcessor().processBuffer(dataToSave, dataToSave.length);
    }
}
