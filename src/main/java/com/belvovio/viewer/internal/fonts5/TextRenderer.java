/*
 * Draws a string onto a Canvas2, choosing a glyph layout variant from the canvas's rendering hint.
 * The public overloads funnel into one private render method: the point-only overloads pass
 * infinite width and height, and a null format is replaced by a fresh StringFormat2. Hints 1 to 5
 * each map to their own helper, and any other value goes to renderDefault. Every helper builds an
 * anonymous AbstractTextRenderer that places glyphs with positionGlyphAlt and differs only in what
 * prepare sets on getContext(). The drawing colour is the SolidBrush2's getBrush value, or
 * Color2.getDefaultColor() for any other brush.
 */
package com.belvovio.viewer.internal.fonts5;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Canvas2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Brush2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.FontSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SolidBrush2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.StringFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.common.Ref2;

public class TextRenderer
{
	public static void render(Canvas2 canvas, String text, FontSettings font, Brush2 brush, Rectangle2 layoutRectangle, StringFormat2 format)
	{
		// The rectangle is unpacked into its four coordinates, and the call then proceeds exactly
		// as the x, y, width and height form does.
		render(canvas, text, font, brush, layoutRectangle.getX(), layoutRectangle.getY(), layoutRectangle.getWidth(), layoutRectangle.getHeight(), format);
	}

	public static void render(Canvas2 canvas, String text, FontSettings font, Brush2 brush, float x, float y)
	{
		// Only a starting point is known, so width and height are positive infinity; the null
		// format is replaced further down.
		render(canvas, text, font, brush, x, y, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, null);
	}

	public static void render(Canvas2 canvas, String text, FontSettings font, Brush2 brush, float x, float y, StringFormat2 format)
	{
		render(canvas, text, font, brush, x, y, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, format);
	}

	private static void render(Canvas2 canvas, String text, FontSettings font, Brush2 brush, float x, float y, float width, float height, StringFormat2 format)
	{
		// The hot-key flag is false on this path, so the format's hotkey prefix is left as given.
		render(canvas, text, font, brush, x, y, width, height, format, false);

	}

	private static void render(Canvas2 canvas, String text, FontSettings font, Brush2 brush, float x, float y, float width, float height, StringFormat2 format, boolean drawHotKeyLine)
	{
		// The hint is read once up front and alone picks the branch below: for example, hint 3
		// selects renderBoxed, while 0, 6 or a negative value all fall through to renderDefault.
		int mode = canvas.getRenderingHint();
		if (format == null) {
			// A caller's format is not copied, so any change made below lands on the caller's own
			// object.
			format = new StringFormat2();
		}

		if (drawHotKeyLine) {
			// The OR sets bit 0x0001 and keeps the other bits, so a prefix of 2 becomes 3 and a
			// prefix of 1 stays 1.
			format.setHotkeyPrefix(format.getHotkeyPrefix() | 0x0001);
		}

		switch (mode)
		{
			case 1:
				renderCentered(canvas, text, font, brush, x, y, width, height, format);
				break;
			case 2:
				renderJustified(canvas, text, font, brush, x, y, width, height, format);
				break;
			case 3:
				renderBoxed(canvas, text, font, brush, x, y, width, height, format);
				break;
			case 4:
				renderBoxedFull(canvas, text, font, brush, x, y, width, height, format);
				break;
			case 5:
				renderHighlighted(canvas, text, font, brush, x, y, width, height, format);
				break;
			default:
				renderDefault(canvas, text, font, brush, x, y, width, height, format);
				break;
		}
	}

	private static void renderDefault(Canvas2 graphics, String text, FontSettings font, Brush2 brush,
	float x, float y, float width, float height, StringFormat2 format)
	{
		// prepare is left empty, so this variant draws with the context as AbstractTextRenderer
		// leaves it, adding no mode, hotkey or alignment setting.
		new AbstractTextRenderer() {
			@Override
			public SizeF2 layoutGlyph(int glyph, int stringPosition, Ref2<Float> baseLinePosition, Ref2<Float> horPosition, StringFormat2 formatFlags) {
				// The baseline and horizontal positions reach positionGlyphAlt as Ref2 holders
				// rather than as plain floats.
				return positionGlyphAlt(glyph, stringPosition, baseLinePosition, horPosition, formatFlags);
			}
			@Override
			public void prepare() {
			}
		}.drawText(graphics, text, font, x, y, (brush instanceof SolidBrush2) ? ((SolidBrush2)brush).getBrush() : Color2.getDefaultColor(), format);
	}

	private static void renderCentered(Canvas2 graphics, String text, FontSettings font, Brush2 brush,
	float x, float y, float width, float height, StringFormat2 format)
	{
		new AbstractTextRenderer() {
			@Override
			public SizeF2 layoutGlyph(int glyph, int stringPosition, Ref2<Float> baseLinePosition, Ref2<Float> horPosition, StringFormat2 formatFlags) {
				return positionGlyphAlt(glyph, stringPosition, baseLinePosition, horPosition, formatFlags);
			}
			@Override
			public void prepare() {
				// Hint 1 sets mode 0x3 on the context, the same value that renderJustified and
				// renderHighlighted set, so their prepare steps match.
				getContext().setMode(0x3);
			}
		}.drawText(graphics, text, font, x, y, (brush instanceof SolidBrush2) ? ((SolidBrush2)brush).getBrush() : Color2.getDefaultColor(), format);
	}

	private static void renderJustified(Canvas2 graphics, String text, FontSettings font, Brush2 brush,
	float x, float y, float width, float height, StringFormat2 format)
	{
		new AbstractTextRenderer() {
			@Override
			public SizeF2 layoutGlyph(int glyph, int stringPosition, Ref2<Float> baseLinePosition, Ref2<Float> horPosition, StringFormat2 formatFlags) {
				return positionGlyphAlt(glyph, stringPosition, baseLinePosition, horPosition, formatFlags);
			}
			@Override
			public void prepare() {
				getContext().setMode(0x3);
			}
		}.drawText(graphics, text, font, x, y, (brush instanceof SolidBrush2) ? ((SolidBrush2)brush).getBrush() : Color2.getDefaultColor(), format);
	}

	private static void renderBoxed(Canvas2 graphics, String text, FontSettings font, Brush2 brush,
	float x, float y, float width, float height, StringFormat2 format)
	{
		new AbstractTextRenderer() {
			@Override
			public SizeF2 layoutGlyph(int glyph, int stringPosition, Ref2<Float> baseLinePosition, Ref2<Float> horPosition, StringFormat2 formatFlags) {
				return positionGlyphAlt(glyph, stringPosition, baseLinePosition, horPosition, formatFlags);
			}
			@Override
			public void prepare() {
				// Hint 3 sets mode 0x04, hotkey prefix 2 and line alignment 6 on the context, and
				// renderBoxedFull sets the same three values, so hints 3 and 4 configure the
				// context identically.
				getContext().setMode(0x04);
				getContext().setHotkeyPrefix(2);
				getContext().setLineAlignment(6);
			}
		}.drawText(graphics, text, font, x, y, (brush instanceof SolidBrush2) ? ((SolidBrush2)brush).getBrush() : Color2.getDefaultColor(), format);
	}

	private static void renderBoxedFull(Canvas2 graphics, String text, FontSettings font, Brush2 brush,
	float x, float y, float width, float height, StringFormat2 format)
	{
		new AbstractTextRenderer() {
			@Override
			public SizeF2 layoutGlyph(int glyph, int stringPosition, Ref2<Float> baseLinePosition, Ref2<Float> horPosition, StringFormat2 formatFlags) {
				return positionGlyphAlt(glyph, stringPosition, baseLinePosition, horPosition, formatFlags);
			}
			@Override
			public void prepare() {
				// These are the same three settings as renderBoxed, made in the same order.
				getContext().setMode(0x04);
				getContext().setHotkeyPrefix(2);
				getContext().setLineAlignment(6);
			}
		}.drawText(graphics, text, font, x, y, (brush instanceof SolidBrush2) ? ((SolidBrush2)brush).getBrush() : Color2.getDefaultColor(), format);
	}

	private static void renderHighlighted(Canvas2 graphics, String text, FontSettings font, Brush2 brush,
	float x, float y, float width, float height, StringFormat2 format)
	{
		new AbstractTextRenderer() {
			@Override
			public SizeF2 layoutGlyph(int glyph, int stringPosition, Ref2<Float> baseLinePosition, Ref2<Float> horPosition, StringFormat2 formatFlags) {
				return positionGlyphAlt(glyph, stringPosition, baseLinePosition, horPosition, formatFlags);
			}
			@Override
			public void prepare() {
				// This is the same mode value as renderCentered, with no hotkey or alignment
				// setting.
				getContext().setMode(0x3);
			}
		}.drawText(graphics, text, font, x, y, (brush instanceof SolidBrush2) ? ((SolidBrush2)brush).getBrush() : Color2.getDefaultColor(), format);
	}
}
