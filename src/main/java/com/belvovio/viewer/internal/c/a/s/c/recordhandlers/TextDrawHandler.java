/*
 * Computes the integer rectangle a text-output record covers. process decodes the string with the
 * current font's encoding, layoutText shifts the start point by the context's alignment bits, and
 * measureText takes the width from the record's per-byte spacing or from the font's scaled
 * advances. The box is then widened for a negative left bearing, clipped to the record's rectangle
 * when option bit 4 is set, and rotated when the font escapement is non-zero.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordhandlers;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.imaging.api.shared.core.binaryrecords.TextOutRecord;
import com.belvovio.viewer.internal.imaging.api.shared.core.commands.TextCodec;
import com.belvovio.viewer.internal.drawing8.ColorMatrix2;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.FontValue;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.StringFormat2;
import com.belvovio.viewer.internal.c.a.s.c.c.FontFace;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.c.a.s.c.handlers3.RecordProcessor;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsStateSnapshot;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.page.state.BoundsHolder;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;
import com.belvovio.viewer.internal.arrays2.CharUtils;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class TextDrawHandler extends RecordProcessor {
	@Override
	public BoundsHolder process(FormatRecord record, Graphics2 graphics, WmfDeviceContext deviceContext) {
		TextOutRecord textOutRecord = (TextOutRecord) record;

		// With option bit 2 set, the record's table rectangle is the answer and no text is decoded
		// or measured.
		if ((textOutRecord.getSize20() & 2) > 0) {
			return new BoundsHolder(textOutRecord.getTable().getBounds().copy());
		}

		if (deviceContext.getCurrentFont() == null)
			return BoundsHolder.createEmpty();

		StringFormat2 tag = new StringFormat2();
		if ((textOutRecord.getSize20() & 0x80) > 0) {
			tag.setFormatFlags(tag.getFormatFlags() | 1);
		}
		if ((textOutRecord.getSize20() & 0x800) > 0) {
			tag.setHotkeyAndDigits(CultureInfo2.getPrimaryCulture().getTop(), 2);
		}
		if ((textOutRecord.getSize20() & 0x400) > 0) {
			tag.setHotkeyAndDigits(CultureInfo2.getSecondaryCulture().getTop(), 1);
		}

		float textX = textOutRecord.getLength();
		float textY = textOutRecord.getType();
		// alignment bit 1: text starts at the current position instead of the record's point
		if ((deviceContext.getTextAlignment() & 0xFFFF & 1) == 1) {
			textX = deviceContext.getCurrentPosition().getX();
			textY = deviceContext.getCurrentPosition().getY();
		}

		FloatPoint origin = new FloatPoint(textX, textY);

		// Decodes the record data from index 0 with the current font's encoding, using getOffset()
		// as the length argument.
		String text = TextCodec.forEncoding(deviceContext.getCurrentFont().getEncoding())
				.decode(textOutRecord.getData(), 0, textOutRecord.getOffset());
		FontValue f = deviceContext.getCurrentFont().getFontValue();
		FontFace fontDescription = deviceContext.getCurrentFont().getFontFace();
		RectangleF2 clipRect = new RectangleF2();
		GraphicsStateSnapshot state = graphics.saveState();

		// Option bit 4 fills clipRect from the table rectangle; otherwise clipRect keeps its
		// default and goes unused, since the intersection below tests the same bit.
		if ((textOutRecord.getSize20() & 4) > 0) {
			RectangleF2.fromRect(textOutRecord.getTable().getBounds()).copyTo(clipRect);
		}

		RectangleF2 drawnBounds = layoutText(origin.copy(), text, fontDescription, f, textOutRecord.getValues(),
				graphics, deviceContext).copy();
		float leftSideBearing = 0;
		// For non-empty text, the first character's glyph value is converted at the font size and
		// scaled; empty text keeps 0, and positive values are cleared next.
		if (!StringUtil.isEmpty(text))
			leftSideBearing = fontDescription.unitsToSize(
					fontDescription.getCharMap().getGlyph(text.charAt(0)).getGlyphIndex(), f.getSize())
					* scaleFactor(deviceContext);
		if (leftSideBearing > 0) {
			leftSideBearing = 0;
		}

		// x moves left by the bearing and width grows by the same amount, keeping the right edge:
		// x 10, width 50, bearing -2 give x 8, width 52, right edge 60.
		RectangleF2 adjustedBounds = new RectangleF2(drawnBounds.getX() + leftSideBearing, drawnBounds.getY(),
				drawnBounds.getWidth() - leftSideBearing, drawnBounds.getHeight());

		if ((textOutRecord.getSize20() & 4) > 0) {
			RectangleF2.intersect(adjustedBounds.copy(), clipRect.copy()).copyTo(adjustedBounds);
		}

		// escapement is given in tenths of a degree
		if (deviceContext.getCurrentFont().getEscapement() != 0) {
			TransformMatrix m = new TransformMatrix();
			m.rotateAround(-deviceContext.getCurrentFont().getEscapement() / 10.0f, origin.copy());

			// An escapement of 900 rotates by -90 degrees about the origin; the rotated bounds
			// replace adjustedBounds, then graphics returns to the snapshot taken earlier.
			ColorMatrix2 p = new ColorMatrix2(adjustedBounds.copy());
			p.applyMatrix(m);
			graphics.saveTransform();
			p.transformBounds(graphics).copyTo(adjustedBounds);
			graphics.restoreState(state);
		}

		return new BoundsHolder(IntRect.roundOf(adjustedBounds.copy()).copy());
	}

	private static RectangleF2 layoutText(FloatPoint origin, String text, FontFace fontDescription, FontValue f,
			short[] spacing, Graphics2 g, WmfDeviceContext t) {
		float x = origin.getX();
		float y = origin.getY();

		// vertical alignment bits
		if ((t.getTextAlignment() & 0xFFFF & 0x18) == 24) {
			// With both 0x08 and 0x10 set, y is reduced by the ascender converted at the font
			// size; with only 0x08, by the descender; otherwise y is kept.
			y -= fontDescription.unitsToSize(fontDescription.getAscenderUnits(), f.getSize());
		} else if ((t.getTextAlignment() & 0xFFFF & 8) == 8) {
			y -= fontDescription.unitsToSize(fontDescription.getDescenderUnits(), f.getSize());
		}

		float textWidth = measureText(text, spacing, fontDescription, f, g, t);
		// horizontal alignment bits
		if ((t.getTextAlignment() & 0xFFFF & 6) == 6) {
			// With both 2 and 4 set the text is centred, so a width of 40 moves x left by 20; with
			// only 2 set, x moves left by the whole width.
			x -= textWidth / 2;
		} else if ((t.getTextAlignment() & 0xFFFF & 2) == 2) {
			x -= textWidth;
		}

		// Height comes from measureString with unlimited width, so the spacing array does not
		// affect it.
		float height = g.measureString(text, f, Integer.MAX_VALUE, StringFormat2.getGenericTypographic()).getHeight();
		return new RectangleF2(x, y, textWidth, height);
	}

	/**
	 * Returns 1 unless the context is not in metric scale and the current font has a non-empty
	 * face name; then it is element 3 of the mapping transform over element 0, so 1 over 2 gives
	 * 0.5.
	 */
	public static float scaleFactor(WmfDeviceContext t) {
		float scaleFactor = 1.0f;
		if (!t.isMetricScale() && (t.getCurrentFont() != null) && !StringUtil.isEmpty(t.getCurrentFont().getFaceName())) {
			TransformMatrix transform = t.computeMappingTransform();
			scaleFactor = transform.toFloatArray()[3] / transform.toFloatArray()[0];
		}

		return scaleFactor;
	}

	private static float measureText(String text, short[] spacing, FontFace fontDescription, FontValue f, Graphics2 g,
			WmfDeviceContext t) {
		float textWidth = 0;
		if (spacing != null) {
			float maxRight = 0;
			float maxLeft = 0;
			float currentWidth = 0;
			int byteIndex = 0;
			for (int charIndex = 0; charIndex < text.length(); charIndex++) {
				// Each character reaches at least currentWidth plus the larger of its spacing
				// entry and scaled advance. For "AB" with spacing 10, 10 and advances 8, 12, the
				// steps give 10, then 10 + 12 = 22.
				maxRight = MathUtils.maxFloat(maxRight,
						currentWidth + MathUtils.maxFloat(spacing[byteIndex], fontDescription.getCharAdvance(
								text.charAt(charIndex), f.getSize()) * scaleFactor(t)));

				// the spacing array has one entry per encoded byte
				int byteCount = TextCodec.forEncoding(t.getCurrentFont().getEncoding())
						.byteCountOf(CharUtils.toCode(text.charAt(charIndex)));
				currentWidth += spacing[byteIndex];
				// byteIndex advances by the character's encoded byte count, so a two-byte
				// character uses only its first entry; spacing needs an entry at every index
				// reached.
				byteIndex += byteCount;
			}

			textWidth = maxRight - maxLeft;
		} else {
			textWidth += fontDescription.measureWidth(text, f.getSize()) * scaleFactor(t);
			if (MathUtils.absFloat(fontDescription.getSlantAngle()) > 0) {
				// A slanted font adds size times the tangent of the slant in degrees: size 20 at
				// 45 degrees adds 20.
				textWidth += (float) (f.getSize()
						* MathUtils.tan(MathUtils.absFloat(fontDescription.getSlantAngle()) * Math.PI / 180));
			}
		}

		return textWidth;
	}
}
