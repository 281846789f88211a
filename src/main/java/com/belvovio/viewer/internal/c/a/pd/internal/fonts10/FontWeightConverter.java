package com.belvovio.viewer.internal.c.a.pd.internal.fonts10;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;

/// <summary>
/// Converts CSS font weight values to system font weight values.
/// </summary>
public class FontWeightConverter {
    /// <summary>
    /// Converts a CSS font weight value to a system font weight value.
    /// </summary>
    /// <param name="value">
    /// The <see cref="CSSValue"/> containing the CSS font weight value.
    /// <para>A value between 0 and 1000, inclusively.</para>
    /// </param>
    /// <returns>
    /// An integer value that corresponds to a weight defined by the <see cref="FontWeight"/> constants.
    /// </returns>
    public static int fromCssValue(CSSValue value) {
        // The float is converted to an int and then normalized, so a value outside 0 to 1000
        // throws ArgumentException3 instead of being clamped.
        return normalize(TypeHelper.convertTo(((CSSPrimitiveValue) value).getFloatValue(1), 13));
    }

    /// <summary>
    /// Normalizes a value to match the nearest font weight defined by
    /// the <see cref="FontWeight"/> constants.
    /// </summary>
    /// <param name="value">
    /// The integer value to be normalized. The value must be between 0 and 1000, inclusively.
    /// </param>
    /// <returns>
    /// A normalized value that matches the nearest font weight defined by
    /// the <see cref="FontWeight"/> constants.
    /// </returns>
    public static int normalize(int value) {
        // Each constant covers a band of 100 centred on it, and band edges round up: 149 gives
        // 100, 150 gives 200, 849 gives 800. 850 to 1000 all give 900.
        if (value < 0) {
            throw new ArgumentException3("value must be between 0 and 1000 inclusively.", "value");
        }
        // 0 is accepted and maps to thin, the same as 149.
        if (value < 150) {
            return FontWeight.thin; // 100
        }
        if (value < 250) {
            return FontWeight.extraLight; // 200
        }
        if (value < 350) {
            return FontWeight.light; // 300
        }
        if (value < 450) {
            return FontWeight.normal; // 400
        }
        if (value < 550) {
            return FontWeight.medium; // 500
        }
        if (value < 650) {
            return FontWeight.semiBold; // 600
        }
        if (value < 750) {
            return FontWeight.bold; // 700
        }
        if (value < 850) {
            return FontWeight.extraBold; // 800
        }
        if (value <= 1000) {
            return FontWeight.black; // 900
        }

        throw new ArgumentException3("value must be between 0 and 1000 inclusively.", "value");
    }
}
