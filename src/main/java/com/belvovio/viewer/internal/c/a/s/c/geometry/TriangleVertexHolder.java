/*
 * Groups a vertex with a Triangle and three Edge references stored under the names vertexA,
 * vertexB and vertexC. The four private fields are set only in the constructor.
 */
package com.belvovio.viewer.internal.c.a.s.c.geometry;

class TriangleVertexHolder extends VertexHolder {
  private Edge vertexA;
  private Edge vertexB;
  private Edge vertexC;
  private Triangle triangle;

  public final Edge getVertexA() {
    return vertexA;
  }

  public final Edge getVertexB() {
    return vertexB;
  }

  public final Edge getVertexC() {
    return vertexC;
  }

  public final Triangle getTriangle() {
    return triangle;
  }

  public TriangleVertexHolder(Edge edge, Vertex vertex_in, Edge vertexBa, Edge vertexCa, Triangle triangle_in) {
    this.vertexA = edge;
    // vertex is inherited from VertexHolder and is set directly here.
    this.vertex = vertex_in;
    this.vertexB = vertexBa;
    this.vertexC = vertexCa;
    this.triangle = triangle_in;
  }
}
