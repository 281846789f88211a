/*
 * Holds a layout parsed as strings, a position plus a mode and a value for left, top, width and
 * height, and copies it onto chart parts. Each apply method multiplies a value by 4000, rounds it,
 * clears the target's matching auto flag and sets its edge flag by mode. A null mode counts as
 * "factor"; any other mode leaves its value unapplied, except in applyToLabel, which ignores
 * modes. Values are parsed again with NumberParser.parseDouble each time they are used.
 */
package com.belvovio.viewer.internal.shapes;

class LayoutSpec {
	String position;
	String leftMode;
	String topMode;
	String widthMode;
	String heightMode;
	String leftValue;
	String topValue;
	String widthValue;
	String heightValue;

	/**
	 * Only a negative left or top fails; missing values pass, and width and height are not
	 * checked.
	 */
	boolean hasValidOffsets() {
		if (this.leftValue != null && NumberParser.parseDouble(this.leftValue) < 0.0D) {
			return false;
		} else if (this.topValue != null && NumberParser.parseDouble(this.topValue) < 0.0D) {
			return false;
		} else {
			return true;
		}
	}

	void applyLayout(Chart chart, TextElement5 element) {
		if ("inner".equals(this.position)) {
			element.setInnerMode(true);
		}

		// Both modes must be factor or absent; a mixed pair such as factor left with edge top
		// matches neither branch and sets no coordinate.
		if ((this.leftMode == null || "factor".equals(this.leftMode)) && (this.topMode == null || "factor".equals(this.topMode))) {
			if (this.leftValue != null) {
				// 0.25 becomes (int)(1000 + 0.5) = 1000; 0.3333 becomes (int)(1333.2 + 0.5) =
				// 1333.
				element.setX((int) (NumberParser.parseDouble(this.leftValue) * 4000.0D + 0.5D));
				element.setAutoX(false);
				element.setXEdge(false);
			}

			if (this.topValue != null) {
				element.setY((int) (NumberParser.parseDouble(this.topValue) * 4000.0D + 0.5D));
				element.setAutoY(false);
				element.setYEdge(false);
			}
		} else if ("edge".equals(this.leftMode) && "edge".equals(this.topMode)) {
			// Only the edge case turns automatic layout off.
			element.setAutoLayout(false);
			if (this.leftValue != null) {
				element.setX((int) (NumberParser.parseDouble(this.leftValue) * 4000.0D + 0.5D));
				element.setAutoX(false);
				element.setXEdge(true);
			}

			if (this.topValue != null) {
				element.setY((int) (NumberParser.parseDouble(this.topValue) * 4000.0D + 0.5D));
				element.setAutoY(false);
				element.setYEdge(true);
			}
		}

	}

	void applyToShape(Chart chart) {
		ControlShape shape = chart.getShape();
		// Outside inner mode, x and y are set only for edge modes, and width and height only for
		// factor or absent modes.
		if (!"inner".equals(this.position)) {
			if ("edge".equals(this.leftMode) && this.leftValue != null) {
				shape.setX((int) (NumberParser.parseDouble(this.leftValue) * 4000.0D + 0.5D));
				shape.setAutoX(false);
				shape.setXEdge(true);
			}

			if ("edge".equals(this.topMode) && this.topValue != null) {
				shape.setY((int) (NumberParser.parseDouble(this.topValue) * 4000.0D + 0.5D));
				shape.setAutoY(false);
				shape.setYEdge(true);
			}

			if ((this.widthMode == null || "factor".equals(this.widthMode)) && this.widthValue != null) {
				shape.setWidth((int) (NumberParser.parseDouble(this.widthValue) * 4000.0D + 0.5D));
				shape.setAutoWidth(false);
			}

			if ((this.heightMode == null || "factor".equals(this.heightMode)) && this.heightValue != null) {
				shape.setHeight((int) (NumberParser.parseDouble(this.heightValue) * 4000.0D + 0.5D));
				shape.setAutoHeight(false);
			}
		} else {
			// In inner mode left and top are written to the fields directly, and the width and
			// height values go to setRight and setBottom.
			if ("edge".equals(this.leftMode) && this.leftValue != null) {
				shape.left = (int) (NumberParser.parseDouble(this.leftValue) * 4000.0D + 0.5D);
				shape.setAutoX(false);
				shape.setXEdge(true);
			}

			if ("edge".equals(this.topMode) && this.topValue != null) {
				shape.top = (int) (NumberParser.parseDouble(this.topValue) * 4000.0D + 0.5D);
				shape.setAutoY(false);
				shape.setYEdge(true);
			}

			if ((this.widthMode == null || "factor".equals(this.widthMode)) && this.widthValue != null) {
				shape.setRight((int) (NumberParser.parseDouble(this.widthValue) * 4000.0D + 0.5D));
				shape.setAutoWidth(false);
			}

			if ((this.heightMode == null || "factor".equals(this.heightMode)) && this.heightValue != null) {
				shape.setBottom((int) (NumberParser.parseDouble(this.heightValue) * 4000.0D + 0.5D));
				shape.setAutoHeight(false);
			}
		}

		// (flags & 255) | 24 sets the 8 and 16 bits and keeps the others, whichever branch ran.
		chart.setFlags((byte) (chart.getFlags() & 255 | 24));
	}

	void applyToFrame(Chart chart, ChartSeries series) {
		if ("inner".equals(this.position)) {
			series.setInnerMode(true);
		}

		// X and y are set first because the edge width and height below subtract them.
		if ("edge".equals(this.leftMode) && this.leftValue != null) {
			series.setX((int) (NumberParser.parseDouble(this.leftValue) * 4000.0D + 0.5D));
			series.setAutoX(false);
			series.setXEdge(true);
		}

		if ("edge".equals(this.topMode) && this.topValue != null) {
			series.setY((int) (NumberParser.parseDouble(this.topValue) * 4000.0D + 0.5D));
			series.setAutoY(false);
			series.setYEdge(true);
		}

		if ((this.widthMode == null || "factor".equals(this.widthMode)) && this.widthValue != null) {
			series.setWidth((int) (NumberParser.parseDouble(this.widthValue) * 4000.0D + 0.5D));
			series.setAutoWidth(false);
		} else if ("edge".equals(this.widthMode) && this.widthValue != null) {
			// An edge width is taken as a right edge: 0.9 with x already 1000 gives 3600 - 1000 =
			// 2600.
			series.setWidth((int) (NumberParser.parseDouble(this.widthValue) * 4000.0D + 0.5D) - series.getX());
			series.setAutoWidth(false);
		}

		if ((this.heightMode == null || "factor".equals(this.heightMode)) && this.heightValue != null) {
			series.setHeight((int) (NumberParser.parseDouble(this.heightValue) * 4000.0D + 0.5D));
			series.setAutoHeight(false);
		} else if ("edge".equals(this.heightMode) && this.heightValue != null) {
			series.setHeight((int) (NumberParser.parseDouble(this.heightValue) * 4000.0D + 0.5D) - series.getY());
			series.setAutoHeight(false);
		}

	}

	void applyToLegend(Chart chart, ShapeOptions3 options) {
		// Any of the three modes sets x; the edge flag is true only for edge, and each applied
		// coordinate sets layout version 2007.
		if ((this.leftMode == null || "factor".equals(this.leftMode) || "edge".equals(this.leftMode)) && this.leftValue != null) {
			options.setX((int) (NumberParser.parseDouble(this.leftValue) * 4000.0D + 0.5D));
			options.setXEdge("edge".equals(this.leftMode));
			options.setLayoutVersion(2007);
		}

		// A top value of "-" is skipped before parsing.
		if ((this.topMode == null || "factor".equals(this.topMode) || "edge".equals(this.topMode)) && this.topValue != null && !"-".equals(this.topValue)) {
			options.setY((int) (NumberParser.parseDouble(this.topValue) * 4000.0D + 0.5D));
			options.setYEdge("edge".equals(this.topMode));
			options.setLayoutVersion(2007);
		}

		// Layout mode 9 is set even when no coordinate was applied.
		options.setLayoutMode(9);
	}

	void applyToLabel(Chart chart, ShapeOptions3 options) {
		// Width and height apply whatever their modes, each turning auto size off.
		if (this.widthValue != null) {
			options.setWidth((int) (NumberParser.parseDouble(this.widthValue) * 4000.0D + 0.5D));
			options.setAutoSize(false);
			options.setCustomWidth(true);
		}

		if (this.heightValue != null) {
			options.setHeight((int) (NumberParser.parseDouble(this.heightValue) * 4000.0D + 0.5D));
			options.setAutoSize(false);
			options.setCustomHeight(true);
		}

	}

	void applyToSeries(Chart chart, LabelNode label) {
		// Only position and edge-mode x and y are applied; width and height are ignored.
		if ("inner".equals(this.position)) {
			label.setInnerMode(true);
		}

		if ("edge".equals(this.leftMode) && this.leftValue != null) {
			label.setX((int) (NumberParser.parseDouble(this.leftValue) * 4000.0D + 0.5D));
			label.setAutoX(false);
			label.setXEdge(true);
		}

		if ("edge".equals(this.topMode) && this.topValue != null) {
			label.setY((int) (NumberParser.parseDouble(this.topValue) * 4000.0D + 0.5D));
			label.setAutoY(false);
			label.setYEdge(true);
		}

	}
}
