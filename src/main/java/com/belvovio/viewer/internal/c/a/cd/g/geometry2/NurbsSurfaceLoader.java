/*
 * Converts a NURBS surface element into line geometry under a CanvasGroup. convert registers the
 * surface's sources, resolves four control-vertex inputs, and derives the control grid size from
 * the U and V knot counts. It then parses locations and weights into row-major grids. Each U row
 * is sampled as a curve along V, the samples are chained into linked LightNode segments, and the
 * chains are split by the item's index map and passed to addPolygons. tryConvert reports no
 * bounds.
 */
package com.belvovio.viewer.internal.c.a.cd.g.geometry2;

import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Collada;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.NurbsSurface;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Source;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.IndexMapAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.StyleAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.collada.ArrayParser;
import com.belvovio.viewer.internal.c.a.cd.g.collada.ColladaGeometryUtils;
import com.belvovio.viewer.internal.c.a.cd.g.collada.InputResolver;
import com.belvovio.viewer.internal.c.a.cd.g.collada.InputSemantic;
import com.belvovio.viewer.internal.c.a.cd.g.collada.LightNode;
import com.belvovio.viewer.internal.c.a.cd.g.collada.LightSegments;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.CompositeElement;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.cad.geometry.Vector4;
import com.belvovio.viewer.internal.collada.nodes.ElementBase;
import com.belvovio.viewer.internal.delegates.EnumUtil;
import com.belvovio.viewer.internal.exporter.collada.ColladaSceneRenderer;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class NurbsSurfaceLoader extends PrimitiveProcessor {
	@Override
	public void convert(ElementBase item, CompositeElement parent, ColladaSceneRenderer context, Collada document) {
		// Builds nothing unless the parent is a CanvasGroup and the document, its items and the
		// item are present.
		if (document == null || document.getItems() == null || item == null || !TypeHelper.is(parent, CanvasGroup.class))
			return;

		NurbsSurface nurbs = TypeHelper.as(item.getObject(), NurbsSurface.class);

		if (nurbs == null || nurbs.getControlVertices() == null)
			return;

		Object structure = null;

		StyleAccessor selection = TypeHelper.as(item, StyleAccessor.class);

		if (selection != null) {
			selection.getStyle();
		}

		getMatrix(item);

		IndexMapAccessor indexing = TypeHelper.as(item, IndexMapAccessor.class);

		// An item without a non-empty index map yields nothing, because the final splitPolygons
		// call depends on that map.
		if (indexing == null || indexing.getIndexMap() == null || indexing.getIndexMap().size() <= 0)
			return;

		// Embedded sources are registered by id before resolveLocals, so inputs pointing at them
		// resolve.
		if (nurbs.getSource() != null)
			for (Source source : nurbs.getSource())
				document.addSource(source.getId(), source);

		Dictionary2<String, Object> inputs = InputResolver
				.resolveLocals(nurbs.getControlVertices().getInput(), document);

		// All four semantics must resolve, or the method returns before reading any table.
		if (!inputs.containsKey(EnumUtil.toString(InputSemantic.class, 14L))
				|| !inputs.containsKey(EnumUtil.toString(InputSemantic.class, 15L))
				|| !inputs.containsKey(EnumUtil.toString(InputSemantic.class, 25L))
				|| !inputs.containsKey(EnumUtil.toString(InputSemantic.class, 35L)))
			return;

		String[][] knotU = (String[][]) inputs.get_Item(EnumUtil.toString(InputSemantic.class, 14L));
		String[][] knotV = (String[][]) inputs.get_Item(EnumUtil.toString(InputSemantic.class, 15L));
		String[][] locations = (String[][]) inputs
				.get_Item(EnumUtil.toString(InputSemantic.class, 25L));
		String[][] weight = (String[][]) inputs.get_Item(EnumUtil.toString(InputSemantic.class, 35L));

		// Grid size comes from knot counts. For example, 7 U knots at degree 2 give 4 rows and 5 V
		// knots at degree 1 give 3 columns, so exactly 12 locations and 12 weights are required.
		int controlU = knotU.length - (int) nurbs.getDegreeU() - 1;
		int controlV = knotV.length - (int) nurbs.getDegreeV() - 1;

		if (locations.length != weight.length || locations.length != controlU * controlV)
			return;

		for (String[] locationArray : locations)
			if (locationArray.length < 3)
				return;

		// Locations are read row-major: with 3 columns, point (u=1, v=2) is entry 1*3+2 = 5, and
		// only the first three strings of that entry are parsed.
		double[][][] locationValues = new double[controlU][][];

		for (int u = 0; u < controlU; u++) {
			locationValues[u] = new double[controlV][];

			for (int v = 0; v < controlV; v++) {
				locationValues[u][v] = ArrayParser.parseFloats(Strings.format("{0} {1} {2}",
						new Object[] { locations[u * controlV + v][0], locations[u * controlV + v][1],
								locations[u * controlV + v][2] }));

				if (locationValues[u][v].length < 3)
					return;
			}
		}

		// Knot rows in both directions keep only their first parsed value as a float; a row that
		// parses to nothing aborts.
		float[] knotValuesU = new float[knotU.length];
		for (int i = 0; i < knotU.length; i++) {
			double[] items = ArrayParser.parseFloats(knotU[i][0]);

			if (items.length <= 0)
				return;

			knotValuesU[i] = (float) items[0];
		}

		float[] knotValuesV = new float[knotV.length];
		for (int i = 0; i < knotV.length; i++) {
			double[] items = ArrayParser.parseFloats(knotV[i][0]);

			if (items.length <=0)
				return;
			knotValuesV[i] = (float) items[0];
		}

		// Weights follow the same row-major index as locations, so each weight lines up with its
		// control point.
		float[][] weightValues = new float[controlU][];

		for (int u = 0; u < controlU; u++) {
			weightValues[u] = new float[controlV];

			for (int v = 0; v < controlV; v++) {
				double[] items = ArrayParser.parseFloats(weight[u * controlV + v][0]);

				if (items.length <= 0)
					return;

				weightValues[u][v] = (float) items[0];
			}
		}

		// one chain of linked segments per row of control points
		ItemList<LightSegments> polygons = new ItemList<LightSegments>();

		// For each row, n sampled points become n-1 nodes, each joining two consecutive samples
		// and linked to the following node through setNext; a row with fewer than two samples
		// gives an empty chain.
		for (int u = 0; u < controlU; u++) {
			ItemList<LightNode> nodes = new ItemList<LightNode>();
			Vector3[] splineGeometry = ColladaGeometryUtils.sampleCurve((int) nurbs.getDegreeV(), locationValues[u],
					weightValues[u], knotValuesV);
			for (int v = 1; v < splineGeometry.length; v++) {
				Vector4[] points = { new Vector4(splineGeometry[v - 1]), new Vector4(splineGeometry[v]) };
				LightNode newNode = new LightNode(points[0], true, points[1], true);

				if (nodes.size() > 0)
					nodes.get_Item(nodes.size() - 1).setNext(newNode);
				nodes.addItem(newNode);
			}
			polygons.addItem(new LightSegments(nodes.toArray(new LightNode[0])));
		}

		// The row chains are split using the item's index map, and the resulting polygons are
		// attached to parent through addPolygons.
		addPolygons(item, ColladaGeometryUtils.splitPolygons(polygons.toArray(new LightSegments[0]), indexing.getIndexMap()),
				parent);
	}

	/**
	 * Always clears both outputs and returns false, so a surface never supplies bounds through
	 * this method.
	 */
	@Override
	public boolean tryConvert(ElementBase item, Collada document, Vector3[] min, Vector3[] max) {
		min[0] = null;
		max[0] = null;

		return false;
	}
}
