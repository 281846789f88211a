/*
 * Defines the non-inherited counter-increment property, whose initial value is none. parseValue
 * reads the expression chain in order into a list, where type-13 numbers become CssPercent entries
 * and identifiers become CssKeyword entries. An inherit node or a registered keyword anywhere in
 * the chain ends parsing and returns that single keyword instead of the list. The shared static
 * map holds only "none".
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.values.CssKeyword;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.values.CssPercent;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValueList;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.NamedColors;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorparsing.LengthPropertyBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.parser.CssErrors;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.parser.CssNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.htmlstyle.StyleResolver;
import com.belvovio.viewer.internal.imaging.internal.tiff.CssPropertyKind;

public class CounterIncrementProperty extends LengthPropertyBase {
    private static KeywordMap<CssValue> keywords = new KeywordMap<>();

    @Override
    public String getName() {
        return "counter-increment";
    }

    @Override
    public CssPropertyKind getPropertyId() {
        return CssPropertyKind.COUNTER_INCREMENT;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getInitialValue() {
        return NamedColors.Keywords.none;
    }

    @Override
    public KeywordMap<CssValue> getValueCache() {
        return keywords;
    }

    @Override
    public CssValue parseValue(CssNode expression, StyleResolver parser) {
        // Entries keep source order: nodes [type 35 "item", type 13 with number 2] give
        // [CssKeyword item, CssPercent(2, 1)].
        final CssValueList valages = new CssValueList();
        for (; expression != null; expression = expression.getNext()) {
            switch (expression.getType()) {
                case 13: {
                    // Each number is stored with the fixed tag 1 next to its numeric value.
                    valages.add(new CssPercent(expression.getNumber(), (short) 1));
                }
                break;
                case 35: {
                    // any known keyword ("none") replaces the whole list
                    CssValue keyword = keywords.get(expression.getText());
                    if (keyword != null) {
                        // The none constant is returned rather than the looked-up value; the two
                        // are the same because the map holds only none. Entries already collected
                        // are discarded.
                        return NamedColors.Keywords.none;
                    }

                    valages.add(CssKeyword.of(expression.getText()));
                }
                break;
                case 12: {
                    // inherit wins at any position, even after entries have been collected.
                    return NamedColors.Keywords.inherit;
                }
                default:
                    // Any other node type, for example a string, makes parsing fail.
                    throw CssErrors.unexpectedType(expression.getType());
            }
        }

        return valages;
    }

    static {
        keywords.put("none", NamedColors.Keywords.none);
    }
}
