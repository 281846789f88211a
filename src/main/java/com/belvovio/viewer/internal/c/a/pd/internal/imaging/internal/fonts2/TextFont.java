/*
 * Turns a logical font description into an AWT Font through a text-attribute map, plus a second
 * Font rotated by the difference between orientation and escapement. The description gives a face
 * name or family bits, height, weight, italic, underline, strike-out, width, escapement and
 * orientation, charset and quality. Both constructors that take a descriptor go through
 * initialize, while the third constructor and deepClone build a font from a family name, style and
 * size. applyTo then installs one of the two fonts on the renderer's Graphics, chosen by the
 * drawing mode.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fonts2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FontFamily2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.ImageFont;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fonts.FontUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p691.GraphicsRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DeepCloneable2;

import java.awt.Font;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.util.HashMap;
import java.util.Map;

public final class TextFont implements DeepCloneable2
{
    /**
     * Family codes sit in the upper nibble of pitchAndFamily; initialize masks that byte with 0xF0
     * and maps each code to a generic Java family name.
     */
    static final int FAMILY_MASK = 0xf0;
    static final int FAMILY_NONE = 0x00;
    static final int FAMILY_SERIF = 0x10;
    static final int FAMILY_SANS = 0x20;
    static final int FAMILY_MONO = 0x30;
    static final int FAMILY_SCRIPT = 0x40;
    static final int FAMILY_DECORATIVE = 0x50;

    /**
     * Matched against the descriptor's quality to set the symbolic, standard or decorative flag;
     * any other quality sets none of them.
     */
    static final int CLASS_A = 0x3;
    static final int CLASS_B = 0x4;
    static final int CLASS_C = 0x5;

    String familyName;
    int style;

    Font font;

    Font rotatedFont;

    float offset;

    boolean underlined;

    boolean strikeThrough;

    boolean symbolic = false;

    boolean standard = false;

    boolean decorative = false;

    /**
     * Maps a numeric weight to a TextAttribute weight band: below 300 extra light, 300s demilight,
     * 400s regular, 500s medium, 600s demibold, 700s bold, 800s extrabold, 900 and above
     * ultrabold; e.g. 550 gives WEIGHT_MEDIUM.
     */
    static Float getWeightFont(int w)
    {
        if (w < 400)
        {
            if (w < 300) return TextAttribute.WEIGHT_EXTRA_LIGHT;
            else return TextAttribute.WEIGHT_DEMILIGHT;
        } else if (w < 700)
        {
            if (w < 500) return TextAttribute.WEIGHT_REGULAR;
            else if (w < 600) return TextAttribute.WEIGHT_MEDIUM;
            else return TextAttribute.WEIGHT_DEMIBOLD;
        } else
        {
            if (w < 800)
            {
                return TextAttribute.WEIGHT_BOLD;
            } else if (w < 900)
            {
                return TextAttribute.WEIGHT_EXTRABOLD;
            } else
            {
                return TextAttribute.WEIGHT_ULTRABOLD;
            }
        }
    }

    public TextFont(GraphicsRenderer owner, FontFileRecord record)
    {
        initialize(owner, record.font, record);
    }

    public TextFont(GraphicsRenderer owner, FontDescriptor descriptor)
    {
        initialize(owner, descriptor, null);
    }

    private void initialize(GraphicsRenderer record, FontDescriptor descriptor, FontFileRecord fontRecord)
    {
        // Both values come in tenths of a degree: escapement 900 gives offset 90, and orientation
        // 900 with escapement 0 gives angle 90.
        this.offset = (float) descriptor.escapement / 10f;
        final float angle = (float) (descriptor.orientation - descriptor.escapement) / 10f;
        switch (descriptor.quality)
        {
            case CLASS_A:
                symbolic = true;
                break;
            case CLASS_B:
                standard = true;
                break;
            case CLASS_C:
                decorative = true;
                break;
            default:
                break;
        }

        Map attributes = new HashMap();
        // The charset byte becomes style, which decodeText uses when only the raw face name is
        // present.
        this.style = descriptor.charSet & 0xFF;

        familyName = descriptor.faceName;
        if (familyName == null) familyName = record.decodeText(style, descriptor.rawFaceName);
        // An empty name falls back to a generic family taken from the pitch-and-family bits; an
        // unknown code leaves the name empty.
        if (!"".equals(familyName))
        {
            attributes.put(TextAttribute.FAMILY, familyName);
        } else
        {
            switch (descriptor.pitchAndFamily & 0xF0)
            {
                case FAMILY_SERIF:
                    familyName = "serif";
                    break;
                case FAMILY_SANS:
                    familyName = "sansserif";
                    break;
                case FAMILY_MONO:
                    familyName = "monospaced";
                    break;
                case FAMILY_SCRIPT:
                    familyName = "script";
                    break;
                case FAMILY_DECORATIVE:
                    familyName = "decorative";
                    break;
                default:
                    familyName = "";
                    break;
            }
            attributes.put(TextAttribute.FAMILY, familyName);
        }
        int style = 0;

        Float fSize = null;
        // A positive height is divided by 1.2, e.g. 24 gives 20; a negative height is used as the
        // size, e.g. -24 gives 24; zero leaves SIZE out, so the derived font keeps its base size.
        if (descriptor.height > 0)
        {
            fSize = ((float) descriptor.height) / 1.2f;
        } else if (descriptor.height < 0)
        {
            fSize = (float) (-descriptor.height);
        }

        if (fSize != null) attributes.put(TextAttribute.SIZE, fSize);
        // A weight of 0 leaves WEIGHT unset.
        if (descriptor.weight != 0)
        {
            attributes.put(TextAttribute.WEIGHT, getWeightFont(descriptor.weight));
            if (descriptor.weight >= 600) style |= Font.BOLD;
        }
        if (descriptor.italic != 0)
        {
            attributes.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
            style |= Font.ITALIC;
        } else attributes.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
        attributes.put(TextAttribute.KERNING, TextAttribute.KERNING_ON);

        this.underlined = (descriptor.underline != 0);
        if (underlined) style |= Font.LAYOUT_NO_LIMIT_CONTEXT;

        this.strikeThrough = (descriptor.strikeOut != 0);
        if (strikeThrough) style |= 8;

        FontFamily2 f = FontUtils.createFont(familyName);
        ImageFont fI = new ImageFont(f, 16f);

        // Replaces the earlier FAMILY entry with the name of the family that FontUtils resolved,
        // so the map ends up naming that family.
        attributes.put(TextAttribute.FAMILY, f.getName());
        font = fI.getFont().deriveFont(attributes);
        // Runs only when both width and size are given. The metrics supply advance widths for the
        // font's first 256 characters, and their mean becomes the unit. WIDTH is then width over
        // that mean, e.g. width 10 and a mean of 5 give 2.0, and the whole map is applied to the
        // font again.
        if (descriptor.width != 0 && fSize != null)
        {
            final int[] widths = record.getGraphics().getFontMetrics(font).getWidths();
            float averageCharWidth = 0;
            for (int i = 0; i < widths.length; i++)
            {
                averageCharWidth += (float)widths[i];
            }
            averageCharWidth /= widths.length;
            attributes.put(TextAttribute.WIDTH, descriptor.width / averageCharWidth);
            font = font.deriveFont(attributes);
        }
        // Angles within 0.05 degrees of zero count as no rotation, and rotatedFont is then the
        // same object as font.
        if (Math.abs(angle) > 0.05)
        {
            rotatedFont = font.deriveFont(AffineTransform.getRotateInstance(Math.toRadians(angle)));
        } else
        {
            rotatedFont = font;
        }
    }

    public TextFont(String familyName, int fontStyle, int size)
    {
        super();
        this.offset = 0f;
        ImageFont f = ImageFont.create(familyName, size, fontStyle);
        this.rotatedFont = font = f.getFont();
        this.familyName = familyName;
        this.style = 1;
    }

    /**
     * Any mode other than 2 uses the unrotated font.
     */
    public void applyTo(GraphicsRenderer record, int fontMode)
    {
        // mode 2 draws with the rotated font
        record.getGraphics().setFont(fontMode == 2 ? rotatedFont : font);
    }

    public String getFamilyName()
    {
        return familyName;
    }

    public int getStyle()
    {
        return style;
    }

    public Font getFont()
    {
        return font;
    }

    public Font getRotatedFont()
    {
        return rotatedFont;
    }

    public float getOffset()
    {
        return offset;
    }

    public boolean isUnderlined()
    {
        return underlined;
    }

    public boolean isItalic()
    {
        return strikeThrough;
    }

    public boolean isStrikeThrough()
    {
        return symbolic;
    }

    public boolean isBold()
    {
        return standard;
    }

    public boolean isSymbolFamily()
    {
        return decorative;
    }

    /**
     * Builds a fresh instance and copies every flag, the offset and the style field. It then sets
     * both fonts to this object's own Font instances, so the clone shares them rather than holding
     * copies.
     */
    @Override
    public Object deepClone()
    {
        TextFont f = new TextFont(familyName, font.getStyle(), font.getSize());
        f.style = style;
        f.offset = offset;
        f.underlined = underlined;
        f.strikeThrough = strikeThrough;
        f.symbolic = symbolic;
        f.standard = standard;
        f.decorative = decorative;

        f.font = font;
        f.rotatedFont = rotatedFont;
        return f;
    }
}
