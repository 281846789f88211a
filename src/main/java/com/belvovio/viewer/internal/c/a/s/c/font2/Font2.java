/*
 * Models a font element: the constructor sets the tag name to font, and getAdvanceWidth parses the
 * horiz-adv-x attribute as a float.
 */
package com.belvovio.viewer.internal.c.a.s.c.font2;

import com.belvovio.viewer.internal.svg.style2.SvgGraphicStyle;
import com.belvovio.viewer.internal.svg.values.SvgFloats;

public class Font2 extends SvgGraphicStyle
{
    public Font2() {
        this.tagName = "font";
    }
    
    /**
     * Glyph.getHorizAdvX falls back to this value when the glyph has no horiz-adv-x of its own.
     */
    public final float getAdvanceWidth() {
        return SvgFloats.parseFloat(this.attributes.getValue("horiz-adv-x"));
    }
}
