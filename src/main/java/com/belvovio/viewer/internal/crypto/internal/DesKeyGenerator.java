/*
 * Produces random DES keys. init normalizes the key length to 8, and generateKey repeats until a
 * parity-adjusted random key is not weak.
 */
package com.belvovio.viewer.internal.crypto.internal;

final class DesKeyGenerator extends BaseKeyGenerator {
    @Override
    public final void init(KeyParams params) {
        super.init(params);
        // Zero or 7 become 8, 8 stays, and any other length throws.
        if (keyLength == 0 || keyLength == 7) {
            keyLength = 8;
        } else if (keyLength != 8) {
            throw new IllegalArgumentException("DES key must be 64 bits long.");
        }
    }

    @Override
    public final byte[] generateKey() {
        byte[] key = new byte[8];
        do {
            random.nextBytes(key);
            DesUtil.adjustParity(key);
        } while (DesUtil.isWeakKey(key, 0));
        return key;
    }
}
