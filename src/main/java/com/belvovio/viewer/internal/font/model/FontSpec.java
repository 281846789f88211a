/*
 * Turns a logical font description into two Java2D fonts: one unrotated, and one rotated by the
 * difference between orientation and escapement. It first resolves the family name, either by
 * decoding raw bytes through the render context or by falling back to a generic family from the
 * pitch-and-family byte. It then gathers text attributes for size, weight, posture, kerning and
 * width, maps the family through the font fallback helper, and derives both fonts from a 16-point
 * base. applyTo then installs one of the two fonts on the context's graphics.
 */
package com.belvovio.viewer.internal.font.model;

import com.belvovio.viewer.internal.imaging.drawing.emf.gdi.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.IDeepCloneable;
import com.belvovio.viewer.internal.emf.render.RenderContext2;
import com.belvovio.viewer.internal.fontfallback.FontFallbackHelper;
import com.belvovio.viewer.internal.c.a.e.a.graphics.FontFamily2;
import com.belvovio.viewer.internal.c.a.e.a.graphics.StyledFont;

import java.awt.Font;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.util.HashMap;

public final class FontSpec implements IDeepCloneable {
    String familyName;
    int encoding;
    float size;
    boolean underlined;
    boolean strikethrough;
    boolean variant3;
    boolean variant4;
    boolean variant5;
    Font font;
    Font rotatedFont;

    /**
     * Maps a numeric font weight (100–900) to a Java2D TextAttribute.WEIGHT_* constant.
     */
    static Float toWeightAttribute(int weight) {
        // Thresholds step by 100 from 300 to 900: for example 650 gives WEIGHT_DEMIBOLD, 250 gives
        // WEIGHT_EXTRA_LIGHT, and anything from 900 up gives WEIGHT_ULTRABOLD.
        if (weight < 400) {
            if (weight < 300) {
                return TextAttribute.WEIGHT_EXTRA_LIGHT; // 0.5f
            }
            return TextAttribute.WEIGHT_DEMILIGHT;
        } else if (weight < 700) {
            if (weight < 500) {
                return TextAttribute.WEIGHT_REGULAR;
            }
            if (weight < 600) {
                return TextAttribute.WEIGHT_MEDIUM;
            }
            return TextAttribute.WEIGHT_DEMIBOLD;
        } else if (weight < 800) {
            return TextAttribute.WEIGHT_BOLD;
        } else if (weight < 900) {
            return TextAttribute.WEIGHT_EXTRABOLD;
        }
        return TextAttribute.WEIGHT_ULTRABOLD;
    }

    /**
     * Builds from the logical font embedded in the record.
     */
    public FontSpec(final RenderContext2 renderContext2, final FontRecord fontRecord) {
        this.variant3 = false;
        this.variant4 = false;
        this.variant5 = false;
        this.initFromDescriptor(renderContext2, fontRecord.descriptor, fontRecord);
    }

    public FontSpec(final RenderContext2 renderContext2, final LogFont logFont) {
        this.variant3 = false;
        this.variant4 = false;
        this.variant5 = false;
        this.initFromDescriptor(renderContext2, logFont, null);
    }

    private void initFromDescriptor(final RenderContext2 renderContext2, final LogFont logFont, final FontRecord fontRecord) {
        this.size = logFont.escapement / 10.0f;
        // Converts tenths of a degree to degrees: orientation 900 with escapement 0 gives 90.
        final float rotation = (logFont.orientation - logFont.escapement) / 10.0f;
        int style = 0;
        // Only qualities 3, 4 and 5 set a flag; any other value leaves all three false.
        switch (logFont.quality) {
            case 3: {
                this.variant3 = true;
                break;
            }
            case 4: {
                this.variant4 = true;
                break;
            }
            case 5: {
                this.variant5 = true;
                break;
            }
        }
        final HashMap<TextAttribute, Object> hashMap = new HashMap<TextAttribute, Object>();
        this.encoding = TypeHelper.toInt(logFont.charSet, 6);
        this.familyName = logFont.faceName;
        // A null face name means readCompact found high bytes, so the raw bytes are decoded
        // through the render context using the encoding value.
        if (this.familyName == null) {
            this.familyName = renderContext2.decodeFaceName(this.encoding, logFont.rawFaceName);
        }
        // Only an empty name takes the generic fallback; a null name returned by the decode still
        // goes into FAMILY.
        if (this.familyName == null || this.familyName.length() != 0) {
            hashMap.put(TextAttribute.FAMILY, this.familyName);
        } else {
            // no face name: fall back to a generic family from the pitch-and-family byte
            int family = 0;
            // The high nibble picks the family: 0x10 serif, 0x20 sansserif, 0x30 monospaced, 0x40
            // script, 0x50 decorative; any other value yields the empty string.
            switch (logFont.pitchAndFamily & 0xF0) {
                case 16: {
                    family = 1;
                    break;
                }
                case 32: {
                    family = 2;
                    break;
                }
                case 48: {
                    family = 3;
                    break;
                }
                case 64: {
                    family = 4;
                    break;
                }
                case 80: {
                    family = 5;
                    break;
                }
            }
            String s;
            if (family == 1) {
                s = "serif";
            }
            else {
                if (family == 2) {
                    s = "sansserif";
                }
                else {
                    if (family == 3) {
                        s = "monospaced";
                    }
                    else {
                        if (family == 4) {
                            s = "script";
                        }
                        else {
                            if (family == 5) {
                                s = "decorative";
                            }
                            else {
                                s = "";
                            }
                        }
                    }
                }
            }
            hashMap.put(TextAttribute.FAMILY, s);
            this.familyName = s;
        }
        Float size = null;
        // Positive heights are divided by 1.2 (24 gives 20) and negative ones are negated (-12
        // gives 12). Zero leaves SIZE unset, so the derived font keeps the 16-point base size.
        if (logFont.height > 0) {
            size = new Float(logFont.height / 1.2f);
        } else if (logFont.height < 0) {
            size = new Float(-logFont.height);
        }
        if (size != null) {
            hashMap.put(TextAttribute.SIZE, size);
        }
        // Weight 0 adds no WEIGHT attribute, so the base font's weight stays.
        if (logFont.weight != 0) {
            hashMap.put(TextAttribute.WEIGHT, toWeightAttribute(logFont.weight));
            if (logFont.weight >= 600) {
                style |= 0x1;
            }
        }
        // Any nonzero italic byte gives an oblique posture, and zero sets regular posture
        // explicitly.
        if (logFont.italic != 0) {
            hashMap.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
            style |= 0x2;
        } else {
            hashMap.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
        }
        hashMap.put(TextAttribute.KERNING, TextAttribute.KERNING_ON);
        this.underlined = (logFont.underline != 0);
        if (this.underlined) {
            style |= 0x4;
        }
        this.strikethrough = (logFont.strikeOut != 0);
        if (this.strikethrough) {
            style |= 0x8;
        }
        // The resolved family replaces the requested one in FAMILY, so deriveFont targets the
        // family the helper returned; familyName still holds the requested or generic name.
        final FontFamily2 fontFamily = FontFallbackHelper.getFontOrDefault(this.familyName);
        final StyledFont styledFont = new StyledFont(fontFamily, 16.0f);
        hashMap.put(TextAttribute.FAMILY, fontFamily.getFamilyName());
        this.font = styledFont.getFont().deriveFont(hashMap);
        // Needs both a width and a size, and the metrics come from the font already derived with
        // SIZE.
        if (logFont.width != 0 && size != null) {
            // scale the glyph width against the average advance of the derived font
            final int[] widths = renderContext2.getGraphics().getFontMetrics(this.font).getWidths();
            float totalWidth = 0.0f;
            for (int i = 0; i < widths.length; ++i) {
                totalWidth += widths[i];
            }
            // Example: width 10 over an average advance of 8 gives WIDTH 1.25, stretching the
            // glyphs by a quarter.
            hashMap.put(TextAttribute.WIDTH, new Float(logFont.width / (totalWidth / widths.length)));
            this.font = this.font.deriveFont(hashMap);
        }
        // Angles within 0.05 degrees count as no rotation, and both fields then hold the same Font
        // object.
        if (Math.abs(rotation) > 0.05) {
            this.rotatedFont = this.font.deriveFont(AffineTransform.getRotateInstance(Math.toRadians(rotation)));
        } else {
            this.rotatedFont = this.font;
        }
    }

    /**
     * Builds directly from a family, a style and a point size with no rotation; encoding is set to
     * 1 and size to 0.
     */
    public FontSpec(final String familyName, final int style, final int size) {
        this.size = 0.0f;
        this.rotatedFont = StyledFont.fromFamilyName(familyName, size, style).getFont();
        this.font = this.rotatedFont;
        this.familyName = familyName;
        this.encoding = 1;
    }

    /**
     * Mode 2 selects the rotated font; every other mode selects the unrotated one.
     */
    public void applyTo(final RenderContext2 renderContext2, final int mode) {
        final Font font = (mode == 2) ? this.rotatedFont : this.font;
        renderContext2.getGraphics().setFont(font);
    }

    public String getFamilyName() {
        return this.familyName;
    }

    public int getEncoding() {
        return this.encoding;
    }

    public Font getFont() {
        return this.font;
    }

    public Font getRotatedFont() {
        return this.rotatedFont;
    }

    public float getSize() {
        return this.size;
    }

    public boolean isUnderlined() {
        return this.underlined;
    }

    public boolean isStrikethrough() {
        return this.strikethrough;
    }

    public boolean isVariant3() {
        return this.variant3;
    }

    public boolean isVariant4() {
        return this.variant4;
    }

    public boolean isVariant5() {
        return this.variant5;
    }

    /**
     * Creates a copy of this FontSpec.
     */
    @Override
    public Object deepClone() {
        // The constructor builds a font that is replaced below; every field is then copied over,
        // and both Font references are shared with this instance.
        FontSpec clone = new FontSpec(
                this.familyName,
                this.font.getStyle(),
                this.font.getSize());
        clone.encoding = this.encoding;
        clone.size = this.size;
        clone.underlined = this.underlined;
        clone.strikethrough = this.strikethrough;
        clone.variant3 = this.variant3;
        clone.variant4 = this.variant4;
        clone.variant5 = this.variant5;
        clone.font = this.font;
        clone.rotatedFont = this.rotatedFont;
        return clone;
    }

}
