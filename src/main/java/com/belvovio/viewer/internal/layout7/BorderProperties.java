/*
 * Comparable value that adds one FrameProperty, holding an indent width and a tab border, to what
 * ComparableValue2 stores. equals and hashCode extend the base comparison with that property.
 * copy() clones it, so copies never share it.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

final class BorderProperties extends ComparableValue2 implements Cloneable {
  private FrameProperty tabs = new FrameProperty();

  /**
   * Fails at once when the base comparison fails; otherwise compares the tabs values through
   * ArchiveUtil.valuesEqual.
   */
  @Override
  public final boolean equals(Object obj) {
    if (!super.equals(obj)) {
      return false;
    }

    BorderProperties other = (BorderProperties) obj;
    return ArchiveUtil.valuesEqual(other.tabs, tabs);
  }

  @Override
  public final int hashCode() {
    int hashResult = super.hashCode();
    return hashResult ^ tabs.hashCode();
  }

  /**
   * The shallow clone is followed by cloning tabs, so that setIndent or addTab on the copy leaves
   * the original unchanged.
   */
  @Override
  final ComparableValue2 copy() {
    BorderProperties clone = (BorderProperties) memberwiseClone();
    clone.tabs = (FrameProperty) tabs.cloneValue();
    return clone;
  }

  /**
   * Every instance reports key 0.
   */
  @Override
  final int computeKey() {
    return 0;
  }

  final void setIndent(int value) {
    tabs.setWidth(value);
  }

  final void addTab(ShapeFill5 tab) {
    tabs.setBorder(tab);
  }

  final FrameProperty getTabs() {
    return tabs;
  }

  private Object memberwiseClone() {
    try {
      return clone();
    } catch (CloneNotSupportedException lEx) {
      throw new IllegalStateException(lEx);
    }
  }
}
