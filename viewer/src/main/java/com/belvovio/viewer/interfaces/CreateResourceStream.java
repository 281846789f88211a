package com.belvovio.viewer.interfaces;

import com.belvovio.viewer.results.Resource;

import java.io.OutputStream;

/**
 * Callback that creates the output stream of a page resource.
 */
@FunctionalInterface
public interface CreateResourceStream {
    /**
     * Creates the stream.
     */
    OutputStream invoke(int pageNumber, Resource resource);
}
