/*
 * Plays back the records of a WmfImage onto a Graphics2 surface, keeping all playback state in one
 * WmfDeviceContext that every render call on this renderer reuses. The constructor sizes that
 * context and fixes its base transform, map size, viewport and window from the settings' default
 * size and the metafile bounds. renderToSize and renderRegion store the target bitmap in the
 * context and build a transform from the frame bounds onto their target. They then call
 * renderObject, which passes each record in order to the handler registered for its size value,
 * stopping after a terminating record.
 */
package com.belvovio.viewer.internal.render5;

import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.c.a.s.c.commands.PathRenderer;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.IntSize;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.core.imaging.shared.common.wmfstate.HandlerRegistry;
import com.belvovio.viewer.internal.page.state.PageSizeCalculator;
import com.belvovio.viewer.internal.page.state.RenderHandler;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.core.imaging.shared.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.core.imaging.shared.common.wmftypes.LabelSize;
import com.belvovio.viewer.internal.engine.core.shared.imaging.wmf.WmfImage;

import java.util.Iterator;

/**
 * Contains functionality for rendering WMF metafiles.
 */
public class BitmapMetafileRenderer extends MetafileRenderer
{
	private WmfDeviceContext renderContext;

	/**
	 * Initializes a new instance of the {@link BitmapMetafileRenderer} class.
	 *
	 * @param metafile The metafile.
	 * @param settings The settings.
	 */
	public BitmapMetafileRenderer(WmfImage metafile, RenderSettings settings)
	{
		super(metafile, settings);
		renderContext = new WmfDeviceContext(this);
		renderContext.setObjectTable(new Object[metafile.getHeader4().getCount()]);
		// This must run before anything reads metafile.getRenderer(): the viewport choice below,
		// renderToSize and renderRegion all use its bounds, frame bounds or origin.
		metafile.setRenderer(new PageSizeCalculator(metafile, getSettings()).getPageSize());
		// The frame starts at (0,0) with the settings' default size; with the shared settings from
		// getInstance this is 1600 by 900.
		frameBounds = new IntRect(new IntPoint(), settings.getDefaultSize().copy());
		// The base transform maps the metafile bounds onto computeViewport; computeClipPath
		// returns an identity matrix when the two rectangles are equal or the bounds have zero
		// width or height.
		renderContext.setBaseTransform(computeClipPath(RectangleF2.fromRect(getMetafileBounds()).copy(), computeViewport().copy()));
		deviceSize = new IntSize(frameBounds.getWidth(), frameBounds.getHeight());
		// pixelScale is derived from deviceSize, so it must come after it: 1600 by 900 at 96 dpi
		// gives about 416.67 by 234.38.
		computeScale(deviceSize.copy()).copyTo(pixelScale);
		// Dividing the size by its own scale leaves dpi/25, so the map size is 3.84 by 3.84 at 96
		// dpi whatever the frame size. A zero frame size gives 0f/0f, which is NaN.
		renderContext.setMapWidth(deviceSize.getWidth() / pixelScale.getWidth());
		renderContext.setMapHeight(deviceSize.getHeight() / pixelScale.getHeight());
		renderContext.setMapMode(8);
		// The viewport comes from the metafile bounds under a metric scale, from the page-size
		// renderer's bounds when the metafile has images, and from the frame bounds otherwise; the
		// window is the frame bounds in every case.
		if (renderContext.isMetricScale())
		{
			renderContext.copyViewportTo(getMetafileBounds().copy());
		}
		else
		{
			if (metafile.getImages().length > 0)
			{
				renderContext.copyViewportTo(metafile.getRenderer().getBounds().copy());
				renderContext.copyWindowTo(frameBounds.copy());
				return;
			}
			renderContext.copyViewportTo(frameBounds.copy());
		}
		renderContext.copyWindowTo(frameBounds.copy());
	}

	/**
	 * The physical size is scaled by dpi over the resolution: at 96 dpi with a resolution of 1440,
	 * a physical width of 14400 gives 960.
	 */
	protected final RectangleF2 computeViewport()
	{
		return new RectangleF2(0f, 0f,
				(float)getMetafile().getPhysicalWidth() * dpiX / getResolution(),
				(float)getMetafile().getPhysicalHeight() * dpiY / getResolution());
	}

	@Override
	public RasterBitmap renderDefault()
	{
		return renderToSize(((WmfImage) getMetafile()).getLogicalWidth(),
				((WmfImage) getMetafile()).getLogicalHeight());
	}

	@Override
	public RasterBitmap renderToSize(float width, float height)
	{
		// Sizes are rounded half to even, so 10.5 gives 10 and 11.5 gives 12.
		RasterBitmap bitmap = new RasterBitmap(TypeUtil.toInt(MathUtils.roundHalfEven(width), 14),
				TypeUtil.toInt(MathUtils.roundHalfEven(height), 14));
		renderContext.setClipStart(bitmap);
		RectangleF2 rectangleF2 = new RectangleF2(0f, 0f,
				((WmfImage) getMetafile()).getRenderer().getFrameBounds().getWidth(),
				((WmfImage) getMetafile()).getRenderer().getFrameBounds().getHeight());
		// The frame's top-left maps to (0,0), its top-right to (width,0) and its bottom-left to
		// (0,height); a 1600 by 900 frame drawn at 800 by 450 is scaled by 0.5 both ways.
		FloatPoint[] destinationPoints =
				{
						new FloatPoint(0f, 0f),
						new FloatPoint(width, 0f),
						new FloatPoint(0f, height)
				};
		TransformMatrix transformMatrix = new TransformMatrix(rectangleF2.copy(), destinationPoints);
		Graphics2 graphics = Graphics2.create(bitmap);
		try
		{
			if (!getSettings().getGraphicsContext().isEmpty())
			{
				graphics.setBackgroundColor(getSettings().getGraphicsContext().duplicate());
			}
			graphics.setRop2Mode(3);
			renderObject(graphics, transformMatrix);
		}
		finally
		{
			if (graphics != null)
			{
				graphics.dispose();
			}
		}
		return bitmap;
	}

	@Override
	public void renderRegion(Graphics2 graphics, RasterBitmap bitmap, RectangleF2 region)
	{
		renderContext.setClipStart(bitmap);
		WmfImage i = (WmfImage) getMetafile();
		TransformMatrix transform = graphics.getTransform().copy();
		transform.translate16(region.getLeft() + i.getRenderer().getOrigin().getLeft(),
				region.getTop() + i.getRenderer().getOrigin().getTop());
		// The scale is the region size over the frame size: a 400 by 225 region of a 1600 by 900
		// frame gives 0.25.
		transform.scale(region.getWidth() / i.getRenderer().getFrameBounds().getWidth(),
				region.getHeight() / i.getRenderer().getFrameBounds().getHeight());
		renderObject(graphics, transform);
	}

	@Override
	public void renderObject(Object graphicsObj, TransformMatrix transform)
	{
		renderContext.setDrawingContext(getSettings());
		Graphics2 graphics = TypeUtil.cast(graphicsObj, Graphics2.class);
		// The surface's transform and clip region go into the context before setTransform replaces
		// the transform. This lets handlers see the caller's state next to the page transform.
		renderContext.setCompositeTransform(graphics.getTransform());
		renderContext.setOutlineRegion(graphics.getClipState().getRegion());
		renderContext.setPageTransform(transform);
		var savedState = graphics.save();
		graphics.setTransform(transform.copy());
		try
		{

			Iterator iterator = getMetafile().getAttributes().iterator();
			try
			{
				while (iterator.hasNext())
				{
					FormatRecord record = (FormatRecord) iterator.next();
					RenderHandler handler = HandlerRegistry.findHandler(record.getSize());
					if (handler == null)
					{
						throw new InvalidStateException(StringUtil.concat("Player for ",
								EnumConverter.getName(LabelSize.class, record.getSize()), " was not found."));
					}

					handler.render(record, graphics, renderContext);
					// Stop at the terminating record.
					if (record.getSize() == 0 || record.getSize() == 65535)
					{
						break;
					}
				}
			}
			finally
			{
				if (TypeUtil.isAssignable(iterator, Disposable.class))
				{
					((Disposable) iterator).dispose();
				}
			}
		}
		finally
		{
			// A path still open in the context is flushed before the state is restored, but only
			// once a clip end has been set.
			if (renderContext.getClipEnd() != null && renderContext.isPathActive())
			{
				PathRenderer.flushPath(renderContext);
			}
			graphics.restore(savedState);
		}
	}

	/**
	 * The recorded dpi is used only for a page count of 2 when its low 16 bits are nonzero;
	 * otherwise the result is 96, so a dpi field of 0 yields 96.
	 */
	private int getResolution()
	{
		if (getMetafile().getPageCount() == 2
				&& (((WmfImage) getMetafile()).getRecordSet().getDpi() & 0xffff) > 0)
		{
			return ((WmfImage) getMetafile()).getRecordSet().getDpi() & 0xffff;
		}
		return 96;
	}

	private SizeF2 computeScale(IntSize size)
	{
		return new SizeF2(size.getWidth() * 25.0f / dpiX, size.getHeight() * 25.0f / dpiY);
	}
}
