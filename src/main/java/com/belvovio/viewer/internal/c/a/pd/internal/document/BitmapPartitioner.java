/*
 * Builds a binary tree of rectangles over a bitmap whose entries are tested on bit 6. build first
 * turns the bitmap into two prefix-count tables. subdivide then walks a growing list of slots: it
 * projects each region onto both axes with computeRanges, finds the longest interior empty run on
 * each axis with findLongestRunCenters, and cuts through that run's center with splitRegion.
 * addChildNodes appends each pair of halves to the slot list and hangs them under the parent in
 * the tree, using the nodes map that subdivide resets on every call.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.document;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle3;
import com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

/**
 * Splits a bitmap into rectangles by repeatedly cutting a region at the center of its longest
 * interior empty band. Each region sits in a slot, and the two children of a split region take
 * the next two slots at the end of the list.
 */
public class BitmapPartitioner {
    private int minWidth;
    private int minHeight;
    /**
     * A run of empty entries must be longer than maxWidth (runs along the first index) or
     * maxHeight (runs along the second index) to cause a split. With the default of 1, a run of
     * two or more entries splits.
     */
    private int maxWidth;
    private int maxHeight;

    private static final int VALUE_ZERO = 0;

    private static final int VALUE_ONE = 1;

    public BitmapPartitioner() {
        minWidth = 1;
        minHeight = 1;
        maxWidth = 0x01;
        maxHeight = 0x01;
    }

    /**
     * Root of the split tree rebuilt by each build. A split node's left and right children are the
     * two halves; nodes without children are regions that were kept whole.
     */
    public TreeNode root;
    /**
     * Maps a slot index to its tree node so that addChildNodes can find the parent by index.
     * It is cleared at the start of each subdivide.
     */
    private final java.util.Map<Integer, TreeNode> nodes = new java.util.HashMap<Integer, TreeNode>();

    private static void buildPrefixSums(byte[][] received, int[][][] columnSums, int[][][] rowSums) {
        // Cumulative counts of set bits along each row and along each column.
        rowSums[0] = new int[ArrayUtil.dimensions(received, 2).get(X)][ArrayUtil.dimensions(received, 2).get(Y)];
        // rowSums[i][j] counts the entries received[i][0..j] whose bit 6 reads 1, so any span
        // along the second index is a difference of two entries. For example, bits 1,0,1 along a
        // row give 1,1,2.
        for (int i = 0; i < ArrayUtil.dimensions(rowSums[0], 2).get(X); i++) {
            int accum = 0;
            for (int j = 0; j < ArrayUtil.dimensions(rowSums[0], 2).get(Y); j++) {
                if (TypeHelper.getBit(received[i][j], 6) == VALUE_ONE) {
                    accum++;
                }
                rowSums[0][i][j] = accum;
            }
        }
        // columnSums accumulates down the first index instead: columnSums[i][j] counts the entries
        // received[0..i][j] with bit 6 set. Both tables leave through the one-slot arrays, since
        // the method returns nothing.
        columnSums[0] = new int[ArrayUtil.dimensions(received, 2).get(X)][ArrayUtil.dimensions(received, 2).get(Y)];
        for (int j = 0; j < ArrayUtil.dimensions(columnSums[0], 2).get(Y); j++) {
            int accum = 0;
            for (int i = 0; i < ArrayUtil.dimensions(columnSums[0], 2).get(X); i++) {
                if (TypeHelper.getBit(received[i][j], 6) == VALUE_ONE) {
                    accum++;
                }
                columnSums[0][i][j] = accum;
            }
        }
    }

    /**
     * rowSum[k] is the number of set entries at second index top+k with first index in [left,
     * right). columnSum[k] is the number at first index left+k with second index in [top, bottom).
     * Ends are exclusive, so right and bottom must be at least 1 and within the tables.
     */
    private static void computeRanges(int[][] rowSum, int[][] columnSum, Rectangle3 region, int[][] columnSums,
                                      int[][] rowSums) {
        rowSum[0] = new int[region.getBottom() - region.getTop()];
        for (int i = region.getTop(); i < region.getBottom(); i++) {
            int leftSum = VALUE_ZERO;
            // When the region starts at index 0 there is no earlier prefix to subtract. For
            // example, prefixes 1,1,2 down the first index with left 1 and right 3 give 2 - 1 = 1.
            if (region.getLeft() - 1 >= 0) {
                leftSum = columnSums[region.getLeft() - 1][i];
            }
            rowSum[0][i - region.getTop()] = columnSums[region.getRight() - 1][i] - leftSum;
        }
        columnSum[0] = new int[region.getRight() - region.getLeft()];
        for (int j = region.getLeft(); j < region.getRight(); j++) {
            int topSum = VALUE_ZERO;
            if (region.getTop() - 1 >= 0) {
                topSum = rowSums[j][region.getTop() - 1];
            }
            columnSum[0][j - region.getLeft()] = rowSums[j][region.getBottom() - 1] - topSum;
        }
    }

    private static void findLongestRunCenters(int[] pointX, int[] lengthX, int[] pointY, int[] lengthY,
                                              int[] rowSum, int[] columnSum) {
        // Find the longest run of empty entries in each profile and the center of that run.
        int maxRow = -1;
        int maxCol = -1;
        int leftX = -1;
        int leftY = -1;
        int tempX = -1;
        int tempY = -1;
		// tempX marks the first empty entry after a nonempty one, and tempY marks the next
		// nonempty entry, so only runs with set entries on both sides count. Runs touching either
		// end are ignored. For example, [2,0,0,0,3] gives tempX=1 at i=1 and tempY=4 at i=4, so
		// the length is 3 and the center is (4+1)/2 = 2.
		for (int i = 1; i < ArrayUtil.dimensions(rowSum).get(X); i++) {
            if (tempX >= 0 && rowSum[i - 1] <= 0 && rowSum[i] > 0)
                tempY = i;
            if (rowSum[i - 1] > 0 && rowSum[i] <= 0)
                tempX = i;
			if (tempX > 0 && tempY > 0 && tempY - tempX > maxRow) {
                maxRow = tempY - tempX;
                leftX = (tempY + tempX) / 0x02;
                tempY = tempX = -1;
            }
        }
        tempX = tempY = -1;
		// Same scan over the per-column counts. Its result indexes the first axis, so subdivide
		// adds it to the region's left edge, while the row result is added to the top.
		for (int i = 1; i < ArrayUtil.dimensions(columnSum).get(X); i++) {
            if (tempX >= 0 && columnSum[i - 1] <= 0 && columnSum[i] > 0)
                tempY = i;
            if (columnSum[i - 1] > 0 && columnSum[i] <= 0)
                tempX = i;
			if (tempX > 0 && tempY > 0 && tempY - tempX > maxCol) {
                maxCol = tempY - tempX;
                leftY = (tempY + tempX) / 0x02;
                tempY = tempX = -1;
            }
        }
        // With no interior run, both outputs stay -1, which fails every split test in subdivide.
        pointX[0] = leftX;
        lengthX[0] = maxRow;
        pointY[0] = leftY;
        lengthY[0] = maxCol;
    }

    /**
     * Writes the two halves into r1[0] and r2[0], keeping the parent's edges on the other axis.
     * gridL is an absolute coordinate, so callers add the region's offset. An orient other than X
     * or Y leaves both outputs untouched.
     */
    private static void splitRegion(Rectangle3[] r1, Rectangle3[] r2, Rectangle3 parentRect, int orient, int gridL) {
        // Split at the column gridL.
        if (orient == Y) {
            Rectangle3.of(parentRect.getLeft(), parentRect.getTop(), gridL, parentRect.getBottom()).assign(r1[0]);
            Rectangle3.of(gridL, parentRect.getTop(), parentRect.getRight(), parentRect.getBottom()).assign(r2[0]);
        }
        // Split at the row gridL.
        if (orient == X) {
            Rectangle3.of(parentRect.getLeft(), parentRect.getTop(), parentRect.getRight(), gridL).assign(r1[0]);
            Rectangle3.of(parentRect.getLeft(), gridL, parentRect.getRight(), parentRect.getBottom()).assign(r2[0]);
        }
    }

    /**
     * The children are appended as (-1,-1,-1,-1) placeholders that are then overwritten. For
     * example, with 9 slots the children get 9 and 10, and the list grows to size 11. subdivide
     * skips placeholders because their coordinates are negative. nodes must already hold parentIndex.
     */
    private void addChildNodes(int parentIndex, GenericList<Rectangle3> res, Rectangle3 child1, Rectangle3 child2) {
        int child1Id = res.size();
        int child2Id = child1Id + VALUE_ONE;
        // Because child1Id equals the current size, this appends exactly two placeholders, making
        // both indices valid for set.
        while (child2Id + VALUE_ONE > res.size())
            res.add(Rectangle3.of(-VALUE_ONE, -VALUE_ONE, -VALUE_ONE, -VALUE_ONE).copy());
        res.set(child1Id, child1.copy());
        res.set(child2Id, child2.copy());
        TreeNode parentNode = this.nodes.get(parentIndex);
        parentNode.left = new TreeNode(parentNode, child1.copy());
        // Registering each child under its own slot index is what lets a later pass split that
        // slot in turn.
        this.nodes.put(child1Id, parentNode.left);
        parentNode.right = new TreeNode(parentNode, child2.copy());
        this.nodes.put(child2Id, parentNode.right);
    }

    /**
     * Returns the length of the inner array at position dimension, not the size along that axis.
     * An index past the outer length gives 0.
     */
    private static int getDimension(int[][] arrays, int dimension) {
        if (dimension >= arrays.length) return 0;
        return arrays[dimension].length;
    }

    /**
     * Visits slots in order through i, so regions are handled breadth-first. Each region is either
     * split into two new slots at the end of stack or copied into res as a final region.
     */
    private void subdivide(GenericList<Rectangle3> res, GenericList<Rectangle3> stack, int[][] columnSums,
                           int[][] rowSums, int minWidth, int minHeight, int maxWidth, int maxHeight) {
        // Clearing nodes and starting a fresh root keeps each call independent of the previous
        // one. Slot 0 is the whole bitmap.
        this.nodes.clear();
        Rectangle3 topLevel = new Rectangle3(0x00, 0x00, ArrayUtil.dimensions(rowSums, 2).get(X),
                ArrayUtil.dimensions(rowSums, 2).get(Y));
        stack.add(topLevel.copy());
        this.root = new TreeNode(null, topLevel.copy());
        this.nodes.put(0x00, this.root);
        int i = 0x00;
        // current holds a copy of slot i and is refreshed at the bottom of the loop, because the
        // projection and the split read current rather than stack.get(i).
        Rectangle3 current = stack.get(0x00).copy();
        int loopControl = 10000;
        // Caps the slot count at 10000 times the longest of the first two inner arrays of either
        // table. For a 20-by-30 bitmap, each inner array has 30 entries, so the cap is 300000.
        int iterations =
				Math.max(Math.max(getDimension(columnSums, X) * 10000, getDimension(columnSums, 0x01) * 10000),
						Math.max(getDimension(rowSums, X) * 10000, getDimension(rowSums, 0x01) * 10000));
        // Ends when every slot has been visited or the cap is reached. Each split adds two slots,
        // so the list keeps growing while long runs remain.
        while (i < stack.size() && stack.size() < iterations) {
			if (stack.get(i).getLeft() >= 0 && stack.get(i).getTop() >= 0 && stack.get(i).getRight() >= 0
					&& stack.get(i).getBottom() >= 0) {
                int[] rowSum = null;
                int[] columnSum = null;
                int[][] rowSumWrapper = new int[][]{rowSum};
                int[][] columnSumWrapper = new int[][]{columnSum};
                BitmapPartitioner.computeRanges(rowSumWrapper, columnSumWrapper, current.copy(), columnSums,
						rowSums);
                rowSum = rowSumWrapper[0];
                columnSum = columnSumWrapper[0];
                int offsetX = current.getLeft();
                int offsetY = current.getTop();
                int maxRunX = VALUE_ZERO;
                int maxRunY = VALUE_ZERO;
                int splitX = VALUE_ZERO;
                int splitY = VALUE_ZERO;

                int[] splitXWrapper = new int[]{splitX};
                int[] lengthXWrapper = new int[]{maxRunX};
                int[] splitYWrapper = new int[]{splitY};
                int[] lengthYWrapper = new int[]{maxRunY};
                BitmapPartitioner.findLongestRunCenters(splitXWrapper, lengthXWrapper, splitYWrapper, lengthYWrapper,
						rowSum, columnSum);
                splitX = splitXWrapper[0];
                maxRunX = lengthXWrapper[0];
                splitY = splitYWrapper[0];
                maxRunY = lengthYWrapper[0];

                // A row split at top + splitX is chosen when the second-index run is at least as
                // long as the first-index run and longer than maxHeight. For example, rowSum
                // [2,0,0,0,3] gives maxRunX 3 and splitX 2. With no column gap, maxRunY is -1, so
                // the region is cut at top+2.
                if (maxRunX >= maxRunY && maxRunX > maxHeight) {
                    Rectangle3 tmp1 = Rectangle3.EMPTY.copy();
                    Rectangle3 tmp2 = Rectangle3.EMPTY.copy();
                    Rectangle3[] tmp1Wrapper = new Rectangle3[]{tmp1};
                    Rectangle3[] tmp2Wrapper = new Rectangle3[]{tmp2};
                    BitmapPartitioner.splitRegion(tmp1Wrapper, tmp2Wrapper, current.copy(), 0x00, offsetY + splitX);
                    tmp1 = tmp1Wrapper[0];
                    tmp2 = tmp2Wrapper[0];
                    tmp1.assign(tmp1);
                    tmp2.assign(tmp2);
                    addChildNodes(i, stack, tmp1.copy(), tmp2.copy());
				} else if (maxRunX >= maxRunY && maxRunX <= maxHeight && maxRunY > maxWidth) {
                    Rectangle3 tmp1 = Rectangle3.EMPTY.copy();
                    Rectangle3 tmp2 = Rectangle3.EMPTY.copy();
                    Rectangle3[] tmp1Wrapper = new Rectangle3[]{tmp1};
                    Rectangle3[] tmp2Wrapper = new Rectangle3[]{tmp2};
                    BitmapPartitioner.splitRegion(tmp1Wrapper, tmp2Wrapper, current.copy(), 0x01, offsetX + splitY);
                    tmp1 = tmp1Wrapper[0];
                    tmp2 = tmp2Wrapper[0];
                    tmp1.assign(tmp1);
                    tmp2.assign(tmp2);
                    addChildNodes(i, stack, tmp1.copy(), tmp2.copy());
				} else if (maxRunY > maxRunX && maxRunY > maxWidth) {
                    Rectangle3 tmp1 = Rectangle3.EMPTY.copy();
                    Rectangle3 tmp2 = Rectangle3.EMPTY.copy();
                    Rectangle3[] tmp1Wrapper = new Rectangle3[]{tmp1};
                    Rectangle3[] tmp2Wrapper = new Rectangle3[]{tmp2};
                    BitmapPartitioner.splitRegion(tmp1Wrapper, tmp2Wrapper, current.copy(), 0x01, offsetX + splitY);
                    tmp1 = tmp1Wrapper[0];
                    tmp2 = tmp2Wrapper[0];
                    tmp1.assign(tmp1);
                    tmp2.assign(tmp2);
                    addChildNodes(i, stack, tmp1.copy(), tmp2.copy());
				} else if (maxRunY > maxRunX && maxRunY <= maxWidth && maxRunX > maxHeight) {
                    Rectangle3 tmp1 = Rectangle3.EMPTY.copy();
                    Rectangle3 tmp2 = Rectangle3.EMPTY.copy();
                    Rectangle3[] tmp1Wrapper = new Rectangle3[]{tmp1};
                    Rectangle3[] tmp2Wrapper = new Rectangle3[]{tmp2};
                    BitmapPartitioner.splitRegion(tmp1Wrapper, tmp2Wrapper, current.copy(), 0x00, offsetY + splitX);
                    tmp1 = tmp1Wrapper[0];
                    tmp2 = tmp2Wrapper[0];
                    tmp1.assign(tmp1);
                    tmp2.assign(tmp2);
                    addChildNodes(i, stack, tmp1.copy(), tmp2.copy());
				} else {
                    // No run exceeds its limit, including the case where both lengths are -1, so
                    // the region is kept whole as a result.
                    res.add(Rectangle3.of(current.getLeft(), current.getTop(), current.getRight(), current.getBottom())
                            .copy());
				}
            }
            i++;
            // Loads the next slot's bounds into current, including slots just appended by a split.
            if (i < stack.size()) {
                stack.get(i).assign(current);
            }
        }
    }

    /**
     * Builds the prefix tables from bit 6 of each entry, then rebuilds the tree reached through
     * root.
     */
    public void build(byte[][] bits) {
        int[][] columnSums = (int[][]) null;
        int[][] rowSums = (int[][]) null;
        int[][][] columnSumsWrapper = new int[][][]{columnSums};
        int[][][] rowSumsWrapper = new int[][][]{rowSums};
        BitmapPartitioner.buildPrefixSums(bits, columnSumsWrapper, rowSumsWrapper);
        columnSums = columnSumsWrapper[0];
        rowSums = rowSumsWrapper[0];

        subdivide(new GenericList<Rectangle3>(), new GenericList<Rectangle3>(), columnSums, rowSums,
                this.minWidth, this.minHeight, this.maxWidth, this.maxHeight);
    }

    /**
     * Selectors 0 and 1, used both as dimension indices for ArrayUtil.dimensions and getDimension
     * and as orientations in splitRegion, where X cuts between rows and Y between columns.
     */
    private static final byte X = 0;

    private static final byte Y = 0x01;
}
