/*
 * Static helpers for drawing metafile content: element-wise array equality for object and
 * primitive arrays, conversion of a point from 72-per-inch units to millimetres, placement of a
 * text origin from a pen position, font metrics, measured width and alignment bits, blending of
 * two packed colours by an alpha byte, and extraction of an embedded image payload from a
 * single-page metafile stream. Most methods stand alone; computeTextPosition combines computeTextX
 * and computeTextY, and computeTextX depends on measureTextWidth.
 */
package com.belvovio.viewer.internal.c.a.s.c.model;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.b.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.s.c.binaryrecords.ChunkedStream;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.drawing8.ColorMatrix2;
import com.belvovio.viewer.internal.drawing8.Dimensions;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.FontFamily2;
import com.belvovio.viewer.internal.drawing8.FontValue;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.drawing8.StringFormat2;
import com.belvovio.viewer.internal.c.a.s.c.c.FontFace;
import com.belvovio.viewer.internal.c.a.s.c.c.FontManager;
import com.belvovio.viewer.internal.c.a.s.c.c.FontRegistry2;
import com.belvovio.viewer.internal.c.a.s.c.records4.LongPointRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

import java.util.Iterator;

public class GeometryHelper {
	/**
	 * Elements are compared with equals called on the elements of a, so a must hold no null
	 * elements; identical references, including two nulls, count as equal.
	 */
	public static <T> boolean arraysEqual(T[] a, T[] b) {
		if (a == b)
			return true;
		if (a == null || b == null)
			return false;

		if (a.length != b.length)
			return false;

		for (int i = 0; i < a.length; i++) {
			if (!a[i].equals(b[i]))
				return false;
		}

		return true;
	}

	public static boolean arraysEqual(byte[] a, byte[] b) {
		if (a == b)
			return true;
		if (a == null || b == null)
			return false;

		if (a.length != b.length)
			return false;

		for (int i = 0; i < a.length; i++) {
			if (a[i] != b[i])
				return false;
		}

		return true;
	}

	public static boolean arraysEqual(int[] a, int[] b) {
		if (a == b)
			return true;
		if (a == null || b == null)
			return false;

		if (a.length != b.length)
			return false;

		for (int i = 0; i < a.length; i++) {
			if (a[i] != b[i])
				return false;
		}

		return true;
	}

	public static boolean arraysEqual(short[] a, short[] b) {
		if (a == b)
			return true;
		if (a == null || b == null)
			return false;

		if (a.length != b.length)
			return false;

		for (int i = 0; i < a.length; i++) {
			if (a[i] != b[i])
				return false;
		}

		return true;
	}

	public static boolean arraysEqual(long[] a, long[] b) {
		if (a == b)
			return true;
		if (a == null || b == null)
			return false;

		if (a.length != b.length)
			return false;

		for (int i = 0; i < a.length; i++) {
			if (a[i] != b[i])
				return false;
		}

		return true;
	}

	/**
	 * Uses primitive != comparison, so a NaN element never matches, even against itself, while
	 * 0.0f and -0.0f count as equal.
	 */
	public static boolean arraysEqual(float[] a, float[] b) {
		if (a == b)
			return true;
		if (a == null || b == null)
			return false;

		if (a.length != b.length)
			return false;

		for (int i = 0; i < a.length; i++) {
			if (a[i] != b[i])
				return false;
		}

		return true;
	}

	/**
	 * Both coordinates are read as unsigned 32-bit values, divided by 72 per inch and multiplied
	 * by 25.4; for example, cx = 144 gives 2 inches, which is 50.8 before rounding.
	 */
	public static LongPointRecord toMillimeters(LongPointRecord pt) {
		float ppi = 72;
		return new LongPointRecord(
				TypeUtil.limitPrecision(Double.valueOf(MathUtils.roundHalfEven(((pt.getCx() & 0xffffffffL) / ppi) * 25.4f)), 14),
				TypeUtil.limitPrecision(Double.valueOf(MathUtils.roundHalfEven(((pt.getCy() & 0xffffffffL) / ppi) * 25.4f)), 14));
	}

	public static float computeTextY(FloatPoint pen, String text, FontValue font, int alignment, float scale) {
		float y = pen.getY();

		FontFamily2 family = font.getFamily();
		int style = font.getStyleFlags();
		int lineHeight = family.getLineSpacing(style);
		// The factor uses the family's line spacing and is fixed here, so it still applies after a
		// found font face replaces the ascent and descent below.
		float factor = (float) font.getHeightPixels() / lineHeight;
		int ascent = family.getAscent8(style);
		int descent = family.getDescent8(style);

		FontManager manager = FontManager.getInstance();
		// The font manager is tried first and the registry second; if neither finds a face, the
		// family's metrics are used unchanged.
		FontFace ff = manager.createFontFace(font.getName(), font.getStyleFlags());
		if (ff == null)
			ff = FontRegistry2.getInstance().findFont(font.getName(), font.getStyleFlags());
		if (ff != null) {
			// Shifts the baseline by the difference between the face's and the family's ascent,
			// scaled as pixels per design unit, before the face metrics replace the family ones.
			y += (float) (ff.getAscent() - ascent) * font.getHeightPixels() / lineHeight;
			ascent = ff.getAscent();
			descent = ff.getDescent();
		}

		lineHeight = (ascent + descent);

		// With both bits 8 and 16 set, y moves up by the ascent; with only bit 8 set, it moves up
		// by the full ascent plus descent; otherwise the pen y is returned unchanged.
		if ((alignment & 0xffff & (8 | 16)) == (8 | 16)) {
			y -= ascent * factor;
		} else if ((alignment & 0xffff & 8) == 8) {
			y -= lineHeight * factor;
		}
		return y;
	}

	public static float computeTextX(FloatPoint pen, String text, FontValue font, Graphics2 graphics, int alignment,
			float scale) {
		float x = pen.getX();
		// The width is measured unscaled and then scaled; for example, a width of 40 at scale 0.5
		// gives 20, and centring on x = 100 yields 90.
		float width = measureTextWidth(text, graphics, font) * scale;

		// With bits 2 and 4 both set, the text is centred on the pen; with only bit 2 set, it ends
		// at the pen; otherwise it starts at the pen.
		if ((alignment & 0xffff & (2 | 4)) == (2 | 4)) {
			x -= width / 2;
		} else if ((alignment & 0xffff & 2) == 2) {
			x -= width;
		}

		return x;
	}

	public static FloatPoint computeTextPosition(FloatPoint pen, String text, FontValue font, Graphics2 graphics,
			int alignment, float scale) {
		float x = computeTextX(pen.copy(), text, font, graphics, alignment, scale);
		float y = computeTextY(pen.copy(), text, font, alignment, scale);
		return new FloatPoint(x, y);
	}

	/**
	 * Returns 0 for empty text, for text made only of U+200B zero-width spaces, or when no region
	 * is measured; otherwise it returns the width of the first character-range region.
	 */
	private static float measureTextWidth(String text, Graphics2 graphics, FontValue font) {
		if (StringUtil.isEmpty(text))
			return 0;

		boolean allZeroWidthChar = true;
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) != (char) 0x200B) {
				allZeroWidthChar = false;
				break;
			}
		}
		if (allZeroWidthChar) {
			return 0;
		}

		StringFormat2 sf = new StringFormat2(StringFormat2.getGenericTypographic());
		sf.setFormatFlags(sf.getFormatFlags() | 0x800);
		// A single range from 0 to the text length makes regions[0] cover the whole string.
		sf.setMeasurableCharacterRanges(new Dimensions[] { new Dimensions(0, text.length()) });

		ColorMatrix2[] regions = graphics.measureCharacters(text, font, RectangleF2.fromRect(IntRect.empty).copy(), sf);
		if (regions.length > 0) {
			RectangleF2 bounds = regions[0].getBounds(graphics).copy();
			// An empty region size falls back to measureString, and an empty size from that as
			// well raises NotSupportedException2.
			if (bounds.getSize().isEmpty()) {
				// the measured region is empty, fall back to measuring the whole string
				SizeF2 size = graphics.measureString(text, font, new FloatPoint(), sf).duplicate();
				if (size.isEmpty())
					throw new NotSupportedException2();

				bounds.setWidth(size.getWidth());
			}
			return bounds.getWidth();
		}
		return 0;
	}

	/**
	 * Each of the low three bytes becomes dst + (src - dst) * alpha / 255, with alpha read
	 * unsigned and integer division truncating toward zero; for example, 200 over 100 at alpha 128
	 * gives 100 + 12800 / 255 = 150. The top byte is always set to 0xff.
	 */
	public static long blendColor(long one, long two, byte alpha) {

		long mask = 0xff000000L;
		int src0 = (int) (one & 0xffffffffL & 0x000000ff);
		int dst0 = (int) (two & 0xffffffffL & 0x000000ff);
		long rslt0 = mask | ((long) (dst0 + ((src0 - dst0) * (alpha & 0xff)) / 255) & 0xffffffffL);

		int src1 = (int) (one & 0xffffffffL & 0x0000ff00);
		int dst1 = (int) (two & 0xffffffffL & 0x0000ff00);
		// The middle byte is blended in place without shifting, and the mask drops the low bits
		// the division leaves behind.
		long rslt1 = rslt0 | ((long) (dst1 + ((src1 - dst1) * (alpha & 0xff)) / 255) & 0x0000ff00);

		int src2 = (int) (((one & 0xffffffffL) >> 16) & 0xffffffffL & 0x000000ff);
		int dst2 = (int) (((two & 0xffffffffL) >> 16) & 0xffffffffL & 0x000000ff);
		long rslt2 = rslt1 | ((long) (dst2 + ((src2 - dst2) * (alpha & 0xff)) / 255) << 16);

		return rslt2 & 0xffffffffL;
	}

	/**
	 * Reads the metafile from position 0 and, only when it has exactly one page, returns the
	 * assembled payload of the first record whose size is 0xffff, or null otherwise. Such a record
	 * must be a ChunkedStream or the cast throws.
	 */
	public static byte[] extractImageBytes(AsyncStream stream) {
		long pos = stream.getPosition();
		byte[] result = null;
		try {
			stream.setPosition(0);
			MetafileAttributes mf = MetafileAttributes.readMetafile(stream);
			try {
				if (mf.getPageCount() == 1) {
					Iterator iterator = mf.getAttributes().getIterator();
					try {
						while (iterator.hasNext()) {
							FormatRecord fr = (FormatRecord) iterator.next();
							if (fr.getSize() == 0xffff) {
								result = ((ChunkedStream) fr).assemble();
								break;
							}
						}
					} finally {
						if (TypeUtil.isInstanceOf(iterator, Disposable.class)) {
							((Disposable) iterator).dispose();
						}
					}
				}
			} finally {
				if (mf != null) {
					mf.dispose();
				}
			}
		} finally {
			// Restores the caller's stream position even when reading or disposal throws.
			stream.setPosition(pos);
		}
		return result;
	}
}
