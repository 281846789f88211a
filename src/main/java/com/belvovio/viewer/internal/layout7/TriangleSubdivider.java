package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.Content2;
import com.belvovio.viewer.internal.crypto.internal.FontFamily2;
import com.belvovio.viewer.internal.crypto.internal.Item;
import com.belvovio.viewer.internal.crypto.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.Matrix2;
import com.belvovio.viewer.internal.crypto.internal.MatrixItem;
import com.belvovio.viewer.internal.crypto.internal.Node3;

import java.util.ArrayList;

/**
 * Base class for subdividers that build edge strips between adjacent figure points.
 */
abstract class TriangleSubdivider extends ShapeSubdivider
{
	private float lineWidth;
	private Content2 styleContext;
	private ArrayList<MatrixItem> triangles;
	
	/**
	 * Subdivide collection of figures of matrices.
	 */
	@Override
	public final MatrixItem[] subdivide(
			MatrixItem[] matrices, 
			float widthPts, 
			Content2 context, 
			Node3 target,
			int capacity)
	{
		// Each call replaces these fields, so createTriangle reads the width and style passed to
		// the current call.
		lineWidth = widthPts;
		styleContext = context;
		triangles = new ArrayList<MatrixItem>(capacity);

		for (int i = 0; i < matrices.length; ++i)
		{
			MatrixItem matrix = matrices[i];
			// A non-null target overrides the matrix's own target for every figure in it.
			Node3 node = target != null ? target : matrix.getTarget();
			for (int j = 0; j < matrix.getCount(); ++j)
			{
				buildTriangles(matrix.get(j), node, matrix.getLevel());
			}
		}

		return triangles.<MatrixItem>toArray(new MatrixItem[0]);
	}
	
	/**
	 * Build subdivision for figure on specified level.
	 */
	private void buildTriangles(Item figure, Node3 target, int level)
	{
		// A single-point figure has no edge and yields nothing; an empty figure also yields
		// nothing because the loop below does not run.
		if (figure.getCount() == 1)
		{
			return;
		}

		MatrixItem prevTriangle = null;
		FontFamily2[] triangle = new FontFamily2[3];

		// Both indices wrap around. For 4 points, middleIndex 3 uses next 0 and after-next 1, so
		// the closing edge back to the first point is covered.
		int nextIndex = 0, afterNextIndex = 1;
		for (int middleIndex = 0; middleIndex < figure.getCount(); ++middleIndex)
		{
			++nextIndex; ++afterNextIndex;
			if (nextIndex == figure.getCount())
			{
				nextIndex = 0;
			}
			if (afterNextIndex == figure.getCount())
			{
				afterNextIndex = 0;
			}

			triangle[0] = (FontFamily2)figure.get(middleIndex).deepClone();
			triangle[1] = (FontFamily2)figure.get(nextIndex).deepClone();
			triangle[2] = (FontFamily2)figure.get(afterNextIndex).deepClone();
			
			// This step's new edge becomes the previous edge of the next step.
			prevTriangle = addTriangles(prevTriangle, triangle, target, level);
		}
	}

	/**
	 * Add two triangles created from three defined points on specified level.
	 */
	private MatrixItem addTriangles(
			MatrixItem prevPolygon, 
			FontFamily2[] points, 
			Node3 target, 
			int level)
	{
		// Only the first step of a figure builds its first edge; later steps reuse the edge
		// returned by the step before. Each edge is therefore added once, so 3 points give 3 edge
		// items plus up to 3 merged items.
		MatrixItem prevTriangle = prevPolygon != null
							? prevPolygon
							: createTriangle(level, points[0], points[1], target);
		
		ListUtil.add(triangles, prevTriangle);
		MatrixItem newTriangle = createTriangle(level, points[1], points[2], target);

		MatrixItem mergedTriangle = mergeTriangles(level, prevTriangle, newTriangle);
		// A null merge result adds only the edge.
		if (mergedTriangle != null)
		{
			ListUtil.add(triangles, mergedTriangle);
		}

		return newTriangle;
	}

	/**
	 * Create matrix item for the edge between two points. Copies of both points 
	 * are offset by the negated line width and the strip is formed from all four points.
	 */
	private MatrixItem createTriangle(int level, FontFamily2 p1, FontFamily2 p2, Node3 target)
	{
		FontFamily2 m = (FontFamily2)p1.deepClone();
		FontFamily2 n = (FontFamily2)p2.deepClone();
		// The strip spans from the original points to copies shifted by the negated width.
		m.offset(-lineWidth);
		n.offset(-lineWidth);

		Matrix2 xOrder = new Matrix2(p1, p2);
		Matrix2 yOrder = new Matrix2(p1, m);

		Matrix2 matrix = yOrder.multiply(xOrder);
		matrix.normalize();

		MatrixItem matrixItem = new MatrixItem(matrix, 8, level, styleContext, target);
		matrixItem.addFigure(createStrip(p1, p2, m, n));
		
		return matrixItem;
	}
	
	/**
	 * Create edge strip figure.
	 */
	protected abstract Item createStrip(FontFamily2 p1, FontFamily2 p2, FontFamily2 m, FontFamily2 n);
	
	/**
	 * Merge previous and new triangle; returns null when nothing is to be added.
	 */
	protected abstract MatrixItem mergeTriangles(int level, MatrixItem prevTriangle, MatrixItem newTriangle);
}
