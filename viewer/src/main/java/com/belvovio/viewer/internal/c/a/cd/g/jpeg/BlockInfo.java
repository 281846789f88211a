/*
 * Mutable holder for a block's x and y offset, x and y size and a layer number; the setters store
 * values without checks, and TileJob passes the layout's instance to the scan encoder.
 */
package com.belvovio.viewer.internal.c.a.cd.g.jpeg;

public class BlockInfo {
  private int offsetX;
  private int offsetY;
  private int sizeX;
  private int sizeY;
  private int layer;

  public int getOffsetX() {
    return this.offsetX;
  }

  public void setOffsetX(int value) {
    this.offsetX = value;
  }

  public int getOffsetY() {
    return this.offsetY;
  }

  public void setOffsetY(int value) {
    this.offsetY = value;
  }

  public int getSizeX() {
    return this.sizeX;
  }

  public void setSizeX(int value) {
    this.sizeX = value;
  }

  public int getSizeY() {
    return this.sizeY;
  }

  public void setSizeY(int value) {
    this.sizeY = value;
  }

  public int getLayer() {
    return this.layer;
  }

  public void setLayer(int value) {
    this.layer = value;
  }
}
