/*
 * Wraps a FontFace at a point size, with style flags and a measuring kind, and measures text width
 * and line height. The constructor reads the face's vertical metrics once, and for kind 2 it
 * derives charScale; the measuring methods reuse these stored values. Kind 1 hands whole strings
 * and ranges to the face, while other kinds measure token by token, and kind 2 measures lower-case
 * text as upper case scaled by charScale.
 */
package com.belvovio.viewer.internal.c.a.n.internal.common;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.CharUtil;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ShortUtil;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SingleUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.internal.font.FontFace;
import com.belvovio.viewer.internal.c.a.n.internal.font.FontMetrics2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.SizeF2;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;

public class TextFont {
	/**
	 * Rejects a null face with ArgumentNullException before anything reads it. setSize later
	 * changes size alone, so ascent, descent and lineGap keep the values computed here.
	 */
	public TextFont(float size, int flags, FontFace font, int kind) {
		if (font == null) {
			throw new ArgumentNullException("trueTypeFont");
		}
		this.font = font;
		this.size = size;
		this.flags = flags;
		this.ascent = this.font.toSize(this.font.getAscender(), this.size);
		this.descent = this.font.toSize(this.font.getDescender(), this.size);
		this.lineGap = this.font.toSize(this.font.getLineGap(), this.size);
		this.kind = kind;

		// Width factor for lower-case text that kind 2 measures in upper case
		if (kind == 2) {
			// The 1000 factors cancel, leaving charScale = xHeight * 1.1 / capHeight; with
			// capHeight 0.7 and xHeight 0.5 that is 550 / 700, about 0.786. Other kinds leave
			// charScale at 0.
			final float scale = FontMetrics2.getCapHeight(this.font) * 1000;
			final float advance = FontMetrics2.getXHeight(this.font) * 1000;
			this.charScale = advance * 1.1f / scale;
		}
	}

	/**
	 * Uses kind 1, so whole strings and ranges are measured by the face itself.
	 */
	public TextFont(float size, int flags, FontFace font) {
		this(size, flags, font, 1);
	}

	public FontFace getFont() {
		return font;
	}

	public int getFlags() {
		return flags;
	}

	/**
	 * Bit value 1 of flags marks bold and bit value 2 italic; other bits are kept in flags but not
	 * read here.
	 */
	public boolean isBold() {
		return (this.flags & 1) != 0;
	}

	public boolean isItalic() {
		return (this.flags & 2) != 0;
	}

	public int getKind() {
		return kind;
	}

	public float getCharScale() {
		return charScale;
	}

	public String getName() {
		return this.font.getName();
	}

	public float getSize() {
		return size;
	}

	public void setSize(float size) {
		this.size = size;
	}

	public float getAscent() {
		return ascent;
	}

	public float getDescent() {
		return descent;
	}

	/**
	 * Sum of ascent and descent only; lineGap is not added.
	 */
	public float getLineHeight() {
		return this.ascent + this.descent;
	}

	/**
	 * For kind 2, a lower-case char is measured as its upper-case form times charScale, since the
	 * * 1000 and / 1000 cancel; an upper-case width of 8 with charScale 0.786 gives about 6.29.
	 */
	public float measureChar(char ch) {
		if (this.kind == 2 && CharUtil.isLowerCase(ch)) {
			ch = CharUtil.toUpperCase(ch);
			return this.font.getCharWidth(ch, this.size) * 1000 * this.charScale / 1000;
		} else {
			return this.font.getCharWidth(ch, this.size);
		}
	}

	/**
	 * Kind 1 asks the face for the whole width; any other kind measures the full range through
	 * measureRange.
	 */
	public float measureString(final String s) {
		if (this.kind == 1) {
			return this.font.getStringWidth(s, this.size);
		} else {
			return this.measureRange(s, 0, s.length());
		}
	}

	/**
	 * Other kinds take the start..end substring, walk its tokens with StringTokenEnumerator, and
	 * sum their widths; lower-case tokens are measured in upper case times charScale. Example,
	 * kind 2 with charScale 0.8: tokens "AB" of width 10 and "cd" whose "CD" width is 12 add up to
	 * 10 + 9.6 = 19.6.
	 */
	public float measureRange(final String s, int start, int end) {
		if (this.kind == 1) {
			return this.font.getRangeWidth(s, start, end, this.size);
		} else {
			float width = 0;
			final StringTokenEnumerator enumerator = new StringTokenEnumerator(StringUtils.substring(s, start, end));
			while (enumerator.hasNext()) {

				if (!enumerator.getCurrent().isLowerCase()) {
					width += this.font.getStringWidth(enumerator.getCurrent().getText(), this.size) * 1000;
				} else {
					width += this.font.getStringWidth(StringUtils.toUpperCase(enumerator.getCurrent().getText()), this.size) * 1000 * this.charScale;
				}
			}
			return width / 1000;
		}
	}

	public SizeF2 measure(String s) {
		return new SizeF2(this.measureString(s), this.getLineHeight());
	}

	public short getWeight() {
		return weight;
	}

	public void setWeight(short weight) {
		this.weight = weight;
	}

	private FontFace font;
	private float size;
	private int flags;
	private int kind;
	private float charScale;
	private float ascent;
	private float descent;
	private float lineGap;
	private short weight;

	/**
	 * Compares all nine fields, the derived metrics and charScale included, with floats going
	 * through SingleUtils.equals.
	 */
	protected boolean matches(TextFont other) {
		return ObjectUtils.equals(this.font, other.font)
		       && SingleUtils.equals(this.size, other.size)
		       && this.flags == other.flags
		       && SingleUtils.equals(this.ascent, other.ascent)
		       && SingleUtils.equals(this.descent, other.descent)
		       && SingleUtils.equals(this.lineGap, other.lineGap)
		       && this.kind == other.kind
		       && this.weight == other.weight
		       && SingleUtils.equals(this.charScale, other.charScale);
	}

	@Override
	public boolean equals(Object o) {
		TextFont other = TypeCast.tryCast(o, TextFont.class);
		if (ObjectUtils.referenceEquals(null, other)) {
			return false;
		}
		return ObjectUtils.referenceEquals(this, other) || matches(other);
	}

	/**
	 * Folds the same nine fields as matches by repeated multiply-by-397 and XOR; int overflow
	 * wraps, and a null font contributes 0.
	 */
	@Override
	public int hashCode() {
		return ((((((((this.font != null ? this.font.hashCode() : 0) * 397
		       ^ SingleUtils.hashCodeOf(this.size)) * 397
		       ^ this.flags) * 397
		       ^ SingleUtils.hashCodeOf(this.ascent)) * 397
		       ^ SingleUtils.hashCodeOf(this.descent)) * 397
		       ^ SingleUtils.hashCodeOf(this.lineGap)) * 397
		       ^ this.kind) * 397
		       ^ ShortUtil.hashCodeOf(this.weight)) * 397
		       ^ SingleUtils.hashCodeOf(this.charScale);
	}
}
