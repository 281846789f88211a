/*
 * Turns a NURBS curve element into a polyline under a Subpath, and computes the bounding box of
 * the same curve. Both convert and tryConvert follow one path. They check the item's
 * NameListAccessor and Nurbs object, then parse start and end triples from the label and title
 * arrays. Next they register the curve's own sources with the document and resolve the
 * control-vertex inputs into knot, location and weight tables. Last, they sample the curve with
 * ColladaGeometryUtils.sampleCurve and apply the item's matrix. convert appends the sampled points
 * as a PolyLineSegment2, while tryConvert reports the transformed minimum and maximum through
 * one-element output arrays.
 */
package com.belvovio.viewer.internal.c.a.cd.g.geometry2;

import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Collada;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Nurbs;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Source;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.LevelAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.NameListAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.OrientOriginAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.collada.ArrayParser;
import com.belvovio.viewer.internal.c.a.cd.g.collada.ColladaGeometryUtils;
import com.belvovio.viewer.internal.c.a.cd.g.collada.InputResolver;
import com.belvovio.viewer.internal.c.a.cd.g.collada.InputSemantic;
import com.belvovio.viewer.internal.c.a.cd.g.path.CompositeElement;
import com.belvovio.viewer.internal.c.a.cd.g.path.PolyLineSegment2;
import com.belvovio.viewer.internal.c.a.cd.g.path.Subpath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;
import com.belvovio.viewer.internal.cad.geometry.Vector4;
import com.belvovio.viewer.internal.collada.nodes.ElementBase;
import com.belvovio.viewer.internal.delegates.EnumUtil;
import com.belvovio.viewer.internal.exporter.collada.ColladaSceneRenderer;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class NurbsCurveLoader extends ShapeConverter {
	/**
	 * Builds nothing unless the parent is a Subpath and the document, its items and the item are
	 * present; every later failed check also returns without adding a child.
	 */
	@Override
	public void convert(ElementBase item, CompositeElement parent, ColladaSceneRenderer context, Collada document) {
		if (document == null || document.getItems() == null || item == null || !TypeHelper.is(parent, Subpath.class))
			return;

		NameListAccessor lines = TypeHelper.as(item, NameListAccessor.class);
		LevelAccessor orientOrigin = TypeHelper.as(item, LevelAccessor.class);

		Nurbs nurbs = TypeHelper.as(item.getObject(), Nurbs.class);

		// The item's matrix is fetched first and, when the item also exposes an
		// OrientOriginAccessor, combined with that transform element; a null result leaves the
		// sampled points untransformed below.
		Matrix4x4 matrix = getMatrix(item);

		OrientOriginAccessor transform = TypeHelper.as(item, OrientOriginAccessor.class);

		if (transform != null)
			matrix = ColladaGeometryUtils.applyTransformElement(transform, matrix);

		if (lines == null || lines.getTitles() == null || lines.getLabels() == null || lines.getAuthors() == null
				|| nurbs == null || nurbs.getControlVertices() == null)
			return;

		// Labels and titles need at least three entries and authors at least two, because the
		// parsing below reads indices 0 to 2 of labels and titles.
		if (lines.getLabels().length < 3 || lines.getTitles().length < 3 || lines.getAuthors().length < 2)
			return;

		// Each triple is joined with spaces and reparsed, so an entry holding several numbers or
		// none changes the parsed count; the length check after parsing catches a short result.
		double[] start = ArrayParser.parseFloats(Strings.format("{0} {1} {2}",
				new Object[] { lines.getLabels()[0], lines.getLabels()[1], lines.getLabels()[2] }));

		double[] end = ArrayParser.parseFloats(Strings.format("{0} {1} {2}",
				new Object[] { lines.getTitles()[0], lines.getTitles()[1], lines.getTitles()[2] }));

		double[] direction = ArrayParser
				.parseFloats(Strings.format("{0} {1}", new Object[] { lines.getTitles()[0], lines.getTitles()[1] }));

		if (start.length < 3 || end.length < 3 || direction.length < 2)
			return;

		// nothing to build when start and end coincide
		if (MathOps.abs(start[0] - end[0]) < Double.MIN_VALUE && MathOps.abs(start[1] - end[1]) < Double.MIN_VALUE
				&& MathOps.abs(start[2] - end[2]) < Double.MIN_VALUE)
			return;

		// Sources embedded in the curve are registered on the document by id before resolution, so
		// control-vertex inputs that refer to them can be resolved by resolveLocals.
		if (nurbs.getSource() != null)
			for (Source source : nurbs.getSource())
				document.addSource(source.getId(), source);
		Dictionary2<String, Object> inputValues = InputResolver
				.resolveLocals(nurbs.getControlVertices().getInput(), document);

		// A child is built only when all three semantics resolve; if any is missing the method
		// ends without adding anything.
		if (inputValues.containsKey(EnumUtil.toString(InputSemantic.class, 13L))
				&& inputValues.containsKey(EnumUtil.toString(InputSemantic.class, 25L))
				&& inputValues.containsKey(EnumUtil.toString(InputSemantic.class, 35L))) {
			String[][] knots = (String[][]) inputValues.get_Item(EnumUtil.toString(InputSemantic.class, 13L));
			String[][] locations = (String[][]) inputValues
					.get_Item(EnumUtil.toString(InputSemantic.class, 25L));
			String[][] weight = (String[][]) inputValues
					.get_Item(EnumUtil.toString(InputSemantic.class, 35L));

			// Weights must pair one to one with locations, and the knot count must equal locations
			// plus degree plus one: 4 locations at degree 3 need 8 knots, and any other count
			// stops the conversion.
			if (locations.length != weight.length || knots.length != locations.length + (int) nurbs.getDegree() + 1)
				return;

			for (String[] locationArray : locations)
				if (locationArray.length < 3)
					return;

			// The first three strings of each location row form one control point; extra strings
			// in a row are ignored.
			double[][] locationValues = new double[locations.length][];

			for (int i = 0; i < locations.length; i++) {
				locationValues[i] = ArrayParser.parseFloats(Strings.format("{0} {1} {2}",
						new Object[] { locations[i][0], locations[i][1], locations[i][2] }));

				if (locationValues[i].length < 3)
					return;
			}

			// Only the first parsed value of each knot row is kept, narrowed to float; a row that
			// parses to no values aborts the conversion.
			float[] knotValues = new float[knots.length];

			for (int i = 0; i < knots.length; i++) {
				double[] items = ArrayParser.parseFloats(knots[i][0]);

				if (items.length <= 0)
					return;
				knotValues[i] = (float) items[0];
			}

			// Weights are read the same way as knots: first value of each row only, and an empty
			// parse aborts.
			float[] weightValues = new float[weight.length];

			for (int i = 0; i < weight.length; i++) {
				double[] items = ArrayParser.parseFloats(weight[i][0]);

				if (items.length <= 0)
					return;
				weightValues[i] = (float) items[0];
			}

			// The sampled points returned here are the only geometry used from this point on;
			// degree, control points, weights and knots go in unchanged.
			Vector3[] splineGeometry = ColladaGeometryUtils.sampleCurve((int) nurbs.getDegree(), locationValues,
					weightValues, knotValues);

			int currentLevel = 0;

			if (orientOrigin != null)
				currentLevel = orientOrigin.getLevel();

			// a non-zero level reverses the point order
			if (currentLevel != 0)
				for (int i = 0; i < splineGeometry.length / 2; i++) {
					Vector3 swap = splineGeometry[i];
					splineGeometry[i] = splineGeometry[splineGeometry.length - 1 - i];
					splineGeometry[splineGeometry.length - 1 - i] = swap;
				}

			if (matrix != null)
				for (int i = 0; i < splineGeometry.length; i++) {
					// Each point is lifted to a Vector4, transformed by the matrix, and reduced
					// back to its x, y and z for the polyline.
					Vector4 vector = new Vector4(splineGeometry[i]);

					vector.transform(matrix);

					splineGeometry[i] = new Vector3(vector.getX(), vector.getY(), vector.getZ());
				}

			PolyLineSegment2 polyline = new PolyLineSegment2(splineGeometry);

			parent.addChild(polyline);
		}
	}

	/**
	 * Clears both outputs first, so every false return leaves min[0] and max[0] null. The checks
	 * up to sampling repeat those of convert, but there is no parent test and no level reversal,
	 * and reversal could not change a bounding box anyway.
	 */
	@Override
	public boolean tryConvert(ElementBase item, Collada document, Vector3[] min, Vector3[] max) {
		min[0] = null;
		max[0] = null;

		if (document == null || document.getItems() == null || item == null)
			return false;

		NameListAccessor lines = TypeHelper.as(item, NameListAccessor.class);

		Nurbs nurbs = TypeHelper.as(item.getObject(), Nurbs.class);

		Matrix4x4 matrix = getMatrix(item);

		OrientOriginAccessor transform = TypeHelper.as(item, OrientOriginAccessor.class);

		if (transform != null)
			matrix = ColladaGeometryUtils.applyTransformElement(transform, matrix);

		if (lines == null || lines.getTitles() == null || lines.getLabels() == null || lines.getAuthors() == null
				|| nurbs == null || nurbs.getControlVertices() == null)
			return false;

		if (lines.getLabels().length < 3 || lines.getTitles().length < 3 || lines.getAuthors().length < 2)
			return false;

		double[] start = ArrayParser.parseFloats(Strings.format("{0} {1} {2}",
				new Object[] { lines.getLabels()[0], lines.getLabels()[1], lines.getLabels()[2] }));

		double[] end = ArrayParser.parseFloats(Strings.format("{0} {1} {2}",
				new Object[] { lines.getTitles()[0], lines.getTitles()[1], lines.getTitles()[2] }));

		double[] direction = ArrayParser
				.parseFloats(Strings.format("{0} {1}", new Object[] { lines.getTitles()[0], lines.getTitles()[1] }));

		if (start.length < 3 || end.length < 3 || direction.length < 2)
			return false;

		if (MathOps.abs(start[0] - end[0]) < Double.MIN_VALUE && MathOps.abs(start[1] - end[1]) < Double.MIN_VALUE
				&& MathOps.abs(start[2] - end[2]) < Double.MIN_VALUE)
			return false;

		if (nurbs.getSource() != null)
			for (Source source : nurbs.getSource())
				document.addSource(source.getId(), source);
		Dictionary2<String, Object> inputValues;

		inputValues = InputResolver
				.resolveLocals(nurbs.getControlVertices().getInput(), document);

		if (inputValues.containsKey(EnumUtil.toString(InputSemantic.class, 13L))
				&& inputValues.containsKey(EnumUtil.toString(InputSemantic.class, 25L))
				&& inputValues.containsKey(EnumUtil.toString(InputSemantic.class, 35L))) {
			String[][] knots = (String[][]) inputValues.get_Item(EnumUtil.toString(InputSemantic.class, 13L));

			String[][] locations = (String[][]) inputValues
					.get_Item(EnumUtil.toString(InputSemantic.class, 25L));

			String[][] weight = (String[][]) inputValues
					.get_Item(EnumUtil.toString(InputSemantic.class, 35L));

			if (locations.length != weight.length || knots.length != locations.length + (int) nurbs.getDegree() + 1)
				return false;

			for (String[] locationArray : locations)
				if (locationArray.length < 3)
					return false;

			double[][] locationValues = new double[locations.length][];

			for (int i = 0; i < locations.length; i++) {
				locationValues[i] = ArrayParser.parseFloats(Strings.format("{0} {1} {2}",
						new Object[] { locations[i][0], locations[i][1], locations[i][2] }));
				if (locationValues[i].length < 3)
					return false;
			}

			float[] knotValues = new float[knots.length];
			for (int i = 0; i < knots.length; i++) {
				double[] items = ArrayParser.parseFloats(knots[i][0]);

				if (items.length <= 0)
					return false;
				knotValues[i] = (float) items[0];
			}

			float[] weightValues = new float[weight.length];

			for (int i = 0; i < weight.length; i++) {
				double[] items = ArrayParser.parseFloats(weight[i][0]);

				if (items.length <= 0)
					return false;
				weightValues[i] = (float) items[0];
			}

			Vector3[] splineGeometry = ColladaGeometryUtils.sampleCurve((int) nurbs.getDegree(), locationValues,
					weightValues, knotValues);
			// Points are wrapped as Vector4 because the matrix transforms them in place and
			// computeBounds takes a Vector4 array.
			Vector4[] geometries = new Vector4[splineGeometry.length];

			for (int i = 0; i < splineGeometry.length; i++)
				geometries[i] = new Vector4(splineGeometry[i]);

			if (matrix != null)
				for (int i = 0; i < geometries.length; i++)
					geometries[i].transform(matrix);

			Vector4 minimum = null;

			Vector4 maximum = null;

			// computeBounds writes its results into one-element arrays; if either slot stays null,
			// no bounds exist and the method reports false.
			Vector4[] xmin = { minimum };
			Vector4[] xmax = { maximum };

			ColladaGeometryUtils.computeBounds(geometries, xmin, xmax);

			minimum = xmin[0];
			maximum = xmax[0];

			if (minimum == null || maximum == null)
				return false;

			// The bounds are narrowed back to Vector3 by dropping the fourth component before
			// being written to the callers' output slots.
			min[0]= new Vector3(minimum.getX(), minimum.getY(), minimum.getZ());
			max[0]= new Vector3(maximum.getX(), maximum.getY(), maximum.getZ());

			return true;
		}
		return false;
	}
}
