package com.belvovio.viewer.internal.c.a.pd.internal.fonts10;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.keywords.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;

/// <summary>
/// Converts CSS font stretch values to system font stretch values.
/// </summary>
public class FontStretchConverter {
    /// <summary>
    /// Converts a CSS font stretch value to a system font stretch value.
    /// </summary>
    /// <param name="value">
    /// The <see cref="CSSValue"/> containing the CSS font stretch value.
    /// </param>
    /// <returns>
    /// An integer value that corresponds to a stretch defined by
    /// the <see cref="FontStretch"/> constants.
    /// </returns>
    public static int toStretch(CSSValue value) {
        // Only the nine stretch keywords are recognized. Each is compared in turn, and any other
        // value reaches the throw at the end rather than defaulting to normal.
        if (CSSValue.op_Equality(value, CssIdentifiers.ULTRA_CONDENSED)) {
            return FontStretch.ultraCondensed;
        }

        if (CSSValue.op_Equality(value, CssIdentifiers.EXTRA_CONDENSED)) {
            return FontStretch.extraCondensed;
        }

        if (CSSValue.op_Equality(value, CssIdentifiers.CONDENSED)) {
            return FontStretch.condensed;
        }

        if (CSSValue.op_Equality(value, CssIdentifiers.SEMI_CONDENSED)) {
            return FontStretch.semiCondensed;
        }

        if (CSSValue.op_Equality(value, CssIdentifiers.NORMAL)) {
            return FontStretch.normal;
        }

        if (CSSValue.op_Equality(value, CssIdentifiers.SEMI_EXPANDED)) {
            return FontStretch.semiExpanded;
        }

        if (CSSValue.op_Equality(value, CssIdentifiers.EXPANDED)) {
            return FontStretch.expanded;
        }

        if (CSSValue.op_Equality(value, CssIdentifiers.EXTRA_EXPANDED)) {
            return FontStretch.extraExpanded;
        }

        if (CSSValue.op_Equality(value, CssIdentifiers.ULTRA_EXPANDED)) {
            return FontStretch.ultraExpanded;
        }

        // Callers such as the FontDescriptor constructor get this exception for any unlisted
        // value. There is no fallback stretch.
        throw new ArgumentException3("Unknown identifier value.", "value");
    }

    /// <summary>
    /// Checks that a value matches a font stretch value in
    /// the <see cref="FontStretch"/> constants.
    /// </summary>
    /// <param name="value">
    /// The font stretch value, between 1 and 9 inclusively.
    /// </param>
    /// <returns>
    /// A font stretch value defined by the <see cref="FontStretch"/> constants.
    /// </returns>
    public static int normalizeStretch(int value) {
        // This is identity for 1 to 9 and acts purely as validation: 0, 10 or negatives throw. The
        // case labels need the fields to remain compile-time constants.
        switch (value) {
            case FontStretch.ultraCondensed:
                return FontStretch.ultraCondensed;
            case FontStretch.extraCondensed:
                return FontStretch.extraCondensed;
            case FontStretch.condensed:
                return FontStretch.condensed;
            case FontStretch.semiCondensed:
                return FontStretch.semiCondensed;
            case FontStretch.normal:
                return FontStretch.normal;
            case FontStretch.semiExpanded:
                return FontStretch.semiExpanded;
            case FontStretch.expanded:
                return FontStretch.expanded;
            case FontStretch.extraExpanded:
                return FontStretch.extraExpanded;
            case FontStretch.ultraExpanded:
                return FontStretch.ultraExpanded;
            default: {
                throw new ArgumentException3("value must be between 1 and 9 inclusively.", "value");
            }
        }
    }
}
