/*
 * Receives blocks of ARGB pixels as a PixelProcessor and writes them to the single target chosen
 * by the constructor. Each constructor sets one field, and process checks the fields in a fixed
 * order and uses the first non-null one, so a writer built with a null target does nothing. Frame,
 * stream and element targets receive the ARGB ints directly, while a PsdLayer target gets the
 * pixels split into separate red, green and blue byte channels.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixels;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageStream;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.gif.GifFrame;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.ChannelData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.PsdLayer;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.helpers.GeometryConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.ImageElement2;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff2.TiffFrame2;

public class PixelWriter implements PixelProcessor {

    /**
     * Each constructor assigns exactly one of these fields; the rest stay null.
     */
    private TiffFrame2 argbTarget;
    private GifFrame rgbTarget;
    private PsdLayer channelSplitter;
    private ImageStream rawTarget;
    private ImageElement2 colorConverter;

    public PixelWriter(TiffFrame2 frame) {
        this.argbTarget = frame;
    }

    public PixelWriter(GifFrame frame) {
        this.rgbTarget = frame;
    }

    public PixelWriter(PsdLayer layer) {
        this.channelSplitter = layer;
    }

    public PixelWriter(ImageStream stream) {
        this.rawTarget = stream;
    }

    public PixelWriter(ImageElement2 element) {
        this.colorConverter = element;
    }

    @Override
    public void process(Rectangle2 sourceRect, int[] pixels, Point2 origin, Point2 end) {
        if (this.argbTarget != null) {
            // The frame targets receive a clone of the rectangle, while the stream target below
            // gets the caller's instance.
            this.argbTarget.saveArgb32Pixels(sourceRect.Clone(), pixels);
        } else if (this.rgbTarget != null) {
            this.rgbTarget.saveArgb32Pixels(sourceRect.Clone(), pixels);
        } else if (this.channelSplitter != null) {
            ChannelData[] channels = new ChannelData[]{new ChannelData(), new ChannelData(), new ChannelData()};
            // Each plane holds width * height bytes, so the pixel array must not be longer than
            // that or the loop below overruns it.
            byte[] redChannel = new byte[sourceRect.getWidth() * sourceRect.getHeight()];
            byte[] greenChannel = new byte[sourceRect.getWidth() * sourceRect.getHeight()];
            byte[] blueChannel = new byte[sourceRect.getWidth() * sourceRect.getHeight()];
            for (int i = 0; i < pixels.length; i++) {
                // For 0x80FF4020 this gives red 0xFF, green 0x40 and blue 0x20; the alpha byte
                // 0x80 is dropped.
                redChannel[i] = (byte) ((pixels[i] >> 16) & 0xff);
                greenChannel[i] = (byte) ((pixels[i] >> 8) & 0xff);
                blueChannel[i] = (byte) (pixels[i] & 0xff);
            }
            channels[0].setData(redChannel);
            channels[1].setData(greenChannel);
            channels[2].setData(blueChannel);
            for (int i = 0; i < channels.length; i++) {
                // Channel ids 0, 1 and 2 follow the red, green, blue order in which the planes
                // were stored.
                channels[i].setChannelId((short) i);
            }
            this.channelSplitter.setChannels(channels);
        } else if (this.rawTarget != null) {
            this.rawTarget.saveArgb32Pixels(sourceRect, pixels);
        } else if (this.colorConverter != null) {
            // The integer rectangle is converted to a float rectangle before the element receives
            // the pixels.
            this.colorConverter.writePixels(pixels, GeometryConverter.toFloatRect(sourceRect));
        }
    }
}
