/*
 * Builds a chart marker out of drawing nodes in its constructor, then serves as a layout source
 * that reports the marker's box, anchors and style. The constructor derives the marker rectangle
 * from the context buffer. It then either draws a framed, filled track, or shrinks the rectangle
 * into a bar by the handler's rotation code and dispatches on the context index. That dispatch
 * draws a base rectangle plus optional end symbols: secondary ones at the left edge, picked by the
 * quality code, and primary ones at the right edge, picked by the scale code. Strict contexts fill
 * with vertical gradients instead of solid brushes, and the two anchors are computed lazily from
 * the final bounds.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.core.drawing.layout6.base.diagnostics.Debug;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.drawing10.FloatSize;
import com.belvovio.viewer.internal.shapes4.CompositeNode;
import com.belvovio.viewer.internal.shapes4.PathNode;
import com.belvovio.viewer.internal.shapes4.Polyline2;
import com.belvovio.viewer.internal.shapes4.TextNode;
import com.belvovio.viewer.internal.core.drawing.layout6.base.paint4.GradientFill;
import com.belvovio.viewer.internal.core.drawing.layout6.base.paint4.HatchFill;
import com.belvovio.viewer.internal.paint4.Operand;
import com.belvovio.viewer.internal.paint4.OperandFlags;
import com.belvovio.viewer.internal.paint4.Pen;
import com.belvovio.viewer.internal.paint4.SolidBrush2;

final class ChartMarkerPainter extends CompositeNode implements LayoutSource {
    /**
     * Supplies the typed flags, the buffer rectangle, the index and the handler whose codes and
     * colors choose every shape drawn here.
     */
    private final LayoutContext context;
    /**
     * Created anew by drawPrimary before each right-edge symbol; each symbol method then sets its
     * own width.
     */
    private Pen strokePen;
    /**
     * Created by layoutBar or drawTrack; drawBase uses its width both for the frame and to inset
     * the filled interior.
     */
    private Pen barPen;
    /**
     * Created by drawSecondary in the thumb-matrix color; each left-edge symbol sets its own
     * width.
     */
    private Pen secondaryPen;
    /**
     * Cached right-side anchor; getOffset recomputes it whenever it still equals
     * FloatPoint.ORIGIN.
     */
    private FloatPoint bottomAnchor;
    private FloatPoint topAnchor;
    /**
     * Marker rectangle; set in the constructor and possibly replaced by layoutBar before any
     * symbol or anchor reads it.
     */
    private FloatRectangle bounds;
    /**
     * Height of the rectangle before layoutBar shrinks it; the flag and line symbols size
     * themselves from it, and it stays 0 on the track path.
     */
    private float baseHeight;

    public ChartMarkerPainter(final LayoutContext context) {
        this.bottomAnchor = new FloatPoint();
        this.topAnchor = new FloatPoint();
        this.bounds = new FloatRectangle();
        // b chooses between the enlarged-frame layout and the bar layout, and it gates all three
        // track conditions below.
        boolean b = ((FlagPair) context.getSource().getTyped(FlagPair.class, FieldTypeCodes.TYPE_26_OBJ.getKey())).getValue();
        this.context = context;
        // With the TYPE_34 flag set, b false and index 0 or 1, the buffer grows by 1 to the left
        // and top but by only 1 in size, so the right and bottom edges stay put: a buffer (10, 20,
        // 30, 5) gives (9, 19, 31, 6). Otherwise, if b is set, the location is kept and both sides
        // grow by 4; if b is clear, only the height grows by 2.5. These values are copied into the
        // existing bounds object.
        if ((boolean) context.getSource().getTyped(Boolean.class, FieldTypeCodes.TYPE_34_BOOL.getKey()) && !b && (context.getIndex() == 1 || context.getIndex() == 0)) {
            this.bounds = new FloatRectangle(context.getBuffer().getX() - 1.0f, context.getBuffer().getY() - 1.0f, context.getBuffer().getWidth() + 1.0f, context.getBuffer().getHeight() + 1.0f);
        }
        else {
            (b ? new FloatRectangle(context.getBuffer().getLocation().copy(), new FloatSize(context.getBuffer().getWidth() + 4.0f, context.getBuffer().getHeight() + 4.0f)) : new FloatRectangle(context.getBuffer().getX(), context.getBuffer().getY(), context.getBuffer().getWidth(), context.getBuffer().getHeight() + 2.5f)).copyTo(this.bounds);
        }
        // All three conditions require b: e3 checks handler pattern 6, e4 checks the TYPE_33 flag,
        // and e5 checks that the TYPE_113 flag is clear.
        boolean e3 = b && context.getHandler().getPattern() == 6;
        final boolean e4 = b && (boolean) context.getSource().getTyped(Boolean.class, FieldTypeCodes.TYPE_33_BOOL.getKey());
        final boolean e5 = b && !((FlagPair) context.getSource().getTyped(FlagPair.class, FieldTypeCodes.TYPE_113_OBJ.getKey())).getValue();
        // Any of these conditions switches to the framed track; otherwise a plain bar is laid out.
        if (e3 || e4 || e5) {
            // The track path adds only the frame and its fill; no base bar or end symbols are
            // drawn, and baseHeight is left at 0.
            this.drawTrack();
        }
        else {
            // Shrinks bounds into a bar and then draws the parts chosen by the context index.
            this.layoutBar();
        }
    }
    
    /**
     * Right-edge filled circle: the outline is anchored at the top-right corner of bounds with
     * size 8, and a fill shape is anchored 0.1 further left and down with size 7.9. The fill node
     * is added before the outline.
     */
    private void drawCircleSymbol() {
        this.strokePen.setWidth(0.1f);
        final float size = 8.0f;
        final TextNode outline = new TextNode(this.strokePen);
        final PathNode path = new PathNode();
        path.appendPolyline(ShapePoints.circlePoints(new FloatPoint(this.bounds.getX() + this.bounds.getWidth(), this.bounds.getY()), 8.0f));
        path.setClosed(true);
        outline.addPath(path);
        final FloatPoint[] innerPoints = ShapePoints.circlePoints(new FloatPoint(this.bounds.getX() + this.bounds.getWidth() - 0.1f, this.bounds.getY() + 0.1f), 7.9f);
        final OperandFlags color = OperandFlags.fromColor(this.context.getHandler().getCropMatrix().toColor());
        Operand fill;
        if (this.context.isStrict()) {
            // The gradient box is 9 by 9 at the first inner point; createGradient doubles its
            // width to 18.
            fill = this.createGradient(new FloatRectangle(innerPoints[0].copy(), new FloatSize(9.0f, 9.0f)), color);
        }
        else {
            fill = new SolidBrush2(color);
        }
        final Pen fillPen = new Pen(fill, 8.0f);
        final TextNode fillNode = TextNode.fromPoints(innerPoints, true);
        // The fill node gets a second node built from the same points as its parent group, and
        // setFont receives the fill pen whose width 8 matches the symbol size.
        fillNode.setParentGroup(TextNode.fromPoints(innerPoints, true));
        fillNode.setFont(fillPen);
        this.addChild(fillNode);
        this.addChild(outline);
    }
    
    /**
     * Right-edge bar symbol of width 3, starting 0.5 below the top of bounds and as tall as
     * bounds; it is stroked only, with no fill node.
     */
    private void drawBarSymbol() {
        this.strokePen.setWidth(1.25f);
        final float size = 3.0f;
        final TextNode outline = new TextNode(this.strokePen);
        final PathNode path = new PathNode();
        path.appendPolyline(ShapePoints.barPoints(new FloatPoint(this.bounds.getX() + this.bounds.getWidth(), this.bounds.getY() + 0.5f), 3.0f, this.bounds.getHeight()));
        outline.addPath(path);
        this.addChild(outline);
    }
    
    /**
     * Right-edge flag: a closed five-point shape centered on the right edge, spanning extent =
     * baseHeight - 1 to each side. With the right edge at x=30, top y=10, height 4 and extent 7,
     * the points are (23,10), (23,14), (30,22.25), (37,14), (37,10). The middle point drops to
     * 1.75 times extent below the top.
     */
    private void drawFlagSymbol() {
        this.strokePen.setWidth(0.1f);
        final float extent = this.baseHeight - 1.0f;
        final TextNode outline = new TextNode(this.strokePen);
        final PathNode path = new PathNode();
        path.appendPolyline(new FloatPoint[] { new FloatPoint(this.bounds.getX() + this.bounds.getWidth() - extent, this.bounds.getY()), new FloatPoint(this.bounds.getX() + this.bounds.getWidth() - extent, this.bounds.getY() + this.bounds.getHeight()), new FloatPoint(this.bounds.getX() + this.bounds.getWidth(), this.bounds.getY() + extent * 1.75f), new FloatPoint(this.bounds.getX() + this.bounds.getWidth() + extent, this.bounds.getY() + this.bounds.getHeight()), new FloatPoint(this.bounds.getX() + this.bounds.getWidth() + extent, this.bounds.getY()) });
        path.setClosed(true);
        outline.addPath(path);
        // A second point list, offset by 0.1 from the outline's corners, carries the fill so the
        // 0.1 outline stays visible around it.
        final FloatPoint[] innerPoints = { new FloatPoint(this.bounds.getX() + this.bounds.getWidth() - extent + 0.1f, this.bounds.getY() + 0.1f), new FloatPoint(this.bounds.getX() + this.bounds.getWidth() - extent + 0.1f, this.bounds.getY() + this.bounds.getHeight() + 0.1f), new FloatPoint(this.bounds.getX() + this.bounds.getWidth(), this.bounds.getY() + extent * 1.75f - 0.1f), new FloatPoint(this.bounds.getX() + (this.bounds.getWidth() + extent) - 0.1f, this.bounds.getY() + this.bounds.getHeight() - 0.1f), new FloatPoint(this.bounds.getX() + (this.bounds.getWidth() + extent) - 0.1f, this.bounds.getY() + 0.1f) };
        // The flag is tinted with the thumb-matrix color only when the TYPE_113 flag is set;
        // otherwise it uses the default fill.
        final OperandFlags color = ((FlagPair)this.context.getSource().getTyped(FlagPair.class, FieldTypeCodes.TYPE_113_OBJ.getKey())).getValue() ? OperandFlags.fromColor(this.context.getHandler().getThumbMatrix().toColor()) : OperandFlags.DEFAULT_FILL;
        Operand fill;
        if (this.context.isStrict()) {
            // The gradient box is 2*extent wide and extent+2 tall; with extent 7 that is 14 by 9
            // before createGradient doubles the width.
            fill = this.createGradient(new FloatRectangle(innerPoints[0].copy(), new FloatSize(extent * 2.0f, extent + 2.0f)), color);
        }
        else {
            fill = new SolidBrush2(color);
        }
        final Pen fillPen = new Pen(fill, this.bounds.getHeight() * 2.0f);
        final TextNode fillNode = TextNode.fromPoints(innerPoints, true);
        fillNode.setParentGroup(TextNode.fromPoints(innerPoints, true));
        fillNode.setFont(fillPen);
        this.addChild(fillNode);
        this.addChild(outline);
    }
    
    /**
     * Same placement and size as drawBarSymbol, but built from dashedPoints.
     */
    private void drawDashedLine() {
        this.strokePen.setWidth(1.25f);
        final float size = 3.0f;
        final TextNode outline = new TextNode(this.strokePen);
        final PathNode path = new PathNode();
        path.appendPolyline(ShapePoints.dashedPoints(new FloatPoint(this.bounds.getX() + this.bounds.getWidth(), this.bounds.getY() + 0.5f), 3.0f, this.bounds.getHeight()));
        outline.addPath(path);
        this.addChild(outline);
    }
    
    /**
     * Chosen by scale code 8; it adds no child, so only the base and any secondary symbol remain.
     */
    private void drawNone() {
    }
    
    /**
     * The stroke pen is recreated in the crop-matrix color before the switch, so each call starts
     * from a fresh pen. Scale codes not listed here, such as 7, add nothing. Code 9 calls
     * drawTrack, which also replaces barPen.
     */
    private void drawPrimary() {
        this.strokePen = new Pen(OperandFlags.fromColor(this.context.getHandler().getCropMatrix().toColor()));
        switch (this.context.getHandler().getScale()) {
            case 2: {
                this.drawFlagSymbol();
                break;
            }
            case 4: {
                this.drawBarSymbol();
                break;
            }
            case 1: {
                this.drawSimpleLine();
                break;
            }
            case 9: {
                this.drawTrack();
                break;
            }
            case 6: {
                this.drawCircleSymbol();
                break;
            }
            case 5: {
                this.drawDashedLine();
                break;
            }
            case 3: {
                this.drawCircleOutline();
                break;
            }
            case 8: {
                this.drawNone();
                break;
            }
        }
    }
    
    /**
     * Same layout as drawCircleSymbol (size 8 outline, 7.9 fill, 9 by 9 gradient box), but the
     * points come from circleOutlinePoints.
     */
    private void drawCircleOutline() {
        this.strokePen.setWidth(0.1f);
        final float size = 8.0f;
        final TextNode outline = new TextNode(this.strokePen);
        final PathNode path = new PathNode();
        path.appendPolyline(ShapePoints.circleOutlinePoints(new FloatPoint(this.bounds.getX() + this.bounds.getWidth(), this.bounds.getY()), 8.0f));
        path.setClosed(true);
        outline.addPath(path);
        final FloatPoint[] innerPoints = ShapePoints.circleOutlinePoints(new FloatPoint(this.bounds.getX() + this.bounds.getWidth() - 0.1f, this.bounds.getY() + 0.1f), 7.9f);
        final OperandFlags color = OperandFlags.fromColor(this.context.getHandler().getCropMatrix().toColor());
        Operand fill;
        if (this.context.isStrict()) {
            fill = this.createGradient(new FloatRectangle(innerPoints[0].copy(), new FloatSize(9.0f, 9.0f)), color);
        }
        else {
            fill = new SolidBrush2(color);
        }
        final Pen fillPen = new Pen(fill, 8.0f);
        final TextNode fillNode = TextNode.fromPoints(innerPoints, true);
        fillNode.setParentGroup(TextNode.fromPoints(innerPoints, true));
        fillNode.setFont(fillPen);
        this.addChild(fillNode);
        this.addChild(outline);
    }
    
    /**
     * Vertical 1.5-wide line down the right edge from the top, as long as the pre-shrink height.
     * The TYPE_34 flag adds 1, so a baseHeight of 6 gives a line length of 7.
     */
    private void drawSimpleLine() {
        this.strokePen.setWidth(1.5f);
        float length = this.baseHeight;
        if ((boolean) this.context.getSource().getTyped(Boolean.class, FieldTypeCodes.TYPE_34_BOOL.getKey())) {
            length += 1.0f;
        }
        final float lineLength = length;
        final TextNode outline = new TextNode(this.strokePen);
        final PathNode path = new PathNode();
        path.addLine(new FloatPoint(this.bounds.getX() + this.bounds.getWidth(), this.bounds.getY()), new FloatPoint(this.bounds.getX() + this.bounds.getWidth(), this.bounds.getY() + lineLength));
        outline.addPath(path);
        this.addChild(outline);
    }
    
    /**
     * Left-edge mirror of drawCircleSymbol: anchored at the top-left corner of bounds, drawn with
     * secondaryPen and filled in the thumb-matrix color.
     */
    private void drawSecondaryCircle() {
        this.secondaryPen.setWidth(0.1f);
        final float size = 8.0f;
        final TextNode outline = new TextNode(this.secondaryPen);
        final PathNode path = new PathNode();
        path.appendPolyline(ShapePoints.circlePoints(this.bounds.getLocation().copy(), 8.0f));
        path.setClosed(true);
        outline.addPath(path);
        final FloatPoint[] innerPoints = ShapePoints.circlePoints(new FloatPoint(this.bounds.getX() + 0.1f, this.bounds.getY() + 0.1f), 7.9f);
        final OperandFlags color = OperandFlags.fromColor(this.context.getHandler().getThumbMatrix().toColor());
        Operand fill;
        if (this.context.isStrict()) {
            fill = this.createGradient(new FloatRectangle(innerPoints[0].copy(), new FloatSize(9.0f, 9.0f)), color);
        }
        else {
            fill = new SolidBrush2(color);
        }
        final Pen fillPen = new Pen(fill, 8.0f);
        final TextNode fillNode = TextNode.fromPoints(innerPoints, true);
        fillNode.setParentGroup(TextNode.fromPoints(innerPoints, true));
        fillNode.setFont(fillPen);
        this.addChild(fillNode);
        this.addChild(outline);
    }
    
    /**
     * Left-edge bar of width 3, starting 0.5 below the top-left corner and as tall as bounds.
     */
    private void drawSecondaryBar() {
        this.secondaryPen.setWidth(1.25f);
        final float size = 3.0f;
        final TextNode outline = new TextNode(this.secondaryPen);
        final PathNode path = new PathNode();
        path.appendPolyline(ShapePoints.barPoints(new FloatPoint(this.bounds.getLocation().getX(), this.bounds.getLocation().getY() + 0.5f), 3.0f, this.bounds.getHeight()));
        outline.addPath(path);
        this.addChild(outline);
    }
    
    /**
     * Chosen by quality code 7; it draws nothing.
     */
    private void drawSecondaryNone() {
    }
    
    /**
     * Left-edge flag, centered on bounds.x instead of the right edge, with the same extent and the
     * same 1.75 drop of the middle point. The polygon is added as a Polyline2 through addPolyline
     * rather than appended as raw points.
     */
    private void drawSecondaryFlag() {
        this.secondaryPen.setWidth(0.1f);
        final TextNode outline = new TextNode(this.secondaryPen);
        final float extent = this.baseHeight - 1.0f;
        final PathNode path = new PathNode();
        path.addPolyline(new Polyline2(new FloatPoint[] { new FloatPoint(this.bounds.getX() - extent, this.bounds.getY()), new FloatPoint(this.bounds.getX() - extent, this.bounds.getY() + this.bounds.getHeight()), new FloatPoint(this.bounds.getX(), this.bounds.getY() + extent * 1.75f), new FloatPoint(this.bounds.getX() + extent, this.bounds.getY() + this.bounds.getHeight()), new FloatPoint(this.bounds.getX() + extent, this.bounds.getY()) }));
        path.setClosed(true);
        outline.addPath(path);
        final FloatPoint[] innerPoints = { new FloatPoint(this.bounds.getX() - extent + 0.1f, this.bounds.getY() + 0.1f), new FloatPoint(this.bounds.getX() - extent + 0.1f, this.bounds.getY() + this.bounds.getHeight() - 0.1f), new FloatPoint(this.bounds.getX(), this.bounds.getY() + extent * 1.75f - 0.1f), new FloatPoint(this.bounds.getX() + extent - 0.1f, this.bounds.getY() + this.bounds.getHeight() - 0.1f), new FloatPoint(this.bounds.getX() + extent - 0.1f, this.bounds.getY() - 0.1f) };
        // Like the right-edge flag, the thumb color applies only while the TYPE_113 flag is set.
        final OperandFlags color = ((FlagPair)this.context.getSource().getTyped(FlagPair.class, FieldTypeCodes.TYPE_113_OBJ.getKey())).getValue() ? OperandFlags.fromColor(this.context.getHandler().getThumbMatrix().toColor()) : OperandFlags.DEFAULT_FILL;
        Operand fill;
        if (this.context.isStrict()) {
            fill = this.createGradient(new FloatRectangle(innerPoints[0].copy(), new FloatSize(extent * 2.0f, extent + 2.0f)), color);
        }
        else {
            fill = new SolidBrush2(color);
        }
        final Pen fillPen = new Pen(fill, this.bounds.getHeight() * 2.0f);
        final TextNode fillNode = TextNode.fromPoints(innerPoints, true);
        fillNode.setParentGroup(TextNode.fromPoints(innerPoints, true));
        fillNode.setFont(fillPen);
        this.addChild(fillNode);
        this.addChild(outline);
    }
    
    /**
     * Left-edge counterpart of drawDashedLine.
     */
    private void drawSecondaryDashed() {
        this.secondaryPen.setWidth(1.25f);
        final float size = 3.0f;
        final TextNode outline = new TextNode(this.secondaryPen);
        final PathNode path = new PathNode();
        path.appendPolyline(ShapePoints.dashedPoints(new FloatPoint(this.bounds.getLocation().getX(), this.bounds.getLocation().getY() + 0.5f), 3.0f, this.bounds.getHeight()));
        outline.addPath(path);
        this.addChild(outline);
    }
    
    /**
     * Quality codes map to left-edge symbols much like the scale codes do on the right, except
     * that "none" is code 7 here. Codes 0 and 8 add nothing, and code 9 draws the track.
     */
    private void drawSecondary() {
        this.secondaryPen = new Pen(OperandFlags.fromColor(this.context.getHandler().getThumbMatrix().toColor()));
        switch (this.context.getHandler().getQuality()) {
            case 4: {
                this.drawSecondaryBar();
                break;
            }
            case 3: {
                this.drawSecondaryCircleOutline();
                break;
            }
            case 9: {
                this.drawTrack();
                break;
            }
            case 6: {
                this.drawSecondaryCircle();
                break;
            }
            case 5: {
                this.drawSecondaryDashed();
                break;
            }
            case 2: {
                this.drawSecondaryFlag();
                break;
            }
            case 1: {
                this.drawSecondaryLine();
                break;
            }
            case 7: {
                this.drawSecondaryNone();
                break;
            }
        }
    }
    
    /**
     * Left-edge counterpart of drawCircleOutline, anchored at the top-left corner of bounds.
     */
    private void drawSecondaryCircleOutline() {
        this.secondaryPen.setWidth(0.1f);
        final float size = 8.0f;
        final TextNode outline = new TextNode(this.secondaryPen);
        final PathNode path = new PathNode();
        path.appendPolyline(ShapePoints.circleOutlinePoints(this.bounds.getLocation().copy(), 8.0f));
        path.setClosed(true);
        outline.addPath(path);
        final FloatPoint[] innerPoints = ShapePoints.circleOutlinePoints(new FloatPoint(this.bounds.getX() + 0.1f, this.bounds.getY() + 0.1f), 7.9f);
        final OperandFlags color = OperandFlags.fromColor(this.context.getHandler().getThumbMatrix().toColor());
        Operand fill;
        if (this.context.isStrict()) {
            fill = this.createGradient(new FloatRectangle(innerPoints[0].copy(), new FloatSize(9.0f, 9.0f)), color);
        }
        else {
            fill = new SolidBrush2(color);
        }
        final Pen fillPen = new Pen(fill, 8.0f);
        final TextNode fillNode = TextNode.fromPoints(innerPoints, true);
        fillNode.setParentGroup(TextNode.fromPoints(innerPoints, true));
        fillNode.setFont(fillPen);
        this.addChild(fillNode);
        this.addChild(outline);
    }
    
    /**
     * Vertical 1.5-wide line down the left edge, with the same length rule as drawSimpleLine.
     */
    private void drawSecondaryLine() {
        this.secondaryPen.setWidth(1.5f);
        float length = this.baseHeight;
        if ((boolean) this.context.getSource().getTyped(Boolean.class, FieldTypeCodes.TYPE_34_BOOL.getKey())) {
            length += 1.0f;
        }
        final float lineLength = length;
        final TextNode outline = new TextNode(this.secondaryPen);
        final PathNode path = new PathNode();
        path.addLine(new FloatPoint(this.bounds.getX(), this.bounds.getY()), new FloatPoint(this.bounds.getX(), this.bounds.getY() + lineLength));
        outline.addPath(path);
        this.addChild(outline);
    }
    
    /**
     * Draws the bar body. Rotation code 3 returns before anything is added. The interior fill is
     * added only when the TYPE_113 flag is set, and the frame only when the context is not
     * hatched.
     */
    private void drawBase() {
        if (this.context.getHandler().getRotation() == 3) {
            return;
        }
        final TextNode frame = TextNode.fromRectangle(this.bounds.copy(), this.barPen);
        if (((FlagPair) this.context.getSource().getTyped(FlagPair.class, FieldTypeCodes.TYPE_113_OBJ.getKey())).getValue()) {
            Operand fill;
            // Fill precedence is hatch, then gradient in strict mode, then a solid brush; all
            // three use the handler's page-info color.
            if (this.context.isHatched()) {
                fill = new HatchFill(1, this.context.getHandler().getPageInfo(), OperandFlags.HATCH_BACKGROUND);
            }
            else if (this.context.isStrict()) {
                fill = this.createGradient(this.bounds.copy(), this.context.getHandler().getPageInfo());
            }
            else {
                fill = new SolidBrush2(this.context.getHandler().getPageInfo());
            }
            final Pen fillPen = new Pen(fill, this.bounds.getWidth() - this.barPen.getWidth());
            // The interior is moved in by one pen width and shrunk by one pen width. Bounds (0,
            // 10, 30, 3.2) with a 0.1 pen give (0.1, 10.1, 29.9, 3.1).
            final FloatRectangle inner = new FloatRectangle(this.bounds.getX() + this.barPen.getWidth(), this.bounds.getY() + this.barPen.getWidth(), this.bounds.getWidth() - this.barPen.getWidth(), this.bounds.getHeight() - this.barPen.getWidth());
            final TextNode fillNode = TextNode.fromRectangle(inner.copy(), fillPen);
            // layoutBar's minimum height of 1 plus the pen width is what keeps this interior at
            // least 1 tall for the rotation codes it handles.
            Debug.assertTrue(inner.getHeight() >= 1.0f,
                    StringDecoder.decode(new byte[]{-98, 46, -2, -93, -29, 62, 69, -48, 7, -110, 65, 102, -108, 4, -112, -74, -50, -121,
                    -80, -25, -45, 118, -4}));
            fillNode.setParentGroup(TextNode.fromBounds(inner.copy()));
            // The fill node carries the source's TYPE_TAG_STR string as its tag.
            fillNode.setTag(this.context.getSource().getTyped(String.class, FieldTypeCodes.TYPE_TAG_STR.getKey()));
            this.addChild(fillNode);
        }
        // The frame is added after the fill node.
        if (!this.context.isHatched()) {
            this.addChild(frame);
        }
    }
    
    /**
     * Index 2 layout: only the bar body, with no end symbols.
     */
    private void drawBaseOnly() {
        this.drawBase();
    }
    
    /**
     * Returns without drawing when isVisible reports the context as finished. Otherwise it adds
     * the base, then the left symbol if the quality code is nonzero, then the right symbol if the
     * scale code is nonzero.
     */
    private void drawContent() {
        if (this.isVisible()) {
            return;
        }
        this.drawBase();
        if (this.context.getHandler().getQuality() != 0) {
            this.drawSecondary();
        }
        if (this.context.getHandler().getScale() != 0) {
            this.drawPrimary();
        }
    }
    
    /**
     * Index 1 layout: the base plus the left-edge symbol only.
     */
    private void drawSecondaryContent() {
        this.drawBase();
        if (this.context.getHandler().getQuality() != 0) {
            this.drawSecondary();
        }
    }
    
    /**
     * Index 3 layout: the base plus the right-edge symbol only.
     */
    private void drawBaseAndPrimary() {
        this.drawBase();
        if (this.context.getHandler().getScale() != 0) {
            this.drawPrimary();
        }
    }
    
    /**
     * Replaces barPen with a 0.1 pen in the thumb-matrix color, then adds a closed rectangular
     * frame and a fill node over the full bounds. The fill pen's width leaves room for the frame
     * on both sides: a width of 34 gives 34 - 0.2 = 33.8.
     */
    private void drawTrack() {
        final OperandFlags color = OperandFlags.fromColor(this.context.getHandler().getThumbMatrix().toColor());
        this.barPen = new Pen(color);
        this.barPen.setWidth(0.1f);
        final TextNode frame = TextNode.fromPoints(ShapePoints.rectanglePoints(this.bounds.copy()), true);
        frame.setFont(this.barPen);
        this.addChild(frame);
        // Compact contexts, or a clear TYPE_113 flag, get the default fill; otherwise the fill
        // uses the thumb color, as a gradient in strict mode.
        if (this.isCompact() || !((FlagPair) this.context.getSource().getTyped(FlagPair.class, FieldTypeCodes.TYPE_113_OBJ.getKey())).getValue()) {
            final SolidBrush2 brush = new SolidBrush2(OperandFlags.DEFAULT_FILL);
            final Pen fillPen = new Pen(brush, this.bounds.getWidth() - this.barPen.getWidth() * 2.0f);
            final TextNode fillNode = TextNode.fromPoints(ShapePoints.rectanglePoints(this.bounds.copy()), true);
            fillNode.setFont(fillPen);
            fillNode.setParentGroup(TextNode.fromPoints(ShapePoints.rectanglePoints(this.bounds.copy()), true));
            this.addChild(fillNode);
        }
        else {
            Operand fill;
            if (this.context.isStrict()) {
                fill = this.createGradient(this.bounds.copy(), color);
            }
            else {
                fill = new SolidBrush2(color);
            }
            final Pen fillPen = new Pen(fill, this.bounds.getWidth() - this.barPen.getWidth() * 2.0f);
            final TextNode fillNode = TextNode.fromPoints(ShapePoints.rectanglePoints(this.bounds.copy()), true);
            fillNode.setFont(fillPen);
            fillNode.setParentGroup(TextNode.fromPoints(ShapePoints.rectanglePoints(this.bounds.copy()), true));
            this.addChild(fillNode);
        }
    }
    
    private void layoutBar() {
        // The bar uses the page-info color when the TYPE_113 flag is set, otherwise the default
        // stroke.
        final OperandFlags color = ((FlagPair) this.context.getSource().getTyped(FlagPair.class, FieldTypeCodes.TYPE_113_OBJ.getKey())).getValue() ? this.context.getHandler().getPageInfo() : OperandFlags.DEFAULT_STROKE;
        this.barPen = new Pen(color);
        this.barPen.setWidth(0.1f);
        // Saved before any case below replaces bounds, so the symbols can still size themselves
        // from the full height.
        this.baseHeight = this.bounds.getHeight();
        // The bar is never thinner than one unit plus the pen width.
        switch (this.context.getHandler().getRotation()) {
            // Rotation 1 keeps height/1.25 and starts it 0.25 above mid-height. With baseHeight 10
            // the bar is 8 tall and starts 4.75 below the old top.
            case 1: {
                final float scaled = this.baseHeight / 1.25f;
                final float height = ((scaled - this.barPen.getWidth() >= 1.0f) ? scaled : (1.0f + this.barPen.getWidth()));
                this.bounds = new FloatRectangle(this.bounds.getX(), this.bounds.getY() + this.baseHeight / 2.0f - 0.25f, this.bounds.getWidth(), height);
                break;
            }
            // Rotation 2 keeps height/2.5 with the same start point; baseHeight 10 gives a bar 4
            // tall.
            case 2: {
                final float scaled = this.baseHeight / 2.5f;
                final float height = ((scaled - this.barPen.getWidth() >= 1.0f) ? scaled : (1.0f + this.barPen.getWidth()));
                this.bounds = new FloatRectangle(this.bounds.getX(), this.bounds.getY() + this.baseHeight / 2.0f - 0.25f, this.bounds.getWidth(), height);
                break;
            }
            // Rotation 4 centers a bar of height/3 - 0.5. With baseHeight 10 that is about 2.83,
            // starting about 3.58 below the top. With baseHeight 2 it is about 0.17, so the
            // minimum of 1.1 applies.
            case 4: {
                final float scaled = this.baseHeight / 3.0f - 0.5f;
                final float height = ((scaled - this.barPen.getWidth() >= 1.0f) ? scaled : (1.0f + this.barPen.getWidth()));
                this.bounds = new FloatRectangle(this.bounds.getX(), this.bounds.getY() + this.baseHeight / 2.0f - height / 2.0f, this.bounds.getWidth(), height);
                break;
            }
            // Rotation 5 keeps a quarter of the height and places it so its bottom meets the old
            // bottom edge: baseHeight 10 gives a 2.5 bar starting at y+7.5. Other rotation codes
            // leave bounds unchanged.
            case 5: {
                final float scaled = this.baseHeight / 4.0f;
                final float height = ((scaled - this.barPen.getWidth() >= 1.0f) ? scaled : (1.0f + this.barPen.getWidth()));
                this.bounds = new FloatRectangle(this.bounds.getX(), this.bounds.getY() + this.baseHeight - this.baseHeight / 4.0f, this.bounds.getWidth(), height);
                break;
            }
        }
        // Drawing runs only after bounds has its final shape, because every symbol reads its
        // position from it.
        this.drawByLayoutMode();
    }
    
    private void drawByLayoutMode() {
        // Index 0, and any index other than 1, 2 or 3, draws the full content.
        switch (this.context.getIndex()) {
            case 1: {
                this.drawSecondaryContent();
                break;
            }
            case 3: {
                this.drawBaseAndPrimary();
                break;
            }
            case 2: {
                this.drawBaseOnly();
                break;
            }
            default: {
                this.drawContent();
                break;
            }
        }
    }
    
    @Override
    public final PageState2 getStyle() {
        // Returns the same handler whose scale, quality and rotation codes chose the shapes.
        return this.context.getHandler();
    }
    
    /**
     * Spreads the gradient over twice the given width at the same height, running from the given
     * color to the default fill at a 90-degree angle. A 9 by 9 box becomes 18 by 9.
     */
    private GradientFill createGradient(final FloatRectangle floatRectangle, final OperandFlags color) {
        final GradientFill gradientFill = new GradientFill(new FloatRectangle(floatRectangle.getX(), floatRectangle.getY(), floatRectangle.getWidth() * 2.0f, floatRectangle.getHeight()), color, OperandFlags.DEFAULT_FILL);
        gradientFill.setAngle(90.0);
        return gradientFill;
    }
    
    /**
     * Left-edge anchor, computed on first use at (x, y + height/2 - 1): bounds (5, 10, 30, 4) give
     * (5, 11). If the result itself equals the origin, it is recomputed on each call with the same
     * value.
     */
    @Override
    public final FloatPoint getOrigin() {
        if (FloatPoint.equal(this.topAnchor, FloatPoint.ORIGIN)) {
            this.topAnchor = new FloatPoint(this.bounds.getX(), this.bounds.getY() + this.bounds.getHeight() / 2.0f - 1.0f);
        }
        return this.topAnchor;
    }
    
    @Override
    public final FloatPoint getBounds() {
        // Returns the top-left location of the marker rectangle.
        return this.bounds.getLocation();
    }
    
    @Override
    public final ConnectorFrame getPageSize() {
        // Requires the node to be attached two levels below a ConnectorFrame; the cast fails for
        // any other grandparent.
        return (ConnectorFrame)this.getParent().getParent();
    }
    
    @Override
    public final FloatPoint getOffset() {
        // Right-edge anchor, computed lazily at (x + width, y + height/2 - 1): bounds (5, 10, 30,
        // 4) give (35, 11).
        if (FloatPoint.equal(this.bottomAnchor, FloatPoint.ORIGIN)) {
            this.bottomAnchor = new FloatPoint(this.bounds.getX() + this.bounds.getWidth(), this.bounds.getY() + this.bounds.getHeight() / 2.0f - 1.0f);
        }
        return this.bottomAnchor;
    }
    
    /**
     * Delegates to the context's ascending state; drawTrack uses it to choose the default fill.
     */
    public final boolean isCompact() {
        return this.context.isAscending();
    }
    
    @Override
    public final FloatSize getClip() {
        // Returns the width and height of the final marker rectangle.
        return this.bounds.getSize();
    }
    
    @Override
    public final LayoutNode getShape() {
        // Returns the context's source node, the same one the typed flags are read from.
        return this.context.getSource();
    }
    
    @Override
    public final float getScaleX() {
        // Returns the x position of the marker rectangle.
        return this.bounds.getX();
    }
    
    @Override
    public final float getScaleY() {
        // Returns the y position of the marker rectangle.
        return this.bounds.getY();
    }
    
    @Override
    public final boolean isVisible() {
        // Reports whether the context is finished; drawContent draws nothing while this is true.
        return this.context.isFinished();
    }
}
