/*
 * Builds the triangle mesh of a 3D surface chart from a chart model. For each neighbouring pair of
 * series and each neighbouring pair of points, buildSurface samples four vertices, splits that
 * quad into two triangles and pairs each triangle with a ColorScale built from the value axis
 * range and a palette. sampleVertex places a vertex with x from computeStep, y from the base
 * height plus the offset from computeOffset, and z from the series offset.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.c.a.s.c.geometry.Vector3F;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.MathUtils;

import java.util.Iterator;

class SurfaceTriangleBuilder
{
	private final ChartLayout3 model;

	public SurfaceTriangleBuilder(ChartLayout3 model)
	{
		this.model = model;
	}

	/**
	 * v is the base height added to every vertex's value offset.
	 */
	public final ItemList<Binding> buildSurface(float v)
	{
		int maxPointCount = ChartLayout3.getMaxPointCount(model.getAllPoints());

		ShapeLayout4 axisA = model.getAxisA();
		ShapeLayout4 axisC = model.getAxisC();

		// In category mode points sit mid-cell, giving maxPointCount steps; otherwise they sit on
		// boundaries, giving one step fewer but at least 1, so 5 points give 5 or 4 steps.
		boolean category = axisA.isTopLevel() || model.getChartElement().isCrossBetween();

		int pointsCount = category ? maxPointCount : maxPointCount == 1 ? 1 : maxPointCount - 1;

		ShapeFlags2 chartFlags = model.getChartElement().getChartFlags();

		float depth = model.getTertiaryMarkers().getDepth();
		// Spacing between neighbouring points, later passed to computeStep; depth 100 over 4 steps
		// gives 25.
		float zOffset = depth / pointsCount;
		// Width is scaled by the low 16 bits of the count taken as a percentage, so width 200 at
		// 150 gives 300; the gap is that width scaled by the gap depth percentage.
		float width = model.getTertiaryMarkers().getWidth() * ((chartFlags.getCountInt() & 0xFFFF) / 100f);
		float gapWidth = width * ((model.getChartElement().getPlotArea().getChartGroups().getItem(0).getFormat().getGapDepth() & 0xFFFF) / 100f);
		// Spacing between series rows; width 300 plus gap 60 over 4 series gives 120.
		float offsetX = (width + gapWidth) / (model.getAllPoints().size() - 1);

		double max = axisC.getMaxLimit();
		double min = axisC.getMinLimit();

		// On a logarithmic axis the axis offset passes through limitTop before serving as the
		// value origin.
		double zOrigin = axisC.getElement().isLogScale() ? axisC.limitTop(model.getAxisC().getOffset()) : model.getAxisC().getOffset();


		ItemList series = model.getAllPoints();
		ItemList<Binding> result = new ItemList<>();

		ArgbColor[] palette = ColorScale.buildPalette(model.getChartElement());

		// Each quad spans serieIndex and serieIndex - 1, so with 3 series the indices run 2, 1, or
		// 1, 2 when axis E is reversed; series 0 is never the upper index.
		for (int seriesPos = 0; seriesPos < series.size() - 1; seriesPos++)
		{
			int serieIndex = series.size() - 1 - seriesPos;
			if (model.getAxisE().getElement().isReversed())
				serieIndex = seriesPos + 1;

			for (int pos = 0; pos < maxPointCount - 1; pos++)
			{
				int pointIndex = pos;
				// Reversing axis A mirrors the index, so with 5 points pos 0 becomes 3.
				if (axisA.getElement().isReversed())
					pointIndex = maxPointCount - 2 - pos;

				float xOrigin1;
				float xOrigin2;

				// Without start-at-zero both series offsets are shifted back by width plus gap.
				if (model.getChartElement().getChartFlags().isStartAtZero())
				{
					xOrigin1 = offsetX * (series.size() - 1 - serieIndex);
					xOrigin2 = offsetX * (series.size() - serieIndex);
				}
				else
				{
					xOrigin1 = offsetX * (series.size() - 1 - serieIndex) - (width + gapWidth);
					xOrigin2 = offsetX * (series.size() - serieIndex) - (width + gapWidth);
				}


				OffsetBounds p1 = sampleVertex(zOrigin, category, v, zOffset, serieIndex, pointIndex, xOrigin1);
				OffsetBounds p2 = sampleVertex(zOrigin, category, v, zOffset, serieIndex, pointIndex + 1, xOrigin1);
				OffsetBounds p3 = sampleVertex(zOrigin, category, v, zOffset, serieIndex - 1, pointIndex, xOrigin2);
				OffsetBounds p4 = sampleVertex(zOrigin, category, v, zOffset, serieIndex - 1, pointIndex + 1, xOrigin2);


				Iterator iterator = splitQuad(p1, p2, p3, p4).getEnumerator();
				try
				{
					while (iterator.hasNext())
					{
						MeshData triangle = (MeshData) iterator.next();
						// A fresh color scale per triangle combines the axis limits, the number of
						// axis entries and the triangle's own height range.
						ColorScale colorScale = new ColorScale((float) max, (float) min, axisC.entries.size(), triangle.getMinHeight(), triangle.getMaxHeight(), palette);
						result.addItem(new Binding(triangle, colorScale));
					}
				}
				finally
				{
					if (TypeUtil.isAssignable(iterator, Disposable.class))
						((Disposable) iterator).dispose();
				}
			}
		}
		return result;
	}

	/**
	 * Splits a quad into two triangles, choosing the diagonal by comparing the lower Y of the
	 * p1-p2 edge with that of the p3-p4 edge and then the Y order inside that edge; the positions
	 * are copied only for these comparisons.
	 */
	private ItemList<MeshData> splitQuad(OffsetBounds p1, OffsetBounds p2, OffsetBounds p3, OffsetBounds p4)
	{
		Vector3F p1Pos = p1.getBounds().copy();
		Vector3F p2Pos = p2.getBounds().copy();
		Vector3F p3Pos = p3.getBounds().copy();
		Vector3F p4Pos = p4.getBounds().copy();

		MeshData leftTriangle;
		MeshData rightTriangle;

		if (MathUtils.minFloat(p1Pos.getY(), p2Pos.getY()) <= MathUtils.minFloat(p3Pos.getY(), p4Pos.getY()))
		{
			if (p1Pos.getY() <= p2Pos.getY())
			{
				leftTriangle = new MeshData(p4, p1, p2);
				rightTriangle = new MeshData(p1, p4, p3);
			}
			else
			{
				leftTriangle = new MeshData(p3, p1, p2);
				rightTriangle = new MeshData(p2, p4, p3);
			}
		}
		else
		{
			if (p3Pos.getY() >= p4Pos.getY())
			{
				leftTriangle = new MeshData(p1, p2, p4);
				rightTriangle = new MeshData(p1, p4, p3);
			}
			else
			{
				leftTriangle = new MeshData(p3, p1, p2);
				rightTriangle = new MeshData(p2, p4, p3);
			}
		}

		ItemList<MeshData> result = new ItemList<>();
		result.addItem(leftTriangle);
		result.addItem(rightTriangle);

		return result;
	}

	private OffsetBounds sampleVertex(double zOrigin, boolean category, float yOrigin, float zOffset, int seriesIndex, int pos, float xOrigin)
	{
		ItemList series = model.getAllPoints();
		// An index at or beyond the series count throws; points beyond a series' own length get
		// offset 0 and t 0, so they sit at the base height.
		if (seriesIndex >= series.size())
			throw new ArgumentOutOfRangeException2("seriesIndex");

		ChartSeries serie = (ChartSeries) series.get_Item(seriesIndex);

		float yOffset = 0;
		float t = 0;
		if (pos < serie.getPoints().size())
		{
			ShapeFormatter4 cur = (ShapeFormatter4) serie.getPoints().get_Item(pos);

			ShapeLayout4 axisC = model.getAxisC();
			double max = axisC.getMaxLimit();
			double min = axisC.getMinLimit();

			float[] tmpT = new float[] { 0 };
			yOffset = computeOffset(axisC, zOrigin, cur, model.getTertiaryMarkers().getHeight(), max, min, tmpT);
			t = tmpT[0];
		}

		float zOriginWithOffset = yOrigin + yOffset;
		float xValue = computeStep(model, zOffset, pos, category);
		// The vector is built as x from the point step, y from base plus offset, and z from the
		// series offset.
		Vector3F position = new Vector3F(xValue, zOriginWithOffset, xOrigin);
		return new OffsetBounds(position.copy(), t);
	}

	private float computeOffset(ShapeLayout4 axisC, double zOrigin, ShapeFormatter4 cur, float scale, double max, double min, float[] tOut)
	{
		// With origin 0, value 50 and limits 0 to 100, t is -0.5, the offset is -0.5 times the
		// scale and t is returned as 0.5; a reversed axis flips the offset but not t.
		tOut[0] = (float) (zOrigin - axisC.clampValue(cur.computeValue())) / (float) (max - min);
		float pos = tOut[0] * scale;
		tOut[0] = -tOut[0];

		if (axisC.getElement().isReversed())
			pos = -pos;

		return pos;
	}

	private float computeStep(ChartLayout3 model, float xOrigin, int pos, boolean category)
	{
		// Left 10, step 25 and pos 2 give 60, or 72.5 in category mode, which adds half a step.
		float pos1 = model.getTertiaryMarkers().getLeft() + xOrigin * pos;

		if (category)
			pos1 += xOrigin / 2;

		return pos1;
	}
}
