/*
 * Computes one bounding rectangle for a rendering tree by walking it as a visitor and collecting
 * the boxes of paths, curves, glyphs, images, form fields, bookmarks and outline items.
 * computeBounds resets the result and calls accept on the node, which drives the visit methods
 * here. Canvases and paths push onto shared stacks for composed matrices, half stroke widths and
 * clip rectangles, so each start visit must be matched by its end visit. Each box is inflated by
 * the current half stroke width, mapped through the top matrix and merged into the result. Cubic
 * segments are bounded by a nested solver that finds the curve's turning points.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.clipping;

import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.BezierCurve;
import com.belvovio.viewer.internal.foundation.rendering.BezierSegment;
import com.belvovio.viewer.internal.foundation.rendering.Bookmark;
import com.belvovio.viewer.internal.foundation.rendering.Canvas2;
import com.belvovio.viewer.internal.foundation.rendering.ContainerNode;
import com.belvovio.viewer.internal.foundation.rendering.FormComboBox;
import com.belvovio.viewer.internal.foundation.rendering.FormFieldButton;
import com.belvovio.viewer.internal.foundation.rendering.FormFieldCheckbox;
import com.belvovio.viewer.internal.foundation.rendering.Graphical;
import com.belvovio.viewer.internal.foundation.rendering.Group;
import com.belvovio.viewer.internal.foundation.rendering.GlyphsNode;
import com.belvovio.viewer.internal.foundation.rendering.Image2;
import com.belvovio.viewer.internal.foundation.rendering.OutlineItem;
import com.belvovio.viewer.internal.foundation.rendering.Page2;
import com.belvovio.viewer.internal.foundation.rendering.Path2;
import com.belvovio.viewer.internal.foundation.rendering.PathFigure2;
import com.belvovio.viewer.internal.foundation.rendering.PolyLineSegment2;
import com.belvovio.viewer.internal.foundation.rendering.RadioButtonField;
import com.belvovio.viewer.internal.foundation.rendering.RenderVisitor;
import com.belvovio.viewer.internal.foundation.rendering.TextFormField;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

import java.util.Arrays;
import java.util.Stack;

public class ClipRegionCalculator extends RenderVisitor {
    /**
     * True while at least one clip rectangle is on clipStack; addBounds tests clips only when this
     * is set.
     */
    private boolean clipPushed;
    /**
     * Clip rectangles in the canvas path's own coordinates; addBounds maps the top one through the
     * current matrix before comparing.
     */
    private Stack<Rectangle2> clipStack;
    /**
     * Set between visitPathStart and visitPathEnd; addBounds uses clip tests only inside a path.
     */
    private boolean inPath;
    /**
     * Created on first use by getSolver.
     */
    private BezierSolver solver;
    /**
     * Running result; reused across computeBounds calls and written in place with copyTo.
     */
    private Rectangle2 bounds;
    /**
     * Half the outline width of each open path, or 0 when the path has no outline; the top entry
     * applies to every box added.
     */
    private ObjectList<Float> strokeWidths;
    /**
     * False until the first box is added, so that box replaces the empty rectangle instead of
     * being merged with it.
     */
    private boolean hasBounds;
    /**
     * Composed matrices, one per open canvas, path or glyph run; the top entry maps local boxes
     * into the result's space.
     */
    private ObjectList<Matrix2> transforms;
    /**
     * Size of clipStack when each canvas was entered, so visitCanvasEnd pops only a clip that this
     * canvas pushed.
     */
    private Stack<Integer> clipDepths;

    public ClipRegionCalculator() {
        this.clipPushed = false;
        this.clipStack = new Stack<>();
        this.inPath = false;
        this.solver = null;
        this.bounds = new Rectangle2();
        this.strokeWidths = new ObjectList<>();
        this.transforms = new ObjectList<>();
        this.clipDepths = new Stack<>();
    }

    @Override
    public void visitPageStart(Page2 page) {
        // Clip state is reset per page; the other stacks are not touched here.
        this.clipPushed = false;
        this.clipStack = new Stack<>();
    }

    @Override
    public void visitPageEnd(Page2 page) {
    }

    @Override
    public void visitCanvasStart(Canvas2 canvas2) {
        // The transform and depth are pushed before the early return below, so visitCanvasEnd can
        // always pop both.
        this.pushTransform(canvas2);
        this.clipDepths.push(this.clipStack.size());
        if (canvas2.getPath() != null) {
            Path2 path = canvas2.getPath();
            PathFigure2 figure = TypeHelper.tryCast(path, PathFigure2.class);
            Object unused = null;
            if (figure == null) {
                // When the path is not itself a figure, only its first child is used, and only if
                // that child is a figure.
                ContainerNode f = TypeHelper.tryCast(path, Path2.class);
                if (f == null) {
                    return;
                }
                if (f.getCount() > 0 && TypeHelper.isInstance((Object) f.getItem(0), PathFigure2.class)) {
                    figure = (PathFigure2) f.getItem(0);
                }
            }
            // The clip rectangle is the bounding box of the figure's two-point line segments.
            if (figure != null && figure.getSegmentCount() == 4) {
                // Each of the four segments adds its two endpoints, so eight slots. A segment that
                // is not a two-point poly line leaves its slots at 0, which pulls the box toward
                // the origin. Example: lines (0,0)-(10,0), (10,0)-(10,5), (10,5)-(0,5),
                // (0,5)-(0,0) sort to x 0..10 and y 0..5, which gives a box at (0,0) of size 10 by
                // 5.
                float[] exes = new float[8];
                float[] whys = new float[8];
                for (int ii = 0; ii < 4; ++ii) {
                    PolyLineSegment2 line = TypeHelper.tryCast(figure.getSegment(ii), PolyLineSegment2.class);
                    if (line != null) {
                        if (line.getPoints().size() == 2) {
                            PointF2 p1 = line.getPoints().get(0).toPointF();
                            PointF2 p2 = line.getPoints().get(1).toPointF();
                            exes[ii * 2] = asFloat(p1.getX());
                            exes[ii * 2 + 1] = asFloat(p2.getX());
                            whys[ii * 2] = asFloat(p1.getY());
                            whys[ii * 2 + 1] = asFloat(p2.getY());
                        }
                    }
                }
                // After sorting, the first and last entries are the minimum and maximum, which
                // become the rectangle's origin and far corner.
                Arrays.sort(exes);
                Arrays.sort(whys);
                this.clipStack.push(new Rectangle2(exes[0], whys[0], exes[7] - exes[0], whys[7] - whys[0]));
                this.clipPushed = true;
            } else if (figure != null && figure.getSegmentCount() == 3) {
                // The three-segment case works in the same way with six endpoint slots.
                float[] exes = new float[6];
                float[] whys = new float[6];
                for (int ii = 0; ii < 3; ++ii) {
                    PolyLineSegment2 line = TypeHelper.tryCast(figure.getSegment(ii), PolyLineSegment2.class);
                    if (line != null) {
                        if (line.getPoints().size() == 2) {
                            PointF2 p1 = line.getPoints().get(0).toPointF();
                            PointF2 p2 = line.getPoints().get(1).toPointF();
                            exes[ii * 2] = asFloat(p1.getX());
                            exes[ii * 2 + 1] = asFloat(p2.getX());
                            whys[ii * 2] = asFloat(p1.getY());
                            whys[ii * 2 + 1] = asFloat(p2.getY());
                        }
                    }
                }
                Arrays.sort(exes);
                Arrays.sort(whys);
                this.clipStack.push(new Rectangle2(exes[0], whys[0], exes[5] - exes[0], whys[5] - whys[0]));
                this.clipPushed = true;
            }
        }
    }

    /**
     * Returns its argument unchanged.
     */
    private float asFloat(float dbl) {
        return dbl;
    }

    /**
     * Composes the node's matrix with the matrix on top of the stack. When the stack is empty, the
     * node's matrix, or a new Matrix2 if it has none, is pushed as it is.
     */
    private void pushTransform(Graphical gr) {
        Matrix2 m = gr.getMatrix();
        if (m == null) {
            m = new Matrix2();
        }
        if (this.transforms.size() > 0) {
            Matrix2 last = this.transforms.peek();
            // The multiply runs on a copy, so the matrix object taken from the node is not the one
            // changed.
            m = m.copy();
            m.multiply(last, 1);
            this.transforms.push(m);
        } else {
            this.transforms.push(m);
        }
    }

    @Override
    public void visitCanvasEnd(Canvas2 canvas2) {
        this.popTransform();
        // A clip is popped only if this canvas pushed one. clipPushed stays true while any clip
        // remains on the stack.
        if (this.clipStack.size() > this.clipDepths.pop()) {
            this.clipStack.pop();
        }
        if (this.clipStack.isEmpty()) {
            this.clipPushed = false;
        }
    }

    private void popTransform() {
        this.transforms.pop();
    }

    @Override
    public void visitGlyphs(GlyphsNode textGlyphs) {
        // Glyph runs whose normalized text is empty add nothing and push no transform.
        if (StringHelper.normalize(textGlyphs.getTextValue()).length() <= 0) {
            return;
        }
        this.pushTransform(textGlyphs);
        // The box starts at the glyph position, raised by the font descent divided by the matrix
        // height, or by 1 if there is no matrix. Its size is the text size. Example: y 100,
        // descent 2 and matrix height 2 give a top of 99.
        this.addBounds(new Rectangle2(new PointF2(textGlyphs.getPosition().getX(),
                textGlyphs.getPosition().getY() - textGlyphs.getFont().getDescent()
                        / (textGlyphs.getMatrix() != null ? textGlyphs.getMatrix().getHeight() : 1.f)),
                textGlyphs.getTextState().getSize()));
        this.popTransform();
    }

    @Override
    public void visitPathStart(Path2 path) {
        this.inPath = true;
        this.pushTransform(path);
        if (path.getOutline() != null) {
            // Only half the width is kept, because a stroke extends that far on each side of the
            // geometry.
            this.strokeWidths.push(path.getOutline().getWidth() / 2.f);
        } else {
            this.strokeWidths.push(0.f);
        }
    }

    @Override
    public void visitPathEnd(Path2 path) {
        this.inPath = false;
        this.strokeWidths.pop();
        this.popTransform();
    }

    @Override
    public void visitPathFigureStart(PathFigure2 pathFigure) {
    }

    @Override
    public void visitPathFigureEnd(PathFigure2 pathFigure) {
    }

    @Override
    public void visitPolyLineSegment(PolyLineSegment2 polyLineSegment) {
        // Each point is added as a zero-size box, so the union reaches every vertex.
        for (PointF2 pt : polyLineSegment.getPoints()) {
            this.addPoint(pt.toPointF());
        }
    }

    @Override
    public void visitBezierSegment(BezierSegment bezierSegment) {
        // The solver returns a tight box around the cubic, which then gets the same stroke,
        // transform and clip handling as a point.
        this.addBounds(this.getSolver().boundsOfSegment(bezierSegment).copy().copy());
    }

    @Override
    public void visitImage(Image2 image) {
        // Images go through extendBounds, which inflates and transforms but skips the clip test.
        this.extendBounds(image.getBox().getBounds());
    }

    @Override
    public void visitBookmark(Bookmark bookmark) {
        this.addPoint(bookmark.getLocation().toPointF());
    }

    @Override
    public void visitOutlineItem(OutlineItem outlineItem) {
        this.addPoint(outlineItem.getContext().toPointF());
    }

    @Override
    public void visitFormFieldText(TextFormField formFieldText) {
        // Form fields add their copied bounds, so the field's own rectangle is not changed by
        // inflate and transform.
        this.addBounds(formFieldText.getBounds().copy());
    }

    @Override
    public void visitFormFieldCheckbox(FormFieldCheckbox formFieldCheckbox) {
        this.addBounds(formFieldCheckbox.getBounds().copy());
    }

    @Override
    public void visitFormComboBox(FormComboBox formComboBox) {
        this.addBounds(formComboBox.getBounds().copy());
    }

    @Override
    public void visitFormFieldRadioButton(RadioButtonField formFieldRadioButton) {
        this.addBounds(formFieldRadioButton.getBounds().copy());
    }

    @Override
    public void visitFormFieldButton(FormFieldButton formFieldButton) {
        this.addBounds(formFieldButton.getBounds().copy());
    }

    @Override
    public boolean visitGroup(Group group) {
        // Returns true for every group and records no box for the group itself.
        return true;
    }

    /**
     * Entry point. It clears the result, and on null input returns Rectangle2.Empty without
     * visiting. Otherwise it returns the internal rectangle, whose contents the next call
     * overwrites.
     */
    public Rectangle2 computeBounds(ApsNode node) {
        Rectangle2.Empty.copyTo(this.bounds);
        this.hasBounds = false;
        if (node == null) {
            return Rectangle2.Empty;
        }
        node.accept(this);
        return this.bounds;
    }

    /**
     * Same as addBounds but without the clip test.
     */
    private void extendBounds(Rectangle2 b) {
        if (this.strokeWidths.size() > 0) {
            float stroke = this.strokeWidths.peek();
            // Inflating by the half width grows the box on each side; the result is written back
            // into b.
            Rectangle2.inflate(b.copy(), stroke, stroke).copyTo(b);
        }
        if (this.transforms.size() > 0) {
            Matrix2 m = this.transforms.peek();
            m.transform(b.copy()).copyTo(b);
        }
        if (this.hasBounds) {
            Rectangle2 union = Rectangle2.union(this.bounds.copy(), b.copy());
            union.copyTo(this.bounds);
        } else {
            b.copyTo(this.bounds);
            this.hasBounds = true;
        }
    }

    /**
     * Inflates, transforms, then merges b into the result, unless a clip applies and rejects it.
     */
    private void addBounds(Rectangle2 b) {
        if (this.strokeWidths.size() > 0) {
            float stroke = this.strokeWidths.peek();
            Rectangle2.inflate(b.copy(), stroke, stroke).copyTo(b);
        }
        if (this.transforms.size() > 0) {
            Matrix2 m = this.transforms.peek();
            m.transform(b.copy()).copyTo(b);
        }
        if (this.clipPushed && this.inPath) {
            Rectangle2 rect = (this.transforms.size() > 0) ? this.transforms.peek().transform(this.clipStack.peek().copy())
                    : this.clipStack.peek();
            // Taken together, these tests drop b only when it does not meet the clip at all. A box
            // that only partly overlaps is still merged whole, without being cut down to the clip.
            if (!rect.contains(b) || rect.equals(b)) {
                if (!rect.intersects(b)) {
                    return;
                }
            }
        }
        if (this.hasBounds) {
            Rectangle2 union = Rectangle2.union(this.bounds.copy(), b.copy());
            union.copyTo(this.bounds);
        } else {
            b.copyTo(this.bounds);
            this.hasBounds = true;
        }
    }

    private void addPoint(PointF2 pt) {
        // A point becomes a zero-size rectangle at that location, so union grows the result to
        // include it.
        this.addBounds(new Rectangle2(pt.toPointF(), SizeF2.Empty.copy()));
    }

    private BezierSolver getSolver() {
        if (this.solver == null) {
            this.solver = new BezierSolver();
        }
        return this.solver;
    }

    /**
     * Bounds one cubic curve by evaluating it at its ends and at the parameters where the x or y
     * derivative is zero. roots holds up to four such parameters, two per axis.
     */
    private static class BezierSolver {
        private int rootCount;
        private double[] roots;

        public BezierSolver() {
            this.roots = new double[4];
        }

        public Rectangle2 boundsOfSegment(BezierSegment segment) {
            if (segment == null) {
                return Rectangle2.Empty;
            }
            BezierCurve c = segment.getPoints().copy();
            return this.cubicBounds(c.getStart().toPointF(), c.getControl1().toPointF(), c.getControl2().toPointF(),
                    c.getEnd().toPointF());
        }

        public Rectangle2 cubicBounds(PointF2 start, PointF2 control1, PointF2 control2, PointF2 end) {
            // When all four points coincide the curve is a single point, so a zero-size box is
            // returned and no roots are solved.
            if (PointF2.areEqual(start, control1) && PointF2.areEqual(start, control2) && PointF2.areEqual(start, end)) {
                return new Rectangle2(start.toPointF(), SizeF2.Empty.copy());
            }
            // rootCount is reset for each curve because the roots array is reused.
            this.rootCount = 0;
            this.collectExtrema(start.toPointF(), control1.toPointF(), control2.toPointF(), end.toPointF());
            return boundsOfPoints(this.sampleCurve(start.toPointF(), control1.toPointF(), control2.toPointF(), end.toPointF()));
        }

        /**
         * Bezier polynomial in power form: (P3 - 3P2 + 3P1 - P0)t^3 + (3P2 - 6P1 + 3P0)t^2 + 3(P1
         * - P0)t + P0.
         */
        private static double cubicValue(double start, double control1, double control2, double end, double t) {
            return (end - 3.0 * control2 + 3.0 * control1 - start) * MathHelper.pow(t, 3.0)
                    + (3.0 * control2 - 6.0 * control1 + 3.0 * start) * MathHelper.pow(t, 2.0) + (3.0 * control1 - 3.0 * start) * t + start;
        }

        /**
         * These three helpers give a, b and c of the derivative a t^2 + b t + c of the same cubic.
         */
        private static double cubicCoefficient(double start, double control1, double control2, double end) {
            return 3.0 * end - 9.0 * control2 + 9.0 * control1 - 3.0 * start;
        }

        private static double quadraticCoefficient(double start, double control1, double control2) {
            return 6.0 * control2 - 12.0 * control1 + 6.0 * start;
        }

        private static double linearCoefficient(double start, double control1) {
            return 3.0 * control1 - 3.0 * start;
        }

        private static double discriminant(double a, double b, double c) {
            return MathHelper.pow(b, 2.0) - 4.0 * a * c;
        }

        private static double quadraticRoot(double a, double b, double c, boolean plus) {
            // Quadratic formula; plus chooses the sign on the square root. Callers ensure a is
            // nonzero and the discriminant is not negative.
            return (-b + MathHelper.sqrt(discriminant(a, b, c)) * (plus ? 1.0 : -1.0)) / (2.0 * a);
        }

        // Collects the parameters t in [0, 1] where the derivative of x(t) or y(t) is zero.
        private void collectExtrema(PointF2 start, PointF2 control1, PointF2 control2, PointF2 end) {
            // Example for y control values 0, 10, 10, 0: a = 0, b = -60 and c = 30, so addRoots
            // takes the linear branch with t = 0.5.
            double xa = cubicCoefficient(start.getX(), control1.getX(), control2.getX(), end.getX());
            double xb = quadraticCoefficient(start.getX(), control1.getX(), control2.getX());
            double xc = linearCoefficient(start.getX(), control1.getX());
            double ya = cubicCoefficient(start.getY(), control1.getY(), control2.getY(), end.getY());
            double yb = quadraticCoefficient(start.getY(), control1.getY(), control2.getY());
            double yc = linearCoefficient(start.getY(), control1.getY());
            this.addRoots(xa, xb, xc);
            this.addRoots(ya, yb, yc);
        }

        private GenericList<PointF2> sampleCurve(PointF2 start, PointF2 control1, PointF2 control2, PointF2 end) {
            GenericList<PointF2> points = new GenericList<>();
            points.addItem(start.toPointF());
            points.addItem(end.toPointF());
            // Continuing the example, cubicValue at t = 0.5 is -7.5 + 15 = 7.5, so the box spans y
            // 0 to 7.5 rather than up to the control value 10.
            for (int i = 0; i < this.rootCount; ++i) {
                double t = this.roots[i];
                double x = cubicValue(start.getX(), control1.getX(), control2.getX(), end.getX(), t);
                double y = cubicValue(start.getY(), control1.getY(), control2.getY(), end.getY(), t);
                // Each sampled coordinate passes through TypeHelper.roundTo with 14 before it is
                // stored.
                points.addItem(new PointF2(TypeHelper.roundTo(Double.valueOf(x), 14),
                        TypeHelper.roundTo(Double.valueOf(y), 14)).toPointF());
            }
            return points;
        }

        private static Rectangle2 boundsOfPoints(GenericList<PointF2> points) {
            // Starting min and max at the float extremes lets the first point set all four; the
            // list always holds at least the start and end.
            float xmin2 = Float.MAX_VALUE;
            float ymin2 = Float.MAX_VALUE;
            float xmax2 = -3.4028235E+38F;
            float ymax2 = -3.4028235E+38F;
            for (PointF2 pt : points) {
                xmin2 = MathHelper.min(pt.getX(), xmin2);
                ymin2 = MathHelper.min(pt.getY(), ymin2);
                xmax2 = MathHelper.max(pt.getX(), xmax2);
                ymax2 = MathHelper.max(pt.getY(), ymax2);
            }
            return new Rectangle2(xmin2, ymin2, xmax2 - xmin2, ymax2 - ymin2);
        }

        private void addRoots(double a, double b, double c) {
            double discriminantSqr = discriminant(a, b, c);
            // A negative discriminant means the derivative has no real zero on this axis, so
            // nothing is added.
            if (discriminantSqr < 0.0) {
                return;
            }
            // With a zero t^2 term the derivative is linear, so its single zero is -c / b. When b
            // is also zero the derivative is constant and has no isolated zero.
            if (Double.doubleToRawLongBits(a) == 0L) {
                if (Double.compare(b, 0.0) != 0) {
                    this.addRoot(-c / b);
                }
                return;
            }
            // A zero discriminant gives one repeated root, which is added once.
            if (Double.doubleToRawLongBits(discriminantSqr) == 0L) {
                this.addRoot(quadraticRoot(a, b, c, true));
            } else {
                this.addRoot(quadraticRoot(a, b, c, true));
                this.addRoot(quadraticRoot(a, b, c, false));
            }
        }

        private void addRoot(double t) {
            // Parameters outside [0, 1] lie beyond the segment's ends and are ignored; the ends
            // are already sampled.
            if (t < 0.0) {
                return;
            }
            if (1.0 < t) {
                return;
            }
            this.roots[this.rootCount] = t;
            ++this.rootCount;
        }
    }
}
