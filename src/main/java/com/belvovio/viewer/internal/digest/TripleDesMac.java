/*
 * Computes a message authentication code with a three-key cipher from the registry, fed through a
 * MacCalculator. The constructor creates the cipher, lets it generate a key and sets the MAC size
 * to the cipher's block size. The first update after construction or after finish re-initialises
 * the calculator with the key. finish returns the code and sets state 0, so the next message
 * starts fresh.
 */
package com.belvovio.viewer.internal.digest;

import com.belvovio.viewer.internal.exceptions.ObjectDisposedException2;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;
import com.belvovio.viewer.internal.core.shared.runtime.system.security.MacCalculator;

public class TripleDesMac extends MacBase {

    private boolean disposed;
    private DesKey cipher;
    private MacCalculator macEngine;

    public TripleDesMac() {
        init(TripleDesAlgorithm.class.getName(), null);
    }

    private void init(String strTripleDES, byte[] key) {
        this.cipher = DesKey.create(strTripleDES);
        this.cipher.setKeyCount(3);
        if (key != null) {
            this.cipher.setKey(key);
        }
        this.macSize = this.cipher.getBlockSize();
        setKey(this.cipher.getKey());
        this.macEngine = new MacCalculator(this.cipher);

        this.disposed = false;
    }

    @Override
    protected void disposeBuffers(boolean disposing) {
        // Key bytes are zeroed and the cipher is disposed even when disposing is false; the
        // references are dropped only when it is true.
        if (!this.disposed) {
            if (this.key != null) {
                SystemArray.clear(this.key, 0, this.key.length);
            }
            if (this.cipher != null) {
                this.cipher.dispose();
            }
            if (disposing) {
                this.key = null;
                this.cipher = null;
            }
            super.disposeBuffers(disposing);

            this.disposed = true;
        }
    }

    @Override
    public void reset() {
        if (this.disposed) {
            throw new ObjectDisposedException2("MACTripleDES");
        }
        // state 0 means the next update must re-initialise; update sets state to 1 after calling
        // this.
        this.state = 0;
        this.macEngine.init(this.key);
    }

    @Override
    protected void update(byte[] rgb, int ib, int cb) {
        if (this.disposed) {
            throw new ObjectDisposedException2("MACTripleDES");
        }
        if (this.state == 0) {
            reset();
            this.state = 1;
        }
        this.macEngine.update(rgb, ib, cb);
    }

    @Override
    protected byte[] finish() {
        if (this.disposed) {
            throw new ObjectDisposedException2("MACTripleDES");
        }
        this.state = 0;
        return this.macEngine.finish();
    }
}
