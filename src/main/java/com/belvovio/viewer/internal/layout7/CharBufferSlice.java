/*
 * Holds a run of characters together with where it sits in a document piece and its byte offset in
 * that piece's storage. The slicing constructor copies part of an existing slice and moves both
 * positions forward to match. Byte positions step by two per character for Unicode pieces and by
 * one otherwise.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArrayReverser;

final class CharBufferSlice {

	private char[] chars;
	
	private PieceLocation location;
	
	private int byteOffset;

	CharBufferSlice(char[] chars, PieceLocation location, int byteOffset) {
		this.chars = chars;
		this.location = location;
		this.byteOffset = byteOffset;
	}

	/**
	 * Copies the characters in the range from start up to end, and can add a carriage return after
	 * them. For example, start 3 in a Unicode piece moves the piece offset forward by 3 and the
	 * byte offset by 6.
	 */
	CharBufferSlice(CharBufferSlice source, int start, int end, boolean addLineBreak) {
		int len = end - start;

		this.chars = new char[len + (addLineBreak ? 1 : 0)];
		if (addLineBreak) {
			this.chars[len] = '\r';
		}
		ArrayReverser.copy(source.chars, start, this.chars, 0, len);
		
		this.location = new PieceLocation(source.location.getPiece(),
				source.location.getOffset() + start);
		
		// Unicode pieces take two bytes per character.
		this.byteOffset = source.byteOffset + start *
				(source.location.getPiece().isUnicode ? 2 : 1);
	}

	/**
	 * Absolute position equals the piece descriptor's start, plus this slice's offset in the
	 * piece, plus i.
	 */
	final int getX(int i) {
		return location.getPiece().getDescriptor().getStart() + location.getOffset() + i;
	}

	final int getByteOffsetAt(int i) {
		return byteOffset + i * (location.getPiece().isUnicode ? 2 : 1);
	}
	
	final char[] getChars() {
		return chars;
	}

	final PieceLocation getLocation() {
		return location;
	}

	final boolean isWide() {
		return location.getPiece().isUnicode;
	}

	/**
	 * An empty array makes this throw ArrayIndexOutOfBoundsException.
	 */
	final char getLastChar() {
		return chars[chars.length - 1];
	}
}
