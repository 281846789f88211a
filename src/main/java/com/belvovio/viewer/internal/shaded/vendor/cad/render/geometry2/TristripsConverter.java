/*
 * Turns each strip listed in a COLLADA tristrips element into closed triangle outlines for a
 * canvas, and separately computes the bounding box of the same triangles. Each method checks the
 * element, finds the index stride and VERTEX offset from the inputs, and parses each strip's index
 * text into positions. It then forms one triangle from every three consecutive positions.
 * `convert` adds one `GraphicsPath` per strip to the group. `tryConvert` collects all transformed
 * points and passes them to `ColladaGeometryUtils.computeBounds`.
 */
package com.belvovio.viewer.internal.shaded.vendor.cad.render.geometry2;

import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Collada;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.InputLocalOffset;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Tristrips;
import com.belvovio.viewer.internal.c.a.cd.g.collada.ArrayParser;
import com.belvovio.viewer.internal.c.a.cd.g.collada.ColladaGeometryUtils;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Pen;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.CompositeElement;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.PolyLineSegment2;
import com.belvovio.viewer.internal.c.a.cd.g.path.Subpath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;
import com.belvovio.viewer.internal.cad.geometry.Vector4;
import com.belvovio.viewer.internal.collada.nodes.ElementBase;
import com.belvovio.viewer.internal.exporter.collada.ColladaSceneRenderer;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class TristripsConverter extends ShapeConverter
{
	// convert tristrips element data to graphics path
	@Override
	public void convert(ElementBase primitive, CompositeElement group, ColladaSceneRenderer renderer,
			Collada colladaRoot)
	{
		// Nothing is added unless the group is a `CanvasGroup` and the root, its item list and the
		// primitive are all non-null.
		if (colladaRoot != null && colladaRoot.getItems() != null && primitive != null
				&& TypeHelper.isInstanceOfType(group, CanvasGroup.class))
		{
			Tristrips pr = TypeHelper.safeCast(primitive.getObject(), Tristrips.class);
			// The count has to match the number of primitive entries, one index list per strip;
			// otherwise nothing is drawn.
			if (pr != null && pr.getPrimitives() != null && pr.getCount() > 0 && pr.getInput() != null &&
					pr.getCount() == TypeHelper.toLong(Integer.valueOf(pr.getPrimitives().length), 9))
			{
				Color2 color = resolveColor(renderer, primitive, pr.getMaterial(), colladaRoot);
				Matrix4x4 matrix = getMatrix(primitive);
				long verticeStep = 1;
				long verticeIndex = 0;
				String verticeSource = Strings.EMPTY;
				// find the index stride and the offset of the VERTEX input
				for (InputLocalOffset input : pr.getInput())
				{
					// The stride is the largest offset plus one, so inputs at offsets 0 and 1 give
					// a stride of 2. Position k of a strip then reads indices[k * stride + VERTEX
					// offset].
					verticeStep = MathOps.max2(verticeStep, input.getOffset() + 1L);
					if (Strings.equalsIgnoreCase(input.getSemantic(), "VERTEX", (short) 2))
					{
						verticeIndex = input.getOffset();
						verticeSource = input.getSource();
					}
				}

				for (long primitiveIndex = 0; primitiveIndex < pr.getCount(); primitiveIndex++)
				{
					GraphicsPath path = new GraphicsPath();
					if (color != null)
					{
						path.setPen(new Pen(color, 0.0F));
					}

					int[] indices = ArrayParser.parseInts(
							pr.getPrimitives()[(int) primitiveIndex].getText());
					// This return also abandons all later strips. Because it counts integers
					// rather than positions, a strip with too few positions at a larger stride
					// gives no triangle and adds an empty path.
					if (indices.length < 3)
					{
						return;
					}

					// Triangle i uses positions i-2, i-1 and i. For example, 5 positions give
					// triangles (0,1,2), (1,2,3) and (2,3,4), so n positions give n-2 triangles.
					for (long i = 2; i < TypeHelper.toLong(Integer.valueOf(indices.length), 9) / verticeStep; i++)
					{
						ItemList points = new ItemList<>();
						// Counting j down from 2 to 0 adds the points in ascending position order.
						// At stride 2 and offset 1, i = 3 reads indices[3], indices[5] and
						// indices[7].
						for (int j = 2; j >= 0; j--)
						{
							Vector3 vertice = ColladaGeometryUtils.getVertexPosition(
									indices[(int) ((i - TypeHelper.toLong(Integer.valueOf(j), 9)) * verticeStep + verticeIndex)],
									verticeSource, colladaRoot);
							if (vertice == null)
							{
								// A missing vertex stops the whole conversion; this strip's path
								// has not been added to the group yet.
								return;
							}
							if (matrix != null)
							{
								Vector4 v = new Vector4(vertice);
								v.transform(matrix);
								vertice = new Vector3(v.getX(), v.getY(), v.getZ());
							}

							points.addItem(vertice);
						}

						PolyLineSegment2 segment;
						// Without a colour, the segment is built straight from the point list;
						// with one, the points are copied to an array and the colour is attached.
						if (color == null)
						{
							segment = new PolyLineSegment2(
									points);
						}
						else
						{
							segment = new PolyLineSegment2(
									(Vector3[]) points.toArray(new Vector3[0]), color);
						}

						// Each triangle becomes its own closed subpath, so its outline runs back
						// to the first point.
						Subpath subpath = new Subpath();
						subpath.setClosed(true);
						path.addChild(subpath);
						subpath.addChild(segment);
					}

					group.addChild(path);
				}
			}
		}
	}

	// get bounds of tristrips
	@Override
	public boolean tryConvert(ElementBase primitive, Collada colladaRoot,
			Vector3[] min, Vector3[] max)
	{
		// Both outputs are nulled first, so every false return leaves them null.
		min[0] = null;
		max[0] = null;
		if (colladaRoot != null && colladaRoot.getItems() != null && primitive != null)
		{
			Tristrips pr = TypeHelper.safeCast(primitive.getObject(), Tristrips.class);
			if (pr != null && pr.getPrimitives() != null && pr.getCount() > 0 && pr.getInput() != null &&
					pr.getCount() == TypeHelper.toLong(Integer.valueOf(pr.getPrimitives().length), 9))
			{
				Matrix4x4 matrix = getMatrix(primitive);
				long verticeStep = 1;
				long verticeIndex = 0;
				String verticeSource = Strings.EMPTY;
				// find the index stride and the offset of the VERTEX input
				for (InputLocalOffset input : pr.getInput())
				{
					verticeStep = MathOps.max2(verticeStep, input.getOffset() + 1L);
					if (Strings.equalsIgnoreCase(input.getSemantic(), "VERTEX", (short) 2))
					{
						verticeIndex = input.getOffset();
						verticeSource = input.getSource();
					}
				}

				// Points from all strips go into one list, so the box covers the whole element.
				ItemList points = new ItemList<>();
				for (long primitiveIndex = 0; primitiveIndex < pr.getCount(); primitiveIndex++)
				{
					int[] indices = ArrayParser.parseInts(
							pr.getPrimitives()[(int) primitiveIndex].getText());
					if (indices.length < 3)
					{
						// A short strip fails the whole computation and discards the points
						// gathered so far.
						return false;
					}

					for (long i = 2; i < TypeHelper.toLong(Integer.valueOf(indices.length), 9) / verticeStep; i++)
					{
						for (int j = 2; j >= 0; j--)
						{
							Vector3 vertice = ColladaGeometryUtils.getVertexPosition(
									indices[(int) ((i - TypeHelper.toLong(Integer.valueOf(j), 9)) * verticeStep + verticeIndex)],
									verticeSource, colladaRoot);
							if (vertice == null)
							{
								return false;
							}
							// Transforming in place is enough here, because the point is used only
							// for bounds. Shared positions of neighbouring triangles are added
							// again, which does not change the box.
							Vector4 v = new Vector4(vertice);
							if (matrix != null)
							{
								v.transform(matrix);
							}

							points.addItem(v);
						}
					}
				}

				// Initialize output values for computeBounds
				Vector4 min_result = null;
				Vector4 max_result = null;

				// `computeBounds` writes its result into these one-element arrays.
				Vector4[] min_res = new Vector4[] { min_result };
				Vector4[] max_res = new Vector4[] { max_result };
				ColladaGeometryUtils.computeBounds(
						(Vector4[]) points.toArray(new Vector4[0]), min_res,
						max_res);
				min_result = min_res[0];
				max_result = max_res[0];

				// Only when both corners exist are they returned, with the fourth component
				// dropped; otherwise the method ends with false.
				if (min_result != null && max_result != null)
				{
					min[0] = new Vector3(min_result.getX(), min_result.getY(), min_result.getZ());
					max[0] = new Vector3(max_result.getX(), max_result.getY(), max_result.getZ());
					return true;
				}
			}
		}

		return false;
	}
}
