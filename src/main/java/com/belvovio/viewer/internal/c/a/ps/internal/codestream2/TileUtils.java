/*
 * Static helpers that reshape tile-component data during decoding. Some clip the frame to a
 * component and size its code blocks. Some copy arrays, or copy the first band's values onto later
 * bands. One locates a subband's precinct, then checks and decodes its band data. The band helpers
 * pick the tile component through a DecoderContext: the frame's entry at tileIndex when the
 * header's coding mode is 16, otherwise the header's own. No state is kept between calls; results
 * are written into the objects passed in.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.codestream2;

import com.belvovio.viewer.internal.vendor.lib.ps.internal.codestream.FilterTables;

public final class TileUtils {
    /**
     * Intersects the frame's extent with the component's box. Then, for each of the component's
     * first count code blocks, it passes both corners through alignDown with the block's xMin or
     * yMin. It then divides the spans with ceilDiv by numBits. The ceilDiv results go into xMax
     * and yMax, and the aligned start corner goes into xOffset and yOffset.
     */
    public static void computeBounds(com.belvovio.viewer.internal.c.a.ps.internal.codestream2.TileComponent2 component,
                                     com.belvovio.viewer.internal.c.a.ps.internal.codestream2.ImageFrame frame) {
        // Casting to int and then masking with 0xffffffff keeps each value as an unsigned 32-bit
        // number inside a long; for example, an int of -1 becomes 4294967295. This pattern repeats
        // throughout the class.
        long tx0 = com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils.max((int) frame.getX0(), (int) component.getX0()) & 0xffffffffl;
        long ty0 = com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils.max((int) frame.getY0(), (int) component.getY0()) & 0xffffffffl;
        // The frame's right edge is its origin plus width times step. For example, x0 0, width 100
        // and step 2 give 200, and min against a component x1 of 150 leaves 150.
        long tx1 = com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils.min((int) (frame.getX0() + frame.getWidth() * frame.getXStep()), (int) component.getX1()) & 0xffffffffl;
        long ty1 = com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils.min((int) (frame.getY0() + frame.getHeight() * frame.getYStep()), (int) component.getY1()) & 0xffffffffl;
        com.belvovio.viewer.internal.c.a.ps.internal.codestream2.CodeBlock[] blocks = component.getCodeBlocks();

        // Loops up to the component's count, not blocks.length. The count must not exceed the
        // array length, or indexing throws.
        for (long i = 0; (i & 0xffffffffl) < (component.getCount() & 0xffffffffl); i++) {
            com.belvovio.viewer.internal.c.a.ps.internal.codestream2.CodeBlock block = blocks[((int) i)];
            long bx0 = com.belvovio.viewer.internal.vendor.lib.ps.internal.codestream.IntMath.alignDown((int) tx0, (int) block.getXMin()) & 0xffffffffl;
            long by0 = com.belvovio.viewer.internal.vendor.lib.ps.internal.codestream.IntMath.alignDown((int) ty0, (int) block.getYMin()) & 0xffffffffl;
            long bx1 = com.belvovio.viewer.internal.vendor.lib.ps.internal.codestream.IntMath.alignDown((int) tx1, (int) block.getXMin()) & 0xffffffffl;
            long by1 = com.belvovio.viewer.internal.vendor.lib.ps.internal.codestream.IntMath.alignDown((int) ty1, (int) block.getYMin()) & 0xffffffffl;
            long bw = com.belvovio.viewer.internal.vendor.lib.ps.internal.codestream.IntMath.ceilDiv((int) (bx1 - bx0), (int) block.getNumBits()) & 0xffffffffl;
            long bh = com.belvovio.viewer.internal.vendor.lib.ps.internal.codestream.IntMath.ceilDiv((int) (by1 - by0), (int) block.getNumBits()) & 0xffffffffl;
            block.setXMax(bw);
            block.setYMax(bh);
            block.setXOffset(bx0);
            block.setYOffset(by0);
        }
    }

    /**
     * Builds a new array of length count and fills it with fresh CodestreamSegment objects
     * carrying the position, size and marker of each source entry. Later edits to the copies leave
     * the originals untouched. Null source entries are skipped, not copied. A count larger than
     * headers.length throws ArrayIndexOutOfBoundsException.
     */
    public static com.belvovio.viewer.internal.c.a.ps.internal.codestream2.CodestreamSegment[] cloneHeaders(
            com.belvovio.viewer.internal.c.a.ps.internal.codestream2.CodestreamSegment[] headers, int count) {
        com.belvovio.viewer.internal.c.a.ps.internal.codestream2.CodestreamSegment[] result = com.belvovio.viewer.internal.vendor.lib.ps.internal.memory.AllocatorFactory.groupTable(1).newArray(com.belvovio.viewer.internal.c.a.ps.internal.codestream2.CodestreamSegment.class, count);
        for (int i = 0; i < count; i++) {
            if (headers[i] != null) {
                result[i] = new com.belvovio.viewer.internal.c.a.ps.internal.codestream2.CodestreamSegment();
                result[i].setPosition(headers[i].getPosition());
                result[i].setSize(headers[i].getSize());
                result[i].setMarker(headers[i].getMarker());
            }
        }

        return result;
    }

    /**
     * Works like cloneHeaders, but the length comes from points itself. Points must not be null,
     * and null entries are skipped.
     */
    public static com.belvovio.viewer.internal.c.a.ps.internal.codestream2.Dimensions[] clonePoints(
            com.belvovio.viewer.internal.c.a.ps.internal.codestream2.Dimensions[] points) {
        com.belvovio.viewer.internal.c.a.ps.internal.codestream2.Dimensions[] result = com.belvovio.viewer.internal.vendor.lib.ps.internal.memory.AllocatorFactory.groupTable(1).newArray(com.belvovio.viewer.internal.c.a.ps.internal.codestream2.Dimensions.class, points.length);
        for (int i = 0; i < points.length; i++) {
            if (points[i] != null) {
                result[i] = new com.belvovio.viewer.internal.c.a.ps.internal.codestream2.Dimensions();
                result[i].setWidth(points[i].getWidth());
                result[i].setHeight(points[i].getHeight());
            }
        }

        return result;
    }

    /**
     * Gives bands 1 onward of the selected tile component the first band's bounds, x step and
     * sample values. The loop stops at the smaller of the primary tile's count and the number of
     * bands; for example, count 3 with 5 bands updates only bands 1 and 2. The tile component must
     * have at least one band.
     */
    public static void copyBandSamples(com.belvovio.viewer.internal.c.a.ps.internal.codestream2.DecoderContext reader) {
        if (reader == null) {
            throw new com.belvovio.viewer.internal.vendor.lib.ps.internal.Exceptions.ArgumentNullException("Reader is null");
        }

        com.belvovio.viewer.internal.c.a.ps.internal.codestream2.ImageFrame frame = reader.getFrame();
        // Coding mode 16 takes the tile component from the frame at the context's tile index. Any
        // other mode uses the header's single tile component.
        com.belvovio.viewer.internal.c.a.ps.internal.codestream2.TileComponentData tile = (reader.getHeader().getCodingMode() & 0xffffffffl) == 16l ?
                frame.getTileComponents()[reader.getTileIndex()] : reader.getHeader().getTileComponent();
        com.belvovio.viewer.internal.c.a.ps.internal.codestream2.Band firstBand = tile.getBands()[0];
        com.belvovio.viewer.internal.c.a.ps.internal.codestream2.Band[] bands = tile.getBands();
        for (long i = 1; i < reader.getPrimaryTile().getCount() && i < bands.length; i++) {
            com.belvovio.viewer.internal.c.a.ps.internal.codestream2.Band band = bands[((int) i)];
            band.setX0(firstBand.getX0());
            band.setY0(firstBand.getY0());
            band.setX1(firstBand.getX1());
            band.setY1(firstBand.getY1());
            band.setStepX(firstBand.getStepX());
            // arraycopy writes into each band's own existing arrays instead of sharing the first
            // band's arrays. A target array shorter than the source throws
            // IndexOutOfBoundsException.
            java.lang.System.arraycopy(firstBand.getFloats(), 0, band.getFloats(), 0, firstBand.getFloats().length);
            java.lang.System.arraycopy(firstBand.getInts(), 0, band.getInts(), 0, firstBand.getInts().length);
        }
    }

    /**
     * Companion to copyBandSamples, with the same tile component selection and loop bounds. It
     * copies the y step and level, and gives each band its own copy of the first band's points
     * through clonePoints, so bands do not share Dimensions objects.
     */
    public static void copyBandMetadata(com.belvovio.viewer.internal.c.a.ps.internal.codestream2.DecoderContext reader) {
        if (reader == null) {
            throw new com.belvovio.viewer.internal.vendor.lib.ps.internal.Exceptions.ArgumentNullException("Reader is null");
        }

        com.belvovio.viewer.internal.c.a.ps.internal.codestream2.ImageFrame frame = reader.getFrame();
        com.belvovio.viewer.internal.c.a.ps.internal.codestream2.TileComponentData tile = (reader.getHeader().getCodingMode() & 0xffffffffl) == 16l ?
                frame.getTileComponents()[reader.getTileIndex()] : reader.getHeader().getTileComponent();
        com.belvovio.viewer.internal.c.a.ps.internal.codestream2.Band firstBand = tile.getBands()[0];
        com.belvovio.viewer.internal.c.a.ps.internal.codestream2.Band[] bands = tile.getBands();
        for (long i = 1; i < reader.getPrimaryTile().getCount() && i < bands.length; i++) {
            com.belvovio.viewer.internal.c.a.ps.internal.codestream2.Band band = bands[((int) i)];
            band.setStepY(firstBand.getStepY());
            band.setLevel(firstBand.getLevel());
            band.setPoints(clonePoints(firstBand.getPoints()));
        }
    }

    /**
     * Finds the precinct whose component index equals subbandIndex. It returns true and does
     * nothing when no precinct matches, or when that precinct's resolution index differs from the
     * component's count. It returns false when a band's weight index falls outside
     * FilterTables.weights, its position disagrees with the expected size, or the tile's bands are
     * missing or too few. Otherwise it decodes the low band as floats into the tile component and
     * the high band as integers into each band's offset, then returns true.
     */
    public static boolean applyPrecinctFilter(com.belvovio.viewer.internal.c.a.ps.internal.codestream2.TileComponentData tileComp,
                                              com.belvovio.viewer.internal.c.a.ps.internal.codestream2.TileComponent2 component, long subbandIndex) {
        com.belvovio.viewer.internal.c.a.ps.internal.codestream2.PrecinctBands[] precincts = tileComp.getPrecincts();
        long index = 0;
        for (; index < (tileComp.getPrecinctCount() & 0xffffffffl); index++) {
            if (precincts[((int) index)].getComponentIndex() == (subbandIndex & 0xffffffffl)) {
                break;
            }
        }

        // Reaching the precinct count means the search found no match. That case counts as nothing
        // to do, not as a failure.
        if (index == (tileComp.getPrecinctCount() & 0xffffffffl)) {
            return true;
        }

        int precinct = ((int) index);
        if (precincts[precinct].getResolutionIndex() != (long) (component.getCount() & 0xffffffffl)) {
            return true;
        }

        com.belvovio.viewer.internal.c.a.ps.internal.codestream.SegmentHeader[] lowBands = precincts[precinct].getLowBands();
        if (lowBands != null && lowBands.length > 0) {
            int lowWeightIndex = (int) lowBands[0].getIndex();
            if (lowWeightIndex < 0 || lowWeightIndex >= FilterTables.weights.length) {
                return false;
            }

            // The expected low-band position is the weight times the count squared, truncated to
            // 32 bits. For example, weight 4 and count 3 give 36.
            long lowSize = ((FilterTables.weights[lowWeightIndex] & 0xffffffffl) * (component.getCount() & 0xffffffffl) & 0xffffffffl)
                    * (component.getCount() & 0xffffffffl) & 0xffffffffl;
            if ((lowBands[0].getPosition() & 0xffffffffl) != (lowSize & 0xffffffffl)) {
                return false;
            }

            // Allocates count squared floats, for example 9 for a count of 3, wrapped in a
            // one-element array. The tile component then takes whatever array is in slot 0 after
            // decodeFloats.
            long lowCount = (component.getCount() & 0xffffffffl) * (component.getCount() & 0xffffffffl) & 0xffffffffl;
            float[][] lowData = new float[][]
                    {(float[]) com.belvovio.viewer.internal.vendor.lib.ps.internal.memory.AllocatorFactory.groupTable(1).allocate(float.class, lowCount & 0xffffffffl)};
            com.belvovio.viewer.internal.c.a.ps.internal.codestream.SampleReader.decodeFloats(
                    lowBands[0].getIndex(), lowBands[0].getData(), lowData, lowCount);
            tileComp.setFloats(lowData[0]);
        }

        com.belvovio.viewer.internal.c.a.ps.internal.codestream.SegmentHeader[] highBands = precincts[precinct].getHighBands();
        if (highBands != null && highBands.length > 0) {
            int highWeightIndex = (int) highBands[0].getIndex();
            if (highWeightIndex < 0 || highWeightIndex >= FilterTables.weights.length) {
                return false;
            }

            // The high band expects the weight times the count, without the second factor used for
            // the low band. For example, weight 4 and count 3 give 12.
            long highSize = (FilterTables.weights[highWeightIndex] & 0xffffffffl) * (component.getCount() & 0xffffffffl) & 0xffffffffl;
            if ((highBands[0].getPosition() & 0xffffffffl) != (highSize & 0xffffffffl)) {
                return false;
            }

            com.belvovio.viewer.internal.c.a.ps.internal.codestream2.Band[] resBands = tileComp.getBands();
            // Each of the count decoded integers is written to its own band, so there must be at
            // least count bands.
            if (resBands == null || (component.getCount() & 0xffffffffl) > resBands.length) {
                return false;
            }

            long componentCount = component.getCount();
            com.belvovio.viewer.internal.c.a.ps.internal.codestream.SegmentHeader preBand = highBands[0];
            int[][] bands = new int[][]
                    {(int[]) com.belvovio.viewer.internal.vendor.lib.ps.internal.memory.AllocatorFactory.groupTable(0).allocate(int.class, componentCount & 0xffffffffl)};
            com.belvovio.viewer.internal.c.a.ps.internal.codestream.SampleReader.decodeIntegers(
                    preBand.getIndex(), preBand.getData(), bands, componentCount);
            int[] levels = bands[0];
            for (long j = 0; j < (component.getCount() & 0xffffffffl); j++) {
                // Each decoded int is stored as an unsigned offset; for example, -1 becomes
                // 4294967295.
                resBands[((int) j)].setOffset((long) levels[((int) j)] & 0xffffffffl);
            }
        }

        return true;
    }

    private TileUtils() {
    }
}
