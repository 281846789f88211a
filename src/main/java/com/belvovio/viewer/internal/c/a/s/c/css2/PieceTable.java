/*
 * Maps logical text indexes to ranges of character arrays through pieces kept sorted by start
 * index, so edits split, trim or drop pieces instead of moving characters. The table starts with
 * one piece at 0 with no array and an end of Integer.MAX_VALUE, and both edits locate pieces with
 * findPieceIndex.
 */
package com.belvovio.viewer.internal.c.a.s.c.css2;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

public class PieceTable {
	private ItemList<IndexedHandle> pieces;

	public PieceTable() {
		pieces = new ItemList<IndexedHandle>(16);
		pieces.addItem(new IndexedHandle(0, new CharRange(0, Integer.MAX_VALUE,
				null)));
	}

	// Binary search for the last piece starting at or before the given index.
	private int findPieceIndex(int index) {
		// Returns the last piece whose index is at or below the target, or 0 if there is none;
		// with starts 0, 10 and 25, index 12 gives 1.
		int i = 0;
		int j = pieces.size();
		while (j - i > 1) {
			int mid = (i + j) >> 1;
			if (index < pieces.get_Item(mid).index)
				j = mid;
			else
				i = mid;
		}
		return i;
	}

	public final void deleteRange(int offset, int length) {
		int index1 = findPieceIndex(offset);
		int endOffset = offset + length;
		int index2 = findPieceIndex(offset + length);
		IndexedHandle piece1 = pieces.get_Item(index1);
		if (offset < piece1.index) {
			int overlap = length - (piece1.index - offset);
			offset = piece1.index;
			if (overlap < 0)
				return;
		}
		// A deletion that starts inside piece1 trims it at cut, and if it also ends there, the
		// tail from rest is reinserted at endOffset; for a piece at 0 over 0..20, deleting 5..8
		// leaves 0..5 plus a piece at 8 over 8..20.
		if (offset > piece1.index) {
			CharRange target = piece1.target;
			int cut = target.start + offset - piece1.index;
			int rest = target.start + endOffset - piece1.index;
			if (index2 == index1 && rest < target.end)
				pieces.insertItem(index1 + 1, new IndexedHandle(endOffset,
						new CharRange(rest, target.end, target.chars)));
			if (target.end > cut)
				target.end = cut;
			index1++;
		}
		if (index2 > index1)
			pieces.removeRange(index1, index2 - index1);
		// If no piece remains past the deletion, an open-ended piece with no array is added;
		// otherwise the piece straddling endOffset loses its front.
		if (index1 == pieces.size()) {
			pieces.addItem(new IndexedHandle(endOffset, new CharRange(
					endOffset, Integer.MAX_VALUE, null)));
		} else {
			IndexedHandle piece2 = pieces.get_Item(index1);
			int overlap = endOffset - piece2.index;
			if (overlap > 0) {
				piece2.index = endOffset;
				piece2.target.start += overlap;
			}
		}
	}

	public final void insertChars(char[] newChars, int offset) {
		insertChars(newChars, 0, newChars.length, offset);
	}

	public final void insertChars(char[] chars, int offset, int endOffset,
			int position) {
		int index = findPieceIndex(position);
		IndexedHandle piece = pieces.get_Item(index);
		// An insert strictly inside a piece splits it so the new piece goes between the halves; at
		// a piece start, the new piece goes before that piece.
		if (piece.index < position) {
			// Split the piece at the insertion position.
			if (position < piece.index + piece.target.length()) {
				CharRange range = piece.target;
				IndexedHandle rangeHandle = new IndexedHandle(position,
						new CharRange(range.start + position - piece.index,
								range.end,
								range.chars));
				piece.target.end = range.start + position - piece.index;
				pieces.insertItem(index + 1, rangeHandle);
			}
			index++;
		}
		pieces.insertItem(index, new IndexedHandle(position, new CharRange(
				offset, endOffset, chars)));
	}

	final CharRange[] getPieces() {
		CharRange[] ranges = new CharRange[pieces.size()];
		for (int i = 0; i < ranges.length; i++)
			ranges[i] = pieces.get_Item(i).target;
		return ranges;
	}
}
