/*
 * Embeds a record's page content as a PNG image node. An image page is encoded directly. Any other
 * content is treated as metafile attributes, rasterized into a bitmap sized to the record's
 * bounds, and then encoded. The PNG bytes go into a Line2 placed at the bounds' location and size.
 * That Line2 is wrapped in a Shape3 that takes the context's transform and is appended to the
 * current container.
 */
package com.belvovio.viewer.internal.layout.nodes;

import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Container2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Line2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Shape3;
import com.belvovio.viewer.internal.c.a.s.c.emfplus.BytePayloadPlayer;
import com.belvovio.viewer.internal.c.a.s.c.emfplus.DrawingPlayer;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.ByteRecord;
import com.belvovio.viewer.internal.c.a.s.c.model.MetafileAttributes;
import com.belvovio.viewer.internal.c.a.s.c.render.model.ImagePage;
import com.belvovio.viewer.internal.core.engine.shared.render.pages.PageContent;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.imaging2.ImageFormat2;
import com.belvovio.viewer.internal.render.geometry.ModelConverter;
import com.belvovio.viewer.internal.render5.MetafileRenderer;

public class ImageRenderHandler extends BytePayloadPlayer
{

    private final DrawingPlayer strategy;

    public ImageRenderHandler()
    {
        this.strategy = new PageRenderStrategy(this);
    }

    @Override
    public DrawingPlayer getPlayer()
    {
        return strategy;
    }

    @Override
    protected void writeBody(ByteRecord record, CopyContext context)
    {
        PageContent metafile = context.getContent();

        RectangleF2 bounds = record.getBounds().toRectangleF().copy();
        Shape3 shape = new Shape3();

        byte[] data;

        // An image page's page object is saved straight to PNG, which skips the render pass used
        // in the other branch.
        if (TypeUtil.isInstance(metafile, ImagePage.class)) {
            BufferStream stream = new BufferStream();
            try {
                ((ImagePage) metafile).getPage().save(stream, ImageFormat2.getPng());
                data = stream.toArray();
            } finally {
                if (stream != null) stream.dispose();
            }
        } else {
            // The bitmap's pixel dimensions are the bounds' width and height converted to int
            // through TypeUtil.toInt, so the raster matches the area the record occupies.
            RasterBitmap bitmap = new RasterBitmap(
                    TypeUtil.toInt(Float.valueOf(bounds.getWidth()), 13),
                    TypeUtil.toInt(Float.valueOf(bounds.getHeight()), 13)
            );

            try {
                Graphics2 g = Graphics2.create(bitmap);

                try {
                    // The cast requires non-image content to be MetafileAttributes; any other type
                    // throws ClassCastException here. The render options come from the context, so
                    // the rasterized page is drawn with the same settings as the surrounding
                    // rendering.
                    MetafileRenderer renderer = MetafileRenderer.createRenderer((MetafileAttributes) metafile);
                    renderer.setRenderOptions(context.getRenderOptions());

                    renderer.render(g);
                } finally {
                    // The Graphics is disposed before the bitmap is saved, so encoding starts only
                    // after drawing into the bitmap has finished.
                    if (g != null) g.dispose();
                }

                BufferStream stream = new BufferStream();
                try {
                    bitmap.save(stream, ImageFormat2.getPng());
                    data = stream.toArray();
                } finally {
                    if (stream != null) stream.dispose();
                }
            } finally {
                // The stream, the graphics and the bitmap are each released in their own finally
                // block, so a failure during rendering or encoding still frees them. The bytes are
                // copied out with toArray before the stream is disposed.
                if (bitmap != null)  bitmap.dispose();
            }
        }

        shape.addChild(new Line2(bounds.getLocation().copy(), bounds.getSize().duplicate(), data));

        shape.setTransform(ModelConverter.toTransform(context.getTransform()));

        ((Container2) context.getContainer()).addChild(shape);
    }
}
