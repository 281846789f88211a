/*
 * Translates border descriptions into CSS declarations on a CssStyle2. Every writer goes through
 * writeBorderSide, which sets the standard style, color and width for one side. When asked, it
 * also sets -aw- extension properties that carry the source line-style name and the unclamped line
 * width. renderBorders and renderBorderSet route each border to its side index, renderBorderSide
 * adds optional mirroring and padding, and renderBorderBox applies one border to all four sides.
 * Two switch tables map line-style codes to CSS keywords and to -aw- names.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;

final class BorderCssWriter {
    /**
     * All six arrays share one side order: 0 bottom, 1 left, 2 right, 3 top. A side index
     * therefore picks the matching property in each array.
     */
    private static String[] borderStyleProps = new String[]{"border-bottom-style", "border-left-style", "border-right-style", "border-top-style"};
    private static String[] borderWidthProps = new String[]{"border-bottom-width", "border-left-width", "border-right-width", "border-top-width"};
    private static String[] borderColorProps = new String[]{"border-bottom-color", "border-left-color", "border-right-color", "border-top-color"};
    private static String[] paddingProps = new String[]{"padding-bottom", "padding-left", "padding-right", "padding-top"};
    private static String[] awBorderStyleProps = new String[]{"-aw-border-bottom-style", "-aw-border-left-style", "-aw-border-right-style", "-aw-border-top-style"};
    private static String[] awBorderWidthProps = new String[]{"-aw-border-bottom-width", "-aw-border-left-width", "-aw-border-right-width", "-aw-border-top-width"};

    /**
     * Returns false without touching style when no border is visible. Borders go in as top, left,
     * bottom, right to match renderBorderSet's parameters. Only flag3 is passed on, as the withAw
     * option, and the other per-side options are passed as false.
     */
    static boolean renderBorders(CssStyle2 style, BorderCollection borders, boolean flag1, boolean flag2, boolean flag3) throws Exception {
        return !borders.anyVisible() ? false : renderBorderSet(style, borders.getTopBorder(), borders.getLeftBorder(), borders.getBottomBorder(), borders.getRightBorder(), false, false, flag3, false);
    }

    /**
     * border1 to border4 are top, left, bottom and right, mapped to side indexes 3, 1, 0 and 2.
     * All four sides are rendered before the results are combined, so an invisible side does not
     * stop the others. The result is true when at least one side was written. flag3 and flag4
     * arrive as withAw and forceInside.
     */
    static boolean renderBorderSet(CssStyle2 style, BorderInfo border1, BorderInfo border2, BorderInfo border3, BorderInfo border4, boolean flag1, boolean flag2, boolean flag3, boolean flag4) {
        boolean a = renderBorderSide(style, border1, 3, flag1, flag2, flag3, flag4);
        boolean a1 = renderBorderSide(style, border2, 1, flag1, flag2, flag3, flag4);
        boolean a2 = renderBorderSide(style, border3, 0, flag1, flag2, flag3, flag4);
        boolean a3 = renderBorderSide(style, border4, 2, flag1, flag2, flag3, flag4);
        return !a && !a1 && !a2 && !a3 ? false : true;
    }

    static boolean renderBorderSide(CssStyle2 style, BorderInfo border, int index, boolean withPadding, boolean mirrored, boolean withAw, boolean forceInside) {
        if (border == null) {
            return false;
        } else if (!border.isVisible()) {
            return false;
        } else {
            // With mirrored set, left (1) and right (2) swap, so a left border lands in the
            // right-side CSS properties. Top and bottom keep their index.
            int side = index;
            if (mirrored) {
                switch (index) {
                    case 1:
                        side = 2;
                        break;
                    case 2:
                        side = 1;
                }
            }

            writeBorderSide(style, border, side, withAw, forceInside);
            // Padding is written only when requested and strictly positive. It goes into the
            // padding property of the side after mirroring, with the same unit argument 4 that the
            // width uses.
            if (withPadding && border.getPadding() > 0.0) {
                style.setLength(paddingProps[side], border.getPadding(), 4);
            }

            return true;
        }
    }

    /**
     * Writes the same border to all four sides with no mirroring, padding or inset swap. An
     * invisible border leaves style unchanged and returns false.
     */
    static boolean renderBorderBox(BorderInfo border, CssStyle2 style, boolean withAw) {
        if (!border.isVisible()) {
            return false;
        } else {
            writeBorderSide(style, border, 0, withAw, false);
            writeBorderSide(style, border, 1, withAw, false);
            writeBorderSide(style, border, 2, withAw, false);
            writeBorderSide(style, border, 3, withAw, false);
            return true;
        }
    }

    /**
     * Returns true for line-style codes 1 to 3, 5 to 9 and 22 to 25. Every other code returns
     * false, including 0, 4, 10 to 21, 26 and 27.
     */
    static boolean isBorderStyleSupported(int i) {
        switch (i) {
            case 1:
            case 2:
            case 3:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 22:
            case 23:
            case 24:
            case 25:
                return true;
            case 4:
            default:
                return false;
        }
    }

    /**
     * Zero or negative widths give 0, and any positive width is raised to at least 0.75. For
     * example, 0.25 becomes 0.75 while 1.5 stays 1.5.
     */
    static float getEffectiveLineWidth(BorderInfo border) {
        return border.getWidth() > 0.0F ? Math.max(border.getWidth(), 0.75F) : 0.0F;
    }

    /**
     * Only side codes 4 and 5 produce output, as -aw-border-insideh and -aw-border-insidev; any
     * other side returns without change. The declaration bundles the raw line width, the -aw-
     * style name and the color into one LinearGradientFill value.
     */
    static void addInsideBorder(CssStyle2 style, BorderInfo border, int side) {
        String name;
        switch (side) {
            case 4:
                name = "-aw-border-insideh";
                break;
            case 5:
                name = "-aw-border-insidev";
                break;
            default:
                return;
        }

        LinearGradientFill fill = new LinearGradientFill(new Length2(border.getLineWidth(), 4), new StyleKeyword(getAwBorderStyleName(border.getLineStyle())), new ColorValue(border.getColor()));
        style.addDeclaration(new NamedStyle2(name, fill));
    }

    /**
     * Style, fallback color and clamped width are written every time. The -aw- style name and the
     * raw getLineWidth value are added only when withAw is set and isAwBorder returns false.
     */
    private static void writeBorderSide(CssStyle2 style, BorderInfo border, int index, boolean withAw, boolean insetFlag) {
        int side = index;
        style.setProperty(borderStyleProps[side], getCssBorderStyle(border.getLineStyle(), insetFlag));
        style.setColor(borderColorProps[side], getColorOrDefault(border.getColor(), border.getLineStyle()));
        style.setLength(borderWidthProps[side], getEffectiveLineWidth(border), 4);
        if (withAw && !isAwBorder(border)) {
            style.setProperty(awBorderStyleProps[side], getAwBorderStyleName(border.getLineStyle()));
            style.setLength(awBorderWidthProps[side], border.getLineWidth(), 4);
        }

    }

    /**
     * A non-empty color is returned as is. An empty color falls back to grey (238, 238, 238) for
     * line styles 26 and 27, and to black for all other styles.
     */
    private static DrColor2 getColorOrDefault(DrColor2 color, int type) {
        if (!color.isEmpty()) {
            return color;
        } else {
            switch (type) {
                case 26:
                case 27:
                    return DrColor2.fromRgb(238, 238, 238);
                default:
                    return DrColor2.BLACK;
            }
        }
    }

    /**
     * Every code not named in another case maps to solid. Codes 26 and 27 give opposite keywords,
     * and insetFlag swaps them: 26 gives outset normally and inset when the flag is set.
     */
    private static String getCssBorderStyle(int type, boolean insetFlag) {
        switch (type) {
            case 0:
                return "none";
            case 1:
            case 2:
            case 4:
            case 5:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            default:
                return "solid";
            case 3:
            case 10:
            case 21:
                return "double";
            case 6:
            case 8:
            case 9:
                return "dotted";
            case 7:
            case 22:
            case 23:
                return "dashed";
            case 24:
                return "groove";
            case 25:
                return "ridge";
            case 26:
                return insetFlag ? "inset" : "outset";
            case 27:
                return insetFlag ? "outset" : "inset";
        }
    }

    /**
     * Maps line-style codes to the names written into the -aw- style properties. Code 4 and any
     * unknown code map to none, the same as 0.
     */
    private static String getAwBorderStyleName(int type) {
        switch (type) {
            case 0:
                return "none";
            case 1:
                return "single";
            case 2:
                return "thick";
            case 3:
                return "double";
            case 4:
            default:
                return "none";
            case 5:
                return "hairline";
            case 6:
                return "dot";
            case 7:
                return "dash-large-gap";
            case 8:
                return "dot-dash";
            case 9:
                return "dot-dot-dash";
            case 10:
                return "triple";
            case 11:
                return "thin-thick-small-gap";
            case 12:
                return "thick-thin-small-gap";
            case 13:
                return "thin-thick-thin-small-gap";
            case 14:
                return "thin-thick-medium-gap";
            case 15:
                return "thick-thin-medium-gap";
            case 16:
                return "thin-thick-thin-medium-gap";
            case 17:
                return "thin-thick-large-gap";
            case 18:
                return "thick-thin-large-gap";
            case 19:
                return "thin-thick-thin-large-gap";
            case 20:
                return "wave";
            case 21:
                return "double-wave";
            case 22:
                return "dash-small-gap";
            case 23:
                return "dash-dot-stroker";
            case 24:
                return "emboss3d";
            case 25:
                return "engrave3d";
            case 26:
                return "outset";
            case 27:
                return "inset";
        }
    }

    /**
     * Returns true only when the width is at least 0.75, meaning equal by DoubleComparer.areEqual
     * or greater, and the line style is 1, 3, 6, 22, 24, 25, 26 or 27. Narrower borders give false
     * whatever their style.
     */
    private static boolean isAwBorder(BorderInfo border) {
        return !DoubleComparer.areEqual(0.75F, border.getWidth()) && !(border.getWidth() > 0.75F) ? false : border.getLineStyle() == 22 || border.getLineStyle() == 6 || border.getLineStyle() == 3 || border.getLineStyle() == 24 || border.getLineStyle() == 25 || border.getLineStyle() == 1 || border.getLineStyle() == 27 || border.getLineStyle() == 26;
    }
}
