/*
 * Holds a list of certificate identifiers and an optional policy list as ASN.1 sequences. It is
 * read from a parsed sequence of one or two elements or built from a single EssCertId. The getters
 * decode elements on demand, and toAsn1 wraps the stored sequences again.
 */
package com.belvovio.viewer.internal.pdf.internal.timestamp;

import com.belvovio.viewer.internal.c.a.pd.internal.encryption.Asn1Sequence;
import com.belvovio.viewer.internal.c.a.pd.internal.timestampasn.ObjectPair;
import com.belvovio.viewer.internal.pdf.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.pdf.internal.ms.System.LongHelper;
import com.belvovio.viewer.internal.pdf.internal.ms.System.StringHelper;

class ColorBlend {
    private Asn1Sequence certs;
    /**
     * @return the certs
     */
    public EssCertId[] getCerts() {
        // Builds a new EssCertId for each element on every call, so each call returns a fresh
        // array.
        EssCertId[] certIds = new EssCertId[(int)this.certs.size()];
        for (int i = 0; i != this.certs.size(); i++)
        {
            certIds[i] = new EssCertId(this.certs.get(i));
        }

        return certIds;
    }

    private Asn1Sequence policies;
    /**
     * @return the policies
     */
    public ObjectPair[] getPolicies() {
        // Returns null, not an empty array, when no policy sequence was given.
        if (this.policies == null)
        {
            return null;
        }

        ObjectPair[] certPolicies = new ObjectPair[(int)this.policies.size()];
        for (int i = 0; i != this.policies.size(); i++)
        {
            certPolicies[i] = new ObjectPair(this.policies.get(i));
        }

        return certPolicies;
    }

    public ColorBlend(Asn1Sequence sequence) {
        // Size 1 sets only certs, and size 2 also sets policies. Any other size throws
        // ArgumentException3.
        if (sequence.size() < 1 || sequence.size() > 2) {
            throw new ArgumentException3(StringHelper.concat(new String[]{"Bad sequence size: ",
                    LongHelper.toString(sequence.size())}));
        }

        this.certs = sequence.get(0);
        if (sequence.size() > 1) {
            this.policies = sequence.get(1);
        }
    }

    public ColorBlend(EssCertId cert) {
        // Wraps the single identifier's encoding in a new SEQUENCE and leaves policies null, so
        // toAsn1 emits only the certs element.
        this.certs = new Asn1Sequence(48);
        this.certs.add(cert.toAsn1());
    }

    public Asn1Sequence toAsn1() {
        Asn1Sequence seq = new Asn1Sequence(48);
        seq.add(certs);
        if (policies != null) {
            seq.add(policies);
        }

        return seq;
    }
}
