/*
 * Writes an action's content as an /A dictionary whose /O entry is /Layout and whose /BBox holds
 * the bounds in PDF form; empty bounds produce no output.
 */
package com.belvovio.viewer.internal.crypto.internal;

final class LayoutActionWriter extends ActionBase
{
	private Value bounds;

	public LayoutActionWriter(ActionTarget triggeringEvent, String resourceName, String title, Value bounds)
	{
		super(triggeringEvent, resourceName, title);
		this.bounds = bounds;
	}

	@Override
	protected final void writeContent(PdfWriter writer) throws Exception
	{
		if (this.bounds.isEmpty())
			return;

		writer.write("/A ");
		writer.write("<<");
		writer.writeEntry("/O", "/Layout");
		writer.writeValue("/BBox", this.bounds.toPdf());
		writer.write(">>");
	}
}
