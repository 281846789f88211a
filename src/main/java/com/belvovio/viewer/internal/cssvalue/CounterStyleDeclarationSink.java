/*
 * Applies one declaration from a counter-style rule to a CounterStyleRule. The property name is
 * normalized and mapped to an index, and each index checks the value's type code before storing
 * anything. A wrong type or an unknown keyword throws. An unknown property name is instead
 * reported to the rule's error listener and the declaration is ignored.
 */
package com.belvovio.viewer.internal.cssvalue;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.css.CounterStyleRule;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.SizedValue;

public class CounterStyleDeclarationSink implements DeclarationSink {
    /**
     * Shared by all instances and written only in the static block below, so after class loading
     * it is only read from.
     */
    private final static StringKeyedCache<Node2> typesByName = new StringKeyedCache<Node2>();

    static {
        typesByName.put("repeating", CssConstants.Values.repeating);
        typesByName.put("numeric", CssConstants.Values.numeric);
        typesByName.put("alphabetic", CssConstants.Values.alphabetic);
        typesByName.put("symbolic", CssConstants.Values.symbolic);
        typesByName.put("additive", CssConstants.Values.additive);

        typesByName.put("non-repeating", CssConstants.Values.nonRepeating);
    }

    private final CounterStyleRule rule;

    public CounterStyleDeclarationSink(CounterStyleRule rule) {
        this.rule = rule;
    }

    /**
     * The switch cases 0 to 4 depend on this order; for example, "glyphs" maps to 3 and "fallback"
     * to 4.
     */
    private final static StringIndexMap propertyIndex = new StringIndexMap("type", "suffix", "prefix", "glyphs", "fallback");

    @Override
    public final void accept(String name, CssTerm value, boolean important) {
        switch (propertyIndex.indexOf(StringUtil.normalize(name))) {
            case 0:
                // The type property requires type code 35, while suffix, prefix, glyphs and
                // fallback require 36, the code CssStringValue passes to its base class.
                if (value.getType() == 35) {
                    Node2 type = typesByName.get(value.getStringValue());
                    if (type == null) {
                        throw CssErrors.invalidIdentifier(value.getStringValue());
                    }

                    // Stores the keyword's label rather than the raw text. The cast assumes every
                    // table entry is a SizedValue.
                    rule.setType(((SizedValue) type).getLabel());
                    break;
                }
                throw CssErrors.unsupportedUnit(value.getType());
            case 1:
                if (value.getType() == 36) {
                    rule.setSuffix(value.getStringValue());
                    break;
                }
                throw CssErrors.unsupportedUnit(value.getType());
            case 2:
                if (value.getType() == 36) {
                    rule.setPrefix(value.getStringValue());
                    break;
                }
                throw CssErrors.unsupportedUnit(value.getType());
            case 3:
                // Walks the linked value list through getNext and adds each string in order. A
                // non-string anywhere in the list throws, and any glyphs before it have already
                // been added by then.
                do {
                    if (value.getType() == 36) {
                        rule.getGlyphs().addItem(value.getStringValue());
                    } else {
                        throw CssErrors.unsupportedUnit(value.getType());
                    }
                } while ((value = value.getNext()) != null);
                break;
            case 4:
                if (value.getType() == 36) {
                    Node2 type = typesByName.get(value.getStringValue());
                    if (type == null) {
                        throw CssErrors.invalidIdentifier(value.getStringValue());
                    }
                    rule.setFallback(((SizedValue) type).getLabel());
                    break;
                }
                throw CssErrors.unsupportedUnit(value.getType());
            default:
                rule.getOwner().getContext().getErrorListener().error(new CssException(StringUtil.format("Invalid property name '{0}'.", name)));
        }
    }
}
