/*
 * Hands the bytes of a palette-indexed BufferedImage to a RawDataWriter unchanged, since index
 * values need no channel reordering. The constructor picks an indexed color model that matches the
 * PNG bit depth. It stores that model with the palette in the RenderState returned by
 * getRawDataSettings.
 */
package com.belvovio.viewer.internal.c.a.a.c.image;

import com.belvovio.viewer.internal.c.a.a.c.bm.PngSettings;
import com.belvovio.viewer.internal.c.a.a.c.cM.PixelLoader;
import com.belvovio.viewer.internal.c.a.a.c.cM.PixelSource;
import com.belvovio.viewer.internal.c.a.a.c.cM.RawDataWriter;
import com.belvovio.viewer.internal.buffers.ColorModel2;
import com.belvovio.viewer.internal.buffers.Point2;
import com.belvovio.viewer.internal.buffers.Rectangle2;
import com.belvovio.viewer.internal.buffers.RenderState;
import com.belvovio.viewer.internal.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.exceptions.NotImplementedException2;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

class PackedPixelSource implements PixelSource {
    private final BufferedImage image;
    private final RenderState header;

    PackedPixelSource(BufferedImage image, PngSettings settings) {
        this.image = image;
        header = new RenderState();
        header.setFill(settings.getPalette());
        // An unsupported bit depth fails here, at construction, with ArgumentOutOfRangeException.
        header.setSettings(selectBitDepthFormat(settings));
    }

    private ColorModel2 selectBitDepthFormat(PngSettings settings) {
        // The mask reads the depth as unsigned, so a byte stored as -128 is seen as 128 and
        // rejected. Only 1, 2, 4 and 8 select a model.
        switch (settings.getBitDepth() & 0xff) {
            case 1:
                return ColorModel2.createRgbIndexed1Bpp();
            case 2:
                return ColorModel2.createRgbIndexed2Bpp();
            case 4:
                return ColorModel2.createRgbIndexed4Bpp();
            case 8:
                return ColorModel2.createRgbIndexed8Bpp();
            default:
                throw new ArgumentOutOfRangeException("bitDepth", "Must be one of (1, 2, 4, 8)");
        }
    }

    public void loadPixels(Rectangle2 bounds, PixelLoader data) {
        throw new NotImplementedException2("Aspose PNG load pixels is not supported");
    }

    public boolean isRawDataAvailable() {
        return true;
    }

    public RenderState getRawDataSettings() {
        return header;
    }

    public void loadRawData(Rectangle2 bounds, RenderState state, RawDataWriter writer) {
        // The whole backing array is passed along with the bounds, and the state argument is not
        // used. The buffer must be a DataBufferByte, or the cast fails.
        byte[] pixels = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
        writer.write(bounds, pixels, new Point2(), new Point2());
    }
}
