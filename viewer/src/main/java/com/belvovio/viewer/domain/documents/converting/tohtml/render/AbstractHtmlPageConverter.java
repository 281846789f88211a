/*
 * Renders a page as an HTML wrapper around two files saved beside it: a stylesheet and an
 * image-like rendering of the page. buildPageHtml writes the stylesheet resource first and the
 * page file second, then puts both URLs, a title and the trial message into the subclass template.
 * Subclasses supply the template, the page file type, the page orientation and the code that
 * writes the page file.
 */
package com.belvovio.viewer.domain.documents.converting.tohtml.render;

import com.belvovio.viewer.FileType;
import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.converting.tohtml.utils.HtmlTemplates;
import com.belvovio.viewer.domain.documents.mail.PageOrientation;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.licensing.FeatureFlags;
import com.belvovio.viewer.options.HtmlViewOptions;
import com.belvovio.viewer.results.Resource;
import com.belvovio.viewer.utils.TextWriter;

import java.io.OutputStream;

public abstract class AbstractHtmlPageConverter extends ResourceAwareConverter
{
	protected AbstractHtmlPageConverter(Document2 document, HtmlViewOptions options)
	{
		super(document, options);
	}

	/**
	 * Placeholders {img-src}, {title}, {styles} and {trial-message} are replaced where present; a
	 * template lacking one just keeps its text unchanged.
	 */
	protected abstract String getTemplate();

	protected abstract FileType getFileType();

	/**
	 * The result only picks which responsive stylesheet is appended, and is asked for only when
	 * responsive rendering is enabled.
	 */
	protected abstract PageOrientation getPageSource(int pageNumber);

	/**
	 * Must write the page in the getFileType format into the stream; the caller closes the stream
	 * afterwards through closeResourceStream2.
	 */
	protected abstract void savePage(int pageNumber, OutputStream stream);

	@Override
	protected void renderPage(int pageNumber, OutputStream outputStream)
	{
		TextWriter.writeText(buildPageHtml(pageNumber), outputStream);
	}

	private String buildPageHtml(int pageNumber)
	{
		// Argument order makes the CSS resource get created and written before the image resource;
		// page 3 yields the title "Page-3".
		String styles = createStylesheetLink(createResourceUrl2(pageNumber, createStylesResource(pageNumber)));
		String imageSrc = createResourceUrl2(pageNumber, createImageResource(pageNumber));
		String title = StringExtensions.format("Page-{0}", pageNumber);
		return getTemplate()
				.replace("{img-src}", imageSrc)
				.replace("{title}", title)
				.replace("{styles}", styles)
				.replace("{trial-message}", FeatureFlags.getTrialMessage());
	}

	private Resource createImageResource(int pageNumber)
	{
		Resource resource = createResourceByType(getFileType(), false);
		OutputStream stream = createResourceStream2(pageNumber, resource);

		// The page content has to be fully written before the stream is handed back for closing on
		// the next line.
		savePage(pageNumber, stream);

		closeResourceStream2(pageNumber, resource, stream);
		return resource;
	}

	private String createStylesheetLink(String href)
	{
		return StringExtensions.format("\n    <link rel=\"stylesheet\" type=\"text/css\" href=\"{0}\">", href);
	}

	private Resource createStylesResource(int pageNumber)
	{
		Resource resource = createResourceByName(".css", false);
		writeResource(pageNumber, resource, buildStyles(pageNumber));
		return resource;
	}

	private String buildStyles(int pageNumber)
	{
		// Base styles always come first; responsive rules are only appended after them.
		StringBuilder stringBuilder = new StringBuilder(HtmlTemplates.BASE_EXTERNAL_STYLES.getContent());
		if (htmlOptions.isRenderResponsive())
			stringBuilder.append(getOrientationStyles(pageNumber));
		return stringBuilder.toString();
	}

	private String getOrientationStyles(int pageNumber)
	{
		PageOrientation orientation = getPageSource(pageNumber);
		// LANDSCAPE pages get width-based rules, PORTRAIT pages height-based rules, and any other
		// orientation value gets the orientation-based rules.
		switch (orientation)
		{
			case LANDSCAPE: return HtmlTemplates.RESPONSIVE_STYLES_BY_WIDTH.getContent();
			case PORTRAIT: return HtmlTemplates.RESPONSIVE_STYLES_BY_HEIGHT.getContent();
			default: return HtmlTemplates.RESPONSIVE_STYLES_BY_ORIENTATION.getContent();
		}
	}
}
