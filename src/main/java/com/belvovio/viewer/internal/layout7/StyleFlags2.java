/*
 * Collects boolean text styles and six paint flags and packs them into one int bit mask. The two
 * border indexes are not part of the mask.
 */
package com.belvovio.viewer.internal.layout7;

/**
 * Holds text style state and packs it into compact style flags.
 */
final class StyleFlags2 {
	boolean bold;
	boolean italic;
	boolean underline;
	boolean strikethrough;
	boolean superscript;
	boolean smallCaps;
	boolean subscript;
	PositionFlag fillPaint = new PositionFlag();
	PositionFlag shadowPaint = new PositionFlag();
	PositionFlag topBorderPaint = new PositionFlag();
	PositionFlag bottomBorderPaint = new PositionFlag();
	PositionFlag outlinePaint = new PositionFlag();
	PositionFlag highlightPaint = new PositionFlag();
	EncodedIndex leftBorder;
	EncodedIndex rightBorder;

	/**
	 * Each set style or flagged paint adds its own bit, and bit 64 is never used; bold with italic
	 * gives 8192 | 32 = 8224. The final shift by zero leaves the value unchanged.
	 */
	final int toFlagBits() {
		int tb;
		return (tb = 0 |
						(this.bold ? 8192 : 0) |
						(this.shadowPaint.isFlagged() ? 4096 : 0) |
						(this.fillPaint.isFlagged() ? 2048 : 0) |
						(this.highlightPaint.isFlagged() ? 1024 : 0) |
						(this.outlinePaint.isFlagged() ? 512 : 0) |
						(this.bottomBorderPaint.isFlagged() ? 256 : 0) |
						(this.topBorderPaint.isFlagged() ? 128 : 0) |
						(this.italic ? 32 : 0) |
						(this.underline ? 16 : 0) |
						(this.strikethrough ? 8 : 0) |
						(this.superscript ? 4 : 0) |
						(this.subscript ? 2 : 0) |
						(this.smallCaps ? 1 : 0)
		) >> 0;
	}
}
