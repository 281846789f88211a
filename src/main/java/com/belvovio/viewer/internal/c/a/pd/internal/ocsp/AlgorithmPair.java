/*
 * Holds an ASN.1 pair of an algorithm identifier and a value sequence. It is built either from its
 * two parts or by splitting a two-item sequence, and toAsn1 turns it back into a two-item
 * sequence.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.ocsp;

import com.belvovio.viewer.internal.c.a.pd.internal.encryption.AlgorithmIdentifier;
import com.belvovio.viewer.internal.c.a.pd.internal.encryption.Asn1Sequence;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.LongParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

final class AlgorithmPair {
    private final AlgorithmIdentifier algorithm;

    private final Asn1Sequence value;

    /**
     * Property.
     * 
     * @return - Value.
     */
    public Asn1Sequence getValue() {
        return this.value;
    }

    /**
     * Base constructor.
     * 
     * @param a
     *            - Algorithm.
     * @param v
     *            - Value.
     */
    public AlgorithmPair(AlgorithmIdentifier a, Asn1Sequence v) {
        this.value = v;
        this.algorithm = a;
    }

    /**
     * Constructor.
     * 
     * @param sequence
     *            - Asn1Sequence object of two items.
     */
    public AlgorithmPair(Asn1Sequence sequence) {
        // Only exactly two items are accepted: item 0 becomes the algorithm and item 1 the value.
        // A three-item input fails with "Bad sequence size: 3".
        if (sequence.size() == 2) {
            this.algorithm = new AlgorithmIdentifier(sequence.get(0));
            this.value = sequence.get(1);
        } else {
            throw new OcspException(StringHelper.concat(new String[] { "Bad sequence size: ", LongParser.format(sequence.size()) }));
        }
    }

    public Asn1Sequence toAsn1() {
        // The tag is 16 | 32 = 48. The algorithm is added before the value, the same order in
        // which the sequence constructor reads them back.
        Asn1Sequence sequence = new Asn1Sequence(16 | 32);
        sequence.add(this.algorithm);
        sequence.add(this.value);

        return sequence;
    }
}
