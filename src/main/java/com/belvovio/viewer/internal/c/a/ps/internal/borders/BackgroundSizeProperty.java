/*
 * Defines background-size on top of LengthOrKeywordParser, with cover, contain and auto as
 * keywords and a one-entry auto list as default. resolveValues resolves each item of the CssValue
 * chain and collects the results into a ValueList. It stops early and returns cover or contain on
 * its own as soon as either appears.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.borders;

import com.belvovio.viewer.internal.c.a.ps.internal.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.ps.internal.value.CssValue;
import com.belvovio.viewer.internal.c.a.ps.internal.parsers.LengthOrKeywordParser;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyId;
import com.belvovio.viewer.internal.css.resolution.StyleResolver;
import com.belvovio.viewer.internal.c.a.ps.internal.values.Color2;
import com.belvovio.viewer.internal.c.a.ps.internal.values.ValueList;
import com.belvovio.viewer.internal.c.a.ps.internal.values.named.NamedColors;

public class BackgroundSizeProperty extends LengthOrKeywordParser {
    private static final Dictionary2<Color2> keywords;

    static {
        keywords = new Dictionary2<>();
        {
            keywords.add("cover", NamedColors.COVER);
            keywords.add("contain", NamedColors.CONTAIN);
            keywords.add("auto", NamedColors.AUTO);
        }
    }

    @Override
    public String getName() {
        return "background-size";
    }

    @Override
    public PropertyId getPropertyId() {
        return PropertyId.BACKGROUND_SIZE;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public Color2 getDefaultValue() {
        // The default is a list, not the bare AUTO constant, matching the list shape resolveValues
        // produces for lengths and auto.
        return new ValueList(NamedColors.AUTO);
    }

    @Override
    public Dictionary2<Color2> getKeywords() {
        return keywords;
    }

    @Override
    public Color2 resolveValues(CssValue value, StyleResolver resolver) {
        ValueList list = new ValueList();
        // The loop tests value before using it, so a null chain yields an empty ValueList instead
        // of throwing.
        while (value != null) {
            final Color2 result = super.resolveValues(value, resolver);
            // cover and contain are returned bare, not wrapped in a list. Any entries already
            // collected, and any after them, are dropped. For example, "10px cover" resolves to
            // COVER alone.
            if (NamedColors.COVER == result || NamedColors.CONTAIN == result) {
                return result;
            }
            list.add(result);
            value = value.getNext();
        }
        return list;
    }
}
