/*
 * Color transform node that scales a color's hue by the node's value and writes itself out as a
 * "hueMod" entry.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.core.document.layout.internal.HslColor;

final class HueModTransform extends ValueNode {

    /**
     * The input is converted to HSL, its hue multiplied by getValue (a hue of 120 with value 0.5
     * becomes 60) and converted back, while alpha is copied from the input instead of coming from
     * toArgb.
     */
    @Override
    public final DrColor2 transform(DrColor2 drcolor) {
        HslColor hslColor;
        (hslColor = new HslColor(drcolor)).setHue(hslColor.getHue() * this.getValue());
        return new DrColor2(drcolor.getAlpha(), hslColor.toArgb());
    }

    @Override
    public final int getDepth() {
        return 13;
    }

    @Override
    protected final ValueNode createInstance() {
        return new HueModTransform();
    }

    @Override
    public final void register(String s, XmlPart part) {
        writeValue("hueMod", s, this.getValue(), part);
    }
}
