/*
 * Decodes a JPEG stream into per-component grids of coefficient blocks, and later into pixel
 * planes. decodeScans reads markers in a loop. Table markers fill the lookups in the shared
 * DecoderState. A frame marker runs initializeFrame, which picks a progressive or sequential block
 * decoder and derives block counts for each component. A scan marker runs computeScanLayout; the
 * next loop pass then calls computeScanStep and decodes that scan into the coefficients array.
 * writePixels dequantizes the stored blocks into flat byte planes, while two static readers pull
 * only Huffman or quantization tables from a separate stream.
 */
package com.belvovio.viewer.internal.jpeg.encoder3;

import com.belvovio.viewer.internal.c.a.n.internal.core.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;
import com.belvovio.viewer.internal.c.a.n.internal.core.ArrayUtils;
import com.belvovio.viewer.internal.thirdparty.imaging.lib.internal.exceptions.ImageDataException;
import com.belvovio.viewer.internal.thirdparty.imaging.lib.internal.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg.QuantizationTable;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg.HuffmanTable;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg.ByteArrayUtils;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg.ArrayHelper2;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg.DecoderState;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg.FrameHeader;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg.DataSegment;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg.JpegReader;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg.ScanHeader;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg.MarkerWriter;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg.QuantTable;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg.ComponentInfo;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg.HuffmanTables;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg.RestartInterval;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg3.HuffmanCoderBase;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg3.HuffmanDecoder2;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg3.ProgressiveDecoder;
import com.belvovio.viewer.internal.imaging.shared.net.internal.upsampling.UpsamplerFactory;
import com.belvovio.viewer.internal.imaging.shared.net.system.collections.Generic.List;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.NotSupportedException;

/**
 * @noinspection ALL
 */
public class JpegDecoder {

    /**
     * Built lazily by getClampTable and, being static, shared by every decoder instance.
     */
    private static DataSegment clampTable;

    public int getScanIndex() {
        return scanIndex;
    }

    public void setScanIndex(int scanIndex) {
        this.scanIndex = scanIndex;
    }

    private int scanIndex;

    public DecoderState getDecoderState() {
        return decoderState;
    }

    public void setDecoderState(DecoderState decoderState) {
        this.decoderState = decoderState;
    }

    private DecoderState decoderState;


    public HuffmanCoderBase getBlockDecoder() {
        return blockDecoder;
    }

    public void setBlockDecoder(HuffmanCoderBase blockDecoder) {
        this.blockDecoder = blockDecoder;
    }

    /**
     * Decoded blocks per frame component, indexed [component][block row][block column]; a
     * component's grid is allocated by the first scan that touches it and reused by later scans,
     * so progressive scans refine the same blocks.
     */
    private QuantizationTable[][][] coefficients;

    /**
     * Chosen by initializeFrame from the frame header; computeScanLayout and both scan decoders
     * call into it.
     */
    private HuffmanCoderBase blockDecoder;

    /**
     * Replaced with a new instance on each writePixels call.
     */
    private com.belvovio.viewer.internal.imaging.shared.net.internal.dequant.Dequantizer dequantizer;

    private long dataPosition;

    public void setDataPosition(long dataPosition) {
        this.dataPosition = dataPosition;
    }

    private RawDataSettings2 quantizationTables;

    public RawDataSettings2 getQuantizationTables() {
        return quantizationTables;
    }

    public void setQuantizationTables(RawDataSettings2 quantizationTables) {
        this.quantizationTables = quantizationTables;
    }

    public UpsamplerFactory getScanWriter() {
        return scanWriter;
    }

    public void setScanWriter(UpsamplerFactory scanWriter) {
        this.scanWriter = scanWriter;
    }

    private UpsamplerFactory scanWriter;

    /**
     * Builds the table on the first call and caches it in the static field; later calls return the
     * same DataSegment.
     */
    public static DataSegment getClampTable() {
        DataSegment result = clampTable;
        if (result == null) {
            clampTable = result = createClampTable();
        }
        return result;
    }


    /**
     * Each marker is read as two bytes and only the low byte is kept, so 0xFFC4 becomes (byte)0xC4
     * = -60. If the data runs out before EOI, the tables gathered so far are returned.
     */
    public static HuffmanTable[] readHuffmanTables(MarkerWriter source) {
        final JpegReader reader = new JpegReader(source);
        List<HuffmanTable> tables = new List<HuffmanTable>();
        while (reader.hasData()) {
            int[] i = {0};
            reader.readUint16(i);
            int markerLength;
            final byte marker = (byte) i[0];
            switch (marker) {
                case -39: // EOI
                    return tables.toArray(new HuffmanTable[0]);
                case -40: // SOI
                    // SOI carries no length field, so nothing is skipped.
                    continue;
                case -60: { // DHT
                    tables.addRange(SystemArray.asList(HuffmanTable.read(reader)));
                }
                break;
                default: {
                    int[] i1 = {0};
                    reader.readUint16(i1);
                    markerLength = i1[0];
                    // The length field counts its own two bytes, so a length of 10 skips the 8
                    // payload bytes that follow.
                    reader.skip(markerLength - 2);
                }
                break;
            }
        }
        return tables.toArray(new HuffmanTable[0]);
    }

    /**
     * Same marker walk as readHuffmanTables, but keeps the tables from DQT segments and skips DHT
     * like any other segment.
     */
    public static QuantTable[] readQuantizationTables(MarkerWriter source) {
        final JpegReader reader = new JpegReader(source);
        List<QuantTable> tables = new List<QuantTable>();
        while (reader.hasData()) {
            int[] i = {0};
            reader.readUint16(i);
            int markerLength;
            final byte marker = (byte) i[0];
            switch (marker) {
                case -39: // EOI
                    return tables.toArray(new QuantTable[0]);
                case -40: // SOI
                    continue;
                case -37: { // DQT
                    tables.addRange(SystemArray.asList(QuantTable.readTables(reader)));
                }
                break;
                default: {
                    int[] i1 = {0};
                    reader.readUint16(i1);
                    markerLength = i1[0];
                    reader.skip(markerLength - 2);
                }
                break;
            }
        }

        return tables.toArray(new QuantTable[0]);
    }

    /**
     * Each pass either reads one marker or, right after an SOS header, decodes that scan;
     * hasScanHeader switches between the two so scan data is consumed immediately after its
     * header. The loop ends only at EOI or by an exception.
     */
    public void decodeScans(JpegReader reader, Rectangle2 targetArea) {
        boolean hasScanHeader = false;

        // Preloaded tables are keyed by their unsigned info byte, so a DHT or DQT in the stream
        // with the same key later replaces them.
        if (getDecoderState().getColorSpace() != null) {
            if (getDecoderState().getColorSpace().getHuffmanTables() != null) {
                for (HuffmanTable huffmanTable : getDecoderState().getColorSpace().getHuffmanTables()) {
                    getDecoderState().getEntries().set_Item(huffmanTable.tableInfo & 255, huffmanTable);
                }
            }

            if (getDecoderState().getColorSpace().getQuantTables() != null) {
                QuantTable[] quantTables = getDecoderState().getColorSpace().getQuantTables();

                for (QuantTable quantTable : quantTables) {
                    getDecoderState().getLookup().set_Item(quantTable.precisionAndId & 255, quantTable);
                }
            }
        }

        boolean decoding = true;
        while (decoding) {
            if (hasScanHeader) {
                // Derives the MCU row count and vertical step for the scan whose header was read
                // on the previous pass.
                computeScanStep();

                if (getDecoderState().getPalette().componentIds.length == 1) {
                    decodeSingleComponentScan();
                } else {
                    decodeInterleavedScan();
                }
                hasScanHeader = false;
            } else {
                switch (getDecoderState().getReader().readMarker()) {
                    case -39: // EOI
                        decoding = false;
                        break;
                    case -40: // SOI
                        break;
                    case -60: { // DHT
                        for (HuffmanTable huffmanTable : HuffmanTable.read(getDecoderState().getReader())) {
                            getDecoderState().getEntries().set_Item(huffmanTable.tableInfo & 255, huffmanTable);
                        }
                    }
                    break;
                    case -37: { // DQT
                        for (QuantTable quantTable : QuantTable.readTables(getDecoderState().getReader())) {
                            getDecoderState().getLookup().set_Item(quantTable.precisionAndId & 255, quantTable);
                        }
                    }
                    break;
                    case -64: // SOF0
                    case -63: // SOF1
                        // SOF1 is read with the SOF0 marker value, so both take the sequential
                        // path; the done flag stays false for them and is set true only for SOF2.
                        getDecoderState().setHeader(FrameHeader.read(getDecoderState().getReader(), (byte) -64));
                        getDecoderState().setDone(false);
                        initializeFrame(getDecoderState());
                        break;
                    case -62: // SOF2
                        getDecoderState().setHeader(FrameHeader.read(getDecoderState().getReader(), (byte) -62));
                        getDecoderState().setDone(true);
                        initializeFrame(getDecoderState());
                        break;
                    case -38: { // SOS
                        getDecoderState().setPalette(ScanHeader.readScanHeader(getDecoderState().getReader(), getDecoderState().getHeader()));
                        // Ready is true when the scan covers fewer components than the frame, or
                        // the frame is progressive; a three-component baseline frame with one
                        // three-component scan leaves it false.
                        getDecoderState().setReady(getDecoderState().getPalette().componentIds.length < getDecoderState().getHeader().getComponents().length || getDecoderState().isDone());
                        computeScanLayout();
                        hasScanHeader = true;
                        break;
                    }
                    case -36: // DNL
                        //We do not support this feature yet
                        throw new NotSupportedException("This feature is not supported yet.");
                    case -35: { // DRI
                        RestartInterval restartInterval = RestartInterval.read(getDecoderState().getReader());
                        // The interval is taken as unsigned 16 bits, so 0xFFFF stays 65535 rather
                        // than -1.
                        getDecoderState().setColumn(restartInterval.getInterval() & 0xFFFF);
                    }
                    break;
                    default: {
                        int[] i = {0};
                        getDecoderState().getReader().readUint16(i);
                        int markerLength = i[0];
                        getDecoderState().getReader().skip(markerLength - 2);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Needs a frame header already stored in the state, since every step reads it. The header's
     * width and height are raised to the largest per-component factors, and each component gets
     * its block counts and remainders from them.
     */
    public void initializeFrame(DecoderState state) {
        setDecoderState(state);

        if (getDecoderState().getHeader().isProgressive()) {
            setBlockDecoder(new ProgressiveDecoder(getDecoderState()));
        } else {
            setBlockDecoder(new HuffmanDecoder2(getDecoderState()));
        }

        for (ComponentInfo component : getDecoderState().getHeader().getComponents()) {
            // Both factor bytes must lie in 1..4; anything else aborts the load before any
            // division by them.
            checkSamplingFactor(component.getFactorsByte() & 255);
            checkSamplingFactor(component.getQuality() & 255);
        }

        for (ComponentInfo component : getDecoderState().getHeader().getComponents()) {
            // The maximum starts from whatever width and height the header already holds.
            getDecoderState().getHeader().setWidth(
                    MathUtils.maxInt(component.getFactorsByte() & 255, getDecoderState().getHeader().getWidth()));
            getDecoderState().getHeader().setHeight(
                    MathUtils.maxInt(component.getQuality() & 255, getDecoderState().getHeader().getHeight()));
        }

        for (ComponentInfo component : state.getHeader().getComponents()) {
            // Blocks per line, rounded up: with image width 100, factorsByte 1, largest factor 2
            // and a blockSize of 8, ceilDiv(100, 16) gives 7.
            component.index = com.belvovio.viewer.internal.c.a.n.internal.jpeg2.BitMath.ceilDiv(
                    (component.getFactorsByte() & 255) * (getDecoderState().getHeader().getImageWidth() & 0xFFFF),
                    getDecoderState().getHeader().getWidth() * com.belvovio.viewer.internal.c.a.n.internal.jpeg2.JpegConstants2.blockSize);
            // Block rows for the component, computed the same way from the image height and the
            // getQuality factors.
            component.setSegmentLength(com.belvovio.viewer.internal.c.a.n.internal.jpeg2.BitMath.ceilDiv(
                    (component.getQuality() & 255) * (getDecoderState().getHeader().getImageHeight() & 0xFFFF),
                    getDecoderState().getHeader().getHeight() * com.belvovio.viewer.internal.c.a.n.internal.jpeg2.JpegConstants2.blockSize));

            // The remainder is kept in 1..factor instead of 0..factor-1: with a factor of 2, 7
            // blocks give 1 and 8 blocks give 2.
            int remainderA = component.index % (component.getQuality() & 255);
            if (remainderA == 0) {
                remainderA = (component.getQuality() & 255);
            }
            component.setTableId(remainderA);

            // writePixels uses this value as the block-row count when isYChannel is set.
            int remainderB = component.getSegmentLength() % (component.getQuality() & 255);
            if (remainderB == 0) {
                remainderB = (component.getQuality() & 255);
            }
            component.setDcTable(remainderB);
        }

        // Every frame gets the shared static clamp table.
        state.setPendingSection(getClampTable());
        // Only the outer array is sized here; the scan decoders create each component's grid on
        // first use.
        this.coefficients = new QuantizationTable[com.belvovio.viewer.internal.c.a.n.internal.jpeg2.JpegConstants2.maxLevel][][];

        setScanWriter(new UpsamplerFactory(getDecoderState().getHeader().getComponents(),
                getDecoderState().getHeader().getWidth(), state.getHeader().getHeight()));
    }

    /**
     * Fills the scan's block-to-component list that the block decoder walks, then resets the
     * decoder for the new scan.
     */
    public void computeScanLayout() {
        if (getDecoderState().getPalette().componentIds.length == 1) {
            // A one-component scan is non-interleaved: each MCU is a single block, and the scan
            // width counts that component's own blocks per line.
            final int component = findComponentIndex(getDecoderState().getPalette().componentIds[0]);
            ComponentInfo info = getDecoderState().getHeader().getComponents()[component];
            info.setPixels(1);
            info.setBlockSize(1);
            info.setAcTable(1);

            getDecoderState().setHeight(info.index);
            getDecoderState().getPalette().setHuffmanTables(new int[]{component});
            getDecoderState().getPalette().setMcuCount(1);
        } else {
            // MCUs per line for the interleaved case, from the image width and the largest
            // horizontal factor.
            getDecoderState().setHeight(com.belvovio.viewer.internal.c.a.n.internal.jpeg2.BitMath.ceilDiv(
                    getDecoderState().getHeader().getImageWidth() & 0xFFFF,
                    getDecoderState().getHeader().getWidth() * com.belvovio.viewer.internal.c.a.n.internal.jpeg2.JpegConstants2.blockSize));
            getDecoderState().getPalette().setMcuCount(0);

            for (int componentId = 0; componentId < getDecoderState().getPalette().componentIds.length; componentId++) {
                final int component = findComponentIndex(getDecoderState().getPalette().componentIds[componentId]);
                ComponentInfo info = getDecoderState().getHeader().getComponents()[component];

                // Each MCU holds factorsByte × quality blocks of this component; Y at 2×2 with Cb
                // and Cr at 1×1 yields the list Y,Y,Y,Y,Cb,Cr and an MCU count of 6.
                info.setAcTable((info.getFactorsByte() & 255) * (info.getQuality() & 255));
                info.setPixels(info.getFactorsByte() & 255);
                info.setBlockSize(info.getQuality() & 255);

                int blocks = info.getAcTable();
                while (blocks-- > 0) {
                    int mcuIndex = getDecoderState().getPalette().getMcuCount();
                    // The list's existing length bounds the blocks per MCU; a header whose factors
                    // need more entries throws instead of overrunning the array.
                    if (mcuIndex >= getDecoderState().getPalette().getHuffmanTables().length) {
                        throw new ImageException2(
                                StringUtils.EMPTY,
                                new ImageDataException("Corrupted Jpeg scan block count definition. Cannot load image."));
                    }
                    getDecoderState().getPalette().setMcuCount(mcuIndex + 1);
                    getDecoderState().getPalette().getHuffmanTables()[mcuIndex] = component;
                }
            }
        }

        // Runs after the list is filled, so the decoder starts the scan from the new layout.
        getBlockDecoder().initDecoder();
    }

    /**
     * Called before each scan is decoded; the row count set here is the number of MCU rows.
     */
    public void computeScanStep() {

        getDecoderState().setRow(com.belvovio.viewer.internal.c.a.n.internal.jpeg2.BitMath.ceilDiv(
                getDecoderState().getHeader().getImageHeight() & 0xFFFF,
                getDecoderState().getHeader().getHeight() * com.belvovio.viewer.internal.c.a.n.internal.jpeg2.JpegConstants2.blockSize));

        // Interleaved scans get 1, so decodeInterleavedScan indexes block rows as row × quality +
        // viewsY; a single-component scan stores its own vertical factor.
        if (decoderState.getPalette().componentIds.length > 1) {
            decoderState.setWidth(1);
        } else {
            final int componentId = decoderState.getPalette().getHuffmanTables()[0];
            final ComponentInfo info = decoderState.getHeader().getComponents()[componentId];
            decoderState.setWidth(info.getQuality() & 255);
        }
    }

    /**
     * Turns stored coefficient blocks for one MCU row into pixels. Each block is dequantized,
     * transposed and copied line by line into the flat plane pixels[0][componentId] with row
     * stride bA, so the block at block row r and block column b starts at r × blockSize × bA + b ×
     * blockSize.
     */
    public void writePixels(byte[][][] pixels, int row, boolean isYChannel) {
        dequantizer = new com.belvovio.viewer.internal.imaging.shared.net.internal.dequant.Dequantizer(getDecoderState());

        // Row stride: the image width passed through BitMath.alignUp with blockSize × the largest
        // horizontal factor, used for every component plane.
        int bA = com.belvovio.viewer.internal.c.a.n.internal.jpeg2.BitMath.alignUp(decoderState.getHeader().getImageWidth() & 0xFFFF,
                com.belvovio.viewer.internal.c.a.n.internal.jpeg2.JpegConstants2.blockSize * decoderState.getHeader().getWidth());

        for (int componentId = 0; componentId < getDecoderState().getHeader().getComponents().length; componentId++) {
            final ComponentInfo component = getDecoderState().getHeader().getComponents()[componentId];
            // With isYChannel, the remainder stored by initializeFrame limits the block rows
            // copied; otherwise all quality block rows of the MCU row are copied.
            final int blockSize = isYChannel ? component.getDcTable() : (component.getQuality() & 255);

            for (int pixelId = 0; pixelId < blockSize; pixelId++) {
                for (int blockId = 0; blockId < component.index; blockId++) {
                    // The component's getPrecision byte is passed to the dequantizer along with
                    // the block values.
                    final byte[][] dequantizedValues = ArrayHelper2.transpose(dequantizer.dequantize(
                            coefficients[componentId][(row * (component.getQuality() & 255)) + pixelId][blockId].getValues(),
                            component.getPrecision() & 255));

                    int compOffset = com.belvovio.viewer.internal.c.a.n.internal.jpeg2.JpegConstants2.blockSize * blockId;
                    // For row 2, quality 2 and pixelId 1, this is blockSize × 5, the pixel row
                    // where block row 5 begins.
                    int rowOffset = com.belvovio.viewer.internal.c.a.n.internal.jpeg2.JpegConstants2.blockSize * (pixelId + (row * (component.getQuality() & 255)));

                    for (int dIx = 0; dIx < dequantizedValues.length; dIx++) {
                        ByteArrayUtils.copy(
                                dequantizedValues[dIx], 0, pixels[0][componentId],
                                ((rowOffset + dIx) * bA) + compOffset, dequantizedValues[dIx].length);
                    }
                }
            }
        }
    }

    /**
     * Accepts only 1 through 4 inclusive, so 0 and 5 both throw.
     */
    private static void checkSamplingFactor(int factor) {
        if (factor < 1 || factor > 4) {
            throw new ImageException2(
                    StringUtils.EMPTY,
                    new ImageDataException("Corrupted Jpeg component sampling factor definition. Cannot load image."));
        }
    }

    /**
     * Maps a scan component id to its position in the frame's component array by matching the
     * getPrecision byte; the first match wins, and an id with no match throws.
     */
    private int findComponentIndex(int componentId) {
        int result = 0;
        boolean found = false;
        for (int compIx = 0; compIx < getDecoderState().getHeader().getComponents().length; compIx++) {
            if ((getDecoderState().getHeader().getComponents()[compIx].getPrecision() & 255) == componentId) {
                result = compIx;
                found = true;
                break;
            }
        }

        if (!found) {
            throw new ImageException2(
                    StringUtils.EMPTY,
                    new ImageDataException("Corrupted Jpeg scan component id definition. Cannot load image."));
        }

        return result;
    }

    // Range-limit table: identity values, then a saturated (0xFF) region, then a zeroed region.
    private static DataSegment createClampTable() {
        // The array has 5 × 256 + 128 = 1408 bytes. Indices 0..255 stay zero, 256..511 hold their
        // index minus 256, 512..895 hold 0xFF, 896..1279 are cleared, and 1280..1407 keep Java's
        // default zero.
        DataSegment result = new DataSegment();
        final byte[] data = new byte[5 * 256 + 128];
        int off = 256;
        // The recorded length is 256, the index at which the identity run starts.
        result.setLength(off);

        for (int i = 0; i <= 255; i++) {
            data[off + i] = (byte) i;
        }

        // off becomes 384, and starting i at 128 puts the first saturated byte at 512, right after
        // the identity run.
        off += 128;
        for (int i = 128; i < 512; i++) {
            data[off + i] = (byte) 0xFF;
        }

        // Clears indices 896..1279, which are already zero from allocation.
        ArrayUtils.clearBytes(data, off + 512, 384);
        result.setData(data);
        return result;
    }

    /**
     * Decodes an interleaved scan MCU by MCU. Blocks are gathered in component, block row, block
     * column order, matching the list built by computeScanLayout. They are handed to the block
     * decoder and written back in the same order, so block objects created here get stored.
     */
    private void decodeInterleavedScan() {
        final int[] components = new int[getDecoderState().getPalette().componentIds.length];

        for (int id = 0; id < getDecoderState().getPalette().componentIds.length; ++id) {
            final int componentId = findComponentIndex(getDecoderState().getPalette().componentIds[id]);
            components[id] = componentId;
            final ComponentInfo info = decoderState.getHeader().getComponents()[componentId];

            // Grid dimensions are factor × MCU count in each direction, covering padded MCUs;
            // decodeSingleComponentScan uses the same size, and a grid left by an earlier scan is
            // kept.
            if (coefficients[componentId] == null) {
                this.coefficients[componentId] = ArrayHelper2.newJaggedArray(
                        (info.getQuality() & 255) * decoderState.getRow(),
                        (info.getFactorsByte() & 255) * decoderState.getHeight());
            }
        }

        for (int row = 0; row < decoderState.getRow(); row++) {
            for (int column = 0; column < decoderState.getHeight(); column++) {
                final HuffmanTables buffer = new HuffmanTables(decoderState.getPalette().getMcuCount());

                int index = 0;
                for (int id = 0; id < components.length; ++id) {
                    final ComponentInfo info = decoderState.getHeader().getComponents()[components[id]];
                    for (int viewsY = 0; viewsY < info.getBlockSize(); viewsY++) {
                        for (int viewsX = 0; viewsX < info.getPixels(); viewsX++) {
                            // For Y at 2×2, the MCU at row 1, column 2 reads block rows 2..3 and
                            // block columns 4..5.
                            QuantizationTable val =
                                    this.coefficients[components[id]][
                                            (row * decoderState.getWidth() * info.getBlockSize()) + viewsY][viewsX + (column * info.getPixels())];

                            // Blocks not yet touched by any scan start as new empty tables.
                            if (val == null) {
                                val = new QuantizationTable();
                            }

                            buffer.getTables()[index] = val;
                            ++index;
                        }
                    }
                }

                // When the decoder reports failure, the rest of the scan is abandoned; MCUs
                // already written back keep their data, and blocks newly created for this MCU are
                // not stored.
                if (!blockDecoder.decodeBlocks(buffer)) {
                    return;
                }

                index = 0;
                for (int id = 0; id < components.length; ++id) {
                    final ComponentInfo info = decoderState.getHeader().getComponents()[components[id]];
                    for (int viewsY = 0; viewsY < info.getBlockSize(); viewsY++) {
                        for (int viewsX = 0; viewsX < info.getPixels(); viewsX++) {
                            this.coefficients[components[id]][
                                    (row * decoderState.getWidth() * info.getBlockSize()) + viewsY][viewsX + (column * info.getPixels())] = buffer.getTables()[index];
                            ++index;
                        }
                    }
                }
            }
        }
    }

    /**
     * Walks the component's own block rows and columns, as counted by initializeFrame, one block
     * per decoder call, rather than the padded MCU grid.
     */
    private void decodeSingleComponentScan() {
        final int componentId = decoderState.getPalette().getHuffmanTables()[0];
        final ComponentInfo info = decoderState.getHeader().getComponents()[componentId];

        // Allocated with the same padded dimensions as in decodeInterleavedScan, so scans of
        // either kind address one grid.
        if (coefficients[componentId] == null) {
            this.coefficients[componentId] = ArrayHelper2.newJaggedArray(
                    (info.getQuality() & 255) * decoderState.getRow(),
                    (info.getFactorsByte() & 255) * decoderState.getHeight());
        }

        for (int pixelId = 0; pixelId < info.getSegmentLength(); pixelId++) {
            for (int blockId = 0; blockId < info.index; blockId++) {
                final HuffmanTables buffer = new HuffmanTables(1);

                QuantizationTable val = this.coefficients[componentId][pixelId][blockId];
                if (val == null) {
                    val = new QuantizationTable();
                }

                buffer.getTables()[0] = val;
                // Unlike the interleaved path, every block is visited whatever decodeBlocks
                // returns.
                blockDecoder.decodeBlocks(buffer);

                // Writing back stores the table created above, or whatever the buffer holds after
                // decoding.
                this.coefficients[componentId][pixelId][blockId] = buffer.getTables()[0];
            }
        }
    }
}
