/*
 * Holds one transfer syntax as a UID, a display name and an integer kind, with copy and equality
 * support. copyTo writes all three fields into another instance, and copy, Clone and CloneTo are
 * all built on it.
 */
package com.belvovio.viewer.internal.dicom.internal.tags;

import com.belvovio.viewer.internal.c.a.i.internal.enums.DeepCloneable;

public class TransferSyntax extends DeepCloneable {
    /**
     * Empty defaults give copy() a blank target with no null fields before copyTo fills it.
     */
    private String uid = "";
    private String name = "";
    private int kind = 0;

    public TransferSyntax() {
    }

    public TransferSyntax(String uid, String name, int kind) {
        this.uid = uid;
        this.name = name;
        this.kind = kind;
    }

    public String getUid() {
        return this.uid;
    }

    @Override
    public void CloneTo(Object target) {
        copyTo((TransferSyntax) target);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    public String getName() {
        return this.name;
    }

    public int getKind() {
        return this.kind;
    }

    public void copyTo(TransferSyntax target) {
        target.uid = this.uid;
        target.name = this.name;
        target.kind = this.kind;
    }

    public TransferSyntax copy() {
        TransferSyntax copy = new TransferSyntax();
        copyTo(copy);
        return copy;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    private boolean equalsFields(TransferSyntax source) {
        // Compares kind first, then name and uid by value.
        return this.kind == source.kind && this.name.equals(source.name) && this.uid.equals(source.uid);
    }

    @Override
    public boolean equals(Object value) {
        return this == value ? true : ((value instanceof TransferSyntax) ? equalsFields((TransferSyntax) value) : false);
    }

    /**
     * left must not be null, since equals is called on it.
     */
    public static boolean areEqual(TransferSyntax left, TransferSyntax right) {
        return left.equals(right);
    }
}
