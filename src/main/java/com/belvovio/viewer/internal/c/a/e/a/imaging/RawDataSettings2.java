/*
 * Mutable holder for the settings that describe a block of raw pixel data: a pixel format, a
 * source table, palette objects and two integer fields.
 */
package com.belvovio.viewer.internal.c.a.e.a.imaging;

import com.belvovio.viewer.internal.jpeg.decoder2.ColorConverter2;
import com.belvovio.viewer.internal.jpeg.decoder2.PixelTransform;
import com.belvovio.viewer.internal.jpeg.decoder2.QuantTable;
import com.belvovio.viewer.internal.thirdparty.imagelib.engine.system.exceptions.ArgumentNullException2;

public class RawDataSettings2 {
  private QuantTable sourceModel;
  private int sampleSize;
  private ColorConverter2 paletteSource;
  private PixelTransform paletteModel;
  /**
   * In this document width receives the raster's bits-per-pixel from RasterImage2.getOutput.
   * Height holds bytes per row: SourceAdapter sets it to image width times 4, and createRawBuffer
   * reads it as the row length.
   */
  private int width;
  private int height;
  private PixelFormat2 colorModel;

  public PixelFormat2 getColorModel() {
    return this.colorModel;
  }

  /**
   * Null is rejected here, while every other setter stores its value unchecked.
   */
  public void setColorModel(PixelFormat2 value) {
    if (value == null) {
      throw new ArgumentNullException2("value");
    }
    this.colorModel = value;
  }

  public QuantTable getSourceModel() {
    return this.sourceModel;
  }

  public void setSourceModel(QuantTable value) {
    this.sourceModel = value;
  }

  public int getSampleSize() {
    return this.sampleSize;
  }

  public void setSampleSize(int value) {
    this.sampleSize = value;
  }

  public void setPaletteSource(ColorConverter2 value) {
    this.paletteSource = value;
  }

  public PixelTransform getPaletteModel() {
    return this.paletteModel;
  }

  public void setPaletteModel(PixelTransform value) {
    this.paletteModel = value;
  }

  public int getWidth() {
    return this.width;
  }

  public void setWidth(int value) {
    this.width = value;
  }

  public int getHeight() {
    return this.height;
  }

  public void setHeight(int value) {
    this.height = value;
  }
}
