// Stand-in for an absent class of the bundled engine: an EMF metafile. Its size comes from the header's
// bounds. It is drawn by POI's EMF renderer (HemfPicture); its page is plain only when POI cannot read the file.
package com.belvovio.viewer.internal.vendor.lib.imaging.formats.emf;

import com.belvovio.viewer.internal.drawing3.ImageCodec;
import com.belvovio.viewer.internal.drawing3.VectorImage;

import org.apache.poi.hemf.usermodel.HemfPicture;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

public class EmfImage extends VectorImage {

    public EmfImage(final byte[] data) {
        super(data, ImageCodec.EMF, "EMF", size(data));
    }

    /** Draws the records with POI's renderer, stretched to the given size; a plain page if POI cannot read them. */
    @Override
    public BufferedImage render(final int targetWidth, final int targetHeight) {
        BufferedImage image = new BufferedImage(Math.max(1, targetWidth), Math.max(1, targetHeight),
                BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        try {
            HemfPicture picture = new HemfPicture(new ByteArrayInputStream(this.source));
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            picture.draw(g, new Rectangle2D.Double(0, 0, image.getWidth(), image.getHeight()));
        } catch (RuntimeException ex) {
            return super.render(targetWidth, targetHeight);
        } finally {
            g.dispose();
        }
        return image;
    }

    private static int[] size(final byte[] b) {
        if (b.length >= 24) {
            int left = readInt(b, 8);
            int top = readInt(b, 12);
            int right = readInt(b, 16);
            int bottom = readInt(b, 20);
            if (right > left && bottom > top) {
                return new int[]{right - left + 1, bottom - top + 1};
            }
        }
        return ImageCodec.defaultSize();
    }

    private static int readInt(final byte[] b, final int at) {
        return (b[at] & 0xFF) | ((b[at + 1] & 0xFF) << 8) | ((b[at + 2] & 0xFF) << 16) | (b[at + 3] << 24);
    }
}
