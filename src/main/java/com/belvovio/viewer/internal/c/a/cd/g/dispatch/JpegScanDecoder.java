/*
 * Decodes the entropy-coded scans of a sequential or progressive JPEG stream into per-block
 * coefficients, and turns each completed row of coded units in a requested band of unit rows into
 * pixel buffers. decodeRegion clears the coefficient grids and block caches, resets the reader,
 * adds buildTile to rowListenerHolder and runs decodeScans. decodeScans reads markers, stores
 * tables in the DecodeState, calls setupFrame for frame headers and prepareScanBlocks for scan
 * headers. It then hands each scan to consumeScanData, which picks one of four block loops by
 * component count and progressive mode. The loops store band blocks in decodedCoefficients, keep
 * other progressive blocks in outsideCoefficients, and fire a ScanRowUpdate once a unit row has
 * all its blocks. buildTile reconstructs that row and fires a DecodedTile, and the end-of-image
 * marker fires an EndOfImageEvent.
 */
package com.belvovio.viewer.internal.c.a.cd.g.dispatch;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.vendor.graphics.imaging.core.drawing.ConditionalOperand;
import com.belvovio.viewer.internal.vendor.graphics.imaging.core.writers.ScanWriter;
import com.belvovio.viewer.internal.c.a.cd.g.blocks.BlockMap;
import com.belvovio.viewer.internal.shared.lib.runtime.imaging.jpegcommon.BitMath;
import com.belvovio.viewer.internal.shared.lib.runtime.imaging.jpegcommon.DecoderLimits;
import com.belvovio.viewer.internal.c.a.cd.g.arrays.ArrayOps;
import com.belvovio.viewer.internal.c.a.cd.g.huffman.HuffmanBlockDecoder;
import com.belvovio.viewer.internal.c.a.cd.g.huffman.JpegEntropyDecoder2;
import com.belvovio.viewer.internal.c.a.cd.g.huffman.ProgressiveHuffmanDecoder2;
import com.belvovio.viewer.internal.c.a.cd.g.reconstruct.Reconstructor;
import com.belvovio.viewer.internal.c.a.cd.g.reconstruct.ReconstructorFactory;
import com.belvovio.viewer.internal.c.a.cd.g.lzw.exceptions.LzwException;
import com.belvovio.viewer.internal.c.a.cd.g.lzw.exceptions.LzwFormatException;
import com.belvovio.viewer.internal.jpeg2.ArrayCopier;
import com.belvovio.viewer.internal.jpeg2.CoefficientPacker;
import com.belvovio.viewer.internal.jpeg2.ComponentArray;
import com.belvovio.viewer.internal.jpeg2.DataChunk2;
import com.belvovio.viewer.internal.jpeg2.DecodeState;
import com.belvovio.viewer.internal.jpeg2.FrameHeader;
import com.belvovio.viewer.internal.jpeg2.FrameHeader2;
import com.belvovio.viewer.internal.jpeg2.HuffmanTable;
import com.belvovio.viewer.internal.jpeg2.JpegBitReader;
import com.belvovio.viewer.internal.jpeg2.JpegStreamWriter;
import com.belvovio.viewer.internal.jpeg2.MatrixUtils;
import com.belvovio.viewer.internal.jpeg2.PackedCoefficients;
import com.belvovio.viewer.internal.jpeg2.QuantTable;
import com.belvovio.viewer.internal.jpeg2.QuantizationTable;
import com.belvovio.viewer.internal.jpeg2.RestartIntervalSegment;
import com.belvovio.viewer.internal.jpeg2.ScanHeader;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.delegates.DelegateList;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Marker;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ValueHandler;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the state of one decode: the DecodeState passed to the entropy decoder and reconstructors,
 * two per-component coefficient grids, and two content-keyed block caches. setupFrame must run
 * before decodeRegion, because decodeRegion clears the grid arrays that setupFrame allocates. Each
 * decodeRegion call discards what an earlier call stored.
 */
public class JpegScanDecoder {

    /**
     * Event raised when one unit row has all its coefficients stored. It carries the row index,
     * counted in units of the component's vertical factor in block rows, and the first stored
     * block row of each component. It also carries whether the row is the one passed as worldRow,
     * and the pixel rectangle of the region that the row covers.
     */
    static class ScanRowUpdate extends Marker {

        private int _row;
        private int[] _lowerRows;
        private boolean lastRow;
        private ColorModelSource region = new ColorModelSource();

        /**
         * Rejects a null lowerRows array and copies it element by element, so later changes to the
         * caller's array do not reach the event; the region is rebuilt from its four coordinates.
         */
        public ScanRowUpdate(int row, int[] lowerRows, boolean lastRow, final ColorModelSource region) {
            if (lowerRows == null)
                throw new ArgumentNullException2("lowerRows");

            this.setRow(row);
            this.setLowerRows(new int[lowerRows.length]);
            System.arraycopy(lowerRows, 0, getLowerRows(), 0, lowerRows.length);
            this.setLastRow(lastRow);
            this.setRegion(new ColorModelSource(region.getX(), region.getY(), region.getWidth(), region.getHeight()));
        }

        public int getRow() {
            return _row;
        }

        private void setRow(int value) {
            _row = value;
        }

        /**
         * Returns the stored array itself; buildTile indexes it by frame component and subtracts
         * entry i from the absolute block row to find the row inside decodedCoefficients.
         */
        public int[] getLowerRows() {
            return _lowerRows;
        }

        private void setLowerRows(int[] value) {
            _lowerRows = value;
        }

        private void setLastRow(boolean value) {
            lastRow = value;
        }

        public ColorModelSource getRegion() {
            return region.copy();
        }

        private void setRegion(final ColorModelSource value) {
            region = value.copy();
        }
    }

    /**
     * Fired once by decodeScans at the end-of-image marker, carrying the startRow and endRow the
     * decode was asked for; only endRow has a getter.
     */
    public static class EndOfImageEvent extends Marker {

        private int startRow;
        private int endRow;

        public EndOfImageEvent(int startRow, int endRow) {
            this.setStartRow(startRow);
            this.setEndRow(endRow);
        }

        private void setStartRow(int value) {
            startRow = value;
        }

        public int getEndRow() {
            return endRow;
        }

        private void setEndRow(int value) {
            endRow = value;
        }

    }

    /**
     * Carries the pixel buffers built by buildTile, one byte array per frame component, with the
     * region rectangle and the unit row index they belong to. The outer buffer array is stored as
     * given, not copied.
     */
    public static class DecodedTile extends Marker {

        private byte[][] pixelData;
        private ColorModelSource region = new ColorModelSource();
        private int index;

        public DecodedTile(byte[][] pixelData, final ColorModelSource region, int index) {

            this.setPixelData(pixelData);
            this.setRegion(new ColorModelSource(region.getX(), region.getY(), region.getWidth(), region.getHeight()));
            this.setIndex(index);
        }

        public byte[][] getPixelData() {
            return pixelData;
        }

        private void setPixelData(byte[][] value) {
            pixelData = value;
        }

        public ColorModelSource getRegion() {
            return region.copy();
        }

        private void setRegion(final ColorModelSource value) {
            region = value.copy();
        }

        public int getIndex() {
            return index;
        }

        private void setIndex(int value) {
            index = value;
        }

    }

    /**
     * Wraps a short array so it can be used as a map key compared by content.
     */
    private static class ShortArrayKey {

        /**
         * The hash is computed once here and the array is kept, not copied, so the array must not
         * change while the key sits in a map, or lookups will miss it.
         */
        public ShortArrayKey(short[] values) {
            this.values = values;
            this.hash = Arrays.hashCode(values);
        }

        private short[] values;
        private final int hash;

        /**
         * Two keys are equal when their arrays hold the same values in the same order, which
         * matches the content hash; an object of any other class, subclasses included, never
         * compares equal.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }

            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }

            ShortArrayKey b = (ShortArrayKey) obj;

            return Arrays.equals(this.values, b.values);
        }

        @Override
        public int hashCode() {
            return hash;
        }
    }

    /**
     * Static, so it is built on the first getDefaultTable call and then reused by every instance
     * and every frame.
     */
    private static DataChunk2 sharedTable;
    private int currentIndex;

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int value) {
        currentIndex = value;
    }

    /**
     * Holds the frame header, tables, current scan and reader. setupFrame replaces it with the
     * state it is given, and the entropy decoder and reconstructors are created from it.
     */
    private DecodeState decoderState;

    public DecodeState getDecoderState() {
        return decoderState;
    }

    public void setDecoderState(DecodeState value) {
        decoderState = value;
    }

    /**
     * Indexed by frame component, then by block row relative to the band's first block row, then
     * by block column. setupFrame allocates the outer array with DecoderLimits.tileCount slots,
     * and the decode loops create each component's grid on first use.
     */
    private PackedCoefficients[][][] decodedCoefficients;
    /**
     * Same layout, for blocks of progressive scans that lie before or after the band; keeping them
     * lets each later scan start from the values that earlier scans produced for those blocks.
     */
    private PackedCoefficients[][][] outsideCoefficients;
    /**
     * Entropy decoder chosen in setupFrame, ProgressiveHuffmanDecoder2 for progressive frames and
     * HuffmanBlockDecoder otherwise; each decode loop hands it a ComponentArray to fill.
     */
    private JpegEntropyDecoder2 blockSink;
    private ScanWriter scanWriter;

    public JpegEntropyDecoder2 getBlockSink() {
        return blockSink;
    }

    public void setBlockSink(JpegEntropyDecoder2 value) {
        blockSink = value;
    }

    private long offset;
    /**
     * Both caches map block contents to the array stored in PackedCoefficients. blockCache holds
     * results that CoefficientPacker.tryPack accepted, and convertedBlockCache holds padded and
     * trimmed unpacked arrays; decodeRegion clears both.
     */
    private Map<ShortArrayKey, short[]> blockCache = new HashMap<ShortArrayKey, short[]>();
    private Map<ShortArrayKey, short[]> convertedBlockCache = new HashMap<ShortArrayKey, short[]>();

    private Dictionary2<Long, short[]> rawBlockCache = new Dictionary2<Long, short[]>();
    private Dictionary2<Long, short[]> lookupCache = new Dictionary2<Long, short[]>();

    private ConditionalOperand scanState;

    public void setOffset(long value) {
        offset = value;
    }

    public ConditionalOperand getScanState() {
        return scanState;
    }

    public void setScanState(ConditionalOperand value) {
        scanState = value;
    }

    /**
     * Set once a start-of-scan header has been read and its data not yet decoded; consumeScanData
     * throws while it is false.
     */
    private boolean pendingConsume = false;
    private BlockMap blockTransform;

    public BlockMap getBlockTransform() {
        return blockTransform;
    }

    public void setBlockTransform(BlockMap blockTransform) {
        this.blockTransform = blockTransform;
    }

    /**
     * The first call builds the table with createDefaultTable and stores it; later calls return
     * the stored object.
     */
    public static DataChunk2 getDefaultTable() {
        DataChunk2 result = sharedTable;
        if (result == null) {
            result = sharedTable = createDefaultTable();
        }
        return result;
    }

    /**
     * Walks a stream segment by segment and gathers every Huffman table definition it finds,
     * stopping at end of image or when the reader runs out of bits. Start of image carries no
     * length and is passed over; any other marker has its length read and its body skipped.
     */
    public static HuffmanTable[] readHuffmanTables(JpegStreamWriter streamWriter) {
        JpegBitReader reader = new JpegBitReader(streamWriter);

        ItemList<HuffmanTable> result = new ItemList<HuffmanTable>();
        while (reader.hasMoreBits()) {
            // A fresh one-element array receives each value read, and only its low byte is
            // compared with the marker codes.
            int[] buf = new int[] { 0 };
            reader.readInto(buf);
            byte marker = (byte) buf[0];
            if (marker == (byte) 0xD9) { // end of image
                break;
            } else if (marker == (byte) 0xD8) { // start of image
                continue;
            } else if (marker == (byte) 0xC4) { // define Huffman table
                result.addRange(ArrayUtils2.toList(HuffmanTable.read(reader)));
                continue;
            }

            int[] buf16 = new int[] { 0 };
            reader.readInto(buf16);
            int num = buf16[0];

            // The segment length counts its own two bytes, which have just been read, so num - 2
            // body bytes remain; a length of 17 skips 15 bytes.
            reader.skipBytes(num - 2);
        }

        return result.toArray(new HuffmanTable[0]);
    }

    /**
     * Same segment walk as readHuffmanTables, collecting quantization table definitions instead.
     */
    public static QuantizationTable[] readQuantTables(JpegStreamWriter streamWriter) {
        JpegBitReader reader = new JpegBitReader(streamWriter);

        ItemList<QuantizationTable> result = new ItemList<QuantizationTable>();
        while (reader.hasMoreBits()) {
            int[] buf = new int[] { 0 };
            reader.readInto(buf);
            byte marker = (byte) buf[0];
            if (marker == (byte) 0xD9) { // end of image
                break;
            } else if (marker == (byte) 0xD8) { // start of image
                continue;
            } else if (marker == (byte) 0xDB) { // define quantization tables
                result.addRange(ArrayUtils2.toList(QuantizationTable.readTables(reader)));
                continue;
            }

            int[] buf16 = new int[] { 0 };
            reader.readInto(buf16);
            int num = buf16[0];

            reader.skipBytes(num - 2);
        }

        return result.toArray(new QuantizationTable[0]);
    }

    /**
     * Decode Image or Tile
     */
    public void decodeScans(JpegBitReader reader, ColorModelSource region, int startRow, int endRow, int worldRow,
            boolean skipScanRead) {
        // The marker loop reads through getDecoderState().getReader() until end of image or an
        // exhausted reader. Clearing the flag first keeps a scan left pending by an earlier call
        // from being consumed before this call has read a start-of-scan marker of its own.
        pendingConsume = false;

        // Register the tables supplied ahead of the stream.
        if (decoderState.getPredefinedTables() != null) {
            if (decoderState.getPredefinedTables().getHuffmanTables() != null) {
                for (HuffmanTable ht : decoderState.getPredefinedTables().getHuffmanTables()) {
                    // Stored under the unsigned header byte; because these are stored before the
                    // loop runs, a table the stream defines under the same key is stored
                    // afterwards under that key.
                    decoderState.getPages().set_Item(ht.header & 0xFF, ht);
                }
            }
            if (decoderState.getPredefinedTables().getQuantizationTables() != null) {
                for (QuantizationTable qt : decoderState.getPredefinedTables().getQuantizationTables()) {
                    // Keyed by the unsigned precisionAndId byte, the same key the quantization
                    // case in the loop uses.
                    decoderState.getBlocks().set_Item(qt.precisionAndId & 0xFF, qt);
                }
            }
        }

        int num;
        boolean completed = false;
        while (!completed) {
            // Consumption happens only when skipScanRead is true. The flag set at a start-of-scan
            // marker makes the next pass decode that scan's data before any further marker is
            // read.
            if (skipScanRead && pendingConsume) {
                // Decode the data of the scan that was just read.
                consumeScanData(startRow, endRow, worldRow, region.copy());
                pendingConsume = false;
                continue;
            }

            switch (getDecoderState().getReader().readMarker()) {
            // Both sequential frame types are read with 0xC0 as the type argument and clear the
            // flushed flag; setupFrame then rebuilds the per-frame values and grids.
            case (byte) 0xC0: // Sequential frames
            case (byte) 0xC1:
                getDecoderState().setFrameHeader(FrameHeader2.read(getDecoderState().getReader(), (byte) 0xC0));
                getDecoderState().setFlushed(false);
                setupFrame(getDecoderState());
                continue;
            case (byte) 0xC2: // Progressive Jpeg
                getDecoderState().setFrameHeader(FrameHeader2.read(getDecoderState().getReader(), (byte) 0xC2));

                // The start-of-scan case reads the flushed flag when it sets the enabled flag.
                getDecoderState().setFlushed(true);
                setupFrame(getDecoderState());
                continue;
            case (byte) 0xC4: // Huffman table definition
                HuffmanTable[] hta = HuffmanTable.read(getDecoderState().getReader());
                for (HuffmanTable ht : hta) {
                    // Keyed like the predefined tables, by the unsigned header byte.
                    getDecoderState().getPages().set_Item(ht.header & 0xFF, ht);
                }
                continue;
            case (byte) 0xD8: // Start of image
                continue;
            case (byte) 0xD9: // End of image
                // Setting completed ends the loop after this pass; the end event reports the
                // requested startRow and endRow.
                completed = true;
                fireEndReady(new EndOfImageEvent(startRow, endRow));
                continue;
            case (byte) 0xDA: // Start of scan
                // The scan header is parsed against getFrameHeader(), so a frame header must
                // already be present in the state.
                getDecoderState().setPalette(
                        ScanHeader.readScanHeader(getDecoderState().getReader(),
                                getDecoderState().getFrameHeader()));

                // Enabled is true when the scan covers fewer components than the frame or the
                // frame is progressive; a three-component sequential frame with one scan of all
                // three gives false.
                getDecoderState().setEnabled(getDecoderState().getScan().componentIds.length < getDecoderState()
                        .getFrameHeader().getComponents().length
                        || getDecoderState().isFlushed());

                // Block counts per unit are fixed before the data is decoded, and pendingConsume
                // then lets the next pass call consumeScanData.
                prepareScanBlocks();

                pendingConsume = true;
                continue;
            case (byte) 0xDB: // Quantization table definition marker
                QuantizationTable[] qta = QuantizationTable.readTables(getDecoderState().getReader());
                for (QuantizationTable qt : qta) {
                    getDecoderState().getBlocks().set_Item(qt.precisionAndId & 0xFF, qt);
                }
                continue;
            case (byte) 0xDC: // Number of lines
                throw new NotSupportedException2("This feature is not supported yet.");
            case (byte) 0xDD: // Restart interval definition
                RestartIntervalSegment ris = RestartIntervalSegment.read(getDecoderState().getReader());
                // The restart interval value is stored as the tile height.
                getDecoderState().setTileHeight(ris.getInterval());
                continue;
            // When readMarker yields 1 and no bits remain, the loop ends without an end event; if
            // bits remain, the value is handled like an unknown marker below.
            case 1:
                if (getDecoderState().getReader().hasMoreBits()) {
                    break;
                } else {
                    completed = true;
                    continue;
                }
            default:
                break;
            }

            // Skip the segment of an unhandled marker.
            int[] buf = new int[] { 0 };
            getDecoderState().getReader().readInto(buf);
            num = buf[0];

            // The length counts its two length bytes, so num - 2 body bytes are skipped.
            getDecoderState().getReader().skipBytes(num - 2);
        }
    }

    /**
     * Setup Huffman and frame header info on pages
     */
    public void setupFrame(DecodeState decodeState) {
        // Picks the entropy decoder, validates the component table, derives block counts for every
        // component and allocates the coefficient grids. decodeScans calls it after each frame
        // header.
        setDecoderState(decodeState);

        // Generate frame decoder.
        if (getDecoderState().getFrameHeader().isProgressive()) {
            setBlockSink(new ProgressiveHuffmanDecoder2(getDecoderState()));
        } else {
            setBlockSink(new HuffmanBlockDecoder(getDecoderState()));
        }

        // Sampling factors must lie in the range 1..4 and the components must fit the coefficient tables.
        if (getDecoderState().getFrameHeader().getComponents().length > DecoderLimits.tileCount) {
            // The coefficient arrays are allocated with DecoderLimits.tileCount slots, so a frame
            // with more components would index past them.
            throw new LzwException(
                    Strings.imageLoadError,
                    new LzwFormatException(
                            "Corrupted Jpeg frame component count. Cannot load image."));
        }
        // Factors are the unsigned high and low flag bytes. A zero vertical factor would also make
        // the modulo steps below divide by zero.
        for (FrameHeader component : getDecoderState().getFrameHeader().getComponents()) {
            int hFactor = component.getFlagsHigh() & 0xFF;
            int vFactor = component.getFlagsLow() & 0xFF;
            if (hFactor < 1 || hFactor > 4 || vFactor < 1 || vFactor > 4) {
                throw new LzwException(
                        Strings.imageLoadError,
                        new LzwFormatException(
                                "Corrupted Jpeg component sampling factor definition. Cannot load image."));
            }
        }

        // Take the largest factors of all components.
        for (FrameHeader component : getDecoderState().getFrameHeader().getComponents()) {
            // The frame's width and rowBytes become the largest horizontal and vertical factor
            // over all components, or their earlier value if that is larger; factors 2x2, 1x1 and
            // 1x1 give width 2 and rowBytes 2.
            getDecoderState().getFrameHeader().setWidth(
                    MathOps.max(component.getFlagsHigh() & 0xFF, getDecoderState().getFrameHeader().getWidth()));

            getDecoderState().getFrameHeader().setRowBytes(
                    MathOps.max(component.getFlagsLow() & 0xFF, getDecoderState().getFrameHeader().getRowBytes()));
        }

        for (FrameHeader component : decoderState.getFrameHeader().getComponents()) {
            // Block columns of the component, ceilDiv(HSampling * H, 8 * maxH); HSampling 100 with
            // maxH 2 gives ceilDiv(200, 16) for H 2 and ceilDiv(100, 16) for H 1. buildTile and
            // the single-scan loops iterate block columns up to this value.
            component.height =
                    BitMath.ceilDiv((getDecoderState().getFrameHeader().getHSampling() & 0xFFFF) *
                            (component.getFlagsHigh() & 0xFF), getDecoderState().getFrameHeader().getWidth() * 8);

            // Block rows of the component, the same formula on the vertical values, for example
            // ceilDiv(150, 16) for VSampling 75, V 2 and maxV 2. The single-scan loops read this
            // many block rows, and buildTile writes no row at or past it.
            component.setRestartInterval(BitMath.ceilDiv((getDecoderState().getFrameHeader().getVSampling() & 0xFFFF) *
                    (component.getFlagsLow() & 0xFF), getDecoderState().getFrameHeader().getRowBytes() * 8));

            // Remainder by the vertical factor, with zero mapped to the full factor so the value
            // lies in 1..V: 13 % 2 gives 1, while 14 % 2 = 0 becomes 2.
            int scanLength = component.height % (component.getFlagsLow() & 0xFF);
            if (scanLength == 0) {
                scanLength = (component.getFlagsLow() & 0xFF);
            }
            component.setScanLength(scanLength);

            // Block rows in the last unit row, restartInterval % V or V when it divides evenly; 5
            // block rows with V 2 leave 1. The single-scan loops expect codingMode * columns
            // blocks for the worldRow row instead of V * columns.
            int codingMode = component.getRestartInterval() % (component.getFlagsLow() & 0xFF);
            if (codingMode == 0) {
                codingMode = (component.getFlagsLow() & 0xFF);
            }
            component.setCodingMode(codingMode);
        }

        syncFrameSize();

        skipHook();

        // Setup the Default Table
        decoderState.setHuffman(getDefaultTable());

        // Fresh outer arrays drop the grids of an earlier frame; each component's grid is created
        // by the first scan that touches it.
        decodedCoefficients = new PackedCoefficients[DecoderLimits.tileCount][][];
        outsideCoefficients = new PackedCoefficients[DecoderLimits.tileCount][][];
        // Built from the frame header, its components and the two largest factors computed above.
        setBlockTransform(new BlockMap(decodeState.getFrameHeader(), getDecoderState().getFrameHeader().getComponents(),
                getDecoderState().getFrameHeader().getWidth(), decodeState.getFrameHeader().getRowBytes()));
    }

    /**
     * Prepare block tables and check header info
     */
    public void prepareScanBlocks() {
        // Sets how many blocks each component of the current scan contributes per unit and in what
        // layout. It also fills the scan's coefficients array with one frame component index per
        // block. The block total ends in DcPredictorThird, which the decode loops use as the
        // ComponentArray size; initTables then prepares the entropy decoder for this scan.
        int componentIndex;
        int i;

        if (getDecoderState().getScan().componentIds.length == 1) {
            componentIndex = findComponentIndex(getDecoderState().getScan().componentIds[0]);
            FrameHeader component = getDecoderState().getFrameHeader().getComponents()[componentIndex];
            // A scan of one component codes one block per unit, whatever its sampling factors are.
            component.setLineLength(1);
            component.setBitDepth(1);
            component.setColorModel(1);

            // This is the height for a non interleaved scan
            decoderState.setHeight(component.height);
            // Only slot 0 is written, and the single-scan loops read their component from
            // getCoefficients()[0].
            getDecoderState().getScan()
                    .setCoefficients(new int[] { componentIndex });
            getDecoderState().getScan().setDcPredictorThird(1);
        }
        // This is not a single component scan, so iterate all components.
        else {
            // This is the height for an interleaved scan
            decoderState.setHeight(BitMath.ceilDiv(decoderState.getFrameHeader().getHSampling() & 0xFFFF,
                    decoderState.getFrameHeader().getWidth() * 8));

            // Counter of blocks placed so far; it starts at zero and ends as the block total.
            getDecoderState().getScan().setDcPredictorThird(0);
            // Calculate the number of blocks in each component.
            for (int sIndex = 0; sIndex < getDecoderState().getScan().componentIds.length; sIndex++) {
                componentIndex = findComponentIndex(getDecoderState().getScan().componentIds[sIndex]);
                FrameHeader component = getDecoderState().getFrameHeader().getComponents()[componentIndex];
                // An interleaved unit holds H * V blocks of this component, laid out H wide and V
                // high. Factors 2x2, 1x1 and 1x1 give 4 + 1 + 1 = 6 blocks and coefficients [0, 0,
                // 0, 0, 1, 2].
                component.setColorModel((component.getFlagsHigh() & 0xFF)
                        * (component.getFlagsLow() & 0xFF));
                component.setLineLength(component.getFlagsHigh() & 0xFF);
                component.setBitDepth(component.getFlagsLow() & 0xFF);


                for (i = component.getColorModel(); i-- > 0;) {
                    int index = getDecoderState().getScan().getDcPredictorThird();
                    // Throws instead of writing past the coefficients array when the factors add
                    // up to more blocks than it holds.
                    if (index >= getDecoderState().getScan().getCoefficients().length) {
                        throw new LzwException(
                                Strings.imageLoadError,
                                new LzwFormatException(
                                        "Corrupted Jpeg scan block count. Cannot load image."));
                    }
                    getDecoderState().getScan().setDcPredictorThird(
                            getDecoderState().getScan().getDcPredictorThird() + 1);
                    getDecoderState().getScan().getCoefficients()[index] = componentIndex;
                }
            }
        }

        getBlockSink().initTables();
    }

    /**
     * Determine the quasi row height for coefficient rows
     */
    public void computeScanRows() {
        // Number of unit rows in the frame, ceilDiv(VSampling, 8 * maxV), for example ceilDiv(75,
        // 16); the interleaved loops run their outer loop this many times.
        getDecoderState().setTileWidth(
                BitMath.ceilDiv(getDecoderState().getFrameHeader().getVSampling() & 0xFFFF,
                        getDecoderState().getFrameHeader().getRowBytes() * 8));

        // In the interleaved loops blockX = x * width * V + v, so width 1 turns unit row x into
        // that component's block rows x * V through x * V + V - 1.
        if (decoderState.getScan().componentIds.length > 1) {
            decoderState.setWidth(1);
        } else {
            int componentIndex = decoderState.getScan().getCoefficients()[0];
            FrameHeader component = decoderState.getFrameHeader().getComponents()[componentIndex];
            decoderState.setWidth(component.getFlagsLow() & 0xFF);
        }
    }

    /**
     * Decodes the band of unit rows startRow..endRow. It requires a prior setupFrame, since the
     * grid arrays cleared below are allocated there. The reader is reset and the stream is decoded
     * again, with buildTile added as a row handler so each completed row becomes a DecodedTile.
     * worldRow is passed through to mark the final row and to size the region.
     */
    public void decodeRegion(int startRow, int endRow, int worldRow, ColorModelSource region) {
        blockCache.clear();
        convertedBlockCache.clear();

        // Random access decoding must be reset, clear all previous stored data.
        for (int i = 0; i < DecoderLimits.tileCount; i++) {
            decodedCoefficients[i] = null;
            outsideCoefficients[i] = null;
        }

        getDecoderState().getReader().reset();

        // Event listener
        ValueHandler<ScanRowUpdate> ev;

        // The handler wraps buildTile; the same instance is removed after decoding, so it is kept
        // in ev.
        ev = new ValueHandler<ScanRowUpdate>() {

            @Override
            public void handle(Object sender, ScanRowUpdate e) {
                buildTile(sender, e);
            }
        };

        rowListenerHolder.add(ev);

        // The finally block removes the handler even when decoding throws, so it does not stay
        // attached after a failed decode.
        try {
            // Let the decoder decode the image and fill the immediate destination buffers
            decodeScans(getDecoderState().getReader(), region.copy(), startRow, endRow, worldRow, true);
        } finally {
            // Remove the listener, it is locally scoped only
            rowListenerHolder.remove(ev);
        }
    }

    /**
     * Linear search for the first frame component whose unsigned getQuantId byte equals the scan's
     * component id. The flag records a match, and without one the stream is rejected with an
     * LzwException.
     */
    private int findComponentIndex(int id) {
        int componentIndex = 0;
        boolean dynamic = false; //Set when a component with the id is found

        for (int i = 0; i < getDecoderState().getFrameHeader().getComponents().length; i++) {
            if ((getDecoderState().getFrameHeader().getComponents()[i].getQuantId() & 0xFF) == id) {
                componentIndex = i;
                dynamic = true;
                break;
            }
        }
        if (!dynamic) {
            throw new LzwException(
                    Strings.imageLoadError,
                    new LzwFormatException(
                            "Corrupted Jpeg scan component id definition. Cannot load image."));
        }

        return componentIndex;
    }

    /**
     * Builds a 1408-byte array, 128 * 11, with the chunk length set to 256. Bytes 256..511 hold
     * 0..255 and bytes 512..895 hold 0xFF. Bytes 896..1279 are cleared, and the rest keep the zero
     * of a new array.
     */
    private static DataChunk2 createDefaultTable() {
        DataChunk2 chunk = new DataChunk2();
        byte[] bb = new byte[128 * 11];

        int index = 128 * 2;
        int bibi;
        chunk.setLength(index);

        for (int i = 0; i <= 255; i++) {
            bb[index + i] = (byte) i;
        }

        index += 128;
        for (int i = 128; i < 512; i++) {
            bb[index + i] = (byte) 0xFF;
        }

        bibi = index + 512;
        // Zero the next 384 bytes of the dataChunk
        ArrayOps.clearBytes(bb, bibi, 384);
        chunk.setBytes(bb);

        return chunk;
    }

    /**
     * Returns the stored form of one block, reusing earlier results for equal contents, and
     * isPacked[0] tells the caller which form came back. A packable block comes back with true.
     * Any other block is copied into a blockSize array, trimmed of trailing zeros, cached in
     * convertedBlockCache and returned with false. Equal blocks share one array, so callers must
     * not modify what is returned.
     */
    private short[] loadBlockData(QuantTable table, boolean[] isPacked) {

        isPacked[0] = true;

        // The key wraps the table's own array, so that array must not change after this call.
        ShortArrayKey key = new ShortArrayKey(table.getValues());

        // We've converted this before, just use the data already processed
        if (blockCache.containsKey(key) || convertedBlockCache.containsKey(key)) {
            if (blockCache.containsKey(key)) {
                return blockCache.get(key);
            } else {
                isPacked[0] = false;
                return convertedBlockCache.get(key);
            }
        }

        // tryPack reports success and writes its result into slot 0 of the holder array.
        short[][] packedData = new short[][] { null };
        boolean packed = CoefficientPacker.tryPack(table.getValues(), packedData);
        short[] newBlock = packedData[0];

        if (packed) {
            // Cache packed array.
            blockCache.put(key, newBlock);
        } else {
            // Pad data to the block size, then trim it
            short[] temp = new short[DecoderLimits.blockSize];
            // The values are copied into a zeroed blockSize array before trimming; values longer
            // than blockSize make arraycopy throw.
            System.arraycopy(table.getValues(), 0, temp, 0, table.getValues().length);
            newBlock = CoefficientPacker.trimTrailingZeros(temp);
            convertedBlockCache.put(key, newBlock);
            isPacked[0] = false;
        }

        return newBlock;
    }

    /**
     * Decodes the data of the scan just read. It throws if no start-of-scan is pending, sets the
     * unit row counts, then picks a loop by one component or several and by progressive or not.
     */
    private void consumeScanData(int startRow, int endRow, int worldRow, ColorModelSource region) {

        if (!pendingConsume) {
            throw new LzwException(
                    Strings.imageLoadError,
                    new LzwFormatException(
                            "Cannot consume data. No data to consume."));
        }

        // Setup any further decode settings
        computeScanRows();

        if (decoderState.getScan().componentIds.length == 1) {
            if (getDecoderState().getFrameHeader().isProgressive()) {
                decodeSingleScanProgressive(startRow, endRow, worldRow, region.copy());
            } else {
                decodeSingleScanBlocks(startRow, endRow, worldRow, region.copy());
            }
        } else {
            if (getDecoderState().getFrameHeader().isProgressive()) {
                decodeMultiScanProgressive(startRow, endRow, worldRow, region.copy());
            } else {
                decodeMultiScanBlocks(startRow, endRow, worldRow, region.copy());
            }
        }
    }

    /**
     * Sequential interleaved scan: reads every unit of the frame in order, keeps blocks whose row
     * lies in the band, and fires a row event once a unit row has all its blocks. Units outside
     * the band are decoded too, so the reader stays in step with the coded data.
     */
    private void decodeMultiScanBlocks(int startRow, int endRow, int worldRow, ColorModelSource region) {
        int cIndex;
        int i;
        int[] cIndexes = new int[getDecoderState().getScan().componentIds.length];
        int[] startRowsPerComponent = new int[getDecoderState().getScan().componentIds.length];
        int[] endRowsPerComponent = new int[getDecoderState().getScan().componentIds.length];

        // Band height in unit rows, which is also the number of per-row block counters.
        int rows = endRow - startRow + 1;
        long expectedActualCount = 0;
        long[] actualBlocksRead = new long[rows];

        for (int sIndex = 0; sIndex < getDecoderState().getScan().componentIds.length; sIndex++) {
            cIndex = findComponentIndex(getDecoderState().getScan().componentIds[sIndex]);
            cIndexes[sIndex] = cIndex;

            FrameHeader component = decoderState.getFrameHeader().getComponents()[cIndex];
            // The grid holds V block rows per band unit row and H block columns per unit along the
            // line. It stays allocated for later scans until decodeRegion clears it.
            if (decodedCoefficients[cIndex] == null) {
                decodedCoefficients[cIndex] =
                        MatrixUtils.createGrid((component.getFlagsLow() & 0xFF) * rows,
                                (component.getFlagsHigh() & 0xFF) * decoderState.getHeight());
            }
            // Blocks of all components needed to complete one row.
            expectedActualCount +=
                    (long) ((component.getFlagsLow() & 0xFF) * (component.getFlagsHigh() & 0xFF) * decoderState
                            .getHeight());

            // Band limits in this component's block rows; V 2, startRow 3 and endRow 5 give block
            // rows 6..11, stored at grid rows 0..5.
            int localEnd = component.getFlagsLow() & 0xFF;
            startRowsPerComponent[sIndex] = startRow * (component.getFlagsLow() & 0xFF);
            endRowsPerComponent[sIndex] =
                    endRow
                            * (component.getFlagsLow() & 0xFF)
                            + localEnd - 1;
        }

        int segIndex;
        ComponentArray ba;
        // x walks unit rows and y the units along each row.
        for (int x = 0; x < decoderState.getTileWidth(); x++) {
            for (int y = 0; y < decoderState.getHeight(); y++) {

                // The segment count is the per-unit block total set by prepareScanBlocks. Empty
                // tables are placed in component, vertical, horizontal order, the same order the
                // second pass repeats to pair each segment with its block.
                ba = new ComponentArray(decoderState.getScan().getDcPredictorThird());

                segIndex = 0;
                for (i = 0; i < cIndexes.length; i++) {
                    FrameHeader component = decoderState.getFrameHeader().getComponents()[cIndexes[i]];

                    for (int v = 0; v < component.getBitDepth(); v++) {
                        for (int h = 0; h < component.getLineLength(); h++) {
                            QuantTable table = new QuantTable();
                            ba.getSegments()[segIndex] = table;
                            segIndex++;
                        }
                    }
                }

                // A failed unit ends the whole scan at once, and rows not completed by then get no
                // event.
                if (!blockSink.decodeBlock(ba)) {
                    //If failed to decode
                    return;
                }

                segIndex = 0;
                for (i = 0; i < cIndexes.length; i++) {
                    FrameHeader component = decoderState.getFrameHeader().getComponents()[cIndexes[i]];

                    for (int v = 0; v < component.getBitDepth(); v++) {
                        for (int h = 0; h < component.getLineLength(); h++) {
                            // blockX is the absolute block row and blockY the block column; with
                            // width 1, unit row x, V 2 and v 1, blockX is 2 * x + 1.
                            int blockX = x * decoderState.getWidth() * component.getBitDepth() + v;
                            int blockY = h + y * component.getLineLength();

                            int blockStart = startRowsPerComponent[i];
                            // Blocks outside the band are dropped, but segIndex still advances so
                            // later segments stay paired with their blocks.
                            if (blockX < blockStart || blockX > endRowsPerComponent[i]) {
                                segIndex++;
                                continue;
                            }

                            QuantTable table = new QuantTable();
                            System.arraycopy(ba.getSegments()[segIndex].getValues(), 0, table.getValues(), 0,
                                    table.getValues().length);

                            // Pack blocks.
                            PackedCoefficients coeff = new PackedCoefficients();
                            boolean[] isPacked = new boolean[] { false };
                            coeff.setValues(loadBlockData(table, isPacked));
                            coeff.setPacked(isPacked[0]);

                            // The grid row is relative to the band's first block row, matching
                            // what buildTile subtracts.
                            decodedCoefficients[cIndexes[i]][blockX - blockStart][blockY] = coeff;

                            // Dividing the relative block row by V gives x - startRow for every
                            // component of one unit, so all components count into the same per-row
                            // counter.
                            int coeffIndex = (blockX - blockStart) / (component.getFlagsLow() & 0xFF);
                            actualBlocksRead[coeffIndex]++;
                            // expectedActualCount is the block total per unit row over all scan
                            // components; with 6 blocks per unit and 7 units per row, 42 blocks
                            // complete it.
                            if (actualBlocksRead[coeffIndex] >= expectedActualCount) {
                                int index = blockX / (component.getFlagsLow() & 0xFF);
                                // A unit row is 8 * maxV pixels tall. The first row of the region
                                // starts at region.getY(), the worldRow row ends at the region
                                // bottom, and others span full height. With maxV 2 (16 pixels), y
                                // 20, bottom 70 and worldRow 4: row 1 gives y 20, height 12; row 2
                                // gives y 32, height 16; row 4 gives y 64, height 6.
                                int actualWorldY = 8 * getDecoderState().getFrameHeader().getRowBytes();
                                int startWorldRow = region.getY() / actualWorldY;
                                int newY = index == startWorldRow ? region.getY() : (index * actualWorldY);
                                int newHeight = actualWorldY;

                                if (index == worldRow) {
                                    if (index == startWorldRow) {
                                        newHeight = region.getBottom() - region.getY();
                                    } else {
                                        newHeight = region.getBottom() - index * actualWorldY;
                                    }
                                } else if (index == startWorldRow) {
                                    newHeight = (index + 1) * actualWorldY - region.getY();
                                }

                                ColorModelSource newRegion = new ColorModelSource(region.getX(), newY, region.getWidth(), newHeight);

                                // The row is complete
                                fireRowReady(new ScanRowUpdate(index, startRowsPerComponent, index == worldRow, newRegion
                                        .copy()));
                            }
                            segIndex++;
                        }
                    }
                }
            }
        }
    }

    /**
     * Progressive interleaved scan: each block first receives the values stored for it by earlier
     * scans, the entropy decoder updates them, and the result is stored back. Band blocks go to
     * decodedCoefficients and count toward row events. Blocks outside the band go to
     * outsideCoefficients, so every block carries its values from scan to scan.
     */
    private void decodeMultiScanProgressive(int startRow, int endRow, int worldRow, ColorModelSource region) {
        int cIndex;
        int i;
        int segIndex;
        ComponentArray ba;
        int[] cIndexes = new int[getDecoderState().getScan().componentIds.length];
        int[] startRowsPerComponent = new int[getDecoderState().getScan().componentIds.length];
        int[] endRowsPerComponent = new int[getDecoderState().getScan().componentIds.length];
        int[] previousRows = new int[getDecoderState().getScan().componentIds.length];
        int[] nextRows = new int[getDecoderState().getScan().componentIds.length];
        int[] topRows = new int[getDecoderState().getScan().componentIds.length];

        int rows = endRow - startRow + 1;
        long expectedActualCount = 0;
        long[] actualBlocksRead = new long[rows];

        for (int sIndex = 0; sIndex < getDecoderState().getScan().componentIds.length; sIndex++) {
            cIndex = findComponentIndex(getDecoderState().getScan().componentIds[sIndex]);
            cIndexes[sIndex] = cIndex;

            FrameHeader component = decoderState.getFrameHeader().getComponents()[cIndex];
            if (decodedCoefficients[cIndex] == null) {
                decodedCoefficients[cIndex] =
                        MatrixUtils.createGrid((component.getFlagsLow() & 0xFF) * rows,
                                (component.getFlagsHigh() & 0xFF) * decoderState.getHeight());
            }

            // Holds the block rows outside the band: V block rows for each of tileWidth - rows
            // unit rows.
            if (outsideCoefficients[cIndex] == null) {
                outsideCoefficients[cIndex] =
                        MatrixUtils.createGrid((component.getFlagsLow() & 0xFF) * (decoderState.getTileWidth() - rows),
                                (component.getFlagsHigh() & 0xFF) * decoderState.getHeight());
            }

            // Blocks of all components needed to complete one row.
            expectedActualCount +=
                    (long) ((component.getFlagsLow() & 0xFF) * (component.getFlagsHigh() & 0xFF) * decoderState
                            .getHeight());

            int localEnd = component.getFlagsLow() & 0xFF;
            startRowsPerComponent[sIndex] = startRow * (component.getFlagsLow() & 0xFF);
            endRowsPerComponent[sIndex] =
                    endRow
                            * (component.getFlagsLow() & 0xFF)
                            + localEnd - 1;

            // Last block row before the band, or 0 when the band starts at block row 0.
            previousRows[sIndex] =
                    startRowsPerComponent[sIndex] > 0 ? startRowsPerComponent[sIndex] - 1 : startRowsPerComponent[sIndex];

            // First block row after the band, or the band's own last row when the band already
            // reaches the last block row of worldRow.
            nextRows[sIndex] =
                    endRowsPerComponent[sIndex] < worldRow * (component.getFlagsLow() & 0xFF)
                            + localEnd - 1 ? endRowsPerComponent[sIndex] + 1 : endRowsPerComponent[sIndex];

            topRows[sIndex] = worldRow * (component.getFlagsLow() & 0xFF) + localEnd - 1;
        }

        // Row updates carry start rows by frame component, not by scan component.
        FrameHeader[] frameComponents = decoderState.getFrameHeader().getComponents();
        // Entry f is startRow * V of frame component f, so buildTile finds the right start when it
        // subtracts entry i for frame component i.
        int[] rowStarts = new int[frameComponents.length];
        for (int f = 0; f < frameComponents.length; f++) {
            rowStarts[f] = startRow * (frameComponents[f].getFlagsLow() & 0xFF);
        }

        for (int x = 0; x < decoderState.getTileWidth(); x++) {
            for (int y = 0; y < decoderState.getHeight(); y++) {
                ba = new ComponentArray(decoderState.getScan().getDcPredictorThird());

                segIndex = 0;
                for (i = 0; i < cIndexes.length; i++) {
                    FrameHeader component = decoderState.getFrameHeader().getComponents()[cIndexes[i]];

                    for (int v = 0; v < component.getBitDepth(); v++) {
                        for (int h = 0; h < component.getLineLength(); h++) {
                            int blockX = x * decoderState.getWidth() * component.getBitDepth() + v;
                            int blockY = h + y * component.getLineLength();

                            int blockStart = startRowsPerComponent[i];
                            QuantTable table = new QuantTable();
                            if (blockX < blockStart || blockX > endRowsPerComponent[i]) {
                                // Copy coeffs outside to ba so we can operate on them.
                                int listIndex = blockX <= previousRows[i] ? 0 : nextRows[i];
                                // Rows before the band keep their own index and rows after it are
                                // packed right behind them. With V 1 and band rows 3..5, rows 0..2
                                // map to 0..2, row 6 to 6 - 6 + 3 = 3 and row 7 to 4.
                                int outsideIndex =
                                        blockX <= previousRows[i] ? blockX - listIndex : blockX - listIndex
                                                + startRowsPerComponent[i];

                                // A block with no stored values keeps the fresh, empty table in
                                // its segment.
                                if (outsideCoefficients[cIndexes[i]][outsideIndex][blockY] != null) {
                                    short[] tempVals = null;
                                    // Packed blocks are expanded by unpack. Unpacked ones are
                                    // padded to blockSize, since loadBlockData may have trimmed
                                    // their trailing zeros.
                                    if (outsideCoefficients[cIndexes[i]][outsideIndex][blockY].isPacked()) {
                                        short[][] packedData = new short[][] { tempVals };
                                        CoefficientPacker.unpack(
                                                outsideCoefficients[cIndexes[i]][outsideIndex][blockY].getValues(),
                                                packedData);
                                        tempVals = packedData[0];
                                    } else {
                                        tempVals =
                                                CoefficientPacker.padToLength(
                                                        outsideCoefficients[cIndexes[i]][outsideIndex][blockY]
                                                                .getValues(), DecoderLimits.blockSize);
                                    }
                                    table.setValues(tempVals);
                                }
                            } else {
                                // Copy coefficients to ba so we can operate on them.
                                if (decodedCoefficients[cIndexes[i]][blockX - blockStart][blockY] != null) {
                                    short[] tempVals = null;
                                    if (decodedCoefficients[cIndexes[i]][blockX - blockStart][blockY].isPacked()) {
                                        short[][] packedData = new short[][] { tempVals };
                                        CoefficientPacker.unpack(
                                                decodedCoefficients[cIndexes[i]][blockX - blockStart][blockY]
                                                        .getValues(), packedData);
                                        tempVals = packedData[0];
                                    } else {
                                        tempVals =
                                                CoefficientPacker.padToLength(
                                                        decodedCoefficients[cIndexes[i]][blockX - blockStart][blockY]
                                                                .getValues(), DecoderLimits.blockSize);

                                    }
                                    table.setValues(tempVals);
                                }
                            }
                            ba.getSegments()[segIndex] = table;
                            segIndex++;
                        }
                    }
                }

                // As in the sequential loop, a failed unit ends the scan with no further row
                // events.
                if (!blockSink.decodeBlock(ba)) {
                    //If failed to decode
                    return;
                }

                segIndex = 0;
                for (i = 0; i < cIndexes.length; i++) {
                    FrameHeader component = decoderState.getFrameHeader().getComponents()[cIndexes[i]];

                    for (int v = 0; v < component.getBitDepth(); v++) {
                        for (int h = 0; h < component.getLineLength(); h++) {
                            int blockX = x * decoderState.getWidth() * component.getBitDepth() + v;
                            int blockY = h + y * component.getLineLength();

                            int blockStart = startRowsPerComponent[i];

                            QuantTable table = new QuantTable();
                            System.arraycopy(ba.getSegments()[segIndex].getValues(), 0, table.getValues(), 0,
                                    table.getValues().length);

                            // Pack blocks.
                            PackedCoefficients coeff = new PackedCoefficients();
                            boolean[] isPacked = new boolean[] { false };
                            coeff.setValues(loadBlockData(table, isPacked));
                            coeff.setPacked(isPacked[0]);

                            // Blocks outside the band are stored back at the outsideIndex they
                            // were read from and never count toward a row event.
                            if (blockX < blockStart || blockX > endRowsPerComponent[i]) {
                                int listIndex = blockX <= previousRows[i] ? 0 : nextRows[i];
                                int outsideIndex =
                                        blockX <= previousRows[i] ? blockX - listIndex : blockX - listIndex
                                                + startRowsPerComponent[i];

                                outsideCoefficients[cIndexes[i]][outsideIndex][blockY] = coeff;
                                segIndex++;
                                continue;
                            }

                            decodedCoefficients[cIndexes[i]][blockX - blockStart][blockY] = coeff;

                            int coeffIndex = (blockX - blockStart) / (component.getFlagsLow() & 0xFF);
                            actualBlocksRead[coeffIndex]++;
                            // The row event passes rowStarts, built per frame component, as
                            // lowerRows.
                            if (actualBlocksRead[coeffIndex] >= expectedActualCount) {
                                int index = blockX / (component.getFlagsLow() & 0xFF);
                                int actualWorldY = 8 * getDecoderState().getFrameHeader().getRowBytes();
                                int startWorldRow = region.getY() / actualWorldY;
                                int newY = index == startWorldRow ? region.getY() : (index * actualWorldY);
                                int newHeight = actualWorldY;

                                if (index == worldRow) {
                                    if (index == startWorldRow) {
                                        newHeight = region.getBottom() - region.getY();
                                    } else {
                                        newHeight = region.getBottom() - index * actualWorldY;
                                    }
                                } else if (index == startWorldRow) {
                                    newHeight = (index + 1) * actualWorldY - region.getY();
                                }

                                ColorModelSource newRegion = new ColorModelSource(region.getX(), newY, region.getWidth(), newHeight);

                                fireRowReady(new ScanRowUpdate(index, rowStarts, index == worldRow, newRegion
                                        .copy()));
                            }

                            segIndex++;
                        }
                    }
                }
            }
        }
    }

    /**
     * Sequential single-component scan: the unit is one block, read row by row over the
     * component's full block grid. Each block in the band is stored. A unit row is complete when
     * all its V block rows are in, except the worldRow row, which holds only codingMode block
     * rows.
     */
    private void decodeSingleScanBlocks(int startRow, int endRow, int worldRow, ColorModelSource region) {
        int cIndex;
        int i;
        int[] cIndexes = new int[getDecoderState().getFrameHeader().getComponents().length];
        int[] startRowsPerComponent = new int[getDecoderState().getFrameHeader().getComponents().length];
        // The scan's component comes from slot 0 of the coefficients array that prepareScanBlocks
        // filled.
        int index = decoderState.getScan().getCoefficients()[0];
        int pos = 0;
        QuantTable table;

        // Fills start block rows for every frame component; since each cIndex equals its i, pos
        // ends equal to index whenever index is a valid component index.
        for (i = 0; i < getDecoderState().getFrameHeader().getComponents().length; i++) {
            cIndex = i;
            cIndexes[i] = cIndex;
            if (cIndex == index) {
                pos = i;
            }
            startRowsPerComponent[i] =
                    startRow * (decoderState.getFrameHeader().getComponents()[cIndex].getFlagsLow() & 0xFF);
        }

        int rows = endRow - startRow + 1;
        long[] expectedBlocksRead = new long[rows];
        long[] actualBlocksRead = new long[rows];
        FrameHeader component = decoderState.getFrameHeader().getComponents()[index];
        // Blocks needed per band row are V * columns, or codingMode * columns for the worldRow
        // row; 13 columns, V 2 and codingMode 1 give 26 and 13.
        for (int sIndex = startRow; sIndex <= endRow; sIndex++) {
            expectedBlocksRead[sIndex - startRow] =
                    sIndex == worldRow ? component.getCodingMode() * component.height
                            : (component.getFlagsLow() & 0xFF) * component.height;
        }

        if (decodedCoefficients[index] == null) {
            decodedCoefficients[index] =
                    MatrixUtils.createGrid((component.getFlagsLow() & 0xFF) * rows,
                            (component.getFlagsHigh() & 0xFF) * decoderState.getHeight());
        }

        int localEnd = component.getFlagsLow() & 0xFF;
        startRowsPerComponent[pos] = startRow * (component.getFlagsLow() & 0xFF);
        // Last block row of the band in this component.
        int endRowsPerComponent = endRow * (component.getFlagsLow() & 0xFF) + localEnd - 1;

        // We must decode for all x-locations to read and sync to the restart
        // intervals correctly.
        for (int y = 0; y < component.getRestartInterval(); y++) {
            for (int x = 0; x < component.height; x++) {

                ComponentArray ba = new ComponentArray(1);

                int blockX = y;
                int blockY = x;

                int blockStart = startRowsPerComponent[pos];
                table = new QuantTable();

                ba.getSegments()[0] = table;

                // Every block is decoded before the band test, so the reader also moves past
                // blocks outside the band.
                blockSink.decodeBlock(ba);

                if (blockX < startRowsPerComponent[pos] || blockX > endRowsPerComponent) {
                    continue;
                }

                table = new QuantTable();
                System.arraycopy(ba.getSegments()[0].getValues(), 0, table.getValues(), 0, table.getValues().length);

                // Pack blocks.
                PackedCoefficients coeff = new PackedCoefficients();
                boolean[] isPacked = new boolean[] { false };
                coeff.setValues(loadBlockData(table, isPacked));
                coeff.setPacked(isPacked[0]);

                decodedCoefficients[index][blockX - startRowsPerComponent[pos]][blockY] = coeff;

                // Band-relative unit row of this block; with V 2, relative block rows 0 and 1 both
                // count into row 0.
                int coeffIndex = (blockX - startRowsPerComponent[pos]) / (component.getFlagsLow() & 0xFF);
                actualBlocksRead[coeffIndex]++;
                if (actualBlocksRead[coeffIndex] >= expectedBlocksRead[coeffIndex]) {
                    // Absolute unit row of the completed block rows; the region follows the same
                    // first, last and middle row rules as the interleaved loops.
                    int widthToIndex = blockX / (component.getFlagsLow() & 0xFF);
                    int actualWorldY = 8 * getDecoderState().getFrameHeader().getRowBytes();
                    int startWorldRow = region.getY() / actualWorldY;
                    int newY = widthToIndex == startWorldRow ? region.getY() : (widthToIndex * actualWorldY);
                    int newHeight = actualWorldY;

                    if (widthToIndex == worldRow) {
                        if (widthToIndex == startWorldRow) {
                            newHeight = region.getBottom() - region.getY();
                        } else {
                            newHeight = region.getBottom() - widthToIndex * actualWorldY;
                        }
                    } else if (widthToIndex == startWorldRow) {
                        newHeight = (widthToIndex + 1) * actualWorldY - region.getY();
                    }

                    ColorModelSource newRegion = new ColorModelSource(region.getX(), newY, region.getWidth(), newHeight);

                    fireRowReady(new ScanRowUpdate(widthToIndex, startRowsPerComponent, widthToIndex == worldRow,
                            newRegion.copy()));
                }
            }
        }
    }

    /**
     * Progressive single-component scan: the same block walk as decodeSingleScanBlocks. Each block
     * is first loaded with the values earlier scans stored for it, and blocks outside the band are
     * kept in outsideCoefficients rather than dropped.
     */
    private void decodeSingleScanProgressive(int startRow, int endRow, int worldRow, ColorModelSource region) {
        int cIndex;
        int i;
        int[] cIndexes = new int[getDecoderState().getFrameHeader().getComponents().length];
        int[] startRowsPerComponent = new int[getDecoderState().getFrameHeader().getComponents().length];
        int index = decoderState.getScan().getCoefficients()[0];
        int pos = 0;

        for (i = 0; i < getDecoderState().getFrameHeader().getComponents().length; i++) {
            cIndex = i;
            cIndexes[i] = cIndex;
            if (cIndex == index) {
                pos = i;
            }
            startRowsPerComponent[i] =
                    startRow * (decoderState.getFrameHeader().getComponents()[cIndex].getFlagsLow() & 0xFF);
        }

        int rows = endRow - startRow + 1;
        long[] expectedBlocksRead = new long[rows];
        long[] actualBlocksRead = new long[rows];
        FrameHeader component = decoderState.getFrameHeader().getComponents()[index];
        for (int sIndex = startRow; sIndex <= endRow; sIndex++) {
            expectedBlocksRead[sIndex - startRow] =
                    sIndex == worldRow ? component.getCodingMode() * component.height
                            : (component.getFlagsLow() & 0xFF) * component.height;
        }

        if (decodedCoefficients[index] == null) {
            decodedCoefficients[index] =
                    MatrixUtils.createGrid((component.getFlagsLow() & 0xFF) * rows,
                            (component.getFlagsHigh() & 0xFF) * decoderState.getHeight());
        }

        // Sized for V block rows for each of worldRow + 1 - rows unit rows that lie outside the
        // band.
        if (outsideCoefficients[index] == null) {
            outsideCoefficients[index] =
                    MatrixUtils.createGrid((component.getFlagsLow() & 0xFF) * (worldRow + 1 - rows),
                            (component.getFlagsHigh() & 0xFF) * decoderState.getHeight());
        }

        int localEnd = component.getFlagsLow() & 0xFF;
        startRowsPerComponent[pos] = startRow * (component.getFlagsLow() & 0xFF);
        int endRowsPerComponent = endRow * (component.getFlagsLow() & 0xFF) + localEnd - 1;

        // Same before-and-after split as the interleaved progressive loop: the last row before the
        // band, and the first row after it unless the band reaches worldRow's last block row.
        int previousRows =
                startRowsPerComponent[pos] > 0 ? startRowsPerComponent[pos] - 1 : startRowsPerComponent[pos];

        int nextRows =
                endRowsPerComponent < worldRow * (component.getFlagsLow() & 0xFF) + localEnd - 1 ? endRowsPerComponent + 1
                        : endRowsPerComponent;

        int topRows = worldRow * (component.getFlagsLow() & 0xFF) + localEnd - 1;

        // We must decode for all x-locations to read and sync to the restart
        // intervals correctly.
        for (int y = 0; y < component.getRestartInterval(); y++) {
            for (int x = 0; x < component.height; x++) {

                ComponentArray ba = new ComponentArray(1);

                int blockX = y;
                int blockY = x;

                int blockStart = startRowsPerComponent[pos];
                QuantTable table = new QuantTable();

                // Blocks outside the band are read from the outside grid at the mapped index, and
                // band blocks from decodedCoefficients.
                if (blockX < startRowsPerComponent[pos] || blockX > endRowsPerComponent) {
                    // Copy coeffs outside to ba so we can operate on them.
                    int listIndex = blockX <= previousRows ? 0 : nextRows;
                    int outsideIndex = blockX <= previousRows ? blockX - listIndex
                            : blockX - listIndex + startRowsPerComponent[pos];

                    if (outsideCoefficients[index][outsideIndex][blockY] != null) {
                        short[] tempVals = null;
                        if (outsideCoefficients[index][outsideIndex][blockY].isPacked()) {
                            short[][] packedData = new short[][] { tempVals };
                            CoefficientPacker.unpack(outsideCoefficients[index][outsideIndex][blockY].getValues(),
                                    packedData);
                            tempVals = packedData[0];
                        } else {
                            tempVals =
                                    CoefficientPacker.padToLength(
                                            outsideCoefficients[index][outsideIndex][blockY].getValues(),
                                            DecoderLimits.blockSize);
                        }
                        table.setValues(tempVals);
                    }
                } else {
                    // Copy coefficients to ba so we can operate on them.
                    if (decodedCoefficients[index][blockX - startRowsPerComponent[pos]][blockY] != null) {
                        short[] tempVals = null;
                        if (decodedCoefficients[index][blockX - startRowsPerComponent[pos]][blockY].isPacked()) {
                            short[][] packedData = new short[][] { tempVals };
                            CoefficientPacker.unpack(
                                    decodedCoefficients[index][blockX - startRowsPerComponent[pos]][blockY].getValues(),
                                    packedData);
                            tempVals = packedData[0];
                        } else {
                            tempVals =
                                    CoefficientPacker.padToLength(
                                            decodedCoefficients[index][blockX - startRowsPerComponent[pos]][blockY]
                                                    .getValues(), DecoderLimits.blockSize);

                        }
                        table.setValues(tempVals);
                    }
                }

                ba.getSegments()[0] = table;

                // The updated values are read back from segment 0, copied into a new table and
                // stored.
                blockSink.decodeBlock(ba);

                table = new QuantTable();
                System.arraycopy(ba.getSegments()[0].getValues(), 0, table.getValues(), 0, table.getValues().length);

                // Pack blocks.
                PackedCoefficients coeff = new PackedCoefficients();
                boolean[] isPacked = new boolean[] { false };
                coeff.setValues(loadBlockData(table, isPacked));
                coeff.setPacked(isPacked[0]);

                // Blocks outside the band are stored at the index they were read from and skip row
                // counting.
                if (blockX < startRowsPerComponent[pos] || blockX > endRowsPerComponent) {
                    int listIndex = blockX <= previousRows ? 0 : nextRows;
                    int outsideIndex = blockX <= previousRows ? blockX - listIndex
                            : blockX - listIndex + startRowsPerComponent[pos];

                    outsideCoefficients[index][outsideIndex][blockY] = coeff;
                    continue;
                }

                decodedCoefficients[index][blockX - startRowsPerComponent[pos]][blockY] = coeff;

                int coeffIndex = (blockX - startRowsPerComponent[pos]) / (component.getFlagsLow() & 0xFF);
                actualBlocksRead[coeffIndex]++;
                if (actualBlocksRead[coeffIndex] >= expectedBlocksRead[coeffIndex]) {
                    int widthToIndex = blockX / (component.getFlagsLow() & 0xFF);
                    int actualWorldY = 8 * getDecoderState().getFrameHeader().getRowBytes();
                    int startWorldRow = region.getY() / actualWorldY;
                    int newY = widthToIndex == startWorldRow ? region.getY() : (widthToIndex * actualWorldY);
                    int newHeight = actualWorldY;

                    if (widthToIndex == worldRow) {
                        if (widthToIndex == startWorldRow) {
                            newHeight = region.getBottom() - region.getY();
                        } else {
                            newHeight = region.getBottom() - widthToIndex * actualWorldY;
                        }
                    } else if (widthToIndex == startWorldRow) {
                        newHeight = (widthToIndex + 1) * actualWorldY - region.getY();
                    }

                    ColorModelSource newRegion = new ColorModelSource(region.getX(), newY, region.getWidth(), newHeight);

                    fireRowReady(new ScanRowUpdate(widthToIndex, startRowsPerComponent, widthToIndex == worldRow,
                            newRegion.copy()));
                }
            }
        }
    }

    /**
     * Reads the field once and calls it only when set; RowListenerHolder fills the field while the
     * instance is being constructed.
     */
    private void fireRowReady(ScanRowUpdate e) {
        ValueHandler<ScanRowUpdate> ev = rowListener;
        if (ev != null) {
            ev.handle(this, e);
        }
    }

    /**
     * Assigned by the RowListenerHolder constructor while the field below is initialized; having
     * no initializer of its own, it keeps that value.
     */
    ValueHandler<ScanRowUpdate> rowListener;
    /**
     * decodeRegion adds and removes its buildTile handler here; creating the holder also sets
     * rowListener.
     */
    private final DelegateList<ValueHandler<ScanRowUpdate>> rowListenerHolder =
            new RowListenerHolder(this);

    private void fireTileReady(DecodedTile e) {
        ValueHandler<DecodedTile> ev = tileListener;
        if (ev != null) {
            ev.handle(this, e);
        }
    }

    ValueHandler<DecodedTile> tileListener;
    /**
     * Public, so callers can attach tile handlers; creating the holder also sets tileListener.
     */
    public final DelegateList<ValueHandler<DecodedTile>> tileListenerHolder =
            new TileListenerHolder(this);

    private void fireEndReady(EndOfImageEvent e) {
        ValueHandler<EndOfImageEvent> ev = endListener;
        if (ev != null) {
            ev.handle(this, e);
        }
    }

    ValueHandler<EndOfImageEvent> endListener;
    /**
     * Public, so callers can attach end-of-image handlers; creating the holder also sets
     * endListener.
     */
    public final DelegateList<ValueHandler<EndOfImageEvent>> endListenerHolder =
            new EndListenerHolder(this);

    /**
     * Turns a completed unit row into pixels. For each frame component it reads that row's V block
     * rows from decodedCoefficients, reconstructs each block and places it in a per-component
     * buffer one unit row tall, then fires a DecodedTile with the event's region and row. It
     * returns without firing when lowerRows has fewer entries than the frame has components, or
     * when a needed block is not stored yet.
     */
    private void buildTile(Object sender, ScanRowUpdate e) {
        scanWriter = new ScanWriter(getDecoderState());

        byte[][] buffer = new byte[DecoderLimits.tileCount][];
        // The buffer row length comes from roundUpToMultiple of HSampling and 8 * maxH, and the
        // buffer holds 8 * maxV pixel rows, one unit row.
        int bufWidth =
                BitMath.roundUpToMultiple(getDecoderState().getFrameHeader().getHSampling() & 0xFFFF,
                        8 * getDecoderState().getFrameHeader().getWidth());
        int bufHeight = 8 * getDecoderState().getFrameHeader().getRowBytes();

        // One buffer per frame component; slots past the component count stay null.
        for (int i = 0; i < getDecoderState().getFrameHeader().getComponents().length; i++) {
            buffer[i] = new byte[bufWidth * bufHeight];
        }

        for (int i = 0; i < getDecoderState().getFrameHeader().getComponents().length; i++) {
            if (i >= e.getLowerRows().length) {
                return;
            }

            FrameHeader component = getDecoderState().getFrameHeader().getComponents()[i];

            // A reconstructor is created per component for each tile, from the current decode
            // state.
            Reconstructor reconstructor = ReconstructorFactory.create(this.decoderState, component);

            int maxRow = component.getFlagsLow() & 0xFF;

            for (int y = 0; y < maxRow; y++) {
                // newY is the row inside the component's grid: the absolute block row row * V + y
                // minus the band start for component i. Row 4, V 2, y 1 and lowerRows[i] 6 give
                // grid row 3.
                int newY = e.getRow() * maxRow + y - e.getLowerRows()[i];

                //Limit row writes to those which are loaded into memory
                if (e.getRow() * maxRow + y >= component.getRestartInterval()) {
                    break;
                }

                // Components with smaller factors fill only the top-left part of the buffer, since
                // they have fewer block columns and only V block rows.
                for (int x = 0; x < component.height; x++) {
                    // Returning here ends the whole tile, so no DecodedTile is fired for this row.
                    if (decodedCoefficients[i] == null || decodedCoefficients[i][newY] == null
                            || decodedCoefficients[i][newY][x] == null) {
                        // Stop when the block has not been decoded.
                        return;
                    }

                    // Packed blocks are expanded; unpacked ones were trimmed by loadBlockData and
                    // are padded back to blockSize values.
                    short[] dataVals = null;
                    // Unpack blocks if packed.
                    if (decodedCoefficients[i][newY][x].isPacked()) {
                        short[][] packedData = new short[][] { dataVals };
                        CoefficientPacker.unpack(decodedCoefficients[i][newY][x].getValues(), packedData);
                        dataVals = packedData[0];
                    } else {
                        dataVals =
                                CoefficientPacker.padToLength(decodedCoefficients[i][newY][x].getValues(),
                                        DecoderLimits.blockSize);
                    }

                    // Dequantize and transform the 8x8 block.
                    double[][] out = reconstructor.reconstruct(dataVals, (component.getQuantId() & 0xFF));

                    byte[][] buf = MatrixUtils.toSquareMatrix(out);

                    // Copy it to the output buffer.
                    int bufX = 8 * x;
                    // Block (x, y) starts at pixel column 8x and row 8y of the unit-row buffer, so
                    // its row q goes to (8y + q) * bufWidth + 8x.
                    int bufY = 8 * y;
                    for (int q = 0; q < buf.length; q++) {
                        ArrayCopier.copy(buf[q], 0, buffer[i], (bufY + q) * bufWidth + bufX, buf[q].length);
                    }
                }
            }
        }

        // Reached only when every component finished without an early return.
        fireTileReady(new DecodedTile(buffer, e.getRegion().copy(), e.getRow()));
    }

    /**
     * Uses a fixed 8x8 factor for the frame and every component.
     */
    private void syncFrameSize() {
        FrameHeader2 header = getDecoderState().getFrameHeader();

        // header is the object getDecoderState().getFrameHeader() returns, so the sampling values
        // are copied into spectralStart and successiveApprox of that header.
        header.spectralStart = decoderState.getFrameHeader().getHSampling() & 0xFFFF;
        header.successiveApprox = decoderState.getFrameHeader().getVSampling() & 0xFFFF;

        header.hFactor = 8;
        header.vFactor = 8;

        for (FrameHeader component : decoderState.getFrameHeader().getComponents()) {
            component.width = header.hFactor;
            component.depth = header.vFactor;
        }
    }

    /**
     * This function does nothing.
     */
    private void skipHook() {}
}
