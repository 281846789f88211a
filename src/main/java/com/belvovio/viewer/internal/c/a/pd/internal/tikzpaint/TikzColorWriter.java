package com.belvovio.viewer.internal.c.a.pd.internal.tikzpaint;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.text6.RgbColor;
import com.belvovio.viewer.internal.latex.LatexUtils;

public class TikzColorWriter {
    /// <summary>
    /// The number format to use for writing color definitions
    /// </summary>
    private static final String NUMBER_FORMAT = "0.######";

    /// <summary>
    /// Creates the color definition for the specified color and returns
    /// it as string.
    /// </summary>
    /// <param name="color">The color to create the definition for.</param>
    /// <returns>The color definition for the specified color as string.</returns>
    public String colorDefinition(RgbColor color) {
        TextBuilder sb = new TextBuilder();
        // Writes "\definecolor{name}{rgb}{r,g,b}". The format gives up to six decimals with
        // trailing zeros dropped, e.g. red 1, green 0.5, blue 0.25 gives "{1,0.5,0.25}".
        sb.append("\\definecolor{").append(color.getName()).append("}{rgb}{")
                .append(FloatHelper.format(color.getRed(), NUMBER_FORMAT, LatexUtils.defaultSettings)).append(",")
                .append(FloatHelper.format(color.getGreen(), NUMBER_FORMAT, LatexUtils.defaultSettings)).append(",")
                .append(FloatHelper.format(color.getBlue(), NUMBER_FORMAT, LatexUtils.defaultSettings)).append("}");
        return sb.toString();
    }
}
