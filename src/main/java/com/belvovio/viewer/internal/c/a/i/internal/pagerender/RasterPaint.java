/*
 * Paints a fill whose image is made on demand from a vector group. On the first render the group
 * is drawn into a bitmap, and that bitmap is stored back into the fill settings as raw image data
 * and then painted through the inherited region rendering. Later calls find the stored data and go
 * straight to the inherited path. The group is first laid onto a new page through a matrix that is
 * sized to its bounding box and flips it vertically.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pagerender;

import com.belvovio.viewer.internal.drawing3.ArgbPacker;
import com.belvovio.viewer.internal.drawing3.ByteTables;
import com.belvovio.viewer.internal.c.a.i.internal.binary.UnitConverter;
import com.belvovio.viewer.internal.color2.ImageUtils;
import com.belvovio.viewer.internal.drawing5.Brush2;
import com.belvovio.viewer.internal.drawing3.internal.drawing5.Matrix2;
import com.belvovio.viewer.internal.drawing6.Bitmap2;
import com.belvovio.viewer.internal.drawing6.Canvas2;
import com.belvovio.viewer.internal.drawing6.ImageBase;
import com.belvovio.viewer.internal.drawing3.internal.drawing6.RenderState;
import com.belvovio.viewer.internal.c.a.i.internal.pagemodel.PageModel;
import com.belvovio.viewer.internal.c.a.i.internal.pagemodel.RendererRegistry;
import com.belvovio.viewer.internal.drawing.paths.PageNode;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.drawing3.model.vector.graphics.GroupRecord;
import com.belvovio.viewer.internal.drawing.model.ImageData;
import com.belvovio.viewer.internal.core.api.imaging.options.ShapeRenderTarget;

public class RasterPaint extends TileRenderer {
    /**
     * Handed to each PageModel built while rasterising, and not used otherwise.
     */
    private final com.belvovio.viewer.internal.core.common.runtime.internal.copying.Copier copier;

    public RasterPaint(com.belvovio.viewer.internal.drawing3.model.vector.graphics.records.FillRecord fill, com.belvovio.viewer.internal.drawing3.Matrix2 transform, ByteTables resourceProvider, com.belvovio.viewer.internal.core.common.runtime.internal.copying.Copier copier) {
        super(fill, transform, resourceProvider);
        this.copier = copier;
    }

    @Override
    public Brush2 render(ArgbPacker bounds) {
        // Image data here means an earlier call already rasterised the group, so it is not drawn
        // again.
        if (settings.getImageData() != null) {
            return super.render(bounds);
        }

        // lazy loading raster
        ImageBase bitmap = rasterize(settings.getPageNode());
        try{
            // Stored before painting so the next call takes the early return; the bitmap is
            // disposed in the finally block whether or not renderRegion succeeds.
            settings.setImageData(new ImageData[] { ImageUtils.toRawImage(bitmap) });
            return renderRegion(bitmap, bounds);

        } finally { bitmap.dispose(); }
    }

    private static ImageBase drawToBitmap(PageNode pageNode) {
        // One pixel smaller than the rounded node size on each axis, e.g. a node rounding to 101
        // by 51 gives a 100 by 50 bitmap, and drawing starts at -1, -1; the caller owns and
        // disposes the result.
        Bitmap2 bitmap = new Bitmap2(pageNode.getRoundedWidth() - 1, pageNode.getRoundedHeight() - 1);
        Canvas2 g = Canvas2.wrapGraphics(bitmap);
        try {
            g.setJoin(4);
            g.setStyle(3);
            RenderState size = pageNode.getSize();
            new com.belvovio.viewer.internal.render3.GraphicsRenderer().renderNodeInBounds(pageNode, size, g, -1.0f, -1.0f, size.getWidth(), size.getHeight());
        } finally { g.dispose(); }
        return bitmap;
    }

    private <T> PageNode renderToSurface(T region, ArgbPacker bounds)
    {
        PageNode pageNode = new PageNode((float)UnitConverter.pixelsToPointsAtDpi(MathHelper.Abs(bounds.getWidth()), 1), (float)UnitConverter.pixelsToPointsAtDpi(MathHelper.Abs(bounds.getHeight()), 1));

        // Ratios of page units to bound units; a negative bounds width or height makes its ratio
        // negative, because the page size uses absolute values.
        float xScaleF = pageNode.getWidth() / (float)bounds.getWidth();
        float yScaleF = pageNode.getHeight() / (float)bounds.getHeight();
        Matrix2 matrix = new Matrix2();
        // Translates by minus the corner (x, y + height) and scales with Y negated, so the group
        // is flipped vertically on the page.
        matrix.translate(-bounds.getX(), -bounds.getY() - bounds.getHeight(), 1);
        matrix.scale(xScaleF, -yScaleF, 1);

        PageModel target = new PageModel(pageSize, copier, new ShapeRenderTarget());
        // The matrix is added before the region's renderer draws into the model; styles are
        // applied only after it finishes, and the resulting render state becomes the node's size.
        target.addOperation(matrix);
        RendererRegistry.createRenderer(region).render(target);
        target.applyStyles();
        pageNode.setSize(target.getRenderState());

        return pageNode;
    }

    private ImageBase rasterize(GroupRecord group) {
        PageNode page = renderToSurface(group, group.getBoundBox());
        return drawToBitmap(page);
    }
}
