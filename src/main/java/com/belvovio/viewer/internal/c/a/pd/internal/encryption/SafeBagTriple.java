/*
 * Holds up to three ASN.1 sub-sequences by position. The single-sequence constructor copies items
 * 0 to 2 and ignores null items and any item past the third. toSequence builds a tag-48 sequence
 * of exactly three children, putting a new empty tag-48 sequence in each slot that is null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.encryption;

class SafeBagTriple {
    private Asn1Sequence first;

    public Asn1Sequence getFirst() {
        return first;
    }

    private Asn1Sequence second;

    public Asn1Sequence getSecond() {
        return second;
    }

    private Asn1Sequence third;

    public Asn1Sequence getThird() {
        return third;
    }

    /**
     * A sequence with fewer than three items leaves the later fields null.
     */
    public SafeBagTriple(Asn1Sequence sequence) {
        for (int i = 0; i < sequence.getCount(); i++) {
            if (sequence.getItem(i) == null)
                continue;
            switch (i) {
                case 0:
                    first = sequence.getItem(i);
                    break;
                case 1:
                    second = sequence.getItem(i);
                    break;
                case 2:
                    third = sequence.getItem(i);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Stores the three parts as given; null parts become empty sequences in toSequence.
     */
    public SafeBagTriple(Asn1Sequence adapter, Asn1Sequence adapter2, Asn1Sequence adapter3) {
        this.first = adapter;
        this.second = adapter2;
        this.third = adapter3;
    }

    public Asn1Sequence toSequence() {
        Asn1Sequence sequence = new Asn1Sequence(48);
        if (first != null)
            sequence.add(first);
        else
            sequence.add(new Asn1Sequence(48));
        if (second != null)
            sequence.add(second);
        else
            sequence.add(new Asn1Sequence(48));
        if (third != null)
            sequence.add(third);
        else
            sequence.add(new Asn1Sequence(48));
        return sequence;
    }
}
