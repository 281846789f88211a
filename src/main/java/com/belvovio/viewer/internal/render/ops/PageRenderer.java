/*
 * Wraps another RecordPlayer. Before each record is written it may scale the graphics transform
 * for high-dpi devices and applies the page state and a computed color matrix. It then lets the
 * delegate write and restores the transform. The draw overrides forward paths, images and
 * rectangles straight to the graphics object.
 */
package com.belvovio.viewer.internal.render.ops;

import com.belvovio.viewer.internal.drawing8.ColorMatrix2;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.PixelFormats;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.c.a.s.c.emfplus.DrawingPlayer;
import com.belvovio.viewer.internal.c.a.s.c.emfplus.RecordPlayer;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.model.MetafileAttributes;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.render5.MetafileRenderer;
import com.belvovio.viewer.internal.imaging2.ImageSettings;
import com.belvovio.viewer.internal.core.api.shapes.imaging.units.Countable;

public class PageRenderer extends DrawingPlayer
{
    public PageRenderer(RecordPlayer delegate)
    {
        super(delegate);
    }

    @Override
    public void writeRecord(RecordHeader header, CopyContext context)
    {
        Graphics2 d2 = (Graphics2)context.getGraphics();

        // Saved first so the finally block can restore it whatever the scaling and delegate do.
        TransformMatrix matrix = d2.getTransform();
        int deviceDpi = header.getHandle().getDevice().getDpi();
        // Integer division: 192 dpi gives 2 and 300 gives 3, while anything under 192 gives 1 or 0
        // and skips scaling.
        int k = deviceDpi / 96;
        // scale the transform when the device resolution is a multiple of 96 dpi
        if (context.getRenderMode() == 1 && k > 1)
        {
            TransformMatrix g = d2.getTransform();
            g.concatenateMatrixOrdered(new TransformMatrix(k, 0, 0, k, 0, 0), 1);
            d2.setTransform(g);
        }

        try {

            // The returned page state is stored back on the context, so the next record starts
            // from it.
            context.pageState = Countable.applyPageState(d2, context.getPageBounds(), context.getLocalToVirtualPage(), context.pageState);
            ColorMatrix2 D2IComputedColor = context.getColorSettings().getComputedColor();
            TransformMatrix localToVirtualPage = context.getLocalToVirtualPage();
            // The local-to-virtual-page matrix is inverted and applied to the computed color
            // matrix before that is installed on the graphics.
            localToVirtualPage.invert();
            D2IComputedColor.transform(localToVirtualPage);
            Countable.applyColorMatrix(d2, D2IComputedColor);

            // The delegate writes under the adjusted transform and color matrix; an exception
            // still reaches the finally restore.
            this.delegate.writeRecord(header, context);

        } finally {
            d2.setTransform(matrix);
        }

    }

    @Override
    public void drawPath(PixelFormats pixelFormat, FloatPoint[] floatPoints, RectangleF2 bounds, int stylePathEnd, ImageSettings imageSettings, CopyContext context)
    {
        Countable.drawPath(pixelFormat, floatPoints, bounds.copy(), stylePathEnd, imageSettings, (Graphics2)context.getGraphics());
    }

    @Override
    public void drawImage(MetafileAttributes metafile, FloatPoint[] floats, TransformMatrix matrix, RectangleF2 floatRectangleF, CopyContext context)
    {
        MetafileRenderer metafileRenderer = MetafileRenderer.createRenderer(metafile);
        metafileRenderer.applyBounds(context.getBounds());
        metafileRenderer.renderObject(context.getGraphics(), matrix);
    }

    /**
     * Ignores matrix and draws only a copy of rectangleF with the given style; no text is drawn.
     */
    @Override
    public void drawString(RectangleF2 rectangleF, TransformMatrix matrix, int styleType, CopyContext context)
    {
        ((Graphics2) context.getGraphics()).drawRectangle(rectangleF.copy(), styleType);
    }
}
