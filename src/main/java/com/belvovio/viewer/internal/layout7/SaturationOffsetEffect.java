/*
 * Colour effect that adds its value to the source colour's HSL saturation, keeps hue, lightness
 * and alpha, and writes itself as "satOff".
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.crypto.internal.HslColor;

final class SaturationOffsetEffect extends ValueNode {
  @Override
  public final DrColor2 apply(DrColor2 color) {
    HslColor hsb = new HslColor(color);
    // For saturation 0.2 and value 0.3, toColor receives saturation 0.5 with the same hue and
    // lightness.
    DrColor2 newColor = new DrColor2(color.getAlpha(), HslColor.toColor(hsb.getHue(), hsb.getSaturation() + this.getValue(), hsb.getLightness()));
    // With no saturation in the source, the blue component comes from a colour built with the scaled offset.
    if (DoubleComparer.isZero(hsb.getSaturation())) {
      // Here the offset is multiplied by 5, and only this colour's blue component is used.
      DrColor2 saturated = HslColor.toColor(hsb.getHue(), this.getValue() * 5.0, hsb.getLightness());
      newColor = new DrColor2(newColor.getAlpha(), newColor.getRed(), newColor.getGreen(), saturated.getBlue());
    }

    return newColor;
  }

  @Override
  public final int getDepth() {
    return 25;
  }

  @Override
  protected final ValueNode createInstance() {
    return new SaturationOffsetEffect();
  }

  @Override
  public final void register(String name, AttributeWriter writer) {
    writeValue("satOff", name, this.getValue(), writer);
  }
}
