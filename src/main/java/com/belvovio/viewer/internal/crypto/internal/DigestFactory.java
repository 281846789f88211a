/*
 * Contract that turns record entries into result entries, given a digest algorithm and cipher
 * parameters.
 */
package com.belvovio.viewer.internal.crypto.internal;

import java.util.ArrayList;

public interface DigestFactory {
    ArrayList<ResultEntry> create(ArrayList<RecordEntry> record, DigestAlgorithm digestAlgorithm, CipherParameters cipherParameters)
            throws Exception;
}
