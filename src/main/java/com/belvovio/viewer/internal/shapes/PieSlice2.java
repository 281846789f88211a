/*
 * Models one slice of a three-dimensional elliptical pie: a top ellipse inside `bounds` and the
 * same ellipse shifted down by `depth`, joined by side walls. The constructors store the requested
 * parametric angles and call `setup`. `setup` turns those angles into on-screen polar angles,
 * builds the brushes, computes rim points and their shadows, and creates the two edge painters.
 * `draw` paints the 180–360° arcs, then both edges, then the 0–180° arcs. Each arc group goes
 * through `drawSegment`, which sends paths to the shared `CellContext`; a slice built without a
 * context paints no arcs. `split` and `copy` rebuild slices from the stored base angles rather
 * than the converted ones.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.common.Disposer;
import com.belvovio.viewer.internal.common.Drawable;
import com.belvovio.viewer.internal.common.MathUtil;
import com.belvovio.viewer.internal.common.collections.ListUtils;
import com.belvovio.viewer.internal.color.Brush2;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.SolidBrush2;
import com.belvovio.viewer.internal.drawing2.GradientStops;
import com.belvovio.viewer.internal.drawing2.LinearGradientBrush2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.pdf.content.GraphicsState2;

import java.util.ArrayList;
import java.util.List;

class PieSlice2 implements Drawable
{
	/**
	 * Zero unless set; `split` sets it to the parent's sweep. It drives the arcs in
	 * `createSegment`, the choice of outline in `createSegmentList`, and the alpha boost in
	 * `collectSegments`.
	 */
	private float rotation;
	/**
	 * When true, `drawSegment` clips each band with `createSegment`. Only `split` sets it, on the
	 * slices it creates.
	 */
	boolean split = false;
	boolean clipped = false;
	/**
	 * Ellipse of the top face; the bottom face is the same rectangle moved down by `depth`.
	 */
	protected RectangleF2 bounds;
	protected float depth;
	/**
	 * Polar angles in degrees, derived in `setup` from the base angles. The start lies in [0,
	 * 360); the sweep is made non-negative.
	 */
	protected float startAngle;
	protected float sweepAngle;
	/**
	 * Angles as passed in, used as ellipse parameters by `pointOnArc`; `copy`, `withStartOffset`
	 * and `split` rebuild slices from these.
	 */
	private float baseAngle;
	private float baseSweep;
	private ArgbColor color = ArgbColor.empty();
	private int style = 0;
	private int depthLevel = 0;
	/**
	 * Rebuilt by `createBrushes` on every `setup`. In styles 0 and 1, `mainBrush`,
	 * `topShadowBrush` and `bottomShadowBrush` refer to one shared object.
	 */
	protected Brush2 lightBrush = null;
	protected Brush2 glowBrush = null;
	protected Brush2 topShadowBrush = null;
	protected Brush2 bottomShadowBrush = null;
	protected Brush2 mainBrush = null;
	/**
	 * Graphics state passed to every segment and edge draw and disposed by `release(true)`; the
	 * canvas constructor may replace it.
	 */
	protected GraphicsState2 path = null;
	protected PointF2 center;
	/**
	 * Each shadow point is its partner moved down by `depth`, so it lies on the bottom face.
	 */
	protected PointF2 centerShadow;
	protected PointF2 startPoint;
	protected PointF2 startPointShadow;
	protected PointF2 endPoint;
	protected PointF2 endPointShadow;
	/**
	 * Replaced by `createEdges`; `BorderPainter.DEFAULT` marks an edge that `split` drops.
	 */
	protected BorderPainter startEdge = BorderPainter.DEFAULT;
	protected BorderPainter endEdge = BorderPainter.DEFAULT;
	private String label;
	private boolean disposed = false;
	/**
	 * Degrees subtracted from both angles that feed `createShadowBrush` in style 2.
	 */
	private static float angleMargin = 20.0F;
	/**
	 * When null, `drawSegment`, `addToGraphics` and `removeFromGraphics` add nothing.
	 */
	private CellContext graphics = null;

	protected PieSlice2()
	{
	}

	public PieSlice2(float startX, float startY, float width, float height, float depth, float startAngle,
			float sweepAngle, ArgbColor color, int style, int depthLevel)
	{
		this();

		this.baseAngle = startAngle;
		this.baseSweep = sweepAngle;
		this.color = color;
		this.style = style;
		this.depthLevel = depthLevel;

		// The fill colour of the state is shaded by depth level, while the brushes use the
		// unshaded `color`.
		ArgbColor finalColor = ColorShader.shade(depthLevel, color);
		this.path = new GraphicsState2(finalColor);
		this.path.setMiterLimit(2);

		// Must run after the base angles, colour and style are stored, because `setup` and
		// `createBrushes` read them.
		setup(startX, startY, width, height, depth);
	}

	public PieSlice2(float startX, float startY, float width, float height, float depth, float startAngle,
			float sweepAngle, ArgbColor color, int style, int depthLevel, float alpha, CellContext canvas)
	{
		this(startX, startY, width, height, depth, startAngle, sweepAngle, color, style, depthLevel, alpha);
		this.graphics = canvas;

		if (canvas != null)
		{
			RectangleF2 rect = new RectangleF2(startX, startY, width, height);
			PathBuilder path = new PathBuilder();
			path.addRectangle(rect);

			// Strokes wider than 1 and up to 2 are taken at 0.5 while the state is fetched, then restored.
			double strokeWidth = (double) canvas.getStyleHolder().getStrokeSettings().getWidth();
			if (strokeWidth > 1.0D && strokeWidth <= 2.0D)
			{
				canvas.getStyleHolder().getStrokeSettings().setWidth(0.5D);
			}

			// Replaces the state made by the chained constructors, including the one whose stroke
			// alpha was set. The stroke width is restored right after, even when it was not
			// changed.
			this.path = canvas.getStyleHolder().getState(path);
			canvas.getStyleHolder().getStrokeSettings().setWidth(strokeWidth);
		}
	}

	public PieSlice2(RectangleF2 bounds, float depth, float startAngle, float sweepAngle, ArgbColor color, int style,
			int depthLevel, float alpha, CellContext canvas)
	{
		this(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), depth, startAngle, sweepAngle,
				color, style, depthLevel, alpha, canvas);
	}

	public PieSlice2(float startX, float startY, float width, float height, float depth, float startAngle,
			float sweepAngle, ArgbColor color, int style, int depthLevel, float alpha)
	{
		this(startX, startY, width, height, depth, startAngle, sweepAngle, color, style, depthLevel);
		// Runs after `setup`, so only the stroke alpha of the state changes; no brushes are
		// rebuilt.
		this.path.setStrokeAlpha(alpha);
	}

	@Override
	protected void finalize() throws Exception
	{
		// Uses `false`, so the path, brushes and edges are left alone and only the disposed flag
		// is set.
		release(false);
	}

	@Override
	public void dispose()
	{
		release(true);
		Disposer.markDisposed(this);
	}

	/**
	 * The `disposed` flag makes repeated calls do nothing. Only `disposing == true` releases the
	 * state, the brushes and both edges.
	 */
	protected void release(boolean disposing)
	{
		if (!disposed)
		{
			if (disposing)
			{
				this.path.dispose();

				disposeBrushes();
				this.startEdge.dispose();
				this.endEdge.dispose();
			}
			this.disposed = true;
		}
	}

	/**
	 * Builds from the base angles, so `setup` converts them again. Rotation, label and the `split`
	 * flag are not carried over, and the new slice gets fresh edges on both sides.
	 */
	public Object copy()
	{
		PieSlice2 arc = new PieSlice2(getBounds(), getDepth(), this.baseAngle, this.baseSweep, this.color, this.style,
				this.depthLevel, this.path.getStrokeAlpha(), this.graphics);
		return arc;
	}

	/**
	 * Shifts the parametric start while keeping the parametric sweep; `setup` then recomputes the
	 * polar start and sweep.
	 */
	public PieSlice2 withStartOffset(float startOffset)
	{
		PieSlice2 arc = new PieSlice2(getBounds(), getDepth(), this.baseAngle + startOffset, this.baseSweep, this.color,
				this.style, this.depthLevel, this.path.getStrokeAlpha(), this.graphics);
		return arc;
	}

	public float getStartAngle()
	{
		return this.startAngle;
	}

	public float getSweepAngle()
	{
		return this.sweepAngle;
	}

	public float getRotation()
	{
		return this.rotation;
	}

	public void setRotation(float rotation)
	{
		this.rotation = rotation;
	}

	public float getEndAngle()
	{
		// Wraps past one turn. For example, a start of 300 with a sweep of 100 gives 40.
		float angle = (this.startAngle + this.sweepAngle) % 360.0F;

		return angle;
	}

	float getBaseAngle()
	{
		return this.baseAngle;
	}

	float getBaseSweep()
	{
		return this.baseSweep;
	}

	public String getLabel()
	{
		return this.label;
	}

	public void setLabel(String value)
	{
		this.label = value;
	}

	/**
	 * The result is a point on an ellipse whose semi-axes are the full width and height times
	 * `offset`, so an `offset` of 0.5 lands on the rim. `angle[0]` receives the parametric angle
	 * used, normalized to [0, 360).
	 */
	public PointF2 getLabelPoint(float offset, float[] angle)
	{
		PointF2 point = PointF2.empty();
		// For wide slices, half of the polar sweep is added to the start converted back to a
		// parameter.
		if (getSweepAngle() >= 180.0F)
		{
			angle[0] = getPointAngleY(getStartAngle()) + getSweepAngle() / 2.0F;
			point = pointOnArc(this.center.getX(), this.center.getY(), this.bounds.getWidth() * offset,
					this.bounds.getHeight() * offset, angle[0]);
		}
		else
		{
			// Narrower slices take the midpoint of the chord between the rim points. The polar
			// direction of that midpoint from the centre is converted to an ellipse parameter.
			float x = (this.startPoint.getX() + this.endPoint.getX()) / 2.0F;
			float y = (this.startPoint.getY() + this.endPoint.getY()) / 2.0F;

			angle[0] = ((float) (Math.atan2((double) (y - this.center.getY()), (double) (x - this.center.getX()))
					* 180.0D / 3.141592653589793D));
			angle[0] = getPointAngleY(angle[0]);

			point = pointOnArc(this.center.getX(), this.center.getY(), this.bounds.getWidth() * offset,
					this.bounds.getHeight() * offset, angle[0]);
		}

		// Java `%` keeps the sign, so a negative remainder is moved up by one turn.
		angle[0] %= 360.0F;
		if (angle[0] < 0.0F)
		{
			angle[0] += 360.0F;
		}
		return point;
	}

	RectangleF2 getBounds()
	{
		return this.bounds;
	}

	float getDepth()
	{
		return this.depth;
	}

	/**
	 * Drawing order matters: the 180–360° band first, then the edges, then the 0–180° band through
	 * `drawGradient`.
	 */
	void draw(DrawingCanvas canvas) throws Exception
	{
		drawFront(canvas);

		// For starts strictly between 90 and 270 the end edge is drawn before the start edge;
		// otherwise the start edge goes first.
		if ((getStartAngle() > 90.0F) && (getStartAngle() < 270.0F))
		{
			drawEndEdge(canvas);
			drawStartEdge(canvas);
		}
		else
		{
			drawStartEdge(canvas);
			drawEndEdge(canvas);
		}

		drawGradient(canvas);
	}

	// Splits the slice at the given angle into two slices, each keeping only its outer edge.
	PieSlice2[] split(float splitAngle)
	{
		PieSlice2[] result = null;

		if ((getStartAngle() != splitAngle) && (getEndAngle() != splitAngle))
		{
			getPointAngleX(splitAngle);
			// The polar start is turned back into a parameter because the constructor converts
			// again. With a circle (width equal to height) the conversions are identity: start 30,
			// end 120, split 90 gives a first slice of 30 plus 60.
			float slice1StartAngle = getPointAngleY(getStartAngle());
			float slice1SweepAngle = (splitAngle - slice1StartAngle + 360.0F) % 360.0F;

			PieSlice2 slice1 = new PieSlice2(getBounds(), getDepth(), slice1StartAngle, slice1SweepAngle, this.color,
					this.style, this.depthLevel, this.path.getStrokeAlpha(), this.graphics);

			// Both halves remember the parent sweep as rotation, which `createSegment` and
			// `createSegmentList` then use for every draw.
			slice1.setRotation(getSweepAngle());
			slice1.split = true;
			// A full circle has no radial walls, so neither half keeps an edge.
			if (getSweepAngle() == 360.0F)
			{
				slice1.createEdges(false, false);
			}
			else
			{
				slice1.createEdges(true, false);
			}

			float slice2StartAngle = splitAngle;
			// `splitAngle` serves directly as the parametric start. Continuing the circle example,
			// the end of 120 minus 90 gives a second slice of 90 plus 30.
			float slice2SweepAngle = getPointAngleY(getEndAngle()) - splitAngle;

			PieSlice2 slice2 = new PieSlice2(getBounds(), getDepth(), slice2StartAngle, slice2SweepAngle, this.color,
					this.style, this.depthLevel, this.path.getStrokeAlpha(), this.graphics);

			slice2.setRotation(getSweepAngle());
			slice2.split = true;
			if (getSweepAngle() == 360.0F)
			{
				slice2.createEdges(false, false);
			}
			else
			{
				slice2.createEdges(false, true);
			}

			result = new PieSlice2[2];
			result[0] = slice1;
			result[1] = slice2;
		}
		else
		{
			result = new PieSlice2[1];
			// Splitting at an existing boundary yields one unsplit copy.
			result[0] = ((PieSlice2) copy());
		}

		return result;
	}

	/**
	 * Rebuilds bounds, angles, brushes, points and edges for new geometry, keeping the base
	 * angles, colour and style.
	 */
	void reinit(float startX, float startY, float width, float height, float depth)
	{
		setup(startX, startY, width, height, depth);
	}

	/**
	 * The factor passed to the painter depends on which quadrant the start lies in. It runs from
	 * 0.9 down toward 0.5 in the 90–180 and 270–360 ranges, and from 0.5 down toward 0.3 in the
	 * other two.
	 */
	void drawStartEdge(DrawingCanvas canvas) throws Exception
	{
		if (this.startEdge != null)
		{
			float sweep = 0.5F;
			// Example: a start of 135 gives a delta of 45, so 0.9 − 0.4 × 0.5 = 0.7, drawn with
			// `topShadowBrush`.
			if ((getStartAngle() >= 90.0F) && (getStartAngle() <= 270.0F))
			{
				if (getStartAngle() < 180.0F)
				{
					float delta = getStartAngle() - 90.0F;
					sweep = 0.9F - 0.39999998F * (delta / 90.0F);
				}
				else
				{
					float delta = getStartAngle() - 180.0F;
					sweep = 0.5F - 0.19999999F * (delta / 90.0F);
				}
				this.startEdge.draw(canvas, this.path, this.topShadowBrush, this.graphics, sweep);
			}
			else if (getStartAngle() > 270.0F)
			{
				float delta = getStartAngle() - 270.0F;
				sweep = 0.9F - 0.39999998F * (delta / 90.0F);
				this.startEdge.draw(canvas, this.path, this.lightBrush, this.graphics, sweep);
			}
			else
			{
				sweep = 0.5F - 0.19999999F * (getStartAngle() / 90.0F);
				this.startEdge.draw(canvas, this.path, this.lightBrush, this.graphics, sweep);
			}
		}
	}

	/**
	 * Uses the same factor curve as `drawStartEdge`, applied to the end angle. The brushes are
	 * swapped: `lightBrush` for [90, 270] and `bottomShadowBrush` otherwise.
	 */
	void drawEndEdge(DrawingCanvas canvas) throws Exception
	{
		if (this.endEdge != null)
		{
			float sweep = 0.5F;
			if ((getEndAngle() >= 90.0F) && (getEndAngle() <= 270.0F))
			{
				if (getEndAngle() < 180.0F)
				{
					float delta = getEndAngle() - 90.0F;
					sweep = 0.9F - 0.39999998F * (delta / 90.0F);
				}
				else
				{
					float delta = getEndAngle() - 180.0F;
					sweep = 0.5F - 0.19999999F * (delta / 90.0F);
				}
				this.endEdge.draw(canvas, this.path, this.lightBrush, this.graphics, sweep);
			}
			else if (getEndAngle() > 270.0F)
			{
				float delta = getEndAngle() - 270.0F;
				sweep = 0.9F - 0.39999998F * (delta / 90.0F);
				this.endEdge.draw(canvas, this.path, this.bottomShadowBrush, this.graphics, sweep);
			}
			else
			{
				sweep = 0.5F - 0.19999999F * (getEndAngle() / 90.0F);
				this.endEdge.draw(canvas, this.path, this.bottomShadowBrush, this.graphics, sweep);
			}
		}
	}

	/**
	 * Paints the part of the slice lying in the 0–180° range, where `pointOnArc` puts points below
	 * the centre, using `mainBrush`.
	 */
	void drawGradient(DrawingCanvas canvas) throws Exception
	{
		CurveAnchor[] segments = buildUpperSegments();
		for (CurveAnchor segment : segments)
		{
			drawSegment(canvas, this.path, this.mainBrush, segment.getOriginX(), segment.getOriginY(),
					segment.getStartHandle(), segment.getEndHandle());
		}
	}

	/**
	 * Paints the part of the slice lying in the 180–360° range with `lightBrush`.
	 */
	void drawFront(DrawingCanvas canvas) throws Exception
	{
		CurveAnchor[] segments = buildLowerSegments();
		for (CurveAnchor segment : segments)
		{
			drawSegment(canvas, this.path, this.lightBrush, segment.getOriginX(), segment.getOriginY(),
					segment.getStartHandle(), segment.getEndHandle());
		}
	}

	/**
	 * Adds the top-face pie to the value holder and an outline to the style holder. Without a
	 * context it does nothing.
	 */
	void addToGraphics(DrawingCanvas canvas) throws Exception
	{
		Brush2 brush = this.lightBrush;
		GraphicsState2 drawPath = this.path;
		if (this.graphics != null)
		{
			PathBuilder path = new PathBuilder();
			path.addPie(this.bounds.getX(), this.bounds.getY(), this.bounds.getWidth(), this.bounds.getHeight(),
					this.startAngle, this.sweepAngle);
			this.graphics.getValueHolder().add(path);
		}

		if (this.graphics != null)
		{
			PathBuilder rect = new PathBuilder();
			// A full 360° sweep is added as a bare arc instead of a pie.
			if (this.sweepAngle == 360.0F)
			{
				rect.addArc(this.bounds.getX(), this.bounds.getY(), this.bounds.getWidth(), this.bounds.getHeight(),
						this.startAngle, this.sweepAngle);
			}
			else
			{
				rect.addPie(this.bounds.getX(), this.bounds.getY(), this.bounds.getWidth(), this.bounds.getHeight(),
						this.startAngle, this.sweepAngle);
			}
			this.graphics.getStyleHolder().add(rect);
		}
	}

	/**
	 * Builds the same two paths as `addToGraphics`. The outline is added only when its state
	 * colour has non-zero alpha.
	 */
	void removeFromGraphics(DrawingCanvas canvas) throws Exception
	{
		Brush2 brush1 = this.lightBrush;
		GraphicsState2 drawPath = this.path;

		Brush2 brush2 = null;

		if (this.graphics != null)
		{
			PathBuilder path = new PathBuilder();
			path.addPie(this.bounds.getX(), this.bounds.getY(), this.bounds.getWidth(), this.bounds.getHeight(),
					this.startAngle, this.sweepAngle);
			// The brush is looked up for the pie path before that path is added.
			brush2 = this.graphics.getValueHolder().getBrush(path);
			this.graphics.getValueHolder().add(path);
		}

		if (this.graphics != null)
		{
			PathBuilder drawPath2 = new PathBuilder();
			if (this.sweepAngle == 360.0F)
			{
				drawPath2.addArc(this.bounds.getX(), this.bounds.getY(), this.bounds.getWidth(),
						this.bounds.getHeight(), this.startAngle, this.sweepAngle);
			}
			else
			{
				drawPath2.addPie(this.bounds.getX(), this.bounds.getY(), this.bounds.getWidth(),
						this.bounds.getHeight(), this.startAngle, this.sweepAngle);
			}
			GraphicsState2 state2 = this.graphics.getStyleHolder().getState(drawPath2);
			// With zero alpha and a brush found earlier, a state is built from that brush and
			// released at once, and the outline is not added.
			if (state2.getColorSpace().getA() != 0)
			{
				this.graphics.getStyleHolder().add(drawPath2);
			}
			else if (brush2 != null)
			{
				GraphicsState2 st = new GraphicsState2(brush2, 1.0F);
				if (st != null)
				{
					st.release();
				}
			}
		}
	}

	/**
	 * Grows a zero-size rectangle from the start point to cover the slice's top, bottom depth and
	 * walls. Each axis extreme is included when the polar range crosses 0, 90, 180 or 270 degrees,
	 * including the wrapped forms 360, 450, 540 and 630.
	 */
	RectangleF2 getExtremePoint()
	{
		RectangleF2 extremeBounds = new RectangleF2(this.startPoint.getX(), this.startPoint.getY(), 0.0F, 0.0F);
		if ((this.startAngle == 0.0F) || (this.startAngle + this.sweepAngle >= 360.0F))
		{
			// `BoundsAdjuster` works through a one-element array, so the result is read back from
			// slot 0.
			RectangleF2[] extremeBoundsArray1 = { extremeBounds };
			BoundsAdjuster.adjustX(extremeBoundsArray1, this.bounds.getRight());
			extremeBounds = extremeBoundsArray1[0];
		}
		if (((this.startAngle <= 90.0F) && (this.startAngle + this.sweepAngle >= 90.0F))
				|| (this.startAngle + this.sweepAngle >= 450.0F))
		{
			RectangleF2[] extremeBoundsArray1 = { extremeBounds };
			// Covering 90° reaches the lowest rim point, which on the bottom face sits `depth`
			// below the bounds.
			BoundsAdjuster.adjustY(extremeBoundsArray1, this.bounds.getBottom() + getDepth());
			extremeBounds = extremeBoundsArray1[0];
		}
		if (((this.startAngle <= 180.0F) && (this.startAngle + this.sweepAngle >= 180.0F))
				|| (this.startAngle + this.sweepAngle >= 540.0F))
		{
			RectangleF2[] extremeBoundsArray1 = { extremeBounds };
			BoundsAdjuster.adjustX(extremeBoundsArray1, this.bounds.getLeft());
			extremeBounds = extremeBoundsArray1[0];
		}
		if (((this.startAngle <= 270.0F) && (this.startAngle + this.sweepAngle >= 270.0F))
				|| (this.startAngle + this.sweepAngle >= 630.0F))
		{
			RectangleF2[] extremeBoundsArray1 = { extremeBounds };
			BoundsAdjuster.adjustY(extremeBoundsArray1, this.bounds.getTop());
			extremeBounds = extremeBoundsArray1[0];
		}
		// Finally includes both centres and the four rim points, top and shadow.
		RectangleF2[] extremeBoundsArray = { extremeBounds };
		BoundsAdjuster.adjustBounds(extremeBoundsArray, this.center);
		extremeBounds = extremeBoundsArray[0];
		BoundsAdjuster.adjustBounds(extremeBoundsArray, this.centerShadow);
		extremeBounds = extremeBoundsArray[0];
		BoundsAdjuster.adjustBounds(extremeBoundsArray, this.startPoint);
		extremeBounds = extremeBoundsArray[0];
		BoundsAdjuster.adjustBounds(extremeBoundsArray, this.startPointShadow);
		extremeBounds = extremeBoundsArray[0];
		BoundsAdjuster.adjustBounds(extremeBoundsArray, this.endPoint);
		extremeBounds = extremeBoundsArray[0];
		BoundsAdjuster.adjustBounds(extremeBoundsArray, this.endPointShadow);

		return extremeBoundsArray[0];
	}

	CellContext getGraphics()
	{
		return this.graphics;
	}

	/**
	 * `lightBrush` is the plain base colour and `glowBrush` is tinted by +0.3. The other three
	 * brushes depend on `style`; any other style leaves them as they were.
	 */
	protected void createBrushes(ArgbColor baseColor, int style)
	{
		this.lightBrush = new SolidBrush2(baseColor);
		this.glowBrush = new SolidBrush2(ColorTint2.applyTint(baseColor, 0.3F));

		switch (style)
		{
		case 0:
			// Style 0 halves each channel: (200, 100, 50) becomes (100, 50, 25).
			int red = (baseColor.getR() & 0xFF) / 2;
			int green = (baseColor.getG() & 0xFF) / 2;
			int blue = (baseColor.getB() & 0xFF) / 2;

			ArgbColor shadowedColor = ArgbColor.fromRgb(red, green, blue);
			SolidBrush2 shadowedBrush = new SolidBrush2(shadowedColor);

			this.mainBrush = shadowedBrush;
			this.bottomShadowBrush = shadowedBrush;
			this.topShadowBrush = shadowedBrush;

			break;
		case 1:
			ArgbColor color = ColorTint2.applyTint(baseColor, -0.3F);

			SolidBrush2 brush = new SolidBrush2(color);

			this.mainBrush = brush;
			this.bottomShadowBrush = brush;
			this.topShadowBrush = brush;

			break;
		case 2:
			// Style 2 example: start 30 and sweep 60 give a top-shadow angle of 30 − 180 − 20 =
			// −170, wrapped to 190, and a bottom-shadow angle of 70. These use the polar angles,
			// so `setup` must set them first.
			double startAngle = this.startAngle - 180.0F - angleMargin;
			if (startAngle < 0.0D)
			{
				startAngle += 360.0D;
			}
			this.topShadowBrush = createShadowBrush(baseColor, startAngle);

			double endAngle = this.startAngle + sweepAngle - angleMargin;
			if (endAngle < 0.0D)
			{
				endAngle += 360.0D;
			}
			this.bottomShadowBrush = createShadowBrush(baseColor, endAngle);

			this.mainBrush = createGradientBrush(baseColor);

			break;
		default:
			break;
		}
	}

	protected void disposeBrushes()
	{
		this.lightBrush.release();
		this.topShadowBrush.release();
		this.bottomShadowBrush.release();
		this.mainBrush.release();
		this.glowBrush.release();
	}

	/**
	 * The tint is −0.3 × (1 − 0.8 cos angle). It ranges from −0.06 at 0° through −0.3 at 90° to
	 * −0.54 at 180°.
	 */
	protected Brush2 createShadowBrush(ArgbColor color, double angle)
	{
		float k = 0.3F;

		double shadowFactor = 1.0D - 0.8D * Math.cos(angle * 3.141592653589793D / 180.0D);

		float factor = -(float) (k * shadowFactor);
		ArgbColor darkerColor = ColorTint2.applyTint(color, factor);
		SolidBrush2 brush = new SolidBrush2(darkerColor);

		return brush;
	}

	/**
	 * The blend stops at 0, 0.1 and 1 hold the base tinted by −0.15, the plain base, and the base
	 * tinted by −0.3, spread across `bounds`.
	 */
	protected Brush2 createGradientBrush(ArgbColor baseColor)
	{
		GradientStops blend = new GradientStops();

		ArgbColor bottomColor = ColorTint2.applyTint(baseColor, -0.15F);
		ArgbColor middleColor = baseColor;
		ArgbColor topColor = ColorTint2.applyTint(baseColor, -0.3F);

		blend.setColors(new ArgbColor[] { bottomColor, middleColor, topColor });
		blend.setPositions(new float[] { 0.0F, 0.1F, 1.0F });

		LinearGradientBrush2 brush = new LinearGradientBrush2(this.bounds, ArgbColor.blue(), ArgbColor.white(), 0);
		brush.setColorBlend(blend);

		return brush;
	}

	/**
	 * The two angle arguments are really a start and an end, as `createShadowSegment` uses them.
	 * Filled bands go to the value holder, clipped for split slices; outlines go to the style
	 * holder.
	 */
	protected void drawSegment(DrawingCanvas canvas, GraphicsState2 drawPath, Brush2 brush, float startAngle,
			float sweepAngle, PointF2 startPoint, PointF2 endPoint) throws Exception
	{
		if (this.graphics == null)
		{
			return;
		}

		if (GraphicsGuard.isDisabled(this.graphics))
		{
			return;
		}
		// One-element array used as an out parameter; `collectSegments` fills it with one alpha
		// per returned path, matched by index.
		ArrayList<Float>[] alphas = new ArrayList[1];
		alphas[0] = null;
		List<PathBuilder> paths = collectSegments(startAngle, sweepAngle, startPoint, endPoint, alphas);
		ArrayList<Float> alphaList = alphas[0];

		for (int i = 0; i < paths.size(); i++)
		{
			PathBuilder path = (PathBuilder) paths.get(i);
			float alpha = ((Float) alphaList.get(i)).floatValue();
			if (this.split)
			{
				PathBuilder curveList = createSegment(startAngle, sweepAngle, startPoint, endPoint);
				this.graphics.getValueHolder().addClipped(path, alpha, curveList);
			}
			else
			{
				this.graphics.getValueHolder().add(path, alpha);
			}
		}

		// Outlines are added after every fill of this segment.
		ArrayList<PathBuilder> adjacentPaths = createSegmentList(startAngle, sweepAngle, startPoint, endPoint,
				getRotation());
		for (PathBuilder adjacentPath : adjacentPaths)
		{
			this.graphics.getStyleHolder().add(adjacentPath);
		}
	}

	/**
	 * Converts an ellipse parameter to the polar angle of its point, in [0, 360). For bounds of
	 * 200 × 100, 45 becomes atan2(70.7, 141.4) ≈ 26.57.
	 */
	protected float getPointAngleX(float angleDegrees)
	{
		double angleRadians = angleDegrees * 3.141592653589793D / 180.0D;

		double x = this.bounds.getWidth() * Math.cos(angleRadians);
		double y = this.bounds.getHeight() * Math.sin(angleRadians);

		float result = (float) (Math.atan2(y, x) * 180.0D / 3.141592653589793D);

		if (result < 0.0F)
		{
			result += 360.0F;
		}
		return result;
	}

	/**
	 * Inverse of `getPointAngleX`, obtained by swapping the axes: 26.57 on 200 × 100 bounds gives
	 * tan⁻¹(2 × 0.5) = 45.
	 */
	protected float getPointAngleY(float angleDegrees)
	{
		double angleRadians = angleDegrees * 3.141592653589793D / 180.0D;
		double x = this.bounds.getHeight() * Math.cos(angleRadians);
		double y = this.bounds.getWidth() * Math.sin(angleRadians);

		float result = (float) (Math.atan2(y, x) * 180.0D / 3.141592653589793D);

		if (result < 0.0F)
		{
			result += 360.0F;
		}
		return result;
	}

	/**
	 * `a` and `b` are semi-axes; y grows with the sine, so 90° is the point below the centre.
	 */
	protected PointF2 pointOnArc(float centerX, float centerY, float a, float b, float angleDegrees)
	{
		double angleRadians = angleDegrees * 3.141592653589793D / 180.0D;
		double x = a * Math.cos(angleRadians);
		double y = b * Math.sin(angleRadians);
		return new PointF2(centerX + (float) x, centerY + (float) y);
	}

	/**
	 * Example with 200 × 100 bounds, base 45 and sweep 90: start ≈ 26.57, end =
	 * `getPointAngleX`(135) ≈ 153.43, so the sweep ≈ 126.87.
	 */
	private void setup(float startX, float startY, float width, float height, float depth)
	{
		this.bounds = new RectangleF2(startX, startY, width, height);
		this.depth = depth;

		this.startAngle = getPointAngleX(this.baseAngle);
		this.sweepAngle = this.baseSweep;

		// Sweeps of 0, 180 or 360 keep their value, so a full circle stays 360 instead of
		// collapsing to 0.
		if (this.sweepAngle % 180.0F != 0.0F)
		{
			float endAngle = getPointAngleX(this.baseAngle + this.baseSweep);

			this.sweepAngle = (endAngle - this.startAngle);
		}

		if (this.sweepAngle < 0.0F)
		{
			this.sweepAngle += 360.0F;
		}

		// Runs after the polar angles are set, because style 2 reads them.
		createBrushes(this.color, this.style);

		float centerX = startX + width / 2.0F;
		float centerY = startY + height / 2.0F;

		this.center = new PointF2(centerX, centerY);
		this.centerShadow = new PointF2(centerX, centerY + depth);

		// The rim points use the base parameter directly, so they sit on the ellipse at the polar
		// angles computed above.
		this.startPoint = pointOnArc(centerX, centerY, width / 2.0F, height / 2.0F, this.baseAngle);
		this.startPointShadow = new PointF2(this.startPoint.getX(), this.startPoint.getY() + depth);

		this.endPoint = pointOnArc(centerX, centerY, width / 2.0F, height / 2.0F, this.baseAngle + this.baseSweep);
		this.endPointShadow = new PointF2(this.endPoint.getX(), this.endPoint.getY() + depth);

		updateEdges();
	}

	private void updateEdges()
	{
		createEdges(true, true);
	}

	/**
	 * Each kept edge is a quad from the centre to a rim point down to its shadow and back. The
	 * last argument is false only for a sweep of exactly 180.
	 */
	private void createEdges(boolean start, boolean end)
	{
		if (start)
		{
			this.startEdge = new BorderPainter(this.center, this.startPoint, this.startPointShadow, this.centerShadow,
					this.sweepAngle != 180.0F);
		}
		else
		{
			this.startEdge = BorderPainter.DEFAULT;
		}
		if (end)
		{
			this.endEdge = new BorderPainter(this.center, this.endPoint, this.endPointShadow, this.centerShadow,
					this.sweepAngle != 180.0F);
		}
		else
		{
			this.endEdge = BorderPainter.DEFAULT;
		}
	}

	/**
	 * Returns at most two anchors inside [0, 180]: one from a start below 180, and one from 0 when
	 * the slice wraps past 360. Each is clamped at 180, using the left-middle point of the bounds.
	 */
	private CurveAnchor[] buildUpperSegments()
	{
		ArrayList<CurveAnchor> curveList = new ArrayList<CurveAnchor>();

		if (this.sweepAngle == 0.0F)
		{
			return (CurveAnchor[]) ListUtils.toArray(curveList, CurveAnchor.class);
		}
		if ((this.startAngle >= 180.0F) && (this.startAngle + this.sweepAngle <= 360.0F))
		{
			return (CurveAnchor[]) ListUtils.toArray(curveList, CurveAnchor.class);
		}
		if (getStartAngle() < 180.0F)
		{
			float start1 = this.startAngle;
			PointF2 p11 = new PointF2(this.startPoint.getX(), this.startPoint.getY());
			float end1 = getEndAngle();
			PointF2 p12 = new PointF2(this.endPoint.getX(), this.endPoint.getY());
			if (this.startAngle + this.sweepAngle > 180.0F)
			{
				end1 = 180.0F;
				p12.setX(this.bounds.getX());
				p12.setY(this.center.getY());
			}
			CurveAnchor seg1 = new CurveAnchor(start1, end1, p11, p12);
			ListUtils.add(curveList, seg1);
		}
		// Example: start 300 with sweep 120 ends at 420; the first part is skipped and this adds 0
		// to 60, starting at the right-middle point.
		if (this.startAngle + this.sweepAngle > 360.0F)
		{
			float start2 = 0.0F;
			PointF2 p21 = new PointF2(this.bounds.getRight(), this.center.getY());
			float end2 = getEndAngle();
			PointF2 p22 = new PointF2(this.endPoint.getX(), this.endPoint.getY());
			if (end2 > 180.0F)
			{
				end2 = 180.0F;
				p22.setX(this.bounds.getLeft());
				p22.setY(this.center.getY());
			}
			CurveAnchor seg2 = new CurveAnchor(start2, end2, p21, p22);
			ListUtils.add(curveList, seg2);
		}
		return (CurveAnchor[]) ListUtils.toArray(curveList, CurveAnchor.class);
	}

	/**
	 * Returns at most two anchors inside [180, 360]. Ends are clamped to 180 and 360 at the
	 * left-middle and right-middle points.
	 */
	private CurveAnchor[] buildLowerSegments()
	{
		ArrayList<CurveAnchor> curveList = new ArrayList<CurveAnchor>();
		if (this.sweepAngle == 0.0F)
		{
			return (CurveAnchor[]) ListUtils.toArray(curveList, CurveAnchor.class);
		}
		if ((this.startAngle >= 0.0F) && (this.startAngle + this.sweepAngle <= 180.0F))
		{
			return (CurveAnchor[]) ListUtils.toArray(curveList, CurveAnchor.class);
		}
		if (this.startAngle + this.sweepAngle > 180.0F)
		{
			float start1 = this.startAngle;
			PointF2 p11 = new PointF2(this.startPoint.getX(), this.startPoint.getY());
			float end1 = this.startAngle + this.sweepAngle;
			PointF2 p12 = new PointF2(this.endPoint.getX(), this.endPoint.getY());
			if (start1 < 180.0F)
			{
				start1 = 180.0F;
				p11.setX(this.bounds.getLeft());
				p11.setY(this.center.getY());
			}
			if (end1 > 360.0F)
			{
				end1 = 360.0F;
				p12.setX(this.bounds.getRight());
				p12.setY(this.center.getY());
			}
			CurveAnchor seg1 = new CurveAnchor(start1, end1, p11, p12);
			ListUtils.add(curveList, seg1);
		}
		else
		{
			return (CurveAnchor[]) ListUtils.toArray(curveList, CurveAnchor.class);
		}
		if (this.startAngle >= 360.0F)
		{
			return (CurveAnchor[]) ListUtils.toArray(curveList, CurveAnchor.class);
		}
		// A second piece is needed only when the end passes 540. For example, start 190 with sweep
		// 359 ends at 549 and gives [190, 360] plus [180, 189].
		if (this.startAngle + this.sweepAngle <= 540.0F)
		{
			return (CurveAnchor[]) ListUtils.toArray(curveList, CurveAnchor.class);
		}
		if (this.startAngle <= 360.0F)
		{
			float start2 = 180.0F;
			PointF2 p21 = new PointF2(this.bounds.getLeft(), this.center.getY());
			float end2 = getEndAngle();
			PointF2 p22 = new PointF2(this.endPoint.getX(), this.endPoint.getY());
			CurveAnchor seg2 = new CurveAnchor(start2, end2, p21, p22);
			ListUtils.add(curveList, seg2);
		}
		return (CurveAnchor[]) ListUtils.toArray(curveList, CurveAnchor.class);
	}

	/**
	 * Builds the clip for split slices: the top arc from `fromAngle` sweeping by rotation, and the
	 * bottom arc from `toAngle` sweeping back.
	 */
	private PathBuilder createSegment(float fromAngle, float toAngle, PointF2 startPoint, PointF2 endPoint)
	{
		PathBuilder curve = new PathBuilder();

		curve.addArc(this.bounds, fromAngle, getRotation());
		curve.addArc(this.bounds.getX(), this.bounds.getY() + this.depth, this.bounds.getWidth(),
				this.bounds.getHeight(), toAngle, -getRotation());

		return curve;
	}

	/**
	 * Closed band: top arc forward, wall down at `toPoint`, bottom arc back, wall up at
	 * `fromPoint`. Each wall line starts 0.0001 to the right of its point.
	 */
	private PathBuilder createShadowSegment(float fromAngle, float toAngle, PointF2 fromPoint, PointF2 toPoint)
	{
		PathBuilder curve = new PathBuilder();

		curve.addArc(this.bounds, fromAngle, toAngle - fromAngle);
		curve.addLine(toPoint.getX() + 0.0001F, toPoint.getY(), toPoint.getX(), toPoint.getY() + this.depth);
		curve.addArc(this.bounds.getX(), this.bounds.getY() + this.depth, this.bounds.getWidth(),
				this.bounds.getHeight(), toAngle, fromAngle - toAngle);
		curve.addLine(fromPoint.getX() + 0.0001F, fromPoint.getY() + this.depth, fromPoint.getX(), fromPoint.getY());
		curve.closeFigure();

		return curve;
	}

	/**
	 * Always returns one band with one alpha.
	 */
	private List<PathBuilder> collectSegments(float startAngle, float endAngle, PointF2 fromPoint, PointF2 toPoint,
			ArrayList<Float>[] alphas)
	{
		alphas[0] = new ArrayList();

		float alpha = 0.5F;
		ArrayList paths = new ArrayList();

		float start = startAngle;
		float end = endAngle;
		float midAngle = start + (end - start) / 2.0F;

		// Segments facing the viewer get a stronger alpha, growing with the middle angle.
		if ((midAngle >= 0.0F) && (midAngle <= 180.0F) && (getRotation() < 360.0F) && (getGraphics() != null)
				&& (getGraphics().getOptions().getLevel() < 50))
		{
			// Example: angles 0 to 90 give a middle of 45, so 0.5 + 45/180 × 0.5 = 0.625. A split
			// full circle has a rotation of 360 and stays at 0.5.
			double factor = midAngle / 180.0F;
			factor *= 0.5F;
			alpha += (float) factor;
		}
		PathBuilder shadowPath = createShadowSegment(startAngle, endAngle, fromPoint, toPoint);
		ListUtils.add((ArrayList) alphas[0], Float.valueOf(alpha));
		ListUtils.add(paths, shadowPath);

		return paths;
	}

	/**
	 * For a rotation other than 360 this makes one open outline: top arc, right wall, bottom arc
	 * back, left wall. A split full circle instead gets separate top and bottom arcs.
	 */
	private ArrayList createSegmentList(float start, float end, PointF2 p0, PointF2 p1, float rotation)
	{
		ArrayList paths = new ArrayList();
		if (rotation != 360.0F)
		{
			PathBuilder shadowPath = new PathBuilder();
			shadowPath.addArc(this.bounds, start, end - start);
			shadowPath.addLine(p1.getX(), p1.getY(), p1.getX(), p1.getY() + this.depth);
			shadowPath.addArc(this.bounds.getX(), this.bounds.getY() + this.depth, this.bounds.getWidth(),
					this.bounds.getHeight(), end, start - end);
			shadowPath.addLine(p0.getX(), p0.getY() + this.depth, p0.getX(), p0.getY());
			ListUtils.add(paths, shadowPath);
		}
		else
		{
			PathBuilder topPath = new PathBuilder();
			topPath.addArc(this.bounds, start, end - start);
			ListUtils.add(paths, topPath);
			PathBuilder bottomPath = new PathBuilder();
			bottomPath.addArc(this.bounds.getX(), this.bounds.getY() + this.depth, this.bounds.getWidth(),
					this.bounds.getHeight(), end, start - end);
			ListUtils.add(paths, bottomPath);
			// Side walls are added only where the rounded angle is a multiple of 180, that is at
			// the left or right rim.
			int start_ = (int) MathUtil.round(start, 1);
			if (start_ % 180 == 0)
			{
				PathBuilder leftPath = new PathBuilder();
				leftPath.addLine(p0.getX(), p0.getY() + this.depth, p0.getX(), p0.getY());
				ListUtils.add(paths, leftPath);
			}
			int end_ = (int) MathUtil.round(end, 1);
			if (end_ % 180 == 0)
			{
				PathBuilder rightPath = new PathBuilder();
				rightPath.addLine(p1.getX(), p1.getY(), p1.getX(), p1.getY() + this.depth);
				ListUtils.add(paths, rightPath);
			}
		}
		return paths;
	}
}
