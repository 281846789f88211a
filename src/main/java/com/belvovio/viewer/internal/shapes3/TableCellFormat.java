/*
 * Holds a table cell's margins, padding and border state as value fields, converts them into
 * FormatSettings for layout, and supports copying and field-wise equality.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.units.HashUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

class TableCellFormat extends AbstractValueProvider {
	public PointF2 margins;
	public PointF2 padding;
	public TextSpacingState borders;

	public TableCellFormat() {
		margins = new PointF2();
		padding = new PointF2();
		borders = new TextSpacingState();
	}

	/**
	 * fillSettings receives the margins plus twice the padding, so margins (1, 2) with padding
	 * (0.5, 0.5) give (2, 3); the line width and both flags come straight from borders.
	 */
	public final FormatSettings toLayoutStyle() {
		FormatSettings settings = new FormatSettings();
		PointF2.add(margins, PointF2.scale(padding, 2)).copyTo(settings.fillSettings);
		settings.lineWidth = borders.spacing;
		settings.enabledFlag = borders.underlineEnabled;
		settings.visibleFlag = borders.strikeEnabled;
		return settings;
	}

	/**
	 * Copies this object's three fields into other, so the argument is the target and this is the
	 * source.
	 */
	public void assign(TableCellFormat other) {
		margins.copyTo(other.margins);
		padding.copyTo(other.padding);
		borders.copyTo(other.borders);
	}

	public TableCellFormat copy() {
		TableCellFormat copy = new TableCellFormat();
		assign(copy);
		return copy;
	}

	@Override
	public Object clone() {
		return copy();
	}

	private boolean sameAs(TableCellFormat other) {
		return ObjectUtils.equalsValue(other.margins, this.margins)
				&& ObjectUtils.equalsValue(other.padding, this.padding)
				&& ObjectUtils.equalsValue(other.borders, this.borders);
	}

	/**
	 * Hashes the same three fields that sameAs compares, which keeps equal formats at equal hash
	 * codes.
	 */
	@Override
	public int hashCode() {
		return HashUtil.hash(this.margins, this.padding, this.borders);
	}

	@Override
	public boolean equals(Object obj) {
		if (ObjectUtils.referenceEquals(null, obj)) {
			return false;
		} else if (ObjectUtils.referenceEquals(this, obj)) {
			return true;
		} else if (!(obj instanceof TableCellFormat)) {
			return false;
		} else {
			return this.sameAs((TableCellFormat) obj);
		}
	}

	@Override
	public Object Clone() {
		return this.copy();
	}
}
