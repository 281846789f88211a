/*
 * Defines the background-origin property rule on top of ValueParser. It reports the property's
 * name and id, and marks it as not inherited. It supplies padding-box as the default value and
 * exposes one keyword table that maps the three box keywords to NamedColors constants.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.borders;

import com.belvovio.viewer.internal.c.a.ps.internal.collections.Dictionary2;
import com.belvovio.viewer.internal.css.internal.color2.ValueParser;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyId;
import com.belvovio.viewer.internal.c.a.ps.internal.values.Color2;
import com.belvovio.viewer.internal.c.a.ps.internal.values.named.NamedColors;

public class BackgroundOriginProperty extends ValueParser {
    /**
     * Built once in the static block and shared by every instance. getKeywords hands out this same
     * object, so an add made through it would change it for every instance.
     */
    private static final Dictionary2<Color2> keywords;

    static {
        keywords = new Dictionary2<>();
        {
            keywords.add("border-box", NamedColors.BORDER_BOX);
            keywords.add("padding-box", NamedColors.PADDING_BOX);
            keywords.add("content-box", NamedColors.CONTENT_BOX);
        }
    }

    @Override
    public String getName() {
        return "background-origin";
    }

    @Override
    public PropertyId getPropertyId() {
        return PropertyId.BACKGROUND_ORIGIN;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public Color2 getDefaultValue() {
        // Returns the shared PADDING_BOX constant rather than a new object.
        return NamedColors.PADDING_BOX;
    }

    @Override
    public Dictionary2<Color2> getKeywords() {
        return keywords;
    }
}
