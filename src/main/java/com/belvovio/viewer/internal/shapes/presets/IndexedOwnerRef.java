/*
 * Pairs a FillIndex owner with an integer index. copy and deepClone build a new reference holding
 * the same owner object and index, so the owner is shared rather than duplicated.
 */
package com.belvovio.viewer.internal.shapes.presets;

public final class IndexedOwnerRef extends ShapeElement {
  private FillIndex owner;

  private int index;

  public IndexedOwnerRef(FillIndex owner, int index) {
    this.setOwner(owner);
    this.setIndex(index);
  }

  public final FillIndex getOwner() {
    return owner;
  }

  public final void setOwner(FillIndex value) {
    owner = value;
  }

  public final int getIndex() {
    return index;
  }

  public final void setIndex(int value) {
    index = value;
  }

  @Override
  public ShapeElement copy() {
    return new IndexedOwnerRef(owner, index);
  }

  @Override
  public Object deepClone() {
    return this.copy();
  }
}
