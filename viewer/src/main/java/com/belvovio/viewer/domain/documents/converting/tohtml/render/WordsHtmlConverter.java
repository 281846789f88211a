/*
 * Renders one page of a project document to HTML through render options built from the document's
 * page width, time scale and date range. The CSS, image and font callbacks all go through
 * writeExport, which creates a numbered Resource, hands its real stream and URL to the renderer,
 * and registers the stream with a deferred releaser that closes it after rendering. currentPage
 * and cssClassPrefix are reset on each renderPage and read while options are built and callbacks
 * run.
 */
package com.belvovio.viewer.domain.documents.converting.tohtml.render;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.ProjectDocument;
import com.belvovio.viewer.domain.documents.converting.tohtml.utils.DeferredStreamReleaser;
import com.belvovio.viewer.domain.documents.converting.tohtml.utils.ExtensionCounter;
import com.belvovio.viewer.internal.c.a.ms.System.IO.Path;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.internal.layout6.ProjectCssResource;
import com.belvovio.viewer.internal.layout6.ProjectImageResource;
import com.belvovio.viewer.internal.layout6.ProjectFontResource;
import com.belvovio.viewer.internal.layout6.ProjectHtmlRenderOptions;
import com.belvovio.viewer.internal.layout6.ProjectHtmlResource;
import com.belvovio.viewer.options.HtmlViewOptions;
import com.belvovio.viewer.results.Resource;

import java.io.OutputStream;
import java.util.ArrayList;

public class WordsHtmlConverter extends ResourceAwareConverter
{
	private final ProjectDocument projectDocument = castDocument(ProjectDocument.class);
	
	private int currentPage;
	/**
	 * The page's resource URL, reused as the CSS class prefix for that page.
	 */
	private String cssClassPrefix;

	public WordsHtmlConverter(Document2 document, HtmlViewOptions options)
	{
		super(document, options);
	}

	public ProjectDocument getDocument()
	{
		return projectDocument;
	}

	@Override
	public void renderPage(int pageNumber, OutputStream outPutStream)
	{
		this.currentPage = pageNumber;
		// Must be set before createOptions, which copies it into the render options.
		this.cssClassPrefix = this.getResourceUrl(pageNumber);
		try (ExtensionCounter resourceNames = new ExtensionCounter())
		{
			// The releaser closes before the counter, calling closeResourceStream2 for every
			// stream registered while rendering.
			try (final DeferredStreamReleaser resourceHandler = new DeferredStreamReleaser(this::closeResourceStream2))
			{
				ProjectHtmlRenderOptions renderOptions = createOptions(pageNumber, resourceHandler, resourceNames);
				getDocument().getInstance().render(outPutStream, renderOptions);
			}
		}
	}

	private ProjectHtmlRenderOptions createOptions(int pageNumber, final DeferredStreamReleaser resourceHandler, final ExtensionCounter resourceNames)
	{
		// This local shadows the htmlOptions field; the viewer options are reached through
		// this.htmlOptions below.
		ProjectHtmlRenderOptions htmlOptions = new ProjectHtmlRenderOptions();
		htmlOptions.setPages(new ArrayList<Integer>());
		htmlOptions.NV(false);
		htmlOptions.NW(false);
		// Page width, time scale and the from/to dates come from the document, not from the viewer
		// options.
		htmlOptions.setPageWidthIndex(this.getDocument().getPageWidth());
		htmlOptions.setTimeScale(this.getDocument().getTimeScale());
		htmlOptions.NX(true);
		htmlOptions.setFrom(this.getDocument().getRenderFromDate());
		htmlOptions.setTo(this.getDocument().getRenderToDate());
		htmlOptions.bqi(1);
		htmlOptions.bqf(1);
		htmlOptions.bqh(1);
		// When fonts are excluded, no font saving callback is registered, so font resources
		// are not written.
		if (this.htmlOptions.isExcludeFonts())
		{
			htmlOptions.setFontMode(0);
		}
		else
		{
			htmlOptions.setFontSavingCallback(fontResource -> 
			{
				writeFontResource(fontResource, resourceHandler, resourceNames);
			});
			htmlOptions.setFontMode(1);
		}
		htmlOptions.setCssSavingCallback(cssResource -> 
		{
			writeCssResource(cssResource, resourceHandler, resourceNames);
		});
		htmlOptions.setImageSavingCallback(imageResource -> 
		{
			writeImageResource(imageResource, resourceHandler, resourceNames);
		});
		// A default font is passed on only when one is named; a null or empty name leaves the
		// renderer's default.
		if (!StringExtensions.isNullOrEmpty(this.htmlOptions.getDefaultFontName()))
		{
			htmlOptions.setDefaultFontName(this.htmlOptions.getDefaultFontName());
			htmlOptions.NY(false);
		}
		htmlOptions.setCssClassPrefix(this.cssClassPrefix);
		htmlOptions.getPages().clear();
		// The list is cleared and refilled with just pageNumber, so page 4 renders as the
		// single-entry list [4].
		htmlOptions.getPages().add(pageNumber);
		return htmlOptions;
	}

	public final void writeCssResource(ProjectCssResource cssResource, final DeferredStreamReleaser resourceHandler, final ExtensionCounter resourceNames)
	{
		writeExport(cssResource, false, resourceHandler, resourceNames);
	}

	public final void writeFontResource(ProjectFontResource fontResource, final DeferredStreamReleaser resourceHandler, final ExtensionCounter resourceNames)
	{
		writeExport(fontResource, true, resourceHandler, resourceNames);
	}

	public final void writeImageResource(ProjectImageResource imageResource, final DeferredStreamReleaser resourceHandler, final ExtensionCounter resourceNames)
	{
		// Images are embedded unless the name ends in lowercase ".svg", so "chart.svg" stays
		// external while "chart.SVG" and "chart.png" are embedded.
		writeExport(imageResource, !imageResource.getFileName().endsWith(".svg"), resourceHandler, resourceNames);
	}

	private void writeExport(ProjectHtmlResource htmlResource, boolean embedded, final DeferredStreamReleaser resourceHandler, final ExtensionCounter resourceNames)
	{
		String extension = Path.getExtension(htmlResource.getFileName());
		// One counter serves the CSS, font and image callbacks, numbering resources per extension
		// within the page.
		Resource resource = createResource(extension, resourceNames.add(extension), embedded);
		OutputStream outputStream = createResourceStream2(currentPage, resource);
		String resourceUrl = createResourceUrl2(currentPage, resource);
		resourceHandler.register(currentPage, resource, outputStream);
		htmlResource.setOutputStream(outputStream);
		// The renderer writes straight into the real stream, which is left for the releaser to
		// close at the end of renderPage.
		htmlResource.setKeepStreamOpen(true);
		htmlResource.setResourceUrl(resourceUrl);
	}
}
