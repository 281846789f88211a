/*
 * Defines the baseline-shift property rule on top of LengthOrKeywordParser. It has baseline, sub
 * and super as keywords, baseline as the default, and no inheritance.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.borders;

import com.belvovio.viewer.internal.c.a.ps.internal.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.ps.internal.parsers.LengthOrKeywordParser;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyId;
import com.belvovio.viewer.internal.c.a.ps.internal.values.Color2;
import com.belvovio.viewer.internal.c.a.ps.internal.values.named.NamedColors;

public class BaselineShiftProperty extends LengthOrKeywordParser {
    /**
     * Static table shared by every instance and returned as-is by getKeywords.
     */
    private static final Dictionary2<Color2> keywords;

    static {
        keywords = new Dictionary2<>();
        {
            keywords.add("baseline", NamedColors.BASELINE);
            keywords.add("sub", NamedColors.SUB);
            keywords.add("super", NamedColors.SUPER);
        }
    }

    @Override
    public String getName() {
        return "baseline-shift";
    }

    @Override
    public PropertyId getPropertyId() {
        return PropertyId.BASELINE_SHIFT;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public Color2 getDefaultValue() {
        // The default is the same BASELINE constant that the "baseline" keyword maps to.
        return NamedColors.BASELINE;
    }

    @Override
    public Dictionary2<Color2> getKeywords() {
        return keywords;
    }
}
