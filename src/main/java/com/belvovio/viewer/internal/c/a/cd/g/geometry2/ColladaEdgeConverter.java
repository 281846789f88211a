/*
 * Turns a COLLADA edges element into drawable polylines, and separately computes the bounding
 * corners of those edges. Both public methods follow the same path. They resolve the element's
 * inputs per edge and check that every required input has one entry per edge. For each edge, they
 * find the curve whose sid matches the vertex value and let that curve build a child element. They
 * then hand that element to its own ShapeConverter. The convert method copies the resulting
 * polyline into the parent, while tryConvert merges the child bounds into its start and end out
 * values.
 */
package com.belvovio.viewer.internal.c.a.cd.g.geometry2;

import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Collada;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Curve;
import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Edges;
import com.belvovio.viewer.internal.c.a.cd.g.collada.ColladaGeometryUtils;
import com.belvovio.viewer.internal.c.a.cd.g.collada.InputResolver;
import com.belvovio.viewer.internal.c.a.cd.g.collada.InputSemantic;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.CountAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.CurvesAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.ElementAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.LevelAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors.StyleAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Pen;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.collada.nodes.ElementBase;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.CompositeElement;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.PolyLineSegment2;
import com.belvovio.viewer.internal.c.a.cd.g.path.Subpath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.core.rendering.IColladaSceneRenderer;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;
import com.belvovio.viewer.internal.cad.geometry.Vector4;
import com.belvovio.viewer.internal.delegates.EnumUtil;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;

/**
 * The shape converter for collada edges elements
 */
public class ColladaEdgeConverter extends ShapeConverter {
	
	/**
	 * Appends one GraphicsPath to the parent for each edge that passes every check. A failed check
	 * on the whole element returns early and leaves the parent unchanged, while a failed check on
	 * one edge only skips that edge.
	 */
	@Override
	public void convert(ElementBase element, CompositeElement parent, IColladaSceneRenderer renderer, Collada context)
	{		
		// The parent must be a CanvasGroup, otherwise nothing is drawn.
		if (context == null || context.getItems() == null || element == null || !(TypeHelper.isInstance(parent, CanvasGroup.class)))
		{
			return;
		}
		
		// The Edges data is read from the wrapped object, while the style, count, level, curves
		// and element accessors below are looked up on the element itself.
		Edges edges = TypeHelper.findAccessor(element.getObject(), Edges.class);
		if (edges == null )
		{
			return; 
		}
		
		// The fill stays null when there is no StyleAccessor; then the polyline has no color and
		// the path gets no pen.
		Color2 fill = null;
		StyleAccessor styleAccessor = TypeHelper.findAccessor(element, StyleAccessor.class);
		if (styleAccessor != null)
		{
			fill = styleAccessor.getStyle();
		}
		
		// Fetched once and applied to every point of every edge; a null matrix leaves the points
		// as the child drawable produced them.
		Matrix4x4 matrix = getMatrix(element);		
		// The second position set is keyed by the position semantic name followed by "_1", as the
		// format call below builds it.
		Dictionary2 inputs = InputResolver.resolveOffsets(edges.getCount(), edges.getInput(), Strings.EMPTY, edges.getPrimitives(), context);
		// vertex, position, second position set and curves inputs
		if (inputs.containsKey(EnumUtil.toString(InputSemantic.class, 4L)) && inputs.containsKey(EnumUtil.toString(InputSemantic.class, 34L)) && inputs.containsKey(Strings.format("{0}_{1}", new Object[] {EnumUtil.toString(InputSemantic.class, 34L), Integer.valueOf(1)})) && inputs.containsKey(EnumUtil.toString(InputSemantic.class, 24L)))
		{
			String[][][] vertexInput = (String[][][]) inputs.get_Item(EnumUtil.toString(InputSemantic.class, 4L));
			String[][][] positionInfos = (String[][][]) inputs.get_Item(EnumUtil.toString(InputSemantic.class, 34L));
			String[][][] positionPrevInfos = (String[][][]) inputs.get_Item(Strings.format("{0}_{1}", new Object[] {EnumUtil.toString(InputSemantic.class, 34L), Integer.valueOf(1)}));
			String[][][] curvesInput = (String[][][]) inputs.get_Item(EnumUtil.toString(InputSemantic.class, 24L));
			// Any input whose entry count differs from the edge count aborts the whole conversion,
			// which keeps the indexing by i below in range for all four arrays.
			if (TypeHelper.coerce(Integer.valueOf(positionInfos.length), 9) != edges.getCount() || TypeHelper.coerce(Integer.valueOf(positionPrevInfos.length), 9) != edges.getCount() || TypeHelper.coerce(Integer.valueOf(curvesInput.length), 9) != edges.getCount() || TypeHelper.coerce(Integer.valueOf(vertexInput.length), 9) != edges.getCount())
			{
				return; 
			}
			
			CountAccessor countAccessor = TypeHelper.findAccessor(element, CountAccessor.class);
			// The counter is a long so it compares directly with getCount(), and it is narrowed to
			// int for array indexing.
			for (long i = 0; i < edges.getCount(); i++)
			{
				// A count other than -1 restricts drawing to that single edge; for example, a
				// count of 2 with five edges processes only i == 2, while -1 or no accessor
				// processes all edges.
				if (countAccessor != null && countAccessor.getCount() != -1 && countAccessor.getCount() != (int) i)
				{
					continue; 
				}
				
				String[][] positionInfo = positionInfos[(int) i];
				String[][] positionPrevInfo = positionPrevInfos[(int) i];
				String[][] curvesInfo = curvesInput[(int) i];
				String[][] vertexInfo = vertexInput[(int) i];
				
				// Only the first value set of each input is used, so an edge with an empty entry
				// is skipped.
				if (positionInfo.length < 1 || positionPrevInfo.length < 1 || curvesInfo.length < 1 || vertexInfo.length < 1)
				{
					continue; 
				}
				
				String[] positionVals = positionInfo[0];
				String[] positionPrevVals = positionPrevInfo[0];
				String[] curvesVals = curvesInfo[0];
				String[] vertexVals = vertexInfo[0];
				
				// Each position set needs at least three values, while the curve and vertex sets
				// need at least one.
				if (positionVals.length < 3 || positionPrevVals.length < 3 || curvesVals.length < 1 || vertexVals.length < 1)
				{
					continue; 
				}
				
				// The level is the same for every edge and defaults to 0 when no LevelAccessor is
				// present.
				int level = 0;
				LevelAccessor levelAccessor = TypeHelper.findAccessor(element, LevelAccessor.class);
				if (levelAccessor != null)
				{
					level = levelAccessor.getLevel();
				}
				
				// The first vertex value is the key used to find the curve, so an empty key skips
				// the edge.
				if (Strings.isNullOrEmpty(vertexVals[0]))
				{
					continue; 
				}
				
				CurvesAccessor curvesAccessor = TypeHelper.findAccessor(element, CurvesAccessor.class);
				if (curvesAccessor == null || curvesAccessor.getCurves() == null) 
				{
					continue; 
				}
				
				Curve curve = null;
				// The first curve whose sid matches under the given match option wins, and later
				// matches are ignored.
				for (final Curve item : curvesAccessor.getCurves().getCurve())
				{
					if (Strings.matches(vertexVals[0], item.getSid(), (short) 2))
					{
						curve = item;
						break;
					}
				}
				
				if (curve == null)
				{
					continue; 
				}
				
				// The curve is built without the matrix here, because convert applies the matrix
				// to the finished points further down.
				ElementBase vertex = curve.createElement(positionVals, positionPrevVals, curvesVals, level);
				if (vertex == null)
				{
					continue; 
				}
				
				ShapeConverter drawable = vertex.createDrawable();
				if (drawable == null)
				{
					continue; 
				}
				
				// A temporary Subpath collects the child's output; only its first child is used,
				// and it must be a PolyLineSegment2 with at least two points.
				Subpath path = new Subpath();
				drawable.convert(vertex, path, renderer, context);
				if (path.getChildCount() == 0)
				{
					continue; 
				}
				
				final PolyLineSegment2 segment = TypeHelper.findAccessor(path.getChild(0), PolyLineSegment2.class);
				if ((segment == null) || (segment.getPoints() == null) || (segment.getPoints().size() < 2))
				{
					continue; 
				}
				
				ElementAccessor accessor = TypeHelper.findAccessor(element, ElementAccessor.class);
				if (accessor == null)
				{
					continue; 
				}
				
				// The index is recorded against the segment taken from the temporary path, before
				// any transform is applied.
				accessor.setElementIndex(segment, level);
				Vector3[] points = segment.getPoints().toArray(new Vector3[0]);
				if (matrix != null)
				{
					for (int j = 0; j < points.length; j++)
					{
						// Each point is lifted to a Vector4 so the 4x4 matrix can act on it, then
						// reduced back to x, y and z.
						Vector4 point = new  Vector4(points[j]);
						point.transform(matrix);
						points[j] = new Vector3(point.getX(), point.getY(), point.getZ());
					}
				}
				
				PolyLineSegment2 polyline = null;
				if (fill == null)
				{
					polyline = new PolyLineSegment2(points);
				}
				else
				{
					polyline = new PolyLineSegment2(points, fill);
				}
				
				final GraphicsPath gPath = new GraphicsPath();
				if (fill != null)
				{
					// The pen reuses the fill color with width 0f.
					gPath.setPen(new Pen(fill, 0f));
				}
				
				// The nesting is GraphicsPath, then Subpath, then polyline; only the outer path is
				// attached to the parent.
				final Subpath subpath = new Subpath();
				gPath.addChild(subpath);
				subpath.addChild(polyline);
				parent.addChild(gPath);
			}
		}
	}
			
	/**
	 * Computes the combined bounding corners of all accepted edges into the one-element arrays
	 * start and end. It returns false when no edge yields both corners.
	 */
	@Override
	public boolean tryConvert(ElementBase element, Collada context, Vector3[] start, Vector3[] end)
	{
		// The outputs are cleared first, so every early false return leaves both as null.
		start[0] = null;
		end[0] = null;
		if (context == null || context.getItems() == null || element == null)
		{
			return false;
		}
		
		Edges edges = TypeHelper.findAccessor(element.getObject(), Edges.class);
		if (edges == null) 
		{
			return false;
		}
		
		// Unlike convert, the matrix is passed into createElementWithOptions, so the child's
		// corners are already in transformed space.
		Matrix4x4 matrix = getMatrix(element);		
		Dictionary2 inputs = InputResolver.resolveOffsets(edges.getCount(), edges.getInput(), Strings.EMPTY, edges.getPrimitives(), context);
		// vertex, position, second position set and curves inputs
		if (inputs.containsKey(EnumUtil.toString(InputSemantic.class, 4L)) && inputs.containsKey(EnumUtil.toString(InputSemantic.class, 34L)) && inputs.containsKey(Strings.format("{0}_{1}", new Object[] {EnumUtil.toString(InputSemantic.class, 34L), Integer.valueOf(1)})) && inputs.containsKey(EnumUtil.toString(InputSemantic.class, 24L)))
		{
			String[][][] vertexInput = (String[][][]) inputs.get_Item(EnumUtil.toString(InputSemantic.class, 4L));
			String[][][] positionInfos = (String[][][]) inputs.get_Item(EnumUtil.toString(InputSemantic.class, 34L));
			String[][][] positionPrevInfos = (String[][][]) inputs.get_Item(Strings.format("{0}_{1}", new Object[] {EnumUtil.toString(InputSemantic.class, 34L), Integer.valueOf(1)}));
			String[][][] curvesInput = (String[][][]) inputs.get_Item(EnumUtil.toString(InputSemantic.class, 24L));
			if (TypeHelper.coerce(Integer.valueOf(positionInfos.length), 9) != edges.getCount() || TypeHelper.coerce(Integer.valueOf(positionPrevInfos.length), 9) != edges.getCount() || TypeHelper.coerce(Integer.valueOf(curvesInput.length), 9) != edges.getCount() || TypeHelper.coerce(Integer.valueOf(vertexInput.length), 9) != edges.getCount())
			{
				return false;
			}
			
			CountAccessor countAccessor = TypeHelper.findAccessor(element, CountAccessor.class);
			for (long i = 0; i < edges.getCount(); i++)
			{
				if (countAccessor != null && countAccessor.getCount() != -1 && countAccessor.getCount() != (int) i)
				{
					continue; 
				}
				
				String[][] positionInfo = positionInfos[(int) i];
				String[][] positionPrevInfo = positionPrevInfos[(int) i];
				String[][] curvesInfo = curvesInput[(int) i];
				String[][] vertexInfo = vertexInput[(int) i];
				
				if (positionInfo.length < 1 || positionPrevInfo.length < 1 || curvesInfo.length < 1 || vertexInfo.length < 1)
				{
					continue; 
				}
				
				String[] positionVals = positionInfo[0];
				String[] positionPrevVals = positionPrevInfo[0];
				String[] curvesVals = curvesInfo[0];
				String[] vertexVals = vertexInfo[0];
				
				if (positionVals.length < 3 || positionPrevVals.length < 3 || curvesVals.length < 1 || vertexVals.length < 1)
				{
					continue; 
				}
				
				int level = 0;
				LevelAccessor levelAccessor = TypeHelper.findAccessor(element, LevelAccessor.class);
				if (levelAccessor != null)
				{
					level = levelAccessor.getLevel();
				}
				
				if (Strings.isNullOrEmpty(vertexVals[0]))
				{
					continue; 
				}
				
				CurvesAccessor curvesAccessor = TypeHelper.findAccessor(element, CurvesAccessor.class);
				if (curvesAccessor == null || curvesAccessor.getCurves() == null) 
				{
					continue; 
				}
				
				Curve curve = null;
				for (final Curve item : curvesAccessor.getCurves().getCurve())
				{
					if (Strings.matches(vertexVals[0], item.getSid(), (short) 2))
					{
						curve = item;
						break;
					}
				}
				
				if (curve == null)
				{
					continue; 
				}
				
				ElementBase vertex = curve.createElementWithOptions(positionVals, positionPrevVals, curvesVals, level, matrix);
				if (vertex == null)
				{
					continue; 
				}
				
				ShapeConverter drawable = vertex.createDrawable();
				if (drawable == null)
				{
					continue; 
				}
				
				Vector3 tmpStart = null;
				Vector3 tmpEnd = null;
				// The one-element arrays act as out parameters for the child tryConvert, and their
				// contents are read back right after the call.
				Vector3[] tmpStartRef = {tmpStart};
				Vector3[] tmpEndRef = {tmpEnd};
				boolean result = drawable.tryConvert(vertex, context, tmpStartRef, tmpEndRef);
				tmpStart = tmpStartRef[0];
				tmpEnd = tmpEndRef[0];
				
				if (result)
				{
					// The first successful edge copies its corners directly. Each later edge
					// passes the current corners and its own corners, four points in all, to
					// computeBounds, and the merged result replaces start and end.
					if (!(start[0] == null && end[0] == null))
					{
						Vector4 newStart = null;
						Vector4 newEnd = null;						
						Vector4[] bounds = new Vector4[] {new Vector4(start[0]), new Vector4(end[0]), new Vector4(tmpStart), new Vector4(tmpEnd)};						
						Vector4[] newStartRef = {newStart};
						Vector4[] newEndRef = {newEnd};
						
						ColladaGeometryUtils.computeBounds(bounds, newStartRef, newEndRef);
						newStart = newStartRef[0];
						newEnd = newEndRef[0];
						
						start[0] = new Vector3(newStart.getX(), newStart.getY(), newStart.getZ());
						end[0] = new Vector3(newEnd.getX(), newEnd.getY(), newEnd.getZ());						
					}
					else
					{
						start[0] = tmpStart;
						end[0] = tmpEnd;
					}
				}
			}
			// This is true only if at least one edge produced both corners.
			return start[0] != null && end[0] != null;
		}
		// The result is false if any of the four required inputs is missing.
		return false;
	}
}
