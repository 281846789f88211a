package com.belvovio.viewer.internal.shapes.presets;

/**
 * <summary>
 * Represents a geometry of scroll shape.
 * </summary>
 */
@SuppressWarnings("squid:S101")
public class ScrollShape2 extends AbstractPresetGeometry {
  /**
   * <summary>
   * Shape type.
   * </summary>
   * <returns><c>A shape type.</c></returns>
   */
  @Override
  public int getKind() {
    return 40;
  }

  /**
   * <summary>
   * Creates a copy of the object.
   * </summary>
   * <returns><c>A copy of the object.</c></returns>
   */
  @Override
  public PresetShape createCopy() {
    ScrollShape2 copy = new ScrollShape2();
    // Only "adj" is carried over, because it is the only adjust value this shape defines.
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
    // adj is clamped to 28570 to 100000 and taken as a share of the height. The default 44444 on a
    // 90 high frame gives about 40.
    double _scroll = scaleBy(clampValue(28570f, getAdjustValues().getAdjust("adj"), 100000f), getFrame().getSize().getHeight(), 100000f);
    double _retY = addSubtract(0f, _scroll, 0f);
    // This is a quarter of the height left below _scroll. For example, (90 - 40) / 4 = 12.5.
    double _retBllY = addSubtract(0f, scaleBy(addSubtract(getFrame().getSize().getHeight(), 0f, _scroll), 1f, 4f), 0f);
    ShapeGeometry2 geometry = new ShapeGeometry2(getFrame().getSize().getWidth(), getFrame().getSize().getHeight(), 0, false, true);

    // Figure one.
    geometry.newPath();
    geometry.moveTo(0f, 0f);
    geometry.lineTo(getFrame().getSize().getWidth(), _retBllY);

    // Figure two.
    geometry.newPath();
    geometry.moveTo(0f, _retY);
    geometry.lineTo(getFrame().getSize().getWidth(), getFrame().getSize().getHeight());

    return geometry;
  }

  /**
   * <summary>
   * Initializing default values for shape adjusts.
   * </summary>
   */
  @Override
  protected void initAdjustValues(ShapeGeometry.AdjustSink adjustSink) {
    adjustSink.addAdjust("adj", 44444f);
  }

  @Override
  public Object deepClone() {
    return this.createCopy();
  }
}
