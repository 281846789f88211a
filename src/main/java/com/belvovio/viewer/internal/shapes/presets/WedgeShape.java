/*
 * Draws a closed right-pointing arrow. A shaft of adjustable thickness runs from the left edge to
 * x2, and a head runs from x2 to the right edge. The head length comes from adj2 applied to the
 * shorter side, and adj2's upper limit is derived from the width so the head cannot exceed it. The
 * bounds run from the left edge to x3, between the shaft edges.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.MathUtils;

@SuppressWarnings("squid:S101")
public class WedgeShape extends PresetGeometry {
  public WedgeShape(ShapeProperties frame) {
    super(frame);
  }

  @Override
  public ShapePath createPath() {
    // For a 200 by 100 frame the shorter side is 100, so maxAdj2 is 200000. The default adj2 of
    // 50000 then gives a head length y1 of 50, putting x2 at 150.
    double maxAdj2 = scaleBy(100000f, getFrame().getSize().getWidth(), MathUtils.minDouble(getFrame().getSize().getHeight(), getFrame().getSize().getWidth()));
    double adj1 = clampValue(0f, getAdjustValues().getAdjust("adj1"), 100000f);
    double adj2 = clampValue(0f, getAdjustValues().getAdjust("adj2"), maxAdj2);
    double y1 = scaleBy(MathUtils.minDouble(getFrame().getSize().getHeight(), getFrame().getSize().getWidth()), adj2, 100000f);
    double x2 = addSubtract(getFrame().getSize().getWidth(), 0f, y1);
    // dh is half the shaft thickness, taken as adj1 against 200000 of the height. The default
    // 50000 on a height of 100 gives 25, so y3 is 25 and y4 is 75.
    double dh = scaleBy(getFrame().getSize().getHeight(), adj1, 200000f);
    double y3 = addSubtract(getFrame().getSize().getHeight() / 2f, 0f, dh);
    double y4 = addSubtract(getFrame().getSize().getHeight() / 2f, dh, 0f);
    // dw2 extends the bounds into the head by y1 times y3 over half the height. With y3 of 25 and
    // y1 of 50 it is 25, so x3 is 175.
    double dw2 = scaleBy(y3, y1, getFrame().getSize().getHeight() / 2f);
    double x3 = addSubtract(x2, dw2, 0f);
    ShapePath path = new ShapePath(getFrame());
    path.beginPath(getFrame().getSize().getWidth(), getFrame().getSize().getHeight(), 0, false, true);
    path.moveTo(0f, y3);
    path.lineTo(x2, y3);
    path.lineTo(x2, 0f);
    path.lineTo(getFrame().getSize().getWidth(), getFrame().getSize().getHeight() / 2f);
    path.lineTo(x2, getFrame().getSize().getHeight());
    path.lineTo(x2, y4);
    path.lineTo(0f, y4);
    path.close();
    path.setBounds(new RectangleBounds(0f, y3, x3, y4));
    return path;
  }

  @Override
  protected void initAdjustments(ShapeGeometry.AdjustSink adjustSink) {
    adjustSink.addAdjust("adj1", 50000f);
    adjustSink.addAdjust("adj2", 50000f);
  }
}
