/*
 * Adapts two callbacks into a PageStreamFactory and passes the page number through to both.
 * createPageStream returns whatever the creation callback gives, and closePageStream hands the
 * page number and stream to the release callback.
 */
package com.belvovio.viewer.domain.resources;

import com.belvovio.viewer.interfaces.CreatePageStream;
import com.belvovio.viewer.interfaces.PageStreamFactory;
import com.belvovio.viewer.interfaces.ReleasePageStream;

import java.io.OutputStream;

public class DelegatingPageStreamFactory implements PageStreamFactory {
    private final CreatePageStream createStream;
    private final ReleasePageStream releaseStream;

    public DelegatingPageStreamFactory(CreatePageStream createStream, ReleasePageStream releaseStream) {
        this.createStream = createStream;
        this.releaseStream = releaseStream;
    }

    @Override
    public final OutputStream createPageStream(int pageNumber) {
        return createStream.invoke(pageNumber);
    }

    @Override
    public final void closePageStream(int pageNumber, OutputStream pageStream) {
        // A null or foreign stream reaches the callback unchecked.
        releaseStream.invoke(pageNumber, pageStream);
    }
}
