/*
 * Supplies ImageNodeBuilder with a background image. The source and style names both come from the
 * stored image path. encodeBytes decodes the resource bytes with ImageIO, can paint the whole
 * image with the button-face color, and re-encodes the result through ImageBinarizer in the
 * configured format.
 */
package com.belvovio.viewer.internal.layout4;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.ArgbColor;
import com.belvovio.viewer.internal.records2.ResourceEntry;
import com.belvovio.viewer.internal.records2.TextStyle;

class BackgroundImageNode extends ImageNodeBuilder {
    /**
     * Shared AWT color painted over the image when fillBackground is set.
     */
    public static final Color backgroundColor = ArgbColor.toAwtColor(ArgbColor.buttonFace());

    public final boolean isFillBackground() {
        return fillBackground;
    }

    private final boolean fillBackground;
    private final String format;
    private final String imagePath;

    public BackgroundImageNode(Document parent, TextStyle hierarchy, String format, String imagePath, boolean fillBackground) {
        super(parent, hierarchy);
        this.format = format;
        this.imagePath = imagePath;
        this.fillBackground = fillBackground;
    }

    @Override
    protected String getSourceName(TextStyle hierarchy) {
        return imagePath;
    }

    @Override
    protected String getStyleName(TextStyle hierarchy) {
        return imagePath;
    }

    @Override
    protected byte[] encodeBytes(ResourceEntry resourceEntry)  {

        BufferedImage backgroundImage = null;
        try {
            backgroundImage = ImageIO.read(new ByteArrayInputStream(resourceEntry.getData()));

            // ImageIO.read returns null when no installed reader recognizes the data, so
            // unrecognized bytes give an empty array rather than an exception.
            if (backgroundImage == null) {
                return new byte[0];
            }

            // The fill paints backgroundColor across the full width and height of the decoded
            // image before it is encoded.
            if (isFillBackground()) {
                final Graphics graphics = backgroundImage.getGraphics();
                graphics.setColor(backgroundColor);
                graphics.fillRect(0, 0, backgroundImage.getWidth(), backgroundImage.getHeight());
                graphics.dispose();
            }
            final byte[] bytes = ImageBinarizer.toBmpBytes(backgroundImage, format);

            return bytes;
        } catch (IOException e) {
            // Read and encode failures surface as unchecked exceptions because encodeBytes
            // declares none.
            throw new RuntimeException(e);
        }
    }
}
