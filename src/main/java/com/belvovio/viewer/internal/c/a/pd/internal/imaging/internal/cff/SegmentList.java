package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cff;

import com.belvovio.viewer.internal.c.a.pd.internal.generic.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.generic.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.generic.ReadOnlyList;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.MathUtil;

class SegmentList implements ReadOnlyList<GlyphSegment>
{
	private final ItemList<GlyphSegment> segments = new ItemList<GlyphSegment>();
	private final float scale;
	private int cursorX;
	private int cursorY;

	public SegmentList()
	{
		this(1f);
	}

	public SegmentList(float scale)
	{
		this.scale = scale;
	}

	public GlyphSegment get(int index)
	{
	    return index >= 0 && index < segments.size() ? segments.get_Item(index) : null;
	}

	/**
	* Adds a list segment.
	* 
	* @param xDelta
	*            The segment point delta x from the previous one.
	* @param yDelta
	*            The segment point delta y from the previous one.
	* @param addMiddlePoint
	*            if set to <c>true</c> add additional middle point.
	* @param closeShape
	*            if set to <c>true</c> close shape.
	*/
	public void addSegment(int xDelta, int yDelta, boolean addMiddlePoint, boolean closeShape)
	{
	    xDelta = MathUtil.roundToInt(this.scale * xDelta);
	    yDelta = MathUtil.roundToInt(this.scale * yDelta);
	    this.cursorX += xDelta;
	    this.cursorY += yDelta;
	    GlyphSegment segment = new GlyphSegment(xDelta, yDelta, this.cursorX, this.cursorY, addMiddlePoint, closeShape);
	    GlyphSegment lastPoint = last();
	    //the shape is already closed. Ignore the redundant closing segment
	    if (lastPoint != null && lastPoint.isEndOfContour() && segment.isEndOfContour())
	    {
	        return;
	    }
	    
	    this.segments.addItem(segment);
	}

	public int size()
	{
		return this.segments.size();
	}

	private GlyphSegment last()
	{
		return get(this.segments.size() - 1);
	}

	final void setCursorX(int value)
	{
	    this.cursorX = value;
	}

	final void setCursorY(int value)
	{
	    this.cursorY = value;
	}

	final float getScale()
	{
		return this.scale;
	}

	@Override
	public Enumerator<GlyphSegment> iterator()
	{
		return this.segments.iterator();
	}
}
