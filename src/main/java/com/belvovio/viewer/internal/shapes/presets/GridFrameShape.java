/*
 * Draws a full-frame rectangle plus two inner figures centred in the frame, all sized from the
 * shorter side. The first is a triangle with its tip at x6 and its base at x4, and the second is a
 * rectangle between x3 and x5. The inner figures are emitted again under modes 1 and 5, and the
 * outer rectangle once more under mode 5, so each mode carries its own copy. The mode-5 inner
 * rectangle is traced in the opposite direction. The bounds cover the whole frame.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.MathUtils;

@SuppressWarnings("squid:S101")
public class GridFrameShape extends PresetGeometry {
  public GridFrameShape(ShapeProperties frame) {
    super(frame);
  }

  @Override
  public ShapePath createPath() {
    // a1 is half the inner square's side. For a 100 by 80 frame the shorter side is 80, so a1 is
    // 30, y1 and y2 are 10 and 70, and x3 and x4 are 20 and 80.
    double a1 = scaleBy(MathUtils.minDouble(getFrame().getSize().getHeight(), getFrame().getSize().getWidth()), 3, 8);
    double y1 = addSubtract(getFrame().getSize().getHeight() / 2f, 0f, a1);
    double y2 = addSubtract(getFrame().getSize().getHeight() / 2f, a1, 0f);
    double x3 = addSubtract(getFrame().getSize().getWidth() / 2f, 0f, a1);
    double x4 = addSubtract(getFrame().getSize().getWidth() / 2f, a1, 0f);
    // w2 is three quarters of the shorter side, which is twice a1. In the same example w2 is 60,
    // dx1 is 7.5 and dx2 is 15, so x5 is 27.5 and x6 is 35.
    double w2 = scaleBy(MathUtils.minDouble(getFrame().getSize().getHeight(), getFrame().getSize().getWidth()), 3, 4);
    double dx1 = scaleBy(w2, 1, 8);
    double dx2 = scaleBy(w2, 1, 4);
    double x5 = addSubtract(x3, dx1, 0f);
    double x6 = addSubtract(x3, dx2, 0f);
    ShapePath path = new ShapePath(getFrame());
    path.beginPath(getFrame().getSize().getWidth(), getFrame().getSize().getHeight(), 0, false, false);
    path.moveTo(0f, 0f);
    path.lineTo(getFrame().getSize().getWidth(), 0f);
    path.lineTo(getFrame().getSize().getWidth(), getFrame().getSize().getHeight());
    path.lineTo(0f, getFrame().getSize().getHeight());
    // Moving on without a new beginPath keeps the outer rectangle and both inner figures in the
    // one mode-0 path.
    path.close();
    path.moveTo(x6, getFrame().getSize().getHeight() / 2f);
    path.lineTo(x4, y1);
    path.lineTo(x4, y2);
    path.close();
    path.moveTo(x5, y1);
    path.lineTo(x3, y1);
    path.lineTo(x3, y2);
    path.lineTo(x5, y2);
    path.close();
    path.beginPath(getFrame().getSize().getWidth(), getFrame().getSize().getHeight(), 1, false, false);
    path.moveTo(x6, getFrame().getSize().getHeight() / 2f);
    path.lineTo(x4, y1);
    path.lineTo(x4, y2);
    path.close();
    path.moveTo(x5, y1);
    path.lineTo(x3, y1);
    path.lineTo(x3, y2);
    path.lineTo(x5, y2);
    path.close();
    path.beginPath(getFrame().getSize().getWidth(), getFrame().getSize().getHeight(), 5, false, true);
    path.moveTo(x6, getFrame().getSize().getHeight() / 2f);
    path.lineTo(x4, y1);
    path.lineTo(x4, y2);
    path.close();
    path.moveTo(x5, y1);
    path.lineTo(x5, y2);
    path.lineTo(x3, y2);
    path.lineTo(x3, y1);
    path.close();
    path.beginPath(getFrame().getSize().getWidth(), getFrame().getSize().getHeight(), 5, false, true);
    path.moveTo(0f, 0f);
    path.lineTo(getFrame().getSize().getWidth(), 0f);
    path.lineTo(getFrame().getSize().getWidth(), getFrame().getSize().getHeight());
    path.lineTo(0f, getFrame().getSize().getHeight());
    path.close();
    path.setBounds(new RectangleBounds(0f, 0f, getFrame().getSize().getWidth(), getFrame().getSize().getHeight()));
    return path;
  }

  @Override
  protected void initAdjustments(ShapeGeometry.AdjustSink adjustSink) {
  }
}
