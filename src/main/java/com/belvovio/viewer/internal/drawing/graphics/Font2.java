/*
 * Wraps a TrueTypeFont at a given size and exposes scaled metrics and text widths. The constructor
 * reads the ascender, descender and line gap once, scaled to the size. In measure mode 2 it also
 * derives a factor from the widths of space and of zero. Width methods pass straight to the
 * TrueTypeFont in mode 1; otherwise they walk the text and apply that factor to some characters.
 */
package com.belvovio.viewer.internal.drawing.graphics;

import com.belvovio.viewer.internal.vendor.render.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.vendor.render.ps.internal.util.MathUtil;
import com.belvovio.viewer.internal.vendor.render.ps.internal.util.StringCompare;
import com.belvovio.viewer.internal.c.a.ps.internal.array.CharHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.vendor.render.ps.internal.graphics.SizeF;
import com.belvovio.viewer.internal.vendor.render.ps.internal.fonts.FontMetricsUtil;
import com.belvovio.viewer.internal.vendor.render.ps.internal.fonts.TrueTypeFont;

public class Font2 {
	
	private TrueTypeFont trueTypeFont;
    private float size; 
    
    /** bit 1 = bold, bit 2 = italic */
    private int style;
    /**
     * ascent, descent and lineSpacing are set only by the constructor and copyFrom; setSize
     * changes the size used for widths but does not recompute these metrics.
     */
    private float ascent;
    private float descent;
    private float lineSpacing;
    private final int measureMode;
    private short weight;
    /**
     * Stays 0 unless measureMode is 2.
     */
    private float extraSpaceFactor;

    public Font2(float size, int style, TrueTypeFont trueTypeFont, int measureMode) {
    	// A null font is rejected up front because every metric below is read from it.
    	if (trueTypeFont == null)
    		throw new ArgumentNullException("trueTypeFont");
        
    	this.trueTypeFont = trueTypeFont;
        this.size = size;
        this.style = style;
        this.ascent = this.trueTypeFont.scaleMetric(this.trueTypeFont.getAscender(), this.size);
        this.descent = this.trueTypeFont.scaleMetric(this.trueTypeFont.getDescender(), this.size);
        this.lineSpacing = this.trueTypeFont.scaleMetric(this.trueTypeFont.getLineGap(), this.size);
        this.measureMode = measureMode;
        
        if (this.measureMode == 2) {
            // The factor is the space width plus 10%, divided by the width from getWidthOfZero;
            // the two * 1000 scalings cancel in the ratio. With 0.5 and 0.25 as those widths: 250
            // * 1.1 = 275, and 275 / 500 = 0.55.
            float widthZero = FontMetricsUtil.getWidthOfZero(this.trueTypeFont) * 1000;
            float widthSpace = FontMetricsUtil.getWidthOfSpace(this.trueTypeFont) * 1000;
            //add 10% extra space.
            widthSpace += widthSpace * 0.1f;
            this.extraSpaceFactor = widthSpace / widthZero;
        }
    }
    
    public Font2(float size, int style, TrueTypeFont trueTypeFont)
    {
        // Defaults to measure mode 1, which hands every width query straight to the TrueTypeFont.
        this(size, style, trueTypeFont, 1);
    }
    
    public void copyFrom(Font2 font) {
    	// measureMode is final and is not copied, nor are weight and extraSpaceFactor, so this
    	// object keeps its own values for those.
    	this.trueTypeFont = font.trueTypeFont;
        this.size = font.size;
        this.style = font.style;
        this.ascent = font.ascent;
        this.descent = font.descent;
        this.lineSpacing = font.lineSpacing;
 	}

    public TrueTypeFont getTrueTypeFont() {
    	return this.trueTypeFont;
    }

	public int getStyle() {
		return this.style;
	}

	public boolean isBold() {
		return (this.style & 1) != 0;
	}

	public boolean isItalic() {
		return (this.style & 2) != 0;
	}

	 public int getMeasureMode() { return this.measureMode; }

    public float getExtraSpaceFactor() { return this.extraSpaceFactor; }
    
	public String getFamilyName() {
		return this.trueTypeFont.getFamilyName();
	}
	 
	public float getSize() {
		return this.size;
	}
	
	public void setSize(float size) {
		this.size = size;
	}

    public float getAscent() { return this.ascent; }

    public float getDescent() { return this.descent; }

    public float getHeight() { return this.ascent + this.descent; }

    public int getRoundedAscent() { return MathUtil.round(this.ascent); }

    public int getRoundedDescent() { return MathUtil.round(this.descent); }

    /** Sum of getRoundedAscent() + getRoundedDescent() */
    public int getRoundedHeight() { return this.getRoundedAscent() + this.getRoundedDescent(); }

    /**
     * Line spacing minus rounded height; each term is rounded separately first, so the result can
     * differ from rounding the unrounded difference.
     */
    public int getRoundedInternalLeading() { return this.getRoundedLineSpacing() - this.getRoundedHeight(); }

    public int getRoundedLineSpacing() { return MathUtil.round(this.lineSpacing); }

    public float getLineSpacing() { return this.lineSpacing; }
	
    public float getCharWidth(char ch) {
        // In mode 2, a lowercase character is measured as its uppercase form and scaled by
        // extraSpaceFactor; the * 1000 and / 1000 cancel.
        if ((this.measureMode == 2) && CharHelper.isLower(ch)) {
            ch = CharHelper.toUpperInvariant(ch);
            return this.trueTypeFont.getCharWidth(ch, this.size) * 1000 * this.extraSpaceFactor / 1000;
        }

        return this.trueTypeFont.getCharWidth(ch, this.size);
    }

    public float getStringWidth(String str) {
        if (this.measureMode == 1) {
            return this.trueTypeFont.getStringWidth(str, this.size);
        }

        return this.getStringWidthRange(str, 0, str.length());
    }

    public float getStringWidthRange(String value, int startIndex, int endIndex) {
        if (this.measureMode == 1) {
            return this.trueTypeFont.getStringWidthRange(value, startIndex, endIndex, this.size);
        }

        float width = 0;

        // Only the substring from startIndex to endIndex is walked, with ParseException2 yielding
        // elements that flag surrogate pairs.
        ParseException2 enumerator = new ParseException2(StringFormatter.substring(value, startIndex, endIndex));

        while (enumerator.hasNext()) {
            ParseException2.Element block = enumerator.next();

            // Single chars are added at their plain width, without the upper-casing done in
            // getCharWidth; only surrogate pairs are scaled by extraSpaceFactor.
            if (block.isSurrogatePair() == false) {
                width += this.trueTypeFont.getCharWidth(block.getValue(), this.size) * 1000;
            } else {
                String str = StringFormatter.codePointToString(block.getValue());

                width += this.trueTypeFont.getStringWidth(str, this.size) * 1000 * this.extraSpaceFactor;
            }
        }

        // Widths are summed in thousandths and divided back at the end.
        return width / 1000;
    }

    public SizeF measureString(String value) {
        // Height is ascent plus descent and leaves out line spacing.
        return new SizeF(this.getStringWidth(value), this.getHeight());
    }

    public int getCharWidthRounded(char ch) {
        return MathUtil.round(this.getCharWidth(ch));
    }

    public int getStringWidthRounded(String str) {
        return MathUtil.round(this.getStringWidth(str));
    }


    public static boolean isMicrosoftSansSerif(String familyName) {
        // Case-insensitive match on the family name.
        return StringCompare.equalsIgnoreCase(familyName, "Microsoft Sans Serif");
    }


    //TrueType font weight
    public short getWeight() {
        return this.weight;
    }

    public void setWeight(short value) {
        this.weight = value;
    }

}
