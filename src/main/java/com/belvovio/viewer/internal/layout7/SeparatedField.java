/*
 * Parses one '|'-delimited cell of a table delimiter row. tryMatch accepts cells with text on at
 * least one side, and isDescending checks the content and records a level from its colons.
 * getLevel follows same-column cells in enclosing delimiter rows and returns the outermost cell's
 * level. Cells past the row's column count are not visited.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;

final class SeparatedField extends TextParagraphBuilder {
    private int level = 1;

    @Override
    final void accept(ElementVisitor value) throws Exception {
        TableDelimiterRow delimiterRow = (TableDelimiterRow) getAncestor((byte) 20);
        if (getColumnIndex() >= delimiterRow.getColumnCount()) {
            return;
        }
        super.accept(value);
    }

    @Override
    final boolean tryMatch(String data, int offset) {
        if (!matchBase(data, offset)) {
            return false;
        }

        String tabBefore = getTextBefore();
        String tabAfter = getTextAfter();

        // Rejects a cell with nothing on either side, and one with only text before it and empty
        // content; accepted content is appended to getLines.
        if (tabBefore.length() == 0 && tabAfter.length() == 0) {
            return false;
        }
        if (tabBefore.length() != 0 && getContent().length() == 0 && tabAfter.length() == 0) {
            return false;
        }

        ListUtil.add(getLines(), getContent());
        return true;
    }

    @Override
    final boolean dispatch(Element2 element) {
        // Only element types 1 to 5 reach the base dispatch.
        switch (element.getElementType()) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                return super.dispatch(element);
            default:
                return false;
        }
    }

    // Colons are only allowed at either end; at least one dash is required.
    final boolean isDescending() {
        boolean hasDash = false;
        String content = StringUtil.trim(getContent());
        for (int i = 0; i < content.length(); i++) {
            switch (content.charAt(i)) {
                case ':':
                    // A leading colon sets level to 0 and a trailing one turns 0 into 1, so ":--"
                    // gives 0, "--:" gives 2 and ":-:" gives 1. Without colons, level keeps its
                    // current value, which is initially 1.
                    if (i == 0) {
                        level = 0;
                    } else if (i == content.length() - 1) {
                        level = level == 0 ? 1 : 2;
                    } else {
                        return false;
                    }
                    break;
                case '-':
                    hasDash = true;
                    break;
                default:
                    return false;
            }
        }
        return hasDash;
    }

    @Override
    protected final boolean isDelimiter(char data) {
        if (data == '|') {
            return true;
        }
        return false;
    }

    @Override
    protected final String readSuffix(String source, int length) {
        return "";
    }

    @Override
    protected final int getStartMarkerLength() {
        return 1;
    }

    @Override
    protected final boolean requiresDelimiter() {
        return true;
    }

    @Override
    protected final String extractFromDelimiter(String source, int start, int end) {
        // Returns the text from the first '|' in start..end inclusive through end; for example,
        // "ab|cd" with start 0 and end 4 gives "|cd". If there is no delimiter the result is "".
        int index = start;
        for (; index <= end && !isDelimiter(source.charAt(index)); index++) {
        }
        if (index > end) {
            return "";
        }

        return source.substring(index, index + (end - index + 1));
    }

    @Override
    final int getLength() {
        // Text after counts for at most one; for example, before "|", content "---" and after "
        // |" add 1 + 3 + 1 to the prefix length.
        return getPrefix().length() + getTextBefore().length() + getContent().length() + Math.min(getTextAfter().length(), 1);
    }

    @Override
    final byte getElementType() {
        return (byte) 18;
    }

    @Override
    final int getEndMarkerLength() {
        return 2;
    }

    // Follows the delimiter row cells of the same column up to the outermost one.
    final int getLevel() {
        SeparatedField current = this;
        TableDelimiterRow parent;
        // The loop ends at a cell that has no delimiter-row ancestor or whose column lies outside
        // that row.
        while ((parent = (TableDelimiterRow) current.getAncestor((byte) 20)) != null && current.getColumnIndex() < parent.getColumnCount()) {
            current = (SeparatedField) parent.getLine().getChild(current.getColumnIndex());
        }
        return current.level;
    }
}
