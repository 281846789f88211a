package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.layout7.internal.ByteStream;
import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.DrawingShape;
import com.belvovio.viewer.internal.crypto.internal.FloatBits;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;
import com.belvovio.viewer.internal.layout7.internal.ImageDataReader;
import com.belvovio.viewer.internal.layout7.internal.ImageHeaderParser;
import com.belvovio.viewer.internal.crypto.internal.ImageSize;
import com.belvovio.viewer.internal.crypto.internal.PathSegment3;
import com.belvovio.viewer.internal.crypto.internal.RenderContext2;

/// <summary>
/// The shape transformer that handles the image positioning on a page.
/// </summary>
final class ImagePlacer extends BaseRenderer {
    /// <summary>
    /// The image renderer.
    /// </summary>
    private CloneableFormat renderer;

    /// <summary>
    /// Initializes a new instance of the <see cref="ImagePlacer"/> class.
    /// </summary>
    /// <param name="renderer">The image renderer.</param>
    /// <param name="options">The options of the current rendering unit.</param>
    public ImagePlacer(CloneableFormat renderer, RenderContext5 options) {
        super(options);
        this.renderer = renderer;
    }

    /// <summary>
    /// Transforms the specified rendered shape by positioning it on a page.
    /// </summary>
    /// <param name="shape">The rendered shape to transform.</param>
    /// <returns>The transformed rendered shape or the original shape, if transformation cannot be performed.</returns>
    @Override
    public final DrawingShape transform(DrawingShape shape) throws Exception {
        // A page number of zero means there is no target page, so the shape is returned untouched.
        if (getOptions().getPageNumber() == 0) {
            return shape;
        }

        return placeImage(shape);
    }

    /// <summary>
    /// Places the image of the specified rendered shape to a page.
    /// </summary>
    /// <param name="shape">The rendered shape to place to a page.</param>
    /// <returns>The updated rendered shape.</returns>
    private DrawingShape placeImage(DrawingShape shape) throws Exception {
        BoundsRect bounds = getMeasurer().measure((RenderContext2) shape);

        // Bounds that DoubleComparer treats as zero in either dimension skip placement, and the
        // original shape is returned.
        if (!DoubleComparer.isZero(bounds.getWidth()) && !DoubleComparer.isZero(bounds.getHeight())) {
            ByteStream tmpStream = new ByteStream(renderDefault(shape));
            byte[] imageData;

            try {
                final ImageDataReader imageReader = new ImageDataReader(tmpStream);
                final ImageRenderer imgRenderer = NodeHelper.createRetouchFilter(renderer.getProperties(), getOptions().getDocumentNode());

                imgRenderer.render(imageReader, 6, null);
                imageData = imageReader.getImageBytes();
            } finally {
                // The temporary stream is disposed even when the reader or the retouch filter
                // throws, so imageData is only used after a full read.
                tmpStream.dispose();
            }

            ImageSize imageSize = ImageHeaderParser.parse(imageData);

            // Point sizes are divided by the inverse scale, so a 200 pt wide image at inverse
            // scale 2 gives a cell 100 wide.
            long cellSize = FloatBits.pack((float) imageSize.getWidthPoints() / getOptions().getInverseScale(), (float) imageSize.getHeightPoints() / getOptions().getInverseScale());

            // The packed size holds the width in its low 32 bits as float bits.
            float cellWidth = Float.intBitsToFloat((int) cellSize);
            float cellHeight = FloatBits.unpackSecond(cellSize);

            // This centres the image cell on the measured bounds. For example, bounds left 10 and
            // width 50 with cell width 100 give left 10 - 25 = -15.
            float left = bounds.getLeft() - (cellWidth - bounds.getWidth()) / 2f;
            float top = bounds.getTop() - (cellHeight - bounds.getHeight()) / 2f;

            DrawingShape imageShape = new DrawingShape();

            // The result is a new shape with one segment, carrying position, packed size and image
            // bytes; the input shape is not reused.
            imageShape.addSegment(new PathSegment3(GeometryMath.makePoint(left, top), cellSize, imageData));

            return imageShape;
        }

        return shape;
    }
}
