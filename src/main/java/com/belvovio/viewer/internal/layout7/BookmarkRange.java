/*
 * Holds one range: two integer positions, optional start and end references, a format and an extra
 * run. The positions are returned exactly as stored. The start and end indexes are looked up on
 * each call by passing the matching reference to the resolver.
 */
package com.belvovio.viewer.internal.layout7;

final class BookmarkRange {
    BookmarkRange(int startPos, int endPos, SequenceField2 startRef, SequenceField2 endRef, TextStyle2 format, RtfTextRun extra, FontRenderer resolver) {
        this.resolver = resolver;
        this.startPos = startPos;
        this.endPos = endPos;
        this.startRef = startRef;
        this.format = format;
        this.extra = extra;
        this.endRef = endRef;
    }

    final int getStart() {
        return this.startPos;
    }

    final int getEnd() {
        return this.endPos;
    }

    final int getStartIndex() throws Exception {
        return resolveIndex(this.startRef);
    }

    final int getEndIndex() throws Exception {
        return resolveIndex(this.endRef);
    }

    final boolean hasEnd() {
        // An end position of -1 marks a range that has no end.
        return (this.endPos != -1);
    }

    final boolean isCollapsed() {
        // Compares the raw positions only, so a range whose start and end are both -1 also counts
        // as collapsed.
        return (this.startPos == this.endPos);
    }

    final TextStyle2 getFormat() {
        return this.format;
    }

    final RtfTextRun getExtra() {
        return this.extra;
    }

    /**
     * Yields 0 when no reference was given or when the resolver finds nothing; otherwise the
     * result's number is cast to int.
     */
    private int resolveIndex(SequenceField2 ref) throws Exception {
        if (ref == null)
            return 0;
        LayoutResult result;
        if ((result = this.resolver.resolve(ref)) == null)
            return 0;
        return (int) result.getNumber();
    }

    private int startPos;
    private int endPos;
    private TextStyle2 format;
    private RtfTextRun extra;
    private SequenceField2 startRef;
    private SequenceField2 endRef;
    private RenderResolver resolver;
}
