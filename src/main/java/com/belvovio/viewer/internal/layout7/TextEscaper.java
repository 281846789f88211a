/*
 * Removes escape backslashes, and optionally operator characters at the edges, from a plain string
 * or a list of cased character runs; literal ranges are returned untouched. Each backslash toggles
 * the escaped state. A backslash that is itself escaped is kept, and the character after a
 * backslash is always kept. mode holds bit flags. escaped and started persist across calls on one
 * instance, so reusing an instance carries state over from the previous text.
 */
package com.belvovio.viewer.internal.layout7;

class TextEscaper {
    private int mode;
    private boolean escaped;
    private boolean started;

    static String escapeText(String text, ContentRange2 currentRange, boolean isFirst) {
        if (NodePredicate.isLiteral(currentRange)) {
            return text;
        }

        TextEscaper escaper = new TextEscaper(NodeHelper.withFlag(
                1,
                2,
                isFirst));
        return escaper.escape(text, false, false);

    }

    static TextRunList escapeRuns(TextRunList currentRun, ContentRange2 currentRange, boolean isFirst) {
        if (NodePredicate.isLiteral(currentRange)) {
            return currentRun;
        }

        TextEscaper escaper = new TextEscaper(NodeHelper.withFlag(
                1,
                2,
                isFirst));
        return escaper.escapeRunsInternal(currentRun, false, false);
    }

    TextEscaper(int mode) {
        this.mode = mode;
    }

    /**
     * Returns "" rather than null when every character is dropped, and also for empty input.
     */
    final String escape(String text, boolean includeAmpersand, boolean isBlankRangeIdx) {
        StringBuilder builder = null;
        int length = text.length();

        for (int i = 0; i < length; ++i) {
            char currentChar = text.charAt(i);

            // When includeAmpersand is true, backslashes get no special handling and go through
            // shouldSkip like any other character.
            if (currentChar == '\\' && !includeAmpersand) {
                if (!escaped) {
                    // An unescaped backslash is dropped, except that without flag 1 it is kept
                    // once some character has been output. Without flag 1, a\b stays a\b because
                    // 'a' started the output, while \b at the start gives b.
                    if (!NodeHelper.hasFlag(mode, 1) && started) {
                        builder = appendChar(builder, currentChar, i);
                    }
                } else {
                    // Two backslashes in a row produce one: the first is dropped or kept as above,
                    // and the second is always kept.
                    builder = appendChar(builder, currentChar, i);
                }
                escaped = !escaped;
            } else if (!shouldSkip(currentChar, i, length, includeAmpersand, isBlankRangeIdx)) {
                builder = appendChar(builder, currentChar, i);
                escaped = false;
            }
        }

        if (builder != null) {
            return builder.toString();
        }

        return "";
    }

    /**
     * Works like escape but on runs, with includeAmpersand and isBlankRangeIdx fixed to false, and
     * returns TextRunList.EMPTY when nothing is kept.
     */
    private TextRunList escapeRunsInternal(TextRunList currentRun, boolean includeAmpersand, boolean isBlankRangeIdx) {
        ShapeTextBuilder textSpan = null;
        int length = currentRun.getLength();

        for (int i = 0; i < length; ++i) {
            CasedChar entry = currentRun.itemAt(i);
            char currentChar = entry.getValue();

            if (currentChar == '\\') {
                if (!escaped) {
                    if (!NodeHelper.hasFlag(mode, 1) && started) {
                        textSpan = appendRun(textSpan, entry, i);
                    }
                } else {
                    textSpan = appendRun(textSpan, entry, i);
                }
                escaped = !escaped;
            } else if (!shouldSkip(entry.getValue(), i, length, false, false)) {
                textSpan = appendRun(textSpan, entry, i);
                escaped = false;
            }
        }

        if (textSpan != null) {
            return textSpan.toTextSpan();
        }

        return TextRunList.EMPTY;
    }

    /**
     * Callers pass includeAmpersand into skip and isBlankRangeIdx into includeAmpersand. So a true
     * includeAmpersand keeps every character, and a true isBlankRangeIdx keeps every character
     * when mode has flag 4.
     */
    private boolean shouldSkip(char currentChar, int startChar, int endChar, boolean skip, boolean includeAmpersand) {
        if (escaped) {
            return false;
        }

        if (skip) {
            return false;
        }

        if (includeAmpersand && NodeHelper.hasFlag(mode, 4)) {
            return false;
        }

        return isEdgeSpecial(currentChar, startChar, endChar);
    }

    protected StringBuilder appendChar(StringBuilder builder, char c, int startChar) {
        if (builder == null) {
            builder = new StringBuilder();
        }

        markStarted();

        return builder.append(c);
    }

    protected ShapeTextBuilder appendRun(ShapeTextBuilder textSpan, CasedChar codeChar, int startOrEnd) {
        if (textSpan == null) {
            textSpan = new ShapeTextBuilder();
        }

        markStarted();

        return textSpan.appendEntry(codeChar);
    }

    protected final void markStarted() {
        if (started) {
            return;
        }

        // A subclass whose isOverridden returns true keeps started false, so later unescaped
        // backslashes are still dropped even without flag 1.
        if (isOverridden()) {
            return;
        }

        started = true;
    }

    protected boolean isOverridden() {
        return false;
    }

    private boolean isEdgeSpecial(char currentChar, int startChar, int endChar) {
        if (!NodeHelper.hasFlag(mode, 2)) {
            return false;
        }

        // endChar is the text length, so only the first and last indices are tested; in a
        // 3-character text, indices 0 and 2 are tested and index 1 never is.
        if (startChar != 0 && startChar != endChar - 1) {
            return false;
        }

        return FormulaParser2.isOperatorChar(currentChar);
    }

    protected final boolean isEscaped() {
        return escaped;
    }

    protected final void setEscaped(boolean escaped) {
        this.escaped = escaped;
    }

    protected final boolean hasStarted() {
        return started;
    }
}
