/*
 * Builds one composite pixel buffer, five bytes per pixel, for the image rectangle given at
 * construction. The first process call allocates the buffer and copies data straight in. Every
 * later call blends its rectangle over the buffer using the layer's opacity. A layer must be set
 * before the first call, since both paths read its channel count. The result is read through
 * getBuffer.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.blending;

import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.RawDataLoader;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.psd.layer.Channel;
import com.belvovio.viewer.internal.psd.layer.PsdLayer;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.typeutil.TypeHelper;

public class LayerCompositor implements RawDataLoader {
    /**
     * Four colour bytes plus a fifth holding the layer's extra channel, or 255 when it has four
     * channels or fewer.
     */
    private static final int BYTES_PER_PIXEL = 5;
    private PsdLayer layer;
    private Channel[] channels;
    private Rectangle2 image;
    /**
     * Bytes per buffer row, so a width of 100 gives 500.
     */
    private final int rowStride;
    /**
     * Null until the first process call, and that null is what sends the call down the copy path.
     */
    private byte[] buffer;

    public LayerCompositor(Rectangle2 image) {
        this.image = image;
        this.rowStride = image.getWidth() * BYTES_PER_PIXEL;
    }

    public final Channel[] getChannels() {
        return channels;
    }

    public final void setChannels(Channel[] value) {
        channels = value;
    }

    public final byte[] getBuffer() {
        return buffer;
    }

    public final PsdLayer getLayer() {
        return layer;
    }

    public final void setLayer(PsdLayer value) {
        layer = value;
    }

    @Override
    public final void process(Rectangle2 rect, byte[] data, Point2 startIndex, Point2 endIndex) {
        if (buffer == null) {
            // First call fills the buffer directly; later calls blend over it
            buffer = new byte[this.rowStride * image.getHeight()];
            // Unsigned channel count; source data is packed this many bytes per pixel.
            int bpp = layer.getChannelCount() & 0xFFFF;
            // Byte position of the start point, using the chunk rectangle's width as the row
            // length.
            int startOffset = ((startIndex.getY() * rect.getWidth()) + startIndex.getX())
                    * BYTES_PER_PIXEL;
            int j = 0;
            for (int i = startOffset; i < buffer.length && j < data.length; i += BYTES_PER_PIXEL) {
                buffer[i] = (byte) (data[j]);
                buffer[i + 1] = (byte) data[j + 1];
                buffer[i + 2] = (byte) data[j + 2];
                buffer[i + 3] = (byte) data[j + 3];
                buffer[i + 4] = (byte) (bpp > 4 ? data[j + 4] : 255);
                j += bpp;
            }
        } else {
            int offset = rect.getX() * BYTES_PER_PIXEL;
            byte[] src = data;
            byte[] dst = buffer;
            byte globalOpacity = layer.getOpacity();
            int bpp = layer.getChannelCount() & 0xFFFF;
            int srcIndex = 0;
            for (int y = rect.getTop(); y < rect.getBottom(); y++) {
                // Buffer position of the row's first pixel: width 100, left edge 3 and row 2 give
                // 500*2 + 15 = 1015.
                int x = rowStride * y + offset;
                for (int i = 0; i < rect.getWidth(); i++) {
                    byte r = (byte) (src[srcIndex++]);
                    byte g = (byte) (src[srcIndex++]);
                    byte b = (byte) (src[srcIndex++]);
                    byte a = (byte) (src[srcIndex++]);
                    byte opacity = globalOpacity;
                    if (bpp > 4) {
                        // A fifth channel scales the layer opacity per pixel, rounded: value 128
                        // at opacity 255 gives 128.
                        opacity = TypeHelper.toByte(MathUtils.round(((src[srcIndex++]) & 255) * (opacity & 255) / 255.0D));
                    }
                    byte pixelR = dst[x];
                    byte pixelG = dst[x + 1];
                    byte pixelB = dst[x + 2];
                    byte pixelA = dst[x + 3];
                    // Opacity 255 (byte -1) copies the source, 0 keeps the buffer pixel, and
                    // anything else mixes the two linearly; the fifth buffer byte is never touched
                    // here.
                    switch (opacity) {
                        case (byte) -1:
                            dst[x] = r;
                            dst[x + 1] = g;
                            dst[x + 2] = b;
                            dst[x + 3] = a;
                            break;
                        case (byte) 0:
                            dst[x] = pixelR;
                            dst[x + 1] = pixelG;
                            dst[x + 2] = pixelB;
                            dst[x + 3] = pixelA;
                            break;
                        default:
                            // Each term truncates: source 200 over buffer 100 at opacity 128 gives
                            // 25600/255 = 100 plus 12700/255 = 49, so 149.
                            dst[x] = (byte) (((r & 255) * (opacity & 255) / 255) + (pixelR & 255) * (255 - (opacity & 255)) / 255);
                            dst[x + 1] = (byte) (((g & 255) * (opacity & 255) / 255) + (pixelG & 255) * (255 - (opacity & 255)) / 255);
                            dst[x + 2] = (byte) (((b & 255) * (opacity & 255) / 255) + (pixelB & 255) * (255 - (opacity & 255)) / 255);
                            dst[x + 3] = (byte) (((a & 255) * (opacity & 255) / 255) + (pixelA & 255) * (255 - (opacity & 255)) / 255);
                            break;
                    }
                    x += BYTES_PER_PIXEL;
                }
            }
        }
    }

    @Override
    public final void process(Rectangle2 rect, byte[] data, Point2 startIndex, Point2 endIndex,
                              ImageLoadOptions loadOptions) {
        // Load options are ignored; this forwards to the four-argument form.
        process(rect, data, startIndex, endIndex);
    }
}
