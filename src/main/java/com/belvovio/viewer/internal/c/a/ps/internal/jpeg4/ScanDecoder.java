/*
 * Writes a lossless-predicted, Huffman-coded scan into a `MarkerWriter` (the frame marker byte is
 * 0xC3). A constructor builds a `FrameCursor` from the options or from a given header and scan
 * list, sizes one short buffer per component to the padded image, and wraps the caller's writer as
 * the final output. `decode` reads samples from those buffers and can filter them first. It then
 * stores prediction residuals, runs a frequency-counting pass to build Huffman tables, and encodes
 * the same residuals in the same order into a per-scan swap stream. Finally it copies every scan
 * stream to the output. Only one scan is accepted, and the codec mode decides whether tables, data
 * or both are written.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.jpeg4;

import com.belvovio.viewer.internal.drawing7.DisposableResource;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.options.JpegEncodeOptions;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.StreamUtil2;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.SwapStreamManager;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.BitWriter2;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.ScanHeader;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.MarkerWriter;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.HuffmanTable;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.FrameComponent;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.FrameCursor;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.FrameHeader;
import com.belvovio.viewer.internal.c.a.ps.internal.dictionary.ImageFormatInfo;
import com.belvovio.viewer.internal.c.a.ps.internal.typecast.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.tiffdirectory.TiffTagSet;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.jpeg.IntMath;
import com.belvovio.viewer.internal.c.a.ps.internal.arrays.ArrayAllocator;
import com.belvovio.viewer.internal.c.a.ps.internal.arrays.ArrayFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.huffman2.HuffmanEncoder2;
import com.belvovio.viewer.internal.jpeg7.PixelFilter;
import com.belvovio.viewer.internal.jpeg7.ComponentFilterFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.buffer.ShortSource;
import com.belvovio.viewer.internal.buffer.BufferBase;
import com.belvovio.viewer.internal.c.a.ps.internal.buffer.ShortPixelBuffer;
import com.belvovio.viewer.internal.memory.allocation.MemoryScope;
import com.belvovio.viewer.internal.c.a.ps.platform.collections.generic.EntryIterable;
import com.belvovio.viewer.internal.c.a.ps.platform.streams.ImageSource;

public class ScanDecoder extends DisposableResource {
    /**
     * Private copy of the constructor's rectangle; its width and height set the frame size in
     * `setupScanState`.
     */
    private final Rectangle2 imageInfo = new Rectangle2();
    private final MemoryScope bufferFactory;
    /**
     * One sample plane per frame component, each holding level*stride shorts (the padded width
     * times the padded height); `decode` reads its input from here.
     */
    private ShortSource[] rowBuffers;
    /**
     * The same objects as `rowBuffers`, kept under their `BufferBase` type so
     * `releaseManagedResources` can dispose them.
     */
    private BufferBase[] rowWriters;
    private FrameCursor scanState;
    /**
     * One encoder per scan, sharing its index with `scans`, `dataStreams` and `streams`.
     */
    private EntryIterable<HuffmanEncoder2> huffmanDecoders = new EntryIterable<HuffmanEncoder2>();
    private EntryIterable<MarkerWriter> dataStreams = new EntryIterable<MarkerWriter>();
    private EntryIterable<StreamContainer2> streams = new EntryIterable<StreamContainer2>();
    private EntryIterable<BitWriter2> scans = new EntryIterable<BitWriter2>();

    /**
     * The color-type setup must run before `allocateRowBuffers`, which reads the component count,
     * level and stride from `scanState`.
     */
    public ScanDecoder(Rectangle2 rect, JpegEncodeOptions options, MarkerWriter writer, MemoryScope scope) {
        rect.copyTo(this.imageInfo);
        this.bufferFactory = scope;
        this.setupFromColorType(options);
        this.allocateRowBuffers();
        // This writer only receives data when `flushOutput` copies the per-scan streams into it.
        this.scanState.setOutput(new BitWriter2(writer));
    }

    /**
     * Same as the color-type constructor, but the caller supplies the frame header and scan list
     * instead of having them derived from `options`.
     */
    public ScanDecoder(Rectangle2 rect, JpegEncodeOptions options, FrameHeader header, EntryIterable<ScanHeader> scanHeaders, MarkerWriter writer, MemoryScope scope) {
        rect.copyTo(this.imageInfo);
        this.bufferFactory = scope;
        this.setupScanState(options, header, scanHeaders);
        this.allocateRowBuffers();
        this.scanState.setOutput(new BitWriter2(writer));
    }

    public FrameCursor getScanState() {
        return this.scanState;
    }

    public ShortSource[] getRowBuffers() {
        return this.rowBuffers;
    }

    public final Rectangle2 getImageInfo() {
        return this.imageInfo;
    }

    public void decode() {
        FrameCursor state = this.scanState;
        // Scan index 0 is forced, since `setupScanState` rejects more than one scan.
        this.scanState.index = 0;
        ScanHeader stateScanHeader = (ScanHeader) this.scanState.getTileList().get_Item(state.index);
        boolean multiScan = stateScanHeader.componentIds.length > 1;
        // Only scans with more than one component are passed through the component filters before
        // prediction.
        if (multiScan) this.fillRows(new ComponentFilterFactory(state));
        ShortPixelBuffer[] predictorData = this.reconstructPredictors();
        try {
            ShortSource[] tiles = new ShortSource[predictorData.length];
            for (int i = 0; i < tiles.length; ++i) {
                tiles[i] = predictorData[i].getBuffer();
            }
            // Must run before `collectRows`, because it sets the frame count and per-component
            // block counts that `gatherBlockSamples` reads.
            this.prepareScanComponents();
            // First pass: the residuals are only counted here, and the tables built from those
            // counts are returned.
            HuffmanTable[] huffmanData = this.collectRows(tiles);
            for (HuffmanTable t : huffmanData) {
                // Each built table replaces the null placeholder that `initHuffmanTables` stored
                // under its key.
                this.scanState.getFrameCache().put(t.getTableInfo(), t);
            }
            BitWriter2 scanWriter = this.scans.get_Item(this.scanState.index);
            // Mode 0 writes tables and data, mode 2 writes tables only, and mode 1 writes data
            // only.
            if (this.scanState.getCodec().getMode() == 0 || this.scanState.getCodec().getMode() == 2) {
                for (HuffmanTable info : huffmanData) {
                    HuffmanTable.writeTables(scanWriter.getOutput(), new HuffmanTable[] { info });
                }
            }
            if (this.scanState.getCodec().getMode() == 0 || this.scanState.getCodec().getMode() == 1) {
                HuffmanEncoder2 encoder = this.huffmanDecoders.get_Item(this.scanState.index);
                encoder.loadCodeTables();
                ScanHeader.writeScanHeader(this.dataStreams.get_Item(this.scanState.index), state.getHeader(), stateScanHeader);
                if (multiScan) {
                    // `restartInterval` holds the image height and `tileWidth` the largest
                    // vertical sampling, so this counts MCU rows; for example, height 100 with
                    // sampling 2 gives 50. The next line does the same for columns: `tileHeight`
                    // holds the width and the header width holds the largest horizontal sampling,
                    // so width 33 with sampling 2 gives 17.
                    int mcuRows = IntMath.divideRoundUp(state.getHeader().getRestartInterval() & 0xFFFF, state.getHeader().getTileWidth());
                    int mcuCols = IntMath.divideRoundUp(state.getHeader().getTileHeight() & 0xFFFF, state.getHeader().getWidth());
                    int dataLen = 0;
                    ArrayAllocator<Short> allocator = ArrayFactory.create(Short.TYPE, 1);
                    for (int row = 0; row < mcuRows; ++row) {
                        for (int col = 0; col < mcuCols; ++col) {
                            // The one-element array acts as an out parameter through which
                            // `gatherBlockSamples` reports the block length.
                            int[] tempRef_dataLen = new int[] { dataLen };
                            // The MCUs are visited row by row in the same order as in
                            // `collectRows`, so the encoded symbols match the counted ones.
                            short[] data = this.gatherBlockSamples(col, row, tiles, allocator, tempRef_dataLen);
                            dataLen = tempRef_dataLen[0];
                            encoder.encodeRange(data, dataLen);
                        }
                    }
                } else {
                    // A single-component scan encodes every residual of its one plane in buffer
                    // order.
                    ShortSource sampleBuffer = tiles[0];
                    int length = sampleBuffer.getLength();
                    for (int i = 0; i < length; ++i) {
                        encoder.encodeAc(sampleBuffer.getSample(i));
                    }
                }
                encoder.flush();
            }
        } finally {
            // The residual buffers are disposed even when encoding throws, so the scope does not
            // keep them.
            ShortPixelBuffer[] buffers = predictorData;
            int count = buffers.length;
            for (int index = 0; index < count; ++index) {
                ShortPixelBuffer buf = buffers[index];
                buf.dispose();
            }
        }
        // Runs only after encoding completes; the encoded data sits in the swap streams until this
        // copy.
        this.flushOutput();
    }

    public void setupFromColorType(JpegEncodeOptions options) {
        FrameComponent[] components;
        TiffTagSet tagSet = TypeHelper.getTag(options, TiffTagSet.class);
        // Color type 4 with JFIF data uses the three-component layout of color type 1.
        int colorType = (options.getColorType() == 4 && options.getJfif() != null) ? 1 : options.getColorType();
        EntryIterable<ScanHeader> scanHeaders;
        switch (colorType) {
            case 0: {
                components = ScanDecoder.createGrayComponents();
                scanHeaders = ScanDecoder.createSingleComponentScan();
                break;
            }
            case 2:
            case 3: {
                components = ScanDecoder.createCmykComponents();
                scanHeaders = ScanDecoder.createCmykScan();
                break;
            }
            case 1: {
                // When the options carry a `TiffTagSet` with entries, those entries replace the
                // default three RGB components.
                if (tagSet == null || tagSet.getEntries() == null) {
                    components = ScanDecoder.createRgbComponents();
                } else {
                    components = tagSet.getEntries();
                }
                scanHeaders = ScanDecoder.createRgbScan();
                break;
            }
            case 4: {
                components = ScanDecoder.createYccComponents();
                scanHeaders = ScanDecoder.createYccScan();
                break;
            }
            default: {
                // Any color type other than 0 to 4 (after the JFIF remapping) is rejected.
                throw new ArgumentOutOfRangeException("ColorType");
            }
        }
        // 0xC3: lossless (SOF3) frame
        final FrameHeader header = new FrameHeader((byte) -61, components);
        this.setupScanState(options, header, scanHeaders);
    }

    public void setupScanState(JpegEncodeOptions options, FrameHeader header, EntryIterable<ScanHeader> scanHeaders) {
        this.scanState = new FrameCursor();
        // An explicit `TiffTagSet` tag in the options takes priority; otherwise one is built from
        // the options.
        this.scanState.setCodec((TypeHelper.getTag(options, TiffTagSet.class) != null) ? TypeHelper.getTag(options, TiffTagSet.class) : new TiffTagSet(options));
        this.scanState.setHeader(header);
        this.scanState.setTileList(scanHeaders);
        final int scanCount = this.scanState.getTileList().size();
        // Rejected before any stream or encoder is allocated.
        if (scanCount > 1) {
            throw new NotSupportedException("Only one scan is supported at the moment.");
        }
        this.initHuffmanTables();
        // Streams are allocated before the encoders, because each encoder is bound to the scan
        // writer at the same index.
        this.allocateScans(scanCount);
        for (int i = 0; i < scanCount; ++i) {
            BitWriter2 scanWriter = this.scans.get_Item(i);
            this.huffmanDecoders.addItem(new HuffmanEncoder2(this.scanState, scanWriter));
        }
        FrameHeader frame = this.scanState.getHeader();
        frame.setPrecision(this.scanState.getCodec().getBitsPerChannel());
        // The header fields are reused: `tileHeight` stores the image width and `restartInterval`
        // the image height, each masked to 16 bits.
        frame.setTileHeight(this.imageInfo.getWidth() & 0xFFFF);
        frame.setRestartInterval(this.imageInfo.getHeight() & 0xFFFF);
        // The loop raises the header's width to at least the largest horizontal sampling and its
        // `tileWidth` to at least the largest vertical sampling among the components.
        for (FrameComponent component : frame.getComponents()) {
            if (frame.getWidth() < (component.getHorizontalSampling() & 0xFF)) {
                frame.setWidth(component.getHorizontalSampling() & 0xFF);
            }
            if (frame.getTileWidth() < (component.getVerticalSampling() & 0xFF)) {
                frame.setTileWidth(component.getVerticalSampling() & 0xFF);
            }
        }
        if (frame.getComponents().length > 1) {
            // With several components, the padded dimensions are rounded up to whole MCUs. For
            // example, width 33 with a largest horizontal sampling of 2 gives level 34.
            this.scanState.setLevel(IntMath.alignUp(frame.getTileHeight() & 0xFFFF, frame.getWidth()));
            this.scanState.setStride(IntMath.alignUp(frame.getRestartInterval() & 0xFFFF, frame.getTileWidth()));
        } else {
            // A single component uses the exact image width and height.
            this.scanState.setLevel(frame.getTileHeight() & 0xFFFF);
            this.scanState.setStride(frame.getRestartInterval() & 0xFFFF);
        }
    }

    @Override
    protected void releaseManagedResources() {
        // Each per-scan writer is disposed before its underlying swap stream, and already disposed
        // ones are skipped.
        int count = this.scanState.getTileList().size();
        for (int i = 0; i < count; ++i) {
            MarkerWriter dataStream = this.dataStreams.get_Item(i);
            boolean dataStreamOk = dataStream != null && !dataStream.getDisposed();
            if (dataStreamOk) {
                dataStream.dispose();
            }
            StreamContainer2 scan = this.streams.get_Item(i);
            boolean scanOk = scan != null && !scan.getDisposed();
            if (scanOk) {
                scan.dispose();
            }
        }
        for (int i = 0, length = this.rowBuffers.length; i < length; ++i) {
            this.rowBuffers[i] = null;
            this.rowWriters[i].dispose();
            this.rowWriters[i] = null;
        }
        // After clearing, every field is set to null, so the decoder cannot be used again.
        this.scans.clear();
        this.dataStreams.clear();
        this.streams.clear();
        this.huffmanDecoders.clear();
        this.scans = null;
        this.streams = null;
        this.dataStreams = null;
        this.rowBuffers = null;
        this.rowWriters = null;
        this.scanState = null;
        this.huffmanDecoders = null;
        super.releaseManagedResources();
    }

    /**
     * `spectralStart` is read by `reconstructPredictors` as the predictor number, so all four scan
     * factories choose predictor 7. They differ only in their component ids; the RGB and YCC scans
     * are identical.
     */
    private static EntryIterable<ScanHeader> createSingleComponentScan() {
        ScanHeader scan = new ScanHeader();
        scan.componentIds = new int[] { 0 };
        scan.spectralStart = 7;
        scan.spectralEnd = 0;
        EntryIterable<ScanHeader> header = new EntryIterable<ScanHeader>();
        header.addItem(scan);
        return header;
    }

    private static EntryIterable<ScanHeader> createRgbScan() {
        ScanHeader scan = new ScanHeader();
        scan.componentIds = new int[] { 0, 1, 2 };
        scan.spectralStart = 7;
        scan.spectralEnd = 0;
        EntryIterable<ScanHeader> header = new EntryIterable<ScanHeader>();
        header.addItem(scan);
        return header;
    }

    private static EntryIterable<ScanHeader> createYccScan() {
        ScanHeader scan = new ScanHeader();
        scan.componentIds = new int[] { 0, 1, 2 };
        scan.spectralStart = 7;
        scan.spectralEnd = 0;
        EntryIterable<ScanHeader> header = new EntryIterable<ScanHeader>();
        header.addItem(scan);
        return header;
    }

    private static EntryIterable<ScanHeader> createCmykScan() {
        ScanHeader scan = new ScanHeader();
        scan.componentIds = new int[] { 0, 1, 2, 3 };
        scan.spectralStart = 7;
        scan.spectralEnd = 0;
        EntryIterable<ScanHeader> header = new EntryIterable<ScanHeader>();
        header.addItem(scan);
        return header;
    }

    /**
     * The component factories differ only in how many components they create, each given a
     * distinct first argument counting up from 1.
     */
    private static FrameComponent[] createGrayComponents() {
        return new FrameComponent[] { new FrameComponent((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0) };
    }

    private static FrameComponent[] createRgbComponents() {
        return new FrameComponent[] { new FrameComponent((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0), new FrameComponent((byte) 2, (byte) 1, (byte) 1, (byte) 0, (byte) 1, (byte) 0), new FrameComponent((byte) 3, (byte) 1, (byte) 1, (byte) 0, (byte) 2, (byte) 0) };
    }

    private static FrameComponent[] createYccComponents() {
        return new FrameComponent[] { new FrameComponent((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0), new FrameComponent((byte) 2, (byte) 1, (byte) 1, (byte) 0, (byte) 1, (byte) 0), new FrameComponent((byte) 3, (byte) 1, (byte) 1, (byte) 0, (byte) 2, (byte) 0) };
    }

    private static FrameComponent[] createCmykComponents() {
        return new FrameComponent[] { new FrameComponent((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0), new FrameComponent((byte) 2, (byte) 1, (byte) 1, (byte) 0, (byte) 1, (byte) 0), new FrameComponent((byte) 3, (byte) 1, (byte) 1, (byte) 0, (byte) 2, (byte) 0), new FrameComponent((byte) 4, (byte) 1, (byte) 1, (byte) 0, (byte) 3, (byte) 0) };
    }

    // Stores for every subsampled position the difference between the sample and its predicted value.
    private ShortPixelBuffer[] reconstructPredictors() {
        FrameCursor state = this.scanState;
        ScanHeader stateScanHeader = (ScanHeader) this.scanState.getTileList().get_Item(state.index);
        int loops = 0, subsample = 0;
        // The loops walk the padded plane, `level` columns by `stride` rows, in steps of the
        // component's subsampling factors.
        int lineWidth = state.getLevel();
        int lineCount = state.getStride();
        ShortPixelBuffer[] scanData = new ShortPixelBuffer[stateScanHeader.componentIds.length];
        for (int i = 0; i < stateScanHeader.componentIds.length; ++i) {
            int componentId = stateScanHeader.componentIds[i];
            FrameHeader frame = state.getHeader();
            FrameComponent component = frame.getComponents()[componentId];
            // The factor is the largest sampling divided by this component's sampling. With a
            // largest horizontal sampling of 2 and a component sampling of 1, hsub is 2, so every
            // second column is kept.
            int hsub = frame.getWidth() / (component.getHorizontalSampling() & 0xFF);
            int vsub = frame.getTileWidth() / (component.getVerticalSampling() & 0xFF);
            // The residual plane is stored at the component id's slot, so the scan's ids must be
            // valid indexes below the number of ids in the scan.
            scanData[componentId] = this.bufferFactory.allocateFilledShorts((long) (lineWidth / hsub) * (lineCount / vsub));
            ShortSource sampleBuffer = scanData[componentId];
            ShortSource rowBuffer = this.rowBuffers[componentId];
            loops = 0;
            for (int row = 0; row < lineCount; row += vsub, ++loops) {
                // `subsample` is the first output index of the current subsampled row, and
                // `previous` is the start of the sampled row above it.
                subsample = loops * (lineWidth / hsub);
                int rowStart = row * lineWidth;
                int previous = rowStart - vsub * lineWidth;
                int sample = 0;
                for (int j = 0; j < lineWidth; j += hsub, ++sample) {
                    int index = rowStart + j;
                    short data = rowBuffer.getSample(index);
                    if (j == 0 && row == 0) {
                        // The first sample is predicted from half of the full sample range.
                        sampleBuffer.setSample(0, (short) (data - (short) (1 << (frame.getPrecision() & 0xFF) - 1)));
                    } else {
                        byte predictor;
                        // The first row can only use the left neighbour (predictor 1) and the
                        // first column only the upper one (predictor 2); every other position uses
                        // the scan's own predictor.
                        if (j > 0 && row == 0) {
                            predictor = 1;
                        } else if (j == 0 && row > 0) {
                            predictor = 2;
                        } else {
                            predictor = stateScanHeader.spectralStart;
                        }
                        short prediction;
                        switch (predictor) {
                            case 1: {
                                prediction = rowBuffer.getSample(index - hsub);
                                break;
                            }
                            case 2: {
                                prediction = rowBuffer.getSample(previous + j);
                                break;
                            }
                            case 3: {
                                prediction = rowBuffer.getSample(previous + j - hsub);
                                break;
                            }
                            case 4: {
                                // For example, with left 10, above 12 and upper-left 9, predictor
                                // 4 gives 13, while predictor 7 on the same values gives (10+12)/2
                                // = 11.
                                prediction = (short) (rowBuffer.getSample(index - hsub) + rowBuffer.getSample(previous + j) - rowBuffer.getSample(previous + j - hsub));
                                break;
                            }
                            case 5: {
                                prediction = (short) (rowBuffer.getSample(index - hsub) + (rowBuffer.getSample(previous + j) - rowBuffer.getSample(previous + j - hsub)) / 2);
                                break;
                            }
                            case 6: {
                                short delta = rowBuffer.getSample(index - hsub);
                                prediction = (short) (rowBuffer.getSample(previous + j) + (delta - rowBuffer.getSample(previous + j - hsub)) / 2);
                                break;
                            }
                            case 7: {
                                prediction = (short) ((rowBuffer.getSample(index - hsub) + rowBuffer.getSample(previous + j)) / 2);
                                break;
                            }
                            default: {
                                throw new NotSupportedException("predictor");
                            }
                        }
                        // The residual is cast to short, so a difference outside the short range
                        // wraps around.
                        sampleBuffer.setSample(subsample + sample, (short) (data - prediction));
                    }
                }
            }
        }
        return scanData;
    }

    /**
     * Appends each scan stream, in scan order, after whatever the output writer already holds.
     */
    private void flushOutput() {
        MarkerWriter output = this.scanState.getOutput().getOutput();
        int scanCount = this.scanState.getTileList().size();
        for (int i = 0; i < scanCount; ++i) {
            MarkerWriter writer = this.dataStreams.get_Item(i);
            ImageSource source = writer.getStream();
            // Each stream is rewound to position 0 first, because writing left its position at the
            // end of the data.
            source.setPosition(0L);
            StreamUtil2.copyStream(source, output);
        }
    }

    private short[] gatherBlockSamples(final int i, final int j, ShortSource[] data, ArrayAllocator<Short> allocator, final int[] tempRef_dataLen) {
        // The block length is the frame count set by `prepareScanComponents`, which equals the
        // total number of samples copied below, so `block` is filled exactly.
        tempRef_dataLen[0] = this.scanState.getFrameCount();
        int dataLen = tempRef_dataLen[0];
        short[] block = (short[]) allocator.create(dataLen);
        int index = 0;
        ScanHeader stateScanHeader = (ScanHeader) this.scanState.getTileList().get_Item(this.scanState.index);
        int lineWidth = this.scanState.getLevel();
        FrameComponent[] components = this.scanState.getHeader().getComponents();
        int frameWidth = this.scanState.getHeader().getWidth();
        for (int k = 0; k < stateScanHeader.componentIds.length; ++k) {
            int componentId = stateScanHeader.componentIds[k];
            FrameComponent component = components[componentId];
            int linelen = component.getQuantizer();
            int hoffset = i * linelen;
            int lines = component.getBlockCols();
            // This is the width of the component's residual plane. For example, level 34, largest
            // sampling 2 and component sampling 1 give 17, so MCU (i, j) with one line of one
            // sample reads index j*17 + i.
            int planeWidth = lineWidth / (frameWidth / (component.getHorizontalSampling() & 0xFF));
            int voffset = j * lines * planeWidth;
            int first = voffset + hoffset;
            for (int line = 0; line < lines; ++line) {
                for (int l = 0; l < linelen; ++l) {
                    block[index++] = data[componentId].getSample(first + l);
                }
                first += planeWidth;
            }
        }
        return block;
    }

    /**
     * Applies each component's filter once per MCU origin, stepping by the largest vertical and
     * horizontal sampling, and changes the row buffers in place before prediction.
     */
    private void fillRows(ComponentFilterFactory filterFactory) {
        FrameCursor state = this.scanState;
        ScanHeader stateScanHeader = (ScanHeader) this.scanState.getTileList().get_Item(state.index);
        for (int idIndex = 0; idIndex < stateScanHeader.componentIds.length; ++idIndex) {
            int componentId = stateScanHeader.componentIds[idIndex];
            FrameComponent component = state.getHeader().getComponents()[componentId];
            ShortSource rowBuffer = this.rowBuffers[componentId];
            PixelFilter filter = filterFactory.getFilter(component.getComponentIndex() & 0xFF);
            int lineCount = state.getStride();
            int lineWidth = state.getLevel();
            int vsub = state.getHeader().getTileWidth();
            int hsub = state.getHeader().getWidth();
            for (int row = 0; row < lineCount; row += vsub) {
                for (int j = 0; j < lineWidth; j += hsub) {
                    filter.filterBlock(rowBuffer, j, row);
                }
            }
        }
    }

    private void prepareScanComponents() {
        FrameCursor state = this.scanState;
        ScanHeader stateScanHeader = (ScanHeader) this.scanState.getTileList().get_Item(state.index);
        // A single component scan gets sampling and predictor set to 1, one table selector equal
        // to its component id, and a block length of 1.
        if (stateScanHeader.componentIds.length == 1) {
            state.getHeader().setHeight(state.getHeader().getTileHeight() & 0xFFFF);
            state.setQuality(state.getHeader().getComponents()[stateScanHeader.componentIds[0]].getVerticalSampling() & 0xFF);
            state.getHeader().getComponents()[stateScanHeader.componentIds[0]].setVerticalSampling(1);
            state.getHeader().getComponents()[stateScanHeader.componentIds[0]].setPredictor(1);
            stateScanHeader.setTableSelectors(new int[1]);
            stateScanHeader.getTableSelectors()[0] = stateScanHeader.componentIds[0];
            state.setFrameCount(1);
        } else {
            // Writes into the scan header's existing selector array, which must have one slot per
            // block of the MCU.
            int[] tableSelectors = stateScanHeader.getTableSelectors();
            // The header height becomes the MCU column count and the quality the MCU row count,
            // matching the loop bounds in `decode`.
            state.getHeader().setHeight(IntMath.divideRoundUp(state.getHeader().getTileHeight() & 0xFFFF, state.getHeader().getWidth()));
            state.setQuality(IntMath.divideRoundUp(state.getHeader().getRestartInterval() & 0xFFFF, state.getHeader().getTileWidth()));
            state.setFrameCount(0);
            for (int j = 0; j < stateScanHeader.componentIds.length; ++j) {
                FrameComponent component = state.getHeader().getComponents()[stateScanHeader.componentIds[j]];
                component.setVerticalSampling(component.getHorizontalSampling() & 0xFF);
                component.setPredictor(component.getVerticalSampling() & 0xFF);
                // Each component adds `blockCols` * `quantizer` blocks. For example, three
                // components with both values 1 give a frame count of 3 and selectors {0, 1, 2}.
                component.setBlockRows(component.getBlockCols() * component.getQuantizer());
                int rows = component.getBlockRows();
                while (rows-- > 0) {
                    int frameCount = state.getFrameCount();
                    state.setFrameCount(frameCount + 1);
                    tableSelectors[frameCount] = stateScanHeader.componentIds[j];
                }
            }
        }
    }

    /**
     * Counting pass: the residuals are fed in exactly the order the encoding pass in `decode`
     * later uses, so the built tables cover every symbol that will be written.
     */
    private HuffmanTable[] collectRows(ShortSource[] data) {
        HuffmanEncoder2 encoder = this.huffmanDecoders.get_Item(this.scanState.index);
        encoder.countFrequencies();
        ScanHeader scan = this.scanState.getCurrentTile();
        boolean multiScan = scan.componentIds.length > 1;
        if (multiScan) {
            int k = 0;
            int mcuRows = IntMath.divideRoundUp(this.scanState.getHeader().getRestartInterval() & 0xFFFF, this.scanState.getHeader().getTileWidth());
            int mcuCols = IntMath.divideRoundUp(this.scanState.getHeader().getTileHeight() & 0xFFFF, this.scanState.getHeader().getWidth());
            ArrayAllocator<Short> allocator = ArrayFactory.create(Short.TYPE, 1);
            for (int i = 0; i < mcuRows; ++i) {
                for (int j = 0; j < mcuCols; ++j) {
                    int[] tempRef_k = new int[] { k };
                    short[] samples = this.gatherBlockSamples(j, i, data, allocator, tempRef_k);
                    k = tempRef_k[0];
                    encoder.encodeBlocks(samples);
                }
            }
        } else {
            ShortSource sampleBuffer = data[0];
            for (int i = 0, length = sampleBuffer.getLength(); i < length; ++i) {
                encoder.encodeDc(sampleBuffer.getSample(i));
            }
        }
        return encoder.buildCodeTables();
    }

    /**
     * Presets keys 0 to 3 with null. `decode` later puts each built table under its own table
     * info.
     */
    private void initHuffmanTables() {
        this.scanState.setFrameCache(new ImageFormatInfo<HuffmanTable>());
        ImageFormatInfo<HuffmanTable> frameCache = this.scanState.getFrameCache();
        frameCache.put((byte) 0, null);
        frameCache.put((byte) 1, null);
        frameCache.put((byte) 2, null);
        frameCache.put((byte) 3, null);
    }

    /**
     * Each scan gets a swap stream, a `MarkerWriter` on its inner stream and a `BitWriter2` on
     * that writer, all added at the same list index.
     */
    private void allocateScans(int scanCount) {
        for (int i = 0; i < scanCount; ++i) {
            StreamContainer2 stream = SwapStreamManager.createStream(0L);
            streams.addItem(stream);
            MarkerWriter ms = new MarkerWriter(stream.getInnerStream());
            dataStreams.addItem(ms);
            BitWriter2 scanWriter = new BitWriter2(ms);
            scans.addItem(scanWriter);
        }
    }

    private void allocateRowBuffers() {
        int componentCount = this.scanState.getHeader().getComponents().length;
        this.rowBuffers = new ShortSource[componentCount];
        this.rowWriters = new BufferBase[componentCount];
        // The buffers use the padded size. For example, level 34 and stride 100 give 3400 shorts
        // per component.
        int factor = this.scanState.getLevel() * this.scanState.getStride();
        for (int i = 0; i < componentCount; ++i) {
            ShortPixelBuffer sample = this.bufferFactory.allocateFilledShorts((long) factor);
            this.rowBuffers[i] = sample;
            this.rowWriters[i] = sample;
        }
    }

}
