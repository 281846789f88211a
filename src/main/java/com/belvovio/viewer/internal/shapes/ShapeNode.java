/*
 * Models one drawable shape node: its size comes from the main text frame, its origin from
 * setFirstValue/setSecondValue, and it owns edge axes, text frames, two palettes and nested
 * sub-shapes. Most interface getters and setters map straight onto these fields, in several cases
 * onto a field whose name differs from the accessor. Rendering happens in load: it snapshots the
 * bounds, refreshes the owned parts when the layout is valid, paints the node, dispatches on the
 * shape-type code to a label or shape renderer, and then renders each child and a centered tag.
 * The canvas must be supplied through setPart before load, and dispose cascades recursively to the
 * owned parts and children.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.engine.shapes.common.util.Disposer;
import com.belvovio.viewer.internal.color.Font2;
import com.belvovio.viewer.internal.color.Rectangle2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.Size2;
import com.belvovio.viewer.internal.color.SolidBrush2;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.core.engine.shapes.common.util.color.drawing2.GraphicsState;
import com.belvovio.viewer.internal.drawing2.Matrix2;
import java.util.Iterator;
import java.util.List;

class ShapeNode implements ShapeSettings2 {
    /**
     * Canvas that load, renderChildren and drawCenteredText draw on; it stays null until setPart
     * is called.
     */
    private DrawingCanvas graphics;
    private boolean enabled;
    private Axis2 startEdge;
    private Axis2 endEdge;
    private Axis2 topEdge;
    private Axis2 bottomEdge;
    private TextPadding renderTarget;
    /**
     * Numeric shape-type code, exposed through getRotation/setRotation; isTextType, isGroupType,
     * isConnectorType, isCalloutType and needsRotationHandle all test it.
     */
    private int shapeType;
    private SeriesCollection childPanels;
    private ElementLayout mainTextFrame;
    private ElementLayout secondaryTextFrame;
    private RenderContext3 styleBlock;
    private boolean isLocked;
    private boolean isVisible;
    private boolean isSelectable;
    private SeriesContext gradientFill;
    private ColorPalette4 normalPen;
    private ColorPalette4 selectedPen;
    private String tag;
    private ItemList15 subShapes;
    private Axis2 cornerHandles;
    private int scalePercent;
    private int horizontalSpacing;
    private int verticalSpacing;
    private int strokeWidth;
    private int rotationAngle;
    private int opacityPercent;
    private GridLayout clipGeometry;
    private RenderSession selectionState;
    private boolean movable;
    private boolean isResizable;
    private int originX;
    private int originY;
    private CultureInfo2 fillStyle;
    /**
     * Replaced on each load and updateLayout by createRenderSnapshot with the current origin, size
     * and shape type.
     */
    BufferHolder cachedBitmap = null;
    private boolean isSelected = false;
    private String typeName = "Other";
    private boolean autoLayout = true;
    private LayoutHelper layoutHelper;
    private int layerIndex = 0;
    private int orderIndex = 0;
    private int nestingLevel = 0;
    private RectangleF2 clipBounds;
    private float scaleFactor = 0;
    /**
     * Raw bounds written by setBounds; computeScaledBounds either returns them unchanged or
     * rescales them.
     */
    int boundsLeft;
    int boundsTop;
    int boundsRight;
    int boundsBottom;
    private boolean hasBounds = true;
    Rectangle2 defaultBoundsA = Rectangle2.empty();
    Rectangle2 defaultBoundsB = Rectangle2.empty();
    Rectangle2 defaultBoundsC = Rectangle2.empty();
    boolean needsRedraw = false;
    Axis2 mainEdge;
    double lastOffsetX;
    double lastOffsetY;
    boolean hasPendingUpdate = false;
    private boolean isRendering = false;
    private RenderSettings3 transform = new RenderSettings3();
    private boolean isExpanded = false;
    private boolean isCollapsed = false;
    private int sourceOffsetX = 0;
    private int sourceOffsetY = 0;
    boolean hasPendingX = false;
    boolean hasPendingY = false;
    private int extraState = 0;
    private boolean isAnimating = false;
    private boolean isCacheable = true;
    private Chart eventHandler;
    private boolean isModified = false;
    /**
     * Defaults to false, so prepareRender returns at once until setLinked(true) is called.
     */
    private boolean isLayoutValid = false;
    /**
     * Guard that lets disposeResources run its body at most once, whether it is reached through
     * dispose or finalize.
     */
    private boolean isDisposed = false;
    private float scaleX = 1;
    private float scaleY = 1;
    private char separator = ',';

    /**
     * Passes the font and color straight to initialize; an empty color leaves the main frame's own
     * color untouched.
     */
    public ShapeNode(Font2 font, ArgbColor color) {
        initialize(font, color);
    }

    /**
     * Uses no font and an empty color, then gives the secondary frame entry 55 of the normal
     * palette as its color.
     */
    public ShapeNode() {
        initialize(null, ArgbColor.empty());
        secondaryTextFrame.getDrawingStyle().setColor(getPalette(false).getColor(55));
    }

    /**
     * needsRotationHandle is called below before shapeType is assigned 14, so at that point it
     * sees the int default 0 and the corner handles start disabled.
     */
    private void initialize(Font2 font, ArgbColor color) {
        this.normalPen = new ColorPalette4(null, false);
        this.selectedPen = new ColorPalette4(null, true);
        this.mainTextFrame = new ElementLayout(this, this, 0);
        // These left and top values act as the default width and height, because getFirstValue and
        // getSecondValue read them.
        this.mainTextFrame.setLeft(533);
        this.mainTextFrame.setTop(400);
        this.mainTextFrame.setFontInternal(font);
        if (!color.isEmpty()) {
            this.mainTextFrame.setColor(color);
        }
        // Five Axis2 parts are created with indices 0 to 4; the end (2) and bottom (3) edges start
        // disabled, and the first and third are left at whatever state Axis2 gives them.
        this.startEdge = new Axis2(this, 0);
        this.endEdge = new Axis2(this, 2);
        this.endEdge.setEnabled(false);
        this.topEdge = new Axis2(this, 1);
        this.bottomEdge = new Axis2(this, 3);
        this.bottomEdge.setEnabled(false);
        this.cornerHandles = new Axis2(this, 4);
        this.cornerHandles.setEnabled(this.needsRotationHandle());
        this.styleBlock = new RenderContext3(this);
        this.isLocked = false;
        this.isVisible = true;
        this.isSelectable = true;
        this.gradientFill = new SeriesContext(this, this, 10);
        this.childPanels = new SeriesCollection(this);
        this.secondaryTextFrame = new ElementLayout(this, this, 1);
        this.renderTarget = new TextPadding(this, this, 8);
        this.shapeType = 14;
        this.enabled = false;
        this.isResizable = true;
        this.movable = true;
        this.subShapes = new ItemList15();
        this.scalePercent = 100;
        this.horizontalSpacing = 150;
        this.verticalSpacing = 150;
        this.opacityPercent = 100;
        this.strokeWidth = 15;
        this.rotationAngle = 20;
        this.clipGeometry = new GridLayout(this);
        this.selectionState = new RenderSession(this);
        layoutHelper = new LayoutHelper(this);
        this.fillStyle = new CultureInfo2();
    }

    @Override
    public int getFirstValue() throws Exception {
        // Width is read from the main frame's left; a value of 0 is reported as 1, and any other
        // value, negative included, comes back unchanged.
        if (this.mainTextFrame.getLeft() == 0) {
            return 1;
        } else {
            return this.mainTextFrame.getLeft();
        }
    }

    @Override
    public int getSecondValue() throws Exception {
        if (this.mainTextFrame.getTop() == 0) {
            return 1;
        } else {
            return this.mainTextFrame.getTop();
        }
    }

    /**
     * setFirstValue writes this origin field, while getFirstValue reads the main frame's left, so
     * a value set through one is not returned by the other.
     */
    public int getOriginX() {
        return this.originX;
    }

    @Override
    public void setFirstValue(int value) {
        this.originX = value;
    }

    public int getOriginY() {
        return this.originY;
    }

    @Override
    public void setSecondValue(int value) {
        this.originY = value;
    }

    Axis2 getStartEdge() {
        return this.startEdge;
    }

    @Override
    public ShapeState2 getFirstBrush() {
        return this.startEdge;
    }

    Axis2 getEndEdge() {
        return this.endEdge;
    }

    @Override
    public ShapeState2 getSecondBrush() {
        return this.endEdge;
    }

    ElementLayout getMainTextFrame() {
        return this.mainTextFrame;
    }

    @Override
    public ChartStyle2 getFirstFrame() {
        return this.mainTextFrame;
    }

    RenderContext3 getStyleBlock() {
        return this.styleBlock;
    }

    @Override
    public FormatSettings getFirstLine() {
        return styleBlock;
    }

    public int getScalePercent() {
        return this.scalePercent;
    }

    /**
     * Accepts only 20 to 2000 inclusive into scalePercent; for example 150 is stored, and 10 or
     * 2500 is dropped silently with the old value kept.
     */
    @Override
    public void setLeft(int value) {
        if (value >= 20 && value <= 2000) {
            this.scalePercent = value;
        }
    }

    public int getHorizontalSpacing() {
        return this.horizontalSpacing;
    }

    /**
     * Stores into horizontalSpacing only for values from 0 to 500 inclusive; anything outside is
     * ignored.
     */
    @Override
    public void setTop(int value) {
        if (value >= 0 && value <= 500) {
            this.horizontalSpacing = value;
        }
    }

    public int getVerticalSpacing() {
        return this.verticalSpacing;
    }

    /**
     * Uses the same 0 to 500 range as setTop, but an accepted value is also pushed to every child
     * panel; the cast requires that each entry of childPanels is a Worksheet. A rejected value
     * reaches neither the field nor the children.
     */
    @Override
    public void setRight(int value) {
        if (value >= 0 && value <= 500) {
            this.verticalSpacing = value;
            Iterator iterator = this.childPanels.iterator();
            while (iterator.hasNext()) {
                ((Worksheet) iterator.next()).setVerticalSpacing(value);
            }
        }
    }

    public int getStrokeWidth() {
        return this.strokeWidth;
    }

    /**
     * Unlike the spacing setters, this stores the stroke width without any range check.
     */
    @Override
    public void setBottom(int value) {
        this.strokeWidth = value;
    }

    public int getOpacityPercent() {
        return this.opacityPercent;
    }

    @Override
    public void setDepth(int value) {
        this.opacityPercent = value;
    }

    public boolean isMovable() {
        return this.movable;
    }

    /**
     * The value lands in movable, which isMovable returns; setStroked writes isResizable in the
     * same way.
     */
    @Override
    public void setFilled(boolean value) {
        this.movable = value;
    }

    @Override
    public void setStroked(boolean value) {
        this.isResizable = value;
    }

    RenderSession getSelectionState() {
        return this.selectionState;
    }

    @Override
    public ImageSettings getFirstImage() {
        return selectionState;
    }

    public boolean isLocked() {
        return this.isLocked;
    }

    /**
     * setShadowed, setHidden and setLocked each store their argument unchanged into isLocked,
     * isVisible and isSelectable respectively, so setHidden(true) makes isVisible() return true.
     */
    @Override
    public void setShadowed(boolean value) {
        this.isLocked = value;
    }

    public boolean isVisible() {
        return this.isVisible;
    }

    @Override
    public void setHidden(boolean value) {
        this.isVisible = value;
    }

    public boolean isSelectable() {
        return this.isSelectable;
    }

    @Override
    public void setLocked(boolean value) {
        this.isSelectable = value;
    }

    SeriesContext getGradientFill() {
        return this.gradientFill;
    }

    @Override
    public DisplaySettings getFirstPath() {
        return gradientFill;
    }

    SeriesCollection getChildPanels() {
        return this.childPanels;
    }

    @Override
    public Grid getFirstGeometry() {
        return childPanels;
    }

    ElementLayout getSecondaryTextFrame() {
        return this.secondaryTextFrame;
    }

    @Override
    public ChartStyle2 getSecondFrame() {
        return this.secondaryTextFrame;
    }

    /**
     * Reduced with Java's remainder, so 380 reads back as 20, while a negative angle such as -30
     * stays -30.
     */
    public int getRotationAngle() {
        return this.rotationAngle % 360;
    }

    @Override
    public void setHeight(int value) {
        this.rotationAngle = value;
    }

    Axis2 getTopEdge() {
        return this.topEdge;
    }

    @Override
    public ShapeState2 getThirdBrush() {
        return this.topEdge;
    }

    Axis2 getBottomEdge() {
        return this.bottomEdge;
    }

    @Override
    public ShapeState2 getFourthBrush() {
        return this.bottomEdge;
    }

    Axis2 getCornerHandles() {
        return this.cornerHandles;
    }

    @Override
    public ShapeState2 getFifthBrush() {
        return this.cornerHandles;
    }

    TextPadding getRenderTarget() {
        return this.renderTarget;
    }

    @Override
    public DrawingObject getPenSettings() {
        return this.renderTarget;
    }

    @Override
    public int getRotation() {
        return this.shapeType;
    }

    @Override
    public void setRotation(int shapeType) {
        this.shapeType = shapeType;
    }

    GridLayout getClipGeometry() {
        return this.clipGeometry;
    }

    /**
     * All three font getters return the same clipGeometry object, so a change made through one is
     * visible through the others.
     */
    @Override
    public FontSettings getFirstFont() {
        return clipGeometry;
    }

    @Override
    public FontSettings getThirdFont() {
        return clipGeometry;
    }

    @Override
    public FontSettings getSecondFont() {
        return clipGeometry;
    }

    @Override
    public int getDefaultIndex() {
        return 0;
    }

    @Override
    public void setWidth(int value) {
    }

    public boolean isGridAllowed() {
        return isSelected;
    }

    @Override
    public void setGridAllowed(boolean value) {
        isSelected = value;
    }

    /**
     * true selects the palette built with the selected flag, false the normal one; buildPath fills
     * both from the same color array.
     */
    ColorPalette4 getPalette(boolean selected) {
        if (selected) {
            return this.selectedPen;
        } else {
            return this.normalPen;
        }
    }

    public String getTypeName() {
        return typeName;
    }

    @Override
    public void setTitle(String title) {
        typeName = title;
    }

    @Override
    public void buildPath(ArgbColor[] colors, int startIndex, int endIndex, List points) {
        this.normalPen.setPalette(colors, false);
        this.selectedPen.setPalette(colors, true);
    }

    /**
     * Backed by the enabled field, which initialize sets to false.
     */
    @Override
    public boolean isAnchored() {
        return enabled;
    }

    @Override
    public void setAnchored(boolean anchored) {
        enabled = anchored;
    }

    /**
     * If the main frame's outline is enabled, its width is added to both dimensions: a fractional
     * width strictly between 0 and 1 counts as 1, and any other width goes through MathUtil.toInt.
     * With the default 533 x 400 frame, a width of 0.5 gives 534 x 401 and a width of 3 gives 536
     * x 403.
     */
    @Override
    public Size2 getPath() throws Exception {
        if (getMainTextFrame().getDrawingStyle().isEnabled()) {
            double scale = getMainTextFrame().getDrawingStyle().getWidth();
            int offset = 0;
            if (scale > 0 && scale < 1)
                offset = 1;
            else
                offset = MathUtil.toInt(scale);
            return new Size2(getFirstValue() + offset, getSecondValue() + offset);
        } else {
            return new Size2(getFirstValue(), getSecondValue());
        }
    }

    @Override
    public void setWrapped(boolean wrapped) {
        autoLayout = wrapped;
    }

    /**
     * Shape codes for which load and updateLayout use PieLabelLayout instead of ListUtils, and for
     * which prepareRender also resets the selection drawers and updates the corner handles.
     */
    boolean isTextType() {
        switch (getRotation()) {
            case 3:
            case 4:
            case 5:
            case 9:
            case 10:
            case 11:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 43:
            case 45:
            case 48:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 69:
            case 70:
            case 71:
            case 72:
                return true;
            default:
                return false;
        }
    }

    public LayoutHelper getLayoutHelper() {
        return layoutHelper;
    }

    @Override
    public TextSettings getTextSettings() {
        return subShapes;
    }

    public String getTag() {
        return tag;
    }

    @Override
    public void setName(String name) {
        tag = name;
    }

    /**
     * Each sub-shape is drawn through this node's canvas: the state is saved, the transform is
     * offset by the child's origin, and the child runs its own full load, which recurses into its
     * own children. Restoring afterwards keeps one sibling's translation from adding onto the
     * next; the count comes from getTextSettings, which is subShapes itself.
     */
    void renderChildren() throws Exception {
        for (int index = 0; index < getTextSettings().getCount(); index++) {
            ShapeNode shp = subShapes.getEntry(index);
            GraphicsState state = getPart().save();
            Matrix2 matrix = new Matrix2();
            matrix.translate(shp.getOriginX(), shp.getOriginY());
            getPart().multiplyTransform(matrix);
            shp.setPart(getPart());
            shp.load();
            getPart().restore(state);
        }
    }

    /**
     * Nothing is refreshed while the layout flag is false; otherwise every owned part is updated
     * in a fixed sequence before painting.
     */
    private void prepareRender() throws Exception {
        if (!isLayoutValid()) {
            return;
        }
        this.renderTarget.prepare();
        this.mainTextFrame.refresh();
        this.secondaryTextFrame.refresh();
        this.startEdge.update();
        this.topEdge.update();
        this.endEdge.update();
        this.bottomEdge.update();
        this.gradientFill.reset();
        this.styleBlock.clear();
        this.childPanels.prepareAll();
        if (isTextType()) {
            this.selectionState.getTextDrawer().resetText();
            selectionState.getShapeDrawer().resetShape();
            this.cornerHandles.update();
        }
    }

    /**
     * The rectangle uses the origin together with getFirstValue/getSecondValue, so a zero frame
     * width or height is recorded as 1.
     */
    private void createRenderSnapshot() throws Exception {
        this.cachedBitmap =
                new BufferHolder(new Rectangle2(this.originX, this.originY, this.getFirstValue(), this.getSecondValue()),
                        this.shapeType);
    }

    public Font2 getLayoutSource() {
        return this.mainTextFrame.getFont();
    }

    ArgbColor getLayoutBox() {
        return this.mainTextFrame.getColor();
    }

    int getLayerIndex() {
        return this.layerIndex;
    }

    void setLayerIndex(int layerIndex) {
        this.layerIndex = layerIndex;
    }

    int getOrderIndex() {
        return this.orderIndex;
    }

    void setOrderIndex(int orderIndex) {
        this.orderIndex = orderIndex;
    }

    int getNestingLevel() {
        return this.nestingLevel;
    }

    void setNestingLevel(int nestingLevel) {
        this.nestingLevel = nestingLevel;
    }

    RectangleF2 getClipBounds() {
        return this.clipBounds;
    }

    void setClipBounds(RectangleF2 clipBounds) {
        this.clipBounds = clipBounds;
    }

    float getScaleFactor() {
        return this.scaleFactor;
    }

    void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    /**
     * When the secondary frame uses relative units, each bound is mapped into a 4000-unit space
     * against the main frame size minus 10 and rounded by adding 0.5 before truncating. With the
     * default left of 533 the divisor is 523, so boundsLeft 100 becomes 100*4000/523 = 764.82,
     * then 765.32, then 765.
     */
    Rectangle2 computeScaledBounds() throws Exception {
        Rectangle2 ret;
        if (!getSecondFrame().usesRelativeUnits()) {
            ret = new Rectangle2(boundsLeft, boundsTop, boundsRight, boundsBottom);
        } else {
            int shapeWidth = mainTextFrame.getLeft() - 10;
            int shapeHeight = mainTextFrame.getTop() - 10;
            ret = new Rectangle2((int) (boundsLeft * 4000.0F / shapeWidth + 0.5),
                    (int) (boundsTop * 4000.0F / shapeHeight + 0.5),
                    (int) (boundsRight * 4000.0F / shapeWidth + 0.5),
                    (int) (boundsBottom * 4000.0F / shapeHeight + 0.5));
        }
        return ret;
    }

    /**
     * Stores the four edges unchanged; the scaling happens only when computeScaledBounds is
     * called.
     */
    void setBounds(boolean hasDimensions, int left, int top, int right, int bottom) {
        this.hasBounds = hasDimensions;
        this.boundsLeft = left;
        this.boundsTop = top;
        this.boundsRight = right;
        this.boundsBottom = bottom;
    }

    /**
     * Only these six type codes enable the corner handles; initialize asks before assigning
     * shapeType, so the default node ends up disabled.
     */
    boolean needsRotationHandle() {
        switch (this.shapeType) {
            case 3:
            case 17:
            case 27:
            case 34:
            case 43:
            case 56:
                return true;
            default:
                return false;
        }
    }

    /**
     * Codes 44 to 49 count as group types; 45 and 48 are text types as well.
     */
    boolean isGroupType() {
        if (getRotation() == 44 || getRotation() == 45 || getRotation() == 48 || getRotation() == 49 ||
                getRotation() == 47 || getRotation() == 46) {
            return true;
        } else {
            return false;
        }
    }

    boolean isConnectorType() {
        if (getRotation() == 35 || getRotation() == 36) {
            return true;
        } else {
            return false;
        }
    }

    boolean isCalloutType() {
        if (getRotation() == 57 || getRotation() == 59 || getRotation() == 58) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * rect is an in/out array whose first element is moved but never resized. Left and top are
     * fixed first, then right and bottom, so a rectangle wider than the shape finishes with a
     * negative x. For example, with width 533, x 500 and rect width 100, the right edge 600 is
     * past 533, so x becomes 433.
     */
    void clampToBounds(RectangleF2[] rect) throws Exception {
        if (rect[0].getLeft() < 0) {
            rect[0].setX(0);
        }
        if (rect[0].getTop() < 0) {
            rect[0].setY(0);
        }
        if (rect[0].getRight() > this.getFirstValue())
        {
            rect[0].setX(this.getFirstValue() - rect[0].getWidth());
        }
        if (rect[0].getBottom() > this.getSecondValue())
        {
            rect[0].setY(this.getSecondValue() - rect[0].getHeight());
        }
    }

    @Override
    public CultureInfo2 getBorder() {
        return fillStyle;
    }

    @Override
    public void setBorder(CultureInfo2 border) {
        this.fillStyle = border;
    }

    /**
     * isRendering stays true while the snapshot and the type-specific renderer run, so the
     * renderers can query it through isRendering().
     */
    public void updateLayout() throws Exception {

        isRendering = true;

        createRenderSnapshot();

        if (isTextType()) {
            PieLabelLayout.renderLabels(this);
        } else {
            ListUtils.renderShape(this);
        }

        isRendering = false;
    }

    boolean isRendering() {
        return isRendering;
    }

    /**
     * Draws the tag centered in the node's box, choosing a font size so that the measured width
     * falls between 55% and 80% of the box width. An empty or null tag draws nothing.
     */
    void drawCenteredText(int argb) throws Exception {
        String text = getTag();
        if (text == null || "".equals(text)) {
            return;
        }

        // Determine initial font size
        RectangleF2 box = new RectangleF2(0, 0, getFirstValue(), getSecondValue());
        int fontSize = 10;
        String fontFamily = "Microsoft Sans Serif"; // Default font
        // growFlag and shrinkFlag record whether the size has ever gone up or down; once both have
        // happened the loop stops, so it cannot keep bouncing between two sizes.
        int growFlag = 0, shrinkFlag = 0, flag = 0;

        // Set the text color
        Font2 f = null;
        SolidBrush2 txtBrush = new SolidBrush2(ArgbColor.fromRgba(argb, 255, 0, 0));
        try {
            TextSize currSize;
        
            // Measure the string with the current font until its width fits the box
            do {
                // The font from the previous pass is released before a new one is created at the
                // adjusted size.
                if (null != f) {
                    f.release();
                }
                f = MathUtil.createFont(fontFamily, fontSize, flag);
                currSize = graphics.measureString(text, f);
                // With the default width 533 the accepted band is 293.15 to 426.4; a narrower
                // string grows the font by one point and a wider one shrinks it, until it fits,
                // the size reaches 1, or both directions have been tried.
                if (currSize.getWidth() < box.getWidth() * 0.55) {
                    ++fontSize;
                    growFlag = 1;
                } else if (currSize.getWidth() > box.getWidth() * 0.8) {
                    --fontSize;
                    shrinkFlag = 1;
                } else {
                    break;
                }
            } while ((fontSize > 1) && (growFlag == 0 || shrinkFlag == 0));

            // Center the text
            float centerWidth = box.getX() + (box.getWidth() - currSize.getWidth()) / 2;
            float centerHeight = box.getY() + (box.getHeight() - currSize.getHeight()) / 2;

            RectangleF2 rectangleF = new RectangleF2(centerWidth, centerHeight, currSize.getWidth(), currSize.getHeight());

            GraphicsState state = null;
            boolean stateChanged = false;
            // Text mode 4 is switched on only when the main frame's layout state is enabled and
            // the canvas is not already in that mode, and the saved state is restored right after
            // drawing.
            if (getMainTextFrame().getLayoutState().isEnabled() && graphics.getTextMode() != 4) {
                state = graphics.save();
                stateChanged = true;
                graphics.setTextMode(4, false);
            }
            graphics.drawString(text, f, txtBrush, rectangleF);
            if (stateChanged) {
                graphics.restore(state);
            }

            if (null != f) {
                f.release();
            }
        }
        finally {
            if (null != txtBrush)
                txtBrush.release();
        }
    }

    /**
     * Order matters: the snapshot and part refresh come before painting, the type-specific
     * renderer and the helper draw on top, then the children, and the centered tag is drawn last
     * with 150.
     */
    @Override
    public void load() throws Exception {
        createRenderSnapshot();
        prepareRender();
        RoundedRectPainter.paintNode(this.getPart(), this);
        if (this.isTextType()) {
            PieLabelLayout.renderLabels(this);
        } else {
            ListUtils.renderShape(this);
        }
        this.layoutHelper.draw(getPart());
        renderChildren();

        drawCenteredText(150);
    }

    @Override
    public DrawingCanvas getPart() {
        return graphics;
    }

    @Override
    public void setPart(DrawingCanvas graphics) {
        this.graphics = graphics;
    }

    @Override
    public RenderSettings3 getShadow() {
        return transform;
    }

    @Override
    public void setShadow(RenderSettings3 shadow) {
        this.transform = shadow;
    }

    @Override
    public boolean isEditable() {
        return isExpanded;
    }

    /**
     * setVisible writes isExpanded, which isEditable returns, while setEditable writes the
     * separate isCollapsed field.
     */
    @Override
    public void setVisible(boolean value) {
        this.isExpanded = value;
    }

    @Override
    public void setEditable(boolean value) {
        this.isCollapsed = value;
    }

    /**
     * Stores the offset and sets hasPendingX; setOffsetY does the same with hasPendingY.
     */
    @Override
    public void setOffsetX(int value) throws Exception {
        this.sourceOffsetX = value;
        hasPendingX = true;
    }

    @Override
    public void setOffsetY(int value) throws Exception {
        this.sourceOffsetY = value;
        hasPendingY = true;
    }

    @Override
    public void setZOrder(int value) {
        this.extraState = value;
    }

    @Override
    public void setSelected(boolean value) {
        this.isAnimating = value;
    }

    @Override
    public boolean isEmbedded() {
        return this.isCacheable;
    }

    @Override
    public void setEmbedded(boolean value) {
        this.isCacheable = value;
    }

    public Chart getEventHandler() {
        return eventHandler;
    }

    @Override
    public void setStyle(Chart style) {
        this.eventHandler = style;
    }

    @Override
    public boolean isGrouped() {
        return isModified;
    }

    @Override
    public void setGrouped(boolean value) {
        this.isModified = value;
    }

    public boolean isLayoutValid() {
        return isLayoutValid;
    }

    @Override
    public void setLinked(boolean value) {
        this.isLayoutValid = value;
    }

    /**
     * Passes false, so only the disposed flag is set; none of the owned parts or children are
     * released on this path.
     */
    @Override
    protected void finalize() throws Exception {
        disposeResources(false);
    }

    /**
     * Releases the owned parts and children first, and then hands the node itself to Disposer.
     */
    @Override
    public void dispose() {
        disposeResources(true);
        Disposer.release(this);
    }

    /**
     * On the first call with disposing true, every non-null part is disposed, followed by every
     * non-null child worksheet and sub-shape; sub-shapes dispose recursively. isDisposed is set
     * even when disposing is false, so any later call does nothing.
     */
    protected void disposeResources(boolean disposing) {
        if (!this.isDisposed) {
            if (disposing) {
                // Dispose managed resources.
                if (this.renderTarget != null) {
                    this.renderTarget.dispose();
                }
                if (this.secondaryTextFrame != null) {
                    this.secondaryTextFrame.dispose();
                }
                if (this.mainTextFrame != null) {
                    this.mainTextFrame.dispose();
                }
                if (this.gradientFill != null) {
                    this.gradientFill.dispose();
                }
                if (this.selectionState != null) {
                    this.selectionState.dispose();
                }
                if (this.clipGeometry != null) {
                    this.clipGeometry.dispose();
                }
                if (this.styleBlock != null) {
                    this.styleBlock.dispose();
                }
                if (this.startEdge != null) {
                    this.startEdge.dispose();
                }
                if (this.endEdge != null) {
                    this.endEdge.dispose();
                }
                if (this.topEdge != null) {
                    this.topEdge.dispose();
                }
                if (this.bottomEdge != null) {
                    this.bottomEdge.dispose();
                }
                if (this.cornerHandles != null) {
                    this.cornerHandles.dispose();
                }
                if (this.childPanels != null) {
                    for (int i = 0; i < childPanels.getCount(); i++) {
                        Worksheet gwt = childPanels.get(i);
                        if (gwt != null) {
                            gwt.dispose();
                        }
                    }
                }
                if (this.subShapes != null) {
                    for (int i = 0; i < subShapes.getCount(); i++) {
                        ShapeNode shp = subShapes.getEntry(i);
                        if (shp != null) {
                            shp.dispose();
                        }
                    }
                }
            }
            isDisposed = true;
        }
    }

    @Override
    public void setScaleX(float value) {
        this.scaleX = value;
    }

    @Override
    public void setScaleY(float value) {
        this.scaleY = value;
    }

    @Override
    public void setMarker(char sep) {
        this.separator = sep;
    }
}
