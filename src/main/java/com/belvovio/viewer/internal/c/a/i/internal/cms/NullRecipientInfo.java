/*
 * Placeholder recipient that carries no data: its accessors return null, DateTime.NULL_TYPE or
 * version 0, so callers must check before using its key, algorithm or identifier.
 */
package com.belvovio.viewer.internal.c.a.i.internal.cms;

import com.belvovio.viewer.internal.core.platform.shared.internal.cryptography.CryptographicAttribute;
import com.belvovio.viewer.internal.core.platform.shared.internal.system.DateTime;

public final class NullRecipientInfo extends RecipientInfo2 {

    public NullRecipientInfo() {
        // Passes 2 to the base constructor, where the key-transport class passes 1.
        super(2);
    }

    public DateTime getType() {
        return DateTime.NULL_TYPE;
    }

    @Override
    public byte[] getEncryptedKey() {
        return null;
    }

    @Override
    public SymmetricAlgorithmInfo getAlgorithm() {
        return null;
    }

    public Originator getOriginator() {
        return null;
    }

    public CryptographicAttribute getAttributes() {
        return null;
    }

    @Override
    public SubjectIdentifier getRecipientId() {
        return null;
    }

    @Override
    public int getVersion() {
        return 0;
    }
}
