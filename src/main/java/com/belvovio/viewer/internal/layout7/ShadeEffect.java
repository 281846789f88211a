/*
 * Colour effect that multiplies each red, green and blue component by its value, keeps alpha, and
 * writes itself as "shade".
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.crypto.internal.ObjectUtil;

final class ShadeEffect extends ValueNode {
  public ShadeEffect() {
  }

  public ShadeEffect(double value) {
    this.setValue(value);
  }

  @Override
  public final DrColor2 apply(DrColor2 color) {
    int red = this.toColorComponent(color.getRed());
    int green = this.toColorComponent(color.getGreen());
    int blue = this.toColorComponent(color.getBlue());
    return new DrColor2(color.getAlpha(), red, green, blue);
  }

  @Override
  public final int getDepth() {
    return 26;
  }

  // Scales the component by the shade value, clamped to the unit range.
  private int toColorComponent(int component) {
    // A value of 0.5 roughly halves each component. With a value above 1, any product past 1.0 is
    // cut to 1.0, so bright components saturate.
    return ObjectUtil.unitToByte(DoubleComparer.clamp(ObjectUtil.byteToUnit(component) * this.getValue(), 0.0D, 1.0D));
  }

  @Override
  protected final ValueNode createInstance() {
    // Returns a fresh instance with no value set.
    return new ShadeEffect();
  }

  @Override
  public final void register(String name, AttributeWriter writer) {
    writeValue("shade", name, this.getValue(), writer);
  }
}
