/*
 * Mutable bundle of chain-validation options: two certificate stores, revocation settings, flag
 * and mode, a policy, verification flags and a time value. Setters check ranges and throw
 * ArgumentException on bad input. The policy and options objects live as long as the instance, and
 * their setters copy into them. The constructor relies on resetDefaults, which can also be called
 * later to restore every field.
 */
package com.belvovio.viewer.internal.components.common.core.internal.certificates;

import com.belvovio.viewer.internal.components.common.core.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.components.common.core.internal.security.CertificateStore;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Bounds;
import com.belvovio.viewer.internal.components.common.core.internal.lang.DateTime;

public final class ChainValidationSettings {

    private CertificateStore trustStore;
    private CertificateStore crlStore;
    private ItemCollection3 revocationSettings;
    private int revocationFlag;
    private int revocationMode;
    private Bounds policy;
    private int verificationFlags;
    private DateTime options;

    /**
     * policy and options must exist before resetDefaults runs, because it copies defaults into
     * these objects instead of assigning new ones.
     */
    public ChainValidationSettings() {
        this.policy = new Bounds();
        this.options = new DateTime();
        resetDefaults();
    }

    public CertificateStore getTrustStore() {
        return this.trustStore;
    }

    public CertificateStore getCrlStore() {
        return this.crlStore;
    }

    public ItemCollection3 getRevocationSettings() {
        return this.revocationSettings;
    }

    public int getRevocationFlag() {
        return this.revocationFlag;
    }

    /**
     * Accepts only 0, 1 or 2; resetDefaults sets 2.
     */
    public void setRevocationFlag(int value) {
        if (value < 0 || value > 2) {
            throw new ArgumentException("RevocationFlag");
        }
        this.revocationFlag = value;
    }

    public int getRevocationMode() {
        return this.revocationMode;
    }

    public void setRevocationMode(int value) {
        if (value < 0 || value > 2) {
            throw new ArgumentException("RevocationMode");
        }
        this.revocationMode = value;
    }

    /**
     * Returns the held instance, so a caller who changes it changes these settings.
     */
    public Bounds getPolicy() {
        return this.policy;
    }

    public void setPolicy(Bounds value) {
        value.copyTo(this.policy);
    }

    public int getVerificationFlags() {
        return this.verificationFlags;
    }

    public void setVerificationFlags(int value) {
        // only the low 12 bits may be set
        if ((value | 4095) != 4095) {
            throw new ArgumentException("VerificationFlags");
        }
        this.verificationFlags = value;
    }

    public DateTime getOptions() {
        return this.options;
    }

    public void setOptions(DateTime value) {
        value.copyTo(this.options);
    }

    /**
     * Replaces both stores and revocationSettings with new instances, so references taken earlier
     * from the getters no longer belong to these settings.
     */
    public void resetDefaults() {
        this.trustStore = new CertificateStore();
        this.crlStore = new CertificateStore();
        this.revocationSettings = new ItemCollection3();
        this.revocationFlag = 2;
        this.revocationMode = 1;
        Bounds.DEFAULT.copyTo(this.policy);
        this.verificationFlags = 0;
        DateTime.now().copyTo(this.options);
    }
}
