/*
 * Expands the flex-flow shorthand into flex-direction and flex-wrap. It walks the value's tokens
 * once and assigns each token to one longhand. A duplicate or unknown token raises a parse error.
 * Any longhand left unset is filled with initialToken(), and both longhands are written through
 * setProperty with the same important flag. The keyword maps of the registered flex-direction and
 * flex-wrap properties decide which longhand a keyword belongs to.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.ShorthandParser;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.StrictNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ParseErrors;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.StyleDeclaration;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.Iterator;

public class FlexFlowProperty extends ShorthandParser {
    @Override
    public String getName() {
        return "flex-flow";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.FLEX_FLOW;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public void applyValue(StyleResolver resolver, StyleDeclaration targetStyle,
            ComponentValue componentValue, boolean important) {
        // Both casts require the registered properties to be StrictNamedValueParser instances; any
        // other type fails with ClassCastException.
        KeywordMap<CSSValue> flexDirections =
            ((StrictNamedValueParser)resolver
                .getPropertyByKey(PropertyId.FLEX_DIRECTION))
            .getNamedValues();
        KeywordMap<CSSValue> flexWraps =
            ((StrictNamedValueParser)resolver
                .getPropertyByKey(PropertyId.FLEX_WRAP))
            .getNamedValues();
        ComponentValue flexDirection, flexWrap;
        flexDirection = flexWrap = null;
        {
            Iterator<ComponentValue> iterator = CssValue.toList(componentValue).iterator();
            try {
                while (iterator.hasNext()) {
                    ComponentValue item = iterator.next();
                    switch (item.getType()) {
                        // Types 12 and 51 must be the only token. They are copied to both
                        // longhands, and any token before or after them throws.
                        case 12:
                        case 51:
                        {
                            if (flexDirection != null || flexWrap != null)
                                throw ParseErrors.invalidPropertyValue(item.getText());
                            flexDirection = item;
                            flexWrap = item;
                            break;
                        }
                        case 35:
                            // Lowercasing makes the lookup case-insensitive. The direction map is
                            // checked first, so "wrap column" gives direction column and wrap
                            // wrap, while "row column" throws on the second keyword.
                            String identifier = StringHelper.toLower(item.getText());
                            if (flexDirections.get(identifier) != null) {
                                if (flexDirection != null) throw ParseErrors.invalidPropertyValue(item.getText());
                                flexDirection = item;
                            } else if (flexWraps.get(identifier) != null) {
                                if (flexWrap != null) throw ParseErrors.invalidPropertyValue(item.getText());
                                flexWrap = item;
                            } else throw ParseErrors.invalidPropertyValue(item.getText());
                            break;
                        default:
                            throw ParseErrors.invalidPropertyValue(item.getText());
                    }
                }
            }
            finally {
                // This runs even when a parse error is thrown mid-loop, so a disposable iterator
                // is released on both normal and failing input.
                if (TypeHelper.isInstanceOf(iterator, Disposable.class))
                    ((Disposable) iterator).dispose();
            }
        }
        // An omitted part falls back to initialToken(). So "wrap" alone sets flex-direction to
        // that token and flex-wrap to wrap.
        if (flexDirection == null) flexDirection = this.initialToken();
        if (flexWrap == null) flexWrap = this.initialToken();
        setProperty(targetStyle, "flex-direction", flexDirection, important);
        setProperty(targetStyle, "flex-wrap", flexWrap, important);
    }
}
