package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.compression;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.BinaryStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.core.DecodeResult;

/**
 * Reads length-prefixed data blocks and extracts variable-size codes from them, low-order bits
 * first.
 */
public class LzwDecoder extends LzwDecoderBase {
    /**
     Buffer to store the read block.
     */
    private byte[] blockBuffer;
    /**
     Buffer to store not readed bits.
     */
    private int bitBuffer;
    /**
     Mask is used to filter code from input bit stream.
     */
    private int codeMask;
    /**
     Count of bits in buffer that dosen't readden.
     */
    private int bitCount;
    /**
     End of the current data block.
     */
    private int blockEnd;
    /**
     Pointer to the next data.
     */
    private int blockPos;

    /**
     Bit buffer saved before the last read, restored by rewind.
     */
    private int savedBitBuffer;
    /**
     Bit count saved before the last read, restored by rewind.
     */
    private int savedBitCount;
    /**
     Count of first bytes in data block that are reserved.
     */
    private final int reservedBytes;
    private final BinaryStream stream;

    /**
     Creates a new instance of Gif LZW decoder.
     @param streamToDecode The stream to decode.
     @param tableBitsSize Wath bits size the LZW table does currently have.
     */
    public LzwDecoder(BinaryStream streamToDecode, int tableBitsSize) {
        // Defaults: earlyChange 0 and one reserved byte, which holds each block's length prefix.
        this(streamToDecode, tableBitsSize, 0, 1);
    }

    /**
     Creates a new instance of Gif LZW decoder.
     @param streamToDecode The stream to decode.
     @param tableBitsSize Wath bits size the LZW table does currently have.
     @param earlyChange First value that next codelen will be increased on.
     @param blockOffset The values pack offset of size of block.
     */
    protected LzwDecoder(BinaryStream streamToDecode, int tableBitsSize, int earlyChange, int blockOffset) {
        super(tableBitsSize, earlyChange);

        if (streamToDecode == null) {
            throw new ArgumentNullException("streamContainer");
        }

        this.stream = streamToDecode;
        this.reservedBytes = blockOffset;

        // Room for the reserved prefix plus the largest block. readBlock puts the length in slot 0
        // and the data from slot 1.
        this.blockBuffer = new byte[MAX_BLOCK_SIZE + this.reservedBytes];

        this.codeMask = (1 << getCodeSize()) - 1;

        // init the length
        this.blockPos = this.reservedBytes;
        // Position equal to end means the buffer is empty, so the first readCode fetches a block.
        this.blockEnd = this.blockPos;
    }

    protected byte[] getBlockBuffer() {
        return this.blockBuffer;
    }

    protected void setBlockBuffer(byte[] value) {
        this.blockBuffer = value;
    }

    protected BinaryStream getStream() {
        return stream;
    }

    /**
     Reads the next code from the buffered data blocks.
     @return int
     */
    @Override
    protected DecodeResult readCode() {
        final DecodeResult Result = new DecodeResult();
        Result.success = true;

        int data = getEndCode();
        // Adds whole bytes until one code is available. With 9-bit codes and 0 pending bits, two
        // bytes are read and 7 bits stay buffered.
        while (this.bitCount < getCodeSize()) {
            if (this.blockPos < this.blockEnd) {
                // add new data to buffer
                this.bitBuffer |= (this.blockBuffer[this.blockPos++] & 0xFF) << this.bitCount;
                this.bitCount += 8;
            } else {
                final DecodeResult Res = readBlock();
                if (!Res.success) {
                    return Res;
                } else {
                    this.blockEnd = Res.value;
                    // A zero-length block stops filling. blockEnd stays 0, so the end code preset
                    // above is returned.
                    if (this.blockEnd <= 0) {
                        // exit from while
                        break;
                    }
                }

                // Data follows the reserved prefix. For example, with 1 reserved byte and a
                // 200-byte block, data sits at 1..200 and blockEnd becomes 201.
                this.blockEnd += this.reservedBytes;
                this.blockPos = this.reservedBytes;
            }
        }

        if (this.blockEnd > 0) {
            data = this.bitBuffer & this.codeMask;

            // Keeps the state from before this code was consumed so rewind can step back.
            this.savedBitBuffer = this.bitBuffer;
            this.bitBuffer >>= getCodeSize();
            this.savedBitCount = this.bitCount;
            this.bitCount -= getCodeSize();
        }

        Result.value = data;
        return Result;
    }

    @Override
    protected DecodeResult readCodeChecked() {
        DecodeResult Result = readCode();
        // if the code is not the clear code, rewind by one bit and read again.
        while ((this.blockEnd != 0) && Result.success && (Result.value != getClearCode())) {
            rewind();
            Result = readCode();
        }
        return Result;
    }

    /**
     Recovers the previous code state.
     */
    protected void rewind() {
        // Restores the state from before the last read, then drops one bit.
        this.bitBuffer = this.savedBitBuffer;
        this.bitBuffer >>= 1;
        this.bitCount = this.savedBitCount;
        this.bitCount--;
    }

    /**
     Event that is fired when the size of code changes.
     */
    @Override
    protected void onCodeSizeChanged() {
        // The mask must follow the code size, e.g. 9 bits gives 0x1FF.
        this.codeMask = (1 << getCodeSize()) - 1;
    }

    /**
     Reads the next data block.
     @return int
     */
    protected DecodeResult readBlock() {
        final DecodeResult Result = new DecodeResult();
        Result.success = false;

        // get the bytes number
        if (this.stream.read(this.blockBuffer, 0, 1) != 1) {
            Result.error = "Unexpected end of stream. Cannot decompress data.";
        } else {
            int blockSize = this.blockBuffer[0] & 255;
            if (this.stream.read(this.blockBuffer, 1, blockSize) != blockSize) {
                Result.error = "Unexpected end of stream. Cannot decompress data.";
            } else {
                Result.success = true;
                Result.value = blockSize;
            }
        }

        return Result;
    }
}
