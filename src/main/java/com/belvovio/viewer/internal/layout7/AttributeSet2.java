/*
 * Holds layout attributes keyed by small integers in a PropertyCollection2. Its format is a
 * StateHolder over one of two shared static base sets, picked by LayoutUtils.isLegacyVersion for
 * the owning document. The two base sets differ only in keys 16 and 17. Each instance starts with
 * its own fresh objects under keys 23, 31, 12, 14 and 22 and clears seven optional keys, and
 * copy() duplicates those objects so a copy does not hold its source's instances.
 * StateHolder.getParent hands out a holder over a copy of its base set.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ObjectUtil;
import com.belvovio.viewer.internal.crypto.internal.Shading3;

final class AttributeSet2 implements Cloneable {
  private IndexedList2 values;
  /**
   * Static fields initialize in textual order, so when createDefaults runs for defaultSet both
   * statics are still null and that first instance gets a StateHolder with a null state. Moving
   * these lines changes which base each built-in set sees.
   */
  private static AttributeSet2 defaultSet = createDefaults();
  private static AttributeSet2 alternateSet = createAlternate();

  private AttributeSet2() {
    this(ObjectUtil.tryCast((Object) null, DocumentModel.class));
  }

  AttributeSet2(MathNode2 formattingSource) {
    this(formattingSource == null ? (DocumentModel) null : formattingSource.getStyles());
  }

  private AttributeSet2(DocumentModel document) {
    this.values = new PropertyCollection2();
    AttributeSet2 base = LayoutUtils.isLegacyVersion(document) ? defaultSet : alternateSet;
    this.values.setFormat(new StateHolder(base));
    // Keys 23, 31, 12, 14 and 22 always hold an object of a fixed type, and copy() casts them
    // without a null check.
    this.values.setItem(23, new ShapeAttributes());
    this.values.setItem(31, new Story());
    this.values.setItem(12, ValueWithFlags.create(1.0));
    this.values.setItem(14, ValueWithFlags.create(0.5));
    this.values.setItem(22, new NumericValue5());
    // The optional keys are set to null explicitly; copy() duplicates each one only when
    // getRawValue finds a non-null value.
    this.values.setItem(18, null);
    this.values.setItem(19, null);
    this.values.setItem(27, null);
    this.values.setItem(29, null);
    this.values.setItem(30, null);
    this.values.setItem(9, null);
    this.values.setItem(21, null);
  }

  final AttributeSet2 copy() {
    // The clone is shallow, so each mutable value is replaced below. Keys 27, 29 and 30 hold
    // Shading3 maps and go through copyField.
    AttributeSet2 copy = (AttributeSet2) this.memberwiseClone();
    copy.values = this.values.reverse();
    copy.setValue(23, ((ShapeAttributes) this.getValue(23)).deepCopy());
    copy.setValue(31, ((Story) this.getValue(31)).copy());
    copy.setValue(12, ((ValueWithFlags) this.getValue(12)).copy());
    copy.setValue(14, ((ValueWithFlags) this.getValue(14)).copy());
    copy.setValue(22, ((NumericValue5) this.getValue(22)).copy());
    BorderedStyle borders = (BorderedStyle) this.getRawValue(18);
    if (borders != null) {
      copy.setValue(18, borders.copy());
    }

    borders = (BorderedStyle) this.getRawValue(19);
    if (borders != null) {
      copy.setValue(19, borders.copy());
    }

    this.copyField(27, copy);
    this.copyField(29, copy);
    this.copyField(30, copy);
    AntiDiagonalPaintContext shadow = (AntiDiagonalPaintContext) this.getRawValue(9);
    if (shadow != null) {
      copy.setValue(9, shadow.copy());
    }

    Title tb = (Title) this.getRawValue(21);
    if (tb != null) {
      copy.setValue(21, tb.copy());
    }

    return copy;
  }

  private void copyField(int key, AttributeSet2 copy) {
    Shading3 borders = (Shading3) this.getRawValue(key);
    if (borders != null) {
      copy.setValue(key, PropertyHolder.copyMap(borders));
    }

  }

  final Object getValue(int key) {
    return this.values.getItem(key);
  }

  final void setValue(int key, Object value) {
    this.values.setItem(key, value);
  }

  final Object getRawValue(int key) {
    return this.values.peekItem(key);
  }

  private static AttributeSet2 createDefaults() {
    AttributeSet2 state = new AttributeSet2();
    state.setValue(0, 0);
    state.setValue(1, false);
    state.setValue(2, false);
    state.setValue(3, 0);
    state.setValue(4, 0);
    state.setValue(5, 0);
    state.setValue(6, 0.0);
    state.setValue(7, 0);
    state.setValue(8, 0);
    state.setValue(10, 0);
    state.setValue(11, 100);
    state.setValue(13, 0);
    state.setValue(15, 0);
    state.setValue(16, 2);
    state.setValue(17, 3);
    state.setValue(20, false);
    state.setValue(24, 2);
    state.setValue(25, 1);
    state.setValue(26, true);
    state.setValue(28, 1);
    state.setValue(32, false);
    return state;
  }

  private static AttributeSet2 createAlternate() {
    AttributeSet2 state = createDefaults();
    // Only keys 16 and 17 differ from the defaults: 0 and 0 instead of 2 and 3.
    state.setValue(16, 0);
    state.setValue(17, 0);
    return state;
  }

  private Object memberwiseClone() {
    try {
      return this.clone();
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }

  static final class StateHolder implements HierarchicalStyle, Cloneable {
    private AttributeSet2 state;

    StateHolder(AttributeSet2 state) {
      this.state = state;
    }

    @Override
    public final IndexedList2 getStyleBase() {
      return this.state != null ? this.state.values : null;
    }

    @Override
    public final HierarchicalStyle getParent() {
      // The returned holder wraps state.copy() rather than the shared AttributeSet2 instance.
      StateHolder clone = (StateHolder) this.memberwiseClone();
      if (this.state != null) {
        clone.state = this.state.copy();
      }

      return clone;
    }

    private Object memberwiseClone() {
      try {
        return this.clone();
      } catch (CloneNotSupportedException e) {
        throw new IllegalStateException(e);
      }
    }
  }
}
