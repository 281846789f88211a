/*
 * Renders one OneNote page to HTML by passing save options to the layout engine, with this object
 * registered as the callbacks for every resource that engine emits. Each callback turns the
 * emitted item into a named Resource, gives the engine an in-memory buffer and the resource URL,
 * and copies the buffer to the real resource stream when the buffer closes. The fields
 * currentPage, resourceNames and resourceHandler are reset at the start of each renderPage and
 * read by the callbacks during save, so the callbacks only work while a render is in progress, and
 * concurrent renders on one instance would share them.
 */
package com.belvovio.viewer.domain.documents.converting.tohtml.render;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.OneNoteDocumentLoader;
import com.belvovio.viewer.domain.documents.converting.tohtml.utils.DeferredStreamReleaser;
import com.belvovio.viewer.domain.documents.converting.tohtml.utils.ExtensionCounter;
import com.belvovio.viewer.domain.documents.mail.FontFactory;
import com.belvovio.viewer.exception.BelvoVioException;
import com.belvovio.viewer.interfaces.ReleaseResourceStream;
import com.belvovio.viewer.internal.c.a.ms.System.IO.Path;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.internal.layout4.J;
import com.belvovio.viewer.internal.layout4.OneNoteHtmlResource;
import com.belvovio.viewer.internal.layout4.k;
import com.belvovio.viewer.internal.layout4.OneNoteFontResource;
import com.belvovio.viewer.internal.layout4.OneNoteHtmlSaveOptions;
import com.belvovio.viewer.internal.layout4.v;
import com.belvovio.viewer.internal.layout4.OneNoteFontSavingCallback;
import com.belvovio.viewer.internal.layout4.x;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.options.HtmlViewOptions;
import com.belvovio.viewer.results.Resource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class HtmlConverter2 extends ResourceAwareConverter implements v, OneNoteFontSavingCallback, x
{
	/**
	 * Field initializers run after the superclass constructor returns, so castDocument sees the
	 * document passed to super.
	 */
	private final OneNoteDocumentLoader noteDocument = castDocument(OneNoteDocumentLoader.class);

	private int currentPage;
	private ExtensionCounter resourceNames;
	private DeferredStreamReleaser resourceHandler;

	public HtmlConverter2(Document2 document, HtmlViewOptions options)
	{
		super(document, options);
	}

	public OneNoteDocumentLoader getDocument()
	{
		return this.noteDocument;
	}

	@Override
	public void renderPage(int pageNumber, OutputStream outputStream)
	{
		// These fields must be set before save starts, because the callbacks fired during save
		// read them.
		this.currentPage = pageNumber;
		// A fresh counter per page restarts resource numbering for each render.
		this.resourceNames = new ExtensionCounter();
		// Closing of resource streams is deferred: register only collects them, and
		// closeResourceStream2 runs for each one when dispose is called.
		this.resourceHandler = new DeferredStreamReleaser(new ReleaseResourceStream()
		{
			@Override
			public void invoke(int pageNum, Resource resource, OutputStream value)
			{
				HtmlConverter2.this.closeResourceStream2(pageNum, resource, value);
			}
		});
		try
		{
			final OneNoteHtmlSaveOptions layoutOptions = createSaveOptions(pageNumber);
			getDocument().getInstance().save(outputStream, layoutOptions);
		}
		catch (IOException exception)
		{
			// IOException is logged and wrapped; runtime exceptions pass through unwrapped, but
			// the finally block still disposes in both cases.
			ViewerLogger.error(exception, "70bd17f8abc7 - {}", exception.getMessage());
			throw new BelvoVioException(exception);
		}
		finally
		{
			// Runs on success and failure alike, closing every stream registered during this
			// render.
			this.resourceHandler.dispose();
		}
	}

	private OneNoteHtmlSaveOptions createSaveOptions(int index)
	{
		OneNoteHtmlSaveOptions layoutOptions = new OneNoteHtmlSaveOptions();
		layoutOptions.setPageCount(1);
		// pageNumber is 1-based while the layout index is 0-based, so page 1 becomes index 0; page
		// count 1 limits output to that single page.
		layoutOptions.setPageIndex(index - 1);
		layoutOptions.setFonts(FontFactory.createFonts(this.htmlOptions.getDefaultFontName()));
		layoutOptions.aqd(1);
		layoutOptions.aqb(1);
		layoutOptions.aqc(1);
		// The casts choose which overload of a receives this object.
		layoutOptions.a((v) this);
		layoutOptions.a((x) this);
		// When fonts are excluded this object is not registered as the font saving callback, so
		// no font resources are produced.
		if (this.htmlOptions.isExcludeFonts())
		{
			layoutOptions.setFontMode(0);
		}
		else
		{
			layoutOptions.setFontMode(1);
			layoutOptions.setFontSavingCallback(this);
		}
		return layoutOptions;
	}

    @Override
    public final void a(k resource) {
        prepareOutput(resource, false);
    }

	@Override
	public final void fontSaving(OneNoteFontResource resource)
	{
		prepareOutput(resource, true);
	}

	@Override
	public final void a(J resource)
	{
		prepareOutput(resource, false);
	}

	/**
	 * This is shared by all three callbacks, and only font outputs are marked embedded. The
	 * extension is lowercased before counting, so ".PNG" and ".png" share one counter.
	 */
	private void prepareOutput(OneNoteHtmlResource output, boolean embedded)
	{
		// The counter's result for this extension goes into the resource name, so repeated
		// extensions within one page get distinct resources.
		String extension = Path.getExtension(StringExtensions.toLower(output.getFileName()));
		final Resource resource = this.createResource(extension,
				this.resourceNames.add(extension), embedded);
		// The stream and URL are obtained up front so the engine can write the URL into the page
		// HTML before any resource bytes exist.
		OutputStream resourceStream = this.createResourceStream2(this.currentPage, resource);
		String resourceUrl = this.createResourceUrl2(this.currentPage, resource);
		// Registering the real stream means it is closed at dispose even if the engine never
		// closes the buffer.
		this.resourceHandler.register(this.currentPage, resource, resourceStream);
		// Bytes reach the resource stream only when the buffer's close is called, so a buffer that
		// is never closed leaves the resource empty.
		output.setKeepStreamOpen(false);
		// Buffer the resource in memory and copy it to the resource stream on close
		output.setOutputStream(new ByteArrayOutputStream()
		{
			private final OutputStream targetStream = resourceStream;

			@Override
			public void close() throws IOException
			{
				// The whole buffer is written in one call, after which the base close runs.
				this.targetStream.write(this.toByteArray());
				super.close();
			}
		});
		output.setResourceUrl(resourceUrl);
	}
}
