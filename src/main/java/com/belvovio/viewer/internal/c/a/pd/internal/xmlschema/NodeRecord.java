/*
 * A mutable record of sixteen public fields: seven integer ids and counters, string names and
 * values, an empty flag and a start and end index. copy, clone and Clone all build a new record
 * and fill it through copyTo, and CloneTo copies into an existing one. equals compares every
 * field, and hashCode mixes the same fields in the same order, so records that are equal also hash
 * equal.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.xmlschema;

import com.belvovio.viewer.internal.c.a.pd.internal.common.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;

class NodeRecord extends CloneableBase {

    public int nameId ;
    public int prefixId ;
    public int localId ;
    public int typeId ;
    public int flags;
    public int depth;
    public int position;
    public String namespaceUri ;
    public boolean isEmpty;
    public String qualifiedName ;
    public String localName ;
    public String prefix ;
    public String value ;
    public String baseUri ;
    public int startIndex;
    public int endIndex;

    public NodeRecord() {
        super();
    }

    /**
     * Overwrites every field of the target with this record's values. The String fields share
     * references, which does no harm because strings are immutable. A null target throws
     * NullPointerException on the first assignment.
     */
    public void copyTo(NodeRecord nodeRecord) {
        nodeRecord.nameId = this.nameId;
        nodeRecord.prefixId = this.prefixId;
        nodeRecord.localId = this.localId;
        nodeRecord.typeId = this.typeId;
        nodeRecord.flags = this.flags;
        nodeRecord.depth = this.depth;
        nodeRecord.position = this.position;
        nodeRecord.namespaceUri = this.namespaceUri;
        nodeRecord.isEmpty = this.isEmpty;
        nodeRecord.qualifiedName = this.qualifiedName;
        nodeRecord.localName = this.localName;
        nodeRecord.prefix = this.prefix;
        nodeRecord.value = this.value;
        nodeRecord.baseUri = this.baseUri;
        nodeRecord.startIndex = this.startIndex;
        nodeRecord.endIndex = this.endIndex;
    }

    /**
     * Every copy path ends in copyTo, so a field added there reaches copy, clone and Clone at
     * once.
     */
    public NodeRecord copy() {
        NodeRecord nodeRecord1 = new NodeRecord();
        this.copyTo(nodeRecord1);
        return nodeRecord1;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    /**
     * Checks the same sixteen fields that copyTo copies and hashCode mixes. A new field has to go
     * into all three, or two equal records could hash differently.
     */
    private boolean matches(final NodeRecord nodeRecord1) {
        return nodeRecord1.nameId == nameId
                && nodeRecord1.prefixId == prefixId
                && nodeRecord1.localId == localId
                && nodeRecord1.typeId == typeId
                && nodeRecord1.flags == flags
                && nodeRecord1.depth == depth
                && nodeRecord1.position == position
                && ObjectHelper.equals(nodeRecord1.namespaceUri, namespaceUri)
                && nodeRecord1.isEmpty == isEmpty
                && ObjectHelper.equals(nodeRecord1.qualifiedName, qualifiedName)
                && ObjectHelper.equals(nodeRecord1.localName, localName)
                && ObjectHelper.equals(nodeRecord1.prefix, prefix)
                && ObjectHelper.equals(nodeRecord1.value, value)
                && ObjectHelper.equals(nodeRecord1.baseUri, baseUri)
                && nodeRecord1.startIndex == startIndex
                && nodeRecord1.endIndex == endIndex;
    }

    @Override
    public boolean equals(Object obj) {
        // With assertions enabled a null argument raises AssertionError here. Without them the
        // null check below returns false.
        assert obj != null;
        if (ObjectHelper.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectHelper.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof NodeRecord)) {
            return false;
        }
        return this.matches((NodeRecord) obj);
    }

    /**
     * Calls equals on the first argument, so nodeRecord1 must not be null. A null nodeRecord2 gets
     * the result equals gives for null.
     */
    public static boolean areEqual(final NodeRecord nodeRecord1, final NodeRecord nodeRecord2) {
        return nodeRecord1.equals(nodeRecord2);
    }

    @Override
    public int hashCode() {
        // Starts from nameId and, for each later field, multiplies by 31 and adds it. A null
        // string adds 0, and isEmpty adds 1 or 0. Overflow wraps silently, which only changes the
        // hash value.
        int hashCode = nameId;
        hashCode = (31 * hashCode) + prefixId;
        hashCode = (31 * hashCode) + localId;
        hashCode = (31 * hashCode) + typeId;
        hashCode = (31 * hashCode) + flags;
        hashCode = (31 * hashCode) + depth;
        hashCode = (31 * hashCode) + position;
        hashCode = (31 * hashCode) + (namespaceUri != null ? namespaceUri.hashCode() : 0);
        hashCode = (31 * hashCode) + (this.isEmpty ? 1 : 0);
        hashCode = (31 * hashCode) + (this.qualifiedName != null ? this.qualifiedName.hashCode() : 0);
        hashCode = (31 * hashCode) + (this.localName != null ? this.localName.hashCode() : 0);
        hashCode = (31 * hashCode) + (this.prefix != null ? this.prefix.hashCode() : 0);
        hashCode = (31 * hashCode) + (this.value != null ? this.value.hashCode() : 0);
        hashCode = (31 * hashCode) + (this.baseUri != null ? this.baseUri.hashCode() : 0);
        hashCode = (31 * hashCode) + this.startIndex;
        hashCode = (31 * hashCode) + this.endIndex;
        return hashCode;
    }

    //region CloneableBase
    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object o) {
        this.copyTo((NodeRecord) o);
    }
    //endregion
}
