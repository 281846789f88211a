/*
 * Base for converters that emit pages together with side resources. It keeps the HTML view
 * options, builds page URLs from the document's content type, and names resources through the
 * resource source. Creating, addressing and closing resource streams is routed to a
 * ResourceStreamFactory. The constructor does not set that factory, so setStreamFactory must be
 * called before any stream or URL helper. writeResource combines open, write and close for text
 * content.
 */
package com.belvovio.viewer.domain.documents.converting.tohtml.render;

import com.belvovio.viewer.FileType;
import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.converting.AbstractPageConverter;
import com.belvovio.viewer.domain.documents.converting.contracts.ConfigurablePageConverter;
import com.belvovio.viewer.domain.documents.converting.tohtml.utils.naming.ContentTypePageUrlBuilder;
import com.belvovio.viewer.domain.documents.converting.tohtml.utils.naming.PageUrlBuilder;
import com.belvovio.viewer.domain.documents.converting.tohtml.utils.resources.ResourceSource;
import com.belvovio.viewer.domain.documents.converting.tohtml.utils.resources.ResourceFactory;
import com.belvovio.viewer.interfaces.ResourceStreamFactory;
import com.belvovio.viewer.options.HtmlViewOptions;
import com.belvovio.viewer.results.Resource;
import com.belvovio.viewer.utils.TextWriter;

import java.io.OutputStream;

public abstract class ResourceAwareConverter extends AbstractPageConverter implements ConfigurablePageConverter
{
    protected final HtmlViewOptions htmlOptions;
    protected final ResourceSource resourceNamer = ResourceFactory.getInstance();
    protected final PageUrlBuilder resourceUrlBuilder;
    /**
     * Null until setStreamFactory is called. Every helper that reaches it through getStreamFactory
     * would throw NullPointerException before then.
     */
    private ResourceStreamFactory streamFactory;

    protected ResourceAwareConverter(Document2 document, HtmlViewOptions htmlOptions)
    {
        super(document);

        // Null options are rejected up front with IllegalArgumentException, so subclasses can use
        // htmlOptions without checking for null.
        if (htmlOptions == null)
        {
            throw new IllegalArgumentException("options");
        }

        this.htmlOptions = htmlOptions;
        // The URL builder is fixed at construction from the document's content type, and
        // getResourceUrl only delegates to it.
        this.resourceUrlBuilder = new ContentTypePageUrlBuilder(document.getContentType());
    }

    @Override
    public final ResourceStreamFactory getStreamFactory()
    {
        return streamFactory;
    }

    @Override
    public final void setStreamFactory(ResourceStreamFactory streamFactory)
    {
        this.streamFactory = streamFactory;
    }

    /**
     * Gets the page url with provided page number.
     *
     * @param pageNumber The page position.
     * @return The page url.
     */
    protected final String getResourceUrl(int pageNumber)
    {
        return resourceUrlBuilder.getPageUrl(pageNumber);
    }

    /**
     * Store the provided content for the page.
     *
     * @param pageNumber  The page position.
     * @param resource    The resource.
     * @param htmlContent The html content.
     */
    protected final void writeResource(int pageNumber, Resource resource, String htmlContent)
    {
        // The stream comes from the factory and is handed back to that same factory, with the same
        // page number and resource, instead of being closed directly here.
        OutputStream pageStream = createResourceStream2(pageNumber, resource);
        TextWriter.writeText(htmlContent, pageStream);
        closeResourceStream2(pageNumber, resource, pageStream);
    }

    /**
     * The three create methods differ only in how the resource is identified: by explicit name, by
     * file type, or by extension plus page number. isEmbedded is passed through unchanged in each.
     */
    protected final Resource createResourceByName(String pageName, boolean isEmbedded)
    {
        return resourceNamer.fromString(pageName, isEmbedded);
    }

    protected final Resource createResourceByType(FileType fileType, boolean isEmbedded)
    {
        return resourceNamer.fromFileType(fileType, isEmbedded);
    }

    protected final Resource createResource(String extension, int pageNumber, boolean isEmbedded)
    {
        return resourceNamer.fromPage(extension, pageNumber, isEmbedded);
    }

    protected final OutputStream createResourceStream2(int pageNumber, Resource resource)
    {
        return getStreamFactory().createResourceStream(pageNumber, resource);
    }

    protected final String createResourceUrl2(int pageNumber, Resource resource)
    {
        return getStreamFactory().createResourceUrl(pageNumber, resource);
    }

    protected final void closeResourceStream2(int pageNumber, Resource resource, OutputStream outputStream)
    {
        getStreamFactory().closeResourceStream(pageNumber, resource, outputStream);
    }
}
