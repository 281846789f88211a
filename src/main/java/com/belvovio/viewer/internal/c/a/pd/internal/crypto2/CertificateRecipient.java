/*
 * Wraps a parsed X.509 certificate structure so callers can read its subject as a JCA
 * X500Principal and its subject public key as a JCA PublicKey. The byte-array and holder
 * constructors both end in the constructor that takes the certificate structure, which passes it
 * to the parent holder. The public key is built by a JCA helper held in a field. The two provider
 * setters replace that helper, so they take effect only if called before getPublicKey.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.crypto2;

import com.belvovio.viewer.internal.c.a.pd.internal.asn1.PublicKeyInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.checks.PublicKeyInfoChecker;
import com.belvovio.viewer.internal.c.a.pd.internal.cms.CertificateHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.cms.CmsException;
import com.belvovio.viewer.internal.c.a.pd.internal.jce.DefaultHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.jce.NamedHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.jce.ProviderHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.x500.DistinguishedName;
import com.belvovio.viewer.internal.c.a.pd.internal.x509.CertificateStructure;

import java.io.IOException;
import java.security.Provider;
import java.security.PublicKey;

import javax.security.auth.x500.X500Principal;

public class CertificateRecipient extends CertificateHolder {
    /**
     * Starts with the helper backed by the default provider lookup. Whichever of setProviderName
     * or setProvider is called last replaces it.
     */
    private JcaHelper keyFactory = new JcaHelper(new DefaultHelper());
    
    public CertificateRecipient(final byte[] encoding) {
        this(CertificateStructure.fromBytes(encoding));
    }
    
    public CertificateRecipient(final CertificateHolder recipient) {
        this(recipient.getStructure());
    }
    
    public CertificateRecipient(final CertificateStructure cert) {
        super(cert);
    }
    
    public CertificateRecipient setProviderName(final String name) {
        this.keyFactory = new JcaHelper(new NamedHelper(name));
        return this;
    }
    
    public CertificateRecipient setProvider(final Provider provider) {
        this.keyFactory = new JcaHelper(new ProviderHelper(provider));
        return this;
    }
    
    /**
     * Returns null when the certificate has no subject. Otherwise it re-encodes the name as DER
     * and builds the JDK principal from those bytes. An encoding failure becomes an unchecked
     * IllegalStateException that carries only the original message.
     */
    public X500Principal getSubject() {
        final DistinguishedName outName = this.getTbsCertificate().getSubject();
        try {
            if (outName != null) {
                return new X500Principal(outName.getEncoded("DER"));
            }
            return null;
        }
        catch (IOException e) {
            throw new IllegalStateException("unable to construct DER encoding of name: " + e.getMessage());
        }
    }
    
    /**
     * The key info goes to the checker before the null test and is then converted by the current
     * helper. A null key info makes the method return null.
     */
    public PublicKey getPublicKey() throws CmsException {

        final PublicKeyInfo algId = this.getTbsCertificate().getPublicKeyInfo();

        PublicKeyInfoChecker.check(algId);
        if (algId != null) {
            return this.keyFactory.createPublicKey(algId);
        }
        return null;
    }
}
