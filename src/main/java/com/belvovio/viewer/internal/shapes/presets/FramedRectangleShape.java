/*
 * Draws in a fixed 6 by 6 coordinate space an outline made of two half-ellipse arcs joined by
 * straight edges. The first beginPath uses mode 0 with its last flag false. Two more use mode 5
 * with the flag true: one redraws only the right arc, and the other repeats the full outline. The
 * bounds are taken from the real frame size, not the 6 by 6 space.
 */
package com.belvovio.viewer.internal.shapes.presets;

@SuppressWarnings("squid:S101")
public class FramedRectangleShape extends PresetGeometry {
  public FramedRectangleShape(ShapeProperties frame) {
    super(frame);
  }

  @Override
  public ShapePath createPath() {
    // a1 is five sixths of the height and forms the bottom of the bounds, whose top is one third
    // of the height. For a height of 60, the bounds run from 20 to 50.
    double a1 = scaleBy(getFrame().getSize().getHeight(), 5, 6);
    ShapePath path = new ShapePath(getFrame());
    path.beginPath(6f, 6f, 0, false, false);
    path.moveTo(0f, 1f);
    path.arcTo(1f, 3f, 10800000f, 10800000f);
    path.lineTo(6f, 5f);
    path.arcTo(1f, 3f, 0f, 10800000f);
    path.close();
    path.beginPath(6f, 6f, 5, false, true);
    path.moveTo(6f, 1f);
    path.arcTo(1f, 3f, 0f, 10800000f);
    path.beginPath(6f, 6f, 5, false, true);
    path.moveTo(0f, 1f);
    path.arcTo(1f, 3f, 10800000f, 10800000f);
    path.lineTo(6f, 5f);
    path.arcTo(1f, 3f, 0f, 10800000f);
    path.close();
    path.setBounds(new RectangleBounds(0f, (getFrame().getSize().getHeight() / 3f), getFrame().getSize().getWidth(), a1));
    return path;
  }

  @Override
  protected void initAdjustments(ShapeGeometry.AdjustSink adjustSink) {
  }
}
