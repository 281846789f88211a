package com.belvovio.viewer.domain.documents.converting.tohtml.render.slides.resources;

import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.internal.shapes3.HtmlResourceResolver;
import com.belvovio.viewer.results.Resource;

import java.io.IOException;
import java.io.OutputStream;
import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * Writes each resource of a slide page (images, fonts) to its own stream and gives the page the
 * resource's URL. The streams are closed by whoever opens them.
 */
public class StreamingResourceResolver implements HtmlResourceResolver {
    private final BiFunction<String, Boolean, Resource> resourceFactory;
    private final Function<Resource, String> urlFactory;
    private final Function<Resource, OutputStream> streamFactory;

    /**
     * Creates the resolver. The resource factory names a resource from its file name and whether it
     * is embedded; the URL factory gives the URL the page uses for it.
     */
    public StreamingResourceResolver(final BiFunction<String, Boolean, Resource> resourceFactory,
                                     final Function<Resource, String> urlFactory,
                                     final Function<Resource, OutputStream> streamFactory) {
        this.resourceFactory = resourceFactory;
        this.urlFactory = urlFactory;
        this.streamFactory = streamFactory;
    }

    @Override
    public String storeResource(final String name, final boolean embedded, final byte[] content) {
        final Resource resource = this.resourceFactory.apply(name, embedded);
        final OutputStream stream = this.streamFactory.apply(resource);
        try {
            if (content != null) {
                stream.write(content);
            }
            stream.flush();
        } catch (IOException e) {
            throw new BelvoVioViewerException(e);
        }
        return this.urlFactory.apply(resource);
    }
}
