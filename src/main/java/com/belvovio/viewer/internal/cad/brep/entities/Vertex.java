/*
 * Vertex holding one point and the edge last assigned to it. setPoint also makes this vertex the
 * point's owner, while setEdge only stores the field.
 */
package com.belvovio.viewer.internal.cad.brep.entities;

public class Vertex extends Entity2 {
  private Point2 point;
  private Edge edge;

  @Override
  public String getTypeName() {
    return "vertex";
  }

  public final Edge getEdge() {
    return edge;
  }

  public final void setEdge(Edge value) {
    edge = value;
  }

  public final Point2 getPoint() {
    return point;
  }

  public final void setPoint(Point2 value) {
    point = value;
    if (point.getOwner() != this) {
      point.setOwner(this);
    }

  }
}
