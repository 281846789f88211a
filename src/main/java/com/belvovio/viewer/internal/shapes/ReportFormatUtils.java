/*
 * Static formatting helpers. They map a numeric border type to a line style name and weight, split
 * a header or footer string into left, center and right parts at &L, &C and &R markers, and write
 * a color's red, green and blue channels as hex after '#'.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.util.HexUtils;
import com.belvovio.viewer.internal.shapes.platform.runtime.StringBuilderUtils;

class ReportFormatUtils {
    static String encodedText = "WQBvAHUAIABhAHIAZQAgAHUAcwBpAG4AZwAgAGMAcgBhAGMAawBlAGQAIAB2AGUAcgBzAGkAbwBuAC4AUABsAGUAYQBzAGUAIABjAG8AbgB0AGEAYwB0ACAAdABvACAAdwB3AHcALgBhAHMAcABvAHMAZQAuAGMAbwBtAC4A";

    /**
     * Results are returned through one-element arrays. Both arrays are preset to Continuous with
     * weight 1, so an unknown type keeps that default when assertions are off and fails the assert
     * when they are on.
     */
    static void fillBorderStyle(int type, String[] styleName, double[] weight) {
        styleName[0] = "Continuous";
        weight[0] = 1.0D;
        switch(type) {
        case 0:
            styleName[0] = "None";
            weight[0] = 0.0D;
            break;
        case 1:
            styleName[0] = "Continuous";
            weight[0] = 1.0D;
            break;
        case 2:
            styleName[0] = "Continuous";
            weight[0] = 2.0D;
            break;
        case 3:
            styleName[0] = "Dash";
            weight[0] = 1.0D;
            break;
        case 4:
            styleName[0] = "Dot";
            weight[0] = 1.0D;
            break;
        case 5:
            styleName[0] = "Continuous";
            weight[0] = 3.0D;
            break;
        case 6:
            styleName[0] = "Double";
            weight[0] = 3.0D;
            break;
        case 7:
            styleName[0] = "Continuous";
            weight[0] = 0.0D;
            break;
        case 8:
            styleName[0] = "Dash";
            weight[0] = 2.0D;
            break;
        case 9:
            styleName[0] = "DashDot";
            weight[0] = 1.0D;
            break;
        case 10:
            styleName[0] = "DashDot";
            weight[0] = 2.0D;
            break;
        case 11:
            styleName[0] = "DashDotDot";
            weight[0] = 1.0D;
            break;
        case 12:
            styleName[0] = "DashDotDot";
            weight[0] = 2.0D;
            break;
        case 13:
            styleName[0] = "SlantDashDot";
            weight[0] = 2.0D;
            break;
        default:
            assert false : "unknown border type.";
        }

    }

    static String[] splitHeaderFooter(String text) {
        String[] sections = new String[3];
        // Text before the first marker belongs to the center section, index 1.
        int section = 1;
        int start = 0;

        for(int index = 0; index < text.length(); ++index) {
            // The bounds check leaves a trailing '&' as literal text.
            if (text.charAt(index) == '&' && index + 1 < text.length()) {
                int nextSection;
                switch(text.charAt(index + 1)) {
                case 'C':
                case 'c':
                    nextSection = 1;
                    break;
                case 'L':
                case 'l':
                    nextSection = 0;
                    break;
                case 'R':
                case 'r':
                    nextSection = 2;
                    break;
                default:
                    // Any other letter after '&' stays part of the text; continue only skips the
                    // section switch.
                    continue;
                }

                // An empty run leaves the section untouched, and a repeated marker overwrites
                // earlier text. For example, "&Lab&Rcd&Lef" gives left "ef", right "cd" and a null
                // center.
                if (index - start > 0) {
                    sections[section] = text.substring(start, start + (index - start));
                }

                section = nextSection;
                start = index + 2;
            }
        }

        // Sections that never receive text stay null.
        if (start < text.length()) {
            sections[section] = text.substring(start);
        }

        return sections;
    }

    public static String toHexColor(ArgbColor color) {
        StringBuilder builder = new StringBuilder(8);
        builder.append('#');
        // Alpha is dropped, and each channel is masked to 0–255 before conversion.
        builder.append(HexUtils.toHex(color.getR() & 255));
        builder.append(HexUtils.toHex(color.getG() & 255));
        builder.append(HexUtils.toHex(color.getB() & 255));
        return StringBuilderUtils.asString(builder);
    }
}
