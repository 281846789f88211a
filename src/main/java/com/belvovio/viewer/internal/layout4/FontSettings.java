/*
 * Holds the font properties of a text run: primary and secondary font name, bold and italic flags,
 * fallback, locale, colours and size, most of them inherited from TextStyleBuilder. The setters
 * return this, so calls can be chained. createBase gives a blank style with the root locale, and
 * createDefault adds a fixed culture locale on top of it. copyFrom and copy build new instances,
 * and resolveSize falls back from this style to a parent style and then to the builder default.
 * Equality compares every property, including the derived fallback flag.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.c.a.n.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.Boolean;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.ArgbColor;
import java.util.Locale;

public final class FontSettings extends TextStyleBuilder<FontSettings>
{
	private boolean bold2;
	private String fontName2;
	private boolean italic;
	private Locale locale;
	private boolean fallback;

	public FontSettings()
	{
		// The locale is set from culture id 1033 here. createBase later replaces it with
		// Locale.ROOT, so instances built through that path begin without this locale.
		setLocale(CultureInfo2.toLocale(CultureInfo2.fromId(1033)));
	}

	/**
	 * Empty colours, null names, null size and the root locale are what isDefault tests for, so a
	 * fresh base style reports isDefault as true.
	 */
	static FontSettings createBase()
	{
		FontSettings settings = new FontSettings();

		settings.setForeground(ArgbColor.Empty.copy());
		settings.setFontName(null);
		settings.setFontSize(null);
		settings.setFontName2(null);
		settings.setBackground(ArgbColor.Empty.copy());
		settings.setLocale(Locale.ROOT);
		
		return settings;
	}

	public static FontSettings createDefault()
	{
		FontSettings settings = createBase();

		settings.setLocale(CultureInfo2.toLocale(new CultureInfo2(1033)));

		return settings;
	}

	public boolean isBold6()
	{
		return this.bold2;
	}

	public FontSettings setBold2(boolean bold2)
	{
		this.bold2 = bold2;
		return this;
	}

	/**
	 * This is true when the flag was set or when a secondary font name is present. For example,
	 * setFontName2("X") makes it true even with the flag cleared.
	 */
	public boolean isFallback()
	{
		return this.fallback || ! StringUtils.isNullOrEmpty(getFontName2());
	}

	public FontSettings setFallback(boolean value)
	{
		this.fallback = value;
		return this;
	}

	public String getFontName2()
	{
		return this.fontName2;
	}

	public FontSettings setFontName2(String fontName2)
	{
		this.fontName2 = fontName2;
		return this;
	}

	public boolean isItalic6()
	{
		return this.italic;
	}

	public FontSettings setItalic2(boolean italic)
	{
		this.italic = italic;
		return this;
	}

	public Locale getLocale()
	{
		// A null locale is reported as Locale.ROOT, which isDefault, equals and hashCode all rely
		// on.
		return locale != null ? locale : Locale.ROOT; 
	}

	final boolean isDefault()
	{
		// Every condition must hold. Any name, colour, flag, non-root locale, size, script
		// position or font style makes the style non-default.
		return StringUtils.isNullOrEmpty(this.getFontName()) &&
				this.getForeground().isEmpty() &&
				this.getBackground().isEmpty() &&
				!this.isFallback() &&
				!this.isBold6() &&
				!this.isItalic6() &&
				this.getLocale().equals(Locale.ROOT) &&
				this.getFontSize() == null &&
				this.getScriptPosition() == 0 &&
				this.getFontStyle() == 0;
	}

	public FontSettings setLocale(Locale value)
	{
		this.locale = value;
		return this;
	}

	final float resolveSize(TextStyle2 parent)
	{
		// This style's own size wins, truncated by intValue. For example, 11.5 becomes 11.
		// Otherwise the parent's effective size is used, but only if the parent itself has a size
		// set. In every other case, including a null parent, the builder default applies.
		return getFontSize() != null
					? getFontSize().intValue()
					: parent != null && parent.getFontSize() != null
							? parent.getEffectiveFontSize()
							: TextStyleBuilder.getDefaultFontSize();
	}

	@Override
	public boolean equals(Object obj)
	{
		// tryCast yields null for other types, so equals is false for them and for null.
		FontSettings t = TypeCast.tryCast(obj, FontSettings.class);

		return t != null && isEqualTo(t);
	}

	public boolean isEqualTo(FontSettings other)
	{
		if (ObjectUtils.referenceEquals(other, null))
			return false;

		if (ObjectUtils.referenceEquals(this, other))
			return true;

		// Each of the eleven properties must match. Fallback is compared through isFallback, so an
		// explicit flag and a secondary font name count as the same.
		return ObjectUtils.equals(this.isFallback(), other.isFallback()) &&
				ObjectUtils.equals(this.isBold6(), other.isBold6()) &&
				ObjectUtils.equals(this.isItalic6(), other.isItalic6()) &&
				ObjectUtils.equals(this.getForeground(), other.getForeground()) &&
				ObjectUtils.equals(this.getFontName(), other.getFontName()) &&
				ObjectUtils.equals(this.getFontSize(), other.getFontSize()) &&
				ObjectUtils.equals(this.getFontStyle(), other.getFontStyle()) &&
				ObjectUtils.equals(this.getBackground(), other.getBackground()) &&
				ObjectUtils.equals(this.getFontName2(), other.getFontName2()) &&
				ObjectUtils.equals(this.getLocale(), other.getLocale()) &&
				ObjectUtils.equals(this.getScriptPosition(), other.getScriptPosition());
	}

	@Override
	public int hashCode()
	{
		int result = super.hashCode();

		// Each step multiplies the running value by 397 and then XORs in one property, starting
		// from the base class hash.
		result = 397 * result ^ Boolean.toInt32(this.isFallback());
		result = 397 * result ^ Boolean.toInt32(this.isBold6());
		result = 397 * result ^ Boolean.toInt32(this.isItalic6());
		result = 397 * result ^ (this.getFontName2() != null ? this.getFontName2().hashCode() : 0);
		result = 397 * result ^ this.getLocale().hashCode();

		return result;
	}

	// [[ internal builder functions ]]
	static FontSettings copyFrom(TextStyle2 that)
	{
		// Only the basic style flags, name, size and colours are taken over. The locale stays at
		// the constructor's value, and the secondary name and the fallback flag keep their field
		// defaults.
		FontSettings settings = new FontSettings();

		settings.setBold(that.isBold());
		settings.setItalic(that.isItalic());
		settings.setUnderline(that.isUnderline());
		settings.setStrikethrough(that.isStrikethrough());
		settings.setSuperscript(that.isSuperscript());
		settings.setSubscript(that.isSubscript());

		settings.setFontName(that.getFontName());
		settings.setFontSize(that.getFontSize());

		settings.setForeground(that.getForeground());
		settings.setBackground(that.getBackground());

		return settings;
	}

	final FontSettings copy()
	{
		FontSettings settings = new FontSettings();

		settings.setForeground(this.getForeground());
		settings.setFontName(this.getFontName());
		settings.setFontSize(this.getFontSize());
		settings.setFontName2(this.getFontName2());
		// Because the derived value is stored, a copy made from a style that has a secondary name
		// carries an explicit fallback flag of true.
		settings.setFallback(this.isFallback());
		settings.setBackground(this.getBackground());
		settings.setLocale(this.getLocale());
		settings.setItalic2(this.isItalic6());
		settings.setBold2(this.isBold6());
		settings.setBold(this.isBold());
		settings.setItalic(this.isItalic());
		settings.setUnderline(this.isUnderline());
		settings.setStrikethrough(this.isStrikethrough());
		settings.setSubscript(this.isSubscript());
		settings.setSuperscript(this.isSuperscript());

		return settings;
	}

	@Override
	protected Object clone() throws CloneNotSupportedException
	{
		return copy();
	}
}
