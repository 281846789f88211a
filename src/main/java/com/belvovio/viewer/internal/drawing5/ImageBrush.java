package com.belvovio.viewer.internal.drawing5;

import com.belvovio.viewer.internal.drawing6.RectF;

/**
 * ImageBrush class represents brush using bitmap image as tiled pattern.
 */
public class ImageBrush extends Brush3 {

  private byte[] imageData;
  /**
   * Starts at -Float.MAX_VALUE instead of 0, so a stored 0 always means it was set explicitly.
   */
  private float opacity = -Float.MAX_VALUE;
  private Color2[] gradientStops;

  /**
   * Final and never replaced; setColorModel copies into it. A caller holding the returned RectF
   * sees later sets, and a null argument throws NullPointerException.
   */
  private final RectF colorModel = RectF.EMPTY.copy();

  /**
   * Creates a new ImageBrush instance based on the specified image pixels data.
   *
   * @param imageData The image data buffer.
   */
  public ImageBrush(byte[] imageData) {
    this(imageData, 0);
  }

  /**
   * Creates a new ImageBrush instance based on the specified image pixels data and wrap mode.
   *
   * @param imageData The image data buffer.
   * @param wrapMode  The wrap mode of the brush.
   */
  public ImageBrush(byte[] imageData, int wrapMode) {
    super(2);
    this.imageData = imageData;
    // Gives the brush its own Matrix2 up front, so getTransform does not have to create one.
    this.setTransform(new Matrix2());
    setWrapMode(wrapMode);
  }

  public byte[] getImageData() {
    return imageData;
  }

  public void setImageData(byte[] value) {
    this.imageData = value;
  }

  public float getOpacity() {
    return opacity;
  }

  public void setOpacity(float value) {
    opacity = value;
  }

  public Color2[] getGradientStops() {
    return gradientStops;
  }

  public void setGradientStops(Color2[] value) {
    gradientStops = value;
  }

  public RectF getColorModel() {
    return colorModel;
  }

  public void setColorModel(RectF value) {
    value.copyTo(colorModel);
  }
}
