/*
 * Reads the encoded bytes of a TIFF strip and hands them out either as whole data packs or as
 * little-endian bit groups. seekToLineStrip chooses the strip for a line and calls initialize,
 * which opens a PartialDataLoader over that strip's offset and byte count. findEntity and
 * readBuffer both pull further packs from that loader, so a seek must come before either of them,
 * because dataLoader stays null until then. The bit state (bitShift, currentIndex, currentValue)
 * is inherited from StripDataContainer and carries over between findEntity calls.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.codecs.ccitt;

import com.belvovio.viewer.internal.c.a.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.BufferReaderResult;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.PartialDataLoader;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.TiffCodec;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.codecs.ChunkHelper;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.imageoptions.TiffOptions;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.interfaces.IBufferReader;

public class StripReader extends StripDataContainer implements IBufferReader {
    private final ChunkHelper chunkHelper;
    private final Stream stream;
    private final int fillOrder;
    private final long[] stripOffsetsList;
    private final long[] stripByteCountsList;
    private PartialDataLoader dataLoader;
    private int chunkIndex;
    /**
     * Current data pack; findEntity consumes it from currentIndex up to bufferLength, and a null
     * buffer with length 0 makes the next findEntity load a fresh pack.
     */
    private byte[] buffer;
    private int bufferLength;

    public StripReader(Stream stream, TiffOptions options, int imageLength, int stripLength, int rowsPerStrip) {
        this.stream = stream;
        this.fillOrder = options.getFillOrder();
        this.chunkHelper = new ChunkHelper(imageLength, stripLength, rowsPerStrip);
        this.stripOffsetsList = options.getStripOffsets();
        this.stripByteCountsList = options.getStripByteCounts();
    }

    public int getStripIndex() {
        return this.chunkIndex;
    }

    public int getNextStripLineIndex() {
        return getNextStripLineIndex(this.chunkHelper.get_Item(chunkIndex));
    }

    /**
     * Takes the chunk index of lineIndex (0 when lineIndex is 0 or less) and adds one, stepping
     * back when that reaches getChunksRowsCount(), so the last chunk maps to itself; for example,
     * with 3 chunks, a line in chunk 2 gives index 3, which is clamped back to 2.
     */
    public int getNextStripLineIndex(int lineIndex) {
        int index = 0;
        if (lineIndex > 0) {
            index = this.chunkHelper.getChunkIndex(lineIndex);
        }

        index++;
        if (index >= this.chunkHelper.getChunksRowsCount()) {
            index--;
        }

        return this.chunkHelper.get_Item(index);
    }

    /**
     * Resets the loader and drops any buffered bytes, so any bits or pack read from the previous
     * strip are no longer used.
     */
    public int seekToLineStrip(int lineIndex) {
        if (lineIndex > 0) {
            this.chunkIndex = this.chunkHelper.getChunkIndex(lineIndex);
        } else {
            this.chunkIndex = 0;
        }

        initialize();
        return this.chunkHelper.get_Item(this.chunkIndex);
    }

    public StripReaderResult findEntity(int bitsCount, boolean maskResult) {
        int stripEntity = 0;
        int resultCode = 0;
        String errorMessage = null;
        boolean successful = true;
        // Appends whole bytes until at least bitsCount bits are pending; bits beyond bitsCount are
        // kept in currentValue for the caller rather than discarded here.
        while (this.bitShift < bitsCount) {
            if (this.currentIndex >= this.bufferLength) {
                BufferReaderResult readResult = this.dataLoader.readDataPack().Clone();
                resultCode = readResult.Result;
                if (readResult.Result != 0) {
                    // A result code of 1 with some bits already pending returns those bits
                    // unmasked and reports code 0, while still copying the loader's error message;
                    // any other failure returns entity 0 and the loader's code.
                    if (readResult.Result == 1 && this.bitShift != 0) {
                        this.bitShift = bitsCount;
                        stripEntity = (int) (this.currentValue & 0xffffffffL);
                        resultCode = 0;
                    }
                    errorMessage = readResult.ErrorMessage;
                    successful = false;
                    break;
                }

                this.buffer = readResult.Buffer;
                this.bufferLength = readResult.BufferLength;
                this.currentIndex = 0;

                // Bit reversal here applies when fillOrder is 1, whereas readBuffer reverses when
                // it is 2.
                if (this.fillOrder == 1) {
                    TiffCodec.reverseBits(this.buffer, 0, this.bufferLength);
                }
            }

            // Each byte is ORed in above the bits already held, so with bitShift 0 and bitsCount
            // 12, byte A lands at bits 0-7 and byte B at bits 8-15, leaving bitShift at 16.
            this.currentValue = (this.currentValue & 0xffffffffL) | (((this.buffer[this.currentIndex++]) & 0xff) & 0xffffffffL) << (this.bitShift & 0x1f);
            this.currentValue &= 0xffffffffL;

            this.bitShift += 8;
        }

        if (successful) {
            stripEntity = (int) (this.currentValue & 0xffffffffL);
            if (maskResult) {
                // For bitsCount 12 the mask is 0xFFF, which keeps only the low 12 bits of the
                // accumulated value.
                stripEntity &= (1 << bitsCount) - 1;
            }
        }

        StripReaderResult result = new StripReaderResult();
        result.ErrorMessage = errorMessage;
        result.StripEntity = stripEntity;
        result.Result = resultCode;

        return result;
    }

    @Override
    public BufferReaderResult readBuffer() {
        // Replaces the current buffer wholesale; on any nonzero result the buffer is cleared, so a
        // later findEntity will try to load again.
        BufferReaderResult result = this.dataLoader.readDataPack().Clone();
        if (result.Result == 0) {
            this.buffer = result.Buffer;
            this.bufferLength = result.BufferLength;

            if (this.fillOrder == 2) {
                TiffCodec.reverseBits(result.Buffer, 0, result.BufferLength);
            }
        } else {
            this.buffer = null;
            this.bufferLength = 0;
        }

        return result;
    }

    private void initialize() {
        long stripOffset = this.stripOffsetsList[this.chunkIndex];
        long byteCount = this.stripByteCountsList[this.chunkIndex];

        // Only the low 32 bits of the offset and byte count are passed to the loader.
        this.dataLoader = new PartialDataLoader(this.stream, stripOffset & 0xffffffffL, byteCount & 0xffffffffL);

        clearData();
        this.buffer = null;
        this.bufferLength = 0;
    }
}
