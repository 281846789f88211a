/*
 * Expands a border-bottom shorthand value into three longhand declarations: bottom color, bottom
 * style and bottom width. applyValue first takes the keyword maps of the longhand parsers that the
 * resolver holds. It then walks the component values once and sorts each one into one or more
 * candidate lists by its type code. Any list left empty gets initialToken(), and each list goes to
 * setPropertyList. The resolver must already hold parsers of the cast types under the three
 * bottom-border keys, or the casts fail before any value is read.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.StyleDeclaration;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.FallbackNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.ShorthandParser;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.StrictNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;

import java.util.Iterator;

public class BorderBottomProperty extends ShorthandParser {

    @Override
    public String getName() {
        return "border-bottom";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.BORDER_BOTTOM;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public void applyValue(final StyleResolver style, final StyleDeclaration styleDeclaration,
            final ComponentValue values, final boolean isImportant) {

        // These casts throw ClassCastException if the resolver holds a parser of another type
        // under the key; the width property is cast to the fallback parser type, not the strict
        // one.
        final StrictNamedValueParser borderColor = (StrictNamedValueParser) style
                .getPropertyByKey(PropertyId.BORDER_BOTTOM_COLOR);
        final KeywordMap<CSSValue> colorMap = borderColor.getNamedValues();
        final StrictNamedValueParser borderStyle = (StrictNamedValueParser) style
                .getPropertyByKey(PropertyId.BORDER_BOTTOM_STYLE);
        final KeywordMap<CSSValue> styleMap = borderStyle.getNamedValues();
        final FallbackNamedValueParser borderWidth = (FallbackNamedValueParser) style
                .getPropertyByKey(PropertyId.BORDER_BOTTOM_WIDTH);
        final KeywordMap<CSSValue> widthMap = borderWidth.getNamedValues();

        final GenericList colors = new GenericList<>();
        final GenericList styles = new GenericList<>();
        final GenericList widths = new GenericList<>();

        // Components are visited in the order toList yields them, and each list keeps that order.
        final Iterator iterator = CssValue.toList(values).iterator();

        try {
            while (iterator.hasNext()) {
                final ComponentValue value = (ComponentValue) iterator.next();
                // Sort each component into the color, style and width lists by its type
                switch (value.getType()) {
                    // Type codes 12 and 51 go into all three lists, so every longhand receives
                    // them; any type code not listed in this switch falls through and is ignored.
                    case 12:
                    case 51:
                        colors.addItem(value);
                        styles.addItem(value);
                        widths.addItem(value);
                        break;
                    // Type codes 13 through 23 go only to the width list.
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
                        widths.addItem(value);
                        break;
                    // Type codes 27 and 50 go only to the color list.
                    case 27:
                    case 50:
                        colors.addItem(value);
                        break;
                    case 35:
                        // An identifier is lowercased before lookup, so matching is done on its
                        // lowercase form. For example, a keyword present only in the style map
                        // lands in styles alone, and colors and widths then fall back to
                        // initialToken().
                        final String keyword = StringHelper.toLowerInvariant(value.getText());
                        final CSSValue colorValue = colorMap.get(keyword);
                        final CSSValue styleValue = styleMap.get(keyword);
                        final CSSValue widthValue = widthMap.get(keyword);

                        // Each map is checked on its own, so a keyword known to several maps is
                        // added to each of those lists, and a keyword known to none is dropped
                        // without error.
                        if (colorValue != null) {
                            colors.addItem(value);
                        }
                        if (styleValue != null) {
                            styles.addItem(value);
                        }
                        if (widthValue != null) {
                            widths.addItem(value);
                        }
                        break;
                }
            }
        } finally {
            // Disposes the iterator when it implements Disposable, even if a cast or lookup above
            // throws.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // If any value is missing, assign the initial value
        if (colors.size() == 0) {
            // A list gets an initial token only when no component matched it, so an explicit value
            // is never mixed with the initial one.
            colors.addItem(initialToken());
        }
        if (styles.size() == 0) {
            styles.addItem(initialToken());
        }
        if (widths.size() == 0) {
            widths.addItem(initialToken());
        }

        // All three longhands are written with the same importance flag; repeated matches, such as
        // two style keywords, are all passed on in the list rather than rejected here.
        setPropertyList(styleDeclaration, "border-bottom-color", colors, isImportant);
        setPropertyList(styleDeclaration, "border-bottom-style", styles, isImportant);
        setPropertyList(styleDeclaration, "border-bottom-width", widths, isImportant);
    }
}
