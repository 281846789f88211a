package com.belvovio.viewer.interfaces;

import com.belvovio.viewer.results.Resource;

/**
 * Callback that creates the URL of a page resource.
 */
@FunctionalInterface
public interface CreateResourceUrl {
    /**
     * Creates the URL.
     */
    String invoke(int pageNumber, Resource resource);
}
