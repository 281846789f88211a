/*
 * Partitions a 2-D byte image into rectangular blocks by recursive cuts through blank bands.
 * partition builds two prefix-sum tables counting entries equal to 1, then buildPartitions works
 * through a queue of rectangles in order. For each rectangle it derives row and column occupancy
 * profiles from the sums and finds the longest interior blank run in each. It then either cuts the
 * rectangle there into two children appended to the queue, or records it as a leaf. Each cut also
 * hangs two LayoutNode objects under the node mapped from the parent's queue index, so rootNode
 * ends up holding the tree.
 */
package com.belvovio.viewer.internal.page;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Splits a binary image into blocks by repeatedly cutting along the widest blank gap,
 * building a binary tree of the resulting regions.
 */
public class BlockPartitioner
{
    private int minimumWidth;
    private int minimumHeight;
    /**
     * Limit for column bands: a left/right cut needs a blank run in the column profile strictly
     * longer than this.
     */
    private int minimumVerticalGap;
    /**
     * Limit for row bands: a top/bottom cut needs a blank run in the row profile strictly longer
     * than this.
     */
    private int minimumHorizontalGap;

    /**
     * Root of the region tree; it is replaced on each partition call and its rectangle covers the
     * whole image.
     */
    public LayoutNode rootNode;
    /**
     * Maps a queue index to the LayoutNode made for that entry, so setChildren can find the parent
     * of a block being split.
     */
    private final Map<Integer, LayoutNode> nodesByIndex;

    public BlockPartitioner()
    {
        this.minimumWidth = 1;
        this.minimumHeight = 1;
        this.minimumVerticalGap = 1;
        this.minimumHorizontalGap = 1;

        nodesByIndex = new HashMap<>();
    }

    /**
     * Fills two cumulative count tables shaped like bArr and writes each into slot 0 of its
     * out-array. sumsAlongY[i][j] counts entries equal to 1 (after TypeHelper.toInt) in
     * bArr[i][0..j], and sumsAlongX[j][i] counts them in bArr[0..j][i]. For example, a row 1,0,1
     * gives the sumsAlongY row 1,1,2, so the count over any run is a difference of two entries.
     */
    private static void buildPrefixSums(byte[][] bArr, int[][][] sumsAlongX, int[][][] sumsAlongY)
     {
         sumsAlongY[0] = new int[BaseArray.wrapRank(bArr, 2).getDimLength(0)][BaseArray.wrapRank(bArr, 2).getDimLength(1)];
 
         for (int i = 0; i < BaseArray.wrapRank(sumsAlongY[0], 2).getDimLength(0); i++) 
         {
             int y = 0;
 
             for (int j = 0; j < BaseArray.wrapRank(sumsAlongY[0], 2).getDimLength(1); j++) 
             {
                 if (TypeHelper.toInt(bArr[i][j], 6) == 1)
                 {
                     y++;
                 }
 
                 sumsAlongY[0][i][j] = y;
             }
         }
 
         sumsAlongX[0] = new int[BaseArray.wrapRank(bArr, 2).getDimLength(0)][BaseArray.wrapRank(bArr, 2).getDimLength(1)];
 
         for (int i = 0; i < BaseArray.wrapRank(sumsAlongX[0], 2).getDimLength(1); i++) 
         {
             int y = 0;
 
             for (int j = 0; j < BaseArray.wrapRank(sumsAlongX[0], 2).getDimLength(0); j++) 
             {
                 if (TypeHelper.toInt(bArr[j][i], 6) == 1) 
                 {
                     y++;
                 }
 
                 sumsAlongX[0][j][i] = y;
             }
         }
     }

    /**
     * Turns the prefix tables into two occupancy profiles for blockIn, treating the first index as
     * left/right and the second as top/bottom, with right and bottom exclusive. Slot i-top of the
     * first profile counts ones in bArr[left..right-1][i]; slot i-left of the second counts ones
     * in bArr[i][top..bottom-1]. Subtracting the entry just before left or top removes what lies
     * outside the block, and 0 is used when the block starts at index 0.
     */
    private static void computeSplitSums(final int[][] candidateInResult, final int[][] candidateSplitResult, IntRectangle blockIn,
            int[][] cInArray, int[][] ySums) {

        candidateInResult[0] = new int[blockIn.getBottom() - blockIn.getTop()];
        for (int i = blockIn.getTop(); i < blockIn.getBottom(); i++) {
            candidateInResult[0][i - blockIn.getTop()] = 
                cInArray[blockIn.getRight() - 1][i] - 
                (blockIn.getLeft() - 1 >= 0 ? cInArray[blockIn.getLeft() - 1][i] : 0);
        }

        candidateSplitResult[0] = new int[blockIn.getRight() - blockIn.getLeft()];
        for (int i = blockIn.getLeft(); i < blockIn.getRight(); i++) {
            candidateSplitResult[0][i - blockIn.getLeft()] = ySums[i][blockIn.getBottom() - 1] - (blockIn.getTop() - 1 >= 0 ? ySums[i][blockIn.getTop() - 1] : 0);
        }
    }

    // Finds, in each profile, the longest run of empty entries and returns its middle position and length.
    private static void findLongestGap(int[] longestSplitPositionH, int[] longestSplitLengthH,
            int[] longestSplitPositionW, int[] longestSplitLengthW, int[] rowProfile, int[] columnProfile) {

        // A run counts only when it starts right after a non-empty entry and ends right before
        // one, so blank margins at either end never qualify; the run covers [start, end). Example:
        // the profile 3,0,0,0,2,0,1 gives start 1, end 4, length 3 and middle (4+1)/2 = 2, while
        // the later run 5..6 has length 1 and loses. When there is no interior run, both position
        // and length stay -1.
        int longestSpanH = -1;
        int longestSpanW = -1;
        int splitPositionH = -1;
        int splitPositionW = -1;
        int startH = -1, endH = -1;
        int startW = -1, endW = -1;

        for (int i = 1; i < BaseArray.wrap(rowProfile).getDimLength(0); i++) {
            if (startH >= 0 && rowProfile[i - 1] <= 0 && rowProfile[i] > 0) {
                endH = i;
            }
            if (rowProfile[i - 1] > 0 && rowProfile[i] <= 0) {
                startH = i;
            }
            // A run must beat the best so far strictly, so among equal runs the first is kept;
            // start and end are reset after a record so the next run is measured afresh.
            if (startH > 0 && endH > 0 && endH - startH > longestSpanH) {
                longestSpanH = endH - startH;
                splitPositionH = (endH + startH) / 2;
                startH = -1;
                endH = -1;
            }
        }

        // The same scan over the column profile gives the left/right cut.
        for (int i = 1; i < BaseArray.wrap(columnProfile).getDimLength(0); i++) {
            if (startW >= 0 && columnProfile[i - 1] <= 0 && columnProfile[i] > 0) {
                endW = i;
            }
            if (columnProfile[i - 1] > 0 && columnProfile[i] <= 0) {
                startW = i;
            }
            if (startW > 0 && endW > 0 && endW - startW > longestSpanW) {
                longestSpanW = endW - startW;
                splitPositionW = (endW + startW) / 2;
                startW = -1;
                endW = -1;
            }
        }

        longestSplitPositionH[0] = splitPositionH;
        longestSplitLengthH[0] = longestSpanH;
        longestSplitPositionW[0] = splitPositionW;
        longestSplitLengthW[0] = longestSpanW;
    }

    // Cuts the block at the given position: dimension 1 splits the left/right range, dimension 0 the top/bottom range.
    private static void splitRegion(IntRectangle[] bP, IntRectangle[] aP, IntRectangle blockIn, int dim, int split) {
        // The split coordinate becomes the right or bottom edge of bP and the left or top edge of
        // aP, so the two halves tile the block; a dim other than 0 or 1 leaves both outputs
        // unchanged.
        if (dim == 1) {
            IntRectangle.ofBounds(blockIn.getLeft(), blockIn.getTop(), split, blockIn.getBottom()).copyTo(bP[0]);
            IntRectangle.ofBounds(split, blockIn.getTop(), blockIn.getRight(), blockIn.getBottom()).copyTo(aP[0]);
        }
        if (dim == 0) {
            IntRectangle.ofBounds(blockIn.getLeft(), blockIn.getTop(), blockIn.getRight(), split).copyTo(bP[0]);
            IntRectangle.ofBounds(blockIn.getLeft(), split, blockIn.getRight(), blockIn.getBottom()).copyTo(aP[0]);
        }
    }

    /**
     * Appends the two halves at the end of the queue, so indexA and indexB are the old size and
     * size+1, and links them under the node registered for index k. nodesByIndex must already hold
     * k; this is true for the root at 0 and for every entry added here, since each child is
     * registered under its own index.
     */
    private void setChildren(int k, VersionedList<IntRectangle> queue, IntRectangle nodeA, IntRectangle nodeB) {
        int indexA = queue.size();
        int indexB = indexA + 1;

        // Appends (-1,-1,-1,-1) placeholders for the two child slots at the end of the queue;
        // they are overwritten just below.
        while (indexB + 1 > queue.size()) {
            queue.add(IntRectangle.ofBounds(-1, -1, -1, -1).copy());
        }

        queue.set(indexA, nodeA.copy());
        queue.set(indexB, nodeB.copy());

        LayoutNode parentNode = nodesByIndex.get(k);
        parentNode.firstChild = new LayoutNode(parentNode, nodeA.copy());
        nodesByIndex.put(indexA, parentNode.firstChild);

        parentNode.nextSibling = new LayoutNode(parentNode, nodeB.copy());
        nodesByIndex.put(indexB, parentNode.nextSibling);
    }

    /**
     * Returns the length of the row at position dimIndex, or 0 when the array has fewer rows.
     */
    private static int getExtent(int[][] array, int dimIndex) {
        return dimIndex >= array.length ? 0 : array[dimIndex].length;
    }

    private void buildPartitions(VersionedList<IntRectangle> staticLayoutNodes, VersionedList<IntRectangle> queue,
            int[][] sumsAlongX, int[][] sumsAlongY, int widthLimit, int heightLimit, int verticalGapLimit, int horizontalGapLimit) {

        // Clearing the map first stops indices from an earlier call from pointing at old nodes;
        // the root rectangle takes queue index 0.
        nodesByIndex.clear();
        IntRectangle block0 = new IntRectangle(0, 0,
                BaseArray.wrapRank(sumsAlongY, 2).getDimLength(0),
                BaseArray.wrapRank(sumsAlongY, 2).getDimLength(1));
        queue.add(block0.copy());
        rootNode = new LayoutNode(null, block0.copy());
        nodesByIndex.put(0, rootNode);

        int k = 0;
        IntRectangle blockIn = queue.get(k).copy();
        // maxQueueSize is 10000 times the largest length among the first two rows of either table.
        // For a 200 by 300 image every row has length 300, so the cap is 3,000,000 entries.
        int growthFactor = 10000;
        int maxQueueSize = Math.max(Math.max(getExtent(sumsAlongX, 0) * growthFactor, getExtent(sumsAlongX, 1) * growthFactor),
                Math.max(getExtent(sumsAlongY, 0) * growthFactor, getExtent(sumsAlongY, 1) * growthFactor));

        // The queue holds a binary tree; the children of a split entry are appended at its end.
        // The loop also stops once the queue reaches maxQueueSize, so entries beyond that
        // point are neither split nor added to staticLayoutNodes.
        while (k < queue.size() && queue.size() < maxQueueSize) {
            // An entry with any negative bound is skipped: it is neither split nor recorded as a
            // leaf.
            if (queue.get(k).getLeft() >= 0 && queue.get(k).getTop() >= 0 && queue.get(k).getRight() >= 0 && queue.get(k).getBottom() >= 0) {
                int[] candidateIn = null;
                int[] candidateSplit = null;

                // One-element arrays act as out-parameters: the callee replaces slot 0, and the
                // value is read back after the call.
                int[][] candidateInResult = { candidateIn };
                int[][] candidateSplitResult = { candidateSplit };

                computeSplitSums(candidateInResult, candidateSplitResult, blockIn.copy(), sumsAlongX, sumsAlongY);

                candidateIn = candidateInResult[0];
                candidateSplit = candidateSplitResult[0];

                int originX = blockIn.getLeft();
                int originY = blockIn.getTop();

                int splitA = 0, gapHA = 0;
                int splitB = 0, gapHB = 0;

                int[] splitPosH = { splitA };
                int[] splitLenH = { gapHA };
                int[] splitPosW = { splitB };
                int[] splitLenW = { gapHB };

                // candidateIn runs along top/bottom, so gapHA is the longest blank band of rows
                // and leads to a dim 0 cut; gapHB is the longest blank band of columns and leads
                // to a dim 1 cut.
                findLongestGap(splitPosH, splitLenH, splitPosW, splitLenW, candidateIn, candidateSplit);

                splitA = splitPosH[0];
                gapHA = splitLenH[0];
                splitB = splitPosW[0];
                gapHB = splitLenW[0];

                // Ties go to the row band. With both limits at 1, a row gap of 3 against a column
                // gap of 2 gives a top/bottom cut, while gaps of 1 and 1, or -1 when no run
                // exists, reach the leaf branch.
                if (gapHA >= gapHB && gapHA > horizontalGapLimit) {
                    IntRectangle bP = IntRectangle.EMPTY.copy();
                    IntRectangle aP = IntRectangle.EMPTY.copy();
                    int dim = 0;
                    // splitA is relative to the block's top, so adding originY gives the absolute
                    // coordinate that the prefix tables use.
                    int split = originY + splitA;

                    IntRectangle[] bPResult = { bP };
                    IntRectangle[] aPResult = { aP };

                    splitRegion(bPResult, aPResult, blockIn.copy(), dim, split);

                    bP = bPResult[0].copy();
                    aP = aPResult[0].copy();

                    setChildren(k, queue, bP.copy(), aP.copy());

                } else if (gapHA >= gapHB && gapHA <= horizontalGapLimit && gapHB > verticalGapLimit) {
                    // Reached when the row band is at least as long but fails its limit while the
                    // column band passes its own. Since gapHB is then at most gapHA, this case
                    // needs verticalGapLimit below horizontalGapLimit.
                    IntRectangle bP = IntRectangle.EMPTY.copy();
                    IntRectangle aP = IntRectangle.EMPTY.copy();
                    int dim = 1;
                    int split = originX + splitB;

                    IntRectangle[] bPResult = { bP };
                    IntRectangle[] aPResult = { aP };

                    splitRegion(bPResult, aPResult, blockIn.copy(), dim, split);

                    bP = bPResult[0].copy();
                    aP = aPResult[0].copy();

                    setChildren(k, queue, bP.copy(), aP.copy());

                } else if (gapHB > gapHA && gapHB > verticalGapLimit) {
                    IntRectangle bP = IntRectangle.EMPTY.copy();
                    IntRectangle aP = IntRectangle.EMPTY.copy();
                    int dim = 1;
                    int split = originX + splitB;

                    IntRectangle[] bPResult = { bP };
                    IntRectangle[] aPResult = { aP };

                    splitRegion(bPResult, aPResult, blockIn.copy(), dim, split);

                    bP = bPResult[0].copy();
                    aP = aPResult[0].copy();

                    setChildren(k, queue, bP.copy(), aP.copy());

                } else if (gapHB > gapHA && gapHB <= verticalGapLimit && gapHA > horizontalGapLimit) {
                    // Mirror case: the column band is longer but fails its limit, so the row band
                    // is cut if it passes its own.
                    IntRectangle bP = IntRectangle.EMPTY.copy();
                    IntRectangle aP = IntRectangle.EMPTY.copy();
                    int dim = 0;
                    int split = originY + splitA;

                    IntRectangle[] bPResult = { bP };
                    IntRectangle[] aPResult = { aP };

                    splitRegion(bPResult, aPResult, blockIn.copy(), dim, split);

                    bP = bPResult[0].copy();
                    aP = aPResult[0].copy();

                    setChildren(k, queue, bP.copy(), aP.copy());

                } else {
                    // No band passed its limit, so the block is kept as a leaf with its bounds
                    // copied.
                    staticLayoutNodes.add(IntRectangle.ofBounds(
                        blockIn.getLeft(), blockIn.getTop(), blockIn.getRight(), blockIn.getBottom()).copy());
                }
            }

            // k advances one entry per pass and children are appended behind it, so blocks are
            // visited in breadth-first order.
            k++;

            if (k < queue.size()) {
                blockIn = queue.get(k).copy();
            }
        }
    }

    /**
     * Rebuilds the tree from bArr on each call. The queue and leaf list are created fresh here, so
     * callers read the result through rootNode; minimumVerticalGap limits column cuts and
     * minimumHorizontalGap limits row cuts.
     */
    public void partition(byte[][] bArr) {
        int[][] sumsAlongX;
        int[][] sumsAlongY;

        sumsAlongX = null;
        sumsAlongY = null;

        int[][][] sumsAlongXInOut = { sumsAlongX };
        int[][][] sumsAlongYInOut = { sumsAlongY };

        // Build prefix sums
        buildPrefixSums(bArr, sumsAlongXInOut, sumsAlongYInOut);

        sumsAlongX = sumsAlongXInOut[0];
        sumsAlongY = sumsAlongYInOut[0];

        // Trigger partitioning algorithm
        buildPartitions(new VersionedList<>(),
                new VersionedList<>(),
                sumsAlongX,
                sumsAlongY,
                minimumWidth,
                minimumHeight,
                minimumVerticalGap,
                minimumHorizontalGap);
    }


}
