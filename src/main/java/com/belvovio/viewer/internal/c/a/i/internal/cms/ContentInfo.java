/*
 * Holds a CMS content type OID and its content bytes, both required. It also parses an
 * AlgorithmIdentifier encoding and accepts only five PKCS#7 content type OIDs.
 */
package com.belvovio.viewer.internal.c.a.i.internal.cms;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.Security.Cryptography.CryptographicException;
import com.belvovio.viewer.internal.c.a.i.internal.cryptography.CompositeMode;
import com.belvovio.viewer.internal.c.a.i.internal.encoding.asn.AsnAlgorithmReader;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

public final class ContentInfo {

    private CompositeMode contentType;
    private byte[] content;
    /**
     * The PKCS#7 data, signedData, envelopedData, digestedData and encryptedData OIDs; arc .4 is
     * not listed, so it is rejected.
     */
    private static final StringIndex KNOWN_CONTENT_TYPES = new StringIndex("1.2.840.113549.1.7.1", "1.2.840.113549.1.7.2", "1.2.840.113549.1.7.3", "1.2.840.113549.1.7.5", "1.2.840.113549.1.7.6");

    public ContentInfo(byte[] content) {
        // Defaults the content type to the data OID.
        this(new CompositeMode("1.2.840.113549.1.7.1"), content);
    }

    public ContentInfo(CompositeMode contentType, byte[] content) {
        if (contentType == null) {
            throw new ArgumentNullException("oid");
        }
        if (content == null) {
            throw new ArgumentNullException("content");
        }
        this.contentType = contentType;
        // The array is stored by reference, so later changes by the caller show through, while
        // getContent returns a clone that readers cannot use to change it.
        this.content = content;
    }

    public byte[] getContent() {
        return (byte[]) (this.content.clone());
    }

    public CompositeMode getContentType() {
        return this.contentType;
    }

    public static CompositeMode parseAlgorithmIdentifier(byte[] algorithm) {
        if (algorithm == null) {
            throw new ArgumentNullException("algorithm");
        } else {
            try {
                AsnAlgorithmReader idAlgorithm = new AsnAlgorithmReader(algorithm);

                CompositeMode result;
                // Positions 0 to 4 are the known OIDs; any other result falls to default, which
                // throws with the offending OID in the message.
                switch (KNOWN_CONTENT_TYPES.indexOf(idAlgorithm.getOid())) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        result = new CompositeMode(idAlgorithm.getOid());
                        break;
                    default:
                        throw new CryptographicException(StringHelper.format("Bad ASN1 - invalid OID '{0}'", new Object[]{idAlgorithm.getOid()}));
                }

                return result;
            } catch (RuntimeException e) {
                throw new CryptographicException("Bad ASN1 - invalid structure", e);
            }
        }
    }
}
