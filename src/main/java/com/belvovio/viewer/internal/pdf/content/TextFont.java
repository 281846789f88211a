/*
 * Wraps a font name, size and style flags with font data from FontManager and works out line
 * height, ascent and descent once in the constructor. Flag bits drive the style queries, and
 * createFont builds one Font2 on first use and caches it, trying plainer styles and then Arial if
 * construction fails. Static helpers measure text with the font data, and loadFont gets instances
 * from FontManager.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.render.core.shapes.FontManager;
import com.belvovio.viewer.internal.color.Font2;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.color.TextStyle;

public class TextFont {
	private String fontName = "";
	private float fontSize;
	private int flags;
	private Font2 cachedFont;

	private ArgumentSource fontData;

	private final float lineHeight;
	private final float ascent;
	private final float descent;

	private static final TextStyle renderOptions = new TextStyle(TextStyle.getDefault());

	static {
		// Adds format flag 0x800 to the copied default options once, when the class loads.
		renderOptions.setFormatFlags(renderOptions.getFormatFlags() | 0x800);
	}

	public TextFont(String name, float size, int flags) throws Exception {
		this.flags = flags;
		this.fontSize = size;
		this.fontData = FontManager.getInstance().getFontData(name, flags, false);
		this.fontName = name;
		// When the line spacing in points is below Float.MIN_VALUE, meaning zero or negative,
		// ascent and descent are split 80/20 from the line height: a height of 10 gives 8 and 2.
		if (this.fontData.toPoints((float) this.fontData.getLineSpacing(), size) < Float.MIN_VALUE) {
			this.lineHeight = this.fontData.getLineHeight(size);
			this.ascent = 0.8f * this.lineHeight;
			this.descent = 0.2f * this.lineHeight;
		} else {
			this.lineHeight = this.fontData.getLineHeight(size);
			this.ascent = this.fontData.toPoints((float) this.fontData.getAscent(), size);
			this.descent = this.fontData.toPoints((float) this.fontData.getDescent(), size);
		}
	}

	public String getFontName() {
		return this.fontName;
	}

	public float getFontSize() {
		return this.fontSize;
	}

	public int getFlags() {
		return this.flags;
	}

	public boolean isBold() {
		// True only when flag bit 1 is set and the font data's own style lacks bit 1.
		return (this.flags & 1) != 0 && (this.fontData.getStyle() & 1) == 0;
	}

	public boolean isFixedPitch() {
		// Reads the same flag bit 1 as isBold, without the font data check.
		return (this.getFlags() & 1) != 0;
	}

	public boolean isUnderlined() {
		return (this.getFlags() & 2) != 0;
	}

	public boolean isSymbol() {
		return (this.getFlags() & 8) != 0;
	}

	public boolean isStrikeout() {
		return (this.getFlags() & 4) != 0;
	}

	public float getAscent() {
		return this.ascent;
	}

	public float getDescent() {
		return this.descent;
	}

	public ArgumentSource getFontData() {
		return this.fontData;
	}

	public Font2 getCachedFont() {
		return this.createFont(false);
	}

	public Font2 createFont(boolean ignoreStyle) {
		int newFlags = this.getFlags();
		if (!ignoreStyle) {
			// Unless ignoreStyle is set, only bits 1, 2 and 8 are kept, so strikeout bit 4 is
			// dropped.
			newFlags = this.getFlags() & 0xB;
		}
		// The font is built once; later calls return the cached one whatever ignoreStyle is.
		if (this.cachedFont == null) {
			// fall back to plain styles, then to Arial
			try {
				this.cachedFont = new Font2(this.getFontName(), this.fontSize, newFlags, 3, (byte) -128, true);
			} catch (Exception exception) {
			}
			if (this.cachedFont == null) {
				try {
					this.cachedFont = new Font2(this.getFontName(), this.fontSize, 0);
				} catch (Exception exception) {
				}
			}
			if (this.cachedFont == null) {
				try {
					this.cachedFont = new Font2(this.getFontName(), this.fontSize, 1);
				} catch (Exception exception) {
				}
			}
			if (this.cachedFont == null) {
				try {
					this.cachedFont = new Font2(this.getFontName(), this.fontSize, 2);
				} catch (Exception exception) {
				}
			}
			if (this.cachedFont == null) {
				this.cachedFont = new Font2("Arial", this.fontSize, this.getFlags());
			}
		}
		return this.cachedFont;
	}

	public static TextSize measureWidthAndHeight(String value, TextFont font) {
		// Height is the line spacing in points; width comes from getTextWidth, while
		// measureStringWidth uses measureString.
		float height = font.getFontData().toPoints((float) font.getFontData().getLineSpacing(), font.fontSize);
		float width = font.getFontData().getTextWidth(value, font.fontSize);
		return new TextSize(width, height);
	}

	public static TextSize measureStringWidth(String str, TextFont font) throws Exception {
		float height = font.getFontData().toPoints((float) font.getFontData().getLineSpacing(), font.fontSize);
		float width = font.getFontData().measureString(str, font.fontSize);
		return new TextSize(width, height);
	}

	public static TextFont loadFont(String fontName, float fontSize, int flags) throws Exception {
		return FontManager.getInstance().getFont(fontName, fontSize, flags);
	}
}
