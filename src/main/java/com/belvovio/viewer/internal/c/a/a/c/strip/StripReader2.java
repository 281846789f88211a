/*
 * Reads strip or tile data of a TIFF image as a stream of bits. A strip's offset and byte count
 * come from tags 273 and 279 of the options, or from arrays passed in. loadStrip wraps that byte
 * range in a ChunkReader, and readBits pulls chunks from it into the inherited bit buffer, low
 * bits first. Callers must pick a strip with seekStrip or setStrip before reading, because
 * currentStrip stays null until loadStrip runs. The IndexTable converts between strip indexes and
 * the offset values the caller passes in and gets back.
 */
package com.belvovio.viewer.internal.c.a.a.c.strip;

import com.belvovio.viewer.internal.imaging.formats.image.core.jpegexceptions.JpegCodeException;
import com.belvovio.viewer.internal.imaging.formats.image.core.decoding.ChunkReader;
import com.belvovio.viewer.internal.imaging.formats.image.core.decoding.IndexTable;
import com.belvovio.viewer.internal.c.a.a.c.misc.Int32Utils;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.c.a.a.c.tiff2.TiffColorConverter;
import com.belvovio.viewer.internal.imaging.color.DataBlock2;
import com.belvovio.viewer.internal.render.callbacks.SourceProvider;
import com.belvovio.viewer.internal.tiff.io.DataReader;
import com.belvovio.viewer.internal.tiff.options.TiffOptions2;

public class StripReader2 extends BitBuffer implements SourceProvider {

    private final DataReader stream;
    private final int predictor;
    private final long[] stripOffsets;
    private final long[] stripByteCounts;
    private final IndexTable stripIndex;

    private ChunkReader currentStrip;
    private int currentIndex;

    private byte[] buffer;
    private int bufferLength;

    public StripReader2(DataReader stream, TiffOptions2 imageOptions, int indexOffset, int bitsPerPixel) {
        // 273: StripOffsets, 279: StripByteCounts
        this(stream, imageOptions, indexOffset, imageOptions.getCachedLongValues(273), imageOptions.getCachedLongValues(279), bitsPerPixel);
    }

    public StripReader2(DataReader stream, TiffOptions2 imageOptions, int indexOffset, long[] stripOffsets, long[] stripByteCounts, int bitsPerPixel) {
        this.stream = stream;
        this.predictor = imageOptions.getFillOrder();
        this.stripOffsets = stripOffsets;
        this.stripByteCounts = stripByteCounts;
        // The table holds one entry per strip, so its size matches stripOffsets.length.
        stripIndex = new IndexTable(indexOffset, this.stripOffsets.length, bitsPerPixel);
    }

    public final int getCurrentIndex() {
        return currentIndex;
    }

    public final int getNextStrip() {
        return findNextStrip(stripIndex.getValue(currentIndex));
    }

    /**
     * Finds the index holding offset, steps one strip forward and clamps to the last strip,
     * without moving currentIndex; with 3 strips and an offset inside strip 2, num goes 2, 3, then
     * back to 2, so the last strip's value is returned.
     */
    public final int findNextStrip(int offset) {
        int num = 0;
        if (offset > 0) {
            num = stripIndex.findIndex(offset);
        }
        num++;
        if (num >= stripIndex.getSize()) {
            num--;
        }
        return stripIndex.getValue(num);
    }

    /**
     * An offset of zero or less selects strip 0; any other offset selects the strip the table maps
     * it to, and that strip is loaded at once.
     */
    public final int seekStrip(int offset) {
        if (offset > 0) {
            // Find the index of strip by offset
            currentIndex = stripIndex.findIndex(offset);
        } else {
            currentIndex = 0;
        }
        loadStrip();
        return stripIndex.getValue(currentIndex);
    }

    public final int setStrip(int value) {
        if (value >= 0 && value < stripOffsets.length) {
            currentIndex = value;
            loadStrip();
            return stripIndex.getValue(currentIndex);
        }
        // Example: with 4 strips, only indexes 0 to 3 pass, and any other value throws with the
        // message range "0 to 3".
        throw new JpegCodeException(StringUtils.concat(new String[]{"The strip/tile index=", Int32Utils.toInt32String(value), " not included in the range from 0 to ", Int32Utils.toInt32String(stripOffsets.length - 1)}));
    }

    /**
     * Reads whole bytes until at least length bits are pending and returns them in Options.depth.
     * Bits are only looked at here, because bitBuffer and bitCount are never lowered. When the
     * chunk reader reports a nonzero count, reading stops, and the block's label, count and size
     * are passed back through label, index and weight.
     */
    public final Options readBits(int length, boolean clear) {
        int result = 0;
        int index = 0;
        int weight = 0;
        String label = null;
        boolean needNewStrip = true;

        while (bitCount < length) {
            if (bytePos >= bufferLength) {
                DataBlock2 source = currentStrip.readChunk().copy();
                index = source.count;
                weight = source.size;
                // A nonzero status of the data block stops reading.
                if (source.count != 0) {
                    // With status 1 and bits still pending,
                    // return the data left in the bit buffer.
                    if (source.count == 1 && bitCount != 0) {
                        // Setting bitCount to length ends the loop and reports the partial bits as
                        // a full read, with index cleared so the caller does not see a stop
                        // status.
                        bitCount = length;
                        result = (int) bitBuffer;
                        index = 0;
                    }
                    label = source.label;
                    needNewStrip = false;
                    break;
                }
                // Save the buffer to process
                buffer = source.data;
                bufferLength = source.index;
                bytePos = 0;
                // Apply the lookup table conversion to the loaded bytes.
                if (predictor == 1) {
                    // The conversion runs in place on the fresh chunk before any of its bytes
                    // enter the bit buffer.
                    TiffColorConverter.applyLookupTable(buffer, 0, bufferLength);
                }
            }
            // Each byte is shifted in above the bits already pending, so the earliest byte sits in
            // the lowest bits; the result is masked back to 32 bits unsigned.
            bitBuffer = (bitBuffer | (buffer[bytePos++] & 0xFF) << (bitCount & 31)) & 0xFFFFFFFFL;
            bitCount += 8;
        }

        if (needNewStrip) {
            result = (int) bitBuffer;
            if (clear) {
                // Keeps only the low length bits; for example length 5 gives the mask 0x1F.
                result &= (1 << length) - 1;
            }
        }

        Options options = new Options();
        options.label = label;
        options.depth = result;
        options.index = index;
        options.weight = weight;
        return options;
    }

    @Override
    public final DataBlock2 getSource() {
        // Hands out the next raw chunk and keeps buffer in step with it. A nonzero count empties
        // the buffer, so the next readBits fetches a new chunk.
        DataBlock2 dataBlock = currentStrip.readChunk().copy();
        if (dataBlock.count == 0) {
            buffer = dataBlock.data;
            bufferLength = dataBlock.index;

            if (predictor == 2) {
                TiffColorConverter.applyLookupTable(dataBlock.data, 0, dataBlock.index);
            }
        } else {
            buffer = null;
            bufferLength = 0;
        }
        return dataBlock;
    }

    private void loadStrip() {
        long offset = stripOffsets[currentIndex];
        long byteCount = stripByteCounts[currentIndex];

        // Masking reads both values as unsigned 32-bit numbers.
        currentStrip = new ChunkReader(stream, offset & 0xFFFFFFFFL, byteCount & 0xFFFFFFFFL);
        reset();

        // An empty buffer makes the next readBits fetch its first chunk from the new strip, not
        // from leftover bytes of the old one.
        buffer = null;
        bufferLength = 0;
    }
}
