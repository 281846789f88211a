/*
 * Base for key-pair generators of unapproved algorithms. The constructor requires Environment2
 * readiness, rejects approved-only mode and stores the parameters. generateKeyPair repeats the
 * mode check each time it is called before handing off to the subclass's createKeyPairGenerator.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.signers;

import com.belvovio.viewer.internal.pdf.internal.status.Environment2;
import com.belvovio.viewer.internal.pdf.internal.status.UnapprovedOperationError;
import com.belvovio.viewer.internal.pdf.internal.api.List2;
import com.belvovio.viewer.internal.pdf.internal.api.AsymmetricKeyParam;
import com.belvovio.viewer.internal.pdf.internal.api.ActiveBlock;
import com.belvovio.viewer.internal.pdf.internal.api.AsymmetricPublicKey;
import com.belvovio.viewer.internal.pdf.internal.api.AsymmetricPrivateKey;
import com.belvovio.viewer.internal.pdf.internal.keypair.GeneratedKeyPair;

abstract class KeyPairFactory<T extends AsymmetricKeyParam, P extends AsymmetricPublicKey, S extends AsymmetricPrivateKey> implements ActiveBlock<T, P, S> {
    /**
     * Set once in the constructor and only read afterwards through getParams.
     */
    private T params;

    KeyPairFactory(T params) {
        Environment2.ensureReady();
        if (List2.isApprovedOnlyMode()) {
            throw new UnapprovedOperationError("Attempt to create unapproved factory in approved only mode");
        }

        this.params = params;
    }

    public final T getParams() {
        return params;
    }

    public final GeneratedKeyPair<P, S> generateKeyPair() {
        // The check is repeated here because the mode is read at call time, not only when the
        // factory was built.
        if (List2.isApprovedOnlyMode()) {
            throw new UnapprovedOperationError("Attempt to generate key for unapproved algorithm in approved only mode");
        }

        return createKeyPairGenerator();
    }

    protected abstract GeneratedKeyPair<P, S> createKeyPairGenerator();
}
