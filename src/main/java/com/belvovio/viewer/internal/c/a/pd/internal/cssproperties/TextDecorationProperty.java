/*
 * Expands the text-decoration shorthand into its three longhands: text-decoration-color, -style
 * and -line. applyValue fetches the three longhand parsers from the StyleResolver and borrows
 * their keyword tables. It sorts each component of the shorthand into one or more per-longhand
 * lists, by component type and, for identifiers, by which table knows the word. Once the whole
 * value has been scanned, each list is written to the declaration through setPropertyList with the
 * shorthand's importance flag.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.ShorthandParser;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.StrictNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.StyleDeclaration;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;

import java.util.Iterator;

public class TextDecorationProperty extends ShorthandParser {
    @Override
    public String getName() {
        return "text-decoration";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.TEXT_DECORATION;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public void applyValue(StyleResolver styleResolver, StyleDeclaration declaration, ComponentValue componentValue, boolean important) {
        ComponentValue component;
        // The casts require each registered longhand parser to be a StrictNamedValueParser; a
        // resolver that maps one of these ids to another class fails here with ClassCastException
        // before any component is read.
        StrictNamedValueParser textDecorationColor = (StrictNamedValueParser) styleResolver.getPropertyByKey(PropertyId.TEXT_DECORATION_COLOR);
        StrictNamedValueParser textDecorationStyle = (StrictNamedValueParser) styleResolver.getPropertyByKey(PropertyId.TEXT_DECORATION_STYLE);
        StrictNamedValueParser textDecorationLine = (StrictNamedValueParser) styleResolver.getPropertyByKey(PropertyId.TEXT_DECORATION_LINE);
        KeywordMap<CSSValue> textDecorationColorValues = textDecorationColor.getNamedValues();
        KeywordMap<CSSValue> textDecorationStyleValues = textDecorationStyle.getNamedValues();
        KeywordMap<CSSValue> textDecorationLineValues = textDecorationLine.getNamedValues();
        // One list per longhand. A component may land in several lists, and a longhand that
        // receives nothing is still passed to setPropertyList with an empty list.
        GenericList<ComponentValue> colors = new GenericList<>();
        GenericList<ComponentValue> styles = new GenericList<>();
        GenericList<ComponentValue> lines = new GenericList<>();
        // The flattened list is walked once in order, so each per-longhand list keeps the order of
        // the source text.
        Iterator it = CssValue.toList(componentValue).iterator();
        try {
            while (it.hasNext()) {
                component = (ComponentValue) it.next();
                switch (component.getType()) {
                    // Types 12 and 51 are copied into all three lists, so the same component is
                    // set on every longhand.
                    case 12:
                    case 51:
                        colors.addItem(component);
                        styles.addItem(component);
                        lines.addItem(component);
                        break;
                    // Type 27 goes to the color list only.
                    case 27:
                        colors.addItem(component);
                        break;
                    case 35:
                        // Identifiers are lowercased invariantly and tried against the color
                        // table, then style, then line. The first table that knows the word wins,
                        // so a word present in two tables reaches only the earlier longhand. A
                        // word found in none of the three throws through unknownIdentifierError.
                        String value = StringHelper.toLowerInvariant(component.getText());
                        if (textDecorationColorValues.get(value) != null) {
                            colors.addItem(component);
                            break;
                        } else if (textDecorationStyleValues.get(value) != null) {
                            styles.addItem(component);
                            break;
                        } else if (textDecorationLineValues.get(value) != null) {
                            lines.addItem(component);
                            break;
                        } else {
                            throw unknownIdentifierError(value);
                        }
                    // Components of any other type are skipped without error.
                    default:
                        break;
                }
            }
        } finally {
            // Disposal sits in finally, so the iterator is released even when an unknown
            // identifier throws mid-scan.
            if (TypeHelper.isInstanceOf(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
        // These calls run only after the whole value has been scanned without error, so a failing
        // shorthand sets none of its longhands.
        setPropertyList(declaration, "text-decoration-color", colors, important);
        setPropertyList(declaration, "text-decoration-style", styles, important);
        setPropertyList(declaration, "text-decoration-line", lines, important);
    }
}
