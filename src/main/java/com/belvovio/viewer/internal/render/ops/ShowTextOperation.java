/*
 * Draws an image from the context into a record's destination rectangle, cropped to the record's
 * source rectangle. Optional image attributes are looked up by the record's id and passed to the
 * raster draw. Raster pages go straight to drawImage with three corner points. Any other page is
 * cast to metafile attributes, mapped through a transform built from the source rectangle and
 * destination corners, clipped to the destination and replayed by a MetafileRenderer.
 */
package com.belvovio.viewer.internal.render.ops;

import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.c.a.s.c.emfplus.BytePayloadPlayer;
import com.belvovio.viewer.internal.c.a.s.c.emfplus.DrawingPlayer;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.ByteRecord;
import com.belvovio.viewer.internal.imaging2.ImageSettings;
import com.belvovio.viewer.internal.c.a.s.c.model.MetafileAttributes;
import com.belvovio.viewer.internal.c.a.s.c.render.model.ImagePage;
import com.belvovio.viewer.internal.core.engine.shared.render.pages.RenderModel;
import com.belvovio.viewer.internal.render5.MetafileRenderer;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class ShowTextOperation extends BytePayloadPlayer {
    /**
     * Id value meaning the record names no image attributes. The id is compared against it after
     * being read as an unsigned 32-bit number.
     */
    private static final long NO_IMAGE_INDEX = 0xFFFFFFFFL;
    private final DrawingPlayer handler = new PageRenderer(this);

    @Override
    public DrawingPlayer getPlayer() {
        return handler;
    }

    @Override
    protected void writeBody(ByteRecord record, CopyContext context) {
        Graphics2 graphics = (Graphics2) context.getGraphics();
        RenderModel renderPage = context.getImage();
        ImageSettings settings = null;
        // Masking keeps the low 32 bits as an unsigned value. An id of -1 therefore becomes
        // 4294967295, matches NO_IMAGE_INDEX and leaves settings null.
        long imageIndex = record.getImageAttributesId() & 0xFFFFFFFFL;
        if (imageIndex != NO_IMAGE_INDEX) {
            // The index is stored on the context before getImageAttributes is called, so the
            // attributes read next belong to this record's id.
            context.setImageAttributesIndex((int) record.getImageAttributesId());
            settings = context.getImageAttributes();
        }

        // Both rectangles are converted to float form up front because both branches need them.
        RectangleF2 sourceRect = record.getSourceRect().toRectangleF().copy();
        RectangleF2 destinationRect = record.getDestRect().toRectangleF().copy();

        // Raster pages are drawn directly to the three destination corners in the order top-left,
        // top-right, bottom-left; other pages are played back as metafiles.
        if (TypeUtil.isInstance(renderPage, ImagePage.class)) {
            // A destination at (10, 20) sized 100 by 50 gives corners (10, 20), (110, 20) and (10,
            // 70). The source rectangle and its unit choose which part of the page is drawn.
            graphics.drawImage(
                    ((ImagePage) renderPage).getPage(),
                    new FloatPoint[]{
                            destinationRect.getLocation(),
                            new FloatPoint(destinationRect.getRight(), destinationRect.getTop()),
                            new FloatPoint(destinationRect.getLeft(), destinationRect.getBottom())
                    },
                    sourceRect.copy(),
                    record.getSourceUnit(),
                    settings
            );
        } else {
            // Same three corners as the raster branch, built here from left and top instead of
            // getLocation.
            FloatPoint[] destPoints = new FloatPoint[]{
                    new FloatPoint(destinationRect.getLeft(), destinationRect.getTop()),
                    new FloatPoint(destinationRect.getRight(), destinationRect.getTop()),
                    new FloatPoint(destinationRect.getLeft(), destinationRect.getBottom())
            };
            // Built from the source rectangle and the three destination corners; drawing is
            // then clipped to the destination rectangle.
            TransformMatrix transformMatrix = new TransformMatrix(sourceRect.copy(), destPoints);
            // The clip is set on the graphics before playback, so everything the metafile renderer
            // draws afterwards is confined to the destination rectangle.
            graphics.setClip(destinationRect.copy(), 1);

            // Vector images are played back through a metafile renderer
            MetafileRenderer renderer = MetafileRenderer.createRenderer((MetafileAttributes) renderPage);
            // The context's render bounds are applied before renderObject, which then draws onto
            // the same graphics through the transform.
            renderer.applyBounds(context.getRenderBounds());
            renderer.renderObject(graphics, transformMatrix);
        }
    }
}
