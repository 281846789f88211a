/*
 * Expands the flex shorthand into flex-grow, flex-shrink and flex-basis. The tokens are scanned
 * once. Numbers of types 13 and 14 fill grow and then shrink. Types 15 to 23, and keywords known
 * to the registered flex-basis property, fill basis. The keyword none sets all three parts at
 * once. Unset parts then get defaults of 1, 1 and an auto value, and the three longhands are
 * written with the same important flag. A repeated or unknown part raises an unsupported-unit
 * parse error.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.ShorthandParser;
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

public class FlexProperty extends ShorthandParser {
    @Override
    public String getName() {
        return "flex";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.FLEX;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public void applyValue(StyleResolver resolver, StyleDeclaration targetStyle,
            ComponentValue componentValue, boolean important) {
        // The keyword table comes from the property registered under FLEX_BASIS, so that property
        // decides which identifiers count as a basis. The cast fails with ClassCastException if
        // that property is not a Point3.
        KeywordMap<CSSValue> bases =
            ((Point3)resolver
                .getPropertyByKey(PropertyId.FLEX_BASIS))
            .getNamedValues();
        ComponentValue flexGrow, flexShrink, flexBasis;
        flexGrow = flexShrink = flexBasis = null;
        {
            Iterator<ComponentValue> iterator = CssValue.toList(componentValue).iterator();
            try {
                while (iterator.hasNext()) {
                    ComponentValue item = iterator.next();
                    switch (item.getType()) {
                        case 12:
                        case 51:
                        {
                            // Types 12 and 51 are valid only as the single token, and they are
                            // copied to all three longhands.
                            if (flexGrow != null || flexShrink != null || flexBasis != null)
                                throw ParseErrors.unsupportedLexicalUnit(item.getType());
                            flexGrow = item;
                            flexShrink = item;
                            flexBasis = item;
                            break;
                        }
                        case 13:
                        case 14:
                        {
                            // Position decides meaning: "2 3" gives grow 2 and shrink 3, and a
                            // third number throws.
                            if (flexGrow == null)
                                flexGrow = item;
                            else if (flexShrink == null)
                                flexShrink = item;
                            else
                                throw ParseErrors.unsupportedLexicalUnit(item.getType());
                            break;
                        }
                        case 15:
                        case 16:
                        case 17:
                        case 18:
                        case 19:
                        case 20:
                        case 21:
                        case 22:
                        case 23:
                        {
                            // Only one basis is allowed, whether it arrives as one of these types
                            // or as a keyword handled below.
                            if (flexBasis != null)
                                throw ParseErrors.unsupportedLexicalUnit(item.getType());
                            flexBasis = item;
                            break;
                        }
                        case 35:
                            String identifier = StringHelper.toLower(item.getText());
                            if (StringHelper.areEqual(identifier, "none")) {
                                // none is valid only as the first token, and it produces grow 0,
                                // shrink 0 and basis auto. Because it fills all three parts, any
                                // token after it also throws, so "none 2" fails on the 2.
                                if (flexGrow == null && flexShrink == null && flexBasis == null) {
                                    flexGrow = CssValue.createInteger(null, 0, null);
                                    flexShrink = CssValue.createInteger(null, 0, null);
                                    flexBasis = CssValue.createIdentifier(null, "auto", null);
                                } else
                                    throw ParseErrors.unsupportedLexicalUnit(item.getType());
                            } else {
                                if (bases.get(identifier) != null) {
                                    if (flexBasis != null)
                                        throw ParseErrors.unsupportedLexicalUnit(item.getType());
                                    flexBasis = item;
                                } else {
                                    throw ParseErrors.unsupportedLexicalUnit(item.getType());
                                }
                            }
                            break;
                        default:
                            throw ParseErrors.unsupportedLexicalUnit(item.getType());
                    }
                }
            }
            finally {
                if (TypeHelper.isInstanceOf(iterator, Disposable.class))
                    ((Disposable) iterator).dispose();
            }
        }
        // Defaults apply to each part separately, so "2" alone yields grow 2, shrink 1 and the
        // auto basis built below.
        if (flexGrow == null) flexGrow = CssValue.createInteger(null, 1, null);
        if (flexShrink == null) flexShrink = CssValue.createInteger(null, 1, null);
        if (flexBasis == null) flexBasis = CssValue.createFunction(null, (short) 35, "auto", null);
        setProperty(targetStyle, "flex-grow", flexGrow, important);
        setProperty(targetStyle, "flex-shrink", flexShrink, important);
        setProperty(targetStyle, "flex-basis", flexBasis, important);
    }
}
