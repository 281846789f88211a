/*
 * Target that can copy itself and map a container using an array of element factories.
 */
package com.belvovio.viewer.internal.document.layout;

import com.belvovio.viewer.internal.core.imaging.cad.Container;

public interface MapTarget {
  MapTarget copy();

  void map(Container container, ElementFactory[] factories);
}
