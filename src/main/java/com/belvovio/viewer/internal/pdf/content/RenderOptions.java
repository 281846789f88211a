/*
 * Holds an image, an opacity value and a palette, each set through its own setter, with no other
 * behaviour in this class.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.color.Image2;
import com.belvovio.viewer.internal.color.imaging.ImagePalette;

public final class RenderOptions
{
  private Image2 image;
  private int opacity;
  private ImagePalette palette;

  public void setImage(Image2 value)
  {
    image = value;
  }
  public void setOpacity(int value) {
    opacity = value;
  }
  public void setPalette(ImagePalette value) {
    palette = value;
  }
}
