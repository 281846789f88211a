/*
 * Renders PDF pages to HTML by building conversion options whose callbacks save the CSS and the
 * other page resources as viewer Resources. Every resource stream is registered with a deferred
 * releaser and closed when the try-with-resources block in renderPage ends. currentPage is set at
 * the start of each render and read by the callbacks. Runtime errors that report a missing font
 * are turned into a viewer exception that tells the caller to check DefaultFontName.
 */
package com.belvovio.viewer.domain.documents.converting.tohtml.render;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.PdfDocumentHandler;
import com.belvovio.viewer.domain.documents.converting.tohtml.utils.DeferredStreamReleaser;
import com.belvovio.viewer.domain.documents.converting.tohtml.utils.ExtensionCounter;
import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.internal.c.a.ms.System.IO.Path;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.internal.pdf.aF;
import com.belvovio.viewer.internal.pdf.PdfToHtmlOptions;
import com.belvovio.viewer.internal.pdf.HtmlResources;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.options.HtmlViewOptions;
import com.belvovio.viewer.results.Resource;
import com.belvovio.viewer.utils.ReusableByteStream;
import com.belvovio.viewer.utils.StreamUtils;

import java.io.OutputStream;

public class PdfConverter extends ResourceAwareConverter
{
	
	
    private final PdfDocumentHandler pdfDocument = castDocument(PdfDocumentHandler.class);
	/**
	 * Page read by all resource callbacks; valid only during renderPage.
	 */
	private int currentPage;
	
	public PdfConverter(Document2 document, HtmlViewOptions options)
	{
		super(document, options);
	}
	
    public PdfDocumentHandler getDocument()
    {
        return this.pdfDocument;
    }
	

	@Override
	public void renderPage(int pageNumber, OutputStream outPutStream)
	{
		this.currentPage = pageNumber;
		// When a source document is present it is converted instead of the instance.
		aF document = getDocument().hasSourceDocument() ? getDocument().getSourceDocument() : getDocument().getInstance();

		// The inner releaser closes before the counter, calling closeResourceStream2 for each
		// registered stream once conversion returns or throws; the catch covers exceptions from
		// both closes too.
		try (ExtensionCounter resourceNames = new ExtensionCounter())
		{
			try (final DeferredStreamReleaser resourceHandler = new DeferredStreamReleaser(this::closeResourceStream2))
			{
				document.a(outPutStream, createPdfOptions(pageNumber, resourceHandler, resourceNames));
			}
		}		
		catch (RuntimeException exception)
		{
			ViewerLogger.error(exception, "ab0c92edd398 - {}", exception.getMessage());
			String errorMessage = exception.getMessage();
			// For example "Font Foo cannot be found." contains both substrings and is replaced by
			// the DefaultFontName message without the original as cause; a null message or any
			// other text rethrows the original exception.
			if (errorMessage != null && StringExtensions.contains(errorMessage, "Font") && StringExtensions.contains(errorMessage, "cannot be found."))
			{
				errorMessage = StringExtensions.concat(new String[] { "The specified default font not found.", " Please check that the DefaultFontName option has been set to existing font." });
				throw new BelvoVioViewerException(errorMessage);
			}
			throw exception;
		}
	}

	private PdfToHtmlOptions createPdfOptions(int pageNumber, final DeferredStreamReleaser resourceHandler, final ExtensionCounter resourceNames)
	{
		PdfToHtmlOptions pdfOptions = new PdfToHtmlOptions();
		pdfOptions.va(false);
		// Layout, image quality, text-as-image and the two rendering flags further down come from
		// the viewer's PDF options.
		pdfOptions.setFixedLayout(htmlOptions.getPdfOptions().isFixedLayout());
		pdfOptions.uZ(false);
		pdfOptions.uX(true);
		pdfOptions.uY(true);
		pdfOptions.setFontSavingMode(0);
		pdfOptions.atP(2);
		pdfOptions.setImageResolution(htmlOptions.getPdfOptions().getImageQuality().getImageQuality());
		pdfOptions.atN(2);
		pdfOptions.setRenderTextAsImage(htmlOptions.getPdfOptions().isRenderTextAsImage());
		pdfOptions.setCssSaving(new PdfToHtmlOptions.CssSaver()
		{
			@Override
			public void save(PdfToHtmlOptions.CssOutput pageOutput)
			{
				PdfConverter.this.writeCss(pageOutput, resourceHandler);
			}
		});
		pdfOptions.setCssUrl(new PdfToHtmlOptions.CssUrlProvider()
		{
			@Override
			public String getUrl(PdfToHtmlOptions.CssUrlContext pageNumberContext)
			{
				return PdfConverter.this.createCssUrl(pageNumberContext);
			}
		});
		pdfOptions.setResourceSaving(new PdfToHtmlOptions.ResourceSaver()
		{
			@Override
			public String save(HtmlResources.PageResource resource)
			{
				return PdfConverter.this.writeResourceData(resource, resourceHandler, resourceNames);
			}
		});
		pdfOptions.setDisableCharsGrouping(htmlOptions.getPdfOptions().isDisableCharsGrouping());
		pdfOptions.setLayeredRendering(htmlOptions.getPdfOptions().isEnableLayeredRendering());
		if (!StringExtensions.isNullOrEmpty(htmlOptions.getDefaultFontName()) && PdfDocumentHandler.isValidDocument(htmlOptions.getDefaultFontName()))
		{
			pdfOptions.setDefaultFontName(htmlOptions.getDefaultFontName());
		}
		if (htmlOptions.isExcludeFonts())
		{
			// This overrides the setFontSavingMode(0) above, so it must stay after that call.
			pdfOptions.setFontSavingMode(4);
		}
		// The exclusion list is copied to an array; an empty list gives an empty array.
		pdfOptions.setExcludedFonts(htmlOptions.getFontsToExclude().toArray(new String[0]));
		// With metadata included no page list is given and the title is "Document"; otherwise only
		// pageNumber is listed and page 3 is titled "Page 3".
		pdfOptions.setPages(htmlOptions.isIncludeMetadata() ? null : new int[] { pageNumber });
		// The page's resource URL doubles as the CSS prefix.
		pdfOptions.setCssPrefix(this.getResourceUrl(pageNumber));
		pdfOptions.setTitle(
				htmlOptions.isIncludeMetadata() ? "Document" : StringExtensions.format("Page {0}", pageNumber));
		return pdfOptions;
	}

	// Save css content to the stream and deferred disposal
	private void writeCss(PdfToHtmlOptions.CssOutput pageOutput, DeferredStreamReleaser resourceHandler)
	{
		// CSS always uses index 0 rather than the counter, so writeCss and createCssUrl name the
		// same resource and the link in the HTML matches the saved file.
		Resource resource = createResource(".css", 0, false);
		OutputStream outputStream = createResourceStream2(currentPage, resource);
		StreamUtils.copy(pageOutput.getContentStream(), outputStream);
		// The stream stays open until the releaser closes it at the end of renderPage.
		resourceHandler.register(currentPage, resource, outputStream);
	}

	// Css content will be shared across pages for pdf, no separate file for they
	private String createCssUrl(PdfToHtmlOptions.CssUrlContext context)
	{
		context.ve(false);
		Resource resource = createResource(".css", 0, false);
		// The URL is derived from the same index-0 CSS resource that writeCss creates.
		return this.createResourceUrl2(this.currentPage, resource);
	}

	// Save resource content to the stream and deferred disposal
	private String writeResourceData(HtmlResources.PageResource pdfResource, DeferredStreamReleaser resourceHandler, ExtensionCounter resourceNames)
	{
		String extension = Path.getExtension(pdfResource.getName());
		// Resources whose type is 1 are marked embedded; the counter gives repeated extensions
		// distinct indexes within this page.
		Resource resource = createResource(extension,
				resourceNames.add(extension), pdfResource.getResourceType() == 1);
		OutputStream resourceStream = createResourceStream2(currentPage, resource);
		String resourceUrl = createResourceUrl2(currentPage, resource);
		ReusableByteStream resourceData = new ReusableByteStream(pdfResource.getContents());
		resourceData.writeTo(resourceStream);
		// The contents are fully copied and the buffer released before the stream is registered
		// for closing.
		resourceData.release();
		resourceHandler.register(currentPage, resource, resourceStream);
		// The conversion writes this returned URL into the page HTML.
		return resourceUrl;
	}
	
}
