package com.belvovio.viewer.internal.render5;

import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.Nullable;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.model.MetafileAttributes;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.IntSize;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.metafile4.EmfMetafile;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.core.imaging.shared.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.core.imaging.shared.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.engine.core.shared.imaging.wmf.WmfImage;

/**
 * Contains rendering functionality.
 */
public abstract class MetafileRenderer
{
	private MetafileAttributes metafile;

	/**
	 * Creates a new instance of the <see cref="MetafileRenderer"/> type
	 * with the shared rendering settings.
	 *
	 * @param metafile The metafile.
	 *
	 * @return The <see cref="MetafileRenderer"/> instance.
	 */
	public static MetafileRenderer createRenderer(MetafileAttributes metafile)
	{
		// Uses the shared object from RenderSettings.getInstance, so changes to it affect every
		// renderer built this way.
		return createRenderer(metafile, RenderSettings.getInstance());
	}

	/**
	 * Creates a new instance of the <see cref="MetafileRenderer"/> type.
	 *
	 * @param metafile The metafile.
	 * @param settings The rendering settings.
	 *
	 * @return The <see cref="MetafileRenderer"/> instance.
	 */
	public static MetafileRenderer createRenderer(MetafileAttributes metafile, RenderSettings settings)
	{
		// Page count selects the renderer. 1 or 2 require a WmfImage, and 3 to 5 require an
		// EmfMetafile. A mismatched object fails the cast with ClassCastException, and any other
		// count is rejected.
		switch (metafile.getPageCount())
		{
			case 1:
			case 2:
				return new BitmapMetafileRenderer((WmfImage) metafile, settings);
			case 3:
			case 4:
			case 5:
				return new VectorMetafileRenderer((EmfMetafile) metafile, settings);
			default:
				throw new ArgumentException2("Invalid metafile type");
		}
	}

	/**
	 * The frame bounds.
	 */
	protected IntRect frameBounds = new IntRect();
	/**
	 * The dots per inch (DPI) value for use in the horizontal direction.
	 */
	protected int dpiX = 96;
	/**
	 * The dots per inch (DPI) value for use in the vertical direction.
	 */
	protected int dpiY = 96;
	/**
	 * The device size.
	 */
	protected IntSize deviceSize = new IntSize();
	/**
	 * The bitmap pixel scale.
	 */
	protected SizeF2 pixelScale = new SizeF2();
	private final RenderSettings settings;

	/**
	 * Initializes a new instance of the class.
	 *
	 * @param metafile The metafile.
	 * @param settings The rendering settings.
	 */
	protected MetafileRenderer(MetafileAttributes metafile, RenderSettings settings)
	{
		// Both arguments are required. Failing fast here keeps getMetafile and getSettings
		// non-null for all subclasses.
		if (metafile == null)
		{
			throw new ArgumentNullException3("metafile");
		}
		if (settings == null)
		{
			throw new ArgumentNullException3("settings");
		}
		this.metafile = metafile;
		this.settings = settings;
	}

	/**
	 * Gets the window copy.
	 *
	 * @return The metafile bounds.
	 */
	protected final IntRect getMetafileBounds()
	{
		return new IntRect(metafile.getDeviceWidth(), metafile.getDeviceHeight(),
				metafile.getPhysicalWidth(), metafile.getPhysicalHeight());
	}

	/**
	 * Gets the metafile.
	 *
	 * @return The metafile.
	 */
	public final MetafileAttributes getMetafile()
	{
		return metafile;
	}

	/**
	 * Gets the rendering settings.
	 *
	 * @return The rendering settings.
	 */
	protected RenderSettings getSettings()
	{
		return settings;
	}

	/**
	 * Renders the metafile on the specified output device.
	 *
	 * @param graphics   The graphics surface.
	 */
	public final void render(Graphics2 graphics)
	{
		// An identity transform passes metafile coordinates to the surface unchanged.
		renderObject(graphics, new TransformMatrix());
	}

	/**
	 * Renders the metafile on the specified output object.
	 *
	 * @param graphics  The graphics surface.
	 * @param transform The output transform.
	 */
	public abstract void renderObject(Object graphics, TransformMatrix transform);

	/**
	 * Applies the bounds.
	 *
	 * @param bitmap The bitmap.
	 */
	public void applyBounds(RasterBitmap bitmap)
	{
	}

	/**
	 * Renders the metafile into a new bitmap.
	 * The bitmap size is adjusted to the metafile image size.
	 *
	 * @return The <see cref="RasterBitmap"/>.
	 */
	public RasterBitmap renderDefault()
	{
		// The output size equals the physical size, so the scale in renderToSize is 1.
		return renderToSize(getMetafile().getPhysicalWidth(), getMetafile().getPhysicalHeight());
	}

	/**
	 * Renders to size.
	 *
	 * @param width  The width.
	 * @param height The height.
	 *
	 * @return The <see cref="RasterBitmap"/>.
	 */
	public RasterBitmap renderToSize(float width, float height)
	{
		// Half-even rounding turns 2.5 into 2 and 3.5 into 4.
		RasterBitmap bitmap = new RasterBitmap(TypeUtil.toInt(MathUtils.roundHalfEven(width), 14),
				TypeUtil.toInt(MathUtils.roundHalfEven(height), 14));
		applyBounds(bitmap);
		TransformMatrix transform = new TransformMatrix();
		// Maps physical size to requested size. For example, 400 requested over 800 physical gives
		// 0.5. The division is in float, so a zero physical size yields infinity or NaN instead of
		// an exception.
		transform.scale(width / getMetafile().getPhysicalWidth(), height / getMetafile().getPhysicalHeight());
		transform.translate16(-getMetafile().getDeviceWidth(), -getMetafile().getDeviceHeight());
		Graphics2 graphics = Graphics2.create(bitmap);
		try
		{
			// A background is set only for a non-empty context. Otherwise the surface keeps its
			// own default.
			if (!getSettings().getGraphicsContext().isEmpty())
			{
				graphics.setBackgroundColor(getSettings().getGraphicsContext().duplicate());
			}
			// Set before applyOptions, so a rop2 mode held in the settings overrides this default.
			graphics.setRop2Mode(3);
			applyOptions(graphics);
			renderObject(graphics, transform);
		}
		finally
		{
			// Disposed even when rendering throws. The bitmap is still returned only on success.
			if (graphics != null)
			{
				graphics.dispose();
			}
		}
		return bitmap;
	}

	/**
	 * Renders a metafile region on the specified device context.
	 *
	 * @param graphics The graphics surface.
	 * @param bitmap   The bitmap to render.
	 * @param region   The region.
	 */
	public void renderRegion(Graphics2 graphics, RasterBitmap bitmap, RectangleF2 region)
	{
		applyBounds(bitmap);
		TransformMatrix transform = new TransformMatrix();
		// The region offset comes first, then the scale, then the device shift. For example, a
		// region width of 200 over a physical width of 800 scales by 0.25.
		transform.translate16(region.getLeft(), region.getTop());
		transform.scale(region.getWidth() / getMetafile().getPhysicalWidth(),
				region.getHeight() / getMetafile().getPhysicalHeight());
		transform.translate16(-getMetafile().getDeviceWidth(), -getMetafile().getDeviceHeight());
		renderObject(graphics, transform);
	}

	/**
	 * Computes the clipping path.
	 *
	 * @param clipArea     The clipping rectangle.
	 * @param renderBounds The graphics device clipping area.
	 *
	 * @return The transform.
	 */
	protected final TransformMatrix computeClipPath(RectangleF2 clipArea, RectangleF2 renderBounds)
	{
		// Returns identity when the areas match or the clip area has no width or height, since a
		// degenerate area cannot be mapped onto a non-empty one.
		if (renderBounds.equals(clipArea.copy()))
		{
			return new TransformMatrix();
		}
		else if (clipArea.getWidth() == 0 || clipArea.getHeight() == 0)
		{
			return new TransformMatrix();
		}
		else
		{
			// Three points fix an affine map. These are the targets for the top-left, top-right
			// and bottom-left corners of clipArea.
			FloatPoint[] destinationPoints =
					{
							new FloatPoint(renderBounds.getX(), renderBounds.getY()),
							new FloatPoint(renderBounds.getX() + renderBounds.getWidth(), renderBounds.getY()),
							new FloatPoint(renderBounds.getX(), renderBounds.getY() + renderBounds.getHeight())
					};
			return new TransformMatrix(clipArea.copy(), destinationPoints);
		}
	}

	/**
	 * Each mode is applied only when set. Unset modes leave the surface's current value.
	 */
	private void applyOptions(Graphics2 graphics)
	{
		if (Nullable.notEqual(getSettings().getMapMode(), null))
		{
			graphics.setMapMode(getSettings().getMapMode().getValue());
		}
		if (Nullable.notEqual(getSettings().getPolyFillMode(), null))
		{
			graphics.setPolyFillMode(getSettings().getPolyFillMode().getValue());
		}
		if (Nullable.notEqual(getSettings().getStretchMode(), null))
		{
			graphics.setStretchMode(getSettings().getStretchMode().getValue());
		}
		if (Nullable.notEqual(getSettings().getTextAlignMode(), null))
		{
			graphics.setTextAlignMode(getSettings().getTextAlignMode().getValue());
		}
		if (Nullable.notEqual(getSettings().getRop2Mode(), null))
		{
			graphics.setRop2Mode(getSettings().getRop2Mode().getValue());
		}
		if (Nullable.notEqual(getSettings().getBackgroundMode(), null))
		{
			graphics.setBackgroundMode(getSettings().getBackgroundMode().getValue());
		}
		if (Nullable.notEqual(getSettings().getGraphicsMode(), null))
		{
			graphics.setGraphicsMode(getSettings().getGraphicsMode().getValue());
		}
	}
}
