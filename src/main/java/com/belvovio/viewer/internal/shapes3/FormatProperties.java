/*
 * Holds five layout values and a borders object, exposed through the Measurable getters under
 * other names: getRowCount reads outlineLevel, isHidden reads visible and getWidth reads depth.
 * The copy constructor fills the scalar fields through those getters and takes over the source's
 * borders object. equals and hashCode both cover all six fields, and isDefault tests this instance
 * against a freshly built one.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Equatable;
import com.belvovio.viewer.internal.units.HashUtil;

class FormatProperties implements Measurable, Equatable<FormatProperties> {
  private int outlineLevel;
  private boolean visible;
  private boolean locked;
  private int depth;
  private long offset;

  @Override
  public final int getRowCount() {
    return outlineLevel;
  }

  public final void setOutlineLevel(int value) {
    outlineLevel = value;
  }

  @Override
  public final boolean isHidden() {
    return visible;
  }

  public final void setVisible(boolean value) {
    visible = value;
  }

  @Override
  public final boolean isReadOnly() {
    return locked;
  }

  public final void setLocked(boolean value) {
    locked = value;
  }

  @Override
  public final int getWidth() {
    return depth;
  }

  public final void setDepth(int value) {
    depth = value;
  }

  @Override
  public final long getOffset() {
    return offset;
  }

  public final void setOffset(long value) {
    offset = value;
  }

  /**
   * Final and set only by the constructors: a new empty NullableValue, or the same instance the
   * source object holds.
   */
  private final NullableValue borders;

  final NullableValue getBorders() {
    return borders;
  }

  /**
   * A fresh instance has zero numbers, false flags and an empty borders value, so this is true
   * only when every field still matches those.
   */
  final boolean isDefault() {
    return EqualityHelper.areEqual(new FormatProperties(), this);
  }

  public FormatProperties() {
    borders = new NullableValue();
  }

  /**
   * The source must really be a FormatProperties, because borders is read through a cast; any
   * other Measurable sets the five scalar fields and then throws ClassCastException. A null source
   * throws ArgumentNullException3 before any field is set.
   */
  public FormatProperties(Measurable properties) {
    if (properties == null) {
      throw new com.belvovio.viewer.internal.exceptions.ArgumentNullException3("properties");
    }

    this.setOutlineLevel(properties.getRowCount());
    this.setVisible(properties.isHidden());
    this.setLocked(properties.isReadOnly());
    this.setDepth(properties.getWidth());
    this.setOffset(properties.getOffset());

    // getBorders returns the field itself, so both objects share one NullableValue afterwards and
    // a change to it shows in both.
    this.borders = ((FormatProperties) properties).getBorders();
  }

  public int hashCode() {
    return HashUtil.hashOf(outlineLevel, visible, locked, depth, offset, borders);
  }

  public final boolean equals(Object obj) {
    if (null == obj) {
      return false;
    }
    // Requires the exact same class, so a subclass instance never equals a plain FormatProperties
    // even when every field matches.
    if (this.getClass() != obj.getClass()) {
      return false;
    }

    FormatProperties obj1 = (FormatProperties) obj;
    // Borders are compared by isSameValue rather than by reference, so two copies that share the
    // source's borders object and two with separate but matching values both pass.
    return (this.getRowCount() == obj1.getRowCount()) && (this.isHidden() == obj1.isHidden()) && (this.isReadOnly() == obj1.isReadOnly()) && (this.getWidth() == obj1.getWidth()) && (this.getOffset() == obj1.getOffset()) && this.getBorders().isSameValue(obj1.getBorders());
  }
}
