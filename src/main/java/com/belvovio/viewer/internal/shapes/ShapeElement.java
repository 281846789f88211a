/*
 * Holds the geometry, text and style state of one drawable element and draws it by dispatching on
 * its type code, and for types 6 and 30 on its subtype, to a ShapeTransform routine; type 0
 * instead draws its child elements in turn. Before drawing, draw makes sure layoutBounds exists:
 * computeLayout copies getBounds(), reshapes the copy per type and subtype from the sizing scale,
 * rotation, measured text, arrow-end sizes and data-link adjust values, and ends with
 * expandForDecoration. computeAltLayout builds a second rectangle, altBounds, along parallel
 * branches with its own done flag, read through getAltLayoutBounds or ensureAltLayout. Several
 * layout branches, and isRenderable, also write width, height or textBounds, so the order in which
 * layout, isRenderable and drawing run changes later results. The element field must be set before
 * draw or either layout runs, since every layout path ends by reading it.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.common.core.StringUtils;
import com.belvovio.viewer.internal.shapes.common.core.UnitConverter;
import com.belvovio.viewer.internal.color.Bitmap2;
import com.belvovio.viewer.internal.shapes.common.core.drawing.ColorValue;
import com.belvovio.viewer.internal.color.Font2;
import com.belvovio.viewer.internal.color.GraphicsRenderer;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.drawing2.GraphicsState;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.util.BitmapDecoder;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements ChartNode through getPart, setPart, load, isEditable, setVisible and setEditable,
 * each marked as an override; load draws on the canvas stored by setPart with position adjustment
 * on. Fields such as children, parent, chart, element, nested and grouped are package-visible with
 * no accessors, and draw and the layout methods read several of them directly.
 */
class ShapeElement implements ChartNode {
    boolean active = true;
    private NodeList2 owner;
    /**
     * Fixed by the constructor and never changed here; draw and both layout methods switch on it
     * through getType3. A type that no switch lists draws nothing and keeps the getBounds copy,
     * apart from the decoration step.
     */
    private int type;
    /**
     * Second selector, read when type is 30 and, for a few values, when type is 6; isRenderable
     * and isAnimated test it without looking at type at all.
     */
    private int subType;
    private boolean altFlag;
    /**
     * Passed to SubElement.a when subtype 172 first draws, and its aMb() value seeds the
     * FontDescriptor built on that same path.
     */
    private Argument context;
    private ChartContext4 pageInfo;
    private ItemListHolder groupInfo;
    private int typeA;
    private int typeB;
    private int typeC;
    private int typeD;
    private float scaleX;
    private float scaleY;
    /**
     * Read by getBounds and by the text and arrow layout branches. Layout subtypes 0, 36 and 37 to
     * 40, and isRenderable for subtype 0, enlarge it in place, so the larger value carries into
     * every later getBounds call.
     */
    private float width;
    private float height;
    /**
     * With top, the origin that getBounds reports; adjustPosition moves it by its gap to
     * layoutBounds' f() value, and altBounds for subtypes 34 and 35 is placed from it directly
     * rather than from a ShapeGeometry4 rectangle.
     */
    private float left;
    private float top;
    /**
     * An angle kept by setRotation in the range 0 to 360 inclusive. Layout branches compare it
     * with exactly 0, 90, 180 and 270, while isRotatedQuarter groups it into bands around 90 and
     * 270.
     */
    private int rotation = 0;
    /**
     * Replaced in the constructor by a ShapeRenderState bound to this element. Subtype 172 setup
     * reads its c_3, arI() and a() and then calls a(true) on it.
     */
    private ShapeRenderState shapeTransform = null;
    /**
     * Replaced in the constructor by a RenderState2 bound to this element. Its getScale() is the
     * amount most layout branches add or offset by, isVisible() switches off applyPadding and
     * several scale additions, and i() to n() select the arrow-end sizes for subtypes 33 to 36.
     */
    private RenderState2 sizing = null;
    /**
     * Starts as ShapeGeometry4.DEFAULT_FONT; layout types 11, 12 and 19 measure the name with it,
     * and subtype 172 replaces it once from extraInfo on its first draw.
     */
    private Font2 fontMetrics = ShapeGeometry4.DEFAULT_FONT;
    /**
     * Starts as ArgbColor.black(); the first subtype 172 draw that runs its setup overwrites it
     * with getShapeTransform().arI().
     */
    private ArgbColor styleSet = ArgbColor.black();
    private StyleState textRuns = new StyleState();
    private int styleA = 7;
    private int styleB = 9;
    private int styleC = 0;
    private int styleD = 2;
    private boolean selected;
    private boolean valid = true;
    private float insetLeft = 0.0F;
    private float insetTop = 0.0F;
    private float insetRight = 0.0F;
    private float insetBottom = 0.0F;
    private Bounds6 effects = null;
    /**
     * Written only by computeLayout for subtypes 33, 34, 35 and 37 to 40, each time from
     * MathUtil.l(layoutBounds); every other case leaves this zero rectangle, or an earlier value,
     * in place.
     */
    private RectangleF2 textBounds = new RectangleF2(0.0F,
            0.0F, 0.0F, 0.0F);
    private RectangleF2 rotatedBounds;
    private PathBuilder styleRef = null;
    private FillInfo fillInfo = null;
    private FormatOptions3 extraInfo = null;
    /**
     * The text that layout types 11, 12 and 19 measure and isRightToLeft tests; empty by default,
     * and replaced with extraInfo.a() during subtype 172 setup.
     */
    private String name = "";
    private ArrayList dataList = new ArrayList<>();
    private ColorValue primaryColor = ColorValue.aRl();
    private int dataCount = 0;
    private List shapeList = new ArrayList<>();
    private List textLines = new ArrayList<>();
    private String text = "";
    private int textIndex = 0;
    private boolean flipVertical;
    private boolean flipHorizontal;
    boolean specialRender = false;
    private boolean processed = false;
    private double lineWidth = 0.0;
    private int styleE;
    private int styleF;
    private int styleG;
    int order = 1;
    /**
     * Holds ShapeElement objects, cast on each read. Type 0 drawing walks them in list order,
     * clears their topLevel mark, and either draws them or hands them to their chart.
     */
    ArrayList children = new ArrayList<>();
    ShapeElement parent;
    /**
     * When true, expandForDecoration returns bounds unchanged, subtypes 20 and 32 swap the
     * rectangle's h() and i() values at exactly 90 and 270, and altBounds subtype 5 skips its
     * quarter-turn step.
     */
    boolean nested = false;
    /**
     * For a child drawn by a type 0 parent, chooses between drawing through the child's chart and
     * calling the child's own draw.
     */
    boolean grouped = false;
    boolean highlighted = false;
    boolean imported = false;
    /**
     * True from construction; the only place here that clears it is a parent's type 0 drawing, for
     * each child it visits.
     */
    boolean topLevel = true;
    /**
     * Used only for grouped children: its q and r fields receive the parent's isEditable and
     * isLocked values before childChart.a is called with the child's bounds.
     */
    Chart chart = null;
    /**
     * Source object behind the many short calls in draw and layout. It must be non-null before
     * draw, getLayoutBounds or getAltLayoutBounds runs, and type 26 drawing may replace it with a
     * ShapeProperties5's aXw() result.
     */
    DrawingObject element = null;
    ColorValue firstColor = ColorValue.aRl();
    ColorValue secondColor = ColorValue.aRl();
    /**
     * Zero rectangle until computeAltLayout assigns its result; read through getAltLayoutBounds.
     */
    private RectangleF2 altBounds = new RectangleF2(0.0F,
            0.0F, 0.0F, 0.0F);
    /**
     * Zero rectangle until computeLayout assigns a new object at its start; adjustPosition and
     * isRenderable later change the stored object in place.
     */
    private RectangleF2 layoutBounds = new RectangleF2(0.0F,
            0.0F, 0.0F, 0.0F);
    /**
     * Set by computeLayout once it finishes; draw and getLayoutBounds test it, and only the
     * constructor sets it back to false. So after computeLayout has run, it does not run again
     * for this element.
     */
    private boolean layoutComputed = false;
    /**
     * The same for computeAltLayout, tested by getAltLayoutBounds and ensureAltLayout.
     */
    private boolean altLayoutComputed = false;
    /**
     * When set, its items give adjust values through UnitConverter.ap: item 0 for subtype 34,
     * items 0 and 1 for altBounds subtype 35, items 0 to 2 for subtype 36. When null, subtypes 34
     * and 36 use built-in adjust values and altBounds subtype 35 keeps zero offsets.
     */
    private ElementHolder dataLinks = null;
    /**
     * Canvas stored by setPart and returned by getPart; load draws onto whatever it holds.
     */
    private DrawingCanvas drawingContext;
    /**
     * Created on the first getTextMeasurer call and reused by every later one.
     */
    private GraphicsRenderer sizeProvider;
    /**
     * Written by setVisible and read by isEditable; a type 0 parent copies its value into
     * ungrouped children and into grouped children's chart.
     */
    private boolean editable = false;
    /**
     * Written by setEditable and read by isLocked. When true, types 2 and 6 skip applyPadding, and
     * a rotated type 8 element, or type 24 in altBounds, keeps the unrotated copy.
     */
    private boolean locked = false;
    short shortFlag = 0;
    boolean clipped = true;
    /**
     * Created once, by the first subtype 172 draw that finds element.aFF() true; a non-null value
     * keeps that setup from running again.
     */
    SubElement subElement = null;
    /**
     * Null until subtype 172 setup stores an IndexedState seeded with the subtype; isAnimated
     * checks its index.
     */
    IndexedState animationState = null;
    /**
     * Used by the subtype 30 defaults: drawing calls ShapeTransform.cs when it is non-null, and
     * both layouts replace the rectangle from its path when that path is not closed.
     */
    CustomGeometry pathShape;

    /**
     * Draws this element onto canvas. The layout is built first, once per element, so every later
     * step and every routine handed this element finds layoutBounds ready. Children of a type 0
     * element are drawn with adjust false, so only the outer call can move the element.
     */
    public void draw(DrawingCanvas canvas, boolean adjust) throws Exception {
        if (!layoutComputed) {
            computeLayout();
        }
        // adjustPosition reads getLayoutBounds, which the step above has already built; load
        // passes true here.
        if (adjust) {
            adjustPosition();
        }
        // With specialRender set and element.aGA() present, the geometry's own type picks the
        // routine and draw returns before the type switch; geometry types other than 1, 2, 3, 4, 6
        // and 10 fall through to it. hasGeometry is evaluated first, so element is read even when
        // specialRender is false. Geometry type 1 uses the routine of main type 20, types 2 and 6
        // that of 11 and 12, 3 that of 18, and 4 the t call of the type 6 default.
        if (hasGeometry() && specialRender) {
            switch (element.aGA().getType()) {
                case 1:
                    ShapeTransform.k(canvas, this);
                    return;
                case 2:
                case 6:
                    ShapeTransform.i(canvas, this);
                    return;
                case 3:
                    ShapeTransform.j(canvas, this);
                    return;
                case 4:
                    ShapeTransform.t(canvas, this);
                    return;
                case 10:
                    ShapeTransform.co(canvas, this);
                    return;
                default:
                    break;
            }
        }
        // Main dispatch on the constructor's type. Types not listed draw nothing; for type 30,
        // unlisted subtypes reach the inner default at the end.
        switch (getType3()) {
            case 0:
                // Type 0 is a container. One extra call goes to the canvas before the children
                // when element.aFs() is positive or aGn() or aGo() holds; otherwise the children
                // are visited with no such step.
                if (element.aFs() > 0.0 || element.aGn() || element.aGo()) {
                    canvas.b(ShapeTransform.e(this, true));
                }
                // Children are visited in list order. The GraphicsState from aZC() is handed back
                // to canvas.a after each child, skipped children included, so every child starts
                // from the state saved just before it.
                for (int index = 0; index < children.size(); index++) {
                    GraphicsState state = canvas.aZC();
                    ShapeElement child = (ShapeElement) children.get(index);
                    // Cleared before the aoK() test, so children that the test skips also lose
                    // their top-level mark.
                    child.topLevel = false;
                    if (!child.element.aoK()) {
                        // Grouped children go through their chart rather than draw, so their own
                        // layout and adjust steps do not run here; the chart's q and r take this
                        // parent's editable and locked flags.
                        if (child.grouped) {
                            Chart childChart = child.chart;
                            childChart.q = isEditable();
                            childChart.r = isLocked();
                            // getBounds builds a new rectangle on each call, so the a(2.0F) and
                            // b(2.0F) calls below change only this copy, never the child's fields.
                            // A child whose bounds.f() is 1.5 meets the first test and gets
                            // a(2.0F); one at 2.5 is passed on untouched.
                            RectangleF2 bounds = child.getBounds();
                            if (bounds.f() <= 2.0F) {
                                bounds.a(2.0F);
                            }
                            if (bounds.g() <= 2.0F) {
                                bounds.b(2.0F);
                            }
                            childChart.a(canvas, bounds);
                        } else {
                            // setVisible writes the editable field, so this hands the parent's
                            // isEditable value to the child before it draws; adjust is false, so
                            // the child's left and top are not moved.
                            child.setVisible(isEditable());
                            child.draw(canvas, false);
                        }
                    }
                    canvas.a(state);
                }
                break;
            // Type 1 calls L, the same routine as subtypes 20 and 32 under type 30.
            case 1:
                ShapeTransform.L(canvas, this);
                break;
            case 2:
                ShapeTransform.s(canvas, this);
                break;
            case 3:
                ShapeTransform.c(canvas, this);
                break;
            // Type 6 reuses the type 30 routines for subtypes 110, 111, 114 to 117, 120 and 177;
            // every other subtype reaches the default below.
            case 6:
                switch (getSubType()) {
                    case 110:
                        ShapeTransform.B(canvas, this);
                        break;
                    case 111:
                        ShapeTransform.bA(canvas, this);
                        break;
                    case 114:
                        ShapeTransform.by(canvas, this);
                        break;
                    case 115:
                        ShapeTransform.bz(canvas, this);
                        break;
                    case 116:
                        ShapeTransform.aG(canvas, this);
                        break;
                    case 117:
                        ShapeTransform.D(canvas, this);
                        break;
                    case 120:
                        ShapeTransform.a(canvas, this);
                        break;
                    case 177:
                        ShapeTransform.aJ(canvas, this);
                        break;
                    default:
                        // Unmatched type 6 subtypes call cg when element.Ur() holds and t
                        // otherwise; t is also what geometry type 4 calls on the special path.
                        if (element.Ur()) {
                            ShapeTransform.cg(canvas, this);
                            break;
                        }
                        ShapeTransform.t(canvas, this);
                        break;
                }
                break;
            case 7:
                ShapeTransform.h(canvas, this);
                break;
            case 8:
                ShapeTransform.m(canvas, this);
                break;
            // Types 11 and 12 share one routine, the same one geometry types 2 and 6 use on the
            // special path.
            case 11:
            case 12:
                ShapeTransform.i(canvas, this);
                break;
            case 14:
                ShapeTransform.f(canvas, this);
                break;
            case 16:
                ShapeTransform.o(canvas, this);
                break;
            case 17:
                ShapeTransform.n(canvas, this);
                break;
            case 18:
                ShapeTransform.j(canvas, this);
                break;
            case 19:
                ShapeTransform.g(canvas, this);
                break;
            case 20:
                ShapeTransform.k(canvas, this);
                break;
            case 24:
                ShapeTransform.p(canvas, this);
                break;
            case 25:
                ShapeTransform.l(canvas, this);
                break;
            // When element is a ShapeProperties5, type 26 replaces the field with its aXw() result
            // before drawing. The new object stays in the field, so later draws, both layouts and
            // expandForDecoration use it, and the instanceof test runs against it on the next
            // draw. The routine called afterwards is m, the one type 8 uses.
            case 26:
                if (element instanceof ShapeProperties5) {
                    element = ((ShapeProperties5) element).aXw();
                }
                ShapeTransform.m(canvas, this);
                break;
            // Type 30 picks the routine by subtype. Several subtypes share one: 1 and 109 use aD,
            // 2 and 176 use v, 4 and 110 use B, 5 and 127 use x, 9 and 117 use D, and 20 and 32
            // use L.
            case 30:
                switch (getSubType()) {
                    case 0:
                        ShapeTransform.cg(canvas, this);
                        break;
                    case 1:
                        ShapeTransform.aD(canvas, this);
                        break;
                    case 2:
                        ShapeTransform.v(canvas, this);
                        break;
                    case 4:
                        ShapeTransform.B(canvas, this);
                        break;
                    case 5:
                        ShapeTransform.x(canvas, this);
                        break;
                    case 6:
                        ShapeTransform.y(canvas, this);
                        break;
                    case 7:
                        ShapeTransform.z(canvas, this);
                        break;
                    case 8:
                        ShapeTransform.A(canvas, this);
                        break;
                    case 9:
                        ShapeTransform.D(canvas, this);
                        break;
                    case 10:
                        ShapeTransform.E(canvas, this);
                        break;
                    case 11:
                        ShapeTransform.X(canvas, this);
                        break;
                    case 12:
                        ShapeTransform.bo(canvas, this);
                        break;
                    case 13:
                        ShapeTransform.O(canvas, this);
                        break;
                    case 15:
                        ShapeTransform.bi(canvas, this);
                        break;
                    case 16:
                        ShapeTransform.U(canvas, this);
                        break;
                    case 19:
                        ShapeTransform.ab(canvas, this);
                        break;
                    case 20:
                        ShapeTransform.L(canvas, this);
                        break;
                    case 21:
                        ShapeTransform.aa(canvas, this);
                        break;
                    case 22:
                        ShapeTransform.V(canvas, this);
                        break;
                    case 23:
                        ShapeTransform.aA(canvas, this);
                        break;
                    case 32:
                        ShapeTransform.L(canvas, this);
                        break;
                    case 33:
                        ShapeTransform.af(canvas, this);
                        break;
                    case 34:
                        ShapeTransform.ae(canvas, this);
                        break;
                    case 35:
                        ShapeTransform.ag(canvas, this);
                        break;
                    case 36:
                        ShapeTransform.ah(canvas, this);
                        break;
                    case 37:
                        ShapeTransform.cc(canvas, this);
                        break;
                    case 38:
                        ShapeTransform.cb(canvas, this);
                        break;
                    case 39:
                        ShapeTransform.cn(canvas, this);
                        break;
                    // Subtype 40 draws nothing, although computeLayout and computeAltLayout still
                    // build bounds for it together with subtypes 37 to 39.
                    case 40:
                        break;
                    case 41:
                        ShapeTransform.bL(canvas, this);
                        break;
                    case 42:
                        ShapeTransform.bN(canvas, this);
                        break;
                    case 44:
                        ShapeTransform.bR(canvas, this);
                        break;
                    case 45:
                        ShapeTransform.bT(canvas, this);
                        break;
                    case 47:
                        ShapeTransform.bK(canvas, this);
                        break;
                    case 48:
                        ShapeTransform.bM(canvas, this);
                        break;
                    case 50:
                        ShapeTransform.bQ(canvas, this);
                        break;
                    case 51:
                        ShapeTransform.bS(canvas, this);
                        break;
                    case 53:
                        ShapeTransform.bY(canvas, this);
                        break;
                    case 54:
                        ShapeTransform.bX(canvas, this);
                        break;
                    case 55:
                        ShapeTransform.bj(canvas, this);
                        break;
                    case 56:
                        ShapeTransform.C(canvas, this);
                        break;
                    case 57:
                        ShapeTransform.bB(canvas, this);
                        break;
                    case 58:
                        ShapeTransform.br(canvas, this);
                        break;
                    case 59:
                        ShapeTransform.bu(canvas, this);
                        break;
                    case 60:
                        ShapeTransform.bw(canvas, this);
                        break;
                    case 61:
                        ShapeTransform.M(canvas, this);
                        break;
                    case 62:
                        ShapeTransform.bx(canvas, this);
                        break;
                    case 63:
                        ShapeTransform.N(canvas, this);
                        break;
                    case 64:
                        ShapeTransform.bZ(canvas, this);
                        break;
                    case 65:
                        ShapeTransform.aC(canvas, this);
                        break;
                    case 66:
                        ShapeTransform.P(canvas, this);
                        break;
                    case 67:
                        ShapeTransform.R(canvas, this);
                        break;
                    case 68:
                        ShapeTransform.Q(canvas, this);
                        break;
                    case 69:
                        ShapeTransform.S(canvas, this);
                        break;
                    case 70:
                        ShapeTransform.T(canvas, this);
                        break;
                    case 71:
                        ShapeTransform.aW(canvas, this);
                        break;
                    case 72:
                        ShapeTransform.aX(canvas, this);
                        break;
                    case 73:
                        ShapeTransform.ay(canvas, this);
                        break;
                    case 74:
                        ShapeTransform.ax(canvas, this);
                        break;
                    case 76:
                        ShapeTransform.aY(canvas, this);
                        break;
                    case 77:
                        ShapeTransform.bD(canvas, this);
                        break;
                    case 78:
                        ShapeTransform.bk(canvas, this);
                        break;
                    case 79:
                        ShapeTransform.bE(canvas, this);
                        break;
                    case 80:
                        ShapeTransform.bl(canvas, this);
                        break;
                    case 81:
                        ShapeTransform.bF(canvas, this);
                        break;
                    case 83:
                        ShapeTransform.bG(canvas, this);
                        break;
                    case 84:
                        ShapeTransform.az(canvas, this);
                        break;
                    case 85:
                        ShapeTransform.ch(canvas, this);
                        break;
                    case 86:
                        ShapeTransform.ci(canvas, this);
                        break;
                    case 87:
                        ShapeTransform.ap(canvas, this);
                        break;
                    case 88:
                        ShapeTransform.aq(canvas, this);
                        break;
                    case 89:
                        ShapeTransform.be(canvas, this);
                        break;
                    case 90:
                        ShapeTransform.bf(canvas, this);
                        break;
                    case 91:
                        ShapeTransform.bc(canvas, this);
                        break;
                    case 92:
                        ShapeTransform.bv(canvas, this);
                        break;
                    case 93:
                        ShapeTransform.bH(canvas, this);
                        break;
                    case 94:
                        ShapeTransform.bh(canvas, this);
                        break;
                    case 95:
                        ShapeTransform.aB(canvas, this);
                        break;
                    case 96:
                        ShapeTransform.u(canvas, this);
                        break;
                    case 97:
                        ShapeTransform.bV(canvas, this);
                        break;
                    case 98:
                        ShapeTransform.bW(canvas, this);
                        break;
                    case 99:
                        ShapeTransform.cj(canvas, this);
                        break;
                    case 101:
                        ShapeTransform.bd(canvas, this);
                        break;
                    case 102:
                        ShapeTransform.bg(canvas, this);
                        break;
                    case 103:
                        ShapeTransform.cf(canvas, this);
                        break;
                    case 104:
                        ShapeTransform.cd(canvas, this);
                        break;
                    case 105:
                        ShapeTransform.ce(canvas, this);
                        break;
                    case 106:
                        ShapeTransform.bU(canvas, this);
                        break;
                    case 107:
                        ShapeTransform.cl(canvas, this);
                        break;
                    case 108:
                        ShapeTransform.cm(canvas, this);
                        break;
                    case 109:
                        ShapeTransform.aD(canvas, this);
                        break;
                    case 110:
                        ShapeTransform.B(canvas, this);
                        break;
                    case 111:
                        ShapeTransform.bA(canvas, this);
                        break;
                    case 112:
                        ShapeTransform.aE(canvas, this);
                        break;
                    case 113:
                        ShapeTransform.aF(canvas, this);
                        break;
                    case 114:
                        ShapeTransform.by(canvas, this);
                        break;
                    case 115:
                        ShapeTransform.bz(canvas, this);
                        break;
                    case 116:
                        ShapeTransform.aG(canvas, this);
                        break;
                    case 117:
                        ShapeTransform.D(canvas, this);
                        break;
                    case 118:
                        ShapeTransform.aH(canvas, this);
                        break;
                    case 119:
                        ShapeTransform.aI(canvas, this);
                        break;
                    case 120:
                        ShapeTransform.a(canvas, this);
                        break;
                    case 121:
                        ShapeTransform.aK(canvas, this);
                        break;
                    case 122:
                        ShapeTransform.aL(canvas, this);
                        break;
                    case 123:
                        ShapeTransform.aM(canvas, this);
                        break;
                    case 124:
                        ShapeTransform.W(canvas, this);
                        break;
                    case 125:
                        ShapeTransform.aN(canvas, this);
                        break;
                    case 126:
                        ShapeTransform.aO(canvas, this);
                        break;
                    case 127:
                        ShapeTransform.x(canvas, this);
                        break;
                    case 128:
                        ShapeTransform.aP(canvas, this);
                        break;
                    case 130:
                        ShapeTransform.aQ(canvas, this);
                        break;
                    case 131:
                        ShapeTransform.aS(canvas, this);
                        break;
                    case 132:
                        ShapeTransform.aT(canvas, this);
                        break;
                    case 133:
                        ShapeTransform.aU(canvas, this);
                        break;
                    case 134:
                        ShapeTransform.aV(canvas, this);
                        break;
                    case 135:
                        ShapeTransform.aR(canvas, this);
                        break;
                    case 136:
                        ShapeTransform.r(canvas, this);
                        break;
                    // Subtype 172 runs a one-time setup and then draws with s, the routine type 2
                    // uses. The setup needs element.aFF() true while animationState and subElement
                    // are both still null; once it stores animationState it cannot run again.
                    // extraInfo must be set by then, since the name and every font field are read
                    // from it.
                    case 172:
                        if (animationState == null && element.aFF() && subElement == null) {
                            // The sub-element is built from element.asl(), the context and this
                            // element, then given its own ShapeRenderState and RenderState2 bound
                            // to this element.
                            subElement = SubElement.a(element.asl(), context, this);
                            // styleSet is read from the shape transform before that transform's
                            // a(true) call further down.
                            styleSet = getShapeTransform().arI();
                            subElement.a(new ShapeRenderState(this));
                            // These three reads from the current shape transform come before
                            // getShapeTransform().a(true), so the sub-element's state is filled
                            // from values as they stood before that call.
                            subElement.bjJ().c_3 = getShapeTransform().c_3;
                            subElement.bjJ().b(getShapeTransform().arI());
                            subElement.bjJ().a(getShapeTransform().a());
                            getShapeTransform().a(true);
                            subElement.b(new RenderState2(this));
                            // In the same way p(), arI() and isVisible() are read from sizing
                            // before getSizing().a(true) is called on it.
                            subElement.bjK().k(getSizing().p());
                            subElement.bjK().b(getSizing().arI());
                            subElement.bjK().a(getSizing().isVisible());
                            getSizing().a(true);
                            // The IndexedState is seeded with the current subtype through a();
                            // isAnimated later compares its index with 136, 172 and 173.
                            IndexedState indexedState = new IndexedState();
                            indexedState.a(getSubType());
                            animationState = indexedState;
                            // The name comes from extraInfo.a(); the font descriptor takes its two
                            // flags from d() and c(), its name from b() and its size from e(), and
                            // MathUtil.a builds the metrics that replace fontMetrics from the name
                            // and that descriptor.
                            name = extraInfo.a();
                            FontDescriptor font = new FontDescriptor(getContext().aMb(), null, true);
                            font.cP(extraInfo.d());
                            font.cQ(extraInfo.c());
                            font.setName(extraInfo.b());
                            font.setSize(extraInfo.e());
                            setFontMetrics(MathUtil.a(name, font, null, null));
                        }
                        ShapeTransform.s(canvas, this);
                        break;
                    case 176:
                        ShapeTransform.v(canvas, this);
                        break;
                    case 177:
                        ShapeTransform.aJ(canvas, this);
                        break;
                    case 178:
                        ShapeTransform.bJ(canvas, this);
                        break;
                    case 179:
                        ShapeTransform.bP(canvas, this);
                        break;
                    case 180:
                        ShapeTransform.bI(canvas, this);
                        break;
                    case 181:
                        ShapeTransform.bO(canvas, this);
                        break;
                    case 182:
                        ShapeTransform.bb(canvas, this);
                        break;
                    case 183:
                        ShapeTransform.ba(canvas, this);
                        break;
                    case 184:
                        ShapeTransform.bm(canvas, this);
                        break;
                    case 185:
                        ShapeTransform.ai(canvas, this);
                        break;
                    case 186:
                        ShapeTransform.aj(canvas, this);
                        break;
                    case 187:
                        ShapeTransform.bn(canvas, this);
                        break;
                    case 188:
                        ShapeTransform.ca(canvas, this);
                        break;
                    // Subtype 201 depends on element.aFJ(): 31 draws with d, 35 draws with e, and
                    // any other value draws nothing.
                    case 201:
                        if (31 == element.aFJ()) {
                            ShapeTransform.d(canvas, this);
                            break;
                        }
                        if (35 == element.aFJ()) {
                            ShapeTransform.e(canvas, this);
                        }
                        break;
                    case 2049:
                        ShapeTransform.ar(canvas, this);
                        break;
                    case 2050:
                        ShapeTransform.as(canvas, this);
                        break;
                    case 2051:
                        ShapeTransform.at(canvas, this);
                        break;
                    case 2052:
                        ShapeTransform.bp(canvas, this);
                        break;
                    case 2053:
                        ShapeTransform.bq(canvas, this);
                        break;
                    case 2054:
                        ShapeTransform.bs(canvas, this);
                        break;
                    case 2055:
                        ShapeTransform.bt(canvas, this);
                        break;
                    case 2056:
                        ShapeTransform.I(canvas, this);
                        break;
                    case 2057:
                        ShapeTransform.J(canvas, this);
                        break;
                    case 2058:
                        ShapeTransform.K(canvas, this);
                        break;
                    case 2059:
                        ShapeTransform.H(canvas, this);
                        break;
                    case 2060:
                        ShapeTransform.w(canvas, this);
                        break;
                    case 2061:
                        ShapeTransform.F(canvas, this);
                        break;
                    case 2062:
                        ShapeTransform.G(canvas, this);
                        break;
                    case 2063:
                        ShapeTransform.aw(canvas, this);
                        break;
                    case 2064:
                        ShapeTransform.au(canvas, this);
                        break;
                    case 2066:
                        ShapeTransform.ad(canvas, this);
                        break;
                    case 2067:
                        ShapeTransform.ac(canvas, this);
                        break;
                    case 2068:
                        ShapeTransform.Y(canvas, this);
                        break;
                    case 2069:
                        ShapeTransform.av(canvas, this);
                        break;
                    case 2070:
                        ShapeTransform.aZ(canvas, this);
                        break;
                    case 2071:
                        ShapeTransform.ak(canvas, this);
                        break;
                    case 2072:
                        ShapeTransform.al(canvas, this);
                        break;
                    case 2073:
                        ShapeTransform.am(canvas, this);
                        break;
                    case 2074:
                        ShapeTransform.ao(canvas, this);
                        break;
                    case 2075:
                        ShapeTransform.an(canvas, this);
                        break;
                    case 2076:
                        ShapeTransform.bC(canvas, this);
                        break;
                    case 2079:
                        ShapeTransform.ct(canvas, this);
                        break;
                    case 2080:
                        ShapeTransform.ck(canvas, this);
                        break;
                    case 2083:
                        ShapeTransform.cr(canvas, this);
                        break;
                    case 2097:
                        ShapeTransform.cp(canvas, this);
                        break;
                    case 2098:
                        ShapeTransform.cq(canvas, this);
                        break;
                    case 2106:
                        ShapeTransform.Z(canvas, this);
                        break;
                    // Unlisted subtypes may make two calls: cg when groupInfo holds a non-empty
                    // a() list, then cs when pathShape is set; with neither, nothing is drawn.
                    default:
                        if (getGroupInfo() != null && getGroupInfo().a().size() > 0) {
                            ShapeTransform.cg(canvas, this);
                        }
                        if (pathShape != null) {
                            ShapeTransform.cs(canvas, this);
                        }
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds layoutBounds from a copy of getBounds(), reshaped by type and, for type 30, by
     * subtype; unlisted types keep the copy, and the type 30 default goes through applyPadding.
     * Every path then passes through expandForDecoration and sets layoutComputed, so the result
     * stands until adjustPosition or isRenderable edits it in place. Some branches also enlarge
     * width or height, or call setWidth, and those changes remain in the fields.
     */
    private void computeLayout() throws Exception {
        RectangleF2 bounds = getBounds();
        // The four values go to the constructor in the order getBounds passes left, top, width and
        // height.
        layoutBounds = new RectangleF2(bounds.f(), bounds.g(), bounds.h(), bounds.i());
        switch (getType3()) {
            case 0:
                // Type 0: c and d receive the old h() and i() values plus the sizing scale, so an
                // i() of 40 with scale 2 gives d(42).
                layoutBounds.c(layoutBounds.h() + sizing.getScale());
                layoutBounds.d(layoutBounds.i() + sizing.getScale());
                break;
            case 1:
                layoutBounds = ShapeGeometry4.b(this);
                break;
            case 2:
            case 6:
                // Types 2 and 6 first apply MathUtil.w(this). When the rotation is neither 0 nor
                // 180, the result of TextRenderer.a gets a(scale/2, scale/2) and the branch ends
                // without applyPadding; a stored rotation of 360 counts as rotated here.
                layoutBounds.a(MathUtil.w(this));
                if (getRotation() != 0 && getRotation() != 180) {
                    layoutBounds = TextRenderer.a(layoutBounds, getRotation());
                    layoutBounds.a(sizing.getScale() / 2.0F, sizing.getScale() / 2.0F);
                    break;
                }
                // At 0 or 180, unlocked elements go through applyPadding, while locked ones keep
                // the rectangle as MathUtil.w left it.
                if (!isLocked()) {
                    layoutBounds = applyPadding(layoutBounds);
                }
                break;
            case 3:
                // Type 3 passes through TextRenderer.a at every angle, 0 included, then gets
                // a(scale/2, scale/2); with scale 3 that is a(1.5, 1.5).
                layoutBounds = TextRenderer.a(layoutBounds, getRotation());
                layoutBounds.a(sizing.getScale() / 2.0F, sizing.getScale() / 2.0F);
                break;
            case 7:
            case 18:
            case 20:
                // Types 7, 18 and 20 get a fixed a(0.5, 0.5), whatever the sizing.
                layoutBounds.a(0.5F, 0.5F);
                break;
            case 8:
                // Type 8 takes TextRenderer.a of a fresh getBounds() only when the rotation is off
                // 0 and 180 and the element is unlocked; invisible sizing then adds a(scale,
                // scale), the full scale rather than half.
                if (getRotation() != 0 && getRotation() != 180 && !isLocked()) {
                    layoutBounds = TextRenderer.a(getBounds(), getRotation());
                }
                if (!getSizing().isVisible()) {
                    layoutBounds.a(sizing.getScale(), sizing.getScale());
                }
                break;
            case 11:
            case 12:
                {
                    // For types 11 and 12, lineOffset is the scale when sizing is invisible and 0
                    // otherwise; it widens the room the text may take before c has to receive
                    // more.
                    float lineOffset = 0.0F;
                    if (!getSizing().isVisible()) {
                        lineOffset = sizing.getScale();
                        layoutBounds.a(sizing.getScale(), sizing.getScale());
                    }
                    // The name is measured only when StringUtils.b reports false for it.
                    if (!StringUtils.b(getTextName())) {
                        float leftMargin = 5.0F;
                        float rightMargin = 10.0F;
                        // The measuring limit is width + 1 by height − 10, each raised to the size
                        // of a single letter a when smaller. For width 40 and height 8, with that
                        // letter measuring 7 by 12, the limit is 41 by 12.
                        float maxWidth = getWidth() + 1.0F;
                        TextSize charSize = getTextMeasurer().b("a", getFontMetrics());
                        if (maxWidth < charSize.getWidth()) {
                            maxWidth = charSize.getWidth();
                        }
                        float maxHeight = getHeight() - 10.0F;
                        if (maxHeight <= charSize.getHeight()) {
                            maxHeight = charSize.getHeight();
                        }
                        TextSize limit = new TextSize(maxWidth,
                                maxHeight);
                        TextSize textSize = getTextMeasurer().a(getTextName(), getFontMetrics(), limit);
                        // c receives h() plus whatever the measured width plus 16 (margins 5 and
                        // 10, and 1 more) exceeds width + lineOffset. With width 100, lineOffset 0
                        // and text 90 wide, 106 exceeds 100, so c receives h() + 6.
                        if (textSize.getWidth() + leftMargin + rightMargin + 1.0F > getWidth() + lineOffset) {
                            float overflow = textSize.getWidth() + leftMargin + rightMargin + 1.0F - (getWidth() + lineOffset);
                            layoutBounds.c(layoutBounds.h() + overflow);
                        }
                    }
                    break;
                }
            case 19:
                // Type 19 measures the name without a limit and adds its excess over the width,
                // plus 8: width 50 and text 46 wide give 54, so c receives h() + 4.
                if (!StringUtils.b(getTextName())) {
                    float textPadding = 8.0F;
                    float textWidth = getTextMeasurer().b(getTextName(), getFontMetrics()).getWidth();
                    if (textWidth + textPadding > getWidth()) {
                        layoutBounds.c(layoutBounds.h() + (textWidth + textPadding - getWidth()));
                    }
                    // fontMetrics.d() is split evenly: half is taken from g() and half added to
                    // i(), so a d() of 12 gives b(g() − 6) and d(i() + 6).
                    float lineHeight = getFontMetrics().d() * 1;
                    layoutBounds.b(layoutBounds.g() - lineHeight / 2.0F);
                    layoutBounds.d(layoutBounds.i() + lineHeight / 2.0F);
                }
                // Applied to every type 19 element, whether or not it has text.
                layoutBounds.a(0.5F, 0.5F);
                break;
            case 24:
                // Type 24 adds a(scale, scale) only for invisible sizing and ignores rotation;
                // computeAltLayout instead gives it the full type 8 handling.
                if (!getSizing().isVisible()) {
                    layoutBounds.a(sizing.getScale(), sizing.getScale());
                }
                break;
            case 25:
                // Type 25 takes its rectangle from ShapeGeometry4.c with false; computeAltLayout
                // passes true.
                layoutBounds = ShapeGeometry4.c(this, false);
                break;
            case 30:
                // Type 30 picks its layout by subtype; unlisted subtypes reach the default, which
                // may use pathShape and always calls applyPadding.
                switch (getSubType()) {
                    case 0:
                        // Subtype 0: a width or height of exactly 0 is raised by 1 in both the
                        // rectangle and the field, so later getBounds calls report the new size; a
                        // width of 0.5 is left alone.
                        if (getWidth() == 0.0F) {
                            layoutBounds.c(layoutBounds.h() + 1.0F);
                            width += 1.0F;
                        }
                        if (getHeight() == 0.0F) {
                            layoutBounds.d(layoutBounds.i() + 1.0F);
                            height += 1.0F;
                        }
                        // Then a(scale/2, scale/2); when the scale is 1 or less, g() also moves by
                        // a further scale/2, so a scale of 1 gives b(g() + 0.5).
                        layoutBounds.a(sizing.getScale() / 2.0F, sizing.getScale() / 2.0F);
                        if (sizing.getScale() <= 1.0F) {
                            layoutBounds.b(layoutBounds.g() + sizing.getScale() / 2.0F);
                        }
                        break;
                    case 2:
                    case 2064:
                        // Subtypes 2 and 2064: setRotation never stores a negative angle, so the
                        // test > 0 matches the != 0 used elsewhere. A rotated element starts again
                        // from a fresh getBounds(), and a(scale/2, scale/2) follows either way.
                        if (getRotation() > 0 && getRotation() != 180) {
                            layoutBounds = TextRenderer.a(getBounds(), getRotation());
                        }
                        layoutBounds.a(sizing.getScale() / 2.0F, sizing.getScale() / 2.0F);
                        break;
                    case 5:
                        // Subtype 5 repeats this with != 0; getSizing() returns the sizing field
                        // itself, so these scale reads equal the ones in the neighbouring
                        // branches.
                        if (getRotation() != 0 && getRotation() != 180) {
                            layoutBounds = TextRenderer.a(getBounds(), getRotation());
                        }
                        layoutBounds.a(getSizing().getScale() / 2.0F, getSizing().getScale() / 2.0F);
                        break;
                    case 13:
                    case 66:
                    case 67:
                    case 68:
                        // Subtypes 13 and 66 to 68 share ShapeGeometry4.t, as they do in
                        // computeAltLayout.
                        layoutBounds = ShapeGeometry4.t(this);
                        break;
                    case 19:
                        if (!getSizing().isVisible()) {
                            // Subtype 19 changes the rectangle only for invisible sizing, passing
                            // each half scale through MathUtil.a as a double first.
                            layoutBounds.a(MathUtil.a((double) (sizing.getScale() / 2.0F)), MathUtil.a((double) (sizing.getScale() / 2.0F)));
                        }
                        break;
                    case 20:
                        // Subtype 20: for nested elements at exactly 90 or 270, the h() and i()
                        // values of the ShapeGeometry4.b result are swapped through c and d; other
                        // angles, 89 for instance, keep them.
                        layoutBounds = ShapeGeometry4.b(this);
                        if (nested && (getRotation() == 90 || getRotation() == 270)) {
                            float swappedWidth = layoutBounds.i();
                            float swappedHeight = layoutBounds.h();
                            layoutBounds.c(swappedWidth);
                            layoutBounds.d(swappedHeight);
                        }
                        break;
                    case 32:
                        layoutBounds = ShapeGeometry4.b(this);
                        // Subtype 32 adds one condition to that swap, a scale of at most 1;
                        // computeAltLayout leaves the condition out.
                        if (nested && getSizing().getScale() <= 1.0F && (getRotation() == 90 || getRotation() == 270)) {
                            float swappedWidth = layoutBounds.i();
                            float swappedHeight = layoutBounds.h();
                            layoutBounds.c(swappedWidth);
                            layoutBounds.d(swappedHeight);
                        }
                        break;
                    case 33:
                        {
                            RectangleF2 base = ShapeGeometry4.n(this);
                            // Subtype 33 sizes each arrow end as scale × (arrow width − 1) / 2,
                            // and 0 when sizing's i() or l() is 0. Scale 2 with an arrow 4 wide
                            // gives 2 × 3 / 2 = 3.
                            float beginExtent = 0.0F;
                            float endExtent = 0.0F;
                            if (getSizing().i() != 0) {
                                TextSize arrowSize = ShapeGeometry4.a(getSizing().i(), getSizing().j(), getSizing().k(),
                                        getSizing());
                                beginExtent += getSizing().getScale() * (arrowSize.getWidth() - 1.0F) / 2.0F;
                            }
                            if (getSizing().l() != 0) {
                                TextSize arrowSize = ShapeGeometry4.a(getSizing().l(), getSizing().m(), getSizing().n(),
                                        getSizing());
                                endExtent += getSizing().getScale() * (arrowSize.getWidth() - 1.0F) / 2.0F;
                            }
                            int endDominant = 0;
                            float beginGap = 0.0F;
                            float endGap = 0.0F;
                            // Gaps record how far an arrow end outruns base.i(). With both ends
                            // present, only the larger counts, by its lead over the other, and
                            // only if it also exceeds base.i(); equal ends give no gap. With one
                            // end, the gap is that end plus scale/2, and endDominant marks the
                            // end-side cases.
                            if (0.0F < beginExtent && 0.0F < endExtent) {
                                if (beginExtent > base.i() && beginExtent > endExtent) {
                                    beginGap = beginExtent - endExtent;
                                } else if (endExtent > base.i() && beginExtent < endExtent) {
                                    endGap = endExtent - beginExtent;
                                    endDominant = 1;
                                }
                            } else if (0.0F < beginExtent && beginExtent > base.i()) {
                                beginGap = beginExtent + sizing.getScale() / 2.0F;
                            } else if (0.0F < endExtent && endExtent > base.i()) {
                                endGap = endExtent + sizing.getScale() / 2.0F;
                                endDominant = 1;
                            }
                            float spareX = 0.0F;
                            float spareY = 0.0F;
                            float extraWidth;
                            float extraHeight;
                            // endDominant moves the end extent from the width extra into the
                            // height extra. Example, scale 2, begin 3, end 0, base.i() 1: beginGap
                            // is 3 + 1 = 4, extraWidth is 1 + 0 = 1, and extraHeight is 1 + 3 + 4
                            // = 8.
                            if (endDominant != 0) {
                                extraWidth = getSizing().getScale() / 2.0F;
                                extraHeight = getSizing().getScale() / 2.0F + beginExtent + endExtent + beginGap + endGap;
                            } else {
                                extraWidth = getSizing().getScale() / 2.0F + endExtent;
                                extraHeight = getSizing().getScale() / 2.0F + beginExtent + beginGap + endGap;
                            }
                            float baseWidth = base.h();
                            float baseHeight = base.i();
                            float[] widths = {baseWidth};
                            float[] heights = {baseHeight};
                            // rotateBounds replaces widths[0] and heights[0], so the one-element
                            // arrays carry its two results back.
                            rotateBounds(getRotation(), widths, heights, extraWidth, extraHeight);
                            float newWidth = widths[0];
                            float newHeight = heights[0];
                            float offsetX = 0.0F;
                            float offsetY = 0.0F;
                            // The x offset stays 0; y moves back by scale/2 plus the begin extent,
                            // and for end-dominant arrows also by endGap. In the example above
                            // that is −(1 + 3) = −4.
                            float adjustedY;
                            if (endDominant != 0) {
                                adjustedY = offsetY - (getSizing().getScale() / 2.0F + beginExtent + endGap);
                            } else {
                                adjustedY = offsetY - (getSizing().getScale() / 2.0F + beginExtent);
                            }
                            layoutBounds = new RectangleF2(base.f() + offsetX, base.g() + adjustedY, newWidth, newHeight);
                            // textBounds follows the final rectangle for this subtype.
                            textBounds = MathUtil.l(layoutBounds);
                            break;
                        }
                    case 34:
                        {
                            // Subtype 34 sizes arrow ends as subtype 33 does, but a one-sided gap
                            // is the extent minus base.i() rather than the extent plus scale/2.
                            float beginExtent = 0.0F;
                            float endExtent = 0.0F;
                            if (getSizing().i() != 0) {
                                TextSize arrowSize = ShapeGeometry4.a(getSizing().i(), getSizing().j(), getSizing().k(),
                                        getSizing());
                                beginExtent += getSizing().getScale() * (arrowSize.getWidth() - 1.0F) / 2.0F;
                            }
                            if (getSizing().l() != 0) {
                                TextSize arrowSize = ShapeGeometry4.a(getSizing().l(), getSizing().m(), getSizing().n(),
                                        getSizing());
                                endExtent += getSizing().getScale() * (arrowSize.getWidth() - 1.0F) / 2.0F;
                            }
                            float shapeWidth = getWidth();
                            // A zero width is replaced, for this computation only, by
                            // ShapeGeometry4.c(element, true); the field stays 0.
                            if (shapeWidth == 0.0F) {
                                shapeWidth = (float) ShapeGeometry4.c(element, true);
                            }
                            RectangleF2 base = ShapeGeometry4.o(this);
                            float beginGap = 0.0F;
                            float endGap = 0.0F;
                            if (0.0F < beginExtent && 0.0F < endExtent) {
                                if (beginExtent > base.i() && beginExtent > endExtent) {
                                    beginGap = beginExtent - endExtent;
                                } else if (endExtent > base.i() && beginExtent < endExtent) {
                                    endGap = endExtent - beginExtent;
                                }
                            } else if (0.0F < beginExtent && beginExtent > base.i()) {
                                beginGap = beginExtent - base.i();
                            } else if (0.0F < endExtent && endExtent > base.i()) {
                                endGap = endExtent - base.i();
                            }
                            // The adjust value is 50000 unless the first data-link item supplies
                            // one, and width parts are taken in units of 100000. For width 200 and
                            // adjust 25000, leftPart is 50 and rightPart is 150.
                            long adjustValue = 50000L;
                            if (null != getDataLinks()) {
                                adjustValue = UnitConverter.ap(getDataLinks().items.get(0));
                            }
                            long scaleBase = 100000L;
                            float leftPart = shapeWidth * adjustValue / scaleBase;
                            float rightPart = shapeWidth * (100000L - adjustValue) / scaleBase;
                            float firstPart = leftPart;
                            if (100000L < adjustValue) {
                                float ignoredPart = rightPart;
                            }
                            int leftNarrow = 0;
                            int rightNarrow = 0;
                            if (Math.abs(leftPart) < sizing.getScale()) {
                                int narrow = 1;
                            }
                            // rightNarrow marks a right part thinner than the scale: width 200,
                            // adjust 99500 and scale 2 give rightPart 1, so it is set.
                            if (Math.abs(rightPart) < sizing.getScale()) {
                                rightNarrow = 1;
                            }
                            float extraWidth = 0.0F;
                            float spare = 0.0F;
                            float extraHeight;
                            // First pass: adjust 0 takes begin for width and end for height; any
                            // value other than 100000 with a wide right part stacks both extents
                            // and both gaps in height; 100000, or a narrow right part, takes end
                            // for width and begin for height.
                            if (0L == adjustValue) {
                                extraWidth = beginExtent;
                                extraHeight = endExtent;
                            } else if (100000L != adjustValue && rightNarrow == 0) {
                                extraHeight = beginExtent + endExtent + beginGap + endGap;
                            } else {
                                extraWidth = endExtent;
                                extraHeight = beginExtent;
                            }
                            // Second pass adds the scale in steps keyed to the adjust value. The
                            // 50000 test comes before the narrow test, so adjust 50000 with a
                            // narrow right part gets + scale in height here even though the first
                            // pass took its last branch. Values below 0 or above 100000 also gain
                            // scale/2 in width.
                            if (0L == adjustValue) {
                                extraHeight += sizing.getScale() / 2.0F;
                                extraWidth += sizing.getScale() / 2.0F;
                            } else if (50000L == adjustValue) {
                                extraHeight += sizing.getScale();
                            } else if (100000L != adjustValue && rightNarrow == 0) {
                                if (0L > adjustValue) {
                                    extraHeight += sizing.getScale();
                                    extraWidth += sizing.getScale() / 2.0F;
                                } else if (100000L < adjustValue) {
                                    extraHeight += sizing.getScale();
                                    extraWidth += sizing.getScale() / 2.0F;
                                } else if (0L < adjustValue && adjustValue < 100000L) {
                                    extraHeight += sizing.getScale();
                                }
                            } else {
                                extraHeight += sizing.getScale() / 2.0F;
                                extraWidth += sizing.getScale() / 2.0F;
                            }
                            // Scales under 2, such as 1.5, add 1 more to the height extra.
                            if (2.0F > sizing.getScale()) {
                                extraHeight += 1.0F;
                            }
                            float offsetX = 0.0F;
                            float offsetY = 0.0F;
                            // Offsets move back by scale/2 plus the begin extent, along x for
                            // adjust 0 and along y otherwise, with endGap added for 50000 and x
                            // also moved by scale/2 for negative values. Example: scale 2, begin
                            // 3, end 3, base.i() 1, width 100, adjust 50000 give no gaps,
                            // extraHeight 6 + 2 = 8, offsetY −4.
                            if (0L == adjustValue) {
                                offsetX -= getSizing().getScale() / 2.0F + beginExtent;
                            } else if (50000L == adjustValue) {
                                offsetY -= getSizing().getScale() / 2.0F + beginExtent + endGap;
                            } else if (100000L != adjustValue && rightNarrow == 0) {
                                if (0L > adjustValue) {
                                    offsetX -= getSizing().getScale() / 2.0F;
                                    offsetY -= getSizing().getScale() / 2.0F + beginExtent;
                                } else if (100000L < adjustValue) {
                                    offsetY -= getSizing().getScale() / 2.0F + beginExtent;
                                } else if (0L < adjustValue && adjustValue < 100000L) {
                                    offsetY -= getSizing().getScale() / 2.0F + beginExtent;
                                }
                            } else {
                                offsetY -= getSizing().getScale() / 2.0F + beginExtent;
                            }
                            float baseWidth = base.h();
                            float baseHeight = base.i();
                            float[] widths = {baseWidth};
                            float[] heights = {baseHeight};
                            rotateBounds(getRotation(), widths, heights, extraWidth, extraHeight);
                            float newWidth = widths[0];
                            float newHeight = heights[0];
                            // The origin is base's f() and g() plus the offsets.
                            layoutBounds = new RectangleF2(base.f() + offsetX, base.g() + offsetY, newWidth, newHeight);
                            textBounds = MathUtil.l(layoutBounds);
                            break;
                        }
                    case 35:
                        {
                            // Subtype 35 uses half the raw arrow widths, without the scale: the
                            // begin arrow adds to the height extra and the end arrow to the width
                            // extra, so a begin arrow 6 wide gives extraHeight 3. No offset is
                            // applied.
                            float extraWidth = 0.0F;
                            float extraHeight = 0.0F;
                            if (getSizing().i() != 0) {
                                extraHeight += ShapeGeometry4.a(getSizing().i(), getSizing().j(), getSizing().k(), getSizing()).getWidth() / 2.0F;
                            }
                            if (getSizing().l() != 0) {
                                extraWidth += ShapeGeometry4.a(getSizing().l(), getSizing().m(), getSizing().n(), getSizing()).getWidth() / 2.0F;
                            }
                            RectangleF2 base = ShapeGeometry4.s(this);
                            float baseWidth = base.h();
                            float baseHeight = base.i();
                            float[] widths = {baseWidth};
                            float[] heights = {baseHeight};
                            rotateBounds(getRotation(), widths, heights, extraWidth, extraHeight);
                            float newWidth = widths[0];
                            float newHeight = heights[0];
                            layoutBounds = new RectangleF2(base.f(), base.g(), newWidth, newHeight);
                            textBounds = MathUtil.l(layoutBounds);
                            break;
                        }
                    case 36:
                        {
                            // Subtype 36 sizes its arrow ends as 33 and 34 do.
                            float beginExtent = 0.0F;
                            float endExtent = 0.0F;
                            if (getSizing().i() != 0) {
                                TextSize arrowSize = ShapeGeometry4.a(getSizing().i(), getSizing().j(), getSizing().k(),
                                        getSizing());
                                beginExtent += getSizing().getScale() * (arrowSize.getWidth() - 1.0F) / 2.0F;
                            }
                            if (getSizing().l() != 0) {
                                TextSize arrowSize = ShapeGeometry4.a(getSizing().l(), getSizing().m(), getSizing().n(),
                                        getSizing());
                                endExtent += getSizing().getScale() * (arrowSize.getWidth() - 1.0F) / 2.0F;
                            }
                            // A width below 1 is raised to 1 in the field through setWidth, so the
                            // change outlives this layout; a height below 1 instead forces the end
                            // extent to 3.
                            if (getWidth() < 1.0F) {
                                setWidth(1.0F);
                            }
                            if (getHeight() < 1.0F) {
                                endExtent = 3.0F;
                            }
                            RectangleF2 base = ShapeGeometry4.p(this);
                            // Without data links the three adjust values are −25532, −670584 and
                            // 75000; with them, the first three items supply all three.
                            long firstAdjust = -25532L;
                            long secondAdjust = -670584L;
                            long thirdAdjust = 75000L;
                            float scaleBase = 100000.0F;
                            if (getDataLinks() != null) {
                                firstAdjust = UnitConverter.ap(getDataLinks().items.get(0));
                                secondAdjust = UnitConverter.ap(getDataLinks().items.get(1));
                                thirdAdjust = UnitConverter.ap(getDataLinks().items.get(2));
                            }
                            // Each adjust value turns into a length as value × size / 100000, so a
                            // first adjust of −25532 with width 100 gives −25.532.
                            float firstOffset = firstAdjust * width / scaleBase;
                            float secondOffset = secondAdjust * height / scaleBase;
                            float thirdOffset = thirdAdjust * width / scaleBase;
                            float extraWidth = 0.0F;
                            float extraHeight = 0.0F;
                            float offsetX = 0.0F;
                            float offsetY = 0.0F;
                            // Negative second adjust: both extras start at scale/2, and overlap is
                            // how far the begin extent exceeds |firstOffset|, or 0 when it does
                            // not. With begin 3 and firstOffset −25.532, overlap is 0.
                            if (secondAdjust < 0L) {
                                extraWidth += getSizing().getScale() / 2.0F;
                                extraHeight += getSizing().getScale() / 2.0F;
                                float overlap = 0.0F;
                                if (Math.abs(firstOffset) < beginExtent) {
                                    overlap = beginExtent - Math.abs(firstOffset);
                                }
                                // The sign of the first adjust decides where begin-side room goes:
                                // exactly 0 adds the begin extent to width and moves x back; a
                                // negative value moves both axes back; a positive one moves only
                                // y.
                                if (firstAdjust == 0L) {
                                    extraWidth += beginExtent;
                                    offsetX -= getSizing().getScale() / 2.0F + beginExtent;
                                    offsetY -= getSizing().getScale() / 2.0F;
                                } else if (firstAdjust < 0L) {
                                    extraHeight += overlap;
                                    offsetX -= getSizing().getScale() / 2.0F;
                                    offsetY -= getSizing().getScale() / 2.0F + overlap;
                                } else {
                                    extraHeight += overlap;
                                    offsetY -= getSizing().getScale() / 2.0F + overlap;
                                }
                                // thirdAdjust, a long, is compared with the float 100000; only
                                // exactly 100000 puts the end extent into the width extra. With
                                // the built-in values, scale 2 and end 0, this gives extraWidth 1,
                                // extraHeight 2 and offsets −1 and −1.
                                if (thirdAdjust == scaleBase) {
                                    extraWidth += getSizing().getScale() / 2.0F + endExtent;
                                } else {
                                    extraHeight += getSizing().getScale() / 2.0F + endExtent;
                                }
                            } else {
                                // A second adjust of 0 or more puts scale/2 plus the begin extent
                                // on x when the first adjust is 0 and on y otherwise; a negative
                                // first adjust also adds scale/2 to width and moves x back by
                                // scale/2.
                                if (firstAdjust == 0L) {
                                    extraWidth += getSizing().getScale() / 2.0F + beginExtent;
                                    offsetX -= getSizing().getScale() / 2.0F + beginExtent;
                                } else if (firstAdjust < 0L) {
                                    extraWidth += getSizing().getScale() / 2.0F;
                                    extraHeight += getSizing().getScale() / 2.0F + beginExtent;
                                    offsetX -= getSizing().getScale() / 2.0F;
                                    offsetY -= getSizing().getScale() / 2.0F + beginExtent;
                                } else {
                                    extraHeight += getSizing().getScale() / 2.0F + beginExtent;
                                    offsetY -= getSizing().getScale() / 2.0F + beginExtent;
                                }
                                // Second adjusts above 100000 add an overlap when the height is
                                // below the end extent: end minus begin when the begin extent lies
                                // between 0 and end, else scale/2 + end − height. The third adjust
                                // then decides which extras receive it.
                                if (secondAdjust > scaleBase) {
                                    float overlap = 0.0F;
                                    if (height < endExtent) {
                                        if (beginExtent > 0.0F && beginExtent < endExtent) {
                                            overlap = endExtent - beginExtent;
                                        } else {
                                            overlap = getSizing().getScale() / 2.0F + endExtent - height;
                                        }
                                    }
                                    if (thirdAdjust == scaleBase) {
                                        extraWidth += getSizing().getScale() / 2.0F + endExtent;
                                        extraHeight += getSizing().getScale() / 2.0F;
                                    } else if (thirdAdjust < scaleBase) {
                                        extraHeight += getSizing().getScale() / 2.0F + overlap;
                                        offsetY -= overlap;
                                    } else {
                                        extraWidth += getSizing().getScale() / 2.0F;
                                        extraHeight += getSizing().getScale() / 2.0F + overlap;
                                        offsetY -= overlap;
                                    }
                                } else if (secondAdjust == scaleBase) {
                                    extraHeight += getSizing().getScale() / 2.0F + endExtent;
                                } else if (thirdAdjust == scaleBase) {
                                    extraWidth += getSizing().getScale() / 2.0F + endExtent;
                                } else {
                                    extraHeight += getSizing().getScale() / 2.0F + endExtent;
                                }
                            }
                            float baseWidth = base.h();
                            float baseHeight = base.i();
                            float[] widths = {baseWidth};
                            float[] heights = {baseHeight};
                            rotateBounds(getRotation(), widths, heights, extraWidth, extraHeight);
                            float newWidth = widths[0];
                            float newHeight = heights[0];
                            // Unlike subtypes 33 to 35, this case leaves textBounds as it was.
                            layoutBounds = new RectangleF2(base.f() + offsetX, base.g() + offsetY, newWidth, newHeight);
                            break;
                        }
                    case 37:
                    case 38:
                    case 39:
                    case 40:
                        // Subtypes 37 to 40: a width or height of 1 or less is raised by 2 in both
                        // rectangle and field. The rectangle is then replaced by ShapeGeometry4.c
                        // or q, which are passed this element with its raised fields.
                        if (getWidth() <= 1.0F) {
                            layoutBounds.c(layoutBounds.h() + 2.0F);
                            width += 2.0F;
                        }
                        if (getHeight() <= 1.0F) {
                            layoutBounds.d(layoutBounds.i() + 2.0F);
                            height += 2.0F;
                        }
                        // c is taken for any rotation other than 0 and 180, 360 included; q
                        // otherwise.
                        if (getRotation() > 0 && getRotation() != 180) {
                            layoutBounds = ShapeGeometry4.c(this);
                        } else {
                            layoutBounds = ShapeGeometry4.q(this);
                        }
                        textBounds = MathUtil.l(layoutBounds);
                        break;
                    case 41:
                    case 47:
                        // Subtypes 41 and 47 take the first rectangle of the list ShapeGeometry4.e
                        // returns; computeAltLayout gives that same rectangle a(scale/2, scale/2).
                        layoutBounds = (RectangleF2) ShapeGeometry4.e(this).get(0);
                        break;
                    case 42:
                    case 48:
                        // Layout uses f, i and k for these paired subtypes, while computeAltLayout
                        // uses g, j and l.
                        layoutBounds = ShapeGeometry4.f(this);
                        break;
                    case 44:
                    case 50:
                        layoutBounds = ShapeGeometry4.i(this);
                        break;
                    case 45:
                    case 51:
                        layoutBounds = ShapeGeometry4.k(this);
                        break;
                    case 61:
                        {
                            // Subtype 61 passes false to ShapeGeometry4.b, where computeAltLayout
                            // passes true; both then apply a(scale/2, scale/2).
                            RectangleF2 base = ShapeGeometry4.b(this, false);
                            base.a(getSizing().getScale() / 2.0F, getSizing().getScale() / 2.0F);
                            layoutBounds = base;
                            break;
                        }
                    case 62:
                    case 63:
                        layoutBounds = ShapeGeometry4.a(this, false);
                        break;
                    case 87:
                        // Subtype 87 takes TextRenderer.a of getBounds() when the rotation is off
                        // 0 and 180, with no scale step.
                        if (getRotation() != 0 && getRotation() != 180) {
                            layoutBounds = TextRenderer.a(getBounds(), getRotation());
                        }
                        break;
                    case 99:
                        // Subtype 99 goes through TextRenderer.a at every angle, then a(scale/2,
                        // scale/2), as type 3 does.
                        layoutBounds = TextRenderer.a(layoutBounds, getRotation());
                        layoutBounds.a(sizing.getScale() / 2.0F, sizing.getScale() / 2.0F);
                        break;
                    case 106:
                        layoutBounds = ShapeGeometry4.m(this);
                        break;
                    case 178:
                    case 180:
                        // Subtypes 178 and 180 take the first rectangle from ShapeGeometry4.d and
                        // apply a(scale/2, scale/2); 179 and 181 take h with no such step here.
                        layoutBounds = (RectangleF2) ShapeGeometry4.d(this).get(0);
                        layoutBounds.a(sizing.getScale() / 2.0F, sizing.getScale() / 2.0F);
                        break;
                    case 179:
                    case 181:
                        layoutBounds = ShapeGeometry4.h(this);
                        break;
                    case 2061:
                        // Subtype 2061 repeats the subtype 2 handling.
                        if (getRotation() > 0 && getRotation() != 180) {
                            layoutBounds = TextRenderer.a(getBounds(), getRotation());
                        }
                        layoutBounds.a(sizing.getScale() / 2.0F, sizing.getScale() / 2.0F);
                        break;
                    default:
                        // An open path replaces the rectangle with BitmapDecoder.a of the path
                        // built over getBounds(); closed or absent paths keep the copy.
                        // applyPadding follows in both cases.
                        if (pathShape != null && !pathShape.isClosed()) {
                            layoutBounds = BitmapDecoder.a(pathShape.buildPath(getBounds(), true, false));
                        }
                        layoutBounds = applyPadding(layoutBounds);
                        break;
                }
                break;
            default:
                break;
        }
        // Every type, listed or not, ends here, so the decoration step applies even to rectangles
        // the switch left untouched.
        layoutBounds = expandForDecoration(layoutBounds);
        layoutComputed = true;
    }

    /**
     * Alternative bounds, built type by type like computeLayout. The differences: quarter turns
     * are handled by swapping h() and i(), and subtypes 33 to 36 also shift by the flip flags. It
     * sets its own altLayoutComputed flag and never writes layoutBounds or textBounds.
     */
    private void computeAltLayout() throws Exception {
        RectangleF2 bounds = getBounds();
        altBounds = new RectangleF2(bounds.f(), bounds.g(), bounds.h(), bounds.i());
        switch (getType3()) {
            case 0:
                // Type 0 builds the same enlarged rectangle as computeLayout, but directly from
                // getBounds().
                altBounds = new RectangleF2(getBounds().f(), getBounds().g(), getBounds().h() + sizing.getScale(),
                        getBounds().i() + sizing.getScale());
                break;
            case 1:
                altBounds = ShapeGeometry4.b(this);
                break;
            case 2:
            case 6:
                {
                    // Types 2 and 6: a quarter turn (45 up to 135, or 225 up to 315) rebuilds the
                    // rectangle from aPB() with i() and h() swapped and takes 90 off the angle. So
                    // 100 gives a swapped rectangle passed with 10, while 30 is passed with 30
                    // unswapped. TextRenderer.a runs at every angle, 0 included, and no scale step
                    // follows.
                    int angle = getRotation();
                    altBounds.a(MathUtil.w(this));
                    if (isRotatedQuarter()) {
                        altBounds = new RectangleF2(altBounds.aPB(),
                                new TextSize(altBounds.i(), altBounds.h()));
                        angle -= 90;
                    }
                    altBounds = TextRenderer.a(altBounds, angle);
                    break;
                }
            case 3:
                // Type 3: quarter turns swap the values and pass through TextRenderer.a with 90
                // first; the main angle and a(scale/2, scale/2) follow at every angle.
                if (isRotatedQuarter()) {
                    altBounds = new RectangleF2(altBounds.f(), altBounds.g(), altBounds.i(), altBounds.h());
                    altBounds = TextRenderer.a(altBounds, 90.0F);
                }
                altBounds = TextRenderer.a(altBounds, getRotation());
                altBounds.a(sizing.getScale() / 2.0F, sizing.getScale() / 2.0F);
                break;
            case 7:
            case 18:
            case 20:
                altBounds.a(0.5F, 0.5F);
                break;
            case 8:
            case 24:
                // Types 8 and 24 share the type 8 rules here, so type 24 also uses TextRenderer.a
                // when rotated and unlocked; computeLayout gives type 24 only the invisible-sizing
                // step.
                if (getRotation() != 0 && getRotation() != 180 && !isLocked()) {
                    altBounds = TextRenderer.a(getBounds(), getRotation());
                }
                if (!getSizing().isVisible()) {
                    altBounds.a(sizing.getScale(), sizing.getScale());
                }
                break;
            case 11:
            case 12:
                {
                    // Types 11 and 12 match computeLayout step for step, writing altBounds
                    // instead.
                    float lineOffset = 0.0F;
                    if (!getSizing().isVisible()) {
                        lineOffset = sizing.getScale();
                        altBounds.a(sizing.getScale(), sizing.getScale());
                    }
                    if (!StringUtils.b(getTextName())) {
                        float leftMargin = 5.0F;
                        float rightMargin = 10.0F;
                        float maxWidth = getWidth() + 1.0F;
                        TextSize charSize = getTextMeasurer().b("a", getFontMetrics());
                        if (maxWidth < charSize.getWidth()) {
                            maxWidth = charSize.getWidth();
                        }
                        float maxHeight = getHeight() - 10.0F;
                        if (maxHeight <= charSize.getHeight()) {
                            maxHeight = charSize.getHeight();
                        }
                        TextSize limit = new TextSize(maxWidth,
                                maxHeight);
                        TextSize textSize = getTextMeasurer().a(getTextName(), getFontMetrics(), limit);
                        if (textSize.getWidth() + leftMargin + rightMargin + 1.0F > getWidth() + lineOffset) {
                            float overflow = textSize.getWidth() + leftMargin + rightMargin + 1.0F - (getWidth() + lineOffset);
                            altBounds.c(altBounds.h() + overflow);
                        }
                    }
                    break;
                }
            case 19:
                // Type 19 also matches computeLayout.
                if (!StringUtils.b(getTextName())) {
                    float textPadding = 8.0F;
                    float textWidth = getTextMeasurer().b(getTextName(), getFontMetrics()).getWidth();
                    if (textWidth + textPadding > getWidth()) {
                        altBounds.c(altBounds.h() + (textWidth + textPadding - getWidth()));
                    }
                    float lineHeight = getFontMetrics().d() * 1;
                    altBounds.b(altBounds.g() - lineHeight / 2.0F);
                    altBounds.d(altBounds.i() + lineHeight / 2.0F);
                }
                altBounds.a(0.5F, 0.5F);
                break;
            case 25:
                altBounds = ShapeGeometry4.c(this, true);
                break;
            case 30:
                switch (getSubType()) {
                    case 0:
                        // Subtype 0 raises a zero width or height as computeLayout does; each
                        // method raises a field that is still 0, and if the other has already done
                        // so it finds 1 and leaves it.
                        if (getWidth() == 0.0F) {
                            altBounds.c(altBounds.h() + 1.0F);
                            width += 1.0F;
                        }
                        if (getHeight() == 0.0F) {
                            altBounds.d(altBounds.i() + 1.0F);
                            height += 1.0F;
                        }
                        // a(scale/2, scale/2) applies when the scale exceeds 1, or when h() or i()
                        // is exactly 1; otherwise the rectangle stays as is. With scale 0.5, a 1
                        // by 20 rectangle gets the step and a 5 by 20 one does not.
                        if (!(sizing.getScale() > 1.0F) && altBounds.h() != 1.0F && altBounds.i() != 1.0F) {
                            break;
                        }
                        altBounds.a(sizing.getScale() / 2.0F, sizing.getScale() / 2.0F);
                        break;
                    case 2:
                        // Only subtype 2 is handled here; 2064, paired with it in computeLayout,
                        // reaches the default.
                        if (getRotation() > 0 && getRotation() != 180) {
                            altBounds = TextRenderer.a(getBounds(), getRotation());
                        }
                        altBounds.a(sizing.getScale() / 2.0F, sizing.getScale() / 2.0F);
                        break;
                    case 5:
                        // Subtype 5 changes altBounds only for non-nested quarter turns: c
                        // receives getBounds().i() and d receives h(), TextRenderer.a takes
                        // rotation − 90, and a(scale/2, scale/2) follows. Every other case keeps
                        // the plain copy.
                        if (!nested && isRotatedQuarter()) {
                            altBounds.c(getBounds().i());
                            altBounds.d(getBounds().h());
                            altBounds = TextRenderer.a(altBounds, getRotation() - 90);
                            altBounds.a(getSizing().getScale() / 2.0F, getSizing().getScale() / 2.0F);
                        }
                        break;
                    case 13:
                    case 66:
                    case 67:
                    case 68:
                        altBounds = ShapeGeometry4.t(this);
                        break;
                    case 20:
                        altBounds = ShapeGeometry4.b(this);
                        // Subtypes 20 and 32 both swap for nested elements at 90 and 270, with no
                        // scale condition.
                        if (nested && (getRotation() == 90 || getRotation() == 270)) {
                            float swappedWidth = altBounds.i();
                            float swappedHeight = altBounds.h();
                            altBounds.c(swappedWidth);
                            altBounds.d(swappedHeight);
                        }
                        break;
                    case 32:
                        altBounds = ShapeGeometry4.b(this);
                        if (nested && (getRotation() == 90 || getRotation() == 270)) {
                            float swappedWidth = altBounds.i();
                            float swappedHeight = altBounds.h();
                            altBounds.c(swappedWidth);
                            altBounds.d(swappedHeight);
                        }
                        break;
                    case 33:
                        {
                            // Subtype 33 sizes extents, gaps and extras exactly as computeLayout
                            // does; only the offsets differ.
                            RectangleF2 base = ShapeGeometry4.n(this);
                            float beginExtent = 0.0F;
                            float endExtent = 0.0F;
                            if (getSizing().i() != 0) {
                                TextSize arrowSize = ShapeGeometry4.a(getSizing().i(), getSizing().j(), getSizing().k(),
                                        getSizing());
                                beginExtent += getSizing().getScale() * (arrowSize.getWidth() - 1.0F) / 2.0F;
                            }
                            if (getSizing().l() != 0) {
                                TextSize arrowSize = ShapeGeometry4.a(getSizing().l(), getSizing().m(), getSizing().n(),
                                        getSizing());
                                endExtent += getSizing().getScale() * (arrowSize.getWidth() - 1.0F) / 2.0F;
                            }
                            int endDominant = 0;
                            float beginGap = 0.0F;
                            float endGap = 0.0F;
                            if (0.0F < beginExtent && 0.0F < endExtent) {
                                if (beginExtent > base.i() && beginExtent > endExtent) {
                                    beginGap = beginExtent - endExtent;
                                } else if (endExtent > base.i() && beginExtent < endExtent) {
                                    endGap = endExtent - beginExtent;
                                    endDominant = 1;
                                }
                            } else if (0.0F < beginExtent && beginExtent > base.i()) {
                                beginGap = beginExtent + sizing.getScale() / 2.0F;
                            } else if (0.0F < endExtent && endExtent > base.i()) {
                                endGap = endExtent + sizing.getScale() / 2.0F;
                                endDominant = 1;
                            }
                            float spareX = 0.0F;
                            float spareY = 0.0F;
                            float extraWidth;
                            float extraHeight;
                            if (endDominant != 0) {
                                extraWidth = getSizing().getScale() / 2.0F;
                                extraHeight = getSizing().getScale() / 2.0F + beginExtent + endExtent + beginGap + endGap;
                            } else {
                                extraWidth = getSizing().getScale() / 2.0F + endExtent;
                                extraHeight = getSizing().getScale() / 2.0F + beginExtent + beginGap + endGap;
                            }
                            float baseWidth = base.h();
                            float baseHeight = base.i();
                            float[] widths = {baseWidth};
                            float[] heights = {baseHeight};
                            rotateBounds(getRotation(), widths, heights, extraWidth, extraHeight);
                            float newWidth = widths[0];
                            float newHeight = heights[0];
                            float offsetX = 0.0F;
                            float offsetY = 0.0F;
                            // Offsets come from tables keyed on the flip flags, checked as both,
                            // horizontal only, vertical only, then none, and within each on the
                            // exact rotation. Angles other than 0, 90, 180 and 270, and
                            // combinations a table omits, leave both offsets 0. With no flips, no
                            // end dominance, rotation 0, scale 2 and begin 3, offsetY is −4.
                            if (isFlipHorizontal() && isFlipVertical()) {
                                if (0 == getRotation()) {
                                    offsetX -= getSizing().getScale() / 2.0F + endExtent;
                                } else if (90 == getRotation()) {
                                    offsetX -= getSizing().getScale() / 2.0F + beginExtent;
                                    offsetY -= getSizing().getScale() / 2.0F + endExtent;
                                } else if (180 == getRotation()) {
                                    offsetY -= getSizing().getScale() / 2.0F + beginExtent;
                                }
                            } else if (isFlipHorizontal()) {
                                if (0 == getRotation()) {
                                    offsetX -= getSizing().getScale() / 2.0F + endExtent;
                                    offsetY -= getSizing().getScale() / 2.0F + beginExtent;
                                } else if (90 == getRotation()) {
                                    offsetY -= getSizing().getScale() / 2.0F + endExtent;
                                } else if (270 == getRotation()) {
                                    offsetX -= getSizing().getScale() / 2.0F + beginExtent;
                                }
                            } else if (isFlipVertical()) {
                                if (90 == getRotation()) {
                                    offsetX -= getSizing().getScale() / 2.0F + beginExtent;
                                } else if (180 == getRotation()) {
                                    offsetX -= getSizing().getScale() / 2.0F + endExtent;
                                    offsetY -= getSizing().getScale() / 2.0F + beginExtent;
                                } else if (270 == getRotation()) {
                                    offsetY -= getSizing().getScale() / 2.0F + endExtent;
                                }
                            } else if (endDominant != 0) {
                                if (0 == getRotation()) {
                                    offsetY -= getSizing().getScale() / 2.0F + beginExtent + endGap;
                                } else if (90 == getRotation()) {
                                    offsetX -= endExtent + beginGap;
                                } else if (180 == getRotation()) {
                                    offsetX -= getSizing().getScale() / 2.0F;
                                    offsetY -= endExtent + beginGap;
                                } else if (270 == getRotation()) {
                                    offsetX -= getSizing().getScale() / 2.0F + beginExtent + endGap;
                                    offsetY -= getSizing().getScale() / 2.0F;
                                }
                            } else if (0 == getRotation()) {
                                offsetY -= getSizing().getScale() / 2.0F + beginExtent;
                            } else if (90 == getRotation()) {
                                offsetX -= beginGap;
                            } else if (180 == getRotation()) {
                                offsetX -= getSizing().getScale() / 2.0F + endExtent;
                                offsetY -= beginGap;
                            } else if (270 == getRotation()) {
                                offsetX -= getSizing().getScale() / 2.0F + beginExtent;
                                offsetY -= getSizing().getScale() / 2.0F + endExtent;
                            }
                            altBounds = new RectangleF2(base.f() + offsetX, base.g() + offsetY, newWidth, newHeight);
                            break;
                        }
                    case 34:
                        {
                            // Subtype 34 computes extents, gaps, the adjust value and the narrow
                            // test as computeLayout does, but here an adjust above 100000 makes
                            // firstPart the right part.
                            float beginExtent = 0.0F;
                            float endExtent = 0.0F;
                            if (getSizing().i() != 0) {
                                TextSize arrowSize = ShapeGeometry4.a(getSizing().i(), getSizing().j(), getSizing().k(),
                                        getSizing());
                                beginExtent += getSizing().getScale() * (arrowSize.getWidth() - 1.0F) / 2.0F;
                            }
                            if (getSizing().l() != 0) {
                                TextSize arrowSize = ShapeGeometry4.a(getSizing().l(), getSizing().m(), getSizing().n(),
                                        getSizing());
                                endExtent += getSizing().getScale() * (arrowSize.getWidth() - 1.0F) / 2.0F;
                            }
                            float shapeWidth = getWidth();
                            if (shapeWidth == 0.0F) {
                                shapeWidth = (float) ShapeGeometry4.c(element, true);
                            }
                            RectangleF2 base = ShapeGeometry4.o(this);
                            float beginGap = 0.0F;
                            float endGap = 0.0F;
                            if (0.0F < beginExtent && 0.0F < endExtent) {
                                if (beginExtent > base.i() && beginExtent > endExtent) {
                                    beginGap = beginExtent - endExtent;
                                } else if (endExtent > base.i() && beginExtent < endExtent) {
                                    endGap = endExtent - beginExtent;
                                }
                            } else if (0.0F < beginExtent && beginExtent > base.i()) {
                                beginGap = beginExtent - base.i();
                            } else if (0.0F < endExtent && endExtent > base.i()) {
                                endGap = endExtent - base.i();
                            }
                            long adjustValue = 50000L;
                            if (null != getDataLinks()) {
                                adjustValue = UnitConverter.ap(getDataLinks().items.get(0));
                            }
                            long scaleBase = 100000L;
                            float leftPart = shapeWidth * adjustValue / scaleBase;
                            float rightPart = shapeWidth * (100000L - adjustValue) / scaleBase;
                            float firstPart = leftPart;
                            if (100000L < adjustValue) {
                                firstPart = rightPart;
                            }
                            int leftNarrow = 0;
                            int rightNarrow = 0;
                            if (Math.abs(leftPart) < sizing.getScale()) {
                                int narrow = 1;
                            }
                            if (Math.abs(rightPart) < sizing.getScale()) {
                                rightNarrow = 1;
                            }
                            float offsetX = 0.0F;
                            float offsetY = 0.0F;
                            float extraWidth = 0.0F;
                            float spare = 0.0F;
                            float extraHeight;
                            // The first pass of extras matches computeLayout; the +1 for scales
                            // under 2 comes before the adjust-specific steps here, which leaves
                            // the sums the same.
                            if (0L == adjustValue) {
                                extraWidth = beginExtent;
                                extraHeight = endExtent;
                            } else if (100000L != adjustValue && rightNarrow == 0) {
                                extraHeight = beginExtent + endExtent + beginGap + endGap;
                            } else {
                                extraWidth = endExtent;
                                extraHeight = beginExtent;
                            }
                            if (2.0F > sizing.getScale()) {
                                extraHeight += 1.0F;
                            }
                            // Adjust 0 adds scale/2 to both extras, then takes its offsets from a
                            // flip-and-rotation table.
                            if (0L == adjustValue) {
                                extraWidth += sizing.getScale() / 2.0F;
                                extraHeight += sizing.getScale() / 2.0F;
                                if (isFlipHorizontal() && isFlipVertical()) {
                                    if (0 == getRotation()) {
                                        offsetY -= getSizing().getScale() / 2.0F + endExtent;
                                    } else if (180 == getRotation()) {
                                        offsetX -= getSizing().getScale() / 2.0F + beginExtent;
                                    } else if (270 == getRotation()) {
                                        offsetX -= getSizing().getScale() / 2.0F + endExtent;
                                        offsetY -= getSizing().getScale() / 2.0F + beginExtent;
                                    }
                                } else if (isFlipHorizontal()) {
                                    if (90 == getRotation()) {
                                        offsetX -= getSizing().getScale() / 2.0F + endExtent;
                                    } else if (180 == getRotation()) {
                                        offsetX -= getSizing().getScale() / 2.0F + beginExtent;
                                        offsetY -= getSizing().getScale() / 2.0F + endExtent;
                                    } else if (270 == getRotation()) {
                                        offsetY -= getSizing().getScale() / 2.0F + beginExtent;
                                    }
                                } else if (isFlipVertical()) {
                                    if (0 == getRotation()) {
                                        offsetX -= getSizing().getScale() / 2.0F + beginExtent;
                                        offsetY -= getSizing().getScale() / 2.0F + endExtent;
                                    } else if (90 == getRotation()) {
                                        offsetY -= getSizing().getScale() / 2.0F + beginExtent;
                                    } else if (270 == getRotation()) {
                                        offsetX -= getSizing().getScale() / 2.0F + endExtent;
                                    }
                                } else if (0 == getRotation()) {
                                    offsetX -= getSizing().getScale() / 2.0F + beginExtent;
                                } else if (90 == getRotation()) {
                                    offsetX -= getSizing().getScale() / 2.0F + endExtent;
                                    offsetY -= getSizing().getScale() / 2.0F + beginExtent;
                                } else if (180 == getRotation()) {
                                    offsetY -= getSizing().getScale() / 2.0F + endExtent;
                                }
                            } else if (50000L == adjustValue) {
                                // Adjust 50000 adds the scale to height only; with a vertical flip
                                // the rotation table swaps which extent and gap each angle uses.
                                extraHeight += sizing.getScale();
                                if (isFlipVertical()) {
                                    if (0 == getRotation()) {
                                        offsetY -= getSizing().getScale() / 2.0F + endExtent + beginGap;
                                    } else if (90 == getRotation()) {
                                        offsetX -= getSizing().getScale() / 2.0F + beginExtent + endGap;
                                    } else if (180 == getRotation()) {
                                        offsetY -= getSizing().getScale() / 2.0F + beginExtent + endGap;
                                    } else if (270 == getRotation()) {
                                        offsetX -= getSizing().getScale() / 2.0F + endExtent + beginGap;
                                    }
                                } else if (0 == getRotation()) {
                                    offsetY -= getSizing().getScale() / 2.0F + beginExtent + endGap;
                                } else if (90 == getRotation()) {
                                    offsetX -= getSizing().getScale() / 2.0F + endExtent + beginGap;
                                } else if (180 == getRotation()) {
                                    offsetY -= getSizing().getScale() / 2.0F + endExtent + beginGap;
                                } else if (270 == getRotation()) {
                                    offsetX -= getSizing().getScale() / 2.0F + beginExtent + endGap;
                                }
                            } else if (100000L != adjustValue && rightNarrow == 0) {
                                if (0L > adjustValue) {
                                    extraHeight += sizing.getScale();
                                    extraWidth += sizing.getScale() / 2.0F;
                                    if (isFlipHorizontal() && isFlipVertical()) {
                                        if (0 == getRotation()) {
                                            offsetY -= getSizing().getScale() / 2.0F + endExtent;
                                        } else if (90 == getRotation()) {
                                            offsetX -= getSizing().getScale() / 2.0F + beginExtent;
                                        } else if (180 == getRotation()) {
                                            // Assignments of the form offsetX = firstPart −
                                            // scale/2 replace the running offset instead of adding
                                            // to it. With width 200, adjust −10000 and scale 2,
                                            // firstPart is −20, so offsetX becomes −21.
                                            offsetX = firstPart - getSizing().getScale() / 2.0F;
                                            offsetY -= getSizing().getScale() / 2.0F + beginExtent;
                                        } else if (270 == getRotation()) {
                                            offsetX -= getSizing().getScale() / 2.0F + endExtent;
                                            offsetY = firstPart - getSizing().getScale() / 2.0F;
                                        }
                                    } else if (isFlipHorizontal()) {
                                        if (0 == getRotation()) {
                                            offsetY -= getSizing().getScale() / 2.0F + beginExtent;
                                        } else if (90 == getRotation()) {
                                            offsetX -= getSizing().getScale() / 2.0F + endExtent;
                                        } else if (180 == getRotation()) {
                                            offsetX = firstPart - getSizing().getScale() / 2.0F;
                                            offsetY -= getSizing().getScale() / 2.0F + endExtent;
                                        } else if (270 == getRotation()) {
                                            offsetX -= getSizing().getScale() / 2.0F + beginExtent;
                                            offsetY = firstPart - getSizing().getScale() / 2.0F;
                                        }
                                    } else if (isFlipVertical()) {
                                        if (0 == getRotation()) {
                                            offsetX = firstPart - getSizing().getScale() / 2.0F;
                                            offsetY -= getSizing().getScale() / 2.0F + endExtent;
                                        } else if (90 == getRotation()) {
                                            offsetX -= getSizing().getScale() / 2.0F + beginExtent;
                                            offsetY = firstPart - getSizing().getScale() / 2.0F;
                                        } else if (180 == getRotation()) {
                                            offsetY -= getSizing().getScale() / 2.0F + beginExtent;
                                        } else if (270 == getRotation()) {
                                            offsetX -= getSizing().getScale() / 2.0F + endExtent;
                                        }
                                    } else if (0 == getRotation()) {
                                        offsetX = firstPart - getSizing().getScale() / 2.0F;
                                        offsetY -= getSizing().getScale() / 2.0F + beginExtent;
                                    } else if (90 == getRotation()) {
                                        offsetX -= getSizing().getScale() / 2.0F + endExtent;
                                        offsetY = firstPart - getSizing().getScale() / 2.0F;
                                    } else if (180 == getRotation()) {
                                        offsetY -= getSizing().getScale() / 2.0F + endExtent;
                                    } else if (270 == getRotation()) {
                                        offsetX -= getSizing().getScale() / 2.0F + beginExtent;
                                    }
                                } else if (100000L < adjustValue) {
                                    // Above 100000, firstPart is the right part: width 200 with
                                    // adjust 110000 gives −20.
                                    extraHeight += sizing.getScale();
                                    extraWidth += sizing.getScale() / 2.0F;
                                    if (isFlipHorizontal() && isFlipVertical()) {
                                        if (0 == getRotation()) {
                                            offsetX = firstPart - getSizing().getScale() / 2.0F;
                                            offsetY -= getSizing().getScale() / 2.0F + endExtent;
                                        } else if (90 == getRotation()) {
                                            offsetX -= getSizing().getScale() / 2.0F + beginExtent;
                                            offsetY = firstPart - getSizing().getScale() / 2.0F;
                                        } else if (180 == getRotation()) {
                                            offsetY -= getSizing().getScale() / 2.0F + beginExtent;
                                        } else if (270 == getRotation()) {
                                            offsetX -= getSizing().getScale() / 2.0F + endExtent;
                                        }
                                    } else if (isFlipHorizontal()) {
                                        if (0 == getRotation()) {
                                            offsetX = firstPart - getSizing().getScale() / 2.0F;
                                            offsetY -= getSizing().getScale() / 2.0F + beginExtent;
                                        } else if (90 == getRotation()) {
                                            offsetX -= getSizing().getScale() / 2.0F + endExtent;
                                            offsetY = firstPart - getSizing().getScale() / 2.0F;
                                        } else if (180 == getRotation()) {
                                            offsetY -= getSizing().getScale() / 2.0F + endExtent;
                                        } else if (270 == getRotation()) {
                                            offsetX -= getSizing().getScale() / 2.0F + beginExtent;
                                        }
                                    } else if (isFlipVertical()) {
                                        if (0 == getRotation()) {
                                            offsetY -= getSizing().getScale() / 2.0F + endExtent;
                                        } else if (90 == getRotation()) {
                                            offsetX -= getSizing().getScale() / 2.0F + beginExtent;
                                        } else if (180 == getRotation()) {
                                            offsetX = firstPart - getSizing().getScale() / 2.0F;
                                            offsetY -= getSizing().getScale() / 2.0F + beginExtent;
                                        } else if (270 == getRotation()) {
                                            offsetX -= getSizing().getScale() / 2.0F + endExtent;
                                            offsetY = firstPart - getSizing().getScale() / 2.0F;
                                        }
                                    } else if (0 == getRotation()) {
                                        offsetY -= getSizing().getScale() / 2.0F + beginExtent;
                                    } else if (90 == getRotation()) {
                                        offsetX -= getSizing().getScale() / 2.0F + endExtent;
                                    } else if (180 == getRotation()) {
                                        offsetX = firstPart - getSizing().getScale() / 2.0F;
                                        offsetY -= getSizing().getScale() / 2.0F + endExtent;
                                    } else if (270 == getRotation()) {
                                        offsetX -= getSizing().getScale() / 2.0F + beginExtent;
                                        offsetY = firstPart - getSizing().getScale() / 2.0F;
                                    }
                                } else if (0L < adjustValue && adjustValue < 100000L) {
                                    // Values strictly between 0 and 100000, other than 50000, add
                                    // the scale to height only.
                                    extraHeight += sizing.getScale();
                                    if (isFlipVertical()) {
                                        if (0 == getRotation()) {
                                            offsetY -= getSizing().getScale() / 2.0F + endExtent;
                                        } else if (90 == getRotation()) {
                                            offsetX -= getSizing().getScale() / 2.0F + beginExtent;
                                        } else if (180 == getRotation()) {
                                            offsetY -= getSizing().getScale() / 2.0F + beginExtent;
                                        } else if (270 == getRotation()) {
                                            offsetX -= getSizing().getScale() / 2.0F + endExtent;
                                        }
                                    } else if (0 == getRotation()) {
                                        offsetY -= getSizing().getScale() / 2.0F + beginExtent;
                                    } else if (90 == getRotation()) {
                                        offsetX -= getSizing().getScale() / 2.0F + endExtent;
                                    } else if (180 == getRotation()) {
                                        offsetY -= getSizing().getScale() / 2.0F + endExtent;
                                    } else if (270 == getRotation()) {
                                        offsetX -= getSizing().getScale() / 2.0F + beginExtent;
                                    }
                                }
                            } else {
                                // Adjust 100000, or a narrow right part, adds scale/2 to both
                                // extras and uses its own flip table.
                                extraWidth += sizing.getScale() / 2.0F;
                                extraHeight += sizing.getScale() / 2.0F;
                                if (isFlipHorizontal() && isFlipVertical()) {
                                    if (0 == getRotation()) {
                                        offsetX -= getSizing().getScale() / 2.0F + endExtent;
                                    } else if (90 == getRotation()) {
                                        offsetX -= getSizing().getScale() / 2.0F + beginExtent;
                                        offsetY -= getSizing().getScale() / 2.0F + endExtent;
                                    } else if (180 == getRotation()) {
                                        offsetY -= getSizing().getScale() / 2.0F + beginExtent;
                                    }
                                } else if (isFlipHorizontal()) {
                                    if (0 == getRotation()) {
                                        offsetX -= getSizing().getScale() / 2.0F + endExtent;
                                        offsetY -= getSizing().getScale() / 2.0F + beginExtent;
                                    } else if (90 == getRotation()) {
                                        offsetY -= getSizing().getScale() / 2.0F + endExtent;
                                    } else if (270 == getRotation()) {
                                        offsetX -= getSizing().getScale() / 2.0F + beginExtent;
                                    }
                                } else if (isFlipVertical()) {
                                    if (90 == getRotation()) {
                                        offsetX -= getSizing().getScale() / 2.0F + beginExtent;
                                    } else if (180 == getRotation()) {
                                        offsetX -= getSizing().getScale() / 2.0F + endExtent;
                                        offsetY -= getSizing().getScale() / 2.0F + beginExtent;
                                    } else if (270 == getRotation()) {
                                        offsetY -= getSizing().getScale() / 2.0F + endExtent;
                                    }
                                } else if (0 == getRotation()) {
                                    offsetY -= getSizing().getScale() / 2.0F + beginExtent;
                                } else if (180 == getRotation()) {
                                    offsetX -= getSizing().getScale() / 2.0F + endExtent;
                                } else if (270 == getRotation()) {
                                    offsetX -= getSizing().getScale() / 2.0F + beginExtent;
                                    offsetY -= getSizing().getScale() / 2.0F + endExtent;
                                }
                            }
                            float baseWidth = base.h();
                            float baseHeight = base.i();
                            float[] widths = {baseWidth};
                            float[] heights = {baseHeight};
                            rotateBounds(getRotation(), widths, heights, extraWidth, extraHeight);
                            float newWidth = widths[0];
                            float newHeight = heights[0];
                            // Unlike computeLayout, the origin is the element's own left and top
                            // rather than base's f() and g().
                            altBounds = new RectangleF2(getLeftPos() + offsetX, getTopPos() + offsetY, newWidth, newHeight);
                            break;
                        }
                    case 35:
                        {
                            // Subtype 35 adds no arrow extras, so rotateBounds sees only base's
                            // extents.
                            RectangleF2 base = ShapeGeometry4.s(this);
                            float extraWidth = 0.0F;
                            float extraHeight = 0.0F;
                            float baseWidth = base.h();
                            float baseHeight = base.i();
                            float[] widths = {baseWidth};
                            float[] heights = {baseHeight};
                            rotateBounds(getRotation(), widths, heights, extraWidth, extraHeight);
                            float newWidth = widths[0];
                            float newHeight = heights[0];
                            float scaleBase = 100000.0F;
                            float offsetX = 0.0F;
                            float offsetY = 0.0F;
                            // With data links, items 0 and 1 become offsets as fractions of width
                            // and height: width 200 with a first adjust of −10000 gives offsetX
                            // −20. Without them both offsets stay 0 and only the scale shift at
                            // the end applies.
                            if (null != getDataLinks()) {
                                long firstAdjust = UnitConverter.ap(getDataLinks().items.get(0));
                                long secondAdjust = UnitConverter.ap(getDataLinks().items.get(1));
                                offsetX = getWidth() * (firstAdjust / scaleBase);
                                offsetY = getHeight() * (secondAdjust / scaleBase);
                                // A table keyed on quarter turn, flips, exact rotation and adjust
                                // signs then zeroes, keeps or swaps the two offsets. Where no
                                // branch matches, for example an adjust of exactly 0 in the
                                // four-way sign tests, the computed offsets pass through
                                // unchanged.
                                if (isRotatedQuarter()) {
                                    float unusedOffset = 0.0F;
                                    if (isFlipHorizontal() && isFlipVertical()) {
                                        if (270 == getRotation()) {
                                            if (0L > firstAdjust) {
                                                offsetY = offsetX;
                                                offsetX = 0.0F;
                                            } else {
                                                offsetX = 0.0F;
                                                offsetY = 0.0F;
                                            }
                                        } else if (0L < secondAdjust) {
                                            offsetX = 0.0F;
                                            offsetY = 0.0F;
                                        } else {
                                            offsetX = offsetY;
                                            offsetY = 0.0F;
                                        }
                                    } else if (isFlipHorizontal()) {
                                        if (270 == getRotation()) {
                                            if (0L > firstAdjust && 0L > secondAdjust) {
                                                float swap = offsetX;
                                                offsetX = offsetY;
                                                offsetY = swap;
                                            } else if (0L > firstAdjust && 0L < secondAdjust) {
                                                offsetY = offsetX;
                                                offsetX = 0.0F;
                                            } else if (0L < firstAdjust && 0L > secondAdjust) {
                                                offsetX = offsetY;
                                                offsetY = 0.0F;
                                            } else if (0L < firstAdjust && 0L < secondAdjust) {
                                                offsetX = 0.0F;
                                                offsetY = 0.0F;
                                            }
                                        } else {
                                            offsetX = 0.0F;
                                            offsetY = 0.0F;
                                        }
                                    } else if (isFlipVertical()) {
                                        if (270 == getRotation()) {
                                            offsetX = 0.0F;
                                            offsetY = 0.0F;
                                        } else if (0L > firstAdjust && 0L > secondAdjust) {
                                            float swap = offsetX;
                                            offsetX = offsetY;
                                            offsetY = swap;
                                        } else if (0L > firstAdjust && 0L < secondAdjust) {
                                            offsetY = offsetX;
                                            offsetX = 0.0F;
                                        } else if (0L < firstAdjust && 0L > secondAdjust) {
                                            offsetX = offsetY;
                                            offsetY = 0.0F;
                                        } else if (0L < firstAdjust && 0L < secondAdjust) {
                                            offsetX = 0.0F;
                                            offsetY = 0.0F;
                                        }
                                    } else if (270 == getRotation()) {
                                        if (0L > secondAdjust) {
                                            offsetX = offsetY;
                                            offsetY = 0.0F;
                                        } else {
                                            offsetX = 0.0F;
                                            offsetY = 0.0F;
                                        }
                                    } else if (90 == getRotation()) {
                                        // secondAdjust − scaleBase is computed in float, so this
                                        // holds for any second adjust above 100000, 100001 giving
                                        // 1; offsetX then becomes height minus offsetY.
                                        if (1e-06 < secondAdjust - scaleBase) {
                                            offsetX = height - offsetY;
                                            offsetY = 0.0F;
                                        } else {
                                            offsetX = 0.0F;
                                            offsetY = 0.0F;
                                        }
                                    } else if (0L > firstAdjust) {
                                        offsetY = offsetX;
                                        offsetX = 0.0F;
                                    } else {
                                        offsetX = 0.0F;
                                        offsetY = 0.0F;
                                    }
                                } else if (isFlipHorizontal() && isFlipVertical()) {
                                    if (180 == getRotation()) {
                                        if (0L <= firstAdjust || 0L <= secondAdjust) {
                                            if (0L > firstAdjust && 0L < secondAdjust) {
                                                offsetY = 0.0F;
                                            } else {
                                                offsetX = 0.0F;
                                                offsetY = 0.0F;
                                            }
                                        }
                                    } else if (0 == getRotation()) {
                                        if (0L > firstAdjust && scaleBase < secondAdjust) {
                                            offsetX = 0.0F;
                                            offsetY = height - offsetY;
                                        } else {
                                            offsetX = 0.0F;
                                            offsetY = 0.0F;
                                        }
                                    } else {
                                        offsetX = 0.0F;
                                        offsetY = 0.0F;
                                    }
                                } else if (isFlipHorizontal()) {
                                    if (180 == getRotation()) {
                                        if (0L > firstAdjust) {
                                            offsetY = 0.0F;
                                        } else {
                                            offsetX = 0.0F;
                                            offsetY = 0.0F;
                                        }
                                    } else if (0L > secondAdjust) {
                                        offsetX = 0.0F;
                                    } else {
                                        offsetX = 0.0F;
                                        offsetY = 0.0F;
                                    }
                                } else if (isFlipVertical()) {
                                    // This rotation test is a separate if, so at 180 offsetX is
                                    // set to 0 and the chain below still runs; whatever the adjust
                                    // signs, both offsets end at 0 for 180.
                                    if (180 == getRotation()) {
                                        if (0L > secondAdjust) {
                                            offsetX = 0.0F;
                                        } else {
                                            offsetX = 0.0F;
                                            float ignoredOffset = 0.0F;
                                        }
                                    }
                                    if (0 == getRotation()) {
                                        offsetX = 0.0F;
                                        // At rotation 0 with only a vertical flip, offsetY becomes
                                        // the bounds' i() minus the rotated height.
                                        offsetY = getBounds().i() - newHeight;
                                    } else if (0L > firstAdjust) {
                                        offsetY = 0.0F;
                                    } else {
                                        offsetX = 0.0F;
                                        offsetY = 0.0F;
                                    }
                                } else if (180 == getRotation()) {
                                    offsetX = 0.0F;
                                    offsetY = 0.0F;
                                } else if (0L <= firstAdjust || 0L <= secondAdjust) {
                                    if (0L > firstAdjust && 0L < secondAdjust) {
                                        offsetY = 0.0F;
                                    } else if (0L < firstAdjust && 0L > secondAdjust) {
                                        offsetX = 0.0F;
                                    } else if (0L < firstAdjust && 0L < secondAdjust) {
                                        offsetX = 0.0F;
                                        offsetY = 0.0F;
                                    }
                                }
                            }
                            // Both coordinates then lose one full scale: left 10, offsetX 0 and
                            // scale 2 give 8 as the first constructor argument.
                            altBounds = new RectangleF2(getLeftPos() + offsetX - getSizing().getScale(),
                                    getTopPos() + offsetY - getSizing().getScale(), newWidth, newHeight);
                            break;
                        }
                    case 36:
                        {
                            // Subtype 36 sizes extents and reads adjust values as computeLayout
                            // does, including the setWidth(1) and end-extent-3 rules.
                            float beginExtent = 0.0F;
                            float endExtent = 0.0F;
                            if (getSizing().i() != 0) {
                                TextSize arrowSize = ShapeGeometry4.a(getSizing().i(), getSizing().j(), getSizing().k(),
                                        getSizing());
                                beginExtent += getSizing().getScale() * (arrowSize.getWidth() - 1.0F) / 2.0F;
                            }
                            if (getSizing().l() != 0) {
                                TextSize arrowSize = ShapeGeometry4.a(getSizing().l(), getSizing().m(), getSizing().n(),
                                        getSizing());
                                endExtent += getSizing().getScale() * (arrowSize.getWidth() - 1.0F) / 2.0F;
                            }
                            if (getWidth() < 1.0F) {
                                setWidth(1.0F);
                            }
                            if (getHeight() < 1.0F) {
                                endExtent = 3.0F;
                            }
                            RectangleF2 base = ShapeGeometry4.p(this);
                            long firstAdjust = -25532L;
                            long secondAdjust = -670584L;
                            long thirdAdjust = 75000L;
                            float scaleBase = 100000.0F;
                            if (getDataLinks() != null) {
                                firstAdjust = UnitConverter.ap(getDataLinks().items.get(0));
                                secondAdjust = UnitConverter.ap(getDataLinks().items.get(1));
                                thirdAdjust = UnitConverter.ap(getDataLinks().items.get(2));
                            }
                            float firstOffset = firstAdjust * width / scaleBase;
                            float secondOffset = secondAdjust * height / scaleBase;
                            float thirdOffset = thirdAdjust * width / scaleBase;
                            // extraWidth and extraHeight stay 0 throughout this case, so
                            // rotateBounds works on base's extents alone and only the offsets
                            // vary.
                            float extraWidth = 0.0F;
                            float extraHeight = 0.0F;
                            float offsetX = 0.0F;
                            float offsetY = 0.0F;
                            // overlap is set up front for every path: when height is below the end
                            // extent it is end minus begin if begin lies between 0 and end, else
                            // end minus height. Height 2, begin 0 and end 3 give 1.
                            float overlap = 0.0F;
                            if (height < endExtent) {
                                if (beginExtent > 0.0F && beginExtent < endExtent) {
                                    overlap = endExtent - beginExtent;
                                } else {
                                    overlap = endExtent - height;
                                }
                            }
                            // thirdExcess is how far the third adjust's length passes the width;
                            // the built-in 75000 gives 0.75 × width − width, so −25 for width 100.
                            float thirdExcess = thirdOffset - width;
                            float half = 0.0F;
                            // Branching goes by the sign of the second adjust, then the rotation
                            // at exactly 90, 180 or 270 (any other angle takes the last table),
                            // then the first adjust's sign against the third being below or above
                            // 100000, then the flips. A first adjust of exactly 0, or a third of
                            // exactly 100000, matches none of the four combinations and leaves
                            // both offsets 0.
                            if (secondAdjust < 0L) {
                                // The rotation and flipHorizontal fields are read directly here;
                                // they hold the values getRotation and isFlipHorizontal return.
                                if (rotation == 90) {
                                    if (firstAdjust < 0L && thirdAdjust < scaleBase) {
                                        if (this.flipHorizontal && isFlipVertical()) {
                                            offsetX += secondOffset + getSizing().getScale() + overlap;
                                            offsetY -= secondOffset;
                                        } else if (this.flipHorizontal) {
                                            offsetX += getSizing().getScale() / 2.0F + overlap;
                                            offsetY -= secondOffset;
                                        } else if (isFlipVertical()) {
                                            offsetX += secondOffset + getSizing().getScale() + overlap;
                                            offsetY -= secondOffset - firstOffset;
                                        } else {
                                            // Example with rotation 90, first adjust −10000,
                                            // second −20000, third 50000, no flips, width 100,
                                            // height 50, scale 2 and overlap 0: firstOffset is −10
                                            // and secondOffset −10, so offsetX becomes 1 and
                                            // offsetY −(−10 − (−10)) = 0.
                                            offsetX += getSizing().getScale() / 2.0F + overlap;
                                            offsetY -= secondOffset - firstOffset;
                                        }
                                    } else if (firstAdjust < 0L && thirdAdjust > scaleBase) {
                                        if (this.flipHorizontal && isFlipVertical()) {
                                            offsetX += secondOffset - firstOffset - getSizing().getScale() / 2.0F;
                                            offsetY -= secondOffset - firstOffset + getSizing().getScale() / 2.0F;
                                        } else if (this.flipHorizontal) {
                                            offsetX -= firstOffset + overlap + getSizing().getScale() / 2.0F;
                                            offsetY -= getSizing().getScale() + overlap;
                                        } else if (isFlipVertical()) {
                                            offsetX += secondOffset - firstOffset - getSizing().getScale() / 2.0F;
                                            offsetY -= secondOffset - firstOffset;
                                        } else {
                                            offsetX -= firstOffset + overlap + getSizing().getScale() / 2.0F;
                                            offsetY -= secondOffset - firstOffset;
                                        }
                                    } else if (firstAdjust > 0L && thirdAdjust < scaleBase) {
                                        if (this.flipHorizontal && isFlipVertical()) {
                                            offsetX += secondOffset - getSizing().getScale() / 2.0F;
                                            offsetY -= firstOffset + thirdExcess + getSizing().getScale() / 2.0F;
                                        } else if (this.flipHorizontal) {
                                            offsetX -= overlap + getSizing().getScale() / 2.0F;
                                            offsetY -= firstOffset + thirdExcess + getSizing().getScale() / 2.0F;
                                        } else if (isFlipVertical()) {
                                            offsetX += secondOffset - getSizing().getScale() / 2.0F;
                                            offsetY -= firstOffset + thirdExcess + getSizing().getScale() / 2.0F;
                                        } else {
                                            offsetX -= overlap + getSizing().getScale() / 2.0F;
                                            offsetY -= firstOffset + thirdExcess + getSizing().getScale() / 2.0F;
                                        }
                                    } else if (firstAdjust > 0L && thirdAdjust > scaleBase) {
                                        if (this.flipHorizontal && isFlipVertical()) {
                                            offsetX += secondOffset - getSizing().getScale() / 2.0F;
                                            offsetY += overlap + getSizing().getScale() / 2.0F;
                                        } else if (this.flipHorizontal) {
                                            offsetX -= overlap + getSizing().getScale() / 2.0F;
                                            offsetY += overlap + getSizing().getScale() / 2.0F;
                                        } else if (isFlipVertical()) {
                                            offsetX += secondOffset - getSizing().getScale() / 2.0F;
                                            offsetY += thirdExcess - firstOffset + overlap + getSizing().getScale() / 2.0F;
                                        } else {
                                            offsetX -= overlap + getSizing().getScale() / 2.0F;
                                            offsetY += thirdExcess - firstOffset + overlap + getSizing().getScale() / 2.0F;
                                        }
                                    }
                                } else if (rotation == 180) {
                                    // Rotation 180 table for a negative second adjust; the same
                                    // four adjust combinations, each with four flip cases.
                                    if (firstAdjust < 0L && thirdAdjust < scaleBase) {
                                        if (this.flipHorizontal && isFlipVertical()) {
                                            offsetY -= getSizing().getScale() / 2.0F;
                                        } else if (this.flipHorizontal) {
                                            offsetY -= secondOffset + overlap + getSizing().getScale() / 2.0F;
                                        } else if (isFlipVertical()) {
                                            offsetX -= firstOffset;
                                            offsetY -= getSizing().getScale() / 2.0F;
                                        } else {
                                            offsetX -= firstOffset;
                                            offsetY -= secondOffset + overlap + getSizing().getScale() / 2.0F;
                                        }
                                    } else if (firstAdjust < 0L && thirdAdjust > scaleBase) {
                                        if (this.flipHorizontal && isFlipVertical()) {
                                            offsetY -= getSizing().getScale() / 2.0F;
                                        } else if (this.flipHorizontal) {
                                            offsetY -= secondOffset + overlap + getSizing().getScale() / 2.0F;
                                        } else if (isFlipVertical()) {
                                            offsetX -= firstOffset + thirdExcess;
                                            offsetY -= getSizing().getScale() / 2.0F;
                                        } else {
                                            offsetX -= firstOffset + thirdExcess;
                                            offsetY -= secondOffset + overlap + getSizing().getScale() / 2.0F;
                                        }
                                    } else if (firstAdjust > 0L && thirdAdjust < scaleBase) {
                                        if (this.flipHorizontal && isFlipVertical()) {
                                            offsetY -= getSizing().getScale() / 2.0F;
                                        } else if (this.flipHorizontal) {
                                            offsetY -= secondOffset + getSizing().getScale();
                                        } else if (isFlipVertical()) {
                                            offsetY -= getSizing().getScale() / 2.0F;
                                        } else {
                                            offsetY -= secondOffset + getSizing().getScale();
                                        }
                                    } else if (firstAdjust > 0L && thirdAdjust > scaleBase) {
                                        if (this.flipHorizontal && isFlipVertical()) {
                                            offsetY -= overlap + getSizing().getScale() / 2.0F;
                                        } else if (this.flipHorizontal) {
                                            offsetY -= secondOffset + overlap + getSizing().getScale() / 2.0F;
                                        } else if (isFlipVertical()) {
                                            offsetX -= thirdExcess;
                                            offsetY -= overlap + getSizing().getScale() / 2.0F;
                                        } else {
                                            offsetX -= thirdExcess + overlap + getSizing().getScale() / 2.0F;
                                            offsetY -= secondOffset + overlap + getSizing().getScale() / 2.0F;
                                        }
                                    }
                                } else if (rotation == 270) {
                                    // Rotation 270 table for a negative second adjust.
                                    if (firstAdjust < 0L && thirdAdjust < scaleBase) {
                                        if (this.flipHorizontal && isFlipVertical()) {
                                            offsetX += getSizing().getScale() / 2.0F + overlap;
                                            offsetY -= secondOffset - firstOffset;
                                        } else if (this.flipHorizontal) {
                                            offsetX += secondOffset + overlap + getSizing().getScale();
                                            offsetY -= secondOffset - firstOffset;
                                        } else if (isFlipVertical()) {
                                            offsetX += getSizing().getScale() / 2.0F + overlap;
                                            offsetY -= secondOffset;
                                        } else {
                                            offsetX += secondOffset + overlap + getSizing().getScale();
                                            offsetY -= secondOffset;
                                        }
                                    } else if (firstAdjust < 0L && thirdAdjust > scaleBase) {
                                        if (this.flipHorizontal && isFlipVertical()) {
                                            offsetX -= firstOffset + overlap + getSizing().getScale() / 2.0F;
                                            offsetY += firstOffset + thirdExcess - overlap - getSizing().getScale();
                                        } else if (this.flipHorizontal) {
                                            offsetX += secondOffset - firstOffset - getSizing().getScale() / 2.0F;
                                            offsetY += firstOffset + thirdExcess - overlap - getSizing().getScale();
                                        } else if (isFlipVertical()) {
                                            offsetX -= firstOffset + overlap + getSizing().getScale() / 2.0F;
                                            offsetY -= secondOffset + thirdExcess + getSizing().getScale() / 2.0F;
                                        } else {
                                            offsetX += secondOffset - firstOffset - getSizing().getScale() / 2.0F;
                                            offsetY -= secondOffset + thirdExcess + getSizing().getScale() / 2.0F;
                                        }
                                    } else if (firstAdjust > 0L && thirdAdjust < scaleBase) {
                                        if (this.flipHorizontal && isFlipVertical()) {
                                            offsetX -= overlap + getSizing().getScale() / 2.0F;
                                            offsetY -= thirdExcess + firstOffset + getSizing().getScale() / 2.0F;
                                        } else if (this.flipHorizontal) {
                                            offsetX -= overlap - secondOffset;
                                            offsetY -= thirdExcess + firstOffset + getSizing().getScale() / 2.0F;
                                        } else if (isFlipVertical()) {
                                            offsetX -= overlap + getSizing().getScale() / 2.0F;
                                            offsetY -= thirdExcess + firstOffset;
                                        } else {
                                            offsetX += secondOffset - getSizing().getScale() / 2.0F;
                                            offsetY -= thirdExcess + firstOffset;
                                        }
                                    } else if (firstAdjust > 0L && thirdAdjust > scaleBase) {
                                        if (this.flipHorizontal && isFlipVertical()) {
                                            offsetX -= overlap + getSizing().getScale() / 2.0F;
                                            offsetY -= firstOffset - thirdExcess - getSizing().getScale() / 2.0F;
                                        } else if (this.flipHorizontal) {
                                            offsetX += secondOffset - getSizing().getScale() / 2.0F;
                                            offsetY -= firstOffset - thirdExcess - getSizing().getScale() / 2.0F;
                                        } else if (isFlipVertical()) {
                                            offsetX -= overlap + getSizing().getScale() / 2.0F;
                                        } else {
                                            offsetX += secondOffset - getSizing().getScale() / 2.0F;
                                            offsetY -= firstOffset;
                                        }
                                    }
                                } else if (firstAdjust < 0L && thirdAdjust < scaleBase) {
                                    // Rotations other than 90, 180 and 270, including 0 and 360,
                                    // use this table.
                                    if (this.flipHorizontal && isFlipVertical()) {
                                        offsetX -= firstOffset;
                                        offsetY -= secondOffset + overlap + getSizing().getScale() / 2.0F;
                                    } else if (this.flipHorizontal) {
                                        offsetX -= firstOffset;
                                        offsetY -= getSizing().getScale() / 2.0F;
                                    } else if (isFlipVertical()) {
                                        offsetY -= secondOffset + overlap + getSizing().getScale() / 2.0F;
                                    } else {
                                        offsetY -= getSizing().getScale() / 2.0F;
                                    }
                                } else if (firstAdjust < 0L && thirdAdjust > scaleBase) {
                                    if (this.flipHorizontal && isFlipVertical()) {
                                        offsetX -= thirdExcess + firstOffset;
                                        offsetY -= secondOffset + overlap;
                                    } else if (this.flipHorizontal) {
                                        offsetX -= thirdExcess + firstOffset;
                                        offsetY -= getSizing().getScale() / 2.0F;
                                    } else if (isFlipVertical()) {
                                        offsetY -= secondOffset + overlap;
                                    } else {
                                        offsetY -= getSizing().getScale() / 2.0F;
                                    }
                                } else if (firstAdjust > 0L && thirdAdjust < scaleBase) {
                                    if (this.flipHorizontal && isFlipVertical()) {
                                        offsetY -= secondOffset + overlap + getSizing().getScale() / 2.0F;
                                    } else if (this.flipHorizontal) {
                                        offsetY -= getSizing().getScale() / 2.0F;
                                    } else if (isFlipVertical()) {
                                        offsetY -= secondOffset + overlap + getSizing().getScale() / 2.0F;
                                    } else {
                                        offsetY -= getSizing().getScale() / 2.0F;
                                    }
                                } else if (firstAdjust > 0L && thirdAdjust > scaleBase) {
                                    if (this.flipHorizontal && isFlipVertical()) {
                                        offsetY -= secondOffset + getSizing().getScale();
                                        offsetX -= thirdExcess;
                                    } else if (this.flipHorizontal) {
                                        offsetX -= thirdExcess;
                                        offsetY -= getSizing().getScale() / 2.0F;
                                    } else if (isFlipVertical()) {
                                        offsetY -= secondOffset + getSizing().getScale();
                                    } else {
                                        offsetY -= getSizing().getScale() / 2.0F;
                                    }
                                }
                            } else if (rotation == 90) {
                                // A second adjust of 0 or more uses a parallel set of tables with
                                // their own offsets, beginning with rotation 90.
                                if (firstAdjust < 0L && thirdAdjust < scaleBase) {
                                    if (this.flipHorizontal && isFlipVertical()) {
                                        offsetX += getSizing().getScale() / 2.0F;
                                    } else if (this.flipHorizontal) {
                                        offsetX -= secondOffset + firstOffset + getSizing().getScale() / 2.0F;
                                    } else if (isFlipVertical()) {
                                        offsetX += getSizing().getScale();
                                        offsetY += firstOffset - getSizing().getScale() / 2.0F;
                                    } else {
                                        offsetX = offsetX - firstOffset - (secondOffset + getSizing().getScale() / 2.0F);
                                        offsetY += firstOffset - getSizing().getScale() / 2.0F;
                                    }
                                } else if (firstAdjust < 0L && thirdAdjust > scaleBase) {
                                    if (this.flipHorizontal && isFlipVertical()) {
                                        offsetX -= firstOffset + overlap + getSizing().getScale();
                                        offsetY -= thirdExcess;
                                    } else if (this.flipHorizontal) {
                                        offsetX -= secondOffset - overlap - getSizing().getScale() / 2.0F;
                                        offsetY -= thirdExcess;
                                    } else if (isFlipVertical()) {
                                        offsetX += getSizing().getScale() / 2.0F;
                                    } else {
                                        offsetX = offsetX - firstOffset - secondOffset;
                                        offsetY += firstOffset;
                                    }
                                } else if (firstAdjust > 0L && thirdAdjust < scaleBase) {
                                    if (this.flipHorizontal && isFlipVertical()) {
                                        offsetX -= getSizing().getScale() / 2.0F + overlap;
                                    } else if (this.flipHorizontal) {
                                        offsetX -= secondOffset + getSizing().getScale() / 2.0F;
                                    } else if (isFlipVertical()) {
                                        offsetX -= getSizing().getScale() / 2.0F + overlap;
                                    } else {
                                        offsetX -= secondOffset + getSizing().getScale() / 2.0F;
                                    }
                                } else if (firstAdjust > 0L && thirdAdjust > scaleBase) {
                                    if (this.flipHorizontal && isFlipVertical()) {
                                        offsetX -= getSizing().getScale() / 2.0F + overlap;
                                        offsetY -= thirdExcess;
                                    } else if (this.flipHorizontal) {
                                        offsetX -= secondOffset + getSizing().getScale() / 2.0F;
                                        offsetY -= thirdExcess;
                                    } else if (isFlipVertical()) {
                                        offsetX -= getSizing().getScale() / 2.0F + overlap;
                                    } else {
                                        offsetX -= secondOffset + getSizing().getScale() / 2.0F;
                                    }
                                }
                            } else if (rotation == 180) {
                                if (firstAdjust < 0L && thirdAdjust < scaleBase) {
                                    if (this.flipHorizontal && isFlipVertical()) {
                                        offsetX -= getSizing().getScale() / 2.0F;
                                        offsetY -= getSizing().getScale() + overlap;
                                    } else if (this.flipHorizontal) {
                                        offsetX -= getSizing().getScale() / 2.0F;
                                        offsetY -= getSizing().getScale() / 2.0F + secondOffset;
                                    } else if (isFlipVertical()) {
                                        offsetX -= firstOffset;
                                        offsetY -= getSizing().getScale() + overlap;
                                    } else {
                                        offsetX -= firstOffset;
                                        offsetY -= secondOffset + getSizing().getScale() / 2.0F;
                                    }
                                } else if (firstAdjust < 0L && thirdAdjust > scaleBase) {
                                    if (this.flipHorizontal && isFlipVertical()) {
                                        offsetY -= getSizing().getScale() + overlap;
                                    } else if (this.flipHorizontal) {
                                        offsetY -= getSizing().getScale() / 2.0F + secondOffset;
                                    } else if (isFlipVertical()) {
                                        offsetX -= firstOffset + thirdExcess;
                                        offsetY -= getSizing().getScale() + overlap;
                                    } else {
                                        offsetX = offsetX - firstOffset - thirdExcess;
                                        offsetY -= getSizing().getScale() / 2.0F + secondOffset;
                                    }
                                } else if (firstAdjust > 0L && thirdAdjust < scaleBase) {
                                    if (this.flipHorizontal && isFlipVertical()) {
                                        offsetY -= getSizing().getScale() / 2.0F + overlap;
                                    } else if (this.flipHorizontal) {
                                        offsetY -= secondOffset + getSizing().getScale() / 2.0F + overlap;
                                    } else if (isFlipVertical()) {
                                        offsetY -= getSizing().getScale() / 2.0F + overlap;
                                    } else {
                                        offsetY -= secondOffset + getSizing().getScale() / 2.0F + overlap;
                                    }
                                } else if (firstAdjust > 0L && thirdAdjust > scaleBase) {
                                    if (this.flipHorizontal && isFlipVertical()) {
                                        offsetY -= getSizing().getScale() / 2.0F + overlap;
                                    } else if (this.flipHorizontal) {
                                        offsetY -= secondOffset + overlap;
                                    } else if (isFlipVertical()) {
                                        offsetX -= thirdExcess;
                                        offsetY -= getSizing().getScale() / 2.0F + overlap;
                                    } else {
                                        offsetX -= thirdExcess;
                                        offsetY -= secondOffset + overlap;
                                    }
                                }
                            } else if (rotation == 270) {
                                if (firstAdjust < 0L && thirdAdjust < scaleBase) {
                                    if (this.flipHorizontal && isFlipVertical()) {
                                        offsetX -= firstOffset + secondOffset + getSizing().getScale() / 2.0F;
                                        offsetY += firstOffset - getSizing().getScale() / 2.0F;
                                    } else if (this.flipHorizontal) {
                                        offsetX += getSizing().getScale() / 2.0F;
                                        offsetY += firstOffset - getSizing().getScale() / 2.0F;
                                    } else if (isFlipVertical()) {
                                        offsetX -= secondOffset + firstOffset + getSizing().getScale() / 2.0F;
                                        offsetY -= getSizing().getScale() / 2.0F;
                                    } else {
                                        offsetX += getSizing().getScale() / 2.0F;
                                    }
                                } else if (firstAdjust < 0L && thirdAdjust > scaleBase) {
                                    if (this.flipHorizontal && isFlipVertical()) {
                                        offsetX -= secondOffset - getSizing().getScale() - overlap;
                                        offsetY -= firstOffset;
                                    } else if (this.flipHorizontal) {
                                        offsetX += getSizing().getScale() / 2.0F;
                                        offsetY += firstOffset;
                                    } else if (isFlipVertical()) {
                                        offsetX -= secondOffset - getSizing().getScale() - overlap;
                                        offsetY -= thirdExcess;
                                    } else {
                                        offsetX -= getSizing().getScale() / 2.0F + firstOffset + overlap;
                                        offsetY -= thirdExcess;
                                    }
                                } else if (firstAdjust > 0L && thirdAdjust < scaleBase) {
                                    if (this.flipHorizontal && isFlipVertical()) {
                                        offsetX -= secondOffset + getSizing().getScale() / 2.0F;
                                    } else if (this.flipHorizontal) {
                                        offsetX -= getSizing().getScale() / 2.0F + overlap;
                                    } else if (isFlipVertical()) {
                                        offsetX -= secondOffset + getSizing().getScale() / 2.0F;
                                    } else {
                                        offsetX -= getSizing().getScale() / 2.0F + overlap;
                                    }
                                } else if (firstAdjust > 0L && thirdAdjust > scaleBase) {
                                    if (this.flipHorizontal && isFlipVertical()) {
                                        offsetX -= secondOffset + overlap;
                                    } else if (this.flipHorizontal) {
                                        offsetX -= getSizing().getScale() + overlap;
                                    } else if (isFlipVertical()) {
                                        offsetX -= secondOffset + overlap;
                                        offsetY -= thirdExcess;
                                    } else {
                                        offsetX -= getSizing().getScale() + overlap;
                                        offsetY -= thirdExcess;
                                    }
                                }
                            } else if (firstAdjust < 0L && thirdAdjust < scaleBase) {
                                // Unrotated table for a second adjust of 0 or more; as above, it
                                // also serves any angle not exactly 90, 180 or 270.
                                if (this.flipHorizontal && isFlipVertical()) {
                                    offsetX -= firstOffset;
                                    offsetY -= getSizing().getScale() / 2.0F + secondOffset;
                                } else if (this.flipHorizontal) {
                                    offsetX -= firstOffset;
                                    offsetY += firstOffset + getSizing().getScale() / 2.0F;
                                } else if (isFlipVertical()) {
                                    offsetX -= getSizing().getScale() / 2.0F;
                                    offsetY -= getSizing().getScale() / 2.0F + secondOffset;
                                } else {
                                    offsetX -= getSizing().getScale() / 2.0F;
                                    offsetY -= getSizing().getScale() / 2.0F + overlap;
                                }
                            } else if (firstAdjust < 0L && thirdAdjust > scaleBase) {
                                if (this.flipHorizontal && isFlipVertical()) {
                                    offsetY -= getSizing().getScale() / 2.0F + secondOffset;
                                } else if (this.flipHorizontal) {
                                    offsetX -= firstOffset + thirdExcess;
                                    offsetY -= getSizing().getScale() / 2.0F + overlap;
                                } else if (isFlipVertical()) {
                                    offsetY -= getSizing().getScale() / 2.0F + secondOffset;
                                } else {
                                    offsetY -= getSizing().getScale() / 2.0F + overlap;
                                }
                            } else if (firstAdjust > 0L && thirdAdjust < scaleBase) {
                                if (this.flipHorizontal && isFlipVertical()) {
                                    offsetY -= secondOffset + overlap + getSizing().getScale() / 2.0F;
                                } else if (this.flipHorizontal) {
                                    offsetY -= getSizing().getScale() / 2.0F + overlap;
                                } else if (isFlipVertical()) {
                                    offsetY -= secondOffset + overlap + getSizing().getScale() / 2.0F;
                                } else {
                                    offsetY -= getSizing().getScale() / 2.0F + overlap;
                                }
                            } else if (firstAdjust > 0L && thirdAdjust > scaleBase) {
                                if (this.flipHorizontal && isFlipVertical()) {
                                    offsetX -= thirdExcess;
                                    offsetY -= secondOffset + getSizing().getScale() / 2.0F + overlap;
                                } else if (this.flipHorizontal) {
                                    offsetX -= thirdExcess;
                                    offsetY -= getSizing().getScale() / 2.0F + overlap;
                                } else if (isFlipVertical()) {
                                    offsetY -= getSizing().getScale() / 2.0F + secondOffset;
                                } else {
                                    offsetY -= getSizing().getScale() / 2.0F + overlap;
                                }
                            }
                            float baseWidth = base.h();
                            float baseHeight = base.i();
                            float[] widths = {baseWidth};
                            float[] heights = {baseHeight};
                            rotateBounds(getRotation(), widths, heights, extraWidth, extraHeight);
                            float newWidth = widths[0];
                            float newHeight = heights[0];
                            // The origin is base's f() and g() plus the table's offsets.
                            altBounds = new RectangleF2(base.f() + offsetX, base.g() + offsetY, newWidth, newHeight);
                            break;
                        }
                    case 37:
                    case 38:
                    case 39:
                    case 40:
                        // Subtypes 37 to 40 take ShapeGeometry4.d(rotation, altBounds) on the
                        // plain copy; unlike computeLayout, width and height are not raised and
                        // textBounds is not written.
                        altBounds = ShapeGeometry4.d(rotation, altBounds);
                        break;
                    case 41:
                    case 47:
                        altBounds = (RectangleF2) ShapeGeometry4.e(this).get(0);
                        altBounds.a(sizing.getScale() / 2.0F, sizing.getScale() / 2.0F);
                        break;
                    case 42:
                    case 48:
                        altBounds = ShapeGeometry4.g(this);
                        break;
                    case 44:
                    case 50:
                        altBounds = ShapeGeometry4.j(this);
                        break;
                    case 45:
                    case 51:
                        altBounds = ShapeGeometry4.l(this);
                        break;
                    case 61:
                        {
                            RectangleF2 base = ShapeGeometry4.b(this, true);
                            base.a(getSizing().getScale() / 2.0F, getSizing().getScale() / 2.0F);
                            altBounds = base;
                            break;
                        }
                    case 62:
                    case 63:
                        altBounds = ShapeGeometry4.a(this, true);
                        break;
                    case 87:
                        if (getRotation() != 0 && getRotation() != 180) {
                            altBounds = TextRenderer.a(getBounds(), getRotation());
                        }
                        break;
                    case 99:
                        {
                            // Subtype 99 uses the quarter-turn swap of types 2 and 6, then
                            // a(scale/2, scale/2).
                            int angle = getRotation();
                            if (isRotatedQuarter()) {
                                altBounds = new RectangleF2(altBounds.aPB(),
                                        new TextSize(altBounds.i(), altBounds.h()));
                                angle -= 90;
                            }
                            altBounds = TextRenderer.a(altBounds, angle);
                            altBounds.a(sizing.getScale() / 2.0F, sizing.getScale() / 2.0F);
                            break;
                        }
                    case 106:
                        altBounds = ShapeGeometry4.m(this);
                        break;
                    case 178:
                    case 180:
                        altBounds = (RectangleF2) ShapeGeometry4.d(this).get(0);
                        altBounds.a(sizing.getScale() / 2.0F, sizing.getScale() / 2.0F);
                        break;
                    case 179:
                    case 181:
                        {
                            // Subtypes 179 and 181 move the rectangle back by its excess over the
                            // element's own h(): an h() of 30 against 24 gives a(f() − 6).
                            altBounds = ShapeGeometry4.h(this);
                            float widthDelta = altBounds.h() - getBounds().h();
                            altBounds.a(altBounds.f() - widthDelta);
                            break;
                        }
                    case 2061:
                        if (getRotation() > 0 && getRotation() != 180) {
                            altBounds = TextRenderer.a(getBounds(), getRotation());
                        }
                        altBounds.a(sizing.getScale() / 2.0F, sizing.getScale() / 2.0F);
                        break;
                    default:
                        if (pathShape != null && !pathShape.isClosed()) {
                            // The path is built over the copy taken at the start, which matches
                            // getBounds() here since nothing on this path changes the fields.
                            altBounds = BitmapDecoder.a(pathShape.buildPath(bounds, true, false));
                        }
                        altBounds = applyPadding(altBounds);
                        break;
                }
                break;
            default:
                break;
        }
        altBounds = expandForDecoration(altBounds);
        altLayoutComputed = true;
    }

    // Enlarges the bounds so that the line decoration offset and size fit inside.
    private RectangleF2 expandForDecoration(RectangleF2 bounds)
            throws Exception {
        // When element.aFm().aEV() is null, or the element is nested, the rectangle is returned as
        // given; in every case the same object comes back.
        ILineInfo lineInfo = element.aFm().aEV();
        if (lineInfo != null) {
            // The offset length is lineInfo.d() × √2, so a d() of 2 gives about 2.83; dx and dy
            // take its cos and sin of AngleMath.a applied to c() minus element.aFr().
            double distance = lineInfo.d() * Math.sqrt(2.0);
            double angle = lineInfo.c() - element.aFr();
            float dx = (float) (distance * Math.cos(AngleMath.a(angle)));
            float dy = (float) (distance * Math.sin(AngleMath.a(angle)));
            // halfSize doubled is e() again, so each of c and d receives e() in full on top of
            // |dx| or |dy|.
            float halfSize = (float) lineInfo.e() / 2.0F;
            if (!nested) {
                bounds.c(bounds.h() + Math.abs(dx) + 2.0F * halfSize);
                bounds.d(bounds.i() + Math.abs(dy) + 2.0F * halfSize);
                // Only negative components reach a and b, so a positive dx or dy changes only the
                // size values; dx of −3 with e() of 4 gives c(h() + 7) and a(f() − 3).
                if (dx < 0.0F) {
                    bounds.a(bounds.f() + dx);
                }
                if (dy < 0.0F) {
                    bounds.b(bounds.g() + dy);
                }
            }
        }
        return bounds;
    }

    // Replaces widths[0] and heights[0] with the extents of the enlarged box rotated by the angle.
    private void rotateBounds(int angle, float[] widths, float[] heights, float extraWidth, float extraHeight) {
        float offsetLeft = 0.0F;
        float offsetTop = 0.0F;
        float offsetRight = 0.0F;
        float offsetBottom = 0.0F;
        // With t = AngleMath.a(angle), u = AngleMath.a(90 − angle), and W and H the base extents
        // plus extras, the new width is |W cos t| + |H cos u| and the new height |W sin t| + |H
        // sin u|. When cos t is 1 and cos u is 0, this returns |W| and |H|, extras included.
        // Math.abs keeps both results non-negative.
        double angleRad = AngleMath.a(angle);
        double complementRad = AngleMath.a(90 - angle);
        float widthSin = (float) ((widths[0] + extraWidth) * Math.sin(angleRad));
        float widthCos = (float) ((widths[0] + extraWidth) * Math.cos(angleRad));
        float heightCos = (float) ((heights[0] + extraHeight) * Math.cos(complementRad));
        float heightSin = (float) ((heights[0] + extraHeight) * Math.sin(complementRad));
        widths[0] = Math.abs(widthCos) + Math.abs(heightCos);
        heights[0] = Math.abs(widthSin) + Math.abs(heightSin);
    }

    /**
     * Returns the given rectangle itself when sizing is visible; otherwise a new copy that gets
     * a(scale, scale) for scales of 1 or less and half the scale above that. Scale 0.75 gives
     * a(0.75, 0.75) and scale 4 gives a(2, 2). The input object is not touched on either path.
     */
    private RectangleF2 applyPadding(RectangleF2 bounds) {
        if (getSizing().isVisible()) {
            return bounds;
        }
        RectangleF2 padded = new RectangleF2(bounds.f(), bounds.g(),
                bounds.h(), bounds.i());
        if (sizing.getScale() <= 1.0F) {
            padded.a(sizing.getScale(), sizing.getScale());
        } else {
            padded.a(sizing.getScale() / 2.0F, sizing.getScale() / 2.0F);
        }
        return padded;
    }

    void setAltFlag(boolean value) {
        altFlag = value;
    }

    Argument getContext() {
        return context;
    }

    void setContext(Argument context) {
        this.context = context;
    }

    ChartContext4 getPageInfo() {
        return pageInfo;
    }

    void setPageInfo(ChartContext4 pageInfo) {
        this.pageInfo = pageInfo;
    }

    ItemListHolder getGroupInfo() {
        return groupInfo;
    }

    void setGroupInfo(ItemListHolder groupInfo) {
        this.groupInfo = groupInfo;
    }

    int getTypeA() {
        return typeA;
    }

    void setTypeA(int value) {
        typeA = value;
    }

    int getTypeB() {
        return typeB;
    }

    void setTypeB(int value) {
        typeB = value;
    }

    int getTypeC() {
        return typeC;
    }

    void setTypeC(int value) {
        typeC = value;
    }

    int getTypeD() {
        return typeD;
    }

    void setTypeD(int value) {
        typeD = value;
    }

    /**
     * Read from element, not from the left and top fields that getBounds uses.
     */
    int getElementLeft() {
        return element.getLeft();
    }

    int getElementTop() {
        return element.getTop();
    }

    /**
     * cellLeft and cellRight pass element and the four arguments straight to CellUtil.
     */
    int cellLeft(int a1, int a2, int a3, int a4) {
        return CellUtil.c(element, a1, a2, a3, a4);
    }

    int cellRight(int a1, int a2, int a3, int a4) {
        return CellUtil.b(element, a1, a2, a3, a4);
    }

    float getScaleX() {
        return scaleX;
    }

    void setScaleX(float value) {
        scaleX = value;
    }

    float getScaleY() {
        return scaleY;
    }

    void setScaleY(float value) {
        scaleY = value;
    }

    Bounds6 getEffects() {
        return effects;
    }

    void setEffects(Bounds6 effects) {
        this.effects = effects;
    }

    /**
     * The rectangle set by layout subtypes 33 to 35 and 37 to 40, or the initial zero rectangle;
     * the stored object itself is returned.
     */
    RectangleF2 getTextBounds() {
        return textBounds;
    }

    RectangleF2 getRotatedBounds() {
        return rotatedBounds;
    }

    void setRotatedBounds(RectangleF2 rotatedBounds) {
        this.rotatedBounds = rotatedBounds;
    }

    PathBuilder getStyleRef() {
        return styleRef;
    }

    void setStyleRef(PathBuilder styleRef) {
        this.styleRef = styleRef;
    }

    FillInfo getFillInfo() {
        return fillInfo;
    }

    void setFillInfo(FillInfo fillInfo) {
        this.fillInfo = fillInfo;
    }

    FormatOptions3 getExtraInfo() {
        return extraInfo;
    }

    void setExtraInfo(FormatOptions3 extraInfo) {
        this.extraInfo = extraInfo;
    }

    /**
     * Depends only on the name, the string setTextName stores and subtype 172 setup overwrites.
     */
    boolean isRightToLeft() {
        return MathUtil.b(getTextName());
    }

    /**
     * Only this constructor sets type; it also clears layoutComputed and binds fresh shape
     * transform and sizing objects to this element. owner may be null, as the one-argument
     * constructor passes.
     */
    public ShapeElement(NodeList2 owner, int type) {
        this.owner = owner;
        this.type = type;
        layoutComputed = false;
        shapeTransform = new ShapeRenderState(this);
        sizing = new RenderState2(this);
    }

    public ShapeElement(int type) {
        this(null, type);
    }

    public int getType3() {
        return type;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float value) {
        width = value;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float value) {
        height = value;
    }

    public float getLeftPos() {
        return left;
    }

    public void setLeftPos(float value) {
        left = value;
    }

    public float getTopPos() {
        return top;
    }

    public void setTopPos(float top) {
        this.top = top;
    }

    public int getRotation() {
        return rotation;
    }

    /**
     * Negative angles become 360 plus the remainder: −90 gives 270, −450 gives 270 and −360 gives
     * 360. Angles above 360 keep the remainder: 450 gives 90 and 720 gives 0. Values from 0 to 360
     * pass through, so 360 is stored as is and the layout branches treat it as rotated.
     */
    public void setRotation(int angle) {
        if (angle < 0) {
            rotation = 360 + angle % 360;
        } else if (angle > 360) {
            rotation = angle % 360;
        } else {
            rotation = angle;
        }
    }

    /**
     * True from 45 up to but excluding 135, and from 225 up to but excluding 315: 90 and 270
     * count, while 135, 315 and 360 do not.
     */
    boolean isRotatedQuarter() {
        int angle = getRotation();
        if (angle >= 45 && angle < 135 || angle >= 225 && angle < 315) {
            return true;
        }
        return false;
    }

    /**
     * A new rectangle on every call, so callers' changes to it never reach the fields.
     */
    public RectangleF2 getBounds() {
        return new RectangleF2(left, top, width, height);
    }

    public ShapeRenderState getShapeTransform() {
        return shapeTransform;
    }

    public RenderState2 getSizing() {
        return sizing;
    }

    public Font2 getFontMetrics() {
        return fontMetrics;
    }

    public void setFontMetrics(Font2 fontMetrics) {
        this.fontMetrics = fontMetrics;
    }

    public ArgbColor getStyleSet() {
        return styleSet;
    }

    public void setStyleSetValue(ArgbColor styleSet) {
        this.styleSet = styleSet;
    }

    public StyleState getTextRuns() {
        return textRuns;
    }

    public void setTextRuns(StyleState textRuns) {
        this.textRuns = textRuns;
    }

    public int getStyleA() {
        return styleA;
    }

    public void setStyleA(int value) {
        styleA = value;
    }

    public int getStyleB() {
        return styleB;
    }

    public void setStyleB(int value) {
        styleB = value;
    }

    public int getStyleC() {
        return styleC;
    }

    public void setStyleC(int value) {
        styleC = value;
    }

    public int getStyleD() {
        return styleD;
    }

    public void setStyleD(int value) {
        styleD = value;
    }

    double getLineWidth() {
        return lineWidth;
    }

    void setLineWidth(double lineWidth) {
        this.lineWidth = lineWidth;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean value) {
        selected = value;
    }

    public String getTextName() {
        return name;
    }

    public void setTextName(String name) {
        this.name = name;
    }

    /**
     * Returns the field's list itself, so callers' changes show up in this element.
     */
    public ArrayList getDataList() {
        return dataList;
    }

    public int getDataCount() {
        return dataCount;
    }

    public void setDataCount(int dataCount) {
        this.dataCount = dataCount;
    }

    /**
     * Also the field's own list, not a copy.
     */
    public List getShapeList() {
        return shapeList;
    }

    public int getTextIndex() {
        return textIndex;
    }

    public List getTextLines() {
        return textLines;
    }

    public void setTextLines(List textLines) {
        this.textLines = textLines;
    }

    public String getTextValue() {
        return text;
    }

    public void setTextValue(String text) {
        this.text = text;
    }

    public int getStyleE() {
        return styleE;
    }

    public void setStyleE(int styleE) {
        this.styleE = styleE;
    }

    public int getStyleF() {
        return styleF;
    }

    public void setStyleF(int styleF) {
        this.styleF = styleF;
    }

    public int getStyleG() {
        return styleG;
    }

    public void setStyleG(int styleG) {
        this.styleG = styleG;
    }

    public boolean isFlipVertical() {
        return flipVertical;
    }

    public void setFlipVertical(boolean flipVertical) {
        this.flipVertical = flipVertical;
    }

    public boolean isFlipHorizontal() {
        return flipHorizontal;
    }

    public void setFlipHorizontal(boolean flipHorizontal) {
        this.flipHorizontal = flipHorizontal;
    }

    /**
     * Runs computeLayout first only if it has not yet run, then returns the stored object itself,
     * so changes by the caller persist.
     */
    RectangleF2 getLayoutBounds() throws Exception {
        if (!layoutComputed) {
            computeLayout();
        }
        return layoutBounds;
    }

    /**
     * Runs computeAltLayout on first use, independently of computeLayout, and returns altBounds as
     * it stored them.
     */
    RectangleF2 getAltLayoutBounds() throws Exception {
        if (!altLayoutComputed) {
            computeAltLayout();
        }
        return altBounds;
    }

    /**
     * Reads element, so element must be set; draw calls this even when specialRender is false.
     */
    boolean hasGeometry() throws Exception {
        return element.aGA() != null;
    }

    public ElementHolder getDataLinks() {
        return dataLinks;
    }

    public void setDataLinks(ElementHolder dataLinks) {
        this.dataLinks = dataLinks;
    }

    /**
     * Moves left and top by their difference from the layout rectangle's f() and g(), and passes
     * layoutBounds the same shift through a and b. Example: left 10 and f() 7 give dx 3, so left
     * becomes 13 and a receives f() + 3. Both differences are read before any field changes.
     */
    private void adjustPosition() throws Exception {
        float dx = getLeftPos() - getLayoutBounds().f();
        float dy = getTopPos() - getLayoutBounds().g();
        setLeftPos(getLeftPos() + dx);
        setTopPos(getTopPos() + dy);
        layoutBounds.a(layoutBounds.f() + dx);
        layoutBounds.b(layoutBounds.g() + dy);
    }

    /**
     * Builds altBounds if needed without returning it.
     */
    public void ensureAltLayout() throws Exception {
        if (!altLayoutComputed) {
            computeAltLayout();
        }
    }

    @Override
    public DrawingCanvas getPart() {
        return drawingContext;
    }

    @Override
    public void setPart(DrawingCanvas drawingContext) {
        this.drawingContext = drawingContext;
    }

    /**
     * Creates one GraphicsRenderer over a 1 by 1 Bitmap2 on first use and keeps it; layout types
     * 11, 12 and 19 measure the name through it.
     */
    public GraphicsRenderer getTextMeasurer() {
        if (sizeProvider == null) {
            sizeProvider = GraphicsRenderer.createFor(new Bitmap2(1, 1));
        }
        return sizeProvider;
    }

    /**
     * Passes getPart() to draw as it stands, with adjust true.
     */
    @Override
    public void load() throws Exception {
        draw(getPart(), true);
    }

    /**
     * Subtypes 20, 32 and 34 are always renderable, and type is never consulted. Subtype 0 raises
     * layoutBounds' h() and i() and the width and height fields by 1 on every call. Before layout
     * has run, that raise lands on the initial zero rectangle, which computeLayout then replaces,
     * while the field raise remains and feeds the new layout. Others are renderable only while
     * both h() and i() of the layout are positive.
     */
    boolean isRenderable() throws Exception {
        if (getSubType() != 20 && getSubType() != 32 && getSubType() != 34) {
            if (getSubType() == 0) {
                layoutBounds.c(layoutBounds.h() + 1.0F);
                layoutBounds.d(layoutBounds.i() + 1.0F);
                setWidth(getWidth() + 1.0F);
                setHeight(getHeight() + 1.0F);
            }
            if (getLayoutBounds().h() <= 0.0F || getLayoutBounds().i() <= 0.0F) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isEditable() {
        return editable;
    }

    /**
     * Sets the editable flag that isEditable reads; type 0 drawing uses it to pass that flag on to
     * ungrouped children.
     */
    @Override
    public void setVisible(boolean editable) {
        this.editable = editable;
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * Sets the locked flag that isLocked reads, which changes padding and rotation handling in
     * both layouts.
     */
    @Override
    public void setEditable(boolean locked) {
        this.locked = locked;
    }

    /**
     * Needs animationState with index 136, 172 or 173, and a subtype of 1, 136, 172 or 173;
     * subtype 172 setup in draw is the only place here that creates animationState.
     */
    boolean isAnimated() {
        return animationState != null && (animationState.getIndex() == 136 || animationState.getIndex() == 172 || animationState.getIndex() == 173)
                && (getSubType() == 1 || getSubType() == 172 || getSubType() == 173 || getSubType() == 136);
    }
}
