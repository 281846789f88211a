/*
 * Gathers settings for certificate chain validation: two store collections, a certificate
 * collection, revocation settings, verification flags and two value objects copied in from
 * callers. The constructor calls reset() to put every field at its default. The setters reject
 * out-of-range values with ArgumentException before storing anything.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.certificate;

import com.belvovio.viewer.internal.core.api.pdf.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.api.pdf.internal.imaging.internal.support.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.KeywordItem;
import com.belvovio.viewer.internal.core.api.pdf.internal.imaging.internal.stores.StoreCollection;

public final class ValidationOptions {
    private StoreCollection rootStore;
    private StoreCollection intermediateStore;
    private CertificateCollection policy;
    private int revocationFlag;
    private int revocationMode;
    /**
     * Created at declaration so reset() can copy defaults into it. The instance is never replaced,
     * so a reference from getExtensionStore stays current.
     */
    private KeywordItem extensionStore = new KeywordItem();
    private int verificationFlags;
    /**
     * Also created up front, and afterwards only filled in place through copyTo.
     */
    private DateTime policyStore = new DateTime();

    public ValidationOptions() {
        reset();
    }

    public StoreCollection getRootStore() {
        return rootStore;
    }

    public StoreCollection getIntermediateStore() {
        return intermediateStore;
    }

    public CertificateCollection getPolicy() {
        return policy;
    }

    public int getRevocationFlag() {
        return revocationFlag;
    }

    public void setRevocationFlag(int revocationFlag) {
        // Accepts 0, 1 and 2; a value such as 3 or -1 throws and leaves the old value in place.
        if (revocationFlag < 0 || revocationFlag > 2) {
            throw new ArgumentException("RevocationFlag");
        }

        this.revocationFlag = revocationFlag;
    }

    public int getRevocationMode() {
        return revocationMode;
    }

    public void setRevocationMode(int revocationMode) {
        if (revocationMode < 0 || revocationMode > 2) {
            throw new ArgumentException("RevocationMode");
        }

        this.revocationMode = revocationMode;
    }

    public KeywordItem getExtensionStore() {
        return extensionStore;
    }

    public void copyExtensionStoreTo(KeywordItem store) {
        // Copies from the argument into this object's extension store, not the other way round.
        store.copyTo(extensionStore);
    }

    public int getVerificationFlags() {
        return verificationFlags;
    }

    /**
     * OR-ing with 4095 changes the result only if some higher bit is set. For example, 5 | 4095 is
     * 4095 and is accepted, while 4096 | 4095 is 8191 and throws. Any negative value has the sign
     * bit set, so it throws too.
     */
    public void setVerificationFlags(int verificationFlags) {
        // Only the low 12 bits may be set.
        if (((verificationFlags | 4095))
                != 4095) {
            throw new ArgumentException("VerificationFlags");
        }

        this.verificationFlags = verificationFlags;
    }

    public DateTime getPolicyStore() {
        return policyStore;
    }

    public void copyPolicyStoreTo(DateTime store) {
        // Copies from the argument into this object's policyStore.
        store.copyTo(policyStore);
    }

    public void reset() {
        // The three collections are replaced with new ones, so references taken earlier from the
        // getters no longer belong to these options.
        rootStore = new StoreCollection();
        intermediateStore = new StoreCollection();
        policy = new CertificateCollection();
        revocationFlag = 2;
        revocationMode = 1;
        // Copied in place, unlike the collections above, so the existing instance keeps its
        // identity.
        KeywordItem.DEFAULT.copyTo(extensionStore);
        verificationFlags = 0;
        // Captures the current time again on every reset.
        DateTime.now().copyTo(policyStore);
    }
}
