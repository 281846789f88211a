/*
 * Assembles an ASN.1 sequence from a mutable set of parts and hands it to Asn1Builder.create. The
 * constructor fills the four required parts, and setters may replace any part or add optional ones
 * before build() is called. build() emits the parts in a fixed order: version integer if not the
 * default, the required parts, up to four tagged optional entries, then the trailer.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.sequence;

import com.belvovio.viewer.internal.vendor.lib.pdf.internal.asn1.Asn1Encodable;
import com.belvovio.viewer.internal.vendor.lib.pdf.internal.asn1.Asn1EncodableVector;
import com.belvovio.viewer.internal.vendor.lib.pdf.internal.asn1.Asn1Integer;
import com.belvovio.viewer.internal.vendor.lib.pdf.internal.asn1.Asn1Object;
import com.belvovio.viewer.internal.vendor.lib.pdf.internal.asn1.Asn1Sequence;
import com.belvovio.viewer.internal.vendor.lib.pdf.internal.asn1.Asn1Tagged;
import com.belvovio.viewer.internal.vendor.lib.pdf.internal.headers.Asn1Header;
import com.belvovio.viewer.internal.vendor.lib.pdf.internal.elements.Asn1Content;
import com.belvovio.viewer.internal.vendor.lib.pdf.internal.elements.Asn1Trailer;
import com.belvovio.viewer.internal.vendor.lib.pdf.internal.elements.Asn1Tagged1;

public class SequenceBuilder {
    /**
     * Defaults to 1, so a builder never given setVersion produces no leading version integer.
     */
    private int version = STATE_ONE;
    private Asn1Version header;
    private Asn1Content content;
    private Asn1Integer signature;
    private Asn1Extensions extensions;
    private Asn1Header firstOptional;
    private Asn1Tagged1 secondOptional;
    private Asn1Encodable thirdOptional;
    private Asn1Object fourthOptional;
    private Asn1Trailer trailer;
    private static final int STATE_ONE = 1;
    private static final int STATE_ZERO = 0;
    private static final int STATE_ACTIVE = 1;
    private static final int STATE_TWO = 2;
    private static final int STATE_THREE = 3;

    /**
     * Version stays at its default and every optional field and the trailer stay null until their
     * setters are called.
     */
    public SequenceBuilder(final Asn1Version header, final Asn1Content content, 
        final Asn1Integer signature, 
        final Asn1Extensions extensions) {
        this.header = header;
        this.content = content;
        this.signature = signature;
        this.extensions = extensions;
    }

    /**
     * Reads the current fields on each call, so later setter calls change the next result.
     * Example: version 2 with only secondOptional set yields integer 2, header, content,
     * signature, extensions, then secondOptional tagged [1].
     */
    public Asn1Builder build() {
        final Asn1EncodableVector vector = new Asn1EncodableVector();
        // The version is only encoded when it differs from the default.
        if (this.version != STATE_ONE) {
            vector.add(new Asn1Integer(this.version));
        }
        // The four required parts are added without a null check, unlike the optional entries
        // below.
        vector.add(this.header);
        vector.add(this.content);
        vector.add(this.signature);
        vector.add(this.extensions);
        // Optional entries are implicitly tagged [0] to [3].
        if (this.firstOptional != null) {
            // The order of these checks, with tag numbers 0, 1, 2 and 3, fixes each optional
            // entry's position in the encoded sequence.
            vector.add(new Asn1Tagged(false, STATE_ZERO, this.firstOptional));
        }
        if (this.secondOptional != null) {
            vector.add(new Asn1Tagged(false, STATE_ACTIVE, this.secondOptional));
        }
        if (this.thirdOptional != null) {
            vector.add(new Asn1Tagged(false, STATE_TWO, this.thirdOptional));
        }
        if (this.fourthOptional != null) {
            vector.add(new Asn1Tagged(false, STATE_THREE, this.fourthOptional));
        }
        // The trailer is added untagged and always comes last when present.
        if (this.trailer != null) {
            vector.add(this.trailer);
        }
        return Asn1Builder.create(new Asn1Sequence(vector));
    }

    public void setVersion(final int version) {
        this.version = version;
    }

    public void setHeader(final Asn1Version header) {
        this.header = header;
    }

    public void setContent(final Asn1Content content) {
        this.content = content;
    }

    public void setSignature(final Asn1Integer signature) {
        this.signature = signature;
    }

    public void setExtensions(final Asn1Extensions extensions) {
        this.extensions = extensions;
    }

    public void setFirstOptional(final Asn1Header firstOptional) {
        this.firstOptional = firstOptional;
    }

    public void setSecondOptional(final Asn1Tagged1 secondOptional) {
        this.secondOptional = secondOptional;
    }

    public void setThirdOptional(final Asn1Encodable thirdOptional) {
        this.thirdOptional = thirdOptional;
    }

    /**
     * The array is wrapped into a sequence here, so build() tags that single sequence as [3].
     */
    public void setFourthOptional(final Asn1Element[] fourthOptional) {
        this.fourthOptional = new Asn1Sequence(fourthOptional);
    }

    public void setTrailer(final Asn1Trailer trailer) {
        this.trailer = trailer;
    }
}
