/*
 * Parses a CMS/PKCS #7 signed message and checks its signatures. load passes the encoded message
 * to a SignedMessage parser, together with detached content when the stored ContentInfo has bytes.
 * It then records the version, the embedded certificates, any encapsulated content and one
 * SignerInfo per signer, matching each signer to a certificate by issuer and serial or by key
 * identifier. verify and verifyWith reuse the same parser, so load must run before them. Both
 * paths report any failure as CryptographicException.
 */
package com.belvovio.viewer.internal.c.a.e.a.pkcs7;

import com.belvovio.viewer.internal.cms.signing.CmsSignerInfo;
import com.belvovio.viewer.internal.lib.shared.port.security.asn1.DerBuilder;
import com.belvovio.viewer.internal.lib.shared.port.security.certificates.Extension;
import com.belvovio.viewer.internal.lib.shared.port.security.certificates.TbsCertificate;
import com.belvovio.viewer.internal.lib.shared.port.security.cms.ContentSource;
import com.belvovio.viewer.internal.lib.shared.port.security.cms.SignedMessage;
import com.belvovio.viewer.internal.lib.shared.port.security.cms.SignerInfoEntry;
import com.belvovio.viewer.internal.lib.shared.port.security.cms.SignerSettings;
import com.belvovio.viewer.internal.lib.shared.port.security.collections.CertificateListStore;
import com.belvovio.viewer.internal.lib.shared.port.security.cryptography.HashProvider;
import com.belvovio.viewer.internal.lib.shared.port.security.cryptography.ObjectIdentifier;
import com.belvovio.viewer.internal.lib.shared.port.security.cryptography.OidHelper;
import com.belvovio.viewer.internal.lib.shared.port.security.holders.CertificateHolder;
import com.belvovio.viewer.internal.lib.shared.port.security.interop.TypeHelper;
import com.belvovio.viewer.internal.lib.shared.port.security.store.ItemStore;
import com.belvovio.viewer.internal.vendor.imaging.port.drawing.common.StringPair;
import com.belvovio.viewer.internal.encoding4.StringBuilderWrapper;
import com.belvovio.viewer.internal.lib.shared.port.security.util.ByteConverter;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.common.shared.engine.api.chain.CertificateChainBuilder;
import com.belvovio.viewer.internal.lib.shared.port.security.x509.CertificateList;
import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.lib.shared.port.system.collections.HashEntry;
import com.belvovio.viewer.internal.lib.shared.port.system.collections.ObjectTable;
import com.belvovio.viewer.internal.lib.shared.port.system.cryptography.x509.CertificateEntry;
import com.belvovio.viewer.internal.lib.shared.port.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.lib.shared.port.system.exceptions.CryptographicException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class SignedData {
    private ContentInfo contentInfo;
    /**
     * Starts empty and is replaced by the list of embedded certificates on each load.
     */
    private CertificateList certificates = new CertificateList();
    /**
     * Set by the constructor, but load recomputes it from whether the message carries encapsulated
     * content.
     */
    private boolean detached;
    private SignerInfoCollection signers;
    private int version;
    private SignerSettings signerSettings;
    /**
     * Null until load runs; verification reads certificates and signer infos from it.
     */
    private SignedMessage parser;

    public SignedData() {
        signers = new SignerInfoCollection();
        signerSettings = new SignerSettings();
    }

    /**
     * this() runs first so that signers and signerSettings exist before the null check can throw.
     * The exception names "content", not the parameter.
     */
    public SignedData(ContentInfo contentInfo, boolean detached) {
        this();
        if (contentInfo == null) {
            throw new ArgumentNullException("content");
        }
        this.contentInfo = contentInfo;
        this.detached = detached;
    }

    public ContentInfo getContentInfo() {
        // The lazily created placeholder is cached. Its content is empty, so a later load still
        // parses the message as carrying its own content.
        if (contentInfo == null) {
            ObjectIdentifier dataOid = new ObjectIdentifier("1.2.840.113549.1.7.1");
            contentInfo = new ContentInfo(dataOid, new byte[]{});
        }
        return contentInfo;
    }

    public void verify(boolean flag) {
        // Uses only the certificates embedded in the message.
        verifyWith((CertificateList) null, flag);
    }

    public void verifyWith(CertificateList extraCertificates, boolean flag) {
        verifyCertificates(extraCertificates, flag);
    }

    /**
     * Each signer must match at least one certificate, and every matching certificate must verify
     * its signature; unless flag (verify the signatures only) is set, it must also chain to a
     * trusted certificate. Any failure, including a null parser before load, is rethrown as
     * CryptographicException with the original message only.
     */
    private void verifyCertificates(CertificateList extraCertificates, boolean flag) {
        try {
            // Starts from the message's own certificate store; it is replaced only when extra
            // certificates are given.
            ItemStore store = parser.getCertificates();
            if (extraCertificates != null && extraCertificates.size() > 0) {
                List list = new ArrayList();
                for (CertificateEntry certificate : (Iterable<CertificateEntry>) extraCertificates) {
                    // Extra certificates are re-parsed from their raw data and placed ahead of the
                    // embedded ones in the merged list.
                    list.add(new CertificateHolder(SignatureHelper.toCertificateHolder(certificate)));
                }
                for (CertificateHolder holder : (Collection<CertificateHolder>) store.getMatches(null)) {
                    list.add(holder);
                }
                store = new CertificateListStore(list);
            }
            // The candidate list is fetched once and reused for every signer.
            Collection holders = store.getMatches(null);
            Collection signerInfos = parser.getSignerInfos().getEntries();
            for (SignerInfoEntry signerInfo : (Collection<SignerInfoEntry>) signerInfos) {
                boolean verified = false;
                // Both lists are rebuilt for each signer. pathCertificates collects every
                // candidate's encoding, including the signing ones, as input for chain checks.
                List<byte[]> pathCertificates = new ArrayList<byte[]>();
                List<byte[]> signingCertificates = new ArrayList<byte[]>();
                for (CertificateHolder holder : (Collection<CertificateHolder>) holders) {
                    // Each candidate is decoded again from its encoding before it is matched or
                    // verified.
                    CertificateHolder candidate = new CertificateHolder(holder.getEncoded());
                    pathCertificates.add(candidate.getEncoded());
                    if (signerInfo.getSignerIdentifier().matches(candidate)) {
                        if (!(signerInfo
                                .verify(new CertificateChainBuilder().withProvider(SignatureHelper.getProviderName()).build(candidate)))) {
                            throw new CryptographicException("Invalid signature");
                        }
                        signingCertificates.add(candidate.getEncoded());
                        verified = true;
                    }
                }
                if (!verified) {
                    throw new CryptographicException("Certificate was not found");
                }
                // Unless only the signatures are to be checked, each matching certificate must
                // also chain to a trusted one through the certificates above.
                if (!flag) {
                    for (byte[] signingCertificate : signingCertificates) {
                        CmsSignerInfo.verifyChain(signingCertificate, pathCertificates);
                    }
                }
            }
        } catch (Exception exception) {
            throw new CryptographicException(exception.getMessage());
        }
    }

    /**
     * Gives the key identifier used for type 2 signer matching.
     */
    private static byte[] computeSubjectKeyIdentifier(TbsCertificate certificate) {
        Extension extension = certificate.getExtensions().getExtension("2.5.29.14");
        if (extension != null) {
            // With the extension present, its octet string is re-parsed and its inner value
            // returned as the identifier.
            return (new DerBuilder(extension.getParsedValue().getOctets())).getValue();
        }
        // No key identifier extension: hash the encoded public key structure instead
        DerBuilder sequence = new DerBuilder((byte) 48);
        // Tag 48 is a DER SEQUENCE. The inner sequence holds the algorithm identifier derived from
        // the certificate's signature algorithm, then the subject public key element.
        DerBuilder algorithm = sequence.addChild(new DerBuilder((byte) 48));
        algorithm.addChild(new DerBuilder(OidHelper.toAlgorithmIdentifier(certificate.getSignatureAlgorithm())));
        algorithm.addChild(new DerBuilder(certificate.getSubjectPublicKey()));
        // The signature value bytes fill the BIT STRING below. For example, 3 bytes give a 4-byte
        // array with index 0 left at zero.
        byte[] keyBytes = certificate.getSignatureValue();
        // Leading zero byte holds the unused-bits count of the bit string
        byte[] bitString = new byte[keyBytes.length + 1];
        SystemArray.copy(SystemArray.wrap(keyBytes), 0, SystemArray.wrap(bitString), 1, keyBytes.length);
        // Tag 3 is a DER BIT STRING, appended after the inner sequence.
        sequence.addChild(new DerBuilder((byte) 3, bitString));
        // The default hash provider digests the whole encoded sequence; the digest bytes are the
        // identifier.
        return HashProvider.getDefault().encode(sequence.encode());
    }

    @SuppressWarnings("unchecked")
    public void load(byte[] encodedMessage) {
        if (encodedMessage == null) {
            throw new ArgumentNullException("encodedMessage"); //$NON-NLS-1$
        }
        try {
            // Reads the field directly. A null field or empty content, including the placeholder
            // from getContentInfo, means the message is parsed on its own; otherwise the stored
            // bytes are given as external content.
            if (contentInfo == null || contentInfo.getContent() == null || contentInfo.getContent().length == 0) {
                parser = new SignedMessage(encodedMessage);
            } else {
                parser = new SignedMessage(new ContentSource(contentInfo.getContent()), encodedMessage);
            }
            ObjectTable certificateTable = new ObjectTable();
            // Overrides whatever the constructor set.
            detached = parser.getEncapContent() == null;
            if (!detached) {
                // Encapsulated content replaces the stored ContentInfo, using the message's
                // content type.
                contentInfo =
                        new ContentInfo(new ObjectIdentifier(parser.getContentType()),
                                (byte[]) (byte[]) parser.getEncapContent().getContent());
            }
            this.version = parser.getVersion();
            // Each embedded certificate is decoded twice. The table maps entry to TBS form for key
            // identifier matching, and the list keeps message order for issuer and serial
            // matching.
            Collection collection = parser.getCertificates().getMatches(null);
            CertificateList certificateList = new CertificateList();
            for (CertificateHolder holder : (Collection<CertificateHolder>) collection) {
                CertificateEntry certificate = new CertificateEntry(holder.getEncoded());
                certificateTable.addItem(certificate, new TbsCertificate(holder.getEncoded()));
                certificateList.add(certificate);
            }
            this.certificates = certificateList;
            // Signers are reset, so repeated loads do not pile up entries from earlier messages.
            this.signers = new SignerInfoCollection();
            CertificateEntry signerCertificate = null;
            for (SignerInfoEntry signerInfo : parser.getSignerInfos().getEntries()) {
                SignerIdentifier signerIdentifier = SignatureHelper.toSignerIdentifier(signerInfo.getSignerIdentifier());
                // A null fallback makes the lookup return null on no match, which is turned into
                // an exception just below.
                signerCertificate = findSignerCertificate(certificateTable, certificateList, signerIdentifier, null);
                if (signerCertificate == null) {
                    throw new CryptographicException("Certificate was not found");
                }
                // An empty collection fills the signedAttributes slot of the new SignerInfo.
                SignerInfoCollection nestedSigners = new SignerInfoCollection();
                SignerInfo info = new SignerInfo(signerIdentifier, signerCertificate, new ObjectIdentifier(signerInfo.getDigestAlgorithmOid()), nestedSigners,
                        SignatureHelper.toSignerStore(signerInfo.getDigestAlgorithms()),
                        SignatureHelper.toSignerStore(signerInfo.getSignatureAlgorithms()), signerInfo.getVersion(), signerInfo);
                this.signers.add(info);
            }
        } catch (Exception exception) {
            // Only the message is kept; the original exception type and stack are dropped. An
            // internal "Certificate was not found" therefore comes out with the same text.
            throw new CryptographicException(exception.getMessage());
        }
    }

    // Identifier type 1 matches issuer and serial number, type 2 the subject key identifier
    private CertificateEntry findSignerCertificate(Iterable<HashEntry> certificateTable, Iterable<CertificateEntry> certificateList,
                                                   SignerIdentifier signerIdentifier, CertificateEntry fallback) {
        CertificateEntry current = fallback;
        // Both halves of the StringPair must equal the candidate's encoded issuer and its serial
        // text. The first candidate in list order that matches wins.
        if (signerIdentifier.getType() == 1) {
            for (CertificateEntry candidate : certificateList) {
                if (StringHelper.valueEquals(
                        candidate.getIssuerName().getEncoded(),
                        TypeHelper.cast(signerIdentifier.getValue(), StringPair.class).getFirst())
                        && StringHelper.valueEquals(
                        candidate.get_SerialNumber(),
                        TypeHelper.cast(signerIdentifier.getValue(), StringPair.class).getSecond())) {
                    return candidate;
                }
            }
        } else if (signerIdentifier.getType() == 2) {
            // The key identifier is computed for each certificate on every lookup, so the cost
            // grows with the number of certificates times the number of signers.
            for (HashEntry entry : certificateTable) {
                if (StringHelper.valueEquals(
                        toHexString(computeSubjectKeyIdentifier((TbsCertificate) entry.getValue()), false), (String) signerIdentifier.getValue())) {
                    return (CertificateEntry) entry.getKey();
                }
            }
        }
        // Any other type, or no match, yields the caller's fallback.
        return fallback;
    }

    public static String toHexString(byte[] bytes, boolean reverse) {
        StringBuilderWrapper builder = new StringBuilderWrapper();
        // The flag changes only the byte order. For three bytes, reverse appends index 2, then 1,
        // then 0. An empty array gives an empty string.
        if (reverse) {
            for (int index = bytes.length - 1; index >= 0; index--) {
                builder.append(ByteConverter.formatByteWith(bytes[index], "X2"));
            }
        } else {
            for (int index = 0; index < bytes.length; index++) {
                builder.append(ByteConverter.formatByteWith(bytes[index], "X2"));
            }
        }
        return builder.toString();
    }
}
