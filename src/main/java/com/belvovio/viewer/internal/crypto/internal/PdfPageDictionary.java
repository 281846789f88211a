/*
 * Page-like PDF object holding a title, a parent matrix, a hidden flag and a resources dictionary;
 * writeBody appends the resources after the base body output.
 */
package com.belvovio.viewer.internal.crypto.internal;

final class PdfPageDictionary extends ChartLine implements PdfEntity
{

	private AttributeKey resources;

	private boolean hidden;

	private Matrix3 parentPage;

	private String title;

	public PdfPageDictionary(PageContext context, String title, BoundsRect rect, Matrix3 parentPage) throws Exception
	{
		super(context);

		this.title = title;
		resources = new AttributeKey(context);
		this.parentPage = parentPage;

		setBounds(rect);
		// Each page gets a fresh ByteInput as its input.
		setInput(new ByteInput());
	}

	@Override
	final void writeBody(PdfWriter writer) throws Exception
	{
		super.writeBody(writer);

		// /Resources is written only when the dictionary exists and reports a value, so pages
		// without resources leave the key out.
		if (resources != null && resources.hasValue())
		{
			writer.write("/Resources");

			resources.writeTo(writer);
		}
	}

	final AttributeKey getResources()
	{
		return resources;
	}

	@Override
	public final String getTitle()
	{
		return title;
	}

	public final Matrix3 getParentPage()
	{
		return parentPage;
	}

	public final boolean isHidden()
	{
		return hidden;
	}

	public final void setHidden(boolean value)
	{
		hidden = value;
	}
}
