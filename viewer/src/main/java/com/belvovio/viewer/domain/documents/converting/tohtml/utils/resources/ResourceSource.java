package com.belvovio.viewer.domain.documents.converting.tohtml.utils.resources;

import com.belvovio.viewer.FileType;
import com.belvovio.viewer.results.Resource;

/**
 * Names the resources (style sheets, images, fonts) that an HTML page refers to.
 */
public interface ResourceSource {
    /**
     * Creates a resource from a file name or an extension such as ".css".
     *
     * @param name        The file name or extension.
     * @param addResource Whether the resource is embedded in the page.
     * @return The resource.
     */
    Resource fromString(String name, boolean addResource);

    /**
     * Creates a resource named after the extension of a file type.
     *
     * @param fileType    The file type.
     * @param addResource Whether the resource is embedded in the page.
     * @return The resource.
     */
    Resource fromFileType(FileType fileType, boolean addResource);

    /**
     * Creates a resource whose name carries a number, e.g. the n-th image of a page.
     *
     * @param resource    The file name or extension.
     * @param pageNumber  The number put into the name.
     * @param addResource Whether the resource is embedded in the page.
     * @return The resource.
     */
    Resource fromPage(String resource, int pageNumber, boolean addResource);
}
