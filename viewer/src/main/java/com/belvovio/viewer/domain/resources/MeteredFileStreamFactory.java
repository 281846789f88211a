/*
 * Wraps the inner factory's stream in an OutputStreamWrapper to count the bytes written. On close
 * it reports that count to the callback, then unwraps the stream and closes it through the inner
 * factory.
 */
package com.belvovio.viewer.domain.resources;

import com.belvovio.viewer.interfaces.FileStreamFactory;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.utils.Actions.Action1;
import com.belvovio.viewer.utils.OutputStreamWrapper;

import java.io.OutputStream;

public class MeteredFileStreamFactory extends StreamMeter implements FileStreamFactory {
    private final FileStreamFactory inner;

    public MeteredFileStreamFactory(FileStreamFactory inner, Action1<Long> callback) {
        super(callback);
        this.inner = inner;
    }

    @Override
    public final OutputStream createFileStream() {
        OutputStream stream = inner.createFileStream();
        return new OutputStreamWrapper(stream);
    }

    @Override
    public final void closeFileStream(OutputStream fileStream) {
        // The cast requires a stream created by this factory; any other stream fails with
        // ClassCastException.
        OutputStreamWrapper wrapper = (OutputStreamWrapper) fileStream;
        OutputStream stream = wrapper.getOutputStream();
        recordBytes(wrapper.getBytesWritten());
        ViewerLogger.debug("d4f1ae9fae74 - Metered functionality was moved to invoker code");
        inner.closeFileStream(stream);
    }
}
