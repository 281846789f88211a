package com.belvovio.viewer.internal.shapes;

public class Transform2 {
	static final char[] EMPTY = new char[0];

	/**
	 * Copied for every instance that setSingleChar gives '#'.
	 */
	private static final int[] HASH_MARKERS = new int[] { encodeMarker(true, 0, '#') };

	private int kind;

	private char[] chars;

	private ArgbColor color;

	private boolean special;

	/**
	 * Each marker packs the character in bits 16-31, a flag in bit 15 (0x8000) and a position in
	 * bits 0-14. May be null.
	 */
	private int[] markers;

	public Transform2() {
		this.kind = 7;
		this.chars = EMPTY;
		this.color = ArgbColor.empty();
		this.special = false;
	}

	void reset() {
		this.kind = 7;
		this.chars = EMPTY;
		this.color = ArgbColor.empty();
		this.special = false;
		this.markers = null;
	}

	/**
	 * Unlike reset, keeps the color.
	 */
	void resetText() {
		this.kind = 7;
		this.chars = EMPTY;
		this.special = false;
		this.markers = null;
	}

	/**
	 * Returns {@code true} if there are neither characters nor markers.
	 *
	 * @return indicator whether there are neither characters nor markers.
	 */
	public boolean isBlank() {
		return this.chars.length < 1 && this.markers == null;
	}

	/**
	 * Returns {@code true} if there are no characters.
	 *
	 * @return {@code true} if there are no characters, {@code false}
	 *         otherwise.
	 */
	public boolean hasNoChars() {
		return this.chars.length < 1;
	}

	/**
	 * Returns the special flag.
	 *
	 * @return <code>true</code> if the special flag is set, {@code false}
	 *         otherwise.
	 */
	public boolean isSpecial() {
		return this.special;
	}

	void setSingleChar(char value) {
		this.special = true;
		this.kind = 1;
		this.chars = EMPTY;
		if (value == '#') {
			this.markers = HASH_MARKERS.clone();
		}
		else {
			this.markers = new int[] { encodeMarker(true, 0, value) };
		}
	}

	/**
	 * Gets transform kind.
	 *
	 * @return transform kind.
	 */
	public int getKind() {
		return this.kind;
	}

	/**
	 * Gets characters.
	 *
	 * @return characters.
	 */
	public char[] getChars() {
		return this.chars;
	}

	/**
	 * Gets text.
	 *
	 * @return text.
	 */
	public String getText() {
		if (this.chars.length < 1) {
			return "";
		}
		return new String(this.chars);
	}

	void setText(int kind, String value) {
		this.kind = kind;
		this.chars = value.toCharArray();
	}

	void setChars(int kind, char[] value) {
		this.kind = kind;
		this.chars = value;
	}

	/**
	 * Adds to the whole packed int. This moves only the position field while the result stays
	 * within 0..0x7FFF; a negative value moves markers back.
	 */
	void shiftMarkers(int pos) {
		if (this.markers == null) {
			return;
		}
		for (int t = 0; t < this.markers.length; ++t) {
			this.markers[t] += pos;
		}
	}

	/**
	 * A pos at or past the end appends and leaves markers as they are. A pos of 0 or below
	 * prepends and shifts every marker by one.
	 */
	void insertChar(int pos, char value) {
		char[] newChars = new char[this.chars.length + 1];
		if (pos >= this.chars.length) {
			System.arraycopy(this.chars, 0, newChars, 0, this.chars.length);
			newChars[this.chars.length] = value;
		}
		else if (pos > 0) {
			System.arraycopy(this.chars, 0, newChars, 0, pos);
			newChars[pos] = value;
			System.arraycopy(this.chars, pos, newChars, pos + 1, this.chars.length - pos);
			if (this.markers != null) {
				// Assumes markers are sorted by position. Once one marker at or after pos is
				// found, every later marker also moves by one.
				boolean y = false;
				for (int q = 0; q < this.markers.length; ++q) {
					if (y) {
						++this.markers[q];
					}
					else if ((this.markers[q] & 0x7FFF) >= pos) {
						y = true;
						++this.markers[q];
					}
				}
			}
		}
		else {
			newChars[0] = value;
			System.arraycopy(this.chars, 0, newChars, 1, this.chars.length);
			if (this.markers != null) {
				for (int i = 0; i < this.markers.length; ++i) {
					++this.markers[i];
				}
			}
		}
		this.chars = newChars;
	}

	/**
	 * Formats transform characters and returns resulting string.
	 *
	 * @param pieceLength    piece length.
	 * @param isSpecialWidth special width indicator.
	 * @return formatted characters.
	 */
	public String format(int pieceLength, boolean isSpecialWidth) {
		// Without markers the plain text is returned unchanged.
		if (this.markers == null) {
			return this.getText();
		}
		return new String(this.formatChars(pieceLength, isSpecialWidth));
	}

	/**
	 * Formats transform characters and returns resulting char array.
	 *
	 * @param pieceLength one piece length.
	 * @param isSpecial   special width indicator.
	 * @return char array which contains formatted characters.
	 */
	public char[] formatChars(int pieceLength, boolean isSpecial) {
		// Markers must be sorted by ascending position. The array is filled from its end: each run
		// of plain text is copied, then the marker character goes in. A plain marker yields one
		// character, or a space when isSpecial is set. Only the last flagged marker expands, to
		// pieceLength copies; other flagged markers are dropped, and so are all flagged markers
		// when pieceLength is below 1.
		if (this.markers == null) {
			return this.chars;
		}
		if (pieceLength < 0) {
			pieceLength = 0;
		}
		int blanks = 0;
		for (int i = 0; i < this.markers.length; ++i) {
			if (this.isMarkerFlagged(i)) {
				++blanks;
			}
		}
		// Chars "ab" with a plain 'x' at 1 and a flagged '*' at 2, using pieceLength 3, give
		// length 2 + (2 - 1 + 3) = 6 and the result "axb***".
		int newLen = this.chars.length + ((blanks > 0) ? (this.markers.length - blanks + pieceLength)
				: this.markers.length);
		char[] newChars = new char[newLen];
		int newCharsPos = newChars.length;
		int endPos = this.chars.length;
		if (pieceLength < 1) {
			blanks = 0;
		}
		for (int k = this.markers.length - 1; k > -1; --k) {
			boolean special = false;
			if (this.isMarkerFlagged(k)) {
				if (blanks < 1) {
					continue;
				}
				special = true;
				blanks = 0;
			}
			int beginPos = this.getMarkerPos(k);
			int charsCount = endPos - beginPos;
			if (charsCount > 0) {
				System.arraycopy(this.chars, beginPos, newChars, newCharsPos - charsCount, charsCount);
			}
			endPos = beginPos;
			newCharsPos -= charsCount;
			if (special) {
				char ch = this.getMarkerChar(k);
				for (int i2 = 0; i2 < pieceLength; ++i2) {
					newChars[--newCharsPos] = ch;
				}
			}
			else {
				newChars[--newCharsPos] = isSpecial ? ' ' : this.getMarkerChar(k);
			}
		}
		if (endPos > 0) {
			System.arraycopy(this.chars, 0, newChars, 0, endPos);
		}
		return newChars;
	}

	/**
	 * Formats transform into given array.
	 *
	 * @param target         target array.
	 * @param pieceLength    piece length.
	 * @param isSpecialWidth special width indicator.
	 * @return {@code false} if there are no markers, {@code true} otherwise.
	 */
	public boolean formatInto(char[] target, int pieceLength, boolean isSpecialWidth) {
		// Same walk as formatChars, but only marker characters are written. The plain text runs
		// are skipped over, so those target cells keep their prior content, and target must be
		// sized like the formatChars result.
		if (this.markers == null) {
			return false;
		}
		if (pieceLength < 0) {
			pieceLength = 0;
		}
		int blanks = 0;
		for (int i = 0; i < this.markers.length; ++i) {
			if (this.isMarkerFlagged(i)) {
				++blanks;
			}
		}
		int newCharsPos = target.length;
		int endPos = this.chars.length;
		if (pieceLength < 1) {
			blanks = 0;
		}
		for (int k = this.markers.length - 1; k > -1; --k) {
			boolean isSpecial = false;
			if (this.isMarkerFlagged(k)) {
				if (blanks < 1) {
					continue;
				}
				isSpecial = true;
				blanks = 0;
			}
			int beginPos = this.getMarkerPos(k);
			int charsCount = endPos - beginPos;
			endPos = beginPos;
			newCharsPos -= charsCount;
			if (isSpecial) {
				char ch = this.getMarkerChar(k);
				for (int j = 0; j < pieceLength; ++j) {
					target[--newCharsPos] = ch;
				}
			}
			else {
				target[--newCharsPos] = (isSpecialWidth ? ' ' : this.getMarkerChar(k));
			}
		}
		return true;
	}

	void setColor(ArgbColor value) {
		this.color = value;
	}

	void setMarkers(int[] value) {
		this.markers = value;
	}

	int[] getMarkers() {
		return this.markers;
	}

	/**
	 * True only when at least one marker carries the flag bit.
	 */
	boolean hasMarker() {
		if (this.markers != null && this.markers.length >= 1) {
			for (int k : this.markers) {
				if ((k & 0x8000) != 0x0) {
					return true;
				}
			}
			return false;
		}
		return false;
	}

	/**
	 * Gets marker count.
	 *
	 * @return marker count.
	 */
	public int markerCount() {
		return (this.markers == null) ? 0 : this.markers.length;
	}

	/**
	 * Gets marker flagged.
	 *
	 * @param index marker index.
	 * @return {@code true} if marker is flagged.
	 */
	public boolean isMarkerFlagged(int index) {
		return (this.markers[index] & 0x8000) != 0x0;
	}

	/**
	 * Gets marker position.
	 *
	 * @param index marker index.
	 * @return marker position.
	 */
	public int getMarkerPos(int index) {
		return this.markers[index] & 0x7FFF;
	}

	/**
	 * pos is not masked, so it must be in 0..0x7FFF or it overwrites the flag and character bits.
	 */
	void setMarkerPos(int index, int pos) {
		final int[] markers = this.markers;
		markers[index] &= ~0x7FFF;
		final int[] markers2 = this.markers;
		markers2[index] |= pos;
	}

	/**
	 * Gets marker character.
	 *
	 * @param index marker index.
	 * @return marker character.
	 */
	public char getMarkerChar(int index) {
		// The mask removes sign extension from the shift.
		return (char) ((this.markers[index] >> 16) & 0xFFFF);
	}

	/**
	 * Both branches give the same result for '#'. pos is not masked, so a value above 0x7FFF
	 * spills into the flag bit.
	 */
	static int encodeMarker(boolean flagged, int pos, char value) {
		int mark;
		if (value != '#') {
			mark = (value & '\uffff');
			mark <<= 16;
		}
		else {
			mark = '#';
			mark <<= 16;
		}
		if (flagged) {
			mark |= 0x8000;
		}
		mark |= pos;
		return mark;
	}
}
