/*
 * Builds the outline of an elliptical band with an arrowhead at each end, centred in the shape's
 * box. createPath clamps the five adjust values and derives the outer, middle and inner radii of
 * the band. It places one arrowhead at angle adj3 and another at adj4, and finds where each head's
 * base line meets the outer and inner ellipses. It then traces one closed path through these
 * points and two arcs, while setDefaultAdjustments supplies the values used when none are given.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.MathUtils;

public class AdjustableShapeGeometry extends PresetGeometry {
	public AdjustableShapeGeometry(ShapeProperties context) {
		super(context);
	}

	@Override
	public ShapePath createPath() {
		// adj5 sets the head offset tan and is held to 0..25000; adj1 sets the band thickness and
		// is then held to 0..2*adj5, so the band is never wider than twice tan.
		double adj5Formula = clampValue(0.0, getAdjustValues().getValue("adj5"), 25000);
		double r = scaleBy(adj5Formula, 2.00, 1.00);
		double adj1Formula = clampValue(0.0, getAdjustValues().getValue("adj1"), r);
		// adj3 and adj4 place the two arrowheads and are kept below 21599999, one less than the
		// 21600000 added further down to wrap non-positive angles.
		double adj3Formula = clampValue(1.00, getAdjustValues().getValue("adj3"), 21599999);
		double adj4Formula = clampValue(0.0, getAdjustValues().getValue("adj4"), 21599999);
		// Both widths scale with the shorter side: for a 100 by 200 box with adj1 and adj5 at
		// 12500, shdPixels and tan are each 12.5.
		double shdPixels = scaleBy(MathUtils.minDouble(getContext().getSize().getHeight(), getContext().getSize().getWidth()),
				adj1Formula, 100000);
		double tan = scaleBy(MathUtils.minDouble(getContext().getSize().getHeight(), getContext().getSize().getWidth()),
				adj5Formula, 100000);
		double r2 = scaleBy(shdPixels, 1.00, 2.00);
		// Outer radii are half the box plus half the band less tan, which leaves room for the
		// head; the example gives outer 43.75 and 93.75, inner x5,y5 31.25 and 81.25, middle x3,y3
		// 37.5 and 87.5.
		double x4 = addSubtract(getContext().getSize().getWidth() / 2.0, r2, tan);
		double y4 = addSubtract(getContext().getSize().getHeight() / 2.0, r2, tan);
		double x5 = addSubtract(x4, 0.0, shdPixels);
		double y5 = addSubtract(y4, 0.0, shdPixels);
		double x3 = addSubtract(x5, r2, 0.0);
		double y3 = addSubtract(y5, r2, 0.0);
		// Despite their names, stAng and swAng are the radius-scaled sine and cosine of adj3;
		// projectX and projectY turn them into the offset of the middle ellipse's point at that
		// angle.
		double stAng = scaleBySin(x3, adj3Formula);
		double swAng = scaleByCos(y3, adj3Formula);
		double x1 = projectX(x3, swAng, stAng);
		double y1 = projectY(y3, swAng, stAng);
		double x = addSubtract(getContext().getSize().getWidth() / 2.0, x1, 0.0);
		double y = addSubtract(getContext().getSize().getHeight() / 2.0, y1, 0.0);
		double minHW = MathUtils.minDouble(x5, y5);
		double xF = scaleBy(x1, x1, 1.00);
		double yF = scaleBy(y1, y1, 1.00);
		double mHW = scaleBy(minHW, minHW, 1.00);
		double xFTemp = addSubtract(xF, 0.0, mHW);
		// xg0 through u10 derive the largest allowed adj2 from the head position x1,y1 and the
		// inner radius minHW; the angle is wrapped positive and measured from adj3.
		double xg0 = angleDegrees(1.00, addDivide(1.00, MathUtils.sqrt(addSubtract(1.00, 0.0, scaleBy(
				scaleBy(xFTemp, addSubtract(yF, 0.0, mHW), xF), 1.00, yF))), scaleBy(scaleBy(xFTemp, 1.00, x1), 1.00,
						y1)));
		double xg1 = addSubtract(selectByPositive(xg0, xg0, addSubtract(xg0, 21600000, 0.0)), 0.0, adj3Formula);
		double xg2 = selectByPositive(xg1, xg1, addSubtract(xg1, 21600000, 0.0));
		// Angles above 10800000 are folded back by 21600000 before taking the magnitude, so u10
		// never exceeds 10800000; 15000000 becomes -6600000 and then 6600000.
		double u10 = MathUtils.absDouble(selectByPositive(addSubtract(xg2, 0.0, 10800000),
				addSubtract(xg2, 0.0, 21600000), xg2));
		// adj2 is the angular length of each arrowhead; x3_2 is the adj3 head's tip angle, and
		// x_1_r,y_1_r is that tip on the middle ellipse.
		double adj2Formula = clampValue(0.0, getAdjustValues().getValue("adj2"), u10);
		double x3_2 = addSubtract(adj3Formula, adj2Formula, 0.0);
		double stAng_2 = scaleBySin(x3, x3_2);
		double swAng_2 = scaleByCos(y3, x3_2);
		double x_1 = projectX(x3, swAng_2, stAng_2);
		double y_1 = projectY(y3, swAng_2, stAng_2);
		double x_1_r = addSubtract(getContext().getSize().getWidth() / 2.0, x_1, 0.0);
		double y_1_r = addSubtract(getContext().getSize().getHeight() / 2.0, y_1, 0.0);

		// The head's two base corners lie tan either side of the base centre x,y, along the cosine
		// and sine of x3_2; x1_t,y1_t is the plus side and x2_t,y2_t the minus side.
		double m7_t = scaleByCos(tan, x3_2);
		double m6_t = scaleBySin(tan, x3_2);
		double x1_t = addSubtract(x, m7_t, 0.0);
		double y1_t = addSubtract(y, m6_t, 0.0);
		double m7_2_t = scaleByCos(tan, x3_2);
		double m6_2_t = scaleBySin(tan, x3_2);
		double x2_t = addSubtract(x, 0.0, m7_2_t);
		double y2_t = addSubtract(y, 0.0, m6_2_t);

		// Taken relative to the centre and scaled by mL/x4 and mL/y4, the outer ellipse becomes a
		// circle of radius mL, so a line-circle intersection finds where the corner-to-corner line
		// crosses it; final_dx and final_dy scale back.
		double x2_3 = addSubtract(x2_t, 0.0, getContext().getSize().getWidth() / 2.0);
		double y2_3 = addSubtract(y2_t, 0.0, getContext().getSize().getHeight() / 2.0);
		double x1_3 = addSubtract(x1_t, 0.0, getContext().getSize().getWidth() / 2.0);
		double y1_3 = addSubtract(y1_t, 0.0, getContext().getSize().getHeight() / 2.0);
		double mL = MathUtils.minDouble(x4, y4);
		double xS = scaleBy(x2_3, mL, x4);
		double yS = scaleBy(y2_3, mL, y4);
		double xE = scaleBy(x1_3, mL, x4);
		double yE = scaleBy(y1_3, mL, y4);
		double xEMS = addSubtract(xE, 0.0, xS);
		double yEMS = addSubtract(yE, 0.0, yS);
		double l4 = length3D(xEMS, yEMS, 0.0);
		double m9_o = addSubtract(scaleBy(xS, yE, 1.00), 0.0, scaleBy(xE, yS, 1.00));
		double mIn = scaleBy(mL, mL, 1.00);
		double lF = scaleBy(l4, l4, 1.00);
		// The discriminant is clamped at zero so a line that misses the circle still yields a
		// number.
		double dL = MathUtils.sqrt(MathUtils.maxDouble(addSubtract(scaleBy(mIn, lF, 1.00), 0.0, scaleBy(m9_o, m9_o, 1.00)), 0.0));
		// sgn is -1 when yEMS is negative and 1 otherwise, zero included; a yEMS of -3 gives -1.
		double sgn = selectByPositive(scaleBy(yEMS, -1.00, 1.00), -1.00, 1.00);
		double sgn2 = scaleBy(scaleBy(sgn, xEMS, 1.00), dL, 1.00);
		double absdy = scaleBy(m9_o, yEMS, 1.00);
		double m12 = addDivide(absdy, sgn2, lF);
		double m12_f = scaleBy(addSubtract(absdy, 0.0, sgn2), 1.00, lF);
		double absdx = scaleBy(MathUtils.absDouble(yEMS), dL, 1.00);
		double sgn_dy2 = scaleBy(m9_o, xEMS, -1.00);
		double m12_2 = addDivide(sgn_dy2, absdx, lF);
		double m12_2_f = scaleBy(addSubtract(sgn_dy2, 0.0, absdx), 1.00, lF);
		double x21_2 = addSubtract(xE, 0.0, m12);
		double x21_f_2 = addSubtract(xE, 0.0, m12_f);
		double y21_2 = addSubtract(yE, 0.0, m12_2);
		double y21_f_2 = addSubtract(yE, 0.0, m12_2_f);
		double l0_x = length3D(x21_2, y21_2, 0.0);
		double l0 = length3D(x21_f_2, y21_f_2, 0.0);
		// m13 is the minus root's distance from corner E less the plus root's, so a positive value
		// keeps the plus root, the crossing nearer x1_t,y1_t.
		double m13 = addSubtract(l0, 0.0, l0_x);
		double final_dx_f = selectByPositive(m13, m12, m12_f);
		double final_dy_f = selectByPositive(m13, m12_2, m12_2_f);
		double final_dx = scaleBy(final_dx_f, x4, mL);
		double final_dy = scaleBy(final_dy_f, y4, mL);
		double finalx = addSubtract(getContext().getSize().getWidth() / 2.0, final_dx, 0.0);
		double finaly = addSubtract(getContext().getSize().getHeight() / 2.0, final_dy, 0.0);
		// The same intersection is repeated for the inner ellipse with minHW and radii x5,y5, but
		// distances are measured from the other corner, so l2bmslx picks the crossing nearer
		// x2_t,y2_t.
		double sx2b = scaleBy(x2_3, minHW, x5);
		double sy2b = scaleBy(y2_3, minHW, y5);
		double ex2b = scaleBy(x1_3, minHW, x5);
		double ey2b = scaleBy(y1_3, minHW, y5);
		double sx2bms = addSubtract(ex2b, 0.0, sx2b);
		double sy2bms = addSubtract(ey2b, 0.0, sy2b);
		double l2bms = length3D(sx2bms, sy2bms, 0.0);
		double num_m0_o = addSubtract(scaleBy(sx2b, ey2b, 1.00), 0.0, scaleBy(ex2b, sy2b, 1.00));
		double l2a1 = scaleBy(minHW, minHW, 1.00);
		double l2a1f = scaleBy(l2bms, l2bms, 1.00);
		double amt1 = MathUtils.sqrt(MathUtils.maxDouble(addSubtract(scaleBy(l2a1, l2a1f, 1.00), 0.0,
				scaleBy(num_m0_o, num_m0_o, 1.00)), 0.0));
		double xNominator = scaleBy(scaleBy(sgn, sx2bms, 1.00), amt1, 1.00);

		double n2_dyNum = scaleBy(num_m0_o, sy2bms, 1.00);
		double n2_xf0 = addDivide(n2_dyNum, xNominator, l2a1f);
		double n2_xf = scaleBy(addSubtract(n2_dyNum, 0.0, xNominator), 1.00, l2a1f);
		double n2_dyNum2 = scaleBy(MathUtils.absDouble(sy2bms), amt1, 1.00);
		double n2_dxNum2 = scaleBy(num_m0_o, sx2bms, -1.00);
		double n2_dxDenom2 = addDivide(n2_dxNum2, n2_dyNum2, l2a1f);
		double n2_yf = scaleBy(addSubtract(n2_dxNum2, 0.0, n2_dyNum2), 1.00, l2a1f);

		double bx2b_x = addSubtract(sx2b, 0.0, n2_xf0);
		double ax2b_x = addSubtract(sx2b, 0.0, n2_xf);
		double by2b_y = addSubtract(sy2b, 0.0, n2_dxDenom2);
		double ay2b_y = addSubtract(sy2b, 0.0, n2_yf);
		double l2bx = length3D(bx2b_x, by2b_y, 0.0);
		double l2ax = length3D(ax2b_x, ay2b_y, 0.0);
		double l2bmslx = addSubtract(l2ax, 0.0, l2bx);
		double final_dx_f2 = selectByPositive(l2bmslx, n2_xf0, n2_xf);
		double final_dy_f2 = selectByPositive(l2bmslx, n2_dxDenom2, n2_yf);

		double final2_dx = scaleBy(final_dx_f2, x5, minHW);
		double final2_dy = scaleBy(final_dy_f2, y5, minHW);
		double final2x = addSubtract(getContext().getSize().getWidth() / 2.0, final2_dx, 0.0);
		double final2y = addSubtract(getContext().getSize().getHeight() / 2.0, final2_dy, 0.0);
		// The second head mirrors the first at adj4: x_2b,y_2b is its base centre, and m26, adj4
		// less adj2, is the angle of its tip x_3b,y_3b.
		double stAng_3 = scaleBySin(x3, adj4Formula);
		double swAng_3 = scaleByCos(y3, adj4Formula);
		double x1_4 = projectX(x3, swAng_3, stAng_3);
		double y1_4 = projectY(y3, swAng_3, stAng_3);

		double x_2b = addSubtract(getContext().getSize().getWidth() / 2.0, x1_4, 0.0);
		double y_2b = addSubtract(getContext().getSize().getHeight() / 2.0, y1_4, 0.0);
		double m26 = addSubtract(adj4Formula, 0.0, adj2Formula);
		double stAng_4 = scaleBySin(x3, m26);
		double swAng_4 = scaleByCos(y3, m26);
		double x1_5 = projectX(x3, swAng_4, stAng_4);
		double y1_5 = projectY(y3, swAng_4, stAng_4);
		double x_3b = addSubtract(getContext().getSize().getWidth() / 2.0, x1_5, 0.0);
		double y_3b = addSubtract(getContext().getSize().getHeight() / 2.0, y1_5, 0.0);

		double m7_3_t = scaleByCos(tan, m26);
		double m6_3_t = scaleBySin(tan, m26);
		double x1_7 = addSubtract(x_2b, m7_3_t, 0.0);
		double y1_7 = addSubtract(y_2b, m6_3_t, 0.0);
		double m7_4_t = scaleByCos(tan, m26);
		double m6_4_t = scaleBySin(tan, m26);
		double x2_7 = addSubtract(x_2b, 0.0, m7_4_t);
		double y2_7 = addSubtract(y_2b, 0.0, m6_4_t);

		// Half the distance between the two arrow base points, less the head offset
		double halfGap = addSubtract(scaleBy(length3D(addSubtract(finalx, 0.0, final2x), addSubtract(finaly, 0.0, final2y),
				0.0), 1.00, 2.00), 0.0, tan);
		// With room between the two crossings the head's edges start at the ellipse crossings,
		// otherwise at the corners; crossings 30 apart with tan 12.5 give halfGap 2.5, so the
		// crossings are used.
		double arrowOuterX = selectByPositive(halfGap, finalx, x1_t);
		double arrowOuterY = selectByPositive(halfGap, finaly, y1_t);
		double arrowInnerX = selectByPositive(halfGap, final2x, x2_t);
		double arrowInnerY = selectByPositive(halfGap, final2y, y2_t);
		// Non-positive angles get 21600000 added, so each outer angle lands in (0, 21600000] and
		// the outer arc sweeps forward from outerStart to the outer crossing; an outerStartDiff of
		// -1000000 becomes 20600000.
		double finalAngle = angleDegrees(final_dx, final_dy);
		double finalAngleNorm = selectByPositive(finalAngle, finalAngle, addSubtract(finalAngle, 21600000, 0.0));
		double outerSweepRaw = addSubtract(finalAngleNorm, 0.0, adj3Formula);
		double outerStartDiff = addSubtract(adj4Formula, 0.0,
				selectByPositive(outerSweepRaw, outerSweepRaw, addSubtract(outerSweepRaw, 21600000, 0.0)));
		double outerStart = selectByPositive(outerStartDiff, outerStartDiff, addSubtract(outerStartDiff, 21600000, 0.0));
		double outerSweepDiff = addSubtract(finalAngleNorm, 0.0, outerStart);
		double outerSweep = selectByPositive(outerSweepDiff, outerSweepDiff, addSubtract(outerSweepDiff, 21600000, 0.0));
		double final2Angle = angleDegrees(final2_dx, final2_dy);
		double final2AngleNorm = selectByPositive(final2Angle, final2Angle, addSubtract(final2Angle, 21600000, 0.0));
		// The inner arc runs the other way: innerStart loses a full turn only when it exceeds one,
		// and a positive innerSweepDiff loses one, so 5000000 becomes -16600000 and the arc runs
		// back from final2AngleNorm.
		double innerSweepRaw = addSubtract(final2AngleNorm, 0.0, adj3Formula);
		double innerStartDiff = addSubtract(adj4Formula, 0.0,
				selectByPositive(innerSweepRaw, addSubtract(innerSweepRaw, 0.0, 21600000), innerSweepRaw));
		double innerStartWrapped = addSubtract(innerStartDiff, 0.0, 21600000);
		double innerStart = selectByPositive(innerStartWrapped, innerStartWrapped, innerStartDiff);
		double innerSweepDiff = addSubtract(innerStart, 0.0, final2AngleNorm);
		double innerSweep = selectByPositive(innerSweepDiff, addSubtract(innerSweepDiff, 0.0, 21600000), innerSweepDiff);
		double outerSin = scaleBySin(x4, outerStart);
		double outerCos = scaleByCos(y4, outerStart);
		double outerX = projectX(x4, outerCos, outerSin);
		double outerY = projectY(y4, outerCos, outerSin);
		double outerPointX = addSubtract(getContext().getSize().getWidth() / 2.0, outerX, 0.0);
		double outerPointY = addSubtract(getContext().getSize().getHeight() / 2.0, outerY, 0.0);
		double innerSin = scaleBySin(x5, innerStart);
		double innerCos = scaleByCos(y5, innerStart);
		double innerX = projectX(x5, innerCos, innerSin);
		double innerY = projectY(y5, innerCos, innerSin);
		double innerPointX = addSubtract(getContext().getSize().getWidth() / 2.0, innerX, 0.0);
		double innerPointY = addSubtract(getContext().getSize().getHeight() / 2.0, innerY, 0.0);
		// The halfGap test of the adj3 head also decides whether the adj4 head's edges use the
		// ellipse points or its own corners.
		double arrowTipX = selectByPositive(halfGap, outerPointX, x1_7);
		double arrowTipY = selectByPositive(halfGap, outerPointY, y1_7);
		double arrowBaseX = selectByPositive(halfGap, innerPointX, x2_7);
		double arrowBaseY = selectByPositive(halfGap, innerPointY, y2_7);
		// Computed but not used by the path
		addSubtract(m26, 0.0, 5400000);
		addSubtract(x3_2, 5400000, 0.0);
		addSubtract(x3_2, 10800000, 0.0);
		addSubtract(m26, 10800000, 0.0);
		// 2700000 is one eighth of the 21600000 wrap value; the text rectangle spans the
		// radius-scaled cosine and sine of that angle either side of the centre.
		double textCos = scaleByCos(x4, 2700000);
		double textSin = scaleBySin(y4, 2700000);
		double textLeft = addSubtract(getContext().getSize().getWidth() / 2.0, 0.0, textCos);
		double textRight = addSubtract(getContext().getSize().getWidth() / 2.0, textCos, 0.0);
		double textTop = addSubtract(getContext().getSize().getHeight() / 2.0, 0.0, textSin);
		double textBottom = addSubtract(getContext().getSize().getHeight() / 2.0, textSin, 0.0);

		// Create shape path
		ShapePath path = new ShapePath(getContext());
		path.initialize(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);

		// The outline goes from the adj4 tip to its outer edge, along the outer arc, out to the
		// adj3 tip x_1_r, back along the inner arc, and close() returns to the first tip.
		path.moveTo(x_3b, y_3b);
		path.lineTo(arrowTipX, arrowTipY);
		path.lineTo(outerPointX, outerPointY);
		path.arcTo(y4, x4, outerStart, outerSweep);
		path.lineTo(arrowOuterX, arrowOuterY);
		path.lineTo(x_1_r, y_1_r);
		path.lineTo(arrowInnerX, arrowInnerY);
		path.lineTo(final2x, final2y);
		path.arcTo(y5, x5, final2AngleNorm, innerSweep);
		path.lineTo(arrowBaseX, arrowBaseY);

		path.close();

		path.setTextBounds(new RectangleBounds(textLeft, textTop, textRight, textBottom));

		return path;
	}

	@Override
	protected void setDefaultAdjustments(ShapeAdjustments.AdjustSink values) {
		// With these defaults adj1 equals adj5, half its 25000 cap; adj3 plus adj2 is 21600000,
		// and adj4 less adj2 puts the second tip at 10800000.
		values.addAdjust("adj1", 12500.0);
		values.addAdjust("adj2", 1142319.0);
		values.addAdjust("adj3", 20457681.0);
		values.addAdjust("adj4", 11942319.0);
		values.addAdjust("adj5", 12500.0);
	}
}
