/*
 * Element pairing integer X and Y sizes with an ImageSource; the sizes and the source are stored
 * unchecked, and the source may stay null.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawing;

public final class ImageRecord extends ParametrizedElement {
  private int sizeX;

  public final int getSizeX() {
    return sizeX;
  }

  public final void setSizeX(int value) {
    sizeX = value;
  }

  private int sizeY;

  public final int getSizeY() {
    return sizeY;
  }

  public final void setSizeY(int value) {
    sizeY = value;
  }

  private ImageSource source;

  public final ImageSource getSource() {
    return source;
  }

  public final void setSource(ImageSource value) {
    source = value;
  }
}
