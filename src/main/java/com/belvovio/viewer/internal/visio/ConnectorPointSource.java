/*
 * Declares one mapping from an ElementNode to a MappingResult.
 */
package com.belvovio.viewer.internal.visio;

public interface ConnectorPointSource {
    MappingResult map(ElementNode node);
}
