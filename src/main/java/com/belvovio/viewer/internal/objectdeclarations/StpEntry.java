/*
 * Groups a header record, a pair table, a record list and two body blocks (names and values) into
 * one immutable entry. The entry can be compared field by field and written out whole. Equality
 * consults the header's entry kind to decide whether the value table takes part. Writing delegates
 * the layout to DocumentWriter, which receives this entry.
 */
package com.belvovio.viewer.internal.objectdeclarations;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.records3.BodyBlock;
import com.belvovio.viewer.internal.writer.DocumentWriter;

import java.io.IOException;
import java.io.OutputStream;

public class StpEntry {
    final private FileRecord header;
    final private PairTable tree;
    final private RecordList chain;
    final private BodyBlock nameTable;
    final private BodyBlock valueTable;

    public StpEntry(FileRecord header, PairTable tree, RecordList chain, BodyBlock nameTable, BodyBlock valueTable) {
        this.header = header;
        this.tree = tree;
        this.chain = chain;
        this.nameTable = nameTable;
        this.valueTable = valueTable;
    }

    public FileRecord getHeader() {
        return header;
    }

    public PairTable getTree() {
        return tree;
    }

    public RecordList getChain() {
        return chain;
    }

    public BodyBlock getValueTable() {
        return valueTable;
    }

    public BodyBlock getNameTable() {
        return nameTable;
    }

    public boolean isEqualTo(StpEntry other) {
        if (ObjectUtils.referenceEquals(other, null)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, other)) {
            return true;
        }

        // The runtime types must match exactly, so subclass instances never compare equal.
        if (!ObjectUtils.getType(this).equalsType(ObjectUtils.getType(other))) {
            return false;
        }

        // Each part is compared with its own type's equality method.
        boolean result = header.isEqualTo(other.getHeader()) &&
                tree.isEqualTo(other.getTree()) &&
                chain.equalsList(other.getChain());

        // The value table is only compared for entry kinds that carry one.
        if (!header.getEntryKind().skipsValueTable() && !header.getEntryKind().omitsValueTable()) {
            result = result && valueTable.isEqualTo(other.getValueTable());
        }

        // The name table is compared for every entry kind.
        return result && nameTable.isEqualTo(other.getNameTable());
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof StpEntry) {
            return isEqualTo(((StpEntry) other));
        }

        return super.equals(other);
    }

    public void writeTo(OutputStream stream) throws IOException {
        // A new DocumentWriter wraps the stream on each call and serializes this whole entry.
        new DocumentWriter(stream).writeDocument(this);
    }
}
