/*
 * Builds a CMS SignedData over one ContentInfo, adding one signer on each addSigner call through
 * Bouncy Castle's CMSSignedDataGenerator. Each call converts the certificate, attributes and RSA
 * key through CmsHelper. It then regenerates the whole SignedData, keeping earlier signers and
 * certificates, finds the new SignerInformation by its subject key identifier, and records it in a
 * SignerRecordList. Content must come from the two-argument constructor before addSigner, and
 * getEncoded works only after an addSigner call succeeds.
 */
package com.belvovio.viewer.internal.c.a.s.c.cms;

import com.belvovio.viewer.internal.core.platform.system.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.core.platform.system.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.core.platform.system.exceptions.FontFormatException2;
import com.belvovio.viewer.internal.core.platform.system.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.core.platform.system.security.asn1.DerNode;
import com.belvovio.viewer.internal.core.platform.system.security.pkcs7.CertificateInfo;
import com.belvovio.viewer.internal.core.platform.system.security.pkcs7.Extension;
import com.belvovio.viewer.internal.core.platform.system.security.sha512.DerHelper;
import com.belvovio.viewer.internal.c.a.s.c.sha512.TypeFactory;
import com.belvovio.viewer.internal.core.platform.system.security.x509.AllocatorFactory;
import com.belvovio.viewer.internal.core.platform.system.security.x509.BasicAllocator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.SignerId;
import org.bouncycastle.cms.SignerInfoGenerator;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SimpleAttributeTableGenerator;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import org.bouncycastle.util.encoders.Hex;

public final class CmsSigner {
    private ContentInfo content;
    /**
     * When true, the content is left out of the encoded SignedData, because generate receives its
     * negation as the encapsulate flag.
     */
    private boolean detached;
    /**
     * Receives each signing certificate at most once across addSigner calls.
     */
    private AllocatorFactory certificates;
    private SignerRecordList signerRecords;
    /**
     * Replaced by a freshly seeded generator on every addSigner call after the first.
     */
    private CMSSignedDataGenerator generator;
    /**
     * Null until the first successful addSigner; afterwards it holds the latest SignedData with
     * every signer so far.
     */
    private CMSSignedData signedData;

    /**
     * Leaves content null, so addSigner on an instance built only this way throws
     * InvalidStateException.
     */
    public CmsSigner() {
        this.certificates = new AllocatorFactory();
        this.signerRecords = new SignerRecordList();
        this.generator = new CMSSignedDataGenerator();
    }

    public CmsSigner(ContentInfo content, boolean detached) {
        this();

        if (content == null)
            throw new ArgumentNullException3("content");

        this.content = content;
        this.detached = detached;
    }

    public AllocatorFactory getCertificateStore() {
        return certificates;
    }

    /**
     * Each call re-runs generation over the content and appends one SignerRecord; any failure
     * inside surfaces as InvalidStateException.
     */
    public void addSigner(SignerOptions options) {
        if (this.content == null) {
            throw new InvalidStateException("content is empty");
        }

        if (options.getCertificate() == null) {
            throw new InvalidStateException("Certificate == null");
        }

        try {
            // Create a new instance of CMSSignedDataGenerator and populate it
            // with the previous SignerInfos and certificates.
            if (signedData != null) {
                // A new generator seeded with the previous SignerInfos and certificates lets the
                // regenerated SignedData keep every earlier signature alongside the new one.
                generator = new CMSSignedDataGenerator();
                generator.addSigners(signedData.getSignerInfos());
                generator.addCertificates(signedData.getCertificates());
            }

            BasicAllocator certificate = options.getCertificate();

            org.bouncycastle.asn1.x509.Certificate bcCertificate = CmsHelper.toBouncyCertificate(certificate);

            JcaSimpleSignerInfoGeneratorBuilder builder = new JcaSimpleSignerInfoGeneratorBuilder();
            // Throws when no Bouncy Castle provider is registered.
            builder.setProvider(CmsHelper.getProviderName());

            AttributeTable signedAttribTable = CmsHelper.toAttributeTable(options.getSignedAttributes());
            builder.setSignedAttributeGenerator(signedAttribTable);

            SimpleAttributeTableGenerator unsignedAttribGenerator = new SimpleAttributeTableGenerator(CmsHelper.toAttributeTable(options.getUnsignedAttributes()));
            builder.setUnsignedAttributeGenerator(unsignedAttribGenerator);

            // The signature algorithm name is taken from the signing certificate's own signature
            // algorithm, for example SHA256withRSA, and the signer is identified by the computed
            // subject key identifier rather than by issuer and serial number.
            SignerInfoGenerator infoGen = builder.build(
                    CmsHelper.toX509Certificate(certificate.getRawData()).getSigAlgName(),
                    CmsHelper.toPrivateKey(certificate.getPrivateKey()),
                    computeKeyIdentifier(certificate.getCertificateInfo()));

            generator.addSignerInfoGenerator(infoGen);

            // save certificate in the Certificate Store
            if (!this.getCertificateStore().contains(certificate)){
                this.getCertificateStore().add(certificate);
            }

            // Add the chain
            List certList = new ArrayList();
            certList.add(new X509CertificateHolder(bcCertificate));

            if (options.getChain() != null) {
                for (BasicAllocator chainCert : (Iterable<BasicAllocator>) options.getChain()) {
                    certList.add(new X509CertificateHolder(chainCert.getRawData()));
                }
            }

            // Certificates already held by the previous signed data are added
            // to the generator above, so they are left out of the new list.
            if (this.signedData != null) {
                // getMatches(null) returns every certificate; those already present are dropped
                // because the seeded generator already holds them, so no certificate appears
                // twice.
                Iterator certificateIter = this.signedData.getCertificates().getMatches(null).iterator();
                while (certificateIter.hasNext()) {
                    X509CertificateHolder cc = (X509CertificateHolder) certificateIter.next();
                    // remove duplicate
                    if (certList.contains(cc)) {
                        certList.remove(cc);
                    }
                }
            }

            JcaCertStore store = new JcaCertStore(certList);
            generator.addCertificates(store);

            this.signedData = generator.generate(new CMSProcessableByteArray(content.getContent()), !detached);
            SignerInformation signer = null;

            // Subject Key Identifier of the signing certificate
            byte[] keyIdentifier = computeKeyIdentifier(certificate.getCertificateInfo());

            // create signerId
            TypedValue signerId = new TypedValue(2, Hex.toHexString(keyIdentifier).toUpperCase());
            // With a byte-array key identifier given to the builder, this SID is an OCTET STRING
            // holding those bytes.
            ASN1Primitive id = infoGen.getSID().getId().toASN1Primitive();

            // Scans all signers, earlier ones included; there is no break, so if one certificate
            // signed twice the last matching signer is chosen.
            for (Object signerObj : this.signedData.getSignerInfos().getSigners()) {
                SignerInformation si = (SignerInformation) signerObj;

                SignerId sid = si.getSID();

                if (id instanceof ASN1OctetString && Arrays.equals(sid.getSubjectKeyIdentifier(), ((ASN1OctetString) id).getOctets()))
                    signer = si;
            }

            // Reached when no signer's subject key identifier matches, for example when the SID is
            // not an OCTET STRING.
            if (signer == null)
                throw new InvalidStateException("invalid state");

            // The record gets a new empty nested list and the CMS version that Bouncy Castle chose
            // for this signer.
            SignerRecord record = new SignerRecord(
                    signerId, // SID
                    options.getCertificate(), // certificate
                    options.getDigestAlgorithm(), // digestAlgorithm
                    new SignerRecordList(),
                    options.getSignedAttributes(), // authenticatedAttributes
                    options.getUnsignedAttributes(), // unauthenticatedAttributes
                    signer.getVersion(), // version
                    signer);

            this.signerRecords.add(record);

        } catch (Exception e) {
            // Exceptions thrown inside the block, including the InvalidStateException raised
            // above, are rewrapped with their message only.
            throw new InvalidStateException(e.getMessage());
        }
    }

    /**
     * Rejects only the case with no smartcard and no certificate; with useSmartcard true and no
     * certificate the delegate still throws InvalidStateException.
     */
    public void addSigner(SignerOptions options, boolean useSmartcard) {
        if (!useSmartcard && options.getCertificate() == null) {
            throw new FontFormatException2("This requires that the current process is running in user interactive mode. Try to use ComputeSignature(CmsSigner) method.");
        }

        this.addSigner(options);
    }

    private static byte[] computeKeyIdentifier(CertificateInfo cert) {
        Extension subjectKeyId = cert.getExtensions().get("2.5.29.14");
        if (subjectKeyId != null) {
            // The extension value is a DER OCTET STRING, and the node's value is the key
            // identifier bytes inside it.
            DerNode node = new DerNode(subjectKeyId.getExtensionValue().getValue());
            return node.getValue();
        }

        // 0x30 is SEQUENCE: SubjectPublicKeyInfo holds an AlgorithmIdentifier SEQUENCE of OID and
        // parameters, then the key as a BIT STRING.
        DerNode subjectPublicKeyInfo = new DerNode((byte)0x30);
        DerNode algorithm = subjectPublicKeyInfo.add(new DerNode((byte)0x30));
        algorithm.add(new DerNode(TypeFactory.encodeOid(cert.getKeyAlgorithm())));
        algorithm.add(new DerNode(cert.getKeyAlgorithmParameters()));

        // BIT STRING content: a leading unused-bits byte, then the key
        byte[] temp = cert.getPublicKey();
        // encoded[0] stays 0 from array creation, meaning no unused bits; a 270-byte key gives 271
        // content bytes.
        byte[] encoded = new byte[temp.length + 1];

        SystemArray.copyBytes(temp, 0, encoded, 1, temp.length);
        subjectPublicKeyInfo.add(new DerNode((byte)0x03, encoded));

        // The digest covers the full DER encoding, tag and length included.
        return DerHelper.create().computeHash(subjectPublicKeyInfo.getBytes());
    }

    /**
     * Throws ArgumentNullException2 before any successful addSigner; afterwards it returns the
     * latest SignedData, with all signers added so far.
     */
    public byte[] getEncoded() {
        if (this.signedData == null)
            throw new ArgumentNullException2();

        try {
            return this.signedData.getEncoded();
        } catch (Throwable e) {
            throw new InvalidStateException(e.getMessage());
        }
    }
}
