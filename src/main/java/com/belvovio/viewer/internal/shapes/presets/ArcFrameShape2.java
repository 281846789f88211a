/*
 * Builds a wedge-shaped outline from two angle adjusts and the frame size. The start point is
 * placed on the ellipse whose radii are half the width and half the height, at the first angle. An
 * arc runs from the first angle over a sweep derived from both adjusts, a line returns to the
 * frame centre, and close() seals the figure. The bounds depend only on the frame size and a fixed
 * angle. initAdjustments registers both keys that createPath reads.
 */
package com.belvovio.viewer.internal.shapes.presets;

@SuppressWarnings("squid:S101")
public class ArcFrameShape2 extends PresetGeometry {
  public ArcFrameShape2(ShapeProperties frame) {
    super(frame);
  }

  @Override
  public ShapePath createPath() {
    double adj1 = clampValue(0f, getAdjustValues().getAdjust("adj1"), 21599999.0);
    double adj2 = clampValue(0f, getAdjustValues().getAdjust("adj2"), 21599999.0);

    double _adj31 = addSubtract(adj2, 0f, adj1);
    // The sweep handed to arcTo is chosen by selectByPositive, either the raw difference of adj2
    // and adj1 or that difference offset by 21600000. With the defaults of 0 and 16200000, the raw
    // difference is 16200000.
    double _adj3 = selectByPositive(_adj31, _adj31, addSubtract(_adj31, 21600000f, 0f));
    double wd2 = getFrame().getSize().getWidth() / 2.0;
    double _sina1 = scaleBySin(wd2, adj1);
    double hd2 = getFrame().getSize().getHeight() / 2.0;
    double _cosa1 = scaleByCos(hd2, adj1);
    double x1 = projectX(wd2, _cosa1, _sina1);
    double y1 = projectY(hd2, _cosa1, _sina1);
    double _x1 = addSubtract(wd2, x1, 0f);
    double _y1 = addSubtract(hd2, y1, 0f);
    double _sina2 = scaleBySin(wd2, adj2);
    double _cosa2 = scaleByCos(hd2, adj2);
    double x2 = projectX(wd2, _cosa2, _sina2);
    double y2 = projectY(hd2, _cosa2, _sina2);
    double _x2 = addSubtract(wd2, x2, 0f);
    double _y2 = addSubtract(hd2, y2, 0f);
    double cd1 = 2700000f;
    double idx = scaleByCos(wd2, cd1);
    double idy = scaleBySin(hd2, cd1);
    double il = addSubtract(wd2, 0f, idx);
    double ir = addSubtract(wd2, idx, 0f);
    double it = addSubtract(hd2, 0f, idy);
    double ib = addSubtract(hd2, idy, 0f);
    ShapePath path = new ShapePath(getFrame());
    path.beginPath(getFrame().getSize().getWidth(), getFrame().getSize().getHeight(), 0, false, true);
    path.moveTo(_x1, _y1);
    path.arcTo(getFrame().getSize().getHeight() / 2.0, getFrame().getSize().getWidth() / 2.0, adj1, _adj3);
    // Ending at the centre makes the arc's end point connect to the frame midpoint before close()
    // returns to the start.
    path.lineTo(getFrame().getSize().getWidth() / 2.0, getFrame().getSize().getHeight() / 2.0);
    path.close();
    path.setBounds(new RectangleBounds(il, ir, it, ib));
    return path;
  }

  @Override
  protected void initAdjustments(ShapeGeometry.AdjustSink adjustSink) {
    adjustSink.addAdjust("adj1", 0f);
    adjustSink.addAdjust("adj2", 16200000f);
  }
}
