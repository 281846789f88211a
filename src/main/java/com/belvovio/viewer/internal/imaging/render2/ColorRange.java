/*
 * An inclusive RGB range fixed at construction, built either around a center color with a
 * per-channel tolerance or from explicit low and high colors; contains tests red, green and blue
 * each against both bounds.
 */
package com.belvovio.viewer.internal.imaging.render2;

import com.belvovio.viewer.internal.shaded.imaging.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.drawing5.Color2;

public class ColorRange {

  private final Color2 lowColor;
  private final Color2 highColor;

  public ColorRange(Color2 center, int tolerance) {
    // Validation
    if ((center == null) || center.isEmpty()) {
      throw new ArgumentNullException("center");
    }

    // Each channel is clamped to 0..255; center (250, 10, 128) with tolerance 20 gives low (230,
    // 0, 108) and high (255, 30, 148).
    lowColor = new Color2(
            MathHelper.max(center.getRed() - tolerance, 0),
            MathHelper.max(center.getGreen() - tolerance, 0),
            MathHelper.max(center.getBlue() - tolerance, 0));
    highColor = new Color2(
            MathHelper.min(center.getRed() + tolerance, 255),
            MathHelper.min(center.getGreen() + tolerance, 255),
            MathHelper.min(center.getBlue() + tolerance, 255));
  }

  /**
   * The bounds are kept as given without checking their order; a channel where low exceeds high
   * makes contains false for every color.
   */
  public ColorRange(Color2 lowColor, Color2 highColor) {
    // Validation
    if (lowColor == null || lowColor.isEmpty()) {
      throw new ArgumentNullException("lowColor");
    }

    if (highColor == null || highColor.isEmpty()) {
      throw new ArgumentNullException("highColor");
    }

    this.lowColor = lowColor;
    this.highColor = highColor;
  }

  public Color2 getLowColor() {
    return lowColor;
  }

  public Color2 getHighColor() {
    return highColor;
  }

  public boolean contains(Color2 color) {
    // Only the red, green and blue channels are compared, each inclusively at both ends.
    return (color.getRed() >= lowColor.getRed()) && (color.getRed() <= highColor.getRed()) &&
            (color.getGreen() >= lowColor.getGreen()) && (color.getGreen() <= highColor.getGreen()) &&
            (color.getBlue() >= lowColor.getBlue()) && (color.getBlue() <= highColor.getBlue());
  }

  @Override
  public int hashCode() {
    // Multiplication binds tighter than XOR, so this is (low * 397) ^ high, built from the same
    // two colors that equals compares.
    return lowColor.hashCode() * 397 ^ highColor.hashCode();
  }


  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof ColorRange)) {
      return false;
    }

    ColorRange range = (ColorRange) obj;
    return range.highColor.equals(highColor) && range.lowColor.equals(lowColor);
  }
}
