/*
 * Declares access to a SigningKey, an output stream to write to, and the signature as a byte
 * array.
 */
package com.belvovio.viewer.internal.crypto.internal;

import java.io.OutputStream;

public interface Signer {

    SigningKey getKey();

    OutputStream openStream();

    byte[] getSignature();
}
