/*
 * Turns an ImageElement into a ResourceEntry whose bytes are converted by
 * ImageBinarizer.toBmpBytes with the format string given at construction. Every image is named
 * with the constructor's file name. Undecodable or failing images are replaced by a placeholder
 * sized from the element's point dimensions at 96 DPI. When fillBackground is set, the decoded
 * image is painted over with a solid colour. ElementFactory supplies its table-message and
 * mode-name settings as the two strings and alternates fillBackground per image.
 */
package com.belvovio.viewer.internal.layout4;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.ArgbColor;
import com.belvovio.viewer.internal.records2.ResourceEntry;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;

class ImageContent extends NodeDescriptorBase {
    private final String imageFormat;
    private final String fileName;
    private final boolean fillBackground;

    public ImageContent(String imageFormat, String fileName, ImageElement element, ElementFactory2 factory, boolean fillBackground) {
        super(element, factory);
        this.imageFormat = imageFormat;
        this.fileName = fileName;
        this.fillBackground = fillBackground;
    }

    @Override
    protected ResourceEntry createImageData(ImageElement element) {
        byte[] imageBytes = element.getBytes();
        // Null or empty bytes skip decoding and are stored in the resource exactly as received.
        if (imageBytes != null && imageBytes.length > 0) {
            BufferedImage image = null;
            try {
                image = ImageIO.read(new ByteArrayInputStream(element.getBytes()));
                // ImageIO.read returns null when no installed reader recognises the data, so
                // unknown formats also get the placeholder.
                if (image == null) {
                    image = createPlaceholderImage(element);
                }
                if (fillBackground) {
                    fillWhite(image);
                }
            } catch (Exception exc) {
                image = createPlaceholderImage(element);
            }
            imageBytes = ImageBinarizer.toBmpBytes(image, imageFormat);
        }

        ResourceEntry resource = new ResourceEntry();
        // A new ObjectId is created on every call, so two calls for the same element produce
        // resources with different keys.
        ObjectId id = ObjectId.createNew();
        resource.setKey(id);
        String format = this.findImageFormat();
        resource.setName(format);
        resource.setData(imageBytes);
        return resource;
    }

    @Override
    protected String getImageName(ImageElement element) {
        // Returns the constructor's fileName for every element, whatever the element holds.
        return fileName;
    }

    @Override
    protected String getImageExtension(ImageElement element) {
        return fileName;
    }

    private static void fillWhite(BufferedImage image) {
        // Paints the full width and height with the buttonHighlight colour and disposes the
        // Graphics to release it.
        Graphics g = image.createGraphics();
        g.setColor(ArgbColor.toAwtColor(ArgbColor.buttonHighlight()));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.dispose();
    }

    private static BufferedImage createPlaceholderImage(ImageElement element) {
        // Example: a 0-point-wide element gives max(1, 0) = 1 pixel. The floor matters because
        // BufferedImage throws IllegalArgumentException for zero or negative sizes.
        BufferedImage image = new BufferedImage(
                Math.max(1, DisplayUnitsConverter.pointToPixel(element.getWidth(), 96.0F)),
                Math.max(1, DisplayUnitsConverter.pointToPixel(element.getHeight(), 96.0F)),
                BufferedImage.TYPE_INT_ARGB);
        fillWhite(image);
        return image;
    }
}
