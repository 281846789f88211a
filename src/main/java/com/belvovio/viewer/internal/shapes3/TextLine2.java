/*
 * Holds one laid-out piece of text with its run properties, rectangle and layout attributes. It
 * also keeps a few mutable values that later layout steps adjust: cursor position, maximum width,
 * label, ascender and line scale. The rectangle, buffer and offset are copied into objects the
 * line creates itself, so rescale and addSegment change only this line's rectangle. justify
 * spreads the characters across the rectangle width and writes per-character offsets into the run
 * properties. It takes character widths from a static cache that all instances share.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.cache3.LruCache;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.c.a.s.c.css2.CharClass;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.shapes3.errors.ImageFormatException;
import com.belvovio.viewer.internal.arrays2.CharUtils;
import com.belvovio.viewer.internal.arrays2.Nullable;
import com.belvovio.viewer.internal.arrays2.StringUtil;

final class TextLine2
{
	private final TextRunProperties portion;
	private final SlideHyperlink context;
	private final ValidatedString buffer = new ValidatedString();
	private final boolean beginsParagraph;
	private final boolean endsParagraph;
	private final LineBoxLayout style;
	private final DrawState format;
	private final byte level;
	private final TextLayoutFlags metrics;
	private final EffectiveLineData layout;
	private final PointF2 offset = new PointF2();
	private final ColorScheme2 container;
	private final byte align;
	private final byte direction;
	private final TextStyle3 spacing;
	private final float lineHeight;
	private final TextExtent scale;

	private String label;
	private RectangleF2 area = new RectangleF2();
	private float cursorX;
	private float maxWidth;
	private final float baseline;
	private final String text;

	// Widths of single characters, keyed by run properties and character.
	private static LruCache<KeyValuePair2<TextRunProperties, String>, Float> charWidthCache;

	public final NamedRef document;
	public final Cursor leftSide;
	public final Cursor rightSide;
	public final Cursor topSide;
	private float ascender;
	private float lineScale;
	public final Cursor bottomSide;

	public TextLine2(
			NamedRef document, RectangleF2 areaSource, SlideHyperlink context,
			TextRunProperties portion, ValidatedString sourceBuffer,
			Cursor leftSide, Cursor rightSide,
			boolean beginsParagraph, boolean endsParagraph,
			Cursor topSide, LineBoxLayout style,
			DrawState format, byte level, TextLayoutFlags metrics,
			EffectiveLineData layout, PointF2 offsetSource, ColorScheme2 container,
			byte direction, TextStyle3 spacing, Cursor bottomSide,
			int index, float extentOffset, String label, float maxWidth, float baseline,
			byte align, float lineHeight, String text)
	{
		this.document = document;
		areaSource.copyTo(area);

		this.portion = portion;
		this.context = context;
		sourceBuffer.copyTo(this.buffer);
		this.bottomSide = bottomSide;
		this.leftSide = leftSide;
		this.rightSide = rightSide;
		this.beginsParagraph = beginsParagraph;
		this.endsParagraph = endsParagraph;
		this.topSide = topSide;
		this.style = style;
		this.format = format;
		this.level = level;
		this.metrics = metrics;
		this.layout = layout;
		offsetSource.copyTo(offset);
		this.container = container;
		this.direction = direction;
		this.spacing = spacing;
		this.label = label;
		this.maxWidth = maxWidth;
		this.baseline = baseline;
		this.text = text;
		this.align = align;
		this.lineHeight = lineHeight;

		// Empty text gets a one-unit extent built from the document token; otherwise the extent is
		// measured from this line at index and extentOffset.
		if (StringUtil.isEmpty(text))
			this.scale = new TextExtent(1, document.token.getValue());
		else
			this.scale = new TextExtent(this, index, extentOffset);

		// Ascender starts from the run's spacing value, and lineScale is the extent's end offset
		// divided by its end index. Both can be overwritten later through their setters.
		setAscender(portion.getSpacing());
		setLineScale(getScale().getEndOffset() / getScale().getEndIndex());
	}

	@Override
	public String toString()
	{
		MutableString builder = new MutableString();
		builder.appendFormat("Text: {0}, CurPos: {1}, Rect: {2}", text, cursorX, area.copy());
		// The suffixes are appended only when the nullable italic or bold state is set and true.
		if (Nullable.notEqual(getPortion().getItalicState(), null) && Nullable.equal(getPortion().getItalicState(), new Nullable(true)))
			builder.appendString(", first");
		if (Nullable.notEqual(getPortion().getBoldState(), null) && Nullable.equal(getPortion().getBoldState(), new Nullable(true)))
			builder.appendString(", last");

		return builder.toString();
	}

	public final RectangleF2 getArea()
	{
		return area;
	}

	public final TextRunProperties getPortion()
	{
		return portion;
	}

	public final SlideHyperlink getContext()
	{
		return context;
	}

	public final ValidatedString getBuffer()
	{
		return buffer;
	}

	public final boolean getBeginsParagraph()
	{
		return beginsParagraph;
	}

	public final boolean getEndsParagraph()
	{
		return endsParagraph;
	}

	public final LineBoxLayout getStyle()
	{
		return style;
	}

	public final DrawState getFormat()
	{
		return format;
	}

	public final byte getLevel()
	{
		return level;
	}

	public final TextLayoutFlags getMetrics()
	{
		return metrics;
	}

	public final EffectiveLineData getLayout()
	{
		return layout;
	}

	public final PointF2 getOffset()
	{
		return offset;
	}

	public final ColorScheme2 getContainer()
	{
		return container;
	}

	public final byte getDirection()
	{
		return direction;
	}

	public final String getLabel()
	{
		return label;
	}

	public final void setLabel(String value)
	{
		label = value;
	}

	public final float getCursorX()
	{
		return cursorX;
	}

	public final float getMaxWidth()
	{
		return maxWidth;
	}

	public final float getAscender()
	{
		return ascender;
	}

	public final void setAscender(float value)
	{
		ascender = value;
	}

	public final float getLineScale()
	{
		return lineScale;
	}

	public final void setLineScale(float value)
	{
		lineScale = value;
	}

	public final float getBaseline()
	{
		return baseline;
	}

	public final byte getAlign()
	{
		return align;
	}

	public final float getLineHeight()
	{
		return lineHeight;
	}

	public final TextExtent getScale()
	{
		return scale;
	}

	/**
	 * Moves the rectangle to the given point; its width and height are unchanged.
	 */
	public final void addSegment(PointF2 offsetValue)
	{
		area.setLocation(new FloatPoint(offsetValue.X, offsetValue.Y));
	}

	public final void setCursorX(float value)
	{
		cursorX = value;
	}

	public final void setMaxWidth(float value)
	{
		maxWidth = value;
	}

	public final String getText()
	{
		return text;
	}

	public final boolean isWhitespace()
	{
		// Empty text also counts as whitespace, since trimming leaves it equal to the empty
		// string.
		return StringUtil.equals(StringUtil.trim(text), StringUtil.EMPTY);
	}

	public final boolean isSingleWhitespace()
	{
		// Null text, or any length other than one, returns false.
		return (text != null) && (text.length() == 1) && CharClass.isWhiteSpace(text.charAt(0));
	}

	/**
	 * Only horizontal values scale. With factor 0.5, an x of 40, width of 100 and cursorX of 20
	 * become 20, 50 and 10, while y and height stay the same.
	 */
	public final void rescale(float factor)
	{
		cursorX *= factor;
		area.setWidth(area.getWidth() * factor);
		area.setLocation(new FloatPoint(area.getLocation().getX() * factor, area.getLocation().getY()));
	}

	public static void clearCharWidthCache()
	{
		if (charWidthCache != null)
			charWidthCache.clear();
	}

	/**
	 * Returns without touching the run when the text is empty, which also keeps measureCharWidths
	 * from throwing.
	 */
	public final void justify(TextLayoutEngine engine)
	{
		if (StringUtil.isEmpty(getText()))
			return;

		int length = getText().length();
		float[] offsets = new float[length];
		float[] charWidths = measureCharWidths(engine);

		float spare = 0.0F;
		{
			float[] tempRef_spare = new float[]{spare};
			for (int i = 0; i < charWidths.length; i++)
				tempRef_spare[0] += charWidths[i];
			spare = tempRef_spare[0];
		}

		// spare is the width left over after the natural character widths.
		spare = area.getWidth() - spare;

		// For 4 characters in a 100-wide rectangle whose widths sum to 80, spare is 20, stretched
		// is 20 + 20/3 ≈ 26.67 and step ≈ 6.67.
		float stretched = spare + (spare / (length - 1));
		float step = stretched / length;
		float pos = cursorX;

		// Each offset is where a character starts. The first sits at cursorX, and each next one
		// follows after the previous width plus step.
		for (int i = 0; i < offsets.length; i++)
		{
			offsets[i] = pos;
			pos += step + charWidths[i];
		}

		// Offsets are stored on the run properties object, not on this line, one per character.
		portion.setGlyphOffsets(offsets);
	}

	private float[] measureCharWidths(TextLayoutEngine engine)
	{
		if (StringUtil.isEmpty(getText()))
			throw new ImageFormatException("It's not allowed to call GetCharLengths for an empty string");

		// Capacity is 1024 entries; the comparer passed in decides when two keys match.
		if (charWidthCache == null)
			charWidthCache = new LruCache<KeyValuePair2<TextRunProperties, String>, Float>((Class<KeyValuePair2<TextRunProperties, String>>) (Class<?>) KeyValuePair2.class, Float.class, 1024, new EntryComparer());

		int length = getText().length();
		float[] widths = new float[length];

		for (int i = 0; i < length; i++)
		{
			char ch = getText().charAt(i);
			// A width is reused only for a matching pair of run properties and character, as
			// judged by EntryComparer.
			KeyValuePair2<TextRunProperties, String> key = new KeyValuePair2<TextRunProperties, String>(portion, CharUtils.toString(ch));
			Float[] tempRef_value = new Float[]{0.0F};
			// A copy of the key is used for both lookup and insert; the one-element array carries
			// the found value out.
			boolean hasValue = charWidthCache.tryGetValue(key.copy(), tempRef_value);
			float value = tempRef_value[0];
			if (hasValue)
				widths[i] = value;
			else
			{
				// On a miss the character is measured on its own, so spacing between neighbouring
				// characters plays no part in the widths.
				float width = engine.measureString(CharUtils.toString(ch), portion).getSize().getWidth();
				widths[i] = width;
				charWidthCache.put(key.copy(), width);
				if (charWidthCache.size() == 1024)
				{
				}
			}
		}

		return widths;
	}
}
