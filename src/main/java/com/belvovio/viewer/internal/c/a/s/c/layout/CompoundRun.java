package com.belvovio.viewer.internal.c.a.s.c.layout;

import com.belvovio.viewer.internal.drawing8.FontValue;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.c.a.s.c.textlayout.LineLayout;
import com.belvovio.viewer.internal.arrays2.FloatUtil;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.List;

/**
 * A class for aggregating two or more TextRun objects into a single segment.
 */
public class CompoundRun extends LayoutBox
{
	/**
	 * The runs making up this box
	 */
	private List<TextRun> runs = new ArrayList<>();
	/**
	 * The combined width of the runs
	 */
	private float width = 0;
	/**
	 * start and end are fixed at construction and are not recomputed from the runs added later.
	 */
	private final int start;
	private final int end;
	private String attributeName;

	/**
	 * Creates a compound run.
	 * @param layout A reference to the parent layout engine
	 * @param start The string index of the first unit
	 * @param end The non-inclusive right boundary of the combined segment runs
	 */
	public CompoundRun(LineLayout layout, int start, int end, String attributeName)
	{
		super(layout);
		this.start = start;
		this.end = end;
		this.attributeName = attributeName;
	}

	/**
	 * Appends the supplied run to the list of content for this box and widens
	 * the box to cover it.
	 * 
	 * @param run
	 *            The new run to add
	 */
	public void addRun(TextRun run, float offset)
	{
		runs.add(run);
		// The width is the furthest right edge reached by any run, not the sum of the widths, and
		// it never shrinks. For example, a run of width 30 at offset 0 and one of width 10 at
		// offset 25 give 35. It stays 0 until a run is added.
		width = Math.max(width, offset + run.getWidth());
	}

	/**
	 * @return 该CompoundRun对象的起始索引。
	 */
	@Override
	public int getGlyphCount()
	{
		return start;
	}

	/**
	 * @return 该CompoundRun对象的结束索引。
	 */
	@Override
	public int getAlignment()
	{
		return end;
	}

	@Override
	public float getGlyphAdvance(int start, int end)
	{
		float advance = 0;
		TextRun last = null;

		// The loop assumes the runs are in ascending order of start. It stops at the first run
		// that starts at or after end, and it skips runs that end at or before start.
		for (TextRun run : runs)
		{
			if (end <= run.getGlyphCount())
			{
				break;
			}
			if (start >= run.getAlignment())
			{
				continue;
			}

			// Each overlapping run is clipped to the requested range and measured by the layout.
			// For example, runs [0,5) and [5,9) with a request of 3 to 7 measure 3 to 5, then 5 to
			// 7.
			int left = Math.max(run.getGlyphCount(), start);
			int right = Math.min(run.getAlignment(), end);

			advance += this.layout.getGlyphAdvance(left, right);
			last = run;
		}

		// Only the offset of the last overlapping run is added. When no run overlaps, nothing is
		// added and the result is 0.
		if (last != null)
		{
			advance += last.getAdvance();
		}

		return advance;
	}

	/**
	 * @return Returns the final width of the combined segments.
	 */
	@Override
	public float getWidth()
	{
		return width;
	}

	@Override
	public float getHeight()
	{
		// This throws IndexOutOfBoundsException if no run has been added yet. The first run's
		// height stands for the whole box.
		return runs.get(0).getHeight();
	}

	/**
	 * Returns the line relative offset of this box along the line.
	 * @return float
	 */
	@Override
	public float getSegmentAdvance()
	{
		float lineWidth = layout.getAscent();
		// A NaN ascent is treated as 0, so the offsets below stay finite.
		if (FloatUtil.isNaN(lineWidth))
		{
			lineWidth = 0;
		}

		if (this.layout.getStyle().isVertical())
		{
			if (this.layout.getStyle().isRightToLeft())
			{
				return lineWidth - getHeight() - getLeading();
			}
			else if (this.layout.getStyle().isStretched())
			{
				return getHeight() + getMaxSegmentWidth() + getLeadingSpace();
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
				// Centred placement: with an ascent of 100 and a width of 40, the box starts at
				// 30.
				baseline = (lineWidth - getAdvance()) / 2;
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
					baseline = lineWidth - getAdvance() - getLeftOverflow();
				}
				break;
			}

			default:
			{
				if (this.layout.getStyle().isRightToLeft())
				{
					baseline = lineWidth - getAdvance() - getLeftOverflow();
				}
				else
				{
					baseline = getLeftOverflow();
				}
				break;
			}
		}
		return baseline;
	}

	/**
	 * Returns the line relative offset of the base-line of this string.
	 * 
	 * @return float
	 */
	@Override
	public float getBaseline()
	{
		if (this.layout.getStyle().isVertical())
		{
			float lineWidth = layout.getDescent();

			if (FloatUtil.isNaN(lineWidth))
			{
				lineWidth = 0;
			}

			final float baseline;

			switch (this.layout.getStyle().getAlignment())
			{
				case 1:
				{
					baseline = (lineWidth - getAdvance()) / 2;
					break;
				}

				case 2:
				{
					baseline = lineWidth - getAdvance();
					break;
				}

				default:
				{
					baseline = getLeftOverflow();
					break;
				}
			}
			return baseline;
		}

		return getHeight() + getLeading();
	}

	/**
	 * Draws the whole string at a specified location.
	 * 
	 * @param graphics The graphics context.
	 * @param left     The line relative horizontal offset.
	 * @param top      The line relative vertical offset.
	 */
	@Override
	public void paint(Graphics2 graphics, float left, float top)
	{
		if (this.layout.getStyle().isVertical())
		{
			// In vertical text the axes are swapped. The baseline offset becomes x and the negated
			// line advance becomes y.
			for (TextRun run : runs)
			{
				run.drawGlyphs(graphics, top + getBaseline(),
						-(left + getSegmentAdvance()) + run.getAdvance());
			}
		}
		else
		{
			drawRuns(graphics, left + getSegmentAdvance(), top + getBaseline());
		}
	}

	/**
	 * Draws each run making up this compound word.
	 * @param g The graphics context.
	 * @param left The line relative horizontal offset.
	 * @param top The line relative vertical offset.
	 */
	private void drawRuns(Graphics2 g, float left, float top)
	{
		for (TextRun run : runs)
		{
			// Each run is drawn at the box position plus that run's own offset.
			run.drawGlyphs(g, left + run.getAdvance(), top);
		}
	}

	/**
	 * Returns a sheared version of the shape defining the this run.
	 *
	 * @param left
	 *            The line relative horizontal offset.
	 * @param top
	 *            The line relative vertical offset.
	 * @param style
	 *            有关字形样式的一个信息集合
	 * @return java.awt.Shape
	 */
	@Override
	public Shape getShape(float left, float top, FontValue style)
	{
		GeneralPath path = new GeneralPath();

		for (TextRun run : runs)
		{
			// The layout transform is cloned so that the translation and shear below leave the
			// layout's own transform unchanged.
			AffineTransform transform = (AffineTransform) this.layout.getTransform().clone();

			if (this.layout.getStyle().isVertical())
			{
				transform.translate(top + getBaseline(), -(left + getSegmentAdvance()) + run.getAdvance());
			}
			else
			{
				transform.translate(left + getSegmentAdvance() + run.getAdvance(), top + getBaseline());
			}

			// This shears x by -0.17 times y to slant the outline. getBounds uses the same
			// placement without this shear.
			transform.shear(-0.17, 0);
			path.append(run.toShape(TransformMatrix.wrap(transform)), false);
		}

		return path;
	}

	/**
	 * 获取当前字符的外框线。
	 * @param left
	 *            The line relative horizontal offset.
	 * @param top
	 *            The line relative vertical offset.
	 * @return 返回当前CompoundRun对象包含的所有TextRun对象的外边框线。
	 */
	@Override
	public Shape getBounds(float left, float top)
	{
		GeneralPath path = new GeneralPath();

		for (TextRun run : runs)
		{
			AffineTransform transform = (AffineTransform) this.layout.getTransform().clone();

			if (this.layout.getStyle().isVertical())
			{
				transform.translate(top + getBaseline(), -(left + getSegmentAdvance()) + run.getAdvance());
			}
			else
			{
				transform.translate(left + getSegmentAdvance() + run.getAdvance(), top + getBaseline());
			}

			path.append(run.toShape(TransformMatrix.wrap(transform)), false);
		}

		return path;
	}

	/**
	 * Here the advance is the combined width, unlike TextRun, where getAdvance returns the run's
	 * offset.
	 */
	private float getAdvance()
	{
		return getWidth();
	}
}
