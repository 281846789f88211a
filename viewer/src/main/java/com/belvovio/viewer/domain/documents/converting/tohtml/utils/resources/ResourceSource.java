package com.belvovio.viewer.domain.documents.converting.tohtml.utils.resources;

import com.belvovio.viewer.FileType;
import com.belvovio.viewer.results.Resource;

/**
 * Names the resources (style sheets, images, fonts) that an HTML page refers to.
 */
public interface ResourceSource {
    /**
     * Creates a resource from a file name or an extension such as ".css".
     */
    Resource fromString(String name, boolean addResource);

    /**
     * Creates a resource named after the extension of a file type.
     */
    Resource fromFileType(FileType fileType, boolean addResource);

    /**
     * Creates a resource whose name carries a number, e.g. the n-th image of a page.
     */
    Resource fromPage(String resource, int pageNumber, boolean addResource);
}
