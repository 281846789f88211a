/*
 * Adapts drawing3 colors through the imaging-layer converter of the same simple name: toColor goes
 * on to an AWT Color, while toColorArray stops at imaging Color2 values.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.converters3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Color2;

import java.awt.Color;

public final class ColorConverter2
{
  private ColorConverter2()
  {
  }

  public static Color toColor(com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color2 color)
  {
    Color2 imagingColor = com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.converters.ColorConverter2.toColor(color);
    return Color2.toAwtColor(imagingColor);
  }

  public static Color2[] toColorArray(com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color2[] colors)
  {
    // Stays null for a null input, so null maps to null rather than an empty array; otherwise
    // length and order are kept.
    Color2[] cols = null;
    if (colors != null)
    {
      cols = new Color2[colors.length];
      for (int i = 0; i < colors.length; i++) {
        cols[i] = com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.converters.ColorConverter2.toColor(colors[i]);
      }

    }

    return cols;
  }
}
