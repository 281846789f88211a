/*
 * Carries font metrics, style flags, charset, pitch family and three panose bytes, and turns them
 * into font objects through FontFactory. Each conversion copies the fields into a fresh
 * ImageHeaders.Header via buildRecord and hands that to the factory. toFont and toFontDescriptor
 * create a FontValue, and toTypeface looks up a FontFace. Only toFont may change the name: it
 * replaces a listed symbol font with the sans-serif family unless the charset byte is 2.
 */
package com.belvovio.viewer.internal.c.a.s.c.records4;

import com.belvovio.viewer.internal.c.a.s.c.c.FontFace;
import com.belvovio.viewer.internal.drawing8.FontFamily2;
import com.belvovio.viewer.internal.drawing8.FontValue;
import com.belvovio.viewer.internal.c.a.s.c.fonts.FontFactory;
import com.belvovio.viewer.internal.core.library.sdk.imaging.headers.ImageHeaders;
import com.belvovio.viewer.internal.c.a.s.c.model.DeepCopyable;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 * Font information.
 */
public class FontRecord extends DeepCopyable {
    private short fontAscent;
    private short fontDescent;
    private short fontLeading;
    private short fontWeight;
    private short fontSize;
    private byte italicFlag;
    private byte underlineFlag;
    private byte strikeFlag;
    private byte charset;
    private byte pitchFamily;
    private byte panose1;
    private byte panose2;
    private byte panose3;
    /**
     * Raw bytes reachable only through getData and setData; buildRecord does not copy them, so
     * they never reach FontFactory.
     */
    private byte[] data;
    private String fontName;

    /**
     * Names that mapSymbolFont replaces; a match against any entry sends the font to the
     * sans-serif family.
     */
    private static final String[] symbolFontNames = new String[]{"Wingdings", "Webdings", "Wingdings 2", "Wingdings 3",
            "Symbol", "Marlett", "MT Extra"};

    public final short getFontAscent() {
        return fontAscent;
    }

    public final void setFontAscent(short value) {
        fontAscent = value;
    }

    public final short getFontDescent() {
        return fontDescent;
    }

    public final void setFontDescent(short value) {
        fontDescent = value;
    }

    public final short getFontLeading() {
        return fontLeading;
    }

    public final void setFontLeading(short value) {
        fontLeading = value;
    }

    public final short getFontWeight() {
        return fontWeight;
    }

    public final void setFontWeight(short value) {
        fontWeight = value;
    }

    public final short getFontSize() {
        return fontSize;
    }

    public final void setFontSize(short value) {
        fontSize = value;
    }

    public final byte getItalicFlag() {
        return italicFlag;
    }

    public final void setItalicFlag(byte value) {
        italicFlag = value;
    }

    public final byte getUnderlineFlag() {
        return underlineFlag;
    }

    public final void setUnderlineFlag(byte value) {
        underlineFlag = value;
    }

    public final byte getStrikeFlag() {
        return strikeFlag;
    }

    public final void setStrikeFlag(byte value) {
        strikeFlag = value;
    }

    public final byte getCharset() {
        return charset;
    }

    public final void setCharset(byte value) {
        charset = value;
    }

    public final byte getPitchFamily() {
        return pitchFamily;
    }

    public final void setPitchFamily(byte value) {
        pitchFamily = value;
    }

    public final byte getPanose1() {
        return panose1;
    }

    public final void setPanose1(byte value) {
        panose1 = value;
    }

    public final byte getPanose2() {
        return panose2;
    }

    public final void setPanose2(byte value) {
        panose2 = value;
    }

    public final byte getPanose3() {
        return panose3;
    }

    public final void setPanose3(byte value) {
        panose3 = value;
    }

    public final String getFontName() {
        return fontName;
    }

    public final void setFontName(String value) {
        fontName = value;
    }

    public final byte[] getData() {
        return data;
    }

    public final void setData(byte[] value) {
        data = value;
    }

    /**
     * Returns the sans-serif family name at the first entry that matches under
     * StringUtil.equalsWithComparison with mode 3, and otherwise the name unchanged, so "Symbol"
     * is replaced and "Arial" passes through.
     */
    private static String mapSymbolFont(String name) {
        for (String symbolFont : symbolFontNames) {

            if (StringUtil.equalsWithComparison(symbolFont, name, (short) 3)) {
                return FontFamily2.getSansSerif().getFamilyName();
            }
        }

        return name;
    }

    /**
     * The name is read into a local, so mapping never changes the stored fontName field; with
     * charset 0 a font named "Wingdings" becomes the sans-serif family, and with charset 2 it
     * stays "Wingdings".
     */
    public final FontValue toFont(boolean replaceAllowed) {
        String fontName = getFontName();

        // Charset 2 keeps symbol fonts as they are.
        if (getCharset() != 2) {
            fontName = mapSymbolFont(fontName);
        }

        return createFont(fontName);
    }

    /**
     * Uses the stored name as it is, whatever the charset, so symbol fonts keep their own names
     * here.
     */
    public final FontValue toFontDescriptor() {
        return createFont(getFontName());
    }

    /**
     * Builds the same header as the other conversions but asks FontFactory.findFontInfo for a
     * FontFace instead of creating a FontValue.
     */
    public final FontFace toTypeface() {
        return FontFactory.findFontInfo(buildRecord(getFontName(), this));
    }

    private FontValue createFont(String fontName) {
        return FontFactory.createFontForStyle(buildRecord(fontName, this));
    }

    /**
     * Copies the fields into header slots whose names differ from their content: width holds the
     * ascent, height the descent, bitsPerComponent the leading, compression the weight and filter
     * the size. The name comes in separately so that toFont can pass a mapped one.
     */
    private static ImageHeaders.Header buildRecord(String fontName, FontRecord fontProperties) {
        ImageHeaders.Header record = new ImageHeaders.Header();
        record.width = fontProperties.getFontAscent();
        record.height = fontProperties.getFontDescent();
        record.bitsPerComponent = fontProperties.getFontLeading();
        record.compression = fontProperties.getFontWeight();
        record.filter = fontProperties.getFontSize();
        record.italicFlag = fontProperties.getItalicFlag();
        record.underlineFlag = fontProperties.getUnderlineFlag();
        record.strikeFlag = fontProperties.getStrikeFlag();
        record.charset = fontProperties.getCharset();
        record.pitchFamily = fontProperties.getPitchFamily();
        record.panose1 = fontProperties.getPanose1();
        record.panose2 = fontProperties.getPanose2();
        record.panose3 = fontProperties.getPanose3();
        record.name = fontName;
        return record;
    }
}
