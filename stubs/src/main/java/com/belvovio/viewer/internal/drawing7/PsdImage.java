// Stand-in for an absent class of the bundled engine: a PSD, AI or EPS image. PSD is read by the
// TwelveMonkeys plug-in through ImageIO, an AI saved as PDF is drawn by PDFBox, EPS is a plain page of
// its bounding box (see ImageCodec).
package com.belvovio.viewer.internal.drawing7;

import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.drawing3.ImageCodec;
import com.belvovio.viewer.internal.drawing3.Image;

import java.awt.image.BufferedImage;
import java.io.InputStream;

public class PsdImage extends Image {

    private final Image2 image;

    protected PsdImage(final Image2 image) {
        this.image = image;
        this.width = image.getWidth();
        this.height = image.getHeight();
        this.fileFormat = image.getFileFormat();
    }

    /** Reads a PSD, AI or EPS image. */
    public static PsdImage load(final InputStream stream) {
        try {
            return new PsdImage(Image2.load(stream));
        } catch (com.belvovio.viewer.internal.c.a.ps.c.PsdImageLoadException e) {
            throw e;
        } catch (com.belvovio.viewer.internal.c.a.i.c.ImageLoadException e) {
            throw new com.belvovio.viewer.internal.c.a.ps.c.PsdImageLoadException(e.getMessage());
        }
    }

    /** Creates a white image of the given size. */
    public static PsdImage create(final com.belvovio.viewer.internal.c.a.ps.i.a options, final int width, final int height) {
        return new PsdImage(ImageCodec.blank(width, height, 0L));
    }

    @Override
    public BufferedImage render(final int targetWidth, final int targetHeight) {
        return this.image.render(targetWidth, targetHeight);
    }

    @Override
    public void dispose() {
        this.image.dispose();
        super.dispose();
    }
}
