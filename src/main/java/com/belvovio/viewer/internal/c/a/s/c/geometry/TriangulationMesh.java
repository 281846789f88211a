/*
 * Holds the lists a triangulation works on: the vertices (an EdgeList), the edges, the triangles,
 * and optional constraints and holes. The point-based constructors build an OutlineBuilder on this
 * mesh and then run ContourPipeline on it, but only when at least three points are given. copy
 * builds a PlainTexture that mirrors these lists, using link slots on the source vertices and
 * edges to map each old object to its new counterpart.
 */
package com.belvovio.viewer.internal.c.a.s.c.geometry;

import com.belvovio.viewer.internal.c.a.s.c.I.FloatPoint;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;

// Data structure for the points and segments, and the triangles
@SuppressWarnings({"checkstyle:MethodName", "checkstyle:MethodParamName", "checkstyle:LocalVariableName",
  "checkstyle:ParameterName"})
public class TriangulationMesh {
  EdgeList vertices;
  ItemList2 triangles;
  VertexList edges;
  VertexList constraints;
  StateHolder holes;

  public final EdgeList getVertices() {
    return vertices;
  }

  public final VertexList getEdges() {
    return edges;
  }

  public final VertexList getConstraints() {
    return constraints;
  }

  public final void setConstraints(VertexList value) {
    constraints = value;
  }

  public final ItemList2 getTriangles() {
    return triangles;
  }

  public final StateHolder getHoles() {
    return holes;
  }

  public final void setHoles(StateHolder value) {
    holes = value;
  }

  public TriangulationMesh() {
    vertices = new EdgeList();
    edges = new VertexList();
    triangles = new ItemList2();
    constraints = null;
    holes = null;
  }

  public TriangulationMesh(EdgeList vertices_in, VertexList constraints_in) {
    // With fewer than three entries nothing is assigned, so every list field, constraints and
    // holes stay null.
    if (vertices_in.size() >= 3) {
      vertices = vertices_in;
      edges = new VertexList();
      triangles = new ItemList2();
      constraints = constraints_in;
      // The OutlineBuilder instance is not kept; it is constructed with this mesh, and
      // ContourPipeline.run follows.
      new OutlineBuilder(this);
      ContourPipeline.run(this);
    }
  }

  public TriangulationMesh(GraphicsPath path_in) {
    // this() creates the empty lists first, so a path with fewer than three points still gives an
    // empty mesh with null constraints and holes.
    this();

    final FloatPoint[] pointsIn = path_in.getPoints();
    PointList points = new PointList(path_in.getPoints().length);
    final int pointCount = path_in.getPoints().length;

    for (int i = 0; i < pointCount; ++i) {
      points.add(new Point2(pointsIn[i].getX(), pointsIn[i].getY()));
    }
    byte[] pointTypes = path_in.getPointTypes();
    if (pointCount >= 3) {
      new OutlineBuilder(this, points, pointTypes);
      ContourPipeline.run(this);
    }
  }

  public final PlainTexture copy() {
    PlainTexture result = new PlainTexture();

    result.vertices.setCapacity(vertices.getCapacity());
    for (int i = 0, n = getVertices().size(); i < n; ++i) {
      // Each source vertex's neighbors array is replaced by a one-slot array holding its clone.
      // Later loops read slot 0 to map old vertices to new ones, so the vertices must be copied
      // before the edges, triangles and holes.
      getVertices().getItem(i).setNeighbors(new Vertex[1]);
      final Vertex item = new Vertex(getVertices().getItem(i));
      getVertices().getItem(i).getNeighbors()[0] = item;
      result.vertices.addItem(item);
    }

    result.edges.setCapacity(edges.getCapacity());
    for (int i = 0, n = getEdges().size(); i < n; ++i) {
      final Edge item = new Edge(getEdges().getItem(i).getVertices()[0].getNeighbors()[0],
        getEdges().getItem(i).getVertices()[1].getNeighbors()[0]);
      // setNext on the source edge records the link to its copy, which the triangle and hole loops
      // read back.
      getEdges().getItem(i).setNext(item);
      result.edges.addItem(item);
      getEdges().getItem(i).getNext().setMarked(getEdges().getItem(i).isMarked());
    }

    result.constraints = new VertexList(constraints.getCapacity());
    for (int i = 0, n = constraints.size(); i < n; ++i) {
      final Edge item = new Edge(constraints.getItem(i).getVertices()[0].getNeighbors()[0],
        constraints.getItem(i).getVertices()[1].getNeighbors()[0]);
      // Constraint edges get the same next link, pointing at their constraint copy.
      constraints.getItem(i).setNext(item);
      result.constraints.addItem(item);
    }

    result.triangles.setCapacity(triangles.getCapacity());
    for (int i = 0, n = triangles.getSize(); i < n; ++i) {
      // The triangle's vertices and edges are resolved through the links set above, so each vertex
      // and edge it references must already be in a copied list.
      final Triangle item =
        new Triangle(triangles.getItem(i).getVertices()[0].getNeighbors()[0],
          triangles.getItem(i).getVertices()[1].getNeighbors()[0],
          triangles.getItem(i).getVertices()[2].getNeighbors()[0],
          triangles.getItem(i).getEdges()[0].getNext(),
          triangles.getItem(i).getEdges()[1].getNext(),
          triangles.getItem(i).getEdges()[2].getNext());
      item.setMarker(triangles.getItem(i).getMarker());
      result.triangles.addItem(item);
    }

    if (getHoles() != null) {
      result.holes = new StateHolder();

      result.holes.getPrimary().setCapacity(holes.getPrimary().getCapacity());
      for (int i = 0, n = holes.getPrimary().size(); i < n; ++i) {
        // Primary holes are vertices mapped through neighbors slot 0; secondary holes are edges
        // mapped through next.
        result.holes.getPrimary().addItem(holes.getPrimary().getItem(i).getNeighbors()[0]);
      }

      result.holes.getSecondary().setCapacity(holes.getSecondary().getCapacity());
      for (int i = 0, n = holes.getSecondary().size(); i < n; ++i) {
        result.holes.getSecondary().addItem(holes.getSecondary().getItem(i).getNext());
      }
    }

    return result;
  }

}
