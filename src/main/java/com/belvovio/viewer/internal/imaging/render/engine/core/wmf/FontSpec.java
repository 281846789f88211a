/*
 * Builds the AWT fonts used to draw text, either from a FontHeader (optionally taken from a
 * FontRecord) or directly from a name, style and size. initialize picks a family from the face
 * name or the pitch bits, and turns the size, weight, italic, kerning and width into text
 * attributes. It derives a font from a loaded Font2 of size 16, and a second, rotated copy when
 * the escapement angle is large enough. applyFont then puts one of the two on the painter's
 * graphics, and the decoration and quality flags are kept as booleans for callers.
 */
package com.belvovio.viewer.internal.imaging.render.engine.core.wmf;

import com.belvovio.viewer.internal.imaging.render.engine.core.drawing.Font2;
import com.belvovio.viewer.internal.drawing.FontFamily2;
import com.belvovio.viewer.internal.c.a.a.c.font.TextFontUtils;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.VectorGraphicsPainter;
import com.belvovio.viewer.internal.c.a.a.c.misc.IDeepCloneable;
import com.belvovio.viewer.internal.imaging.render.engine.core.text.FontItalicResolver;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.util.HashMap;

public final class FontSpec implements IDeepCloneable {
    String family;
    int styleFlags;
    Font awtFont;
    Font rotatedFont;
    float rotation;
    boolean underlined;
    boolean strikethrough;
    boolean boldFlag;
    boolean obliqueFlag;
    boolean capsFlag;

    /**
     * Maps a numeric weight to a TextAttribute weight in bands of 100. For example, 550 falls in
     * 500..599 and gives WEIGHT_MEDIUM, and anything from 900 up gives WEIGHT_ULTRABOLD.
     */
    static Float weightToFloat(int weight) {
        if (weight < 400) {
            return weight < 300 ? TextAttribute.WEIGHT_EXTRA_LIGHT : TextAttribute.WEIGHT_DEMILIGHT;
        } else if (weight < 700) {
            if (weight < 500) {
                return TextAttribute.WEIGHT_REGULAR;
            } else if (weight < 600) {
                return TextAttribute.WEIGHT_MEDIUM;
            } else {
                return TextAttribute.WEIGHT_DEMIBOLD;
            }
        } else if (weight < 800) {
            return TextAttribute.WEIGHT_BOLD;
        } else {
            return weight < 900 ? TextAttribute.WEIGHT_EXTRABOLD : TextAttribute.WEIGHT_ULTRABOLD;
        }
    }

    public FontSpec(VectorGraphicsPainter p, FontRecord fr) {
        // Only the record's header is passed on; initialize reads nothing else from the record.
        this.initialize(p, fr.fontHeader, fr);
    }

    public FontSpec(VectorGraphicsPainter p, FontHeader fh) {
        this.initialize(p, fh, (FontRecord) null);
    }

    private void initialize(VectorGraphicsPainter p, FontHeader fh, FontRecord fr) {
        this.boldFlag = false;
        this.obliqueFlag = false;
        this.capsFlag = false;
        // Header angles are in tenths of a degree, so a yOffset of 900 gives a rotation of 90.0.
        this.rotation = (float) fh.yOffset / 10.0F;
        // The glyph angle is width minus yOffset; a width of 450 with a yOffset of 0 turns the
        // rotated font by 45 degrees.
        float angle = (float) (fh.width - fh.yOffset) / 10.0F;
        // Only quality values 3, 4 and 5 set a flag; any other value leaves all three false.
        switch (fh.quality) {
            case 3:
                this.boldFlag = true;
                break;
            case 4:
                this.obliqueFlag = true;
                break;
            case 5:
                this.capsFlag = true;
        }

        HashMap attributes = new HashMap();
        this.styleFlags = FontItalicResolver.resolve(fh.charSet, 6);
        this.family = fh.faceName;
        if (this.family == null) {
            // A header decoded with non-ASCII name bytes has no faceName, so the name is decoded
            // from faceNameBytes using the resolved style flags.
            this.family = p.decodeText(this.styleFlags, fh.faceNameBytes);
        }

        String genericFamily;
        if ("".equals(this.family)) {
            // no face name: fall back to a generic family from the pitch and family bits
            switch (fh.pitchFamily & 240) {
                case 16:
                    genericFamily = "serif";
                    break;
                case 32:
                    genericFamily = "sansserif";
                    break;
                case 48:
                    genericFamily = "monospaced";
                    break;
                case 64:
                    genericFamily = "script";
                    break;
                case 80:
                    genericFamily = "decorative";
                    break;
                default:
                    genericFamily = "";
            }

            attributes.put(TextAttribute.FAMILY, genericFamily);
            this.family = genericFamily;
        } else {
            attributes.put(TextAttribute.FAMILY, this.family);
        }

        // style bits of the header; they are collected but not stored
        int flags = 0;
        Float size = null;
        // A positive size is divided by 1.2 and a negative one is negated, so 12 gives 10.0 and
        // -16 gives 16.0. Zero adds no SIZE attribute, and the derived font keeps the base size of
        // 16.
        if (fh.size > 0) {
            size = new Float((float) fh.size / 1.2F);
        } else if (fh.size < 0) {
            size = new Float((float) (-fh.size));
        }

        if (size != null) {
            attributes.put(TextAttribute.SIZE, size);
        }

        // A weight of 0 adds no WEIGHT attribute, so the base font's weight stays.
        if (fh.weight != 0) {
            attributes.put(TextAttribute.WEIGHT, weightToFloat(fh.weight));
            if (fh.weight >= 600) {
                flags |= 1;
            }
        }

        if (fh.italic != 0) {
            attributes.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
            flags |= 2;
        } else {
            attributes.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
        }

        attributes.put(TextAttribute.KERNING, TextAttribute.KERNING_ON);
        this.underlined = fh.underline != 0;
        if (this.underlined) {
            flags |= 4;
        }

        this.strikethrough = fh.strike != 0;
        if (this.strikethrough) {
            flags |= 8;
        }

        // The family is resolved through the font loader, and the FAMILY attribute is overwritten
        // with the loaded family's real name. The requested name therefore only chooses which
        // family gets loaded.
        FontFamily2 family = TextFontUtils.loadFontOrDefault(this.family);
        Font2 baseFont = new Font2(family, 16.0F);
        attributes.put(TextAttribute.FAMILY, family.getFamilyName());
        this.awtFont = baseFont.getNativeFont().deriveFont(attributes);
        // Width scaling needs an explicit size; without a SIZE attribute the header width is
        // ignored.
        if (fh.xOffset != 0 && size != null) {
            // scale horizontally so that the average glyph width matches the requested width
            FontMetrics metrics = p.getGraphics().getFontMetrics(this.awtFont);
            int[] widths = metrics.getWidths();
            float averageWidth = 0.0F;

            for (int index = 0; index < widths.length; ++index) {
                averageWidth += (float) widths[index];
            }

            averageWidth /= (float) widths.length;
            // The requested width divided by the average glyph width; e.g. an xOffset of 10 over
            // an average of 8 gives a WIDTH of 1.25.
            attributes.put(TextAttribute.WIDTH, new Float((float) fh.xOffset / averageWidth));
            this.awtFont = this.awtFont.deriveFont(attributes);
        }

        // At 0.05 degrees or less the upright font is reused, so both fields refer to the same
        // Font.
        if (Math.abs(angle) > 0.05D) {
            this.rotatedFont = this.awtFont.deriveFont(AffineTransform.getRotateInstance(Math.toRadians(angle)));
        } else {
            this.rotatedFont = this.awtFont;
        }
    }

    /**
     * Builds a font with no rotation, decorations or quality flags, with both font fields pointing
     * to the same native font.
     */
    public FontSpec(String name, int style, int size) {
        this.rotation = 0.0F;
        Font nativeFont = Font2.create(name, size, style).getNativeFont();
        this.rotatedFont = nativeFont;
        this.awtFont = nativeFont;
        this.family = name;
        this.styleFlags = 1;
    }

    public void applyFont(VectorGraphicsPainter p, int flags) {
        // A flags value of 2 selects the rotated font; every other value selects the upright one.
        Font nativeFont = flags == 2 ? this.rotatedFont : this.awtFont;
        p.getGraphics().setFont(nativeFont);
    }

    public String getFamily() {
        return this.family;
    }

    public int getStyleFlags() {
        return this.styleFlags;
    }

    public Font getAwtFont() {
        return this.awtFont;
    }

    public Font getRotatedFont() {
        return this.rotatedFont;
    }

    public float getRotation() {
        return this.rotation;
    }

    public boolean isUnderlined() {
        return this.underlined;
    }

    public boolean isStrikethrough() {
        return this.strikethrough;
    }

    public boolean isBold() {
        return this.boldFlag;
    }

    public boolean isOblique() {
        return this.obliqueFlag;
    }

    public boolean isCaps() {
        return this.capsFlag;
    }

    public Object deepClone() {
        // The constructor call creates fresh fonts, but they are then replaced, so the copy ends
        // up sharing this object's Font instances.
        FontSpec copy = new FontSpec(this.family, this.awtFont.getStyle(), this.awtFont.getSize());
        copy.styleFlags = this.styleFlags;
        copy.rotation = this.rotation;
        copy.underlined = this.underlined;
        copy.strikethrough = this.strikethrough;
        copy.boldFlag = this.boldFlag;
        copy.obliqueFlag = this.obliqueFlag;
        copy.capsFlag = this.capsFlag;
        copy.awtFont = this.awtFont;
        copy.rotatedFont = this.rotatedFont;
        return copy;
    }
}
