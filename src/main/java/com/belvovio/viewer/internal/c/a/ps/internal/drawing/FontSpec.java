/*
 * Builds AWT fonts from a stored font description. The family comes from the face name or, when
 * that is empty, from the family bits of pitchAndFamily, and height, weight, italic flag and width
 * become TextAttribute entries applied to a base font resolved through FontNames. When orientation
 * and escapement differ, a second font rotated by the difference is kept as well, and
 * applyToGraphics chooses between the two. The quality value sets at most one of three flags,
 * underline and strikeout are stored for callers to query, and copy returns an instance sharing
 * both Font objects.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.drawing;

import com.belvovio.viewer.internal.c.a.ps.internal.array.IArrayBase;
import com.belvovio.viewer.internal.c.a.ps.internal.fonts.FontNames;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.FontFamilyName;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.FontInstance;
import com.belvovio.viewer.internal.graphics.ps.internal.rendering.GraphicsRenderer;

import java.awt.Font;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.util.HashMap;

/**
 * Representation of the font for rendering purposes
 */
public final class FontSpec implements IArrayBase{
    /**
     * Bit mask for the font family in the pitchAndFamily field of the FontInfo instance
     */
    static final int FAMILY_MASK = 0xf0;

    /**
     * Font family not specified
     */
    static final int FAMILY_NONE = (0 << 4);
    
    /**
     * Serif font family
     */
    static final int FAMILY_SERIF = (1 << 4);
    
    /**
     * "Sans serif" font family
     */
    static final int FAMILY_SANS_SERIF = (2 << 4);
    
    /**
     * Monospaced font family
     */
    static final int FAMILY_MONOSPACED = (3 << 4);
    
    /**
     * Script font family
     */
    static final int FAMILY_SCRIPT = (4 << 4);
    
    /**
     * Decorative font family
     */
    static final int FAMILY_DECORATIVE = (5 << 4);
           
    /*
     * Font quality values that set the corresponding flags.
     */
    static final int STYLE_FLAG_3 = 3;

    static final int STYLE_FLAG_4 = 4;

    static final int STYLE_FLAG_5 = 5;
    
    String family;
    int charset;
    Font font;
    /**
     * Same object as font unless the rotation exceeds 0.05 degrees; applyToGraphics selects it for
     * orientation value 2.
     */
    Font rotatedFont;
    /**
     * Escapement divided by 10 in the descriptor constructors, 0 in the name-based one.
     */
    float size;
    boolean underline;
    boolean strikeout;
    boolean flagThree = false;
    boolean flabFour = false;
    boolean flagFive = false;
    
    /**
     * Maps a numeric weight to a TextAttribute weight in bands of 100: below 300 extra light, 300
     * to 399 demilight, 400 to 499 regular, 500 to 599 medium, 600 to 699 demibold, 700 to 799
     * bold, 800 to 899 extra bold, and 900 or more ultra bold. Example: 450 gives WEIGHT_REGULAR.
     */
    static Float toFontWeight(int weight) {
        if (weight < 400) {
            if (weight < 300)
                return TextAttribute.WEIGHT_EXTRA_LIGHT;
            else
                return TextAttribute.WEIGHT_DEMILIGHT;
        } else if (weight < 700) {
            if (weight < 500)
                return TextAttribute.WEIGHT_REGULAR;
            else if (weight < 600)
                return TextAttribute.WEIGHT_MEDIUM;
            else 
                return TextAttribute.WEIGHT_DEMIBOLD;
        } else if (weight < 800) {
            return TextAttribute.WEIGHT_BOLD;
        } else if (weight < 900) {
            return TextAttribute.WEIGHT_EXTRABOLD;
        } else {
            return TextAttribute.WEIGHT_ULTRABOLD;
        }
    }

    public FontSpec(GraphicsRenderer renderer, LogFont logfont) {
        // Every value used to build the font is read from the LogFont's header.
        FontInfo info = logfont.header;
        initialize(renderer, info, logfont);
    }

    public FontSpec(GraphicsRenderer renderer, FontInfo info) {
        initialize(renderer, info, null);
    }
    
    private void initialize(GraphicsRenderer renderer, FontInfo info, LogFont logfont) {
        // Both values are divided by 10 and the rotation later goes through Math.toRadians; e.g.
        // escapement 0 and orientation 900 give size 0.0 and a rotation of 90 degrees.
        size = info.escapement / 10.0f;
        float rotation = (info.orientation - info.escapement) / 10.0f;
        
        // Quality 3, 4 or 5 sets its one flag; any other value leaves all three false.
        switch (info.quality) {
        case STYLE_FLAG_3:
            flagThree = true;
            break;
        case STYLE_FLAG_4:
            flabFour = true;
            break;
        case STYLE_FLAG_5:
            flagFive = true;
            break;
        }
        
        HashMap<TextAttribute, Object> map = new HashMap<TextAttribute, Object>();
        
        // Keeps only the low 8 bits, so a value of -1 becomes 255.
        charset = (int)(info.charSet & 0xff);
        family = info.faceName;
        
        if (family == null) {
            // With no stored face name, the raw name is decoded by the renderer with the charset
            // just read, which is why charset must be set first.
            family = renderer.decodeWith(charset, info.rawFaceName);
        }

        // An empty face name falls back to a generic family chosen from bits 4 to 7 of
        // pitchAndFamily; e.g. 0x22 & 0xF0 = 0x20 selects "sansserif", while unlisted values,
        // FAMILY_NONE among them, give "".
        if (!"".equals(family)) {
            map.put(TextAttribute.FAMILY, family);
        } else {
            switch (info.pitchAndFamily & FAMILY_MASK) {
            case FAMILY_SERIF:
                family = "serif";
                break;
            case FAMILY_SANS_SERIF:
                family = "sansserif";
                break;
            case FAMILY_DECORATIVE:
                family = "decorative";
                break;
            case FAMILY_MONOSPACED:
                family = "monospaced";
                break;
            case FAMILY_SCRIPT:
                family = "script";
                break;
            default:
                family = "";
            }
            map.put(TextAttribute.FAMILY, family);
        }
        int style = 0;
        
        Float fsize = null;
        // Positive height is divided by 1.2 (24 gives 20.0), negative height is used as its
        // absolute value (-24 gives 24.0), and zero adds no SIZE entry, so the base font's size
        // stays and width scaling below is skipped.
        if (info.height > 0) {
            fsize = info.height / 1.2f;
        } else if (info.height < 0) {
            fsize = new Float(-info.height); 
        }
        if (fsize != null) {
            map.put(TextAttribute.SIZE, fsize); 
        }
        
        // A weight of 0 adds no WEIGHT entry.
        if (info.weight != 0) {
            map.put(TextAttribute.WEIGHT, toFontWeight(info.weight));
            if (info.weight >= 600)
                style |= Font.BOLD;
        }
        if (info.italic != 0) {
            map.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
            style |= Font.ITALIC;
        } else {
            map.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);            
        }
        // Kerning is always switched on.
        map.put(TextAttribute.KERNING, TextAttribute.KERNING_ON);

        underline = (info.underline != 0);
        if (underline)
            style |= 4;
        strikeout = (info.strikeOut != 0);
        if (strikeout)
            style |= 8;
        
        
        // The resolved family's name replaces the FAMILY entry put in the map above, so the
        // derived font uses it rather than the raw or generic name.
        FontFamilyName ffamily = FontNames.findFamily(family);
        FontInstance fi = new FontInstance(ffamily, 16.0f);
        map.put(TextAttribute.FAMILY, ffamily.getName());
        
        // deriveFont(map) starts from the base font and overrides only the attributes present in
        // the map.
        font = (fi.toFont()).deriveFont(map);
        
        // The width ratio is the requested width over the average advance width from
        // FontMetrics.getWidths; e.g. width 6 against an average of 8 gives WIDTH 0.75, and the
        // font is derived again with it.
        if (info.width != 0 && fsize != null) {
            int ww[] = (renderer.getGraphics().getFontMetrics(font)).getWidths();
            float awidth = 0;
            for (int i = 0; i < ww.length; i++)
                awidth += ww[i];
            awidth /= ww.length;
            map.put(TextAttribute.WIDTH, info.width / awidth);
            font = font.deriveFont(map);
        }

        // Rotations within 0.05 degrees of zero reuse the unrotated font instead of deriving a
        // transformed one.
        if (Math.abs(rotation) > 0.05)
            rotatedFont = font.deriveFont(AffineTransform.getRotateInstance(Math.toRadians(rotation))); 
        else 
            rotatedFont = font;
    }
    
    /**
     * Builds a plain font from family, style and size with no attribute map; charset is set to 1,
     * size to 0, and all flags stay false.
     */
    public FontSpec(String family, int style, int size) {
    	this.size = 0;
    	Font xfont = FontInstance.create(family, size, style).toFont();
    	rotatedFont = xfont;
    	font = xfont;
    	this.family = family;
    	charset = 1;
    }
    
    /**
     * Only an orientation equal to Brush2.STYLE_2, value 2, selects the rotated font; every other
     * value uses the unrotated one.
     */
    public void applyToGraphics(GraphicsRenderer renderer, int orientation) {
    	Font xfont;
    	switch (orientation) {
    	case Brush2.STYLE_2:    		
    		xfont = rotatedFont;
    		break;
    	default:
    		xfont = font;
    		break;
    	}
    	renderer.getGraphics().setFont(xfont);
    }

    public String getFamily() {
        return family;
    }

    public int getCharset() {
        return charset;
    }

    public Font getFont() {
        return font;
    }

    public Font getRotatedFont() {
        return rotatedFont;
    }
    
    public float getSize() {
        return size;
    }

    public boolean isUnderline() {
        return underline;
    }

    public boolean isStrikeout() {
        return strikeout;
    }

    public boolean isFlagThree() {
        return flagThree;
    }
    
    public boolean isFlagFour() {
        return flabFour;
    }

    public boolean isFlagFive() {
        return flagFive;
    }

    /**
     * Requires font to be non-null, since its style and size feed the name-based constructor. The
     * font built there is then replaced, so the copy holds the same font and rotatedFont objects
     * as this instance.
     */
    @Override
    public Object copy() {
        FontSpec fspec = new FontSpec(family, font.getStyle(), font.getSize());
        fspec.charset = charset;
        fspec.size = size;
        fspec.underline = underline;
        fspec.strikeout = strikeout;
        fspec.flagThree = flagThree;
        fspec.flabFour = flabFour;
        fspec.flagFive = flagFive;
        fspec.font = font;
        fspec.rotatedFont = rotatedFont;
        return fspec;
    }

}
