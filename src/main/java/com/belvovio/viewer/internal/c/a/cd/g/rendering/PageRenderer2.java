/*
 * Builds vector page content from a WmfImage by driving PageRenderer with an EmfRenderer and
 * collecting the paths it produces. createPage sizes the page from the page element, then
 * paintPage fills it: an optional background rectangle, then a content group holding the rendered
 * paths, which PageLayout.drawPageRegion then lays out using the element's size, margins, store
 * bounds and clip. The size field is shared state, so createPage must set it before paintPage
 * runs. The static helpers run the same rendering but add no page size, background or layout.
 */
package com.belvovio.viewer.internal.c.a.cd.g.rendering;

import com.belvovio.viewer.internal.codepages.PointF2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.RectangleF2;
import com.belvovio.viewer.internal.core.media.imaging.Region;
import com.belvovio.viewer.internal.core.media.imaging.formats.context.GraphicsContext;
import com.belvovio.viewer.internal.c.a.cd.g.imaging2.EmfRenderer;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.core.media.imaging.formats.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.SolidBrush2;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.IndexedPageElement;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.LegacyPageElement;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.PageElement;
import com.belvovio.viewer.internal.c.a.cd.g.render4.WmfImage;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.CompositeElement;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.PageSize2;
import com.belvovio.viewer.internal.core.media.imaging.formats.playback.PageRenderer;
import com.belvovio.viewer.internal.imaging.pixels.WatermarkRasterizer;
import com.belvovio.viewer.internal.c.a.cd.g.records5.PageSetupRecord;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.encoding.UnitConverter;

public class PageRenderer2 extends WatermarkRasterizer
{
	/**
	 * Chooses the background rule: 0 draws any non-white background, 1 draws any non-empty one,
	 * and other values draw none.
	 */
	private final int mode;
	private final WmfImage source;
	/**
	 * Assigned by createPage and then read by paintPage for the page group and the background
	 * rectangle.
	 */
	private PageSize2 size;

	/**
	 * Overwritten on every paintPage call from the element's border style.
	 */
	private Color2 background = Color2.White;

	public PageRenderer2(WmfImage source, int mode)
	{
		this.source = source;
		this.mode = mode;
	}

	/**
	 * Renders the page and adds the resulting paths to an existing element, not to a new page.
	 */
	public static void renderInto(
	  CompositeElement target, WmfImage source, Region bounds, int pageIndex) {
		GraphicsContext graphics = createPageContent(source, bounds, pageIndex);
		target.addChild(graphics.getPaths());
	}

	/**
	 * The EmfRenderer that collected the drawing is returned as the context, so its paths hold the
	 * rendered page.
	 */
	public static GraphicsContext createPageContent(
	  WmfImage source, Region bounds, int pageIndex) {
		EmfRenderer content = new EmfRenderer(source.getStore());

		PageRenderer pr = new PageRenderer(source, content, pageIndex);
		pr.renderPage();

		return content;
	}

	@Override
	public PageSize2 createPage(PageElement pageElement, Rectangle2 clip)
	{
		// paintPage reads the element through this legacy view, while the size below uses the base
		// element.
		LegacyPageElement pageElement1 = requireOptions(LegacyPageElement.class, pageElement);
		// Margins count on both sides: a width of 600 and a left of 20 give 640 pixels before
		// conversion at 96 DPI.
		float viewWidthInPts = (float)UnitConverter.pixelsToPoints(pageElement.getWidth()
			+ pageElement.getLeft() * 2.0F, 96.0);
		float viewHeightnPts = (float)UnitConverter.pixelsToPoints(pageElement.getHeight() 
		+ pageElement.getTop() * 2.0F, 96.0);
		size = new PageSize2(viewWidthInPts, viewHeightnPts);
		paintPage(pageElement1, clip);
		return size;
	}

	private void paintPage(LegacyPageElement pe, Rectangle2 clip)
	{
		PageSetupRecord setup = source.getStore();

		CanvasGroup wholePage = new CanvasGroup();
		size.addChild(wholePage);

		background = new Color2(pe.getBorderStyle().toArgb());
		// Without a background the whole-page group holds only the content group.
		if (mode == 0 && !background.equals(Color2.White) ||
			mode == 1 && !background.isEmpty()) {
			GraphicsPath pagePath = GraphicsPath.fromBounds(
				new FloatRectangle(0, 0, size.getWidth(), size.getHeight())
			);
			pagePath.setBrush(new SolidBrush2(background));
			wholePage.addChild(pagePath);
		}

		// Added after the background path, so it comes after it in the group's child order.
		CanvasGroup content = new CanvasGroup();
		wholePage.addChild(content);

		RectangleF2 bounds =
		  RectangleF2.fromRectangle(setup.getDimensions().currentBounds());

		// A valid store keeps only the size of its bounds and moves them to the origin.
		if (source.getStore().isValid())
			bounds = new RectangleF2(PointF2.getEmpty(), bounds.getSize());

		// The incoming clip is replaced by its transform through the store's dimensions before
		// layout uses it.
		clip = source.getStore().getDimensions().transformBounds(RectangleF2.fromRectangle(clip));
		EmfRenderer renderer = new EmfRenderer(source.getStore());

		IndexedPageElement ipe =
		  TypeHelper.tryCast(pe, IndexedPageElement.class);
		// Elements that carry no index render page 0.
		int pageIndex = ipe != null ? ipe.getIndex11() : 0;
		PageRenderer pageRenderer = new PageRenderer(source, renderer, pageIndex);

		pageRenderer.renderPage();
		content.addChild(renderer.getPaths());

		PageLayout.drawPageRegion(
		  content, pe.getWidth(), pe.getHeight(), pe.getLeft(), pe.getTop(), 96.0F,
		  bounds, RectangleF2.fromRectangle(clip));

		// For an invalid store whose world transform has a nonzero horizontal or vertical offset,
		// the translation is dropped from content while the other four matrix entries are kept.
		if (!source.getStore().isValid())
			if (renderer.getCanvasState().getWorldTransform().getOffsetX() != 0 ||
				renderer.getCanvasState().getWorldTransform().getOffsetY() != 0) {
				Matrix2 m = content.getTransform();
				content.setRenderTransform(new Matrix2(m.getM11(), m.getM12(),
				  m.getM21(), m.getM22(), 0, 0));
			}
	}
}
