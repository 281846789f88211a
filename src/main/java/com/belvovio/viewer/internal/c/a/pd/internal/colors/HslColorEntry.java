package com.belvovio.viewer.internal.c.a.pd.internal.colors;

import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry.Angle;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry.Percentage;
import com.belvovio.viewer.internal.c.a.pd.internal.rendering.RenderContext;

/**
 * Contains color separation with HSL parameters.
 */
public class HslColorEntry extends ColorModifier {

    /**
     * Ends with a new HslColorEntry instance filled with copied data.
     *
     * @return Copy of the current color instance.
     */
    @Override
    public Color2 copy() {
        // Copies the hue, saturation and lightness, plus copies of the modifiers.
        HslColorEntry result = new HslColorEntry();
        // The same Percentage and Angle instances are passed to the copy, not new ones.
        result.setLightness(getLightness());
        result.setSaturation(getSaturation());
        result.setBase(getBase());
        copyModifiersInto(result);
        return result;
    }

    /**
     * Returns resolved color value.
     *
     * @param context The context instance.
     * @return Parsed color structure.
     */
    @Override
    protected DrColor resolveColor(RenderContext context) {
        // The context is not used. The colour depends only on this entry's own fields.
        com.belvovio.viewer.internal.c.a.pd.internal.util.HslColor color =
            new com.belvovio.viewer.internal.c.a.pd.internal.util.HslColor();
        color.setHue(getBase().getCosine() / 360.0);
        color.setLightness(getSaturation().getValue());
        color.setSaturation(getLightness().getValue());
        return color.toColor();
    }

    /**
     * Percentage of lightness, related to the current hue.
     */
    private Percentage lightness;

    public Percentage getLightness() {
        return lightness;
    }

    public void setLightness(Percentage value) {
        lightness = value;
    }

    /**
     * Percentage of saturation, related to the current hue.
     */
    private Percentage saturation;

    public Percentage getSaturation() {
        return saturation;
    }

    public void setSaturation(Percentage value) {
        saturation = value;
    }

    /**
     * Gets the hue value, measured in degrees.
     */
    private Angle base;

    public Angle getBase() {
        return base;
    }

    public void setBase(Angle value) {
        base = value;
    }

    /**
     * Initializes a new instance of the HslColorEntry class.
     */
    public HslColorEntry() {
        // Defaults are set so that resolveColor and copy never meet null fields.
        setBase(new Angle());
        setSaturation(new Percentage(0.0));
        setLightness(new Percentage(0.0));
    }
}
