/*
 * Computes a message digest and a keyed MAC with JCA engines created through a provider helper.
 * init must run before either calculation method because it creates both engines from the
 * algorithm identifiers. Provider setters therefore affect only a later init. The MAC is given a
 * new key on every calculateMac call, so one instance can serve several keys in turn.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.crypto2;

import com.belvovio.viewer.internal.c.a.pd.internal.asn1.AlgorithmId;
import com.belvovio.viewer.internal.c.a.pd.internal.cms.CmsException;
import com.belvovio.viewer.internal.c.a.pd.internal.cms.MacDigestOperations;
import com.belvovio.viewer.internal.c.a.pd.internal.jce.DefaultHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.jce.NamedHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.jce.ProviderHelper;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.Provider;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class MacDigestCalculator implements MacDigestOperations {
    private MessageDigest digest;
    private Mac mac;
    
    private JcaHelper helper = new JcaHelper(new DefaultHelper());
    
    public MacDigestCalculator setProvider(final Provider provider) {
        this.helper = new JcaHelper(new ProviderHelper(provider));
        return this;
    }
    
    public MacDigestCalculator setProviderName(final String providerName) {
        this.helper = new JcaHelper(new NamedHelper(providerName));
        return this;
    }
    
    /**
     * Uses only the OIDs of the two identifiers; any parameters they carry are not read. Calling
     * init again replaces both engines.
     */
    public void init(final AlgorithmId digAlgId, final AlgorithmId macAlgId) throws CmsException {
        digest = this.helper.createDigest(digAlgId.getAlgorithm());
        mac = this.helper.createMac(macAlgId.getAlgorithm());
    }
    
    /**
     * MessageDigest.digest resets the engine afterwards, so each call hashes only its own data.
     */
    public byte[] calculateDigest(final byte[] data) {
        return digest.digest(data);
    }
    
    public byte[] calculateMac(final byte[] key, final byte[] data) throws CmsException {
        try {
            // The key bytes are labelled with the MAC's own algorithm name. An unsuitable key
            // raises a GeneralSecurityException, which is rethrown as CmsException.
            mac.init(new SecretKeySpec(key, mac.getAlgorithm()));
            return mac.doFinal(data);
        }
        catch (GeneralSecurityException e) {
            throw new CmsException("failure in setup: " + e.getMessage(), e);
        }
    }
}
