/*
 * Holds the encryption switch, password and key-derivation state; setting a password clears the
 * derived key, and syncKeyDerivation derives a fresh one when a password exists and no key does.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

public class EncryptionOptions implements Cloneable {
    private boolean enabled;
    private String password = "";
    private KeyDerivation keyDerivation = new KeyDerivation();

    EncryptionOptions() {
    }

    final EncryptionOptions copy() {
        // The shallow clone would share keyDerivation with this object, so the copy gets its own
        // deep clone.
        EncryptionOptions result = (EncryptionOptions) memberwiseClone();
        result.keyDerivation = keyDerivation.deepClone();
        return result;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean value) {
        enabled = value;
    }

    public void setPassword(String value) {
        ArchiveUtil.validateArgument(value, "password");
        password = value;
        // Dropping the key means one derived from the previous password is not kept;
        // syncKeyDerivation rebuilds it from the new password.
        keyDerivation.key = null;
    }

    final String getPassword() {
        return password;
    }

    final KeyDerivation getKeyDerivation() {
        return keyDerivation;
    }

    public boolean hasValidEncryption() {
        // False only when the password is empty and no key is held, so a key alone is enough.
        if (!StringUtils.isNotEmpty(password) && keyDerivation.isKeyMissing()) {
            return false;
        }

        return true;
    }

    final void syncKeyDerivation() {
        if (StringUtils.isNotEmpty(password) && (keyDerivation.isKeyMissing())) {
            this.keyDerivation.deriveKey(password, keyDerivation);
        }
    }

    protected Object memberwiseClone() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException exception) {
            // Clone() is supported for current type by design;
            // this exception should never occur
            throw new IllegalStateException(exception);
        }
    }
}
