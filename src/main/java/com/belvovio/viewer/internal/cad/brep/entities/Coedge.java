/*
 * Coedge linking one edge and one loop. setEdge also points the edge back to this coedge; setLoop
 * only stores the loop.
 */
package com.belvovio.viewer.internal.cad.brep.entities;

public class Coedge extends Entity2 {
  private Edge edge;
  private Loop loop;

  @Override
  public String getTypeName() {
    return "coedge";
  }

  public final void setLoop(Loop value) {
    loop = value;
  }

  public final void setEdge(Edge value) {
    edge = value;
    if (edge.getCoedge() != this) {
      edge.setCoedge(this);
    }

  }
}
