/*
 * Reads and writes the CMS signed-data structures behind a PDF signature. PpkLiteSignature parses
 * an encoded blob into its own ASN.1 tree through parseContents and then caches the certificates,
 * the encapsulated content and the signer entries. verify uses that cached state to hash the
 * signed byte range and check it against the embedded digest or the signed attributes, using the
 * first certificate's public key. The signing entry points all end in createSignature, which
 * assembles a new structure from a PKCS#12 store or a supplied signer, optionally adding OCSP
 * responses. When timestamp settings are given, createSignature returns a timestamp token instead.
 * SignerInfo parses or builds one signer entry, and digestOids drives every hash choice by its
 * index positions.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.encryption;

import com.belvovio.viewer.internal.c.a.pd.security.cryptography.x509.certificates.ANSI_ENCODING;
import com.belvovio.viewer.internal.c.a.pd.security.cryptography.x509.certificates.ArcTo;
import com.belvovio.viewer.internal.c.a.pd.security.cryptography.x509.certificates.CrossPaintContext;
import com.belvovio.viewer.internal.c.a.pd.security.cryptography.x509.certificates.KeyInfoDssKeyValue;
import com.belvovio.viewer.internal.pdf.StripFill;
import com.belvovio.viewer.internal.pdf.TimestampSettings;
import com.belvovio.viewer.internal.pdf.ValueHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.TransformState;
import com.belvovio.viewer.internal.c.a.pd.internal.ocsp.OcspClient;
import com.belvovio.viewer.internal.c.a.pd.internal.ocsp.OcspException;
import com.belvovio.viewer.internal.c.a.pd.internal.l13k.ResponseData;
import com.belvovio.viewer.internal.c.a.pd.internal.ocspresponse.SingleResponse;
import com.belvovio.viewer.internal.c.a.pd.internal.revocation.OcspResponse;
import com.belvovio.viewer.internal.c.a.pd.internal.security2.SignatureHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.timestamping.TimestampClient;
import com.belvovio.viewer.internal.c.a.pd.internal.timestamping.TimestampException;
import com.belvovio.viewer.internal.c.a.pd.internal.tsp.TimeStampResponse;
import com.belvovio.viewer.internal.c.a.pd.internal.util.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Security.Cryptography.SHA1;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Security.Cryptography.SHA256;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Security.Cryptography.SHA384;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Security.Cryptography.SHA512;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Security.Cryptography.AsnValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Security.Cryptography.AsymmetricAlgorithm;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Security.Cryptography.DsaSignatureFormatter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Security.Cryptography.DsaVerifier;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Security.Cryptography.DsaKey;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Security.Cryptography.HashAlgorithm;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Security.Cryptography.Oid;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Security.Cryptography.MD5;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Security.Cryptography.RsaParameters;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Security.Cryptography.RsaKey;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Security.Cryptography.RsaSignatureFormatter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Security.Cryptography.RsaSignatureVerifier;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Security.Cryptography.SignatureFormatter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Security.Cryptography.SignatureVerifier;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException3;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Carries no instance state of its own; it only groups the two nested classes, a logger and the
 * digest index they share.
 */
public class Pkcs7Signature {
    private static final Logger LOG = Diagnostics.createLogger(Pkcs7Signature.class.getName());

    /**
     * The switches in this file use positions in this index, so the order must not change: 0 to 2
     * are SHA1 variants, 3 is SHA256, 4 is SHA384, 5 is SHA512 and 6 is MD5. Position 7 holds the
     * plain name "SHA256" and not an OID, so createSignature can look up a hash name instead of an
     * OID.
     */
    private static final NameIndex digestOids = new NameIndex("1.3.14.3.2.26", // SHA1
            "1.2.840.10040.4.3", // SHA1 with DSA signature
            "1.2.840.113549.1.1.5", // SHA1 with RSA signature
            "2.16.840.1.101.3.4.2.1", // SHA256
            "2.16.840.1.101.3.4.2.2", // SHA384
            "2.16.840.1.101.3.4.2.3", // SHA512
            "1.2.840.113549.2.5", // MD5
            "SHA256");

    /**
     * An instance is both the parsed ASN.1 tree and a signature handler: parseBytes loads the tree
     * into this object, and getByPath then reads from it. The boolean-only constructor skips
     * parsing and leaves every parsed field null, so such an object can sign but cannot verify.
     */
    public static class PpkLiteSignature extends Asn1Sequence implements SignatureHandler {
        private String signatureName;

        @Override
        public byte[] getContents() {
            return contents;
        }
        private byte[] contents;

        public boolean isDetached() {
            return detached;
        }
        private boolean detached;

        public int getVersion() {
            return version;
        }

        private int version;

        public Asn1Set getContentInfo() {
            return contentInfo;
        }
        private Asn1Set contentInfo;

        public AlgorithmIdentifier getContentType() {
            return contentTypeOid;
        }
        private AlgorithmIdentifier contentTypeOid;

        public ArcTo getCertificates() {
            return certificates;
        }
        private ArcTo certificates;

        public Asn1Sequence getSignedContent() {
            return signedContent;
        }
        private Asn1Sequence signedContent;

        public GenericList<SignerInfo> getSignerInfos() {
            return signerInfos;
        }
        private GenericList<SignerInfo> signerInfos;

        /**
         * Each child is first decoded from its value bytes. If that decode throws a
         * RuntimeException, the child is retried from its full contents, which include tag and
         * length, and the first failure is logged at INFO. A non-set input is rejected before any
         * child is read.
         */
        private ArcTo buildCertificates(Asn1Sequence seq) {
            if (!seq.isSet()) {
                throw new ArgumentException2("Invalid certificates collection, must be set");
            }

            ArcTo result = new ArcTo();
            for (int i = 0; i < seq.getChildCount(); i++) {
                try {
                    result.addItem(new ANSI_ENCODING(seq.getChild(i).getValue()));
                } catch (java.lang.RuntimeException e) {
                    LOG.log(Level.INFO, "Exception occur", e);
                    result.addItem(new ANSI_ENCODING(seq.getChild(i).getContents()));
                }
            }

            return result;
        }

        /**
         * A null element gives null rather than an empty list, and verify guards on that null.
         * Otherwise the result holds one entry per child in encoded order, and callers use only
         * the first.
         */
        private GenericList<SignerInfo> buildSignerInfos(Asn1Sequence seq) {
            if (seq == null) {
                return null;
            }

            if (!seq.isSet()) {
                throw new ArgumentException2("Invalid signerInfos collection, must be set");
            }

            GenericList<SignerInfo> signerInfos = new GenericList<>();
            for (int i = 0; i < seq.getChildCount(); i++) {
                signerInfos.addItem(new SignerInfo(seq.getChild(i)));
            }

            return signerInfos;
        }

        /**
         * A length mismatch returns false without a byte scan. A null argument throws
         * NullPointerException, which verify's RuntimeException handler turns into false.
         */
        private boolean bytesEqual(byte[] left, byte[] right) {
            if (left.length != right.length) {
                return false;
            }

            for (int i = 0; i < left.length; i++) {
                if (left[i] != right[i]) {
                    return false;
                }
            }

            return true;
        }

        /**
         * Used only for a timestamp token's message imprint, whose algorithm may differ from the
         * signer's digest. Example: "2.16.840.1.101.3.4.2.2" is at index 4 and gives SHA384. The
         * SHA1 OIDs and any OID not in the index fall to the SHA1 default.
         */
        private static HashAlgorithm imprintHash(String oid) {
            switch (digestOids.indexOf(oid)) {
                case 3:
                    return SHA256.create();
                case 4:
                    return SHA384.create();
                case 5:
                    return SHA512.create();
                case 6:
                    return MD5.create();
                default:
                    return SHA1.create();
            }
        }

        /**
         * These paths are relative to the parsed root, and /1/0/n is the n-th element inside the
         * signed-data body. What each path holds depends on the layout that parseContents detects.
         * For example, PATH_CERTIFICATES may hold the signed content or the signer set, so the
         * names only fit the full layout.
         */
        private static final String PATH_VERSION = "/1/0/0";
        private static final String PATH_CONTENT_INFO = "/1/0/1";
        private static final String PATH_CONTENT_TYPE = "/1/0/2";
        private static final String PATH_CONTENT = "/1/0/3";
        private static final String PATH_CERTIFICATES = "/1/0/4";
        private static final String PATH_SIGNER_INFOS = "/1/0/5";

        @Override
        public String getFilter() {
            // Constant, whatever state the object is in.
            return "Adobe.PPKLite";
        }

        @Override
        public String getSubFilter() {
            // An explicit signature name always wins. Otherwise the detached flag picks one of two
            // fixed strings; for example, a null name with detached true gives
            // "adbe.pkcs7.detached". verify compares this value with "ETSI.RFC3161", so a
            // timestamp-token check needs that explicit name.
            if (!StringHelper.isNullOrEmpty(signatureName)) {
                return signatureName;
            }
            return detached ? "adbe.pkcs7.detached" : "adbe.pkcs7.sha1";
        }

        @Override
        public boolean usesByteRange() {
            return true;
        }

        @Override
        public final StripFill getTimestamper() {
            return timestamper;
        }

        @Override
        public final void setTimestamper(StripFill value) {
            this.timestamper = value;
        }

        private StripFill timestamper;

        /**
         * The raw bytes are kept for getContents before parsing. The version is the first value
         * byte masked to 0 to 255. A content type other than the two accepted OIDs throws
         * ArgumentException2 before certificates or signer infos are assigned.
         */
        private void parseContents(byte[] toBytes) {
            contents = toBytes;

            parseBytes(toBytes);

            version = getByPath(PATH_VERSION).getValue()[0] & 0xFF;
            contentInfo = new Asn1Set(getByPath(PATH_CONTENT_INFO));
            contentTypeOid = new AlgorithmIdentifier(getByPath(PATH_CONTENT_TYPE));

            if (!"1.2.840.113549.1.7.1".equals(contentTypeOid.getOid()) && !"1.2.840.113549.1.9.16.1.4".equals(contentTypeOid.getOid())) {
                throw new ArgumentException2("Unknown (or not supported) ContentType in EncapsulatedContentInfo");
            }

            Asn1Sequence content = getByPath(PATH_CONTENT);

            // The type of the element at /1/0/3 tells which optional parts are present. Type 0
            // means a certificate set, then content at /1/0/4 and signers at /1/0/5. Type 1 means
            // no certificates, this element is the content, and the signers are at /1/0/4. Any
            // other type means neither certificates nor content, and the signers are at /1/0/3.
            switch (content.getType()) {
                case 0: {
                    certificates = buildCertificates(content);
                    signedContent = getByPath(PATH_CERTIFICATES);
                    signerInfos = buildSignerInfos(getByPath(PATH_SIGNER_INFOS));
                    break;
                }
                case 1: {
                    certificates = null;
                    signedContent = content;
                    signerInfos = buildSignerInfos(getByPath(PATH_CERTIFICATES));
                    break;
                }
                default: {
                    certificates = null;
                    signedContent = null;
                    signerInfos = buildSignerInfos(getByPath(PATH_CONTENT));
                    break;
                }
            }

            // A content candidate that is not type 1 is treated as absent, and the signers are
            // re-read from /1/0/4. In the type 0 layout this keeps the certificates but moves the
            // signer set one position earlier.
            if (signedContent != null && signedContent.getType() != 1) {
                signedContent = null;
                signerInfos = buildSignerInfos(getByPath(PATH_CERTIFICATES));
            }
        }

        /**
         * Only the first certificate and the first signer entry are used. Any RuntimeException,
         * including the NullPointerException raised when no certificate set was parsed, is logged
         * and turned into false, so this method reports failure by its result rather than by
         * throwing.
         */
        @Override
        public boolean verify(byte[] textblock) {
            try {
                ANSI_ENCODING certificate = certificates.getItem(0);
                SignerInfo signerInfo = signerInfos.get_Item(0);

                SignatureVerifier rsa = null;

                // The DSA-with-SHA1 signature OID selects a DSA verifier, whose key is built from
                // the certificate's key parameters and public key. Every other algorithm is
                // treated as RSA: ContentHeader splits the public key, getKeyBytes supplies the
                // modulus and getCertBytes the exponent.
                if ("1.2.840.10040.4.3".equals(signerInfo.getSignatureAlgorithm().getOid())) {
                    KeyInfoDssKeyValue keyValue = new KeyInfoDssKeyValue(new Oid("1.2.840.10040.4.1"),
                            new AsnValue(certificate.getKeyAlgorithmParameters()),
                            new AsnValue(certificate.getPublicKey())
                    );

                    rsa = new DsaVerifier(keyValue.getEncoded());
                } else {
                    ContentHeader ch = new ContentHeader(certificate.getPublicKey());

                    RsaKey publickey = new RsaKey();
                    RsaParameters param = new RsaParameters();
                    param.modulus = ch.getKeyBytes();
                    param.exponent = ch.getCertBytes();

                    publickey.importKey(param.encode());
                    rsa = new RsaSignatureVerifier(publickey);
                }

                // An empty digest name gives a SHA1 hasher named "SHA1". Otherwise the OID index
                // picks the hasher. For indexes 3 to 6 the name from the digest algorithm is kept,
                // while the SHA1 indexes and unknown OIDs rename it "sha1" and keep the SHA1
                // hasher. Example: index 3 with name "sha256" gives a SHA256 hasher and algName
                // "SHA256".
                String HAlgoName = signerInfo.getDigestAlgorithm().getName();
                String HAlgoOid = signerInfo.getDigestAlgorithm().getOid();

                HashAlgorithm md = SHA1.create();
                String algName;

                if (StringHelper.isNullOrEmpty(HAlgoName)) {
                    algName = "SHA1";
                } else {
                    switch (digestOids.indexOf(HAlgoOid)) {
                        case 3:
                            md = SHA256.create();
                            break;
                        case 4:
                            md = SHA384.create();
                            break;
                        case 5:
                            md = SHA512.create();
                            break;
                        case 6:
                            md = MD5.create();
                            break;
                        case 0:
                        case 1:
                        case 2:
                            HAlgoName = "sha1";
                            break;
                        default:
                            HAlgoName = "sha1";
                            break;
                    }

                    algName = StringHelper.toUpperCase(HAlgoName);
                }

                // The verifier must know the hash name, because it is always handed a finished
                // digest and never raw data.
                rsa.setHashAlgorithm(algName);

                // A digest mismatch is recorded here rather than returned at once. The final check
                // rejects the signature whenever this is true.
                boolean differs = false;
                byte[] digest;

                // This branch runs when the content-info element carries encapsulated content. In
                // that case digest hashes the embedded content itself, not the document bytes.
                if (contentTypeOid.getContent() != null) {
                    if ("SHA1".equals(algName)) {
                        digest = md.computeHash(contentTypeOid.getContent().getChild(0).getValue());
                    } else {
                        digest = md.computeHash(contentTypeOid.getContent().getChild(0).getValue());
                    }

                    // For a timestamp token, the embedded content is itself parsed. Its third
                    // child is the message imprint: child 0 is its algorithm and child 1 its hash.
                    // The document is hashed with the imprint's own algorithm, and any mismatch
                    // returns false at once. If no messageDigest attribute matches, control falls
                    // through to the final check with differs still false.
                    if ("ETSI.RFC3161".equals(getSubFilter())) {
                        Asn1Sequence imprint = new Asn1Sequence(contentTypeOid.getContent().getChild(0).getValue()).getChild(2);
                        if (!bytesEqual(imprint.getChild(1).getValue(), imprintHash(new AlgorithmIdentifier(imprint.getChild(0)).getOid()).computeHash(textblock))) {
                            return false;
                        }
                        if (signerInfos != null && signerInfos.get_Item(0) != null) {
                            Asn1Sequence sevalues = signerInfos.get_Item(0).getSignedAttributes();
                            if (sevalues != null) {
                                for (int k = 0; k < sevalues.getChildCount(); ++k) {
                                    if ("messageDigest".equals(OidTypeMap.lookup(sevalues.getChild(k).getChild(0).getOid()))
                                            && bytesEqual(sevalues.getChild(k).getChild(1).getChild(0).getValue(), digest)) {
                                        // the signed attributes are hashed with a SET tag in place of their own tag
                                        byte[] attributes = sevalues.getContents();
                                        attributes[0] = 0x31;
                                        // The signature is checked against the hash of the
                                        // rewritten attribute bytes, not against the content
                                        // digest that the attribute merely has to contain.
                                        return rsa.verifySignature(md.computeHash(attributes), signerInfo.getSignature());
                                    }
                                }
                            }
                        }
                    } else {
                        // Without a timestamp token, the embedded value must equal the document
                        // hash byte for byte. The signature itself is still checked over the
                        // digest of that embedded value.
                        differs = !bytesEqual(contentTypeOid.getContent().getChild(0).getValue(), md.computeHash(textblock));
                    }
                } else {
                    // Without signed attributes, the signature covers the document hash directly.
                    // With them, digest becomes the hash of the re-tagged attribute block, and the
                    // document hash must instead match the messageDigest attribute.
                    if (signerInfos == null || signerInfos.get_Item(0) == null || signerInfos.get_Item(0).getSignedAttributes() == null) {
                        digest = md.computeHash(textblock);
                    } else {
                        Asn1Sequence sevalues = signerInfos.get_Item(0).getSignedAttributes();
                        byte hashType = 0x31;

                        // the signed attributes are hashed with a SET tag in place of their own tag
                        byte[] temp = sevalues.getContents();
                        temp[0] = hashType;

                        digest = md.computeHash(temp);

                        // The first messageDigest attribute that matches the document hash returns
                        // the signature result at once. A mismatch sets differs and the loop goes
                        // on, and only a later matching messageDigest can still return early. If
                        // there is no messageDigest attribute at all, the signature alone decides.
                        for (int k = 0; k < sevalues.getChildCount(); ++k) {
                            if ("messageDigest".equals(OidTypeMap.lookup(sevalues.getChild(k).getChild(0).getOid()))) {
                                byte[] msd = md.computeHash(textblock);
                                differs = !bytesEqual(sevalues.getChild(k).getChild(1).getChild(0).getValue(), msd);
                                if (!differs) {
                                    return rsa.verifySignature(digest, signerInfo.getSignature());
                                }
                            } else if ("adbeRevocationInfoArchival".equals(OidTypeMap.lookup(sevalues.getChild(k).getChild(0).getOid()))) {
                                SafeBagTriple triple = new SafeBagTriple(sevalues.getChild(k).getChild(1));
                                if (triple.getSecond() != null) {
                                    for (int i1 = 0; i1 < triple.getSecond().getChildCount(); i1++) {
                                        // the archived response is parsed, but its status is not evaluated
                                        if (new OcspResponse(triple.getSecond().getChild(i1)).getCertStatusInfo() != null) {
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // This is reached when no early return fired. Both conditions must hold, and the
                // verifier short-circuits when a mismatch was recorded.
                return !differs && rsa.verifySignature(digest, signerInfo.getSignature());
            } catch (java.lang.RuntimeException e) {
                LOG.log(Level.INFO, "Exception occur", e);
                return false;
            }
        }

        /**
         * Walks the top-level elements of the certificate's first child and stops at the second
         * SEQUENCE-tagged (0x30) element, which becomes the issuer. The serial is the last element
         * with tag number 2 seen before that stop. The result is a SEQUENCE of issuer then serial,
         * the issuer-and-serial form used as the signer identifier. An element that is never found
         * is passed to add as null.
         */
        private Asn1Sequence findSignerCertificate(ANSI_ENCODING x509) {
            Asn1Sequence issuer = null;
            Asn1Sequence serialNumber = null;
            boolean firsttime = false;
            boolean finished = false;

            Asn1Sequence c = new Asn1Sequence(x509.getRawCertData());
            for (int k = 0; k < c.getChild(0).getChildCount() && !finished; ++k) {
                Asn1Sequence tbsc = c.getChild(0).getChild(k);

                if (tbsc.getTagNumber() == 2) {
                    serialNumber = tbsc;
                } else if ((tbsc.getTag() & 0xFF) == 0x30) {
                    // skip the first SEQUENCE and take the second one as the issuer
                    if (firsttime) {
                        issuer = tbsc;
                        finished = true;
                    } else {
                        firsttime = true;
                    }
                }
            }

            Asn1Sequence retbsc = new Asn1Sequence(0x30);
            retbsc.add(issuer);
            retbsc.add(serialNumber);
            return retbsc;
        }

        /**
         * Builds the signed-data body in a fixed order: version, digest algorithms, content info,
         * certificates, then signer infos. The key comes from signCert when it is present,
         * otherwise from the first private key in pfx. When timestampSettings is non-null, the
         * method returns the timestamp token and none of the later steps run.
         */
        private SafeBag createSignature(byte[] textblock, Pkcs12Reader pfx, ValueHolder ocsp, TimestampSettings timestampSettings, boolean includeRevocationInfo, CrossPaintContext signCert) {

            Asn1Sequence root = new Asn1Sequence(0x30);

            // Version integer: tag 2 with the single value byte 0x01.
            root.add(new Asn1Sequence(2, new byte[]{0x1}));

            Asn1Set digestalgs = new Asn1Set();
            // With includeRevocationInfo false the SHA1 OID is used, otherwise index 3 of
            // digestOids (SHA256). The NULL parameters carry tag 5. The RSA special case below can
            // override this choice.
            AlgorithmIdentifier digestAlg = new AlgorithmIdentifier(!includeRevocationInfo ? "1.3.14.3.2.26" : "2.16.840.1.101.3.4.2.1", new Asn1Sequence(0x5));

            // Container for the signer set; it is filled with the single SignerInfo near the end.
            Asn1Sequence signerinfos = new Asn1Sequence((byte) (TypeHelper.shiftValue((byte) 0x20, 6) | TypeHelper.shiftValue((byte) 0x11, 6)));

            AlgorithmIdentifier signatureAlg = null;
            SignatureFormatter signer = null;

            String digestAlgorithm = "SHA1";

            AsymmetricAlgorithm key = signCert != null ? signCert.getPrivateKey() : (AsymmetricAlgorithm) pfx.getPrivateKeys().get_Item(0);
            // A DSA key always gets the DSA-with-SHA1 signature OID. Only the hash name used to
            // compute the digest switches to "SHA256" when includeRevocationInfo is set.
            if (TypeHelper.isInstanceOf(key, DsaKey.class)) {
                signatureAlg = new AlgorithmIdentifier("1.2.840.10040.4.3", new Asn1Sequence(5));
                signer = new DsaSignatureFormatter(key);
                digestAlgorithm = !includeRevocationInfo ? digestAlgorithm : "SHA256";

            } else {
                // A 2048-bit key with this algorithm name and key format 1 is pinned to SHA1 in
                // both the digest identifier and the SHA1-with-RSA OID, whatever
                // includeRevocationInfo says, and digestAlgorithm stays "SHA1". For other RSA
                // keys, both the signature OID and the hash name follow the flag.
                if ("RSA-PKCS1-KeyEx".equals(key.getAlgorithmName()) && key.getKeySize() == 2048
                        && TypeHelper.castTo(key, RsaKey.class).getKeyInfo().getKeyFormat() == 1) {
                    signatureAlg = new AlgorithmIdentifier("1.2.840.113549.1.1.5", new Asn1Sequence(5));
                    digestAlg = new AlgorithmIdentifier("1.3.14.3.2.26", new Asn1Sequence(0x5));
                } else {
                    signatureAlg = new AlgorithmIdentifier(!includeRevocationInfo ? "1.2.840.113549.1.1.5" : "1.2.840.113549.1.1.11", new Asn1Sequence(5));
                    digestAlgorithm = !includeRevocationInfo ? digestAlgorithm : "SHA256";
                }
                signer = new RsaSignatureFormatter(key);
            }

            digestalgs.add(digestAlg);
            root.add(digestalgs);

            // Setting 0 gives SHA1, 1 gives SHA256 and 2 gives SHA512. Any other value throws
            // NotSupportedException3, which passes through uncaught. A TimestampException,
            // including the one thrown here for a response without content, is rewrapped as
            // TransformState.
            if (timestampSettings != null) {
                try {
                    TimestampClient timestampClient = new TimestampClient(timestampSettings);

                    HashAlgorithm hashAlgorithm;
                    switch (timestampSettings.getHashAlgorithm()) {
                        case 0:
                            hashAlgorithm = HashAlgorithm.create("SHA1");
                            break;
                        case 1:
                            hashAlgorithm = HashAlgorithm.create("SHA256");
                            break;
                        case 2:
                            hashAlgorithm = HashAlgorithm.create("SHA512");
                            break;
                        default:
                            throw new NotSupportedException3("Not supported digest hash algorithm.");
                    }

                    byte[] digest = hashAlgorithm.computeHash(textblock);

                    TimeStampResponse response = timestampClient.requestTimestamp(digest);
                    if (response.getContent() == null) {
                        throw new TimestampException("Error parsing timestamp server token. Please check timestamp server url and settings.");
                    }

                    return response.getContent();
                } catch (TimestampException ex) {
                    throw new TransformState("Timestamp validation failed, see inner exception for details", ex);
                }
            }

            // digestAlgorithm is a name, not an OID. "SHA256" matches position 7 of digestOids and
            // gives SHA256. "SHA1" is not in the index and so falls to the default.
            HashAlgorithm hashAlgorithm;
            switch (digestOids.indexOf(digestAlgorithm)) {
                case 7:
                    hashAlgorithm = HashAlgorithm.create("SHA256");
                    break;
                default:
                    hashAlgorithm = HashAlgorithm.create("SHA1");
                    break;
            }

            byte[] digest = hashAlgorithm.computeHash(textblock);

            AlgorithmIdentifier id = null;
            byte[] rsaData = null;

            // Detached mode: the content info carries no content, and the signer signs the
            // document digest directly. Otherwise the digest is embedded as an octet string (tag
            // 4) inside a tagged wrapper. The signature then covers the hash of that embedded
            // digest; for example, a 20-byte SHA1 digest is hashed again and the result is signed.
            // A timestamper, when set, is handed the embedded digest bytes instead.
            if (isDetached()) {
                id = new AlgorithmIdentifier("1.2.840.113549.1.7.1", null);
                signer.setHashAlgorithm(digestAlgorithm);
                rsaData = signer.createSignature(digest);
            } else {
                Asn1Sequence cmsAlgorithmProtection = new Asn1Sequence(
                		TypeHelper.applyTag(Integer.valueOf(TypeHelper.shiftValue((byte) 0x80, 6) | TypeHelper.shiftValue((byte) 0x20, 6)), 9),
                        new Asn1Sequence(4, digest));

                id = new AlgorithmIdentifier("1.2.840.113549.1.7.1", cmsAlgorithmProtection);

                if (getTimestamper() != null) {
                    rsaData = getTimestamper().stamp(id.getContent().getChild(0).getValue());
                } else {
                    signer.setHashAlgorithm(digestAlgorithm);
                    rsaData = signer.createSignature(hashAlgorithm.computeHash(id.getContent().getChild(0).getValue()));
                }
            }

            root.add(id);

            // The signed-attributes element is created only when OCSP data was requested, because
            // withSignedContent is ocsp != null.
            Asn1Sequence sigCert = findSignerCertificate(signCert != null ? signCert : pfx.getCertificates().getItem(0));
            SignerInfo si = new SignerInfo(sigCert, digestAlg, signatureAlg, rsaData, ocsp != null);

            Asn1Sequence sdata = new Asn1Sequence((byte) (0x31));
            // With a store, every certificate in it is embedded in store order. With a signer, its
            // raw certificate data is read as a PKCS#12 store with a null password, and that
            // store's certificates are embedded.
            if (signCert == null) {
                for (int k = 0; k < pfx.getCertificates().size(); ++k) {
                    sdata.add(new Asn1Sequence(pfx.getCertificates().getItem(k).getRawCertData()));
                }
            } else {
                Pkcs12Reader tempPfx = new Pkcs12Reader(signCert.getRawCertData(), null);
                for (int k = 0; k < tempPfx.getCertificates().size(); ++k) {
                    sdata.add(new Asn1Sequence(tempPfx.getCertificates().getItem(k).getRawCertData()));
                }
            }

            // Only sdata's value is used, so the certificates are wrapped under the tagged header
            // rather than under the 0x31 SET header.
            root.add(new Asn1Sequence((byte) (TypeHelper.shiftValue((byte) 0x80, 6) | TypeHelper.shiftValue((byte) 0x20, 6)), sdata.getValue()));

            // Runs only on the store path. The signed attributes are non-null here because ocsp !=
            // null created them, and the archival attribute is added only if at least one response
            // came back.
            if (ocsp != null && signCert == null) {
                Asn1Sequence sblock = buildOcspResponses(pfx, ocsp);

                if (sblock.getChildCount() > 0L) {
                    SafeBagTriple sbt = new SafeBagTriple(null, sblock, null);
                    if (si.getSignedAttributes() != null) {
                        si.getSignedAttributes().add(new AlgorithmIdentifier("1.2.840.113583.1.1.8", sbt.toSequence()));
                    }
                }
            }

            signerinfos.add(si);

            root.add(signerinfos);

            // The body is wrapped in a [0] (0xA0) element and labelled with the signed-data
            // content type. getString(0) later renders this as the signature string.
            Asn1Sequence asnM = new Asn1Sequence(0xA0);
            asnM.add(root);

            return new SafeBag("1.2.840.113549.1.7.2", asnM);
        }

        /**
         * Store-based path: signCert is always null here.
         */
        private String createSignatureString(byte[] textblock, Pkcs12Reader pfx, ValueHolder ocsp, TimestampSettings timestampSettings, boolean includeRevocationInfo) {
            SafeBag safeBag = createSignature(textblock, pfx, ocsp, timestampSettings, includeRevocationInfo, null);
            return safeBag.getString(0);
        }

        @Override
        public String signWithStream(byte[] textblock, Stream p12Stream, String p12Password) {
            // Each overload fills the missing arguments with null or false and delegates to the
            // next. All of them reach signWithStreamOptions, which reads the store and builds the
            // signature.
            return signWithStreamAndTimestamp(textblock, p12Stream, p12Password, null, null);
        }

        @Override
        public String signWithStreamAndTimestamp(byte[] textblock, Stream p12Stream, String p12Password, ValueHolder ocsp, TimestampSettings timestampSettings) {
            return signWithStreamOptions(textblock, p12Stream, p12Password, ocsp, timestampSettings, false);
        }

        @Override
        public String signWithStreamOptions(byte[] textblock, Stream p12Stream, String p12Password, ValueHolder ocsp, TimestampSettings timestampSettings, boolean includeRevocationInfo) {
            Pkcs12Reader pfx = new Pkcs12Reader(p12Stream, p12Password);
            return createSignatureString(textblock, pfx, ocsp, timestampSettings, includeRevocationInfo);
        }

        @Override
        public final String signWithSigner(byte[] textblock, CrossPaintContext toBeSigned) {
            // Signer-based overloads delegate the same way and reach createSignature with a null
            // store. On that path OCSP responses are never embedded.
            return signWithSignerAndTimestamp(textblock, toBeSigned, null, null);
        }

        @Override
        public final String signWithSignerAndOcsp(byte[] textblock, CrossPaintContext toBeSigned, ValueHolder ocsp) {
            return signWithSignerAndTimestamp(textblock, toBeSigned, ocsp, null);
        }

        @Override
        public final String signWithSignerAndTimestamp(byte[] textblock, CrossPaintContext toBeSigned, ValueHolder ocsp, TimestampSettings timestampSettings) {
            return signWithSignerOptions(textblock, toBeSigned, ocsp, timestampSettings, false);
        }

        @Override
        public final String signWithSignerOptions(byte[] textblock, CrossPaintContext toBeSigned, ValueHolder ocsp, TimestampSettings timestampSettings, boolean includeRevocationInfo) {
            SafeBag safeBag = createSignature(textblock, null, ocsp, timestampSettings, includeRevocationInfo, toBeSigned);
            return safeBag.getString(0);
        }

        /**
         * The result holds at most two lists. When ocsp is given, the first list holds one entry,
         * the encoded OCSP response sequence, and the last list holds the store's raw certificates
         * in order. Example: no OCSP and three certificates gives one list of three arrays.
         */
        @Override
        public final IGenericList<List<byte[]>> getCertificateChains(Stream p12Stream, String p12Password, ValueHolder ocsp) {
            Pkcs12Reader pfx = new Pkcs12Reader(p12Stream, p12Password);
            IGenericList<List<byte[]>> chains = new GenericList<List<byte[]>>();

            if (ocsp != null) {
                Asn1Sequence sequence = buildOcspResponses(pfx, ocsp);

                GenericList<byte[]> list = new GenericList<>();
                list.addItem(sequence.getValue());

                chains.addItem(list);
            }

            GenericList<byte[]> list = new GenericList<>();

            for (int i = 0, lengthCertificates = pfx.getCertificates().size(); i < lengthCertificates; i++) {
                list.addItem(pfx.getCertificates().getItem(i).getRawCertData());
            }

            chains.addItem(list);

            return chains;
        }

        /**
         * The OCSP client checks the whole store, and each single response's timestamp item is
         * appended in response order. An OcspException is rewrapped as TransformState, so callers
         * see a single failure type.
         */
        private Asn1Sequence buildOcspResponses(Pkcs12Reader pfx, ValueHolder ocsp) {
            try {
                OcspClient ocspClient = new OcspClient(ocsp);
                ResponseData rsp = ocspClient.checkPfx(pfx);

                Asn1Sequence sblock = new Asn1Sequence(0x30);
                for (SingleResponse sr : rsp.getSingleResponses()) {
                    sblock.add(sr.getTimestamp());
                }

                return sblock;
            } catch (OcspException ex) {
                throw new TransformState("Ocsp revocation checking failed, see inner exception for details", ex);
            }
        }

        /**
         * The name is assigned after the delegated constructor has already parsed the content. It
         * matters only to getSubFilter, which reads it later.
         */
        public PpkLiteSignature(String contentText, String signatureName, boolean includeRevocationInfo) {
            this(contentText, includeRevocationInfo);

            this.signatureName = signatureName;
        }

        /**
         * The text is turned to bytes by toBytes and parsed before the flag is set; parseContents
         * does not read detached. The boolean argument becomes the detached flag read by
         * getSubFilter and createSignature.
         */
        public PpkLiteSignature(String contentText, boolean includeRevocationInfo) {
            parseContents(toBytes(contentText));
            this.detached = includeRevocationInfo;
        }

        public PpkLiteSignature(byte[] contentBytes, boolean includeRevocationInfo) {
            parseContents(contentBytes);

            this.detached = includeRevocationInfo;
        }

        /**
         * Nothing is parsed, so every parsed field stays null. On such an instance verify returns
         * false through its exception handler.
         */
        public PpkLiteSignature(boolean includeRevocationInfo) {
            this.detached = includeRevocationInfo;
        }
    }

    /**
     * A single signer entry whose elements are read by position. The paths name the layout that
     * has signed attributes; the parse constructor shifts them back by one when those attributes
     * are absent.
     */
    public static class SignerInfo extends Asn1Sequence {
        public int getVersion() {
            return version;
        }

        private int version;

        public Asn1Sequence getSid() {
            return sid;
        }

        private Asn1Sequence sid;

        public AlgorithmIdentifier getDigestAlgorithm() {
            return digestAlgorithm;
        }

        private AlgorithmIdentifier digestAlgorithm;

        public Asn1Sequence getSignedAttributes() {
            return signedAttributes;
        }

        private Asn1Sequence signedAttributes;

        public AlgorithmIdentifier getSignatureAlgorithm() {
            return signatureAlgorithm;
        }

        private AlgorithmIdentifier signatureAlgorithm;

        public byte[] getSignature() {
            return signature;
        }

        private byte[] signature;

        public Asn1Sequence getUnsignedAttributes() {
            return unsignedAttributes;
        }

        private Asn1Sequence unsignedAttributes;

        private static final String PATH_VERSION = "/0";
        private static final String PATH_SID = "/1";
        private static final String PATH_DIGEST_ALGORITHM = "/2";
        private static final String PATH_SIGNED_ATTRIBUTES = "/3";
        private static final String PATH_SIGNATURE_ALGORITHM = "/4";
        private static final String PATH_SIGNATURE = "/5";
        private static final String PATH_UNSIGNED_ATTRIBUTES = "/6";

        /**
         * When the fourth element is not type 0, each later field sits one position earlier than
         * its path name. In that case PATH_SIGNATURE_ALGORITHM holds the signature and
         * PATH_SIGNATURE holds the unsigned attributes.
         */
        public SignerInfo(Asn1Sequence sa) {
            super(sa);

            this.version = getByPath(PATH_VERSION).getValue()[0] & 0xFF;
            this.sid = getByPath(PATH_SID);
            this.digestAlgorithm = new AlgorithmIdentifier(getByPath(PATH_DIGEST_ALGORITHM));

            // signed attributes are present only when the fourth element has type 0
            Asn1Sequence child = getByPath(PATH_SIGNED_ATTRIBUTES);
            if (child.getType() != 0) {
                signatureAlgorithm = new AlgorithmIdentifier(child);

                // A DSA signature is stored as a sequence of two integers. Their value bytes are
                // concatenated into one array, for example a 20-byte and a 21-byte integer give 41
                // bytes, with no length normalisation.
                if ("1.2.840.10040.4.3".equals(signatureAlgorithm.getOid())) {
                    Asn1Sequence dss = new Asn1Sequence(getByPath(PATH_SIGNATURE_ALGORITHM).getValue());

                    byte[] resig = new byte[dss.getChild(0).getValue().length + dss.getChild(1).getValue().length];

                    ArrayUtil.copy(ArrayUtil.wrap(dss.getChild(0).getValue()), 0, ArrayUtil.wrap(resig), 0, dss.getChild(0).getValue().length);
                    ArrayUtil.copy(ArrayUtil.wrap(dss.getChild(1).getValue()), 0, ArrayUtil.wrap(resig), dss.getChild(0).getValue().length, dss.getChild(1).getValue().length);

                    this.signature = resig;
                } else {
                    signature = getByPath(PATH_SIGNATURE_ALGORITHM).getValue();
                }

                this.unsignedAttributes = getByPath(PATH_SIGNATURE);
            } else {
                signedAttributes = child;
                signatureAlgorithm = new AlgorithmIdentifier(getByPath(PATH_SIGNATURE_ALGORITHM));
                signature = getByPath(PATH_SIGNATURE).getValue();
                unsignedAttributes = getByPath(PATH_UNSIGNED_ATTRIBUTES);
            }
        }

        /**
         * digestMethod is the signature algorithm identifier, written after the digest algorithm.
         * The element order is version 1, identifier, digest algorithm, signature algorithm, then
         * the optional empty signed attributes tagged 160 (0xA0), and last the signature.
         */
        public SignerInfo(Asn1Sequence sid, AlgorithmIdentifier digestAlg,
                          AlgorithmIdentifier digestMethod, byte[] signatureBytes, boolean withSignedContent) {

            super.setTag((byte) ((TypeHelper.shiftValue((byte) 0x20, 6) | TypeHelper.shiftValue((byte) 0x10, 6))));

            this.add(new Asn1Sequence(2, new byte[]{0x1}));
            this.add(sid);
            this.add(digestAlg);
            this.add(digestMethod);

            if (withSignedContent) {
                this.add(this.signedAttributes = new Asn1Sequence(160));
            }

            // The signature bytes are split into two equal halves, for example 40 bytes give bytes
            // 0 to 19 and 20 to 39. Each half becomes an INTEGER in a SEQUENCE, and that SEQUENCE
            // is wrapped in an octet string.
            if ("1.2.840.10040.4.3".equals(digestMethod.getOid())) {
                // required for DSA signature
                Asn1Sequence r = new Asn1Sequence((byte) ((TypeHelper.shiftValue((byte) 0x20, 6) | TypeHelper.shiftValue((byte) 0x10, 6))));
                byte[] rBytes = new byte[signatureBytes.length / 2];
                ArrayUtil.copy(ArrayUtil.wrap(signatureBytes), 0, ArrayUtil.wrap(rBytes), 0, rBytes.length);
                r.add(new Asn1Sequence(2, rBytes));

                byte[] sBytes = new byte[signatureBytes.length / 2];
                ArrayUtil.copy(ArrayUtil.wrap(signatureBytes), signatureBytes.length / 2, ArrayUtil.wrap(sBytes), 0, sBytes.length);
                r.add(new Asn1Sequence(2, sBytes));

                Asn1Sequence signature = new Asn1Sequence((byte) 4, r);
                this.add(signature);
            } else if ("1.2.840.113549.1.1.11".equals(digestMethod.getOid())) {
                this.add(new Asn1Sequence(4, signatureBytes));
            } else {
                this.add(new Asn1Sequence(4, signatureBytes));
            }
        }
    }
}
