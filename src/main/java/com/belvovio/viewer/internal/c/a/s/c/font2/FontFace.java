/*
 * Models a font-face element by reading its attributes. Absent attributes get defaults: style and
 * weight become all, variant becomes normal, and units-per-em becomes 1000. isItalic and
 * isSmallCaps trim and lowercase those values before matching keywords.
 */
package com.belvovio.viewer.internal.c.a.s.c.font2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.svg.style2.SvgGraphicStyle;
import com.belvovio.viewer.internal.svg.values.SvgFloats;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

public class FontFace extends SvgGraphicStyle
{
    /**
     * Holds the bold keywords bold and bolder and the numeric weights 600 to 900, filled in the
     * constructor.
     */
    private ItemList<String> weightKeywordSet;
    
    public FontFace() {
        this.weightKeywordSet = new ItemList<String>();
        this.weightKeywordSet.addItem("bold");
        this.weightKeywordSet.addItem("bolder");
        this.weightKeywordSet.addItem("600");
        this.weightKeywordSet.addItem("700");
        this.weightKeywordSet.addItem("800");
        this.weightKeywordSet.addItem("900");
        this.tagName = "font-face";
    }
    
    public final String getFontFamily() {
        return this.attributes.getValue("font-family");
    }
    
    public final String getFontStyle() {
        String fontStyle = this.attributes.getValue("font-style");
        // Returns all when the attribute is absent, so isItalic reports false for a face with no
        // font-style.
        if (fontStyle == null) {
            fontStyle = "all";
        }
        return fontStyle;
    }
    
    public final boolean isItalic() {
        // Trimming and lowercasing first means that " Oblique " counts as italic, just as italic
        // does.
        final String style = StringUtil.toLowerInvariant(StringUtil.trim(this.getFontStyle()));
        return "italic".equals(style) || "oblique".equals(style);
    }
    
    public final String getFontVariant() {
        String fontStyle = this.attributes.getValue("font-variant");
        if (fontStyle == null) {
            fontStyle = "normal";
        }
        return fontStyle;
    }
    
    public final boolean isSmallCaps() {
        // The default normal fails this test, so a face without font-variant is not small caps.
        return "small-caps".equals(StringUtil.toLowerInvariant(StringUtil.trim(this.getFontVariant())));
    }
    
    public final String getFontWeight() {
        String fontStyle = this.attributes.getValue("font-weight");
        if (fontStyle == null) {
            fontStyle = "all";
        }
        return fontStyle;
    }
    
    public final float getUnitsPerEm() {
        // Without units-per-em the em is 1000 units, which avoids parsing a missing value.
        return this.attributes.hasValue("units-per-em") ? SvgFloats.parseFloat(this.attributes.getValue("units-per-em")) : 1000.0f;
    }
}
