/*
 * Holds one required ASN.1 element and one optional one. It is filled from a parsed sequence of
 * one or two items, or from two elements directly. toSequence writes both back as a SEQUENCE,
 * leaving out the second when it is null, so a parsed pair keeps its item count.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.timestampasn;

import com.belvovio.viewer.internal.c.a.pd.internal.encryption.Asn1Sequence;
import com.belvovio.viewer.internal.c.a.pd.internal.timestamperror.TimeStampException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.LongParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public final class ObjectPair
{
    private Asn1Sequence object1;
    private Asn1Sequence object2;

    /**
     * A count outside 1 to 2 throws; for example, 3 items gives the message "Incorrect sequence
     * size: 3". With exactly one item, object2 stays null.
     */
    public ObjectPair(Asn1Sequence seq)
    {
        if (seq.getCount() < 1L || seq.getCount() > 2L) {
            throw new TimeStampException(StringHelper.concat(new String[]
                    {
                            "Incorrect sequence size: ", LongParser.format(seq.getCount())
                    }));
        }
        this.object1 = seq.getItem(0);
        if (seq.getCount() > 1L) {
            this.object2 = seq.getItem(1);
        }
    }

    public ObjectPair(Asn1Sequence object1, Asn1Sequence object2)
    {
        this.object1 = object1;
        this.object2 = object2;
    }

    public Asn1Sequence getFirst()
    {
        return this.object1;
    }

    /**
     * Null when the source sequence had one item or the constructor was given null.
     */
    public Asn1Sequence getSecond()
    {
        return this.object2;
    }

    /**
     * Tag 48 is SEQUENCE; the first element is always written, even if it is null.
     */
    public Asn1Sequence toSequence()
    {
        Asn1Sequence result = new Asn1Sequence(48);

        result.add(this.object1);

        if (this.object2 != null) {
            result.add(this.object2);
        }
        return result;
    }
}
