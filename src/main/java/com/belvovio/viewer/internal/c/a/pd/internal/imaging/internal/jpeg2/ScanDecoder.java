/*
 * Decodes a region of a JPEG image into one merged buffer. decodeScan rewinds the reader's stream
 * and has a ScanSession decode one buffer per channel for the requested area with the current
 * color model. A ChannelResampler then combines those buffers into decodedImage, and the resulting
 * bit depth is recorded. Samples from a source shallower than 8 bits are then stretched to the
 * full byte range, and the channel buffers are disposed. Set the color model before calling
 * decodeScan, since that call hands it to both the session and the resampler.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteRegionBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg.ChannelResampler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg.JpegStreamReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg.ScanSession;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.ColorModelAware;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.MemoryManager;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;

public final class ScanDecoder extends BaseDecoder implements ColorModelAware {
    private MemoryManager colorModel;

    private ByteRegionBuffer decodedImage;

    public final ByteRegionBuffer getDecodedImage() {
        return decodedImage;
    }

    /**
     * Number of bits per component.
     *
     */
    private int bitDepth;

    public final int getBitDepth() {
        return bitDepth;
    }

    /**
     * Gets the color model for the image.
     *
     */
    @Override
    public final MemoryManager getColorModel() {
        return this.colorModel;
    }

    /**
     * Sets the color model for the image.
     *
     */
    @Override
    public final void setColorModel(MemoryManager value) {
        this.colorModel = value;
    }

    /**
     * Decodes the image from the stream.
     *
     * @param stream Stream reader; its stream is read from the beginning.
     * @param region Area of the image to decode.
     */
    public void decodeScan(JpegStreamReader stream, Rectangle2 region) {
        OffsetStream stream2 = stream.getStream();
        // Rewinding lets the same reader be decoded again, wherever earlier reads left its
        // position.
        stream2.setPosition(0);
        ScanSession frame = new ScanSession();
        frame.setArea(region.Clone());
        frame.setColorModel(this.colorModel);
        ByteRegionBuffer[] channels = frame.decodeChannels(stream2);
        ChannelResampler merger = new ChannelResampler();
        merger.setColorModel(this.colorModel);
        this.decodedImage = merger.mergeChannels(channels, frame.getResult(), frame.getArea());
        this.bitDepth = frame.getResult().getBitDepth();
        // This must run after the merge, because it rewrites decodedImage in place.
        this.rescaleSamples(frame.getResult().getSourceBitDepth());
        // The channel buffers are released only after mergeChannels has used them.
        for (ByteRegionBuffer component : channels) {
            component.dispose();
        }
    }

    // Scales samples of a depth below 8 bits up to the 0..255 range.
    private void rescaleSamples(int depth) {
        if (depth < 8) {
            // This is the largest sample value at the source depth. With depth 4 it is 15, so 15
            // maps to 15*255/15 = 255 and 7 maps to 7*255/15 = 119 after integer division.
            int other = (1 << depth) - 1;
            int second = 255;
            ByteBuffer2 buffer = this.decodedImage.allocateFallback();
            int length = buffer.getLength();
            for (int i = 0; i < length; i++) {
                buffer.setByte(i, (byte) ((buffer.getByte(i) & 0xFF) * second / other));
            }
        }
    }
}
