/*
 * Declares a chainable writer for text output. beginText and endText bracket the text calls, which
 * position text, pick fonts and sizes, set spacing values and show strings.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.content2;

import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontFaceInfo;

public interface TextWriter extends ContentWriter {
    TextWriter beginText();

    TextWriter endText();

    TextWriter textMoveTo(double x, double y);

    TextWriter textLineTo(double x, double y);

    TextWriter closePath();

    TextWriter setMatrix(double a, double b, double c, double d, double e, double f);

    /**
     * The showTextAt overloads differ only in whether they take a horizontal alignment integer and
     * a vertical alignment value.
     */
    TextWriter showTextAt(String text, double x, double y, int horizontalAlignment);

    TextWriter showTextAt(String text, double x, double y);

    TextWriter showTextAt(String text, double x, double y, int horizontalAlignment, double verticalAlignment);

    /**
     * A font is named by a string in showTextAtFont, showTextAtFontChecked and setFontAndSize, and
     * given as a FontFaceInfo in showTextAtFontInfo.
     */
    TextWriter showTextAtFont(String text, double x, double y, String fontName, double size);

    TextWriter showTextAtFontChecked(String text, double x, double y, String fontName, double size);

    TextWriter showTextAtFontInfo(String text, double x, double y, FontFaceInfo font, double size);

    TextWriter setFontAndSize(String fontName, double size);

    TextWriter setFontSize(int fontSize);

    TextWriter setWordSpacing(double wordSpacing);

    TextWriter setLineWidthValue(double lineWidth);

    TextWriter setLeading(double leading);

    TextWriter setTextRise(double textRise);

    TextWriter setMiterLimit(double miterLimit);
}
