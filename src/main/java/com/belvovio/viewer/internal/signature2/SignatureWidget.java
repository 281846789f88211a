package com.belvovio.viewer.internal.signature2;

import com.belvovio.viewer.internal.c.a.connector.collections.ICollectionWrapper;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PageContext;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PageWriter;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PdfDestination;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PdfDestinationsWriter;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PdfDocumentWriter;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PdfObject;

/**
 * Represents the Pdf signature widget which encloses a signature dictionary.
 */
public class SignatureWidget extends PdfObject implements PdfDestinationsWriter {
	private final SignatureDictionary dictionary;
	private final RectangleF2 bounds = RectangleF2.EMPTY.copy();
	private final PageWriter page;

	/**
	 * Creates an instance of signature widget with the specified context and signature bounds.
	 * @param context a {@link PageContext} instance.
	 * @param bounds signature bounds.
	 * @param page a {@link PageWriter} instance.
	 */
	public SignatureWidget(PageContext context, RectangleF2 bounds, PageWriter page) {
		super(context);
		bounds.copyTo(this.bounds);
		this.dictionary = new SignatureDictionary(context);
		this.page = page;
	}

	/**
	 * Gets a {@link SignatureDictionary} positioned on the document page.
	 * @return a {@link SignatureDictionary} instance.
	 */
	public final SignatureDictionary getDictionary() {
		return dictionary;
	}

	@Override
	public final void writeDestinations(PdfDocumentWriter writer, ICollectionWrapper<String, PdfDestination> pagesDestinations, ICollectionWrapper<String, PdfDestination> destinations) {
		writeTo(writer);
	}

	@Override
	public void writeTo(PdfDocumentWriter writer) {
		writer.setEncryptor(getEncryptor());
		writer.beginObject(this);

		writer.beginDictionary();
		writer.writeEntry("/Type", "/Annot");
		writer.writeEntry("/Subtype", "/Widget");
		writer.writeEntry("/FT", "/Sig");
		writer.writeEntry("/DR", "<<>>");
		writer.writeIntEntry("/F", 132);
		writer.writeRectEntry("/Rect", bounds.copy());
		writer.writeEntry("/V", getDictionary().getReference());
		writer.writeEntry("/P", page.getReference());
		writer.writeStringEntry("/T", "ExampleDigitalSignature");
		writer.endDictionary();
		writer.endObject();
		dictionary.writeTo(writer);
	}
}
