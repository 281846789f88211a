package com.belvovio.viewer.interfaces;

import com.belvovio.viewer.results.Resource;

import java.io.OutputStream;

/**
 * Callback that releases the output stream of a page resource.
 */
@FunctionalInterface
public interface ReleaseResourceStream {
    /**
     * Releases the stream.
     */
    void invoke(int pageNumber, Resource resource, OutputStream resourceStream);
}
