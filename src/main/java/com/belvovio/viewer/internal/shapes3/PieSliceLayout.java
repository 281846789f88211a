/*
 * Builds, sizes, draws and labels the slices of a pie chart with depth and an optional centre
 * hole. `applyChartData` reads start angle, explosions and label style from a series, then calls
 * `createSlices` and, when `fitToBounds` is set, `fitSlicesTo`. `createSlices` fills the shared
 * `slices` array, which every later step reads. `layoutSlices` paints the slices and
 * `layoutLabels` places each data label and calls `routeLeaderLine` to connect it to its slice.
 * `slices` must therefore be built before drawing, labelling or disposing.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.ColorMatrix2;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.FontValue;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.drawing8.StringFormat2;
import com.belvovio.viewer.internal.shapes3.common.imaging.NamedColors;
import com.belvovio.viewer.internal.shapes3.common.imaging.RenderHelper;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.shapes3.runtime.util.MathUtils;
import com.belvovio.viewer.internal.arrays2.Placeholder;
import com.belvovio.viewer.internal.arrays2.SystemArray;

class PieSliceLayout implements Disposable
{
	/**
	 * Layout rectangle that the whole pie, explosions included, is sized to fill.
	 */
	protected float left;
	protected float top;
	protected float width;
	protected float height;
	/**
	 * Used by `getInnerSize` to shrink slice height by `(1 - holeRatio)` and by `getHoleSize`; a
	 * value above zero also makes `layoutSlices` reorder drawing.
	 */
	protected float holeRatio = 0;
	/**
	 * Kept in [0, 360) by `setStartAngle`; `createSlices` starts the first slice here.
	 */
	protected float startAngle = 0;
	/**
	 * Held in list order, not value order: the slice crossing 270 degrees and all slices after it
	 * come first, and `sliceOrder` maps each list position back to its value index.
	 */
	protected PieSlice[] slices;
	protected ItemList<Integer> sliceOrder = new ItemList<Integer>();
	protected double[] values = new double[0];
	/**
	 * May be null or shorter than `values`; `createSlices` then passes a null point for the
	 * missing entries.
	 */
	protected ItemList<ShapeFormatter4> dataPoints = null;
	/**
	 * Colours are taken in turn and reused from the start once every entry has been used.
	 */
	protected ArgbColor[] sliceStyles;
	protected String[] sliceNames;
	protected FontValue labelFormat;
	protected ArgbColor defaultStyle = NamedColors.defaultColor().duplicate();
	/**
	 * Explosion fractions per slice; once this array runs out, its last entry is reused for the
	 * remaining slices, so the default single zero explodes nothing.
	 */
	protected float[] explosions = new float[] { 0 };
	protected int direction = 1;
	protected float scale = 1;
	protected int rotation = 0;
	protected boolean fitToBounds = true;
	/**
	 * Index of the value drawn as a tinted slice; -1 matches no index.
	 */
	protected int highlightedIndex = -1;
	
	/**
	 * Leaves every field at its default; `slices` stays null until `createSlices` runs.
	 */
	protected PieSliceLayout()
	{
		
	}
	
	public PieSliceLayout(float left, float top, float width, float height, double[] values, ArgbColor[] sliceStyles, float holeRatio, String[] sliceNames, ItemList<ShapeFormatter4> points)
	{
		initialize(left, top, width, height, values, sliceStyles, holeRatio, sliceNames, points);
	}
		
	/**
	 * Stores the given references as they are; no geometry is computed until `createSlices`.
	 */
	private void initialize(float left, float top, float width, float height, double[] values, ArgbColor[] sliceStyles, float holeRatio, String[] sliceNames, ItemList<ShapeFormatter4> points)
	{
		this.left = left;
		this.top = top;
		this.width = width;
		this.height = height;
		this.values = values;
		this.sliceStyles = sliceStyles;
		this.holeRatio = holeRatio;
		this.sliceNames = sliceNames;
		this.dataPoints = points;
	}
	
	/**
	 * Makes `disposeSlices` run its work at most once.
	 */
	private boolean disposed = false;
	
	@Override
	public final void dispose()
	{
		// Slices are disposed before the object itself is released.
		disposeSlices(true);
	
		Placeholder.release(this);
	}
	
	/**
	 * When `disposing` is true, disposes every slice in `slices`; either way, the object is marked
	 * disposed so later calls do nothing.
	 */
	protected void disposeSlices(boolean disposing)
	{
		if (!disposed)
		{
			if (disposing)
			{
				for (PieSlice slice : slices)
				{
					slice.dispose();
				}
			}
			
			disposed = true;
		}
	}
	
	public final void setLabelFormat(FontValue value)
	{
		this.labelFormat = value;
	}

	public final void applyDefaultStyle(ArgbColor order)
	{
		// Copies into the existing `defaultStyle` instance rather than replacing the field.
		order.copyTo(this.defaultStyle);
	}

	public final void setExplosions(float[] value)
	{
		explosions = value;
	}

	public final void setStartAngle(float value)
	{
		// Java's float remainder keeps the sign of the dividend. For example, -90 % 360 gives -90,
		// which the next step raises to 270.
		startAngle = value % 360;

		if (startAngle < 0)
		{
			startAngle += 360;
		}
	}
	
	final void applyChartData(ChartSeries series)
	{
		ItemList<ShapeFormatter4> points = series.getPoints();
		// Only the low 16 bits of the chart rotation are used, and 90 is subtracted. A rotation of
		// 0 gives -90, which `setStartAngle` stores as 270.
		setStartAngle((series.getChart().getChartElement().getRotationInfo().getAngle() & 0xffff) - 90.0f);
		float[] explosions = new float[points.size()];
		for (int cpt = 0; cpt < points.size(); cpt++)
		{
			ShapeFormatter4 dPoint = points.get_Item(cpt);
			// Point order is read as a percentage. For example, 25 becomes an explosion fraction
			// of 0.25.
			explosions[cpt] = ((float)dPoint.getOrder()) / 100.0f;
		}
		setExplosions(explosions);
		// Assumes the series has at least one point; the label font and colour come from its first
		// point only.
		ChartLabelLayout2 layout = series.getPoints().get_Item(0).getDataLabel();
		setLabelFormat(layout.getLabelFont());
		applyDefaultStyle(layout.getLabelColor().duplicate());
		
		createSlices();
		// Slices are built at their natural size first, so the union of their bounds can be
		// stretched back onto the layout rectangle.
		if (fitToBounds)
		{
			fitSlicesTo(getUnionBounds().copy().copy());
		}
	}

	public final void layoutSlices()
	{
		// Every slice is filled and stroked first, then a hole makes `normalizeFirstSlice` redraw
		// them back to front, and outlines are drawn last so they sit on top.
		beginSliceUpdate();
		if (holeRatio > 0)
		{
			normalizeFirstSlice();
		}
		endSliceUpdate();
	}

	public void layoutLabels(ChartLayout3 layout)
	{
		StringFormat2 format = new StringFormat2();
		format.setAlignment(1);
		format.setLineAlignment(1);
		// Sum of the raw values, used to turn each point's value into a share of the pie.
		double total = 0;
		for (double d : this.values)
		{
			total += d;
		}
		for (PieSlice slice : this.slices)
		{
			if (slice == null)
			{
				continue;
			}
			// Slices with an empty name get no label and no leader line.
			if (slice.getName().length() < 1)
			{
				continue;
			}
			ShapeFormatter4 dPoint = slice.getListener();
			ChartSeries dataSeries = dPoint.getContext();
			// The point's position in its own series selects the point at the same position in the
			// layout's first series; that point's data label is the one placed.
			int index = dataSeries.getPoints().indexOf(dPoint);
			ShapeFormatter4 selectedPoint = layout.getAllPoints().get_Item(0).getPoints().get_Item(index);
			ChartLabelLayout2 label = selectedPoint.getDataLabel();
			// A label is skipped only when its point is hidden and its text is empty.
			if ((!label.getDataPoint().isVisible()) && ("".equals(label.buildLabelText().getText())))
			{
				continue;
			}
			double proportion;
			// A zero total would make every share undefined, so each label is sized as if its
			// share were 1%.
			if (total == 0)
			{
				proportion = 0.01D;
			}else
			{
				proportion = MathUtils.absDouble(dPoint.computeValue()) / total;
			}
			
			float minWidth;
			if ((label.getDataPoint().getFormat().getStyle().getLine().getFillFormat().getFillType() == 0) && (label.getDataPoint().getFormat().getStyle().getLine().getFillFormat().getFillType() == -1))
			{
				minWidth = layout.getElementWidth() * 0.2f;
			}else
			{
				minWidth = layout.getElementWidth() * 0.175f;
			}
			// Label cell size comes from `CellRenderer` using the share and these minimum
			// dimensions.
			float minHeight = layout.getElementHeight();
			SizeF2 size = CellRenderer.computeCellSize(layout.getAllPoints(), dataSeries.getIndex(), dPoint.getIndex(), proportion, minWidth, minHeight, 0.0D, layout).duplicate();
			RectangleF2 rect = RectangleF2.EMPTY.copy();
			float angle = 0;
			FloatPoint position = FloatPoint.origin.copy();
			// Every branch of the switch sets `done`, so the loop body runs exactly once.
			boolean done = false;
			int alignment = label.getLabelPosition();
			while (!done)
			{
				switch (alignment)
				{
					// Centres the label on the point a quarter of the way out along the slice.
					case 2: 
						float[] out = { angle };
						slice.locatePoint(0.25f, out).copyTo(position);
						angle = out[0];
						position.setX(position.getX() - size.getWidth() / 2);
						position.setY(position.getY() - size.getHeight() / 2);
						done = true;
						break;
					// Places the label just inside the rim, at 0.485 of the way out, and shifts it
					// toward the centre.
					case 4: 
						float travel = 0.485f;
						out = new float[] { angle };
						slice.locatePoint(travel, out).copyTo(position);
						angle = out[0];
						
						FloatPoint[] offset = { position };
						offsetLabelInward(slice, offset, angle, size.duplicate());
						offset[0].copyTo(position);
						done = true;
						break;
					// Places the label at the rim and shifts it outward.
					case 6: 
						float dis = 0.5f;
						out = new float[] { angle };
						slice.locatePoint(dis, out).copyTo(position);
						angle = out[0];
						
						FloatPoint[] position2 = { position };
						offsetLabelOutward(slice, position2, angle, size.duplicate());
						position2[0].copyTo(position);
						done = true;
						break;
					// Tries an inside position first; `isOverlapping` returning true keeps it
					// there, otherwise the label moves outside.
					default: 
						float dist = 0.47f;
						out = new float[] { angle };
						slice.locatePoint(dist, out).copyTo(position);
						angle = out[0];
						
						FloatPoint[] position3 = { position };
						offsetLabelInward(slice, position3, angle, size.duplicate());
						position3[0].copyTo(position);
						if (isOverlapping(slice, new RectangleF2(position.copy(), size.duplicate())))
						{
							done = true;
						}else
						{
							// Outside fallback: the label is placed at the rim, shifted outward,
							// then rounded to whole pixels and clamped to the layout before being
							// stored in the label's renderer.
							dist = 0.5f;
							out = new float[] { angle };
							slice.locatePoint(dist, out).copyTo(position);
							angle = out[0];
							
							FloatPoint[] position4 = { position };
							offsetLabelOutward(slice, position4, angle, size.duplicate());
							position4[0].copyTo(position);
							
							RectangleF2 initialBounds = new RectangleF2(PixelGeometry.round(position.getX()), PixelGeometry.round(position.getY()), PixelGeometry.round(size.getWidth()), PixelGeometry.round(size.getHeight()));
							RectangleF2[] clampOut = { initialBounds };
							layout.clampToBounds(clampOut);
							clampOut[0].copyTo(initialBounds);
							
							IntRect initialBoundsi = IntRect.roundOf(initialBounds.copy()).copy();
							PixelGeometry.toRectangle(initialBoundsi).copyTo(label.seriesRenderer.empty);
							
					// When the point has a manual offset, it is scaled by the element size and
					// added to the unrounded position. Without an offset, the clamped rounded
					// bounds are used.
					float x = !FloatUtil.isNaN(label.getDataPoint().getX()) ? label.getDataPoint().getX() * layout.getElementWidth() + position.getX() : initialBounds.getX();
					float y = !FloatUtil.isNaN(label.getDataPoint().getX()) ? label.getDataPoint().getY() * layout.getElementHeight() + position.getY() : initialBounds.getY();
					position = new FloatPoint(x, y);
					done = true;
				}
			}
			}
			// Whatever branch ran, the final rectangle is clamped to the layout before the cell is
			// drawn there.
			RectangleF2 initialBounds = new RectangleF2(position.copy(), size.duplicate());
			RectangleF2[] clampOut = { initialBounds };
			layout.clampToBounds(clampOut);
			clampOut[0].copyTo(initialBounds);
			
			CellRenderer.drawCellContent(dataSeries.getIndex(), dPoint.getIndex(), proportion, initialBounds.copy(), 0.0D, layout);
			// The label is drawn, but no leader line is routed when the series is invalid or the
			// label has no set location.
			if ((!dPoint.getContext().isValid()) || (label.hasUnsetLocation()))
			{
				continue;
			}
			float[] out = { angle };
			// Leader lines aim at the slice rim. Between 5 and 175 degrees, the lower half of the
			// pie with y growing downward, the tip drops by the slice depth onto the side face.
			FloatPoint center = slice.locatePoint(0.5f, out).copy();
			angle = out[0];
			if ((angle >= 5.0f) && (angle <= 175.0f))
			{
				center.setY(center.getY() + slice.getDepth());
			}
			// Draws the line from the final label rectangle to the tip, if `routeLeaderLine` finds
			// a suitable route.
			routeLeaderLine(slice, dPoint.getContext(), initialBounds.copy(), center.copy());
		}
	}

	/**
	 * Moves a rim point so the label sits outside the slice: x is shifted by how far the angle
	 * lies toward the left side, and y by the depth on the lower half or the height on the upper
	 * half. At exactly 180 degrees, no vertical shift applies.
	 */
	private void offsetLabelOutward(PieSlice slice, FloatPoint[] position, float angle, SizeF2 size)
	{
		if ((angle > 67.5D) && (angle < 112.5D))
		{
			// Linear slide near the bottom of the pie. At 90 degrees, the shift is 22.5 × w / 45 =
			// w / 2, which centres the label.
			position[0].setX((float)(position[0].getX() - (angle - 67.5D) * size.getWidth() / 45.0D));
		}else if ((angle >= 112.5D) && (angle <= 247.5D))
		{
			// On the left side of the pie, the whole label is placed left of the point.
			position[0].setX(position[0].getX() - size.getWidth());
		}else if ((angle > 247.5D) && (angle < 270))
		{
			// Between 247.5 and 270 degrees, the shift is the label width minus width divided by
			// the slice's sweep.
			double angleSweepAngle = slice.getSweepAngle();
			position[0].setX((float)(position[0].getX() - size.getWidth() + size.getWidth() / angleSweepAngle));
		}else if ((angle >= 270) && (angle < 292.5D))
		{
			// At 270 degrees, this gives w − 22.5 × w / 45 = w / 2. At 292.5 degrees, the shift
			// falls to 0.
			position[0].setX((float)(position[0].getX() - size.getWidth() + (angle - 247.5D) * size.getWidth() / 45.0D));
		}
		
		// On the lower right, the label drops by part of the depth. At 0 degrees there is no drop;
		// at 90 degrees it drops by the full depth.
		if ((angle >= 0) && (angle <= 90))
		{
			position[0].setY(position[0].getY() + slice.getDepth() * (angle / 90.0f));
		}else if ((angle > 90) && (angle < 180))
		{
			position[0].setY(position[0].getY() + slice.getDepth() * ((angle - 180.0f) * -1.0f / 90.0f));
		}else if ((angle < 225) && (angle > 180))
		{
			// At 180 degrees, the label rises by 45 × h / 90 = h / 2. At 225 degrees, it rises by
			// the full height.
			position[0].setY(position[0].getY() - (angle - 135.0f) * size.getHeight() / 90.0f);
		}else if ((angle >= 225) && (angle <= 315))
		{
			// On the top of the pie, the label sits wholly above the point.
			position[0].setY(position[0].getY() - size.getHeight());
		}else if ((angle > 315) && (angle <= 360))
		{
			// Eases back from a full-height rise at 315 degrees to half the height at 360 degrees.
			position[0].setY(position[0].getY() - size.getHeight() + (angle - 315.0f) * size.getHeight() / 90.0f);
		}
	}

	/**
	 * Moves a point near the rim so the label extends toward the pie's centre, using the same
	 * angle bands as `offsetLabelOutward` but mirrored.
	 */
	private void offsetLabelInward(PieSlice slice, FloatPoint[] position, float angle, SizeF2 size)
	{
		if ((angle > 67.5D) && (angle < 112.5D))
		{
			// Near the bottom, the label slides left. At 90 degrees, the shift is 22.5 × w / 45 =
			// w / 2, which centres it.
			position[0].setX((float)(position[0].getX() - (112.5D - angle) * size.getWidth() / 45.0D));
		}else if ((angle > 247.5D) && (angle < 292.5D))
		{
			// Near the top, the slide is the same. At 270 degrees, it shifts by w / 2.
			position[0].setX((float)(position[0].getX() - (angle - 247.5D) * size.getWidth() / 45.0D));
		}else if ((angle <= 67.5D) || (angle >= 292.5D))
		{
			// On the right side, the label is placed left of the point, toward the centre. On the
			// left side, x is left unchanged, so the label extends right.
			position[0].setX(position[0].getX() - size.getWidth());
		}
	
		if (angle < 22.5D)
		{
			// Near 0 degrees, the label starts vertically centred and rises further as the angle
			// grows. At 22.5 degrees, it has risen by the full height h.
			position[0].setY(position[0].getY() - size.getHeight() / 2.0F - angle * size.getHeight() / 45.0F);
		}else if (angle > 337.5D)
		{
			// Just below 360 degrees, the rise shrinks from h / 2 at 360 to 0 at 337.5, so the
			// label extends downward toward the centre.
			position[0].setY(position[0].getY() - size.getHeight() / 2.0F + (360.0F - angle) * size.getHeight() / 45.0F);
		}else if ((angle > 157.5D) && (angle < 202.5D))
		{
			// Near 180 degrees, the rise runs from h at 157.5 through h / 2 at 180 down to 0 at
			// 202.5.
			position[0].setY((float)(position[0].getY() - (202.5D - angle) * size.getHeight() / 45.0D));
		}else if ((angle <= 157.5D) && (angle >= 22.5D))
		{
			// On the lower half, the label sits above the point. On the upper half, y is
			// unchanged, so the label hangs below it.
			position[0].setY(position[0].getY() - size.getHeight());
		}
	}

	/**
	 * Draws a two-segment leader from the label edge facing the tip, via a short elbow, to the
	 * tip. The line is drawn only when a test path, ending at a nudged tip, intersects the pie's
	 * area. Side-anchored cases fall back to a top or bottom anchor.
	 */
	private void routeLeaderLine(PieSlice slice, ChartSeries series, RectangleF2 labelBounds, FloatPoint tipPosition)
	{
		// The test area covers every slice's top face and the same face shifted down by its depth.
		GraphicsPath clipPath = buildSliceBounds();
		// The elbow is 5% of the slice radius. For example, a slice 200 wide gives 200 / 2 × 0.05
		// = 5.
		float elbowDistance = slice.getBounds().getWidth() / 2.0f * 0.05f;

		RectangleF2 innerBounds = BoundsHelper.toBounds(clipPath).copy();
		FloatPoint center = new FloatPoint(innerBounds.getX() + innerBounds.getWidth() / 2.0F, innerBounds.getY() + innerBounds.getHeight() / 2.0F);
		// The test tip is pushed one pixel away from the pie's centre on each axis; the drawn line
		// still ends at the true tip.
		FloatPoint fixTip = tipPosition.copy();
		if (tipPosition.getX() < center.getX())
		{
			fixTip.setX(fixTip.getX() - 1);
		}else
		{
			fixTip.setX(fixTip.getX() + 1);
		}
		if (tipPosition.getY() < center.getY())
		{
			fixTip.setY(fixTip.getY() - 1);
		}else
		{
			fixTip.setY(fixTip.getY() + 1);
		}
		// Anchor points on the label: side anchors sit one third down the left or right edge, and
		// the top and bottom anchors sit one third along the top or bottom edge.
		FloatPoint upperLeft = new FloatPoint(labelBounds.getLeft(), labelBounds.getTop() + labelBounds.getHeight() / 3.0F);
		FloatPoint topLeft = new FloatPoint(labelBounds.getLeft() + labelBounds.getWidth() / 3.0F, labelBounds.getTop());
		FloatPoint upperRight = new FloatPoint(labelBounds.getRight(), labelBounds.getTop() + labelBounds.getHeight() / 3.0F);
		FloatPoint lowerLeft = new FloatPoint(labelBounds.getLeft() + labelBounds.getWidth() / 3.0F, labelBounds.getBottom());
		
		// A result of 0, a tip inside the label, matches no case, so no line is drawn.
		int positionAngle = classifyPosition(tipPosition.copy(), labelBounds.copy());
		GraphicsPath path = null;
		FloatPoint elbow = FloatPoint.origin.copy();
		
		// Picks colour 1 of the chart element when its style number plus one exceeds 40, and
		// colour 0 otherwise.
		ArgbColor borderColor = series.getChart().getChartElement().colorAt((byte)(series.getChart().getChartElement().getStyle() + 1 > 40 ? 1 : 0)).duplicate();
		LineFormat4 seriesLine = ((LineFormat4)TypeUtil.cast(series.getModel().getCellCollection(), CellCollection.class).getLayer().getLine());
		// A 1×1 surface serves only as the context for region tests; nothing visible is drawn on
		// it.
		Graphics2 graphics = Graphics2.create(new RasterBitmap(1, 1));
		
		switch (positionAngle)
		{
		// Tip right of the label at mid height: horizontal elbow from the right anchor, used only
		// when the elbow does not pass the tip.
		case 1: 
		{
			elbow = new FloatPoint(upperRight.getX() + elbowDistance, upperRight.getY());
			path = new GraphicsPath();
			path.addLine(upperRight.copy(), elbow.copy());
			path.addLine(elbow.copy(), fixTip.copy());
			RenderHelper.strokeWithPen(path, ShapeRenderer5.createPen(borderColor.duplicate(), seriesLine, series.getChart(), 1.0f));
			
			ColorMatrix2 clipArea = new ColorMatrix2(path);
			clipArea.clipTo(clipPath);
			if ((RenderHelper.intersects(clipArea, graphics)) && (elbow.getX() <= tipPosition.getX())) {
				path = new GraphicsPath();
				path.addLine(upperRight.copy(), elbow.copy());
				path.addLine(elbow.copy(), tipPosition.copy());
				ShapeRenderer5.renderOnCanvas(borderColor.duplicate(), ArgbColor.empty.duplicate(), series.getChart(), path, seriesLine, null, null);
			}
			break;
		}
		// Tip right of and below the label: tries the right anchor first, then a downward elbow
		// from the bottom anchor.
		case 2: 
		{
			elbow = new FloatPoint(upperRight.getX() + elbowDistance, upperRight.getY());
			path = new GraphicsPath();
			path.addLine(upperRight.copy(), elbow.copy());
			path.addLine(elbow.copy(), fixTip.copy());
			RenderHelper.strokeWithPen(path, ShapeRenderer5.createPen(borderColor.duplicate(), seriesLine, series.getChart(), 1.0f));
			
			ColorMatrix2 clipArea = new ColorMatrix2(path);
			clipArea.clipTo(clipPath);
			if ((RenderHelper.intersects(clipArea, graphics)) && (elbow.getX() <= tipPosition.getX())) {
				path = new GraphicsPath();
				path.addLine(upperRight.copy(), elbow.copy());
				path.addLine(elbow.copy(), tipPosition.copy());
				ShapeRenderer5.renderOnCanvas(borderColor.duplicate(), ArgbColor.empty.duplicate(), series.getChart(), path, seriesLine, null, null);
			}else
			{
				GraphicsPath path2 = new GraphicsPath();
				FloatPoint elbow2 = new FloatPoint(lowerLeft.getX(), lowerLeft.getY() + elbowDistance);
				path2.addLine(lowerLeft.copy(), elbow2.copy());
				path2.addLine(elbow2.copy(), fixTip.copy());
				RenderHelper.strokeWithPen(path2, ShapeRenderer5.createPen(borderColor.duplicate(), seriesLine, series.getChart(), 1.0f));
				
				ColorMatrix2 clipArea2 = new ColorMatrix2(path2);
				clipArea2.clipTo(clipPath);
				if ((RenderHelper.intersects(clipArea2, graphics)) && (elbow2.getY() <= tipPosition.getY())) {
					path2 = new GraphicsPath();
					path2.addLine(lowerLeft.copy(), elbow2.copy());
					path2.addLine(elbow2.copy(), tipPosition.copy());
					ShapeRenderer5.renderOnCanvas(borderColor.duplicate(), ArgbColor.empty.duplicate(), series.getChart(), path2, seriesLine, null, null);
				}
			}
			break;
		}
		// Tip left of and below the label: tries the left anchor first, then the bottom anchor.
		case 4: 
		{
			path = new GraphicsPath();
			elbow = new FloatPoint(upperLeft.getX() - elbowDistance, upperLeft.getY());
			path.addLine(upperLeft.copy(), elbow.copy());
			path.addLine(elbow.copy(), fixTip.copy());
			RenderHelper.strokeWithPen(path, ShapeRenderer5.createPen(borderColor.duplicate(), seriesLine, series.getChart(), 1.0f));
			
			ColorMatrix2 clipArea = new ColorMatrix2(path);
			clipArea.clipTo(clipPath);
			if ((RenderHelper.intersects(clipArea, graphics)) && (elbow.getX() >= tipPosition.getX())) {
				path = new GraphicsPath();
				path.addLine(upperLeft.copy(), elbow.copy());
				path.addLine(elbow.copy(), tipPosition.copy());
				ShapeRenderer5.renderOnCanvas(borderColor.duplicate(), ArgbColor.empty.duplicate(), series.getChart(), path, seriesLine, null, null);
			}else
			{
				GraphicsPath path2 = new GraphicsPath();
				FloatPoint elbow2 = new FloatPoint(lowerLeft.getX(), lowerLeft.getY() + elbowDistance);
				path2.addLine(lowerLeft.copy(), elbow2.copy());
				path2.addLine(elbow2.copy(), fixTip.copy());
				RenderHelper.strokeWithPen(path2, ShapeRenderer5.createPen(borderColor.duplicate(), seriesLine, series.getChart(), 1.0f));
				
				ColorMatrix2 clipArea2 = new ColorMatrix2(path2);
				clipArea2.clipTo(clipPath);
				if ((RenderHelper.intersects(clipArea2, graphics)) && (elbow2.getY() <= tipPosition.getY())) {
					path2 = new GraphicsPath();
					path2.addLine(lowerLeft.copy(), elbow2.copy());
					path2.addLine(elbow2.copy(), tipPosition.copy());
					ShapeRenderer5.renderOnCanvas(borderColor.duplicate(), ArgbColor.empty.duplicate(), series.getChart(), path2, seriesLine, null, null);
				}
			}
			break;
		}
		// Tip left of and above the label: tries the left anchor first, then an upward elbow from
		// the top anchor.
		case 6: 
		{
			path = new GraphicsPath();
			elbow = new FloatPoint(upperLeft.getX() - elbowDistance, upperLeft.getY());
			path.addLine(upperLeft.copy(), elbow.copy());
			path.addLine(elbow.copy(), fixTip.copy());
			RenderHelper.strokeWithPen(path, ShapeRenderer5.createPen(borderColor.duplicate(), seriesLine, series.getChart(), 1.0f));
			
			ColorMatrix2 clipArea = new ColorMatrix2(path);
			clipArea.clipTo(clipPath);
			if ((RenderHelper.intersects(clipArea, graphics)) && (elbow.getX() >= tipPosition.getX())) {
				path = new GraphicsPath();
				path.addLine(upperLeft.copy(), elbow.copy());
				path.addLine(elbow.copy(), tipPosition.copy());
				ShapeRenderer5.renderOnCanvas(borderColor.duplicate(), ArgbColor.empty.duplicate(), series.getChart(), path, seriesLine, null, null);
			}else
			{
				GraphicsPath path2 = new GraphicsPath();
				FloatPoint elbow2 = new FloatPoint(topLeft.getX(), topLeft.getY() - elbowDistance);
				path2.addLine(topLeft.copy(), elbow2.copy());
				path2.addLine(elbow2.copy(), fixTip.copy());
				RenderHelper.strokeWithPen(path2, ShapeRenderer5.createPen(borderColor.duplicate(), seriesLine, series.getChart(), 1.0f));
				
				ColorMatrix2 clipArea2 = new ColorMatrix2(path2);
				clipArea2.clipTo(clipPath);
				if ((RenderHelper.intersects(clipArea2, graphics)) && (elbow2.getY() >= tipPosition.getY())) {
					path2 = new GraphicsPath();
					path2.addLine(topLeft.copy(), elbow2.copy());
					path2.addLine(elbow2.copy(), tipPosition.copy());
					ShapeRenderer5.renderOnCanvas(borderColor.duplicate(), ArgbColor.empty.duplicate(), series.getChart(), path2, seriesLine, null, null);
				}
			}
			break;
		}
		// Tip left of the label at mid height: left anchor only.
		case 5: 
		{
			path = new GraphicsPath();
			elbow = new FloatPoint(upperLeft.getX() - elbowDistance, upperLeft.getY());
			path.addLine(upperLeft.copy(), elbow.copy());
			path.addLine(elbow.copy(), fixTip.copy());
			RenderHelper.strokeWithPen(path, ShapeRenderer5.createPen(borderColor.duplicate(), seriesLine, series.getChart(), 1.0f));
			
			ColorMatrix2 clipArea = new ColorMatrix2(path);
			clipArea.clipTo(clipPath);
			if ((RenderHelper.intersects(clipArea, graphics)) && (elbow.getX() >= tipPosition.getX())) {
				path = new GraphicsPath();
				path.addLine(upperLeft.copy(), elbow.copy());
				path.addLine(elbow.copy(), tipPosition.copy());
				ShapeRenderer5.renderOnCanvas(borderColor.duplicate(), ArgbColor.empty.duplicate(), series.getChart(), path, seriesLine, null, null);
			}
			break;
		}
		// Tip directly below the label: a single vertical segment from the tip to the label's
		// bottom edge.
		case 3: 
		{
			path = new GraphicsPath();
			path.addLine(fixTip.copy(), new FloatPoint(fixTip.getX(), lowerLeft.getY()));
			RenderHelper.strokeWithPen(path, ShapeRenderer5.createPen(borderColor.duplicate(), seriesLine, series.getChart(), 1.0f));
			
			ColorMatrix2 clipArea = new ColorMatrix2(path);
			clipArea.clipTo(clipPath);
			if ((RenderHelper.intersects(clipArea, graphics)) && (elbow.getY() <= tipPosition.getY())) {
				path = new GraphicsPath();
				path.addLine(fixTip.copy(), new FloatPoint(fixTip.getX(), lowerLeft.getY()));
				ShapeRenderer5.renderOnCanvas(borderColor.duplicate(), ArgbColor.empty.duplicate(), series.getChart(), path, seriesLine, null, null);
			}
			break;
		}
		// Tip directly above the label: a single vertical segment from the tip to the label's top
		// edge.
		case 7: 
		{
			path = new GraphicsPath();
			elbow = new FloatPoint(topLeft.getX(), topLeft.getY() - elbowDistance);
			path.addLine(fixTip.copy(), new FloatPoint(fixTip.getX(), topLeft.getY()));
			RenderHelper.strokeWithPen(path, ShapeRenderer5.createPen(borderColor.duplicate(), seriesLine, series.getChart(), 1.0f));
			
			ColorMatrix2 clipArea = new ColorMatrix2(path);
			clipArea.clipTo(clipPath);
			if ((RenderHelper.intersects(clipArea, graphics)) && (elbow.getY() >= tipPosition.getY())) {
				path = new GraphicsPath();
				path.addLine(fixTip.copy(), new FloatPoint(fixTip.getX(), topLeft.getY()));
				ShapeRenderer5.renderOnCanvas(borderColor.duplicate(), ArgbColor.empty.duplicate(), series.getChart(), path, seriesLine, null, null);
			}
			break;
		}
		// Tip right of and above the label: tries the right anchor first, then the top anchor.
		case 8: 
		{
			elbow = new FloatPoint(upperRight.getX() + elbowDistance, upperRight.getY());
			path = new GraphicsPath();
			path.addLine(upperRight.copy(), elbow.copy());
			path.addLine(elbow.copy(), fixTip.copy());
			RenderHelper.strokeWithPen(path, ShapeRenderer5.createPen(borderColor.duplicate(), seriesLine, series.getChart(), 1.0f));
			
			ColorMatrix2 clipArea = new ColorMatrix2(path);
			clipArea.clipTo(clipPath);
			if ((RenderHelper.intersects(clipArea, graphics)) && (elbow.getX() <= tipPosition.getX())) {
				path = new GraphicsPath();
				path.addLine(upperRight.copy(), elbow.copy());
				path.addLine(elbow.copy(), tipPosition.copy());
				ShapeRenderer5.renderOnCanvas(borderColor.duplicate(), ArgbColor.empty.duplicate(), series.getChart(), path, seriesLine, null, null);
			}else
			{
				GraphicsPath path2 = new GraphicsPath();
				FloatPoint elbow2 = new FloatPoint(topLeft.getX(), topLeft.getY() - elbowDistance);
				path2.addLine(topLeft.copy(), elbow2.copy());
				path2.addLine(elbow2.copy(), fixTip.copy());
				RenderHelper.strokeWithPen(path2, ShapeRenderer5.createPen(borderColor.duplicate(), seriesLine, series.getChart(), 1.0f));
				
				ColorMatrix2 clipArea2 = new ColorMatrix2(path2);
				clipArea2.clipTo(clipPath);
				if ((RenderHelper.intersects(clipArea2, graphics)) && (elbow2.getY() >= tipPosition.getY())) {
					path2 = new GraphicsPath();
					path2.addLine(topLeft.copy(), elbow2.copy());
					path2.addLine(elbow2.copy(), tipPosition.copy());
					ShapeRenderer5.renderOnCanvas(borderColor.duplicate(), ArgbColor.empty.duplicate(), series.getChart(), path2, seriesLine, null, null);
				}
			}
			break;
		}
		}
	}
	
	// Where the tip lies relative to the label bounds; 0 when it is inside them.
	private int classifyPosition(FloatPoint tipPosition, RectangleF2 bounds) {
		// Codes: 1 right, 2 right-below, 8 right-above, 5 left, 4 left-below, 6 left-above, 3
		// below, 7 above.
		int positionAngle = 0;
		if (bounds.getRight() < tipPosition.getX()) {
			if (bounds.getBottom() < tipPosition.getY()) {
				positionAngle = 2;
			}else if (bounds.getTop() > tipPosition.getY()) {
				positionAngle = 8;
			}else {
				positionAngle = 1;
			}
		} else if (bounds.getLeft() > tipPosition.getX()) {
			if (bounds.getBottom() < tipPosition.getY()) {
				positionAngle = 4;
			}
			else if (bounds.getTop() > tipPosition.getY()) {
				positionAngle = 6;
			}
			else {
				positionAngle = 5;
			}
		}
		else if (bounds.getBottom() < tipPosition.getY()) {
			positionAngle = 3;
		}
		else if (bounds.getTop() > tipPosition.getY()) {
			positionAngle = 7;
		}
		return positionAngle;
	}

	/**
	 * Traces each slice twice, the top face and the face shifted by its depth, giving the area a
	 * leader tip must touch.
	 */
	private GraphicsPath buildSliceBounds() 
	{
		GraphicsPath clipPath = new GraphicsPath();
		for (PieSlice slice : this.slices) {
			clipPath.addPie(slice.getBounds().getX(), slice.getBounds().getY(), slice.getBounds().getWidth(), slice.getBounds().getHeight(), slice.getStartAngle(), slice.getSweepAngle());
			clipPath.addPie(slice.getBounds().getX(), slice.getBounds().getY() + slice.getDepth(), slice.getBounds().getWidth(), slice.getBounds().getHeight(), slice.getStartAngle(), slice.getSweepAngle());
		}
		return clipPath;
	}

	/**
	 * Intersects the layout rectangle, this slice's top pie and the label rectangle. Returns false
	 * when that area is non-empty and at least 1×1, and true otherwise.
	 */
	private boolean isOverlapping(PieSlice slice, RectangleF2 bounds)
	{
		RectangleF2 initialBounds = new RectangleF2(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
		GraphicsPath clipPath = new GraphicsPath();
		clipPath.addRectangle(new RectangleF2(this.left, this.top, this.width, this.height));
		GraphicsPath slicePath = new GraphicsPath();
		slicePath.addPie(slice.getBounds().getX(), slice.getBounds().getY(), slice.getBounds().getWidth(), slice.getBounds().getHeight(), slice.getStartAngle(), slice.getSweepAngle());
		ColorMatrix2 region = new ColorMatrix2(clipPath);
		region.intersectWith(slicePath);
		Graphics2 graphics = Graphics2.create(new RasterBitmap(1, 1));
		region.clipToRect(initialBounds.copy());
		if ((!region.isEmpty(graphics)) && !(region.getBounds(graphics).getWidth() < 1.0f) && !(region.getBounds(graphics).getHeight() < 1.0f)) {
			return false;
		}
		return true;
	}
	
	/**
	 * Union of the rectangles that `buildPath` returns for every slice. It needs at least one
	 * slice.
	 */
	protected final RectangleF2 getUnionBounds()
	{
		RectangleF2 path = slices[0].buildPath().copy();
		for (int cpt = 1; cpt < slices.length; cpt++)
		{
			RectangleF2.union(path.copy(), slices[cpt].buildPath().copy()).copyTo(path);
		}
		return path;
	}

	/**
	 * Scales slice sizes and depth by layout size over union size, and shifts positions by the
	 * union's offset from the layout origin. For example, a width of 200 over a union width of 250
	 * gives a scaleX of 0.8.
	 */
	protected final void fitSlicesTo(RectangleF2 newBounds)
	{
		float scaleX = width / newBounds.getWidth();
		float scaleY = height / newBounds.getHeight();

		float cx = newBounds.getX() - left;
		float cy = newBounds.getY() - top;

		for (PieSlice slice : slices)
		{
			slice.resize(slice.getBounds().getX() - cx, slice.getBounds().getY() - cy, slice.getBounds().getWidth() * scaleX, slice.getBounds().getHeight() * scaleY, slice.getDepth() * scaleY);
		}
	}

	/**
	 * Only explosions paired with a value count. The result is never below 0.
	 */
	protected final float getMaxExplosion()
	{
		float maxExplosion = 0.0f;
		for (int cpt = 0; cpt < explosions.length && cpt < values.length; cpt++)
		{
			if (explosions[cpt] > maxExplosion)
			{
				maxExplosion = explosions[cpt];
			}
		}
		return maxExplosion;
	}

	/**
	 * Leaves room for the largest explosion. For example, width 300 with max 0.5 gives 200, and
	 * height 300 with a 0.25 hole gives 200 × 0.75 = 150.
	 */
	protected final SizeF2 getInnerSize()
	{
		float maxEx = 1 + getMaxExplosion();
		float width = this.width / maxEx;
		float height = (this.height / maxEx) * (1 - holeRatio);

		return new SizeF2(width, height);
	}

	/**
	 * The extra room explosions may use. With the numbers above, this is 200 × 0.5 = 100 wide.
	 */
	protected final SizeF2 getExplodedSize()
	{
		float explodedRatio = getMaxExplosion();
		float explodedWidth = getInnerSize().getWidth() * explodedRatio;
		float explodedHeight = getInnerSize().getHeight() * explodedRatio;
		return new SizeF2(explodedWidth, explodedHeight);
	}

	/**
	 * Hole size is the explosion-adjusted height times `holeRatio`.
	 */
	protected final float getHoleSize()
	{
		float maxExplosionRatio = 1 + getMaxExplosion();
		float maxHeight = height / maxExplosionRatio;
		return maxHeight * holeRatio;
	}

	/**
	 * Gives each value a sweep proportional to its share, offsets exploded slices along their
	 * bisector, and orders the results. Half the exploded size is added as a margin. For example,
	 * a 100 margin and a maximum offset of ±50 keep a 200-wide slice within a width of 300.
	 */
	protected void createSlices()
	{
		double total = 0.0;
		for (double value : this.values)
		{
			total += value;
		}
		SizeF2 sliceSize = getInnerSize().duplicate();
		SizeF2 depthSize = getExplodedSize().duplicate();

		// Explosion entries advance with the slices but stop at the last one.
		int lastExplosion = this.explosions.length - 1;
		ItemList<PieSlice> slices = new ItemList<PieSlice>();
		sliceOrder.clear();
		int colorIndex = 0;
		int insertPosition = -1;
		int explosionIndex = 0;
		double sa = this.startAngle;
		for (int index = 0; index < this.values.length; index++)
		{
			// Sweep is the value's share of 360 degrees. For example, values 1, 1 and 2 give 90,
			// 90 and 180.
			double sw = this.values[index] / total * 360.0;
			float cx = explosions[explosionIndex];
			float cy = explosions[explosionIndex];

			// A positive explosion is turned into an x/y offset toward the slice's middle angle.
			if (cx > 0)
			{
				SizeF2 offsetVector = getOffsetVector((float)(sa + sw / 2), explosions[explosionIndex]).duplicate();
				cx = offsetVector.getWidth();
				cy = offsetVector.getHeight();
			}

			PieSlice slice = null;
			// The highlighted value gets a tinted slice with no data point attached.
			if (index == highlightedIndex)
			{
				slice = createShadedSlice(left + depthSize.getWidth() / 2 + cx, top + depthSize.getHeight() / 2 + cy, sliceSize.getWidth(), sliceSize.getHeight(), getHoleSize(), (float)(sa % 360.0), (float)sw, sliceStyles[colorIndex].duplicate(), rotation, direction, scale);
			}
			else
			{
				ShapeFormatter4 dpoint = dataPoints != null && index < dataPoints.size() ? dataPoints.get_Item(index) : null;
				slice = createSlice(left + depthSize.getWidth() / 2 + cx, top + depthSize.getHeight() / 2 + cy, sliceSize.getWidth(), sliceSize.getHeight(), getHoleSize(), (float)(sa % 360.0), (float)sw, sliceStyles[colorIndex].duplicate(), rotation, direction, scale, dpoint);
			}

			// `sliceNames` needs an entry for every value.
			slice.setName(sliceNames[index]);

			// Slices from the one crossing 270 degrees onwards go to the front of the list
			if ((insertPosition > -1) || ((sa <= 270.0) && (sa + sw > 270.0)) || ((sa >= 270.0) && (sa + sw > 270 + 360.0)))
			{
				// From the slice crossing 270 degrees onward, slices are inserted one after
				// another at the front. Four 90-degree slices starting at 0 give the order 3, 0,
				// 1, 2, and `sliceOrder` mirrors that order.
				insertPosition++;
				slices.insertItem(insertPosition, slice);
				sliceOrder.insertItem(insertPosition, index);
			}
			else
			{
				slices.addItem(slice);
				sliceOrder.addItem(index);
			}

			if (explosionIndex < lastExplosion)
			{
				explosionIndex++;
			}

			// Colours wrap to the first style after the last.
			colorIndex++;
			if (colorIndex >= sliceStyles.length)
			{
				colorIndex = 0;
			}

			sa += sw;

			// Angles stay below or equal to 360 for the next slice's crossing test.
			if (sa > 360)
			{
				sa -= 360;
			}
		}

		this.slices = slices.toArray(new PieSlice[0]);
	}

	/**
	 * Builds a plain slice with its data point attached. The start angle is reduced modulo 360.
	 */
	protected PieSlice createSlice(float cx, float cy, float w, float h, float hole, float sa, float sw, ArgbColor color, int rotation, int direction, float scale, ShapeFormatter4 dpoint)
	{
		return new PieSlice(cx, cy, w, h, hole, sa % 360.0F, sw, color.duplicate(), rotation, direction, scale, dpoint);
	}

	/**
	 * Builds the highlighted slice, tinted by 0.3 and without a data point.
	 */
	protected PieSlice createShadedSlice(float cx, float cy, float w, float h, float hole, float sa, float sw, ArgbColor color, int rotation, int direction, float scale)
	{
		ArgbColor shadedColor = ColorTint.tint(color.duplicate(), 0.3f).duplicate();
		return new PieSlice(cx, cy, w, h, hole, sa % 360.0F, sw, shadedColor.duplicate(), rotation, direction, scale);
	}

	/**
	 * Gives the explosion offset for angle `a` in degrees and fraction `l`, or the empty size when
	 * `l` is 0.
	 */
	protected final SizeF2 getOffsetVector(float a, float l)
	{
		if (l == 0)
		{
			return SizeF2.empty;
		}
		float w = getInnerSize().getWidth();
		float h = getInnerSize().getHeight();
		// Half the inner size times the fraction, projected on the angle, with y growing downward.
		// For example, w 200, l 0.5 and a 0 give (50, 0), and a 90 moves the slice only down.
		float cx = (float)(w * l / 2 * MathUtils.cos(a * 3.141592653589793D / 180.0D));
		float cy = (float)(h * l / 2 * MathUtils.sin(a * 3.141592653589793D / 180.0D));
		return new SizeF2(cx, cy);
	}

	// Splits the first slice where needed and draws the slices from both ends towards the middle.
	protected final void normalizeFirstSlice()
	{
		// Works on a copy of the slice list, so `slices` itself is left unchanged.
		ItemList<PieSlice> orderedSlices = new ItemList<PieSlice>();
		orderedSlices.addRange(SystemArray.toGenericList(this.slices));

		PieSlice[] slices = null;
		// A first slice starting on the left half that runs past 450 degrees is split with
		// `split(0)`; the first piece stays in front and the second follows it if non-empty.
		if ((this.slices[0].getStartAngle() > 90.0F) && (this.slices[0].getStartAngle() <= 270.0F) && (this.slices[0].getStartAngle() + this.slices[0].getSweepAngle() > 450.0F))
		{
			slices = orderedSlices.get_Item(0).split(0.0F);
			orderedSlices.set_Item(0, slices[0]);
			if (slices[1].getSweepAngle() > 0.0F)
			{
				orderedSlices.insertItem(1, slices[1]);
			}
		}
		else if (((this.slices[0].getStartAngle() > 270.0F) && (this.slices[0].getStartAngle() + this.slices[0].getSweepAngle() > 450.0F)) || ((this.slices[0].getStartAngle() < 90.0F) && (this.slices[0].getStartAngle() + this.slices[0].getSweepAngle() > 270.0F)))
		{
			// Otherwise, a first slice that wraps past 450 degrees from the upper-right, or runs
			// from before 90 past 270, is split with `split(180)`; its second piece leads and its
			// first piece goes to the end if non-empty.
			slices = orderedSlices.get_Item(0).split(180.0F);
			orderedSlices.set_Item(0, slices[1]);
			if (slices[0].getSweepAngle() > 0.0F)
			{
				orderedSlices.addItem(slices[0]);
			}
		}

		orderedSlices.get_Item(0).drawAll();

		// Two cursors walk inward from both ends of the list, drawing one slice per step until
		// they meet.
		int i = 1;
		int j = orderedSlices.size() - 1;
		while (i < j)
		{
			PieSlice first = orderedSlices.get_Item(j);

			// How far past the bottom (90 degrees) the rear slice starts, forced to 0 outside [0,
			// 180].
			float startAngle = first.getStartAngle() - 90.0F;
			if ((startAngle > 180.0F) || (startAngle < 0.0F))
			{
				startAngle = 0.0F;
			}

			PieSlice second = orderedSlices.get_Item(i);

			// How far before the bottom the front slice ends. For example, an end of 330 gives
			// (450 − 330) % 360 = 120.
			float endAngle = (450.0F - second.getEndAngle()) % 360.0F;
			if ((endAngle > 180.0F) || (endAngle < 0.0F))
			{
				endAngle = 0.0F;
			}
			// The slice farther from the bottom is drawn first. With a start distance of 110 and
			// an end distance of 120, the `i` slice is drawn and `i` advances.
			if (endAngle >= startAngle)
			{
				second.drawAll();
				i++;
			}
			else if (endAngle < startAngle)
			{
				first.drawAll();
				j--;
			}
		}
		// Draws the slice where the cursors meet.
		orderedSlices.get_Item(j).drawAll();
	}

	/**
	 * First pass: fill and stroke of every slice in list order.
	 */
	protected final void beginSliceUpdate()
	{
		for (PieSlice slice : this.slices)
		{
			slice.fillAndStroke();
		}
	}

	/**
	 * Last pass: outline of every slice, drawn over all fills.
	 */
	protected final void endSliceUpdate()
	{
		for (PieSlice slice : this.slices)
		{
			slice.fillAndStrokeOutline();
		}
	}
}
