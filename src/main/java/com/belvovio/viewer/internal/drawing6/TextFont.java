/*
 * Wraps a java.awt.Font together with the family, em size, unit code, character set and vertical
 * flag it was built from. Every public constructor that takes a family or a name ends in the
 * six-argument family constructor, whose initialize step validates size and unit, converts the
 * size, maps the style through AttributeMapper and derives the AWT font from the family's selected
 * font. Style queries, equality and hashing read the AWT font through getFont, which throws once
 * dispose has run. Heights come from the family's line-spacing ratio times the converted em size,
 * and fromDescriptor turns descriptor fields into AWT text attributes before wrapping the result.
 */
package com.belvovio.viewer.internal.drawing6;

import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.core.api.imaging.internal.resources2.DeepCloneable;
import com.belvovio.viewer.internal.c.a.i.internal.async.Flagged;
import com.belvovio.viewer.internal.core.api.imaging.internal.records.fonts.FontDescriptor;
import com.belvovio.viewer.internal.core.api.imaging.internal.measurement.AttributeMapper;
import com.belvovio.viewer.internal.core.api.imaging.internal.measurement.FontMath;
import com.belvovio.viewer.internal.fallback.FontFallbackUtils;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.sync.Marker;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GraphicsEnvironment;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

/**
 * Defines a particular format for text, including font face, size, and style
 * attributes. This class cannot be inherited.
 **/
@Marker
public final class TextFont implements DeepCloneable, Disposable, Cloneable {

	/**
	 * Set once by every constructor; getSpacingRatio reads its line spacing and em size for height
	 * calculations.
	 */
	private final FontFamily2 fontFamily;
	// Additional style parameters
	private byte charSet = 1;
	/**
	 * Name-based constructors pass true when the family name begins with '@'; the family-based
	 * ones pass false unless told otherwise.
	 */
	private boolean vertical = false;
	//The name of the font
	private String fontName = null;
	//The desired size of the font, in the given units
	private float emSize = 0.0f;
	//Default unit of measure
	private int unit = 3;
	//Flag indicating that the font has been disposed.
	private boolean disposed = false;

	/**
	 * Backs all style queries, equality and hashing; dispose clears it, and getFont then refuses
	 * access.
	 */
	private Font nativeFont;
	/**
	 * Only the package-private name constructor sets this; otherwise it stays null, which
	 * hasAlternateName reports as false.
	 */
	private String alternateName;

	/**
	 * The family is resolved from the AWT family name and emSize is converted from the AWT size
	 * with FontMath.convert(2, 3, ...), while unit, charSet and vertical keep their field
	 * defaults.
	 */
	private TextFont(java.awt.Font nativeFont) {
		this.nativeFont = nativeFont;
		fontFamily = FontFallbackUtils.createFont(nativeFont.getFamily());
		emSize = (float) FontMath.convert(2, 3, (double) nativeFont.getSize2D());
		fontName = this.nativeFont.getName();
	}

	/**
	 * Everything is copied from original except the AWT font, whose attributes are remapped
	 * through AttributeMapper with the given style; original must not be disposed, because getFont
	 * would throw.
	 */
	public TextFont(TextFont original, int state) {
		nativeFont = original.getFont().deriveFont(AttributeMapper.mapAttributes(original.getFont().getAttributes(), state, true));
		unit = original.unit;
		fontFamily = original.fontFamily;
		charSet = original.charSet;
		fontName = original.getName();
		vertical = original.isVertical();
		emSize = original.emSize;
	}

	public TextFont(FontFamily2 family, float emsize) {
		this(family, emsize, 0, 3, (byte) 1, false);
	}

	public TextFont(String familyName, float emsize) {
		this(familyName, emsize, 0, 3, (byte) 1, hasAtPrefix(familyName));
	}

	public static TextFont create(FontFamily2 family, float emsize, int style) {
		return new TextFont(family, emsize, style, 3, (byte) 1, false);
	}

	public TextFont(FontFamily2 family, float emsize, int unit) {
		this(family, emsize, 0, unit, (byte) 1, false);
	}

	public static TextFont createFromName(String familyName, float emsize, int style) {
		return new TextFont(familyName, emsize, style, 3, (byte) 1, hasAtPrefix(familyName));
	}

	public TextFont(String familyName, float emsize, int unit) {
		this(familyName, emsize, 0, unit, (byte) 1, hasAtPrefix(familyName));
	}

	public TextFont(FontFamily2 family, float emsize, int style, int unit) {
		this(family, emsize, style, unit, (byte) 1, false);
	}

	public TextFont(String familyName, float emsize, int style, int unit) {
		this(familyName, emsize, style, unit, (byte) 1, hasAtPrefix(familyName));
	}

	public TextFont(FontFamily2 family, float emsize, int style, int unit, byte charSet) {
		this(family, emsize, style, unit, charSet, false);
	}

	public TextFont(String familyName, float emsize, int style, int unit, byte charSet) {
		this(familyName, emsize, style, unit, charSet, hasAtPrefix(familyName));
	}

	/**
	 * A null family is rejected before initialize validates the size and unit and builds the
	 * native font.
	 */
	public TextFont(FontFamily2 family, float emsize, int style, int unit, byte charSet, boolean vertical) {
		if (family == null) {
			throw new ArgumentNullException("family");
		}
		fontFamily = family;
		initialize(fontFamily, emsize, style, unit, charSet, vertical, false);
	}

	/**
	 * The name is resolved to a family through FontFallbackUtils before the family constructor
	 * runs its null check and validation.
	 */
	public TextFont(String familyName, float emSize, int style, int unit, byte charSet, boolean vertical) {
		this(FontFallbackUtils.createFont(familyName), emSize, style, unit, charSet, vertical);
	}

	TextFont(String familyName, float emsize, String alternateName) {
		this(familyName, emsize);
		this.alternateName = alternateName;
	}

	public boolean isBold5() {
		return getFont().isBold();
	}

	/// <summary>
	/// Defines a group of type faces having a similar basic design.
	/// </summary>
	public FontFamily2 getFontFamily() {
		return this.fontFamily;
	}

	/// <summary>
	/// Charset indicates what range of characters are supported by the font and the encoding to be used for the String.
	/// </summary>
	public byte getCharSet() {
		return this.charSet;
	}

	/// <summary>
	/// Indicates vertical or the horizontal font orientation
	/// </summary>
	public boolean isVertical() {
		return this.vertical;
	}

	/// <summary>
	/// Returns the height of this font rounded up to a whole number.
	/// </summary>
	public int getRoundedHeight() {
		// Rounds up, so a height of 14.2 gives 15; each call measures again against
		// FontMath.referenceCanvas.
		return (int) Math.ceil(this.getHeight());
	}

	@Flagged(enabled = false)
	public boolean hasAlternateName() {
		return !StringHelper.isNullOrEmpty(this.alternateName);
	}

	/// <summary>
	/// Gets a value indicating whether this <see cref="T:System.Drawing.Font" /> is italic.
	/// </summary>
	public boolean isItalic5() {
		return getFont().isItalic();
	}

	/// <summary>
	/// Name of the font
	/// </summary>
	public String getName() {
		return this.fontName;
	}

	public String getDisplayName() {
		return this.fontName;
	}

	/// <summary>
	/// The em-size of this Font measured in the units specified by the Unit property.
	/// </summary>
	public float getEmSize() {
		return this.emSize;
	}

	/// <summary>
	/// Gets the scaled font size.
	/// </summary>
	public float getScaledSize() {
		// Unit 3 is already the target of the conversion, so the em size is returned unchanged.
		if (this.unit == 3) {
			return this.getEmSize();
		}
		return (float) FontMath.convert(this.getUnit(), 3, (double) this.getEmSize());
	}

	/// <summary>Gets a value indicating whether this <see cref="T:System.Drawing.Font" /> has the strikeout attribute.</summary>
	public boolean isStrikethrough() {
		// Any exception from reading attributes, including the one getFont throws after dispose,
		// is reported as no strikethrough.
		try {
			return getFont().getAttributes().get(TextAttribute.STRIKETHROUGH) == TextAttribute.STRIKETHROUGH_ON;
		} catch (Exception exc) {
			return false;
		}
	}

	/// <summary>
	/// Describes the style of this <see cref="T:System.Drawing.Font" /> as style flags.
	/// </summary>
	public int getStyleFlags() {
		// Bits are 1 bold, 2 italic, 4 underline and 8 strikethrough; a bold, underlined font
		// gives 5.
		int flags = 0;
		if (this.isBold5()) {
			flags |= 1;
		}
		if (this.isItalic5()) {
			flags |= 2;
		}
		if (this.isUnderline()) {
			flags |= 4;
		}
		if (this.isStrikethrough()) {
			flags |= 8;
		}

		return flags;
	}

	@Flagged(enabled = false)
	public String getAlternateName() {
		return this.alternateName;
	}

	/// <summary>
	/// Gets a value indicating whether this <see cref="T:System.Drawing.Font" /> is underline.
	/// </summary>
	public boolean isUnderline() {
		try {
			return getFont().getAttributes().get(TextAttribute.UNDERLINE) == TextAttribute.UNDERLINE_ON;
		} catch (Exception exc) {
			return false;
		}
	}

	/// <summary>
	/// Gets the unit of measure used for this <see cref="T:System.Drawing.Font" />.
	/// </summary>
	public int getUnit() {
		return this.unit;
	}

	@Override
	public Object deepClone() {
		return this.cloneFont();
	}

	/// <summary>
	/// Releases all resources used by this <see cref="T:System.Drawing.Font" />.
	/// </summary>
	@Override
	public void dispose() {
		// From here on getFont, and everything built on it such as style flags, equals, hashCode
		// and height, throws ArgumentException; isUnderline and isStrikethrough catch it and
		// return false.
		this.nativeFont = null;
		this.disposed = true;
	}

	/// <summary>
	/// Tests whether the specified object is a <see cref="T:System.Drawing.Font" /> and is equal to this <see cref="T:System.Drawing.Font" /> object.
	/// </summary>
	@Override
	public boolean equals(Object o) {
		TextFont obj2 = o instanceof TextFont ? (TextFont) o : null;
		// Only the AWT fonts are compared, so two instances with different units or charSets but
		// equal AWT fonts are equal, and hashCode follows the same rule.
		return obj2 != null && ((getFont().equals(obj2.getFont())));
	}

	@Override
	public int hashCode() {
		return getFont().hashCode();
	}

	public float getHeight() {
		return this.measureHeight(FontMath.referenceCanvas());
	}

	public float measureHeight(Canvas2 graphics) {
		if (graphics == null) {
			throw new ArgumentNullException("graphics");
		}
		// The canvas's vertical scale is the starting factor; it is passed through
		// FontMath.convert first only when neither the canvas code from getAlpha nor this font's
		// unit is one of the excluded codes.
		float height = graphics.getScaleY();
		int unit = graphics.getAlpha();
		if (unit != 2 && unit != 1 && this.unit != 2 && this.unit != 0) {
			height = (float) FontMath.convert(2, graphics.getAlpha(), (double) graphics.getScaleY());
		}
		return this.scaleBy(height);
	}

	public float scaleBy(float factor) {
		// Multiplies the family's line-spacing-to-em ratio by emSize converted from this font's
		// unit into unit 4, then by factor; a ratio of 1.2, a converted size of 10 and a factor of
		// 1 give 12.
		return (float) (this.getSpacingRatio() * FontMath.convert(unit, 4, (double) emSize) * factor);
	}

	public static TextFont fromDescriptor(FontDescriptor ifontd) {
		// A maxHeight-minHeight difference above 0.5 gives an angle above 0.05, which later
		// rotates the font by that many radians.
		float italicAngle = (ifontd.maxHeight - ifontd.minHeight) / 10.0F;

		Map<TextAttribute, Comparable> attributes = new HashMap<TextAttribute, Comparable>();
		String familyName = ifontd.familyName;
		if (!familyName.isEmpty()) {
			attributes.put(TextAttribute.FAMILY, familyName);
		} else {
			String defaultFamilyName = "";
			// With no family name, the high nibble of pitchAndFamily picks a generic family; any
			// other nibble leaves the name empty.
			switch (ifontd.pitchAndFamily & 0xF0) {
				case 16:
					defaultFamilyName = "serif";
					break;
				case 32:
					defaultFamilyName = "sansserif";
					break;
				case 48:
					defaultFamilyName = "monospaced";
					break;
				case 64:
					defaultFamilyName = "script";
					break;
				case 80:
					defaultFamilyName = "decorative";
					break;
			}
			attributes.put(TextAttribute.FAMILY, defaultFamilyName);
		}

		Float desiredFontSize = null;
		// Positive heights are divided by 1.2 (24 becomes 20), negative heights are used as their
		// magnitude (-24 becomes 24), and zero sets no size.
		if (ifontd.fontHeight > 0) {
			desiredFontSize = (float) ifontd.fontHeight / 1.2F;
		} else if (ifontd.fontHeight < 0) {
			desiredFontSize = (float) -ifontd.fontHeight;
		}
		if (desiredFontSize != null) {
			attributes.put(TextAttribute.SIZE, desiredFontSize);
		}

		// Weight 0 adds no weight attribute; other values are bucketed by hundreds, and negative
		// values or values of 1000 and above fall to the final branch.
		if (ifontd.weight != 0) {
			if (ifontd.weight >= 0 && ifontd.weight < 300) {
				attributes.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_EXTRA_LIGHT);
			} else if (ifontd.weight >= 300 && ifontd.weight < 400) {
				attributes.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_DEMILIGHT);
			} else if (ifontd.weight >= 400 && ifontd.weight < 500) {
				attributes.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);
			} else if (ifontd.weight >= 500 && ifontd.weight < 600) {
				attributes.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_SEMIBOLD);
			} else if (ifontd.weight >= 600 && ifontd.weight < 700) {
				attributes.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_MEDIUM);
			} else if (ifontd.weight >= 700 && ifontd.weight < 800) {
				attributes.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
			} else if (ifontd.weight >= 800 && ifontd.weight < 900) {
				attributes.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
			} else if (ifontd.weight >= 900 && ifontd.weight < 1000) {
				attributes.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_HEAVY);
			} else {
				attributes.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_EXTRABOLD);
			}
		}

		if (ifontd.italic != 0) {
			attributes.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
		} else {
			attributes.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
		}

		if (ifontd.underline == 1) {
			attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
		}

		if (ifontd.strikeOut == 1) {
			attributes.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
		}
		attributes.put(TextAttribute.KERNING, TextAttribute.KERNING_ON);

		java.awt.Font nativeFont = new java.awt.Font(attributes);

		// The average of the AWT advance widths measured on a 1x1 scratch image sets WIDTH to the
		// requested width over that average, so width 6 against an average of 8 gives 0.75; this
		// runs only when a size was set.
		if (ifontd.width != 0 && desiredFontSize != null) {
			float fontWidth = 0;
			BufferedImage rasterImage = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB_PRE);
			java.awt.Graphics graphics = rasterImage.getGraphics();
			FontMetrics metrics = graphics.getFontMetrics(nativeFont);
			int[] widthes = metrics.getWidths();
			for (int i = 0; i < widthes.length; i++) {
				fontWidth += widthes[i];
			}
			fontWidth = fontWidth / widthes.length;
			float resizeRatio = ifontd.width / fontWidth;
			attributes.put(TextAttribute.WIDTH, resizeRatio);
			nativeFont = new java.awt.Font(attributes);
		}

		java.awt.Font resultFont;
		if (Math.abs(italicAngle) > 0.05) {
			AffineTransform fontAt = new AffineTransform();
			fontAt.rotate(italicAngle);
			resultFont = nativeFont.deriveFont(fontAt);
		} else {
			resultFont = nativeFont;
		}
		// fromNativeFont registers the result with the local graphics environment before wrapping
		// it.
		return fromNativeFont(resultFont);
	}

	@Override
	public String toString() {
		return "[Font: Name=" + this.getName() + ", Size=" + this.getEmSize() + ", Style=" + this.getStyleFlags() + ", Units=" + this.getUnit() + "]";
	}

	protected Object cloneFont() {
		try {
			// Object.clone copies fields shallowly, so the copy shares the native font, family and
			// disposed flag with this instance.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	public Font getFont() {
		if (this.disposed) {
			throw new ArgumentException("Parameter is invalid");
		}

		return this.nativeFont;
	}

	public static TextFont deriveWithAttributes(TextFont font, Map attributes) {
		java.awt.Font javaFont = toNativeFont(font);
		// Builds through the copy constructor with the source's current style flags, then replaces
		// its AWT font with the source's font derived from the given attributes.
		TextFont result = new TextFont((TextFont) font.deepClone(), font.getStyleFlags());
		result.nativeFont = javaFont.deriveFont(attributes);
		return result;
	}

	public static TextFont deriveWithSize(TextFont font, float newEmSize, int newUnit) {
		// Only emSize, unit and the AWT font change, and deriveFont receives newEmSize directly as
		// the AWT size without a unit conversion.
		TextFont result = (TextFont) font.deepClone();
		result.emSize = newEmSize;
		result.unit = newUnit;
		result.nativeFont = font.nativeFont.deriveFont(newEmSize);
		return result;
	}

	private void initialize(FontFamily2 family, float emSize, int style, int unit, byte charSet, boolean vertical, boolean defaultFont) {
		// Rejects NaN, infinite, zero and negative sizes before any field is assigned.
		if ((((Float.isNaN(emSize) || Float.isInfinite(emSize)) || (emSize <= 0.0f)))) {
			throw new ArgumentException("Parameter 'emSize' is invalid");
		}
		// Unit code 1 is refused; its message identifies it as the display unit.
		if (unit == 1) {
			throw new ArgumentException("Parameter 'unit' cannot be Graphics.Display");
		}
		this.unit = unit;
		this.charSet = charSet;
		this.vertical = vertical;

		Map<TextAttribute, Object> attributes = new HashMap<TextAttribute, Object>();
		attributes.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
		attributes.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);
		this.emSize = emSize;
		double fontSize = this.emSize;
		// The AWT size is emSize converted into unit 2 unless the unit is already 2; the style
		// then goes through AttributeMapper and family.selectFont before the attributes are
		// applied.
		if (this.unit != 2) {
			double pixelRatio = FontMath.convert(this.unit, 2, (double) this.emSize);
			fontSize = pixelRatio;
		}

		attributes.put(TextAttribute.SIZE, fontSize);
		attributes = AttributeMapper.mapAttributes(attributes, style, false);
		nativeFont = family.selectFont(style);
		nativeFont = nativeFont.deriveFont(attributes);

		// The stored name is whatever the derived AWT font reports, not the name passed to the
		// constructor.
		this.fontName = nativeFont.getName();
	}

	private static boolean hasAtPrefix(String familyName) {
		// Null and empty names give false, so they produce horizontal fonts.
		return (familyName != null) && (familyName.length() > 0) && (familyName.charAt(0) == '@');
	}

	private float getSpacingRatio() {
		// The division is done in double for the current style flags before it is narrowed to
		// float.
		return (float) ((double) this.getFontFamily().getLineSpacing(this.getStyleFlags()) / this.getFontFamily().getEmSize(this.getStyleFlags()));
	}

	public static java.awt.Font toNativeFont(TextFont font) {
		return font == null ? null : font.getFont();
	}

	public static TextFont fromNativeFont(java.awt.Font font) {

		if (font == null) {
			return null;
		}

		GraphicsEnvironment graphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
		graphicsEnvironment.registerFont(font);
		return new TextFont(font);
	}


}
