package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 * Wraps an AlignmentUtil and exposes three components that are never NaN.
 */
final class Vector3Transform extends ValueBase2<AlignmentUtil> implements EffectiveDataBase, PointTransform, ElementWriter {
  Vector3Transform(AlignmentUtil alignment) {
    super(alignment);
  }

  /**
   * Gets the X component, or 0 if it is NaN.
   */
  public final float getX() {
    // A NaN component is read as 0, so transform, equals and toText never receive NaN.
    return !ObjectUtils
        .equalsValue(RadiusHolder.getValueX(), Float.NaN)
        ? RadiusHolder.getValueX() : 0.0f;
  }

  /**
   * Gets the Y component, or 0 if it is NaN.
   */
  public final float getY() {
    return !ObjectUtils
        .equalsValue(RadiusHolder.getValueY(), Float.NaN)
        ? RadiusHolder.getValueY() : 0.0f;
  }

  /**
   * Gets the Z component, or 0 if it is NaN.
   */
  public final float getZ() {
    return !ObjectUtils
        .equalsValue(RadiusHolder.getValueZ(), Float.NaN)
        ? RadiusHolder.getValueZ() : 0.0f;
  }

  /**
   * Compares the components after NaN is mapped to 0, so a NaN component equals a 0 component.
   */
  @Override
  public boolean equals(Object obj) {
    if (ObjectUtils.referenceEquals(this, obj)) {
      return true;
    } else {
      // A null result means obj is null or not a Vector3Transform, and then they are unequal.
      Vector3Transform other = TypeUtil.cast(obj, Vector3Transform.class);
      if (other == null) {
        return false;
      }
      return getX() == other.getX() && getY() == other.getY() && getZ() == other.getZ();
    }
  }

  /**
   * Transforms the specified buffer using the X, Y and Z components.
   */
  @Override
  public final PixelBuffer transform(PixelBuffer pointer) {
    return AlignmentUtil.transformPoint(pointer, getX(), getY(), getZ());
  }

  /**
   * Produces the type name followed by X, Y and Z, each separated by a single space.
   */
  @Override
  public final String toText() {
    return StringUtil
        .concat(ObjectUtils.getTypeHandle(this).getName(), Character.valueOf(' '),
            FloatUtil.formatFloat(getX()), Character.valueOf(' '),
            FloatUtil.formatFloat(getY()), Character.valueOf(' '),
            FloatUtil.formatFloat(getZ()));
  }
}
