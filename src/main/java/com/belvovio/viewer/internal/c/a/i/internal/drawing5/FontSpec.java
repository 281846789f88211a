/*
 * Builds Java AWT fonts from a LogFont and an optional FontHeader. It maps the face name, height,
 * weight, italic, kerning and width onto TextAttribute values, resolves the family through the
 * fallback utilities and derives the final Font from a 16-point base font. A second Font, rotated
 * by the difference between orientation and escapement, is kept for rotated drawing, and applyFont
 * installs one of the two on the context's graphics. Underline, strikeout and the quality-driven
 * outline, shadow and emboss flags are kept as booleans for callers to render.
 */
package com.belvovio.viewer.internal.c.a.i.internal.drawing5;

import com.belvovio.viewer.internal.c.a.i.internal.drawing4.RenderContext2;
import com.belvovio.viewer.internal.fallback.FontFallbackUtils;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.DeepCloneable;
import com.belvovio.viewer.internal.drawing6.FontFamily2;
import com.belvovio.viewer.internal.drawing6.TextFont;

import java.awt.Font;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.util.HashMap;
import java.util.Map;

public final class FontSpec implements DeepCloneable {
    /**
     * Mask for the high nibble of pitchAndFamily; the FAMILY_ constants are values of that nibble.
     */
    static final int FAMILY_MASK = 0xF0;
    static final int FAMILY_NONE = 0;
    static final int FAMILY_SERIF = 1 << 4;
    static final int FAMILY_SANS = 2 << 4;
    static final int FAMILY_MONO = 3 << 4;
    static final int FAMILY_SCRIPT = 4 << 4;
    static final int FAMILY_DECORATIVE = 5 << 4;

    static final int KIND_3 = 3;
    static final int KIND_4 = 4;
    static final int KIND_5 = 5;

    String familyName;
    int charset;
    Font font;
    Font rotatedFont;
    float size;
    boolean underlined;
    boolean strikeThrough;

    boolean outline = false;
    boolean shadow = false;
    boolean embossed = false;

    /**
     * Buckets a numeric weight: below 300 extra light, 300–399 demilight, 400–499 regular, 500–599
     * medium, 600–699 demibold, 700–799 bold, 800–899 extrabold, and 900 or above ultrabold.
     * Example: 650 gives WEIGHT_DEMIBOLD. Negative values fall into the lowest bucket.
     */
    static Float mapWeight(int weight) {
        if (weight < 400) {
            if (weight < 300) {
                return TextAttribute.WEIGHT_EXTRA_LIGHT;
            }
            return TextAttribute.WEIGHT_DEMILIGHT; // 300 - 400
        } else if (weight < 700) {
            if (weight < 500) {
                return TextAttribute.WEIGHT_REGULAR;
            } else if (weight < 600) {
                return TextAttribute.WEIGHT_MEDIUM; // 500 - 600
            }
            return TextAttribute.WEIGHT_DEMIBOLD;
        } else if (weight < 800) { // 700 - 800
            return TextAttribute.WEIGHT_BOLD;
        } else if (weight < 900) { // 800 - 900
            return TextAttribute.WEIGHT_EXTRABOLD;
        }
        return TextAttribute.WEIGHT_ULTRABOLD; // 900 - 1000
    }

    public FontSpec(RenderContext2 context, FontHeader fh) {
        initialize(context, fh.font, fh);
    }

    public FontSpec(RenderContext2 context, LogFont fd) {
        initialize(context, fd, null);
    }

    private void initialize(RenderContext2 context, LogFont fd, FontHeader fh) {

        this.size = fd.escapement / 10f;
        // Both values are in tenths of a degree: orientation 900 with escapement 0 gives 90
        // degrees.
        float angle = (fd.orientation - fd.escapement) / 10f;

        // Quality 3, 4 or 5 sets exactly one of outline, shadow or embossed; other values set
        // none.
        switch (fd.quality) {
            case KIND_3:
                outline = true;
                break;
            case KIND_4:
                shadow = true;
                break;
            case KIND_5:
                embossed = true;
                break;
            default:
        }

        Map atts = new HashMap();
        // Masked to 0–255, so a negative byte such as -128 becomes 128.
        charset = fd.charSet & 0xFF;
        familyName = fd.faceName;
        // A null face name is decoded from the raw bytes using the charset; an empty result then
        // goes to the generic-family branch.
        if (familyName == null)
            familyName = context.decodeWithCodec(charset, fd.rawFaceName);

        if (!"".equals(familyName)) {
            atts.put(TextAttribute.FAMILY, familyName);
        } else {
            String familyToUse = "";
            // Example: pitchAndFamily 0x22 masks to 0x20, FAMILY_SANS, giving "sansserif". An
            // unknown nibble leaves the family empty.
            switch (fd.pitchAndFamily & FAMILY_MASK) {
                case FAMILY_SERIF:
                    familyToUse = "serif";
                    break;
                case FAMILY_SANS:
                    familyToUse = "sansserif";
                    break;
                case FAMILY_MONO:
                    familyToUse = "monospaced";
                    break;
                case FAMILY_SCRIPT:
                    familyToUse = "script";
                    break;
                case FAMILY_DECORATIVE:
                    familyToUse = "decorative";
                    break;
                default:
                    familyToUse = "";
                    break;
            }
            atts.put(TextAttribute.FAMILY, familyToUse);

            familyName = familyToUse;
        }

        Float sz = null;
        // A positive height is divided by 1.2 (24 gives 20) and a negative one is negated (-12
        // gives 12). Zero sets no SIZE, so the 16-point base size stays.
        if (fd.height > 0) {
            sz = fd.height / 1.2f;
        } else if (fd.height < 0) {
            sz = -fd.height * 1f;
        }
        if (sz != null) {
            atts.put(TextAttribute.SIZE, sz);
        }

        int style = Font.PLAIN;
        // Weight 0 adds no WEIGHT attribute; 600 and above also set the BOLD style bit.
        if (fd.weight != 0) {
            atts.put(TextAttribute.WEIGHT, mapWeight(fd.weight));

            if (fd.weight >= 600) {
                style |= Font.BOLD;
            }
        }
        if (fd.italic != 0) {
            atts.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
            style |= Font.ITALIC;
        } else {
            atts.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
        }

        atts.put(TextAttribute.KERNING, TextAttribute.KERNING_ON);

        underlined = fd.underline != 0;
        if (underlined) {
            style |= 4;
        }
        strikeThrough = (fd.strikeOut != 0);
        if (strikeThrough) {
            int struckStyle = style | 8;
        }

        // The FAMILY attribute is overwritten with the resolved family's name, so the derived font
        // uses the family the fallback utilities produced rather than the raw request.
        FontFamily2 sclFontFamily = FontFallbackUtils.createFont(familyName);
        TextFont scFont = new TextFont(sclFontFamily, 16f);

        atts.put(TextAttribute.FAMILY, sclFontFamily.getName());
        this.font = scFont.getNativeFont().deriveFont(atts);
        if (fd.width != 0) {
            // scale the width relative to the average glyph advance of the base font
            if (sz != null) {
                // getWidths gives the advance widths of the first 256 chars, and their mean is the
                // divisor. Example: width 5 over a mean of 10 sets WIDTH 0.5. This runs only when
                // a size was set.
                int[] fs = context.getGraphics().getFontMetrics(font).getWidths();
                float avg = 0;
                for (int i = 0; i < fs.length; i++)
                    avg += fs[i];
                avg /= fs.length;
                atts.put(TextAttribute.WIDTH, fd.width / avg);
                this.font = font.deriveFont(atts);
            }
        }

        // Angles within 0.05 degrees of zero reuse the same Font instance instead of deriving a
        // rotated one.
        if (Math.abs(angle) > 0.05) {
            this.rotatedFont = font.deriveFont(AffineTransform.getRotateInstance(Math.toRadians(angle)));
        } else {
            this.rotatedFont = font;
        }
    }

    /**
     * Builds a plain font from name, style and point size. It sets charset 1 and size 0, makes
     * both font fields the same object and leaves all decoration flags false.
     */
    public FontSpec(String familyName, int style, int pointSize) {
        size = 0;
        Font f = TextFont.createFromName(familyName, pointSize, style).getNativeFont();
        this.rotatedFont = f;
        this.font = f;
        this.familyName = familyName;
        charset = 1;
    }

    public void applyFont(RenderContext2 context, int fontAlign) {
        // Only alignment 2 selects the rotated font; any other value uses the upright one.
        Font f = fontAlign == 2 ? rotatedFont : font;
        context.getGraphics().setFont(f);
    }

    public String getFamilyName() {
        return familyName;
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

    public boolean isUnderlined() {
        return underlined;
    }

    public boolean isStrikeThrough() {
        return strikeThrough;
    }

    public boolean isOutline() {
        return outline;
    }

    public boolean isShadow() {
        return shadow;
    }

    public boolean isEmboss() {
        return embossed;
    }

    /**
     * Copies every field. The font built by the name constructor is then replaced, and both Font
     * objects end up shared with the source, not copied.
     */
    public Object deepClone() {
        FontSpec dst = new FontSpec(this.familyName, this.font.getStyle(), this.font.getSize());
        dst.charset = this.charset;
        dst.size = this.size;
        dst.underlined = this.underlined;
        dst.strikeThrough = this.strikeThrough;
        dst.outline = this.outline;
        dst.shadow = this.shadow;
        dst.embossed = this.embossed;
        dst.font = this.font;
        dst.rotatedFont = this.rotatedFont;
        return dst;
    }
}
