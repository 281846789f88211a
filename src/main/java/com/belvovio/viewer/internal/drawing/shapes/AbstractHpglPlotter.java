/*
 * Holds the drawing state shared by a plotter that draws HPGL/2-style commands onto a ContentHost.
 * This state covers the plot area held in minCorner and maxCorner, the step and scale factors that
 * map plotter units onto that area, the pen widths kept in scaling, the active fill mode, a cache
 * of defined fill objects, the two label fonts and the recording flags. Setters such as
 * setPlotArea, setScale, setRotation, applySourceRect and applySourcePath change the corners,
 * widths or scale factors and then clear previousState. Clearing it stops setCurrentState from
 * restoring a copy made under the old settings. setPlotArea also calls updateScale, which rescales
 * relative pen widths, fill scale and label text by the change in diagonal. The constructor runs
 * initState, and reset runs it again, so the palette, pens, object cache and pending history start
 * fresh while stateHistory is kept.
 */
package com.belvovio.viewer.internal.drawing.shapes;

import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.BitPacking;
import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.PageLayoutUtils;
import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.StyleApplier;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.palette.DrawStyle;
import com.belvovio.viewer.internal.c.a.cd.g.palette.EightColorPalette;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;
import com.belvovio.viewer.internal.text.style.Brush2;
import com.belvovio.viewer.internal.text.style.FontDescriptor;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.delegates.EnumUtil;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IDictionary;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IndexedTermList;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

/**
 * TData is the element type of stateHistory and TState that of pendingHistory; getRenderTarget is
 * abstract and must come from a subclass.
 */
public abstract class AbstractHpglPlotter<TData, TState> implements BasicAllocator {
    /**
     * Both lock flags are cleared each time the matching base width or height is set; only
     * subclasses can set them, through the protected setters.
     */
    private boolean xLocked;
    private boolean yLocked;
    private ContentHost graphicsContext;
    /**
     * Values of 2 or more switch updateLayout to a layout whose y axis starts at the top, and
     * setQuadrant sets stepY to -1 for them; any value below -1 makes setPlotArea do nothing.
     */
    public int quadrant;
    /**
     * Source extent recorded by applySourceRect or applySourcePath; setMappingActive(false) resets
     * it to an all-zero rectangle.
     */
    public FloatRectangle sourceRect;
    /**
     * Plot size expressed in plotter steps (plot size divided by stepX and stepY), rebuilt by
     * updateLayout; setClipRect intersects the clip with it.
     */
    public FloatRectangle paperRect;
    /**
     * Corners of the plot area in page units; getPlotBounds and getDiagonal are derived from them,
     * and updateLayout treats a corner equal to zero as not yet set.
     */
    public FloatPoint minCorner;
    public FloatPoint maxCorner;
    public FloatPoint topLeftCorner;
    public FloatPoint bottomRightCorner;
    /**
     * Current clip rectangle set by setClipRect.
     */
    FloatRectangle fit;
    protected Matrix2 pathBuilder;
    TData data;
    CrossPaintContext sourcePath;
    AntiDiagonalPaintContext scaling;
    GraphicsState defaultMode;
    ToneBase activeMode;
    /**
     * Written together by setCommand and read by emitCommand; an index of 0 means no offset pen is
     * used.
     */
    int commandMode = 0;
    int commandIndex = 0;
    /**
     * Fill objects made by defineObject, keyed by object id and looked up by selectMode; initState
     * replaces it with an empty dictionary.
     */
    protected IDictionary<Integer, ANSI_ENCODING> objectCache;
    /**
     * Position given to setLastPoint; selectMode copies it into each new mode as the anchor.
     */
    FloatPoint lastPoint;
    ToneSettings currentState;
    public ToneSettings previousState;
    TextRange strokeStyle;
    private FontDescriptor primaryFont;
    private FontDescriptor secondaryFont;
    boolean enabled = true;
    char labelChar;

    FloatPoint currentPosition;

    /**
     * Snapshot of currentPosition taken when setCurrentState receives null; a later level-99 state
     * is restored only while the position still equals it.
     */
    public FloatPoint savedPosition;
    /**
     * These three values are filled by setQuadrant from the paper size and stay zero until it
     * runs.
     */
    float halfWidth;
    float negHalfHeight;
    float centerOffset;
    protected PathTextLayout labelRenderer;
    FloatPoint origin;

    /**
     * A value of -1 means the size has not been set; the base sizes use the same marker, which
     * updateLayout checks before scaling the steps.
     */
    float plotWidth;

    float plotHeight;

    float baseWidth;

    float baseHeight;
    int rotation;

    /**
     * Plotter-unit step sizes; initState sets both to the same constant, and updateLayout
     * multiplies them by the ratio of plot size to base size.
     */
    public float stepX;

    public float stepY;
    /**
     * Source-to-plot scale factors set by applySourceRect or applySourcePath, and put back to 1
     * when mapping is switched off.
     */
    public float scaleX;
    public float scaleY;
    boolean mappingActive;
    /**
     * beginRecording sets recording and clears paused, pauseRecording sets paused, and
     * endRecording clears recording while leaving paused as it is.
     */
    boolean recording;

    boolean paused;
    boolean labelActive;
    boolean flipped;
    boolean frozen;
    protected boolean clipEnabled;
    protected boolean penDown;
    /**
     * The default of 252 makes applyPatternSettings leave the tone unchanged; only 90 and 240 get
     * special handling there.
     */
    protected int patternType;
    DrawStyle penSet;
    /**
     * pendingHistory is emptied by beginRecording, while stateHistory is created only when it is
     * still null, so it survives reset.
     */
    protected IndexedTermList<TState> pendingHistory;
    protected IndexedTermList<TData> stateHistory;

    /**
     * Rebuilds pens, palette, modes and caches; both constructor and reset call it, so any field
     * it sets goes back to its start value on reset.
     */
    private void initState() {
        defaultMode = new GraphicsState();
        activeMode = defaultMode;
        EightColorPalette palette = new EightColorPalette();
        // The same palette instance goes to scaling and to penSet, so the two share it.
        scaling = new AntiDiagonalPaintContext(palette);
        penSet = new DrawStyle(1);
        penSet.setPalette(palette);
        lastPoint = new FloatPoint(0, 0);
        strokeStyle = new TextRange();
        stepX = 0.070866145f;
        stepY = 0.070866145f;
        objectCache = new Dictionary2<Integer, ANSI_ENCODING>();
        pendingHistory = new ItemList<TState>();
        // Keeping an existing list lets reset run without losing the recorded history.
        if (stateHistory == null) {
            stateHistory = new ItemList<TData>();
        }
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public abstract StyleApplier getRenderTarget();

    /**
     * Width and height are max minus min, so they can be negative. For example, with quadrant 2
     * and plotHeight 100, updateLayout sets minCorner to (0,100) and maxCorner to (w,0), which
     * gives a height of -100.
     */
    @Override
    public FloatRectangle getPlotBounds() {
        return new FloatRectangle(minCorner.getX(), minCorner.getY(), maxCorner.getX() - minCorner.getX(), maxCorner.getY() - minCorner.getY());
    }

    /**
     * The pen table is copied from penSet on every read, so a pen set swapped in by setPenSet is
     * reflected here before the context is returned.
     */
    @Override
    public AntiDiagonalPaintContext getScaling() {
        if (scaling != null) {
            scaling.setTable(penSet.getTable());
        }
        return scaling;
    }

    @Override
    public void setScaling(AntiDiagonalPaintContext value) {
        scaling = value;
    }

    @Override
    public void setPenDown(boolean value) {
        penDown = value;
    }

    @Override
    public void setPatternType(int value) {
        patternType = value;
    }

    /**
     * Fills the descriptor from commandMode and commandIndex. Mode 1 sets no origin and uses mode
     * 1 with an offset pen or mode 3 without one. Mode 2 takes the origin from the active fill's
     * brush with mode 0. Mode 3 adds the offset pen to that origin with mode 2. Any other value
     * takes the origin from the selected pen's brush. For example, mode 3 with index 2 gives
     * origin activeMode's brush, offset pen 2's brush, tracking pen 2's width and mode 2.
     */
    protected void emitCommand(FontDescriptor command) {
        switch (commandMode) {
            case 1: {
                if (commandIndex != 0) {
                    command.setOffset(getVertex(commandIndex));
                    command.setTracking(scaling.getWidth(commandIndex));
                    command.setMode(1);
                }
                else {
                    command.setMode(3);
                }
                break;
            }
            case 2: {
                command.setOrigin(activeMode.getBrush());
                command.setMode(0);
                break;
            }
            case 3: {
                command.setOrigin(activeMode.getBrush());
                if (commandIndex != 0) {
                    command.setOffset(getVertex(commandIndex));
                    command.setTracking(scaling.getWidth(commandIndex));
                    command.setMode(2);
                }
                else {
                    command.setMode(0);
                }
                break;
            }
            default: {
                command.setOrigin(getVertex(scaling.getSelectedPen()));
                if (commandIndex != 0) {
                    command.setOffset(getVertex(commandIndex));
                    command.setTracking(scaling.getWidth(commandIndex));
                    command.setMode(2);
                }
                else {
                    command.setMode(0);
                }
                break;
            }
        }
    }

    Brush2 getCurrentVertex() {
        return scaling.getBrush(scaling.getSelectedPen());
    }

    /**
     * Looks up a pen slot in scaling, so the result follows the current pen table.
     */
    protected final Brush2 getVertex(final int slot) {
        return scaling.getBrush(slot);
    }

    @Override
    public ToneSettings getCurrentState() {
        return currentState;
    }

    /**
     * When a state is current, a copy of it goes to previousState first; with no current state,
     * previousState is cleared unless the new value is level 99. A non-null value is then adopted
     * and previousState cleared, except for the level-99 case below. Null clears the state and
     * snapshots the position. Example: set A, then null (previousState holds a copy of A and
     * savedPosition the position), then a level-99 value without moving; currentState becomes a
     * copy of A.
     */
    @Override
    public void setCurrentState(ToneSettings value) {
        if (currentState != null) {
            previousState = (ToneSettings) currentState.copy();
        }
        else if (value == null || value.getLevel() != 99) {
            previousState = null;
        }
        if (value != null) {
            // Level 99 restores the copy in previousState only when no state is current and the
            // pen has not moved since the last clear.
            if (value.getLevel() == 99 && currentState == null && currentPosition.equals(savedPosition.copy())) {
                if (previousState != null) {
                    currentState = (ToneSettings) previousState.copy();
                }
                else {
                    currentState = null;
                }
            }
            else {
                currentState = value;
                previousState = null;
            }
        }
        else {
            currentState = null;
            savedPosition = new FloatPoint(currentPosition.getX(), currentPosition.getY());
        }
    }

    @Override
    public TextRange getStrokeStyle() {
        return strokeStyle;
    }

    public FloatPoint getCurrentPosition() {
        return currentPosition;
    }

    public void copyPositionTo(FloatPoint dest) {
        dest.copyTo(currentPosition);
    }

    @Override
    public FloatPoint getOrigin() {
        return origin;
    }

    /**
     * A new point is made from the coordinates, so later changes to the argument do not move the
     * origin.
     */
    @Override
    public void setOrigin(FloatPoint value) {
        origin = new FloatPoint(value.getX(), value.getY());
    }

    @Override
    public float getPlotWidth() {
        return plotWidth;
    }

    @Override
    public void setPlotWidth(float value) {
        plotWidth = value;
    }

    @Override
    public float getPlotHeight() {
        return plotHeight;
    }

    @Override
    public void setPlotHeight(float value) {
        plotHeight = value;
    }

    @Override
    public float getBaseWidth() {
        return baseWidth;
    }

    /**
     * Setting a base width unlocks the x axis; updateLayout uses the value unless it is -1.
     */
    @Override
    public void setBaseWidth(float value) {
        baseWidth = value;
        setXLocked(false);
    }

    protected final boolean getXLocked() {
        return xLocked;
    }

    protected final void setXLocked(boolean value) {
        xLocked = value;
    }

    @Override
    public float getBaseHeight() {
        return baseHeight;
    }

    @Override
    public void setBaseHeight(float value) {
        baseHeight = value;
        setYLocked(false);
    }

    protected final boolean getYLocked() {
        return yLocked;
    }

    protected final void setYLocked(boolean value) {
        yLocked = value;
    }

    public int getRotation() {
        return rotation;
    }

    /**
     * Relative pen widths and fill spacing are computed as fractions of this value, and
     * updateScale uses its change as the rescale ratio.
     */
    @Override
    public float getDiagonal() {
        return PageLayoutUtils.distanceBetween(minCorner.getX(), maxCorner.getX(), minCorner.getY(), maxCorner.getY());
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    /**
     * Turning mapping off discards the source path and rectangle and sets both scale factors back
     * to 1; turning it on only sets the flag.
     */
    @Override
    public void setMappingActive(boolean value) {
        mappingActive = value;
        if (!value) {
            sourcePath = null;
            sourceRect = new FloatRectangle(0, 0, 0, 0);
            scaleX = 1;
            scaleY = 1;
        }
    }

    @Override
    public void setFlipped(boolean value) {
        flipped = value;
        previousState = null;
    }

    @Override
    public boolean isFrozen() {
        return frozen;
    }

    @Override
    public void setFrozen(boolean value) {
        frozen = value;
    }

    public int getQuadrant() {
        return quadrant;
    }

    @Override
    public DrawStyle getPenSet() {
        return penSet;
    }

    /**
     * Null or an equal pen set is ignored; otherwise copyStateTo is called on the old set with the
     * new one before the field is replaced.
     */
    public void setPenSet(DrawStyle value) {
        if (value != null && !value.equals(penSet)) {
            penSet.copyStateTo(value);
            penSet = value;
        }
    }

    @Override
    public final ContentHost getGraphicsContext() {
        return graphicsContext;
    }

    /**
     * The font is created lazily, as 11.5 Courier New from the graphics context's font factory, so
     * graphicsContext must be set before the first call.
     */
    final FontDescriptor getPrimaryFont() {
        if (primaryFont == null) {
            primaryFont = new FontDescriptor(graphicsContext.getFontFactory().createFont("Courier New", 11.5f, CellType.DEFAULT_FLAGS));
        }
        return primaryFont;
    }

    final void setPrimaryFont(FontDescriptor value) {
        primaryFont = value;
    }

    final FontDescriptor getSecondaryFont() {
        if (secondaryFont == null) {
            secondaryFont = new FontDescriptor(graphicsContext.getFontFactory().createFont("Courier New", 11.5f, CellType.DEFAULT_FLAGS));
        }
        return secondaryFont;
    }

    final void setSecondaryFont(FontDescriptor value) {
        secondaryFont = value;
    }

    /**
     * The -1 sizes mark width, height and base sizes as unset for updateLayout, and initState must
     * run after graphicsContext is stored because its work replaces several of these defaults.
     */
    public AbstractHpglPlotter(ContentHost context) {
        quadrant = 0;
        sourceRect = new FloatRectangle();
        paperRect = new FloatRectangle();
        minCorner = new FloatPoint();
        maxCorner = new FloatPoint();
        topLeftCorner = new FloatPoint();
        bottomRightCorner = new FloatPoint();
        fit = new FloatRectangle();
        pathBuilder = new Matrix2();
        commandMode = 0;
        commandIndex = 0;
        objectCache = null;
        enabled = true;
        currentPosition = new FloatPoint();
        savedPosition = new FloatPoint();
        labelRenderer = null;
        origin = new FloatPoint();
        plotWidth = -1;
        plotHeight = -1;
        baseWidth = -1;
        baseHeight = -1;
        scaleX = 1;
        scaleY = 1;
        mappingActive = false;
        recording = false;
        paused = false;
        labelActive = false;
        flipped = false;
        frozen = false;
        clipEnabled = false;
        // With the pen down and pattern type 252, applyPatternSettings leaves tones unchanged by
        // default.
        penDown = true;
        patternType = 252;
        graphicsContext = context;
        initState();
        // Rebuilds a static ToneSettings cache, so it runs once for every plotter created.
        ToneSettings.rebuildCache();
    }

    @Override
    public void reset() {
        // Moves the pen to (0,0) before rebuilding state; plot sizes, corners and fonts are not
        // touched.
        currentPosition = new FloatPoint(0, 0);
        initState();
    }

    /**
     * Only the flip flag is taken; the transform argument is ignored, as in setTransform below.
     */
    @Override
    public void setFlippedWithTransform(boolean plotFlipped, float[] transform) {
        flipped = plotFlipped;
    }

    @Override
    public void setTransform(float[] transform) {
    }

    @Override
    public FontDescriptor getFont(boolean isPrimary) {
        if (isPrimary) {
            return getPrimaryFont();
        }
        return getSecondaryFont();
    }

    @Override
    public void setFont(FontDescriptor value, boolean isPrimary) {
        if (isPrimary) {
            setPrimaryFont(value);
        }
        else {
            setSecondaryFont(value);
        }
    }

    @Override
    public void enable() {
        enabled = true;
    }

    @Override
    public void disable() {
        enabled = false;
    }

    /**
     * Needs page settings with a paper size. For example, a 612 by 792 paper gives centerOffset
     * 90, halfWidth 306 and negHalfHeight -396. A quadrant above 1 sets stepY to -1, and nothing
     * here sets it back; only initState does.
     */
    public void setQuadrant(int value) {
        quadrant = value;
        if (value > 1) {
            stepY = -1;
        }
        float width = graphicsContext.getPageSettings().getPaperSize().getWidth();
        float height = graphicsContext.getPageSettings().getPaperSize().getHeight();
        centerOffset = MathOps.abs(height - width) / 2;
        halfWidth = width / 2;
        negHalfHeight = -height / 2;
    }

    public IndexedTermList<TData> getStateHistory() {
        return stateHistory;
    }

    @Override
    public void beginRecording() {
        pendingHistory.clear();
        recording = true;
        paused = false;
    }

    @Override
    public void pauseRecording() {
        paused = true;
    }

    @Override
    public void endRecording() {
        recording = false;
    }

    /**
     * Storing a character also marks a label as active until endLabel is called.
     */
    @Override
    public void setLabelChar(char value) {
        labelActive = true;
        labelChar = value;
    }

    @Override
    public void endLabel() {
        labelActive = false;
    }

    @Override
    public void setStyleIndex(boolean useCommand, int value) {
    }

    @Override
    public void plotArc(float degrees, float radiusx, boolean radiusy, boolean unused1) {
    }

    @Override
    public void plotCircle(float radius, float startAngle, float sweepAngle, boolean startParenText) {
    }

    @Override
    public void plotPoint(float unused1, float unused2) {
    }

    @Override
    public void plotRectangle(float width, float height, float unused2, float unused3, boolean unused4) {
    }

    @Override
    public void plotBezier(float left, float top, float width, float count, float height, boolean filled) {
    }

    @Override
    public void plotPolyline(float[] points, boolean withMarkers) {
    }

    /**
     * Step sizes are multiplied rather than assigned, so each call compounds. For example,
     * plotWidth 200 with baseWidth 100 doubles stepX on every call. The corners get defaults only
     * while they are zero, with y pointing up for quadrant below 2 and down otherwise. paperRect
     * is the plot size in steps, so a width of 100 with the initial step gives about 1411.1.
     */
    protected void updateLayout() {
        if (baseWidth != -1) {
            stepX *= plotWidth / baseWidth;
        }
        if (baseHeight != -1) {
            stepY *= plotHeight / baseHeight;
        }
        topLeftCorner = new FloatPoint(origin.getX(), origin.getY() + plotHeight);
        bottomRightCorner = new FloatPoint(origin.getX() + plotWidth, origin.getY());
        if (quadrant < 2) {
            if (minCorner.isZero()) {
                minCorner = new FloatPoint(0, 0);
            }
            if (maxCorner.isZero()) {
                maxCorner = new FloatPoint(plotWidth, plotHeight);
            }
            paperRect = new FloatRectangle(0, 0, plotWidth / stepX, plotHeight / stepY);
        }
        else {
            if (minCorner.isZero()) {
                minCorner = new FloatPoint(0, plotHeight);
            }
            if (maxCorner.isZero()) {
                maxCorner = new FloatPoint(plotWidth, 0);
            }
            paperRect = new FloatRectangle(0, plotHeight / stepY, plotWidth / stepX, 0);
        }
    }

    /**
     * The old diagonal and bounds are captured before the corners move so updateScale can rescale
     * by the change. Null restores the full plot and fewer than two values are ignored. With
     * absolute set the values are percentages of the plot size: [10,20] on a 500 by 400 plot puts
     * minCorner at (50,80), and maxCorner keeps the previous width and height. Otherwise values
     * pass through pointsToCentimetres, and a third and fourth value give the far corner.
     */
    @Override
    public void setPlotArea(float[] ds, boolean absolute) {
        if (quadrant < -1) {
            return;
        }
        float lastScale = getDiagonal();
        FloatRectangle lastDiagonal = getPlotBounds().copy();
        if (ds == null) {
            minCorner = new FloatPoint(0, 0);
            maxCorner = new FloatPoint(plotWidth, plotHeight);
        }
        else {
            if (ds.length < 2) {
                return;
            }


            float lastWidth = maxCorner.getX() - minCorner.getX();
            float lastHeight = maxCorner.getY() - minCorner.getY();
            if (absolute) {
                minCorner.setX(plotWidth * ds[0] / 100);
                minCorner.setY(plotHeight * ds[1] / 100);
                if (ds.length > 2) {
                    maxCorner.setX(plotWidth * ds[2] / 100);
                    maxCorner.setY(plotHeight * ds[3] / 100);
                }
                else {
                    maxCorner.setX(minCorner.getX() + lastWidth);
                    maxCorner.setY(minCorner.getY() + lastHeight);
                }
            }
            else {
                minCorner.setX(PageLayoutUtils.pointsToCentimetres(ds[0]));
                minCorner.setY(PageLayoutUtils.pointsToCentimetres(ds[1]));
                if (ds.length > 2) {
                    maxCorner.setX(PageLayoutUtils.pointsToCentimetres(ds[2]));
                    maxCorner.setY(PageLayoutUtils.pointsToCentimetres(ds[3]));
                }
                else {
                    maxCorner.setX(minCorner.getX() + lastWidth);
                    maxCorner.setY(minCorner.getY() + lastHeight);
                }
            }
        }
        // Clearing previousState stops setCurrentState from restoring a copy made under the old
        // area.
        previousState = null;
        updateScale(lastScale, lastDiagonal.copy());
    }

    /**
     * Values are x1, y1, x2, y2, turned into position plus size and then limited to paperRect; for
     * example [10,20,110,70] becomes (10,20,100,50) before the intersection.
     */
    @Override
    public void setClipRect(float[] ds) {
        if (ds == null) {
            FloatRectangle.Empty.copyTo(fit);
        }
        else {
            fit = new FloatRectangle(ds[0], ds[1], ds[2] - ds[0], ds[3] - ds[1]);
            fit.intersectWith(paperRect.copy());
        }
    }

    /**
     * For an explicit width, a relative pen set reads value as a percentage of the diagonal (0.5
     * with diagonal 1000 gives 5), and otherwise as millimetres converted to points. When relative
     * is true the value is ignored for a default: 0.1 percent of the diagonal, or DEFAULT_WIDTH.
     * Index -1 sets every pen; a ScaledTone fill also takes the new width unless index is 0.
     */
    @Override
    public void setScale(float value, int index, boolean relative) {
        float scale;
        if (!relative) {
            if (scaling.isRelative()) {
                scale = value * getDiagonal() / 100;
            }
            else {
                scale = PageLayoutUtils.mmToPoints(value);
            }
        }
        else {
            if (scaling.isRelative()) {
                scale = 0.1f * getDiagonal() / 100;
            }
            else {
                scale = AntiDiagonalPaintContext.DEFAULT_WIDTH;
            }
        }
        if (index == -1) {
            scaling.setWidth(scale);
        }
        else {
            scaling.setWidth(scale, index);
        }
        if (TypeHelper.isInstance(activeMode, ScaledTone.class) && index != 0) {
            ((ScaledTone) activeMode).setPenWidth(scale);
        }
        previousState = null;
    }

    /**
     * Values below 3 select a plain GraphicsState, and codes 4 to 7 build or look up a mode from
     * modeFirstParam. Codes 2 and 3 build a spaced tone: a first parameter of zero or less gives
     * spacing of 1 percent of the diagonal marked relative, otherwise param times stepX times
     * |scaleX| (10 with scaleX 2 gives about 1.417). Their line width is the selected pen's width
     * divided by |scaleX|.
     */
    @Override
    public void selectMode(int value, float modeFirstParam, float modeSecondParam) {
        if (value < 3) {
            activeMode = new GraphicsState();
        }
        else if (value == ConditionalOperand.getCode(2) || value == ConditionalOperand.getCode(3)) {
            boolean modeUsesScale = false;
            float modeScale;
            if (modeFirstParam < 0 || modeFirstParam == 0) {
                modeScale = getDiagonal() / 100;
                modeUsesScale = true;
            }
            else {
                modeScale = modeFirstParam * stepX * MathOps.abs(scaleX);
            }
            if (value == ConditionalOperand.getCode(2)) {
                activeMode = new bitsPerPixel(modeScale, modeSecondParam, scaling.getWidth(scaling.getSelectedPen()) / MathOps.abs(scaleX));
            }
            else {
                activeMode = new PairOperandsB(modeScale, modeSecondParam, scaling.getWidth(scaling.getSelectedPen()) / MathOps.abs(scaleX));
            }
            activeMode.setRelative(modeUsesScale);
            activeMode.setMapped(mappingActive);
        }
        else if (value == ConditionalOperand.getCode(4)) {
            activeMode = ArcTo.create(TypeHelper.toInt(modeFirstParam));
        }
        else if (value == ConditionalOperand.getCode(5)) {
            ANSI_ENCODING storedMode = null;

            // A cached object that defineObject marked empty falls back to defaultMode, as does a
            // missing id.
            if (objectCache.containsKey(TypeHelper.toInt(modeFirstParam))) {
                storedMode = objectCache.get_Item(TypeHelper.toInt(modeFirstParam));
                if (storedMode.isEmpty()) {
                    activeMode = defaultMode;
                }
                else {
                    activeMode = storedMode;
                }
            }
            else {
                activeMode = defaultMode;
            }
        }
        else if (value == ConditionalOperand.getCode(6)) {
            activeMode = ContextPolicies.create(TypeHelper.toInt(modeFirstParam));
        }
        else if (value == ConditionalOperand.getCode(7)) {
            ANSI_ENCODING customMode = graphicsContext.getPatternTable().findPattern(TypeHelper.toInt(modeFirstParam));
            if (customMode != null) {
                activeMode = customMode;
            }
            else {
                activeMode = defaultMode;
            }
        }
        // Every branch, and any unmatched value that keeps the previous mode, ends here; when
        // defaultMode was chosen it is that shared instance that receives the brush and anchor.
        activeMode.brush = getVertex(scaling.getSelectedPen());
        activeMode.setAnchor(new FloatPoint(lastPoint.getX(), lastPoint.getY()));
    }

    /**
     * Acts only when the pen is up and the pattern type is not 252. The tone is then masked; type
     * 90 also inverts it, and type 240 removes the mask again.
     */
    protected final void applyPatternSettings(ToneBase tone) {
        if (!penDown) {
            if (patternType != 252) {
                tone.setMasked(true);
                if (patternType == 90) {
                    tone.setInverted(true);
                }
                else if (patternType == 240) {
                    tone.setMasked(false);
                }
            }
        }
    }

    /**
     * Id 1 with a negative size or no bytes creates or reuses a cache entry marked empty, which
     * selectMode treats as the default fill. Any other input is expanded by
     * BitPacking.replicateRows, which returns the bytes and the bit depth, and replaces any entry
     * for the id. Raster width is 8 times the byte count divided by the depth, so 32 bytes at
     * depth 16 give 16.
     */
    @Override
    public void defineObject(int value, int width, int height, byte[] buffer) {
        if (value == 1 && (width < 0 || height < 0 || buffer == null || buffer.length == 0)) {
            ANSI_ENCODING cachedObject = null;

            if (!objectCache.containsKey(value)) {
                // New
                ANSI_ENCODING newObject = new ANSI_ENCODING(5, value);
                objectCache.addItem(value, newObject);
                cachedObject = newObject;
            }
            else {
                // Get
                cachedObject = objectCache.get_Item(value);
            }
            cachedObject.setEmpty(true);
        }
        else {
            Object[] rawSlots = BitPacking.replicateRows(buffer, width, height);
            byte[] expandedBuffer = TypeHelper.cast(rawSlots[0], byte[].class);
            int bitDepth = TypeHelper.unbox(rawSlots[1], int.class);
            int rasterWidth = (8 * expandedBuffer.length / bitDepth);
            ANSI_ENCODING cachedObject = new ANSI_ENCODING(5, value, rasterWidth, bitDepth, expandedBuffer);
            objectCache.set_Item(value, cachedObject);
        }
    }

    @Override
    public void setLastPoint(float x, float y) {
        lastPoint.setX(x);
        lastPoint.setY(y);
    }

    /**
     * These two values stay in effect for every later emitCommand call until changed.
     */
    @Override
    public void setCommand(int value, int index) {
        commandMode = value;
        commandIndex = index;
    }

    @Override
    public final PathTextLayout getLabelRenderer() {
        return labelRenderer;
    }

    /**
     * Any multiple of 90 passes, including negatives and values past 360 such as -90 or 450; 45
     * throws ArgumentException2.
     */
    @Override
    public void setRotation(int value) {
        if ((value != 0) && ((value % 90) != 0)) {
            throw new ArgumentException2(Strings.concat(new String[]{"Only angles that are multiples of 90 are supported in HPGL/2, but received ", IntFormatter.format(value)}));
        }
        rotation = value;
        previousState = null;
    }

    public float getStepX() {
        return stepX;
    }

    public float getStepY() {
        return stepY;
    }

    /**
     * Bounds are read as x1, x2, y1, y2. For kind 0 the scale is plot extent divided by the step
     * constant and by source extent: a 1000-unit plot over a 100-unit source gives about 141.1.
     * Equal bounds on either axis leave everything unchanged. Kind 2 takes rect[1] and rect[3] as
     * the scale factors directly. Any kind still stores a copy of the context and switches mapping
     * on.
     */
    @Override
    public void applySourceRect(CrossPaintContext value) {
        float[] rect = value.getBounds();

        if (rect != null && rect.length == 4) {
            if (EnumUtil.isSameEnumValue(DiagonalPaintContext.class, value.getKind(), DiagonalPaintContext.class, 0L)) {
                if (rect[0] == rect[1] || rect[2] == rect[3]) {
                    return;
                }
                float width = MathOps.abs(rect[1] - rect[0]);
                float height = MathOps.abs(rect[3] - rect[2]);
                scaleX = (maxCorner.getX() - minCorner.getX()) / 0.070866145f / width;
                scaleY = (maxCorner.getY() - minCorner.getY()) / 0.070866145f / height;
                sourceRect = new FloatRectangle(rect[0], rect[2], width, height);
            }
            else if (EnumUtil.isSameEnumValue(DiagonalPaintContext.class, value.getKind(), DiagonalPaintContext.class, 2L)) {
                scaleX = rect[1];
                scaleY = rect[3];
                float w = (maxCorner.getX() - minCorner.getX()) * rect[1];
                float h = (minCorner.getY() - maxCorner.getY()) * rect[3];
                sourceRect = new FloatRectangle(rect[0], rect[2] - h, w, h);
            }
            sourcePath = (CrossPaintContext) value.copy();
            mappingActive = true;
            previousState = null;
        }
    }

    /**
     * Computes both scales as in applySourceRect, then keeps the smaller magnitude on both axes
     * and shrinks the other axis of the plot area, placed by the align percentage. Example: a 1000
     * by 500 plot over a 100 by 100 source gives scales of about 141.1 and 70.6. Both become 70.6,
     * the x span shrinks to 500, and align 50 moves minCorner x by 250. The context is stored as
     * given, not copied.
     */
    @Override
    public void applySourcePath(CrossPaintContext value) {
        float[] rect = value.getBounds();

        if (rect != null && rect.length == 4) {
            float x = value.getAlignX();
            float y = value.getAlignY();
            float w = MathOps.abs(rect[1] - rect[0]);
            float h = MathOps.abs(rect[3] - rect[2]);
            scaleX = (maxCorner.getX() - minCorner.getX()) / 0.070866145f / w;
            scaleY = (maxCorner.getY() - minCorner.getY()) / 0.070866145f / h;
            if (MathOps.abs(scaleX) < MathOps.abs(scaleY)) {
                scaleY = scaleX;
                float shave = (h * scaleY * 0.070866145f);
                float vertical = (maxCorner.getY() - minCorner.getY() - shave) * (y / 100);
                minCorner.setY(minCorner.getY() + vertical);
                maxCorner.setY(minCorner.getY() + shave);
            }
            else {
                scaleX = scaleY;
                float shave = (w * scaleY * 0.070866145f);
                float horizontal = (maxCorner.getX() - minCorner.getX() - shave) * (x / 100);
                minCorner.setX(minCorner.getX() + horizontal);
                maxCorner.setX(minCorner.getX() + shave);
            }
            sourceRect = new FloatRectangle(rect[0], rect[2], w, h);
            sourcePath = value;
            mappingActive = true;
            previousState = null;
        }
    }

    /**
     * An even-length array is returned as is; an odd one is copied without its last element, so
     * length 5 gives 4.
     */
    float[] padToEven(float[] values) {
        float[] result = values;
        if (values.length % 2 > 0) {
            int pad2 = values.length / 2 * 2;
            result = new float[pad2];
            ArrayUtils2.copy(values, 0, result, 0, pad2);
        }
        return result;
    }

    /**
     * Reduces the direction from pt1 to pt2 to 0, 90, 180 or 270 by comparing coordinates. Left
     * and above gives 90, straight below gives 180, and right and below gives 270. Right and above
     * matches no branch and stays 0, as do equal points.
     */
    public float computeAngle(FloatPoint pt1, FloatPoint pt2) {
        float value = 0;
        if (pt2.getX() < pt1.getX() && pt2.getY() > pt1.getY()) {
            value = 90;
        }
        else if (pt2.getX() < pt1.getX() && pt2.getY() == pt1.getY()) {
            value = 180;
        }
        else if (pt2.getX() < pt1.getX() && pt2.getY() < pt1.getY()) {
            value = 180;
        }
        else if (pt2.getX() == pt1.getX() && pt2.getY() < pt1.getY()) {
            value = 180;
        }
        else if (pt2.getX() > pt1.getX() && pt2.getY() < pt1.getY()) {
            value = 270;
        }
        else if (pt2.getX() > pt1.getX() && pt2.getY() == pt1.getY()) {
            value = 0;
        }
        else if (pt2.getX() == pt1.getX() && pt2.getY() > pt1.getY()) {
            value = 0;
        }
        else if (pt2.getX() == pt1.getX() && pt2.getY() == pt1.getY()) {
            return 0;
        }
        return value;
    }

    /**
     * The ratio is the new diagonal over the old, so 1000 to 1500 gives 1.5; a zero previous
     * diagonal gives a non-finite ratio. Relative pen widths and a relative or mapped ScaledTone
     * scale are multiplied by it. labelRenderer is dereferenced without a check, so it must be
     * assigned before this runs.
     */
    public void updateScale(float lastDiagonal, FloatRectangle lastBounds) {
        float ratio = getDiagonal() / lastDiagonal;
        if (scaling.isRelative()) {
            scaling.scaleWidths(ratio);
        }
        if (TypeHelper.isInstance(activeMode, ScaledTone.class)) {
            if (activeMode.isRelative() || activeMode.isMapped()) {
                float scale = ((ScaledTone) activeMode).getScale();
                scale *= ratio;
                ((ScaledTone) activeMode).setScale(scale);
            }
        }
        labelRenderer.refresh();
        // A visible label takes the ratio of bound heights for the font size and the ratio of
        // widths for spacing; enabled selects the primary font.
        if (labelRenderer.getText() != null && labelRenderer.isVisible()) {
            float scale = getPlotBounds().getHeight() / lastBounds.getHeight();
            float fontHeight = getFont(enabled).getSize();
            fontHeight *= scale;
            getRenderTarget().applyFontHeight(fontHeight, isEnabled());

            scale = getPlotBounds().getWidth() / lastBounds.getWidth();
            float spacing = labelRenderer.getSpacing();
            spacing *= scale;
            labelRenderer.setSpacing(spacing);
        }
    }

    /**
     * Set only by setQuadrant, from half the paper width.
     */
    public final float getHalfWidth() {
        return halfWidth;
    }

    public final float getNegHalfHeight() {
        return negHalfHeight;
    }

}
