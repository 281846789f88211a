/*
 * Tracks whether consecutive formatted elements are inside inline code, judged by their class name
 * containing "InlineCode". It writes backtick delimiters into the IndentBuffer's current builder.
 * update compares each element with the previous one. State 0 means no change, 1 means code starts
 * and the delimiter is recomputed, and 2 means code ends. Callers read getState and then call
 * appendOpen or appendClose; appendClose resets the state to 0 and clears the appended flag.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.core.engine.layout.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class InlineCodeTracker {
    private IndentBuffer builderHolder;
    private boolean inlineCode;
    private int state;
    private String delimiter;
    private boolean appended;

    InlineCodeTracker(IndentBuffer builderHolder, Formattable element) {
        this.builderHolder = builderHolder;
        this.inlineCode = element != null && NodeHelper.classOf(element).getName().contains("InlineCode");
    }

    final void appendOpen() {
        addSeparatorIfNeeded();

        // Either branch yields the builder's end (its length, or 0 when empty), so the delimiter
        // is always placed after existing text.
        int insertIndex = !StringUtils.isEmpty(builderHolder.getCurrentBuilder()) ? builderHolder.getCurrentBuilder().length() : 0;

        builderHolder.getCurrentBuilder().insert(insertIndex, getDelimiter());
        appended = true;
    }

    final void appendClose() {
        addSeparatorIfNeeded();
        ArchiveUtil.append(builderHolder.getCurrentBuilder(), getDelimiter());
        state = 0;
        appended = false;
    }

    final void update(Formattable element) {
        String name = element != null ? NodeHelper.classOf(element).getName() : "";
        boolean hasInlineCode = name.contains("InlineCode");
        // Example: previous element plain and new element InlineCode gives 1, the reverse gives 2,
        // and an unchanged kind gives 0.
        state = inlineCode == hasInlineCode ? 0 : hasInlineCode ? 1 : 2;

        if (state == 1) {
            updateDelimiter(name);
        }

        inlineCode = hasInlineCode;
    }

    private void updateDelimiter(String name) {
        // The run length is the number after the prefix, clamped to at least 1; an empty name
        // gives 1. A value of 3 produces three backticks.
        int length = !StringUtil.equals(name, "") ? Math.max(NameSuffixParser.parseNumberAfterPrefix(name, "InlineCode"), 1) : 1;
        delimiter = StringUtil.repeat('`', length);
    }

    private void addSeparatorIfNeeded() {
        // Adds a space when the builder already ends with a backtick, so adjacent code spans don't
        // fuse into one longer backtick run, e.g. "`a`" then an open becomes "`a` `".
        if (builderHolder.getCurrentBuilder().length() > 0 &&
                builderHolder.getCurrentBuilder().charAt(builderHolder.getCurrentBuilder().length() - 1) == getDelimiter().charAt(0)) {
            ArchiveUtil.append(builderHolder.getCurrentBuilder(), " ");
        }
    }

    final int getState() {
        return state;
    }

    final boolean isAppended() {
        return appended;
    }

    private String getDelimiter() {
        // A single backtick is used until update has set a delimiter with text.
        return StringUtils.hasText(delimiter) ? delimiter : Character.toString('`');
    }
}
