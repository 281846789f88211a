/*
 * Two-color palette holding white and then black, used as BitmapHeader's default color table;
 * clone makes a new instance and lets the base class copyTo carry the state into it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pclpage;

import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.Color2;

public class ColorPalette2 extends PclPalette {
  private final int COLOR_MODE = 1;
  private Color2[] colors = new Color2[]{
          new Color2(255, 255, 255),
          new Color2(0, 0, 0)
  };

  @Override
  public Color2[] getColors() {
    return this.colors;
  }

  @Override
  public void setColors(Color2[] _colors) {
    this.colors = _colors;
  }

  @Override
  public int getColorCount() {
    return 1;
  }

  @Override
  public Object clone() {
    ColorPalette2 result = new ColorPalette2();
    super.copyTo(result);
    return result;
  }
}
