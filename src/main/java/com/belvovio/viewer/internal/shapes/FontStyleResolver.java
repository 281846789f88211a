/*
 * Resolves style words and font names through one shared keyword index. applyFontStyle sets bold
 * and italic flags from a style word. getFontColumnWidths returns fixed width tables for some font
 * names and integer sizes at 96 DPI, and otherwise measures the font. Style words sit at indexes 0
 * to 12 and font names at 13 to 20, so each method only reacts to its own range.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.text.lookup.KeywordIndex;
import com.belvovio.viewer.internal.util.BitmapDecoder;

class FontStyleResolver
{
    private final static KeywordIndex fontAliases;

    static
    {
        // Both switches select by position in this list, so inserting or moving an entry changes
        // which case matches.
        fontAliases = new KeywordIndex("Bold", "加粗", "Kalın", "Fett", "Italic", "倾斜", "İtalik", "Kursiv", "Regular", "常规", "Normal", "Standard", "加粗倾斜", "Arial", "Calibri", "宋体", "ＭＳ Ｐゴシック", "新細明體", "等线", "Tahoma", "Segoe UI");
    }

    static void applyFontStyle(FontInfo3 fontInfo, String style)
    {
        int fontIndex = fontAliases.indexOf(style);
        // Indexes 0–3 set bold, 4–7 set italic, 8–11 clear both and 12 sets both. Any other index,
        // including a font name, leaves the flags unchanged. Setting one flag keeps the other, so
        // applying Italic after Bold gives both.
        switch (fontIndex)
        {
            case 0:
            case 1:
            case 2:
            case 3:
                fontInfo.setBold(true);
                break;

            default:
                break;
            case 4:
            case 5:
            case 6:
            case 7:
                fontInfo.setItalic(true);
                break;

            case 8:
            case 9:
            case 10:
            case 11:
                fontInfo.setItalic(false);
                fontInfo.setBold(false);
                break;

            case 12:
                fontInfo.setItalic(true);
                fontInfo.setBold(true);
                break;
        }
    }

    static int[] getFontColumnWidths(String fontName, double fontPointSize, int widthType)
    {
        boolean isLarge;
        int[] columnWidths = null;
        // Starts at 13 points. It only matters when no table row matches and the font is measured.
        if (fontPointSize >= 13D)
        {
            isLarge = true;
        }
        else
        {
            isLarge = false;
        }
        // Tables apply only at 96 DPI with width type 0; in every other case the widths come from
        // measuring the font.
        if (CellNames.getDpi() == 96D && widthType == 0)
        {
            int fontIndex = fontAliases.indexOf(fontName);
            switch (fontIndex)
            {
                case 14:
                    // The size is truncated, so 11.5 points uses the 11 row, {20, 7, 5, 1}. Sizes
                    // without a row, such as 7 or 13, leave columnWidths null and fall through to
                    // measuring.
                    switch ((int) fontPointSize)
                    {
                        case 12:
                            columnWidths = new int[] { 21, 8, 5, 1 };
                            break;

                        case 11:
                            columnWidths = new int[] { 20, 7, 5, 1 };
                            break;

                        case 10:
                            columnWidths = new int[] { 17, 7, 5 };
                            break;

                        case 9:
                            columnWidths = new int[] { 16, 6, 5 };
                            break;

                        case 8:
                            columnWidths = new int[] { 15, 6, 5 };
                            break;

                        case 6:
                            columnWidths = new int[] { 11, 5, 5 };
                            break;
                    }

                    if (fontPointSize >= 12D)
                    {
                        isLarge = true;
                    }

                    break;

                case 17:
                    switch ((int) fontPointSize)
                    {
                        case 12:
                            columnWidths = new int[] { 20, 8, 5 };
                            break;

                        case 11:
                            columnWidths = new int[] { 19, 8, 5, 1 };
                            break;

                        case 10:
                            columnWidths = new int[] { 17, 7, 5, 1 };
                            break;

                        case 9:
                            columnWidths = new int[] { 15, 6, 5 };
                            break;

                        case 8:
                            columnWidths = new int[] { 14, 6, 5 };
                            break;
                    }

                    if (fontPointSize >= 13D)
                    {
                        isLarge = true;
                    }

                    break;

                case 18:
                    switch ((int) fontPointSize)
                    {
                        case 12:
                            columnWidths = new int[] { 21, 8, 5 };
                            break;

                        case 11:
                            columnWidths = new int[] { 19, 8, 5, 1 };
                            break;

                        case 10:
                            columnWidths = new int[] { 17, 7, 5, 1 };
                            break;

                        case 9:
                            columnWidths = new int[] { 16, 6, 5 };
                            break;

                        case 8:
                            columnWidths = new int[] { 15, 6, 5 };
                            break;
                    }

                    if (fontPointSize >= 13D)
                    {
                        isLarge = true;
                    }

                    break;

                // Indexes 15 and 16 share one table.
                case 15:
                case 16:
                    switch ((int) fontPointSize)
                    {
                        case 12:
                            columnWidths = new int[] { 19, 8, 5 };
                            break;

                        case 11:
                            columnWidths = new int[] { 18, 8, 5, 1 };
                            break;

                        case 10:
                            columnWidths = new int[] { 16, 7, 5, 1 };
                            break;

                        case 9:
                            columnWidths = new int[] { 15, 6, 5 };
                            break;

                        case 8:
                            columnWidths = new int[] { 14, 6, 5 };
                            break;
                    }

                    if (fontPointSize >= 13D)
                    {
                        isLarge = true;
                    }

                    break;

                case 13:
                    switch ((int) fontPointSize)
                    {
                        case 12:
                            // At 12 points index 13 ends in 9 and 7, where the other tables end in
                            // 8 and 5.
                            columnWidths = new int[] { 20, 9, 7 };
                            break;

                        case 11:
                            columnWidths = new int[] { 19, 8, 5, 1 };
                            break;

                        case 10:
                            columnWidths = new int[] { 17, 7, 5, 1 };
                            break;

                        case 9:
                            columnWidths = new int[] { 16, 7, 5 };
                            break;

                        case 8:
                            columnWidths = new int[] { 15, 6, 5 };
                            break;
                    }

                    if (fontPointSize >= 12D)
                    {
                        isLarge = true;
                    }

                    break;

                // Index 19 has no table. At 12 points or more it only marks the font large, so the
                // measured result ends in 7.
                case 19:
                    if ((int) fontPointSize >= 12)
                    {
                        isLarge = true;
                    }

                    break;

                // Index 20 has a row only for 6 points; every other size is measured.
                case 20:
                    if ((int) fontPointSize == 6)
                    {
                        columnWidths = new int[] { 11, 5, 5 };
                    }

                    break;

                default:
                    break;
            }
        }
        if (columnWidths == null)
        {
            // Measurement also runs for style words and unknown names passed as fontName, since
            // they match no font case.
            int[] baseWidths = BitmapDecoder.measureFont(fontName, fontPointSize, widthType);
            // Only the first two measured entries are kept; the third is 7 for large fonts and 5
            // otherwise, so index 19 at 10 points ends in 5. Table rows may hold four entries, but
            // this result always holds three.
            columnWidths = new int[] { baseWidths[0], baseWidths[1], isLarge ? 7 : 5 };
        }
        return columnWidths;
    }
}
