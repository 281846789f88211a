/*
 * Represents one step of a value path and renders a list of steps as a path string. A type 1
 * segment is a name, written as .name, or as a quoted ['...'] bracket form when the name contains
 * a special character. Types 2 and 3 are indexes, written as [n]. ROOT is a read-only type 0
 * segment that contributes no text. buildPath presizes the builder from the segment length
 * estimates, then appends the saved segments and the current one, sharing one lazily created
 * writer and character buffer among them.
 */
package com.belvovio.viewer.internal.crypto.internal;

import com.belvovio.viewer.internal.core.doc.engine.util.ValueHolder;
import java.util.ArrayList;

final class PathSegment {
    private static char[] specialChars;

    private boolean readOnly;
    private int type;

    private int index;
    private boolean indexed;

    private String name;

    static PathSegment ROOT;

    static {
        // A name containing any of these characters is rendered in quoted bracket form.
        specialChars = new char[]{'.', ' ', '\'', '/', '"', '[', ']', '(', ')', '\t', '\n', '\r', '\f', '\b', '\\', '\u0085', '\u2028', '\u2029'};
        PathSegment.ROOT = new PathSegment(true);
    }

    public PathSegment() {
    }

    final int getType() {
        return this.type;
    }

    final int getIndex() {
        return this.index;
    }

    final void setIndex(final int value) {
        // Only ROOT is read-only, so only ROOT rejects changes.
        if (this.readOnly) {
            throw new IllegalStateException("Cannot change readonly object.");
        }
        this.index = value;
    }

    final void setName(final String value) {
        if (this.readOnly) {
            throw new IllegalStateException("Cannot change readonly object.");
        }
        this.name = value;
    }

    final boolean isIndexed() {
        return this.indexed;
    }

    public PathSegment(final int type) {
        this.type = type;
        this.indexed = isIndexType(type);
        this.index = -1;
        this.name = null;
        this.readOnly = false;
    }

    private PathSegment(final boolean readOnly) {
        this(0);
        this.readOnly = true;
    }

    /**
     * Gives an estimate used only to size the StringBuilder, which still grows if escaping makes
     * the text longer. A name gets 5 extra characters, enough for the four bracket and quote
     * characters. An index gets ArchiveUtil.digitCount plus 2 for the brackets. A writable segment
     * of any type other than 1, 2 or 3 throws.
     */
    private int getSegmentLength() {
        if (this.readOnly) {
            return 0;
        }
        switch (this.type) {
            case 1:{
                return this.name.length() + 5;
            }
            case 2:
            case 3:{
                return ArchiveUtil.digitCount(this.index) + 2;
            }
            default:{
                throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: Type");
            }
        }
    }

    private void appendTo(final StringBuilder sb, final ValueHolder<StringBuilderWriter> w, final ValueHolder<char[]> buffer) {
        if (this.readOnly) {
            return;
        }
        switch (this.type) {
            case 1:{
                final String name = this.name;
                // names containing special characters are written in quoted bracket form
                if (StringUtil.indexOfAny(name, PathSegment.specialChars) != -1) {
                    ArchiveUtil.append(sb, "['");
                    // The escaping writer is created on the first quoted name, and later segments
                    // reuse it through the holder.
                    if (w.get() == null) {
                        w.set(new StringBuilderWriter(sb));
                    }
                    JsonEscaper.writeEscapedString(w.get(), name, '\'', false, JsonEscaper.DEFAULT_ESCAPE_FLAGS, 0, null, buffer);
                    ArchiveUtil.append(sb, "']");
                    break;
                }
                // The dot is added only after earlier text, so a leading name has no dot. The
                // segments name a, index 0 and name b give a[0].b.
                if (sb.length() > 0) {
                    sb.append('.');
                }
                ArchiveUtil.append(sb, name);
                break;
            }
            case 2:
            case 3:{
                sb.append('[');
                sb.append(this.index);
                sb.append(']');
                break;
            }
        }
    }

    private static boolean isIndexType(final int t) {
        switch (t) {
            case 2:
            case 3:{
                return true;
            }
            default:{
                return false;
            }
        }
    }

    static String buildPath(final ArrayList<PathSegment> saved, final PathSegment current) {
        int capacity = 0;
        if (saved != null) {
            for (int i = 0; i < saved.size(); ++i) {
                capacity += saved.get(i).getSegmentLength();
            }
        }
        capacity += current.getSegmentLength();
        final StringBuilder sb = new StringBuilder(capacity);

        StringBuilderWriter w = null;
        char[] buffer = null;
        if (saved != null) {
            for (final PathSegment ps : saved) {
                // Holders let appendTo return a writer or buffer it created, so later segments can
                // reuse them.
                final ValueHolder<StringBuilderWriter> r1 = new ValueHolder<StringBuilderWriter>(w);
                final ValueHolder<char[]> r2 = new ValueHolder<char[]>(buffer);
                ps.appendTo(sb, r1, r2);
                w = r1.get();
                buffer = r2.get();
            }
        }
        final ValueHolder<StringBuilderWriter> r3 = new ValueHolder<StringBuilderWriter>(w);
        final ValueHolder<char[]> r4 = new ValueHolder<char[]>(buffer);
        current.appendTo(sb, r3, r4);
        w = r3.get();
        buffer = r4.get();
        return sb.toString();
    }

    /**
     * Ends the message with ". " unless it already ends in CRLF, then appends the path, the
     * optional line and position, and a final period. For example, message Bad value with path a.b
     * and position null gives: Bad value. Path 'a.b'.
     */
    static String formatPathError(final LineInfo position, final String path, final String message) {
        String msg = message;
        if (!StringUtil.endsWith(msg, "\r\n", MatchOptions.ORDINAL)) {
            // Trimming happens before the check, so a trailing period followed by spaces is not
            // doubled.
            if (!StringUtil.endsWith(msg = StringUtil.trim(msg), ".", MatchOptions.ORDINAL)) {
                msg = StringUtil.concat(msg, ".");
            }
            msg = StringUtil.concat(msg, " ");
        }
        msg = StringUtil.concat(msg, StringUtil.format("Path '{0}'", path));
        if (position != null) {
            msg = StringUtil.concat(msg, StringUtil.format(", line {0}, position {1}", position.getLineNumber(), position.getLinePosition()));
        }
        msg = StringUtil.concat(msg, ".");
        return msg;
    }

}
