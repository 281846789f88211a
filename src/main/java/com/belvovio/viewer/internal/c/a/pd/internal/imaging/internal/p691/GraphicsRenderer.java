/*
 * Turns drawing commands into Java2D calls on the Graphics2D of a Renderer, and serves as the
 * abstract base for concrete renderers. All drawing reads a mutable GraphicsState holding the
 * world, viewport and device transforms, the clip, the pen, the brush and the font; saveState and
 * restoreState keep earlier copies on a stack. Between beginPath and endPath the moveTo, lineTo,
 * polyline, curve and polygon calls add to state.path in viewport-mapped coordinates instead of
 * painting. Outside a path they stroke or fill at once, using pens, brushes and fonts picked by
 * index from an object table or, for ids with the high bit set, from a stock table. The
 * currentMode and fontMode fields remember what is already set on the Graphics2D so repeated draws
 * can skip it, and every setter that makes that stale must reset them.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p691;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FontFamily2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.ImageFont;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Region;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Renderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.GraphicsPath;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.ResourceContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.emf2.EmbeddedTextElement;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.emf2.TextElement;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.emf2.TextHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p618.AddBlendContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p618.BlendComposite;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p618.BlendCompositeContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p618.ColorDodgeBlendContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p618.DarkenBlendContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p618.DifferenceBlendContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p618.ExclusionBlendContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p618.HardLightBlendContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p618.LightenBlendContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p618.MultiplyBlendContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p618.OverlayBlendContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p618.PatternPaintContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p618.ScreenBlendContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p618.SoftLightBlendContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p618.SourceOverBlendContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p620.GlyphTrackingGraphics;
import com.belvovio.viewer.internal.imaging.internal.bmp.ColorPaint;
import com.belvovio.viewer.internal.imaging.internal.bmp.GlyphRecord;
import com.belvovio.viewer.internal.imaging.internal.bmp.Matrix3x3;
import com.belvovio.viewer.internal.imaging.internal.bmp.PaintSource;
import com.belvovio.viewer.internal.imaging.internal.bmp.PatternBrush;
import com.belvovio.viewer.internal.imaging.internal.bmp.TextRun;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p623.TextFlags;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p660.DefaultValues;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fonts.FontUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p690.ImageException2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p690.TransformException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p693.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p693.ColorMapper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p693.TextSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fonts2.FontDescriptor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fonts2.RectangleRegion;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fonts2.TextFont;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p703.CustomTextHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p736.ArrayNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p736.ContentItem;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p736.DictionaryNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p736.StreamNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p736.StreamReference;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.FileStream2;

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
 * Base graphics renderer.
 */
public abstract class GraphicsRenderer
{
	/**
	 * Op codes for combineClip and applyClip; any value outside 1 to 5 makes combineClip throw
	 * ImageException2.
	 */
	public static final int REGION_INTERSECT = 1;

	public static final int REGION_UNION = 2;

	public static final int REGION_XOR = 3;

	public static final int REGION_SUBTRACT = 4;

	public static final int REGION_REPLACE = 5;

	static final int LINE_SOLID = 1;

	static final int LINE_DASHED = 2;

	static final int LINE_DOTTED = 3;

	/**
	 * drawRasterOperation keeps only op >> 16 as its case selector, so this value gives 0xCC,
	 * which matches no case and takes the default plain copy, while ROP_PATCOPY gives 0xF0 and
	 * fills the destination with the current brush.
	 */
	public static final int ROP_SRCCOPY = 0x00CC0020;

	public static final int ROP_PATCOPY = 0x00F00021;

	// Stock objects (selected by the id | 0x80000000)
	static final Object[] STOCK_OBJECTS = new Object[] {
			new ColorPaint(Color.WHITE),                //  0
			new ColorPaint(Color.LIGHT_GRAY),        //  1
			new ColorPaint(Color.GRAY),                //  2
			new ColorPaint(Color.DARK_GRAY),        //  3
			new ColorPaint(Color.BLACK),                //  4
			new ColorPaint(null),                    //  5
			new PatternBrush(PatternBrush.create(0x0, 0x0), Color.WHITE),        //  6
			new PatternBrush(PatternBrush.create(0x0, 0x0), Color.BLACK),        //  7
			new PatternBrush(PatternBrush.create(0x5, 0x0), null),                //  8
			null,                                                                   //  9
			new TextFont("Tahoma", Font.PLAIN, 12),                                    // 10
			new TextFont("Tahoma", Font.PLAIN, 12),                                    // 11
			new TextFont("Tahoma", Font.PLAIN, 12),                                    // 12
			new TextFont("Tahoma", Font.BOLD, 12),                                     // 13
			new TextFont("Tahoma", Font.PLAIN, 12),                                    // 14
			null,                                                                   // 15
			new TextFont("Tahoma", Font.PLAIN, 12),                                    // 16
			new TextFont("Tahoma", Font.PLAIN, 12),                                    // 17
			null,                                                                   // 18
			null                                                                    // 19
		};

	/**
	 * drawTextRuns compares these names, ignoring case, with the selected font's family; on a
	 * match every character whose high byte is zero is moved into the 0xF000 range before glyphs
	 * are built.
	 */
	static final String[] SYMBOL_FONT_NAMES = {
			"Wingdings", "Wingdings 1", "Wingdings 2", "Symbol", "Webdings", "MT Extra"
		};

	/**
	 * Values stored in currentMode and fontMode. MODE_PRIMARY and MODE_SECONDARY below share the
	 * values 1 and 2 with STATE_PEN and STATE_BRUSH, so every cache check compares against one
	 * plain int field.
	 */
	private static final int STATE_NONE = 0;

	private static final int STATE_PEN = 1;

	private static final int STATE_BRUSH = 2;

	private static final int STATE_STROKE_PAINT = 3;

	private static final int STATE_FILL_PAINT = 4;

	/**
	 * Used for currentMode: primary means the pen was applied for stroking and secondary means the
	 * brush was applied for filling. applyFontMode reuses them in fontMode: secondary for
	 * direction 1 and primary for any other direction.
	 */
	private static final int MODE_PRIMARY = 1;

	private static final int MODE_SECONDARY = 2;

	// Pre-defined blend compositions
	public static final Composite BLEND_DARKEN = new BlendComposite(new BlendComposite.BlendContextFactory()
	{
		// Each composite below wraps a factory, so Java2D asks for a fresh CompositeContext for
		// the source and destination colour models of every draw. The context class created here,
		// not the field name, decides how pixels blend.
		@Override
		public CompositeContext createContext(ColorModel srcModel, ColorModel dstModel, RenderingHints hints)
		{
			return new BlendCompositeContext(srcModel, dstModel, hints);
		}
	});

	public static final Composite BLEND_LIGHTEN = new BlendComposite(new BlendComposite.BlendContextFactory()
	{
		@Override
		public CompositeContext createContext(ColorModel srcModel, ColorModel dstModel, RenderingHints hints)
		{
			return new LightenBlendContext(srcModel, dstModel, hints);
		}
	});

	public static final Composite BLEND_MULTIPLY = new BlendComposite(new BlendComposite.BlendContextFactory()
	{
		@Override
		public CompositeContext createContext(ColorModel srcModel, ColorModel dstModel, RenderingHints hints)
		{
			return new MultiplyBlendContext(srcModel, dstModel, hints);
		}
	});

	public static final Composite BLEND_SCREEN = new BlendComposite(new BlendComposite.BlendContextFactory()
	{
		@Override
		public CompositeContext createContext(ColorModel srcModel, ColorModel dstModel, RenderingHints hints)
		{
			return new ScreenBlendContext(srcModel, dstModel, hints);
		}
	});

	public static final Composite BLEND_OVERLAY = new BlendComposite(new BlendComposite.BlendContextFactory()
	{
		@Override
		public CompositeContext createContext(ColorModel srcModel, ColorModel dstModel, RenderingHints hints)
		{
			return new OverlayBlendContext(srcModel, dstModel, hints);
		}
	});

	public static final Composite BLEND_ADD = new BlendComposite(new BlendComposite.BlendContextFactory()
	{
		@Override
		public CompositeContext createContext(ColorModel srcModel, ColorModel dstModel, RenderingHints hints)
		{
			return new AddBlendContext(srcModel, dstModel, hints);
		}
	});

	public static final Composite BLEND_SUBTRACT = new BlendComposite(new BlendComposite.BlendContextFactory()
	{
		@Override
		public CompositeContext createContext(ColorModel srcModel, ColorModel dstModel, RenderingHints hints)
		{
			return new DarkenBlendContext(srcModel, dstModel, hints);
		}
	});

	public static final Composite BLEND_DIFFERENCE = new BlendComposite(new BlendComposite.BlendContextFactory()
	{
		@Override
		public CompositeContext createContext(ColorModel srcModel, ColorModel dstModel, RenderingHints hints)
		{
			return new DifferenceBlendContext(srcModel, dstModel, hints);
		}
	});

	public static final Composite BLEND_EXCLUSION = new BlendComposite(new BlendComposite.BlendContextFactory()
	{
		@Override
		public CompositeContext createContext(ColorModel srcModel, ColorModel dstModel, RenderingHints hints)
		{
			return new ExclusionBlendContext(srcModel, dstModel, hints);
		}
	});

	public static final Composite BLEND_HARD_LIGHT = new BlendComposite(new BlendComposite.BlendContextFactory()
	{
		@Override
		public CompositeContext createContext(ColorModel srcModel, ColorModel dstModel, RenderingHints hints)
		{
			return new HardLightBlendContext(srcModel, dstModel, hints);
		}
	});

	public static final Composite BLEND_SOFT_LIGHT = new BlendComposite(new BlendComposite.BlendContextFactory()
	{
		@Override
		public CompositeContext createContext(ColorModel srcModel, ColorModel dstModel, RenderingHints hints)
		{
			return new SoftLightBlendContext(srcModel, dstModel, hints);
		}
	});

	public static final Composite BLEND_COLOR_DODGE = new BlendComposite(new BlendComposite.BlendContextFactory()
	{
		@Override
		public CompositeContext createContext(ColorModel srcModel, ColorModel dstModel, RenderingHints hints)
		{
			return new SourceOverBlendContext(srcModel, dstModel, hints);
		}
	});

	public static final Composite BLEND_COLOR_BURN = new BlendComposite(new BlendComposite.BlendContextFactory()
	{
		@Override
		public CompositeContext createContext(ColorModel srcModel, ColorModel dstModel, RenderingHints hints)
		{
			return new ColorDodgeBlendContext(srcModel, dstModel, hints);
		}
	});

	/**
	 * Installed when the render mode is zero or out of range, when a text-hint variant keeps the
	 * default composition, and for plain raster copies.
	 */
	public static final Composite DEFAULT_COMPOSITE = AlphaComposite.SrcOver;

	/**
	 * Stored in slots 0 and 1 of the mode table. The constructor replaces slot 1, and
	 * applyRenderMode and the hint methods never index slot 0 because they require renderMode > 0.
	 */
	public static final Composite NO_COMPOSITE = null;

	// Composition by render mode
	private static final Composite[] COMPOSITE_BY_MODE = {
			NO_COMPOSITE,            //  0
			NO_COMPOSITE,            //  1
			BLEND_MULTIPLY,            //  2
			BLEND_DIFFERENCE,        //  3
			BLEND_LIGHTEN,            //  4
			BLEND_OVERLAY,            //  5
			BLEND_HARD_LIGHT,        //  6
			BLEND_ADD,                //  7
			BLEND_EXCLUSION,        //  8
			BLEND_SCREEN,            //  9
			BLEND_SOFT_LIGHT,        // 10
			BLEND_COLOR_BURN,        // 11
			BLEND_DARKEN,            // 12
			DEFAULT_COMPOSITE,        // 13
			BLEND_COLOR_DODGE,        // 14
			BLEND_SUBTRACT,            // 15
			null                    // 16
		};

	// Render modes that switch anti-aliasing off
	private static final boolean[] ANTIALIAS_OFF_MODES = {
			false, false, true, true, false, true, true, true, true, true, true, false, true, false, true, true, true
		};

	// Encoded strings (see decodeString)
	static byte[][] ENCODED_DATA = {
			{ 114,51,-77,86,-46,-66,13,-33,-100,34,90,-50,90,-83,-60,-68,33,-117,118,56,30,-11,51,109,-7,-110,78,117,-36,-30,-106,117 },
			{ 116,51,-79,86,-46,-66,4,-33,-112,34,95,-50,78,-83,-99,-68,112,-117,105,56,77,-11,96,109,-80,-110 },
			{ 23,51 },
			{ 25,51 },
			{ 116,51,-84,86,-38,-66,9,-33,-114,34,85,-50,65,-83,-42,-68,59,-117,35,56,66,-11,126,109,-8,-110,74,117,-33,-30,-52,117,0,-21 },
			{ 23,51,-31,86,-9,-66,3,-33,-102,34,82,-50,89,-83,-100,-68,87,-117,83,56,93,-11,37,109,-108,-110,116,117,-39,-30,-117,117 }
};

	// State-dependent fields

	private static Map<String, Boolean> fontSymbolCache = new HashMap<String, Boolean>();

	/**
	 * Non-null only when the Graphics2D is a GlyphTrackingGraphics; drawTextRuns then appends one
	 * record per drawn run with its position, text, font, colour and transform.
	 */
	public List<GlyphRecord> glyphRecords = null;

	/**
	 * The live drawing state that every method reads and changes; setState replaces it with a deep
	 * clone, and saveState and restoreState swap it with stack entries.
	 */
	GraphicsState state = new GraphicsState();

	/**
	 * saveState pushes the live state object and goes on working with its clone, so restoreState
	 * brings back the exact instance that was pushed.
	 */
	Stack<GraphicsState> stateStack = new Stack<GraphicsState>();

	/**
	 * Current point in logical (world) coordinates, kept as ints; line and curve drawing outside a
	 * path starts here, and the path helpers convert device points back before storing them here.
	 */
	Point currentPoint = new Point(0, 0);

	/**
	 * True from beginPath until endPath or stopPathRecording; while true the drawing methods add
	 * to state.path and paint nothing.
	 */
	boolean inPath;

	/**
	 * Index-addressed pens, brushes, fonts and regions; a null slot counts as free and addObject
	 * reuses the lowest one.
	 */
	ArrayList<Object> objectTable;

	RenderingHints renderingHints;

	/**
	 * Hints read from the Graphics2D in the constructor (antialias on and text antialias default
	 * when unset); the render-mode and text-hint methods put them back whenever a mode does not
	 * force antialiasing off.
	 */
	Object antialiasHint;

	Object textAntialiasHint;

	Object lcdContrastHint;

	/**
	 * Chosen in the constructor from whether the os.name property contains "win".
	 */
	Object textHint;

	/**
	 * Units per inch used by updateViewportTransform for measure units 2 to 6; they default to
	 * 0.0, so those units yield a zero scale until setResolutionX and setResolutionY are called.
	 */
	double resolutionX;

	double resolutionY;

	/**
	 * Kept and exposed through getOpacity and setOpacity; no drawing method here reads it.
	 */
	float opacity = 1f;

	/**
	 * Read by setMeasureUnit(7) and used as the full-page rectangle that stands in for a null clip
	 * in XOR and SUBTRACT, so it must be set before either runs or building that rectangle fails.
	 */
	Dimension pageSize;

	/**
	 * setMeasureUnit(7) sizes the source window to ten times this size on both axes.
	 */
	Dimension viewportSize;

	/**
	 * When true, setMeasureUnit leaves the bounds alone, drawTextRuns forces direction 2, and
	 * embedded runs that are not rotation-free get width compensation.
	 */
	boolean mirrored = false;

	/**
	 * Supplies the encoding, chosen by font style, that turns raw run bytes into text; it comes
	 * from the TextSettings hint or falls back to TextSettings.DEFAULT.
	 */
	TextSettings textSettings;

	/**
	 * List of text handlers that may be used to intercept some text items
	 */
	private Collection<TextHandler> textHandlers;

	// Variable fields

	private int currentMode = STATE_NONE;

	/**
	 * Remembers the direction mode of the font last applied to the Graphics2D; selecting a font or
	 * restoring state resets it so the next text draw applies the font again.
	 */
	private int fontMode = STATE_NONE;

	/**
	 * Never null after construction; every colour set through setStrokeColor, setFillColor or the
	 * raster fills passes through mapColor and so through this mapper.
	 */
	private ColorMapper colorMapper = null;

	/**
	 * Per-instance copy of COMPOSITE_BY_MODE whose slots 1 and 16 hold pattern composites built
	 * with mapped colours, so changing it never touches the shared static table.
	 */
	private Composite[] compositeTable = null;

	/**
	 * Page mapping made from the target's own transform plus the base transform; it is fixed once
	 * the constructor ends.
	 */
	protected AffineTransform pageTransform = new AffineTransform();

	/**
	 * Outermost matrix in the Graphics2D transform, copied from pageTransform. It is a different
	 * value from state.deviceTransform, which holds only viewport times world.
	 */
	protected AffineTransform deviceTransform;

	protected AffineTransform identityTransform;

	protected Graphics2D graphics;

	protected Renderer renderTarget;

	/**
	 * Holds the window clip that updateClip intersects with the user clip.
	 */
	private ClipState clipper;

	/**
	 * Created for the render target with an identity matrix and refreshed by updateResources.
	 */
	private ResourceContext resources;

	/**
	 * Order matters here: the transforms are built first because the clip state and the target's
	 * base transform copy pageTransform; the colour mapper must exist before the composite table,
	 * which maps black and white; and the stock objects are selected only once objectTable exists.
	 */
	protected GraphicsRenderer(Renderer target, Matrix2 baseTransform)
	{
		// Concatenate base transformation
		if (target.getTransform() != null)
		{
			pageTransform.concatenate(target.getTransform().toAffineTransform());
		}

		// Update world transformation by the base attribute
		if (baseTransform != null)
		{
			// preConcatenate puts the base matrix on the outside, so a point is mapped by the
			// target's transform first and then by baseTransform.
			pageTransform.preConcatenate(baseTransform.toAffineTransform());
		}

		renderTarget = target;
		graphics = target.getGraphics2D();

		// Both helpers receive the page mapping here; the target then carries that mapping as its
		// base transform and its own transform is reset to identity, so the page mapping is not
		// applied twice.
		resources = new ResourceContext(renderTarget, Matrix2.IDENTITY, false);
		clipper = new ClipState(renderTarget.getGraphics2D(), this.pageTransform);
		renderTarget.setBaseTransform(Matrix2.fromAffine(this.pageTransform));
		renderTarget.setTransform(Matrix2.IDENTITY.copy());

		// A separate copy, so later changes to one of the two matrices do not affect the other.
		deviceTransform = new AffineTransform(pageTransform);
		identityTransform = new AffineTransform();

		// Default text anti-aliasing when there is no shear
		if (pageTransform.getShearX() == 0 &&
			pageTransform.getShearY() == 0)
		{
			// Only set when the page transform has no shear on either axis; otherwise the
			// Graphics2D keeps whatever text antialiasing hint it had.
			graphics.setRenderingHint(
				RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT);
		}

		objectTable = new ArrayList<Object>();

		// Glyph records are collected only for this Graphics2D subtype; for any other,
		// glyphRecords stays null and drawTextRuns skips recording.
		if (graphics instanceof GlyphTrackingGraphics)
		{
			glyphRecords = new ArrayList<GlyphRecord>();
		}

		// Resolve color mapper
		Object h = graphics.getRenderingHint(ColorMapper.HINT_KEY);
		// The hint may be a ready mapper, used as is, or a Map passed to the ColorMapper
		// constructor; a constructor failure or any other hint type leaves the field null so the
		// fallback below applies.
		if (h != null)
		{
			if (h instanceof ColorMapper)
			{
				colorMapper = (ColorMapper)h;
			}
			else if (h instanceof Map<?, ?>)
			{
				try
				{
					colorMapper = new ColorMapper((Map<?, ?>)h);
				}
				catch (ImageException2 e)
				{
					colorMapper = null;
				}
			}
		}
		if (colorMapper == null)
		{
			colorMapper = new ColorMapper(1);
		}

		// Create the default table and override modes 1 and 16 with
		// pattern-based compositions
		compositeTable = COMPOSITE_BY_MODE.clone();
		// Slots 1 and 16 are overwritten with pattern composites built from mapped black and
		// white; this must follow the colour mapper setup because mapColor reads it.
		compositeTable[0x01] = new PatternPaintContext(mapColor(Color.black));
		compositeTable[0x10] = new PatternPaintContext(mapColor(Color.white));

		textSettings = TextSettings.DEFAULT;
		// Only a TextSettings value replaces the default; a hint of any other type is ignored.
		Object t = graphics.getRenderingHint(TextSettings.HINT_KEY);
		if (t != null)
		{
			if (t instanceof TextSettings)
			{
				textSettings = (TextSettings)t;
			}
		}

		// Precalculation of common-use hint
		if (System.getProperty("os.name").indexOf("win") >= 0)
		{
			textHint = RenderingHints.VALUE_TEXT_ANTIALIAS_GASP;
		}
		else
		{
			textHint = RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB;
		}
		// Any hint that is not set gets a default here, so the restore paths always have a value;
		// the LCD contrast hint may stay null, and the hint methods then set 140 or leave it
		// alone.
		RenderingHints hints = graphics.getRenderingHints();
		antialiasHint = hints.get(RenderingHints.KEY_ANTIALIASING);
		if (antialiasHint == null)
		{
			antialiasHint = RenderingHints.VALUE_ANTIALIAS_ON;
		}
		textAntialiasHint = hints.get(RenderingHints.KEY_TEXT_ANTIALIASING);
		if (textAntialiasHint == null)
		{
			textAntialiasHint = RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT;
		}
		lcdContrastHint = hints.get(RenderingHints.KEY_TEXT_LCD_CONTRAST);

		// Select stock graphics objects
		selectObject(0x80000000 | 0);
		// The ids have the high bit set, so they are negative ints and selectObject masks the bit
		// off: entry 0 (the first line) and entries 7 and 13 of the stock table, which
		// selectObject routes to brush, pen or font by their types.
		selectObject(0x80000000 | 7);
		selectObject(0x80000000 | 13);
		// Set after the stock selection; both colours go through mapColor, and setStrokeColor also
		// clears the mode cache.
		setStrokeColor(Color.WHITE);
		setFillColor(Color.BLACK);

		// Prepare graphics context
		graphics.setComposite(DEFAULT_COMPOSITE);
	}

	/**
	 * Unit codes 2 to 6 each pick a units-per-pixel factor, with y negated; any other code returns
	 * null. For unit 3 at 96 dpi both factors are 0.96 (y negative), so a rectangle at x=96 yields
	 * x = 96/0.96 + 0.5 = 100.5.
	 */
	static Rectangle2D.Float convertRectangle(Rectangle intRect, int measureUnit, double dpiX, double dpiY)
	{
		double mmPerInch = 25.4;
		double xunit;
		double yunit;
		switch (measureUnit)
		{
			case 2:
				xunit = dpiX / 10;
				yunit = -dpiY / 10;
				break;
			case 3:
				xunit = dpiX / 100;
				yunit = -dpiY / 100;
				break;
			case 4:
				xunit = dpiX * mmPerInch / 100;
				yunit = -dpiY * mmPerInch / 100;
				break;
			case 5:
				xunit = dpiX * mmPerInch / 1000;
				yunit = -dpiY * mmPerInch / 1000;
				break;
			case 6:
				xunit = dpiX * mmPerInch / 1440;
				yunit = -dpiY * mmPerInch / 1440;
				break;
			default:
				return null;
		}
		// The 0.5 is added to each float result and nothing is truncated, so it stays in the
		// returned coordinates and sizes.
		return new Rectangle2D.Float((float)(intRect.getX() / xunit + 0.5), (float)(intRect.getY() / yunit + 0.5), (float)(intRect.getWidth() / xunit + 0.5), (float)(intRect.getHeight() / yunit + 0.5));
	}

	/**
	 * Returns -1, 0 or 1; updateAspectRatio uses it to keep the direction of each axis while it
	 * changes the magnitude.
	 */
	private static double sign(double value)
	{
		if (value < 0)
		{
			return -1;
		}
		else
		{
			if (value > 0)
			{
				return 1;
			}
		}
		return 0;
	}

	/**
	 * Builds data.length / 2 chars, so an odd trailing byte is ignored. Each char is a 16-bit
	 * value read from the even offset, XORed with a key taken from a running three-term sum
	 * reduced modulo a constant, and then XORed with the previous decoded char, so every output
	 * char depends on all the chars before it.
	 */
	static String decodeString(byte[] data)
	{
		char[] chars = new char[data.length / 2];

		// Key sequence state
		int k1 = 12365603;
		int k2 = 1193107;
		int k3 = 5669970;

		int x = 0;
		// The three key values shift by one position on each pass, so the key sequence depends
		// only on the position and not on the data.
		for (int n = 0; n < chars.length; n++)
		{
			// Next key of the sequence
			int k4 = (k1 + k3) % 27340737;
			k1 = k2;
			k2 = k3;
			k3 = k4;

			// Decode the next 16-bit character, chained with the previous one
			x = (ByteConverter2.readShort(data, n + n) ^ (short)((k4 >> 4) & 0xFFFF)) ^ x;
			// x keeps the full int result, but only its low 16 bits are stored as the char; it is
			// also carried into the next pass as the chaining value.
			chars[n] = (char)x;
		}
		return new String(chars);
	}

	/**
	 * Updates resources used by this renderer
	 */

	public void updateResources()
	{
		// Call after the render target's Graphics2D has been replaced, so the resource context and
		// the clip state both work with the new one.
		resources.update(renderTarget);
		clipper.setGraphics(renderTarget.getGraphics2D());
	}

	/**
	 * Changes state of the renderer
	 *
	 * @param sourceState the state to copy
	 */

	public void setState(GraphicsState sourceState)
	{
		// A deep clone, so later changes to sourceState cannot reach the renderer's state.
		state = (GraphicsState)sourceState.deepClone();
	}

	// Control methods

	/**
	 * Saves the renderer state on the state stack
	 */

	public void saveState()
	{
		// The live object goes onto the stack and drawing continues on its clone, so changes made
		// after this call do not alter the saved instance.
		stateStack.push(state);
		state = (GraphicsState)state.clone();
	}

	/**
	 * Restores the renderer state from the state stack
	 *
	 * @param stateId negative number of states to pop
	 */

	public void restoreState(int stateId)
	{
		// The restored state may hold a different pen, brush or font from what the Graphics2D has,
		// so both caches are cleared first.
		currentMode = STATE_NONE;
		fontMode = STATE_NONE;

		int n = stateId;
		// stateId counts pops as a negative number: for -2 the check sees -2, then -1, popping
		// twice, and stops at 0. Zero or a positive id pops nothing, and the loop also stops when
		// the stack runs empty.
		while ((n++ < 0) && !stateStack.isEmpty())
		{
			state = (GraphicsState)stateStack.pop();
		}

		// Reinstalls the restored world transform, together with its clip, on the Graphics2D.
		applyCurrentTransform();
	}

	// Device transformation methods

	/**
	 * Sets the world transformation matrix
	 *
	 * @param tform   transformation matrix
	 * @param xformId how the matrix is combined with the current one
	 */

	public void setTransformMode(AffineTransform tform, int xformId)
	{
		// Id 1 sets identity and ignores tform, which may then be null; id 2 applies tform to
		// points before the old world matrix; id 3 applies the old world matrix first and tform
		// after it; any other id replaces the world matrix with a copy of tform.
		AffineTransform xform = null;
		switch (xformId)
		{
			case 1:
				xform = new AffineTransform();
				break;
			case 2:
				if (state.worldTransform != null)
				{
					xform = (AffineTransform)state.worldTransform.clone();
					xform.concatenate(tform);
				}
				else
				{
					xform = (AffineTransform)tform.clone();
				}
				break;
			case 3:
				xform = (AffineTransform)tform.clone();

				if (state.worldTransform != null)
				{
					xform.concatenate(state.worldTransform);
				}
				break;
			default:
				xform = (AffineTransform)tform.clone();
		}

		applyTransform(xform);
	}

	// Source window methods

	void setSourceLocation(int x, int y)
	{
		// This int overload and the int setTargetLocation only move the window and recompute the
		// viewport; the int size setters also re-run updateAspectRatio.
		state.sourceBounds.setLocation(x, y);
		updateViewportTransform();
	}

	void setSourceSize(int cx, int cy)
	{
		state.sourceBounds.setSize(cx, cy);
		updateAspectRatio();
		updateViewportTransform();
	}

	public void moveSource(int dx, int dy)
	{
		setSourceLocation(state.sourceBounds.x + dx, state.sourceBounds.y + dy);
	}

	void setTargetLocation(int x, int y)
	{
		state.targetBounds.setLocation(x, y);
		updateViewportTransform();
	}

	public void moveTarget(int dx, int dy)
	{
		setTargetLocation(state.targetBounds.x + dx, state.targetBounds.y + dy);
	}

	void setTargetSize(int cx, int cy)
	{
		state.targetBounds.setSize(cx, cy);
		updateAspectRatio();
		updateViewportTransform();
	}

	/**
	 * Unlike the int overloads that set sizes, the Point and Dimension overloads do not call
	 * updateAspectRatio, so isotropic correction is skipped.
	 */
	public void setSourceLocation(Point sourceLocation)
	{
		state.sourceBounds.setLocation(sourceLocation);
		updateViewportTransform();
	}

	public void setSourceSize(Dimension sourceSize)
	{
		state.sourceBounds.setSize(sourceSize);
		updateViewportTransform();
	}

	public void setTargetLocation(Point targetLocation)
	{
		state.targetBounds.setLocation(targetLocation);
		updateViewportTransform();
	}

	public void setTargetSize(Dimension targetSize)
	{
		state.targetBounds.setSize(targetSize);
		updateViewportTransform();
	}

	/**
	 * Scales the current size by a ratio on each axis; see scaleRectangle for the rounding. The
	 * aspect and viewport updates follow because the size changed.
	 */
	public void setSourceBounds(int xNum, int xDenom, int yNum, int yDenom)
	{
		scaleRectangle(state.sourceBounds, xNum, xDenom, yNum, yDenom);
		updateAspectRatio();
		updateViewportTransform();
	}

	public void setTargetBounds(int xNum, int xDenom, int yNum, int yDenom)
	{
		scaleRectangle(state.targetBounds, xNum, xDenom, yNum, yDenom);
		updateAspectRatio();
		updateViewportTransform();
	}

	/**
	 * When the unit changes and the output is not mirrored, unit 7 sets target = page size with
	 * the height negated and source = ten times the viewport size, and unit 8 sets both to 1 by 1.
	 * With page 800x600 and viewport 80x60, this gives a scale of 1 on x and -1 on y.
	 */
	public void setMeasureUnit(int unit)
	{
		// Process internal dimensions of the page-based coordinate systems
		if ((unit != state.measureUnit) && !mirrored)
		{
			switch (unit)
			{
				case 7:
					state.targetBounds.setSize(pageSize.width, -pageSize.height);
					state.sourceBounds.setSize(viewportSize.width * 10, viewportSize.height * 10);
					break;
				case 8:
					state.targetBounds.setSize(1, 1);
					state.sourceBounds.setSize(1, 1);
					break;
			}
		}

		// Stored even when the bounds were not resized, then the aspect correction (acts only for
		// unit 7) and the viewport recomputation follow.
		state.measureUnit = unit;
		updateAspectRatio();
		updateViewportTransform();
	}

	/**
	 * Returns the world transformation matrix
	 *
	 * @return copy of the transformation
	 */

	AffineTransform getCurrentTransform()
	{
		// Returns a clone, so callers may change the result without touching the live state.
		return (AffineTransform)state.worldTransform.clone();
	}

	/**
	 * Changes the world transformation matrix
	 *
	 * @param transform the specified transformation
	 */

	public void setTransform(AffineTransform transform)
	{
		// A null argument resets the world matrix to identity; otherwise a clone is installed, so
		// the caller's object is not kept.
		if (transform != null)
		{
			applyTransform((AffineTransform)transform.clone());
		}
		else
		{
			applyTransform(new AffineTransform());
		}
	}

	// Clipping methods

	public void setClip(Shape userClip)
	{
		// Replaces the user clip outright, just like op REGION_REPLACE in combineClip.
		setClipPath(userClip);
	}

	/**
	 * The shape is mapped through state.deviceTransform before combining, which is the same
	 * mapping the path methods apply to points, so it can be combined with clips built from
	 * recorded paths.
	 */
	public void applyClip(Shape deviceClip, int op) throws ImageException2
	{
		if (state.deviceTransform != null)
		{
			combineClip(state.deviceTransform.createTransformedShape(deviceClip), op);
		}
		else
		{
			combineClip(deviceClip, op);
		}
	}

	/**
	 * Modifies user clip using the specified shape
	 *
	 * @param userClip the specified shape
	 * @param op       the region combine operation
	 * @throws ImageException2 for an unknown operation
	 */

	public void combineClip(Shape userClip, int op) throws ImageException2
	{
		// A null current clip means no clipping at all; each op below treats that case in its own
		// way.
		Shape curClip = state.userClip;

		// Update the clip path by the specified operation
		switch (op)
		{
			// With no current clip the new shape becomes the clip; with a current clip and a null
			// shape nothing changes.
			case REGION_INTERSECT:
				if (curClip != null)
				{
					if (userClip == null)
					{
						return;
					}

					Area clipArea = new Area(curClip);
					clipArea.intersect(new Area(userClip));
					setClipPath(clipArea);
				}
				else
				{
					setClipPath(userClip);
				}
				break;

			// With no current clip nothing changes, since the whole area is already open; a null
			// shape removes the clip entirely.
			case REGION_UNION:
				if (curClip != null)
				{
					if (userClip == null)
					{
						setClipPath(null);
						return;
					}

					Area clipArea = new Area(curClip);
					clipArea.add(new Area(userClip));
					setClipPath(clipArea);
				}
				break;

			// A null side on either operand stands for the page rectangle (0, 0, pageSize). For
			// example, with no current clip on an 800x600 page, XOR with a 100x100 square leaves
			// the page minus the square.
			case REGION_XOR:
				if (curClip == null)
				{
					curClip = new java.awt.Rectangle(new Point(0, 0), pageSize);
				}

				if (userClip == null)
				{
					userClip = new java.awt.Rectangle(new Point(0, 0), pageSize);
				}

				Area clipArea = new Area(curClip);
				clipArea.exclusiveOr(new Area(userClip));
				setClipPath(clipArea);
				break;

			// As with XOR, a null side becomes the page rectangle; subtracting a null shape from
			// any clip therefore leaves only what lies outside the page.
			case REGION_SUBTRACT:
				if (curClip == null)
				{
					curClip = new java.awt.Rectangle(new Point(0, 0), pageSize);
				}

				if (userClip == null)
				{
					userClip = new java.awt.Rectangle(new Point(0, 0), pageSize);
				}

				clipArea = new Area(curClip);
				clipArea.subtract(new Area(userClip));
				setClipPath(clipArea);
				break;

			case REGION_REPLACE:
				setClipPath(userClip);
				break;

			// Any op code other than 1 to 5 ends here.
			default:
				throw new ImageException2("Unknown region operation");
		}
	}

	/**
	 * Uses the recorded path as the clip operand and then drops it, so a later stroke or fill of
	 * the path does nothing; inPath is left unchanged.
	 */
	public void applyPendingClip(int op) throws ImageException2
	{
		if (state.path != null)
		{
			combineClip(state.path, op);
			state.path = null;
		}
	}

	/**
	 * Does nothing when no clip is set; the offset is applied in the same space the clip is stored
	 * in, not in logical units.
	 */
	public void translateClip(int dx, int dy)
	{
		if (state.userClip == null)
		{
			return;
		}

		setClipPath(AffineTransform.getTranslateInstance(dx, dy).createTransformedShape(state.userClip));
	}

	// Pen methods

	public void setEvenOddFill(int mode)
	{
		// Only mode 2 sets the flag. drawTextRuns also reads this flag to decide whether to paint
		// a background rectangle behind each text run.
		state.evenOdd = (mode == 2);
		currentMode = STATE_NONE;
	}

	public void setLineCap(int cap)
	{
		state.lineCap = cap;
	}

	/**
	 * Changes pen color of the renderer
	 *
	 * @param color the specified color
	 */

	public void setStrokeColor(java.awt.Color color)
	{
		// Always clears the mode cache, because both the pen path and applyStrokePaint may depend
		// on this colour.
		state.strokeColor = mapColor(color);
		currentMode = STATE_NONE;
	}

	/**
	 * Changes fill color of the renderer
	 *
	 * @param color the specified color
	 */

	public void setFillColor(java.awt.Color color)
	{
		// Only applyFillPaint reads the fill colour, so the cache is cleared only when that paint
		// is the one installed.
		state.fillColor = mapColor(color);
		if (currentMode == STATE_FILL_PAINT)
		{
			currentMode = STATE_NONE;
		}
	}

	public void setLineJoin(int join)
	{
		state.lineJoin = join;
	}

	/**
	 * drawTextRuns adds this value times the glyph index to each glyph position when a run has no
	 * explicit advances.
	 */
	public void setCharacterSpacing(int extraSpace)
	{
		state.characterSpacing = extraSpace;
	}

	/**
	 * Changes pen width
	 *
	 * @param width pen width
	 */

	public void setLineWidth(float width)
	{
		// Check range of the pen width
		if (width < 1)
		{
			width = 1;
		}
		if (width > 100)
		{
			width = 100;
		}
		// The width is clamped to the range 1 to 100: 0.3 becomes 1 and 250 becomes 100. NaN fails
		// both comparisons and is stored as is.
		state.lineWidth = width;
	}

	// Path methods

	Shape getUserClip()
	{
		// The recorded path is already in viewport-mapped coordinates; mapping it back through the
		// inverse lets the stroke and fill helpers, which apply state.deviceTransform again, draw
		// it in place. A non-invertible matrix leaves the path unconverted.
		if (state.deviceTransform != null)
		{
			try
			{
				return state.deviceTransform.createInverse().createTransformedShape(state.path);
			}
			catch (NoninvertibleTransformException e)
			{
				// Use the path as is
			}
		}
		return state.path;
	}

	/**
	 * Strokes the pending path
	 */

	public void strokeClip()
	{
		// Strokes the recorded path with the current pen and keeps it, so it can still be filled
		// or used as a clip afterwards.
		if (state.path == null)
		{
			return;
		}

		strokeShape(getUserClip());
	}

	/**
	 * Fills the pending path
	 */

	public void fillClip()
	{
		// Fills the recorded path with the current brush and keeps it.
		if (state.path == null)
		{
			return;
		}

		enterBrushMode();
		fillShapeInternal(getUserClip());
	}

	/**
	 * Replaces curves with line segments while keeping the winding rule. The flatness grows with
	 * the path size: bounds of 400x600 give (400 + 600) / 1000 = 1.0. Any exception leaves the old
	 * path in place.
	 */
	public void flattenPath()
	{
		if (state.path == null)
		{
			return;
		}

		try
		{
			GeneralPath newPath = new GeneralPath(state.path.getWindingRule());
			java.awt.Rectangle bounds = state.path.getBounds();
			double flatness = (bounds.getWidth() + bounds.getHeight()) / 1000;
			newPath.append(state.path.getPathIterator(null, flatness), false);
			state.path = newPath;
		}
		catch (Exception e)
		{

		}
	}

	/**
	 * state.path must exist, which beginPath guarantees. The point is stored after mapping through
	 * world and viewport so all recorded geometry shares one space.
	 */
	void pathMoveTo(int x, int y)
	{
		if (state.deviceTransform != null)
		{
			Point2D.Float point = new Point2D.Float(x, y);
			state.deviceTransform.transform(point, point);
			state.path.moveTo(point.x, point.y);
		}
		else
		{
			state.path.moveTo(x, y);
		}
	}

	void pathLineTo(int x, int y)
	{
		if (state.deviceTransform != null)
		{
			Point2D.Float point = new Point2D.Float(x, y);
			state.deviceTransform.transform(point, point);
			state.path.lineTo(point.x, point.y);
		}
		else
		{
			state.path.lineTo(x, y);
		}
	}

	/**
	 * The three points are mapped together, then appended as a single cubic segment from the
	 * path's current point.
	 */
	void pathCurveTo(int x1, int y1, int x2, int y2, int x3, int y3)
	{
		if (state.deviceTransform != null)
		{
			float[] points = new float[] { x1, y1, x2, y2, x3, y3 };
			state.deviceTransform.transform(points, 0, points, 0, 6);
			state.path.curveTo(points[0], points[1], points[2], points[3], points[4], points[5]);
		}
		else
		{
			state.path.curveTo(x1, y1, x2, y2, x3, y3);
		}
	}

	// General path methods

	void appendPolyline(Point[] points)
	{
		// The path's current point is saved first so it can be put back at the end; the polyline
		// is added as its own subpath starting with a move to points[0], so points must not be
		// empty.
		Point2D curPoint = state.path.getCurrentPoint();

		if (state.deviceTransform != null)
		{
			Point2D[] dstPoints = new Point2D[points.length];
			// Point extends Point2D, so the logical points feed AffineTransform directly; the
			// destination array starts empty and the transform fills it with new Point2D objects.
			state.deviceTransform.transform(points, 0, dstPoints, 0, points.length);

			state.path.moveTo((float)dstPoints[0].getX(), (float)dstPoints[0].getY());
			for (int n = 1; n < dstPoints.length; n++)
			{
				state.path.lineTo((float)dstPoints[n].getX(), (float)dstPoints[n].getY());
			}
		}
		else
		{
			state.path.moveTo(points[0].x, points[0].y);
			for (int n = 1; n < points.length; n++)
			{
				state.path.lineTo(points[n].x, points[n].y);
			}
		}

		// Keep the current point at the old location
		if (curPoint != null)
		{
			// The closing move brings the path back to where it was, so the next recorded segment
			// does not continue from the polyline's end.
			state.path.moveTo((float)curPoint.getX(), (float)curPoint.getY());
		}
	}

	/**
	 * Adds lines from the path's current point through points[from] to points[to - 1]; the whole
	 * array is mapped even when only part of it is used.
	 */
	void appendPolylineRange(Point[] points, int from, int to)
	{
		if (state.deviceTransform != null)
		{
			Point2D[] dstPoints = new Point2D[points.length];
			state.deviceTransform.transform(points, 0, dstPoints, 0, points.length);
			for (int n = from; n < to; n++)
			{
				state.path.lineTo((float)dstPoints[n].getX(), (float)dstPoints[n].getY());
			}
		}
		else
		{
			for (int n = from; n < to; n++)
			{
				state.path.lineTo(points[n].x, points[n].y);
			}
		}

		// Move the current point to the last point
		if (from < to)
		{
			// currentPoint takes the last point in logical units, not the mapped value stored in
			// the path.
			moveCurrentPoint(points[to - 1].x, points[to - 1].y);
		}
	}

	/**
	 * points[0] is the start and each following triple makes one cubic segment, so the length must
	 * be 1 + 3k: seven points make two curves, and any other count runs past the end of the array.
	 */
	void appendCurves(Point[] points)
	{
		Point2D curPoint = state.path.getCurrentPoint();

		if (state.deviceTransform != null)
		{
			Point2D[] dstPoints = new Point2D[points.length];
			state.deviceTransform.transform(points, 0, dstPoints, 0, points.length);

			state.path.moveTo((float)dstPoints[0].getX(), (float)dstPoints[0].getY());
			for (int n = 1; n < points.length; n += 3)
			{
				state.path.curveTo((float)dstPoints[n].getX(), (float)dstPoints[n].getY(),
					(float)dstPoints[n + 1].getX(), (float)dstPoints[n + 1].getY(),
					(float)dstPoints[n + 2].getX(), (float)dstPoints[n + 2].getY());
			}
		}
		else
		{
			state.path.moveTo(points[0].x, points[0].y);
			for (int n = 1; n < points.length; n += 3)
			{
				state.path.curveTo(points[n].x, points[n].y,
					points[n + 1].x, points[n + 1].y,
					points[n + 2].x, points[n + 2].y);
			}
		}

		// Keep the current point at the old location
		if (curPoint != null)
		{
			state.path.moveTo((float)curPoint.getX(), (float)curPoint.getY());
		}
	}

	/**
	 * Unlike appendCurves there is no initial move: the first curve starts from the path's current
	 * point and uses points[from] to points[from + 2] as its controls and end.
	 */
	void appendCurveRange(Point[] points, int from, int to)
	{
		if (state.deviceTransform != null)
		{
			Point2D[] dstPoints = new Point2D[points.length];
			state.deviceTransform.transform(points, 0, dstPoints, 0, points.length);
			for (int n = from; n < to; n += 3)
			{
				state.path.curveTo((float)dstPoints[n].getX(), (float)dstPoints[n].getY(),
					(float)dstPoints[n + 1].getX(), (float)dstPoints[n + 1].getY(),
					(float)dstPoints[n + 2].getX(), (float)dstPoints[n + 2].getY());
			}
		}
		else
		{
			for (int n = from; n < to; n += 3)
			{
				state.path.curveTo(points[n].x, points[n].y,
					points[n + 1].x, points[n + 1].y,
					points[n + 2].x, points[n + 2].y);
			}
		}

		// Move the current point to the last point
		if (from < to)
		{
			moveCurrentPoint(points[to - 1].x, points[to - 1].y);
		}
	}

	/**
	 * Added as separate subpaths, and the old current point is restored afterwards, so later
	 * segments do not attach to the shape.
	 */
	void appendShape(Shape shape)
	{
		Point2D curPoint = state.path.getCurrentPoint();

		if (state.deviceTransform != null)
		{
			shape = state.deviceTransform.createTransformedShape(shape);
		}
		state.path.append(shape, false);

		// Keep the current point at the old location
		if (curPoint != null)
		{
			state.path.moveTo((float)curPoint.getX(), (float)curPoint.getY());
		}
	}

	void appendShapeConnected(Shape shape)
	{
		if (state.deviceTransform != null)
		{
			shape = state.deviceTransform.createTransformedShape(shape);
		}
		// With connect set to true, the shape's first move becomes a line from the path's current
		// point.
		state.path.append(shape, true);

		// Keep the current point at the final location
		Point2D curPoint = state.path.getCurrentPoint();
		// The new current point is mapped back to logical units so it matches the currentPoint
		// convention; a non-invertible matrix leaves it in mapped units.
		if (state.deviceTransform != null)
		{
			try
			{
				state.deviceTransform.inverseTransform(curPoint, curPoint);
			}
			catch (NoninvertibleTransformException e)
			{
			}
		}
		// Because inPath is true here, moveTo also records a move at the end point, now rounded to
		// ints, and updates currentPoint.
		moveTo((int)curPoint.getX(), (int)curPoint.getY());
	}

	/**
	 * Null or empty polygons are skipped; each other polygon becomes a closed subpath.
	 */
	void appendSubpaths(Point[][] pointSet)
	{
		for (int n = 0; n < pointSet.length; n++)
		{
			Point[] points = pointSet[n];
			if (points == null || points.length < 1)
			{
				continue;
			}

			if (state.deviceTransform != null)
			{
				Point2D.Float[] dstPoints = new Point2D.Float[points.length];
				state.deviceTransform.transform(points, 0, dstPoints, 0, points.length);

				state.path.moveTo((float)dstPoints[0].getX(), (float)dstPoints[0].getY());
				for (int i = 1; i < points.length; i++)
				{
					state.path.lineTo((float)dstPoints[i].getX(), (float)dstPoints[i].getY());
				}
				state.path.closePath();
			}
			else
			{
				state.path.moveTo(points[0].x, points[0].y);
				for (int i = 1; i < points.length; i++)
				{
					state.path.lineTo(points[i].x, points[i].y);
				}
				state.path.closePath();
			}
		}

		// After closePath the path's current point is the start of the last closed polygon, so
		// that vertex, converted back to logical units, becomes currentPoint.
		Point2D curPoint = state.path.getCurrentPoint();
		if (curPoint != null)
		{
			if (state.deviceTransform != null)
			{
				try
				{
					state.deviceTransform.inverseTransform(curPoint, curPoint);
				}
				catch (NoninvertibleTransformException e)
				{
				}
			}

			moveCurrentPoint((int)curPoint.getX(), (int)curPoint.getY());
		}
	}

	// Path recording methods

	/**
	 * Moves current point to the specified location
	 *
	 * @param x x-coordinate of the point in logical coordinates
	 * @param y y-coordinate of the point in logical coordinates
	 */

	public void moveTo(int x, int y)
	{
		// Inside a path the move is recorded as well; currentPoint is updated in both cases.
		if (inPath)
		{
			pathMoveTo(x, y);
		}
		moveCurrentPoint(x, y);
	}

	/**
	 * Draws a line from the current point to the specified point
	 *
	 * @param x x-coordinate of the end point in logical coordinates
	 * @param y y-coordinate of the end point in logical coordinates
	 */

	public void lineTo(int x, int y)
	{
		// Outside a path the line is stroked at once from currentPoint, in logical units, with the
		// current pen.
		if (inPath)
		{
			pathLineTo(x, y);
		}
		else
		{
			strokeShape(new Line2D.Float(getCurrentX(), getCurrentY(), x, y));
		}
		moveCurrentPoint(x, y);
	}

	/**
	 * Draws a Bezier curve from the current point to the specified points
	 *
	 * @param x1 x-coordinate of the control point 1 in logical coordinates
	 * @param y1 y-coordinate of the control point 1 in logical coordinates
	 * @param x2 x-coordinate of the control point 2 in logical coordinates
	 * @param y2 y-coordinate of the control point 2 in logical coordinates
	 * @param x3 x-coordinate of the end point in logical coordinates
	 * @param y3 y-coordinate of the end point in logical coordinates
	 */

	public void curveTo(int x1, int y1, int x2, int y2, int x3, int y3)
	{
		// Outside a path the curve is stroked from currentPoint; in both cases the end point
		// becomes the new current point.
		if (inPath)
		{
			pathCurveTo(x1, y1, x2, y2, x3, y3);
		}
		else
		{
			strokeShape(new CubicCurve2D.Float(getCurrentX(), getCurrentY(),
				x1, y1, x2, y2, x3, y3));
		}
		moveCurrentPoint(x3, y3);
	}

	/**
	 * Closes a current path section
	 */

	public void closeFigure()
	{
		// Does nothing outside a path; any exception from closing is ignored, leaving the path as
		// it was.
		if (inPath)
		{
			try
			{
				state.path.closePath();
			}
			catch (Exception e)
			{

			}
		}
	}

	/**
	 * Start path recording
	 */

	public void beginPath()
	{
		// Any earlier recorded path is discarded. The fresh path uses the state's winding rule.
		inPath = true;
		state.path = new GeneralPath(state.getWindingRule());
		// The unmapped move to (0,0) gives the path a current point from the start, which the
		// append helpers read and range lines continue from.
		state.path.moveTo(0, 0);
	}

	/**
	 * End path recording (without drawing the path)
	 */

	public void endPath()
	{
		// Leaves recording and drops the path, so strokeClip, fillClip and applyPendingClip have
		// nothing to act on afterwards.
		inPath = false;
		state.path = null;
	}

	/**
	 * Stop path recording (allows path drawing operations)
	 */

	public void stopPathRecording()
	{
		// Leaves recording but keeps the path, so it can still be stroked, filled or turned into a
		// clip.
		inPath = false;
	}

	/**
	 * Draws a polyline defined by the list of points (coordinates in logical coordinates)
	 *
	 * @param points list of polyline points
	 */

	public void drawPolyline(Point[] points)
	{
		// A single point or an empty array draws nothing and leaves the current point unchanged.
		if (points.length < 2)
		{
			return;
		}

		if (inPath)
		{
			appendPolyline(points);
		}
		else
		{
			GeneralPath path = new GeneralPath(state.getWindingRule());
			path.moveTo(points[0].x, points[0].y);
			for (int n = 1; n < points.length; n++)
			{
				Point point = points[n];
				path.lineTo(point.x, point.y);
			}

			// Called while not recording, so this only moves currentPoint to the last vertex; the
			// stroke that follows uses the path built above.
			moveTo(points[points.length - 1].x, points[points.length - 1].y);
			strokeShape(path);
		}
	}

	/**
	 * Draws a polyline from the current point through the points
	 * (coordinates in logical coordinates) in the specific range
	 *
	 * @param points list of polyline points
	 * @param first  a start index
	 * @param count  an amount of points
	 */

	public void drawPolylineRange(Point[] points, int first, int count)
	{
		int last = first + count;
		// The end is clamped to the array: with 5 points, first 2 and count 10, lines go through
		// points 2, 3 and 4.
		if (last > points.length)
		{
			last = points.length;
		}

		if (inPath)
		{
			appendPolylineRange(points, first, last);
		}
		else
		{
			GeneralPath path = new GeneralPath(state.getWindingRule());
			path.moveTo(getCurrentX(), getCurrentY());
			for (int n = first; n < last; n++)
			{
				Point point = points[n];
				path.lineTo(point.x, point.y);
			}

			// Uses points[last - 1], so outside a path the range must end past index 0; a count of
			// 0 at first 0 would read index -1.
			moveTo(points[last - 1].x, points[last - 1].y);
			strokeShape(path);
		}
	}

	public void drawPolylines(Point[][] pointSet)
	{
		for (int n = 0; n < pointSet.length; n++)
		{
			drawPolyline(pointSet[n]);
		}
	}

	/**
	 * Hands every point to drawPolylineRange, so the points are joined by straight segments that
	 * start at the current point.
	 */
	public void drawPolyBezier(Point[] controlPoints)
	{
		drawPolylineRange(controlPoints, 0, controlPoints.length);
	}

	/**
	 * Draws set of Bezier splines defined by the list of control points
	 * (coordinates in logical coordinates)
	 *
	 * @param controlPoints list of Bezier control points
	 */

	public void drawCubicCurves(Point[] controlPoints)
	{
		// Fewer than four points cannot make one curve and are ignored; outside a path drawing
		// starts at points[0], not at the current point.
		if (controlPoints.length < 4)
		{
			return;
		}

		if (inPath)
		{
			appendCurves(controlPoints);
		}
		else
		{
			GeneralPath path = new GeneralPath(state.getWindingRule());
			path.moveTo(controlPoints[0].x, controlPoints[0].y);
			for (int n = 1; n < controlPoints.length; n += 3)
			{
				Point point1 = controlPoints[n];
				Point point2 = controlPoints[n + 1];
				Point point3 = controlPoints[n + 2];
				path.curveTo(point1.x, point1.y, point2.x, point2.y, point3.x, point3.y);
			}

			moveTo(controlPoints[controlPoints.length - 1].x, controlPoints[controlPoints.length - 1].y);
			strokeShape(path);
		}
	}

	/**
	 * Draws Bezier spline defined by the list of control points
	 * (coordinates in logical coordinates) in the specific range
	 *
	 * @param controlPoints list of Bezier control points
	 * @param first         a start index
	 * @param count         an amount of Bezier splines
	 */

	public void drawCubicCurveRange(Point[] controlPoints, int first, int count)
	{
		// Each curve takes three points after the start: first 1 with count 2 gives last 7, using
		// points 1–3 and 4–6.
		int last = first + count * 3;
		if (last > controlPoints.length)
		{
			int remaining = controlPoints.length - first;
			last = remaining - (remaining % 3);
		}

		if (inPath)
		{
			appendCurveRange(controlPoints, first, last);
		}
		else
		{
			GeneralPath path = new GeneralPath(state.getWindingRule());
			path.moveTo(getCurrentX(), getCurrentY());
			for (int n = first; n < last; n += 3)
			{
				Point point1 = controlPoints[n];
				Point point2 = controlPoints[n + 1];
				Point point3 = controlPoints[n + 2];
				path.curveTo(point1.x, point1.y, point2.x, point2.y, point3.x, point3.y);
				// The current point is moved after each curve, so when the loop ends it is the end
				// of the last curve.
				moveCurrentPoint(point3.x, point3.y);
			}

			// Draw the shape
			strokeShape(path);
		}
	}

	public void drawBezierSegments(Point[] controlPoints)
	{
		// Starts at index 0 and draws length / 3 curves from the current point; with 7 points that
		// is two curves using points 0–5, and point 6 is not used.
		drawCubicCurveRange(controlPoints, 0, controlPoints.length / 3);
	}

	public void addShape(Shape shape)
	{
		// Inside a path the shape becomes separate subpaths; otherwise it is stroked at once.
		if (inPath)
		{
			appendShape(shape);
		}
		else
		{
			strokeShape(shape);
		}
	}

	public void drawShapeOutline(Shape shape)
	{
		if (inPath)
		{
			appendShapeConnected(shape);
		}
		else
		{
			strokeShape(shape);

			// After stroking, the iterator walks the shape to find the end of its last segment; an
			// empty shape is still stroked but leaves the current point unchanged.
			PathIterator pi = shape.getPathIterator(null);
			if (pi.isDone())
			{
				return;
			}

			// Track the current point
			float curX = getCurrentX(), curY = getCurrentY();
			float[] args = new float[6];
			while (!pi.isDone())
			{
				switch (pi.currentSegment(args))
				{
					case PathIterator.SEG_MOVETO:
					case PathIterator.SEG_LINETO:
						curX = args[0];
						curY = args[1];
						break;
					case PathIterator.SEG_QUADTO:
						curX = args[2];
						curY = args[3];
						break;
					case PathIterator.SEG_CUBICTO:
						curX = args[4];
						curY = args[5];
						break;
				}
				pi.next();
			}

			// Close segments do not change the tracked point; the final coordinates are truncated
			// to ints.
			moveCurrentPoint((int)curX, (int)curY);
		}
	}

	/**
	 * Fills the specific shape using the current brush
	 *
	 * @param shape a shape to fill
	 */

	public void fillShape(Shape shape)
	{
		// Filling is ignored while recording.
		if (inPath)
		{
			return;
		}

		enterBrushMode();
		fillShapeInternal(shape);
	}

	public void fillShapeWithComposite(Composite compositeMode, Shape shape)
	{
		// Select the current brush
		enterBrushMode();

		// Temporarily set requested composition mode
		Composite savedComposite = graphics.getComposite();
		// Set after enterBrushMode, because that call's hint step installs the render-mode
		// composite and would overwrite the requested one; the saved composite is restored after
		// the fill.
		graphics.setComposite(compositeMode);

		// Fill the shape using the current graphics context
		fillShapeInternal(shape);

		// Restore the original composition mode
		graphics.setComposite(savedComposite);
	}

	/**
	 * Builds one figure per non-empty polyline from segments between consecutive points and closes
	 * each; null or empty entries are skipped.
	 */
	private GraphicsPath buildPolylineGeometry(Point[][] polylines)
	{
		GraphicsPath shape = new GraphicsPath(state.getWindingRule());
		for (int n = 0; n < polylines.length; n++)
		{
			Point[] pts = polylines[n];
			if (pts == null || pts.length < 1)
			{
				// Skip this polyline
			}
			else
			{
				for (int i = 1; i < pts.length; i++)
				{
					shape.addLine((float)pts[i - 1].getX(), (float)pts[i - 1].getY(),
						(float)pts[i].getX(), (float)pts[i].getY());
				}
				// Called even when the polyline has a single point and so added no lines.
				shape.closeLastFigure();
			}
		}
		return shape;
	}

	/**
	 * Fills and strokes the closed polygons defined by the array of points
	 * (coordinates in logical coordinates)
	 *
	 * @param polygons list of closed polygons
	 */

	public void drawPolygons(Point[][] polygons)
	{
		// Inside a path the polygons become closed subpaths; outside, they are collected into one
		// shape that is filled and then outlined.
		if (inPath)
		{
			appendSubpaths(polygons);
		}
		else
		{
			GeneralPath polyShape = new GeneralPath(state.getWindingRule());
			for (int n = 0; n < polygons.length; n++)
			{
				Point[] points = polygons[n];
				if (points == null || points.length < 1)
				{
					continue;
				}

				polyShape.moveTo(points[0].x, points[0].y);
				for (int i = 1; i < points.length; i++)
				{
					polyShape.lineTo(points[i].x, points[i].y);
				}
				polyShape.closePath();
			}

			Point2D curPoint = polyShape.getCurrentPoint();
			if (curPoint != null)
			{
				moveCurrentPoint((int)curPoint.getX(), (int)curPoint.getY());
			}

			// Fill first, then stroke, so the outline is drawn on top of the fill.
			enterBrushMode();
			fillShapeInternal(polyShape);

			strokeShape(polyShape);
		}
	}

	public void drawPolygon(Point[] polyline)
	{
		drawPolygons(new Point[][] { polyline });
	}

	private void strokeShapeRestoring(Shape shape)
	{
		// The stroke in use before the pen is applied is saved, for the restore step after a
		// patterned pen.
		Stroke stroke = graphics.getStroke();
		enterPenTextMode();

		// Draw the shape depending on the pen
		if (state.pen.isSolid())
		{
			graphics.draw(shape);
		}
		else
		{
			// Draw using device coordinates
			AffineTransform tx = (state.deviceTransform != null) ? state.deviceTransform : new AffineTransform();

			// When the matrix flips an axis, a Rectangle is first normalised: x=10, width=20 with
			// a negative x scale becomes x=30, width=-20.
			boolean hasFlip = ((tx.getType() & AffineTransform.TYPE_FLIP) != 0);
			if (hasFlip && shape instanceof Rectangle)
			{
				// Normalize the rectangle for the negative scaling
				Rectangle rect = (Rectangle)((Rectangle)shape).clone();
				if (tx.getScaleX() < 0)
				{
					rect.x += rect.width;
					rect.width = -rect.width;
				}
				if (tx.getScaleY() < 0)
				{
					rect.y += rect.height;
					rect.height = -rect.height;
				}
				shape = rect;
			}

			// Patterned pens are drawn on a shape already mapped through world and viewport, with
			// only the page matrix installed, so the dash pattern and pen width are measured in
			// page space and not scaled by the world matrix.
			shape = tx.createTransformedShape(shape);

			// Draw the shape in the device transform
			AffineTransform savedTransform = graphics.getTransform();
			graphics.setTransform(deviceTransform);
			graphics.draw(shape);
			graphics.setTransform(savedTransform);
			// If the pen is still the active mode and left a stroke that is not a BasicStroke, the
			// earlier stroke is put back.
			if (currentMode == STATE_PEN && !(graphics.getStroke() instanceof BasicStroke))
			{
				graphics.setStroke(stroke);
			}
		}
	}

	/**
	 * Fills and strokes the closed polygons defined by the array of points
	 * (coordinates in logical coordinates)
	 *
	 * @param polygons list of closed polygons
	 */

	public void strokePolygons(Point[][] polygons)
	{
		if (inPath)
		{
			appendSubpaths(polygons);
		}
		else
		{
			GeneralPath polyShape = new GeneralPath(state.getWindingRule());
			for (int n = 0; n < polygons.length; n++)
			{
				Point[] points = polygons[n];
				if (points == null || points.length < 1)
				{
					continue;
				}

				polyShape.moveTo(points[0].x, points[0].y);
				for (int i = 1; i < points.length; i++)
				{
					polyShape.lineTo(points[i].x, points[i].y);
				}
				polyShape.closePath();
			}

			Point2D curPoint = polyShape.getCurrentPoint();
			if (curPoint != null)
			{
				moveCurrentPoint((int)curPoint.getX(), (int)curPoint.getY());
			}

			enterBrushMode();
			fillShapeInternal(polyShape);

			// Same as drawPolygons, except that the outline uses enterPenTextMode and the
			// restoring stroke helper, so the default composition applies instead of the
			// render-mode one.
			strokeShapeRestoring(polyShape);
		}
	}

	public void strokePolygon(Point[] polyline)
	{
		strokePolygons(new Point[][] { polyline });
	}

	// Methods for drawing the image-based content

	public void drawImage(RenderedImage image, AffineTransform xform)
	{
		// xform is combined with whatever transform the Graphics2D currently holds: world,
		// viewport and page.
		graphics.drawRenderedImage(image, xform);
	}

	/**
	 * Sets specific composition operation for the renderer
	 *
	 * @param compositeMode the composition to use
	 */

	public void setComposite(Composite compositeMode)
	{
		// Takes effect at once, but the next pen, brush or font application installs the
		// render-mode composite again.
		graphics.setComposite(compositeMode);
	}

	public void drawImageWarped(RenderedImage image, Point2D[] vertexes, Point2D[] sourceQuad)
	{
		// Initialize the temporary matrices
		Matrix3x3 coord1 = new Matrix3x3(3);
		Matrix3x3 coord2 = new Matrix3x3(3);
		double fi, fj;
		// Solves for the affine map that sends three source corners to three target vertexes: one
		// system gives a, c and e with a·sx + c·sy + e = vx, the other gives b, d and f for vy.
		// Only the first three points of each array are read.
		fi = sourceQuad[0].getX();
		fj = sourceQuad[0].getY();
		coord1.coefficients[0][0] = fi;
		coord1.coefficients[0][1] = fj;
		coord1.coefficients[0][2] = 1;
		coord1.results[0] = vertexes[0].getX();
		coord2.coefficients[0][0] = fi;
		coord2.coefficients[0][1] = fj;
		coord2.coefficients[0][2] = 1;
		coord2.results[0] = vertexes[0].getY();

		fi = sourceQuad[1].getX();
		fj = sourceQuad[1].getY();
		coord1.coefficients[1][0] = fi;
		coord1.coefficients[1][1] = fj;
		coord1.coefficients[1][2] = 1;
		coord1.results[1] = vertexes[1].getX();
		coord2.coefficients[1][0] = fi;
		coord2.coefficients[1][1] = fj;
		coord2.coefficients[1][2] = 1;
		coord2.results[1] = vertexes[1].getY();

		fi = sourceQuad[2].getX();
		fj = sourceQuad[2].getY();
		coord1.coefficients[2][0] = fi;
		coord1.coefficients[2][1] = fj;
		coord1.coefficients[2][2] = 1;
		coord1.results[2] = vertexes[2].getX();
		coord2.coefficients[2][0] = fi;
		coord2.coefficients[2][1] = fj;
		coord2.coefficients[2][2] = 1;
		coord2.results[2] = vertexes[2].getY();

		// Solve both systems for the affine coefficients
		try
		{
			// After invert, the results arrays are read as the solved coefficients.
			coord1.invert();
			coord2.invert();

			// Example: source (0,0), (1,0), (0,1) mapped to (5,5), (15,5), (5,25) gives x scale
			// 10, y scale 20 and a translation of (5,5). If inversion throws, the image is not
			// drawn.
			AffineTransform xform = new AffineTransform(coord1.results[0], coord2.results[0],
				coord1.results[1], coord2.results[1],
				coord1.results[2], coord2.results[2]);
			graphics.drawRenderedImage(image, xform);
		}
		catch (TransformException e)
		{
		}
	}

	public void drawRasterOperation(int op, BufferedImage image, java.awt.Rectangle dstBounds, java.awt.Rectangle srcBounds)
	{
		// Only the bits from 16 upward are kept: 0x00CC0020 gives 0xCC. A value with bits above 23
		// set never matches a case and falls to the default.
		int rop3Code = (op >> 16);

		BufferedImage bufImage = null;
		// The composite is saved before any case changes it and is put back after the image
		// drawing, even when that drawing fails.
		Composite savedComposite = graphics.getComposite();
		switch (rop3Code)
		{
			case 0x00:
			case 0xFF:
				// Fill black or white rectangle
				Paint savedPaint = graphics.getPaint();
				// Codes 0x00 and 0xFF fill the destination with mapped black or white under plain
				// source-over and draw no image.
				graphics.setComposite(DEFAULT_COMPOSITE);
				graphics.setPaint(mapColor(rop3Code == 0x00 ? Color.BLACK : Color.WHITE));
				graphics.fill(dstBounds);
				graphics.setPaint(savedPaint);
				break;

			case 0x11:
				graphics.setComposite(BLEND_MULTIPLY);
				bufImage = image;
				break;

			case 0x33:
				graphics.setComposite(BLEND_LIGHTEN);
				bufImage = image;
				break;

			case 0x44:
				graphics.setComposite(BLEND_OVERLAY);
				bufImage = image;
				break;

			case 0x55:
				savedPaint = graphics.getPaint();
				graphics.setComposite(BLEND_ADD);
				graphics.setPaint(Color.WHITE);
				graphics.fill(dstBounds);
				graphics.setPaint(savedPaint);
				break;

			case 0x5A:
				// This case and 0xF0 fill with the current brush through fillShapeWithComposite,
				// which restores its own composite, and draw no image.
				fillShapeWithComposite(BLEND_ADD, dstBounds);
				break;

			case 0x66:
				graphics.setComposite(BLEND_ADD);
				bufImage = image;
				break;

			case 0x88:
				graphics.setComposite(BLEND_SCREEN);
				bufImage = image;
				break;

			case 0xC0:
				// Fill the destination region
				fillShapeWithComposite(DEFAULT_COMPOSITE, dstBounds);

				// After the brush fill, the image is drawn over it with the screen composite.
				graphics.setComposite(BLEND_SCREEN);
				bufImage = image;
				break;

			case 0xBB:
				graphics.setComposite(BLEND_DARKEN);
				bufImage = image;
				break;

			case 0xEE:
				graphics.setComposite(BLEND_SUBTRACT);
				bufImage = image;
				break;

			case 0xF0:
				fillShapeWithComposite(DEFAULT_COMPOSITE, dstBounds);
				break;

			case 0xFB:
				// The brush fill uses the subtract composite, then the image is drawn with the
				// darken composite.
				fillShapeWithComposite(BLEND_SUBTRACT, dstBounds);
				graphics.setComposite(BLEND_DARKEN);
				bufImage = image;
				break;

			default:
				// Simple source copy operation
				graphics.setComposite(DEFAULT_COMPOSITE);
				// Every code not listed draws the image with source-over.
				bufImage = image;
				break;
		}

		// Crop the image by the valid frame, then draw it
		if (bufImage != null)
		{
			try
			{
				// cropImage returns the sub-image and the destination adjusted for any part of the
				// source window that lies outside the image; a null image means nothing is
				// visible.
				Object[] bounds = cropImage(bufImage, dstBounds, srcBounds);
				bufImage = (BufferedImage)bounds[0];
				dstBounds = (java.awt.Rectangle)bounds[1];
				if (bufImage != null)
				{
					// Construct the target transformation
					AffineTransform tx = AffineTransform.getTranslateInstance(dstBounds.x * 1.0, dstBounds.y * 1.0);
					// The cropped image is stretched to fill the destination: a 200x100 image into
					// a 100x50 area at (10,20) is scaled by 0.5 on both axes.
					tx.scale(dstBounds.getWidth() / bufImage.getWidth(),
						dstBounds.getHeight() / bufImage.getHeight());

					try
					{
						graphics.drawRenderedImage(bufImage, tx);
					}
					catch (RasterFormatException e)
					{
						// For this one message the drawing is retried with the clip reduced to its
						// bounding rectangle, and the original clip is put back in finally; other
						// raster errors are rethrown and then dropped by the outer catch.
						if (e.getMessage().equals("(x + width) is outside of Raster"))
						{
							java.awt.Shape clipArea = graphics.getClip();
							applyClipShape(graphics.getClipBounds());
							try
							{
								graphics.drawRenderedImage(bufImage, tx);
							}
							finally
							{
								applyClipShape(clipArea);
							}
						}
						else
						{
							throw e;
						}
					}
				}
			}
			catch (Exception e)
			{
			}
		}

		// Restore original composition state
		graphics.setComposite(savedComposite);
	}

	/**
	 * Returns {image, destination}. A source window entirely outside the image gives {null, null}.
	 * Each side that sticks out is cut off, and the destination shrinks by the same fraction of
	 * the window.
	 */
	Object[] cropImage(BufferedImage srcImage, java.awt.Rectangle dstBounds, java.awt.Rectangle srcBounds)
	{
		float dxp1 = 0, dxp2 = 0, dyp1 = 0, dyp2 = 0;

		Dimension imageSize = new Dimension(srcImage.getWidth(), srcImage.getHeight());
		if (srcBounds != null)
		{
			int x1 = srcBounds.x;
			int x2 = srcBounds.x + srcBounds.width;
			int y1 = srcBounds.y;
			int y2 = srcBounds.y + srcBounds.height;
			if ((x1 >= imageSize.width) || (y1 >= imageSize.height) || (x2 < 0) || (y2 < 0))
			{
				return new Object[] { null, null };
			}

			// Example: image width 100, window x=-20 width 120: 20/120 of the window is cut on the
			// left, so a 600-wide destination moves 100 right and becomes 500 wide.
			if (x1 < 0)
			{
				dxp1 = (float)(-x1 / srcBounds.getWidth());
				x1 = 0;
			}
			if (y1 < 0)
			{
				dyp1 = (float)(-y1 / srcBounds.getHeight());
				y1 = 0;
			}
			if (x2 > imageSize.width)
			{
				dxp2 = (float)((x2 - imageSize.width) / srcBounds.getWidth());
				x2 = imageSize.width;
			}
			if (y2 > imageSize.height)
			{
				dyp2 = (float)((y2 - imageSize.height) / srcBounds.getHeight());
				y2 = imageSize.height;
			}
			srcBounds = new java.awt.Rectangle(x1, y1, x2 - x1, y2 - y1);
		}

		// Adjust the destination bounds by the crop factors
		if (dxp1 + dxp2 + dyp1 + dyp2 > 1E-6)
		{
			// The destination is rebuilt only when some side was cut, with each value rounded by
			// adding 0.5 before truncation.
			dstBounds = new java.awt.Rectangle((int)(dstBounds.x + dxp1 * dstBounds.width + 0.5),
				(int)(dstBounds.y + dyp1 * dstBounds.height + 0.5),
				(int)(dstBounds.width - (dxp1 + dxp2) * dstBounds.width + 0.5),
				(int)(dstBounds.height - (dyp1 + dyp2) * dstBounds.height + 0.5));
		}

		// Whole image is used
		if ((srcBounds == null) ||
			((srcBounds.x == 0) && (srcBounds.y == 0) &&
				(srcBounds.width >= imageSize.width) &&
				(srcBounds.height >= imageSize.height)))
		{
			return new Object[] { srcImage, dstBounds };
		}

		// getSubimage shares pixel data with the source image; when the window covers the whole
		// image, the source is returned as is.
		BufferedImage image = srcImage.getSubimage(srcBounds.x, srcBounds.y, srcBounds.width, srcBounds.height);
		return new Object[] { image, dstBounds };
	}

	// Text methods

	/**
	 * @param textDirection 2 for vertical, anything else is stored as 1
	 */
	public void setTextDirection(int textDirection)
	{
		// Stored only; no drawing method in this class reads the text direction.
		if (textDirection != 2)
		{
			textDirection = 1;
		}

		state.textDirection = textDirection;
	}

	public void setRenderMode(int mode)
	{
		// currentMode is not cleared, so the new mode takes effect the next time a pen, brush or
		// font is applied.
		state.renderMode = mode;
	}

	/**
	 * Modes 1 to 16 pick a composite from the instance table and may force both antialias hints
	 * off; zero, negative or larger modes get source-over and the captured hints.
	 */
	private void applyRenderMode()
	{
		if ((state.renderMode > 0) && (state.renderMode < compositeTable.length))
		{
			graphics.setComposite(compositeTable[state.renderMode]);
			// ANTIALIAS_OFF_MODES has one entry per table slot, so any mode that passed the range
			// check indexes it.
			if (ANTIALIAS_OFF_MODES[state.renderMode])
			{
				graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_OFF);
				graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
					RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
			}
			else
			{
				graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasHint);
				graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, textAntialiasHint);
			}
		}
		else
		{
			graphics.setComposite(DEFAULT_COMPOSITE);
			graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasHint);
			graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, textAntialiasHint);
		}
	}

	/**
	 * The composite follows the render mode. Unless the mode forces antialiasing off, the text
	 * hints depend on the selected font: strike-through turns text antialiasing off; a symbol
	 * family uses LCD subpixel antialiasing with the captured contrast or 140; bold uses standard
	 * antialiasing; any other font gets the captured hints.
	 */
	private void applyTextHints()
	{
		if ((state.renderMode > 0) && (state.renderMode < compositeTable.length))
		{
			// Apply composition mode depending on the render mode
			graphics.setComposite(compositeTable[state.renderMode]);

			// Apply hinting
			if (ANTIALIAS_OFF_MODES[state.renderMode])
			{
				graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_OFF);
				graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
					RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
			}
			else
			{
				// state.font is read without a null check, so a font must be selected whenever a
				// mode between 1 and 16 does not force antialiasing off.
				if (state.font.isStrikeThrough())
				{
					graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
						RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
				}
				else
				{
					if (state.font.isSymbolFamily())
					{
						graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
							RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
						if (lcdContrastHint == null)
						{
							graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, 140);
						}
						else
						{
							graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST,
								lcdContrastHint);
						}
					}
					else
					{
						// Special case of bold font
						if (state.font.isBold())
						{
							// 140 is used only when the Graphics2D had no LCD contrast hint at
							// construction.
							if (lcdContrastHint == null)
							{
								graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, 140);
							}
							else
							{
								graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST,
									lcdContrastHint);
							}

							// Use standard antialiasing
							graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
								RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
						}
						else
						{
							// Original rendering hint
							graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasHint);
							graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, textAntialiasHint);
							if (lcdContrastHint != null)
							{
								graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, lcdContrastHint);
							}
						}
					}
				}
			}
		}
		else
		{
			// Use basic hints
			graphics.setComposite(DEFAULT_COMPOSITE);
			graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasHint);
			graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, textAntialiasHint);
			if (lcdContrastHint != null)
			{
				graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, lcdContrastHint);
			}
		}
	}

	/**
	 * Makes the same hint choices as applyTextHints, but always installs source-over, so strokes
	 * through enterPenTextMode ignore render-mode blending.
	 */
	private void applyTextHintsPlain()
	{
		if ((state.renderMode > 0) && (state.renderMode < compositeTable.length))
		{
			// Keep the default composition
			graphics.setComposite(DEFAULT_COMPOSITE);

			// Apply hinting
			if (ANTIALIAS_OFF_MODES[state.renderMode])
			{
				graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_OFF);
				graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
					RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
			}
			else
			{
				if (state.font.isStrikeThrough())
				{
					graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
						RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
				}
				else
				{
					if (state.font.isSymbolFamily())
					{
						graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
							RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
						if (lcdContrastHint == null)
						{
							graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, 140);
						}
						else
						{
							graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST,
								lcdContrastHint);
						}
					}
					else
					{
						// Special case of bold font
						if (state.font.isBold())
						{
							if (lcdContrastHint == null)
							{
								graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, 140);
							}
							else
							{
								graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST,
									lcdContrastHint);
							}

							// Use standard antialiasing
							graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
								RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
						}
						else
						{
							// Original rendering hint
							graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasHint);
							graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, textAntialiasHint);
							if (lcdContrastHint != null)
							{
								graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, lcdContrastHint);
							}
						}
					}
				}
			}
		}
		else
		{
			// Use basic hints
			graphics.setComposite(DEFAULT_COMPOSITE);
			graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasHint);
			graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, textAntialiasHint);
			if (lcdContrastHint != null)
			{
				graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, lcdContrastHint);
			}
		}
	}

	/**
	 * Same decision tree as applyTextHintsPlain, also keeping source-over; enterBrushTextMode uses
	 * it.
	 */
	private void applyTextHintsDefault()
	{
		if ((state.renderMode > 0) && (state.renderMode < compositeTable.length))
		{
			// Keep the default composition
			graphics.setComposite(DEFAULT_COMPOSITE);

			// Apply hinting
			if (ANTIALIAS_OFF_MODES[state.renderMode])
			{
				graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_OFF);
				graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
					RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
			}
			else
			{
				if (state.font.isStrikeThrough())
				{
					graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
						RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
				}
				else
				{
					if (state.font.isSymbolFamily())
					{
						graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
							RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
						if (lcdContrastHint == null)
						{
							graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, 140);
						}
						else
						{
							graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST,
								lcdContrastHint);
						}
					}
					else
					{
						// Special case of bold font
						if (state.font.isBold())
						{
							if (lcdContrastHint == null)
							{
								graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, 140);
							}
							else
							{
								graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST,
									lcdContrastHint);
							}

							// Use standard antialiasing
							graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
								RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
						}
						else
						{
							// Original rendering hint
							graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasHint);
							graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, textAntialiasHint);
							if (lcdContrastHint != null)
							{
								graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, lcdContrastHint);
							}
						}
					}
				}
			}
		}
		else
		{
			// Use basic hints
			graphics.setComposite(DEFAULT_COMPOSITE);
			graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasHint);
			graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, textAntialiasHint);
			if (lcdContrastHint != null)
			{
				graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, lcdContrastHint);
			}
		}
	}

	/**
	 * The first CustomTextHandler, in the collection's iteration order, that returns a non-null
	 * name wins; otherwise the sans-serif family name is used.
	 */
	private String getDefaultFontName()
	{
		if (this.textHandlers != null)
		{
			for (TextHandler handler : this.textHandlers)
			{
				if (handler instanceof CustomTextHandler)
				{
					String fontName = ((CustomTextHandler)handler).resolveFontName(this);
					if (fontName != null)
					{
						return fontName;
					}
				}
			}
		}

		return FontFamily2.getSansSerif().getName();
	}

	public void drawTextRun(TextElement element, TextRun text, int orientation, float dpiX, float dpiY)
	{
		// Wraps the single run in an array so it goes through the same path as a batch of runs.
		drawTextRuns(element, new TextRun[] { text }, orientation, dpiX, dpiY);
	}

	/**
	 * For each run: decode the text, set a per-run transform, build a glyph vector, place glyphs
	 * by explicit advances or character spacing, anchor by the alignment bits, optionally paint a
	 * background, draw, then restore the world matrix and clip. The font and hints are set once
	 * before the loop.
	 */
	public void drawTextRuns(TextElement element, TextRun[] texts, int orientation, float dpiX, float dpiY)
	{

		if (texts == null)
		{
			return;
		}

		// Check if a symbol font is selected
		String fontName = (state.font != null) ? state.font.getFamilyName() : null;
		// A null family (no font selected) never counts as a symbol font.
		boolean isSymbolFont = false;
		if (fontName != null)
		{
			for (int n = 0; n < SYMBOL_FONT_NAMES.length; n++)
			{
				if (SYMBOL_FONT_NAMES[n].compareToIgnoreCase(fontName) == 0)
				{
					isSymbolFont = true;
					break;
				}
			}
		}

		// A mirrored output always uses direction 2 for font selection; the per-run rotation below
		// still depends on the original orientation.
		int direction = (mirrored) ? 2 : orientation;
		// Embedded elements whose font the font utilities report as a symbol font get a substitute
		// font with the same size and style from the default family, and the character remapping
		// is turned off.
		if (element.isSupported() && element instanceof EmbeddedTextElement &&
			((EmbeddedTextElement)element).isEmbedded() && state.font.getStyle() != 2 && isSymbolFonts(fontName))
		{
			// Replace the symbol font by the default font
			isSymbolFont = false;
			Font baseFont = (direction == 2) ? state.font.getRotatedFont() : state.font.getFont();
			Font defaultFont = ImageFont.create(getDefaultFontName(), baseFont.getSize(), baseFont.getStyle()).getFont()
				.deriveFont(baseFont.getStyle(), baseFont.getSize());
			FontDescriptor descriptor = new FontDescriptor(defaultFont);
			TextFont newFont = new TextFont(this, descriptor);
			newFont.getFamilyName();

			// Because the substitute is not state.font, applyFontMode sets fontMode to none, so
			// the next applyFont installs the selected font again.
			applyFontMode(direction, newFont);
		}
		else
		{
			applyFont(direction);
		}

		// Get the world transformation
		AffineTransform worldTransform = state.worldTransform;

		Point2D.Float p = new Point2D.Float();
		// Set once, the first time a run needs width compensation; from then on it holds the real
		// viewport matrix until the loop ends.
		AffineTransform originalTransform = null;

		// Common font metrics
		FontMetrics fm = graphics.getFontMetrics();
		// Metrics come from the font just applied; fDescent actually holds the full line height
		// and serves as the run's box height, while fAscent places the baseline.
		int fAscent = fm.getMaxAscent();
		int fDescent = fm.getHeight();

		for (int n = 0; n < texts.length; n++)
		{
			TextRun text = texts[n];
			String unicodeText = text.getText();
			int length = 1;
			// Runs without Unicode text are decoded from raw bytes with the encoding for the font
			// style (style 1 when no font is set); the encoding's bytes per char is kept to
			// consume advance entries later.
			if (unicodeText == null)
			{
				int fontStyle;
				if (this.state.font != null)
				{
					fontStyle = this.state.font.getStyle();
				}
				else
				{
					fontStyle = 1;
				}

				unicodeText = textSettings.getEncoding(fontStyle).decode(text.getRawBytes());
				length = textSettings.getEncoding(fontStyle).getBytesPerChar();
			}

			Shape intersectedClip = null;
			// A run whose text is null or empty is skipped entirely, including its fill and clip
			// flags.
			if (unicodeText != null && unicodeText.length() != 0)
			{
				// The FILL flag paints the run's shape with the stroke colour before the text is
				// drawn.
				if ((text.getFlags() & TextFlags.FILL) != 0)
				{
					// Fill the text shape using the stroke color
					applyStrokePaint();
					fillShapeInternal(text.getShape());
				}

				if ((text.getFlags() & TextFlags.CLIP) != 0)
				{
					// The clip in place is saved so the run's shape can narrow it for this run
					// only; it is restored after drawing.
					intersectedClip = graphics.getClip();
					graphics.clip(text.getShape());
				}

				double dx = text.getLocation().x;
				double dy = text.getLocation().y;

				// Vertical runs rotate by the font offset in degrees about the run's location,
				// starting from the world matrix.
				if (orientation == 2)
				{
					AffineTransform transform = (worldTransform != null) ? (AffineTransform)worldTransform.clone() : new AffineTransform();

					// Correct the rotation when the viewport flips an axis
					if ((float)state.targetBounds.width * state.sourceBounds.width < 0 ||
						(float)state.targetBounds.height * state.sourceBounds.height < 0)
					{
						// When the source and target sizes have opposite signs on an axis, the
						// viewport flips that axis; the text is mirrored back about its location
						// and the rotation sign follows the combined sign of both axes.
						transform.translate(text.getLocation().x, text.getLocation().y);
						transform.scale(((float)state.targetBounds.width * state.sourceBounds.width < 0) ? -1 : 1,
							((float)state.targetBounds.height * state.sourceBounds.height < 0) ? -1 : 1);
						transform.rotate(-state.font.getOffset() / 180f * Math.PI *
							(((float)state.targetBounds.width * state.sourceBounds.width * state.targetBounds.height *
								state.sourceBounds.height) < 0 ? -1 : 1));
						transform.translate(-text.getLocation().x, -text.getLocation().y);
					}
					transform.rotate(-(state.font.getOffset() * Math.PI / 180), text.getLocation().x, text.getLocation().y);
					applyTransform(transform);
				}
				else
				{
					// Transform the horizontal text
					AffineTransform transform;
					// Horizontal runs rotate by the negated font offset about the run's location.
					double angle = -state.font.getOffset() / 180f * Math.PI;

					if (worldTransform == null)
					{
						transform = new AffineTransform();
					}
					else
					{
						transform = (AffineTransform)worldTransform.clone();
					}
					transform.translate(text.getLocation().x, text.getLocation().y);
					transform.rotate(angle);

					// Horizontal character stretching
					if (Math.abs(dpiX) > 0f && Math.abs(dpiY) > 0f)
					{
						// Stretches x by dpiX / |dpiY| and flips y when dpiY is negative: dpiX 120
						// with dpiY -96 gives scale(1.25, -1). It is skipped when either value is
						// zero.
						transform.scale(dpiX / Math.abs(dpiY), (dpiY < 0) ? -1 : 1);
					}
					transform.translate(-text.getLocation().x, -text.getLocation().y);
					applyTransform(transform);
				}

				// The cast requires an EmbeddedTextElement whenever mirrored is true; evaluation
				// stops before the cast when mirrored is false.
				boolean compensatedWidth = mirrored && (!((EmbeddedTextElement)element).isRotationFree()) &&
					(!state.font.getFamilyName().equals(""));

				if (compensatedWidth)
				{
					// Use a uniform viewport scale, keeping the original one
					if (state.viewportTransform != null && originalTransform == null)
					{
						// The viewport is swapped for one using the y scale on both axes: scales
						// (2, 3) become (3, 3), and the lost x ratio 2/3 is applied later to
						// advances and positions.
						originalTransform = state.viewportTransform;
						double a = originalTransform.getScaleY();
						state.viewportTransform = new AffineTransform(a, originalTransform.getShearY(),
							originalTransform.getShearX(), a, originalTransform.getTranslateX(),
							originalTransform.getTranslateY());
					}

					// Reinstalls the per-run world matrix set just above on top of the swapped
					// viewport.
					applyCurrentTransform();
				}

				if (isSymbolFont)
				{
					// Chars whose high byte is zero get 0xF000 ORed in, so 0x41 becomes 0xF041;
					// chars already above 0xFF are left alone.
					char[] chars = unicodeText.toCharArray();
					for (int n1 = 0; n1 < chars.length; n1++)
					{
						if ((chars[n1] & 0xFF00) == 0)
						{
							// Map to the symbol font's private use area
							chars[n1] = (char)(chars[n1] | 0xF000);
						}
					}
					unicodeText = new String(chars);
				}

				GlyphVector vector;
				// Glyph-index runs take their glyph ids straight from the raw bytes, skipping both
				// decoding and character mapping.
				if ((text.getFlags() & TextFlags.GLYPH_INDICES) != 0)
				{
					vector = createGlyphVectorFromIndices(text.getRawBytes());
				}
				else
				{
					// Reversed runs are laid out right to left, so glyph order may differ from
					// char order.
					if ((text.getFlags() & TextFlags.REVERSED) != 0)
					{
						char[] chars = unicodeText.toCharArray();
						vector = graphics.getFont().layoutGlyphVector(graphics.getFontRenderContext(),
							chars, 0, chars.length, Font.LAYOUT_RIGHT_TO_LEFT);
					}
					else
					{
						vector = graphics.getFont().createGlyphVector(graphics.getFontRenderContext(), unicodeText);
					}
				}

				// Apply the glyph advances or the character spacing
				float totalLength = -1;
				if (text.getDeltas() != null)
				{
					int[] deltas = text.getDeltas();
					// For reversed runs the advance list is reversed so that it follows the glyph
					// order of the right-to-left layout.
					if ((text.getFlags() & TextFlags.REVERSED) != 0)
					{
						int[] reversedDeltas = new int[deltas.length];
						for (int i = 0; i < deltas.length; i++)
						{
							reversedDeltas[i] = deltas[deltas.length - 1 - i];
						}
						deltas = reversedDeltas;
					}

					int glyphCount = vector.getNumGlyphs();

					// Put the character indices in increasing order
					int[] indices = vector.getGlyphCharIndices(0, glyphCount, null);
					// If the char indices run downward, the whole array is reversed so glyph i
					// maps to chars in ascending order.
					if (indices[0] > indices[indices.length - 1])
					{
						int mid = indices.length / 2;
						for (int i = 0; i < mid; i++)
						{
							int value = indices[i];
							indices[i] = indices[indices.length - 1 - i];
							indices[indices.length - 1 - i] = value;
						}
					}

					float offset = 0;
					int charIndex = 0;
					for (int i = 0; i < glyphCount; i++)
					{
						// A non-ASCII character consumes one delta per byte
						float delta = 0;
						// Each glyph takes one advance entry, or `length` entries when its char is
						// above 127, since multi-byte chars have one entry per byte: with length
						// 2, text "aé" and advances [10, 12, 3], the glyphs sit at 0 and 10 and
						// the run advances 25.
						int count = 1;
						if (unicodeText.charAt(indices[i]) > 127)
						{
							count = length;
						}

						for (int j = 0; j < count; j++)
						{
							// Once the advance list is used up, the remaining glyphs add 0 and end
							// up at the same position.
							if (charIndex < deltas.length)
							{
								delta += deltas[charIndex];
							}
							charIndex++;
						}

						// The factor is 1 without compensation; with the swapped viewport it is
						// the original x/y scale ratio, 2/3 in the earlier example.
						double factor = (originalTransform != null) ? originalTransform.getScaleX() / originalTransform.getScaleY() : 1.0;
						// For multi-byte text with compensation, each glyph is stretched on x so
						// its width matches the scaled advance.
						if (compensatedWidth && length > 1)
						{
							double value = vector.getGlyphMetrics(i).getAdvanceX();
							vector.setGlyphTransform(i,
								(compensatedWidth) ? AffineTransform.getScaleInstance(delta / value * factor, 1) : new AffineTransform());
						}
						vector.setGlyphPosition(i, new Point2D.Float(offset, 0));
						offset = (float)(offset + delta * factor);

						// Ends as the last glyph's position plus the width of the last glyph's
						// logical bounds, and becomes the run width for alignment.
						totalLength = ((float)vector.getGlyphPosition(i).getX() + (float)vector.getGlyphLogicalBounds(glyphCount - 1).getBounds2D().getWidth());
					}
				}
				else
				{
					if (state.characterSpacing != 0)
					{
						// Adjust glyph positions according to the character spacing
						int glyphCount = vector.getNumGlyphs();
						// Glyph i moves right by spacing × i: with spacing 2 and three glyphs,
						// glyphs 1 and 2 move by 2 and 4, and the end position at index glyphCount
						// moves by 6.
						float factor = state.characterSpacing;
						for (int i = 1; i < glyphCount; i++)
						{
							vector.setGlyphPosition(i, new Point2D.Float((float)vector.getGlyphPosition(i).getX() + factor * i, 0));
						}
						vector.setGlyphPosition(glyphCount, new Point2D.Float((float)vector.getGlyphPosition(glyphCount).getX() + factor * glyphCount, 0));
					}
				}

				// Text alignment flags
				int flags = state.lineJoin;

				// The alignment flags come from state.lineJoin. Bits 0x06 choose the horizontal
				// anchor, bits 0x18 the vertical one, and bit 0x01 ties the text to the current
				// point.
				Rectangle2D bounds = vector.getLogicalBounds();
				// The width is the explicit advance total when one was computed, otherwise the
				// logical width rounded; the height is the line height.
				Dimension dim = new Dimension((int)((totalLength >= 0) ? totalLength : bounds.getWidth() + 0.5), fDescent);

				// Start at the current position when requested
				if (shouldFlipText(element, flags))
				{
					dx = getCurrentX();
					dy = getCurrentY();
				}

				// The run position is rescaled by the ratio of the original to the swapped
				// viewport scales, so the text lands where the original viewport would have placed
				// it.
				if (originalTransform != null)
				{
					dx = dx * originalTransform.getScaleX() / state.viewportTransform.getScaleX();
					dy = dy * originalTransform.getScaleY() / state.viewportTransform.getScaleY();
				}

				// Apply the text alignment
				switch (flags & 0x06)
				{
					// 0x02 anchors the run at its right end and 0x06 at its centre; with a width
					// of 80, dx moves left by 80 or by 40.
					case 0x02:
						dx -= dim.width;
						break;
					case 0x06:
						dx -= dim.width / 2;
						break;
				}
				// 0x08 anchors the run at its bottom edge (moves up by the line height) and 0x18
				// at its baseline (moves up by the ascent).
				switch (flags & 0x18)
				{
					case 0x08:
						dy -= dim.height;
						break;
					case 0x18:
						dy -= fAscent;
						break;
				}

				// Fill the text background
				if (state.evenOdd)
				{
					// When the even-odd flag is set, the run's box is filled with the stroke
					// colour behind the text.
					applyStrokePaint();
					graphics.fill(new Rectangle2D.Double(dx, dy, dim.width, dim.height));
				}

				// Draw the string
				applyFillPaint();
				// dy is the top of the box, so the baseline is drawn at dy + ascent.
				graphics.drawGlyphVector(vector, (float)dx, (float)dy + fAscent);
				// The record captures the font, colour and transform left on the Graphics2D by
				// this draw.
				if (glyphRecords != null)
				{
					glyphRecords.add(new GlyphRecord((float)dx, (float)dy + fAscent, unicodeText,
						graphics.getFont(), graphics.getColor(), graphics.getTransform()));
				}

				if (this.state.font.isUnderlined() || this.state.font.isItalic())
				{
					// The line width is one twenty-second of the line height: a 22-pixel line
					// gives a width of 1.0. The underline runs one line width above the bottom
					// edge, inset by one width at each end.
					float penWidth = (float)fDescent / 22;
					graphics.setStroke(new BasicStroke(penWidth));
					if (this.state.font.isUnderlined())
						graphics.draw(new Line2D.Float((float)dx + penWidth, (float)dy + dim.height - penWidth,
							(float)dx + dim.width - penWidth, (float)dy + dim.height - penWidth));
					if (this.state.font.isItalic())
						graphics.draw(new Line2D.Float((float)dx + penWidth, (float)dy + dim.height - (float)fAscent / 2,
							(float)dx + dim.width - penWidth, (float)dy + dim.height - (float)fAscent / 2));
				}

				// Update the current position
				if (isFlagSet(flags))
				{
					// With bit 0x01 set, the current x moves to the rounded run start plus its
					// width, and y stays the same.
					moveCurrentPoint((int)Math.round(dx) + dim.width, getCurrentY());
				}

				// Restore the world transformation matrix
				applyTransform(worldTransform);
				// The world matrix is reinstalled after every run because each run replaced it
				// with its own matrix; the clip narrowed by the CLIP flag is then restored.
				if ((text.getFlags() & TextFlags.CLIP) != 0)
				{
					applyClipShape(intersectedClip);
				}
			}
		}

		// Restore the viewport transformation if it was changed
		if (originalTransform != null)
		{
			// The real viewport matrix is put back once after all runs, then the world matrix is
			// reinstalled on top of it.
			state.viewportTransform = originalTransform;
			applyTransform(state.worldTransform);
		}
	}

	private boolean isSymbolFonts(String fontName)
	{
		Boolean s = fontSymbolCache.get(fontName);
		if (s != null)
		{
			return s;
		}

		// Results, null names included, are cached in a static map that all renderers share;
		// entries are only ever added.
		Boolean result = FontUtils.isSymbolFont(fontName);
		fontSymbolCache.put(fontName, result);
		return result;
	}

	private boolean shouldFlipText(TextElement element, int flags)
	{
		// The cast requires an EmbeddedTextElement whenever mirrored is true.
		if (mirrored && (!((EmbeddedTextElement)element).isRotationFree()))
		{
			return false;
		}

		return ((flags & 0x01) == 0x01);
	}

	/**
	 * Only bit 0x01 is tested; drawTextRuns uses it to decide whether to advance the current point
	 * after a run.
	 */
	private boolean isFlagSet(int flags)
	{
		return ((flags & 0x01) == 0x01);
	}

	// Graphics objects methods

	/**
	 * Sets the specific object in collection of graphics objects
	 *
	 * @param id     object identifier
	 * @param object the object to store
	 */

	public void setObject(int id, Object object)
	{
		// An id inside the table replaces that slot; a larger id first fills the gap with nulls.
		// With size 3 and id 6, nulls go into 3, 4 and 5 and the object into 6. A negative id
		// skips the padding and appends at the end.
		if ((id >= 0) && (id < objectTable.size()))
		{
			// Replace object
			objectTable.set(id, object);
		}
		else
		{
			// Add object to the table
			objectTable.ensureCapacity(id + 1);
			for (int n = objectTable.size(); n < id; n++)
			{
				objectTable.add(null);
			}
			objectTable.add(object);
		}
	}

	Object getObject(int id)
	{
		// Out-of-range ids, negative ones included, give null instead of throwing.
		if ((id >= 0) && (id < objectTable.size()))
		{
			return objectTable.get(id);
		}
		return null;
	}

	public RectangleRegion getFontDescriptor(int fontId) throws ImageException2
	{
		// Only a RectangleRegion in that slot is returned; any other type, or an empty slot, gives
		// null.
		Object object = getObject(fontId);
		if (object instanceof RectangleRegion)
		{
			return (RectangleRegion)object;
		}
		return null;
	}

	/**
	 * Adds the specific object into the free cell of graphics objects collection
	 *
	 * @param object the object to store
	 * @return index of the object
	 */

	public int addObject(Object object)
	{
		// The lowest null slot is reused: in [A, null, C] the new object goes into slot 1, and the
		// table grows only when no slot is free.
		int size = objectTable.size();
		for (int n = 0; n < size; n++)
		{
			if (objectTable.get(n) == null)
			{
				objectTable.set(n, object);
				return n;
			}
		}

		objectTable.add(object);
		return objectTable.size() - 1;
	}

	/**
	 * Selects a stock object (negative id) or a table object
	 *
	 * @param objectId id of the object
	 */

	public void selectObject(int objectId)
	{
		Object object;
		if (objectId < 0)
		{
			// Stock ids carry the high bit, so they are negative ints; masking gives the table
			// index. An index past the table, or a stock slot holding null, selects nothing.
			int id = objectId & 0x7FFFFFFF;
			if (id < STOCK_OBJECTS.length)
			{
				object = STOCK_OBJECTS[id];
			}
			else
			{
				object = null;
			}
		}
		else
		{
			// A table id past the end, or a cleared slot, leaves the current selection unchanged.
			if (objectId >= objectTable.size())
			{
				// Skip selecting of the unknown object
				return;
			}

			object = objectTable.get(objectId);
		}

		if (object == null)
		{
			return;
		}

		// Types are checked in order: a PatternBrush becomes the pen, a PaintSource the brush, a
		// TextFont the font. Each clears only the cache entry that the replaced object could have
		// set.
		if (object instanceof PatternBrush)
		{
			state.pen = (PatternBrush)object;

			// Cancel the current drawing mode
			if (currentMode == MODE_PRIMARY)
			{
				currentMode = STATE_NONE;
			}
		}
		else
		{
			if (object instanceof PaintSource)
			{
				state.brush = (PaintSource)object;

				// Cancel the current drawing mode
				if (currentMode == MODE_SECONDARY)
				{
					currentMode = STATE_NONE;
				}
			}
			else
			{
				if (object instanceof TextFont)
				{
					state.font = (TextFont)object;

					// Cancel the current font mode
					fontMode = STATE_NONE;
				}
				else
				{
					// Selecting a region stores another reference to it in the first free table
					// slot; the selection state is not changed.
					if (object instanceof RectangleRegion)
					{
						addObject(object);
					}
				}
			}
		}
	}

	/**
	 * Removes a graphics object
	 *
	 * @param objectId id of the object to remove
	 */

	public void removeObject(int objectId)
	{
		// Only frees the slot for reuse; if the object is selected in the state, it stays in use.
		if ((objectId >= 0) && (objectId < objectTable.size()))
		{
			objectTable.set(objectId, null);
		}
	}

	// Helper methods

	private void moveCurrentPoint(int x, int y)
	{
		// Logical coordinates, as ints; no transform is applied here.
		currentPoint.move(x, y);
	}

	private int getCurrentX()
	{
		return currentPoint.x;
	}

	private int getCurrentY()
	{
		return currentPoint.y;
	}

	/**
	 * Returns at once when the pen is already applied; otherwise the pen configures the Graphics2D
	 * through this renderer, and the render-mode composite and font-dependent hints follow.
	 */
	private void enterPenStrokeMode()
	{
		if (currentMode == MODE_PRIMARY)
		{
			return;
		}
		currentMode = MODE_PRIMARY;

		// Apply the pen
		if (state.pen != null)
		{
			state.pen.apply(this);
		}

		applyTextHints();
	}

	/**
	 * Shares MODE_PRIMARY with enterPenStrokeMode, so if either ran last, the other returns at
	 * once and keeps the hints the first one set.
	 */
	private void enterPenTextMode()
	{
		if (currentMode == MODE_PRIMARY)
		{
			return;
		}
		currentMode = MODE_PRIMARY;

		// Apply the pen
		if (state.pen != null)
		{
			state.pen.apply(this);
		}

		applyTextHintsPlain();
	}

	/**
	 * Same caching as the pen modes, using MODE_SECONDARY; a null brush still marks the mode as
	 * set and applies the hints.
	 */
	private void enterBrushMode()
	{
		if (currentMode == MODE_SECONDARY)
		{
			return;
		}
		currentMode = MODE_SECONDARY;

		// Apply the brush
		if (state.brush != null)
		{
			state.brush.apply(this);
		}

		applyTextHints();
	}

	/**
	 * Same as enterBrushMode but with the default-composition hint variant; both share the same
	 * cache value.
	 */
	private void enterBrushTextMode()
	{
		if (currentMode == MODE_SECONDARY)
		{
			return;
		}
		currentMode = MODE_SECONDARY;

		// Apply the brush
		if (state.brush != null)
		{
			state.brush.apply(this);
		}

		applyTextHintsDefault();
	}

	/**
	 * Marking this mode displaces the pen or brush mode, so the next stroke or fill applies its
	 * pen or brush again.
	 */
	private void applyFillPaint()
	{
		if (currentMode == STATE_FILL_PAINT)
		{
			return;
		}
		currentMode = STATE_FILL_PAINT;

		// A null fill colour leaves the previous paint in place, yet the mode is still marked as
		// applied.
		if (state.fillColor != null)
		{
			graphics.setPaint(state.fillColor);
		}
	}

	/**
	 * Sets the stroke colour as the paint for text backgrounds and FILL-flagged runs, with the
	 * same caching as applyFillPaint.
	 */
	private void applyStrokePaint()
	{
		if (currentMode == STATE_STROKE_PAINT)
		{
			return;
		}
		currentMode = STATE_STROKE_PAINT;

		if (state.strokeColor != null)
		{
			graphics.setPaint(state.strokeColor);
		}
	}

	private void applyFont(int direction)
	{
		applyFontMode(direction, state.font);
	}

	/**
	 * Direction 1 uses MODE_SECONDARY and any other direction MODE_PRIMARY. Nothing is done when
	 * that mode is cached for the selected font.
	 */
	private void applyFontMode(int direction, TextFont font)
	{
		int newMode = (direction == 1) ? MODE_SECONDARY : MODE_PRIMARY;
		if (fontMode == newMode && font == state.font)
		{
			return;
		}
		// A substitute font is applied but not cached, so the selected font is applied again on
		// the next call.
		fontMode = (font == state.font) ? newMode : STATE_NONE;

		if (font != null)
		{
			font.applyTo(this, direction);
		}

		// The hints are chosen from state.font, even when a substitute font was just applied.
		applyTextHints();
	}

	/**
	 * Replaces the world transformation and applies it combined with the
	 * viewport and device transformations
	 *
	 * @param transform the new world transformation (null for identity)
	 */

	private void applyTransform(AffineTransform transform)
	{
		// Handle null world transformation
		if (transform == null)
		{
			transform = new AffineTransform();
		}

		// A null argument becomes identity. On the Graphics2D a point goes through world, then
		// viewport, then page: with world translate(10,0), viewport scale 2 and page scale 0.5,
		// the origin maps to (10,0) on the page.
		state.worldTransform = transform;

		AffineTransform combinedTransform = (AffineTransform)transform.clone();

		// Concatenate with the viewport transformation
		if (state.viewportTransform != null)
		{
			combinedTransform.preConcatenate(state.viewportTransform);
		}

		// Concatenate with the device transformation
		state.deviceTransform = new AffineTransform(combinedTransform);
		// state.deviceTransform holds viewport × world without the page part; the path, clip and
		// patterned-pen helpers all map through it.
		if (deviceTransform != null)
		{
			combinedTransform.preConcatenate(deviceTransform);
		}

		graphics.setTransform(combinedTransform);

		// Reset cached device clip
		state.deviceClip = null;

		// The Graphics2D clip is set in user space, which depends on the matrix just changed, so
		// the cached device clip is dropped and rebuilt.
		updateClip();
	}

	/**
	 * Reapplies the current world transformation
	 */

	protected void applyCurrentTransform()
	{
		applyTransform(state.worldTransform);
	}

	/**
	 * Updates viewport transformation matrix using the current source and target
	 * viewports
	 */

	private void updateViewportTransform()
	{
		// Units 1 to 6 use fixed scales from the resolution, with y negated for 2 to 6; units 7
		// and 8 use target size divided by source size. An unknown unit returns early and leaves
		// the old viewport matrix and Graphics2D transform unchanged.
		double mmPerInch = 25.4;
		double sx, sy;
		switch (state.measureUnit)
		{
			case 1:
				sx = 1.0;
				sy = 1.0;
				break;
			case 2:
				sx = resolutionX / 10;
				sy = -resolutionY / 10;
				break;
			case 3:
				sx = resolutionX / 100;
				sy = -resolutionY / 100;
				break;
			case 4:
				sx = resolutionX * mmPerInch / 100;
				sy = -resolutionY * mmPerInch / 100;
				break;
			case 5:
				sx = resolutionX * mmPerInch / 1000;
				sy = -resolutionY * mmPerInch / 1000;
				break;
			case 6:
				sx = resolutionX * mmPerInch / 1440;
				sy = -resolutionY * mmPerInch / 1440;
				break;
			case 7:
			case 8:
				// Example for unit 8: source (0,0,100,100) and target (50,50,200,-200) give scales
				// 2 and -2, so source point (100,100) lands at (250,-150). A source size of 0
				// gives an infinite scale.
				sx = state.targetBounds.getWidth() / state.sourceBounds.getWidth();
				sy = state.targetBounds.getHeight() / state.sourceBounds.getHeight();
				break;

			default:
				return;
		}

		// Map the source window onto the target viewport
		AffineTransform tx = AffineTransform.getTranslateInstance(-state.sourceBounds.x * sx + state.targetBounds.x,
			-state.sourceBounds.y * sy + state.targetBounds.y);
		tx.scale(sx, sy);
		state.viewportTransform = tx;

		applyCurrentTransform();
	}

	// Clipping methods

	/**
	 * Sets new clipping area for the renderer
	 *
	 * @param clip the clip in logical coordinates
	 */

	private void setClipPath(Shape clip)
	{
		// Reset device-coordinate-based cached clip
		state.deviceClip = null;

		// Reset clip combined with the window clip
		state.clipRegion = null;

		// Save logical representation of clip
		state.userClip = clip;

		// Both cached clips were cleared above so updateClip rebuilds them from the new user clip.
		updateClip();
	}

	void applyClipShape(Shape clip)
	{
		if (clip == null)
		{
			graphics.setClip(null);
		}
		else
		{
			// A normalised rectangle as large as a fresh Region's bounds in either dimension
			// removes clipping altogether instead of being set as the clip.
			Shape shape = DefaultValues.normalize(clip);
			if (shape instanceof Rectangle2D.Double)
			{
				Rectangle bounds = new Region().getBounds();
				if ((((Rectangle2D.Double)shape).getWidth() >= bounds.width) ||
					(((Rectangle2D.Double)shape).getHeight() >= bounds.height))
				{
					graphics.setClip(null);
				}
				else
				{
					graphics.setClip(shape);
				}
			}
			else
			{
				graphics.setClip(clip);
			}
		}
	}

	/**
	 * Uses the cached device clip when present; with no window clip and no user clip the cache is
	 * null, which clears the Graphics2D clip.
	 */
	private void updateClip()
	{
		if ((state.deviceClip != null) || ((clipper.getClip() == null) &&
			(state.userClip == null)))
		{
			applyClipShape(state.deviceClip);
			return;
		}

		// The user clip and the window clip are intersected into clipRegion once and reused until
		// setClipPath clears the cache.
		if (state.clipRegion == null)
		{
			// Combine window clip with user clip
			if (clipper.getClip() != null)
			{
				if (state.userClip != null)
				{
					Area frame = new Area(state.userClip);
					frame.intersect(new Area(clipper.getClip()));
					state.clipRegion = frame;
				}
				else
				{
					state.clipRegion = clipper.getClip();
				}
			}
			else
			{
				state.clipRegion = state.userClip;
			}
		}

		if (state.deviceTransform != null)
		{
			try
			{
				// Cache the device clip
				AffineTransform altTx = state.deviceTransform.createInverse();
				// The region is stored in viewport-mapped coordinates, so mapping it through the
				// inverse gives world coordinates, which is what the Graphics2D's clip expects; a
				// non-invertible matrix leaves it unmapped.
				state.deviceClip = altTx.createTransformedShape(state.clipRegion);
			}
			catch (NoninvertibleTransformException e)
			{
				// Use logical coordinates
				state.deviceClip = state.clipRegion;
			}
		}
		else
		{
			// Use logical coordinates
			state.deviceClip = state.clipRegion;
		}

		applyClipShape(state.deviceClip);
	}

	/**
	 * Draws the specific shape using the current pen
	 *
	 * @param shape a shape to draw
	 */

	private void strokeShape(Shape shape)
	{
		// state.pen is read right after, so a pen must be selected; the stock pen chosen in the
		// constructor ensures this unless the state is replaced.
		enterPenStrokeMode();

		// Draw the shape depending on the pen
		if (state.pen.isSolid())
		{
			graphics.draw(shape);
		}
		else
		{
			// Draw using device coordinates
			AffineTransform tx = (state.deviceTransform != null) ? state.deviceTransform : new AffineTransform();

			// Same flip normalisation and page-space drawing as in strokeShapeRestoring, but the
			// stroke is not restored afterwards.
			boolean hasFlip = ((tx.getType() & AffineTransform.TYPE_FLIP) != 0);
			if (hasFlip && shape instanceof Rectangle)
			{
				// Normalize the rectangle for the negative scaling
				Rectangle rect = (Rectangle)((Rectangle)shape).clone();
				if (tx.getScaleX() < 0)
				{
					rect.x += rect.width;
					rect.width = -rect.width;
				}
				if (tx.getScaleY() < 0)
				{
					rect.y += rect.height;
					rect.height = -rect.height;
				}
				shape = rect;
			}

			shape = tx.createTransformedShape(shape);

			// Draw the shape in the device transform
			AffineTransform savedTransform = graphics.getTransform();
			graphics.setTransform(deviceTransform);
			graphics.draw(shape);
			graphics.setTransform(savedTransform);
		}
	}

	/**
	 * Fills the specific shape using the current brush
	 *
	 * @param shape a shape to fill
	 */

	private void fillShapeInternal(Shape shape)
	{
		// Combine the device transformation with the current one
		AffineTransform transform = (state.deviceTransform != null) ? state.deviceTransform : new AffineTransform();
		// Sets page × viewport × world for the fill, the same matrix applyTransform installs, and
		// puts back the previous transform in finally, even if the fill throws.
		AffineTransform combinedTransform = new AffineTransform(deviceTransform);
		combinedTransform.concatenate(transform);

		AffineTransform savedTransform = graphics.getTransform();
		try
		{
			graphics.setTransform(combinedTransform);
			graphics.fill(shape);
		}
		finally
		{
			graphics.setTransform(savedTransform);
		}
	}

	private void fillShapeUntransformed(Shape shape)
	{
		// Transform the shape by hand
		Shape transformed = ((state.deviceTransform != null) ? state.deviceTransform : new AffineTransform()).createTransformedShape(shape);

		// Fill the shape in the device transform
		AffineTransform savedTransform = graphics.getTransform();
		// The shape is already mapped through world and viewport, so only the page matrix is
		// active and the paint's coordinates follow page space.
		graphics.setTransform(deviceTransform);
		graphics.fill(transformed);
		graphics.setTransform(savedTransform);
	}

	// Additional methods

	/**
	 * Sets logical offsets for the text
	 *
	 * @param offsetX a horizontal offset
	 * @param offsetY a vertical offset
	 */

	public void setTextOffset(int offsetX, int offsetY)
	{
		// Stored in the state only; no drawing method in this class reads the offsets.
		state.textOffsetX = offsetX;
		state.textOffsetY = offsetY;
	}

	/**
	 * Only unit 7 is adjusted: the target is shrunk so that both axes use the smaller scale and
	 * keep their signs. Source 100x100 with target 300x200 gives scales 3 and 2, so the target
	 * becomes 200x200.
	 */
	private void updateAspectRatio()
	{
		// Only the isotropic unit keeps the aspect ratio
		if (state.measureUnit != 7)
		{
			return;
		}

		double dx = state.targetBounds.getWidth() / state.sourceBounds.getWidth();
		double dy = state.targetBounds.getHeight() / state.sourceBounds.getHeight();
		double signX = sign(dx);
		double signY = sign(dy);
		double factor = Math.min(Math.abs(dx), Math.abs(dy));
		state.targetBounds.setSize((int)(state.sourceBounds.width * factor * signX + 0.5),
			(int)(state.sourceBounds.height * factor * signY + 0.5));
	}

	/**
	 * Each size is scaled by num/denom in double arithmetic, rounded by adding 0.5 and truncating:
	 * width 1000 with 3/4 gives 750. A denominator of 0 gives infinity (cast to Integer.MAX_VALUE)
	 * or NaN (cast to 0).
	 */
	private void scaleRectangle(Rectangle rect, int xNum, int xDenom, int yNum, int yDenom)
	{
		Dimension size = rect.getSize();
		rect.setSize((int)(size.getWidth() * xNum / xDenom + 0.5),
			(int)(size.getHeight() * yNum / yDenom + 0.5));
	}

	public final String decodeText(int type, byte[] text)
	{
		// The type picks the encoding, just as the font style does when drawTextRuns decodes raw
		// run bytes.
		return textSettings.getEncoding(type).decode(text);
	}

	public final Color mapColor(Color color)
	{
		// Every colour the renderer sets passes through here.
		return colorMapper.map(color);
	}

	private GlyphVector createGlyphVectorFromIndices(byte[] data)
	{
		// Convert buffer of the 16-bit little-endian values into glyph indices
		int[] glyphIds = new int[data.length / 2];
		for (int n = 0; n < glyphIds.length; n++)
		{
			// Bytes are read in little-endian pairs: 0x34, 0x12 gives glyph 0x1234. An odd
			// trailing byte is ignored, and the glyphs come from the selected font, not from a
			// substitute.
			glyphIds[n] = (data[n * 2 + 1] & 0xFF) << 8 | (data[n * 2] & 0xFF);
		}

		return state.font.getFont().createGlyphVector(graphics.getFontRenderContext(), glyphIds);
	}

	// Properties

	public boolean hasCustomBrush()
	{
		// A brush that is not a ColorPaint, or no brush at all, counts as custom; a ColorPaint
		// counts as custom only when its colour differs from the pen colour, or, with no pen
		// colour, when its own colour is not null.
		boolean result = true;
		PaintSource brush = this.state.brush;
		if (brush instanceof ColorPaint)
		{
			if (this.state.pen != null && this.state.pen.getColor() != null)
			{
				result = !this.state.pen.getColor().equals(((ColorPaint)brush).getColor());
			}
			else
			{
				result = ((ColorPaint)brush).getColor() != null;
			}
		}

		return result;
	}

	public Graphics2D getGraphics()
	{
		return graphics;
	}

	public Renderer getRenderTarget()
	{
		return renderTarget;
	}

	public GraphicsState getState()
	{
		return state;
	}

	public double getResolutionX()
	{
		return resolutionX;
	}

	public void setResolutionX(double resolutionX)
	{
		this.resolutionX = resolutionX;
	}

	public double getResolutionY()
	{
		return resolutionY;
	}

	public void setResolutionY(double resolutionY)
	{
		this.resolutionY = resolutionY;
	}

	public Dimension getPageSize()
	{
		return pageSize;
	}

	public void setPageSize(Dimension pageSize)
	{
		this.pageSize = pageSize;
	}

	public Dimension getViewportSize()
	{
		return viewportSize;
	}

	public void setViewportSize(Dimension viewportSize)
	{
		this.viewportSize = viewportSize;
	}

	public boolean isMirrored()
	{
		return mirrored;
	}

	public void setMirrored(boolean mirrored)
	{
		this.mirrored = mirrored;
	}

	public float getOpacity()
	{
		return opacity;
	}

	public void setOpacity(float opacity)
	{
		this.opacity = opacity;
	}

	/**
	 * Writes the bytes of a dictionary's array or stream value, or of a referenced stream, to the
	 * path. Content of any other type writes nothing.
	 */
	@SuppressWarnings("UnusedDeclaration")
	public static void saveToFile(ContentItem item, String path)
	{
		// Save object stream
		if (item.getContent() instanceof DictionaryNode)
		{
			DictionaryNode node = (DictionaryNode)item.getContent();
			if (node.getValue() instanceof ArrayNode)
			{
				writeBytes(((ArrayNode)node.getValue()).getData(), path);
			}
			else
			{
				if (node.getValue() instanceof StreamNode)
				{
					writeBytes(((StreamNode)node.getValue()).getData(), path);
				}
			}
		}

		// Save stream content
		if (item.getContent() instanceof StreamReference)
		{
			writeBytes(((StreamReference)item.getContent()).getStream().getData(), path);
		}
	}

	@SuppressWarnings("UnusedDeclaration")
	public static void writeBytes(byte[] data, String result)
	{
		// Writes the whole array, then closes the stream.
		FileStream2 stream = new FileStream2(result, 4, 3);
		stream.write(data, 0, data.length);
		stream.close();
	}

	public Collection<TextHandler> getTextHandlers()
	{
		// getDefaultFontName consults these handlers; a null collection means the sans-serif
		// default is always used.
		return textHandlers;
	}

	public void setTextHandlers(Collection<TextHandler> textHandlers)
	{
		this.textHandlers = textHandlers;
	}

}
