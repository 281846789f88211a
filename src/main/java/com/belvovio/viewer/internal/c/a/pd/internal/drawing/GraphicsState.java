/*
 * Holds the drawing attributes used while rendering a CGM document and turns recorded drawing
 * nodes into pages. Each instance keeps its own int-keyed attribute values and falls back to its
 * parent for keys it lacks. The source document, mode flags, default colours, pattern cache,
 * resources and recording flag are read from the root of the parent chain. Every constructor
 * pushes the new instance onto a context stack shared through ObjectCache, and the document
 * constructors take the stack's current top as the parent. Between beginRecording and
 * endRecordingPass, nodes are appended with the current clip; endRecordingPass then builds a
 * z-ordered canvas with a flip-and-offset matrix, wraps it in a page and adds that page to the
 * children.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing;

import com.belvovio.viewer.internal.c.a.pd.internal.cache2.ObjectCache;
import com.belvovio.viewer.internal.c.a.pd.internal.core.CgmDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.cgm.CgmElement;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.LayoutPosition;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.StringDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts.FontFactory;
import com.belvovio.viewer.internal.foundation.drawing.Brush2;
import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.Font2;
import com.belvovio.viewer.internal.foundation.drawing.HatchBrush2;
import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.foundation.drawing.Pen;
import com.belvovio.viewer.internal.foundation.drawing.SolidBrush2;
import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.Canvas2;
import com.belvovio.viewer.internal.foundation.rendering.Page2;
import com.belvovio.viewer.internal.foundation.rendering.Path2;
import com.belvovio.viewer.internal.foundation.rendering.PathFigure2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.DoubleRectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text.TextBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

/**
 * This class is used to store all drawing elements
 */
public class GraphicsState implements Disposable {
    /**
     * Key under which the context stack is stored in ObjectCache, so every instance shares one
     * stack.
     */
    private static final String CONTEXTS_KEY = "ContextsKey";
    /**
     * A null parent marks the root; members that live only at the root are found by walking up
     * this chain.
     */
    private GraphicsState parent;
    /**
     * Created by beginRecording, so closeCurrentPath and appendNodeWithClip need a recording to
     * have been started on this instance.
     */
    private NodeCollection nodeStack;
    private PatternCache patternCache;
    private boolean dirty;
    private boolean nested;
    /**
     * Mode flags written by setIntValue; only the root's map is ever consulted, through
     * getPropertyMap.
     */
    private StringDictionary properties;
    private ColorSettings defaultColors;
    /**
     * Text block kept between an addText call whose isLastPass is false and the updateText call
     * that finishes it.
     */
    private TextBlock pendingText;
    /**
     * Set by setClipRect and attached to each Path2 appended afterwards; nodes appended earlier
     * keep their clip.
     */
    private Path2 clipPath;
    private GenericList<Page2> children;
    /**
     * Target size for a nested state, filled only by the size constructor; buildPage fits the page
     * into it.
     */
    private SizeF2 bounds;
    /**
     * Location and size of the drawing area, used by getOffset, buildCanvas and buildPage to size
     * and shift the page.
     */
    private Rectangle2 transform;
    private boolean recording;
    /**
     * Background colour; when non-null, buildCanvas places a filled rectangle covering the page on
     * the canvas.
     */
    private DrColor fillColor;
    private ResourceMap resources;
    /**
     * Read only when this instance is the root; non-root instances return the root's document from
     * getSource.
     */
    private CgmDocument sourceState;
    /**
     * Per-instance attribute values. setProperty writes only here, so a value set on a child
     * shadows the parent's value without changing it.
     */
    IntObjectMap values = new IntObjectMap();

    /**
     * Creates the per-instance transform, bounds and resource map, then pushes this onto the
     * shared context stack; the root-only members are left for the document constructors to
     * create.
     */
    protected GraphicsState(GraphicsState parent) {
        this.resources = new ResourceMap();
        this.transform = new Rectangle2();
        this.bounds = new SizeF2();
        this.dirty = false;
        this.parent = parent;
        contextStack().push(this);
    }

    /**
     * The parent is whatever state is on top of the context stack at construction time, or null if
     * the stack is empty, in which case this becomes the root. The line width, font size and alpha
     * set here are stored in this instance's own values, so they shadow any parent values.
     */
    public GraphicsState(CgmDocument sourceState) {
        this(GraphicsState.current());
        this.sourceState = sourceState;
        this.defaultColors = new ColorSettings();
        this.children = new GenericList<Page2>();
        this.setLineWidth(1.0f);
        this.setFontSize(1.0f);
        this.properties = new StringDictionary();
        this.patternCache = new PatternCache();
        this.setAlpha(3);
    }

    /**
     * Marks the state as nested so that buildPage scales the page to fit the copied size instead
     * of only translating it.
     */
    public GraphicsState(CgmDocument sourceState, SizeF2 size) {
        this(sourceState);
        this.nested = true;
        size.copyTo(this.bounds);
    }

    /**
     * Creates the stack lazily; once releaseContext removes the key, the next call starts a new,
     * empty stack.
     */
    private static LayoutPosition contextStack() {
        if (!ObjectCache.getInstance().contains(CONTEXTS_KEY)) {
            ObjectCache.getInstance().put(CONTEXTS_KEY, new LayoutPosition());
        }
        return (LayoutPosition) ObjectCache.getInstance().get(CONTEXTS_KEY);
    }

    /**
     * Returns the most recently pushed state that has not been released, or null when none is
     * left.
     */
    public static GraphicsState current() {
        LayoutPosition contextStack = contextStack();
        if (contextStack.size() == 0) {
            return null;
        }
        return (GraphicsState) contextStack.peek();
    }

    /**
     * Recurses up to the root, so each state in a chain reports the same document.
     */
    public CgmDocument getSource() {
        if (this.isRoot()) {
            return this.sourceState;
        } else {
            return getParent().getSource();
        }
    }

    /**
     * With an extent, the document's bounds size is used; otherwise the size of this state's
     * transform rectangle.
     */
    public SizeF2 getOffset() {
        if (this.getSource().hasExtent()) {
            return this.getSource().getBounds().getSize();
        }
        return this.getTransform().getSize();
    }

    public boolean isNested() {
        return this.nested;
    }

    public SizeF2 getBounds() {
        return this.bounds;
    }

    protected GraphicsState getParent() {
        return this.parent;
    }

    private boolean isRoot() {
        return this.getParent() == null;
    }

    /**
     * The nearest state in the chain that has the key wins; a key stored with a null value still
     * counts as present and stops the search. Returns null only when no state in the chain has the
     * key.
     */
    public Object getProperty(int key) {
        if (values.hasEntry(key)) {
            return values.getObject(key);
        }
        if (!this.isRoot()) {
            return this.getParent().getProperty(key);
        }
        return null;
    }

    public void setProperty(int key, Object value) {
        values.putObject(key, value);
    }

    /**
     * Follows the same chain as getProperty, so it is true when any ancestor has the key.
     */
    public boolean hasProperty(int key) {
        if (values.hasEntry(key)) {
            return true;
        }
        if (!this.isRoot()) {
            return this.getParent().hasProperty(key);
        }
        return false;
    }

    /**
     * Mode flag 1, read from the root map, decides the source. A flag value of 1 asks
     * DefaultValues for a width based on the dash phase. With the flag absent, the nearest
     * explicit property 0 is used, else 1.0. For example, with flag 1 set to 1 and no dash phase
     * stored, the result is defaultLineWidth(1).
     */
    public float getLineWidth() {
        int propertyValue = 0;
        int[] result = {propertyValue};
        boolean hasValue = this.getIntValue(1, result);
        propertyValue = result[0];
        if (hasValue) {
            if (propertyValue == 1) {
                return DefaultValues.defaultLineWidth(this.getDashPhase());
            } else {
                return this.getDashPhase();
            }
        } else if (this.hasProperty(0)) {
            return (float) this.getProperty(0);
        } else {
            return 1.0f;
        }
    }

    public void setLineWidth(float value) {
        this.setProperty(0, value);
    }

    /**
     * A flag 2 value of 1 gives a DefaultValues colour for the dash phase. Any other flag value
     * looks up the palette colour at the root's stroke index, and with no flag the root's default
     * stroke colour is returned.
     */
    public DrColor getStrokeColor() {
        int propertyValue = 0;
        int[] result = {propertyValue};
        boolean hasValue = this.getIntValue(2, result);
        propertyValue = result[0];
        if (hasValue) {
            if (propertyValue == 1) {
                return DefaultValues.defaultStrokeColor(this.getDashPhase());
            } else {
                return ColorPalette.getColor(this.getDefaultColors().getStrokeIndex());
            }
        } else {
            return this.getDefaultColors().getStroke();
        }
    }

    /**
     * This getter and the other getters that cast getProperty without a hasProperty check need the
     * key to be set somewhere in the chain, because the null returned for a missing key cannot be
     * unboxed to int.
     */
    public int getLineCap() {
        return (int) this.getProperty(1);
    }

    public void setLineCap(int value) {
        this.setProperty(1, value);
    }

    public int getLineJoin() {
        return (int) this.getProperty(2);
    }

    public void setLineJoin(int value) {
        this.setProperty(2, value);
    }

    public int getMiterLimit() {
        return (int) this.getProperty(3);
    }

    public void setMiterLimit(int value) {
        this.setProperty(3, value);
    }

    /**
     * Defaults to 1 when no state in the chain has stored a dash phase; several DefaultValues
     * lookups take this value as input.
     */
    public int getDashPhase() {
        if (this.hasProperty(4)) {
            return (int) this.getProperty(4);
        }
        return 1;
    }

    public void setDashPhase(int value) {
        this.setProperty(4, value);
    }

    public int getFlatness() {
        return (int) this.getProperty(5);
    }

    public void setFlatness(int value) {
        this.setProperty(5, value);
    }

    /**
     * Only a flag 16 value of 1 selects the DefaultValues size for the text mode; other flag
     * values fall through to property 6 and then to 1.0.
     */
    public float getFontSize() {
        int propertyValue = 0;
        int[] result = {propertyValue};
        boolean hasValue = this.getIntValue(16, result);
        propertyValue = result[0];
        if (hasValue && propertyValue == 1) {
            return DefaultValues.defaultFontSize(this.getTextMode());
        } else if (this.hasProperty(6)) {
            return (float) this.getProperty(6);
        } else {
            return 1.0f;
        }
    }

    public void setFontSize(float value) {
        this.setProperty(6, value);
    }

    /**
     * A flag 17 value of 1 selects a DefaultValues colour for the text mode; otherwise the root's
     * default text colour is used, whatever the flag's value.
     */
    public DrColor getTextColor() {
        int propertyValue = 0;
        int[] result = {propertyValue};
        boolean hasValue = this.getIntValue(17, result);
        propertyValue = result[0];
        if (hasValue && propertyValue == 1) {
            return DefaultValues.defaultTextColor(this.getTextMode());
        } else {
            return this.getDefaultColors().getText();
        }
    }

    public int getRenderMode() {
        return (int) this.getProperty(7);
    }

    public void setRenderMode(int value) {
        this.setProperty(7, value);
    }

    /**
     * An unset visibility counts as visible; only an explicit false hides.
     */
    public boolean isVisible() {
        Object result = this.getProperty(8);
        if (result == null) {
            return true;
        }
        return (boolean) result;
    }

    public void setVisible(boolean value) {
        this.setProperty(8, value);
    }

    public int getDashOffset() {
        return (int) this.getProperty(9);
    }

    public void setDashOffset(int value) {
        this.setProperty(9, value);
    }

    public int getCapStyle() {
        return (int) this.getProperty(10);
    }

    public void setCapStyle(int value) {
        this.setProperty(10, value);
    }

    /**
     * Property 12 is recorded as true even when there is nothing to close. The node lookup needs
     * beginRecording to have run first, and it only acts when the last appended node is a Path2
     * with at least one figure.
     */
    public void closeCurrentPath() {
        this.setProperty(12, true);
        if (nodeStack.size() == 0) {
            return;
        }
        Path2 p = TypeHelper.<Path2>cast(nodeStack.getNode(nodeStack.size() - 1), Path2.class);
        if (p == null) {
            return;
        }
        if (p.getFigureCount() == 0) {
            return;
        }
        // Only the last figure of the most recently added path is closed.
        TypeHelper.<PathFigure2>cast(p.getFigure(p.getFigureCount() - 1), PathFigure2.class).setClosed(true);
    }

    /**
     * Defaults to 1; the font size, text colour and text pen defaults are derived from this value.
     */
    public int getTextMode() {
        if (this.hasProperty(13)) {
            return (int) this.getProperty(13);
        }
        return 1;
    }

    public void setTextMode(int value) {
        this.setProperty(13, value);
    }

    /**
     * A flag 10 value of 1 takes the line colour from DefaultValues by colour index; otherwise the
     * root's default line colour is used.
     */
    public DrColor getLineColor() {
        int propertyValue = 0;
        int[] result = {propertyValue};
        boolean hasValue = this.getIntValue(10, result);
        propertyValue = result[0];
        if (hasValue && propertyValue == 1) {
            return DefaultValues.defaultColor(this.getColorIndex());
        } else {
            return this.getDefaultColors().getLine();
        }
    }

    /**
     * A flag 8 value of 1 derives the value from the colour index through
     * DefaultValues.invertIndex; otherwise property 20 is used, else 1. createFont passes this
     * value to FontFactory.
     */
    public int getPrecision() {
        int propertyValue = 0;
        int[] result = {propertyValue};
        boolean hasValue = this.getIntValue(8, result);
        propertyValue = result[0];
        if (hasValue && propertyValue == 1) {
            return DefaultValues.invertIndex(this.getColorIndex());
        } else if (this.hasProperty(20)) {
            return (int) this.getProperty(20);
        } else {
            return 1;
        }
    }

    /**
     * Non-positive values are replaced with 10, so setPrecision(0) and setPrecision(-3) both store
     * 10.
     */
    public void setPrecision(int value) {
        if (value <= 0) {
            value = 10;
        }
        this.setProperty(20, value);
    }

    /**
     * A flag 9 value of 1 takes the factor from DefaultValues by colour index; otherwise property
     * 21 is used, else 1.0. addText and updateText pass the factor to the text block.
     */
    public float getScaleFactor() {
        int propertyValue = 0;
        int[] result = {propertyValue};
        boolean hasValue = this.getIntValue(9, result);
        propertyValue = result[0];
        if (hasValue && propertyValue == 1) {
            return DefaultValues.scaleFactor(this.getColorIndex());
        } else if (this.hasProperty(21)) {
            return (float) this.getProperty(21);
        } else {
            return 1.0f;
        }
    }

    public void setScaleFactor(float value) {
        this.setProperty(21, value);
    }

    /**
     * Returns null when no frame has been stored anywhere in the chain.
     */
    public DoubleRectangle getFrame() {
        if (this.hasProperty(22)) {
            return (DoubleRectangle) this.getProperty(22);
        } else {
            return null;
        }
    }

    public void setFrame(DoubleRectangle value) {
        this.setProperty(22, value);
    }

    /**
     * A flag 6 value of 1 takes the name from DefaultValues. Otherwise the stored names are
     * indexed by getFontIndex, and when no names are stored the fixed fallback name is returned.
     */
    private String getFontName() {
        int propertyValue = 0;
        int[] result = {propertyValue};
        boolean hasValue = this.getIntValue(6, result);
        propertyValue = result[0];
        if (hasValue && propertyValue == 1) {
            return DefaultValues.defaultFontName(this.getColorIndex());
        } else if (this.getFontNames() != null) {
            return this.getFontNames()[this.getFontIndex()];
        } else {
            return "Times New Roman";
        }
    }

    public String[] getFontNames() {
        return (String[]) this.getProperty(18);
    }

    public void setFontNames(String[] names) {
        this.setProperty(18, names);
    }

    public int getFontIndex() {
        if (this.hasProperty(19)) {
            return (int) this.getProperty(19);
        }
        return 0;
    }

    /**
     * Clamps into the stored name array and so needs setFontNames to have been called first. With
     * three names, 5 becomes 2 and -1 becomes 0.
     */
    public void setFontIndex(int value) {
        if (value < 0) {
            value = 0;
        }
        if (value >= this.getFontNames().length) {
            value = this.getFontNames().length - 1;
        }
        this.setProperty(19, value);
    }

    /**
     * This and the following spacing, scale, rise and leading getters default to zero when unset;
     * addText copies their values into each new TextBlock.
     */
    public int getCharSpacing() {
        if (this.hasProperty(23)) {
            return (int) this.getProperty(23);
        }
        return 0;
    }

    public void setCharSpacing(int value) {
        this.setProperty(23, value);
    }

    public int getWordSpacing() {
        if (this.hasProperty(24)) {
            return (int) this.getProperty(24);
        }
        return 0;
    }

    public void setWordSpacing(int value) {
        this.setProperty(24, value);
    }

    public int getHorizontalScale() {
        if (this.hasProperty(25)) {
            return (int) this.getProperty(25);
        }
        return 0;
    }

    public void setHorizontalScale(int value) {
        this.setProperty(25, value);
    }

    public float getRise() {
        if (this.hasProperty(26)) {
            return (float) this.getProperty(26);
        }
        return 0.0f;
    }

    public void setRise(float value) {
        this.setProperty(26, value);
    }

    public float getLeading() {
        if (this.hasProperty(27)) {
            return (float) this.getProperty(27);
        }
        return 0.0f;
    }

    public void setLeading(float value) {
        this.setProperty(27, value);
    }

    /**
     * Defaults to 1; the DefaultValues lookups for line colour, precision, scale factor and font
     * name are keyed on it.
     */
    public int getColorIndex() {
        if (this.hasProperty(17)) {
            return (int) this.getProperty(17);
        }
        return 1;
    }

    public void setColorIndex(int value) {
        this.setProperty(17, value);
    }

    /**
     * A flag 11 value of 1 derives the index from the fill mode; otherwise property 28 is used,
     * else 0. createFillBrush and applyPathStyle choose their brush kind from this index.
     */
    public int getPatternIndex() {
        int propertyValue = 0;
        int[] result = {propertyValue};
        boolean hasValue = this.getIntValue(11, result);
        propertyValue = result[0];
        if (hasValue && propertyValue == 1) {
            return DefaultValues.defaultDashCount(this.getFillMode());
        } else if (this.hasProperty(28)) {
            return (int) this.getProperty(28);
        } else {
            return 0;
        }
    }

    public void setPatternIndex(int value) {
        this.setProperty(28, value);
    }

    /**
     * A flag 12 value of 1 gives the DefaultValues background colour for the fill mode. Any other
     * flag value looks up the palette colour at the root's fill index, and with no flag the root's
     * default fill colour is returned.
     */
    public DrColor getFillColor() {
        int propertyValue = 0;
        int[] result = {propertyValue};
        boolean hasValue = this.getIntValue(12, result);
        propertyValue = result[0];
        if (hasValue) {
            if (propertyValue == 1) {
                return DefaultValues.defaultBackgroundColor(this.getFillMode());
            } else {
                return ColorPalette.getColor(this.getDefaultColors().getFillIndex());
            }
        } else {
            return this.getDefaultColors().getFill();
        }
    }

    /**
     * Reads the same flag 12 as getFillColor, so setting that flag to 1 switches both the fill
     * colour and the hatch index to their defaults.
     */
    public int getFillIndex() {
        int propertyValue = 0;
        int[] result = {propertyValue};
        boolean hasValue = this.getIntValue(12, result);
        propertyValue = result[0];
        if (hasValue && propertyValue == 1) {
            return DefaultValues.toZeroBasedIndex(this.getFillMode());
        } else if (this.hasProperty(31)) {
            return (int) this.getProperty(31);
        }
        return 0;
    }

    public void setFillIndex(int value) {
        this.setProperty(31, value);
    }

    /**
     * Defaults to 1 and feeds the pattern index, fill colour and fill index defaults.
     */
    public int getFillMode() {
        if (this.hasProperty(29)) {
            return (int) this.getProperty(29);
        }
        return 1;
    }

    public void setFillMode(int value) {
        this.setProperty(29, value);
    }

    /**
     * A flag 5 value of 1 takes the colour from DefaultValues using getScale2; otherwise the
     * root's default background colour is used.
     */
    public DrColor getBackgroundColor() {
        int propertyValue = 0;
        int[] result = {propertyValue};
        boolean hasValue = this.getIntValue(5, result);
        propertyValue = result[0];
        if (hasValue && propertyValue == 1) {
            return DefaultValues.defaultShadowColor(this.getScale2());
        } else {
            return this.getDefaultColors().getBackground();
        }
    }

    /**
     * A flag 3 value of 1 takes the value from DefaultValues.identity of getScale2; otherwise
     * property 14 is used, else 1.
     */
    public int getAlpha() {
        int propertyValue = 0;
        int[] result = {propertyValue};
        boolean hasValue = this.getIntValue(3, result);
        propertyValue = result[0];
        if (hasValue && propertyValue == 1) {
            return DefaultValues.identity(this.getScale2());
        } else if (this.hasProperty(14)) {
            return (int) this.getProperty(14);
        } else {
            return 1;
        }
    }

    public void setAlpha(int value) {
        this.setProperty(14, value);
    }

    /**
     * A flag 4 value of 1 asks DefaultValues; any other flag value multiplies getScale2 by 5, so a
     * stored scale2 of 2 gives 10. Without the flag, property 16 is used, else 5.
     */
    public double getScale() {
        int propertyValue = 0;
        int[] result = {propertyValue};
        boolean hasValue = this.getIntValue(4, result);
        propertyValue = result[0];
        if (hasValue) {
            if (propertyValue == 1) {
                return DefaultValues.defaultScale(this.getScale2());
            } else {
                return (this.getScale2() * 5);
            }
        } else if (this.hasProperty(16)) {
            return (double) this.getProperty(16);
        } else {
            return 5;
        }
    }

    public void setScale(double value) {
        this.setProperty(16, value);
    }

    /**
     * Stored under key 15 by setDefaultScale and defaults to 1; the scale, alpha and background
     * defaults depend on it.
     */
    public int getScale2() {
        if (this.hasProperty(15)) {
            return (int) this.getProperty(15);
        } else {
            return 1;
        }
    }

    public void setDefaultScale(int value) {
        this.setProperty(15, value);
    }

    /**
     * Passes the text straight to TraceLog; endRecording only flushes that log.
     */
    public void write(String text) {
        TraceLog.write(text);
    }

    /**
     * Disposes the state on top of the context stack, which is not necessarily this instance;
     * releaseGraphics does the same.
     */
    public void disposeGraphics() {
        GraphicsState.current().dispose();
    }

    /**
     * Resources are held only by the root, so every state in a chain shares one map.
     */
    public ResourceMap getResources() {
        if (this.isRoot()) {
            return this.resources;
        } else {
            return this.getParent().getResources();
        }
    }

    public void setStateFlags(int value) {
        this.setProperty(32, value);
    }

    public void endRecording() {
        TraceLog.flush();
    }

    public void releaseGraphics() {
        GraphicsState.current().dispose();
    }

    /**
     * Pattern index 0 or 1 gives a solid fill, 2 a hatch in the fill colour, 3 a hatch in the
     * stroke colour and 4 a transparent solid. A null fill colour falls back to black, and any
     * other index returns null.
     */
    public Brush2 createFillBrush() {
        Brush2 fillBrush = null;
        if (3 == this.getPatternIndex()) {
            fillBrush = new HatchBrush2(this.getFillIndex(), this.getStrokeColor(), DrColor.TRANSPARENT);
        } else if (1 == this.getPatternIndex()) {
            fillBrush = new SolidBrush2(this.getFillColor() != null ? this.getFillColor() : DrColor.BLACK);
        } else if (0 == this.getPatternIndex()) {
            fillBrush = new SolidBrush2(this.getFillColor() != null ? this.getFillColor() : DrColor.BLACK);
        } else if (2 == this.getPatternIndex()) {
            fillBrush = new HatchBrush2(this.getFillIndex(), this.getFillColor() != null ? this.getFillColor() : DrColor.BLACK, DrColor.TRANSPARENT);
        } else if (4 == this.getPatternIndex()) {
            fillBrush = new SolidBrush2(DrColor.TRANSPARENT);
        }
        return fillBrush;
    }

    /**
     * Builds a pen from the text colour with the font size as width, and returns null when there
     * is no text colour. A flag 15 value of 1 takes the dash style from the text mode. Otherwise a
     * non-negative render mode is used directly as the dash style, while a negative one is treated
     * as a pattern key and applied as a brush when the pattern cache has it.
     */
    public Pen createTextStyle() {
        Pen style = null;
        if (this.getTextColor() != null) {
            style = new Pen(this.getTextColor(), this.getFontSize());
            int propertyValue = 0;
            int[] result = {propertyValue};
            boolean hasValue = this.getIntValue(15, result);
            propertyValue = result[0];
            if (hasValue && 1 == propertyValue) {
                style.setDashStyle(DefaultValues.toZeroBasedLineIndex(this.getTextMode()));
            } else {
                if (this.hasProperty(7)) {
                    if (this.getRenderMode() >= 0) {
                        style.setDashStyle(this.getRenderMode());
                    } else {
                        int renderMode = this.getRenderMode();
                        if (this.getColorTable().hasPattern(renderMode)) {
                            style.setBrush(this.getColorTable().getPatternMatrix(renderMode));
                        }
                    }
                }
            }
            // Property 9 sets both the dash offset and the miter limit of the pen.
            if (this.hasProperty(9)) {
                style.setDashOffset(this.getDashOffset());
                style.setMiterLimit(this.getDashOffset());
            }
            if (this.hasProperty(10)) {
                style.setLineCap(this.getCapStyle());
            }
            if (this.hasProperty(11)) {
                style.setEndCap((int) this.getProperty(11));
            }
        }
        return style;
    }

    /**
     * Mirrors createTextStyle but uses the stroke colour, line width, flag 0 and properties 1, 2,
     * 3 and 5. A negative line cap is looked up as a pattern key in the root's pattern cache.
     */
    public Pen createStrokeStyle() {
        Pen style = null;
        if (this.getStrokeColor() != null) {
            style = new Pen(this.getStrokeColor(), this.getLineWidth());
            int propertyValue = 0;
            int[] result = {propertyValue};
            boolean hasValue = this.getIntValue(0, result);
            propertyValue = result[0];
            if (hasValue && 1 == propertyValue) {
                style.setDashStyle(DefaultValues.defaultDashStyle(this.getDashPhase()));
            } else {
                if (this.hasProperty(1)) {
                    if (this.getLineCap() >= 0) {
                        style.setDashStyle(this.getLineCap());
                    } else {
                        int lineCap = this.getLineCap();
                        if (this.getColorTable().hasPattern(lineCap)) {
                            style.setBrush(this.getColorTable().getPatternMatrix(lineCap));
                        }
                    }
                }
            }
            if (this.hasProperty(2)) {
                style.setDashOffset(this.getLineJoin());
                style.setMiterLimit(this.getLineJoin());
            }
            if (this.hasProperty(3)) {
                style.setLineCap(this.getMiterLimit());
            }
            if (this.hasProperty(5)) {
                style.setEndCap(this.getFlatness());
            }
        }
        return style;
    }

    /**
     * Combines the resolved font name with getPrecision; both values are read at call time, so
     * later attribute changes do not affect fonts already created.
     */
    public Font2 createFont() {
        return new FontFactory().create(this.getFontName(), this.getPrecision());
    }

    /**
     * Accepts every element; isIgnored correspondingly rejects none.
     */
    public boolean isSupported(CgmElement el) {
        return true;
    }

    public boolean isIgnored(CgmElement el) {
        return false;
    }

    /**
     * Only the root owns the mode-flag map, so setIntValue on any state in a chain affects them
     * all.
     */
    private StringDictionary getPropertyMap() {
        if (this.isRoot()) {
            return this.properties;
        } else {
            return this.getParent().getPropertyMap();
        }
    }

    public ColorSettings getDefaultColors() {
        if (this.isRoot()) {
            return this.defaultColors;
        } else {
            return this.getParent().getDefaultColors();
        }
    }

    public PatternCache getColorTable() {
        if (this.isRoot()) {
            return this.patternCache;
        } else {
            return this.getParent().getColorTable();
        }
    }

    public boolean isRecording() {
        if (this.isRoot()) {
            return this.recording;
        } else {
            return this.getParent().isRecording();
        }
    }

    /**
     * Returns a new array on each call, so callers can alter it without touching the page list.
     */
    public Page2[] getChildren() {
        Page2[] result = new Page2[this.children.size()];
        this.children.copyTo(result);
        return result;
    }

    public boolean isDirty() {
        return this.dirty;
    }

    public void setDirty(boolean value) {
        this.dirty = value;
    }

    public Rectangle2 getTransform() {
        return this.transform;
    }

    /**
     * Each recording starts with a new node collection, so nodes from an earlier pass are not
     * carried over.
     */
    public void beginRecording() {
        this.recording = true;
        this.nodeStack = new NodeCollection();
    }

    /**
     * The page is built while recording is still true, then the flag is cleared.
     */
    public void endRecordingPass() {
        this.addChildNode();
        this.recording = false;
    }

    protected void addChildNode() {
        Canvas2 canvas = this.buildCanvas();
        this.children.addItem(this.buildPage(canvas));
    }

    /**
     * Factory used by buildCanvas; being protected, it can be overridden to return another
     * Canvas2.
     */
    protected Canvas2 newCanvas() {
        return new Canvas2();
    }

    /**
     * Sorts the recorded nodes by z-order before building the canvas, so the canvas receives them
     * in drawing order rather than in append order.
     */
    protected Canvas2 buildCanvas() {
        Canvas2 canvas = newCanvas();
        this.nodeStack.sortByZOrder();

        // The background spans the union of the document area and the transform. For example, an
        // offset of 100x50 and a transform of 80x60 give a 100x60 rectangle placed at the smaller
        // of each pair of origin coordinates.
        if (this.fillColor != null) {
            SizeF2 bounds = new SizeF2();
            PointF2 origPoint = new PointF2();

            if (this.getSource().hasExtent()) {
                bounds = new SizeF2(MathHelper.max(this.getOffset().getWidth(), this.getTransform().getWidth()),
                                MathHelper.max(this.getOffset().getHeight(), this.getTransform().getHeight()));

                origPoint = new PointF2(MathHelper.min(this.getSource().getBounds().getX(), this.getTransform().getX()),
                                MathHelper.min(this.getSource().getBounds().getY(), this.getTransform().getY()));
            } else {
                this.getTransform().getSize().copyTo(bounds);
                this.getTransform().getLocation().copyTo(origPoint);
            }

            // The background rectangle is appended to the canvas before setNodes hands over the
            // recorded nodes.
            Path2 bg = Path2.fromRectangle(new Rectangle2(origPoint.getPoint(), bounds.copy()));

            bg.setBrush(new SolidBrush2(this.fillColor));

            canvas.appendChild(bg);

            BoundsCalculator bc = new BoundsCalculator();
            bg.accept(bc);

            if (!(FloatHelper.isEqual(bc.getBounds().getLocation().getX(), Float.NaN)
                            || FloatHelper.isEqual(bc.getBounds().getLocation().getY(), Float.NaN)
                            || FloatHelper.isEqual(bc.getBounds().getSize().getWidth(), Float.NaN)
                            || FloatHelper.isEqual(bc.getBounds().getSize().getHeight(), Float.NaN))) {
                if (this.transform.isEmpty()) {
                    bc.getBounds().transformBy(this.transform);
                } else {
                    Rectangle2.multiply(this.transform.getMatrix(), bc.getBounds().getMatrix()).transformBy(transform);
                }
            }
        }
        // Uses the nodes as sorted at the start of this method.
        canvas.setNodes(this.nodeStack.toArray());
        return canvas;
    }

    /**
     * Builds the page matrix in two stages: first a flip that turns the source orientation into
     * page orientation, then a translation, plus a scale when nested.
     */
    private Page2 buildPage(Canvas2 canvas) {
        boolean sourceXMapMode = true;
        boolean sourceYMapMode = true;
        if (this.getSource().hasExtent()) {
            sourceXMapMode = this.getSource().isFlipX();
            sourceYMapMode = this.getSource().isFlipY();
        }

        // With both flips true, or with no extent, the matrix is (1, 0, 0, -1), which mirrors y; a
        // false flipX mirrors x instead.
        canvas.setMatrix(new Matrix2(sourceXMapMode ? 1.0f : -1.0f, 0, 0, sourceYMapMode ? -1.0f : 1.0f, 0, 0));

        // With an extent, each side is the larger of the document size and the transform size;
        // otherwise the transform size is used unchanged.
        SizeF2 pageSize = new SizeF2();
        if (this.getSource().hasExtent()) {
            pageSize = new SizeF2(Math.max(this.getOffset().getWidth(), this.getTransform().getWidth()),
                            Math.max(this.getOffset().getHeight(), this.getTransform().getHeight()));
        } else {
            this.getTransform().getSize().copyTo(pageSize);
        }

        // Keeps the unscaled size so the nested branch can derive its scale factors after pageSize
        // is replaced.
        SizeF2 sourceSize = pageSize.copy();
        // Example: for a 200x100 page with both flips true and a transform at (10, 5), left is -10
        // and up is -100 + 5 = -95.
        if (!this.isNested()) {
            float up = 0;
            float left = 0;
            if (sourceYMapMode) {
                up = -pageSize.getHeight();
            }

            if (!sourceXMapMode) {
                left = -pageSize.getWidth();
            }

            if (this.getTransform().getX() != 0) {
                if (sourceXMapMode) {
                    left += -1 * this.getTransform().getX();
                } else {
                    left += this.getTransform().getX();
                }
            }

            if (this.getTransform().getY() != 0) {
                if (sourceYMapMode) {
                    up += this.getTransform().getY();
                } else {
                    up += -1 * this.getTransform().getY();
                }
            }

            canvas.getMatrix().translate(left, up, 0);
        } else {
            // Fit the page into the nested bounds, keeping its aspect ratio
            float gyx = this.getBounds().getWidth() / pageSize.getWidth();
            float gyy = this.getBounds().getHeight() / pageSize.getHeight();
            // The smaller ratio wins. For bounds of 100x100 and a page of 200x100, gyx is 0.5 and
            // gyy is 1, so the page becomes 100 wide and 100 * 0.5 = 50 high. The tolerance of
            // Double.MIN_VALUE makes the first branch a test for equal ratios.
            if (Math.abs(gyx - gyy) < Double.MIN_VALUE) {
                pageSize = new SizeF2(this.getBounds().getWidth(), this.getBounds().getHeight());
            } else if (gyx > gyy) {
                pageSize = new SizeF2(pageSize.getWidth() * gyy, this.getBounds().getHeight());
            } else {
                pageSize = new SizeF2(this.getBounds().getWidth(), pageSize.getHeight() * gyx);
            }

            // Both factors reduce to the fitted size divided by the source size; in the example
            // above, kdx = 100 / 200 = 0.5 and kdy = 50 / 100 = 0.5.
            float kdx = ((pageSize.getWidth() * 100) / sourceSize.getWidth()) / 100;
            float kdy = ((pageSize.getHeight() * 100) / sourceSize.getHeight()) / 100;

            float up = 0;
            float left = 0;
            if (sourceYMapMode) {
                up = -pageSize.getHeight();
            }

            if (!sourceXMapMode) {
                left = -pageSize.getWidth();
            }

            // The transform offset is scaled by kdx and kdy here because the canvas content is
            // shrunk by the same factors.
            if (this.getTransform().getX() != 0) {
                if (sourceXMapMode) {
                    left += -1 * this.getTransform().getX() * kdx;
                } else {
                    left += this.getTransform().getX() * kdx;
                }
            }

            if (this.getTransform().getY() != 0) {
                if (sourceYMapMode) {
                    up += this.getTransform().getY() * kdy;
                } else {
                    up += -1 * this.getTransform().getY() * kdy;
                }
            }

            // The translation is applied before the scale on the canvas matrix, so the order of
            // these two calls matters.
            canvas.getMatrix().translate(left, up, 0);
            canvas.getMatrix().scale(kdx, kdy, 0);
        }

        // For nested states the page takes the fitted size, not the source size.
        Page2 page = new Page2(pageSize.getWidth(), pageSize.getHeight());
        page.appendChild(canvas);
        return page;
    }

    /**
     * Pattern index 0 sets only a pen: the text style when visible, else a pen in the fill colour.
     * Other indexes set both brush and pen: 3 gives a hatch plus a pen when visible, 1 a solid
     * brush, 2 a hatch with no pen, and 4 no brush with a pen when visible. Any other index clears
     * both.
     */
    public void applyPathStyle(Path2 path) {
        if (0 == this.getPatternIndex()) {
            if (this.isVisible()) {
                path.setPen(this.createTextStyle());
            } else {
                path.setPen(new Pen(this.getFillColor() != null ? this.getFillColor() : DrColor.BLACK));
            }
        } else {
            Brush2 brush = null;
            Pen pen = null;
            if (3 == this.getPatternIndex()) {
                brush = new HatchBrush2(this.getFillIndex(), this.getFillColor() != null ? this.getFillColor() : DrColor.BLACK, DrColor.TRANSPARENT);
                if (this.isVisible()) {
                    pen = this.createTextStyle();
                }
            } else if (1 == this.getPatternIndex()) {
                brush = new SolidBrush2(this.getFillColor() != null ? this.getFillColor() : DrColor.BLACK);
                // Since an unset visibility counts as visible, this extra check means a solid fill
                // gets an outline only when visibility was explicitly set to true.
                if (this.hasProperty(8) && this.isVisible()) {
                    pen = this.createTextStyle();
                }
            } else if (2 == this.getPatternIndex()) {
                brush = new HatchBrush2(this.getFillIndex(), this.getFillColor() != null ? this.getFillColor() : DrColor.BLACK, DrColor.TRANSPARENT);
            } else if (4 == this.getPatternIndex()) {
                brush = null;
                if (this.isVisible()) {
                    pen = this.createTextStyle();
                }
            }
            path.setBrush(brush);
            path.setPen(pen);
        }
    }

    /**
     * Needs recording to be on, checked through the root's flag; otherwise
     * UnsupportedOperationException is thrown. The clip is attached only to nodes that are Path2.
     */
    public void appendNodeWithClip(ApsNode el) {
        if (!this.isRecording()) {
            throw new UnsupportedOperationException("");
        }

        Path2 p = null;
        if (this.clipPath != null) {
            p = TypeHelper.<Path2>cast(el, Path2.class);
            if (p != null) {
                p.setClipPath(this.clipPath);
            }
        }

        // Nodes keep their append order here; buildCanvas later reorders them by z-order.
        this.nodeStack.addNode(el);

        BoundsCalculator bc = new BoundsCalculator();
        el.accept(bc);

        if (!(FloatHelper.isEqual(bc.getBounds().getLocation().getX(), Float.NaN)
                        || FloatHelper.isEqual(bc.getBounds().getLocation().getY(), Float.NaN)
                        || FloatHelper.isEqual(bc.getBounds().getSize().getWidth(), Float.NaN)
                        || FloatHelper.isEqual(bc.getBounds().getSize().getHeight(), Float.NaN))) {
            if (this.transform.isEmpty()) {
                bc.getBounds().transformBy(this.transform);
            } else {
                Rectangle2.multiply(this.transform.getMatrix(), bc.getBounds().getMatrix()).transformBy(transform);
            }
        }
    }

    /**
     * Delegates with an empty size, so the block is sized only by its text.
     */
    public TextBlock addText(String content, PointF2 location, boolean isLastPass) {
        return this.addText(content, location.getPoint(), SizeF2.Empty.copy(), isLastPass);
    }

    /**
     * Attribute values are copied when the block is created, so changing spacing or leading
     * afterwards does not alter existing blocks.
     */
    public TextBlock addText(String content, PointF2 location, SizeF2 size, boolean isLastPass) {
        TextBlock block = new TextBlock(size.copy());
        block.setCharSpacing(this.getCharSpacing());
        block.setWordSpacing(this.getWordSpacing());
        block.setHorizontalScale(this.getHorizontalScale());
        block.setRise(this.getRise());
        block.setLeading(this.getLeading());
        // Uses the same flip rule as buildPage, so text placed here is mirrored back upright by
        // the page matrix. For example, with both flips true, location (10, 20) gives matrix (1,
        // 0, 0, -1) translated by (10, -20).
        if (this.getSource().hasExtent()) {
            boolean sourceXMapMode = this.getSource().isFlipX();
            boolean sourceYMapMode = this.getSource().isFlipY();
            block.setMatrix(
                            new Matrix2(sourceXMapMode ? 1.0f : -1.0f, 0, 0, sourceYMapMode ? -1.0f : 1.0f, 0, 0));
            block.getMatrix().translate(sourceXMapMode ? location.getX() : -location.getX(),
                            sourceYMapMode ? -location.getY() : location.getY());
        } else {
            // Without an extent both flip flags are treated as true, as in buildPage.
            block.setMatrix(new Matrix2(1.0f, 0, 0, -1.0f, 0, 0));
            block.getMatrix().translate(location.getX(), -location.getY());
        }

        // Font, line colour and scale factor are resolved at this moment from the current
        // attributes.
        block.setText(content, this.createFont(), this.getLineColor(), this.getScaleFactor());
        this.appendNodeWithClip(block);
        // A block added with isLastPass false becomes the target of the following updateText
        // calls.
        if (!isLastPass) {
            this.pendingText = block;
        }
        return block;
    }

    /**
     * Needs an earlier addText with isLastPass false; the pending block is cleared once a last
     * pass arrives, so a further call would find no block.
     */
    public void updateText(String content, boolean isLastPass) {
        this.pendingText.setText(content, this.createFont(), this.getLineColor(), this.getScaleFactor());
        if (isLastPass) {
            this.pendingText = null;
        }
    }

    /**
     * The rectangle is turned into a path at once, so later changes to the passed rectangle do not
     * move the clip.
     */
    public void setClipRect(Rectangle2 value) {
        this.clipPath = Path2.fromRectangle(value.getMatrix());
    }

    /**
     * Takes effect when buildCanvas runs for the current pass, not immediately on nodes already
     * appended.
     */
    public void setFillColor(DrColor value) {
        this.fillColor = value;
    }

    /**
     * Writes into the root's map, so a flag set on any state in the chain is seen by all of them.
     */
    public void setIntValue(int mode, int type) {
        if (this.getPropertyMap().containsKey(mode)) {
            this.getPropertyMap().put(mode, type);
        } else {
            this.getPropertyMap().add(mode, type);
        }
    }

    public boolean containsProperty(int mode) {
        return this.getPropertyMap().containsKey(mode);
    }

    /**
     * Passes the flag value out through result[0], writing 0 when absent; the return value tells a
     * stored 0 apart from a missing flag.
     */
    public boolean getIntValue(int mode, int[] result) {
        boolean hasValue = this.getPropertyMap().containsKey(mode);
        if (hasValue) {
            result[0] = (int) this.getPropertyMap().get(mode);
        } else {
            result[0] = 0;
        }
        return hasValue;
    }

    public void dispose() {
        this.releaseContext(true);
    }

    /**
     * Pops entries until this state has been removed, so any states pushed after it are popped as
     * well. If this state is not on the stack at all, the whole stack is emptied.
     */
    protected void releaseContext(boolean isRelease) {
        LayoutPosition contextStack = contextStack();
        // Pop contexts until this one has been removed
        while (contextStack.size() != 0 && this != (GraphicsState) contextStack.pop()) {
        }

        // Dropping the empty stack from the cache lets the next contextStack call start from a
        // fresh one.
        if (contextStack.size() == 0) {
            ObjectCache.getInstance().remove(CONTEXTS_KEY);
        }
    }
}
