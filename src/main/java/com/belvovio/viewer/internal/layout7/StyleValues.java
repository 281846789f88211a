package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.SplitOptions;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.layout7.util.Cursor;

final class StyleValues {
    // The switch cases in the parse methods are indices into this list.
    private static final NameIndex KEYWORDS = new NameIndex("left", "right", "center", "justify", "decimal", "bar",
            "list", "clear", "none", "dots", "dashes", "line", "heavy", "middledot", "inline", "topbottom", "square",
            "tight", "through", "margin", "page", "column", "character", "leftmargin", "rightmargin", "insidemargin",
            "outsidemargin", "paragraph", "topmargin", "bottommargin", "top", "middle", "bottom", "rtl", "ltr",
            "-aw-start", "around", "auto", "no-wrap-beside", "at-least", "exactly", "inside", "outside");

    static String stripControlChars(String text) {
        return filterChars(text, true, false, false);
    }

    static String collapseWhitespace(String text, boolean keepLeading) {
        return filterChars(text, false, true, keepLeading);
    }

    static String normalizeWhitespace(String text, boolean keepLeading) {
        return filterChars(text, true, true, keepLeading);
    }

    static boolean containsWhitespace(String text) {
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (isWhitespace(ch)) {
                return true;
            }
        }
        return false;
    }

    static boolean hasVisibleChars(String text, boolean newlineVisible) {
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (!(ch == '\n' ? newlineVisible : isWhitespace(ch))) {
                return true;
            }
        }
        return false;
    }

    static boolean isWhitespace(char ch) {
        return ch == '\t' || ch == '\n' || ch == '\f' || ch == '\r' || ch == ' ';
    }

    static String trimAndEscapeQuotes(String text) {
        if (!StringUtils.hasText(text)) {
            return text;
        }

        int start = 0;
        while (start < text.length() && (isControlChar(text.charAt(start)) || isWhitespace(text.charAt(start)))) {
            ++start;
        }

        int trailing = 0;
        for (int last = text.length() - 1; last >= start
                && (isControlChar(text.charAt(last)) || isWhitespace(text.charAt(last))); --last) {
            ++trailing;
        }

        int length = text.length() - start - trailing;
        if (length == 0) {
            return "";
        }

        StringBuilder sb = new StringBuilder(length);
        for (int i = start; i < start + length; i++) {
            char ch = text.charAt(i);
            if (ch == '"') {
                ArchiveUtil.append(sb, "%22");
            } else if (ch != '\n' && ch != '\r' && ch != '\t') {
                sb.append(ch);
            }
        }
        return sb.toString();
    }

    private static boolean isControlChar(char ch) {
        return ch > 0 && ch <= 31 && ch != '\t' && ch != '\n';
    }

    static String toHexColor(DrColor2 color) {
        return StringUtil.format("#{0:X2}{1:X2}{2:X2}", color.getRed(), color.getGreen(), color.getBlue());
    }

    static String toParagraphAlignment(int alignment) {
        switch (alignment) {
            case 0:
                return "left";
            case 1:
                return "center";
            case 2:
                return "right";
            case 3:
            case 4:
                return "justify";
            default:
                return "left";
        }
    }

    static String toTabAlignment(int alignment) {
        switch (alignment) {
            case 0:
                return "left";
            case 1:
                return "center";
            case 2:
                return "right";
            case 3:
                return "decimal";
            case 4:
                return "bar";
            case 6:
                return "list";
            case 7:
                return "clear";
            default:
                return "";
        }
    }

    static boolean parseTabAlignment(String value, Cursor cursor) {
        switch (KEYWORDS.indexOf(StringUtil.normalize(value))) {
            case 0:
                cursor.setValue(0);
                return true;
            case 1:
                cursor.setValue(2);
                return true;
            case 2:
                cursor.setValue(1);
                return true;
            case 4:
                cursor.setValue(3);
                return true;
            case 5:
                cursor.setValue(4);
                return true;
            case 6:
                cursor.setValue(6);
                return true;
            case 7:
                cursor.setValue(7);
                return true;
            default:
                cursor.setValue(0);
                return false;
        }
    }

    static String toTabLeader(int leader) {
        switch (leader) {
            case 0:
                return "none";
            case 1:
                return "dots";
            case 2:
                return "dashes";
            case 3:
                return "line";
            case 4:
                return "heavy";
            case 5:
                return "middledot";
            default:
                return "";
        }
    }

    static boolean parseTabLeader(String value, Cursor cursor) {
        switch (KEYWORDS.indexOf(StringUtil.normalize(value))) {
            case 8:
                cursor.setValue(0);
                return true;
            case 9:
                cursor.setValue(1);
                return true;
            case 10:
                cursor.setValue(2);
                return true;
            case 11:
                cursor.setValue(3);
                return true;
            case 12:
                cursor.setValue(4);
                return true;
            case 13:
                cursor.setValue(5);
                return true;
            default:
                cursor.setValue(0);
                return false;
        }
    }

    static String toWrapType(int wrapType) {
        switch (wrapType) {
            case 0:
                return "inline";
            case 1:
                return "topbottom";
            case 2:
                return "square";
            case 3:
                return "none";
            case 4:
                return "tight";
            case 5:
                return "through";
            default:
                return "";
        }
    }

    static boolean parseWrapType(String value, Cursor cursor) {
        switch (KEYWORDS.indexOf(StringUtil.normalize(value))) {
            case 8:
                cursor.setValue(3);
                return true;
            case 14:
                cursor.setValue(0);
                return true;
            case 15:
                cursor.setValue(1);
                return true;
            case 16:
                cursor.setValue(2);
                return true;
            case 17:
                cursor.setValue(4);
                return true;
            case 18:
                cursor.setValue(5);
                return true;
            default:
                cursor.setValue(3);
                return false;
        }
    }

    static String toRelativeHorizontal(int relativeTo) {
        switch (relativeTo) {
            case 0:
                return "margin";
            case 1:
                return "page";
            case 2:
                return "column";
            case 3:
                return "character";
            case 4:
                return "leftmargin";
            case 5:
                return "rightmargin";
            case 6:
                return "insidemargin";
            case 7:
                return "outsidemargin";
            default:
                return "";
        }
    }

    static boolean parseRelativeHorizontal(String value, Cursor cursor) {
        switch (KEYWORDS.indexOf(StringUtil.normalize(value))) {
            case 19:
                cursor.setValue(0);
                return true;
            case 20:
                cursor.setValue(1);
                return true;
            case 21:
                cursor.setValue(2);
                return true;
            case 22:
                cursor.setValue(3);
                return true;
            case 23:
                cursor.setValue(4);
                return true;
            case 24:
                cursor.setValue(5);
                return true;
            case 25:
                cursor.setValue(6);
                return true;
            case 26:
                cursor.setValue(7);
                return true;
            default:
                cursor.setValue(2);
                return false;
        }
    }

    static String toRelativeVertical(int relativeTo) {
        switch (relativeTo) {
            case 0:
                return "margin";
            case 1:
                return "page";
            case 2:
                return "paragraph";
            case 3:
                return "line";
            case 4:
                return "topmargin";
            case 5:
                return "bottommargin";
            case 6:
                return "insidemargin";
            case 7:
                return "outsidemargin";
            default:
                return "";
        }
    }

    static boolean parseRelativeVertical(String value, Cursor cursor) {
        switch (KEYWORDS.indexOf(StringUtil.normalize(value))) {
            case 11:
                cursor.setValue(3);
                return true;
            case 19:
                cursor.setValue(0);
                return true;
            case 20:
                cursor.setValue(1);
                return true;
            case 25:
                cursor.setValue(6);
                return true;
            case 26:
                cursor.setValue(7);
                return true;
            case 27:
                cursor.setValue(2);
                return true;
            case 28:
                cursor.setValue(4);
                return true;
            case 29:
                cursor.setValue(5);
                return true;
            default:
                cursor.setValue(2);
                return false;
        }
    }

    static String toHorizontalAlign(int align) {
        switch (align) {
            case 0:
                return "left";
            case 1:
                return "center";
            case 2:
                return "right";
            default:
                return "left";
        }
    }

    static String toVerticalAlign(int align) {
        switch (align) {
            case 0:
                return "top";
            case 1:
                return "middle";
            case 2:
                return "bottom";
            default:
                return "middle";
        }
    }

    static String toCenteredAlign(int align) {
        switch (align) {
            case 0:
                return "left";
            case 1:
                return "center";
            case 2:
                return "right";
            default:
                return "center";
        }
    }

    static boolean isHeadingLevel(PageBreakBox breakBox) {
        int level = breakBox.getOutlineLevel();
        return level > 0 && level <= 6;
    }

    static boolean isSameOrAncestor(Node2 child, Node2 parent) {
        if (child == null || parent == null) {
            return false;
        }
        return child == parent || parent.isAncestorOf(child);
    }

    static int parseIntOrMin(String value) {
        if (value == null) {
            return Integer.MIN_VALUE;
        }
        int result = tryParseInt(value);
        return result >= 0 ? result : Integer.MIN_VALUE;
    }

    // Parses a leading integer, saturating on overflow; Integer.MIN_VALUE when there are no digits.
    private static int tryParseInt(String value) {
        if (value == null) {
            return Integer.MIN_VALUE;
        }

        int i = 0;

        while (i < value.length() && isWhitespace(value.charAt(i))) {
            i++;
        }

        if (i >= value.length()) {
            return Integer.MIN_VALUE;
        }

        boolean positive = true;
        if (value.charAt(i) == '-') {
            positive = false;
            i++;
        } else if (value.charAt(i) == '+') {
            i++;
        }

        if (i >= value.length()) {
            return Integer.MIN_VALUE;
        }

        if (!StringUtils.isDigit(value.charAt(i))) {
            return Integer.MIN_VALUE;
        }

        long result = 0;

        while (i < value.length() && StringUtils.isDigit(value.charAt(i))) {
            result = (result * 10) + (value.charAt(i) - '0');
            i++;

            if (result > Integer.MAX_VALUE) {
                return positive ? Integer.MAX_VALUE : -Integer.MAX_VALUE;
            }
        }

        return positive ? (int) result : -(int) result;
    }

    static int parseClamped(String value, int min, int max) {
        int result = tryParseInt(value);
        if (result < min) {
            result = min;
        } else if (result > max) {
            result = max;
        }
        return result;
    }

    static boolean allListItems(Cell parent) {
        boolean hasChild = false;
        for (Node2 child = parent.getFirstChild(); child != null; child = child.getNextNonComposite()) {
            if (!(child instanceof Graphic)) {
                return false;
            }
            Graphic box = (Graphic) child;
            if (box.getLayoutType() != 3) {
                return false;
            }
            hasChild = true;
        }
        return hasChild;
    }

    static boolean allPageBreaks(Cell parent) {
        boolean hasChild = false;
        for (Node2 child = parent.getFirstChild(); child != null; child = child.getNextNonComposite()) {
            if (!(child instanceof ShapeFrame)) {
                return false;
            }
            String text = child.getText();
            for (int i = 0; i < text.length(); i++) {
                if (text.charAt(i) == '\f' || text.charAt(i) == '\u000e') {
                    hasChild = true;
                } else {
                    return false;
                }
            }
        }
        return hasChild;
    }

    static boolean isEmptyBlock(Cell container) {
        for (Node2 node = container.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node.getNodeType() != 21) {
                return false;
            }

            ImageElement shape = (ImageElement) node;
            if (StringUtils.hasText(shape.getText())) {
                return false;
            }

            if (shape.getRunPropertiesInternal().getAttribute(885) != null) {
                return false;
            }
        }

        return true;
    }

    static PageBreakBox getParagraphProperties(Cell paragraph) {
        if (paragraph == null) {
            return null;
        }
        return paragraph.cloneAttributes(259);
    }

    static boolean isSpacingSignificant(Cell paragraph, PageBreakBox breakBox) {
        if (paragraph.isInTable()) {
            return false;
        }
        if (!breakBox.hasAttribute(1310) || breakBox.getSpaceBefore() != 0) {
            if (!breakBox.hasAttribute(1430) || breakBox.getSpaceAfter() != 0) {
                return breakBox.isSpacingSet();
            }
        }
        return false;
    }

    static boolean areSpacingCompatible(Cell para1, PageBreakBox box1,
            Cell para2, PageBreakBox box2) {
        if (para1 == null || para2 == null) {
            return true;
        }

        if (para1.createCursor().isEnabled()) {
            if (!isSpacingSignificant(para1, box1)) {
                if (!isSpacingSignificant(para2, box2)) {
                    return false;
                }
            }
        }

        return true;
    }

    static boolean isHeadingTag(String styleId) {
        return "p".equals(styleId) || "h1".equals(styleId) || "h2".equals(styleId) || "h3".equals(styleId)
                || "h4".equals(styleId) || "h5".equals(styleId) || "h6".equals(styleId);
    }

    static String toPercentFormat(int value) {
        return "%" + IntFormatter.format(value);
    }

    static int parseLengthUnit(String value, boolean convertCmToInches) {
        if (!StringUtils.hasText(value)) {
            return convertCmToInches ? 4 : 3;
        }
        switch (KEYWORDS.indexOf(StringUtil.normalize(value))) {
            case 0:
                return 3;
            case 1:
                return 4;
            case 3:
            case 35:
                return convertCmToInches ? 4 : 3;
            default:
                return 1;
        }
    }

    static String toFloatWrap(int wrapType) {
        switch (wrapType) {
            case 0:
                return "auto";
            case 1:
            case 4:
            case 5:
                return "no-wrap-beside";
            case 2:
                return "around";
            default:
                return "none";
        }
    }

    static int parseAnchorPosition(String value) {
        switch (KEYWORDS.indexOf(StringUtil.normalize(value))) {
            case 36:
                return 2;
            case 37:
                return 0;
            case 38:
                return 1;
            default:
                return 3;
        }
    }

    static String toAnchorName(int anchorType) {
        switch (anchorType) {
            case 1:
                return "page";
            case 2:
                return "paragraph";
            default:
                return "";
        }
    }

    static boolean parseBorderStyle(String value, Cursor cursor) {
        switch (KEYWORDS.indexOf(StringUtil.normalize(value))) {
            case 20:
                cursor.setValue(1);
                return true;
            case 27:
                cursor.setValue(2);
                return true;
            default:
                cursor.setValue(0);
                return false;
        }
    }

    static String toFramePosition(int posType) {
        switch (posType) {
            case 0:
                return "margin";
            case 1:
                return "page";
            default:
                return "column";
        }
    }

    static int parseLineRule(String value) {
        switch (KEYWORDS.indexOf(StringUtil.normalize(value))) {
            case 20:
                return 1;
            case 21:
                return 2;
            default:
                return 0;
        }
    }

    static String toLineRule(int rule) {
        return rule == 0 ? "at-least" : "exactly";
    }

    static int parseFrameAnchor(String value) {
        switch (KEYWORDS.indexOf(StringUtil.normalize(value))) {
            case 39:
                return 0;
            case 40:
                return 1;
            default:
                return 2;
        }
    }

    static String toFrameAnchor(int anchor) {
        switch (anchor) {
            case 2:
                return "center";
            case 3:
                return "right";
            case 4:
                return "inside";
            case 5:
                return "outside";
            default:
                return "";
        }
    }

    static int parseTextAlign(String value) {
        switch (KEYWORDS.indexOf(StringUtil.normalize(value))) {
            case 1:
                return 3;
            case 2:
                return 2;
            case 41:
                return 4;
            case 42:
                return 5;
            default:
                return 0;
        }
    }

    static String toTextVerticalAlign(int align) {
        switch (align) {
            case 1:
                return "top";
            case 2:
                return "center";
            case 3:
                return "bottom";
            case 4:
                return "inside";
            case 5:
                return "outside";
            default:
                return "";
        }
    }

    static int parseWrapSide(String value) {
        switch (KEYWORDS.indexOf(StringUtil.normalize(value))) {
            case 2:
                return 2;
            case 30:
                return 1;
            case 32:
                return 3;
            case 41:
                return 4;
            case 42:
                return 5;
            default:
                return 0;
        }
    }

    static String[] splitTokens(String value) {
        return StringUtil.split(value, new char[]{' ', '\t', '\n'}, SplitOptions.REMOVE_EMPTY_ENTRIES);
    }

    // Drops control characters and/or collapses whitespace runs to one space;
    // a builder is only allocated once the output starts to differ from the input.
    private static String filterChars(String text, boolean removeControlChars, boolean collapseWhitespace, boolean trimLeadingWhitespace) {
        StringBuilder sb = null;
        boolean collapsing = trimLeadingWhitespace;
        boolean containsNonWhitespace = true;

        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);

            boolean includeChar = true;
            boolean replacingWithSpace = false;

            boolean controlChar = removeControlChars && isControlChar(ch);
            boolean whitespaceChar = !controlChar && collapseWhitespace && isWhitespace(ch);

            if (whitespaceChar) {
                if (collapsing || !containsNonWhitespace) {
                    includeChar = false;
                } else if (ch != ' ') {
                    replacingWithSpace = true;
                    containsNonWhitespace = false;
                } else {
                    containsNonWhitespace = false;
                }
            } else if (controlChar) {
                includeChar = false;
            } else {
                collapsing = false;
                containsNonWhitespace = true;
            }

            boolean requiresBuilder = !includeChar || replacingWithSpace;
            if (requiresBuilder && sb == null) {
                sb = new StringBuilder(text.length());
                sb.append(text, 0, i - 0);
            }

            if (includeChar) {
                if (replacingWithSpace) {
                    sb.append(' ');
                } else if (sb != null) {
                    sb.append(ch);
                }
            }
        }

        return sb != null
                ? sb.toString()
                : text;
    }
}
