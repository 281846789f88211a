/*
 * Computes the axis-aligned box that a metafile's drawing records cover, without drawing anything.
 * Each drawing callback reduces its shape to a few points: rectangle corners, line or arc
 * endpoints plus the ellipse extremes the arc sweeps past, path vertices, or the four corners of a
 * measured text box. Those points go through the world transform held in the reader's current
 * state, and each one widens the min/max fields by half the current pen width. Text corners go
 * through the text transform instead and get no pen width. The mask, group-begin, paint and alpha
 * callbacks throw InvalidOperationException2. getBounds reads the accumulated box at any time.
 */
package com.belvovio.viewer.internal.c.a.t.b.metafile3;

import com.belvovio.viewer.internal.system.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ArrayHelper2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.drawing10.FloatSize;
import com.belvovio.viewer.internal.paint4.Fill;
import com.belvovio.viewer.internal.paint4.Operand;
import com.belvovio.viewer.internal.paint4.OperandFlags;
import com.belvovio.viewer.internal.paint4.Pen;

/**
 * A metafile renderer that scans the records and accumulates the bounds of everything drawn.
 */
public class BoundsCalculator extends MetafileRenderer {
	
	// Source of the current drawing state and position.
	private MetafileReader context;
	
	// Accumulated bounds of all scanned points.
	private float minX = Float.MAX_VALUE; 
	
	private float minY = Float.MAX_VALUE;
	
	/**
	 * The max fields start at the most negative finite float so the first point replaces them;
	 * with no point added, getBounds receives left MAX_VALUE and right -MAX_VALUE.
	 */
	private float maxX = -Float.MAX_VALUE; 
	
	private float maxY = -Float.MAX_VALUE;

	/**
	 * Initializes a new instance of the {@link BoundsCalculator} class.
	 * 
	 * @param sourceContext the context
	 */
	BoundsCalculator(MetafileReader sourceContext) {
		// Only the reader is kept; pen, world transform and text settings are fetched from
		// context.getState() on every call, so each record is measured with the state current when
		// it is scanned.
		this.context = sourceContext;
	}

	@Override
	void drawText(FloatPoint position, String text) {
		// The position is copied because addTextBounds overwrites its location argument with the
		// point returned by the text transform.
		addTextBounds(position.copy(), text);
	}

	@Override
	void drawTextStroke(FloatPoint position, String text) {
		// Stroked text is measured exactly like filled text, with no pen width added.
		addTextBounds(position.copy(), text);
	}

	@Override
	void markPoint(FloatPoint position, OperandFlags flags) {
		// The flags are not used; the single point is widened by half the pen width on all four
		// sides.
		addPoint(position.copy(), halfStrokeWidth());		
	}

	@Override
	void lineTo(FloatPoint destination) {
		float extent = halfStrokeWidth();
		// The segment runs from the reader's current position to destination, so only its two ends
		// are needed.
		addPoints(new FloatPoint[] { context.getCurrentPosition(), destination }, extent);
	}
	
	@Override
	void fillRect(FloatRectangle rectangle) {
		// Filled and stroked rectangles both go through addRectBounds, which always adds half the
		// current pen width.
		addRectBounds(rectangle.copy());
	}
	
	@Override
	void strokeRect(FloatRectangle rectangle) {
		addRectBounds(rectangle.copy());
	}
	
	@Override
	void clipRect(FloatRectangle clipping) {
		// The clipping rectangle is counted as covered area, the same as a filled rectangle.
		addRectBounds(clipping.copy());
	}
	
	@Override
	void drawShape(RegionState shape, Pen inPen, Operand outPen) {
		// Only the region's bounding rectangle is used; the pen and operand arguments play no
		// part.
		addRectBounds(shape.getBounds().copy());
	}
	
	@Override
	void strokePolyline(FloatPoint[] polyline) {
		addPoints(polyline, halfStrokeWidth());
	}

	@Override
	void fillPolygon(FloatPoint[] path) {
		addPoints(path, halfStrokeWidth());
	}
	
	@Override
	void strokePaths(FloatPoint[][] paths) {
		// Each subpath is transformed and added on its own through addPointGroups.
		addPointGroups(paths, halfStrokeWidth());
	}

	@Override
	void fillAndStrokePolygon(FloatPoint[] polygon) {
		addPoints(polygon, halfStrokeWidth());
	}
	
	@Override
	void fillPaths(FloatPoint[][] figures) {
		addPointGroups(figures, halfStrokeWidth());
	}

	@Override
	void drawCurve(FloatRectangle bounds, FloatPoint start, FloatPoint end) {
		// Curves, filled arcs and stroked arcs share addLineBounds, which takes the ellipse's
		// bounding rectangle plus the two arc endpoints.
		addLineBounds(bounds.copy(), start.copy(), end.copy());
	}

	@Override
	void fillEllipse(FloatRectangle bounds) {
		addRectBounds(bounds.copy());
	}
	
	@Override
	void fillArc(FloatRectangle bounds, FloatPoint start, FloatPoint end) {
		addLineBounds(bounds.copy(), start.copy(), end.copy());
	}
	
	@Override
	void strokeArc(FloatRectangle bounds, FloatPoint start, FloatPoint end) {
		addLineBounds(bounds.copy(), start.copy(), end.copy());
	}
	
	@Override
	void drawBorder(FloatRectangle objectBounds, FloatSize size) {
		addRectBounds(objectBounds.copy());
	}
	
	@Override
	void drawImage(FloatRectangle destination, FloatRectangle source, byte[] data) {
		// The source rectangle is the one added; destination and data are not read.
		addRectBounds(source.copy());
	}

	@Override
	void drawImageTransformed(FloatRectangle destination, FloatRectangle transform, Fill transform2, OperandFlags src, int i,
			byte[] data) {
		unsupported();			
	}
	
	@Override
	void flushMask() {
		unsupported();
	}
	
	@Override
	void beginMask() {
		unsupported();
	}
	
	@Override
	void endMask()
	{
		unsupported();
	}
	
	@Override
	void beginGroup() {
		unsupported();
	}
	
	/**
	 * Unlike beginGroup, ending a group is accepted and does nothing.
	 */
	@Override
	public void endGroup(boolean recordGroup) {
	}
	
	@Override
	void applyFillPaint() {
		unsupported();
	}
	
	@Override
	void applyStrokePaint() {
		unsupported();
	}
	
	@Override
	void applyBothPaints() {
		unsupported();
	}
	
	@Override
	void finishMask(int count) {
		unsupported();
	}
	
	@Override
	void applyAlpha(int value) {
		unsupported();
	}

	/**
	 * Every call throws, so any record that reaches one of these callbacks ends the scan.
	 */
	private static void unsupported() {
		throw new InvalidOperationException2("Metafile size scanning is expected to be used for WMF only.");
	}
	
	private void addTextBounds(FloatPoint location, String value) {
		DeviceContext context = this.context.getState();
		FloatSize size = context.measureText(value).copy();
		// Character spacing is added once per character: width 40, spacing 2 and a 5-character
		// string give width 50.
		size = new FloatSize(size.getWidth() + context.getCharSpacing() * value.length(), size.getHeight());
		
		FloatPoint[] temp = ArrayHelper2.newArray(FloatPoint.class, 1);
		location.copyTo(temp[0]);
		// computeTextTransform takes the position in a one-element array and returns the matrix
		// used for the corners; the array's point is copied back into location.
		Fill local = context.computeTextTransform(temp, size.copy(), context.getTextFormat());
		temp[0].copyTo(location);
		
		FloatPoint[] points = ArrayHelper2.newArray(FloatPoint.class, 4);
		points[0] = new FloatPoint(location.getX(), location.getY());
		points[1] = new FloatPoint(location.getX() + size.getWidth(), location.getY());
		// The lower corners are offset by the text height multiplied by MathHelper.signum of the y
		// coordinate.
		points[2] = new FloatPoint(location.getX(), location.getY() + MathHelper.signum(location.getY()) * size.getHeight());
		points[3] = new FloatPoint(location.getX() + size.getWidth(), location.getY() + MathHelper.signum(location.getY()) * size.getHeight());		
		local.transformPoints(points);
		
		// addPointsOnly skips the world transform because local has already placed the corners,
		// and 0 means no pen width is added.
		addPointsOnly(points, 0);
	}

	private void addRectBounds(FloatRectangle bounds) {
		float extent = halfStrokeWidth();
		// Two opposite corners are enough: rectangle (10, 20, 30, 40) gives (10, 20) and (40, 60),
		// and a pen width of 4 widens the box to x 8 to 42 and y 18 to 62.
		addPoints(new FloatPoint[] { new FloatPoint(bounds.getX(), bounds.getY()),
				new FloatPoint(bounds.getX() + bounds.getWidth(), bounds.getY() + bounds.getHeight()) }, extent);
	}
	
	/**
	 * Adds the arc endpoints, then each midpoint of the bounding rectangle's sides that the sweep
	 * passes from the start quarter to the end quarter.
	 */
	private void addLineBounds(FloatRectangle bounds, FloatPoint start, FloatPoint end) {
		float extent = halfStrokeWidth();
		addPoints(new FloatPoint[] { start, end }, extent);
		
		FloatPoint startBounds = new FloatPoint(bounds.getX(), bounds.getY());
		FloatPoint endBounds = new FloatPoint(bounds.getX() + bounds.getWidth(), bounds.getY() + bounds.getHeight());
		// Center example: bounds (0, 0, 100, 50) give center (50, 25).
		FloatPoint center = new FloatPoint((startBounds.getX() + endBounds.getX()) / 2f, (startBounds.getY() + endBounds.getY()) / 2f);
		
		FloatPoint relativeStart = new FloatPoint(start.getX() - center.getX(), start.getY() - center.getY());
		FloatPoint relativeEnd = new FloatPoint(end.getX() - center.getX(), end.getY() - center.getY());		
		
		// Start (100, 25) is (50, 0) from that center, quarter 1; end (50, 0) is (0, -25), quarter
		// 2; case 1 to 2 then adds the top midpoint (50, 0).
		int startQuarter = quadrant(relativeStart.copy());
		int endQuarter = quadrant(relativeEnd.copy());
		
		// Add the extreme points of the ellipse that lie between the start and end quarters.
		switch (startQuarter)
		{
			case 1:
				switch (endQuarter)
				{
					case 1:
						// When both ends lie in the same quarter, the sweep either stays inside it
						// (end left of and above start here, such as start (40, -5) and end (10,
						// -20)), adding nothing, or wraps all the way round, adding all four
						// extremes.
						if (relativeEnd.getX() < relativeStart.getX() && relativeEnd.getY() < relativeStart.getY())
							break;
						addPoint(new FloatPoint(endBounds.getX(), center.getY()), extent);
						addPoint(new FloatPoint(center.getX(), endBounds.getY()), extent);
						addPoint(new FloatPoint(startBounds.getX(), center.getY()), extent);
						addPoint(new FloatPoint(center.getX(), startBounds.getY()), extent);
						break;
					case 2:
						addPoint(new FloatPoint(center.getX(), startBounds.getY()), extent);
						break;
					case 3:
						addPoint(new FloatPoint(startBounds.getX(), center.getY()), extent);
						addPoint(new FloatPoint(center.getX(), startBounds.getY()), extent);
						break;
					case 4:
						addPoint(new FloatPoint(center.getX(), endBounds.getY()), extent);
						addPoint(new FloatPoint(startBounds.getX(), center.getY()), extent);
						addPoint(new FloatPoint(center.getX(), startBounds.getY()), extent);
						break;
					// quadrant returns only 1 to 4, so no input reaches these default branches.
					default:
						throw new InvalidOperationException2("Unknown quarter.");
				}
				break;
			case 2:
				switch (endQuarter)
				{
					case 1:
						addPoint(new FloatPoint(endBounds.getX(), center.getY()), extent);
						addPoint(new FloatPoint(center.getX(), endBounds.getY()), extent);
						addPoint(new FloatPoint(startBounds.getX(), center.getY()), extent);
						break;
					case 2:
						if (relativeEnd.getX() < relativeStart.getX() && relativeEnd.getY() > relativeStart.getY())
							break;
						addPoint(new FloatPoint(center.getX(), startBounds.getY()), extent);
						addPoint(new FloatPoint(endBounds.getX(), center.getY()), extent);
						addPoint(new FloatPoint(center.getX(), endBounds.getY()), extent);
						addPoint(new FloatPoint(startBounds.getX(), center.getY()), extent);
						break;
					case 3:
						addPoint(new FloatPoint(startBounds.getX(), center.getY()), extent);
						break;
					case 4:
						addPoint(new FloatPoint(center.getX(), endBounds.getY()), extent);
						addPoint(new FloatPoint(startBounds.getX(), center.getY()), extent);
						break;
					default:
						throw new InvalidOperationException2("Unknown quarter.");
				}
				break;
			case 3:
				switch (endQuarter)
				{
					case 1:
						addPoint(new FloatPoint(endBounds.getX(), center.getY()), extent);
						addPoint(new FloatPoint(center.getX(), endBounds.getY()), extent);
						break;
					case 2:
						addPoint(new FloatPoint(center.getX(), startBounds.getY()), extent);
						addPoint(new FloatPoint(endBounds.getX(), center.getY()), extent);
						addPoint(new FloatPoint(center.getX(), endBounds.getY()), extent);
						break;
					case 3:
						if (relativeEnd.getX() > relativeStart.getX() && relativeEnd.getY() > relativeStart.getY())
							break;
						addPoint(new FloatPoint(startBounds.getX(), center.getY()), extent);
						addPoint(new FloatPoint(center.getX(), startBounds.getY()), extent);
						addPoint(new FloatPoint(endBounds.getX(), center.getY()), extent);
						addPoint(new FloatPoint(center.getX(), endBounds.getY()), extent);
						break;
					case 4:
						addPoint(new FloatPoint(center.getX(), endBounds.getY()), extent);
						break;
					default:
						throw new InvalidOperationException2("Unknown quarter.");
				}
				break;
			case 4:
				switch (endQuarter)
				{
					case 1:
						addPoint(new FloatPoint(endBounds.getX(), center.getY()), extent);
						break;
					case 2:
						addPoint(new FloatPoint(center.getX(), startBounds.getY()), extent);
						addPoint(new FloatPoint(endBounds.getX(), center.getY()), extent);
						break;
					case 3:
						addPoint(new FloatPoint(startBounds.getX(), center.getY()), extent);
						addPoint(new FloatPoint(center.getX(), startBounds.getY()), extent);
						addPoint(new FloatPoint(endBounds.getX(), center.getY()), extent);
						break;
					case 4:
						if (relativeEnd.getX() > relativeStart.getX() && relativeEnd.getY() < relativeStart.getY())
							break;
						addPoint(new FloatPoint(center.getX(), endBounds.getY()), extent);
						addPoint(new FloatPoint(startBounds.getX(), center.getY()), extent);
						addPoint(new FloatPoint(center.getX(), startBounds.getY()), extent);
						addPoint(new FloatPoint(endBounds.getX(), center.getY()), extent);
						break;
					default:
						throw new InvalidOperationException2("Unknown quarter.");
				}
				break;
			default:
				throw new InvalidOperationException2("Unknown quarter.");
		}
	}
	
	// Returns the quarter (1 to 4) of a point relative to the origin.
	private static int quadrant(FloatPoint point)
	{
		// Each axis boundary belongs to exactly one quarter: (3, 0) is 1, (0, -3) is 2, (-3, 0) is
		// 3, and both (0, 3) and the origin are 4.
		if (point.getX() > 0 && point.getY() <= 0)
			return 1;
		if (point.getX() <= 0 && point.getY() < 0)
			return 2;
		if (point.getX() < 0 && point.getY() >= 0)
			return 3;
		// Points with x >= 0 and y > 0 fall through to here, along with the origin.
		return 4;
	}
	
	/**
	 * With no pen the width is 0; a pen of width 3 gives 1.5.
	 */
	private float halfStrokeWidth() {		
		Pen pen = context.getState().getPen();
		float extent = 0;
		if (pen != null) {
			extent = pen.getWidth() / 2f;
		}
		return extent;
	}

	/**
	 * Adds a point with a stroke width.
	 * First the point is transformed by the current world transform.
	 * Then the bounds are expanded by halfWidth on all sides
	 * of the point.
	 * 
	 * @param value The point.
	 * @param halfWidth Half of stroke width.
	 */
	public void addPoint(FloatPoint value, float halfWidth) {
		FloatPoint[] temp = ArrayHelper2.newArray(FloatPoint.class, 1);
		value.copyTo(temp[0]);
		context.getState().getWorldTransform().transformPoints(temp);
		temp[0].copyTo(value);
		// The caller's value now holds the transformed coordinates.
		expandBounds(value.copy(), halfWidth);
	}

	public void addPoints(FloatPoint[] value, float halfWidth) {
		// Unlike addPoint, the caller's array itself is handed to transformPoints; addRectBounds
		// and addLineBounds pass freshly built arrays.
		context.getState().getWorldTransform().transformPoints(value);
		for(int i = 0; i < value.length; i++) {
			expandBounds(value[i].copy(), halfWidth);
		}
	}
	
	public void addPointGroups(FloatPoint[][] value, float halfWidth) {
		// An empty outer array adds nothing.
		for(int i = 0; i < value.length; i++) {
			addPoints(value[i], halfWidth);
		}
	}

	/**
	 * Adds points without transformation.
	 * 
	 * @param value Points to add to the bounds.
	 * @param halfWidth Half of stroke width.
	 */
	public void addPointsOnly(FloatPoint[] value, float halfWidth) {
		// Used for text, whose corners are already placed by the text transform.
		for(int i = 0; i < value.length; i++) {
			expandBounds(value[i].copy(), halfWidth);
		}
	}

	/**
	 * A point (10, 5) with value 2 tests min against (8, 3) and max against (12, 7).
	 */
	private void expandBounds(FloatPoint point, float value) {
		minX = Math.min(minX, point.getX() - value);
		minY = Math.min(minY, point.getY() - value);		
		maxX = Math.max(maxX, point.getX() + value);
		maxY = Math.max(maxY, point.getY() + value);
	}
	
	FloatRectangle getBounds() {
		// Left, top, right and bottom come straight from the fields; see the note on their
		// starting values for the empty case.
		return FloatRectangle.fromLTRB(minX, minY, maxX, maxY);
	}
}
