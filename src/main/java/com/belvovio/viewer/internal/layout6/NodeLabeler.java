package com.belvovio.viewer.internal.layout6;

/**
 * Label provider for a node
 */
public interface NodeLabeler {
    String label(LayoutNode node);
}
