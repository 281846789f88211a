/*
 * Abstract base for entities that refer to one Edge; Edge.setEdgeUse sets this reference.
 */
package com.belvovio.viewer.internal.cad.brep.entities;

public abstract class EdgeUse extends Entity2 {
  private Edge edge;

  public final Edge getEdge() {
    return edge;
  }

  public final void setEdge(Edge value) {
    edge = value;
  }
}
