/*
 * Converts parsed CMS structures into the values used by this package. It picks the registered
 * security provider name for chain building. It copies signer attribute maps into AlgorithmSet
 * stores. It turns a parsed signer identifier into a SignerIdentifier whose type and value layout
 * SignedData relies on when it looks up certificates. All methods are static and keep no state
 * beyond the two provider names.
 */
package com.belvovio.viewer.internal.c.a.e.a.pkcs7;

import com.belvovio.viewer.internal.lib.shared.port.security.asn1objects.AsnOid;
import com.belvovio.viewer.internal.lib.shared.port.security.asn1objects.EncodedParameters;
import com.belvovio.viewer.internal.lib.shared.port.security.attributes.AttributeMap;
import com.belvovio.viewer.internal.lib.shared.port.security.attributes.AttributeValue;
import com.belvovio.viewer.internal.lib.shared.port.security.cms.SignerIdentifierData;
import com.belvovio.viewer.internal.lib.shared.port.security.cryptography.AlgorithmEntry;
import com.belvovio.viewer.internal.lib.shared.port.security.cryptography.AlgorithmSet;
import com.belvovio.viewer.internal.digest2.CollectionItem;
import com.belvovio.viewer.internal.digest2.IndexedCollection;
import com.belvovio.viewer.internal.lib.shared.port.security.cryptography.ObjectIdentifier;
import com.belvovio.viewer.internal.lib.shared.port.security.interop.TypeHelper;
import com.belvovio.viewer.internal.lib.shared.port.security.parsers.CertificateParser;
import com.belvovio.viewer.internal.vendor.imaging.port.drawing.common.StringPair;
import com.belvovio.viewer.internal.encoding4.StringBuilderWrapper;
import com.belvovio.viewer.internal.lib.shared.port.security.util.ByteConverter;
import com.belvovio.viewer.internal.lib.shared.port.security.x509.Certificate;
import com.belvovio.viewer.internal.lib.shared.port.system.exceptions.CryptographicException;
import com.belvovio.viewer.internal.lib.shared.port.system.exceptions.NotSupportedException;

import java.io.IOException;
import java.security.Security;
import java.util.Map;
import java.util.Set;

final class SignatureHelper {
    private static String providerName = "BCFIPS";
    private static String fallbackProviderName = "BC";

    /**
     * The FIPS provider name is preferred when both are registered. The lookup runs on each call,
     * so a provider registered later is picked up. If neither name is registered, the call throws.
     */
    public static String getProviderName() {
        if (Security.getProvider(providerName) != null)
            return providerName;
        if (Security.getProvider(fallbackProviderName) != null)
            return fallbackProviderName;
        throw new CryptographicException("Cannot find factory provider for Bouncy Castle");
    }

    public static CertificateParser toCertificateHolder(Certificate certificate) {
        // The certificate is parsed again from its raw encoded bytes rather than wrapped, so the
        // holder is independent of the source object.
        return CertificateParser.parse(certificate.getRawCertData());
    }

    public static AlgorithmSet toSignerStore(AttributeMap attributeTable) throws IOException {
        // A null table gives an empty store rather than null, so callers can pass it on without
        // checking.
        if (attributeTable == null) {
            return new AlgorithmSet();
        } else {
            AlgorithmSet store = new AlgorithmSet();
            for (Map.Entry entry : (Set<Map.Entry<AsnOid, AttributeValue>>) attributeTable.toMap().entrySet()) {
                AsnOid key = (AsnOid) entry.getKey();
                // Each attribute key becomes an ObjectIdentifier built from its OID text.
                ObjectIdentifier oid = new ObjectIdentifier(key.getOid());
                IndexedCollection values = new IndexedCollection();
                for (EncodedParameters parameters : ((AttributeValue) entry.getValue()).getAttributeSet().getAttributes()) {
                    // Every encoded value of the attribute goes into the collection in iteration
                    // order, converted to its ASN.1 object.
                    values.add(new CollectionItem(parameters.getAttrValue().toAsn1()));
                }
                store.add(new AlgorithmEntry(oid, values));
            }
            return store;
        }
    }

    public static SignerIdentifier toSignerIdentifier(SignerIdentifierData signerId) {
        // The subject key identifier is checked first, so it wins when issuer and serial are also
        // present.
        if (signerId.getSubjectKeyIdentifier() != null) {
            // Type 2 tells findSignerCertificate in SignedData to match by hashed key identifier
            // against the hex string built below.
            int type = 2;
            StringBuilderWrapper builder = new StringBuilderWrapper();
            for (int index = 0; index < signerId.getSubjectKeyIdentifier().length; index++) {
                // Bytes are formatted in array order, which is the same order toHexString uses
                // with reverse set to false.
                builder.append(ByteConverter.formatByteWith(signerId.getSubjectKeyIdentifier()[index], "X2"));
            }
            return new SignerIdentifier(type, builder.toString());
        }
        if (signerId.getIssuerName() != null && signerId.getSerialNumber() != null) {
            // Type 1 carries a pair: first the issuer name text, then the serial number bytes
            // formatted with the same pattern. findSignerCertificate reads the pair in that order.
            int type = 1;
            StringBuilderWrapper builder = new StringBuilderWrapper();
            for (int index = 0; index < signerId.getSerialNumber().toByteArray().length; index++) {
                builder.append(ByteConverter.formatByteWith(signerId.getSerialNumber().toByteArray()[index], "X2"));
            }
            return new SignerIdentifier(type, TypeHelper
                    .encodeValue(new StringPair(signerId.getIssuerName().toString(), builder.toString())));
        }
        // When the identifier has neither a key identifier nor both issuer and serial, no type can
        // be chosen.
        throw new NotSupportedException();
    }
}
