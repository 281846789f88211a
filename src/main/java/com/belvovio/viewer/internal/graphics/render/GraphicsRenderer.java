/*
 * Renders drawing commands of the kind found in metafiles onto a Java2D Graphics2D held by a
 * Graphics2 target. The current attributes (pen, brush, font, colors, clip shapes and transforms)
 * live in a DrawState that saveState and restoreState push and pop, while a separate object table
 * holds styles addressed by index and a Point tracks the current pen position. The two rectangles
 * state.bounds and state.clipBounds, together with the mode in state.fillRule, feed
 * updateUnitTransform, which builds state.inverseTransform; setDeviceTransform then combines the
 * world transform, that transform and deviceTransform, installs the result and rebuilds the clip.
 * Drawing calls either add to an open path (between beginPath and endPath) or paint at once, with
 * pen and brush settings applied lazily through the paintMode cache. Raster operations pick custom
 * Composite objects, and text records are decoded, laid out as glyph vectors, aligned and drawn.
 */
package com.belvovio.viewer.internal.graphics.render;

import com.belvovio.viewer.internal.drawing8.ColorMatrix2;
import com.belvovio.viewer.internal.drawing8.FontFamily2;
import com.belvovio.viewer.internal.drawing8.FontValue;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.core.imaging.support.common.recording.BoundsRecorder;
import com.belvovio.viewer.internal.core.imaging.system.drawing.bitmapflags.ImageFlags;
import com.belvovio.viewer.internal.c.a.s.c.border.FontHeader;
import com.belvovio.viewer.internal.c.a.s.c.border.RectangleRegion;
import com.belvovio.viewer.internal.c.a.s.c.border.StyledFont;
import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.EmptyException;
import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.c.a.s.c.colors.ColorMap;
import com.belvovio.viewer.internal.core.imaging.support.common.colors.FontEncodings;
import com.belvovio.viewer.internal.c.a.s.c.graphics.GraphicsHelper;
import com.belvovio.viewer.internal.imaging.core.graphics.metafile.wmf.TextDataRecord;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsStateSnapshot;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.drawing.style2.Brush2;
import com.belvovio.viewer.internal.drawing.style2.LinearSystem;
import com.belvovio.viewer.internal.drawing.style2.Pen;
import com.belvovio.viewer.internal.drawing.style2.SolidBrush2;
import com.belvovio.viewer.internal.drawing.style2.TextRecordBase;
import com.belvovio.viewer.internal.drawing.style2.TextRun;
import com.belvovio.viewer.internal.core.imaging.support.common.fallback.FontMapping;
import com.belvovio.viewer.internal.metafile3.Metafile2;
import com.belvovio.viewer.internal.metafile3.MetafileRecord;
import com.belvovio.viewer.internal.metafile3.WmfMetafile;
import com.belvovio.viewer.internal.pdf.composite.AndComposite;
import com.belvovio.viewer.internal.core.imaging.support.common.composite.AndInvertComposite;
import com.belvovio.viewer.internal.core.imaging.support.common.composite.CompositeFactory;
import com.belvovio.viewer.internal.pdf.composite.InvertSourceComposite;
import com.belvovio.viewer.internal.core.imaging.support.common.composite.NandComposite;
import com.belvovio.viewer.internal.pdf.composite.NoOpComposite;
import com.belvovio.viewer.internal.pdf.composite.NorComposite;
import com.belvovio.viewer.internal.core.imaging.support.common.composite.NotSrcComposite;
import com.belvovio.viewer.internal.pdf.composite.OrComposite;
import com.belvovio.viewer.internal.core.imaging.support.common.composite.OrInvertComposite;
import com.belvovio.viewer.internal.core.imaging.support.common.composite.ReverseAndComposite;
import com.belvovio.viewer.internal.core.imaging.support.common.composite.SolidColorComposite;
import com.belvovio.viewer.internal.core.imaging.support.common.composite.SrcOverComposite;
import com.belvovio.viewer.internal.pdf.composite.XnorComposite;
import com.belvovio.viewer.internal.core.imaging.support.common.composite.XorComposite;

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
 * Subclasses reach it only through the protected constructor, which binds the renderer to one
 * Graphics2 target and its Graphics2D for its whole life; all drawing state is kept in instance
 * fields, apart from the static composites and the symbol font cache.
 */
public abstract class GraphicsRenderer
{
    /**
     * Left null unless the graphics context is a BoundsRecorder; drawTextRuns appends one TextRun
     * per drawn text record only when this list exists.
     */
    public List<TextRun> textRuns = null;
    /**
     * Read by applyStoredStyle for negative indices, whose low 31 bits select an entry. Entries 0
     * to 5 are brushes (the last with a null color), 6 to 8 are pens, and the rest are Tahoma
     * fonts of size 12 or null. A null entry, or an index past the end, leaves the state
     * unchanged.
     */
    static final Object[] PREDEFINED_STYLES = {
        new SolidBrush2(Color.WHITE), new SolidBrush2(Color.LIGHT_GRAY), new SolidBrush2(Color.GRAY), new SolidBrush2(Color.DARK_GRAY),
        new SolidBrush2(Color.BLACK), new SolidBrush2(null),
        new Pen(Pen.createStroke(0, 0), Color.WHITE),
        new Pen(Pen.createStroke(0, 0), Color.BLACK),
        new Pen(Pen.createStroke(5, 0), null),
        null, new StyledFont("Tahoma", 0, 12),
        new StyledFont("Tahoma", 0, 12), new StyledFont("Tahoma", 0, 12), new StyledFont("Tahoma", 1, 12),
        new StyledFont("Tahoma", 0, 12), null, new StyledFont("Tahoma", 0, 12), new StyledFont("Tahoma", 0, 12),
        null, null
    };
    /**
     * The live attributes. saveState pushes this object and carries on with its clone, so later
     * setters work on the clone and restoreState can return to the pushed one.
     */
    DrawState state;
    Stack<DrawState> stateStack;
    /**
     * Pen position in the caller's coordinates, set by moveTo, lineTo, the polyline and curve
     * helpers and text output. It sits outside DrawState, so restoreState does not move it.
     */
    Point currentPoint;
    /**
     * True between beginPath and endPath or discardPath; while set, moveTo, lineTo, polylines,
     * curves and shapes add to state.path instead of painting.
     */
    boolean inPath;
    /**
     * Stored objects addressed by index. A null slot counts as free: storeObject reuses the lowest
     * one, and clearStoredObject frees a slot by writing null.
     */
    ArrayList<Object> objectTable;
    
    // Antialiasing hints as they were set on the target graphics
    Object antialiasHint;
    Object textAntialiasHint;
    Object lcdContrastHint;
    /**
     * Chosen in the constructor from the os.name property; the other three hints are read back
     * from the graphics and reapplied by the hint methods.
     */
    Object textAntialiasDefault;

    /**
     * Scale inputs for the fixed unit modes 2 to 6 in updateUnitTransform. Both start at 0.0,
     * which gives a zero scale, so they must be set before one of those modes is selected or the
     * transform is rebuilt.
     */
    double pageWidth;
    double pageHeight;
    /**
     * Only stored and returned here; no drawing method in this class reads it.
     */
    float scale = 1.0f;
    /**
     * Read by setUnitMode for mode 7 and by combineRegion, which uses a rectangle of this size at
     * the origin as the whole page when a shape is null in the subtract and xor cases; it must be
     * set before either runs.
     */
    Dimension pageSize;
    /**
     * Read by setUnitMode for mode 7, which multiplies both sides by ten before storing them in
     * state.clipBounds.
     */
    Dimension clipSize;
    /**
     * When true, setUnitMode only records the mode without resizing the rectangles, drawTextRuns
     * always sets up the font with index 2, and text may switch to uniform scaling. In this mode
     * metafiles passed to text drawing are cast to WmfMetafile.
     */
    boolean inSpreadsheet = false;
    FontEncodings fontEncodings;
    /**
     * Searched by resolveFontName for the first TextDataRecord that yields a font name; it may
     * stay null, in which case the sans serif family is used.
     */
    private Collection<MetafileRecord> metafileRecords;
    /**
     * Records which settings are currently on the graphics: 0 none, 1 pen, 2 brush, 3 background
     * paint, 4 foreground paint. The enter and apply methods return early when the mode already
     * matches, so any setter that changes the matching style resets this to 0 to force the next
     * draw to reapply it.
     */
    private int paintMode;
    /**
     * 0 until a font is applied, then 2 after applyFont is called with mode 1 and 1 after any
     * other mode. applyFont skips its work while the value is unchanged; selecting a new font
     * style or calling restoreState resets it to 0.
     */
    private int fontMode;
    private ColorMap colorMap;
    /**
     * Per-instance copy of COMPOSITES_BY_MODE in which slots 1 and 16 hold solid black and solid
     * white composites mapped through colorMap. applyRenderingHints indexes it with
     * state.fontSize.
     */
    private Composite[] compositeTable;
    /**
     * The target's base transform, with the constructor's extra transform applied after it.
     */
    protected AffineTransform baseTransform;
    /**
     * Starts as a copy of baseTransform. setDeviceTransform applies it after every world and unit
     * transform, and the thin-stroke helpers install it alone so the pen width is measured in this
     * space.
     */
    protected AffineTransform deviceTransform;
    protected AffineTransform identityTransform;
    protected Graphics2D graphics;
    protected Graphics2 target;
    /**
     * Built from the target's graphics and baseTransform. Its clip is intersected with
     * state.hitShape in updateClipShape, and flushTarget restores the graphics from it.
     */
    private GraphicsState clipper;
    private GraphicsStateSnapshot pageRenderer;
    /**
     * Compared, ignoring case, with the current font family in drawTextRuns. A match turns on the
     * step that moves every character whose high byte is zero into the 0xF000 block before glyphs
     * are created.
     */
    static final String[] SYMBOL_FONT_NAMES = { 
          "Wingdings", "Wingdings 1", "Wingdings 2", "Symbol", "Webdings", "MT Extra"
       };
    
    /**
     * The composites from here to NO_OP_COMPOSITE are built in the static block, each as a
     * CompositeFactory whose Creator returns a context of the matching class for the two color
     * models and rendering hints.
     */
    public static final Composite SRC_OVER_COMPOSITE;
    public static final Composite INVERT_SOURCE_COMPOSITE;
    public static final Composite NOR_COMPOSITE;
    public static final Composite AND_COMPOSITE;
    public static final Composite OR_INVERT_COMPOSITE;
    public static final Composite XOR_COMPOSITE;
    public static final Composite AND_INVERT_COMPOSITE;
    public static final Composite NAND_COMPOSITE;
    public static final Composite NOT_SRC_COMPOSITE;
    public static final Composite REVERSE_AND_COMPOSITE;
    public static final Composite XNOR_COMPOSITE;
    public static final Composite OR_COMPOSITE;
    public static final Composite NO_OP_COMPOSITE;
    /**
     * The standard Java2D source-over rule, used wherever ordinary painting is wanted.
     */
    public static final Composite SOURCE_OVER;
    public static final Composite NULL_COMPOSITE;
    /**
     * Holds 17 entries indexed by mix mode number, read through the per-instance copy
     * compositeTable. Indexes 0, 1 and 16 are null here; the constructor fills 1 and 16 in its own
     * copy.
     */
    private static final Composite[] COMPOSITES_BY_MODE;
    /**
     * Parallel to COMPOSITES_BY_MODE. A true entry makes both hint methods turn shape and text
     * antialiasing off for that mix mode.
     */
    private static final boolean[] MODE_ANTIALIAS_OFF;
    static byte[][] encodedBytes;
    /**
     * Static map from font name to the FontMapping answer, shared by every renderer so each name
     * is looked up once.
     */
    private static Map<String, Boolean> symbolFontCache;
    
    /**
     * Order matters here: the base transform is finished before the snapshot and clipper capture
     * the target, the target's transform is replaced only afterwards, and the color map must exist
     * before toDeviceColor is used for the composite table and the default colors.
     */
    protected GraphicsRenderer(final Graphics2 graphicsTarget, final TransformMatrix transform) {
        this.state = new DrawState();
        this.stateStack = new Stack<DrawState>();
        this.currentPoint = new Point(0, 0);
        this.scale = 1f;
        this.inSpreadsheet = false;
        this.paintMode = 0;
        this.fontMode = 0;
        this.colorMap = null;
        this.compositeTable = null;
        this.baseTransform = new AffineTransform();
        // Starts from identity and takes on the target's own base transform when it has one.
        if (graphicsTarget.getBaseTransform() != null) {
            this.baseTransform.concatenate(graphicsTarget.getBaseTransform().getTransform());
        }
        // preConcatenate applies the caller's transform after the target's base, so points pass
        // through the base first and then through this transform.
        if (transform != null) {
            this.baseTransform.preConcatenate(transform.getTransform());
        }
        this.target = graphicsTarget;
        this.graphics = graphicsTarget.getGraphicsContext();
        // Both helpers are built before the target's transform is set on the next lines;
        // flushTarget later hands the target back to them.
        this.pageRenderer = new GraphicsStateSnapshot(this.target, TransformMatrix.IDENTITY, false);
        this.clipper = new GraphicsState(this.target.getGraphicsContext(), this.baseTransform);
        this.target.setTransformMatrix(TransformMatrix.wrap(this.baseTransform));
        this.target.setDefaultTransform(TransformMatrix.IDENTITY.copy());
        this.deviceTransform = new AffineTransform(this.baseTransform);
        this.identityTransform = new AffineTransform();
        // Text antialiasing is reset to the default hint only when the base transform has no shear
        // component.
        if (this.baseTransform.getShearX() == 0.0 && this.baseTransform.getShearY() == 0.0) {
            this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT);
        }
        this.objectTable = new ArrayList<Object>();
        // Text runs are collected only for a bounds-recording context.
        if(graphics instanceof BoundsRecorder) {
            textRuns = new ArrayList<TextRun>();
        }
        // A ColorMap hint is used as is and a Map hint is converted. If conversion throws a
        // ViewerException, or the hint is missing or of another type, the renderer falls back to
        // new ColorMap(1).
        final Object renderingHint = this.graphics.getRenderingHint(ColorMap.colorKey);
        if (renderingHint != null) {
            if (renderingHint instanceof ColorMap) {
                this.colorMap = (ColorMap)renderingHint;
            }
            else if (renderingHint instanceof Map) {
                try {
                    this.colorMap = new ColorMap((Map) renderingHint);
                }
                catch (ViewerException ex) {
                    this.colorMap = null;
                }
            }
        }
        if (this.colorMap == null) {
            this.colorMap = new ColorMap(1);
        }
        // Cloned so that the per-instance black and white entries below never change the shared
        // static table.
        this.compositeTable =  GraphicsRenderer.COMPOSITES_BY_MODE.clone();
        this.compositeTable[1] = new SolidColorComposite(this.toDeviceColor(Color.black));
        this.compositeTable[16] = new SolidColorComposite(this.toDeviceColor(Color.white));
        // The default encodings apply unless the graphics carries a FontEncodings hint.
        this.fontEncodings = FontEncodings.DEFAULT_ENCODING;
        final Object renderingHint2 = this.graphics.getRenderingHint(FontEncodings.ENCODING_HINT_KEY);
        if (renderingHint2 != null && renderingHint2 instanceof FontEncodings) {
            this.fontEncodings = (FontEncodings)renderingHint2;
        }
        // Takes GASP when the os.name property contains the lowercase text win, and LCD HRGB
        // otherwise.
        if (System.getProperty("os.name").indexOf("win") >= 0) {
            this.textAntialiasDefault = RenderingHints.VALUE_TEXT_ANTIALIAS_GASP;
        } else {
            this.textAntialiasDefault = RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB;
        }
        // The hints found on the graphics are saved so the hint methods can restore them.
        // Antialiasing defaults to ON and text antialiasing to DEFAULT when missing; the LCD
        // contrast may remain null, and then the hint methods use 140 or leave it alone.
        final RenderingHints renderingHints = this.graphics.getRenderingHints();
        this.antialiasHint = renderingHints.get(RenderingHints.KEY_ANTIALIASING);
        if(this.antialiasHint == null) {
            this.antialiasHint = RenderingHints.VALUE_ANTIALIAS_ON;
        }
        this.textAntialiasHint = renderingHints.get(RenderingHints.KEY_TEXT_ANTIALIASING);
        if(this.textAntialiasHint == null) {
            this.textAntialiasHint = RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT;
        }
        this.lcdContrastHint = renderingHints.get(RenderingHints.KEY_TEXT_LCD_CONTRAST);
        // Negative indices select entries of the predefined style table
        this.applyStoredStyle(-2147483648 | (0x0 & 0x7FFFFFFF));
        this.applyStoredStyle(-2147483648 | (0x7 & 0x7FFFFFFF));
        this.applyStoredStyle(-2147483648 | (0xD & 0x7FFFFFFF));
        // Both colors pass through the color map; the background setter also clears the paint
        // cache.
        this.setBackgroundColor(Color.WHITE);
        this.setForegroundColor(Color.BLACK);

        // Drawing starts with plain source-over until a mix mode is applied.
        this.graphics.setComposite(GraphicsRenderer.SOURCE_OVER);
    }
    
    /**
     * Unlike Math.signum it returns 0.0 for NaN, so enforceAspectRatio produces a zero size on
     * that axis when a ratio is 0/0.
     */
    private static double signum(final double value) {
        if (value < 0.0) {
            return -1.0;
        }
        if (value > 0.0) {
            return 1.0;
        }
        return 0.0;
    }
    
    /**
     * Puts the target back through the snapshot taken at construction, then restores the graphics
     * state kept by the clipper.
     */
    public void flushTarget() {
        this.pageRenderer.applyTo(this.target);
        this.clipper.restore(this.target.getGraphicsContext());
    }
    
    /**
     * The pushed object stays untouched while drawing continues on its clone, so a later
     * restoreState returns to exactly what was pushed.
     */
    public void saveState() {
        this.stateStack.push(this.state);
        this.state = (DrawState)this.state.clone();
    }
    
    /**
     * n is a negative count: -1 pops one saved state, -3 pops three, and zero or a positive value
     * pops none; popping stops early when the stack runs empty. Both caches are reset because the
     * restored state may hold other styles, and reapplyTransform reinstalls its transforms and
     * rebuilds the clip from its hit shape.
     */
    public void restoreState(int n) {
        this.paintMode = 0;
        this.fontMode = 0;
        while (n++ < 0 && !this.stateStack.isEmpty()) {
            this.state = this.stateStack.pop();
        }
        this.reapplyTransform();
    }
    
    /**
     * Mode 1 resets the world transform to identity and ignores the argument. Mode 2 computes
     * current times argument, so points pass through the argument first; mode 3 computes argument
     * times current, so points pass through the current transform first. Any other mode replaces
     * the transform with a copy of the argument.
     */
    public void concatenateTransform(final AffineTransform _transform, final int mode) {
        AffineTransform textTransform = null;
        switch (mode) {
            case 1: {
                textTransform = new AffineTransform();
                break;
            }
            case 2: {
                if (this.state.textTransform != null) {
                    textTransform = (AffineTransform) this.state.textTransform.clone();
                    textTransform.concatenate(_transform);
                    break;
                }
                textTransform = (AffineTransform)_transform.clone();
                break;
            }
            case 3: {
                textTransform = (AffineTransform) _transform.clone();
                if (this.state.textTransform != null) {
                    textTransform.concatenate(this.state.textTransform);
                    break;
                }
                break;
            }
            default: {
                textTransform = (AffineTransform) _transform.clone();
                break;
            }
        }
        this.setDeviceTransform(textTransform);
    }
    
    /**
     * Moves the origin of state.clipBounds, not currentPoint, and rebuilds the unit transform from
     * it.
     */
    void setCurrentPointAbsolute(final int x, final int y) {
        this.state.clipBounds.setLocation(x, y);
        this.updateUnitTransform();
    }
    
    /**
     * Offsets the origin of state.clipBounds by the given amounts, e.g. origin (10, 20) moved by
     * (5, -5) becomes (15, 15).
     */
    public void moveCurrentPoint(final int dx, final int dy) {
        this.setCurrentPointAbsolute(this.state.clipBounds.x + dx, this.state.clipBounds.y + dy);
    }
    
    /**
     * Moves the origin of state.bounds and rebuilds the unit transform.
     */
    void setAuxPointAbsolute(final int x, final int y) {
        this.state.bounds.setLocation(x, y);
        this.updateUnitTransform();
    }
    
    /**
     * Offsets the origin of state.bounds by the given amounts.
     */
    public void moveAuxPoint(final int dx, final int dy) {
        this.setAuxPointAbsolute(this.state.bounds.x + dx, this.state.bounds.y + dy);
    }
    
    /**
     * Each of these four setters changes one part of a rectangle and then rebuilds the unit
     * transform, so any mode that reads the rectangles picks up the change at once.
     */
    public void setClipBoundsLocation(final Point location) {
        this.state.clipBounds.setLocation(location);
        this.updateUnitTransform();
    }
    
    public void setClipBoundsSize(final Dimension size) {
        this.state.clipBounds.setSize(size);
        this.updateUnitTransform();
    }
    
    public void setBoundsLocation(final Point location) {
        this.state.bounds.setLocation(location);
        this.updateUnitTransform();
    }
    
    public void setBoundsSize(final Dimension size) {
        this.state.bounds.setSize(size);
        this.updateUnitTransform();
    }
    
    /**
     * Reinstalls the stored world transform so that a new state.inverseTransform or
     * deviceTransform reaches the graphics and the clip.
     */
    protected void reapplyTransform() {
        this.setDeviceTransform(this.state.textTransform);
    }
    
    /**
     * Scales the clipBounds size, e.g. width 999 with 1/2 becomes (int)(499.5 + 0.5) = 500, then
     * lets mode 7 keep its aspect ratio. A zero denominator gives an infinite value, which the int
     * cast turns into Integer.MAX_VALUE.
     */
    public void scaleClipBounds(final int xNum, final int xDenom, final int yNum, final int yDenom) {
        this.scaleRectangle(this.state.clipBounds, xNum, xDenom, yNum, yDenom);
        this.enforceAspectRatio();
        this.updateUnitTransform();
    }
    
    /**
     * Same scaling applied to state.bounds, followed by the aspect ratio step and a rebuild of the
     * unit transform.
     */
    public void scaleBounds(final int xNum, final int xDenom, final int yNum, final int yDenom) {
        this.scaleRectangle(this.state.bounds, xNum, xDenom, yNum, yDenom);
        this.enforceAspectRatio();
        this.updateUnitTransform();
    }
    
    /**
     * The argument is a unit mode stored in state.fillRule. Rectangles are resized only when the
     * mode changes and the spreadsheet flag is off: mode 7 sets bounds to the page size with a
     * negated height and clipBounds to ten times clipSize, mode 8 sets both to 1 by 1, and other
     * modes keep them.
     */
    public void setUnitMode(final int fillRule) {
        if (fillRule != this.state.fillRule && !this.inSpreadsheet) {
            switch (fillRule) {
                default: {
                    break;
                }
                case 7: {
                    this.state.bounds.setSize(this.pageSize.width, -this.pageSize.height);
                    this.state.clipBounds.setSize(this.clipSize.width * 10, this.clipSize.height * 10);
                    break;
                }
                case 8: {
                    this.state.bounds.setSize(1, 1);
                    this.state.clipBounds.setSize(1, 1);
                    break;
                }
            }
        }
        this.state.fillRule = fillRule;
        this.enforceAspectRatio();
        this.updateUnitTransform();
    }
    
    /**
     * The argument is cloned, so a caller that later mutates its own transform does not change the
     * drawing; null means identity.
     */
    public void setTransform(final AffineTransform _transform) {
        if (_transform != null) {
            this.setDeviceTransform((AffineTransform)_transform.clone());
        }
        else {
            this.setDeviceTransform(new AffineTransform());
        }
    }
    
    public void setHitShape(final Shape hitShape) {
        this.updateHitShape(hitShape);
    }
    
    /**
     * The shape is first mapped through the current world and unit transform, which puts it in the
     * same space as the stored hit shape and the paths.
     */
    public void applyRegion(final Shape combine, final int operation) throws ViewerException {
        if (this.state.transform != null) {
            this.combineRegion(this.state.transform.createTransformedShape(combine), operation);
        }
        else {
            this.combineRegion(combine, operation);
        }
    }

    /**
     * Operation 1 intersects, 2 unites, 3 takes the exclusive or, 4 subtracts and 5 replaces; any
     * other value throws. A null hit shape means no clip, so union with it stays unclipped and
     * intersection with it takes the new shape. For subtract and xor a null on either side stands
     * for the whole page, e.g. subtracting a 10 by 10 square from no clip leaves the page minus
     * that square.
     */
    public void combineRegion(Shape additionalShape, final int operation) throws ViewerException {
        Shape combined = this.state.hitShape;
        switch (operation) {
            default: {
                throw new ViewerException("Unknown region operation");
            }
            case 1: {
                if (combined != null) {
                    if (additionalShape == null) {
                        return;
                    }
                    final Area clip = new Area(combined);
                    clip.intersect(new Area(additionalShape));
                    combined = clip;
                    break;
                }
                combined = additionalShape;
                break;
            }
            case 2: {
                if (combined != null) {
                    if (additionalShape == null) {
                        this.updateHitShape(null);
                        return;
                    }
                    final Area clip = new Area(combined);
                    clip.add(new Area(additionalShape));
                    combined = clip;
                    break;
                }
                return;
            }
            case 5: {
                combined = additionalShape;
                break;
            }
            case 4: {
                if (combined == null) {
                    combined = new Rectangle(new Point(0, 0), this.pageSize);
                }
                if (additionalShape == null) {
                    additionalShape = new Rectangle(new Point(0, 0), this.pageSize);
                }
                final Area clip = new Area(combined);
                clip.subtract(new Area(additionalShape));
                combined = clip;
                break;
            }
            case 3: {
                if (combined == null) {
                    combined = new Rectangle(new Point(0, 0), this.pageSize);
                }
                if (additionalShape == null) {
                    additionalShape = new Rectangle(new Point(0, 0), this.pageSize);
                }
                final Area clip = new Area(combined);
                clip.exclusiveOr(new Area(additionalShape));
                combined = clip;
                break;
            }
        }
        this.updateHitShape(combined);
    }
    
    /**
     * The path already holds transformed points, so it is combined directly without applyRegion's
     * extra mapping, and it is consumed so it cannot be applied twice.
     */
    public void applyPendingClip(final int operation) throws ViewerException {
        if (this.state.path != null) {
            this.combineRegion(this.state.path, operation);
            this.state.path = null;
        }
    }
    
    /**
     * Moves the hit shape in its own space, which is already past the world and unit transform;
     * with no hit shape there is nothing to move.
     */
    public void translateHitShape(final int dx, final int dy) {
        if (this.state.hitShape == null) {
            return;
        }
        this.updateHitShape(AffineTransform.getTranslateInstance(dx, dy).createTransformedShape(this.state.hitShape));
    }
    
    /**
     * Only mode 2 turns on the filled background box that drawTextRuns paints behind text. The
     * paint cache is cleared as well.
     */
    public void setDashMode(final int mode) {
        this.state.visible = (mode == 2);
        this.paintMode = 0;
    }
    
    /**
     * Stores the value in state.antialiasHint; no drawing method in this class reads that field.
     */
    public void setLineCap(final int antialiasHint) {
        this.state.antialiasHint = antialiasHint;
    }
    
    /**
     * Any paint mode may hold the old color on the graphics, so the cache is always cleared.
     */
    public void setBackgroundColor(final Color color) {
        this.state.backgroundColor = this.toDeviceColor(color);
        this.paintMode = 0;
    }
    
    /**
     * Only foreground mode 4 paints with this color, so only that mode is invalidated.
     */
    public void setForegroundColor(final Color color) {
        this.state.foregroundColor = this.toDeviceColor(color);
        if (this.paintMode == 4) {
            this.paintMode = 0;
        }
    }
    
    /**
     * Stored in state.lineJoin, which drawTextRuns reads as its alignment flags.
     */
    public void setTextSpacingMode(final int lineJoin) {
        this.state.lineJoin = lineJoin;
    }
    
    /**
     * Stored in state.lineCap, which drawTextRuns uses as extra space added after each glyph when
     * a record carries no spacing array.
     */
    public void setTextKerning(final int lineCap) {
        this.state.lineCap = lineCap;
    }
    
    /**
     * Clamped to the range 1 to 100, e.g. 0.5 becomes 1 and 250 becomes 100; NaN fails both tests
     * and is stored unchanged.
     */
    public void setMiterLimit(float miterLimit) {
        if (miterLimit < 1.0f) {
            miterLimit = 1.0f;
        }
        if (miterLimit > 100.0f) {
            miterLimit = 100.0f;
        }
        this.state.miterLimit = miterLimit;
    }
    
    /**
     * Paths hold points already mapped through state.transform, so mapping back through its
     * inverse lets a draw under the current transform reproduce them. A non-invertible transform
     * falls back to the path as stored, and a null path gives null, which callers check first.
     */
    Shape getInversePath() {
        if (this.state.transform != null) {
            try {
                return this.state.transform.createInverse().createTransformedShape(this.state.path);
            }
            catch (NoninvertibleTransformException ex) {}
        }
        return this.state.path;
    }
    
    /**
     * The pending path stays in place, so it can still be filled or used as a clip afterwards.
     */
    public void strokePendingPath() {
        if (this.state.path == null) {
            return;
        }
        this.strokeShape(this.getInversePath());
    }
    
    /**
     * Sets up the brush before filling; the path is kept afterwards.
     */
    public void fillPendingPath() {
        if (this.state.path == null) {
            return;
        }
        this.enterTextMode();
        this.fillTransformed(this.getInversePath());
    }
    
    /**
     * Replaces curves with line segments at a flatness of (width + height) / 1000 of the path
     * bounds, e.g. 0.3 for a 200 by 100 path. Any exception leaves the old path in place.
     */
    public void flattenPath() {
        if (this.state.path == null) {
            return;
        }
        try {
            final GeneralPath path = new GeneralPath(this.state.path.getWindingRule());
            final Rectangle bounds = this.state.path.getBounds();
            final double flatness = (bounds.getWidth() + bounds.getHeight()) / 1000.0;
            path.append(this.state.path.getPathIterator(null, flatness), false);
            this.state.path = path;
        }
        catch (Exception ex) {
        }
    }
    
    /**
     * Needs an open path from beginPath, since state.path is used without a null check; the point
     * is mapped through state.transform before it is stored.
     */
    void pathMoveTo(final int x, final int y) {
        if (this.state.transform != null) {
            final Point2D.Float point = new Point2D.Float(x, y);
            this.state.transform.transform(point, point);
            this.state.path.moveTo(point.x, point.y);
        }
        else {
            this.state.path.moveTo(x, y);
        }
    }
    
    /**
     * Needs an open path; the point is mapped through state.transform like pathMoveTo.
     */
    void pathLineTo(final int x, final int y) {
        if (this.state.transform != null) {
            final Point2D.Float point = new Point2D.Float(x, y);
            this.state.transform.transform(point, point);
            this.state.path.lineTo(point.x, point.y);
        }
        else {
            this.state.path.lineTo(x, y);
        }
    }
    
    /**
     * Adds the points as a new open subpath and then moves back to the path's previous current
     * point, so later lineTo calls keep going from where they were. Needs at least one point;
     * strokePolyline guarantees two.
     */
    void pathPolyline(final Point[] points) {
        final Point2D currentPoint = this.state.path.getCurrentPoint();
        if (this.state.transform != null) {
            final Point2D[] transformed = new Point2D[points.length];
            this.state.transform.transform(points, 0, transformed, 0, points.length);
            this.state.path.moveTo((float)transformed[0].getX(), (float)transformed[0].getY());
            for (int i = 1; i < transformed.length; ++i) {
                this.state.path.lineTo((float)transformed[i].getX(), (float)transformed[i].getY());
            }
        }
        else {
            this.state.path.moveTo(points[0].x, points[0].y);
            for (int j = 1; j < points.length; ++j) {
                this.state.path.lineTo(points[j].x, points[j].y);
            }
        }
        if (currentPoint != null) {
            this.state.path.moveTo((float)currentPoint.getX(), (float)currentPoint.getY());
        }
    }
    
    /**
     * Continues from the path's current point, lines to points start through end - 1, then sets
     * currentPoint to the last of them in untransformed form. The whole array is mapped, even when
     * the range covers only part of it.
     */
    void lineToRange(final Point[] points, final int start, final int end) {
        if (this.state.transform != null) {
            final Point2D[] transformed = new Point2D[points.length];
            this.state.transform.transform(points, 0, transformed, 0, points.length);
            for (int i = start; i < end; ++i) {
                this.state.path.lineTo((float)transformed[i].getX(), (float)transformed[i].getY());
            }
        }
        else {
            for (int j = start; j < end; ++j) {
                this.state.path.lineTo(points[j].x, points[j].y);
            }
        }
        if (start < end) {
            this.moveCurrentTo(points[end - 1].x, points[end - 1].y);
        }
    }
    
    /**
     * Expects 1 + 3n points: a start point followed by triples of two control points and an end
     * point. Like pathPolyline, it moves back to the earlier current point afterwards.
     */
    void appendCurves(final Point[] points) {
        final Point2D currentPoint = this.state.path.getCurrentPoint();
        if (this.state.transform != null) {
            final Point2D[] transformed = new Point2D[points.length];
            this.state.transform.transform(points, 0, transformed, 0, points.length);
            this.state.path.moveTo((float)transformed[0].getX(), (float)transformed[0].getY());
            for (int i = 1; i < points.length; i += 3) {
                this.state.path.curveTo((float)transformed[i].getX(), (float)transformed[i].getY(), (float)transformed[i + 1].getX(), (float)transformed[i + 1].getY(), (float)transformed[i + 2].getX(), (float)transformed[i + 2].getY());
            }
        }
        else {
            this.state.path.moveTo(points[0].x, points[0].y);
            for (int j = 1; j < points.length; j += 3) {
                this.state.path.curveTo(points[j].x, points[j].y, points[j + 1].x, points[j + 1].y, points[j + 2].x, points[j + 2].y);
            }
        }
        if (currentPoint != null) {
            this.state.path.moveTo((float)currentPoint.getX(), (float)currentPoint.getY());
        }
    }
    
    /**
     * The range length must be a multiple of three; each triple is two control points and an end
     * point, and currentPoint becomes the last end point.
     */
    void curveToRange(final Point[] points, final int start, final int end) {
        if (this.state.transform != null) {
            final Point2D[] transformed = new Point2D[points.length];
            this.state.transform.transform(points, 0, transformed, 0, points.length);
            for (int i = start; i < end; i += 3) {
                this.state.path.curveTo((float)transformed[i].getX(), (float)transformed[i].getY(), (float)transformed[i + 1].getX(), (float)transformed[i + 1].getY(), (float)transformed[i + 2].getX(), (float)transformed[i + 2].getY());
            }
        }
        else {
            for (int j = start; j < end; j += 3) {
                this.state.path.curveTo(points[j].x, points[j].y, points[j + 1].x, points[j + 1].y, points[j + 2].x, points[j + 2].y);
            }
        }
        if (start < end) {
            this.moveCurrentTo(points[end - 1].x, points[end - 1].y);
        }
    }
    
    /**
     * The shape is added as separate subpaths, and the path's earlier current point is put back.
     */
    void appendShape(Shape shape) {
        final Point2D currentPoint = this.state.path.getCurrentPoint();
        if (this.state.transform != null) {
            shape = this.state.transform.createTransformedShape(shape);
        }
        this.state.path.append(shape, false);
        if (currentPoint != null) {
            this.state.path.moveTo((float)currentPoint.getX(), (float)currentPoint.getY());
        }
    }
    
    /**
     * Joins the shape to the current subpath. The path's new current point is mapped back through
     * the inverse transform and cut to int, which makes it the renderer's currentPoint in the
     * caller's coordinates.
     */
    void appendClosedShape(Shape shape) {
        if (this.state.transform != null) {
            shape = this.state.transform.createTransformedShape(shape);
        }
        this.state.path.append(shape, true);
        final Point2D currentPoint = this.state.path.getCurrentPoint();
        if (this.state.transform != null) {
            try {
                this.state.transform.inverseTransform(currentPoint, currentPoint);
            }
            catch (NoninvertibleTransformException ex) {}
        }
        this.moveCurrentTo((int)currentPoint.getX(), (int)currentPoint.getY());
    }
    
    /**
     * Adds each non-null, non-empty polygon as a closed subpath. After closePath the path reports
     * the start of the last subpath as its current point, e.g. the first vertex of the last
     * polygon, and that point, mapped back and cut to int, becomes currentPoint.
     */
    void closeSubpaths(final Point[][] polygons) {
        for (int i = 0; i < polygons.length; ++i) {
            final Point[] polygon = polygons[i];
            if (polygon != null) {
                if (polygon.length >= 1) {
                    if (this.state.transform != null) {
                        final Point2D.Float[] transformed = new Point2D.Float[polygon.length];
                        this.state.transform.transform(polygon, 0, transformed, 0, polygon.length);
                        this.state.path.moveTo((float)transformed[0].getX(), (float)transformed[0].getY());
                        for (int j = 1; j < polygon.length; ++j) {
                            this.state.path.lineTo((float)transformed[j].getX(), (float)transformed[j].getY());
                        }
                        this.state.path.closePath();
                    }
                    else {
                        this.state.path.moveTo(polygon[0].x, polygon[0].y);
                        for (int k = 1; k < polygon.length; ++k) {
                            this.state.path.lineTo(polygon[k].x, polygon[k].y);
                        }
                        this.state.path.closePath();
                    }
                }
            }
        }
        final Point2D currentPoint = this.state.path.getCurrentPoint();
        if (currentPoint != null) {
            if (this.state.transform != null) {
                try {
                    this.state.transform.inverseTransform(currentPoint, currentPoint);
                }
                catch (NoninvertibleTransformException ex) {}
            }
            this.moveCurrentTo((int)currentPoint.getX(), (int)currentPoint.getY());
        }
    }
    
    public void moveTo(final int x, final int y) {
        if (this.inPath) {
            this.pathMoveTo(x, y);
        }
        this.moveCurrentTo(x, y);
    }
    
    /**
     * Outside a path the segment is stroked at once from currentPoint; either way the end point
     * becomes currentPoint.
     */
    public void lineTo(final int x, final int y) {
        if (this.inPath) {
            this.pathLineTo(x, y);
        }
        else {
            this.strokeShape(new Line2D.Float(this.getCurrentX(), this.getCurrentY(), x, y));
        }
        this.moveCurrentTo(x, y);
    }
    
    /**
     * Any exception from closing is ignored, so the call does nothing then.
     */
    public void closePath() {
        if (this.inPath) {
            try {
               this.state.path.closePath();
            } catch (Exception ex) {
            }
        }
    }
    
    /**
     * state.getBlendMode() supplies the winding rule. The path starts with a move to the origin of
     * its own space, so it has a current point before any other call adds to it.
     */
    public void beginPath() {
        this.inPath = true;
        (this.state.path = new GeneralPath(this.state.getBlendMode())).moveTo(0.0f, 0.0f);
    }
    
    public void endPath() {
        this.inPath = false;
        this.state.path = null;
    }
    
    /**
     * Unlike endPath it keeps state.path, so the pending path can still be stroked, filled or used
     * as a clip.
     */
    public void discardPath() {
        this.inPath = false;
    }
    
    /**
     * Fewer than two points are ignored. Outside a path, moveTo only updates currentPoint because
     * inPath is false, and it sets it to the last point before the stroke.
     */
    public void strokePolyline(final Point[] points) {
        if (points.length < 2) {
            return;
        }
        if (this.inPath) {
            this.pathPolyline(points);
        }
        else {
            final GeneralPath generalPath = new GeneralPath(this.state.getBlendMode());
            generalPath.moveTo(points[0].x, points[0].y);
            for (int i = 1; i < points.length; ++i) {
                final Point point = points[i];
                generalPath.lineTo(point.x, point.y);
            }
            this.moveTo(points[points.length - 1].x, points[points.length - 1].y);
            this.strokeShape(generalPath);
        }
    }
    
    /**
     * Lines start from currentPoint and reach points offset through end - 1, with the count cut at
     * the array end, e.g. offset 2 and count 10 on 5 points draws to points 2, 3 and 4. At least
     * one point must lie in the range.
     */
    public void strokePolylineRange(final Point[] points, final int offset, final int count) {
        int end = offset + count;
        if (end > points.length) {
            end = points.length;
        }
        if (this.inPath) {
            this.lineToRange(points, offset, end);
        }
        else {
            final GeneralPath generalPath = new GeneralPath(this.state.getBlendMode());
            generalPath.moveTo(this.getCurrentX(), this.getCurrentY());
            for (int i = offset; i < end; ++i) {
                final Point point = points[i];
                generalPath.lineTo(point.x, point.y);
            }
            this.moveTo(points[end - 1].x, points[end - 1].y);
            this.strokeShape(generalPath);
        }
    }
    
    /**
     * Each polyline is stroked as its own shape, so they do not connect to each other.
     */
    public void setPathCollection(final Point[][] polylines) {
        for (int i = 0; i < polylines.length; ++i) {
            this.strokePolyline(polylines[i]);
        }
    }
    
    /**
     * Draws lines from currentPoint through every point in order.
     */
    public void strokeLines(final Point[] points) {
        this.strokePolylineRange(points, 0, points.length);
    }
    
    /**
     * Needs at least four points: a start point and one triple per curve, as in appendCurves.
     */
    public void strokeCurves(final Point[] points) {
        if (points.length < 4) {
            return;
        }
        if (this.inPath) {
            this.appendCurves(points);
        }
        else {
            final GeneralPath generalPath = new GeneralPath(this.state.getBlendMode());
            generalPath.moveTo(points[0].x, points[0].y);
            for (int i = 1; i < points.length; i += 3) {
                final Point point = points[i];
                final Point point2 = points[i + 1];
                final Point point3 = points[i + 2];
                generalPath.curveTo(point.x, point.y, point2.x, point2.y, point3.x, point3.y);
            }
            this.moveTo(points[points.length - 1].x, points[points.length - 1].y);
            this.strokeShape(generalPath);
        }
    }
    
    /**
     * count is a number of curves, three points each. With offset 0, ten points and count 5, end
     * becomes 15, which is past the array, so it is cut to 9 and three curves use points 0 to 8.
     * Outside a path the curves start at currentPoint, which moves to each curve's end point.
     */
    public void strokeBezierRange(final Point[] points, final int offset, final int count) {
        int end = offset + count * 3;
        if (end > points.length) {
            final int available = points.length - offset;
            end = available - available % 3;
        }
        if (this.inPath) {
            this.curveToRange(points, offset, end);
        }
        else {
            final GeneralPath generalPath = new GeneralPath(this.state.getBlendMode());
            generalPath.moveTo(this.getCurrentX(), this.getCurrentY());
            for (int i = offset; i < end; i += 3) {
                final Point point = points[i];
                final Point point2 = points[i + 1];
                final Point point3 = points[i + 2];
                generalPath.curveTo(point.x, point.y, point2.x, point2.y, point3.x, point3.y);
                this.moveCurrentTo(point3.x, point3.y);
            }
            this.strokeShape(generalPath);
        }
    }
    
    /**
     * Draws points.length / 3 curves from currentPoint, e.g. 7 points give 2 curves on points 0 to
     * 5 and point 6 is not used.
     */
    public void strokeBeziers(final Point[] points) {
        this.strokeBezierRange(points, 0, points.length / 3);
    }
    
    public void appendOrStroke(final Shape shape) {
        if (this.inPath) {
            this.appendShape(shape);
        }
        else {
            this.strokeShape(shape);
        }
    }
    
    /**
     * Outside a path, the end point of the last segment becomes currentPoint.
     */
    public void appendOrStrokeClosed(final Shape shape) {
        if (this.inPath) {
            this.appendClosedShape(shape);
        }
        else {
            this.strokeShape(shape);
            // The last point of the shape becomes the current point
            final PathIterator pathIterator = shape.getPathIterator(null);
            if (pathIterator.isDone()) {
                return;
            }
            float lastX = this.getCurrentX();
            float lastY = this.getCurrentY();
            final float[] coords = new float[6];
            while (!pathIterator.isDone()) {
                switch (pathIterator.currentSegment(coords)) {
                    // Segment types 0 and 1 (move and line) end at the first coordinate pair, 2
                    // (quadratic) at the second and 3 (cubic) at the third; a close segment (4)
                    // leaves the last point as it was.
                    case 0:
                    case 1: {
                        lastX = coords[0];
                        lastY = coords[1];
                        break;
                    }
                    case 3: {
                        lastX = coords[4];
                        lastY = coords[5];
                        break;
                    }
                    case 2: {
                        lastX = coords[2];
                        lastY = coords[3];
                        break;
                    }
                }
                pathIterator.next();
            }
            this.moveCurrentTo((int)lastX, (int)lastY);
        }
    }
    
    /**
     * Does nothing while a path is open.
     */
    public void fillShapeOutsidePath(final Shape shape) {
        if (this.inPath) {
            return;
        }
        this.enterTextMode();
        this.fillTransformed(shape);
    }
    
    /**
     * The brush mode is entered before the current composite is saved, so the composite put back
     * afterwards is the one the brush mode installed.
     */
    public void fillWithComposite(final Composite composite, final Shape shape) {
        this.enterTextMode();
        final Composite previousComposite = this.graphics.getComposite();
        this.graphics.setComposite(composite);
        this.fillTransformed(shape);
        this.graphics.setComposite(previousComposite);
    }
    
    /**
     * Outside a path the polygons are filled with the brush and then outlined with the pen through
     * strokeShape; inside a path they only become closed subpaths.
     */
    public void strokePaths(final Point[][] polygons) {
        if (this.inPath) {
            this.closeSubpaths(polygons);
        }
        else {
            final GeneralPath generalPath = new GeneralPath(this.state.getBlendMode());
            for (int i = 0; i < polygons.length; ++i) {
                final Point[] polygon = polygons[i];
                if (polygon != null) {
                    if (polygon.length >= 1) {
                        generalPath.moveTo(polygon[0].x, polygon[0].y);
                        for (int j = 1; j < polygon.length; ++j) {
                            generalPath.lineTo(polygon[j].x, polygon[j].y);
                        }
                        generalPath.closePath();
                    }
                }
            }
            final Point2D currentPoint = generalPath.getCurrentPoint();
            if (currentPoint != null) {
                this.moveCurrentTo((int)currentPoint.getX(), (int)currentPoint.getY());
            }
            this.enterTextMode();
            this.fillTransformed(generalPath);
            this.strokeShape(generalPath);
        }
    }
    
    public void strokePolygon(final Point[] points) {
        this.strokePaths(new Point[][] { points });
    }
    
    /**
     * Same as strokeShape, but enterStrokeMode always uses plain source-over. A thick pen draws
     * through the full graphics transform. A thin pen maps the shape through the world transform
     * and draws under deviceTransform alone, so its width is measured in device space.
     */
    private void strokeTransformed(final Shape shape) {
        final Stroke stroke = this.graphics.getStroke();
        this.enterStrokeMode();
        if (this.state.strokeStyle.isThick()) {
            this.graphics.draw(shape);
        }
        else {
            final AffineTransform transform = (this.state.transform != null) ? this.state.transform : new AffineTransform();
            final boolean isFlipped = (transform.getType() & 0x40) != 0x0;
            Shape transformedShape = null;
            // For a flipping transform (type bit 0x40), a Rectangle is rewritten from the far edge
            // on each axis whose scale is negative, e.g. x 10 and width 20 become x 30 and width
            // -20, before it is mapped.
            if (isFlipped && shape instanceof Rectangle) {
                final Rectangle rectangle = (Rectangle)((Rectangle)shape).clone();
                if (transform.getScaleX() < 0.0) {
                    rectangle.x += rectangle.width;
                    rectangle.width = -rectangle.width;
                }
                if (transform.getScaleY() < 0.0) {
                    rectangle.y += rectangle.height;
                    rectangle.height = -rectangle.height;
                }
                transformedShape = transform.createTransformedShape(rectangle);
            }
            else {
                transformedShape = transform.createTransformedShape(shape);
            }
            final AffineTransform previousTransform = this.graphics.getTransform();
            this.graphics.setTransform(this.deviceTransform);
            this.graphics.draw(transformedShape);
            this.graphics.setTransform(previousTransform);
            // When the current stroke is not a BasicStroke, the stroke that was on the graphics
            // before enterStrokeMode is put back. paintMode stays 1, so the next stroke does not
            // reapply the pen.
            if (this.paintMode == 1 && !(this.graphics.getStroke() instanceof BasicStroke)) {
                this.graphics.setStroke(stroke);
            }
        }
    }
    
    /**
     * Differs from strokePaths only in outlining through strokeTransformed, so the outline uses
     * plain source-over.
     */
    public void fillAndStrokePaths(final Point[][] polygons) {
        if (this.inPath) {
            this.closeSubpaths(polygons);
        }
        else {
            final GeneralPath generalPath = new GeneralPath(this.state.getBlendMode());
            for (int i = 0; i < polygons.length; ++i) {
                final Point[] polygon = polygons[i];
                if (polygon != null) {
                    if (polygon.length >= 1) {
                        generalPath.moveTo(polygon[0].x, polygon[0].y);
                        for (int j = 1; j < polygon.length; ++j) {
                            generalPath.lineTo(polygon[j].x, polygon[j].y);
                        }
                        generalPath.closePath();
                    }
                }
            }
            final Point2D currentPoint = generalPath.getCurrentPoint();
            if (currentPoint != null) {
                this.moveCurrentTo((int)currentPoint.getX(), (int)currentPoint.getY());
            }
            this.enterTextMode();
            this.fillTransformed(generalPath);
            this.strokeTransformed(generalPath);
        }
    }
    
    public void fillAndStrokePolygon(final Point[] points) {
        this.fillAndStrokePaths(new Point[][] { points });
    }
    
    /**
     * The transform is passed straight to the graphics and is applied on top of whatever transform
     * the graphics currently has.
     */
    public void drawImage(final RenderedImage renderedImage, final AffineTransform affineTransform) {
        this.graphics.drawRenderedImage(renderedImage, affineTransform);
    }
    
    public void setComposite(final Composite composite) {
        this.graphics.setComposite(composite);
    }
    
    // Solves for the affine transform that maps the source points onto the destination points
    public void drawImageMapped(final RenderedImage renderedImage, final Point2D[] destPoints, final Point2D[] srcPoints) {
        // Each system holds rows (srcX, srcY, 1) and a destination coordinate. solve() leaves the
        // solution in constants, which the code then reads as the matrix terms. E.g. sources
        // (0,0), (1,0), (0,1) mapped to (10,20), (12,20), (10,23) give x = 2·sx + 10 and y = 3·sy
        // + 20. Only the first three point pairs are used.
        final LinearSystem xSystem = new LinearSystem(3);
        final LinearSystem ySystem = new LinearSystem(3);
        double x = srcPoints[0].getX();
        double y = srcPoints[0].getY();
        xSystem.coefficients[0][0] = x;
        xSystem.coefficients[0][1] = y;
        xSystem.coefficients[0][2] = 1.0;
        xSystem.constants[0] = destPoints[0].getX();
        ySystem.coefficients[0][0] = x;
        ySystem.coefficients[0][1] = y;
        ySystem.coefficients[0][2] = 1.0;
        ySystem.constants[0] = destPoints[0].getY();
        double x2 = srcPoints[1].getX();
        double y2 = srcPoints[1].getY();
        xSystem.coefficients[1][0] = x2;
        xSystem.coefficients[1][1] = y2;
        xSystem.coefficients[1][2] = 1.0;
        xSystem.constants[1] = destPoints[1].getX();
        ySystem.coefficients[1][0] = x2;
        ySystem.coefficients[1][1] = y2;
        ySystem.coefficients[1][2] = 1.0;
        ySystem.constants[1] = destPoints[1].getY();
        double x3 = srcPoints[2].getX();
        double y3 = srcPoints[2].getY();
        xSystem.coefficients[2][0] = x3;
        xSystem.coefficients[2][1] = y3;
        xSystem.coefficients[2][2] = 1.0;
        xSystem.constants[2] = destPoints[2].getX();
        ySystem.coefficients[2][0] = x3;
        ySystem.coefficients[2][1] = y3;
        ySystem.coefficients[2][2] = 1.0;
        ySystem.constants[2] = destPoints[2].getY();
        try {
            xSystem.solve();
            ySystem.solve();
            // The AffineTransform constructor takes m00, m10, m01, m11, m02, m12, so the x and y
            // solutions are interleaved.
            final AffineTransform affineTransform = new AffineTransform(xSystem.constants[0], ySystem.constants[0], xSystem.constants[1], ySystem.constants[1], xSystem.constants[2], ySystem.constants[2]);
            this.graphics.drawRenderedImage(renderedImage, affineTransform);
        }
        catch (EmptyException ex) {}
    }

    /**
     * rectangle is the destination and rectangle2 the source area of the image. Some operations
     * only fill the destination (0 with black, 255 with white, 240 with the brush, 85 with white
     * under XOR, 90 with the brush under XOR); the others draw the image under a chosen composite.
     * Codes the switch does not list draw with plain source-over.
     */
    public void drawRasterImage(final int rasterOperation, final BufferedImage image, final Rectangle rectangle, final Rectangle rectangle2) {
        // The raster operation code is kept in the high word
        final int mode = rasterOperation >> 16;
        // Stays null for the operations that only fill, and then no image is drawn.
        BufferedImage subimage = null;
        // Saved so the composite is restored at the end, whatever path the switch took.
        final Composite composite = this.graphics.getComposite();
        switch (mode) {
            case 68: 
                this.graphics.setComposite(OR_INVERT_COMPOSITE);
                subimage = image;
                break;
            case 51: 
                this.graphics.setComposite(INVERT_SOURCE_COMPOSITE);
                subimage = image;
                break;
            case 136: 
                this.graphics.setComposite(AND_COMPOSITE);
                subimage = image;
                break;
            case 238: 
                this.graphics.setComposite(AND_INVERT_COMPOSITE);
                subimage = image;
                break;
            case 17: 
                this.graphics.setComposite(NOR_COMPOSITE);
                subimage = image;
                break;
            case 240: 
                // Fills the destination with the brush under source-over and draws no image.
                fillWithComposite(SOURCE_OVER, rectangle);
                break;
            case 192: 
                fillWithComposite(SOURCE_OVER, rectangle);
                this.graphics.setComposite(AND_COMPOSITE);
                subimage = image;
                break;
            case 187: 
                this.graphics.setComposite(SRC_OVER_COMPOSITE);
                subimage = image;
                break;
            case 0: 
            case 255: {
                final Paint paint = this.graphics.getPaint();
                this.graphics.setComposite(SOURCE_OVER);
                this.graphics.setPaint(this.toDeviceColor((mode == 0) ? Color.BLACK : Color.WHITE));
                this.graphics.fill(rectangle);
                this.graphics.setPaint(paint);
                break;
            }
            case 102: 
                this.graphics.setComposite(XOR_COMPOSITE);
                subimage = image;
                break;
            case 85: {
                final Paint paint = this.graphics.getPaint();
                this.graphics.setComposite(XOR_COMPOSITE);
                this.graphics.setPaint(Color.WHITE);
                this.graphics.fill(rectangle);
                this.graphics.setPaint(paint);
                break;
            }
            case 251:
                fillWithComposite(AND_INVERT_COMPOSITE, rectangle);
                this.graphics.setComposite(SRC_OVER_COMPOSITE);
                subimage = image;
                break;
            case 90: 
                this.fillWithComposite(XOR_COMPOSITE, rectangle);
                break;
            default: 
                this.graphics.setComposite(GraphicsRenderer.SOURCE_OVER);
                subimage = image;
                break;
        }
        if (subimage != null) {
            try {
                final Object[] clipped = this.clipImage(subimage, rectangle, rectangle2);
                final BufferedImage clippedImage = (BufferedImage) clipped[0];
                final Rectangle newRect = (Rectangle) clipped[1];
                if (clippedImage != null) {
                    // The clipped image is scaled to fill the adjusted rectangle, e.g. an 80 by
                    // 100 image into a 160 by 200 rectangle at (40, 0) is translated by (40, 0)
                    // and scaled by 2 on both axes.
                    final AffineTransform at = AffineTransform.getTranslateInstance(newRect.x * 1.0, newRect.y * 1.0);
                    at.scale(newRect.getWidth() / clippedImage.getWidth(), newRect.getHeight() / clippedImage.getHeight());
                    try {
                        this.graphics.drawRenderedImage(clippedImage, at);
                    }
                    catch (RasterFormatException e1) {
                        // Retry once with the clip reduced to its bounds
                        if (!e1.getMessage().equals("(x + width) is outside of Raster")) {
                            throw e1;
                        }
                        // The saved clip is put back in the finally block even if the retry
                        // throws; that exception then reaches the outer catch.
                        final Shape shape = this.graphics.getClip();
                        this.applyClip(this.graphics.getClipBounds());
                        try {
                            this.graphics.drawRenderedImage(clippedImage, at);
                        }
                        finally {
                            this.applyClip(shape);
                        }
                    }
                }
            }
            catch (Exception ex) {
            }
        }
        this.graphics.setComposite(composite);
    }

    /**
     * Returns a pair of the image to draw and the destination rectangle, or two nulls when the
     * source area lies wholly outside the image. Overhang is measured as a fraction of the source
     * area size and removed from the destination. E.g. a 100 by 100 image with source x -20 and
     * width 100 gives x range 0 to 80 and xoff1 0.2, so a destination at x 0 with width 200
     * becomes x 40 with width 160.
     */
    Object[] clipImage(BufferedImage src, Rectangle dest, Rectangle src_clip) {
        float xoff1 = 0.0f;
        float xoff2 = 0.0f;
        float yoff1 = 0.0f;
        float yoff2 = 0.0f;
        Dimension srcSize = new Dimension(src.getWidth(), src.getHeight());

        if (src_clip != null) {
            int x1 = src_clip.x;
            int x2 = src_clip.x + src_clip.width;
            int y1 = src_clip.y;
            int y2 = src_clip.y + src_clip.height;

            if (x1 >= srcSize.width || y1 >= srcSize.height || x2 < 0 || y2 < 0) {
                return new Object[]{null, null};
            }

            if (x1 < 0) {
                xoff1 = (float) (-x1 / src_clip.getWidth());
                x1 = 0;
            }
            if (y1 < 0) {
                yoff1 = (float) (-y1 / src_clip.getHeight());
                y1 = 0;
            }
            if (x2 > srcSize.width) {
                xoff2 = (float) ((x2 - srcSize.width) / src_clip.getWidth());
                x2 = srcSize.width;
            }
            if (y2 > srcSize.height) {
                yoff2 = (float) ((y2 - srcSize.height) / src_clip.getHeight());
                y2 = srcSize.height;
            }
            src_clip = new Rectangle(x1, y1, x2 - x1, y2 - y1);

        }
        // The destination is changed only when some overhang was cut off; the 0.5 terms round the
        // new edges.
        if (xoff1 + xoff2 + yoff1 + yoff2 > 1e-6) {
            dest = new Rectangle((int) (dest.x + xoff1 * dest.width + 0.5),
                                 (int) (dest.y + yoff1 * dest.height + 0.5),
                                 (int) (dest.width - (xoff1 + xoff2) * dest.width + 0.5),
                                 (int) (dest.height - (yoff1 + yoff2) * dest.height + 0.5));
        }
        // A subimage is cut only when the source area is smaller than the image.
        // BufferedImage.getSubimage shares the parent's pixel data instead of copying it.
        if (src_clip != null && (src_clip.x != 0
                                 || src_clip.y != 0
                                 || src_clip.width < srcSize.width
                                 || src_clip.height < srcSize.height)) {
            BufferedImage subImage = src.getSubimage(src_clip.x, src_clip.y,
                                                     src_clip.width, src_clip.height);
            return new Object[]{subImage, dest};
        } else {
            return new Object[]{src, dest};
        }
    }

    /**
     * Mode 2 stores style type 2; every other value stores 1.
     */
    public void setFillRule(final int mode) {
        int styleType;
        if (mode == 2) {
            styleType = 2;
        }
        else {
            styleType = 1;
        }
        this.state.styleType = styleType;
    }
    
    /**
     * The value lands in state.fontSize, which the hint methods use as the mix mode index into
     * compositeTable.
     */
    public void setBlendIndex(final int fontSize) {
        this.state.fontSize = fontSize;
    }
    
    /**
     * An index from 1 to 16 installs that mix mode's composite; if MODE_ANTIALIAS_OFF is set for
     * it, both antialiasing hints are switched off. Otherwise the font flags are checked in this
     * order: non-antialiased, ClearType (LCD text), antialiased, and none, which restores the
     * saved hints. The LCD contrast falls back to 140 when none was saved. Out-of-range indexes
     * use source-over and the saved hints. A state.textStyle is needed when the index is in range.
     */
    private void applyRenderingHints() {
        if (this.state.fontSize > 0 && this.state.fontSize < this.compositeTable.length) {
            this.graphics.setComposite(this.compositeTable[this.state.fontSize]);

            if (GraphicsRenderer.MODE_ANTIALIAS_OFF[this.state.fontSize]) {
                this.graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
                this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            } else {
                if (this.state.textStyle.isNonAntialiasedFlag()) {
                    this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
                } else if (this.state.textStyle.isClearTypeFlag()) {
                    this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
                    if (this.lcdContrastHint == null) {
                        this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, 140);
                    } else {
                        this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, this.lcdContrastHint);
                    }
                } else if (this.state.textStyle.isAntialiasedFlag()) {
                    if (this.lcdContrastHint == null) {
                        this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, 140);
                    } else {
                        this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, this.lcdContrastHint);
                     }
                    this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                } else {
                    this.graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, this.antialiasHint);
                    this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, this.textAntialiasHint);
                    if (this.lcdContrastHint != null) {
                        this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, this.lcdContrastHint);
                    }
                }
            }
        } else {
            this.graphics.setComposite(SOURCE_OVER);
            this.graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, this.antialiasHint);
            this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, this.textAntialiasHint);
            if (this.lcdContrastHint != null) {
                this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, this.lcdContrastHint);
            }
        }
    }

    /**
     * Same decision tree as applyRenderingHints, except that the composite is always plain
     * source-over, so the mix mode affects only the antialiasing hints here.
     */
    private void applyStrokeHints() {
        if (this.state.fontSize > 0 && this.state.fontSize < this.compositeTable.length) {
            this.graphics.setComposite(SOURCE_OVER);

            if (GraphicsRenderer.MODE_ANTIALIAS_OFF[this.state.fontSize]) {
                this.graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
                this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            } else {
                if(this.state.textStyle.isNonAntialiasedFlag()) {
                    this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
                } else if (this.state.textStyle.isClearTypeFlag()) {
                    this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
                    if(this.lcdContrastHint == null) {
                        this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, 140);
                    } else {
                        this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, this.lcdContrastHint);
                    }
                } else if(this.state.textStyle.isAntialiasedFlag()) {
                    if(this.lcdContrastHint == null) {
                        this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, 140);
                    } else {
                        this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, this.lcdContrastHint);
                    }
                    this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                } else {
                    this.graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, this.antialiasHint);
                    this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, this.textAntialiasHint);
                    if(this.lcdContrastHint != null) {
                        this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, this.lcdContrastHint);
                    }
                }
            }
        } else {
            this.graphics.setComposite(SOURCE_OVER);
            this.graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, this.antialiasHint);
            this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, this.textAntialiasHint);
            if(this.lcdContrastHint != null) {
                this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, this.lcdContrastHint);
            }
        }
    }

    /**
     * Takes the first non-null name that a TextDataRecord gives when asked to describe itself with
     * this renderer. With no records, or none that yields a name, it falls back to the sans serif
     * family name.
     */
    private String resolveFontName(){
        if (metafileRecords != null) {
            for (final MetafileRecord metafileRecord : metafileRecords) {
                if (metafileRecord instanceof TextDataRecord) {
                    final String name = ((TextDataRecord) metafileRecord).describe(this);
                    if (name != null) {
                        return name;
                    }
                }
            }
        }
        return FontFamily2.getSansSerif().getFamilyName();
    }

    public void drawText(final Metafile2 metafile, final TextRecordBase textRecordBase, final int mode, final float scaleX, final float scaleY) {
        this.drawTextRuns(metafile, new TextRecordBase[] { textRecordBase }, mode, scaleX, scaleY);
    }
    
    /**
     * Sets up the font once, then for each record decodes the text if needed, optionally paints
     * and clips to the record bounds, builds a rotated and scaled transform around the record
     * location, lays out glyphs with any per-glyph spacing, aligns the text box, draws background,
     * glyphs and decoration lines, and finally restores the transform and clip. A null array does
     * nothing.
     */
    public void drawTextRuns(final Metafile2 metafile, final TextRecordBase[] records, final int mode, final float scaleX, final float scaleY) {
        if (records == null) {
            return;
        }

        // A null text style gives a null family name, which skips the symbol font check.
        final String fontName = (this.state.textStyle == null) ? null : this.state.textStyle.getFamilyName();

        boolean overrideFont = false;
        if (fontName != null) {
            for (int i = 0; i < GraphicsRenderer.SYMBOL_FONT_NAMES.length; ++i) {
                if (GraphicsRenderer.SYMBOL_FONT_NAMES[i].compareToIgnoreCase(fontName) == 0) {
                    overrideFont = true;
                    break;
                }
            }
        }

        // In spreadsheet mode the font is always set up with index 2, whatever mode the caller
        // passed.
        final int fontIndex = this.inSpreadsheet ? 2 : mode;

        // For a vector WmfMetafile of unknown format whose font has a charset other than 2 and
        // that FontMapping reports as a symbol font, a font named by resolveFontName is used
        // instead. It keeps the original size and style, and the 0xF000 remapping is turned off.
        if (metafile.isVector() && metafile instanceof WmfMetafile && ((WmfMetafile) metafile).isUnknownFormat()
                && (this.state.textStyle.getCharset() != 2) && this.isSymbolFont(fontName)) {
            overrideFont = false;
            Font originalFont=null;
            
            // Index 2 takes the size and style from the rotated font, and any other index from the
            // plain font.
            if(fontIndex==2){
                originalFont=this.state.textStyle.getRotatedFont();
            }else{
                originalFont=this.state.textStyle.getFont();
            }

            FontValue variableInrProxyFont=null;
            String desiredFontName = resolveFontName();

            variableInrProxyFont=FontValue.create(desiredFontName,originalFont.getSize(),originalFont.getStyle()); 
            Font rProxyFont=variableInrProxyFont.getNativeFont();
            variableInrProxyFont=null;
            rProxyFont=rProxyFont.deriveFont(originalFont.getStyle(),originalFont.getSize());
            // The replacement is wrapped as a StyledFont bound to this renderer and applied
            // directly; state.textStyle itself is left unchanged.
            FontHeader fontHeader = new FontHeader(rProxyFont);
            StyledFont fontStyle=new StyledFont(this,fontHeader);
            desiredFontName=fontStyle.getFamilyName();
            this.applyFont(fontIndex, fontStyle);
        }
        else {
            this.applyFontStyle(fontIndex);
        }

        // Saved once; every record installs its own rotated transform and then goes back to this
        // one at the end of its iteration.
        final AffineTransform textTransform = this.state.textTransform;
        new Point2D.Float();
        AffineTransform originalInverseTransform = null;
        // Metrics come from the font set up before the loop, so every record uses the same ascent
        // and line height.
        final FontMetrics fontMetrics = this.graphics.getFontMetrics();
        final int maxAscent = fontMetrics.getMaxAscent();
        final int height = fontMetrics.getHeight();
        for (int j = 0; j < records.length; ++j) {
            final TextRecordBase textRecordBase = records[j];
            String text = textRecordBase.getText();
            // Characters per glyph for codes above 0x7F when spacing is consumed; it stays 1
            // unless the text has to be decoded from bytes.
            int multipleBytes = 1;
            if (text == null) {
                int charset;
                if (this.state.textStyle != null) {
                    charset = this.state.textStyle.getCharset();
                }
                else {
                    charset = 1;
                }
                // Raw bytes are decoded with the encoding for the font's charset, with charset 1
                // when there is no text style. The encoding's character width becomes
                // multipleBytes.
                text = this.fontEncodings.forCharset(charset).decode(textRecordBase.getData());
                multipleBytes = this.fontEncodings.forCharset(charset).getCharWidth();
            }
            Shape clip = null;
            if (text != null && text.length() != 0) {
                // With this flag, the record bounds are first filled with the background color
                // under the current transform.
                if ((textRecordBase.getFlags() & ImageFlags.flagAlphaPresent) != 0x0) {
                    this.applyTextPaint();
                    this.fillTransformed(textRecordBase.getBounds());
                }
                // With this flag, drawing is clipped to the record bounds; the previous clip is
                // saved and restored after the record.
                if ((textRecordBase.getFlags() & ImageFlags.flagPlanar) != 0x0) {
                    clip = this.graphics.getClip();
                    this.graphics.clip(textRecordBase.getBounds());
                }
                double x = textRecordBase.getLocation().x;
                double y = textRecordBase.getLocation().y;
                float textScale = 1.0f;
                // For mode 2, the text is rotated about its location by the font angle, negated
                // because the angle counts counterclockwise while Java2D rotates toward positive
                // y.
                if (mode == 2) {
                    AffineTransform rotated = textTransform;
                    if (rotated != null) {
                        rotated = (AffineTransform)rotated.clone();
                    }
                    else {
                        rotated = new AffineTransform();
                    }
                    // When exactly one axis of the two rectangles is negative, the text is first
                    // mirrored about its location on the negative axes and rotated once more by
                    // the angle, with the sign flipped when the axis signs differ.
                    if ((float)state.bounds.width * state.clipBounds.width < 0.0f || (float) state.bounds.height * state.clipBounds.height < 0.0f) {
                        rotated.translate(textRecordBase.getLocation().x, textRecordBase.getLocation().y);
                        rotated.scale((float) state.bounds.width * state.clipBounds.width < 0.0f ? -1.0 : 1.0, (float) state.bounds.height * state.clipBounds.height < 0.0f ? -1.0 : 1.0);
                        rotated.rotate((-state.textStyle.getAngle() / 180.0f) * Math.PI * ((float) state.bounds.width * state.clipBounds.width * state.bounds.height * state.clipBounds.height < 0.0f ? -1 : 1));
                        rotated.translate(-textRecordBase.getLocation().x, -textRecordBase.getLocation().y);
                    }
                    rotated.rotate((-state.textStyle.getAngle() * Math.PI) / 180.0d, textRecordBase.getLocation().x, textRecordBase.getLocation().y);
                    this.setDeviceTransform(rotated);
                }
                else {
                    // For other modes the rotation is applied about the location together with a
                    // horizontal scale of scaleX / |scaleY| and a vertical flip when scaleY is
                    // negative, e.g. scaleX 2 and scaleY -4 give scale(0.5, -1). A zero scale on
                    // either axis skips the scaling.
                    final double angle = (-state.textStyle.getAngle() / 180.0f) * Math.PI;
                    AffineTransform rotated = textTransform;
                    if (rotated != null) {
                        rotated = (AffineTransform)rotated.clone();
                    }
                    else {
                        rotated = new AffineTransform();
                    }
                    rotated.translate(textRecordBase.getLocation().x, textRecordBase.getLocation().y);
                    rotated.rotate(angle);
                    if (Math.abs(scaleX) > 0.0f && Math.abs(scaleY) > 0.0f) {
                        rotated.scale(scaleX / Math.abs(scaleY), (scaleY < 0.0f) ? -1.0 : 1.0);
                    }
                    rotated.translate(-textRecordBase.getLocation().x, -textRecordBase.getLocation().y);
                    this.setDeviceTransform(rotated);
                }
                // Applies only in spreadsheet mode, for a metafile without a placeable header and
                // a non-empty family name; the metafile must then be a WmfMetafile.
                final boolean uniformScale = this.inSpreadsheet && !((WmfMetafile)metafile).hasPlaceableHeader() && !this.state.textStyle.getFamilyName().equals("");
                if (uniformScale) {
                    // Use the vertical scale on both axes; glyph widths are stretched below instead
                    if (this.state.inverseTransform != null && originalInverseTransform == null) {
                        originalInverseTransform = this.state.inverseTransform;
                        final double originalScaleY = originalInverseTransform.getScaleY();
                        this.state.inverseTransform = new AffineTransform(originalScaleY, originalInverseTransform.getShearY(), originalInverseTransform.getShearX(), originalScaleY, originalInverseTransform.getTranslateX(), originalInverseTransform.getTranslateY());
                    }
                    this.reapplyTransform();
                }
                // Characters whose high byte is zero are moved into the 0xF000 block, e.g. 0x41
                // becomes 0xF041, while characters above 0xFF keep their value.
                if (overrideFont) {
                    final char[] charArray = text.toCharArray();
                    for (int k = 0; k < charArray.length; ++k) {
                        if ((charArray[k] & 0xFF00) == 0x0) {
                            charArray[k] |= 0xF000;
                        }
                    }
                    text = new String(charArray);
                }
                GlyphVector glyphVector;
                // With this flag, the glyph codes come straight from the record bytes instead of
                // the text.
                if ((textRecordBase.getFlags() & ImageFlags.flagTiled) != 0x0) {
                    glyphVector = this.createGlyphVectorFromBytes(textRecordBase.getData());
                }
                else if ((textRecordBase.getFlags() & ImageFlags.flagInterleaved) != 0x0) {
                    final char[] chars = text.toCharArray();
                    glyphVector = this.graphics.getFont().layoutGlyphVector(this.graphics.getFontRenderContext(), chars, 0, chars.length, 1);
                }
                else {
                    glyphVector = this.graphics.getFont().createGlyphVector(this.graphics.getFontRenderContext(), text);
                }
                float textWidth = -1.0f;
                if (textRecordBase.getSpacing() != null) {
                    int[] spacing = textRecordBase.getSpacing();
                    // Right-to-left records have their spacing reversed to match the reversed
                    // glyph order.
                    if ((textRecordBase.getFlags() & ImageFlags.flagInterleaved) != 0x0) {
                        final int[] reversed = new int[spacing.length];
                        for (int l = 0; l < spacing.length; ++l) {
                            reversed[l] = spacing[spacing.length - 1 - l];
                        }
                        spacing = reversed;
                    }
                    final int numGlyphs = glyphVector.getNumGlyphs();
                    final int[] glyphCharIndices = glyphVector.getGlyphCharIndices(0, numGlyphs, null);
                    // If the glyph-to-character map runs backwards, it is reversed so glyph i
                    // lines up with the spacing order.
                    if (glyphCharIndices[0] > glyphCharIndices[glyphCharIndices.length - 1]) {
                        for (int half = glyphCharIndices.length / 2, index = 0; index < half; ++index) {
                            final int swap = glyphCharIndices[index];
                            glyphCharIndices[index] = glyphCharIndices[glyphCharIndices.length - 1 - index];
                            glyphCharIndices[glyphCharIndices.length - 1 - index] = swap;
                        }
                    }
                    float advance = 0.0f;
                    int spacingIndex = 0;
                    // Each glyph consumes one spacing entry, or multipleBytes entries when its
                    // character is above 0x7F. E.g. with multipleBytes 2, a plain character and
                    // one high character, and spacing {8, 6, 6}, the glyphs get advances 8 and 12
                    // and start at 0 and 8. Missing entries count as zero.
                    for (int glyph = 0; glyph < numGlyphs; ++glyph) {
                        float glyphAdvance = 0.0f;
                        int charCount = 1;
                        if (text.charAt(glyphCharIndices[glyph]) > '\u007f') {
                            charCount = multipleBytes;
                        }
                        for (int c = 0; c < charCount; ++c) {
                            if (spacingIndex < spacing.length) {
                                glyphAdvance += (float) spacing[spacingIndex];
                            }
                            ++spacingIndex;
                        }
                        // Under uniform scaling, advances are multiplied by the original x-to-y
                        // scale ratio, e.g. 2/3 for scales 2 and 3.
                        double aspectRatio = 1.0;
                        if (originalInverseTransform != null) {
                            aspectRatio = originalInverseTransform.getScaleX() / originalInverseTransform.getScaleY();
                        }
                        // For multi-byte text under uniform scaling, each glyph is stretched
                        // horizontally so its natural advance matches the spaced advance times the
                        // aspect ratio.
                        if (uniformScale && multipleBytes > 1) {
                            final double naturalAdvance = glyphVector.getGlyphMetrics(glyph).getAdvanceX();
                            glyphVector.setGlyphTransform(glyph, uniformScale ? AffineTransform.getScaleInstance(glyphAdvance / naturalAdvance * aspectRatio, 1.0) : new AffineTransform());
                        }
                        glyphVector.setGlyphPosition(glyph, new Point2D.Float(advance, 0.0f));
                        advance = (float)(advance + glyphAdvance * aspectRatio);
                        // After the loop this equals the last glyph's position plus the width of
                        // the last glyph's logical bounds, which replaces the laid-out width in
                        // the text box.
                        textWidth = (float)glyphVector.getGlyphPosition(glyph).getX() + (float)glyphVector.getGlyphLogicalBounds(numGlyphs - 1).getBounds2D().getWidth();
                    }
                }
                else if (this.state.lineCap != 0) {
                    final int numGlyphs = glyphVector.getNumGlyphs();
                    for (float extra = this.state.lineCap, index = 1.0f; index < numGlyphs; ++index) {
                        glyphVector.setGlyphPosition((int)index, new Point2D.Float((float)glyphVector.getGlyphPosition((int)index).getX() + extra * index, 0.0f));
                    }
                    final float extra = this.state.lineCap;
                    glyphVector.setGlyphPosition(numGlyphs, new Point2D.Float((float)glyphVector.getGlyphPosition(numGlyphs).getX() + extra * numGlyphs, 0.0f));
                }
                // Bits 0x6 pick the horizontal anchor: 2 puts the given x at the right edge and 6
                // at the center, anything else at the left. Bits 0x18 pick the vertical anchor: 8
                // bottom, 24 baseline, otherwise top. Bit 0x1 makes the text start at currentPoint
                // and advance it.
                int alignment = this.state.lineJoin;
                final Rectangle2D logicalBounds = glyphVector.getLogicalBounds();
                // Box width is the spaced width when one was computed, else the laid-out width
                // rounded; height is the font's line height.
                final Dimension dimension = new Dimension((int)((textWidth >= 0.0f) ? textWidth : (logicalBounds.getWidth() + 0.5)), height);
                if (this.usesCurrentPoint(metafile, alignment)) {
                    x = this.getCurrentX();
                    y = this.getCurrentY();
                }
                // Rescales the position so that under the uniform transform it lands where the
                // original would have put it, e.g. x 30 with original x scale 2 and new scale 3
                // becomes 20.
                if (originalInverseTransform != null) {
                    x = x * originalInverseTransform.getScaleX() / this.state.inverseTransform.getScaleX();
                    y = y * originalInverseTransform.getScaleY() / this.state.inverseTransform.getScaleY();
                }
                switch (alignment & 0x6) {
                    default: {
                        break;
                    }
                    case 2: {
                        x -= dimension.width;
                        break;
                    }
                    case 6: {
                        x -= dimension.width / 2;
                        break;
                    }
                }
                switch (alignment & 0x18) {
                    default: {
                        break;
                    }
                    case 8: {
                        y -= dimension.height;
                        break;
                    }
                    case 24: {
                        y -= maxAscent;
                        break;
                    }
                }
                // The background box is painted only when setDashMode selected mode 2.
                if (this.state.visible) {
                    this.applyTextPaint();
                    this.graphics.fill(new Rectangle2D.Double(x, y, dimension.width, dimension.height));
                }
                this.applyFillPaint();
                // drawGlyphVector takes a baseline, so the top-anchored y is moved down by the
                // maximum ascent.
                this.graphics.drawGlyphVector(glyphVector, (float)x, (float)y + maxAscent);

                if (textRuns != null) {
                    TextRun textRun = new TextRun(
                        (float)x, (float)y + maxAscent, text, graphics.getFont(), graphics.getColor(), graphics.getTransform());
                    textRuns.add(textRun);
                }

                if (this.state.textStyle.isUnderlined() || this.state.textStyle.isStrikeOut()) {
                    // Line thickness follows the line height, e.g. height 22 gives 1. Underline
                    // sits one line width above the box bottom, and strikeout half the ascent
                    // above it.
                    final float lineWidth = height / 22.0f;
                    this.graphics.setStroke(new BasicStroke(lineWidth));
                    if (this.state.textStyle.isUnderlined()) {
                        this.graphics.draw(new Line2D.Float((float)x + lineWidth, (float)y + dimension.height - lineWidth, (float)x + dimension.width - lineWidth, (float)y + dimension.height - lineWidth));
                    }
                    if (this.state.textStyle.isStrikeOut()) {
                        this.graphics.draw(new Line2D.Float((float)x + lineWidth, (float)y + dimension.height - maxAscent / 2.0f, (float)x + dimension.width - lineWidth, (float)y + dimension.height - maxAscent / 2.0f));
                    }
                }
                // With bit 0x1, currentPoint moves to the rounded start plus the box width,
                // keeping its y.
                if (this.shouldAdvanceX(alignment)) {
                    this.moveCurrentTo((int)Math.round(x) + dimension.width, this.getCurrentY());
                }
                this.setDeviceTransform(textTransform);
                if ((textRecordBase.getFlags() & ImageFlags.flagPlanar) != 0x0) {
                    this.applyClip(clip);
                }
            }
        }
        // After all records, the original unit transform is put back and the saved world transform
        // is installed again.
        if (originalInverseTransform != null) {
            this.state.inverseTransform = originalInverseTransform;
            this.setDeviceTransform(this.state.textTransform);
        }
    }
    
    /**
     * The FontMapping answer is looked up once per name and then served from the shared cache.
     */
    private boolean isSymbolFont(final String fontName) {
        final Boolean cached = GraphicsRenderer.symbolFontCache.get(fontName);
        if (cached != null) {
            return cached;
        }
        final Boolean symbolFont = FontMapping.isSymbolFont(fontName);
        GraphicsRenderer.symbolFontCache.put(fontName, symbolFont);
        return symbolFont;
    }
    
    /**
     * The metafile is cast to WmfMetafile only in spreadsheet mode, where a placeable header is
     * needed before currentPoint is used.
     */
    private boolean usesCurrentPoint(final Metafile2 metafile, final int alignment) {
        return (!this.inSpreadsheet || ((WmfMetafile)metafile).hasPlaceableHeader()) && (alignment & 0x1) == 0x1;
    }
    
    private boolean shouldAdvanceX(final int alignment) {
        return (alignment & 0x1) == 0x1;
    }
    
    /**
     * Overwrites an index inside the table, or pads with nulls up to it and appends, e.g. index 5
     * on a table of size 2 adds nulls at 2, 3 and 4. A negative index appends the value at the
     * end.
     */
    public void setStoredObject(final int index, final Object value) {
        if (index >= 0 && index < this.objectTable.size()) {
            this.objectTable.set(index, value);
        }
        else {
            this.objectTable.ensureCapacity(index + 1);
            for (int i = this.objectTable.size(); i < index; ++i) {
                this.objectTable.add(null);
            }
            this.objectTable.add(value);
        }
    }
    
    /**
     * Indexes outside the table give null rather than throwing.
     */
    Object getStoredObject(final int index) {
        if (index >= 0 && index < this.objectTable.size()) {
            return this.objectTable.get(index);
        }
        return null;
    }
    
    /**
     * Any other kind of object, an empty slot or an out-of-range index gives null.
     */
    public RectangleRegion getStoredRegion(final int index) throws ViewerException {
        final Object storedObject = this.getStoredObject(index);
        if (storedObject instanceof RectangleRegion) {
            return (RectangleRegion)storedObject;
        }
        return null;
    }
    
    /**
     * Takes the lowest null slot, e.g. [A, null, C] gives back 1, and appends only when no slot is
     * free.
     */
    public int storeObject(final Object value) {
        for (int i = 0; i < this.objectTable.size(); ++i) {
            if (this.objectTable.get(i) == null) {
                this.objectTable.set(i, value);
                return i;
            }
        }
        this.objectTable.add(value);
        return this.objectTable.size() - 1;
    }
    
    /**
     * A negative index reads the predefined table by its low 31 bits, e.g. -2147483648 | 7 reads
     * entry 7; a non-negative one reads the object table. The entry's type decides what changes:
     * pen, brush, font or hit region. Only the matching paint or font cache is invalidated.
     */
    public void applyStoredStyle(final int index) {
        Object style;
        if (index < 0) {
            final int predefinedIndex = index & Integer.MAX_VALUE;
            if (predefinedIndex < GraphicsRenderer.PREDEFINED_STYLES.length) {
                style = GraphicsRenderer.PREDEFINED_STYLES[predefinedIndex];
            }
            else {
                style = null;
            }
        }
        else {
            if (index >= this.objectTable.size()) {
                return;
            }
            style = this.objectTable.get(index);
        }
        if (style == null) {
            return;
        }
        if (style instanceof Pen) {
            this.state.strokeStyle = (Pen)style;
            if (this.paintMode == 1) {
                this.paintMode = 0;
            }
        }
        else if (style instanceof Brush2) {
            this.state.fillStyle = (Brush2)style;
            if (this.paintMode == 2) {
                this.paintMode = 0;
            }
        }
        else if (style instanceof StyledFont) {
            this.state.textStyle = (StyledFont)style;
            this.fontMode = 0;
        }
        else if (style instanceof RectangleRegion) {
            this.setHitShape((RectangleRegion)style);
        }
    }
    
    /**
     * Out-of-range indexes are ignored; otherwise the slot becomes free for storeObject.
     */
    public void clearStoredObject(final int index) {
        if (index < 0 || index >= this.objectTable.size()) {
            // do nothing
        } else {
            this.objectTable.set(index, null);
        }
    }
    
    private void moveCurrentTo(final int x, final int y) {
        this.currentPoint.move(x, y);
    }
    
    private int getCurrentX() {
        return this.currentPoint.x;
    }
    
    private int getCurrentY() {
        return this.currentPoint.y;
    }
    
    /**
     * Used by strokeShape. Both stroke helpers share paint mode 1, so whichever enters it first
     * decides the composite and hints until something resets the cache.
     */
    private void enterFillMode() {
        if (this.paintMode == 1) {
            return;
        }

        this.paintMode = 1;
        if (this.state.strokeStyle != null) {
            this.state.strokeStyle.apply(this);
        }
        this.applyRenderingHints();
    }
    
    /**
     * Used by strokeTransformed; it applies the pen like enterFillMode but installs the stroke
     * hints with plain source-over.
     */
    private void enterStrokeMode() {
        if (this.paintMode == 1) {
            return;
        }

        this.paintMode = 1;
        if (this.state.strokeStyle != null) {
            this.state.strokeStyle.apply(this);
        }
        this.applyStrokeHints();
    }
    
    /**
     * Applies the brush and the hints for the current mix mode; used before every fill.
     */
    private void enterTextMode() {
        if (this.paintMode == 2) {
            return;
        }

        this.paintMode = 2;
        if(this.state.fillStyle != null) {
            this.state.fillStyle.apply(this);
        }
        this.applyRenderingHints();
    }
    
    /**
     * Foreground color is the paint for glyphs.
     */
    private void applyFillPaint() {
        if (this.paintMode == 4) {
            return;
        }
        this.paintMode = 4;
        if (this.state.foregroundColor != null) {
            this.graphics.setPaint(this.state.foregroundColor);
        }
    }
    
    /**
     * Background color is the paint for text boxes and record backgrounds.
     */
    private void applyTextPaint() {
        if (this.paintMode == 3) {
            return;
        }
        this.paintMode = 3;
        if (this.state.backgroundColor != null) {
            this.graphics.setPaint(this.state.backgroundColor);
        }
    }
    
    private void applyFontStyle(final int mode) {
        this.applyFont(mode, this.state.textStyle);
    }
    
    /**
     * Index 1 maps to font mode 2 and any other index to 1, so switching between index 1 and any
     * other index reapplies the font, while indexes other than 1 share mode 1. A null style still
     * refreshes the hints.
     */
    private void applyFont(final int mode, final StyledFont styledFont) {
        final int fontMode = (mode == 1) ? 2 : 1;
        if (this.fontMode == fontMode) {
            return;
        }
        this.fontMode = fontMode;
        if (styledFont != null) {
            styledFont.applyTo(this, mode);
        }
        this.applyRenderingHints();
    }
    
    /**
     * Stores the world transform and keeps state.transform as world followed by unit; the graphics
     * gets deviceTransform applied after both. A null transform means identity. The cached clip is
     * dropped and rebuilt because it is expressed relative to state.transform.
     */
    private void setDeviceTransform(AffineTransform transform) {
        if (transform == null) {
            transform = new AffineTransform();
        }
        this.state.textTransform = transform;
        final AffineTransform combined = (AffineTransform)transform.clone();
        if (this.state.inverseTransform != null) {
            combined.preConcatenate(this.state.inverseTransform);
        }
        this.state.transform = new AffineTransform(combined);
        if (this.deviceTransform != null) {
            combined.preConcatenate(this.deviceTransform);
        }
        this.graphics.setTransform(combined);
        this.state.clipShape = null;
        this.updateClipShape();
    }
    
    /**
     * Builds state.inverseTransform as scale, then a translation that sends the clipBounds origin
     * to the bounds origin. Modes 2 to 6 use page size multipliers with y negated, mode 1 uses
     * scale 1, and modes 7 and 8 use bounds divided by clipBounds; other modes leave it unchanged.
     * E.g. mode 8 with bounds (100, 50, 200, -100) and clipBounds (0, 0, 1000, 1000) maps (500,
     * 500) to (200, 0).
     */
    private void updateUnitTransform() {
        final double originX = 0.0;
        final double originY = 0.0;
        final double mmPerInch = 25.4;
        double scaleX = 0.0;
        double scaleY = 0.0;
        switch (this.state.fillRule) {
            default: {
                return;
            }
            case 2: {
                scaleX = this.pageWidth / 10.0;
                scaleY = -this.pageHeight / 10.0;
                break;
            }
            case 1: {
                scaleX = 1.0;
                scaleY = 1.0;
                break;
            }
            case 5: {
                scaleX = this.pageWidth * mmPerInch / 1000.0;
                scaleY = -this.pageHeight * mmPerInch / 1000.0;
                break;
            }
            case 6: {
                scaleX = pageWidth * mmPerInch / 1440.0;
                scaleY = -pageHeight * mmPerInch / 1440.0;
                break;
            }
            case 4: {
                scaleX = this.pageWidth * mmPerInch / 100.0;
                scaleY = -this.pageHeight * mmPerInch / 100.0;
                break;
            }
            case 3: {
                scaleX = this.pageWidth / 100.0;
                scaleY = -this.pageHeight / 100.0;
                break;
            }
            case 7:
            case 8: {
                scaleX = this.state.bounds.getWidth() / this.state.clipBounds.getWidth();
                scaleY = this.state.bounds.getHeight() / this.state.clipBounds.getHeight();
                break;
            }
        }
        final AffineTransform inverseTransform = AffineTransform.getTranslateInstance(-this.state.clipBounds.x * scaleX + this.state.bounds.x, -this.state.clipBounds.y * scaleY + this.state.bounds.y);
        inverseTransform.scale(scaleX, scaleY);
        this.state.inverseTransform = inverseTransform;
        this.reapplyTransform();
    }
    
    /**
     * A new hit shape makes both cached shapes stale; the mask and clip are rebuilt at once.
     */
    private void updateHitShape(final Shape hitShape) {
        this.state.clipShape = null;
        this.state.maskShape = null;
        this.state.hitShape = hitShape;
        this.updateClipShape();
    }

    /**
     * A rectangle is compared, after normalizing, with the bounds of a new ColorMatrix2; one at
     * least that wide or tall clears the clip, while a smaller one or any other shape is set as
     * given.
     */
    void applyClip(final Shape shape) {
        if (shape == null) {
            this.graphics.setClip(null);
        }
        else {
            final Shape normalizeRectangle = GraphicsHelper.normalizeRectangle(shape);
            if (normalizeRectangle instanceof Rectangle2D.Double) {
                final Rectangle bounds = new ColorMatrix2().getBounds();
                if (((Rectangle2D.Double) normalizeRectangle).getWidth() >= bounds.width || ((Rectangle2D.Double) normalizeRectangle).getHeight() >= bounds.height) {
                    this.graphics.setClip(null);
                }
                else {
                    this.graphics.setClip(normalizeRectangle);
                }
            }
            else {
                this.graphics.setClip(shape);
            }
        }
    }
    
    /**
     * The mask is the hit shape intersected with the clipper's clip, or whichever of the two
     * exists. Graphics2D.setClip reads shapes in the current user space, which is state.transform
     * followed by deviceTransform, so the mask is mapped through the inverse of state.transform.
     * This keeps it fixed wherever the world transform moves. The result is cached until a
     * transform or hit shape changes.
     */
    private void updateClipShape() {
        if (this.state.clipShape == null && (this.clipper.getClip() != null || this.state.hitShape != null)) {
            if (this.state.maskShape == null) {
                if (this.clipper.getClip() != null) {
                    if (this.state.hitShape != null) {
                        final Area maskShape = new Area(this.state.hitShape);
                        maskShape.intersect(new Area(this.clipper.getClip()));
                        this.state.maskShape = maskShape;
                    }
                    else {
                        this.state.maskShape = this.clipper.getClip();
                    }
                }
                else {
                    this.state.maskShape = this.state.hitShape;
                }
            }
            if (this.state.transform != null) {
                try {
                    final AffineTransform inverse = this.state.transform.createInverse();
                    this.state.clipShape = inverse.createTransformedShape(this.state.maskShape);
                }
                catch (NoninvertibleTransformException e) {
                    this.state.clipShape = this.state.maskShape;
                }
            }
            else {
                this.state.clipShape = this.state.maskShape;
            }
            this.applyClip(this.state.clipShape);
        }
        else {
            this.applyClip(this.state.clipShape);
        }
    }
    
    /**
     * A thick pen draws through the full graphics transform. A thin pen maps the shape through the
     * world and unit transform and draws under deviceTransform alone, so its width is not scaled
     * by those transforms.
     */
    private void strokeShape(final Shape shape) {
        this.enterFillMode();
        if (this.state.strokeStyle.isThick()) {
            this.graphics.draw(shape);
        }
        else {
            final AffineTransform transform = (this.state.transform != null) ? this.state.transform : new AffineTransform();
            final boolean isFlipped = (transform.getType() & 0x40) != 0x0;
            Shape transformedShape = null;
            if (isFlipped && shape instanceof Rectangle) {
                final Rectangle rectangle = (Rectangle)((Rectangle)shape).clone();
                if (transform.getScaleX() < 0.0) {
                    rectangle.x += rectangle.width;
                    rectangle.width = -rectangle.width;
                }
                if (transform.getScaleY() < 0.0) {
                    rectangle.y += rectangle.height;
                    rectangle.height = -rectangle.height;
                }
                transformedShape = transform.createTransformedShape(rectangle);
            }
            else {
                transformedShape = transform.createTransformedShape(shape);
            }
            final AffineTransform previousTransform = this.graphics.getTransform();
            this.graphics.setTransform(this.deviceTransform);
            this.graphics.draw(transformedShape);
            this.graphics.setTransform(previousTransform);
        }
    }
    
    /**
     * Temporarily installs deviceTransform followed by state.transform, the same product
     * setDeviceTransform builds, and restores the previous transform in finally even if the fill
     * throws.
     */
    private void fillTransformed(final Shape shape) {
        final AffineTransform transform = (this.state.transform != null) ? this.state.transform : new AffineTransform();
        final AffineTransform deviceTransform = new AffineTransform(this.deviceTransform);
        deviceTransform.concatenate(transform);
        final AffineTransform previousTransform = this.graphics.getTransform();
        try {
            this.graphics.setTransform(deviceTransform);
            this.graphics.fill(shape);
        }
        finally {
            this.graphics.setTransform(previousTransform);
        }
    }
    
    /**
     * Both values are only stored on the state; nothing in this class reads them back.
     */
    public void setTextOffsets(final int textMode, final int compositeMode) {
        this.state.textMode = textMode;
        this.state.compositeMode = compositeMode;
    }
    
    /**
     * Only for mode 7: both axes take the smaller absolute scale while keeping their signs. E.g.
     * bounds 400 by -300 over a 100 by 100 clipBounds give ratios 4 and -3, so the scale is 3 and
     * the size becomes 300 by -299, because the int cast truncates -299.5 toward zero.
     */
    private void enforceAspectRatio() {
        if (this.state.fillRule != 7) {
            return;
        }

        final double ratioX = this.state.bounds.getWidth() / this.state.clipBounds.getWidth();
        final double ratioY = this.state.bounds.getHeight() / this.state.clipBounds.getHeight();
        final double signumX = GraphicsRenderer.signum(ratioX);
        final double signumY = GraphicsRenderer.signum(ratioY);
        final double min = Math.min(Math.abs(ratioX), Math.abs(ratioY));
        this.state.bounds.setSize((int)(this.state.clipBounds.width * min * signumX + 0.5), (int)(this.state.clipBounds.height * min * signumY + 0.5));
    }
    
    /**
     * Each side is multiplied by its numerator, divided by its denominator and rounded up from .5
     * in double arithmetic, so large products do not overflow int before the cast.
     */
    private void scaleRectangle(final Rectangle rectangle, final int xNum, final int xDenom, final int yNum, final int yDenom) {
        final Dimension size = rectangle.getSize();
        rectangle.setSize((int)(size.getWidth() * xNum / xDenom + 0.5), (int)(size.getHeight() * yNum / yDenom + 0.5));
    }
    
    public final String decodeText(final int charset, final byte[] data) {
        return this.fontEncodings.forCharset(charset).decode(data);
    }
    
    public final Color toDeviceColor(final Color color) {
        return this.colorMap.translate(color);
    }
    
    // The data holds little-endian 16-bit glyph codes
    private GlyphVector createGlyphVectorFromBytes(final byte[] data) {
        // An odd trailing byte is dropped, e.g. bytes {0x41, 0x00} give glyph code 0x0041. The
        // glyphs come from the text style's plain font, not from the font currently on the
        // graphics.
        final int[] glyphCodes = new int[data.length / 2];
        for (int i = 0; i < glyphCodes.length; ++i) {
            glyphCodes[i] = ((data[i * 2 + 1] & 0xFF) << 8 | (data[i * 2] & 0xFF));
        }
        return this.state.textStyle.getFont().createGlyphVector(this.graphics.getFontRenderContext(), glyphCodes);
    }
    
    /**
     * True unless the brush is solid and matches the pen: with a pen paint present the two are
     * compared with equals, and without one a solid brush counts as different only when its color
     * is non-null. Any brush that is not solid counts as different.
     */
    public boolean hasDifferentPaint() {
        boolean different = true;
        final Brush2 fillStyle = this.state.fillStyle;
        if (fillStyle instanceof SolidBrush2) {
            if (this.state.strokeStyle != null && this.state.strokeStyle.getPaint() != null) {
                different = !this.state.strokeStyle.getPaint().equals(((SolidBrush2)fillStyle).getColor());
            }
            else {
                different = (((SolidBrush2)fillStyle).getColor() != null);
            }
        }
        return different;
    }
    
    public Graphics2D getGraphics() {
        return this.graphics;
    }
    
    public Graphics2 getTarget() {
        return this.target;
    }
    
    public DrawState getState() {
        return this.state;
    }
    
    /**
     * Read only by updateUnitTransform, so the new value takes effect at the next change of mode
     * or rectangle.
     */
    public void setPageWidth(final double pageWidth) {
        this.pageWidth = pageWidth;
    }
    
    public void setPageHeight(final double pageHeight) {
        this.pageHeight = pageHeight;
    }
    
    public Dimension getPageSize() {
        return this.pageSize;
    }
    
    /**
     * Kept by reference and read later by setUnitMode and combineRegion.
     */
    public void setPageSize(final Dimension pageSize) {
        this.pageSize = pageSize;
    }
    
    public Dimension getClipSize() {
        return this.clipSize;
    }
    
    public void setClipSize(final Dimension clipSize) {
        this.clipSize = clipSize;
    }
    
    public boolean isInSpreadsheet() {
        return this.inSpreadsheet;
    }
    
    /**
     * Affects later setUnitMode calls and text drawing; the current transforms are not recomputed.
     */
    public void setSpreadsheetMode(final boolean inSpreadsheet) {
        this.inSpreadsheet = inSpreadsheet;
    }
    
    public float getScale() {
        return this.scale;
    }
    
    public void setScale(final float scale) {
        this.scale = scale;
    }
    
    /**
     * Kept by reference and searched again on each symbol-font text call.
     */
    public void setMetafileRecords(final Collection<MetafileRecord> metafileRecords) {
        this.metafileRecords = metafileRecords;
    }
    
    static {
        // Each raster composite wraps a Creator that builds a new context of the matching class
        // from the source and destination color models and the hints.
        SRC_OVER_COMPOSITE = new CompositeFactory(new CompositeFactory.Creator() {
            @Override
            public CompositeContext createContext(final ColorModel colorModel, final ColorModel colorModel2, final RenderingHints renderingHints) {
                return new SrcOverComposite(colorModel, colorModel2, renderingHints);
            }
        });
        INVERT_SOURCE_COMPOSITE = new CompositeFactory(new CompositeFactory.Creator() {
            @Override
            public CompositeContext createContext(final ColorModel colorModel, final ColorModel colorModel2, final RenderingHints renderingHints) {
                return new InvertSourceComposite(colorModel, colorModel2, renderingHints);
            }
        });
        NOR_COMPOSITE = new CompositeFactory(new CompositeFactory.Creator() {
            @Override
            public CompositeContext createContext(final ColorModel colorModel, final ColorModel colorModel2, final RenderingHints renderingHints) {
                return new NorComposite(colorModel, colorModel2, renderingHints);
            }
        });
        AND_COMPOSITE = new CompositeFactory(new CompositeFactory.Creator() {
            @Override
            public CompositeContext createContext(final ColorModel colorModel, final ColorModel colorModel2, final RenderingHints renderingHints) {
                return new AndComposite(colorModel, colorModel2, renderingHints);
            }
        });
        OR_INVERT_COMPOSITE = new CompositeFactory(new CompositeFactory.Creator() {
            @Override
            public CompositeContext createContext(final ColorModel colorModel, final ColorModel colorModel2, final RenderingHints renderingHints) {
                return new OrInvertComposite(colorModel, colorModel2, renderingHints);
            }
        });
        XOR_COMPOSITE = new CompositeFactory(new CompositeFactory.Creator() {
            @Override
            public CompositeContext createContext(final ColorModel colorModel, final ColorModel colorModel2, final RenderingHints renderingHints) {
                return new XorComposite(colorModel, colorModel2, renderingHints);
            }
        });
        AND_INVERT_COMPOSITE = new CompositeFactory(new CompositeFactory.Creator() {
            @Override
            public CompositeContext createContext(final ColorModel colorModel, final ColorModel colorModel2, final RenderingHints renderingHints) {
                return new AndInvertComposite(colorModel, colorModel2, renderingHints);
            }
        });
        NAND_COMPOSITE = new CompositeFactory(new CompositeFactory.Creator() {
            @Override
            public CompositeContext createContext(final ColorModel colorModel, final ColorModel colorModel2, final RenderingHints renderingHints) {
                return new NandComposite(colorModel, colorModel2, renderingHints);
            }
        });
        NOT_SRC_COMPOSITE = new CompositeFactory(new CompositeFactory.Creator() {
            @Override
            public CompositeContext createContext(final ColorModel colorModel, final ColorModel colorModel2, final RenderingHints renderingHints) {
                return new NotSrcComposite(colorModel, colorModel2, renderingHints);
            }
        });
        REVERSE_AND_COMPOSITE = new CompositeFactory(new CompositeFactory.Creator() {
            @Override
            public CompositeContext createContext(final ColorModel colorModel, final ColorModel colorModel2, final RenderingHints renderingHints) {
                return new ReverseAndComposite(colorModel, colorModel2, renderingHints);
            }
        });
        XNOR_COMPOSITE = new CompositeFactory(new CompositeFactory.Creator() {
            @Override
            public CompositeContext createContext(final ColorModel colorModel, final ColorModel colorModel2, final RenderingHints renderingHints) {
                return new XnorComposite(colorModel, colorModel2, renderingHints);
            }
        });
        OR_COMPOSITE = new CompositeFactory(new CompositeFactory.Creator() {
            @Override
            public CompositeContext createContext(final ColorModel colorModel, final ColorModel colorModel2, final RenderingHints renderingHints) {
                return new OrComposite(colorModel, colorModel2, renderingHints);
            }
        });
        NO_OP_COMPOSITE = new CompositeFactory(new CompositeFactory.Creator() {
            @Override
            public CompositeContext createContext(final ColorModel colorModel, final ColorModel colorModel2, final RenderingHints renderingHints) {
                return new NoOpComposite(colorModel, colorModel2, renderingHints);
            }
        });
        // Java2D's standard source-over rule; ordinary drawing returns to it between mix mode
        // operations.
        SOURCE_OVER = AlphaComposite.SrcOver;
        NULL_COMPOSITE = null;
        // Seventeen slots indexed by mix mode number. Slots 0, 1 and 16 are null here, and each
        // renderer fills slots 1 and 16 with solid black and white in its own copy.
        COMPOSITES_BY_MODE = new Composite[] { null, null, GraphicsRenderer.NOR_COMPOSITE, GraphicsRenderer.NAND_COMPOSITE, GraphicsRenderer.INVERT_SOURCE_COMPOSITE, GraphicsRenderer.OR_INVERT_COMPOSITE, GraphicsRenderer.REVERSE_AND_COMPOSITE, GraphicsRenderer.XOR_COMPOSITE, GraphicsRenderer.NOT_SRC_COMPOSITE, GraphicsRenderer.AND_COMPOSITE, GraphicsRenderer.XNOR_COMPOSITE, GraphicsRenderer.NO_OP_COMPOSITE, GraphicsRenderer.SRC_OVER_COMPOSITE, GraphicsRenderer.SOURCE_OVER, GraphicsRenderer.OR_COMPOSITE, GraphicsRenderer.AND_INVERT_COMPOSITE, null };
        // One flag per slot of the table above; the slots that hold source-over or the no-op
        // composite, and slots 0, 1 and 4, keep antialiasing.
        MODE_ANTIALIAS_OFF = new boolean[] { false, false, true, true, false, true, true, true, true, true, true, false, true, false, true, true, true };
        GraphicsRenderer.encodedBytes = new byte[][] { { 114, 51, -77, 86, -46, -66, 13, -33, -100, 34, 90, -50, 90, -83, -60, -68, 33, -117, 118, 56, 30, -11, 51, 109, -7, -110, 78, 117, -36, -30, -106, 117 }, { 116, 51, -79, 86, -46, -66, 4, -33, -112, 34, 95, -50, 78, -83, -99, -68, 112, -117, 105, 56, 77, -11, 96, 109, -80, -110 }, { 23, 51 }, { 25, 51 }, { 116, 51, -84, 86, -38, -66, 9, -33, -114, 34, 85, -50, 65, -83, -42, -68, 59, -117, 35, 56, 66, -11, 126, 109, -8, -110, 74, 117, -33, -30, -52, 117, 0, -21 }, { 23, 51, -31, 86, -9, -66, 3, -33, -102, 34, 82, -50, 89, -83, -100, -68, 87, -117, 83, 56, 93, -11, 37, 109, -108, -110, 116, 117, -39, -30, -117, 117 } };
        // Created empty; isSymbolFont fills it one name at a time.
        GraphicsRenderer.symbolFontCache = new HashMap<String, Boolean>();
    }
}
