/*
 * Draws a run of text from a path record, either as separate strings or as filled glyph outlines.
 * The record's length field is read as a set of flags: bit 1 is the rotation flag, bit 0 chooses
 * string drawing, and bit 2 anchors the whole text at the first point instead of one point per
 * character. The font comes from a TextStyle stored in the graphics table, and the paint comes
 * from either a color or a stored Segment. An optional stroke value adds a transform that is
 * undone in the finally block.
 */
package com.belvovio.viewer.internal.c.a.s.c.render3;

import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.core.lib.shared.graphics.converters.PointConverter;
import com.belvovio.viewer.internal.c.a.s.c.drawing.Segment;
import com.belvovio.viewer.internal.c.a.s.c.drawing.TextStyle;
import com.belvovio.viewer.internal.engine.core.render.gfx.emfplus.BrushConverter;
import com.belvovio.viewer.internal.engine.core.render.gfx.emfplus.ValueConverter;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.c.a.s.c.records3.PathRecord;
import com.belvovio.viewer.internal.c.a.s.c.records3.RecordBase;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.FontFamily2;
import com.belvovio.viewer.internal.drawing8.FontValue;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.SolidBrush2;
import com.belvovio.viewer.internal.drawing8.TransformablePaint;
import com.belvovio.viewer.internal.drawing9.PointF2;
import com.belvovio.viewer.internal.graphics.render.GraphicsRenderer;
import com.belvovio.viewer.internal.graphics.render.MetafileGraphics;
import com.belvovio.viewer.internal.metafile3.Metafile2;

import java.awt.Shape;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;

public class GlyphTextRenderer extends DrawTextCommand {
	@Override
	public void handle(RecordBase record, MetafileGraphics graphics, Metafile2 metafile) throws ViewerException {
		final PathRecord pathRecord = (PathRecord) record;
		// For example, a length of 3 sets bits 0 and 1, which gives rotation plus string drawing;
		// a length of 4 gives outline drawing anchored at the first point.
		final boolean rotation = (pathRecord.getLength() & 2) != 0;
		final FontValue font = ValueConverter.createStyle((TextStyle) graphics.getBrush(pathRecord.getLowestByte() & 0xFF), rotation);
		final TransformablePaint brush = this.resolveTypeface(graphics, pathRecord);
		TransformMatrix saved = null;
		try {
			if (pathRecord.getStroke() != null) {
				// keep the current transform so it can be restored afterwards
				saved = graphics.getTarget().getTransform().copy();
				// The transform derived from the stroke is combined with the current one, so every
				// point drawn below is mapped through it as well.
				graphics.getTarget().applyTransform(ValueConverter.toBounds(pathRecord.getStroke()));
			}
			final PointF2[] data = pathRecord.getSegments();
			final FloatPoint[] points = PointConverter.toPoints(data, 0,
					data.length, false, false);
			final String label = pathRecord.getLabel();
			// bit 0 draws the text as strings, otherwise as filled glyph outlines
			if ((pathRecord.getLength() & 0x1) != 0x0) {
				this.drawCharacters(graphics, pathRecord, brush, font, rotation, label, points);
			} else {
				this.drawGlyphOutlines(graphics, pathRecord, brush, font, label, points);
			}
		} finally {
			// saved is set only when a stroke transform was applied, so without one the transform
			// is left alone. The restore also runs when drawing throws.
			if (saved != null) {
				graphics.getTarget().setTransform(saved);
			}
		}
	}

	/**
	 * Returns the text paint. When the record is marked visible, type14 is an ARGB color for a
	 * solid brush; otherwise type14 is a key whose graphics-table entry must be a Segment.
	 */
	private TransformablePaint resolveTypeface(final MetafileGraphics graphics, final PathRecord pathRecord) {
		if (pathRecord.isVisible()) {
			return new SolidBrush2(ArgbColor.fromInt(pathRecord.getType14()));
		}
		return BrushConverter.convertBrush((Segment) graphics.getBrush(pathRecord.getType14()));
	}

	/**
	 * Each y is reduced by the scaled ascent. With bit 2 set, the whole label is drawn once at the
	 * first point. Otherwise each character gets its own point, shifted by one shared inset: along
	 * y when rotated and along x otherwise.
	 */
	private void drawCharacters(final GraphicsRenderer renderer, final PathRecord pathRecord, final TransformablePaint brush,
			final FontValue font, final boolean rotation, final String label, final FloatPoint[] points) {
		final float scale = this.computeFontScale(font);
		// bit 2: the whole text starts at the first point
		if ((pathRecord.getLength() & 0x4) != 0x0) {
			final FloatPoint origin = new FloatPoint(points[0].getX(), points[0].getY());
			origin.setY(origin.getY() - scale);
			renderer.getTarget().drawString(label, font, brush, origin);
		} else {
			final Graphics2 target = renderer.getTarget();
			final float pad = this.computeInset(target, font, 0.0f, false);
			// getOffset() is the number of characters drawn. points needs at least that many
			// entries and label at least that many chars, or the array index or the substring
			// throws.
			for (int i = 0; i < pathRecord.getOffset(); ++i) {
				final FloatPoint pt = new FloatPoint(points[i].getX(), points[i].getY() - scale);
				if (rotation) {
					pt.setY(pt.getY() + pad);
				} else {
					pt.setX(pt.getX() + pad);
				}
				target.drawString(label.substring(i, i + 1), font, brush, pt);
			}
		}
	}

	/**
	 * Fills glyph outlines from an AWT GlyphVector. With bit 2 set, every outline is moved by the
	 * first point only, so the glyphs keep the spacing the vector gave them. Otherwise each
	 * outline is moved so that its own glyph position lands on its point.
	 */
	private void drawGlyphOutlines(final GraphicsRenderer renderer, final PathRecord pathRecord, final TransformablePaint brush,
			final FontValue font, final String label, final FloatPoint[] points) {
		final int[] codes = this.stringToCodes(label);
		final java.awt.Font awtFont = FontValue.toAwtFont(font);
		final GlyphVector glyphVector = awtFont.createGlyphVector(renderer.getGraphics().getFontRenderContext(), codes);
		final Graphics2 target = renderer.getTarget();
		// each glyph outline is moved to its position and filled
		if ((pathRecord.getLength() & 0x4) != 0x0) {
			final FloatPoint origin = new FloatPoint(points[0].getX(), points[0].getY());
			for (int j = 0; j < pathRecord.getOffset(); ++j) {
				final Shape glyph = glyphVector.getGlyphOutline(j);
				final AffineTransform xform = AffineTransform.getTranslateInstance(origin.getX(), origin.getY());
				target.fillPath(brush, GraphicsPath.fromObject(xform.createTransformedShape(glyph)));
			}
		} else {
			for (int i = 0; i < pathRecord.getOffset(); ++i) {
				final FloatPoint pt = new FloatPoint(points[i].getX(), points[i].getY());
				final Shape glyph2 = glyphVector.getGlyphOutline(i);
				// Outline i is shifted by its point minus its glyph position. For example,
				// position (12, 0) and point (100, 50) give a shift of (88, 50).
				final AffineTransform xf = AffineTransform.getTranslateInstance(
						pt.getX() - glyphVector.getGlyphPosition(i).getX(),
						pt.getY() - glyphVector.getGlyphPosition(i).getY());
				target.fillPath(brush, GraphicsPath.fromObject(xf.createTransformedShape(glyph2)));
			}
		}
	}

	// glyph codes are the full char values of the text, independent of any charset
	private int[] stringToCodes(final String label) {
		// Each UTF-16 char becomes one code, so a character outside the basic plane yields two
		// entries, one per surrogate.
		final int[] out = new int[label.length()];
		for (int i = 0; i < label.length(); ++i) {
			out[i] = label.charAt(i);
		}
		return out;
	}

	/**
	 * Scales the family's ascent from em units to the font size as ascent times size over em size,
	 * using the font's style flags. For example, ascent 1854, em 2048 and size 20 give roughly 18.
	 */
	private float computeFontScale(final FontValue font) {
		final FontFamily2 fam = font.getFamily();
		final int style = font.getStyleFlags();
		return fam.getAscent8(style) * font.getSize() / fam.getEmSize(style);
	}
}
