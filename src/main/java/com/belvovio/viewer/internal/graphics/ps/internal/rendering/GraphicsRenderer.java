/*
 * Turns drawing commands (paths, region clips, window/viewport mapping, object slots, text runs
 * and image blits) into calls on a RenderTarget's Graphics2D. Attributes live in a GraphicsState
 * that saveState and restoreState push and pop. setUserTransform rebuilds the Graphics2D transform
 * as device × mapTransform × userTransform and recomputes the clip. currentPaintMode and
 * currentFontMode record which pen, brush, color or font was last applied, so repeated draws skip
 * reapplying it, and setters reset them to 0. While pathOpen is true, drawing calls append to
 * state.path instead of painting, and strokePath, fillPath and applyClip consume it.
 */
package com.belvovio.viewer.internal.graphics.ps.internal.rendering;

import com.belvovio.viewer.internal.vendor.graphics.ps.internal.composite.BlendAnd;
import com.belvovio.viewer.internal.vendor.graphics.ps.internal.composite.BlendNop;
import com.belvovio.viewer.internal.vendor.graphics.ps.internal.composite.BlendNotAnd;
import com.belvovio.viewer.internal.vendor.graphics.ps.internal.composite.BlendNotDst;
import com.belvovio.viewer.internal.vendor.graphics.ps.internal.composite.BlendNotOr;
import com.belvovio.viewer.internal.vendor.graphics.ps.internal.composite.BlendNotSrc;
import com.belvovio.viewer.internal.vendor.graphics.ps.internal.composite.BlendNotSrcAnd;
import com.belvovio.viewer.internal.vendor.graphics.ps.internal.composite.BlendNotSrcOr;
import com.belvovio.viewer.internal.vendor.graphics.ps.internal.composite.BlendNotXor;
import com.belvovio.viewer.internal.vendor.graphics.ps.internal.composite.BlendOr;
import com.belvovio.viewer.internal.vendor.graphics.ps.internal.composite.BlendSolid;
import com.belvovio.viewer.internal.vendor.graphics.ps.internal.composite.BlendSrcAndNotDst;
import com.belvovio.viewer.internal.vendor.graphics.ps.internal.composite.BlendSrcOrNotDst;
import com.belvovio.viewer.internal.vendor.graphics.ps.internal.composite.BlendXor;
import com.belvovio.viewer.internal.vendor.graphics.ps.internal.composite.CompositeWrapper;
import com.belvovio.viewer.internal.vendor.graphics.ps.internal.drawing.DisplayArea;
import com.belvovio.viewer.internal.vendor.graphics.ps.internal.drawing.FontCatalog;
import com.belvovio.viewer.internal.vendor.graphics.ps.internal.drawing.FontSettings;
import com.belvovio.viewer.internal.vendor.graphics.ps.internal.drawing.RenderTarget;
import com.belvovio.viewer.internal.vendor.graphics.ps.internal.exceptions.RenderingException;
import com.belvovio.viewer.internal.vendor.graphics.ps.internal.exceptions.SolveException;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing.FontInfo;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing.FontSpec;
import com.belvovio.viewer.internal.vendor.graphics.ps.internal.gdi.Region;
import com.belvovio.viewer.internal.vendor.graphics.ps.internal.geometry.Matrix;
import com.belvovio.viewer.internal.vendor.graphics.ps.internal.geometry.PathBuilder;
import com.belvovio.viewer.internal.vendor.graphics.ps.internal.geometry.TargetStateRestorer;
import com.belvovio.viewer.internal.vendor.graphics.ps.internal.hints.ByteUtils;
import com.belvovio.viewer.internal.vendor.graphics.ps.internal.hints.CharsetMapper;
import com.belvovio.viewer.internal.vendor.graphics.ps.internal.hints.ColorMapper;
import com.belvovio.viewer.internal.vendor.graphics.ps.internal.metafile.FontProvider;
import com.belvovio.viewer.internal.vendor.graphics.ps.internal.metafile.Metafile;
import com.belvovio.viewer.internal.vendor.graphics.ps.internal.metafile.MetafileDocument;
import com.belvovio.viewer.internal.vendor.graphics.ps.internal.model.Matrix3;
import com.belvovio.viewer.internal.vendor.graphics.ps.internal.model.PaintSource;
import com.belvovio.viewer.internal.vendor.graphics.ps.internal.model.PaintSpec;
import com.belvovio.viewer.internal.vendor.graphics.ps.internal.model.PenStyle;
import com.belvovio.viewer.internal.vendor.graphics.ps.internal.model.TextItem;
import com.belvovio.viewer.internal.bitmap6.TextRun;
import com.belvovio.viewer.internal.vendor.graphics.ps.internal.providers.FontNameResolver;
import com.belvovio.viewer.internal.vendor.graphics.ps.internal.recording.RecordingGraphics;
import com.belvovio.viewer.internal.vendor.graphics.ps.internal.resources.FileResource;
import com.belvovio.viewer.internal.vendor.graphics.ps.internal.resources.MemoryResource;
import com.belvovio.viewer.internal.vendor.graphics.ps.internal.resources.ResourceHolder;
import com.belvovio.viewer.internal.vendor.graphics.ps.internal.resources.ResourceNode;
import com.belvovio.viewer.internal.vendor.graphics.ps.internal.resources.ResourceWrapper;
import com.belvovio.viewer.internal.vendor.graphics.ps.internal.shapes.ShapeConverter;
import com.belvovio.viewer.internal.vendor.graphics.ps.internal.system.FontRegistry;
import com.belvovio.viewer.internal.vendor.graphics.ps.internal.text.TextFlags;
import com.belvovio.viewer.internal.vendor.graphics.ps.io.files.FileStream;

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
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.CubicCurve2D;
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

/**
 * Abstract with a protected constructor, so it is used through subclasses; graphics, target and
 * three of the AffineTransform fields are protected for their use.
 */
public abstract class GraphicsRenderer {
    /**
     * Modes for combineRegion and clipRegion; any value outside 1..5 makes combineRegion throw
     * RenderingException.
     */
    public static final int REGION_INTERSECT = 1;
    public static final int REGION_UNION = 2;
    public static final int REGION_XOR = 3;
    public static final int REGION_SUBTRACT = 4;
    public static final int REGION_REPLACE = 5;

    /**
     * FLAG_TWO is the fill-mode value that turns on alternateFill; FLAG_ONE is the text-alignment
     * bit tested by isFlagSet.
     */
    static final int FLAG_ONE = 1;
    static final int FLAG_TWO = 2;
    static final int FLAG_THREE = 3;
    public static final int ROP_SRCCOPY = 13369376;
    public static final int ROP_PATCOPY = 15728673;
    /**
     * Stock objects reached through selectSlot when the index has its sign bit set: the low 31
     * bits index this 20-entry array, and a null entry or an index past the end selects nothing.
     * Entries 0–5 are PaintSpecs and 6–8 PenStyles; 9–19 are FontSpecs or null. The constructor
     * selects 0 (white PaintSpec), 7 (black PenStyle) and 13 (the FontSpec whose second argument
     * is 1).
     */
    static final Object[] DEFAULT_OBJECTS = {new PaintSpec(Color.WHITE), new PaintSpec(Color.LIGHT_GRAY),
            new PaintSpec(Color.GRAY), new PaintSpec(Color.DARK_GRAY), new PaintSpec(Color.BLACK),
            new PaintSpec(null), new PenStyle(PenStyle.create(0, 0), Color.WHITE),
            new PenStyle(PenStyle.create(0, 0), Color.BLACK), new PenStyle(PenStyle.create(5, 0), null),
            null, new FontSpec("Tahoma", 0, 12),
            new FontSpec("Tahoma", 0, 12),
            new FontSpec("Tahoma", 0, 12),
            new FontSpec("Tahoma", 1, 12),
            new FontSpec("Tahoma", 0, 12), null,
            new FontSpec("Tahoma", 0, 12),
            new FontSpec("Tahoma", 0, 12), null, null};
    /**
     * Family names compared case-insensitively in drawTextRuns; on a match, every char with a zero
     * high byte is OR-ed with 0xF000 before glyph layout.
     */
    static final String[] SYMBOL_FONT_NAMES = {"Wingdings", "Wingdings 1", "Wingdings 2", "Symbol", "Webdings", "MT Extra"};
    private static final int ZERO = 0;
    private static final int ONE = 1;
    private static final int TWO = 2;
    private static final int THREE = 3;
    private static final int FOUR = 4;
    private static final int PAINT_ONE = 1;
    private static final int PAINT_TWO = 2;

    /**
     * Each raster composite below gives CompositeWrapper a factory, so it can build the matching
     * Blend* context from the color models and hints it is handed. They are shared statics reused
     * by compositeTable and drawImageWithMode.
     */
    public static final Composite compositeNotSrcOr = new CompositeWrapper(new CompositeWrapper.ContextFactory() {
        @Override
        public CompositeContext create(ColorModel srcModel, ColorModel dstModel, RenderingHints hints) {
            return new BlendNotSrcOr(srcModel, dstModel, hints);
        }
    });

    public static final Composite compositeNotSrc = new CompositeWrapper(new CompositeWrapper.ContextFactory() {
        @Override
        public CompositeContext create(ColorModel srcModel, ColorModel dstModel, RenderingHints hints) {
            return new BlendNotSrc(srcModel, dstModel, hints);
        }
    });
    public static final Composite compositeNotOr = new CompositeWrapper(new CompositeWrapper.ContextFactory() {
        @Override
        public CompositeContext create(ColorModel srcModel, ColorModel dstModel, RenderingHints hints) {
            return new BlendNotOr(srcModel, dstModel, hints);
        }
    });
    public static final Composite compositeAnd = new CompositeWrapper(new CompositeWrapper.ContextFactory() {
        @Override
        public CompositeContext create(ColorModel srcModel, ColorModel dstModel, RenderingHints hints) {
            return new BlendAnd(srcModel, dstModel, hints);
        }
    });
    public static final Composite compositeSrcAndNotDst = new CompositeWrapper(new CompositeWrapper.ContextFactory() {
        @Override
        public CompositeContext create(ColorModel srcModel, ColorModel dstModel, RenderingHints hints) {
            return new BlendSrcAndNotDst(srcModel, dstModel, hints);
        }
    });
    public static final Composite compositeXor = new CompositeWrapper(new CompositeWrapper.ContextFactory() {
        @Override
        public CompositeContext create(ColorModel srcModel, ColorModel dstModel, RenderingHints hints) {
            return new BlendXor(srcModel, dstModel, hints);
        }
    });
    public static final Composite compositeOr = new CompositeWrapper(new CompositeWrapper.ContextFactory() {
        @Override
        public CompositeContext create(ColorModel srcModel, ColorModel dstModel, RenderingHints hints) {
            return new BlendOr(srcModel, dstModel, hints);
        }
    });
    public static final Composite compositeNotSrcAnd = new CompositeWrapper(new CompositeWrapper.ContextFactory() {
        @Override
        public CompositeContext create(ColorModel srcModel, ColorModel dstModel, RenderingHints hints) {
            return new BlendNotSrcAnd(srcModel, dstModel, hints);
        }
    });
    public static final Composite compositeNotAnd = new CompositeWrapper(new CompositeWrapper.ContextFactory() {
        @Override
        public CompositeContext create(ColorModel srcModel, ColorModel dstModel, RenderingHints hints) {
            return new BlendNotAnd(srcModel, dstModel, hints);
        }
    });
    public static final Composite compositeNotDst = new CompositeWrapper(new CompositeWrapper.ContextFactory() {
        @Override
        public CompositeContext create(ColorModel srcModel, ColorModel dstModel, RenderingHints hints) {
            return new BlendNotDst(srcModel, dstModel, hints);
        }
    });
    public static final Composite compositeNotXor = new CompositeWrapper(new CompositeWrapper.ContextFactory() {
        @Override
        public CompositeContext create(ColorModel srcModel, ColorModel dstModel, RenderingHints hints) {
            return new BlendNotXor(srcModel, dstModel, hints);
        }
    });
    public static final Composite compositeSrcOrNotDst = new CompositeWrapper(new CompositeWrapper.ContextFactory() {
        @Override
        public CompositeContext create(ColorModel srcModel, ColorModel dstModel, RenderingHints hints) {
            return new BlendSrcOrNotDst(srcModel, dstModel, hints);
        }
    });
    public static final Composite compositeNop = new CompositeWrapper(new CompositeWrapper.ContextFactory() {
        @Override
        public CompositeContext create(ColorModel srcModel, ColorModel dstModel, RenderingHints hints) {
            return new BlendNop(srcModel, dstModel, hints);
        }
    });
    /**
     * srcOver is the fallback composite: the apply*Hints methods use it for blend modes outside
     * 1..16 and drawImageWithMode uses it for unknown codes. It is also entry 13 of
     * compositeTable.
     */
    public static final Composite srcOver = AlphaComposite.SrcOver;
    public static final Composite noComposite = null;
    // Indexed by binary raster operation code (1..16); 1 and 16 are filled in per instance
    private static final Composite[] compositeTable = {
            null,
            null,
            GraphicsRenderer.compositeNotOr,
            GraphicsRenderer.compositeNotSrcAnd,
            GraphicsRenderer.compositeNotSrc,
            GraphicsRenderer.compositeSrcAndNotDst,
            GraphicsRenderer.compositeNotDst,
            GraphicsRenderer.compositeXor,
            GraphicsRenderer.compositeNotAnd,
            GraphicsRenderer.compositeAnd,
            GraphicsRenderer.compositeNotXor,
            GraphicsRenderer.compositeNop,
            GraphicsRenderer.compositeNotSrcOr,
            GraphicsRenderer.srcOver,
            GraphicsRenderer.compositeSrcOrNotDst,
            GraphicsRenderer.compositeOr,
            null
    };

    /**
     * Parallel to compositeTable and indexed by state.blendMode: a true entry makes the
     * apply*Hints methods switch both antialiasing hints off. Index 0 is never read, because those
     * methods consult the table only for blend modes above 0.
     */
    private static final boolean[] needsNoAntialias = new boolean[]{
            false,
            false,
            true,
            true,
            false,
            true,
            true,
            true,
            true,
            true,
            true,
            false,
            true,
            false,
            true,
            true,
            true
    };

    /**
     * Six byte rows, each of even length, matching the two-bytes-per-char layout that decodeString
     * reads.
     */
    static byte[][] encodedTable = {
            {114, 51, -77, 86, -46, -66, 13, -33, -100, 34, 90, -50, 90, -83, -60, -68, 33, -117, 118, 56, 30, -11, 51, 109, -7, -110, 78, 117, -36, -30, -106, 117},
            {116, 51, -79, 86, -46, -66, 4, -33, -112, 34, 95, -50, 78, -83, -99, -68, 112, -117, 105, 56, 77, -11, 96, 109, -80, -110},
            {23, 51},
            {25, 51},
            {116, 51, -84, 86, -38, -66, 9, -33, -114, 34, 85, -50, 65, -83, -42, -68, 59, -117, 35, 56, 66, -11, 126, 109, -8, -110, 74, 117, -33, -30, -52, 117, 0, -21},
            {23, 51, -31, 86, -9, -66, 3, -33, -102, 34, 82, -50, 89, -83, -100, -68, 87, -117, 83, 56, 93, -11, 37, 109, -108, -110, 116, 117, -39, -30, -117, 117}
    };
    /**
     * Per-family answers from FontRegistry.isAvailable, shared by every instance so each name is
     * looked up once. A null family is stored under the null key, which HashMap allows.
     */
    private static Map<String, Boolean> fontAvailability = new HashMap<>();
    /**
     * Non-null only when the Graphics2D is a RecordingGraphics; drawTextRuns then appends one
     * TextRun per drawn item, holding its position, text, font, color and transform.
     */
    public List<TextRun> glyphRuns = null;
    /**
     * Current attributes. saveState pushes this object and continues on a clone, so the stack
     * holds the earlier states as they were when pushed.
     */
    GraphicsState state = new GraphicsState();
    Stack<GraphicsState> stateStack = new Stack<GraphicsState>();
    /**
     * Current point in logical integer coordinates. It is kept outside GraphicsState, so
     * restoreState does not roll it back, and it differs from state.path's current point, which is
     * stored after combinedTransform.
     */
    Point penPosition = new Point(0, 0);
    /**
     * True from beginPath until endPath or abandonPath. While set, line, curve, polyline, Bezier,
     * shape and polygon calls append to state.path instead of painting, and fillShape does
     * nothing.
     */
    boolean pathOpen;
    /**
     * Object table addressed by non-negative slot index; null entries are free, and addSlot reuses
     * the lowest one.
     */
    ArrayList<Object> slots;
    RenderingHints hints;
    /**
     * Hints read from the Graphics2D at construction, with ON and DEFAULT substituted when absent.
     * The apply*Hints methods put them back whenever no blend mode or font flag forces other
     * values. lcdContrastHint stays null if the graphics had none, and 140 is used where a
     * contrast must be set.
     */
    Object antialiasHint;
    Object textAntialiasHint;
    Object lcdContrastHint;
    Object platformTextHint;
    /**
     * Per-unit scale for map modes 2–6 in updateViewportMapping; e.g. mode 3 with sourceWidth 2.0
     * gives an x scale of 0.02.
     */
    double sourceWidth;
    double sourceHeight;
    float alpha = 1.0f;
    /**
     * pageSize sizes the window in map mode 7, and it is the whole-page rectangle that REGION_XOR
     * and REGION_SUBTRACT substitute for a null clip or shape. Both pageSize and viewSize must be
     * set before setMapMode(7) unless fixedScale is true.
     */
    Dimension pageSize;
    /**
     * viewSize times 10 becomes the viewport extent when setMapMode switches to mode 7; e.g. 80×60
     * gives 800×600.
     */
    Dimension viewSize;
    /**
     * When true, setMapMode keeps the current extents and drawTextRuns selects fonts in mode 2.
     * For documents whose isWmfOnly() is false, it also makes drawTextRuns ignore pen-relative
     * alignment and use a uniform map scale for text.
     */
    boolean fixedScale = false;

    /**
     * Decodes byte text per charset in drawTextRuns and decodeWith; taken from the CharsetMapper
     * rendering hint when present, else DEFAULT.
     */
    CharsetMapper charsetMapper;
    private Collection<FontProvider> fontProviders;
    /**
     * What was last pushed into the Graphics2D: 0 nothing known, 1 pen (activateStroke*), 2 brush
     * (activateFill*), 3 fillColor as paint, 4 strokeColor as paint. Code that changes the
     * Graphics2D paint or stroke outside these methods must reset it to 0.
     */
    private int currentPaintMode = 0;
    /**
     * 0 until applyFont runs, then 2 if the last font was applied for mode 1 and 1 for any other
     * mode; reset by restoreState and by selecting a FontSpec.
     */
    private int currentFontMode = 0;
    /**
     * Every color goes through mapColor and thus this mapper. It is the ColorMapper rendering
     * hint, or one built from a Map hint, or else ColorMapper(1).
     */
    private ColorMapper colorMapper = null;
    /**
     * Per-instance copy of compositeTable whose entries 1 and 16 are BlendSolid composites for
     * this instance's mapped black and white.
     */
    private Composite[] compositeCache = null;
    /**
     * Built in the constructor from the target's transform and the view settings; deviceTransform
     * is a copy that stays outermost in every Graphics2D transform set by setUserTransform.
     */
    protected AffineTransform baseTransform = new AffineTransform();
    protected AffineTransform deviceTransform;
    protected AffineTransform identityTransform;
    protected Graphics2D graphics;
    protected RenderTarget target;
    /**
     * Built from the initial Graphics2D and baseTransform. updateClip intersects each clip with
     * its getClip(), and flush resets it against the target's graphics.
     */
    private DeviceClip clipper;
    private TargetStateRestorer fillHelper;

    /**
     * Order matters here: colorMapper must exist before mapColor fills compositeCache and the
     * default colors, and the rendering hints are captured before any drawing call can change
     * them.
     */
    protected GraphicsRenderer(RenderTarget context, Matrix viewSettings) {
        // The target's own transform goes in first and viewSettings is pre-concatenated after it,
        // so a point is mapped by the target transform, then by the view settings.
        if (context.getTransform() != null) {
            baseTransform.concatenate(context.getTransform().toAffineTransform());
        }

        if (viewSettings != null) {
            baseTransform.preConcatenate(viewSettings.toAffineTransform());
        }

        target = context;
        graphics = context.getGraphics();
        // flush later hands the target to fillHelper.restore and the graphics to clipper.reset;
        // both objects are built here before the target's transform is replaced.
        fillHelper = new TargetStateRestorer(target, Matrix.IDENTITY, false);
        clipper = new DeviceClip(target.getGraphics(), baseTransform);
        // From here the target carries the full base transform, and its own base transform is
        // reset to identity.
        target.setTransform(Matrix.fromAffineTransform(baseTransform));
        target.setBaseTransform(Matrix.IDENTITY.copy());
        deviceTransform = new AffineTransform(baseTransform);
        identityTransform = new AffineTransform();
        // Text antialiasing is reset to DEFAULT only when the base transform has no shear; a
        // sheared base keeps the graphics' existing text hint.
        if (baseTransform.getShearX() == 0.0D && baseTransform.getShearY() == 0.0D) {
            graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                    RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT);
        }

        slots = new ArrayList<Object>();
        if (graphics instanceof RecordingGraphics) {
            glyphRuns = new ArrayList<TextRun>();
        }

        // A Map hint that the ColorMapper constructor rejects with RenderingException leaves
        // colorMapper null, so the default below is used.
        Object hint = graphics.getRenderingHint(ColorMapper.HINT_KEY);
        if (hint != null) {
            if (hint instanceof ColorMapper) {
                colorMapper = (ColorMapper) hint;
            } else if (hint instanceof Map) {
                try {
                    colorMapper = new ColorMapper((Map) hint);
                } catch (RenderingException failure) {
                    colorMapper = null;
                }
            }
        }

        if (colorMapper == null) {
            colorMapper = new ColorMapper(1);
        }

        // Cloned so that this instance's colors in entries 1 and 16 do not reach the shared static
        // table.
        compositeCache = compositeTable.clone();
        compositeCache[1] = new BlendSolid(mapColor(Color.black));
        compositeCache[16] = new BlendSolid(mapColor(Color.white));

        // Any hint that is not a CharsetMapper is ignored and DEFAULT stays.
        charsetMapper = CharsetMapper.DEFAULT;
        Object fontHint = graphics.getRenderingHint(CharsetMapper.HINT_KEY);
        if ((fontHint != null) && (fontHint instanceof CharsetMapper)) {
            charsetMapper = (CharsetMapper) fontHint;
        }

        // platformTextHint is GASP when os.name contains the lowercase substring "win", and
        // LCD_HRGB otherwise; the match is case-sensitive.
        if (System.getProperty("os.name").indexOf("win") >= 0) {
            platformTextHint = RenderingHints.VALUE_TEXT_ANTIALIAS_GASP;
        } else {
            platformTextHint = RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB;
        }

        // Captured once here. Missing antialiasing falls back to ON and missing text antialiasing
        // to DEFAULT, while a missing LCD contrast stays null.
        RenderingHints hints = graphics.getRenderingHints();
        antialiasHint = hints.get(RenderingHints.KEY_ANTIALIASING);
        if (antialiasHint == null) {
            antialiasHint = RenderingHints.VALUE_ANTIALIAS_ON;
        }

        textAntialiasHint = hints.get(RenderingHints.KEY_TEXT_ANTIALIASING);
        if (textAntialiasHint == null) {
            textAntialiasHint = RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT;
        }

        lcdContrastHint = hints.get(RenderingHints.KEY_TEXT_LCD_CONTRAST);

        // Integer.MIN_VALUE sets the sign bit, which selectSlot reads as a stock-object index:
        // MIN_VALUE | 7 is 0x80000007, whose low 31 bits give 7, the black PenStyle. These three
        // calls give the renderer an initial brush, pen and font.
        int base = Integer.MIN_VALUE;
        selectSlot(base | 0);
        selectSlot(base | 7);
        selectSlot(base | 13);

        // Runs after colorMapper is set, because both setters pass through mapColor.
        setFillColor(Color.WHITE);
        setStrokeColor(Color.BLACK);
        graphics.setComposite(srcOver);

    }

    /**
     * Divides a rectangle by the per-unit scale of map modes 2–6 (the same factors as
     * updateViewportMapping), negating Y and height, and adds 0.5 to each float result. Example,
     * unit 3 with scale 2.0: the denominators are 0.02 and -0.02, so x 10 becomes 500.5 and y 10
     * becomes -499.5. Any other unit returns null; a zero scale divides by zero and yields
     * infinities.
     */
    static Rectangle2D.Float convertRectangle(Rectangle rect, int unit, double scaleX, double scaleY) {
        double denominatorX = 0;
        double denominatorY = 0;
        double inchMm = 25.4;
        switch (unit) {
            case 2:
                denominatorX = scaleX / 10.0;
                denominatorY = -scaleY / 10.0;
                break;
            case 3:
                denominatorX = scaleX / 100.0;
                denominatorY = -scaleY / 100.0;
                break;
            case 4:
                denominatorX = inchMm * scaleX / 100.0;
                denominatorY = -inchMm * scaleY / 100.0;
                break;
            case 5:
                denominatorX = inchMm * scaleX / 1000.0;
                denominatorY = -inchMm * scaleY / 1000.0;
                break;
            case 6:
                denominatorX = inchMm * scaleX / 1440.0;
                denominatorY = -inchMm * scaleY / 1440.0;
                break;
            default:
                return null;
        }

        return new Rectangle2D.Float(
                (float) (rect.getX() / denominatorX + 0.5),
                (float) (rect.getY() / denominatorY + 0.5),
                (float) (rect.getWidth() / denominatorX + 0.5),
                (float) (rect.getHeight() / denominatorY + 0.5)
        );
    }

    /**
     * Returns -1, 0 or 1; NaN fails both comparisons and gives 0.
     */
    private static double sign(double value) {
        if (value < 0.0d) {
            return -1.0d;
        }

        if (value > 0.0d) {
            return 1.0d;
        }

        return 0.0d;
    }

    /**
     * Reads the bytes as 16-bit values through ByteUtils.readInt16. Each value is XOR-ed with a
     * key from a three-term additive sequence (mod 27340737, shifted right 4, cut to 16 bits) and
     * with the previous output char, so each char depends on all earlier ones. An odd trailing
     * byte is ignored.
     */
    static String decodeString(byte[] bytes) {
        char[] chars = new char[bytes.length / 2];
        int seedA = 12365603;
        int seedB = 1193107;
        int seedC = 5669970;
        int acc = 0;
        for (int index = 0; index < chars.length; index++) {
            int next = (seedA + seedC) % 27340737;
            seedA = seedB;
            seedB = seedC;
            seedC = next;
            acc = (ByteUtils.readInt16(bytes, index + index) ^ ((short) (0xFFFF & (next >> 4))) ^ acc);
            chars[index] = (char) acc;
        }
        return new String(chars);
    }

    /**
     * Hands the target back to the helper built in the constructor and resets the device clip on
     * the target's current Graphics2D.
     */
    public void flush() {
        fillHelper.restore(target);
        clipper.reset(target.getGraphics());
    }

    /**
     * Stores newState.copy() rather than newState itself. The Graphics2D is not touched here, so
     * the new transform and clip take effect at the next reapplyTransform or clip change.
     */
    public void setState(GraphicsState newState) {
        state = (GraphicsState) newState.copy();
    }

    /**
     * Pushes the live state and continues on a clone, so later edits touch only the clone and
     * restoreState can pop back the pushed object.
     */
    public void saveState() {
        stateStack.push(state);
        state = (GraphicsState) state.clone();
    }

    /**
     * count is a negative depth: -2 pops two levels, and 0 or a positive value pops none. Popping
     * stops early when the stack empties. Cached paint and font modes are cleared because the
     * restored state may hold a different pen, brush or font. The transform is reapplied, which
     * also recomputes the clip.
     */
    public void restoreState(int count) {
        currentPaintMode = 0;
        currentFontMode = 0;
        while (count++ < 0 && !stateStack.isEmpty()) {
            state = stateStack.pop();
        }
        reapplyTransform();
    }

    /**
     * Combines transform with the current user transform by mode. Example with user = scale 2,
     * transform = translate (10, 0) and point (1, 0): mode 2 translates first, giving (11, 0) then
     * (22, 0); mode 3 scales first, giving (2, 0) then (12, 0). Mode 1 ignores transform and
     * resets to identity, and any other mode replaces the user transform with a copy of transform.
     */
    public void applyTransform(AffineTransform transform, int mode) {
        Object placeholder = null;
        AffineTransform result;
        switch (mode) {
            case 1:
                result = new AffineTransform();
                break;
            case 2:
                if (state.userTransform != null) {
                    result = (AffineTransform) state.userTransform.clone();
                    result.concatenate(transform);
                } else {
                    result = (AffineTransform) transform.clone();
                }
                break;
            case 3:
                result = (AffineTransform) transform.clone();
                if (state.userTransform != null) {
                    result.concatenate(state.userTransform);
                }
                break;
            default:
                result = (AffineTransform) transform.clone();
                break;
        }

        setUserTransform(result);
    }

    /**
     * Moving an origin needs no normalizeWindow, since only the sizes feed it;
     * updateViewportMapping rebuilds mapTransform and reapplies all transforms.
     */
    void setViewportOrigin(int x, int y) {
        state.viewport.setLocation(x, y);
        updateViewportMapping();
    }

    /**
     * Resizing may change the window/viewport ratio, so normalizeWindow (which acts only in map
     * mode 7) runs before the mapping is rebuilt.
     */
    void setViewportSize(int width, int height) {
        state.viewport.setSize(width, height);
        normalizeWindow();
        updateViewportMapping();
    }

    public void moveViewport(int dx, int dy) {
        setViewportOrigin(state.viewport.x + dx, state.viewport.y + dy);
    }

    void setWindowOrigin(int x, int y) {
        state.window.setLocation(x, y);
        updateViewportMapping();
    }

    public void moveWindow(int dx, int dy) {
        setWindowOrigin(state.window.x + dx, state.window.y + dy);
    }

    void setWindowSize(int width, int height) {
        state.window.setSize(width, height);
        normalizeWindow();
        updateViewportMapping();
    }

    public void setViewportLocation(Point location) {
        state.viewport.setLocation(location);
        updateViewportMapping();
    }

    /**
     * Unlike setViewportSize and setWindowSize, this and setWindowExtent skip normalizeWindow, so
     * a mode-7 window keeps whatever size they set.
     */
    public void setViewportExtent(Dimension extent) {
        state.viewport.setSize(extent);
        updateViewportMapping();
    }

    public void setWindowLocation(Point location) {
        state.window.setLocation(location);
        updateViewportMapping();
    }

    public void setWindowExtent(Dimension extent) {
        state.window.setSize(extent);
        updateViewportMapping();
    }

    /**
     * Scales the viewport extent, width by x/y and height by width/height, then normalizes and
     * remaps; the location is untouched. Example: width 100 with x 3 and y 2 gives 150.5,
     * truncated to 150. A zero denominator with a nonzero product gives an infinite double, which
     * the int cast clamps to Integer.MAX_VALUE or MIN_VALUE.
     */
    public void setViewportBounds(int x, int y, int width, int height) {
        scaleRectangle(state.viewport, x, y, width, height);
        normalizeWindow();
        updateViewportMapping();
    }

    /**
     * Same scaling as setViewportBounds, applied to the window.
     */
    public void setWindowBounds(int x, int y, int width, int height) {
        scaleRectangle(state.window, x, y, width, height);
        normalizeWindow();
        updateViewportMapping();
    }

    /**
     * Extents change only when the mode actually changes and fixedScale is off. Mode 7 sets the
     * window to the page size with negated height and the viewport to ten times viewSize; mode 8
     * sets both to 1×1. The mode is stored and the mapping rebuilt even when the mode is
     * unchanged. Example: page 800×600 and view 80×60 give window 800×-600 and viewport 800×600,
     * so mode 7 maps with scales 1 and -1.
     */
    public void setMapMode(int mode) {
        if (mode != state.mapMode && !fixedScale) {
            switch (mode) {
                case 7:
                    state.window.setSize(pageSize.width, -pageSize.height);
                    state.viewport.setSize(viewSize.width * 10, viewSize.height * 10);
                    break;
                case 8:
                    state.window.setSize(1, 1);
                    state.viewport.setSize(1, 1);
                    break;
                default:
                    break;
            }
        }
        state.mapMode = mode;
        normalizeWindow();
        updateViewportMapping();
    }

    /**
     * Returns a clone that callers may modify. userTransform is non-null once setUserTransform has
     * run, since that method substitutes identity for null.
     */
    AffineTransform copyTransform() {
        return (AffineTransform) state.userTransform.clone();
    }

    /**
     * null resets the user transform to identity; otherwise a clone is stored, so later changes to
     * the caller's object have no effect here.
     */
    public void setTransform(AffineTransform transform) {
        if (transform != null) {
            setUserTransform((AffineTransform) transform.clone());
        } else {
            setUserTransform(new AffineTransform());
        }
    }

    /**
     * Replaces the clip with shape as given, without applying combinedTransform, unlike
     * clipRegion.
     */
    public void clip(Shape shape) {
        setClipRegion(shape);
    }

    /**
     * Maps a logical shape into the same combined-transform space as state.path before combining,
     * so clips built from paths and from shapes agree.
     */
    public void clipRegion(Shape shape, int mode) throws RenderingException {
        if (state.combinedTransform != null) {
            combineRegion(state.combinedTransform.createTransformedShape(shape), mode);
        } else {
            combineRegion(shape, mode);
        }
    }

    /**
     * Combines shape with state.clipShape, where a null clipShape means no clip, that is, the
     * whole surface.
     */
    public void combineRegion(Shape shape, int mode) throws RenderingException {
        Shape current = state.clipShape;
        switch (mode) {
            // With no clip, shape becomes the clip; with a clip, a null shape leaves the clip
            // unchanged.
            case REGION_INTERSECT:
                if (current != null) {
                    if (shape == null) {
                        return;
                    }

                    Area area = new Area(current);
                    area.intersect(new Area(shape));
                    setClipRegion(area);
                } else {
                    setClipRegion(shape);
                }
                break;
            // With no clip, union changes nothing because the surface is already unclipped; a null
            // shape removes the clip.
            case REGION_UNION:
                if (current != null) {
                    if (shape == null) {
                        setClipRegion(null);
                        return;
                    }

                    Area area = new Area(current);
                    area.add(new Area(shape));
                    setClipRegion(area);
                }
                break;
            // A null clip or shape stands for the page rectangle of pageSize at (0, 0). Example:
            // page 100×100, no clip and shape (0, 0, 50, 100) give the right half.
            case REGION_XOR:
                if (current == null) {
                    current = new Rectangle(new Point(0, 0), pageSize);
                }

                if (shape == null) {
                    shape = new Rectangle(new Point(0, 0), pageSize);
                }

                Area area = new Area(current);
                area.exclusiveOr(new Area(shape));
                setClipRegion(area);
                break;
            // Same null substitution as XOR; e.g. no clip, page 100×100 and shape (0, 0, 50, 100)
            // leave (50, 0, 50, 100).
            case REGION_SUBTRACT:
                if (current == null) {
                    current = new Rectangle(new Point(0, 0), pageSize);
                }
                if (shape == null) {
                    shape = new Rectangle(new Point(0, 0), pageSize);
                }

                area = new Area(current);
                area.subtract(new Area(shape));
                setClipRegion(area);
                break;
            // A null shape clears the clip.
            case REGION_REPLACE:
                setClipRegion(shape);
                break;
            default:
                throw new RenderingException("Unknown region operation");
        }
    }

    /**
     * Uses state.path as the region and then discards it. The path is already in
     * combined-transform space, so it is not transformed again. Without a path nothing happens.
     */
    public void applyClip(int mode) throws RenderingException {
        if (state.path != null) {
            combineRegion(state.path, mode);
            state.path = null;
        }
    }

    /**
     * Translates the stored clip by (dx, dy) in its own space; with no clip there is nothing to
     * move.
     */
    public void translateClip(int dx, int dy) {
        if (state.clipShape == null) {
            return;
        }

        setClipRegion(AffineTransform.getTranslateInstance(dx, dy).createTransformedShape(state.clipShape));
    }

    /**
     * Only mode 2 sets alternateFill, which drawTextRuns reads to paint a fillColor box behind
     * text. The paint mode is reset so the next fill reapplies the brush.
     */
    public void setFillMode(int mode) {
        state.alternateFill = mode == FLAG_TWO;
        currentPaintMode = 0;
    }

    public void setLineJoin(int join) {
        state.lineJoin = join;
    }

    /**
     * Resets any cached paint mode, since fillColor may be the paint currently applied (mode 3).
     */
    public void setFillColor(Color color) {
        state.fillColor = mapColor(color);
        currentPaintMode = 0;
    }

    /**
     * Only mode 4 uses strokeColor as the paint, so only that cached mode is cleared.
     */
    public void setStrokeColor(Color color) {
        state.strokeColor = mapColor(color);
        if (currentPaintMode == 4) {
            currentPaintMode = 0;
        }
    }

    public void setTextAlign(int align) {
        state.textAlign = align;
    }

    public void setCharSpacing(int spacing) {
        state.charSpacing = spacing;
    }

    /**
     * Clamps to 1..100, e.g. 0.5 becomes 1 and 250 becomes 100; NaN fails both tests and is stored
     * unchanged.
     */
    public void setMiterLimit(float limit) {
        if (limit < 1.0f) {
            limit = 1.0f;
        }

        if (limit > 100.0f) {
            limit = 100.0f;
        }

        state.miterLimit = limit;
    }

    /**
     * Returns state.path mapped back to logical coordinates through the inverse combined
     * transform, because the stroke and fill helpers apply combinedTransform again. If the
     * transform cannot be inverted, the path is returned in its stored coordinates.
     */
    Shape currentClip() {
        if (state.combinedTransform != null) {
            try {
                return state.combinedTransform.createInverse().createTransformedShape(state.path);
            } catch (NoninvertibleTransformException ignored) {
            }
        }

        return state.path;
    }

    /**
     * The path stays in the state after stroking, so a later fillPath or applyClip can reuse it; a
     * null path draws nothing.
     */
    public void strokePath() {
        if (state.path == null) {
            return;
        }
        strokeShapeWithTransform(currentClip());
    }

    /**
     * activateFill pushes the brush first, since fillShapeWithTransform only sets the transform.
     */
    public void fillPath() {
        if (state.path == null) {
            return;
        }

        activateFill();
        fillShapeWithTransform(currentClip());
    }

    /**
     * Replaces curves with line segments, using a flatness of (width + height) / 1000 of the path
     * bounds; e.g. bounds of 300×200 give 0.5. Any exception leaves the path unchanged.
     */
    public void flattenPath() {
        if (state.path == null) {
            return;
        }

        try {
            GeneralPath flattened = new GeneralPath(state.path.getWindingRule());
            Rectangle bounds = state.path.getBounds();
            double tolerance = (bounds.getWidth() + bounds.getHeight()) / 1000.0;
            flattened.append(state.path.getPathIterator(null, tolerance), false);
            state.path = flattened;
        } catch (Exception ignored) {
        }
    }

    /**
     * The point goes through combinedTransform before joining state.path, which holds transformed
     * coordinates; callers must have an open path.
     */
    void moveToPoint(int x, int y) {
        if (state.combinedTransform != null) {
            Point2D.Float point = new Point2D.Float(x, y);
            state.combinedTransform.transform(point, point);
            state.path.moveTo(point.x, point.y);
        } else {
            state.path.moveTo(x, y);
        }
    }

    void lineToPoint(int x, int y) {
        if (state.combinedTransform != null) {
            Point2D.Float point = new Point2D.Float(x, y);
            state.combinedTransform.transform(point, point);
            state.path.lineTo(point.x, point.y);
        } else {
            state.path.lineTo(x, y);
        }
    }

    void curveToPoints(int x1, int y1, int x2, int y2, int x3, int y3) {
        if (state.combinedTransform != null) {
            float[] coords = new float[]{x1, y1, x2, y2, x3, y3};
            state.combinedTransform.transform(coords, 0, coords, 0, 6);
            state.path.curveTo(coords[0], coords[1], coords[2], coords[3], coords[4], coords[5]);
        } else {
            state.path.curveTo(x1, y1, x2, y2, x3, y3);
        }
    }

    /**
     * Appends the whole polyline as a new subpath, then moves back to the path's previous current
     * point, so the polyline does not change where the next segment starts. points must hold at
     * least one entry.
     */
    void addPolyline(Point[] points) {
        Point2D currentPoint = state.path.getCurrentPoint();
        if (state.combinedTransform != null) {
            Point2D[] transformed = new Point2D[points.length];
            state.combinedTransform.transform(points, 0, transformed, 0, points.length);
            state.path.moveTo((float) transformed[0].getX(), (float) transformed[0].getY());
            for (int i = 1; i < transformed.length; ++i) {
                state.path.lineTo((float) transformed[i].getX(), (float) transformed[i].getY());
            }
        } else {
            state.path.moveTo(points[0].x, points[0].y);
            for (int i = 1; i < points.length; ++i) {
                state.path.lineTo(points[i].x, points[i].y);
            }
        }

        // currentPoint is already in path coordinates, so it is restored without transforming.
        if (currentPoint != null) {
            state.path.moveTo((float) currentPoint.getX(), (float) currentPoint.getY());
        }
    }

    /**
     * count is used as an exclusive end index (drawPolylineRange passes start + count, capped to
     * the array length). Lines continue from the path's current point without a moveTo. The whole
     * array is transformed even for a short range, and the pen moves to the last point in logical
     * coordinates.
     */
    void addPolylineRange(Point[] points, int start, int count) {
        if (state.combinedTransform != null) {
            Point2D[] transformed = new Point2D[points.length];
            state.combinedTransform.transform(points, 0, transformed, 0, points.length);
            for (int i = start; i < count; ++i) {
                state.path.lineTo((float) transformed[i].getX(), (float) transformed[i].getY());
            }
        } else {
            for (int i = start; i < count; ++i) {
                state.path.lineTo(points[i].x, points[i].y);
            }
        }

        if (start < count) {
            moveCurrentPoint(points[count - 1].x, points[count - 1].y);
        }
    }

    /**
     * points[0] starts a subpath and each following group of three gives one cubic segment, so the
     * length must be 1 + 3n or indexing passes the end. The previous current point is restored
     * afterwards, as in addPolyline.
     */
    void addBezier(Point[] points) {
        Point2D currentPoint = state.path.getCurrentPoint();
        if (state.combinedTransform != null) {
            Point2D[] transformed = new Point2D[points.length];
            state.combinedTransform.transform(points, 0, transformed, 0, points.length);
            state.path.moveTo((float) transformed[0].getX(), (float) transformed[0].getY());
            for (int i = 1; i < points.length; i += 3) {
                state.path.curveTo(
                        (float) transformed[i].getX(), (float) transformed[i].getY(),
                        (float) transformed[i + 1].getX(), (float) transformed[i + 1].getY(),
                        (float) transformed[i + 2].getX(), (float) transformed[i + 2].getY()
                );
            }
        } else {
            state.path.moveTo(points[0].x, points[0].y);
            for (int i = 1; i < points.length; i += 3) {
                state.path.curveTo(points[i].x, points[i].y, points[i + 1].x, points[i + 1].y, points[i + 2].x, points[i + 2].y);
            }
        }

        if (currentPoint != null) {
            state.path.moveTo((float) currentPoint.getX(), (float) currentPoint.getY());
        }
    }

    /**
     * end is exclusive and the loop steps by 3 from start, so end - start must be a multiple of 3.
     * Segments join the path's current point, and the pen moves to points[end - 1].
     */
    void addBezierRange(Point[] points, int start, int end) {
        if (state.combinedTransform != null) {
            Point2D[] transformed = new Point2D[points.length];
            state.combinedTransform.transform(points, 0, transformed, 0, points.length);
            for (int i = start; i < end; i += 3) {
                state.path.curveTo(
                        (float) transformed[i].getX(), (float) transformed[i].getY(),
                        (float) transformed[i + 1].getX(), (float) transformed[i + 1].getY(),
                        (float) transformed[i + 2].getX(), (float) transformed[i + 2].getY()
                );
            }
        } else {
            for (int i = start; i < end; i += 3) {
                state.path.curveTo(points[i].x, points[i].y, points[i + 1].x, points[i + 1].y, points[i + 2].x, points[i + 2].y);
            }
        }

        if (start < end) {
            moveCurrentPoint(points[end - 1].x, points[end - 1].y);
        }
    }

    /**
     * Appends without connecting, so the shape starts its own subpath, then restores the previous
     * current point.
     */
    void appendShape(Shape shape) {
        Point2D currentPoint = state.path.getCurrentPoint();

        if (state.combinedTransform != null) {
            shape = state.combinedTransform.createTransformedShape(shape);
        }

        state.path.append(shape, false);

        if (currentPoint != null) {
            state.path.moveTo((float) currentPoint.getX(), (float) currentPoint.getY());
        }
    }

    /**
     * Appends with connect = true, so the shape's first move becomes a line from the path's
     * current point. The resulting current point is mapped back to logical coordinates and
     * truncated to ints for the pen. If the transform cannot be inverted, the path coordinates are
     * used directly.
     */
    void appendShapeClosed(Shape shape) {
        if (state.combinedTransform != null) {
            shape = state.combinedTransform.createTransformedShape(shape);
        }

        state.path.append(shape, true);
        Point2D currentPoint = state.path.getCurrentPoint();

        if (state.combinedTransform != null) {
            try {
                state.combinedTransform.inverseTransform(currentPoint, currentPoint);
            } catch (NoninvertibleTransformException ignored) {
            }
        }

        moveCurrentPoint((int) currentPoint.getX(), (int) currentPoint.getY());
    }

    /**
     * Each non-empty polygon becomes a closed subpath; null or empty ones are skipped. Afterwards
     * the pen moves to the path's current point, which after closePath is the first vertex of the
     * last polygon: for (0,0), (10,0), (10,10) the pen ends at (0,0).
     */
    void addPolygons(Point[][] polygons) {
        for (int i = 0; i < polygons.length; ++i) {
            Point[] polygon = polygons[i];
            if (polygon == null || polygon.length < 1) {
                continue;
            }

            if (state.combinedTransform != null) {
                Point2D.Float[] transformed = new Point2D.Float[polygon.length];
                state.combinedTransform.transform(polygon, 0, transformed, 0, polygon.length);
                state.path.moveTo((float) transformed[0].getX(), (float) transformed[0].getY());
                for (int j = 1; j < polygon.length; ++j) {
                    state.path.lineTo((float) transformed[j].getX(), (float) transformed[j].getY());
                }

                state.path.closePath();
            } else {
                state.path.moveTo(polygon[0].x, polygon[0].y);
                for (int j = 1; j < polygon.length; ++j) {
                    state.path.lineTo(polygon[j].x, polygon[j].y);
                }

                state.path.closePath();
            }
        }

        Point2D currentPoint = state.path.getCurrentPoint();
        if (currentPoint != null) {
            if (state.combinedTransform != null) {
                try {
                    state.combinedTransform.inverseTransform(currentPoint, currentPoint);
                } catch (NoninvertibleTransformException ignored) {
                }
            }

            moveCurrentPoint((int) currentPoint.getX(), (int) currentPoint.getY());
        }
    }

    /**
     * Sets the current point; with an open path it also starts a new subpath there.
     */
    public void addPoint(int x, int y) {
        if (pathOpen) {
            moveToPoint(x, y);
        }

        moveCurrentPoint(x, y);
    }

    /**
     * With no open path the line is stroked at once from the pen position; either way the pen ends
     * at (x, y).
     */
    public void lineTo(int x, int y) {
        if (pathOpen) {
            lineToPoint(x, y);
        } else {
            strokeShapeWithTransform(new Line2D.Float(getCurrentX(), getCurrentY(), x, y));
        }

        moveCurrentPoint(x, y);
    }

    /**
     * Strokes from the pen position when no path is open; the pen moves to the end point (x3, y3).
     */
    public void curveTo(int x1, int y1, int x2, int y2, int x3, int y3) {
        if (pathOpen) {
            curveToPoints(x1, y1, x2, y2, x3, y3);
        } else {
            strokeShapeWithTransform(new CubicCurve2D.Float(getCurrentX(), getCurrentY(), x1, y1, x2, y2, x3, y3));
        }

        moveCurrentPoint(x3, y3);
    }

    public void closePath() {
        if (pathOpen) {
            try {
                state.path.closePath();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * The initial moveTo(0, 0) gives the path a current point, since GeneralPath.lineTo and
     * curveTo throw IllegalPathStateException without one. The winding rule is taken from the
     * state's fill rule at this moment.
     */
    public void beginPath() {
        pathOpen = true;
        state.path = new GeneralPath(state.getFillRule());
        state.path.moveTo(0, 0);
    }

    /**
     * Discards the path; endPath instead keeps it for strokePath, fillPath or applyClip.
     */
    public void abandonPath() {
        pathOpen = false;
        state.path = null;
    }

    public void endPath() {
        pathOpen = false;
    }

    /**
     * Fewer than two points draw nothing. Without an open path the polyline is built in logical
     * coordinates and the pen moves to its last point. strokeShapeWithTransform then applies the
     * transforms.
     */
    public void drawPolyline(Point[] points) {
        if (points.length < 2) {
            return;
        }

        if (pathOpen) {
            addPolyline(points);
        } else {
            GeneralPath path = new GeneralPath(state.getFillRule());
            path.moveTo(points[0].x, points[0].y);
            for (int i = 1; i < points.length; ++i) {
                Point point = points[i];
                path.lineTo(point.x, point.y);
            }

            addPoint(points[points.length - 1].x, points[points.length - 1].y);
            strokeShapeWithTransform(path);
        }
    }

    /**
     * count is capped so the range never passes the array: with length 6, start 2 and count 5, end
     * becomes 6. The painted polyline starts at the pen position, so its first segment joins the
     * pen to points[start].
     */
    public void drawPolylineRange(Point[] points, int start, int count) {
        int end = start + count;
        if (end > points.length) {
            end = points.length;
        }

        if (pathOpen) {
            addPolylineRange(points, start, end);
        } else {
            GeneralPath path = new GeneralPath(state.getFillRule());
            path.moveTo(getCurrentX(), getCurrentY());
            for (int i = start; i < end; ++i) {
                Point point = points[i];
                path.lineTo(point.x, point.y);
            }

            addPoint(points[end - 1].x, points[end - 1].y);
            strokeShapeWithTransform(path);
        }
    }

    public void drawPolylines(Point[][] polylines) {
        for (int i = 0; i < polylines.length; ++i) {
            drawPolyline(polylines[i]);
        }
    }

    public void drawPolylineAll(Point[] points) {
        drawPolylineRange(points, 0, points.length);
    }

    /**
     * Needs at least four points, one start plus one segment. The start is points[0], not the pen
     * position.
     */
    public void drawBezier(Point[] points) {
        if (points.length < 4) {
            return;
        }

        if (pathOpen) {
            addBezier(points);
        } else {
            GeneralPath path = new GeneralPath(state.getFillRule());
            path.moveTo(points[0].x, points[0].y);
            for (int i = 1; i < points.length; i += 3) {
                Point point = points[i];
                Point point1 = points[i + 1];
                Point point2 = points[i + 2];
                path.curveTo(point.x, point.y, point1.x, point1.y, point2.x, point2.y);
            }

            addPoint(points[points.length - 1].x, points[points.length - 1].y);
            strokeShapeWithTransform(path);
        }
    }

    /**
     * When start + 3 × segments passes the array, end becomes the number of points left after
     * start, rounded down to a multiple of 3; e.g. length 10, start 0 and 4 segments give 12,
     * reduced to 9. Without an open path the curves start at the pen position, and the pen follows
     * each segment end.
     */
    public void drawBezierRange(Point[] points, int start, int segments) {
        int end = start + segments * 3;
        if (end > points.length) {
            int remaining = points.length - start;
            end = remaining - remaining % 3;
        }

        if (pathOpen) {
            addBezierRange(points, start, end);
        } else {
            GeneralPath path = new GeneralPath(state.getFillRule());
            path.moveTo(getCurrentX(), getCurrentY());
            for (int i = start; i < end; i += 3) {
                Point point = points[i];
                Point point1 = points[i + 1];
                Point point2 = points[i + 2];
                path.curveTo(point.x, point.y, point1.x, point1.y, point2.x, point2.y);
                moveCurrentPoint(point2.x, point2.y);
            }

            strokeShapeWithTransform(path);
        }
    }

    /**
     * Uses length / 3 segments from index 0, joined to the pen position: 7 points give 2 segments
     * over points 0..5, and the last point is unused.
     */
    public void drawBezierSegments(Point[] points) {
        drawBezierRange(points, 0, points.length / 3);
    }

    public void drawShape(Shape shape) {
        if (pathOpen) {
            appendShape(shape);
        } else {
            strokeShapeWithTransform(shape);
        }
    }

    /**
     * Without an open path the shape is stroked, then its path is walked to find the last segment
     * end point. That is the last coordinate pair of each move, line, quad or cubic; close
     * segments leave it unchanged. The point, truncated to ints, becomes the pen position. An
     * empty shape leaves the pen alone.
     */
    public void outlineShape(Shape shape) {
        if (pathOpen) {
            appendShapeClosed(shape);
        } else {
            strokeShapeWithTransform(shape);
            PathIterator iterator = shape.getPathIterator(null);

            if (!iterator.isDone()) {
                float currentX = getCurrentX();
                float currentY = getCurrentY();

                float[] coords = new float[6];
                while (!iterator.isDone()) {
                    switch (iterator.currentSegment(coords)) {
                        case PathIterator.SEG_CUBICTO:
                            currentX = coords[4];
                            currentY = coords[5];
                            break;
                        case PathIterator.SEG_QUADTO:
                            currentX = coords[2];
                            currentY = coords[3];
                            break;
                        case PathIterator.SEG_MOVETO:
                        case PathIterator.SEG_LINETO:
                            currentX = coords[0];
                            currentY = coords[1];
                            break;
                    }

                    iterator.next();
                }

                moveCurrentPoint((int) currentX, (int) currentY);
            }
        }
    }

    /**
     * Does nothing while a path is open; shapes are not added to the path here.
     */
    public void fillShape(Shape shape) {
        if (pathOpen) {
            return;
        }

        activateFill();
        fillShapeWithTransform(shape);
    }

    /**
     * Fills with the brush under a temporary composite, then restores the previous composite.
     */
    public void fillWithComposite(Composite composite, Shape shape) {
        activateFill();
        Composite previous = graphics.getComposite();
        graphics.setComposite(composite);
        fillShapeWithTransform(shape);
        graphics.setComposite(previous);
    }

    /**
     * Builds a PathBuilder with one segment per pair of consecutive points of each polygon and
     * calls finishSubpath after each. A one-point polygon adds no segments, and null or empty ones
     * are skipped.
     */
    private PathBuilder buildArea(Point[][] polygons) {
        PathBuilder builder = new PathBuilder(state.getFillRule());
        for (int i = 0; i < polygons.length; ++i) {
            Point[] polygon = polygons[i];
            if (polygon == null || polygon.length < 1) {
                continue;
            }

            for (int j = 1; j < polygon.length; ++j) {
                builder.addSegment((float) polygon[j - 1].getX(), (float) polygon[j - 1].getY(), (float) polygon[j].getX(), (float) polygon[j].getY());
            }

            builder.finishSubpath();
        }

        return builder;
    }

    /**
     * Each polygon is closed, and the set is filled with the brush, then outlined with the pen
     * through the transformed stroke path. The pen moves to the first vertex of the last polygon,
     * the path's current point after closePath.
     */
    public void fillPolygons(Point[][] polygons) {
        if (pathOpen) {
            addPolygons(polygons);
        } else {
            GeneralPath path = new GeneralPath(state.getFillRule());
            for (int i = 0; i < polygons.length; ++i) {
                Point[] polygon = polygons[i];
                if (polygon == null || polygon.length < 1) {
                    continue;
                }

                path.moveTo(polygon[0].x, polygon[0].y);
                for (int j = 1; j < polygon.length; ++j) {
                    path.lineTo(polygon[j].x, polygon[j].y);
                }

                path.closePath();
            }

            Point2D currentPoint = path.getCurrentPoint();
            if (currentPoint != null) {
                moveCurrentPoint((int) currentPoint.getX(), (int) currentPoint.getY());
            }

            // activateFill comes after the path is built and before filling.
            // strokeShapeWithTransform then switches the cached mode to the pen, so the next fill
            // reapplies the brush.
            activateFill();
            fillShapeWithTransform(path);
            strokeShapeWithTransform(path);
        }
    }

    public void fillPolygon(Point[] points) {
        fillPolygons(new Point[][]{points});
    }

    /**
     * Strokes with the pen but chooses hints through applyStrokeHints, which keeps srcOver instead
     * of the blend composite. A native pen draws with the full Graphics2D transform, so its width
     * scales. Otherwise the shape is pre-transformed by combinedTransform and drawn under
     * deviceTransform alone, so the stroke width is not scaled by the user and map transforms.
     */
    private void strokeShapeDevice(Shape shape) {

        Stroke previousStroke = graphics.getStroke();
        activateStrokeFont();
        if (state.pen.usesNativePen()) {
            graphics.draw(shape);
            return;
        }

        AffineTransform transform = state.combinedTransform != null ? state.combinedTransform : new AffineTransform();
        // Bit 64 is AffineTransform.TYPE_FLIP. For a flipped transform a Rectangle is rewritten
        // from its opposite corner with a negative size: with scaleX -1, (10, 0, 20, 5) becomes x
        // 30, width -20.
        if ((transform.getType() & 64) != 0 && (shape instanceof Rectangle)) {
            Rectangle rect = (Rectangle) ((Rectangle) shape).clone();
            if (transform.getScaleX() < 0.0) {
                rect.x += rect.width;
                rect.width = -rect.width;
            }

            if (transform.getScaleY() < 0.0) {
                rect.y += rect.height;
                rect.height = -rect.height;
            }

            shape = rect;
        }

        Shape transformed = transform.createTransformedShape(shape);
        AffineTransform currentTransform = graphics.getTransform();
        graphics.setTransform(deviceTransform);
        graphics.draw(transformed);
        graphics.setTransform(currentTransform);
        // If the pen installed a stroke that is not a BasicStroke, the stroke in place before
        // activation is put back after drawing.
        if (currentPaintMode == 1 && !(graphics.getStroke() instanceof BasicStroke)) {
            graphics.setStroke(previousStroke);
        }

    }

    /**
     * Same as fillPolygons, except the outline goes through strokeShapeDevice and so keeps
     * srcOver.
     */
    public void strokePolygons(Point[][] polygons) {
        if (pathOpen) {
            addPolygons(polygons);
        } else {
            GeneralPath path = new GeneralPath(state.getFillRule());
            for (int i = 0; i < polygons.length; ++i) {
                Point[] polygon = polygons[i];
                if (polygon == null || polygon.length < 1) {
                    continue;
                }

                path.moveTo(polygon[0].x, polygon[0].y);
                for (int j = 1; j < polygon.length; ++j) {
                    path.lineTo(polygon[j].x, polygon[j].y);
                }

                path.closePath();
            }

            Point2D currentPoint = path.getCurrentPoint();
            if (currentPoint != null) {
                moveCurrentPoint((int) currentPoint.getX(), (int) currentPoint.getY());
            }

            activateFill();
            fillShapeWithTransform(path);
            strokeShapeDevice(path);
        }
    }

    public void strokePolygon(Point[] points) {
        strokePolygons(new Point[][]{points});
    }

    public void drawImage(RenderedImage image, AffineTransform transform) {
        graphics.drawRenderedImage(image, transform);
    }

    public void setComposite(Composite composite) {
        graphics.setComposite(composite);
    }

    /**
     * Finds the affine transform that maps the first three source points onto the first three
     * destination points. It solves one 3×3 system for x and one for y, each row being sx·a + sy·b
     * + c = d; after solve, constants hold a, b and c. Example: sources (0,0), (1,0), (0,1) to
     * (5,5), (7,5), (5,8) give x: a 2, b 0, c 5 and y: a 0, b 3, c 5, a scale of (2, 3) plus a
     * translation of (5, 5).
     */
    public void drawImageQuad(RenderedImage image, Point2D[] destination, Point2D[] source) {
        Matrix3 matrixX = new Matrix3(3);
        Matrix3 matrixY = new Matrix3(3);
        double sx0 = source[0].getX();
        double sy0 = source[0].getY();

        matrixX.coefficients[0][0] = sx0;
        matrixX.coefficients[0][1] = sy0;
        matrixX.coefficients[0][2] = 1.0;
        matrixX.constants[0] = destination[0].getX();

        matrixY.coefficients[0][0] = sx0;
        matrixY.coefficients[0][1] = sy0;
        matrixY.coefficients[0][2] = 1.0;
        matrixY.constants[0] = destination[0].getY();
        double sx1 = source[1].getX();
        double sy1 = source[1].getY();

        matrixX.coefficients[1][0] = sx1;
        matrixX.coefficients[1][1] = sy1;
        matrixX.coefficients[1][2] = 1.0;
        matrixX.constants[1] = destination[1].getX();

        matrixY.coefficients[1][0] = sx1;
        matrixY.coefficients[1][1] = sy1;
        matrixY.coefficients[1][2] = 1.0;
        matrixY.constants[1] = destination[1].getY();
        double sx2 = source[2].getX();
        double sy2 = source[2].getY();

        matrixX.coefficients[2][0] = sx2;
        matrixX.coefficients[2][1] = sy2;
        matrixX.coefficients[2][2] = 1.0;
        matrixX.constants[2] = destination[2].getX();

        matrixY.coefficients[2][0] = sx2;
        matrixY.coefficients[2][1] = sy2;
        matrixY.coefficients[2][2] = 1.0;
        matrixY.constants[2] = destination[2].getY();

        // A SolveException skips the image without drawing anything.
        try {
            matrixX.solve();
            matrixY.solve();

            AffineTransform transform = new AffineTransform(
                    matrixX.constants[0],
                    matrixY.constants[0],
                    matrixX.constants[1],
                    matrixY.constants[1],
                    matrixX.constants[2], matrixY.constants[2]
            );
            graphics.drawRenderedImage(image, transform);
        } catch (SolveException ignored) {
        }
    }

    /**
     * Uses mode >> 16 as an operation code; each case sets a composite and fills destRect, draws
     * the image, or both. The shift is arithmetic, so a negative mode gives a negative code and
     * takes the default branch (a plain srcOver image). The default label comes before case 251,
     * but Java matches cases by value, so 251 still reaches its own branch. The previous composite
     * is restored at the end.
     */
    public void drawImageWithMode(int mode, BufferedImage image, Rectangle destRect, Rectangle clipRect) {
        int high = mode >> 16;
        BufferedImage imageToDraw = null;
        Composite previous = graphics.getComposite();
        switch (high) {
            // Codes 0 and 255 fill destRect with mapped black or white under srcOver and draw no
            // image.
            case 0:
            case 255:
                Paint paint = graphics.getPaint();
                graphics.setComposite(srcOver);
                graphics.setPaint(this.mapColor(high == 0 ? Color.BLACK : Color.WHITE));
                graphics.fill(destRect);
                graphics.setPaint(paint);
                break;

            // Most of the following codes only pick a composite and draw the image. 85 and 90
            // instead fill destRect under XOR, 85 with white and 90 with the brush.
            case 17:
                graphics.setComposite(compositeNotOr);
                imageToDraw = image;
                break;
            case 51:
                graphics.setComposite(compositeNotSrc);
                imageToDraw = image;
                break;
            case 68:
                graphics.setComposite(compositeSrcAndNotDst);
                imageToDraw = image;
                break;
            case 85:
                paint = graphics.getPaint();
                graphics.setComposite(compositeXor);
                graphics.setPaint(Color.WHITE);
                graphics.fill(destRect);
                graphics.setPaint(paint);
                break;
            case 90:
                this.fillWithComposite(compositeXor, destRect);
                break;
            case 102:
                graphics.setComposite(compositeXor);
                imageToDraw = image;
                break;
            case 136:
                graphics.setComposite(compositeAnd);
                imageToDraw = image;
                break;
            // Code 192 first fills destRect with the brush under srcOver, then draws the image
            // with AND over it. 240 does only the brush fill, and 251 fills with OR before drawing
            // the image with compositeNotSrcOr.
            case 192:
                this.fillWithComposite(srcOver, destRect);
                graphics.setComposite(compositeAnd);
                imageToDraw = image;
                break;
            case 187:
                graphics.setComposite(compositeNotSrcOr);
                imageToDraw = image;
                break;
            case 238:
                graphics.setComposite(compositeOr);
                imageToDraw = image;
                break;
            case 240:
                this.fillWithComposite(srcOver, destRect);
                break;
            default:
                graphics.setComposite(srcOver);
                imageToDraw = image;
                break;
            case 251:
                this.fillWithComposite(compositeOr, destRect);
                graphics.setComposite(compositeNotSrcOr);
                imageToDraw = image;
        }

        // clipImage crops the image to clipRect and shrinks destRect to match; a null image means
        // the clip missed the image entirely.
        if (imageToDraw != null) {
            try {
                Object[] clipped = clipImage(imageToDraw, destRect, clipRect);
                BufferedImage drawImage = (BufferedImage) clipped[0];
                Rectangle drawRect = (Rectangle) clipped[1];
                if (drawImage != null) {
                    // Translates to the destination corner and scales the image to its size: a
                    // 50×20 image into a 100×40 rectangle gets a scale of (2, 2).
                    AffineTransform translate = AffineTransform.getTranslateInstance(
                            (double) drawRect.x * 1.0,
                            (double) drawRect.y * 1.0
                    );
                    translate.scale(
                            drawRect.getWidth() / (double) drawImage.getWidth(),
                            drawRect.getHeight() / (double) drawImage.getHeight()
                    );

                    try {
                        graphics.drawRenderedImage(drawImage, translate);
                    } catch (RasterFormatException failure) {
                        // Only this exact message triggers a retry, which draws again with the
                        // clip replaced by its bounding rectangle and then restores the saved
                        // clip. Other RasterFormatExceptions, and every other exception, fall to
                        // the outer catch, and the image is skipped.
                        if (failure.getMessage().equals("(x + width) is outside of Raster")) {
                            Shape savedClip = graphics.getClip();
                            this.setClipShape(graphics.getClipBounds());
                            try {
                                graphics.drawRenderedImage(drawImage, translate);
                            } finally {
                                this.setClipShape(savedClip);
                            }
                        } else {
                            throw failure;
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        }

        // Reached even when drawing failed, since the outer catch swallows failures.
        graphics.setComposite(previous);
    }

    /**
     * Crops image to clipRect, given in image pixel space, and shrinks rectangle by the fractions
     * of the original clipRect size that fell outside the image. Returns {image or subimage,
     * rectangle}, or {null, null} when clipRect misses the image. Example: image 100×100, clipRect
     * (-20, 0, 100, 100), rectangle (0, 0, 200, 200): leftFrac 0.2, crop (0, 0, 80, 100),
     * rectangle (40, 0, 160, 200).
     */
    Object[] clipImage(BufferedImage image, Rectangle rectangle, Rectangle clipRect) {
        float leftFrac = 0.0F;
        float rightFrac = 0.0F;
        float topFrac = 0.0F;
        float bottomFrac = 0.0F;
        Dimension dimension = new Dimension(image.getWidth(), image.getHeight());
        if (clipRect != null) {
            int x = clipRect.x;
            int right = clipRect.x + clipRect.width;
            int y = clipRect.y;
            int bottom = clipRect.y + clipRect.height;
            if (x < dimension.width && y < dimension.height && right >= 0 && bottom >= 0) {
                if (x < 0) {
                    leftFrac = (float) ((double) (-x) / clipRect.getWidth());
                    x = 0;
                }

                if (y < 0) {
                    topFrac = (float) ((double) (-y) / clipRect.getHeight());
                    y = 0;
                }

                if (right > dimension.width) {
                    rightFrac = (float) ((double) (right - dimension.width) / clipRect.getWidth());
                    right = dimension.width;
                }

                if (bottom > dimension.height) {
                    bottomFrac = (float) ((double) (bottom - dimension.height) / clipRect.getHeight());
                    bottom = dimension.height;
                }

                clipRect = new Rectangle(x, y, right - x, bottom - y);
            } else {
                return new Object[]{null, null};
            }
        }

        // The threshold skips rebuilding the rectangle when nothing was cropped; the +0.5 before
        // each int cast rounds non-negative values.
        if (leftFrac + rightFrac + topFrac + bottomFrac > 1.0E-6) {
            rectangle = new Rectangle(
                    (int) ((float) rectangle.x + leftFrac * (float) rectangle.width + 0.5),
                    (int) ((float) rectangle.y + topFrac * (float) rectangle.height + 0.5),
                    (int) ((float) rectangle.width - (leftFrac + rightFrac) * (float) rectangle.width + 0.5),
                    (int) ((float) rectangle.height - (topFrac + bottomFrac) * (float) rectangle.height + 0.5));
        }

        // A subimage is taken only when the crop is smaller than the whole image;
        // BufferedImage.getSubimage shares the source pixels rather than copying them.
        if (clipRect != null && (clipRect.x != 0 || clipRect.y != 0 || clipRect.width < dimension.width
                || clipRect.height < dimension.height)) {
            return new Object[]{image.getSubimage(clipRect.x, clipRect.y, clipRect.width, clipRect.height), rectangle};
        }

        return new Object[]{image, rectangle};
    }

    /**
     * Any value other than 2 is stored as 1, so e.g. 0 becomes 1.
     */
    public void setLineCapStyle(int cap) {
        if (cap != TWO) {
            cap = 1;
        }

        state.lineCap = cap;
    }

    /**
     * Does not reset the cached paint mode, so the new mode takes effect at the next activation
     * that actually reapplies a pen, brush or font. Values 1..16 pick from compositeCache, and
     * anything else means srcOver.
     */
    public void setBlendMode(int mode) {
        state.blendMode = mode;
    }

    /**
     * Installs the composite for the blend mode and sets both antialiasing hints from
     * needsNoAntialias or the captured defaults; the font is not consulted.
     */
    private void applyPaintHints() {
        if (state.blendMode > 0 && state.blendMode < compositeCache.length) {
            graphics.setComposite(compositeCache[state.blendMode]);
            if (needsNoAntialias[state.blendMode]) {
                graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            } else {
                graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasHint);
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, textAntialiasHint);
            }
        } else {
            graphics.setComposite(srcOver);
            graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasHint);
            graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, textAntialiasHint);
        }
    }

    /**
     * Installs the blend composite, then picks text hints. A needsNoAntialias mode turns all
     * antialiasing off. Otherwise the font's flags are checked in the order isNonAntialiased,
     * isClearType, isAntialiased, and a font with none of them gets the captured defaults. The
     * flag branches touch only text hints, so shape antialiasing keeps its previous value. Forced
     * LCD or ON text uses contrast 140 unless a contrast was captured. state.font must be non-null
     * while a blend mode 1..16 is active.
     */
    private void applyTextHints() {
        if (state.blendMode > 0 && state.blendMode < compositeCache.length) {
            graphics.setComposite(compositeCache[state.blendMode]);
            if (needsNoAntialias[state.blendMode]) {
                graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            } else if (state.font.isNonAntialiased()) {
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            } else if (state.font.isClearType()) {
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
                if (lcdContrastHint == null) {
                    graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, 140);
                } else {
                    graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, (Object) lcdContrastHint);
                }
            } else if (state.font.isAntialiased()) {
                if (lcdContrastHint == null) {
                    graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, 140);
                } else {
                    graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, lcdContrastHint);
                }

                graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            } else {
                graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasHint);
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, textAntialiasHint);
                if (lcdContrastHint != null) {
                    graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, lcdContrastHint);
                }

            }
        } else {
            graphics.setComposite(srcOver);
            graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasHint);
            graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, textAntialiasHint);
            if (lcdContrastHint != null) {
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, lcdContrastHint);
            }

        }
    }

    /**
     * Same hint choice as applyTextHints, but the composite is srcOver even for blend modes 1..16,
     * so strokes drawn through strokeShapeDevice do not use the blend mode's composite.
     */
    private void applyStrokeHints() {
        if (state.blendMode > 0 && state.blendMode < compositeCache.length) {
            graphics.setComposite(srcOver);
            if (needsNoAntialias[state.blendMode]) {
                graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            } else if (state.font.isNonAntialiased()) {
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            } else if (state.font.isClearType()) {
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
                if (lcdContrastHint == null) {
                    graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, 140);
                } else {
                    graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, lcdContrastHint);
                }
            } else if (state.font.isAntialiased()) {
                if (lcdContrastHint == null) {
                    graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, 140);
                } else {
                    graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, lcdContrastHint);
                }

                graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            } else {
                graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasHint);
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, textAntialiasHint);
                if (lcdContrastHint != null) {
                    graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, lcdContrastHint);
                }

            }
        } else {
            graphics.setComposite(srcOver);
            graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasHint);
            graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, textAntialiasHint);
            if (lcdContrastHint != null) {
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, lcdContrastHint);
            }

        }
    }

    /**
     * Same as applyStrokeHints; used by activateFillFont.
     */
    private void applyFillHints() {
        if (state.blendMode > 0 && state.blendMode < compositeCache.length) {
            graphics.setComposite(srcOver);
            if (needsNoAntialias[state.blendMode]) {
                graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            } else if (state.font.isNonAntialiased()) {
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            } else if (state.font.isClearType()) {
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
                if (lcdContrastHint == null) {
                    graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, 140);
                } else {
                    graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, lcdContrastHint);
                }
            } else if (state.font.isAntialiased()) {
                if (lcdContrastHint == null) {
                    graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, 140);
                } else {
                    graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, lcdContrastHint);
                }

                graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            } else {
                graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasHint);
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, textAntialiasHint);
                if (lcdContrastHint != null) {
                    graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, lcdContrastHint);
                }

            }
        } else {
            graphics.setComposite(srcOver);
            graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasHint);
            graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, textAntialiasHint);
            if (lcdContrastHint != null) {
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, lcdContrastHint);
            }

        }
    }

    /**
     * Returns the first non-null name from the FontNameResolver providers, in the collection's
     * iteration order, or else the FontSettings default font name. Other provider types are
     * skipped.
     */
    private String resolveDefaultFont() {
        if (fontProviders != null) {
            for (FontProvider provider : fontProviders) {
                if (provider instanceof FontNameResolver) {
                    String resolved = ((FontNameResolver) provider).resolve(this);
                    if (resolved != null) {
                        return resolved;
                    }
                }
            }
        }

        return FontSettings.getInstance().getDefaultFontName();
    }

    /**
     * Single-item form of drawTextRuns.
     */
    public void drawText(Metafile metafile, TextItem item, int mode, float scaleX, float scaleY) {
        drawTextRuns(metafile, new TextItem[]{item}, mode, scaleX, scaleY);
    }

    /**
     * Selects a font once, then for each item sets a rotated user transform around the item
     * location. It builds and spaces a glyph vector and aligns it. It paints an optional
     * background, the glyphs and any underline or strikeout, then restores the user transform and
     * clip. The font's getSize() value is used as the rotation angle in degrees.
     */
    public void drawTextRuns(Metafile metafile, TextItem[] items, int mode, float scaleX, float scaleY) {
        boolean symbolFont;
        if (items == null) {
            return;
        }

        // With no font the family is null, and no symbol-font match is possible.
        String family = state.font != null ? state.font.getFamily() : null;

        symbolFont = false;
        if (family != null) {
            for (int k = 0; k < SYMBOL_FONT_NAMES.length; k++) {
                if (SYMBOL_FONT_NAMES[k].compareToIgnoreCase(family) == 0) {
                    symbolFont = true;
                    break;
                }
            }
        }

        // fixedScale forces font selection in mode 2; the transform branch below still uses the
        // caller's mode.
        int effectiveMode = fixedScale ? 2 : mode;
        // The substitute branch runs only for a valid MetafileDocument whose isEmfOnly() is true,
        // whose font charset is not 2 and whose family FontRegistry reports available. There the
        // font is replaced by resolveDefaultFont() at the same size and style, and symbol
        // remapping is switched off. Every other case applies state.font.
        if (!metafile.isValid() || !(metafile instanceof MetafileDocument) || !((MetafileDocument) metafile).isEmfOnly() || state.font.getCharset() == 2 || !isFontAvailable(family)) {
            selectFont(effectiveMode);
        } else {
            symbolFont = false;
            Font font = effectiveMode == 2 ? state.font.getRotatedFont() : state.font.getFont();
            Font derivedFont = FontCatalog.getFont(resolveDefaultFont(), font.getSize(), font.getStyle()).toAwtFont().deriveFont(font.getStyle(), font.getSize());
            FontInfo fontInfo = new FontInfo(derivedFont);
            FontSpec spec = new FontSpec(this, fontInfo);
            spec.getFamily();
            applyFont(effectiveMode, spec);
        }

        // The user transform in force before the loop; each item replaces it with a rotated copy
        // and puts it back at the end of the item.
        AffineTransform savedTransform = state.userTransform;
        Point2D.Float anchor = new Point2D.Float();
        AffineTransform savedMap = null;
        // Metrics come from the font applied above and are shared by every item, so all items use
        // one ascent and one line height.
        FontMetrics fontMetrics = graphics.getFontMetrics();
        int maxAscent = fontMetrics.getMaxAscent();
        int height = fontMetrics.getHeight();
        int runIndex = 0;
        while (runIndex < items.length) {
            TextItem item = items[runIndex];
            String text = item.getText();
            // When text comes from bytes, advanceUnit is the decoder's bytes per char; it decides
            // how many advance entries a non-ASCII glyph consumes.
            int advanceUnit = 1;
            if (text == null) {
                int charset;
                if (state.font != null) {
                    charset = state.font.getCharset();
                } else {
                    charset = 1;
                }

                // Without a font, charset 1 is used for decoding.
                text = charsetMapper.getDecoder(charset).decode(item.getBytes());
                advanceUnit = charsetMapper.getDecoder(charset).getBytesPerChar();
            }

            Shape savedClip = null;
            // Null or empty text draws nothing for this item, including its outline fill and clip.
            if (text != null && text.length() != 0) {
                // PATH_FILL fills the item's outline with fillColor before the text. CLIP_PATH
                // intersects the clip with the outline, and the saved clip is put back after the
                // item.
                if ((item.getFlags() & TextFlags.PATH_FILL) != 0) {
                    activateFillPaint();
                    fillShapeWithTransform(item.getOutline());
                }

                if ((item.getFlags() & TextFlags.CLIP_PATH) != 0) {
                    savedClip = graphics.getClip();
                    graphics.clip(item.getOutline());
                }

                double x = item.getLocation().x;
                double y = item.getLocation().y;
                float unitScale = 1.0F;
                // Tests the caller's mode, not effectiveMode. The text is rotated by -getSize()
                // degrees about the item location; e.g. 90 gives -π/2.
                if (mode == 2) {
                    AffineTransform transformCopy = savedTransform;
                    AffineTransform rotated;
                    if (transformCopy != null) {
                        rotated = (AffineTransform) transformCopy.clone();
                    } else {
                        rotated = new AffineTransform();
                    }

                    // When window × viewport is negative on an axis, an extra mirror (-1 on that
                    // axis) and a rotation are applied around the location before the main
                    // rotation. The rotation's sign flips when exactly one axis is negative.
                    // Example: positive widths with window height -600 and viewport height 600
                    // give a scale of (1, -1) and a flipped sign.
                    if ((float) state.window.width * state.viewport.width < 0.0F
                            || (float) state.window.height * state.viewport.height < 0.0F) {
                        rotated.translate(item.getLocation().x,
                                item.getLocation().y);
                        rotated.scale((float) state.window.width * state.viewport.width < 0.0F ? -1.0D : 1.0D,
                                (float) state.window.height * state.viewport.height < 0.0F ? -1.0D : 1.0D);
                        rotated.rotate(-state.font.getSize() / 180.0F * 3.141592653589793D
                                * ((float) state.window.width * state.viewport.width * state.window.height * state.viewport.height < 0.0F ? -1 : 1));
                        rotated.translate(-item.getLocation().x,
                                -item.getLocation().y);
                    }
                    rotated.rotate(-(state.font.getSize() * 3.141592653589793D / 180.0D), item.getLocation().x, item.getLocation().y);
                    setUserTransform(rotated);
                } else {
                    Object placeholder = null;
                    // Other modes rotate by the same angle about the location, then scale x by
                    // scaleX / |scaleY| and y by the sign of scaleY. For example, scaleX 2 and
                    // scaleY -4 give a scale of (0.5, -1). A zero in either scale skips the
                    // scaling.
                    double angle = -state.font.getSize() / 180.0F * 3.141592653589793D;
                    AffineTransform rotated = savedTransform == null ? new AffineTransform() :
                            (AffineTransform) savedTransform.clone();
                    rotated.translate(item.getLocation().x,
                            item.getLocation().y);
                    rotated.rotate(angle);
                    if (Math.abs(scaleX) > 0.0F && Math.abs(scaleY) > 0.0F) {
                        rotated.scale(scaleX / Math.abs(scaleY),
                                scaleY < 0.0F ? -1.0D : 1.0D);
                    }
                    rotated.translate(-item.getLocation().x, -item.getLocation().y);
                    setUserTransform(rotated);
                }

                // flipped is set when fixedScale is on, the document's isWmfOnly() is false and
                // the family is non-empty. metafile must then be a MetafileDocument, or the cast
                // throws ClassCastException.
                int flipped = fixedScale && !((MetafileDocument) metafile).isWmfOnly() && !state.font.getFamily().equals("") ? 1 : 0;
                if (flipped != 0) {
                    // On the first flipped item the map transform is swapped for one with scaleY
                    // on both diagonal entries, keeping shears and translation. savedMap holds the
                    // original until after the loop. Example: scales 2 and 3 become 3 and 3, and
                    // the ratio below becomes 2 / 3.
                    if (state.mapTransform != null && savedMap == null) {
                        savedMap = state.mapTransform;
                        double scaleYValue = savedMap.getScaleY();
                        state.mapTransform = new AffineTransform(
                                scaleYValue,
                                savedMap.getShearY(),
                                savedMap.getShearX(),
                                scaleYValue,
                                savedMap.getTranslateX(),
                                savedMap.getTranslateY());
                    }

                    reapplyTransform();
                }

                // Example: 'A' (0x41) becomes 0xF041; chars with any high-byte bits keep their
                // value.
                if (symbolFont) {
                    char[] chars = text.toCharArray();
                    for (int c = 0; c < chars.length; c++) {
                        if ((chars[c] & 65280) == 0) {
                            chars[c] = (char) (chars[c] | 61440);
                        }
                    }

                    text = new String(chars);
                }

                GlyphVector glyphs;
                // GLYPH_CODES treats the item's bytes as glyph codes in state.font's AWT font.
                // REVERSED_ORDER lays the chars out with flag 1, Font.LAYOUT_RIGHT_TO_LEFT.
                if ((item.getFlags() & TextFlags.GLYPH_CODES) != 0) {
                    glyphs = this.createGlyphVectorFromCodes(item.getBytes());
                } else if ((item.getFlags() & TextFlags.REVERSED_ORDER) != 0) {
                    char[] chars = text.toCharArray();
                    glyphs = graphics.getFont().layoutGlyphVector(graphics.getFontRenderContext(), chars, 0, chars.length, 1);
                } else {
                    glyphs = graphics.getFont().createGlyphVector(graphics.getFontRenderContext(), text);
                }

                float measuredWidth = -1.0F;
                // With explicit advances, each glyph is placed at the running sum of the earlier
                // advances. The advances are reversed for REVERSED_ORDER, and char indices that
                // run backwards are reversed, so index i walks the text in order.
                if (item.getAdvances() != null) {
                    int[] advances = item.getAdvances();
                    if ((item.getFlags() & TextFlags.REVERSED_ORDER) != 0) {
                        int[] reversedAdvances = new int[advances.length];
                        for (int c = 0; c < advances.length; c++) {
                            reversedAdvances[c] = advances[advances.length - 1 - c];
                        }
                        advances = reversedAdvances;
                    }

                    int numGlyphs = glyphs.getNumGlyphs();
                    int[] charIndices = glyphs.getGlyphCharIndices(0, numGlyphs, null);
                    if (charIndices[0] > charIndices[charIndices.length - 1]) {
                        int half = charIndices.length / 2;
                        for (int i = 0; i < half; ++i) {
                            int swap = charIndices[i];
                            charIndices[i] = charIndices[charIndices.length - 1 - i];
                            charIndices[charIndices.length - 1 - i] = swap;
                        }
                    }

                    float penX = 0.0F;
                    int flags = 0;
                    for (int i = 0; i < numGlyphs; ++i) {
                        float segmentAdvance = 0;
                        // A glyph for a char above 0x7F consumes advanceUnit entries and other
                        // glyphs one; missing entries count as 0. Example: advanceUnit 2, text
                        // "aé" and advances [10, 8, 4]: 'a' takes 10 and 'é' takes 8 + 4 = 12,
                        // giving positions 0 and 10 when ratio is 1.
                        int span = text.charAt(charIndices[i]) > '\u007f' ? advanceUnit : 1;
                        for (int j = 0; j < span; j++) {
                            if (flags < advances.length) {
                                segmentAdvance += advances[flags];
                            }
                            flags += 1;
                        }

                        // ratio is savedMap's scaleX / scaleY while the uniform map is in use, and
                        // 1 otherwise.
                        double ratio = savedMap != null ? savedMap.getScaleX() / savedMap.getScaleY() : 1.0D;

                        // For flipped multi-byte text, each glyph is stretched horizontally so its
                        // drawn advance equals segmentAdvance × ratio.
                        if (flipped != 0 && advanceUnit > 1) {
                            double advanceX = glyphs.getGlyphMetrics(i).getAdvanceX();
                            glyphs.setGlyphTransform(i, flipped != 0 ? AffineTransform.getScaleInstance(segmentAdvance / advanceX * ratio, 1.0D) : new AffineTransform());
                        }

                        glyphs.setGlyphPosition(i, new Point2D.Float(penX, 0.0F));
                        penX = (float) ((double) penX + (double) segmentAdvance * ratio);
                        // After the loop this is the last glyph's x position plus the width of the
                        // last glyph's logical bounds, the run's measured width.
                        measuredWidth = (float) glyphs.getGlyphPosition(i).getX() + (float) glyphs.getGlyphLogicalBounds(numGlyphs - 1).getBounds2D().getWidth();
                    }
                } else if (state.charSpacing != 0) {

                    // With no advances but a character spacing, glyph i moves right by spacing ×
                    // i, and the end position (index numGlyphs) by spacing × numGlyphs. For
                    // example, spacing 2 moves glyph 3 by 6.
                    int numGlyphs = glyphs.getNumGlyphs();
                    float spacing = state.charSpacing;
                    for (int i = 1; i < numGlyphs; ++i) {
                        glyphs.setGlyphPosition(i, new Point2D.Float((float) glyphs.getGlyphPosition(i).getX() + spacing * (float) i, 0.0F));
                    }

                    glyphs.setGlyphPosition(numGlyphs, new Point2D.Float((float) glyphs.getGlyphPosition(
                            numGlyphs).getX() + spacing * (float) numGlyphs, 0.0F));
                }

                int align = state.textAlign;
                Rectangle2D logicalBounds = glyphs.getLogicalBounds();
                // Width is the measured width when advances were given, otherwise the logical
                // bounds width rounded by +0.5. Height is the font line height.
                Dimension dimension = new Dimension((int) (measuredWidth >= 0.0F ? (double) measuredWidth : logicalBounds.getWidth() + 0.5D), height);
                // With pen-relative alignment the run starts at the pen position instead of the
                // item location.
                if (isTextAligned(metafile, align)) {
                    x = getCurrentX();
                    y = getCurrentY();
                }

                // Rescales the position from the original map to the uniform one: an original
                // scaleX of 2 and a uniform scale of 3 turn x 30 into 20.
                if (savedMap != null) {
                    x = x * savedMap.getScaleX() / state.mapTransform.getScaleX();
                    y = y * savedMap.getScaleY() / state.mapTransform.getScaleY();
                }

                // Bits 2 and 4 pick horizontal placement. 2 puts x at the right edge by
                // subtracting the width, and 6 centres by subtracting half of it (integer halving,
                // so 101 moves 50). 0 or 4 leave x as the left edge.
                switch (align & 6) {
                    case 2:
                        x -= dimension.width;
                        break;
                    case 6:
                        x -= dimension.width / 2;
                        break;
                    default:
                        break;
                }

                // Bits 8 and 16 pick vertical placement. 8 treats y as the bottom and subtracts
                // the line height, and 24 treats y as the baseline and subtracts maxAscent.
                // Anything else treats y as the top.
                switch (align & 24) {
                    case 8:
                        y -= dimension.height;
                        break;
                    case 24:
                        y -= maxAscent;
                        break;
                    default:
                        break;
                }

                // In alternate fill mode, a fillColor box the size of the run is painted behind
                // the glyphs.
                if (state.alternateFill) {
                    activateFillPaint();
                    graphics.fill(new Rectangle2D.Double(
                            x, y, dimension.width, dimension.height));
                }

                activateStrokePaint();
                // y is the top of the text box here, so the baseline sits maxAscent below it.
                graphics.drawGlyphVector(glyphs, (float) x, (float) y + maxAscent);
                // Recorded after drawing, with the Graphics2D font, color and transform in force
                // for this run.
                if (glyphRuns != null) {
                    glyphRuns.add(new TextRun((float) x,
                            (float) y + maxAscent, text, graphics.getFont(),
                            graphics.getColor(), graphics.getTransform()));
                }

                if (state.font.isUnderline() || state.font.isStrikeout()) {
                    // Line thickness is the line height / 22, e.g. 1 for a height of 22. The
                    // underline sits one thickness above the box bottom, and the strikeout half
                    // the ascent above it. The BasicStroke set here stays on the Graphics2D
                    // afterwards.
                    float strokeWidth = (float) height / 22.0F;
                    graphics.setStroke(new BasicStroke(strokeWidth));
                    if (state.font.isUnderline()) {
                        graphics.draw(new Line2D.Float((float) x + strokeWidth,
                                (float) y + dimension.height - strokeWidth, (float) x + dimension.width - strokeWidth,
                                (float) y + dimension.height - strokeWidth));
                    }

                    if (state.font.isStrikeout()) {
                        graphics.draw(new Line2D.Float((float) x + strokeWidth,
                                (float) y + dimension.height
                                        - (float) maxAscent / 2.0F, (float) x + (float) dimension.width - strokeWidth,
                                (float) y + dimension.height - (float) maxAscent / 2.0F));
                    }
                }

                // Bit 1 of the alignment also advances the pen by the run width, measured from the
                // rounded x.
                if (isFlagSet(align)) {
                    moveCurrentPoint((int) Math.round(x) + dimension.width, getCurrentY());
                }

                // Restores the pre-item transform and, for CLIP_PATH, the saved clip; this runs
                // for every non-empty item.
                setUserTransform(savedTransform);
                if ((item.getFlags() & TextFlags.CLIP_PATH) != 0) {
                    setClipShape(savedClip);
                }
            }

            runIndex++;
        }

        // Puts the original map back and rebuilds the transforms once the loop ends.
        if (savedMap != null) {
            state.mapTransform = savedMap;
            setUserTransform(state.userTransform);
        }
    }

    /**
     * Caches FontRegistry's answer per name in the static map; only the first lookup for a name
     * reaches the registry.
     */
    private boolean isFontAvailable(String name) {
        Boolean cached = fontAvailability.get(name);
        if (cached != null) {
            return cached.booleanValue();
        }

        Boolean available = FontRegistry.isAvailable(name);
        fontAvailability.put(name, available);
        return available.booleanValue();
    }

    /**
     * Pen-relative alignment (bit 1) is ignored when fixedScale is on and isWmfOnly() is false;
     * metafile must be a MetafileDocument in that case.
     */
    private boolean isTextAligned(Metafile metafile, int align) {
        if (fixedScale && !((MetafileDocument) metafile).isWmfOnly()) {
            return false;
        } else {
            return (align & 1) == 1;
        }
    }

    private boolean isFlagSet(int flags) {
        return (flags & FLAG_ONE) == FLAG_ONE;
    }

    /**
     * Grows the list with nulls up to index, then appends: size 2 with index 5 adds nulls at 2, 3
     * and 4 and the value at 5. A negative index falls into this branch, adds no nulls and appends
     * the value at the end.
     */
    public void setSlot(int index, Object value) {
        if (index >= 0 && index < slots.size()) {
            slots.set(index, value);
        } else {
            slots.ensureCapacity(index + 1);

            for (int size = slots.size(); size < index; ++size) {
                slots.add(null);
            }

            slots.add(value);
        }
    }

    /**
     * Out-of-range indices, negative ones included, give null.
     */
    Object getSlot(int index) {
        if (index >= 0 && index < slots.size()) {
            return slots.get(index);
        }

        return null;
    }

    /**
     * Returns the slot only when it holds a Region; empty, out-of-range or other objects give
     * null.
     */
    public Region getPattern(int index) throws RenderingException {
        Object value = getSlot(index);
        return value instanceof Region ? (Region) value : null;
    }

    /**
     * Reuses the lowest null slot, or else appends, and returns the index used. Example: [a, null,
     * c] stores at 1.
     */
    public int addSlot(Object value) {
        int size = slots.size();
        for (int i = 0; i < size; ++i) {
            if (slots.get(i) == null) {
                slots.set(i, value);
                return i;
            }
        }

        slots.add(value);
        return slots.size() - 1;
    }

    /**
     * Negative indices select stock objects: the sign bit is masked off, and the rest indexes
     * DEFAULT_OBJECTS. Non-negative indices past the table and null entries select nothing. A
     * PenStyle or PaintSource becomes the pen or brush and clears the cached mode only if that
     * kind is the one currently applied. A FontSpec becomes the font and clears the font cache. A
     * Region replaces the clip.
     */
    public void selectSlot(int index) {
        Object value;
        if (index < 0) {
            int unsigned = index & 2147483647;
            if (unsigned < DEFAULT_OBJECTS.length) {
                value = DEFAULT_OBJECTS[unsigned];
            } else {
                value = null;
            }
        } else {
            if (index >= slots.size()) {
                return;
            }

            value = slots.get(index);
        }

        if (value == null) {
            return;
        }

        if (value instanceof PenStyle) {
            state.pen = (PenStyle) value;
            if (currentPaintMode == 1) {
                currentPaintMode = 0;
            }
        } else if (value instanceof PaintSource) {
            state.paint = (PaintSource) value;
            if (currentPaintMode == 2) {
                currentPaintMode = 0;
            }
        } else if (value instanceof FontSpec) {
            state.font = (FontSpec) value;
            currentFontMode = 0;
        } else if (value instanceof Region) {
            clip((Region) value);
        }
    }

    /**
     * Frees a slot for addSlot to reuse; out-of-range indices are ignored.
     */
    public void clearSlot(int index) {
        if (index >= 0 && index < slots.size()) {
            slots.set(index, null);
        }
    }

    private void moveCurrentPoint(int x, int y) {
        penPosition.move(x, y);
    }

    private int getCurrentX() {
        return penPosition.x;
    }

    private int getCurrentY() {
        return penPosition.y;
    }

    /**
     * Applies the pen, then the blend composite and text hints; returns at once when the pen is
     * already the active paint mode.
     */
    private void activateStroke() {
        if (currentPaintMode == 1) {
            return;
        }

        currentPaintMode = 1;
        if (state.pen != null) {
            state.pen.apply(this);
        }

        applyTextHints();
    }

    /**
     * Same as activateStroke, but with applyStrokeHints, so the composite stays srcOver.
     */
    private void activateStrokeFont() {
        if (currentPaintMode == 1) {
            return;
        }

        currentPaintMode = 1;
        if (state.pen != null) {
            state.pen.apply(this);
        }

        applyStrokeHints();
    }

    /**
     * Applies the brush, then the blend composite and text hints; returns at once when the brush
     * is already active.
     */
    private void activateFill() {
        if (currentPaintMode == 2) {
            return;
        }

        currentPaintMode = 2;
        if (state.paint != null) {
            state.paint.apply(this);
        }

        applyTextHints();
    }

    /**
     * Same as activateFill, but with applyFillHints, which keeps srcOver.
     */
    private void activateFillFont() {
        if (currentPaintMode == 2) {
            return;
        }

        currentPaintMode = 2;
        if (state.paint != null) {
            state.paint.apply(this);
        }

        applyFillHints();
    }

    /**
     * Uses fillColor as a plain paint; composite and hints are left as they are.
     */
    private void activateFillPaint() {
        if (currentPaintMode == 3) {
            return;
        }

        currentPaintMode = 3;
        if (state.fillColor != null) {
            graphics.setPaint(state.fillColor);
        }
    }

    /**
     * Uses strokeColor as a plain paint for glyphs and text decorations; composite and hints are
     * left as they are.
     */
    private void activateStrokePaint() {
        if (currentPaintMode == 4) {
            return;
        }

        currentPaintMode = 4;
        if (state.strokeColor != null) {
            graphics.setPaint(state.strokeColor);
        }
    }

    private void selectFont(int mode) {
        applyFont(mode, state.font);
    }

    /**
     * Mode 1 maps to font mode 2 and every other mode to 1. Caching is by mode only: selecting a
     * FontSpec through selectSlot, or calling restoreState, resets currentFontMode so the next
     * call applies the font again. spec applies itself to the Graphics2D, then the text hints are
     * refreshed.
     */
    private void applyFont(int mode, FontSpec spec) {
        int fontMode = mode == 1 ? 2 : 1;
        if (currentFontMode == fontMode) {
            return;
        }

        currentFontMode = fontMode;
        if (spec != null) {
            spec.applyToGraphics(this, mode);
        }

        applyTextHints();
    }

    /**
     * Stores transform (identity for null) as the user transform and sets combinedTransform to
     * mapTransform × user. The Graphics2D gets deviceTransform × mapTransform × user. Example:
     * identity user, map scale 2 and device translate (10, 10) send (1, 1) to (12, 12). The cached
     * device clip is cleared so updateClip recomputes the clip for the new transform.
     */
    private void setUserTransform(AffineTransform transform) {
        if (transform == null) {
            transform = new AffineTransform();
        }

        state.userTransform = transform;
        AffineTransform combined = (AffineTransform) transform.clone();
        if (state.mapTransform != null) {
            combined.preConcatenate(state.mapTransform);
        }

        state.combinedTransform = new AffineTransform(combined);
        if (deviceTransform != null) {
            combined.preConcatenate(deviceTransform);
        }

        graphics.setTransform(combined);
        state.clipDevice = null;
        updateClip();
    }

    protected void reapplyTransform() {
        setUserTransform(state.userTransform);
    }

    /**
     * Rebuilds mapTransform from the map mode: 1 is 1:1, 2–6 use sourceWidth/Height with Y
     * negated, and 7 and 8 use window size / viewport size. Other modes return with mapTransform
     * unchanged. The translation sends the viewport origin to the window origin. Example, mode 8:
     * window 200×100 at (0, 0) and viewport 100×100 at (10, 0) give a scale of (2, 1) and a
     * translation of -20, so x 10 maps to 0.
     */
    private void updateViewportMapping() {
        double scaleX = 0;
        double scaleY = 0;
        double inchMm = 25.4;
        switch (state.mapMode) {
            case 1:
                scaleX = 1.0;
                scaleY = 1.0;
                break;
            case 2:
                scaleX = sourceWidth / 10.0;
                scaleY = -sourceHeight / 10.0;
                break;
            case 3:
                scaleX = sourceWidth / 100.0;
                scaleY = -sourceHeight / 100.0;
                break;
            case 4:
                scaleX = inchMm * sourceWidth / 100.0;
                scaleY = -inchMm * sourceHeight / 100.0;
                break;
            case 5:
                scaleX = inchMm * sourceWidth / 1000.0;
                scaleY = -inchMm * sourceHeight / 1000.0;
                break;
            case 6:
                scaleX = inchMm * sourceWidth / 1440.0;
                scaleY = -inchMm * sourceHeight / 1440.0;
                break;
            case 7:
            case 8:
                scaleX = state.window.getWidth() / state.viewport.getWidth();
                scaleY = state.window.getHeight() / state.viewport.getHeight();
                break;
            default:
                return;
        }

        AffineTransform translate = AffineTransform.getTranslateInstance(-(double) state.viewport.x * scaleX + (double) state.window.x, -(double) state.viewport.y * scaleY + (double) state.window.y);
        translate.scale(scaleX, scaleY);
        state.mapTransform = translate;
        reapplyTransform();
    }

    /**
     * Stores a new clip shape and clears both cached derived clips so updateClip rebuilds them.
     */
    private void setClipRegion(Shape shape) {
        state.clipDevice = null;
        state.clipArea = null;
        state.clipShape = shape;
        updateClip();
    }

    /**
     * Sets a Graphics2D clip in the current user space. A shape that ShapeConverter turns into a
     * Rectangle2D.Double is used in that converted form, unless its width or height reaches the
     * DisplayArea bounds; then the clip is cleared. For example, on a 1920-wide display a 2000×100
     * rectangle removes the clip. Other shapes are set unchanged.
     */
    void setClipShape(Shape shape) {
        if (shape == null) {
            graphics.setClip(null);
        } else {
            Shape normalized = ShapeConverter.convert(shape);
            if (!(normalized instanceof Rectangle2D.Double)) {
                graphics.setClip(shape);
            } else {
                Rectangle bounds = new DisplayArea().getBounds();
                if (!(((Rectangle2D.Double) normalized).getWidth() >= (double) bounds.width) && !(((Rectangle2D.Double) normalized).getHeight() >= (double) bounds.height)) {
                    graphics.setClip(normalized);
                } else {
                    graphics.setClip(null);
                }
            }
        }
    }

    /**
     * When no device clip is cached and there is something to clip by, clipArea becomes clipShape
     * intersected with the clipper's clip, or whichever of the two exists. clipDevice is clipArea
     * mapped through the inverse combined transform, because Graphics2D.setClip reads its argument
     * in the current user space, which already includes combinedTransform. Otherwise the cached
     * clipDevice, possibly null, is set again.
     */
    private void updateClip() {
        if (state.clipDevice == null && (clipper.getClip() != null || state.clipShape != null)) {
            if (state.clipArea == null) {
                if (clipper.getClip() != null) {
                    if (state.clipShape != null) {
                        Area area = new Area(state.clipShape);
                        area.intersect(new Area(clipper.getClip()));
                        state.clipArea = area;
                    } else {
                        state.clipArea = clipper.getClip();
                    }
                } else {
                    state.clipArea = state.clipShape;
                }
            }

            if (state.combinedTransform != null) {
                try {
                    AffineTransform inverse = state.combinedTransform.createInverse();
                    state.clipDevice = inverse.createTransformedShape(state.clipArea);
                } catch (NoninvertibleTransformException ignored) {
                    state.clipDevice = state.clipArea;
                }
            } else {
                state.clipDevice = state.clipArea;
            }
            this.setClipShape(state.clipDevice);
        } else {
            this.setClipShape(state.clipDevice);
        }

    }

    /**
     * Strokes with the pen under the blend composite (activateStroke). The width-preserving
     * pre-transform and the flipped-Rectangle rewrite are the same as in strokeShapeDevice.
     */
    private void strokeShapeWithTransform(Shape shape) {
        activateStroke();
        if (state.pen.usesNativePen()) {
            graphics.draw(shape);
        } else {
            AffineTransform transform = state.combinedTransform != null ? state.combinedTransform : new AffineTransform();
            if ((transform.getType() & 64) != 0 && (shape instanceof Rectangle)) {
                Rectangle rect = (Rectangle) ((Rectangle) shape).clone();
                if (transform.getScaleX() < 0.0) {
                    rect.x += rect.width;
                    rect.width = -rect.width;
                }

                if (transform.getScaleY() < 0.0) {
                    rect.y += rect.height;
                    rect.height = -rect.height;
                }

                shape = rect;
            }

            Shape transformed = transform.createTransformedShape(shape);
            AffineTransform currentTransform = graphics.getTransform();
            graphics.setTransform(deviceTransform);
            graphics.draw(transformed);
            graphics.setTransform(currentTransform);
        }
    }

    /**
     * Fills under deviceTransform × combinedTransform, the same product setUserTransform installs,
     * and restores the previous Graphics2D transform even when fill throws.
     */
    private void fillShapeWithTransform(Shape shape) {
        AffineTransform transform = state.combinedTransform != null ? state.combinedTransform : new AffineTransform();
        AffineTransform combined = new AffineTransform(deviceTransform);
        combined.concatenate(transform);
        AffineTransform previous = graphics.getTransform();

        try {
            graphics.setTransform(combined);
            graphics.fill(shape);
        } finally {
            graphics.setTransform(previous);
        }

    }

    /**
     * Pre-transforms the shape by combinedTransform and fills it under deviceTransform alone.
     */
    private void fillShapeDevice(Shape shape) {
        Shape transformed = (state.combinedTransform != null ? state.combinedTransform :
                new AffineTransform()).createTransformedShape(shape);
        AffineTransform previous = graphics.getTransform();
        graphics.setTransform(deviceTransform);
        graphics.fill(transformed);
        graphics.setTransform(previous);
    }

    public void setHatchOrigin(int x, int y) {
        state.hatchOriginX = x;
        state.hatchOriginY = y;
    }

    /**
     * In map mode 7 only, shrinks the window so both axes use the smaller magnitude of
     * window/viewport, keeping each axis's sign. Example: window 800×-600 and viewport 400×400
     * give ratios 2 and -1.5, min 1.5. The window becomes 600 wide and (int)(-600 + 0.5) = -599
     * high, since the int cast truncates toward zero.
     */
    private void normalizeWindow() {
        if (state.mapMode != 7) {
            return;
        }

        double ratioX = state.window.getWidth() / state.viewport.getWidth();
        double ratioY = state.window.getHeight() / state.viewport.getHeight();
        double signX = sign(ratioX);
        double signY = sign(ratioY);
        double min = Math.min(Math.abs(ratioX), Math.abs(ratioY));
        state.window.setSize((int) (state.viewport.width * min * signX + 0.5), (int) (state.viewport.height * min * signY + 0.5));
    }

    /**
     * Scales width by num1/den1 and height by num2/den2 in double arithmetic, adding 0.5 before
     * truncation; the location is untouched.
     */
    private void scaleRectangle(Rectangle rectangle, int num1, int den1, int num2, int den2) {
        Dimension size = rectangle.getSize();
        rectangle.setSize((int) (size.getWidth() * num1 / den1 + 0.5), (int) (size.getHeight() * num2 / den2 + 0.5));
    }

    public final String decodeWith(int charset, byte[] bytes) {
        return charsetMapper.getDecoder(charset).decode(bytes);
    }

    /**
     * Every color set by this class passes through here.
     */
    public final Color mapColor(Color color) {
        return colorMapper.map(color);
    }

    /**
     * Each pair of bytes forms one code, e.g. {0x34, 0x12} gives 0x1234, and an odd trailing byte
     * is ignored. The glyphs come from state.font's AWT font, which need not be the font on the
     * Graphics2D.
     */
    private GlyphVector createGlyphVectorFromCodes(byte[] bytes) {
        int[] codes = new int[bytes.length / 2];
        for (int i = 0; i < codes.length; ++i) {
            codes[i] = (bytes[i * 2 + 1] & 255) << 8 | bytes[i * 2] & 255; // Little-endian 16-bit glyph codes
        }

        return state.font.getFont().createGlyphVector(graphics.getFontRenderContext(), codes);
    }

    /**
     * True unless the brush is a PaintSpec whose color equals the pen color. With no pen color, a
     * PaintSpec brush counts only when its color is non-null. Example: a black pen and a black
     * PaintSpec brush give false, and any brush that is not a PaintSpec gives true.
     */
    public boolean hasNonDefaultPaint() {
        boolean result = true;
        PaintSource paint = state.paint;
        if (paint instanceof PaintSpec) {
            if (state.pen != null && state.pen.getColor() != null) {
                result = !state.pen.getColor().equals(((PaintSpec) paint).getColor());
            } else {
                result = ((PaintSpec) paint).getColor() != null;
            }
        }

        return result;
    }

    public Graphics2D getGraphics() {
        return graphics;
    }

    public RenderTarget getTarget() {
        return target;
    }

    public GraphicsState getState() {
        return state;
    }

    public double getSourceWidth() {
        return sourceWidth;
    }

    public void setSourceWidth(double value) {
        sourceWidth = value;
    }

    public double getSourceHeight() {
        return sourceHeight;
    }

    public void setSourceHeight(double value) {
        sourceHeight = value;
    }

    public Dimension getPageSize() {
        return pageSize;
    }

    public void setPageSize(Dimension value) {
        pageSize = value;
    }

    public Dimension getViewSize() {
        return viewSize;
    }

    public void setViewSize(Dimension value) {
        viewSize = value;
    }

    public boolean isFixedScale() {
        return fixedScale;
    }

    public void setFixedScale(boolean value) {
        fixedScale = value;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float value) {
        alpha = value;
    }

    /**
     * Writes the bytes behind a resource node: a ResourceWrapper around a FileResource or
     * MemoryResource, or a ResourceHolder. Both checks run independently, and any other target
     * writes nothing.
     */
    public static void writeStream(ResourceNode node, String path) {
        if (node.getTarget() instanceof ResourceWrapper) {
            ResourceWrapper wrapper = (ResourceWrapper) node.getTarget();
            if (wrapper.getInner() instanceof FileResource) {
                writeBytes(((FileResource) wrapper.getInner()).getBytes(), path);
            } else if (wrapper.getInner() instanceof MemoryResource) {
                writeBytes(((MemoryResource) wrapper.getInner()).getBytes(), path);
            }
        }

        if (node.getTarget() instanceof ResourceHolder) {
            writeBytes(((ResourceHolder) node.getTarget()).getResource().getBytes(), path);
        }
    }

    /**
     * Writes the whole array to path, then closes the stream.
     */
    public static void writeBytes(byte[] bytes, String path) {
        FileStream stream = new FileStream(path, 4, 3);
        stream.write(bytes, 0, bytes.length);
        stream.close();
    }

    public Collection<FontProvider> getFontProviders() {
        return fontProviders;
    }

    /**
     * resolveDefaultFont consults these providers; null means none.
     */
    public void setFontProviders(Collection<FontProvider> value) {
        fontProviders = value;
    }
}
