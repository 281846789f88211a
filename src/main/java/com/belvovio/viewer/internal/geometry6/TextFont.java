package com.belvovio.viewer.internal.geometry6;

import com.belvovio.viewer.internal.core.shared.dotnet.system.graphics.Defaults;
import com.belvovio.viewer.internal.core.shared.dotnet.system.graphics.GlyphOutlineProvider;
import com.belvovio.viewer.internal.font.fallback.FontFallback;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;

import java.awt.Font;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Map;

/**
 * Defines a particular format of text, including font face, size, and style
 * attributes. This class cannot be inherited.
 */
@com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute
public final class TextFont implements com.belvovio.viewer.internal.c.a.cd.g.reflection2.DeepCloneable, com.belvovio.viewer.internal.core.shared.dotnet.system.reflection2.Disposable, Cloneable {

	/**
	 * Style is read back from the AWT font, not stored separately. Throws once disposed.
	 */
	public boolean isBold3() {
		return getAwtFont().isBold();
	}

	/** Specifies the unit of measure for a font. */
	private int units = 3;
	/** The family of this font. */
	private final FontFamily2 family;
	/** Face name of the underlying font. */
	private String sourceName = null;
	/**
	 * Em-size of this font measured in the units given by {@code units}.
	 */
	private float emSize = 0;
	/**
	 * Set to null by dispose. After that, getAwtFont throws, and so do equals, hashCode, getStyle
	 * and toString.
	 */
	private Font font;
	private byte graphicsUnit = 1;
	private boolean sizeFixed = false;
	private String alias;
	private boolean disposed = false;

	/**
	 * Initializes a new font based on an existing font with the given style.
	 * 
	 * @param original
	 *            The existing font to use as the basis for this font.
	 * @param style
	 *            Style flags for the new font.
	 */
	public TextFont(TextFont original, int style) {
		// Derives the AWT font with the new style. Size, units and family are copied unchanged,
		// and the name is taken from the original. Alias and disposed are not copied.
		font = original.getAwtFont().deriveFont(
		        GlyphOutlineProvider.applyStyle(
		                original.getAwtFont().getAttributes(),
		                style, true
		        )
		);
		this.units = original.units;
		this.family = original.family;
		this.graphicsUnit = original.graphicsUnit;
		this.sourceName = original.getName();
		this.sizeFixed = original.isSizeFixed();
		this.emSize = original.emSize;
	}
	
	

	/**
	 * Initializes a new font from a family and an em-size.
	 * 
	 * @param family
	 *            The family of the new font.
	 * @param emSize
	 *            The em-size of the new font.
	 */
	public TextFont(FontFamily2 family, float emSize) {
		// Defaults: style 0 (regular), unit 3 and graphics unit 1. getSizeInPoints returns emSize
		// unconverted for unit 3.
		this(family, emSize, 0, 3,
				(byte) 1, false);
	}

	/**
	 * Initializes a new font with the specified size.
	 * 
	 * @param name
	 *            The family name of the new font.
	 * @param emSize
	 *            The em-size of the new font.
	 */
	public TextFont(String name, float emSize) {
		// A name starting with '@' sets sizeFixed.
		this(name, emSize, 0, 3,
				(byte) 1, isResourceName(name));
	}

    public static TextFont create(String name, float emSize, int style) {
        return new TextFont(name, emSize, style, 3,
                (byte) 1, isResourceName(name));
    }
    
	/**
	 * Initializes a new font with the specified size and unit.
	 * 
	 * @param name
	 *            The family name of the new font.
	 * @param emSize
	 *            The em-size, in the units specified by the {@code unit}
	 *            parameter, of the new font.
	 * @param unit
	 *            The unit of measure for the new font.
	 */
	public TextFont(String name, float emSize, int unit) {
		this(name, emSize, 0, unit, (byte) 1,
				isResourceName(name));
	}

	/**
	 * Initializes a new font with the specified size, style and unit.
	 * 
	 * @param family
	 *            The family of the new font.
	 * @param emSize
	 *            The em-size, in the units specified by the {@code unit}
	 *            parameter, of the new font.
	 * @param style
	 *            Style flags (bold, italic, underline, strikeout) to apply to
	 *            the new font.
	 * @param unit
	 *            The unit of measure for the new font.
	 */
	public TextFont(FontFamily2 family, float emSize, int style, int unit) {
		this(family, emSize, style, unit, (byte) 1, false);
	}

	/**
	 * Initializes a new font with the specified size, style, and unit.
	 * 
	 * @param name
	 *            The family name of the new font.
	 * @param emSize
	 *            The em-size, in the units specified by the {@code unit}
	 *            parameter, of the new font.
	 * @param style
	 *            Style flags (bold, italic, underline, strikeout) to apply to
	 *            the new font.
	 * @param unit
	 *            The unit of measure for the new font.
	 */
	public TextFont(String name, float emSize, int style, int unit) {
		this(name, emSize, style, unit, (byte) 1, isResourceName(name));
	}

	/**
	 * Initializes a new font with the specified size, style, and unit.
	 * 
	 * @param family
	 *            The family of the new font.
	 * @param emSize
	 *            The em-size, in the units specified by the {@code unit}
	 *            parameter, of the new font.
	 * @param style
	 *            Style flags (bold, italic, underline, strikeout) to apply to
	 *            the new font.
	 * @param unit
	 *            The unit of measure for the new font.
	 */
	public TextFont(FontFamily2 family, float emSize, int style, int unit,
			byte graphicsUnit) {
		this(family, emSize, style, unit, graphicsUnit, false);
	}

	/**
	 * Initializes a new font with the specified size, style, and unit.
	 * 
	 * @param name
	 *            The family name of the new font.
	 * @param emSize
	 *            The em-size, in the units specified by the {@code unit}
	 *            parameter, of the new font.
	 * @param style
	 *            Style flags (bold, italic, underline, strikeout) to apply to
	 *            the new font.
	 * @param unit
	 *            The unit of measure for the new font.
	 */
	public TextFont(String name, float emSize, int style, int unit,
			byte graphicsUnit) {
		this(name, emSize, style, unit, graphicsUnit, isResourceName(name));
	}

	/**
	 * Initializes a new font with the specified size, style, and unit.
	 * 
	 * @param family
	 *            The family of the new font; must not be null.
	 * @param emSize
	 *            The em-size, in the units specified by the {@code unit}
	 *            parameter, of the new font.
	 * @param style
	 *            Style flags (bold, italic, underline, strikeout) to apply to
	 *            the new font.
	 * @param unit
	 *            The unit of measure for the new font.
	 */
	public TextFont(FontFamily2 family, float emSize, int style, int unit,
			byte graphicsUnit, boolean gdiVerticalFont) {
		// Checked before initialize, which would otherwise dereference the family.
		if (family == null) {
			throw new ArgumentNullException2("family");
		}
		this.family = family;
		this.initialize(this.family, emSize, style, unit, graphicsUnit,
				gdiVerticalFont, false);
	}

	/**
	 * Initializes a new font with the specified size, style and unit.
	 * 
	 * @param name
	 *            The family name of the new font.
	 * @param emSize
	 *            The em-size, in the units specified by the {@code unit}
	 *            parameter, of the new font.
	 * @param style
	 *            Style flags (bold, italic, underline, strikeout) to apply to
	 *            the new font.
	 * @param unit
	 *            The unit of measure for the new font.
	 */
	public TextFont(String name, float emSize, int style, int unit,
			byte graphicsUnit, boolean gdiVerticalFont) {
		// The name is resolved through FontFallback, which may return a different family than
		// requested.
		this(FontFallback.createFontOrDefault(name), emSize, style,
				unit, graphicsUnit, gdiVerticalFont);

	}

	TextFont(String name, float emSize, String alias) {
		this(name, emSize);
		this.alias = alias;
	}

	public FontFamily2 getFamily() {
		return family;
	}

	public byte getGraphicsUnit() {
		return this.graphicsUnit;
	}

	public boolean isSizeFixed() {
		return this.sizeFixed;
	}

	public boolean isItalic3() {
		return getAwtFont().isItalic();
	}

	public String getName() {
		return sourceName;
	}

	/**
	 * Gets the em-size of this font measured in the units returned by
	 * {@link #getUnits()}.
	 * 
	 * @return the em-size.
	 */
	public float getEmSize() {
		return emSize;
	}

	/**
	 * Unit 3 is returned as is; any other unit is converted to unit 3.
	 */
	public float getSizeInPoints() {
		if (units == 3) {
			return this.getEmSize();
		} else {
			return (float) Defaults.convertUnits(this.getUnits(), 3,
					this.getEmSize());
		}
	}

	/**
	 * Only the exact STRIKETHROUGH_ON constant counts. Any exception while reading attributes
	 * yields false.
	 */
	public boolean isStrikeout() {
		try {
			Object strikethrough = getAwtFont().getAttributes().get(
					TextAttribute.STRIKETHROUGH);
			if (strikethrough != TextAttribute.STRIKETHROUGH_ON) {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * Bits match FontStyle: Bold 1, Italic 2, Underline 4, Strikeout 8. For example, bold plus
	 * underline gives 5.
	 */
	public int getStyle() {
		int style = 0;

		if (this.isBold3()) {
			style |= 1;
		}

		if (this.isItalic3()) {
			style |= 2;
		}

		if (this.isUnderline()) {
			style |= 4;
		}

		if (this.isStrikeout()) {
			style |= 8;
		}

		return style;
	}

	public boolean isUnderline() {
		try {
			Object underline = getAwtFont().getAttributes().get(
					TextAttribute.UNDERLINE);
			// Only the exact UNDERLINE_ON constant counts; any other value or an exception gives
			// false.
			if (underline != TextAttribute.UNDERLINE_ON) {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	public int getUnits() {
		return this.units;
	}

	/**
	 * Creates a copy of this font.
	 * @return An object that can be cast to a TextFont that is a copy of
	 *         this font.
	 */
	@Override
	public Object deepClone() {
		return this.cloneFont();
	}

	/**
	 * Releases the underlying font; later access to it throws.
	 */
	@Override
	public void dispose() {
		// Once disposed, every call that goes through getAwtFont throws ArgumentException2.
		font = null;
		disposed = true;
	}

	/**
	 * Tests whether the specified object is a {@code TextFont} whose
	 * underlying font equals this one's.
	 * @param o the object to test.
	 * @return true if the two fonts are the same; otherwise, false.
	 */
	@Override
	public boolean equals(Object o) {
		TextFont nObj;
		if (o instanceof TextFont) {
			nObj = (TextFont) o;
		} else {
			nObj = null;
		}

		if (nObj == null) {
			return false;
		}

		// Equality rests solely on the AWT font, consistent with hashCode.
		return this.getAwtFont().equals(nObj.getAwtFont());
	}

	/**
	 * Returns the hash of the underlying font.
	 * @return an int containing the hash value of this font
	 */
	@Override
	public int hashCode() {
		return this.getAwtFont().hashCode();
	}

	public float getSizeInPixels() {
		return scaleByUnits(Defaults.getResolution());
	}

	/**
	 * The scale is line height over units per em. For example, 2355 / 2048 gives about 1.15. The
	 * em-size converted to unit 4 is multiplied by this scale and by the given factor.
	 */
	public float scaleByUnits(float size) {
		float isize = (float) (this.getScale() * Defaults.convertUnits(this.units,
				4, this.emSize) * size);
		return isize;
	}

	/**
	 * Converts this font to a human-readable string.
	 * @return A string that represents this font.
	 */
	@Override
	public String toString() {
		return "[Font: Name=" + this.getName() + ", Size=" + this.getEmSize()
				+ ", Style=" + this.getStyle() + ", Units=" + this.getUnits()
				+ "]";
	}

	protected Object cloneFont() {
		try {
			// Object.clone is shallow, so the AWT font and the family are shared with the copy.
			// The class implements Cloneable, so the catch is not expected to run.
			return this.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	public Font getAwtFont() {
		if (disposed) {
			throw new ArgumentException2("Parameter is invalid");
		}
		return font;
	}

	/**
	 * Returns a copy of the font with the given text attributes applied.
	 * 
	 * @param fnt
	 *            the source font
	 * @param attrs
	 *            the attributes to apply
	 * @return the new font
	 */
	public static TextFont deriveWithAttributes(TextFont fnt, Map attrs) {
		// The copy is rebuilt with the same style, then its AWT font is replaced by the source
		// font with attrs applied. emSize and units are not updated from attrs.
		Font awtFont = toAwtFont(fnt);
		TextFont dstFont = new TextFont(
				(TextFont) fnt.deepClone(), fnt.getStyle());
		dstFont.font = awtFont.deriveFont(attrs);
		return dstFont;
	}

	/**
	 * emSize and units are replaced. The AWT font is resized to the given size with no unit
	 * conversion. This reads the source's font field directly, bypassing the disposed check.
	 */
	public static TextFont deriveWithSize(TextFont font, float size, int units) {
		TextFont result = (TextFont) font.deepClone();
		result.emSize = size;
		result.units = units;
		result.font = font.font.deriveFont(size);
		return result;

	}

	private void initialize(FontFamily2 family, float emSize, int style,
			int unit, byte graphicsUnit, boolean gdiVerticalFont, boolean gdi) {
		// emSize must be finite and greater than zero.
		if (Float.isNaN(emSize) || Float.isInfinite(emSize) || emSize <= 0f) {
			throw new ArgumentException2("Parameter 'emSize' is invalid");
		}
		// Unit 1 is rejected outright.
		if (unit == 1) {
			throw new ArgumentException2(
					"Parameter 'unit' cannot be Graphics.Display");
		}

		this.units = unit;
		this.graphicsUnit = graphicsUnit;
		// The vertical-font flag is what isSizeFixed reports.
		this.sizeFixed = gdiVerticalFont;
		// store style into map
		Map<TextAttribute, Object> properties = new HashMap<TextAttribute, Object>();
		// Start from regular posture and weight; the style bits are applied afterwards.
		properties.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
		properties.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);
		// calculate size
		this.emSize = emSize;
		double size = this.emSize;
		// The AWT size is expressed in unit 2, so any other unit is converted first.
		if (this.units != 2) {
			size = Defaults.convertUnits(this.units, 2, this.emSize);
		}
		// apply font size
		properties.put(TextAttribute.SIZE, size);
		// apply glyphs style
		properties = GlyphOutlineProvider.applyStyle(properties, style, false);

		// The family picks the face from the style's low two bits. The name comes from the
		// resulting AWT font and can differ from the requested name.
		Font f = family.getFont(style);
		font = f.deriveFont(properties);
		sourceName = font.getName();
	}

	private static boolean isResourceName(String name) {
		// Null and empty names are not resource names.
		return name != null && name.length() > 0 && name.charAt(0) == '@';
	}

	private float getScale() {
		FontFamily2 family = this.getFamily();
		int style = this.getStyle();
		return (float) ((double) family.getLineHeight(style) / family
				.getUnitsPerEm(style));
	}

	/**
	 * Null-tolerant: a null font gives a null AWT font.
	 */
	public static Font toAwtFont(TextFont fnt) {
		if (null == fnt) {
			return null;
		}
		return fnt.getAwtFont();
	}
}
