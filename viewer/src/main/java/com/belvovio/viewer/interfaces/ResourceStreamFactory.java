package com.belvovio.viewer.interfaces;

import com.belvovio.viewer.results.Resource;

import java.io.OutputStream;

/**
 * Supplies the streams and URLs of the resources (fonts, images, styles) of HTML pages.
 */
public interface ResourceStreamFactory {
    /**
     * Creates the stream a page resource is written to.
     */
    OutputStream createResourceStream(int pageNumber, Resource resource);

    /**
     * Creates the URL by which the page refers to the resource.
     */
    String createResourceUrl(int pageNumber, Resource resource);

    /**
     * Releases a stream obtained from {@link #createResourceStream(int, Resource)}.
     */
    void closeResourceStream(int pageNumber, Resource resource, OutputStream resourceStream);
}
