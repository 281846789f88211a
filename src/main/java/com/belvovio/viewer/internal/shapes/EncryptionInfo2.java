/*
 * Holds password protection in two forms: with a password set, password, hash, salt and iterations
 * go to PasswordVerifier; without one, hash holds either a key packed as an int or a 20-byte SHA-1
 * digest.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.runtime.core.ByteConverter2;
import com.belvovio.viewer.internal.shapes.runtime.core.StringUtils;
import com.belvovio.viewer.internal.shapes.security.cryptography.Sha1Digest;

class EncryptionInfo2 {

    int iterations;
    byte[] hash;
    byte[] salt;
    String password;

    EncryptionInfo2() {
        super();
        // Default count for the password form; copyFrom replaces it.
        this.iterations = 100000;
    }

    /**
     * Protected when a password is set, or when the low 16 bits of the int read from hash are
     * non-zero.
     */
    boolean isProtected() {
        return !StringUtils.isNullOrEmpty(this.password) || this.hash != null && (ByteConverter2.readInt(this.hash, 0) & 0xFFFF) != 0;
    }

    int getLegacyKey() {
        return this.password == null && this.hash != null ? ByteConverter2.readInt(this.hash, 0) : 0;
    }

    /**
     * Switches to the keyed form by dropping password and salt.
     */
    void setLegacyKey(int key) {
        this.hash = ByteConverter2.toBytes(key);
        this.password = null;
        this.salt = null;
    }

    /**
     * Shares the array references; the arrays themselves are not copied.
     */
    void copyFrom(EncryptionInfo2 e) {
        this.password = e.password;
        this.hash = e.hash;
        this.salt = e.salt;
        this.iterations = e.iterations;
    }

    /**
     * With no password, a non-empty pw must match a 20-byte digest or, failing that form, the
     * whole key must equal the low 16 bits of IndentedRangeOp.computeKey(pw); a null or empty pw
     * passes only when the key is 0, and any digest error is a mismatch.
     */
    boolean verifyPassword(String pw) {
        if (this.password == null) {
            int i = this.getLegacyKey();
            if (pw != null && !"".equals(pw)) {
                // a 20-byte hash is a SHA-1 digest of the password
                if (this.hash != null && this.hash.length == 20) {
                    try {
                        Sha1Digest dig = new Sha1Digest("SHA1");

                        byte[] hash = dig.digest(Encoding2.forUnicode().encode4(pw));
                        for (int k = 0; k < hash.length; ++k) {
                            if (hash[k] != this.hash[k]) {
                                return false;
                            }
                        }

                        return true;
                    } catch (Exception e) {
                        return false;
                    }
                } else {
                    return i == (IndentedRangeOp.computeKey(pw) & '\uffff');
                }
            } else {
                return i == 0;
            }
        } else {
            return PasswordVerifier.verify(pw, this.password, this.hash, this.salt, this.iterations);
        }
    }

}
