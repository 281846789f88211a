/*
 * Lets a caller get the data labels object from any implementing type.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

public interface DataLabelsProvider {
  DataLabels2 getDataLabels();
}
