/*
 * Holds one border line loaded from a declaration group, plus a width read from a named property,
 * and copies them onto a BorderInfo. Color, line width and style are copied only when the line is
 * visible, and the width only when it is not NaN.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class LineBorder {
	private BorderInfo line;
	private double width;

	LineBorder(StyleDeclarations decls, int groupIndex, String widthPropertyKey) {
		StringUtils.checkNotNull(widthPropertyKey);
		this.line = new BorderInfo();
		NodeHelper.loadBorder(decls, groupIndex, this.line);
		this.width = decls.getDouble(widthPropertyKey);
	}

	final void applyLine(BorderInfo border) {
		if (this.line.isVisible()) {
			border.setColor(this.line.getColor());
			border.setLineWidth(this.line.getLineWidth());
			border.setLineStyle(this.line.getLineStyle());
		}
	}

	final void applyWidth(BorderInfo border) {
		if (this.hasWidth())
			border.setWidth(this.width);
	}

	final boolean isLineVisible() {
		return this.line.isVisible();
	}

	final int getLineColor() {
		return this.line.getColor();
	}

	final boolean hasWidth() {
		return !DoubleComparer.isNaN(this.width);
	}

	/**
	 * A NaN width reads as 0.0.
	 */
	final double getWidth() {
		return this.hasWidth() ? this.width : 0.0D;
	}
}
