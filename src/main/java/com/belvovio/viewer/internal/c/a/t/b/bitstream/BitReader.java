package com.belvovio.viewer.internal.c.a.t.b.bitstream;

import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.imaging.engine.formats.base.arrays.StringHelper;
import com.belvovio.viewer.internal.c.a.t.b.codec.ChunkReader;
import com.belvovio.viewer.internal.c.a.t.b.codec.StripOffsets;
import com.belvovio.viewer.internal.c.a.t.b.decoder.TiffPixelConverter;
import com.belvovio.viewer.internal.vendor.imaging.core.engine.tiff.TiffOptions2;
import com.belvovio.viewer.internal.vendor.imaging.engine.shared.decoding.DecodingException;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.SurfaceProvider;
import com.belvovio.viewer.internal.c.a.t.b.palettes.ByteSettings;
import com.belvovio.viewer.internal.c.a.t.b.tiffio.ArrayReader;

/**
 * Prepares and provides the encoded data for decoding,
 * can position on the appropriate beginning of strip or tile.
 */
public class BitReader extends BitBuffer implements SurfaceProvider
{
    private final ArrayReader reader;
    private final long[] offsets;
    private final long[] byteCounts;
    private final StripOffsets strips;
    private final int fillOrder;
    private int index;
    private ChunkReader chunkReader;
    private byte[] data;
    private int dataLength;

    /**
     * Initializes a new instance of the {@link BitReader} class.
     *
     * @param dirInfo
     *            The directory info.
     */
    public BitReader(final ArrayReader vs, final TiffOptions2 dirInfo, final int index, final int bytesInRow) {
        // The cached long arrays for tags 273 and 279 are passed as the strip offsets and byte
        // counts.
        this(vs, dirInfo, index, dirInfo.getCachedLongArray(273), dirInfo.getCachedLongArray(279), bytesInRow);
    }

    /**
     * Initializes a new instance of the {@link BitReader} class.
     *
     * @param dirInfo
     *            The directory info.
     * @param stripOffsets
     *            The strip or tile offsets array.
     * @param stripByteCounts
     *            The buffers byte count.
     */
    public BitReader(final ArrayReader vs, final TiffOptions2 dirInfo, final int index, final long[] stripOffsets, final long[] stripByteCounts, final int bytesInRow) {
        this.reader = vs;
        this.fillOrder = dirInfo.getFillOrder();
        this.offsets = stripOffsets;
        this.byteCounts = stripByteCounts;
        // The index argument only seeds StripOffsets; the current strip stays 0 until seekTo or
        // setStrip.
        this.strips = new StripOffsets(index, this.offsets.length, bytesInRow);
    }

    /**
     * Gets the current strip or tile index.
     *
     * @return The index.
     */
    public final int getIndex() {
        return this.index;
    }

    public final int nextValue() {
        return this.valueAt(this.strips.getOffset(this.index));
    }

    public final int valueAt(final int row) {
        int index = 0;
        // Rows of 0 or less use strip 0 without a lookup.
        if (row > 0) {
            index = this.strips.findIndex(row);
        }
        int next = index + 1;
        // On the last strip, returns that strip's own start row rather than reading past the end.
        if (next >= this.strips.getCount()) {
            next--;
        }
        return this.strips.getOffset(next);
    }

    /**
     * Positions on the appropriate beginning of strip or tile
     * to get data from that position.
     *
     * @param rowNumber
     *            The row number.
     * @return The begin row number of a strip or tile.
     */
    public final int seekTo(final int rowNumber) {
        if (rowNumber > 0) {
            this.index = this.strips.findIndex(rowNumber);
        }
        else {
            this.index = 0;
        }
        // Opening the strip drops any bits held from the previous one.
        this.setSurfaceInternal();
        return this.strips.getOffset(this.index);
    }

    /**
     * Positions on the appropriate beginning of strip or tile
     * to get data from a certain strip or tile.
     *
     * @param stripOrTileIndex
     *            The strip or tile index.
     * @return The begin row number of a strip or tile.
     */
    public final int setStrip(final int stripOrTileIndex) {
        // Rejects indexes outside 0 to offsets.length - 1 before any state changes.
        if (stripOrTileIndex < 0 || stripOrTileIndex >= this.offsets.length) {
            throw new DecodingException(StringHelper.concatStrings(new String[] { "The strip/tile index=", IntFormatter.format(stripOrTileIndex), " not included in the range from 0 to ", IntFormatter.format(this.offsets.length - 1) }));
        }
        this.index = stripOrTileIndex;
        this.setSurfaceInternal();
        return this.strips.getOffset(this.index);
    }

    /**
     * Reads encoded data chunk by chunk from a strip or tile buffer.
     *
     * @param bitCount
     *            The count of bit to return.
     * @param truncate
     *            If set to true then the returned bits will be
     *            truncated with the count from bits argument.
     * @return The bits.
     */
    public final ReadResult readBits(final int bitCount, final boolean truncate) {
        String label = null;
        int value = 0;
        int order = 0;
        int lastByte = 0;
        boolean complete = true;
        // Appends whole bytes above the held bits until at least bitCount are available.
        while (this.bitCount < bitCount) {
            if (this.position >= this.dataLength) {
                // A chunk of length 0 carries data; any other length ends the read.
                final ByteSettings chunk = this.chunkReader.readChunk().deepCopy();
                order = chunk.length;
                lastByte = chunk.flags;
                if (chunk.length == 0) {
                    this.data = chunk.data;
                    // chunk.offset serves as the data length.
                    this.dataLength = chunk.offset;
                    this.position = 0;
                    if (this.fillOrder == 1) {
                        TiffPixelConverter.applyInverseTable(this.data, 0, this.dataLength);
                    }
                }
                else {
                    // With length 1 and bits already held, those bits are returned and bitCount is
                    // set to the requested count.
                    if (chunk.length == 1 && this.bitCount != 0) {
                        this.bitCount = bitCount;
                        value = (int)this.bits;
                        order = 0;
                    }
                    // The chunk label is returned as text; value stays 0 unless held bits were
                    // returned.
                    label = chunk.label;
                    complete = false;
                    break;
                }
            }
            // Each byte lands at bit bitCount; with 32 bits kept, requests above 25 bits can lose
            // high bits of the last byte.
            this.bits |= ((long)this.data[this.position++] & 0xFFL) << (this.bitCount & 0x1F);
            this.bits &= 0xFFFFFFFFL;
            this.bitCount += 8;
        }
        if (complete) {
            value = (int)this.bits;
            if (truncate) {
                // Only masks the returned value; the bits stay held until discardBits.
                value &= ((1 << bitCount) - 1);
            }
        }
        // order is 0 on a complete read or when held bits are returned, else the ending chunk's
        // length; extra carries that chunk's flags.
        final ReadResult readResult = new ReadResult();
        readResult.text = label;
        readResult.value = value;
        readResult.order = order;
        readResult.extra = lastByte;
        return readResult;
    }

    /**
     * Pulls encoded data from an input stream,
     * performs the initial fill order conversion for the FillOrder tag.
     *
     * @return The pulled chunk.
     */
    @Override
    public final ByteSettings getSurface() {
        final ByteSettings chunk = this.chunkReader.readChunk().deepCopy();
        // Any non-zero length clears data so the next readBits pulls a fresh chunk.
        if (chunk.length == 0) {
            this.data = chunk.data;
            this.dataLength = chunk.offset;
            if (this.fillOrder == 2) {
                TiffPixelConverter.applyInverseTable(chunk.data, 0, chunk.offset);
            }
        }
        else {
            this.data = null;
            this.dataLength = 0;
        }
        return chunk;
    }

    /**
     * Positions on the appropriate beginning of strip or tile,
     * creates an input stream for getting data from that position.
     */
    private void setSurfaceInternal() {
        final long offset = this.offsets[this.index];
        final long byteCount = this.byteCounts[this.index];
        // Offset and byte count are taken as unsigned 32-bit values.
        this.chunkReader = new ChunkReader(this.reader, offset & 0xFFFFFFFFL, byteCount & 0xFFFFFFFFL);
        super.resetState();
        // Clears data so the first readBits pulls a chunk from the new reader.
        this.data = null;
        this.dataLength = 0;
    }
}
