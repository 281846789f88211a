/*
 * Counts the bytes written per resource by wrapping the inner factory's stream, and reports the
 * count to the callback when the resource is closed. URL creation passes through unchanged. On
 * close the stream is unwrapped, so the inner factory gets back the exact object it created.
 */
package com.belvovio.viewer.domain.resources;

import com.belvovio.viewer.interfaces.ResourceStreamFactory;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.results.Resource;
import com.belvovio.viewer.utils.Actions.Action1;
import com.belvovio.viewer.utils.OutputStreamWrapper;

import java.io.OutputStream;

public class MeteredResourceStreamFactory extends StreamMeter implements ResourceStreamFactory {
    private final ResourceStreamFactory inner;

    public MeteredResourceStreamFactory(ResourceStreamFactory inner, Action1<Long> callback) {
        super(callback);
        this.inner = inner;
    }

    @Override
    public final OutputStream createResourceStream(int pageNumber, Resource resource) {
        OutputStream stream = inner.createResourceStream(pageNumber, resource);
        return new OutputStreamWrapper(stream);
    }

    @Override
    public final String createResourceUrl(int pageNumber, Resource resource) {
        return inner.createResourceUrl(pageNumber, resource);
    }

    @Override
    public final void closeResourceStream(int pageNumber, Resource resource, OutputStream resourceStream) {
        // Only streams returned by createResourceStream can be closed here; others fail the cast
        // with ClassCastException.
        OutputStreamWrapper wrapper = (OutputStreamWrapper) resourceStream;
        recordBytes(wrapper.getBytesWritten());
        OutputStream stream = wrapper.getOutputStream();
        ViewerLogger.trace("691dacd04b26 - Metered functionality was moved to invoker code");
        inner.closeResourceStream(pageNumber, resource, stream);
    }
}
