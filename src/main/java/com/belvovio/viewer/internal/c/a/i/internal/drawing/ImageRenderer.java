/*
 * Draws a bitmap referenced by a ParseState record. updateBounds turns the record's transform and
 * clip into a pixel rectangle, using the first as one corner and the second as the opposite
 * corner, and render later reads those bounds to size the image. Below 500 dpi the image data is
 * drawn straight into the transformed rectangle. Otherwise it is composed with an optional mask
 * and the state's alpha, then drawn in a group that first receives a path built from the record's
 * points, if there are any.
 */
package com.belvovio.viewer.internal.c.a.i.internal.drawing;

import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.drawing3.SizeF2;
import com.belvovio.viewer.internal.common.api.imaging.file.vector.data.PathPoint;
import com.belvovio.viewer.internal.common.api.imaging.file.vector.model.ImageElement;
import com.belvovio.viewer.internal.common.api.imaging.file.vector.model.PageContext;
import com.belvovio.viewer.internal.common.api.imaging.file.vector.model.Record;
import com.belvovio.viewer.internal.common.api.imaging.file.vector.model.RenderElement;
import com.belvovio.viewer.internal.collections.hashing.IndexedCollection;
import com.belvovio.viewer.internal.drawing.geometry.GraphicsConverter;
import com.belvovio.viewer.internal.drawing.geometry.ShapeConverter;
import com.belvovio.viewer.internal.drawing.paths.GraphicsPath;
import com.belvovio.viewer.internal.drawing5.Matrix2;
import com.belvovio.viewer.internal.drawing4.GeometryConverter;
import com.belvovio.viewer.internal.c.a.i.internal.state.ParseState;
import com.belvovio.viewer.internal.cdr.internal.render.CdrRenderState;
import com.belvovio.viewer.internal.cdr.internal.render.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.shapes5.PathBuilder;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class ImageRenderer extends ItemRenderer {

    @Override
    public void updateBounds(RenderElement element, CdrRenderState state) {
        ParseState parseState = TypeHelper.tryCast(element, ParseState.class);
        if (parseState == null) {
            return;
        }

        PointF2 location = GraphicsConverter.toPoint(parseState.getTransform());
        PointF2 size = GraphicsConverter.toPoint(parseState.getClip());
        // For example, a transform point (10, 20) and a clip point (110, 70) give bounds (10, 20,
        // 100, 50).
        parseState.setBoundsInPixels(new RectangleF2(location.getX(), location.getY(), size.getX() - location.getX(), size.getY() - location.getY()));
    }

    @Override
    public void render(CdrRenderState state, Record element) {
        ParseState parseState = TypeHelper.tryCast(element, ParseState.class);
        if (parseState == null) {
            return;
        }

        PageContext context = state.getDataSource();
        IndexedCollection images = context.getImages();
        // The record's level is the key into both the image table and the mask table.
        if (!images.containsKey(parseState.getLevel())) {
            return;
        }
        ImageElement image = (ImageElement) images.get(parseState.getLevel());
        if (image == null || image.getImageData() == null) {
            return;
        }

        PointF2 offset = new PointF2(0, 0);
        SizeF2 size;
        RectangleF2 bounds = parseState.getBoundsInPixels();
        // Bounds with zero or negative width or height are replaced by the image's stored pixel
        // size.
        if (bounds.getWidth() <= 0 || bounds.getHeight() <= 0) {
            size = new SizeF2(image.getPixelWidth(), image.getPixelHeight());
        } else {
            size = new SizeF2(bounds.getWidth(), bounds.getHeight());
        }

        // No usable size known: read it from the encoded image itself
        if (size.isEmpty()) {
            // The stream is rewound before decoding, the decoded image is closed once its size has
            // been read, and the stream is disposed only when it is a MemoryStream2.
            Stream2 source = GraphicsConverter.extractImage(image.getImageData());
            try {
                source.setPosition(0);
                Image2 img = Image2.load(source);
                try {
                    size = new SizeF2(img.getWidth(), img.getHeight());
                } finally {
                    img.close();
                }
            } finally {
                if (source instanceof MemoryStream2) {
                    source.dispose();
                }
            }
        }

        state.setMatrix(size);

        // The bounds location is used as the draw offset only from 600 dpi upward; below that the
        // image starts at (0, 0).
        if (state.getDataSource().getResolution() >= 600) {
            offset = parseState.getBoundsInPixels().getLocation();
        }

        RenderContext2 renderContext = state.getContext();
        Matrix2 clip = renderContext.splitNode();

        // This low-resolution branch maps the rectangle through the context matrix and draws the
        // raw extracted image, skipping the mask, the opacity and the point path.
        if (context.getResolution() < 500) {
            Matrix2 transformation = renderContext.splitNode();
            RectangleF2 rect = GeometryConverter.toRectangleF2(transformation.transform(GeometryConverter.toRectangleF(new RectangleF2(offset, size))));
            renderContext.drawImage(rect, GraphicsConverter.extractImage(image.getImageData()));
            return;
        }

        IndexedCollection masks = context.getMasks();
        ImageElement mask = masks.containsKey(parseState.getLevel()) ? (ImageElement) masks.get(parseState.getLevel()) : null;
        // The state's alpha byte is inverted into opacity: alpha 0 gives 1.0, alpha 51 gives 0.8,
        // and alpha 255 gives 0.0.
        float opacity = (255 - (state.getAlpha() & 0xff)) / 255F;

        Stream2 rgbArgb = GraphicsConverter.renderImage(image, mask, state.getBitmap(), context.getDpi(), opacity);
        RectangleF2 dest = new RectangleF2(offset, size);

        // The group is pushed with the matrix captured before the resolution test and popped right
        // after the image, so the optional path and the image share one group.
        renderContext.pushGroup(clip);
        PathPoint[] points = parseState.getPoints();
        if (points != null && points.length > 0) {
            GraphicsPath path = ShapeConverter.toPath(PathBuilder.addSpline(points, parseState.getData()));
            state.getContext().appendGroupWithOptions(path);
        }
        renderContext.drawImage(dest, rgbArgb);
        renderContext.popGroup();
    }

    @Override
    public void renderEnd(CdrRenderState cdrRenderState, Record record) {
    }
}
