/*
 * Reads a time-stamp token info sequence. Items 1 to 4 are taken by position as version, message
 * imprint, serial number and generation time; item 0 is not read. Items from index 5 on are sorted
 * by their tag into accuracy, extensions, TSA name, ordering and nonce. toSequence writes a
 * SEQUENCE holding those optional fields only, in the order tsa, ordering, nonce, accuracy,
 * extensions.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.timestampasn;

import com.belvovio.viewer.internal.c.a.pd.internal.encryption.Asn1Sequence;
import com.belvovio.viewer.internal.c.a.pd.internal.timestamperror.TimeStampException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.ocsp.certificate.GeneralName;
import com.belvovio.viewer.internal.c.a.pd.security.certificates.ANSI_ENCODING;
import com.belvovio.viewer.internal.c.a.pd.security.certificates.ArcTo;
import com.belvovio.viewer.internal.c.a.pd.security.certificates.ParseException2;

public class TimeStampTokenInfo
{
    private Asn1Sequence version;
    private MessageImprint messageImprint;
    private Asn1Sequence serialNumber;
    private Asn1Sequence genTime;
    private TsaName tsa;
    private Asn1Sequence ordering;
    private Asn1Sequence nonce;
    private GeneralName accuracy;
    private ArcTo extensions;

    public MessageImprint getMessageImprint()
    {
        return this.messageImprint;
    }

    public Asn1Sequence getVersion()
    {
        return this.version;
    }

    public Asn1Sequence getSerialNumber()
    {
        return this.serialNumber;
    }

    public TsaName getTsa()
    {
        return this.tsa;
    }

    public Asn1Sequence getGenTime()
    {
        return this.genTime;
    }

    public Asn1Sequence getOrdering()
    {
        return this.ordering;
    }

    public Asn1Sequence getNonce()
    {
        return this.nonce;
    }

    public GeneralName getAccuracy()
    {
        return this.accuracy;
    }

    public ArcTo getExtensions()
    {
        return this.extensions;
    }

    /**
     * A sequence shorter than 5 items fails in getItem or in MessageImprint, because items 1 to 4
     * are read before any check.
     */
    public TimeStampTokenInfo(Asn1Sequence seq)
    {
        this.version = seq.getItem(1);
        this.messageImprint = new MessageImprint(seq.getItem(2));
        this.serialNumber = seq.getItem(3);
        this.genTime = seq.getItem(4);

        // Ordering defaults to a BOOLEAN false here, unlike the second constructor, so it is never
        // null after parsing.
        this.ordering = new Asn1Sequence(1, new byte[] { 0 });
        for (int index = 5; index < seq.getCount(); index++) {
            Asn1Sequence asnObject = seq.getItem(index);
            // context-specific tagged element
            if ((asnObject.getTag() & 0x80) != 0) {
                int type = asnObject.getTagNumber();
                switch (type) {
                    case 0:
                        this.accuracy = new GeneralName(type, asnObject);
                        break;
                    case 1:
                        // Each tag-1 element replaces the list with a new one holding that whole
                        // encoded element. With two such elements, only the second survives.
                        this.extensions = new ArcTo();

                        this.extensions.addItem(new ANSI_ENCODING(asnObject.getEncoded()));
                        break;
                    default:
                        // Any other context tag number aborts the whole parse rather than being
                        // skipped.
                        throw new TimeStampException(StringHelper.concat(new String[]
                                {
                                        "Unknown tag value ", IntParser.format(type)
                                }));
                }
            }
            // Tag 48 is SEQUENCE, which is read as the TSA name.
            if (asnObject.getTag() == 48) {
                this.tsa = new TsaName(asnObject);
            }
            if (asnObject.getTag() == 1) {
                this.ordering = asnObject;
            }
            if (asnObject.getTag() == 2) {
                this.nonce = asnObject;
            }
        }
    }

    /**
     * Stores every value as given; ordering may be null here, and toSequence then writes no
     * ordering.
     */
    public TimeStampTokenInfo(Asn1Sequence version, MessageImprint messageImprint, Asn1Sequence serialNumber, Asn1Sequence genTime, TsaName tsa, Asn1Sequence ordering, Asn1Sequence nonce, GeneralName accuracy, ArcTo extensions)
    {
        this.version = version;
        this.messageImprint = messageImprint;
        this.serialNumber = serialNumber;
        this.genTime = genTime;
        this.tsa = tsa;

        this.ordering = ordering;
        this.nonce = nonce;
        this.accuracy = accuracy;
        this.extensions = extensions;
    }

    public Asn1Sequence toSequence()
    {
        Asn1Sequence result = new Asn1Sequence(48);


        if (this.tsa != null) {
            result.add(this.tsa.toSequence());
        }
        // An ordering with a tag other than 1 is not written, whatever its value.
        if (this.ordering != null && this.ordering.getTag() == 1)
        {
            // ordering is only written when it is true
            boolean canBeOmitted = this.ordering.getIntValue() == 0;
            if (!canBeOmitted) {
                result.add(this.ordering);
            }
        }
        if (this.nonce != null) {
            result.add(this.nonce);
        }
        if (this.accuracy != null) {
            // Tag 160 (0xA0) is a constructed context-specific tag 0; the encoded accuracy is its
            // content.
            result.add(new Asn1Sequence(160, this.accuracy.getEncoded()));
        }
        if (this.extensions != null) {
            // Each extension's raw bytes get their own 160 wrapper, and all of them are grouped in
            // one SEQUENCE. An empty list still writes an empty SEQUENCE.
            Asn1Sequence extSet = new Asn1Sequence(48);
            for (ParseException2 extension : (Iterable<ParseException2>) this.extensions) {
                extSet.add(new Asn1Sequence(160, extension.getRawData()));
            }
            result.add(extSet);
        }
        return result;
    }
}
