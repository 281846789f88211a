/*
 * Exposes an element's Fill transform and its TextNode child.
 */
package com.belvovio.viewer.internal.shapes4;

public interface Styled
{
    com.belvovio.viewer.internal.paint4.Fill getTransform();

    TextNode getChild();
}
