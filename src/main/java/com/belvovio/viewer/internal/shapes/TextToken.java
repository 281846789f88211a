/*
 * Splits a text that uses '&' codes into a list of tokens. Plain text runs are type 0, and field
 * placeholders are P=1, N=2, D=3, T=4, A=5, F=6, Z=7 and G=8; each token carries the font style in
 * effect. Style codes B, I, S, U, E, X, Y and K, quoted font names, and sizes build a FontInfo3
 * that starts from the workbook's default font.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.runtime.system.StringUtils;
import com.belvovio.viewer.internal.shapes.runtime.system.ValueConverter;
import com.belvovio.viewer.internal.shapes.runtime.system.collections.ListUtils;
import java.util.ArrayList;

public class TextToken {
    private int type;
    FontInfo3 style;
    private String text;

    public int getType() {
        return type;
    }

    public FontInfo3 getStyle() {
        return style;
    }

    public String getText() {
        return text;
    }

    TextToken(int value, FontInfo3 style_1, String text_2) {
        type = value;
        style = style_1;
        text = text_2;
    }

    /**
     * Returns null for null or empty input rather than an empty list.
     */
    static ArrayList parse(Workbook2 model, String text) {
        if (StringUtils.isNullOrEmpty(text))
            return null;

        return parseRuns(model, text.toCharArray(), 0);
    }

    static ArrayList parseRuns(Workbook2 workbookModel, char[] chars, int first) {
        // Stays null until the first style code, so text and field tokens before it have a null
        // style.
        FontInfo3 style = null;
        // 1 while consecutive style codes keep sharing the same font
        int k = 0;
        ArrayList result = new ArrayList();
        int j = first;
        int i;
        // Walks the characters once. j marks where the pending text run starts and is moved past
        // each code that is consumed.
        for (i = first; i < chars.length; i++) {
            if (chars[i] != '&') {
                k = 0;
            } else if (i + 1 < chars.length) {
                boolean recognized;
                boolean addStyle;
                switch (chars[i + 1]) {
                    case '"':
                    case '1':
                    case '2':
                    case '3':
                    case '4':
                    case '5':
                    case '6':
                    case '7':
                    case '8':
                    case '9':
                    case 'B':
                    case 'E':
                    case 'I':
                    case 'K':
                    case 'S':
                    case 'U':
                    case 'X':
                    case 'Y':
                        addStyle = true;
                        i++;
                        recognized = true;
                        break;
                    case '&':
                    case 'A':
                    case 'D':
                    case 'F':
                    case 'G':
                    case 'N':
                    case 'P':
                    case 'T':
                    case 'Z':
                        i++;
                        recognized = true;
                        addStyle = false;
                        k = 0;
                        break;
                    default:
                        i++;
                        recognized = false;
                        addStyle = false;
                        k = 0;
                        break;
                }

                // An unknown code after pending text flushes that text and drops the code. At the
                // start of a run, the code stays in the text, so "&Qab" yields the single token
                // "&Qab".
                if (!recognized) {
                    if (i - 1 > j) {
                        ListUtils.add(result, new TextToken(0, style, new String(chars, j, i - 1 - j)));
                        i++;
                        j = i;
                    }
                } else {
                    if (i - 1 > j) {
                        ListUtils.add(result, new TextToken(0, style, new String(chars, j, i - 1 - j)));
                    }

                    // A style code right after text or a field starts a fresh style copied from
                    // the default font, so earlier tokens keep their own style; consecutive codes
                    // share one. For example, "&B&Ihi" gives one token "hi" in bold italic, while
                    // "&Bx&Iy" gives "x" in bold and "y" in italic only.
                    if (addStyle) {
                        if (style == null) {
                            style = new FontInfo3(workbookModel.getSheets(), null, false);
                            style.copyFrom(workbookModel.getSheets().getDefaultFont(), null);
                        } else if (k == 0) {
                            style = new FontInfo3(workbookModel.getSheets(), null, false);
                            style.copyFrom(workbookModel.getSheets().getDefaultFont(), null);
                        }
                        k = 1;
                    }

                    switch (chars[i]) {
                        // Reads up to the closing quote and leaves i on it. Without a closing
                        // quote, i reaches the end and j passes it, so no trailing text token is
                        // emitted.
                        case '"': {
                            i++;
                            int begin = i;

                            while (i < chars.length && chars[i] != '"') i++;

                            if (i - begin >= 0)
                                applyFontList(style, new String(chars, begin, i - begin));
                            break;
                        }
                        // An escaped ampersand: j is left on the second '&' below, so it becomes
                        // the first character of the next text run. For example, "a&&b" gives "a"
                        // then "&b".
                        case '&':
                            break;

                        case 'A':
                            ListUtils.add(result, new TextToken(5, style, null));
                            break;

                        case 'B':
                            style.setBold(true);
                            break;

                        case 'D':
                            ListUtils.add(result, new TextToken(3, style, null));
                            break;

                        case 'E':
                            style.setUnderline(2);
                            break;

                        case 'F':
                            ListUtils.add(result, new TextToken(6, style, null));
                            break;

                        case 'G':
                            ListUtils.add(result, new TextToken(8, style, null));
                            break;

                        case 'I':
                            style.setItalic(true);
                            break;

                        case 'K':
                            // Needs six characters after K, read as three two-character numbers
                            // for red, green and blue; fewer throws. If parsing fails, the color
                            // is left unchanged but the six characters are still skipped.
                            if (i + 6 >= chars.length) {
                                throw new FormatException2(6, "Invalid font color of the page header/footer");
                            }
                            try {
                                int red = ValueConverter.parseNumber(new String(chars, i + 1, 2), 515);
                                int green = ValueConverter.parseNumber(new String(chars, i + 3, 2), 515);
                                int blue = ValueConverter.parseNumber(new String(chars, i + 5, 2), 515);
                                style.setColor(ArgbColor.fromRgb(red, green, blue));
                            } catch (Exception e) {
                                //unused exception
                            }
                            i += 6;
                            break;

                        case 'N':
                            ListUtils.add(result, new TextToken(2, style, null));
                            break;

                        case 'P':
                            ListUtils.add(result, new TextToken(1, style, null));
                            break;

                        case 'S':
                            style.setStrikeout(true);
                            break;

                        case 'T':
                            ListUtils.add(result, new TextToken(4, style, null));
                            break;

                        case 'U':
                            style.setUnderline(1);
                            break;

                        case 'X':
                            style.setSuperscript(true);
                            break;

                        case 'Y':
                            style.setSubscript(true);
                            break;

                        case 'Z':
                            ListUtils.add(result, new TextToken(7, style, null));
                            break;

                        // Digits 1-9 start a font size that runs to the last digit; for example,
                        // "&12" sets size 12. i is stepped back onto that last digit so that j
                        // lands just after it.
                        default: {
                            int begin = i;
                            i++;
                            while (i < chars.length && Character.isDigit(chars[i])) i++;
                            style.setSize(ValueConverter.parseInt(new String(chars, begin, i - begin)));
                            i--;
                            break;
                        }
                    }

                    if (i >= chars.length || chars[i] != '&')
                        j = i + 1;
                    else
                        j = i;
                }
            }
        }

        // Flushes the trailing text run if any remains after the last code.
        if (i > j && j < chars.length)
            ListUtils.add(result, new TextToken(0, style, new String(chars, j, i - j)));

        return result;
    }

    /**
     * Text before the first comma becomes the font name, and each space-separated word after it is
     * applied as a style. For example, "Arial,Bold Italic" sets the name Arial, then applies Bold
     * and Italic. Without a comma, the whole string is the name.
     */
    private static void applyFontList(FontInfo3 fontInfo, String fontList) {
        int idx = fontList.indexOf(',');
        if (idx == -1) {
            fontInfo.setName(fontList, false, 0);
            return;
        }

        fontInfo.setName(fontList.substring(0, 0 + idx), false, 0);
        String[] fonts = StringUtils.split(fontList.substring(idx + 1), ' ');

        for (int i = 0; i < fonts.length; i++) {
            FontStyleResolver.applyFontStyle(fontInfo, fonts[i]);
        }
    }
}
