/*
 * Holds a style byte and an optional font for a source node, storing the font as an index into a
 * FontTable fixed at construction from the theme found above the source. The ColorSchemeInfo
 * ancestor is searched on demand and cached, and style or font changes trigger a resolve of the
 * source when it is a LazyValueNode.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Nullable;

class FontHolder extends BaseShape 
{ 
    private byte  style; 
    private ShapeTextOwner source; 
    private ColorSchemeInfo font; 
    private Nullable<Integer> fontIndex = new Nullable<Integer>(); 
    private FontTable fontTable; 
 
    public FontHolder(ShapeTextOwner source) 
    { 
        this.source = source; 
        // resolveFont casts source to TreeNode, so the source must be one.
        fontTable = DefaultStyleProvider.resolveTheme(resolveFont()); 
    } 
 
    public final byte getStyle() 
    { 
        return style; 
    } 
     
    public final void setStyle(byte value) 
    {
    	// Only a different value is stored, so repeating the same style does not notify.
    	if (!CommonUtil.floatEquals(style, value))
    	{
	        style = value; 
	        notifyChanged(); 
    	}
    } 
 
    public final FontDescriptor getFont() 
    { 
        if (!fontIndex.hasValue()) 
        { 
            return null; 
        } 
 
        // The index is masked to its low 16 bits, read as 0 to 65535.
        FontTableEntry entry = getFontTable().getEntry(fontIndex.getValue() & 65535); 
        return entry.getDescriptor(); 
    } 
 
    public final void setFont(FontDescriptor value) 
    { 
        if (value != null) 
        { 
            fontIndex = new Nullable<Integer>(getFontTable().addFont(FontTable.getScriptType(value.getFontName()), value)); 
        } 
        else 
        { 
            fontIndex = new Nullable<Integer>(); 
        } 
        // Notifies even when the font is unchanged, unlike setStyle.
        notifyChanged(); 
    } 
 
    final ColorSchemeInfo resolveFont() 
    { 
        if (font == null) 
        { 
        	ColorSchemeInfo res[] = new ColorSchemeInfo[] { font };
            AncestorLookup.findAncestorOfType(ColorSchemeInfo.class, (TreeNode) source, res); 
            font = res[0];
        } 
        return font; 
    } 
     
    final FontTable getFontTable() 
    { 
      return fontTable; 
    } 
  
    private void notifyChanged() 
    { 
        if (TypeUtil.isInstance(source, LazyValueNode.class)) 
        { 
            ((LazyValueNode)source).resolve(); 
        } 
    } 
}
