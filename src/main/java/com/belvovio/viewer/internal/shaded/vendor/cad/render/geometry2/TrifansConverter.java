/*
 * Turns each fan listed in a COLLADA trifans element into closed triangle outlines for a canvas,
 * and separately computes the bounding box of the same triangles. Both methods take the same
 * steps. They check the element and its fan count, then take the index stride and VERTEX offset
 * from the inputs. Each fan's index text is parsed into positions, and every triangle pairs the
 * fan's first vertex with two neighbouring positions. `convert` puts one `GraphicsPath` per fan
 * into the group. `tryConvert` collects the transformed points of all fans and passes them to
 * `ColladaGeometryUtils.computeBounds`.
 */
package com.belvovio.viewer.internal.shaded.vendor.cad.render.geometry2;

import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Collada;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.InputLocalOffset;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Trifans;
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

/**
 * Converter of trifans to graphics path
 */
public class TrifansConverter extends ShapeConverter
{
	// convert trifans element data to graphics path
	@Override
	public void convert(ElementBase primitive, CompositeElement group, ColladaSceneRenderer renderer,
			Collada colladaRoot)
	{
		// Output is only produced when the target group is a `CanvasGroup`; any other group, or a
		// null root, root item list or primitive, returns without adding anything.
		if (colladaRoot != null && colladaRoot.getItems() != null && primitive != null &&
				TypeHelper.isInstanceOfType(group, CanvasGroup.class))
		{
			Trifans pr = TypeHelper.safeCast(primitive.getObject(), Trifans.class);
			// The declared count must equal the number of primitive entries, one index list per
			// fan; on a mismatch nothing is drawn.
			if (pr != null && pr.getPrimitives() != null && pr.getCount() > 0 && pr.getInput() != null &&
					pr.getCount() == TypeHelper.toLong(Integer.valueOf(pr.getPrimitives().length), 9))
			{
				// The colour may be null, in which case paths get no pen and segments are built
				// without a colour.
				Color2 color = resolveColor(renderer, primitive, pr.getMaterial(), colladaRoot);
				Matrix4x4 matrix = getMatrix(primitive);
				long verticeStep = 1;
				long verticeIndex = 0;
				String verticeSource = Strings.EMPTY;
				// find the index stride and the offset of the VERTEX input
				for (InputLocalOffset input : pr.getInput())
				{
					// The stride is the largest input offset plus one, so offsets 0 and 1 give a
					// stride of 2 and offsets 0, 1 and 2 give 3. If several inputs match VERTEX,
					// the last one wins.
					verticeStep = MathOps.max2(verticeStep, input.getOffset() + 1L);
					if (Strings.equalsIgnoreCase(input.getSemantic(), "VERTEX", (short) 2))
					{
						verticeIndex = input.getOffset();
						verticeSource = input.getSource();
					}
				}

				// Each fan gets its own path, and that path joins the group only after all of its
				// triangles are built.
				for (long primitiveIndex = 0; primitiveIndex < pr.getCount(); primitiveIndex++)
				{
					GraphicsPath path = new GraphicsPath();
					if (color != null)
					{
						// The pen is given a width of 0.
						path.setPen(new Pen(color, 0.0F));
					}

					int[] indices = ArrayParser.parseInts(
							pr.getPrimitives()[(int) primitiveIndex].getText());
					// Returning here also skips every later fan, while paths of earlier fans stay
					// in the group. The test counts raw integers rather than positions, so with
					// stride 2 four integers pass, give two positions, build no triangle and add
					// an empty path.
					if (indices.length < 3)
					{
						return;
					}

					// Position 0 is the shared apex; it is read and transformed once and reused by
					// every triangle of this fan.
					Vector3 vertice = ColladaGeometryUtils.getVertexPosition(indices[(int) verticeIndex], verticeSource,
							colladaRoot);

					if (matrix != null)
					{
						Vector4 v = new Vector4(vertice);
						v.transform(matrix);
						vertice = new Vector3(v.getX(), v.getY(), v.getZ());
					}

					// Positions are the integer count divided by the stride, with any leftover
					// integers ignored. For example, 12 integers at stride 2 give 6 positions, so
					// i runs from 2 to 5 and yields triangles (0,1,2), (0,2,3), (0,3,4) and
					// (0,4,5).
					for (long i = 2; i < TypeHelper.toLong(Integer.valueOf(indices.length), 9) / verticeStep; i++)
					{
						// Each triangle is the shared vertex followed by the vertices at positions
						// i-1 and i. Position k is read from indices[k * verticeStep +
						// verticeIndex], so with stride 2 and offset 1, position 3 reads
						// indices[7].
						ItemList points = new ItemList<>();
						points.addItem(vertice);
						// Counting j down from 1 to 0 appends position i-1 before position i, so
						// each point list is apex, i-1, i.
						for (int j = 1; j >= 0; j--)
						{
							Vector3 nextVertex = ColladaGeometryUtils.getVertexPosition(
									indices[(int) ((i - TypeHelper.toLong(Integer.valueOf(j), 9)) * verticeStep + verticeIndex)],
									verticeSource, colladaRoot);
							// A missing vertex ends the whole conversion; this fan's path has not
							// yet been added, so its finished triangles are dropped.
							if (nextVertex == null)
							{
								return;
							}
							if (matrix != null)
							{
								Vector4 v = new Vector4(nextVertex);
								v.transform(matrix);
								nextVertex = new Vector3(v.getX(), v.getY(), v.getZ());
							}
							points.addItem(nextVertex);
						}
						PolyLineSegment2 segment;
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

						// Each triangle gets its own closed subpath, so the outline runs back from
						// the last point to the apex.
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

	// get bounds of trifans
	@Override
	public boolean tryConvert(ElementBase primitive, Collada colladaRoot,
			Vector3[] min, Vector3[] max)
	{
		// Clearing the outputs first means every false return leaves both of them null.
		min[0] = null;
		max[0] = null;
		// Unlike `convert`, no group or colour is involved, so bounds can be taken without a
		// canvas.
		if (colladaRoot != null && colladaRoot.getItems() != null && primitive != null)
		{
			Trifans pr = TypeHelper.safeCast(primitive.getObject(), Trifans.class);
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

				// A single list gathers points from all fans, so the box covers the whole element
				// rather than one fan.
				ItemList points = new ItemList<>();
				for (long primitiveIndex = 0; primitiveIndex < pr.getCount(); primitiveIndex++)
				{
					int[] indices = ArrayParser.parseInts(
							pr.getPrimitives()[(int) primitiveIndex].getText());
					// This discards all points gathered so far and reports failure for the whole
					// element.
					if (indices.length < 3)
					{
						return false;
					}

					Vector3 vertice = ColladaGeometryUtils.getVertexPosition(indices[(int) verticeIndex], verticeSource,
							colladaRoot);
					// The apex `Vector4` is transformed in place and added once per triangle;
					// repeating the same point does not change the bounds.
					Vector4 v = new Vector4(vertice);
					if (matrix != null)
					{
						v.transform(matrix);
					}

					for (long i = 2; i < TypeHelper.toLong(Integer.valueOf(indices.length), 9) / verticeStep; i++)
					{
						points.addItem(v);
						for (int j = 1; j >= 0; j--)
						{
							Vector3 nextVertex = ColladaGeometryUtils.getVertexPosition(
									indices[(int) ((i - TypeHelper.toLong(Integer.valueOf(j), 9)) * verticeStep + verticeIndex)],
									verticeSource, colladaRoot);
							if (nextVertex == null)
							{
								// A missing neighbour vertex fails the whole bounds computation,
								// as in `convert`.
								return false;
							}
							Vector4 nextPoint = new Vector4(nextVertex);
							if (matrix != null)
							{
								nextPoint.transform(matrix);
							}

							points.addItem(nextPoint);
						}
					}
				}

				// Initialize output values for computeBounds
				Vector4 min_result = null;
				Vector4 max_result = null;

				// `computeBounds` returns its results through these one-element arrays, which are
				// read back just below.
				Vector4[] min_res = new Vector4[] { min_result };
				Vector4[] max_res = new Vector4[] { max_result };
				ColladaGeometryUtils.computeBounds(
						(Vector4[]) points.toArray(new Vector4[0]), min_res,
						max_res);
				min_result = min_res[0];
				max_result = max_res[0];

				// Only when both corners were produced are they turned into `Vector3` values by
				// dropping the fourth component; otherwise control falls through to false.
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
