package com.belvovio.viewer.domain.documents.converting.contracts;

import com.belvovio.viewer.interfaces.ResourceStreamFactory;

/**
 * Page converter that writes page resources (fonts, images, style sheets) through a replaceable
 * resource stream factory.
 */
public interface ConfigurablePageConverter extends PageConverter {
    /**
     * Gets the factory used to write page resources.
     */
    ResourceStreamFactory getStreamFactory();

    /**
     * Sets the factory used to write page resources.
     */
    void setStreamFactory(ResourceStreamFactory streamFactory);
}
