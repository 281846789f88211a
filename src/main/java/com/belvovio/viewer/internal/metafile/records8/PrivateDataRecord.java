/*
 * Wraps a raw byte payload in a comment record built from an existing CommentBase, whose data size
 * it copies. toString, equality and hashing are each extended with that payload.
 */
package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.c.a.s.c.model.GeometryHelper;

public class PrivateDataRecord extends CommentBase {
    private byte[] privateData;

    public PrivateDataRecord(CommentBase baseRecord) {
        super(baseRecord);
        // The data size comes from the base record, not from privateData, so setting the byte
        // array later does not change it.
        setDataSize(baseRecord.getDataSize());
    }

    public final byte[] getPrivateData() {
        return privateData;
    }

    public final void setPrivateData(byte[] value) {
        privateData = value;
    }

    @Override public String toString() {
        return StringUtil.format("{0}, PrivateData: {1}", super.toString(), privateData);
    }

    protected final boolean fieldsEqual(PrivateDataRecord other) {
        // After the superclass check, the bytes are compared with GeometryHelper.arraysEqual.
        return super.recordEquals(other) &&
               GeometryHelper.arraysEqual(this.privateData, other.privateData);
    }

    @Override public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj))
            return false;
        if (ObjectUtils.referenceEquals(this, obj))
            return true;
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this))
            return false;
        return fieldsEqual((PrivateDataRecord) obj);
    }

    @Override public int hashCode() {
        int hashCode = super.hashCode() * 397;

        // The bytes are hashed through SystemArray.wrap. A null array contributes 0, which leaves
        // the superclass hash times 397.
        hashCode = hashCode ^ (privateData != null ? SystemArray.wrap(privateData).hashCode() : 0);
        return hashCode;
    }
}
