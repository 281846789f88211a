/*
 * Builds a closed ten-vertex star that alternates outer and inner points. The outer points use
 * radii of half the width and half the height scaled by hf and vf, at two fixed angles mirrored
 * about the vertical centre line, plus the top-centre of the frame. The inner points lie on those
 * radii further scaled by adj. Every vertical position is measured from _y4 rather than from the
 * frame centre. The bounds span the inner points, and initAdjustments registers all three keys
 * that createPath reads.
 */
package com.belvovio.viewer.internal.shapes.presets;

@SuppressWarnings("squid:S101")
public class StarBurstShape extends PresetGeometry {
  public StarBurstShape(ShapeProperties frame) {
    super(frame);
  }

  @Override
  public ShapePath createPath() {
    // adj is clamped to the range 0 to 50000 and later scaled against 50000, so the inner radii
    // range from zero up to the outer radii.
    double adj = clampValue(0f, getAdjustValues().getAdjust("adj"), 50000f);
    double hf = scaleBy(getFrame().getSize().getWidth() / 2f, getAdjustValues().getAdjust("hf"), 100000f);
    double vf = scaleBy(getFrame().getSize().getHeight() / 2f, getAdjustValues().getAdjust("vf"), 100000f);
    // _y4 repeats the formula for vf and acts as the vertical origin for every point below.
    double _y4 = scaleBy(getFrame().getSize().getHeight() / 2f, getAdjustValues().getAdjust("vf"), 100000f);
    double cd1 = 1080000f;
    double cd2 = 18360000f;
    double iwd2 = hf;
    double ihd2 = vf;
    double _idx1 = scaleByCos(iwd2, cd1);
    double _idx3 = scaleByCos(iwd2, cd2);
    double _idy1 = scaleBySin(ihd2, cd1);
    double _idy3 = scaleBySin(ihd2, cd2);
    // Each cosine inset is subtracted for a left-hand point and added for its right-hand mirror,
    // keeping the star symmetric about the vertical centre line.
    double _x2 = addSubtract(getFrame().getSize().getWidth() / 2f, 0f, _idx1);
    double _x3 = addSubtract(getFrame().getSize().getWidth() / 2f, 0f, _idx3);
    double _x6 = addSubtract(getFrame().getSize().getWidth() / 2f, _idx3, 0f);
    double _x7 = addSubtract(getFrame().getSize().getWidth() / 2f, _idx1, 0f);
    double _y2 = addSubtract(_y4, 0f, _idy1);
    double _y3 = addSubtract(_y4, 0f, _idy3);
    // Inner points lie on the radii scaled by the adjust value.
    double iwd3 = scaleBy(iwd2, adj, 50000f);
    double ihd3 = scaleBy(ihd2, adj, 50000f);
    double cd3 = 20520000f;
    double cd4 = 3240000f;
    double _idx9 = scaleByCos(iwd3, cd3);
    double _idx10 = scaleByCos(iwd3, cd4);
    double _idy10 = scaleBySin(ihd3, cd4);
    double _idy9 = scaleBySin(ihd3, cd3);
    double _x18 = addSubtract(getFrame().getSize().getWidth() / 2f, 0f, _idx9);
    double _x19 = addSubtract(getFrame().getSize().getWidth() / 2f, 0f, _idx10);
    double _x22 = addSubtract(getFrame().getSize().getWidth() / 2f, _idx10, 0f);
    double _x23 = addSubtract(getFrame().getSize().getWidth() / 2f, _idx9, 0f);
    double _y10 = addSubtract(_y4, 0f, _idy10);
    double _y11 = addSubtract(_y4, 0f, _idy9);
    // _y9 is the inner point directly below the origin, and it also forms the bottom edge of the
    // bounds.
    double _y9 = addSubtract(_y4, ihd3, 0f);
    addSubtract(_y4, 0f, ihd3);
    ShapePath path = new ShapePath(getFrame());
    path.beginPath(getFrame().getSize().getWidth(), getFrame().getSize().getHeight(), 0, false, true);
    path.moveTo(_x2, _y2);
    path.lineTo(_x19, _y10);
    path.lineTo(getFrame().getSize().getWidth() / 2f, 0f);
    path.lineTo(_x22, _y10);
    path.lineTo(_x7, _y2);
    path.lineTo(_x23, _y11);
    path.lineTo(_x6, _y3);
    path.lineTo(getFrame().getSize().getWidth() / 2f, _y9);
    path.lineTo(_x3, _y3);
    path.lineTo(_x18, _y11);
    path.close();
    // The bounds reach from the leftmost inner point to the rightmost, and from the upper inner
    // points down to _y9.
    path.setBounds(new RectangleBounds(_x18, _y10, _x23, _y9));
    return path;
  }

  @Override
  protected void initAdjustments(ShapeGeometry.AdjustSink adjustSink) {
    adjustSink.addAdjust("adj", 19098f);
    adjustSink.addAdjust("hf", 105146f);
    adjustSink.addAdjust("vf", 110557f);
  }
}
