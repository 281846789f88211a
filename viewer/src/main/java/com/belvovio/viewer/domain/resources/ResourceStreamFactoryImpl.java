/*
 * Adapts three callbacks given at construction to the ResourceStreamFactory interface: opening an
 * output stream for a resource, building the resource's URL and releasing the stream. Each method
 * passes its arguments straight to the matching callback and returns that callback's result, and
 * the class holds no state besides the three final references.
 */
package com.belvovio.viewer.domain.resources;

import com.belvovio.viewer.interfaces.CreateResourceStream;
import com.belvovio.viewer.interfaces.CreateResourceUrl;
import com.belvovio.viewer.interfaces.ReleaseResourceStream;
import com.belvovio.viewer.interfaces.ResourceStreamFactory;
import com.belvovio.viewer.results.Resource;

import java.io.OutputStream;

/**
 * Class implements interface for getting temporary stream and url for resource
 */
public class ResourceStreamFactoryImpl implements ResourceStreamFactory {
    private final CreateResourceStream createStream;
    private final ReleaseResourceStream releaseStream;
    private final CreateResourceUrl createUrl;

    /**
     * The callbacks are stored as given and not checked for null, so a null callback fails with
     * NullPointerException only when its method is called.
     */
    public ResourceStreamFactoryImpl(CreateResourceStream createResourceStream, ReleaseResourceStream releaseResourceStream, CreateResourceUrl createResourceUrl) {
        createStream = createResourceStream;
        releaseStream = releaseResourceStream;
        this.createUrl = createResourceUrl;
    }

    @Override
    public final OutputStream createResourceStream(int i, Resource resource) {
        return createStream.invoke(i,resource);
    }

    @Override
    public final String createResourceUrl(int i, Resource resource) {
        return createUrl.invoke(i,resource);
    }

    @Override
    public final void closeResourceStream(int i, Resource resource, OutputStream outputStream) {
        releaseStream.invoke(i,resource, outputStream);
    }
}
