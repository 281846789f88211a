/*
 * Singleton ResourceSource that builds Resource objects with names from ResourceNames: from a
 * plain name, from a file type's extension, or from a resource name joined with a page number. The
 * addResource flag is passed through unchanged, and the private constructor leaves getInstance as
 * the only way to obtain it.
 */
package com.belvovio.viewer.domain.documents.converting.tohtml.utils.resources;

import com.belvovio.viewer.FileType;
import com.belvovio.viewer.domain.documents.converting.tohtml.utils.ResourceNames;
import com.belvovio.viewer.results.Resource;

public class ResourceFactory implements ResourceSource {
    private static final ResourceSource instance = new ResourceFactory();

    private ResourceFactory() {
    }

    @Override
    public Resource fromString(String name, boolean addResource) {
        return new Resource(ResourceNames.buildName(name), addResource);
    }

    @Override
    public Resource fromFileType(FileType fileType, boolean addResource) {
        return new Resource(ResourceNames.buildName(fileType.getExtension()), addResource);
    }

    @Override
    public Resource fromPage(String resource, int pageNumber, boolean addResource) {
        return new Resource(ResourceNames.buildPageName(resource, pageNumber), addResource);
    }

    public static ResourceSource getInstance() {
        return instance;
    }
}
