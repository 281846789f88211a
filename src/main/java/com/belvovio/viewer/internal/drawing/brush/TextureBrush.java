package com.belvovio.viewer.internal.drawing.brush;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.RectangleF2;
import com.belvovio.viewer.internal.imaging.core.drawing.graphics.exceptions.ArgumentException;
import com.belvovio.viewer.internal.imaging.core.drawing.graphics.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.imaging.core.drawing.graphics.gdi.ImageAttributes;
import com.belvovio.viewer.internal.imaging.core.drawing.graphics.gdi.RasterImage;
import com.belvovio.viewer.internal.imaging.core.drawing.graphics.runtime.Internal;

/**
 * Defines a drawing with an image.
 */
@Internal
public final class TextureBrush extends TransformableBrush {
    /**
     * destRect holds the overlap of the requested rectangle and the image bounds, not the
     * requested rectangle itself.
     */
    private RasterImage image;
    private ImageAttributes imageAttributes;
    private final RectangleF2 destRect = new RectangleF2();

    /**
     * Initializes a new instance of the {@link TextureBrush} class that uses the specified image.
     *
     * @param image            {@link RasterImage} object with which this {@link TextureBrush} object fills
     *                         shapes.
     * @param opacity          Opacity of the {@link TextureBrush}.
     * @param destinationRect {@link RectangleF2} structure that represents the bounding rectangle for the image.
     */
    public TextureBrush(RasterImage image, int opacity, RectangleF2 destinationRect) {
        // The parameter order differs from the private constructor: rectangle before opacity
        // there.
        this(image, destinationRect, opacity, new ImageAttributes());
    }

    /**
     * Initializes a new instance of the {@link TextureBrush} class that uses the specified image.
     *
     * @param image            {@link RasterImage} object with which this {@link TextureBrush} object fills
     *                         shapes.
     * @param destinationRect {@link RectangleF2} structure that represents the bounding rectangle for the image.
     */
    public TextureBrush(RasterImage image, RectangleF2 destinationRect) {
        // Opacity defaults to 0. BrushHelper sets the model opacity after construction.
        this(image, 0, destinationRect);
    }

    /**
     * Initializes a new instance of the {@link TextureBrush} class that uses the specified image.
     *
     * @param image                 {@link RasterImage} object with which this {@link TextureBrush} object
     *                              fills shapes.
     * @param destinationRect      {@link RectangleF2} structure that represents the bounding rectangle for the image.
     * @param imageAttributes an {@link ImageAttributes} object that contains additional information
     *                              about the image used by this {@link TextureBrush} object.
     */
    public TextureBrush(RasterImage image, RectangleF2 destinationRect, ImageAttributes imageAttributes) {
        this(image, destinationRect, 0, imageAttributes);
    }

    /**
     * Initializes a new instance of the {@link TextureBrush} class that uses the specified image.
     *
     * @param image                 {@link RasterImage} object with which this {@link TextureBrush} object
     *                              fills shapes.
     * @param destinationRect      {@link Rectangle2} structure that represents the bounding rectangle for the image.
     */
    public TextureBrush(RasterImage image, Rectangle2 destinationRect) {
        this(image, RectangleF2.fromRectangle(destinationRect));
    }

    /**
     * Image and attributes must be non-null. The stored rectangle is the overlap with the image
     * bounds, and an overlap with zero width or height throws. Example: bounds (0, 0, 100, 50) and
     * destination (90, 40, 20, 20) store (90, 40, 10, 10).
     */
    private TextureBrush(RasterImage image, RectangleF2 dstRect, int opacity, ImageAttributes imageAttributes) {
        if (image == null) {
            throw new ArgumentNullException("image");
        }

        if (imageAttributes == null) {
            throw new ArgumentNullException("imageAttributes");
        }

        RectangleF2 resultRect = RectangleF2.intersect(RectangleF2.fromRectangle(image.getBounds()), dstRect);
        if ((resultRect.getWidth() == 0 || resultRect.getHeight() == 0)) {
            throw new ArgumentException("The destination rectangle does not intersect the image rectangle");
        }

        this.image = image;
        resultRect.copyTo(this.destRect);
        this.imageAttributes = imageAttributes;
        setOpacity(opacity);
    }

    /**
     * Gets the {@link RasterImage} object associated with this {@link TextureBrush} object.
     *
     * @return The {@link RasterImage} object associated with this {@link TextureBrush} object.
     */
    public RasterImage getImage() {
        return image;
    }

    /**
     * Gets the {@link ImageAttributes} object that contains additional information
     * about the image used by this {@link TextureBrush} object.
     *
     * <value>Contains additional information about the image used by this {@link TextureBrush} object.</value>
     */
    public ImageAttributes getImageAttributes() {
        return imageAttributes;
    }

    /**
     * Gets the {@link RectangleF2} structure that bounds the image used by this {@link TextureBrush} object.
     *
     * <value>{@link RectangleF2} structure that bounds the image used by this {@link TextureBrush} object.</value>
     */
    public RectangleF2 getDestRect() {
        return destRect;
    }

    /**
     * The brush disposes the image it was given, so callers must not keep using that image after
     * releasing the brush. The image attributes are not disposed here.
     */
    @Override
    protected void releaseManagedResources() {
        if (image != null)
            image.dispose();

        super.releaseManagedResources();
    }
}
