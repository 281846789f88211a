/*
 * Lays out and draws a two-axis chart plot area. It maps pairs of axis values to packed (x, y)
 * points, draws grid lines, axis lines, tick marks and labels into numbered drawing columns of the
 * context, and sizes the plot margins around the labels. Points travel as longs: x is read through
 * Float.intBitsToFloat of the low int and y through GeometryMath.unpackY, and the drawing paths
 * place their points through computePosition. The margins left, top, right and bottom are shared
 * state; buildInnerLayout sets them in a fixed order and computePosition reads them afterwards.
 * Label measurements are cached in cachedLabelSpan, cachedPrimaryStart and labelStep, and the
 * chart data cache is cleared during layout unless flag 8 was set at construction.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.drawing.charts.internal.MathUtil;
import com.belvovio.viewer.internal.crypto.internal.FixedDecimal;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.core.drawing.charts.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.DrawingShape;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;
import com.belvovio.viewer.internal.core.drawing.charts.internal.Matrix3;
import com.belvovio.viewer.internal.crypto.internal.FloatBits;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;

class CartesianPlane extends PlaneBase
{
	/**
	 * Font size handed to the label layouter for leading-axis labels; trailing-axis labels use the
	 * literal 22 in addLabel.
	 */
	private int defaultLabelFontSize = 22;
	/**
	 * Packed label measurement from chooseLabelLines, read back with FloatBits.floatOf.
	 * getCachedLabelSpan fills it lazily, and layoutVerticalLabels overwrites it.
	 */
	private long cachedLabelSpan;
	/**
	 * Packed result of getPositionB for the trailing axis, filled lazily by getCachedPosition; its
	 * x part feeds the horizontal margins and the spacing.
	 */
	private long cachedPrimaryStart;
	protected MathNode2 canvas;
	protected ChartContext chartModel;
	/**
	 * Measures and builds label text; created once in the constructor with the trailing axis
	 * minimum.
	 */
	private TextLayout2 labelLayouter;
	/**
	 * When true, resetCache leaves the chart data cache alone; it is read from cache flag 8 once
	 * at construction.
	 */
	private boolean keepCachedState;
	/**
	 * Created only by layoutAxisTitle, and only when the data has a secondary axis. While it is
	 * null, onAxisBInit draws nothing and buildAxisA never takes its early return.
	 */
	private TableLayout axisTitle;
	/**
	 * Width per label computed by layoutTicksAndSpacing; it is the layout width for leading-axis
	 * labels and the input to label spacing.
	 */
	private float labelStep;

	CartesianPlane(ChartContext chart, MathNode2 canvasNode, TableContext tableContext, BoundsRect bounds,
				   boolean reversed) throws Exception
	{
		// The canvas node must be a ChannelPair, and its two parts become the axes passed to the
		// base class. Any other node type fails with a ClassCastException before this class sets
		// any field.
		super(((ChannelPair) canvasNode).getFirst(), ((ChannelPair) canvasNode).getSecond(), tableContext, bounds,
				reversed);
		this.cachedLabelSpan = 0L;
		this.cachedPrimaryStart = 0L;
		this.chartModel = chart;
		this.canvas = canvasNode;
		this.keepCachedState = this.leadingAxis.getChartData().getCache().hasFlag(8);
		// The layouter captures the trailing axis minimum as it stands at construction.
		this.labelLayouter = new TextLayout2(this.context, reversed, this.leadingAxis,
				this.trailingAxis.getContext().getMin(), canvasNode, bounds);
	}

	@Override
	public void close() throws Exception
	{
		layoutAll();
	}

	@Override
	public final long getPosition() throws Exception
	{
		// Point where both axes cross, each taken at its origin value, with no value conversion.
		return this.computePosition(this.leadingAxis.getContext().getOrigin(), this.trailingAxis.getContext().getOrigin(),
				false);
	}

	@Override
	public final long getPointY(double valueA, double valueB, boolean flag) throws Exception
	{
		// Unless reversed, valueB goes to the leading axis and valueA to the trailing one; when
		// reversed they pass straight through.
		double d = this.reversed ? valueA : valueB;
		double d2 = this.reversed ? valueB : valueA;
		// A NaN coordinate falls back to that axis's origin, so a missing value lands on the
		// crossing line instead of producing NaN coordinates.
		if (Double.isNaN(d))
		{
			d = this.leadingAxis.getContext().getOrigin();
		}
		if (Double.isNaN(d2))
		{
			d2 = this.trailingAxis.getContext().getOrigin();
		}
		long l = this.computePosition(d, d2, flag);
		// Shifts right by half a leading step and up by half a trailing step so points sit in the
		// middle of category slots. Each shift is zero unless its axis is a primary root.
		return GeometryMath.pack(Float.intBitsToFloat((int) l) + this.getHalfStepA(),
				GeometryMath.unpackY(l) - this.getHalfStepB());
	}

	@Override
	public final void setBounds(float left, float top, float right, float bottom) throws Exception
	{
		super.setBounds(left, top, right, bottom);
		// Re-measures label spacing after a resize only for a non-group canvas, without clipping,
		// with non-empty data and more than one series.
		if (!this.canvas.isGroupNode() && !this.isClipToBounds() && !this.chartModel.getData().isEmpty()
				&& this.chartModel.getData().getSeriesList().size() > 1)
		{
			this.layoutTicksAndSpacing();
		}
	}

	protected final long getPointAt(double valueA, double valueB) throws Exception
	{
		// Variant of computePosition for subclasses that never converts the leading value.
		return this.computePosition(valueA, valueB, false);
	}

	// Maps a pair of axis values to a packed (x, y) point inside the plane.
	private long computePosition(double valueA, double valueB, boolean flag) throws Exception
	{
		// The value is converted before mapping only when flag is set and the leading axis is root
		// type. getPointY passes its flag through; every other caller in this class passes false.
		if (flag && this.leadingAxis.isRootType())
		{
			valueA = this.leadingAxis.getContext().convertValue(valueA);
		}
		// Deep-inherited leading axes map through calendar periods in getDateOffset; others scale
		// the distance from the axis minimum linearly.
		float a = this.leadingAxis.isDeepInherited() ? this.getDateOffset(valueA)
				: this.getLinearOffsetA(valueA - this.leadingAxis.getContext().getMin());
		// hasNoFill on the leading axis mirrors x, so values grow leftward from the right edge.
		if (this.leadingAxis.hasNoFill())
		{
			a = this.getScaleX() - a;
		}
		a += this.left;
		float b = this.getLinearOffsetB(valueB - this.trailingAxis.getContext().getMin());
		// The y flip works the other way round: screen y grows downward, so the offset is mirrored
		// unless the trailing axis hasNoFill.
		if (!this.trailingAxis.hasNoFill())
		{
			b = this.getScaleY() - b;
		}
		// Both offsets are relative to the plot area, so the margins must be settled before
		// positions are meaningful.
		b += this.top;
		return GeometryMath.pack(a, b);
	}

	private float getDateOffset(double d) throws Exception
	{
		// Scale types 0 and 1 fall back to linear mapping; type 3 counts whole years and any other
		// type counts months.
		if (this.leadingAxis.getContext().getScaleType() == 1 || this.leadingAxis.getContext().getScaleType() == 0)
		{
			return this.getLinearOffsetA(d - this.leadingAxis.getContext().getMin());
		}
		// Each interval between major ticks is one calendar period wide: with 5 ticks and scaleX
		// 400 a period is 100 wide.
		float scaleX = this.getScaleX() / (this.leadingAxis.getContext().getTicks().length - 1);
		FixedDecimal d2 = FixedDecimal.of(this.leadingAxis.getContext().getMin()).normalized();
		FixedDecimal d3 = FixedDecimal.of(d).normalized();
		float n;
		if (this.leadingAxis.getContext().getScaleType() == 3)
		{
			n = d3.year() - d2.year();
		}
		else
		{
			// Months are counted across years: from November of one year to February of the next
			// gives 1 * 12 + (2 - 11) = 3.
			n = (d3.year() - d2.year()) * 12 + (d3.month() - d2.month());
		}
		// Fractions within the period keep the mapping continuous. Take a value halfway through
		// the month two months after a minimum that falls at a month's start: it gives (2 + 0.5 -
		// 0) * 100 = 250 with the widths above.
		float dateFraction = this.getDateFraction(this.leadingAxis.getContext().getMin());
		return (n + this.getDateFraction(d) - dateFraction) * scaleX;
	}

	/**
	 * Returns how far the value lies through its calendar year or month, measured from the first
	 * day of that period. A period of zero length yields 0 instead of dividing by zero.
	 */
	private float getDateFraction(double d)
	{
		FixedDecimal dateTime = FixedDecimal.of(d).normalized();
		FixedDecimal start;
		FixedDecimal end;
		if (this.leadingAxis.getContext().getScaleType() == 3)
		{
			start = new FixedDecimal(dateTime.year(), 1, 1);
			end = start.addYears(1).scale(-1.0);
		}
		else
		{
			start = new FixedDecimal(dateTime.year(), dateTime.month(), 1);
			end = start.addMonths(1).scale(-1.0);
		}
		// Period bounds are compared as floats, so the fraction carries float precision of the
		// date values.
		final float startValue = start.toFloat();
		final float endValue = end.toFloat();
		return (float) (DoubleComparer.isZero(endValue - startValue) ? 0.0
				: ((d - startValue) / (endValue - startValue)));
	}

	/**
	 * Offset along the leading axis for a distance from its minimum, scaled through scaleLength
	 * with the per-unit size from getUnitA.
	 */
	private float getLinearOffsetA(final double n) throws Exception
	{
		return scaleLength(n, this.getUnitA(), this.leadingAxis);
	}

	private float getLinearOffsetB(final double n) throws Exception
	{
		return scaleLength(n, this.getUnitB(), this.trailingAxis);
	}

	@Override
	protected final void buildFirstLayer() throws Exception
	{
		// Leading-axis grid lines run at each leading tick between the trailing minimum and
		// maximum; only the y values of these two endpoints are used.
		final long v0 = this.computePosition(this.leadingAxis.getContext().getOrigin(),
				this.trailingAxis.getContext().getMin(), false);
		final long v2 = this.computePosition(this.leadingAxis.getContext().getOrigin(),
				this.trailingAxis.getContext().getMax(), false);
		// Minor lines are emitted first, so major lines follow them in drawing order.
		if (this.leadingAxis.getMinorGrid() != null)
		{
			this.drawGridLinesFor(v0, v2, false, false);
		}
		if (this.leadingAxis.getMajorGrid() != null)
		{
			this.drawGridLinesFor(v0, v2, false, true);
		}
	}

	@Override
	protected final void buildSecondLayer() throws Exception
	{
		// Trailing-axis grid lines span from the leading minimum to the leading maximum; only the
		// x values of these endpoints are used.
		final long v0 = this.computePosition(this.leadingAxis.getContext().getMin(),
				this.trailingAxis.getContext().getOrigin(), false);
		final long v2 = this.computePosition(this.leadingAxis.getContext().getMax(),
				this.trailingAxis.getContext().getOrigin(), false);
		if (this.trailingAxis.getMinorGrid() != null)
		{
			this.drawGridLinesFor(v0, v2, true, false);
		}
		if (this.trailingAxis.getMajorGrid() != null)
		{
			this.drawGridLinesFor(v0, v2, true, true);
		}
	}

	/**
	 * b picks the trailing axis (lines of constant y) over the leading one (lines of constant x),
	 * and b2 picks major ticks and the major grid style over minor ones. Hidden ticks draw no
	 * line, and neither do ticks skipped when the axis rotation angle is used as an interval.
	 */
	private void drawGridLinesFor(final long v1, final long v2, final boolean b, final boolean b2) throws Exception
	{
		final ChartElement chartElement = b ? this.trailingAxis : this.leadingAxis;
		final ComparableValue[] ticks = b2 ? chartElement.getContext().getTicks() : chartElement.getContext().getMinorTicks();
		final ShapeAttributes shapeAttributes = b2 ? chartElement.getMajorGrid().getAttributes()
				: chartElement.getMinorGrid().getAttributes();
		for (int i = 0; i < ticks.length; ++i)
		{
			final ComparableValue indexedValue = ticks[i];
			if (indexedValue.isVisible())
			{
				if (!isSkipped(i, 0, chartElement.getRotationAngle()))
				{
					// Each tick is placed at the other axis's origin only to get its own
					// coordinate; the other coordinate comes from v1 and v2.
					final double n = b ? this.leadingAxis.getContext().getOrigin() : indexedValue.getValue();
					final double n2 = b ? indexedValue.getValue() : this.trailingAxis.getContext().getOrigin();
					final long computePosition = this.computePosition(n, n2, false);
					final long v3 = b ? GeometryMath.pack(Float.intBitsToFloat((int) v1), GeometryMath.unpackY(computePosition))
							: GeometryMath.pack(Float.intBitsToFloat((int) computePosition), GeometryMath.unpackY(v1));
					final long v4 = b ? GeometryMath.pack(Float.intBitsToFloat((int) v2), GeometryMath.unpackY(computePosition))
							: GeometryMath.pack(Float.intBitsToFloat((int) computePosition), GeometryMath.unpackY(v2));
					// The secondary-group flag is passed through for subclasses that override
					// drawLine.
					this.drawLine(v3, v4, shapeAttributes, b2, chartElement.isSecondaryGroup());
				}
			}
		}
	}

	/**
	 * Overridable hook for each grid line; this class draws the pair of points with the given
	 * attributes and major flag.
	 */
	protected void drawLine(final long v2, final long v3, final ShapeAttributes shapeAttributes, final boolean b, final boolean b2) throws Exception
	{
		this.drawPair(v2, v3, shapeAttributes, b);
	}

	@Override
	protected DrawingShape buildAxisA() throws Exception
	{
		// The leading axis line runs at the trailing origin from the leading minimum to the
		// maximum, and goes into column 11.
		final long v0 = this.computePosition(this.leadingAxis.getContext().getMin(),
				this.trailingAxis.getContext().getOrigin(), false);
		final long v2 = this.computePosition(this.leadingAxis.getContext().getMax(),
				this.trailingAxis.getContext().getOrigin(), false);
		final DrawingShape axisShape = new DrawingShape();
		this.context.getColumnAt(11).add(axisShape);
		// Group-node canvases draw the axis line with default attributes instead of the axis
		// grid-line attributes.
		final ShapeAttributes shapeAttributes = this.canvas.isGroupNode() ? new ShapeAttributes()
				: this.leadingAxis.getGridLines();
		this.drawSegment(v0, v2, this.leadingAxis.getLineMetrics(), axisShape, shapeAttributes);
		// With an axis title on a reversed plot whose leading axis is not deep inherited, only the
		// axis line is drawn: no ticks, no labels and no cache reset.
		if (this.axisTitle != null && this.reversed && !this.leadingAxis.isDeepInherited())
		{
			return axisShape;
		}
		// A style value of 3 suppresses a tick set: getMinimum governs the major ticks and
		// getMaximum the minor ticks.
		if (this.leadingAxis.getMinimum() != 3)
		{
			this.layoutTicks(true, axisShape, false);
		}
		if (this.leadingAxis.getMaximum() != 3)
		{
			this.layoutTicks(false, axisShape, false);
		}
		// When the leading axis crosses at its maximum, no labels are laid out and the cache is
		// not reset.
		if (this.leadingAxis.isCrossingAtMax())
		{
			return axisShape;
		}
		this.layoutLabels(false);
		// The cache is cleared after the labels are laid out, unless keepCachedState is set.
		this.resetCache();
		return axisShape;
	}

	@Override
	protected DrawingShape buildAxisB() throws Exception
	{
		// The trailing axis line runs at the leading origin through the full trailing range into
		// column 9. Unlike in buildAxisA, its labels are always laid out.
		final long v0 = this.computePosition(this.leadingAxis.getContext().getOrigin(),
				this.trailingAxis.getContext().getMin(), false);
		final long v2 = this.computePosition(this.leadingAxis.getContext().getOrigin(),
				this.trailingAxis.getContext().getMax(), false);
		final DrawingShape axisShape = new DrawingShape();
		this.context.getColumnAt(9).add(axisShape);
		final ShapeAttributes shapeAttributes = this.canvas.isGroupNode() ? new ShapeAttributes()
				: this.trailingAxis.getGridLines();
		this.drawSegment(v0, v2, this.trailingAxis.getLineMetrics(), axisShape, shapeAttributes);
		if (this.trailingAxis.getMinimum() != 3)
		{
			this.layoutTicks(true, axisShape, true);
		}
		if (this.trailingAxis.getMaximum() != 3)
		{
			this.layoutTicks(false, axisShape, true);
		}
		this.layoutLabels(true);
		return axisShape;
	}

	/**
	 * b selects the trailing axis. The skip interval is getLabelCount for the trailing axis and
	 * getTickCountA for the leading one, and counting starts at 1 when the first tick's end index
	 * is 0.
	 */
	private void layoutLabels(final boolean b) throws Exception
	{
		final ChartElement axis = this.getAxis(b);
		final int n = (axis.getContext().getTicks()[0].getEndIndex() == 0) ? 1 : 0;
		final int n2 = b ? this.getLabelCount() : this.getTickCountA();
		int ordinal = 0;
		for (int i = 0; i < axis.getContext().getTicks().length; ++i)
		{
			final ComparableValue indexedValue = axis.getContext().getTicks()[i];
			// For a deep-inherited leading axis only ticks with text advance the index, so blank
			// ticks do not shift which labels are skipped.
			final int n3 = (axis.isDeepInherited() && !b) ? ordinal : i;
			if (StringUtils.hasText(indexedValue.getStringValue()))
			{
				final boolean skipped;
				// With stacked data every trailing-axis label is added, whatever the interval.
				if (!(skipped = isSkipped(n3, n, n2)) || (b && this.chartModel.getData().isStacked()))
				{
					this.addStringLabel(indexedValue, b);
				}
				++ordinal;
			}
		}
	}

	/**
	 * b chooses the major ticks with the getMinimum style, or the minor ticks with the getMaximum
	 * style; b2 chooses the trailing axis.
	 */
	private void layoutTicks(final boolean b, final DrawingShape axisShape, final boolean b2) throws Exception
	{
		final ChartElement axis = this.getAxis(b2);
		final int n = b ? axis.getMinimum() : axis.getMaximum();
		final ComparableValue[] ticks = b ? axis.getContext().getTicks() : axis.getContext().getMinorTicks();
		// When the axis has exactly two major ticks, hidden ticks in the chosen set are drawn as
		// well.
		final int n2 = (axis.getContext().getTicks().length == 2) ? 1 : 0;
		// The skip interval is getTickCountA for deep-inherited axes; otherwise the rotation angle
		// value serves as the interval, as in drawGridLinesFor.
		final int n3 = axis.isDeepInherited() ? this.getTickCountA() : axis.getRotationAngle();
		int ordinal = 0;
		final ComparableValue[] array = ticks;
		final int length = array.length;
		int i = 0;
		while (i < length)
		{
			final ComparableValue comparableValue = array[i];
			// Deep-inherited axes count only the ticks that pass the visibility test; other axes
			// use each tick's start index.
			final int n4 = axis.isDeepInherited() ? ordinal : comparableValue.getStartIndex();
			if (comparableValue.isVisible() || n2 != 0)
			{
				if (!isSkipped(n4, 0, n3))
				{
					this.layoutTick(comparableValue, n, b2, axisShape);
				}
				++ordinal;
			}
			++i;
		}
	}

	/**
	 * Draws one tick mark through the tick's point on its axis, with n as the mark style. The
	 * start end is offset by minus spacingBase for style 0 and by 0 otherwise. The far end is
	 * offset by plus spacingBase, negated by style 1 for the default group and group 2, and by
	 * style 2 for groups 1 and 3. With spacing 10 on the default group, style 0 spans +10 to -10
	 * and style 1 spans -10 to 0.
	 */
	private void layoutTick(ComparableValue comparableValue, final int n, final boolean b, final DrawingShape axisShape) throws Exception
	{
		final double n2 = b ? this.leadingAxis.getContext().getOrigin() : comparableValue.getValue();
		final double n3 = b ? comparableValue.getValue() : this.trailingAxis.getContext().getOrigin();
		final ChartElement axis = this.getAxis(b);
		final long computePosition = this.computePosition(n2, n3, false);
		float n4 = GeometryMath.unpackY(computePosition);
		float n5 = GeometryMath.unpackY(computePosition);
		float n6 = Float.intBitsToFloat((int) computePosition);
		float n7 = Float.intBitsToFloat((int) computePosition);
		final float n8 = (n == 2) ? (-axis.getSpacingBase()) : axis.getSpacingBase();
		final float n9 = (n == 1) ? (-axis.getSpacingBase()) : axis.getSpacingBase();
		final float n10 = (n == 0) ? (-axis.getSpacingBase()) : 0.0f;
		// Groups 2 and 1 offset x, giving a horizontal mark; the default and group 3 offset y,
		// giving a vertical mark.
		switch (axis.getEffectiveGroup())
		{
			default:
			{
				n4 += n9;
				n5 += n10;
				break;
			}
			case 2:
			{
				n6 += n9;
				n7 += n10;
				break;
			}
			case 1:
			{
				n6 += n8;
				n7 += n10;
				break;
			}
			case 3:
			{
				n4 += n8;
				n5 += n10;
				break;
			}
		}
		this.drawSegment(GeometryMath.pack(n6, n4), GeometryMath.pack(n7, n5), axis.getLineMetrics(), axisShape,
				axis.getGridLines());
	}

	// True when the index falls between the shown steps of an interval.
	private static boolean isSkipped(final int n, final int n2, final int n3)
	{
		// An interval of 0 shows everything. Otherwise an index is skipped when its distance from
		// the start n2 is not a multiple of the interval. With start 1 and interval 2, index 5
		// gives 4 % 2 = 0 and is shown, while index 4 gives 1 and is skipped. Indexes below the
		// start give a non-positive remainder and are shown.
		return n3 != 0 && (n - n2) % n3 > 0;
	}

	@Override
	protected final void addLabel(final ComparableValue comparableValue, final boolean b) throws Exception
	{
		// b means a trailing-axis label placed at the leading anchor; otherwise it is a
		// leading-axis label placed at the trailing anchor.
		final double n = b ? this.leadingAxis.getContext().getAnchor() : comparableValue.getValue();
		final double n2 = b ? comparableValue.getValue() : this.trailingAxis.getContext().getAnchor();
		final ChartElement axis = this.getAxis(b);
		final long computePosition = this.computePosition(n, n2, false);
		final FormattedNumber formattedNumber = ArchiveUtil.tryCast(comparableValue, FormattedNumber.class);
		ComparableValue indexedValue;
		// Numeric ticks on a non-secondary axis with data labels shown are reformatted with the
		// data-label format, keeping the tick's start index.
		if (!axis.isSecondaryGroup() && formattedNumber != null && axis.getDataLabels().isShown())
		{
			final int startIndex = comparableValue.getStartIndex();
			final double value = comparableValue.getValue();
			String formatNumber = FormattedNumber.formatNumber(value, axis.getDataLabels().getFormat(), axis.getLabel());
			indexedValue = new IndexedStringValue(startIndex, formatNumber);
		}
		else
		{
			indexedValue = comparableValue;
		}
		final ComparableValue applyFormatting = indexedValue;
		final int n3 = b ? 22 : this.defaultLabelFontSize;
		// Trailing labels get the larger of one trailing step and the measured leading; leading
		// labels pass 0.
		final float n4 = b ? Math.max(this.getStepB(), LayoutUtils.measureLeading(axis.getChartData(), this.context)) : 0.0f;
		// The available width is the title offset for trailing labels and labelStep for leading
		// ones; only leading labels may use the layouter's simple layout.
		final float n5 = b ? this.getTitleOffset() : this.labelStep;
		final ShapeLayout buildLineLayout = this.labelLayouter.buildLineLayout(applyFormatting, n5,
				this.labelLayouter.isSimpleLayout() && !b, n4, this.getScaleX(), n3, axis);
		final long n6 = b ? this.positionLabelA(buildLineLayout, computePosition) : this.positionLabelB(buildLineLayout,
				computePosition);
		// Trailing labels go to column 22 and leading labels to column 23; the transform is moved
		// to the computed corner before it is added.
		final DrawingShape drawingShape = b ? this.context.getColumnAt(22) : this.context.getColumnAt(23);
		final Matrix3 matrix = buildLineLayout.getTransform().getMatrix();
		matrix.translate(Float.intBitsToFloat((int) n6), GeometryMath.unpackY(n6), 0);
		drawingShape.add(buildLineLayout.getTransform());
	}

	@Override
	protected void onAxisBInit() throws Exception
	{
		// Column 12 is cleared and refilled with a freshly rendered title, so repeated calls do
		// not stack titles. Without a title the column is left as it is.
		if (this.axisTitle == null)
		{
			return;
		}
		final DrawingShape columnAt = this.context.getColumnAt(12);
		columnAt.clear();
		columnAt.add(this.createAxisTitle());
	}

	protected final DrawingShape createAxisTitle() throws Exception
	{
		// The title is offset by the leading label span plus text height and spacing, so it clears
		// the leading labels.
		return this.axisTitle.render(this.left, this.right, this.bottom, this.reversed,
				FloatBits.floatOf(this.getCachedLabelSpan()) + this.leadingAxis.getTextHeight()
						+ this.leadingAxis.getSpacingBase());
	}

	private long positionLabelA(ShapeLayout shapeLayout, final long n) throws Exception
	{
		// Centers the label vertically on its tick, after moving up half a trailing step for
		// primary-root slots. Horizontally it sits one text height to the right of the point. When
		// the trailing axis needsAdjustment, it sits instead to the left, by its own width plus
		// that gap.
		final float n2 = Float.intBitsToFloat((int) n);
		float n3 = GeometryMath.unpackY(n);
		n3 += -this.getHalfStepB() - shapeLayout.getBounds().getHeight() / 2.0f;
		final float n4 = n2;
		final float n5 = trailingAxis.needsAdjustment() ? (-(shapeLayout.getBounds().getWidth() + this.trailingAxis.getTextHeight())) : this.trailingAxis.getTextHeight();
		return GeometryMath.pack(n4 + n5, n3);
	}

	private long positionLabelB(ShapeLayout shapeLayout, final long n) throws Exception
	{
		final float n2 = Float.intBitsToFloat((int) n);
		float n3 = GeometryMath.unpackY(n);
		// Vertically the label moves by the bottom label padding. It then moves one text height
		// one way, or its own height plus text height the other way, depending on needsAdjustment.
		n3 += this.getLabelPadding(false);
		n3 += (this.leadingAxis.needsAdjustment() ? this.leadingAxis.getTextHeight() : (-(shapeLayout.getBounds().getHeight() + this.leadingAxis.getTextHeight())));
		final float n4 = n2;
		// Horizontally it starts half a leading step in for primary-root slots, plus the
		// layouter's offset for the label width.
		final float n5 = this.getHalfStepA() + this.labelLayouter.computeStartOffset(shapeLayout.getBounds().getWidth());
		return GeometryMath.pack(n4 + n5, n3);
	}

	@Override
	public final float getAdvance(final int n, final int n2, final int n3) throws Exception
	{
		// Divides the category step by n, plus n2 percent, minus n3 percent of the n - 1 gaps.
		// Step 100 with n 2, n2 50 and n3 20 gives 100 / (2 + 0.5 - 0.2) ≈ 43.5. The step is the
		// leading one when reversed and the trailing one otherwise.
		return (this.reversed ? this.getStepA() : this.getStepB()) / (n + n2 / 100.0f - n3 / 100.0f * (n - 1));
	}

	@Override
	protected final void buildInnerLayout() throws Exception
	{
		// The order matters: horizontal label margins come first, then vertical margins, which
		// also refresh labelStep. Margin scaling for axes placed at the start follows, then the
		// title, and finally the minimum-size clamps override anything smaller.
		this.layoutHorizontalLabels();
		this.layoutVerticalLabels();
		this.onReset();
		this.adjustMargins();
		this.layoutAxisTitle();
		this.finalizeBounds();
	}

	private void adjustMargins() throws Exception
	{
		// For a leading axis placed at the start, scaleSpacing rescales the vertical margin chosen
		// by needsAdjustment, using the trailing span on that side.
		if (this.leadingAxis.isPlacementStart())
		{
			if (this.leadingAxis.needsAdjustment())
			{
				this.bottom = scaleSpacing(this.bottom, this.bounds.getHeight(), this.getSpanB(),
						this.trailingAxis.getContext().getRange(), this.getHalfWidth());
			}
			else
			{
				this.top = scaleSpacing(this.top, this.bounds.getHeight(), this.getRemainingSpanB(),
						this.trailingAxis.getContext().getRange(), this.getHalfWidth());
			}
		}
		// Likewise, for a trailing axis at the start, the left or right margin is rescaled using
		// the leading span, with the matching label spacing as the fallback.
		if (this.trailingAxis.isPlacementStart())
		{
			if (this.trailingAxis.needsAdjustment())
			{
				this.left = scaleSpacing(this.left, this.bounds.getWidth(), this.getSpanA(),
						this.leadingAxis.getContext().getRange(), this.getLabelSpacing(true));
			}
			else
			{
				this.right = scaleSpacing(this.right, this.bounds.getWidth(), this.getSpanAReversed(),
						this.leadingAxis.getContext().getRange(), this.getLabelSpacing(false));
			}
		}
	}

	private void finalizeBounds() throws Exception
	{
		this.clampHorizontal();
		this.clampVertical();
	}

	/**
	 * Floors keep each horizontal side at least the minimum thickness; the vertical sides use the
	 * half width instead.
	 */
	private void clampHorizontal()
	{
		this.left = Math.max(this.left, this.getMinThickness());
		this.right = Math.max(this.right, this.getMinThickness());
	}

	private void clampVertical() throws Exception
	{
		this.top = Math.max(this.top, this.getHalfWidth());
		this.bottom = Math.max(this.bottom, this.getHalfWidth());
	}

	/**
	 * If the margin's share of the length already matches span / range, the fallback n5 is
	 * returned; otherwise the margin shrinks by that ratio. A margin of 20 on height 200 (0.1)
	 * with span 30 of range 100 (0.3) gives (1 - 0.3) * 20 = 14. With span 10 the shares match and
	 * n5 is returned.
	 */
	private static float scaleSpacing(final float n, final float n2, final double n3, final double n4,
									  final float n5)
	{
		final float n6 = n / n2;
		final double ratio = n3 / n4;
		final float n8 = (float) ratio;
		return DoubleComparer.approxEquals(n6, ratio) ? n5 : ((1.0f - n8) * n);
	}

	protected void layoutHorizontalLabels() throws Exception
	{
		// Applies only when the trailing axis is neither enabled nor crossing at max. n is the
		// cached trailing label x plus a text height.
		if (!this.trailingAxis.isEnabled() && !this.trailingAxis.isCrossingAtMax())
		{
			final float n = Float.intBitsToFloat((int) this.getCachedPosition()) + this.trailingAxis.getTextHeight();
			// With clipping, a side grows only when n reaches past the clip edge: left for
			// secondary group 1 with needsAdjustment, right for group 2 without it.
			if (this.isClipToBounds())
			{
				final boolean b = this.trailingAxis.isSecondaryGroup()
						&& this.trailingAxis.getGroup() == 2;
				final boolean b2 = this.trailingAxis.isSecondaryGroup()
						&& this.trailingAxis.getGroup() == 1;
				final float n2 = n - this.clipState().getLeft();
				final float n3 = n - Float.intBitsToFloat((int) this.context.getLength()) - this.clipState().getRight();
				if (n2 > 0.0f && b2 && this.trailingAxis.needsAdjustment())
				{
					this.left = n2;
				}
				if (n3 > 0.0f && b && !this.trailingAxis.needsAdjustment())
				{
					this.right = n3;
				}
			}
			else
			{
				// Without clipping, the side chosen by needsAdjustment takes n and the other side
				// the minimum thickness.
				this.left = (this.trailingAxis.needsAdjustment() ? n : this.getMinThickness());
				this.right = (this.trailingAxis.needsAdjustment() ? this.getMinThickness() : n);
			}
		}
		this.clampHorizontal();
	}

	protected void layoutVerticalLabels() throws Exception
	{
		// Refreshes labelStep and the horizontal margins first, since the label line choice below
		// depends on labelStep and the scale width.
		this.layoutTicksAndSpacing();
		if (!this.leadingAxis.isEnabled() && !this.leadingAxis.isCrossingAtMax())
		{
			// Overwrites the lazily cached span with a measurement that allows wrapping when the
			// layouter reports it eligible.
			this.cachedLabelSpan = this.labelLayouter.chooseLabelLines(this.labelStep, this.labelLayouter.isWrapEligible(),
					this.leadingAxis, this.getScaleX());
			final float n = FloatBits.floatOf(this.cachedLabelSpan) + this.leadingAxis.getTextHeight();
			// The labels' side receives the span plus text height, with top padding added when
			// that side is the bottom; the other side gets the half width.
			this.top = (this.leadingAxis.needsAdjustment() ? this.getHalfWidth() : n);
			this.bottom = (this.leadingAxis.needsAdjustment()
					? (n + this.getTopPadding(FloatBits.floatOf(this.cachedLabelSpan)))
					: this.getHalfWidth());
		}
	}

	private float getTopPadding(float n) throws Exception
	{
		// Reversed group-node plots and fraction nodes get no padding. Otherwise a fixed 17145 is
		// added when the label span is nonzero, plus getLabelPadding(true).
		if ((this.canvas.isGroupNode() && this.reversed) || this.canvas.isFractionNode())
		{
			return 0.0f;
		}
		n = (DoubleComparer.isZero(n) ? 0.0f : 17145.0f);
		return n + this.getLabelPadding(true);
	}

	private float getLabelPadding(final boolean b) throws Exception
	{
		float n = 0.0f;
		// Labels rotated to ±90 degrees, or without box metrics, get no padding. Otherwise the
		// padding is line spacing minus ascent. With custom geometry, that value is kept for b or
		// when no adjustment is needed, and is zero otherwise. Without custom geometry, the non-b
		// case uses the descent instead.
		if (!DoubleComparer.isEqual(Math.abs(this.leadingAxis.getDuration()), 90.0)
				&& !this.leadingAxis.getBoxMetrics().isEmpty())
		{
			n = this.leadingAxis.getBoxMetrics().getLineSpacingPoints() - this.leadingAxis.getBoxMetrics().getAscentPoints();
			if (this.labelLayouter.hasCustomGeometry())
			{
				return (b || !this.leadingAxis.needsAdjustment()) ? n : 0.0f;
			}
			if (!b)
			{
				n = this.leadingAxis.getBoxMetrics().getDescentPoints();
			}
		}
		final float n2 = n;
		return n2;
	}

	private void layoutAxisTitle() throws Exception
	{
		// Only charts with a secondary axis get an axis title.
		if (this.chartModel.getData().getSecondaryAxis() == null)
		{
			return;
		}
		final boolean b = this.leadingAxis.isDeepInherited() || !this.reversed;
		final ChartElement elem = this.reversed ? this.leadingAxis : this.trailingAxis;
		this.axisTitle = new TableLayout(this.chartModel.getData(), elem, this.context, this.bounds, this.clipToBounds);
		// The left margin grows to fit the title width plus 76200 once, or twice when b is false.
		this.left = Math.max(this.left, this.axisTitle.getAvailableWidth() + 76200.0f * (b ? 1 : 2));
		this.axisTitle.layoutRows(this.reversed, this.right, this.left);
		// bottom is replaced, not grown, by the rows' height. It is then padded when b holds, with
		// an extra toEmu(2.5) unless reversed.
		this.bottom = this.axisTitle.getRowsHeight();
		if (b)
		{
			this.bottom += 152400.0f + this.leadingAxis.getLineSpacing() + this.leadingAxis.getTextHeight();
			this.bottom += this.reversed ? 0 : ArchiveUtil.toEmu(2.5);
		}
	}

	private void layoutTicksAndSpacing() throws Exception
	{
		// Clears the chart cache first unless keepCachedState is set, then derives labelStep from
		// the tick step and widens left and right to fit the labels.
		this.resetCache();
		this.labelStep = this.labelLayouter.computeTextOffset(this.computeTickStep(), this.getScaleX(), this.getScaleY(),
				this.getTickCountA());
		this.ensureLabelFit();
	}

	private void resetCache()
	{
		if (!this.keepCachedState)
		{
			this.leadingAxis.getChartData().getCache().set(null);
		}
	}

	private void ensureLabelFit() throws Exception
	{
		// Skipped when clipping on a non-group canvas, or when a secondary axis exists.
		if ((this.isClipToBounds() && !this.canvas.isGroupNode()) || this.chartModel.getData().getSecondaryAxis() != null)
		{
			return;
		}
		// Repeats because the label spacing is derived from getStepA and getScaleX, which are read
		// again on each pass after left and right change. It stops once both margins equal the
		// spacing computed from them.
		while (true)
		{
			final float labelSpacing = this.getLabelSpacing(true);
			final float labelSpacing2 = this.getLabelSpacing(false);
			if (DoubleComparer.isEqualTo(this.left, labelSpacing) && DoubleComparer.isEqualTo(this.right, labelSpacing2))
			{
				break;
			}
			this.left = Math.max(this.left, labelSpacing);
			this.right = Math.max(this.right, labelSpacing2);
		}
	}

	private float getLabelSpacing(final boolean b) throws Exception
	{
		return this.labelLayouter.computeAnchorOffset(b, this.labelStep, this.getStepA(), this.getScaleX());
	}

	private float computeTickStep() throws Exception
	{
		// Take 11 visible items without wrapping and a tick count of 3: n is 10, the slot count is
		// ceil(11 / 3) = 4, and a width of 400 gives 100 per label.
		final int n = this.labelLayouter.isWrapEligible() ? this.leadingAxis.getContext().getTotalCount()
				: (this.leadingAxis.getContext().getVisibleCount() - 1);
		final int n2 = (this.getTickCountA() > 1)
				? ((int) MathUtil.ceil((double) (n + 1) / this.getTickCountA()))
				: (this.leadingAxis.isPrimaryRoot() ? n : (n + 1));
		// Unclipped root-type axes divide the scaled plot width; all others divide the full bounds
		// width.
		final float n3 = (!this.clipToBounds && this.leadingAxis.isRootType()) ? this.getScaleX()
				: this.bounds.getWidth();
		return n3 / n2;
	}

	private long getPositionA(final float n) throws Exception
	{
		// Measures leading-axis labels against width n with wrapping off; getPositionB does the
		// same for the trailing axis.
		return this.labelLayouter.chooseLabelLines(n, false, this.leadingAxis, this.getScaleX());
	}

	private long getPositionB(final float n) throws Exception
	{
		return this.labelLayouter.chooseLabelLines(n, false, this.trailingAxis, this.getScaleX());
	}

	private ChartElement getAxis(final boolean b)
	{
		return b ? this.trailingAxis : this.leadingAxis;
	}

	final BoundsRect calculateLabelArea() throws Exception
	{
		// Returns a rectangle only when there is no secondary axis. Its left edge is the largest
		// of the width candidate, the layouter's half offset of the first edge label, and the
		// label height.
		if (!this.hasNoChartSource())
		{
			return BoundsRect.EMPTY;
		}
		final double getScale = this.leadingAxis.getChartData().getCache().getMetrics().getScale();
		final long measureEdgeLine = this.labelLayouter.measureEdgeLine(true, this.labelStep);
		final long measureEdgeLine2 = this.labelLayouter.measureEdgeLine(false, this.labelStep);
		final float n = this.labelLayouter.computeHalfOffset(Float.intBitsToFloat((int) measureEdgeLine));
		// b holds when there are several series and the trailing axis is in group 2; in that case
		// the default column width is kept and spacing is always computed.
		final boolean b = this.chartModel.getData().getSeriesList().size() > 1
				&& this.trailingAxis.getEffectiveGroup() == 2;
		final float labelHeight = this.getLabelHeight(Float.intBitsToFloat((int) measureEdgeLine), getScale);
		if (!b)
		{
			this.context.setDefaultColumnWidth(labelHeight);
		}
		final float spacing = (!b && (this.leadingAxis.isEnabled() || this.leadingAxis.isCrossingAtMax())) ? 0.0f
				: this.getSpacing(Float.intBitsToFloat((int) measureEdgeLine2), labelHeight, getScale);
		final float n2 = this.clipState().getRight() + spacing - Float.intBitsToFloat((int) this.context.getLength());
		// EMPTY when the label height is below the clip minimum and the clip's right edge plus
		// spacing falls short of the length, provided negative values are not allowed or b holds.
		if (labelHeight < this.clipState().getMinSize() && n2 < 0.0f
				&& (!this.leadingAxis.getChart().isNegativeAllowed() || b))
		{
			return BoundsRect.EMPTY;
		}
		// For b, the width is the larger of the clip minimum minus the slack n2 and the default
		// column width. Otherwise it is the length left after spacing and clip width, capped at
		// the clip minimum.
		final float width = b
				? Math.max(this.clipState().getMinSize() - n2, this.context.getDefaultColumnWidth())
				: Math.min(Float.intBitsToFloat((int) this.context.getLength()) - spacing - this.clipState().getWidth(),
				this.clipState().getMinSize());
		final float left = Math.max(Math.max(width, n), labelHeight);
		ArchiveUtil.toEmu(1.75);
		// Edge-aligned leading axes that need adjustment reserve the first edge label height plus
		// text height.
		final float n5 = (this.leadingAxis.isEdgeAligned() && this.leadingAxis.needsAdjustment())
				? (FloatBits.floatOf(measureEdgeLine) + this.leadingAxis.getTextHeight())
				: 0.0f;
		final float n6 = FloatBits.floatOf(this.context.getLength()) - this.clipState().getBottom() - n5;
		// n6 is the length left beyond the clip bottom after that reserve; a negative value
		// shrinks the height.
		final float n7 = this.clipState().getHeight() + ((n6 < 0.0f) ? n6 : 0.0f);
		if (labelHeight < this.clipState().getMinSize() && n2 < 0.0f && n6 > 0.0f)
		{
			return BoundsRect.EMPTY;
		}
		float n8;
		// The width is cut so that the left edge, the width and the spacing fit within the context
		// length.
		if (left + this.clipState().getWidth() + spacing > Float.intBitsToFloat((int) this.context.getLength()))
		{
			n8 = Float.intBitsToFloat((int) this.context.getLength()) - spacing - left;
		}
		else
		{
			n8 = this.clipState().getWidth();
		}
		return new BoundsRect(left, this.clipState().getTop(), n8, n7);
	}

	private float getLabelHeight(final float n, final double n2) throws Exception
	{
		// When the trailing axis is not enabled, the baseline is 17145, plus the cached label x
		// and text height for the secondary, category-crossing group 1 case. The result is the
		// larger of that baseline and the label term. That term is half the edge label width (the
		// full width for a negative scale), minus half a leading step and floored at 0 for
		// primary-root axes.
		final boolean b = this.trailingAxis.isSecondaryGroup()
				&& this.trailingAxis.isCrossingAtCategory() && this.trailingAxis.getEffectiveGroup() == 1;
		float n4 = 0.0f;
		float getLabelPosition;
		if (!this.trailingAxis.isEnabled())
		{
			if (b)
			{
				getLabelPosition = Float.intBitsToFloat((int) this.getCachedPosition())
						+ this.trailingAxis.getTextHeight();
			}
			else
			{
				getLabelPosition = 0.0f;
			}
			n4 = 17145.0f + getLabelPosition;
		}
		return Math.max(n4, this.leadingAxis.isPrimaryRoot()
				? Math.max(0.0f, n * ((n2 < 0.0) ? 1.0f : 0.5f) - this.getStepA() / 2.0f)
				: (n * ((n2 < 0.0) ? 1.0f : 0.5f)));
	}

	private float getSpacing(final float n, final float n2, final double n3) throws Exception
	{
		// Primary-root axes use rotation-aware spacing; others scale the label width by angle.
		final float n4 = this.leadingAxis.isPrimaryRoot() ? this.getSpacingWithRotation(n, n2, n3)
				: getScaledSpacing(n, n3);
		float max;
		// A trailing axis that is not enabled, in group 2 and crossing at a category, needs at
		// least 17145 plus its cached label x and text height.
		if (!this.trailingAxis.isEnabled() && this.trailingAxis.getEffectiveGroup() == 2
				&& this.trailingAxis.isCrossingAtCategory())
		{
			final float n6 = 17145.0f + Float.intBitsToFloat((int) this.getCachedPosition());
			max = Math.max(n4, n6 + this.trailingAxis.getTextHeight());
		}
		else
		{
			max = n4;
		}
		return max;
	}

	private float getSpacingWithRotation(final float n, final float n2, final double n3) throws Exception
	{
		// Vertical labels at ±90 degrees need no spacing. When every tick is visible, flat labels
		// with many items use a linear fit on the width per item, and negative angles use the
		// cosine-projected label height against the length per item. Other angles give 0. When
		// some ticks are hidden, the scaled spacing applies.
		if (!DoubleComparer.isEqual(Math.abs(n3), 90.0))
		{
			if (this.leadingAxis.getContext().getVisibleCount() == this.leadingAxis.getContext().getTicks().length)
			{
				if (DoubleComparer.isNearZero(n3) && this.labelLayouter.hasManyItems())
				{
					final float n4 = Math.max(this.clipState().getMinSize(), n2);
					final float n5 = n4 + this.clipState().getWidth()
							> Float.intBitsToFloat((int) this.context.getLength())
							? (Float.intBitsToFloat((int) this.context.getLength()) - n4)
							: this.clipState().getWidth();
					final float n6 = n5 / this.leadingAxis.getContext().getTotalCount();
					return Math.max(0.0f, -0.4818f * (n6 - n) + 54700.0f);
				}
				if (n3 < 0.0)
				{
					final float n7 = Float.intBitsToFloat((int) this.context.getLength())
							/ this.leadingAxis.getContext().getVisibleCount();
					final float n8 = (float) Math.cos(DoubleComparer.degreesToRadians(DoubleComparer.normalizeAngle(n3)));
					final float n9 = LayoutUtils.measureHeight(this.leadingAxis.getChartData(), this.context) * n8;
					return Math.max(0.0f, 1.5f * n9 - 0.5f * n7 + 50800.0f);
				}
			}
			else
			{
				return getScaledSpacing(n, n3);
			}
		}
		return 0.0f;
	}

	/**
	 * Factor by angle: 0 divides by 1.7, ±90 multiplies by 1.4, positive angles multiply by 1.2
	 * and negative angles divide by 1.5. A width of 170 at 0 degrees gives 100.
	 */
	private static float getScaledSpacing(final float n, final double n2)
	{
		float n3 = 0.0f;
		if (DoubleComparer.isNearZero(n2))
		{
			n3 = n / 1.7f;
		}
		else if (DoubleComparer.isEqual(Math.abs(n2), 90.0))
		{
			n3 = n * 1.4f;
		}
		else if (n2 > 0.0)
		{
			n3 = n * 1.2f;
		}
		else if (n2 < 0.0)
		{
			n3 = n / 1.5f;
		}
		return n3;
	}

	private boolean hasNoChartSource()
	{
		// True when there is no secondary axis; calculateLabelArea returns EMPTY otherwise.
		return this.chartModel.getData().getSecondaryAxis() == null;
	}

	@Override
	public final int getLineCount()
	{
		return 1;
	}

	@Override
	public final int getRunCount()
	{
		// Runs are the trailing axis's items: the count comes from its axis data and the values
		// from its major ticks.
		return this.trailingAxis.getAxisData().getCount();
	}

	@Override
	public final ComparableValue[] getRuns() throws Exception
	{
		return this.trailingAxis.getContext().getTicks();
	}

	@Override
	public float getSpacing()
	{
		// A 2D plane has no depth axis, so depth queries throw.
		throw new UnsupportedOperationException("Z axis is not available for 2D Cartesian plane.");
	}

	@Override
	public float getLeading()
	{
		throw new UnsupportedOperationException("Z axis is not available for 2D Cartesian plane.");
	}

	private float getTitleOffset() throws Exception
	{
		// Width offered to trailing-axis labels. It is the half width without clipping, and the
		// full context length when clipping without adjustment. With adjustment it is the clip
		// left plus spacingOf(4) and the cache paddings when a trailing step exceeds two line
		// spacings, and the half width otherwise.
		if (!this.isClipToBounds())
		{
			return this.context.computeHalfWidth();
		}
		if (!this.trailingAxis.needsAdjustment())
		{
			return Float.intBitsToFloat((int) this.context.getLength());
		}
		final float paddingA = this.trailingAxis.getChartData().getCache().getPaddingA();
		final float paddingB = this.trailingAxis.getChartData().getCache().getPaddingB();
		if (this.getStepB() > LayoutUtils.measureLineSpacing(this.trailingAxis.getChartData(), this.context) * 2.0f)
		{
			return this.clipState().getLeft() + ArchiveUtil.spacingOf(4) + paddingA + paddingB;
		}
		return this.context.computeHalfWidth();
	}

	private double getUnitB() throws Exception
	{
		// Plot units per axis value: scaleY 300 over a range of 60 gives 5 per unit; getUnitA does
		// the same along x.
		return this.getScaleY() / this.trailingAxis.getContext().getRange();
	}

	private double getUnitA() throws Exception
	{
		return this.getScaleX() / this.leadingAxis.getContext().getRange();
	}

	private double getSpanB() throws Exception
	{
		// Distance from the origin to one end of the axis: max minus origin with hasNoFill,
		// otherwise origin minus min. A range of 0 to 100 with origin 30 gives 30 without
		// hasNoFill.
		return Math.abs(this.trailingAxis.hasNoFill()
				? (this.trailingAxis.getContext().getMax() - this.trailingAxis.getContext().getOrigin())
				: (this.trailingAxis.getContext().getOrigin() - this.trailingAxis.getContext().getMin()));
	}

	private double getRemainingSpanB() throws Exception
	{
		// With the example above, 100 - 30 = 70.
		return this.trailingAxis.getContext().getRange() - this.getSpanB();
	}

	private double getSpanA() throws Exception
	{
		return Math.abs(this.leadingAxis.hasNoFill()
				? (this.leadingAxis.getContext().getMax() - this.leadingAxis.getContext().getOrigin())
				: (this.leadingAxis.getContext().getOrigin() - this.leadingAxis.getContext().getMin()));
	}

	private double getSpanAReversed() throws Exception
	{
		// The opposite side to getSpanA for the same hasNoFill setting.
		return Math.abs(this.leadingAxis.hasNoFill()
				? (this.leadingAxis.getContext().getOrigin() - this.leadingAxis.getContext().getMin())
				: (this.leadingAxis.getContext().getMax() - this.leadingAxis.getContext().getOrigin()));
	}

	private float getStepB() throws Exception
	{
		// Spacing between major ticks: 5 ticks over 400 gives 100.
		return this.getScaleY() / (this.trailingAxis.getContext().getTicks().length - 1);
	}

	private float getStepBAlt() throws Exception
	{
		// Same as getStepB but divided over all items rather than the tick array.
		return this.getScaleY() / (this.trailingAxis.getContext().getTotalCount() - 1);
	}

	private int getLabelCount() throws Exception
	{
		// The line height is the line spacing for unrotated labels whose span reaches at least one
		// line spacing, and the ascent otherwise. The available height is one trailing item step,
		// doubled with a secondary axis, and countLines turns both into the trailing label
		// interval.
		final float n = (DoubleComparer.isNearZero(this.leadingAxis.getDuration())
				&& DoubleComparer.isAtLeast(FloatBits.floatOf(this.cachedLabelSpan),
				this.leadingAxis.getBoxMetrics().getLineSpacingPoints()))
				? this.leadingAxis.getBoxMetrics().getLineSpacingPoints()
				: this.leadingAxis.getBoxMetrics().getAscentPoints();
		final float n2 = (this.chartModel.getData().getSecondaryAxis() != null)
				? (this.getStepBAlt() * 2.0f)
				: this.getStepBAlt();
		return LayoutUtils.countLines(n2, n);
	}

	private float getStepA() throws Exception
	{
		return this.getScaleX() / (this.leadingAxis.getContext().getTicks().length - 1);
	}

	private float getStepAAlt() throws Exception
	{
		return this.getScaleX() / (this.leadingAxis.getContext().getTotalCount() - 1);
	}

	private int getTickCountA() throws Exception
	{
		// Unwrapped axes use their label position value as the interval. Wrapped axes with a
		// hidden line use 1, which isSkipped treats as skipping nothing.
		if (!this.leadingAxis.isWrapped())
		{
			return this.leadingAxis.getLabelPosition();
		}
		if (!this.leadingAxis.isLineVisible())
		{
			return 1;
		}
		return this.computeTickCount();
	}

	private int computeTickCount() throws Exception
	{
		// The width per item, plus the label span unless the axis is a primary root, goes to the
		// layouter with the item step and span to choose the interval.
		final float n = this.leadingAxis.isPrimaryRoot() ? 0.0f
				: Float.intBitsToFloat((int) this.getCachedLabelSpan());
		final float n2 = this.isClipToBounds() ? this.clipState().getWidth() : this.getScaleX();
		final float n3 = (n2 + n) / this.leadingAxis.getContext().getTotalCount();
		return this.labelLayouter.computeFontSize(n3, this.getStepAAlt(), this.getCachedLabelSpan());
	}

	private float getHalfStepA() throws Exception
	{
		// Half a slot for primary-root axes centers points and labels in their categories; other
		// axes sit on tick positions.
		return this.leadingAxis.isPrimaryRoot() ? (this.getStepA() / 2.0f) : 0.0f;
	}

	private float getHalfStepB() throws Exception
	{
		return this.trailingAxis.isPrimaryRoot() ? (this.getStepB() / 2.0f) : 0.0f;
	}

	private long getCachedPosition() throws Exception
	{
		// Computed on the first read while FloatBits reports it unset, by measuring trailing
		// labels against the title offset.
		if (FloatBits.isUnset(this.cachedPrimaryStart))
		{
			this.cachedPrimaryStart = this.getPositionB(this.getTitleOffset());
		}
		return this.cachedPrimaryStart;
	}

	protected final long getCachedLabelSpan() throws Exception
	{
		// Lazily measured for the full scaled width, unless layoutVerticalLabels has already
		// filled it.
		if (FloatBits.isUnset(this.cachedLabelSpan))
		{
			this.cachedLabelSpan = this.getPositionA(this.getScaleX());
		}
		return this.cachedLabelSpan;
	}
}
