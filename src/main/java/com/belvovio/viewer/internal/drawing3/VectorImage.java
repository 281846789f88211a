/*
 * Base for vector images whose sizes are measured in float units and converted to whole pixels by
 * multiplying by 96 and rounding up. The int and float forms of width and height are defined
 * through each other, so a subclass overrides one side of each pair to end the cycle. Embedded
 * raster images are found by rendering page 1 and walking the resulting node tree. Rasterizing
 * hands the image and its bounds to VectorPageRenderer.
 */
package com.belvovio.viewer.internal.drawing3;

import com.belvovio.viewer.internal.common.drawing.imaging.exceptions.ImagingException;
import com.belvovio.viewer.internal.models.LicenseGuard;
import com.belvovio.viewer.internal.drawing.paths.GroupNode;
import com.belvovio.viewer.internal.drawing.paths.Node2;
import com.belvovio.viewer.internal.drawing.paths.PageNode;
import com.belvovio.viewer.internal.drawing.paths.RenderCanvas;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.common.drawing.imaging.dimensions.SizeProvider;
import com.belvovio.viewer.internal.pagerender.VectorPageRenderer;

import java.util.ArrayList;
import java.util.List;

public abstract class VectorImage extends Image2 implements SizeProvider {
    public final SizeF2 getSizeF() {
        return new SizeF2(getWidthF(), getHeightF());
    }

    @Override
    public float getWidthF() {
        return getWidth();
    }

    @Override
    public float getHeightF() {
        return getHeight();
    }

    @Override
    public int getWidth() {
        // Rounds up so partial pixels count: a width of 2.01 gives 192.96, which becomes 193.
        return TypeHelper.toInt(MathHelper.Ceiling(getWidthF() * 96.0F));
    }

    @Override
    public int getHeight() {
        return TypeHelper.toInt(MathHelper.Ceiling(getHeightF() * 96.0F));
    }

    public DisposableHolder[] getEmbeddedImages() {
        List<DisposableHolder> results = new ArrayList<DisposableHolder>();
        // Renders with null options and an empty rectangle only to obtain the node tree to search.
        PageNode page = renderPage(null, 1, Rectangle2.empty());
        List<RenderCanvas> images = collectImages(page);
        for (RenderCanvas bmp : images) {
            // Each holder is created with true and wraps the stream of one canvas found in the
            // tree.
            DisposableHolder stream = new DisposableHolder(bmp.getStream(), true);
            results.add(stream);
        }
        checkCaller(LicenseGuard.callerMethodName());
        return results.toArray(new DisposableHolder[0]);
    }

    @Override
    public Image2 rasterize(ExportOptions imageOptions) {
        if (imageOptions == null) {
            throw new ImagingException("Please specify the image options to rasterize vector image");
        }
        return VectorPageRenderer.createPageBitmap(this, imageOptions, getBounds());
    }

    private static List<RenderCanvas> collectImages(final GroupNode page) {
        List<RenderCanvas> list = new ArrayList<RenderCanvas>();
        int length = page.getCount();
        for (int i = 0; i < length; i++) {
            Node2 item = page.getItem(i);
            // RenderCanvas is tested first, so a node that is also a GroupNode is collected and
            // not searched further; nested groups are flattened depth first.
            if (item instanceof RenderCanvas) {
                list.add((RenderCanvas) item);
            } else if (item instanceof GroupNode) {
                list.addAll(collectImages((GroupNode) item));
            }
        }
        return list;
    }
}
