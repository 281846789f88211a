/*
 * Adds a secret key to a keyed hash whose state flags come from KeyedHashBase. Only copies of the
 * key are stored or handed out. The old key bytes are wiped before they are replaced and again on
 * dispose.
 */
package com.belvovio.viewer.internal.c.a.s.c.sha512;

import com.belvovio.viewer.internal.core.runtime.system.exceptions.CryptographicException;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.core.runtime.system.security.crypto.SR;

public abstract class KeyedHash extends KeyedHashBase {
    protected byte[] key;

    protected KeyedHash() {
    }

    /**
     * Hands back a copy, so callers can't change the stored key.
     */
    public byte[] getKey() {
        return (byte[]) key.clone();
    }

    public void setKey(byte[] value) {
        // A nonzero flags value locks the key, so setKey must be called while flags is still zero.
        if (this.flags != 0)
            throw new CryptographicException(SR.GetString("Key can't be changed at this state."));

        // Clears the old bytes before the reference is dropped, so the previous secret doesn't
        // linger in memory.
        zeroizeKey();
        key = (byte[]) value.clone();
    }

    @Override
    protected void disposeCore(boolean disposing) {
        // Wipes the key before the base class runs its own dispose steps.
        zeroizeKey();

        super.disposeCore(disposing);
    }

    private void zeroizeKey() {
        if (key != null)
            SystemArray.clearBytes(key, 0, key.length);
    }
}
