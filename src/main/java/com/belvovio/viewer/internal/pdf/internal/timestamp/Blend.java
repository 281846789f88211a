/*
 * Holds one certificate identifier entry: a hash algorithm, a certificate hash and an optional
 * issuer serial. An entry is either read from a parsed ASN.1 sequence or built from parts, and
 * toAsn1 turns it back into a SEQUENCE. In the parts constructor, a null algorithm becomes the
 * shared SHA-256 identifier, which toAsn1 then leaves out.
 */
package com.belvovio.viewer.internal.pdf.internal.timestamp;

import com.belvovio.viewer.internal.c.a.pd.internal.encryption.Asn1Sequence;
import com.belvovio.viewer.internal.pdf.internal.encryption.OidEncoder;
import com.belvovio.viewer.internal.pdf.internal.ms.System.LongHelper;
import com.belvovio.viewer.internal.pdf.internal.ms.System.StringHelper;

final class Blend {
    // SHA-256 algorithm identifier; left out of the encoding when used
    private static Asn1Sequence defaultHashAlgorithm =
            new Asn1Sequence(6, OidEncoder.encode("2.16.840.1.101.3.4.2.1"));

    private Asn1Sequence hashAlgorithm;

    /**
     * @return the hashAlgorithm
     */
    public Asn1Sequence getHashAlgorithm() {
        return hashAlgorithm;
    }

    private Asn1Sequence issuerSerial;

    /**
     * @return the issuerSerial
     */
    public Asn1Sequence getIssuerSerial() {
        return issuerSerial;
    }

    /**
     * Initializes a new instance of the Blend class.
     *
     * @param sequence The sequence.
     */
    public Blend(Asn1Sequence sequence) {
        // Accepts one or two elements. The first is stored as the hash algorithm and a second, if
        // present, as the issuer serial. A sequence of three elements throws DecoyBlock with its
        // size in the message.
        if (sequence.size() < 1 || sequence.size() > 2) {
            throw new DecoyBlock(StringHelper.concat(new String[]{"Bad sequence size: ",
                    LongHelper.toString(sequence.size())}));
        }

        this.hashAlgorithm = sequence.get(0);
        if (sequence.size() > 1) {
            this.issuerSerial = sequence.get(1);
        }
    }

    public Blend(Asn1Sequence hashAlgorithm, byte[] certHash) {
        this(hashAlgorithm, certHash, null /* issuerSerial */);
    }

    public Blend(Asn1Sequence hashAlgorithm, byte[] certHash, Asn1Sequence issuerSerial) {
        if (hashAlgorithm == null) {
            this.hashAlgorithm = defaultHashAlgorithm;
        } else {
            this.hashAlgorithm = hashAlgorithm;
        }

        this.certHash = certHash;
        this.issuerSerial = issuerSerial;
    }

    private byte[] certHash;

    /**
     * @return the certHash
     */
    public byte[] getCertHash() {
        return this.certHash;
    }

    public Asn1Sequence toAsn1() {
        Asn1Sequence seq = new Asn1Sequence(48);

        // The algorithm is written only when it differs from the default by Asn1Sequence.equals.
        // An entry built with a null algorithm therefore encodes as just the hash and the optional
        // issuer serial.
        if (!this.hashAlgorithm.equals(defaultHashAlgorithm)) {
            seq.add(this.hashAlgorithm);
        }

        // Tag 4 wraps the certificate hash as an OCTET STRING, while tag 48 above is the
        // constructed SEQUENCE.
        seq.add(new Asn1Sequence(4, this.certHash));
        if (this.issuerSerial != null) {
            seq.add(this.issuerSerial);
        }

        return seq;
    }
}
