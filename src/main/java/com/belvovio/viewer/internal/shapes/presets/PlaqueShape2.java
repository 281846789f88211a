/*
 * Builds a closed outline from four adjust values, adj1 to adj4, clamped in sequence because each
 * bound depends on earlier results. The outline is traced in the frame's width-by-height space and
 * mixes straight segments with two quarter-sweep arcs. Their radii, x6 and x71, both come from
 * adj4, and the bounds cover the whole frame.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.MathUtils;

public class PlaqueShape2 extends PresetGeometry {

  public PlaqueShape2(ShapeProperties frame) {
    super(frame);
  }
  /// <summary>
  /// Builds the path
  /// </summary>
  /// <returns>The path</returns>
  @Override
  public ShapePath buildPath() {

    // The order of steps matters. adj2 is resolved first because its doubled value bounds adj1.
    // adj4's bound, x5, then needs x1, built from adj1 and adj2, and x41, built from adj3.
    double adj2val = clampValue(0, getAdjustValues().get("adj2"), 50000);
    double gd_adj2 = scaleBy(adj2val, 2.0, 1.0);
    double adj1val =	clampValue(0, getAdjustValues().get("adj1"), gd_adj2);
    double hd2 = 100000.0;
    double adj3val = clampValue(0, getAdjustValues().get("adj3"), hd2 / 2);
    double minFrame = MathUtils.minDouble(getFrame().getSize().getHeight(), getFrame().getSize().getWidth());
    double x2 = scaleBy(minFrame, adj1val, 100000);
    double x3 = scaleBy(minFrame, adj2val, 100000);
    double x1 = addSubtract(x3, 0, scaleBy(x2, 1, 2));
    double x41 = scaleBy(minFrame, adj3val, 100000);
    // x5 relates the smaller of two amounts, the width left after x41 and the height left after
    // x1, to the shorter frame side, which ties adj4's range to the room left by the other values.
    double x5 = scaleBy(hd2, MathUtils.minDouble(addSubtract(getFrame().getSize().getWidth(), 0, x41), addSubtract(getFrame().getSize().getHeight(), 0, x1)), MathUtils.minDouble(getFrame().getSize().getHeight(), getFrame().getSize().getWidth()));
    double adj4val =	clampValue(0, getAdjustValues().get("adj4"), x5);
    double x6 = scaleBy(MathUtils.minDouble(getFrame().getSize().getHeight(), getFrame().getSize().getWidth()), adj4val, 100000);
    double x72 = addSubtract(x6, 0, x2);
    // x71 floors x72 at zero, so when x6 is smaller than x2 the second arc gets radius 0 and x8
    // lands on x2.
    double x71 = MathUtils.maxDouble(x72, 0.0);
    double x8 = addSubtract(x2, x71, 0);

    double x22 = addSubtract(getFrame().getSize().getWidth(), 0, x41);
    double x4 = addSubtract(x1, x2, 0);

    double y1 = addSubtract(x1, x6, 0);
    double y3 = addSubtract(x4, x71, 0);
    double y2 = addSubtract(x4, x1, 0);

    ShapePath path = new ShapePath(getFrame());

    path.init(getFrame().getSize().getWidth(), getFrame().getSize().getHeight(), 0, false, true);

    path.moveTo(0, getFrame().getSize().getHeight());
    path.lineTo(0, y1);
    // The first arc has radius x6 and sweeps +5400000 from 10800000. The second arc, further down,
    // has radius x71 and sweeps -5400000 from 16200000, turning the opposite way.
    path.arcTo(x6, x6, 1.08000000E7, 5400000);
    path.lineTo(x22, x1);
    path.lineTo(x22, 0);
    path.lineTo(getFrame().getSize().getWidth(), x3);
    path.lineTo(x22, y2);
    path.lineTo(x22, x4);
    path.lineTo(x8, x4);
    path.arcTo(x71, x71, 1.62000000E7, -5400000);
    path.lineTo(x2, getFrame().getSize().getHeight());
    path.close();


    path.setBounds(new RectangleBounds(0, 0, getFrame().getSize().getWidth(), getFrame().getSize().getHeight()));
    return path;
  }

  /// <summary>
  /// Sets the adjustable defaults
  /// </summary>
  /// <param name="adjustSink">Receives the default adjust values</param>
  @Override
  protected void setAdjustDefaults(AdjustList.AdjustSink adjustSink)
  {
    // adj4 defaults to 43750 and is clamped in buildPath against x5, which depends on the other
    // three values and the frame size.
    adjustSink.addAdjust("adj1", 25000.0);
    adjustSink.addAdjust("adj2", 25000.0);
    adjustSink.addAdjust("adj3", 25000.0);
    adjustSink.addAdjust("adj4", 43750.0);
  }
}
