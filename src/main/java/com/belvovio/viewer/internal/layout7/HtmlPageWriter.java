/*
 * Writes pages as HTML. writeBody creates the HTML writer from the save options, copies metadata
 * and title, and begins a page builder. emitPage passes each page model to that builder, and
 * createResult ends it and returns a text/html result. The builder exists only after writeBody, so
 * that call must come first.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.HtmlPageBuilder;
import com.belvovio.viewer.internal.crypto.internal.HtmlWriter;
import com.belvovio.viewer.internal.crypto.internal.PageData;
import com.belvovio.viewer.internal.crypto.internal.PageModel;

final class HtmlPageWriter extends PageSaver
{
	private ContentHandler styles = new ContentHandler();
	private HtmlPageBuilder htmlWriter;

	@Override
	protected final void writeBody(PageContext context, PageData data) throws Exception
	{
		HtmlSaveOptions htmlOptions = (HtmlSaveOptions)context.saveOptions;
		HtmlWriter writer = htmlOptions.createWriter(context.sourceDocument);

		writer.setMetadata(data.getMetadata());
		writer.setTitle(data.getTitle());
		prepareWriter(writer, context.getTitle());

		htmlWriter = new HtmlPageBuilder(context.resourceSet, writer);
		htmlWriter.begin();
	}

	@Override
	protected final void emitPage(PageModel page) throws Exception
	{
		// The builder gets the sink of the same styles handler that createOptions passes to the
		// renderer.
		htmlWriter.setStyleSink(styles != null ? styles.getSink() : null);
		htmlWriter.writePage(page);
	}

	@Override
	protected final MimeType2 createResult() throws Exception
	{
		htmlWriter.end();
		return new MimeType2("text/html");
	}

	@Override
	protected final PageRenderer createOptions(PageContext context)
	{
		return new PageRenderer(styles, true, false);
	}
}
