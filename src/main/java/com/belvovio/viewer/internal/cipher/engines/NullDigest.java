/*
 * Implements Digest without hashing. Every byte given to update is buffered unchanged, and doFinal
 * copies the collected bytes out and empties the buffer.
 */
package com.belvovio.viewer.internal.cipher.engines;

import com.belvovio.viewer.internal.vendor.lib.security.crypto.provider.core.framework.cipher.support.Digest;

import java.io.ByteArrayOutputStream;

class NullDigest implements Digest
{
    private ByteArrayOutputStream buffer;
    
    public NullDigest() {
        this.buffer = new ByteArrayOutputStream();
    }
    
    @Override
    public String getAlgorithmName() {
        return "NULL";
    }
    
    @Override
    public int getDigestSize() {
        // The reported size is the number of bytes buffered so far. It grows with each update and
        // drops to 0 after doFinal or reset.
        return this.buffer.size();
    }
    
    @Override
    public void update(final byte b) {
        this.buffer.write(b);
    }
    
    @Override
    public void update(final byte[] b, final int off, final int len) {
        this.buffer.write(b, off, len);
    }
    
    @Override
    public int doFinal(final byte[] out, final int outOff) {
        // out must hold every buffered byte from outOff onwards. The return value is that count,
        // which is 0 after empty input.
        final byte[] byteArray = this.buffer.toByteArray();
        System.arraycopy(byteArray, 0, out, outOff, byteArray.length);
        this.reset();
        return byteArray.length;
    }
    
    @Override
    public void reset() {
        this.buffer.reset();
    }
    
    @Override
    public int getByteLength() {
        return -1;
    }
}
