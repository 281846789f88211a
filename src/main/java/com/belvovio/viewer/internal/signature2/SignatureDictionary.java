package com.belvovio.viewer.internal.signature2;

import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PageContext;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PdfDocumentWriter;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PdfObject;
import com.belvovio.viewer.internal.arrays2.DateTimeValue;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 * Represents the Pdf signature dictionary.
 */
public class SignatureDictionary extends PdfObject {
	private String filter;
	private String subFilter;
	private String byteRange;
	private String contactInfo;
	private String location;
	private String reason;
	private String signerName;
	private DateTimeValue signDate = DateTimeValue.DEFAULT_VALUE.copy();
	private String contents;

	/**
	 * Creates an instance of signature dictionary
	 * with the specified context object.
	 * @param context a {@link PageContext} instance.
	 */
	public SignatureDictionary(PageContext context) {
		super(context);
	}

	/**
	 * Sets filter to the signature dictionary.
	 * @param filter a PDF signature dictionary filter.
	 */
	public final void setFilter(String filter) {
		this.filter = filter;
	}

	/**
	 * Sets subfilter to the signature dictionary.
	 * @param subFilter a PDF signature dictionary subfilter.
	 */
	public final void setSubFilter(String subFilter) {
		this.subFilter = subFilter;
	}

	/**
	 * Sets byte range of signature contents in the document stream.
	 * @param byteRange byte range of signature contents.
	 */
	public final void setByteRange(String byteRange) {
		this.byteRange = byteRange;
	}

	/**
	 * Sets the contact information of signer.
	 * @param contactInfo information of signer contacts.
	 */
	public final void setContactInfo(String contactInfo) {
		this.contactInfo = contactInfo;
	}

	/**
	 * Sets the signing location.
	 * @param location signing location.
	 */
	public final void setLocation(String location) {
		this.location = location;
	}

	/**
	 * Sets the signing reason.
	 * @param reason the reason of the signing.
	 */
	public final void setReason(String reason) {
		this.reason = reason;
	}

	/**
	 * Sets the signer name.
	 * @param signerName the name of the signer.
	 */
	public final void setSignerName(String signerName) {
		this.signerName = signerName;
	}

	/**
	 * Sets the date of signing.
	 * @param date a {@link DateTimeValue} instance.
	 */
	public final void applyDate(DateTimeValue date) {
		date.copyTo(signDate);
	}

	/**
	 * Sets the contents of signing.
	 * @param contents the contents of the signing.
	 */
	public final void setContents(String contents) {
		this.contents = contents;
	}

	@Override
	public void writeTo(PdfDocumentWriter writer) {
		writer.setEncryptor(getEncryptor());
		writer.beginObject(this);
		writer.beginDictionary();
		writer.writeEntry("/ByteRange", StringUtil.padRight(byteRange, 30));
		writer.writeEntry("/Contents", StringUtil.format("<{0}>", contents));
		writer.writeEntry("/Type", "/Sig");
		writer.writeEntry("/Filter", StringUtil.format("/{0}", filter));
		writer.writeEntry("/SubFilter", StringUtil.format("/{0}", subFilter));
		writer.writeStringEntry("/ContactInfo", contactInfo);
		writer.writeStringEntry("/Location", location);
		writer.writeStringEntry("/Reason", reason);
		writer.writeStringEntry("/Name", signerName);
		writer.writeDateEntry("/M", signDate.copy());
		writer.endDictionary();
		writer.endObject();
	}
}
