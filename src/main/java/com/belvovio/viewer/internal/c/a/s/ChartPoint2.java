/*
 * Represents one chart data point, built from a CellStyleHolder and its owning ChartSeries. It
 * computes the point's value, start, end and label text. Each of these comes first from an
 * override field, then from the point's own data accesses, then from the series model. It resolves
 * fill, line, effects and colors by falling back from the point's own format to the series format
 * and then to the range style. Every drawing method passes those resolved settings, with fresh
 * copies of colors and bounds, to ShapeRenderer5 together with the series' chart layout. isEmpty
 * can set the error flag, so computeValue and isNegative can change that flag as a side effect.
 */
package com.belvovio.viewer.internal.c.a.s;

import com.belvovio.viewer.internal.c.a.s.b.ArgumentNullException2;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 * Holds no lookup caches apart from the two color fields: every compute or resolve call reads the
 * series model and the data again, so changes made to them show up on the next call.
 */
class ChartPoint2 {
	/**
	 * Owning series, used for its model, its chart layout and its point list; getIndex and the
	 * varied-color lookup search that list for this exact instance.
	 */
	private final ChartSeries shapeContext;
	/**
	 * Stays null when the constructor gets a null element; the resolve methods then return null
	 * and computeValue returns 0.0.
	 */
	private CellStyleHolder shapeData;
	/**
	 * Created only when the series model has a visible positive format; otherwise stays null.
	 */
	private AttributeBase primaryLabel;
	private AttributeBase secondaryLabel;
	private PointTextFrame textFrame;
	private ChartLabelLayout2 dataLabel;
	private boolean visible = true;
	/**
	 * NaN means "no override"; any non-NaN value passed to setOverrideValue is returned by
	 * computeValue ahead of all data lookups.
	 */
	private double overrideValue = Double.NaN;
	private double overrideEnd = Double.NaN;
	/**
	 * Read only at the very end of isEmpty, so it matters only when neither type-specific check
	 * has already returned.
	 */
	private boolean forcedEmpty = false;
	/**
	 * Set to true by isEmpty when a numeric-mode raw value reads exactly "#N/A"; nothing in this
	 * class resets it to false.
	 */
	private boolean error;
	/**
	 * While this equals EMPTY, resolvePrimaryColor computes the color instead of returning this
	 * field.
	 */
	private ArgbColor primaryColor = ArgbColor.EMPTY.duplicate();
	private ArgbColor secondaryColor = ArgbColor.EMPTY.duplicate();

	/**
	 * Acts only on a real change, and then pushes the same value onto the owning series when it
	 * differs, so hiding one point also hides the whole series.
	 */
	final void setVisible(boolean value) {
		if (this.visible != value) {
			this.visible = value;
			final ChartSeries series = getContext();
			if (series != null && series.isVisible() != value) {
				getContext().setVisible(value);
			}
		}
	}

	/**
	 * With a null element only the series is kept, and all labels, the text frame and the data
	 * label stay null; with a non-null element the series must be non-null because its model is
	 * read at once.
	 */
	ChartPoint2(CellStyleHolder element, ChartSeries series) {
		this.shapeContext = series;
		if (element == null) {
			return;
		}

		this.shapeData = element;
		if (series.getModel().getPositiveFormat() != null && series.getModel().getPositiveFormat().isVisible()) {
			this.primaryLabel = new AttributeBase(false, this);
		}

		if (series.getModel().getNegativeFormat() != null && series.getModel().getNegativeFormat().isVisible()) {
			this.secondaryLabel = new AttributeBase(true, this);
		}

		if (element.getDataRange() != null) {
			this.textFrame = new PointTextFrame(series.getChart(), element.getDataRange(), series);
		}

		// A data label is made when the text cell is visible, when its format field holds
		// non-empty text, or when the series type is numeric; any one of these is enough.
		final Cell2 textAccess = TypeUtil.cast(element.getTextAccess(), Cell2.class);
		if ((textAccess.isVisible())
				|| (textAccess.getFormatField() != null
						&& !StringUtil.isEmpty(textAccess.getFormat2().getText()))
				|| (ElementTypeUtils.isNumericType(series.getModel().getType()))) {
			this.dataLabel = new ChartLabelLayout2((Cell2) element.getTextAccess(),
					series.getChart());
		}
	}

	/**
	 * Checks run in this order: override, missing data, empty point, then the value access for the
	 * type. Example: after setOverrideValue(5.0) the result is 5.0 whatever the data holds, and
	 * setOverrideValue(Double.NaN) restores the data path.
	 */
	final double computeValue() {
		if (!DoubleHelper.isNaN(this.overrideValue)) {
			return this.overrideValue;
		}

		if (shapeData == null) {
			return 0.0;
		}
		// isEmpty may set the error flag here as a side effect.
		if (isEmpty()) {
			return 0.0;
		}
		// RangeTen types read the format access and secondary value; all other types use the
		// border access and primary value, with the same precedence: a level-2 access with a
		// non-NaN double, then the converted raw value in numeric mode, then ChartValue.
		if (ElementTypeUtils.isRangeTen(shapeContext.getModel().getType())) {
			if (shapeData.getFormatAccess().getLevel() == 2
					&& !DoubleHelper.isNaN(shapeData.getFormatAccess().getDoubleValue())) {
				return shapeData.getFormatAccess().getDoubleValue();
			}
			if (isNumericMode()) {
				return TypeUtil.convert(shapeData.getSecondaryValue().getRawValue(), double.class);
			}

			return ChartValue.getNumericValue(shapeData.getFormatAccess());
		}

		if (shapeData.getBorderAccess().getLevel() == 2
				&& !DoubleHelper.isNaN(shapeData.getBorderAccess().getDoubleValue())) {
			return shapeData.getBorderAccess().getDoubleValue();
		}

		if (isNumericMode()) {
			return TypeUtil.convert(shapeData.getPrimaryValue().getRawValue(), double.class);
		}
		return ChartValue.getNumericValue(shapeData.getBorderAccess());
	}

	final void setOverrideValue(double value) {
		this.overrideValue = value;
	}

	/**
	 * Unlike computeStart, this does not consult isEmpty, and a missing or non-Double raw value
	 * gives NaN rather than 0.0, so callers must handle a NaN end.
	 */
	final double computeEnd() {
		if (!DoubleHelper.isNaN(this.overrideEnd)) {
			return this.overrideEnd;
		}

		if (shapeData.getFillAccess().getLevel() == 2
				&& !DoubleHelper.isNaN(shapeData.getFillAccess().getDoubleValue())) {
			return shapeData.getFillAccess().getDoubleValue();
		}

		if (isNumericMode()) {
			if (shapeData.getEndValue().getRawValue() == null) {
				return Double.NaN;
			}
			return TypeUtil.isInstance(shapeData.getEndValue().getRawValue(),
					Double.class)
							? TypeUtil.convert(shapeData.getEndValue().getRawValue(),
									double.class)
							: Double.NaN;
		}

		return shapeData.getFillAccess().getValueOrNaN();
	}

	final void setOverrideEnd(double value) {
		this.overrideEnd = value;
	}

	/**
	 * An empty point or a null numeric raw value both give 0.0, so a missing start acts as a zero
	 * baseline.
	 */
	final double computeStart() {
		if (isEmpty()) {
			return 0.0;
		}

		if (shapeData.getStartAccess().getLevel() == 2
				&& !DoubleHelper.isNaN(shapeData.getStartAccess().getDoubleValue())) {
			return shapeData.getStartAccess().getDoubleValue();
		}

		if (isNumericMode()) {
			if (shapeData.getStartValue().getRawValue() == null) {
				return 0.0;
			}
			return TypeUtil.convert(shapeData.getStartValue().getRawValue(), double.class);
		}
		return ChartValue.getNumericValue(shapeData.getStartAccess());
	}

	/**
	 * In numeric mode the non-empty text of the matching value is used; otherwise the series'
	 * value formula (RangeTen) or label text is returned.
	 */
	final String computeText() {
		if (ElementTypeUtils.isRangeTen(shapeContext.getModel().getType())) {
			return (isNumericMode() && !StringUtil.isEmpty(shapeData.getSecondaryValue().getText()))
					? shapeData.getSecondaryValue().getText()
					: shapeContext.getModel().getValueFormula();
		}

		return (isNumericMode() && !StringUtil.isEmpty(shapeData.getPrimaryValue().getText()))
				? shapeData.getPrimaryValue().getText()
				: shapeContext.getModel().getLabelText();
	}

	/**
	 * Numeric mode returns the raw text of a level-0 access, checking the RangeTen format access
	 * before the border access; non-numeric mode returns the display format of a source cell that
	 * does not use the general format. Every other case falls through to computeText.
	 */
	final String computeLabelText() {
		if (isNumericMode()) {
			if (getData().getFormatAccess().getLevel() == 0
					&& ElementTypeUtils.isRangeTen(shapeContext.getModel().getType())
					&& !StringUtil.isEmpty(getData().getSecondaryValue().getText())) {
				return getData().getSecondaryValue().getText();
			}
			if (getData().getBorderAccess().getLevel() == 0
					&& !StringUtil.isEmpty(getData().getPrimaryValue().getText())) {
				return getData().getPrimaryValue().getText();
			}
		} else {
			// Stays null when neither access is level 0, or when the source is not a Cell, so the
			// method falls back to computeText.
			Cell cell = null;
			if (getData().getFormatAccess().getLevel() == 0
					&& ElementTypeUtils.isRangeTen(shapeContext.getModel().getType())) {
				cell = TypeUtil.cast(getData().getFormatAccess().getDataSource(),
						Cell.class);
			} else if (getData().getBorderAccess().getLevel() == 0) {
				cell = TypeUtil.cast(getData().getBorderAccess().getDataSource(),
						Cell.class);
			}

			if (cell != null && !cell.isGeneralFormat()) {
				return cell.getDisplayFormat(true);
			}
		}
		return computeText();
	}

	final String getPrefix() {
		return shapeContext.getModel().getFormulaPrefix();
	}

	final String getSuffix() {
		return shapeContext.getModel().getSheetName();
	}

	/**
	 * The two type blocks are checked one after the other, so a supported type that passes the
	 * first block is still tested by the RangeTen block. A level-2 access with a non-NaN double
	 * returns false at once and skips forcedEmpty.
	 */
	final boolean isEmpty() {
		if (ElementTypeUtils.isSupported(shapeContext.getModel().getType())) {
			if (shapeData.getBorderAccess().getLevel() == 2
					&& !DoubleHelper.isNaN(shapeData.getBorderAccess().getDoubleValue())) {
				return false;
			}

			if (isNumericMode()) {
				if (shapeData.getPrimaryValue().getRawValue() == null) {
					return true;
				} else if ("#N/A".equals(shapeData.getPrimaryValue().getRawValue().toString()))
				{
					setError(true);
					return true;
				} else if (DoubleHelper.isNaN(
						TypeUtil.convert(shapeData.getPrimaryValue().getRawValue(),
								double.class))) {
					return true;
				}
			} else {
				if (shapeData.getBorderAccess().getLevel() == 0
						&& shapeData.getBorderAccess().getDataSource() == null) {
					return true;
				} else if (ChartValue.isEmptyPoint((PointValue) shapeData.getBorderAccess())) {
					return true;
				}
			}
		}
		if (ElementTypeUtils.isRangeTen(shapeContext.getModel().getType())) {
			if (shapeData.getFormatAccess().getLevel() == 2
					&& !DoubleHelper.isNaN(shapeData.getFormatAccess().getDoubleValue())) {
				return false;
			}

			if (isNumericMode()) {
				if (shapeData.getSecondaryValue().getRawValue() == null) {
					return true;
				} else if ("#N/A".equals(shapeData.getSecondaryValue().getRawValue().toString()))
				{
					setError(true);
					return true;
				} else if (DoubleHelper.isNaN(
						TypeUtil.convert(shapeData.getSecondaryValue().getRawValue(),
								double.class))) {
					return true;
				}
			} else {
				// In non-numeric mode a missing fill data source also makes the point empty, even
				// when the format access has data.
				if ((shapeData.getFormatAccess().getLevel() == 0
						&& shapeData.getFormatAccess().getDataSource() == null)
						|| shapeData.getFillAccess().getDataSource() == null) {
					return true;
				} else if (ChartValue.isEmptyPoint((PointValue) shapeData.getFormatAccess())
						|| ChartValue.isEmptyValue(shapeData.getFillAccess())) {
					return true;
				}
			}
		}
		return this.forcedEmpty;
	}

	final void setForcedEmpty(boolean value) {
		this.forcedEmpty = value;
	}

	public final boolean getError() {
		return error;
	}

	public final void setError(boolean value) {
		error = value;
	}

	public final CellStyleHolder getData() {
		return shapeData;
	}

	public final AttributeBase getPrimaryLabel() {
		return primaryLabel;
	}

	public final AttributeBase getSecondaryLabel() {
		return secondaryLabel;
	}

	public final ChartSeries getContext() {
		return shapeContext;
	}

	public final PointTextFrame getTextFrame() {
		return textFrame;
	}

	public final ChartLabelLayout2 getDataLabel() {
		return dataLabel;
	}

	/**
	 * Linear search of the series' point list; gives -1 when this instance is not in it.
	 */
	final int getIndex() {
		return shapeContext.getPoints().indexOf(this);
	}

	/**
	 * A level of -1 on the point means the series model's level is used instead.
	 */
	final int getOrder() {
		return shapeData.getLevel() == -1 ? shapeContext.getModel().getLevel()
				: shapeData.getLevel();
	}

	/**
	 * Goes through computeValue, so overrides count and an empty point (0.0) is never negative.
	 */
	final boolean isNegative() {
		if (computeValue() < 0) {
			return true;
		}
		return false;
	}

	/**
	 * Uses the error-bars holder's color only when the series fill opacity is 1 and that holder's
	 * color type is not -1; otherwise it returns the shared default instance.
	 */
	private ArgbColor resolveBorderColor() {
		if (shapeContext.getModel().getColumnFormat().getFill().getOpacity() == 1
				&& shapeContext.getModel().getErrorBarsHolder().getColorType() != -1) {
			return ((ColorFormat) shapeContext.getModel().getErrorBarsHolder()).getColorValue();
		}
		return defaultColor;
	}

	/**
	 * One shared instance: callers only compare it through toArgb or copy it into their own color
	 * with copyTo.
	 */
	private static final ArgbColor defaultColor = ArgbColor.namedColor164()
			.duplicate();

	/**
	 * Worked out again on each call from the chart's series source; any winding rule other than 2
	 * counts as numeric mode.
	 */
	private boolean isNumericMode() {
		return ((SheetRange) shapeContext.getChart().getChartElement().getSeriesSource()).getOwner()
				.getWindingRule() != 2;
	}

	public final void drawLine(FloatPoint start, FloatPoint end) {
		LineFormat4 lineFormat = resolveLine();
		ShapeRenderer5.renderEffect(start.copy(), end.copy(),
				ArgbColor.EMPTY.duplicate(), lineFormat, shapeContext.getChart());
	}

	public final void drawRectangle(RectangleF2 bounds) {
		// Duplicated because resolveSecondaryColor can return the secondaryColor field itself, and
		// the copyTo below would otherwise overwrite that field.
		ArgbColor brushColor = this.resolveSecondaryColor().duplicate();
		LineFormat4 pen = this.resolveLine();
		// For a negative point needing the style update whose border color matches the default,
		// the brush is replaced and the outline pen is dropped.
		if (this.needsStyleUpdate()) {
			if (resolveBorderColor().toArgb() == defaultColor.toArgb()) {
				ArgbColor.namedColor35().copyTo(brushColor);
				pen = null;
			}
		}

		// Two passes, body then shadow, each getting its own copies of the brush and bounds.
		ShapeRenderer5.renderFromUnitScaled(brushColor.duplicate(),
				this.primaryColor.duplicate(), shapeContext.getChart(), bounds.copy(), pen,
				this.resolveLineFormat(), this.resolveFormat(), 1.0f);

		ShapeRenderer5.renderShadowSimple(brushColor.duplicate(),
				shapeContext.getChart(), bounds.copy(), pen, null);
	}

	public final void drawPath(GraphicsPath path) {
		LineFormat4 pen = this.resolveLine();
		// Series type 75 uses the fixed named color in place of the secondary color; hitTest makes
		// the same choice.
		ArgbColor brushColor = ((shapeContext.getModel().getType() == 75) ? ArgbColor.namedColor164() : this.resolveSecondaryColor()).duplicate();

		ShapeRenderer5.renderIfVisible(brushColor.duplicate(),
				this.primaryColor.duplicate(), shapeContext.getChart(), path, pen,
				this.resolveLineFormat(), this.resolveFormat(), 1.0f);

		ShapeRenderer5.renderFillOverlay(brushColor.duplicate(),
				shapeContext.getChart(), path, pen, this.resolveFormat());
	}

	public final void fillRectangle(RectangleF2 bounds) {
		ArgbColor brushColor = this.resolvePrimaryColor().duplicate();

		FillFormat3 pen = this.resolveLineFormat();
		if (this.needsStyleUpdate()) {
			// On the style-update path the border color replaces the fill color and the fill
			// format is dropped; drawRectangleBorder follows the same rule.
			this.resolveBorderColor().copyTo(brushColor);
			pen = null;
		}

		ShapeRenderer5.renderBackShadow(brushColor.duplicate(),
				shapeContext.getChart(), bounds.copy(), pen, this.resolveFormat());
	}

	/**
	 * The temporary path is disposed in finally, so it is freed even when the path-based hit test
	 * throws.
	 */
	public final boolean hitTest(RectangleF2 bounds) {
		GraphicsPath path = new GraphicsPath();
		try {
			path.addRectangle(bounds.copy());
			return this.hitTest(path);
		} finally {
			if (path != null)
				path.dispose();
		}
	}

	/**
	 * Returns false when there is no path or no resolved effect; the effect is null whenever the
	 * point has no data.
	 */
	public final boolean hitTest(GraphicsPath path) {
		EffectFormat2 effectFormat2 = this.resolveEffect();
		if (path == null || effectFormat2 == null) {
			return false;
		}

		ChartLayout3 chart = this.getContext().getChart();
		FillFormat3 pen1 = this.resolveLineFormat();
		LineFormat4 pen2 = this.resolveLine();
		ArgbColor brushColor = this.resolvePrimaryColor().duplicate();
		ArgbColor brushColor2 = ((shapeContext.getModel().getType() == 75) ? ArgbColor.namedColor164() : this.resolveSecondaryColor()).duplicate();
		return ShapeRenderer5.tryRenderOn(path, path.getBounds42().copy(),
				chart, effectFormat2, pen1, pen2, brushColor.duplicate(),
				brushColor2.duplicate());

	}

	/**
	 * Same as drawPathScaled with a scale factor of 1.0.
	 */
	public final void fillPath(GraphicsPath path) {
		drawPathScaled(path, 1.0f);
	}

	public final void drawPathScaled(GraphicsPath path, float scaleFactor) {
		FillFormat3 pen1 = this.resolveLineFormat();
		Effects effectSettings = this.resolveFormat();

		ShapeRenderer5.renderBackgroundEffect(this.resolvePrimaryColor().duplicate(),
				this.getContext().getChart(), path, pen1, scaleFactor, effectSettings);
	}

	/**
	 * The brush is built over a rectangle covering the plot bounds, and that rectangle path is
	 * disposed only after the 3D renderer has used the brush.
	 */
	public final void renderTo(Binding binding) {
		ChartLayout3 context = shapeContext.getChart();
		RectangleF2 rectF = context.getPlotBounds().copy();

		GraphicsPath path = new GraphicsPath();
		try {
			path.addRectangle(rectF.copy());
			FillFormat3 pen1 = this.resolveLineFormat();
			DrawState brush = ShapeRenderer5.createBrush(this.resolvePrimaryColor().duplicate(),
					pen1, shapeContext.getChart(), 1.0f, path);
			context.getRenderer3D().renderBinding(binding, rectF.copy(), brush);
		} finally {
			if (path != null)
				path.dispose();

		}

	}

	/**
	 * Renders within the plot bounds, with the brush built from the primary color and the resolved
	 * fill format.
	 */
	public final void drawPathAt(GraphicsPath path, float scaleX, float scaleY, Point2F scaleOffset) {
		FillFormat3 pen = this.resolveLineFormat();
		DrawState brush = ShapeRenderer5.createBrush(this.resolvePrimaryColor().duplicate(),
				pen, shapeContext.getChart(), 1.0f, path);

		ChartLayout3 layout = shapeContext.getChart();
		layout.getRenderer3D().renderPath(layout.getPlotBounds().copy().copy(), brush, null, path, scaleX,
				scaleY, scaleOffset);

	}

	/**
	 * A NaN line width means no outline, so only the fill is drawn; any other width, or a null
	 * line, draws fill and border together.
	 */
	public final void drawShape(GraphicsPath path) {
		FillFormat3 pen1 = this.resolveLineFormat();
		LineFormat4 pen2 = this.resolveLine();
		Effects effState = this.resolveFormat();

		if (pen2 != null && DoubleHelper.isNaN(pen2.getWidth())) {
			ShapeRenderer5.renderBackgroundEffect(this.resolvePrimaryColor().duplicate(),
					shapeContext.getChart(), path, pen1, 1.0f, effState);
		} else {
			ShapeRenderer5.renderOnCanvasScaled(this.resolveSecondaryColor().duplicate(),
					this.resolvePrimaryColor().duplicate(), shapeContext.getChart(), path, pen2,
					pen1, effState, 1.0f);
		}
	}

	/**
	 * Does nothing when the effects are null or empty; with effects present, a null resolved line
	 * throws ArgumentNullException2 before anything is drawn.
	 */
	public final void drawEffects(GraphicsPath path) {
		Effects effectSettings = this.resolveFormat();
		if (effectSettings != null && !effectSettings.isEmpty()) {
			FillFormat3 pen1 = this.resolveLineFormat();
			LineFormat4 pen2 = this.resolveLine();

			if (pen2 == null) {
				throw new ArgumentNullException2("LineFormat couldn't be empty.");
			}
			if (DoubleHelper.isNaN(pen2.getWidth())) {
				ShapeRenderer5.renderConditionalEffect(
						this.resolvePrimaryColor().duplicate(), shapeContext.getChart(),
						path, pen1, effectSettings);
			} else {
				ShapeRenderer5.renderBorderOnCanvas(this.resolveSecondaryColor().duplicate(),
						this.resolvePrimaryColor().duplicate(), shapeContext.getChart(), path, pen2,
						pen1, effectSettings, 1.0f);
			}
		}
	}

	public final void fillPaths(GraphicsPath path1, GraphicsPath path2, float scaleFactor) {
		FillFormat3 pen1 = this.resolveLineFormat();
		ShapeRenderer5.renderCompositeLayer(this.resolvePrimaryColor().duplicate(),
				shapeContext.getChart(), path1, path2, pen1, scaleFactor);
	}

	/**
	 * When the style update applies, the border is drawn in the border color without the fill
	 * format.
	 */
	public final void drawRectangleBorder(RectangleF2 bounds) {
		ArgbColor brushColor = this.resolvePrimaryColor().duplicate();
		FillFormat3 pen = this.resolveLineFormat();

		if (this.needsStyleUpdate()) {
			this.resolveBorderColor().copyTo(brushColor);
			pen = null;
		}

		ShapeRenderer5.renderBorderSimple(brushColor.duplicate(), shapeContext.getChart(),
				bounds.copy(), pen, this.resolveFormat());

	}

	public final void fillPathWithEffects(GraphicsPath path1) {
		FillFormat3 pen1 = this.resolveLineFormat();
		Effects effState = this.resolveFormat();
		ArgbColor brushColor = this.resolvePrimaryColor().duplicate();

		ShapeRenderer5.renderConditionalEffect(brushColor.duplicate(),
				shapeContext.getChart(), path1, pen1, effState);
	}

	/**
	 * An opacity of -1 on the point's fill means it has no fill of its own. If the series fill is
	 * also -1 and a range style exists, the style fill is used; otherwise the series fill is used.
	 */
	private FillFormat3 resolveLineFormat() {
		if (shapeData == null) {
			return null;
		}

		if (shapeData.getColumnFormat().getFill().getOpacity() == -1)
		{
			final ElementStyle2 style = shapeData.getRangeFormat();
			if (shapeContext.getModel().getColumnFormat().getFill().getOpacity() == -1
					&& style != null) {
				return (FillFormat3) style.getFill();
			}

			return (FillFormat3) shapeContext.getModel().getColumnFormat().getFill();

		}
		return (FillFormat3) shapeData.getColumnFormat().getFill();
	}

	/**
	 * Same fallback as resolveLineFormat, but it tests the line's fill opacity and returns line
	 * formats.
	 */
	final LineFormat4 resolveLine() {
		if (shapeData == null) {
			return null;
		}

		if (shapeData.getColumnFormat().getLine().getFillFormat().getOpacity() == -1)
		{
			final ElementStyle2 style = shapeData.getRangeFormat();
			if (shapeContext.getModel().getColumnFormat().getLine().getFillFormat().getOpacity() == -1)
			{
				return style != null ? (LineFormat4) style.getLine()
						: (LineFormat4) shapeContext.getModel().getColumnFormat().getLine();
			}

			return (LineFormat4) shapeContext.getModel().getColumnFormat().getLine();

		}

		return (LineFormat4) shapeData.getColumnFormat().getLine();
	}

	/**
	 * The order differs from the fill and line lookups: a series effect format whose blend mode is
	 * not -1 wins over the range style.
	 */
	final EffectFormat2 resolveEffect() {
		if (shapeData == null) {
			return null;
		}

		if (shapeData.getColumnFormat().getEffectFormat().getKind().getBlendMode() == -1)
		{
			final ChartSeries4 series = shapeContext.getModel();
			if (series.getColumnFormat().getEffectFormat().getKind().getBlendMode() != -1)
			{
				return series.getColumnFormat().getEffectFormat();
			}

			final ElementStyle2 style = shapeData.getRangeFormat();
			return (style != null)
					? style.getEffectFormat()
							: series.getColumnFormat().getEffectFormat();

		}

		return shapeData.getColumnFormat().getEffectFormat();
	}

	/**
	 * Order: point effects, then series effects, then a new EffectFormatImpl holding the series
	 * theme collection (built fresh on each call), then the range style's effects, and finally the
	 * series' empty effects.
	 */
	final Effects resolveFormat() {
		if (shapeData == null) {
			return null;
		}
		if (shapeData.getColumnFormat().getEffects().isEmpty()) {
			final ChartSeries4 series = shapeContext.getModel();
			if (!series.getColumnFormat().getEffects().isEmpty()) {
				return series.getColumnFormat().getEffects();
			}

			final EffectsCollection theme = series.getColumnFormat().getEffects()
					.getEffectsCollection();
			if (!theme.isEmpty()) {
				final EffectFormatImpl format = new EffectFormatImpl(series);
				format.addEffect(theme);
				return format;
			}

			final ElementStyle2 style = shapeData.getRangeFormat();
			return (style != null) ? style.getEffects() : series.getColumnFormat().getEffects();
		}

		return shapeData.getColumnFormat().getEffects();
	}

	/**
	 * Applies only to GroupOne or RangeTwo types with a negative value and visible data, when the
	 * point's fill opacity is not 0, 2, 3 or 4. Example: chart style 15 gives 16 and passes the
	 * last test, while style 16 gives 17 and fails it.
	 */
	private boolean needsStyleUpdate() {
		int chartType = shapeContext.getModel().getType();
		if ((!ElementTypeUtils.isGroupOne(chartType)
				&& !ElementTypeUtils.isRangeTwo(chartType))
				|| !this.isNegative() || !getData().isVisible()) {
			return false;
		}

		byte opacity = getData().getColumnFormat().getFill().getOpacity();
		return opacity != 2
				&& opacity != 3
				&& opacity != 4
				&& opacity != 0
				&& getContext().getChart().getChartElement().getStyle() + 1 <= 16;
	}

	/**
	 * With vary-colors on, and a point or category color type or a single series in the chart,
	 * each point takes a position from an array sized to the point count. Example: with 4 points,
	 * the third point gets element 2.
	 */
	final ArgbColor resolvePrimaryColor() {
		if (ArgbColor.notEquals(this.primaryColor, ArgbColor.EMPTY)) {
			return this.primaryColor;
		}

		final ChartColorStyle colorStyle = (ChartColorStyle) shapeContext.getModel().getChartStyle();
		int styleNumber = colorStyle.getStyle() + 1;
		if (shapeContext.getModel().isVaryColors()
				&& (ElementTypeUtils.isPointColorType(shapeContext.getModel().getType())
						|| ElementTypeUtils.isCategoryColorType(shapeContext.getModel().getType())
						|| shapeContext.getChart().getSeriesList().size() == 1)) {
			// each point takes its own color from the style's color sequence
			int index = shapeContext.getPoints().indexOf(this);
			return ColorHelper.getVariedColors(colorStyle, styleNumber, shapeContext.getPoints().size())[index];
		}
		return shapeContext.getModel().getAutomaticColor();
	}

	/**
	 * Uniform-color types reuse the primary color. Otherwise the style number (style + 1) picks
	 * the rule, with alpha forced to 255. Any style number not matched below returns the shared
	 * EMPTY constant.
	 */
	final ArgbColor resolveSecondaryColor() {
		if (ArgbColor.notEquals(this.secondaryColor, ArgbColor.EMPTY)) {
			return this.secondaryColor;
		}

		final ChartColorStyle colorStyle = (ChartColorStyle) shapeContext.getModel().getChartStyle();
		int styleNumber = colorStyle.getStyle() + 1;
		if (ElementTypeUtils.isUniformColorType(shapeContext.getModel().getType())) {
			return resolvePrimaryColor();
		}
		// the secondary color depends on the chart style number
		if (styleNumber >= 9 && styleNumber <= 16) {
			return ArgbColor.fromArgb(255,
					ShapeRenderer5.getOutlineColor(colorStyle.getThemeColor((byte) 1).duplicate().duplicate()).duplicate());
		}
		if (styleNumber == 33) {
			return ArgbColor.fromArgb(255,
					ColorHelper.applyTint(colorStyle.getThemeColor((byte) 1).duplicate().duplicate(), 0.925).duplicate().duplicate());
		}
		if (styleNumber == 34) {
			return ArgbColor.fromArgb(255,
					ColorHelper.applyShade(resolvePrimaryColor().duplicate(), 0.5).duplicate().duplicate());
		}
		// Checked before the 35 to 40 range, so style 39 uses the first palette color and not a
		// shaded theme color.
		if (styleNumber == 39) {
			return ArgbColor.fromArgb(255, colorStyle.getColors()[0].duplicate());
		}
		if (styleNumber >= 35 && styleNumber <= 40) {
			// The theme color index is the style number minus 30. Example: style number 37 uses
			// theme color 7, shaded by 0.5.
			ArgbColor color = colorStyle.getThemeColor((byte) (styleNumber - 30)).duplicate();
			ColorHelper.applyShade(color.duplicate(), 0.5).copyTo(color);
			return ArgbColor.fromArgb(255, color.duplicate());
		}
		return ArgbColor.EMPTY;
	}

}
