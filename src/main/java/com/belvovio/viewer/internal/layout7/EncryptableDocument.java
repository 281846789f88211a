/*
 * Contract for a document source that can be loaded, can report whether it is encrypted, and can
 * open a Document3.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.Document3;

abstract interface EncryptableDocument {
    public abstract void load()
            throws Exception;

    public abstract boolean isEncrypted();

    public abstract Document3 openDocument()
            throws Exception;
}
