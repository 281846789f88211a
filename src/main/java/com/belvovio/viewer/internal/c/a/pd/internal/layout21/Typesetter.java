/*
 * Builds laid-out page content for a LaTeX-style parser and hands finished blocks to a
 * ParserContext output. A DocumentStyle holds fonts, colors, indents and lengths, and a
 * LayoutContext tracks the current position and composes nodes into rows and blocks. setLevel
 * keeps nesting levels in step with a stack of context positions and a parallel stack of text
 * styles, running registered ContextListeners before and after each switch. The drawing methods
 * read the formatter's current position, usually record it as lastPosition, and wrap the generated
 * shapes in Element2 nodes. Open lists, footnotes, alignment modes and document counters such as
 * the equation number are also kept here.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout21;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.FormulaNode;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Node2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Polyline2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.ColoredQuad;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.ImageItem;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.CharMetrics;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.GlyphRun;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry2.ShapeFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.ImageReader2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.shaded.engine.pd.internal.latex.LatexContent;
import com.belvovio.viewer.internal.shaded.engine.pd.internal.latex.PropertyMap;
import com.belvovio.viewer.internal.c.a.pd.internal.latexfonts.FontFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.latexfonts.FontUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.latexfonts.LatexUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.tex.LatexException;
import com.belvovio.viewer.internal.c.a.pd.internal.tex.LatexSource;
import com.belvovio.viewer.internal.c.a.pd.internal.tex.ResourceLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.list.ListNumbering;
import com.belvovio.viewer.internal.c.a.pd.internal.list.SymbolItemLabels;
import com.belvovio.viewer.internal.c.a.pd.internal.formula3.EmptyElement;
import com.belvovio.viewer.internal.c.a.pd.internal.formula3.EmptyFormulaElement;
import com.belvovio.viewer.internal.c.a.pd.internal.formula3.Footnote;
import com.belvovio.viewer.internal.c.a.pd.internal.formula3.TextParser;
import com.belvovio.viewer.internal.c.a.pd.internal.l63v.ParserContext;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.ApsNodes;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.LatexTextUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.reflection.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.resources.ImageResources;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Directory2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.IOException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.foundation.drawing.Matrix2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class Typesetter implements PageContext {
    /**
     * Thirteen offsets starting at 0, growing by 2.5, 2.25, 2, 1.5 and 1.25, then by 1 per step;
     * the array is static and public, so every instance shares it.
     */
    public final static float[] levelOffsets = new float[]{0, 2.5f, 4.75f, 6.75f, 8.25f, 9.5f, 10.5f, 11.5f, 12.5f, 13.5f, 14.5f, 15.5f, 16.5f};

    public final SymbolItemLabels boxFactory = new SymbolItemLabels();
    public final ListNumbering glueFactory = new ListNumbering();

    /**
     * One shape factory, fetched once from the FontFactory singleton when the class loads; the
     * drawing, text and accent methods all build their shapes through it.
     */
    private static final ShapeFactory glyphFactory = FontFactory.getInstance().getShapeFactory();
    /**
     * Stack of open lists, created on the first beginList; the last element is the innermost list,
     * and beginList caps its size at maxNestingDepth.
     */
    private LinkedList<ListMarker> structures;
    /**
     * Nodes held back while a block is pending; flushPendingNodes places and composes them, and
     * writeLineAt takes them out instead. getPendingNodes hands out this same list, so callers add
     * to it directly.
     */
    private List<Node2> pendingNodes;

    private boolean flagN = false;
    private boolean pendingBreak = false;
    private boolean ignoreBreak = false;
    /**
     * beginList throws once this many lists are already open.
     */
    private static final int maxNestingDepth = 12;
    /**
     * Document counters filled by initCounters; getDocument reads and then increments the
     * "equation" entry.
     */
    private PropertyMap counters;
    /**
     * Created on the first call to getFallbackCounters, not in the constructors.
     */
    private PropertyMap fallbackCounters;

    /**
     * Receives finished blocks through appendNode. Both the no-argument constructor and the
     * style-and-formatter constructor leave it null, which isOutputFinished treats as not
     * finished.
     */
    private ParserContext output;
    /**
     * Listeners in the order they were registered; runOperations walks them from newest to oldest
     * and then drops any that report themselves finished.
     */
    private final List<ContextListener> operations;
    /**
     * One layout position per nesting level, with the initial block at the bottom; setLevel pushes
     * on the way down and pops on the way back, then restores the formatter to the new top.
     */
    private Stack<LayoutBox> contextStack = new Stack<>();
    /**
     * Text styles kept in parallel with contextStack, so popping a level restores the style that
     * was active before it.
     */
    private Stack<TextStyle> styleStack = new Stack<>();
    /**
     * Created on the first pushSpaceMode; popSpaceMode falls back to FullyJustified when it is
     * missing or empty.
     */
    private Stack<Alignment> spaceModes;
    private LayoutContext formatter;
    private DocumentStyle style;
    /**
     * Current nesting depth; it changes only through setLevel, which calls storeLevel before it
     * touches the stacks.
     */
    private int level = 0;

    private boolean boxed;
    /**
     * Set by beginBlock; while true, the drawing methods leave lastPosition alone and addNodes
     * tells the composer not to track positions. Lowering the level clears it and flushes the
     * pending nodes.
     */
    private boolean contextPending;
    /**
     * Turned on by writeLineAt for the length of one line; it blocks position recording and also
     * stops setLevel from flushing pending nodes.
     */
    private boolean suppressPositions;
    /**
     * Position recorded by the drawing methods and beginBlock; image groups are built at it, and
     * flushPendingNodes moves pending elements to it before setting it back to null.
     */
    private PointF2 lastPosition = null;
    /**
     * Subtracted from image translations; a null value counts as the origin.
     */
    private PointF2 markPosition = null;
    /**
     * Starts at (-1, -1); the drawing methods reset it to SizeF2.Empty, and setAnchor copies into
     * this same object rather than replacing it.
     */
    private SizeF2 anchor = new SizeF2(-1, -1);

    /**
     * Footnote layout bound to the current formatter; it is rebuilt whenever the formatter is
     * replaced or the layout is reset.
     */
    private FootnoteLayout view;
    private boolean flagEnabled;
    /**
     * drawLine throws unless this is set, and drawTriangle gives its element a size of (-1, -1)
     * only when it is not set.
     */
    private boolean lineCommandAllowed;
    private boolean sameLine;
    private boolean mathMode;
    private LatexContent currentFont;
    private boolean flagH, flagY;

    /**
     * createAccent uses this character's metrics in the spec-symbol font as its reference height,
     * and as the base metrics when no node is given.
     */
    private static final String placeholderGlyph = "x";

    /**
     * The base text style is pushed first and an ActiveBlock becomes the bottom context. The
     * formatter is pointed back at this instance through lineBuilder before its composer is set.
     * setLevel(0) returns at once because level already starts at 0, so no listeners run and no
     * stack entries are added. Footnote numbering starts from 0.
     */
    public Typesetter(ParserContext output) {
        this.output = output;
        this.operations = new LinkedList<>();

        BaseTextStyle textStyle = new BaseTextStyle();
        styleStack.push(textStyle);
        style = new DocumentStyle(textStyle);

        ActiveBlock block = new ActiveBlock();
        contextStack.push(block);

        formatter = new LayoutContext(style, block);
        formatter.lineBuilder = this;
        formatter.setComposer(new VerticalComposer(formatter, style, new ParagraphJustifier(style)));
        setLevel(0);
        view = new FootnoteLayout(formatter, style, 0);
        pendingNodes = new LinkedList<>();
        initCounters();
    }

    /**
     * Builds a typesetter with no output; isOutputFinished then reports false.
     */
    public Typesetter() {
        this(null);
    }

    /**
     * Reuses a caller's style and formatter instead of creating them. It rebinds the formatter's
     * lineBuilder to this instance and replaces its composer. The stacks start from the
     * formatter's current context position and the style's current context style. The output field
     * is not assigned here.
     */
    public Typesetter(DocumentStyle pageStyle, LayoutContext pageFormatter) {
        this.operations = new LinkedList<>();
        LatexUtils.checkNotNull(pageStyle, "_pageStyle");
        LatexUtils.checkNotNull(pageFormatter, "_pageFormatter");

        this.style = pageStyle;

        this.formatter = pageFormatter;
        this.formatter.lineBuilder = this;
        this.contextStack.push(this.formatter.getContextPosition());

        this.styleStack.push(this.style.getContextStyle());

        this.formatter.setComposer(new VerticalComposer(this.formatter, this.style, new ParagraphJustifier(this.style)));
        this.setLevel(0);
        this.view = new FootnoteLayout(this.formatter, this.style, 0);

        this.pendingNodes = new LinkedList<>();
        this.initCounters();
    }

    @Override
    public String getFontName() {
        return style.getTextFontName();
    }

    @Override
    public void setFontName(String fontName) {
        style.setSymbolFontName(fontName);
        style.setContextFontName(fontName, true);
    }

    @Override
    public String getMainFontName() {
        return style.getMainFontName();
    }

    @Override
    public void setMainFontName(String fontName) {
        style.setMainFontName(fontName);
        style.setMathFontName(fontName);
    }

    @Override
    public String getDefaultFontName() {
        return style.getDefaultTextFontName();
    }

    @Override
    public void setDefaultFontName(String value) {
        style.setDefaultTextFontName(value);
        style.setSpecSymbolFontName(value);
    }

    public PageRow getPageRow() {
        return formatter.getPageRow();
    }

    public boolean isMathMode() {
        return mathMode;
    }

    public void setMathMode(boolean value) {
        this.mathMode = value;
    }

    /**
     * Replaces the style with an options-aware one built on the current context style, then builds
     * a fresh formatter, composer and footnote layout around it; footnote numbering restarts at 0.
     * The bottom entry of contextStack is swapped for the new formatter's position, so this relies
     * on the single entry the constructors push. styleStack is left as it is.
     */
    public void setOptions(List<String> options) {
        style = new OptionsDocumentStyle(style.getContextStyle(), options);
        formatter = new LayoutContext(style, new ActiveBlock());
        formatter.lineBuilder = this;
        formatter.setComposer(new VerticalComposer(formatter, style, new ParagraphJustifier(style)));
        view = new FootnoteLayout(formatter, style, 0);
        contextStack.pop();
        contextStack.push(formatter.getContextPosition());
    }

    public void pushSpaceMode(Alignment spaceMode) {
        spaceModes = spaceModes != null ? spaceModes : new Stack<>();
        spaceModes.push(spaceMode);
    }

    /**
     * Control points are given relative to the current position with y pointing up, while page y
     * grows downward. At position (10, 20), the point (2, 3) becomes (12, 17). The recorded
     * position is kept only while no block is pending and positions are not suppressed, so a
     * pending block keeps its own start point. The path uses the color argument, but the wrapping
     * form uses the current style color.
     */
    public Node2 createCurve(float x1, float y1, float x2, float y2, float x3, float y3, Color2 color) {
        PointF2 position = formatter.getCurrentPosition();
        if (!suppressPositions && !contextPending) {
            lastPosition = new PointF2(position.x, position.y);
            SizeF2.Empty.CopyTo(anchor);
        }

        float startX = x1 + position.x, startY = -y1 + position.y,
                midX = x2 + position.x, midY = -y2 + position.y,
                targetX = x3 + position.x, targetY = -y3 + position.y;
        ColoredQuad path = glyphFactory.createCurve(startX, startY, midX, midY, targetX, targetY, color);
        Element2 element = (Element2) ApsNodes.createPageForm(this, getColor(), false, path);
        element.setOrigin(new PointF2(position.x, position.y));
        element.setSize(new SizeF2(0, 0));
        return element;
    }

    /**
     * The path is built at the current position with diameter dia, and the form carries the given
     * color and fill. The element has origin at that position and a zero size.
     */
    public Node2 createCircle(float dia, Color2 color, boolean fill) {
        PointF2 position = formatter.getCurrentPosition();
        if (!suppressPositions && !contextPending) {
            lastPosition = new PointF2(position.x, position.y);
            SizeF2.Empty.CopyTo(anchor);
        }

        Element2 element = (Element2) ApsNodes.createPageForm(this, color, fill, LatexTextUtils.createCirclePath(position.x, position.y, dia, color).toArray(new Node2[0]));
        element.setOrigin(new PointF2(position.x, position.y));
        element.setSize(new SizeF2(0, 0));
        return element;
    }

    public Node2 createCircle(float dia, Color2 color) {
        return createCircle(dia, color, false);
    }

    /**
     * Same placement and position recording as createCircle, with separate width and height.
     */
    public Node2 createEllipse(float width, float height, Color2 color, boolean fill) {
        PointF2 position = formatter.getCurrentPosition();
        if (!suppressPositions && !contextPending) {
            lastPosition = new PointF2(position.x, position.y);
            SizeF2.Empty.CopyTo(anchor);
        }

        Element2 element = (Element2) ApsNodes.createPageForm(
                this, color, fill,
                LatexTextUtils.createEllipsePath(position.x, position.y, width, height, color).toArray(new Node2[0]));
        element.setOrigin(new PointF2(position.x, position.y));
        element.setSize(new SizeF2(0, 0));
        return element;
    }

    public Node2 createEllipse(float width, float height, Color2 color) {
        return createEllipse(width, height, color, false);
    }

    /**
     * Draws a rounded outline at the current position: straight runs of length rightWidth
     * (horizontal) and leftWidth (vertical) joined by curved corners of size gap. A full side
     * string gives the closed shape, clockwise from the top edge. Otherwise the first of "b", "t",
     * "l" and "r" accepted by hasSide picks the bottom, top, left or right half. Returns null when
     * none applies.
     */
    public Node2 createBorder(float width, float height, String side, Color2 color) {
        float gap, rightWidth, leftWidth;
        PointF2 position = formatter.getCurrentPosition();
        if (!suppressPositions && !contextPending) {
            lastPosition = new PointF2(position.x, position.y);
            SizeF2.Empty.CopyTo(anchor);
        }

        // gap is the size of the rounded corners; the straight parts take the rest
        if (height / width < 0.5f) {
            // Flat shapes get corners of two thirds of the height. For width 30 and height 12
            // (ratio 0.4): gap 8, horizontal run 14, vertical run max(12 - 16, 0) = 0, so no
            // vertical segments are drawn.
            gap = 2 * height / 3;
            rightWidth = Math.max(width - 2 * gap, 0);
            leftWidth = Math.max(height - 2 * gap, 0);
        } else {
            // For width 20 and height 20: gap 5 and both straight runs 10. A zero width gives a
            // ratio of infinity or NaN, which fails the test above and lands here with gap 0.
            gap = width / 4;
            rightWidth = Math.max(width - 2 * gap, 0);
            leftWidth = Math.max(height - 2 * gap, 0);
        }

        List<Node2> nodes = new LinkedList<>();
        // Smaller y is higher on the page, so position.y - leftWidth / 2 - gap is the top edge.
        // Each straight segment is added only when its run is positive, but the four corners are
        // always added.
        if (StringHelper.isFull(side)) {
            if (rightWidth > 0) {
                nodes.add(glyphFactory.createTransform(color, new float[]{position.x - rightWidth / 2, position.y - leftWidth / 2 - gap, position.x + rightWidth / 2, position.y - leftWidth / 2 - gap}));
            }
            nodes.add(glyphFactory.createCurve(position.x + rightWidth / 2, position.y - leftWidth / 2 - gap, position.x + rightWidth / 2 + gap, position.y - leftWidth / 2 - gap, position.x + rightWidth / 2 + gap, position.y - leftWidth / 2, color));
            if (leftWidth > 0) {
                nodes.add(glyphFactory.createTransform(color, new float[]{position.x + rightWidth / 2 + gap, position.y - leftWidth / 2, position.x + rightWidth / 2 + gap, position.y + leftWidth / 2}));
            }
            nodes.add(glyphFactory.createCurve(position.x + rightWidth / 2 + gap, position.y + leftWidth / 2, position.x + rightWidth / 2 + gap, position.y + leftWidth / 2 + gap, position.x + rightWidth / 2, position.y + leftWidth / 2 + gap, color));
            if (rightWidth > 0) {
                nodes.add(glyphFactory.createTransform(color, new float[]{position.x + rightWidth / 2, position.y + leftWidth / 2 + gap, position.x - rightWidth / 2, position.y + leftWidth / 2 + gap}));
            }
            nodes.add(glyphFactory.createCurve(position.x - rightWidth / 2, position.y + leftWidth / 2 + gap, position.x - rightWidth / 2 - gap, position.y + leftWidth / 2 + gap, position.x - rightWidth / 2 - gap, position.y + leftWidth / 2, color));
            if (leftWidth > 0) {
                nodes.add(glyphFactory.createTransform(color, new float[]{position.x - rightWidth / 2 - gap, position.y + leftWidth / 2, position.x - rightWidth / 2 - gap, position.y - leftWidth / 2}));
            }
            nodes.add(glyphFactory.createCurve(position.x - rightWidth / 2 - gap, position.y - leftWidth / 2, position.x - rightWidth / 2 - gap, position.y - leftWidth / 2 - gap, position.x - rightWidth / 2, position.y - leftWidth / 2 - gap, color));
        } else if (StringHelper.hasSide(side, "b")) {
            if (leftWidth > 0) {
                nodes.add(glyphFactory.createTransform(color, new float[]{position.x + rightWidth / 2 + gap, position.y, position.x + rightWidth / 2 + gap, position.y + leftWidth / 2}));
            }
            nodes.add(glyphFactory.createCurve(position.x + rightWidth / 2 + gap, position.y + leftWidth / 2, position.x + rightWidth / 2 + gap, position.y + leftWidth / 2 + gap, position.x + rightWidth / 2, position.y + leftWidth / 2 + gap, color));
            if (rightWidth > 0) {
                nodes.add(glyphFactory.createTransform(color, new float[]{position.x + rightWidth / 2, position.y + leftWidth / 2 + gap, position.x - rightWidth / 2, position.y + leftWidth / 2 + gap}));
            }
            nodes.add(glyphFactory.createCurve(position.x - rightWidth / 2, position.y + leftWidth / 2 + gap, position.x - rightWidth / 2 - gap, position.y + leftWidth / 2 + gap, position.x - rightWidth / 2 - gap, position.y + leftWidth / 2, color));
            if (leftWidth > 0) {
                nodes.add(glyphFactory.createTransform(color, new float[]{position.x - rightWidth / 2 - gap, position.y + leftWidth / 2, position.x - rightWidth / 2 - gap, position.y}));
            }
        } else if (StringHelper.hasSide(side, "t")) {
            if (leftWidth > 0) {
                nodes.add(glyphFactory.createTransform(color, new float[]{position.x - rightWidth / 2 - gap, position.y, position.x - rightWidth / 2 - gap, position.y - leftWidth / 2}));
            }
            nodes.add(glyphFactory.createCurve(position.x - rightWidth / 2 - gap, position.y - leftWidth / 2, position.x - rightWidth / 2 - gap, position.y - leftWidth / 2 - gap, position.x - rightWidth / 2, position.y - leftWidth / 2 - gap, color));
            if (rightWidth > 0) {
                nodes.add(glyphFactory.createTransform(color, new float[]{position.x - rightWidth / 2, position.y - leftWidth / 2 - gap, position.x + rightWidth / 2, position.y - leftWidth / 2 - gap}));
            }
            nodes.add(glyphFactory.createCurve(position.x + rightWidth / 2, position.y - leftWidth / 2 - gap, position.x + rightWidth / 2 + gap, position.y - leftWidth / 2 - gap, position.x + rightWidth / 2 + gap, position.y - leftWidth / 2, color));
            if (leftWidth > 0) {
                nodes.add(glyphFactory.createTransform(color, new float[]{position.x + rightWidth / 2 + gap, position.y - leftWidth / 2, position.x + rightWidth / 2 + gap, position.y}));
            }
        } else if (StringHelper.hasSide(side, "l")) {
            if (rightWidth > 0) {
                nodes.add(glyphFactory.createTransform(color, new float[]{position.x, position.y + leftWidth / 2 + gap, position.x - rightWidth / 2, position.y + leftWidth / 2 + gap}));
            }
            nodes.add(glyphFactory.createCurve(position.x - rightWidth / 2, position.y + leftWidth / 2 + gap, position.x - rightWidth / 2 - gap, position.y + leftWidth / 2 + gap, position.x - rightWidth / 2 - gap, position.y + leftWidth / 2, color));
            if (leftWidth > 0) {
                nodes.add(glyphFactory.createTransform(color, new float[]{position.x - rightWidth / 2 - gap, position.y + leftWidth / 2, position.x - rightWidth / 2 - gap, position.y - leftWidth / 2}));
            }
            nodes.add(glyphFactory.createCurve(position.x - rightWidth / 2 - gap, position.y - leftWidth / 2, position.x - rightWidth / 2 - gap, position.y - leftWidth / 2 - gap, position.x - rightWidth / 2, position.y - leftWidth / 2 - gap, color));
            if (rightWidth > 0) {
                nodes.add(glyphFactory.createTransform(color, new float[]{position.x - rightWidth / 2, position.y - leftWidth / 2 - gap, position.x, position.y - leftWidth / 2 - gap}));
            }
        } else if (StringHelper.hasSide(side, "r")) {
            if (rightWidth > 0) {
                nodes.add(glyphFactory.createTransform(color, new float[]{position.x, position.y - leftWidth / 2 - gap, position.x + rightWidth / 2, position.y - leftWidth / 2 - gap}));
            }
            nodes.add(glyphFactory.createCurve(position.x + rightWidth / 2, position.y - leftWidth / 2 - gap, position.x + rightWidth / 2 + gap, position.y - leftWidth / 2 - gap, position.x + rightWidth / 2 + gap, position.y - leftWidth / 2, color));
            if (leftWidth > 0) {
                nodes.add(glyphFactory.createTransform(color, new float[]{position.x + rightWidth / 2 + gap, position.y - leftWidth / 2, position.x + rightWidth / 2 + gap, position.y + leftWidth / 2}));
            }
            nodes.add(glyphFactory.createCurve(position.x + rightWidth / 2 + gap, position.y + leftWidth / 2, position.x + rightWidth / 2 + gap, position.y + leftWidth / 2 + gap, position.x + rightWidth / 2, position.y + leftWidth / 2 + gap, color));
            if (rightWidth > 0) {
                nodes.add(glyphFactory.createTransform(color, new float[]{position.x + rightWidth / 2, position.y + leftWidth / 2 + gap, position.x, position.y + leftWidth / 2 + gap}));
            }
        }

        // Only reached empty when no side branch matched, because every branch adds its corner
        // curves.
        if (nodes.size() == 0) {
            return null;
        }

        Element2 element = (Element2) ApsNodes.createPageForm(this, color, false, nodes.toArray(new Node2[0]));
        element.setOrigin(new PointF2(position.x, position.y));
        element.setSize(new SizeF2(0, 0));
        return element;
    }

    public void defineColor(String str, Color2 color) {
        style.defineColor(str, color);
    }

    /**
     * The ResourceLoader parameter is named style and hides the style field inside this method.
     * With a loader, the image bytes come from it; without one, the file is read from disk, or the
     * bundled dummy image is used when the file does not exist. The image is placed with its
     * bottom edge on the current position, so its top is at position.y - height. IOException is
     * rethrown as LatexException.
     */
    public Node2 drawImageFromFile(String path, float width, float height, ResourceLoader style) {
        LatexUtils.checkNotNull((Object) path, "fileName");
        PointF2 position = formatter.getCurrentPosition();
        if (!suppressPositions && !contextPending) {
            lastPosition = new PointF2(position.x, position.y);
            SizeF2.Empty.CopyTo(anchor);
        }

        ImageItem image;
        try {
            if (style != null) {
                byte[] src = (style.load(this, new LatexSource(path))).getBytes();
                image = glyphFactory.createImageFromBytes(position.x, position.y - height, width, height, src);
            } else {
                Directory2 file = new Directory2(path);
                if (file.exists()) {
                    image = glyphFactory.createImage(position.x, position.y - height, width, height, file);
                } else {
                    image = glyphFactory.createImageFromBytes(position.x, position.y - height, width, height, ImageResources.dummyImage);
                }
            }

            // The group is built at lastPosition with a copy of anchor, so later changes to anchor
            // do not reach it.
            Element2 element = FontFactory.getInstance().getShapeFactory().createTransformedGroup(lastPosition, anchor.copy(), image);
            element.setOrigin(new PointF2(position.x, position.y));
            // Translation x is previous.x - mark.x and translation y is mark.y - imageHeight -
            // previous.y. With no mark, previous position (5, 40) and a 12-high image, the shift
            // is (5, -52).
            element.setStyle(new Matrix2(1, 0, 0, 1, -(markPosition == null ? 0 : markPosition.x) + getPreviousPosition().x,
                    (markPosition == null ? 0 : markPosition.y) - image.getBounds().getHeight() - getPreviousPosition().y));
            element.setSize(new SizeF2(-1, -1));
            return element;

        } catch (IOException e) {
            throw new LatexException(e);
        }
    }

    /**
     * Works like drawImageFromFile, but width and height come from the image itself through an
     * ImageReader2. Each reader and memory stream is disposed in a finally block even when
     * creating the image fails. Both IOException and IOException2 are rethrown as LatexException.
     */
    public Node2 drawImage(String path, ResourceLoader style) {
        LatexUtils.checkNotNull((Object) path, "fileName");
        PointF2 position = formatter.getCurrentPosition();
        if (!suppressPositions && !contextPending) {
            lastPosition = new PointF2(position.x, position.y);
            SizeF2.Empty.CopyTo(anchor);
        }

        ImageItem image;
        try {
            if (style != null) {
                byte[] src = (style.load(this, new LatexSource(path))).getBytes();
                MemoryStream2 memoryStream = new MemoryStream2(src);
                ImageReader2 reader = ImageReader2.open(memoryStream);
                try {
                    image = glyphFactory.createImageFromBytes(position.x, position.y - reader.getHeight(), reader.getWidth(), reader.getHeight(), src);
                } finally {
                    if (reader != null) reader.dispose();
                    if (memoryStream != null) memoryStream.dispose();
                }
            } else {
                Directory2 file = new Directory2(path);
                if (file.exists()) {
                    ImageReader2 reader = ImageReader2.open(path);
                    try {
                        image = glyphFactory.createImage(position.x, position.y - reader.getHeight(), reader.getWidth(), reader.getHeight(), file);
                    } finally {
                        if (reader != null) reader.dispose();
                    }
                } else {
                    MemoryStream2 memoryStream = new MemoryStream2(ImageResources.dummyImage);
                    ImageReader2 reader = ImageReader2.open(memoryStream);
                    try {
                        image = glyphFactory.createImageFromBytes(position.x, position.y - reader.getHeight(), reader.getWidth(), reader.getHeight(), ImageResources.dummyImage);
                    } finally {
                        if (reader != null) reader.dispose();
                        if (memoryStream != null) memoryStream.dispose();
                    }
                }
            }

            Element2 element = FontFactory.getInstance().getShapeFactory().createTransformedGroup(lastPosition, anchor.copy(), image);
            element.setOrigin(new PointF2(position.x, position.y));
            element.setStyle(new Matrix2(1, 0, 0, 1, -(markPosition == null ? 0 : markPosition.x) + getPreviousPosition().x,
                    (markPosition == null ? 0 : markPosition.y) - image.getBounds().getHeight() - getPreviousPosition().y));
            element.setSize(new SizeF2(-1, -1));
            return element;

        } catch (IOException e) {
            throw new LatexException(e);
        } catch (IOException2 e) {
            throw new LatexException(e);
        }
    }

    /**
     * Builds a two-point polyline from the current position to (x + mult*width, y - mult*height),
     * so a positive height goes up. From (10, 50) with width 3, height 4 and mult 2, it ends at
     * (16, 42).
     */
    public Node2 drawTriangle(float width, float height, float mult) {
        PointF2 position = formatter.getCurrentPosition();
        if (!suppressPositions && !contextPending) {
            lastPosition = new PointF2(position.x, position.y);
            SizeF2.Empty.CopyTo(anchor);
        }

        List<PointF2> points = new ArrayList<>();
        points.add(new PointF2(position.x, position.y));
        points.add(new PointF2(position.x + mult * width, position.y - mult * height));

        Polyline2 line = glyphFactory.createPolyline(getColor(), points.toArray(new PointF2[0]));
        Element2 element = (Element2) ApsNodes.createPageForm(this, getColor(), false, line);
        element.setOrigin(new PointF2(position.x, position.y));
        if (!lineCommandAllowed) {
            element.setSize(new SizeF2(-1, -1));
        }

        return element;
    }

    /**
     * Draws a single segment from (x + width, y - height) to (x + offset, y - depth), both
     * relative to the current position; fails unless lineCommandAllowed is set.
     */
    public Node2 drawLine(float width, float height, float offset, float depth) {
        if (!lineCommandAllowed) {
            throw new LatexException("\\Line command is not supported.");
        }

        PointF2 position = formatter.getCurrentPosition();
        if (!suppressPositions && !contextPending) {
            lastPosition = new PointF2(position.x, position.y);
            SizeF2.Empty.CopyTo(anchor);
        }

        Polyline2 line = glyphFactory.createTransform(getColor(), new float[]{position.x + width, position.y - height, position.x + offset, position.y - depth});
        Element2 element = (Element2) ApsNodes.createPageForm(this, getColor(), false, line);
        element.setOrigin(new PointF2(position.x, position.y));
        return element;
    }

    /**
     * The new list's counter is one plus the number of open lists of the same type, giving its
     * depth within that type. With itemize and enumerate open, a new itemize gets 2. Lists of
     * other types do not count.
     */
    public void beginList(ListMarker.ListType listType) {
        LatexUtils.checkNotNull(listType, "type");
        if (structures == null) {
            structures = new LinkedList<>();
        }

        if (structures.size() == maxNestingDepth) {
            throw new IllegalArgumentException("Max deep nested structure can't be greater than four");
        }

        int counter = 1;
        for (ListMarker list : structures) {
            if (list.getListType() == listType) {
                counter++;
            }
        }

        structures.add(new ListMarker(this, listType, counter));
    }

    public void addOperation(ContextListener listener) {
        LatexUtils.checkNotNull(listener, "operation");
        operations.add(listener);
    }

    /**
     * Position tracking in the composer is on only when no block is pending and positions are not
     * suppressed.
     */
    public void addNodes(List<Node2> nodes) {
        formatter.composeNodes(nodes, !suppressPositions && !contextPending);
    }

    /**
     * With a node, the accent sits on the first GlyphRun found inside it, using that run's first
     * character and style, so the run's text must be non-empty. Without a node, it sits at the
     * current position with the metrics of "x". Cedilla is centred on the whole node width.
     * UnderBar is centred and moved down by the character's descent. Any other accent is centred
     * and lifted by how much taller the character is than "x": ascent 9 against 6 lifts it by 3,
     * and shorter characters are not lowered.
     */
    public Node2 createAccent(ParserContext.AccentType accent, Node2 node) {
        LatexUtils.checkNotNull(accent, "accent");
        GlyphRun glyph = null;

        if (node != null) {
            Node2 graphicsNode = LatexTextUtils.findFirstNode(LatexTextUtils.unwrapApsNode(node), GlyphRun.class);
            if (!(graphicsNode instanceof GlyphRun)) {
                throw new IllegalArgumentException("Specified ApsNode should has ApsGlyph as it first node");
            }

            glyph = (GlyphRun) graphicsNode;
        }

        Font2 spec = style.getSpecSymbolFont();
        CharMetrics dummyMetrics = FontUtils.getCharMetrics(placeholderGlyph.charAt(0), spec);
        CharMetrics charMetrics = node == null ? dummyMetrics : FontUtils.getCharMetrics(glyph.getText().charAt(0), glyph.getStyle());

        PointF2 position = node == null ? formatter.getCurrentPosition() : glyph.getOrigin();
        GlyphRun accentGlyph = glyphFactory.createStyledText(accent.getUnicode(), getColor(), position.x, position.y, getDefaultFontName(),
                spec.getStyle(), spec.getSize(), LatexTextUtils.CoordinateSystem.Screen);

        CharMetrics accentMetrics = FontUtils.getCharMetrics((accent.getUnicode()).charAt(0), spec);
        if (accent == ParserContext.AccentType.Cedilla) {
            LatexTextUtils.translateRight(accentGlyph, (LatexTextUtils.getWidth(node) - accentMetrics.getWidth()) / 2);
        } else if (accent == ParserContext.AccentType.UnderBar) {
            LatexTextUtils.translateRight(accentGlyph, (charMetrics.getWidth() - accentMetrics.getWidth()) / 2);
            LatexTextUtils.translateDown(accentGlyph, charMetrics.getDescent());
        } else {
            LatexTextUtils.translateRight(accentGlyph, (charMetrics.getWidth() - accentMetrics.getWidth()) / 2);
            LatexTextUtils.translateDown(accentGlyph, -Math.max(charMetrics.getAscent() - dummyMetrics.getAscent(), 0));
        }

        return accentGlyph;
    }

    /**
     * The formatter's list level is set from the open-list count before the item box is built by
     * the innermost list at the current position. Calling this with no list open throws
     * IllegalStateException.
     */
    public Node2 wrapNodes(List<Node2> nodes) {
        formatter.setListLevel(getStructureCount());

        ListMarker structure = null;
        if ((structure = currentStructure()) == null) {
            throw new IllegalStateException("The list structure should be created before item creation.");
        }

        return structure.buildBox(formatter.getCurrentPosition(), style, nodes);
    }

    public Node2 createMarginGroup(List<Node2> apsNodes) {
        LatexUtils.checkNotNull(apsNodes, "apsNodes");
        return glyphFactory.createMarginGroup(style.getPaperWidth(), style.getPaperHeight(), style.getLeftEdge(), style.getTopEdge(), apsNodes.toArray(new Node2[0]));
    }

    /**
     * When the text font is still the base font, the default font name is used instead. The style
     * always comes from the spec-symbol font and the size from the text font.
     */
    public Node2 createText(String unicode) {
        LatexUtils.checkNotNull((Object) unicode, "unicode");
        PointF2 currentPoint = formatter.getCurrentPosition();

        float x = currentPoint.x;
        float y = currentPoint.y;
        String fontName = style.getTextFontName().equals(style.getBaseFontName()) ? getDefaultFontName() : style.getTextFontName();
        return glyphFactory.createUnicodeText(unicode, getColor(), x, y, fontName, getSpecSymbolFontStyle(), getTextFont().getSize(), LatexTextUtils.CoordinateSystem.Screen);
    }

    public void addNode(Node2 node) {
        formatter.addNode(node);
    }

    /**
     * Walks listeners from newest to oldest. The first one registered for this event processes the
     * node at the given level, and every older listener for the same event is only re-enabled. The
     * result therefore holds at most one node and is never null. With [A(event), B(other),
     * C(event)], C runs, A is re-enabled and B is untouched. Finished listeners are removed
     * afterwards.
     */
    public List<Node2> runOperations(Node2 node, ContextListener.ContextEvent event, int level) {
        List<Node2> result = null;
        int count = operations.size();
        if (count == 0) return new LinkedList<>();

        boolean flag = false;
        for (int i = count - 1; i >= 0; i--) {
            ContextListener operation = operations.get(i);
            if (operation.getType() == event) {
                if (flag) {
                    operation.setEnabled(true);
                } else {
                    Node2 res = operation.processNodeAt(node, level);
                    flag = true;
                    if (res != null) {
                        if (result == null) {
                            result = new LinkedList<>();
                        }

                        result.add(res);
                    }
                }
            }
        }

        removeDoneOperations();
        return result == null ? new LinkedList<>() : result;
    }

    /**
     * Same selection rule as the level-aware overload, but the chosen listener gets only the node.
     */
    public List<Node2> runOperations(Node2 node, ContextListener.ContextEvent event) {
        List<Node2> result = null;
        int count = operations.size();
        if (count == 0) return new LinkedList<>();

        boolean flag = false;
        for (int i = count - 1; i >= 0; i--) {
            ContextListener operation = operations.get(i);
            if (operation.getType() == event) {
                if (flag) {
                    operation.setEnabled(true);
                } else {
                    Node2 res = operation.processNode(node);
                    flag = true;
                    if (res != null) {
                        if (result == null) {
                            result = new LinkedList<>();
                        }

                        result.add(res);
                    }
                }
            }
        }

        removeDoneOperations();
        return result == null ? new LinkedList<>() : result;
    }

    private void removeDoneOperations() {
        int count = operations.size();
        if (count == 0) return;

        // Going backwards means a removal does not shift the indexes still to be visited.
        for (int i = count - 1; i >= 0; i--) {
            if (operations.get(i).isFinished()) {
                operations.remove(i);
            }
        }
    }

    public Color2 getNamedStyle(String name) {
        return style.getNamedColor(name);
    }

    public ListMarker currentStructure() {
        // Returns the innermost open list, or null when none has been opened.
        return structures == null ? null : structures.size() == 0 ? null : structures.get(structures.size() - 1);
    }

    /**
     * Valid only while a list is open, since currentStructure returns null otherwise.
     */
    public ListMarker.ListType getListType() {
        return currentStructure().getListType();
    }

    public PointF2 getCurrentPoint() {
        // Returns a new point, so changing it does not touch the point the formatter returned.
        return new PointF2(formatter.getCurrentPosition().x, formatter.getCurrentPosition().y);
    }

    public List<Node2> getPendingNodes() {
        return pendingNodes;
    }

    public FootnoteLayout getFootnoteLayout() {
        return view;
    }

    public int getStructureCount() {
        return structures == null ? 0 : structures.size();
    }

    public Font2 getTextFont() {
        return style.getTextFont();
    }

    public void checkLineWrap() {
        formatter.checkLineWrap();
    }

    public boolean isLineCommandAllowed() {
        return lineCommandAllowed;
    }

    public void setLineCommandAllowed(boolean value) {
        lineCommandAllowed = value;
    }

    public boolean isSameLine() {
        return sameLine;
    }

    public void setSameLine(boolean value) {
        sameLine = value;
    }

    public boolean isFlagY() {
        return flagY;
    }

    public void setFlagY(boolean value) {
        flagY = value;
    }

    public boolean isBoxed() {
        return boxed;
    }

    public void setBoxed(boolean value) {
        boxed = value;
    }

    public boolean isContextPending() {
        return contextPending;
    }

    public void setContextPending(boolean value) {
        contextPending = value;
    }

    public boolean isSuppressPositions() {
        return suppressPositions;
    }

    public void setSuppressPositions(boolean value) {
        suppressPositions = value;
    }

    public PointF2 getLastPosition() {
        return lastPosition;
    }

    public void setLastPosition(PointF2 p) {
        lastPosition = p;
    }

    public PointF2 getMarkPosition() {
        return markPosition;
    }

    public void setMarkPosition(PointF2 p) {
        markPosition = p;
    }

    public SizeF2 getAnchor() {
        return anchor;
    }

    public void setAnchor(SizeF2 anchor) {
        // Copies into the existing anchor object, so the reference from getAnchor stays the same
        // object.
        anchor.CopyTo(this.anchor);
    }

    public PointF2 getPreviousPosition() {
        return formatter.getPreviousPosition();
    }

    public boolean isFlagEnabled() {
        return flagEnabled;
    }

    public void setFlagEnabled(boolean value) {
        flagEnabled = value;
    }

    public boolean isFlagN() {
        return flagN;
    }

    public void setFlagN(boolean value) {
        flagN = value;
    }

    /**
     * Continues footnote numbering from the old layout's last number, unlike setOptions, which
     * restarts at 0.
     */
    public void resetLayout() {
        formatter.resetPosition();
        view = new FootnoteLayout(formatter, style, view.getLastNumber());
    }

    /**
     * With andThen, the current block is flushed to output and the row is marked keep-with-next.
     * The x update runs in both cases.
     */
    public void endParagraph(boolean andThen) {
        if (andThen) {
            endBlock();
            formatter.getPageRow().setKeepWithNext(true);
        }

        formatter.updateCurrentX(false);
    }

    public void endParagraph() {
        endParagraph(true);
    }

    public void endBlock() {
        endBlock(true);
    }

    public void moveToNextLine() {
        formatter.moveToNextLine();
    }

    public void adjustOnPageBreak() {
        formatter.adjustOnPageBreak();
    }

    /**
     * The break and keep-together flags are off while setLevel runs the listeners and pushes the
     * new context, and are turned on only after that. The width and height are stored as the
     * formatter's previous position, which image translations read back. lastPosition is checked
     * against suppressPositions only, so it is recorded even when pending is true.
     */
    public void beginBlock(float width, float height, boolean pending) {
        formatter.setBreakPending(false);
        formatter.setKeepTogether(false);
        setLevel(getLevel() + 1);

        formatter.setPreviousPosition(new PointF2(width, height));
        formatter.setBreakPending(true);
        formatter.setKeepTogether(true);
        contextPending = pending;
        if (!suppressPositions) {
            lastPosition = new PointF2(getCurrentPoint().x, getCurrentPoint().y);
            SizeF2.Empty.CopyTo(anchor);
        }
    }

    /**
     * Pops the current mode and returns the one now on top, so a stack of [Center, RightJustified]
     * gives Center. An empty or missing stack, before or after the pop, gives FullyJustified.
     */
    public Alignment popSpaceMode() {
        if (spaceModes == null || spaceModes.size() == 0) {
            return Alignment.FullyJustified;
        }

        spaceModes.pop();
        if (spaceModes.size() > 0) {
            return spaceModes.peek();
        }

        return Alignment.FullyJustified;
    }

    /**
     * Removes and returns the innermost list, or returns null when none is open.
     */
    public ListMarker popStructure() {
        if (structures == null || structures.size() == 0) {
            return null;
        }

        ListMarker structure = structures.get(structures.size() - 1);
        structures.remove(structures.size() - 1);
        return structure;
    }

    public Alignment getAlignment() {
        return formatter.getComposerState();
    }

    public void setAlignment(Alignment mode) {
        formatter.setComposerState(mode);
    }

    private void storeLevel(int level) {
        this.level = level;
    }

    public void setLayoutFlagged(boolean flagged) {
        formatter.getContextPosition().setFlagged(flagged);
    }

    public boolean isInlineMath() {
        return style.isInlineMath();
    }

    public void setInlineMath(boolean value) {
        style.setInlineMath(value);
    }

    /**
     * The composer closes the block and places what it has into a fresh list. Empty markers are
     * removed, and anything left is appended to output as one collection. Nothing is appended when
     * only empty markers remained.
     */
    public void endBlock(boolean merge) {
        formatter.getComposer().endBlock(merge);
        List<Node2> nodes = new LinkedList<>();
        formatter.getComposer().placeBlocks(nodes, true);
        LatexTextUtils.removeNodesOfClass(nodes, EmptyElement.class);
        LatexTextUtils.removeNodesOfClass(nodes, EmptyFormulaElement.class);
        if (nodes.size() == 0) return;

        appendNode(FontFactory.getInstance().getShapeFactory().createCollection(nodes.toArray(new Node2[0])));
    }

    public void appendNode(Node2 node) {
        output.addNode(node);
    }

    public void alignFootnotes() {
        // The open block is flushed first so that footnote alignment sees all placed content.
        endBlock(true);
        formatter.getComposer().alignFootnotes();
    }

    public void startNewGroup() {
        formatter.getComposer().startNewGroup();
    }

    /**
     * Runs only until the footnote layout reports its line as built. The separator line is wrapped
     * in a form, appended to output, and the same wrapper is also inserted at the front of the
     * first footnote's content, so at least one footnote must exist.
     */
    public void flushFootnote() {
        if (getFootnoteLayout().isLineBuilt()) return;

        Polyline2 line = (Polyline2) getFootnoteLayout().createLine();
        Node2 wrapper = ApsNodes.wrapInForm(line.getColor(), line);
        appendNode(wrapper);
        ((Footnote) formatter.lineBuilder.getFootnoteLayout().getFootnotes().get(0)).getContent().add(0, wrapper);
    }

    /**
     * Asking for the current level does nothing, and no listeners run. Each call pushes or pops a
     * single entry whatever the difference in level; the shown callers change it by one. The
     * negative check runs only after the stacks have been changed.
     */
    public void setLevel(int level, boolean runOperations) {
        LatexUtils.checkNotNull(level, "level");
        int old = getLevel();
        if (old == level) {
            return;
        }

        if (runOperations) {
            this.runOperations(null, ContextListener.ContextEvent.ReactOnContextSwitchingStart, level);
        }

        storeLevel(level);
        if (level > old) {
            // Marks the outer context with the current flags before the deeper context becomes the
            // top.
            formatter.addNode(new DefaultBlock(contextStack.peek(), formatter.getFlags()));
            contextStack.push(formatter.getContextPosition());

            // This local named style wraps the outer text style and is installed as the context
            // style of the style field.
            DecoyBlock style = new DecoyBlock(styleStack.peek());
            this.style.setContextStyle2(style);
            styleStack.push(style);
        } else if (level < old) {
            // Leaving a level restores the outer context position and text style. A pending block
            // ends here, and its nodes are flushed unless positions are suppressed, in which case
            // writeLineAt collects them.
            formatter.resetFlags();
            contextStack.pop();
            formatter.setContextPosition(contextStack.peek());
            styleStack.pop();
            style.setContextStyle2(styleStack.peek());
            if (contextPending) {
                contextPending = false;
                if (!suppressPositions) {
                    flushPendingNodes();
                }
            }
        }

        if (level < 0) {
            throw new IllegalArgumentException("Specified context undefined: " + level);
        }

        if (runOperations) {
            this.runOperations(null, ContextListener.ContextEvent.ReactOnContextSwitchingFinish, level);
        }
    }

    /**
     * Each pending Element2 is moved to lastPosition and given the anchor's size, so lastPosition
     * must be set when any element is pending. Other nodes are composed as they are. The list is
     * cleared and lastPosition is reset afterwards.
     */
    public void flushPendingNodes() {
        for (Node2 node : pendingNodes) {
            if (!TypeHelper.isOfType(node, Element2.class)) {
                continue;
            }

            ((Element2) node).getBounds().x = lastPosition.x;
            ((Element2) node).getBounds().y = lastPosition.y;
            ((Element2) node).setSize(new SizeF2(anchor.getWidth(), anchor.getHeight()));
        }

        addNodes(pendingNodes);
        pendingNodes.clear();
        lastPosition = null;
    }

    public void resetFlags() {
        formatter.resetFlags();
    }

    public boolean isContextFlagged() {
        return formatter.getContextPosition().isFlagged();
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        setLevel(level, true);
    }

    /**
     * The style's spacing is always applied again after the mode is set.
     */
    public void setLineSpacing(ParserContext.LineSpacing lineSpace) {
        LatexUtils.checkNotNull(lineSpace, "lineSpace");
        applyLineSpacing(lineSpace);
        style.applyLineSpacing();
    }

    public void applyLineSpacing(ParserContext.LineSpacing space) {
        // Switching to single spacing with text on the row closes that block and starts a new line
        // before the mode changes.
        if (space == ParserContext.LineSpacing.SingleSpace && !getPageRow().isEmpty()) {
            endBlock();
            formatter.moveToNextLine();
        }

        style.setLineSpaceMode(space);
        // Other modes take effect at once unless the current y is still 0.
        if (space != ParserContext.LineSpacing.SingleSpace && !FloatHelper.isEqual(getCurrentPoint().y, 0)) {
            style.applyLineSpacing();
        }
    }

    public List<Node2> getNodes() {
        return output.getNodes();
    }

    public void resetSize() {
        // Restores the horizontal and vertical sizes to the text width and height.
        style.setHSize(style.getTextWidth());
        style.setVSize(style.getTextHeight());
    }

    public float getParIndent() {
        return style.getParIndent();
    }

    public void setParIndent(float parIndent) {
        // Captured before the indent changes. At a line start, x moves to leftIndent + parIndent
        // and y stays; with left indent 0 and parIndent 15, x becomes 15.
        boolean flag = formatter.isAtLineStart();
        style.setParIndent(parIndent);
        if (flag) {
            formatter.setCurrentPosition(new PointF2(style.getLeftIndent() + style.getParIndent(), formatter.getCurrentPosition().y));
        }
    }

    public float getLeftEdge() {
        return style.getLeftEdge();
    }

    public float getHSize() {
        return style.getHSize();
    }

    public void setHSize(float size) {
        style.setHSize(size);
    }

    public float getLeftIndent() {
        return style.getLeftIndent();
    }

    public void setLeftIndent(float leftIndent) {
        style.setLeftIndent(leftIndent);
    }

    public float getLength(String lengthName) {
        return style.getLength(lengthName);
    }

    public void setLength(String lengthName, float value) {
        style.setLength(lengthName, value);
    }

    public String getTextFontName() {
        return style.getTextFontName();
    }

    public void setContextFontName(String value, boolean shared) {
        style.setContextFontName(value, shared);
    }

    public void setContextFontSize(float value, boolean shared) {
        style.setContextFontSize(value, shared);
    }

    public void setSpecSymbolFontSize(float value) {
        style.setSpecSymbolFontSize(value);
    }

    public float getTextFontSize() {
        return style.getTextFontSize();
    }

    public int getTextFontStyle() {
        return style.getTextFontStyle();
    }

    public void setContextFontStyle(int value, boolean shared) {
        style.setContextFontStyle(value, shared);
    }

    public void setColorByName(String value) {
        style.setColorByName(value);
    }

    public Color2 getColor() {
        return style.getColor();
    }

    public void setColor(Color2 value) {
        style.setColor(value);
    }

    public void refreshContextFont() {
        style.getContextFont().getSize();
    }

    public void saveIndent() {
        formatter.saveIndentState();
    }

    public void restoreIndent() {
        formatter.restoreIndentState();
    }

    public Map<String, Color2> getColors() {
        return style.getColors();
    }

    public int getSpecSymbolFontStyle() {
        return style.getSpecSymbolFontStyle();
    }

    public void setSpecSymbolFontStyle(int value) {
        style.setSpecSymbolFontStyle(value);
    }

    public boolean isItalic() {
        return getTextFont().isItalic();
    }

    public void setPending(float rightOdd, boolean leftOdd) {
        formatter.setPending(rightOdd, leftOdd);
    }

    public void setIndent(float lastLeftMargin) {
        formatter.getIndents().setIndent(lastLeftMargin);
    }

    public void clearIndents() {
        formatter.getIndents().clear();
    }

    public float getIndentTop() {
        return formatter.getIndents().getTop();
    }

    public float getIndentWidth() {
        return formatter.getIndents().getWidth();
    }

    public float popIndent() {
        return formatter.popIndent();
    }

    public void applyBlend(ColorBlend blend) {
        // Copies the blend's factors, positions and colors into the formatter's flags.
        formatter.getFlags().setFactors(blend.getFactors());
        formatter.getFlags().setPositions(blend.getPositions());
        formatter.getFlags().setColors(blend.getColors());
    }

    public LatexContent getLatexContent() {
        return currentFont;
    }

    public void setLatexContent(LatexContent value) {
        currentFont = value;
    }

    @Override
    public boolean isOutputFinished() {
        return output != null && output.isFinished();
    }

    public boolean isAtIndent(PointF2 point) {
        // True when x matches the left indent or the left indent plus the paragraph indent within
        // FloatHelper's tolerance. With left 10 and par 15, that means 10 or 25.
        return FloatHelper.isEqual(point.x, style.getLeftIndent()) || FloatHelper.isEqual(point.x, style.getLeftIndent() + style.getParIndent());
    }

    public boolean isFlagH() {
        return flagH;
    }

    public void setFlagH(boolean value) {
        flagH = value;
    }

    public PropertyMap getCounters() {
        return counters;
    }

    public PropertyMap getFallbackCounters() {
        if (fallbackCounters != null)
            return fallbackCounters;
        else
            return fallbackCounters = new PropertyMap();
    }

    public boolean isIgnoreBreak() {
        return ignoreBreak;
    }

    public void setIgnoreBreak(boolean value) {
        ignoreBreak = value;
    }

    public boolean isPendingBreak() {
        return pendingBreak;
    }

    public void setPendingBreak(boolean value) {
        pendingBreak = value;
    }

    /**
     * Opens a centred block one level down and sends output a vertical space of 0.7 times the text
     * font size. endParagraph marks the row keep-with-next, and the next line undoes that. Center
     * is pushed so that redraw can pop back to the alignment that was active before.
     */
    public void refresh() {
        setLevel(getLevel() + 1);
        sameLine = true;
        output.appendNode(StringHelper.format("\\vspace{{{0}pt}}", 0.7 * getTextFontSize()));
        endParagraph();
        getPageRow().setKeepWithNext(false);
        pushSpaceMode(Alignment.Center);
        setAlignment(Alignment.Center);
    }

    /**
     * Pairs with refresh: leaves the level, ends the paragraph, restores the alignment below
     * Center, clears pendingBreak, and emits the trailing vertical space.
     */
    public void redraw() {
        setLevel(getLevel() - 1);
        endParagraph();
        setAlignment(popSpaceMode());
        pendingBreak = false;
        output.appendNode(StringHelper.format("\\vspace{{{0}pt}}", 0.7 * getTextFontSize()));
    }

    /**
     * Lays out one line at a fixed point and returns its nodes instead of composing them. Position
     * recording is off, so beginBlock keeps the given lastPosition. The text is sent to output as
     * a single word. Lowering the level then clears the pending state, but because
     * suppressPositions is still true, the nodes stay pending and are taken out here. Turning
     * suppressPositions off before setLevel would flush them into the page.
     */
    public List<Node2> writeLineAt(String text, PointF2 point) {
        formatter.setCurrentPosition(point);
        suppressPositions = true;
        setLastPosition(getCurrentPoint());
        setMarkPosition(new PointF2(0, 0));
        setAnchor(new SizeF2(0, 0));
        beginBlock(0, 0, true);
        output.setWords(new LinkedList<String>(Arrays.asList(text)));
        setLevel(getLevel() - 1);
        suppressPositions = false;
        List<Node2> nodes = new LinkedList<>(getPendingNodes());
        getPendingNodes().clear();
        return nodes;
    }

    public FormulaNode getDocument() {
        // The counter starts at 1, so the first call lays out "(1)" and leaves 2. A non-numeric
        // counter value makes parseInt throw.
        int number = Integer.parseInt(counters.get("equation"));
        counters.setInt("equation", number + 1);
        TextParser parser = new TextParser(this);
        Node2 parent = parser.layout("(" + number + ")", output.getDocument());
        return new FormulaNode(parent);
    }

    public void placeRightAligned(FormulaNode node) {
        // The space left on the line is leftIndent + hSize - nodeWidth - currentX. With 0, 400, 20
        // and 300, that gives 80, and the node is shifted right by 80. When there is no room, the
        // paragraph ends instead and the node is not shifted.
        float firstX = style.getLeftIndent() + style.getHSize() - LatexTextUtils.getWidth(node) - formatter.getCurrentPosition().x;
        if (firstX > 0) {
            LatexTextUtils.translateRight(node, firstX);
        } else {
            endParagraph();
        }

        pushSpaceMode(Alignment.RightJustified);
        setAlignment(Alignment.RightJustified);
        addNodes(new LinkedList<>(Arrays.asList(node)));
        endParagraph();
        setAlignment(popSpaceMode());
    }

    private void initCounters() {
        // An existing map is reused; every sectioning and theorem counter is reset to 0 and
        // equation to 1.
        counters = counters != null ? counters : new PropertyMap();
        counters.setInt("part", 0);
        counters.setInt("section", 0);
        counters.setInt("subsection", 0);
        counters.setInt("subsubsection", 0);
        counters.setInt("theorem", 0);
        counters.setInt("equation", 1);
    }

    public enum Alignment {
        Center,

        LeftJustified,

        RightJustified,

        FullyJustified;

        public static Alignment[] copyValues() {
            return values().clone();
        }

        /**
         * valueOf throws IllegalArgumentException for a name that is not a constant.
         */
        public static Alignment fromName(String name) {
            return valueOf(Alignment.class, name);
        }
    }

    public enum Kind {
        Inner,

        Outer,

        Undefined;

        public static Kind[] copyValues() {
            return values().clone();
        }

        /**
         * valueOf throws IllegalArgumentException for a name that is not a constant.
         */
        public static Kind fromName(String name) {
            return valueOf(Kind.class, name);
        }
    }
}
