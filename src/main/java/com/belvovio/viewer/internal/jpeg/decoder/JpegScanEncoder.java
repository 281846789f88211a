/*
 * Encodes per-component sample planes as one predictive, Huffman-coded JPEG scan with tables built
 * from the image itself. The constructor derives the frame header, scan list and plane dimensions
 * from the color mode and options, allocates one full-size plane per component (exposed through
 * getPlanes) and binds the final output writer. encode filters multi-component samples and turns
 * each plane into prediction residuals. It then lays out the MCU and counts symbol frequencies in
 * a first pass to build tables. A second pass writes tables, scan header and coded residuals into
 * a per-scan memory stream, which is finally copied to the output. The shared JpegScanContext
 * carries sampling maxima, plane dimensions, MCU size and the table dictionary between these
 * steps.
 */
package com.belvovio.viewer.internal.jpeg.decoder;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.ResourceBase;
import com.belvovio.viewer.internal.shared.engine.imaging.SeekableStream;
import com.belvovio.viewer.internal.shared.engine.imaging.fileformats.jpeg.JpegCompressionColorMode;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.StreamCache;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.StreamCopier;
import com.belvovio.viewer.internal.shared.engine.imaging.core.jpeg.BitWriter;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.JpegScanHeader;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.JpegWriter;
import com.belvovio.viewer.internal.shared.engine.imaging.core.jpeg.HuffmanTable;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.FrameComponent;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.JpegFrameHeader;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.JpegScanContext;
import com.belvovio.viewer.internal.jpeg.huffman.HuffmanEncoder;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.MemoryManager;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.BufferBase;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ShortBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ShortBufferView;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.JpegEncoderOptions;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.JpegScanOptions;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg3.FilterFactory;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg3.PixelFilter;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg2.IntMath;
import com.belvovio.viewer.internal.cache.ArrayCache;
import com.belvovio.viewer.internal.cache.ArrayPool;
import com.belvovio.viewer.internal.shared.engine.imaging.core.dictionaries.TableDictionary;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class JpegScanEncoder extends ResourceBase {
    private final Rectangle2 imageInfo = new Rectangle2();
    private final MemoryManager streamFactory;
    /**
     * Both arrays hold the same buffer object for each component: planes is used for sample access
     * and planeWriters for disposal.
     */
    private ShortBuffer[] planes;
    private BufferBase[] planeWriters;
    private JpegScanContext scanInfo;
    /**
     * Per-scan lists, index-aligned with the scan list, so entry i of each belongs to scan i.
     */
    private ItemList<HuffmanEncoder> frameWriters = new ItemList<HuffmanEncoder>();
    private ItemList<JpegWriter> streams = new ItemList<JpegWriter>();
    private ItemList<SeekableStream> rawBuffers = new ItemList<SeekableStream>();
    private ItemList<BitWriter> scanSegments = new ItemList<BitWriter>();

    public JpegScanEncoder(Rectangle2 imageInfo, JpegEncoderOptions writeParams,
                           JpegWriter output, MemoryManager streamFactory) {
        // copyTo fills this object's rectangle from the parameter, which shadows the field.
        imageInfo.copyTo(this.imageInfo);
        this.streamFactory = streamFactory;
        // configureColorMode builds scanInfo, including the count and depth that allocateBuffers
        // reads next, so these two calls cannot be swapped.
        configureColorMode(writeParams);
        allocateBuffers();
        // This BitWriter wraps the final output; per-scan data goes to memory streams first and
        // reaches this writer only in flushScanOutput.
        scanInfo.setState(new BitWriter(output));
    }

    public JpegScanContext getScanInfo() {
        return this.scanInfo;
    }

    public ShortBuffer[] getPlanes() {
        return this.planes;
    }

    public final Rectangle2 getImageInfo() {
        return this.imageInfo;
    }


    public void encode() {
        // Only the first scan is processed; setupScan rejects lists of more than one.
        scanInfo.current = 0;
        JpegScanHeader current = scanInfo.getValues().get_Item(scanInfo.current);
        boolean multiComponent = current.componentIds.length > 1;
        // Filtering runs only for scans of several components and before computeResiduals, so the
        // residuals are taken from the filtered samples.
        if (multiComponent) {
            this.fillSamples(new FilterFactory(this.scanInfo));
        }

        // The residual buffers are disposed in the finally block even if table building or writing
        // throws; the sample planes are only read.
        ShortBufferView[] preProcess = this.computeResiduals();
        try {
            ShortBuffer[] filterProcess = new ShortBuffer[preProcess.length];
            for (int i = 0; i < filterProcess.length; i++) {
                filterProcess[i] = preProcess[i].getBuffer();
            }

            // adjustScanLayout must precede compressScan and the block loop below because
            // gatherBlock reads the MCU width, row count and sample count it sets.
            this.adjustScanLayout();
            HuffmanTable[] uniqueTables = this.compressScan(filterProcess);

            // Built tables are put into the context dictionary keyed by their table info, the
            // dictionary initCodeTables started with four empty slots.
            for (HuffmanTable table : uniqueTables) {
                scanInfo.getNodes().put(table.getTableInfo(), table);
            }

            BitWriter segment = scanSegments.get_Item(scanInfo.current);
            // Scan count setting 0 writes tables and scan, 2 only the tables, 1 only the scan
            // header and data; any other value writes neither, yet flushScanOutput still copies
            // the per-scan stream.
            if (scanInfo.getSettings().getScanCount() == 0 || scanInfo.getSettings().getScanCount() == 2) {
                for (HuffmanTable uniqueTable : uniqueTables) {
                    // Each table is written in its own call with a one-element array.
                    HuffmanTable.writeHuffmanTables(segment.getSink(), new HuffmanTable[]{uniqueTable});
                }
            }

            if (scanInfo.getSettings().getScanCount() == 0 || scanInfo.getSettings().getScanCount() == 1) {
                HuffmanEncoder writer = frameWriters.get_Item(scanInfo.current);
                writer.loadTables();
                JpegScanHeader.writeScanHeader(streams.get_Item(scanInfo.current), scanInfo.getHeader(), current);
                if (multiComponent) {
                    // Block counts use the same header fields and loop order as compressScan, so
                    // both passes visit MCUs in the same sequence and the counted frequencies
                    // match the encoded symbols.
                    int xBlocks = IntMath.ceilDiv(scanInfo.getHeader().getWidth() & '\uffff', scanInfo.getHeader().getEndIndex());
                    int yBlocks = IntMath.ceilDiv(scanInfo.getHeader().getHeight() & '\uffff', scanInfo.getHeader().getBaseOffset());
                    int component = 0;
                    ArrayPool<Short> pool = ArrayCache.create(short.class, 1);

                    for (int xBlock = 0; xBlock < xBlocks; xBlock++) {
                        for (int yBlock = 0; yBlock < yBlocks; yBlock++) {
                            // The one-element array is an out parameter: gatherBlock stores the
                            // MCU sample count from scanInfo.getPos() in it, and encodeBlock
                            // receives that count as its second argument, not a component index.
                            int[] componentArr = new int[]{component};
                            // gatherBlock's first parameter is its column, so yBlock goes in as
                            // the column and xBlock as the row.
                            short[] array = this.gatherBlock(yBlock, xBlock, filterProcess, pool, componentArr);
                            component = componentArr[0];
                            writer.encodeBlock(array, component);
                        }
                    }
                } else {
                    // For one component the residuals are coded one by one in buffer order as DC
                    // values; slot 0 holds them because the built-in grayscale scan uses component
                    // id 0.
                    ShortBuffer buffer = filterProcess[0];
                    int step = buffer.size();
                    for (int i = 0; i < step; i++) {
                        writer.encodeDc(buffer.get(i));
                    }
                }
                // Runs after the last block and before flushScanOutput copies the stream, so
                // anything the encoder still holds reaches the stream first.
                writer.flush();
            }
        } finally {
            for (ShortBufferView data : preProcess) {
                data.dispose();
            }
        }

        this.flushScanOutput();
    }

    public void configureColorMode(JpegEncoderOptions writeParams) {
        JpegScanOptions sop = TypeHelper.safeCast(writeParams, JpegScanOptions.class);
        // RGB input with a sampling setting is encoded as YCbCr; RGB without sampling keeps the
        // RGB component set.
        JpegCompressionColorMode colorType = writeParams.getColorMode() == JpegCompressionColorMode.Rgb
                && writeParams.getSampling() != null ? JpegCompressionColorMode.YCbCr : writeParams.getColorMode();

        JpegFrameHeader header;
        ItemList<JpegScanHeader> scanList;

        switch (colorType) {
            case Grayscale:
                // Every mode uses frame type byte 195; only the component arrays and scan lists
                // differ.
                header = new JpegFrameHeader((byte) 195, grayscaleComponents());
                scanList = grayscaleScan();
                break;
            case YCbCr:
                // Components from a JpegScanOptions may replace the default YCbCr ones, but the
                // scan list stays the three-id default, which addresses components 0 to 2.
                if (sop == null || sop.getScans() == null) {
                    header = new JpegFrameHeader((byte) 195, yCbCrComponents());
                } else {
                    header = new JpegFrameHeader((byte) 195, sop.getScans());
                }
                scanList = yCbCrScan();
                break;
            case Rgb:
                header = new JpegFrameHeader((byte) 195, rgbComponents());
                scanList = rgbScan();
                break;
            case Cmyk:
            // Ycck shares the four-component CMYK layout.
            case Ycck:
                header = new JpegFrameHeader((byte) 195, cmykComponents());
                scanList = cmykScan();
                break;
            default:
                // An unknown mode throws before scanInfo exists, so the constructor fails before
                // any plane is allocated.
                throw new ArgumentOutOfRangeException2("ColorType");
        }
        setupScan(writeParams, header, scanList);
    }


    public void setupScan(JpegEncoderOptions writeParams, JpegFrameHeader jpegFrameHeader, ItemList<JpegScanHeader> scanHeaders) {
        this.scanInfo = new JpegScanContext();
        this.scanInfo.setSettings(TypeHelper.safeCast(writeParams, JpegScanOptions.class) != null
                ? TypeHelper.safeCast(writeParams, JpegScanOptions.class) : new JpegScanOptions(writeParams));

        this.scanInfo.setHeader(jpegFrameHeader);
        this.scanInfo.setValues(scanHeaders);

        int count = this.scanInfo.getValues().size();
        // With a single scan, encode always works on scan 0 and each per-scan list holds one
        // entry.
        if (count > 1) {
            throw new NotSupportedException2("Only one scan is supported at the moment.");
        }

        // initCodeTables needs the fresh context, and createScanStates must fill scanSegments
        // before the loop below reads them by index.
        this.initCodeTables();
        this.createScanStates(count);

        for (int i = 0; i < count; i++) {
            BitWriter bitWriter = scanSegments.get_Item(i);
            // create Huffman encoder for the encoded scan segment
            HuffmanEncoder writer = new HuffmanEncoder(scanInfo, bitWriter);
            frameWriters.addItem(writer);
        }

        JpegFrameHeader frameHeader = this.scanInfo.getHeader();
        // Precision comes from the options and later sets the first-sample offset in
        // computeResiduals.
        frameHeader.setPrecision(this.scanInfo.getSettings().getPrecision());
        frameHeader.setHeight(this.imageInfo.getWidth() & '\uffff');
        frameHeader.setWidth(this.imageInfo.getHeight() & '\uffff');

        // The header's base offset and end index are raised to the largest getSamplingHigh and
        // getSamplingLow values among the components; they only grow, never shrink.
        for (FrameComponent info : frameHeader.getComponents()) {
            if (frameHeader.getBaseOffset() < (info.getSamplingHigh() & 255)) {
                frameHeader.setBaseOffset(info.getSamplingHigh() & 255);
            }

            if (frameHeader.getEndIndex() < (info.getSamplingLow() & 255)) {
                frameHeader.setEndIndex(info.getSamplingLow() & 255);
            }
        }

        // Count later serves as the plane row width and depth as the row count in allocateBuffers,
        // fillSamples, computeResiduals and gatherBlock.
        if (frameHeader.getComponents().length > 1) {
            this.scanInfo.setCount(IntMath.alignUp(frameHeader.getHeight() & '\uffff', frameHeader.getBaseOffset()));
            this.scanInfo.setDepth(IntMath.alignUp(frameHeader.getWidth() & '\uffff', frameHeader.getEndIndex()));
        } else {
            this.scanInfo.setCount(frameHeader.getHeight() & '\uffff');
            this.scanInfo.setDepth(frameHeader.getWidth() & '\uffff');
        }
    }

    @Override
    protected void releaseManagedResources() {
        // The scan count is read from scanInfo before scanInfo is cleared below, so this has to
        // come first.
        int step = this.scanInfo.getValues().size();

        for (int i = 0; i < step; i++) {
            JpegWriter streamState = streams.get_Item(i);
            if (streamState != null && !streamState.getDisposed()) {
                streamState.dispose();
            }

            SeekableStream rawBuffer = rawBuffers.get_Item(i);
            if (rawBuffer != null && !rawBuffer.getDisposed()) {
                rawBuffer.dispose();
            }
        }

        int len = this.planes.length;
        for (int i = 0; i < len; i++) {
            this.planes[i] = null;
            // Disposal goes through planeWriters because it holds the same buffers that planes
            // points to.
            this.planeWriters[i].dispose();
            this.planeWriters[i] = null;
        }

        scanSegments.clear();
        streams.clear();
        rawBuffers.clear();
        frameWriters.clear();

        scanSegments = null;
        this.rawBuffers = null;
        this.streams = null;
        this.planes = null;
        this.planeWriters = null;
        this.scanInfo = null;
        frameWriters = null;

        super.releaseManagedResources();
    }

    private static ItemList<JpegScanHeader> grayscaleScan() {
        JpegScanHeader entry = new JpegScanHeader();
        entry.componentIds = new int[]{0};
        // spectralStart is the predictor selector that computeResiduals uses for interior samples;
        // 7 predicts the mean of the left and upper neighbours.
        entry.spectralStart = 7;
        entry.spectralEnd = 0;
        ItemList<JpegScanHeader> optionsList = new ItemList<JpegScanHeader>();
        optionsList.addItem(entry);
        return optionsList;
    }

    private static ItemList<JpegScanHeader> yCbCrScan() {
        JpegScanHeader entry = new JpegScanHeader();
        // Component ids are 0-based positions in the frame's component array, not the ids given to
        // FrameComponent.
        entry.componentIds = new int[]{0, 1, 2};
        entry.spectralStart = 7;
        entry.spectralEnd = 0;
        ItemList<JpegScanHeader> optionsList = new ItemList<JpegScanHeader>();
        optionsList.addItem(entry);
        return optionsList;
    }

    private static ItemList<JpegScanHeader> rgbScan() {
        JpegScanHeader entry = new JpegScanHeader();
        // Same layout as the YCbCr scan: three components in order with predictor 7.
        entry.componentIds = new int[]{0, 1, 2};
        entry.spectralStart = 7;
        entry.spectralEnd = 0;
        ItemList<JpegScanHeader> optionsList = new ItemList<JpegScanHeader>();
        optionsList.addItem(entry);
        return optionsList;
    }

    private static ItemList<JpegScanHeader> cmykScan() {
        JpegScanHeader entry = new JpegScanHeader();
        entry.componentIds = new int[]{0, 1, 2, 3};
        entry.spectralStart = 7;
        entry.spectralEnd = 0;
        ItemList<JpegScanHeader> optionsList = new ItemList<JpegScanHeader>();
        optionsList.addItem(entry);
        return optionsList;
    }

    private static FrameComponent[] grayscaleComponents() {
        FrameComponent[] components = new FrameComponent[]{
                new FrameComponent((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0)};
        return components;
    }

    private static FrameComponent[] yCbCrComponents() {
        // First arguments run from 1 while the fifth counts from 0; scan headers address these
        // components by array position.
        FrameComponent[] components = new FrameComponent[]{
                new FrameComponent((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0),
                new FrameComponent((byte) 2, (byte) 1, (byte) 1, (byte) 0, (byte) 1, (byte) 0),
                new FrameComponent((byte) 3, (byte) 1, (byte) 1, (byte) 0, (byte) 2, (byte) 0)};
        return components;
    }

    private static FrameComponent[] rgbComponents() {
        FrameComponent[] components = new FrameComponent[]{
                new FrameComponent((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0),
                new FrameComponent((byte) 2, (byte) 1, (byte) 1, (byte) 0, (byte) 1, (byte) 0),
                new FrameComponent((byte) 3, (byte) 1, (byte) 1, (byte) 0, (byte) 2, (byte) 0)};

        return components;
    }

    private static FrameComponent[] cmykComponents() {
        FrameComponent[] components = new FrameComponent[]{
                new FrameComponent((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0),
                new FrameComponent((byte) 2, (byte) 1, (byte) 1, (byte) 0, (byte) 1, (byte) 0),
                new FrameComponent((byte) 3, (byte) 1, (byte) 1, (byte) 0, (byte) 2, (byte) 0),
                new FrameComponent((byte) 4, (byte) 1, (byte) 1, (byte) 0, (byte) 3, (byte) 0)};
        return components;
    }

    // stores, per component, the difference between each sample and the value given by the predictor
    private ShortBufferView[] computeResiduals() {
        JpegScanHeader current = scanInfo.getValues().get_Item(scanInfo.current);
        // Count is the row width and depth the row count of each full-size plane.
        int width = scanInfo.getCount();
        int height = scanInfo.getDepth();
        ShortBufferView[] result = new ShortBufferView[current.componentIds.length];

        for (int index = 0; index < current.componentIds.length; index++) {
            int componentId = current.componentIds[index];
            JpegFrameHeader frameHeader = scanInfo.getHeader();
            FrameComponent metrics = frameHeader.getComponents()[componentId];
            // The steps are the maximum factor divided by this component's own: a maximum of 2
            // over its own 1 gives a step of 2, so every second sample is used and the output row
            // is half as wide.
            int subWidth = frameHeader.getBaseOffset() / (metrics.getSamplingHigh() & 255);
            int subHeight = frameHeader.getEndIndex() / (metrics.getSamplingLow() & 255);
            // Stored at the component id rather than the loop index; the built-in scan lists give
            // ids 0 to n-1 in order, so the two match.
            result[componentId] = streamFactory.allocateShortBuffer((long) (width / subWidth) * (long) (height / subHeight));
            ShortBuffer output = result[componentId];
            ShortBuffer source = planes[componentId];

            int yIndex = 0, targetY = 0;
            for (; yIndex < height; targetY++) {
                int rowTarget = targetY * (width / subWidth);
                int pixelIndex = yIndex * width;
                int selfIndex = pixelIndex;
                // Start of the row subHeight rows above; it is negative on the first row, where
                // only the start or left prediction applies, so no upper read happens there.
                int upIndex = pixelIndex - subHeight * width;

                int xIndex = 0;
                for (int xPos = 0; xIndex < width; xPos++) {
                    short actualValue = source.get(pixelIndex + xIndex);
                    if (xIndex == 0 && yIndex == 0) {
                        // The first sample is coded against 1 << (precision - 1), since
                        // subtraction binds tighter than the shift: at precision 8 that is 128, so
                        // a sample of 200 stores 72.
                        output.set(0, (short) (actualValue - (short) (1 << (frameHeader.getPrecision() & 255) - 1)));
                    } else {
                        byte code;
                        // The first row can only look left and the first column only up, whatever
                        // predictor the scan selects.
                        if (xIndex > 0 && yIndex == 0) {
                            code = 1;
                        } else if (xIndex == 0 && yIndex > 0) {
                            code = 2;
                        } else {
                            // Interior samples use the scan's selector held in spectralStart.
                            code = current.spectralStart;
                        }

                        short predictedValue;
                        switch (code) {
                            case 1:
                                // The left neighbour is subWidth samples back, the previous sample
                                // on this component's grid.
                                predictedValue = source.get(selfIndex + (xIndex - subWidth));
                                break;
                            case 2:
                                predictedValue = source.get(upIndex + xIndex);
                                break;
                            case 3:
                                predictedValue = source.get(upIndex + (xIndex - subWidth));
                                break;
                            case 4:
                                predictedValue = (short) (source.get(selfIndex + (xIndex - subWidth)) + source.
                                        get(upIndex + xIndex) - source.get(upIndex + (xIndex - subWidth)));
                                break;
                            case 5:
                                predictedValue = (short) (source.get(selfIndex + (xIndex - subWidth)) + (source.
                                        get(upIndex + xIndex) - source.get(upIndex + (xIndex - subWidth))) / 2);
                                break;
                            case 6:
                                predictedValue = (short) (source.get(upIndex + xIndex) + (source.get(selfIndex + (xIndex - subWidth)) - source.
                                        get(upIndex + (xIndex - subWidth))) / 2);
                                break;
                            case 7:
                                // Integer division: left 100 and upper 103 predict 101, so a
                                // sample of 105 stores 4.
                                predictedValue = (short) ((source.get(selfIndex + (xIndex - subWidth)) + source.
                                        get(upIndex + xIndex)) / 2);
                                break;
                            default:
                                // Selectors outside 1 to 7, including 0, are rejected.
                                throw new NotSupportedException2("predictor");
                        }

                        // The difference is cast to short, so it wraps at 16 bits.
                        output.set(rowTarget + xPos, (short) (actualValue - predictedValue));
                    }

                    xIndex += subWidth;
                }

                yIndex += subHeight;
            }
        }

        return result;
    }

    private void flushScanOutput() {
        // The context's BitWriter sink is the constructor's output writer; each scan's memory
        // stream is rewound and appended in scan order.
        JpegWriter canvas = scanInfo.getState().getSink();
        int count = scanInfo.getValues().size();

        for (int index = 0; index < count; ++index) {
            OutputSink stream = streams.get_Item(index).getStream();
            stream.setPosition(0L);
            StreamCopier.copyStreamToContainer(stream, canvas);
        }
    }

    /**
     * Fills a pooled array of getPos samples with one MCU, component by component in scan order.
     * Each component adds getRestartInterval rows of getMcuWidth samples, with consecutive rows
     * the component's residual row width apart. The MCU count goes back through componentOffset.
     */
    private short[] gatherBlock(int column, int row, ShortBuffer[] planes, ArrayPool<Short> pool, int[] componentOffset) {
        componentOffset[0] = scanInfo.getPos();
        // The rented array is filled from index 0 up to the MCU sample count; callers pass that
        // count on instead of relying on the array length.
        short[] block = (short[]) pool.rent(componentOffset[0]);
        JpegScanHeader current = scanInfo.getValues().get_Item(scanInfo.current);
        int planeWidth = scanInfo.getCount();
        int write = 0;
        FrameComponent[] frameComponents = scanInfo.getHeader().getComponents();
        int maxOffset = scanInfo.getHeader().getBaseOffset();

        for (int index = 0; index < current.componentIds.length; ++index) {
            int scanId = current.componentIds[index];
            FrameComponent metrics = frameComponents[scanId];
            int scanWidth = metrics.getMcuWidth();
            int step = column * scanWidth;
            int rate = metrics.getRestartInterval();
            // Residual row width of this component: plane width times its own factor over the
            // maximum. Width 16, own factor 1 and maximum 2 give 8, matching the width/subWidth
            // rows computeResiduals writes.
            int scale = planeWidth * (metrics.getSamplingHigh() & 255) / maxOffset;
            // Skips row MCUs of rate rows each, then column MCUs of scanWidth samples: row 2, rate
            // 1, scale 8, column 3 and scanWidth 1 give 2*1*8+3 = 19.
            int pos = row * rate * scale + step;

            for (int ly = 0; ly < rate; ly++) {
                for (int vx = 0; vx < scanWidth; vx += 1) {
                    block[write++] = planes[scanId].get(pos + vx);
                }

                pos += scale;
            }
        }

        return block;
    }


    private void fillSamples(FilterFactory filters) {
        JpegScanHeader scanHeader = scanInfo.getValues().get_Item(scanInfo.current);

        for (int j = 0; j < scanHeader.componentIds.length; ++j) {
            int componentId = scanHeader.componentIds[j];
            FrameComponent frameComponent = scanInfo.getHeader().getComponents()[componentId];
            ShortBuffer buffer = planes[componentId];
            // The filter is picked by this component's precision from a factory built on the same
            // context.
            PixelFilter filter = filters.filterAt(frameComponent.getPrecision() & 255);
            int iterVertical = scanInfo.getDepth();
            int iterStep = scanInfo.getCount();
            int verticalStride = scanInfo.getHeader().getEndIndex();
            int horizontalSteps = scanInfo.getHeader().getBaseOffset();

            // Steps advance by the end index up to depth and by the base offset up to count, the
            // same factors setupScan used for those dimensions.
            for (int vertical = 0; vertical < iterVertical; vertical += verticalStride) {
                for (int horizontal = 0; horizontal < iterStep; horizontal += horizontalSteps) {
                    filter.apply(buffer, horizontal, vertical);
                }
            }
        }
    }

    private void adjustScanLayout() {
        JpegScanHeader current = scanInfo.getValues().get_Item(scanInfo.current);
        int pos;
        int index;
        FrameComponent component;
        // A single-component scan uses one-sample MCUs: width 1, one row, sample count 1 and a map
        // holding only its id.
        if (current.componentIds.length == 1) {
            scanInfo.getHeader().setStartIndex(scanInfo.getHeader().getHeight() & '\uffff');
            scanInfo.setStride(scanInfo.getHeader().getComponents()[current.componentIds[0]].getSamplingLow() & 255);
            scanInfo.getHeader().getComponents()[current.componentIds[0]].setMcuWidth(1);
            scanInfo.getHeader().getComponents()[current.componentIds[0]].setRestartInterval(1);
            current.setCoefficients(new int[1]);
            current.getCoefficients()[0] = current.componentIds[0];
            scanInfo.setPos(1);
        } else {
            // The coefficients array is reused as the MCU map and must already hold at least the
            // sum of all components' block counts.
            int[] mapping = current.getCoefficients();
            scanInfo.getHeader().setStartIndex(IntMath.ceilDiv(scanInfo.getHeader().getHeight() & '\uffff', scanInfo.getHeader().getBaseOffset()));
            scanInfo.setStride(IntMath.ceilDiv(scanInfo.getHeader().getWidth() & '\uffff', scanInfo.getHeader().getEndIndex()));
            scanInfo.setPos(0);

            for (index = 0; index < current.componentIds.length; ++index) {
                component = scanInfo.getHeader().getComponents()[current.componentIds[index]];
                component.setMcuWidth(component.getSamplingHigh() & 255);
                component.setRestartInterval(component.getSamplingLow() & 255);
                component.setBlockHeight(component.getRestartInterval() * component.getMcuWidth());

                // each block of the MCU is mapped to the component it belongs to
                for (int remaining = component.getBlockHeight(); remaining-- > 0; mapping[pos] = current.componentIds[index]) {
                    pos = scanInfo.getPos();
                    scanInfo.setPos(pos + 1);
                }
            }
        }

    }

    /**
     * First pass over the residuals in the same MCU order as encode, counting symbol frequencies
     * from which buildTables builds the tables.
     */
    private HuffmanTable[] compressScan(ShortBuffer[] planes) {
        HuffmanEncoder writer = frameWriters.get_Item(scanInfo.current);
        writer.allocateFrequencies();
        // len first acts as a multi-component flag and is then reused as the plane length.
        int len = scanInfo.getCurrentValue().componentIds.length > 1 ? 1 : 0;
        if (len != 0) {
            int xBlocks = IntMath.ceilDiv(scanInfo.getHeader().getWidth() & '\uffff', scanInfo.getHeader().getEndIndex());
            int yBlocks = IntMath.ceilDiv(scanInfo.getHeader().getHeight() & '\uffff', scanInfo.getHeader().getBaseOffset());
            int component = 0;
            ArrayPool<Short> pool = ArrayCache.create(short.class, 1);

            for (int xBlock = 0; xBlock < xBlocks; xBlock++) {
                for (int yBlock = 0; yBlock < yBlocks; yBlock++) {
                    int[] componentArr = new int[]{component};
                    short[] array = this.gatherBlock(yBlock, xBlock, planes, pool, componentArr);
                    component = componentArr[0];
                    writer.countFrequencies(array);
                }
            }
        } else {
            ShortBuffer plane = planes[0];
            len = plane.size();
            for (int i = 0; i < len; i++) {
                writer.countDcFrequency(plane.get(i));
            }
        }

        return writer.buildTables();
    }

    private void initCodeTables() {
        this.scanInfo.setNodes(new TableDictionary<HuffmanTable>());
        TableDictionary nodes1 = this.scanInfo.getNodes();
        // Keys 0 to 3 start with null tables; encode later puts built tables by their table info.
        nodes1.put((byte) 0, null);
        nodes1.put((byte) 1, null);
        nodes1.put((byte) 2, null);
        nodes1.put((byte) 3, null);
    }

    private void allocateBuffers() {
        int componentCount = this.scanInfo.getHeader().getComponents().length;
        this.planes = new ShortBuffer[componentCount];
        this.planeWriters = new BufferBase[componentCount];
        // Every plane has count times depth samples whatever its own sampling; computeResiduals
        // reads only the positions on its grid.
        int size = this.scanInfo.getCount() * this.scanInfo.getDepth();

        for (int i = 0; i < componentCount; i++) {
            ShortBufferView shortBuffer = this.streamFactory.allocateShortBuffer((long) size);
            this.planes[i] = shortBuffer;
            this.planeWriters[i] = shortBuffer;
        }
    }

    private void createScanStates(int stateCount) {
        for (int i = 0; i < stateCount; i++) {
            // Each scan gets a memory stream, a JpegWriter on it and a BitWriter on that;
            // rawBuffers keeps the stream for disposal, streams serves header writing and
            // flushScanOutput, and scanSegments feeds the HuffmanEncoder.
            SeekableStream memoryStream = StreamCache.allocate(0L);
            rawBuffers.addItem(memoryStream);
            JpegWriter streamState = new JpegWriter(memoryStream.getStream());
            streams.addItem(streamState);
            BitWriter bitWriter = new BitWriter(streamState);
            scanSegments.addItem(bitWriter);
        }
    }
}
