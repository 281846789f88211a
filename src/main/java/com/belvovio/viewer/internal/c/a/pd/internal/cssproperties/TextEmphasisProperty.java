/*
 * Splits a text-emphasis shorthand into text-emphasis-style and text-emphasis-color lists.
 * applyValue takes the style keywords from the resolver's text-emphasis-style parser, walks the
 * value's tokens and routes each by type code. It then sets the color list before the style list,
 * with the shared importance flag. Any token type not listed aborts with unsupportedToken, and an
 * empty list is passed on as is rather than filled with an initial token.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValueHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.StyleDeclaration;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.ShorthandParser;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.StrictNamedValueParser;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.Iterator;

public class TextEmphasisProperty extends ShorthandParser {
    @Override
    public String getName() {
        return "text-emphasis";
    }

    @Override
    public PropertyId prefixInfo() {
        return PropertyId.TEXT_EMPHASIS;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public void applyValue(StyleResolver styleResolver, StyleDeclaration properties, ComponentValue value,
                           boolean isImportant) {
        // The cast needs the resolver to return a StrictNamedValueParser for the
        // text-emphasis-style key.
        KeywordMap allowedStyles = ((StrictNamedValueParser) styleResolver
                .getPropertyByKey(PropertyId.TEXT_EMPHASIS_STYLE)).getNamedValues();

        GenericList<ComponentValue> styleValues = new GenericList<>();
        GenericList<ComponentValue> colorValues = new GenericList<>();

        {
            Iterator iterator = ComponentValueHelper.toList(value).iterator();
            try {
                while (iterator.hasNext()) {
                    ComponentValue token = (ComponentValue) iterator.next();
                    // Known style keywords go to the style list, other identifiers are taken as colors
                    switch (token.getType()) {
                        // Type codes 12 and 51 go into both lists.
                        case 12:
                        case 51:
                            styleValues.addItem(token);
                            colorValues.addItem(token);
                            break;
                        case 35:
                            // Only style keywords are recognised by name. Any other type-35 token
                            // goes to the color list whether or not it is a valid color. For
                            // example, text that is a key of the style map goes to styles, and any
                            // other text goes to colors.
                            if (allowedStyles.containsKey(StringHelper.unescape(token.getText()))) {
                                styleValues.addItem(token);
                            } else {
                                colorValues.addItem(token);
                            }
                            break;
                        // Type 36 always counts as style, with no keyword check.
                        case 36:
                            styleValues.addItem(token);
                            break;
                        // One unsupported token rejects the whole shorthand. The finally block
                        // below still disposes the iterator.
                        default:
                            throw unsupportedToken(token.getType());
                    }
                }
            } finally {
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        // Unlike the border-left shorthand, no initial token is added here, so a list can reach
        // setPropertyList empty.
        setPropertyList(properties, "text-emphasis-color", colorValues, isImportant);
        setPropertyList(properties, "text-emphasis-style", styleValues, isImportant);
    }
}
