/*
 * Turns a string into one DecorationRenderer for each printable character, each with its own
 * transform. Font runs come from TextRunIterator, and the resolver supplies a fallback font where
 * a run switches fonts. An x position moves forward by each glyph's width, or by the line height
 * for vertical text, and alignments 4 and 5 spread extra width between characters or spaces. The
 * fill and outline given at construction go onto every renderer.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.GlyphMeasurer;
import com.belvovio.viewer.internal.layout7.internal.TextRunIterator;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.CurveFactory;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;
import com.belvovio.viewer.internal.crypto.internal.Node3;
import com.belvovio.viewer.internal.crypto.internal.DecorationRenderer;
import com.belvovio.viewer.internal.crypto.internal.RenderContext2;
import com.belvovio.viewer.internal.layout7.internal.Matrix3;
import com.belvovio.viewer.internal.crypto.internal.ClipPath;
import com.belvovio.viewer.internal.crypto.internal.Content2;
import com.belvovio.viewer.internal.crypto.internal.Font4;
import com.belvovio.viewer.internal.layout7.internal.TextRun;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;

import java.util.ArrayList;

final class TextLayouter
{
	/**
	 * One measurer shared by all instances, used by buildRotation to get glyph bounds.
	 */
	private static GlyphMeasurer metrics = new GlyphMeasurer();
	private ClipPath font;
	private Content2 fill;
	private Node3 outline;
	private CurveFactory fontResolver;

	TextLayouter(ClipPath font, Content2 fill, Node3 outline, CurveFactory fontResolver)
	{
		this.font = font;
		this.fontResolver = fontResolver;
		setStyle(fill, outline);
	}

	final DecorationRenderer[] layoutText(String text, long rect, boolean resetOrigin) throws Exception
	{
		// Line spacing 1.0 makes the per-character step zero, and alignment 2 with zero widths
		// spreads no extra width.
		return layoutTextWithSpacing(text, rect, 1.0f, 2, 0.0f, 0.0f, false, true, false);
	}

	final DecorationRenderer[] layoutTextWithSpacing(
			String text, long rect, float lineSpacing, int horizontalAlignment,
			float minWidth, float maxWidth, boolean allCaps, boolean usePlatformFont,
			boolean alignText) throws Exception
	{
		// The low 32 bits of rect hold the starting x as float bits; the vertical offset comes
		// from GeometryMath.baselineOffset.
		float x = Float.intBitsToFloat((int)rect);
		// Counts spaces by comparing the length before and after removing them; "a b c" gives 5 -
		// 3 = 2.
		int spaceCount = text.length() - text.replace(" ", "").length();
		float spaceDelta = 0.0f;
		int spaces = computeSpaceCount(text.length(), spaceCount, horizontalAlignment);
		if (spaces > 0)
			spaceDelta = (maxWidth - minWidth) / spaces;
		ArrayList<DecorationRenderer> renderers = new ArrayList<DecorationRenderer>();
		// Counts every character handled, printable or not, starting at 1, so the step offset
		// grows along the text.
		int repeat = 1;
		TextRunIterator runIterator = new TextRunIterator(text, font);
		while (runIterator.moveNext())
		{
			ClipPath currentFont = font;
			if (runIterator.isFontSwitch())
			{
				// The fallback is chosen from the first character of the run; if none is found,
				// the base font stays in use.
				Font4 switchedFont = fontResolver.findFallbackFont(font.getFontName(), runIterator.getText().charAt(0), true);
				if (switchedFont != null)
					currentFont = new ClipPath(font.getLineHeight(), font.getStyle(), switchedFont);
			}
			TextRun currentRun = new TextRun(currentFont, runIterator.getText(), usePlatformFont, allCaps);
			// Extra step per character from line spacing; 1.2 gives about 3.0, so the nth
			// character moves about 3(n-1) further right.
			float xStep = (lineSpacing - 1.0f) * 15.0f;
			for (int charIndex = 0; charIndex < runIterator.getText().length(); charIndex++)
			{
				char ch = runIterator.getText().charAt(charIndex);
				float advance = currentFont.charWidth(ch);
				// Non-printable characters get no renderer, but they still advance x and the
				// counter.
				if (isPrintable(ch))
				{
					DecorationRenderer renderer = new DecorationRenderer(currentRun.getGlyph(ch));
					Matrix3 transform = new Matrix3();
					// For vertical text the glyph turns -90 degrees about its centre: move the
					// centre to the origin, rotate, then move it back.
					if (alignText)
					{
						transform.translate(
							-advance * 0.5f, -currentFont.getLineHeight() * 0.5f, 
							1);
						transform.rotate(-90.0f, 1);
						transform.translate(
							advance * 0.5f, currentFont.getLineHeight() * 0.5f, 
							1);
					}
					// In vertical text the glyph is centred in a cell one line height wide. The
					// baseline sits at line height minus descent, plus the offset taken from rect.
					transform.translate(
						x + xStep * (repeat - 1) + (alignText? (currentFont.getLineHeight() - advance) * 0.5f : 0.0f),
						currentFont.getLineHeight() - currentFont.getDescentPoints() + GeometryMath.baselineOffset(rect), 
						1);
					// Rotated fonts also get the skew about the glyph centre.
					if (currentFont.isRotated())
						transform.multiply(buildRotation(renderer), 0);
					renderer.setTransform(transform);
					renderer.setFill(fill);
					renderer.setOutline(outline);
					ListUtil.add(renderers, renderer);
				}
				repeat++;
				x += alignText? currentFont.getLineHeight() : advance;
				// Alignment 4 adds the delta after every character. Alignment 5 adds it after
				// spaces, or after every character when the text has no spaces, which matches the
				// divisor computeSpaceCount chose.
				if ((horizontalAlignment == 5 && (spaceCount == 0 || ch == ' ')) ||
					horizontalAlignment == 4)
				{
					x += spaceDelta;
				}
			}
		}

		DecorationRenderer[] array = new DecorationRenderer[0];
		return renderers.toArray(array);
	}

	private static boolean isPrintable(char c)
	{
		// Two specific characters are rejected first, then the general categories unassigned,
		// space, line and paragraph separator, control, format, private use, surrogate and
		// modifier symbol.
		switch (c)
		{
			case '\u2219':
			case (char)182:
			return false;
		}
		switch (Character.getType(c))
		{
			case 0:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
			case 18:
			case 19:
			case 27:
			return false;
			default:
			return true;
		}
	}

	private void setStyle(Content2 fill, Node3 outline)
	{
		this.fill = fill;
		this.outline = outline;
	}

	// Skews the glyph around its center.
	private static Matrix3 buildRotation(DecorationRenderer renderer) throws Exception
	{
		// The measured glyph bounds give the centre for the skew.
		BoundsRect bounds = metrics.measure((RenderContext2)renderer);
		Matrix3 matrix = new Matrix3();
		matrix.translate(-bounds.getWidth() / 2.0f, -bounds.getHeight() / 2.0f, 1);
		// The shear is applied between moving the centre to the origin and moving it back, so the
		// glyph skews about its centre instead of its corner.
		matrix.multiply(new Matrix3(1.0f, 0.0f, -0.34906584f, 1.0f, 0.0f, 0.0f), 
			1);
		matrix.translate(bounds.getWidth() / 2.0f, bounds.getHeight() / 2.0f, 1);
		return matrix;
	}

	private static int computeSpaceCount(int length, int spaceCount, int horizontalAlignment)
	{
		// Alignment 5 divides by the number of spaces and falls back to length - 1 gaps when there
		// are none, as alignment 4 always does. Other alignments return 0. A one-character or
		// empty string gives 0 or -1, so the caller skips the division.
		int spaces = 0;
		if (horizontalAlignment == 5)
			spaces = spaceCount;
		if (horizontalAlignment == 4 ||
			(horizontalAlignment == 5 && spaces == 0))
		{
			spaces = length - 1;
		}
		return spaces;
	}
}
