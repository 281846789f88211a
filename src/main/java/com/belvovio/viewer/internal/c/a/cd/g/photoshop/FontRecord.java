package com.belvovio.viewer.internal.c.a.cd.g.photoshop;

import com.belvovio.viewer.internal.bundled.imaging.psd.StreamContainer;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.bundled.imaging.psd.engine.strings.PdfStringHelper;

/**
 * FontRecord contains information about a font used in text elements.
 */
public class FontRecord {
    /**
     * The Style type.
     */
    private short styleType;

    /**
     * The font Id.
     */
    private int fontId;

    /**
     * The name of the font.
     */
    private String fontName;

    /**
     * The font family.
     */
    private String fontFamily;

    /**
     * The font style.
     */
    private String fontStyle;

    /**
     * The char set.
     */
    private short charSet;

    /**
     * The font size.
     */
    private int fontSize;

    /**
     * The font color.
     */
    private int fontColor;

    /**
     * Sets the style type.
     * @param styleType The Style type.
     */
    public void setStyleType(short styleType) {
        this.styleType = styleType;
    }

    /**
     * Sets the font id.
     * @param fontId The font id.
     */
    public void setFontId(int fontId) {
        this.fontId = fontId;
    }

    /**
     * Gets the name of the font.
     * @return The name of the font.
     */
    public String getFontName() {
        return fontName;
    }

    /**
     * Sets the name of the font.
     * @param fontName The name of the font.
     */
    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    /**
     * Sets the font family.
     * @param fontFamily The font family.
     */
    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }

    /**
     * Sets the font style.
     * @param fontStyle The font style.
     */
    public void setFontStyle(String fontStyle) {
        this.fontStyle = fontStyle;
    }

    /**
     * Sets the charset.
     * @param charSet The charset.
     */
    public void setCharSet(short charSet) {
        this.charSet = charSet;
    }

    /**
     * Sets the font size.
     * @param fontSize The font size.
     */
    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    /**
     * Sets the font color.
     * @param fontColor The font color.
     */
    public void setFontColor(int fontColor) {
        this.fontColor = fontColor;
    }

    /**
     * Gets the byte size of this font record in bytes.
     * @return An integer representing the byte size of this instance.
     */
    public int getByteSize() {
        // 6 covers styleType (2 bytes) and fontId (4 bytes), and 10 covers charSet (2), fontSize
        // (4) and fontColor (4). For example, three strings of 5 bytes each give 6 + 15 + 10 = 31.
        // This must stay in step with write.
        return 6 + PdfStringHelper.getByteLength(this.fontFamily) + PdfStringHelper.getByteLength(this.fontName)
                + PdfStringHelper.getByteLength(this.fontStyle) + 10;
    }

    /**
     * Writes this font record in the provided stream.
     * @param stream The stream container.
     * @exception ArgumentNullException2
     */
    public void write(StreamContainer stream) {
        // Checked before anything is written, so a null stream leaves no partial record.
        if (stream == null) {
            throw new ArgumentNullException2("streamContainer");
        }

        // The field order is fixed: style type, id, the three strings, then charset, size and
        // color. Readers depend on this order.
        stream.write(ByteConverter2.toBytes(this.styleType));
        stream.write(ByteConverter2.toBytes(this.fontId));
        PdfStringHelper.writeString(stream, this.fontName);
        PdfStringHelper.writeString(stream, this.fontFamily);
        PdfStringHelper.writeString(stream, this.fontStyle);
        stream.write(ByteConverter2.toBytes(this.charSet));
        stream.write(ByteConverter2.toBytes(this.fontSize));
        stream.write(ByteConverter2.toBytes(this.fontColor));
    }
}
