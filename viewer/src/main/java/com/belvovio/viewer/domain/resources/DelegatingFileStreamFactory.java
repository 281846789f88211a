/*
 * Adapts two callbacks into a FileStreamFactory. Creating a stream calls the creation callback,
 * and closing hands the same stream to the release callback; the class keeps no state and does no
 * checks of its own.
 */
package com.belvovio.viewer.domain.resources;

import com.belvovio.viewer.interfaces.CreateFileStream;
import com.belvovio.viewer.interfaces.FileStreamFactory;
import com.belvovio.viewer.interfaces.ReleaseFileStream;

import java.io.OutputStream;

public class DelegatingFileStreamFactory implements FileStreamFactory {

    private final CreateFileStream createStream;
    private final ReleaseFileStream releaseStream;

    public DelegatingFileStreamFactory(CreateFileStream createStream, ReleaseFileStream releaseStream) {
        this.createStream = createStream;
        this.releaseStream = releaseStream;
    }

    @Override
    public final OutputStream createFileStream() {
        return createStream.invoke();
    }

    @Override
    public final void closeFileStream(OutputStream fileStream) {
        // Closing the stream is left entirely to the callback; this class never closes it itself.
        releaseStream.invoke(fileStream);
    }
}
