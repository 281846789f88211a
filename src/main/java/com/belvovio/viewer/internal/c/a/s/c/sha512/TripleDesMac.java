/*
 * Computes a MAC with a TripleDesCipher through MacProcessor. The state field tracks a message in
 * progress. The first hashCore after construction, reset or hashFinal calls reset to re-initialize
 * the processor with the key. hashFinal returns the result and sets state back to 0. After
 * disposal, the key bytes are cleared and every operation throws ObjectDisposedException.
 */
package com.belvovio.viewer.internal.c.a.s.c.sha512;

import com.belvovio.viewer.internal.common.framework.system.exceptions.ObjectDisposedException;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.common.framework.system.security.helpers.MacProcessor;

public class TripleDesMac extends KeyedHash
{
    private TripleDesCipher tripleDes;

    private MacProcessor mac;

    private boolean disposed;

    public TripleDesMac()
    {
        // A null key keeps whatever key the new cipher already holds.
        this.initialize(OneArgOperation.class.getName(), null);
    }

    private void initialize(String strTripleDes, byte[] rgbKey)
    {
        this.tripleDes = TripleDesCipher.createByName2(strTripleDes);
        this.tripleDes.setPadding(3);
        if (rgbKey != null)
            this.tripleDes.setKey(rgbKey);
        // The output size is taken from the cipher's block size.
        this.hashSize = this.tripleDes.getBlockSize();
        // The key is copied after the optional setKey, so this object holds the key actually in
        // use.
        this.setKey(this.tripleDes.getKey());
        this.mac = new MacProcessor(this.tripleDes);
        this.disposed = false;
    }

    @Override
    protected void disposeCore(boolean disposing)
    {
        if (!this.disposed)
        {
            // Key bytes are cleared even when not disposing; references are dropped only when
            // disposing is true.
            if (this.key != null)
                SystemArray.clearBytes(this.key, 0, this.key.length);
            if (this.tripleDes != null)
                this.tripleDes.zeroize();
            if (disposing)
            {
                this.key = null;
                this.tripleDes = null;
            }

            super.disposeCore(disposing);
            // The flag is set after the base call, and it makes a second dispose do nothing.
            this.disposed = true;
        }
    }

    @Override
    public void reset()
    {
        if (this.disposed)
            throw new ObjectDisposedException("MACTripleDES");
        // State 0 makes the next hashCore call reset again before new data.
        this.state = 0;
        this.mac.initialize(this.key);
    }

    @Override
    protected void hashCore(byte[] rgb, int ib, int cb)
    {
        if (this.disposed)
            throw new ObjectDisposedException("MACTripleDES");
        // A new message starts by re-initializing, so data left from an earlier message does not
        // carry over.
        if (this.state == 0)
        {
            this.reset();
            this.state = 1;
        }

        this.mac.update(rgb, ib, cb);
    }

    @Override
    protected byte[] hashFinal()
    {
        if (this.disposed)
            throw new ObjectDisposedException("MACTripleDES");
        // Setting state to 0 makes the next hashCore start a fresh MAC with the same key.
        this.state = 0;
        return this.mac.finish();
    }
}
