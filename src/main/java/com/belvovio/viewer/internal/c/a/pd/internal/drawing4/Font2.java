/*
 * Describes a font by family, point size and style bits, and builds its metric bounds at once
 * through the shared FontFactory. Ascent, descent and string measurement are all read from those
 * bounds. The native font program is loaded on first use and then cached. Equality and hashing use
 * size, family and style, so two instances built from the same arguments compare equal.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing4;

import com.belvovio.viewer.internal.c.a.pd.internal.font.FontProgram;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.rendering.FontFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.latexfonts.FontUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.foundation.drawing.DrRectangle;

public class Font2 {

	private FontProgram nativeFont;
	private final DrRectangle metrics;

	public Font2(String family, float size, int style) {
		
		this.family = family;
		this.size = size;
		this.style = style;

		this.metrics = FontFactory.getInstance().createBounds(this.family, this.size, this.style);
		this.ascent = metrics.getAscent();
		this.descent = metrics.getDescent();
	}

	private int style;
	
	public int getStyle() {		
		return style;
	}
	
	public boolean isBold()
	{
		// Bit 1 of style marks bold and bit 2 marks italic, so a style of 3 is both.
		return (style & 1) == 1;
	}
	
	public boolean isItalic()
	{
		return (style & 2) == 2;
	}

	private final String family;	

	public String getFamily() {		
		return family;
	}
	
	private float size;
	
	public float getSize() {		
		return size;
	}

	private final float ascent;
	
	public float getAscent() {		
		return ascent;
	}
	
	private final float descent;
	
	public float getDescent() {		
		return descent;
	}
	
	public FontProgram getNativeFont() {
		if (nativeFont != null){
			return nativeFont; 
		}

        // The size is truncated to an int before lookup, so sizes 10.7 and 10.2 both request size
        // 10.
        nativeFont = FontUtils.getLatexFont(this.family,(int)this.size,this.style);
		return nativeFont;
	}

	public DrRectangle getMetrics()
    {
        return metrics;
    }
	
	public String getFamilyName(){
	    return this.getNativeFont().getFamilyName(); 
	}
	
	public String getFontName(){
	    return this.getNativeFont().getStyleName(); 
	}
	
	public SizeF2 measure(String str){
		return metrics.measure(str);    
	}
	
	public boolean sameAs(Font2 another)
    {
        if (ObjectHelper.referenceEquals(null, another))
        {
            return false;
        }

        if (ObjectHelper.referenceEquals(this, another))
        {
            return true;
        }

        // Sizes are compared through FloatHelper.areEqual, and the int style is boxed before the
        // comparison.
        return FloatHelper.areEqual(another.size, this.size) && ObjectHelper.equals(another.family, this.family) &&
                        ObjectHelper.equals(TypeHelper.toObject(another.style), TypeHelper.toObject(this.style));
    }
	
	@Override
	public boolean equals(Object obj) 
	{
		 if (ObjectHelper.referenceEquals(null, obj)) { return false; }
         if (ObjectHelper.referenceEquals(this, obj)) { return true; }
         // The type of obj, as reported by these helpers, must match Font2's type before any
         // fields are compared.
         if (ObjectHelper.getType(obj) != TypeHelper.typeOf(Font2.class)) { return false; }
         return sameAs((Font2)obj);
	}
	
	@Override
	public int hashCode() {		
	     // Mixes the size, the family hash (0 when null) and the style using the multiplier 397.
	     // These are the same three fields that sameAs compares, so equal fonts get the same hash.
	     int num = (FloatHelper.getHashCode(this.size) * 397) ^ (this.family != null? this.family.hashCode() : 0);
         return (num * 397) ^ FloatHelper.getHashCode(this.style);
	}
}
