package com.belvovio.viewer.internal.c.a.s.c.emfrecord;

import com.belvovio.viewer.internal.drawing8.FontValue;
import com.belvovio.viewer.internal.core.imaging.metafiles.drawing.enums.FontCharSet;
import com.belvovio.viewer.internal.core.imaging.metafiles.drawing.enums.FontClipPrecision;
import com.belvovio.viewer.internal.core.imaging.metafiles.drawing.enums.FontOutPrecision;
import com.belvovio.viewer.internal.core.imaging.metafiles.drawing.enums.FontQuality;
import com.belvovio.viewer.internal.c.a.s.c.fonts.FontFactory;
import com.belvovio.viewer.internal.core.imaging.metafiles.drawing.graphics.GraphicsState;
import com.belvovio.viewer.internal.c.a.s.c.records4.HeaderFlags;
import com.belvovio.viewer.internal.core.library.sdk.imaging.headers.ImageHeaders;
import com.belvovio.viewer.internal.arrays2.ByteHelper;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 * Logical font record. Equality and hashing cover all fourteen fields, and toFont turns the record
 * into a FontValue.
 */
public class LogFont extends FontRecord {
    /**
     * Specifies the height of characters.
     */
    private int height;

    /**
     * Specifies the width of characters.
     */
    private int width;

    /**
     * Specifies the escapement.
     */
    private int escapement;

    /**
     * Specifies the orientation.
     */
    private int orientation;

    /**
     * Specifies the weight of font.
     */
    private int weight;

    /**
     * Specifies the italic attribute.
     */
    private byte italic;

    /**
     * Specifies the underlined attribute.
     */
    private byte underline;

    /**
     * Specifies the strikeout attribute.
     */
    private byte strikeOut;

    /**
     * Specifies the character set.
     */
    private byte charSet;

    /**
     * Specifies the output precision.
     */
    private byte outPrecision;

    /**
     * Specifies the clipping precision.
     */
    private byte clipPrecision;

    /**
     * Specifies the output quality.
     */
    private byte quality;

    /**
     * Specifies the pitch and family of font.
     */
    private HeaderFlags pitchAndFamily;

    /**
     * Specifies the face name.
     */
    private String faceName;

    /**
     * Gets the height of characters in the font.
     */
    public final int getHeight() {
        return height;
    }

    /**
     * Sets the height of characters in the font.
     */
    public final void setHeight(int value) {
        height = value;
    }

    /**
     * Gets the width of characters in the font.
     */
    public final int getWidth() {
        return width;
    }

    /**
     * Sets the width of characters in the font.
     */
    public final void setWidth(int value) {
        width = value;
    }

    /**
     * Gets the escapement.
     */
    public final int getEscapement() {
        return escapement;
    }

    /**
     * Sets the escapement.
     */
    public final void setEscapement(int value) {
        escapement = value;
    }

    /**
     * Gets the orientation.
     */
    public final int getOrientation() {
        return orientation;
    }

    /**
     * Sets the orientation.
     */
    public final void setOrientation(int value) {
        orientation = value;
    }

    /**
     * Gets the Font weight
     */
    public final int getWeight() {
        return weight;
    }

    /**
     * Sets the Font weight
     */
    public final void setWeight(int value) {
        weight = value;
    }

    /**
     * Gets the italic attribute
     */
    public final byte getItalic() {
        return italic;
    }

    /**
     * Sets the italic attribute
     */
    public final void setItalic(byte value) {
        italic = value;
    }

    /**
     * Gets the underline attribute
     */
    public final byte getUnderline() {
        return underline;
    }

    /**
     * Sets the underline attribute
     */
    public final void setUnderline(byte value) {
        underline = value;
    }

    /**
     * Gets the strikeout attribute
     */
    public final byte getStrikeOut() {
        return strikeOut;
    }

    /**
     * Sets the strikeout attribute
     */
    public final void setStrikeOut(byte value) {
        strikeOut = value;
    }

    /**
     * Gets the Font charset
     */
    public final byte getCharSet() {
        return charSet;
    }

    /**
     * Sets the Font charset
     */
    public final void setCharSet(byte value) {
        charSet = value;
    }

    /**
     * Gets the Font output precision
     */
    public final byte getOutPrecision() {
        return outPrecision;
    }

    /**
     * Sets the Font output precision
     */
    public final void setOutPrecision(byte value) {
        outPrecision = value;
    }

    /**
     * Gets the Font clipping precision
     */
    public final byte getClipPrecision() {
        return clipPrecision;
    }

    /**
     * Sets the Font clipping precision
     */
    public final void setClipPrecision(byte value) {
        clipPrecision = value;
    }

    /**
     * Gets the Font quality
     */
    public final byte getQuality() {
        return quality;
    }

    /**
     * Sets the Font quality
     */
    public final void setQuality(byte value) {
        quality = value;
    }

    /**
     * Gets the Font pitch and family
     */
    public final HeaderFlags getPitchAndFamily() {
        return pitchAndFamily;
    }

    /**
     * Sets the Font pitch and family
     */
    public final void setPitchAndFamily(HeaderFlags value) {
        pitchAndFamily = value;
    }

    /**
     * Gets the Font face name
     */
    public final String getFaceName() {
        return faceName;
    }

    /**
     * Sets the Font face name
     */
    public final void setFaceName(String value) {
        faceName = value;
    }

    /**
     * The charset, output precision, clip precision and quality are shown by their enum names.
     * Italic, underline and strikeout are shown as raw numbers.
     */
    @Override
    public String toString() {
        return StringUtil.format("Height: {0}, Width: {1}, Escapement: {2}, Orientation: {3}, Weight: {4}, Italic: {5}, Underline: {6}, StrikeOut: {7}, CharSet: {8}, OutPrecision: {9}, ClipPrecision: {10}, Quality: {11}, PitchAndFamily: {12}, Facename: {13}", new Object[] { this.getHeight(), this.getWidth(), this.getEscapement(), this.getOrientation(), this.getWeight(), this.getItalic(), this.getUnderline(), this.getStrikeOut(), EnumConverter.getName(FontCharSet.class, this.getCharSet()), EnumConverter.getName(FontOutPrecision.class, this.getOutPrecision()), EnumConverter.getName(FontClipPrecision.class,
                this.getClipPrecision()), EnumConverter.getName(FontQuality.class, this.getQuality()), this.getPitchAndFamily(), this.getFaceName() });
    }

    /**
     * The pitch-and-family flags are compared through ObjectUtils.equalsValue and the face name
     * through StringUtil.areEqual. All other fields use ==.
     */
    protected final boolean matches(LogFont other) {
        return height == other.height && width == other.width && escapement == other.escapement && orientation == other.orientation && weight == other.weight && italic == other.italic && underline == other.underline && strikeOut == other.strikeOut && charSet == other.charSet && outPrecision == other.outPrecision && clipPrecision == other.clipPrecision && quality == other.quality && ObjectUtils.equalsValue(pitchAndFamily, other.pitchAndFamily) && StringUtil.areEqual(faceName, other.faceName);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }

        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this)) {
            // Requires the exact same runtime type, so a subclass is never equal to a base
            // LogFont.
            return false;
        }

        return matches((LogFont)obj);
    }

    @Override
    public int hashCode() {
        // The charset, output precision, clip precision and quality bytes are masked with 0xff, so
        // each contributes 0..255. For example, a charset byte of -128 contributes 128. A null
        // pitchAndFamily or faceName contributes 0.
        return ((((((((((((height * 397 ^ width) * 397 ^ escapement) * 397 ^ orientation) * 397 ^ weight) * 397 ^ ByteHelper.hashOf(italic)) * 397 ^ ByteHelper.hashOf(underline)) * 397 ^ ByteHelper.hashOf(strikeOut)) * 397 ^ (charSet & 0xff)) * 397 ^ (outPrecision & 0xff)) * 397 ^ (clipPrecision & 0xff)) * 397 ^ (quality & 0xff)) * 397 ^ (pitchAndFamily != null ? pitchAndFamily.hashCode() : 0)) * 397 ^ (faceName != null ? faceName.hashCode() : 0);
    }

    /**
     * Builds a native header from this record's fields, using the face name as the font family,
     * and hands it to FontFactory. The pitch-and-family flags must be set first (see buildNative).
     */
    public FontValue toFont(GraphicsState graphicsState) {
        return FontFactory.createFontForStyle(buildNative(this.getFaceName(), this));
    }

    /**
     * Copies every LogFont field into a new header. The header slot names do not always match the
     * font field names.
     */
    private static ImageHeaders.Header buildNative(String fontFamily, LogFont logFont) {
        ImageHeaders.Header fs = new ImageHeaders.Header();
        fs.width = logFont.getHeight();
        fs.height = logFont.getWidth();
        // Escapement, orientation and weight travel in the header's bitsPerComponent, compression
        // and filter slots.
        fs.bitsPerComponent = logFont.getEscapement();
        fs.compression = logFont.getOrientation();
        fs.filter = logFont.getWeight();
        fs.italic = logFont.getItalic();
        fs.underline = logFont.getUnderline();
        fs.strikeOut = logFont.getStrikeOut();
        fs.charSet = logFont.getCharSet();
        fs.outPrecision = logFont.getOutPrecision();
        fs.clipPrecision = logFont.getClipPrecision();
        fs.quality = logFont.getQuality();
        // getFlags() is called without a null check, so a LogFont whose pitchAndFamily is null
        // throws NullPointerException here.
        fs.flags = logFont.getPitchAndFamily().getFlags();
        fs.name = fontFamily;
        return fs;
    }
}
