/*
 * PKCS#9 content-type attribute: the constructors fix the attribute's own OID, while the oid field
 * holds the content type it carries. That value is built from an OID string, parsed from an
 * encoded OBJECT IDENTIFIER, or left pending in encodedValue for getContentType to decode lazily.
 */
package com.belvovio.viewer.internal.c.a.i.internal.cms;

import com.belvovio.viewer.internal.core.platform.shared.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.platform.shared.internal.Exceptions.Security.Cryptography.CryptographicException;
import com.belvovio.viewer.internal.core.platform.shared.internal.asn1.Asn1Convert;
import com.belvovio.viewer.internal.core.platform.shared.internal.asn1.Asn1Element;
import com.belvovio.viewer.internal.core.platform.shared.internal.cryptography.AsnEncodedData;
import com.belvovio.viewer.internal.core.platform.shared.internal.cryptography.CompositeMode;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public final class Pkcs9ContentType extends Pkcs9Attribute {

    public static final String CONTENT_TYPE_OID = "1.2.840.113549.1.9.3"; //$NON-NLS-1$
    public static final String CONTENT_TYPE_NAME = "Content Type"; //$NON-NLS-1$

    /**
     * The carried content type; stays null after the no-argument constructor, so getContentType
     * and encodeOid then return null.
     */
    private CompositeMode oid;
    /**
     * Encoded bytes awaiting decoding; getContentType decodes and clears them on first use.
     */
    private byte[] encodedValue;

    public Pkcs9ContentType() {
        TypeHelper.cast(this, AsnEncodedData.class).setOid(new CompositeMode(CONTENT_TYPE_OID, CONTENT_TYPE_NAME));
        this.encodedValue = null;
    }

    public Pkcs9ContentType(String oidValue) {
        TypeHelper.cast(this, AsnEncodedData.class).setOid(new CompositeMode(CONTENT_TYPE_OID, CONTENT_TYPE_NAME));
        this.oid = new CompositeMode(oidValue);
        setRawData(encodeOid());
        this.encodedValue = null;
    }

    public Pkcs9ContentType(byte[] encodedContentType) {
        if (encodedContentType == null) {
            throw new ArgumentNullException("encodedContentType"); //$NON-NLS-1$
        }

        TypeHelper.cast(this, AsnEncodedData.class).setOid(new CompositeMode(CONTENT_TYPE_OID, CONTENT_TYPE_NAME));
        setRawData(encodedContentType);
        // Decoding at once means a malformed value fails in the constructor rather than later.
        decodeOid(encodedContentType);
    }

    public CompositeMode getContentType() {
        if (this.encodedValue != null) {
            decodeOid(this.encodedValue);
        }
        return this.oid;
    }

    @Override
    public void copyFrom(AsnEncodedData asnEncodedData) {
        super.copyFrom(asnEncodedData);
        this.encodedValue = asnEncodedData.getRawData();
    }

    public void decodeOid(byte[] encodedValue) {
        // The first byte must be the OBJECT IDENTIFIER tag 6; a null array gets the same error.
        if ((encodedValue == null) || (TypeHelper.unboxInt(encodedValue[0], 6) != 6)) {
            throw new CryptographicException("Expected an OID."); //$NON-NLS-1$
        }
        Asn1Element data = new Asn1Element(encodedValue);
        this.oid = new CompositeMode(Asn1Convert.toOid(data));
        // Clearing the pending bytes keeps getContentType from decoding them again.
        this.encodedValue = null;
    }

    public byte[] encodeOid() {
        if (this.oid == null) {
            return null;
        }
        return Asn1Convert.fromOid(this.oid.getValue()).getBytes();
    }
}
