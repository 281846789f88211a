/*
 * Writes a PDF object reference dictionary of type /OBJR, which points at an object and the page
 * it appears on.
 */
package com.belvovio.viewer.internal.pdf.content;

public class ObjectReference extends PdfObject
{
	private String object;

	private String page;

	public ObjectReference(PdfDocument pdfDocument)
	{
		super(pdfDocument);
	}

	public void setObject(String object)
	{
		this.object = object;
	}

	public void setPage(String page)
	{
		this.page = page;
	}

	@Override
	public void write(PdfWriter writer) throws Exception
	{
		// The begin and end calls must nest: the object opens before the dictionary and closes
		// after it.
		writer.beginObject(this);
		writer.beginDictionary();

		writer.writeEntry("/Obj", this.object);
		writer.writeEntry("/Pg", this.page);
		writer.writeEntry("/Type", "/OBJR");

		writer.endDictionary();
		writer.endObject();
	}
}
