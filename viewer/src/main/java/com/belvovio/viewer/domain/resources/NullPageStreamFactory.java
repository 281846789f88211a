/*
 * A shared no-op PageStreamFactory for callers that need a factory but no page output. It hands
 * out a null page stream and closing does nothing. The private constructor leaves INSTANCE as the
 * only instance.
 */
package com.belvovio.viewer.domain.resources;

import com.belvovio.viewer.interfaces.PageStreamFactory;

import java.io.OutputStream;

public class NullPageStreamFactory implements PageStreamFactory {
    public static final NullPageStreamFactory INSTANCE = new NullPageStreamFactory();

    private NullPageStreamFactory() {
    }

    @Override
    public final OutputStream createPageStream(int pageNumber) {
        return null;
    }

    @Override
    public final void closePageStream(int pageNumber, OutputStream pageStream) {
    }
}
