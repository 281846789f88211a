package com.belvovio.viewer.internal.shapes.presets;

/**
 * <summary>
 * Represents the geometry of a folded corner shape.
 * </summary>
 */
@SuppressWarnings("squid:S101")
public class FoldedCornerShape extends AbstractPresetGeometry {
  /**
   * <summary>
   * Shape type.
   * </summary>
   * <returns><c>A shape type.</c></returns>
   */
  @Override
  public int getKind() {
    return 4;
  }

  /**
   * <summary>
   * Creates a copy of the object.
   * </summary>
   * <returns><c>A copy of the object.</c></returns>
   */
  @Override
  public PresetShape createCopy() {
    // Only "adj" is carried over, because it is the only adjust value this shape defines.
    FoldedCornerShape copy = new FoldedCornerShape();
    copy.getAdjustValues().putAdjust("adj", this.getAdjustValues().getAdjust("adj"));
    return copy;
  }

  /**
   * <summary>
   * Gets the geometry paths.
   * </summary>
   */
  @Override
  public ShapeGeometry2 getGeometryPaths() {
    // adj is clamped to 0 to 100000 as a share of the height. The default 50000 on an 80 high
    // frame gives 40.
    double _retAdj1 = scaleBy(clampValue(0f, getAdjustValues().getAdjust("adj"), 100000f), getFrame().getSize().getHeight(), 100000f);
    ShapeGeometry2 geometry = new ShapeGeometry2(getFrame().getSize().getWidth(), getFrame().getSize().getHeight(), 0, false, true);

    // Figure one.
    geometry.newPath();
    geometry.moveTo(0f, 0f);
    geometry.lineTo(getFrame().getSize().getWidth(), 0f);

    // Figure two.
    geometry.newPath();
    geometry.moveTo(0f, _retAdj1);
    // The second figure goes from the left edge down to the bottom centre and back up to the right
    // edge at the same height.
    geometry.lineTo(
            getFrame().getSize().getWidth() / 2.0,
            getFrame().getSize().getHeight());
    geometry.lineTo(getFrame().getSize().getWidth(), _retAdj1);

    return geometry;
  }

  /**
   * <summary>
   * Initializing default values for shape adjusts.
   * </summary>
   */
  @Override
  protected void initAdjustValues(ShapeGeometry.AdjustSink adjustSink) {
    adjustSink.addAdjust("adj", 50000f);
  }

  @Override
  public Object deepClone() {
    return this.createCopy();
  }
}
