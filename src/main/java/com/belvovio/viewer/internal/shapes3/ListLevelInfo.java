/*
 * Stores one list-level record: level, kind and style bytes, a long index, and a hidden flag kept
 * inside a ShapeStyle2 object rather than a boolean field. The full constructor and copyFrom set
 * the same five values. copyFrom reads the source flag through isFlagSet, so each object keeps its
 * own ShapeStyle2.
 */
package com.belvovio.viewer.internal.shapes3;

public class ListLevelInfo implements ShapeIndexInfo {
  @Override
  public byte getLevel() {
    return level;
  }

  @Override
  public byte getKind() {
    return kind;
  }

  @Override
  public byte getStyle() {
    return style;
  }

  @Override
  public long getIndex() {
    return index;
  }

  long getIndexValue() {
    return index;
  }

  void setIndex(long value) {
    index = value;
  }

  boolean isFlagSet() {
    return getFlags().isHidden();
  }

  /**
   * The defaultSize argument is stored as the hidden flag of flags, not as a size.
   */
  ListLevelInfo(byte level, byte kind, byte style, long index, boolean defaultSize) {
    this.style = style;
    this.kind = kind;
    this.level = level;
    this.index = index;
    getFlags().setHidden(defaultSize);
  }

  private byte level;
  private byte kind;
  private byte style;
  private long index;
  private ShapeStyle2 flags = new ShapeStyle2();

  ShapeStyle2 getFlags() {
    return flags;
  }

  /**
   * Leaves the bytes and the index at zero and the flag at the ShapeStyle2 default.
   */
  ListLevelInfo() {
  }

  void copyFrom(ListLevelInfo listLevelInfo) {
    index = listLevelInfo.index;
    kind = listLevelInfo.kind;
    style = listLevelInfo.style;
    level = listLevelInfo.level;

    getFlags().setHidden(listLevelInfo.isFlagSet());
  }
}
