/*
 * Comment record that adds a rectangle box, a long index and a text string to the fields taken
 * from a source comment. Equality first compares the inherited fields through matchesFields, then
 * the box by value, then the index, then the text through StringUtil. The hash mixes the same
 * three fields, in the same order, into the inherited hash.
 */
package com.belvovio.viewer.internal.core.graphics.shared.metafile.records8;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class BoundedTextComment extends CommentRecord2 {
    private com.belvovio.viewer.internal.core.graphics.shared.metafile.records4.Rect2 box;
    private long index;
    private String text;

    public BoundedTextComment(CommentRecord2 comment) {
        super(comment);
        // Both identifiers are set from the source after the super constructor runs, so the new
        // record carries the same comment identifier and public comment identifier as its source.
        setCommentIdentifier(comment.getCommentIdentifier());
        setPublicCommentIdentifier(comment.getPublicCommentIdentifier());
    }

    public final com.belvovio.viewer.internal.core.graphics.shared.metafile.records4.Rect2 getBox() {
        return this.box;
    }

    public final void setBox(com.belvovio.viewer.internal.core.graphics.shared.metafile.records4.Rect2 value) {
        this.box = value;
    }

    public final long getIndex() {
        return this.index;
    }

    public final void setIndex(long value) {
        this.index = value;
    }

    public final String getText() {
        return this.text;
    }

    public final void setText(String value) {
        this.text = value;
    }

    protected final boolean fieldsEqual(BoundedTextComment other) {
        // The checks short-circuit, so a mismatch in the inherited fields skips the box, index and
        // text comparisons.
        return super.matchesFields(other) && ObjectUtils.equalsValue(this.box, other.box) &&
                this.index == other.index
                && StringUtil.equals(this.text, other.text);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        // The runtime types must match exactly, so the cast in the return line cannot receive a
        // subclass or a sibling record.
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this)) {
            return false;
        }
        return fieldsEqual((BoundedTextComment) obj);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // A null box or null text contributes 0. Each step multiplies the running result by 397
        // before the XOR, so the order of the fields affects the final hash.
        result = (result * 397) ^ ((this.box != null) ? this.box.hashCode() : 0);
        result = (result * 397) ^ ((int) this.index);
        result = (result * 397) ^ ((this.text != null) ? this.text.hashCode() : 0);
        return result;
    }
}
