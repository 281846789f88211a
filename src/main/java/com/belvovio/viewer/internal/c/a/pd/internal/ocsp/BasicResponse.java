/*
 * Splits the first item of a parsed sequence into named fields by position, shifting every index
 * down by one when the leading version item is absent. The constructor does all the parsing and
 * the getters only return what it stored. Trailing items with tag number 3 are read as extension
 * lists, and the last item of each entry is encoded into an ArcTo collection. A bad item count in
 * the single-response pair or in an extension entry raises OcspException.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.ocsp;

import com.belvovio.viewer.internal.c.a.pd.internal.certid.CertificateBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.encryption.Asn1Sequence;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.LongParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.security.cryptography.x509.certificates.ANSI_ENCODING;
import com.belvovio.viewer.internal.c.a.pd.security.cryptography.x509.certificates.ArcTo;

final class BasicResponse {
    private Asn1Sequence version;
    private Asn1Sequence responderName;
    private CertificateBlock certId;
    private Asn1Sequence thisUpdate;
    private CertificateBlock issuerCertificate;
    private Asn1Sequence nextUpdate;
    private AlgorithmPair singleResponse;
    private ArcTo extensions;
    private Asn1Sequence tbsResponse;

    /**
     * When the response had no leading tag 0 item, this reads the one-zero-byte default sequence
     * built in the constructor.
     */
    public int getVersionNumber() {
        return this.version.getIntValue();
    }

    public Asn1Sequence getResponderName() {
        return this.responderName;
    }

    public CertificateBlock getIssuerCertificate() {
        return this.issuerCertificate;
    }

    public ArcTo getExtensions() {
        return this.extensions;
    }

    public AlgorithmPair getSingleResponse() {
        return this.singleResponse;
    }

    public CertificateBlock getCertId() {
        return this.certId;
    }

    public Asn1Sequence getThisUpdate() {
        return this.thisUpdate;
    }

    public Asn1Sequence getNextUpdate() {
        return this.nextUpdate;
    }

    public Asn1Sequence getTbsResponse() {
        return this.tbsResponse;
    }

    public BasicResponse(Asn1Sequence sequence) {
        int verOffset = 0;

        this.tbsResponse = sequence.get(0);

        // A first item with tag number 0 wraps the version. Otherwise verOffset = -1 moves every
        // later index down by one and a default version is created.
        if (this.tbsResponse.get(0).getTagNumber() == 0) {
            this.version = this.tbsResponse.get(0).get(0);
        } else {
            verOffset = -1;
            this.version = new Asn1Sequence(2, new byte[] { 0 });
        }

        this.responderName = this.tbsResponse.get(verOffset + 1);
        this.certId = new CertificateBlock(this.tbsResponse.get(verOffset + 3));

        final Asn1Sequence validTime = this.tbsResponse.get(verOffset + 4);
        this.thisUpdate = validTime.get(0);
        this.nextUpdate = validTime.get(1);

        this.issuerCertificate = new CertificateBlock(this.tbsResponse.get(verOffset + 5));
        this.singleResponse = new AlgorithmPair(this.tbsResponse.get(verOffset + 6));

        // The remaining items are optional tagged fields
        int extCount = (int) (this.tbsResponse.size() - (verOffset + 6) - 1L);
        // Counts the items after the single-response item. With the version present (verOffset 0)
        // and 9 items, 9 - 6 - 1 = 2, so index 8 and then index 7 are visited. Without it and with
        // 8 items, 8 - 5 - 1 = 2, so indices 7 and 6 are visited.
        while (extCount > 0) {
            final Asn1Sequence additionalObj = this.tbsResponse.get(verOffset + 6 + extCount);

            switch (additionalObj.getTagNumber()) {
            case 3:
                // The collection is created lazily, so getExtensions returns null when no tag 3
                // item exists. Several tag 3 items all add to the same collection.
                if (this.extensions == null) {
                    this.extensions = new ArcTo();
                }

                for (int i = 0; i < additionalObj.get(0).size(); i++) {
                    final Asn1Sequence s = additionalObj.get(0).get(i);

                    // Each entry must have two or three items. Its last item is taken as the
                    // value, so any middle item is skipped.
                    if (s.size() >= 2 && s.size() <= 3) {
                        final Asn1Sequence value = s.get((int) s.size() - 1);
                        this.extensions.addItem(new ANSI_ENCODING(value.getEncoded()));
                    } else {
                        throw new OcspException(StringHelper.concat(new String[] { "Bad sequence size: ", LongParser.format(s.size()) }));
                    }
                }

                break;
            default:
                break;
            }

            extCount--;
        }
    }
}
