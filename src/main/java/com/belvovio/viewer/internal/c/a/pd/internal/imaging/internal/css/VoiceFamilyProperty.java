/*
 * Parses the inherited voice-family property into an ordered list of family values. parse splits
 * the node into components and walks them in source order. Each component of type 35 or 36 is
 * looked up in the static table (male, female, child); if it is not there, a generic keyword is
 * built from its text, and the value is appended. A type 12 component throws away anything
 * collected so far and yields a list holding only inherit, and any unhandled type throws. The
 * initial value is an empty list.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorparsing.IdentifierValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValueList;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.NamedColors.Keywords;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.parser.ComponentValues;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.parser.CssNode;
import com.belvovio.viewer.internal.imaging.internal.tiff.CssPropertyKind;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.htmlstyle.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.values.CssKeyword;
import com.belvovio.viewer.internal.c.a.pd.internal.util.EffectCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.util.ItemList;

import java.util.Iterator;

public class VoiceFamilyProperty extends IdentifierValueParser {
    /**
     * Static, so every instance shares it, and it is filled once when the class loads.
     * getKeywordValues hands out this same map, so any change made through it reaches all parsers.
     */
    private static final KeywordMap<CssValue> keywordValues = new KeywordMap<CssValue>();

    static {
        keywordValues.put("male", Keywords.male);
        keywordValues.put("female", Keywords.female);
        keywordValues.put("child", Keywords.child);
    }

    @Override
    public String getName() {
        return "voice-family";
    }

    @Override
    public CssPropertyKind getValueType() {
        return CssPropertyKind.VOICE_FAMILY;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CssValue parse(CssNode value, StyleResolver resolver) {
        EffectCollection components = ComponentValues.parseComponents(value);
        ItemList<CssValue> families = new ItemList<CssValue>();
        // Components are visited in the order they were written, so the resulting list keeps the
        // declared family order.
        Iterator iterator = components.iterator();
        while (iterator.hasNext()) {
            CssNode component = (CssNode) iterator.next();
            switch (component.getType()) {
                // Type 0 components add nothing and are skipped without ending the loop.
                case 0:
                    break;
                case 35:
                case 36: {
                    // Names in the table map to shared keyword constants. Any other text still
                    // becomes a keyword through CssKeyword.of, so a component with text "narrator"
                    // is kept rather than rejected.
                    CssValue keyword = keywordValues.get(component.getText());
                    if (keyword == null)
                        keyword = CssKeyword.of(component.getText());
                    families.addItem(keyword);
                    break;
                }
                // Returns at once, so later components are never examined. For component types 35,
                // 12, 36 the first family is cleared and the result is just [inherit].
                case 12:
                    if (!families.isEmpty())
                        families.clear();
                    families.addItem(Keywords.inherit);
                    return new CssValueList(families);
                default:
                    throw createUnexpectedNodeError(component.getType());
            }
        }

        // If no component added anything, the list is empty, which is the same as the initial
        // value.
        return new CssValueList(families);
    }

    @Override
    public CssValue getInitialValue() {
        return new CssValueList();
    }

    @Override
    public KeywordMap<CssValue> getKeywordValues() {
        return VoiceFamilyProperty.keywordValues;
    }
}
