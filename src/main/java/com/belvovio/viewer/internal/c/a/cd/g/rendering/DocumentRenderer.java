/*
 * Builds a vector page canvas from the source's loaded page. createPage sizes the canvas in points
 * from the target size plus margins. layoutCanvas then stacks an optional background fill and a
 * transformed container holding the page content, and a watermark is added last. The canvas and
 * background fields are replaced on each createPage call. canvas must be assigned before
 * layoutCanvas runs, because the background rectangle reads its size.
 */
package com.belvovio.viewer.internal.c.a.cd.g.rendering;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.RectangleF2;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.SolidBrush2;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.PageElement;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.TiffResolutionOptions;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.PageSize2;
import com.belvovio.viewer.internal.imaging.pixels.WatermarkRasterizer;
import com.belvovio.viewer.internal.svg.SvgImage2;
import com.belvovio.viewer.internal.encoding.UnitConverter;

/**
 * Renders pages of a vector image onto page canvases.
 */
public class DocumentRenderer extends WatermarkRasterizer {

    private final SvgImage2 source;
    private final int mode;
    private PageSize2 canvas;
    private Color2 background = Color2.White;

    public DocumentRenderer(SvgImage2 source, int mode) {
        this.source = source;
        this.mode = mode;
    }

    @Override
    public PageSize2 createPage(PageElement info, Rectangle2 contentBox) {
        requireOptions(TiffResolutionOptions.class, info);

        // Left and top margins are doubled so they appear on both opposite sides; a 100-pixel
        // width with a 10-pixel left margin gives a 120-pixel span, converted to points.
        canvas = new PageSize2((float) UnitConverter.pixelsToPointsDefault(info.getWidth() + info.getLeft() * 2), (float) UnitConverter.pixelsToPointsDefault(info.getHeight() + info.getTop() * 2));

        layoutCanvas((TiffResolutionOptions) info, contentBox.copy());

        addWatermark(canvas, source, Color2.White);

        return canvas;
    }

    private void layoutCanvas(TiffResolutionOptions options, Rectangle2 cropBox) {
        CanvasGroup layer = new CanvasGroup();
        canvas.addChild(layer);

        background = new Color2(options.getBorderStyle().toArgb());

        // Mode 0 fills only when the border color differs from white, mode 1 whenever it is not
        // empty; any other mode draws no background.
        boolean needsBackground = (mode == 0 && Color2.isNotEqual(background, Color2.White)) || (mode == 1 && !background.isEmpty());
        if (needsBackground) {
            GraphicsPath path = GraphicsPath.fromBounds(new FloatRectangle(0, 0, canvas.getWidth(), canvas.getHeight()));
            path.setBrush(new SolidBrush2(background));
            layer.addChild(path);
        }

        PageSize2 page;
        // Prefers the already rendered page and uses the loader's default page only when none
        // exists.
        if (source.getLoader().getRenderedPage() == null) {
            page = source.getLoader().getDefaultPage();
        } else {
            page = source.getLoader().getRenderedPage();
        }
        CanvasGroup container = new CanvasGroup();
        layer.addChild(container);

        // The media box is the page's pixel size converted to points at 96 dpi, so drawPageRegion
        // scales it onto the option's target area.
        RectangleF2 mediaBox = new RectangleF2(0, 0, (float) UnitConverter.pixelsToPoints(page.getWidthPixels(), 96), (float) UnitConverter.pixelsToPoints(page.getHeightPixels(), 96));
        PageRenderer.drawPageRegion(container, options.getWidth(), options.getHeight(),
                options.getLeft(), options.getTop(), 96, mediaBox.copy(), RectangleF2.fromRectangle(cropBox).copy());

        // Only the page's first child is added, and it sits inside the container so it inherits
        // the region transform and clip set above.
        container.addChild(page.getChild(0));
    }
}
