/*
 * Turns 4x4 coefficient blocks into pixel changes, and builds block predictors that fill a
 * destination block from a source buffer. addInverseDct and the DC-only helpers add a rounded
 * residual to the existing pixels in place and zero the coefficients they read. The constructor
 * fills two [block size][vertical][horizontal] tables of BlockFilter objects. Each entry forwards
 * to a width-bound wrapper, which calls a shared row-by-row helper that copies, blends two
 * neighbours with eighth weights, or runs 4- or 6-tap filters from LookupTables with sums clamped
 * through LookupTables.clampTable. Only the two-pass tap filter uses instance state, taking
 * scratch buffers from bufferPool on each call.
 */
package com.belvovio.viewer.internal.c.a.i.internal.vp8;

import com.belvovio.viewer.internal.c.a.i.internal.bitio.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBufferView;
import com.belvovio.viewer.internal.c.a.i.internal.frames2.LookupTables;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Convert2;
import com.belvovio.viewer.internal.core.media.imaging.internal.tasks.TaskAction;
import com.belvovio.viewer.internal.core.media.imaging.internal.tasks.TaskRunner;
import com.belvovio.viewer.internal.sync.AsyncCallback;
import com.belvovio.viewer.internal.sync.Delegate;
import com.belvovio.viewer.internal.sync.TaskHandle;

public class Vp8Dsp {

    /**
     * Supplies the two scratch buffers that predictSubpixelBlock allocates on every call. That is
     * why the two-pass subpixel filters are instance methods while every other helper here is
     * static.
     */
    private final MemoryManager bufferPool;
    /**
     * Filled once by the constructor and indexed [size][vertical][horizontal], with the 4-tap and
     * 6-tap variants at indices 1 and 2. Entry [s][0][0] copies, the rest of row 0 filters only
     * across, the rest of column 0 filters only down, and the four remaining entries run
     * predictSubpixelBlock.
     */
    private BlockFilter[][][] subpixelPredictors;
    /**
     * Same shape as subpixelPredictors but filled with two-tap eighth-weight blends. Indices 1 and
     * 2 of each inner dimension hold the same filter, so the only thing that changes the result is
     * whether an index is zero.
     */
    private BlockFilter[][][] intraPredictors;

    public Vp8Dsp(MemoryManager bufferPool) {
        this.bufferPool = bufferPool;
        // Both tables are built before the constructor returns, so the getters never hand out
        // null. Later calls replace nothing.
        initSubpixelPredictors();
        initIntraPredictors();
    }

    BlockFilter[][][] getSubpixelPredictors() {
        // Returns the field itself, so a caller that writes into the array changes the filters
        // every later caller of this instance sees.
        return subpixelPredictors;
    }

    BlockFilter[][][] getIntraPredictors() {
        return intraPredictors;
    }

    // Adds the inverse transform of a 4x4 coefficient block to the destination and clears the coefficients.
    public static void addInverseDct(ByteBuffer2 dst, int dstOffset, short[] coeffs, int stride) {
        // Row i of tmp receives the transformed column i of coeffs. The second loop then reads
        // tmp[i], tmp[4+i], tmp[8+i], tmp[12+i], which is output i of every column, and turns that
        // row into pixel row i of dst.
        short[] tmp = new short[16];
        for (int i = 0; i < 4; i++) {
            // Even part: rows 0 and 2 of column i are combined without multipliers. The odd part,
            // c and d, mixes rows 1 and 3 through the two fixed-point multipliers; for an input of
            // 100, applyCosineTerm gives 130 and applySineTerm gives 54.
            int a = coeffs[i] + coeffs[8 + i];
            int b = coeffs[i] - coeffs[8 + i];
            int c = applySineTerm(coeffs[4 + i]) - applyCosineTerm(coeffs[12 + i]);
            int d = applyCosineTerm(coeffs[4 + i]) + applySineTerm(coeffs[12 + i]);
            // The four values of this column are already held in a, b, c and d, so zeroing them
            // here does not change this column's output. On return the whole 16-entry block is
            // zero and the array can take the next block's coefficients.
            coeffs[i] = 0;
            coeffs[4 + i] = 0;
            coeffs[8 + i] = 0;
            coeffs[12 + i] = 0;
            // The (short) casts keep only the low 16 bits of each intermediate sum, which is the
            // precision the second pass reads back from tmp.
            tmp[i * 4] = (short) (a + d);
            tmp[i * 4 + 1] = (short) (b + c);
            tmp[i * 4 + 2] = (short) (b - c);
            tmp[i * 4 + 3] = (short) (a - d);
        }
        for (int i = 0; i < 4; i++) {
            int a = tmp[i] + tmp[8 + i];
            int b = tmp[i] - tmp[8 + i];
            int c = applySineTerm(tmp[4 + i]) - applyCosineTerm(tmp[12 + i]);
            int d = applyCosineTerm(tmp[4 + i]) + applySineTerm(tmp[12 + i]);
            // Adding 4 before >> 3 divides by 8 with rounding: a + d = 100 gives 104 >> 3 = 13,
            // and -100 gives -96 >> 3 = -12. The rounded residual is added to the unsigned value
            // of the existing pixel, and the sum goes through ByteConverter2.saturateToByte before
            // it is stored back.
            dst.setByte(dstOffset, ByteConverter2.saturateToByte((dst.getByte(dstOffset) & 0xFF) + (a + d + 4 >> 3)));
            dst.setByte(dstOffset + 1, ByteConverter2.saturateToByte((dst.getByte(dstOffset + 1) & 0xFF) + (b + c + 4 >> 3)));
            dst.setByte(dstOffset + 2, ByteConverter2.saturateToByte((dst.getByte(dstOffset + 2) & 0xFF) + (b - c + 4 >> 3)));
            dst.setByte(dstOffset + 3, ByteConverter2.saturateToByte((dst.getByte(dstOffset + 3) & 0xFF) + (a - d + 4 >> 3)));
            // Each pass of this loop writes exactly one row of four pixels, so stride must be the
            // row pitch of dst for the block to land as a square.
            dstOffset += stride;
        }
    }

    /**
     * Shortcut for a block whose residual is just its DC term. Every one of the 16 pixels gets the
     * same rounded value. Only coeffs[0] is read and cleared; the other entries are neither used
     * nor zeroed.
     */
    static void addDcOnly(ByteBuffer2 dst, int dstOffset, short[] coeffs, int stride) {
        // Rounded division by 8 with an arithmetic shift: a DC of 20 gives 24 >> 3 = 3, and -20
        // gives -16 >> 3 = -2.
        int dc = coeffs[0] + 4 >> 3;
        coeffs[0] = 0;
        for (int i = 0; i < 4; i++) {
            dst.setByte(dstOffset, ByteConverter2.saturateToByte((dst.getByte(dstOffset) & 0xFF) + dc));
            dst.setByte(dstOffset + 1, ByteConverter2.saturateToByte((dst.getByte(dstOffset + 1) & 0xFF) + dc));
            dst.setByte(dstOffset + 2, ByteConverter2.saturateToByte((dst.getByte(dstOffset + 2) & 0xFF) + dc));
            dst.setByte(dstOffset + 3, ByteConverter2.saturateToByte((dst.getByte(dstOffset + 3) & 0xFF) + dc));
            dstOffset += stride;
        }
    }

    /**
     * Applies four DC-only blocks in a 2x2 grid covering an 8x8 area. blocks[0] is top-left,
     * blocks[1] top-right, blocks[2] four rows down and blocks[3] four rows down and four across,
     * so blocks needs at least four entries.
     */
    static void addChromaDc(ByteBuffer2 dst, int dstOffset, short[][] blocks, int stride) {
        addDcOnly(dst, dstOffset, blocks[0], stride);
        addDcOnly(dst, dstOffset + 4, blocks[1], stride);
        addDcOnly(dst, dstOffset + stride * 4, blocks[2], stride);
        addDcOnly(dst, dstOffset + stride * 4 + 4, blocks[3], stride);
    }

    /**
     * Applies four DC-only blocks side by side along one 16-pixel-wide, 4-row strip. Moving on to
     * the next strip is left to the caller.
     */
    static void addLumaDc(ByteBuffer2 dst, int dstOffset, short[][] blocks, int stride) {
        addDcOnly(dst, dstOffset, blocks[0], stride);
        addDcOnly(dst, dstOffset + 4, blocks[1], stride);
        addDcOnly(dst, dstOffset + 8, blocks[2], stride);
        addDcOnly(dst, dstOffset + 12, blocks[3], stride);
    }

    /**
     * Reads the pixels at pos - step, pos, pos + step and pos + 2*step. filter[1] to filter[4] are
     * the weights; filter[0] and filter[5] are ignored. The filter bytes are read unsigned, and
     * the outer weights are subtracted. Adding 64 before >> 7 rounds the division by 128. The
     * result can be negative or above 255, so it is shifted by clampOffset to index clampTable.
     * For example, if f2 + f3 - f1 - f4 = 128 and all four pixels are 50, the sum is 6400 + 64,
     * and >> 7 yields index clampOffset + 50.
     */
    private static byte applyFourTap(ByteBuffer2 src, int srcOffset, byte[] clampTable, int clampOffset, byte[] filter, int step, int pos) {
        return clampTable[clampOffset + (((filter[2] & 0xFF) * (src.getByte(srcOffset + pos) & 0xFF) - (filter[1] & 0xFF) * (src.getByte(srcOffset + pos - step) & 0xFF) + (filter[3] & 0xFF) * (src.getByte(srcOffset + pos + step) & 0xFF) - (filter[4] & 0xFF) * (src.getByte(srcOffset + pos + 2 * step) & 0xFF)) + (64) >> 7)];
    }

    /**
     * Same as the four-tap form, plus filter[0] at pos - 2*step and filter[5] at pos + 3*step,
     * both added. The inner parentheses do not change the value, because every term is summed
     * before the single shift.
     */
    private static byte applySixTap(ByteBuffer2 src, int srcOffset, byte[] clampTable, int clampOffset, byte[] filter, int step, int pos) {
        return clampTable[clampOffset + (((filter[2] & 0xFF) * (src.getByte(srcOffset + pos) & 0xFF) - (filter[1] & 0xFF) * (src.getByte(srcOffset + pos - step) & 0xFF) + (filter[0] & 0xFF) * (src.getByte(srcOffset + pos - 2 * step) & 0xFF) + (filter[3] & 0xFF) * (src.getByte(srcOffset + pos + step) & 0xFF) - (filter[4] & 0xFF) * (src.getByte(srcOffset + pos + 2 * step) & 0xFF)) + (filter[5] & 0xFF) * (src.getByte(srcOffset + pos + 3 * step) & 0xFF) + (64) >> 7)];
    }

    /**
     * taps 4 selects the four-tap form; 6 and any other value fall through to the six-tap form.
     * The clamp offset is fixed at 1024, so clampTable must cover 1024 plus the lowest and highest
     * sums either form can produce.
     */
    private static byte applyFilter(int taps, ByteBuffer2 src, int srcOffset, byte[] clampTable, byte[] filter, int step, int pos) {
        switch (taps) {
            case 4:
                return applyFourTap(src, srcOffset, clampTable, 1024, filter, step, pos);
            case 6:
            default:
                return applySixTap(src, srcOffset, clampTable, 1024, filter, step, pos);
        }
    }

    /**
     * Binds the across-only blend to a 16-pixel width so it fits the BlockFilter signature.
     * fractionY is accepted but not used. The 4- and 8-wide versions below differ only in width.
     */
    private static void predictBlock16(ByteBuffer2 dst, int dstOffset, int dstStride, ByteBuffer2 src, int srcOffset, int srcStride, int height, int fractionX, int fractionY) {
        bilinearHorizontal(16, dst, dstOffset, dstStride, src, srcOffset, srcStride, height, fractionX, fractionY);
    }

    private static void predictBlock4(ByteBuffer2 dst, int dstOffset, int dstStride, ByteBuffer2 src, int srcOffset, int srcStride, int height, int fractionX, int fractionY) {
        bilinearHorizontal(4, dst, dstOffset, dstStride, src, srcOffset, srcStride, height, fractionX, fractionY);
    }

    private static void predictBlock8(ByteBuffer2 dst, int dstOffset, int dstStride, ByteBuffer2 src, int srcOffset, int srcStride, int height, int fractionX, int fractionY) {
        bilinearHorizontal(8, dst, dstOffset, dstStride, src, srcOffset, srcStride, height, fractionX, fractionY);
    }

    /**
     * Blends each pixel with its right-hand neighbour in eighths set by fractionX. Every row reads
     * width + 1 source bytes. fractionY plays no part.
     */
    private static void bilinearHorizontal(int width, ByteBuffer2 dst, int dstOffset, int dstStride, ByteBuffer2 src, int srcOffset, int srcStride, int height, int fractionX, int fractionY) {
        // The two weights always add up to 8. With fractionX 0 the right-hand neighbour gets
        // weight 0 and the row is copied exactly.
        int complement = 8 - fractionX;
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                // With fractionX 3 and pixels 10 and 18: 5*10 + 3*18 + 4 = 108, and >> 3 gives 13.
                // The largest possible sum is 8*255 + 4, which shifts down to 255, so the byte
                // cast never wraps.
                dst.setByte(dstOffset + col, (byte) (complement * (src.getByte(srcOffset + col) & 0xFF) + fractionX * (src.getByte(srcOffset + col + 1) & 0xFF) + (4) >> 3));
            }
            // Source and destination advance by their own strides, so the two buffers may have
            // different row pitches.
            dstOffset += dstStride;
            srcOffset += srcStride;
        }
    }

    /**
     * Single across-only tap pass using the filter picked by fractionX - 1, so fractionX must be
     * at least 1. Each output reads source columns from col - 2 to col + 3 for 6 taps, or from col
     * - 1 to col + 2 for 4 taps. A taps value other than 4 or 6 matches no case and writes
     * nothing.
     */
    private static void subpixelFilterPass(int taps, int width, ByteBuffer2 dst, int dstOffset, int dstStride, ByteBuffer2 src, int srcOffset, int srcStride, int height, int fractionX, int fractionY) {
        byte[] filterTaps = LookupTables.subpixelFilters[fractionX - 1];
        byte[] clampTable = LookupTables.clampTable;
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                switch (taps) {
                    case 4:
                        dst.setByte(dstOffset + col, applyFourTap(src, srcOffset, clampTable, 1024, filterTaps, 1, col));
                        break;
                    case 6:
                        dst.setByte(dstOffset + col, applySixTap(src, srcOffset, clampTable, 1024, filterTaps, 1, col));
                        break;
                }
            }
            dstOffset += dstStride;
            srcOffset += srcStride;
        }
    }

    /**
     * Two-pass eighth-weight blend. It first blends across with fractionX into a byte array, then
     * blends down with fractionY between each intermediate row and the one below it.
     */
    private static void bilinearFilter2D(int width, ByteBuffer2 dst, int dstOffset, int dstStride, ByteBuffer2 src, int srcOffset, int srcStride, int height, int fractionX, int fractionY) {
        int complementX = 8 - fractionX;
        int complementY = 8 - fractionY;
        // The array holds (2*width + 1)*width bytes and the first pass writes (height + 1)*width
        // of them, so height may be at most 2*width. Width 4 gives 36 bytes, which is enough for
        // height up to 8.
        byte[] intermediate = new byte[(2 * width + 1) * width];
        byte[] horizontal = intermediate;
        int index = 0;
        // height + 1 rows are produced because each output row also needs the intermediate row
        // below it.
        for (int row = 0; row < height + 1; row++) {
            for (int col = 0; col < width; col++) {
                horizontal[index + col] = (byte) (complementX * (src.getByte(srcOffset + col) & 0xFF) + fractionX * (src.getByte(srcOffset + col + 1) & 0xFF) + (4) >> 3);
            }
            index += width;
            srcOffset += srcStride;
        }
        // vertical is the same array as horizontal. The second pass only reads from it and writes
        // to dst, so sharing one buffer is enough.
        byte[] vertical = intermediate;
        index = 0;
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                // index + col + width is the same column one intermediate row lower. With
                // fractionY 2 and intermediate values 40 and 80: 6*40 + 2*80 + 4 = 404, and >> 3
                // gives 50.
                dst.setByte(dstOffset + col, (byte) (complementY * (vertical[index + col] & 0xFF) + fractionY * (vertical[index + col + width] & 0xFF) + (4) >> 3));
            }
            dstOffset += dstStride;
            index += width;
        }
    }

    private static void bilinearBlock16(ByteBuffer2 dst, int dstOffset, int dstStride, ByteBuffer2 src, int srcOffset, int srcStride, int height, int fractionX, int fractionY) {
        bilinearFilter2D(16, dst, dstOffset, dstStride, src, srcOffset, srcStride, height, fractionX, fractionY);
    }

    private static void bilinearBlock4(ByteBuffer2 dst, int dstOffset, int dstStride, ByteBuffer2 src, int srcOffset, int srcStride, int height, int fractionX, int fractionY) {
        bilinearFilter2D(4, dst, dstOffset, dstStride, src, srcOffset, srcStride, height, fractionX, fractionY);
    }

    private static void bilinearBlock8(ByteBuffer2 dst, int dstOffset, int dstStride, ByteBuffer2 src, int srcOffset, int srcStride, int height, int fractionX, int fractionY) {
        bilinearFilter2D(8, dst, dstOffset, dstStride, src, srcOffset, srcStride, height, fractionX, fractionY);
    }

    // Filters horizontally into a temporary buffer (with extra rows for the vertical taps), then filters that buffer vertically with the fractionY filter.
    private void predictSubpixelBlock(int horizontalTaps, int verticalTaps, int width, ByteBuffer2 dst, int dstOffset, int dstStride, ByteBuffer2 src, int srcOffset, int srcStride, int height, int fractionX, int fractionY) {
        // fractionX must be at least 1, because it indexes subpixelFilters at fractionX - 1.
        byte[] filterTaps = LookupTables.subpixelFilters[fractionX - 1];
        byte[] clampTable = LookupTables.clampTable;
        // The buffer is sized (2*width + verticalTaps - 1)*width while the loop writes (height +
        // verticalTaps - 1)*width bytes, so height must not exceed 2*width. A new buffer is
        // requested from bufferPool on every call.
        ByteBuffer2 temp = bufferPool.createByteCollection((2 * width + verticalTaps - 1) * width);
        ByteBuffer2 tempWriter = temp;
        int tempOffset = 0;
        // The first filtered row sits 2 - Convert2.FixedAiEntry(verticalTaps == 4) rows above the
        // block. The vertical pass needs filtered rows above it: the six-tap form reaches two rows
        // up and the four-tap form one.
        int srcRowOffset = srcOffset - (2 - Convert2.FixedAiEntry(verticalTaps == 4)) * srcStride;
        // Below the block the six-tap form reaches three rows and the four-tap form two, so with
        // the rows above it is height + verticalTaps - 1 rows in total. A 16-row block with six
        // taps filters 21 rows.
        for (int row = 0; row < height + verticalTaps - 1; row++) {
            for (int col = 0; col < width; col++) {
                // The across pass uses step 1 and pos = col, so each source row is read from two
                // columns left of the block to three columns right of it for six taps, or from one
                // left to two right for four taps.
                tempWriter.setByte(tempOffset + col, applyFilter(horizontalTaps, src, srcRowOffset, clampTable, filterTaps, 1, col));
            }
            tempOffset += width;
            srcRowOffset += srcStride;
        }
        // filtered keeps every row of temp. The same row count that was subtracted from srcOffset
        // is skipped by filteredOffset, so it starts at the row at srcOffset.
        ByteBuffer2 filtered = bufferPool.createByteCollection(temp.getSize());
        int filteredOffset = (2 - Convert2.FixedAiEntry(verticalTaps == 4)) * width;
        ByteBufferView.copyBytes(temp, 0L, filtered, 0L, filtered.getCount());
        // The down pass has its own filter, chosen by fractionY - 1, so fractionY must also be at
        // least 1.
        byte[] verticalFilterTaps = LookupTables.subpixelFilters[fractionY - 1];
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                // step is width because the filtered rows are packed width bytes apart. The taps
                // therefore land on the same column in the rows above and below filteredOffset.
                dst.setByte(dstOffset + col, applyFilter(verticalTaps, filtered, filteredOffset, clampTable, verticalFilterTaps, width, col));
            }
            // dst moves by its own stride while filteredOffset moves by the packed row width of
            // the temporary buffer.
            dstOffset += dstStride;
            filteredOffset += width;
        }
    }

    /**
     * Each anonymous BlockFilter forwards its nine arguments unchanged to a static width-bound
     * helper. The fraction arguments reach helpers that use only one of them, or none.
     */
    private void initIntraPredictors() {
        BlockFilter copy16 = new BlockFilter() {
            @Override
            public void filter(ByteBuffer2 dst, int dstOffset, int dstStride, ByteBuffer2 src, int srcOffset, int srcStride, int height, int fractionX, int fractionY) {
                copyBlock16(dst, dstOffset, dstStride, src, srcOffset, srcStride, height, fractionX, fractionY);
            }
        };
        BlockFilter predict16 = new BlockFilter() {
            @Override
            public void filter(ByteBuffer2 dst, int dstOffset, int dstStride, ByteBuffer2 src, int srcOffset, int srcStride, int height, int fractionX, int fractionY) {
                predictBlock16(dst, dstOffset, dstStride, src, srcOffset, srcStride, height, fractionX, fractionY);
            }
        };
        BlockFilter vertical16 = new BlockFilter() {
            @Override
            public void filter(ByteBuffer2 dst, int dstOffset, int dstStride, ByteBuffer2 src, int srcOffset, int srcStride, int height, int fractionX, int fractionY) {
                bilinearVertical16(dst, dstOffset, dstStride, src, srcOffset, srcStride, height, fractionX, fractionY);
            }
        };
        BlockFilter bilinear16 = new BlockFilter() {
            @Override
            public void filter(ByteBuffer2 dst, int dstOffset, int dstStride, ByteBuffer2 src, int srcOffset, int srcStride, int height, int fractionX, int fractionY) {
                bilinearBlock16(dst, dstOffset, dstStride, src, srcOffset, srcStride, height, fractionX, fractionY);
            }
        };
        BlockFilter copy8 = new BlockFilter() {
            @Override
            public void filter(ByteBuffer2 dst, int dstOffset, int dstStride, ByteBuffer2 src, int srcOffset, int srcStride, int height, int fractionX, int fractionY) {
                copyBlock8(dst, dstOffset, dstStride, src, srcOffset, srcStride, height, fractionX, fractionY);
            }
        };
        BlockFilter predict8 = new BlockFilter() {
            @Override
            public void filter(ByteBuffer2 dst, int dstOffset, int dstStride, ByteBuffer2 src, int srcOffset, int srcStride, int height, int fractionX, int fractionY) {
                predictBlock8(dst, dstOffset, dstStride, src, srcOffset, srcStride, height, fractionX, fractionY);
            }
        };
        BlockFilter vertical8 = new BlockFilter() {
            @Override
            public void filter(ByteBuffer2 dst, int dstOffset, int dstStride, ByteBuffer2 src, int srcOffset, int srcStride, int height, int fractionX, int fractionY) {
                bilinearVertical8(dst, dstOffset, dstStride, src, srcOffset, srcStride, height, fractionX, fractionY);
            }
        };
        BlockFilter bilinear8 = new BlockFilter() {
            @Override
            public void filter(ByteBuffer2 dst, int dstOffset, int dstStride, ByteBuffer2 src, int srcOffset, int srcStride, int height, int fractionX, int fractionY) {
                bilinearBlock8(dst, dstOffset, dstStride, src, srcOffset, srcStride, height, fractionX, fractionY);
            }
        };
        BlockFilter copy4 = new BlockFilter() {
            @Override
            public void filter(ByteBuffer2 dst, int dstOffset, int dstStride, ByteBuffer2 src, int srcOffset, int srcStride, int height, int fractionX, int fractionY) {
                copyBlock4(dst, dstOffset, dstStride, src, srcOffset, srcStride, height, fractionX, fractionY);
            }
        };
        BlockFilter predict4 = new BlockFilter() {
            @Override
            public void filter(ByteBuffer2 dst, int dstOffset, int dstStride, ByteBuffer2 src, int srcOffset, int srcStride, int height, int fractionX, int fractionY) {
                predictBlock4(dst, dstOffset, dstStride, src, srcOffset, srcStride, height, fractionX, fractionY);
            }
        };
        BlockFilter vertical4 = new BlockFilter() {
            @Override
            public void filter(ByteBuffer2 dst, int dstOffset, int dstStride, ByteBuffer2 src, int srcOffset, int srcStride, int height, int fractionX, int fractionY) {
                bilinearVertical4(dst, dstOffset, dstStride, src, srcOffset, srcStride, height, fractionX, fractionY);
            }
        };
        BlockFilter bilinear4 = new BlockFilter() {
            @Override
            public void filter(ByteBuffer2 dst, int dstOffset, int dstStride, ByteBuffer2 src, int srcOffset, int srcStride, int height, int fractionX, int fractionY) {
                bilinearBlock4(dst, dstOffset, dstStride, src, srcOffset, srcStride, height, fractionX, fractionY);
            }
        };
        // Per size, [0][0] copies, [0][h>0] blends across only, [v>0][0] blends down only and
        // [v>0][h>0] blends both ways. Sizes are 16, 8 and 4 in that order.
        intraPredictors = new BlockFilter[][][]{{{copy16, predict16, predict16}, {vertical16, bilinear16, bilinear16}, {vertical16, bilinear16, bilinear16}}, {{copy8, predict8, predict8}, {vertical8, bilinear8, bilinear8}, {vertical8, bilinear8, bilinear8}}, {{copy4, predict4, predict4}, {vertical4, bilinear4, bilinear4}, {vertical4, bilinear4, bilinear4}}};
    }

    // Indexed by block size (16, 8, 4), vertical filter (none, 4-tap, 6-tap) and horizontal filter (none, 4-tap, 6-tap).
    private void initSubpixelPredictors() {
        // The anonymous filters reach the instance subpixelBlock methods through owner, and those
        // methods need bufferPool. The static helpers are called directly.
        final Vp8Dsp owner = this;
        BlockFilter copy16 = new BlockFilter() {
            @Override
            public void filter(ByteBuffer2 dst, int dstOffset, int dstStride, ByteBuffer2 src, int srcOffset, int srcStride, int height, int fractionX, int fractionY) {
                copyBlock16(dst, dstOffset, dstStride, src, srcOffset, srcStride, height, fractionX, fractionY);
            }
        };
        BlockFilter subpixel4x16 = new BlockFilter() {
            @Override
            public void filter(ByteBuffer2 dst, int dstOffset, int dstStride, ByteBuffer2 src, int srcOffset, int srcStride, int height, int fractionX, int fractionY) {
                subpixelFilter4x16(dst, dstOffset, dstStride, src, srcOffset, srcStride, height, fractionX, fractionY);
            }
        };
        BlockFilter subpixel6x16 = new BlockFilter() {
            @Override
            public void filter(ByteBuffer2 dst, int dstOffset, int dstStride, ByteBuffer2 src, int srcOffset, int srcStride, int height, int fractionX, int fractionY) {
                subpixelFilter6x16(dst, dstOffset, dstStride, src, srcOffset, srcStride, height, fractionX, fractionY);
            }
        };
        BlockFilter bilinearPass4x16 = new BlockFilter() {
            @Override
            public void filter(ByteBuffer2 dst, int dstOffset, int dstStride, ByteBuffer2 src, int srcOffset, int srcStride, int height, int fractionX, int fractionY) {
                bilinearPass4x16(dst, dstOffset, dstStride, src, srcOffset, srcStride, height, fractionX, fractionY);
            }
        };
        BlockFilter subpixelBlock4x4x16 = new BlockFilter() {
            @Override
            public void filter(ByteBuffer2 dst, int dstOffset, int dstStride, ByteBuffer2 src, int srcOffset, int srcStride, int height, int fractionX, int fractionY) {
                owner.subpixelBlock4x4x16(dst, dstOffset, dstStride, src, srcOffset, srcStride, height, fractionX, fractionY);
            }
        };
        BlockFilter subpixelBlock6x4x16 = new BlockFilter() {
            @Override
            public void filter(ByteBuffer2 dst, int dstOffset, int dstStride, ByteBuffer2 src, int srcOffset, int srcStride, int height, int fractionX, int fractionY) {
                owner.subpixelBlock6x4x16(dst, dstOffset, dstStride, src, srcOffset, srcStride, height, fractionX, fractionY);
            }
        };
        BlockFilter bilinearPass6x16 = new BlockFilter() {
            @Override
            public void filter(ByteBuffer2 dst, int dstOffset, int dstStride, ByteBuffer2 src, int srcOffset, int srcStride, int height, int fractionX, int fractionY) {
                bilinearPass6x16(dst, dstOffset, dstStride, src, srcOffset, srcStride, height, fractionX, fractionY);
            }
        };
        BlockFilter subpixelBlock4x6x16 = new BlockFilter() {
            @Override
            public void filter(ByteBuffer2 dst, int dstOffset, int dstStride, ByteBuffer2 src, int srcOffset, int srcStride, int height, int fractionX, int fractionY) {
                owner.subpixelBlock4x6x16(dst, dstOffset, dstStride, src, srcOffset, srcStride, height, fractionX, fractionY);
            }
        };
        BlockFilter subpixelBlock6x6x16 = new BlockFilter() {
            @Override
            public void filter(ByteBuffer2 dst, int dstOffset, int dstStride, ByteBuffer2 src, int srcOffset, int srcStride, int height, int fractionX, int fractionY) {
                owner.subpixelBlock6x6x16(dst, dstOffset, dstStride, src, srcOffset, srcStride, height, fractionX, fractionY);
            }
        };
        BlockFilter copy8 = new BlockFilter() {
            @Override
            public void filter(ByteBuffer2 dst, int dstOffset, int dstStride, ByteBuffer2 src, int srcOffset, int srcStride, int height, int fractionX, int fractionY) {
                copyBlock8(dst, dstOffset, dstStride, src, srcOffset, srcStride, height, fractionX, fractionY);
            }
        };
        BlockFilter subpixelFilter4x8 = new BlockFilter() {
            @Override
            public void filter(ByteBuffer2 dst, int dstOffset, int dstStride, ByteBuffer2 src, int srcOffset, int srcStride, int height, int fractionX, int fractionY) {
                subpixelFilter4x8(dst, dstOffset, dstStride, src, srcOffset, srcStride, height, fractionX, fractionY);
            }
        };
        BlockFilter subpixelFilter6x8 = new BlockFilter() {
            @Override
            public void filter(ByteBuffer2 dst, int dstOffset, int dstStride, ByteBuffer2 src, int srcOffset, int srcStride, int height, int fractionX, int fractionY) {
                subpixelFilter6x8(dst, dstOffset, dstStride, src, srcOffset, srcStride, height, fractionX, fractionY);
            }
        };
        BlockFilter bilinearPass4x8 = new BlockFilter() {
            @Override
            public void filter(ByteBuffer2 dst, int dstOffset, int dstStride, ByteBuffer2 src, int srcOffset, int srcStride, int height, int fractionX, int fractionY) {
                bilinearPass4x8(dst, dstOffset, dstStride, src, srcOffset, srcStride, height, fractionX, fractionY);
            }
        };
        BlockFilter subpixelBlock4x4x8 = new BlockFilter() {
            @Override
            public void filter(ByteBuffer2 dst, int dstOffset, int dstStride, ByteBuffer2 src, int srcOffset, int srcStride, int height, int fractionX, int fractionY) {
                owner.subpixelBlock4x4x8(dst, dstOffset, dstStride, src, srcOffset, srcStride, height, fractionX, fractionY);
            }
        };
        BlockFilter subpixelBlock6x4x8 = new BlockFilter() {
            @Override
            public void filter(ByteBuffer2 dst, int dstOffset, int dstStride, ByteBuffer2 src, int srcOffset, int srcStride, int height, int fractionX, int fractionY) {
                owner.subpixelBlock6x4x8(dst, dstOffset, dstStride, src, srcOffset, srcStride, height, fractionX, fractionY);
            }
        };
        BlockFilter bilinearPass6x8 = new BlockFilter() {
            @Override
            public void filter(ByteBuffer2 dst, int dstOffset, int dstStride, ByteBuffer2 src, int srcOffset, int srcStride, int height, int fractionX, int fractionY) {
                bilinearPass6x8(dst, dstOffset, dstStride, src, srcOffset, srcStride, height, fractionX, fractionY);
            }
        };
        BlockFilter subpixelBlock4x6x8 = new BlockFilter() {
            @Override
            public void filter(ByteBuffer2 dst, int dstOffset, int dstStride, ByteBuffer2 src, int srcOffset, int srcStride, int height, int fractionX, int fractionY) {
                owner.subpixelBlock4x6x8(dst, dstOffset, dstStride, src, srcOffset, srcStride, height, fractionX, fractionY);
            }
        };
        BlockFilter subpixelBlock6x6x8 = new BlockFilter() {
            @Override
            public void filter(ByteBuffer2 dst, int dstOffset, int dstStride, ByteBuffer2 src, int srcOffset, int srcStride, int height, int fractionX, int fractionY) {
                owner.subpixelBlock6x6x8(dst, dstOffset, dstStride, src, srcOffset, srcStride, height, fractionX, fractionY);
            }
        };
        BlockFilter copy4 = new BlockFilter() {
            @Override
            public void filter(ByteBuffer2 dst, int dstOffset, int dstStride, ByteBuffer2 src, int srcOffset, int srcStride, int height, int fractionX, int fractionY) {
                copyBlock4(dst, dstOffset, dstStride, src, srcOffset, srcStride, height, fractionX, fractionY);
            }
        };
        BlockFilter subpixelFilter4x4 = new BlockFilter() {
            @Override
            public void filter(ByteBuffer2 dst, int dstOffset, int dstStride, ByteBuffer2 src, int srcOffset, int srcStride, int height, int fractionX, int fractionY) {
                subpixelFilter4x4(dst, dstOffset, dstStride, src, srcOffset, srcStride, height, fractionX, fractionY);
            }
        };
        BlockFilter subpixelFilter6x4 = new BlockFilter() {
            @Override
            public void filter(ByteBuffer2 dst, int dstOffset, int dstStride, ByteBuffer2 src, int srcOffset, int srcStride, int height, int fractionX, int fractionY) {
                subpixelFilter6x4(dst, dstOffset, dstStride, src, srcOffset, srcStride, height, fractionX, fractionY);
            }
        };
        BlockFilter bilinearPass4x4 = new BlockFilter() {
            @Override
            public void filter(ByteBuffer2 dst, int dstOffset, int dstStride, ByteBuffer2 src, int srcOffset, int srcStride, int height, int fractionX, int fractionY) {
                bilinearPass4x4(dst, dstOffset, dstStride, src, srcOffset, srcStride, height, fractionX, fractionY);
            }
        };
        BlockFilter subpixelBlock4x4x4 = new BlockFilter() {
            @Override
            public void filter(ByteBuffer2 dst, int dstOffset, int dstStride, ByteBuffer2 src, int srcOffset, int srcStride, int height, int fractionX, int fractionY) {
                owner.subpixelBlock4x4x4(dst, dstOffset, dstStride, src, srcOffset, srcStride, height, fractionX, fractionY);
            }
        };
        BlockFilter subpixelBlock6x4x4 = new BlockFilter() {
            @Override
            public void filter(ByteBuffer2 dst, int dstOffset, int dstStride, ByteBuffer2 src, int srcOffset, int srcStride, int height, int fractionX, int fractionY) {
                owner.subpixelBlock6x4x4(dst, dstOffset, dstStride, src, srcOffset, srcStride, height, fractionX, fractionY);
            }
        };
        BlockFilter bilinearPass6x4 = new BlockFilter() {
            @Override
            public void filter(ByteBuffer2 dst, int dstOffset, int dstStride, ByteBuffer2 src, int srcOffset, int srcStride, int height, int fractionX, int fractionY) {
                bilinearPass6x4(dst, dstOffset, dstStride, src, srcOffset, srcStride, height, fractionX, fractionY);
            }
        };
        BlockFilter subpixelBlock4x6x4 = new BlockFilter() {
            @Override
            public void filter(ByteBuffer2 dst, int dstOffset, int dstStride, ByteBuffer2 src, int srcOffset, int srcStride, int height, int fractionX, int fractionY) {
                owner.subpixelBlock4x6x4(dst, dstOffset, dstStride, src, srcOffset, srcStride, height, fractionX, fractionY);
            }
        };
        BlockFilter subpixelBlock6x6x4 = new BlockFilter() {
            @Override
            public void filter(ByteBuffer2 dst, int dstOffset, int dstStride, ByteBuffer2 src, int srcOffset, int srcStride, int height, int fractionX, int fractionY) {
                owner.subpixelBlock6x6x4(dst, dstOffset, dstStride, src, srcOffset, srcStride, height, fractionX, fractionY);
            }
        };
        // Row 0 of each size holds the copy and the across-only subpixelFilter wrappers. Column 0
        // holds the down-only bilinearPass wrappers, which run subpixelFilter2D. The remaining
        // entries call predictSubpixelBlock with horizontal taps picked by the third index and
        // vertical taps by the second.
        subpixelPredictors = new BlockFilter[][][]{{{copy16, subpixel4x16, subpixel6x16}, {bilinearPass4x16, subpixelBlock4x4x16, subpixelBlock6x4x16}, {bilinearPass6x16, subpixelBlock4x6x16, subpixelBlock6x6x16}}, {{copy8, subpixelFilter4x8, subpixelFilter6x8}, {bilinearPass4x8, subpixelBlock4x4x8, subpixelBlock6x4x8}, {bilinearPass6x8, subpixelBlock4x6x8, subpixelBlock6x6x8}}, {{copy4, subpixelFilter4x4, subpixelFilter6x4}, {bilinearPass4x4, subpixelBlock4x4x4, subpixelBlock6x4x4}, {bilinearPass6x4, subpixelBlock4x6x4, subpixelBlock6x6x4}}};
    }

    /**
     * Passes horizontal taps, vertical taps and width to predictSubpixelBlock in the order the
     * digits of the name give them. Every subpixelBlock wrapper here follows that pattern.
     */
    private void subpixelBlock4x4x16(ByteBuffer2 dst, int dstOffset, int dstStride, ByteBuffer2 src, int srcOffset, int srcStride, int height, int fractionX, int fractionY) {
        predictSubpixelBlock(4, 4, 16, dst, dstOffset, dstStride, src, srcOffset, srcStride, height, fractionX, fractionY);
    }

    private void subpixelBlock4x4x4(ByteBuffer2 dst, int dstOffset, int dstStride, ByteBuffer2 src, int srcOffset, int srcStride, int height, int fractionX, int fractionY) {
        predictSubpixelBlock(4, 4, 4, dst, dstOffset, dstStride, src, srcOffset, srcStride, height, fractionX, fractionY);
    }

    private void subpixelBlock4x4x8(ByteBuffer2 dst, int dstOffset, int dstStride, ByteBuffer2 src, int srcOffset, int srcStride, int height, int fractionX, int fractionY) {
        predictSubpixelBlock(4, 4, 8, dst, dstOffset, dstStride, src, srcOffset, srcStride, height, fractionX, fractionY);
    }

    private void subpixelBlock4x6x16(ByteBuffer2 dst, int dstOffset, int dstStride, ByteBuffer2 src, int srcOffset, int srcStride, int height, int fractionX, int fractionY) {
        predictSubpixelBlock(4, 6, 16, dst, dstOffset, dstStride, src, srcOffset, srcStride, height, fractionX, fractionY);
    }

    private void subpixelBlock4x6x4(ByteBuffer2 dst, int dstOffset, int dstStride, ByteBuffer2 src, int srcOffset, int srcStride, int height, int fractionX, int fractionY) {
        predictSubpixelBlock(4, 6, 4, dst, dstOffset, dstStride, src, srcOffset, srcStride, height, fractionX, fractionY);
    }

    private void subpixelBlock4x6x8(ByteBuffer2 dst, int dstOffset, int dstStride, ByteBuffer2 src, int srcOffset, int srcStride, int height, int fractionX, int fractionY) {
        predictSubpixelBlock(4, 6, 8, dst, dstOffset, dstStride, src, srcOffset, srcStride, height, fractionX, fractionY);
    }

    /**
     * Runs the single across-only tap pass with the tap count and width given by the name's
     * digits. fractionY is passed on but ignored.
     */
    private static void subpixelFilter4x16(ByteBuffer2 dst, int dstOffset, int dstStride, ByteBuffer2 src, int srcOffset, int srcStride, int height, int fractionX, int fractionY) {
        subpixelFilterPass(4, 16, dst, dstOffset, dstStride, src, srcOffset, srcStride, height, fractionX, fractionY);
    }

    private static void subpixelFilter4x4(ByteBuffer2 dst, int dstOffset, int dstStride, ByteBuffer2 src, int srcOffset, int srcStride, int height, int fractionX, int fractionY) {
        subpixelFilterPass(4, 4, dst, dstOffset, dstStride, src, srcOffset, srcStride, height, fractionX, fractionY);
    }

    private static void subpixelFilter4x8(ByteBuffer2 dst, int dstOffset, int dstStride, ByteBuffer2 src, int srcOffset, int srcStride, int height, int fractionX, int fractionY) {
        subpixelFilterPass(4, 8, dst, dstOffset, dstStride, src, srcOffset, srcStride, height, fractionX, fractionY);
    }

    private void subpixelBlock6x4x16(ByteBuffer2 dst, int dstOffset, int dstStride, ByteBuffer2 src, int srcOffset, int srcStride, int height, int fractionX, int fractionY) {
        predictSubpixelBlock(6, 4, 16, dst, dstOffset, dstStride, src, srcOffset, srcStride, height, fractionX, fractionY);
    }

    private void subpixelBlock6x4x4(ByteBuffer2 dst, int dstOffset, int dstStride, ByteBuffer2 src, int srcOffset, int srcStride, int height, int fractionX, int fractionY) {
        predictSubpixelBlock(6, 4, 4, dst, dstOffset, dstStride, src, srcOffset, srcStride, height, fractionX, fractionY);
    }

    private void subpixelBlock6x4x8(ByteBuffer2 dst, int dstOffset, int dstStride, ByteBuffer2 src, int srcOffset, int srcStride, int height, int fractionX, int fractionY) {
        predictSubpixelBlock(6, 4, 8, dst, dstOffset, dstStride, src, srcOffset, srcStride, height, fractionX, fractionY);
    }

    private void subpixelBlock6x6x16(ByteBuffer2 dst, int dstOffset, int dstStride, ByteBuffer2 src, int srcOffset, int srcStride, int height, int fractionX, int fractionY) {
        predictSubpixelBlock(6, 6, 16, dst, dstOffset, dstStride, src, srcOffset, srcStride, height, fractionX, fractionY);
    }

    private void subpixelBlock6x6x4(ByteBuffer2 dst, int dstOffset, int dstStride, ByteBuffer2 src, int srcOffset, int srcStride, int height, int fractionX, int fractionY) {
        predictSubpixelBlock(6, 6, 4, dst, dstOffset, dstStride, src, srcOffset, srcStride, height, fractionX, fractionY);
    }

    private void subpixelBlock6x6x8(ByteBuffer2 dst, int dstOffset, int dstStride, ByteBuffer2 src, int srcOffset, int srcStride, int height, int fractionX, int fractionY) {
        predictSubpixelBlock(6, 6, 8, dst, dstOffset, dstStride, src, srcOffset, srcStride, height, fractionX, fractionY);
    }

    private static void subpixelFilter6x16(ByteBuffer2 dst, int dstOffset, int dstStride, ByteBuffer2 src, int srcOffset, int srcStride, int height, int fractionX, int fractionY) {
        subpixelFilterPass(6, 16, dst, dstOffset, dstStride, src, srcOffset, srcStride, height, fractionX, fractionY);
    }

    private static void subpixelFilter6x4(ByteBuffer2 dst, int dstOffset, int dstStride, ByteBuffer2 src, int srcOffset, int srcStride, int height, int fractionX, int fractionY) {
        subpixelFilterPass(6, 4, dst, dstOffset, dstStride, src, srcOffset, srcStride, height, fractionX, fractionY);
    }

    private static void subpixelFilter6x8(ByteBuffer2 dst, int dstOffset, int dstStride, ByteBuffer2 src, int srcOffset, int srcStride, int height, int fractionX, int fractionY) {
        subpixelFilterPass(6, 8, dst, dstOffset, dstStride, src, srcOffset, srcStride, height, fractionX, fractionY);
    }

    /**
     * Runs subpixelFilter2D, a single down-only tap pass, with the tap count and width given by
     * the name's digits. Despite the name, it uses the tap filters rather than two-weight blends.
     */
    private static void bilinearPass4x16(ByteBuffer2 dst, int dstOffset, int dstStride, ByteBuffer2 src, int srcOffset, int srcStride, int height, int fractionX, int fractionY) {
        subpixelFilter2D(4, 16, dst, dstOffset, dstStride, src, srcOffset, srcStride, height, fractionX, fractionY);
    }

    private static void bilinearPass4x4(ByteBuffer2 dst, int dstOffset, int dstStride, ByteBuffer2 src, int srcOffset, int srcStride, int height, int fractionX, int fractionY) {
        subpixelFilter2D(4, 4, dst, dstOffset, dstStride, src, srcOffset, srcStride, height, fractionX, fractionY);
    }

    private static void bilinearPass4x8(ByteBuffer2 dst, int dstOffset, int dstStride, ByteBuffer2 src, int srcOffset, int srcStride, int height, int fractionX, int fractionY) {
        subpixelFilter2D(4, 8, dst, dstOffset, dstStride, src, srcOffset, srcStride, height, fractionX, fractionY);
    }

    private static void bilinearPass6x16(ByteBuffer2 dst, int dstOffset, int dstStride, ByteBuffer2 src, int srcOffset, int srcStride, int height, int fractionX, int fractionY) {
        subpixelFilter2D(6, 16, dst, dstOffset, dstStride, src, srcOffset, srcStride, height, fractionX, fractionY);
    }

    private static void bilinearPass6x4(ByteBuffer2 dst, int dstOffset, int dstStride, ByteBuffer2 src, int srcOffset, int srcStride, int height, int fractionX, int fractionY) {
        subpixelFilter2D(6, 4, dst, dstOffset, dstStride, src, srcOffset, srcStride, height, fractionX, fractionY);
    }

    private static void bilinearPass6x8(ByteBuffer2 dst, int dstOffset, int dstStride, ByteBuffer2 src, int srcOffset, int srcStride, int height, int fractionX, int fractionY) {
        subpixelFilter2D(6, 8, dst, dstOffset, dstStride, src, srcOffset, srcStride, height, fractionX, fractionY);
    }

    /**
     * Copies width bytes per row for height rows. Both fraction arguments are ignored; they exist
     * only so the copy fits the BlockFilter signature.
     */
    private static void copyBlock(int width, ByteBuffer2 dst, int dstOffset, int dstStride, ByteBuffer2 src, int srcOffset, int srcStride, int height, int fractionX, int fractionY) {
        for (int row = 0; row < height; row++) {
            ByteBufferView.copyBytes(src, srcOffset, dst, dstOffset, width);
            dstOffset += dstStride;
            srcOffset += srcStride;
        }
    }

    private static void copyBlock16(ByteBuffer2 dst, int dstOffset, int dstStride, ByteBuffer2 src, int srcOffset, int srcStride, int height, int fractionX, int fractionY) {
        copyBlock(16, dst, dstOffset, dstStride, src, srcOffset, srcStride, height, fractionX, fractionY);
    }

    private static void copyBlock4(ByteBuffer2 dst, int dstOffset, int dstStride, ByteBuffer2 src, int srcOffset, int srcStride, int height, int fractionX, int fractionY) {
        copyBlock(4, dst, dstOffset, dstStride, src, srcOffset, srcStride, height, fractionX, fractionY);
    }

    private static void copyBlock8(ByteBuffer2 dst, int dstOffset, int dstStride, ByteBuffer2 src, int srcOffset, int srcStride, int height, int fractionX, int fractionY) {
        copyBlock(8, dst, dstOffset, dstStride, src, srcOffset, srcStride, height, fractionX, fractionY);
    }

    /**
     * Blends each pixel with the one directly below it, srcStride bytes further on, in eighths set
     * by fractionY. Every call reads height + 1 source rows, and fractionX plays no part.
     */
    private static void bilinearVertical(int width, ByteBuffer2 dst, int dstOffset, int dstStride, ByteBuffer2 src, int srcOffset, int srcStride, int height, int fractionX, int fractionY) {
        int complement = 8 - fractionY;
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                // With fractionY 4, the top and bottom pixels get equal weight: pixels 30 and 50
                // give 4*30 + 4*50 + 4 = 324, and >> 3 gives 40.
                dst.setByte(dstOffset + col, (byte) (complement * (src.getByte(srcOffset + col) & 0xFF) + fractionY * (src.getByte(srcOffset + col + srcStride) & 0xFF) + (4) >> 3));
            }
            dstOffset += dstStride;
            srcOffset += srcStride;
        }
    }

    private static void bilinearVertical16(ByteBuffer2 dst, int dstOffset, int dstStride, ByteBuffer2 src, int srcOffset, int srcStride, int height, int fractionX, int fractionY) {
        bilinearVertical(16, dst, dstOffset, dstStride, src, srcOffset, srcStride, height, fractionX, fractionY);
    }

    private static void bilinearVertical4(ByteBuffer2 dst, int dstOffset, int dstStride, ByteBuffer2 src, int srcOffset, int srcStride, int height, int fractionX, int fractionY) {
        bilinearVertical(4, dst, dstOffset, dstStride, src, srcOffset, srcStride, height, fractionX, fractionY);
    }

    private static void bilinearVertical8(ByteBuffer2 dst, int dstOffset, int dstStride, ByteBuffer2 src, int srcOffset, int srcStride, int height, int fractionX, int fractionY) {
        bilinearVertical(8, dst, dstOffset, dstStride, src, srcOffset, srcStride, height, fractionX, fractionY);
    }

    /**
     * Single down-only tap pass straight from src, with step srcStride and no temporary buffer.
     * Taps reach two rows up and three down for six taps, or one up and two down for four.
     * fractionY must be at least 1, and fractionX is ignored.
     */
    private static void subpixelFilter2D(int taps, int width, ByteBuffer2 dst, int dstOffset, int dstStride, ByteBuffer2 src, int srcOffset, int srcStride, int height, int fractionX, int fractionY) {
        byte[] filterTaps = LookupTables.subpixelFilters[fractionY - 1];
        byte[] clampTable = LookupTables.clampTable;
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                dst.setByte(dstOffset + col, applyFilter(taps, src, srcOffset, clampTable, filterTaps, srcStride, col));
            }
            dstOffset += dstStride;
            srcOffset += srcStride;
        }
    }

    // Fixed-point (16.16) multipliers of the inverse transform.
    private static int applyCosineTerm(int value) {
        // 20091/65536 is about 0.31, so adding value back scales by about 1.31: 100 gives (2009100
        // >> 16) + 100 = 30 + 100 = 130.
        return ((value * 20091) >> 16) + value;
    }

    private static int applySineTerm(int value) {
        // Scales by about 0.54: 100 gives 3546800 >> 16 = 54. The arithmetic shift rounds down, so
        // -100 gives -55 rather than -54.
        return (value * 35468) >> 16;
    }

    /**
     * Common signature for every table entry, so any copy, blend or tap filter can be called the
     * same way. The nine arguments are always destination, source, height and the two fractions.
     */
    abstract static class BlockFilter extends Delegate {

        public abstract void filter(ByteBuffer2 dst, int dstOffset, int dstStride, ByteBuffer2 src, int srcOffset, int srcStride, int height, int fractionX, int fractionY);

        /**
         * The arguments are captured as final fields of an anonymous TaskAction, which is given
         * this filter together with the callback and state. TaskRunner.begin receives it, and its
         * invoke runs filter with the same arguments.
         */
        public final TaskHandle schedule(final ByteBuffer2 dst,
                                         final int dstOffset,
                                         final int dstStride,
                                         final ByteBuffer2 src,
                                         final int srcOffset,
                                         final int srcStride,
                                         final int height,
                                         final int fractionX,
                                         final int fractionY,
                                         AsyncCallback callback,
                                         Object state) {
            return TaskRunner.begin(new TaskAction<TaskHandle>(this, callback, state) {
                @Override
                public void invoke() {
                    // BlockFilter.this is needed because a plain this here would refer to the
                    // anonymous TaskAction, not the filter.
                    BlockFilter.this.filter(dst, dstOffset, dstStride, src, srcOffset, srcStride, height, fractionX, fractionY);
                }
            });
        }

        /**
         * Takes the handle that schedule returned for this same filter and passes both to
         * TaskRunner.end.
         */
        public final void execute(TaskHandle handle) {
            TaskRunner.end(this, handle);
        }
    }
}
