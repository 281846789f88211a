/*
 * Turns a preset path's command bytes and encoded values into a new PathGeometry2 inside a path
 * list. applyGeometry walks the commands once and adds one element per command. It reads values
 * through a single shared cursor and resolves each one with PresetConverter against the formula
 * and adjust lists. applyPoint fills one offset point from an x/y pair, and size, fill mode,
 * stroke and extrusion flag are copied after the loop.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.ArcGeometry;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.OffsetPoint;
import com.belvovio.viewer.internal.c.a.s.c.elements.PathGeometry2;
import com.belvovio.viewer.internal.c.a.s.c.elements.PathListElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.PointListElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.PointListElement2;
import com.belvovio.viewer.internal.c.a.s.c.elements.PointPair;
import com.belvovio.viewer.internal.c.a.s.c.elements.TripleCurveSegment;

class ShapeGeometryWriter {
	static void applyGeometry(PresetPath presetPath, PathListElement pathList,
			ShapeFormula[] formulaList, AdjustValue2[] adjustValueList) {
		PathGeometry2 path = pathList.newPath();

		// One cursor into getValues() serves every command, so each case must consume exactly its
		// count or later commands read shifted values: commands 1 and 2 take two, 3 and 4 take
		// four, 5 takes six. For commands [2, 5], indexes 0-1 feed the line and 2-7 the curve.
		int pointIndex = 0;
		for (byte command : presetPath.getCommands()) {
			ElementHolder element = path
					.addElement(PresetPath.elementTypes.get(command & 0xFF));
			switch (command) {
				case 1: {
					PointListElement2 curvePath = (PointListElement2) element.getElement();
					// Java evaluates arguments left to right, so the first post-increment supplies
					// x and the second y.
					applyPoint(curvePath.getPointSet(),
							presetPath.getValues()[pointIndex++],
							presetPath.getValues()[pointIndex++], 
							formulaList, adjustValueList);
					break;
				}
				case 2: {
					PointListElement linePath = (PointListElement) element.getElement();
					applyPoint(linePath.getPoint(), presetPath.getValues()[pointIndex++],
							presetPath.getValues()[pointIndex++], formulaList, 
							adjustValueList);
					break;
				}
				case 3: {
					// Arc values are consumed in the fixed order width, height, start angle, swing
					// angle.
					ArcGeometry arcPath = (ArcGeometry) element.getElement();
					arcPath.setWidth(PresetConverter.evaluate(
							presetPath.getValues()[pointIndex++], formulaList, 
							adjustValueList));
					arcPath.setHeight(PresetConverter.evaluate(
							presetPath.getValues()[pointIndex++], formulaList, 
							adjustValueList));
					arcPath.setStartAngle(PresetConverter.evaluate(
							presetPath.getValues()[pointIndex++], formulaList, 
							adjustValueList));
					arcPath.setSwingAngle(PresetConverter.evaluate(
							presetPath.getValues()[pointIndex++], formulaList, 
							adjustValueList));
					break;
				}
				case 4: {
					PointPair doubleLinePath = (PointPair) element.getElement();
					applyPoint(doubleLinePath.getFirst(),
							presetPath.getValues()[pointIndex++],
							presetPath.getValues()[pointIndex++], formulaList, 
							adjustValueList);
					applyPoint(doubleLinePath.getSecond(),
							presetPath.getValues()[pointIndex++],
							presetPath.getValues()[pointIndex++], formulaList, 
							adjustValueList);
					break;
				}
				case 5: {
					TripleCurveSegment tripleCurvePath = (TripleCurveSegment) element.getElement();
					applyPoint(tripleCurvePath.getFirstPoint(),
							presetPath.getValues()[pointIndex++],
							presetPath.getValues()[pointIndex++], formulaList, 
							adjustValueList);
					applyPoint(tripleCurvePath.getSecondPoint(),
							presetPath.getValues()[pointIndex++],
							presetPath.getValues()[pointIndex++], formulaList, 
							adjustValueList);
					applyPoint(tripleCurvePath.getThirdPoint(),
							presetPath.getValues()[pointIndex++],
							presetPath.getValues()[pointIndex++], formulaList, 
							adjustValueList);
					break;
				}
				// Other command values still add an element but read no values, leaving the cursor
				// where it was.
				default:
					break;
			}
		}

		// Stored sizes are divided by 12700, so a width of 25400 becomes 2.0.
		path.setWidth(presetPath.getWidth() / 12700.0);
		path.setHeight(presetPath.getHeight() / 12700.0);

		path.setFillMode(presetPath.getFillMode());
		path.setStroke(presetPath.getStroke());
		path.setExtrusionOk(presetPath.getExtrusionOk());
	}

	private static void applyPoint(OffsetPoint offsetPoint, long x, long y,
			ShapeFormula[] formulaList, AdjustValue2[] adjustValueList) {
		offsetPoint.setX(PresetConverter.evaluate(x, formulaList, adjustValueList));
		offsetPoint.setY(PresetConverter.evaluate(y, formulaList, adjustValueList));
	}
}
