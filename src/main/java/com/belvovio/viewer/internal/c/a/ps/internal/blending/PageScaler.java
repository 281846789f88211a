/*
 * Resizes or rescales a page's bounds and pixels while keeping its vertical transform ratio.
 * resize and scale both read that ratio with computeScale, then run applyResize, then write the
 * ratio back with applyScale, so the order of these three calls matters. applyResize rescales the
 * page transform through translatePage. It then resizes either every layer in the page's group or
 * just the page, each through resizeLayerPixels. Clip bounds, emptied by the constructor, decide
 * whether a layer is recentred or pinned to those bounds.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.blending;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.fileformats.psd.layers.Annotation2;
import com.belvovio.viewer.internal.c.a.ps.fileformats.psd.layers.Bounds;
import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.psd.layer.LayerRecord;
import com.belvovio.viewer.internal.psd.resources.TypeToolObjectResource;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.common.ICommon;
import com.belvovio.viewer.internal.c.a.ps.internal.geometry.Point2;
import com.belvovio.viewer.internal.c.a.ps.internal.helpers.TypeHelper;

public final class PageScaler extends DefaultState
{
	private final Bounds page;

	public PageScaler(Bounds page, LayerGroupRegistry layerTree)
	{
		super(page, layerTree);
		this.page = page;
		setClipBounds(Rectangle2.getEmpty());
		this.layerTree = layerTree;
	}

	@Override
	public void resize(int width, int height, int method)
	{
		// The ratio is read before applyResize changes the transform so that applyScale can
		// restore it afterwards.
		double scale = computeScale(page);
		// Factors are old size over new size: width 200 resized to 100 gives 2.0.
		applyResize(width, height, (double)page.getWidth() / width, (double)page.getHeight() / height, method);
		applyScale(page, scale);
	}

	@Override
	public void scale(double scalex, double scaley, int method)
	{
		double scale = computeScale(page);
		// Target size is the current size divided by the factor, rounded, never below 1: width 200
		// with scalex 4 gives 50, and with scalex 1000 it is clamped to 1.
		applyResize(MathUtils.maxInt((int)MathUtils.round(page.getWidth() / scalex), 1), MathUtils.maxInt((int)MathUtils.round(page.getHeight() / scaley), 1), scalex, scaley, method);
		applyScale(page, scale);
	}

	private static void resizeLayerPixels(Annotation2 layer, int width, int height, int method, Rectangle2 bounds)
	{
		if (layer.getBounds().isEmpty())
		{
			return;
		}

		// Original size is captured before the resize so the scale factors and recentring below
		// compare old against new.
		int na = layer.getWidth();
		int nb = layer.getHeight();

		// LayerRecord layers skip the pixel resize here, but the geometry updates below still
		// apply to them.
		if (!TypeHelper.isInstanceOf(layer, LayerRecord.class))
		{
			layer.resize(width, height, method);
		}

		// Stays at zero when clip bounds are set, so the final vector-path transform then pivots
		// on the origin.
		Point2 center = Point2.getZero().copy();
		if (bounds.isEmpty())
		{
			Rectangle2 lr = layer.getBoundsRect();
			center = new Point2(lr.getX() + (double)na / 2f, lr.getY() + (double)nb / 2f);
			Point2 scale = new Point2((double)width / na, (double)height / nb);
			Point2 offset = transformPathPoints(layer, center.copy(), scale.copy());
			offset.translate(center);

			ICommon header = layer.getHeader();
			// Shape transforms work in unscaled header units, so the centre is first divided by
			// the header's scale factors.
			transformLayerShapes(layer, new Point2(center.getX() / header.getScaleX(), center.getY() / header.getScaleY()).copy(), scale.copy());
			centerLayer(layer, na, nb);
		}
		else
		{
			layer.setBoundsRect(bounds);
		}
		// Uses the inverse ratio, old over new: 200 wide resized to 100 gives 2.0.
		transformVectorPath(layer, new Point2((double)na / width, (double)nb / height), center.copy());
	}

	public static double computeScale(Bounds page)
	{
		double yTransform = page.getTransform()[5];
		// Ratio of height to the distance from top to transform element 5: height 100, top 10 and
		// transform[5] 60 give 100 / 50 = 2.
		return page.getHeight() / (yTransform - page.getTop());
	}

	public static void applyScale(Bounds page, double scale)
	{
		double center = page.getLeft() + page.getWidth() / 2;
		// Inverse of computeScale: with scale 2, a new height of 50 and top 10 give 50 / 2 + 10 =
		// 35.
		double yTransform = page.getHeight() / scale + page.getTop();
		page.getTransform()[5] = yTransform;

		page.getTransform()[5] = yTransform;
		for (ImageResource res : page.getResources())
		{
			if (TypeHelper.isInstanceOf(res, TypeToolObjectResource.class))
			{
				((TypeToolObjectResource)res).getTransform()[4] = center;
				((TypeToolObjectResource)res).getTransform()[5] = yTransform;
				// Only the first type-tool resource is updated.
				break;
			}
		}
	}

	private static void translatePage(Bounds page, double x, double y)
	{
		// The scale pivots on the page centre, rounded to whole pixels.
		ScaleTransform b = new ScaleTransform((int)MathUtils.round(page.getWidth() / 2.0), (int)MathUtils.round(page.getHeight() / 2.0));
		b.setMatrix(TypeHelper.cast(page.getTransform(), double[].class));
		b.scale(x, y, 0);
		page.applyTransform(b.getMatrix());
	}

	private void applyResize(int width, int height, double sx, double sy, int method)
	{
		if (MathUtils.abs(sx) > 0.0000001 && MathUtils.abs(sx) > 0.0000001)
		{
			resizeMaskChannels((Annotation2)page, sx, sy);
			translatePage(page, sx, sy);
		}

		// A positive group id means the page belongs to a group whose layers are resized together;
		// otherwise only the page is resized.
		if (layerTree != null && layerTree.getGroupId(page) > 0)
		{
			short groupId = layerTree.getGroupId(page);
			Annotation2[] layers = layerTree.getLayers(groupId);
			// The union is computed once before the loop so every layer is cropped to the same
			// area.
			Rectangle2 commonBounds = unionBounds(layers);
			for (Annotation2 layer : layers)
			{
				if (!layer.getBounds().isEmpty())
				{
					cropPixels(layer, commonBounds);

					resizeLayerPixels(layer, width, height, method, getClipBounds());
					fillWithDefault(layer);
				}
			}
		}
		else
		{
			resizeLayerPixels(page, width, height, method, getClipBounds());
		}
	}
}
