/*
 * Draws or measures a B-rep geometry node by picking its highest defined topology level and
 * handing it to another converter. The chain runs from edges through wires, faces and shells to
 * solids. The chosen level builds a surface element from the node's matrix, bound material and the
 * Brep's curves and surfaces. That element then supplies the converter that does the real work.
 * convert needs a Figure context and forwards the drawing; tryConvert repeats the same selection
 * and returns the delegated bounds result. Vertices, sources and each level reached are first
 * passed to resource.a.
 */
package com.belvovio.viewer.internal.c.a.cd.g.geometry2;

import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.BindMaterial;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Brep;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Collada;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.ColladaElement;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Source;
import com.belvovio.viewer.internal.c.a.cd.engine.path.ConnectionState;
import com.belvovio.viewer.internal.c.a.cd.engine.path.Figure;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;
import com.belvovio.viewer.internal.collada.nodes.ElementBase;
import com.belvovio.viewer.internal.exporter.collada.ColladaSceneRenderer;
import com.belvovio.viewer.internal.c.a.cd.engine.types.Operators;

public class BrepConverter extends ShapeConverter
{
	/// <summary>
	/// Converts object to Subpath
	/// </summary>
	/// <param name="geometryNode">The element</param>
	/// <param name="context">The context, represented with subpath. May be null.</param>
	/// <param name="output">Used to draw Surface</param>
	/// <param name="resource">Element information</param>
	@Override
	public void convert(ElementBase geometryNode, ConnectionState context, ColladaSceneRenderer output, Collada resource)
	{
		// Only a Figure context is accepted; any other context, including null, returns before any
		// element is passed to resource.
		if ((resource == null) || (resource.getItems() == null) || (geometryNode == null) || (!Operators.is(context, Figure.class)))
		{
			return;
		}

		// get brep
		Brep brep = Operators.as(geometryNode.getObject(), Brep.class);
		if (brep == null)
		{
			return;
		}

		// use vertices
		if (brep.getVertices() != null)
		{
			resource.a(brep.getVertices().getId(), brep.getVertices());
		}

		// find sources
		if (brep.getSource() != null)
		{
			for (Source source : brep.getSource())
			{
				resource.a(source.getId(), source);
			}
		}

		// Edges are required, so a Brep without an edges element produces nothing even when wires,
		// faces, shells or solids are present.
		if (brep.getEdges() == null)
		{
			return;
		}
		resource.a(brep.getEdges().getId(), brep.getEdges());

		ColladaElement geoNode;

		// Each level is considered only when every lower level exists. For example, with edges,
		// wires and shells set but faces null, wires is chosen and shells is never passed to
		// resource.a or used.
		if (brep.getWires() != null)
		{
			resource.a(brep.getWires().getId(), brep.getWires());
			if (brep.getFaces() != null)
			{
				resource.a(brep.getFaces().getId(), brep.getFaces());
				if (brep.getShells() != null)
				{
					resource.a(brep.getShells().getId(), brep.getShells());
					if (brep.getSolids() != null)
					{
						geoNode = brep.getSolids();
					} else
					{
						geoNode = brep.getShells();
					}
				} else
				{
					geoNode = brep.getFaces();
				}
			} else
			{
				geoNode = brep.getWires();
			}
		} else
		{
			geoNode = brep.getEdges();
		}

		if (geoNode == null)
		{
			return;
		}

		// create a surface
		final Matrix4x4 tempMat = getMatrix(geometryNode);
		BindMaterial bindMaterial = getBindMaterial(geometryNode);
		// The transform and material come from the geometry node, while curves and surfaces come
		// from the Brep itself, so the same topology can be drawn under different node settings.
		ElementBase drawNode = geoNode.createSurfaceElement(tempMat, bindMaterial, brep.getCurves(),
				brep.getSurfaces());

		if (drawNode == null)
		{
			return;
		}
		// The surface element picks its own converter, so the actual geometry work happens in
		// whatever ShapeConverter subclass that element returns.
		ShapeConverter converter = drawNode.createDrawable();

		if (converter == null)
		{
			return;
		}
		// The original context, output and resource pass through unchanged, so the delegate draws
		// into the same figure.
		converter.convert(drawNode, context, output, resource);
	}

	/// <summary>
	/// Tries to convert object to Subpath.
	/// </summary>
	/// <param name="geometryNode">The element</param>
	/// <param name="resource">Element information</param>
	/// <param name="min">Minimum point</param>
	/// <param name="max">Maximum point</param>
	/// <returns>True, if operation was successful and subpath is created, otherwise False.</returns>
	@Override
	public boolean tryConvert(ElementBase geometryNode, Collada resource, Vector3[] min, Vector3[] max)
	{
		// The out-parameters are cleared first so that every early false return leaves them null;
		// the caller must supply arrays of at least one slot.
		min[0] = null;
		max[0] = null;

		if ((resource == null) || (resource.getItems() == null) || (geometryNode == null))
		{
			return false;
		}

		// get brep
		Brep brep = Operators.as(geometryNode.getObject(), Brep.class);
		if (brep == null)
		{
			return false;
		}

		// use vertices
		if (brep.getVertices() != null)
		{
			resource.a(brep.getVertices().getId(), brep.getVertices());
		}

		// find sources
		if (brep.getSource() != null)
		{
			for (Source source : brep.getSource())
			{
				resource.a(source.getId(), source);
			}
		}

		if (brep.getEdges() == null)
		{
			return false;
		}
		resource.a(brep.getEdges().getId(), brep.getEdges());

		ColladaElement geoNode;

		if (brep.getWires() != null)
		{
			resource.a(brep.getWires().getId(), brep.getWires());
			if (brep.getFaces() != null)
			{
				resource.a(brep.getFaces().getId(), brep.getFaces());
				if (brep.getShells() != null)
				{
					resource.a(brep.getShells().getId(), brep.getShells());
					if (brep.getSolids() != null)
					{
						geoNode = brep.getSolids();
					} else
					{
						geoNode = brep.getShells();
					}
				} else
				{
					geoNode = brep.getFaces();
				}
			} else
			{
				geoNode = brep.getWires();
			}
		} else
		{
			geoNode = brep.getEdges();
		}

		if (geoNode == null)
		{
			return false;
		}

		// create a surface
		final Matrix4x4 tempMat = getMatrix(geometryNode);
		BindMaterial bindMaterial = getBindMaterial(geometryNode);
		ElementBase drawNode = geoNode.createSurfaceElement(tempMat, bindMaterial, brep.getCurves(),
				brep.getSurfaces());

		if (drawNode == null)
		{
			return false;
		}
		ShapeConverter converter = drawNode.createDrawable();

		if (converter == null)
		{
			return false;
		}
		// The result and the min/max values come entirely from the delegated converter.
		return converter.tryConvert(drawNode, resource, min, max);
	}
}
