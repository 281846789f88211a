package com.belvovio.viewer.internal.drawing.binary;

import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.CopyableObject;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.Rasterizable;

public class Element2 extends CopyableObject implements Rasterizable {
  private int kind;
  private int size;

  /**
   * Leaves kind and size at 0.
   */
  public Element2() {
  }

  /**
   * Copies the size and kind of another element.
   */
  public Element2(Element2 other) {
    // Copies only these two fields; state held by subclasses is not carried over.
    this.size = other.size;
    this.kind = other.kind;
  }

  /**
   * Initializes a new instance with the given kind.
   *
   * @param kind The kind of the record
   */
  public Element2(int kind) {
    // Size stays 0 until setSize is called.
    this.kind = kind;
  }

  /**
   * Gets the kind of the record
   */
  public int getKind() {
    return kind;
  }

  public void setKind(int value) {
    kind = value;
  }

  /**
   * Gets the size of the record
   */
  public int getSize() {
    return size;
  }

  /**
   * No range check; negative or zero values are stored as given.
   */
  public void setSize(int value) {
    size = value;
  }
}
