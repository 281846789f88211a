/*
 * Turns a FontDescriptor, optionally taken from a FontRecord, into a java.awt Font. It builds a
 * TextAttribute map for family, size, weight, posture, kerning and, when x is non-zero, width. It
 * then derives a second font rotated by the angle in the descriptor. The renderer supplies text
 * decoding for raw names and the font metrics used for width scaling. apply installs either the
 * plain or the rotated font on the renderer's Graphics, and the getters expose the decoration
 * flags.
 */
package com.belvovio.viewer.internal.drawing11;

import com.belvovio.viewer.internal.c.a.t.b.arrays.Cloneable;
import com.belvovio.viewer.internal.rendering.core.text.layout.fonts.FontUtils;
import com.belvovio.viewer.internal.drawing10.FontFamily2;
import com.belvovio.viewer.internal.drawing10.StyledFont;
import com.belvovio.viewer.internal.rendering3.GraphicsRenderer;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.awt.Font;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.util.HashMap;

public final class TextFont implements Cloneable
{
	String familyName;
	int fontType;
	float scale;
	boolean underlined, struckThrough, strike = false, outline = false, shadow = false;
	Font font, rotatedFont;

	/**
	 * Maps a numeric weight to the nearest lower TextAttribute step, so 650 gives WEIGHT_DEMIBOLD
	 * and 720 gives WEIGHT_BOLD. Anything below 300 is extra light, and 900 or more is ultra bold.
	 */
	static Float weightAttribute(int weight)
	{
		if (weight < 400)
			if (weight < 300)
				return TextAttribute.WEIGHT_EXTRA_LIGHT;
			else
				return TextAttribute.WEIGHT_DEMILIGHT;
		else if (weight < 700)
			if (weight < 500)
				return TextAttribute.WEIGHT_REGULAR;
			else if (weight < 600)
				return TextAttribute.WEIGHT_MEDIUM;
			else
				return TextAttribute.WEIGHT_DEMIBOLD;
		else if (weight < 800)
			return TextAttribute.WEIGHT_BOLD;
		else if (weight < 900)
			return TextAttribute.WEIGHT_EXTRABOLD;
		else
			return TextAttribute.WEIGHT_ULTRABOLD;
	}

	public TextFont(GraphicsRenderer r, FontRecord record)
	{
		initialize(r, record.header, record);
	}

	public TextFont(GraphicsRenderer r, FontDescriptor descriptor)
	{
		initialize(r, descriptor, null);
	}

	private void initialize(GraphicsRenderer r, FontDescriptor descriptor,
			FontRecord record)
	{
		// Scale and angle are in tenths, so y 0 with width 900 gives scale 0 and a 90-degree
		// angle.
		this.scale = descriptor.y / 10.0f;
		float angle = ((descriptor.width - descriptor.y) / 10.0f);

		// Quality values 3, 4 and 5 turn on the strike, outline and shadow flags respectively. Any
		// other value leaves all three false.
		switch (descriptor.quality)
		{
			case 3:
				strike = true;
				break;
			case 4:
				outline = true;
				break;
			case 5:
				shadow = true;
				break;
		}

		HashMap<TextAttribute, Object> attrs = new HashMap<TextAttribute, Object>();

		// charset
		fontType = TypeHelper.toInt(descriptor.charset, 6);

		// family
		familyName = descriptor.familyName;
		// A descriptor read with a high-bit name has no familyName, so the renderer decodes
		// rawName using the font type.
		if (familyName == null)
			familyName = r.decodeText(fontType, descriptor.rawName);

		if(!"".equals(familyName))			
		{
			attrs.put(TextAttribute.FAMILY, familyName);
		}
		// run-time families
		else
		{
			// generate family automatically
			String fam = "";
			// With an empty name, a generic family comes from the high nibble of pitchFamily, so
			// 0x30 (48) gives monospaced. An unrecognised nibble leaves the family empty.
			switch (descriptor.pitchFamily & 0xF0)
			{
				case 80:
					fam = "decorative";
					break;
				default:
					fam = "";
					break;
				case 48:
					fam = "monospaced";
					break;
				case 16:
					fam = "serif";
					break;
				case 64:
					fam = "script";
					break;
				case 32:
					fam = "sansserif";
					break;
			}
		    attrs.put(TextAttribute.FAMILY,fam);
			familyName = fam;
		}

		// size
		Float size = null;
		// Positive sizes are divided by 1.2, so 12 becomes 10. Negative sizes use their magnitude,
		// so -14 gives 14. A size of zero sets no size attribute, and the 16-point base font size
		// stands.
		if (descriptor.size > 0)
		{
			size = new Float (descriptor.size / 1.2f);
		}
		else if (descriptor.size < 0)
			size = new Float(-descriptor.size);
		
		if (size != null)
			attrs.put(
				TextAttribute.SIZE,
				size);

		// flags
		int style = 0;

		if (descriptor.weight != 0)
		{
			attrs.put(
				TextAttribute.WEIGHT,
				weightAttribute(descriptor.weight));
			if (descriptor.weight >= 600)
				style |= 1;
		}
		if (descriptor.italic != 0)
		{
			attrs.put(TextAttribute.POSTURE,TextAttribute.POSTURE_OBLIQUE);
			style |= 2;
		}
		else
			attrs.put(TextAttribute.POSTURE,TextAttribute.POSTURE_REGULAR);
		attrs.put(TextAttribute.KERNING,TextAttribute.KERNING_ON);

		if (
			(this.underlined = (descriptor.underline != 0)))
			style |= 4;
		if (
			(this.struckThrough = (descriptor.strikeOut != 0)))
			style |= 8;

		// availability
		FontFamily2 fontFamily = FontUtils
				.createFont (familyName);
		StyledFont font2 = new StyledFont(fontFamily,16.0f);	
		// The family attribute is replaced by the name of the family that FontUtils resolved, so
		// the derived font uses that family.
		attrs.put(TextAttribute.FAMILY, fontFamily.getName());

		font = font2.getNativeFont().deriveFont(attrs);

		// scale
        if (descriptor.x != 0 && size != null)
        {
        	// A non-zero x sets a width factor equal to x divided by the mean of the 256 advance
        	// widths that FontMetrics.getWidths returns. For example, x 8 against a mean of 6
        	// gives about 1.33. This step runs only when a size was set.
        	int widths[] = r.getGraphics().getFontMetrics(font).getWidths();
            float averageWidth = 0f;
            for (int i = 0; i < widths.length; i++)
                averageWidth += (float)widths[i];
            averageWidth /= (float)widths.length;
            attrs.put(
                java.awt.font.TextAttribute.WIDTH,
                new Float(descriptor.x / averageWidth));
            // apply custom derivation configuration
            font = font.deriveFont(attrs);
        }

		// Angles within 0.05 degrees of zero reuse the unrotated font instead of deriving a
		// rotated one.
		if (Math.abs(angle) > 0.05)
		{
			AffineTransform t = new AffineTransform();
			t.setToRotation(Math.toRadians(angle));
			rotatedFont = font.deriveFont(t);
		}
		else
			rotatedFont = font;
	}

	/**
	 * Builds a font from a family name, a style and a size, with zero scale and font type 1. Here
	 * font and rotatedFont are the same object.
	 */
	public TextFont(String familyName, int style, int size)
	{
		scale = 0;
		StyledFont font2 = StyledFont.create(familyName, size, style);
		rotatedFont = font2.getNativeFont();
		font = rotatedFont;
		this.familyName = familyName;
		this.fontType = 1;
	}

	public void apply(GraphicsRenderer r, int rotation)
	{
		// Only rotation 2 selects the rotated font, and every other value uses the plain one.
		Font newFont =
			(rotation == 2)
				? rotatedFont
				: font;

		r.getGraphics().setFont(newFont);
	}

	public String getFamilyName()
	{
		return familyName;
	}

	public int getType()
	{
		return fontType;
	}

	public Font getFont()
	{
		return font;
	}

	public Font getRotatedFont()
	{
		return rotatedFont;
	}
	public float getScale()
	{
		return scale;
	}

	public boolean isUnderlined()
	{
		return underlined;
	}

	public boolean isStruckThrough()
	{
		return struckThrough;
	}

	public boolean isStrike()
	{
		return strike;
	}

	public boolean isOutline()
	{
		return outline;
	}

	public boolean isShadow()
	{
		return shadow;
	}

	@Override
	public Object cloneFont()
	{
		// The new instance's fonts are then overwritten with this one's. As a result, the clone
		// shares the same Font objects rather than keeping the ones its constructor built.
		TextFont f =
			new TextFont(familyName, font.getStyle(), font.getSize());
		f.fontType = fontType;
		f.scale = scale;
		f.underlined = underlined;
		f.struckThrough = struckThrough;
		f.strike = strike;
		f.outline = outline;
		f.shadow = shadow;
		f.font = font;
		f.rotatedFont = rotatedFont;
		return f;
	}
}
