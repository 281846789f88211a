/*
 * Traces a fixed jagged closed outline of twenty-eight literal points on a 21600 by 21600 grid,
 * using no adjust values. Bounds are then derived from the frame size and set on the path.
 */
package com.belvovio.viewer.internal.shapes.presets;

public class CloudShape2 extends PresetGeometry {
  public CloudShape2(ShapeProperties frame) {
    super(frame);
  }

  @Override
  public ShapePath buildPath() {
    // The frame width and height feed only the guides used for the bounds; every outline point is
    // a literal grid coordinate.
    double Geometric_Width = getFrame().getSize().getWidth();
    double Geometric_Height = getFrame().getSize().getHeight();
    // Each guide scales a frame dimension by a grid coordinate over 21600, reusing outline
    // coordinates such as 5372 for x6 and 15935 for y11.
    double x5 = scaleBy(Geometric_Width, 9722, 21600);
    double x6 = scaleBy(Geometric_Width, 5372, 21600);
    double x7 = scaleBy(Geometric_Width, 11612, 21600);
    double x9 = scaleBy(Geometric_Width, 14640, 21600);

    double y5 = scaleBy(Geometric_Height, 1887, 21600);
    double y6 = scaleBy(Geometric_Height, 6382, 21600);
    double y7 = scaleBy(Geometric_Height, 12877, 21600);
    double y8 = scaleBy(Geometric_Height, 19712, 21600);
    double y9 = scaleBy(Geometric_Height, 18842, 21600);
    double y11 = scaleBy(Geometric_Height, 15935, 21600);
    double y12 = scaleBy(Geometric_Height, 6645, 21600);

    ShapePath path = new ShapePath(getFrame());
    // The coordinates below are written against this fixed 21600-unit grid in both directions, not
    // against the frame size.
    path.init(21600, 21600, 0, false, true);

    path.moveTo(11462, 4342);
    path.lineTo(14790, 0);
    path.lineTo(14525, 5777);
    path.lineTo(18007, 3172);
    path.lineTo(16380, 6532);
    path.lineTo(21600, 6645);
    path.lineTo(16985, 9402);
    path.lineTo(18270, 11290);
    path.lineTo(16380, 12310);
    path.lineTo(18877, 15632);
    path.lineTo(14640, 14350);
    path.lineTo(14942, 17370);
    path.lineTo(12180, 15935);
    path.lineTo(11612, 18842);
    path.lineTo(9872, 17370);
    path.lineTo(8700, 19712);
    path.lineTo(7527, 18125);
    path.lineTo(4917, 21600);
    path.lineTo(4805, 18240);
    path.lineTo(1285, 17825);
    path.lineTo(3330, 15370);
    path.lineTo(0, 12877);
    path.lineTo(3935, 11592);
    path.lineTo(1172, 8270);
    path.lineTo(5372, 7817);
    path.lineTo(4502, 3625);
    path.lineTo(8550, 6382);
    path.lineTo(9722, 1887);
    path.close();

    // The bounds use frame-scaled guides, while the outline itself is in grid units.
    path.setBounds(new RectangleBounds(x6, y6, x9, y11));
    return path;
  }

  /**
   * The shape has no adjust values, so the sink receives nothing.
   */
  @Override
  protected void setAdjustDefaults(AdjustList.AdjustSink adjustSink) {
  }
}
