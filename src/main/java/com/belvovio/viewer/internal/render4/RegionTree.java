package com.belvovio.viewer.internal.render4;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.IntRectangle;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.core.ported.net.system.collections.Generic.List;

import java.util.HashMap;
import java.util.Map;

/**
 * Splits a grid of marked cells into a binary tree of rectangles. Each region is cut through the
 * middle of its widest empty band of rows or columns. A region with no band wide enough stays a
 * leaf.
 */
public class RegionTree {
	private int sizeLimit = 1;
	private int widthLimit = 1;
	/**
	 * A column gap must be wider than this to cut a region. With the value 1 a gap needs at least
	 * two empty columns.
	 */
	private int heightLimit = 1;
	/**
	 * A row gap must be wider than this to cut a region.
	 */
	private int tolerance = 1;
	public LayoutNode Root;

	/**
	 * Maps a slot in the flat node list to its tree node, so a split can find the parent of its
	 * two new children.
	 */
	private final Map<Integer, LayoutNode> nodesByIndex = new HashMap<Integer, LayoutNode>();

	/**
	 * Stores the two halves of a split at the next two slots at the end of the flat list and links
	 * them into the tree. The parent slot must already be in nodesByIndex.
	 */
	private void setChildren(int nodeIndex, List<IntRectangle> nodes, IntRectangle rect1, IntRectangle rect2) {
		// The left and right elements take the next two indices at the end of the list.
		final int leftChildIndex = nodes.size();
		final int rightChildIndex = leftChildIndex + 1;
		// Appends -1 corners so both child indices exist; they are overwritten just below. For
		// example, with 13 entries the children get slots 13 and 14, and the list grows to 15.
		while ((rightChildIndex + 1) > nodes.size()) {
			nodes.add(IntRectangle.fromLTRB(-1, -1, -1, -1).copy());
		}
		nodes.set(leftChildIndex, rect1.copy());
		nodes.set(rightChildIndex, rect2.copy());

		// Add nodes to the tree
		{
			final LayoutNode parentNode = nodesByIndex.get(nodeIndex);

			// The left half becomes firstChild, and the right half is stored in the parent's
			// nextSibling field.
			parentNode.firstChild = new LayoutNode(parentNode, rect1.copy());
			nodesByIndex.put(leftChildIndex, parentNode.firstChild);

			parentNode.nextSibling = new LayoutNode(parentNode, rect2.copy());
			nodesByIndex.put(rightChildIndex, parentNode.nextSibling);
		}
	}

	/**
	 * A row index past the end yields 0 instead of throwing.
	 */
	private static int getRowLength(int[][] array, int lineIndex) {
		if (lineIndex >= array.length) {
			return 0;
		}
		return array[lineIndex].length;
	}

	/**
	 * Walks the flat list front to back, so every region is examined after its parent. Each split
	 * places its children behind the current slot, and each leaf region is appended to regions.
	 */
	private void buildTree(List<IntRectangle> regions, List<IntRectangle> nodes, int[][] horizontalLines,
			int[][] verticalLines, int sizeLimit_, int widthLimit_, int heightLimit_, int tolerance_) {
		// Clearing lets a tree be rebuilt; otherwise indices from an earlier build would point at
		// old nodes.
		nodesByIndex.clear();

		/// We will now make a rectangle the size of the image
		final IntRectangle rootRegion = new IntRectangle(0, 0,
				SystemArray.wrapRank(verticalLines, 2).getDimensionLength(0),
				SystemArray.wrapRank(verticalLines, 2).getDimensionLength(1));
		// The root sits at slot 0. Its width is the first array dimension and its height the
		// second, so the first index is the x coordinate.
		nodes.add(rootRegion.copy());

		// Add root node to the tree
		Root = new LayoutNode(null, rootRegion.copy());
		nodesByIndex.put(0, Root);

		int currentIndex = 0;
		IntRectangle currentRegion = nodes.get(0).copy();

		// Iterate through the collection and split the regions until no split is
		// found or the node count reaches the limit
		final int valueRange = 10000;

		// Caps the slot count at 10000 times the longest of the first two rows of either count
		// table. Rows of 50 cells allow 500000 slots; with empty tables the cap is 0 and nothing
		// is processed.
		final int maxSize = Math.max(
				Math.max(getRowLength(horizontalLines, 0) * valueRange, getRowLength(horizontalLines, 1) * valueRange),
				Math.max(getRowLength(verticalLines, 0) * valueRange, getRowLength(verticalLines, 1) * valueRange));

		while (currentIndex < nodes.size() && nodes.size() < maxSize) {
			// Padding slots are skipped, without a split and without being added as leaves.
			if (nodes.get(currentIndex).getLeft() < 0 || nodes.get(currentIndex).getTop() < 0
					|| nodes.get(currentIndex).getRight() < 0 || nodes.get(currentIndex).getBottom() < 0) {
				currentIndex++;
				if (currentIndex < nodes.size()) {
					nodes.get(currentIndex).copyTo(currentRegion);
				}
				continue;
			}

			int[] allHLineLengths, allVLineLengths;

			// Sum the marked cells per row and per column of the current region
			{
				int[] allHLineLengths_ = null;
				int[] allVLineLengths_ = null;
				// Single-element arrays serve as out parameters for the helper.
				final int[][] tempRef_allHLineLengths_ = new int[][] { allHLineLengths_ };
				final int[][] tempRef_allVLineLengths_ = new int[][] { allVLineLengths_ };
				computeSegmentSums(tempRef_allHLineLengths_, tempRef_allVLineLengths_, currentRegion.copy(),
						horizontalLines, verticalLines);
				allHLineLengths_ = tempRef_allHLineLengths_[0];
				allVLineLengths_ = tempRef_allVLineLengths_[0];
				allHLineLengths = allHLineLengths_;
				allVLineLengths = allVLineLengths_;
			}
			// Gap positions come back relative to the region, and these origins turn them into
			// absolute coordinates.
			final int Xstart = currentRegion.getLeft();
			final int Ystart = currentRegion.getTop();

			int Ymax = 0;
			int maxHHLength = 0;
			int Xmax = 0;
			int maxVHLength = 0;

			// Find the widest gap and its middle position (x or y position)
			int rowMaxIdx, colMaxIdx, rowMaxSize, colMaxSize;

			int[] tempOut_rowMaxIdx = new int[] { 0 };
			int[] tempOut_rowMaxSize = new int[] { 0 };
			int[] tempOut_colMaxIdx = new int[] { 0 };
			int[] tempOut_colMaxSize = new int[] { 0 };
			findLongestGaps(tempOut_rowMaxIdx, tempOut_rowMaxSize, tempOut_colMaxIdx, tempOut_colMaxSize,
					allHLineLengths, allVLineLengths);
			rowMaxIdx = tempOut_rowMaxIdx[0];
			rowMaxSize = tempOut_rowMaxSize[0];
			colMaxIdx = tempOut_colMaxIdx[0];
			colMaxSize = tempOut_colMaxSize[0];

			// The row gap wins a tie with the column gap. When neither axis has a gap, both sizes
			// are -1, no split branch matches and the region becomes a leaf.
			if (rowMaxSize >= colMaxSize && rowMaxSize > tolerance_) {
				// split the region horizontally with the line position Ymax
				IntRectangle rectLess = IntRectangle.EMPTY.copy();
				IntRectangle rectMore = IntRectangle.EMPTY.copy();

				Ymax = rowMaxIdx;

				IntRectangle[] tempOut_rectLess = new IntRectangle[] { rectLess };
				IntRectangle[] tempOut_rectMore = new IntRectangle[] { rectMore };
				// Cut along y, so the upper half ends at Ystart + Ymax and the lower half starts
				// there.
				splitRect(tempOut_rectLess, tempOut_rectMore, currentRegion.copy(), 0, Ystart + Ymax);
				tempOut_rectLess[0].copyTo(rectLess);
				tempOut_rectMore[0].copyTo(rectMore);

				setChildren(currentIndex, nodes, rectLess.copy(), rectMore.copy());
			}
			// The row gap is not wide enough, so split by the column gap
			else if (rowMaxSize >= colMaxSize && rowMaxSize <= tolerance_ && colMaxSize > heightLimit_) {
				// split the region vertically with the column position Xmax
				IntRectangle rectLess = IntRectangle.EMPTY.copy();
				IntRectangle rectMore = IntRectangle.EMPTY.copy();

				Xmax = colMaxIdx;
				IntRectangle[] tempOut_rectLess2 = new IntRectangle[] { rectLess };
				IntRectangle[] tempOut_rectMore2 = new IntRectangle[] { rectMore };
				splitRect(tempOut_rectLess2, tempOut_rectMore2, currentRegion.copy(), 1, Xstart + Xmax);
				tempOut_rectLess2[0].copyTo(rectLess);
				tempOut_rectMore2[0].copyTo(rectMore);

				setChildren(currentIndex, nodes, rectLess.copy(), rectMore.copy());
			}
			else if (colMaxSize > rowMaxSize && colMaxSize > heightLimit_) {
				// split the region vertically with the line position Xmax
				IntRectangle rectLess = IntRectangle.EMPTY.copy();
				IntRectangle rectMore = IntRectangle.EMPTY.copy();

				Xmax = colMaxIdx;
				IntRectangle[] tempOut_rectLess3 = new IntRectangle[] { rectLess };
				IntRectangle[] tempOut_rectMore3 = new IntRectangle[] { rectMore };
				splitRect(tempOut_rectLess3, tempOut_rectMore3, currentRegion.copy(), 1, Xstart + Xmax);
				tempOut_rectLess3[0].copyTo(rectLess);
				tempOut_rectMore3[0].copyTo(rectMore);

				setChildren(currentIndex, nodes, rectLess.copy(), rectMore.copy());

			}
			// The column gap is not wide enough, so split by the row gap
			else if (colMaxSize > rowMaxSize && colMaxSize <= heightLimit_ && rowMaxSize > tolerance_) {
				// split the region horizontally with the line position Ymax
				IntRectangle rectLess = IntRectangle.EMPTY.copy();
				IntRectangle rectMore = IntRectangle.EMPTY.copy();

				Ymax = rowMaxIdx;
				IntRectangle[] tempOut_rectLess4 = new IntRectangle[] { rectLess };
				IntRectangle[] tempOut_rectMore4 = new IntRectangle[] { rectMore };
				splitRect(tempOut_rectLess4, tempOut_rectMore4, currentRegion.copy(), 0, Ystart + Ymax);
				tempOut_rectLess4[0].copyTo(rectLess);
				tempOut_rectMore4[0].copyTo(rectMore);

				setChildren(currentIndex, nodes, rectLess.copy(), rectMore.copy());

			} else {
				// No gap is wide enough, so this region is final.
				regions.add(IntRectangle.fromLTRB(currentRegion.getLeft(), currentRegion.getTop(),
						currentRegion.getRight(), currentRegion.getBottom()).copy());
			}

			// add the next rect to be processed
			currentIndex++;
			if (currentIndex < nodes.size()) {
				nodes.get(currentIndex).copyTo(currentRegion);
			}
		}
	}

	/**
	 * Cells for which TypeCast.getBit(value, 6) returns 1 count as marked. Root is replaced on
	 * every call.
	 */
	public void build(byte[][] bytesMap) {
		int[][] hLines_ = null;
		int[][] vLines_ = null;
		final int[][][] tempRef_hLines_ = new int[][][] { hLines_ };
		final int[][][] tempRef_vLines_ = new int[][][] { vLines_ };
		buildCumulativeCounts(bytesMap, tempRef_hLines_, tempRef_vLines_);
		hLines_ = tempRef_hLines_[0];
		vLines_ = tempRef_vLines_[0];
		int[][] hLines = hLines_;
		int[][] vLines = vLines_;

		final List<IntRectangle> regions = new List<IntRectangle>();
		final List<IntRectangle> nodes = new List<IntRectangle>();

		buildTree(regions, nodes, hLines, vLines, sizeLimit, widthLimit, heightLimit, tolerance);
	}

	/**
	 * Fills two running-count tables shaped like the grid. verticalLineArray[a][b] counts marked
	 * cells at [a][0..b], and horizontalLineArray[a][b] counts marked cells at [0..a][b]. For
	 * example, marks at [a][1] and [a][3] give the row 0, 1, 1, 2.
	 */
	private static void buildCumulativeCounts(byte[][] pixelData, int[][][] horizontalLineArray,
			int[][][] verticalLineArray) {
		verticalLineArray[0] = new int[SystemArray.wrapRank(pixelData, 2).getDimensionLength(0)][SystemArray
				.wrapRank(pixelData, 2).getDimensionLength(1)];

		for (int sy = 0; sy < SystemArray.wrapRank(verticalLineArray[0], 2).getDimensionLength(0); sy++) {
			int lastNum = 0;
			for (int sx = 0; sx < SystemArray.wrapRank(verticalLineArray[0], 2).getDimensionLength(1); sx++) {
				if (TypeCast.getBit(pixelData[sy][sx], 6) == 1) {
					lastNum++;
				}
				verticalLineArray[0][sy][sx] = lastNum;
			}
		}

		horizontalLineArray[0] = new int[SystemArray.wrapRank(pixelData, 2).getDimensionLength(0)][SystemArray
				.wrapRank(pixelData, 2).getDimensionLength(1)];

		for (int sx = 0; sx < SystemArray.wrapRank(horizontalLineArray[0], 2).getDimensionLength(1); sx++) {
			int lastNum = 0;
			for (int sy = 0; sy < SystemArray.wrapRank(horizontalLineArray[0], 2).getDimensionLength(0); sy++) {
				if (TypeCast.getBit(pixelData[sy][sx], 6) == 1) {
					lastNum++;
				}
				horizontalLineArray[0][sy][sx] = lastNum;
			}
		}
	}

	/**
	 * Turns the running counts into per-line totals for the region: one entry per y covering x
	 * from left to right-1, and one entry per x covering y from top to bottom-1.
	 */
	private static void computeSegmentSums(int[][] allHLineLengths, int[][] allVLineLengths, IntRectangle region,
			int[][] hLineTotals, int[][] vLineTotals) {
		// The totals are cumulative, so the count inside the region is the
		// difference between the total at its far edge and the one before its near edge.

		allHLineLengths[0] = new int[region.getBottom() - region.getTop()];
		for (int Y = region.getTop(); Y < region.getBottom(); Y++) {
			// Example: marks at x = 2, 3 and 7 in row Y and a region from 3 to 8 give 3 at x = 7
			// minus 1 at x = 2, so 2. At the grid edge nothing lies before the near edge, hence 0.
			final int val1 = (region.getLeft() - 1) >= 0 ? hLineTotals[(region.getLeft() - 1)][Y] : 0;
			final int val2 = hLineTotals[region.getRight() - 1][Y];
			allHLineLengths[0][Y - region.getTop()] = val2 - val1;
		}

		allVLineLengths[0] = new int[region.getRight() - region.getLeft()];
		for (int X = region.getLeft(); X < region.getRight(); X++) {
			final int val1 = (region.getTop() - 1) >= 0 ? vLineTotals[X][(region.getTop() - 1)] : 0;
			final int val2 = vLineTotals[X][region.getBottom() - 1];
			allVLineLengths[0][X - region.getLeft()] = val2 - val1;
		}
	}

	/**
	 * Finds, per axis, the widest run of empty lines that has non-empty lines on both sides, and
	 * returns its width and midpoint. Leading and trailing empty runs never count, and size and
	 * index stay -1 when no run qualifies.
	 */
	private static void findLongestGaps(int[] rowMaxIdx, int[] rowMaxSize, int[] colMaxIdx, int[] colMaxSize,
			int[] allHLineLengths, int[] allVLineLengths) {
		rowMaxIdx[0] = -1;
		int maxHLineLength = -1;
		rowMaxSize[0] = -1;
		int maxVHLineLength = -1;
		{
			int startHPosition = -1;
			int endHPosition = -1;
			// Starts at 1 because each step compares an entry with the one before it.
			for (int Y = 1; Y < SystemArray.wrapVector(allHLineLengths).getDimensionLength(0); Y++) {
				// Record the Y position where the line length rises over 0 again
				if (startHPosition >= 0) {
					final boolean prev = allHLineLengths[Y - 1] <= 0;
					final boolean curr = allHLineLengths[Y] > 0;
					if ((prev) && (curr)) {
						endHPosition = Y;
					}
				}

				// Record the Y position where the line length drops to 0
				if (allHLineLengths[Y - 1] > 0 && (allHLineLengths[Y]) <= 0) {
					startHPosition = Y;
				}

				// A gap was found; keep it if it is the widest so far
				if (startHPosition > 0 && endHPosition > 0) {
					if ((endHPosition - startHPosition) > maxHLineLength) {
						maxHLineLength = (endHPosition - startHPosition);
						rowMaxSize[0] = maxHLineLength;
						// Example: lengths 3, 0, 0, 0, 5 give start 1, end 4, width 3 and midpoint
						// 2.
						rowMaxIdx[0] = (endHPosition + startHPosition) / 2;
						endHPosition = startHPosition = -1;
					}
				}
			}
		}
		colMaxIdx[0] = -1;
		maxVHLineLength = -1;
		colMaxSize[0] = -1;
		{
			int startVPosition = -1;
			int endVPosition = -1;
			for (int X = 1; X < SystemArray.wrapVector(allVLineLengths).getDimensionLength(0); X++) {
				// Record the X position where the line length rises over 0 again
				if (startVPosition >= 0) {
					if ((allVLineLengths[X - 1] <= 0) && (allVLineLengths[X]) > 0) {
						endVPosition = X;
					}
				}

				// Record the X position where the line length drops to 0
				if (allVLineLengths[X - 1] > 0 && (allVLineLengths[X]) <= 0) {
					startVPosition = X;
				}

				// A gap was found; keep it if it is the widest so far
				if (startVPosition > 0 && endVPosition > 0) {
					if ((endVPosition - startVPosition) > maxVHLineLength) {
						maxVHLineLength = (endVPosition - startVPosition);
						colMaxSize[0] = maxVHLineLength;
						colMaxIdx[0] = (endVPosition + startVPosition) / 2;
						endVPosition = startVPosition = -1;
					}
				}
			}
		}
	}

	/**
	 * Cuts region at position into two rectangles that share that edge: orientation 1 cuts along x
	 * and 0 along y. Splitting x 0..100 at 40 gives 0..40 and 40..100. Any other orientation
	 * leaves both outputs unchanged.
	 */
	private static void splitRect(IntRectangle[] rectLess, IntRectangle[] rectMore, IntRectangle region,
			int orientation, int positon) {
		if (orientation == 1) {
			IntRectangle.fromLTRB(region.getLeft(), region.getTop(), positon, region.getBottom())
					.copyTo(rectLess[0]);
			IntRectangle.fromLTRB(positon, region.getTop(), region.getRight(), region.getBottom())
					.copyTo(rectMore[0]);
		}

		if (orientation == 0) {
			IntRectangle.fromLTRB(region.getLeft(), region.getTop(), region.getRight(), positon)
					.copyTo(rectLess[0]);
			IntRectangle.fromLTRB(region.getLeft(), positon, region.getRight(), region.getBottom())
					.copyTo(rectMore[0]);

		}
	}
}
