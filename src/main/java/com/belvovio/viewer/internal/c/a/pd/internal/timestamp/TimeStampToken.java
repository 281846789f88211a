/*
 * Parses a time-stamp token from a PKCS #7 signed-data bag and checks it against a signing
 * certificate. The constructor decodes the signed data and requires exactly one signer. It then
 * reads the TSTInfo from the encapsulated content into a TimeStampTokenInfo, and records the
 * signer's certificate ID from the signing-certificate attribute, or its v2 form, in a CertIdInfo.
 * validate uses that CertIdInfo: it hashes the checker's raw certificate with the recorded
 * algorithm, compares the hash, serial and issuer name, and only then runs the further certificate
 * checks. The accessors expose the parsed pieces and delegate attribute reads to the single
 * SignerInfo.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.timestamp;

import com.belvovio.viewer.internal.c.a.pd.external.security.certificates.model.CrossPaintContext;
import com.belvovio.viewer.internal.c.a.pd.internal.common.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.crypto.SHA256;
import com.belvovio.viewer.internal.c.a.pd.internal.encryption.Asn1Sequence;
import com.belvovio.viewer.internal.c.a.pd.internal.encryption.Pkcs7Signature;
import com.belvovio.viewer.internal.c.a.pd.internal.encryption.SafeBag;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Security.Cryptography.SHA1;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Security.Cryptography.SHA384;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Security.Cryptography.SHA512;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.tstinfo.TstInfo;
import com.belvovio.viewer.internal.ocsp.certificate.GeneralName;
import com.belvovio.viewer.internal.c.a.pd.internal.x509.X500Name;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Class TimeStampToken.
 */
public class TimeStampToken {

    /**
     * Decoded signed-data structure, set once in the constructor before anything else is parsed
     * from it.
     */
    private Pkcs7Signature.PpkLiteSignature signedData;

    /**
     * The only signer of the token; the constructor rejects tokens with any other signer count, so
     * this is set whenever construction succeeds.
     */
    private Pkcs7Signature.SignerInfo signerInfo;

    /**
     * TSTInfo wrapper built from the encapsulated content; TimeStampResponse.validate and
     * getSignedAttributesSequence read it.
     */
    private TimeStampTokenInfo tokenInfo;

    /**
     * Certificate identifier taken from the first matching signing-certificate attribute; stays
     * null when that attribute holds an empty value set.
     */
    private CertIdInfo certIdInfo;

    /**
     * Method getSignedData
     *
     * @return PpkLiteSignature.
     */
    public Pkcs7Signature.PpkLiteSignature getSignedData() {
        return this.signedData;
    }

    /**
     * Method getSignerInfo
     *
     * @return SignerInfo.
     */
    public Pkcs7Signature.SignerInfo getSignerInfo() {
        return this.signerInfo;
    }

    /**
     * Method getTokenInfo
     *
     * @return TimeStampTokenInfo.
     */
    public TimeStampTokenInfo getTokenInfo() {
        return this.tokenInfo;
    }

    /**
     * Method getDigestBytes
     *
     * @return Asn1Sequence.
     */
    public Asn1Sequence getDigestBytes() {
        // Returns the signer identifier (SID) sequence of the single signer.
        return this.signerInfo.getSid();
    }

    /**
     * Method getSignedAttributes
     *
     * @return Asn1Sequence.
     */
    public Asn1Sequence getSignedAttributes() {
        // Signed attributes of the single signer; the constructor scans these same attributes for
        // the certificate ID.
        return this.signerInfo.getSignedAttributes();
    }

    /**
     * Method getUnsignedAttributes
     *
     * @return Asn1Sequence.
     */
    public Asn1Sequence getUnsignedAttributes() {
        // Passed straight through; nothing else in this class reads the unsigned attributes.
        return this.signerInfo.getUnsignedAttributes();
    }

    /**
     * Constructor TimeStampToken
     *
     * @param contentInfo as SafeBag
     */
    public TimeStampToken(SafeBag contentInfo) {
        // Re-encodes the bag and parses it as signed data; this call sits outside the try block,
        // so an exception from it is not logged or rewrapped as a TimeStampException.
        this.signedData = new com.belvovio.viewer.internal.c.a.pd.internal.encryption.Pkcs7Signature.PpkLiteSignature(contentInfo.getEncoded(), false);
        GenericList signers = this.signedData.getSignerInfos();
        // A TSA token must carry exactly one signer; for example, two signers throw with the
        // message "signed by 2 signers".
        if (signers.size() != 1) {
            throw new TimeStampException(StringHelper.concat(new String[]{"Time-stamp token signed by ", IntParser.toString(signers.size()), " signers, but it must contain just the TSA signature."}));
        }

        // The size check leaves exactly one element, so this takes that signer and casts it to
        // SignerInfo.
        GenericList.Enumerator signerIterator = signers.iterator();
        if (signerIterator.hasNext()) {
            Object signer = signerIterator.next();
            this.signerInfo = TypeHelper.<Pkcs7Signature.SignerInfo>cast(signer, Pkcs7Signature.SignerInfo.class);
        }

        try {
            // The first element of the encapsulated content holds the TSTInfo encoding as octets;
            // it is parsed again as a sequence and wrapped. TimeStampTokenInfo reads genTime
            // eagerly, so a bad genTime already fails here.
            Asn1Sequence tstInfoSequence = new Asn1Sequence(this.signedData.getContentInfo().getContent().getObjectAt(0).getOctets());
            this.tokenInfo = new TimeStampTokenInfo(new TstInfo(tstInfoSequence));
            com.belvovio.viewer.internal.c.a.pd.internal.encryption.Asn1Sequence attributeValues = null;

            // tag 6 is an ASN.1 OBJECT IDENTIFIER; look for the signing certificate attribute
            int i;
            // Each attribute is expected as an OID followed by a value set; entries with fewer
            // than two elements, or whose first element is not an OID, are skipped, and the first
            // match wins.
            for (i = 0; i < this.signerInfo.getSignedAttributes().size(); ++i) {
                if (this.signerInfo.getSignedAttributes().getObjectAt(i).size() > 1L && this.signerInfo.getSignedAttributes().getObjectAt(i).getObjectAt(0).getTag() == 6 &&
                    "1.2.840.113549.1.9.16.2.12".equals(this.signerInfo.getSignedAttributes().getObjectAt(i).getObjectAt(0).getOid())) {
                    attributeValues = this.signerInfo.getSignedAttributes().getObjectAt(i).getObjectAt(1);
                    break;
                }
            }

            // Once the v1 attribute is found the constructor returns, so a v2 attribute present
            // alongside it is never read; an empty value set leaves certIdInfo null.
            if (attributeValues != null) {
                if (attributeValues.size() != 0L) {
                    // The first value goes to ColorBlend, and only the first entry from its
                    // getCerts is re-encoded and rebuilt as an EssCertId, so CertIdInfo later
                    // reports SHA-1 for it.
                    ColorBlend essCert = new ColorBlend(attributeValues.getObjectAt(0));
                    this.certIdInfo = new CertIdInfo(new EssCertId(essCert.getCerts()[0].toAsn1()));
                }

                return;
            }

            // fall back to the signing certificate v2 attribute
            for (i = 0; i < this.signerInfo.getSignedAttributes().size(); ++i) {
                if (this.signerInfo.getSignedAttributes().getObjectAt(i).size() > 1L && this.signerInfo.getSignedAttributes().getObjectAt(i).getObjectAt(0).getTag() == 6 &&
                    "1.2.840.113549.1.9.16.2.47".equals(this.signerInfo.getSignedAttributes().getObjectAt(i).getObjectAt(0).getOid())) {
                    attributeValues = this.signerInfo.getSignedAttributes().getObjectAt(i).getObjectAt(1);
                    break;
                }
            }

            // Neither attribute is present, so nothing binds the token to a certificate and it is
            // rejected.
            if (attributeValues == null) {
                throw new TimeStampException("No signing certificate attribute found, time stamp invalid.");
            }

            if (attributeValues.size() != 0L) {
                // Takes the first element three levels deep inside the value set as the first
                // ESSCertIDv2 and round-trips it through SigningCertificateV2; only this one ID is
                // kept, and its hash algorithm OID decides which digest validate uses.
                SigningCertificateV2 signingCertificate = new SigningCertificateV2(new EssCertIdV2[] {new EssCertIdV2(attributeValues.getObjectAt(0).getObjectAt(0).getObjectAt(0))});
                this.certIdInfo = new CertIdInfo(new EssCertIdV2(signingCertificate.getCerts()[0].toAsn1()));
            }
        } catch (TimeStampException e) {
            // A TimeStampException from parsing is logged and rethrown unchanged.
            TimeStampToken.logger.log(Level.INFO, "Exception occur", e);
            throw e;
        } catch (RuntimeException e) {
            // Any other runtime failure is logged and rewrapped as a TimeStampException that
            // carries only the original message, not its cause.
            TimeStampToken.logger.log(Level.INFO, "Exception occur", e);
            throw new TimeStampException(e.getMessage());
        }
    }

    /**
     * Method validate
     *
     * @param checker as CrossPaintContext
     */
    public void validate(CrossPaintContext checker) {
        byte[] certHash = null;
        // SHA-1 for a v1 ID, or the mapped name for the three SHA-2 OIDs of a v2 ID; any other OID
        // string reaches the final else branch and is rejected.
        String certHashAlgorithmOid = this.certIdInfo.getHashAlgorithm();
        if ("SHA-1".equals(certHashAlgorithmOid)) {
            certHash = SHA1.create().computeHash(checker.getRawData());
        } else if ("SHA-256".equals(certHashAlgorithmOid)) {
            certHash = SHA256.create().computeHash(checker.getRawData());
        } else if ("SHA-384".equals(certHashAlgorithmOid)) {
            certHash = SHA384.create().computeHash(checker.getRawData());
        } else {
            if (!"SHA-512".equals(certHashAlgorithmOid)) {
                throw new TimeStampException("Certificate hash algorithm is not supported yet.");
            }

            certHash = SHA512.create().computeHash(checker.getRawData());
        }

        // The whole raw certificate is hashed, and the digest must equal the stored certHash byte
        // for byte.
        if (!ByteUtil.bytesEqual(this.certIdInfo.getCertHash(), certHash)) {
            throw new TimeStampException("Certificate hash does not match certID hash.");
        } else {
            // The issuer/serial part of the ID is optional; when it is absent, only the hash ties
            // the token to the certificate.
            if (this.certIdInfo.getIssuerSerial() != null) {
                // Compares the octets of the issuerSerial sequence with the checker's serial
                // number bytes.
                if (!ByteUtil.bytesEqual(this.certIdInfo.getIssuerSerial().getOctets(), checker.getSerialNumber())) {
                    throw new TimeStampException("Certificate serial number does not match certID for signature.");
                }

                // Each element of issuerSerial is decoded as a GeneralName, so names gets one slot
                // per element.
                GeneralName[] names = new GeneralName[(int) this.certIdInfo.getIssuerSerial().size()];

                for (int i = 0; i != this.certIdInfo.getIssuerSerial().size(); ++i) {
                    names[i] = GeneralName.getInstance((Object) this.certIdInfo.getIssuerSerial().getObjectAt(i));
                }

                // The checker's issuer name string is converted with getBytes, parsed as a
                // sequence and wrapped as X500Name, so its encoding can be compared with each
                // candidate name.
                X500Name issuerName = new X500Name(new Asn1Sequence(checker.getIssuerName().getBytes()));
                boolean found = false;

                // tag 4 marks a directory name
                for (int i = 0; i != ArrayUtil.length((Object) names).getLength(); ++i) {
                    // A match needs a directory-name entry whose bytes equal the issuer's
                    // encoding; other kinds of name are passed over.
                    if (names[i].getTagNo() == 4 && ByteUtil.bytesEqual(issuerName.getEncoded(), names[i].getName())) {
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    throw new TimeStampException("Certificate name does not match certID for signature.");
                }
            }

            // Runs only after the hash, serial and name checks pass, so a mismatch is reported
            // before ByteUtil.checkCertificate and the checker's own verify run.
            ByteUtil.checkCertificate(checker);
            checker.verify();
        }
    }

    public Asn1Sequence getSignedAttributesSequence() {
        // Returns the TSTInfo re-encoded as a sequence, and throws a TimeStampException instead of
        // returning null when either the token info or its TstInfo is missing.
        if (this.getTokenInfo() != null && this.getTokenInfo().getTstInfo() != null) {
            return this.getTokenInfo().getTstInfo().toSequence();
        }
        throw new TimeStampException("The timestamp info object is null.");
    }

    /**
     * Class TimeStampToken.CertIdInfo.
     */
    private static class CertIdInfo {

        /**
         * Each constructor sets one of the two ID forms and nulls the other; every getter branches
         * on whether essCertId is null.
         */
        private final EssCertId essCertId;

        private final EssCertIdV2 essCertIdV2;

        /**
         * Constructor CertIdInfo
         *
         * @param certId as EssCertId
         */
        CertIdInfo(EssCertId certId) {
            this.essCertId = certId;
            this.essCertIdV2 = null;
        }

        /**
         * Constructor CertIdInfo
         *
         * @param certId as EssCertIdV2
         */
        CertIdInfo(EssCertIdV2 certId) {
            this.essCertIdV2 = certId;
            this.essCertId = null;
        }

        /**
         * Method getHashAlgorithm
         *
         * @return String.
         */
        public String getHashAlgorithm() {
            // The first form always means SHA-1. For the v2 form, the SHA-256, SHA-384 and SHA-512
            // OIDs map to their names, and any other OID is returned as is.
            if (this.essCertId != null) {
                return "SHA-1";
            } else {
                // OID of SHA-256
                return "2.16.840.1.101.3.4.2.1".equals(this.essCertIdV2.getHashAlgorithm().getOid()) ?
                                "SHA-256" :
                                "2.16.840.1.101.3.4.2.2".equals(this.essCertIdV2.getHashAlgorithm().getOid()) ? "SHA-384" :
                                "2.16.840.1.101.3.4.2.3".equals(this.essCertIdV2.getHashAlgorithm().getOid()) ? "SHA-512" :
                                this.essCertIdV2.getHashAlgorithm().getOid();
            }
        }

        /**
         * Method getCertHash
         *
         * @return byte[].
         */
        public byte[] getCertHash() {
            // Returns the hash stored in whichever ID form was set; validate compares it with the
            // digest of the raw certificate.
            return this.essCertId != null ? this.essCertId.getCertHash() : this.essCertIdV2.getCertHash();
        }

        /**
         * Method getIssuerSerial
         *
         * @return Asn1Sequence.
         */
        public Asn1Sequence getIssuerSerial() {
            // For a v1 ID built from a one-element sequence this is null, and validate then skips
            // the serial and name checks.
            return this.essCertId != null ? this.essCertId.getIssuerSerial() : this.essCertIdV2.getIssuerSerial();
        }
    }

    /**
     * Logger shared by the constructor's catch blocks for parse failures.
     */
    private static final Logger logger = Diagnostics.createLogger(TimeStampToken.class.getName());
}
