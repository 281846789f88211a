/*
 * Decodes DER-encoded PKCS #7 structures held as trees of CacheAwareAllocator nodes, each exposing
 * a tag, children and raw bytes. readCertificates is the entry point. It parses the outer
 * ContentInfo, requires the signedData content type, and builds SignedData from the [0] content.
 * SignedData reads the certificate list and builds SignerInfo from the first signer, and
 * readCertificates then copies the certificates out. EncryptedData decodes encrypted content the
 * same way. The decoding constructors look at fixed child positions and throw ArgumentException2
 * when a required tag is wrong; optional parts are recognised by their context tags.
 */
package com.belvovio.viewer.internal.c.a.a.c.pkcs7;

import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.c.a.a.c.asn1.Asn1Utils;
import com.belvovio.viewer.internal.c.a.a.c.asn1.CacheAwareAllocator;
import com.belvovio.viewer.internal.collections.ObjectArrayList;
import com.belvovio.viewer.internal.collections2.StringIndex;
import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.exceptions.CryptographicException2;

// Limited functionality to decode X509certificate
public final class Pkcs7Parser {
    public static class EncryptedData {
        private byte version = 0;
        private ContentInfo contentType;
        private ContentInfo encryptionAlgorithm;
        private byte[] encryptedContent;

        public EncryptedData() {
        }

        public EncryptedData(CacheAwareAllocator encodedData) {
            this();
            // The outer node must be a SEQUENCE (0x30) with at least a version and an
            // EncryptedContentInfo; anything else throws.
            if (encodedData.getTag() == (byte) 0x30 && encodedData.getChildCount() >= 2) {
                if (encodedData.getChild(0).getTag() != 0x02)
                    throw new ArgumentException2("Invalid version");
                // Keeps only the first content byte of the INTEGER, which is the whole value for
                // versions 0 to 127.
                version = encodedData.getChild(0).getBytes()[0];
                CacheAwareAllocator encryptedContentInfo = encodedData.getChild(1);
                if (encryptedContentInfo.getTag() != 0x30)
                    throw new ArgumentException2("missing EncryptedContentInfo");
                CacheAwareAllocator contentTypeOid = encryptedContentInfo.getChild(0);
                if (contentTypeOid.getTag() != 0x06)
                    throw new ArgumentException2("missing EncryptedContentInfo.ContentType");
                contentType = new ContentInfo(Asn1Utils.decodeOid(contentTypeOid));
                CacheAwareAllocator contentEncryptionAlgorithm = encryptedContentInfo.getChild(1);
                if (contentEncryptionAlgorithm.getTag() != 0x30)
                    throw new ArgumentException2("missing EncryptedContentInfo.ContentEncryptionAlgorithmIdentifier");
                // The algorithm identifier's first child is its OID. Its second child, the
                // parameters node, is stored as the ContentInfo's content.
                encryptionAlgorithm = new ContentInfo(Asn1Utils.decodeOid(contentEncryptionAlgorithm.getChild(0)));
                encryptionAlgorithm.setContent(contentEncryptionAlgorithm.getChild(1));
                CacheAwareAllocator encryptedContentOctets = encryptedContentInfo.getChild(2);
                // Tags are signed bytes, so context tag 0x80 reads as -128 and must be masked with
                // 0xff before comparing. The 0x30, 0x02 and 0x06 checks need no mask because those
                // values stay positive in a byte.
                if ((encryptedContentOctets.getTag() & 0xff) != 0x80)
                    throw new ArgumentException2("missing EncryptedContentInfo.EncryptedContent");
                encryptedContent = encryptedContentOctets.getBytes();
            } else
                throw new ArgumentException2("Invalid EncryptedData");
        }

        public ContentInfo getEncryptionAlgorithm() {
            return encryptionAlgorithm;
        }

        public byte[] getEncryptedContent() {
            if (encryptedContent == null) return null;
            // Returns a fresh copy of the array on each call, or null when no content was decoded.
            return (byte[]) encryptedContent.clone();
        }
    }

    public static class SignerInfo {
        private byte version = 1;
        private String digestAlgorithm;
        private ObjectArrayList signedAttributes = new ObjectArrayList();
        private ObjectArrayList unsignedAttributes = new ObjectArrayList();
        private byte[] encryptedDigest;
        private String issuerName;

        private byte[] signature;

        private byte[] subjectKeyId;

        public SignerInfo() {
        }

        /**
         * SignerInfo ::= SEQUENCE {
         * version Version,
         * issuerAndSerialNumber IssuerAndSerialNumber,
         * digestAlgorithm DigestAlgorithmIdentifier,
         * authenticatedAttributes
         * [0] IMPLICIT Attributes OPTIONAL,
         * digestEncryptionAlgorithm
         * DigestEncryptionAlgorithmIdentifier,
         * encryptedDigest EncryptedDigest,
         * unauthenticatedAttributes
         * [1] IMPLICIT Attributes OPTIONAL
         * }
         *
         * EncryptedDigest ::= OCTET STRING
         * DigestAlgorithmIdentifier ::= AlgorithmIdentifier
         * DigestEncryptionAlgorithmIdentifer ::= AlgorithmIdentifier
         */
        public SignerInfo(CacheAwareAllocator signerInfoRepr) {
            this();
            // Reads the first child of the given node, so only the first SignerInfo in a set of
            // signers is decoded. That child needs at least five elements: version, issuer and
            // serial, digest algorithm, digest encryption algorithm and encrypted digest.
            if (signerInfoRepr.getChild(0).getTag() != 0x30 || signerInfoRepr.getChild(0).getChildCount() < 5)
                throw new ArgumentException2("Invalid SignedData");
            if (signerInfoRepr.getChild(0).getChild(0).getTag() != 0x02)
                throw new ArgumentException2("Invalid version");
            version = signerInfoRepr.getChild(0).getChild(0).getBytes()[0];
            CacheAwareAllocator issuerAndSerialNumber = signerInfoRepr.getChild(0).getChild(1);
            // With version 3, an implicit [0] primitive value holds a subject key identifier
            // instead of issuer and serial. issuerName then stays null, which makes
            // readCertificates reject the data.
            if ((issuerAndSerialNumber.getTag() & 0xff) == 0x80 && version == 3)
                subjectKeyId = issuerAndSerialNumber.getBytes();
            else {
                issuerName = ArcTo.decodeName(issuerAndSerialNumber.getChild(0));
                // The second child, the serial number in the ASN.1 above, is stored in signature.
                signature = issuerAndSerialNumber.getChild(1).getBytes();
            }
            CacheAwareAllocator digestAlgorithm = signerInfoRepr.getChild(0).getChild(2);
            String digestAlgorithmOid = Asn1Utils.decodeOid(digestAlgorithm.getChild(0));
            this.digestAlgorithm = digestAlgorithmOid;

            // j walks past the optional fields. With authenticated attributes (tag 0xA0) at index
            // 3, the encrypted digest sits at 5 and unauthenticated attributes at 6; without them
            // both shift down by one. The j++ after this block steps over the digest encryption
            // algorithm, which is not kept.
            int j = 3;
            CacheAwareAllocator authenticatedAttributes = signerInfoRepr.getChild(0).getChild(j);
            if ((authenticatedAttributes.getTag() & 0xff) == 0xA0) {
                j++;
                for (int k = 0; k < authenticatedAttributes.getChildCount(); k++) {
                    signedAttributes.add(authenticatedAttributes.getChild(k));
                }
            }
            j++;
            CacheAwareAllocator encryptedDigestData = signerInfoRepr.getChild(0).getChild(j++);
            // Anything other than an OCTET STRING (0x04) leaves encryptedDigest null.
            if (encryptedDigestData.getTag() == 0x04)
                encryptedDigest = encryptedDigestData.getBytes();
            CacheAwareAllocator UnauthenticatedAttributes = signerInfoRepr.getChild(0).getChild(j);
            // A null child ends parsing with no unauthenticated attributes.
            if (UnauthenticatedAttributes == null) return;
            if ((UnauthenticatedAttributes.getTag() & 0xff) == 0xA1) {
                for (int k = 0; k < UnauthenticatedAttributes.getChildCount(); k++) {
                    unsignedAttributes.add(UnauthenticatedAttributes.getChild(k));
                }
            }
        }

        public String getIssuerName() {
            return issuerName;
        }

        public ObjectArrayList getSignedAttributes() {
            return signedAttributes;
        }

        public String getDigestAlgorithm() {
            return digestAlgorithm;
        }

        public void setDigestAlgorithm(String digestAlgorithm) {
            this.digestAlgorithm = digestAlgorithm;
        }
    }

    public static class SignedData {
        private byte version;
        private String hashAlgorithm;

        private ContentInfo contentInfo;
        private CertificateCollection certificates;
        private ObjectArrayList crls;
        private SignerInfo signerInfo;
        private boolean hasSigners;
        private boolean hasContent;

        /**
         * Describes an empty signed-data value: version 1, empty content, no certificates, no
         * CRLs, a blank signer, and hasSigners true.
         */
        public SignedData() {
            version = 1;
            contentInfo = new ContentInfo();
            certificates = new CertificateCollection();
            crls = new ObjectArrayList();
            signerInfo = new SignerInfo();
            hasSigners = true;
            hasContent = false;
        }

        public SignedData(CacheAwareAllocator signedData) {
            // As in SignerInfo, the SignedData SEQUENCE is the first child of the given [0] node.
            // It needs at least version, digest algorithms, content info and the signer set.
            if (signedData.getChild(0).getTag() != 0x30 || signedData.getChild(0).getChildCount() < 4)
                throw new ArgumentException2("Invalid SignedData");
            if (signedData.getChild(0).getChild(0).getTag() != 0x02)
                throw new ArgumentException2("Invalid version");
            version = signedData.getChild(0).getChild(0).getBytes()[0];
            // Child 1, the digest algorithm set, is not read; child 2 is the encapsulated
            // ContentInfo.
            contentInfo = new ContentInfo(signedData.getChild(0).getChild(2));
            // certificates
            int j = 3;
            certificates = new CertificateCollection();
            // Certificates and CRLs are optional implicit [0] and [1] sets recognised by their
            // masked tags. j moves past each one only when it is present, so the signer set sits
            // at index 3, 4 or 5.
            if ((signedData.getChild(0).getChild(j).getTag() & 0xff) == 0xA0) {
                for (int k = 0; k < signedData.getChild(0).getChild(j).getChildCount(); k++)
                    certificates.add(new GraphicsState(signedData.getChild(0).getChild(j).getChild(k).getEncoded()));
                j++;
            }
            // crls
            crls = new ObjectArrayList();
            if ((signedData.getChild(0).getChild(j).getTag() & 0xff) == 0xA1) {
                for (int k = 0; k < signedData.getChild(0).getChild(j).getChildCount(); k++)
                    crls.add(signedData.getChild(0).getChild(j).getChild(k).getEncoded());
                j++;
            }
            // signerInfo
            if (signedData.getChild(0).getChild(j).getChildCount() > 0)
                signerInfo = new SignerInfo(signedData.getChild(0).getChild(j));
            else
                signerInfo = new SignerInfo();
            // setHashAlgorithm must run after signerInfo is assigned, because it also writes the
            // name back into signerInfo in place of the OID. For example, "2.16.840.1.101.3.4.2.1"
            // becomes "SHA256" in both places.
            if (signerInfo.getDigestAlgorithm() != null)
                setHashAlgorithm(toHashName(signerInfo.getDigestAlgorithm()));
            // Reflects whether the decoded signer carried authenticated attributes, not how many
            // signers exist.
            hasSigners = signerInfo.getSignedAttributes().size() > 0;
        }

        public CertificateCollection getCertificates() {
            return certificates;
        }

        public void setHashAlgorithm(String hashAlgorithm) {
            this.hashAlgorithm = hashAlgorithm;
            signerInfo.setDigestAlgorithm(hashAlgorithm);
        }

        public SignerInfo getSignerInfo() {
            return signerInfo;
        }

        /**
         * Convert common OIDs to string.
         */
        String toHashName(String oid) {
            // Positions follow the order of oidNames, so "1.3.14.3.2.26" at position 0 gives
            // "SHA1". Any result outside 0 to 5 returns the OID unchanged.
            switch (oidNames.indexOf(oid)) {
                case 0:
                    return "SHA1";
                case 1:
                    return "MD2";
                case 2:
                    return "MD5";
                case 3:
                    return "SHA256";
                case 4:
                    return "SHA384";
                case 5:
                    return "SHA512";
                default:
                    return oid;
            }
        }

    }

    private static final StringIndex oidNames = new StringIndex(
            "1.3.14.3.2.26", // SHA1
            "1.2.840.113549.2.2", // MD2
            "1.2.840.113549.2.5", // MD5
            "2.16.840.1.101.3.4.2.1", // SHA256
            "2.16.840.1.101.3.4.2.2", // SHA384
            "2.16.840.1.101.3.4.2.3" // SHA512
    );

    private static String invalidCertificateMessage =
            StringUtils.format("Input data cannot be coded as a valid certificate.", new Object[0]);

    public static class ContentInfo {

        private String contentType;
        private CacheAwareAllocator content;

        public ContentInfo() {
            // An empty [0] node, which encodeContent leaves out because it has no children.
            content = new CacheAwareAllocator((byte) 0xA0);
        }

        public ContentInfo(String contentOid) {
            this();
            this.contentType = contentOid;
        }

        public ContentInfo(byte[] encodedContent) {
            this(new CacheAwareAllocator(encodedContent));
        }

        public ContentInfo(CacheAwareAllocator contentRepr) {
            // ContentInfo ::= Sequence {
            //		ContentType ContentType
            //		Content [0] EXPLICIT ANY DEFINED BY ContentType OPTIONAL }
            if (contentRepr.getTag() != 0x30 || (contentRepr.getChildCount() < 1 && contentRepr.getChildCount() > 2))
                throw new ArgumentException2("Invalid ASN1");
            if (contentRepr.getChild(0).getTag() != 0x06)
                throw new ArgumentException2("Invalid contentType");
            contentType = Asn1Utils.decodeOid(contentRepr.getChild(0));
            if (contentRepr.getChildCount() > 1) {
                if ((contentRepr.getChild(1).getTag() & 0xff) != 0xA0)
                    throw new ArgumentException2("Invalid content");
                content = contentRepr.getChild(1);
            }
        }

        public CacheAwareAllocator getEncoded() {
            return encodeContent();
        }

        public CacheAwareAllocator getContent() {
            return content;
        }

        public void setContent(CacheAwareAllocator content) {
            this.content = content;
        }

        public String getContentType() {
            return contentType;
        }

        public void setContentType(String contentType) {
            this.contentType = contentType;
        }

        CacheAwareAllocator encodeContent() {
            // Rebuilds the SEQUENCE from the OID and the content. The content is appended only
            // when it has children, so a default ContentInfo encodes as the OID alone.
            CacheAwareAllocator contentInfo = new CacheAwareAllocator((byte) 0x30);
            contentInfo.addChild(Asn1Utils.encodeOid(contentType));
            if (content != null && content.getChildCount() > 0)
                contentInfo.addChild(content);
            return contentInfo;
        }
    }

    public static GraphicsState[] readCertificates(byte[] encoded) {
        ContentInfo signedContent = new ContentInfo(encoded);
        // 1.2.840.113549.1.7.2 is the PKCS #7 signedData content type; any other type throws with
        // invalidCertificateMessage.
        if (!signedContent.getContentType().equals("1.2.840.113549.1.7.2"))
            throw new CryptographicException2(invalidCertificateMessage);
        SignedData signedData = new SignedData(signedContent.getContent());
        // Data whose signer is identified by subject key identifier, or that has no signer, fails
        // here too.
        if (signedData.getSignerInfo().getIssuerName() == null)
            // issuer not found
            throw new CryptographicException2("The original signer is not found.");
        // Copies the certificates into a new array of the collection's size, starting at index 0.
        GraphicsState[] ret = new GraphicsState[signedData.getCertificates().size()];
        signedData.getCertificates().copyTo(ret, 0);
        return ret;
    }
}
