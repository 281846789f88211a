/*
 * Wraps a packed ReflectionEffect2 and reports effective values: a property whose wrapped value is
 * NaN, or -1 for the line width type, is replaced by a default of 0, except miter limit and dash
 * offset, which default to 100. Equality and the display string are built from these effective
 * values rather than the raw ones.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

final class EffectiveReflectionEffect extends ValueBase2<ReflectionEffect2> implements Marker, NumericStyleEditorReadOnly, ElementWriter {
  EffectiveReflectionEffect(ReflectionEffect2 packed) {
    super(packed);
  }

  @Override
  public final double getOpacity() {
    // When equalsValue reports the wrapped value as NaN the effective value is 0; the other
    // NaN-checked getters follow the same pattern with their own default.
    return (!ObjectUtils.equalsValue(wrapped.getOpacity(), Double.NaN)) ? wrapped.getOpacity() : 0.0F;
  }

  @Override
  public final float getScale() {
    return (!ObjectUtils.equalsValue(wrapped.getScale(), Float.NaN)) ? wrapped.getScale() : 0.0F;
  }

  @Override
  public final double getRotation() {
    return (!ObjectUtils.equalsValue(wrapped.getRotation(), Double.NaN)) ? wrapped.getRotation() : 0.0F;
  }

  @Override
  public final byte getLineWidthType() {
    return (wrapped.getLineWidthType() != -1) ? wrapped.getLineWidthType() : 0;
  }

  @Override
  public final double getSkew() {
    return (!ObjectUtils.equalsValue(wrapped.getSkew(), Double.NaN)) ? wrapped.getSkew() : 0.0F;
  }

  @Override
  public final double getShear() {
    return (!ObjectUtils.equalsValue(wrapped.getShear(), Double.NaN)) ? wrapped.getShear() : 0.0F;
  }

  @Override
  public final boolean isVisible() {
    // True only when the wrapped flag is true; there is no unset state to map.
    return (wrapped.isVisible() == true);
  }

  @Override
  public final double getMiterLimit() {
    // Unlike the other properties, an unset miter limit or dash offset becomes 100, not 0.
    return (!ObjectUtils.equalsValue(wrapped.getMiterLimit(), Double.NaN)) ? wrapped.getMiterLimit() :
      100.0F;
  }

  @Override
  public final double getDashOffset() {
    return (
      !ObjectUtils.equalsValue(wrapped.getDashOffset(), Double.NaN)) ? wrapped.getDashOffset() : 100.0F;
  }

  @Override
  public final float getOpacityRatio() {
    return (!ObjectUtils.equalsValue(wrapped.getOpacityRatio(), Float.NaN)) ? wrapped.getOpacityRatio() :
      0.0F;
  }

  @Override
  public final float getScaleRatio() {
    return (!ObjectUtils.equalsValue(wrapped.getScaleRatio(), Float.NaN)) ? wrapped.getScaleRatio() :
      0.0F;
  }

  @Override
  public final float getRotationRatio() {
    return (
      !ObjectUtils.equalsValue(wrapped.getRotationRatio(), Float.NaN)) ? wrapped.getRotationRatio() : 0.0F;
  }

  @Override
  public final float getSkewRatio() {
    return (
      !ObjectUtils.equalsValue(wrapped.getSkewRatio(), Float.NaN)) ? wrapped.getSkewRatio() : 0.0F;
  }

  @Override
  public final float getShearRatio() {
    return (
      !ObjectUtils.equalsValue(wrapped.getShearRatio(), Float.NaN)) ? wrapped.getShearRatio() : 0.0F;
  }

  /**
   * Compares effective values, so an instance whose wrapped opacity is NaN equals one whose
   * opacity is 0.
   */
  @Override
  public boolean equals(Object obj) {
    if (ObjectUtils.referenceEquals(this, obj)) {
      return true;
    }
    EffectiveReflectionEffect other = TypeUtil.<EffectiveReflectionEffect>cast(obj, EffectiveReflectionEffect.class);
    if (other == null) {
      return false;
    }
    return (getOpacity() == other.getOpacity() && getRotation() == other.getRotation() &&
      getScale() == other.getScale() && getSkew() == other.getSkew() &&
      getShear() == other.getShear() && getMiterLimit() == other.getMiterLimit() &&
      getDashOffset() == other.getDashOffset() && isVisible() == other.isVisible() &&
      getLineWidthType() == other.getLineWidthType() &&
      getOpacityRatio() == other.getOpacityRatio() && getScaleRatio() == other.getScaleRatio() &&
      getRotationRatio() == other.getRotationRatio() && getSkewRatio() == other.getSkewRatio() &&
      getShearRatio() == other.getShearRatio());
  }

  /**
   * Returns the target unchanged.
   */
  @Override
  public final PixelBuffer transform(PixelBuffer target) {
    return target;
  }

  @Override
  public final String toDisplayString() {
    // Gives the type's full name followed by opacity, rotation and scale, separated by single
    // spaces and formatted in invariant culture.
    return StringUtil.concat(ObjectUtils.getTypeHandle(this).getFullName(), Character.valueOf(' '),
      DoubleHelper.toStringInvariant((getOpacity())), Character.valueOf(' '),
      DoubleHelper.toStringInvariant((getRotation())), Character.valueOf(' '),
      FloatUtil.toStringInvariant(getScale()));
  }
}
