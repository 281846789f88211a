/*
 * Supplies the drawing operations shared by the record handlers in this package; each handler
 * builds one with itself as the player. writeRecord forwards to the inherited delegate. drawPath
 * crops a source image and places it as a PNG node, drawImage imports a nested metafile as a
 * vector subtree, and drawString opens a clipped child shape. drawString and drawImage change the
 * context's current container, so the order of these calls decides how later nodes nest.
 */
package com.belvovio.viewer.internal.layout.nodes;

import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Container2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Line2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Path2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Shape3;
import com.belvovio.viewer.internal.core.engine.shared.render.matrices.Matrix2;
import com.belvovio.viewer.internal.core.engine.shared.render.records.Record;
import com.belvovio.viewer.internal.c.a.s.c.emfplus.RecordPlayer;
import com.belvovio.viewer.internal.c.a.s.c.emfplus.DrawingPlayer;
import com.belvovio.viewer.internal.core.engine.shared.render.reading.MetafileReader;
import com.belvovio.viewer.internal.core.engine.shared.render.paths.ImportOptions;
import com.belvovio.viewer.internal.core.engine.shared.render.paths.MetafileImporter;
import com.belvovio.viewer.internal.c.a.s.c.model.MetafileAttributes;
import com.belvovio.viewer.internal.imaging2.ImageSettings;
import com.belvovio.viewer.internal.core.engine.shared.render.drawing.SourceImage;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.imaging2.ImageFormat2;
import com.belvovio.viewer.internal.render.geometry.ModelConverter;

public class PageRenderStrategy extends DrawingPlayer
{

    public PageRenderStrategy(RecordPlayer player)
    {
        super(player);
    }

    @Override
    public void writeRecord(Record record, CopyContext context)
    {
        delegate.writeRecord(record, context);
    }

    @Override
    public void drawPath(SourceImage pixelFormat, FloatPoint[] points, RectangleF2 bounds, int unused, ImageSettings settings, CopyContext context)
    {
        // The float bounds become an integer rectangle, which is the pixel region cut from the
        // source bitmap.
        IntRect srcRect = ModelConverter.toBounds(bounds.copy()).copy();

        byte[] data;

        BufferStream stream = new BufferStream();

        try {
            RasterBitmap bitmap = new RasterBitmap(pixelFormat);
            try {
                RasterBitmap croppedImage = bitmap.cropWithFormat(srcRect.copy(), bitmap.getPixelFormat());

                try {
                    croppedImage.save(stream, ImageFormat2.getPng());
                    data = stream.toArray();
                } finally {
                    if (croppedImage != null) croppedImage.dispose();
                }
            } finally {
                if (bitmap != null)  bitmap.dispose();
            }
        } finally {
            if (stream != null) stream.dispose();
        }

        Shape3 shape = new Shape3();
        shape.setTransform(ModelConverter.toTransform(context.getTransform()));


        Shape3 s = new Shape3();
        s.setTransform(ModelConverter.toTransform(context.getTransform()));

        // At least three points are needed. The first gives the location, the second's x gives the
        // right edge and the third's y gives the bottom edge. For example, points (10,20),
        // (110,20) and (10,70) give a 100 by 50 image placed at (10,20).
        FloatPoint location = points[0].copy();
        SizeF2 size = new SizeF2(points[1].getX() - location.getX(), points[2].getY() - location.getY());
        s.addChild(new Line2(location.copy(), size.duplicate(), data));
        shape.addChild(s);

        ((Container2) context.getContainer()).addChild(s);
    }

    @Override
    public void drawImage(MetafileAttributes metafile, FloatPoint[] points, Matrix2 matrix,
                          RectangleF2 pageBox, CopyContext context)
    {
        BufferStream stream = new BufferStream();
        try {
            // The metafile is serialized to memory and the stream is rewound to its start, so
            // MetafileReader parses it from the first byte.
            metafile.save(stream);
            stream.seek(0, 0);

            MetafileReader meta = new MetafileReader(stream);

            // The frame starts at the origin and takes the default size read back from the stream.
            // The size of the metafile's bounds is passed to the importer separately, together
            // with the page box.
            final RectangleF2 pageFrame = new RectangleF2(
                    FloatPoint.origin.copy(),
                    meta.getDefaultSize().duplicate());
            Shape3 shape = MetafileImporter.importMetafile(
                    meta,
                    ModelConverter.toRectangleF(metafile.getBounds().copy()).copy().getSize().duplicate(),
                    pageBox.copy(),
                    new ImportOptions(),
                    pageFrame);
            // The imported subtree is positioned by the matrix argument, not by the context's
            // transform.
            shape.setTransform(ModelConverter.toTransform(matrix));
            // The current container must be a Shape3 here. After the subtree is added, the context
            // moves up to that container's parent, so later records land one level out, closing a
            // nesting level such as the one drawString opens.
            Shape3 parent = (Shape3) context.getContainer();
            parent.addChild(shape);
            context.setContainer(parent.getParent());
        } finally {
            if (stream != null) stream.dispose();
        }
    }

    @Override
    public void drawString(RectangleF2 bounds, Matrix2 matrix, int unused, CopyContext context)
    {
        Shape3 shape = new Shape3();
        // The bounds become a clip path on a new shape. Making that shape the current container
        // means nodes added afterwards are placed inside it, under that clip, until the container
        // is changed again.
        shape.setClipPath(Path2.fromShape(bounds.copy()));
        shape.setTransform(ModelConverter.toTransform(context.getTransform()));
        ((Container2) context.getContainer()).addChild(shape);
        context.setContainer(shape);
    }
}
