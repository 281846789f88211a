/*
 * A drawable shape whose children are GraphicsPath subpaths, with static factories and a
 * constructor that build rectangle, triangle and line outlines. Visiting calls visit, then the
 * children through the base element, then endVisit. Before that, some visitors first get a
 * gradient-painted proxy when the stroke style carries pattern stops. Bounds are merged across all
 * child subpaths, and copy duplicates the subpaths while sharing the style and clip objects.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.visio.Ellipse;
import com.belvovio.viewer.internal.drawing.style.PointF2;
import com.belvovio.viewer.internal.drawing.style.RectangleF2;

public class PathShape extends Element2 implements Drawable {

	private Pen fillStyle;
	private PathFill strokeStyle;
	private PathShape parent;
	private Matrix2 clip;
	/**
	 * Carried over by copy; this class never reads any flag meaning from it.
	 */
	private int flags = 0;

	private boolean closed;

	private RectangleF2 transform = RectangleF2.empty();

	private boolean visible;

	private Ellipse bounds;
	private float originX;
	private float originY;

	public PathShape() {
	}

	public PathShape(Pen fillStyle) {
		this.fillStyle = fillStyle;
	}

	public PathShape(RectangleF2 rect) {
		GraphicsPath path = new GraphicsPath(rect.getLocation());
		path.setClosed(true);
		addChild(path);

		// The corners follow as flat x,y pairs in the order top-left, top-right, bottom-right,
		// bottom-left.
		path.addChild(new PathGeometry2(new float[] {
				rect.getLeft(), rect.getTop(),
				rect.getRight(), rect.getTop(),
				rect.getRight(), rect.getBottom(),
				rect.getLeft(), rect.getBottom()
		}));
	}

	public Pen getFillStyle() {
		return fillStyle;
	}

	public void setFillStyle(Pen fillStyle) {
		this.fillStyle = fillStyle;
	}

	public PathFill getStrokeStyle() {
		return strokeStyle;
	}

	public void setStrokeStyle(PathFill strokeStyle) {
		this.strokeStyle = strokeStyle;
	}

	@Override
	public PathShape getParent() {
		return parent;
	}

	@Override
	public Matrix2 getClip() {
		return clip;
	}

	
	public void setClip(Matrix2 value) {
		clip = value;
	}

	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public boolean isLastSegmentClosed() {
		// Assumes every child is a GraphicsPath, and returns false when there are no children.
		GraphicsPath path = getChildCount() > 0 ? (GraphicsPath) getChild(getChildCount() - 1) : null;
		return path != null && path.isClosed();
	}

	public boolean isClosed() {
		return closed;
	}

	public void setClosed(boolean value) {
		closed = value;
	}

	public float getOriginX() {
		return originX;
	}

	public float getOriginY() {
		return originY;
	}

	public RectangleF2 getTransform() {
		return transform;
	}

	
	public void setTransform(RectangleF2 value) {
		transform = value;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean value) {
		visible = value;
	}

	public Ellipse getBounds() {
		return bounds;
	}

	
	public void setBounds(Ellipse value) {
		bounds = value;
	}

	@Override
	public void accept(ElementVisitor visitor) throws Exception {
		if (isPlainShape(visitor)) {
			PathFill stroke = getStrokeStyle();
			if (stroke instanceof MetafileObject) {
				Object matrix = null;

				// Only the first pattern is checked for stops. The proxy PaintedShape uses this
				// shape as its fill and adds the converted gradient, with the clip as the
				// gradient's stroke. It is visited before this shape itself.
				if (stroke instanceof MetafileObject && ((MetafileObject) stroke).getPatterns() != null
						&& ((MetafileObject) stroke).getPatterns().length > 0
						&& ((MetafileObject) stroke).getPatterns()[0].getStops().count() != 0) {
					PaintedShape pattern = GradientConverter.convert((MetafileObject) stroke);
					PaintedShape painted = new PaintedShape();
					painted.setFill(this);
					pattern.setStroke(getClip());
					painted.addShape(pattern);

					painted.accept(visitor);
				}
			}
		}

		visitor.visit(this);

		super.accept(visitor);

		visitor.endVisit(this);
	}

	public static PathShape fromSegment(RectangleF2 rect) {
		PathShape shape = new PathShape();
		shape.addChild(GraphicsPath.fromRectangle(rect));
		return shape;
	}

	public static PathShape fromInchSegment(RectangleF2 rect) {
		PathShape shape = new PathShape();
		GraphicsPath path = new GraphicsPath(rect.getLocation());
		path.setClosed(true);
		shape.addChild(path);

		// Each coordinate is scaled by 72 points per inch, e.g. a left edge of 1.5 becomes 108.
		path.addChild(new PathGeometry2(new float[] {
				rect.getLeft() * 72, rect.getTop() * 72,
				rect.getRight() * 72, rect.getTop() * 72,
				rect.getRight() * 72, rect.getBottom() * 72,
				rect.getLeft() * 72, rect.getBottom() * 72
		}));

		return shape;
	}

	public static PathShape fromTriangle(PointF2 m, PointF2 m2, PointF2 m3) {
		PathShape shape = new PathShape();
		GraphicsPath path = new GraphicsPath(m);
		path.setClosed(true);
		shape.addChild(path);

		// The path starts at m, runs to m2 and then m3, and returns to m.
		path.addChild(new PathGeometry2(new float[] {
				m2.getX(), m2.getY(),
				m3.getX(), m3.getY(),
				m.getX(), m.getY()
		}));

		return shape;
	}

	public static PathShape fromLine(PointF2 m, PointF2 m2) {
		PathShape shape = new PathShape();
		shape.addChild(GraphicsPath.fromLine(m, m2));
		return shape;
	}

	public PathShape copy() {
		PathShape shape = new PathShape();
		// Styles, parent and clip are shared references, while the children are copied one by one;
		// closed, transform, visible and bounds keep their defaults in the copy.
		shape.fillStyle = fillStyle;
		shape.strokeStyle = strokeStyle;
		shape.parent = parent;
		shape.clip = clip;
		shape.setFlags(flags);
		for (int i = 0; i < getChildCount(); i++) {
			shape.addChild(((GraphicsPath) getChild(i)).copy());
		}

		return shape;
	}

	@Override
	public void getBounds(PointF2[] min, PointF2[] max, Matrix2 matrix) {
		PointF2 minPoint = new PointF2(0.0F, 0.0F);
		PointF2 maxPoint = new PointF2(0.0F, 0.0F);

		// min[0] and max[0] must be non-null and are overwritten in place. The first child seeds
		// them and later children only widen them, so with no children they stay unchanged. E.g.
		// child bounds (0,0)-(10,5) and (-2,1)-(8,9) give (-2,0)-(10,9).
		for (int i = 0; i < getChildCount(); i++) {
			PointF2[] minRef = { minPoint };
			PointF2[] maxRef = { maxPoint };
			getChild(i).getBounds(minRef, maxRef, matrix);
			minPoint = minRef[0];
			maxPoint = maxRef[0];
			if (i == 0) {
				min[0].setX(minPoint.getX());
				min[0].setY(minPoint.getY());
				max[0].setX(maxPoint.getX());
				max[0].setY(maxPoint.getY());
			} else {
				if (min[0].getX() > minPoint.getX()) {
					min[0].setX(minPoint.getX());
				}
				if (min[0].getY() > minPoint.getY()) {
					min[0].setY(minPoint.getY());
				}
				if (max[0].getX() < maxPoint.getX()) {
					max[0].setX(maxPoint.getX());
				}
				if (max[0].getY() < maxPoint.getY()) {
					max[0].setY(maxPoint.getY());
				}
			}
		}
	}

	private boolean isPlainShape(ElementVisitor visitor) {
		// Text blocks, path data writers, SVG exporters and draw visitors skip the gradient proxy
		// in accept.
		return !(visitor instanceof TextBlock
					|| visitor instanceof PathDataWriter
					|| visitor instanceof SvgExporter
					|| visitor instanceof DrawVisitor);
	}
}
