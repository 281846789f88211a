package com.belvovio.viewer.domain.documents.converting.tohtml.render;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.PresentationDocument;
import com.belvovio.viewer.domain.documents.converting.tohtml.listeners.slides.SlideHeaderWriter;
import com.belvovio.viewer.domain.documents.converting.tohtml.render.slides.css.FontFilteringCssController;
import com.belvovio.viewer.domain.documents.converting.tohtml.render.slides.css.NoFontsCssController;
import com.belvovio.viewer.domain.documents.converting.tohtml.render.slides.css.PrefixedCssController;
import com.belvovio.viewer.domain.documents.converting.tohtml.render.slides.resources.StreamingResourceResolver;
import com.belvovio.viewer.domain.documents.converting.tohtml.utils.DeferredStreamReleaser;
import com.belvovio.viewer.domain.documents.converting.tohtml.utils.ExtensionCounter;
import com.belvovio.viewer.internal.shapes3.HtmlFormatterFactory;
import com.belvovio.viewer.internal.shapes3.HtmlSaveSettings;
import com.belvovio.viewer.internal.shapes3.HtmlFormatter;
import com.belvovio.viewer.internal.shapes3.HtmlExportListener;
import com.belvovio.viewer.internal.shapes3.HtmlResourceResolver;
import com.belvovio.viewer.options.HtmlViewOptions;
import com.belvovio.viewer.results.Resource;

import java.io.OutputStream;

/**
 * Renders slides to HTML. Resources are created and opened through StreamingResourceResolver
 * callbacks.
 */
public class PresentationConverter extends ResourceAwareConverter
{
	private final PresentationDocument presentationDocument = castDocument(PresentationDocument.class);
	
	private int currentPage;
	private String cssClassPrefix;
	
	public PresentationConverter(Document2 document, HtmlViewOptions options)
	{
		super(document, options);
	}

	public PresentationDocument getDocument()
	{
		return presentationDocument;
	}

	@Override
	public void renderPage(int pageNumber, OutputStream outPutStream)
	{
		this.currentPage = pageNumber;
		this.cssClassPrefix = this.getResourceUrl(pageNumber);
		// One is added to the value from mapPageNumber, so a result of 0 gives 1.
		int page = getDocument().mapPageNumber(pageNumber) + 1;
		try (ExtensionCounter resourceNames = new ExtensionCounter())
		{
			try (final DeferredStreamReleaser resourceHandler = new DeferredStreamReleaser(this::closeResourceStream2))
			{
				writeSlides(outPutStream, resourceNames, resourceHandler, page);
			}
		}
	}

	private void writeSlides(OutputStream outputStream, ExtensionCounter resourceNames, final DeferredStreamReleaser resourceHandler, int page)
	{
		int[] pages = { page };
		// With metadata included, all visible pages are rendered in one call, yet every resource
		// is still recorded under currentPage.
		if (this.htmlOptions.isIncludeMetadata())
		{
			pages = getDocument().getVisiblePages();
		}
		HtmlSaveSettings options = createSlideOptions(resourceNames, resourceHandler);
		getDocument().getInstance().saveHtml(outputStream, pages, 13, options);
	}

	private HtmlSaveSettings createSlideOptions(final ExtensionCounter resourceNames, final DeferredStreamReleaser resourceHandler)
	{
		HtmlSaveSettings slideRenderOptions = new HtmlSaveSettings(createResourceResolver(resourceNames, resourceHandler));
		slideRenderOptions.setFormatter(createSlideFormatter());
		slideRenderOptions.setSlidesAsImages(true);
		slideRenderOptions.setDefaultFont(this.htmlOptions.getDefaultFontName());
		slideRenderOptions.setResolution(this.htmlOptions.getPresentationOptions().getResolution().getValue());
		if (this.htmlOptions.isRenderComments())
		{
			slideRenderOptions.getNotesCommentsLayout().setCommentsPosition(2);
			slideRenderOptions.getNotesCommentsLayout().setShowComments(true);
		}
		if (this.htmlOptions.isRenderNotes())
		{
			slideRenderOptions.getNotesCommentsLayout().setNotesPosition(1);
		}
		if (this.htmlOptions.isRenderResponsive())
		{
			slideRenderOptions.setResponsive(true);
		}
		return slideRenderOptions;
	}

	private HtmlResourceResolver createResourceResolver(final ExtensionCounter resourceNames, final DeferredStreamReleaser resourceHandler)
	{
		return new StreamingResourceResolver(
				(name, embedded) -> createResourceFor(name, resourceNames, embedded),
				this::getResourcePath,
				resource -> openResourceStream(resource, resourceHandler));
	}

	private HtmlFormatter createSlideFormatter()
	{
		// In responsive mode the prefix is read through getCssClassPrefix when needed, so it sees
		// the value set in renderPage.
		HtmlExportListener cssController = this.htmlOptions.isRenderResponsive() 
				? new PrefixedCssController(this::getCssClassPrefix)
				: new SlideHeaderWriter();
		// The chosen controller is wrapped either to drop fonts entirely or to filter out the
		// fonts listed in getFontsToExclude.
		return HtmlFormatterFactory.create(this.htmlOptions.isExcludeFonts()
				? new NoFontsCssController(cssController)
				: new FontFilteringCssController(cssController, this.htmlOptions.getFontsToExclude()));
	}

	private Resource createResourceFor(String name, ExtensionCounter resourceNames, boolean embedded)
	{
		// The counter is keyed on the full name as given by the resolver.
		return createResource(name, resourceNames.add(name), embedded);
	}

	/**
	 * Every stream opened here is registered, so the releaser closes it when renderPage's block
	 * ends.
	 */
	private OutputStream openResourceStream(Resource resource, final DeferredStreamReleaser resourceHandler)
	{
		OutputStream outputStream = createResourceStream2(currentPage, resource);
		resourceHandler.register(currentPage, resource, outputStream);
		return outputStream;
	}

	private String getCssClassPrefix()
	{
		return this.cssClassPrefix;
	}

	private String getResourcePath(Resource resource)
	{
		return createResourceUrl2(currentPage, resource);
	}
}
