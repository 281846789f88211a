package com.belvovio.viewer.internal.shapes;

/**
 * Gets the format styles
 */
public class ColorScaleStyles {
    private final ResourceMap sourceData;

    ColorScaleStyles(ResourceMap source) {
        sourceData = source;
    }

    /**
     * Returns the source style.
     *
     * @return source style
     */
    public CellStyle getBaseStyle() {
        return sourceData.source;
    }

    /**
     * Returns the target style with the color scale color applied to its fill.
     *
     * @return target style
     */
    CellStyle getColorScale() {
        // The style held by the source map is modified in place, so repeated calls act on the same
        // object.
        CellStyle style = sourceData.target;

        if (getScaleColors() != null) {
            // Pattern 0 or 1 is forced to 1 and takes the scale color as foreground. Any other
            // pattern is kept and takes the color as background.
            if (style.getPattern() == 0 || style.getPattern() == 1) {
                style.setPattern(1);
                style.setForegroundArgb(getScaleStyle());
            } else {
                style.setBackgroundArgb(getScaleStyle());
            }
        }

        return style;
    }

    /**
     * Returns the gradient of the color scale entry, or null when there is none.
     *
     * @return gradient fill style
     */
    public GradientStyle getScaleColors() {
        if (sourceData.entries != null) {
            // Looked up under the "ColorScaledStyle" key. A missing map or entry gives null.
            GradientFill3 fill = (GradientFill3) sourceData.entries.get("ColorScaledStyle");

            if (fill != null) {
                return fill.gradientSource;
            }
        }

        return null;
    }

    /**
     * Returns the color computed by the color scale entry, or an empty color when there is none.
     *
     * @return scale color
     */
    public ArgbColor getScaleStyle() {
        ArgbColor c = new ArgbColor();

        if (sourceData.entries != null) {
            GradientFill3 item = (GradientFill3) sourceData.entries.get("ColorScaledStyle");

            if (item != null) {
                // Two-stop or three-stop interpolation, chosen by the gradient.
                if (!item.gradientSource.isThreeColor()) {
                    return item.interpolateTwoStop();
                } else {
                    return item.interpolateThreeStop();
                }
            }
        }
        return c;
    }
}
