/*
 * Holds an axis display-unit setting tied to a chart element: a unit code, an optional custom
 * multiplier, an optional label shape and items. setUnit checks codes 1 and 11 against the chart's
 * version. getScaleValue and getUnitLabel turn the code into a multiplier and label text, and
 * getParagraphInfo falls back to that label when the shape has no text body. getDepth and
 * hasDepthMismatch read the chart's group, placement and alignment, so setChart must come first.
 * copy deep-copies the shape and items but shares the chart.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.crypto.internal.Shading3;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;

public class AntiDiagonalPaintContext implements StyleContext2, ItemSource, Cloneable {
	private int unit = 0;
	private double customValue = 1.0D;
	private TableShape shape;
	private ChartElement chart;
	private Shading3<ContentNode> items;

	public int getUnit() {
		return this.unit;
	}

	public void setUnit(int value) {
		// The version checks run only when both a chart and its inner chart are set; without them
		// any value is stored.
		if (this.chart != null && this.chart.getChart() != null) {
			int version = this.chart.getChart().getVersion();
			if (value == 1 && version == 16) {
				throw new IllegalArgumentException("The AxisBuiltInUnit.Custom value is not allowed in MS Office 2016 new charts.");
			}

			if (value == 11 && version != 16) {
				throw new IllegalArgumentException(StringUtil.format("The AxisBuiltInUnit.Percentage value is not supported by the {0} chart type.", version));
			}
		}

		this.unit = value;
	}

	public double getCustomValue() {
		return this.customValue;
	}

	public void setCustomValue(double value) {
		// The unit is set directly here, so the chart-version checks in setUnit do not run for
		// this path.
		this.unit = 1;
		this.customValue = value;
	}

	final ShapeText getTableShape() {
		return this.shape;
	}

	final boolean hasSettings() {
		// && binds tighter than ||, so the items count only when they are non-null and non-empty.
		return this.unit != 0 || this.shape != null || this.items != null && this.items.getCount() > 0;
	}

	@Override
	@Deprecated
	public Shading3<ContentNode> getItems() {
		return this.items;
	}

	@Override
	@Deprecated
	public void setItems(Shading3<ContentNode> value) {
		this.items = value;
	}

	final void setChart(ChartElement value) {
		this.chart = value;
	}

	final void setTableShape(TableShape shape) {
		this.shape = shape;
	}

	@Override
	@Deprecated
	public ParagraphInfo getParagraphInfo(TableContext context) {
		ParagraphInfo info = null;
		if (this.shape != null) {
			// Without a shape the result is null; with one, the shape's own text body wins over
			// the label built from the unit.
			info = this.shape.getTextBody() == null ? LayoutUtils.parseDelimited(this.getUnitLabel()) : this.shape.getTextBody();
		}

		return info;
	}

	@Override
	@Deprecated
	public ShapeText getShape() {
		return this.shape;
	}

	@Override
	@Deprecated
	public void setShape(ShapeText value) {
	}

	@Override
	@Deprecated
	public int getDepth() {
		// Example: group 2 with placement 1 and alignment 1 gives 6, and any other combination in
		// group 2 gives 7. A group outside 0–3 keeps 4.
		byte depth = 4;
		boolean aligned = this.chart.getAlignment() == 1;
		boolean placedAndAligned = this.chart.getPlacement() == 1 && aligned;
		boolean neitherSet = this.chart.getPlacement() == 0 && aligned == false;
		switch (this.chart.getEffectiveGroup()) {
		case 0:
			depth = (byte)(neitherSet ? 4 : 5);
			break;
		case 1:
			depth = (byte)(neitherSet ? 7 : 6);
			break;
		case 2:
			depth = (byte)(placedAndAligned ? 6 : 7);
			break;
		case 3:
			depth = (byte)(placedAndAligned ? 5 : 4);
		}

		return depth;
	}

	final boolean hasDepthMismatch() {
		// Each group has a fixed expected depth; for example, group 0 with placement 0 and
		// alignment not 1 gives getDepth 4 against 5, so the result is true.
		byte expected = 4;
		switch (this.chart.getEffectiveGroup()) {
		case 0:
			expected = 5;
			break;
		case 1:
			expected = 6;
			break;
		case 2:
			expected = 7;
			break;
		case 3:
			expected = 4;
		}

		return this.getDepth() != expected;
	}

	@Override
	public DocumentModel getStyleData() {
		return this.chart.getStyleData();
	}

	@Override
	@Deprecated
	public boolean isDeleted() {
		return false;
	}

	@Override
	@Deprecated
	public boolean isVisible() {
		return this.shape != null;
	}

	final AntiDiagonalPaintContext copy() {
		// Object.clone copies fields shallowly, and the class implements Cloneable, so the call
		// succeeds.
		AntiDiagonalPaintContext copy = (AntiDiagonalPaintContext)this.memberwiseClone();
		if (this.shape != null) {
			copy.shape = (TableShape)this.shape.deepCopy();
			// The shape is reattached so that the copied shape refers to the copy, not to this
			// instance.
			copy.shape.attach(copy);
		}

		if (this.items != null) {
			copy.items = PropertyHolder.copyMap(this.items);
		}

		return copy;
	}

	private String getUnitLabel() {
		String result = "";
		// Only codes 2, 4, 6, 9 and 10 have words. Every other code, including 0 and 1, gets "x "
		// plus the formatted scale; for example, unit 3 gives "x " followed by 1e8.
		switch (this.unit) {
		case 2:
			result = "Billions";
			break;
		case 4:
			result = "Hundreds";
			break;
		case 6:
			result = "Millions";
			break;
		case 9:
			result = "Thousands";
			break;
		case 10:
			result = "Trillions";
			break;
		default:
			result = StringUtil.format("x {0}", this.formatScale());
		}

		return result;
	}

	private String formatScale() {
		String result = null;
		double scale;
		// Scales below 1e-9 or above 9.9999999999e10 use scientific form. A custom value of 1e12
		// takes that branch, while unit 3 (1e8) does not.
		if (!((scale = this.getScaleValue()) < 1.0E-9D) && !(scale > 9.9999999999E10D)) {
			result = IntFormatter.formatDouble(scale);
		} else {
			result = IntFormatter.formatScientific(scale);
		}

		return result;
	}

	final double getScaleValue() {
		double scale = 1.0D;
		// Unit 0 and any code outside 1–10 keep 1.0, and unit 1 returns customValue unchanged.
		switch (this.unit) {
		case 1:
			scale = this.customValue;
			break;
		case 2:
			scale = 1.0E9D;
			break;
		case 3:
			scale = 1.0E8D;
			break;
		case 4:
			scale = 100.0D;
			break;
		case 5:
			scale = 100000.0D;
			break;
		case 6:
			scale = 1000000.0D;
			break;
		case 7:
			scale = 1.0E7D;
			break;
		case 8:
			scale = 10000.0D;
			break;
		case 9:
			scale = 1000.0D;
			break;
		case 10:
			scale = 1.0E12D;
		}

		return scale;
	}

	/**
	 * Turns the checked CloneNotSupportedException into an unchecked IllegalStateException so copy
	 * need not declare it.
	 */
	protected Object memberwiseClone() {
		try {
			return this.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
