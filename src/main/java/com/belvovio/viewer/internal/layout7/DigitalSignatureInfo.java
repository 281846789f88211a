/*
 * Holds the state of one digital signature: a certificate, its validation status and alias, raw
 * signature, hash and encoded bytes, the digest and signature algorithms, and validity and trust
 * flags. Package code creates an instance with the version constructor and fills it through the
 * setters. getSubject2 and toString read the certificate back. The certificate object is shared
 * with a Holder created at construction, and replaceCertificateData updates that object in place
 * rather than swapping it.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveOptions2;
import com.belvovio.viewer.internal.layout7.internal.CertificateData;
import com.belvovio.viewer.internal.layout7.internal.CertificateInfo;
import com.belvovio.viewer.internal.crypto.internal.FixedDecimal;
import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;

/**
 * Digital signatures information.
 */
public class DigitalSignatureInfo
{
    /**
     * Signature version number as passed to the constructor; toString prints it first.
     */
    private int version;
    /**
     * Built around the same certificate object as the certificate field; getSubject2 reads the
     * subject through it.
     */
    private Holder certificateHolder;
    private CertificateData certificate;
    /**
     * Starts as FixedDecimal.UNKNOWN, and toString prints "?" while it still compares equal to
     * that value.
     */
    private FixedDecimal status;
    private String alias;
    private boolean valid;
    private byte[] signatureBytes;
    private byte[] hashBytes;
    private byte[] encodedData;
    /**
     * Both algorithms start at ArchiveOptions2.DEFAULT until a setter replaces them.
     */
    private ArchiveOptions2 digestAlgorithm = ArchiveOptions2.DEFAULT;
    private ArchiveOptions2 signatureAlgorithm = ArchiveOptions2.DEFAULT;
    private boolean trusted;

    /**
     * Initializes a new instance of the {@code DigitalSignatureInfo} class.
     *
     * @param versionNumber Version number.
     */
    DigitalSignatureInfo(int versionNumber)
    {
        // Chaining first creates the empty certificate and its holder, so the version, status and
        // alias below are set on an object whose certificate is already linked.
        this(CertificateData.createEmpty());
        this.version = versionNumber;
        this.status = FixedDecimal.UNKNOWN;
        this.alias = "";
    }

    /**
     * Initializes a new instance of the {@code DigitalSignatureInfo} class.
     *
     * @param data Certificate data.
     */
    private DigitalSignatureInfo(CertificateData data)
    {
        // The same reference is handed to the Holder, so later in-place changes made by
        // replaceCertificateData reach this field and the holder's certificate alike.
        this.certificate = data;
        this.certificateHolder = new Holder(this.certificate);
    }

    final FixedDecimal getStatus()
    {
        return this.status;
    }

    final void setStatus(FixedDecimal newStatus)
    {
        this.status = newStatus;
    }

    final void setAlias(String newAlias)
    {
        this.alias = newAlias;
    }

    /**
     * Gets the subject.
     *
     * @return The subject.
     */
    public String getSubject2()
    {
        return this.certificateHolder.getInnerStyle().getSubject();
    }

    /**
     * Gets value indicating whether digital signature is valid.
     *
     * @return {true} if the signature is valid; otherwise {false}.
     */
    public boolean isValid()
    {
        return this.valid;
    }

    final void setValid(boolean newValid)
    {
        this.valid = newValid;
    }

    final void replaceCertificateData(CertificateData data)
    {
        // Copies the other certificate's info into the existing object instead of assigning the
        // field, so this field and the Holder keep pointing at one updated certificate.
        this.certificate.copyFrom(data.getCertificateInfo());
    }

    final byte[] getSignatureBytes()
    {
        return this.signatureBytes;
    }

    final void setSignatureBytes(byte[] bytes)
    {
        this.signatureBytes = bytes;
    }

    final byte[] getHashBytes()
    {
        return this.hashBytes;
    }

    final void setHashBytes(byte[] bytes)
    {
        this.hashBytes = bytes;
    }

    final byte[] getEncodedData()
    {
        return this.encodedData;
    }

    final void setEncodedData(byte[] bytes)
    {
        this.encodedData = bytes;
    }

    final boolean isTrusted()
    {
        return this.trusted;
    }

    final void setTrusted(boolean newTrusted)
    {
        this.trusted = newTrusted;
    }

    /**
     * Gets the digest algorithm.
     *
     * @return The digest algorithm.
     */
    final ArchiveOptions2 getDigestAlgorithm()
    {
        return this.digestAlgorithm;
    }

    final void setDigestAlgorithm(ArchiveOptions2 algorithm)
    {
        this.digestAlgorithm = algorithm;
    }

    final void setSignatureAlgorithm(ArchiveOptions2 algorithm)
    {
        this.signatureAlgorithm = algorithm;
    }

    /**
     * Returns the text after the first "CN=" up to the next comma at or after it, or up to the end
     * if there is none. For "CN=Example, O=Org" the comma is at index 10, giving substring(3, 10)
     * = "Example". Without "CN=" the input comes back unchanged.
     */
    static String extractCommonName(String s)
    {
        int start;
        if ((start = StringUtil.indexOf(s, "CN=", MatchOptions.ORDINAL)) == -1)
        {
            return s;
        }
        else
        {
            int end;
            if ((end = StringUtil.indexOfFrom(s, ",", start, MatchOptions.ORDINAL)) == -1)
            {
                end = s.length();
            }

            // The length term cancels out, so this is substring(start + 3, end), which drops the
            // three characters of "CN=".
            return s.substring(start + 3, start + 3 + (end - start - 3));
        }
    }

    @Override
    public String toString()
    {
        // Certificate info may be null, and then the subject, issuer and expiry slots each print
        // "?".
        CertificateInfo info = this.certificate.getCertificateInfo();
        return StringUtil.format("Signature [{0}, {1}, {2}/{3}, {4}/{5}]", version, this.valid ? "Valid" : "Not valid", info != null ? extractCommonName(info.getName().getSubject().toString()) : "?", info != null ? extractCommonName(info.getName().getIssuer().toString()) : "?", !FixedDecimal.sameValue(status, FixedDecimal.UNKNOWN) ? status.toString() : "?", info != null ? info.getNotAfter().toString() : "?");
    }
}
