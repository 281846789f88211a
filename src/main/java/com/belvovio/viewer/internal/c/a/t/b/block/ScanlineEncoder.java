/*
 * Encodes component sample planes with predictive coding and Huffman tables derived from the data
 * itself. The constructor picks frame components and a single scan from the options, then builds
 * an ImageContext with a temp stream, marker writer, bit writer and Huffman encoder per scan. It
 * then allocates one sample plane per component, which callers fill through getSamples. encode
 * optionally filters the planes, turns samples into prediction differences, lays out blocks, makes
 * a statistics pass to build tables, then writes tables, scan header and coded data to the scan's
 * temp stream. Finally it copies that stream into the output given to the constructor.
 */
package com.belvovio.viewer.internal.c.a.t.b.block;

import com.belvovio.viewer.internal.libs.core.imaging.system.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.libs.core.imaging.system.NotSupportedException;
import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.libs.core.imaging.engine.huffman.HuffmanEncoder;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.libs.core.imaging.engine.jpeg10.BitWriter;
import com.belvovio.viewer.internal.jpeg10.FrameHeader;
import com.belvovio.viewer.internal.jpeg10.HuffmanTable;
import com.belvovio.viewer.internal.libs.core.imaging.engine.jpeg10.ImageContext;
import com.belvovio.viewer.internal.jpeg10.JpegMarkerWriter;
import com.belvovio.viewer.internal.jpeg10.ScanComponent;
import com.belvovio.viewer.internal.jpeg10.ScanHeader;
import com.belvovio.viewer.internal.jpeg.markers.BitMath;
import com.belvovio.viewer.internal.c.a.t.b.jpeg.JpegOptions2;
import com.belvovio.viewer.internal.c.a.t.b.jpeg.QuantTableOptions;
import com.belvovio.viewer.internal.c.a.t.b.palettes.DisposableBase;
import com.belvovio.viewer.internal.c.a.t.b.palettes.OffsetStream;
import com.belvovio.viewer.internal.c.a.t.b.palettes.StreamCopier;
import com.belvovio.viewer.internal.c.a.t.b.palettes.TempStorage;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.tilelayout.PixelFilter;
import com.belvovio.viewer.internal.c.a.t.b.tilelayout.PixelFilterTable;

public class ScanlineEncoder extends DisposableBase {
    /**
     * Holds a copy of the constructor's dims; initContext takes the frame width and height from
     * it.
     */
    private IntRectangle bounds = new IntRectangle();
    private ImageContext context;
    /**
     * The four lists are indexed by scan position; createTiles and initContext add entries in
     * matching order, and onDispose walks them by frame count.
     */
    private VersionedList<HuffmanEncoder> encoders;
    private VersionedList<JpegMarkerWriter> markerWriters;
    private VersionedList<OffsetStream> tempStreams;
    private VersionedList<BitWriter> bitWriters;
    /**
     * One row-major plane per frame component, each limit * depth samples long with a row stride
     * of limit.
     */
    private short[][] samples;

    public ScanlineEncoder(IntRectangle dims, JpegOptions2 options, JpegMarkerWriter output) {
        this.encoders = new VersionedList<HuffmanEncoder>();
        this.markerWriters = new VersionedList<JpegMarkerWriter>();
        this.tempStreams = new VersionedList<OffsetStream>();
        this.bitWriters = new VersionedList<BitWriter>();
        // The copy into bounds must come first because initContext reads bounds.
        dims.copyTo(this.bounds);
        setupColorType(options);
        // allocateSamples needs the limit and depth that initContext sets, so it must follow
        // setupColorType.
        allocateSamples();
        // flushStreams copies each scan's temp stream into this writer, held as the context's
        // stream info.
        this.getContext().setStreamInfo(new BitWriter(output));
    }

    public final ImageContext getContext() {
        return this.context;
    }

    /**
     * Callers fill these planes row-major with stride getContext().getLimit() before calling
     * encode.
     */
    public final short[][] getSamples() {
        return this.samples;
    }

    public final void encode(JpegMarkerWriter output) {
        // Only the first scan is encoded; initContext rejects more than one.
        this.getContext().index = 0;
        final ScanHeader scan = this.getContext().getFrames().getAt(this.getContext().index);
        boolean interleaved = scan.componentIds.length > 1;
        if (interleaved) {
            // Interleaved scans run the pixel filters on the sample planes before prediction,
            // which then reads the planes.
            this.writeTileData(new PixelFilterTable(this.getContext()));
        }
        // Differences first, then the block layout that gatherTile needs, then a statistics pass
        // that walks the same sequence coded below, so the tables match the data.
        short[][] sourceColors = this.predictSamples();
        this.configureBands(sourceColors);
        HuffmanTable[] tables = this.collectSamples(sourceColors);
        for (final HuffmanTable table : tables) {
            // Each table replaces the null entry resetContext seeded under its id.
            this.getContext().getByteCache().set_Item(table.id, table);
        }
        final BitWriter bitWriter = this.bitWriters.getAt(this.getContext().index);
        // A table count of 0 or 2 writes the tables, each in its own call with a one-element
        // array.
        if (this.getContext().getSourceInfo().getTableCount() == 0 || this.getContext().getSourceInfo().getTableCount() == 2) {
            for (final HuffmanTable huffmanTable : tables) {
                HuffmanTable.writeTables(bitWriter.getOutput(), new HuffmanTable[]{huffmanTable});
            }
        }
        // A table count of 0 or 1 writes the scan header and coded data. So 0 gives tables and
        // data, 1 gives only data, and 2 gives only tables.
        if (this.getContext().getSourceInfo().getTableCount() == 0 || this.getContext().getSourceInfo().getTableCount() == 1) {
            final HuffmanEncoder huffmanEncoder = this.encoders.getAt(this.getContext().index);
            huffmanEncoder.begin();
            ScanHeader.writeScanHeader(this.markerWriters.getAt(this.getContext().index), this.getContext().getPalette(), scan);
            if (interleaved) {
                // Tile rows and columns come from BitMath.ceilDiv of the frame size by the maximum
                // sampling factors, the same counts collectSamples uses.
                final int rows = BitMath.ceilDiv(this.getContext().getPalette().getHeight() & 0xFFFF, this.getContext().getPalette().getMaxVerticalSampling());
                final int columns = BitMath.ceilDiv(this.getContext().getPalette().getWidth() & 0xFFFF, this.getContext().getPalette().getMaxHorizontalSampling());
                for (int i = 0; i < rows; ++i) {
                    for (int j = 0; j < columns; ++j) {
                        // Tiles are visited row by row, left to right, in the same order
                        // collectSamples fed them.
                        final short[] data = this.gatherTile(j, i, sourceColors);
                        huffmanEncoder.encodeBlock(data);
                    }
                }
            }
            else {
                // A single-component scan codes every difference of its plane in order, with no
                // tiling.
                final short[] plane = sourceColors[0];
                for (int k = 0; k < plane.length; ++k) {
                    huffmanEncoder.encodeSample(plane[k]);
                }
            }
            // end closes the coded data before flushStreams copies the temp streams out.
            huffmanEncoder.end();
        }
        this.flushStreams();
    }

    /**
     * Chooses frame components and a one-scan list, then passes them to initContext. passes 4 with
     * a palette is treated as 1. A value of 0 gives one component, 1 and 4 give three, 2 and 3
     * give four, and any other value throws ArgumentOutOfRangeException. For 1, tables from
     * QuantTableOptions replace the default components when the options coerce to that type and
     * carry them.
     */
    final void setupColorType(JpegOptions2 options) {
        VersionedList<ScanComponent> componentList = new VersionedList<ScanComponent>();
        QuantTableOptions losslessOptions = (QuantTableOptions) TypeHelper.coerce((Object) options, QuantTableOptions.class);
        VersionedList<ScanHeader> scans;
        FrameHeader header;
        switch ((options.getPasses() == 4 && options.getPalette() != null) ? 1 : options.getPasses()) {
            case 0: {
                header = new FrameHeader((byte) -61, createGrayComponents());
                scans = createSingleScan();
                break;
            }
            case 1: {
                if (losslessOptions != null && losslessOptions.getTables() != null) {
                    header = new FrameHeader((byte) -61, losslessOptions.getTables());
                } else {
                    header = new FrameHeader((byte) -61, createRgbComponents());
                }
                scans = createRgbScan();
                break;
            }
            case 2:
            case 3: {
                header = new FrameHeader((byte) -61, createRgbaComponents());
                scans = createRgbaScan();
                break;
            }
            case 4: {
                header = new FrameHeader((byte) -61, createIndexedComponents());
                scans = createThreeChannelScan();
                break;
            }
            default: {
                throw new ArgumentOutOfRangeException("ColorType");
            }
        }
        this.initContext(options, header, scans);
    }

    /**
     * Builds a fresh context from the options, frame header and scans, then the per-scan writers
     * and encoders. It then derives precision, frame size, maximum sampling factors, limit and
     * depth.
     */
    final void initContext(JpegOptions2 options, FrameHeader palette, VersionedList<ScanHeader> frames) {
        this.context = new ImageContext();
        // Options already of type QuantTableOptions are used as they are; any other options are
        // wrapped in a new QuantTableOptions.
        this.getContext().setSourceInfo(TypeHelper.coerce(options, QuantTableOptions.class) != null ? ((QuantTableOptions) TypeHelper.coerce(options, QuantTableOptions.class)) : new QuantTableOptions(options));
        this.getContext().setPalette(palette);
        this.getContext().setFrames(frames);
        if (this.getContext().getFrames().size() > 1) {
            throw new NotSupportedException("Only one scan is supported at the moment.");
        }
        // createTiles must run before the loop below, which binds each encoder to the bit writer
        // at its scan index.
        this.resetContext();
        this.createTiles(this.getContext().getFrames().size());
        for (int i = 0; i < this.getContext().getFrames().size(); ++i) {
            final BitWriter bitWriter = this.bitWriters.getAt(i);
            this.encoders.addItem(new HuffmanEncoder(this.getContext(), bitWriter));
        }
        // Precision follows the source bit depth; width and height keep the low 16 bits of bounds.
        this.getContext().getPalette().setPrecision(this.getContext().getSourceInfo().getBitDepth());
        this.getContext().getPalette().setWidth(this.bounds.getWidth() & 0xFFFF);
        this.getContext().getPalette().setHeight(this.bounds.getHeight() & 0xFFFF);
        for (final ScanComponent componentSettings : this.getContext().getPalette().getComponents()) {
            // Each maximum is raised to the largest horizontal or vertical factor found among the
            // components.
            if (this.getContext().getPalette().getMaxHorizontalSampling() < (componentSettings.getSamplingHigh() & 0xFF)) {
                this.getContext().getPalette().setMaxHorizontalSampling(componentSettings.getSamplingHigh() & 0xFF);
            }
            if (this.getContext().getPalette().getMaxVerticalSampling() < (componentSettings.getSamplingLow() & 0xFF)) {
                this.getContext().getPalette().setMaxVerticalSampling(componentSettings.getSamplingLow() & 0xFF);
            }
        }
        if (this.getContext().getPalette().getComponents().length > 1) {
            // With several components, limit and depth go through BitMath.roundUp by the maximum
            // factors; a single component uses width and height directly.
            this.getContext().setLimit(BitMath.roundUp(this.getContext().getPalette().getWidth() & 0xFFFF, this.getContext().getPalette().getMaxHorizontalSampling()));
            this.getContext().setDepth(BitMath.roundUp(this.getContext().getPalette().getHeight() & 0xFFFF, this.getContext().getPalette().getMaxVerticalSampling()));
        } else {
            this.getContext().setLimit(this.getContext().getPalette().getWidth() & 0xFFFF);
            this.getContext().setDepth(this.getContext().getPalette().getHeight() & 0xFFFF);
        }
    }

    @Override
    protected void onDispose() {
        // Disposes each scan's marker writer and temp stream unless already disposed, then drops
        // the sample rows. It then clears and nulls every list and the context, so later calls
        // find null state.
        for (int i = 0; i < this.getContext().getFrames().size(); ++i) {
            final JpegMarkerWriter jpegMarkerWriter = this.markerWriters.getAt(i);
            if (jpegMarkerWriter != null && !jpegMarkerWriter.isDisposed()) {
                jpegMarkerWriter.dispose();
            }
            final OffsetStream stream = this.tempStreams.getAt(i);
            if (stream != null && !stream.isDisposed()) {
                stream.dispose();
            }
        }
        for (int count = BaseArray.wrapJagged(this.samples, 1, true).getDimLength(0), j = 0; j < count; ++j) {
            this.samples[j] = null;
        }
        this.bitWriters.clear();
        this.markerWriters.clear();
        this.tempStreams.clear();
        this.encoders.clear();
        this.bitWriters = null;
        this.markerWriters = null;
        this.tempStreams = null;
        this.encoders = null;
        this.samples = null;
        this.context = null;
        super.onDispose();
    }

    private static VersionedList<ScanHeader> createSingleScan() {
        final ScanHeader s = new ScanHeader();
        s.componentIds = new int[]{0};
        // predictSamples reads spectralStart as the predictor selection, and every scan built here
        // uses 7, the average of the left and upper samples.
        s.spectralStart = 7;
        s.spectralEnd = 0;
        final VersionedList<ScanHeader> list = new VersionedList<ScanHeader>();
        list.addItem(s);
        return list;
    }

    private static VersionedList<ScanHeader> createRgbScan() {
        final ScanHeader s = new ScanHeader();
        s.componentIds = new int[]{0, 1, 2};
        s.spectralStart = 7;
        s.spectralEnd = 0;
        final VersionedList<ScanHeader> list = new VersionedList<ScanHeader>();
        list.addItem(s);
        return list;
    }

    private static VersionedList<ScanHeader> createThreeChannelScan() {
        final ScanHeader s = new ScanHeader();
        s.componentIds = new int[]{0, 1, 2};
        s.spectralStart = 7;
        s.spectralEnd = 0;
        final VersionedList<ScanHeader> list = new VersionedList<ScanHeader>();
        list.addItem(s);
        return list;
    }

    private static VersionedList<ScanHeader> createRgbaScan() {
        final ScanHeader s = new ScanHeader();
        // Four component ids, one for each component from createRgbaComponents.
        s.componentIds = new int[]{0, 1, 2, 3};
        s.spectralStart = 7;
        s.spectralEnd = 0;
        final VersionedList<ScanHeader> list = new VersionedList<ScanHeader>();
        list.addItem(s);
        return list;
    }

    private static ScanComponent[] createGrayComponents() {
        return new ScanComponent[]{new ScanComponent((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0)};
    }

    private static ScanComponent[] createRgbComponents() {
        return new ScanComponent[]{new ScanComponent((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0), new ScanComponent((byte) 2, (byte) 1, (byte) 1, (byte) 0, (byte) 1, (byte) 0), new ScanComponent((byte) 3, (byte) 1, (byte) 1, (byte) 0, (byte) 2, (byte) 0)};
    }

    /**
     * Returns the same three components as createRgbComponents, with ids 1 to 3.
     */
    private static ScanComponent[] createIndexedComponents() {
        return new ScanComponent[]{new ScanComponent((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0), new ScanComponent((byte) 2, (byte) 1, (byte) 1, (byte) 0, (byte) 1, (byte) 0), new ScanComponent((byte) 3, (byte) 1, (byte) 1, (byte) 0, (byte) 2, (byte) 0)};
    }

    private static ScanComponent[] createRgbaComponents() {
        return new ScanComponent[]{new ScanComponent((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0), new ScanComponent((byte) 2, (byte) 1, (byte) 1, (byte) 0, (byte) 1, (byte) 0), new ScanComponent((byte) 3, (byte) 1, (byte) 1, (byte) 0, (byte) 2, (byte) 0), new ScanComponent((byte) 4, (byte) 1, (byte) 1, (byte) 0, (byte) 3, (byte) 0)};
    }

    /**
     * Turns each scan component's plane into prediction differences, subsampled by stepH = maxH /
     * samplingHigh and stepV = maxV / samplingLow. The result for component c goes to
     * predicted[c]. It is row-major with (limit / stepH) * (depth / stepV) entries.
     */
    private short[][] predictSamples() {
        final ScanHeader scan = this.getContext().getFrames().getAt(this.getContext().index);
        final int limit = this.getContext().getLimit();
        final int depth = this.getContext().getDepth();
        final short[][] predicted = new short[scan.componentIds.length][];
        for (int i = 0; i < scan.componentIds.length; ++i) {
            final int component = scan.componentIds[i];
            final ScanComponent componentSettings = this.getContext().getPalette().getComponents()[component];
            final int stepH = this.getContext().getPalette().getMaxHorizontalSampling() / (componentSettings.getSamplingHigh() & 0xFF);
            final int stepV = this.getContext().getPalette().getMaxVerticalSampling() / (componentSettings.getSamplingLow() & 0xFF);
            final short[] differences = new short[limit / stepH * (depth / stepV)];
            final short[] source = this.samples[component];
            predicted[component] = differences;
            int outRow = 0;
            for (int j = 0; j < depth; j += stepV, ++outRow) {
                int outRowStart = outRow * (limit / stepH);
                final int rowStart = j * limit;
                // prevRowStart is negative only on the first row, where only the left neighbour is
                // used, so it is never read there.
                final int prevRowStart = rowStart - stepV * limit;
                int outColumn = 0;
                for (int k = 0; k < limit; k += stepH, ++outColumn) {
                    final short sample = source[rowStart + k];
                    // With precision 8 the offset is 1 << 7 = 128, so a first sample of 200 is
                    // stored as 72; the subtraction of 1 binds before the shift.
                    if (k == 0 && j == 0) {
                        // The first sample is predicted from half of the full range
                        differences[0] = (short)(sample - (short)(1 << (this.getContext().getPalette().getPrecision() & 0xFF) - 1));
                    }
                    else {
                        // The first row uses the left neighbour, the first column the upper one
                        final int predictor = (k > 0 && j == 0) ? 1 : ((k == 0 && j > 0) ? 2 : (scan.spectralStart & 0xFF));
                        // For left 100 and above 110, case 7 predicts 105, so a sample of 108
                        // stores 3.
                        short prediction = 0;
                        switch (predictor) {
                            case 1: {
                                prediction = source[rowStart + (k - stepH)];
                                break;
                            }
                            case 2: {
                                prediction = source[prevRowStart + k];
                                break;
                            }
                            case 3: {
                                prediction = source[prevRowStart + (k - stepH)];
                                break;
                            }
                            case 4: {
                                // Left + above - upper-left, e.g. 100 + 110 - 104 = 106; the sums
                                // are done in int and then cast to short.
                                prediction = (short)(source[rowStart + (k - stepH)] + source[prevRowStart + k] - source[prevRowStart + (k - stepH)]);
                                break;
                            }
                            case 5: {
                                // Cases 5 and 6 add half a difference to the left or the upper
                                // sample; integer division truncates toward zero.
                                prediction = (short)(source[rowStart + (k - stepH)] + (source[prevRowStart + k] - source[prevRowStart + (k - stepH)]) / 2);
                                break;
                            }
                            case 6: {
                                prediction = (short)(source[prevRowStart + k] + (source[rowStart + (k - stepH)] - source[prevRowStart + (k - stepH)]) / 2);
                                break;
                            }
                            case 7: {
                                prediction = (short)((source[rowStart + (k - stepH)] + source[prevRowStart + k]) / 2);
                                break;
                            }
                            default: {
                                throw new NotSupportedException("predictor");
                            }
                        }
                        // The difference is cast to short, so results outside the short range
                        // wrap.
                        differences[outRowStart + outColumn] = (short)(sample - prediction);
                    }
                }
            }
        }
        return predicted;
    }

    /**
     * Rewinds each scan's temp stream and appends its whole content to the context's output
     * writer, in scan order.
     */
    private void flushStreams() {
        final JpegMarkerWriter output = this.getContext().getStreamInfo().getOutput();
        for (int i = 0; i < this.getContext().getFrames().size(); ++i) {
            final Stream2 baseStream = this.markerWriters.getAt(i).getBaseStream();
            baseStream.setPosition(0L);
            StreamCopier.copy(baseStream, output);
        }
    }

    /**
     * Collects one block of differences for the tile at column tilePosH and row tilePosV. For each
     * scan component in order, it takes blockHeight rows of scanStart samples from that
     * component's plane, which is limit / (maxH / samplingHigh) wide. The array is sized by the
     * frame count, so configureBands must run first. With all factors 1, each tile holds one
     * sample per component, taken at tilePosV * planeWidth + tilePosH.
     */
    private short[] gatherTile(final int tilePosH, final int tilePosV, final short[][] basebandRows) {
        final short[] tile = new short[this.getContext().getFrameCount()];
        final ScanHeader scan = this.getContext().getFrames().getAt(this.getContext().index);
        final int limit = this.getContext().getLimit();
        int position = 0;
        for (int i = 0; i < scan.componentIds.length; ++i) {
            final int component = scan.componentIds[i];
            final ScanComponent componentSettings = this.getContext().getPalette().getComponents()[component];
            final int columnOffset = tilePosH * componentSettings.getScanStart();
            final int planeWidth = limit / (this.getContext().getPalette().getMaxHorizontalSampling() / (componentSettings.getSamplingHigh() & 0xFF));
            for (int offset = tilePosV * componentSettings.getBlockHeight() * planeWidth + columnOffset, j = 0; j < componentSettings.getBlockHeight(); ++j, offset += planeWidth) {
                for (int k = 0; k < componentSettings.getScanStart(); ++k) {
                    tile[position++] = basebandRows[component][offset + k];
                }
            }
        }
        return tile;
    }

    /**
     * Passes each component's plane and every tile origin (k, j), stepped by the maximum factors
     * across limit by depth, to the filter chosen by the component id.
     */
    private void writeTileData(final PixelFilterTable pixelFilterTable) {
        final ScanHeader scan = this.getContext().getFrames().getAt(this.getContext().index);
        for (int i = 0; i < scan.componentIds.length; ++i) {
            final int component = scan.componentIds[i];
            final ScanComponent componentSettings = this.getContext().getPalette().getComponents()[component];
            final short[] plane = this.samples[component];
            final PixelFilter pixelFilter = pixelFilterTable.getPixelFilter(componentSettings.getComponentId() & 0xFF);
            for (int j = 0; j < this.getContext().getDepth(); j += this.getContext().getPalette().getMaxVerticalSampling()) {
                for (int k = 0; k < this.getContext().getLimit(); k += this.getContext().getPalette().getMaxHorizontalSampling()) {
                    pixelFilter.filterPixel(plane, k, j);
                }
            }
        }
    }

    /**
     * Sets the block layout that gatherTile, encode and the Huffman encoder read. A single
     * component gets 1 x 1 blocks, a level equal to its vertical factor, one value entry and a
     * frame count of 1. Several components get scanStart equal to the horizontal factor,
     * blockHeight equal to the vertical factor and level equal to the tile row count.
     */
    private void configureBands(final short[][] baseband) {
        final ScanHeader scan = this.getContext().getFrames().getAt(this.getContext().index);
        if (scan.componentIds.length == 1) {
            this.getContext().getPalette().setScanCount(this.getContext().getPalette().getWidth() & 0xFFFF);
            this.getContext().setLevel(this.getContext().getPalette().getComponents()[scan.componentIds[0]].getSamplingLow() & 0xFF);
            this.getContext().getPalette().getComponents()[scan.componentIds[0]].setScanStart(1);
            this.getContext().getPalette().getComponents()[scan.componentIds[0]].setBlockHeight(1);
            scan.setValues(new int[1]);
            scan.getValues()[0] = scan.componentIds[0];
            this.getContext().setFrameCount(1);
        } else {
            this.getContext().getPalette().setScanCount(BitMath.ceilDiv(this.getContext().getPalette().getWidth() & 0xFFFF, this.getContext().getPalette().getMaxHorizontalSampling()));
            this.getContext().setLevel(BitMath.ceilDiv(this.getContext().getPalette().getHeight() & 0xFFFF, this.getContext().getPalette().getMaxVerticalSampling()));
            this.getContext().setFrameCount(0);
            for (int i = 0; i < scan.componentIds.length; ++i) {
                final ScanComponent componentSettings = this.getContext().getPalette().getComponents()[scan.componentIds[i]];
                componentSettings.setScanStart(componentSettings.getSamplingHigh() & 0xFF);
                componentSettings.setBlockHeight(componentSettings.getSamplingLow() & 0xFF);
                componentSettings.setBlockWidth(componentSettings.getBlockHeight() * componentSettings.getScanStart());
                // Each component appends its id blockWidth times in scan order, growing the frame
                // count. Three components with factor 1 give a frame count of 3 and values 0, 1,
                // 2.
                for (int remaining = componentSettings.getBlockWidth(); remaining-- > 0; ) {
                    final int frameCount = this.getContext().getFrameCount();
                    this.getContext().setFrameCount(frameCount + 1);
                    scan.getValues()[frameCount] = scan.componentIds[i];
                }
            }
        }
    }

    /**
     * Statistics pass: clears earlier counts, then feeds the encoder exactly the tiles or samples
     * encode will code, in the same order, and returns getResult's tables.
     */
    private HuffmanTable[] collectSamples(final short[][] bb) {
        final HuffmanEncoder huffmanEncoder = this.encoders.getAt(this.getContext().index);
        huffmanEncoder.clear();
        final ScanHeader scan = this.getContext().getFrames().getAt(this.getContext().index);
        boolean interleaved = this.getContext().getFrame().componentIds.length > 1;
        if (interleaved) {
            final int rows = BitMath.ceilDiv(this.getContext().getPalette().getHeight() & 0xFFFF, this.getContext().getPalette().getMaxVerticalSampling());
            final int columns = BitMath.ceilDiv(this.getContext().getPalette().getWidth() & 0xFFFF, this.getContext().getPalette().getMaxHorizontalSampling());
            for (int i = 0; i < rows; ++i) {
                for (int j = 0; j < columns; ++j) {
                    final short[] data = this.gatherTile(j, i, bb);
                    huffmanEncoder.collectBlock(data);
                }
            }
        } else {
            final short[] plane = bb[0];
            for (int k = 0; k < plane.length; ++k) {
                huffmanEncoder.collectSample(plane[k]);
            }
        }
        return huffmanEncoder.getResult();
    }

    /**
     * Allocates one plane per frame component, not per scan component, each limit * depth long;
     * three components with limit 4 and depth 2 get three arrays of 8.
     */
    private void allocateSamples() {
        final int length = this.getContext().getPalette().getComponents().length;
        this.samples = new short[length][];
        final int size = this.getContext().getLimit() * this.getContext().getDepth();
        for (int i = 0; i < length; ++i) {
            this.samples[i] = new short[size];
        }
    }

    private void resetContext() {
        // Keys 0 to 3 are present but null until encode stores the built tables by their ids.
        this.getContext().setByteCache(new Dictionary2<Byte, HuffmanTable>());
        this.getContext().getByteCache().set_Item((byte) 0, null);
        this.getContext().getByteCache().set_Item((byte) 1, null);
        this.getContext().getByteCache().set_Item((byte) 2, null);
        this.getContext().getByteCache().set_Item((byte) 3, null);
    }

    /**
     * For each scan, creates a TempStorage stream, a marker writer on its base stream and a bit
     * writer on that marker writer, each added at the same index of its list. flushStreams later
     * reads the marker writer's base stream back.
     */
    private void createTiles(final int numScans) {
        for (int i = 0; i < numScans; ++i) {
            final OffsetStream tempStream = TempStorage.allocate(0L);
            this.tempStreams.addItem(tempStream);
            final JpegMarkerWriter jpegMarkerWriter = new JpegMarkerWriter(tempStream.getBaseStream());
            this.markerWriters.addItem(jpegMarkerWriter);
            final BitWriter bitWriter = new BitWriter(jpegMarkerWriter);
            this.bitWriters.addItem(bitWriter);
        }
    }

}
