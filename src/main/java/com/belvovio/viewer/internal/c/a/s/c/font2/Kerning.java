/*
 * Base class for kerning elements. It reads the two glyph references g1 and g2 as raw strings and
 * parses the k attribute into a float amount. Subclasses only set the tag name.
 */
package com.belvovio.viewer.internal.c.a.s.c.font2;

import com.belvovio.viewer.internal.svg.style2.SvgGraphicStyle;
import com.belvovio.viewer.internal.svg.values.SvgFloats;

public abstract class Kerning extends SvgGraphicStyle
{
    public final String getFirstGlyph() {
        return this.attributes.getValue("g1");
    }
    
    public final String getSecondGlyph() {
        return this.attributes.getValue("g2");
    }
    
    public final float getKerningValue() {
        return SvgFloats.parseFloat(this.attributes.getValue("k"));
    }
}
