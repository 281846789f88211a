/*
 * Builds a TrueType font dictionary from the Font2 source held in factory. load runs createFont,
 * which opens the font and fills its name entries, and then applyMetrics, which copies size, width
 * and height into the result. applyMetrics takes its width and height from computeSize, which
 * falls back to a second metric when the first one is zero. findGlyph reads shapes from the
 * source's shape cache and gives any all-zero bounds the font's overall bounds.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.Convert;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

abstract class AbstractFontLoader implements FontLoader
{
    protected Font2 factory;
    
    public AbstractFontLoader(Font2 factory)
    {
        this.factory = factory;
    }
    
    @Override
    public FontDictionary load()
    {
		FontDictionary font;
		
        font = createFont();
        applyMetrics(font);

        return font;
    }
    
    protected FontDictionary createFont()
    {
        FontDictionary font;
        
        font = (FontDictionary)Font2.open(FontType.TTF, this.factory, new LoadOptions2(true));
        // Raises the descriptor's max range number to 255 whenever its converted value is below
        // 255; larger values are left alone.
        if (Convert.changeType(font.getFontDescriptor().getMaxRange().getNumber(), 8) < 255)
            font.getFontDescriptor().getMaxRange().setNumber(255);

        font.setFontName(this.factory.getName());
        
        // Both name-table entries take the name set just above, so they must come after
        // setFontName.
        font.getFontDescriptor().getNameTable().addEntry(NameId.FontFamily,font.getName());
        font.getFontDescriptor().getNameTable().addEntry(NameId.UniqueFontId, font.getName());

        return font;
    }
    
    protected void applyMetrics(FontDictionary font)
    {
        // One-element arrays act as output parameters for computeSize.
        double[] width = {0}, height = {0};
        
        this.computeSize(this.factory, width, height);
        font.getMetrics().setSize(this.factory.getMetrics().getSize());
        font.getMetrics().setWidth(width[0]);
        // Ascent and descent both get the same signed height, and Height gets its absolute value;
        // for example, ascent 0 and descent -200 give ascent -200, descent -200 and height 200.
        font.getMetrics().setAscent(height[0]);
        font.getMetrics().setHeight(MathHelper.Abs(height[0]));
        font.getMetrics().setDescent(height[0]);

        font.getFontDescriptor().getMetricsTable().setWidth(Convert.changeType(width[0], 14));
        font.getFontDescriptor().getMetricsTable().setHeight(Convert.changeType(MathHelper.Abs(height[0]), 14));
    }
    
    /**
     * Width is the source width if positive, otherwise its height if positive, otherwise 0. Height
     * is the ascent if nonzero, otherwise the descent if nonzero, otherwise 0, and it keeps its
     * sign.
     */
    protected void computeSize(FontEntry r, double[] width, double[] height)
    {
         width[0] = 0;
         height[0] = 0;
        
        if (r.getMetrics().getWidth() > 0)
            width[0] = r.getMetrics().getWidth();
        else if(r.getMetrics().getHeight() > 0)
            width[0] = r.getMetrics().getHeight();

        if (MathHelper.Abs(r.getMetrics().getAscent()) > 0)
        	height[0] = r.getMetrics().getAscent();
        else if(MathHelper.Abs(r.getMetrics().getDescent()) > 0)
        	height[0] = r.getMetrics().getDescent();
    }

	protected ShapeState findGlyph(GlyphKey glyphKey, FontDictionary font)
    {
		ShapeState shape;
		
        shape = this.factory.getShapeCache().get(glyphKey);
        // Null means the glyph key is not in the cache.
        if (shape == null)
        	return null;
        
        // Bounds with all four coordinates at zero count as unset and are replaced by the font's
        // metric bounds.
        if (shape.getBounds().getMinX() == 0 && shape.getBounds().getMaxX() == 0 && shape.getBounds().getMinY() == 0 && shape.getBounds().getMaxY() == 0)
            shape.setBounds(font.getMetrics().getBounds());

        return shape;
    }
    
    protected static void applyDefaults(FontDictionary font)
    {
        font.getFontDescriptor().getGlyphRange().clear();
        font.getFontDescriptor().getFlags().setFlags((long)'\uFFFF');
    }
}
