/*
 * Turns a FontDescriptor, given alone or inside a FontRecord, into AWT fonts for drawing.
 * applyDescriptor builds a TextAttribute map from the descriptor, resolves the family through
 * FontFallback, and derives an upright font. When orientation differs from escapement it also
 * derives a rotated copy. It records caps, shadow, outline, underline and strike-through as flags
 * for callers to read through getters, and applyTo installs one of the two fonts on the context's
 * Graphics.
 */
package com.belvovio.viewer.internal.c.a.cd.g.fontdata;

import com.belvovio.viewer.internal.c.a.cd.g.render.GraphicsContext;
import com.belvovio.viewer.internal.font.fallback.FontFallback;
import com.belvovio.viewer.internal.core.drawing.metafile.render.fonts.FontFace;
import com.belvovio.viewer.internal.geometry6.FontFamily2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DeepCloneable;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.geom.AffineTransform;

public final class TextFont implements DeepCloneable {

    /**
     * Buckets a weight by hundreds: below 300 extra light, then demilight, regular, medium,
     * demibold, bold and extra bold, and 900 and up ultra bold; 550 gives WEIGHT_MEDIUM.
     */
    static Float weightToAttribute(int w) {
        if (w < 400) {
            if (w < 300)
                return java.awt.font.TextAttribute.WEIGHT_EXTRA_LIGHT;
            else
                return java.awt.font.TextAttribute.WEIGHT_DEMILIGHT;
        } else if (w < 700) {
            if (w < 500)
                return java.awt.font.TextAttribute.WEIGHT_REGULAR;
            else if (w < 600)
                return java.awt.font.TextAttribute.WEIGHT_MEDIUM;
            else
                return java.awt.font.TextAttribute.WEIGHT_DEMIBOLD;
        } else {
            if (w < 800)
                return java.awt.font.TextAttribute.WEIGHT_BOLD;
            else if (w < 900)
                return java.awt.font.TextAttribute.WEIGHT_EXTRABOLD;
            else
                return java.awt.font.TextAttribute.WEIGHT_ULTRABOLD;
        }
    }

    public TextFont(GraphicsContext gctx, FontRecord fontRecord) {
        applyDescriptor(gctx, fontRecord.descriptor, fontRecord);
    }

    public TextFont(GraphicsContext gctx, FontDescriptor fd) {
        applyDescriptor(gctx, fd, null);
    }

    String familyName;
    int charset;
    Font font;
    Font rotatedFont;
    float spacing;
    boolean underlined;
    boolean strikeThrough;
    /**
     * These initializers run before any constructor body, so flags set by applyDescriptor are not
     * reset.
     */
    boolean caps = false;
    boolean shadow = false;
    boolean outline = false;

    private void applyDescriptor(GraphicsContext gctx, FontDescriptor fd, FontRecord fontRecord) {
        // Both angles are in tenths of a degree, and the rotation is their difference: orientation
        // 900 with escapement 0 gives 90 degrees.
        spacing = fd.escapement / 10f;
        float rotateAngle = (fd.orientation - fd.escapement) / 10f;
        switch (fd.quality) {
            case 3:
                caps = true;
                break; // CAPS
            case 4:
                shadow = true;
                break; // Shadow
            case 5:
                outline = true;
                break; // OUTLINE
        }

        java.util.HashMap<java.awt.font.TextAttribute, Object> map = new java.util.HashMap<java.awt.font.TextAttribute, Object>();
        charset = fd.charSet & 0xFF;
        familyName = fd.faceName;
        // faceName is null when readCompact kept raw bytes, so those bytes are decoded with the
        // descriptor's charset.
        if (familyName == null)
            familyName = gctx.decodeText(charset, fd.faceNameBytes);

        if (!"".equals(familyName)) {
            map.put(java.awt.font.TextAttribute.FAMILY, familyName);
        } else {
            String generic;
            // An empty name falls back to a generic family chosen by the high nibble of
            // pitchAndFamily; 0x22 masks to 0x20 and gives sansserif, and the result still goes
            // through FontFallback below.
            switch (fd.pitchAndFamily & 0xF0) {
                case 16:
                    generic = "serif";
                    break;
                case 32:
                    generic = "sansserif";
                    break;
                case 48:
                    generic = "monospaced";
                    break;
                case 64:
                    generic = "script";
                    break;
                case 80:
                    generic = "decorative";
                    break;
                default:
                    generic = "";
            }

            map.put(java.awt.font.TextAttribute.FAMILY, generic);
            familyName = generic;
        }

        int style = 0;
        Float fontHeight = null;

        // Positive heights are divided by 1.2, so 24 gives size 20. Negative heights are negated,
        // so -12 gives 12. A height of zero leaves SIZE out of the map.
        if (fd.height > 0)
            fontHeight = (fd.height) / 1.2f;
        else if (fd.height < 0)
            fontHeight = (float) -fd.height;

        if (fontHeight != null) {
            map.put(java.awt.font.TextAttribute.SIZE, fontHeight);
        }

        // Weight 0 means unspecified and adds no WEIGHT attribute.
        if (fd.weight != 0) {
            map.put(java.awt.font.TextAttribute.WEIGHT, weightToAttribute(fd.weight));
            if (fd.weight >= 600)
                style |= Font.BOLD;
        }

        if (fd.italic != 0) {
            map.put(java.awt.font.TextAttribute.POSTURE, java.awt.font.TextAttribute.POSTURE_OBLIQUE);
            style |= Font.ITALIC;
        } else {
            map.put(java.awt.font.TextAttribute.POSTURE, java.awt.font.TextAttribute.POSTURE_REGULAR);
        }
        map.put(java.awt.font.TextAttribute.KERNING, java.awt.font.TextAttribute.KERNING_ON);

        underlined = fd.underline != 0;
        if (underlined)
            style |= 4; // underline flag
        strikeThrough = fd.strikeOut != 0;
        if (strikeThrough)
            style |= 8; // strike-out flag

        // The FAMILY put earlier is overwritten with the family name of the font FontFallback
        // resolved.
        FontFamily2 fontFamily = FontFallback.createFontOrDefault(familyName);
        FontFace actualFont = new FontFace(fontFamily, 16f);
        map.put(java.awt.font.TextAttribute.FAMILY, fontFamily.getFamilyName());

        font = actualFont.getAwtFont().deriveFont(map);

        // Scale the width relative to the average character width:
        if (fd.width != 0 && fontHeight != null) {
            // The width factor is the requested width over the mean of FontMetrics.getWidths, the
            // advances of the first 256 characters. A width of 6 against a mean of 8 gives WIDTH
            // 0.75, and the font is derived again from the full map.
            FontMetrics fm = gctx.getGraphics().getFontMetrics(font);
            int[] wds = fm.getWidths();
            float totalWidth = 0;
            for (int i = 0; i < wds.length; i++)
                totalWidth += wds[i];
            totalWidth /= wds.length;

            map.put(java.awt.font.TextAttribute.WIDTH, fd.width / totalWidth);
            font = font.deriveFont(map);
        }

        // Angles within 0.05 degrees of zero reuse the upright font instead of deriving a rotated
        // one.
        if (Math.abs(rotateAngle) > 0.05) {
            AffineTransform rotate = AffineTransform.getRotateInstance(Math.toRadians(rotateAngle));
            rotatedFont = font.deriveFont(rotate);
        } else
            rotatedFont = font;
    }

    /**
     * Builds a font directly by name, with no descriptor flags, and sets charset to 1.
     */
    public TextFont(String familyName, int style, int size) {
        spacing = 0;

        FontFace tf = FontFace.create(familyName, size, style);
        rotatedFont = font = tf.getAwtFont();
        this.familyName = familyName;
        charset = 1;
    }

    public void applyTo(GraphicsContext gctx, int brushType) {
        // Brush type 2 selects the rotated font; every other type uses the upright one.
        Font actualFont = brushType == 2 ? rotatedFont : font;
        gctx.getGraphics().setFont(actualFont);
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

    public float getSpacing() {
        return spacing;
    }

    public boolean isUnderlined() {
        return underlined;
    }

    public boolean isStrikeThrough() {
        return strikeThrough;
    }

    public boolean isCaps() {
        return caps;
    }

    public boolean isShadow() {
        return shadow;
    }

    public boolean isOutline() {
        return outline;
    }

    @Override
    public Object deepClone() {
        // The copy is seeded by name, style and size, then takes every field; both Font references
        // are shared with the original, not rebuilt.
        TextFont nf = new TextFont(familyName, font.getStyle(), font.getSize());
        nf.charset = charset;
        nf.spacing = spacing;
        nf.underlined = underlined;
        nf.strikeThrough = strikeThrough;
        nf.caps = caps;
        nf.shadow = shadow;
        nf.outline = outline;
        nf.font = font;
        nf.rotatedFont = rotatedFont;
        return nf;
    }
}
