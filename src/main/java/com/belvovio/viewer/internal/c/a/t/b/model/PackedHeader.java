/*
 * Header holding a fixed signature and a version, both unpacked from one int word by visit.
 */
package com.belvovio.viewer.internal.c.a.t.b.model;

import com.belvovio.viewer.internal.core.shared.toolkit.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

public final class PackedHeader extends AbstractRecord {

    /**
     * The default equals the only value that setSignature accepts, and the constructor sets the
     * version to 2.
     */
    private int signature = 0xDBC01;
    private int version;

    public PackedHeader() {
        this.version = 2;
    }

    public final int getSignature() {
        return this.signature;
    }

    private void setSignature(int value) {
        if (value != 0xDBC01) {
            throw new ArgumentOutOfRangeException2("value");
        } else {
            this.signature = value;
        }
    }

    public final int getVersion() {
        return this.version;
    }

    private void setVersion(int value) {
        this.version = value;
    }

    @Override
    public void visit(Object meta) {
        int header = TypeHelper.requireNonNull(meta, int.class);
        // The long mask stops the high bit from sign-extending. For example, the word 0xDBC01002
        // gives 0xDBC01000L >> 12 = 0xDBC01. The signature is set first, so a mismatched word
        // throws before the version changes.
        setSignature((int) ((header & 0xFFFFF000L) >> 12));
        // The low 12 bits give the version, e.g. 0x002 gives 2 in the example above.
        setVersion(header & 4095);
    }
}
