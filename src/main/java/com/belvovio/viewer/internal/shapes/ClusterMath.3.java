package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.Rectangle2;
import com.belvovio.viewer.internal.color.Size2;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.color.TextStyle;
import com.belvovio.viewer.internal.drawing2.GraphicsState;
import com.belvovio.viewer.internal.common.Casts;
import com.belvovio.viewer.internal.common.UnitConverter;

import java.util.ArrayList;

// Lays out and draws the tick labels of a chart axis.
final class ClusterMath {
	private static double reductionRatio = 0.98;
	private static double epsilon = 1e-10;
	private static float minimumStep = 0.01F;

	static void drawLabels(DrawingCanvas g, Axis axis, int nbrPoints, Rectangle2 rectDdimension, boolean isCanvas)
			throws Exception {
		// When the auxiliary surface is extended, nothing is drawn and no axis line is recorded,
		// not even the base line.
		if (axis.getPageView().getAuxSurface().isExtended())
			return;
		// Category type 2 is laid out per value by drawWrappedLabels, which also draws its own
		// dash lines instead of hatch lines.
		if (axis.getCategoryType() == 2) {
			drawWrappedLabels(g, axis);
			return;
		}

		PageView wall = axis.getPageView();

		wall.getPanelP();
		PointF2[] wallAndAxisCorners = CalloutLayout.getCorners(wall);

		Axis sideBar = wall.getSideBar();
		double max = sideBar.getMaximum();
		double min = sideBar.getMinimum();
		double crossAt = sideBar.getCrossesAt();
		boolean crossAtMin = false;
		if (sideBar.getMinValue() == sideBar.getCrossValue())
			crossAtMin = true;

		// scaleRatio is the fraction of the side bar range between the near end and the crossing
		// point. With min 0, max 100 and crossAt 25, it is 0.25 unreversed or 0.75 reversed.
		double scaleRatio;
		if (sideBar.isReversed())
			scaleRatio = (max - crossAt) / (max - min);
		else
			scaleRatio = (crossAt - min) / (max - min);

		int sideBarShift = 0;
		// The cast truncates toward zero. A ratio of 0.25 on a 200-unit panel gives a shift of 50,
		// and 0.333 gives 66, not 67.
		sideBarShift = (int) (scaleRatio * wall.getPanelP().getHeight());

		// The crossing line is added only when it is offset, so it never duplicates the base line
		// added below.
		if (sideBarShift != 0)
			axis.getAxisLine().addLine(wallAndAxisCorners[0].getX(), wallAndAxisCorners[0].getY() - sideBarShift,
					wallAndAxisCorners[1].getX(), wallAndAxisCorners[1].getY() - sideBarShift);

		if (wall.getCellGap() >= 0)
			axis.getAxisLine().addLine(wallAndAxisCorners[0].getX(), wallAndAxisCorners[0].getY(),
					wallAndAxisCorners[1].getX(), wallAndAxisCorners[1].getY());

		// Both lines are recorded first, at unshifted corners. Only after that are the corners
		// moved to the crossing level, so all label placement below follows the crossed axis for
		// position 2.
		if (axis.getPosition() == 2) {
			wallAndAxisCorners[0].setY(wallAndAxisCorners[0].getY() - sideBarShift);
			wallAndAxisCorners[1].setY(wallAndAxisCorners[1].getY() - sideBarShift);
		}

		wall.getElements();

		AxisFormat axisFormat = axis.getFormat();

		ArrayList textfrac = wall.getElements().getAttributes();

		float dist = axis.getFormat().getLabelOffset();

		// Position 3 draws no labels (see the check in the loop), so only the label offset is kept
		// there.
		if (axis.getPosition() != 3)
			dist += (float) (axis.getTickLength() + axis.getTickGap());

		boolean measureFlag = false;
		int nbrSteps;
		// When labels sit between categories, each point owns a cell, giving nbrPoints steps.
		// Otherwise labels sit on ticks, giving nbrPoints - 1 gaps, so 5 points give 5 or 4 steps.
		if (axis.isBetweenCategories() || wall.isEnabled())
			measureFlag = true;

		if (measureFlag)
			nbrSteps = nbrPoints;
		else {
			nbrSteps = nbrPoints - 1;
			// A single point gives 0 gaps; it is forced to 1 so the step division below stays
			// finite.
			if (nbrSteps == 0)
				nbrSteps = 1;
		}

		double alpha;
		// A vertical axis takes pi/2 directly, since the slope would divide by zero. alpha always
		// lies in [0, pi/2] because of the abs.
		if (wallAndAxisCorners[1].getX() == wallAndAxisCorners[0].getX())
			alpha = Math.PI / 2;
		else
			alpha = Math.atan(
					Math.abs((wallAndAxisCorners[0].getY() - wallAndAxisCorners[1].getY())
							/ (wallAndAxisCorners[1].getX() - wallAndAxisCorners[0].getX())));

		double beta = 180 * alpha / Math.PI;

		// Steps are signed. An axis running from x=500 to x=100 over 4 steps gives xSteps = -100,
		// which is why later branches test the sign.
		float xSteps = (wallAndAxisCorners[1].getX() - wallAndAxisCorners[0].getX()) / nbrSteps;
		float ySteps = (wallAndAxisCorners[1].getY() - wallAndAxisCorners[0].getY()) / nbrSteps;

		PointF2 labelRotationCenter = PointF2.empty();

		int j;
		for (int i = 0; i < nbrPoints; i++) {

			// On a reversed axis the value index runs backwards, while position i still advances
			// from corner 0.
			j = i;
			if (axis.isReversed())
				j = nbrPoints - 1 - i;

			String text = "";
			ArgbColor aRGB = axisFormat.getFontColor();
			// A slot past the end of values still gets a rectangle, but its text is empty and it
			// keeps the axis font colour.
			if (j < axis.values.size()) {
				text = formatCellValue(axis, axis.values.get(j));
				aRGB = LabelFormatter.resolveColor(axis.values.get(j), axisFormat.getNumberFormat(), aRGB, axis);

				// per-series number formats override the axis format
				if (axisFormat.usesSeriesFormats() && (textfrac.size() > 0)) {
					String fraction = "";
					boolean show = false;
					// A value with no matching attribute is formatted with an empty format code
					// and not linked to source.
					if (j < textfrac.size()) {
						fraction = ((LabelItem) textfrac.get(j)).getFormatCode();
						show = ((LabelItem) textfrac.get(j)).isLinkedToSource();
					}
					text = LabelFormatter.format(wall.getBorder(), axis.values.get(j), fraction, show,
							wall.isAnchored());

					aRGB = LabelFormatter.resolveColor(axis.values.get(j), fraction, aRGB, axis);
				}
			}

			if (axis.getPosition() != 3) {
				// The interval is tested on the value index j. With interval 3, values 0, 3, 6…
				// are labelled whatever the drawing direction.
				if (j % axis.getLabelInterval() != 0)
					continue;

				RectangleF2 rectangle = new RectangleF2(0, 0, 0, 0);

				boolean calculated = false;

				if (measureFlag) {
					if (wall.getCellGap() >= 0) {
						if (wallAndAxisCorners[0].getY() == wallAndAxisCorners[1].getY()) {
							// With a negative step, cell i starts at (i+1)*xSteps, so x is always
							// the left edge and the width can stay positive.
							rectangle.setX(xSteps < 0 ? wallAndAxisCorners[0].getX() + (i + 1) * xSteps
									: wallAndAxisCorners[0].getX() + i * xSteps);

							rectangle.setY(wallAndAxisCorners[0].getY() + dist);

							// On a horizontal axis the box spans labelInterval cells, letting a
							// label use the room of the labels it skips.
							rectangle.setWidth(Math.abs(xSteps * axis.getLabelInterval()));

							rectangle.setHeight(axis.labelHeight);

							// Only this branch fills labelRotationCenter. The arbitrary-angle
							// branch further down therefore runs only for horizontal
							// between-category axes with a non-negative cell gap.
							calculated = true;

							labelRotationCenter.setX((xSteps < 0) ? (rectangle.getX() - xSteps / 2)
									: (rectangle.getX() + xSteps * axis.getLabelInterval() / 2));

							labelRotationCenter.setY(rectangle.getY());

						} else if (alpha <= Math.PI / 4) {
							rectangle.setX(xSteps < 0 ? wallAndAxisCorners[0].getX() + (i + 1) * xSteps
									: wallAndAxisCorners[0].getX() + i * xSteps);

							rectangle.setY(ySteps > 0 ? wallAndAxisCorners[0].getY() + (i + 1) * ySteps
									: wallAndAxisCorners[0].getY() + i * ySteps);

							rectangle.setWidth(Math.abs(xSteps));
							rectangle.setHeight(axis.labelHeight);
						} else {
							rectangle.setX(ySteps > 0 ? wallAndAxisCorners[0].getX() + i * xSteps
									: wallAndAxisCorners[0].getX() + (i + 1) * xSteps);

							rectangle.setX(
									xSteps * ySteps <= 0 ? rectangle.getX() + dist * (float) Math.sin(alpha)
											: rectangle.getX() - dist * (float) Math.sin(alpha) - axis.labelWidth);
							rectangle.setY(ySteps > 0 ? wallAndAxisCorners[0].getY() + i * ySteps
									: wallAndAxisCorners[0].getY() + (i + 1) * ySteps);

							rectangle.setY(rectangle.getY()
									+ (Math.abs(ySteps) - axis.labelHeight) * (float) Math.sin(alpha) / 2);

							rectangle.setWidth(axis.labelWidth);
							rectangle.setHeight(axis.labelHeight);
						}
					} else if ((wall.getCellGap() < 0) && (!crossAtMin) && (axis.getPosition() == 2)) {
						if (wallAndAxisCorners[0].getY() == wallAndAxisCorners[1].getY()) {
							rectangle.setX(xSteps > 0 ? wallAndAxisCorners[0].getX() + i * xSteps
									: wallAndAxisCorners[0].getX() + (i + 1) * xSteps);

							rectangle.setY(wallAndAxisCorners[0].getY() - axis.labelHeight - dist);

							rectangle.setWidth(Math.abs(xSteps));
							rectangle.setHeight(axis.labelHeight);
						} else if (alpha <= Math.PI / 4) {
							rectangle.setX(xSteps < 0 ? wallAndAxisCorners[0].getX() + (i + 1) * xSteps
									: wallAndAxisCorners[0].getX() + i * xSteps);

							rectangle.setY(ySteps < 0 ? wallAndAxisCorners[0].getY() + (i + 1) * ySteps
									: wallAndAxisCorners[0].getY() + i * ySteps);

							rectangle.setY(rectangle.getY() - axis.labelHeight);
							rectangle.setWidth(Math.abs(xSteps));
							rectangle.setHeight(axis.labelHeight);
						} else {
							rectangle.setX(ySteps < 0 ? wallAndAxisCorners[0].getX() + i * xSteps
									: wallAndAxisCorners[0].getX() + (i + 1) * xSteps);

							rectangle.setX(
									xSteps * ySteps >= 0 ? rectangle.getX() + dist * (float) Math.sin(alpha)
											: rectangle.getX() - dist * (float) Math.sin(alpha) - axis.labelWidth);
							rectangle.setY(ySteps < 0 ? wallAndAxisCorners[0].getY() + i * ySteps
									: wallAndAxisCorners[0].getY() + (i + 1) * ySteps);

							rectangle.setY(rectangle.getY()
									- (Math.abs(ySteps) - axis.labelHeight) * (float) Math.sin(alpha) / 2);

							rectangle.setY(rectangle.getY() - axis.labelHeight);
							rectangle.setWidth(axis.labelWidth);
							rectangle.setHeight(axis.labelHeight);
						}

					}
				} else {
					// In tick mode the boxes are centred on tick positions i*xSteps rather than
					// filling the cell after them.
					if (wall.getCellGap() >= 0) {
						if (wallAndAxisCorners[0].getY() == wallAndAxisCorners[1].getY()) {

							float dx = axis.labelWidth;
							rectangle.setX(xSteps < 0 ? wallAndAxisCorners[0].getX() + i * xSteps + xSteps / 2
									: wallAndAxisCorners[0].getX() + i * xSteps - dx / 2);

							rectangle.setY(wallAndAxisCorners[0].getY() + dist);

							rectangle.setWidth(dx);
							rectangle.setHeight(axis.labelHeight);
						} else if (alpha <= Math.PI / 4) {
							rectangle.setX(wallAndAxisCorners[0].getX() + i * xSteps - Math.abs(xSteps) / 2);

							rectangle.setY(wallAndAxisCorners[0].getY() + i * ySteps + dist);

							rectangle.setWidth(Math.abs(xSteps));
							rectangle.setHeight(axis.labelHeight);
						} else {
							rectangle.setX(wallAndAxisCorners[0].getX() + i * xSteps);

							rectangle.setX(
									xSteps * ySteps <= 0 ? rectangle.getX() + dist * (float) Math.sin(alpha)
											: rectangle.getX() - dist * (float) Math.sin(alpha) - axis.labelWidth);
							rectangle.setY(wallAndAxisCorners[0].getY() + i * ySteps - axis.labelHeight / 2);

							rectangle.setWidth(axis.labelWidth);
							rectangle.setHeight(axis.labelHeight);
						}
					} else if ((wall.getCellGap() < 0) && (!crossAtMin) && (axis.getPosition() == 2)) {
						if (wallAndAxisCorners[0].getY() == wallAndAxisCorners[1].getY()) {
							rectangle.setX(xSteps > 0 ? wallAndAxisCorners[0].getX() + i * xSteps - xSteps / 2
									: wallAndAxisCorners[0].getX() + i * xSteps + xSteps / 2);

							rectangle.setY(wallAndAxisCorners[0].getY() - axis.labelHeight - dist);

							rectangle.setWidth(Math.abs(xSteps));
							rectangle.setHeight(axis.labelHeight);
						} else if (alpha <= Math.PI / 4) {
							rectangle.setX(wallAndAxisCorners[0].getX() + i * xSteps - Math.abs(xSteps) / 2);

							rectangle.setY(wallAndAxisCorners[0].getY() + i * ySteps);

							rectangle.setY(rectangle.getY() - (axis.labelHeight + dist));
							rectangle.setWidth(Math.abs(xSteps));
							rectangle.setHeight(axis.labelHeight);
						} else {
							rectangle.setX(wallAndAxisCorners[0].getX() + i * xSteps);

							rectangle.setX(
									xSteps * ySteps >= 0 ? rectangle.getX() + dist * (float) Math.sin(alpha)
											: rectangle.getX() - dist * (float) Math.sin(alpha) - axis.labelWidth);
							rectangle.setY(wallAndAxisCorners[0].getY() + i * ySteps - axis.labelHeight / 2);

							rectangle.setWidth(axis.labelWidth);
							rectangle.setHeight(axis.labelHeight);
						}

					}
				}

				int xLeftJustified = 1;
				int yMiddle = 1;

				boolean isAsian = TextRunBuilder.hasAsianText(text);
				ArrayList flowObjects = TextRunBuilder.split(text, axisFormat.getTextDirection(),
						axisFormat.getFontStyle(), false);

				// Flow layout is used only for rotations of 0 or ±90 and only when the text splits
				// into at least one run. Other angles fall through to the wrap or rotated paths.
				if (flowObjects.size() > 0
						&& (Math.abs(axisFormat.getRotation()) == 90 || axisFormat.getRotation() == 0)) {
					// Lay the text out as flow objects, rotated about the label centre if needed
					GraphicsState oldState = g.save();

					RectangleF2 newrect = rectangle;

					// For ±90 the box's width and height are swapped and centred on the origin.
					// Translating to the original centre and rotating then puts the text back over
					// the same slot.
					if (axisFormat.getRotation() != 0) {
						float cx = newrect.getX() + newrect.getWidth() / 2;
						float cy = newrect.getY() + newrect.getHeight() / 2;

						newrect = new RectangleF2(-newrect.getHeight() / 2, -newrect.getWidth() / 2,
								newrect.getHeight(), newrect.getWidth());
						g.translate(cx, cy);
						g.rotate((float) -axisFormat.getRotation());
					}

					NameList atoms = new NameList();
					TextRunBuilder.buildAtoms(flowObjects, atoms, axisFormat.getTextFont(), aRGB, new StyleState());

					IntRange flowType = new IntRange();
					flowType.setStart(TextLayoutHelper.toAlignmentCode(xLeftJustified));
					flowType.setEnd(TextLayoutHelper.toAlignmentCode(yMiddle));

					TextFlowLayout lines = new TextFlowLayout(newrect, flowType, atoms, axisFormat.getTextFont(),
							isAsian);
					lines.fontSubstitution = Casts.cast(axisFormat.getFontStyle(), FontStyle.class);
					lines.listener = wall.getShadow().getRenderer();

					lines.draw(g, wall.isEditable());

					g.restore(oldState);
				} else if (axisFormat.getWrapWidth() != 0) {
					// Wrap the text to the format's wrap width
					Size2 fontSize = TextLayoutHelper.measureTextLayout(g, text, axisFormat.getRotation(),
							axisFormat.getTextFont(), rectangle.getSize(), xLeftJustified, yMiddle,
							axisFormat.getWrapWidth(), wall.isEditable());

					TextLayoutHelper.drawWrappedText(g, text, axisFormat.getTextFont(), aRGB, rectangle.getX(),
							rectangle.getY(), fontSize.getWidth(), fontSize.getHeight(), axisFormat.getWrapWidth(),
							axis.getTextOptions().getWrapMode());

				} else if (axisFormat.getRotation() != 0 && axisFormat.getRotation() != 90
						&& axisFormat.getRotation() != -90 && calculated) {
					if (flowObjects.size() == 0) {
						drawAxisLabel(g, text, labelRotationCenter, new TextSize(axis.labelWidth, axis.labelHeight),
								axisFormat.getRotation(), axisFormat.getTextFont(), aRGB, axis.getLabelAlignment());
					} else {
						drawStyledAxisLabel(g, text, labelRotationCenter,
								new TextSize(axis.labelWidth, axis.labelHeight), axisFormat.getRotation(),
								axisFormat.getTextFont(), aRGB, axis.getLabelAlignment(), axisFormat);
					}
				} else {
					// Only unrotated text changes vertical alignment: orientation 1 uses 9,
					// orientation 0 uses 0, and any other orientation keeps 1.
					if (axisFormat.getRotation() == 0) {
						if (axis.orientation == 1) {
							yMiddle = 9;
						} else if (axis.orientation == 0) {
							yMiddle = 0;
						}
					}

					Size2 measured = TextLayoutHelper.measureTextLayout(g, text, axisFormat.getRotation(),
							axisFormat.getTextFont(), rectangle.getSize(), 1, 1, axisFormat.getWrapWidth(),
							wall.isEditable());

					// The height is replaced by the measured text height; x, y and width keep the
					// computed slot.
					rectangle.setHeight(measured.getHeight());

					Rectangle2 bounds = Rectangle2.fromRectangleF(rectangle);
					drawStyledText(g, bounds, text, axisFormat.getRotation(),
							Casts.cast(axisFormat.getFontStyle(), FontStyle.class), axisFormat.getTextFont(), aRGB,
							xLeftJustified, yMiddle, TextStyle.getDefault(), wall.isEditable());
				}
			}
		}

		// Hatch lines get the same shift as the labels, so they follow the crossing line.
		drawHatchLines(g, axis, sideBarShift, nbrPoints, 0, true);

		ArrayList[] s = wall.getElements().getLabelRows();

		wall.getSideBar().isReversed();

		float start = wallAndAxisCorners[0].getY();

		int additionalSteps = 9;

		// Extra label rows need at least one row, series attributes and shown labels. The first
		// row must be non-empty, since its first item is read.
		if ((s != null) && (s.length > 0) && textfrac.size() > 0 && axis.getPosition() != 3) {
			LabelItem item = (LabelItem) s[0].get(0);
			String fraction = LabelFormatter.format(wall.getBorder(), item.getValue(), item.getFormatCode(),
					item.isLinkedToSource(), wall.isAnchored());

			TextLayoutHelper.measureTextLayout(axis.getPageView().getPart(), fraction, 0, axisFormat.getTextFont(),
					new TextSize(rectDdimension.getWidth(), rectDdimension.getHeight()), 1, 1,
					axisFormat.getWrapWidth(), wall.isEditable());

			float x = !axis.isReversed() ? wallAndAxisCorners[0].getX() : wallAndAxisCorners[1].getX();

			// With start 300, dist 5, 2 rows and cellHeight 20, yEnd = 300 + 15 + 20 = 335.
			float yEnd = start + dist * (s.length + 1) + axis.cellHeight;

			boolean reversedRows = false;

			// Extra rows are laid out only on a horizontal axis.
			if (wallAndAxisCorners[0].getY() == wallAndAxisCorners[1].getY())
				layoutLabelRows(g, s, x, yEnd, dist, reversedRows, axis, xSteps, axisFormat, additionalSteps,
						start, rectDdimension, isCanvas);
		}
	}

	// Places each label by its own value, measured in unit steps from the axis minimum
	private static void drawWrappedLabels(DrawingCanvas g, Axis axis) throws Exception {
		PageView wall = axis.getPageView();
		wall.getPanelP();
		PointF2[] wallAndAxisCorners = CalloutLayout.getCorners(wall);

		double crossOffset;
		// This is the same crossing offset as in drawLabels, but taken from the value getters. It
		// is 0 when the side bar crosses at its near end.
		if (wall.getSideBar().isReversed()) {
			crossOffset = wall.getSideBar().getMaxValue() - wall.getSideBar().getCrossValue();
		} else {
			crossOffset = wall.getSideBar().getCrossValue() - wall.getSideBar().getMinValue();
		}
		int sideBarShift = 0;
		sideBarShift = (int) (crossOffset / (wall.getSideBar().getMaxValue() - wall.getSideBar().getMinValue())
				* wall.getPanelP().getHeight());

		if (sideBarShift != 0)
			axis.getAxisLine().addLine(wallAndAxisCorners[0].getX(), wallAndAxisCorners[0].getY() - sideBarShift,
					wallAndAxisCorners[1].getX(), wallAndAxisCorners[1].getY() - sideBarShift);

		if (wall.getCellGap() >= 0)
			axis.getAxisLine().addLine(wallAndAxisCorners[0].getX(), wallAndAxisCorners[0].getY(),
					wallAndAxisCorners[1].getX(), wallAndAxisCorners[1].getY());

		if (axis.getPosition() == 2) {
			wallAndAxisCorners[0].setY(wallAndAxisCorners[0].getY() - sideBarShift);
			wallAndAxisCorners[1].setY(wallAndAxisCorners[1].getY() - sideBarShift);
		}

		wall.getElements();

		AxisFormat axisFormat = axis.getFormat();

		ArrayList textfrac = wall.getElements().getAttributes();

		float dist = axis.getFormat().getLabelOffset();

		// Unlike drawLabels, tick length is added only when the page view is not enabled.
		if (axis.getPosition() != 3 && !axis.getPageView().isEnabled())
			dist += (float) (axis.getTickLength() + axis.getTickGap());

		double alpha;
		if (wallAndAxisCorners[1].getX() == wallAndAxisCorners[0].getX())
			alpha = Math.PI / 2;
		else
			alpha = Math.atan(
					Math.abs((wallAndAxisCorners[0].getY() - wallAndAxisCorners[1].getY())
							/ (wallAndAxisCorners[1].getX() - wallAndAxisCorners[0].getX())));

		double beta = 180 * alpha / Math.PI;

		// The axis limits are truncated to whole numbers before counting units between them.
		int maxValue = (int) axis.getMaxValue();
		int minValue = (int) axis.getMinValue();
		int type = axis.getUnitType();

		boolean measureFlag = axis.isBetweenCategories() || wall.isEnabled();
		int nbrIntervals;

		// The interval count is the number of units from min to max, plus one cell when between
		// categories. For a difference of 6 this gives 7 cells, or 6 gaps with a floor of 1.
		if (measureFlag)
			nbrIntervals = dateDifference(type, maxValue, minValue, axis.getPageView().isAnchored()) + 1;
		else {
			nbrIntervals = dateDifference(type, maxValue, minValue, axis.getPageView().isAnchored());
			if (nbrIntervals == 0)
				nbrIntervals = 1;
		}

		float xSteps = (wallAndAxisCorners[1].getX() - wallAndAxisCorners[0].getX()) / nbrIntervals;
		float ySteps = (wallAndAxisCorners[1].getY() - wallAndAxisCorners[0].getY()) / nbrIntervals;

		ArrayList labels = axis.values;
		float cellWidthShift;

		// Horizontal spacing divides by the label count, not by the unit count used for the y
		// steps.
		if (measureFlag)
			cellWidthShift = (wallAndAxisCorners[1].getX() - wallAndAxisCorners[0].getX()) / labels.size();
		else
			cellWidthShift = (wallAndAxisCorners[1].getX() - wallAndAxisCorners[0].getX()) / (labels.size() - 1);

		int j;

		for (int i = 0; i < labels.size(); i++) {
			j = i;
			if (axis.isReversed())
				j = labels.size() - 1 - i;

			int nbrScales = dateDifference(type, UnitConverter.toInt(axis.values.get(i)), minValue,
					axis.getPageView().isAnchored());
			float newYSteps = ySteps * nbrScales;

			// firstFlag stays 0, so every label takes the format of the first series attribute.
			// The size check guards that read.
			int firstFlag = 0;
			String text = "";
			ArgbColor aRGB = axisFormat.getFontColor();
			if (j < axis.values.size()) {
				text = formatCellValue(axis, axis.values.get(j));
				aRGB = LabelFormatter.resolveColor(axis.values.get(j), axisFormat.getNumberFormat(), aRGB, axis);

				// per-series number formats override the axis format
				if (axisFormat.usesSeriesFormats() && textfrac.size() > 0) {
					String fraction = ((LabelItem) textfrac.get(firstFlag)).getFormatCode();
					boolean show = ((LabelItem) textfrac.get(firstFlag)).isLinkedToSource();
					text = LabelFormatter.format(wall.getBorder(), axis.values.get(j), fraction, show,
							wall.isAnchored());
					aRGB = LabelFormatter.resolveColor(axis.values.get(j), fraction, aRGB, axis);
				}
			}

			if (axis.getPosition() != 3) {
				RectangleF2 rectangle = new RectangleF2(0, 0, 0, 0);

				if (measureFlag) {
					if (wall.getCellGap() >= 0) {
						if (wallAndAxisCorners[0].getY() == wallAndAxisCorners[1].getY()) {
							rectangle.setX(cellWidthShift < 0
									? wallAndAxisCorners[0].getX() + (i + 1) * cellWidthShift
									: wallAndAxisCorners[0].getX() + i * cellWidthShift);

							rectangle.setY(wallAndAxisCorners[0].getY() + dist);

							rectangle.setWidth(Math.abs(cellWidthShift));

							rectangle.setHeight(axis.cellHeight);
						} else if (alpha <= Math.PI / 4) {
							rectangle.setX(cellWidthShift < 0
									? wallAndAxisCorners[0].getX() + (i + 1) * cellWidthShift
									: wallAndAxisCorners[0].getX() + i * cellWidthShift);

							rectangle.setY(ySteps > 0 ? wallAndAxisCorners[0].getY() + (i + 1) * ySteps
									: wallAndAxisCorners[0].getY() + i * ySteps);

							rectangle.setWidth(axis.cellWidth);
							rectangle.setHeight(axis.cellHeight);
						} else {
							rectangle.setX(ySteps > 0 ? wallAndAxisCorners[0].getX() + i * cellWidthShift
									: wallAndAxisCorners[0].getX() + (i + 1) * cellWidthShift);

							rectangle.setX(cellWidthShift * ySteps <= 0
									? rectangle.getX() + dist * (float) Math.sin(alpha)
									: rectangle.getX() - dist * (float) Math.sin(alpha) - axis.cellWidth);
							rectangle.setY(ySteps > 0 ? wallAndAxisCorners[0].getY() + i * ySteps
									: wallAndAxisCorners[0].getY() + (i + 1) * ySteps);

							rectangle.setY(rectangle.getY()
									+ (Math.abs(ySteps) - axis.cellHeight) * (float) Math.sin(alpha) / 2);

							rectangle.setWidth(axis.cellWidth);
							rectangle.setHeight(axis.cellHeight);
						}
					} else if ((wall.getCellGap() < 0) && (crossOffset != 0.0) && (axis.getPosition() == 2)) {
						if (wallAndAxisCorners[0].getY() == wallAndAxisCorners[1].getY()) {
							rectangle.setX(cellWidthShift > 0 ? wallAndAxisCorners[0].getX() + i * cellWidthShift
									: wallAndAxisCorners[0].getX() + (i + 1) * cellWidthShift);

							rectangle.setY(wallAndAxisCorners[0].getY() - axis.cellHeight - dist);

							rectangle.setWidth(axis.cellWidth);
							rectangle.setHeight(axis.cellHeight);
						} else if (alpha <= Math.PI / 4) {
							rectangle.setX(cellWidthShift < 0
									? wallAndAxisCorners[0].getX() + (i + 1) * cellWidthShift
									: wallAndAxisCorners[0].getX() + i * cellWidthShift);

							rectangle.setY(ySteps < 0 ? wallAndAxisCorners[0].getY() + (i + 1) * ySteps
									: wallAndAxisCorners[0].getY() + i * ySteps);

							rectangle.setY(rectangle.getY() - axis.cellHeight);
							rectangle.setWidth(axis.cellWidth);
							rectangle.setHeight(axis.cellHeight);
						} else {
							rectangle.setX(ySteps < 0 ? wallAndAxisCorners[0].getX() + i * cellWidthShift
									: wallAndAxisCorners[0].getX() + (i + 1) * cellWidthShift);

							rectangle.setX(cellWidthShift * ySteps >= 0
									? rectangle.getX() + dist * (float) Math.sin(alpha)
									: rectangle.getX() - dist * (float) Math.sin(alpha) - axis.cellWidth);
							rectangle.setY(ySteps < 0 ? wallAndAxisCorners[0].getY() + i * ySteps
									: wallAndAxisCorners[0].getY() + (i + 1) * ySteps);

							rectangle.setY(rectangle.getY()
									- (Math.abs(ySteps) - axis.cellHeight) * (float) Math.sin(alpha) / 2);

							rectangle.setY(rectangle.getY() - axis.cellHeight);
							rectangle.setWidth(axis.cellWidth);
							rectangle.setHeight(axis.cellHeight);
						}

					}
				} else {
					if (wall.getCellGap() >= 0) {
						if (wallAndAxisCorners[0].getY() == wallAndAxisCorners[1].getY()) {
							rectangle.setX(cellWidthShift < 0
									? wallAndAxisCorners[0].getX() + i * cellWidthShift + cellWidthShift / 2
									: wallAndAxisCorners[0].getX() + i * cellWidthShift - cellWidthShift / 2);

							rectangle.setY(wallAndAxisCorners[0].getY() + dist);

							rectangle.setWidth(Math.abs(cellWidthShift));
							rectangle.setHeight(axis.cellHeight);
						} else if (alpha <= Math.PI / 4) {
							rectangle.setX(wallAndAxisCorners[0].getX() + i * cellWidthShift
									- Math.abs(cellWidthShift) / 2);

							rectangle.setY(wallAndAxisCorners[0].getY() + i * ySteps + dist);

							rectangle.setWidth(Math.abs(cellWidthShift));
							rectangle.setHeight(axis.cellHeight);
						} else {
							rectangle.setX(wallAndAxisCorners[0].getX() + i * cellWidthShift);

							rectangle.setX(cellWidthShift * ySteps <= 0
									? rectangle.getX() + dist * (float) Math.sin(alpha)
									: rectangle.getX() - dist * (float) Math.sin(alpha) - axis.cellWidth);
							rectangle.setY(wallAndAxisCorners[0].getY() + i * ySteps - axis.cellHeight / 2);

							rectangle.setWidth(axis.cellWidth);
							rectangle.setHeight(axis.cellHeight);
						}
					} else if ((wall.getCellGap() < 0) && (crossOffset != 0.0) && (axis.getPosition() == 2)) {

						if (wallAndAxisCorners[0].getY() == wallAndAxisCorners[1].getY()) {
							rectangle.setX(cellWidthShift > 0
									? wallAndAxisCorners[0].getX() + i * cellWidthShift - cellWidthShift / 2
									: wallAndAxisCorners[0].getX() + i * cellWidthShift + cellWidthShift / 2);

							rectangle.setY(wallAndAxisCorners[0].getY() - axis.cellHeight - dist);

							rectangle.setWidth(Math.abs(cellWidthShift));
							rectangle.setHeight(axis.cellHeight);
						} else if (alpha <= Math.PI / 4) {
							rectangle.setX(wallAndAxisCorners[0].getX() + i * cellWidthShift
									- Math.abs(cellWidthShift) / 2);

							rectangle.setY(wallAndAxisCorners[0].getY() + i * ySteps);

							rectangle.setY(rectangle.getY() - (axis.cellHeight + dist));
							rectangle.setWidth(Math.abs(cellWidthShift));
							rectangle.setHeight(axis.cellHeight);
						} else {
							rectangle.setX(wallAndAxisCorners[0].getX() + i * cellWidthShift);

							rectangle.setX(cellWidthShift * ySteps >= 0
									? rectangle.getX() + dist * (float) Math.sin(alpha)
									: rectangle.getX() - dist * (float) Math.sin(alpha) - axis.cellWidth);
							rectangle.setY(wallAndAxisCorners[0].getY() + i * ySteps - axis.cellHeight / 2);

							rectangle.setWidth(axis.cellWidth);
							rectangle.setHeight(axis.cellHeight);
						}

					}
				}

				// Every label goes through one rotated-text call with alignment codes 1 and 1,
				// whatever the rotation.
				drawRotatedText(g, Rectangle2.fromRectangleF(rectangle), text, axisFormat.getRotation(),
						Casts.cast(axisFormat.getFontStyle(), FontStyle.class), axisFormat.getTextFont(), aRGB, 1, 1,
						wall.isEditable());
			}
		}

		// Dash lines are drawn after all labels, using the same crossing shift.
		drawDashLines(g, axis, sideBarShift);
	}

}
