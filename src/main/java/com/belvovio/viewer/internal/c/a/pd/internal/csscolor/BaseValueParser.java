/*
 * Defines the contract that each per-property CSS value parser fills in: the property name, prefix
 * info, inheritance flag, default value, and resolve, which turns one parsed ComponentValue into a
 * CSSValue. The static helpers build ParseError objects for subclasses to throw. resolveValue
 * falls back to defaultValue when the cascade produced no value, and packValues expands a
 * shorthand's value list to four entries.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.csscolor;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleDeclarationBase;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ParseError;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ParseErrors;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PrefixInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.Activator;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;

public abstract class BaseValueParser {
    public abstract String getName();

    public abstract PrefixInfo getPrefixInfo();

    public abstract boolean isInherited();

    public abstract CSSValue resolve(ComponentValue componentValue, StyleResolver styleResolver);

    public abstract CSSValue defaultValue();

    protected static ParseError identifierError(String ident) {
        return ParseErrors.invalidIdentifier(ident);
    }

    protected static ParseError unsupportedError(short lexicalType) {
        return ParseErrors.unsupportedLexicalUnit(lexicalType);
    }

    /**
     * Uses the component's full toString text as the error detail, whereas propertyError passes
     * only a name to the same factory.
     */
    protected static ParseError valueError(ComponentValue component) {
        return ParseErrors.invalidPropertyValue(component.toString());
    }

    protected static ParseError propertyError(String name) {
        return ParseErrors.invalidPropertyValue(name);
    }

    protected static ParseError functionError(String name) {
        return ParseErrors.malformedFunction(name);
    }

    /**
     * Only currentValue is consulted here; the element, resolver, pseudo-element, rules and font
     * size are accepted so that overriding subclasses can use them.
     */
    public CSSValue resolveValue(Element element, StyleResolver styleResolver, String pseudoElement, StyleDeclarationBase rules, CSSValue currentValue, int computedFontSize) {
        if (currentValue == null) {
            return defaultValue();
        }
        return currentValue;
    }

    protected boolean isNumeric(CSSValue value) {
        // The value type is masked to its low 16 bits before comparison, and the cast below runs
        // only after this check passes, so values that fail it return false instead of being cast.
        if ((value.getCSSValueType() & 65535) != 1) {
            return false;
        }
        return ((CSSPrimitiveValue) value).getPrimitiveType() == 23;
    }

    protected boolean isPrimitiveType(CSSValue value, short ltype) {
        if ((value.getCSSValueType() & 65535) != 1) {
            return false;
        }
        // The primitive type is masked to its low 16 bits and compared with ltype exactly.
        return (((CSSPrimitiveValue) value).getPrimitiveType() & 65535) == ltype;
    }

    // Expands one to three values to four, as the CSS box shorthands do.
    protected static <T> IGenericList<T> packValues(Class<T> itemType, IGenericList<T> list) {
        // copyToTArray fills the leading slots and the switch fills the rest. For example, [a,b]
        // becomes [a,b,a,b], [a,b,c] becomes [a,b,c,b], and a four-item list is copied unchanged.
        Object[] result = Activator.createArray(itemType, 4);
        list.copyToTArray(result, 0);
        switch (list.size()) {
            case 1:
                Object first = list.get_Item(0);
                result[3] = first;
                result[2] = first;
                result[1] = first;
                break;
            case 2:
                result[2] = list.get_Item(0);
                result[3] = list.get_Item(1);
                break;
            case 3:
                result[3] = list.get_Item(1);
                break;
        }
        return ArrayUtil.toList(result);
    }

}
