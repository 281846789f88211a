package com.belvovio.viewer.internal.render5;

import com.belvovio.viewer.internal.arrays2.Nullable;
import com.belvovio.viewer.internal.chart.area.render.ConstantThreadLocal;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.IntSize;
import com.belvovio.viewer.internal.drawing8.SizeF2;

/**
 * Rendering settings.
 */
public class RenderSettings
{
	/**
	 * Holder for the object handed out by getInstance. It starts empty, so the first request
	 * creates the settings.
	 */
	private static final ConstantThreadLocal<RenderSettings> instance =
			new ConstantThreadLocal<RenderSettings>(null);
	/**
	 * Built-in 1600 x 900 size. Only the no-argument constructor copies it into defaultSize.
	 */
	private final IntSize pageSize = new IntSize(1600, 900);
	/**
	 * Starts from ArgbColor.EMPTY. Renderers set a background colour only when this is non-empty.
	 */
	private final ArgbColor graphicsContext = ArgbColor.EMPTY.duplicate();
	private final IntSize defaultSize = IntSize.EMPTY.copy();
	/**
	 * Each mode stays unset until its copy...Into method fills it. Renderers apply only modes that
	 * hold a value.
	 */
	private Nullable<Integer> mapMode = new Nullable<Integer>();
	private Nullable<Integer> polyFillMode = new Nullable<Integer>();
	private Nullable<Integer> stretchMode = new Nullable<Integer>();
	private Nullable<Integer> textAlignMode = new Nullable<Integer>();
	private Nullable<Integer> rop2Mode = new Nullable<Integer>();
	private Nullable<Integer> backgroundMode = new Nullable<Integer>();
	private Nullable<Integer> graphicsMode = new Nullable<Integer>();
	/**
	 * The scale.
	 */
	public SizeF2 scale = new SizeF2(1f, 1f);

	public final SizeF2 getScale()
	{
		return scale;
	}

	/**
	 * Writes into the existing scale object instead of replacing it, so references obtained from
	 * getScale see the new value.
	 */
	public final void setScale(SizeF2 value)
	{
		value.copyTo(scale);
	}

	/**
	 * Initializes a new instance of the <see cref="RenderSettings"/> class
	 * with the default page size.
	 */
	private RenderSettings()
	{
		pageSize.copyTo(defaultSize);
	}

	/**
	 * Initializes a new instance of the <see cref="RenderSettings"/> class.
	 *
	 * @param context The graphics context.
	 */
	public RenderSettings(ArgbColor context)
	{
		this();
		context.copyTo(graphicsContext);
	}

	/**
	 * Initializes a new instance of the <see cref="RenderSettings"/> class.
	 *
	 * @param size  The initial size.
	 */
	public RenderSettings(IntSize size)
	{
		// This constructor does not chain to the private one. defaultSize takes the given size,
		// and the graphics context stays as initialised.
		size.copyTo(defaultSize);
	}

	/**
	 * Initializes a new instance of the <see cref="RenderSettings"/> class.
	 *
	 * @param context The graphics context.
	 * @param size    The initial size.
	 */
	public RenderSettings(ArgbColor context, IntSize size)
	{
		// Chains through the context constructor, so defaultSize first gets 1600 x 900 and is then
		// overwritten by size.
		this(context.duplicate());
		size.copyTo(defaultSize);
	}

	public static RenderSettings getInstance()
	{
		// Creates the settings on the first request and afterwards returns the stored object.
		// Callers share it, so changes made through one affect the others.
		RenderSettings settings = instance.get();
		if (settings == null)
		{
			instance.set(new RenderSettings());
			settings = instance.get();
		}
		return settings;
	}

	/**
	 * Gets the default graphics context.
	 *
	 * @return The graphics context.
	 */
	public final ArgbColor getGraphicsContext()
	{
		// Returns the held object rather than a new one, so changes made through it reach every
		// renderer using these settings.
		return graphicsContext;
	}

	/**
	 * Gets the default size.
	 *
	 * @return The size.
	 */
	public final IntSize getDefaultSize()
	{
		return defaultSize;
	}

	/**
	 * Gets the map mode.
	 *
	 * @return The map mode.
	 */
	public final Nullable<Integer> getMapMode()
	{
		return mapMode;
	}

	public final void copyMapModeInto(Nullable<Integer> target)
	{
		// Overwrites the stored map mode with the value from target.
		target.copyTo(mapMode);
	}

	/**
	 * Gets the polygon fill mode.
	 *
	 * @return The polygon fill mode.
	 */
	public final Nullable<Integer> getPolyFillMode()
	{
		return polyFillMode;
	}

	public final void copyPolyFillModeInto(Nullable<Integer> target)
	{
		target.copyTo(polyFillMode);
	}

	/**
	 * Gets the bitmap stretching mode.
	 *
	 * @return The bitmap stretching mode.
	 */
	public final Nullable<Integer> getStretchMode()
	{
		return stretchMode;
	}

	public final void copyStretchModeInto(Nullable<Integer> target)
	{
		target.copyTo(stretchMode);
	}

	/**
	 * Gets the text alignment mode.
	 *
	 * @return The text alignment mode.
	 */
	public final Nullable<Integer> getTextAlignMode()
	{
		return textAlignMode;
	}

	public final void copyTextAlignModeInto(Nullable<Integer> target)
	{
		target.copyTo(textAlignMode);
	}

	/**
	 * Gets the foreground mix mode.
	 *
	 * @return The foreground mix mode.
	 */
	public final Nullable<Integer> getRop2Mode()
	{
		return rop2Mode;
	}

	public final void copyRop2ModeInto(Nullable<Integer> target)
	{
		target.copyTo(rop2Mode);
	}

	/**
	 * Gets the background mix mode.
	 *
	 * @return The background mix mode.
	 */
	public final Nullable<Integer> getBackgroundMode()
	{
		return backgroundMode;
	}

	public final void copyBackgroundModeInto(Nullable<Integer> target)
	{
		target.copyTo(backgroundMode);
	}

	/**
	 * Gets the graphics mode.
	 *
	 * @return The graphics mode.
	 */
	public final Nullable<Integer> getGraphicsMode()
	{
		return graphicsMode;
	}

	public final void copyGraphicsModeInto(Nullable<Integer> target)
	{
		target.copyTo(graphicsMode);
	}
}
