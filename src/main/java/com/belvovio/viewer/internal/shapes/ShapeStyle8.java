/*
 * Models one drawable node of a shape tree: its position, size, rotation and style values, plus an
 * optional list of child nodes. Drawing goes through render, which picks a static routine in
 * Bounds2 by type and, for type 30, by primitive type; a type 0 node instead paints its children
 * in list order and turns picture children into images. Two padded rectangles, the adjusted bounds
 * and the primary bounds, are each computed on first use from type, rotation, text and the render
 * settings ratio, then cached. Geometry must be set before the first bounds call, because later
 * setter calls do not refresh either cache. load, the ChartNode entry, renders into the stored
 * part only when isRenderable accepts the node.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.engine.office.shapes.common.system.StringUtils;
import com.belvovio.viewer.internal.color.Canvas2;
import com.belvovio.viewer.internal.color.Font2;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.GraphicsState;
import com.belvovio.viewer.internal.engine.office.shapes.common.system.io.ByteStream;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements ChartNode through getPart, setPart, load, isEditable, setVisible and setEditable.
 */
class ShapeStyle8 implements ChartNode {
    /**
     * Stays null when the type-only constructor is used.
     */
    private ShapeContext context;
    /**
     * Set once by the constructor and never changed afterwards; it chooses the branch taken in
     * render, computeBoundsAdjusted and computeRenderBounds.
     */
    private int type;
    private float width;
    private float height;
    private float x;
    private float y;
    /**
     * Kept between 0 and 360 inclusive by setRotation. The rotated-bounds branches treat any value
     * other than 0 and 180 as rotated, so 360 is not handled like 0 there.
     */
    private int rotation = 0;
    /**
     * This field and renderSettings below are both created by the constructor with a reference
     * back to this node, so neither is null on a constructed instance.
     */
    private StyleState3 styleState = null;
    /**
     * Its ratio pads almost every bounds rectangle, and its enabled flag decides whether
     * adjustForRatio pads at all.
     */
    private RenderSettings2 renderSettings = null;
    private Font2 font = TextRenderer.defaultFont;
    private ArgbColor color = ArgbColor.black();
    private int borderStyle = 7;
    private int borderWidth = 9;
    private int fillMode = 0;
    private int opacityMode = 2;
    private boolean enabled = true;
    private float insetLeft = 0.0F;
    private float insetTop = 0.0F;
    private float insetRight = 0.0F;
    private float insetBottom = 0.0F;
    private FormatOptions3 textFormat = null;
    private TextInfo textInfo = null;
    private ZoneRuleBuilder ruleBuilder;
    private Bounds3 bounds = null;
    private String text = "";
    /**
     * getExtraItems hands out this same list, so callers add to or remove from this node's items
     * directly.
     */
    private ArrayList extraItems = new ArrayList();
    private PointF2 pivot = PointF2.empty();
    private int stackIndex = 0;
    /**
     * getLinks returns this same list rather than a copy.
     */
    private List links = new ArrayList();
    private List nodes = new ArrayList();
    private String name = "";
    private int order = 0;
    private boolean flipH;
    private boolean flipV;
    private RectangleF2 clipBounds = new RectangleF2(0.0F, 0.0F, 0.0F, 0.0F);
    private int tabStop;
    private int tabCount;
    private int tabOffset;
    /**
     * Passed with itemHolder to TextRenderer.rotateBoundsScaled when a rotated primitive 13
     * computes its bounds.
     */
    int scale = 1;
    /**
     * Every element is cast to ShapeStyle8 when a type 0 node renders, so any other element type
     * here fails with a ClassCastException at draw time.
     */
    ArrayList children = new ArrayList();
    ShapeStyle8 parent;
    boolean selected = false;
    /**
     * When true on a child of a type 0 node, that child is drawn from its chart's image output
     * instead of by recursion, and chart must then be non-null.
     */
    boolean hasPicture = false;
    boolean locked = false;
    Chart chart = null;
    /**
     * Read by type 0 rendering and by getShapeLeft, getShapeTop, mapCoordA and mapCoordB, none of
     * which checks it for null.
     */
    Shape2 shape = null;
    PointF2 originPoint = PointF2.empty();
    PointF2 anchorPoint = PointF2.empty();
    /**
     * Holds an empty rectangle until computeRenderBounds replaces it; read it through
     * getBoundsPrimary so the computation has run first.
     */
    RectangleF2 boundsPrimary = new RectangleF2(0.0F, 0.0F, 0.0F, 0.0F);
    /**
     * Null until computeBoundsAdjusted runs; alignToBounds later moves this same object in place
     * instead of recomputing it.
     */
    private RectangleF2 boundsAdjusted;
    /**
     * Guards boundsAdjusted.
     */
    private boolean boundsComputed = false;
    /**
     * Guards boundsPrimary.
     */
    private boolean boundsPrimaryComputed = false;
    /**
     * Passed to TextRenderer.rotateBoundsScaled for the bounds of a rotated primitive 13.
     */
    ItemHolder itemHolder = null;
    /**
     * Used as a second selector only when type is 30 for drawing and bounds, but isRenderable
     * reads it for every type, so a value of 20 or 32 makes any node renderable.
     */
    private int primitiveType;
    private int variant;
    private int subtype;
    private int extraKind;
    private int flagsB;
    private float textOffsetX;
    private float textOffsetY;
    /**
     * Target canvas that load renders into; set through setPart.
     */
    private DrawingCanvas part;
    /**
     * Backs isEditableFlag and setEditable.
     */
    private boolean editable = false;
    /**
     * Backs isEditable and setVisible; when true, types 2 and 8 skip the rotated-bounds path in
     * both bounds computations.
     */
    private boolean visible = false;
    boolean active = true;

    /**
     * Draws this node onto canvas, first shifting it by the gap between its position and its
     * adjusted bounds when align is true. Exceptions from chart image writing or from the Bounds2
     * routines pass straight out.
     */
    public void render(DrawingCanvas canvas, boolean align) throws Exception {
        // The cache is filled first because alignToBounds moves the cached rectangle in place;
        // once boundsComputed is true this step is skipped on later calls.
        if (!this.boundsComputed) {
            this.computeBoundsAdjusted();
        }

        // Children are rendered with false, so only the node rendered at top level, as load does,
        // is shifted.
        if (align) {
            this.alignToBounds();
        }

        // The outer switch covers types 0 to 3, 6 to 9, 11, 12, 14, 16 to 20, 24, 25 and 30; any
        // other type, such as 4, 5, 10 or 13, falls through and draws nothing.
        switch(this.getType()) {
            case 0:
                // The group background is drawn only when the underlying shape has a positive line
                // weight, a fill or a line; otherwise only the children are drawn.
                if (this.shape.getLineWeight() > 0.0 || this.shape.hasFill() || this.shape.hasLine()) {
                    canvas.drawGroupBackground(Bounds2.createGroupBackground(this));
                }

                for(int i = 0; i < this.children.size(); ++i) {
                    // Each child gets its own saved state that is restored once the child is
                    // drawn, so a transform or clip that one child's routine leaves on the canvas
                    // does not reach the next child.
                    GraphicsState state = canvas.saveState();
                    ShapeStyle8 child = (ShapeStyle8)this.children.get(i);
                    // A picture child is not recursed into; its chart is rendered to an image and
                    // drawn into the child's rectangle.
                    if (child.hasPicture) {
                        Chart childChart = child.chart;
                        // The chart takes this group's flags: editable receives isEditable, which
                        // returns the visible field, and editableFlag receives isEditableFlag,
                        // which returns the editable field.
                        childChart.editable = this.isEditable();
                        childChart.editableFlag = this.isEditableFlag();
                        // A fresh in-memory stream for each picture child, closed in the finally
                        // below.
                        ByteStream stream = new ByteStream();

                        try {
                            // Writes the chart's image bytes into the stream; if this throws, the
                            // finally still closes the stream and the exception leaves render.
                            childChart.writeImage(stream, 2);
                            // An empty stream leaves nothing to decode, so the child is skipped
                            // without error.
                            if (stream.getLength() > 0L) {
                                Canvas2 image = Canvas2.fromStream(stream);

                                try {
                                    // A decoded image with zero width or height is skipped but
                                    // still disposed by the finally below.
                                    if (image.getWidth() > 0 && image.getHeight() > 0) {
                                        // The source rectangle spans the whole decoded image, so
                                        // the full picture is mapped onto child.getRect() whatever
                                        // their sizes.
                                        RectangleF2 source = new RectangleF2(0.0F, 0.0F, (float)image.getWidth(), (float)image.getHeight());
                                        canvas.drawImage(image, child.getRect(), source, 2);
                                    }
                                } finally {
                                    // Disposal runs even when drawImage throws.
                                    if (image != null) {
                                        image.dispose();
                                    }

                                }
                            }
                        } finally {
                            if (stream != null) {
                                stream.close();
                            }

                        }
                    } else {
                        // A non-picture child recurses with align false and computes its own
                        // cached bounds on its first draw.
                        child.render(canvas, false);
                    }

                    canvas.restoreState(state);
                }
                break;
            case 1:
                Bounds2.drawShapeType1(canvas, this);
                break;
            case 2:
                Bounds2.drawShapeType2(canvas, this);
                break;
            case 3:
                Bounds2.drawShapeType3(canvas, this);
                break;
            case 6:
                Bounds2.drawShapeType6(canvas, this);
                break;
            case 7:
                Bounds2.drawShapeType7(canvas, this);
                break;
            case 8:
                Bounds2.drawShapeType8(canvas, this);
                break;
            case 9:
                Bounds2.drawShapeType9(canvas, this);
                break;
            case 11:
                Bounds2.drawShapeType11(canvas, this);
                break;
            case 12:
                Bounds2.drawShapeType12(canvas, this);
                break;
            case 14:
                Bounds2.drawShapeType14(canvas, this);
                break;
            case 16:
                Bounds2.drawShapeType16(canvas, this);
                break;
            case 17:
                Bounds2.drawShapeType17(canvas, this);
                break;
            case 18:
                Bounds2.drawShapeType18(canvas, this);
                break;
            case 19:
                Bounds2.drawShapeType19(canvas, this);
                break;
            case 20:
                Bounds2.drawShapeType20(canvas, this);
                break;
            case 24:
                Bounds2.drawShapeType24(canvas, this);
                break;
            case 25:
                Bounds2.drawShapeType25(canvas, this);
                break;
            case 30:
                // Type 30 dispatches again on primitive type; most codes reach the routine with
                // the same number, but several reuse another routine.
                switch(this.getPrimitiveType()) {
                    case 0:
                        // Primitive 0 reuses the type 9 routine, the same one the default branch
                        // below uses when rules exist.
                        Bounds2.drawShapeType9(canvas, this);
                        break;
                    case 1:
                        Bounds2.drawPrimitive1(canvas, this);
                        break;
                    case 2:
                        Bounds2.drawPrimitive2(canvas, this);
                        break;
                    case 3:
                        Bounds2.drawPrimitive3(canvas, this);
                        break;
                    case 4:
                        Bounds2.drawPrimitive4(canvas, this);
                        break;
                    case 5:
                        Bounds2.drawPrimitive5(canvas, this);
                        break;
                    case 6:
                        Bounds2.drawPrimitive6(canvas, this);
                        break;
                    case 7:
                        Bounds2.drawPrimitive7(canvas, this);
                        break;
                    case 8:
                        Bounds2.drawPrimitive8(canvas, this);
                        break;
                    case 9:
                        Bounds2.drawPrimitive9(canvas, this);
                        break;
                    case 10:
                        Bounds2.drawPrimitive10(canvas, this);
                        break;
                    case 11:
                        Bounds2.drawPrimitive11(canvas, this);
                        break;
                    case 12:
                        Bounds2.drawPrimitive12(canvas, this);
                        break;
                    case 13:
                        Bounds2.drawPrimitive13(canvas, this);
                        break;
                    case 15:
                        Bounds2.drawPrimitive15(canvas, this);
                        break;
                    case 16:
                        Bounds2.drawPrimitive16(canvas, this);
                        break;
                    case 19:
                        Bounds2.drawPrimitive19(canvas, this);
                        break;
                    case 20:
                        // Primitives 20 and 32 both use the type 1 routine; they are also the two
                        // codes isRenderable accepts whatever the bounds size.
                        Bounds2.drawShapeType1(canvas, this);
                        break;
                    case 21:
                        Bounds2.drawPrimitive21(canvas, this);
                        break;
                    case 22:
                        Bounds2.drawPrimitive22(canvas, this);
                        break;
                    case 23:
                        Bounds2.drawPrimitive23(canvas, this);
                        break;
                    case 32:
                        Bounds2.drawShapeType1(canvas, this);
                        break;
                    case 33:
                        Bounds2.drawPrimitive33(canvas, this);
                        break;
                    case 34:
                        Bounds2.drawPrimitive34(canvas, this);
                        break;
                    case 35:
                        Bounds2.drawPrimitive35(canvas, this);
                        break;
                    case 36:
                        Bounds2.drawPrimitive36(canvas, this);
                        break;
                    case 37:
                        Bounds2.drawPrimitive37(canvas, this);
                        break;
                    case 38:
                        Bounds2.drawPrimitive38(canvas, this);
                        break;
                    case 39:
                        Bounds2.drawPrimitive39(canvas, this);
                        break;
                    case 40:
                        Bounds2.drawPrimitive40(canvas, this);
                        break;
                    case 41:
                        Bounds2.drawPrimitive41(canvas, this);
                        break;
                    case 42:
                        Bounds2.drawPrimitive42(canvas, this);
                        break;
                    case 43:
                        Bounds2.drawPrimitive43(canvas, this);
                        break;
                    case 44:
                        Bounds2.drawPrimitive44(canvas, this);
                        break;
                    case 45:
                        Bounds2.drawPrimitive45(canvas, this);
                        break;
                    case 46:
                        Bounds2.drawPrimitive46(canvas, this);
                        break;
                    case 47:
                        Bounds2.drawPrimitive47(canvas, this);
                        break;
                    case 48:
                        Bounds2.drawPrimitive48(canvas, this);
                        break;
                    case 49:
                        Bounds2.drawPrimitive49(canvas, this);
                        break;
                    case 50:
                        Bounds2.drawPrimitive50(canvas, this);
                        break;
                    case 51:
                        Bounds2.drawPrimitive51(canvas, this);
                        break;
                    case 52:
                        Bounds2.drawPrimitive52(canvas, this);
                        break;
                    case 53:
                        Bounds2.drawPrimitive53(canvas, this);
                        break;
                    case 54:
                        Bounds2.drawPrimitive54(canvas, this);
                        break;
                    case 55:
                        Bounds2.drawPrimitive55(canvas, this);
                        break;
                    case 56:
                        Bounds2.drawPrimitive56(canvas, this);
                        break;
                    case 57:
                        Bounds2.drawPrimitive57(canvas, this);
                        break;
                    case 58:
                        Bounds2.drawPrimitive58(canvas, this);
                        break;
                    case 59:
                        Bounds2.drawPrimitive59(canvas, this);
                        break;
                    case 60:
                        Bounds2.drawPrimitive60(canvas, this);
                        break;
                    case 61:
                        Bounds2.drawPrimitive61(canvas, this);
                        break;
                    case 62:
                        Bounds2.drawPrimitive62(canvas, this);
                        break;
                    case 63:
                        Bounds2.drawPrimitive63(canvas, this);
                        break;
                    case 64:
                        Bounds2.drawPrimitive64(canvas, this);
                        break;
                    case 65:
                        Bounds2.drawPrimitive65(canvas, this);
                        break;
                    case 66:
                        Bounds2.drawPrimitive66(canvas, this);
                        break;
                    case 67:
                        Bounds2.drawPrimitive67(canvas, this);
                        break;
                    case 68:
                        Bounds2.drawPrimitive68(canvas, this);
                        break;
                    case 69:
                        Bounds2.drawPrimitive69(canvas, this);
                        break;
                    case 70:
                        Bounds2.drawPrimitive70(canvas, this);
                        break;
                    case 71:
                        Bounds2.drawPrimitive71(canvas, this);
                        break;
                    case 72:
                        Bounds2.drawPrimitive72(canvas, this);
                        break;
                    case 73:
                        Bounds2.drawPrimitive73(canvas, this);
                        break;
                    case 74:
                        Bounds2.drawPrimitive74(canvas, this);
                        break;
                    case 76:
                        Bounds2.drawPrimitive76(canvas, this);
                        break;
                    case 77:
                        Bounds2.drawPrimitive77(canvas, this);
                        break;
                    case 78:
                        Bounds2.drawPrimitive78(canvas, this);
                        break;
                    case 79:
                        Bounds2.drawPrimitive79(canvas, this);
                        break;
                    case 80:
                        Bounds2.drawPrimitive80(canvas, this);
                        break;
                    case 81:
                        Bounds2.drawPrimitive81(canvas, this);
                        break;
                    case 82:
                        Bounds2.drawPrimitive82(canvas, this);
                        break;
                    case 83:
                        Bounds2.drawPrimitive83(canvas, this);
                        break;
                    case 84:
                        Bounds2.drawPrimitive84(canvas, this);
                        break;
                    case 85:
                        Bounds2.drawPrimitive85(canvas, this);
                        break;
                    case 86:
                        Bounds2.drawPrimitive86(canvas, this);
                        break;
                    case 87:
                        Bounds2.drawPrimitive87(canvas, this);
                        break;
                    case 88:
                        Bounds2.drawPrimitive88(canvas, this);
                        break;
                    case 89:
                        Bounds2.drawPrimitive89(canvas, this);
                        break;
                    case 90:
                        Bounds2.drawPrimitive90(canvas, this);
                        break;
                    case 91:
                        Bounds2.drawPrimitive91(canvas, this);
                        break;
                    case 92:
                        Bounds2.drawPrimitive92(canvas, this);
                        break;
                    case 93:
                        Bounds2.drawPrimitive93(canvas, this);
                        break;
                    case 94:
                        Bounds2.drawPrimitive94(canvas, this);
                        break;
                    case 95:
                        Bounds2.drawPrimitive95(canvas, this);
                        break;
                    case 96:
                        Bounds2.drawPrimitive96(canvas, this);
                        break;
                    case 97:
                        Bounds2.drawPrimitive97(canvas, this);
                        break;
                    case 98:
                        Bounds2.drawPrimitive98(canvas, this);
                        break;
                    case 99:
                        Bounds2.drawPrimitive99(canvas, this);
                        break;
                    case 101:
                        Bounds2.drawPrimitive101(canvas, this);
                        break;
                    case 102:
                        Bounds2.drawPrimitive102(canvas, this);
                        break;
                    case 103:
                        Bounds2.drawPrimitive103(canvas, this);
                        break;
                    case 104:
                        Bounds2.drawPrimitive104(canvas, this);
                        break;
                    case 105:
                        Bounds2.drawPrimitive105(canvas, this);
                        break;
                    case 106:
                        Bounds2.drawPrimitive106(canvas, this);
                        break;
                    case 107:
                        Bounds2.drawPrimitive107(canvas, this);
                        break;
                    case 108:
                        Bounds2.drawPrimitive108(canvas, this);
                        break;
                    case 109:
                        Bounds2.drawPrimitive109(canvas, this);
                        break;
                    case 110:
                        Bounds2.drawPrimitive110(canvas, this);
                        break;
                    case 111:
                        Bounds2.drawPrimitive111(canvas, this);
                        break;
                    case 112:
                        Bounds2.drawPrimitive112(canvas, this);
                        break;
                    case 113:
                        Bounds2.drawPrimitive113(canvas, this);
                        break;
                    case 114:
                        Bounds2.drawPrimitive114(canvas, this);
                        break;
                    case 115:
                        Bounds2.drawPrimitive115(canvas, this);
                        break;
                    case 116:
                        Bounds2.drawPrimitive116(canvas, this);
                        break;
                    case 117:
                        Bounds2.drawPrimitive117(canvas, this);
                        break;
                    case 118:
                        Bounds2.drawPrimitive118(canvas, this);
                        break;
                    case 119:
                        Bounds2.drawPrimitive119(canvas, this);
                        break;
                    case 120:
                        Bounds2.drawPrimitive120(canvas, this);
                        break;
                    case 121:
                        Bounds2.drawPrimitive121(canvas, this);
                        break;
                    case 122:
                        Bounds2.drawPrimitive122(canvas, this);
                        break;
                    case 123:
                        Bounds2.drawPrimitive123(canvas, this);
                        break;
                    case 124:
                        Bounds2.drawPrimitive124(canvas, this);
                        break;
                    case 125:
                        Bounds2.drawPrimitive125(canvas, this);
                        break;
                    case 126:
                        Bounds2.drawPrimitive126(canvas, this);
                        break;
                    case 127:
                        Bounds2.drawPrimitive127(canvas, this);
                        break;
                    case 128:
                        Bounds2.drawPrimitive128(canvas, this);
                        break;
                    case 130:
                        Bounds2.drawPrimitive130(canvas, this);
                        break;
                    case 131:
                        Bounds2.drawPrimitive131(canvas, this);
                        break;
                    case 132:
                        Bounds2.drawPrimitive132(canvas, this);
                        break;
                    case 133:
                        Bounds2.drawPrimitive133(canvas, this);
                        break;
                    case 134:
                        Bounds2.drawPrimitive134(canvas, this);
                        break;
                    case 135:
                        Bounds2.drawPrimitive135(canvas, this);
                        break;
                    case 136:
                    // Primitive 172 shares the routine for 136, though its bounds come from the
                    // default branch of the bounds computations, not from the 136 case.
                    case 172:
                        Bounds2.drawPrimitive136(canvas, this);
                        break;
                    case 176:
                        Bounds2.drawPrimitive176(canvas, this);
                        break;
                    case 177:
                        Bounds2.drawPrimitive177(canvas, this);
                        break;
                    case 178:
                        Bounds2.drawPrimitive178(canvas, this);
                        break;
                    case 179:
                        Bounds2.drawPrimitive179(canvas, this);
                        break;
                    case 180:
                        Bounds2.drawPrimitive180(canvas, this);
                        break;
                    case 181:
                        Bounds2.drawPrimitive181(canvas, this);
                        break;
                    case 182:
                        Bounds2.drawPrimitive182(canvas, this);
                        break;
                    case 183:
                        Bounds2.drawPrimitive183(canvas, this);
                        break;
                    case 184:
                        Bounds2.drawPrimitive184(canvas, this);
                        break;
                    case 185:
                        Bounds2.drawPrimitive185(canvas, this);
                        break;
                    case 186:
                        Bounds2.drawPrimitive186(canvas, this);
                        break;
                    case 187:
                        Bounds2.drawPrimitive187(canvas, this);
                        break;
                    case 188:
                        Bounds2.drawPrimitive188(canvas, this);
                        break;
                    case 202:
                        // Primitive 202 reuses the type 6 routine.
                        Bounds2.drawShapeType6(canvas, this);
                        break;
                    default:
                        // Unlisted primitives, such as 14, 17, 75 or 100, are drawn with the type
                        // 9 routine only when a rule builder is set and holds at least one rule;
                        // otherwise nothing is drawn.
                        if (this.getRuleBuilder() != null && this.getRuleBuilder().getRules().size() > 0) {
                            Bounds2.drawShapeType9(canvas, this);
                        }
                }
        }

    }

    FormatOptions3 getTextFormat() {
        return this.textFormat;
    }

    void setTextFormat(FormatOptions3 textFormat) {
        this.textFormat = textFormat;
    }

    TextInfo getTextInfo() {
        return this.textInfo;
    }

    void setTextInfo(TextInfo textInfo) {
        this.textInfo = textInfo;
    }

    ZoneRuleBuilder getRuleBuilder() {
        return this.ruleBuilder;
    }

    void setRuleBuilder(ZoneRuleBuilder ruleBuilder) {
        this.ruleBuilder = ruleBuilder;
    }

    Bounds3 getBounds() {
        return this.bounds;
    }

    void setBounds(Bounds3 bounds) {
        this.bounds = bounds;
    }

    /**
     * styleState and renderSettings are built here, after context and type are stored, each with
     * this node as its owner.
     */
    public ShapeStyle8(ShapeContext context, int type) {
        this.context = context;
        this.type = type;
        this.styleState = new StyleState3(this);
        this.renderSettings = new RenderSettings2(this);
    }

    /**
     * Delegates with a null context.
     */
    public ShapeStyle8(int type) {
        this((ShapeContext)null, type);
    }

    public int getType() {
        return this.type;
    }

    public float getWidth() {
        return this.width;
    }

    /**
     * Like the other geometry setters, this does not clear boundsComputed or
     * boundsPrimaryComputed, so cached bounds keep the old size.
     */
    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return this.height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getX() {
        return this.x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return this.y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public int getRotation() {
        return this.rotation;
    }

    /**
     * Normalizes into 0 to 360 inclusive using Java's remainder, which keeps the sign of the
     * dividend: -30 gives 360 + (-30) = 330, -750 gives 360 + (-30) = 330, -360 gives 360 + 0 =
     * 360, 400 gives 40 and 720 gives 0, while 360 itself is kept.
     */
    public void setRotation(int rotation) {
        if (rotation < 0) {
            this.rotation = 360 + rotation % 360;
        } else if (rotation > 360) {
            this.rotation = rotation % 360;
        } else {
            this.rotation = rotation;
        }

    }

    /**
     * True when the angle lies nearer a quarter or three-quarter turn: 45 to 134 and 225 to 314
     * count, so 100 is true while 135, 0 and 360 are false.
     */
    boolean isRotated90() {
        int angle = this.getRotation();
        return angle >= 45 && angle < 135 || angle >= 225 && angle < 315;
    }

    /**
     * Builds a new rectangle on each call, so callers may change the result without moving this
     * node.
     */
    public RectangleF2 getRect() {
        return new RectangleF2(this.x, this.y, this.width, this.height);
    }

    public StyleState3 getStyleState() {
        return this.styleState;
    }

    public RenderSettings2 getRenderSettings() {
        return this.renderSettings;
    }

    public Font2 getFont() {
        return this.font;
    }

    public void setFont(Font2 font) {
        this.font = font;
    }

    public ArgbColor getColor() {
        return this.color;
    }

    public void setColor(ArgbColor color) {
        this.color = color;
    }

    public int getBorderStyle() {
        return this.borderStyle;
    }

    public void setBorderStyle(int borderStyle) {
        this.borderStyle = borderStyle;
    }

    public int getBorderWidth() {
        return this.borderWidth;
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    public int getFillMode() {
        return this.fillMode;
    }

    public int getOpacityMode() {
        return this.opacityMode;
    }

    public void setOpacityMode(int opacityMode) {
        this.opacityMode = opacityMode;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getText() {
        return this.text;
    }

    public void setText(String text1) {
        this.text = text1;
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList getExtraItems() {
        return this.extraItems;
    }

    public int getStackIndex() {
        return this.stackIndex;
    }

    public void setStackIndex(int stackIndex) {
        this.stackIndex = stackIndex;
    }

    public List getLinks() {
        return this.links;
    }

    public int getOrder() {
        return this.order;
    }

    public List getNodes() {
        return this.nodes;
    }

    /**
     * Replaces the reference, so later changes to the previous list no longer affect this node; no
     * null check is made.
     */
    public void setNodes(List nodes1) {
        this.nodes = nodes1;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTabStop() {
        return this.tabStop;
    }

    public void setTabStop(int tabStop) {
        this.tabStop = tabStop;
    }

    public int getTabCount() {
        return this.tabCount;
    }

    public void setTabCount(int tabCount) {
        this.tabCount = tabCount;
    }

    public int getTabOffset() {
        return this.tabOffset;
    }

    public void setTabOffset(int tabOffset) {
        this.tabOffset = tabOffset;
    }

    public boolean isFlipH() {
        return this.flipH;
    }

    public void setFlipH(boolean flipH) {
        this.flipH = flipH;
    }

    public boolean isFlipV() {
        return this.flipV;
    }

    public void setFlipV(boolean flipV) {
        this.flipV = flipV;
    }

    /**
     * Computes the adjusted bounds on the first call and afterwards returns the same object, which
     * alignToBounds may since have moved.
     */
    RectangleF2 getBoundsAdjusted() {
        if (!this.boundsComputed) {
            this.computeBoundsAdjusted();
        }

        return this.boundsAdjusted;
    }

    /**
     * Fills the adjusted-bounds cache used by render, alignment and isRenderable, and sets the
     * boundsComputed flag. It does not run again after later changes to position, size, rotation
     * or text.
     */
    private void computeBoundsAdjusted() {
        // Starts from the plain rectangle, which is also the result for types with no case here,
        // such as 9, 14 or 16.
        this.boundsAdjusted = this.getRect();
        switch (this.getType()) {
            case 0:
                // Type 0 grows by the ratio, then adjustForRatio may pad further: with ratio 2 and
                // rect (10, 10, 100, 50) this gives (10, 10, 102, 52), followed by an inflate of 1
                // on each axis when render settings are disabled.
                this.boundsAdjusted = new RectangleF2(this.getRect().getX(), this.getRect().getY(), this.getRect().getWidth() + this.renderSettings.getRatio(), this.getRect().getHeight() + this.renderSettings.getRatio());
                this.boundsAdjusted = this.adjustForRatio(this.boundsAdjusted);
                break;
            case 1:
                this.boundsAdjusted = TextRenderer.boundsType1(this);
                // Type 1 gets a tiny vertical nudge: plus 0.001 at 0 or 270 degrees, minus 0.001
                // at 90 or 180, and none at any other angle.
                if (this.rotation == 0 || this.rotation == 270) {
                    this.boundsAdjusted.setY(this.boundsAdjusted.getY() + 0.001F);
                } else if (this.rotation == 180 || this.rotation == 90) {
                    this.boundsAdjusted.setY(this.boundsAdjusted.getY() - 0.001F);
                }
                break;
            case 2:
                this.boundsAdjusted = new RectangleF2(this.getRect().getX(), this.getRect().getY(), this.getRect().getWidth(), this.getRect().getHeight());
                // Rotated bounds are used only when rotation is neither 0 nor 180 and isEditable,
                // the visible field, is false; 360 counts as rotated here.
                if (this.getRotation() != 0 && this.getRotation() != 180 && !this.isEditable()) {
                    this.boundsAdjusted = TextRenderer.rotateBounds(this.getRect(), this.getRotation());
                }

                this.boundsAdjusted = this.adjustForRatio(this.boundsAdjusted);
                break;
            case 3:
            case 6:
            case 11:
            case 12:
                // These types keep the plain rectangle and only receive adjustForRatio padding.
                this.boundsAdjusted = this.adjustForRatio(this.boundsAdjusted);
                break;
            case 7:
            case 18:
            case 20:
                // Types 7, 18 and 20 grow by the ratio and then by a fixed 0.5 inflate that does
                // not depend on the ratio.
                this.boundsAdjusted = new RectangleF2(this.getRect().getX(), this.getRect().getY(), this.getRect().getWidth() + this.renderSettings.getRatio(), this.getRect().getHeight() + this.renderSettings.getRatio());
                this.boundsAdjusted.inflate(0.5F, 0.5F);
                break;
            case 8:
                this.boundsAdjusted = new RectangleF2(this.getRect().getX(), this.getRect().getY(), this.getRect().getWidth(), this.getRect().getHeight());
                if (this.getRotation() != 0 && this.getRotation() != 180 && !this.isEditable()) {
                    this.boundsAdjusted = TextRenderer.rotateBounds(this.getRect(), this.getRotation());
                }

                // Type 8 inflates by half the ratio whether or not the rotated rectangle was
                // chosen; ratio 3 gives an inflate of 1.5.
                this.boundsAdjusted.inflate(this.renderSettings.getRatio() / 2.0F, this.renderSettings.getRatio() / 2.0F);
                break;
            case 19:
                // extra room when the shape carries text
                float textPadding = 0.0F;
                if (!StringUtils.isNullOrEmpty(this.getText())) {
                    textPadding = 12.0F;
                }

                this.boundsAdjusted = new RectangleF2(this.getRect().getX(), this.getRect().getY(), this.getRect().getWidth() + this.renderSettings.getRatio(), this.getRect().getHeight() + this.renderSettings.getRatio());
                this.boundsAdjusted.inflate(0.5F, 0.5F);
                // The text padding extends the rectangle upward only: with text, y drops by 6 and
                // height grows by 6, so y 9.5 and height 53 become 3.5 and 59 while the bottom
                // stays at 62.5.
                this.boundsAdjusted.setY(this.boundsAdjusted.getY() - textPadding / 2.0F);
                this.boundsAdjusted.setHeight(this.boundsAdjusted.getHeight() + textPadding / 2.0F);
                break;
            case 24:
                this.boundsAdjusted = this.adjustForRatio(this.boundsAdjusted);
                break;
            case 25:
                this.boundsAdjusted = TextRenderer.boundsType25(this, false);
                break;
            case 30:
                switch (this.getPrimitiveType()) {
                    case 13:
                        this.boundsAdjusted = new RectangleF2(this.getRect().getX(), this.getRect().getY(), this.getRect().getWidth(), this.getRect().getHeight());
                        // Because setRotation keeps the angle non-negative, greater than 0 here
                        // behaves like the not-zero test used for types 2 and 8.
                        if (this.getRotation() > 0 && this.getRotation() != 180) {
                            this.boundsAdjusted = TextRenderer.rotateBoundsScaled(this.getRect(), this.itemHolder, this.scale, this.getRotation());
                        }

                        // The half-ratio inflate applies to both the plain rectangle and the
                        // scaled rotated one.
                        this.boundsAdjusted.inflate(this.renderSettings.getRatio() / 2.0F, this.renderSettings.getRatio() / 2.0F);
                        break;
                    case 32:
                        this.boundsAdjusted = TextRenderer.boundsType1(this);
                        break;
                    case 33:
                    case 34:
                    case 35:
                    case 36:
                        // Rotated primitives 33 to 40 share rotatedShapeBounds; unrotated ones use
                        // their group's own helper.
                        if (this.getRotation() > 0 && this.getRotation() != 180) {
                            this.boundsAdjusted = TextRenderer.rotatedShapeBounds(this);
                        } else {
                            this.boundsAdjusted = TextRenderer.boundsPrimitive33(this);
                        }
                        break;
                    case 37:
                    case 38:
                    case 39:
                    case 40:
                        if (this.getRotation() > 0 && this.getRotation() != 180) {
                            this.boundsAdjusted = TextRenderer.rotatedShapeBounds(this);
                        } else {
                            this.boundsAdjusted = TextRenderer.boundsPrimitive37(this);
                        }
                        break;
                    case 61:
                    case 62:
                    case 63:
                        this.boundsAdjusted = TextRenderer.boundsPrimitive61(this, false);
                        break;
                    case 66:
                    case 67:
                    case 68:
                        // Primitives 66 to 68 grow by the ratio with no inflate, so with ratio 2 a
                        // 100 by 50 rectangle becomes 102 by 52 at the same origin.
                        this.boundsAdjusted = new RectangleF2(this.getRect().getX(), this.getRect().getY(), this.getRect().getWidth() + this.renderSettings.getRatio(), this.getRect().getHeight() + this.renderSettings.getRatio());
                        break;
                    case 87:
                        this.boundsAdjusted = new RectangleF2(this.getRect().getX(), this.getRect().getY(), this.getRect().getWidth(), this.getRect().getHeight());
                        // Primitive 87 inflates by the full ratio only when unrotated; when
                        // rotated it takes the rotateBounds result with no padding at all.
                        if (this.getRotation() <= 0 || this.getRotation() == 180) {
                            this.boundsAdjusted.inflate(this.renderSettings.getRatio(), this.renderSettings.getRatio());
                            break;
                        }

                        this.boundsAdjusted = TextRenderer.rotateBounds(this.getRect(), this.getRotation());
                        break;
                    case 136:
                        // Primitive 136 gets no ratio padding in either branch.
                        this.boundsAdjusted = new RectangleF2(this.getRect().getX(), this.getRect().getY(), this.getRect().getWidth(), this.getRect().getHeight());
                        if (this.getRotation() > 0 && this.getRotation() != 180) {
                            this.boundsAdjusted = TextRenderer.rotateBounds(this.getRect(), this.getRotation());
                        }
                        break;
                    case 180:
                        this.boundsAdjusted = TextRenderer.boundsPrimitive180(this);
                        break;
                    default:
                        // Any other primitive grows by the ratio and then inflates by half of it:
                        // ratio 2 turns width 100 into 102, then an inflate of 1 on each axis.
                        this.boundsAdjusted = new RectangleF2(this.getRect().getX(), this.getRect().getY(), this.getRect().getWidth() + this.renderSettings.getRatio(), this.getRect().getHeight() + this.renderSettings.getRatio());
                        this.boundsAdjusted.inflate(this.renderSettings.getRatio() / 2.0F, this.renderSettings.getRatio() / 2.0F);
                }
        }

        // The flag is set last, so if a TextRenderer helper throws, the next call runs the whole
        // computation again.
        this.boundsComputed = true;
    }

    /**
     * Returns the argument itself when render settings are enabled; otherwise a padded copy,
     * inflated by the full ratio when it is at most 1 and by half of it above 1. Ratio 0.5 pads by
     * 0.5, ratio 1 by 1, ratio 1.2 by only 0.6 and ratio 4 by 2.
     */
    private RectangleF2 adjustForRatio(RectangleF2 rect) {
        if (this.getRenderSettings().isEnabled()) {
            return rect;
        } else {
            // Copies first so the rectangle passed in is not inflated in place.
            RectangleF2 adjusted = new RectangleF2(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
            if ((double)this.renderSettings.getRatio() <= 1.0D) {
                adjusted.inflate(this.renderSettings.getRatio(), this.renderSettings.getRatio());
            } else {
                adjusted.inflate(this.renderSettings.getRatio() / 2.0F, this.renderSettings.getRatio() / 2.0F);
            }

            return adjusted;
        }
    }

    /**
     * Moves the node by the gap between its position and the adjusted rectangle's corner, and
     * moves that rectangle by the same amount. With x 10 and adjusted x 8 the gap is 2, so x
     * becomes 12 and adjusted x 10, putting the padded left edge where the node first started. The
     * gap is unchanged afterwards, so a second call shifts by 2 again.
     */
    private void alignToBounds() {
        float deltaX = this.getX() - this.getBoundsAdjusted().getX();
        float deltaY = this.getY() - this.getBoundsAdjusted().getY();
        this.setX(this.getX() + deltaX);
        this.setY(this.getY() + deltaY);
        // The cached rectangle is moved directly rather than recomputed, because boundsComputed
        // stays true and setX does not clear it.
        this.boundsAdjusted.setX(this.boundsAdjusted.getX() + deltaX);
        this.boundsAdjusted.setY(this.boundsAdjusted.getY() + deltaY);
    }

    /**
     * Fills only the primary bounds, once.
     */
    public void prepareBounds() {
        // Uses the same flag as getBoundsPrimary, so calling both still computes only once.
        if (!this.boundsPrimaryComputed) {
            this.computeRenderBounds();
        }

    }

    public int getPrimitiveType() {
        return this.primitiveType;
    }

    /**
     * Changing this after the first bounds call leaves both cached rectangles as computed for the
     * previous primitive type.
     */
    public void setPrimitiveType(int primitiveType) {
        this.primitiveType = primitiveType;
    }

    int getVariant() {
        return this.variant;
    }

    void setVariant(int variant) {
        this.variant = variant;
    }

    int getSubtype() {
        return this.subtype;
    }

    void setSubtype(int subtype) {
        this.subtype = subtype;
    }

    int getExtraKind() {
        return this.extraKind;
    }

    void setExtraKind(int extraKind) {
        this.extraKind = extraKind;
    }

    int getFlagsB() {
        return this.flagsB;
    }

    void setFlagsB(int flagsB) {
        this.flagsB = flagsB;
    }

    /**
     * Both shape getters delegate to the shape field, which must be set.
     */
    int getShapeLeft() {
        return this.shape.getLeft();
    }

    int getShapeTop() {
        return this.shape.getTop();
    }

    /**
     * Both mapCoord methods forward the shape with their four arguments unchanged to CellUtil, so
     * shape must be set here as well.
     */
    int mapCoordA(int first, int second, int third, int fourth) {
        return CellUtil.mapCoordA(this.shape, first, second, third, fourth);
    }

    int mapCoordB(int first, int second, int third, int fourth) {
        return CellUtil.mapCoordB(this.shape, first, second, third, fourth);
    }

    float getTextOffsetX() {
        return this.textOffsetX;
    }

    void setTextOffsetX(float textOffsetX) {
        this.textOffsetX = textOffsetX;
    }

    float getTextOffsetY() {
        return this.textOffsetY;
    }

    void setTextOffsetY(float textOffsetY) {
        this.textOffsetY = textOffsetY;
    }

    @Override
    public DrawingCanvas getPart() {
        return this.part;
    }

    @Override
    public void setPart(DrawingCanvas part) {
        this.part = part;
    }

    @Override
    public void load() throws Exception {
        // Renders with alignment only when isRenderable holds, so a node with empty adjusted
        // bounds is skipped silently; since render aligns, each further load call shifts the
        // position again.
        if (this.isRenderable()) {
            this.render(this.getPart(), true);
        }
    }

    boolean isRenderable() {
        // True when the primitive type is 20 or 32, whatever the size, or when the adjusted bounds
        // have positive width and height, so a 0 by 10 rectangle is rejected. Calling this fills
        // the adjusted-bounds cache.
        return !(this.getPrimitiveType() != 20 && this.getPrimitiveType() != 32 && (this.getBoundsAdjusted().getWidth() <= 0.0F || this.getBoundsAdjusted().getHeight() <= 0.0F));
    }

    RectangleF2 getBoundsPrimary() {
        // Same lazy pattern as getBoundsAdjusted; nothing in this class moves boundsPrimary after
        // it is computed.
        if (!this.boundsPrimaryComputed) {
            this.computeRenderBounds();
        }

        return this.boundsPrimary;
    }

    /**
     * Primary-bounds counterpart of computeBoundsAdjusted, with the same per-type layout but these
     * differences: type 0 inflates by half the ratio instead of going through adjustForRatio; type
     * 1 gets no vertical nudge; type 25 and primitives 61 to 63 pass true to their helpers; and
     * the primitive default uses adjustForRatio instead of a half-ratio inflate. It sets its own
     * boundsPrimaryComputed flag.
     */
    private void computeRenderBounds() {
        this.boundsPrimary = this.getRect();
        switch (this.getType()) {
            case 0:
                // With ratio 2 and rect (10, 10, 100, 50) this gives (10, 10, 102, 52) and then an
                // inflate of 1 on each axis, whatever the enabled flag says.
                this.boundsPrimary = new RectangleF2(this.getRect().getX(), this.getRect().getY(), this.getRect().getWidth() + this.renderSettings.getRatio(), this.getRect().getHeight() + this.renderSettings.getRatio());
                this.boundsPrimary.inflate(this.renderSettings.getRatio() / 2.0F, this.renderSettings.getRatio() / 2.0F);
                break;
            case 1:
                this.boundsPrimary = TextRenderer.boundsType1(this);
                break;
            case 2:
                this.boundsPrimary = new RectangleF2(this.getRect().getX(), this.getRect().getY(), this.getRect().getWidth(), this.getRect().getHeight());
                if (this.getRotation() != 0 && this.getRotation() != 180 && !this.isEditable()) {
                    this.boundsPrimary = TextRenderer.rotateBounds(this.getRect(), this.getRotation());
                }

                this.boundsPrimary = this.adjustForRatio(this.boundsPrimary);
                break;
            case 3:
            case 6:
            case 11:
            case 12:
                this.boundsPrimary = this.adjustForRatio(this.boundsPrimary);
                break;
            case 7:
            case 18:
            case 20:
                this.boundsPrimary = new RectangleF2(this.getRect().getX(), this.getRect().getY(), this.getRect().getWidth() + this.renderSettings.getRatio(), this.getRect().getHeight() + this.renderSettings.getRatio());
                this.boundsPrimary.inflate(0.5F, 0.5F);
                break;
            case 8:
                this.boundsPrimary = new RectangleF2(this.getRect().getX(), this.getRect().getY(), this.getRect().getWidth(), this.getRect().getHeight());
                if (this.getRotation() != 0 && this.getRotation() != 180 && !this.isEditable()) {
                    this.boundsPrimary = TextRenderer.rotateBounds(this.getRect(), this.getRotation());
                }

                this.boundsPrimary.inflate(this.renderSettings.getRatio() / 2.0F, this.renderSettings.getRatio() / 2.0F);
                break;
            case 19:
                // extra room when the shape carries text
                float textPadding = 0.0F;
                if (!StringUtils.isNullOrEmpty(this.getText())) {
                    textPadding = 12.0F;
                }

                this.boundsPrimary = new RectangleF2(this.getRect().getX(), this.getRect().getY(), this.getRect().getWidth() + this.renderSettings.getRatio(), this.getRect().getHeight() + this.renderSettings.getRatio());
                this.boundsPrimary.inflate(0.5F, 0.5F);
                this.boundsPrimary.setY(this.boundsPrimary.getY() - textPadding / 2.0F);
                this.boundsPrimary.setHeight(this.boundsPrimary.getHeight() + textPadding / 2.0F);
                break;
            case 24:
                this.boundsPrimary = this.adjustForRatio(this.boundsPrimary);
                break;
            case 25:
                this.boundsPrimary = TextRenderer.boundsType25(this, true);
                break;
            case 30:
                switch (this.getPrimitiveType()) {
                    case 13:
                        this.boundsPrimary = new RectangleF2(this.getRect().getX(), this.getRect().getY(), this.getRect().getWidth(), this.getRect().getHeight());
                        if (this.getRotation() > 0 && this.getRotation() != 180) {
                            this.boundsPrimary = TextRenderer.rotateBoundsScaled(this.getRect(), this.itemHolder, this.scale, this.getRotation());
                        }

                        this.boundsPrimary.inflate(this.renderSettings.getRatio() / 2.0F, this.renderSettings.getRatio() / 2.0F);
                        break;
                    case 32:
                        this.boundsPrimary = TextRenderer.boundsType1(this);
                        break;
                    case 33:
                    case 34:
                    case 35:
                    case 36:
                        if (this.getRotation() > 0 && this.getRotation() != 180) {
                            this.boundsPrimary = TextRenderer.rotatedShapeBounds(this);
                        } else {
                            this.boundsPrimary = TextRenderer.boundsPrimitive33(this);
                        }
                        break;
                    case 37:
                    case 38:
                    case 39:
                    case 40:
                        if (this.getRotation() > 0 && this.getRotation() != 180) {
                            this.boundsPrimary = TextRenderer.rotatedShapeBounds(this);
                        } else {
                            this.boundsPrimary = TextRenderer.boundsPrimitive37(this);
                        }
                        break;
                    case 61:
                    case 62:
                    case 63:
                        this.boundsPrimary = TextRenderer.boundsPrimitive61(this, true);
                        break;
                    case 66:
                    case 67:
                    case 68:
                        this.boundsPrimary = new RectangleF2(this.getRect().getX(), this.getRect().getY(), this.getRect().getWidth() + this.renderSettings.getRatio(), this.getRect().getHeight() + this.renderSettings.getRatio());
                        break;
                    case 87:
                        this.boundsPrimary = new RectangleF2(this.getRect().getX(), this.getRect().getY(), this.getRect().getWidth(), this.getRect().getHeight());
                        if (this.getRotation() <= 0 || this.getRotation() == 180) {
                            this.boundsPrimary.inflate(this.renderSettings.getRatio(), this.renderSettings.getRatio());
                            break;
                        }

                        this.boundsPrimary = TextRenderer.rotateBounds(this.getRect(), this.getRotation());
                        break;
                    case 136:
                        this.boundsPrimary = new RectangleF2(this.getRect().getX(), this.getRect().getY(), this.getRect().getWidth(), this.getRect().getHeight());
                        if (this.getRotation() > 0 && this.getRotation() != 180) {
                            this.boundsPrimary = TextRenderer.rotateBounds(this.getRect(), this.getRotation());
                        }
                        break;
                    case 180:
                        this.boundsPrimary = TextRenderer.boundsPrimitive180(this);
                        break;
                    default:
                        // With ratio 2, width 100 becomes 102; adjustForRatio then pads by 1 only
                        // when render settings are disabled and leaves 102 when they are enabled.
                        this.boundsPrimary = new RectangleF2(this.getRect().getX(), this.getRect().getY(), this.getRect().getWidth() + this.renderSettings.getRatio(), this.getRect().getHeight() + this.renderSettings.getRatio());
                        this.boundsPrimary = this.adjustForRatio(this.boundsPrimary);
                }
        }

        // Set only after any helper returns, so a throwing helper leaves the primary cache to be
        // retried.
        this.boundsPrimaryComputed = true;
    }

    @Override
    public boolean isEditable() {
        // Returns the visible field written by setVisible; a type 0 parent copies this value to
        // each picture child's chart.
        return this.visible;
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Returns the editable field written by setEditable; a type 0 parent copies it to each picture
     * child's chart as editableFlag.
     */
    public boolean isEditableFlag() {
        return this.editable;
    }

    @Override
    public void setEditable(boolean editable) {
        this.editable = editable;
    }
}
