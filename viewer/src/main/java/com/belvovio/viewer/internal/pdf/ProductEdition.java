/*
 * Two editions; copyValues returns a separate array of both values.
 */
package com.belvovio.viewer.internal.pdf;

enum ProductEdition {
  Professional,
  Enterprise;

  public static ProductEdition[] copyValues() {
    return (ProductEdition[]) values().clone();
  }
}
