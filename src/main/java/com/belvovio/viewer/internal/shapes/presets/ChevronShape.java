/*
 * Builds a closed outline inside the shape frame from three adjust values, adj1, adj2 and adj3.
 * buildPath resolves these values in a fixed order because each clamp bound depends on an earlier
 * result. It then derives offsets from the shorter frame side and traces seventeen points in the
 * frame's own width-by-height space. Finally it attaches a bounds rectangle to the path and
 * returns it.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.MathUtils;

public class ChevronShape extends PresetGeometry {

  public ChevronShape(ShapeProperties frame) {
    super(frame);
  }
  @Override
  public ShapePath buildPath() {

    // adj2 is resolved first because its doubled value, gd_adj2, becomes the upper bound for adj1,
    // and hd4, derived from gd_adj2, bounds adj3.
    double adj2val = clampValue(0, getAdjustValues().get("adj2"), 50000);
    double gd_adj2 = scaleBy(adj2val, 2, 1);
    double adj1val =clampValue(0, getAdjustValues().get("adj1"), gd_adj2);
    double hd2 = 100000;
    double hd4 = scaleBy(addSubtract(hd2, 0, gd_adj2), 1, 2);
    double adj3val = clampValue(0, getAdjustValues().get("adj3"), hd4);
    // Offsets scale from the shorter frame side, so they stay the same horizontally and vertically
    // whatever the frame's aspect.
    double minFrame = MathUtils.minDouble(getFrame().getSize().getHeight(), getFrame().getSize().getWidth());
    double x4 = scaleBy(minFrame, adj3val, 100000);
    double x3 = scaleBy(minFrame, adj2val, 100000);
    double x2 = addSubtract(getFrame().getSize().getWidth()/2, 0, x3);
    double x5 = addSubtract(getFrame().getSize().getWidth()/2, x3, 0);
    double x1;
    // x1b is scaled over 200000, half the scale used for x3 and x4, and x1 and x6 sit that
    // distance either side of the horizontal centre.
    double x1b = scaleBy(minFrame, adj1val, 200000);
    x1 = addSubtract(getFrame().getSize().getWidth() / 2, 0, x1b);
    double x6 = addSubtract(getFrame().getSize().getWidth() / 2, x1b, 0);
    double x7 = addSubtract(getFrame().getSize().getWidth(), 0, x4);

    double ss75 = MathUtils.minDouble(getFrame().getSize().getHeight(), getFrame().getSize().getWidth());
    double y5 = scaleBy(ss75, adj2val, 50000);
    double y4 = addSubtract(getFrame().getSize().getHeight(), 0, y5);
    double y3 = addSubtract(getFrame().getSize().getHeight(), 0, x3);
    double y2 = addSubtract(y3, 0, x1b);
    double y1 = addSubtract(y3, x1b, 0);

    // x8 combines x1b, x4 and x3 and is used only as the left edge of the bounds set below.
    double x8 = scaleBy(x1b, x4, x3);

    double y6 = addSubtract(getFrame().getSize().getWidth(), 0, x8);

    double y0 = 0;
    double x0 = 0;

    ShapePath path = new ShapePath(getFrame());
    path.init(getFrame().getSize().getWidth(), getFrame().getSize().getHeight(), 0, false, true);

    // The outline starts on the left edge at height y3, climbs to the top-centre point at y0,
    // reaches the right edge at y3, and returns along x7 and x4 to the bottom edge before close
    // joins it to the start.
    path.moveTo(x0, y3);
    path.lineTo(x4, y4);
    path.lineTo(x4, y2);
    path.lineTo(x1, y2);
    path.lineTo(x1, x4);
    path.lineTo(x2, x4);
    path.lineTo(getFrame().getSize().getWidth()/2, y0);
    path.lineTo(x5, x4);
    path.lineTo(x6, x4);
    path.lineTo(x6, y2);
    path.lineTo(x7, y2);
    path.lineTo(x7, y4);
    path.lineTo(getFrame().getSize().getWidth(), y3);
    path.lineTo(x7, getFrame().getSize().getHeight());
    path.lineTo(x7, y1);
    path.lineTo(x4, y1);
    path.lineTo(x4, getFrame().getSize().getHeight());
    path.close();

    // y6 is measured back from the frame width and serves as the right edge of the bounds.
    path.setBounds(new RectangleBounds(x8, y2, y6, y1));
    return path;
  }

  @Override
  protected void setAdjustDefaults(AdjustList.AdjustSink adjustSink) {

    // buildPath reads these back through getAdjustValues and passes each through clampValue, so an
    // override is bounded there rather than rejected.
    adjustSink.addAdjust("adj1", 25000);
    adjustSink.addAdjust("adj2", 25000);
    adjustSink.addAdjust("adj3", 25000);
  }
}
