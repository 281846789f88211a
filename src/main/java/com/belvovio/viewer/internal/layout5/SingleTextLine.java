/*
 * Wraps one TextElement2 as a layout element for a single line of text. It derives bounds, a scale
 * ratio, style flags, indent, leading space and overflow height from the element and the global
 * render options. Position, label, font size and font name are read live from the element. Bounds
 * and style flags are computed when the element is set and are then updated by mergeWith and
 * clearBounds. The line is a leaf: its enumeration methods throw and isClosed returns true. Layout
 * code attaches a parent region, an end position and the left/right segment lists, and onChange
 * marks the line inactive.
 */
package com.belvovio.viewer.internal.layout5;

import com.belvovio.viewer.internal.c.a.n.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.IntUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SingleUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.common.Color2;
import com.belvovio.viewer.internal.c.a.n.internal.common.TextFont;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.GraphicsPath;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.IntRectangle;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.TextElement2;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.render4.RenderContext2;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;

import java.util.LinkedList;
import java.util.List;

/**
 * Container for one line of text.
 */
public class SingleTextLine extends Element2
{

	private boolean justified;
	/**
	 * Parsed from the source's overflow_h attribute; it stays 0 when that attribute is absent.
	 */
	private float overflowHeight;
	/**
	 * Indent Level
	 */
	private int indentLevel;
	/**
	 * Taken from the source's tag only when that tag is a Float.
	 */
	private float leadingSpace;

	/**
	 * RightToLeft property
	 */
	private boolean rightToLeft;

	{
		// Runs before the constructor body. Field initializers declared further down (scale,
		// parentRegion, bounds, styleFlags, active) run after this block in textual order and
		// assign the same defaults again. The two segment lists get their values only here.
		overflowHeight = 0;
		indentLevel = 0;
		leadingSpace = 0;
		rightToLeft = false;
		leftSegments = new LinkedList<TextLayout2.Region>();
		rightSegments = new LinkedList<TextLayout2.Region>();
		active = true;
		scale = 1;
		parentRegion = null;
		bounds = new Rectangle2();
		styleFlags = 0;
	}

	public boolean isJustified()
	{
		return justified;
	}

	public void setJustified(boolean value)
	{
		this.justified = value;
	}

	public float getOverflowHeight()
	{
		return overflowHeight;
	}

	public SingleTextLine(TextElement2 source)
	{
		// The source must be stored first because initBounds and initStyleFlags both read it.
		this.source = source;
		rightToLeft = RenderContext2.getInstance().getOptions().isRightToLeftByDefault();
		initBounds();
		initStyleFlags();
		if (source.getAttributes().containsKey("overflow_h"))
		{
			// Parsed with the invariant culture, so the decimal separator does not depend on the
			// machine locale.
			overflowHeight = SingleUtils.parse(source.getAttributes().getValue("overflow_h"), CultureInfo2.getInvariantCulture());
		}
		if (source.getTag() instanceof Float)
		{
			leadingSpace = TypeCast.castPrimitive(source.getTag(), float.class).floatValue();
		}
		if (!StringUtils.isNullOrEmpty(this.source.getIndentText()))
		{
			indentLevel = IntUtils.parse(this.source.getIndentText());
		}
		this.copyOriginTo(this.source.getBounds());
	}

	/**
	 * Indent Level
	 */
	public int getIndentLevel()
	{
		return indentLevel;
	}

	public float getScaleRatio()
	{
		return scale;
	}

	private float scale = 1;

	private void initBounds()
	{
		// The clip rectangle is used unless the mode is 1 or fixed layout is on, and the page mode
		// is also 0. Only in that case are the bounds built from the source's X/Y, with its
		// margins' X/Y as width and height.
		if (RenderContext2.getInstance().getOptions().getMode() != 1 && !RenderContext2.getInstance().getOptions().usesFixedLayout() || RenderContext2.getInstance().getOptions().getPageMode() != 0)
		{
			source.getClipRect().copyTo(bounds);
		}
		else
		{
			bounds = new Rectangle2(source.getBounds().getX(), source.getBounds().getY(), source.getMargins().getX(), source.getMargins().getY());
			if (source.getTransform() != null)
			{
				// The scale ratio is transform width over transform height, so 200 by 100 gives 2;
				// without a transform it stays 1.
				scale = source.getTransform().getWidth() / source.getTransform().getHeight();
			}
		}
	}

	public Rectangle2 getFrame()
	{
		return source.getClipRect();
	}

	/**
	 * Associated element with this textline
	 */
	private TextElement2 source;

	/**
	 * Associated element with this textline
	 */
	public TextElement2 getSource()
	{
		return source;
	}

	/**
	 * Update values of line by underline element
	 */
	public void setSource(TextElement2 value)
	{
		source = value;
		initBounds();
		initStyleFlags();
	}

	/**
	 * Returns associated region
	 */
	private TextLayout2.Region parentRegion = null;

	/**
	 * Returns associated region
	 */
	public TextLayout2.Region getParentRegion()
	{
		return parentRegion;
	}

	/**
	 * Setup region
	 */
	public void setParent(TextLayout2.Region value)
	{
		parentRegion = value;
	}

	private void initStyleFlags()
	{
		// Maps font flag bits to style bits: no flags gives 1, bit 1 adds 2 and bit 2 adds 4, so
		// font flags 3 give 6. When the new font has any flags, the bits are only ORed in, so
		// after setSource bits left from an earlier source remain.
		if (source.getFont().getFlags() == 0)
		{
			styleFlags = 1;
		}
		if ((source.getFont().getFlags() & 1) == 1)
		{
			styleFlags |= 2;
		}
		if ((source.getFont().getFlags() & 2) == 2)
		{
			styleFlags |= 4;
		}
	}

	/**
	 * Position of text is the position of underline element
	 */
	@Override
	public FloatPoint getPosition()
	{
		return source.getBounds();
	}

	@Override
	public void setPosition(FloatPoint value)
	{
		source.applyBounds(value.copy());
	}

	/**
	 * Returns text label from underline element
	 */
	@Override
	public String getLabel()
	{
		return source.getText();
	}

	/**
	 * Merge current line with other line
	 */
	public void mergeWith(SingleTextLine other)
	{
		// Appends the other line's text, together with its width, to the source, and widens these
		// bounds to the union of both lines.
		source.appendText(other.getLabel(), other.getBounds().getWidth());
		Rectangle2.union(this.getBounds().getRectangle(), other.getBounds().getRectangle()).copyTo(bounds);
	}

	/**
	 * Clears text and sets empty size
	 */
	public void clearBounds()
	{
		source.clearText();
		// A new empty rectangle replaces the field, so a rectangle handed out earlier by getBounds
		// keeps its old values.
		bounds = new Rectangle2();
	}

	/**
	 * Returns text size
	 */
	@Override
	public float getScale()
	{
		return source.getFont().getSize();
	}

	/**
	 * Returns common font metrics
	 */
	public TextFont getFontMetrics()
	{
		return source.getFont();
	}

	/**
	 * Returns common font metrics
	 */
	public TextFont getFontMetricsCopy()
	{
		return source.getFont();
	}

	/**
	 * Text style
	 */
	private int styleFlags = 0;

	/**
	 * Text style
	 */
	@Override
	public int getLevel()
	{
		return styleFlags;
	}

	public Color2 getStartPosition()
	{
		return source.getStartSpacing();
	}

	private Color2 endPosition;

	public Color2 getEndPosition()
	{
		return endPosition;
	}

	public void setEndPosition(Color2 value)
	{
		this.endPosition = value;
	}

	private boolean active = true;

	boolean isActive()
	{
		return active;
	}

	@Override
	void onChange()
	{
		// Marks the line inactive; TextLine2 copies this flag into its breakable field.
		active = false;
	}

	/**
	 * Text bounds
	 */
	private Rectangle2 bounds = new Rectangle2();

	/**
	 * Text bounds
	 */
	@Override
	public Rectangle2 getBounds()
	{
		return bounds;
	}

	/**
	 * Bounds with the vertical origin moved back by the height
	 */
	public Rectangle2 getFlippedBounds()
	{
		// With top 100 and height 20, the result starts at 80 and keeps the same size.
		return new Rectangle2(bounds.getLeft(), bounds.getTop() - bounds.getHeight(), bounds.getWidth(), bounds.getHeight());
	}

	public Rectangle2 getFrameRef()
	{
		return source.getClipRect();
	}

	/**
	 * Center of the text bounds
	 */
	@Override
	public FloatPoint getPivot()
	{
		// With x 10 and width 40, the pivot x is 30; y is computed the same way.
		return new FloatPoint(getBounds().getWidth() / 2 + getBounds().getX(), getBounds().getHeight() / 2 + getBounds().getY());
	}

	public float getLeadingSpace()
	{
		return leadingSpace;
	}

	/**
	 * Returns RightToLeft property
	 */
	public boolean isRightToLeft()
	{
		return rightToLeft;
	}

	/**
	 * Setup RightToLeft value
	 */
	public void setRightToLeft(boolean value)
	{
		rightToLeft = value;
	}

	private List<TextLayout2.Region> leftSegments;

	public List<TextLayout2.Region> getLeftSegments()
	{
		return leftSegments;
	}

	private List<TextLayout2.Region> rightSegments;

	public List<TextLayout2.Region> getRightSegments()
	{
		return rightSegments;
	}

	private GraphicsPath layoutCache;

	public GraphicsPath getLayoutCache()
	{
		// Created on the first request from an empty rectangle and reused after that.
		if (layoutCache == null)
		{
			layoutCache = new GraphicsPath(IntRectangle.EMPTY.copy());
		}
		return layoutCache;
	}

	@Override
	public float getOpacity()
	{
		return 1;
	}

	@Override
	public boolean hasNext()
	{
		// A single line has no children to enumerate, so each enumeration call throws.
		throw new InvalidOperationException(StringUtils.concat("Please report exception. Can not enumerate", this.toString()));
	}

	@Override
	public void reset()
	{
		throw new InvalidOperationException(StringUtils.concat("Please report exception. Can not enumerate", this.toString()));
	}

	@Override
	public ItemWrapper getCurrent()
	{
		throw new InvalidOperationException(StringUtils.concat("Please report exception. Can not enumerate", this.toString()));
	}

	@Override
	public float getDistance()
	{
		// The line's distance is the width of its bounds.
		return this.getBounds().getWidth();
	}

	@Override
	public String getTag()
	{
		return this.source.getFont().getName();
	}

	@Override
	public boolean isClosed()
	{
		return true;
	}

	@Override
	public Object next()
	{
		return getCurrent();
	}
}
