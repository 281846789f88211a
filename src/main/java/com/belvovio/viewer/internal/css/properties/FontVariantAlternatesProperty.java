/*
 * Parses font-variant-alternates. Keyword terms go through the NameHandler base using the table
 * from getNamedLookup. Function terms named stylistic or styleset become a FunctionValue that
 * holds the function name and the string value of its argument. Other function names, and every
 * non-function term, fall through to the base parse.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Values;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.css.base.NameHandler;
import com.belvovio.viewer.internal.css.value2.FunctionValue;
import com.belvovio.viewer.internal.css.value2.StringValue;
import com.belvovio.viewer.internal.cssvalue.CssTerm;

public class FontVariantAlternatesProperty extends NameHandler
{
    /**
     * This table is filled once at class load and returned by getNamedLookup. "stylistic" and
     * "styleset" appear here as plain keywords as well as being handled as function names in
     * parse.
     */
    private static final StringKeyedCache<Node2> fontVariantAlternatesValues = new StringKeyedCache<Node2>();

    static 
    {
        fontVariantAlternatesValues.put("normal", Values.normal);
        fontVariantAlternatesValues.put("stylistic", Values.stylistic);
        fontVariantAlternatesValues.put("historical-forms", Values.historicalForms);
        fontVariantAlternatesValues.put("styleset", Values.styleset);
        fontVariantAlternatesValues.put("character-variant", Values.characterVariant);
        fontVariantAlternatesValues.put("swash", Values.swash);
        fontVariantAlternatesValues.put("ornaments", Values.ornaments);
        fontVariantAlternatesValues.put("annotation", Values.annotation);
    }

    /**
     * The switch in parse acts on indexOf results 0 and 1 only, so any other result falls through
     * to the base parse.
     */
    private static final StringIndexMap alternatesPrefixPair = new StringIndexMap("stylistic", "styleset");

    @Override
    public String getKeyword()
    {
        return "font-variant-alternates";
    }

    @Override
    public int getCode()
    {
        return 126;
    }

    @Override
    public StringKeyedCache<Node2> getNamedLookup()
    {
        return fontVariantAlternatesValues;
    }

    @Override
    public Node2 parse(CssTerm cssTerm, StylesheetContext context)
    {
        // function term: the source text is the function name followed by "("
        if (cssTerm.getType() == 41)
            {
            String name = StringUtil.toLowerCase(cssTerm.getSourceText());
            // Drops the last character, the "(", so "styleset(" becomes "styleset". Because the
            // text was lowercased first, "Stylistic(" matches as well.
            String functionName = StringUtil.substring(name, 0, name.length() - 1);
            switch (alternatesPrefixPair.indexOf(functionName))
            {
                // Both cases build the same kind of result and keep only the first argument's
                // string value, so argument terms chained after it are not read.
                case 0:
                    {
                        CssTerm argsTerm = cssTerm.getParent();
                        // A function with no argument term is reported with missingValue naming
                        // the function.
                        if (argsTerm == null)
                            throw missingValue(functionName);
                        return new FunctionValue(functionName, StringValue.ofStringTyped(argsTerm.getStringValue()));
                    }

                case 1:
                    {
                        CssTerm argsTerm = cssTerm.getParent();
                        if (argsTerm == null)
                            throw missingValue(functionName);
                        return new FunctionValue(functionName, StringValue.ofStringTyped(argsTerm.getStringValue()));
                    }

            }
        }

        // Reached by non-function terms and by functions with any other name; for example,
        // swash(x) takes this path.
        return super.parse(cssTerm, context);
    }
}
