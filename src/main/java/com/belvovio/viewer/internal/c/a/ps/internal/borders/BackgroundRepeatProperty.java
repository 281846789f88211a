/*
 * Defines the background-repeat property rule on top of ValueParser. It supplies the name, the id,
 * a non-inherited flag, repeat as the default, and a shared table of the four repeat keywords.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.borders;

import com.belvovio.viewer.internal.c.a.ps.internal.collections.Dictionary2;
import com.belvovio.viewer.internal.css.internal.color2.ValueParser;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyId;
import com.belvovio.viewer.internal.c.a.ps.internal.values.Color2;
import com.belvovio.viewer.internal.c.a.ps.internal.values.named.NamedColors;

public class BackgroundRepeatProperty extends ValueParser {
    /**
     * Static and shared by every instance. The background shorthand reads this table through
     * getKeywords to decide which identifiers belong to background-repeat.
     */
    private static final Dictionary2<Color2> keywords;

    static {
        keywords = new Dictionary2<>();
        {
            keywords.add("repeat", NamedColors.REPEAT);
            keywords.add("repeat-x", NamedColors.REPEAT_X);
            keywords.add("repeat-y", NamedColors.REPEAT_Y);
            keywords.add("no-repeat", NamedColors.NO_REPEAT);
        }
    }

    @Override
    public String getName() {
        return "background-repeat";
    }

    @Override
    public PropertyId getPropertyId() {
        return PropertyId.BACKGROUND_REPEAT;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public Color2 getDefaultValue() {
        // Returns the shared REPEAT constant.
        return NamedColors.REPEAT;
    }

    @Override
    public Dictionary2<Color2> getKeywords() {
        return keywords;
    }
}
