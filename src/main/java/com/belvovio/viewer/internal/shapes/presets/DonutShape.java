/*
 * Builds a closed outline from four arcs that start at the left middle of the frame, with no
 * adjust values. The bounds rectangle is inset around the frame centre by offsets taken at an
 * angle of 2700000.
 */
package com.belvovio.viewer.internal.shapes.presets;

public class DonutShape extends PresetGeometry {
  public DonutShape(ShapeProperties frame) {
    super(frame);
  }

  @Override
  public ShapePath buildPath() {
    // idx and idy apply the cosine and sine of the same angle to the half-width and half-height,
    // so il/ir and it/ib lie symmetrically about the centre.
    double idx = scaleByCos(getFrame().getSize().getWidth() / 2.0, 2700000.0);
    double idy = scaleBySin(getFrame().getSize().getHeight() / 2.0, 2700000.0);
    double il = addSubtract(getFrame().getSize().getWidth() / 2.0, 0, idx);
    double ir = addSubtract(getFrame().getSize().getWidth() / 2.0, idx, 0);
    double it = addSubtract(getFrame().getSize().getHeight() / 2.0, 0, idy);
    double ib = addSubtract(getFrame().getSize().getHeight() / 2.0, idy, 0);

    ShapePath path = new ShapePath(getFrame());
    path.init(getFrame().getSize().getWidth(), getFrame().getSize().getHeight(), 0, false, true);

    // The four arcs start at 10800000, 16200000, 0 and 5400000, and each sweeps 5400000, so
    // together they complete the loop before close.
    path.moveTo(0, getFrame().getSize().getHeight() / 2.0);
    path.arcTo(getFrame().getSize().getHeight() / 2.0, getFrame().getSize().getWidth() / 2.0, 10800000.0, 5400000.0);
    path.arcTo(getFrame().getSize().getHeight() / 2.0, getFrame().getSize().getWidth() / 2.0, 16200000.0, 5400000.0);
    path.arcTo(getFrame().getSize().getHeight() / 2.0, getFrame().getSize().getWidth() / 2.0, 0, 5400000.0);
    path.arcTo(getFrame().getSize().getHeight() / 2.0, getFrame().getSize().getWidth() / 2.0, 5400000.0, 5400000.0);
    path.close();

    path.setBounds(new RectangleBounds(il, it, ir, ib));
    return path;
  }

  /**
   * Sets the adjustable defaults
   * @param adjustSink Receives the default adjust values
   */
  @Override
  protected void setAdjustDefaults(AdjustList.AdjustSink adjustSink) {
  }
  }
