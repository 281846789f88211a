/*
 * Models a PDF signature dictionary (/Type /Sig) whose entries are held as plain strings plus a
 * signing time, and writes it as one indirect object in writeTo. SignatureField creates one per
 * field and writes it directly after the field's own object. The /ByteRange and /Contents values
 * are placeholders here. SignatureWriter later finds them in the written bytes and overwrites them
 * in place, so their width and position must stay fixed.
 */
package com.belvovio.viewer.internal.signature;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.PdfDocument2;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.PdfWriter;

public class SignatureDictionary extends PdfObject {
    private String filter;
    private String subFilter;
    private String byteRange;
    private String contactInfo;
    private String location;
    private String reason;
    private String name;
    /**
     * Assigned once: setSigningTime fills this instance through cloneTo, and writeTo passes a copy
     * to the writer.
     */
    private DateTime signingTime = DateTime.MIN_VALUE.copy();
    private String contents;

    public SignatureDictionary(PdfDocument2 document) {
        super(document);
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public String getSubFilter() {
        return subFilter;
    }

    public void setSubFilter(String subFilter) {
        this.subFilter = subFilter;
    }

    public String getByteRange() {
        return byteRange;
    }

    public void setByteRange(String byteRange) {
        this.byteRange = byteRange;
    }

    public String getContactInfo() {
        return contactInfo;
    }

    public void setContactInfo(String contactInfo) {
        this.contactInfo = contactInfo;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public DateTime getSigningTime() {
        return signingTime;
    }

    public void setSigningTime(DateTime dateTime) {
        dateTime.cloneTo(signingTime);
    }

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    @Override
    public void writeTo(PdfWriter writer) {
        writer.registerOffset(getObjectNumber());
        writer.writeObjectHeader(this);
        writer.beginDictionary();

        // Padded to BYTE_RANGE_PAD so writeByteRange can later overwrite it with the real four
        // numbers. computeByteRange looks for Contents at a fixed distance past this padded value,
        // so keep /ByteRange and /Contents first and in this order.
        writer.writeEntry("/ByteRange", StringHelper.padRight(byteRange, SignatureWriter.BYTE_RANGE_PAD));
        // computeByteRange ends the excluded gap CONTENTS_SIZE + 2 bytes past the value start, so
        // contents must be exactly CONTENTS_SIZE characters for the range to match.
        writer.writeEntry("/Contents", StringHelper.format("<{0}>", contents));
        writer.writeEntry("/Type", "/Sig");
        // filter and subFilter are stored without the leading slash and written as PDF names.
        writer.writeEntry("/Filter", StringHelper.format("/{0}", filter));
        writer.writeEntry("/SubFilter", StringHelper.format("/{0}", subFilter));
        writer.writeStringEntry("/ContactInfo", contactInfo);
        writer.writeStringEntry("/Location", location);
        writer.writeStringEntry("/Reason", reason);
        writer.writeStringEntry("/Name", name);
        writer.writeDateEntry("/M", signingTime.copy());

        writer.endDictionary();
        writer.writeObjectEnd();
    }
}
