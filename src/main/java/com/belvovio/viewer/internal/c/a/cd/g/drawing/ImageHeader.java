/*
 * Mutable image header with the following fields: format and depth as 16-bit shorts; width,
 * height, stride, planes, colors, compression and flags as ints; two float resolutions; a long
 * timestamp; a palette link; and write-only gamma and bias. The setters store values unchecked, so
 * keeping width, depth and stride consistent is left to whoever fills the header.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawing;

public class ImageHeader extends ExtendedRecord2 {
  /**
   * Being a short, the range is -32768 to 32767. An int must be narrowed first, for example with
   * ShortConverter.toShort, which wraps larger values.
   */
  private short format;

  public final short getFormat() {
    return format;
  }

  public final void setFormat(short value) {
    format = value;
  }

  private int width;

  public final int getWidth() {
    return width;
  }

  public final void setWidth(int value) {
    width = value;
  }

  private float dpiX;

  public final float getDpiX() {
    return dpiX;
  }

  public final void setDpiX(float value) {
    dpiX = value;
  }

  private int height;

  public final int getHeight() {
    return height;
  }

  public final void setHeight(int value) {
    height = value;
  }

  private short depth;

  public final short getDepth() {
    return depth;
  }

  public final void setDepth(short value) {
    depth = value;
  }

  private float dpiY;

  public final float getDpiY() {
    return dpiY;
  }

  public final void setDpiY(float value) {
    dpiY = value;
  }

  private int stride;

  public final int getStride() {
    return stride;
  }

  public final void setStride(int value) {
    stride = value;
  }

  private int planes;

  public final int getPlanes() {
    return planes;
  }

  public final void setPlanes(int value) {
    planes = value;
  }

  private int colors;

  public final int getColors() {
    return colors;
  }

  public final void setColors(int value) {
    colors = value;
  }

  private PaletteElement palette;

  public final PaletteElement getPalette() {
    return palette;
  }

  public final void setPalette(PaletteElement value) {
    palette = value;
  }

  private long timestamp;

  public final long getTimestamp() {
    return timestamp;
  }

  public final void setTimestamp(long value) {
    timestamp = value;
  }

  private int compression;

  public final int getCompression() {
    return compression;
  }

  public final void setCompression(int value) {
    compression = value;
  }

  /**
   * gamma and bias have setters but no getters here, so their values cannot be read back through
   * this class.
   */
  private float gamma;

  public final void setGamma(float value) {
    gamma = value;
  }

  private float bias;

  public final void setBias(float value) {
    bias = value;
  }

  private int flags;

  public final int getFlags() {
    return flags;
  }

  public final void setFlags(int value) {
    flags = value;
  }
}
