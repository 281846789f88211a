package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.text.markdown.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.core.text.markdown.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.core.text.markdown.internal.ArrayUtil;

final class MarkdownUtils {
    private static String[] escapableChars = {"'", ".", "+", "-", "=", "*", "_", "`", "~", ":", "!", "#", "$", "%", "&", "@", "/", "?", "^", "|", ";", "\\", "\"", "<", ">", "[", "]", "(", ")", "{", "}"};
    private static char[] emphasisChars = {'*', '_'};
    private static String[] angleAndParenDelimiters = {"(", ")", "<", ">"};
    private static String[] squareBracketDelimiters = {"[", "]"};

    static char getSetextHeadingChar(final int level) {
        switch (level) {
            case 1: {
                return '=';
            }
            case 2: {
                return '-';
            }
            default: {
                throw new IllegalStateException(StringUtil.format("Invalid level for a SetextHeading: '{0}'", level));
            }
        }
    }

    static int getPrecedingCharPriority(final char c) {
        if (ListUtil.isWhitespace(c)) {
            return 0;
        }
        switch (c) {
            case '+': {
                return 2;
            }
            case '*': {
                return 3;
            }
            case '.': {
                return 4;
            }
            case ')': {
                return 5;
            }
            default: {
                return 1;
            }
        }
    }

    static int getPrecedingCharPriorityStrict(final char c) {
        if (ListUtil.isWhitespace(c)) {
            return 0;
        }
        switch (c) {
            case ')': {
                return 5;
            }
            default: {
                return 4;
            }
        }
    }

    static int getPrecedingCharPriorityBasic(final char c) {
        if (ListUtil.isWhitespace(c)) {
            return 0;
        }
        switch (c) {
            case '+': {
                return 2;
            }
            case '*': {
                return 3;
            }
            default: {
                break;
            }
        }
        return 1;
    }

    static char getListMarkerChar(final int type) {
        switch (type) {
            case 0: {
                return ' ';
            }
            case 1: {
                return '-';
            }
            case 2: {
                return '+';
            }
            case 3: {
                return '*';
            }
            case 4: {
                return '.';
            }
            case 5: {
                return ')';
            }
            default: {
                throw new IllegalStateException(StringUtil.format("Unknown list marker: '{0}'", type));
            }
        }
    }

    static byte getBlockTypeId(final GroupChild group) {
        if (group != null) {
            if (StringUtil.areEqual(group.getName(), "Quote", MatchOptions.ORDINAL)) {
                return 17;
            }
            if (StringUtil.areEqual(group.getName(), "List", MatchOptions.ORDINAL)) {
                return 25;
            }
            if (StringUtil.areEqual(group.getName(), "IndentedCode", MatchOptions.ORDINAL)) {
                return 23;
            }
            if (StringUtil.areEqual(group.getName(), "FencedCode", MatchOptions.ORDINAL)) {
                return 24;
            }
            if (StringUtil.areEqual(group.getName(), "SetextHeading", MatchOptions.ORDINAL)) {
                return 16;
            }
            if (StringUtil.areEqual(group.getName(), "InlineCode", MatchOptions.ORDINAL)) {
                return 4;
            }
            if (group.isHeading()) {
                return 15;
            }
        }
        return 13;
    }

    static boolean isOrderedListDelimiter(final char c) {
        return c == '.' || c == ')';
    }

    static boolean isBulletListStart(final StringBuilder line) {
        if (line.length() < 2) {
            return false;
        }
        if (!isBulletMarker(line.charAt(0))) {
            return false;
        }
        if (!StringUtils.isSpace(line.charAt(1))) {
            return false;
        }
        return true;
    }

    static boolean isOrderedListStart(final StringBuilder line) {
        int i;
        for (i = 0; i < line.length() && StringUtils.isDigit(line.charAt(i)); ++i) {}
        if (i != 0 && i < 10) {
            if (i + 1 >= line.length()) {
                return false;
            }
            if (!isOrderedListDelimiter(line.charAt(i))) {
                return false;
            }
            if (!StringUtils.isSpace(line.charAt(i + 1))) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    static boolean isLetterOrDigitPair(final char a, final char b) {
        if (Character.isLetterOrDigit(a) && Character.isLetterOrDigit(b)) {
            return true;
        }
        return false;
    }

    // 1 = left-flanking, 2 = right-flanking, 3 = both.
    static int getFlankingFlags(final char before, final char after) {
        final boolean left = isLeftFlanking(before, after);
        final boolean right = isRightFlanking(before, after);
        if (left && right) {
            return 3;
        }
        if (left) {
            return 1;
        }
        if (right) {
            return 2;
        }
        return 0;
    }

    static String normalizeSpaces(final String s) {
        String result = StringUtil.replace(s, '\u000b', ' ');
        if (!StringUtils.isNullOrEmpty(result) && result.length() > 1 && result.charAt(0) == ' ' && result.charAt(result.length() - 1) == ' ') {
            result = result.substring(1, 1 + (result.length() - 2));
        }
        return result;
    }

    static int getCharWidth(final char c) {
        if (c == '\t') {
            return 4;
        }
        return 1;
    }

    static int getIndentWidth(final String text) {
        if (!StringUtils.isNotEmpty(text)) {
            return 0;
        }
        int i = 0;
        for (int tabStop = 0; tabStop < text.length(); ++tabStop) {
            i += getCharWidth(text.charAt(tabStop));
        }
        return i;
    }

    static int getOffsetForWidth(final String text, final int startIndex, int width) {
        if (!StringUtils.isNotEmpty(text)) {
            return 0;
        }
        int offset;
        for (offset = startIndex; width > 0 && offset < text.length(); width -= getCharWidth(text.charAt(offset)), ++offset) {}
        return offset - startIndex;
    }

    static String escapeQuotes(final String text) {
        if (text == null) {
            return null;
        }
        return text.replace("\\\"", "\"").replace("\"", "\\\"");
    }

    static String unescapeQuotes(final String text) {
        if (text == null) {
            return null;
        }
        return text.replace("\\'", "'").replace("\\)", ")");
    }

    static String escapeAngleAndParens(final String text) {
        return escapeWith(text, MarkdownUtils.angleAndParenDelimiters);
    }

    static String unescapePunctuation(final String s) {
        return unescapeWith(s, MarkdownUtils.escapableChars);
    }

    static String escapeSquareBrackets(final String text) {
        return escapeWith(text, MarkdownUtils.squareBracketDelimiters);
    }

    static int indexOfWhitespace(final String text, final int firstIndex, final int lastIndex) {
        if (text != null) {
            for (int i = firstIndex; i <= lastIndex; ++i) {
                if (isWhitespace(text.charAt(i))) {
                    return i;
                }
            }
        }
        return -1;
    }

    static int indexOfNonWhitespace(final String text, final int firstIndex, final int lastIndex) {
        if (text != null) {
            for (int i = firstIndex; i <= lastIndex; ++i) {
                if (!isWhitespace(text.charAt(i))) {
                    return i;
                }
            }
        }
        return -1;
    }

    static int indexOfUnescaped(final String text, final char c, int from, final int to) {
        for (; from < to; ++from) {
            from = StringUtil.indexOfChar(text, c, from, to - from + 1);
            if (from == -1) {
                return -1;
            }
            if (!isEscaped(text, from)) {
                return from;
            }
        }
        return -1;
    }

    static boolean isWhitespace(final char c) {
        if (c != ' ' && c != '\t' && c != '\n' && c != '\u000b' && c != '\f' && c != '\r') {
            return false;
        }
        return true;
    }

    static int parseNumberAfterPrefix(final String line, final String prefix) {
        final int prefixPos = StringUtil.indexOf(line, prefix, MatchOptions.INVARIANT_CULTURE_IGNORE_CASE);
        if (prefixPos == -1) {
            return -1;
        }
        int numberPos = prefixPos + prefix.length();
        if (numberPos < line.length() && line.charAt(numberPos) == '.') {
            ++numberPos;
        }
        int numberEnd;
        for (numberEnd = 0; numberPos + numberEnd < line.length() && StringUtils.isDigit(line.charAt(numberPos + numberEnd)); ++numberEnd) {}
        if (numberEnd == 0) {
            return 0;
        }
        final String numberCharacters = line.substring(numberPos, numberPos + numberEnd);
        return IntFormatter.parseInt(numberCharacters);
    }

    static boolean isBalancedParens(final String line, final int start, final int end, final char open, final char close) {
        int opens = 0;
        int closes = 0;
        char prevChar = '\0';
        for (int i = start; i <= end; ++i) {
            final char c = line.charAt(i);
            if (prevChar != '\\') {
                if (c == '(') {
                    ++opens;
                } else if (c == ')') {
                    ++closes;
                }
                if (opens < closes) {
                    return false;
                }
            }
            prevChar = c;
        }
        if (opens == closes) {
            return true;
        }
        return false;
    }

    static boolean isBalancedBrackets(final InlineNode start, final InlineNode end, final char open, final char close) {
        final String line = start.tBS();
        final int from = start.tBN() + 1;
        final int to = end.tBM() - 1;
        int opens = 0;
        int closes = 0;
        char prevChar = '\0';
        for (int i = from; i <= to; ++i) {
            if (findPriorityAt(i, start, end) > end.getPriority()) {
                prevChar = '\0';
            } else {
                final char c = line.charAt(i);
                if (prevChar != '\\') {
                    if (c == '[') {
                        ++opens;
                    } else if (c == ']') {
                        ++closes;
                    }
                    if (opens < closes) {
                        return false;
                    }
                }
                prevChar = c;
            }
        }
        if (opens == closes) {
            return true;
        }
        return false;
    }

    static boolean isEscaped(final String line, final int pos) {
        if (pos >= 0) {
            line.length();
        }
        int backSlashStart;
        for (backSlashStart = pos - 1; backSlashStart >= 0 && line.charAt(backSlashStart) == '\\'; --backSlashStart) {
        }
        final int backSlashCount = pos - backSlashStart + 1;
        if (backSlashCount % 2 == 1) {
            return true;
        }
        return false;
    }

    static boolean containsUnescaped(final String line, final int start, final int end, final char... chars) {
        char prevChar = '\0';
        for (int i = start; i <= end; ++i) {
            final char c = line.charAt(i);
            if (ArrayUtil.contains(chars, c) && prevChar != '\\') {
                return true;
            }
            prevChar = c;
        }
        return false;
    }

    static boolean isEmphasisChar(final char c) {
        return ArrayUtil.contains(MarkdownUtils.emphasisChars, c);
    }

    static StringBuilder removeEmphasisEscapes(final String w) {
        final StringBuilder sb = new StringBuilder();
        if (w.length() == 0) {
            return sb;
        }
        char prevChar = w.charAt(0);
        for (int i = 1; i < w.length(); ++i) {
            final char c = w.charAt(i);
            if (prevChar != '\\' || !ArrayUtil.contains(MarkdownUtils.emphasisChars, c)) {
                sb.append(prevChar);
            }
            prevChar = c;
        }
        sb.append(prevChar);
        return sb;
    }

    static InlineNode findBracketBetween(final int priority, final InlineNode start, final InlineNode end) {
        final InlineNode first = start.c(end) ? start : end;
        final InlineNode last = (start == first) ? end : start;
        InlineNode node = (InlineNode) first.snr();
        while (node != last) {
            if (!node.snu() && node.tBO() && node.getType() == 6) {
                return node;
            }
            node = (InlineNode) node.snr();
        }
        return null;
    }

    private static int findPriorityAt(final int textPosition, final InlineNode start, final InlineNode end) {
        start.c(end);
        int returnPriority = Integer.MIN_VALUE;
        for (InlineNode node = start; node != end; node = (InlineNode) node.snr()) {
            if (!node.snu() && node.tBO() && node.tBN() < textPosition && textPosition < node.tBR().tBM()) {
                returnPriority = node.getPriority();
            }
        }
        return returnPriority;
    }

    private static String escapeWith(final String text, final String[] chars) {
        String result = text;
        for (String str : chars) {
            result = result.replace(str, StringUtil.format("{0}{1}", Character.valueOf('\\'), str));
        }
        return result;
    }

    private static String unescapeWith(final String s, final String[] chars) {
        String result = s;
        if (s.contains(Character.toString('\\'))) {
            for (String str : chars) {
                result = result.replace(StringUtil.format("{0}{1}", Character.valueOf('\\'), str), str);
            }
        }
        return result;
    }

    private static boolean isBulletMarker(final char c) {
        if (c != '-' && c != '+' && c != '*') {
            return false;
        }
        return true;
    }

    private static boolean isLeftFlanking(final char before, final char after) {
        if (!ListUtil.isWhitespace(after) && (!isFlankingPunctuation(after) || ListUtil.isWhitespace(before) || isFlankingPunctuation(before))) {
            return true;
        }
        return false;
    }

    private static boolean isRightFlanking(final char before, final char after) {
        if (!ListUtil.isWhitespace(before) && (!isFlankingPunctuation(before) || ListUtil.isWhitespace(after) || isFlankingPunctuation(after))) {
            return true;
        }
        return false;
    }

    private static boolean isFlankingPunctuation(final char c) {
        if (c != '$' && c != '+' && c != '<' && c != '=' && c != '>' && c != '\\' && c != '^' && c != '`' && c != '~' && c != '|' && !ListUtil.isPunctuation(c)) {
            return false;
        }
        return true;
    }
}
