/*
 * Applies the descriptors of a counter-style rule to a CounterStyleRule. setProperty lowercases
 * the descriptor name, finds it in a fixed table of five names, checks the value's type code and
 * calls the matching setter on the rule. type and fallback keywords are looked up in a static
 * table of six system names. Wrong types and unknown keywords throw, while unknown descriptor
 * names are only reported through the rule's stylesheet error handler; the important flag is not
 * used.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.value;

import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.ps.internal.color.Color2;
import com.belvovio.viewer.internal.c.a.ps.internal.color.ColorEntry;
import com.belvovio.viewer.internal.c.a.ps.internal.color.known.NamedColors;
import com.belvovio.viewer.internal.c.a.ps.internal.lookup.FunctionNameTable;
import com.belvovio.viewer.internal.c.a.ps.internal.style.CounterStyleRule;

class CounterStyleDescriptorSetter implements DescriptorSetter {
    private final CounterStyleRule counterStyle;
    /**
     * Maps the six system keywords to entries whose getValue result goes to setSystem or
     * setFallback; it is filled once in the static block.
     */
    private static final Dictionary2<Color2> SYSTEMS = new Dictionary2<Color2>();
    /**
     * Order matters: cases 0 to 4 in setProperty handle these names in this order, so reordering
     * them would send a descriptor to the wrong branch.
     */
    private static final FunctionNameTable DESCRIPTORS =
            new FunctionNameTable("type", "suffix", "prefix", "glyphs",
                    "fallback");

    static {
        SYSTEMS.add("repeating", NamedColors.REPEATING);
        SYSTEMS.add("numeric", NamedColors.NUMERIC);
        SYSTEMS.add("alphabetic", NamedColors.ALPHABETIC);
        SYSTEMS.add("symbolic", NamedColors.SYMBOLIC);
        SYSTEMS.add("additive", NamedColors.ADDITIVE);
        SYSTEMS.add("non-repeating", NamedColors.NON_REPEATING);
    }

    public CounterStyleDescriptorSetter(CounterStyleRule counter) {
        this.counterStyle = counter;
    }


    @Override
    public void setProperty(String name, CssValue value, boolean important) {
        Color2 color;

        // Only the descriptor name is lowercased, so Suffix matches but the keyword value is
        // looked up exactly as written.
        switch (DESCRIPTORS.indexOf(StringFormatter.toLower(name))) {
            case 0:
                if (value.getType() != AbstractCssValue.IDENT) {
                    throw CssValueErrors.invalidType(value.getType());
                }

                color = SYSTEMS.get(value.getStringValue());
                if (color != null) {
                    counterStyle.setSystem(((ColorEntry) color).getValue());
                } else {
                    throw CssValueErrors.unknownProperty(value.getStringValue());
                }

                break;
            case 1:
                if (value.getType() != AbstractCssValue.STRING) {
                    throw CssValueErrors.invalidType(value.getType());
                }

                counterStyle.setSuffix(value.getStringValue());
                break;
            case 2:
                if (value.getType() != AbstractCssValue.STRING) {
                    throw CssValueErrors.invalidType(value.getType());
                }

                counterStyle.setPrefix(value.getStringValue());
                break;
            case 3:
                // Walks the value chain through getNext and appends each string in turn. A
                // non-string throws partway through, after the earlier glyphs have already been
                // added: "a" "b" 5 adds a and b and then throws.
                do {
                    if (value.getType() == AbstractCssValue.STRING) {
                        counterStyle.getGlyphs().addItem(value.getStringValue());
                        value = value.getNext();
                    } else {
                        throw CssValueErrors.invalidType(value.getType());
                    }
                } while (value != null);

                break;
            case 4:
                if (value.getType() != AbstractCssValue.STRING) {
                    throw CssValueErrors.invalidType(value.getType());
                }

                color = SYSTEMS.get(value.getStringValue());
                if (color == null) {
                    throw CssValueErrors.unknownProperty(value.getStringValue());
                }
                counterStyle.setFallback(((ColorEntry) color).getValue());

                break;
            default:
                // An unknown name is reported instead of thrown, so parsing goes on; this needs
                // the rule to have a parent stylesheet with a context.
                counterStyle.getParentStyleSheet().getContext().getErrorHandler().report(
                        new CssError(StringFormatter.format("Invalid property name \'{0}\'.", new Object[]{name})));
        }
    }
}
