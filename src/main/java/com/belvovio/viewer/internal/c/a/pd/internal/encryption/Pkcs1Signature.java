package com.belvovio.viewer.internal.c.a.pd.internal.encryption;

import com.belvovio.viewer.internal.pdf.StripFill;
import com.belvovio.viewer.internal.pdf.TimestampSettings;
import com.belvovio.viewer.internal.pdf.ValueHolder;
import com.belvovio.viewer.internal.pdf.structure.CorruptedFileException;
import com.belvovio.viewer.internal.pdf.structure.PdfNotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Security.Cryptography.DigestSigner;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Security.Cryptography.DsaAlgorithm;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Security.Cryptography.HashAlgorithm;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Security.Cryptography.PkcsVerifier;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Security.Cryptography.PrivateKeyEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Security.Cryptography.SignerCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Security.Cryptography.SignerInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.security2.SignatureHandler;
import com.belvovio.viewer.internal.c.a.pd.security.certificates.x509.signing.ExternalSignature;
import com.belvovio.viewer.internal.c.a.pd.security.certificates.x509.signing.X509Certificate;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Represents PKCS#1 signature.
 */
public class Pkcs1Signature extends Asn1Sequence implements SignatureHandler {
    /**
     * Used only by verify, to log the exception behind a failed verification at INFO level.
     */
    private static final Logger logger = Diagnostics.createLogger(Pkcs1Signature.class.getName());
    /**
     * Certificate bytes decoded from the constructor's second argument. getCertificate returns
     * this same array, so changes a caller makes to it also affect verify.
     */
    private byte[] certificate;

    /**
     * Gets certificate byte array.
     *
     * @return Certificate array
     */
    public byte[] getCertificate() {
        return certificate;
    }

    /**
     * Gets the name of filter.
     *
     * @return Name of PKCS#1 filter
     */
    @Override
    public String getFilterName() {
        return "Adobe.PPKLite";
    }

    /**
     * Gets the name of sub filter.
     *
     * @return Name of PKCS#1 sub filter
     */
    @Override
    public String getSubFilterName() {
        // The filter and sub filter pair is what a reader sees for this handler. It must stay
        // consistent with the SHA1 digest used by both verify and signWith.
        return "adbe.x509.rsa_sha1";
    }

    /**
     * Get value which determines whether source data is required for verification.
     *
     * @return Always false
     */
    @Override
    public boolean isDetached() {
        return false;
    }

    /**
     * Not supported for PKCS#1.
     *
     * @return Nothing, always throws
     */
    @Override
    public final StripFill getSettings() {
        // Settings apply only to PKCS#7 handlers. Both accessors throw, so nothing set here is
        // ever kept.
        throw new PdfNotImplementedException("PKCS#1 does not support this settings, use PKCS#7");
    }

    /**
     * Not supported for PKCS#1.
     *
     * @param value Any value
     */
    @Override
    public final void setSettings(StripFill value) {
        throw new PdfNotImplementedException("PKCS#1 does not support this settings, use PKCS#7");
    }

    /**
     * Verifies signature
     *
     * @param saltedContent Revision to validate
     * @return True if revision is unchanged
     */
    @Override
    public boolean verify(byte[] saltedContent) {
        // Any exception thrown below, including a certificate that cannot be parsed or signature
        // bytes that cannot be read, is logged and reported as false. A caller therefore cannot
        // tell a broken certificate from content that does not match.
        try {
            X509Certificate cert = new X509Certificate(certificate);

            // The verifier gets exactly one signer, built from this certificate's public key. No
            // other certificate takes part in the check.
            ContentHeader asn1Certificate = new ContentHeader(cert.getPublicKey());

            SignerCollection signers = new SignerCollection();
            SignerInfo signer = new SignerInfo();
            signer.keyIdentifier = asn1Certificate.getKeyBytes();
            signer.certificateData = asn1Certificate.getCertBytes();
            signers.add(signer.build());
            PkcsVerifier verifier = new PkcsVerifier(signers);
            // The verifier's digest name and the algorithm used to hash the content must be the
            // same. If only one of them is changed, every signature fails to verify.
            verifier.setDigestAlgorithm("SHA1");
            return verifier.verifyHash(HashAlgorithm.create("SHA1").computeHash(saltedContent), getSignature());
        } catch (Exception exception) {
            logger.log(Level.INFO, "Exception occur", exception);
            return false;
        }
    }

    /**
     * Only the first private key in the store is used, even when the store holds several. The raw
     * signature bytes are wrapped in an Asn1Sequence and returned in encoded string form.
     */
    private static String signWith(byte[] data, Pkcs12Reader keyPair) {
        PrivateKeyEntry certificate = (PrivateKeyEntry) keyPair.getPrivateKeys().get_Item(0);
        // DSA keys are rejected before any signing happens, because this handler signs only with
        // the RSA/SHA1 sub filter.
        if (TypeHelper.isInstanceOf(certificate, DsaAlgorithm.class)) {
            throw new CorruptedFileException("DSA algorithm supported for PKCS7 and PKC7Detached only");
        }
        DigestSigner signer = new DigestSigner(certificate);
        signer.setDigestAlgorithm("SHA1");
        byte[] pk = signer.signData(data);
        return new Asn1Sequence(4, pk).encode(0);
    }

    /**
     * Generates signature.
     *
     * @param saltedContent Revision data to sign
     * @param pfxStream     Key store holding private key and certificate
     * @param password      Password to key store
     * @return Generated signature
     */
    @Override
    public String sign(byte[] saltedContent, Stream pfxStream, String password) {
        // The key store is opened with the password before signing, so a wrong password fails here
        // and never reaches signWith.
        Pkcs12Reader keyPair = new Pkcs12Reader(pfxStream, password);
        return signWith(saltedContent, keyPair);
    }

    /**
     * Signing with OCSP or timestamp settings is not supported by PKCS#1; always throws.
     *
     * @param saltedContent Revision data to sign
     * @param pfxStream     Key store holding private key and certificate
     * @param password      Password to key store
     * @param ocspSigner    OCSP signature settings
     * @param timestamper   Timestamp authority settings
     * @return Nothing, always throws
     */
    @Override
    public String signWithOcsp(byte[] saltedContent, Stream pfxStream, String password,
                               ValueHolder ocspSigner, TimestampSettings timestamper) {
        throw new PdfNotImplementedException("PKCS#1 does not support ocsp or timestamp settings, use PKCS#7");
    }

    /**
     * Signing with OCSP or timestamp settings is not supported by PKCS#1; always throws.
     *
     * @param saltedContent Revision data to sign
     * @param pfxStream     Key store holding private key and certificate
     * @param password      Password to key store
     * @param ocspSigner    OCSP signature settings
     * @param timestamper   Timestamp authority settings
     * @param extendTs      True if extended timestamp should be used
     * @return Nothing, always throws
     */
    @Override
    public String signWithOcspAndTimestamp(byte[] saltedContent, Stream pfxStream, String password,
                                           ValueHolder ocspSigner, TimestampSettings timestamper, boolean extendTs) {
        throw new PdfNotImplementedException("PKCS#1 does not support ocsp, timestamp settings, use PKCS#7");
    }

    /**
     * Signing with an external signer is not supported by PKCS#1; always throws.
     *
     * @param saltedContent     Revision data to sign
     * @param externalSignature External signer
     * @return Nothing, always throws
     */
    @Override
    public final String signExternal(byte[] saltedContent, ExternalSignature externalSignature) {
        throw new PdfNotImplementedException("PKCS#1 does not support external certificate, use ExternalSignature");
    }

    /**
     * Signing with an external signer is not supported by PKCS#1; always throws.
     *
     * @param saltedContent     Revision data to sign
     * @param extSignature      External signer
     * @param signatureSettings OCSP signature settings
     * @return Nothing, always throws
     */
    @Override
    public final String signExternal(byte[] saltedContent, ExternalSignature extSignature,
                                     ValueHolder signatureSettings) {
        throw new PdfNotImplementedException("PKCS#1 does not support external certificate, use ExternalSignature");
    }

    /**
     * Signing with an external signer is not supported by PKCS#1; always throws.
     *
     * @param saltedContent     Revision data to sign
     * @param extSignature      External signer
     * @param signatureSettings OCSP signature settings
     * @param timestamper       Timestamp authority settings
     * @return Nothing, always throws
     */
    @Override
    public final String signExternal(byte[] saltedContent, ExternalSignature extSignature,
                                     ValueHolder signatureSettings, TimestampSettings timestamper) {
        throw new PdfNotImplementedException("PKCS#1 does not support external certificate, use ExternalSignature");

    }

    /**
     * Signing with an external signer is not supported by PKCS#1; always throws.
     *
     * @param saltedContent     Revision data to sign
     * @param extSignature      External signer
     * @param signatureSettings OCSP signature settings
     * @param timestamper       Timestamp authority settings
     * @param extendTs          True if extended timestamp should be used
     * @return Nothing, always throws
     */
    @Override
    public final String signExternal(byte[] saltedContent, ExternalSignature extSignature,
                                     ValueHolder signatureSettings, TimestampSettings timestamper, boolean extendTs) {
        throw new PdfNotImplementedException("PKCS#1 does not support external certificate, use ExternalSignature");
    }

    /**
     * Getting OCSP, CRL and timestamp validation data is not supported by PKCS#1; always throws.
     *
     * @param pkcsn     Key store stream
     * @param password  Password to key store
     * @param ocspInfo  OCSP settings
     * @return Nothing, always throws
     */
    @Override
    public final IGenericList<List<byte[]>> getValidationData(Stream pkcsn, String password, ValueHolder ocspInfo) {
        throw new PdfNotImplementedException("PKCS#1 does not support ocsp, timestamp settings, use PKCS#7");
    }

    /**
     * Both strings go through decode. The first becomes the signature value held by the
     * Asn1Sequence base, and the second is the certificate that verify reads.
     */
    public Pkcs1Signature(String hex, String certificate) {
        super(decode(hex));
        this.certificate = decode(certificate);
    }

    /**
     * The certificate field stays null and has no setter. Such an instance can still sign, because
     * signing never reads the field.
     */
    public Pkcs1Signature() {
    }
}
