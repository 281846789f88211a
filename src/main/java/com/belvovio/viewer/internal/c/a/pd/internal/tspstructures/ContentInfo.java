package com.belvovio.viewer.internal.c.a.pd.internal.tspstructures;

import com.belvovio.viewer.internal.c.a.pd.internal.cms.Asn1Object;
import com.belvovio.viewer.internal.c.a.pd.internal.encryption.Asn1Sequence;
import com.belvovio.viewer.internal.c.a.pd.internal.encryption.SafeBag;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;

/**
 * Class ContentInfo.
 */
public class ContentInfo {

    /**
     * Field contentType
     */
    private Asn1Object contentType;

    /**
     * Field content
     */
    private SafeBag content;

    /**
     * Method getContentType
     *
     * @return Asn1Object.
     */
    public Asn1Object getContentType() {
        return this.contentType;
    }

    /**
     * Method getContent
     *
     * @return SafeBag.
     */
    public SafeBag getContent() {
        return this.content;
    }

    /**
     * Constructor ContentInfo
     *
     * @param stream as Stream
     */
    public ContentInfo(Stream stream) {
        this(new Asn1Sequence(stream));
    }

    /**
     * Constructor ContentInfo
     *
     * @param seq as Asn1Sequence
     */
    public ContentInfo(Asn1Sequence seq) {
        // Missing elements are tolerated. An empty sequence leaves both fields null, and a
        // one-element sequence leaves only content null.
        if (seq.size() > 0) {
            this.contentType = new Asn1Object((seq.getObjectAt(0)));
        }
        if (seq.size() > 1) {
            this.content = new SafeBag((seq.getObjectAt(1)));
        }
    }

    /**
     * Constructor ContentInfo
     *
     * @param contentType as Asn1Object
     * @param content as SafeBag
     */
    public ContentInfo(Asn1Object contentType, SafeBag content) {
        this.contentType = contentType;
        this.content = content;
    }

    /**
     * Method encode
     *
     * @return Asn1Sequence.
     */
    public Asn1Sequence encode() {
        // 48 is the ASN.1 SEQUENCE tag
        com.belvovio.viewer.internal.c.a.pd.internal.encryption.Asn1Sequence v = new
                com.belvovio.viewer.internal.c.a.pd.internal.encryption.Asn1Sequence(48);
        // contentType must be non-null here. A ContentInfo parsed from an empty sequence has none,
        // so toAsn1 would throw NullPointerException.
        v.add(this.contentType.toAsn1());

        // Content is optional. A null content yields a one-element sequence, which the sequence
        // constructor reads back with content null.
        if (this.content != null) {
            v.add(this.content);
        }

        return v;
    }
}
