/*
 * Draws a closed unit square in a 1 by 1 coordinate space, which beginPath receives as its width
 * and height. The bounds span the frame's actual width and height. The shape has no adjusts.
 */
package com.belvovio.viewer.internal.shapes.presets;

@SuppressWarnings("squid:S101")
public class RectanglePresetShape extends PresetGeometry {
  public RectanglePresetShape(ShapeProperties frame) {
    super(frame);
  }

  @Override
  public ShapePath createPath() {
    ShapePath path = new ShapePath(getFrame());
    path.beginPath(1f, 1f, 0, false, true);
    path.moveTo(0f, 0f);
    path.lineTo(1f, 0f);
    path.lineTo(1f, 1f);
    path.lineTo(0f, 1f);
    path.close();
    path.setBounds(new RectangleBounds(0f, 0f, getFrame().getSize().getWidth(), getFrame().getSize().getHeight()));
    return path;
  }

  @Override
  protected void initAdjustments(ShapeGeometry.AdjustSink adjustSink) {
  }
}
