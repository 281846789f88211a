/*
 * Parses the font-variant-alternates longhand. Plain identifiers are resolved by the inherited
 * ValueParser logic against the keyword table built here. Function values named stylistic or
 * styleset become a Keyword that carries the function name and its converted operand. The
 * font-variant shorthand also reads this keyword table to decide which longhand an identifier
 * belongs to.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.borders;

import com.belvovio.viewer.internal.core.engine.ps.internal.collections.Dictionary2;
import com.belvovio.viewer.internal.core.engine.ps.internal.functions.FunctionNameTable;
import com.belvovio.viewer.internal.core.engine.ps.internal.keywords.Converter;
import com.belvovio.viewer.internal.core.engine.ps.internal.keywords.Keyword;
import com.belvovio.viewer.internal.core.engine.ps.internal.model.Color2;
import com.belvovio.viewer.internal.core.engine.ps.internal.model.constants.NamedColors;
import com.belvovio.viewer.internal.css.internal.color2.ValueParser;
import com.belvovio.viewer.internal.core.engine.ps.internal.properties.PropertyId;
import com.belvovio.viewer.internal.css.resolution.StyleResolver;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.value.CssValue;

public class FontVariantAlternatesProperty extends ValueParser {
    /**
     * Maps each accepted identifier to its shared NamedColors constant; it is filled once in the
     * static block and getKeywords returns this same instance.
     */
    private static final Dictionary2<Color2> alternatesKeywords = new Dictionary2<Color2>();
    private static final FunctionNameTable stylisticStylesetPairs;

    static {
        alternatesKeywords.put("normal", NamedColors.NORMAL);
        alternatesKeywords.put("stylistic", NamedColors.STYLISTIC);
        alternatesKeywords.put("historical-forms", NamedColors.HISTORICAL_FORMS);
        alternatesKeywords.put("styleset", NamedColors.STYLESET);
        alternatesKeywords.put("character-variant", NamedColors.CHARACTER_VARIANT);
        alternatesKeywords.put("swash", NamedColors.SWASH);
        alternatesKeywords.put("ornaments", NamedColors.ORNAMENTS);
        alternatesKeywords.put("annotation", NamedColors.ANNOTATION);

        // Index 0 is stylistic and index 1 is styleset; parseValue switches on these positions, so
        // reordering the arguments changes which case handles which name.
        stylisticStylesetPairs = new FunctionNameTable("stylistic", "styleset");
    }

    @Override
    public String getName() {
        return "font-variant-alternates";
    }

    @Override
    public PropertyId getPropertyId() {
        return PropertyId.FONT_VARIANT_ALTERNATES;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public Color2 getInitialValue() {
        return NamedColors.NORMAL;
    }

    @Override
    public Dictionary2<Color2> getKeywords() {
        return alternatesKeywords;
    }

    @Override
    public Color2 parseValue(CssValue value, StyleResolver resolver) {
        // Only values with type code 41 take the function path; every other value, and any
        // function whose trimmed name matches neither table entry, falls through to
        // super.parseValue at the end.
        if (value.getType() == 41) {
            String rawName = StringFormatter.normalize(value.getFunctionName());
            // drop the last character of the function name
            String name = StringFormatter.substring(rawName, 0, rawName.length() - 1);

            // The trimmed name must match a table entry exactly; for example, a raw name one
            // character longer than styleset that starts with styleset is trimmed to styleset, and
            // indexOf selects case 1.
            switch(stylisticStylesetPairs.indexOf(name)) {
                case 0:
                    CssValue operand0 = value.getOperand();
                    // A function without an operand throws invalidFunction instead of producing a
                    // Keyword with no argument.
                    if (operand0 == null) throw invalidFunction(name);
                    return new Keyword(name, Converter.parse(operand0.getStringValue()));

                case 1:
                    CssValue operand1 = value.getOperand();
                    if (operand1 == null) throw invalidFunction(name);
                    return new Keyword(name, Converter.parse(operand1.getStringValue()));
            }
        }
        return super.parseValue(value, resolver);
    }
}
