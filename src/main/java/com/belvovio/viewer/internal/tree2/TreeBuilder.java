package com.belvovio.viewer.internal.tree2;

import com.belvovio.viewer.internal.codec.image.core.internal.collections.Stack2;
import com.belvovio.viewer.internal.compression2.BitWriter;

public class TreeBuilder {
	private long rows;
	private long columns;
	private long count;
	private TreeNode[] nodes;

	/**
	 * Index 999 is the starting value that clampRange lowers.
	 */
	public static void reset(TreeBuilder builder) {
		if (builder == null) {
			return;
		}

		for (int i = 0; i < builder.count; i++) {
			builder.nodes[i].setIndex(999);
			builder.nodes[i].setLevel(0);
			builder.nodes[i].setVisited(false);
		}
	}

	/**
	 * Walks from a node toward the root, lowering each index to limit. It stops at the first
	 * ancestor already at or below limit, which relies on parents never exceeding their children.
	 */
	public static void clampRange(TreeBuilder builder, int index, int limit) {
		TreeNode node = builder.nodes[index];

		while (node != null && node.getIndex() > limit) {
			node.setIndex(limit);
			node = node.getParent();
		}
	}

	/**
	 * Emits bits from the root down to node start. Each level below a node's index gives a 0 bit,
	 * and the first time that index is reached gives one 1 bit; output never goes past end. Stored
	 * levels let later calls resume without repeating bits.
	 */
	public static void traverse(BitWriter writer, TreeBuilder builder, int start, int end) {
		Stack2 stack = new Stack2();
		int level;
		TreeNode node;
		// The root is not pushed. The loop ends holding it, so it is handled first.
		for (level = 0, node = builder.nodes[start]; node.getParent() != null; node = node.getParent()) {
			stack.push(node);
		}

		for (; ; ) {
			if (level > node.getLevel()) {
				node.setLevel(level);
			} else {
				level = node.getLevel();
			}
			while (level < end) {
				if (level >= node.getIndex()) {
					if (!node.isVisited()) {
						BitWriter.writeBits(writer, 1, 1);
						node.setVisited(true);
					}
					break;
				}
				BitWriter.writeBits(writer, 0, 1);
				level++;
			}
			node.setLevel(level);
			if (stack.size() == 0) {
				break;
			}
			node = (TreeNode) stack.pop();
		}
	}

	/**
	 * Each level halves the one below, rounding up, until one node remains. For rows 3 and columns
	 * 5 the levels hold 15, 6, 2 and 1 nodes, so count is 24. Leaves come first and the root is
	 * last.
	 */
	public static TreeBuilder create(long rows, long columns) {
		int lowerLevel = 0;
		TreeBuilder builder = new TreeBuilder();
		builder.rows = rows;
		builder.columns = columns;

		int sizeMax = 32;
		int[] rowsAtLevel = new int[sizeMax];
		int[] colsAtLevel = new int[sizeMax];

		rowsAtLevel[0] = (int) rows;
		colsAtLevel[0] = (int) columns;
		builder.count = 0L;

		long levelNodeCount;
		do {
			// The product is formed in int, and the mask reads it as unsigned 32 bits. A zero
			// dimension gives count 0, an empty array and no links.
			levelNodeCount = rowsAtLevel[lowerLevel] * colsAtLevel[lowerLevel];
			levelNodeCount &= 0xFFFFFFFFL;
			rowsAtLevel[lowerLevel + 1] = (rowsAtLevel[lowerLevel] + 1) / 2;
			colsAtLevel[lowerLevel + 1] = (colsAtLevel[lowerLevel] + 1) / 2;
			builder.count += levelNodeCount;
			lowerLevel++;
		} while (levelNodeCount > 1L);


		// Create all the nodes in the array
		builder.nodes = new TreeNode[(int) builder.count];
		for (int i = 0; i < builder.count; i++) {
			builder.nodes[i] = new TreeNode();
		}

		// Links leaves to the root node
		int aParent = 0;
		int child;

		// Only if there are any nodes
		if (builder.count > 0L) {
			// This is the first node of the next level; leaves occupy the indices below rows *
			// columns.
			int bParent = (int) (builder.columns * builder.rows);
			child = bParent;
			// Traverses each level from the leaves up
			for (int level = 0; level < lowerLevel - 1; level++) {
				// Traverse each column, from left to right
				for (int column = 0; column < colsAtLevel[level]; column++) {
					// Each pair of rows shares one parent
					for (int row = rowsAtLevel[level]; --row >= 0; bParent++) {
						builder.nodes[aParent].setParent(builder.nodes[bParent]);
						aParent++;
						row--;

						if (row >= 0) {
							builder.nodes[aParent].setParent(builder.nodes[bParent]);
							aParent++;
						}
					}
					// An even column that is not the last shares its parents with the next one
					if ((column & 1) <= 0 && column != colsAtLevel[level] - 1) {
						bParent = child;
						child += rowsAtLevel[level];
					} else {
						child = bParent;
					}
				}
			}
			// After the last level, aParent rests on the root, which is the final array slot.
			builder.nodes[aParent].setParent(null);
		}

		TreeBuilder.reset(builder);
		return builder;
	}

	public static TreeBuilder resize(TreeBuilder builder, long rows, long columns) {
		int lowerLevel = 0;

		int sizeMax = 32;
		int[] rowsAtLevel = new int[sizeMax];
		int[] colsAtLevel = new int[sizeMax];

		// Links are rebuilt only when the dimensions change; otherwise only reset runs.
		if (builder.rows != rows || builder.columns != columns) {
			builder.rows = rows;
			builder.columns = columns;

			rowsAtLevel[0] = (int) rows;
			colsAtLevel[0] = (int) columns;
			builder.count = 0L;

			long levelNodeCount;
			do {
				levelNodeCount = rowsAtLevel[lowerLevel] * colsAtLevel[lowerLevel];
				levelNodeCount &= 0xFFFFFFFFL;
				rowsAtLevel[lowerLevel + 1] = (rowsAtLevel[lowerLevel] + 1) / 2;
				colsAtLevel[lowerLevel + 1] = (colsAtLevel[lowerLevel] + 1) / 2;
				builder.count += levelNodeCount;
				lowerLevel++;
			} while (levelNodeCount > 1L);

			// Grow the node array when the new dimensions need more nodes than it holds
			if (builder.nodes.length < builder.count) {
				builder.nodes = new TreeNode[(int) builder.count];
				for (int i = 0; i < builder.count; i++) {
					builder.nodes[i] = new TreeNode();
				}
			}

			// Links leaves to the root node, reusing the existing nodes
			int aParent = 0;
			int child;

			int bParent = (int) (builder.columns * builder.rows);
			child = bParent;
			// Traverses each level from the leaves up
			for (int level = 0; level < lowerLevel - 1; level++) {
				// Traverse each column, from left to right
				for (int column = 0; column < colsAtLevel[level]; column++) {
					// Each pair of rows shares one parent
					for (int row = rowsAtLevel[level]; --row >= 0; bParent++) {
						builder.nodes[aParent].setParent(builder.nodes[bParent]);
						aParent++;
						row--;

						if (row >= 0) {
							builder.nodes[aParent].setParent(builder.nodes[bParent]);
							aParent++;
						}
					}
					// An even column that is not the last shares its parents with the next one
					if ((column & 1) <= 0 && column != colsAtLevel[level] - 1) {
						bParent = child;
						child += rowsAtLevel[level];
					} else {
						child = bParent;
					}
				}
			}
			builder.nodes[aParent].setParent(null);
		}

		TreeBuilder.reset(builder);
		return builder;
	}
}
