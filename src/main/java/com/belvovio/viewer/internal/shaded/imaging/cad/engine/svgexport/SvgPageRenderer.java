/*
 * Page renderer for SvgImage sources that presents the image as a single page. That page gets one
 * page info sized by the DGN/DWF page size resolver, and bounds from the origin to the image's
 * width and height. Its content is the first child of the document that the image's own renderer
 * produces. The owner set by the base constructor must be an SvgImage, since every access casts
 * it.
 */
package com.belvovio.viewer.internal.shaded.imaging.cad.engine.svgexport;

import com.belvovio.viewer.internal.codepages.Image2;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.CadLoadOptions;
import com.belvovio.viewer.internal.shaded.imaging.cad.fileformats.svg.SvgImage;
import com.belvovio.viewer.internal.cad.render.DgnDwfPageSizeResolver;
import com.belvovio.viewer.internal.cad.render.PageInfo;
import com.belvovio.viewer.internal.raster.pixelconvert.CadPageRenderer;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.PageSize2;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.TiffColorOptions;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.TiffResolutionOptions;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class SvgPageRenderer extends CadPageRenderer {
    private SvgImage getSvgImage() {
        return (SvgImage) owner;
    }

    public SvgPageRenderer(Image2 image, int renderMode) {
        super(image, renderMode);
    }

    @Override
    public ItemList<PageInfo> getPageInfos(CadLoadOptions options) {
        DgnDwfPageSizeResolver sizeResolver = new DgnDwfPageSizeResolver();
        ItemList<PageInfo> pageInfos = new ItemList<PageInfo>();
        // Single entry with index 0 and an empty name; the resolved size is copied before it is
        // stored.
        pageInfos.addItem(new PageInfo(0, sizeResolver.resolvePageSize(getSvgImage(), options, 1).copy(), ""));
        return pageInfos;
    }

    @Override
    protected boolean computeBounds(int pageIndex, Vector3[] results, Vector3[] results1) {
        // Only slot 0 of each out array is filled: the minimum at the origin and the maximum at
        // width and height. The method always returns true.
        results[0] = new Vector3(0.0, 0.0);
        results1[0] = new Vector3(getSvgImage().getWidth(), getSvgImage().getHeight());

        return true;
    }

    @Override
    protected int getRotationMode() {
        return 1;
    }

    @Override
    protected CanvasGroup createPage(int pageIndex) {
        ImageOptionsBase options = createImageOptions();
        PageSize2 svgDocument = getSvgImage().getRenderer().renderPage(options, renderMode, getSvgImage().getBounds().copy());
        // Null when rendering yields no document or an empty one; otherwise only the first child
        // is used.
        return svgDocument != null && svgDocument.getChildCount() > 0 ? (CanvasGroup) svgDocument.getChild(0) : null;
    }

    private ImageOptionsBase createImageOptions() {
        ImageOptionsBase options = new TiffColorOptions();
        // Resolution is 1 on both axes, and the background and secondary colours come from the
        // page settings.
        TiffResolutionOptions tiffOptions = new TiffResolutionOptions();
        tiffOptions.setXResolution(1.0f);
        tiffOptions.setYResolution(1.0f);
        tiffOptions.setBackgroundColor(getPageSettings().getBackgroundColor().toColor());
        // Size is divided by 0.75 and multiplied by 1.33, so a width of 300 becomes 400 × 1.33 =
        // 532.
        tiffOptions.setWidth(getSvgImage().getWidth() / 0.75f * 1.33f);
        tiffOptions.setHeight(getSvgImage().getHeight() / 0.75f * 1.33f);
        tiffOptions.setSecondaryColor(getPageSettings().getSecondaryColor().toColor());
        options.setFormatInfo(tiffOptions);
        return options;
    }
}
