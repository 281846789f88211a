/*
 * Answers with a boolean for a container together with an array of element factories.
 */
package com.belvovio.viewer.internal.document.layout;

import com.belvovio.viewer.internal.core.imaging.cad.Container;

public interface ColorLookup {
  boolean lookup(Container container, ElementFactory[] factories);
}
