/*
 * Lays out the labels of a vertical axis as CellValueRenderer children. beforeUpdate drives a full
 * pass in a fixed order: clear the children, lay out the axis, reset offsets, thin the labels in
 * layoutScale, measure, size the node, arrange the children, and compute edge offsets in
 * runUpdate. onUpdate places each cell at the height that valueToPosition gives for its value,
 * then marks every child pending.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

class PageAxisLayout extends AxisLayoutNode
{
	PageAxisLayout(ChartAxis2 axis)
	{
		super(axis);
	}

	@Override
	protected void layoutChildren()
	{
		updateLevelUp();
		
	}

	@Override
	protected void beforeUpdate(FloatSize totalSize)
	{
		removeAllChildren();
		layoutAxis(totalSize);
		updateState();
		this.resetOffsets();
		this.layoutScale(totalSize);
		this.arrangeSize(totalSize);
		final SizeF2 size = measureSize(totalSize).duplicate();		
		
		// The node takes the measured width plus one cell padding, but always the full available
		// height.
		setWidth(size.getWidth() + this.getCellPadding());
		setHeight(totalSize.getHeight());
		this.arrangeChildren(size.duplicate());
		this.runUpdate(totalSize);
		
	}

	@Override
	protected void onUpdate(FloatSize totalSize)
	{
		final double step = this.computeTickStep();				
		final float fontHeight = getContext().getScaledStyle().getHeightPixels() / 2.0f;
		for (int i = 0; i< children6.size(); i++)
		{
			final CellValueRenderer cell = children6.get_Item(i);
			float pos = valueToPosition((Integer)(cell.getValue()));
			// The half-step shift is applied before the filled flip, so for filled elements it
			// ends up on the opposite side of the tick.
			if (getContext().isTopLevel() || getContext().getContext().getAxisOptions().isBetweenTicks())
				pos += (float)(step/2);
			
			if (getContext().getElement().isFilled())
				pos = this.getHeight46() - pos;
			
			float extentY = 0.0f;
			// Upright labels are centred on pos. Angled ones are anchored half a font height from
			// it, on a side that depends on the rotation's sign. offsetY then measures from the
			// top as height minus extentY.
			if(getContext().getRotation() != 0 && getContext().getRotation() % 90 != 0)
			{
				if (getContext().getRotation() > 0)
					extentY = (float)(pos + fontHeight);
				else extentY = (float)(pos - fontHeight + cell.getHeight46());
			}
			else 
				extentY = pos + cell.getHeight46() / 2.0f;
			
			// State 1 right-aligns the cell inside the right padding; any other state indents it
			// by the padding from the left.
			cell.setOffsetX(this.getState() == 1 ? this.getWidth52() - this.getCellPadding() - cell.getWidth52() : this.getCellPadding());
			cell.setOffsetY(this.getHeight46() - extentY);			
		}
		
		for (LayoutNode2 layoutNode : this.getChildren())
		{
			layoutNode.markPending();
		}
	}
	

	private void layoutScale(FloatSize totalSize)
	{
		final FloatSize cellSize = computeCellBounds(totalSize, this.countLabels(getContext().getElement().getDepth()));
		final FloatSize plotSize = new FloatSize(getContext().getContext().getPlotWidth(), getContext().getContext().getPlotHeight());
		float labelLength = 0;
		
		//if no rotation.. 
		if (getContext().getRotation() == 0)
			labelLength = this.measureLength(plotSize);
		else if(getContext().getRotation() % 90 == 0)
			labelLength = this.measureLength(plotSize);
		else labelLength = measureSize(plotSize).getHeight();
		
		if (getContext().isVisible() && getContext().isAutoHeight())
		{
			// When labels are too long to fit, k is how many label lengths fit the height (at
			// least 1), and the count becomes ceil(m/k). Example: m=10, height 200, length 60
			// gives k=3 and a count of 4.
			if (labelLength > cellSize.getWidth())
			{
				final int m = this.countLabels(getContext().getElement().getDepth());
				final int k = Math.max(1, TypeUtil.toInt(totalSize.getHeight() / labelLength, 13));
				this.setLabelCount(m % k == 0 ? m / k : m / k + 1);				
			}
			else {
				getContext().setExtentY(1.0);
				getContext().setExtentX(1.0);
				getContext().setSpacing(getContext().getElement().getDepth());
				getContext().setPadding(getContext().getElement().getDepth());
			}
		}
		else if( !getContext().isVisible() && getContext().isAutoHeight())
		{
			// For a hidden auto-height axis, extentX becomes the integer form of half extentY
			// (extentY 4 gives 2), or 1 when that converts to 0.
			getContext().setExtentX(TypeUtil.toInt(Double.valueOf(getContext().getExtentY() / 2.0), 14) == 0 ? 1.0 : TypeUtil.toInt(Double.valueOf(getContext().getExtentY() / 2.0), 14));
			getContext().setPadding(getContext().getSpacing());
		}
		else if( getContext().isVisible() && !getContext().isAutoHeight())
		{			
		}			
	}

	@Override
	protected FloatSize computeCellBounds(FloatSize totalSize, int labelCount)
	{
		final float elementHeight = totalSize.getHeight() / (float)labelCount;
		final float elementWidth = totalSize.getWidth() * 0.5f - this.getCellPadding();		
		return new FloatSize(elementWidth, elementHeight);		
	}

	@Override
	protected void runUpdate(FloatSize totalSize)
	{
		float fontHeight = getContext().getScaledStyle().getHeightPixels()/2.0f;
		if (getContext().isTopLevel() && getContext().getRotation() != 0)
		{
			final float step = this.computeTickStep();
			for(int i = 0; i<children6.size(); i++)
			{
				final CellValueRenderer c = children6.get_Item(i);
				final float val = c.getHeight46();
				if (c.isVisible5())
				{
					// Label i sits at the total height minus i and a half steps. The loop only
					// ever raises offsetX3 (positive rotation, overflow above the node height) or
					// offsetY3 (negative rotation, overflow below 0), so their starting values
					// come from before this call.
					final float fontPosVal = (float)(totalSize.getHeight() - (step * (float)i + step / 2.0f));
					if (getContext().getRotation() > 0)
					{
						if ((fontPosVal - fontHeight + val > this.getHeight46()) && (((fontPosVal - fontHeight + val) - this.getHeight46()) > this.offsetX3))
							this.offsetX3 = (fontPosVal - fontHeight + val) - this.getHeight46();
					}
					else {
						if ((fontPosVal + fontHeight - val < 0) && ((fontPosVal + fontHeight - val) * -1 > this.offsetY3))
							this.offsetY3 = (fontPosVal + fontHeight - val) * -1;
					}
				}
			}
		}
		else this.offsetX3 = this.offsetY3 = fontHeight;
	}

	/**
	 * Maps a value to its count of depth units from the start value, over labelCount, times the
	 * node height, measured down from the top when the element is unfilled. Example: height 300,
	 * 10 labels and 4 units give 120, or 180 when unfilled.
	 */
	@Override
	float valueToPosition(double value)
	{
		int start = TypeUtil.toInt(getContext().getStartValue(), 14);
		int labelCount = this.countLabels(this.getContext().getElement().getDepth());
		if (!this.getContext().getElement().isFilled())
			return this.getHeight46() - (float)InternalCellMetricsHelper.monthsOrDaysBetween(this.getContext().getElement().getDepth(), TypeUtil.toInt(value, 14), start, false) / (float)labelCount * this.getHeight46();
		return (float)InternalCellMetricsHelper.monthsOrDaysBetween(this.getContext().getElement().getDepth(), TypeUtil.toInt(value, 14), start, false) / (float)labelCount * this.getHeight46();
	}

	final float computeTickStep()
	{
		final int labelCount = this.countLabels(getContext().getElement().getDepth());
		final float step = this.getHeight46() / (float)labelCount;
		return step;
	}

	@Override
	public SizeF2 getBounds38()
	{
		return this.getEndOffset();
	}
}
