/*
 * Expands the border-top shorthand into border-top-color, border-top-style and border-top-width.
 * applyValue borrows the keyword maps of those three longhand parsers from the resolver. It sorts
 * each token into candidate lists, by token type and, for identifiers, by keyword lookup. Any
 * empty list is filled with the initial token, and each list goes to setPropertyList. One token
 * may land in several lists, and tokens of types not handled by the switch are dropped without
 * error.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.FallbackNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.ShorthandParser;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.StrictNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.StyleDeclaration;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.typeutils.TypeHelper;

import java.util.Iterator;

public class BorderTopProperty extends ShorthandParser {
    @Override
    public String getName() {
        return "border-top";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.BORDER_TOP;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public void applyValue(StyleResolver resolver, StyleDeclaration style, ComponentValue value, boolean important) {
        // The casts assume the resolver registers parsers of these classes under the three
        // top-border keys; any other registration throws ClassCastException here.
        KeywordMap colors = ((StrictNamedValueParser) resolver.getPropertyByKey(PropertyId.BORDER_TOP_COLOR)).getNamedValues();
        KeywordMap styles = ((StrictNamedValueParser) resolver.getPropertyByKey(PropertyId.BORDER_TOP_STYLE)).getNamedValues();
        KeywordMap widths = ((FallbackNamedValueParser) resolver.getPropertyByKey(PropertyId.BORDER_TOP_WIDTH)).getNamedValues();
        GenericList colorList = new GenericList<>();
        GenericList styleList = new GenericList<>();
        GenericList widthList = new GenericList<>();
        Iterator iterator = CssValue.toList(value).iterator();
        try {
            while (iterator.hasNext()) {
                ComponentValue val = (ComponentValue) iterator.next();
                // Each token goes to every longhand whose syntax it can match.
                switch (val.getTokenType()) {
                    // Types 12 and 51 go to all three lists and are not classified here.
                    case 12:
                    case 51:
                        colorList.addItem(val);
                        styleList.addItem(val);
                        widthList.addItem(val);
                        break;
                    // Types 13 through 23 count only as width candidates.
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                        widthList.addItem(val);
                        break;
                    // Types 27 and 50 count only as color candidates.
                    case 27:
                    case 50:
                        colorList.addItem(val);
                        break;
                    case 35: {
                        // Identifiers are lowercased before lookup, so "THIN" and "thin" hit the
                        // same key. A name found in several maps is added to each matching list,
                        // and a name found in none is dropped.
                        String name = StringHelper.toLower(val.getText());
                        if (colors.get(name) != null) {
                            colorList.addItem(val);
                        }
                        if (styles.get(name) != null) {
                            styleList.addItem(val);
                        }
                        if (widths.get(name) != null) {
                            widthList.addItem(val);
                        }
                        break;
                    }
                }
            }
        } finally {
            // Disposal sits in finally so the iterator is released even if a cast or lookup throws
            // inside the loop.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // A longhand that received no token is still set, to initialToken(), so the shorthand
        // always resets all three. For example, a value with only a width token sets both color
        // and style to the initial token.
        if (colorList.size() == 0) {
            colorList.addItem(initialToken());
        }
        if (styleList.size() == 0) {
            styleList.addItem(initialToken());
        }
        if (widthList.size() == 0) {
            widthList.addItem(initialToken());
        }
        // Each list is passed whole, so a longhand can receive more than one token from a single
        // shorthand value.
        setPropertyList(style, "border-top-color", colorList, important);
        setPropertyList(style, "border-top-style", styleList, important);
        setPropertyList(style, "border-top-width", widthList, important);
    }
}
