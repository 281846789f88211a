/*
 * Decodes JPEG entropy-coded data for a band of MCU rows into per-component sample buffers, for
 * sequential and progressive frames of 8 or 12 bit precision. decodeEntropyData walks the marker
 * stream: it loads tables, reads the first frame header through prepareFrame and each scan header
 * through prepareScan, then hands each scan to decodeBlocks. decodeBlocks picks one of four loops
 * by scan component count and the progressive flag. The loops pull blocks from the
 * HuffmanDecoderBase sink; sequential loops write band rows straight through the BlockWriter,
 * while progressive loops keep coefficients between scans in per-component stores deduplicated by
 * lookupBlock. Finished rows are reported to the registered MemoryLimitedTileConverter listeners,
 * and decodeRegion runs a full pass under the reader's lock after clearing the per-pass caches.
 */
package com.belvovio.viewer.internal.jpeg.scan;

import com.belvovio.viewer.internal.common.api.toolkit.system.NotSupportedException2;
import com.belvovio.viewer.internal.common.api.toolkit.imaging.collections.BitMap;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.common.api.toolkit.imaging.arrays.Constants;
import com.belvovio.viewer.internal.imaging.engine.core.impl.converters.MemoryLimitedTileConverter;
import com.belvovio.viewer.internal.c.a.t.b.block.BlockPacker;
import com.belvovio.viewer.internal.c.a.t.b.block.CodecState;
import com.belvovio.viewer.internal.c.a.t.b.block.CodecTables;
import com.belvovio.viewer.internal.c.a.t.b.block.DecoderBase;
import com.belvovio.viewer.internal.common.api.toolkit.imaging.idct.BlockWriter;
import com.belvovio.viewer.internal.core.lib.documents.impl.scan.ProgressiveAcDecoder;
import com.belvovio.viewer.internal.core.lib.documents.impl.scan.ScanDecoder;
import com.belvovio.viewer.internal.c.a.t.b.huffman.HuffmanDecoderBase;
import com.belvovio.viewer.internal.c.a.t.b.tilelayout.StripLayoutIndex;
import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.c.a.t.b.errors.XmpBadParameterException;
import com.belvovio.viewer.internal.c.a.t.b.errors.XmpException;
import com.belvovio.viewer.internal.jpeg.markers.BitMath;
import com.belvovio.viewer.internal.jpeg10.ArrayAllocator;
import com.belvovio.viewer.internal.jpeg10.DecoderContext;
import com.belvovio.viewer.internal.jpeg10.FrameHeader;
import com.belvovio.viewer.internal.jpeg10.HuffmanTable;
import com.belvovio.viewer.internal.jpeg10.QuantTable;
import com.belvovio.viewer.internal.jpeg10.RestartInterval;
import com.belvovio.viewer.internal.jpeg10.ScanComponent;
import com.belvovio.viewer.internal.jpeg10.ScanHeader;
import com.belvovio.viewer.internal.jpeg10.SegmentReader;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.render.jpeg.ShortArrayKeys;

public class JpegScanDecoder extends DecoderBase {
    /**
     * Shared static tables built once in the static initializer; tableA supplies the byte table
     * used for 8-bit precision and tableB the short table used for 12-bit precision, and every use
     * in this class goes through duplicate().
     */
    private static CodecState tableA;
    private static CodecState tableB;
    /**
     * Deduplication caches filled by lookupBlock and keyed by the wrapped block; sampleCache holds
     * blocks that BlockPacker could pack to their first column, and altSampleCache holds the
     * zero-trimmed forms of the rest. decodeRegion clears both at the start of every pass.
     */
    private final Dictionary2<ShortArrayKeys.ShortArrayKey, short[]> sampleCache = new Dictionary2<>();
    private final Dictionary2<ShortArrayKeys.ShortArrayKey, short[]> altSampleCache = new Dictionary2<>();
    /**
     * Set once a scan header has been read and its entropy data not yet consumed; decodeBlocks
     * throws unless it is set.
     */
    private boolean hasPendingScan = false;
    /**
     * Per frame component index (10 slots), the stored coefficient blocks of block rows inside the
     * current band, addressed [row - firstRow][column]; blockStates holds one bit per block
     * telling whether the stored array is the packed first-column form.
     */
    private short[][][][] blockCoefficients;
    private BitMap[][] blockStates;
    /**
     * Same layout as blockCoefficients, but for block rows outside the band, which progressive
     * scans still refine and must carry between scans; rows above the band keep their index and
     * rows below are shifted to start at the band's first row.
     */
    private short[][][][] previousCoefficients;
    private BitMap[][] previousStates;
    /**
     * Entropy decoder chosen in prepareFrame; every decode loop fills its block buffers through
     * its decodeBlocks, whose -1 return ends the multi-component loops early.
     */
    private HuffmanDecoderBase blockSink;
    /**
     * BlockWriter created anew in every prepareFrame call; all sample output goes through its
     * writeBlock, with a row offset, a column offset and scaleFactor as stride.
     */
    private BlockWriter idctEngine;
    /**
     * Listeners told about finished rows and releases; every access is synchronized on the list
     * itself, so registration can run while a decode thread notifies.
     */
    private VersionedList<MemoryLimitedTileConverter> listeners = new VersionedList<>();
    /**
     * Output sample buffers indexed by frame component index; they must be set before decoding,
     * since the loops write into componentData[index] without allocating it.
     */
    private byte[][] componentData;
    /**
     * Row stride for writeBlock: the frame width rounded by BitMath.roundUp against the MCU width
     * 8 * maxHorizontalSampling, computed only on the first frame.
     */
    private int scaleFactor;
    /**
     * Set once the first frame header has been processed; later frame headers are then skipped,
     * and prepareFrame returns before recomputing sampling and layout.
     */
    private boolean initialized = false;

    static {
        // Built once when the class loads; every instance reads these same duplicates.
        tableA = CodecTables.createByteTable().duplicate();
        tableB = CodecTables.createShortTable().duplicate();
    }

    public final byte[][] getComponentData() {
        return this.componentData;
    }

    public final void setComponentData(byte[][] value) {
        this.componentData = value;
    }

    public final HuffmanDecoderBase getBlockSink() {
        return this.blockSink;
    }

    public final void setBlockSink(HuffmanDecoderBase value) {
        this.blockSink = value;
    }

    /**
     * Returns the shared static instance itself, so code that changes it must work on a duplicate,
     * as every use in this class does.
     */
    public static CodecState getDctTableA() {
        return tableA;
    }

    public static CodecState getDctTableB() {
        return tableB;
    }

    /**
     * A listener that is already registered is not added again, so it gets one callback per event.
     */
    public final void addListener(MemoryLimitedTileConverter listener) {
        synchronized (this.listeners) {
            if (!this.listeners.containsItem(listener)) {
                this.listeners.addItem(listener);
            }

        }
    }

    /**
     * Removing a listener that is not registered leaves the list unchanged.
     */
    public final void removeListener(MemoryLimitedTileConverter listener) {
        synchronized (this.listeners) {
            if (this.listeners.containsItem(listener)) {
                this.listeners.removeItem(listener);
            }

        }
    }

    /**
     * Reads markers until the end marker, loading tables and headers and decoding each scan as
     * soon as it is met. segStart and segEnd bound the MCU rows that are written, and endBlockIdx
     * names the last MCU row of the region. With appendable false the method returns at the top of
     * the loop once a scan is pending, leaving that scan undecoded.
     */
    public final void decodeEntropyData(SegmentReader reader, IntRectangle region, int segStart, int segEnd, int endBlockIdx, boolean appendable) {
        // The pending flag is cleared only when the reader's runtime type is exactly
        // SegmentReader; for a subclass, a scan left pending by an earlier non-appendable call is
        // still pending here.
        if (ObjectUtils.getTypeOf(reader) == TypeHelper.getTypeInfo(SegmentReader.class)) {
            this.hasPendingScan = false;
        }

        // Tables attached to the color map are preloaded into the caches that the table markers
        // fill, keyed by id & 255 and flags & 255, so a later table segment with the same key
        // replaces them.
        if (this.state.getColorMap() != null) {
            if (this.state.getColorMap().getHuffmanTables() != null) {
                for (HuffmanTable table : this.state.getColorMap().getHuffmanTables()) {
                    this.state.getFrameCache().set_Item(table.id & 255, table);
                }
            }

            if (this.state.getColorMap().getQuantTables() != null) {
                for (QuantTable table : this.state.getColorMap().getQuantTables()) {
                    this.state.getEntryCache().set_Item(table.flags & 255, table.snapshot());
                }
            }
        }

        boolean done = false;

        while (!done) {
            // A scan read on the previous iteration is decoded before the next marker is read,
            // because its entropy data follows the scan header in the stream.
            if (this.hasPendingScan) {
                if (!appendable) {
                    return;
                }

                // spectralEnd is the row cursor that writeRows8 and writeRows12 pass as the output
                // row offset, so it is reset to 0 before a scan writes rows again from the top of
                // each buffer.
                for (ScanComponent component : this.state.getPalette().getComponents()) {
                    component.setSpectralEnd(0);
                }

                this.decodeBlocks(segStart, segEnd, endBlockIdx, region.copy());
                this.hasPendingScan = false;
                continue;
            }

            // Markers come back as signed bytes, which is why the case values are negative.
            byte marker = this.state.getReader().readMarker();
            // Dispatch on the JPEG marker code; unknown segments are skipped by their length.
            switch (marker) {
                // Both of these frame markers are read with -64 as the header type and clear the
                // dirty flag.
                case -64:
                case -63:
                    if (!this.initialized) {
                        this.state.setPalette(FrameHeader.readFrameHeader(this.state.getReader(), (byte) -64));
                        this.state.setDirty(false);
                    } else {
                        // Later frames reuse the first header, so this segment is skipped by its length.
                        int[] lengthHolder = new int[]{0};
                        // The two-byte length counts itself, so only length - 2 bytes remain; a
                        // length of 17 skips 15 bytes.
                        this.state.getReader().readUnsignedShort(lengthHolder);
                        this.state.getReader().skip(lengthHolder[0] - 2);
                    }

                    // prepareFrame runs for every frame marker, skipped ones included, so the
                    // sink, coefficient stores and BlockWriter are rebuilt each time while
                    // sampling and layout stay those of the first frame.
                    this.prepareFrame(this.state);
                    break;
                // This frame marker sets the dirty flag, which feeds the inverted flag set at
                // every later scan header.
                case -62:
                    if (!this.initialized) {
                        this.state.setPalette(FrameHeader.readFrameHeader(this.state.getReader(), (byte) -62));
                        this.state.setDirty(true);
                    } else {
                        // Later frames reuse the first header, so this segment is skipped by its length.
                        int[] lengthHolder = new int[]{0};
                        this.state.getReader().readUnsignedShort(lengthHolder);
                        this.state.getReader().skip(lengthHolder[0] - 2);
                    }

                    this.prepareFrame(this.state);
                    break;
                case -60:
                    // Tables from this segment overwrite any cached or preloaded entry with the
                    // same id & 255.
                    for (HuffmanTable table : HuffmanTable.readTables(this.state.getReader())) {
                        this.state.getFrameCache().set_Item(table.id & 255, table);
                    }
                    break;
                // Markers without a payload; nothing beyond the marker itself is read.
                case -48:
                case -47:
                case -46:
                case -45:
                case -44:
                case -43:
                case -42:
                case -41:
                case -40:
                case 1:
                    break;
                case -38:
                    // The scan header is read against the frame palette, so a frame header must
                    // precede it.
                    this.state.setDecodeState(ScanHeader.readScanHeader(this.state.getReader(), this.state.getPalette()));
                    // Inverted is set when the scan lists fewer components than the frame, as in a
                    // single-component scan of a multi-component frame, or when the dirty flag is
                    // set.
                    this.getContext().setInverted(this.getContext().getDecodeState().componentIds.length < this.getContext().getPalette().getComponents().length || this.getContext().isDirty());
                    // prepareScan must run before the pending flag is raised, since the next
                    // iteration decodes using the block list and MCU counts it stores.
                    this.prepareScan();
                    this.hasPendingScan = true;
                    break;
                case -37:
                    for (QuantTable table : QuantTable.readTables(this.state.getReader())) {
                        this.state.getEntryCache().set_Item(table.flags & 255, table.snapshot());
                    }
                    break;
                case -36: {
                    // This segment is read only for its length and skipped.
                    int[] lengthHolder = new int[]{0};
                    this.getContext().getReader().readUnsignedShort(lengthHolder);
                    int segmentLength = lengthHolder[0];
                    this.getContext().getReader().skip(segmentLength - 2);
                    break;
                }
                case -35: {
                    RestartInterval interval = RestartInterval.read(this.state.getReader());
                    // The interval is kept as an unsigned 16-bit value through & 0xFFFF, so a raw
                    // -1 becomes 65535.
                    this.state.setOffset(interval.getInterval() & '\uffff');
                    break;
                }
                case -39:
                    // End of the stream: the loop stops, and listeners are told to release up to
                    // segEnd.
                    done = true;
                    this.notifyRestart(segEnd);
                    break;
                default: {
                    // Any other marker is taken to carry a length field and is skipped by it.
                    int[] lengthHolder = new int[]{0};
                    this.getContext().getReader().readUnsignedShort(lengthHolder);
                    int segmentLength = lengthHolder[0];
                    this.getContext().getReader().skip(segmentLength - 2);
                    break;
                }
            }
        }
    }

    /**
     * Binds the frame context, picks the block sink by the progressive flag, and resets the
     * coefficient stores and the writer. Only on the first frame does it also validate sampling
     * factors, derive per-component block counts and sample sizes, and assign layout entries.
     */
    public final void prepareFrame(DecoderContext frame) {
        this.setContext(frame);
        if (this.getContext().getPalette().isProgressive()) {
            this.setBlockSink(new ScanDecoder(this.getContext()));
        } else {
            this.setBlockSink(new ProgressiveAcDecoder(this.getContext()));
        }

        // Ten slots indexed by frame component index; fresh arrays drop any coefficients kept for
        // an earlier frame.
        this.blockCoefficients = new short[10][][][];
        this.blockStates = new BitMap[10][];
        this.previousCoefficients = new short[10][][][];
        this.previousStates = new BitMap[10][];
        this.idctEngine = new BlockWriter(this.getContext());
        if (this.initialized) {
            return;
        }

        this.state.applySettings(getDctTableA().duplicate());

        for (ScanComponent component : this.getContext().getPalette().getComponents()) {
            int horizontalSampling = component.getSamplingHigh() & 255;
            int verticalSampling = component.getSamplingLow() & 255;
            // Sampling factors outside 1..4 abort loading with XmpException before they are used
            // as divisors and moduli below.
            if (horizontalSampling < 1 || horizontalSampling > 4 || verticalSampling < 1 || verticalSampling > 4) {
                throw new XmpException(Constants.EMPTY, new XmpBadParameterException("Corrupted Jpeg sampling factor definition. Cannot load image."));
            }

            // The maxima set the MCU size, 8 * max samples on each axis, which every block count
            // below divides by.
            this.getContext().getPalette().setMaxHorizontalSampling(MathHelper.max(component.getSamplingHigh() & 255, this.getContext().getPalette().getMaxHorizontalSampling()));
            this.getContext().getPalette().setMaxVerticalSampling(MathHelper.max(component.getSamplingLow() & 255, this.getContext().getPalette().getMaxVerticalSampling()));
        }

        // Computed only once, so a later frame with a different width keeps the first frame's
        // stride.
        this.scaleFactor = BitMath.roundUp(this.getContext().getPalette().getWidth() & '\uffff', 8 * this.getContext().getPalette().getMaxHorizontalSampling());

        for (ScanComponent component : this.state.getPalette().getComponents()) {
            // marker receives the component's block columns, ceil(width * H / (8 * maxH)); width
            // 100, H 1 and maxH 2 give ceil(100 / 16) = 7. quantIndex receives the block rows the
            // same way from height and V.
            component.marker = BitMath.ceilDiv((this.getContext().getPalette().getWidth() & '\uffff') * (component.getSamplingHigh() & 255), this.getContext().getPalette().getMaxHorizontalSampling() * 8);
            component.setQuantIndex(BitMath.ceilDiv((this.getContext().getPalette().getHeight() & '\uffff') * (component.getSamplingLow() & 255), this.getContext().getPalette().getMaxVerticalSampling() * 8));
            // horizontalSamples is the number of block columns in the last MCU column, marker % H,
            // with 0 meaning a full MCU: 7 columns with H 2 leave 1, and 8 columns leave 2.
            // verticalSamples does the same for rows.
            int horizontalSamples = component.marker % (component.getSamplingHigh() & 255);
            if (horizontalSamples == 0) {
                horizontalSamples = component.getSamplingHigh() & 255;
            }

            component.setHorizontalSamples(horizontalSamples);
            int verticalSamples = component.getQuantIndex() % (component.getSamplingLow() & 255);
            if (verticalSamples == 0) {
                verticalSamples = component.getSamplingLow() & 255;
            }

            component.setVerticalSamples(verticalSamples);
            // scanEnd and restartInterval receive the component's width and height in samples,
            // ceil(width * H / maxH) and ceil(height * V / maxV), without the division by 8.
            component.setScanEnd(BitMath.ceilDiv((this.getContext().getPalette().getWidth() & '\uffff') * (component.getSamplingHigh() & 255), this.state.getPalette().getMaxHorizontalSampling()));
            component.setRestartInterval(BitMath.ceilDiv((this.getContext().getPalette().getHeight() & '\uffff') * (component.getSamplingLow() & 255), this.state.getPalette().getMaxVerticalSampling()));
        }

        // The layout index is built from all components and both maxima, and each component stores
        // its own entry through setHuffmanTable.
        StripLayoutIndex layoutIndex = new StripLayoutIndex(this.getContext().getPalette().getComponents(), this.getContext().getPalette().getMaxHorizontalSampling(), this.state.getPalette().getMaxVerticalSampling());

        for (ScanComponent component : this.getContext().getPalette().getComponents()) {
            component.setHuffmanTable(layoutIndex.getEntry(component));
        }

        // Set last, so a failed sampling check leaves the decoder uninitialized and the next frame
        // header is read again.
        this.initialized = true;
    }

    /**
     * Stores the scan's MCU layout: the MCU count per row in the state height, and in values and
     * lastCount the component index of each block of one MCU. The block sink loads its tables only
     * after that layout is in place.
     */
    public final void prepareScan() {
        // A single-component scan has one block per MCU, so its MCU count per row is the
        // component's own block column count.
        if (this.getContext().getDecodeState().componentIds.length == 1) {
            int componentIndex = this.findComponentIndex(this.getContext().getDecodeState().componentIds[0]);
            ScanComponent component = this.getContext().getPalette().getComponents()[componentIndex];
            component.setScanStart(1);
            component.setBlockHeight(1);
            component.setBlockWidth(1);
            this.state.setHeight(component.marker);
            this.getContext().getDecodeState().setValues(new int[]{componentIndex});
            this.getContext().getDecodeState().setLastCount(1);
        } else {
            // Interleaved scans use the frame's MCU columns, ceil(width / (8 * maxH)); width 100
            // and maxH 2 give 7.
            this.state.setHeight(BitMath.ceilDiv(this.state.getPalette().getWidth() & '\uffff', this.state.getPalette().getMaxHorizontalSampling() * 8));
            this.state.getDecodeState().setLastCount(0);

            for (int i = 0; i < this.getContext().getDecodeState().componentIds.length; ++i) {
                int componentIndex = this.findComponentIndex(this.getContext().getDecodeState().componentIds[i]);
                ScanComponent component = this.getContext().getPalette().getComponents()[componentIndex];
                // blockWidth holds the H * V blocks per MCU, scanStart the H block columns and
                // blockHeight the V block rows; with one component at 2x2 and two at 1x1, values
                // becomes 0,0,0,0,1,2 and lastCount 6.
                component.setBlockWidth((component.getSamplingHigh() & 255) * (component.getSamplingLow() & 255));
                component.setScanStart(component.getSamplingHigh() & 255);
                component.setBlockHeight(component.getSamplingLow() & 255);

                // Every block of the component takes one slot in the MCU block list.
                int remaining = component.getBlockWidth();
                while (remaining-- > 0) {
                    int slot = this.getContext().getDecodeState().getLastCount();
                    // A block list longer than the values array aborts loading instead of writing
                    // past its end.
                    if (slot < 0 || slot >= this.getContext().getDecodeState().getValues().length) {
                        throw new XmpException(Constants.EMPTY, new XmpBadParameterException("Corrupted Jpeg scan block count. Cannot load image."));
                    }

                    this.getContext().getDecodeState().setLastCount(slot + 1);
                    this.getContext().getDecodeState().getValues()[slot] = componentIndex;
                }
            }
        }

        this.getBlockSink().loadTables();
    }

    /**
     * Sets stride to the frame's MCU rows, ceil(height / (8 * maxV)). Width becomes the block-row
     * step per MCU row: 1 for interleaved scans, where blockHeight already spans V rows, and V for
     * single-component scans, where blockHeight is 1. Either way startRow = mcuRow * width *
     * blockHeight advances V block rows per MCU row.
     */
    public final void updateBlockCount() {
        this.getContext().setStride(BitMath.ceilDiv(this.getContext().getPalette().getHeight() & '\uffff', this.getContext().getPalette().getMaxVerticalSampling() * 8));
        if (this.state.getDecodeState().componentIds.length > 1) {
            this.state.setWidth(1);
        } else {
            int componentIndex = this.state.getDecodeState().getValues()[0];
            ScanComponent component = this.state.getPalette().getComponents()[componentIndex];
            this.state.setWidth(component.getSamplingLow() & 255);
        }

    }

    /**
     * Runs one whole pass for a region. It locks on the reader's value object so that passes
     * sharing it do not interleave, drops cached blocks and coefficient stores, resets the reader,
     * and decodes with appendable set so that every scan is consumed.
     */
    public final void decodeRegion(int segStart, int segEnd, int endBlockIdx, IntRectangle region) {
        Object lock = this.getContext().getReader().getValue();
        synchronized (lock) {
            this.sampleCache.clear();
            this.altSampleCache.clear();

            // Only the coefficient arrays are nulled; the progressive loops test those for null
            // and then reallocate coefficients and states together.
            for (int i = 0; i < 10; ++i) {
                this.blockCoefficients[i] = (short[][][]) null;
                this.previousCoefficients[i] = (short[][][]) null;
            }

            this.getContext().getReader().reset();
            this.decodeEntropyData(this.getContext().getReader(), region.copy(), segStart, segEnd, endBlockIdx, true);
        }
    }

    /**
     * Called by writeRows8 and writeRows12 once an MCU row has been written, with its row index
     * and pixel bounds; listeners run in list order while the list lock is held.
     */
    public final void notifyFrameDecoded(int row, IntRectangle bounds) {
        synchronized (this.listeners) {
            for (int i = 0; i < this.listeners.size(); ++i) {
                this.listeners.getAt(i).onRegionEvent(this, row, bounds.copy());
            }

        }
    }

    /**
     * Called only when the end marker is read, with segEnd as the row; each listener's
     * releaseRegion runs in list order under the list lock.
     */
    public final void notifyRestart(int row) {
        synchronized (this.listeners) {
            for (int i = 0; i < this.listeners.size(); ++i) {
                this.listeners.getAt(i).releaseRegion(this, row);
            }

        }
    }

    /**
     * Maps a component id from the scan header to its position in the frame's component list by
     * comparing against id & 255; the first match wins, and an unknown id throws.
     */
    private int findComponentIndex(int targetId) {
        int index = 0;
        boolean found = false;

        for (int i = 0; i < this.getContext().getPalette().getComponents().length; ++i) {
            if ((this.getContext().getPalette().getComponents()[i].getComponentId() & 255) == targetId) {
                index = i;
                found = true;
                break;
            }
        }

        if (!found) {
            throw new XmpException(Constants.EMPTY, new XmpBadParameterException("Corrupted Jpeg scan component id definition. Cannot load image."));
        } else {
            return index;
        }
    }

    // Returns a shared compact copy of the block; the flag is set when the copy is in packed form.
    private short[] lookupBlock(short[] target, boolean[] foundFlag) {
        // On a miss the block is offered to packFirstColumn: if it packs, the packed array goes
        // into sampleCache and the flag is true; otherwise the zero-trimmed array goes into
        // altSampleCache and the flag is false. A hit returns the stored array with the flag of
        // the cache that held it, so blocks with equal keys share one array and callers must not
        // write into it.
        ShortArrayKeys.ShortArrayKey key = ShortArrayKeys.wrap(target);
        if (!this.sampleCache.containsKey(key) && !this.altSampleCache.containsKey(key)) {
            short[][] packedHolder = new short[][]{(short[]) null};
            boolean notPacked = !BlockPacker.packFirstColumn(target, packedHolder);
            short[] packed = packedHolder[0];
            if (notPacked) {
                short[] trimmed = BlockPacker.trimZeros(target);
                this.altSampleCache.addItem(key, trimmed);
                foundFlag[0] = false;
                return trimmed;
            } else {
                this.sampleCache.addItem(key, packed);
                foundFlag[0] = true;
                return packed;
            }
        } else {
            short[] cached;
            if (this.sampleCache.containsKey(key)) {
                cached = this.sampleCache.get_Item(key);
                foundFlag[0] = true;
                return cached;
            } else {
                cached = this.altSampleCache.get_Item(key);
                foundFlag[0] = false;
                return cached;
            }
        }
    }

    /**
     * Consumes the pending scan: it refreshes the MCU stride and block-row step, then chooses the
     * loop by scan component count and the progressive flag; calling it with no pending scan
     * throws.
     */
    private void decodeBlocks(int segStart, int segEnd, int endBlockIdx, IntRectangle region) {
        if (!this.hasPendingScan) {
            throw new XmpException(Constants.EMPTY, new XmpBadParameterException("Cannot consume data. No data to consume."));
        } else {
            this.updateBlockCount();
            if (this.state.getDecodeState().componentIds.length == 1) {
                if (this.getContext().getPalette().isProgressive()) {
                    this.decodeProgressiveSingle(segStart, segEnd, endBlockIdx, region.copy());
                } else {
                    this.decodeSequentialSingle(segStart, segEnd, endBlockIdx, region.copy());
                }
            } else if (this.getContext().getPalette().isProgressive()) {
                this.decodeProgressiveMulti(segStart, segEnd, endBlockIdx, region.copy());
            } else {
                this.decodeSequentialMulti(segStart, segEnd, endBlockIdx, region.copy());
            }

        }
    }

    /**
     * Decodes an interleaved sequential scan MCU by MCU over the whole frame, because the entropy
     * data can only be read in order. Only blocks whose block row lies inside the band are written
     * to the output.
     */
    private void decodeSequentialMulti(int segStart, int segEnd, int endBlockIdx, IntRectangle region) {
        ScanComponent[] components = this.state.getPalette().getComponents();
        int[] componentIds = this.state.getDecodeState().componentIds;
        int count = componentIds.length;
        int[] indices = new int[count];
        int[] firstRows = new int[count];
        int[] lastRows = new int[count];
        int rowCount = segEnd - segStart + 1;
        int rowStep = this.state.getWidth();
        int mcuRows = this.state.getStride();
        int mcuColumns = this.state.getHeight();

        for (int i = 0; i < count; ++i) {
            int index = this.findComponentIndex(componentIds[i]);
            indices[i] = index;
            ScanComponent component = components[index];
            // Band limits in block rows for the component run from segStart * V to (segEnd + 1) *
            // V - 1; segStart 2, segEnd 3 and V 2 give rows 4 to 7.
            firstRows[i] = segStart * (component.getSamplingLow() & 255);
            lastRows[i] = (segEnd + 1) * (component.getSamplingLow() & 255) - 1;
        }

        // One 64-entry buffer per block slot of the MCU, lastCount in all.
        short[][] blocks = new short[this.state.getDecodeState().getLastCount()][];

        for (int i = 0; i < blocks.length; ++i) {
            blocks[i] = new short[64];
        }

        int precision = this.state.getPalette().getPrecision() & 255;
        int decodedCount = -1;

        for (int mcuRow = 0; mcuRow < mcuRows; ++mcuRow) {
            for (int mcuColumn = 0; mcuColumn < mcuColumns; ++mcuColumn) {
                // After the first MCU, the slots the sink reported as filled are replaced by
                // zeroed arrays, so each MCU starts from empty blocks.
                if (decodedCount > 0) {
                    for (int i = 0; i < decodedCount; ++i) {
                        blocks[i] = new short[64];
                    }
                }

                // The sink returns how many blocks it filled; -1 stops the scan with no further
                // output.
                decodedCount = this.blockSink.decodeBlocks(blocks);
                if (decodedCount == -1) {
                    return;
                }

                int blockIndex = 0;

                for (int i = 0; i < count; ++i) {
                    int index = indices[i];
                    ScanComponent component = components[index];
                    byte[] output = this.componentData[index];
                    int firstRow = firstRows[i];
                    int lastRow = lastRows[i];
                    int blockHeight = component.getBlockHeight();
                    int blockColumns = component.getScanStart();
                    // MCU row 3 with V 2 starts at block row 6, and startColumn is mcuColumn * H.
                    int startRow = mcuRow * rowStep * blockHeight;
                    int startColumn = mcuColumn * blockColumns;
                    int row = startRow;

                    for (int y = 0; y < blockHeight; ++y) {
                        int column = startColumn;
                        for (int x = 0; x < blockColumns; ++x) {
                            // Blocks outside the band still advance blockIndex, so the following
                            // components read their own slots of the MCU.
                            if (row >= firstRow && row <= lastRow) {
                                short[] block = blocks[blockIndex++];
                                // The frame precision picks the writer; any value other than 8 or
                                // 12 throws NotSupportedException2 when the first band block is
                                // reached.
                                if (precision == 8) {
                                    this.fillBlock8(block, row, column, firstRow, component, output);
                                } else {
                                    if (precision != 12) {
                                        throw new NotSupportedException2("Jpeg DCT supports only 8 or 12 bits per sample.");
                                    }

                                    this.fillBlock12(block, row, column, firstRow, component, output);
                                }
                                ++column;
                            } else {
                                ++blockIndex;
                            }
                        }

                        ++row;
                    }
                }
            }
        }

    }

    /**
     * Applies one interleaved progressive scan. For every MCU it rebuilds the blocks from stored
     * coefficients, lets the sink refine them, and stores the results back. Once all blocks of a
     * band MCU row are stored, it writes that row through writeRows8 or writeRows12.
     */
    private void decodeProgressiveMulti(int segStart, int segEnd, int endBlockIdx, IntRectangle region) {
        int count = this.getContext().getDecodeState().componentIds.length;
        int[] indices = new int[count];
        int[] firstRows = new int[count];
        int[] lastRows = new int[count];
        int[] beforeBases = new int[count];
        int[] beforeEnds = new int[count];
        int[] afterBases = new int[count];
        int[] finalRows = new int[count];
        int rowCount = segEnd - segStart + 1;
        long blocksPerRow = 0L;
        long[] rowProgress = new long[rowCount];

        for (int i = 0; i < count; ++i) {
            int index = this.findComponentIndex(this.getContext().getDecodeState().componentIds[i]);
            indices[i] = index;
            ScanComponent component = this.state.getPalette().getComponents()[index];
            short[][][] coefficients = this.blockCoefficients[index];
            BitMap[] states = this.blockStates[index];
            // The band store is allocated on the first scan after decodeRegion, with V * rowCount
            // rows and H * MCU-columns columns; later scans of the pass reuse it, which lets
            // successive scans accumulate coefficients.
            if (coefficients == null) {
                short[][][][] coefficientsHolder = new short[][][][]{coefficients};
                BitMap[][] statesHolder = new BitMap[][]{states};
                ArrayAllocator.allocate((component.getSamplingLow() & 255) * rowCount, (component.getSamplingHigh() & 255) * this.state.getHeight(), coefficientsHolder, statesHolder);
                this.blockCoefficients[index] = coefficientsHolder[0];
                this.blockStates[index] = statesHolder[0];
            }

            short[][][] previous = this.previousCoefficients[index];
            BitMap[] previousState = this.previousStates[index];
            // The out-of-band store covers V * (stride - rowCount) rows, the block rows of the MCU
            // rows outside the band.
            if (previous == null) {
                short[][][][] previousHolder = new short[][][][]{previous};
                BitMap[][] previousStateHolder = new BitMap[][]{previousState};
                ArrayAllocator.allocate((component.getSamplingLow() & 255) * (this.state.getStride() - rowCount), (component.getSamplingHigh() & 255) * this.state.getHeight(), previousHolder, previousStateHolder);
                this.previousCoefficients[index] = previousHolder[0];
                this.previousStates[index] = previousStateHolder[0];
            }

            // blocksPerRow sums V * H * MCU columns over the scan's components, the number of
            // blocks stored for one MCU row; one 2x2 and two 1x1 components over 7 MCU columns
            // give 28 + 7 + 7 = 42.
            blocksPerRow += (long) ((component.getSamplingLow() & 255) * (component.getSamplingHigh() & 255) * this.state.getHeight());
            int samplingLow = component.getSamplingLow() & 255;
            firstRows[i] = segStart * (component.getSamplingLow() & 255);
            lastRows[i] = segEnd * (component.getSamplingLow() & 255) + samplingLow - 1;
            // beforeEnds is the last block row above the band and afterBases the first row below
            // it; beforeBases stays 0. Rows above therefore keep their index in the out-of-band
            // store, and a row below maps to row - afterBase + firstRow: with firstRow 4 and
            // lastRow 7, row 9 goes to index 5.
            beforeEnds[i] = firstRows[i] > 0 ? firstRows[i] - 1 : firstRows[i];
            // When the band already ends at the last block row of endBlockIdx, afterBase stays at
            // lastRow.
            afterBases[i] = lastRows[i] < endBlockIdx * (component.getSamplingLow() & 255) + samplingLow - 1 ? lastRows[i] + 1 : lastRows[i];
            finalRows[i] = endBlockIdx * (component.getSamplingLow() & 255) + samplingLow - 1;
        }

        // The row writers take start rows by frame component, not by scan component.
        ScanComponent[] frameComponents = this.state.getPalette().getComponents();
        int[] rowStarts = new int[frameComponents.length];
        for (int c = 0; c < frameComponents.length; ++c) {
            rowStarts[c] = segStart * (frameComponents[c].getSamplingLow() & 255);
        }

        short[][] blocks = new short[this.state.getDecodeState().getLastCount()][];

        for (int i = 0; i < blocks.length; ++i) {
            blocks[i] = new short[64];
        }

        int precision = this.state.getPalette().getPrecision() & 255;
        int usedBlocks = -1;

        for (int mcuRow = 0; mcuRow < this.state.getStride(); ++mcuRow) {
            for (int mcuColumn = 0; mcuColumn < this.state.getHeight(); ++mcuColumn) {
                // Same refresh as in the sequential loop: the slots used by the previous MCU get
                // zeroed arrays before the stored values are copied in.
                if (usedBlocks > 0) {
                    for (int i = 0; i < usedBlocks; ++i) {
                        blocks[i] = new short[64];
                    }
                }

                // Restore the coefficients accumulated by earlier scans before refining them.
                int blockIndex = 0;

                for (int i = 0; i < indices.length; ++i) {
                    int index = indices[i];
                    ScanComponent component = this.state.getPalette().getComponents()[index];
                    short[][][] coefficients = this.blockCoefficients[index];
                    BitMap[] states = this.blockStates[index];
                    short[][][] previous = this.previousCoefficients[index];
                    BitMap[] previousState = this.previousStates[index];
                    int blockHeight = component.getBlockHeight();
                    int blockColumns = component.getScanStart();
                    int firstRow = firstRows[i];
                    int lastRow = lastRows[i];
                    int startRow = mcuRow * this.state.getWidth() * blockHeight;
                    int startColumn = mcuColumn * blockColumns;
                    int row = startRow;

                    for (int y = 0; y < blockHeight; ++y) {
                        int column = startColumn;
                        for (int x = 0; x < blockColumns; ++x) {
                            // Every slot is loaded, in band or not, so the sink refines each block
                            // of the MCU from its earlier value; a null entry leaves the block
                            // zeroed.
                            short[] block = blocks[blockIndex++];
                            if (row >= firstRow && row <= lastRow) {
                                short[] stored = coefficients[row - firstRow][column];
                                if (stored != null) {
                                    if (states[row - firstRow].get(column)) {
                                        // Packed entries are expanded with spreadFirstColumn and
                                        // others copied as 64 entries with copyUnpacked, matching
                                        // the flag set when they were stored.
                                        BlockPacker.spreadFirstColumn(stored, block);
                                    } else {
                                        BlockPacker.copyUnpacked(stored, 64, block);
                                    }
                                }
                            } else {
                                int base = row <= beforeEnds[i] ? beforeBases[i] : afterBases[i];
                                int storedRow = row <= beforeEnds[i] ? row - base : row - base + firstRows[i];
                                short[] stored = previous[storedRow][column];
                                if (stored != null) {
                                    if (previousState[storedRow].get(column)) {
                                        BlockPacker.spreadFirstColumn(stored, block);
                                    } else {
                                        BlockPacker.copyUnpacked(stored, 64, block);
                                    }
                                }
                            }

                            ++column;
                        }

                        ++row;
                    }
                }

                // A -1 from the sink ends the scan; blocks stored before it keep their refined
                // values.
                if (this.blockSink.decodeBlocks(blocks) == -1) {
                    return;
                }

                // usedBlocks records how many slots the loop above walked, and the next MCU
                // replaces exactly those with zeroed arrays.
                usedBlocks = blockIndex;
                int resultIndex = 0;

                for (int i = 0; i < indices.length; ++i) {
                    int index = indices[i];
                    ScanComponent component = this.state.getPalette().getComponents()[index];
                    short[][][] coefficients = this.blockCoefficients[index];
                    BitMap[] states = this.blockStates[index];
                    short[][][] previous = this.previousCoefficients[index];
                    BitMap[] previousState = this.previousStates[index];
                    int blockHeight = component.getBlockHeight();
                    int blockColumns = component.getScanStart();
                    int firstRow = firstRows[i];
                    int lastRow = lastRows[i];
                    int startRow = mcuRow * this.state.getWidth() * blockHeight;
                    int startColumn = mcuColumn * blockColumns;
                    int row = startRow;

                    for (int y = 0; y < blockHeight; ++y) {
                        int column = startColumn;
                        for (int x = 0; x < blockColumns; ++x) {
                            short[] block = blocks[resultIndex++];
                            boolean[] packedFlag = new boolean[]{false};
                            // Each decoded block is deduplicated through lookupBlock before being
                            // stored, and its packed flag is kept beside it.
                            short[] shared = this.lookupBlock(block, packedFlag);
                            boolean packed = packedFlag[0];
                            if (row >= firstRow && row <= lastRow) {
                                coefficients[row - firstRow][column] = shared;
                                states[row - firstRow].set(column, packed);
                                // progressRow is the band MCU row, (row - firstRow) / V; with
                                // firstRow 4 and V 2, block rows 4 and 5 both count toward row 0.
                                int progressRow = (row - firstRow) / (component.getSamplingLow() & 255);
                                rowProgress[progressRow] += 1L;
                                // All scan components count into the same rowProgress entry, so a
                                // row is written only after the blocks of every component in it
                                // are stored.
                                if (rowProgress[progressRow] >= blocksPerRow) {
                                    int completedRow = row / (component.getSamplingLow() & 255);
                                    // Pixel bounds of the finished row, clipped to the region,
                                    // with rowHeight = 8 * maxV. With rowHeight 16, region y 20
                                    // and bottom 70: row 1 gives top 20 and height 12, row 2 gives
                                    // top 32 and height 16, and row 4 as endBlockIdx gives top 64
                                    // and height 6.
                                    int rowHeight = 8 * this.getContext().getPalette().getMaxVerticalSampling();
                                    int regionFirstRow = region.getY() / rowHeight;
                                    int top = completedRow == regionFirstRow ? region.getY() : completedRow * rowHeight;
                                    int height = rowHeight;
                                    if (completedRow == endBlockIdx) {
                                        if (completedRow == regionFirstRow) {
                                            height = region.getBottom() - region.getY();
                                        } else {
                                            height = region.getBottom() - completedRow * rowHeight;
                                        }
                                    } else if (completedRow == regionFirstRow) {
                                        height = (completedRow + 1) * rowHeight - region.getY();
                                    }

                                    IntRectangle rowBounds = new IntRectangle(region.getX(), top, region.getWidth(), height);
                                    if (precision == 8) {
                                        // writeRows8 receives start rows for every frame
                                        // component, not only those in the scan.
                                        this.writeRows8(rowStarts, completedRow, rowBounds.copy());
                                    } else {
                                        if (precision != 12) {
                                            throw new NotSupportedException2("Jpeg DCT supports only 8 or 12 bits per sample.");
                                        }

                                        this.writeRows12(rowStarts, completedRow, rowBounds.copy());
                                    }
                                }
                            } else {
                                int base = row <= beforeEnds[i] ? beforeBases[i] : afterBases[i];
                                int storedRow = row <= beforeEnds[i] ? row - base : row - base + firstRows[i];
                                previous[storedRow][column] = shared;
                                previousState[storedRow].set(column, packed);
                            }

                            ++column;
                        }

                        ++row;
                    }
                }
            }
        }

    }

    /**
     * Reads every block of a single-component sequential scan in row order, quantIndex rows by
     * marker columns, and writes only the rows inside the band.
     */
    private void decodeSequentialSingle(int segStart, int segEnd, int endBlockIdx, IntRectangle region) {
        int index = this.state.getDecodeState().getValues()[0];
        ScanComponent component = this.state.getPalette().getComponents()[index];
        byte[] output = this.componentData[index];
        int samplingLow = component.getSamplingLow() & 255;
        int firstRow = segStart * (component.getSamplingLow() & 255);
        int lastRow = segEnd * (component.getSamplingLow() & 255) + samplingLow - 1;
        int precision = this.state.getPalette().getPrecision() & 255;
        short[][] blocks = new short[1][];
        int rows = component.getQuantIndex();
        int columns = component.marker;

        // Blocks outside the band are still decoded, because the entropy data must be consumed in
        // order to reach later rows.
        for (int row = 0; row < rows; ++row) {
            for (int column = 0; column < columns; ++column) {
                short[] block = new short[64];
                blocks[0] = block;
                this.blockSink.decodeBlocks(blocks);
                if (row >= firstRow && row <= lastRow) {
                    if (precision == 8) {
                        this.fillBlock8(block, row, column, firstRow, component, output);
                    } else {
                        if (precision != 12) {
                            throw new NotSupportedException2("Jpeg DCT supports only 8 or 12 bits per sample.");
                        }

                        this.fillBlock12(block, row, column, firstRow, component, output);
                    }
                }
            }
        }

    }

    /**
     * Applies a single-component progressive scan block by block over the component's whole block
     * grid, restoring, refining and storing coefficients as the interleaved loop does. A band MCU
     * row is written once the count of blocks expected for that row is reached.
     */
    private void decodeProgressiveSingle(int segStart, int segEnd, int endBlockIdx, IntRectangle region) {
        int count = this.getContext().getPalette().getComponents().length;
        int[] indices = new int[count];
        int[] firstRows = new int[count];
        int scanIndex = this.state.getDecodeState().getValues()[0];
        int scanPosition = 0;

        // indices and firstRows cover every frame component, so the row writers can address all
        // buffers; since indices is the identity, scanPosition ends equal to scanIndex.
        for (int i = 0; i < count; ++i) {
            int index = i;
            indices[i] = index;
            if (index == scanIndex) {
                scanPosition = i;
            }

            firstRows[i] = segStart * (this.state.getPalette().getComponents()[index].getSamplingLow() & 255);
        }

        int rowCount = segEnd - segStart + 1;
        long[] expectedBlocks = new long[rowCount];
        long[] rowProgress = new long[rowCount];
        ScanComponent component = this.state.getPalette().getComponents()[scanIndex];

        for (int row = segStart; row <= segEnd; ++row) {
            // The endBlockIdx row holds only verticalSamples block rows: with 7 block rows and V 2
            // it expects 1 * marker blocks instead of 2 * marker.
            expectedBlocks[row - segStart] = row == endBlockIdx ? (long) (component.getVerticalSamples() * component.marker) : (long) ((component.getSamplingLow() & 255) * component.marker);
        }

        short[][][] coefficients = this.blockCoefficients[scanIndex];
        BitMap[] states = this.blockStates[scanIndex];
        if (coefficients == null) {
            short[][][][] coefficientsHolder = new short[][][][]{coefficients};
            BitMap[][] statesHolder = new BitMap[][]{states};
            ArrayAllocator.allocate((component.getSamplingLow() & 255) * rowCount, (component.getSamplingHigh() & 255) * this.state.getHeight(), coefficientsHolder, statesHolder);
            coefficients = coefficientsHolder[0];
            states = statesHolder[0];
            this.blockCoefficients[scanIndex] = coefficients;
            this.blockStates[scanIndex] = states;
        }

        short[][][] previous = this.previousCoefficients[scanIndex];
        BitMap[] previousState = this.previousStates[scanIndex];
        if (previous == null) {
            short[][][][] previousHolder = new short[][][][]{previous};
            BitMap[][] previousStateHolder = new BitMap[][]{previousState};
            // Out-of-band store sized for the block rows of MCU rows 0..endBlockIdx that lie
            // outside the band, V * (endBlockIdx + 1 - rowCount).
            ArrayAllocator.allocate((component.getSamplingLow() & 255) * (endBlockIdx + 1 - rowCount), (component.getSamplingHigh() & 255) * this.state.getHeight(), previousHolder, previousStateHolder);
            previous = previousHolder[0];
            previousState = previousStateHolder[0];
            this.previousCoefficients[scanIndex] = previous;
            this.previousStates[scanIndex] = previousState;
        }

        int samplingLow = component.getSamplingLow() & 255;
        firstRows[scanPosition] = segStart * (component.getSamplingLow() & 255);
        int lastRow = segEnd * (component.getSamplingLow() & 255) + samplingLow - 1;
        int beforeEnd = firstRows[scanPosition] > 0 ? firstRows[scanPosition] - 1 : firstRows[scanPosition];
        int afterBase = lastRow < endBlockIdx * (component.getSamplingLow() & 255) + samplingLow - 1 ? lastRow + 1 : lastRow;
        int finalRow = endBlockIdx * (component.getSamplingLow() & 255) + samplingLow - 1;
        int precision = this.state.getPalette().getPrecision() & 255;
        short[][] blocks = new short[1][];

        for (int row = 0; row < component.getQuantIndex(); ++row) {
            for (int column = 0; column < component.marker; ++column) {
                short[] block = new short[64];
                blocks[0] = block;
                int firstRow = firstRows[scanPosition];
                if (row >= firstRow && row <= lastRow) {
                    short[] stored = coefficients[row - firstRows[scanPosition]][column];
                    if (stored != null) {
                        if (states[row - firstRows[scanPosition]].get(column)) {
                            BlockPacker.spreadFirstColumn(stored, block);
                        } else {
                            BlockPacker.copyUnpacked(stored, 64, block);
                        }
                    }
                } else {
                    // Rows above the band use a base of 0 and keep their index, while rows below
                    // the band start at firstRow.
                    int base = row <= beforeEnd ? 0 : afterBase;
                    int storedRow = row <= beforeEnd ? row - base : row - base + firstRows[scanPosition];
                    short[] stored = previous[storedRow][column];
                    if (stored != null) {
                        if (previousState[storedRow].get(column)) {
                            BlockPacker.spreadFirstColumn(stored, block);
                        } else {
                            BlockPacker.copyUnpacked(stored, 64, block);
                        }
                    }
                }

                boolean decoded = this.blockSink.decodeBlocks(blocks) > -1;
                short[] decodedBlock = blocks[0];
                boolean[] packedFlag = new boolean[]{false};
                short[] shared = this.lookupBlock(decodedBlock, packedFlag);
                boolean packed = packedFlag[0];
                if (row >= firstRows[scanPosition] && row <= lastRow) {
                    coefficients[row - firstRows[scanPosition]][column] = shared;
                    states[row - firstRows[scanPosition]].set(column, packed);
                    int progressRow = (row - firstRows[scanPosition]) / (component.getSamplingLow() & 255);
                    rowProgress[progressRow] += 1L;
                    // Only one component is counted, so the row is written once that component's
                    // expected blocks for it are stored.
                    if (rowProgress[progressRow] >= expectedBlocks[progressRow]) {
                        int completedRow = row / (component.getSamplingLow() & 255);
                        int rowHeight = 8 * this.getContext().getPalette().getMaxVerticalSampling();
                        int regionFirstRow = region.getY() / rowHeight;
                        int top = completedRow == regionFirstRow ? region.getY() : completedRow * rowHeight;
                        int height = rowHeight;
                        if (completedRow == endBlockIdx) {
                            if (completedRow == regionFirstRow) {
                                height = region.getBottom() - region.getY();
                            } else {
                                height = region.getBottom() - completedRow * rowHeight;
                            }
                        } else if (completedRow == regionFirstRow) {
                            height = (completedRow + 1) * rowHeight - region.getY();
                        }

                        IntRectangle rowBounds = new IntRectangle(region.getX(), top, region.getWidth(), height);
                        if (precision == 8) {
                            this.writeRows8(firstRows, completedRow, rowBounds.copy());
                        } else {
                            if (precision != 12) {
                                throw new NotSupportedException2("Jpeg DCT supports only 8 or 12 bits per sample.");
                            }

                            this.writeRows12(firstRows, completedRow, rowBounds.copy());
                        }
                    }
                } else {
                    int base = row <= beforeEnd ? 0 : afterBase;
                    int storedRow = row <= beforeEnd ? row - base : row - base + firstRows[scanPosition];
                    previous[storedRow][column] = shared;
                    previousState[storedRow].set(column, packed);
                }
            }
        }

    }

    /**
     * Writes one MCU row of every frame component from the band stores, V block rows per
     * component. Each component's spectralEnd row cursor advances by 8 per block row, and
     * listeners are then notified with the row and its bounds.
     */
    private void writeRows8(int[] firstRows, int mcuRow, IntRectangle bounds) {
        CodecState table = getDctTableA().duplicate();
        int tableSize = table.getSize();
        BlockWriter writer = this.idctEngine;
        int stride = this.scaleFactor;
        byte[] tableBytes = table.getBytes();

        for (int i = 0; i < firstRows.length; ++i) {
            byte[] output = this.componentData[i];
            ScanComponent component = this.getContext().getPalette().getComponents()[i];
            int firstRow = firstRows[i];
            int samplingLow = component.getSamplingLow() & 255;
            int startRow = mcuRow * (component.getSamplingLow() & 255);
            short[][][] coefficients = this.blockCoefficients[i];
            BitMap[] states = this.blockStates[i];

            for (int y = 0; y < samplingLow; ++y) {
                // row indexes the band store: MCU row 3 with V 2 and firstRow 4 gives rows 2 and
                // 3.
                int row = startRow + y - firstRow;
                int offset = 0;
                int column = 0;

                // Columns step through the marker blocks, with the column offset growing by 8
                // samples per block.
                while (column < component.marker) {
                    if (coefficients != null && coefficients[row] != null && coefficients[row][column] != null) {
                        short[] block = new short[64];
                        int[] workspace = new int[64];
                        short[] stored = coefficients[row][column];
                        if (states[row].get(column)) {
                            BlockPacker.spreadFirstColumn(stored, block);
                        } else {
                            BlockPacker.copyUnpacked(stored, 64, block);
                        }

                        writer.writeBlock(block, component.getComponentId() & 255, output, component.getSpectralEnd(), offset, stride, tableBytes, tableSize, workspace);
                    } else if (row + firstRow < component.getQuantIndex()) {
                        return;
                    }

                    ++column;
                    offset += 8;
                }

                // Moves the component's output row down one block row, for the next row of this
                // MCU row and for the next call.
                component.setSpectralEnd(component.getSpectralEnd() + 8);
            }
        }

        this.notifyFrameDecoded(mcuRow, bounds.copy());
    }

    /**
     * Writes one block at y = (row - firstRow) * 8 and x = column * 8 in the component buffer; row
     * 5, firstRow 4 and column 3 land at y 8, x 24.
     */
    private void fillBlock8(short[] block, int row, int column, int firstRow, ScanComponent component, byte[] output) {
        CodecState table = getDctTableA().duplicate();
        int tableSize = table.getSize();
        int x = column * 8;
        int y = (row - firstRow) * 8;
        int[] workspace = new int[64];
        byte[] tableBytes = table.getBytes();
        this.idctEngine.writeBlock(block, component.getComponentId() & 255, output, y, x, this.scaleFactor, tableBytes, tableSize, workspace);
    }

    /**
     * Uses the same placement as fillBlock8, but passes the short table from tableB for 12-bit
     * samples.
     */
    private void fillBlock12(short[] block, int row, int column, int firstRow, ScanComponent component, byte[] output) {
        CodecState table = getDctTableB().duplicate();
        int tableSize = table.getSize();
        int x = column * 8;
        int y = (row - firstRow) * 8;
        int[] workspace = new int[64];
        short[] tableShorts = table.getShorts();
        this.idctEngine.writeBlock(block, component.getComponentId() & 255, output, y, x, this.scaleFactor, tableShorts, tableSize, workspace);
    }

    /**
     * Twelve-bit counterpart of writeRows8, with the same row walk, early stop and notification,
     * using the short table from tableB.
     */
    private void writeRows12(int[] firstRows, int mcuRow, IntRectangle bounds) {
        CodecState table = getDctTableB().duplicate();
        int tableSize = table.getSize();
        BlockWriter writer = this.idctEngine;
        int stride = this.scaleFactor;
        short[] tableShorts = table.getShorts();

        for (int i = 0; i < firstRows.length; ++i) {
            byte[] output = this.componentData[i];
            ScanComponent component = this.getContext().getPalette().getComponents()[i];
            int firstRow = firstRows[i];
            int samplingLow = component.getSamplingLow() & 255;
            int startRow = mcuRow * (component.getSamplingLow() & 255);
            short[][][] coefficients = this.blockCoefficients[i];
            BitMap[] states = this.blockStates[i];

            for (int y = 0; y < samplingLow; ++y) {
                int row = startRow + y - firstRow;
                int offset = 0;
                int column = 0;

                while (column < component.marker) {
                    if (coefficients != null && coefficients[row] != null && coefficients[row][column] != null) {
                        short[] block = new short[64];
                        int[] workspace = new int[64];
                        short[] stored = coefficients[row][column];
                        if (states[row].get(column)) {
                            BlockPacker.spreadFirstColumn(stored, block);
                        } else {
                            BlockPacker.copyUnpacked(stored, 64, block);
                        }

                        writer.writeBlock(block, component.getComponentId() & 255, output, component.getSpectralEnd(), offset, stride, tableShorts, tableSize, workspace);
                    } else if (row + firstRow < component.getQuantIndex()) {
                        return;
                    }

                    ++column;
                    offset += 8;
                }

                component.setSpectralEnd(component.getSpectralEnd() + 8);
            }
        }

        this.notifyFrameDecoded(mcuRow, bounds.copy());
    }
}
