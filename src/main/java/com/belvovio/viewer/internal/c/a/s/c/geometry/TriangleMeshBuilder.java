/*
 * Splits a triangulation mesh into separate pieces along its marked edges. classifyAndCount
 * flood-fills regions outward from the hole boundary, giving a new id each time a marked edge is
 * crossed. It counts the odd-numbered regions and strips the even ones. build then returns either
 * one copy of the whole mesh or, for several regions, one PlainTexture per renumbered region, each
 * with its own vertex copies and marked edges.
 */
package com.belvovio.viewer.internal.c.a.s.c.geometry;

import com.belvovio.viewer.internal.c.a.s.a.collections.FixedQueue;
import com.belvovio.viewer.internal.c.a.s.a.collections.ItemList;

public final class TriangleMeshBuilder
{
	private TriangulationMesh mesh;
	
	public TriangleMeshBuilder(TriangulationMesh mesh)
	{
		this.mesh = mesh;
	}
	
	public final SegmentList build()
	{
		int[] result = new int[1];
		SegmentList segments = buildSingle(result);
		
		// A count of 0 or 1 returns the single-copy list; -1, meaning the mesh has no holes,
		// returns null from buildSingle.
		if (1 >= result[0])
		{
			return segments;
		}
		else
		{
			return buildSegments(result[0]);
		}
	}
	
	private SegmentList buildSingle(int[] segmentCount)
	{
		segmentCount[0] = classifyAndCount();
		
		if (segmentCount[0] == 1 || segmentCount[0] == 0)
		{
			SegmentList segments = new SegmentList(1);
			
			segments.add(mesh.copy());
			return segments;
		}
		else if (segmentCount[0] == -1)
		{
			return null;
		}
		return null;
	}
	
	// flood-fills the region id across unmarked edges
	private void markRegion(Triangle t, int id)
	{
		TypedQueue queue = new TypedQueue(mesh.getTriangles().getSize());
		t.setRegion(id);
		Triangle current = t;
		// count tracks how many triangles wait in the queue. For a start triangle with one
		// unvisited neighbour, count goes to 1, drops to 0 and that neighbour is dequeued. It adds
		// none, so count reaches -1 and the fill ends.
		int count = 0;
		
		while (true)
		{
			for (int i = 0; i < 3; i++)
			{
				// Marked edges act as walls the fill never crosses, and triangles whose region is
				// no longer -1 are skipped.
				if (!current.getEdges()[i].isMarked())
				{
					Triangle otherFlat = current.getEdges()[i].getOtherFace(current);
					
					if (otherFlat != null && otherFlat.getRegion() == -1)
					{
						otherFlat.setRegion(id);
						queue.enqueue(otherFlat);
						count++;
					}
				}
			}
			
			if (--count < 0)
			{
				break;
			}
			
			current = queue.dequeue();
		}
		
		t.setRegion(id);
	}
	
	private SegmentList buildSegments(int segmentCount)
	{
		int count = mesh.getTriangles().getSize();
		
		// Resets every triangle to -1 and renumbers regions 0, 1, 2, ... in triangle order, so the
		// ids index the per-region collections built below.
		for (int i = 0; i < count; i++)
		{
			mesh.getTriangles().getItem(i).setRegion(-1);
		}
		
		int lastId = 0;
		
		for (int j = 0; j < count; j++)
		{
			if (mesh.getTriangles().getItem(j).getRegion() == -1)
			{
				markRegion(mesh.getTriangles().getItem(j), lastId++);
			}
		}
		
		EdgeListCollection boundaries = buildBoundaries(segmentCount);
		VertexListCollection edgeGroups = buildEdgeGroups(segmentCount);
		
		SegmentList segments = new SegmentList(segmentCount);
		
		for (int i = 0; i < segmentCount; i++)
		{
			PlainTexture u = new PlainTexture(boundaries.getItem(i), edgeGroups.getList(i));
			TriangleMeshBuilder builder = new TriangleMeshBuilder(u);
			// The return value is unused; the call runs region counting and even-region removal
			// inside the new piece.
			builder.classifyAndCount();
			segments.add(u);
		}
		
		return segments;
	}
	
	private EdgeListCollection buildBoundaries(int maxRegion)
	{
		EdgeListCollection boundaries = new EdgeListCollection(maxRegion);
		
		for (int i = 0; i < maxRegion; i++)
		{
			boundaries.add(new EdgeList());
		}
		
		ItemList<Integer> ids = new ItemList<Integer>();
		
		int verticesCount = mesh.getVertices().getCount();
		
		for (int i = 0; i < verticesCount; i++)
		{
			ids.clear();
			
			int meta = mesh.getVertices().getItem(i).getMeta().getSize();
			
			for (int j = 0; j < meta; j++)
			{
				if (ids.indexOf(Integer.valueOf(mesh.getVertices().getItem(i).getMeta().getItem(j).getRegion())) == -1)
				{
					ids.addItem(mesh.getVertices().getItem(i).getMeta().getItem(j).getRegion());
				}
			}
			
			int count = ids.size();
			
			// Each vertex gets one copy per region it touches, stored at neighbors[region] and
			// added to that region's boundary, so a vertex shared by two regions gets two separate
			// copies.
			mesh.getVertices().getItem(i).setNeighbors(new Vertex[maxRegion]);
			
			for (int n = 0; n < count; n++)
			{
				Vertex v = new Vertex(mesh.getVertices().getItem(i));
				{
					mesh.getVertices().getItem(i).getNeighbors()[ids.get_Item(n)] = v;
					boundaries.getItem(ids.get_Item(n)).add(v);
				}
			}
		}
		
		return boundaries;
	}
	
	private VertexListCollection buildEdgeGroups(int maxRegion)
	{
		VertexListCollection groups = new VertexListCollection(maxRegion);
		
		for (int i = 0; i < maxRegion; i++)
		{
			groups.addList(new VertexList());
		}
		
		int count = mesh.getEdges().size();
		
		for (int i = 0; i < count; i++)
		{
			if (mesh.getEdges().getItem(i).isMarked())
			{
				Edge edge = mesh.getEdges().getItem(i);
				
				Triangle f1 = edge.getFaces()[0];
				Triangle f2 = edge.getFaces()[1];
				
				if (f1 != null && f2 != null)
				{
					// An edge with both faces in one region joins that region once, an edge
					// between two regions joins both, and a one-sided edge joins its face's
					// region.
					if (f1.getRegion() == f2.getRegion())
					{
						addEdgeToGroup(groups, edge, f1.getRegion());
					}
					else
					{
						addEdgeToGroup(groups, edge, f1.getRegion());
						addEdgeToGroup(groups, edge, f2.getRegion());
					}
				}
				else if (f1 != null && f2 == null)
				{
					addEdgeToGroup(groups, edge, f1.getRegion());
				}
				else if (f1 == null && f2 != null)
				{
					addEdgeToGroup(groups, edge, f2.getRegion());
				}
			}
		}
		
		return groups;
	}
	
	private void addEdgeToGroup(VertexListCollection groups, Edge edge, int groupID)
	{
		// Uses the region copies of both endpoints, so the new Edge links vertices of that piece;
		// an edge whose two copies are near each other is dropped.
		if (!edge.getVertices()[0].getNeighbors()[groupID].isNear(edge.getVertices()[1].getNeighbors()[groupID]))
		{
			groups.getList(groupID).addItem(new Edge(edge.getVertices()[0].getNeighbors()[groupID], edge.getVertices()[1].getNeighbors()[groupID]));
		}
	}
	
	private int countRegions()
	{
		VertexList marked = new VertexList();
		
		int count = mesh.getEdges().size();
		
		for (int i = 0; i < count; i++)
		{
			if (mesh.getEdges().getItem(i).isMarked())
			{
				marked.addItem(mesh.getEdges().getItem(i));
			}
		}
		
		// The fill starts from the boundary face of the first hole edge, which becomes region 0.
		Triangle t = mesh.getHoles().getEdges().getItem(0).getBoundaryFace();
		
		int regionNumber = 0;
		int regionCount = 0;
		markRegion(t, regionNumber);
		
		// List 0 holds marked edges touching region 0, and list 1 holds the rest, to be sorted on
		// the next level.
		VertexListCollection vl = new VertexListCollection();
		vl.addList(new VertexList());
		vl.addList(new VertexList());
		
		count = marked.size();
		
		for (int i = 0; i < count; i++)
		{
			if (marked.getItem(i).getFaces()[0].getRegion() == 0 || marked.getItem(i).getFaces()[1].getRegion() == 0)
			{
				vl.getList(0).addItem(marked.getItem(i));
			}
			else
			{
				vl.getList(1).addItem(marked.getItem(i));
			}
		}
		
		// Each pass fills unvisited faces across the edges of level regionNumber with id
		// regionNumber + 1. It then keeps in that next list only the edges touching the new region
		// and pushes the rest to regionNumber + 2. The loop ends when a level has no edges.
		while (vl.getList(regionNumber).size() > 0)
		{
			for (int i = 0; i < vl.getList(regionNumber).size(); i++)
			{
				Triangle tri = findUnmarked(vl, regionNumber, i);
				
				if (tri != null)
				{
					markRegion(tri, regionNumber + 1);
					// Only odd ids are counted, so the result is the number of regions reached
					// through an odd number of marked-edge crossings.
					if ((regionNumber + 1) % 2 == 1)
					{
						regionCount++;
					}
				}
			}
			
			VertexList temp = vl.getList(regionNumber + 1);
			vl.setList(regionNumber + 1, new VertexList());
			vl.addList(new VertexList());
			
			for (int i = 0; i < temp.size(); i++)
			{
				if (temp.getItem(i).getFaces()[0].getRegion() == regionNumber + 1 || temp.getItem(i).getFaces()[1].getRegion() == regionNumber + 1)
				{
					vl.getList(regionNumber + 1).addItem(temp.getItem(i));
				}
				else
				{
					vl.getList(regionNumber + 2).addItem(temp.getItem(i));
				}
			}
			
			regionNumber++;
		}
		
		return regionCount;
	}
	
	private Triangle findUnmarked(VertexListCollection vl, int list, int edge)
	{
		Triangle result = null;
		// If both faces are still -1, the second face is returned because its check runs last.
		if (vl.getList(list).getItem(edge).getFaces()[0].getRegion() == -1)
		{
			result = vl.getList(list).getItem(edge).getFaces()[0];
		}
		if (vl.getList(list).getItem(edge).getFaces()[1].getRegion() == -1)
		{
			result = vl.getList(list).getItem(edge).getFaces()[1];
		}
		return result;
	}
	
	private void unlinkEvenNodes()
	{
		// Edges are copied into a queue and the count fixed beforehand, so the loop visits each
		// original edge once whatever the removals do to mesh.getEdges().
		FixedQueue<Edge> formatted = new FixedQueue<Edge>(mesh.getEdges().size());
		
		for (int i = 0; i < mesh.getEdges().size(); i++)
		{
			formatted.enqueue(mesh.getEdges().getItem(i));
		}
		
		int count = formatted.size();
		
		for (int i = 0; i < count; i++)
		{
			Edge e = formatted.dequeue();
			if (!e.isMarked())
			{
				// Java's % keeps the sign, so region -1 gives -1 and only triangles with an
				// assigned even id count as even here.
				if (e.getFaces()[0] != null && e.getFaces()[1] != null && e.getFaces()[0].getRegion() % 2 == 0 && e.getFaces()[1].getRegion() % 2 == 0)
				{
					NodeUnlinker.removeLinkedNodes(mesh, e, false);
				}
				if (
					e.getFaces()[0] == null && e.getFaces()[1] != null && e.getFaces()[1].getRegion() % 2 == 0
				||
					e.getFaces()[1] == null && e.getFaces()[0] != null && e.getFaces()[0].getRegion() % 2 == 0)
				{
					NodeUnlinker.removeLinkedNodes(mesh, e, false);
				}
			}
		}
		
		count = mesh.getEdges().size();
		
		for (int i = 0; i < count; i++)
		{
			Edge edge = mesh.getEdges().getItem(i);
			
			// For a marked edge between two faces, the even-side face is removed. Face 0 is
			// checked first, so at most one face per edge goes.
			if (edge.isMarked() && edge.getFaces()[0] != null && edge.getFaces()[1] != null)
			{
				if (edge.getFaces()[0].getRegion() % 2 == 0)
				{
					NodeUnlinker.removeNode(mesh, edge.getFaces()[0], true);
				}
				else if (edge.getFaces()[1].getRegion() % 2 == 0)
				{
					NodeUnlinker.removeNode(mesh, edge.getFaces()[1], true);
				}
			}
		}
	}
	
	private int classifyAndCount()
	{
		if (mesh.getHoles() == null)
		{
			return -1;
		}
		
		int regionCount = countRegions();
		unlinkEvenNodes();
		return regionCount;
	}
}
