/*
 * Keeps six strings, including subfamily, behind plain getters and setters that store whatever
 * they are given, null included, with no checks. The constructor fills three DateTimeNow fields;
 * the getters hand out pen and brush directly, and applyPenTo works against pen.
 */
package com.belvovio.viewer.internal.encoding;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DateTimeNow;

// This class is used to store Font info like name, family, style, charset and path.
public class FontDescriptor {
    private String fontName;
    private String fontFamily;
    private String subfamily;
    private String fontStyle;
    private String fontCharset;
    private String fontPath;
    private DateTimeNow outline;
    private DateTimeNow pen;
    private DateTimeNow brush;

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }

    public String getFontStyle() {
        return fontStyle;
    }

    public void setFontStyle(String fontStyle) {
        this.fontStyle = fontStyle;
    }

    public String getSubfamily() {
        return subfamily;
    }

    public void setSubfamily(String subfamily) {
        this.subfamily = subfamily;
    }

    public String getFontCharset() {
        return fontCharset;
    }

    public void setFontCharset(String fontCharset) {
        this.fontCharset = fontCharset;
    }

    public String getFontPath() {
        return fontPath;
    }

    public void setFontPath(String fontPath) {
        this.fontPath = fontPath;
    }

    /**
     * Each field gets the result of its own copy() call on the shared EMPTY value, not EMPTY
     * itself.
     */
    public FontDescriptor() {
        this.outline = DateTimeNow.EMPTY.copy();
        this.pen = DateTimeNow.EMPTY.copy();
        this.brush = DateTimeNow.EMPTY.copy();
    }

    public DateTimeNow getPen() {
        return pen;
    }

    /**
     * Calls copyTo on the argument with this descriptor's pen as the parameter, so a null argument
     * throws NullPointerException.
     */
    public void applyPenTo(DateTimeNow targetPen) {
        targetPen.copyTo(pen);
    }

    public DateTimeNow getBrush() {
        return brush;
    }
}
