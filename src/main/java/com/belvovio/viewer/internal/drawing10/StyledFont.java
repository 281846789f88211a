/*
 * Wraps an AWT Font together with a family, measurement unit, character set, vertical flag and em
 * size. Public constructors funnel into initialize, which validates the arguments, converts the
 * size into unit 2 and derives the native font from the family with the requested style. Style
 * queries read the native font's attributes. reset marks the object disposed, so every later call
 * that needs the native font throws.
 */
package com.belvovio.viewer.internal.drawing10;

import com.belvovio.viewer.internal.core.port.runtime.exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.port.runtime.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.port.runtime.system.config.BasicAllocator;
import com.belvovio.viewer.internal.core.port.runtime.system.fonts.FontFamilyFactory;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CalendarMarker;
import com.belvovio.viewer.internal.core.port.runtime.system.lang.DeepCloneable;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumBase;
import com.belvovio.viewer.internal.core.port.runtime.system.lang.Resettable;
import com.belvovio.viewer.internal.core.port.runtime.system.util.FontUtils;
import com.belvovio.viewer.internal.core.port.runtime.system.util.GraphicsUnit;

import java.awt.Font;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Map;

@CalendarMarker
public final class StyledFont implements DeepCloneable, Resettable, Cloneable { 

	private final FontFamily family;
	private String name = null;
	private Font font;
	/**
	 * These defaults match the convenience constructors: unit 3 and character set 1.
	 */
	private int unit = 3;
	private byte charSet = (byte) 1;
	private boolean gdiVertical = false;

	private float size = 0.0f;

	private String sourceName;
	private boolean disposed = false;

	/**
	 * Derives a restyled native font from the prototype's attributes and copies its other
	 * settings; sourceName is not carried over.
	 */
	public StyledFont(StyledFont prototype, int newStyle) {
		this.font = prototype.getNativeFont().deriveFont(
				FontUtils.applyStyle(prototype.getNativeFont().getAttributes(), newStyle, true));
		this.unit = prototype.unit;
		this.family = prototype.family;
		this.charSet = prototype.charSet;
		this.name = prototype.getName();
		this.gdiVertical = prototype.isGdiVertical();
		this.size = prototype.size;
	}

	public StyledFont(FontFamily fontFamily, float emSize) {
		this(fontFamily, emSize, 0, 3, (byte) 1, false);
	}

	public StyledFont(String familyName, float emSize) {
		// Family names starting with '@' set the vertical flag, here and in the other string
		// constructors; null or empty names do not.
		this(familyName, emSize, 0, 3, (byte) 1, isAtPrefixed(familyName));
	}

	public static StyledFont create(String familyName, float emSize, int style) {
		return new StyledFont(familyName, emSize, style, 3, (byte) 1, isAtPrefixed(familyName));
	}
	public StyledFont(FontFamily fontFamily, float emSize, int style, int unit) {
		this(fontFamily, emSize, style, unit, (byte) 1, false);
	}
	public StyledFont(String familyName, float emSize, int style, int unit) {

		this(familyName, emSize, style, unit, (byte) 1, isAtPrefixed(familyName));
	}
	public StyledFont(FontFamily fontFamily, float emSize, int style, int unit, byte charSet, boolean gdiVertical) {

		// The family is checked here because initialize dereferences it.
		if (fontFamily == null) {
			throw new ArgumentNullException("family");
		}

		this.family = fontFamily;
		initialize(fontFamily, emSize, style, unit, charSet, gdiVertical, false);
	}

	public StyledFont(String familyName, float emSize, int style, int unit, byte charSet, boolean gdiVertical) {
		this(FontFamilyFactory.createFamily(familyName), emSize, style, unit, charSet, gdiVertical);
	}

	StyledFont(String familyName, float emSize, String sourceName) {
		this(familyName, emSize);
		this.sourceName = sourceName;
	}

	public boolean isBold() {
		return getNativeFont().isBold();
	}

	public FontFamily getFamily() {
		return this.family;
	}

	public byte getCharSet() {
		return this.charSet;
	}

	public boolean isGdiVertical() {
		return gdiVertical;
	}

	public boolean isItalic() {
		return getNativeFont().isItalic();
	}

	public String getName() {
		return name;
	}

	public float getSize() {
		return size;
	}

	public boolean isStrikeout() {
		try {
			// A missing attribute, any value other than the ON constant, or a failed cast all
			// yield false.
			if ((Boolean) getNativeFont().getAttributes().get(TextAttribute.STRIKETHROUGH) != TextAttribute.STRIKETHROUGH_ON)
				return false;
		} catch (Exception ex) {
			return false;
		}
		return true;
	}
	public int getStyleFlags() {
		// Packs the four style checks into bits: bold 1, italic 2, underline 4 and strikeout 8, so
		// bold italic gives 3.
		int result = 0;

		if (isBold()) {
			result |= 1;
		}

		if (isItalic()) {
			result |= 2;
		}

		if (isUnderline()) {
			result |= 4;
		}

		if (isStrikeout()) {
			result |= 8;
		}

		return result;
	}

	public boolean isUnderline() {
		try {
			if ((Integer) getNativeFont().getAttributes().get(TextAttribute.UNDERLINE) != TextAttribute.UNDERLINE_ON)
				return false;
		} catch (Exception ex) {
			return false;
		}
		return true;
	}
	public int getUnit() {
		return unit;
	}

	@Override
	public Object deepClone() {
		return cloneFont();
	}

	@Override
	public void reset() {
		// After this call getNativeFont throws, and so do equals, hashCode, toString and the style
		// queries.
		font = null;
		disposed = true;
	}

	public boolean equals(Object obj) {
		StyledFont font = obj instanceof StyledFont ? (StyledFont) obj : null;
		// Equality and hashing depend only on the native font, so the unit, character set and size
		// fields are not compared.
		return (font != null && getNativeFont().equals(font.getNativeFont()));
	}

	public int hashCode() {
		return getNativeFont().hashCode();
	}

	public String toString() {
		return "[Font: Name=" + this.getName() + ", Size=" + this.getSize() + ", Style=" + this.getStyleFlags() + ", Units=" + this.getUnit() + "]";
	}

	protected Object cloneFont() {
		try {
			// Object.clone makes a field-by-field copy that shares the same Font; the exception
			// cannot occur because the class is Cloneable, but it is wrapped anyway.
			return clone();
		} catch (CloneNotSupportedException ex) {
			throw new IllegalStateException(ex);
		}
	}

	public Font getNativeFont() {
		if (disposed) {
			throw new ArgumentException("Parameter is invalid");
		}
		return this.font;
	}

	public static StyledFont deriveFont(StyledFont font, java.util.Map styleMap) {
		Font nativeFont = toNativeFont(font);
		// The copy constructor restyles a clone with the original style flags, and then the font
		// is replaced by applying styleMap to the original native font.
		StyledFont result = new StyledFont((StyledFont) font.deepClone(), font.getStyleFlags());
		result.font = nativeFont.deriveFont(styleMap);
		return result;
	}

	public static StyledFont withSizeAndUnit(StyledFont font, float newSize, int newUnit) {
		StyledFont result = (StyledFont) font.deepClone();
		result.size = newSize;
		result.unit = newUnit;
		// The new size goes to Font.deriveFont exactly as given, while the size and unit fields
		// take the new values.
		result.font = font.font.deriveFont(newSize);
		return result;
	}
	private void initialize(FontFamily family, float emSize, int style, int unit, byte charSet, boolean gdiVertical, boolean ignoreStyle) {
		// NaN, infinite, zero and negative sizes are rejected, and unit 1 is refused outright.
		if ((Float.isNaN(emSize) || Float.isInfinite(emSize)) || (emSize <= 0)) {
			throw new ArgumentException("Parameter 'emSize' is invalid");
		}

		if (unit == 1) {
			throw new ArgumentException("Parameter 'unit' cannot be Graphics.Display");
		}

		// This style check can be turned off globally through BasicAllocator.ignoreStyleSupport.
		if (!family.isStyleAvailable(style) && !BasicAllocator.ignoreStyleSupport) {
			throw new ArgumentException("Font '" + family.getName() + "' does not support style '"
					+ EnumBase.getName(BlendSpec.class, style) + "'");
		}

		this.unit = unit;
		this.charSet = charSet;
		this.gdiVertical = gdiVertical;
		java.util.Map nativeStyleMap = new HashMap();
		// Regular posture and weight form the base map that is handed to applyStyle together with
		// the size.
		nativeStyleMap.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
		nativeStyleMap.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);

		this.size = emSize;
		double scale = this.size;
		// The stored size keeps the caller's unit; only the native SIZE attribute is converted,
		// and no conversion happens when the unit is already 2.
		if (this.unit != 2) {
			scale = GraphicsUnit.convert(this.unit, 2, scale);
		}
		nativeStyleMap.put(TextAttribute.SIZE, new Float(scale));

		java.util.Map attributeMap = FontUtils.applyStyle(nativeStyleMap, style, false);

		this.font = family.getFont(style).deriveFont(attributeMap);

		// The name is taken from the resulting native font, not from the family name that was
		// passed in.
		this.name = this.font.getName();
	}

	private static boolean isAtPrefixed(String familyName) {
		return familyName != null && familyName.length() > 0 && familyName.charAt(0) == '@';
	}

	public static java.awt.Font toNativeFont(StyledFont font) {
		// Passes null through instead of throwing.
		return font == null ? null : font.getNativeFont();
	}
}
