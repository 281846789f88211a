package com.belvovio.viewer.internal.c.a.s.c.layout;

import com.belvovio.viewer.internal.drawing8.FontValue;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.c.a.s.c.glyph.GlyphSource;
import com.belvovio.viewer.internal.c.a.s.c.graphics.FontUtils;
import com.belvovio.viewer.internal.core.lib.runtime.graphics.textmeasure.TextMeasure;
import com.belvovio.viewer.internal.c.a.s.c.textlayout.LineLayout;
import com.belvovio.viewer.internal.arrays2.FloatUtil;

import java.awt.Shape;
import java.awt.geom.AffineTransform;

/**
 * This is the basic unit for drawing text. 该类是TextSegment接口 的另一个实现类。
 * A TextRun object stores a character sequence together with the glyph source
 * and the measurer used to draw and measure it.
 */
public class TextRun extends LayoutBox
{
	/**
	 * The glyph source drawn by this run
	 */
	private final GlyphSource glyphRun;
	/**
	 * The measurer serves both getWidth and getGlyphAdvance, so this run's measurements come from
	 * it rather than from the host layout.
	 */
	private final TextMeasure measurer;
	/**
	 * The horizontal distance between this run and the start of the current line measured in pixels. 起始点至左边界的水平距离
	 */
	private final float offset;
	private final float height;

	/**
	 * 该TextRun对象中的第一个字符在attribute中的索引
	 */
	private final int start;
	/**
	 * 该TextRun对象中的最后一个字符在attribute中的索引
	 */
	private final int end;

	private final String text;

	/**
	 * 该TextRun对象的宽度
	 */
	private float cachedWidth = -1;
	/**
	 * 字形源的前进量，缓存的值。
	 */
	private float cachedAscent = -1;

	/**
	 * Creates a text run 的 new instance.
	 * @param layout An reference to the host layout engine.
	 * @param glyphRun An glyph source record.
	 * @param measurer A text measure record.
	 * @param offset The horizontal distance between this run and the start of the current line measured in pixels.
	 * @param height The height of this run.
	 * @param start The index is inclusive, thus the first unit for this run.
	 * @param end The non-inclusive right boundary of the string run.
	 */
	public TextRun(LineLayout layout, GlyphSource glyphRun, TextMeasure measurer, float offset, float height, int start, int end, String text)
	{
		super(layout);
		this.glyphRun = glyphRun;
		this.measurer = measurer;
		this.offset = offset;
		this.height = height;

		// Underlined runs keep their trailing whitespace, so those characters stay inside
		// start..end and count toward the measured width.
		if (layout.getStyle().isUnderline())
		{
			this.text = text;
			this.start = start;
			this.end = end;
		}
		else
		{
			// the end index is moved back by the number of trimmed characters
			this.text = FontUtils.trimTrailingWhitespace(text);
			this.start = start;
			// Example: text "ab  " with start 4 and end 8 trims to "ab", and end becomes 6. text
			// must not be null here.
			this.end = end - (text.length() - this.text.length());
		}
	}

	/** 返回的是该TextRun对象的起始点至左边界的水平距离
	 * @return float
	 */
	protected float getAdvance()
	{
		return this.offset;
	}

	@Override
	public int getGlyphCount()
	{
		return this.start;
	}

	@Override
	public int getAlignment()
	{
		return this.end;
	}

	/** Measures the advance between two indices.
	 * @param start First index to include in the measurement; inclusive index.
	 * @param end Last index to include in the measurement; non-inclusive index.
	 * @return float
	 */
	@Override
	public float getGlyphAdvance(int start, int end)
	{
		// The indices go to the measurer as given, without clipping to this run's start and end.
		return this.measurer.advanceBetween(start, end);
	}

	/**
	 * @return The measured width of this run.
	 */
	@Override
	public float getWidth()
	{
		// A negative value means the width has not been measured yet. The measurer is called once
		// and its result kept, but a negative measured width would be measured again on every
		// call.
		if (this.cachedWidth < 0)
		{
			this.cachedWidth = this.measurer.advanceBetween(this.start, this.end);
		}

		return cachedWidth;
	}

	/** 返回字形源的前进量（缓存）
	 * @return float
	 */
	private float getCachedAscent()
	{
		// This uses the same negative sentinel as cachedWidth, so the glyph source's advance is
		// read only once.
		if (this.cachedAscent < 0)
		{
			this.cachedAscent = this.glyphRun.getAdvance();
		}

		return cachedAscent;
	}

	/**
	 * @return The height of this run.
	 */
	@Override
	public float getHeight()
	{
		return height;
	}

	/** Returns the line relative offset of this run along the line.
	 * @return float
	 */
	@Override
	public float getSegmentAdvance()
	{
		float lineWidth = this.layout.getAscent();
		if (FloatUtil.isNaN(lineWidth))
		{
			lineWidth = 0;
		}

		if (this.layout.getStyle().isVertical())
		{
			if (this.layout.getStyle().isRightToLeft())
			{
				return lineWidth - this.getHeight() - this.getLeading();
			}
			else if (this.layout.getStyle().isStretched())
			{
				// Unlike CompoundRun, the stretched vertical case adds no line-gap term.
				return getHeight() + getMaxSegmentWidth();
			}
			else
			{
				return getHeight() + getMaxSegmentWidth() + getExtraSpacing();
			}
		}

		final float baseline;
		switch (this.layout.getStyle().getAlignment())
		{
			case 1:
			{
				// Horizontal placement takes the glyph source's advance as the run's extent, not
				// getWidth.
				baseline = (lineWidth - getCachedAscent()) / 2;
				break;
			}

			case 2:
			{
				if (this.layout.getStyle().isRightToLeft())
				{
					baseline = getRightOverflow();
				}
				else
				{
					baseline = lineWidth - getCachedAscent() - getLeftOverflow();
				}
				break;
			}

			default:
			{
				if (this.layout.getStyle().isRightToLeft())
				{
					baseline = lineWidth - getCachedAscent() - getLeftOverflow();
				}
				else
				{
					baseline = getLeftOverflow();
				}
				break;
			}
		}

		// The run's own offset is added after alignment, so all runs of one line share the aligned
		// origin.
		return baseline + this.offset;
	}

	@Override
	public float getBaseline()
	{
		if (this.layout.getStyle().isVertical())
		{
			float lineWidth = this.layout.getDescent();

			if (FloatUtil.isNaN(lineWidth))
			{
				lineWidth = 0;
			}

			final float baseline;
			switch (this.layout.getStyle().getAlignment())
			{
				case 1:
				{
					baseline = (lineWidth - getCachedAscent()) / 2;
					break;
				}

				case 2:
				{
					// In vertical text, alignment 2 also subtracts the right overflow, which
					// CompoundRun.getBaseline does not.
					baseline = lineWidth - getCachedAscent() - getRightOverflow();
					break;
				}

				default:
				{
					baseline = getLeftOverflow();
					break;
				}
			}

			return baseline + offset;
		}

		// The horizontal baseline is the run height plus the layout's ascender.
		return this.getHeight() + this.getLeading();
	}

	/**
	 * 用于在指定位置画上指定的字形。
	 * @param graphics The graphics context.
	 * @param left The line relative horizontal offset.
	 * @param top The line relative vertical offset.
	 */
	@Override
	public void paint(Graphics2 graphics, float left, float top)
	{
		if (this.layout.getStyle().isVertical())
		{
			drawGlyphs(graphics, top + this.getBaseline(), -(left + this.getSegmentAdvance()));
		}
		else
		{
			drawGlyphs(graphics, left + this.getSegmentAdvance(), top + this.getBaseline());
		}
	}

	/** 用于在指定位置画上指定的字形。
	 * @param graphics The graphics context.
	 * @param left The line relative horizontal offset.
	 * @param top The line relative vertical offset.
	 */
	void drawGlyphs(Graphics2 graphics, float left, float top)
	{
		// CompoundRun calls this directly with its own position plus this run's offset, bypassing
		// this run's getSegmentAdvance and getBaseline.
		this.glyphRun.draw(graphics, left, top);
	}

	/** Returns a sheared outline of the glyphs comprising this segment.
	 * @param left The line relative horizontal offset.
	 * @param top The line relative vertical offset.
	 * @param style The font style.
	 * @return java.awt.Shape
	 */
	@Override
	public Shape getShape(float left, float top, FontValue style)
	{
		AffineTransform transform = (AffineTransform) this.layout.getTransform().clone();

		if (this.layout.getStyle().isVertical())
		{
			transform.translate(top + this.getBaseline(), -(left + this.getSegmentAdvance()));
		}
		else
		{
			transform.translate(left + this.getSegmentAdvance(), top + this.getBaseline());
		}

		// This is the same -0.17 horizontal shear as CompoundRun.getShape; getBounds omits it.
		transform.shear(-0.17, 0);
		return toShape(TransformMatrix.wrap(transform));
	}

	/** Returns the bounds of glyph comprising this segment.
	 * @param left The line relative horizontal offset.
	 * @param top The line relative vertical offset.
	 * @return java.awt.Shape
	 */
	@Override
	public Shape getBounds(float left, float top)
	{
		AffineTransform transform = (AffineTransform) this.layout.getTransform().clone();

		if (this.layout.getStyle().isVertical())
		{
			transform.translate(top + this.getBaseline(), -(left + this.getSegmentAdvance()));
		}
		else
		{
			transform.translate(left + this.getSegmentAdvance(), top + this.getBaseline());
		}

		return toShape(TransformMatrix.wrap(transform));
	}

	/** Returns the outline of this glyph run.
	 * @param transform The transform to apply.
	 * @return java.awt.Shape
	 */
	Shape toShape(TransformMatrix transform)
	{
		return this.glyphRun.getOutline(transform);
	}
}
