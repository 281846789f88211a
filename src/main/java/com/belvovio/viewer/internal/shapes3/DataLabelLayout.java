/*
 * Positions a data label against its chart point. The box takes the owner's full size, and its
 * anchor points are built from its horizontal position, its width and the point's value mapped
 * through the chart axis. createHandler picks where a connector from another layout attaches by
 * comparing that layout's centre with the box edges, and it uses isValueAboveAxis for the vertical
 * cases. calculateBarLength turns the model value into a length in owner pixels, choosing linear,
 * logarithmic, stacked or per-point formulas by series type and axis scaling.
 */
package com.belvovio.viewer.internal.shapes3;

class DataLabelLayout extends ZOrderedShape
{
	public DataLabelLayout(ShapeFormatter4 model)
	{
		super(model);
	}

	/**
	 * Runs before the layout updates and sizes the box to exactly the owner's width and height, so
	 * later offsets are measured within that area.
	 */
	@Override
	protected void beforeUpdate(FloatSize ownerSize)
	{
		this.setWidth(ownerSize.getWidth());
		this.setHeight(ownerSize.getHeight());
	}

	/**
	 * Returns the point where a connector from layout should attach, built from the label's
	 * absolute position. Series types outside group six and eight always get pt, the horizontal
	 * centre at the value's axis coordinate; for those two groups the position of layout's centre
	 * relative to the box decides, as traced below.
	 */
	@Override
	com.belvovio.viewer.internal.drawing8.FloatPoint createHandler(ElementLayout layout)
	{
		final float absoluteX = this.getAbsoluteX();
		final float width = this.getWidth52();
		final com.belvovio.viewer.internal.drawing8.FloatPoint pt = new com.belvovio.viewer.internal.drawing8.FloatPoint(absoluteX + width / 2.0f,
				getContainer().getChart().axis.scaleValue(this.getScale()));
		if (!ElementTypeUtils.isGroupSix(this.getContainer().getSeriesHolder().getSeries().getType())
				&& !ElementTypeUtils.isGroupEight(this.getContainer().getSeriesHolder().getSeries().getType()))
		{
			return pt;
		}
		// pt2 and pt3 are the midpoints of the left and right edges, at half of getHeight46 below
		// the top.
		final com.belvovio.viewer.internal.drawing8.FloatPoint pt2 = new com.belvovio.viewer.internal.drawing8.FloatPoint(this.getAbsoluteX(),
				this.getAbsoluteY() + this.getHeight46() / 2.0f);
		final com.belvovio.viewer.internal.drawing8.FloatPoint pt3 = new com.belvovio.viewer.internal.drawing8.FloatPoint(this.getAbsoluteX() + this.getWidth52(),
				this.getAbsoluteY() + this.getHeight46() / 2.0f);
		// A topmost label reacts only when layout's centre has a smaller Y than the box top: an
		// above-axis value keeps pt, and a below-axis value moves to the top edge at the same X.
		if (this.isTopmost())
		{
			if (this.isValueAboveAxis()
					&& layout.getCenter().getY() < this.getAbsoluteY())
			{
				return pt;
			}
			if (!this.isValueAboveAxis()
					&& layout.getCenter().getY() < this.getAbsoluteY())
			{
				return new com.belvovio.viewer.internal.drawing8.FloatPoint(pt.getX(), this.getAbsoluteY());
			}
		}
		// For a bottommost label, an above-axis value moves pt down by one box height when
		// layout's centre lies past the bottom edge; a below-axis value keeps pt once that centre
		// is past pt's Y.
		if (this.isBottommost())
		{
			if (this.isValueAboveAxis()
					&& layout.getCenter().getY() > this.getAbsoluteY() + this.getHeight46())
			{
				return new com.belvovio.viewer.internal.drawing8.FloatPoint(pt.getX(), pt.getY() + this.getHeight46());
			}
			if (!this.isValueAboveAxis()
					&& layout.getCenter().getY() > pt.getY())
			{
				return pt;
			}
		}
		// Otherwise a side is chosen, and an equal X counts as left: with pt at X 50, a centre at
		// X 50 gives pt2.
		if (layout.getCenter().getX() <= pt.getX())
		{
			return pt2;
		}
		return pt3;
	}

	/**
	 * Same vertical coordinate as createHandler's pt, but X comes from getOffsetX instead of
	 * getAbsoluteX, and there are no series-type cases.
	 */
	@Override
	com.belvovio.viewer.internal.drawing8.FloatPoint createEditor()
	{
		final float offsetX = this.getOffsetX();
		final float width = this.getWidth52();

		final com.belvovio.viewer.internal.drawing8.FloatPoint pt = new com.belvovio.viewer.internal.drawing8.FloatPoint(offsetX + width / 2.0f,
				this.getContainer().getChart().axis.scaleValue(this.getScale()));
		return pt;
	}

	/**
	 * Connector ends sit on the value's axis coordinate. Reversed scaling in the chart settings
	 * puts the end on the right edge; otherwise the end is on the left edge.
	 */
	@Override
	com.belvovio.viewer.internal.drawing8.FloatPoint getEndConnector()
	{
		if (this.getContainer().getChart().settings.getOptions().getScaling().isReversed())
		{
			final com.belvovio.viewer.internal.drawing8.FloatPoint pt = new com.belvovio.viewer.internal.drawing8.FloatPoint(this.getOffsetX() + this.getWidth52(),
					this.getContainer().getChart().axis.scaleValue(this.getScale()));
			return pt;
		}
		final com.belvovio.viewer.internal.drawing8.FloatPoint pt = new com.belvovio.viewer.internal.drawing8.FloatPoint(this.getOffsetX(), this.getContainer().getChart().axis.scaleValue(this.getScale()));
		return pt;
	}

	/**
	 * Mirror of getEndConnector: the left edge when reversed and the right edge otherwise, so
	 * start and end differ unless the width is zero.
	 */
	@Override
	com.belvovio.viewer.internal.drawing8.FloatPoint getStartConnector()
	{
		if (this.getContainer().getChart().settings.getOptions().getScaling().isReversed())
		{
			final com.belvovio.viewer.internal.drawing8.FloatPoint pt = new com.belvovio.viewer.internal.drawing8.FloatPoint(this.getOffsetX(), this.getContainer().getChart().axis.scaleValue(this.getScale()));
			return pt;
		}
		final com.belvovio.viewer.internal.drawing8.FloatPoint pt = new com.belvovio.viewer.internal.drawing8.FloatPoint(this.getOffsetX() + this.getWidth52(),
				this.getContainer().getChart().axis.scaleValue(this.getScale()));
		return pt;
	}

	/**
	 * Compares the label's scale with the axis cross value, using 0 instead for group six and
	 * eight series. Without reversal the value is above when scale >= cross; with reversal it is
	 * above only when scale <= cross, so a value equal to the cross value counts as above either
	 * way. Example: cross 0 and scale 5 give true unreversed and false reversed.
	 */
	final boolean isValueAboveAxis()
	{
		double axisValue = this.getContainer().getChart().axis.getCrossValue();
		if (ElementTypeUtils.isGroupSix(this.getContainer().getSeriesHolder().getSeries().getType())
				|| ElementTypeUtils.isGroupEight(this.getContainer().getSeriesHolder().getSeries().getType()))
		{

			axisValue = 0.0;
		}
		if ((this.getScale() < axisValue)
				&& !this.getContainer().getChart().axis.getOptions().getScaling().isReversed())
		{
			return false;
		}
		if (!this.getContainer().getChart().axis.getOptions().getScaling().isReversed()
				|| !(this.getScale() > axisValue))
		{
			return true;
		}
		return false;
	}

	/**
	 * Converts the model value into a length along ownerSize's height. logBase and logSubBase are
	 * the axis maximum and minimum, passed through the log of the axis log base when scaling is
	 * logarithmic, and the proportional branches divide by their difference.
	 */
	final float calculateBarLength(FloatSize ownerSize)
	{
		final AbstractAxisScale otherAxisData = (AbstractAxisScale) this.getContainer().getChart().axis;

		final double logBase = otherAxisData.getOptions().getScaling().isLogarithmic()
				? com.belvovio.viewer.internal.arrays2.MathUtils.logBase(otherAxisData.getCalculatedMax(), otherAxisData.getOptions().getScaling().getLogBase())
				: otherAxisData.getCalculatedMax();
		final double logSubBase = otherAxisData.getOptions().getScaling().isLogarithmic()
				? com.belvovio.viewer.internal.arrays2.MathUtils.logBase(otherAxisData.getCalculatedMin(), otherAxisData.getOptions().getScaling().getLogBase())
				: otherAxisData.getCalculatedMin();

		// Group eight spreads the absolute value over the point count at this index: value 30, 3
		// points, span 100 and height 200 give 30/3/100*200 = 20.
		if (ElementTypeUtils.isGroupEight(this.getContainer().getSeriesHolder().getSeries().getType()))
		{
			return (float) (com.belvovio.viewer.internal.arrays2.MathUtils.absDouble(this.getModel().computeValue()) * 1.0 / this.getContainer().getPointCount(this.getIndex())) / (float) (logBase - logSubBase)
					* ownerSize.getHeight();
		}
		// Logarithmic axes work in scaled pixels directly rather than as a share of the height,
		// and the result is the absolute gap between two scaled positions.
		if (otherAxisData.getOptions().getScaling().isLogarithmic())
		{
			final ChartSeries4 chartData = this.getContainer().getSeriesHolder().getSeries();
			float scaled;
			float sub;
			// In group six the own value is one layer of a stack. The lower bound is the stack
			// value at this series' place in its parent list minus this value, and a zero
			// difference maps to log 0 instead of taking the logarithm of zero.
			if (ElementTypeUtils.isGroupSix(chartData.getType()))
			{
				final int i = ((ChartSeriesList) chartData.getParentGroup().getItemList()).indexOf(chartData);
				final double value = this.getContainer().getValue(this.getIndex(), i);
				final double difference = value - this.getModel().computeValue();
				final double log = com.belvovio.viewer.internal.arrays2.MathUtils.logBase(value, otherAxisData.getOptions().getScaling().getLogBase());
				final double subLog = difference == 0.0 ? 0.0 : com.belvovio.viewer.internal.arrays2.MathUtils.logBase(difference, otherAxisData.getOptions().getScaling().getLogBase());
				scaled = otherAxisData.scaleValue(log);
				sub = otherAxisData.scaleValue(subLog);
			}
			else
			{
				// Other series measure from the axis base value to the label's own scaled
				// position.
				scaled = otherAxisData.scaleValue(this.getScale());
				sub = otherAxisData.getBaseValue();
			}
			return com.belvovio.viewer.internal.arrays2.MathUtils.maxFloat(scaled, sub) - com.belvovio.viewer.internal.arrays2.MathUtils.minFloat(scaled, sub);
		}
		// The linear case measures from the cross value, unless the cross value equals the axis
		// maximum or a group six value differs from its scale. Example: span 0..100, cross 0,
		// value 25 and height 200 give 50.
		if ((!ElementTypeUtils.isGroupSix(this.getContainer().getSeriesHolder().getSeries().getType())
				|| this.getModel().computeValue() == this.getScale())
				&& otherAxisData.getCrossValue() != logBase)
		{
			return (float) com.belvovio.viewer.internal.arrays2.MathUtils.absDouble(otherAxisData.getCrossValue() - this.getModel().computeValue()) / (float) (logBase - logSubBase)
					* ownerSize.getHeight();
		}
		// The fallback measures from zero: the absolute value over the span, times the height.
		return (float) com.belvovio.viewer.internal.arrays2.MathUtils.absDouble(this.getModel().computeValue()) / (float) (logBase - logSubBase) * ownerSize.getHeight();
	}
}
