/*
 * Collects pending changes to a TriangulationMesh and applies them in one commit. Callers fill the
 * lists behind the getters. commit first unlinks each queued removal, then appends the vertices,
 * inserts the edges at their sorted positions and finally builds triangles from triangleData.
 */
package com.belvovio.viewer.internal.c.a.s.c.geometry;

final class MeshEditState
{
	private TriangulationMesh mesh;
	
	public final EdgeList getVertices()
	{
		return vertices;
	}
	
	private EdgeList vertices;
	
	public final VertexList getEdges()
	{
		return edges;
	}
	
	private VertexList edges;
	
	public final ContourList getTriangleData()
	{
		return triangleData;
	}
	
	private ContourList triangleData;
	
	public final VertexList getEdgesToRemove()
	{
		return edgesToRemove;
	}
	
	private VertexList edgesToRemove;
	
	public final ItemList2 getTriangles()
	{
		return triangles;
	}
	
	private ItemList2 triangles;
	
	public MeshEditState(TriangulationMesh mesh)
	{
		this.mesh = mesh;
		this.vertices = new EdgeList();
		this.edges = new VertexList();
		this.triangleData = new ContourList();
		this.edgesToRemove = new VertexList();
		this.triangles = new ItemList2();
	}
	
	public final ItemList2 commit()
	{
		// Removals run first, so they act on the mesh before this edit's own edges and triangles
		// are added.
		for (int i = 0; i < getEdgesToRemove().size(); i++)
		{
			NodeUnlinker.removeLinkedNodes(mesh, getEdgesToRemove().getItem(i), true);
		}
		
		for (int i = 0; i < getVertices().getCount(); i++)
		{
			mesh.getVertices().add(getVertices().getItem(i));
		}
		
		for (int i = 0; i < getEdges().size(); i++)
		{
			mesh.getEdges().insertSorted(getEdges().getItem(i));
		}
		
		// The caller gets this local list, not the triangles field, and it holds only the
		// triangles created in this call.
		ItemList2 triangles = new ItemList2();
		
		for (int i = 0; i < getTriangleData().getCount(); i++)
		{
			Triangle f;
			
			mesh.getTriangles().addItem(f = new Triangle(
				getTriangleData().getContour(i).vertexA,
				getTriangleData().getContour(i).vertexB,
				getTriangleData().getContour(i).vertexC,
				getTriangleData().getContour(i).neighborA,
				getTriangleData().getContour(i).neighborB,
				getTriangleData().getContour(i).neighborC));
			{
				triangles.addItem(f);
			}
		}
		
		return triangles;
	}
}
