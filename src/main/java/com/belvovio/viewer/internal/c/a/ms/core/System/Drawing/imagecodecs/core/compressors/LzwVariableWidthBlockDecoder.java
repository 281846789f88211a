package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.compressors;

import com.belvovio.viewer.internal.c.a.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.StreamContainer;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.ValueResult;
import com.belvovio.viewer.internal.c.a.ms.lang.Operators;

/**
 * LZW decoder with variable code size and data blocks.
 */
public class LzwVariableWidthBlockDecoder extends LzwVariableWidthDecoder {
    protected byte[] getCurrentBytes() {
        return currentBytes;
    }

    protected void setCurrentBytes(byte[] value) {
        currentBytes = value;
    }

    private final int lengthMarker;
    private final StreamContainer streamContainer;
    private byte[] currentBytes;
    private int currentData;
    private int currentBitStart;
    private int byteIndex;
    private int codeMask;
    private int length;

    /*
     * State before the last decoded code, used to step back in the bit stream.
     */
    private int lastDecodedCurrentData;
    private int lastDecodedCurrentBitStart;

    /**
     * Initializes an instance of the
     * <see cref="LzwVariableWidthBlockDecoder"/>
     * class.
     *
     * @param streamContainer The stream container.
     * @param tableBitsSize   Table size in bits.
     */
    public LzwVariableWidthBlockDecoder(StreamContainer streamContainer, int tableBitsSize) {
        this(streamContainer, tableBitsSize, LzwEncoderType.Gif, 1);
    }

    /**
     * Initializes an instance of the
     * <see cref="LzwVariableWidthBlockDecoder"/>
     * class.
     *
     * @param streamContainer The stream container.
     * @param tableBitsSize   Table size in bits.
     * @param encoderType     Type of the encoder.
     * @param lengthMarker    The data block length marker.
     */
    protected LzwVariableWidthBlockDecoder(StreamContainer streamContainer, int tableBitsSize, int encoderType, int lengthMarker) {
        super(tableBitsSize, encoderType);
        if (streamContainer == null) {
            throw new ArgumentNullException("streamContainer");
        }

        this.streamContainer = streamContainer;
        this.lengthMarker = lengthMarker;

        // Room for the largest sub-block (255 bytes) after lengthMarker leading bytes.
        this.currentBytes = new byte[255 + this.lengthMarker];
        this.codeMask = (1 << this.getCodeSize()) - 1;
        // length equals byteIndex, so the first decode starts by loading a sub-block.
        this.length = this.lengthMarker;
        this.byteIndex = this.lengthMarker;
    }

    /**
     * Gets the input stream container.
     *
     * @return input stream container.
     */
    protected StreamContainer getStreamContainer() {
        return this.streamContainer;
    }

    /**
     * Reads the next code from input LZW data.
     *
     * @return The next code from input LZW data.
     */
    @Override
    protected ValueResult decode() {
        ValueResult result = new ValueResult();
        ValueResult newDataLoadResult;
        result.Success = true;

        int keyCode = this.getEoiCode();

        // Collects whole bytes above the bits already held until at least one full code is
        // available, loading sub-blocks as needed.
        while (this.currentBitStart < this.getCodeSize()) {
            if (this.byteIndex < this.length) {
                this.currentData |= Operators.castToInt32((byte)(this.currentBytes[this.byteIndex++]), 6) << this.currentBitStart;
                this.currentBitStart += 8;
                continue;
            }

            // A failed block read is returned as is, with its error message.
            newDataLoadResult = this.loadNewData().Clone();

            if (!newDataLoadResult.Success) {
                result = newDataLoadResult;
                return result;
            } else {
                this.length = (int) newDataLoadResult.Value;
                // A zero-length sub-block ends the data. Any partial bits are dropped and the EOI
                // code is returned.
                if (this.length <= 0) {
                    break;
                }

                // length is an end index into currentBytes, so it is shifted by the marker bytes
                // that precede the data.
                this.length += this.lengthMarker;
                this.byteIndex = this.lengthMarker;
            }
        }

        if (this.length > 0) {
            // State before consuming is saved so shiftOneBit can step back. For example, with
            // codeSize 9 and 16 bits held, the low 9 bits form the code and 7 remain.
            keyCode = this.currentData & this.codeMask;
            this.lastDecodedCurrentData = this.currentData;
            this.currentData >>= this.getCodeSize();
            this.lastDecodedCurrentBitStart = this.currentBitStart;
            this.currentBitStart -= this.getCodeSize();
        }

        result.Value = keyCode;
        return result;
    }

    @Override
    protected ValueResult findFirstClearCode() {
        // Slides the read position one bit at a time until a clear code, the end of data, or a
        // read failure.
        ValueResult result = this.decode().Clone();

        while (this.length != 0 && result.Success && (int) result.Value != this.getClearCode()) {
            this.shiftOneBit();
            result = this.decode().Clone();
        }
        return result;
    }

    /**
     * Go back in bit stream and pick 1 bit right.
     */
    protected void shiftOneBit() {
        // Restores the state before the last code minus its lowest bit, so the next decode starts
        // one bit later.
        currentData = this.lastDecodedCurrentData >> 1;
        currentBitStart = this.lastDecodedCurrentBitStart - 1;
    }

    /**
     * Called when code size changed.
     */
    @Override
    protected void onCodeSizeChanged() {
        this.codeMask = (1 << this.getCodeSize()) - 1;
    }

    /**
     * Loads the next data block from the stream.
     *
     * @return a successful result holding the block's byte count; otherwise, a failed result with an error message.
     */
    protected ValueResult loadNewData() {
        int bytesCount = 0;
        ValueResult result = new ValueResult();
        result.Success = false;

        // The count byte is read into index 0 and the data from index 1. Any short read fails with
        // the same message. A count of 0 succeeds with value 0.
        if (this.streamContainer.read(this.currentBytes, 0, 1) != 1) {
            result.ErrorMessage = "Unexpected end of stream. Cannot decompress data.";
            return result;
        }

        bytesCount = Operators.castToInt32((byte)(this.currentBytes[0]), 6);
        if (this.streamContainer.read(this.currentBytes, 1, bytesCount) == bytesCount) {
            result.Success = true;
            result.Value = bytesCount;
        } else {
            result.ErrorMessage = "Unexpected end of stream. Cannot decompress data.";
        }

        return result;
    }
}
