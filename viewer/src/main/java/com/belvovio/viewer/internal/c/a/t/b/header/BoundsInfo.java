/*
 * Holds an int origin and four shorts, set once in the constructor with no setters. Getters cover
 * every field except reserved, which is stored but never returned.
 */
package com.belvovio.viewer.internal.c.a.t.b.header;

public class BoundsInfo {
  private int originX;
  private int originY;
  private short width;
  private short height;
  private short extra;
  private short reserved;

  public BoundsInfo(int originX1, int originY1, short width1, short height1, short extra1,
                    short reserved1) {
    originX = originX1;
    originY = originY1;
    width = width1;
    height = height1;
    extra = extra1;
    reserved = reserved1;
  }

  public int getOriginX() {
    return originX;
  }

  public int getOriginY() {
    return originY;
  }

  public short getWidth() {
    return width;
  }

  public short getHeight() {
    return height;
  }

  public short getExtra() {
    return extra;
  }


}
