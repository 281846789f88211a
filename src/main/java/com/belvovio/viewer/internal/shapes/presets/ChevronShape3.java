/*
 * Builds a figure whose apex is an adjustable point offset from the frame centre. The two adjusts
 * scale the full width and height into that offset. The offset's angle, widened by 660000 each
 * way, gives two rim points on the ellipse whose radii are half the width and half the height. The
 * path runs from the apex to the first rim point, arcs toward the second, then closes.
 * createPath's bounds and getContentSize use the same fixed-angle inset, so a change to one should
 * be matched in the other.
 */
package com.belvovio.viewer.internal.shapes.presets;

@SuppressWarnings("squid:S101")
public class ChevronShape3 extends PresetGeometry {
  public ChevronShape3(ShapeProperties frame) {
    super(frame);
  }

  @Override
  public ShapePath createPath() {
    // a2 and a3 are the apex offsets from the centre, each taken from the full frame dimension and
    // an adjust expressed against 100000. The default adj1 is negative while adj2 is positive.
    double a2 = scaleBy(getFrame().getSize().getWidth(), getAdjustValues().getAdjust("adj1"), 100000f);
    double a3 = scaleBy(getFrame().getSize().getHeight(), getAdjustValues().getAdjust("adj2"), 100000f);
    double _x1 = addSubtract(getFrame().getSize().getWidth() / 2f, a2, 0f);
    double _y1 = addSubtract(getFrame().getSize().getHeight() / 2f, a3, 0f);
    // Each offset is scaled by the opposite frame dimension before the angle is taken, so the
    // direction accounts for the frame's aspect ratio.
    double _swAng = angleDegrees(scaleBy(a2, getFrame().getSize().getHeight(), 1f), scaleBy(a3, getFrame().getSize().getWidth(), 1f));
    // Adding and subtracting the same 660000 places the two rim points symmetrically on either
    // side of the apex direction.
    double _stAng1 = addSubtract(_swAng, 660000f, 0f);
    double _stAng2 = addSubtract(_swAng, 0f, 660000f);
    double _idx1 = scaleByCos(getFrame().getSize().getWidth() / 2f, _stAng1);
    double _idy1 = scaleBySin(getFrame().getSize().getHeight() / 2f, _stAng1);
    double _idx2 = scaleByCos(getFrame().getSize().getWidth() / 2f, _stAng2);
    double _idy2 = scaleBySin(getFrame().getSize().getHeight() / 2f, _stAng2);
    double _x2 = addSubtract(getFrame().getSize().getWidth() / 2f, _idx1, 0f);
    double _y2 = addSubtract(getFrame().getSize().getHeight() / 2f, _idy1, 0f);
    double _x3 = addSubtract(getFrame().getSize().getWidth() / 2f, _idx2, 0f);
    double _y3 = addSubtract(getFrame().getSize().getHeight() / 2f, _idy2, 0f);
    double _swAng1 = angleDegrees(_idx1, _idy1);
    double _swAng2 = angleDegrees(_idx2, _idy2);
    double _swAng3 = addSubtract(_swAng2, 0f, _swAng1);
    // The sweep from the first rim angle to the second is either their raw difference or that
    // difference offset by 21600000, chosen by selectByPositive.
    double _swAng4 = selectByPositive(_swAng3, _swAng3, addSubtract(_swAng3, 21600000f, 0f));
    double cd2 = 2700000f;
    double idx1 = scaleByCos(getFrame().getSize().getWidth() / 2f, cd2);
    double idy1 = scaleBySin(getFrame().getSize().getHeight() / 2f, cd2);
    double il1 = addSubtract(getFrame().getSize().getWidth() / 2f, 0f, idx1);
    double it2 = addSubtract(getFrame().getSize().getWidth() / 2f, idx1, 0f);
    double ib1 = addSubtract(getFrame().getSize().getHeight() / 2f, 0f, idy1);
    double ir2 = addSubtract(getFrame().getSize().getHeight() / 2f, idy1, 0f);
    ShapePath path = new ShapePath(getFrame());
    path.beginPath(getFrame().getSize().getWidth(), getFrame().getSize().getHeight(), 0, false, true);
    path.moveTo(_x1, _y1);
    path.lineTo(_x2, _y2);
    // The arc starts at the angle of the first rim point, which is where lineTo left the pen.
    path.arcTo(getFrame().getSize().getHeight() / 2f, getFrame().getSize().getWidth() / 2f, _swAng1, _swAng4);
    path.close();
    path.setBounds(new RectangleBounds(il1, ib1, it2, ir2));
    return path;
  }

  @Override
  public Dimensions getContentSize(float actualWidth, float actualHeight) {
    double cd2 = 2700000f;
    double idx1 = scaleByCos(actualWidth / 2f, cd2);
    double idy1 = scaleBySin(actualHeight / 2f, cd2);
    double il1 = addSubtract(actualWidth / 2f, 0f, idx1);
    double ib1 = addSubtract(actualHeight / 2f, 0f, idy1);
    // Each axis grows by twice the fixed-angle inset and then by a further factor of 1.1. The
    // inset uses the same 2700000 angle as the bounds in createPath.
    return new Dimensions((actualWidth + il1 * 2.0) * (1.1f), (actualHeight + ib1 * 2.0) * (1.1f));
  }

  @Override
  protected void initAdjustments(ShapeGeometry.AdjustSink adjustSink) {
    adjustSink.addAdjust("adj1", -20833f);
    adjustSink.addAdjust("adj2", 62500f);
  }
}
