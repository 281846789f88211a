/*
 * Replays metafile drawing commands onto the Graphics2D of a Canvas2 device. A DrawingState, saved
 * and restored on a stack, carries pen, brush, font spec, colours, clip, path and mapping values,
 * and an object table holds pens, brushes, font specs and clip regions that selectObject installs
 * by index. Coordinates pass through the world transform, then a page transform rebuilt from the
 * mapping mode and extents, then deviceTransform, and every transform change recomputes the clip.
 * Path calls append to state.path between beginPath and endPath and draw at once otherwise; pen,
 * brush, colour and blend settings are reapplied only when currentPaintMode changes.
 */
package com.belvovio.viewer.internal.c.a.i.internal.drawing4;

import com.belvovio.viewer.internal.c.a.i.internal.composite.AndNotContext;
import com.belvovio.viewer.internal.c.a.i.internal.composite.BitwiseAndContext;
import com.belvovio.viewer.internal.c.a.i.internal.composite.BlendComposite;
import com.belvovio.viewer.internal.c.a.i.internal.composite.ColorBurnComposite;
import com.belvovio.viewer.internal.c.a.i.internal.composite.DarkenComposite;
import com.belvovio.viewer.internal.c.a.i.internal.composite.ExclusionComposite;
import com.belvovio.viewer.internal.c.a.i.internal.composite.HardLightComposite;
import com.belvovio.viewer.internal.c.a.i.internal.composite.HueComposite;
import com.belvovio.viewer.internal.c.a.i.internal.composite.InvertDstContext;
import com.belvovio.viewer.internal.c.a.i.internal.composite.MultiplyComposite;
import com.belvovio.viewer.internal.c.a.i.internal.composite.NandContext;
import com.belvovio.viewer.internal.c.a.i.internal.composite.OverlayComposite;
import com.belvovio.viewer.internal.c.a.i.internal.composite.SaturationComposite;
import com.belvovio.viewer.internal.c.a.i.internal.composite.ScreenComposite;
import com.belvovio.viewer.internal.c.a.i.internal.composite.SolidColorComposite;
import com.belvovio.viewer.internal.c.a.i.internal.drawing5.ClipRegion;
import com.belvovio.viewer.internal.c.a.i.internal.drawing5.FontSpec;
import com.belvovio.viewer.internal.c.a.i.internal.drawing5.LogFont;
import com.belvovio.viewer.internal.c.a.i.internal.errors.FormatException2;
import com.belvovio.viewer.internal.c.a.i.internal.errors.SingularMatrixException;
import com.belvovio.viewer.internal.fallback.FontFallbackUtils;
import com.belvovio.viewer.internal.c.a.i.internal.flags.Flags;
import com.belvovio.viewer.internal.c.a.i.internal.graphicobjects.FontRecord;
import com.belvovio.viewer.internal.c.a.i.internal.graphics3.RecordingGraphics;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Codec;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.WmfMetafile;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.DeviceTransform;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.GraphicsPath;
import com.belvovio.viewer.internal.c.a.i.internal.records10.DictionaryReference;
import com.belvovio.viewer.internal.c.a.i.internal.records10.EncodedData;
import com.belvovio.viewer.internal.c.a.i.internal.records10.Gradient;
import com.belvovio.viewer.internal.c.a.i.internal.records10.ImageAttributes2;
import com.belvovio.viewer.internal.c.a.i.internal.records10.ObjectReference;
import com.belvovio.viewer.internal.c.a.i.internal.shapes.FontMath;
import com.belvovio.viewer.internal.c.a.i.internal.support.BinaryIo;
import com.belvovio.viewer.internal.c.a.i.internal.support.ColorConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.support.FontMapper;
import com.belvovio.viewer.internal.c.a.i.internal.textrecords.BrushBase;
import com.belvovio.viewer.internal.c.a.i.internal.textrecords.DrawingPen;
import com.belvovio.viewer.internal.c.a.i.internal.textrecords.Element2;
import com.belvovio.viewer.internal.c.a.i.internal.textrecords.LinearSolver;
import com.belvovio.viewer.internal.c.a.i.internal.textrecords.SolidColorBrush2;
import com.belvovio.viewer.internal.c.a.i.internal.textrecords.TextRun;
import com.belvovio.viewer.internal.drawing6.Canvas2;
import com.belvovio.viewer.internal.drawing6.FontFamily2;
import com.belvovio.viewer.internal.drawing6.Region;
import com.belvovio.viewer.internal.drawing6.TextFont;
import com.belvovio.viewer.internal.io.stream2.FileStream2;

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

public abstract class RenderContext2 {
	/**
	 * Unit codes for toUnitRect. That method also accepts 6, which divides by 1440 and has no
	 * constant here. Any other value, including UNIT_PIXEL, makes it return null.
	 */
	public static final int UNIT_PIXEL = 1;
	public static final int UNIT_TENTH_MM = 2;
	public static final int UNIT_HUNDREDTH_MM = 3;
	public static final int UNIT_HUNDREDTH_INCH = 4;
	public static final int UNIT_THOUSANDTH_INCH = 5;

	static final int PAINT_STYLE_SOLID = 1;
	static final int PAINT_STYLE_PATTERN = 2;
	static final int PAINT_STYLE_TEXTURE = 3;

	public static final int SENTINEL_HIGH = 0x00cc0020;
	public static final int SENTINEL_LOW = 0x00f00021;

	/**
	 * Stock objects, selected by negative object indices.
	 */
	static final Object[] DEFAULT_OBJECTS = new Object[] { new SolidColorBrush2(Color.WHITE),
			new SolidColorBrush2(Color.LIGHT_GRAY), new SolidColorBrush2(Color.GRAY),
			new SolidColorBrush2(Color.DARK_GRAY), new SolidColorBrush2(Color.BLACK), new SolidColorBrush2(null),
			new DrawingPen(DrawingPen.createStroke(0, 0), Color.WHITE),
			new DrawingPen(DrawingPen.createStroke(0, 0), Color.BLACK),
			new DrawingPen(DrawingPen.createStroke(5, 0), null),
			null,
			new FontSpec("Tahoma", 0, 12),
			new FontSpec("Tahoma", 0, 12),
			new FontSpec("Tahoma", 0, 12),
			new FontSpec("Tahoma", 1, 12),
			new FontSpec("Tahoma", 0, 12),
			null,
			new FontSpec("Tahoma", 0, 12),
			new FontSpec("Tahoma", 0, 12),
			null, null, };

	/** Symbol fonts whose single-byte characters are shifted into the 0xF000 range. */
	static final String[] SYMBOL_FONT_NAMES = { "Wingdings", "Wingdings 1", "Wingdings 2", "Symbol", "Webdings",
			"MT Extra" };

	private static final int OP_NONE = 0;
	private static final int OP_MOVE = 1;
	private static final int OP_LINE = 2;
	private static final int OP_CURVE = 3;
	private static final int OP_CLOSE = 4;

	/**
	 * These are the only two values setFillMode ever stores in state.fillMode.
	 */
	private static final int MODE_FILL = 1;
	private static final int MODE_STROKE = 2;

	/**
	 * Each blend constant wraps a factory that BlendComposite calls with the source and
	 * destination colour models and the hints, getting a new context for each operation. Go by the
	 * context class a factory builds, not by the constant's name. This one builds
	 * MultiplyComposite. It sits at blend index 12, and drawBitmap uses it for raster codes 187
	 * and 251.
	 */
	public static final Composite MULTIPLY_COMPOSITE = new BlendComposite(
			new BlendComposite.CompositeContextFactory() {
				@Override
				public CompositeContext createContext(ColorModel srcColorModel, ColorModel dstColorModel,
						RenderingHints hints) {
					return new MultiplyComposite(srcColorModel, dstColorModel, hints);
				}
			});

	/**
	 * Blend index 4; drawBitmap uses it for raster code 51.
	 */
	public static final Composite SCREEN_COMPOSITE = new BlendComposite(new BlendComposite.CompositeContextFactory() {
		@Override
		public CompositeContext createContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
			return new ScreenComposite(srcColorModel, dstColorModel, hints);
		}
	});

	/**
	 * Blend index 2; drawBitmap uses it for raster code 17.
	 */
	public static final Composite DARKEN_COMPOSITE = new BlendComposite(new BlendComposite.CompositeContextFactory() {
		@Override
		public CompositeContext createContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
			return new DarkenComposite(srcColorModel, dstColorModel, hints);
		}
	});

	/**
	 * Builds a BitwiseAndContext. It sits at blend index 9, and drawBitmap uses it for raster
	 * codes 136 and 192.
	 */
	public static final Composite LIGHTEN_COMPOSITE = new BlendComposite(new BlendComposite.CompositeContextFactory() {
		@Override
		public CompositeContext createContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
			return new BitwiseAndContext(srcColorModel, dstColorModel, hints);
		}
	});

	/**
	 * Builds an AndNotContext. It sits at blend index 5, and drawBitmap uses it for raster code
	 * 68.
	 */
	public static final Composite COLOR_DODGE_COMPOSITE = new BlendComposite(
			new BlendComposite.CompositeContextFactory() {
				@Override
				public CompositeContext createContext(ColorModel srcColorModel, ColorModel dstColorModel,
						RenderingHints hints) {
					return new AndNotContext(srcColorModel, dstColorModel, hints);
				}
			});

	/**
	 * Blend index 7. drawBitmap uses it for raster codes 85 and 90, which only fill the
	 * destination, and for 102, which draws the image.
	 */
	public static final Composite COLOR_BURN_COMPOSITE = new BlendComposite(
			new BlendComposite.CompositeContextFactory() {
				@Override
				public CompositeContext createContext(ColorModel srcColorModel, ColorModel dstColorModel,
						RenderingHints hints) {
					return new ColorBurnComposite(srcColorModel, dstColorModel, hints);
				}
			});

	/**
	 * Blend index 15. drawBitmap uses it for raster code 238 and for the fill step of code 251.
	 */
	public static final Composite HARD_LIGHT_COMPOSITE = new BlendComposite(
			new BlendComposite.CompositeContextFactory() {
				@Override
				public CompositeContext createContext(ColorModel srcColorModel, ColorModel dstColorModel,
						RenderingHints hints) {
					return new HardLightComposite(srcColorModel, dstColorModel, hints);
				}
			});

	/**
	 * Blend index 3 only; no raster code in drawBitmap selects it.
	 */
	public static final Composite OVERLAY_COMPOSITE = new BlendComposite(new BlendComposite.CompositeContextFactory() {
		@Override
		public CompositeContext createContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
			return new OverlayComposite(srcColorModel, dstColorModel, hints);
		}
	});

	/**
	 * Builds a NandContext and sits only at blend index 8.
	 */
	public static final Composite SOFT_LIGHT_COMPOSITE = new BlendComposite(
			new BlendComposite.CompositeContextFactory() {
				@Override
				public CompositeContext createContext(ColorModel srcColorModel, ColorModel dstColorModel,
						RenderingHints hints) {
					return new NandContext(srcColorModel, dstColorModel, hints);
				}
			});

	/**
	 * Builds an InvertDstContext and sits only at blend index 6.
	 */
	public static final Composite DIFFERENCE_COMPOSITE = new BlendComposite(
			new BlendComposite.CompositeContextFactory() {
				@Override
				public CompositeContext createContext(ColorModel srcColorModel, ColorModel dstColorModel,
						RenderingHints hints) {
					return new InvertDstContext(srcColorModel, dstColorModel, hints);
				}
			});
	/**
	 * Blend index 10 only.
	 */
	public static final Composite EXCLUSION_COMPOSITE = new BlendComposite(
			new BlendComposite.CompositeContextFactory() {
				@Override
				public CompositeContext createContext(ColorModel srcColorModel, ColorModel dstColorModel,
						RenderingHints hints) {
					return new ExclusionComposite(srcColorModel, dstColorModel, hints);
				}
			});
	/**
	 * Blend index 14 only.
	 */
	public static final Composite HUE_COMPOSITE = new BlendComposite(new BlendComposite.CompositeContextFactory() {
		@Override
		public CompositeContext createContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
			return new HueComposite(srcColorModel, dstColorModel, hints);
		}
	});
	/**
	 * Blend index 11 only.
	 */
	public static final Composite SATURATION_COMPOSITE = new BlendComposite(
			new BlendComposite.CompositeContextFactory() {
				@Override
				public CompositeContext createContext(ColorModel srcColorModel, ColorModel dstColorModel,
						RenderingHints hints) {
					return new SaturationComposite(srcColorModel, dstColorModel, hints);
				}
			});

	/**
	 * Plain source-over. The constructor ends by setting it, the hint helpers fall back to it for
	 * blend indices outside 1..16, and drawBitmap uses it for raster codes it does not list.
	 */
	public static final Composite SRC_OVER = AlphaComposite.SrcOver;
    public static final Composite NO_COMPOSITE = null;
    
	/**
	 * Indexed by the blend index that setBlendMode stores in state.miterLimit. The hint helpers
	 * read it only for 0 < index < length, so entry 0 is never used. Each context clones this
	 * array and fills slots 1 and 16, which are null here, with solid-colour composites of
	 * converted black and white.
	 */
	private static final Composite[] COMPOSITE_BY_MODE = new Composite[] { null,
			null,
			DARKEN_COMPOSITE,
			OVERLAY_COMPOSITE,
			SCREEN_COMPOSITE,
			COLOR_DODGE_COMPOSITE,
			DIFFERENCE_COMPOSITE,
			COLOR_BURN_COMPOSITE,
			SOFT_LIGHT_COMPOSITE,
			LIGHTEN_COMPOSITE,
			EXCLUSION_COMPOSITE,
			SATURATION_COMPOSITE,
			MULTIPLY_COMPOSITE,
			SRC_OVER,
			HUE_COMPOSITE,
			HARD_LIGHT_COMPOSITE,
            null
	};

	/**
	 * Runs parallel to COMPOSITE_BY_MODE with the same 17 entries. True turns off both shape and
	 * text antialiasing while that blend index is active: index 2 is true, so darken draws without
	 * antialiasing, while index 4 is false and keeps the captured hints.
	 */
	private static final boolean[] DISABLE_AA_MODES = new boolean[] { false, false, true, true, false, true, true, true,
            true, true, true, false, true, false, true, true, true };

	/**
	 * Packed strings, decoded by {@link #unpackString(byte[])}.
	 */
	static byte[][] ENCODED_LOOKUP_TABLES = new byte[][] {
			{ 114, 51, -77, 86, -46, -66, 13, -33, -100, 34, 90,
					-50, 90, -83, -60, -68, 33, -117, 118, 56, 30, -11, 51, 109, -7, -110, 78, 117, -36, -30,
					-106, 117 },
			{ 116, 51, -79, 86, -46, -66, 4, -33, -112, 34, 95,
					-50, 78, -83, -99, -68, 112, -117, 105, 56, 77, -11, 96, 109, -80, -110 },
			{ 23, 51 },
			{ 25, 51 },
			{ 116, 51, -84, 86, -38, -66, 9, -33, -114, 34, 85,
					-50, 65, -83, -42, -68, 59, -117, 35, 56, 66, -11, 126, 109, -8, -110, 74, 117, -33,
					-30, -52, 117, 0, -21 },
			{ 23, 51, -31, 86, -9, -66, 3, -33, -102, 34, 82, -50, 89, -83, -100,
					-68, 87, -117, 83, 56, 93, -11, 37, 109, -108, -110, 116, 117, -39, -30, -117, 117 } };

	/**
	 * Cache of font-name support checks.
	 */
    private static Map<String, Boolean> FONT_SUPPORT_CACHE = new HashMap<>();
	
	/**
	 * Created only when the Graphics2D is a RecordingGraphics. drawGlyphRuns then appends one
	 * TextRun for each drawn element, holding baseline position, text, font, colour and transform.
	 * With any other Graphics2D it stays null and nothing is recorded.
	 */
	public List<TextRun> textRuns = null;

	/**
	 * The live state that every setter changes. saveState pushes this instance and carries on with
	 * a clone, so restoreState hands back the very object that was pushed.
	 */
	DrawingState state = new DrawingState();
	Stack<DrawingState> stateStack = new Stack<DrawingState>();
	/**
	 * Logical current point in integer coordinates. It is kept apart from state.path, and moveTo,
	 * lineTo, the polyline and bezier helpers and text output with the update flag all move it.
	 */
	Point currentPoint = new Point(0, 0);

	/**
	 * Set between beginPath and endPath or discardPath. While it is set, drawing calls add
	 * geometry to state.path instead of drawing it.
	 */
	boolean inPath;

	/**
	 * Slots addressed by non-negative index. A null entry is a free slot that addObject fills
	 * before it appends.
	 */
	ArrayList<Object> objectTable;

	RenderingHints strokePaint;
	/**
	 * Hint values read from the Graphics2D at construction, with defaults when missing. The hint
	 * helpers put these back whenever the active blend mode does not turn antialiasing off.
	 */
	Object antialiasHint;
	Object textAntialiasHint;
	Object lcdContrastHint;
	Object textRenderHint;

	/**
	 * Scale factors for the metric and inch mapping modes in updateScaleTransform, set through
	 * setWidth and setHeight. They must be set before those modes are chosen, or the scale comes
	 * out as 0.
	 */
	double unitWidth;
	double unitHeight;

	float scaleFactor = 1;

	/**
	 * setMapMode mode 7 reads both sizes. The xor and difference clip modes use logicalSize as the
	 * full-area rectangle, so it must be set before either of these runs.
	 */
	Dimension logicalSize;
	Dimension physicalSize;

	/**
	 * When set, setMapMode keeps the extents unchanged, text is laid out with mode 2, and
	 * drawGlyphRuns may narrow the page transform and ignore the update-current-point flag.
	 */
	boolean mirrored = false;

	/**
	 * Source of charset decoders for text bytes. It is DEFAULT_MAPPER unless the Graphics2D
	 * carries a FontMapper under FONT_MAPPER_KEY.
	 */
	FontMapper fontMapper;
    
    /**
     * Providers consulted for a substitute font name.
     */
    private Collection<Codec> fontProviders;
    
	/**
	 * Current mode of graphics context -- used to set Graphics color.
	 */
	private int currentPaintMode = 0;
	/**
	 * Paint mode codes used by the begin helpers: 1 stroke with the pen, 2 fill with the brush, 3
	 * background colour, 4 foreground colour. 0 forces the next begin call to reapply. Font mode 0
	 * likewise forces applyFont to reapply, while 1 or 2 records which layout variant it last set.
	 */
	private int currentFontMode = 0;

	/**
	 * Applied by convertColor to every colour set on the state. It comes from the hint in the
	 * constructor, or is a new ColorConverter2(1) when there is no usable hint.
	 */
	private ColorConverter2 colorConverter = null;
	private Composite[] modeComposites = null;

	/**
	 * Composes the device's current transform with the constructor's transform. It is then
	 * installed as the device's R transform and copied into deviceTransform.
	 */
	protected AffineTransform baseTransform = new AffineTransform();

	/**
	 * Last stage of every mapping. commitTransform pre-concatenates it, and the thin-stroke path
	 * sets it alone on the Graphics2D, because those shapes were already mapped by
	 * state.transform.
	 */
	protected AffineTransform deviceTransform;
	protected AffineTransform identityTransform;

	protected Graphics2D graphics;
	protected Canvas2 device;

	/**
	 * Records the Graphics2D clip under baseTransform. updateClipCache intersects the logical clip
	 * with it, and resetClip restores it.
	 */
	private GraphicsState2 clipTracker;
	private com.belvovio.viewer.internal.c.a.i.internal.patterns.GraphicsState pageSession;

	/**
	 * baseTransform becomes gTransform applied after the device's current transform: concatenate
	 * on the identity gives the device part, and preConcatenate puts gTransform on the outside.
	 */
	protected RenderContext2(Canvas2 gDevice, DeviceTransform gTransform) {
		if (gDevice.getTransformCurrent() != null) {
			baseTransform.concatenate(gDevice.getTransformCurrent().toAffine());
		}
		if (gTransform != null) {
			baseTransform.preConcatenate(gTransform.toAffine());
		}

		device = gDevice;
		graphics = gDevice.getGraphics2D();

		// Both trackers are made before the device transforms are rewritten below. From then on
		// the device's R transform is baseTransform, its current transform is identity, and
		// commitTransform adds deviceTransform itself.
		pageSession = new com.belvovio.viewer.internal.c.a.i.internal.patterns.GraphicsState(device,
				DeviceTransform.IDENTITY, false);

		clipTracker = new GraphicsState2(device.getGraphics2D(), baseTransform);
		device.setTransformR(DeviceTransform.wrap(baseTransform));
		device.setTransformCurrent(DeviceTransform.IDENTITY.copy());

		deviceTransform = new AffineTransform(baseTransform);
		identityTransform = new AffineTransform();
				// Text antialiasing is reset to default only when baseTransform has no shear.
				if ((baseTransform.getShearX() == 0) && (baseTransform.getShearY() == 0)) {
					graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
							RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT);
				}
		objectTable = new ArrayList<Object>();

		if (graphics instanceof RecordingGraphics) {
			textRuns = new ArrayList<TextRun>();
		}

		// The converter hint may be a ready ColorConverter2 or a Map of settings. A Map that
		// ColorConverter2 rejects with FormatException2 leaves the field null, and the default
		// below takes over.
		Object ccHint = this.graphics.getRenderingHint(ColorConverter2.COLOR_CONVERTER_KEY);
		if (ccHint != null) {
			if (ccHint instanceof ColorConverter2) {
				colorConverter = (ColorConverter2) ccHint;
			} else if (ccHint instanceof Map) {
				try {
					this.colorConverter = new ColorConverter2((Map<?, ?>) ccHint);
				} catch (FormatException2 ex) {
					this.colorConverter = null;
				}
			}
		}
		if(this.colorConverter == null) {
			colorConverter = new ColorConverter2(1);
		}
		// Clone the shared table so that filling slots 1 and 16 with converted colours stays local
		// to this context. This must come after the converter is known, because convertColor uses
		// it.
		modeComposites = COMPOSITE_BY_MODE.clone();
		modeComposites[1] = new SolidColorComposite(convertColor(Color.black));
		modeComposites[16] = new SolidColorComposite(convertColor(Color.white));
		
        this.fontMapper = FontMapper.DEFAULT_MAPPER;
        Object hint = this.graphics.getRenderingHint(FontMapper.FONT_MAPPER_KEY);
        if (hint != null && hint instanceof FontMapper) {
            this.fontMapper = (FontMapper) hint;
        }

		if (System.getProperty("os.name").indexOf("win") >= 0)
			textRenderHint = RenderingHints.VALUE_TEXT_ANTIALIAS_GASP;
		else
			textRenderHint = RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB;
	        
		// The captured values become the defaults the hint helpers restore. Null antialias values
		// are replaced with ON and DEFAULT so the helpers never set a null hint. The LCD contrast
		// may stay null; the helpers then either skip it or use 140.
		RenderingHints hints = graphics.getRenderingHints();
		antialiasHint = hints.get(RenderingHints.KEY_ANTIALIASING);
		if (antialiasHint == null)
			antialiasHint = RenderingHints.VALUE_ANTIALIAS_ON;
		textAntialiasHint = hints.get(RenderingHints.KEY_TEXT_ANTIALIASING);
		if (textAntialiasHint == null)
			textAntialiasHint = RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT;
		lcdContrastHint = hints.get(RenderingHints.KEY_TEXT_LCD_CONTRAST);

		// select the default stock brush, pen and font
		int stockFlag = Integer.MIN_VALUE;
		// A negative index selects a stock object: selectObject clears the sign bit of
		// Integer.MIN_VALUE | n to get slot n of DEFAULT_OBJECTS. Here that is the white brush
		// (0), the black pen (7) and the font spec with style 1 (13). A pen must be selected
		// before drawing, because drawDeviceShape reads state.pen directly.
		selectObject(stockFlag | 0);
		selectObject(stockFlag | 7);
		selectObject(stockFlag | 13);
		// Background white and foreground black, both passed through convertColor.
		setFillColor(Color.WHITE);
		setStrokeColor(Color.BLACK);

		// Start in plain source-over; the hint helpers set blend composites later from
		// state.miterLimit.
		graphics.setComposite(SRC_OVER);
	}

    /**
     * Divides each rectangle value by a per-unit factor made from the resolution, then adds 0.5
     * while keeping the fraction. The y factors are negative, so y and height change sign.
     * Example: UNIT_TENTH_MM with dpiX 100 gives unitX 10, so x 250 becomes 25.5; dpiY 100 gives
     * unitY -10, so height 40 becomes -3.5.
     */
    static java.awt.geom.Rectangle2D.Float toUnitRect(Rectangle rect, int unitMode, double dpiX, double dpiY) {
        double unitX = 0;
        double unitY = 0;
        final double INCH_MM = 25.4;

        switch (unitMode) {
        case UNIT_TENTH_MM:
            unitX = dpiX / 10;
            unitY = -dpiY / 10;
            break;
        case UNIT_HUNDREDTH_MM:
            unitX = dpiX / 100;
            unitY = -dpiY / 100;
            break;
        case UNIT_HUNDREDTH_INCH:
            unitX = dpiX * INCH_MM / 100;
            unitY = -dpiY * INCH_MM / 100;
            break;
        case UNIT_THOUSANDTH_INCH:
            unitX = dpiX * INCH_MM / 1000;
            unitY = -dpiY * INCH_MM / 1000;
            break;
        case 6:
            unitX = dpiX * INCH_MM / 1440;
            unitY = -dpiY * INCH_MM / 1440;
            break;
        default:
            return null;
        }

        return new java.awt.geom.Rectangle2D.Float((float) (rect.getX() / unitX + 0.5),
                (float) (rect.getY() / unitY + 0.5), (float) (rect.getWidth() / unitX + 0.5),
                (float) (rect.getHeight() / unitY + 0.5));
    }

	/**
	 * Used by updateWindowSize to keep an extent's sign while its size shrinks. A zero ratio gives
	 * 0 and sets that extent to 0.
	 */
	private static double sign(double a) {
		if (a < 0)
			return -1.;
		else if (a > 0)
			return 1.;

		else
			return 0.;
	}

	/**
	 * Each output char consumes the two bytes at offset 2i, read by BinaryIo.readShortAt, so an
	 * odd trailing byte is dropped. A three-term additive sequence modulo 27340737 supplies a
	 * 16-bit key from bits 4 to 19 of each new term. p chains the results by XOR, so every char
	 * depends on all the chars before it.
	 */
	static String unpackString(byte[] packedBytes) {
		char[] depackedChars = new char[packedBytes.length / 2];
		int k2 = 1193107;
		int m = 5669970;
		int init = 12365603;
		int p = 0;

		for (int i = 0; i < depackedChars.length; i++) {
			int next = (init + m) % 27340737;
			init = k2;
			k2 = m;
			m = next;

            p = p ^ ((short) ((next >> 4) & 0xFFFF) ^ BinaryIo.readShortAt(packedBytes, i + i));
			depackedChars[i] = (char) p;
		}

		return new String(depackedChars);
	}

	/**
	 * Restores the page state and the Graphics2D clip captured in the constructor.
	 * state.outlineShape is left as it is, so the next updateClipCache can apply the logical clip
	 * again.
	 */
	public void resetClip() {
		pageSession.restore(device);
		clipTracker.restore(device.getGraphics2D());
	}

	/**
	 * deepClone keeps later changes to this context's state from reaching the caller's object.
	 */
	public void setState(DrawingState gState) {
		state = (DrawingState) gState.deepClone();
	}

	/**
	 * Uses state.clone(), not the deepClone that setState uses. Whatever that clone shares stays
	 * shared between the pushed state and the live one.
	 */
	public void saveState() {
		stateStack.push(state);
		state = (DrawingState) state.clone();
	}

	/**
	 * quantity is a negative count: the loop pops while s is below 0 before its increment. -2 pops
	 * twice and -1 once, 0 or a positive value pops nothing, and it stops early on an empty stack.
	 * The paint and font caches are cleared because the restored pen, brush or font may differ
	 * from what the Graphics2D holds.
	 */
	public void restoreState(int quantity) {
		currentPaintMode = 0;
		currentFontMode = 0;
		int s = quantity;

		while ((s++ < 0) && !stateStack.isEmpty()) {
			state = (DrawingState) stateStack.pop();
		}

		// Puts the restored world transform on the Graphics2D, which also recomputes the clip for
		// the restored state.
		reapplyTransform();
	}

	/**
	 * Mode 1 resets to identity. Mode 2 gives world × gTransform, so points pass through
	 * gTransform first and then the old world transform. Mode 3 gives gTransform × world, the
	 * reverse order. Any other mode replaces the world transform with a copy of gTransform.
	 */
	public void applyTransform(AffineTransform gTransform, int gMode) {
		AffineTransform result = null;
		switch (gMode) {
		case 1:
			result = new AffineTransform();
			break;
		case 2:
			if (state.worldTransform != null) {
				result = (AffineTransform) state.worldTransform.clone();
				result.concatenate(gTransform);
			} else {
				result = (AffineTransform) gTransform.clone();
			}
			break;
		case 3:
			result = (AffineTransform) gTransform.clone();
			if (state.worldTransform != null) {
				result.concatenate(state.worldTransform);
			}
			break;
		default:
			result = (AffineTransform) gTransform.clone();
		}

		commitTransform(result);
	}

	/**
	 * Set the origin of {@code state.windowBounds}.
	 * 
	 * @param logicalX x-coordinate of the origin.
	 * @param logicalY y-coordinate of the origin.
	 */
	void setViewportOrigin(int logicalX, int logicalY) {
		state.windowBounds.setLocation(logicalX, logicalY);
		// Rebuilds the page transform and reapplies the world transform, so the Graphics2D
		// transform and clip follow the new origin at once.
		updateScaleTransform();
	}

	/**
	 * Set the size of {@code state.windowBounds}. In isotropic mode the other
	 * extent may be adjusted.
	 * 
	 * @param logicalWidth  Width.
	 * @param logicalHeight Height.
	 */
	void setViewportSize(int logicalWidth, int logicalHeight) {
		state.windowBounds.setSize(logicalWidth, logicalHeight);
		// updateWindowSize acts only in mapping mode 7, where it resizes state.clipBounds to keep
		// the aspect ratio. It runs first so that updateScaleTransform uses the adjusted size.
		updateWindowSize();
		updateScaleTransform();
	}

	/**
	 * Move the origin of {@code state.windowBounds} relative to its current position.
	 * 
	 * @param horizontalShift Horizontal shift.
	 * @param verticalShift   Vertical shift.
	 */
	public void moveViewport(int horizontalShift, int verticalShift) {
		setViewportOrigin(state.windowBounds.x + horizontalShift, state.windowBounds.y + verticalShift);
	}

	/**
	 * Set the origin of {@code state.clipBounds}.
	 * 
	 * @param logicalX x-coordinate of the origin.
	 * @param logicalY y-coordinate of the origin.
	 */
	void setWindowOrigin(int logicalX, int logicalY) {
		state.clipBounds.setLocation(logicalX, logicalY);
		updateScaleTransform();
	}

	/**
	 * Move the origin of {@code state.clipBounds} relative to its current position.
	 * 
	 * @param horizontalShift Horizontal shift.
	 * @param verticalShift   Vertical shift.
	 */
	public void moveWindow(int horizontalShift, int verticalShift) {
		setWindowOrigin(state.clipBounds.x + horizontalShift, state.clipBounds.y + verticalShift);
	}

	/**
	 * Set the size of {@code state.clipBounds}. In isotropic mode the size may be
	 * adjusted.
	 * 
	 * @param logicalWidth  Width.
	 * @param logicalHeight Height.
	 */
	void setWindowSize(int logicalWidth, int logicalHeight) {
		state.clipBounds.setSize(logicalWidth, logicalHeight);
		// Resizing either rectangle can change the mode 7 ratio, so the adjustment runs before the
		// page transform is rebuilt.
		updateWindowSize();
		updateScaleTransform();
	}

	/**
	 * Set the origin of {@code state.windowBounds}.
	 * 
	 * @param origin New origin.
	 */
	public void setViewportOrigin(Point origin) {
		state.windowBounds.setLocation(origin);
		updateScaleTransform();
	}

	/**
	 * Set the size of {@code state.windowBounds}.
	 * 
	 * @param logicalSize New size.
	 */
	public void setViewportSize(Dimension logicalSize) {
		state.windowBounds.setSize(logicalSize);
		// Unlike the int overload, this does not call updateWindowSize, so no mode 7 aspect
		// adjustment happens here.
		updateScaleTransform();
	}

	/**
	 * Set the origin of {@code state.clipBounds}.
	 * 
	 * @param origin New origin.
	 */
	public void setWindowOrigin(Point origin) {
		state.clipBounds.setLocation(origin);
		updateScaleTransform();
	}

	/**
	 * Set the size of {@code state.clipBounds}.
	 * 
	 * @param logicalSize New size.
	 */
	public void setWindowSize(Dimension logicalSize) {
		state.clipBounds.setSize(logicalSize);
		updateScaleTransform();
	}

	/**
	 * Scale the size of {@code state.windowBounds} by numX/denomX and numY/denomY.
	 */
	public void setViewportBounds(int numX, int denomX, int numY, int denomY) {
		// Example: width 100 with numX 3 and denomX 2 becomes (int)(150 + 0.5) = 150; the sums are
		// in double, so fractions round half up for positive sizes.
		scaleRectangle(state.windowBounds, numX, denomX, numY, denomY);
		updateWindowSize();
		updateScaleTransform();
	}

	/**
	 * Scale the size of {@code state.clipBounds} by numX/denomX and numY/denomY.
	 */
	public void setWindowBounds(int numX, int denomX, int numY, int denomY) {
		scaleRectangle(state.clipBounds, numX, denomX, numY, denomY);
		updateWindowSize();
		updateScaleTransform();
	}

	/**
	 * Set mapping mode. When the mode changes and the context is not mirrored,
	 * mode 7 resets the extents from the logical and physical sizes and mode 8
	 * resets them to 1:1.
	 * 
	 * @param mode mapping mode
	 */
	public void setMapMode(int mode) {
		// The mapping mode lives in state.strokeWidth. Example for mode 7 with logical 100×50 and
		// physical 200×100: clipBounds becomes 100×-50 and windowBounds 2000×1000.
		// updateWindowSize then takes the smaller ratio 0.05 and sets clipBounds to 100 by
		// (int)(-50 + 0.5) = -49.
		if ((mode != state.strokeWidth) && !mirrored) {
			switch (mode) {
			case 7:
				state.clipBounds.setSize(this.logicalSize.width, -this.logicalSize.height);
				state.windowBounds.setSize(10 * this.physicalSize.width, 10 * this.physicalSize.height);
				break;
			case 8:
				state.clipBounds.setSize(1, 1);
				state.windowBounds.setSize(1, 1);
				break;
			}
		}

		// The mode is stored even when it did not change or the context is mirrored, and the
		// transform is always rebuilt.
		state.strokeWidth = mode;
		updateWindowSize();
		updateScaleTransform();
	}

	/**
	 * Return copy of current world transform.
	 * 
	 * @return a copy of the current transform.
	 */
	AffineTransform getCurrentTransform() {
		return (AffineTransform) state.worldTransform.clone();
	}

	/**
	 * Set new value as current world transform.
	 * 
	 * @param transform New transform to set or null if no transform is set.
	 */
	public void setTransform(AffineTransform transform) {
		// null means identity. The clone keeps later changes to the caller's transform out of the
		// state.
		if (transform != null) {
			commitTransform((AffineTransform) transform.clone());
		} else {
			commitTransform(new AffineTransform());
		}
	}

	/**
	 * Set clip and update state appropriately.
	 * 
	 * @param newClip Shape defining new clip region, or null, to remove clip.
	 */
	public void setClip(Shape newClip) {
		setClipShape(newClip);
	}

	/**
	 * Apply new clip given in logical coordinates.
	 * 
	 * @param newClip Shape defining new clip region, or null.
	 * @param mode    Mode of region combining (see {@link #combineClip}).
	 */
	public void clipWithMode(Shape newClip, int mode)
			throws FormatException2 {
		// state.transform maps logical to page space, so the clip is kept in page space.
		// updateClipCache maps it back through the inverse each time the world transform changes,
		// and the clip keeps its place on the page.
		if (state.transform != null) {
			combineClip(state.transform.createTransformedShape(newClip), mode);
		} else {
			combineClip(newClip, mode);
		}
	}

	/**
	 * Combine the current clip with a new one: 1 intersect, 2 union, 3 xor,
	 * 4 difference, 5 replace.
	 * 
	 * @param newClip Shape defining new clip region, or null.
	 * @param mode    Mode of region combining.
	 */
	public void combineClip(Shape newClip, int mode)
			throws FormatException2 {
		// null means no clip, i.e. everything is visible. Intersect keeps the current clip when
		// the new one is null. Union with no current clip does nothing, and union with a null new
		// clip removes the clip. Xor and difference stand in a logicalSize rectangle at the origin
		// for a missing side. Replace stores newClip, null included. Any other mode throws
		// FormatException2.
		Shape currentClip = state.outlineShape;

		switch (mode) {
		case 1:
			if (currentClip != null) {
				if (newClip == null) {
					return;
				}
				Area nowClip = new Area(currentClip);
				nowClip.intersect(new Area(newClip));
				setClipShape(nowClip);
			} else {
				setClipShape(newClip);
			}
			break;
		case 2:
			if (currentClip != null) {
				if (newClip == null) {
					setClipShape(null);
					return;
				}

				Area nowClip = new Area(currentClip);
				nowClip.add(new Area(newClip));
				setClipShape(nowClip);
			}
			break;
		case 3: {
			if (currentClip == null) {
				currentClip = new Rectangle(new Point(0, 0), this.logicalSize);
			}

			if (newClip == null) {
				newClip = new Rectangle(new Point(0, 0), this.logicalSize);
			}

			Area nowClip = new Area(currentClip);
			nowClip.exclusiveOr(new Area(newClip));
			setClipShape(nowClip);
		}
			break;
		case 4: {
			if (currentClip == null) {
				currentClip = new Rectangle(new Point(0, 0), this.logicalSize);
			}

			if (newClip == null) {
				newClip = new Rectangle(new Point(0, 0), this.logicalSize);
			}

			Area nowClip = new Area(currentClip);
			nowClip.subtract(new Area(newClip));
			setClipShape(nowClip);
		}
			break;
		case 5:
			setClipShape(newClip);
			break;
		default:
			throw new FormatException2("Unknown region operation");
		}
	}

	/**
	 * Apply current path as clip and discard the path.
	 * 
	 * @param mode Mode of region combining (see {@link #combineClip}).
	 */
	public void applyPendingClip(int mode)
			throws FormatException2 {
		// The path is used as built, in page space, which is the space combineClip stores.
		// Consuming it means a second call with no new path does nothing.
		if (state.path != null) {
			combineClip(state.path, mode);
			state.path = null;
		}
	}

	/**
	 * Translate current clipping region, keeping its shape.
	 * 
	 * @param xOffset Value to shift along X axis.
	 * @param yOffset value to shift along Y axis.
	 */
	public void translateClip(int xOffset, int yOffset) {
		// The offsets act in page space, where outlineShape is stored; they are not mapped by the
		// world transform.
		if (state.outlineShape == null) {
			return;
		}

		setClipShape(
				AffineTransform.getTranslateInstance(xOffset, yOffset).createTransformedShape(state.outlineShape));
	}

	/**
	 * Sets whether the text background is filled (2 means filled).
	 * 
	 * @param enabled Background mode.
	 */
	public void setHighlightEnabled(int enabled) {
		// drawGlyphRuns fills a background rectangle behind each text element only when this flag
		// is true.
		state.enabled = enabled == 2;
		currentPaintMode = 0;
	}

	/**
	 * Sets the next line joint.
	 * 
	 * @param lineJoin Next line joint type.
	 */
	public void setLineJoin(int lineJoin) {
		state.lineJoin = lineJoin;
	}

	/**
	 * Sets the color used to fill text backgrounds.
	 * 
	 * @param color the fill color
	 */
	public void setFillColor(java.awt.Color color) {
		// Resets any paint mode, not only mode 3, so the next begin call of any kind reapplies its
		// paint.
		state.backgroundColor = convertColor(color);
		currentPaintMode = 0;
	}

	/**
	 * Sets the color used to draw text.
	 * 
	 * @param color the stroke color
	 */
	public void setStrokeColor(java.awt.Color color) {
		state.foregroundColor = convertColor(color);
		// Only mode 4 uses the foreground colour, so only that mode needs a refresh.
		if (currentPaintMode == 4) {
			currentPaintMode = 0;
		}
	}

	public void setTextAlign(int textAlign) {
		// Text alignment bits are kept in state.lineCap. drawGlyphRuns reads bit 0 as "use and
		// update the current point", mask 6 as horizontal (2 right, 6 centre) and mask 0x18 as
		// vertical (8 bottom, 24 baseline).
		state.lineCap = textAlign;
	}

	/**
	 * Sets the extra space added between glyphs of the text.
	 * 
	 * @param spacing the spacing value
	 */
	public void setCharSpacing(int spacing) {
		// Kept in state.dashOffset. drawGlyphRuns applies it only to elements without width
		// indices.
		state.dashOffset = spacing;
	}

	/**
	 * Sets the miter limit for a line.
	 * 
	 * @param miterLimit Miter length relative to line width, clamped to [1...100].
	 */
	public void setMiterLimit(float miterLimit) {
		// Example: 0.5 is stored as 1 and 250 as 100. state.miterLimit is a different field; it
		// holds the blend index.
		if (miterLimit < 1) {
			miterLimit = 1;
		}
		if (miterLimit > 100) {
			miterLimit = 100;
		}
		state.miterLength = miterLimit;
	}

	/**
	 * state.path is built already mapped by state.transform. The stroke and fill helpers apply
	 * state.transform again, so the inverse is taken here to avoid mapping twice. A non-invertible
	 * transform leaves the path as it is.
	 */
	Shape getPathInDeviceSpace() {
		if (state.transform != null) {
			try {
				return state.transform.createInverse().createTransformedShape(state.path);
			} catch (NoninvertibleTransformException ex) {
				// ignore
			}
		}
		return state.path;
	}

	/**
	 * Draw outline of the path. Current logical point is not changed.
	 */
	public void strokePath() {
		// The path is kept after drawing, so stroking and filling the same path both work.
		if (state.path == null) {
			return;
		}

		drawDeviceShape(getPathInDeviceSpace());
	}

	/**
	 * Fill the path. Current logical point is not changed.
	 */
	public void fillPath() {
		if (state.path == null) {
			return;
		}

		// beginFill comes first so the brush and blend composite are on the Graphics2D before the
		// fill.
		beginFill();
		fillDeviceShape(getPathInDeviceSpace());
	}

	/**
	 * Replaces curves with line segments. The tolerance grows with the path size: bounds 300×200
	 * give 0.5. The winding rule is kept, and any failure leaves the path unchanged.
	 */
	public void flattenPath() {
		if (this.state.path == null) {
			return;
		}

		try {
			final GeneralPath path = new GeneralPath(this.state.path.getWindingRule());
			final Rectangle bounds = this.state.path.getBounds();
			final double tolerance = (bounds.getWidth() + bounds.getHeight()) / 1000.0;
			path.append(this.state.path.getPathIterator(null, tolerance), false);
			this.state.path = path;
		} catch (Exception ignored) {/* */
		}
	}

	/**
	 * Needs a non-null state.path, which beginPath provides. The point is stored in page space,
	 * mapped by state.transform.
	 */
	void moveDeviceTo(int gX, int gY) {
		if (state.transform != null) {
			Point2D.Float out = new Point2D.Float(gX, gY);
			state.transform.transform(out, out);
			state.path.moveTo(out.x, out.y);
		} else {
			state.path.moveTo(gX, gY);
		}
	}

	void lineDeviceTo(int gX, int gY) {
		if (state.transform != null) {
			Point2D.Float out = new Point2D.Float(gX, gY);
			state.transform.transform(out, out);
			state.path.lineTo(out.x, out.y);
		} else {
			state.path.lineTo(gX, gY);
		}
	}

	/**
	 * Add cubic curve segment to path.
	 */
	void curveDeviceTo(int gX1, int gY1, int gX2, int gY2, int gX3, int gY3) {
		// The six floats are three points, mapped in place with one transform call.
		if (state.transform != null) {
			float[] out = new float[] { gX1, gY1, gX2, gY2, gX3, gY3 };
			state.transform.transform(out, 0, out, 0, 6);

			state.path.curveTo(out[0], out[1], out[2], out[3], out[4], out[5]);
		} else {
			state.path.curveTo(gX1, gY1, gX2, gY2, gX3, gY3);
		}
	}

	/**
	 * Starts a new subpath at points[0] instead of joining the path's end, so it needs at least
	 * one point. It then moves back to the path's previous current point, so later segments
	 * continue from there and not from the polyline's end.
	 */
	void polyLineDeviceTo(Point[] points) {
		Point2D originalPos = state.path.getCurrentPoint();
		if (state.transform != null) {
			Point2D[] out = new Point2D[points.length];
			state.transform.transform(points, 0, out, 0, points.length);

			state.path.moveTo((float) out[0].getX(), (float) out[0].getY());
			for (int i = 1; i < out.length; i++) {
				state.path.lineTo((float) out[i].getX(), (float) out[i].getY());
			}
		} else {
			state.path.moveTo(points[0].x, points[0].y);
			for (int i = 1; i < points.length; i++) {
				state.path.lineTo(points[i].x, points[i].y);
			}
		}
		if (originalPos != null) {
			state.path.moveTo((float) originalPos.getX(), (float) originalPos.getY());
		}
	}

	/**
	 * Lines continue from the path's current point. All points are mapped even though only start
	 * to end-1 are used. When the range is not empty, the logical current point moves to its last
	 * point.
	 */
	void polyLineDeviceRange(Point[] points, int start, int end) {
		if (state.transform != null) {
			Point2D[] out = new Point2D[points.length];
			state.transform.transform(points, 0, out, 0, points.length);

			for (int i = start; i < end; i++) {
				state.path.lineTo((float) out[i].getX(), (float) out[i].getY());
			}
		} else {
			for (int i = start; i < end; i++) {
				state.path.lineTo(points[i].x, points[i].y);
			}
		}

		if (start < end) {
			moveCurrentPoint(points[end - 1].x, points[end - 1].y);
		}
	}

	/**
	 * Append bezier curves to path. The first point starts the curves, every
	 * following three points form one curve.
	 * 
	 * @param points Array of points.
	 */
	void bezierDeviceTo(Point[] points) {
		// Needs 1 + 3n points, because each step reads i+1 and i+2. Like polyLineDeviceTo, it
		// starts its own subpath and then returns the path's current point to where it was.
		Point2D originalPos = state.path.getCurrentPoint();
		if (state.transform != null) {
			Point2D[] out = new Point2D[points.length];
			state.transform.transform(points, 0, out, 0, points.length);

			state.path.moveTo((float) out[0].getX(), (float) out[0].getY());
			for (int i = 1; i < points.length; i += 3) {
				state.path.curveTo((float) out[i].getX(), (float) out[i].getY(),
						(float) out[i + 1].getX(), (float) out[i + 1].getY(),
						(float) out[i + 2].getX(), (float) out[i + 2].getY());
			}
		} else {
			state.path.moveTo(points[0].x, points[0].y);
			for (int i = 1; i < points.length; i += 3) {
				state.path.curveTo(points[i].x, points[i].y,
						points[i + 1].x, points[i + 1].y, points[i + 2].x, points[i + 2].y);
			}
		}
		if (originalPos != null) {
			state.path.moveTo((float) originalPos.getX(), (float) originalPos.getY());
		}
	}

	/**
	 * Append bezier curves to path.
	 * 
	 * @param points Array of points.
	 * @param start  Index of starting point.
	 * @param end    Index after the last point.
	 */
	void bezierDeviceRange(Point[] points, int start, int end) {
		// end - start must be a multiple of 3, so that each step has a full control, control, end
		// triple.
		if (state.transform != null) {
			Point2D[] out = new Point2D[points.length];
			state.transform.transform(points, 0, out, 0, points.length);

			for (int i = start; i < end; i += 3) {
				state.path.curveTo((float) out[i].getX(), (float) out[i].getY(),
						(float) out[i + 1].getX(), (float) out[i + 1].getY(),
						(float) out[i + 2].getX(), (float) out[i + 2].getY());
			}
		} else {
			for (int i = start; i < end; i += 3) {
				state.path.curveTo(points[i].x, points[i].y,
						points[i + 1].x, points[i + 1].y, points[i + 2].x, points[i + 2].y);
			}
		}

		if (start < end) {
			moveCurrentPoint(points[end - 1].x, points[end - 1].y);
		}
	}

	/**
	 * connect=false keeps the shape as separate subpaths. Restoring the current point afterwards
	 * means later lineTo calls start from the old position, not from the shape's end.
	 */
	void appendPath(Shape gShape) {
		Point2D originalPos = state.path.getCurrentPoint();

		if (state.transform != null) {
			gShape = state.transform.createTransformedShape(gShape);
		}

		state.path.append(gShape, false);
		if (originalPos != null) {
			state.path.moveTo((float) originalPos.getX(), (float) originalPos.getY());
		}
	}

	/**
	 * connect=true turns the shape's first move into a line from the path's end. The path's new
	 * current point, in page space, is mapped back through the inverse transform and becomes the
	 * integer logical current point; a non-invertible transform leaves it in page coordinates.
	 */
	void appendClosedShape(Shape gShape) {
		if (state.transform != null) {
			gShape = state.transform.createTransformedShape(gShape);
		}
		state.path.append(gShape, true);
		Point2D originalPos = state.path.getCurrentPoint();

		if (state.transform != null) {
			try {
				state.transform.inverseTransform(originalPos, originalPos);
			} catch (NoninvertibleTransformException ex) {
				// ignore
			}
		}

		moveCurrentPoint((int) originalPos.getX(), (int) originalPos.getY());
	}

	/**
	 * Each non-empty polygon becomes a closed subpath, and null or empty entries are skipped.
	 * After a close, the path's current point is the start of the last subpath, so the logical
	 * current point becomes the first vertex of the last polygon.
	 */
	void addPolygonsDevice(Point[][] gPoints) {
		for (int c = 0; c < gPoints.length; c++) {
			Point[] points = gPoints[c];
			if (points != null && points.length >= 1) {
				if (state.transform != null) {
					Point2D.Float[] out = new Point2D.Float[points.length];
					state.transform.transform(points, 0, out, 0, points.length);

					state.path.moveTo((float) out[0].getX(), (float) out[0].getY());
					for (int i = 1; i < points.length; i++) {
						state.path.lineTo((float) out[i].getX(), (float) out[i].getY());
					}
					state.path.closePath();
				} else {
					state.path.moveTo(points[0].x, points[0].y);
					for (int i = 1; i < points.length; i++) {
						state.path.lineTo(points[i].x, points[i].y);
					}
					state.path.closePath();
				}
			}
		}

		Point2D originalPos = state.path.getCurrentPoint();
		if (originalPos != null) {
			if (state.transform != null) {
				try {
					state.transform.inverseTransform(originalPos, originalPos);
				} catch (NoninvertibleTransformException ex) {
					// ignore
				}
			}
			moveCurrentPoint((int) originalPos.getX(), (int) originalPos.getY());
		}
	}

	/**
	 * Move current point to new position.
	 * 
	 * @param x Logical x-coordinate of new current point.
	 * @param y Logical y-coordinate of new current point.
	 */
	public void moveTo(int x, int y) {
		// Inside a path this also opens a new subpath; outside, only the logical point moves.
		if (inPath) {
			moveDeviceTo(x, y);
		}
		moveCurrentPoint(x, y);
	}

	/**
	 * Draw a line from current point to (x, y).
	 * 
	 * @param x Logical x-coordinate of destination point.
	 * @param y Logical y-coordinate of destination point.
	 */
	public void lineTo(int x, int y) {
		// Outside a path the segment is drawn at once from the logical current point, with the
		// current pen.
		if (inPath) {
			lineDeviceTo(x, y);
		} else {
			drawDeviceShape(new Line2D.Float(getCurrentX(), getCurrentY(), x, y));
		}
		moveCurrentPoint(x, y);
	}

	/**
	 * Draw a cubic bezier curve from current point to end point, using other points
	 * as control points.
	 * 
	 * @param cp1x Logical x-coordinate of first control point.
	 * @param cp1y Logical y-coordinate of first control point.
	 * @param cp2x Logical x-coordinate of second control point.
	 * @param cp2y Logical y-coordinate of second control point.
	 * @param x    Logical x-coordinate of destination point.
	 * @param y    Logical y-coordinate of destination point.
	 */
	public void curveTo(int cp1x, int cp1y, int cp2x, int cp2y, int x, int y) {
		if (inPath) {
			curveDeviceTo(cp1x, cp1y, cp2x, cp2y, x, y);
		} else {
			drawDeviceShape(new CubicCurve2D.Float(getCurrentX(), getCurrentY(), cp1x, cp1y, cp2x, cp2y, x, y));
		}
		moveCurrentPoint(x, y);
	}

	/**
	 * Closes the current sub path if a path is being built. Current point is not
	 * changed.
	 */
	public void closePath() {
		// Any exception from closing is swallowed, and the path stays as it was.
		if (inPath) {
			try {
				state.path.closePath();
			} catch (Exception ex) {
				// ignore
			}
		}
	}

	/**
	 * Prepare context to begin specifying path.
	 */
	public void beginPath() {
		// The fill rule is fixed when the path starts. The moveTo(0, 0), untransformed, gives the
		// path a current point, so the lineTo and getCurrentPoint calls in the helpers work on the
		// first segment.
		inPath = true;
		state.path = new GeneralPath(state.getFillRule());
		state.path.moveTo(0, 0);
	}

	/**
	 * Discard current path started with {@link #beginPath()}. Logical current
	 * point is not changed.
	 */
	public void discardPath() {
		// discardPath drops the geometry, while endPath keeps it for strokePath, fillPath or
		// applyPendingClip.
		inPath = false;
		state.path = null;
	}

	/**
	 * Finish current path started with {@link #beginPath()}. Logical current point
	 * is not changed.
	 */
	public void endPath() {
		inPath = false;
	}

	/**
	 * Add polyline to current path, or draw it if no path is started.
	 * 
	 * @param points Points defining polyline.
	 */
	public void addPolyline(Point[] points) {
		// Fewer than two points is a no-op. Outside a path, moveTo updates only the logical point,
		// because inPath is false, and that happens before the shape is drawn.
		if (points.length < 2) {
			return;
		}

		if (inPath) {
			polyLineDeviceTo(points);
		} else {
			GeneralPath buf = new GeneralPath(state.getFillRule());
			buf.moveTo(points[0].x, points[0].y);
			for (int i = 1; i < points.length; i++) {
				Point p = points[i];
				buf.lineTo(p.x, p.y);
			}
			moveTo(points[points.length - 1].x, points[points.length - 1].y);
			drawDeviceShape(buf);
		}
	}

	/**
	 * Add polyline range to current path, or draw it from the current point if no
	 * path is started.
	 * 
	 * @param points     Array of points. Only points selected by start and length
	 *                   are processed.
	 * @param startIndex Start point index.
	 * @param length     Number of points to process.
	 */
	public void addPolylineRange(Point[] points, int startIndex, int length) {
		// The end is clamped to the array. Example: 5 points, start 3, length 4 gives end 5, so
		// lines run from the current point through points 3 and 4.
		int endIndex = startIndex + length;

		if (endIndex > points.length) {
			endIndex = points.length;
		}

		if (inPath) {
			polyLineDeviceRange(points, startIndex, endIndex);
		} else {
			GeneralPath buf = new GeneralPath(state.getFillRule());
			buf.moveTo(getCurrentX(), getCurrentY());
			for (int i = startIndex; i < endIndex; i++) {
				Point p = points[i];
				buf.lineTo(p.x, p.y);
			}
			moveTo(points[endIndex - 1].x, points[endIndex - 1].y);
			drawDeviceShape(buf);
		}
	}

	/**
	 * Add multiple polylines (see {@link #addPolyline}).
	 * 
	 * @param points Array of polylines.
	 */
	public void addPolylines(Point[][] points) {
		for (int i = 0; i < points.length; i++) {
			addPolyline(points[i]);
		}
	}

	/**
	 * Stroke polyline.
	 * 
	 * @param points Points defining polyline.
	 */
	public void strokePolyline(Point[] points) {
		// Goes through the range form, so the line starts at the current point, not at points[0],
		// and it passes through every point.
		addPolylineRange(points, 0, points.length);
	}

	/**
	 * Add poly-bezier to current path, or draw it if no path is started.
	 * 
	 * @param points Points defining the curves. (points.length-1) should be dividable
	 *               by 3.
	 */
	public void addBezier(Point[] points) {
		// Four points make the smallest curve: a start point plus one triple.
		if (points.length < 4) {
			return;
		}

		if (inPath) {
			bezierDeviceTo(points);
		} else {
			GeneralPath buf = new GeneralPath(state.getFillRule());
			buf.moveTo(points[0].x, points[0].y);
			for (int i = 1; i < points.length; i += 3) {
				Point fst = points[i];
				Point scd = points[i + 1];
				Point trd = points[i + 2];
				buf.curveTo(fst.x, fst.y, scd.x, scd.y, trd.x, trd.y);
			}
			moveTo(points[points.length - 1].x, points[points.length - 1].y);
			drawDeviceShape(buf);
		}
	}

	/**
	 * Add poly-bezier range starting at the current point.
	 * 
	 * @param points     Points defining the curves.
	 * @param startIndex Start point index.
	 * @param length     Number of curves.
	 */
	public void addBezierRange(Point[] points, int startIndex, int length) {
		// length counts curves. When it runs past the array, the end becomes points.length - start
		// rounded down to a multiple of 3. Example: 10 points, start 1, length 4 gives 13, clamped
		// to 9, so curves start at 1, 4 and 7.
		int endIndex = startIndex + 3 * length;

		if (endIndex > points.length) {
			int l = points.length - startIndex;
			l -= l % 3;
			endIndex = l;
		}

		if (inPath) {
			bezierDeviceRange(points, startIndex, endIndex);
		} else {
			GeneralPath buf = new GeneralPath(state.getFillRule());
			buf.moveTo(getCurrentX(), getCurrentY());

			for (int i = startIndex; i < endIndex; i += 3) {
				Point fst = points[i];
				Point scd = points[i + 1];
				Point trd = points[i + 2];
				buf.curveTo(fst.x, fst.y, scd.x, scd.y, trd.x, trd.y);
				// Outside a path the logical point follows each curve end, so it ends on the last
				// end point.
				moveCurrentPoint(trd.x, trd.y);
			}
			drawDeviceShape(buf);
		}
	}

	/**
	 * Stroke poly-bezier lines.
	 * 
	 * @param points Points defining the curves.
	 */
	public void strokeBezier(Point[] points) {
		// Every three points make one curve, from index 0 onward, starting at the current point.
		// Example: 6 points give 2 curves, and a leftover point or two is ignored.
		addBezierRange(points, 0, points.length / 3);
	}

	/**
	 * Append shape to current path, or draw it if no path is started.
	 * 
	 * @param shape shape to add.
	 */
	public void addShape(Shape shape) {
		// The shape is appended with connect=false and is not closed; compare strokeShape.
		if (inPath) {
			appendPath(shape);
		} else {
			drawDeviceShape(shape);
		}
	}

	/**
	 * Append a closed shape to the current path, or draw it and move the current
	 * point to the shape's last point.
	 * 
	 * @param shape Logical shape to stroke out.
	 */
	public void strokeShape(Shape shape) {
		// Outside a path, the logical point moves to the end of the last non-close segment, cut to
		// int. A closed rectangle leaves it at the last corner named before the close.
		if (inPath) {
			appendClosedShape(shape);
		} else {
			drawDeviceShape(shape);

			PathIterator pi = shape.getPathIterator(null);
			if (pi.isDone()) {
				return; // Empty shape
			}
			float[] buf = new float[6];

			float lastX = getCurrentX(), lastY = getCurrentY();
			for (; !pi.isDone(); pi.next()) {
				switch (pi.currentSegment(buf)) {
				case PathIterator.SEG_MOVETO:
				case PathIterator.SEG_LINETO:
					lastX = buf[0];
					lastY = buf[1];
					break;
				case PathIterator.SEG_QUADTO:
					lastX = buf[2];
					lastY = buf[3];
					break;
				case PathIterator.SEG_CUBICTO:
					lastX = buf[4];
					lastY = buf[5];
					break;
				default:
					break; // ignore SEG_CLOSE
				}
			}

			moveCurrentPoint((int) lastX, (int) lastY);
		}
	}

	/**
	 * Fill a shape unless a path is being built.
	 * 
	 * @param shape Logical shape to fill.
	 */
	public void fillShape(Shape shape) {
		// Inside a path the shape is neither filled nor appended.
		if (inPath) {
			return;
		}

		beginFill();
		fillDeviceShape(shape);
	}

	public void fillShapeWithComposite(Composite composite, Shape shape) {
		// beginFill may set a blend composite through applyTextHints, so it runs first and the
		// given composite replaces it for this fill only.
		beginFill();
		final Composite c = graphics.getComposite();
		graphics.setComposite(composite);
		fillDeviceShape(shape);
		graphics.setComposite(c);
	}

	private GraphicsPath buildSegmentPath(Point[][] points) {
		GraphicsPath buf = new GraphicsPath(state.getFillRule());

		for (int c = 0; c < points.length; c++) {
			Point[] segment = points[c];
			if (segment == null || segment.length < 1) {
				continue;
			}
			for (int i = 1; i < segment.length; i++) {
				buf.addLine(
						(float) segment[i - 1].getX(),
						(float) segment[i - 1].getY(),
						(float) segment[i].getX(),
						(float) segment[i].getY());
			}

			buf.closeIfOpen();
		}

		return buf;
	}

	/**
	 * Fill and outline multiple polygons, or add them to the current path.
	 * 
	 * @param points Array of polygons.
	 */
	public void fillPolygons(Point[][] points) {
		// Outside a path the polygons are closed subpaths in logical coordinates; null or empty
		// entries are skipped. The current point becomes the first vertex of the last polygon. The
		// brush fills them, then drawDeviceShape outlines them with the pen, which changes the
		// paint mode to 1.
		if (inPath) {
			addPolygonsDevice(points);
		} else {
			GeneralPath buf = new GeneralPath(state.getFillRule());
			for (int c = 0; c < points.length; c++) {
				Point[] poly = points[c];
				if (poly == null || poly.length < 1) {
					continue;
				}
				buf.moveTo(poly[0].x, poly[0].y);
				for (int i = 1; i < poly.length; i++) {
					buf.lineTo(poly[i].x, poly[i].y);
				}
				buf.closePath();
			}

			Point2D originalPos = buf.getCurrentPoint();
			if (originalPos != null) {
				moveCurrentPoint((int) originalPos.getX(), (int) originalPos.getY());
			}

			beginFill();
			fillDeviceShape(buf);
			drawDeviceShape(buf);
		}
	}

	/**
	 * A version for single polygon.
	 */
	public void fillPolygon(Point[] points) {
		fillPolygons(new Point[][] { points });
	}

	/**
	 * Same drawing as drawDeviceShape, but applyPathHints always sets source-over, so these
	 * outlines are never blended. A thick pen is drawn under the full Graphics2D transform, so its
	 * width scales. A thin pen's shape is mapped by state.transform and drawn under
	 * deviceTransform alone, so it stays thin.
	 */
	private void strokeDeviceShape(Shape shape) {
		Stroke defaultStroke = graphics.getStroke();
		beginStrokeWithTextState();

		if (state.pen.isThick()) {
			graphics.draw(shape);
		} else {
			AffineTransform transform = state.transform != null ? state.transform : new AffineTransform();
			boolean flipped = (transform.getType() & AffineTransform.TYPE_FLIP) != 0;

			// under a flipping transform, normalize the rectangle to a positive size
			if (flipped && shape instanceof Rectangle) {
				Rectangle rect = (Rectangle) ((Rectangle) shape).clone();
				if (transform.getScaleX() < 0) {
					rect.x += rect.width;
					rect.width = -rect.width;
				}
				if (transform.getScaleY() < 0) {
					rect.y += rect.height;
					rect.height = -rect.height;
				}
				shape = rect;
			}

			shape = transform.createTransformedShape(shape);

			AffineTransform orig = graphics.getTransform();
			graphics.setTransform((deviceTransform));
			graphics.draw(shape);
			graphics.setTransform((orig));
			
			// A pen that set a stroke other than BasicStroke is replaced by the stroke that was
			// there before beginStrokeWithTextState ran.
			if (currentPaintMode == 1) {
				if (!(((Object) graphics.getStroke()) instanceof BasicStroke)) {
					graphics.setStroke(defaultStroke);
				}
			}
		}
	}

	/**
	 * Fill and outline multiple polygons, or add them to the current path.
	 * 
	 * @param points The points define polygons to stroke.
	 */
	public void strokePolygons(Point[][] points) {
		// The same as fillPolygons, except that the outline goes through strokeDeviceShape and its
		// source-over hints.
		if (inPath) {
			addPolygonsDevice(points);
		} else {
			GeneralPath buf = new GeneralPath(state.getFillRule());
			for (int c = 0; c < points.length; c++) {
				Point[] poly = points[c];
				if (poly == null || poly.length < 1) {
					continue;
				}

				buf.moveTo(poly[0].x, poly[0].y);
				for (int i = 1; i < poly.length; i++) {
					buf.lineTo(poly[i].x, poly[i].y);
				}
				buf.closePath();
			}

			Point2D originalPos = buf.getCurrentPoint();
			if (originalPos != null) {
				moveCurrentPoint((int) originalPos.getX(), (int) originalPos.getY());
			}

			beginFill();
			fillDeviceShape(buf);
			strokeDeviceShape(buf);
		}
	}

	/**
	 * A version for single polygon.
	 */
	public void strokePolygon(Point[] points) {
		strokePolygons(new Point[][] { points });
	}

	public void drawImage(RenderedImage image, AffineTransform transform) {
		// Draws under the current Graphics2D transform and composite without going through the
		// paint mode cache.
		graphics.drawRenderedImage(image, transform);
	}

	public void setComposite(Composite composite) {
		// The next begin call that changes the paint mode may set a different composite.
		graphics.setComposite(composite);
	}

	/**
	 * Draw image with the affine transform that maps three corner points onto
	 * three destination points.
	 * 
	 * @param image   Image to be drawn.
	 * @param bounds  Destination points.
	 * @param corners Source points.
	 */
	public void drawImageQuad(RenderedImage image, Point2D[] bounds,
                              Point2D[] corners) {
		// Solves two 3×3 systems, x' = a·x + b·y + c and y' = d·x + e·y + f, with one row per
		// corner. The code reads the solutions from rhs. Example: corners (0,0), (1,0), (0,1) to
		// (10,20), (30,20), (10,50) give x scale 20, y scale 30 and translation (10, 20).
		// Collinear corners are singular, and then nothing is drawn.
		LinearSolver eqx = new LinearSolver(3);

		eqx.matrix[0][0] = corners[0].getX();
		eqx.matrix[0][1] = corners[0].getY();
		eqx.matrix[0][2] = 1;
		eqx.rhs[0] = bounds[0].getX();

		LinearSolver eqy = new LinearSolver(3);

		eqy.matrix[0][0] = corners[0].getX();
		eqy.matrix[0][1] = corners[0].getY();
		eqy.matrix[0][2] = 1;
		eqy.rhs[0] = bounds[0].getY();

		eqx.matrix[1][0] = corners[1].getX();
		eqx.matrix[1][1] = corners[1].getY();
		eqx.matrix[1][2] = 1;
		eqx.rhs[1] = bounds[1].getX();

		eqy.matrix[1][0] = corners[1].getX();
		eqy.matrix[1][1] = corners[1].getY();
		eqy.matrix[1][2] = 1;
		eqy.rhs[1] = bounds[1].getY();

		eqx.matrix[2][0] = corners[2].getX();
		eqx.matrix[2][1] = corners[2].getY();
		eqx.matrix[2][2] = 1;
		eqx.rhs[2] = bounds[2].getX();

		eqy.matrix[2][0] = corners[2].getX();
		eqy.matrix[2][1] = corners[2].getY();
		eqy.matrix[2][2] = 1;
		eqy.rhs[2] = bounds[2].getY();

		try {
			eqx.solve();
			eqy.solve();
		} catch (SingularMatrixException ex) {
			return;
		}

		AffineTransform transform = new AffineTransform(
				eqx.rhs[0], eqy.rhs[0],
				eqx.rhs[1], eqy.rhs[1],
				eqx.rhs[2], eqy.rhs[2]);

		graphics.drawRenderedImage(image, transform);
	}

	/**
	 * Draw image to destination rect, using a raster operation and a source
	 * rectangle.
	 * 
	 * @param rasterOpMode Raster operation code; its high word selects the
	 *                     operation.
	 * @param image        Image to draw.
	 * @param destination  Destination rectangle.
	 * @param source       Part of the image to draw, or null for the whole image.
	 */
	public void drawBitmap(int rasterOpMode, BufferedImage image, Rectangle destination, Rectangle source) {
		BufferedImage actualImage = null;
		// The high word picks the case: 0x00110000 >> 16 is 17, i.e. darken. Codes 0, 255, 85, 90
		// and 240 only fill the destination and draw no image. Codes 192 and 251 fill first and
		// then draw the image with a second composite.
		int rasterOp = rasterOpMode >> 16;

		Composite c = graphics.getComposite();
		switch (rasterOp) {
		case 0: // black
		case 255: { // white
			Paint paint = graphics.getPaint();
			graphics.setComposite(SRC_OVER);
			graphics.setPaint(convertColor(rasterOp == 0 ? Color.BLACK : Color.WHITE));
			graphics.fill(destination);
			graphics.setPaint(paint);
			break;
		}
		case 17:
			graphics.setComposite(DARKEN_COMPOSITE);
			actualImage = image;
			break;
		case 51:
			graphics.setComposite(SCREEN_COMPOSITE);
			actualImage = image;
			break;
		case 68:
			graphics.setComposite(COLOR_DODGE_COMPOSITE);
			actualImage = image;
			break;
		case 85: {
			Paint paint = graphics.getPaint();
			graphics.setComposite(COLOR_BURN_COMPOSITE);
			graphics.setPaint(Color.WHITE);
			graphics.fill(destination);
			graphics.setPaint(paint);
			break;
		}
		case 90:
			fillShapeWithComposite(COLOR_BURN_COMPOSITE, destination);
			break;
		case 102:
			graphics.setComposite(COLOR_BURN_COMPOSITE);
			actualImage = image;
			break;
		case 136:
			graphics.setComposite(LIGHTEN_COMPOSITE);
			actualImage = image;
			break;
		case 192:
			fillShapeWithComposite(SRC_OVER, destination);
			graphics.setComposite(LIGHTEN_COMPOSITE);
			actualImage = image;
			break;
		case 187:
			graphics.setComposite(MULTIPLY_COMPOSITE);
			actualImage = image;
			break;
		case 238:
			graphics.setComposite(HARD_LIGHT_COMPOSITE);
			actualImage = image;
			break;
		case 240:
			fillShapeWithComposite(SRC_OVER, destination);
			break;
		case 251:
			fillShapeWithComposite(HARD_LIGHT_COMPOSITE, destination);
			graphics.setComposite(MULTIPLY_COMPOSITE);
			actualImage = image;
			break;
		default:
			graphics.setComposite(SRC_OVER);
			actualImage = image;
			break;
		}

		// The cropped image is scaled to fill the adjusted destination. Example: a 50×25 crop into
		// 100×100 at (10,10) gives translate (10,10) and scale (2, 4).
		if (actualImage != null) {
			try {
				Object[] result = clipImageToRegion(actualImage, destination, source);
				BufferedImage croppedImage = (BufferedImage) result[0];
				Rectangle placeOnDest = (Rectangle) result[1];
				if (croppedImage != null) {
					AffineTransform transform = AffineTransform.getTranslateInstance(((double) placeOnDest.x),
							((double) placeOnDest.y));
					transform.scale((placeOnDest.getWidth() / (double) croppedImage.getWidth()),
							placeOnDest.getHeight() / (double) croppedImage.getHeight());

					try {
						graphics.drawRenderedImage(croppedImage, transform);
					} catch (RasterFormatException ex) {
						// Only this one RasterFormatException message triggers a single retry with
						// the clip cut to its bounding rectangle, and the old clip returns in
						// finally. Any other exception reaches the outer catch and is dropped.
						if (ex.getMessage().equals("(x + width) is outside of Raster")) {
							Shape temp = graphics.getClip();
							// retry with the clip reduced to its bounds
							applyClipShape(graphics.getClipBounds());
							try {
								graphics.drawRenderedImage(croppedImage, transform);
							} finally {
								applyClipShape(temp);
							}
						} else {
							throw ex;
						}
					}
				}
			} catch (Exception ex) {
				// drawing errors are ignored
			}
		}

		// Runs on every path, so no raster code leaves its composite on the Graphics2D.
		graphics.setComposite(c);
	}

	/**
	 * Clip the source rectangle to the image and shrink the destination rectangle
	 * by the parts cut off.
	 * 
	 * @return the cropped image (or null) and the destination rectangle.
	 */
	Object[] clipImageToRegion(BufferedImage image, Rectangle destination, Rectangle source) {
		// The parts of source outside the image become fractions of the source size, and the
		// destination is trimmed by the same fractions. Example: a 100×100 image with source
		// (-20,0,120,100) cuts 20/120 from the left, so a destination at x 0 and 240 wide becomes
		// x 40 and 200 wide. A source wholly outside returns {null, null}.
		float xL0 = 0;
		float xU3 = 0;
		float yL0 = 0;
		float yU1 = 0;
		
		Dimension size = new Dimension(image.getWidth(), image.getHeight());

		if (source != null) {
			int xLeft = source.x;
			int xRight = source.x + source.width;
			int yTop = source.y;
			int yBottom = source.y + source.height;

			if ((xLeft >= size.width) || (yTop >= size.height) ||
					(xRight < 0) || (yBottom < 0)) {
				return new Object[] { null, null };
			}

			if (xLeft < 0) {
				xL0 = (float) (-xLeft / source.getWidth());
				xLeft = 0;
			}

			if (yTop < 0) {
				yL0 = (float) (-yTop / source.getHeight());
				yTop = 0;
			}

			if (xRight > size.width) {
				xU3 = (float) ((xRight - size.width) / source.getWidth());
				xRight = size.width;
			}
			if (yBottom > size.height) {
				yU1 = (float) ((yBottom - size.height) / source.getHeight());
				yBottom = size.height;
			}

			source = new Rectangle(xLeft, yTop, xRight - xLeft, yBottom - yTop);
		}

		// If no side was cut, the destination is kept as given and is not rounded.
		if (xL0 + xU3 + yL0 + yU1 > 1e-6) {
			destination = new Rectangle(
					(int) (destination.x + xL0 * destination.width + 0.5),
					(int) (destination.y + yL0 * destination.height + 0.5),
					(int) (destination.width - (xL0 + xU3) * destination.width + 0.5),
					(int) (destination.height - (yL0 + yU1) * destination.height + 0.5));
		}

		BufferedImage croppedImage;
		// getSubimage returns a view that shares the image's data, and it is taken only when the
		// source is a strict part of the image.
		if (source != null && (source.x != 0 || source.y != 0 ||
				source.width < size.width || source.height < size.height)) {
			croppedImage = image.getSubimage(source.x, source.y, source.width, source.height);
		} else {
			croppedImage = image;
		}

		return new Object[] { croppedImage, destination };
	}

	/**
	 * Set polygon fill mode; any value other than 2 is stored as 1.
	 * 
	 * @param fillMode Fill mode.
	 */
	public void setFillMode(int fillMode) {
		// Example: 2 is kept, while 0, 3 or any other value is stored as 1.
		if (fillMode != MODE_STROKE) {
			fillMode = MODE_FILL;
		}
		state.fillMode = fillMode;
	}

	public void setBlendMode(int blendIndex) {
        // The blend index is kept in state.miterLimit. currentPaintMode is not cleared, so the
        // next begin call that actually changes the paint mode applies it.
        state.miterLimit = blendIndex;
	}
	
	private void applyBlendMode() {
		if (state.miterLimit > 0 && state.miterLimit < modeComposites.length) {
			graphics.setComposite(modeComposites[state.miterLimit]);
			if (DISABLE_AA_MODES[state.miterLimit]) {
				graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
				graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
			} else {
				graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasHint);
				graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, textAntialiasHint);
			}
		} else {
			graphics.setComposite(SRC_OVER);
			graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasHint);
			graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, textAntialiasHint);
		}
	}

	/**
	 * For blend index 1 to 16 this sets that composite. Where DISABLE_AA_MODES is set it turns
	 * antialiasing off; otherwise it uses the font spec's effect flags. Outline text has no
	 * antialiasing. Emboss uses LCD HRGB, and shadow uses plain antialiasing; both set contrast
	 * 140 unless a contrast was captured. Any other index gives source-over and the captured
	 * hints. In the flag branches state.image must be set.
	 */
	private void applyTextHints() {
		if (state.miterLimit > 0 && state.miterLimit < modeComposites.length) {
			graphics.setComposite(modeComposites[state.miterLimit]);
			if (DISABLE_AA_MODES[state.miterLimit]) {
				graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
				graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
			} else if (state.image.isOutline()) {
				graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
			} else if (state.image.isEmboss()) {
				graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
						RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
				if (lcdContrastHint == null) {
					graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, 140);
				} else {
					graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, lcdContrastHint);
				}
			} else if (state.image.isShadow()) {
				if (lcdContrastHint == null) {
					graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, 140);
				} else {
					graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, lcdContrastHint);
				}
				graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			} else {
				graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasHint);
				graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, textAntialiasHint);
				if (lcdContrastHint != null) {
					graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, lcdContrastHint);
				}
			}
		} else {
			graphics.setComposite(SRC_OVER);
			graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasHint);
			graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, textAntialiasHint);
			if (lcdContrastHint != null) {
				graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, lcdContrastHint);
			}
		}
	}

	/**
	 * The same hint choices as applyTextHints, but the composite is always source-over, so shapes
	 * drawn through it are never blended.
	 */
	private void applyPathHints() {
		if (state.miterLimit > 0 && state.miterLimit < modeComposites.length) {
			graphics.setComposite(SRC_OVER);
			if (DISABLE_AA_MODES[state.miterLimit]) {
				graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
				graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
			} else if (state.image.isOutline()) {
				graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
			} else if (state.image.isEmboss()) {
				graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
						RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
				if (lcdContrastHint == null) {
					graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, 140);
				} else {
					graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, lcdContrastHint);
				}
			} else if (state.image.isShadow()) {
				if (lcdContrastHint == null) {
					graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, 140);
				} else {
					graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, lcdContrastHint);
				}
				graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			} else {
				graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasHint);
				graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, textAntialiasHint);
				if (lcdContrastHint != null) {
					graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, lcdContrastHint);
				}
			}
		} else {
			graphics.setComposite(SRC_OVER);
			graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasHint);
			graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, textAntialiasHint);
			if (lcdContrastHint != null) {
				graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, lcdContrastHint);
			}
		}
	}

	private void applyImageHints() {
		if (state.miterLimit > 0 && state.miterLimit < modeComposites.length) {
			graphics.setComposite(SRC_OVER);
			if (DISABLE_AA_MODES[state.miterLimit]) {
				graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
				graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
			} else if (state.image.isOutline()) {
				graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
			} else if (state.image.isEmboss()) {
				graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
						RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
				if (lcdContrastHint == null) {
					graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, 140);
				} else {
					graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, lcdContrastHint);
				}
			} else if (state.image.isShadow()) {
				if (lcdContrastHint == null) {
					graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, 140);
				} else {
					graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, lcdContrastHint);
				}
				graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			} else {
				graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasHint);
				graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, textAntialiasHint);
				if (lcdContrastHint != null) {
					graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, lcdContrastHint);
				}
			}
		} else {
			graphics.setComposite(SRC_OVER);
			graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasHint);
			graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, textAntialiasHint);
			if (lcdContrastHint != null) {
				graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, lcdContrastHint);
			}
		}
	}

	/**
	 * The first FontRecord provider that gives a non-null name wins. Other Codec kinds are
	 * skipped, and with no match the sans-serif family name is used.
	 */
	private String resolveFontFamily() {
        if (fontProviders != null) {
            for (Codec fontProvider : fontProviders) {
                if (fontProvider instanceof FontRecord) {
                    FontRecord fr = (FontRecord) fontProvider;
                    String fontName = fr.getFontName(this);
                    if (fontName != null) {
                        return fontName;
                    }
                }
            }
        }

		return FontFamily2.getSansSerif().getName();
	}

	public void drawGlyphs(Metafile2 mfData, Element2 gElement, int layout, float wSpacing, float cSpacing) {
		drawGlyphRuns(mfData, new Element2[] { gElement }, layout, wSpacing, cSpacing);
	}

	/**
	 * Draw text elements in the current context.
	 * 
	 * @param metafile  Metafile in which context the text is drawn.
	 * @param elements  Text data.
	 * @param layout    Text layout mode.
	 * @param gSpacing  Horizontal scale factor.
	 * @param fdwHeight Vertical scale factor.
	 */
	public void drawGlyphRuns(Metafile2 metafile, Element2[] elements, int layout, float gSpacing, float fdwHeight) {
		// The font and its metrics are chosen once before the loop, so all elements share them.
		// Each element gets its own transform, optional clip and alignment, and the world
		// transform is restored after each one.
		if (elements == null) {
			return;
		}
		String fontFamily = null;

		if (state.image != null) {
			fontFamily = state.image.getFamilyName();
		}
		// Matched without regard to case against SYMBOL_FONT_NAMES. A match later ORs 0xF000 into
		// each char whose high byte is 0, so 0x41 becomes 0xF041.
		boolean symbolRun = false;
		if (fontFamily != null) {
			for (int i = 0; i < SYMBOL_FONT_NAMES.length; i++) {
				if (SYMBOL_FONT_NAMES[i].compareToIgnoreCase(fontFamily) == 0) {

					symbolRun = true;
					break;
				}
			}
		}

		AffineTransform originalTransform;

		// Mirroring forces layout mode 2 for font selection only. The transform branch in the loop
		// tests the original layout argument.
		int layoutMode = layout;
		if (mirrored) {
			layoutMode = 2;
		}

		// For a valid WMF without a header, a charset other than 2 and a family that
		// FontFallbackUtils knows, the font is rebuilt with resolveFontFamily's name at the same
		// size and style, and symbol mapping is turned off. applyFont skips the change if
		// currentFontMode already matches.
		if (metafile.isValid()
                && metafile instanceof WmfMetafile && ((WmfMetafile) metafile).hasNoHeader()
                && state.image.getCharset() != 2 && isFontSupported(fontFamily)) {
			symbolRun = false;
			Font font = (layoutMode == 2) ? state.image.getRotatedFont() : state.image.getFont();
			String fontName = resolveFontFamily();
			Font baseFont = TextFont.createFromName(fontName, font.getSize(), font.getStyle()).asFont();
			Font substituteFont = baseFont.deriveFont(font.getStyle(), font.getSize());
			LogFont logFont = new LogFont(substituteFont);
			FontSpec fs = new FontSpec(this, logFont);
			fs.getFamilyName();
			applyFont(layoutMode, fs);

		} else {
			selectFont(layoutMode);
		}

		originalTransform = null;

		AffineTransform preTransform = state.worldTransform;

		// Read after selection, so ascent and line height describe the font actually set on the
		// Graphics2D.
		FontMetrics metrics = graphics.getFontMetrics();
		int ascent = metrics.getMaxAscent();
		int lineHeight = metrics.getHeight();

		for (int j = 0; j < elements.length; j++) {
			Element2 element = elements[j];
			String str = element.getName();
			int strWidth = 1;

            Shape temp = null;
            
            // Elements without a name are decoded from their bytes with the font's charset codec,
            // and codepage 1 is used when no font spec exists. strWidth is that codec's char
            // width; later it tells how many width entries a char above 127 uses.
            if (str == null) {
				int codepage;
				if (state.image != null) {
					codepage = state.image.getCharset();
				} else {
					codepage = 1;
				}
                str = fontMapper.forCharset(codepage).decode(element.getData());
                strWidth = fontMapper.forCharset(codepage).charWidth();
            }
            
            if (str == null || str.length() == 0) {
                continue;
            }

            // The opaque fill comes before the element clip, so it is not cut by the element's own
            // bounds.
            if ((element.getLength() & Flags.OPAQUE) != 0) {
                beginFillPaint();
                fillDeviceShape(element.getBounds());
            }

            if ((element.getLength() & Flags.CLIPPED) != 0) {
                // The old clip is saved here and put back through applyClipShape at the end of
                // this element.
                temp = graphics.getClip();
                graphics.clip(element.getBounds());
            }

            double dx = element.getLocation().x;
            double dy = element.getLocation().y;

            float scaleYStretch = 1f;

            // The world transform is copied. When window and viewport extents have opposite signs
            // on an axis, that axis is flipped about the element origin and the rotation sign is
            // adjusted. Then the value from state.image.getSize(), treated as degrees, rotates the
            // text about its origin: 90 gives -π/2.
            if (layout == 2) {
                AffineTransform transform = preTransform;

                AffineTransform trans;

                if (transform != null) {
                    trans = (AffineTransform) transform.clone();
                } else {
                    trans = new AffineTransform();
                }

                if ((float) state.clipBounds.width * state.windowBounds.width < 0 || (float) state.clipBounds.height * state.windowBounds.height < 0) {
                    trans.translate(element.getLocation().x, element.getLocation().y);

                    trans.scale(
                            ((float) state.clipBounds.width * state.windowBounds.width < 0) ? -1 : 1,
                            ((float) state.clipBounds.height * state.windowBounds.height < 0) ? -1 : 1);

                    trans.rotate(
                            -state.image.getSize() / 180f * Math.PI *
                                    (((float) state.clipBounds.width * state.windowBounds.width * state.clipBounds.height * state.windowBounds.height < 0) ? -1 : 1));

                    trans.translate(-element.getLocation().x, -element.getLocation().y);
                }
                trans.rotate(-(state.image.getSize() * Math.PI / 180.0d), element.getLocation().x, element.getLocation().y);
                commitTransform(trans);
            } else {
                // Rotates about the element origin. When both factors are non-zero it also scales
                // x by gSpacing/|fdwHeight| and flips y for a negative fdwHeight: 6 and -12 give
                // scale (0.5, -1).
                double theta = -state.image.getSize() / 180f * Math.PI;
                AffineTransform temp1 = preTransform == null ? new AffineTransform() : (AffineTransform) preTransform.clone();
                temp1.translate(element.getLocation().x, element.getLocation().y);
                temp1.rotate(theta);
                if (Math.abs(gSpacing) > 0 && Math.abs(fdwHeight) > 0) {
                    temp1.scale(gSpacing / Math.abs(fdwHeight),
                            (fdwHeight < 0) ? -1 : 1);
                }
                temp1.translate(-element.getLocation().x, -element.getLocation().y);
                commitTransform(temp1);
            }

            // The cast needs metafile to be a WmfMetafile whenever mirrored is set.
            boolean trimCustomSpacing = mirrored
                    && !((WmfMetafile) metafile).hasPlaceableHeader()
                    && !state.image.getFamilyName().equals("");
                if (trimCustomSpacing) {
                    // Done once for each call: the page transform gets its y scale on both axes,
                    // and the original is kept for the width and position maths and put back after
                    // the loop. Example: scales (2, 3) become (3, 3).
                    if (state.pageTransform != null && originalTransform == null) {
                        originalTransform = state.pageTransform;
                        // use the vertical scale for both axes; glyph advances come from the element widths
                        double sy = originalTransform.getScaleY();

						state.pageTransform = new AffineTransform(sy, originalTransform.getShearY(),
                                originalTransform.getShearX(), sy,
                                originalTransform.getTranslateX(),
                                originalTransform.getTranslateY());
                    }
                    reapplyTransform();
                }

                // Symbol fonts index glyphs in the 0xF000 area, so single-byte chars are moved
                // there.
                if (symbolRun) {
                    char[] glyphData = str.toCharArray();

                    for (int i = 0; i < glyphData.length; i++) {
                        if ((glyphData[i] & 0xFF00) == 0) {
                            glyphData[i] = (char) (glyphData[i] | 0xF000);
                        }
                    }

                    str = new String(glyphData);
                }

            GlyphVector glyphVector;
            // A glyph index flag takes raw little-endian glyph codes, RTL uses right-to-left
            // layout, and other text uses plain createGlyphVector.
            if ((element.getLength() & Flags.GLYPH_INDEX) != 0) {
                glyphVector = buildGlyphVector(element.getData());
            } else if ((element.getLength() & Flags.RTL_READING) != 0) {
                char[] data = str.toCharArray();
                glyphVector = graphics.getFont().layoutGlyphVector(graphics.getFontRenderContext(), data, 0, data.length, Font.LAYOUT_RIGHT_TO_LEFT);
            } else {
                glyphVector = graphics.getFont().createGlyphVector(
                        graphics.getFontRenderContext(), str);
            }

            float fixedWidth = -1;
            // Indices are advance widths per width entry. For RTL text they are reversed to match
            // the glyph order, and char indices in descending order are flipped so glyph i lines
            // up with the i-th char.
            if (element.getIndices() != null) {
                int[] indices = element.getIndices();
                if ((element.getLength() & Flags.RTL_READING) != 0) {
                    int[] tmp = new int[indices.length];
                    for (int i = 0; i < indices.length; i++) {
                        tmp[i] = indices[indices.length - 1 - i];
                    }
                    indices = tmp;
                }
                int numGlyphs = glyphVector.getNumGlyphs();
                int[] glyphIndexes = glyphVector.getGlyphCharIndices(0, numGlyphs, null);
                if (glyphIndexes[0] > glyphIndexes[glyphIndexes.length - 1]) {
                    int half = glyphIndexes.length / 2;
                    for (int i = 0; i < half; i++) {
                        int tmp = glyphIndexes[i];
                        glyphIndexes[i] = glyphIndexes[glyphIndexes.length - 1 - i];
                        glyphIndexes[glyphIndexes.length - 1 - i] = tmp;
                    }
                }
                // non-ASCII characters may take several width entries
                float x = 0;
                // t walks the width entries: a char above 127 uses strWidth entries and others use
                // one. Example: ASCII text with [10, 12, 8] and scaleX 1 places glyphs at 0, 10
                // and 22. fixedWidth becomes the last glyph's position plus that glyph's width.
                for (int i = 0, t = 0; i < numGlyphs; i++) {
                    float dwidth = 0;
                    int simbLength = str.charAt(glyphIndexes[i]) > 127 ? strWidth : 1;
                    for (int k = 0; k < simbLength; k++, t++) {
                        if (t < indices.length) {
                            dwidth += indices[t];
                        }
                    }

                    // Undoes the narrowed page transform: orig scales (2, 3) give 2/3, so each
                    // advance shrinks to match.
                    double scaleX = originalTransform != null
                            ? originalTransform.getScaleX() / originalTransform.getScaleY() : 1.0;
                    // Multi-entry glyphs are stretched by dwidth over their own advance, so they
                    // fill the width the record gave them.
                    if (trimCustomSpacing && strWidth > 1) {
                        double advanceX = glyphVector.getGlyphMetrics(i).getAdvanceX();
                        glyphVector.setGlyphTransform(i, trimCustomSpacing ? AffineTransform.getScaleInstance((dwidth / advanceX) * scaleX, 1.0) : new AffineTransform());
                    }

                    glyphVector.setGlyphPosition(i, new Point2D.Float(x, 0));
                    x += dwidth * scaleX;
                    fixedWidth = (float) glyphVector.getGlyphPosition(i).getX() + (float) glyphVector.getGlyphLogicalBounds(numGlyphs - 1).getBounds2D().getWidth();
                }
            } else {
                // Glyph i moves right by spacing × i, and so does the end position at index
                // numGlyphs. Spacing 2 moves glyph 3 by 6.
                if (state.dashOffset != 0) {
                    int numGlyphs = glyphVector.getNumGlyphs();
                    float spacing = state.dashOffset;
                    for (int i = 1; i < numGlyphs; i++) {
                        glyphVector.setGlyphPosition(i, new Point2D.Float((float) glyphVector.getGlyphPosition(i).getX() + spacing * i, 0));
                    }
                    glyphVector.setGlyphPosition(numGlyphs, new Point2D.Float((float) glyphVector.getGlyphPosition(numGlyphs).getX() + spacing * numGlyphs, 0));
                }
            }

            int position = state.lineCap;

            Rectangle2D bounds = glyphVector.getLogicalBounds();
            // The box width is the fixed width from the indices, or else the logical bounds
            // rounded; the height is the font's line height.
            Dimension glSize = new Dimension(
                    (int) ((fixedWidth >= 0) ? fixedWidth : bounds.getWidth() + 0.5), lineHeight);

            // With bit 0 of the alignment set, text goes at the current point and the element's
            // own location is ignored.
            if (hasTextFlag(metafile, position)) {
                dx = getCurrentX();
                dy = getCurrentY();
            }

            // The location is scaled by the x and y ratios between the original and the narrowed
            // page transform: with (2, 3) narrowed to (3, 3), dx 90 becomes 60 and dy is
            // unchanged.
            if (originalTransform != null) {
                dx = dx * originalTransform.getScaleX() / state.pageTransform.getScaleX();
                dy = dy * originalTransform.getScaleY() / state.pageTransform.getScaleY();
            }

            // Text is placed from the left by default; 2 moves it left by its full width, 6 by
            // half of it.
            switch (position & 6) { // Horizontal align
                case 2:
                    dx -= glSize.width;
                    break;
                case 6:
                    dx -= glSize.width / 2;
                    break;
                default:
                    break;
            }

            // Top is the default, since glyphs are drawn at dy + ascent; 8 lifts the box by its
            // height, and 24 puts the baseline at dy.
            switch (position & 0x18) { // Vertical align
                case 8:
                    dy -= glSize.height;
                    break;
                case 24:
                    dy -= ascent;
                    break;
                default:
                    break;
            }

            // The background box uses state.backgroundColor through paint mode 3.
            if (state.enabled) {
                beginFillPaint();
                graphics.fill(new Rectangle2D.Double(dx, dy, glSize.width, glSize.height));
            }

            // Glyphs use the foreground colour through paint mode 4, drawn at the baseline.
            beginStrokePaint();
            graphics.drawGlyphVector(glyphVector, (float) dx, (float) dy + ascent);
            if (textRuns != null) {
                textRuns.add(new TextRun((float) dx, (float) dy + ascent, str, graphics.getFont(), graphics.getColor(), graphics.getTransform()));
            }

			// The line width scales with the font: line height 22 gives 1. The underline sits one
			// width above the box bottom, and the strike-through sits half the ascent above the
			// bottom.
			if (state.image.isUnderlined() || state.image.isStrikeThrough()) {
				// set pen width
				float thicknessStroke = lineHeight / 22f;
				graphics.setStroke(new BasicStroke(thicknessStroke));
				if (state.image.isUnderlined()) {
					// draw underline
					graphics.draw(new Line2D.Float((float) dx + thicknessStroke, (float) dy + glSize.height - thicknessStroke, (float) dx + glSize.width - thicknessStroke, (float) dy + glSize.height - thicknessStroke));
				}
				if (state.image.isStrikeThrough()) {
					// draw strike-through
					graphics.draw(new Line2D.Float((float) dx + thicknessStroke, (float) dy + glSize.height - ascent / 2f,
							(float) dx + glSize.width - thicknessStroke,
							(float) dy + glSize.height - ascent / 2f));
				}
			}
            // Bit 0 moves the current point right by the text width, keeping y. This happens even
            // when hasTextFlag returned false for a mirrored file.
            if (isFlagSet(position)) {
                moveCurrentPoint((int) Math.round(dx) + glSize.width, getCurrentY());
            }

            // Restoring the saved world transform after each element keeps element rotations from
            // adding up.
            commitTransform(preTransform);
            if ((element.getLength() & Flags.CLIPPED) != 0) {
                applyClipShape(temp);
            }
        }
        // Put the page transform narrowed above back to the original and rebuild the Graphics2D
        // transform from it.
        if (originalTransform != null) {
            state.pageTransform = originalTransform;
            commitTransform(state.worldTransform);
        }
    }

    /**
     * Results are cached in a static map shared by every context, so each family name, null
     * included, is checked once.
     */
    private boolean isFontSupported(String fontFamily) {
        Boolean result = FONT_SUPPORT_CACHE.get(fontFamily);
        if (result != null) {
            return result;
        }

        result = FontFallbackUtils.isKnownFontName(fontFamily);
        FONT_SUPPORT_CACHE.put(fontFamily, result);
        return result;
    }

	/**
	 * Bit 0 of the alignment, except for a mirrored file without a placeable header, where it is
	 * ignored; the cast needs a WmfMetafile in that case.
	 */
	private boolean hasTextFlag(Metafile2 metafile, int position) {
		if (mirrored && !((WmfMetafile) metafile).hasPlaceableHeader()) {
			return false;
		} else {
			return 1 == (position & 1);
		}
	}

	private boolean isFlagSet(int position) {
		return (1 == (position & 1));
	}

	/**
	 * An index beyond the end pads with nulls first: size 2 with idx 5 adds nulls at 2, 3 and 4,
	 * then the value at 5. A negative idx adds no padding and appends the value at the end.
	 */
	public void setObject(int idx, Object objValue) {
		if ((idx >= 0) && (idx < this.objectTable.size())) {
			this.objectTable.set(idx, objValue);
		} else {
			objectTable.ensureCapacity(idx + 1);
			for (int i = objectTable.size(); i < idx; i++) {
				objectTable.add(null);
			}
			objectTable.add(objValue);
		}
	}

	/**
	 * Get object with specified index from and return it.
	 * 
	 * @param index Index of object to return.
	 * @return Object with specified index, or <code>null</code> if there are no
	 *         such object.
	 */
	Object getObject(int index) {
		return ((index >= 0) && (index < this.objectTable.size())) ? this.objectTable.get(index) : null;
	}

	/**
	 * Returns the slot only when it holds a ClipRegion. Any other object, a free slot or an index
	 * out of range gives null.
	 */
	public ClipRegion getFontObject(int index) throws FormatException2 {
		ClipRegion result = null;

		Object objValue = getObject(index);

		if (objValue instanceof ClipRegion) {
			result = (ClipRegion) objValue;
		} else {
			result = null;
		}

		return result;
	}

	/**
	 * The first free slot is reused: [pen, null, brush] gives index 1. With no free slot the
	 * object is appended and its new index returned.
	 */
	public int addObject(Object objValue) {
		int size = this.objectTable.size();

		int i;
		for (i = 0; i < size; i++) {
			if (objectTable.get(i) == null) {
				objectTable.set(i, objValue);
				break;
			}
		}

		if (i == size) {
			this.objectTable.add(objValue);
			i = this.objectTable.size() - 1;
		}

		return i;
	}

	/**
	 * A negative index clears the sign bit to pick a stock object: 0x80000004 is the black brush.
	 * -1 becomes 0x7FFFFFFF, which is out of range and changes nothing. A null, an unknown type or
	 * a missing slot leaves the state unchanged. Only a matching paint mode is reset; a font
	 * always resets the font mode.
	 */
	public void selectObject(int idx) {
		Object newPaint = null;
		if (idx < 0) {
			int defIdx = idx & 0x7fffffff;
			if (defIdx < DEFAULT_OBJECTS.length) {
				newPaint = DEFAULT_OBJECTS[defIdx];
			} else {
				newPaint = null;
			}
		} else {
			if (idx < objectTable.size()) {
				newPaint = objectTable.get(idx);
			} else {
				return;
			}
		}

		if (newPaint == null) {
			return;
		} else if (newPaint instanceof DrawingPen) {
			state.pen = (DrawingPen) newPaint;
			if (currentPaintMode == 1) {
				currentPaintMode = 0; // need refresh
			}
		} else if (newPaint instanceof BrushBase) {
			state.brush = (BrushBase) newPaint;
			if (currentPaintMode == 2) {
				currentPaintMode = 0; // need refresh
			}
		} else if (newPaint instanceof FontSpec) {
			state.image = (FontSpec) newPaint;
			currentFontMode = 0; // need refresh
		} else if (newPaint instanceof ClipRegion) {
			setClip((ClipRegion) newPaint);
		}
	}

	/**
	 * Only frees the slot for addObject. A pen or brush already selected stays in the state.
	 */
	public void clearObject(final int index) {
		if ((index >= 0) && (index < this.objectTable.size())) {
			this.objectTable.set(index, null);
		} else {
			return;
		}
	}

	private void moveCurrentPoint(int gX, int gY) {
		currentPoint.move(gX, gY);
	}

	private int getCurrentX() {
		return currentPoint.x;
	}

	private int getCurrentY() {
		return currentPoint.y;
	}

	/**
	 * The pen configures this context only when the mode changes. applyTextHints then sets the
	 * blend composite and antialiasing.
	 */
	private void beginStroke() {
		if (currentPaintMode == 1) {
			return; // nothing to do
		}

		currentPaintMode = 1;

		if (state.pen != null) {
			state.pen.apply(this);
		}
		applyTextHints();
	}

	/**
	 * Like beginStroke, but applyPathHints keeps source-over.
	 */
	private void beginStrokeWithTextState() {
		if (currentPaintMode == 1) {
			return; // nothing to do
		}

		currentPaintMode = 1;
		if (state.pen != null) {
			state.pen.apply(this);
		}
		applyPathHints();
	}

	/**
	 * A null brush leaves the current paint, but the mode is still marked as fill.
	 */
	private void beginFill() {
		if (currentPaintMode == 2) {
			return; // nothing to do
		}

		currentPaintMode = 2;
		if (state.brush != null) {
			state.brush.apply(this);
		}
		applyTextHints();
	}

	private void beginFillWithImage() {
		if (currentPaintMode == 2) {
			return; // nothing to do
		}

		currentPaintMode = 2;
		if (state.brush != null) {
			state.brush.apply(this);
		}
		applyImageHints();
	}

	/**
	 * A null foreground colour leaves the current paint while still marking mode 4.
	 */
	private void beginStrokePaint() {
		if (currentPaintMode == 4) {
			return; // nothing to do
		}

		currentPaintMode = 4;
		if (state.foregroundColor != null) {
			graphics.setPaint(state.foregroundColor);
		}
	}

	private void beginFillPaint() {
		if (currentPaintMode == 3) {
			return; // nothing to do
		}

		currentPaintMode = 3;
		if (state.backgroundColor != null) {
			graphics.setPaint(state.backgroundColor);
		}
	}

	private void selectFont(int layoutMode) {
		applyFont(layoutMode, state.image);
	}

	/**
	 * Layout 1 maps to font mode 2 and every other layout to 1. The early return means a different
	 * FontSpec with the same layout is not applied until currentFontMode is cleared, as
	 * selectObject and restoreState do.
	 */
	private void applyFont(int layoutMode, FontSpec fontSpec) {

		final int mode = layoutMode == 1 ? 2 : 1;
		if (currentFontMode == mode) {
			return; // nothing to do
		}

		currentFontMode = mode;

		if (fontSpec != null) {
			fontSpec.applyFont(this, layoutMode);
		}

		applyTextHints();
	}

	/**
	 * Order: world, then page, then device. Example: world translate (5, 0) and page scale 2 send
	 * logical x 1 to 12 before the device transform. state.transform keeps the logical-to-page
	 * part for the path and clip code. The cached clip is in user space, so it is cleared and
	 * rebuilt.
	 */
	private void commitTransform(AffineTransform gTransform) {
		if (gTransform == null) {
			gTransform = new AffineTransform();
		}

		state.worldTransform = gTransform;

		AffineTransform local = (AffineTransform) gTransform.clone();
		if (state.pageTransform != null) {
			local.preConcatenate(state.pageTransform);
		}

		state.transform = new AffineTransform(local);

		if (deviceTransform != null) {
			local.preConcatenate(deviceTransform);
		}

		graphics.setTransform(local);

		state.clipShape = null; // Force recalculation
		updateClipCache();
	}

	protected void reapplyTransform() {
		commitTransform(state.worldTransform);
	}

	/*
	 * Recalculate the page transform from the mapping mode, window and viewport,
	 * then reapply the world transform.
	 */
	private void updateScaleTransform() {
		// Mode 1 is 1:1. Modes 2 to 6 scale by resolution, with y negated. Modes 7 and 8 use
		// clipBounds over windowBounds. Any other mode returns and keeps the old page transform.
		// Example in mode 8: 200×100 over 100×100 with windowBounds at (5,5) and clipBounds at
		// (0,0) gives scale (2,1) and offset (-10,-5), so (5,5) maps to (0,0).
		double sx = 0;
		double sy = 0;
		double dx = 0;
		double dy = 0;
		final double INCH_MM = 25.4;

		switch (state.strokeWidth) {
		case 1:
			sx = 1;
			sy = 1;
			break;
		case 2:
			sx = unitWidth / 10;
			sy = -unitHeight / 10;
			break;
		case 3:
			sx = unitWidth / 100;
			sy = -unitHeight / 100;
			break;
		case 4:
			sx = unitWidth * INCH_MM / 100;
			sy = -unitHeight * INCH_MM / 100;
			break;
		case 5:
			sx = unitWidth * INCH_MM / 1000;
			sy = -unitHeight * INCH_MM / 1000;
			break;
		case 6:
			sx = unitWidth * INCH_MM / 1440;
			sy = -unitHeight * INCH_MM / 1440;
			break;
		case 7:
		case 8:
			sx = state.clipBounds.getWidth() / state.windowBounds.getWidth();
			sy = state.clipBounds.getHeight() / state.windowBounds.getHeight();
			break;
		default:
			return;
		}

		dx = -state.windowBounds.x * sx + state.clipBounds.x;
		dy = -state.windowBounds.y * sy + state.clipBounds.y;
		AffineTransform translateInstance = AffineTransform.getTranslateInstance(dx, dy);
		translateInstance.scale(sx, sy);
		state.pageTransform = translateInstance;
		reapplyTransform();
	}

	/**
	 * Set new clip and reset the cached clip shapes.
	 * 
	 * @param newClip new clip to set, or null.
	 */
	private void setClipShape(Shape newClip) {
		// outlineShape is the page-space clip. Both caches derived from it are cleared so
		// updateClipCache rebuilds them.
		state.clipShape = null; // Force recalculation
		state.pathShape = null;
		state.outlineShape = newClip;
		updateClipCache();
	}

	/**
	 * The shape is passed through FontMath.normalizeShape. A Rectangle2D.Double result at least as
	 * wide or as tall as the bounds of a new Region removes the clip instead of setting it. Other
	 * results set the original shape.
	 */
	void applyClipShape(Shape value) {
        if (value == null) {
            graphics.setClip(null);
        } else {
            Shape normalized = FontMath.normalizeShape(value);

            if (normalized instanceof Rectangle2D.Double) {
                final Rectangle bnd = new Region().getBounds();

                if (((Rectangle2D.Double) normalized).getWidth() >= bnd.width
                        || ((Rectangle2D.Double) normalized).getHeight() >= bnd.height) {
                    graphics.setClip(null);
                } else {
                    graphics.setClip(normalized);
                }
            } else {
                graphics.setClip(value);
            }
        }
	}

	/**
	 * A cached clipShape is reused. With no logical and no tracker clip, clipShape is null and the
	 * clip is removed. Otherwise pathShape is the page-space intersection, and clipShape is that
	 * mapped back through the inverse of state.transform, because the Graphics2D transform
	 * includes state.transform. A non-invertible transform uses it unmapped.
	 */
	private void updateClipCache() {
		if (state.clipShape != null || (clipTracker.getClip() == null && state.outlineShape == null)) {
			applyClipShape(state.clipShape);
			return;
		}

		if (state.pathShape == null) {
			if (clipTracker.getClip() != null) {
				if (state.outlineShape != null) {
					Area area = new Area(state.outlineShape);
					area.intersect(new Area(clipTracker.getClip()));
					state.pathShape = area;
				} else {
					state.pathShape = clipTracker.getClip();
				}
			} else {
				state.pathShape = state.outlineShape;
			}
		}

		if (state.transform != null) {
			try {
				AffineTransform origInv = state.transform.createInverse();
				state.clipShape = origInv.createTransformedShape(state.pathShape);
			} catch (NoninvertibleTransformException ex) {
				state.clipShape = state.pathShape;
			}
		} else {
			state.clipShape = state.pathShape;
		}

		applyClipShape(state.clipShape);
	}

	/**
	 * A thick pen draws under the full Graphics2D transform, so its width scales. A thin one has
	 * its shape mapped by state.transform and drawn under deviceTransform only, so it stays thin
	 * at any zoom. state.pen must be set.
	 */
	private void drawDeviceShape(Shape value) {
		beginStroke();

		if (state.pen.isThick()) {
			graphics.draw(value);
		} else {
			AffineTransform transform = state.transform != null ? state.transform : new AffineTransform();
			boolean flipped = (transform.getType() & AffineTransform.TYPE_FLIP) != 0;

			// under a flipping transform, normalize the rectangle to a positive size
			if (flipped && value instanceof Rectangle) {
				Rectangle rect = (Rectangle) ((Rectangle) value).clone();
				if (transform.getScaleX() < 0) {
					rect.x += rect.width;
					rect.width = -rect.width;
				}
				if (transform.getScaleY() < 0) {
					rect.y += rect.height;
					rect.height = -rect.height;
				}
				value = rect;
			}
			value = transform.createTransformedShape(value);

			AffineTransform orig = graphics.getTransform();

			graphics.setTransform((deviceTransform));
			graphics.draw(value);
			graphics.setTransform((orig));
		}
	}

	/**
	 * device × state.transform equals the transform commitTransform set; it is set again
	 * explicitly, and the old one comes back in finally even when fill throws.
	 */
	private void fillDeviceShape(Shape value) {
		AffineTransform current = state.transform != null ? state.transform : new AffineTransform();
		AffineTransform transform = new AffineTransform(deviceTransform);
		transform.concatenate(current);

		AffineTransform orig = graphics.getTransform();
		try {
			graphics.setTransform((transform));
			graphics.fill(value);
		} finally {
			graphics.setTransform((orig));
		}
	}

	private void fillTransformedShape(Shape value) {
		AffineTransform transform = state.transform != null ? state.transform : new AffineTransform();
		value = transform.createTransformedShape(value);
		AffineTransform orig = graphics.getTransform();
		graphics.setTransform((deviceTransform));
		graphics.fill(value);
		graphics.setTransform((orig));
	}

	/**
	 * Set the text alignment and baseline values.
	 * 
	 * @param x The text alignment.
	 * @param y The text baseline.
	 */
	public void setPosition(int x, int y) {
		state.textAlign = x;
		state.textBaseline = y;
	}

	/**
	 * Only mode 7 keeps the aspect ratio. It takes the smaller of the two absolute ratios and
	 * resizes clipBounds from windowBounds, keeping each ratio's sign. Example: ratios 0.05 and
	 * -0.1 give 0.05 on both axes, with y kept negative.
	 */
	private void updateWindowSize() {
		if (state.strokeWidth != 7) {
			return; // nothing to do
		}

		double scaleX = state.clipBounds.getWidth() / state.windowBounds.getWidth();
		double scaleY = state.clipBounds.getHeight() / state.windowBounds.getHeight();
		double signX = sign(scaleX);
		double signY = sign(scaleY);
		double modulus = Math.min(Math.abs(scaleX), Math.abs(scaleY));
		state.clipBounds.setSize((int) ((state.windowBounds.width * modulus * signX) + 0.5),
				(int) ((state.windowBounds.height * modulus * signY) + 0.5));
	}

	/**
	 * Computed in double and rounded by adding 0.5 before the int cast: 100 × 3 / 2 gives 150.
	 */
	private void scaleRectangle(Rectangle rect, int numX, int denumX, int numY, int denumY) {
		Dimension dim = rect.getSize();
		rect.setSize((int) (dim.getWidth() * numX / denumX + 0.5), (int) (dim.getHeight() * numY / denumY + 0.5));
	}

	/**
	 * Decode bytes to string using codec from corresponding to charset codepage.
	 * 
	 * @param codepage Codepage number for working font.
	 * @param bytes    Bytes to decode.
	 * 
	 * @return Decoded string.
	 */
	public final String decodeWithCodec(int codepage, byte[] bytes) {
		return fontMapper.forCharset(codepage).decode(bytes);
	}


	public final Color convertColor(Color color) {
		return colorConverter.convert(color);
	}

	/** Convert array of bytes in little-endian to GlyphVector. */
	private GlyphVector buildGlyphVector(byte[] glyphs) {
		// Pairs of bytes form little-endian codes: {0x41, 0x00, 0x05, 0x01} gives 0x0041 and
		// 0x0105, and an odd last byte is ignored. The font comes from state.image, not from the
		// Graphics2D.
		int[] glyphCodes = new int[glyphs.length / 2];
		for (int i = 0; i < glyphCodes.length; i++) {
			glyphCodes[i] = ((glyphs[i * 2 + 1] & 0xFF) << 8) | (glyphs[i * 2] & 0xFF);
		}

		return state.image.getFont().createGlyphVector(graphics.getFontRenderContext(), glyphCodes);
	}

	
	/**
	 * Any brush that is not a SolidColorBrush2 counts as custom. A solid brush counts as custom
	 * when its colour differs from the pen's paint, or, with no pen paint, when its colour is not
	 * null. Example: a black brush with a black pen gives false.
	 */
	public boolean hasCustomPaint() {
		boolean result = true; 
		BrushBase brush = state.brush;
		if (brush instanceof SolidColorBrush2) {
			if (state.pen != null && state.pen.getPaint() != null) { 
				result = !state.pen.getPaint().equals(((SolidColorBrush2) brush).getColor());
			} else {
				result = (((SolidColorBrush2) brush).getColor() != null);
			}
		}
		return result;
	}
	
	/**
	 * @return the graphics
	 */
	public Graphics2D getGraphics() {
		return graphics;
	}

	/**
	 * @return the device
	 */
	public Canvas2 getDevice() {
		return device;
	}

	/**
	 * @return the state
	 */
	public DrawingState getState() {
		return state;
	}

	/**
	 * @return the width
	 */
	public double getWidth() {
		return unitWidth;
	}

	/**
	 * @param width the width to set
	 */
	public void setWidth(double width) {
		this.unitWidth = width;
	}

	/**
	 * @return the height
	 */
	public double getHeight() {
		return unitHeight;
	}

	/**
	 * @param height the height to set
	 */
	public void setHeight(double height) {
		this.unitHeight = height;
	}

	/**
	 * @return the logicalSize
	 */
	public Dimension getLogicalSize() {
		return logicalSize;
	}

	/**
	 * @param logicalSize the logicalSize to set
	 */
	public void setLogicalSize(Dimension logicalSize) {
		this.logicalSize = logicalSize;
	}

	/**
	 * @return the physicalSize
	 */
	public Dimension getPhysicalSize() {
		return physicalSize;
	}

	/**
	 * @param physicalSize the physicalSize to set
	 */
	public void setPhysicalSize(Dimension physicalSize) {
		this.physicalSize = physicalSize;
	}

	/**
	 * @return the mirrored
	 */
	public boolean isMirrored() {
		return mirrored;
	}

	/**
	 * @param mirrored the mirrored to set
	 */
	public void setMirrored(boolean mirrored) {
		this.mirrored = mirrored;
	}

	/**
	 * @return the scaleFactor
	 */
	public float getScaleFactor() {
		return scaleFactor;
	}

	/**
	 * @param scaleFactor the scaleFactor to set
	 */
	public void setScaleFactor(float scaleFactor) {
		this.scaleFactor = scaleFactor;
	}

	/**
	 * Both checks run independently. Image attributes with encoded data are written to the file; a
	 * dictionary reference is followed by a recursive call. A gradient recurses into its brush's
	 * reference.
	 */
	public static void exportObject(ObjectReference object, String name) {
		if (object.getValue() instanceof ImageAttributes2) {
			ImageAttributes2 obj = (ImageAttributes2) object.getValue();
			if (obj.getBounds() instanceof EncodedData) {
				writeBytesToFile(((EncodedData) obj.getBounds()).getPayload(), name);
			} else if (obj.getBounds() instanceof DictionaryReference) {
				exportObject(((DictionaryReference) obj.getBounds()).getValue(), name);
			}
		}
		if (object.getValue() instanceof Gradient) {
			exportObject(((Gradient) object.getValue()).getBrush().getReference(), name);

		}
	}

	/**
	 * Writes the whole array in one call and closes the stream.
	 */
	public static void writeBytesToFile(byte[] bytes, String fn) {
		FileStream2 stream = new FileStream2(fn, 4, 3);
		stream.write(bytes, 0, bytes.length);
		stream.close();
	}

    public Collection<Codec> getFontProviders() {
        return fontProviders;
    }

    /**
     * resolveFontFamily reads these when drawGlyphRuns substitutes a font; null means the
     * sans-serif family is always used.
     */
    public void setFontProviders(Collection<Codec> fontProviders) {
        this.fontProviders = fontProviders;
    }
}
