/*
 * Turns an EPS image into a page tree and, on request, a raster image. The PostScript stream is
 * run through an interpreter that draws into a PageTreeBuilder. That builder's FontContext carries
 * the page size, bounding box, borders, background color, font settings and text replacement
 * mapping taken from the image and the export options. renderImage builds this tree and hands it
 * to VectorPageRenderer together with the image container and the usage counter.
 */
package com.belvovio.viewer.internal.bundled.imaging.drawing.internal.eps;

import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.drawing3.ExportOptions;
import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.drawing3.SizeF2;
import com.belvovio.viewer.internal.eps.EpsImageBase;
import com.belvovio.viewer.internal.c.a.i.internal.binary.UnitConverter;
import com.belvovio.viewer.internal.c.a.i.internal.fontcontext.FontContext;
import com.belvovio.viewer.internal.drawing4.GeometryConverter;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.drawing6.RenderState;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.postscript.interpreter.PostScriptInterpreter;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.models.UsageCounter;
import com.belvovio.viewer.internal.bundled.imaging.drawing.internal.pagetree.PageTreeBuilder;
import com.belvovio.viewer.internal.drawing.paths.PageNode;
import com.belvovio.viewer.internal.pagerender.VectorPageRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.core.api.imaging.options.ShapeRenderTarget;

import java.util.HashMap;

public final class RenderHelper {
    private RenderHelper() {
    }

    public static PageNode buildSource(EpsImageBase epsImage, ExportOptions exportOptions) {
        FontContext renderContext = createRenderContext(epsImage, exportOptions);
        PageTreeBuilder pageTreeBuilder = new PageTreeBuilder(renderContext);

        // The builder collects what the interpreter draws, so build is called only after the whole
        // stream has been executed.
        new PostScriptInterpreter(pageTreeBuilder).executeStream(epsImage.getPostScriptStream());

        return pageTreeBuilder.build();
    }

    public static Image2 renderImage(EpsImageBase epsImage, ExportOptions exportOptions, UsageCounter usageCounter) {
        PageNode root = buildSource(epsImage, exportOptions);

        return VectorPageRenderer.renderWithFallback(epsImage.getContainer(), usageCounter, root, exportOptions, true, MemoryManager.globalLock);
    }

    private static FontContext createRenderContext(EpsImageBase epsImage, ExportOptions exportOptions) {
        Rectangle2 bbox = epsImage.getBoundingBox();
        RenderState pageSize = createPageSize(exportOptions, bbox);
        // Without rasterization options the borders keep the default float value, the background
        // stays an empty color and no text mapping is passed.
        float borderX = (Float) TypeHelper.defaultValue(float.class);
        float borderY = (Float) TypeHelper.defaultValue(float.class);
        Color2 bgColor = Color2.empty();
        HashMap mapping = null;

        if (exportOptions != null && exportOptions.getVectorRasterizationOptions() != null) {
            // Borders arrive in pixels and are converted to points, the same as an explicit page
            // size.
            borderX = (float) UnitConverter.pixelsToPoints(exportOptions.getVectorRasterizationOptions().getBorderX());
            borderY = (float) UnitConverter.pixelsToPoints(exportOptions.getVectorRasterizationOptions().getBorderY());
            // The option's color is copied into the local color instead of replacing the
            // reference.
            exportOptions.getVectorRasterizationOptions().getBackgroundColor().copyTo(bgColor);
            mapping = exportOptions.getVectorRasterizationOptions().getReplaceTextMapping();
        }

        return new FontContext(pageSize, RectF.fromRectangle(GeometryConverter.toRectangle(bbox)), bgColor, borderX, borderY,
                epsImage.getFontSettings(), mapping);
    }

    private static RenderState createPageSize(ExportOptions exportOptions, Rectangle2 bbox) {
        // An explicit non-empty page size in the options wins and is converted from pixels to
        // points. Otherwise the bounding box size is used without conversion, taking absolute
        // values so that a box with negative extent still gives a positive page; for example -612
        // by 792 becomes 612 by 792.
        ShapeRenderTarget options = exportOptions == null ? null : exportOptions.getVectorRasterizationOptions();

        if (options != null && !options.getPageSize().isEmpty()) {
            SizeF2 pageSize = options.getPageSize();

            return new RenderState(
                    (float) UnitConverter.pixelsToPoints(pageSize.getWidth()),
                    (float) UnitConverter.pixelsToPoints(pageSize.getHeight())
            );
        }

        Size2 pixelSize = bbox.getSize();

        return new RenderState(
                MathHelper.Abs(pixelSize.getWidth()),
                MathHelper.Abs(pixelSize.getHeight())
        );
    }
}
