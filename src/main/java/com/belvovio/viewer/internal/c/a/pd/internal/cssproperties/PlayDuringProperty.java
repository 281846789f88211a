/*
 * Parses the non-inherited play-during property as a list of values. resolve sends each component
 * in the chain through LengthOrKeywordParser, whose keywords are mix, repeat, auto and none, and
 * wraps the results in a CSSValueList. defaultValue likewise returns a one-element list holding
 * auto, so default and parsed values share the list form.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.LengthOrKeywordParser;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValueList;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.keywords.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;

public class PlayDuringProperty extends LengthOrKeywordParser {
    private static KeywordMap<CSSValue> keywordMap = new KeywordMap<CSSValue>(CSSValue.class);

    static {
        keywordMap.put("mix", CssIdentifiers.MIX);
        keywordMap.put("repeat", CssIdentifiers.REPEAT);
        keywordMap.put("auto", CssIdentifiers.AUTO);
        keywordMap.put("none", CssIdentifiers.NONE);
    }

    @Override
    public String getName() {
        return "play-during";
    }

    @Override
    public PropertyId getType() {
        return PropertyId.PLAY_DURING;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue defaultValue() {
        // A fresh array and list are built on each call, so no caller shares a default instance
        // with another.
        return new CSSValueList(new CSSValue[]{CssIdentifiers.AUTO});
    }

    @Override
    public KeywordMap<CSSValue> getNamedValues() {
        return keywordMap;
    }

    @Override
    public CSSValue resolve(ComponentValue component, StyleResolver style) {
        GenericList<CSSValue> values = new GenericList<CSSValue>();

        ComponentValue curr = component;
        // Because this is a do-while, the first component is always parsed and must be non-null.
        // Later components follow getNext in order, so "mix repeat" yields [MIX, REPEAT]. This
        // loop places no limit on the number of components.
        do {
            // Each component is resolved on its own by the base parser. Any failure it raises for
            // one item ends the whole resolve before a list is returned.
            CSSValue value = super.resolve(curr, style);
            values.addItem(value);

            curr = curr.getNext();
        } while (curr != null);

        // The gathered values are handed to the CSSValueList constructor in one step, only after
        // every component has been resolved.
        return new CSSValueList(values);
    }
}
