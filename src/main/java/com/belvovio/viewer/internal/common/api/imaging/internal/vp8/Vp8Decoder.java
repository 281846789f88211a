/*
 * Decodes one compressed frame of a VP8-style bitstream into a FrameDecoder. decodeFrame calls
 * readFrameHeader, which reads the frame tag and the first partition, then sets probabilities,
 * data partitions, dimensions and per-segment quantizers; decodeRows then walks the macroblock
 * rows. For each row, reconstructRows reads modes and motion vectors, reads coefficient tokens
 * from that row's data partition, runs prediction, adds the inverse-transformed residuals and
 * stores per-column filter parameters, and applyLoopFilter then uses those parameters. State lives
 * in fields: the header bool decoder, the per-position token probabilities in modes[0], the
 * quantizers in mvBounds, the left and above nonzero contexts, and motion vector clamp bounds that
 * shift by 64 for each macroblock step. init must run before any header is read, and
 * readPartitions must run before setDimensions, which sizes the context buffers from the partition
 * count and the frame size.
 */
package com.belvovio.viewer.internal.common.api.imaging.internal.vp8;

import com.belvovio.viewer.internal.common.api.imaging.exceptions.DisposableIterator;
import com.belvovio.viewer.internal.common.api.imaging.exceptions.OperationInterruptedException;
import com.belvovio.viewer.internal.common.api.imaging.internal.array.BufferBase;
import com.belvovio.viewer.internal.c.a.i.internal.array.FlatArray;
import com.belvovio.viewer.internal.c.a.i.internal.bitio.BitReader;
import com.belvovio.viewer.internal.common.api.imaging.internal.bitio.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.bitio.WebpImageInfo;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBufferView;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.frames2.FrameDecoder;
import com.belvovio.viewer.internal.c.a.i.internal.frames2.LookupTables;
import com.belvovio.viewer.internal.c.a.i.internal.mathutil.MathArrays;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.common.api.imaging.internal.resources2.BitConverter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteUtils;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Convert2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.common.api.imaging.threading.CancellationToken;
import com.belvovio.viewer.internal.common.api.imaging.threading.CancellationTokens;

import java.util.Arrays;

/**
 * Probability tables, reference slots and segment quantizers persist from one decodeFrame call to
 * the next, so an interframe is decoded against state left by earlier frames. dispose releases the
 * context buffers and bool decoders created for the last frame.
 */
public class Vp8Decoder implements Disposable {
    private final MemoryManager memory;
    private final Vp8Dsp dsp;
    /**
     * One bool decoder per data partition; readPartitions fills the first partitionCount entries,
     * and that count is 1, 2, 4 or 8.
     */
    private final BoolDecoder[] partitions = new BoolDecoder[8];
    private final AdaptiveResampler filterParams = new AdaptiveResampler();
    /**
     * Reference slots. decodeFrame puts a newly picked pool frame in slot 0 and rejects an
     * interframe while slot 1, 2 or 3 is null.
     */
    private final FrameDecoder[] refFrames = new FrameDecoder[4];
    /**
     * Pool from which findFreeFrame takes a frame that no refFrames slot holds.
     */
    private final FrameDecoder[] freeFrames = new FrameDecoder[5];
    /**
     * Sub-block modes of the left neighbour's right column, seeded with 2 at each row start and
     * overwritten as sub-block modes are decoded.
     */
    private final byte[] leftModes = new byte[4];
    private final BitWriter loopFilterDeltas = new BitWriter();
    /**
     * Reference choice for the current frame, rebuilt in decodeFrame from goldenIndex, altRefIndex
     * and altRefSignBias.
     */
    private final FrameDecoder[] refBuffers = new FrameDecoder[4];
    /**
     * modes[0] holds the live probability tables; when the filter-type header bit is 0, modes[1]
     * is set to the same object.
     */
    private final MacroblockModes[] modes = new MacroblockModes[2];
    /**
     * Indexed by segment id 0 to 3. readQuantizers stores dequantization factors here, with DC at
     * index 0 and AC at index 1 of each array.
     */
    private final MvBounds[] mvBounds = new MvBounds[4];
    /**
     * Per-reference counts of macroblocks using frames 1 to 3, incremented in readMacroblockInfo
     * and compared in prepareFrameEdges.
     */
    private final int[] refCounts = new int[3];
    private final HeaderState headerState = new HeaderState();

    /**
     * Entries 2 and 3 receive single header bits on interframes.
     */
    private final byte[] mvProbs = new byte[4];
    // Motion Vector bounds
    private final MotionVector mvMax = MotionVector.zero();
    private final MotionVector mvMin = MotionVector.zero();
    // Bitreader for frame and partitions
    private BitReader reader;
    // Currently decoding frame
    private FrameDecoder current;
    // Color space
    private byte colorSpace;
    // WebP image information
    private WebpImageInfo webpInfo;
    // Previous decoded frame
    private FrameDecoder lastFrame;
    // Header bitreader
    private BoolDecoder headerDecoder;
    // Macroblock intra modes (top row)
    private byte[] topModes;
    // Loop filtering enabled for this frame
    private boolean loopFilterOn;
    /**
     * Set from bit 0 of the first frame byte, where 0 marks a key frame.
     */
    private boolean keyFrame;
    private int height;
    // Stride of the luma plane
    private int yStride;
    /**
     * Macroblock contexts for the layout used when multiPartition is false, copied in
     * setDimensions from the mbInfo elements that start at index 1.
     */
    private BufferBase<ConnectionFilter> aboveRow;
    // Contexts for macroblock information
    private BufferBase<ConnectionFilter> mbInfo;
    /**
     * Frame height in 16x16 macroblocks, rounded up in setDimensions.
     */
    private short mbRows;
    /**
     * Chooses between the mbInfo layout, which has one border row and column, and the aboveRow
     * layout in decodeFrame, reconstructRows and applyLoopFilter.
     */
    private boolean multiPartition;
    // Use skipping mode for no residual blocks
    private boolean useSkip;
    /**
     * Frame width in 16x16 macroblocks, rounded up in setDimensions.
     */
    private short mbCols;
    /**
     * Number of data partitions from the header, a power of two so that reconstructRows can pick
     * one with a mask.
     */
    private int partitionCount;
    private MacroblockReconstructor reconstructor;
    private int filterMode;
    /**
     * One 32-byte buffer per macroblock column plus one extra: 16 luma bytes, then 8 bytes for
     * each chroma plane, as filled by loadPixels.
     */
    private byte[][] borderBuffers;
    /**
     * Above nonzero contexts, one 9-byte array per macroblock column: indices 0-3 luma, 4-7 chroma
     * (two per plane) and 8 for the Y2 block.
     */
    private byte[][] tokenContexts;
    /**
     * Slot picked by readRefIndex; a value of -1 makes decodeFrame use refFrames[3] for
     * refBuffers[3].
     */
    private int goldenIndex;
    /**
     * Slot picked by readRefIndex on interframes, or 0 or 1 on key frames; a value of -1 makes
     * decodeFrame use refFrames[2] for refBuffers[2].
     */
    private int altRefIndex;
    /**
     * Nonzero on key frames or when its header bit is set; decodeFrame then points refBuffers[1]
     * at the current frame.
     */
    private int altRefSignBias;
    // Stride of the chroma planes
    private int uvStride;
    private int width;
    /**
     * Recreated by setDimensions. Its frameIndex carries the row number, mbSkipProbs holds the
     * left nonzero context, the coefficient buffers receive token values, and getSegmentTreeProbs
     * holds the per-block counts that addResiduals reads.
     */
    private ProbabilityContext probContext;
    private byte profile;

    /**
     * Constructor.
     *
     * @param reader BitReader.
     * @param info   WebP image information.
     * @param memory Memory manager.
     */
    public Vp8Decoder(BitReader reader, WebpImageInfo info, MemoryManager memory) {
        this.memory = memory;
        this.dsp = new Vp8Dsp(memory);
        this.current = new FrameDecoder(this.memory);
        // init allocates the tables and frames and keeps the reader; no header bytes are read
        // until decodeFrame.
        init(info, reader);
    }

    /**
     * Packs a vector into one int so that two vectors can be compared with ==. Bytes 0-1 of the
     * result are the first two bytes of row and bytes 2-3 are the first two bytes of column, in
     * BitConverter's byte order; unpackVector reverses the packing.
     */
    public static int packVector(MotionVector p) {
        byte[] a = BitConverter.getBytesInt32(p.row);
        byte[] c = BitConverter.getBytesInt32(p.column);

        a[2] = c[0];
        a[3] = c[1];

        return BitConverter.readSignedInt32(a, 0);
    }

    @Override
    public final void dispose() {
        // createBuffer can return a plain array wrapper, so each buffer is disposed only when it
        // implements Disposable.
        if (TypeHelper.isInstance(aboveRow, Disposable.class)) {
            ((Disposable) this.aboveRow).dispose();
        }

        if (TypeHelper.isInstance(mbInfo, Disposable.class)) {
            ((Disposable) this.mbInfo).dispose();
        }

        this.headerDecoder.dispose();

        // Only the first partitionCount entries were filled by readPartitions.
        for (int i = 0; i < partitionCount; i++) {
            this.partitions[i].dispose();
        }
    }


    // Frame decoding

    public final FrameDecoder decodeFrame(long size, FrameDecoder frame) {
        // By default the frame ends at the stream length; a nonzero size narrows the end, so the
        // size checks in readFrameHeader and readPartitions are made against this frame only.
        long expectedEnd = this.reader.getStream().getLength();

        if (size != 0) {
            // If size is 0, the frame is assumed to extend to the end of the stream.
            expectedEnd = this.reader.getStream().getPosition() + size;
        }

        readFrameHeader(expectedEnd);

        // Kept as the previous frame before slot 0 may be replaced below.
        FrameDecoder decodedFrame = this.refFrames[0];
        // The reconstructor is built inside readFrameHeader before this flag is recomputed, so the
        // flag for the current frame is passed to it here.
        this.loopFilterOn = ((this.filterParams.getLoopFilterLevel() & 0xFF) != 0);
        this.reconstructor.setLoopFilterEnabled(this.loopFilterOn);

        FrameDecoder newFrame;
        // A caller-supplied frame is decoded into directly and not stored in refFrames; otherwise
        // a free pool frame becomes slot 0.
        if (frame != null) {
            newFrame = frame;
        } else {
            newFrame = findFreeFrame();
            this.refFrames[0] = newFrame;
        }

        // The strides depend on the configured size, so they are read after configure.
        newFrame.configure(this.width, this.height, 1);
        this.yStride = newFrame.getPlaneStrides()[0]; // luma plane
        this.uvStride = newFrame.getPlaneStrides()[1]; // chroma planes

        // Interframes predict from slots 1 to 3, so the frame is refused while any of those slots
        // is still empty.
        if (!this.keyFrame && (this.refFrames[1] == null || this.refFrames[2] == null || this.refFrames[3] == null)) {
            throw new DisposableIterator("Discarding interframe without a prior keyframe!");
        }

        // One byte per macroblock holds its segment id, written by readMacroblockInfo at row *
        // mbCols + column.
        newFrame.setRawData(new byte[this.mbCols * this.mbRows]);
        // Each -1 index keeps the default slot; for example, goldenIndex 1 makes refBuffers[3] the
        // frame in slot 1.
        this.refBuffers[3] = this.goldenIndex != -1 ? this.refFrames[this.goldenIndex] : this.refFrames[3];
        this.refBuffers[2] = this.altRefIndex != -1 ? this.refFrames[this.altRefIndex] : this.refFrames[2];
        this.refBuffers[1] = this.altRefSignBias != 0 ? this.current : this.refFrames[1];
        this.refBuffers[0] = this.current;

        // Reset the macroblock info of the above row.
        if (!this.multiPartition) {
            // Gives the aboveRow entries fresh ConnectionFilter contexts before the row walk
            // starts.
            MathArrays.fillIndexed(this.aboveRow, new ConnectionFilter(), true, this.mbRows * 2 - 1, this.mbCols);
        }

        // Reset intra mode buffers.
        if (!this.multiPartition && this.keyFrame) {
            // Seeds the above sub-block mode context with 2, the same value written into leftModes
            // at each row start.
            Arrays.fill(this.topModes, (byte) 2);
        }

        // Prefetch all the macroblock and motion vector data for this frame.
        if (!this.multiPartition && this.lastFrame != null && this.headerState.isIntraOnly() && !this.headerState.isRefreshEntropy()) {
            readAllMacroblocks(newFrame, this.lastFrame);
        }

        this.current = newFrame;
        this.lastFrame = decodedFrame;
        // Vector bounds are in quarter pixels (64 per 16-pixel macroblock) and reach one
        // macroblock past the frame edge; decodeRows lowers both by 64 per row. For example,
        // mbRows 3 gives a maximum of 192 at row 0 and 64 at row 2.
        this.mvMin.column = -(16 << 2);
        this.mvMax.column = ((this.mbRows - 1) << 6) + (16 << 2);

        decodeRows();

        return this.current;

    }


    // Read the reference frame of the current macroblock (or part of it).

    private int readRefIndex(int ctx, int refs) {
        // A nonzero flag keeps reference 0. Otherwise a 2-bit literal gives 1, 2 or 3, where 2
        // maps to 3 when refs is 2, and any other value gives -1, which decodeFrame treats as
        // keeping the default slot.
        if (ctx != 0) {
            return 0;
        }

        switch (this.headerDecoder.readLiteral(2)) {
            case 0x01:
                return 1;
            case 0x02:
                return (refs == 2) ? 3 : 2;
            default:
                return -1;
        }
    }


    // Copy the bottom rows of the current frame into a border buffer

    private void loadPixels(byte[] dst, int yOffset, int uOffset, int vOffset, boolean skipChroma) {
        // Row 15 is the last luma row of a 16-row macroblock; chroma uses row 7 of 8.
        long lumaOffset = yOffset + 15L * this.yStride;

        // Luma
        ByteBufferView.copyToArray(current.releaseResources()[0], lumaOffset, dst, 0L, 16L);

        // With the simple filter only luma is saved, and the chroma offsets, which the caller
        // passes as -1, go unused.
        if (!skipChroma) {
            // Chroma
            ByteBufferView.copyToArray(current.releaseResources()[1], uOffset + 7L * this.uvStride, dst, 16L, 8L);
            ByteBufferView.copyToArray(current.releaseResources()[2], vOffset + 7L * this.uvStride, dst, 24L, 8L);
        }
    }

    // Clamping

    private void clampVector(MotionVector dst, MotionVector src) {
        // The bounds move with the walk position, so the same predicted vector may be clamped
        // differently in different macroblocks.
        dst.row = MathArrays.clampDouble(src.row, this.mvMin.row, this.mvMax.row);
        dst.column = MathArrays.clampDouble(src.column, this.mvMin.column, this.mvMax.column);
    }


    // Token read

    /**
     * Read the coefficients for one block.
     */
    private static int readBlockCoeffs(BoolDecoder dec, short[] coeffs, byte[][][] tokenProbs, int first, int ctxBits, short[] qmat, byte[] order) {
        // tokenProbs is indexed by coefficient position, then by context 0-2. Index 0 of a row is
        // the end-of-block decision: a zero bit means the block has no tokens and 0 is returned.
        // Otherwise the result is one past the position of the last nonzero coefficient, or 16.
        byte[] coeffsProbs = tokenProbs[first][ctxBits];
        int ctx = dec.readBoolInt(coeffsProbs[0] & 0xff);

        if (ctx == 0) {
            return 0;
        }

        return readTokenRun(dec, coeffs, tokenProbs, first, coeffsProbs, qmat, order);
    }


    private static int readTokenRun(
            BoolDecoder dec,
            short[] coeffs,
            byte[][][] tokenProbs,
            int nextOffset,
            byte[] coeffProbs,
            short[] qmat,
            byte[] order) {
        // The first pass skips the end-of-block read because readBlockCoeffs already made it for
        // the first position; each later pass reads it with the row that readToken left. The
        // one-element arrays carry the position and the current probability row into readToken and
        // back out.
        boolean isInLoop = true;
        int[] n = new int[1];
        byte[][] refProbs = {null};

        do {
            final int offset;

            if (isInLoop) {
                n[0] = nextOffset;
                refProbs[0] = coeffProbs;

                final boolean continueFlag = readToken(dec, coeffs, tokenProbs, n, refProbs, qmat, order);

                nextOffset = n[0];
                coeffProbs = refProbs[0];

                if (!continueFlag) {
                    return nextOffset;
                }
            } else {
                offset = dec.readBoolInt(coeffProbs[0] & 0xff);

                if (offset == 0) {
                    return nextOffset;
                }

                n[0] = nextOffset;
                refProbs[0] = coeffProbs;

                final boolean continueFlag = readToken(dec, coeffs, tokenProbs, n, refProbs, qmat, order);

                nextOffset = n[0];
                coeffProbs = refProbs[0];

                if (!continueFlag) {
                    return nextOffset;
                }
            }

            // Moves past the coefficient just written; the loop stops at 16, the number of
            // positions in a block.
            nextOffset++;
            isInLoop = false;
        } while (nextOffset < 16); // While we're reading new tokens read in tokentree

        return nextOffset;
    }

    // Parses a token.

    private static boolean readToken(
            BoolDecoder dec,
            short[] coeffs,
            byte[][][] tokenProbs,
            int[] nextOffsetRef,
            byte[][] coeffProbsRef,
            short[] qmat,
            byte[] order) {
        int value;

        // Skip zero tokens.
        while (dec.readBoolInt(coeffProbsRef[0][1] & 0xff) == 0) {
            nextOffsetRef[0]++;

            if (nextOffsetRef[0] == 16) {
                return false;
            }

            coeffProbsRef[0] = tokenProbs[nextOffsetRef[0]][0];
        }

        // A token of 1 switches the next position to context 1; larger values switch it to context
        // 2 further below.
        if (dec.readBoolInt(coeffProbsRef[0][2] & 0xff) == 0) {
            value = 1;

            // The last position has no successor row, so the context switch is skipped there.
            if (nextOffsetRef[0] < tokenProbs.length - 1) {
                coeffProbsRef[0] = tokenProbs[nextOffsetRef[0] + 1][1];
            }
        } else {
            // Values 2 to 4: a clear bit gives 2, otherwise a second bit picks 3 or 4.
            if (dec.readBoolInt(coeffProbsRef[0][3] & 0xff) == 0) {
                value = dec.readBoolInt(coeffProbsRef[0][4] & 0xff);

                if (value != 0) {
                    value += dec.readBool(coeffProbsRef[0][5] & 0xff) & 0xFF;
                }

                value += 2;
            } else {
                // Category 1 gives 5 or 6 from one fixed-probability bit; category 2 gives 7 to 10
                // from two bits.
                if (dec.readBoolInt(coeffProbsRef[0][6] & 0xff) == 0) {
                    if (dec.readBoolInt(coeffProbsRef[0][7] & 0xff) == 0) {
                        value = 5 + (dec.readBool(LookupTables.cat1Probs[0] & 0xff) & 0xff);
                    } else {
                        value = 7;
                        value += ((dec.readBool(LookupTables.cat2Probs[0] & 0xff) & 0xff) << 1);
                        value += (dec.readBool(LookupTables.cat2Probs[1] & 0xff) & 0xff);
                    }
                } else {
                    // Two tree bits give a in 0 to 3, so the base is 3 + (8 << a), that is 11, 19,
                    // 35 or 67, plus the extra bits of that category. For example, bits 1 then 0
                    // give a = 2 and a base of 35.
                    int a = (dec.readBool(coeffProbsRef[0][8] & 0xff) & 0xff);
                    a = (a << 1) + (dec.readBool(coeffProbsRef[0][9 + a] & 0xff) & 0xff);
                    value = 3 + (8 << a);
                    value += dec.readExtraBits(LookupTables.catProbs[a]);
                }
            }

            if (nextOffsetRef[0] < tokenProbs.length - 1) {
                coeffProbsRef[0] = tokenProbs[nextOffsetRef[0] + 1][2];
            }
        }

        // order maps the position to the coefficient's index in the block; position 0 is
        // dequantized with qmat[0] and every later position with qmat[1].
        int nextOffset = order[nextOffsetRef[0]] & 0xff;
        int sign = (dec.readBit() & 0xff) != 0 ? -1 : 1;
        int index = Convert2.booleanToIndex(nextOffsetRef[0] != 0);

        coeffs[nextOffset] = (short) (value * sign * qmat[index]);

        return true;
    }


    // Frame header decoding

    /**
     * Reads the frame header.
     *
     * @param expectedEnd The expected position of the end of the frame.
     */
    private void readFrameHeader(long expectedEnd) {
        int firstPartSize;

        // Bit 0 of the first byte is 0 on a key frame.
        this.keyFrame = (this.reader.readBits(8, true) & 1) == 0;

        // The profile is bits 1-3 of the next byte and must be at most 3; the third byte is read
        // and discarded.
        this.profile = (byte) (this.reader.readBits(8, true) >> 1 & 7);

        this.reader.readBits(8, true);

        // Size defaults to the container values, and a key frame replaces them with the values in
        // its own header.
        short frameX = (short) this.webpInfo.getWidth();
        short frameY = (short) this.webpInfo.getHeight();

        // The 24-bit value shifted right by 5 is the first partition's byte size; for example,
        // 3200 gives 100.
        firstPartSize = ByteConverter2.readUInt24LittleEndian(this.reader.readBytes(3)) >> 5;

        if ((this.profile & 0xFF) > 3) {
            throw new DisposableIterator(StringHelper.concat(new String[]{"Unknown profile: ", ByteUtils.toString(this.profile)}));
        }

        // First partition can not be larger than rest of the file.
        if (firstPartSize > (expectedEnd - this.reader.getStream().getPosition())) {
            throw new DisposableIterator("Header size is larger than data provided");
        }

        if (this.keyFrame) {
            int magic = ByteConverter2.readUInt24LittleEndian(this.reader.readBytes(3));

            // Key frames must carry the fixed three-byte start code before their dimensions.
            if (magic != 0x2A019D) {
                throw new DisposableIterator(StringHelper.concat(new String[]{"Invalid start code: ", IntFormatter.format(magic)}));
            }

            byte[] a = this.reader.readBytes(4);
            frameX = (short) (ByteConverter2.readUInt16LittleEndian(new byte[]{a[0], a[1]}) & 0x3FFFF);
            frameY = (short) (ByteConverter2.readUInt16LittleEndian(new byte[]{a[2], a[3]}) & 0x3FFFF);

            // Key frames set this slot to 1 when goldenIndex is 0, and to 0 otherwise.
            this.altRefIndex = Convert2.booleanToInt(this.goldenIndex == 0);

            // Key frames restore every probability table to its defaults; the clones keep later
            // in-place updates out of the shared LookupTables arrays.
            loadDefaultCoeffProbs();

            this.modes[0].setSubModes((byte[]) LookupTables.defaultSubModes.clone());
            this.modes[0].setUvModes((byte[]) LookupTables.defaultUvModes.clone());

            byte[][] mvRefs = new byte[LookupTables.defaultMvRefs.length][];
            modes[0].setMvRefs(mvRefs);

            for (int i = 0; i < LookupTables.defaultMvRefs.length; i++) {
                mvRefs[i] = (byte[]) LookupTables.defaultMvRefs[i].clone();
            }

            // Cleared before this header's bits are read, so that only those bits can set them
            // again.
            this.headerState.setRefreshEntropy(false);
            this.headerState.setShowFrame(false);
            this.loopFilterDeltas.setEnabled(false);
        }

        // Mode data and header fields after this point are all read from this first partition
        // through headerDecoder.
        byte[] firstPartition = this.reader.readBytes(firstPartSize);
        this.headerDecoder = new BoolDecoder(firstPartition);

        if (this.keyFrame) {
            // Only colour space 0 is accepted; the clamping bit that follows is read and ignored.
            this.colorSpace = this.headerDecoder.readBit();

            if (this.colorSpace != 0) {
                throw new DisposableIterator("Unspecified colorspace");
            }

            this.headerDecoder.readBit(); // Clamping type.
            // The bit stored through setIntraOnly enables segment parameters; interframes keep the
            // value from the last key frame.
            this.headerState.setIntraOnly((this.headerDecoder.readBit() & 0xFF) != 0);
        }

        if (this.headerState.isIntraOnly()) {
            readSegmentParams();
        } else {
            // Without segment parameters, no per-macroblock segment ids are read.
            this.headerState.setRefreshEntropy(false);
        }

        // Filter type bit, a 6-bit level and a 3-bit sharpness.
        this.filterParams.setSimpleFilter((this.headerDecoder.readBit() & 0xFF) != 0);
        this.filterParams.setLoopFilterLevel((byte) (this.headerDecoder.readLiteral(6)));
        this.filterParams.setSharpness((byte) (this.headerDecoder.readLiteral(3)));
        this.loopFilterDeltas.setEnabled((this.headerDecoder.readBit() & 0xFF) != 0); // update loop filter deltas

        // Delta values used in loop filter
        if (loopFilterDeltas.isEnabled() && (headerDecoder.readBit() & 0xFF) != 0) {
            readLoopFilterDeltas();
        }

        // Partition sizes follow the first partition in the stream and must be read before
        // setDimensions, which uses partitionCount; readQuantizers then fills the per-segment
        // tables.
        readPartitions(expectedEnd);
        setDimensions(frameX, frameY);
        readQuantizers();

        if (!this.keyFrame) {
            // Read the references from the header.
            readSegmentIds();
            this.mvProbs[2] = this.headerDecoder.readBit();
            this.mvProbs[3] = this.headerDecoder.readBit();
        }

        // When this bit is 0, modes[1] and modes[0] become the same object.
        this.filterMode = (this.headerDecoder.readBit() & 0xFF); // Read filter type

        if (this.filterMode == 0) {
            this.modes[1] = modes[0];
        }

        // Key frames set the flag without reading a bit.
        this.altRefSignBias = Convert2.booleanToInt(this.keyFrame || (this.headerDecoder.readBit() & 0xFF) != 0);

        readCoeffProbUpdates();

        // When set, the next byte is the skip probability that readMacroblockInfo uses.
        this.useSkip = (this.headerDecoder.readBit() & 0xFF) != 0; // Read whether to use skipping

        if (this.useSkip) {
            this.modes[0].setLumaMode((byte) (this.headerDecoder.readLiteral(8)));
        }

        // Interframes carry three more probabilities for the reference tree, then optional mode
        // and vector probability updates.
        if (!this.keyFrame) {
            this.modes[0].setChromaMode((byte) (this.headerDecoder.readLiteral(8)));
            this.modes[0].setSegmentId((byte) (this.headerDecoder.readLiteral(8)));
            this.modes[0].setIntraMode((byte) (this.headerDecoder.readLiteral(8)));
            readProbUpdates(19);
        }

        // A new reconstructor is made per frame, built from the tables and buffers just set.
        reconstructor = new MacroblockReconstructor(
                this.mbCols,
                this.mbRows,
                this.loopFilterOn,
                this.refFrames,
                this.filterParams,
                this.profile & 0xFF,
                this.borderBuffers,
                this.dsp,
                this.probContext);
    }


    // Prepare the reference frame borders for the motion vectors.

    private void prepareFrameEdges(BufferBase<ConnectionFilter> above, int offset, int mbx, int mby, int sharpness, int refId) {
        // Runs only when the count for refId - 1 exceeds the third argument shifted right by 5.
        // Macroblock coordinates become pixels with << 4 and vector parts with >> 2, and the
        // chroma offset halves both; for example, mbx 2 with a row part of 8 gives x 32 and mvX 32
        // + 2 + 8 = 42.
        if (this.refCounts[refId - 1] > (sharpness >> 5)) {
            int x = mbx << 4;
            int y = mby << 4;

            // Y plane.
            int mvX = x + (above.getItem(offset).getMv().row >> 2) + 8;
            int mvY = y + (above.getItem(offset).getMv().column >> 2);
            ByteBuffer2[] data = refFrames[refId].releaseResources();
            int offsetX = mvX + (mvY + (mbx & 3) * 4) * yStride + 64;
            BorderExtender.prepareFrame(data[0], yStride, 4, offsetX);

            // U/V plane.
            offsetX = (mvX >> 1) + ((mvY >> 1) + (mbx & 7)) * uvStride + 64;
            BorderExtender.prepareFrame(data[1], data[2].getLength() - data[1].getLength(), 2, offsetX);
        }
    }


    // Intra Mode decoding

    private void readSubModes(BufferBase<ConnectionFilter> above, int offset, int mbx, int mby) {
        // When the pass argument is 1 (readAllMacroblocks passes 1), the entry first takes a copy
        // of the entry one row up at offset - mbCols - 1.
        if (mby == 1) {
            above.getItem(offset).copyFrom(above.getItem(offset - this.mbCols - 1));
        }

        if (this.keyFrame) {
            byte[] top;
            int topI = 0;

            // In the mbInfo layout, the above modes come from the entry's own block modes;
            // otherwise they come from topModes, four entries per column.
            if (mby == 1) {
                top = above.getItem(offset).getBlockModes();
            } else {
                top = this.topModes;
                topI = 4 * mbx;
            }

            for (int y = 0; y < 4; y++) {
                for (int x = 0; x < 4; x++) {
                    // Key frame probabilities are chosen by the above and left sub-block modes.
                    byte[] p = LookupTables.kfSubModeProbs[top[topI + x] & 0xff][this.leftModes[y] & 0xff];
                    above.getItem(offset).setSubMode(x + 4 * y, (byte) this.headerDecoder.readTree(LookupTables.subModeTree, p));
                    byte block = above.getItem(offset).getSubModes()[x + 4 * y];

                    // The decoded mode becomes the above context for the next row of sub-blocks
                    // and the left context for the next column.
                    top[topI + x] = this.leftModes[y] = block;
                }
            }
        } else {
            // Other frames read each of the 16 sub-block modes with one fixed probability set.
            for (int subBlock = 0; subBlock < 16; subBlock++) {
                above.getItem(offset).setSubMode(subBlock, (byte) this.headerDecoder.readTree(LookupTables.subModeTree, LookupTables.defaultSubModeProbs));
            }
        }
    }

    // Reads the DCT coefficients of the luma and chroma blocks of one macroblock.

    private void readBlockContexts(BoolDecoder decoder, BufferBase<ConnectionFilter> output, int outputOffset, byte[] above, byte[] left) {
        // above and left are the 9-byte nonzero contexts of this column and row. Each block's
        // context is the sum of its above and left flags, 0 to 2, and each read writes back 1 when
        // the block had tokens and 0 otherwise.
        int firstCoeff = 0;
        int coeffType = 3;
        int n; // number of coefficients read for a block
        int hasNonzeroSum = 0;
        int segId = output.getItem(outputOffset).getSegmentId() & 0xFF;
        int dcNonzero = 0;

        // Read DC coeffs if 16x16.
        if (output.getItem(outputOffset).getYMode() != 4 && output.getItem(outputOffset).getYMode() != 7) {
            int ctx = (above[8] & 0xFF) + (left[8] & 0xFF);
            n = readBlockCoeffs(decoder, this.probContext.getYModeProbs(), this.modes[0].getCoeffProbs()[1], 0, ctx, this.mvBounds[segId].getColBounds(), LookupTables.defaultNonzeroContext);

            byte b = Convert2.booleanToByte(n != 0);
            above[8] = left[8] = b;

            if (n != 0) {
                hasNonzeroSum += n;
                dcNonzero = 1;

                if (n == 1) {
                    AdaptiveResampler.markSingle(this.probContext.getCoefProbs(), this.probContext.getYModeProbs());
                } else {
                    AdaptiveResampler.markMultiple(this.probContext.getCoefProbs(), this.probContext.getYModeProbs());
                }
            }

            firstCoeff = 1;
            coeffType = 0;
        }

        // Luma blocks
        for (int y = 0; y < 4; y++) {
            for (int x = 0; x < 4; x++) {
                int ctx = (left[y] & 0xFF) + (above[x] & 0xFF);
                n = readBlockCoeffs(decoder, this.probContext.getCoefProbs()[y][x], this.modes[0].getCoeffProbs()[coeffType], firstCoeff, ctx, this.mvBounds[segId].getRowBounds(), this.modes[0].getNonzeroContext());
                // The count stored for addResiduals means 0 for nothing, 1 for DC only and more
                // for a full inverse transform. With a Y2 block, any luma token gives at least 2
                // because positions start at 1, and dcNonzero turns a luma block with no tokens
                // into 1.
                this.probContext.getSegmentTreeProbs()[y][x] = (byte) (n + dcNonzero);

                left[y] = Convert2.booleanToByte(n != 0);
                above[x] = Convert2.booleanToByte(n != 0);

                hasNonzeroSum += n;
            }
        }

        // Chroma blocks
        for (int ch = 4; ch < 6; ch++) {
            for (int y = 0; y < 2; y++) {
                for (int x = 0; x < 2; x++) {
                    // Chroma plane ch uses context indices ch + 2*y and ch + 2*x: 4 and 5 for the
                    // first plane, 6 and 7 for the second.
                    int ctx = (left[ch + 2 * y] & 0xFF) + (above[ch + 2 * x] & 0xFF);
                    n = readBlockCoeffs(decoder, this.probContext.getCoefProbs()[ch][2 * y + x], this.modes[0].getCoeffProbs()[2], 0, ctx, this.mvBounds[segId].getExtraBounds(), this.modes[0].getNonzeroContext());
                    this.probContext.getSegmentTreeProbs()[ch][2 * y + x] = (byte) n;

                    above[ch + 2 * x] = Convert2.booleanToByte(n != 0);
                    left[ch + 2 * y] = Convert2.booleanToByte(n != 0);

                    hasNonzeroSum += n;
                }
            }
        }
        // A macroblock with no tokens at all is marked skipped, so the residual pass is bypassed.
        if (hasNonzeroSum == 0) {
            output.getItem(outputOffset).setSkip(true);
        }
    }


    // Main part of data extraction from bitstream

    private void readMacroblockInfo(FrameDecoder frame, BufferBase<ConnectionFilter> above, int offset, int mbx, int rawOffset, int rawAltRef, int decodingPass) {
        BoolDecoder decoder = this.headerDecoder;

        // With a map update, the segment id is a two-level tree: the first bit picks a pair and
        // the second, read with probability 1 or 2, picks within it, giving 2 * segA + segB in 0
        // to 3. Otherwise, with segments enabled, the id is copied from the previous frame's map
        // when rawAltRef is not -1.
        if (this.headerState.isRefreshEntropy()) {
            byte segA = decoder.readBool(this.modes[0].getSegmentProbs()[0] & 0xff);
            byte segB = decoder.readBool(this.modes[0].getSegmentProbs()[1 + (segA & 0xff)] & 0xff);
            frame.getRawData()[rawOffset] = (byte) ((segB & 0xff) + 2 * (segA & 0xff));
        } else if (this.headerState.isIntraOnly()) {
            frame.getRawData()[rawOffset] = rawAltRef != -1 && lastFrame != null && lastFrame.getRawData() != null ? lastFrame.getRawData()[rawAltRef] : frame.getRawData()[rawOffset];
        }

        // initialize MacroblockInfo
        ConnectionFilter block = above.getItem(offset);
        block.setSegmentId(frame.getRawData()[rawOffset]);
        // The skip bit is read only when the header enabled skipping; otherwise readBlockContexts
        // sets skip for blocks without tokens.
        block.setSkip(((this.useSkip ? decoder.readBool(this.modes[0].getLumaMode() & 0xff) : 0) & 0xff) != 0);

        if (this.keyFrame) {
            block.setYMode(decoder.readTree(LookupTables.ymodeTree, LookupTables.ymodeProbs));

            if (block.getYMode() == 4) {
                readSubModes(above, offset, mbx, decodingPass);
            } else {
                // Fill all sub-block modes with the mode derived from the luma mode.
                int w = (LookupTables.lumaToSubMode[block.getYMode()] & 0xFF) * 0x01010101;

                // The mbInfo layout keeps the above context in the entry itself; the other layout
                // writes four bytes of topModes at 4 * mbx.
                if (this.multiPartition) {
                    block.setSubModesPacked(w);
                } else {
                    ByteConverter2.writeInt32BigEndian(this.topModes, w, 4 * mbx);
                }

                ByteConverter2.writeInt32BigEndian(this.leftModes, w, 0);
            }

            block.setUvMode((byte) decoder.readTree(LookupTables.uvModeTree, LookupTables.defaultUvModeProbs));
            block.setRefFrame((byte) 0);
        } else {
            // A set bit gives reference frame 1, 2 or 3 with motion vectors; a clear bit reads
            // luma and chroma modes with reference 0 and a zero vector.
            if (decoder.readBoolInt(this.modes[0].getChromaMode() & 0xff) != 0) {
                // Read the reference frame.
                if (decoder.readBoolInt(this.modes[0].getSegmentId() & 0xff) != 0) {
                    block.setRefFrame((byte) ((decoder.readBool(this.modes[0].getIntraMode() & 0xff) & 0xff) != 0 ? 3 : 2));
                } else {
                    block.setRefFrame((byte) 1);
                }

                // Reference values here are 1 to 3, so subtracting 1 indexes the three counters.
                this.refCounts[(block.getRefFrame() & 0xff) - 1]++;

                readMotionVectors(above, offset, decodingPass);
            } else {
                // Read macroblock mode.
                block.setYMode(decoder.readTree(LookupTables.interModeTree, this.modes[0].getSubModes()));

                if (block.getYMode() == 4) {
                    readSubModes(above, offset, mbx, decodingPass);
                }

                // Read chroma mode.
                block.setUvMode((byte) decoder.readTree(LookupTables.uvModeTree, this.modes[0].getUvModes()));

                // reset motion vectors
                block.setRefFrame((byte) 0);
                block.setPartition(4);
                block.setMv(0, MotionVector.zero());
            }
        }
    }


    // Motion vector parsing

    private void readMotionVectors(BufferBase<ConnectionFilter> deblock, int offset, int decodingPass) {
        // src holds three neighbours: index 1 is the previous entry, and indices 0 and 2 come from
        // offsets that depend on the buffer layout given by decodingPass.
        ConnectionFilter[] src = new ConnectionFilter[]{null, deblock.getItem(offset - 1), null};
        int cntx = 0;
        MotionVector[] edge = (MotionVector[]) Array2.wrap(Array2.create(TypeHelper.typeOf(MotionVector.class), 4));
        byte[] countsModes = new byte[4];

        if (decodingPass == 0) {
            src[0] = deblock.getItem(offset + 2);
            src[2] = deblock.getItem(offset + 1);
        } else {
            src[0] = deblock.getItem(offset - this.mbCols - 1);
            src[2] = deblock.getItem(offset - this.mbCols - 2);
        }

        MotionVector.zero().copyTo(edge[0]);
        MotionVector.zero().copyTo(edge[1]);
        MotionVector.zero().copyTo(edge[2]);

        // After each neighbour, cntx moves on when the slot after it holds a nonzero vector, so
        // the next distinct vector lands in a new slot.
        countNeighbors(0, src, edge, cntx, countsModes);
        cntx += Convert2.booleanToInt(MotionVector.notEqual(edge[cntx + 1], MotionVector.zero()));
        countNeighbors(1, src, edge, cntx, countsModes);
        cntx += Convert2.booleanToInt(MotionVector.notEqual(edge[cntx + 1], MotionVector.zero()));
        countNeighbors(2, src, edge, cntx, countsModes);

        deblock.getItem(offset).setPartition(4);

        // Each step uses an mvModeProbs row chosen by a neighbour weight; a clear first bit gives
        // mode 5 with a zero vector.
        if (this.headerDecoder.readBoolInt(LookupTables.mvModeProbs[countsModes[0] & 0xFF][0]) != 0) {
            deblock.getItem(offset).setYMode(6);

            // A third candidate equal to the first adds 1 to the first candidate's weight.
            if ((countsModes[3] & 0xFF) != 0 && MotionVector.equal(edge[1], edge[3])) {
                countsModes[1] += 1;
            }

            // Swap the two top candidates if the second count is greater.
            if ((countsModes[2] & 0xFF) > (countsModes[1] & 0xFF)) {
                // For example, weights 2 and 3 are swapped, so the weight-3 vector becomes
                // edge[1].
                byte temp1 = countsModes[1];
                countsModes[1] = countsModes[2];
                countsModes[2] = temp1;

                MotionVector temp2 = edge[1];
                edge[1] = edge[2];
                edge[2] = temp2;
            }

            if (this.headerDecoder.readBoolInt(LookupTables.mvModeProbs[countsModes[1] & 0xFF][1]) != 0) {
                if (this.headerDecoder.readBoolInt(LookupTables.mvModeProbs[countsModes[1] & 0xFF][2]) != 0) {
                    // The base vector is edge[1] when its weight is at least the zero-vector
                    // weight in slot 0, and edge[0] otherwise; edge[0] is still the zero vector.
                    // It is clamped into the macroblock's own vector.
                    clampVector(deblock.getItem(offset).getMv(), edge[0 + Convert2.booleanToInt((countsModes[1] & 0xFF) >= (countsModes[0] & 0xFF))]);

                    // Split context is 2 for each of neighbours 1 and 0 in mode 7, plus 1 for
                    // neighbour 2 in mode 7, giving 0 to 5.
                    countsModes[3] = (byte) ((Convert2.booleanToInt(src[1].getYMode() == 7) + Convert2.booleanToInt(src[0].getYMode() == 7)) * 2 + Convert2.booleanToInt(src[2].getYMode() == 7));

                    if (this.headerDecoder.readBoolInt(LookupTables.mvModeProbs[countsModes[3] & 0xFF][3]) != 0) {
                        deblock.getItem(offset).setYMode(7);
                        // Mode 7 appends the vector of the last partition that readSplitMvs read.
                        deblock.getItem(offset).addMv(deblock.getItem(offset).getMvs()[readSplitMvs(deblock, offset, decodingPass) - 1]);
                    } else {
                        MotionVector mv = deblock.getItem(offset).getMv();
                        // A new vector is the base vector plus a read delta: component 0 goes to
                        // column and component 1 to row.
                        int mc = mv.column + readMvComponent(0);
                        int mr = mv.row + readMvComponent(1);
                        deblock.getItem(offset).addMv(new MotionVector(mr, mc));
                        deblock.getItem(offset).setMv(0, deblock.getItem(offset).getMv());
                    }
                } else {
                    // This branch takes the second candidate, clamped to the current bounds.
                    clampVector(deblock.getItem(offset).getMv(), edge[2]);
                    deblock.getItem(offset).setMv(0, deblock.getItem(offset).getMv());
                }
            } else {
                // This branch takes the first candidate, clamped to the current bounds.
                clampVector(deblock.getItem(offset).getMv(), edge[1]);
                deblock.getItem(offset).setMv(0, deblock.getItem(offset).getMv());
            }
        } else {
            deblock.getItem(offset).setYMode(5);
            deblock.getItem(offset).addMv(MotionVector.zero());
            deblock.getItem(offset).setMv(0, deblock.getItem(offset).getMv());
        }
    }

    /**
     * Read the mvs for the current macroblock
     * return: the number of partitions
     */
    private int readSplitMvs(BufferBase<ConnectionFilter> deblock, int offset, int decodingPass) {
        // The start value 3 is kept when the first tree bit is 0; bits 1,0 give 2, and bits 1,1
        // give 0 or 1 from a third bit.
        int partCnt = 3;
        ConnectionFilter vmb = deblock.getItem(offset - 1);
        byte[] leftBlockContexts = LookupTables.ctxMap[vmb.getContext()];
        MotionVector[] left = vmb.getMvs();
        MotionVector[] leftMv = deblock.getItem(offset).getMvs();
        ConnectionFilter amb;

        if (decodingPass == 0) {
            amb = deblock.getItem(offset + 2);
        } else {
            amb = deblock.getItem(offset - this.mbCols - 1);
        }

        byte[] topBlockContexts = LookupTables.ctxMap[amb.getContext()];
        MotionVector[] top = amb.getMvs();
        byte[] sMode = null;
        byte[] newMv = null;

        // Read the partitioning of the current macroblock.
        if (this.headerDecoder.readBoolInt(LookupTables.mvTreeProbs[0] & 0xFF) != 0) {
            if (this.headerDecoder.readBoolInt(LookupTables.mvTreeProbs[1] & 0xFF) != 0) {
                partCnt = 0;
                partCnt += this.headerDecoder.readBool(LookupTables.mvTreeProbs[2] & 0xFF) & 0xFF;
            } else {
                partCnt = 2;
            }
        }

        // The partition count and the order of sub-blocks come from tables indexed by the
        // partitioning.
        int numParts = LookupTables.subblockCounts[partCnt] & 0xFF;
        sMode = LookupTables.ctxMap[partCnt];
        byte[] myOrderedMacroblocks = LookupTables.subblockOrder[partCnt];

        deblock.getItem(offset).setPartition(partCnt);

        for (int i = 0; i < numParts; i++) {
            int macOrder = myOrderedMacroblocks[i] & 0xFF;
            // For each partition's first sub-block k (0-15, four per row), the left vector comes
            // from the left macroblock when k is in column 0 and from an earlier partition of this
            // macroblock otherwise; the above vector likewise uses the above macroblock for row 0.
            // Both are packed so that selectMvProbs can compare them as ints.
            int l = packVector((macOrder & 3) == 0 ? left[leftBlockContexts[macOrder + 3] & 0xFF] : leftMv[sMode[macOrder - 1] & 0xFF]);
            int a = packVector(macOrder <= 3 ? top[topBlockContexts[macOrder + 12] & 0xFF] : leftMv[sMode[macOrder - 4] & 0xFF]);
            newMv = selectMvProbs(l, a);

            // Tree: 0 copies the left vector, 10 copies the above vector, 110 gives zero and 111
            // reads a new vector relative to the macroblock's base vector.
            if (this.headerDecoder.readBoolInt(newMv[0] & 0xff) != 0) {
                if (this.headerDecoder.readBoolInt(newMv[1] & 0xff) != 0) {
                    if (this.headerDecoder.readBoolInt(newMv[2] & 0xff) != 0) {
                        // Read a new motion vector.
                        int mc = deblock.getItem(offset).getMv().column + readMvComponent(0);
                        int mr = deblock.getItem(offset).getMv().row + readMvComponent(1);
                        deblock.getItem(offset).setMv(i, new MotionVector(mr, mc));
                    } else {
                        deblock.getItem(offset).setMv(i, MotionVector.zero());
                    }
                } else {
                    // Use the above motion vector.
                    unpackVector(deblock.getItem(offset).getMvs()[i], a);
                }
            } else {
                // Use the left motion vector.
                unpackVector(deblock.getItem(offset).getMvs()[i], l);
            }
        }

        // readMotionVectors uses this count minus 1 to pick the last partition's vector.
        return numParts;
    }

    private void setLayoutFields(BufferBase<ConnectionFilter> layout, int offset, LegendLayout decLayout) {
        int level = 0;

        // With segments enabled, the level comes from the segment's 6-bit value, with the frame
        // level added unless the flag stored through setShowFrame is set.
        if (this.headerState.isIntraOnly()) {
            level = this.headerState.getSkipProbs()[layout.getItem(offset).getSegmentId() & 0xff] & 0xff;

            if (!this.headerState.isShowFrame()) {
                level += this.filterParams.getLoopFilterLevel() & 0xff;
            }
        } else {
            level = this.filterParams.getLoopFilterLevel() & 0xff;
        }

        // Reference-frame and mode deltas from readLoopFilterDeltas are added on top of the base
        // level.
        if (this.loopFilterDeltas.isEnabled()) {
            level += this.loopFilterDeltas.getRefDeltas()[layout.getItem(offset).getRefFrame() & 0xff];
            level += this.loopFilterDeltas.getModeDeltas()[layout.getItem(offset).getYMode()];
        }

        // The level is limited to 6 bits before the sharpness step.
        level = (int) ByteConverter2.truncateToBits(level, 6);
        int ilevel = level;

        // Apply delta for sharpness.
        if ((this.filterParams.getSharpness() & 0xff) != 0) {
            ilevel = MathArrays.min(ilevel >> ((this.filterParams.getSharpness() & 0xff) + 3 >> 2), 9 - (this.filterParams.getSharpness() & 0xff));
        }

        // The inner level is at least 1 even when the level is 0.
        ilevel = MathArrays.max(ilevel, 1);
        decLayout.setBaseLevel((byte) level);
        decLayout.setShift((byte) ilevel);
        // The flag is 0 only for a skipped macroblock whose mode is neither 4 nor 7, and 1
        // otherwise.
        decLayout.setSkipFlag(Convert2.booleanToByte(!(layout.getItem(offset).isSkip() && layout.getItem(offset).getYMode() != 4 && layout.getItem(offset).getYMode() != 7)));
    }

    private void reconstructRows() {
        // decodeRows puts the row in the high 16 bits of frameIndex; for example, row 5 is stored
        // as 5 << 16 and >> 16 recovers 5.
        int decodingPass = this.probContext.getFrameIndex() >> 16;
        int mby = 0;
        // Raw-data index of this row's first macroblock, row * mbCols.
        int mbx = decodingPass * this.mbCols;
        // partitionCount is a power of two, so the mask gives the row modulo the count; for
        // example, with 4 partitions row 6 uses partition 2.
        BoolDecoder decoder = this.partitions[decodingPass & this.partitionCount - 1];
        // Offsets of the row's top-left pixel in the luma, U and V planes.
        int[] offsets = {16 * decodingPass * this.yStride, 8 * decodingPass * this.uvStride, 8 * decodingPass * this.uvStride};
        BufferBase<ConnectionFilter> deblock;
        int offset;

        if (this.multiPartition) {
            deblock = this.mbInfo;
            // Rows in mbInfo are mbCols + 1 entries wide after one border row and one border
            // entry; for example, mbCols 4 and row 0 give 6.
            offset = (this.mbCols + 1) * (decodingPass + 1) + 1;
        } else {
            deblock = this.aboveRow;
            // The aboveRow layout counts down from the bottom, two entries per row.
            offset = (this.mbRows - decodingPass - 1) * 2;

            if (offset > 0) {
                deblock.setItem(offset - 1, new ConnectionFilter());
            }

            ByteConverter2.writeInt32BigEndian(this.leftModes, 0x02020202, 0);
        }

        // mbSkipProbs is the left nonzero context for the token reads and must be cleared at each
        // row start.
        Arrays.fill(this.probContext.getMbSkipProbs(), (byte) 0);
        // Horizontal bounds restart for each row and then drop by 64 per macroblock; for example,
        // mbCols 4 starts at -64 to 256.
        this.mvMin.row = -64; // reset motion vector bounds
        this.mvMax.row = ((this.mbCols - 1) << 6) + 64;

        // mby counts macroblocks across the row, from 0 to mbCols - 1.
        while (mby < this.mbCols) {
            BorderExtender.prepareFrame(current.releaseResources()[0], this.yStride, 4, (offsets[0] + (mby & 3) * 4 * this.yStride) + 64);
            BorderExtender.prepareFrame(current.releaseResources()[1], (offsets[2] - offsets[1]), 2, (offsets[1] + (mby & 7) * this.uvStride) + 64);

            // In the aboveRow layout, modes and vectors are read here, just before this
            // macroblock's tokens.
            if (!this.multiPartition) {
                readMacroblockInfo(current, deblock, offset, mby, mbx, mbx, 0);
            }

            prepareFrameEdges(deblock, offset, mby, decodingPass, mbx, 1);

            ConnectionFilter output = deblock.getItem(offset);

            // decode
            if (!output.isSkip()) {
                readBlockContexts(decoder, deblock, offset, this.tokenContexts[mby], this.probContext.getMbSkipProbs());
            }

            // reconstruct
            if (output.getYMode() <= 4) {
                reconstructor.reconstructInter(current, offsets, deblock, offset, mby, decodingPass);
            } else {
                reconstructor.reconstructIntra(current, offsets, deblock, offset, mby, decodingPass);
            }

            prepareFrameEdges(deblock, offset, mby, decodingPass, mbx, 2);

            // A skipped block clears the left and above contexts 0-7; the Y2 context at index 8 is
            // cleared only when the mode has a Y2 block, so for modes 4 and 7 it passes through.
            if (!output.isSkip()) {
                addResiduals(offsets, deblock, offset);
            } else {
                MathArrays.fillRange(this.probContext.getMbSkipProbs(), (byte) 0, false, 0, 8);
                MathArrays.fillRange(this.tokenContexts[mby], (byte) 0, false, 0, 8);

                if (output.getYMode() != 4 && output.getYMode() != 7) {
                    this.probContext.getMbSkipProbs()[8] = 0;
                    this.tokenContexts[mby][8] = 0;
                }
            }

            // Per-column filter parameters are stored for applyLoopFilter on this row.
            if (this.loopFilterOn) {
                setLayoutFields(deblock, offset, this.probContext.getRefFrames()[mby]);
            }

            prepareFrameEdges(deblock, offset, mby, decodingPass, mbx, 3);

            // Advance pointers.
            offsets[0] += 16;
            offsets[1] += 8;
            offsets[2] += 8;
            mvMin.row -= 64;
            mvMax.row -= 64;
            ++mby;
            ++mbx;
            ++offset;
        }
    }

    /**
     * Decodes all macroblock rows of the frame.
     */
    private void decodeRows() {
        CancellationToken cancellationToken = CancellationTokens.getCurrent();
        for (int row = 0; row < this.mbRows; row++) {
            // Cancellation is checked on rows 0, 100, 200 and so on.
            if (row % 100 == 0 && cancellationToken.isCancelled()) {
                throw new OperationInterruptedException("The operation has been interrupted.");
            }

            this.probContext.setFrameIndex(row << 16);
            reconstructRows();

            // Each row is filtered right after it is reconstructed, using the per-column
            // parameters that reconstructRows stored.
            if (this.loopFilterOn) {
                applyLoopFilter();
            }

            // Vertical bounds drop by one macroblock, 64 quarter pixels, per row.
            mvMin.column -= 64;
            mvMax.column -= 64;
        }
    }

    // Reads macroblock header data of the whole frame

    private void readAllMacroblocks(FrameDecoder dec, FrameDecoder cache) {
        CancellationToken cancellationToken = CancellationTokens.getCurrent();
        int mby = 0;

        // The whole-frame pass sets its own vertical bounds here and then lowers them per row.
        mvMin.row = -(16 << 2); // reset motion vector bounds
        mvMax.column = (short) ((16 * 4) + ((this.mbRows - 1) << 6));
        BufferBase<ConnectionFilter> deblock = this.mbInfo;

        while (mby < this.mbRows) {
            if (mby % 100 == 0 && cancellationToken.isCancelled()) {
                throw new OperationInterruptedException("The operation has been interrupted.");
            }

            // mbInfo rows are mbCols + 1 wide after one border row and entry; for example, mbCols
            // 4 and row 1 give 11.
            int offset = (this.mbCols + 1) * (mby + 1) + 1;
            int rawOffset = mby * this.mbCols;
            // All four bytes are 2, so the byte order does not matter for this seed.
            byte[] b = BitConverter.getBytesInt32(0x02020202);
            this.leftModes[0] = b[0];
            this.leftModes[1] = b[1];
            this.leftModes[2] = b[2];
            this.leftModes[3] = b[3];

            mvMin.row = -(16 << 2);
            mvMax.row = ((this.mbCols - 1) << 6) + (16 << 2);

            int mbx = 0;
            while (mbx < this.mbCols) {
                // On the first row, the border entry above gets sub-block modes of 2, the same
                // seed used for leftModes.
                if (mby == 0) {
                    ConnectionFilter mb2 = deblock.getItem(offset - this.mbCols - 1);
                    mb2.setSubModesPacked(0x02020202);
                }

                // Passing rawOffset as rawAltRef copies segment ids from the previous frame at the
                // same position when cache is present.
                readMacroblockInfo(dec, deblock, offset, mbx, rawOffset, (cache != null) ? rawOffset : -1, 1);

                mvMin.row -= 64;
                mvMax.row -= 64;
                ++mbx;
                ++rawOffset;
                ++offset;
            }

            ++mby;
            mvMin.column -= 64;
            mvMax.column -= 64;
        }
    }

    /**
     * Apply the macroblock loop filtering.
     */
    private void applyLoopFilter() {
        int decodingPass = this.probContext.getFrameIndex() >> 16;
        int mbx = 0;
        int[] offsets = {16 * decodingPass * this.yStride, 8 * decodingPass * this.uvStride, 8 * decodingPass * this.uvStride};
        int offset;

        if (this.multiPartition) {
            offset = (this.mbCols + 1) * (decodingPass + 1) + 1;
        } else {
            offset = (this.mbRows - decodingPass - 1) * 2;
        }

        for (; mbx < this.mbCols; ++mbx) {
            LegendLayout v = this.probContext.getRefFrames()[mbx];

            // Bottom pixel rows are saved before filtering; the simple filter saves luma only.
            if (!this.filterParams.isSimpleFilter()) {
                loadPixels(this.borderBuffers[mbx + 1], offsets[0], offsets[1], offsets[2], false);
            } else {
                loadPixels(this.borderBuffers[mbx + 1], offsets[0], -1, -1, true);
            }

            // The simple filter works on luma alone; the other filter is given all three plane
            // offsets and the key-frame flag.
            if (this.filterParams.isSimpleFilter()) {
                AdaptiveResampler.resampleLuma(this.current, offsets[0], v, mbx, decodingPass);
            } else {
                AdaptiveResampler.resampleAll(this.current, offsets, v, mbx, decodingPass, keyFrame);
            }

            // Advance.
            offsets[0] += 16;
            offsets[1] += 8;
            offsets[2] += 8;
            ++offset;
        }
    }


    // Frame util

    private FrameDecoder findFreeFrame() {
        FrameDecoder selectedFrame = null;

        int j;
        // The first pool entry that matches none of the four reference slots is taken.
        for (j = 0; j < 5; ++j) {
            if (freeFrames[j] != refFrames[0] && freeFrames[j] != refFrames[1] && freeFrames[j] != refFrames[2] && freeFrames[j] != refFrames[3]) {
                selectedFrame = freeFrames[j];
                break;
            }
        }

        // Decoding fails when every pool entry is held by a reference slot.
        if (j == 5 || selectedFrame == null) {
            throw new DisposableIterator("Ran out of free frames!");
        }

        return selectedFrame;
    }


    // Quantization info

    private void readQuantizers() {
        // A 7-bit base index, then five signed 4-bit deltas for the luma DC, Y2 DC, Y2 AC, chroma
        // DC and chroma AC factors.
        int q = this.headerDecoder.readLiteral(7); // base quantizer
        int yDc = this.headerDecoder.readSignedValue(4); // y dc delta
        int y2Dc = this.headerDecoder.readSignedValue(4); // y2 dc delta
        int y2Ac = this.headerDecoder.readSignedValue(4); // y2 ac delta
        int chDc = this.headerDecoder.readSignedValue(4); // chroma dc delta
        int chAc = this.headerDecoder.readSignedValue(4); // chroma ac delta

        for (int i = 0; i < 4; ++i) {
            int decLocalQuant;

            // With segments enabled, the segment's value is used, with the base added unless the
            // flag stored through setShowFrame is set.
            if (this.headerState.isIntraOnly()) {
                decLocalQuant = this.headerState.getSegmentProbs()[i] & 0xFF;

                if (!this.headerState.isShowFrame()) {
                    decLocalQuant += q;
                }
            } else {
                decLocalQuant = q;
            }

            // rowBounds holds the luma factors, colBounds the Y2 factors (DC doubled, AC scaled)
            // and extraBounds the chroma factors. Each index is the segment quantizer plus a
            // delta, limited to 7 bits.
            this.mvBounds[i].getRowBounds()[0] = (short) (LookupTables.dcQuant[(int) ByteConverter2.truncateToBits(decLocalQuant + yDc, 7)] & 0xFF);
            this.mvBounds[i].getRowBounds()[1] = LookupTables.acQuant[(int) ByteConverter2.truncateToBits(decLocalQuant, 7)];
            this.mvBounds[i].getColBounds()[0] = (short) (2 * (LookupTables.dcQuant[(int) ByteConverter2.truncateToBits(decLocalQuant + y2Dc, 7)] & 0xFF));

            // 155/100 scale
            this.mvBounds[i].getColBounds()[1] = (short) (LookupTables.acQuant[(int) ByteConverter2.truncateToBits(decLocalQuant + y2Ac, 7)] * 101581 >> 16);

            this.mvBounds[i].getExtraBounds()[0] = (short) (LookupTables.dcQuant[(int) ByteConverter2.truncateToBits(decLocalQuant + chDc, 7)] & 0xFF);
            this.mvBounds[i].getExtraBounds()[1] = LookupTables.acQuant[(int) ByteConverter2.truncateToBits(decLocalQuant + chAc, 7)];

            // Example: an AC value of 100 becomes 100 * 101581 >> 16 = 155. The Y2 AC factor is
            // then at least 8, and the chroma DC factor at most 132.
            this.mvBounds[i].getColBounds()[1] = (short) MathArrays.max(this.mvBounds[i].getColBounds()[1], 8);
            this.mvBounds[i].getExtraBounds()[0] = (short) MathArrays.min(this.mvBounds[i].getExtraBounds()[0], 132);
        }
    }

    // Select the split motion vector probabilities from the left and above vectors.

    private static byte[] selectMvProbs(int a, int c) {
        int index;

        // Row choice from left a and above c: equal and zero gives 3, equal and nonzero gives 4,
        // only c zero gives 2, only a zero gives 0, and two different nonzero values give 1.
        if (a == c) {
            index = 4 - Convert2.booleanToInt(a == 0);
        } else if (c == 0) {
            index = 2;
        } else {
            index = 1 - Convert2.booleanToInt(a == 0);
        }

        return LookupTables.mvSplitProbs[index];
    }


    // Inverse transform all blocks of the macroblock and add them to the frame.

    private void addResiduals(int[] dst, BufferBase<ConnectionFilter> input, int offset) {
        int yDst = dst[0];
        short[][][] probs = this.probContext.getCoefProbs();
        ByteBuffer2[] idst = current.releaseResources();

        // luma-plane
        if (input.getItem(offset).getYMode() != 4) {
            for (int y = 0; y < 4; y++) {
                // The four per-block counts of one sub-block row as one int; the loop below takes
                // the lowest byte first, for x = 0.
                int subByRow = ByteConverter2.readInt32LittleEndian(this.probContext.getSegmentTreeProbs()[y]);

                if (subByRow != 0) {
                    // Is any count larger than 1?
                    if ((subByRow & 0xfefefefe) != 0) {
                        for (int x = 0; x < 4; x++) {
                            if (((byte) subByRow & 0xFF) == 1) {
                                Vp8Dsp.addDcOnly(idst[0], yDst + 4 * x, probs[y][x], this.yStride); // dconly case
                            } else if (((byte) subByRow & 0xFF) > 1) {
                                Vp8Dsp.addInverseDct(idst[0], yDst + 4 * x, probs[y][x], this.yStride);
                            }

                            subByRow = subByRow >> 8;

                            if (subByRow == 0) {
                                break;
                            }
                        }
                    } else {
                        // DC only case
                        Vp8Dsp.addDcOnlyRow(idst[0], yDst, probs[y], this.yStride);
                    }
                }

                // The destination moves down four pixel rows to the next row of sub-blocks.
                yDst += 4 * this.yStride;
            }
        }

        // chroma-plane
        for (int ch = 0; ch < 2; ch++) {
            boolean done = false;
            // Counts of one chroma plane's four blocks, stored at index 4 or 5.
            int quadByRow = ByteConverter2.readInt32LittleEndian(this.probContext.getSegmentTreeProbs()[4 + ch]);

            if (quadByRow != 0) {
                int chDst = dst[1 + ch];

                // The same mask test as luma: any count of 2 or more needs the per-block path.
                if ((quadByRow & 0xfefefefe) != 0) {
                    for (int y = 0; y < 2; y++) {
                        for (int x = 0; x < 2; x++) {
                            if (((byte) quadByRow & 0xFF) == 1) {
                                Vp8Dsp.addDcOnly(idst[1 + ch], chDst + 4 * x, probs[4 + ch][y * 2 + x], this.uvStride);
                            } else if (((byte) quadByRow & 0xFF) > 1) {
                                Vp8Dsp.addInverseDct(idst[1 + ch], chDst + 4 * x, probs[4 + ch][y * 2 + x], this.uvStride);
                            }

                            quadByRow = quadByRow >> 8;

                            // Once no counts remain, both loops are left.
                            if (quadByRow == 0) {
                                done = true;
                                break;
                            }
                        }

                        if (done) {
                            break;
                        }

                        // The destination moves down four chroma rows to the second pair of
                        // blocks.
                        chDst += 4 * this.uvStride;
                    }
                } else {
                    Vp8Dsp.addDcOnlyUv(idst[1 + ch], chDst, probs[4 + ch], this.uvStride);
                }
            }
        }
    }

    // Count the motion vectors of a neighbouring macroblock.

    private static void countNeighbors(int cnt, ConnectionFilter[] mb, MotionVector[] edge, int n, byte[] cnts) {
        // Only neighbours with a nonzero reference frame count. Neighbours 0 and 1 weigh 2 and
        // neighbour 2 weighs 1. A zero vector adds to cnts[0]; a nonzero vector opens a new slot
        // when it is the first neighbour or differs from edge[n], and otherwise adds to slot n.
        // Example: above and left with the same nonzero vector give edge[1] that vector with
        // weight 4.
        ConnectionFilter mbb = mb[cnt];

        if ((mbb.getRefFrame() & 0xFF) != 0) {
            MotionVector vmbmv = mbb.getMv();

            if (MotionVector.notEqual(vmbmv, MotionVector.zero())) { // if not 0
                if (cnt == 0 || MotionVector.notEqual(vmbmv, edge[n])) {
                    n++;
                    vmbmv.copyTo(edge[n]);
                }

                cnts[n] = (byte) ((cnts[n] & 0xFF) + ((byte) (1 + (Convert2.booleanToByte(cnt != 2) & 0xFF)) & 0xFF));
            } else {
                cnts[0] = (byte) ((cnts[0] & 0xFF) + ((byte) (1 + (Convert2.booleanToByte(cnt != 2) & 0xFF)) & 0xFF));
            }
        }
    }

    /**
     * Reads segmentation parameters.
     */
    private void readSegmentParams() {
        // The first bit goes to setRefreshEntropy and decides whether per-macroblock segment ids
        // and their three tree probabilities are read. A set second bit brings a flag stored
        // through setShowFrame, four signed 7-bit quantizer values and four signed 6-bit filter
        // values.
        this.headerState.setRefreshEntropy((this.headerDecoder.readBit() & 0xFF) != 0);
        if ((headerDecoder.readBit() & 0xFF) != 0) {
            this.headerState.setShowFrame((this.headerDecoder.readBit() & 0xFF) != 0);

            for (int cnt = 0; cnt < 4; ++cnt) {
                this.headerState.getSegmentProbs()[cnt] = (byte) (this.headerDecoder.readSignedValue(7));
            }

            for (int cnt = 0; cnt < 4; ++cnt) {
                this.headerState.getSkipProbs()[cnt] = (byte) (this.headerDecoder.readSignedValue(6));
            }
        }

        if (this.headerState.isRefreshEntropy()) {
            for (int cnt = 0; cnt < 3; ++cnt) {
                // A probability that is not sent defaults to 255.
                this.modes[0].getSegmentProbs()[cnt] = (byte) ((this.headerDecoder.readBit() & 0xFF) != 0 ? this.headerDecoder.readLiteral(8) : 255);
            }
        }
    }

    // reads a motion vector component
    private int readMvComponent(int idx) {
        byte[] p = this.modes[0].getMvRefs()[idx];
        int x = 0;

        // Long form: bits 0-2, then bits 9 down to 4, each read with p[9 + bit].
        if (this.headerDecoder.readBoolInt(p[0] & 0xFF) != 0) {
            int i;

            for (i = 0; i < 3; ++i) {
                x += (this.headerDecoder.readBool(p[9 + i] & 0xFF) & 0xFF) << i;
            }

            for (i = 9; i > 3; --i) {
                x += (this.headerDecoder.readBool(p[9 + i] & 0xFF) & 0xFF) << i;
            }

            // Bit 3 is read only when some bit above it is set; otherwise it is forced on, since
            // the long form carries values of 8 and up.
            if ((x & 0xFFF0) == 0 || (this.headerDecoder.readBool(p[12] & 0xFF) & 0xFF) != 0) {
                x += 8;
            }
        } else { // small case
            // Short form, a 3-bit tree for 0 to 7. For example, a first bit of 1 adds 4 and moves
            // the next read to p[6], and the last read uses p[7] or p[8].
            int b = this.headerDecoder.readBool(p[2] & 0xFF) & 0xFF;
            int dellen = 1 + (3 * b);
            x += 4 * b;
            b = this.headerDecoder.readBool(p[2 + dellen] & 0xFF) & 0xFF;
            x += 2 * b + (this.headerDecoder.readBool(p[2 + dellen + 1 + b] & 0xFF) & 0xFF);
        }

        // The sign bit is read only for a nonzero value.
        if (x != 0) {
            if ((this.headerDecoder.readBool(p[1] & 0xFF) & 0xFF) != 0) {
                x = -x;
            }
        }

        return x;
    }

    private void loadDefaultCoeffProbs() {
        // Expands the default rows from bands to all 16 positions through subblockIndex, so that
        // token reads can index by position directly.
        for (int k = 0; k < 4; ++k) {
            for (int i = 0; i < 16; ++i) {
                for (int j = 0; j < 3; ++j) {
                    modes[0].getCoeffProbs()[k][i][j] = (byte[]) LookupTables.defaultCoeffProbs[k][LookupTables.subblockIndex[i] & 0xFF][j].clone();
                }
            }
        }


    }


    // Read the partition information and set boolean decoders for the data partitions.

    private void readPartitions(long expectedEnd) {
        // A 2-bit literal gives 1, 2, 4 or 8 partitions.
        this.partitionCount = 1 << this.headerDecoder.readLiteral(2);
        int n = this.partitionCount;

        // Every partition but the last has a 3-byte size field; for example, 4 partitions give
        // three fields.
        for (int i = 0; i < n - 1; i++) {
            int partSize = ByteConverter2.readUInt24LittleEndian(this.reader.readBytes(3));

            // A partition can not be larger than rest of the frame.
            if (partSize > (expectedEnd - this.reader.getStream().getPosition())) {
                throw new DisposableIterator("Partition size is larger than data provided");
            }

            byte[] data = this.reader.readBytes(partSize);
            this.partitions[i] = new BoolDecoder(data);
        }

        // The last partition takes every remaining byte up to expectedEnd.
        byte[] data = this.reader.readBytes((int) (expectedEnd - this.reader.getStream().getPosition()));
        this.partitions[n - 1] = new BoolDecoder(data);
    }


    // Allocate macroblock buffers for the frame size

    private void setDimensions(int X, int Y) {
        final int extraRows = 1;

        if (X != this.width || Y != this.height) {
            this.width = X;
            this.height = Y;
        }

        // Rounds up to whole macroblocks; for example, width 33 gives 3 columns.
        this.mbCols = (short) ((this.width + 15) / 16);
        this.mbRows = (short) ((this.height + 15) / 16);

        this.multiPartition = MathArrays.min(this.partitionCount, 1) > 1;

        if (!this.multiPartition) {
            // Buffer sizes depend on the layout: 2 * mbRows + 1 rows of mbCols entries, or (mbCols
            // + 2) * (mbRows + 2) entries with a border.
            this.mbInfo = createBuffer(this.mbCols * (this.mbRows * 2 + extraRows), true);
            this.topModes = new byte[4 * this.mbCols];
        } else {
            this.mbInfo = createBuffer((this.mbCols + 2) * (this.mbRows + 2), true);
        }

        // Nine context bytes per column, matching the indices used by readBlockContexts.
        this.tokenContexts = new byte[this.mbCols][];

        for (int i = 0; i < this.tokenContexts.length; i++) {
            this.tokenContexts[i] = new byte[9];
        }

        // One extra border buffer, because applyLoopFilter writes column mbx at index mbx + 1.
        this.borderBuffers = new byte[this.mbCols + 1][];

        for (int i = 0; i < this.borderBuffers.length; i++) {
            this.borderBuffers[i] = new byte[32];
        }

        // Per-column filter parameter slots for this width.
        this.probContext = new ProbabilityContext();
        this.probContext.setRefFrames(new LegendLayout[this.mbCols]);

        MathArrays.fill(probContext.getRefFrames(), null, true);
        // aboveRow holds the mbInfo elements from index 1 onward.
        aboveRow = createBuffer(mbInfo.getLength() - 1, false);
        CaretAnnotation.copyElements(mbInfo, 1, aboveRow, 0, mbInfo.getLength() - 1);
    }

    private BufferBase<ConnectionFilter> createBuffer(int size, boolean clear) {
        // When the memory manager reports true, the buffer is created through it; otherwise a
        // plain array is tried first.
        if (this.memory.releaseResources()) {
            return new CaretAnnotation(size, this.memory);
        }

        try {
            ConnectionFilter[] array = new ConnectionFilter[size];

            if (clear) {
                MathArrays.fill(array, null, true);
            }

            return FlatArray.wrap(array);
        } catch (OutOfMemoryError ignored) {
            return new CaretAnnotation(size, this.memory);
        }
    }


    // Read delta parameters

    private void readLoopFilterDeltas() {
        // Reference deltas fill indices 0-3 and mode deltas fill indices 4-7; each update is a
        // 6-bit magnitude followed by a sign bit.
        byte[] d = this.loopFilterDeltas.getRefDeltas();
        int i;

        for (i = 0; i < 4; ++i) {
            if ((this.headerDecoder.readBit() & 0xFF) != 0) { // update delta loop filter
                d[i] = (byte) (this.headerDecoder.readLiteral(6));
                // Example: magnitude 5 with the sign bit set is stored as -5.
                d[i] = (byte) ((this.headerDecoder.readBit() & 0xFF) != 0 ? -(d[i] & 0xFF) : d[i]);
            }
        }

        d = this.loopFilterDeltas.getModeDeltas();

        for (i = 4; i <= 7; ++i) {
            if ((this.headerDecoder.readBit() & 0xFF) != 0) {
                d[i] = (byte) this.headerDecoder.readLiteral(6);
                d[i] = (byte) ((this.headerDecoder.readBit() & 0xFF) != 0 ? -(d[i] & 0xFF) : d[i]);
            }
        }
    }

    private void readProbUpdates(int nbBreak) {
        // Read Probabilities updates for intra modes.
        if ((this.headerDecoder.readBit() & 0xFF) != 0) {
            byte[] p = this.modes[0].getSubModes();

            for (int i = 0; i < 4; ++i) {
                p[i] = (byte) this.headerDecoder.readLiteral(8);
            }

            p = this.modes[0].getUvModes();

            for (int i = 0; i < 3; ++i) {
                p[i] = (byte) (this.headerDecoder.readLiteral(8));
            }
        }

        // Read probs for motion vectors.
        byte[][] mvRefs = this.modes[0].getMvRefs();

        // Each of the nbBreak entries per component is replaced only when its update flag is read
        // as set; 19 entries cover indices 0 to 18, all that readMvComponent reads.
        for (int i = 0; i < 2; ++i) {
            for (int j = 0; j < nbBreak; ++j) {
                if (this.headerDecoder.readBoolInt(LookupTables.probUpdateFlags[i][j] & 0xff) != 0) {
                    byte v = (byte) this.headerDecoder.readSignedDelta();
                    mvRefs[i][j] = v;
                }
            }
        }
    }

    private void readCoeffProbUpdates() {
        for (int i = 0; i < 4; ++i) {
            for (int j = 0; j < 8; ++j) {
                for (int k = 0; k < 3; ++k) {
                    for (int l = 0; l < 11; ++l) {
                        if (this.headerDecoder.readBoolInt(LookupTables.coeffUpdateProbs[i][j][k][l] & 0xff) != 0) {
                            int v = this.headerDecoder.readLiteral(8);
                            int m = 0;

                            // coeffBandMap lists the positions of band j and ends with a negative
                            // entry; an update writes the same value to every position in the
                            // band.
                            while (LookupTables.coeffBandMap[j][m] >= 0) {
                                this.modes[0].getCoeffProbs()[i][LookupTables.coeffBandMap[j][m++]][k][l] = (byte) v;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Determines which frames to use as the golden and alternate references.
     */
    private void readSegmentIds() {
        // Two header bits are turned into slot choices by readRefIndex.
        int goldenRefFlag = this.headerDecoder.readBit() & 0xFF;
        int useAltRefFlag = this.headerDecoder.readBit() & 0xFF;

        this.altRefIndex = readRefIndex(goldenRefFlag, 2);
        this.goldenIndex = readRefIndex(useAltRefFlag, 3);
    }

    private void init(WebpImageInfo info, BitReader reader) {
        this.webpInfo = info;
        this.reader = reader;

        for (int cnt = 0; cnt < this.modes.length; ++cnt) {
            this.modes[cnt] = new MacroblockModes();
        }

        for (int cnt = 0; cnt < this.mvBounds.length; ++cnt) {
            this.mvBounds[cnt] = new MvBounds();
        }

        // Each reference slot and reference buffer starts with its own empty frame, separate from
        // the pool.
        for (int i = 0; i < this.refFrames.length; ++i) {
            this.refFrames[i] = new FrameDecoder(this.memory);
            this.refBuffers[i] = new FrameDecoder(this.memory);
        }

        for (int i = 0; i < this.freeFrames.length; ++i) {
            this.freeFrames[i] = new FrameDecoder(this.memory);
        }

        // set initial state
        this.modes[0].setNonzeroContext((byte[]) LookupTables.defaultNonzeroContext.clone());
    }

    private static void unpackVector(MotionVector vector, int val) {
        byte[] a = BitConverter.getBytesInt32(val);
        // Bytes 0-1 form row and bytes 2-3 form column, with the high byte carrying the sign; for
        // example, bytes 0xFF and 0xFF give -1.
        vector.row = (short) ((a[0] & 0xFF) | (a[1] << 8));
        vector.column = (short) ((a[2] & 0xFF) | (a[3] << 8));
    }
}
