/*
 * Computes the numeric tick values for a chart value axis. calculateTicks first runs initialize,
 * which reads fixed or automatic bounds from the axis data, seeds min and max from the first and
 * last input values, pins degenerate ranges and picks a starting step. Up to four passes then
 * widen the bounds to step multiples, count the ticks, build tick cells and check whether their
 * measured labels fit the available width or height, coarsening the step between passes. The
 * bounds, fixed flags, step, data extremes and epsilon are mutable fields that most helpers both
 * read and rewrite, so helpers depend on being called in the order initialize and the loop use.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.FloatBits;
import com.belvovio.viewer.internal.layout7.internal.MathUtil;

final class AxisScaleCalculator extends ScaleCalculatorBase {
	/**
	 * True when the lower bound must not move; set from the axis data and later forced true by
	 * helpers that pin a bound.
	 */
	private boolean minFixed;

	private boolean maxFixed;

	/**
	 * True when the step comes from the chart line width instead of being derived; it also makes
	 * any tick set acceptable.
	 */
	private boolean fixedStep;
	private double min;

	private double max;

	private double step;
	/**
	 * Bounds as seeded in initialize, captured before any adjustment and used as the data extremes
	 * by later helpers.
	 */
	private double dataMax;

	private double dataMin;
	/**
	 * Tolerance for near-equality checks; updateEpsilon only ever lowers it.
	 */
	private double epsilon = 1.E-10;

	AxisScaleCalculator(ChartElement element) {
		super(element);
	}

	@Override
	protected final ComparableValue[] calculateTicks(ComparableValue[] values) throws Exception {
		this.initialize(values);
		ComparableValue[] ticks = null;
		// The pass with attempt 3 always builds a tick set, and the last set built is returned
		// even if its labels do not fit.
		for (int attempt = 0; attempt < 4; attempt++) {
			// The first pass expands bounds only under auto-scale; every later pass expands them.
			boolean expand = attempt != 0 || this.chart.isAutoScale();
			this.expandBounds(expand);
			// With auto-scale and a free max, a step larger than the data max lifts max to one
			// step so at least one full interval exists.
			if (!this.maxFixed && this.chart.isAutoScale() && DoubleComparer.isGreater(this.step, this.dataMax)) {
				this.max = this.step;
			}

			int count;
			// More than 11 ticks skips building on this pass unless scale reduction is required,
			// the step is fixed or this is the final pass.
			if ((count = this.computeTickCount()) <= 11 || this.isScaleReductionRequired() || this.fixedStep || attempt >= 3) {
				// Without expansion, a crowded axis may gain one step at either end; the count is
				// recomputed for the new bounds.
				if (count > 10 && !expand) {
					this.adjustBounds();
					count = this.computeTickCount();
				}

				// Ticks are rounded to the larger precision of step and min, e.g. step 0.25 and
				// min 0.5 give 2 places.
				int digits = Math.max(this.decimalPlaces(this.step), this.decimalPlaces(this.min));
				// The last tick value lets createTicks decide whether a fixed max needs an extra
				// cell.
				ticks = this.createTicks(count, this.tickValue(count - 1, digits), digits);
				if (this.isTickSetAcceptable(ticks, attempt)) {
					return ticks;
				}
			}

			// Coarsens the step for the next pass, e.g. 15 becomes 20, 25 becomes 50, 30 becomes
			// 100.
			this.step = niceStep(this.step);
		}

		return ticks;
	}

	/**
	 * Extends a free bound by one step when it sits more than about 0.4 steps beyond its data
	 * extreme, e.g. step 10, max 100, dataMax 95 gives 0.5 and max becomes 110; gaps flagged by
	 * isInvalid are left alone.
	 */
	private void adjustBounds() {
		double maxGap = Math.abs(this.max - this.dataMax);
		double minGap = Math.abs(this.min - this.dataMin);
		boolean extendMax = !DoubleComparer.isInvalid(maxGap) && DoubleComparer.isGreater(maxGap / this.step, 0.4000000059604645)
				&& !this.maxFixed;
		boolean extendMin = !DoubleComparer.isInvalid(minGap) && DoubleComparer.isGreater(minGap / this.step, 0.4000000059604645)
				&& !this.minFixed;
		this.max += extendMax ? this.step : 0.0;
		this.min -= extendMin ? this.step : 0.0;
	}

	/**
	 * A fixed step or a reversed axis accepts any tick set; otherwise the labels must fit the
	 * available space.
	 */
	private boolean isTickSetAcceptable(ComparableValue[] ticks, int attempt) throws Exception {
		return this.fixedStep ? true : (this.chart.isReversed() ? true : this.isScaleAcceptable(ticks, attempt));
	}

	private ComparableValue[] createTicks(int count, double lastValue, int digits) {
		ComparableValue[] ticks;
		// When a fixed max lies above the last computed tick, an extra cell holding max is placed
		// at index count, so the array has count plus one entries.
		if (this.maxFixed && lastValue < this.max) {
			ticks = new ComparableValue[count + 1];
			ticks[count] = new NumericCell(count, this.max, false);
		} else {
			ticks = new ComparableValue[count];
		}

		// With only max fixed, min is lowered so count ticks end at max, e.g. max 100, step 20,
		// count 6 gives min 0.
		if (this.chart.getAxisData().getMinBound().isAutomatic() && !this.chart.getAxisData().getMaxBound().isAutomatic()) {
			this.min = Math.min(this.max - (count - 1) * this.step, this.min);
		}

		for (int index = 0; index < count; ++index) {
			// A primary-axis, source-linked format whose display unit isInvalid flags uses scale
			// 1.0 instead of the format scale.
			boolean unitScale = !this.chart.isSecondaryGroup() && this.chart.getNumberFormat().isSourceLinked()
					&& DoubleComparer.isInvalid(this.chart.getDisplayUnit());
			double value = this.tickValue(index, digits);
			// Ticks that overshoot a fixed max are clamped to max.
			if (this.maxFixed && value > this.max) {
				ticks[index] = new NumericCell(index, this.max, false);
			} else {
				ticks[index] = new FormattedNumber(index, value, this.chart.getLabel(), unitScale ? 1.0 : this.chart.getNumberFormat().getScale());
			}
		}

		return ticks;
	}

	private int computeTickCount() {
		int position = this.chart.isWrapped() ? 1 : this.chart.getLabelPosition();
		// Raw count is whole steps across the range plus one, e.g. 0 to 100 with step 20 gives 6;
		// a wrapped chart uses label position 1.
		int rawCount = (int) MathUtil.clamp(Math.abs(this.max - this.min) / this.step, 0, Integer.MAX_VALUE) + 1;
		int count = this.adjustCount(rawCount, position);
		// When adjustCount changes the count, the step is redistributed over the range, so this
		// call also rewrites step.
		this.step = (count != rawCount ? (this.max - this.min) / count : this.step);
		return count;
	}

	private double tickValue(int index, int digits) {
		double value = this.min + this.step * index;
		// Rounding is skipped for 16 or more digits.
		return digits < 16 ? MathUtil.roundTo(value, digits) : value;
	}

	@Override
	protected final double getBaseValue() throws Exception {
		// Uses the primary base when it is within epsilon of zero, else the secondary base when it
		// is nearly below zero, else zero.
		return DoubleComparer.isNear(this.getPrimaryBase(), 0.0, this.epsilon) ? this.getPrimaryBase()
				: (DoubleComparer.isNearlyLess(this.getSecondaryBase(), 0.0, this.epsilon) ? this.getSecondaryBase() : (0.0));
	}

	private boolean isScaleAcceptable(ComparableValue[] ticks, int attempt) throws Exception {
		// The secondary group stacks labels against available height; the primary group lays them
		// out against available width.
		return this.chart.isSecondaryGroup() ? this.chart.getSettings().getAvailableHeight() >= this.Span(ticks) : this.chart.getSettings().getAvailableWidth() >= this
				.Span(ticks);
	}

	private double Span(ComparableValue[] ticks) throws Exception {
		// The measure packs two floats into a long: the high half is read as height and the low 32
		// bits as width.
		long size = this.measureLabels(ticks);
		float height = FloatBits.high(size);
		float width = Float.intBitsToFloat((int) size);
		int visibleCount = 0;

		for (int index = 0; index < ticks.length; ++index) {
			if (ticks[index].isVisible()) {
				visibleCount++;
			}
		}

		return this.calcSpan(height, visibleCount, width);
	}

	private long measureLabels(ComparableValue[] ticks) throws Exception {
		float lineSpacing = this.chart.getBoxMetrics().getLineSpacingPoints();
		// Both halves start at the line spacing so neither dimension falls below it; each
		// measurement then keeps the per-dimension maximum.
		long size = FloatBits.pack(lineSpacing, lineSpacing);
		if (this.hasTextLabels()) {
			size = maxMeasure(this.measureText(bemRules(ticks)), size);
		} else {
			for (int index = 0; index < ticks.length; ++index) {
				if (ticks[index].isVisible()) {
					size = maxMeasure(this.measureText(ticks[index].getStringValue()), size);
				}
			}
		}

		// Only the width is aligned to the grid before repacking with the height.
		return FloatBits.pack((float) LayoutUtils.alignToGrid(Float.intBitsToFloat((int) size)), FloatBits.high(size));
	}

	// Builds a sample label wide enough for the largest magnitude among the ticks.
	private static String bemRules(ComparableValue[] ticks) {
		// Only the first and last ticks are read.
		double largest = Math.max(Math.abs(ticks[0].getValue()), Math.abs(ticks[ticks.length - 1].getValue()));
		// Integer truncation of log10 sets the prefix length, e.g. 1e8 gives 8 minus 5, three
		// zeros, while anything below 1e6 gets no prefix.
		int zeroCount = DoubleComparer.isInvalid(largest) ? 0 : (int) Math.log10(largest) - 5;
		String sample;
		if (zeroCount > 0) {
			StringBuilder builder = new StringBuilder();

			for (int index = 0; index < zeroCount; ++index) {
				ArchiveUtil.appendTo(builder, "0");
			}

			sample = builder.toString() + "123456/7";
		} else {
			sample = "123456.7";
		}

		return sample;
	}

	/**
	 * Combines two packed measures by taking the maximum of each half separately.
	 */
	private static long maxMeasure(long first, long second) {
		return FloatBits.pack(Math.max(Float.intBitsToFloat((int) first), Float.intBitsToFloat((int) second)),
				Math.max(FloatBits.high(first), FloatBits.high(second)));
	}

	/**
	 * Lays the text out with the chart's default text style at the available width and returns the
	 * packed size of its bounds.
	 */
	private long measureText(String text) throws Exception {
		TextStyle textStyle = this.chart.getStyle().getFormats().getDefaults().getTextStyle();
		ViewState viewState = this.chart.getStyle().getFormats().getDefaults().getViewState();
		float availableWidth = this.chart.getSettings().getAvailableWidth();
		SpecFactory specFactory = this.chart.getStyle().getFormats().getSpecFactory();
		ParagraphInfo paragraph = LayoutUtils.parseDelimited(text);
		RenderContext2 context = new RenderContext2(this.chart.getChartData(), this.chart.getGridLines(), textStyle, viewState, specFactory, availableWidth);
		return ShapeLayout.buildLayoutSimple(paragraph, context, this.chart.getStyle(), true).getBounds().getMeasure();
	}

	private boolean hasTextLabels() throws Exception {
		// Only chart type 2 on the primary group without deep inheritance measures a single sample
		// label.
		return this.chart.getType() != 2 ? false : (this.chart.isSecondaryGroup() ? false : (!this.chart.isDeepInherited()));
	}

	private double calcSpan(float height, int count, float width) {
		double span;
		if (this.chart.isSecondaryGroup()) {
			// Centered means an even count without auto-scale on a range straddling zero; it drops
			// the extra row of height.
			boolean centered = !DoubleComparer.isOdd(count) && !this.chart.isAutoScale() && this.max > 0.0 && this.min < 0.0;
			boolean vertical = this.chart.isAutoScale() && this.chart.getLayout().isVertical();
			float padding = vertical ? 0.0F : 152400.0F;
			// E.g. height 100, five labels, not vertical and not centered gives roundUp(600) plus
			// 152400.
			span = ArchiveUtil.roundUp(height * (count + (!vertical && !centered ? 1 : 0))) + padding;
		} else {
			// Horizontal span is width times the gaps between labels, plus label padding under
			// horizontal auto-scale.
			span = width * (count - 1) + (this.chart.isAutoScale() && !this.chart.getLayout().isVertical() ? this.labelPadding() : 0.0F);
			Angle angle = (Angle) this.chart.getChartData().getProperties().getProperty(8);
			if (angle != null && !DoubleComparer.isInvalid(angle.getRoundedValue())) {
				// A valid angle in chart property 8 scales the span by its cosine.
				span *= Math.cos(angle.getRoundedValue());
			}
		}

		return span;
	}

	private float labelPadding() {
		// The padding base is 31 when available width exceeds 3.7E06, otherwise 18.
		return ArchiveUtil.scaleLabel(this.chart.getSettings().getAvailableWidth() > 3.7E06F ? 31.0F : 18.0F);
	}

	private void expandBounds(boolean expand) {
		if (!this.maxFixed) {
			// Magnitude stepping applies to max only when dataMax is at least zero; then an
			// expanding pass starts from dataMax and the grow flag is inverted.
			boolean useData = this.useMagnitudeStep() && DoubleComparer.isGreaterOrEqual(this.dataMax, 0.0);
			boolean grow = useData ? !expand : expand;
			this.max = this.findEdge(true, useData && expand ? this.dataMax : this.max, grow);
		}

		if (!this.minFixed) {
			// The min side uses magnitude stepping only for wholly negative data, mirroring the
			// max side.
			boolean useData = this.useMagnitudeStep() && this.dataMax < 0.0;
			boolean grow = useData ? !expand : expand;
			this.min = this.findEdge(false, useData && expand ? this.dataMin : this.min, grow);
		}
	}

	private void initialize(ComparableValue[] values) {
		this.minFixed = !this.chart.getAxisData().getMinBound().isAutomatic();
		this.maxFixed = !this.chart.getAxisData().getMaxBound().isAutomatic();
		this.fixedStep = !this.chart.isLineVisible();
		// The input values are read as ordered, first as min and last as max; an empty array
		// throws ArrayIndexOutOfBoundsException when a bound is automatic.
		this.min = this.minFixed ? this.chart.getAxisData().getMinBound().getBoundValue() : values[0].getValue();
		this.max = this.maxFixed ? this.chart.getAxisData().getMaxBound().getBoundValue() : values[values.length - 1].getValue();
		// The data extremes are captured here, before the range helpers below move min and max.
		this.dataMax = this.max;
		this.dataMin = this.min;
		this.extra();
		this.calculateRange();
		this.fixReversedBounds();
		this.extractLabel();
		this.handleZeroRange();
		// A locked chart with min strictly between 0 and 1 floors it to two decimals and pins it,
		// e.g. 0.4567 becomes 0.45.
		if (this.chart.isLocked() && this.min < 1.0 && this.min > 0.0) {
			this.min = roundTo2(this.min, 2.0);
			this.minFixed = true;
		}

		// The step is derived only after the bounds are settled, and alignBounds below needs it.
		this.calculateTickStep();
		this.alignBounds();
	}

	private void alignBounds() {
		// Applies only to data offset from zero on chart types other than 6 and 15.
		if (this.hasOffsetRange() && !this.canBeSquared()) {
			if (this.fixedStep) {
				// Half the range in whole steps, e.g. range 100 and step 10 give 5 steps below or
				// above the data.
				double stepCount = (int) (this.dataRange() / (2.0 * this.step));
				this.setBounds(0.0, stepCount);
			} else {
				if (this.chart.isSecondaryGroup()) {
					this.calculateBounds();
				} else if (this.chart.getPrimary().getType() != 2) {
					// Other primary types keep two steps between the data and the far bound.
					this.setBounds(0.0, 2.0);
				}
			}
		}
	}

	private void calculateTickStep() {
		if (this.fixedStep) {
			this.step = this.chart.getLineWidth();
		} else if (this.useMagnitudeStep()) {
			this.calculateLogStep();
		} else {
			this.step = this.autoStep();
		}

		// A step below 1 can tighten epsilon to the step's power of ten.
		this.updateEpsilon(this.step);
	}

	private void handleZeroRange() {
		// When isInvalid flags both bounds, max becomes 1 and both are pinned.
		if (DoubleComparer.isInvalid(this.max) && DoubleComparer.isInvalid(this.min)) {
			this.max = 1.0;
			this.maxFixed = true;
			this.minFixed = true;
		}
	}

	private void extractLabel() {
		// A single-value range pins one bound to zero: min when the value is at or below zero,
		// otherwise max.
		if (DoubleComparer.isNearlyEqual(this.min, this.max, this.epsilon)) {
			if (DoubleComparer.isNearlyLess(this.min, 0.0, this.epsilon)) {
				this.min = 0.0;
				this.minFixed = true;
			} else {
				this.max = 0.0;
				this.maxFixed = true;
			}
		}
	}

	private void fixReversedBounds() {
		// With a fixed step and exactly one bound fixed, the free bound is placed one line width
		// from the fixed one; max is set first so min can use it.
		if (this.min > this.max && this.fixedStep && this.minFixed != this.maxFixed) {
			this.max = this.maxFixed ? this.max : (this.min + this.chart.getLineWidth());
			this.min = this.minFixed ? this.min : (this.max - this.chart.getLineWidth());
			this.maxFixed = true;
			this.minFixed = true;
		}
	}

	/**
	 * A positive max places the range below dataMin, otherwise above dataMax; e.g. step 10,
	 * stepCount 2, dataMin 500, padding 0 gives max 500 and min 480.
	 */
	private void setBounds(double padding, double stepCount) {
		if (this.max > 0.0) {
			this.max = this.dataMin + padding;
			this.min = this.dataMin - this.step * stepCount;
		} else {
			this.max = this.dataMax + this.step * stepCount;
			this.min = this.dataMax - padding;
		}
	}

	private void calculateLogStep() {
		int exponent = (int) MathUtil.floor(Math.log10(this.dataRange()));

		// Tries three powers from exponent+1 downward; e.g. data range 50 gives power 2, ratio 100
		// divided by 31.746 is about 1.575, which exceeds only 1, so step is 10.
		for (int power = exponent + 1; power >= exponent - 1; power--) {
			double scale = Math.pow(10.0, power);
			double unit = scale * 0.31746031746031744;
			this.step = scale / 10.0;
			double ratio;
			if (!((ratio = this.dataRange() / unit) < 1.0)) {
				int[] multipliers = new int[]{4, 2, 1};
				for (int index = 0; index < 3; ++index) {
					int multiplier = multipliers[index];
					if (ratio > multiplier) {
						// A ratio above 4 multiplies by 5, otherwise by the multiplier itself;
						// with no match the step stays at a tenth of the last scale tried.
						this.step *= (double) (multiplier == 4 ? 5 : multiplier);
						return;
					}
				}
			}
		}

	}

	private void calculateBounds() {
		double logStep = Math.log10(this.step);
		double exponent = logStep < 0.0 ? -Math.ceil(-logStep) : Math.floor(logStep);
		double scale = Math.pow(10.0, exponent);
		double ratio = this.dataRange() / (scale * 10.0);
		double[] factors = new double[] { 0.6, 0.5581395348837209, 0.46511627906976744, 0.39999999999999997, 0.37209302325581395, 0.27906976744186046,
				0.31746031746031744 };
		// Leading digit of the step, e.g. step 20 gives scale 10 and leading 2.
		int leading = (int) (this.step / scale);
		double offset = this.offsetFraction(exponent) * 0.9302325581395349;
		double unit = scale * 10.0 * 1.0001;
		double padding = 0.0;
		// A leading digit of 5 uses 4 when forming the limit.
		double limit = factors[6] * (leading == 5 ? 4 : leading);

		for (int index = 0; index < 7; ++index) {
			double level = factors[index] * leading - offset;
			if (index == 0) {
				level = Math.min(level, 3.1746031746031744);
			}

			// The first qualifying level, or the last index, ends the search unless the ratio
			// matches that level within 1e-14, in which case its height becomes padding and the
			// search continues.
			if (index == 6 || !(level < limit)) {
				if (index == 6) {
					level = limit;
				}

				if (!DoubleComparer.isNear(ratio, level, 1.0E-14)) {
					this.setBounds(padding, tickFactor(index));
					return;
				}

				padding = level * unit;
			}
		}

	}

	private double offsetFraction(double exponent) {
		// For positive exponents there is no offset; otherwise it is how far dataMin sits above
		// the step multiple below it, relative to ten times the scale, e.g. exponent 0, step 2,
		// dataMin 7 gives (7-6)/10 = 0.1.
		if (exponent > 0.0) {
			return 0.0;
		} else {
			double scale = Math.pow(10.0, exponent);
			double multiplier = exponent < 0.0 ? Math.pow(10.0, -exponent + 1.0) : 1.0;
			double base = Math.floor(this.dataMin * multiplier / (this.step * multiplier)) * this.step;
			return (this.dataMin - base) / (scale * 10.0);
		}
	}

	private static double tickFactor(int index) {
		// Index 0 gives 3 steps, 1 to 3 give 2, and the rest give 1.
		return index == 0 ? 3.0 : (index > 0 && index <= 3 ? 2.0 : (1.0));
	}

	private void extra() {
		// On a linked chart, a bound already at +1 or -1 within epsilon is pinned.
		if (!this.chart.isLinked()) {
			return;
		}

		if (DoubleComparer.isNearlyEqual(this.max, 1.0, this.epsilon)) {
			this.maxFixed = true;
		}

		if (DoubleComparer.isNearlyEqual(this.min, -1.0, this.epsilon)) {
			this.minFixed = true;
		}
	}

	private void calculateRange() {
		// Unless the data is offset from zero, the range is stretched to include zero and the
		// moved bound is pinned.
		if (this.hasOffsetRange()) {
			return;
		}

		if (!this.minFixed && this.min > 0.0) {
			// With the line hidden and max fixed, min comes from roundedEnd instead of zero.
			this.min = !this.chart.isLineVisible() && !this.chart.getAxisData().getMaxBound().isAutomatic() ? this.roundedEnd(true) : 0.0;
			this.minFixed = true;
		}

		if (!this.maxFixed && this.max < 0.0) {
			this.max = !this.chart.isLineVisible() && !this.chart.getAxisData().getMinBound().isAutomatic() ? this.roundedEnd(false) : 0.0;
			this.maxFixed = true;
		}
	}

	private double roundedEnd(boolean forMin) {
		double bound = forMin ? this.chart.getAxisData().getMaxBound().getBoundValue() : this.chart.getAxisData().getMinBound().getBoundValue();
		// E.g. max bound 95 and line width 10 give offset 100, so the rounded min is -5.
		double offset = Math.abs(Math.ceil(bound / this.chart.getLineWidth())) * this.chart.getLineWidth();
		return bound + offset * (forMin ? -1.0 : 1.0);
	}

	private static double roundTo2(double value, double digits) {
		// Floors to two decimals: 0.4567 times 100 floors to 45, giving 0.45.
		double factor = Math.pow(10.0, 2.0);
		return MathUtil.floor(value * factor) / factor;
	}

	private int decimalPlaces(double value) {
		// Whole numbers from 1 up need no places.
		if (value >= 1.0 && DoubleComparer.isInvalid(value - (int) value)) {
			return 0;
		}

		if (DoubleComparer.isNearlyEqual(value, 0.0, this.epsilon)) {
			return 0;
		}

		int places = 0;
		double scaled = value;
		int exponent;
		if ((exponent = DoubleComparer.exponentOf(value)) < 0) {
			return -exponent;
		}

		// Counts multiplications by 10 until the value is integral, capped at 9, e.g. 12.25 needs
		// 2.
		for (; !DoubleComparer.isEqualTo(scaled, MathUtil.floor(scaled)) && places < 9; places++, scaled = value * Math.pow(10.0, places)) {
			;
		}

		return places;
	}

	private double findEdge(boolean isMax, double value, boolean grow) {
		double other = isMax ? this.min : this.max;
		boolean otherFixed = isMax ? this.minFixed : this.maxFixed;
		double data = isMax ? this.dataMax : this.dataMin;
		// A fixed, valid opposite bound makes the walk start at the data extreme and count steps
		// from that bound; otherwise it starts at value and counts from zero.
		double start = otherFixed && !DoubleComparer.isInvalid(other) ? data : value;
		// Returns zero when isInvalid flags the start.
		if (DoubleComparer.isInvalid(start)) {
			return 0.0;
		}

		double origin = otherFixed ? other : 0.0;
		double direction = isMax ? 1.0 : -1.0;
		int stepCount = (int) ((start - origin) / this.step);
		double edge = origin + this.step * stepCount;
		double target = this.edgeTarget(other, grow, data, direction, start);

		for (; direction * edge < direction * target
				|| DoubleComparer.isNear(direction * edge, direction * data, this.epsilon) && !this.chart.isAutoScale(); edge += direction * this.step) {
			;
		}

		return edge;
	}

	private double edgeTarget(double other, boolean grow, double data, double direction, double start) {
		if (DoubleComparer.isInvalid(other) && grow && !this.chart.isAutoScale()) {
			// Without auto-scale, an invalid opposite bound on a growing pass aims 5 percent
			// beyond the data.
			return data * 1.05;
		}

		boolean stacked = this.chart.isSecondaryGroup() && this.chart.getChart().isStacked();
		// Non-growing passes outside a stacked secondary group add the margin beyond the start.
		return start + direction * (!grow && !stacked ? this.marginFor(this.step) : 0.0);
	}

	private void updateEpsilon(double value) {
		int exponent;
		if ((exponent = DoubleComparer.exponentOf(value)) < 0) {
			this.epsilon = Math.min(this.epsilon, Math.pow(10.0, exponent));
		}

	}

	private double marginFor(double stepValue) {
		double low = this.minFixed ? this.min : this.dataMin;
		double high = this.maxFixed ? this.max : this.dataMax;
		// The margin grows with the number of whole steps in the range, e.g. step 10 over 100
		// gives 10 times 0.476 = 4.76.
		return stepValue * marginFactor(Math.abs((int) MathUtil.floor((high - low) / stepValue)));
	}

	private static double marginFactor(int stepCount) {
		return 0.0475 * stepCount + 0.001;
	}

	private static double niceStep(double value) {
		double pow = Math.pow(10.0, (int) Math.floor(Math.log10(value)));
		int leading = (int) (value / pow);
		double result;
		if (leading == 1) {
			result = pow * 2.0;
		} else if (leading == 2) {
			result = pow * 5.0;
		} else {
			result = pow * 10.0;
		}
		return result;
	}

	private double autoStep() {
		double range = Math.abs(this.max - this.min);
		boolean squared = this.canBeSquared() && this.min != 0.0 && this.max != 0.0;
		double magnitude = baseMagnitude(range, squared);
		// E.g. range 100 gives magnitude 10 and ratio 1.
		double ratio = range / (magnitude * 10.0);
		// Both bounds fixed set the lower threshold to 1; the middle and upper thresholds are 2
		// and 5 times it.
		double lower = this.maxFixed && this.minFixed ? 1.0
				: !squared && (!(this.max > 0.0) || !(this.min < 0.0)) ? 0.9523809523809523 : 0.9090909090909091;
		double middle = lower * 2.0;
		double upper = lower * 5.0;
		// The bands are skipped only when max is fixed or auto-scale is on without reversal, the
		// magnitude exceeds 0.001 and the ratio is exactly 1, 2 or 5, falling to range/10.
		if (!this.maxFixed && (!this.chart.isAutoScale() || this.chart.isReversed()) || !(magnitude > 0.001)
				|| !DoubleComparer.isEqualTo(ratio, 1.0) && !DoubleComparer.isEqualTo(ratio, 2.0) && !DoubleComparer.isEqualTo(ratio, 5.0)) {
			// Picks 2, 5 or 10 times the magnitude by band, e.g. ratio 1 with lower near 0.95
			// gives step 20 for range 100.
			if (DoubleComparer.isGreaterOrEqual(ratio, lower) && ratio < middle) {
				return magnitude * 2.0;
			}

			if (DoubleComparer.isGreaterOrEqual(ratio, middle) && ratio < upper) {
				return magnitude * 5.0;
			}

			if (DoubleComparer.isGreaterOrEqual(ratio, upper) && ratio < 10.0) {
				return magnitude * 10.0;
			}
		}

		return range / 10.0;
	}

	private static double baseMagnitude(double range, boolean squared) {
		int exponent = (int) Math.log10(range);
		double pow = Math.pow(10.0, exponent);
		double tenth = range / 10.0;
		if (range * pow < 1.0) {
			exponent--;
		}

		if (squared && tenth > pow * 0.9090909090909091 && tenth < pow) {
			exponent++;
		}

		// One power below the truncated log10 of the range, e.g. range 100 gives 10, adjusted down
		// or up by the two checks above.
		return Math.pow(10.0, exponent - 1);
	}

	private boolean canBeSquared() {
		// Only chart types 6 and 15 qualify, and a missing chart never does.
		return this.chart.getChart() != null && (this.chart.getChart().getChartType() == 6 || this.chart.getChart().getChartType() == 15);
	}

	private boolean hasOffsetRange() {
		// Checked only when both bounds are free or the chart type can be squared.
		if (!this.minFixed && !this.maxFixed || this.canBeSquared()) {
			if (DoubleComparer.isInvalid(this.dataRange())) {
				return false;
			}

			// Data all positive with max above 1.2 times min, e.g. 50 to 100, or all negative with
			// the mirrored check, counts as offset from zero.
			return this.dataMin > 0.0 && DoubleComparer.isGreater(this.dataMax, this.dataMin * 1.2)
					|| this.dataMax < 0.0 && DoubleComparer.isGreaterOrEqual(this.dataMax * 1.2, this.dataMin);
		}

		return false;
	}

	private double dataRange() {
		return Math.abs(this.dataMax - this.dataMin);
	}

	private boolean useMagnitudeStep() {
		return this.hasOffsetRange() && (this.chart.isSecondaryGroup() && !this.canBeSquared() && !this.fixedStep);
	}

	private boolean isScaleReductionRequired() {
		// For data spanning zero, reduction is required when the range is below 0.909 of the next
		// power of ten, e.g. 85 is below 90.9 but 95 is not.
		if (this.dataMin < 0.0 && this.dataMax > 0.0) {
			double range = this.dataMax - this.dataMin;
			double limit = 0.9090909090909091 * Math.pow(10.0, (int) Math.log10(range) + 1);
			return range < limit;
		}

		if (this.hasOffsetRange()) {
			return true;
		}

		// Otherwise reduction is required unless the line is visible and both bounds are
		// automatic.
		return !(this.chart.isLineVisible() && this.chart.getAxisData().getMaxBound().isAutomatic() && this.chart.getAxisData().getMinBound().isAutomatic());
	}
}
