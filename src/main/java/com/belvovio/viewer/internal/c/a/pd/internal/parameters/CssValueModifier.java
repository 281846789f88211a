package com.belvovio.viewer.internal.c.a.pd.internal.parameters;

import com.belvovio.viewer.internal.c.a.pd.internal.latexfonts.FontUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.latexfonts.LatexUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.LatexTextUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.layout21.PageContext;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FormatException;

/**
 * Modifies the specified parameter by the specified value.
 */
public final class CssValueModifier implements StyleSetter {

    /**
     * Sets the parameter.
     *
     * @param paramName Name of the parameter.
     * @param newValue New value that will be parsed and set.
     * @param ctx Document's context to set.
     */
    public void set(String paramName, String newValue, PageContext ctx) {
        // newValue needs at least three characters: the fallback parser reads the last two as the
        // unit and needs at least one character of number before them.
        LatexUtils.checkNotNull((Object) newValue, "newValue");
        LatexUtils.checkNotNull(ctx, "document");

        if (newValue.length() < 3) {
            throw new IllegalArgumentException("Specified 'newValue' should NOT be less than 3");
        }

        float value = parseValue(ctx, newValue);

        // Setting the indent also sets the context scale, so both hold the same value after the
        // call.
        if (paramName.equals("parindent")) {
            ctx.setScale(value);
        }

        ctx.setParameter(paramName, value);
    }

    /**
     * Adds the specified length to the specified parameter.
     *
     * @param paramName Name of the parameter.
     * @param addValue Value that will be added.
     * @param ctx Document's context to modify.
     */
    public void add(String paramName, String addValue, PageContext ctx) {
        LatexUtils.checkNotNull((Object) addValue, "addValue");
        LatexUtils.checkNotNull(ctx, "document");

        if (addValue.length() < 3) {
            throw new IllegalArgumentException("Specified 'addValue' should NOT be less than 3");
        }

        float addValue_ = parseValue(ctx, addValue);
        // The current value is read first, so the stored result is the old value plus the parsed
        // addition.
        float oldValue = ctx.measureText(paramName);

        if (paramName.endsWith("parindent")) {
            ctx.setScale(oldValue + addValue_);
        }

        ctx.setParameter(paramName, oldValue + addValue_);
    }

    /**
     * Lengths the LaTeX parser rejects fall back to em and ex units. Example: "1.5em" splits into
     * "1.5" and "em" and gives 1.5 times the width of "M" in the current font; "2ex" gives twice
     * the height of "x". Any other unit or a non-numeric prefix throws FormatException.
     */
    private static float parseValue(PageContext ctx, String value) {
        try {
            return LatexTextUtils.parseLength(value);
        } catch (FormatException e) {
            String ms = value.substring(value.length() - 2);
            String data = value.substring(0, value.length() - 2);
            float v = 0;
            try {
                v = Float.parseFloat(data);
            } catch (NumberFormatException ex) {
                throw new FormatException("Specified parameter can't be parsed to numeric value.");
            }

            if ("em".equals(ms)) {
                return v * ctx.getFont().getMetric("M").getWidth();
            } else if ("ex".equals(ms)) {
                return v * FontUtils.getMetric("x", ctx.getFont()).getHeight();
            } else {
                throw new FormatException("Specified units are not maintained: " + ms);
            }
        }
    }
}
