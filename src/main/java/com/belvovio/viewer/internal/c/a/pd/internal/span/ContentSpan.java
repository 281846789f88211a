/*
 * Represents a run of content positions from start to end, tied to one formatting node, with
 * origin as that node's base offset and an index that starts unset or is assigned later. Callers
 * set the index through setIndex, then commit writes it back into the node according to its type:
 * text nodes get a range relative to origin, while the other handled node kinds get only the
 * index. Equality and hashing use node identity plus start and end but ignore origin and index, so
 * calling setIndex never changes how a span compares or hashes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.span;

import com.belvovio.viewer.internal.c.a.pd.internal.formatting.TextNode;
import com.belvovio.viewer.internal.c.a.pd.internal.formatting.FoNode;
import com.belvovio.viewer.internal.c.a.pd.internal.fo.AbstractFoBox;
import com.belvovio.viewer.internal.c.a.pd.internal.fo.BidiOverride;
import com.belvovio.viewer.internal.c.a.pd.internal.fo.FoGraphic;
import com.belvovio.viewer.internal.c.a.pd.internal.fo.ListItemElement;
import com.belvovio.viewer.internal.c.a.pd.internal.fo.FoCharacter;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;

class ContentSpan {
    private final FoNode source;

    /**
     * Offset that commit subtracts from start and end; for example origin 10, start 12, end 15
     * gives the node the relative range 2 to 5.
     */
    private int origin;
    private int start;
    private int end;

    private int index;

    /**
     * Uses start as the origin, so a committed text range begins at 0, and leaves the index at -1.
     */
    public ContentSpan(FoNode o, int start, int end) {
        this(o, start, start, end, -1);
    }

    public ContentSpan(FoNode o, int origin, int start, int end, int index) {
        this.source = o;
        this.origin = origin;
        this.start = start;
        this.end = end;
        this.index = index;
    }

    public FoNode getSource() {
        return this.source;
    }

    private int getOrigin() {
        return this.origin;
    }

    public int getStart() {
        return this.start;
    }

    public int getEnd() {
        return this.end;
    }

    private int getIndex() {
        return this.index;
    }

    public void setIndex(int value) {
        this.index = value;
    }

    /**
     * End is treated as exclusive, so a span with start equal to end has length zero.
     */
    public int getLength() {
        return this.end - this.start;
    }

    /**
     * Returns a one-character string for character nodes and null for any node that is neither
     * text nor character.
     */
    public String getText() {
        if (this.source instanceof TextNode)
            return ((TextNode) this.source).hasVisitFlag().toString();
        else if (this.source instanceof FoCharacter)
            return StringHelper.fromChars(new char[]{((FoCharacter) this.source).getCharacter()});
        else
            return null;
    }

    /**
     * A source of any type not tested here, including null, is left unchanged.
     */
    public void commit() {
        if (this.source instanceof TextNode)
            ((TextNode) this.source).setContentRange(this.index, this.start - this.origin, this.end - this.origin);
        else if (this.source instanceof FoCharacter)
            ((FoCharacter) this.source).setContentIndex(this.index);
        else if (this.source instanceof AbstractFoBox)
            ((AbstractFoBox) this.source).setContentIndex(this.index);
        else if (this.source instanceof FoGraphic)
            ((FoGraphic) this.source).setContentIndex(this.index);
        else if (this.source instanceof ListItemElement)
            ((ListItemElement) this.source).setContentIndex(this.index);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ContentSpan) {
            ContentSpan span = (ContentSpan) obj;
            // Compares the node by reference, not by its own equals method.
            if (span.getSource() != this.source)
                return false;
            if (span.getStart() != this.start)
                return false;
            if (span.getEnd() != this.end)
                return false;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        int hash = this.source != null ? this.source.hashCode() : 0;
        // Mixes only the fields that equals compares, keeping the two consistent; a null source
        // contributes 0.
        int num = (hash ^ this.start) + (hash << 19);
        return (num ^ this.end) + (num << 11);
    }

    @Override
    public String toString() {
        TextBuilder builder = new TextBuilder();
        // Type marker: 'T' text, 'C' character, 'B' bidi, '#' box, 'G' graphic, 'L' list item, '?' other
        int ch = this.source instanceof TextNode ? 84
                : this.source instanceof FoCharacter ? 67
                : this.source instanceof BidiOverride ? 66
                : this.source instanceof AbstractFoBox ? 35
                : this.source instanceof FoGraphic ? 71
                : this.source instanceof ListItemElement ? 76 : 63;
        builder.append((char) ch);
        // Appends the fields in the order start, end, origin and index after the type marker, as
        // in [start,end][origin](index).
        builder.append(StringHelper.concat(new String[]{"[", IntParser.format(this.start), ",", IntParser.format(this.end), "][", IntParser.format(this.origin), "](", IntParser.format(this.index), ")"}));
        return builder.toString();
    }
}
