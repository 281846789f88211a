/*
 * Record type 0x54, which answers false from isWideCoords for its Comparison superclass.
 */
package com.belvovio.viewer.internal.imaging.vector.emf.core.records;

public final class UnfilledRecord extends Comparison {

  @Override
  protected boolean isWideCoords() {
    return false;
  }

  @Override
  public int getType() {
    return 0x54;
  }
}
