package com.belvovio.viewer.internal.c.a.n.internal.core;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.shaded.engine.runtime.system.collections.Generic.List;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentOutOfRangeException;

/**
 * Represents concept of color index table. It supports fast search of color
 * table index of the most similar color to requested one.
 * 
 * 
 */
public class NearestColorIndex
{
	/**
	 * Nodes that share a key form a circular list through next.
	 */
	private static class ColorNode
	{
		/**
		 * Represents weighted brightness of the color value.
		 */
		public short key;

		/**
		 * Represents index at index table.
		 */
		public int index;

		/**
		 * Next node with the same key; points to itself for a single node.
		 */
		public ColorNode next;
	}

	private final ColorNode[] nodes;
	private final int[] colors;

	/**
	 * Initializes NearestColorIndex instance. The color table should contain
	 * at least one entry.
	 * 
	 * @param entries
	 *            Indexed palette entries.
	 */
	public NearestColorIndex(int[] entries)
	{
		if (entries == null)
			throw new ArgumentNullException("entries");

		if (entries.length == 0)
			throw new ArgumentOutOfRangeException("entries", "At least one palette entry should be specified.");

		boolean zeroKeyNodeExists = false;

		List<ColorNode> tempNodes = new List<ColorNode>();
		for (int i = 0; i < entries.length; i++)
		{
			int argb = entries[i];
			int red = (argb >> 16) & 0xFF;
			int green = (argb >> 8) & 0xFF;
			int blue = argb & 0xFF;

			ColorNode node = new ColorNode();
			// The key is 30R + 59G + 11B, at most 25500, so it fits in a short and is never
			// negative; e.g. pure red gives 7650.
			node.key = (short) (red * 30 + green * 59 + blue * 11);
			node.index = i;

			// Nodes are kept sorted by key. Only the first key-0 (black) entry is kept.
			zeroKeyNodeExists = insertNode(tempNodes, node, zeroKeyNodeExists);
		}

		this.nodes = (ColorNode[]) tempNodes.toArray(new ColorNode[0]);
		this.colors = entries;
	}

	/**
	 * Finds nearest index at color index table by specified color.
	 * 
	 * @param argb
	 *            Defined color value.
	 * @return Nearest index at color index table.
	 */
	public int findNearestIndex(int argb)
	{
		int red = (argb >> 16) & 0xFF;
		int green = (argb >> 8) & 0xFF;
		int blue = argb & 0xFF;

		short key = (short) (red * 30 + green * 59 + blue * 11);

		int hi = this.nodes.length;
		int lo = 0;

		int index = -1;
		for (; ;)
		{
			if (hi == lo)
				break;

			int mh = (hi + lo) / 2;
			ColorNode node = nodes[mh];
			if (key != node.key)
			{
				if (key > node.key)
				{
					// This moves lo to the midpoint rounded up; the range still shrinks each pass
					// because hi - lo is at least 1 here.
					lo = (int) ((hi + lo) / 2.0 + .5);
				}
				else
				{
					hi = mh;
				}
			}
			else
			{
				// Several colors share this key, so the ring is walked and the smallest sum of
				// channel differences wins. Each member is visited once, and ties keep the first
				// one found.
				if (node.next != node)
				{
					ColorNode same = node;
					int minDistance = 255 + 255 + 255;
					for (; ; )
					{
						int comp = colors[same.index];
						int distance = MathUtils.abs(((comp >> 16) & 0xFF) - red)
								+ MathUtils.abs(((comp >> 8) & 0xFF) - green)
								+ MathUtils.abs((comp & 0xFF) - blue);
						if (distance < minDistance)
						{
							minDistance = distance;
							index = same.index;
						}

						same = same.next;
						if (same.next == node.next)
							break;
					}
				}
				else
				{
					index = node.index;
				}

				break;
			}
		}

		// With no exact key match, hi is the insertion point. Past the end the last node is taken,
		// at 0 the first. Otherwise the neighbor nearer in key is taken, and a tie goes to the
		// upper one.
		if (index < 0)
		{
			if (hi == nodes.length)
			{
				--hi;
			}
			else if (hi > 0)
			{
				int dummyOne = nodes[hi].key - key;
				int dummyTwo = key - nodes[hi - 1].key;
				if (dummyTwo < dummyOne)
				{
					hi--;
				}
			}

			index = nodes[hi].index;
		}

		return index;
	}

	/**
	 * Inserts node at its sorted position. An equal key links it into the existing ring just
	 * before the found node. Returns the updated flag for a key-0 node.
	 */
	private static boolean insertNode(List<ColorNode> list, ColorNode node, boolean zeroKeyNodeExists)
	{
		if (zeroKeyNodeExists && node.key <= 0)
			return zeroKeyNodeExists;

		int heapCount = list.size();
		int heapBase = 0;
		// A lone node points to itself, which findNearestIndex reads as "no other color with this
		// key".
		node.next = node;
		for (; ; )
		{
			if (heapCount == heapBase)
			{
				break;
			}

			int dummyHeap = (heapCount + heapBase) / 2;
			ColorNode dummyNode = list.get_Item(dummyHeap);
			if (node.key > dummyNode.key)
			{
				heapBase = (int) ((heapCount + heapBase) / 2.0 + .5);
			}
			else
			{
				if (node.key < dummyNode.key)
				{
					heapCount = dummyHeap;
				}
				else
				{
					heapBase = dummyHeap;
					ColorNode old = dummyNode;
					for (; old.next != dummyNode; )
					{
						old = old.next;
					}

					old.next = node;
					node.next = dummyNode;
					break;
				}
			}
		}

		list.insertItem(heapBase, node);
		return zeroKeyNodeExists || node.key == 0;
	}
}
