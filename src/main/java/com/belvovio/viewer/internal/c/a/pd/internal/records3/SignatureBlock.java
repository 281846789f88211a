/*
 * Holds a revision and an int array behind a fixed signature on a RecordBase subclass, and gives
 * each copy of the record its own array.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records3;

import com.belvovio.viewer.internal.c.a.pd.internal.emf.ImagePath;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;

/**
 * Signature block
 */
public final class SignatureBlock extends RecordBase {
    /**
     * Block signature.
     */
    public static final int SIGNATURE = 0x8007664;

    private int revision;
    private int[] entries;

    public SignatureBlock() {
    }

    public int getFirstRow() {
        return SIGNATURE;
    }

    /**
     * Stores nothing: the signature is constant, so this only rejects any other value with
     * ArgumentOutOfRangeException.
     */
    public void setSignature(int Template) {
        if (Template != SIGNATURE) {
            throw new ArgumentOutOfRangeException("value", "Signature must be set to 0x08007664");
        }
    }

    public int getSecondRow() {
        return this.revision;
    }

    public void setRevision(int Template) {
        this.revision = Template;
    }

    public int[] getThirdRow() {
        return this.entries;
    }

    public void setFirstRow(int[] Template) {
        this.entries = Template;
    }

    @Override
    public ImagePath copy() {
        SignatureBlock clone = (SignatureBlock) super.copy();
        // Without this clone the copy would share the array with the original; a null array stays
        // null.
        clone.entries = (this.entries != null) ? this.entries.clone() : null;
        return clone;
    }
}
