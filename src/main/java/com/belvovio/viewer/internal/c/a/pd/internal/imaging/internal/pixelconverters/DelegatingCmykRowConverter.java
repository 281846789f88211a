/*
 * Converts one row of CMYK pixels to packed ints, leaving the reading of each pixel's bytes to a
 * ChannelConverter supplied at construction. decodePixel returns the four channel bytes and moves
 * the source offset it is handed. With a color profile the bytes are packed unchanged; without one
 * they become opaque RGB via (255 - ink) * (255 - black) / 255. The start of each row resets the
 * decoder, and skipped pixels go to its skipPixels, so the decoder sees each row's start and its
 * skipped pixels as well as the decoded ones.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.channelconverters.ChannelConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;

public class DelegatingCmykRowConverter extends AbstractBitmapConverter {
    /**
     * Sets the per-pixel byte layout; this class reads only the first four bytes of each array it
     * returns.
     */
    private final ChannelConverter pixelDecoder;
    /**
     * Stays null when the first constructor is used, which selects the formula branch.
     */
    private MemoryStream2 colorProfile = null;

    /**
     * Constructor.
     *
     * @param bitsPerPixel Amount of bits per single pixel.
     * @param pixelsWidth  Image pixels width.
     * @param pixelsHeight Image pixels height.
     */
    public DelegatingCmykRowConverter(int bitsPerPixel, int pixelsWidth, int pixelsHeight, Rectangle2 imageRect2, ChannelConverter pixelDecoder) {
        // No profile is set here, so conversion always takes the CMYK formula branch.
        super(bitsPerPixel, pixelsWidth, pixelsHeight, imageRect2.Clone());
        this.pixelDecoder = pixelDecoder;
    }

    public DelegatingCmykRowConverter(MemoryStream2 colorProfile, int bitsPerPixel, int pixelsWidth, int pixelsHeight, Rectangle2 imageRect2, ChannelConverter pixelDecoder) {
        super(bitsPerPixel, pixelsWidth, pixelsHeight, imageRect2.Clone());
        this.pixelDecoder = pixelDecoder;
        this.colorProfile = colorProfile;
    }

    @Override
    protected void convertRow(Object processedRow, int[] position, ByteBuffer2 row, int sourcePosition, int lastMeaningfulPixel, int firstMeaningfulPixel) {
        int[] result = TypeHelper.castTo(processedRow, int[].class);
        if (colorProfile != null) {
            for (int i = 0; i < firstMeaningfulPixel; i++) {
                // the decoder advances the source position it is given
                int[] sourcePositionHolder = {sourcePosition};
                byte[] deccmyk = pixelDecoder.decodePixel(row, sourcePositionHolder);
                sourcePosition = sourcePositionHolder[0];
                // Pass-through packing with the first decoded byte in the top eight bits.
                int r = (deccmyk[0]& 0xFF) << 24;
                int g = (deccmyk[1]& 0xFF) << 16;
                int b = (deccmyk[2]& 0xFF) << 8;
                int luch = (deccmyk[3]& 0xFF) ;
                int val = r | g | b | luch;

                result[position[0]++] = val;
            }
        } else {
            for (int i = 0; i < firstMeaningfulPixel; i++) {
                // Same offset hand-off as in the profile branch.
                int[] sourcePositionHolder = {sourcePosition};
                byte[] deccmyk =  pixelDecoder.decodePixel(row, sourcePositionHolder);
                sourcePosition = sourcePositionHolder[0];
                int alpha = 0xFF;
                byte cyan = deccmyk[0];
                byte magenta = deccmyk[1];
                byte yellow = deccmyk[2];
                byte luch = deccmyk[3];
                // Despite the names r, g, b and l, these hold alpha, red, green and blue, in that
                // order.
                int r = (alpha) << 24;
                // Example: cyan=0 and black=0 give 255 << 16; the quotient never exceeds 255, so
                // no clamp is needed.
                int g = (0xFF - (cyan& 0xFF)) * (0xFF - (luch & 0xFF))/0xFF << 16;
                int b = (0xFF - (magenta& 0xFF)) * (0xFF - (luch & 0xFF))/0xFF << 8;
                int l = (0xFF - (yellow& 0xFF)) * (0xFF - (luch & 0xFF))/0xFF;
                int val = r | g | b | l;
                result[position[0]++] = val;
            }
        }
    }

    /**
     * Resets the decoder at the start of each row, before any convertRow or flushPixels call for
     * it.
     */
    @Override
    protected void onRowStart() {
        this.pixelDecoder.reset();
    }

    /**
     * Skipped pixels are handed to the decoder with the same arguments, so it advances past them
     * itself.
     */
    @Override
    protected void flushPixels(ByteBuffer2 row, int sourcePosition, int lastMeaningfulPixel, int firstMeaningfulPixel) {
        pixelDecoder.skipPixels(row, sourcePosition, lastMeaningfulPixel, firstMeaningfulPixel);
    }
}
