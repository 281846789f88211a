/*
 * Buffers Markdown text and passes it through line-break handling and a list of ValueFilters
 * before flushing it to a context's output stream. writeText is the entry point. When the context
 * is marked as starting a block and its visitor's priority has bit 0x10000 set, writeText first
 * writes a separator chosen by the indent level: a space, a line break, or the blank-line logic in
 * appendBlockSeparator. That separator is filtered with a snapshot of the filters. The text itself
 * then goes through applyFilters with the live filter list and is flushed. The filter list acts as
 * a stack: the newest filter sits at the front and runs first.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.markdown;

import com.belvovio.viewer.internal.c.a.pd.internal.characters.CharHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.filtering.ValueFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Predicate;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.reflection.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

import java.util.Iterator;

public class MarkdownWriter {
    /**
     * Live filter list with the newest filter first; applyFilters runs the filters in this order.
     */
    private final GenericList<ValueFilter> filters = new GenericList<ValueFilter>();
    /**
     * Snapshot taken by snapshotFilters and used only for separator text, so filters added later
     * do not touch separators.
     */
    private final GenericList<ValueFilter> filterCopy = new GenericList<ValueFilter>();

    /**
     * Everything written so far. The line-break scans read its tail to see whether a break already
     * ends it.
     */
    private TextBuilder buffer;

    public MarkdownWriter() {
        this.buffer = new TextBuilder();
    }

    public void addFilter(ValueFilter filter) {
        filters.insertItem(0, filter);
    }

    public boolean hasFilter(final RuntimeType t) {
        return filters.exists(new Predicate<ValueFilter>() {
            @Override
            public boolean invoke(ValueFilter valueFilter) {
                // Matches the exact runtime type, so a subclass of t does not count.
                return ObjectHelper.getType(valueFilter) == t;
            }
        });
    }

    public void removeFirstFilter() {
        // Drops the most recently added filter, which pairs it with addFilter.
        filters.removeAt(0);
    }

    public void snapshotFilters() {
        // Copies references in their current order; the filters themselves are shared with the
        // live list.
        filterCopy.clear();

        Iterator iterator = filters.iterator();
        try {
            while (iterator.hasNext()) {
                ValueFilter filter = (ValueFilter) iterator.next();
                filterCopy.addItem(filter);
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    public boolean isEmpty() {
        return buffer.getLength() == 0;
    }

    public int length() {
        return buffer.getLength();
    }

    public TextBuilder getBuffer() {
        return buffer;
    }

    public void setBuffer(TextBuilder value) {
        buffer = value;
    }

    /**
     * Replaces every break without collapsing. "\n" is replaced first, so "a\r\nb" becomes "a b"
     * when not inline and "a&#13;&#10;b" when inline.
     */
    private String replaceLineBreaks(String text, String breakCharacter, String ret) {
        return StringHelper.replace(StringHelper.replace(text, "\n", breakCharacter), "\r", ret);
    }

    /**
     * Keeps the first line break of a run and replaces any further ones, ignoring spaces between
     * them. A "\r\n" pair counts as one break. Whether a run is already open is read from the end
     * of the buffer. E.g. buffer "abc" and source "x\n\ny" give "x\n&#10;y" inline and "x\n y"
     * otherwise.
     */
    private String normalizeLineBreaks(String source, String breakCharacter, String ret) {
        // Looks back over trailing spaces in the buffer to see whether a break run is already
        // open.
        boolean endsWithNewline = false;

        for (int i = buffer.getLength() - 1; i > 0; i--) {
            if (buffer.charAt(i) == ' ') {
                continue;
            }

            if (buffer.charAt(i) == '\n' || buffer.charAt(i) == '\r') {
                endsWithNewline = true;
            }

            break;
        }

        int pos = 0;
        String s = source;

        // Spaces neither open nor end a run; any other character ends it.
        for (pos = 0; pos < s.length(); pos++) {
            if (s.charAt(pos) == ' ') {
                continue;
            }

            if (s.charAt(pos) == '\n') {
                if (endsWithNewline) {
                    s = StringHelper.remove(s, pos, 1);
                    s = StringHelper.insert(s, pos, breakCharacter);
                    // Skips past the inserted text so it is not scanned again. With an empty ret
                    // the step is -1, so after pos++ the scan lands on the character that shifted
                    // into the removed slot.
                    pos += breakCharacter.length() - 1;
                } else {
                    endsWithNewline = true;
                }
            } else if (s.charAt(pos) == '\r') {
                if (endsWithNewline) {
                    s = StringHelper.remove(s, pos, 1);
                    s = StringHelper.insert(s, pos, ret);
                    pos += ret.length() - 1;
                } else {
                    endsWithNewline = true;
                    // For a first break written as "\r\n", the "\n" is skipped so the pair opens
                    // the run only once.
                    if (pos + 1 < s.length() && s.charAt(pos + 1) == '\n') {
                        pos++;
                    }
                }
            } else {
                endsWithNewline = false;
            }
        }
        return s;
    }

    /**
     * False on an empty buffer; only a space, CR or LF as the last buffered character counts.
     */
    private boolean endsWithWhitespace() {
        return buffer.getLength() > 0
                && CharHelper.isAnyOf(buffer.charAt(buffer.getLength() - 1), ' ', '\r', '\n');
    }

    /**
     * Separator for indent level 3, appending to sbNewline and adding 2 to the column per CRLF.
     * Preformatted text gets at most one CRLF, and none when the buffer already ends in a break or
     * the block text starts with one. Other text gets a first CRLF unless the block text starts
     * with a break, then the same checks may add a second. Example: buffer "para" and block text
     * "next" give "\r\n\r\n", column +4. Block text "\r\nnext" gives one CRLF, and the text's own
     * break completes the blank line.
     */
    private void appendBlockSeparator(String targetString, TextBuilder sbNewline, boolean startsWithBlock, MarkdownContext writer) {
        if (writer.isPreformatted()) {
            String content = buffer.toString();
            // The scan starts at the last buffered character and skips trailing spaces.
            for (int i = content.length() - 1; i >= 0; i--) {
                if (content.charAt(i) == ' ') {
                    continue;
                }

                if (content.charAt(i) == '\n' || content.charAt(i) == '\r') {
                    return;
                }

                break;
            }

            if (startsWithBlock) {
                for (int i = 0; i < targetString.length(); i++) {
                    if (targetString.charAt(i) == ' ') {
                        continue;
                    }

                    if (targetString.charAt(i) == '\r' || targetString.charAt(i) == '\n') {
                        return;
                    }

                    sbNewline.append("\r\n");
                    writer.setColumn(writer.getColumn() + 2);

                    return;
                }
            }

            sbNewline.append("\r\n");
            writer.setColumn(writer.getColumn() + 2);
        } else {
            String content = buffer.toString();
            int skipLeading = 0;

            // skipLeading holds the length of a leading "\r\n", "\r" or "\n" so the later scan
            // starts after the break already counted.
            if (startsWithBlock && targetString.length() > 0) {
                if (targetString.charAt(0) == '\r') {
                    skipLeading = 1;

                    if (targetString.length() > 1) {
                        if (targetString.charAt(1) == '\n') {
                            skipLeading = 2;
                        }
                    }
                } else if (targetString.charAt(0) == '\n') {
                    skipLeading = 1;
                } else {
                    sbNewline.append("\r\n");
                    writer.setColumn(writer.getColumn() + 2);
                }
            } else {
                sbNewline.append("\r\n");
                writer.setColumn(writer.getColumn() + 2);
            }

            for (int i = content.length() - 1; i >= 0; i--) {
                if (content.charAt(i) == ' ') {
                    continue;
                }

                if (content.charAt(i) == '\n' || content.charAt(i) == '\r') {
                    return;
                }

                break;
            }

            if (startsWithBlock) {
                for (int i = skipLeading; i < targetString.length(); i++) {
                    if (targetString.charAt(i) == ' ') {
                        continue;
                    }

                    if (targetString.charAt(i) == '\r' || targetString.charAt(i) == '\n') {
                        return;
                    }

                    sbNewline.append("\r\n");
                    writer.setColumn(writer.getColumn() + 2);

                    return;
                }
            }

            sbNewline.append("\r\n");
            writer.setColumn(writer.getColumn() + 2);
        }
    }

    public void writeFormatted(MarkdownContext current, String str, Object... args) {
        writeText(current, StringHelper.format(str, args));
    }

    public void writeText(MarkdownContext current, String targetString) {
        // Stays true only for block-start text made entirely of spaces, CR and LF (or empty). Such
        // text skips the separator and leaves the block-start mark for the next write.
        boolean allWhitespace = true;
        boolean breakBefore = false;
        if (current.getParent() == current
                && (current.getVisitor().getPriority() & 0x10000) == 65536) {
            breakBefore = true;
            for (int i = 0; i < targetString.length(); i++) {
                char c = targetString.charAt(i);

                if (c != ' ' && c != '\r' && c != '\n') {
                    allWhitespace = false;
                    break;
                }
            }
        } else {
            allWhitespace = false;
        }

        if (!allWhitespace && current.getIndentLevel() != 0) {
            TextBuilder sbNewline = new TextBuilder();

            // Level 1 adds a space unless the buffer already ends in whitespace or the block text
            // starts with a break or space. Level 2 adds CRLF unless the block text starts with a
            // break. In preformatted contexts levels 1 and 2 add nothing.
            switch (current.getIndentLevel()) {
                case 1:
                    if (!current.isPreformatted() && !endsWithWhitespace()) {
                        if (!(breakBefore && targetString.length() > 0
                                && (targetString.charAt(0) == '\r' || targetString.charAt(0) == '\n' || targetString.charAt(0) == ' '))) {
                            sbNewline.append(" ");
                            current.setColumn(current.getColumn() + 1);
                        }
                    }
                    break;
                case 2:
                    if (!current.isPreformatted()) {
                        if (!breakBefore || !(targetString.length() > 0
                                && (targetString.charAt(0) == '\r' || targetString.charAt(0) == '\n'))) {
                            sbNewline.append("\r\n");
                            current.setColumn(current.getColumn() + 2);
                        }
                    }
                    break;
                case 3:
                    appendBlockSeparator(targetString, sbNewline, breakBefore, current);
                    break;
            }

            // The separator is filtered under the saved space-preserved flag; the current flag is
            // restored right after.
            boolean t = current.isSpacePreserved();
            current.setSpacePreserved(current.getSavedSpacePreserved());

            if (sbNewline.getLength() != 0) {
                // Separator text uses the snapshot filters, with the list level as the line-break
                // mode and the inline flag choosing the replacement strings.
                applyFilters(sbNewline.toString(), current, filterCopy, current.getListLevel(), current.isInline());
            }

            current.setSpacePreserved(t);

            // Clearing the indent, the parent mark and the children means the separator is written
            // once per block, not before every later write.
            current.resetIndentLevel();
            current.setParent(null);
            current.getChildren().clear();
        }

        // The text itself always uses the live filters, with the escape mode as the line-break
        // mode and the escaped flag for inline replacements.
        applyFilters(targetString, current, filters, current.getEscapeMode(), current.isEscaped());
        flushTo(current);
    }

    /**
     * Mode 1 collapses repeated line breaks, mode 2 replaces all of them, and any other value
     * leaves them. When inline, breaks become &#10; and &#13; instead of a space and nothing.
     * Filters then run in list order, and the ends-with-newline flag follows the filtered text;
     * empty text clears it.
     */
    private void applyFilters(String targetString, MarkdownContext business, GenericList<ValueFilter> filters, int value, boolean isInline) {
        switch (value) {
            case 1:
                targetString = normalizeLineBreaks(targetString, (isInline) ? "&#10;" : " ", (isInline) ? "&#13;" : StringHelper.EMPTY);
                break;
            case 2:
                targetString = replaceLineBreaks(targetString, (isInline) ? "&#10;" : " ", (isInline) ? "&#13;" : StringHelper.EMPTY);
                break;
        }

        Iterator iterator = filters.iterator();
        try {
            while (iterator.hasNext()) {
                targetString = ((ValueFilter) iterator.next()).apply(targetString, business);
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        buffer.append(targetString);

        // Recomputed after filtering, so a filter that appends or strips a trailing break changes
        // what the next write sees.
        business.setEndsWithNewline(targetString.length() > 0
                && (targetString.charAt(targetString.length() - 1) == '\r' || targetString.charAt(targetString.length() - 1) == '\n'));
    }

    public void flushTo(MarkdownContext business) {
        // At a nonzero flush level the text stays in the buffer and nothing reaches the output
        // stream.
        if (business.getFlushLevel() == 0) {
            String content = buffer.substring(business.getStartIndex(), buffer.getLength() - business.getStartIndex());

            business.getOutputStream().writeString(content);
        }
    }
}
