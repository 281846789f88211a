// Stand-in for an absent class of the bundled engine: a WMF metafile. Its size comes from the placeable
// header (bounding box over units per inch, at 96 dpi), else from the window batik reads. It is drawn by
// batik's WMF reader and painter; its page is plain only when batik cannot read the file.
package com.belvovio.viewer.internal.imaging.wmf;

import com.belvovio.viewer.internal.drawing3.ImageCodec;
import com.belvovio.viewer.internal.drawing3.VectorImage;

import org.apache.batik.transcoder.wmf.tosvg.WMFPainter;
import org.apache.batik.transcoder.wmf.tosvg.WMFRecordStore;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class WmfImage extends VectorImage {

    public WmfImage(final byte[] data) {
        super(data, ImageCodec.WMF, "WMF", size(data));
    }

    /** Draws the records with batik's painter, stretched to the given size; a plain page if batik cannot read them. */
    @Override
    public BufferedImage render(final int targetWidth, final int targetHeight) {
        WMFRecordStore store = new WMFRecordStore();
        try {
            store.read(new DataInputStream(new ByteArrayInputStream(this.source)));
        } catch (IOException | RuntimeException ex) {
            return super.render(targetWidth, targetHeight);
        }
        int pictureWidth = store.getWidthPixels();
        int pictureHeight = store.getHeightPixels();
        if (store.getNumRecords() == 0 || pictureWidth <= 0 || pictureHeight <= 0) {
            return super.render(targetWidth, targetHeight);
        }
        BufferedImage image = new BufferedImage(Math.max(1, targetWidth), Math.max(1, targetHeight),
                BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        try {
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            g.scale(image.getWidth() / (double) pictureWidth, image.getHeight() / (double) pictureHeight);
            new WMFPainter(store, 1f).paint(g);
        } catch (RuntimeException ex) {
            return super.render(targetWidth, targetHeight);
        } finally {
            g.dispose();
        }
        return image;
    }

    private static int[] size(final byte[] b) {
        if (b.length >= 16 && (b[0] & 0xFF) == 0xD7 && (b[1] & 0xFF) == 0xCD) {
            int left = (short) ((b[6] & 0xFF) | (b[7] << 8));
            int top = (short) ((b[8] & 0xFF) | (b[9] << 8));
            int right = (short) ((b[10] & 0xFF) | (b[11] << 8));
            int bottom = (short) ((b[12] & 0xFF) | (b[13] << 8));
            int inch = (b[14] & 0xFF) | ((b[15] & 0xFF) << 8);
            if (inch > 0 && right > left && bottom > top) {
                return new int[]{Math.round((right - left) * 96f / inch), Math.round((bottom - top) * 96f / inch)};
            }
        }
        WMFRecordStore store = new WMFRecordStore();
        try {
            store.read(new DataInputStream(new ByteArrayInputStream(b)));
        } catch (IOException | RuntimeException ex) {
            return ImageCodec.defaultSize();
        }
        if (store.getWidthPixels() > 0 && store.getHeightPixels() > 0) {
            return new int[]{store.getWidthPixels(), store.getHeightPixels()};
        }
        return ImageCodec.defaultSize();
    }
}
