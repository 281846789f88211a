/*
 * Defines preset kind 13 with two adjust values: adj1, clamped below 21600000, and adj2, clamped
 * to at most 99000. getGeometryPaths derives sweep and side guides from adj1, then outer and inner
 * radii from the frame half-sizes and adj2. It emits two subpaths, each a lineTo to a start point
 * followed by startToEndArc. createCopy and deepClone build a new instance that carries over both
 * adjust values.
 */
package com.belvovio.viewer.internal.shapes.presets;

public class FrameShape2 extends TwoAdjustGeometryBase {

  @Override
  public int getKind() {
    return 13;
  }

  @Override
  public PresetShape createCopy() {
    // Only adj1 and adj2 are carried into the new instance.
    FrameShape2 copyshape = new FrameShape2();
    copyshape.getAdjustValues().put("adj1", getAdjustValues().get("adj1"));
    copyshape.getAdjustValues().put("adj2", getAdjustValues().get("adj2"));
    return copyshape;
  }

  @Override
  protected void setAdjustDefaults(AdjustList.AdjustSink adjustSink) {
    adjustSink.addAdjust("adj1", 10800000);
    adjustSink.addAdjust("adj2", 50000);
  }

  @Override
  public ShapeGeometry2 getGeometryPaths() {
    // adj1 is clamped to 21599999, so adjR2 always stays below dimension.
    double dimension = 21600000;
    double dimensionD2 = dimension / 2;
    double adjR2 = clampValue(0, getAdjustValues().get("adj1"), 21599999);

    double gdRight2 = addSubtract(dimensionD2, 0, adjR2);
    // gdSweep chooses between gdRight2 and a value built from one and a half times dimension, with
    // gdRight2 itself deciding. gdLeftRightFlag then nests three such choices on guides built from
    // a quarter, a half and three quarters of dimension together with adjR2. The flag is passed to
    // both arcs.
    double gdSweep = selectByPositive(gdRight2, gdRight2, addSubtract(dimension * 1.5, 0, adjR2));
    double gdTop2 = addSubtract(dimensionD2 / 2, 0, adjR2);
    double gdRight3 = addSubtract(dimension * .75, 0, adjR2);
    double gdLeft2 = addSubtract(gdSweep, 0, adjR2);
    double gdLeft5 = addSubtract(dimension, gdLeft2, 0);
    double gdLeftRightFlag = selectByPositive(gdTop2, gdLeft2, selectByPositive(gdRight2, gdLeft5, selectByPositive(gdRight3, gdLeft2, gdLeft5)));

    double gdIr = scaleBySin(getFrame().getSize().getWidth() / 2, adjR2);
    double gdId = scaleByCos(getFrame().getSize().getHeight() / 2, adjR2);
    double gdI = projectX(getFrame().getSize().getWidth() / 2, gdId, gdIr);
    double gdJ = projectY(getFrame().getSize().getHeight() / 2, gdId, gdIr);
    double gdL = addSubtract(getFrame().getSize().getWidth() / 2, gdI, 0);
    double gdT = addSubtract(getFrame().getSize().getHeight() / 2, gdJ, 0);
    // adj2 is clamped to at most 99000 of 100000 and turned into the factor adjR3, which sizes the
    // inner half-axes gdIr3 and gdId3 from the frame half-sizes.
    double adjR3 = scaleBy(clampValue(0, getAdjustValues().get("adj2"), 99000), 1, 100000);
    double gdIr3 = scaleBy(getFrame().getSize().getWidth() / 2, adjR3, 1);
    double gdId3 = scaleBy(getFrame().getSize().getHeight() / 2, adjR3, 1);
    double gdIr31 = scaleBySin(gdIr3, adjR2);
    double gdId31 = scaleByCos(gdId3, adjR2);
    double gdI31 = projectX(gdIr3, gdId31, gdIr31);
    double gdJ31 = projectY(gdId3, gdId31, gdIr31);
    double gdL31 = addSubtract(getFrame().getSize().getWidth() / 2, gdI31, 0);
    double gdT31 = addSubtract(getFrame().getSize().getHeight() / 2, gdJ31, 0);

    // Both subpaths share one ShapeGeometry2 sized to the frame.
    ShapeGeometry2 outPath = new ShapeGeometry2(getFrame().getSize().getWidth(), getFrame().getSize().getHeight(), 0, false, true);

    // outer arc
    outPath.newPath();
    // Each subpath moves to its start point with lineTo, and its arc then uses the same adjR2 and
    // flag, so the outer and inner arcs share their angular arguments.
    outPath.lineTo(gdL, gdT);
    outPath.startToEndArc(getFrame().getSize().getHeight() / 2, getFrame().getSize().getWidth() / 2, adjR2, gdLeftRightFlag);

    // inner arc
    outPath.newPath();
    outPath.lineTo(gdL31, gdT31);
    outPath.startToEndArc(gdId3, gdIr3, adjR2, gdLeftRightFlag);

    return outPath;
  }

  @Override
  public Object deepClone() {
    return createCopy();
  }

}
