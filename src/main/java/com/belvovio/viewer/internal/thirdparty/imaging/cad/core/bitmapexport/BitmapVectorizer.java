/*
 * Supplies a bitmap to the page rasterizer as one vector page: the page size comes from
 * DgnDwfPageSizeResolver, the bounds are the pixel extent, and createPage runs BitmapTracer over
 * the image.
 */
package com.belvovio.viewer.internal.thirdparty.imaging.cad.core.bitmapexport;

import com.belvovio.viewer.internal.thirdparty.imaging.cad.AutoShape;
import com.belvovio.viewer.internal.codepages.Image2;
import com.belvovio.viewer.internal.thirdparty.imaging.cad.fileformats.bitmap.BitmapImage;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.CadLoadOptions;
import com.belvovio.viewer.internal.cad.render.DgnDwfPageSizeResolver;
import com.belvovio.viewer.internal.cad.render.PageInfo;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.raster.pixelconvert.CadPageRenderer;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

/**
 * Renders a bitmap image as a single vectorized page.
 */
public class BitmapVectorizer extends CadPageRenderer {

    private BitmapImage getBitmap() {
        return (BitmapImage) owner;
    }

    public BitmapVectorizer(Image2 image, int rotateMode) {
        super(image, rotateMode);
    }

    @Override
    public ItemList<PageInfo> getPageInfos(CadLoadOptions loadOptions) {
        DgnDwfPageSizeResolver pszRes = new DgnDwfPageSizeResolver();
        ItemList<PageInfo> pages = new ItemList<PageInfo>();
        // Only page 0 exists, with an empty name.
        pages.addItem(new PageInfo(0, pszRes.resolvePageSize(getBitmap(), loadOptions, 1).getSize(), ""));
        return pages;
    }

    @Override
    protected boolean computeBounds(int pageNumber, Vector3[] min, Vector3[] max) {
        min[0] = new Vector3(0.0, 0.0);
        // Bounds are written into element 0 of the caller's arrays; a 640 by 480 bitmap gives
        // corners (0,0) and (640,480).
        max[0] = new Vector3(getBitmap().getWidth(), getBitmap().getHeight());
        return true;
    }

    @Override
    protected int getRotationMode() {
        // Returns 1 whatever rotate mode was passed to the constructor.
        return 1;
    }

    @Override
    protected CanvasGroup createPage(int pageNumber) {
        CanvasGroup group = new CanvasGroup();

        // BitmapTracer reads the AutoShape from the load options to build its trace options, so a
        // default one is set here when it is missing.
        if (getBitmap().getLoadOptions() != null && getBitmap().getLoadOptions().getAutoShape() == null) {
            getBitmap().getLoadOptions().setAutoShape(new AutoShape());
        }


        // Without load options no tracing happens and the page is an empty group.
        if (getBitmap().getLoadOptions() != null &&
                getBitmap().getLoadOptions().getAutoShape() != null) {
            BitmapTracer tracer = new BitmapTracer(getBitmap());

            group = tracer.traceDefault();
        }

        return group;
    }
}
