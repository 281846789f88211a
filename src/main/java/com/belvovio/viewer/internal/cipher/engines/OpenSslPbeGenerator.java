/*
 * Derives key and IV bytes from a password and salt by chaining MD5. The first block is
 * MD5(password || salt), and each later block is MD5(previous block || password || salt). Blocks
 * are concatenated and the last one is cut to the requested length. generateKeyAndIv takes the key
 * and IV from a single run, so the IV bytes continue where the key stops.
 */
package com.belvovio.viewer.internal.cipher.engines;

import com.belvovio.viewer.internal.vendor.lib.security.crypto.provider.core.framework.cipher.KeyDeriver;
import com.belvovio.viewer.internal.vendor.lib.security.crypto.provider.core.framework.cipher.PbeParametersBase;
import com.belvovio.viewer.internal.vendor.lib.security.crypto.provider.core.framework.cipher.support.Digest;
import com.belvovio.viewer.internal.vendor.lib.security.crypto.provider.core.framework.cipher.support.PbeParametersGenerator;
import com.belvovio.viewer.internal.vendor.lib.security.crypto.provider.core.framework.util.ArrayUtils;

class OpenSslPbeGenerator<T extends PbeParametersBase> extends PbeParametersGenerator<T>
{
    private Digest digest;
    
    public OpenSslPbeGenerator(final T t) {
        super(t);
        // The digest is fixed to MD5 whatever the parameters say.
        this.digest = new MD5Digest();
    }
    
    private byte[] generateBytes(int length) {
        // Holds one digest output, 16 bytes for MD5, and is reused for each block.
        byte[] digestBytes = new byte[this.digest.getDigestSize()];
        final byte[] result = new byte[length];
        int offset = 0;
        while (true) {
            this.digest.update(this.password, 0, this.password.length);
            this.digest.update(this.salt, 0, this.salt.length);
            // MD5Digest.doFinal also resets the digest, so each block starts from a fresh state.
            this.digest.doFinal(digestBytes, 0);
            int count;
            // Takes a whole block or only the remainder; for example, a length of 20 copies 16
            // bytes and then 4.
            if (length > digestBytes.length) {
                count = digestBytes.length;
            }
            else {
                count = length;
            }
            System.arraycopy(digestBytes, 0, result, offset, count);
            offset += count;
            length -= count;
            // With a length of 0, one digest is still computed, nothing is copied and an empty
            // array is returned. A negative length fails earlier, when the result array is
            // created.
            if (length == 0) {
                break;
            }
            // the next block hashes the previous digest ahead of password and salt
            this.digest.reset();
            this.digest.update(digestBytes, 0, digestBytes.length);
        }
        return result;
    }
    
    @Override
    public byte[] generateKey(final KeyDeriver.KeyType keyType, final int keySize) {
        return this.generateBytes(keySize);
    }
    
    @Override
    public byte[][] generateKeyAndIv(final KeyDeriver.KeyType keyType, final int keySize, final int ivSize) {
        // For example, keySize 16 and ivSize 16 give 32 bytes from two MD5 blocks: the first
        // becomes the key and the second the IV. keyType is not used.
        final byte[] bytes = this.generateBytes(keySize + ivSize);
        return new byte[][] { ArrayUtils.copyOfRange(bytes, 0, keySize), ArrayUtils.copyOfRange(bytes, keySize, keySize + ivSize) };
    }
}
