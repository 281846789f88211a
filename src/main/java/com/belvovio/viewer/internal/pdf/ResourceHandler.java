/*
 * Package-private contract that accepts an ElementContainer through setHandler and reports a path
 * prefix string.
 */
package com.belvovio.viewer.internal.pdf;

interface ResourceHandler {
    void setHandler(ElementContainer parameter);
    String getPathPrefix();
}
