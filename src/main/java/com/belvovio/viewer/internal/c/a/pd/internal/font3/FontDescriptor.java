/*
 * Builds a font descriptor from a style declaration by reading its font-family, weight, variant,
 * style, size and stretch values and passing them to the base fonts.FontDescriptor constructor.
 * Each value comes from its own static helper, which returns a fixed default when the declaration
 * has no value: sans-serif for the family, and normal for weight, variant and stretch.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font3;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValueList;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CssConstants.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.UnitType;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleDeclarationBase;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.IdentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.svgpath.geometry.UnitConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

public class FontDescriptor extends com.belvovio.viewer.internal.c.a.pd.internal.fonts.FontDescriptor {
    public FontDescriptor(StyleDeclarationBase csc) {
        // The helpers are static because arguments to super(...) cannot use the instance being
        // built; the sixth argument is a fixed two-value list that does not come from the
        // declaration.
        super(getFontFamilies(csc), getFontWeight(csc), getFontVariant(csc), getFontStyle(csc), getFontSize(csc), new CSSValueList(new CSSValue[]{CssIdentifiers.DEFAULT_VALUE_1, CssIdentifiers.DEFAULT_VALUE_2}), getFontStretch(csc));
    }

    private static CSSValue getFontStyle(StyleDeclarationBase csc) {
        CSSValue fontStyle;

        fontStyle = csc.getPropertyValue(PropertyId.FONT_STYLE);
        // A missing or normal style becomes NORMAL_STYLE and oblique is mapped to ITALIC_VALUE;
        // any other value passes through unchanged.
        if (fontStyle == null || CSSValue.op_Equality(fontStyle, CssIdentifiers.NORMAL)) {
            return CssIdentifiers.NORMAL_STYLE;
        } else if (CSSValue.op_Equality(fontStyle, CssIdentifiers.OBLIQUE_VALUE)) {
            return CssIdentifiers.ITALIC_VALUE;
        } else {
            return fontStyle;
        }
    }

    private static int getFontSize(StyleDeclarationBase csc) {
        CSSValue fontSize;

        fontSize = csc.getPropertyValue(PropertyId.FONT_SIZE);
        if (fontSize == null) {
            // Sizes are in thousandths of a point, matching the other branch, so this default is
            // 7.5pt.
            return 7500;
        } else {
            // The value is converted to points with the default units and a null second argument,
            // then multiplied by 1000 and rounded, so 10.5pt gives 10500.
            return TypeHelper.round(UnitConverter.convertCssValue(fontSize, null, StringHelper.DEFAULT_UNITS).getValue(UnitType.PT) * 1000.0, 14);
        }
    }

    private static CSSValue getFontWeight(StyleDeclarationBase csc) {
        CSSValue fontWeight;

        fontWeight = csc.getPropertyValue(PropertyId.FONT_WEIGHT);
        if (fontWeight == null) {
            return CssIdentifiers.NORMAL;
        } else {
            return fontWeight;
        }
    }

    private static CSSValue getFontVariant(StyleDeclarationBase csc) {
        CSSValue fontVariant;

        fontVariant = csc.getPropertyValue(PropertyId.FONT_VARIANT);
        if (fontVariant == null) {
            return CssIdentifiers.NORMAL;
        } else {
            return fontVariant;
        }
    }

    private static CSSValueList getFontFamilies(StyleDeclarationBase csc) {
        CSSValue fontFamily;

        fontFamily = csc.getPropertyValue(PropertyId.FONT_FAMILY);
        if (fontFamily == null) {
            return new CSSValueList(new CSSValue[]{IdentValue.ofString("sans-serif")});
        } else {
            // A declared family must already be a CSSValueList; any other value makes this cast
            // throw ClassCastException.
            return (CSSValueList) fontFamily;
        }
    }

    private static CSSValue getFontStretch(StyleDeclarationBase csc) {
        CSSValue fontStretch;

        fontStretch = csc.getPropertyValue(PropertyId.FONT_STRETCH);
        if (fontStretch == null) {
            return CssIdentifiers.NORMAL;
        } else {
            return fontStretch;
        }
    }
}
