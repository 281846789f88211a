/*
 * Splits a border-left shorthand value into three longhand lists (color, style and width) and
 * writes them to the declaration. applyValue borrows the keyword maps of the border-color,
 * border-style and border-width properties from the style resolver. It walks the value's tokens
 * and sorts each by its type code, using those maps to place name tokens. Any list left empty gets
 * the initial token, and then all three longhands are set with the same importance flag. The casts
 * need the resolver to return parsers of exactly those types for those three keys.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValueHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.StyleDeclaration;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.FallbackNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.ShorthandParser;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.StrictNamedValueParser;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.Iterator;

public class BorderLeftProperty extends ShorthandParser {
    @Override
    public String getName() {
        return "border-left";
    }

    @Override
    public PropertyId prefixInfo() {
        return PropertyId.BORDER_LEFT;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public void applyValue(StyleResolver styleResolver, StyleDeclaration properties, ComponentValue value,
                           boolean isImportant) {
        // The keyword sets come from the registered longhand parsers, so a name accepted only by
        // border-style is routed only to the style list.
        KeywordMap allowedColors = ((StrictNamedValueParser) styleResolver.getPropertyByKey(PropertyId.BORDER_COLOR))
                .getNamedValues();
        KeywordMap allowedStyles = ((StrictNamedValueParser) styleResolver.getPropertyByKey(PropertyId.BORDER_STYLE))
                .getNamedValues();
        KeywordMap allowedWidths = ((FallbackNamedValueParser) styleResolver.getPropertyByKey(PropertyId.BORDER_WIDTH))
                .getNamedValues();

        // The three lists do not exclude each other: one token can be added to several of them.
        GenericList<ComponentValue> colorValues = new GenericList<>();
        GenericList<ComponentValue> styleValues = new GenericList<>();
        GenericList<ComponentValue> widthValues = new GenericList<>();

        {
            Iterator iterator = ComponentValueHelper.toList(value).iterator();
            try {
                while (iterator.hasNext()) {
                    ComponentValue token = (ComponentValue) iterator.next();
                    // Sort each token by its type code into the longhands it can belong to; others are ignored
                    switch (token.getType()) {
                        // Type codes 12 and 51 are added to all three lists, so the same token is
                        // applied to every longhand.
                        case 12:
                        case 51:
                            colorValues.addItem(token);
                            styleValues.addItem(token);
                            widthValues.addItem(token);
                            break;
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
                            widthValues.addItem(token);
                            break;
                        case 27:
                        case 50:
                            colorValues.addItem(token);
                            break;
                        case 35:
                            // The unescaped text is checked against each map on its own. A name
                            // found in two maps lands in both lists, and a name found in none is
                            // dropped. For example, a name present only in the styles map adds one
                            // entry to styleValues and nothing else.
                            String statement = StringHelper.unescape(token.getText());
                            if (allowedColors.get(statement) != null) {
                                colorValues.addItem(token);
                            }
                            if (allowedStyles.get(statement) != null) {
                                styleValues.addItem(token);
                            }
                            if (allowedWidths.get(statement) != null) {
                                widthValues.addItem(token);
                            }
                            break;
                    }
                }
            } finally {
                // Runs in finally, so the iterator is disposed even when handling a token throws.
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        // An empty list means the shorthand left that longhand out. Filling it with the initial
        // token means all three longhands are always written, whatever subset the value named.
        if (colorValues.size() == 0) colorValues.addItem(initialToken());
        if (styleValues.size() == 0) styleValues.addItem(initialToken());
        if (widthValues.size() == 0) widthValues.addItem(initialToken());

        // The order of these writes is color, style, width, and all three carry the shorthand's
        // isImportant flag.
        setPropertyList(properties, "border-left-color", colorValues, isImportant);
        setPropertyList(properties, "border-left-style", styleValues, isImportant);
        setPropertyList(properties, "border-left-width", widthValues, isImportant);
    }
}
