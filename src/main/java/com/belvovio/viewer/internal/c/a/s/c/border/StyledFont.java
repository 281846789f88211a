/*
 * Turns a font header into an AWT Font plus a second copy rotated by the
 * orientation-minus-escapement angle. It also records the escapement angle, underline, strike-out,
 * charset and antialiasing flags for the renderer. apply fills a TextAttribute map from the
 * header, maps the family through FontMapper and derives the font from a 16-point base, optionally
 * scaling width by the average glyph advance. applyTo picks the rotated or plain font per segment.
 */
package com.belvovio.viewer.internal.c.a.s.c.border;

import com.belvovio.viewer.internal.drawing8.FontValue;
import com.belvovio.viewer.internal.drawing8.FontFamily2;
import com.belvovio.viewer.internal.imaging.awt.render.metafile.fonts.FontMapper;
import com.belvovio.viewer.internal.graphics.render.GraphicsRenderer;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.DeepCloneable;

import java.awt.Font;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.util.HashMap;

/**
 * Enhanced font descriptor.
 */
public final class StyledFont implements DeepCloneable {

    /**
     * Maps weight to TextAttribute steps in bands of 100: below 300 extra-light, 300 to 399
     * demilight, 400 to 499 regular, 500 to 599 medium, 600 to 699 demibold, 700 to 799 bold, 800
     * to 899 extra-bold, and 900 up ultrabold; e.g. 550 gives medium.
     */
    static Float toWeightAttribute(int weight) {
        if (weight < 400) // light
        {
            return (weight < 300) ? TextAttribute.WEIGHT_EXTRA_LIGHT : TextAttribute.WEIGHT_DEMILIGHT;
        }
        if (weight < 700) // normal, bold
        {
            return (weight < 500) ? TextAttribute.WEIGHT_REGULAR
                    : ((weight < 600) ? TextAttribute.WEIGHT_MEDIUM : TextAttribute.WEIGHT_DEMIBOLD);
        }
        if (weight < 800) // bold
        {
            return TextAttribute.WEIGHT_BOLD;
        } else if (weight < 900) {
            return TextAttribute.WEIGHT_EXTRABOLD;
        }
        return TextAttribute.WEIGHT_ULTRABOLD;
    }

    public StyledFont(GraphicsRenderer renderer, FontDescriptor desc) {
        apply(renderer, desc.header, desc);
    }

    public StyledFont(GraphicsRenderer renderer, FontHeader header) {
        apply(renderer, header, null);
    }

    /**
     * Both header-based constructors end up here. Steps must stay in order: size is needed before
     * the width step, and font before the rotation.
     */
    private void apply(GraphicsRenderer renderer, FontHeader header, FontDescriptor desc) {
        // Header angles are in tenths of a degree, so escapement 900 gives 90.
        this.angle = ((float) header.escapement) / 10;
        // segmentAngle is the orientation relative to the escapement, and it only affects
        // rotatedFont.
        float segmentAngle = ((float) (header.orientation - header.escapement)) / 10;

        // Only values 3, 4 and 5 set a flag; any other value, including 0 to 2, leaves all three
        // false.
        switch (header.quality) {
            case 0: // DEFAULT_QUALITY
            case 1: // DRAFT_QUALITY
            case 2: // PROOF_QUALITY
                break;
            case 3: // NONANTIALIASED_QUALITY
                isNonAntialiased = true;
                break;
            case 4: // ANTIALIASED_QUALITY
                isAntialiased = true;
                break;
            case 5: // CLEARTYPE_QUALITY
                isClearType = true;
                break;
        }

        HashMap map = new HashMap();

        this.charset = TypeUtil.toInt(header.charSet, 6);
        this.familyName = header.faceName;
        // A null faceName means the narrow reader kept raw bytes, which are decoded here with the
        // charset.
        if (this.familyName == null) {
            this.familyName = renderer.decodeText(charset, header.faceNameBytes);
        }

        // An empty name falls back to a generic family chosen by the high nibble of
        // pitchAndFamily, e.g. 0x22 gives sansserif; other nibbles give an empty name.
        if (!"".equals(this.familyName)) {
            map.put(TextAttribute.FAMILY, this.familyName);
        } else {
            String pitchAndFamily;
            switch (header.pitchAndFamily & 0xF0) {
                case 0x10:
                    pitchAndFamily = "serif";
                    break;
                case 0x20:
                    pitchAndFamily = "sansserif";
                    break;
                case 0x30:
                    pitchAndFamily = "monospaced";
                    break;
                case 0x40:
                    pitchAndFamily = "script";
                    break;
                case 0x50:
                    pitchAndFamily = "decorative";
                    break;
                default:
                    pitchAndFamily = "";
                    break;
            }
            map.put(TextAttribute.FAMILY, pitchAndFamily);
            this.familyName = pitchAndFamily;
        }

        Float size = null;
        // A positive height is divided by 1.2 (24 gives 20), a negative one is used as its
        // absolute value (-12 gives 12), and zero leaves SIZE out of the map.
        if (header.height > 0) {
            size = new Float((float) header.height / 1.2f);
        } else if (header.height < 0) {
            size = new Float(-header.height);
        }
        if (size != null) {
            map.put(TextAttribute.SIZE, size);
        }

        // Set weight.
        int style = 0;
        // Weight 0 adds no WEIGHT attribute.
        if (header.weight != 0) {
            map.put(TextAttribute.WEIGHT, toWeightAttribute(header.weight));
            if (header.weight >= 600) {
                style |= 1; // Font.BOLD;
            }
        }

        if (header.italic != 0) {
            map.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
            style |= 2; // Font.ITALIC;
        } else {
            map.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
        }

        map.put(TextAttribute.KERNING, TextAttribute.KERNING_ON);

        // Set underline.
        underlined = (header.underline != 0);
        if (underlined) {
            style |= 4;
        }
        strikeOut = (header.strikeOut != 0);
        if (strikeOut) {
            style |= 8;
        }

        // Get font
        FontFamily2 family = FontMapper.getFontFamily(familyName);
        FontValue fontValue = new FontValue(family, 16f);
        // The mapped family's name replaces the FAMILY set above, while familyName keeps the
        // header's or fallback name.
        map.put(TextAttribute.FAMILY, family.getFamilyName());

        // Only the attributes in the map override the native font, so when SIZE is absent its own
        // size stays.
        font = fontValue.getNativeFont().deriveFont(map);

        // Set width description relative to the average glyph width
        if (header.width != 0 && size != null) {
            // getWidths gives the advances of the first 256 chars, and their mean is the
            // reference; e.g. header width 10 against a mean of 8 sets WIDTH to 1.25.
            int[] widthArray = renderer.getGraphics().getFontMetrics(font).getWidths();
            float rw = 0;
            for (int i = 0; i < widthArray.length; i++) {
                rw += (float) widthArray[i];
            }
            rw /= widthArray.length;
            map.put(TextAttribute.WIDTH, new Float((float) header.width / rw));
            font = font.deriveFont(map);
        }

        // A difference of 0.05 degree or less reuses the same Font object, with no rotation.
        if (Math.abs(segmentAngle) <= .05) {
            rotatedFont = font;
        } else {
            rotatedFont = font.deriveFont(AffineTransform.getRotateInstance(Math.toRadians(segmentAngle)));
        }
    }

    /**
     * Constructor without a header: angle 0, charset 1, no flags, and the same font for both
     * segment kinds.
     */
    public StyledFont(String familyName, int style, int size) {
        this.angle = 0;
        font = FontValue.create(familyName, size, style).getNativeFont();
        rotatedFont = font;
        this.familyName = familyName;
        this.charset = 1;
    }

    String familyName;
    int charset;
    java.awt.Font font;
    java.awt.Font rotatedFont;
    float angle;
    boolean underlined;
    boolean strikeOut;
    boolean isNonAntialiased = false;
    boolean isAntialiased = false;
    boolean isClearType = false;

    /**
     * Segment index 2 draws with rotatedFont; every other index uses the plain font.
     */
    public void applyTo(GraphicsRenderer renderer, int segmentIndex) {
        java.awt.Font f = (segmentIndex == 2) ? rotatedFont : font;
        renderer.getGraphics().setFont(f);
    }

    public String getFamilyName() {
        return familyName;
    }

    public int getCharset() {
        return charset;
    }

    public java.awt.Font getFont() {
        return font;
    }

    public java.awt.Font getRotatedFont() {
        return rotatedFont;
    }

    public float getAngle() {
        return angle;
    }

    public boolean isUnderlined() {
        return underlined;
    }

    public boolean isStrikeOut() {
        return strikeOut;
    }

    public boolean isNonAntialiasedFlag() {
        return isNonAntialiased;
    }

    public boolean isAntialiasedFlag() {
        return isAntialiased;
    }

    public boolean isClearTypeFlag() {
        return isClearType;
    }

    /**
     * Builds through the plain constructor, then overwrites every field. The fonts created there
     * are replaced by this object's font references, which are shared, not copied.
     */
    @Override
    public Object deepClone() {
        StyledFont r = new StyledFont(familyName, font.getStyle(), font.getSize());
        r.charset = charset;
        r.angle = angle;
        r.underlined = underlined;
        r.strikeOut = strikeOut;
        r.isNonAntialiased = isNonAntialiased;
        r.isAntialiased = isAntialiased;
        r.isClearType = isClearType;
        r.font = font;
        r.rotatedFont = rotatedFont;
        return r;
    }
}
