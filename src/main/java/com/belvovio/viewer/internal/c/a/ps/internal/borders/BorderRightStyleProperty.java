/*
 * Defines the `border-right-style` longhand. It supplies a fixed table of ten style keywords,
 * reports `NONE` as its default and treats the property as not inherited. During resolution it
 * maps `INITIAL` to `NONE` itself, and leaves every other value to the base parser's
 * `resolveValue`.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.borders;

import com.belvovio.viewer.internal.c.a.ps.internal.collections.Dictionary2;
import com.belvovio.viewer.internal.css.internal.color2.ValueParser;
import com.belvovio.viewer.internal.c.a.ps.internal.model.CssPropertyId;
import com.belvovio.viewer.internal.css.resolution.StyleResolver;
import com.belvovio.viewer.internal.c.a.ps.internal.units.ResolveContext;
import com.belvovio.viewer.internal.c.a.ps.internal.values.Color2;
import com.belvovio.viewer.internal.c.a.ps.internal.values.StyleNode;
import com.belvovio.viewer.internal.c.a.ps.internal.values.keywords.NamedColors;

public class BorderRightStyleProperty extends ValueParser {
    /**
     * One static table is shared by every instance. It is filled once when the class loads, and
     * `getKeywordValues` returns this same object rather than a copy, so callers see one shared
     * instance.
     */
    private static Dictionary2<Color2> keywordValues = new Dictionary2<Color2>();

    static {
        keywordValues.add("none", NamedColors.NONE);
        keywordValues.add("hidden", NamedColors.HIDDEN);
        keywordValues.add("dotted", NamedColors.DOTTED);
        keywordValues.add("dashed", NamedColors.DASHED);
        keywordValues.add("solid", NamedColors.SOLID);
        keywordValues.add("double", NamedColors.DOUBLE);
        keywordValues.add("groove", NamedColors.GROOVE);
        keywordValues.add("ridge", NamedColors.RIDGE);
        keywordValues.add("inset", NamedColors.INSET);
        keywordValues.add("outset", NamedColors.OUTSET);
    }

    @Override
    public String getName() {
        return "border-right-style";
    }

    @Override
    public CssPropertyId getPropertyId() {
        return CssPropertyId.BORDER_RIGHT_STYLE;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    /**
     * `NONE` as the default matches what `resolveValue` yields for `INITIAL`, so an unset style
     * and an explicit initial end up the same.
     */
    @Override
    public Color2 getDefaultValue() {
        return NamedColors.NONE;
    }

    @Override
    public Dictionary2<Color2> getKeywordValues() {
        return keywordValues;
    }

    @Override
    public Color2 resolveValue(StyleNode item, StyleResolver resolver, String propertyName, ResolveContext context,
                               Color2 values, int index) {

        // The check is by identity, so only the `NamedColors.INITIAL` instance itself is replaced.
        // Any other value goes to the base class.
        if (values == NamedColors.INITIAL) {
            return NamedColors.NONE;
        }

        return super.resolveValue(item, resolver, propertyName, context, values, index);
    }
}
