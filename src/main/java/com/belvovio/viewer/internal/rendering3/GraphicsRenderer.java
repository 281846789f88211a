package com.belvovio.viewer.internal.rendering3;

import com.belvovio.viewer.internal.drawing10.Canvas2;
import com.belvovio.viewer.internal.drawing10.ClipRegion;
import com.belvovio.viewer.internal.drawing10.FontFamily2;
import com.belvovio.viewer.internal.drawing10.StyledFont;
import com.belvovio.viewer.internal.blend.composite.AndBlendContext;
import com.belvovio.viewer.internal.blend.composite.AndNotBlendContext;
import com.belvovio.viewer.internal.blend.composite.ColorBurnComposite;
import com.belvovio.viewer.internal.blend.composite.CompositeWrapper;
import com.belvovio.viewer.internal.blend.composite.CompositeWrapper.ContextFactory;
import com.belvovio.viewer.internal.blend.composite.DarkenComposite;
import com.belvovio.viewer.internal.blend.composite.DodgeComposite;
import com.belvovio.viewer.internal.blend.composite.InverseOverContext;
import com.belvovio.viewer.internal.blend.composite.NandBlendContext;
import com.belvovio.viewer.internal.blend.composite.NullBlendContext;
import com.belvovio.viewer.internal.blend.composite.OrNotBlendContext;
import com.belvovio.viewer.internal.blend.composite.OverlayComposite;
import com.belvovio.viewer.internal.blend.composite.SoftLightComposite;
import com.belvovio.viewer.internal.blend.composite.SolidPaintComposite;
import com.belvovio.viewer.internal.blend.composite.SourceInComposite;
import com.belvovio.viewer.internal.blend.composite.XorComposite;
import com.belvovio.viewer.internal.drawing11.FontDescriptor;
import com.belvovio.viewer.internal.drawing11.RegionShape;
import com.belvovio.viewer.internal.drawing11.TextFont;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.EmfException;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.t.b.flags.BitFlags;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.t.b.metafile.MetafileRecord;
import com.belvovio.viewer.internal.c.a.t.b.metafile.WmfMetafile;
import com.belvovio.viewer.internal.c.a.t.b.geometry.GraphicsUtils2;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.util.ColorMapper;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.util.ColorPaint;
import com.belvovio.viewer.internal.c.geometry.transform.Matrix2;
import com.belvovio.viewer.internal.c.geometry.transform.PathData;
import com.belvovio.viewer.internal.paint3.Brush2;
import com.belvovio.viewer.internal.paint3.DrawingRecord;
import com.belvovio.viewer.internal.paint3.LinearSolver;
import com.belvovio.viewer.internal.paint3.MetafileObject;
import com.belvovio.viewer.internal.paint3.Pen;
import com.belvovio.viewer.internal.paint3.SolidBrush2;
import com.belvovio.viewer.internal.c.a.t.b.records2.StringRecord;
import com.belvovio.viewer.internal.core.imaging.metafile.engine.tracking.TrackingGraphics;
import com.belvovio.viewer.internal.rendering.core.text.layout.fonts.FontUtils;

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
 * Replays metafile drawing operations onto a Graphics2D: mapping modes,
 * clipping, the object table, pens, brushes, fonts and raster operations.
 */
public abstract class GraphicsRenderer {
    /**
     * Stock objects selected by negative ids: brushes, pens and fonts.
     */
    static final Object[] defaultObjects = {
        new SolidBrush2(Color.WHITE),
        new SolidBrush2(Color.LIGHT_GRAY),
        new SolidBrush2(Color.GRAY),
        new SolidBrush2(Color.DARK_GRAY),
        new SolidBrush2(Color.BLACK),
        new SolidBrush2(null),
        new Pen(Pen.createStroke(0, 0), Color.WHITE),
        new Pen(Pen.createStroke(0, 0), Color.BLACK),
        new Pen(Pen.createStroke(5, 0), null),
        null,
        new TextFont("Tahoma", 0, 12),
        new TextFont("Tahoma", 0, 12),
        new TextFont("Tahoma", 0, 12),
        new TextFont("Tahoma", Font.BOLD, 12),
        new TextFont("Tahoma", 0, 12),
        null,
        new TextFont("Tahoma", 0, 12),
        new TextFont("Tahoma", 0, 12),
        null,
        null
    };

    /**
     * Font families whose single-byte characters are mapped into the private-use range.
     */
    static final String[] symbolFontNames = new String[] {
        "Wingdings", "Wingdings 1", "Wingdings 2", "Symbol", "Webdings", "MT Extra"
    };

    /*
     * Composites used for the raster operations.
     */
    public static final Composite sourceInComposite = new CompositeWrapper(
        new ContextFactory() {
            // CompositeWrapper asks this factory for a context, so each use gets a new
            // SourceInComposite built from the source and destination colour models and the hints;
            // this composite serves raster operations 187 and 251 in drawImageWithMode and
            // composite mode 12 in compositeModes.
            @Override
            public CompositeContext createContext(ColorModel srcModel,
                                                       ColorModel dstModel,
                                                       RenderingHints hints) {
                return new SourceInComposite(srcModel, dstModel, hints);
            }
        });
    /**
     * Used for raster operation 51 in drawImageWithMode and for composite mode 4; like the other
     * wrappers, it creates a new context per use.
     */
    public static final Composite xorComposite = new CompositeWrapper(
        new ContextFactory() {
            @Override
            public CompositeContext createContext(ColorModel srcModel,
                                                       ColorModel dstModel,
                                                       RenderingHints hints) {
                return new XorComposite(srcModel, dstModel, hints);
            }
        });
    /**
     * Used for raster operation 17 and for composite mode 2, which also turns antialiasing off in
     * antialiasOffModes.
     */
    public static final Composite dodgeComposite = new CompositeWrapper(
        new ContextFactory() {
            @Override
            public CompositeContext createContext(ColorModel srcModel,
                                                       ColorModel dstModel,
                                                       RenderingHints hints) {
                return new DodgeComposite(srcModel, dstModel, hints);
            }
        });
    /**
     * Used for raster operations 136 and 192 and for composite mode 9; it builds an
     * AndBlendContext for each use.
     */
    public static final Composite multiplyComposite = new CompositeWrapper(
        new ContextFactory() {
            @Override
            public CompositeContext createContext(ColorModel srcModel,
                                                       ColorModel dstModel,
                                                       RenderingHints hints) {
                return new AndBlendContext(srcModel, dstModel, hints);
            }
        });
    /**
     * Used for raster operation 68 and for composite mode 5; it builds an AndNotBlendContext for
     * each use.
     */
    public static final Composite lightenComposite = new CompositeWrapper(
        new ContextFactory() {
            @Override
            public CompositeContext createContext(ColorModel srcModel,
                                                       ColorModel dstModel,
                                                       RenderingHints hints) {
                return new AndNotBlendContext(srcModel, dstModel, hints);
            }
        });
    /**
     * Used for raster operations 85, 90 and 102 and for composite mode 7; operations 85 and 90
     * only fill the destination with it and draw no image.
     */
    public static final Composite softLightComposite = new CompositeWrapper(
        new ContextFactory() {
            @Override
            public CompositeContext createContext(ColorModel srcModel,
                                                       ColorModel dstModel,
                                                       RenderingHints hints) {
                return new SoftLightComposite(srcModel, dstModel, hints);
            }
        });
    /**
     * Used to draw the image for raster operation 238, to fill the destination before the image
     * for operation 251, and for composite mode 15.
     */
    public static final Composite overlayComposite = new CompositeWrapper(
        new ContextFactory() {
            @Override
            public CompositeContext createContext(ColorModel srcModel,
                                                       ColorModel dstModel,
                                                       RenderingHints hints) {
                return new OverlayComposite(srcModel, dstModel, hints);
            }
        });
    /**
     * Reached only through composite mode 3 in compositeModes; no raster operation in
     * drawImageWithMode selects it.
     */
    public static final Composite colorBurnComposite = new CompositeWrapper(
        new ContextFactory() {
            @Override
            public CompositeContext createContext(ColorModel srcModel,
                                                       ColorModel dstModel,
                                                       RenderingHints hints) {
                return new ColorBurnComposite(srcModel, dstModel, hints);
            }
        });
    /**
     * Reached only through composite mode 8; it builds a NandBlendContext for each use.
     */
    public static final Composite hardLightComposite = new CompositeWrapper(
        new ContextFactory() {
            @Override
            public CompositeContext createContext(ColorModel srcModel,
                                                       ColorModel dstModel,
                                                       RenderingHints hints) {
                return new NandBlendContext(srcModel, dstModel, hints);
            }
        });
    /**
     * Reached only through composite mode 6; it builds an InverseOverContext for each use.
     */
    public static final Composite exclusionComposite = new CompositeWrapper(
        new ContextFactory() {
            @Override
            public CompositeContext createContext(ColorModel srcModel,
                                                       ColorModel dstModel,
                                                       RenderingHints hints) {
                return new InverseOverContext(srcModel, dstModel, hints);
            }
        });
    /**
     * Reached only through composite mode 10.
     */
    public static final Composite darkenComposite = new CompositeWrapper(
        new ContextFactory() {
            @Override
            public CompositeContext createContext(ColorModel srcModel,
                                                       ColorModel dstModel,
                                                       RenderingHints hints) {
                return new DarkenComposite(srcModel, dstModel, hints);
            }
        });
    /**
     * Reached only through composite mode 14; it builds an OrNotBlendContext for each use.
     */
    public static final Composite differenceComposite = new CompositeWrapper(
        new ContextFactory() {
            @Override
            public CompositeContext createContext(ColorModel srcModel,
                                                       ColorModel dstModel,
                                                       RenderingHints hints) {
                return new OrNotBlendContext(srcModel, dstModel, hints);
            }
        });
    /**
     * Reached only through composite mode 11, which, unlike most modes, keeps antialiasing on in
     * antialiasOffModes.
     */
    public static final Composite hueComposite = new CompositeWrapper(
        new ContextFactory() {
            @Override
            public CompositeContext createContext(ColorModel srcModel,
                                                       ColorModel dstModel,
                                                       RenderingHints hints) {
                return new NullBlendContext(srcModel, dstModel, hints);
            }
        });

    /**
     * Composite mode 13 and the default branch of drawImageWithMode use it, as do applyRenderState
     * and applyDefaultComposite when the composite mode is out of range; the constructor also sets
     * it as the starting composite.
     */
    public static final Composite srcOverComposite = AlphaComposite.SrcOver;
    public static final Composite noComposite = null;

    /**
     * Composite per composite mode index.
     */
    private static final Composite[] compositeModes = {
        null,
        null,
        dodgeComposite,
        colorBurnComposite,
        xorComposite,
        lightenComposite,
        exclusionComposite,
        softLightComposite,
        hardLightComposite,
        multiplyComposite,
        darkenComposite,
        hueComposite,
        sourceInComposite,
        srcOverComposite,
        differenceComposite,
        overlayComposite,
        null
    };

    /**
     * Composite mode indexes that switch antialiasing off.
     */
    private static final boolean[] antialiasOffModes = {
        false, false, true, true, false, true, true, true, true, true, true, false,
        true, false, true, true, true
    };

    static byte[][] encodedTables = new byte[][] {
        {114, 51, -77, 86, -46, -66, 13, -33, -100, 34,
         90, -50, 90, -83, -60, -68, 33, -117, 118, 56,
         30, -11, 51, 109, -7, -110, 78, 117, -36, -30,
         -106, 117},
        {116, 51, -79, 86, -46, -66, 4, -33, -112, 34,
         95, -50, 78, -83, -99, -68, 112, -117, 105, 56,
         77, -11, 96, 109, -80, -110},
        {23, 51},
        {25, 51},
        {116, 51, -84, 86, -38, -66, 9, -33, -114, 34,
         85, -50, 65, -83, -42, -68, 59, -117, 35, 56,
         66, -11, 126, 109, -8, -110, 74, 117, -33, -30,
         -52, 117, 0, -21},
        {23, 51, -31, 86, -9, -66, 3, -33, -102, 34,
         82, -50, 89, -83, -100, -68, 87, -117, 83, 56,
         93, -11, 37, 109, -108, -110, 116, 117, -39,
         -30, -117, 117}
    };

    /**
     * Cache of the symbol font check per family name.
     */
    private static Map<String, Boolean> fontNameCache = new HashMap<String, Boolean>();

    // State
    public List<MetafileObject> textFragments = null;
    /**
     * Current drawing state; saveState pushes this object and continues with a clone, so setters
     * change only the top copy and restoreState brings back the pushed instance.
     */
    DrawingState state = new DrawingState();
    /**
     * Saved states, newest on top; restoreState pops them but never past an empty stack.
     */
    Stack<DrawingState> stateStack = new Stack<DrawingState>();
    /**
     * Current point in record coordinates, before any transform; the path helpers map device end
     * points back through the inverse of state.transform before storing them here. It lives
     * outside state, so saving and restoring state leave it unchanged.
     */
    Point currentPoint = new Point(0, 0);
    /**
     * True between beginPath and abandonPath or stopPathMode; while it is set the drawing methods
     * append to state.path instead of painting, and fillShape does nothing.
     */
    boolean pathOpen;
    /**
     * Objects indexed by record id; released slots hold null, addObject reuses the lowest such
     * slot, and setObject grows the list with null slots as needed.
     */
    ArrayList<Object> objectTable;
    /**
     * Antialias and text antialias hints found on the graphics at construction, or ON and DEFAULT
     * when none were set; they are restored whenever the composite mode and font style call for no
     * special antialiasing.
     */
    Object antialiasHint;
    Object textAntialiasHint;
    /**
     * LCD contrast hint found at construction; null means none was set, and the shadow and outline
     * text styles then use a contrast of 140.
     */
    Object lcdContrastHint;
    Object defaultTextHint;
    /**
     * Device units per millimetre, set by setUnitScaleX and setUnitScaleY; updateViewportTransform
     * multiplies them into the fixed scales of map modes 2 to 6, so they must be set before one of
     * those modes takes effect.
     */
    double unitScaleX;
    double unitScaleY;
    float scaleFactor = 1.0F;
    /**
     * The page size serves as the whole-page rectangle for the exclusive-or and difference clip
     * operations and, together with zoomSize, sizes the viewport and window in map mode 7; both
     * must be set before those paths run.
     */
    Dimension pageSize;
    Dimension zoomSize;
    /**
     * When true, setMapMode leaves the window and viewport sizes alone, and drawTextRuns forces
     * font mode 2 and may take the letter-spacing path.
     */
    boolean textMode = false;
    /**
     * Supplies the text decoders by format; a ColorPaint found under the ColorPaint.HINT_KEY
     * rendering hint replaces the default at construction.
     */
    ColorPaint glyphEncoder;
    /**
     * Records asked in order for the family name that replaces a symbol font; see
     * resolveDefaultFontName.
     */
    private Collection<MetafileRecord> fontResolvers;

    /**
     * Records which paint was last set on the graphics: 0 none, 1 pen, 2 brush, 3 background
     * colour, 4 text colour. Each begin method returns early when the mode already matches, so
     * anything that changes what that paint depends on must reset this to 0, or the old paint
     * stays in use.
     */
    private int paintMode = 0;
    /**
     * Last font mode applied by setFontMode for the state's own font, stored as 1 or 2, or 0 to
     * force the next call to apply the font again; selectObject and restoreState clear it.
     */
    private int fontMode = 0;
    /**
     * Maps the fill, text and background colours and the black and white used by raster
     * operations; it comes from the ColorMapper.hintKey rendering hint, or is built with 1 when
     * that hint is absent or can't be turned into a mapper.
     */
    private ColorMapper colorMapper = null;
    /**
     * Per-renderer copy of compositeModes, so entries 1 and 16 can hold solid-colour composites
     * whose black and white went through this renderer's colour mapper.
     */
    private Composite[] compositeTable = null;
    /**
     * Starts as the context's base matrix followed by the optional extra matrix; the constructor
     * publishes it as the device matrix and copies it into deviceTransform.
     */
    protected AffineTransform baseTransform = new AffineTransform();
    /**
     * Outermost layer of every transform: commitTransform pre-concatenates it, and the thin-stroke
     * path sets it alone on the graphics so the stroke width stays in device units.
     */
    protected AffineTransform deviceTransform;
    protected AffineTransform scratchTransform;
    protected Graphics2D graphics;
    protected Canvas2 renderContext;
    /**
     * Snapshot of the graphics clip taken at construction; updateClipRegion intersects every
     * region from the records with it, and refresh restores it.
     */
    private GraphicsStateSnapshot clipCache;
    /**
     * Built once from the render context with the identity matrix; refresh calls its apply on the
     * render context before restoring the clip snapshot.
     */
    private PathData surfaceBinding;

    /**
     * Constructor.
     * @param rc Render context
     * @param table Additional transform, may be null
     */
    protected GraphicsRenderer(Canvas2 rc, Matrix2 table) {
        // The context's base matrix goes in first; the extra matrix is then pre-concatenated, so
        // each point is mapped by the base matrix first and by the extra matrix after it.
        if (rc.getBaseMatrix() != null) {
            baseTransform.concatenate(rc.getBaseMatrix().getTransform());
        }

        if (table != null) {
            baseTransform.preConcatenate(table.getTransform());
        }

        renderContext = rc;
        graphics = rc.getGraphics();
        surfaceBinding = new PathData(renderContext, Matrix2.IDENTITY, false);
        // The clip snapshot is taken before any region from the records is set, so
        // updateClipRegion always has the caller's own clip to intersect with.
        clipCache = new GraphicsStateSnapshot(renderContext.getGraphics(), baseTransform);
        // The render context receives the device matrix and a fresh identity world matrix,
        // matching the identity view the state starts with.
        renderContext.setDeviceMatrix(Matrix2.wrap(baseTransform));
        renderContext.setWorldMatrix(Matrix2.IDENTITY.clone4());
        // deviceTransform is a separate copy, so later changes made to baseTransform do not move
        // the device layer.
        deviceTransform = new AffineTransform(baseTransform);
        scratchTransform = new AffineTransform();
        // Text antialiasing is reset to its default only when the base transform has no shear;
        // with shear the caller's setting stays.
        if ((baseTransform.getShearX() == 0) && (baseTransform.getShearY() == 0)) {
            graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                    RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT);
        }

        this.objectTable = new ArrayList<Object>();

        // Text fragments are collected only when the target is TrackingGraphics; drawTextRuns then
        // adds one MetafileObject for each run it draws.
        if(this.graphics instanceof TrackingGraphics)
        {
            this.textFragments = new ArrayList<MetafileObject>();
        }

        // The colour mapper comes from a rendering hint holding either a ColorMapper or a Map to
        // build one from; a Map that fails with ImageException2, or a hint of any other type,
        // falls through to the default mapper built below.
        Object object = graphics.getRenderingHint(ColorMapper.hintKey);
        if (object != null) {
            if (object instanceof ColorMapper) {
                colorMapper = (ColorMapper) object;
            } else if (object instanceof Map) {
                try {
                    colorMapper = new ColorMapper((Map) object);
                } catch (ImageException2 e) {
                    colorMapper = null;
                }
            }
        }
        if (colorMapper == null) {
            colorMapper = new ColorMapper(1);
        }
        // The static table is cloned before entries 1 and 16 are replaced, so one renderer's
        // colour mapping never changes the shared array.
        compositeTable = (Composite[]) compositeModes.clone();
        compositeTable[1] = new SolidPaintComposite(mapColor(Color.black));
        compositeTable[16] = new SolidPaintComposite(mapColor(Color.white));

        glyphEncoder = ColorPaint.DEFAULT;
        object = graphics.getRenderingHint(ColorPaint.HINT_KEY);
        if (object != null && object instanceof ColorPaint) {
            glyphEncoder = (ColorPaint) object;
        }

        // The default text hint depends on the os.name property: a name containing the lowercase
        // "win" gets GASP, any other gets LCD HRGB.
        String OS_NAME = System.getProperty("os.name");
        if (OS_NAME.indexOf("win") >= 0) {
            this.defaultTextHint = RenderingHints.VALUE_TEXT_ANTIALIAS_GASP;
        }
        else {
            this.defaultTextHint = RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB;
        }

        // Remember the initial hints so they can be restored later.
        RenderingHints ch = graphics.getRenderingHints();
        // Missing antialias and text antialias hints fall back to ON and DEFAULT, while an absent
        // LCD contrast stays null so that later code can tell it was never set.
        antialiasHint = ch.get(RenderingHints.KEY_ANTIALIASING);
        if (antialiasHint == null) {
            antialiasHint = RenderingHints.VALUE_ANTIALIAS_ON;
        }
        textAntialiasHint = ch.get(RenderingHints.KEY_TEXT_ANTIALIASING);
        if (textAntialiasHint == null) {
            textAntialiasHint = RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT;
        }
        lcdContrastHint = ch.get(RenderingHints.KEY_TEXT_LCD_CONTRAST);

        // Setting 0x80000000 makes each id negative, which selectObject masks back to an index
        // into defaultObjects; afterwards the fill and text colours are set to white and black and
        // the composite starts as source-over.
        final int SELECT_FLAG = 0x80000000;
        selectObject(SELECT_FLAG | 0);  // white brush
        selectObject(SELECT_FLAG | 7);  // black pen
        selectObject(SELECT_FLAG | 13); // bold Tahoma 12
        setFillColor(Color.WHITE);
        setStrokeColor(Color.BLACK);
        graphics.setComposite(srcOverComposite);
    }

    /**
     * Returns sign of a value (-1, 0, or 1).
     * @param i Value
     * @return Sign
     */
    private static double signum(double i) {
        // Zero and negative zero both return 0.0, and NaN fails both tests and also returns 0.0.
        if (i < 0.0) {
            return -1.0;
        }
        if (i > 0.0) {
            return 1.0;
        }
        return 0.0;
    }

    /**
     * Refresh graphics state.
     */
    public void refresh() {
        // Applies the identity binding to the render context again and then puts back the graphics
        // clip captured at construction; the drawing state itself is left as it is.
        surfaceBinding.apply(renderContext);
        clipCache.restore(renderContext.getGraphics());
    }

    /**
     * Save state.
     */
    public void saveState() {
        // The live state is pushed and work continues on its clone, so restoreState hands back the
        // very object that was current when this ran.
        stateStack.push(state);
        state = (DrawingState) state.clone();
    }

    /**
     * Restore state.
     * @param level Negative number of states to pop
     */
    public void restoreState(int level) {
        // Clear the cached paint and font modes before rewinding state.
        paintMode = 0;
        // Both caches describe graphics settings made from the state being discarded, so they are
        // cleared before the popped state's pen, brush and font can be applied again.
        fontMode = 0;
        // The level counts pops as a negative number: -1 pops one state and -3 pops three, while 0
        // or a positive value pops none; popping stops early once the stack is empty, and the
        // transform and clip are then rebuilt from whichever state is current.
        while (level++ < 0 && !stateStack.isEmpty()) {
            state = stateStack.pop();
        }
        reapplyTransform();
    }

    /**
     * Apply current transform.
     * @param transform Transform
     * @param transMode Transform mode
     */
    public void applyTransformMode(final AffineTransform transform, final int transMode) {
        AffineTransform base = null;
        // Mode 1 resets to identity; mode 2 computes view times transform, so a point goes through
        // the new transform first and then the old view; mode 3 computes transform times view,
        // applying the old view first; any other mode replaces the view. With view scale 2 and
        // transform translate 10, mode 2 sends x 1 to 2 times 11, which is 22, and mode 3 sends it
        // to 2 plus 10, which is 12.
        switch (transMode) {
            case 3: {
                base = (AffineTransform) transform.clone();
                if (state.viewTransform != null) {
                    base.concatenate(state.viewTransform);
                }
                break;
            }
            case 2: {
                if (state.viewTransform != null) {
                    base = (AffineTransform) state.viewTransform.clone();
                    base.concatenate(transform);
                } else {
                    base = (AffineTransform) transform.clone();
                }
                break;
            }
            case 1: {
                base = new AffineTransform();
                break;
            }
            default: {
                base = (AffineTransform) transform.clone();
                break;
            }
        }
        // Every branch hands commitTransform a new object, so the caller's transform is never
        // stored in the state.
        commitTransform(base);
    }

    /**
     * Sets window origin to specifed value.
     * @param x X coodrinate
     * @param y Y coodrinate
     */
    void setWindowOrigin(final int x, final int y) {
        // The window rectangle lives in state.clipBounds and the viewport in state.bounds;
        // changing either one rebuilds the base transform at once.
        this.state.clipBounds.setLocation(x, y);
        this.updateViewportTransform();
    }

    /**
     * Moves window origin by specified value.
     * @param x X coodrinate
     * @param y Y coodrinate
     */
    public void offsetWindowOrigin(final int x, final int y) {
        // Moving by (5, -3) from an origin at (100, 200) gives (105, 197); the window size stays.
        this.setWindowOrigin(this.state.clipBounds.x + x,
                this.state.clipBounds.y + y);
    }

    /**
     * Sets viewport origin to specified value.
     * @param x X coodrinate
     * @param y Y coodrinate
     */
    void setViewportOrigin(final int x, final int y) {
        this.state.bounds.setLocation(x, y);
        this.updateViewportTransform();
    }

    /**
     * Move viewport origin by specified value.
     * @param x X coodrinate
     * @param y Y coodrinate
     */
    public void offsetViewportOrigin(final int x, final int y) {
        this.setViewportOrigin(this.state.bounds.x + x,
                this.state.bounds.y + y);
    }

    /**
     * Sets window origin to specified value.
     * @param point New origin
     */
    public void setWindowOrigin(final Point point) {
        this.state.clipBounds.setLocation(point);
        this.updateViewportTransform();
    }

    /**
     * Sets window size to specified value.
     * @param size New size
     */
    public void setWindowSize(final Dimension size) {
        this.state.clipBounds.setSize(size);
        this.updateViewportTransform();
    }

    /**
     * Sets viewport origin to specified value.
     * @param point New origin
     */
    public void setViewportOrigin(final Point point) {
        this.state.bounds.setLocation(point);
        this.updateViewportTransform();
    }

    /**
     * Sets viewport size to specified value.
     * @param size New size
     */
    public void setViewportSize(final Dimension size) {
        this.state.bounds.setSize(size);
        this.updateViewportTransform();
    }

    /**
     * Scales window size by a rational factor (num/den in each dimension).
     * @param xNum numerator X factor
     * @param xDen denominator X factor
     * @param yNum numerator Y factor
     * @param yDen denominator Y factor
     */
    public void scaleWindow(final int xNum, final int xDen, final int yNum, final int yDen) {
        // Order matters: updateViewportScale reads the new window size to refit the viewport in
        // map mode 7, and only then does updateViewportTransform build the base transform from
        // both rectangles.
        this.scaleRectangle(this.state.clipBounds, xNum, xDen, yNum, yDen);
        this.updateViewportScale();
        this.updateViewportTransform();
    }

    /**
     * Scales viewport size by a rational factor (num/den in each dimension).
     * @param xNum numerator X factor
     * @param xDen denominator X factor
     * @param yNum numerator Y factor
     * @param yDen denominator Y factor
     */
    public void scaleViewport(final int xNum, final int xDen, final int yNum, final int yDen) {
        // Same steps as scaleWindow, applied to the viewport rectangle in state.bounds.
        this.scaleRectangle(this.state.bounds, xNum, xDen, yNum, yDen);
        this.updateViewportScale();
        this.updateViewportTransform();
    }

    /**
     * Sets map mode.
     * @param mode Map mode
     */
    public void setMapMode(final int mode) {
        // The map mode is kept in state.lineCap. Sizes are reset only when the mode changes and
        // text mode is off: mode 8 sets viewport and window to 1 by 1, and mode 7 sets the
        // viewport to the page size with a negated height and the window to ten times the zoom
        // size. Page 800 by 600 and zoom 200 by 150 give a viewport of 800 by -600 over a window
        // of 2000 by 1500.
        if ((mode != state.lineCap) && !textMode) {
            switch (mode) {
                case 8: {
                    state.bounds.setSize(1, 1);
                    state.clipBounds.setSize(1, 1);
                    break;
                }
                case 7: {
                    state.bounds.setSize(pageSize.width, -pageSize.height);
                    state.clipBounds.setSize(zoomSize.width * 10, zoomSize.height * 10);
                    break;
                }
                default: {
                    break;
                }
            }
        }
        // The mode is stored even when text mode kept the sizes, so updateViewportTransform still
        // uses the new mode's scale.
        state.lineCap = mode;
        this.updateViewportScale();
        this.updateViewportTransform();
    }

    /**
     * Sets active transform.
     * @param transform Transform
     */
    public void setTransform(AffineTransform transform) {
        // A null transform resets the view to identity; otherwise a copy is committed, so later
        // changes to the caller's object have no effect.
        if (transform != null) {
            this.commitTransform((AffineTransform) transform.clone());
        }
        else {
            this.commitTransform(new AffineTransform());
        }
    }

    /**
     * Set clipping region.
     * @param shape Clipping region
     */
    public void setClip(Shape shape) {
        // Replaces the clip region as given, without passing it through state.transform as
        // clipWithMode does.
        this.setClipShape(shape);
    }

    /**
     * Clip with a region given in user coordinates.
     * @param shape Region
     * @param rop Region operation
     * @throws ImageException2
     */
    public void clipWithMode(Shape shape, int rop)
        throws ImageException2 {

        // The region arrives in record coordinates and is taken through state.transform into the
        // space where state.hitShape and the path are kept, before it is combined with the current
        // clip.
        if ( this.state.transform != null )
        {
            shape = this.state.transform.createTransformedShape(shape);
        }
        this.applyClip( shape, rop );
    }

    /**
     * Apply clipping region.
     * @param shape Region
     * @param rop Region operation
     * @throws ImageException2
     */
    public void applyClip(Shape shape, int rop)
        throws ImageException2 {
        Shape shape1 = this.state.hitShape;
        // Intersect: a null new region leaves the clip as it is, and with no current clip the new
        // region is taken on its own.
        switch (rop) {
            case 1: { // intersect
                if (shape1 != null) {
                    if (shape == null) {
                        return;
                    }
                    Area area = new Area(shape1);
                    area.intersect(new Area(shape));
                    this.setClipShape(area);
                } else {
                    this.setClipShape(shape);
                }
                break;
            }
            case 2: { // union
                // Union: with no current clip everything is already visible, so nothing changes; a
                // null new region stands for everything and removes the clip.
                if (shape1 != null) {
                    if (shape == null) {
                        this.setClipShape(null);
                        return;
                    }
                    Area area = new Area(shape1);
                    area.add(new Area(shape));
                    this.setClipShape(area);
                }
                break;
            }
            case 3: { // exclusive or; a missing region stands for the whole page
                if (shape1 == null) {
                    // The page rectangle starts at (0, 0) and has pageSize as its size, so
                    // pageSize must be set before this operation or the next one runs with a null
                    // region.
                    shape1 = new Rectangle(new Point(0, 0), this.pageSize);
                }
                if (shape == null) {
                    shape = new Rectangle(new Point(0, 0), this.pageSize);
                }
                Area area = new Area(shape1);
                area.exclusiveOr(new Area(shape));
                this.setClipShape(area);
                break;
            }
            case 4: { // difference; a missing region stands for the whole page
                if (shape1 == null) {
                    shape1 = new Rectangle(new Point(0, 0), this.pageSize);
                }
                if (shape == null) {
                    shape = new Rectangle(new Point(0, 0), this.pageSize);
                }
                // With no current clip on an 800 by 600 page, subtracting (0, 0, 100, 100) leaves
                // the page with its top-left 100 by 100 square cut out.
                Area area = new Area(shape1);
                area.subtract(new Area(shape));
                this.setClipShape(area);
                break;
            }
            case 5: { // copy
                // Copy replaces the region, and a null region removes the records' clip.
                this.setClipShape(shape);
                break;
            }
            default: {
                // Codes outside 1 to 5 throw before anything changes, so the clip stays as it was.
                throw new ImageException2("Unknown region operation");
            }
        }
    }

    /**
     * Clip with the pending path.
     * @param rop Region operation
     * @throws ImageException2
     */
    public void applyPendingClip(int rop)
        throws ImageException2 {
        // Nothing happens without a pending path; after clipping, the path is dropped so the same
        // path cannot be used twice.
        if (state.path != null) {
            // state.path is already in device coordinates because the path
            // primitives transform their arguments through state.transform.
            this.applyClip(state.path, rop);
            state.path = null;
        }
    }

    /**
     * Moves the clipping region.
     * @param dx Difference X
     * @param dy Difference Y
     */
    public void clipWithTranslation(int dx, int dy) {
        // Without a clip there is nothing to move. The offset is applied in the clip's own space,
        // not through state.transform, so a view scale of 2 does not double it.
        Shape shape = this.state.hitShape;
        if (shape == null) {
            return;
        }
        shape = AffineTransform.getTranslateInstance(dx, dy).createTransformedShape(shape);
        this.setClipShape(shape);
    }

    /**
     * Sets the background mode; mode 2 fills the text background.
     * @param fillRule Background mode
     */
    public void setFillRule(int fillRule) {
        // Background mode 2 makes drawTextRuns fill each run's box with the background colour, and
        // any other value turns that off; paintMode is cleared so the next paint call sets its
        // paint again.
        this.state.visible = fillRule == 2;
        this.paintMode = 0;
    }

    /**
     * Stores the value in the state's line width.
     * @param lineCap Value
     */
    public void setLineCap(int lineCap) {
        // Stores the value unchanged in state.lineWidth, with no range check.
        this.state.lineWidth = lineCap;
    }

    /**
     * Set fill color.
     * @param color Fill color
     */
    public void setFillColor(Color color) {
        // The colour goes through the colour mapper first; clearing paintMode makes the next brush
        // or background paint set the graphics paint again.
        this.state.background = this.mapColor(color);
        this.paintMode = 0;
    }

    /**
     * Set text color.
     * @param color Text color
     */
    public void setStrokeColor(Color color) {
        // Only text paint mode 4 depends on this colour, so only that cached mode is cleared, and
        // a pen or brush already on the graphics stays.
        this.state.foreground = this.mapColor(color);
        if (this.paintMode == 4) {
            this.paintMode = 0;
        }
    }

    /**
     * Sets text alignment flags.
     * @param lineJoin Alignment flags
     */
    public void setLineJoin(int lineJoin) {
        // drawTextRuns reads these flags from state.dashPhase: bit 0x1 places text at, and
        // advances, the current point, bits 0x6 choose the horizontal anchor and bits 0x18 the
        // vertical one.
        this.state.dashPhase = lineJoin;
    }

    /**
     * Set text extra space.
     * @param textExtra Text extra space
     */
    public void setLetterSpacing(int textExtra) {
        // Kept in state.dashOffset; for a text record without glyph offsets, drawTextRuns moves
        // each glyph right by this value times its index.
        this.state.dashOffset = textExtra;
    }

    /**
     * Sets miter limit, clamped to [1, 100].
     *
     * @param miterLimit New miter limit
     */
    public void setLineWidth(float miterLimit) {
        // Clamps to the range, so 0.5 becomes 1 and 250 becomes 100; NaN fails both tests and is
        // stored as NaN.
        if (miterLimit < 1f) {
            miterLimit = 1f;
        }
        if (miterLimit > 100f) {
            miterLimit = 100f;
        }
        state.miterLimit = miterLimit;
    }

    /**
     * Gets the path in user coordinates.
     * @return User path
     */
    Shape getUserPath() {
        // The path is kept in the output space of state.transform, so its inverse brings it back
        // into record coordinates for the stroke and fill helpers, which apply state.transform
        // again; a transform that can't be inverted falls back to the stored path.
        if (this.state.transform != null) {
            try {
                return this.state.transform.createInverse().createTransformedShape(this.state.path);
            } catch (NoninvertibleTransformException e) {
                // fall back to the device path
            }
        }
        return this.state.path;
    }

    /**
     * Strokes path.
     */
    public void strokePath() {
        // The path stays in place after stroking, so a later fill or clip can still use it.
        if (this.state.path == null) {
            return;
        }
        Shape userPath = this.getUserPath();
        this.strokeShapeRaw(userPath);
    }

    /**
     * Fills path.
     */
    public void fillPath() {
        if (this.state.path == null) {
            return;
        }
        // Like strokePath, this keeps the path; beginFillMode sets the brush and composite before
        // the fill.
        Shape userPath = this.getUserPath();
        this.beginFillMode();
        this.fillShapeRaw(userPath);
    }

    /**
     * Flattens path into a polygonal representation.
     */
    public void flattenPath() {
        if (this.state.path == null)
            return;
        try {
            GeneralPath newPath = new GeneralPath(this.state.path.getWindingRule());
            Rectangle bounds = this.state.path.getBounds();
            // The flatness is a thousandth of the bounds' width plus height: a path 300 wide and
            // 200 high becomes line segments at most 0.5 units from its curves. The winding rule
            // is kept, and on any failure the path stays as it was.
            double amount = (bounds.getWidth() + bounds.getHeight()) / 1000.0d;

            newPath.append(this.state.path.getPathIterator(null, amount), false);
            state.path = newPath;
        } catch (Exception e) {
            // the path stays as it is
        }
    }

    /**
     * Start new path.
     * @param x X coordinate
     * @param y Y coordinate
     */
    void moveTo(final int x, final int y) {
        // Path coordinates are stored after state.transform, so each primitive transforms its
        // record coordinates before appending; state.path must exist, which beginPath sets up.
        if (this.state.transform != null) {
            Point2D.Float p = new Point2D.Float(x, y);
            this.state.transform.transform(p, p);
            this.state.path.moveTo(p.x, p.y);
        }
        else {
            this.state.path.moveTo(x, y);
        }
    }

    /**
     * Extend current path.
     * @param x X coordinate
     * @param y Y coordinate
     */
    void lineTo(final int x, final int y) {
        if (this.state.transform != null) {
            Point2D.Float p = new Point2D.Float(x, y);
            this.state.transform.transform(p, p);
            this.state.path.lineTo(p.x, p.y);
        }
        else {
            this.state.path.lineTo(x, y);
        }
    }

    /**
     * Append a polyline to current path.
     * @param points Points of the polyline.
     */
    void appendPolyline(final Point[] points) {
        // The path's current point is remembered and restored by a moveTo at the end, so the
        // polyline becomes its own subpath and the next lineTo continues from where the path was,
        // not from the polyline's end.
        Point2D ep = this.state.path.getCurrentPoint();
        if (this.state.transform != null) {
            Point2D[] p = new Point2D[points.length];
            this.state.transform.transform(points, 0, p, 0, points.length);
            this.state.path.moveTo((float) p[0].getX(), (float) p[0].getY());
            for (int i = 1; i < p.length; i++) {
                this.state.path.lineTo((float) p[i].getX(), (float) p[i].getY());
            }
        }
        else {
            this.state.path.moveTo(points[0].x, points[0].y);
            for (int i = 1; i < points.length; i++) {
                this.state.path.lineTo(points[i].x, points[i].y);
            }
        }
        if (ep != null) {
            this.state.path.moveTo((float) ep.getX(), (float) ep.getY());
        }
    }

    /**
     * Append a sub-polyline to current path.
     * @param points Points of the polyline.
     * @param start Start point index
     * @param end End point index
     */
    void appendPolylineRange(final Point[] points, final int start, final int end) {
        // The whole array is transformed even though only start to end - 1 are used, which keeps
        // the indexes aligned; segments continue from the path's current point, and the last used
        // point becomes the current point in record coordinates, while an empty range leaves it
        // alone.
        if (this.state.transform != null) {
            Point2D[] p = new Point2D[points.length];
            this.state.transform.transform(points, 0, p, 0, points.length);
            for (int i = start; i < end; i++) {
                this.state.path.lineTo((float) p[i].getX(), (float) p[i].getY());
            }
        }
        else {
            for (int i = start; i < end; i++) {
                this.state.path.lineTo(points[i].x, points[i].y);
            }
        }
        if (start < end) {
            moveCurrentPoint(points[end - 1].x, points[end - 1].y);
        }
    }

    /**
     * Append a cubic bezier curve to current path.
     * @param points Points of the curve.
     */
    void appendCurves(final Point[] points) {
        Point2D ep = this.state.path.getCurrentPoint();
        if (this.state.transform != null) {
            Point2D[] p = new Point2D[points.length];
            this.state.transform.transform(points, 0, p, 0, points.length);
            this.state.path.moveTo((float) p[0].getX(), (float) p[0].getY());
            // Point 0 starts the curve and each further group of three is control, control, end,
            // so the array must hold 1 + 3n points: with 7 points the curves use points 1 to 3 and
            // 4 to 6.
            for (int i = 1; i < points.length; i += 3) {
                this.state.path.curveTo((float) p[i].getX(), (float) p[i].getY(),
                        (float) p[i + 1].getX(), (float) p[i + 1].getY(), (float) p[i + 2].getX(),
                        (float) p[i + 2].getY());
            }
        }
        else {
            this.state.path.moveTo(points[0].x, points[0].y);
            for (int i = 1; i < points.length; i += 3) {
                this.state.path.curveTo(points[i].x, points[i].y, points[i + 1].x, points[i + 1].y,
                        points[i + 2].x, points[i + 2].y);
            }
        }
        if (ep != null) {
            this.state.path.moveTo((float) ep.getX(), (float) ep.getY());
        }
    }

    /**
     * Append a sub-cubic bezier curve to current path.
     * @param points Points of the curve.
     * @param start Start point index
     * @param end End point index
     */
    void appendCurveRange(final Point[] points, final int start, final int end) {
        if (this.state.transform != null) {
            Point2D[] p = new Point2D[points.length];
            this.state.transform.transform(points, 0, p, 0, points.length);
            // Groups start at start and step by three, with no leading moveTo, so the first curve
            // continues from the path's current point; drawBezierRange trims end to a multiple of
            // three.
            for (int i = start; i < end; i += 3) {
                this.state.path.curveTo((float) p[i].getX(), (float) p[i].getY(),
                        (float) p[i + 1].getX(), (float) p[i + 1].getY(), (float) p[i + 2].getX(),
                        (float) p[i + 2].getY());
            }
        }
        else {
            for (int i = start; i < end; i += 3) {
                this.state.path.curveTo(points[i].x, points[i].y, points[i + 1].x, points[i + 1].y,
                        points[i + 2].x, points[i + 2].y);
            }
        }
        if (start < end) {
            moveCurrentPoint(points[end - 1].x, points[end - 1].y);
        }
    }

    /**
     * Append shape to current path, keeping the current point.
     * @param shape Shape
     */
    void appendShape(Shape shape) {
        // The shape is appended unconnected and the old current point is restored as a new subpath
        // start afterwards, as in appendPolyline.
        Point2D ep = this.state.path.getCurrentPoint();
        if (this.state.transform != null) {
            shape = this.state.transform.createTransformedShape(shape);
        }
        this.state.path.append(shape, false);
        if (ep != null) {
            this.state.path.moveTo((float) ep.getX(), (float) ep.getY());
        }
    }

    /**
     * Append shape to current path, connected to the previous segment.
     * @param shape Shape
     */
    void appendShapeConnected(Shape shape) {
        if (this.state.transform != null) {
            shape = this.state.transform.createTransformedShape(shape);
        }
        // With connect true the shape's first moveTo becomes a line from the current point; the
        // new end point is mapped back to record coordinates for the current point, or used in
        // device space when the transform can't be inverted.
        this.state.path.append(shape, true);
        Point2D ep = this.state.path.getCurrentPoint();
        if (this.state.transform != null) {
            try {
                this.state.transform.inverseTransform(ep, ep);
            } catch (NoninvertibleTransformException e) {
            }
        }
        moveCurrentPoint((int) ep.getX(), (int)ep.getY());
    }

    /**
     * Append a series of polygons to current path.
     * @param points Points of the polygons.
     */
    void appendPolygons(final Point[][] points) {
        // Each polygon becomes a closed subpath and null or empty entries are skipped; after
        // closePath the path's current point is the first point of the last polygon, so that
        // point, mapped back and truncated to int, becomes the current point.
        for (int i = 0; i < points.length; i++) {
            Point[] polygon = points[i];
            if (polygon == null || polygon.length < 1) {
                continue;
            }
            if (this.state.transform != null) {
                Point2D.Float[] p = new Point2D.Float[polygon.length];
                this.state.transform.transform(polygon, 0, p, 0, polygon.length);
                this.state.path.moveTo((float) p[0].getX(), (float) p[0].getY());
                for (int j = 1; j < polygon.length; j++) {
                    this.state.path.lineTo((float) p[j].getX(), (float) p[j].getY());
                }
                this.state.path.closePath();
            }
            else {
                this.state.path.moveTo(polygon[0].x, polygon[0].y);
                for (int j = 1; j < polygon.length; j++) {
                    this.state.path.lineTo(polygon[j].x, polygon[j].y);
                }
                this.state.path.closePath();
            }
        }
        Point2D last = this.state.path.getCurrentPoint();
        if (last != null) {
            if (this.state.transform != null) {
                try {
                    this.state.transform.inverseTransform(last, last);
                } catch (NoninvertibleTransformException e) {
                }
            }
            moveCurrentPoint((int)last.getX(), (int)last.getY());
        }
    }

    /**
     * Move to point.
     * @param x X coordinate
     * @param y Y coordinate
     */
    public void moveToPoint(final int x, final int y) {
        // In path mode the move also starts a new subpath; in both modes the current point moves.
        if (this.pathOpen) {
            this.moveTo(x, y);
        }
        this.moveCurrentPoint(x, y);
    }

    /**
     * Line to point.
     * @param x X coordinate
     * @param y Y coordinate
     */
    public void lineToPoint(final int x, final int y) {
        // Outside path mode the line from the current point is stroked at once with the pen; the
        // end point then becomes the current point in both modes.
        if (this.pathOpen) {
            this.lineTo(x, y);
        } else {
            Shape line = new Line2D.Float(this.getCurrentX(), this.getCurrentY(), x, y);
            this.strokeShapeRaw(line);
        }
        this.moveCurrentPoint(x, y);
    }

    /**
     * Close figure.
     */
    public void closeFigure() {
        if (pathOpen) {
            // Only path mode closes anything; any exception while closing, such as from a null
            // path, is ignored.
            try {
                state.path.closePath();
            } catch (Exception e) {
                // nothing to close
            }
        }
    }

    /**
     * Begin path mode.
     */
    public void beginPath() {
        // A new path replaces any earlier one, using the winding rule from state.getLineJoinCode,
        // and starts with an untransformed moveTo to (0, 0) so it always has a current point for
        // the append helpers to restore.
        this.pathOpen = true;
        this.state.path = new GeneralPath(this.state.getLineJoinCode());
        this.state.path.moveTo(0.0F, 0.0F);
    }

    /**
     * Abandon path mode.
     */
    public void abandonPath() {
        // Drops the path as well as leaving path mode, whereas stopPathMode keeps the path for a
        // later stroke, fill or clip.
        this.pathOpen = false;
        this.state.path = null;
    }

    /**
     * Stop path mode.
     */
    public void stopPathMode() {
        this.pathOpen = false;
    }

    /**
     * Draw lines.
     * @param points Line coordinates
     */
    public void drawPolyline(final Point[] points) {
        // Fewer than two points draw nothing. Outside path mode the line is built in record
        // coordinates, the current point moves to the last point, and the line is then stroked.
        if (points.length < 2) {
            return;
        }
        if (this.pathOpen) {
            this.appendPolyline(points);
        } else {
            GeneralPath r = new GeneralPath(this.state.getLineJoinCode());
            r.moveTo(points[0].x, points[0].y);
            for (int i = 1; i < points.length; i++) {
                Point point = points[i];
                r.lineTo(point.x, point.y);
            }
            this.moveToPoint(points[points.length - 1].x, points[points.length - 1].y);
            this.strokeShapeRaw(r);
        }
    }

    /**
     * Draw a sub-polyline starting at the current point.
     * @param points Line coordinates
     * @param start Start offset
     * @param count Number of points
     */
    public void drawPolylineRange(final Point[] points, final int start, final int count) {
        // The count is trimmed to the array: start 2 and count 10 on 5 points give end 5. Outside
        // path mode the line starts at the current point and its last point becomes the new
        // current point.
        final int end = start + count > points.length ? points.length : start + count;
        if (this.pathOpen) {
            this.appendPolylineRange(points, start, end);
        } else {
            GeneralPath r = new GeneralPath(this.state.getLineJoinCode());
            r.moveTo(this.getCurrentX(), this.getCurrentY());
            for (int i = start; i < end; i++) {
                Point point = points[i];
                r.lineTo(point.x, point.y);
            }
            this.moveToPoint(points[end - 1].x, points[end - 1].y);
            this.strokeShapeRaw(r);
        }
    }

    /**
     * Draw multiple polylines.
     * @param points Polylines
     */
    public void drawPolylines(final Point[][] points) {
        // Each polyline is handled on its own, so outside path mode each is stroked separately and
        // the current point ends at the last point of the last polyline with at least two points.
        for (int i = 0; i < points.length; i++) {
            this.drawPolyline(points[i]);
        }
    }

    /**
     * Draw a full polyline.
     * @param points Points of the polyline
     */
    public void drawPolylineFull(final Point[] points) {
        // Unlike drawPolyline, the first segment here runs from the current point to points[0].
        this.drawPolylineRange(points, 0, points.length);
    }

    /**
     * Draw bezier curve.
     * @param points Control points of the bezier curve
     */
    public void drawBezier(final Point[] points) {
        // At least one whole curve, four points, is needed; the current point then becomes the
        // last point, and the length must be 1 + 3n as in appendCurves.
        if (points.length < 4) {
            return;
        }
        if (this.pathOpen) {
            this.appendCurves(points);
        } else {
            GeneralPath r = new GeneralPath(this.state.getLineJoinCode());
            r.moveTo(points[0].x, points[0].y);
            for (int i = 1; i < points.length; i += 3) {
                Point spot = points[i];
                Point me = points[i + 1];
                Point map = points[i + 2];
                r.curveTo(spot.x, spot.y, me.x, me.y, map.x, map.y);
            }
            this.moveToPoint(points[points.length - 1].x, points[points.length - 1].y);
            this.strokeShapeRaw(r);
        }
    }

    /**
     * Draw bezier curve subrange starting at the current point.
     * @param points Control points of the bezier curve
     * @param start Start offset
     * @param count Number of curves
     */
    public void drawBezierRange(final Point[] points, final int start, final int count) {
        // End is start plus three points per curve; past the array, the remaining length is cut to
        // a multiple of three, so 10 points with start 0 and count 4 give end 9 and use points 0
        // to 8.
        int end = start + count * 3;
        if (end > points.length) {
            int length = points.length - start;
            end = length - length % 3;
        }
        if (this.pathOpen) {
            this.appendCurveRange(points, start, end);
        } else {
            GeneralPath r = new GeneralPath(this.state.getLineJoinCode());
            r.moveTo(this.getCurrentX(), this.getCurrentY());
            // Outside path mode the curves continue from the current point, and the current point
            // follows each curve's end point.
            for (int i = start; i < end; i += 3) {
                Point spot = points[i];
                Point me = points[i + 1];
                Point map = points[i + 2];
                r.curveTo(spot.x, spot.y, me.x, me.y, map.x, map.y);
                this.moveCurrentPoint(map.x, map.y);
            }
            this.strokeShapeRaw(r);
        }
    }

    /**
     * Draw full bezier curve.
     * @param points Control points of the bezier curve
     */
    public void drawBezierFull(final Point[] points) {
        // One curve per three points: 9 points give three curves, drawn from the current point
        // through points 0 to 8.
        this.drawBezierRange(points, 0, points.length / 3);
    }

    /**
     * Draw shape.
     * @param shape Shape to draw
     */
    public void drawShape(final Shape shape) {
        // In path mode the shape becomes its own subpath; otherwise it is stroked with the pen and
        // the current point stays where it was.
        if (this.pathOpen) {
            this.appendShape(shape);
        } else {
            this.strokeShapeRaw(shape);
        }
    }

    /**
     * Draws a shape and moves the current point to its last point.
     *
     * @param shape Shape to draw
     */
    public void traceShape(final Shape shape) {
        if (this.pathOpen) {
            this.appendShapeConnected(shape);
        } else {
            this.strokeShapeRaw(shape);
            // find the end point of the shape
            final PathIterator i = shape.getPathIterator(null);
            if (i.isDone()) {
                return;
            }
            // The loop keeps the end point of the last segment that has one, since close segments
            // carry no point; the result is truncated to int, and a shape with no segments returns
            // above without moving the current point.
            float x = this.getCurrentX();
            float y = this.getCurrentY();
            final float arr[] = new float[6];
            while (!i.isDone()) {
                switch(i.currentSegment(arr)) {
                    case PathIterator.SEG_MOVETO:
                    case PathIterator.SEG_LINETO:
                        x = arr[0];
                        y = arr[1];
                        break;
                    case PathIterator.SEG_QUADTO:
                        x = arr[2];
                        y = arr[3];
                        break;
                    case PathIterator.SEG_CUBICTO:
                        x = arr[4];
                        y = arr[5];
                        break;
                    default:
                }
                i.next();
            }
            this.moveCurrentPoint((int) x, (int) y);
        }
    }

    /**
     * Fill a shape.
     * @param shape Shape to fill
     */
    public void fillShape(final Shape shape) {
        // Fills are not collected into the path, so in path mode this draws nothing.
        if (this.pathOpen) {
            return;
        }
        this.beginFillMode();
        this.fillShapeRaw(shape);
    }

    /**
     * Fill a shape using a custom composite, then restore the previous composite.
     */
    public void fillShapeWithComposite(final Composite composite, final Shape shape) {
        // beginFillMode may set a composite of its own through applyRenderState, so the given
        // composite is set after it and the composite that was active after beginFillMode is put
        // back afterwards.
        this.beginFillMode();
        Composite saved = this.graphics.getComposite();
        this.graphics.setComposite(composite);
        this.fillShapeRaw(shape);
        this.graphics.setComposite(saved);
    }

    /**
     * Fill and stroke polygons.
     * @param points Polygon coordinates
     */
    public void strokePolygons(final Point[][] points) {
        // Outside path mode all polygons go into one path, which is filled with the brush and then
        // stroked with the pen so the outline sits on top of the fill; the current point becomes
        // the first point of the last polygon.
        if (this.pathOpen) {
            this.appendPolygons(points);
        } else {
            GeneralPath r = new GeneralPath(this.state.getLineJoinCode());
            for (int i = 0; i < points.length; i++) {
                Point[] polygon = points[i];
                if (polygon == null || polygon.length < 1) {
                    continue;
                }
                r.moveTo(polygon[0].x, polygon[0].y);
                for (int j = 1; j < polygon.length; j++) {
                    r.lineTo(polygon[j].x, polygon[j].y);
                }
                r.closePath();
            }
            Point2D last = r.getCurrentPoint();
            if (last != null) {
                this.moveCurrentPoint((int)last.getX(), (int)last.getY());
            }
            this.beginFillMode();
            this.fillShapeRaw(r);
            this.strokeShapeRaw(r);
        }
    }

    /**
     * Fill and stroke polygon.
     * @param points Polygon coordinates
     */
    public void strokePolygon(final Point[] points) {
        this.strokePolygons(new Point[][] { points });
    }

    /**
     * Draw shape with the pen, using the default composite.
     * @param shape Shape to draw
     */
    private void drawStrokedShape(Shape shape) {
        // Same as strokeShapeRaw except that beginPenMode keeps source-over instead of the
        // composite mode. Thick pens draw in the full graphics transform, while thin ones are
        // transformed here and drawn under the device transform alone, so their width is in device
        // units.
        Stroke saveS = this.graphics.getStroke();
        this.beginPenMode();
        if (this.state.stroke.isThick()) {
            this.graphics.draw(shape);
        } else {
            AffineTransform saveT = this.state.transform != null ? this.state.transform
                    : new AffineTransform();
            boolean flipped = (saveT.getType() & AffineTransform.TYPE_FLIP) != 0;
            if (flipped && shape instanceof Rectangle) {
                // Normalize the rectangle so that flipped axes keep a positive size.
                Rectangle rect = (Rectangle) ((Rectangle) shape).clone();
                if (saveT.getScaleX() < 0) {
                    rect.x += rect.width;
                    rect.width = -rect.width;
                }
                if (saveT.getScaleY() < 0) {
                    rect.y += rect.height;
                    rect.height = -rect.height;
                }
                shape = rect;
            }
            Shape s1 = saveT.createTransformedShape(shape);
            AffineTransform resToken = this.graphics.getTransform();
            this.graphics.setTransform(this.deviceTransform);
            this.graphics.draw(s1);
            this.graphics.setTransform(resToken);
            if (this.paintMode == 1 && !(this.graphics.getStroke() instanceof BasicStroke) ) {
                this.graphics.setStroke(saveS);
            }
        }
    }

    /**
     * Fill polygons.
     * @param points Polygon coordinates
     */
    public void fillPolygons(final Point[][] points) {
        // Like strokePolygons, but the outline goes through drawStrokedShape and is drawn with
        // source-over rather than with the composite mode's composite.
        if (this.pathOpen) {
            this.appendPolygons(points);
        } else {
            GeneralPath r = new GeneralPath(this.state.getLineJoinCode());
            for (int i = 0; i < points.length; i++) {
                Point[] polygon = points[i];
                if (polygon == null || polygon.length < 1) {
                    continue;
                }
                r.moveTo(polygon[0].x, polygon[0].y);
                for (int j = 1; j < polygon.length; j++) {
                    r.lineTo(polygon[j].x, polygon[j].y);
                }
                r.closePath();
            }
            Point2D last = r.getCurrentPoint();
            if (last != null) {
                this.moveCurrentPoint((int)last.getX(), (int)last.getY());
            }
            this.beginFillMode();
            this.fillShapeRaw(r);
            this.drawStrokedShape(r);
        }
    }

    /**
     * Fill polygon.
     * @param points Polygon coordinates
     */
    public void fillPolygon(final Point[] points) {
        this.fillPolygons(new Point[][] { points });
    }

    /**
     * Draw image.
     * @param image Image
     * @param transform Affine transform
     */
    public void drawImage(final RenderedImage image, final AffineTransform transform) {
        // The image is drawn with the given transform on top of the graphics transform, with
        // whatever composite and clip are active.
        this.graphics.drawRenderedImage(image, transform);
    }

    /**
     * Set composite type.
     * @param composite Graphics composite type
     */
    public void setComposite(final Composite composite) {
        graphics.setComposite(composite);
    }

    /**
     * Draw warped image.
     * @param image Image
     * @param destPoints Destination points
     * @param srcPoints Source points
     */
    public void drawImageWarped(final RenderedImage image, final Point2D[] destPoints, final Point2D[] srcPoints) {
        // Solve for the affine transform that maps the source points onto the destination points.
        final LinearSolver px = new LinearSolver(3);
        // Each LinearSolver holds three equations a·x + b·y + c = target, one per point pair, with
        // px for destination X and py for Y; the code reads the solution a, b, c from rhs after
        // solve. Source (0,0), (1,0), (0,1) mapped to (10,20), (12,20), (10,23) gives x' = 2x + 10
        // and y' = 3y + 20.
        final LinearSolver py = new LinearSolver(3);
        double x = srcPoints[0].getX();
        double y = srcPoints[0].getY();
        px.matrix[0][0] = x;
        px.matrix[0][1] = y;
        px.matrix[0][2] = 1.0;
        px.rhs[0] = destPoints[0].getX();
        py.matrix[0][0] = x;
        py.matrix[0][1] = y;
        py.matrix[0][2] = 1.0;
        py.rhs[0] = destPoints[0].getY();
        double x1 = srcPoints[1].getX();
        double y1 = srcPoints[1].getY();
        px.matrix[1][0] = x1;
        px.matrix[1][1] = y1;
        px.matrix[1][2] = 1.0;
        px.rhs[1] = destPoints[1].getX();
        py.matrix[1][0] = x1;
        py.matrix[1][1] = y1;
        py.matrix[1][2] = 1.0;
        py.rhs[1] = destPoints[1].getY();
        double x2 = srcPoints[2].getX();
        double y2 = srcPoints[2].getY();
        px.matrix[2][0] = x2;
        px.matrix[2][1] = y2;
        px.matrix[2][2] = 1.0;
        px.rhs[2] = destPoints[2].getX();
        py.matrix[2][0] = x2;
        py.matrix[2][1] = y2;
        py.matrix[2][2] = 1.0;
        py.rhs[2] = destPoints[2].getY();
        // Only the first three point pairs are used; if either solve throws EmfException, the
        // image is not drawn.
        try {
            px.solve();
            py.solve();
            final AffineTransform warp = new AffineTransform(px.rhs[0], py.rhs[0], px.rhs[1],
                    py.rhs[1], px.rhs[2], py.rhs[2]);
            this.graphics.drawRenderedImage(image, warp);
        } catch (EmfException e) {
            // ignore
        }
    }

    /**
     * Draw image with a raster operation.
     * @param quality Raster operation in the high word
     * @param image Source
     * @param imageRect Destination
     * @param sourceRect Source part
     */
    public void drawImageWithMode(int quality, BufferedImage image, Rectangle imageRect, Rectangle sourceRect) {
        // The raster operation is the high 16 bits of quality, shifted arithmetically: 0x00CC0020
        // gives 204, which has no case and draws the image with source-over.
        int op = quality >> 16;
        BufferedImage drawImage = null;
        Composite saveC = this.graphics.getComposite();
        // Codes 0 and 255 fill the destination with mapped black or white and draw no image; 85,
        // 90 and 240 also only fill; 192 and 251 fill first and then draw the image with another
        // composite; the remaining cases choose a composite and draw the image.
        switch(op) {
            case 0:
            case 255: {
                Paint saveP = this.graphics.getPaint();
                this.graphics.setComposite(srcOverComposite);
                this.graphics.setPaint( mapColor( op == 0 ? Color.BLACK : Color.WHITE ));
                this.graphics.fill(imageRect);
                this.graphics.setPaint(saveP);
                break;
            }
            case 17: {
                this.graphics.setComposite(dodgeComposite);
                drawImage = image;
                break;
            }
            case 51: {
                this.graphics.setComposite(xorComposite);
                drawImage = image;
                break;
            }
            case 68: {
                this.graphics.setComposite(lightenComposite);
                drawImage = image;
                break;
            }
            case 85: {
                Paint saveP = this.graphics.getPaint();
                this.graphics.setComposite(softLightComposite);
                this.graphics.setPaint(Color.WHITE);
                this.graphics.fill(imageRect);
                this.graphics.setPaint(saveP);
                break;
            }
            case 90: {
                this.fillShapeWithComposite(softLightComposite, imageRect);
                break;
            }
            case 102: {
                this.graphics.setComposite(softLightComposite);
                drawImage = image;
                break;
            }
            case 136: {
                this.graphics.setComposite(multiplyComposite);
                drawImage = image;
                break;
            }
            case 192: {
                this.fillShapeWithComposite(srcOverComposite, imageRect);
                this.graphics.setComposite(multiplyComposite);
                drawImage = image;
                break;
            }
            case 187: {
                this.graphics.setComposite(sourceInComposite);
                drawImage = image;
                break;
            }
            case 238: {
                this.graphics.setComposite(overlayComposite);
                drawImage = image;
                break;
            }
            case 240: {
                this.fillShapeWithComposite(srcOverComposite, imageRect);
                break;
            }
            case 251: {
                this.fillShapeWithComposite(overlayComposite, imageRect);
                this.graphics.setComposite(sourceInComposite);
                drawImage = image;
                break;
            }
            default: {
                this.graphics.setComposite(srcOverComposite);
                drawImage = image;
                break;
            }
        }
        // The image is cropped to the requested source part and the destination shrunk to match,
        // then scaled so its pixels fill the destination: a 100 by 50 crop drawn into a 200 by 200
        // rectangle scales by 2 and 4.
        if (drawImage != null) {
            try {
                Object[] result = this.cropImage(drawImage, imageRect, sourceRect);
                drawImage = (BufferedImage)result[0];
                imageRect = (Rectangle)result[1];
                if (drawImage != null) {
                    AffineTransform tran = AffineTransform.getTranslateInstance( imageRect.x
                                                    * 1.0, imageRect.y * 1.0 );
                    tran.scale(imageRect.getWidth() / drawImage.getWidth(),
                                imageRect.getHeight() / drawImage.getHeight());
                    // Any other failure, including one from the retry, ends in the outer catch and
                    // the image is skipped; the composite saved above is restored either way.
                    try {
                        this.graphics.drawRenderedImage(drawImage, tran);
                    } catch (RasterFormatException e) {
                        // retry once with the clip reduced to its bounds
                        if (e.getMessage().equals("(x + width) is outside of Raster")) {
                            Shape saveClip = this.graphics.getClip();
                            this.applyClipRegion(this.graphics.getClipBounds());
                            try {
                                this.graphics.drawRenderedImage(drawImage, tran);
                            } finally {
                                this.applyClipRegion(saveClip);
                            }
                        } else {
                            throw e;
                        }
                    }
                }
            } catch (Exception e) {
                // the image is skipped
            }
        }
        // Restored in every case, since nearly every branch changes the composite.
        this.graphics.setComposite(saveC);
    }

    /**
     * Clip image.
     * @param image Image
     * @param imageRect Destination
     * @param sourceRect Source part
     * @return Cropped image and adjusted destination
     */
    Object[] cropImage(final BufferedImage image, Rectangle imageRect, Rectangle sourceRect) {
        // The four fractions record how much of the source rectangle lay outside the bitmap on
        // each side, and the destination is shrunk by the same share of its size.
        float left = 0.0F;
        float top = 0.0F;
        float right = 0.0F;
        float bottom = 0.0F;
        final Dimension size = new Dimension(image.getWidth(), image.getHeight());
        if ( sourceRect != null)
        {
            int left0 = sourceRect.x;
            int right0 = sourceRect.x + sourceRect.width;
            int top0 = sourceRect.y;
            int bottom0 = sourceRect.y + sourceRect.height;
            // A source rectangle wholly outside the bitmap returns nulls, which drawImageWithMode
            // treats as nothing to draw.
            if (left0 >= size.width || top0 >= size.height || right0 < 0 || bottom0 < 0) {
                return new Object[] {null, null};
            }
            // clip the source rect to the bitmap and remember the cut fractions
            if(left0 < 0 ) {
                // A source starting at x -20 with width 100 cuts 0.2 from the left, so a 200-wide
                // destination starts 40 further right and is 160 wide.
                left = (float)(-left0/sourceRect.getWidth());
                left0 = 0;
            }
            if(top0 < 0 ) {
                top = (float)(-top0/sourceRect.getHeight());
                top0 = 0;
            }
            if( right0 > size.width ) {
                right = (float)((right0-size.width)/sourceRect.getWidth());
                right0 = size.width;
            }
            if(bottom0 > size.height ) {
                bottom = (float)((bottom0-size.height)/sourceRect.getHeight());
                bottom0 = size.height;
            }
            sourceRect = new Rectangle(left0, top0, right0 - left0, bottom0 - top0);
        }
        // The threshold skips the rebuild, and its rounding, when nothing was cut off.
        if( (left + right + top + bottom) > 1e-6 )
        {
            imageRect = new Rectangle((int) (imageRect.x + left * imageRect.width + 0.5),
                    (int) (imageRect.y + top * imageRect.height + 0.5),
                    (int) (imageRect.width - (left + right) * imageRect.width + 0.5),
                    (int) (imageRect.height - (top + bottom) * imageRect.height + 0.5));
        }
        // A sub-image is taken only when the source differs from the whole bitmap;
        // BufferedImage.getSubimage shares the pixel data with the original.
        if (sourceRect != null && (sourceRect.x != 0 || sourceRect.y != 0
                            || sourceRect.width < size.width || sourceRect.height < size.height)) {
            return new Object[] {image.getSubimage(sourceRect.x, sourceRect.y,
                                sourceRect.width, sourceRect.height), imageRect};
        }
        else {
            return new Object[] {image, imageRect};
        }
    }

    /**
     * Set raster operation; every value but 2 becomes 1.
     * @param rasterOp Raster operation
     */
    public void setRasterOp(int rasterOp) {
        // Stored in state.lineJoin: 2 is kept, and 0, 1, 3 or any other value becomes 1.
        if ( rasterOp != 2 )
        {
            rasterOp = 1;
        }
        this.state.lineJoin = rasterOp;
    }

    /**
     * Set composite mode.
     * @param compositeMode Composite mode
     */
    public void setCompositeMode(final int compositeMode) {
        // The composite mode index is kept in state.fontSize and only reaches the graphics the
        // next time applyRenderState or applyDefaultComposite runs.
        this.state.fontSize = compositeMode;
    }

    /**
     * Applies the composite of the current composite mode together with the
     * antialiasing hints that suit it and the current font.
     */
    private void applyRenderState() {
        // Modes 1 to 16 index compositeTable; 0, negatives and anything from 17 up fall to the
        // else branch with source-over and the saved hints. Inside the range a mode flagged in
        // antialiasOffModes turns both antialias hints off; otherwise strike, shadow and outline
        // styles decide the text hints in that order, and a plain font gets the saved hints back.
        // Mode 2 is flagged, for example, while mode 13 leaves the choice to the font.
        if (state.fontSize > 0 && state.fontSize < compositeTable.length) {
            graphics.setComposite(compositeTable[state.fontSize]);
            if (antialiasOffModes[state.fontSize]) {
                graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                    RenderingHints.VALUE_ANTIALIAS_OFF);
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                                    RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            } else if (state.textStyle.isStrike()) {
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                                    RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            } else if (state.textStyle.isShadow()) {
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                                    RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
                // Shadow and outline text use the saved LCD contrast when there is one and 140
                // otherwise.
                if (lcdContrastHint == null) {
                    graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, 140);
                } else {
                    graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, lcdContrastHint);
                }
            } else if (state.textStyle.isOutline()) {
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
            graphics.setComposite(srcOverComposite);
            graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasHint);
            graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, textAntialiasHint);
            if (lcdContrastHint != null) {
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, lcdContrastHint);
            }
        }
    }

    /**
     * Same as applyRenderState, but always with the source-over composite.
     */
    private void applyDefaultComposite() {
        // Chooses hints just as applyRenderState does for the same mode and font, but sets
        // source-over in both branches, so pens started through beginPenMode ignore the composite
        // mode.
        if (state.fontSize > 0 && state.fontSize < compositeTable.length) {
            graphics.setComposite(srcOverComposite);
            if (antialiasOffModes[state.fontSize]) {
                graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                    RenderingHints.VALUE_ANTIALIAS_OFF);
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                                    RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            } else if (state.textStyle.isStrike()) {
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                                    RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            } else if (state.textStyle.isShadow()) {
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                                    RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
                if (lcdContrastHint == null) {
                    graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, 140);
                } else {
                    graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, lcdContrastHint);
                }
            } else if (state.textStyle.isOutline()) {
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
            graphics.setComposite(srcOverComposite);
            graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasHint);
            graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, textAntialiasHint);
            if (lcdContrastHint != null) {
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, lcdContrastHint);
            }
        }
    }

    /**
     * Returns the font name given by the first font resolver that has one,
     * otherwise the default font family name.
     * @return Font name.
     */
    private String resolveDefaultFontName() {
        // Resolvers are asked in collection order and only StringRecord entries are read; the
        // first non-null name wins, and with no resolvers or no name the default family's name is
        // returned.
        if (fontResolvers != null) {
            for (MetafileRecord rec : fontResolvers) {
                if (rec instanceof StringRecord) {
                    String fontName = ((StringRecord) rec).readString(this);
                    if (fontName != null) {
                        return fontName;
                    }
                }
            }
        }
        return FontFamily2.getDefault().getName();
    }

    /**
     * Draws a single text record.
     * @param metafile Metafile
     * @param record Text
     * @param mode Text mode
     * @param scale Horizontal font scale
     * @param scaleY Vertical font scale
     */
    public void drawText(Metafile2 metafile, DrawingRecord record, int mode, float scale, float scaleY) {
        // Wraps the record in a one-element array, so a single record takes the same layout path
        // as a run.
        drawTextRuns(metafile, new DrawingRecord[] { record }, mode, scale, scaleY);
    }

    /**
     * Draws array of text records.
     * @param metafile Metafile
     * @param records Array of text.
     * @param mode Text mode
     * @param scale Horizontal font scale
     * @param scaleY Vertical font scale
     */
    public void drawTextRuns(Metafile2 metafile, DrawingRecord[] records, int mode, float scale, float scaleY) {
        if( records == null)
        {
            return;
        }
        // A family matching one of symbolFontNames, ignoring case, marks the run for the
        // private-use mapping below, so "wingdings" and "WINGDINGS" both match.
        String fontName = this.state.textStyle != null ? this.state.textStyle.getFamilyName() : null;
        boolean symbolFont = false;
        if (fontName != null) {
            for (int i = 0; i < symbolFontNames.length; i++) {
                if (symbolFontNames[i].compareToIgnoreCase(fontName) == 0) {
                    symbolFont = true;
                    break;
                }
            }
        }

        // Text mode forces font mode 2; outside it the caller's mode is used for both the font
        // and, further down, the transform choice.
        int fontMode = this.textMode ? 2 : mode;
        boolean substituteFont = false;
        // For a placeable, bare WMF whose font type is not 2 and whose family isSymbolFont reports
        // as symbolic, the run is drawn in the resolved default family at the same size and style
        // and the private-use mapping is turned off. The substitute is applied directly, so
        // applyFontMode is skipped and fontMode ends at 0 for the next call.
        if(metafile.isPlaceable() && metafile instanceof WmfMetafile
                && ((WmfMetafile)metafile).isBare()) {
            if( this.state.textStyle.getType() != 2 && isSymbolFont( fontName ) )
            {
                // Replace the symbol font by the default font with the same size and style.
                symbolFont = false;
                Font font = fontMode == 2 ? this.state.textStyle.getRotatedFont()
                        : this.state.textStyle.getFont();
                Font derived = StyledFont.create(this.resolveDefaultFontName(), font.getSize(),
                                font.getStyle()).getNativeFont().deriveFont( font.getStyle(),
                                font.getSize() );
                FontDescriptor fdesc = new FontDescriptor(derived);
                TextFont newFont = new TextFont(this, fdesc);
                newFont.getFamilyName();
                this.setFontMode( fontMode, newFont );
                substituteFont = true;
            }
        }
        if ( !substituteFont )
        {
            this.applyFontMode(fontMode);
        }
        // saveT is the view transform from before the loop; each record commits its own rotated or
        // scaled transform, and commitTransform(saveT) puts the old one back at the end of that
        // record.
        AffineTransform saveT = this.state.viewTransform;
        new Point2D.Float();
        AffineTransform adjustTransform = null;
        // The metrics come from the font set just above, and their ascent and height serve every
        // record in the run.
        FontMetrics fontMetrics = this.graphics.getFontMetrics();
        int ascent = fontMetrics.getMaxAscent();
        int fontHeight = fontMetrics.getHeight();

        for (int i = 0; i < records.length; i++) {
            DrawingRecord record = records[i];
            String text = record.getText();
            int unitsPerCharacter = 1;
            Shape lastViewTransform = null;
            if (text == null) {
                // A record without text carries raw bytes, decoded with the current font's type as
                // the format, or 1 without a font; the decoder's unitsPerCharacter decides below
                // how many offsets a non-ASCII character uses.
                int format = this.state.textStyle != null ? this.state.textStyle.getType() : 1;
                text = this.glyphEncoder.getDecoder(format).decode(record.getData());
                unitsPerCharacter = this.glyphEncoder.getDecoder(format).getUnitsPerCharacter();
            }
            // Empty text is skipped before any fill, clip or transform change, so such a record
            // draws nothing, not even its opaque box.
            if (text == null || text.length() == 0)
            {
                continue;
            }
            // An opaque record fills its bounds with the background colour before this record's
            // text transform is committed, so the bounds are in the view transform active before
            // the record.
            if ((record.getFlags() & BitFlags.OPAQUE) != 0)
            {
                this.beginFillPaintMode();
                this.fillShapeRaw(record.getBounds());
            }
            // A clipped record intersects the graphics clip with its bounds; the previous clip is
            // kept in lastViewTransform and set back at the end of the record.
            if ((record.getFlags() & BitFlags.CLIPPED) != 0)
            {
                lastViewTransform = this.graphics.getClip();
                this.graphics.clip(record.getBounds());
            }
            double x = record.getLocation().x;
            double y = record.getLocation().y;
            // Mode 2 rotates about the record location by the font's getScale value in degrees,
            // negated, so 90 gives -π/2; when viewport and window sizes have opposite signs on an
            // axis, a mirroring and counter-rotation about the same point is applied first.
            if (mode == 2)
            {
                // Rotate around the text origin, mirroring when an axis is flipped.
                AffineTransform t = saveT;
                if (t != null) {
                    t = (AffineTransform) t.clone();
                } else {
                    t = new AffineTransform();
                }
                if ((float)this.state.bounds.width * this.state.clipBounds.width < 0f
                        || (float)this.state.bounds.height * this.state.clipBounds.height < 0f) {
                    t.translate(record.getLocation().x, record.getLocation().y);
                    t.scale(((float)this.state.bounds.width
                            * this.state.clipBounds.width < 0f) ? -1.0 : 1.0,
                                    ((float)this.state.bounds.height
                                    * this.state.clipBounds.height < 0f) ? -1.0 : 1.0);
                    t.rotate(-this.state.textStyle.getScale() / 180f * Math.PI
                            * (((float)this.state.bounds.width * this.state.clipBounds.width
                            * this.state.bounds.height * this.state.clipBounds.height < 0f) ? -1
                                    : 1));
                    t.translate(-record.getLocation().x, -record.getLocation().y);
                }
                t.rotate(-(this.state.textStyle.getScale() * Math.PI / 180), record.getLocation().x,
                        record.getLocation().y);
                this.commitTransform(t);
            }
            else {
                AffineTransform t;
                double rotate = -this.state.textStyle.getScale() / 180f * Math.PI;
                if( saveT == null )
                {
                    t = new AffineTransform();
                }
                else
                {
                    t = (AffineTransform)saveT.clone();
                }
                // Other modes translate to the location, rotate by the same angle and stretch x by
                // scale over the absolute scaleY, flipping y when scaleY is negative, then
                // translate back so the location stays fixed: scale 2 with scaleY -4 gives 0.5 and
                // -1. A zero in either scale skips the stretch.
                t.translate(record.getLocation().x, record.getLocation().y);
                t.rotate(rotate);
                if (Math.abs(scale) > 0f && Math.abs(scaleY) > 0f) {
                    t.scale(scale / Math.abs(scaleY), scaleY < 0 ? -1.0 : 1.0);
                }
                t.translate(-record.getLocation().x, -record.getLocation().y);
                this.commitTransform(t);
            }
            // The letter-spacing path applies only in text mode, for a WMF without a placeable
            // header whose font has a non-empty family name.
            boolean offsetByLetterSpacing = this.textMode && !((WmfMetafile)metafile).hasPlaceableHeader()
                                            && !this.state.textStyle.getFamilyName().equals("");
            if (offsetByLetterSpacing) {
                // On the first record only, the base transform is replaced by one that uses its
                // vertical scale on both axes; the original is kept in adjustTransform to correct
                // glyph widths and positions, so base scales 2 and 3 become 3 and 3 and give an
                // aspect ratio of 2/3 below.
                if( this.state.baseTransform != null && adjustTransform == null ) {
                    // use the vertical scale for both axes
                    adjustTransform = this.state.baseTransform;
                    double scale0 = adjustTransform.getScaleY();
                    this.state.baseTransform = new AffineTransform(scale0,
                            adjustTransform.getShearY(), adjustTransform.getShearX(),
                                                scale0, adjustTransform.getTranslateX(),
                                                adjustTransform.getTranslateY());
                }
                this.reapplyTransform();
            }
            if (symbolFont) {
                // Map single-byte characters into the private-use range of the symbol font.
                char[] delta = text.toCharArray();
                // A character below 0x100 gets 0xF000 ORed in, so 'A' (0x41) becomes 0xF041;
                // characters that already use the high byte stay as they are.
                for (int runIdx = 0; runIdx < delta.length; runIdx++) {
                    if ((delta[runIdx] & 0xFF00) == 0) {
                        delta[runIdx] |= 0xF000;
                    }
                }
                text = new String(delta);
            }
            GlyphVector glyphVector = null;
            // Glyph-index records skip text layout and build glyphs from the raw data codes;
            // right-to-left records are laid out with the RTL flag, and all other records use
            // createGlyphVector.
            if ((record.getFlags() & BitFlags.GLYPH_INDEX) != 0)
            {
                glyphVector = this.createGlyphVector8(record.getData());
            } else if ((record.getFlags() & BitFlags.RTL_READING) != 0)
            {
                char[] arr = text.toCharArray();
                glyphVector = this.graphics.getFont().layoutGlyphVector(this.graphics.getFontRenderContext(),
                          arr, 0, arr.length, Font.LAYOUT_RIGHT_TO_LEFT);
            } else {
                glyphVector = this.graphics.getFont().createGlyphVector(
                    this.graphics.getFontRenderContext(), text);
            }
            float windowWidth = -1f;
            if (record.getGlyphOffsets() != null) {
                int[] offsets = record.getGlyphOffsets();
                // Offsets come in reading order, so for right-to-left text they are reversed to
                // match the glyphs' visual order.
                if( (record.getFlags() & BitFlags.RTL_READING) != 0 ) {
                    int offsets2[] = new int[offsets.length];
                    for (int idx = 0; idx < offsets.length; idx++) {
                        offsets2[idx] = offsets[offsets.length - 1 - idx];
                    }
                    offsets = offsets2;
                }
                int numGlyphs = glyphVector.getNumGlyphs();
                // The char indices tell which character each glyph came from; when the first glyph
                // maps to a later character than the last, the array is reversed so it runs in
                // text order again.
                int permutation[] = glyphVector.getGlyphCharIndices(0, numGlyphs, null);
                if ( permutation[0] > permutation[permutation.length - 1] ) // reversed order: restore it
                {
                    int half = permutation.length / 2;
                    for (int cnt = 0; cnt < half; cnt++) {
                        int offset = permutation[cnt];
                        permutation[cnt] = permutation[permutation.length - 1 - cnt];
                        permutation[permutation.length - 1 - cnt] = offset;
                    }
                }

                float pos = 0.0f;
                int idx = 0;
                // Each glyph's advance is the sum of its character's offsets, one offset for ASCII
                // and unitsPerCharacter offsets above 127, with absent offsets counting as 0;
                // glyphs sit at the running sum times the aspect ratio, so offsets 10, 12 and 11
                // place them at 0, 10 and 22.
                for (int cnt = 0; cnt < numGlyphs; cnt++) {
                    float width = 0f;
                    for (int chcnt = text.charAt(permutation[cnt]) > 127 ? unitsPerCharacter : 1; chcnt > 0; chcnt--) {
                        if ( idx < offsets.length ) {
                            width += offsets[idx];
                        }
                        idx++;
                    }
                    double aspectRatio = adjustTransform != null
                            ? adjustTransform.getScaleX() / adjustTransform.getScaleY() : 1d;
                    // For multi-unit characters in the letter-spacing path, each glyph is also
                    // stretched so its own advance matches its width: an advance of 8 with width
                    // 12 and aspect 1 gives a horizontal scale of 1.5.
                    if (offsetByLetterSpacing && unitsPerCharacter > 1 ) {
                        // stretch the glyph to its given advance
                        double advance = glyphVector.getGlyphMetrics(cnt).getAdvanceX();
                        glyphVector.setGlyphTransform(cnt, offsetByLetterSpacing
                                ? AffineTransform.getScaleInstance(width / advance * aspectRatio, 1d)
                                : new AffineTransform());
                    }
                    glyphVector.setGlyphPosition(cnt, new Point2D.Float(pos, 0.0f));
                    pos += width * aspectRatio;
                    // windowWidth ends as the last glyph's position plus the width of the last
                    // glyph's logical bounds, and it replaces the layout width when sizing the box
                    // below.
                    final Rectangle2D lastBounds = glyphVector.getGlyphLogicalBounds(numGlyphs - 1).getBounds2D();
                    windowWidth = (float)glyphVector.getGlyphPosition(cnt).getX() + (float)lastBounds.getWidth();
                }
            } else if (this.state.dashOffset != 0) {
                // Without offsets, each glyph moves right by the letter spacing times its index,
                // so spacing 2 moves glyph 1 by 2 and glyph 3 by 6; index numGlyphs is the run's
                // end position and moves the same way.
                int numGlyphs = glyphVector.getNumGlyphs();
                float pos = this.state.dashOffset;
                for (int cnt = 1; cnt < numGlyphs; cnt++) {
                    glyphVector.setGlyphPosition(cnt, new Point2D.Float(
                        (float)glyphVector.getGlyphPosition(cnt).getX() + pos * cnt, 0.0f));
                }
                glyphVector.setGlyphPosition(numGlyphs, new Point2D.Float(
                    (float)glyphVector.getGlyphPosition(numGlyphs).getX() + pos * numGlyphs, 0.0f));
            }
            int relative = this.state.dashPhase;
            Rectangle2D bounds = glyphVector.getLogicalBounds();
            // The box width is windowWidth when offsets set it, otherwise the layout width rounded
            // half up; its height is the font height.
            Dimension size = new Dimension((int)(windowWidth >= 0 ? windowWidth
                                            : bounds.getWidth() + 0.5), fontHeight);
            // With flag 0x1 the text goes at the current point instead of the record location,
            // except in text mode for a metafile without a placeable header.
            if ( this.usesTextTransform( metafile, relative ) ) {
                x = this.getCurrentX();
                y = this.getCurrentY();
            }
            // In the letter-spacing path the position is rescaled from the uniform base to the
            // original scales: with original scales 2 and 3 and uniform 3, x is multiplied by 2/3
            // and y is unchanged.
            if( adjustTransform != null ) {
                x = x * adjustTransform.getScaleX() / this.state.baseTransform.getScaleX();
                y = y * adjustTransform.getScaleY() / this.state.baseTransform.getScaleY();
            }
            // Alignment bits 0x6 equal to 6 centre the box on x, so a 120-wide box starts 60 to
            // the left, and 2 puts its right edge at x; bits 0x18 equal to 8 put its bottom at y
            // and 24 put the baseline at y. Text is drawn at y + ascent, so y ends as the box top.
            switch (relative & 6) {
                case 6: x -= (size.width / 2); break;
                case 2: x -= size.width; break;
                default:
            }
            switch (relative & 0x18) {
                case 8: y -= size.height; break;
                case 24: y -= ascent; break;
                default:
            }
            // Background mode 2 fills the whole box behind the text with the background colour
            // before the text colour is set.
            if (this.state.visible) {
                this.beginFillPaintMode();
                this.graphics.fill(new Rectangle2D.Double(x, y, size.width, size.height));
            }
            this.beginPaintMode();
            this.graphics.drawGlyphVector(glyphVector, (float)x, (float)y + ascent);
            // Only TrackingGraphics targets collect fragments, each holding the baseline position,
            // text, font, colour and transform in effect.
            if(this.textFragments != null)
            {
                this.textFragments.add(new MetafileObject((float)x, (float)y + ascent, text, this.graphics.getFont(), this.graphics.getColor(), this.graphics.getTransform()));
            }
            if (this.state.textStyle.isUnderlined() || this.state.textStyle.isStruckThrough()) {
                // Line thickness is the font height over 22, so height 44 gives 2; the underline
                // sits one stroke width above the box bottom and the strike-through half the
                // ascent above it, both inset by one stroke width at each end.
                float strokeWidth = fontHeight / 22f;
                this.graphics.setStroke(new BasicStroke(strokeWidth));
                if (this.state.textStyle.isUnderlined()) {
                    this.graphics.draw(new Line2D.Float((float)x + strokeWidth,
                                        (float)y + size.height - strokeWidth,
                                        (float)x + size.width - strokeWidth,
                                        (float)y + size.height - strokeWidth));
                }
                if (this.state.textStyle.isStruckThrough()) {
                    this.graphics.draw(new Line2D.Float((float)x + strokeWidth,
                                        (float)y + size.height - ascent / 2f,
                                        (float)x + size.width - strokeWidth,
                                        (float)y + size.height - ascent / 2f));
                }
            }
            // The current point moves right by the box width from the rounded, aligned x and keeps
            // its y; unlike usesTextTransform, this test has no text-mode exception.
            if (this.hasStyleFlag(relative)) {
                this.moveCurrentPoint((int)Math.round(x) + size.width, this.getCurrentY());
            }
            // Restoring the view transform recomputes the clip from the state, so the record clip
            // saved above must be put back after it, not before.
            this.commitTransform(saveT);

            if( (record.getFlags() & BitFlags.CLIPPED) != 0 ) {
                this.applyClipRegion(lastViewTransform);
            }
        }
        // After the last record the original base transform returns and the view is committed
        // again, so the graphics transform and clip match it.
        if (adjustTransform != null) {
            this.state.baseTransform = adjustTransform;
            this.commitTransform(this.state.viewTransform);
        }
    }

    /**
     * Checks if face name represents symbol family.
     * @param fontName Font name
     * @return true if it is symbol font
     */
    private boolean isSymbolFont(String fontName) {
        // Results are cached per name in a static map shared by every renderer, so FontUtils is
        // asked once for each family name.
        Boolean r = fontNameCache.get(fontName);
        if (r != null) {
            return r.booleanValue();
        }
        Boolean isSymbol = FontUtils.isSymbolFont(fontName);
        fontNameCache.put(fontName, isSymbol);
        return isSymbol.booleanValue();
    }

    /**
     * Returns true if text is placed at the current point (alignment flag 0x1).
     */
    private boolean usesTextTransform( Metafile2 metafile, int relative ) {
        // Returns false in text mode for a metafile without a placeable header, whatever the flags
        // say.
        if (textMode && !((WmfMetafile)metafile).hasPlaceableHeader()) {
            return false;
        }
        return ( relative & 0x0001 ) == 1;
    }

    /**
     * Returns true if the alignment flags update the current point (flag 0x1).
     */
    private boolean hasStyleFlag(int relative) {
        return ( relative & 0x0001 ) == 1;
    }

    /**
     * Set object at the given index, growing the table when needed.
     * @param index Object index
     * @param obj Object
     */
    public void setObject(int index, Object obj) {
        // An index past the end grows the table with null slots so obj lands exactly there: size 2
        // and index 5 add nulls at 2, 3 and 4 and obj at 5. A negative index appends obj after the
        // last entry.
        if (index < 0 || index >= this.objectTable.size()) {
            this.objectTable.ensureCapacity(index + 1);
            for (int i = this.objectTable.size(); i < index; i++) {
                this.objectTable.add(null);
            }
            this.objectTable.add(obj);
        }
        else {
            this.objectTable.set(index, obj);
        }
    }

    /**
     * Gets object.
     * @param index Object index
     * @return Object
     */
    Object getObject(int index) {
        // Out-of-range ids give null instead of throwing.
        if (index < 0 || index >= this.objectTable.size()) {
            return null;
        }
        return this.objectTable.get(index);
    }

    /**
     * Gets region resource.
     * @param id Object index
     * @return Resource
     */
    public RegionShape getResource(int id) throws ImageException2
    {
        // Returns null when the slot is empty, out of range or holds something other than a
        // RegionShape.
        Object o = getObject(id);
        if (o instanceof RegionShape) {
            return (RegionShape)o;
        } else {
            return null;
        }
    }

    /**
     * Add object
     * @param obj Object
     * @return Generated identifier
     */
    public int addObject(final Object obj) {
        // Reuses the lowest null slot, so after releaseObject(1) the next addObject returns 1; a
        // table without gaps grows by one.
        for (int i = 0; i < this.objectTable.size(); i++) {
            if (this.objectTable.get(i) == null) {
                this.objectTable.set(i, obj);
                return i;
            }
        }
        this.objectTable.add(obj);
        return this.objectTable.size() - 1;
    }

    /**
     * Select object.
     * @param id Object id; with the top bit set, the index of a stock object
     */
    public void selectObject(final int id) {
        Object obj = null;
        // Negative ids have the top bit masked off and index the stock objects, so 0x80000007
        // selects the black pen at index 7; indexes past the stock table and empty stock slots,
        // such as 9, select nothing. Non-negative ids past the table or on a released slot are
        // ignored.
        if (id < 0) {
            int idx = id & 0x7FFFFFFF;
            obj = idx < defaultObjects.length ? defaultObjects[idx] : null;
        } else if (id >= this.objectTable.size()) {
            return;
        } else {
            obj = this.objectTable.get(id);
        }
        if (obj == null) {
            return;
        }

        // Selecting a pen or brush clears paintMode only if that kind was the one in use, so the
        // new object is applied at the next stroke or fill; a font clears fontMode.
        if (obj instanceof Pen) {
            this.state.stroke = (Pen) obj;
            if (this.paintMode == 1) {
                this.paintMode = 0;
            }
        }
        else if (obj instanceof Brush2) {
            this.state.fill = (Brush2) obj;
            if (this.paintMode == 2) {
                this.paintMode = 0;
            }
        }
        else if (obj instanceof TextFont) {
            this.state.textStyle = (TextFont) obj;
            this.fontMode = 0;
        }
        else if (obj instanceof RegionShape) {
            // A selected region is added to the table again in the lowest free slot instead of
            // changing the clip.
            this.addObject( (RegionShape) obj );
        }
    }

    /**
     * Delete object.
     * @param id Object id
     */
    public void releaseObject(final int id) {
        // The slot is set to null without shrinking the table, which keeps later ids valid and
        // lets addObject reuse the slot; a selected object stays in the state.
        if (id < 0 || id >= this.objectTable.size()) {
            return;
        }
        this.objectTable.set(id, null);
    }

    /**
     * Move current point.
     * @param x X coordinate
     * @param y Y coordinate
     */
    private void moveCurrentPoint(final int x, final int y) {
        this.currentPoint.move(x, y);
    }

    /**
     * Return current point X coordinate.
     * @return X coordinate
     */
    private int getCurrentX() {
        return this.currentPoint.x;
    }

    /**
     * Return current point Y coordinate.
     * @return Y coordinate
     */
    private int getCurrentY() {
        return this.currentPoint.y;
    }

    /**
     * Begin stroke mode.
     */
    private void beginStrokeMode() {
        // The pen applies itself to this renderer only on entering pen mode, and the composite
        // mode's composite and hints are applied after it.
        if (this.paintMode == 1) {
            return;
        }
        this.paintMode = 1;
        if (this.state.stroke != null) {
            this.state.stroke.applyTo(this);
        }
        this.applyRenderState();
    }

    /**
     * Begin stroke mode with the default composite.
     */
    private void beginPenMode() {
        // Shares paint mode 1 with beginStrokeMode, so whichever runs first decides the composite
        // until paintMode is cleared.
        if (this.paintMode == 1) {
            return;
        }
        this.paintMode = 1;
        if (this.state.stroke != null) {
            this.state.stroke.applyTo(this);
        }
        this.applyDefaultComposite();
    }

    /**
     * Begin fill mode.
     */
    private void beginFillMode() {
        // A null brush leaves the graphics paint as it was, but the composite mode is still
        // applied.
        if (this.paintMode == 2) {
            return;
        }
        this.paintMode = 2;
        if (this.state.fill != null) {
            this.state.fill.applyTo(this);
        }
        this.applyRenderState();
    }

    /**
     * Begin text paint mode.
     */
    private void beginPaintMode() {
        // Text and background paint modes set only the paint; they keep whatever composite and
        // hints the last pen, brush or font call set.
        if (this.paintMode == 4) {
            return;
        }
        this.paintMode = 4;
        if (this.state.foreground != null) {
            this.graphics.setPaint(this.state.foreground);
        }
    }

    /**
     * Begin background paint mode.
     */
    private void beginFillPaintMode() {
        if (this.paintMode == 3) {
            return;
        }
        this.paintMode = 3;
        if (this.state.background != null) {
            this.graphics.setPaint(this.state.background);
        }
    }

    /**
     * Applies the current font in the given mode.
     */
    private void applyFontMode(int mode) {
        this.setFontMode(mode, this.state.textStyle);
    }

    /**
     * Applies the font, then the render state. The state's text font is applied once per mode
     * change; any other font is applied on every call and clears the remembered mode.
     */
    private void setFontMode(int mode, TextFont font) {
        // Mode 1 is remembered as 2 and any other mode as 1, so applying the state's font twice in
        // mode 1 applies it once, while alternating modes 1 and 2 applies it each time; the render
        // state follows because its hints depend on the font style.
        int newMode = mode == 1 ? 2 : 1;
        if (this.fontMode == newMode && font == this.state.textStyle) {
            return;
        }
        this.fontMode = font == this.state.textStyle ? newMode : 0;
        if (font != null) {
            font.applyTo(this, mode);
        }
        this.applyRenderState();
    }

    /**
     * Commit transform to the graphics.
     * @param transform Transform
     */
    private void commitTransform(AffineTransform transform) {
        // The view is stored as given, with null becoming identity; state.transform is base times
        // view, so a point goes through the view first, and the graphics gets device times base
        // times view. View translate (5, 0), base scale 2 and device translate (100, 0) send
        // record x 1 to 6, then 12, then 112.
        if (transform == null) {
            transform = new AffineTransform();
        }
        this.state.viewTransform = transform;
        AffineTransform effective = (AffineTransform)transform.clone();
        if (this.state.baseTransform != null) {
            effective.preConcatenate(this.state.baseTransform);
        }
        this.state.transform = new AffineTransform(effective);
        if (this.deviceTransform != null) {
            effective.preConcatenate(this.deviceTransform);
        }
        this.graphics.setTransform(effective);
        // Clearing clipShape makes updateClipRegion map the clip into the new user space instead
        // of reusing the mapping made for the old transform.
        this.state.clipShape = null;
        this.updateClipRegion();
    }

    /**
     * Re-applies the last committed transform.
     */
    protected void reapplyTransform() {
        // Used after the base transform or the whole state changes, so the graphics transform and
        // the clip follow the current state.
        this.commitTransform(this.state.viewTransform);
    }

    /**
     * Update viewport transformation.
     */
    private void updateViewportTransform() {
        double d = 25.4; // millimetres per inch
        double scaleX;
        double scaleY;
        // Modes 2 to 6 scale fixed units by unitScale and negate Y: mode 2 is 0.1 mm, 3 is 0.01
        // mm, 4 is 0.01 inch (25.4/100 mm), 5 is 0.001 inch and 6 is 1/1440 inch. Mode 1 is one to
        // one, 7 and 8 divide the viewport size by the window size, and any other mode, 0
        // included, leaves the base transform as it was.
        switch (this.state.lineCap) {
            case 1: {
                scaleX = 1.0;
                scaleY = 1.0;
                break;
            }
            case 2: {
                scaleX = this.unitScaleX / 10.0;
                scaleY = -this.unitScaleY / 10.0;
                break;
            }
            case 3: {
                scaleX = this.unitScaleX / 100.0;
                scaleY = -this.unitScaleY / 100.0;
                break;
            }
            case 4: {
                scaleX = this.unitScaleX * d / 100.0;
                scaleY = -this.unitScaleY * d / 100.0;
                break;
            }
            case 5: {
                scaleX = this.unitScaleX * d / 1000.0;
                scaleY = -this.unitScaleY * d / 1000.0;
                break;
            }
            case 6: {
                scaleX = this.unitScaleX * d / 1440.0;
                scaleY = -this.unitScaleY * d / 1440.0;
                break;
            }
            case 7:
            case 8: {
                scaleX = this.state.bounds.getWidth() / this.state.clipBounds.getWidth();
                scaleY = this.state.bounds.getHeight() / this.state.clipBounds.getHeight();
                break;
            }
            default: {
                return;
            }
        }
        // The translation maps the window origin onto the viewport origin: window origin (100,
        // 50), viewport origin (10, 20) and scale 2 give (-190, -80), so window point (100, 50)
        // lands at (10, 20).
        final AffineTransform t = AffineTransform.getTranslateInstance(-this.state.clipBounds.x
                        * scaleX + this.state.bounds.x, -this.state.clipBounds.y * scaleY
                        + this.state.bounds.y);
        t.scale(scaleX, scaleY);
        this.state.baseTransform = t;
        this.reapplyTransform();
    }

    /**
     * Set clip shape.
     * @param shape Shape
     */
    private void setClipShape(final Shape shape) {
        // Both derived shapes are cleared so updateClipRegion rebuilds them from the new region;
        // null removes the records' clip and leaves only the snapshot clip.
        this.state.clipShape = null;
        this.state.maskShape = null;
        this.state.hitShape = shape;
        this.updateClipRegion();
    }

    /**
     * Set clipping region on the graphics; a rectangle covering the whole
     * clip region bounds removes the clip.
     * @param shape Shape
     */
    void applyClipRegion(final Shape shape) {
        // A region that simplifies to a Rectangle2D.Double as wide or as high as the bounds of a
        // new ClipRegion removes the clip; reaching either size is enough, and any other shape is
        // set as it was passed in, not simplified.
        if (shape == null) {
            this.graphics.setClip(null);
        }
        else {
            Shape simplified = GraphicsUtils2.simplifyShape(shape);
            if (simplified instanceof Rectangle2D.Double) {
                final Rectangle viewport = new ClipRegion().getBounds();
                if (((Rectangle2D.Double) simplified).getWidth() >= viewport.width
                        || ((Rectangle2D.Double) simplified).getHeight() >= viewport.height) {
                    this.graphics.setClip(null);
                }
                else {
                    this.graphics.setClip(simplified);
                }
            }
            else {
                this.graphics.setClip(shape);
            }
        }
    }

    /**
     * Update clip region: combine it with the snapshot clip and map it to user space.
     */
    private void updateClipRegion() {
        // When a clip exists but has not been mapped yet, maskShape caches the records' region
        // intersected with the snapshot clip, or whichever of the two exists, and clipShape caches
        // its mapping through the inverse of state.transform, because the graphics transform
        // applies that transform again. A transform that can't be inverted uses the mask unmapped.
        if (this.state.clipShape == null && (this.clipCache.getClip() != null
                    || this.state.hitShape != null)) {
            if (this.state.maskShape == null) {
                if (this.clipCache.getClip() != null) {
                    if (this.state.hitShape != null) {
                        Area a = new Area(this.state.hitShape);
                        a.intersect(new Area(this.clipCache.getClip()));
                        this.state.maskShape = a;
                    }
                    else {
                        this.state.maskShape = this.clipCache.getClip();
                    }
                }
                else {
                    this.state.maskShape = this.state.hitShape;
                }
            }
            if (this.state.transform != null) {
                try {
                    AffineTransform r = this.state.transform.createInverse();
                    this.state.clipShape = r.createTransformedShape(this.state.maskShape);
                } catch (NoninvertibleTransformException e) {
                    this.state.clipShape = this.state.maskShape;

                }
            }
            else {
                this.state.clipShape = this.state.maskShape;
            }
            this.applyClipRegion(this.state.clipShape);
        }
        else {
            // With clipShape already mapped, or with no clip at all, the cached value is applied,
            // and null removes the clip.
            this.applyClipRegion(this.state.clipShape);
        }
    }

    /**
     * Stroke shape.
     * @param shape Shape to draw
     */
    private void strokeShapeRaw(final Shape shape) {
        // Thick pens draw in the full graphics transform so their width scales with it; thin pens
        // are transformed by state.transform here and drawn under the device transform alone,
        // keeping their width in device units, and the graphics transform is restored afterwards.
        this.beginStrokeMode();
        if (this.state.stroke.isThick()) {
            this.graphics.draw(shape);
        } else {

            AffineTransform saveT = this.state.transform != null ? this.state.transform
                                            : new AffineTransform();
            boolean flipped = (saveT.getType() & AffineTransform.TYPE_FLIP) != 0;
            Shape s = shape;
            if (flipped && shape instanceof Rectangle) {
                // Normalize the rectangle so that flipped axes keep a positive size.
                Rectangle rect = (Rectangle) ((Rectangle) shape).clone();
                if (saveT.getScaleX() < 0) {
                    rect.x += rect.width;
                    rect.width = -rect.width;
                }
                if (saveT.getScaleY() < 0) {
                    rect.y += rect.height;
                    rect.height = -rect.height;
                }
                s = rect;
            }
            Shape s1 = saveT.createTransformedShape(s);
            AffineTransform resToken = this.graphics.getTransform();
            this.graphics.setTransform(this.deviceTransform);
            this.graphics.draw(s1);
            this.graphics.setTransform(resToken);
        }
    }

    /**
     * Fill shape with the current user transform on top of the device transform.
     */
    private void fillShapeRaw(Shape shape) {
        // Sets device times state.transform, the same product commitTransform builds, and restores
        // the previous transform even if the fill throws.
        AffineTransform saveT = this.state.transform != null ? this.state.transform : new AffineTransform();
        AffineTransform combined = new AffineTransform(this.deviceTransform);
        combined.concatenate(saveT);
        final AffineTransform resToken = this.graphics.getTransform();
        try {
            this.graphics.setTransform(combined);
            this.graphics.fill(shape);
        } finally {
            this.graphics.setTransform(resToken);
        }
    }

    /**
     * Stores two values in the state's text alignment and text mode.
     * @param horizontal First value
     * @param vertical Second value
     */
    public void setDashOffset(int horizontal, int vertical) {
        this.state.textAlign = horizontal;
        this.state.textMode = vertical;
    }

    /**
     * In map mode 7, resizes the viewport to the window's aspect ratio.
     */
    private void updateViewportScale() {
        // Only map mode 7 refits; the smaller absolute scale is used for both axes and the signs
        // are kept, so a viewport of 800 by 600 over a window of 1000 by 1000 has scales 0.8 and
        // 0.6 and becomes 600 by 600.
        if (this.state.lineCap != 7) {
            return;
        }
        double scaleX = this.state.bounds.getWidth() / this.state.clipBounds.getWidth();
        double scaleY = this.state.bounds.getHeight() / this.state.clipBounds.getHeight();
        double dx = signum(scaleX);
        double dy = signum(scaleY);
        double abs = Math.min(Math.abs(scaleX), Math.abs(scaleY));
        this.state.bounds.setSize((int)(this.state.clipBounds.width * abs * dx + 0.5),
                                        (int)(this.state.clipBounds.height * abs * dy + 0.5));
    }

    /**
     * Scale rectangle size by rational factors.
     * @param rectangle Rectangle to scale
     * @param numX numerator X factor
     * @param denomX denominator X factor
     * @param numY numerator Y factor
     * @param denomY denominator Y factor
     */
    private void scaleRectangle(Rectangle rectangle, int numX, int denomX, int numY, int denomY) {
        Dimension size = rectangle.getSize();
        // Multiplies in double, then adds 0.5 and truncates: width 100 with factor 2/3 becomes 67.
        // The origin is not moved.
        rectangle.setSize( (int)(size.getWidth() * numX / denomX + 0.5), (int)(size.getHeight() * numY / denomY + 0.5));
    }

    /**
     * Decodes text from metafile records.
     * @param format Text format
     * @param data Text data
     * @return Text
     */
    public final String decodeText(int format, final byte[] data) {
        // Uses the same decoder lookup as drawTextRuns does for records without text.
        return this.glyphEncoder.getDecoder(format).decode(data);
    }

    /**
     * Maps color using the color mapper set at construction time.
     * @param color Color
     * @return Mapped color
     */
    public final Color mapColor(Color color) {
        // Fill, text and background colours, and the black and white used by raster operations 0
        // and 255 and composite modes 1 and 16, pass through here.
        return this.colorMapper.mapColor(color);
    }

    /**
     * Creates glyph vector from little-endian 16-bit glyph codes.
     * @param data Glyph code data
     * @return Glyph vector
     */
    private GlyphVector createGlyphVector8(byte[] data) {
        // Reads byte pairs low byte first, so bytes 0x34 and 0x12 give glyph 0x1234; an odd
        // trailing byte is ignored, and the glyphs come from the state's font.
        int[] glyphCodes = new int[data.length / 2];
        for (int i = 0; i < glyphCodes.length; i++) {
            glyphCodes[i] = ((data[i * 2 + 1] & 0xFF) << 8) | (data[i * 2] & 0xFF);
        }
        return this.state.textStyle.getFont().createGlyphVector(this.graphics.getFontRenderContext(),
                    glyphCodes);
    }

    /**
     * Check if custom paint should be used.
     * @return False if a solid brush has the pen's paint (or no color when there is no pen paint).
     */
    public boolean hasCustomPaint() {
        // Only a SolidBrush2 fill can return false: when the pen has a paint, the result is false
        // if it equals the brush colour; with no pen paint, false if the brush has no colour. Any
        // other brush type returns true.
        boolean useCustomPaint = true;
        if (state.fill instanceof SolidBrush2) {
            if ((state.stroke != null) && (state.stroke.getPaint() != null)) {
                useCustomPaint = !state.stroke.getPaint().equals(
                        ((SolidBrush2) state.fill).getColor());
            } else {
                useCustomPaint = ((SolidBrush2) state.fill).getColor() != null;
            }
        }
        return useCustomPaint;
    }

    /**
     * Gets graphics2d.
     * @return graphics2d
     */
    public Graphics2D getGraphics() {
        return graphics;
    }

    /**
     * Gets render context.
     * @return Render context
     */
    public Canvas2 getRenderContext() {
        return this.renderContext;
    }

    /**
     * Gets drawing state.
     * @return Graphics state
     */
    public DrawingState getState() {
        // Returns the live state, so changes made through it bypass paintMode, fontMode and the
        // transform and clip updates.
        return state;
    }

    /**
     * Sets device units per millimetre in X.
     * @param unitScaleX X resolution
     */
    public void setUnitScaleX(double unitScaleX) {
        this.unitScaleX = unitScaleX;
    }

    /**
     * Sets device units per millimetre in Y.
     * @param unitScaleY Y resolution
     */
    public void setUnitScaleY(double unitScaleY) {
        this.unitScaleY = unitScaleY;
    }

    /**
     * Gets page size.
     * @return Page size dimensions
     */
    public Dimension getPageSize() {
        return pageSize;
    }

    /**
     * Sets page size.
     * @param pageSize New page size dimensions
     */
    public void setPageSize(Dimension pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Gets zoom size.
     * @return zoom size dimensions
     */
    public Dimension getZoomSize() {
        return zoomSize;
    }

    /**
     * Sets zoom size.
     * @param zoomSize New zoom size dimensions
     */
    public void setZoomSize(Dimension zoomSize) {
        this.zoomSize = zoomSize;
    }

    /**
     * Checks whether text mode is on.
     * @return True if text mode is on
     */
    public boolean isTextMode() {
        return textMode;
    }

    /**
     * Sets text mode.
     * @param textMode New text mode
     */
    public void setTextMode(boolean textMode) {
        // Read directly by setMapMode and drawTextRuns; changing it applies nothing right away.
        this.textMode = textMode;
    }

    /**
     * Gets scale factor.
     * @return Scale factor
     */
    public float getScaleFactor() {
        return scaleFactor;
    }

    /**
     * Sets scale factor.
     * @param scaleFactor New scale factor
     */
    public void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    /**
     * Sets collection of font resolvers.
     * @param resolvers Collection of font resolvers
     */
    public void setFontResolvers(Collection<MetafileRecord> resolvers) {
        // The collection itself is stored and read again each time a symbol font is substituted.
        this.fontResolvers = resolvers;
    }
}
