/*
 * A ComparableValue2 holding a colour transform, an angle, a mode and a lighting Angle, compared
 * and hashed over all four on top of the base class. New instances start with a ShapeFill3 whose
 * alpha modifier is a Stroke2 set to 0.5. copy() is shallow apart from the effects, which are
 * duplicated, so the lighting object is shared with the copy.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.HashUtils;
import com.belvovio.viewer.internal.crypto.internal.ObjectUtil;

final class TableStyle extends ComparableValue2 implements Cloneable {
  private ColorTransform effects = new ShapeFill3();
  private double angle;
  private int mode;
  private Angle lighting = new Angle();

  TableStyle() {
    this.effects.setAlphaModifier(new Stroke2());
    this.effects.getAlphaModifier().setValue(0.5D);
  }

  @Override
  public final boolean equals(Object obj) {
    if (!super.equals(obj)) {
      return false;
    } else {
      TableStyle other = (TableStyle) obj;
      // Angles are compared through DoubleComparer.areEqual rather than ==, and effects and
      // lighting through ObjectUtil.objectsEqual.
      return other.mode == this.mode && DoubleComparer.areEqual(other.angle, this.angle) && ObjectUtil.objectsEqual(other.effects, this.effects) && ObjectUtil.objectsEqual(other.lighting, this.lighting);
    }
  }

  @Override
  public final int hashCode() {
    int hd = super.hashCode();
    // Effects may be null after setEffects(null), so they are skipped here. Lighting is
    // dereferenced and must not be null.
    if (this.effects != null) {
      hd ^= this.effects.hashCode();
    }

    hd ^= HashUtils.hash(this.lighting.getRawValue());
    hd ^= HashUtils.hash(this.angle);
    hd ^= this.mode;
    return hd;
  }

  @Override
  final ComparableValue2 copy() {
    TableStyle copy = (TableStyle) this.memberwiseClone();
    if (this.effects != null) {
      copy.effects = this.effects.copy();
    }

    return copy;
  }

  @Override
  final int computeKey() {
    return 2;
  }

  final ColorTransform getEffects() {
    return this.effects;
  }

  final void setEffects(ColorTransform value) {
    this.effects = value;
  }

  final Angle getLighting() {
    return this.lighting;
  }

  final void setLighting(Angle value) {
    this.lighting = value;
  }

  final double getAngle() {
    return this.angle;
  }

  final void setAngle(double value) {
    this.angle = value;
  }

  final int getMode() {
    return this.mode;
  }

  final void setMode(int value) {
    this.mode = value;
  }

  private Object memberwiseClone() {
    try {
      return this.clone();
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }
}
