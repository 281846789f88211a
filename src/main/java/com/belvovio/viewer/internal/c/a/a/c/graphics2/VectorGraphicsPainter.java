/*
 * Replays metafile-style drawing records onto a Java2D Graphics2D. It keeps the drawing state in a
 * GraphicsState that a save/restore stack can snapshot, holds pens, brushes, fonts and regions in
 * a slot table, and tracks a pen position outside that state. Points pass through three transforms
 * that setBaseTransform composes and installs, then the clip is rebuilt to match: the world
 * transform in clipTransform, the unit and origin scaling that updateScaleTransform builds from
 * the viewport and clipBounds rectangles, and the fixed deviceTransform from the constructor.
 * Between beginPath and stopPath or endPath, drawing calls append to a path held in transformed
 * space, which strokePath, fillPath and applyPendingClip consume later. Pen, brush, colors and
 * font are installed lazily under two cache flags, and raster modes and text runs map onto custom
 * composites, hints and positioned glyph vectors.
 */
package com.belvovio.viewer.internal.c.a.a.c.graphics2;

import com.belvovio.viewer.internal.core.engine.awt.common.capture.BoundsCollector;
import com.belvovio.viewer.internal.composite.AndComposite;
import com.belvovio.viewer.internal.composite.AndNotCompositeContext;
import com.belvovio.viewer.internal.composite.ColorComposite;
import com.belvovio.viewer.internal.composite.DelegatingComposite;
import com.belvovio.viewer.internal.composite.ImplicationComposite;
import com.belvovio.viewer.internal.composite.InvertDstComposite;
import com.belvovio.viewer.internal.composite.InvertOrComposite;
import com.belvovio.viewer.internal.composite.InvertSourceCompositeContext;
import com.belvovio.viewer.internal.composite.NandCompositeContext;
import com.belvovio.viewer.internal.composite.NoOpComposite;
import com.belvovio.viewer.internal.composite.NorComposite;
import com.belvovio.viewer.internal.composite.OrCompositeContext;
import com.belvovio.viewer.internal.composite.SubtractComposite;
import com.belvovio.viewer.internal.composite.XnorCompositeContext;
import com.belvovio.viewer.internal.composite.XorCompositeContext;
import com.belvovio.viewer.internal.core.engine.awt.common.drawing.DeviceBounds;
import com.belvovio.viewer.internal.core.engine.awt.common.drawing.DrawingFont;
import com.belvovio.viewer.internal.core.engine.awt.common.drawing.DrawingGraphics;
import com.belvovio.viewer.internal.core.engine.awt.common.drawing.FontFamily;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.EncodingException;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.imaging.render.engine.core.wmf.FontHeader;
import com.belvovio.viewer.internal.core.engine.awt.common.font.FontSpec;
import com.belvovio.viewer.internal.imaging.render.engine.core.wmf.ShapeRegions;
import com.belvovio.viewer.internal.c.a.a.c.font.TextFontUtils;
import com.belvovio.viewer.internal.core.engine.awt.common.gdi.Brush;
import com.belvovio.viewer.internal.bitmap.ColorBrush;
import com.belvovio.viewer.internal.bitmap.DrawRecord;
import com.belvovio.viewer.internal.core.engine.awt.common.gdi.GlyphRecord;
import com.belvovio.viewer.internal.bitmap.LinearSolver;
import com.belvovio.viewer.internal.bitmap.Pen;
import com.belvovio.viewer.internal.core.engine.awt.common.geometry.ShapeNormalizer;
import com.belvovio.viewer.internal.core.engine.awt.common.hints.CodecRegistry;
import com.belvovio.viewer.internal.codec.ColorMap;
import com.belvovio.viewer.internal.core.engine.awt.common.metafile.Metafile;
import com.belvovio.viewer.internal.core.engine.awt.common.metafile.MetafileRecord;
import com.belvovio.viewer.internal.metafile.WmfPage;
import com.belvovio.viewer.internal.drawing.paint.DrawState;
import com.belvovio.viewer.internal.core.engine.awt.common.paint.Matrix;
import com.belvovio.viewer.internal.core.engine.awt.common.records.FontNameRecord;
import com.belvovio.viewer.internal.core.engine.awt.common.textout.TextOutOptions;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.CompositeContext;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.GlyphMetrics;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.RasterFormatException;
import java.awt.image.RenderedImage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public abstract class VectorGraphicsPainter {

    /**
     * Stock objects reached through selectResource when a slot has its high bit set: the low 31
     * bits index this array, so Integer.MIN_VALUE | 7 picks index 7, a pen whose color is black.
     * Indexes 0 to 5 are color brushes, index 5 with a null color, and 6 to 8 are pens. Null
     * entries make selectResource return without touching the state.
     */
    static final Object[] defaultTokens = new Object[]{
            new ColorBrush(Color.WHITE), new ColorBrush(Color.LIGHT_GRAY), new ColorBrush(Color.GRAY),
            new ColorBrush(Color.DARK_GRAY), new ColorBrush(Color.BLACK), new ColorBrush(null), new Pen(Pen.createStroke(0, 0),
            Color.WHITE), new Pen(Pen.createStroke(0, 0), Color.BLACK), new Pen(Pen.createStroke(5, 0), null), null, new FontSpec("Tahoma", 0, 12), new FontSpec("Tahoma", 0, 12), new FontSpec(
            "Tahoma", 0, 12), new FontSpec("Tahoma", 1, 12), new FontSpec("Tahoma", 0, 12), null, new FontSpec("Tahoma", 0, 12), new FontSpec("Tahoma", 0, 12), null, null};
    /**
     * Family names compared case-insensitively in drawTextRuns; on a match every character whose
     * high byte is zero is moved into the 0xF000 range before glyphs are created.
     */
    static final String[] symbolFontNames = {
            "Wingdings",
            "Wingdings 1",
            "Wingdings 2",
            "Symbol",
            "Webdings",
            "MT Extra"
    };

    /**
     * Each composite below wraps a factory whose newContext returns a new context of the named
     * class on every call; the instances are static, so all painters share them.
     */
    public static final Composite invertOrComposite = new DelegatingComposite(new DelegatingComposite.ContextFactory() {
        @Override
        public CompositeContext newContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
            return new InvertOrComposite(srcColorModel, dstColorModel, hints);
        }
    });
    public static final Composite invertSourceComposite = new DelegatingComposite(new DelegatingComposite.ContextFactory() {
        @Override
        public CompositeContext newContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
            return new InvertSourceCompositeContext(srcColorModel, dstColorModel, hints);
        }
    });
    public static final Composite norComposite = new DelegatingComposite(new DelegatingComposite.ContextFactory() {
        @Override
        public CompositeContext newContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
            return new NorComposite(srcColorModel, dstColorModel, hints);
        }
    });
    public static final Composite andComposite = new DelegatingComposite(new DelegatingComposite.ContextFactory() {
        @Override
        public CompositeContext newContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
            return new AndComposite(srcColorModel, dstColorModel, hints);
        }
    });
    public static final Composite subtractComposite = new DelegatingComposite(new DelegatingComposite.ContextFactory() {
        @Override
        public CompositeContext newContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
            return new SubtractComposite(srcColorModel, dstColorModel, hints);
        }
    });
    public static final Composite xorComposite = new DelegatingComposite(new DelegatingComposite.ContextFactory() {
        @Override
        public CompositeContext newContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
            return new XorCompositeContext(srcColorModel, dstColorModel, hints);
        }
    });
    public static final Composite orComposite = new DelegatingComposite(new DelegatingComposite.ContextFactory() {
        @Override
        public CompositeContext newContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
            return new OrCompositeContext(srcColorModel, dstColorModel, hints);
        }
    });
    public static final Composite andNotComposite = new DelegatingComposite(new DelegatingComposite.ContextFactory() {
        @Override
        public CompositeContext newContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
            return new AndNotCompositeContext(srcColorModel, dstColorModel, hints);
        }
    });
    public static final Composite nandComposite = new DelegatingComposite(new DelegatingComposite.ContextFactory() {
        @Override
        public CompositeContext newContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
            return new NandCompositeContext(srcColorModel, dstColorModel, hints);
        }
    });
    public static final Composite invertDstComposite = new DelegatingComposite(new DelegatingComposite.ContextFactory() {
        @Override
        public CompositeContext newContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
            return new InvertDstComposite(srcColorModel, dstColorModel, hints);
        }
    });
    public static final Composite xnorComposite = new DelegatingComposite(new DelegatingComposite.ContextFactory() {
        @Override
        public CompositeContext newContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
            return new XnorCompositeContext(srcColorModel, dstColorModel, hints);
        }
    });
    public static final Composite implicationComposite = new DelegatingComposite(new DelegatingComposite.ContextFactory() {
        @Override
        public CompositeContext newContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
            return new ImplicationComposite(srcColorModel, dstColorModel, hints);
        }
    });
    public static final Composite noOpComposite = new DelegatingComposite(new DelegatingComposite.ContextFactory() {
        @Override
        public CompositeContext newContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
            return new NoOpComposite(srcColorModel, dstColorModel, hints);
        }
    });
    /**
     * The ordinary mode: applyRenderState falls back to it for render mode zero or any code
     * outside the table, and the constructor installs it last.
     */
    public static final Composite srcOverComposite = AlphaComposite.SrcOver;
    public static final Composite noComposite = null;

    /**
     * Composite per render mode, indexed by currentState.fontSize, which applyRenderState only
     * reads for values 1 to 16. The nulls at indexes 1 and 16 are filled in each instance's clone
     * with ColorComposite objects built from the mapped black and white. Index 0 is never read
     * because the range check starts at 1.
     */
    private static final Composite[] compositeTable = {
            null, null,
            norComposite, andNotComposite,
            invertSourceComposite, subtractComposite,
            invertDstComposite, xorComposite,
            nandComposite, andComposite,
            xnorComposite, noOpComposite,
            invertOrComposite, srcOverComposite,
            implicationComposite, orComposite,
            null};
    /**
     * Runs parallel to compositeTable: a true entry makes that render mode force both antialiasing
     * hints off. Modes 1, 4, 11 and 13 are false, so they keep the hints chosen by the text style
     * or the captured originals.
     */
    private static final boolean[] textAntialiasOffTable = {
            false, false,
            true, true,
            false, true,
            true, true,
            true, true,
            true, false,
            true, false,
            true, true,
            true};
    static byte[][] encodedBytes = {
            {114, 51, -77, 86, -46, -66, 13, -33, -100, 34, 90, -50, 90, -83, -60, -68, 33, -117, 118, 56, 30, -11,
                    51, 109, -7, -110, 78, 117, -36, -30, -106, 117},
            {116, 51, -79, 86, -46, -66, 4, -33, -112, 34, 95, -50, 78, -83, -99, -68, 112, -117, 105, 56, 77, -11,
                    96, 109, -80, -110},
            {23, 51},
            {25, 51},
            {116, 51, -84, 86, -38, -66, 9, -33, -114, 34, 85, -50, 65, -83, -42, -68, 59, -117, 35, 56, 66, -11,
                    126, 109, -8, -110, 74, 117, -33, -30, -52, 117, 0, -21},
            {23, 51, -31, 86, -9, -66, 3, -33, -102, 34, 82, -50, 89, -83, -100, -68, 87, -117, 83, 56, 93, -11, 37,
                    109, -108, -110, 116, 117, -39, -30, -117, 117}
    };
    /**
     * Results of TextFontUtils.isSymbolFont keyed by family name. The map is static, so every
     * painter shares it and each name is computed once.
     */
    private static Map<String, Boolean> textFontCache = new HashMap<>();
    /**
     * Non-null only when the target graphics is a BoundsCollector; drawTextRuns then appends one
     * GlyphRecord per drawn run, with its baseline position, text, font, color and transform.
     */
    public List<GlyphRecord> textRuns = null;
    /**
     * The state every setter writes to. saveState pushes this object and continues on a clone, so
     * the pushed entry and the edited one are separate objects.
     */
    GraphicsState currentState = new GraphicsState();
    /**
     * Saved states; restoreState pops them and stops early on an empty stack.
     */
    Stack<GraphicsState> stateStack = new Stack<>();
    /**
     * Pen position in logical coordinates, kept outside GraphicsState so saveState and
     * restoreState leave it alone; lines, polylines, curves and aligned text read and advance it.
     */
    Point penPosition = new Point(0, 0);
    /**
     * True between beginPath and stopPath or endPath; while set, most drawing calls add to
     * currentState.path instead of painting.
     */
    boolean pathOpen;
    /**
     * Slot table for selectable objects. Freed slots hold null, and addResource reuses the lowest
     * one.
     */
    ArrayList<Object> resources;
    /**
     * Hint values captured from the graphics in the constructor; applyRenderState writes them back
     * whenever a render mode or text style does not override them.
     */
    Object antialiasHint;
    Object textAntialiasHint;
    /**
     * May stay null. In that case applyRenderState writes a contrast of 140 only for styles that
     * need one, and otherwise leaves the contrast hint alone.
     */
    Object lcdContrastHint;
    Object platformTextHint;
    /**
     * Scale inputs read by updateScaleTransform for unit codes 2 to 6. While they hold their
     * default of zero, those codes produce a zero scale, so they must be set before such a unit is
     * selected.
     */
    double logicalX;
    double logicalY;
    float scaleFactor = 1.0F;
    /**
     * Used in two places: combineClip treats a rectangle of this size at the origin as the whole
     * area for xor and subtract, and setMeasureUnit installs it as the viewport extent for code 7,
     * with the height negated.
     */
    Dimension viewSize;
    /**
     * For unit code 7, setMeasureUnit makes clipBounds ten times this size.
     */
    Dimension pageSize;
    /**
     * When true, setMeasureUnit keeps the current rectangles, drawTextRuns always uses text mode
     * 2, and text may be drawn under a transform whose x scale equals its y scale.
     */
    boolean textScaled = false;
    /**
     * Supplies text codecs by style flag; the constructor prefers a CodecRegistry passed as a
     * rendering hint over the default registry.
     */
    CodecRegistry fontProvider;
    /**
     * Records searched by resolveFontName for the first FontNameRecord that yields a non-null
     * name.
     */
    private Collection<MetafileRecord> fontSources;
    /**
     * Which paint graphics currently holds: 0 none or stale, 1 the pen, 2 the brush, 3 the
     * background color, 4 the text color. The enter methods return early when the wanted kind is
     * already installed, so any setter that changes the source must reset this to 0.
     */
    private int currentPaintKind = 0;
    /**
     * Font application cache: 0 none, 2 after text mode 1, 1 after any other mode. restoreState
     * and selecting a FontSpec reset it, so setFontState applies the font again.
     */
    private int currentCompositeKind = 0;
    /**
     * Every color passing through mapColor uses this, including the black and white that fill the
     * per-instance composite slots.
     */
    private ColorMap colorMapper = null;
    /**
     * Per-instance copy of compositeTable, so slots 1 and 16 can depend on this painter's color
     * mapper without changing the shared table.
     */
    private Composite[] compositeSlots = null;
    /**
     * The document's page transform followed by the constructor's matrix; deviceTransform starts
     * as a copy of it.
     */
    protected AffineTransform baseTransform = new AffineTransform();
    /**
     * Maps the painter's page space to the device. setBaseTransform always places it outermost on
     * graphics, and unscaled strokes are drawn under it alone.
     */
    protected AffineTransform deviceTransform;
    protected AffineTransform scratchTransform;
    protected Graphics2D graphics;
    protected DrawingGraphics document;
    /**
     * Captures the native graphics' clip at construction. updateClipRegion intersects each user
     * clip with it, and refreshClip reinstalls it.
     */
    private GraphicsStateSnapshot clipState;
    /**
     * A DrawState built from the document at construction; refreshClip hands the document back to
     * its restore method.
     */
    private DrawState textRenderer;

    /**
     * Order matters in this constructor: transforms and the document are set up first, then the
     * color mapper that composites and colors need, then the captured hints, and only then the
     * stock selections and colors that use all of them.
     */
    protected VectorGraphicsPainter(DrawingGraphics doc, Matrix xfm) {
        // preConcatenate applies xfm after the page transform, so a point is mapped by the page
        // transform first and by xfm second.
        if (doc.getPageTransform() != null)
            baseTransform.concatenate(doc.getPageTransform().getTransform());

        if (xfm != null)
            baseTransform.preConcatenate(xfm.getTransform());

        document = doc;
        graphics = doc.getNativeGraphics();
        textRenderer = new DrawState(document, Matrix.IDENTITY, false);
        clipState = new GraphicsStateSnapshot(document.getNativeGraphics(), baseTransform);
        // The document receives the combined transform as its device transform and gets an
        // identity page transform, because baseTransform already contains the page transform.
        document.setDeviceTransform(Matrix.wrap(baseTransform));
        document.setPageTransform(Matrix.IDENTITY.copy());
        deviceTransform = new AffineTransform(baseTransform);
        scratchTransform = new AffineTransform();

        // The text antialias hint is reset to default only when baseTransform has neither shear
        // component.
        if (baseTransform.getShearX() == 0.0 && baseTransform.getShearY() == 0.0)
            graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT);

        resources = new ArrayList<Object>();
        if (graphics instanceof BoundsCollector)
            textRuns = new ArrayList<GlyphRecord>();

        // The color map hint is accepted as a ColorMap or as a Map. A Map that makes the ColorMap
        // constructor throw StreamException is handled like a missing hint.
        Object colorMapHint = graphics.getRenderingHint(ColorMap.COLOR_MAP_KEY);
        if (colorMapHint != null) {
            if (colorMapHint instanceof ColorMap) {
                colorMapper = (ColorMap) colorMapHint;
            } else if (colorMapHint instanceof Map) {
                try {
                    colorMapper = new ColorMap((Map) colorMapHint);
                } catch (StreamException e) {
                    colorMapper = null;
                }
            }
        }
        // A missing or rejected hint is replaced by new ColorMap(1), so mapColor always has a
        // mapper.
        if (colorMapper == null)
            colorMapper = new ColorMap(1);

        // The static table is cloned before slots 1 and 16 are written, so other painters keep
        // their own mapped colors.
        compositeSlots = (Composite[]) compositeTable.clone();
        compositeSlots[1] = new ColorComposite(mapColor(Color.black));
        compositeSlots[16] = new ColorComposite(mapColor(Color.white));

        // Uses the default registry unless the graphics carries a CodecRegistry under
        // REGISTRY_KEY.
        fontProvider = CodecRegistry.DEFAULT_REGISTRY;
        Object registryHint = graphics.getRenderingHint(CodecRegistry.REGISTRY_KEY);
        if (registryHint != null && registryHint instanceof CodecRegistry)
            fontProvider = (CodecRegistry) registryHint;

        // Matches the lowercase substring "win" in the os.name property.
        if (System.getProperty("os.name").indexOf("win") >= 0)
            platformTextHint = RenderingHints.VALUE_TEXT_ANTIALIAS_GASP;
        else
            platformTextHint = RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB;

        // The originals are read before any render mode changes them. Missing values default to
        // antialiasing on and the default text antialiasing, so applyRenderState always has a
        // value to restore.
        RenderingHints hints = graphics.getRenderingHints();
        antialiasHint = hints.get(RenderingHints.KEY_ANTIALIASING);
        if (antialiasHint == null)
            antialiasHint = RenderingHints.VALUE_ANTIALIAS_ON;
        textAntialiasHint = hints.get(RenderingHints.KEY_TEXT_ANTIALIASING);
        if (textAntialiasHint == null)
            textAntialiasHint = RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT;
        lcdContrastHint = hints.get(RenderingHints.KEY_TEXT_LCD_CONTRAST);

        // Selects stock brush 0 (white), stock pen 7 (black) and stock font 13 through the
        // high-bit path of selectResource.
        selectResource(Integer.MIN_VALUE | 0);
        selectResource(Integer.MIN_VALUE | 7);
        selectResource(Integer.MIN_VALUE | 13);
        // The background color starts white and the text color black, both passed through
        // mapColor.
        setFillColor(Color.WHITE);
        setStrokeColor(Color.BLACK);
        graphics.setComposite(srcOverComposite);
    }

    /**
     * Returns -1, 0 or 1; normalizeAspect uses it to keep each extent's sign after taking the
     * smaller absolute scale.
     */
    private static double signum(double v) {
        if (v < 0.0)
            return -1.0;
        if (v > 0.0)
            return 1.0;
        return 0.0;
    }

    /**
     * Restores the DrawState on the document first, then reapplies the clip captured at
     * construction to the native graphics.
     */
    public void refreshClip() {
        textRenderer.restore(document);
        clipState.restore(document.getNativeGraphics());
    }

    /**
     * The pushed object stays untouched while the clone becomes current, so a later restoreState
     * returns exactly the pushed values.
     */
    public void saveState() {
        stateStack.push(currentState);
        currentState = (GraphicsState) currentState.clone();
    }

    /**
     * A negative depth pops that many states, and zero or positive pops none. For depth -1 the
     * test sees -1 < 0 and pops once, then sees 0 and stops; -3 pops three, or fewer if the stack
     * empties. Both cache flags are reset so the restored pen, brush and font are reinstalled on
     * the next draw.
     */
    public void restoreState(int depth) {
        currentPaintKind = 0;
        currentCompositeKind = 0;
        for (; depth++ < 0 && !stateStack.isEmpty(); )
            currentState = stateStack.pop();

        // Rebuilds the graphics transform and clip from the restored state's clipTransform and
        // inverseTransform.
        refreshTransform();
    }

    /**
     * Flag 1 resets to identity, 2 applies xfm before the current world transform, 3 applies it
     * after, and any other value replaces the world transform. With a current scale of 2 and an
     * xfm translating by 5 in x, point (1,0) becomes (12,0) under flag 2 and (7,0) under flag 3.
     */
    public void concatTransform(AffineTransform xfm, int flag) {
        Object resolved = null;
        AffineTransform resolvedXfm;
        switch (flag) {
            // A new identity ignores xfm entirely.
            case 1:
                resolvedXfm = new AffineTransform();
                break;
            // current.concatenate(xfm) yields current × xfm, so xfm acts first; without a current
            // world transform xfm alone is used.
            case 2:
                if (currentState.clipTransform != null) {
                    resolvedXfm = (AffineTransform) currentState.clipTransform.clone();
                    resolvedXfm.concatenate(xfm);
                    break;
                }
                resolvedXfm = (AffineTransform) xfm.clone();
                break;
            // xfm × current, so the current world transform acts first.
            case 3:
                resolvedXfm = (AffineTransform) xfm.clone();
                if (currentState.clipTransform != null)
                    resolvedXfm.concatenate(currentState.clipTransform);
                break;
            default:
                resolvedXfm = (AffineTransform) xfm.clone();
        }
        // setBaseTransform stores the result as the new world transform and rebuilds the graphics
        // transform and clip.
        setBaseTransform(resolvedXfm);
    }

    /**
     * clipBounds' origin is what updateScaleTransform subtracts before scaling. Each of these
     * setters ends in updateScaleTransform, so the change takes effect at once.
     */
    void setCurrentPosition(int newX, int newY) {
        currentState.clipBounds.setLocation(newX, newY);
        updateScaleTransform();
    }

    /**
     * Offsets the clipBounds origin by dx and dy.
     */
    public void movePosition(int dx, int dy) {
        setCurrentPosition(currentState.clipBounds.x + dx, currentState.clipBounds.y + dy);
    }

    /**
     * viewport's origin is what updateScaleTransform adds after scaling.
     */
    void setOrigin(int x, int y) {
        currentState.viewport.setLocation(x, y);
        updateScaleTransform();
    }

    /**
     * Offsets the viewport origin by dx and dy.
     */
    public void translateOrigin(int dx, int dy) {
        setOrigin(currentState.viewport.x + dx, currentState.viewport.y + dy);
    }

    public void setPosition(Point p) {
        currentState.clipBounds.setLocation(p);
        updateScaleTransform();
    }

    /**
     * Changing an extent alters the scale only for unit codes 7 and 8; other codes compute their
     * scale from logicalX and logicalY.
     */
    public void setPositionSize(Dimension size) {
        currentState.clipBounds.setSize(size);
        updateScaleTransform();
    }

    public void setOriginPoint(Point p) {
        currentState.viewport.setLocation(p);
        updateScaleTransform();
    }

    public void setOriginSize(Dimension size) {
        currentState.viewport.setSize(size);
        updateScaleTransform();
    }

    /**
     * Each extent becomes extent × num / den, rounded; for example 100 × 3 / 2 = 150.5 becomes
     * 150. normalizeAspect then acts only for unit code 7.
     */
    public void scalePosition(int numX, int denX, int numY, int denY) {
        scaleRectangle(currentState.clipBounds, numX, denX, numY, denY);
        normalizeAspect();
        updateScaleTransform();
    }

    /**
     * Same as scalePosition, applied to the viewport extents.
     */
    public void scaleOrigin(int numX, int denX, int numY, int denY) {
        scaleRectangle(currentState.viewport, numX, denX, numY, denY);
        normalizeAspect();
        updateScaleTransform();
    }

    /**
     * Preset extents are written only when the code actually changes and textScaled is false. Code
     * 7 takes the view size with its height negated and ten times the page size; code 8 sets both
     * extents to 1 × 1. The code is stored and the scale rebuilt in every case.
     */
    public void setMeasureUnit(int newUnit) {
        if (newUnit != currentState.colorRendering && !textScaled)
            switch (newUnit) {
                case 7:
                    currentState.viewport.setSize(viewSize.width, -viewSize.height);
                    currentState.clipBounds.setSize(pageSize.width * 10, pageSize.height * 10);
                    break;
                case 8:
                    currentState.viewport.setSize(1, 1);
                    currentState.clipBounds.setSize(1, 1);
                    break;
            }
        currentState.colorRendering = newUnit;
        // For code 7 this shrinks the viewport to one uniform scale; with a viewport of 200 × 100
        // and clipBounds of 100 × 100 it becomes 100 × 100.
        normalizeAspect();
        updateScaleTransform();
    }

    /**
     * A null argument resets the world transform to identity. Otherwise a clone is stored, so
     * later changes the caller makes to its object do not reach the state.
     */
    public void setTransform(AffineTransform newXfm) {
        if (newXfm != null)
            setBaseTransform((AffineTransform) newXfm.clone());
        else
            setBaseTransform(new AffineTransform());
    }

    /**
     * Replaces the user clip outright and does not map the shape through currentState.transform,
     * unlike applyClip.
     */
    public void setClipPath(Shape shape) {
        setClipShapeInternal(shape);
    }

    /**
     * Maps the shape into the space userClip uses (after the world and unit transforms, before
     * deviceTransform), then combines it with the existing clip.
     */
    public void applyClip(Shape shape, int region) throws StreamException {
        if (currentState.transform != null)
            combineClip(currentState.transform.createTransformedShape(shape), region);
        else
            combineClip(shape, region);
    }

    /**
     * Region codes: 1 intersect, 2 union, 3 xor, 4 subtract current minus new, 5 replace. A null
     * userClip means unclipped, and for xor and subtract a null side stands for the rectangle of
     * viewSize at the origin. Any other code throws StreamException and leaves the clip unchanged.
     */
    public void combineClip(Shape newShape, int region) throws StreamException {
        Shape currentShape = currentState.userClip;
        switch (region) {
            // Intersecting with a null shape keeps the current clip, and a null current clip
            // simply takes the new shape.
            case 1:
                if (currentShape != null) {
                    if (newShape == null)
                        return;
                    Area a1 = new Area(currentShape);
                    a1.intersect(new Area(newShape));
                    setClipShapeInternal(a1);
                } else {
                    setClipShapeInternal(newShape);
                }
                break;
            // With no current clip the area is already unclipped, so a union changes nothing; a
            // null new shape removes the clip.
            case 2:
                if (currentShape != null) {
                    if (newShape == null) {
                        setClipShapeInternal(null);
                        return;
                    }
                    Area a2 = new Area(currentShape);
                    a2.add(new Area(newShape));
                    setClipShapeInternal(a2);
                }
                break;
            // For example a missing current clip and a new 10 × 10 square give the view rectangle
            // with that square cut out.
            case 3:
                if (currentShape == null)
                    currentShape = new Rectangle(new Point(0, 0), viewSize);
                if (newShape == null)
                    newShape = new Rectangle(new Point(0, 0), viewSize);
                Area a3 = new Area(currentShape);
                a3.exclusiveOr(new Area(newShape));
                setClipShapeInternal(a3);
                break;
            case 4:
                if (currentShape == null) {
                    currentShape = new Rectangle(new Point(0, 0), viewSize);
                }
                if (newShape == null)
                    newShape = new Rectangle(new Point(0, 0), viewSize);
                Area a = new Area(currentShape);
                a.subtract(new Area(newShape));
                setClipShapeInternal(a);
                break;
            // Replace accepts null, which removes the user clip.
            case 5:
                setClipShapeInternal(newShape);
                break;
            default:
                throw new StreamException("Unknown region operation");
        }
    }

    /**
     * Uses the pending path, already stored in clip space, as the clip operand and discards it;
     * without a path nothing changes.
     */
    public void applyPendingClip(int operation) throws StreamException {
        if (currentState.path != null) {
            combineClip(currentState.path, operation);
            currentState.path = null;
        }
    }

    /**
     * Translates in the space userClip is stored in, after the world and unit transforms, so dx
     * and dy are not scaled by them; without a user clip nothing happens.
     */
    public void translateClip(int dx, int dy) {
        if (currentState.userClip == null)
            return;
        setClipShapeInternal(AffineTransform.getTranslateInstance(dx, dy).createTransformedShape(currentState.userClip));
    }

    /**
     * Only flag 2 sets visible, which makes drawTextRuns paint the background color behind each
     * run. The paint cache is reset as well.
     */
    public void setEvenOddFill(int flag) {
        currentState.visible = (flag == 2);
        currentPaintKind = 0;
    }

    /**
     * These setters store their values as they are. drawTextRuns reads dashStyle as alignment bits
     * and dashPhase as extra spacing added between glyphs.
     */
    public void setLineCap(int cap) {
        currentState.antialias = cap;
    }

    public void setFillColor(Color c) {
        currentState.background = mapColor(c);
        currentPaintKind = 0;
    }

    public void setStrokeColor(Color c) {
        currentState.foreground = mapColor(c);
        if (currentPaintKind == 4)
            currentPaintKind = 0;
    }

    public void setLineJoin(int join) {
        currentState.dashStyle = join;
    }

    public void setMiterLimit(int limit) {
        currentState.dashPhase = limit;
    }

    /**
     * Clamped to the range 1 to 100, so 0.5 becomes 1 and 250 becomes 100.
     */
    public void setLineWidth(float width) {
        if (width < 1.0F)
            width = 1.0F;
        if (width > 100.0F)
            width = 100.0F;
        currentState.miterLimit = width;
    }

    /**
     * The path is stored after the world and unit transforms, while the draw helpers apply
     * currentState.transform again. Mapping it back through the inverse keeps it from being
     * transformed twice; if the transform has no inverse, the stored path is returned as it is.
     */
    Shape getPathShape() {
        if (currentState.transform != null)
            try {
                return currentState.transform.createInverse().createTransformedShape(currentState.path);
            } catch (NoninvertibleTransformException e) {
            }
        return currentState.path;
    }

    /**
     * The path survives stroking and filling, so both can be applied to it in turn; nothing
     * happens when no path exists.
     */
    public void strokePath() {
        if (currentState.path == null)
            return;
        drawShapeWithTransform(getPathShape());
    }

    public void fillPath() {
        if (currentState.path == null)
            return;
        // The brush is installed before filling, while strokePath lets drawShapeWithTransform
        // install the pen.
        enterFillMode();
        fillShapeWithTransform(getPathShape());
    }

    /**
     * Replaces curves with line segments whose flatness tolerance scales with the path size:
     * bounds of 300 × 200 give (300 + 200) / 1000 = 0.5. Any exception leaves the path unchanged.
     */
    public void flattenPath() {
        if (currentState.path == null)
            return;
        try {
            GeneralPath gp = new GeneralPath(currentState.path.getWindingRule());
            Rectangle bounds = currentState.path.getBounds();
            double err = (bounds.getWidth() + bounds.getHeight()) / 1000.0;
            gp.append(currentState.path.getPathIterator(null, err), false);
            currentState.path = gp;
        } catch (Exception exc) {
        }
    }

    /**
     * Points are transformed as they are recorded, so later changes to the transform do not move
     * segments already in the path.
     */
    void appendMoveTo(int x, int y) {
        if (currentState.transform != null) {
            Point2D.Float pt = new Point2D.Float(x, y);
            currentState.transform.transform(pt, pt);
            currentState.path.moveTo(pt.x, pt.y);
        } else {
            currentState.path.moveTo(x, y);
        }
    }

    void appendLineTo(int x, int y) {
        if (currentState.transform != null) {
            Point2D.Float pt = new Point2D.Float(x, y);
            currentState.transform.transform(pt, pt);
            currentState.path.lineTo(pt.x, pt.y);
        } else {
            currentState.path.lineTo(x, y);
        }
    }

    /**
     * Adds the polyline as a new subpath starting at pts[0], then moves back to the previous
     * current point. The following segments therefore continue from where they would have without
     * it; the pen position is not changed.
     */
    void appendPolyline(Point[] pts) {
        Point2D oldPos = currentState.path.getCurrentPoint();
        if (currentState.transform != null) {
            Point2D[] ptd = new Point2D[pts.length];
            currentState.transform.transform(pts, 0, ptd, 0, pts.length);
            currentState.path.moveTo((float) ptd[0].getX(), (float) ptd[0].getY());
            for (int i = 1; i < ptd.length; i++)
                currentState.path.lineTo((float) ptd[i].getX(), (float) ptd[i].getY());
        } else {
            currentState.path.moveTo(pts[0].x, pts[0].y);
            for (int i = 1; i < pts.length; i++)
                currentState.path.lineTo(pts[i].x, pts[i].y);
        }
        if (oldPos != null)
            currentState.path.moveTo((float) oldPos.getX(), (float) oldPos.getY());
    }

    /**
     * Continues from the path's current point with line segments to pts[start] through pts[end -
     * 1], then moves the pen to the last of them. All points are transformed even when only a
     * range is used.
     */
    void appendPolylineRange(Point[] pts, int start, int end) {
        if (currentState.transform != null) {
            Point2D[] ptd = new Point2D[pts.length];
            currentState.transform.transform(pts, 0, ptd, 0, pts.length);
            for (int i = start; i < end; i++)
                currentState.path.lineTo((float) ptd[i].getX(), (float) ptd[i].getY());
        } else {
            for (int i = start; i < end; i++)
                currentState.path.lineTo(pts[i].x, pts[i].y);
        }
        // With an empty range the pen stays where it was.
        if (start < end)
            movePen(pts[end - 1].x, pts[end - 1].y);
    }

    /**
     * Expects 1 + 3k points: pts[0] starts a new subpath and each following triple is two control
     * points and an end point. As in appendPolyline, the previous current point is restored
     * afterwards.
     */
    void appendCurves(Point[] pts) {
        Point2D oldPos = currentState.path.getCurrentPoint();
        if (currentState.transform != null) {
            Point2D[] ptd = new Point2D[pts.length];
            currentState.transform.transform(pts, 0, ptd, 0, pts.length);
            currentState.path.moveTo((float) ptd[0].getX(), (float) ptd[0].getY());
            for (int i = 1; i < pts.length; i += 3)
                currentState.path.curveTo((float) ptd[i].getX(), (float) ptd[i].getY(),
                        (float) ptd[i + 1].getX(), (float) ptd[i + 1].getY(),
                        (float) ptd[i + 2].getX(), (float) ptd[i + 2].getY());
        } else {
            currentState.path.moveTo(pts[0].x, pts[0].y);
            for (int i = 1; i < pts.length; i += 3)
                currentState.path.curveTo(pts[i].x, pts[i].y,
                        pts[i + 1].x, pts[i + 1].y,
                        pts[i + 2].x, pts[i + 2].y);
        }
        if (oldPos != null)
            currentState.path.moveTo((float) oldPos.getX(), (float) oldPos.getY());
    }

    /**
     * Consumes triples from start while i < end, so end - start should be a multiple of three; the
     * pen moves to pts[end - 1] when the range is not empty.
     */
    void appendCurveRange(Point[] pts, int start, int end) {
        if (currentState.transform != null) {
            Point2D[] ptd = new Point2D[pts.length];
            currentState.transform.transform(pts, 0, ptd, 0, pts.length);
            for (int i = start; i < end; i += 3)
                currentState.path.curveTo((float) ptd[i].getX(), (float) ptd[i].getY(),
                        (float) ptd[i + 1].getX(), (float) ptd[i + 1].getY(),
                        (float) ptd[i + 2].getX(), (float) ptd[i + 2].getY());
        } else {
            for (int i = start; i < end; i += 3)
                currentState.path.curveTo(pts[i].x, pts[i].y,
                        pts[i + 1].x, pts[i + 1].y,
                        pts[i + 2].x, pts[i + 2].y);
        }
        if (start < end)
            movePen(pts[end - 1].x, pts[end - 1].y);
    }

    /**
     * Appends without connecting to the current point and then restores that point, so the shape
     * stands apart from the running outline.
     */
    void appendShape(Shape shape) {
        Point2D oldPos = currentState.path.getCurrentPoint();
        if (currentState.transform != null)
            shape = currentState.transform.createTransformedShape(shape);
        currentState.path.append(shape, false);
        if (oldPos != null)
            currentState.path.moveTo((float) oldPos.getX(), (float) oldPos.getY());
    }

    /**
     * Appends with connect set to true, which joins the shape's first point to the current point.
     * The pen then moves to the path's new current point, mapped back into logical coordinates and
     * truncated to int.
     */
    void appendShapeAndMove(Shape shape) {
        if (currentState.transform != null) {
            shape = currentState.transform.createTransformedShape(shape);
        }
        currentState.path.append(shape, true);
        Point2D pt = currentState.path.getCurrentPoint();
        if (currentState.transform != null)
            try {
                currentState.transform.inverseTransform(pt, pt);
            } catch (NoninvertibleTransformException e) {
            }
        movePen((int) pt.getX(), (int) pt.getY());
    }

    /**
     * Each non-empty subpath is transformed, added and closed, and null or empty entries are
     * skipped. After a close the current point is the subpath's first point, so the pen ends on
     * the first point of the last subpath added.
     */
    void appendSubpaths(Point[][] guts) {
        for (int i = 0; i < guts.length; i++) {
            Point[] pts = guts[i];
            if (pts != null && pts.length >= 1) {
                if (currentState.transform != null) {
                    Point2D.Float[] ptd = new Point2D.Float[pts.length];
                    currentState.transform.transform(pts, 0, ptd, 0, pts.length);
                    currentState.path.moveTo((float) ptd[0].getX(), (float) ptd[0].getY());
                    for (int j = 1; j < pts.length; j++)
                        currentState.path.lineTo((float) ptd[j].getX(), (float) ptd[j].getY());
                    currentState.path.closePath();
                } else {
                    currentState.path.moveTo(pts[0].x, pts[0].y);
                    for (int j = 1; j < pts.length; j++)
                        currentState.path.lineTo(pts[j].x, pts[j].y);
                    currentState.path.closePath();
                }
            }
        }
        // If no point has been recorded yet, the pen stays where it was.
        Point2D pt = currentState.path.getCurrentPoint();
        if (pt != null) {
            if (currentState.transform != null)
                try {
                    currentState.transform.inverseTransform(pt, pt);
                } catch (NoninvertibleTransformException e) {
                }
            movePen((int) pt.getX(), (int) pt.getY());
        }
    }

    /**
     * The pen always moves, and a path segment is recorded only while a path is open.
     */
    public void moveToPoint(int x, int y) {
        if (pathOpen)
            appendMoveTo(x, y);
        movePen(x, y);
    }

    /**
     * Without an open path the line is drawn at once from the pen position with the current pen.
     */
    public void lineToPoint(int x, int y) {
        if (pathOpen) {
            appendLineTo(x, y);
        } else {
            Line2D.Float flf = new Line2D.Float(penX(), penY(), x, y);
            drawShapeWithTransform(flf);
        }
        movePen(x, y);
    }

    /**
     * Closes the current subpath of the open path; any exception from closePath, such as one
     * raised for an empty path, is ignored.
     */
    public void closePathIfOpen() {
        if (pathOpen)
            try {
                currentState.path.closePath();
            } catch (Exception exc) {
            }
    }

    /**
     * Creates the path with the winding rule given by the state's getInterpolationFlag. The
     * initial move to (0,0) gives later lineTo calls a current point even before any moveToPoint.
     */
    public void beginPath() {
        pathOpen = true;
        currentState.path = new GeneralPath(currentState.getInterpolationFlag());
        currentState.path.moveTo(0.0F, 0.0F);
    }

    /**
     * Discards the path; stopPath keeps it so strokePath, fillPath or applyPendingClip can still
     * use it.
     */
    public void endPath() {
        pathOpen = false;
        currentState.path = null;
    }

    public void stopPath() {
        pathOpen = false;
    }

    /**
     * Fewer than two points draw nothing. Without an open path the pen moves to the last point
     * before the outline is stroked with the current pen.
     */
    public void strokePolyline(Point[] pts) {
        if (pts.length < 2)
            return;
        if (pathOpen) {
            appendPolyline(pts);
        } else {
            GeneralPath polyline = new GeneralPath(currentState.getInterpolationFlag());
            polyline.moveTo(pts[0].x, pts[0].y);
            for (int numPts = 1; numPts < pts.length; numPts++) {
                Point pt = pts[numPts];
                polyline.lineTo(pt.x, pt.y);
            }
            moveToPoint(pts[pts.length - 1].x, pts[pts.length - 1].y);
            drawShapeWithTransform(polyline);
        }
    }

    /**
     * The drawn outline starts at the pen position, not at pts[start], and end is clamped to the
     * array, so start 2 with count 10 on five points gives end 5. This branch reads pts[end - 1],
     * so it needs at least one point in range.
     */
    public void strokePolylineRange(Point[] pts, int start, int count) {
        int end = start + count;
        if (end > pts.length)
            end = pts.length;
        if (pathOpen) {
            appendPolylineRange(pts, start, end);
        } else {
            GeneralPath polyline = new GeneralPath(currentState.getInterpolationFlag());
            polyline.moveTo(penX(), penY());
            for (int numPts = start; numPts < end; numPts++) {
                Point pt = pts[numPts];
                polyline.lineTo(pt.x, pt.y);
            }
            moveToPoint(pts[end - 1].x, pts[end - 1].y);
            drawShapeWithTransform(polyline);
        }
    }

    /**
     * Each polyline is stroked on its own, and those with fewer than two points are skipped.
     */
    public void strokePolylines(Point[][] ptss) {
        for (int numPts = 0; numPts < ptss.length; numPts++)
            strokePolyline(ptss[numPts]);
    }

    /**
     * Strokes from the pen position through every point in order without closing the outline.
     */
    public void strokePolygon(Point[] pts) {
        strokePolylineRange(pts, 0, pts.length);
    }

    /**
     * Needs at least four points: one start point plus triples of control, control and end points.
     * The pen moves to the final point.
     */
    public void strokeBezier(Point[] pts) {
        if (pts.length < 4)
            return;
        if (pathOpen) {
            appendCurves(pts);
        } else {
            GeneralPath polyline = new GeneralPath(currentState.getInterpolationFlag());
            polyline.moveTo(pts[0].x, pts[0].y);
            for (int numPts = 1; numPts < pts.length; numPts += 3) {
                Point pt1 = pts[numPts];
                Point pt2 = pts[numPts + 1];
                Point pt3 = pts[numPts + 2];
                polyline.curveTo(pt1.x, pt1.y, pt2.x, pt2.y, pt3.x, pt3.y);
            }
            moveToPoint(pts[pts.length - 1].x, pts[pts.length - 1].y);
            drawShapeWithTransform(polyline);
        }
    }

    /**
     * Starts at the pen position and reads pts[start] onward as triples, moving the pen to each
     * curve's end. When 3 × count overruns the array, end is recomputed from the points left: 10
     * points, start 1 and count 5 give end 9, so curves use indexes 1 to 3, 4 to 6 and 7 to 9.
     */
    public void strokeBezierRange(Point[] pts, int start, int count) {
        int end = start + count * 3;
        if (end > pts.length)
            end = (pts.length - start) - (pts.length - start) % 3;
        if (pathOpen) {
            appendCurveRange(pts, start, end);
        } else {
            GeneralPath polyline = new GeneralPath(currentState.getInterpolationFlag());
            polyline.moveTo(penX(), penY());
            for (int numPts = start; numPts < end; numPts += 3) {
                Point pt1 = pts[numPts];
                Point pt2 = pts[numPts + 1];
                Point pt3 = pts[numPts + 2];
                polyline.curveTo(pt1.x, pt1.y, pt2.x, pt2.y, pt3.x, pt3.y);
                movePen(pt3.x, pt3.y);
            }
            drawShapeWithTransform(polyline);
        }
    }

    /**
     * For seven points, count is 2, so two curves are drawn from the pen position using indexes 0
     * to 5, and the last point is ignored.
     */
    public void strokeBezierAll(Point[] pts) {
        strokeBezierRange(pts, 0, pts.length / 3);
    }

    /**
     * With an open path the shape is appended as a separate subpath; otherwise it is stroked at
     * once.
     */
    public void strokeShape(Shape shape) {
        if (pathOpen)
            appendShape(shape);
        else
            drawShapeWithTransform(shape);
    }

    /**
     * Same as strokeShape, except that the pen is left on the shape's last point. The switch reads
     * the end point of each segment type: move and line from coords[0..1], quadratic from
     * coords[2..3], cubic from coords[4..5], while a close leaves it unchanged.
     */
    public void strokeShapeEnd(Shape shape) {
        if (pathOpen) {
            appendShapeAndMove(shape);
        } else {
            drawShapeWithTransform(shape);
            PathIterator pi = shape.getPathIterator(null);
            // An empty outline leaves the pen where it was.
            if (pi.isDone())
                return;
            float nx = penX(), ny = penY();
            float[] coords = new float[6];
            // walk the outline to leave the pen on its last point
            while (!pi.isDone()) {
                switch (pi.currentSegment(coords)) {
                    case 0:
                    case 1:
                        nx = coords[0];
                        ny = coords[1];
                        break;
                    case 2:
                        nx = coords[2];
                        ny = coords[3];
                        break;
                    case 3:
                        nx = coords[4];
                        ny = coords[5];
                        break;
                }
                pi.next();
            }
            movePen((int) nx, (int) ny);
        }
    }

    /**
     * Ignored entirely while a path is open, unlike strokeShape.
     */
    public void fillShape(Shape shape) {
        if (pathOpen)
            return;
        enterFillMode();
        fillShapeWithTransform(shape);
    }

    /**
     * Fills under a temporary composite and restores the previous one; the brush is installed
     * first, and this runs even while a path is open.
     */
    public void fillShapeWith(Composite cmp, Shape shape) {
        enterFillMode();
        Composite oldCmp = graphics.getComposite();
        graphics.setComposite(cmp);
        fillShapeWithTransform(shape);
        graphics.setComposite(oldCmp);
    }

    /**
     * Builds closed subpaths from the polygons, skipping null and empty ones, fills them with the
     * brush and then outlines them with the pen. With an open path they are appended instead.
     */
    public void fillPolygons(Point[][] guts) {
        if (pathOpen) {
            appendSubpaths(guts);
        } else {
            GeneralPath polygon = new GeneralPath(currentState.getInterpolationFlag());
            int i;
            for (i = 0; i < guts.length; i++) {
                Point[] pts = guts[i];
                if (pts != null && pts.length >= 1) {
                    polygon.moveTo(pts[0].x, pts[0].y);
                    for (int j = 1; j < pts.length; j++)
                        polygon.lineTo(pts[j].x, pts[j].y);
                    polygon.closePath();
                }
            }
            // As in appendSubpaths, the pen ends on the first point of the last polygon.
            Point2D pt = polygon.getCurrentPoint();
            if (pt != null)
                movePen((int) pt.getX(), (int) pt.getY());
            enterFillMode();
            fillShapeWithTransform(polygon);
            drawShapeWithTransform(polygon);
        }
    }

    public void fillPolygon(Point[] pts) {
        fillPolygons(new Point[][]{pts});
    }

    /**
     * Outline step of fillAndStrokePolygons. The pen is installed through
     * applyRenderStateWithBase, which keeps source-over compositing instead of the render-mode
     * composite. A wide pen strokes in user space; otherwise the shape goes to page space and is
     * stroked under deviceTransform, so its width is not scaled.
     */
    private void strokeWithState(Shape shape) {
        Stroke oldStroke = graphics.getStroke();
        enterStrokeModeText();
        if (currentState.fillBrush.isWide()) {
            graphics.draw(shape);
        } else {
            AffineTransform xfm = (currentState.transform != null) ? currentState.transform : new AffineTransform();
            // 0x40 is AffineTransform.TYPE_FLIP. On such a transform a Rectangle copy has its
            // origin moved to the far edge and the extent negated for each axis whose scale is
            // negative.
            boolean isAxial = ((xfm.getType() & 0x40) != 0);
            if (isAxial && shape instanceof Rectangle) {
                Rectangle rect = (Rectangle) ((Rectangle) shape).clone();
                if (xfm.getScaleX() < 0.0) {
                    rect.x += rect.width;
                    rect.width = -rect.width;
                }
                if (xfm.getScaleY() < 0.0) {
                    rect.y += rect.height;
                    rect.height = -rect.height;
                }
                shape = rect;
            }
            shape = xfm.createTransformedShape(shape);
            AffineTransform ostate = graphics.getTransform();
            graphics.setTransform(deviceTransform);
            graphics.draw(shape);
            graphics.setTransform(ostate);
            // When the pen's apply left a stroke that is not a BasicStroke, the stroke present on
            // entry is put back after drawing.
            if (currentPaintKind == 1 && !(graphics.getStroke() instanceof java.awt.BasicStroke))
                graphics.setStroke(oldStroke);
        }
    }

    /**
     * Like fillPolygons, but the outline is drawn through strokeWithState.
     */
    public void fillAndStrokePolygons(Point[][] guts) {
        if (pathOpen) {
            appendSubpaths(guts);
        } else {
            GeneralPath polygon = new GeneralPath(currentState.getInterpolationFlag());
            int i;
            for (i = 0; i < guts.length; i++) {
                Point[] pts = guts[i];
                if (pts != null && pts.length >= 1) {
                    polygon.moveTo(pts[0].x, pts[0].y);
                    for (int j = 1; j < pts.length; j++)
                        polygon.lineTo(pts[j].x, pts[j].y);
                    polygon.closePath();
                }
            }
            Point2D pt = polygon.getCurrentPoint();
            if (pt != null)
                movePen((int) pt.getX(), (int) pt.getY());
            enterFillMode();
            fillShapeWithTransform(polygon);
            strokeWithState(polygon);
        }
    }

    public void fillAndStrokePolygon(Point[] pts) {
        fillAndStrokePolygons(new Point[][]{pts});
    }

    /**
     * Draws under whatever transform graphics currently holds; no state transform is added.
     */
    public void drawImage(RenderedImage img, AffineTransform xfm) {
        graphics.drawRenderedImage(img, xfm);
    }

    public void setComposite(Composite cmp) {
        graphics.setComposite(cmp);
    }

    /**
     * Finds the affine map that sends each of three source points to its destination point by
     * solving two 3 × 3 systems. For x the system is a·sx + b·sy + c = dx, and y is solved the
     * same way; both arrays must hold at least three points.
     */
    public void drawImageWarped(RenderedImage img, Point2D[] dstPts, Point2D[] srcPts) {
        LinearSolver xalg = new LinearSolver(3);
        LinearSolver yalg = new LinearSolver(3);
        double sx = srcPts[0].getX(), sy = srcPts[0].getY();
        xalg.matrix[0][0] = sx;
        xalg.matrix[0][1] = sy;
        xalg.matrix[0][2] = 1.0;
        xalg.rhs[0] = dstPts[0].getX();
        yalg.matrix[0][0] = sx;
        yalg.matrix[0][1] = sy;
        yalg.matrix[0][2] = 1.0;
        yalg.rhs[0] = dstPts[0].getY();
        sx = srcPts[1].getX();
        sy = srcPts[1].getY();
        xalg.matrix[1][0] = sx;
        xalg.matrix[1][1] = sy;
        xalg.matrix[1][2] = 1.0;
        xalg.rhs[1] = dstPts[1].getX();
        yalg.matrix[1][0] = sx;
        yalg.matrix[1][1] = sy;
        yalg.matrix[1][2] = 1.0;
        yalg.rhs[1] = dstPts[1].getY();
        sx = srcPts[2].getX();
        sy = srcPts[2].getY();
        xalg.matrix[2][0] = sx;
        xalg.matrix[2][1] = sy;
        xalg.matrix[2][2] = 1.0;
        xalg.rhs[2] = dstPts[2].getX();
        yalg.matrix[2][0] = sx;
        yalg.matrix[2][1] = sy;
        yalg.matrix[2][2] = 1.0;
        yalg.rhs[2] = dstPts[2].getY();
        // The coefficients are read back from rhs after solve and arranged as (m00, m10, m01, m11,
        // m02, m12). If either solve throws EncodingException, the image is skipped without
        // notice.
        try {
            xalg.solve();
            yalg.solve();
            AffineTransform xform = new AffineTransform(xalg.rhs[0], yalg.rhs[0], xalg.rhs[1], yalg.rhs[1], xalg.rhs[2], yalg.rhs[2]);
            graphics.drawRenderedImage(img, xform);
        } catch (EncodingException wps) {
        }
    }

    /**
     * The code in the top 16 bits selects the operation: 0x00660046 >> 16 is 102, the xor
     * composite. Some codes only fill dstRect, some fill first and then draw the image, and the
     * rest draw the image under a chosen composite. The composite found on entry is restored at
     * the end.
     */
    public void drawImageWithMode(int mode, BufferedImage img, Rectangle dstRect, Rectangle srcRect) {
        int realMode = mode >> 16;
        Composite oldCmp = graphics.getComposite();
        BufferedImage faux = null;
        switch (realMode) {
            // Codes 0 and 255 fill dstRect with mapped black or white under source-over and draw
            // no image.
            case 0:
            case 255:
                Paint oldPaint = graphics.getPaint();
                graphics.setComposite(srcOverComposite);
                graphics.setPaint(mapColor((realMode == 0) ? Color.BLACK : Color.WHITE));
                graphics.fill(dstRect);
                graphics.setPaint(oldPaint);
                break;
            case 17:
                graphics.setComposite(norComposite);
                faux = img;
                break;
            case 51:
                graphics.setComposite(invertSourceComposite);
                faux = img;
                break;
            case 68:
                graphics.setComposite(subtractComposite);
                faux = img;
                break;
            // Xors white over dstRect without the image and without passing white through
            // mapColor.
            case 85:
                Paint savePaint = graphics.getPaint();
                graphics.setComposite(xorComposite);
                graphics.setPaint(Color.WHITE);
                graphics.fill(dstRect);
                graphics.setPaint(savePaint);
                break;
            // Fills dstRect with the current brush under xor; no image is drawn.
            case 90:
                fillShapeWith(xorComposite, dstRect);
                break;
            case 102:
                graphics.setComposite(xorComposite);
                faux = img;
                break;
            case 136:
                graphics.setComposite(andComposite);
                faux = img;
                break;
            // The brush is painted first, then the image is combined with the and composite.
            case 192: {
                fillShapeWith(srcOverComposite, dstRect);
                graphics.setComposite(andComposite);
                BufferedImage mergeImage = img;
                faux = img;
                break;
            }
            case 187:
                graphics.setComposite(invertOrComposite);
                faux = img;
                break;
            case 238:
                graphics.setComposite(orComposite);
                faux = img;
                break;
            // Paints the brush over dstRect and draws no image.
            case 240:
                fillShapeWith(srcOverComposite, dstRect);
                break;
            // Ors the brush into dstRect, then draws the image with the invert-or composite.
            case 251:
                fillShapeWith(orComposite, dstRect);
                graphics.setComposite(invertOrComposite);
                faux = img;
                break;
            default:
                graphics.setComposite(srcOverComposite);
                faux = img;
                break;
        }
        // The image is cut to srcRect and dstRect shrunk to match, then scaled to fill dstRect: a
        // 100 × 50 image into 200 × 100 is scaled by 2 in both axes. A source rectangle entirely
        // outside the image gives a null image, and nothing is drawn.
        if (faux != null)
            try {
                Object[] args = clipImageRegion(faux, dstRect, srcRect);
                faux = (BufferedImage) args[0];
                dstRect = (Rectangle) args[1];
                if (faux != null) {
                    AffineTransform xfm = AffineTransform.getTranslateInstance((dstRect.x) * 1.0, (dstRect.y) * 1.0);
                    xfm.scale(dstRect.getWidth() / faux.getWidth(), dstRect.getHeight() / faux.getHeight());
                    try {
                        graphics.drawRenderedImage(faux, xfm);
                    } catch (RasterFormatException re) {
                        if (re.getMessage().equals("(x + width) is outside of Raster")) {
                            Shape ostate = graphics.getClip();
                            applyClipShape(graphics.getClipBounds());
                            try {
                                graphics.drawRenderedImage(faux, xfm);
                            } finally {
                                applyClipShape(ostate);
                            }
                        } else {
                            throw re;
                        }
                    }
                }
            } catch (Exception e) {
            }
        // Runs even after a failed draw, so the composite found on entry is always back in place.
        graphics.setComposite(oldCmp);
    }

    /**
     * Returns the source rectangle cut to the image and the destination shrunk by the same
     * fractions. For a 100 × 50 image, a source of (-10,0,100,50) and a destination of
     * (0,0,200,100), clipLeft is 10/100 = 0.1, the source becomes (0,0,90,50) and the destination
     * (20,0,180,100). A source entirely outside the image returns {null, null}.
     */
    Object[] clipImageRegion(BufferedImage img, Rectangle bounds, Rectangle clipBounds) {
        float clipLeft = 0.0F, clipRight = 0.0F, clipTop = 0.0F, clipBottom = 0.0F;
        Dimension dims = new Dimension(img.getWidth(), img.getHeight());
        if (clipBounds != null) {
            int sx1 = clipBounds.x, sx2 = clipBounds.x + clipBounds.width;
            int sy1 = clipBounds.y, sy2 = clipBounds.y + clipBounds.height;
            if (sx1 >= dims.width || sy1 >= dims.height || sx2 < 0 || sy2 < 0)
                return new Object[]{null, null};
            if (sx1 < 0) {
                clipLeft = (float) (-sx1 / clipBounds.getWidth());
                sx1 = 0;
            }
            if (sy1 < 0) {
                clipTop = (float) (-sy1 / clipBounds.getHeight());
                sy1 = 0;
            }
            if (sx2 > dims.width) {
                clipRight = (float) ((sx2 - dims.width) / clipBounds.getWidth());
                sx2 = dims.width;
            }
            if (sy2 > dims.height) {
                clipBottom = (float) ((sy2 - dims.height) / clipBounds.getHeight());
                sy2 = dims.height;
            }
            clipBounds = new Rectangle(sx1, sy1, sx2 - sx1, sy2 - sy1);
        }
        // The destination is left untouched unless some edge was cut.
        if (clipLeft + clipRight + clipTop + clipBottom > 0.000001) {
            bounds = new Rectangle((int) (bounds.x + clipLeft * bounds.width + 0.5),
                    (int) (bounds.y + clipTop * bounds.height + 0.5),
                    (int) (bounds.width - (clipLeft + clipRight) * bounds.width + 0.5),
                    (int) (bounds.height - (clipTop + clipBottom) * bounds.height + 0.5));
        }
        // A sub-image is taken only when the source rectangle is smaller than the image or offset
        // from its origin.
        if (clipBounds != null && (clipBounds.x != 0 || clipBounds.y != 0 || clipBounds.width < dims.width || clipBounds.height < dims.height))
            return new Object[]{img.getSubimage(clipBounds.x, clipBounds.y, clipBounds.width, clipBounds.height), bounds};
        return new Object[]{img, bounds};
    }

    /**
     * Any value other than 2 is stored as 1.
     */
    public void setStrokeMode(int mode) {
        if (mode != 2)
            mode = 1;
        currentState.interpolation = mode;
    }

    /**
     * The value stored here is the render-mode index applyRenderState uses in compositeSlots and
     * textAntialiasOffTable.
     */
    public void setRenderMode(int mode) {
        currentState.fontSize = mode;
    }

    /**
     * Installs the composite and hints for the current render mode. Modes 1 to 16 take their slot
     * composite; the antialias table may then switch antialiasing off. Otherwise the text style
     * picks the text hints: isBold switches text antialiasing off, isCaps selects horizontal LCD
     * with a contrast, isOblique turns it on with a contrast, and any other style gets the
     * captured originals. Mode 0 or an out-of-range mode restores source-over and the originals.
     */
    private void applyRenderState() {
        // For example mode 7 installs the xor composite and, because its table entry is true,
        // switches both antialiasing hints off.
        if (currentState.fontSize > 0 && currentState.fontSize < compositeSlots.length) {
            graphics.setComposite(compositeSlots[currentState.fontSize]);
            if (textAntialiasOffTable[currentState.fontSize]) {
                graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                        RenderingHints.VALUE_ANTIALIAS_OFF);
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            } else if (currentState.textStyle.isBold()) {
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            } else if (currentState.textStyle.isCaps()) {
                // Uses the captured contrast when there is one, or 140 otherwise.
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
                if (lcdContrastHint == null) {
                    graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST,
                            Integer.valueOf(140));
                } else {
                    graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST,
                            lcdContrastHint);
                }
            } else if (currentState.textStyle.isOblique()) {
                if (lcdContrastHint == null) {
                    graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST,
                            Integer.valueOf(140));
                } else {
                    graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST,
                            lcdContrastHint);
                }
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            } else {
                graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasHint);
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, textAntialiasHint);
                if (lcdContrastHint != null)
                    graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST,
                            lcdContrastHint);
            }
        } else {
            // Both antialiasing hints go back to the values captured at construction; the contrast
            // hint is written only if one was captured.
            graphics.setComposite(srcOverComposite);
            graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasHint);
            graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, textAntialiasHint);
            if (lcdContrastHint != null)
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, lcdContrastHint);
        }
    }

    /**
     * Same decision tree as applyRenderState, except that the composite is always source-over.
     * Only the hints follow the render mode and the text style.
     */
    private void applyRenderStateWithBase() {
        if (currentState.fontSize > 0 && currentState.fontSize < compositeSlots.length) {
            graphics.setComposite(srcOverComposite);
            if (textAntialiasOffTable[currentState.fontSize]) {
                graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                        RenderingHints.VALUE_ANTIALIAS_OFF);
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            } else if (currentState.textStyle.isBold()) {
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            } else if (currentState.textStyle.isCaps()) {
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
                if (lcdContrastHint == null) {
                    graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST,
                            Integer.valueOf(140));
                } else {
                    graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST,
                            lcdContrastHint);
                }
            } else if (currentState.textStyle.isOblique()) {
                if (lcdContrastHint == null) {
                    graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST,
                            Integer.valueOf(140));
                } else {
                    graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST,
                            lcdContrastHint);
                }
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            } else {
                graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasHint);
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, textAntialiasHint);
                if (lcdContrastHint != null)
                    graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST,
                            lcdContrastHint);
            }
        } else {
            graphics.setComposite(srcOverComposite);
            graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasHint);
            graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, textAntialiasHint);
            if (lcdContrastHint != null)
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, lcdContrastHint);
        }
    }

    /**
     * Returns the text of the first FontNameRecord whose toText gives a non-null value, and falls
     * back to the default family's name.
     */
    private String resolveFontName() {
        if (fontSources != null)
            for (MetafileRecord next : fontSources)
                if (next instanceof FontNameRecord) {
                    String s = ((FontNameRecord) next).toText(this);
                    if (s != null)
                        return s;
                }
        return FontFamily.getDefaultFamily().getFamilyName();
    }

    /**
     * Wraps a single record as a one-element array.
     */
    public void drawGlyphRun(Metafile parent, DrawRecord glyphs, int mode, float ntRot, float mapMode) {
        drawTextRuns(parent, new DrawRecord[]{glyphs}, mode, ntRot, mapMode);
    }

    /**
     * Draws each run: it picks the font, builds a transform around the run's location, creates a
     * glyph vector with explicit or extra spacing, aligns it to the run location or the pen, then
     * paints the background, glyphs and decorations. The world transform and any run clip are
     * restored after each run. A null array draws nothing, and runs whose text is empty after
     * decoding are skipped.
     */
    public void drawTextRuns(Metafile parent, DrawRecord[] glyphs, int mode, float ntRot, float mapMode) {
        if (glyphs == null)
            return;
        // A family matching the symbol font list marks the text for the 0xF000 shift applied
        // further down.
        String name = (currentState.textStyle != null) ? currentState.textStyle.getFamily() : null;
        boolean isSym = false;
        if (name != null)
            for (int i = 0; i < symbolFontNames.length; i++) {
                if (symbolFontNames[i].compareToIgnoreCase(name) == 0) {
                    isSym = true;
                    break;
                }
            }
        // textScaled forces text mode 2 whatever the caller passed.
        int realMode = textScaled ? 2 : mode;
        // Font substitution replaces the current font with one of the same size and style from
        // resolveFontName, and clears the symbol shift. It applies only when the parent is an
        // empty WmfPage with substitution enabled, the style flags are not 2, and isTextFontKnown
        // accepts the family.
        if (parent.isEmpty() && parent instanceof WmfPage && ((WmfPage) parent).isFontSubstitutionEnabled() && currentState.textStyle.getStyleFlags() != 2 && isTextFontKnown(name)) {
            isSym = false;
            Font fnt = (realMode == 2) ? currentState.textStyle.getRotatedFont() : currentState.textStyle.getAwtFont();
            // The font's own style and size are applied again through deriveFont after creation.
            Font fnt1 = DrawingFont.create(resolveFontName(), fnt.getSize(), fnt.getStyle()).getNativeFont().deriveFont(fnt.getStyle(), fnt.getSize());
            FontHeader head = new FontHeader(fnt1);
            FontSpec spec = new FontSpec(this, head);
            spec.getFamily();
            setFontState(realMode, spec);
        } else {
            setTextFont(realMode);
        }
        // The world transform on entry; every run changes it and setBaseTransform(clip) puts it
        // back.
        AffineTransform clip = currentState.clipTransform;
        Point2D.Float loc = new Point2D.Float();
        AffineTransform dt = null;
        // Metrics come from the font just installed: height is the maximum ascent, which puts the
        // baseline below a run's top edge, and ihgt is the line height used as the run's box
        // height.
        FontMetrics fm = graphics.getFontMetrics();
        int height = fm.getMaxAscent();
        int ihgt = fm.getHeight();
        for (int i = 0; i < glyphs.length; i++) {
            DrawRecord glyph = glyphs[i];
            String text = glyph.getText();
            int byteWidth = 1;
            // Records without text are decoded by the codec for the style flags, using flag 1 when
            // no text style exists. The codec's byte width later decides how many advance entries
            // a non-ASCII glyph consumes.
            if (text == null) {
                int style = (currentState.textStyle != null) ? currentState.textStyle.getStyleFlags() : 1;
                text = fontProvider.codecFor(style).decode(glyph.getData());
                byteWidth = fontProvider.codecFor(style).byteWidth();
            }
            Shape oclip = null;
            if (text != null && text.length() != 0) {
                // The opaque flag fills the run's bounds with the background color under the
                // current transform, before the run transform is set.
                if ((glyph.getFlags() & TextOutOptions.OPAQUE) != 0) {
                    enterStrokePaint();
                    fillShapeWithTransform(glyph.getBounds());
                }
                // The clip found on entry is kept, the run's bounds are intersected into it, and
                // the saved clip is reinstalled after the run.
                if ((glyph.getFlags() & TextOutOptions.CLIPPED) != 0) {
                    oclip = graphics.getClip();
                    graphics.clip(glyph.getBounds());
                }
                double y, x = glyph.getLocation().x;
                y = glyph.getLocation().y;
                float yscale = 1.0F;
                // In mode 2 each axis whose viewport and clipBounds extents differ in sign gets a
                // mirror around the glyph location. If exactly one axis is mirrored, the extra
                // rotation's direction is reversed. A rotation by the negated rotation angle about
                // the location is applied in every case, for example -π/2 for a rotation of 90.
                if (mode == 2) {
                    AffineTransform xfm = (clip != null) ? (AffineTransform) clip.clone() : new AffineTransform();
                    if ((float) currentState.viewport.width * currentState.clipBounds.width < 0.0F || (float) currentState.viewport.height * currentState.clipBounds.height < 0.0F) {
                        xfm.translate(glyph.getLocation().x, glyph.getLocation().y);
                        xfm.scale(((float) currentState.viewport.width * currentState.clipBounds.width < 0.0F) ? -1.0D : 1.0D, ((float) currentState.viewport.height * currentState.clipBounds.height < 0.0F) ? -1.0D : 1.0D);
                        xfm.rotate(-currentState.textStyle.getRotation() / 180.0F * Math.PI * (((float) currentState.viewport.width * currentState.clipBounds.width * currentState.viewport.height * currentState.clipBounds.height < 0.0F) ? -1 : 1));
                        xfm.translate(-glyph.getLocation().x, -glyph.getLocation().y);
                    }
                    xfm.rotate(-(currentState.textStyle.getRotation() * Math.PI / 180.0D), glyph.getLocation().x, glyph.getLocation().y);
                    setBaseTransform(xfm);
                } else {
                    // The other modes rotate about the location by the negated angle and, when
                    // both ntRot and mapMode are non-zero, scale x by ntRot / |mapMode| and flip y
                    // when mapMode is negative; ntRot 2 with mapMode -4 gives a scale of (0.5,
                    // -1).
                    AffineTransform xfm = null;
                    double angle = -currentState.textStyle.getRotation() / 180.0F * Math.PI;
                    xfm = (clip == null) ? new AffineTransform() : (AffineTransform) clip.clone();
                    xfm.translate(glyph.getLocation().x, glyph.getLocation().y);
                    xfm.rotate(angle);
                    if (Math.abs(ntRot) > 0.0F && Math.abs(mapMode) > 0.0F)
                        xfm.scale(ntRot / Math.abs(mapMode), (mapMode < 0.0F) ? -1.0D : 1.0D);
                    xfm.translate(-glyph.getLocation().x, -glyph.getLocation().y);
                    setBaseTransform(xfm);
                }
                // The cast expects parent to be a WmfPage whenever textScaled is true. Without a
                // placeable header and with a non-empty family, the unit transform is evened out
                // for text.
                boolean usingTextScale = (textScaled && !((WmfPage) parent).hasPlaceableHeader() && !currentState.textStyle.getFamily().equals(""));
                if (usingTextScale) {
                    // Only on the first such run: the original unit transform is saved in dt and
                    // replaced by one whose x scale equals its y scale, keeping shears and
                    // translation. The original is restored after the loop.
                    if (currentState.inverseTransform != null && dt == null) {
                        dt = currentState.inverseTransform;
                        double ysc = dt.getScaleY();
                        currentState.inverseTransform = new AffineTransform(ysc, dt.getShearY(), dt.getShearX(), ysc, dt.getTranslateX(), dt.getTranslateY());
                    }
                    refreshTransform();
                }
                // For example 0x41 becomes 0xF041; characters whose high byte is already set are
                // left alone.
                if (isSym) {
                    char[] chars = text.toCharArray();
                    for (int k = 0; k < chars.length; k++) {
                        if ((chars[k] & 0xFF00) == 0)
                            chars[k] = (char) (chars[k] | 0xF000);
                    }
                    text = new String(chars);
                }
                GlyphVector v = null;
                // Glyph indexes come straight from the record bytes. Right-to-left runs use
                // layoutGlyphVector with flag 1, Font.LAYOUT_RIGHT_TO_LEFT, and other runs a plain
                // glyph vector.
                if ((glyph.getFlags() & TextOutOptions.GLYPH_INDEX) != 0) {
                    v = glyphsFromBytes(glyph.getData());
                } else if ((glyph.getFlags() & TextOutOptions.RTL_READING) != 0) {
                    char[] chars = text.toCharArray();
                    v = graphics.getFont().layoutGlyphVector(graphics.getFontRenderContext(), chars, 0, chars.length, 1);
                } else {
                    v = graphics.getFont().createGlyphVector(graphics.getFontRenderContext(), text);
                }
                float wid = -1.0F;
                // Explicit advances place each glyph at the running sum; right-to-left runs read
                // the array backwards. With advances {10,12,8}, a byte width of 1 and sx 1, glyphs
                // sit at 0, 10 and 22. wid ends as the last glyph's position plus its logical
                // width.
                if (glyph.getStyleEntries() != null) {
                    int[] xadv = glyph.getStyleEntries();
                    if ((glyph.getFlags() & TextOutOptions.RTL_READING) != 0) {
                        int[] xdx = new int[xadv.length];
                        for (int p = 0; p < xadv.length; p++)
                            xdx[p] = xadv[xadv.length - 1 - p];
                        xadv = xdx;
                    }
                    float curx = 0.0F;
                    int p = 0;
                    int ngs = v.getNumGlyphs();
                    int[] map = v.getGlyphCharIndices(0, ngs, (int[]) null);
                    // When the glyph-to-character indices run backwards, as after right-to-left
                    // layout, the array is reversed in place.
                    if (map[0] > map[map.length - 1]) {
                        int mid = map.length / 2;
                        for (int m = 0; m < mid; m++) {
                            int temp = map[m];
                            map[m] = map[map.length - 1 - m];
                            map[map.length - 1 - m] = temp;
                        }
                    }
                    for (int j = 0; j < ngs; j++) {
                        float dx = 0.0F;
                        // A character above 0x7F consumes byteWidth advance entries. With a byte
                        // width of 2 and entries {10,5,7}, text 'A' then 'é' gives advances 10 and
                        // 12. Entries missing at the end add nothing.
                        int gw = (text.charAt(map[j]) > '\177') ? byteWidth : 1;
                        for (int q = 0; q < gw; q++) {
                            if (p < xadv.length)
                                dx += xadv[p];
                            p++;
                        }
                        double sx = 1.0D;
                        if (dt != null)
                            sx = dt.getScaleX() / dt.getScaleY();
                        // For multi-byte text under the evened-out scale, each glyph is stretched
                        // horizontally to its advance; sx, the original x scale over the original
                        // y scale, makes up the difference.
                        if (usingTextScale && byteWidth > 1) {
                            GlyphMetrics gm = v.getGlyphMetrics(j);
                            double gw1 = gm.getAdvanceX();
                            v.setGlyphTransform(j, usingTextScale ? AffineTransform.getScaleInstance(dx / gw1 * sx, 1.0D) : new AffineTransform());
                        }
                        v.setGlyphPosition(j, new Point2D.Float(curx, 0.0F));
                        curx = (float) (curx + dx * sx);
                        wid = (float) v.getGlyphPosition(j).getX() + (float) v.getGlyphLogicalBounds(ngs - 1).getBounds2D().getWidth();
                    }
                } else if (currentState.dashPhase != 0) {
                    // Without explicit advances, the extra spacing shifts glyph j by spacing × j:
                    // with 3 the glyphs move by 0, 3 and 6. Index ngs, the end position of the
                    // vector, moves by 3 × ngs.
                    int ngs = v.getNumGlyphs();
                    float dx = currentState.dashPhase;
                    for (int j = 1; j < ngs; j++) {
                        v.setGlyphPosition(j, new Point2D.Float((float) v.getGlyphPosition(j).getX() + dx * j, 0.0F));
                    }
                    v.setGlyphPosition(ngs, new Point2D.Float((float) v.getGlyphPosition(ngs).getX() + dx * ngs, 0.0F));
                }
                int jd = currentState.dashStyle;
                Rectangle2D rect = v.getLogicalBounds();
                Dimension dim = new Dimension((int) ((wid >= 0.0F) ? wid : (rect.getWidth() + 0.5D)), ihgt);

                // With alignment bit 0 set, the run is placed at the pen position instead of its
                // own location, unless text is scaled and the page has no placeable header.
                if (needsTextTransform(parent, jd)) {
                    x = penX();
                    y = penY();
                }
                // Under the evened-out scale, coordinates are multiplied by the original scale
                // over the new one: an original x scale of 2 and y scale of 1 double x and leave y
                // as it is.
                if (dt != null) {
                    x = x * dt.getScaleX() / currentState.inverseTransform.getScaleX();
                    y = y * dt.getScaleY() / currentState.inverseTransform.getScaleY();
                }
                // Bits 1 and 2: value 2 shifts left by the full width (the case falls through to
                // break), 6 by half the width, and 0 or 4 leave x alone; a 100-wide run with value
                // 6 moves 50 to the left.
                switch (jd & 0x6) {
                    case 2:
                        x -= dim.width;
                    case 0:
                    default:
                        break;
                    case 6:
                        x -= (dim.width / 2);
                        break;
                }
                // Bits 3 and 4: value 8 lifts the box by the line height and 24 by the ascent.
                // Because glyphs are drawn one ascent below y, value 24 puts the baseline exactly
                // on the original y.
                switch (jd & 0x18) {
                    case 8:
                        y -= dim.height;
                    case 0:
                    default:
                        break;
                    case 24:
                        y -= height;
                        break;
                }
                // The background fill uses the same box as alignment: the measured width by the
                // line height.
                if (currentState.visible) {
                    enterStrokePaint();
                    graphics.fill(new Rectangle2D.Double(x, y, dim.width, dim.height));
                }
                enterFillPaint();
                // y marks the top of the box, so the baseline is one maximum ascent lower.
                graphics.drawGlyphVector(v, (float) x, (float) y + height);
                if (this.textRuns != null)
                    this.textRuns.add(new GlyphRecord((float) x, (float) y + height, text, graphics.getFont(), graphics.getColor(), graphics.getTransform()));
                if (currentState.textStyle.isUnderlined() || currentState.textStyle.isStrikethrough()) {
                    // The decoration thickness is the line height over 22, so a height of 44 gives
                    // 2. The underline sits that far above the box bottom, the strike line half an
                    // ascent above it, and both are inset by the thickness at each end.
                    float r = ihgt / 22.0F;
                    BasicStroke str = new BasicStroke(r);
                    graphics.setStroke(str);
                    if (currentState.textStyle.isUnderlined()) {
                        Line2D.Float uline = new Line2D.Float((float) x + r, (float) y + dim.height - r, (float) x + dim.width - r, (float) y + dim.height - r);
                        graphics.draw(uline);
                    }
                    if (currentState.textStyle.isStrikethrough()) {
                        Line2D.Float sline = new Line2D.Float((float) x + r, (float) y + dim.height - height / 2.0F, (float) x + dim.width - r, (float) y + dim.height - height / 2.0F);
                        graphics.draw(sline);
                    }
                }
                // With alignment bit 0 set, the pen advances to the rounded x plus the run width,
                // and its y stays the same.
                if (isOddFlag(jd))
                    movePen((int) Math.round(x) + dim.width, penY());
                setBaseTransform(clip);
                if ((glyph.getFlags() & TextOutOptions.CLIPPED) != 0)
                    applyClipShape(oclip);
            }
        }
        // Puts back the unit transform saved before the text scale was evened out and rebuilds the
        // graphics transform from the world transform.
        if (dt != null) {
            currentState.inverseTransform = dt;
            setBaseTransform(currentState.clipTransform);
        }
    }

    /**
     * Looks the name up in the shared cache, asks TextFontUtils only on a miss, and stores the
     * result.
     */
    private boolean isTextFontKnown(String s) {
        Boolean b = textFontCache.get(s);
        if (b != null)
            return b.booleanValue();
        b = TextFontUtils.isSymbolFont(s);
        textFontCache.put(s, b);
        return b.booleanValue();
    }

    /**
     * False whenever text is scaled and the page has no placeable header; otherwise bit 0 of the
     * alignment decides.
     */
    private boolean needsTextTransform(Metafile parent, int textAlign) {
        if (textScaled && !((WmfPage) parent).hasPlaceableHeader())
            return false;
        return ((textAlign & 0x1) == 1);
    }

    private boolean isOddFlag(int ts) {
        return ((ts & 0x1) == 1);
    }

    /**
     * Overwrites a slot inside the table. A slot past the end grows the table with nulls first:
     * size 2 and slot 5 add nulls at 2, 3 and 4 and the item at 5. A negative slot fails the first
     * test and the item is appended at the end.
     */
    public void setResource(int slot, Object item) {
        if (slot >= 0 && slot < resources.size()) {
            resources.set(slot, item);
        } else {
            resources.ensureCapacity(slot + 1);
            for (int i = resources.size(); i < slot; i++)
                resources.add(null);
            resources.add(item);
        }
    }

    /**
     * Out-of-range slots read as null instead of throwing.
     */
    Object getResource(int slot) {
        if (slot < 0 || slot >= resources.size())
            return null;
        return resources.get(slot);
    }

    /**
     * Returns null when the slot is empty, out of range or holds another kind of object.
     */
    public ShapeRegions getRegionResource(int slot) throws StreamException {
        Object res = getResource(slot);
        if (res instanceof ShapeRegions)
            return (ShapeRegions) res;
        return null;
    }

    /**
     * Reuses the lowest null slot before growing the table, so table {pen, null, font} gives index
     * 1.
     */
    public int addResource(Object item) {
        for (int i = 0; i < resources.size(); i++)
            if (resources.get(i) == null) {
                resources.set(i, item);
                return i;
            }
        resources.add(item);
        return resources.size() - 1;
    }

    /**
     * Installs the object in a slot by its type: a Pen becomes the outline pen, a Brush the fill
     * brush, a FontSpec the text style, and ShapeRegions replace the clip. Empty slots,
     * out-of-range slots and unknown types change nothing.
     */
    public void selectResource(int slot) {
        Object item;
        // Negative slots address the stock objects after the sign bit is cleared; an index past
        // their end finds nothing.
        if (slot < 0) {
            slot &= Integer.MAX_VALUE;
            if (slot < defaultTokens.length) {
                item = defaultTokens[slot];
            } else {
                item = null;
            }
        } else if (slot >= resources.size()) {
            return;
        } else {
            item = resources.get(slot);
        }
        if (item == null)
            return;
        // The paint cache is reset only if the pen was the installed paint, so a fill that was
        // already installed stays valid.
        if (item instanceof Pen) {
            currentState.fillBrush = (Pen) item;
            if (currentPaintKind == 1)
                currentPaintKind = 0;
        } else if (item instanceof Brush) {
            // Reset likewise only when the brush was the installed paint.
            currentState.strokeBrush = (Brush) item;
            if (currentPaintKind == 2)
                currentPaintKind = 0;
        } else if (item instanceof FontSpec) {
            // A new text style always forces the next text draw to apply the font again.
            currentState.textStyle = (FontSpec) item;
            currentCompositeKind = 0;
        } else if (item instanceof ShapeRegions) {
            setClipPath((ShapeRegions) item);
        }
    }

    public void clearResource(int slot) {
        if (slot < 0 || slot >= resources.size())
            return;
        resources.set(slot, null);
    }

    /**
     * Moves the pen without drawing.
     */
    private void movePen(int x, int y) {
        penPosition.move(x, y);
    }

    private int penX() {
        return penPosition.x;
    }

    private int penY() {
        return penPosition.y;
    }

    /**
     * Installs the pen and the render-mode composite and hints once, and returns early while the
     * pen is still current. A null pen leaves the previous paint in place.
     */
    private void enterStrokeMode() {
        if (currentPaintKind == 1)
            return;
        currentPaintKind = 1;
        if (currentState.fillBrush != null)
            currentState.fillBrush.apply(this);
        applyRenderState();
    }

    /**
     * Same as enterStrokeMode but with applyRenderStateWithBase, so the composite stays
     * source-over. Both methods set paint kind 1, so whichever runs first decides which composite
     * the other finds.
     */
    private void enterStrokeModeText() {
        if (currentPaintKind == 1)
            return;
        currentPaintKind = 1;
        if (currentState.fillBrush != null)
            currentState.fillBrush.apply(this);
        applyRenderStateWithBase();
    }

    /**
     * Installs the fill brush and the render-mode composite unless the brush is already current.
     */
    private void enterFillMode() {
        if (currentPaintKind == 2)
            return;
        currentPaintKind = 2;
        if (currentState.strokeBrush != null)
            currentState.strokeBrush.apply(this);
        applyRenderState();
    }

    /**
     * Sets the text color as the paint; a null color leaves the old paint even though the cache
     * now says text color.
     */
    private void enterFillPaint() {
        if (currentPaintKind == 4)
            return;
        currentPaintKind = 4;
        if (currentState.foreground != null)
            graphics.setPaint(currentState.foreground);
    }

    /**
     * Sets the background color as the paint, used for opaque runs and visible backgrounds.
     */
    private void enterStrokePaint() {
        if (currentPaintKind == 3)
            return;
        currentPaintKind = 3;
        if (currentState.background != null)
            graphics.setPaint(currentState.background);
    }

    private void setTextFont(int mode) {
        setFontState(mode, currentState.textStyle);
    }

    /**
     * Mode 1 maps to cache value 2 and other modes to 1, so switching between mode 1 and any other
     * mode applies the font again, while repeated calls in the same mode return early.
     */
    private void setFontState(int mode, FontSpec cf) {
        int font = (mode == 1) ? 2 : 1;
        if (currentCompositeKind == font)
            return;
        currentCompositeKind = font;
        if (cf != null)
            cf.applyFont(this, mode);
        applyRenderState();
    }

    /**
     * Sets the world transform, then computes the transform for drawing as unit scaling × world
     * transform, so world points are scaled afterwards. graphics receives deviceTransform × that
     * result. Clearing the cached clip and rebuilding it is needed because the clip is stored in a
     * space that depends on this transform.
     */
    private void setBaseTransform(AffineTransform xfm) {
        if (xfm == null)
            xfm = new AffineTransform();
        currentState.clipTransform = xfm;
        AffineTransform ctmp = (AffineTransform) xfm.clone();
        // A null unit transform, before any unit code has been applied, leaves the world transform
        // alone.
        if (currentState.inverseTransform != null)
            ctmp.preConcatenate(currentState.inverseTransform);
        currentState.transform = new AffineTransform(ctmp);
        // Skipped only when deviceTransform is still null, which the constructor prevents by
        // setting it before any state call.
        if (deviceTransform != null)
            ctmp.preConcatenate(deviceTransform);
        graphics.setTransform(ctmp);
        currentState.clip = null;
        updateClipRegion();
    }

    /**
     * Reapplies the stored world transform, so a changed unit transform or a popped state reaches
     * graphics and the clip.
     */
    protected void refreshTransform() {
        setBaseTransform(currentState.clipTransform);
    }

    /**
     * Builds the unit transform from the unit code and reapplies it. With code 2, logicalX and
     * logicalY of 100 give scales of 10 and -10, so y grows upward. The translation maps the
     * clipBounds origin onto the viewport origin: origin (50,20), viewport (0,0) and scale (2,-2)
     * give translation (-100,40), sending (50,20) to (0,0).
     */
    private void updateScaleTransform() {
        double x0 = 0.0D, y0 = 0.0D;
        double sx, sy;
        double MMPI = 25.4D;
        switch (currentState.colorRendering) {
            case 1:
                x0 = y0 = 0.0D;
                sx = sy = 1.0D;
                break;
            case 2:
                // Codes 2 to 6 divide logicalX and logicalY by 10, 100, or 100, 1000 and 1440
                // after multiplying by 25.4, and negate the y scale.
                sx = logicalX / 10.0D;
                sy = -logicalY / 10.0D;
                break;
            case 3:
                sx = logicalX / 100.0D;
                sy = -logicalY / 100.0D;
                break;
            case 4:
                sx = logicalX * MMPI / 100.0D;
                sy = -logicalY * MMPI / 100.0D;
                break;
            case 5:
                sx = logicalX * MMPI / 1000.0D;
                sy = -logicalY * MMPI / 1000.0D;
                break;
            case 6:
                sx = logicalX * MMPI / 1440.0D;
                sy = -logicalY * MMPI / 1440.0D;
                break;
            // Codes 7 and 8 take the scale from viewport extent over clipBounds extent, so a
            // 200-wide viewport over a 100-wide window gives an x scale of 2.
            case 7:
            case 8:
                sx = currentState.viewport.getWidth() / currentState.clipBounds.getWidth();
                sy = currentState.viewport.getHeight() / currentState.clipBounds.getHeight();
                break;
            // An unknown code returns before anything is stored, so the previous unit transform
            // stays in force.
            default:
                return;
        }
        // Computed for code 1 as well, where the scale is 1 and only the two origins shift
        // coordinates.
        AffineTransform tx = AffineTransform.getTranslateInstance(-currentState.clipBounds.x * sx + currentState.viewport.x, -currentState.clipBounds.y * sy + currentState.viewport.y);
        tx.scale(sx, sy);
        currentState.inverseTransform = tx;
        refreshTransform();
    }

    /**
     * Stores the new clip in the space after the world and unit transforms and drops both cached
     * forms before rebuilding them.
     */
    private void setClipShapeInternal(Shape shape) {
        currentState.clip = null;
        currentState.shape = null;
        currentState.userClip = shape;
        updateClipRegion();
    }

    /**
     * Null removes the clip. A clip that normalizes to a Rectangle2D.Double at least as wide or
     * tall as the DeviceBounds rectangle is also removed; other shapes are set exactly as given,
     * not in normalized form.
     */
    void applyClipShape(Shape shape) {
        if (shape == null) {
            graphics.setClip(null);
        } else {
            Shape normalized = ShapeNormalizer.normalize(shape);
            if (normalized instanceof java.awt.geom.Rectangle2D.Double) {
                Rectangle r = (new DeviceBounds()).getBounds();
                if (((Rectangle2D.Double) normalized).getWidth() >= r.width || ((Rectangle2D.Double) normalized).getHeight() >= r.height) {
                    graphics.setClip(null);
                } else {
                    graphics.setClip(normalized);
                }
            } else {
                graphics.setClip(shape);
            }
        }
    }

    /**
     * Combines the user clip with the clip captured at construction, caches the combination in
     * shape, and maps it back through the inverse of the current transform. Graphics applies that
     * transform again, so the clip lands where the user clip was defined. A cached clip is reused,
     * and with no clip on either side the graphics clip is cleared.
     */
    private void updateClipRegion() {
        if (currentState.clip != null || (clipState.getClip() == null && currentState.userClip == null)) {
            applyClipShape(currentState.clip);
            return;
        }
        // The combination is cached in shape until setClipShapeInternal clears it; a transform
        // change only clears the mapped clip.
        if (currentState.shape == null) {
            if (clipState.getClip() != null) {
                if (currentState.userClip != null) {
                    Area xc = new Area(currentState.userClip);
                    xc.intersect(new Area(clipState.getClip()));
                    currentState.shape = xc;
                } else {
                    currentState.shape = clipState.getClip();
                }
            } else {
                currentState.shape = currentState.userClip;
            }
        }
        // A transform without an inverse leaves the clip in the combined space without mapping.
        if (currentState.transform != null) {
            try {
                AffineTransform inv = currentState.transform.createInverse();
                currentState.clip = inv.createTransformedShape(currentState.shape);
            } catch (NoninvertibleTransformException wps) {
                currentState.clip = currentState.shape;
            }
        } else {
            currentState.clip = currentState.shape;
        }
        applyClipShape(currentState.clip);
    }

    /**
     * Expects a pen to be selected, which the constructor ensures through stock pen 7. Wide pens
     * stroke in user space and scale with the transforms; other pens stroke the shape mapped into
     * page space under deviceTransform alone.
     */
    private void drawShapeWithTransform(Shape s) {
        enterStrokeMode();
        if (currentState.fillBrush.isWide()) {
            graphics.draw(s);
        } else {
            AffineTransform xfm = (currentState.transform != null) ? currentState.transform : new AffineTransform();
            // 0x40 is AffineTransform.TYPE_FLIP; for a Rectangle under a flip, a copy with its
            // origin moved to the far edge and the extent negated on each flipped axis is drawn.
            boolean isAxial = ((xfm.getType() & 0x40) != 0);
            if (isAxial && s instanceof Rectangle) {
                Rectangle rect = (Rectangle) ((Rectangle) s).clone();
                if (xfm.getScaleX() < 0.0D) {
                    rect.x += rect.width;
                    rect.width = -rect.width;
                }
                if (xfm.getScaleY() < 0.0D) {
                    rect.y += rect.height;
                    rect.height = -rect.height;
                }
                s = rect;
            }
            // The stroke width is applied in page space, where only deviceTransform scales it.
            Shape shape = xfm.createTransformedShape(s);
            AffineTransform ostate = graphics.getTransform();
            graphics.setTransform(deviceTransform);
            graphics.draw(shape);
            graphics.setTransform(ostate);
        }
    }

    /**
     * Fills under deviceTransform × state transform, the same matrix setBaseTransform installs.
     * The transform found on entry is restored in the finally block even when fill throws.
     */
    private void fillShapeWithTransform(Shape s) {
        AffineTransform other = (currentState.transform != null) ? currentState.transform : new AffineTransform();
        AffineTransform dt = new AffineTransform(deviceTransform);
        dt.concatenate(other);
        AffineTransform oldXfm = graphics.getTransform();
        try {
            graphics.setTransform(dt);
            graphics.fill(s);
        } finally {
            graphics.setTransform(oldXfm);
        }
    }

    /**
     * Stores both values unchanged in the state.
     */
    public void setDashOffset(int code, int value) {
        currentState.textAlign = code;
        currentState.textSpacing = value;
    }

    /**
     * Acts only for unit code 7. The viewport extents are reset to clipBounds extents times the
     * smaller absolute scale, keeping each sign: a viewport of 200 × -100 over a window of 100 ×
     * 100 gives scales of 2 and -1, so s is 1 and the viewport becomes 100 × -100.
     */
    private void normalizeAspect() {
        if (currentState.colorRendering != 7)
            return;
        double xs = currentState.viewport.getWidth() / currentState.clipBounds.getWidth();
        double ys = currentState.viewport.getHeight() / currentState.clipBounds.getHeight();
        double sgn_xs = signum(xs);
        double sgn_ys = signum(ys);
        double s = Math.min(Math.abs(xs), Math.abs(ys));
        currentState.viewport.setSize((int) (currentState.clipBounds.width * s * sgn_xs + 0.5D), (int) (currentState.clipBounds.height * s * sgn_ys + 0.5D));
    }

    /**
     * Scales each extent by num / den in double arithmetic, adds 0.5 and truncates: 100 × 3 / 2
     * gives 150.5, which becomes 150.
     */
    private void scaleRectangle(Rectangle r, int numX, int denX, int numY, int denY) {
        Dimension dim = r.getSize();
        r.setSize((int) (dim.getWidth() * numX / denX + 0.5D), (int) (dim.getHeight() * numY / denY + 0.5D));
    }

    /**
     * Uses the codec registered for the given font type, as drawTextRuns does for runs without
     * text.
     */
    public final String decodeText(int fontType, byte[] text) {
        return fontProvider.codecFor(fontType).decode(text);
    }

    /**
     * Every color applied to the state or to a composite passes through here.
     */
    public final Color mapColor(Color old) {
        return colorMapper.mapColor(old);
    }

    /**
     * Reads 16-bit glyph codes in little-endian byte order: bytes {0x34, 0x12} give glyph 0x1234.
     * An odd trailing byte is dropped by the integer division. The glyphs come from the text
     * style's font, not from graphics.getFont().
     */
    private GlyphVector glyphsFromBytes(byte[] cs) {
        int[] gs = new int[cs.length / 2];
        for (int i = 0; i < gs.length; i++)
            gs[i] = (cs[i * 2 + 1] & 0xFF) << 8 | cs[i * 2] & 0xFF;
        return currentState.textStyle.getAwtFont().createGlyphVector(graphics.getFontRenderContext(), gs);
    }

    /**
     * True unless the brush is a ColorBrush matching the pen: with a pen paint the result is
     * whether the two colors differ, and without one it is whether the brush has a color. Any
     * brush other than a ColorBrush, including null, counts as true.
     */
    public boolean hasCustomPaint() {
        Brush b = currentState.strokeBrush;
        boolean result = true;
        if (b instanceof ColorBrush)
            if (currentState.fillBrush != null && currentState.fillBrush.getPaint() != null) {
                result = !currentState.fillBrush.getPaint().equals(((ColorBrush) b).getColor());
            } else {
                result = (((ColorBrush) b).getColor() != null);
            }
        return result;
    }

    public Graphics2D getGraphics() {
        return graphics;
    }

    public DrawingGraphics getDocument() {
        return document;
    }

    public GraphicsState getState() {
        return currentState;
    }

    /**
     * Takes effect at the next unit-code change or origin and extent call, since
     * updateScaleTransform reads it only then.
     */
    public void setLogicalX(double x2) {
        logicalX = x2;
    }

    public void setLogicalY(double y2) {
        logicalY = y2;
    }

    public Dimension getViewSize() {
        return viewSize;
    }

    /**
     * Read by combineClip and by setMeasureUnit for code 7, so it must be set before either uses
     * it.
     */
    public void setViewSize(Dimension d) {
        viewSize = d;
    }

    public Dimension getPageSize() {
        return pageSize;
    }

    public void setPageSize(Dimension d) {
        pageSize = d;
    }

    public boolean isTextScaled() {
        return textScaled;
    }

    /**
     * Changes only future decisions; transforms already installed are not rebuilt.
     */
    public void setTextScaled(boolean ts) {
        textScaled = ts;
    }

    public float getScaleFactor() {
        return scaleFactor;
    }

    public void setScaleFactor(float s) {
        scaleFactor = s;
    }

    /**
     * The collection is kept by reference and searched on each text draw with font substitution.
     */
    public void setFontSources(Collection<MetafileRecord> fs) {
        fontSources = fs;
    }
}
