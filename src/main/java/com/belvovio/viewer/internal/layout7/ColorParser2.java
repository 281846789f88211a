/*
 * Picks a named color out of a semicolon-separated format string. parseColor chooses a section by
 * the sign of the value, then lookupColor takes the first bracketed name in that section, strips
 * the brackets and all whitespace, and looks the result up in a static table of eight plain names
 * plus Color1 to Color56. A section with no known bracketed name gives DrColor2.EMPTY.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.Regex2;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.crypto.internal.Shading3;
import com.belvovio.viewer.internal.crypto.internal.RegexMatch;

final class ColorParser2 {
    /**
     * Matches a bracket, word characters, optional whitespace, digits and a closing bracket, so
     * both "[Red]" and "[Color 10]" are found.
     */
    private static Regex2 bracketPattern = new Regex2("\\[\\w*\\s*\\d*\\]");
    private static Shading3<DrColor2> colors;

    static {
        colors = new Shading3<DrColor2>(false);
        colors.add("Black", DrColor2.BLACK);
        colors.add("Green", DrColor2.GREEN);
        colors.add("White", DrColor2.WHITE);
        colors.add("Blue", DrColor2.BLUE);
        colors.add("Magenta", DrColor2.MAGENTA);
        colors.add("Yellow", DrColor2.YELLOW);
        colors.add("Cyan", DrColor2.CYAN);
        colors.add("Red", DrColor2.RED);
        // Color1 to Color56 form an indexed palette beside the plain names; some entries repeat a
        // color, as Color3 and Red both map to RED, so this is a name lookup and not a set of
        // distinct colors.
        colors.add("Color1", DrColor2.BLACK);
        colors.add("Color2", DrColor2.WHITE);
        colors.add("Color3", DrColor2.RED);
        colors.add("Color4", DrColor2.LIME);
        colors.add("Color5", DrColor2.BLUE);
        colors.add("Color6", DrColor2.YELLOW);
        colors.add("Color7", DrColor2.MAGENTA);
        colors.add("Color8", DrColor2.CYAN);
        colors.add("Color9", DrColor2.MAROON);
        colors.add("Color10", DrColor2.GREEN);
        colors.add("Color11", DrColor2.NAVY);
        colors.add("Color12", DrColor2.OLIVE);
        colors.add("Color13", DrColor2.PURPLE);
        colors.add("Color14", DrColor2.TEAL);
        colors.add("Color15", DrColor2.SILVER);
        colors.add("Color16", DrColor2.GRAY);
        colors.add("Color17", new DrColor2(0xFF9999FF));
        colors.add("Color18", new DrColor2(0xFF993366));
        colors.add("Color19", new DrColor2(0xFFFFFFCC));
        colors.add("Color20", new DrColor2(0xFFCCFFFF));
        colors.add("Color21", new DrColor2(0xFF660066));
        colors.add("Color22", new DrColor2(0xFFFF8080));
        colors.add("Color23", new DrColor2(0xFF0066CC));
        colors.add("Color24", new DrColor2(0xFFCCCCFF));
        colors.add("Color25", new DrColor2(0xFF000080));
        colors.add("Color26", DrColor2.MAGENTA);
        colors.add("Color27", DrColor2.YELLOW);
        colors.add("Color28", DrColor2.CYAN);
        colors.add("Color29", DrColor2.PURPLE);
        colors.add("Color30", DrColor2.MAROON);
        colors.add("Color31", DrColor2.TEAL);
        colors.add("Color32", DrColor2.BLUE);
        colors.add("Color33", new DrColor2(0xFF00CCFF));
        colors.add("Color34", new DrColor2(0xFFCCFFFF));
        colors.add("Color35", new DrColor2(0xFFCCFFCC));
        colors.add("Color36", new DrColor2(0xFFFFFF99));
        colors.add("Color37", new DrColor2(0xFF99CCFF));
        colors.add("Color38", new DrColor2(0xFFFF99CC));
        colors.add("Color39", new DrColor2(0xFFCC99FF));
        colors.add("Color40", new DrColor2(0xFFFFCC99));
        colors.add("Color41", new DrColor2(0xFF3366FF));
        colors.add("Color42", new DrColor2(0xFF33CCCC));
        colors.add("Color43", new DrColor2(0xFF99CC00));
        colors.add("Color44", new DrColor2(0xFFFFCC00));
        colors.add("Color45", new DrColor2(0xFFFF9900));
        colors.add("Color46", new DrColor2(0xFFFF6600));
        colors.add("Color47", new DrColor2(0xFF666699));
        colors.add("Color48", new DrColor2(0xFF969696));
        colors.add("Color49", new DrColor2(0xFF003366));
        colors.add("Color50", new DrColor2(0xFF339966));
        colors.add("Color51", new DrColor2(0xFF003300));
        colors.add("Color52", new DrColor2(0xFF333300));
        colors.add("Color53", new DrColor2(0xFF993300));
        colors.add("Color54", new DrColor2(0xFF993366));
        colors.add("Color55", new DrColor2(0xFF333399));
        colors.add("Color56", new DrColor2(0xFF333333));
    }

    /**
     * Gets color by its bracketed name.
     *
     * @param colorName Text containing the bracketed color name.
     * @return Color by its name, or an empty color if it is unknown.
     */
    private static DrColor2 lookupColor(String colorName) {
        // Only the first bracketed section counts; with no match the length is 0 and an empty name
        // is looked up instead.
        RegexMatch match = bracketPattern.match(colorName);
        // Brackets are trimmed from both ends, turning "[Color 10]" into "Color 10".
        String name = match.getLength() == 0 ? "" : StringUtil.trimEnd(StringUtil.trimStart(match.getValue(), '['), ']');
        // Removing all whitespace then yields "Color10", the form the table keys use.
        name = LayoutUtils.WHITESPACE_PATTERN.replace(name, "");
        DrColor2 color;
        // A name the table does not hold falls through to EMPTY.
        if ((color = colors.get(name)) != null) {
            return color;
        }

        return DrColor2.EMPTY;
    }

    /**
     * Picks a color from a semicolon-separated format by the sign of the value.
     *
     * @param value  Value whose sign selects the format section.
     * @param format Semicolon-separated format sections.
     * @return Color of the selected section.
     */
    static DrColor2 parseColor(double value, String format) {
        // Sections are read as positive;negative;zero, as in "[Blue];[Red];[Green]".
        String[] ss = StringUtil.split(format, ';');
        if (DoubleComparer.isZero(value))
        {
            // Zero uses the third section when there is one, else the first: with "[Blue];[Red]" a
            // zero value gives BLUE.
            return ss.length > 2 ? lookupColor(ss[2]) : lookupColor(ss[0]);
        }
        else if (value > 0)
        {
            // Positive values always take the first section, however many there are.
            return lookupColor(ss[0]);
        }
        else
        {
            // Negative values take the second section, so -3 with "[Blue];[Red]" gives RED; with a
            // single section the whole format equals that section and the first name is used.
            return ss.length > 1 ? lookupColor(ss[1]) : lookupColor(format);
        }
    }
}
