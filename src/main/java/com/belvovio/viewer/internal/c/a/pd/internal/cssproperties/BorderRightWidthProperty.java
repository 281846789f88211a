/*
 * Parses and resolves border-right-width. getNamedValues hands the parent parser the keyword map
 * for thin, medium and thick, and resolve then rejects two kinds of value the parent produced.
 * resolveValue makes the resolved width depend on the border-right-style of the same element, so a
 * width only survives when a visible style is set.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.FallbackNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleDeclarationBase;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ParseErrors;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.IntegerLengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.LengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.PrimitiveValueBase;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.constants.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.typeutils.TypeHelper;

public class BorderRightWidthProperty extends FallbackNamedValueParser {
    /**
     * Static and filled once in the static block, so every instance shares this one map. A change
     * to it affects every caller of getNamedValues.
     */
    private static KeywordMap<CSSValue> widthKeywords = new KeywordMap<>(CSSValue.class);

    static {
        widthKeywords.put("thin", CssIdentifiers.THIN);
        widthKeywords.put("medium", CssIdentifiers.MEDIUM);
        widthKeywords.put("thick", CssIdentifiers.THICK);
    }

    @Override
    public String getName() {
        return "border-right-width";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.BORDER_RIGHT_WIDTH;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue defaultValue() {
        return CssIdentifiers.MEDIUM;
    }

    @Override
    public KeywordMap<CSSValue> getNamedValues() {
        return widthKeywords;
    }

    @Override
    public CSSValue resolve(ComponentValue value, StyleResolver context) {
        CSSValue v = super.resolve(value, context);
        // After the parent's resolution, a primitive value whose primitive type is 2 is refused
        // through invalidPropertyValue, which quotes the value's CSS text.
        if (v.getCSSValueType() == 1 && ((CSSPrimitiveValue) v).getPrimitiveType() == 2) {
            throw ParseErrors.invalidPropertyValue(v.getCSSText());
        }
        // Negative lengths are not allowed for a border width.
        PrimitiveValueBase pv = TypeHelper.asType(v, PrimitiveValueBase.class);
        // Only IntegerLengthValue and LengthValue are tested, and the float is read in the value's
        // own primitive type. So -1px gives -1.0 and fails, while 0px passes.
        if (pv != null && (TypeHelper.isInstanceOf(pv, IntegerLengthValue.class) || TypeHelper.isInstanceOf(pv, LengthValue.class)) && pv.getFloatValue(pv.getPrimitiveType()) < 0.0f) {
            throw ParseErrors.invalidPropertyValue(pv.getCSSText());
        }
        return v;
    }

    @Override
    public CSSValue resolveValue(Element element, StyleResolver resolver, String name, StyleDeclarationBase style, CSSValue value, int nestingLevel) {
        // border-right-style is resolved first for the same element. When it is none or hidden,
        // the width becomes ZERO whatever was declared; otherwise the parent resolves the declared
        // value.
        CSSValue borderStyle = resolver.getPropertyValue(element, name, resolver.getKeyIndex(PropertyId.BORDER_RIGHT_STYLE));
        if (!CSSValue.op_Equality(CssIdentifiers.NONE, borderStyle)) {
            if (!CSSValue.op_Equality(CssIdentifiers.HIDDEN, borderStyle)) {
                return super.resolveValue(element, resolver, name, style, value, nestingLevel);
            }
        }
        return CssIdentifiers.ZERO;
    }
}
