/*
 * Translates metafile drawing commands into Java2D calls on the Graphics2D taken from a
 * RenderDevice. It keeps the current brush, pen, font, colours, window and viewport rectangles,
 * world transform and clip in a RenderState, which saveState and restoreState push and pop. Points
 * go through the world transform (state.clipTransform), then a unit mapping that
 * updateScaleTransform rebuilds (state.inverseTransform), and last through viewTransform;
 * setTransformInternal composes them and re-derives the clip after every change. Between beginPath
 * and endPath or abandonPath, drawing calls record into state.path in transformed coordinates
 * instead of painting, and that path can later be stroked, filled or turned into a clip. Pen,
 * brush and text colours share one cache flag, currentPaintState, so a paint is re-applied to the
 * Graphics2D only when a different kind of drawing follows or a setter clears the flag.
 */
package com.belvovio.viewer.internal.c.a.cd.g.render;

import com.belvovio.viewer.internal.c.a.cd.g.composite.AndBlendContext;
import com.belvovio.viewer.internal.c.a.cd.g.composite.AndNotBlendContext;
import com.belvovio.viewer.internal.core.imaging.drawing.metafile.composite.CopyBlendContext;
import com.belvovio.viewer.internal.core.imaging.drawing.metafile.composite.CustomComposite;
import com.belvovio.viewer.internal.c.a.cd.g.composite.NandBlendContext;
import com.belvovio.viewer.internal.core.imaging.drawing.metafile.composite.NorBlendContext;
import com.belvovio.viewer.internal.c.a.cd.g.composite.NullCompositeContext;
import com.belvovio.viewer.internal.core.imaging.drawing.metafile.composite.OrBlendContext;
import com.belvovio.viewer.internal.c.a.cd.g.composite.OrNotBlendContext;
import com.belvovio.viewer.internal.core.imaging.drawing.metafile.composite.SolidColorComposite;
import com.belvovio.viewer.internal.core.imaging.drawing.metafile.composite.SourceInBlendContext;
import com.belvovio.viewer.internal.core.imaging.drawing.metafile.composite.SourceOutBlendContext;
import com.belvovio.viewer.internal.c.a.cd.g.composite.SourceOverContext;
import com.belvovio.viewer.internal.core.imaging.drawing.metafile.composite.XnorBlendContext;
import com.belvovio.viewer.internal.core.imaging.drawing.metafile.composite.XorBlendContext;
import com.belvovio.viewer.internal.geometry6.DefaultGraphics;
import com.belvovio.viewer.internal.core.imaging.drawing.metafile.device.FontEnvironment;
import com.belvovio.viewer.internal.core.imaging.drawing.metafile.device.FontFactory;
import com.belvovio.viewer.internal.core.imaging.drawing.metafile.device.RenderDevice;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.ParseException2;
import com.belvovio.viewer.internal.font.fallback.FontFallback;
import com.belvovio.viewer.internal.imaging.drawing.metafile.emf.flags.FlagConstants;
import com.belvovio.viewer.internal.core.imaging.drawing.metafile.geometry.ShapeUtils;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.util.ColorMap;
import com.belvovio.viewer.internal.core.imaging.drawing.metafile.mapping.EncodingRegistry;
import com.belvovio.viewer.internal.core.imaging.drawing.metafile.output.TextRecordSink;
import com.belvovio.viewer.internal.bitmap2.ColorPaintSource;
import com.belvovio.viewer.internal.bitmap2.LinearSystemSolver;
import com.belvovio.viewer.internal.bitmap2.PaintSource;
import com.belvovio.viewer.internal.bitmap2.Pen;
import com.belvovio.viewer.internal.bitmap2.RecordBase;
import com.belvovio.viewer.internal.core.imaging.drawing.metafile.paint.TextRecord;
import com.belvovio.viewer.internal.core.imaging.drawing.metafile.provider.FontNameProvider;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.MetafileRecord;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.WmfImage;
import com.belvovio.viewer.internal.c.a.cd.g.fontdata.FontDescriptor;
import com.belvovio.viewer.internal.c.a.cd.g.fontdata.RectangleRegion;
import com.belvovio.viewer.internal.core.imaging.drawing.metafile.text.TextFont;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.AffineMatrix;
import com.belvovio.viewer.internal.core.imaging.drawing.metafile.transform.GraphicsState;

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
 * Abstract with a protected constructor; a subclass supplies the RenderDevice and an optional
 * extra matrix that is applied after the device's own transform.
 */
public abstract class GraphicsContext
{
	/**
	 * Preset objects picked by applyResource when an ID has its sign bit set; the low 31 bits
	 * index this array, so index 0 is the white brush, 7 the black pen built with
	 * Pen.createStroke(0, 0) and 13 the bold 12-point Tahoma font chosen by the constructor. Null
	 * slots, and indices at or beyond its 20 entries, make applyResource return without changing
	 * anything.
	 */
	static final Object[]	presetObjects	=
	{
		new ColorPaintSource(Color.WHITE),

		new ColorPaintSource(Color.LIGHT_GRAY),

		new ColorPaintSource(Color.GRAY),

		new ColorPaintSource(Color.DARK_GRAY),

		new ColorPaintSource(Color.BLACK),

		new ColorPaintSource(null),

		new Pen(Pen.createStroke(0, 0), Color.WHITE),

		new Pen(Pen.createStroke(0, 0), Color.BLACK),

		new Pen(Pen.createStroke(5, 0), null),

		null,

		new TextFont("Tahoma", Font.PLAIN, 12),

		new TextFont("Tahoma", Font.PLAIN, 12),

		new TextFont("Tahoma", Font.PLAIN, 12),

		new TextFont("Tahoma", Font.BOLD, 12),

		new TextFont("Tahoma", Font.PLAIN, 12),

		null,

		new TextFont("Tahoma", Font.PLAIN, 12),

		new TextFont("Tahoma", Font.PLAIN, 12),

		null,

		null,
	};

	/**
	 * Family names compared case-insensitively with the current font in drawTextRuns; a match
	 * makes each character whose high byte is zero get 0xF000 ORed in before glyph layout, so 'A'
	 * (0x41) becomes 0xF041.
	 */
	static final String[]	symbolFontNames	=
	{
		"Wingdings",
		"Wingdings 1",
		"Wingdings 2",
		"Symbol",
		"Webdings",
		"MT Extra"
	};

	/**
	 * Each blendCompositeN wraps a CustomComposite whose factory builds a fresh CompositeContext
	 * of the named class on every create call, so no context is shared between draws. They are
	 * reached through compositeTable by hint mode, or chosen directly by drawRasterOp.
	 */
	public static final Composite	blendComposite1	=
		new CustomComposite(
			new CustomComposite.ContextFactory()
			{
				@Override
				public CompositeContext create(
					ColorModel srcColorModel,
					ColorModel dstColorModel,
					RenderingHints hints)
				{
					return new CopyBlendContext(
						srcColorModel,
						dstColorModel,
						hints);
				}
			});

	public static final Composite	blendComposite2	=
		new CustomComposite(
			new CustomComposite.ContextFactory()
			{
				@Override
				public CompositeContext create(
					ColorModel srcColorModel,
					ColorModel dstColorModel,
					RenderingHints hints)
				{
					return new SourceInBlendContext(
						srcColorModel,
						dstColorModel,
						hints);
				}
			});

	public static final Composite	blendComposite3	=
		new CustomComposite(
			new CustomComposite.ContextFactory()
			{
				@Override
				public CompositeContext create(
					ColorModel srcColorModel,
					ColorModel dstColorModel,
					RenderingHints hints)
				{
					return new NorBlendContext(
						srcColorModel,
						dstColorModel,
						hints);
				}
			});

	public static final Composite	blendComposite4	=
		new CustomComposite(
			new CustomComposite.ContextFactory()
			{
				@Override
				public CompositeContext create(
					ColorModel srcColorModel,
					ColorModel dstColorModel,
					RenderingHints hints)
				{
					return new AndBlendContext(
						srcColorModel,
						dstColorModel,
						hints);
				}
			});

	public static final Composite	blendComposite5	=
		new CustomComposite(
			new CustomComposite.ContextFactory()
			{
				@Override
				public CompositeContext create(
					ColorModel srcColorModel,
					ColorModel dstColorModel,
					RenderingHints hints)
				{
					return new AndNotBlendContext(
						srcColorModel,
						dstColorModel,
						hints);
				}
			});

	public static final Composite	blendComposite6	=
		new CustomComposite(
			new CustomComposite.ContextFactory()
			{
				@Override
				public CompositeContext create(
					ColorModel srcColorModel,
					ColorModel dstColorModel,
					RenderingHints hints)
				{
					return new XorBlendContext(
						srcColorModel,
						dstColorModel,
						hints);
				}
			});

	public static final Composite	blendComposite7	=
		new CustomComposite(
			new CustomComposite.ContextFactory()
			{
				@Override
				public CompositeContext create(
					ColorModel srcColorModel,
					ColorModel dstColorModel,
					RenderingHints hints)
				{
					return new OrBlendContext(
						srcColorModel,
						dstColorModel,
						hints);
				}
			});

	public static final Composite	blendComposite8	=
		new CustomComposite(
			new CustomComposite.ContextFactory()
			{
				@Override
				public CompositeContext create(
					ColorModel srcColorModel,
					ColorModel dstColorModel,
					RenderingHints hints)
				{
					return new SourceOutBlendContext(
						srcColorModel,
						dstColorModel,
						hints);
				}
			});

	public static final Composite	blendComposite9	=
		new CustomComposite(
			new CustomComposite.ContextFactory()
			{
				@Override
				public CompositeContext create(
					ColorModel srcColorModel,
					ColorModel dstColorModel,
					RenderingHints hints)
				{
					return new NandBlendContext(
						srcColorModel,
						dstColorModel,
						hints);
				}
			});

	public static final Composite	blendComposite10	=
		new CustomComposite(
			new CustomComposite.ContextFactory()
			{
				@Override
				public CompositeContext create(
					ColorModel srcColorModel,
					ColorModel dstColorModel,
					RenderingHints hints)
				{
					return new SourceOverContext(
						srcColorModel,
						dstColorModel,
						hints);
				}
			});

	public static final Composite	blendComposite11	=
		new CustomComposite(
			new CustomComposite.ContextFactory()
			{
				@Override
				public CompositeContext create(
					ColorModel srcColorModel,
					ColorModel dstColorModel,
					RenderingHints hints)
				{
					return new XnorBlendContext(
						srcColorModel,
						dstColorModel,
						hints);
				}
			});

	public static final Composite	blendComposite12	=
		new CustomComposite(
			new CustomComposite.ContextFactory()
			{
				@Override
				public CompositeContext create(
					ColorModel srcColorModel,
					ColorModel dstColorModel,
					RenderingHints hints)
				{
					return new OrNotBlendContext(
						srcColorModel,
						dstColorModel,
						hints);
				}
			});

	public static final Composite	blendComposite13	=
		new CustomComposite(
			new CustomComposite.ContextFactory()
			{
				@Override
				public CompositeContext create(
					ColorModel srcColorModel,
					ColorModel dstColorModel,
					RenderingHints hints)
				{
					return new NullCompositeContext(
						srcColorModel,
						dstColorModel,
						hints);
				}
			});

	/**
	 * Java2D's standard source-over rule, installed whenever no hint mode or raster operation
	 * selects another composite.
	 */
	public static final Composite	srcOverComposite	=
		AlphaComposite.SrcOver;

	public static final Composite	noComposite			=
		null;

	/**
	 * Indexed by the value stored with setHintMode (state.textSize) and read through the
	 * per-instance copy compositeCache, whose slots 1 and 16 are replaced by solid black and white
	 * composites built from the colour map. Slot 0 is never read, because values of 0 or below
	 * fall back to source-over, and values of 17 or more fall back the same way since the table
	 * has 17 entries.
	 */
	private static final Composite[]	compositeTable		=
	{
		null,
		null,

		blendComposite3,
		blendComposite8,

		blendComposite2,
		blendComposite5,

		blendComposite10,
		blendComposite6,

		blendComposite9,
		blendComposite4,

		blendComposite11,
		blendComposite13,

		blendComposite1,
		srcOverComposite,

		blendComposite12,
		blendComposite7,

		null
	};

	/**
	 * Parallel to compositeTable with the same 17 indices: true switches both shape and text
	 * antialiasing off for that hint mode, false leaves text antialiasing to the current font's
	 * flags. For example mode 13, the source-over slot, keeps antialiasing.
	 */
	private static final boolean[]		antialiasOffTable	=
	{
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

	static byte[][]						encodedData			=
	{
		{
			114, 51, -77, 86, -46, -66, 13, -33, -100, 34, 90, -50, 90, -83, -60, -68, 33, -117, 118, 56,
			30, -11, 51, 109, -7, -110, 78, 117, -36, -30, -106, 117 },

		{
			116, 51, -79, 86, -46, -66, 4, -33, -112, 34, 95, -50, 78, -83, -99, -68, 112, -117, 105, 56, 77, -11, 96,
			109, -80, -110 },

		{
			23, 51 },

		{
			25, 51 },

		{
			116, 51, -84, 86, -38, -66, 9, -33, -114, 34, 85, -50, 65, -83, -42, -68, 59, -117, 35, 56, 66, -11, 126,
			109, -8, -110, 74, 117, -33, -30, -52, 117, 0, -21 },

		{
			23, 51, -31, 86, -9, -66, 3, -33, -102, 34, 82, -50, 89, -83, -100, -68, 87, -117, 83, 56, 93, -11, 37,
			109, -108, -110, 116, 117, -39, -30, -117, 117 },
	};

	/**
	 * Starts as identity; the constructor concatenates the device's current transform and then
	 * pre-concatenates the optional matrix, so points pass through the device transform first and
	 * the matrix second.
	 */
	protected AffineTransform			baseTransform		=
		new AffineTransform();

	/**
	 * Outermost transform of every draw: setTransformInternal, strokeShapeInternal and
	 * fillShapeInternal all apply it to points after the world and unit transforms. It is copied
	 * from baseTransform in the constructor.
	 */
	protected AffineTransform			viewTransform;

	protected AffineTransform			identityTransform;

	protected Graphics2D				graphics;

	protected RenderDevice							device;

	/**
	 * Stays null unless the Graphics2D is a TextRecordSink; then drawTextRuns appends one
	 * TextRecord per drawn run with its position, string, font, colour and transform.
	 */
	public List<TextRecord>				textRecords			=
		null;

	/**
	 * Current drawing state; saveState pushes this object and continues on a clone, and
	 * restoreState brings the pushed object back.
	 */
	RenderState						state				=
		new RenderState();

	Stack<RenderState>					stateStack			=
		new Stack<RenderState>();

	/**
	 * Which paint is installed on the Graphics2D: 0 none, 1 pen (activateStroke or
	 * activateStrokeText), 2 brush (activateFill), 3 background colour (activateFillPaint), 4 text
	 * colour (activateStrokePaint). Each activator returns early when its own code is set, so
	 * setters reset the flag to 0 to force the next draw to re-apply.
	 */
	private int							currentPaintState	=
		0;

	/**
	 * Font slot last applied by setFontSlotOf: 0 none, 2 for text mode 1, 1 for every other mode;
	 * cleared when a font resource is selected or a state is restored.
	 */
	private int							currentFontState	=
		0;

	/**
	 * Built from the device Graphics2D and baseTransform; when it holds a clip, updateClipCache
	 * intersects that clip with state.clipRegion, and finish asks it to restore the device's clip.
	 */
	private ClipHelper						clipHelper;

	private GraphicsState					pageRenderer;

	/**
	 * Current position in world coordinates, before state.transform; line, polyline and Bézier
	 * calls start from it and move it, and aligned text can read and advance it.
	 */
	Point								currentPoint		=
		new Point(
			0,
			0);

	/**
	 * True between beginPath and endPath or abandonPath; while set, drawing calls append to
	 * state.path instead of painting, and fillShape does nothing.
	 */
	boolean								pathOpen;

	/**
	 * Never null after construction: taken from the ColorMap hint, built from a Map hint, or a new
	 * ColorMap(1) fallback. Colours from setFillColor and setStrokeColor, the solid composites and
	 * the black or white fills of raster codes 0x00 and 0xFF all go through it.
	 */
	private ColorMap					colorMapper			=
		null;

	/**
	 * Resource slots addressed by non-negative object IDs; a null entry counts as free and
	 * addResource reuses it.
	 */
	ArrayList<Object>							resourceList;

	private Composite[]					compositeCache		=
		null;

	/**
	 * Rendering hints read from the Graphics2D in the constructor and written back by
	 * applyRenderHints and applyTextHints whenever the hint mode or the font flags do not override
	 * them.
	 */
	Object								antialiasHint;

	Object								textAntialiasHint;

	Object								lcdContrastHint;

	Object								textAntialiasDefault;

	/**
	 * Multipliers for unit modes 2 to 6 in updateScaleTransform; both stay 0 until setScaleX and
	 * setScaleY run, and those modes then produce a zero scale.
	 */
	double								unitScaleX;

	double								unitScaleY;

	float								opacity				=
		1.0f;

	/**
	 * Read by combineClip for XOR and difference when one side is null, and by setUnit for mode 7;
	 * it must be set before either path is taken.
	 */
	Dimension							pageSize;

	/**
	 * Used in drawing by setUnit mode 7, which sets the window to ten times this size.
	 */
	Dimension							canvasSize;

	/**
	 * When true, setUnit keeps the current rectangles, text selects fonts as in mode 2, and
	 * drawTextRuns may switch on fixed spacing and ignore the current-position flag for WMF images
	 * without standard layout.
	 */
	boolean								printMode			=
		false;

	/**
	 * Defaults to EncodingRegistry.defaultInstance and is replaced by an EncodingRegistry found
	 * under RESOLVER_HINT_KEY; drawTextRuns and decodeText use it to turn raw run bytes into
	 * strings.
	 */
	EncodingRegistry					encodingResolver;

	/**
	 * Records consulted in order by resolveFontName; while null, only the default family name is
	 * returned.
	 */
	private Collection<MetafileRecord>	metafileRecords;

	/**
	 * The order of steps matters: the base transform must be complete before ClipHelper and the
	 * device receive it, and the colour map must exist before compositeCache and the default
	 * colours are mapped. The preset resources and colours are selected last, once hints and
	 * caches are in place.
	 */
	protected GraphicsContext(RenderDevice device, AffineMatrix affineMatrix)
	{
		if (device.getCurrentTransform() != null)
		{
			baseTransform.concatenate(device.getCurrentTransform().getTransform());
		}

		if (affineMatrix != null)
		{
			baseTransform.preConcatenate(affineMatrix.getTransform());
		}

		this.device = device;

		graphics = device.getGraphics2D();

		pageRenderer = new GraphicsState(
			this.device,
			AffineMatrix.IDENTITY,
			false);
		clipHelper = new ClipHelper(
			this.device.getGraphics2D(),
			baseTransform);

		this.device.applyTransform(AffineMatrix.wrap(baseTransform));
		this.device.restoreTransform(AffineMatrix.IDENTITY.copy());

		viewTransform = new AffineTransform(baseTransform);

		identityTransform = new AffineTransform();

		// Text antialiasing is reset to the default hint only when the base transform has no
		// shear; with shear, the hint already on the Graphics2D stays in place.
		if (baseTransform.getShearX() == 0 && baseTransform.getShearY() == 0)
		{
			graphics.setRenderingHint(
				RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT);
		}

		resourceList = new ArrayList<Object>();

		if (graphics instanceof TextRecordSink)
			textRecords = new ArrayList<TextRecord>();

		// A ColorMap hint is used directly; a Map hint is converted, and if that conversion throws
		// GraphicsException the ColorMap(1) fallback below is used instead.
		Object cm = graphics.getRenderingHint(ColorMap.hintKey);

		if (cm != null)
		{
			if (cm instanceof ColorMap)
			{
				colorMapper = (ColorMap) cm;
			}
			else if (cm instanceof Map)
			{
				try
				{
					colorMapper = new ColorMap((Map) cm);
				}
				catch (GraphicsException e)
				{
					colorMapper = null;
				}
			}
		}

		if (colorMapper == null)
		{
			colorMapper = new ColorMap(1);
		}

		// The table is cloned per instance because slots 1 and 16 depend on this instance's colour
		// map: they get solid-colour composites of mapped black and mapped white.
		compositeCache = compositeTable.clone();

		compositeCache[1] = new SolidColorComposite(mapColor(Color.black));
		compositeCache[16] = new SolidColorComposite(mapColor(Color.white));

		encodingResolver = EncodingRegistry.defaultInstance;

		Object er = graphics.getRenderingHint(EncodingRegistry.RESOLVER_HINT_KEY);

		if (er != null && er instanceof EncodingRegistry)
		{
			encodingResolver = (EncodingRegistry) er;
		}

		// Tests os.name for the lowercase substring "win"; a match picks GASP as the text
		// antialias default, otherwise LCD_HRGB is used.
		if (System.getProperty("os.name").indexOf("win") >= 0)
		{
			textAntialiasDefault = RenderingHints.VALUE_TEXT_ANTIALIAS_GASP;
		}
		else
		{
			textAntialiasDefault = RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB;
		}

		RenderingHints hints = graphics.getRenderingHints();

		// Captured so the hint code can restore it later; an unset hint is treated as antialiasing
		// on, and an unset text hint below as the text default.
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

		// May stay null; the hint code then uses a contrast of 140 for LCD and antialiased fonts
		// and otherwise leaves the contrast alone.
		lcdContrastHint = hints.get(RenderingHints.KEY_TEXT_LCD_CONTRAST);

		// select the preset brush, pen and font (high bit marks a preset index)
		int presetFlag = Integer.MIN_VALUE;

		// With the flag set, the IDs 0, 7 and 0xd index presetObjects: entry 0 is the white
		// ColorPaintSource brush, 7 the black Pen and 13 the bold Tahoma font.
		applyResource(presetFlag | 0);
		applyResource(presetFlag | 7);
		applyResource(presetFlag | 0xd);

		// Default background and text colours, passed through the colour map like every later
		// colour.
		setFillColor(Color.WHITE);
		setStrokeColor(Color.BLACK);
		graphics.setComposite(srcOverComposite);
	}

	/**
	 * Returns -1, 0 or 1: sign(-3.5) is -1 and sign(0) is 0, and clampRectangleRatio multiplies by
	 * it, so a zero ratio zeroes that viewport side.
	 */
	private static double sign(double d)
	{
		return (d < 0) ? -1 : ((d > 0) ? 1 : 0);
	}

	/**
	 * Passes the GraphicsState created in the constructor back to the device and has clipHelper
	 * restore clipping on the device's Graphics2D.
	 */
	public void finish()
	{
		pageRenderer.applyTo(device);
		clipHelper.restore(device.getGraphics2D());
	}

	/**
	 * Pushes the live state object and continues working on the object returned by clone(), so the
	 * pushed one comes back unchanged on restoreState.
	 */
	public void saveState()
	{
		stateStack.push(state);

		state = (RenderState) state.clone();
	}

	/**
	 * levels is a negative count: -1 pops one saved state, -3 pops three, and popping stops early
	 * once the stack is empty; zero or positive values pop nothing. Both caches are cleared and
	 * the transform, and with it the clip, is reapplied, because the popped state may hold other
	 * objects than those installed on the Graphics2D.
	 */
	public void restoreState(int levels)
	{
		currentPaintState = 0;

		currentFontState = 0;

		// With levels = -2 the test sees -2 and then -1 and pops twice; the post-increment makes
		// the third test see 0 and stop.
		while (levels++ < 0 && !stateStack.isEmpty())
		{
			state = stateStack.pop();
		}

		applyStateTransform();
	}

	/**
	 * Updates the world transform: mode 1 resets it to identity, mode 2 applies tr to points
	 * before the current transform (current × tr), mode 3 applies it after (tr × current), and any
	 * other mode replaces it with a copy of tr. With current = scale 2 and tr = translate (5, 0),
	 * mode 2 maps x to 2(x + 5) and mode 3 to 2x + 5.
	 */
	public void concatTransform(AffineTransform tr, int mode)
	{
		Object comp = null;

		AffineTransform atr;

		switch (mode)
		{
			case 1:
				atr = new AffineTransform();
				break;

			case 2:
				if (state.clipTransform != null)
				{
					atr = (AffineTransform) state.clipTransform.clone();
					atr.concatenate(tr);
				}
				else
				{
					atr = (AffineTransform) tr.clone();
				}
				break;

			case 3:
				atr = (AffineTransform) tr.clone();

				if (state.clipTransform != null)
				{
					atr.concatenate(state.clipTransform);
				}
				break;

			default:
				atr = (AffineTransform) tr.clone();
		}

		setTransformInternal(atr);
	}

	/**
	 * clipBounds acts as the window: updateScaleTransform subtracts its origin, scaled, so moving
	 * it shifts everything drawn afterwards the opposite way.
	 */
	void setPosition(int x, int y)
	{
		state.clipBounds.setLocation(
			x,
			y);

		updateScaleTransform();
	}

	/**
	 * Relative form of setPosition; origin (100, 50) moved by (-20, 10) becomes (80, 60).
	 */
	public void movePosition(int deltaX, int deltaY)
	{
		setPosition(state.clipBounds.x + deltaX, state.clipBounds.y + deltaY);
	}

	/**
	 * viewport supplies the target origin added in updateScaleTransform and, for unit modes 7 and
	 * 8, the numerator of the scale.
	 */
	void setPoint2(int x, int y)
	{
		state.viewport.setLocation(
			x,
			y);

		updateScaleTransform();
	}

	public void movePoint2(int deltaX, int deltaY)
	{
		setPoint2(state.viewport.x + deltaX, state.viewport.y + deltaY);
	}

	public void setPosition(Point p)
	{
		state.clipBounds.setLocation(p);

		updateScaleTransform();
	}

	/**
	 * Only the extent changes; in modes 7 and 8 this alters the scale, and unlike setUnit and the
	 * scale methods no mode-7 aspect clamp runs here, which also holds for setPoint2Extent.
	 */
	public void setPositionExtent(Dimension size)
	{
		state.clipBounds.setSize(size);
		updateScaleTransform();
	}

	public void setPoint2Position(Point p)
	{
		state.viewport.setLocation(p);
		updateScaleTransform();
	}

	public void setPoint2Extent(Dimension size)
	{
		state.viewport.setSize(size);
		updateScaleTransform();
	}

	/**
	 * Multiplies the window extent by xNum/xDenom and yNum/yDenom, then re-clamps the aspect ratio
	 * for mode 7 and rebuilds the unit transform; scalePoint2 does the same for the viewport.
	 */
	public void scalePosition(int xNum, int xDenom, int yNum, int yDenom)
	{
		scaleRectangle(
			state.clipBounds,
			xNum,
			xDenom,
			yNum,
			yDenom);

		clampRectangleRatio();

		updateScaleTransform();
	}

	public void scalePoint2(int xNum, int xDenom, int yNum, int yDenom)
	{
		scaleRectangle(
			state.viewport,
			xNum,
			xDenom,
			yNum,
			yDenom);
		clampRectangleRatio();

		updateScaleTransform();
	}

	/**
	 * The rectangles are reset only when the unit changes and printing is off: mode 7 sets the
	 * viewport to the page size with a negated height and the window to ten times the canvas size,
	 * and mode 8 sets both to 1 by 1. With page 800 by 600 and canvas 80 by 60, mode 7 gives
	 * viewport 800 by -600 over window 800 by 600, a scale of 1 and -1. The unit is stored in
	 * state.lineWidth either way.
	 */
	public void setUnit(int unit)
	{
		if (unit != state.lineWidth && !printMode)
		{
			switch (unit)
			{
				case 7:
					state.viewport.setSize(pageSize.width, -pageSize.height);
					state.clipBounds.setSize(canvasSize.width * 10, canvasSize.height * 10);
					break;

				case 8:
					state.viewport.setSize(1, 1);
					state.clipBounds.setSize(1, 1);
					break;
			}
		}
		state.lineWidth = unit;
		clampRectangleRatio();

		updateScaleTransform();
	}

	/**
	 * Replaces the world transform with a copy of tr; null means identity.
	 */
	public void setTransform(AffineTransform tr)
	{
		if (tr != null)
		{
			setTransformInternal((AffineTransform) tr.clone());
		}
		else
		{
			setTransformInternal(new AffineTransform());
		}
	}

	public void setClip(Shape clip)
	{
		setClipInternal(clip);
	}

	/**
	 * The clip is given in world coordinates and mapped through state.transform (world plus unit
	 * mapping) before combining, because clipRegion is kept in that transformed space; setClip, in
	 * contrast, stores its shape as given.
	 */
	public void applyClip(Shape clip, int dpMode)
		throws GraphicsException
	{
		if (state.transform != null)
		{
			clip = state.transform.createTransformedShape(clip);
		}

		combineClip(
			clip,
			dpMode);
	}

	/**
	 * Combines sh with state.clipRegion, where null means no clip. Mode 5 replaces; 1 intersects,
	 * with a null current clip taking sh and a null sh keeping the current clip; 2 unites, where
	 * no clip stays no clip and a null sh removes the clip; 3 XORs and 4 subtracts sh, both using
	 * the page rectangle at (0, 0) for a null side. Mode 4 with no current clip leaves the page
	 * minus sh. Other modes throw GraphicsException.
	 */
	public void combineClip(Shape sh, int dpMode)
		throws GraphicsException
	{
		Shape old = state.clipRegion;

		switch (dpMode)
		{
			case 5:
				setClipInternal(sh);
				break;

			case 1:
				if (old == null)
				{
					setClipInternal(sh);
				}
				else
				{
					if (sh == null)
					{
						return;
					}

					Area area = new Area(old);

					area.intersect(new Area(sh));
					setClipInternal(area);
				}
				break;

			case 2:
				if (old != null)
				{
					if (sh == null)
					{
						setClipInternal(null);
						return;
					}

					Area area = new Area(old);

					area.add(new Area(sh));
					setClipInternal(area);
				}
				break;

			case 3:
				if (old == null)
				{
					old = new Rectangle(
						new Point(
							0,
							0),
						pageSize);
				}

				if (sh == null)
				{
					sh = new Rectangle(
						new Point(
							0,
							0),
						pageSize);
				}

				Area area = new Area(old);

				area.exclusiveOr(new Area(sh));
				setClipInternal(area);
				break;

			case 4:
				if (old == null)
				{
					old = new Rectangle(
						new Point(
							0,
							0),
						pageSize);
				}

				if (sh == null)
				{
					sh = new Rectangle(
						new Point(
							0,
							0),
						pageSize);
				}

				area = new Area(old);
				area.subtract(new Area(sh));
				setClipInternal(area);
				break;

			default:
				throw new GraphicsException("Unknown region operation");
		}
	}

	/**
	 * state.path already holds transformed coordinates, so it is combined without applyClip's
	 * extra transform, and it is consumed only when present.
	 */
	public void applyPendingClip(int dpMode)
		throws GraphicsException
	{
		if (state.path != null)
		{
			combineClip(
				state.path,
				dpMode);

			state.path = null;
		}
	}

	/**
	 * Shifts the stored clip by (x, y) in the transformed space clipRegion lives in, not in world
	 * units; without a clip there is nothing to move.
	 */
	public void translateClip(int x, int y)
	{
		if (state.clipRegion == null)
		{
			return;
		}

		Shape clip =
			AffineTransform.getTranslateInstance(
				x,
				y)
				.createTransformedShape(
					state.clipRegion);

		setClipInternal(clip);
	}

	/**
	 * Only mode 2 sets state.visible, which makes drawTextRuns fill a box in the background colour
	 * behind each run; any other mode turns that off.
	 */
	public void setFillRule(int mode)
	{
		state.visible = mode == 2;

		currentPaintState = 0;
	}

	public void setLineCap(int lineCap)
	{
		state.strokeCap = lineCap;
	}

	/**
	 * The mapped colour is what activateFillPaint installs for text backgrounds; the cache is
	 * cleared unconditionally so the next background fill picks it up.
	 */
	public void setFillColor(Color color)
	{
		state.backgroundColor = mapColor(color);

		currentPaintState = 0;
	}

	/**
	 * The mapped colour is what activateStrokePaint installs for glyphs; the cache is cleared only
	 * when the text colour is the installed paint, since any other state already makes
	 * activateStrokePaint reinstall it.
	 */
	public void setStrokeColor(Color color)
	{
		state.foregroundColor = mapColor(color);
		if (currentPaintState == 4)
		{
			currentPaintState = 0;
		}
	}

	/**
	 * Stored in state.strokeJoin, which drawTextRuns reads as its alignment flags: bit 0 selects
	 * the current position, bits 1 and 2 the horizontal and bits 3 and 4 the vertical alignment.
	 */
	public void setLineJoin(int join)
	{
		state.strokeJoin = join;
	}

	/**
	 * Stored in state.dashOffset; when a text run has no width array, drawTextRuns adds a non-zero
	 * value as extra spacing per glyph.
	 */
	public void setMiterLimit(int limit)
	{
		state.dashOffset = limit;
	}

	/**
	 * Clamps to the range 1 to 100 before storing into state.miterLimit: 0.25 becomes 1 and 250
	 * becomes 100.
	 */
	public void setLineWidth(float width)
	{
		if (width < 1)
		{
			width = 1;
		}

		if (width > 100)
		{
			width = 100;
		}

		state.miterLimit = width;
	}

	/**
	 * state.path is kept in transformed coordinates, so the inverse of state.transform brings it
	 * back to world units before the stroke and fill helpers apply state.transform again. If the
	 * transform cannot be inverted, the stored path is returned as is.
	 */
	Shape currentPath()
	{
		if (state.transform != null)
		{
			try
			{
				return state.transform.createInverse()
					.createTransformedShape(state.path);
			}
			catch (NoninvertibleTransformException e)
			{}
		}

		return state.path;
	}

	public void strokeCurrentPath()
	{
		if (state.path == null)
		{
			return;
		}

		strokeShapeInternal(currentPath());
	}

	/**
	 * Installs the brush first, since fillShapeInternal paints with whatever paint is current.
	 */
	public void fillCurrentPath()
	{
		if (state.path == null)
		{
			return;
		}

		activateFill();

		fillShapeInternal(currentPath());
	}

	/**
	 * Replaces curves by line segments with a flatness of one thousandth of the integer bounds'
	 * width plus height, so a path 600 by 400 units gets flatness 1.0. Any exception leaves the
	 * path unchanged.
	 */
	public void flattenPath()
	{
		if (state.path == null)
		{
			return;
		}

		try
		{
			GeneralPath gp = new GeneralPath(state.path.getWindingRule());
			Rectangle bounds = state.path.getBounds();
			double flatness =
				(bounds.getWidth() +
					bounds.getHeight()) /
					1000;

			gp.append(
				state.path.getPathIterator(
					null,
					flatness),
				false);
			state.path = gp;
		}
		catch (Exception ex)
		{}
	}

	/**
	 * Transforms the point by state.transform before recording it, so later transform changes do
	 * not move segments already in the path; state.path must exist, so beginPath must have run.
	 */
	void moveTo(int x, int y)
	{
		if (state.transform != null)
		{
			Point2D.Float pt = new Point2D.Float(x, y);

			state.transform.transform(pt, pt);

			state.path.moveTo(pt.x, pt.y);
		}
		else
		{
			state.path.moveTo(x, y);
		}
	}

	void lineTo(int x, int y)
	{
		if (state.transform != null)
		{
			Point2D.Float pt = new Point2D.Float(x, y);

			state.transform.transform(pt, pt);

			state.path.lineTo(pt.x, pt.y);
		}
		else
		{
			state.path.lineTo(x, y);
		}
	}

	/**
	 * Records pts as a separate open subpath from pts[0], then moves back to the path's previous
	 * current point so the next segment continues from there; pts needs at least one point and the
	 * world current position is not updated.
	 */
	void polyLineTo(Point[] pts)
	{
		Point2D pt2 = state.path.getCurrentPoint();

		if (state.transform != null)
		{
			Point2D[] p2 = new Point2D[pts.length];

			state.transform.transform(pts, 0, p2, 0, pts.length);
			state.path.moveTo(
				(float) p2[0].getX(),
				(float) p2[0].getY());

			for (int i = 1; i < p2.length; i++)
			{
				state.path.lineTo(
					(float) p2[i].getX(),
					(float) p2[i].getY());
			}
		}
		else
		{
			state.path.moveTo(pts[0].x, pts[0].y);

			for (int i = 1; i < pts.length; i++)
			{
				state.path.lineTo(pts[i].x, pts[i].y);
			}
		}

		// go back to the point that was current before
		if (pt2 != null)
		{
			state.path.moveTo(
				(float) pt2.getX(),
				(float) pt2.getY());
		}
	}

	/**
	 * Draws lines from the path's current point through pts[pos] up to pts[n-1]; n is an exclusive
	 * end index, not a count. The world current position becomes pts[n-1]; with pos >= n nothing
	 * is drawn and it stays unchanged.
	 */
	void polyLineToRange(Point[] pts, int pos, int n)
	{
		if (state.transform != null)
		{
			Point2D[] p2 = new Point2D[pts.length];

			state.transform.transform(pts, 0, p2, 0, pts.length);

			for (int i = pos; i < n; i++)
			{
				state.path.lineTo(
					(float) p2[i].getX(),
					(float) p2[i].getY());
			}
		}
		else
		{
			for (int i = pos; i < n; i++)
			{
				state.path.lineTo(pts[i].x, pts[i].y);
			}
		}

		if (pos < n)
		{
			setCurrentPoint(
				pts[n - 1].x,
				pts[n - 1].y);
		}
	}

	/**
	 * Expects a start point followed by groups of three (two control points and an end), so
	 * pts.length must be 1 + 3k; seven points give two curves. Like polyLineTo, it records a
	 * detached subpath and returns to the previous current point.
	 */
	void curveToPoints(Point[] pts)
	{
		Point2D pt2 = state.path.getCurrentPoint();

		if (state.transform != null)
		{
			Point2D[] p2 = new Point2D[pts.length];

			state.transform.transform(pts, 0, p2, 0, pts.length);
			state.path.moveTo(
				(float) p2[0].getX(),
				(float) p2[0].getY());

			for (int j = 1; j < pts.length; j += 3)
			{
				state.path.curveTo(
					(float) p2[j].getX(),
					(float) p2[j].getY(),
					(float) p2[j + 1].getX(),
					(float) p2[j + 1].getY(),
					(float) p2[j + 2].getX(),
					(float) p2[j + 2].getY());
			}
		}
		else
		{
			state.path.moveTo(pts[0].x, pts[0].y);

			for (int j = 1; j < pts.length; j += 3)
			{
				state.path.curveTo(
					pts[j].x,
					pts[j].y,
					pts[j + 1].x,
					pts[j + 1].y,
					pts[j + 2].x,
					pts[j + 2].y);
			}
		}

		// go back to the point that was current before
		if (pt2 != null)
		{
			state.path.moveTo(
				(float) pt2.getX(),
				(float) pt2.getY());
		}
	}

	/**
	 * Draws curves from the path's current point with points pos up to n-1 taken three at a time,
	 * so n - pos must be a multiple of three; the last point becomes the world current position.
	 */
	void curveToRange(Point[] pts, int pos, int n)
	{
		if (state.transform != null)
		{
			Point2D[] p2 = new Point2D[pts.length];

			state.transform.transform(pts, 0, p2, 0, pts.length);

			for (int j = pos; j < n; j += 3)
			{
				state.path.curveTo(
					(float) p2[j].getX(),
					(float) p2[j].getY(),
					(float) p2[j + 1].getX(),
					(float) p2[j + 1].getY(),
					(float) p2[j + 2].getX(),
					(float) p2[j + 2].getY());
			}
		}
		else
		{
			for (int j = pos; j < n; j += 3)
			{
				state.path.curveTo(
					pts[j].x,
					pts[j].y,
					pts[j + 1].x,
					pts[j + 1].y,
					pts[j + 2].x,
					pts[j + 2].y);
			}
		}

		if (pos < n)
		{
			setCurrentPoint(
				pts[n - 1].x,
				pts[n - 1].y);
		}
	}

	/**
	 * Adds sh as separate subpaths (connect false) and then moves back to the path's previous
	 * point, leaving the world current position untouched.
	 */
	void appendShape(Shape sh)
	{
		Point2D pt2 = state.path.getCurrentPoint();

		if (state.transform != null)
		{
			sh = state.transform.createTransformedShape(sh);
		}

		state.path.append(
			sh,
			false);

		if (pt2 != null)
		{
			state.path.moveTo(
				(float) pt2.getX(),
				(float) pt2.getY());
		}
	}

	/**
	 * Appends sh with connect true, which joins its first segment to the path's current point,
	 * then maps the path's new current point back to world units and records it through
	 * addPathPoint; after a closing segment that point is the start of the last subpath.
	 */
	void appendClosedShape(Shape sh)
	{
		if (state.transform != null)
		{
			sh = state.transform.createTransformedShape(sh);
		}

		state.path.append(
			sh,
			true);

		Point2D pt2 = state.path.getCurrentPoint();

		if (state.transform != null)
		{
			try
			{
				state.transform.inverseTransform(
					pt2,
					pt2);
			}
			catch (NoninvertibleTransformException e)
			{}
		}

		addPathPoint(
			(int) pt2.getX(),
			(int) pt2.getY());
	}

	/**
	 * Each non-empty point list becomes a closed polygon, and null or empty lists are skipped.
	 * Afterwards the current position is set from the path's current point mapped back to world
	 * units; after closePath this is the first point of the last polygon, so closing (0,0),
	 * (10,0), (10,10) leaves (0,0).
	 */
	void appendSubpaths(Point[][] pts)
	{
		int i, j;

		for (i = 0; i < pts.length; i++)
		{
			Point[] points = pts[i];

			if (points == null || points.length < 1)
			{
				continue;
			}

			if (state.transform != null)
			{
				Point2D.Float[] p2 = new Point2D.Float[points.length];

				state.transform.transform(points, 0, p2, 0, points.length);

				state.path.moveTo(
					(float) p2[0].getX(),
					(float) p2[0].getY());

				for (j = 1; j < points.length; j++)
				{
					state.path.lineTo(
						(float) p2[j].getX(),
						(float) p2[j].getY());
				}

				state.path.closePath();
			}
			else
			{
				state.path.moveTo(points[0].x, points[0].y);

				for (j = 1; j < points.length; j++)
				{
					state.path.lineTo(points[j].x, points[j].y);
				}

				state.path.closePath();
			}
		}

		Point2D pt2 = state.path.getCurrentPoint();

		if (pt2 != null)
		{
			if (state.transform != null)
			{
				try
				{
					state.transform.inverseTransform(
						pt2,
						pt2);
				}
				catch (NoninvertibleTransformException e)
				{}
			}

			setCurrentPoint(
				(int) pt2.getX(),
				(int) pt2.getY());
		}
	}

	/**
	 * While a path is recorded, the point also starts a new subpath; in both cases it becomes the
	 * current position.
	 */
	public void addPathPoint(int x, int y)
	{
		if (pathOpen)
		{
			moveTo(x, y);
		}

		setCurrentPoint(x, y);
	}

	/**
	 * Outside a path, the segment from the current position to (x, y) is stroked at once with the
	 * pen; inside, it is only recorded.
	 */
	public void drawLine(int x, int y)
	{
		if (pathOpen)
		{
			lineTo(x, y);
		}
		else
		{
			strokeShapeInternal(new Line2D.Float(currentX(), currentY(), x, y));
		}

		setCurrentPoint(x, y);
	}

	public void closeSubpath()
	{
		if (pathOpen)
		{
			try
			{
				state.path.closePath();
			}
			catch (Exception ex)
			{}
		}
	}

	/**
	 * The initial moveTo at untransformed (0, 0) gives the path a current point, because
	 * GeneralPath.lineTo on an empty path throws IllegalPathStateException and getCurrentPoint
	 * would return null.
	 */
	public void beginPath()
	{
		pathOpen = true;

		state.path = new GeneralPath(state.getFillRule());
		state.path.moveTo(
			0.0f,
			0.0f);
	}

	/**
	 * Discards the recorded path.
	 */
	public void endPath()
	{
		pathOpen = false;

		state.path = null;
	}

	/**
	 * Stops recording but keeps state.path, so it can still be stroked, filled, flattened or
	 * turned into a clip.
	 */
	public void abandonPath()
	{
		pathOpen = false;
	}

	/**
	 * Fewer than two points draw nothing. Outside a path the polyline is stroked in world units
	 * and its last point becomes the current position; inside, it is recorded as a detached
	 * subpath and the current position does not change.
	 */
	public void drawPolyline(Point[] pts)
	{
		if (pts.length < 2)
		{
			return;
		}

		if (pathOpen)
		{
			polyLineTo(pts);
		}
		else
		{
			GeneralPath gp = new GeneralPath(state.getFillRule());

			gp.moveTo(pts[0].x, pts[0].y);

			int i = 1;

			while (i < pts.length)
			{
				Point pt2 = pts[i];

				gp.lineTo(pt2.x, pt2.y);
				i++;
			}

			addPathPoint(
				pts[pts.length - 1].x,
				pts[pts.length - 1].y);
			strokeShapeInternal(gp);
		}
	}

	/**
	 * pos is a start index and n a count, and the end is clamped to the array: pos 2 and n 5 on
	 * five points draw through pts[2] to pts[4]. Outside a path the stroke starts at the current
	 * position rather than at pts[pos].
	 */
	public void drawPolylineRange(Point[] pts, int pos, int n)
	{
		int nn = pos + n;

		if (nn > pts.length)
		{
			nn = pts.length;
		}

		if (pathOpen)
		{
			polyLineToRange(
				pts,
				pos,
				nn);
		}
		else
		{
			GeneralPath gp = new GeneralPath(state.getFillRule());

			gp.moveTo(
				currentX(),
				currentY());

			for (int p = pos; p < nn; p++)
			{
				Point pt2 = pts[p];

				gp.lineTo(pt2.x, pt2.y);
			}

			addPathPoint(
				pts[nn - 1].x,
				pts[nn - 1].y);
			strokeShapeInternal(gp);
		}
	}

	public void drawPolylines(Point[][] lines)
	{
		for (int i = 0; i < lines.length; i++)
		{
			drawPolyline(lines[i]);
		}
	}

	/**
	 * Goes through drawPolylineRange over all points, so the outline starts from the current
	 * position and this call does not close it.
	 */
	public void drawPolygon(Point[] pts)
	{
		drawPolylineRange(
			pts,
			0,
			pts.length);
	}

	/**
	 * Fewer than four points draw nothing; the points after pts[0] are read in groups of three, so
	 * pts.length must be 1 + 3k.
	 */
	public void drawBezier(Point[] pts)
	{
		if (pts.length < 4)
		{
			return;
		}

		if (pathOpen)
		{
			curveToPoints(pts);
		}
		else
		{
			GeneralPath gp = new GeneralPath(state.getFillRule());

			gp.moveTo(pts[0].x, pts[0].y);

			int i = 1;

			while (i < pts.length)
			{
				Point pt2 = pts[i];
				Point pt3 = pts[i + 1];
				Point pt4 = pts[i + 2];

				gp.curveTo(
					pt2.x,
					pt2.y,
					pt3.x,
					pt3.y,
					pt4.x,
					pt4.y);
				i += 3;
			}

			addPathPoint(
				pts[pts.length - 1].x,
				pts[pts.length - 1].y);
			strokeShapeInternal(gp);
		}
	}

	/**
	 * c is the first point index and d the number of curves, so the exclusive end is c + 3d. When
	 * that passes the array end, n becomes m - m % 3 with m = pts.length - c: for ten points, c =
	 * 1 and d = 4, n is 9 and curves start at 1, 4 and 7. Outside a path, the first curve starts
	 * at the current position and each curve moves it to its end point.
	 */
	public void drawBezierRange(Point[] pts, int c, int d)
	{
		int n = c + d * 3;

		if (n > pts.length)
		{
			int m = pts.length - c;

			n = m - m % 3;
		}

		if (pathOpen)
		{
			curveToRange(
				pts,
				c,
				n);
		}
		else
		{
			GeneralPath gp = new GeneralPath(state.getFillRule());

			gp.moveTo(
				currentX(),
				currentY());

			int i = c;

			while (i < n)
			{
				Point pt2 = pts[i];
				Point pt3 = pts[i + 1];
				Point pt4 = pts[i + 2];

				gp.curveTo(
					pt2.x,
					pt2.y,
					pt3.x,
					pt3.y,
					pt4.x,
					pt4.y);
				setCurrentPoint(
					pt4.x,
					pt4.y);
				i += 3;
			}

			strokeShapeInternal(gp);
		}
	}

	/**
	 * Draws pts.length / 3 curves from the current position using points from index 0; with seven
	 * points the last one is left out.
	 */
	public void drawBezierAll(Point[] pts)
	{
		drawBezierRange(
			pts,
			0,
			(pts.length) / 3);
	}

	/**
	 * Strokes the shape without moving the current position; inside a path it is appended
	 * detached.
	 */
	public void drawShapePath(Shape path)
	{
		if (pathOpen)
		{
			appendShape(path);
		}
		else
		{
			strokeShapeInternal(path);
		}
	}

	/**
	 * Outside a path, the shape is stroked and its segments are walked so the current position
	 * ends at the last segment's end point; SEG_CLOSE keeps the previous end point, and an empty
	 * shape keeps the current position.
	 */
	public void drawShapeOutline(Shape path)
	{
		if (pathOpen)
		{
			appendClosedShape(path);
		}
		else
		{
			strokeShapeInternal(path);
			PathIterator pi = path.getPathIterator(null);
			if (pi.isDone())
				return;

			float x = currentX(), y = currentY();
			float[] coords = new float[6];
			while (!pi.isDone())
			{
				int type = pi.currentSegment(coords);
				switch (type)
				{
					case PathIterator.SEG_MOVETO:
					case PathIterator.SEG_LINETO:
						x = coords[0];
						y = coords[1];
						break;
					case PathIterator.SEG_QUADTO:
						x = coords[2];
						y = coords[3];
						break;
					case PathIterator.SEG_CUBICTO:
						x = coords[4];
						y = coords[5];
						break;
				}
				pi.next();
			}
			setCurrentPoint(
				(int) x,
				(int) y);
		}
	}

	/**
	 * Ignored while a path is being recorded.
	 */
	public void fillShape(Shape path)
	{
		if (pathOpen)
			return;

		activateFill();
		fillShapeInternal(path);
	}

	/**
	 * activateFill runs first because its hint code may install a composite; the composite in
	 * place after it is the one restored after the fill.
	 */
	public void fillWithComposite(Composite composite, Shape path)
	{
		activateFill();

		Composite oldComposite = graphics.getComposite();

		graphics.setComposite(composite);
		fillShapeInternal(path);
		graphics.setComposite(oldComposite);
	}

	/**
	 * Outside a path, all point lists form one path that is filled with the brush and then
	 * outlined with the pen; the current position becomes the first point of the last closed list.
	 */
	public void fillSubpaths(Point[][] shapes)
	{
		if (pathOpen)
		{
			appendSubpaths(shapes);
		}
		else
		{
			int i, j;

			GeneralPath gp = new GeneralPath(state.getFillRule());

			for (i = 0; i < shapes.length; i++)
			{
				Point[] points = shapes[i];

				if (points == null || points.length < 1)
				{
					continue;
				}

				gp.moveTo(points[0].x, points[0].y);

				for (j = 1; j < points.length; j++)
				{
					gp.lineTo(points[j].x, points[j].y);
				}

				gp.closePath();
			}

			Point2D pt2 = gp.getCurrentPoint();

			if (pt2 != null)
			{
				setCurrentPoint(
					(int) pt2.getX(),
					(int) pt2.getY());
			}

			activateFill();

			fillShapeInternal(gp);

			strokeShapeInternal(gp);
		}
	}

	public void fillPolygon(Point[] polygon)
	{
		fillSubpaths(new Point[][]
		{
			polygon
		});
	}

	/**
	 * Same drawing rules as strokeShapeInternal, but installs the pen through activateStrokeText,
	 * whose hints keep source-over instead of the hint-mode composite. If the pen is still active
	 * afterwards and left a stroke other than BasicStroke, the stroke from before the call is put
	 * back.
	 */
	private void strokeShape(Shape shape)
	{
		Stroke oldStroke = graphics.getStroke();

		activateStrokeText();

		if (state.fillStyle.isThick())
		{
			graphics.draw(shape);
		}
		else
		{
			AffineTransform atr = state.transform != null ? state.transform : new AffineTransform();
			boolean transformed = (atr.getType() & AffineTransform.TYPE_FLIP) != 0;
			Shape tmpShape = shape;
			if (transformed && tmpShape instanceof Rectangle)
			{
				tmpShape = (Rectangle) ((Rectangle) tmpShape).clone();
				if (atr.getScaleX() < 0)
				{
					((Rectangle) tmpShape).x += ((Rectangle) tmpShape).width;
					((Rectangle) tmpShape).width *= -1;
				}
				if (atr.getScaleY() < 0)
				{
					((Rectangle) tmpShape).y += ((Rectangle) tmpShape).height;
					((Rectangle) tmpShape).height *= -1;
				}
			}
			shape = atr.createTransformedShape(tmpShape);
			AffineTransform currentTr = graphics.getTransform();
			graphics.setTransform(viewTransform);
			graphics.draw(shape);
			graphics.setTransform(currentTr);
			if (currentPaintState == 1)
			{
				if (!(graphics.getStroke() instanceof BasicStroke))
				{
					graphics.setStroke(oldStroke);
				}
			}
		}
	}

	/**
	 * Same as fillSubpaths except that the outline goes through strokeShape, so the pen uses
	 * source-over and text-style hints rather than the hint-mode composite.
	 */
	public void strokeSubpaths(Point[][] shapes)
	{
		if (pathOpen)
		{
			appendSubpaths(shapes);
		}
		else
		{
			int i, j;

			GeneralPath gp = new GeneralPath(state.getFillRule());

			for (i = 0; i < shapes.length; i++)
			{
				Point[] points = shapes[i];

				if (points == null || points.length < 1)
				{
					continue;
				}

				gp.moveTo(points[0].x, points[0].y);

				for (j = 1; j < points.length; j++)
				{
					gp.lineTo(points[j].x, points[j].y);
				}

				gp.closePath();
			}

			Point2D pt2 = gp.getCurrentPoint();

			if (pt2 != null)
			{
				setCurrentPoint(
					(int) pt2.getX(),
					(int) pt2.getY());
			}

			activateFill();
			fillShapeInternal(gp);

			strokeShape(gp);
		}
	}

	public void strokePolygon(Point[] polygon)
	{
		strokeSubpaths(new Point[][]
		{
			polygon
		});
	}

	public void drawImage(RenderedImage imageToDraw, AffineTransform transform)
	{
		graphics.drawRenderedImage(imageToDraw, transform);
	}

	public void setComposite(Composite composite)
	{
		graphics.setComposite(composite);
	}

	/**
	 * Finds the affine transform that maps the first three source points onto the first three
	 * destination points by solving x' = a·x + b·y + c and y' = d·x + e·y + f as two 3-by-3
	 * systems, reading each solution back from the solver's vector. Sources (0,0), (1,0), (0,1)
	 * onto (10,20), (12,20), (10,23) give a = 2, b = 0, c = 10, d = 0, e = 3, f = 20. If solving
	 * throws ParseException2, nothing is drawn.
	 */
	public void drawImageWarped(RenderedImage renderedImage, Point2D[] destination, Point2D[] source)
	{
		LinearSystemSolver sx = new LinearSystemSolver(3);
		LinearSystemSolver sy = new LinearSystemSolver(3);
		double x, y;

		x = source[0].getX();
		y = source[0].getY();
		sx.matrix[0][0] = x;
		sx.matrix[0][1] = y;
		sx.matrix[0][2] = 1;
		sx.vector[0] = destination[0].getX();
		sy.matrix[0][0] = x;
		sy.matrix[0][1] = y;
		sy.matrix[0][2] = 1;
		sy.vector[0] = destination[0].getY();

		x = source[1].getX();
		y = source[1].getY();
		sx.matrix[1][0] = x;
		sx.matrix[1][1] = y;
		sx.matrix[1][2] = 1;
		sx.vector[1] = destination[1].getX();
		sy.matrix[1][0] = x;
		sy.matrix[1][1] = y;
		sy.matrix[1][2] = 1;
		sy.vector[1] = destination[1].getY();

		x = source[2].getX();
		y = source[2].getY();
		sx.matrix[2][0] = x;
		sx.matrix[2][1] = y;
		sx.matrix[2][2] = 1;
		sx.vector[2] = destination[2].getX();
		sy.matrix[2][0] = x;
		sy.matrix[2][1] = y;
		sy.matrix[2][2] = 1;
		sy.vector[2] = destination[2].getY();

		try
		{
			sx.solve();
			sy.solve();

			// AffineTransform takes m00, m10, m01, m11, m02, m12, so the x solution fills the
			// first row and the y solution the second.
			AffineTransform tr = new AffineTransform(
				sx.vector[0],
				sy.vector[0], sx.vector[1],
				sy.vector[1], sx.vector[2],
				sy.vector[2]);

			graphics.drawRenderedImage(renderedImage, tr);
		}
		catch (ParseException2 e)
		{}
	}

	/**
	 * The raster operation code is rop's high word. Here src is the target rectangle on the page
	 * and dst the area inside the bitmap, the roles cropImage expects. Codes 0x00 and 0xFF fill
	 * src with mapped black or white, 0x55 fills white through blendComposite6, and 0x5A and 0xF0
	 * fill with the brush; 0xC0 and 0xFB fill and then draw the bitmap, and the other listed codes
	 * draw it through their composite. Unknown codes draw it with source-over, and the previous
	 * composite is restored at the end.
	 */
	public void drawRasterOp(int rop, BufferedImage imageToDraw, Rectangle src, Rectangle dst)
	{
		int n = rop >> 16;
		BufferedImage sourceImage = null;
		Composite saveComposite = graphics.getComposite();

		switch (n)
		{
			case 0x00:
			case 0xFF:
			{
				Paint fillPaint = graphics.getPaint();

				graphics.setComposite(srcOverComposite);
				graphics.setPaint(
					(n == 0) ? mapColor(Color.BLACK) : mapColor(Color.WHITE));
				graphics.fill(src);
				graphics.setPaint(fillPaint);
			}
				break;

			case 0x11:
				graphics.setComposite(blendComposite3);
				sourceImage = imageToDraw;
				break;

			case 0x33:
				graphics.setComposite(blendComposite2);
				sourceImage = imageToDraw;
				break;

			case 0x44:
				graphics.setComposite(blendComposite5);
				sourceImage = imageToDraw;
				break;

			case 0x55:
			{
				Paint fillPaint = graphics.getPaint();

				graphics.setComposite(blendComposite6);
				graphics.setPaint(Color.WHITE);
				graphics.fill(src);
				graphics.setPaint(fillPaint);
			}
				break;

			case 0x5A:
				fillWithComposite(
					blendComposite6,
					src);
				break;

			case 0x66:
				graphics.setComposite(blendComposite6);
				sourceImage = imageToDraw;
				break;

			case 0x88:
				graphics.setComposite(blendComposite4);
				sourceImage = imageToDraw;
				break;

			case 0xC0:
				fillWithComposite(
					srcOverComposite,
					src);
				graphics.setComposite(blendComposite4);
				sourceImage = imageToDraw;
				break;

			case 0xBB:
				graphics.setComposite(blendComposite1);
				sourceImage = imageToDraw;
				break;

			case 0xEE:
				graphics.setComposite(blendComposite7);
				sourceImage = imageToDraw;
				break;

			case 0xF0:
				fillWithComposite(
					srcOverComposite,
					src);
				break;

			case 0xFB:
				fillWithComposite(
					blendComposite7,
					src);
				graphics.setComposite(blendComposite1);
				sourceImage = imageToDraw;
				break;

			default:
				graphics.setComposite(srcOverComposite);
				sourceImage = imageToDraw;
				break;
		}

		// draw the image only for operations that use the source bitmap
		if (sourceImage != null)
		{
			try
			{
				Object[] result = cropImage(
					sourceImage,
					src,
					dst);

				// cropImage returns the bitmap, possibly as a sub-image, and the page rectangle
				// shrunk by the same fractions; that rectangle becomes dst here, and a null bitmap
				// means the area lay wholly outside the image.
				sourceImage = (BufferedImage) result[0];
				dst = (Rectangle) result[1];

				if (sourceImage != null)
				{
					// Maps the bitmap's pixel grid onto dst by translating to its corner and
					// scaling by dst size over bitmap size; a 50-pixel-wide image drawn into a
					// 200-wide rectangle is scaled by 4 in x.
					AffineTransform tr =
						AffineTransform.getTranslateInstance(
							dst.x * 1d,
							dst.y * 1d);

					tr.scale(
						dst.getWidth() / sourceImage.getWidth(),
						dst.getHeight() / sourceImage.getHeight());
					try
					{
						graphics.drawRenderedImage(sourceImage, tr);
					}
					catch (RasterFormatException ex)
					{
						// For this one RasterFormatException message, the draw is retried with the
						// clip reduced to its bounding rectangle, and the original clip is
						// restored afterwards. Any other exception is rethrown and, like every
						// exception here, ends in the outer catch, which skips the bitmap.
						if (ex.getMessage().equals("(x + width) is outside of Raster"))
						{
							Shape clip = graphics.getClip();

							setClipRegion(graphics.getClipBounds());
							try
							{
								graphics.drawRenderedImage(sourceImage, tr);
							}
							finally
							{
								setClipRegion(clip);
							}
						}
						else
							throw ex;
					}
				}
			}
			catch (Exception ex)
			{}
		}

		graphics.setComposite(saveComposite);
	}

	/**
	 * Clips the bitmap area dst against the image size and shrinks the page rectangle src by the
	 * same fractions of its size. For a 100 by 50 image and dst (-20, 0, 120, 50), dx1 is 20/120,
	 * dst becomes (0, 0, 100, 50), and a page src (0, 0, 240, 100) becomes (40, 0, 200, 100).
	 * Returns the image or sub-image with src, or two nulls when dst lies wholly outside the
	 * image.
	 */
	Object[] cropImage(BufferedImage imageToDraw, Rectangle src, Rectangle dst)
	{
		float dx1 = 0, dx2 = 0, dy1 = 0, dy2 = 0;

		Dimension loc = new Dimension(
			imageToDraw.getWidth(),
			imageToDraw.getHeight());
		if (dst != null)
		{
			int x1 = dst.x;
			int x2 = dst.x + dst.width;
			int y1 = dst.y;
			int y2 = dst.y + dst.height;

			// skip an image area lying fully outside the bitmap
			if (x1 >= loc.width || y1 >= loc.height || x2 < 0 || y2 < 0)
			{
				return new Object[]
				{
					null,
					null
				};
			}

			if (x1 < 0)
			{
				dx1 = (float) (-x1 / dst.getWidth());
				x1 = 0;
			}
			if (y1 < 0)
			{
				dy1 = (float) (-y1 / dst.getHeight());
				y1 = 0;
			}
			if (x2 > loc.width)
			{
				dx2 = (float) ((x2 - loc.width) / dst.getWidth());
				x2 = loc.width;
			}
			if (y2 > loc.height)
			{
				dy2 = (float) ((y2 - loc.height) / dst.getHeight());
				y2 = loc.height;
			}

			dst = new Rectangle(
				x1,
				y1,
				x2 - x1,
				y2 - y1);
		}

		// recalculate scaled destination position
		if (dx1 + dx2 + dy1 + dy2 > 1e-6)
		{
			src = new Rectangle(
				(int) (src.x + dx1 * src.width + 0.5),
				(int) (src.y + dy1 * src.height + 0.5),
				(int) (src.width - (dx1 + dx2) * src.width + 0.5),
				(int) (src.height - (dy1 + dy2) * src.height + 0.5));
		}

		// A sub-image is cut only when the clipped area differs from the whole image; a null dst
		// keeps the whole image and leaves src untouched.
		if (dst != null && (dst.x != 0 || dst.y != 0 || dst.width < loc.width || dst.height < loc.height))
		{
			return new Object[]
			{
				imageToDraw.getSubimage(
					dst.x,
					dst.y,
					dst.width,
					dst.height),
				src
			};
		}

		return new Object[]
		{
			imageToDraw,
			src
		};
	}

	/**
	 * Any value other than 2 is stored as 1.
	 */
	public void setPathMode(int mode)
	{
		if (mode != 2)
		{
			mode = 1;
		}

		state.fillMode = mode;
	}

	/**
	 * The value indexes compositeCache and antialiasOffTable: 1 to 16 select an entry, and
	 * anything else makes the hint code fall back to source-over and the captured hints.
	 */
	public void setHintMode(int mode)
	{
		state.textSize = mode;
	}

	/**
	 * Sets composite and antialiasing for pen and brush drawing. With a hint mode in range the
	 * cached composite is installed; if antialiasOffTable marks the mode, shape and text
	 * antialiasing both go off, otherwise the font decides text antialiasing: off, LCD with
	 * contrast, plain on with contrast, or the captured defaults. Only that last branch restores
	 * shape antialiasing to the captured hint. The font branches read state.pattern, so a font
	 * must be selected.
	 */
	private void applyRenderHints()
	{
		if (state.textSize <= 0 || state.textSize >= compositeCache.length)
		{
			graphics.setComposite(srcOverComposite);
			graphics.setRenderingHint(
				RenderingHints.KEY_ANTIALIASING,
				antialiasHint);
			graphics.setRenderingHint(
				RenderingHints.KEY_TEXT_ANTIALIASING,
				textAntialiasHint);
			if (lcdContrastHint != null)
			{
				graphics.setRenderingHint(
					RenderingHints.KEY_TEXT_LCD_CONTRAST,
					lcdContrastHint);
			}
		}
		else
		{
			graphics.setComposite(compositeCache[state.textSize]);
			if (antialiasOffTable[state.textSize])
			{
				graphics.setRenderingHint(
					RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_OFF);
				graphics.setRenderingHint(
					RenderingHints.KEY_TEXT_ANTIALIASING,
					RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
			}
			else
			{
				if (state.pattern.isAntialiasingOff())
				{
					graphics.setRenderingHint(
						RenderingHints.KEY_TEXT_ANTIALIASING,
						RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
				}
				else if (state.pattern.isClearType())
				{
					graphics.setRenderingHint(
						RenderingHints.KEY_TEXT_ANTIALIASING,
						RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
					if (lcdContrastHint == null)
					{
						graphics.setRenderingHint(
							RenderingHints.KEY_TEXT_LCD_CONTRAST,
							140);
					}
					else
					{
						graphics.setRenderingHint(
							RenderingHints.KEY_TEXT_LCD_CONTRAST,
							lcdContrastHint);
					}
				}
				else if (state.pattern.isAntialiased())
				{
					if (lcdContrastHint == null)
					{
						graphics.setRenderingHint(
							RenderingHints.KEY_TEXT_LCD_CONTRAST,
							140);
					}
					else
					{
						graphics.setRenderingHint(
							RenderingHints.KEY_TEXT_LCD_CONTRAST,
							lcdContrastHint);
					}
					graphics.setRenderingHint(
						RenderingHints.KEY_TEXT_ANTIALIASING,
						RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
				}
				else
				{
					graphics.setRenderingHint(
						RenderingHints.KEY_ANTIALIASING,
						antialiasHint);
					graphics.setRenderingHint(
						RenderingHints.KEY_TEXT_ANTIALIASING,
						textAntialiasHint);
					if (lcdContrastHint != null)
					{
						graphics.setRenderingHint(
							RenderingHints.KEY_TEXT_LCD_CONTRAST,
							lcdContrastHint);
					}
				}
			}
		}
	}

	/**
	 * Same decisions as applyRenderHints, but source-over is installed in every branch, so
	 * outlines drawn through strokeShape never use the hint-mode composite.
	 */
	private void applyTextHints()
	{
		if (state.textSize <= 0 || state.textSize >= compositeCache.length)
		{
			graphics.setComposite(srcOverComposite);
			graphics.setRenderingHint(
				RenderingHints.KEY_ANTIALIASING,
				antialiasHint);
			graphics.setRenderingHint(
				RenderingHints.KEY_TEXT_ANTIALIASING,
				textAntialiasHint);
			if (lcdContrastHint != null)
			{
				graphics.setRenderingHint(
					RenderingHints.KEY_TEXT_LCD_CONTRAST,
					lcdContrastHint);
			}
		}
		else
		{
			graphics.setComposite(srcOverComposite);
			if (antialiasOffTable[state.textSize])
			{
				graphics.setRenderingHint(
					RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_OFF);
				graphics.setRenderingHint(
					RenderingHints.KEY_TEXT_ANTIALIASING,
					RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
			}
			else
			{
				if (state.pattern.isAntialiasingOff())
				{
					graphics.setRenderingHint(
						RenderingHints.KEY_TEXT_ANTIALIASING,
						RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
				}
				else if (state.pattern.isClearType())
				{
					graphics.setRenderingHint(
						RenderingHints.KEY_TEXT_ANTIALIASING,
						RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
					if (lcdContrastHint == null)
					{
						graphics.setRenderingHint(
							RenderingHints.KEY_TEXT_LCD_CONTRAST,
							140);
					}
					else
					{
						graphics.setRenderingHint(
							RenderingHints.KEY_TEXT_LCD_CONTRAST,
							lcdContrastHint);
					}
				}
				else if (state.pattern.isAntialiased())
				{
					if (lcdContrastHint == null)
					{
						graphics.setRenderingHint(
							RenderingHints.KEY_TEXT_LCD_CONTRAST,
							140);
					}
					else
					{
						graphics.setRenderingHint(
							RenderingHints.KEY_TEXT_LCD_CONTRAST,
							lcdContrastHint);
					}
					graphics.setRenderingHint(
						RenderingHints.KEY_TEXT_ANTIALIASING,
						RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
				}
				else
				{
					graphics.setRenderingHint(
						RenderingHints.KEY_ANTIALIASING,
						antialiasHint);
					graphics.setRenderingHint(
						RenderingHints.KEY_TEXT_ANTIALIASING,
						textAntialiasHint);
					if (lcdContrastHint != null)
					{
						graphics.setRenderingHint(
							RenderingHints.KEY_TEXT_LCD_CONTRAST,
							lcdContrastHint);
					}
				}
			}
		}
	}

	/**
	 * Returns a font name supplied by one of the known records, or the default family name.
	 */
	private String resolveFontName()
	{
		if (metafileRecords != null)
		{
			// the first record able to provide a font name wins
			for (MetafileRecord r : metafileRecords)
			{
				if (r instanceof FontNameProvider)
				{
					// The record receives this context, so its answer can depend on the current
					// state.
					String name = ((FontNameProvider) r).provideFontName(this);
					if (name != null)
						return name;
				}
			}
		}

		return FontEnvironment.getInstance().getDefaultFamilyName();
	}

	/**
	 * Single-run form of drawTextRuns.
	 */
	public void drawText(
		Metafile2 image,
		RecordBase strz,
		int dpTextAlign,
		float cosAngle,
		float sinAngle)
	{
		drawTextRuns(
			image,
			new RecordBase[]
			{
				strz
			},
			dpTextAlign,
			cosAngle,
			sinAngle);
	}

	/**
	 * For each run, decodes the text if needed, paints the opaque box and applies the run clip,
	 * builds the run transform from the world transform and the font angle, lays out glyphs and
	 * places them from the width array or extra spacing, then aligns against the run position or
	 * current position. It then draws the glyphs, records them and adds underline or strikeout.
	 * The world transform and run clip are restored after each run, and a temporarily changed unit
	 * scale after all runs.
	 */
	public void drawTextRuns(
		Metafile2 image,
		RecordBase[] text,
		int dpTextAlign,
		float cosAngle,
		float sinAngle)
	{
		int i;
		float fx, maxCharWidth;

		if (text == null)
			return;

		String currentFontName = state.pattern != null ? state.pattern.getFamilyName()
			: null;
		boolean changeFont = false;
		// A case-insensitive match with symbolFontNames turns on the 0xF000 character remap
		// further down.
		if (currentFontName != null)
		{
			for (i = 0; i < symbolFontNames.length; i++)
			{
				if (symbolFontNames[i].compareToIgnoreCase(currentFontName) == 0)
				{
					changeFont = true;
					break;
				}
			}
		}

		// print mode always selects the font as for mode 2
		int fontMode = printMode ? 0x2 : dpTextAlign;

		// For a bitmap-based WMF image without header, with a font encoding other than 2 and a
		// family FontFallback reports as built in, a font of the same size and style is built from
		// resolveFontName and installed instead, and the symbol remap is dropped. Size and style
		// come from the alternate font in mode 2 and the main font otherwise; if the font slot
		// already matches, setFontSlotOf keeps the previous font.
		if (image.isBitmapBased() && image instanceof WmfImage && ((WmfImage) image).hasNoHeader() && state.pattern
			.getEncoding() != 2 && isSymbolFont(currentFontName))
		{
			// replace a built-in family by the resolved font name
			changeFont = false;
			Font fu;

			if (fontMode == 0x2)
			{
				fu = state.pattern.getAlternateFont();
			}
			else
			{
				fu = state.pattern.getFont();
			}
			Font gf = FontFactory.create(
				resolveFontName(),
				fu.getSize(),
				fu.getStyle()).getAwtFont().deriveFont(
					fu.getStyle(),
					fu.getSize());
			FontDescriptor fnt = new FontDescriptor(gf);
			TextFont af = new TextFont(
				this,
				fnt);
			af.getFamilyName();
			setFontSlotOf(
				fontMode,
				af);
		}
		else
		{
			applyFontSlot(fontMode);
		}

		AffineTransform srtzTransform = state.clipTransform;
		new Point2D.Float();
		AffineTransform transScale = null;
		// Ascent and height are read once from the installed font and used for the alignment and
		// background box of every run.
		FontMetrics fm = graphics.getFontMetrics();
		int ax = fm.getMaxAscent();
		int height = fm.getHeight();
		int j;

		for (int v = 0; v < text.length; v++)
		{
			RecordBase strz = text[v];
			String srtzString = strz.getText();
			int charByteWidth = 1;

			// Runs without a string are decoded from their raw bytes with the font's encoding, or
			// encoding 1 when no font is set; the encoding's byte width later decides how many
			// width entries a non-ASCII character uses.
			if (srtzString == null)
			{
				// retrieve the string from the raw data
				int encode;

				if (state.pattern != null)
				{
					// use the font encoding
					encode = state.pattern.getEncoding();
				}
				else
				{
					// use the default encoding
					encode = 1;
				}

				srtzString = encodingResolver.getEncoding(encode).decode(
					strz.getData());
				charByteWidth = encodingResolver.getEncoding(encode).byteWidth();
			}

			Shape saveClip = null;

			if (srtzString == null || srtzString.length() == 0)
			{
				continue;
			}

			// fill the run background
			if ((strz.getOptions() & FlagConstants.FLAG_OPAQUE) != 0)
			{
				activateFillPaint();
				fillShapeInternal(strz.getRectangle());
			}

			if ((strz.getOptions() & FlagConstants.FLAG_CLIPPED) != 0)
			{
				saveClip = graphics.getClip();

				graphics.clip(strz.getRectangle());
			}

			double sx = strz.getPosition().x;
			double sy = strz.getPosition().y;

			fx = 1.0F;

			// Mode 2 builds on the world transform. When the window-to-viewport mapping flips an
			// axis, which shows as a negative product of matching extents, the run is mirrored
			// about its position along each flipped axis and rotated by the font angle, with the
			// sign reversed when exactly one axis flips. The usual rotation by the font angle in
			// degrees about the position follows.
			if (dpTextAlign == 0x2)
			{
				AffineTransform atr;

				if (srtzTransform != null)
				{
					atr = (AffineTransform) srtzTransform.clone();
				}
				else
				{
					atr = new AffineTransform();
				}

				if ((float) state.viewport.width * state.clipBounds.width < 0 || (float) state.viewport.height * state.clipBounds.height < 0)
				{
					atr.translate(
						strz.getPosition().x,
						strz.getPosition().y);

					atr.scale(
						(float) state.viewport.width * state.clipBounds.width < 0 ? -1.0 : 1.0,
						(float) state.viewport.height * state.clipBounds.height < 0 ? -1.0 : 1.0);

					int k =
						(float) state.viewport.width *
							state.clipBounds.width *
							state.viewport.height *
							state.clipBounds.height < 0 ? -1 : 1;

					atr.rotate(
						-state.pattern.getAngle() /
							180.0f *
							Math.PI * k);

					atr.translate(
						-strz.getPosition().x,
						-strz.getPosition().y);
				}

				atr.rotate(
					-(state.pattern.getAngle() *
						Math.PI /
						180.0),
					strz.getPosition().x,
					strz.getPosition().y);

				setTransformInternal(atr);
			}
			else
			{
				// Other modes rotate by the font angle about the run position and, when both
				// cosAngle and sinAngle are non-zero, scale x by cosAngle/|sinAngle| and y by the
				// sign of sinAngle; cosAngle 0.6 and sinAngle 0.8 give scale (0.75, 1).
				double angle;

				angle = -state.pattern.getAngle() / 180.0f * Math.PI;

				AffineTransform atr;

				if (srtzTransform == null)
				{
					atr = new AffineTransform();
				}
				else
				{
					atr = (AffineTransform) srtzTransform.clone();
				}

				atr.translate(
					strz.getPosition().x,
					strz.getPosition().y);
				atr.rotate(angle);

				if (Math.abs(cosAngle) > 0f && Math.abs(sinAngle) > 0f)
				{
					atr.scale(
						cosAngle / Math.abs(sinAngle),
						sinAngle < 0 ? -1.0 : 1.0);
				}

				atr.translate(
					-strz.getPosition().x,
					-strz.getPosition().y);

				setTransformInternal(atr);
			}

			// Fixed spacing needs print mode, a WMF image without standard layout and a font with
			// a non-empty family name; in print mode image must be a WmfImage.
			boolean fixedSpacing =
				printMode &&
					!(((WmfImage) image).hasStandardLayout() || state.pattern.getFamilyName().equals(""));
			if (fixedSpacing)
			{
				// Runs once per call: transScale keeps the original, so later runs find it
				// non-null and skip this block.
				if (state.inverseTransform != null && transScale == null)
				{
					// use the vertical scale for both axes; the original transform is restored after the runs
					transScale = state.inverseTransform;

					double scaleY = transScale.getScaleY();

					state.inverseTransform =
						new AffineTransform(
							scaleY,
							transScale.getShearY(),
							transScale.getShearX(),
							scaleY,
							transScale.getTranslateX(),
							transScale.getTranslateY());
				}

				applyStateTransform();
			}

			if (changeFont)
			{
				// map single-byte characters of symbol fonts into the 0xF000 range
				char[] cbuf = srtzString.toCharArray();

				for (j = 0; j < cbuf.length; j++)
				{
					if ((cbuf[j] & 0xff00) == 0)
					{
						cbuf[j] |= 0xf000;
					}
				}
				srtzString = new String(cbuf);
			}

			GlyphVector glyphVector;

			if ((strz.getOptions() & FlagConstants.FLAG_GLYPH_POSITIONS) != 0)
			{
				// the raw data holds glyph codes
				glyphVector = layoutGlyphs(strz.getData());
			}
			else if ((strz.getOptions() & FlagConstants.FLAG_RTL) != 0)
			{
				// Right-to-left runs are laid out with LAYOUT_RIGHT_TO_LEFT on the current
				// Graphics2D font.
				char[] cbuf = srtzString.toCharArray();
				glyphVector =
					graphics.getFont().layoutGlyphVector(
						graphics.getFontRenderContext(),
						cbuf,
						0,
						cbuf.length,
						Font.LAYOUT_RIGHT_TO_LEFT);
			}
			else
			{
				// leave the glyphs where the Java default layouting puts them
				glyphVector =
					graphics.getFont().createGlyphVector(
						graphics.getFontRenderContext(),
						srtzString);
			}

			maxCharWidth = -1;

			if (strz.getWidths() != null)
			{
				int numGlyphs;
				int[] p2;

				// place the glyphs using the character cell widths of the run;
				// a multi-byte character consumes one width per byte
				float dx = 0;

				int[] p = strz.getWidths();

				// right-to-left runs list their widths in reverse order
				if ((strz.getOptions() & FlagConstants.FLAG_RTL) != 0)
				{
					int[] pp = new int[p.length];

					for (j = 0; j < p.length; j++)
					{
						pp[j] = p[p.length - 1 - j];
					}

					p = pp;
				}

				numGlyphs = glyphVector.getNumGlyphs();
				p2 = new int[numGlyphs];
				glyphVector.getGlyphCharIndices(
					0,
					numGlyphs,
					p2);
				// If the character indices come out in descending order, they are reversed so that
				// p2[j] runs in the same direction as the width array.
				if (p2[0] > p2[p2.length - 1])
				{
					// revert the glyph array if it is sorted in decreasing order
					for (j = 0; j < p2.length / 2; j++)
					{
						int tmp = p2[j];

						p2[j] = p2[p2.length - 1 - j];
						p2[p2.length - 1 - j] = tmp;
					}
				}

				// j: index of current glyph
				// widthIndex: index of the next width to consume
				// dx: position of current glyph
				int widthIndex = 0;

				for (j = 0; j < numGlyphs; j++)
				{
					// width of the cell of the current glyph
					float cx2 = 0;
					// A character above 0x7F uses charByteWidth widths, any other one width, and
					// missing widths count as 0. Widths [10, 12, 8] for three ASCII glyphs place
					// them at 0, 10 and 22.
					boolean multibyte = srtzString.charAt(p2[j]) > 0x7f;

					for (i = 0; i < (multibyte ? charByteWidth : 1); i++)
					{
						if (widthIndex < p.length)
						{
							cx2 += p[widthIndex];
						}

						widthIndex++;
					}

					double scale = 1.0;

					// Under the temporary uniform scale, each advance is multiplied by the
					// original x/y scale ratio so the run keeps its page width; a ratio of 2/3
					// turns a width of 30 into 20.
					if (transScale != null)
					{
						scale = transScale.getScaleX() / transScale.getScaleY();
					}

					// With fixed spacing and a multi-byte encoding, each glyph is stretched
					// horizontally to fill its cell: a cell of 20 and an advance of 16 give an x
					// scale of 1.25 times the ratio above.
					if (fixedSpacing && charByteWidth > 1)
					{
						double gw = glyphVector.getGlyphMetrics(j)
							.getAdvanceX();

						glyphVector.setGlyphTransform(
							j,
							(fixedSpacing) ? AffineTransform.getScaleInstance(
								(cx2 / gw) * scale,
								1) : new AffineTransform());
					}

					glyphVector.setGlyphPosition(
						j,
						new Point2D.Float(
							dx,
							0));

					dx = (float) (dx + cx2 * scale);
					// Recomputed for every glyph, so its final value is the last glyph's position
					// plus that glyph's logical width, and the alignment below uses it instead of
					// the layout width.
					maxCharWidth = (float) glyphVector.getGlyphPosition(j)
						.getX() + (float) glyphVector.getGlyphLogicalBounds(
							numGlyphs - 1).getBounds2D()
							.getWidth();

				}
			}
			else if (state.dashOffset != 0)
			{
				// Without widths, a non-zero state.dashOffset shifts glyph j right by j times that
				// value, so 2 moves the fourth glyph by 6; the end position at index numGlyphs
				// moves as well.
				int numGlyphs = glyphVector.getNumGlyphs();
				float dx = state.dashOffset;

				for (j = 1; j < numGlyphs; j++)
				{
					glyphVector.setGlyphPosition(
						j,
						new Point2D.Float(
							(float) glyphVector.getGlyphPosition(j)
								.getX() + (dx *
									j),
							0));
				}
				glyphVector.setGlyphPosition(
					numGlyphs,
					new Point2D.Float(
						(float) glyphVector.getGlyphPosition(numGlyphs)
							.getX() + (dx *
								numGlyphs),
						0));
			}

			// position the run
			int align = state.strokeJoin;

			// The box width is the width-array extent when one was used, otherwise the layout
			// width rounded; the height is the font height.
			Rectangle2D glyphVectorBounds = glyphVector.getLogicalBounds();
			Dimension size = new Dimension(
				maxCharWidth >= 0 ? (int) maxCharWidth
					: (int) (glyphVectorBounds.getWidth() + .5),
				height);

			// With bit 0 of the alignment set, the run starts at the current position instead of
			// its own reference point, unless needsTextMatrix turns this off for printing.
			if (needsTextMatrix(image, align))
			{
				sx = currentX();
				sy = currentY();
			}

			// Converts the position into the temporary transform so it lands where the original
			// would have put it: with original x scale 2 and temporary scale 3, x = 30 becomes 20,
			// still 60 on the device.
			if (transScale != null)
			{
				sx =
					sx *
						transScale.getScaleX() /
						state.inverseTransform.getScaleX();
				sy =
					sy *
						transScale.getScaleY() /
						state.inverseTransform.getScaleY();
			}

			// horizontal alignment: 2 = right, 6 = center
			switch (align & 6)
			{
				case 6:
					// A box 100 wide is moved left by 50.
					sx -= size.width / 2;
					break;

				case 2:
					sx -= size.width;
					break;

				default:
					break;
			}
			// vertical alignment: 8 = bottom, 24 = baseline
			switch (align & 0x18)
			{
				// The default top alignment uses sy as the top of the cell, because glyphs are
				// drawn at sy plus the ascent; bottom moves up by the full height and baseline by
				// the ascent.
				case 8:
					sy -= size.height;
					break;

				case 24:
					sy -= ax;
					break;

				default:
					break;
			}
			// The background box is filled only after setFillRule chose mode 2, in the colour from
			// setFillColor.
			if (state.visible)
			{
				// non-transparent background
				activateFillPaint();

				graphics.fill(
					new Rectangle2D.Double(
						sx,
						sy,
						size.width,
						size.height));
			}

			// Glyphs are drawn in the colour from setStrokeColor, with the baseline at sy plus the
			// ascent.
			activateStrokePaint();

			graphics.drawGlyphVector(
				glyphVector,
				(float) sx,
				(float) sy + ax);
			if (textRecords != null)
			{
				textRecords.add(
					new TextRecord(
						(float) sx,
						(float) sy + ax,
						srtzString,
						graphics.getFont(),
						graphics.getColor(),
						graphics.getTransform()));
			}

			// The line width is the font height over 22, so height 22 gives 1.0. The underline
			// runs da above the box bottom and the strikeout half an ascent above it, each inset
			// by da at both ends; the new stroke stays on the Graphics2D after the run.
			if (state.pattern.isUnderline() || state.pattern.isStrikeout())
			{
				float da = height / 22.0f;

				graphics.setStroke(new BasicStroke(da));
				if (state.pattern.isUnderline())
				{
					graphics.draw(new Line2D.Float(
						(float) sx + da,
						(float) sy + size.height - da,
						(float) sx + size.width - da,
						(float) sy + size.height - da));
				}
				if (state.pattern.isStrikeout())
				{
					graphics.draw(new Line2D.Float(
						(float) sx + da,
						(float) sy + size.height - ax / 2.0f,
						(float) sx + size.width - da,
						(float) sy + size.height - ax / 2.0f));
				}
			}

			// Only x advances, by the box width from the rounded start; the y of the current
			// position is kept.
			if (isOddBit(align))
			{
				// update current position after text output
				setCurrentPoint(
					(int) Math.round(sx) + size.width,
					currentY());
			}

			// Puts the world transform back for the next run, undoing the run rotation.
			setTransformInternal(srtzTransform);

			if ((strz.getOptions() & FlagConstants.FLAG_CLIPPED) != 0)
			{
				setClipRegion(saveClip);
			}
		}

		// Restores the unit mapping saved before fixed spacing and reapplies it.
		if (transScale != null)
		{
			// restore the saved scale transform
			state.inverseTransform = transScale;
			setTransformInternal(state.clipTransform);
		}
	}

	/**
	 * Shared by all instances; caches the FontFallback.isBuiltinFamily answer per family name, so
	 * each name is looked up once.
	 */
	private static Map<String, Boolean>	builtinFamilyCache	=
		new HashMap<String, Boolean>();

	private boolean isSymbolFont(String fontFamilyName)
	{
		Boolean isBuiltinFont = builtinFamilyCache.get(fontFamilyName);
		if (isBuiltinFont != null)
			return isBuiltinFont;

		isBuiltinFont = FontFallback.isBuiltinFamily(fontFamilyName);
		builtinFamilyCache.put(
			fontFamilyName,
			isBuiltinFont);

		return isBuiltinFont;
	}

	/**
	 * Printing a WMF image without standard layout ignores bit 0 and keeps the run's own position;
	 * image must be a WmfImage in print mode.
	 */
	private boolean needsTextMatrix(Metafile2 image, int align)
	{
		return ((printMode && !((WmfImage) image).hasStandardLayout())) ? false : (align & 1) == 1;
	}

	private boolean isOddBit(int align)
	{
		return (align & 1) == 1;
	}

	/**
	 * An index at or beyond the list end pads with nulls up to pos and then appends, so the
	 * resource lands exactly at pos: size 3 and pos 6 add nulls at 3, 4 and 5. A negative pos pads
	 * nothing and appends at the end.
	 */
	public void setResource(int pos, Object res)
	{
		if (pos < 0 || pos >= resourceList.size())
		{
			resourceList.ensureCapacity(pos + 1);

			for (int i = resourceList.size(); i < pos; i++)
			{
				resourceList.add(null);
			}

			resourceList.add(res);
		}
		else
		{
			resourceList.set(
				pos,
				res);
		}
	}

	Object getResource(int resourceIndex)
	{
		if (resourceIndex < 0 || resourceIndex >= resourceList.size())
		{
			return null;
		}

		return resourceList.get(resourceIndex);
	}

	/**
	 * Returns null when the slot is empty or out of range, or holds another kind of resource.
	 */
	public RectangleRegion getPatternResource(int resourceIndex)
		throws GraphicsException
	{
		Object res = getResource(resourceIndex);

		if (res instanceof RectangleRegion)
		{
			return (RectangleRegion) res;
		}

		return null;
	}

	/**
	 * Reuses the lowest null slot before growing the list: for [a, null, b] the new resource goes
	 * to index 1.
	 */
	public int addResource(Object res)
	{
		int n = resourceList.size();

		for (int i = 0; i < n; i++)
		{
			if (resourceList.get(i) == null)
			{
				resourceList.set(
					i,
					res);
				return i;
			}
		}
		resourceList.add(res);
		return resourceList.size() - 1;
	}

	/**
	 * IDs with the sign bit set select from presetObjects once it is masked off, and others index
	 * resourceList; missing or null entries are ignored. A Pen becomes the stroke pen, a
	 * PaintSource the fill brush, a TextFont the font, and a RectangleRegion replaces the clip.
	 * The paint cache is cleared only if the matching kind is installed, so a new brush leaves an
	 * active pen in place.
	 */
	public void applyResource(int objectID)
	{
		Object res;

		if (objectID < 0)
		{
			objectID &= 0x7FFFFFFF;

			if (objectID < presetObjects.length)
			{
				res = presetObjects[objectID];
			}
			else
			{
				res = null;
			}
		}
		else
		{
			if (objectID >= resourceList.size())
			{
				return;
			}
			res = resourceList.get(objectID);
		}

		if (res == null)
		{
			return;
		}

		if (res instanceof Pen)
		{
			state.fillStyle = (Pen) res;
			if (currentPaintState == 1)
			{
				currentPaintState = 0;
			}
		}
		else if (res instanceof PaintSource)
		{
			state.strokeStyle = (PaintSource) res;
			if (currentPaintState == 2)
			{
				currentPaintState = 0;
			}
		}
		else if (res instanceof TextFont)
		{
			state.pattern = (TextFont) res;
			currentFontState = 0;
		}
		else if (res instanceof RectangleRegion)
		{
			// The region goes through setClip, replacing clipRegion without any transformation.
			setClip((RectangleRegion) res);
		}
	}

	/**
	 * Empties the slot without shrinking the list, so other indices stay valid and addResource can
	 * reuse the slot.
	 */
	public void clearResource(int resourceIndex)
	{
		if (resourceIndex < 0 || resourceIndex >= resourceList.size())
		{
			return;
		}

		resourceList.set(
			resourceIndex,
			null);
	}

	private void setCurrentPoint(int x, int y)
	{
		currentPoint.move(
			x,
			y);
	}

	private int currentX()
	{
		return currentPoint.x;
	}

	private int currentY()
	{
		return currentPoint.y;
	}

	/**
	 * Installs the pen through Pen.apply, then the hint-mode composite and hints, and does nothing
	 * when the pen is already active; activateFill does the same for the brush through
	 * PaintSource.apply.
	 */
	private void activateStroke()
	{
		if (currentPaintState == 1)
		{
			// already activated
			return;
		}

		currentPaintState = 1;

		if (state.fillStyle != null)
		{
			state.fillStyle.apply(this);
		}

		applyRenderHints();
	}

	private void activateStrokeText()
	{
		if (currentPaintState == 1)
		{
			// already activated
			return;
		}

		currentPaintState = 1;

		if (state.fillStyle != null)
		{
			state.fillStyle.apply(this);
		}

		applyTextHints();
	}

	private void activateFill()
	{
		if (currentPaintState == 2)
		{
			return;
		}

		currentPaintState = 2;

		if (state.strokeStyle != null)
		{
			state.strokeStyle.apply(this);
		}

		applyRenderHints();
	}

	/**
	 * Text and background colours set only the Graphics2D paint, not the composite; a null colour
	 * leaves the previous paint but still marks the state as active.
	 */
	private void activateStrokePaint()
	{
		if (currentPaintState == 4)
		{
			return;
		}

		currentPaintState = 4;
		if (state.foregroundColor != null)
		{
			graphics.setPaint(state.foregroundColor);
		}
	}

	private void activateFillPaint()
	{
		if (currentPaintState == 3)
		{
			return;
		}

		currentPaintState = 3;
		if (state.backgroundColor != null)
		{
			graphics.setPaint(state.backgroundColor);
		}
	}

	private void applyFontSlot(int dpTextAlign)
	{
		setFontSlotOf(dpTextAlign, state.pattern);
	}

	/**
	 * Text mode 1 maps to slot 2 and every other mode to slot 1; when the slot is unchanged the
	 * call returns, so switching between modes 0 and 2 does not re-apply the font. A null font
	 * only updates the slot and the hints.
	 */
	private void setFontSlotOf(int dpTextAlign, TextFont af)
	{
		int n = dpTextAlign == 1
			? 0x02
			: 0x01;

		if (currentFontState == n)
		{
			return;
		}

		currentFontState = n;
		if (af != null)
		{
			af.applyTo(
				this,
				dpTextAlign);
		}

		applyRenderHints();
	}

	/**
	 * tr becomes the world transform; state.transform = inverseTransform × tr maps world points
	 * into the space paths and clips are kept in, and the Graphics2D gets viewTransform ×
	 * state.transform. The cached clip shape is dropped and rebuilt because it is expressed in the
	 * current user space.
	 */
	private void setTransformInternal(AffineTransform tr)
	{
		if (tr == null)
		{
			tr = new AffineTransform();
		}

		state.clipTransform = tr;

		AffineTransform atr = (AffineTransform) tr.clone();

		if (state.inverseTransform != null)
		{
			atr.preConcatenate(state.inverseTransform);
		}

		state.transform = new AffineTransform(atr);

		if (viewTransform != null)
		{
			atr.preConcatenate(viewTransform);
		}

		graphics.setTransform(atr);

		state.clipShape = null;

		updateClipCache();
	}

	/**
	 * Reapplies the current world transform so a changed unit mapping takes effect.
	 */
	protected void applyStateTransform()
	{
		setTransformInternal(state.clipTransform);
	}

	/**
	 * Builds state.inverseTransform as x' = viewport.x + (x - window.x) × xscale, and the same for
	 * y, for the unit in state.lineWidth. Mode 1 is 1:1, modes 2 to 6 use unitScaleX and
	 * unitScaleY with the divisors below and a negated y, and modes 7 and 8 use viewport extent
	 * over window extent; unknown units return unchanged. In mode 7, window (100, 50, 1000, 500)
	 * and viewport (0, 0, 500, 250) give scale 0.5 and map (1100, 550) to (500, 250).
	 */
	private void updateScaleTransform()
	{
		double ex = 0f, ey = 0f, dpiRatio = 25.4;

		double xscale, yscale, offx = 0;
		double offy = 0;

		switch (state.lineWidth)
		{
			case 1:
				xscale = 1;
				yscale = 1;
				break;

			case 2:
				xscale = unitScaleX / 10;
				yscale = -unitScaleY / 10;
				break;

			case 3:
				xscale = unitScaleX / 100;
				yscale = -unitScaleY / 100;
				break;

			case 4:
				xscale = unitScaleX * dpiRatio / 100;
				yscale = -unitScaleY * dpiRatio / 100;
				break;

			case 5:
				xscale = unitScaleX * dpiRatio / 1000;
				yscale = -unitScaleY * dpiRatio / 1000;
				break;

			case 6:
				xscale = unitScaleX * dpiRatio / 1440;
				yscale = -unitScaleY * dpiRatio / 1440;
				break;

			case 7:
			case 8:
				ex = state.viewport.getWidth() / state.clipBounds.getWidth();
				ey = state.viewport.getHeight() / state.clipBounds.getHeight();
				xscale = ex;
				yscale = ey;
				break;

			default:
				return;

		}

		offx += -state.clipBounds.x * xscale;
		offy += -state.clipBounds.y * yscale;

		offx += state.viewport.x;
		offy += state.viewport.y;

		AffineTransform tr = AffineTransform.getTranslateInstance(
			offx,
			offy);

		tr.scale(
			xscale,
			yscale);

		state.inverseTransform = tr;

		applyStateTransform();
	}

	/**
	 * Stores sh in the transformed clip space and drops both cached derivatives before rebuilding,
	 * so the clip handed to the Graphics2D reflects it.
	 */
	private void setClipInternal(Shape sh)
	{
		state.clipShape = null;
		state.outlineShape = null;
		state.clipRegion = sh;
		updateClipCache();
	}

	/**
	 * Normalizes the shape first; a rectangle at least as wide or as tall as the bounds of a new
	 * DefaultGraphics clears clipping, and a shape that does not normalize to a rectangle is
	 * applied in its original form.
	 */
	void setClipRegion(Shape clip)
	{
		if (clip == null)
		{
			graphics.setClip(null);
		}
		else
		{
			Shape shape = ShapeUtils.normalize(clip);
			if (shape instanceof Rectangle2D.Double)
			{
				Rectangle bounds = new DefaultGraphics().getBounds();
				if (((Rectangle2D.Double) shape).getWidth() >= bounds.width || ((Rectangle2D.Double) shape).getHeight() >= bounds.height)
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
	 * When no clip is cached and either the helper or clipRegion holds one, outlineShape becomes
	 * their intersection, or whichever exists. clipShape is that outline mapped into the current
	 * user space by the inverse of state.transform, or the outline itself if the transform cannot
	 * be inverted. Otherwise the cached clipShape, possibly null for no clip, is applied as is.
	 */
	private void updateClipCache()
	{
		if (state.clipShape == null && (clipHelper.getClip() != null || state.clipRegion != null))
		{
			if (state.outlineShape == null)
			{
				if (clipHelper.getClip() != null)
				{
					if (state.clipRegion != null)
					{
						Area area = new Area(state.clipRegion);
						area.intersect(new Area(clipHelper.getClip()));
						state.outlineShape = area;
					}
					else
					{
						state.outlineShape = clipHelper.getClip();
					}
				}
				else
				{
					state.outlineShape = state.clipRegion;
				}
			}

			if (state.transform != null)
			{
				try
				{
					AffineTransform itr = state.transform.createInverse();

					state.clipShape = itr.createTransformedShape(state.outlineShape);
				}
				catch (NoninvertibleTransformException e)
				{
					state.clipShape = state.outlineShape;
				}
			}
			else
			{
				state.clipShape = state.outlineShape;
			}
			setClipRegion(state.clipShape);
		}
		else
			setClipRegion(state.clipShape);
	}

	/**
	 * A thick pen is drawn under the full Graphics2D transform, so its width scales with the world
	 * and unit transforms. Otherwise the shape is first mapped by state.transform and drawn under
	 * viewTransform alone, so only the base view scales the pen width. For a Rectangle under a
	 * flipping transform a clone is mirrored first, so (10, 0, 20, 5) with a negative x scale
	 * becomes x 30 and width -20, and the caller's rectangle is not changed.
	 */
	private void strokeShapeInternal(Shape shape)
	{
		activateStroke();

		if (state.fillStyle.isThick())
		{
			graphics.draw(shape);
		}
		else
		{
			AffineTransform atr = state.transform != null ? state.transform : new AffineTransform();
			boolean transformed = (atr.getType() & AffineTransform.TYPE_FLIP) != 0;
			Shape tmpShape = shape;
			if (transformed && tmpShape instanceof Rectangle)
			{
				tmpShape = (Rectangle) ((Rectangle) tmpShape).clone();
				if (atr.getScaleX() < 0)
				{
					((Rectangle) tmpShape).x += ((Rectangle) tmpShape).width;
					((Rectangle) tmpShape).width *= -1;
				}
				if (atr.getScaleY() < 0)
				{
					((Rectangle) tmpShape).y += ((Rectangle) tmpShape).height;
					((Rectangle) tmpShape).height *= -1;
				}
			}
			shape = atr.createTransformedShape(tmpShape);
			AffineTransform currentTr = graphics.getTransform();
			graphics.setTransform(viewTransform);
			graphics.draw(shape);
			graphics.setTransform(currentTr);
		}
	}

	/**
	 * Installs no paint, so callers activate the brush or background colour first; the Graphics2D
	 * transform is restored even if fill throws.
	 */
	private void fillShapeInternal(Shape shape)
	{
		AffineTransform atr = state.transform != null ? state.transform : new AffineTransform();
		AffineTransform newTr = new AffineTransform(viewTransform);
		newTr.concatenate(atr);
		AffineTransform currentTr = graphics.getTransform();
		try
		{
			graphics.setTransform(newTr);
			graphics.fill(shape);
		}
		finally
		{
			graphics.setTransform(currentTr);
		}
	}

	public void setRenderOffset(int dpTextAlign, int textRaster)
	{
		state.textAlign = dpTextAlign;
		state.textRotation = textRaster;
	}

	/**
	 * In mode 7 only, shrinks the viewport to the window's aspect ratio using the smaller absolute
	 * scale and keeping each axis's sign: window 1000 by 500 and viewport 400 by 400 give scales
	 * 0.4 and 0.8, so the viewport becomes 400 by 200.
	 */
	private void clampRectangleRatio()
	{
		if (state.lineWidth != 7)
		{
			return;
		}

		double w = state.viewport.getWidth() / state.clipBounds.getWidth();
		double h = state.viewport.getHeight() / state.clipBounds.getHeight();

		double signx = sign(w);
		double signy = sign(h);

		w = Math.abs(w);
		h = Math.abs(h);

		double s = Math.min(w, h);

		state.viewport.setSize(
			(int) (state.clipBounds.width * s * signx + .5),
			(int) (state.clipBounds.height * s * signy + .5));
	}

	/**
	 * Rounds half up for positive results: 301 × 2 / 3 is about 200.67, which becomes 201. A zero
	 * denominator gives an infinite or NaN double, which the int cast turns into
	 * Integer.MAX_VALUE, Integer.MIN_VALUE or 0.
	 */
	private void scaleRectangle(Rectangle rc, int dpXNum, int dpXDenom, int dpYNum, int dpYDenom)
	{
		Dimension size = rc.getSize();

		rc.setSize(
			(int) (size.getWidth() *
				dpXNum /
				dpXDenom +
				.5),
			(int) (size.getHeight() *
				dpYNum /
				dpYDenom +
				.5));
	}

	/**
	 * Uses the same registry as drawTextRuns, so a resolver supplied by rendering hint also
	 * applies here.
	 */
	public final String decodeText(int encoding, byte[] data)
	{
		return encodingResolver.getEncoding(encoding)
			.decode(data);
	}

	public final Color mapColor(Color color)
	{
		return colorMapper.mapColor(color);
	}

	/**
	 * Reads the raw run bytes as little-endian 16-bit glyph codes, so bytes 0x34, 0x12 give
	 * 0x1234; an odd trailing byte is ignored, and the glyphs come from state.pattern's font
	 * rather than the Graphics2D font.
	 */
	private GlyphVector layoutGlyphs(byte[] rawData)
	{
		int[] glyphCodes = new int[rawData.length / 2];

		for (int i = 0; i < glyphCodes.length; i++)
		{
			int h = (rawData[i * 2 + 1] & 0xff);
			int l = (rawData[i * 2] & 0xff);

			glyphCodes[i] = h << 8 | l;
		}

		return state.pattern.getFont()
			.createGlyphVector(
				graphics.getFontRenderContext(),
				glyphCodes);
	}

	/**
	 * Returns false only when the brush is a ColorPaintSource whose colour equals the pen's paint,
	 * or when the pen has no paint and the brush colour is null; any other kind of brush counts as
	 * needing a fill.
	 */
	public boolean needsFillPaint()
	{
		boolean result = true;
		PaintSource paint = state.strokeStyle;

		if (paint instanceof ColorPaintSource)
		{
			if (state.fillStyle != null && state.fillStyle.getPaint() != null)
			{
				result = !state.fillStyle.getPaint()
					.equals(((ColorPaintSource) paint).getColor());
			}
			else
			{
				result = ((ColorPaintSource) paint).getColor() != null;
			}
		}

		return result;
	}

	public Graphics2D getGraphics()
	{
		return graphics;
	}

	public RenderDevice getDevice()
	{
		return device;
	}

	public RenderState getState()
	{
		return state;
	}

	/**
	 * Per-unit multipliers for unit modes 2 to 6; the transform is not rebuilt here, so they take
	 * effect on the next unit, window or viewport change.
	 */
	public void setScaleX(double scaleX)
	{
		unitScaleX = scaleX;
	}

	public void setScaleY(double scaleY)
	{
		unitScaleY = scaleY;
	}

	public Dimension getPageSize()
	{
		return pageSize;
	}

	public void setPageSize(Dimension pageSize)
	{
		this.pageSize = pageSize;
	}

	public Dimension getCanvasSize()
	{
		return canvasSize;
	}

	public void setCanvasSize(Dimension canvasSize)
	{
		this.canvasSize = canvasSize;
	}

	public boolean isPrinting()
	{
		return printMode;
	}

	public void setPrinting(boolean printMode)
	{
		this.printMode = printMode;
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
	 * Keeps the collection reference and consults it whenever drawTextRuns replaces a built-in
	 * family font.
	 */
	public void setFontProviders(Collection<MetafileRecord> records)
	{
		this.metafileRecords = records;
	}
}
