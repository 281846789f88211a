/*
 * Counts the bytes written per page by wrapping the inner factory's page stream. The count goes to
 * the callback when the page is closed, and the unwrapped stream is then closed through the inner
 * factory.
 */
package com.belvovio.viewer.domain.resources;

import com.belvovio.viewer.interfaces.PageStreamFactory;
import com.belvovio.viewer.utils.Actions.Action1;
import com.belvovio.viewer.utils.OutputStreamWrapper;

import java.io.OutputStream;

public class MeteredPageStreamFactory extends StreamMeter implements PageStreamFactory {
    private final PageStreamFactory inner;

    public MeteredPageStreamFactory(PageStreamFactory inner, Action1<Long> callback) {
        super(callback);
        this.inner = inner;
    }

    @Override
    public final OutputStream createPageStream(int pageNumber) {
        OutputStream stream = inner.createPageStream(pageNumber);
        return new OutputStreamWrapper(stream);
    }

    @Override
    public final void closePageStream(int pageNumber, OutputStream pageStream) {
        // Only streams returned by createPageStream pass this cast; others fail with
        // ClassCastException.
        OutputStreamWrapper wrapper = (OutputStreamWrapper) pageStream;
        OutputStream stream = wrapper.getOutputStream();
        // The count is reported before the inner close, so it is recorded even if the inner close
        // throws.
        recordBytes(wrapper.getBytesWritten());
        inner.closePageStream(pageNumber, stream);
    }
}
