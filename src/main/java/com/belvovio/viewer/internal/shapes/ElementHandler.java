/*
 * Callback pair run around an element; each method receives the save options and may throw.
 */
package com.belvovio.viewer.internal.shapes;

public interface ElementHandler {
    void beginElement(SaveOptions2 so) throws Exception;

    void endElement(SaveOptions2 so) throws Exception;
}
