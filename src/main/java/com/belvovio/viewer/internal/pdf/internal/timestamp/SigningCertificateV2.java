/*
 * Collects Blend certificate entries into an ASN.1 structure. The constructor encodes each entry
 * into the certs sequence, getCerts decodes them back into new Blend objects, and toAsn1 wraps
 * certs and the policies sequence in an outer SEQUENCE.
 */
package com.belvovio.viewer.internal.pdf.internal.timestamp;

import com.belvovio.viewer.internal.c.a.pd.internal.encryption.Asn1Sequence;
import com.belvovio.viewer.internal.c.a.pd.internal.timestampasn.ObjectPair;

class SigningCertificateV2 {
    private final Asn1Sequence certs = new Asn1Sequence(16);

    public Blend[] getCerts() {
        if (this.certs == null)
        {
            return null;
        }

        Blend[] c = new Blend[(int)this.certs.size()];
        for (int i = 0; i != this.certs.size(); i++)
        {
            // Decoding uses the sequence constructor of Blend, so each stored element must have
            // one or two items or DecoyBlock is thrown.
            c[i] = new Blend(this.certs.get(i));
        }

        return c;
    }

    private final Asn1Sequence policies = new Asn1Sequence(16);

    /**
     * @return the policies
     */
    public ObjectPair[] getPolicies() {
        if (this.policies == null) {
            return null;
        }

        ObjectPair[] p = new ObjectPair[(int)this.policies.size()];
        for (int i = 0; i != this.policies.size(); i++) {
            p[i] = new ObjectPair(this.policies.get(i));
        }

        return p;
    }

    public SigningCertificateV2(Blend[] certs) {
        // A null array leaves certs empty, but a null element inside a non-null array fails when
        // toAsn1 is called on it.
        for (int i = 0; certs != null && i != certs.length; i++) {
            this.certs.add(certs[i].toAsn1());
        }
    }

    /**
     * Returns the ASN.1 sequence of this object.
     *
     * @return The sequence.
     */
    public Asn1Sequence toAsn1() {
        Asn1Sequence seq = new Asn1Sequence(48);
        seq.add(certs);

        if (policies != null) {
            seq.add(policies);
        }

        return seq;
    }
}
