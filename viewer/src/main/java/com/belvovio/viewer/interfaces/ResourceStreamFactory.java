package com.belvovio.viewer.interfaces;

import com.belvovio.viewer.results.Resource;

import java.io.OutputStream;

/**
 * Supplies the streams and URLs of the resources (fonts, images, styles) of HTML pages.
 */
public interface ResourceStreamFactory {
    /**
     * Creates the stream a page resource is written to.
     *
     * @param pageNumber the 1-based page number.
     * @param resource   the resource.
     * @return the output stream.
     */
    OutputStream createResourceStream(int pageNumber, Resource resource);

    /**
     * Creates the URL by which the page refers to the resource.
     *
     * @param pageNumber the 1-based page number.
     * @param resource   the resource.
     * @return the resource URL.
     */
    String createResourceUrl(int pageNumber, Resource resource);

    /**
     * Releases a stream obtained from {@link #createResourceStream(int, Resource)}.
     *
     * @param pageNumber     the 1-based page number.
     * @param resource       the resource.
     * @param resourceStream the stream to release.
     */
    void closeResourceStream(int pageNumber, Resource resource, OutputStream resourceStream);
}
