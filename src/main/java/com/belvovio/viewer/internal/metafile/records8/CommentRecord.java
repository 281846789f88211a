/*
 * Models a comment record derived from CommentBase that wraps a comment identifier and an array of
 * nested RecordHeader entries. It can be built empty, tagged with type 70, or from an existing
 * CommentBase whose data size it copies. After the nested array changes, updateSize recomputes the
 * data size and total size from the nested records. toString lists each nested record on its own
 * tab-indented line, and equals and hashCode include both the identifier and the array.
 */
package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.model.GeometryHelper;

public class CommentRecord extends CommentBase {
    private long commentIdentifier;
    private RecordHeader[] emfPlusRecords;

    /**
     * Sets the record type to 70. commentIdentifier stays 0 and emfPlusRecords stays null until
     * set.
     */
    public CommentRecord() {
        setType(70);
    }

    /**
     * Copies the base record's data size after the superclass copy constructor has run.
     */
    public CommentRecord(CommentBase baseRecord) {
        super(baseRecord);
        setDataSize(baseRecord.getDataSize());
    }

    public final long getCommentIdentifier() {
        return commentIdentifier;
    }

    public final void setCommentIdentifier(long value) {
        commentIdentifier = value;
    }

    public final RecordHeader[] getEmfPlusRecords() {
        return emfPlusRecords;
    }

    public final void setEmfPlusRecords(RecordHeader[] value) {
        emfPlusRecords = value;
    }

    @Override public String toString() {
        MutableString sb = new MutableString();
        sb.appendLine();
        // Requires emfPlusRecords to be non-null; a null array throws NullPointerException here.
        for (RecordHeader emfPlusRecord : getEmfPlusRecords()) {
            sb.appendWithNewline(StringUtil.concat("\t\t", emfPlusRecord.toString()));
        }

        return StringUtil.format("{0}, CommentIdentifier: {1}, EmfPlusRecords: {2}", super.toString(), EnumConverter.getName(CommentIdentifier.class, commentIdentifier),
                sb.toString());
    }

    // Recomputes the data size and record size from the nested EMF+ records.
    public final void updateSize() {
        // Starts at 4 and adds each nested record size read as an unsigned 32-bit value. With
        // records of 28 and 40 bytes the data size is 72 and the record size 84, since 12 is added
        // on top. The loop also needs a non-null array, and the cast back to int wraps a sum past
        // 2^32.
        int length = 4;
        for (RecordHeader record : emfPlusRecords)
            length = (int) ((record.getRecordSize() & 0xffffffffL) + (length & 0xffffffffL));

        setDataSize(length & 0xffffffffL);
        setSize((int) ((getDataSize() & 0xffffffffL) + 12));
    }

    protected final boolean fieldsEqual(CommentRecord other) {
        return super.recordEquals(other) &&
               this.commentIdentifier == other.commentIdentifier &&
               GeometryHelper.arraysEqual(this.emfPlusRecords, other.emfPlusRecords);
    }

    @Override public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj))
            return false;
        if (ObjectUtils.referenceEquals(this, obj))
            return true;
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this))
            return false;
        return fieldsEqual((CommentRecord) obj);
    }

    @Override public int hashCode() {
        int hashCode = super.hashCode() * 397;
        hashCode = hashCode ^ (int) commentIdentifier;
        hashCode = hashCode * 397 ^ (emfPlusRecords != null ? SystemArray.wrap(emfPlusRecords).hashCode() : 0);
        return hashCode;
    }

}
