/*
 * Expands the border-right shorthand into its three longhands. applyValue walks the tokens of the
 * declared value once and sorts each token into color, style and width candidate lists by its
 * token type. To place bare keywords, it uses keyword tables taken from the border-top longhand
 * parsers registered on the resolver. Any list left empty is filled with the initial token. All
 * three lists are then written to the declaration with the same importance flag, so each call sets
 * every border-right longhand.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.FallbackNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.ShorthandParser;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.StrictNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.StyleDeclaration;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.typeutils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.Iterator;

public class BorderRightProperty extends ShorthandParser {
    @Override
    public String getName() {
        return "border-right";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.BORDER_RIGHT;
    }

    @Override
    public boolean isInherited() {
        return false;
    }


    @Override
    public void applyValue(StyleResolver resolver, StyleDeclaration style, ComponentValue value, boolean important) {

        // The casts require the resolver to hold a StrictNamedValueParser for top color and top
        // style, and a FallbackNamedValueParser for top width; any other registration throws
        // ClassCastException before any token is read.
        KeywordMap topColorValues = ((StrictNamedValueParser) resolver.getPropertyByKey(PropertyId.BORDER_TOP_COLOR)).getNamedValues();
        KeywordMap topStyleValues = ((StrictNamedValueParser) resolver.getPropertyByKey(PropertyId.BORDER_TOP_STYLE)).getNamedValues();
        KeywordMap topWidthValues = ((FallbackNamedValueParser) resolver.getPropertyByKey(PropertyId.BORDER_TOP_WIDTH)).getNamedValues();

        GenericList<ComponentValue> colors = new GenericList<ComponentValue>();
        GenericList<ComponentValue> styles = new GenericList<ComponentValue>();
        GenericList<ComponentValue> widths = new GenericList<ComponentValue>();

        // CssValue.toList turns the value into a sequence of tokens. The iterator is disposed in
        // the finally block, so it is released even when a cast or lookup throws partway through.
        Iterator iterator = CssValue.toList(value).iterator();
        try {
            while (iterator.hasNext()) {
                ComponentValue v = (ComponentValue) iterator.next();
                switch (v.getType()) {
                    // Token types 12 and 51 are copied into all three lists, so each longhand
                    // setter receives the same token.
                    case 12:
                    case 51:
                        colors.addItem(v);
                        styles.addItem(v);
                        widths.addItem(v);
                        break;

                    // Types 13 through 23 go only to the width list.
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
                        widths.addItem(v);
                        break;

                    // Types 27 and 50 go only to the color list; any type not listed falls to
                    // default and is dropped without an error.
                    case 27:
                    case 50:
                        colors.addItem(v);
                        break;

                    case 35:
                        // a keyword may belong to any of the three longhands
                        String k = StringHelper.toLower(v.getText());
                        // Matching ignores case because the text is lower-cased first. The three
                        // checks are independent, so a keyword found in both the color and width
                        // tables is added to both lists and reaches two longhands.
                        if (topColorValues.get(k) != null) {
                            colors.addItem(v);
                        }
                        if (topStyleValues.get(k) != null) {
                            styles.addItem(v);
                        }
                        if (topWidthValues.get(k) != null) {
                            widths.addItem(v);
                        }
                        break;

                    default:
                        break;
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // An empty list means no token fit that longhand; for example, a value made only of type
        // 27 tokens leaves styles and widths empty, and each then gets initialToken().
        if (colors.size() == 0) {
            colors.addItem(initialToken());
        }
        if (styles.size() == 0) {
            styles.addItem(initialToken());
        }
        if (widths.size() == 0) {
            widths.addItem(initialToken());
        }

        // Each longhand is written under its literal property name with the shorthand's important
        // flag, in the order color, style, width.
        setPropertyList(style, "border-right-color", colors, important);
        setPropertyList(style, "border-right-style", styles, important);
        setPropertyList(style, "border-right-width", widths, important);
    }

}
