package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValueList;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.NamedColors.Keywords;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorparsing.CssKeywordProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.htmlstyle.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.parser.CssNode;
import com.belvovio.viewer.internal.imaging.internal.tiff.CssPropertyKind;
import com.belvovio.viewer.internal.c.a.pd.internal.system.ItemList;

/**
 * CSS3 Speech Module property "play-during" implementation.
 */
public class PlayDuringProperty extends CssKeywordProperty {
    /**
     * Keyword table shared by every instance, filled once when the class loads.
     */
    private static KeywordMap<CssValue> keywordValues = new KeywordMap<CssValue>();

    static {
        keywordValues.put("mix", Keywords.mixValue);
        keywordValues.put("repeat", Keywords.repeat);
        keywordValues.put("auto", Keywords.auto);
        keywordValues.put("none", Keywords.none);
    }

    /**
     * Returns the name of this property.
     *
     * @return the name of this property
     */
    @Override
    public String getName() {
        return "play-during";
    }

    /**
     * Returns the kind of this CSS value.
     *
     * @return the kind of this CSS value
     */
    @Override
    public CssPropertyKind getValueKind() {
        return CssPropertyKind.playDuring;
    }

    /**
     * Returns true if this property is inherited.
     *
     * @return true if this property is inherited
     */
    @Override
    public boolean isInherited() {
        return false;
    }

    /**
     * Returns the initial value of this property.
     *
     * @return the initial value of this property
     */
    @Override
    public CssValue getInitialValue() {
        // Wrapped in a one-item list so the initial value has the same shape as what parseValue
        // returns.
        return new CssValueList(Keywords.auto);
    }

    @Override
    public KeywordMap<CssValue> getKeywordValues() {
        return keywordValues;
    }

    @Override
    public CssValue parseValue(CssNode node, StyleResolver resolver) {
        ItemList items = new ItemList();
        // The first node is read before any null test, so the caller must pass a non-null node.
        // Each following sibling is parsed by the superclass in turn, and any error it throws ends
        // the parse.
        do {
            items.addItem(super.parseValue(node, resolver));
            node = node.getNext();
        } while (node != null);
        // "mix repeat", for example, gives a two-item list in source order.
        return new CssValueList(items);
    }
}
