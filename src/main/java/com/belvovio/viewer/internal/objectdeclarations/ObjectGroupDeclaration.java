/*
 * Groups a tag and two entry counts with two lists of declarations: entries that carry a byte
 * value and entries that carry a reference count. toBytes writes the tag and both counts, then
 * every byte entry in list order, then every reference entry. getSize follows the same order,
 * starting at 12 for the three header fields and adding each entry's own getSize. isEqualTo
 * requires equal header numbers and equal lists.
 */
package com.belvovio.viewer.internal.objectdeclarations;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.BitConverter2;
import com.belvovio.viewer.internal.core.ported.library.internal.arrays.Int64;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.core.ported.library.system.collections.Generic.IGenericList;
import com.belvovio.viewer.internal.core.ported.library.system.collections.Generic.List;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.records2.Enumerables;

public class ObjectGroupDeclaration implements com.belvovio.viewer.internal.objectdeclarations.Serializable2 {
    private long objectTag;
    private long mEntryCount;
    private long lEntryCount;
    private IGenericList<ObjectByteDeclaration> mList;
    private IGenericList<ObjectReferenceDeclaration> lList;

    /**
     * Stores the counts exactly as given, and nothing checks them against the list sizes; both
     * lists are kept by reference.
     */
    public ObjectGroupDeclaration(long fObjectTag, long cMEntries, long cLEntries, IGenericList<ObjectByteDeclaration> mList, IGenericList<ObjectReferenceDeclaration> lList) {
        setObjectTag(fObjectTag);
        setMEntryCount(cMEntries);
        setLEntryCount(cLEntries);
        setMList(mList);
        setLList(lList);
    }

    public ObjectGroupDeclaration(long cMEntries, IGenericList<ObjectByteDeclaration> mList, IGenericList<ObjectReferenceDeclaration> lList) {
        setObjectTag(TypeCast.truncate(mList.size(), 9));
        setMEntryCount(TypeCast.truncate(lList.size(), 9));
        setLEntryCount(cMEntries);
        setMList(mList);
        setLList(lList);
    }

    public long getObjectTag() {
        return this.objectTag;
    }

    private void setObjectTag(long value) {
        this.objectTag = value;
    }

    public long getMEntryCount() {
        return this.mEntryCount;
    }

    private void setMEntryCount(long value) {
        this.mEntryCount = value;
    }

    public long getLEntryCount() {
        return this.lEntryCount;
    }

    private void setLEntryCount(long value) {
        this.lEntryCount = value;
    }

    public IGenericList<ObjectByteDeclaration> getMList() {
        return this.mList;
    }

    private void setMList(IGenericList<ObjectByteDeclaration> value) {
        this.mList = value;
    }

    public IGenericList<ObjectReferenceDeclaration> getLList() {
        return this.lList;
    }

    private void setLList(IGenericList<ObjectReferenceDeclaration> value) {
        this.lList = value;
    }


    @Override
    public long getSize() {
        // The header counts as 12: three fields at 4 each.
        long size = TypeCast.truncate(
                TypeCast.truncate(
                        TypeCast.truncate(
                                4L,
                                10
                        ) + TypeCast.truncate(
                                4L,
                                10
                        ),
                        10
                ) + TypeCast.truncate(
                        4L,
                        10
                ),
                10
        );
        // Each byte entry adds its id length plus one; for example, three entries with 2-byte ids
        // add 9.
        for (ObjectByteDeclaration objectByteDeclaration : this.getMList()) {
            size = TypeCast.truncate(
                    TypeCast.truncate(
                            size,
                            10
                    ) + TypeCast.truncate(
                            objectByteDeclaration.getSize(),
                            10
                    ),
                    10
            );
        }
        // Each reference entry adds its id length plus four, so a group with both lists empty
        // reports just 12.
        for (ObjectReferenceDeclaration objectReferenceDeclaration : this.getLList()) {
            size = TypeCast.truncate(
                    TypeCast.truncate(
                            size,
                            10
                    ) + TypeCast.truncate(
                            objectReferenceDeclaration.getSize(),
                            10
                    ),
                    10
            );
        }
        return size;
    }

    @Override
    public byte[] toBytes() {
        List<Byte> bytes = new List<Byte>();
        // The header order is tag, byte-entry count, then reference-entry count, each converted
        // through BitConverter2.getBytes.
        bytes.addRange(
                SystemArray.toGenericList(
                        SystemArray.wrapVector(BitConverter2.getBytes(this.getObjectTag()))
                )
        );
        bytes.addRange(
                SystemArray.toGenericList(
                        SystemArray.wrapVector(BitConverter2.getBytes(this.getMEntryCount()))
                )
        );
        bytes.addRange(
                SystemArray.toGenericList(
                        SystemArray.wrapVector(BitConverter2.getBytes(this.getLEntryCount()))
                )
        );
        // All byte entries come before any reference entry, each kept in list order.
        for (ObjectByteDeclaration objectByteDeclaration : this.getMList()) {
            bytes.addRange(
                    SystemArray.toGenericList(
                            SystemArray.wrapVector(objectByteDeclaration.toBytes())
                    )
            );
        }
        for (ObjectReferenceDeclaration objectReferenceDeclaration : this.getLList()) {
            bytes.addRange(
                    SystemArray.toGenericList(
                            SystemArray.wrapVector(objectReferenceDeclaration.toBytes())
                    )
            );
        }
        return Enumerables.toByteArray(bytes);
    }

    public boolean isEqualTo(ObjectGroupDeclaration other) {
        if (ObjectUtils.referenceEquals(other, null)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, other)) {
            return true;
        }
        // Passes only when other is this class or a subclass, so the check is one-sided across
        // subclasses.
        if (!ObjectUtils.getType(this).isAssignableFrom(ObjectUtils.getType(other))) {
            return false;
        }
        // The header numbers are compared first, then both lists through
        // Enumerables.sequenceEquals; the entry classes override equals to compare their own
        // fields.
        return Int64.areEqual(this.getObjectTag(), other.getObjectTag())
                && Int64.areEqual(this.getMEntryCount(), other.getMEntryCount())
                && Int64.areEqual(this.getLEntryCount(), other.getLEntryCount())
                && Enumerables.sequenceEquals(this.getMList(), other.getMList())
                && Enumerables.sequenceEquals(this.getLList(), other.getLList());
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ObjectGroupDeclaration) {
            return isEqualTo((ObjectGroupDeclaration) obj);
        }
        // Null or any other type falls back to Object identity and so compares false.
        return super.equals(obj);
    }
}
