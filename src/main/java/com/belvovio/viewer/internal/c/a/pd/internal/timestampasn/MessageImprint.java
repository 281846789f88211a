/*
 * Pairs a hash algorithm id with digest bytes, either read from a parsed sequence or given
 * directly. toSequence re-encodes the pair as SEQUENCE { SEQUENCE { algorithm id, NULL }, OCTET
 * STRING }.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.timestampasn;

import com.belvovio.viewer.internal.c.a.pd.internal.encryption.Asn1Sequence;
import com.belvovio.viewer.internal.c.a.pd.internal.timestamperror.TimeStampException;

public class MessageImprint
{
    private final Asn1Sequence algorithmId;
    private final byte[] digest;

    public Asn1Sequence getAlgorithmId()
    {
        return this.algorithmId;
    }

    public byte[] getDigest()
    {
        return this.digest;
    }

    public MessageImprint(Asn1Sequence seq)
    {
        // Counts outside 1 to 2 are rejected. Item 0 is kept as the algorithm id, and the content
        // bytes of item 1 become the digest.
        if (seq.getCount() >= 1L && seq.getCount() <= 2L) {
            this.algorithmId = seq.getItem(0);
            this.digest = seq.getItem(1).getValue();
        } else {
            throw new TimeStampException("Incorrect length of sequence.");
        }
    }

    public MessageImprint(Asn1Sequence algorithmId, byte[] digest)
    {
        this.algorithmId = algorithmId;
        this.digest = digest;
    }

    public Asn1Sequence toSequence()
    {
        // Tag 48 (0x30) is SEQUENCE; both the outer and the algorithm wrapper use it.
        Asn1Sequence result = new Asn1Sequence(48);


        Asn1Sequence algorithmSeq = new Asn1Sequence(48);


        algorithmSeq.add(this.algorithmId);
        // NULL algorithm parameters
        algorithmSeq.add(new Asn1Sequence(5, new byte[0]));

        result.add(algorithmSeq);

        // digest as OCTET STRING
        result.add(new Asn1Sequence(4, this.digest));

        return result;
    }
}
