/*
 * Parses the inherited paint-order property as a space-separated list of keywords. Each keyword is
 * resolved one at a time by StrictNamedValueParser against a static map of normal, fill, stroke
 * and markers. Both resolve and defaultValue return a CSSValueList, so declared and default values
 * share the list form.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.StrictNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValueList;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.keywords.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;

public class PaintOrderProperty extends StrictNamedValueParser {
    private static final KeywordMap<CSSValue> keywordMap = new KeywordMap<CSSValue>(CSSValue.class);

    static {
        keywordMap.put("normal", CssIdentifiers.NORMAL);
        keywordMap.put("fill", CssIdentifiers.FILL);
        keywordMap.put("stroke", CssIdentifiers.STROKE);
        keywordMap.put("markers", CssIdentifiers.MARKERS);
    }

    @Override
    public String getName() {
        return "paint-order";
    }

    @Override
    public PropertyId getType() {
        return PropertyId.PAINT_ORDER;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CSSValue defaultValue() {
        // A new list is built on each call, so changing one returned default never affects a later
        // one.
        CSSValueList list = new CSSValueList();
        list.add(CssIdentifiers.NORMAL);
        return list;
    }

    @Override
    public CSSValue resolve(ComponentValue component, StyleResolver style) {
        CSSValueList list = new CSSValueList();

        ComponentValue curr = component;
        // The do-while runs its body before testing, so component must be non-null. The components
        // are then taken in chain order. "stroke fill" becomes the list [STROKE, FILL], with order
        // and duplicates kept as written. No rule on keyword combinations is checked here.
        do {
            // Each component is passed alone to the base keyword resolution, so whatever it does
            // with an unknown word applies separately to every item.
            CSSValue value = super.resolve(curr, style);
            list.add(value);

            curr = curr.getNext();
        } while (curr != null);

        return list;
    }

    @Override
    public KeywordMap<CSSValue> getNamedValues() {
        return keywordMap;
    }
}
