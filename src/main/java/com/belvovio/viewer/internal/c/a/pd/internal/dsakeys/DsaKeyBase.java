package com.belvovio.viewer.internal.c.a.pd.internal.dsakeys;

import com.belvovio.viewer.internal.c.a.pd.internal.crypto.AlgorithmIdentifier;
import com.belvovio.viewer.internal.c.a.pd.internal.crypto.CryptoMode;
import com.belvovio.viewer.internal.c.a.pd.internal.crypto.DefaultBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.AccessViolationException;
import com.belvovio.viewer.internal.c.a.pd.internal.x509.Blend;

/**
 * Base for keys holding an algorithm identifier and domain parameters. The creating thread's
 * restricted mode is captured at construction and fixes which threads may use the key.
 */
public abstract class DsaKeyBase implements DefaultBlock {
    /**
     * The mode of the thread that created the key.
     */
    private final boolean owner = CryptoMode.isRestricted();
    /**
     * The "domain parameters" identifier.
     */
    protected AlgorithmIdentifier domainParams;
    /**
     * The key parameters.
     */
    protected ECDomainParameters keyParams;

    /**
     * Initializes a new instance of the {@link DsaKeyBase}
     * <p>
     * class with the specified key parameters.
     *
     * @param keyParams The key parameters.
     */
    DsaKeyBase(AlgorithmIdentifier algorithmIdentifier, ECDomainParameters keyParams) {
        this.domainParams = algorithmIdentifier;
        this.keyParams = keyParams;
    }

    DsaKeyBase(AlgorithmIdentifier algorithmIdentifier, DomainParameterSpec parameterSpec) {
        // The spec is converted to domain parameters through SeedProvider before delegating to the
        // main constructor.
        this(algorithmIdentifier, SeedProvider.toDomainParameters(parameterSpec));
    }

    DsaKeyBase(AlgorithmIdentifier algorithmIdentifier, Blend blend) {
        this(algorithmIdentifier, ECDomainParameters.getInstance(blend));
    }

    /**
     * Gets the domain parameters.
     *
     * @return The domain parameters.
     */
    public AlgorithmIdentifier getDomainParams() {
        return this.domainParams;
    }

    /**
     * Gets the key parameters.
     *
     * @return The key parameters.
     */
    public ECDomainParameters getKeyParams() {
        return this.keyParams;
    }

    /**
     * Clears the key instance.
     */
    protected void clearKeys() {
        // After clearing, both getters return null.
        this.domainParams = null;
        this.keyParams = null;
    }

    /**
     * Checks that the current thread is in the same mode as the thread
     * that created the key.
     *
     * @throws AccessViolationException The current thread's mode differs.
     */
    protected final void checkAccess() {
        // A key created in restricted mode cannot be used from an unrestricted thread, and a key
        // created in unrestricted mode cannot be used from a restricted one.
        if (owner != CryptoMode.isRestricted()) {
            throw new AccessViolationException("No access to key in current thread.");
        }
    }
}
