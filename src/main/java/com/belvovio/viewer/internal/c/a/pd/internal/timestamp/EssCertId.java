package com.belvovio.viewer.internal.c.a.pd.internal.timestamp;

import com.belvovio.viewer.internal.c.a.pd.internal.encryption.Asn1Sequence;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.LongFormat;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Holds a certificate hash and an optional issuer serial, read from or written as a one- or
 * two-element sequence.
 */
final class EssCertId {

    /**
     * Field certHash
     */
    private Asn1Sequence certHash;

    /**
     * Field issuerSerial
     */
    private Asn1Sequence issuerSerial;

    /**
     * Method getIssuerSerial
     *
     * @return Asn1Sequence.
     */
    public Asn1Sequence getIssuerSerial() {
        return this.issuerSerial;
    }

    /**
     * Constructor EssCertId
     *
     * @param seq as Asn1Sequence
     */
    public EssCertId(Asn1Sequence seq) {
        // Only sequences of one or two elements are accepted. For example, three elements throw
        // with "Bad sequence size: 3".
        if (seq.size() < 1 || seq.size() > 2) {
            throw new ArgumentException3(StringHelper.concat(new String[]{"Bad sequence size: ", LongFormat.format(seq.size())}));
        }

        this.certHash = seq.getObjectAt(0);

        // The issuer serial is optional and stays null for a one-element sequence.
        if (seq.size() > 1) {
            this.issuerSerial = seq.getObjectAt(1);
        }
    }

    /**
     * Constructor EssCertId
     *
     * @param certHash as byte[]
     */
    public EssCertId(byte[] certHash) {
        // 4 is the ASN.1 OCTET STRING tag
        this.certHash = new Asn1Sequence(4, certHash);
    }

    /**
     * Constructor EssCertId
     *
     * @param certHash as byte[]
     * @param issuerSerial as Asn1Sequence
     */
    public EssCertId(byte[] certHash, Asn1Sequence issuerSerial) {
        this.certHash = new Asn1Sequence(4, certHash);
        this.issuerSerial = issuerSerial;
    }

    /**
     * Method getCertHash
     *
     * @return byte[].
     */
    public byte[] getCertHash() {
        // Returns the octets of the first element, whichever constructor built it.
        return this.certHash.getOctets();
    }

    /**
     * Method toAsn1
     *
     * @return Asn1Sequence.
     */
    public Asn1Sequence toAsn1() {
        // 48 is the ASN.1 SEQUENCE tag
        Asn1Sequence v = new Asn1Sequence(48);
        v.add(this.certHash);

        // A null issuerSerial is left out, giving a one-element sequence that the sequence
        // constructor accepts back.
        if (this.issuerSerial != null) {
            v.add(this.issuerSerial);
        }

        return v;
    }
}
