/*
 * Scales a colour's saturation by the node's value: the colour is converted to HSL, the saturation
 * is multiplied, and hue, lightness and alpha carry over. For saturation 0.5 and value 0.4, the
 * result has saturation 0.2.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.HslConverter;
import com.belvovio.viewer.internal.layout7.internal.StyleValue;

final class SaturationFilter extends ValueNode {
    @Override
    public final StyleValue adjust(StyleValue input) {
        HslConverter hsl = new HslConverter(input);
        double sat = hsl.getSaturation() * getValue();

        return new StyleValue(input.getAlpha(), HslConverter.fromHsl(hsl.getHue(), sat, hsl.getLightness()));
    }

    @Override
    public final int getDepth() {
        return 24;
    }

    @Override
    protected final ValueNode createInstance() {
        return new SaturationFilter();
    }

    @Override
    public final void writeValue(String decoration, AttributeWriter staxParser) {
        // The value is written under the name "satMod", the same value adjust multiplies by.
        writeValue("satMod", decoration, getValue(), staxParser);
    }
}
