/*
 * Adapts JCA types to the certificate builder's setters. X500Principal values are converted into
 * distinguished names through their DER encoding, and a PublicKey is parsed from its encoded form
 * into public key info. Each setter returns this for chaining. The principal setters ignore null
 * and leave the builder unchanged.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.crypto2;

import com.belvovio.viewer.internal.c.a.pd.internal.asn1.NameEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.asn1.PublicKeyInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.cms.CertificateBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.x500.DistinguishedName;

import java.math.BigInteger;
import java.security.PublicKey;

import javax.security.auth.x500.X500Principal;

public class X500NameBuilder extends CertificateBuilder
{
    public X500NameBuilder(final BigInteger serialNumber) {
        super(serialNumber);
    }
    
    public X500NameBuilder setIssuer(final X500Principal issuer) {
        if (issuer != null) {
            this.setIssuerName(DistinguishedName.fromEncoded(issuer.getEncoded()));
        }
        return this;
    }
    
    public X500NameBuilder setSubject(final X500Principal subject) {
        if (subject != null) {
            this.setSubjectName(DistinguishedName.fromEncoded(subject.getEncoded()));
        }
        return this;
    }
    
    /**
     * Unlike setSubject, this stores the subject wrapped in a name entry through setNameEntry.
     */
    public X500NameBuilder setSubjectDn(final X500Principal subject) {
        if (subject != null) {
            this.setNameEntry(new NameEntry(DistinguishedName.fromEncoded(subject.getEncoded())));
        }
        return this;
    }
    
    /**
     * There is no null check here, so a null key throws NullPointerException when its encoding is
     * read.
     */
    public X500NameBuilder setPublicKey(final PublicKey publicKey) {
        this.setPublicKeyInfo(PublicKeyInfo.fromEncoded(publicKey.getEncoded()));
        return this;
    }
}
