/*
 * Describes the border-left-style property to the resolver: its name, its CssPropertyKind id, that
 * it is not inherited, that it starts as none, and a static table of ten border style keywords.
 * getValueCache hands out that table. resolveKeyword catches the initial keyword itself and passes
 * every other value on to IdentifierValueParser.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.viewer.internal.imaging.internal.tiff.CssPropertyKind;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.model.CssMode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorparsing.IdentifierValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.htmlstyle.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValueContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.NamedColors;

public class BorderLeftStyleProperty extends IdentifierValueParser {

    /**
     * Filled once in the static block and shared by every instance. Each keyword maps to a shared
     * constant from NamedColors.Keywords, which lets code such as resolveKeyword below compare
     * values by reference.
     */
    private static KeywordMap<CssValue> keywords = new KeywordMap<CssValue>();

    static {

        keywords.put("none", NamedColors.Keywords.none);
        keywords.put("hidden", NamedColors.Keywords.hiddenValue);
        keywords.put("dotted", NamedColors.Keywords.dottedValue);
        keywords.put("dashed", NamedColors.Keywords.dashedValue);
        keywords.put("solid", NamedColors.Keywords.solidValue);
        keywords.put("double", NamedColors.Keywords.doubleValue);
        keywords.put("groove", NamedColors.Keywords.grooveValue);
        keywords.put("ridge", NamedColors.Keywords.ridgeValue);
        keywords.put("inset", NamedColors.Keywords.insetValue);
        keywords.put("outset", NamedColors.Keywords.outsetValue);

    }

    @Override
    public String getName() {

        return "border-left-style";
    }

    @Override
    public CssPropertyKind getPropertyId() {

        return CssPropertyKind.borderLeftStyle;
    }

    @Override
    public boolean isInherited() {

        return false;
    }

    @Override
    public CssValue getDefaultValue() {

        // none is also the value that initial resolves to in resolveKeyword, so the default and an
        // explicit initial give the same object.
        return NamedColors.Keywords.none;
    }

    @Override
    public KeywordMap<CssValue> getValueCache() {

        return keywords;
    }

    @Override
    public CssValue resolveKeyword(CssValueContext context, StyleResolver resolver, String name,
            CssMode mode, CssValue value, int priority) {

        // This is an identity check against the shared initial constant, so initial resolves
        // straight to none without calling the parent class. Any other value, including none
        // itself, goes through super.resolveKeyword unchanged.
        if (value == NamedColors.Keywords.initial) {
            return NamedColors.Keywords.none;
        }
        return super.resolveKeyword(context, resolver, name, mode, value, priority);
    }

}
