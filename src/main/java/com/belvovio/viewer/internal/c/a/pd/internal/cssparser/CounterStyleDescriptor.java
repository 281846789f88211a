/*
 * Applies the descriptors of a counter-style block to a CounterStyleRule, taking one name and
 * value chain per applyProperty call. The name is lowercased, and its position in descriptorNames
 * picks a switch case. Each case checks the unit type of the value and then calls a setter on the
 * rule or appends to the rule's symbol list. The type and fallback values go through the static
 * counterStyleTypes map, so only its six keywords are accepted. A bad value throws a ParseError,
 * while an unknown name is only recorded on the rule owner's error handler.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssparser;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.CounterStyleRule;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class CounterStyleDescriptor implements StyleDeclaration {
    /**
     * Order matters here: each name's position is its case number in applyProperty's switch, so
     * inserting a name shifts every later case.
     */
    private static final NameIndex descriptorNames = new NameIndex("type", "suffix", "prefix", "glyphs", "fallback");

    /**
     * Filled once in the static block. It maps keyword text to the CSSValue whose string form is
     * passed to the rule for type and fallback.
     */
    private static KeywordMap<CSSValue> counterStyleTypes;

    static {
        counterStyleTypes = new KeywordMap<CSSValue>(CSSValue.class);
        counterStyleTypes.put("repeating", CSSKeywords.CssIdentifiers.REPEATING);
        counterStyleTypes.put("numeric", CSSKeywords.CssIdentifiers.NUMERIC);
        counterStyleTypes.put("alphabetic", CSSKeywords.CssIdentifiers.ALPHABETIC);
        counterStyleTypes.put("symbolic", CSSKeywords.CssIdentifiers.SYMBOLIC);
        counterStyleTypes.put("additive", CSSKeywords.CssIdentifiers.ADDITIVE);
        counterStyleTypes.put("non-repeating", CSSKeywords.CssIdentifiers.NON_REPEATING);
    }

    /**
     * Receives every descriptor value, and its owner's error handler records unknown names.
     */
    private CounterStyleRule sheet;

    public CounterStyleDescriptor(CounterStyleRule counterStyleResolver) {
        sheet = counterStyleResolver;
    }

    @Override
    public void applyProperty(String name, ComponentValue value, boolean important) {
        // Lowercasing makes the match case-insensitive, so "Suffix" becomes "suffix" and gives
        // index 1. Any index other than 0 to 4 lands in the default case.
        switch (descriptorNames.indexOf(StringHelper.toLower(name))) {
            case 0: //type
                // The type descriptor accepts only unit type 35, while suffix, prefix, glyphs and
                // fallback accept only 36. For all but glyphs, just the first value of the chain
                // is read and the rest is ignored.
                if (value.getUnitType() != 35) {
                    throw ParseErrors.unsupportedLexicalUnit(value.getUnitType());
                }

                CSSValue declValue = counterStyleTypes.get(value.getText());

                if (declValue == null) {
                    throw ParseErrors.invalidIdentifier(value.getText());
                } else {
                    // The rule stores the keyword's string form, not the CSSValue itself.
                    sheet.setCounterType(((CSSPrimitiveValue) declValue).getStringValue());
                }

                break;
            case 1: //suffix
                if (value.getUnitType() != 36) {
                    throw ParseErrors.unsupportedLexicalUnit(value.getUnitType());
                }

                sheet.setSuffix(value.getText());
                break;

            case 2: //prefix
                if (value.getUnitType() != 36) {
                    throw ParseErrors.unsupportedLexicalUnit(value.getUnitType());
                }

                sheet.setPrefix(value.getText());
                break;

            case 3: //glyphs
                // The do-while checks the first value before using it, then follows getNext until
                // null. If a later value fails the check, the exception comes after the earlier
                // glyphs were already added, so those glyphs stay in the symbol list.
                do {
                    if (value.getUnitType() != 36) {
                        throw ParseErrors.unsupportedLexicalUnit(value.getUnitType());
                    }

                    sheet.getSymbols().addItem(value.getText());
                    value = value.getNext();
                }
                while (value != null);

                break;

            case 4: //fallback
                if (value.getUnitType() != 36) {
                    throw ParseErrors.unsupportedLexicalUnit(value.getUnitType());
                }

                // Fallback reuses the type keyword map, so it accepts the same six keywords.
                declValue = counterStyleTypes.get(value.getText());
                if (declValue == null) {
                    throw ParseErrors.invalidIdentifier(value.getText());
                }
                sheet.setFallback(((CSSPrimitiveValue) declValue).getStringValue());
                break;

            default:
                // An unknown name is recorded here rather than thrown, so the call returns
                // normally.
                sheet.getOwner().getErrorHandler().getErrors().addError(new ParseError(StringHelper.format("Invalid property name '{0}'.", new Object[] { name })));
                break;
        }
    }
}
