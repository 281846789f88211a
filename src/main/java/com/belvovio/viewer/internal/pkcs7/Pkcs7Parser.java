/*
 * Parses DER-encoded PKCS #7 structures into plain objects, chiefly to extract the certificate
 * list from signed data. getCertificates decodes the outer ContentInfo, checks its type, and
 * builds a SignedData from its [0] content. SignedData in turn builds a SignerInfo from the first
 * entry of its signer set and copies that signer's digest algorithm back as a readable name.
 * ContentInfo can also be re-encoded to ASN.1, and EncryptedData parses an encrypted-content
 * structure apart from the signing path. Each parsing constructor checks tags as it walks and
 * throws ArgumentException2 at the first mismatch.
 */
package com.belvovio.viewer.internal.pkcs7;

import com.belvovio.viewer.internal.common.dotnet.system.collections.ObjectArrayList;
import com.belvovio.viewer.internal.core.lib.runtime.common.asn1.Asn1Convert;
import com.belvovio.viewer.internal.core.lib.runtime.common.asn1.Asn1Node;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.lib.runtime.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.core.lib.runtime.exceptions.InvalidDataException;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public final class Pkcs7Parser {

    /**
     * These are digest algorithm OIDs in a fixed order, and getDigestName depends on their
     * positions 0 to 5, so inserting or reordering an entry changes the names it returns.
     */
    private static final StringIndexMap digestOids;
    private static String invalidDataMessage;

    static {
        digestOids = new StringIndexMap("1.3.14.3.2.26",
                "1.2.840.113549.2.2",
                "1.2.840.113549.2.5",
                "2.16.840.1.101.3.4.2.1",
                "2.16.840.1.101.3.4.2.2",
                "2.16.840.1.101.3.4.2.3");
        Pkcs7Parser.invalidDataMessage = StringUtil.normalize("Input data cannot be coded as a valid certificate.");
    }

    /**
     * Returns the embedded certificates in the order the collection holds them. Malformed ASN.1
     * raises ArgumentException2 from the constructors. InvalidDataException is thrown for a wrong
     * content type, and also when the signer has no issuer name, which happens when the signer set
     * is empty or when the signer is identified by a subject key identifier.
     */
    public static Certificate[] getCertificates(final byte[] rawData) {
        final ContentInfo contentInfo = new ContentInfo(rawData);
        // 1.2.840.113549.1.7.2 is the PKCS #7 signed-data content type, and any other type is
        // rejected.
        if (!contentInfo.getContentType().equals("1.2.840.113549.1.7.2")) {
            throw new InvalidDataException(Pkcs7Parser.invalidDataMessage);
        }
        // getContent returns the [0] wrapper itself, and SignedData unwraps it with getItem(0).
        final SignedData signedData = new SignedData(contentInfo.getContent());
        if (signedData.getSignerInfo().getIssuer() == null) {
            throw new InvalidDataException("The original signer is not found.");
        }
        // The array is sized from the collection and filled from index 0, so signed data without a
        // [0] certificate block yields a zero-length array.
        final Certificate[] certificates = new Certificate[signedData.getCertificates().size()];
        signedData.getCertificates().copyTo(certificates, 0);
        return certificates;
    }

    /**
     * Holds a content-type OID and an optional [0] content node. It serves as the outer PKCS #7
     * wrapper, and through the String constructor it also holds an OID plus parameters inside
     * EncryptedData.
     */
    public static class ContentInfo {
        private String contentType;
        private Asn1Node content;

        public ContentInfo() {
            // An empty [0] node (0xA0, which is -96 as a signed byte) represents absent content,
            // and encode leaves it out because it has no children.
            this.content = new Asn1Node((byte) -96);
        }

        public ContentInfo(final String value) {
            this();
            this.contentType = value;
        }

        public ContentInfo(final byte[] data) {
            this(new Asn1Node(data));
        }

        /**
         * Expects a SEQUENCE (48) whose first item is an OID (tag 6) and whose optional second
         * item is the [0] wrapper. This constructor does not chain to the no-argument one, so
         * content stays null when the second item is missing.
         */
        public ContentInfo(final Asn1Node asn) {
            if (asn.getTag() == 48 && (asn.getCount() >= 1 || asn.getCount() <= 2)) {
                if (asn.getItem(0).getTag() != 6) {
                    throw new ArgumentException2("Invalid contentType");
                }
                this.contentType = Asn1Convert.toOid(asn.getItem(0));
                if (asn.getCount() > 1) {
                    // Tags are held as signed bytes, so 0xA0 reads as -96, and the & 0xff mask is
                    // needed for it to compare equal to 160.
                    if ((asn.getItem(1).getTag() & 0xff) != 160) {
                        throw new ArgumentException2("Invalid content");
                    }
                    this.content = asn.getItem(1);
                }
                return;
            }
            throw new ArgumentException2("Invalid ASN1");
        }

        public Asn1Node toAsn1() {
            return this.encode();
        }

        public Asn1Node getContent() {
            return this.content;
        }

        public void setContent(final Asn1Node asn1) {
            this.content = asn1;
        }

        public String getContentType() {
            return this.contentType;
        }

        public void setContentType(final String value) {
            this.contentType = value;
        }

        /**
         * Rebuilds the SEQUENCE from the stored OID and adds the content node only when it has at
         * least one child, so a default ContentInfo encodes to the OID alone.
         */
        Asn1Node encode() {
            final Asn1Node asn1 = new Asn1Node((byte) 48);
            asn1.add(Asn1Convert.fromOid(this.contentType));
            if (this.content != null && this.content.getCount() > 0) {
                asn1.add(this.content);
            }
            return asn1;
        }
    }

    /**
     * Parses an EncryptedData structure: a version INTEGER followed by an EncryptedContentInfo
     * SEQUENCE that holds the content type, the content-encryption algorithm and the [0] encrypted
     * bytes.
     */
    public static class EncryptedData {
        private byte version;
        private ContentInfo contentType;
        private ContentInfo encryptionAlgorithm;
        private byte[] encryptedContent;

        public EncryptedData() {
            this.version = 0;
        }

        public EncryptedData(final Asn1Node asn1) {
            this();
            if (asn1.getTag() == 48 && asn1.getCount() >= 2) {
                if (asn1.getItem(0).getTag() != 2) {
                    throw new ArgumentException2("Invalid version");
                }
                // Only the first byte of the INTEGER's value is kept, which is enough for
                // single-byte versions.
                this.version = asn1.getItem(0).getValue()[0];
                final Asn1Node encryptedContentInfo = asn1.getItem(1);
                if (encryptedContentInfo.getTag() != 48) {
                    throw new ArgumentException2("missing EncryptedContentInfo");
                }
                final Asn1Node contentTypeNode = encryptedContentInfo.getItem(0);
                if (contentTypeNode.getTag() != 6) {
                    throw new ArgumentException2("missing EncryptedContentInfo.ContentType");
                }
                // This ContentInfo is built from the OID alone, so its content is the empty
                // default [0] node.
                this.contentType = new ContentInfo(Asn1Convert.toOid(contentTypeNode));
                final Asn1Node algorithmNode = encryptedContentInfo.getItem(1);
                if (algorithmNode.getTag() != 48) {
                    throw new ArgumentException2("missing EncryptedContentInfo.ContentEncryptionAlgorithmIdentifier");
                }
                // The algorithm OID goes into the content type, and the AlgorithmIdentifier's
                // parameters, which are its item 1, replace the default content.
                this.encryptionAlgorithm = new ContentInfo(Asn1Convert.toOid(algorithmNode.getItem(0)));
                this.encryptionAlgorithm.setContent(algorithmNode.getItem(1));
                final Asn1Node contentNode = encryptedContentInfo.getItem(2);
                // 0x80 is the implicit [0] primitive tag, and it is masked for the same
                // signed-byte reason as in ContentInfo.
                if ((contentNode.getTag() & 0xff) != 128) {
                    throw new ArgumentException2("missing EncryptedContentInfo.EncryptedContent");
                }
                this.encryptedContent = contentNode.getValue();
                return;
            }
            throw new ArgumentException2("Invalid EncryptedData");
        }

        public ContentInfo getEncryptionAlgorithm() {
            return this.encryptionAlgorithm;
        }

        public byte[] getEncryptedContent() {
            if (this.encryptedContent == null) {
                return null;
            }
            // Returns a copy so callers can't change the stored ciphertext.
            return this.encryptedContent.clone();
        }
    }

    /**
     * Holds the parsed fields of a SignedData structure: the version, the certificates, the CRLs
     * as encoded bytes and the first signer. It also keeps the digest algorithm name taken from
     * that signer.
     */
    public static class SignedData {
        private byte version;
        private String digestAlgorithm;
        private ContentInfo contentInfo;
        private CertificateCollection certificates;
        private ObjectArrayList crls;
        private SignerInfo signerInfo;
        private boolean useAuthenticatedAttributes;
        private boolean verified;

        public SignedData() {
            this.version = 1;
            this.contentInfo = new ContentInfo();
            this.certificates = new CertificateCollection();
            this.crls = new ObjectArrayList();
            this.signerInfo = new SignerInfo();
            this.useAuthenticatedAttributes = true;
            this.verified = false;
        }

        /**
         * Expects asn to be the [0] wrapper, whose item 0 is a SignedData SEQUENCE of at least
         * four items. That SEQUENCE holds the version, the digest algorithm set (not read) and the
         * inner ContentInfo at item 2. An optional [0] certificate block, an optional [1] CRL
         * block and the signer set follow, so the signer set is item 3 with neither block and item
         * 5 with both.
         */
        public SignedData(final Asn1Node asn) {
            if (asn.getItem(0).getTag() == 48 && asn.getItem(0).getCount() >= 4) {
                if (asn.getItem(0).getItem(0).getTag() != 2) {
                    throw new ArgumentException2("Invalid version");
                }
                this.version = asn.getItem(0).getItem(0).getValue()[0];
                this.contentInfo = new ContentInfo(asn.getItem(0).getItem(2));
                int index = 3;
                this.certificates = new CertificateCollection();
                // [0] certificates
                if ((asn.getItem(0).getItem(index).getTag() & 0xff) == 160) {
                    for (int i = 0; i < asn.getItem(0).getItem(index).getCount(); ++i) {
                        // Each certificate is passed to Certificate as its own re-encoded bytes.
                        this.certificates.add(new Certificate(asn.getItem(0).getItem(index).getItem(i).getEncoded()));
                    }
                    ++index;
                }
                this.crls = new ObjectArrayList();
                // [1] certificate revocation lists
                if ((asn.getItem(0).getItem(index).getTag() & 0xff) == 161) {
                    for (int j = 0; j < asn.getItem(0).getItem(index).getCount(); ++j) {
                        // CRLs are kept as raw encodings and are never parsed.
                        this.crls.addItem(asn.getItem(0).getItem(index).getItem(j).getEncoded());
                    }
                    ++index;
                }
                // An empty signer set produces a default SignerInfo whose issuer is null, and
                // getCertificates rejects that.
                if (asn.getItem(0).getItem(index).getCount() > 0) {
                    this.signerInfo = new SignerInfo(asn.getItem(0).getItem(index));
                } else {
                    this.signerInfo = new SignerInfo();
                }
                if (this.signerInfo.getDigestAlgorithm() != null) {
                    // The signer's OID is translated to a name and stored both here and in the
                    // signer, so signerInfo.getDigestAlgorithm() then returns, for example,
                    // "SHA256" in place of the OID.
                    this.setDigestAlgorithm(this.getDigestName(this.signerInfo.getDigestAlgorithm()));
                }
                // This flag is true only when the signer carried at least one authenticated
                // attribute.
                this.useAuthenticatedAttributes = (this.signerInfo.getAuthenticatedAttributes().size() > 0);
                return;
            }
            throw new ArgumentException2("Invalid SignedData");
        }

        public CertificateCollection getCertificates() {
            return this.certificates;
        }

        /**
         * Keeps the two digest fields in step; both constructors assign signerInfo before this
         * method is reached.
         */
        public void setDigestAlgorithm(final String value) {
            this.digestAlgorithm = value;
            this.signerInfo.setDigestAlgorithm(value);
        }

        public SignerInfo getSignerInfo() {
            return this.signerInfo;
        }

        /**
         * Turns the OID's position in digestOids into a name, so "2.16.840.1.101.3.4.2.1" at index
         * 3 gives "SHA256". Any index outside 0 to 5, as for an unlisted OID, returns the OID
         * unchanged.
         */
        String getDigestName(final String digestOid) {
            switch (Pkcs7Parser.digestOids.indexOf(digestOid)) {
                case 0: {
                    return "SHA1";
                }
                case 1: {
                    return "MD2";
                }
                case 2: {
                    return "MD5";
                }
                case 3: {
                    return "SHA256";
                }
                case 4: {
                    return "SHA384";
                }
                case 5: {
                    return "SHA512";
                }
                default: {
                    return digestOid;
                }
            }
        }
    }

    /**
     * Parses one SignerInfo into its version, signer identifier, digest algorithm OID, optional
     * authenticated and unauthenticated attribute lists, and signature bytes.
     */
    public static class SignerInfo {
        private byte version;
        private String digestAlgorithm;
        private ObjectArrayList authenticatedAttributes;
        private ObjectArrayList unauthenticatedAttributes;
        private byte[] signature;
        private String issuer;
        private byte[] serialNumber;
        private byte[] subjectKeyIdentifier;

        public SignerInfo() {
            this.version = 1;
            this.authenticatedAttributes = new ObjectArrayList();
            this.unauthenticatedAttributes = new ObjectArrayList();
        }

        /**
         * Expects a SET whose item 0 is a SignerInfo SEQUENCE of at least five items, so only the
         * first signer is read. With authenticated attributes the layout is: attributes at 3,
         * digest-encryption algorithm at 4, signature at 5 and unauthenticated attributes at 6.
         * Without them each of these moves down by one.
         */
        public SignerInfo(final Asn1Node asn) {
            this();
            if (asn.getItem(0).getTag() == 48 && asn.getItem(0).getCount() >= 5) {
                if (asn.getItem(0).getItem(0).getTag() != 2) {
                    throw new ArgumentException2("Invalid version");
                }
                this.version = asn.getItem(0).getItem(0).getValue()[0];
                final Asn1Node signerIdentifier = asn.getItem(0).getItem(1);
                // a version 3 signer may be identified by a [0] subject key identifier
                if ((signerIdentifier.getTag() & 0xff) == 128 && this.version == 3) {
                    this.subjectKeyIdentifier = signerIdentifier.getValue();
                } else {
                    // Otherwise the identifier is read as issuer and serial number: item 0 is the
                    // issuer name, formatted by NameFormatter, and item 1 holds the serial
                    // INTEGER's bytes.
                    this.issuer = NameFormatter.format(signerIdentifier.getItem(0));
                    this.serialNumber = signerIdentifier.getItem(1).getValue();
                }
                // Item 2 is the digest AlgorithmIdentifier, and only its OID is kept while its
                // parameters are dropped.
                this.digestAlgorithm = Asn1Convert.toOid(asn.getItem(0).getItem(2).getItem(0));
                int index = 3;
                final Asn1Node authenticatedNode = asn.getItem(0).getItem(index);
                // The [0] block is optional, so index advances past it only when it is present.
                if ((authenticatedNode.getTag() & 0xff) == 160) {
                    index++;
                    for (int i = 0; i < authenticatedNode.getCount(); ++i) {
                        this.authenticatedAttributes.addItem(authenticatedNode.getItem(i));
                    }
                }
                // skip the digest encryption algorithm
                index++;
                final Asn1Node signatureNode = asn.getItem(0).getItem(index++);
                // signature stays null unless this node is an OCTET STRING (tag 4).
                if (signatureNode.getTag() == 4) {
                    this.signature = signatureNode.getValue();
                }
                final Asn1Node unauthenticatedNode = asn.getItem(0).getItem(index);
                // Unauthenticated attributes are read only when a [1] node (0xA1, masked as a
                // signed byte) follows the signature, and a null node is skipped.
                if (unauthenticatedNode != null && (unauthenticatedNode.getTag() & 0xff) == 161) {
                    for (int j = 0; j < unauthenticatedNode.getCount(); ++j) {
                        this.unauthenticatedAttributes.addItem(unauthenticatedNode.getItem(j));
                    }
                }
                return;
            }
            throw new ArgumentException2("Invalid SignedData");
        }

        public String getIssuer() {
            return this.issuer;
        }

        public ObjectArrayList getAuthenticatedAttributes() {
            return this.authenticatedAttributes;
        }

        public String getDigestAlgorithm() {
            return this.digestAlgorithm;
        }

        /**
         * SignedData calls this to replace the stored OID with a digest name.
         */
        public void setDigestAlgorithm(final String value) {
            this.digestAlgorithm = value;
        }
    }
}
