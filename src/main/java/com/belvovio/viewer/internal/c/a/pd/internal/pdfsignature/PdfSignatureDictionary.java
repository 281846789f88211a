package com.belvovio.viewer.internal.c.a.pd.internal.pdfsignature;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2.PdfContext;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2.PdfWriter;

/**
 * Represents signature dictionary in PDF
 */
public class PdfSignatureDictionary extends PdfObject {

    private String filter;
    private String subFilter;
    private String byteRange;
    private String contactInfo;
    private String location;
    private String reason;
    private String name;
    private DateTime signingTime = DateTime.DEFAULT.copy();
    /**
     * Signature content
     */
    private String contents;

    public PdfSignatureDictionary(PdfContext context) {
        super(context);
    }

    /**
     * Gets filter
     *
     * @return {@link String}
     */
    public String getFilter() {
        return filter;
    }

    /**
     * Sets filter
     *
     * @param value {@link String}
     */
    public void setFilter(String value) {
        this.filter = value;
    }

    /**
     * Gets sub-filter
     *
     * @return {@link String}
     */
    public String getSubFilter() {
        return subFilter;
    }

    /**
     * Sets sub-filter
     *
     * @param value {@link String}
     */
    public void setSubFilter(String value) {
        this.subFilter = value;
    }

    /**
     * Gets byte range where signature is written
     *
     * @return {@link String}
     */
    public String getByteRange() {
        return byteRange;
    }

    /**
     * Sets byte range where signature is written
     *
     * @param value {@link String}
     */
    public void setByteRange(String value) {
        this.byteRange = value;
    }

    /**
     * Gets contact info
     *
     * @return {@link String}
     */
    public String getContactInfo() {
        return contactInfo;
    }

    /**
     * Sets contact info
     *
     * @param value {@link String}
     */
    public void setContactInfo(String value) {
        this.contactInfo = value;
    }

    /**
     * Gets location
     *
     * @return {@link String}
     */
    public String getLocation() {
        return location;
    }

    /**
     * Sets location
     *
     * @param value {@link String}
     */
    public void setLocation(String value) {
        this.location = value;
    }

    /**
     * Gets reason
     *
     * @return {@link String}
     */
    public String getReason() {
        return reason;
    }

    /**
     * Sets reason
     *
     * @param value {@link String}
     */
    public void setReason(String value) {
        this.reason = value;
    }

    /**
     * Gets signer name
     *
     * @return {@link String}
     */
    public String getName() {
        return name;
    }

    /**
     * Sets signer name
     *
     * @param value {@link String}
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets time of signing
     *
     * @return {@link DateTime}
     */
    public DateTime getSigningTime() {
        return signingTime;
    }

    /**
     * Sets time of signing
     *
     * @param value {@link DateTime}
     */
    public void setSigningTime(DateTime value) {
        value.copyTo(this.signingTime);
    }

    /**
     * Gets signature value
     *
     * @return {@link String}
     */
    public String getContents() {
        return contents;
    }

    /**
     * Sets signature value
     *
     * @param value {@link String}
     */
    public void setContents(String value) {
        this.contents = value;
    }

    /**
     * "/ByteRange" must come first and "/Contents" directly after it. PdfSignatureWriter finds the
     * Contents marker at a fixed distance after the padded byte range.
     */
    @Override
    public void write(PdfWriter writer) {
        writer.beginObject(getEncryption());
        writer.beginObject(this);

        writer.beginDictionary();
        // Padding to BYTE_RANGE_WIDTH reserves room that writeByteRange later overwrites in place,
        // so the file length stays the same.
        writer.writeNameValue("/ByteRange", StringHelper.padTo(byteRange, PdfSignatureWriter.BYTE_RANGE_WIDTH));
        // The contents are enclosed in angle brackets. The signer writes its hex digits one byte
        // after the bottom offset, past the opening bracket.
        writer.writeNameValue("/Contents", StringHelper.format("<{0}>", new Object[]{contents}));
        writer.writeNameValue("/Type", "/Sig");
        writer.writeNameValue("/Filter", StringHelper.format("/{0}", new Object[]{filter}));
        writer.writeNameValue("/SubFilter", StringHelper.format("/{0}", new Object[]{subFilter}));
        writer.writeNameUnicodeText("/ContactInfo", contactInfo);
        writer.writeNameUnicodeText("/Location", location);
        writer.writeNameUnicodeText("/Reason", reason);
        writer.writeNameUnicodeText("/Name", name);
        writer.writeNameDate("/M", signingTime.copy());
        writer.endDictionary();

        writer.endObject();
    }
}
