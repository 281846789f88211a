/*
 * Captures a text font's visual attributes as a value object with value equality. create is the
 * only code that writes the fields. It copies the name, style flags, size and underline from a
 * TextFont and derives the charset from its complex-script index. It also buckets the getKerning
 * value into a category, picks the color from either theme-resolved raw values or the font's own
 * color value, and takes the pitch from the stylesheet font definition with the same name. equals
 * and hashCode cover the same thirteen fields, and only size is compared with a tolerance.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.text.layout.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.HashUtils;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.core.text.layout.internal.DoubleComparer;
import com.belvovio.viewer.internal.core.text.layout.internal.CharsetMapper;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;

class FontDescriptor {
    private String name;
    private int pitch;
    private boolean bold;
    private boolean italic;
    private int category;
    private boolean strikethrough;
    private boolean shadow;
    private boolean allCaps;
    private DrColor2 color;
    private double size;
    private int underline;
    private String alias;
    /**
     * Starts at -1, but create always overwrites it with the mapped charset.
     */
    private int charset = -1;

    /**
     * Private, so instances come only from create.
     */
    private FontDescriptor() {

    }

    static FontDescriptor create(TextFont font, Document2 document) {
        // Looked up by the font's name; when the stylesheet has no matching definition, pitch
        // keeps its default of 0.
        FontDefinition definition = document.getStyleSheet().findFont(font.getName());
        FontDescriptor descriptor = new FontDescriptor();
        descriptor.name = font.getName();
        descriptor.charset = CharsetMapper.toCharset(font.getComplexScriptIndex());
        descriptor.bold = font.getBold();
        descriptor.italic = font.getItalic();
        descriptor.category = classifyCategory(font.getKerning());
        // Either a single or a double strike sets this one flag, so the two cannot be told apart
        // afterwards.
        descriptor.strikethrough = font.getStrikethrough() || font.getDoubleStrike();
        descriptor.shadow = font.getShadow();
        descriptor.allCaps = font.getAllCaps();
        // A hint other than -1 takes the color from three raw values resolved against the document
        // theme; -1 falls back to the font's own color value.
        if (font.getFontHint() != -1) {
            descriptor.color =
                NodeHelper.resolveThemeColor(
                    font.getRawValue(500),
                    font.getRawValue(520),
                    font.getRawValue(510),
                    document.getTheme());
        } else {
            descriptor.color = font.getColorValue();
        }

        if (definition != null) {
            descriptor.pitch = definition.getPitch();
        }

        descriptor.size = font.getSize();
        descriptor.underline = font.getUnderlineKind();
        return descriptor;
    }

    @Override
    public boolean equals(Object obj) {
        // The null check comes first so that the getClass call below never dereferences null.
        if (ArchiveUtil.referenceEquals(null, obj)) {
            return false;
        }

        if (ArchiveUtil.referenceEquals(this, obj)) {
            return true;
        }

        // An exact class match rather than instanceof, so an instance of a subclass is never
        // equal.
        if (obj.getClass() != FontDescriptor.class) {
            return false;
        }

        FontDescriptor other = (FontDescriptor)obj;
        // Sizes within 0.01 of each other count as equal, so 10.004 matches 10.0. Every other
        // field must match exactly, with name and alias compared null-safely and colors compared
        // by ARGB.
        return StringUtil.equalsNullSafe(other.name, name)
            && other.charset == charset
            && other.pitch == pitch
            && other.bold == bold
            && other.italic == italic
            && other.category == category
            && other.strikethrough == strikethrough
            && other.shadow == shadow
            && other.allCaps == allCaps
            && DrColor2.sameArgb(other.color, color)
            && DoubleComparer.approxEquals(other.size, size, 0.01)
            && other.underline == underline
            && StringUtil.equalsNullSafe(other.alias, alias);
    }

    @Override
    public int hashCode() {
        // Each step multiplies the running value by 397 and XORs in the next field, in the same
        // order as equals; a null name, color or alias contributes 0. With a null name and charset
        // -1, the first two steps give (0 * 397) ^ -1 = -1.
        int hashCode = name != null ? name.hashCode() : 0;
        hashCode = (hashCode * 397) ^ charset;
        hashCode = (hashCode * 397) ^ pitch;
        hashCode = (hashCode * 397) ^ HashUtils.hashBoolean(bold);
        hashCode = (hashCode * 397) ^ HashUtils.hashBoolean(italic);
        hashCode = (hashCode * 397) ^ category;
        hashCode = (hashCode * 397) ^ HashUtils.hashBoolean(strikethrough);
        hashCode = (hashCode * 397) ^ HashUtils.hashBoolean(shadow);
        hashCode = (hashCode * 397) ^ HashUtils.hashBoolean(allCaps);
        hashCode = (hashCode * 397) ^ (color != null ? color.hashCode() : 0);
        hashCode = (hashCode * 397) ^ HashUtils.hashDouble(size);
        hashCode = (hashCode * 397) ^ underline;
        hashCode = (hashCode * 397) ^ (alias != null ? alias.hashCode() : 0);
        return hashCode;
    }

    /**
     * Maps the raw value to three categories: 0 stays 0, 3 and 43 both become 2, and any other
     * value, including negatives, becomes 1.
     */
    private static int classifyCategory(int value) {
        switch (value) {
            case 0:
                return 0;
            case 3:
            case 43:
                return 2;
            default:
                return 1;
        }
    }

    final String getName() {
        return name;
    }

    final int getCharset() {
        return charset;
    }

    final int getPitch() {
        return pitch;
    }

    final boolean isBold() {
        return bold;
    }

    final boolean isItalic() {
        return italic;
    }

    final int getCategory() {
        return category;
    }

    final boolean isStrikethrough() {
        return strikethrough;
    }

    final boolean isShadow() {
        return shadow;
    }

    final boolean isAllCaps() {
        return allCaps;
    }

    final DrColor2 getColor() {
        return color;
    }

    final double getSize() {
        return size;
    }

    final int getUnderline() {
        return underline;
    }
}
