/*
 * Models an SVG font glyph element that exposes its unicode, name, path data and horizontal
 * advance from its attributes. The advance falls back to the nearest enclosing Font2 found by
 * walking up the parent chain. createPath turns the d attribute into path segments through
 * PathParser.
 */
package com.belvovio.viewer.internal.c.a.s.c.font2;

import com.belvovio.viewer.internal.svg.style2.SvgElement;
import com.belvovio.viewer.internal.svg.style2.SvgGraphicStyle;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.svg.values.SvgFloats;
import com.belvovio.viewer.internal.fetch.LengthConverter;
import com.belvovio.viewer.internal.fetch.PathParser;
import com.belvovio.viewer.internal.fetch.PathSegment;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

public class Glyph extends SvgGraphicStyle
{
    public Glyph() {
        this.tagName = "glyph";
    }
    
    public String getUnicode() {
        return this.attributes.getValue("unicode");
    }
    
    public String getGlyphName() {
        return this.attributes.getValue("glyph-name");
    }
    
    public final String getPathData() {
        return this.attributes.getValue("d");
    }
    
    public final float getHorizAdvX() {
        // The glyph's own horiz-adv-x wins. Otherwise the value comes from the enclosing font, so
        // a glyph without the attribute needs a Font2 ancestor for this call.
        return this.attributes.hasValue("horiz-adv-x") ? SvgFloats.parseFloat(this.attributes.getValue("horiz-adv-x")) : this.getFont().getAdvanceWidth();
    }
    
    public final boolean hasHorizAdvX() {
        // Reports true if either the glyph or its enclosing font carries horiz-adv-x. It also
        // dereferences getFont, so it needs a font ancestor whenever the glyph itself lacks the
        // attribute.
        return this.attributes.hasValue("horiz-adv-x") || this.getFont().attributes.hasValue("horiz-adv-x");
    }
    
    // Nearest enclosing font element
    public final Font2 getFont() {
        // Ancestors that the cast does not turn into a Font2 are skipped, and the walk goes on
        // until a match or the root. The result is null when there is none.
        for (SvgElement svgElement = this.getParent(); svgElement != null; svgElement = svgElement.getParent()) {
            final Font2 font2 = TypeUtil.cast(svgElement, Font2.class);
            if (font2 != null) {
                return font2;
            }
        }
        return null;
    }
    
    public final ItemList<PathSegment> createPath(final LengthConverter lengthConverter, final SizeF2 sizeF2) {
        // Parses the raw d attribute with the given length converter and returns the resulting
        // segment list directly.
        return PathParser.parse(this.getPathData(), lengthConverter);
    }
}
