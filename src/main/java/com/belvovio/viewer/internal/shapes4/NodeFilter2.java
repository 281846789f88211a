package com.belvovio.viewer.internal.shapes4;

/**
 * Predicate over BaseNode; true means the node is accepted.
 */
public interface NodeFilter2
{
    boolean accept(BaseNode node);
}
