/*
 * Writes the prediction for one 16x16 macroblock into a set of frame planes, with luma in plane 0
 * and chroma in planes 1 and 2 at half resolution. reconstructIntra copies motion-compensated
 * blocks from the reference planes chosen by the macroblock's segment index, through
 * reconstructSplitBlock, reconstructLumaBlock and reconstructChromaBlock. reconstructInter
 * predicts from neighbouring pixels of the current planes and adds the luma 4x4 residuals. Both
 * entry points first store the target planes and strides in fields that the helpers read, so the
 * helpers are valid only inside those calls. The token buffer of frameBuffers serves as a
 * stride-32 scratch area for blocks that reach past the picture edge.
 */
package com.belvovio.viewer.internal.c.a.i.internal.vp8;

import com.belvovio.viewer.internal.core.api.imaging.internal.array.BufferBase;
import com.belvovio.viewer.internal.c.a.i.internal.array.ByteArray;
import com.belvovio.viewer.internal.c.a.i.internal.bitio.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBufferView;
import com.belvovio.viewer.internal.c.a.i.internal.frames2.FrameDecoder;
import com.belvovio.viewer.internal.c.a.i.internal.frames2.LookupTables;
import com.belvovio.viewer.internal.c.a.i.internal.mathutil.MathArrays;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Convert2;

import java.util.Arrays;

public class MacroblockReconstructor {
    /**
     * Picture size in macroblocks; the pixel bounds used for edge handling are these values times
     * 16.
     */
    private final int mbCols;
    private final int mbRows;
    /**
     * Reference plane sets, indexed by the segment index of the macroblock context.
     */
    private final FrameDecoder[] planeBuffers;
    /**
     * Filter tables indexed first by block width (0 for 16, 1 for 8, 2 for 4 pixels), then by the
     * vertical and horizontal margins taken from LookupTables.blockTables[0].
     */
    private final Vp8Dsp.BlockFilter[][][] predictors;
    private final AntiDiagonalPaintContext tokenBuffer = new AntiDiagonalPaintContext();
    private final AdaptiveResampler loopFilter;
    /**
     * 0 selects the subpixel predictor set in the constructor; 3 clears the fractional bits of
     * chroma motion vectors.
     */
    private final int filterType;
    private final ProbabilityContext frameBuffers;

    /**
     * Set at the start of each reconstruct call and read by every helper that writes pixels.
     */
    private FrameDecoder currentPlanes;
    private boolean loopFilterEnabled;
    private int yStride;
    private int uvStride;
    /**
     * Saved edge bytes per macroblock column, indexed by column plus one; fillEdges reads bytes
     * 0-15 as luma, 16-23 as U and 24-31 as V.
     */
    private final byte[][] borderPixels;
    private final Vp8Dsp predictor;

    public MacroblockReconstructor(int mbCols, int mbRows, boolean loopFilterEnabled, FrameDecoder[] planeBuffers, AdaptiveResampler loopFilter,
                             int filterType, byte[][] borderPixels, Vp8Dsp predictor, ProbabilityContext frameBuffers) {
        this.mbCols = mbCols;
        this.mbRows = mbRows;
        this.loopFilterEnabled = loopFilterEnabled;
        this.planeBuffers = planeBuffers;
        this.loopFilter = loopFilter;
        this.filterType = filterType;
        this.borderPixels = borderPixels;
        this.predictor = predictor;
        this.frameBuffers = frameBuffers;
        // Target predictor arrays
        predictors = this.filterType == 0 ? this.predictor.getSubpixelPredictors() : this.predictor.getIntraPredictors();
    }

    public final boolean getLoopFilterEnabled() {
        return this.loopFilterEnabled;
    }

    /**
     * Only reconstructInter consults this flag, to decide whether fillEdges runs.
     */
    public final void setLoopFilterEnabled(boolean value) {
        this.loopFilterEnabled = value;
    }

    /**
     * Motion-compensated prediction: startX and startY are the macroblock's pixel origin (xP 3
     * gives 48), and the partition type decides how the block is split among vectors. Type 0 puts
     * mv[0] on top and mv[1] below, type 1 puts them left and right, type 2 takes the four 8x8
     * quarters in raster order, and any type not listed writes nothing.
     */
    public final void reconstructIntra(FrameDecoder planes, int[] imageOffsets, BufferBase<ConnectionFilter> contexts, int contextIndex, int xP, int yP) {
        // Reconstructs the prediction block from the given block context and the predictor data.
        this.currentPlanes = planes;
        yStride = planes.getPlaneStrides()[0];
        uvStride = planes.getPlaneStrides()[2];

        int startX = xP << 4;
        int startY = yP << 4;
        int pictureWidth = mbCols << 4;
        int pictureHeight = mbRows << 4;
        // Masked to 0-255 so it indexes planeBuffers as unsigned; it must be within that array.
        int segmentId = contexts.get(contextIndex).getSegmentIndex() & 0xFF;
        FrameDecoder segment = planeBuffers[segmentId];
        MotionVector[] mv = contexts.get(contextIndex).getMotionVectors();
        switch (contexts.get(contextIndex).getPartitionType()) // Switch on the partition type.
        {
            case 4: {
                // Partition size 16x16 - A single motion vector is available.
                reconstructSplitBlock(imageOffsets, segment, startX, startY, 0, 0, 16, 16,
                        pictureWidth, pictureHeight, contexts.get(contextIndex).getMotionVector());
            }
            break;
            case 0: {
                // Partition size 16x8 - Two motion vectors are available.
                reconstructSplitBlock(imageOffsets, segment, startX, startY, 0, 0, 16, 8,
                        pictureWidth, pictureHeight, mv[0]);
                reconstructSplitBlock(imageOffsets, segment, startX, startY, 0, 8, 16, 8,
                        pictureWidth, pictureHeight, mv[1]);
            }
            break;

            case 1: {
                // Partition size 8x16 - Two motion vectors are available.
                reconstructSplitBlock(imageOffsets, segment, startX, startY, 0, 0, 8, 16,
                        pictureWidth, pictureHeight, mv[0]);
                reconstructSplitBlock(imageOffsets, segment, startX, startY, 8, 0, 8, 16,
                        pictureWidth, pictureHeight, mv[1]);
            }
            break;

            case 2: {
                // Partition size 8x8 - Four motion vectors are available.
                reconstructSplitBlock(imageOffsets, segment, startX, startY, 0, 0, 8, 8,
                        pictureWidth, pictureHeight, mv[0]);
                reconstructSplitBlock(imageOffsets, segment, startX, startY, 8, 0, 8, 8,
                        pictureWidth, pictureHeight, mv[1]);
                reconstructSplitBlock(imageOffsets, segment, startX, startY, 0, 8, 8, 8,
                        pictureWidth, pictureHeight, mv[2]);
                reconstructSplitBlock(imageOffsets, segment, startX, startY, 8, 8, 8, 8,
                        pictureWidth, pictureHeight, mv[3]);
            }
            break;

            case 3: {
                // Partition size 4x4 - Sixteen motion vectors are available.
                MotionVector bmvCurrent = MotionVector.zero();
                // Reconstruct the luma plane.
                for (int sb_y = 0; sb_y < 4; sb_y++) {
                    for (int sb_x = 0; sb_x < 4; sb_x++) {
                        // Each 4x4 luma block uses its own vector mv[4*sb_y + sb_x] and the
                        // 4-pixel table predictors[2].
                        reconstructLumaBlock(imageOffsets[0] + (4 * sb_y * yStride) + (sb_x * 4),
                                segment, mv[(4 * sb_y) + sb_x], (4 * sb_x) + startX,
                                (4 * sb_y) + startY, 4, 4, pictureWidth, pictureHeight, yStride, predictors[2]);
                    }
                }

                int uvPictureWidth = pictureWidth >> 1;
                int uvPictureHeight = pictureHeight >> 1;

                int uvXP = startX >> 1;
                int uvYP = startY >> 1;

                // Calculate the subblock block coordinates and UV motion vectors.
                for (int sb_y = 0; sb_y < 2; sb_y++) {
                    for (int sb_x = 0; sb_x < 2; sb_x++) {
                        // Sums the vectors of the 2x2 group of luma blocks that covers this 4x4
                        // chroma block; for sb_y 1 and sb_x 0 that is entries 8, 9, 12 and 13.
                        bmvCurrent.row = contexts.get(contextIndex).getMotionVectors()[(sb_y * 2 * 4) + (sb_x * 2)].row +
                                contexts.get(contextIndex).getMotionVectors()[(sb_y * 2 * 4) + (sb_x * 2) + 1].row +
                                contexts.get(contextIndex).getMotionVectors()[((sb_y * 2 + 1) * 4) + (sb_x * 2)].row +
                                contexts.get(contextIndex).getMotionVectors()[((sb_y * 2 + 1) * 4) + (sb_x * 2) + 1].row;

                        bmvCurrent.column = contexts.get(contextIndex).getMotionVectors()[(sb_y * 2 * 4) + (sb_x * 2)].column +
                                contexts.get(contextIndex).getMotionVectors()[(sb_y * 2 * 4) + (sb_x * 2) + 1].column +
                                contexts.get(contextIndex).getMotionVectors()[((sb_y * 2 + 1) * 4) + (sb_x * 2)].column +
                                contexts.get(contextIndex).getMotionVectors()[((sb_y * 2 + 1) * 4) + (sb_x * 2) + 1].column;

                        // Divide by 4 with rounding.
                        bmvCurrent.row = bmvCurrent.row + 2 + (bmvCurrent.row >> 31) >> 2;
                        // The additions happen before the shift, and the sign term (-1 for
                        // negatives) makes the rounding symmetric: a sum of 6 gives 8>>2 = 2,
                        // while -6 gives (-6+2-1)>>2 = -2.
                        bmvCurrent.column = bmvCurrent.column + 2 + (bmvCurrent.column >> 31) >> 2;

                        // Full-pixel mode: clear the fractional bits.
                        if (filterType == 3) {
                            bmvCurrent.row &= ~7;
                            bmvCurrent.column &= ~7;
                        }

                        // bmvCurrent is reused for all four chroma blocks and overwritten before
                        // each call; chroma positions are the luma ones halved.
                        reconstructChromaBlock(imageOffsets[1] + (sb_y * 4 * uvStride) + (sb_x * 4),
                                imageOffsets[2] + (sb_y * 4 * uvStride) + (sb_x * 4),
                                segment, bmvCurrent, (sb_x * 4) + uvXP, (sb_y * 4) + uvYP, 4, 4,
                                uvPictureWidth, uvPictureHeight, uvStride, predictors[2]);
                    }
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Spatial prediction from pixels already in the current planes. Luma is predicted as one 16x16
     * block when the luma mode is below 4, otherwise as sixteen 4x4 subblocks with their residuals
     * added one at a time. When yP is nonzero and loopFilterEnabled is set, fillEdges runs before
     * prediction with leftPixel2 true and again afterwards with false.
     */
    public final void reconstructInter(FrameDecoder planes, int[] imageOffsets,
                                 BufferBase<ConnectionFilter> modeContexts, int contextIndex, int xP, int yP) {
        // Reconstructs the prediction block from the given block context and the predictor data.
        this.currentPlanes = planes;
        yStride = planes.getPlaneStrides()[0];
        uvStride = planes.getPlaneStrides()[2];

        // Fill the border pixels in the macroblock row above
        if (yP != 0) {
            // For yP 0 the destination row imageOffsetY - yStride would lie above the macroblock,
            // so no edges are written.
            if (loopFilterEnabled) {
                fillEdges(borderPixels, xP + 1, imageOffsets[0], imageOffsets[1], imageOffsets[2], xP, yP, true);
            }
        }
        int remappedIntraMode; // To store the Y prediction mode
        if (modeContexts.get(contextIndex).getLumaMode() < 4) {
            // Luma prediction in 16x16 mode.
            remappedIntraMode = remapChromaMode(modeContexts.get(contextIndex).getLumaMode(), xP, yP);
            // The 16x16 luma mode goes through the same remapChromaMode table as chroma; for
            // example mode 1 in column 0 becomes predictor 8.
            tokenBuffer.lumaPredictors()[remappedIntraMode].predict(currentPlanes.releaseResources()[0], imageOffsets[0], yStride);
        } else {
            // Luma prediction per 4x4 subblock.
            int imageBase = imageOffsets[0];
            byte[] subBlockMode;
            int contextBase;

            subBlockMode = modeContexts.get(contextIndex).getSubModes();
            contextBase = 0;
            // Four bytes of 127, read as the above pixels in the cases chosen at the start of each
            // subblock.
            ByteArray AboveLeft = new ByteArray(new byte[]{127, 127, 127, 127});
            // Offset of the pixel just past the macroblock's top-right corner in the row above;
            // the last subblock column reads its above pixels from here instead of from inside the
            // macroblock.
            int AboveRight = imageBase - yStride + 16;
            // For the rightmost macroblock, the above-right offset is moved back by one.
            if (yP != 0 && xP == (mbCols - 1)) {
                AboveRight--;
            }

            // Shared 4x4 table of residual kinds per subblock, as the switch below reads it: 0
            // means none, 1 means DC only, and anything else means a full inverse transform.
            byte[][] mblockData = frameBuffers.getSegmentTreeProbs();
            // Skipped macroblocks have no residual data.
            if (modeContexts.get(contextIndex).isSkipped()) {
                // Clear the residual flags of all four rows.
                MathArrays.fill(mblockData[0], (byte) 0, false, 0, 4);
                MathArrays.fill(mblockData[1], (byte) 0, false, 0, 4);
                MathArrays.fill(mblockData[2], (byte) 0, false, 0, 4);
                MathArrays.fill(mblockData[3], (byte) 0, false, 0, 4);
            }

            // One-element holder that remapSubblockMode sets to true to request the scratch-block
            // path.
            boolean[] copyLeftAdd = new boolean[1];
            // Scratch block of 5 rows by 8 bytes. Bytes 3-7 of row 0 hold the above-left pixel and
            // the four above pixels, and byte 3 of rows 1-4 holds the left pixels. The 4x4
            // prediction is written from byte 12 with stride 8.
            byte[] bytes = new byte[40];

            ByteBuffer2 data = new ByteArray(bytes);
            // Reconstruct Y 4x4 sub blocks
            for (int sb_y = 0; sb_y < 4; sb_y++) {
                // Points one subblock to the right in the row above, i.e. at the above-right
                // pixels of subblock 0, and advances by 4 per subblock.
                int aboveImageBase = imageBase + 4 - yStride;
                ByteBuffer2 aboveFrame = currentPlanes.releaseResources()[0];
                for (int sb_x = 0; sb_x < 4; sb_x++) {
                    // Determine intramode, frame and base offset
                    int intraMode;
                    ByteBuffer2 frame = currentPlanes.releaseResources()[0];
                    int frameBase = imageBase + (4 * sb_x);
                    int stride = yStride;

                    // Cleared for every subblock so no bytes from the previous one reach the
                    // predictor.
                    Arrays.fill(bytes, (byte) 0);

                    // The above source is the plane except when yP is 0 and either sb_y is 0 or
                    // sb_x is 3; in those cases it is AboveLeft at offset 0. When a real row lies
                    // above, sb_x 3 reads from AboveRight.
                    if ((sb_y != 0 && sb_x != 3) || (yP != 0)) {
                        if (sb_x == 3) {
                            aboveFrame = currentPlanes.releaseResources()[0];
                            aboveImageBase = AboveRight;
                        }
                    } else {
                        aboveFrame = AboveLeft;
                        aboveImageBase = 0;
                    }

                    copyLeftAdd[0] = false;
                    // The position arguments are zero only for subblocks on the picture's left
                    // column (xP and sb_x both 0) or top row (yP and sb_y both 0).
                    intraMode = remapSubblockMode(subBlockMode[contextBase + sb_x] & 0xFF, xP + sb_x, yP + sb_y, copyLeftAdd);
                    if (copyLeftAdd[0]) {
                        frame = data;
                        frameBase = 12;

                        stride = 8;
                        // Copy above
                        if (yP + sb_y == 0)
                        {
                            // Every one of these shifts leaves 0x7F in the low byte, so bytes 3-7
                            // all become 0x7F for a subblock on the picture's top row.
                            byte v = (byte) (0x7F7F7F7F >>> 24);
                            byte v2 = (byte) (0x7F7F7F7F >>> 16);
                            byte v3 = (byte) (0x7F7F7F7F >>> 8);
                            byte v4 = (byte) 0x7F7F7F7F;
                            data.setElement(3, (byte) 0x7F);
                            data.setElement(4, v);
                            data.setElement(5, v2);
                            data.setElement(6, v3);
                            data.setElement(7, v4);
                        }
                        else
                        {
                            // The four pixels above the subblock go to bytes 4-7, and byte 3 takes
                            // the above-left pixel, or 0x81 at the left picture edge.
                            ByteConverter2.copy4Bytes(data, currentPlanes.releaseResources()[0], 4, imageBase + (4 * sb_x) - yStride);

                            if (xP + sb_x == 0)
                                data.setElement(3, (byte) 0x81);
                            else
                                data.setElement(3, currentPlanes.releaseResources()[0].getByte(imageBase + ((4 * sb_x) - yStride - 1)));
                        }

                        // Copy left
                        if (xP + sb_x == 0)
                        {
                            data.setElement(11, (byte) 0x81);
                            data.setElement(19, (byte) 0x81);
                            data.setElement(27, (byte) 0x81);
                            data.setElement(35, (byte) 0x81);
                        }
                        else
                        {
                            // Left neighbours are the last pixel of the previous subblock in each
                            // of the four rows, which already includes that subblock's residual.
                            data.setElement(11, currentPlanes.releaseResources()[0].getByte(imageBase + ((4 * sb_x) - 1)));
                            data.setElement(19, currentPlanes.releaseResources()[0].getByte(imageBase + ((4 * sb_x) + yStride - 1)));
                            data.setElement(27, currentPlanes.releaseResources()[0].getByte(imageBase + ((4 * sb_x) + (yStride * 2) - 1)));
                            data.setElement(35, currentPlanes.releaseResources()[0].getByte(imageBase + ((4 * sb_x) + (yStride * 3) - 1)));
                        }
                    }
                    // Predict intra 4x4 block
                    tokenBuffer.subblockPredictors()[intraMode].predict(frame,
                            frameBase,
                            aboveFrame,
                            aboveImageBase,
                            stride);

                    // The scratch prediction is copied back into the plane from bytes 12, 20, 28
                    // and 36 before the residual is added there.
                    if (copyLeftAdd[0]) {
                        ByteConverter2.copy4Bytes(currentPlanes.releaseResources()[0], data, imageBase + (4 * sb_x), 4 * 3);
                        ByteConverter2.copy4Bytes(currentPlanes.releaseResources()[0], data, imageBase + (4 * sb_x) + yStride, (4 * 3) + 8);
                        ByteConverter2.copy4Bytes(currentPlanes.releaseResources()[0], data, imageBase + (4 * sb_x) + (yStride * 2), (4 * 3) + 16);
                        ByteConverter2.copy4Bytes(currentPlanes.releaseResources()[0], data, imageBase + (4 * sb_x) + (yStride * 3), (4 * 3) + 24);
                    }

                    // Add inverse transform data to prediction.
                    switch (mblockData[sb_y][sb_x] & 0xFF) {
                        case 0:
                            break;

                        case 1:
                            // Coefficients come from getCoefProbs()[sb_y][sb_x]. The residual must
                            // be added before the next subblock, which reads these pixels as its
                            // left and above neighbours.
                            Vp8Dsp.addDcOnly(currentPlanes.releaseResources()[0], imageBase + (4 * sb_x), frameBuffers.getCoefProbs()[sb_y][sb_x], yStride);
                            break;

                        default:
                            Vp8Dsp.addInverseDct(currentPlanes.releaseResources()[0], imageBase + (4 * sb_x), frameBuffers.getCoefProbs()[sb_y][sb_x], yStride);
                            break;
                    }
                    // Moves the above pointer along with the subblock.
                    aboveImageBase += 4;
                }

                // Moves to the next subblock row: four pixel rows down and, through contextBase,
                // the next four modes.
                imageBase += (4 * yStride);

                contextBase += 4;
            }
        }

        // Both chroma planes use the same remapped mode, and no chroma residual is added in this
        // method.
        remappedIntraMode = remapChromaMode(modeContexts.get(contextIndex).getChromaMode() & 0xFF, xP, yP);
        tokenBuffer.chromaPredictors()[remappedIntraMode].predict(currentPlanes.releaseResources()[1], imageOffsets[1], uvStride);
        tokenBuffer.chromaPredictors()[remappedIntraMode].predict(currentPlanes.releaseResources()[2], imageOffsets[2], uvStride);
        // Fill the border pixels in the macroblock row above.
        if ((yP != 0) && (loopFilterEnabled)) {
            // Second pass with leftPixel2 false, so the left pieces and the first 8 above luma
            // pixels go through a plain copy instead of MathArrays.swapBlocks.
            fillEdges(borderPixels, xP + 1, imageOffsets[0], imageOffsets[1], imageOffsets[2], xP, yP, false);
        }
    }

    /**
     * Returns 6 at column 0 and row 0, 5 in column 0 below that, 4 in row 0 past column 0, and
     * otherwise the mode unchanged.
     */
    private static int remapIntraMode(int intraMode, int width, int height) {
        if (width == 0) {
            return (height != 0) ? 5 : 6;
        }

        return (height != 0) ? intraMode : 4;
    }

    /**
     * Maps a 4x4 subblock mode to a predictor index for subblocks on the picture's left column
     * (width 0) or top row (height 0). It only ever sets copyLeftAdd[0] to true, which the caller
     * resets first. Mode 0 at width 0 and height 2 keeps its number and sets the flag, while at
     * height 0 it becomes 12 without the flag. Modes 2, 4, 5 and 6 keep their number and set the
     * flag on either edge. Mode 9 becomes 10 in the left column, 13 at the corner and 14 on the
     * top row.
     */
    private static int remapSubblockMode(int intraMode, int width, int height, boolean[] copyLeftAdd) {
        switch (intraMode) {
            case 0:
                if ((width == 0) && (height != 0)) {
                    copyLeftAdd[0] = true;
                    return intraMode;
                }
                if (height == 0) {
                    return 12;
                }
                else {
                    return intraMode;
                }
            case 1:
                if (height == 0) {
                    copyLeftAdd[0] = true;
                    return intraMode;
                }
                if ((width == 0) && (height != 0)) {
                    return 13;
                }
                else {
                    return intraMode;
                }
            case 2:
            case 4:
            case 5:
            case 6:
                if ((height == 0) || (width == 0)) {
                    copyLeftAdd[0] = true;
                }
                return intraMode;
            case 3:
            case 7:
                if (height == 0) {
                    return 12;
                }
                else {
                    return intraMode;
                }
            case 9:
                return remapEdgeMode(intraMode, width, height);
            case 8:
                if (width == 0) {
                    return 13;
                }
                return intraMode;
            default:
                // all other intra modes unchanged
                return intraMode;
        }
    }

    /**
     * mbc and mbr are the macroblock column and row, and a mode changes only in column 0 or row 0.
     * Mode 3, for example, becomes 2 in column 0, 8 at the corner and 1 in row 0.
     */
    private static int remapChromaMode(int intraMode, int mbc, int mbr) {
        switch (intraMode) {
            case 0:
                return remapIntraMode(intraMode, mbc, mbr);
            case 1:
                return (mbc == 0) ? 8 : intraMode;
            case 2:
                return (mbr == 0) ? 7 : intraMode;
            case 3:
                return remapLumaMode(intraMode, mbc, mbr);
            default:
                // all other intra modes unchanged
                return intraMode;
        }
    }

    private static int remapEdgeMode(int intraMode, int width, int height) {
        if (width == 0) {
            return height != 0 ? 10 : 13;
        }

        return height != 0 ? intraMode : 14;
    }

    private static int remapLumaMode(int intraMode, int width, int height) {
        if (width == 0) {
            return height != 0 ? 2 : 8;
        }

        return height != 0 ? intraMode : 1;
    }

    /**
     * Copies a motion-compensated luma block from the reference plane into the current plane at
     * imageOffset. The vector has two fractional bits: mv >> 2 moves the source, and the fraction
     * doubled becomes filter index 0-7. For example, a row of -3 moves by -1 with index (-6) & 7 =
     * 2. The row component moves the block horizontally and the column component vertically, and a
     * zero vector copies with predictor[0][0] and indices 0.
     */
    private void reconstructLumaBlock(int imageOffset, FrameDecoder segment, MotionVector mv, int sp_x, int sp_y,
                                      int blockWidth, int blockHeight, int pictureWidth, int pictureHeight, int stride, Vp8Dsp.BlockFilter[][] predictor) {
        ByteBuffer2 frame = segment.releaseResources()[0];
        int frameOffset = 0;
        int nonzeroCount = MotionVectorMath.nonzeroCount(mv);
        if (nonzeroCount != 0) {
            int predictionStride = stride;
            int xFilterIndex = mv.row << 1 & 0x07;
            int xOff = LookupTables.blockTables[0][xFilterIndex] & 0xFF;
            int yFilterIndex = mv.column << 1 & 0x07;
            int yOff = LookupTables.blockTables[0][yFilterIndex] & 0xFF;

            // Calculate the top left corner of the source block
            sp_x = sp_x + (mv.row >> 2);
            sp_y = sp_y + (mv.column >> 2);

            int srcOffset = (stride * sp_y) + sp_x;
            // Takes the edge path when the filter margins would read outside the picture, using
            // blockTables[0] for the margin before the block and blockTables[2] for the margin
            // after it.
            if ((sp_x < xOff) || (sp_x >= (pictureWidth - blockWidth - (LookupTables.blockTables[2][xFilterIndex] & 0xFF))) ||
                    (sp_y < yOff) || (sp_y >= (pictureHeight - blockHeight - (LookupTables.blockTables[2][yFilterIndex] & 0xFF)))) {
                // If the source block does not exist in bounds, the pixels will have to be calculated.
                int extendedBlockWidth = blockWidth + (LookupTables.blockTables[1][xFilterIndex] & 0xFF);
                int extendedBlockHeight = blockHeight + (LookupTables.blockTables[1][yFilterIndex] & 0xFF);

                // The block, widened by blockTables[1], goes through BorderExtender into the token
                // buffer with stride 32, and the source offset then skips the margins inside that
                // buffer.
                BorderExtender.extendBorder(frameBuffers.getTokenBuffer(),
                        srcOffset - (yOff * stride) - xOff,
                        frame, 32, stride,
                        extendedBlockWidth,
                        extendedBlockHeight,
                        sp_x - xOff, sp_y - yOff, pictureWidth, pictureHeight);
                frame = new ByteArray(frameBuffers.getTokenBuffer());
                srcOffset = xOff + (32 * yOff);
                predictionStride = 32;
            }

            // The filter variant is picked by the two margins, and the filter indices select the
            // fractional position.
            predictor[yOff][xOff].filter(currentPlanes.releaseResources()[0], imageOffset, stride, frame, srcOffset,
                    predictionStride, blockHeight, xFilterIndex, yFilterIndex);
        }
        else {
            predictor[0][0].filter(currentPlanes.releaseResources()[0], imageOffset, stride, frame, frameOffset + (sp_y * stride) + sp_x, stride, blockHeight, 0, 0);
        }
    }

    /**
     * Works like reconstructLumaBlock for U and V together, but reads the vector with three
     * fractional bits. A row of 12 therefore moves chroma by 1 with index 4, where luma moves by
     * 3.
     */
    private void reconstructChromaBlock(int imageOffsetU, int imageOffsetV, FrameDecoder segment,
                                       MotionVector mv, int sp_x, int sp_y, int blockWidth,
                                       int blockHeight, int pictureWidth, int pictureHeight,
                                       int stride, Vp8Dsp.BlockFilter[][] predictor) {
        ByteBuffer2 uFrame = segment.releaseResources()[1];
        ByteBuffer2 vFrame = segment.releaseResources()[2];
        int uOffset = 0;
        int vOffset = 0;
        int nonzeroCount = MotionVectorMath.nonzeroCount(mv);

        if (nonzeroCount != 0) {
            MotionVector pictureMotion = mv.copy();
            int xFilterIndex = pictureMotion.row & 0x07;
            int xOff = LookupTables.blockTables[0][xFilterIndex] & 0xFF;
            int yFilterIndex = pictureMotion.column & 0x07;
            int yOff = LookupTables.blockTables[0][yFilterIndex] & 0xFF;

            // Calculate the top left corner of the source block
            sp_x = sp_x + (pictureMotion.row >> 3);
            sp_y = sp_y + (pictureMotion.column >> 3);

            int uSrcOffset = (stride * sp_y) + sp_x;
            int vSrcOffset = (stride * sp_y) + sp_x;

            if ((sp_x < xOff) ||
                    (sp_x >= (pictureWidth - blockWidth - (LookupTables.blockTables[2][xFilterIndex] & 0xFF))) ||
                    (sp_y < yOff) ||
                    (sp_y >= (pictureHeight - blockHeight - (LookupTables.blockTables[2][yFilterIndex] & 0xFF)))) {

                // If the source block does not exist in bounds, the pixels will have to be calculated.
                int extendedBlockWidth = blockWidth + (LookupTables.blockTables[1][xFilterIndex] & 0xFF);
                int extendedBlockHeight = blockHeight + (LookupTables.blockTables[1][yFilterIndex] & 0xFF);

                // U must be extended and filtered before V is extended, because both use the same
                // token buffer.
                BorderExtender.extendBorder(frameBuffers.getTokenBuffer(),
                        uSrcOffset - (yOff * stride) - xOff,
                        uFrame, 32, stride,
                        extendedBlockWidth,
                        extendedBlockHeight,
                        sp_x - xOff, sp_y - yOff, pictureWidth, pictureHeight);
                uFrame = new ByteArray(frameBuffers.getTokenBuffer());
                uSrcOffset = xOff + (32 * yOff);

                predictor[yOff][xOff].filter(currentPlanes.releaseResources()[1], imageOffsetU, stride, uFrame,
                        uSrcOffset, 32, blockHeight, xFilterIndex, yFilterIndex);

                BorderExtender.extendBorder(frameBuffers.getTokenBuffer(),
                        vSrcOffset - (yOff * stride) - xOff,
                        vFrame, 32, stride,
                        extendedBlockWidth,
                        extendedBlockHeight,
                        sp_x - xOff, sp_y - yOff, pictureWidth, pictureHeight);
                vFrame = new ByteArray(frameBuffers.getTokenBuffer());
                vSrcOffset = xOff + (32 * yOff);

                predictor[yOff][xOff].filter(currentPlanes.releaseResources()[2], imageOffsetV, stride, vFrame,
                        vSrcOffset, 32, blockHeight, xFilterIndex, yFilterIndex);
            }
            else {
                predictor[yOff][xOff].filter(currentPlanes.releaseResources()[1], imageOffsetU, stride, uFrame, uSrcOffset, stride, blockHeight, xFilterIndex, yFilterIndex);
                predictor[yOff][xOff].filter(currentPlanes.releaseResources()[2], imageOffsetV, stride, vFrame, vSrcOffset, stride, blockHeight, xFilterIndex, yFilterIndex);
            }
        }
        else {
            predictor[0][0].filter(currentPlanes.releaseResources()[1], imageOffsetU, stride, uFrame, uOffset + (sp_y * stride) + sp_x, stride, blockHeight, 0, 0);
            predictor[0][0].filter(currentPlanes.releaseResources()[2], imageOffsetV, stride, vFrame, vOffset + (sp_y * stride) + sp_x, stride, blockHeight, 0, 0);
        }
    }

    /**
     * Predicts one partition at (cp_x, cp_y) inside the macroblock at (sp_x, sp_y). Luma uses the
     * vector as given with predictors[0] or [1] for width 16 or 8, then chroma uses halved
     * positions and sizes with predictors[1] or [2]. The chroma vector is a copy, so clearing its
     * fractional bits leaves the luma vector intact. For example, the right 8x16 half becomes a
     * 4x8 chroma block at cp_x 4.
     */
    private void reconstructSplitBlock(int[] imageOffsets, FrameDecoder segment, int sp_x, int sp_y, int cp_x, int cp_y,
                                       int blockWidth, int blockHeight, int pictureWidth, int pictureHeight, MotionVector mv) {
        MotionVector pictureMotion = mv.copy();
        // Reconstruct the luma plane
        reconstructLumaBlock(imageOffsets[0] + (cp_y * yStride) + cp_x,
                segment, mv, sp_x + cp_x, sp_y + cp_y, blockWidth, blockHeight, pictureWidth, pictureHeight, yStride, predictors[Convert2
                .booleanToByte(blockWidth == 8) & 0xFF]);

        if (filterType == 3) {
            pictureMotion.row &= ~7;
            pictureMotion.column &= ~7;
        }

        sp_x >>= 1;
        sp_y >>= 1;
        cp_x >>= 1;
        cp_y >>= 1;
        pictureWidth >>= 1;
        pictureHeight >>= 1;

        blockWidth >>= 1;
        blockHeight >>= 1;

        reconstructChromaBlock(imageOffsets[1] + (cp_y * uvStride) + cp_x, imageOffsets[2] + (cp_y * uvStride) + cp_x,
                segment, pictureMotion, sp_x + cp_x, sp_y + cp_y, blockWidth, blockHeight, pictureWidth, pictureHeight, uvStride, predictors[1 + (Convert2
                .booleanToByte(blockWidth == 4) & 0xFF)]);
    }

    /**
     * Moves 8 bytes from src at sourceIndex to dst at destPixIndex, and returns with nothing
     * written if either index is negative or either range would overrun. pixelCopy true hands the
     * bytes to MathArrays.swapBlocks, while false does a plain array copy.
     */
    private static void copyBlock8(byte[] src, ByteBuffer2 dst, int sourceIndex, int destPixIndex, boolean pixelCopy) {
        if (destPixIndex < 0)
        {
            return;
        }

        if (sourceIndex < 0)
            return;

        if (destPixIndex + 8 > dst.getSize())
            return;

        if (sourceIndex + 8 > src.length)
            return;

        if (pixelCopy)
        {
            MathArrays.swapBlocks(src, dst, sourceIndex, destPixIndex, 8);
            return;
        }

        ByteBufferView.copyFromArray(src, sourceIndex, dst, destPixIndex, 8L);
    }

    /**
     * Writes saved edge bytes into the pixel row just above the macroblock, where mbr is the
     * column index plus one. Bytes 8-15 of the left column's entry go above-left, bytes 0-15 of
     * this column's entry go directly above, and bytes 0-7 of the next entry go above-right unless
     * this is the last column. Chroma edges are written only when the loop filter reports disabled
     * or yP is 0. leftPixel2 sets the copy mode for the left pieces and the first 8 above luma
     * pixels.
     */
    private void fillEdges(byte[][] edges, int mbr, int imageOffsetY, int imageOffsetU,
                           int imageOffsetV, int xP, int yP, boolean leftPixel2) {
        // Copy the border pixels to the border array
        int mbr_1 = mbr - 1;

        int dest_pix_index_y = imageOffsetY - yStride;

        int uIndex = imageOffsetU - uvStride;
        int vIndex = imageOffsetV - uvStride;

        copyBlock8(edges[mbr_1], currentPlanes.releaseResources()[0], 8, dest_pix_index_y - 8, leftPixel2);
        copyBlock8(edges[mbr], currentPlanes.releaseResources()[0], 0, dest_pix_index_y, leftPixel2);
        copyBlock8(edges[mbr], currentPlanes.releaseResources()[0], 8, dest_pix_index_y + 8, true);
        if (xP < (mbCols - 1))
            copyBlock8(edges[mbr + 1], currentPlanes.releaseResources()[0], 0, dest_pix_index_y + 16, true);

        // Fill the chrominance edges.
        if (!loopFilter.isEnabled() || yP == 0) {
            copyBlock8(edges[mbr_1], currentPlanes.releaseResources()[1], 16, uIndex - 8, leftPixel2);
            copyBlock8(edges[mbr_1], currentPlanes.releaseResources()[2], 24, vIndex - 8, leftPixel2);
            copyBlock8(edges[mbr], currentPlanes.releaseResources()[1], 16, uIndex, true);
            copyBlock8(edges[mbr], currentPlanes.releaseResources()[2], 24, vIndex, true);
        }
    }
}
