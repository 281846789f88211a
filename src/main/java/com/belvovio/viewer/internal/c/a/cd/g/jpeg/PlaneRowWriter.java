/*
 * Copies channel-interleaved 8-bit pixel areas into the per-channel sample planes of a scan
 * encoder. Each plane is padded by edge replication out to the frame size, which is rounded to the
 * MCU size when there is more than one channel. When a written area reaches both the right and
 * bottom image edges, the frame header is written for single-scan options and the encoder runs.
 * Areas therefore have to arrive with the bottom-right one last.
 */
package com.belvovio.viewer.internal.c.a.cd.g.jpeg;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ShortBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ShortBufferView;
import com.belvovio.viewer.internal.jpeg.decoder.JpegScanEncoder;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.JpegScanOptions;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg2.IntMath;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.BytePixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorSpace2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;

public class PlaneRowWriter implements BytePixelSink {

    private final JpegWriter output;
    private final ColorSpace2 channels;
    private final JpegScanEncoder tileContext;

    public PlaneRowWriter(JpegWriter output, ColorSpace2 channels, JpegScanEncoder tileContext) {
        this.output = output;
        this.channels = channels;
        this.tileContext = tileContext;
    }

    @Override
    public void writePixels(Rectangle2 area, byte[] pixelData, Point2 imageSize, Point2 bandsPerChannel, ContextOptions settings) {
        throw new NotImplementedException2();
    }

    @Override
    public void writePixels(Rectangle2 area, byte[] pixelData, Point2 imageSize, Point2 bandsPerChannel) {
        // Planes are row-major with stride refWidth. Frame width and height are read as unsigned
        // 16-bit values, and with several channels they are passed through IntMath.alignUp with
        // the MCU size.
        int numChannels = this.channels.getChannelCount();
        boolean hasColor = numChannels > 1;
        int refWidth = (hasColor)
                ? IntMath.alignUp(this.tileContext.getScanInfo().getFrameInfo().getWidth() & 65535, this.tileContext.getScanInfo().getFrameInfo().getMcuWidth())
                : this.tileContext.getScanInfo().getFrameInfo().getWidth() & 65535;
        int refHeight = (hasColor)
                ? IntMath.alignUp(this.tileContext.getScanInfo().getFrameInfo().getHeight() & 65535, this.tileContext.getScanInfo().getFrameInfo().getMcuHeight())
                : this.tileContext.getScanInfo().getFrameInfo().getHeight() & 65535;
        // This is the index of the area's top-left sample in the planes, measured from the tile
        // context's image origin.
        int leftOffset = ((area.getTop() - this.tileContext.getImageInfo().getTop()) * refWidth) + (area.getLeft() - this.tileContext.getImageInfo().getLeft());
        int sourceIndex = 0;
        int bitShiftMethod = this.tileContext.getScanInfo().getOptions().getSampleAlignment();
        int regionWidth = area.getWidth();
        int regionHeight = area.getHeight();
        ShortBuffer[] planeBuffers = this.tileContext.getPlanes();
        for (int y = 0; y < regionHeight; y++) {
            for (int x = 0; x < regionWidth; x++) {
                for (int plane = 0; plane < numChannels; plane++) {
                    int bitsPerSample = this.channels.getChannelBits()[plane];
                    ShortBuffer targetBuffer = planeBuffers[plane];
                    // pixelData is consumed strictly in order, one byte per sample and all
                    // channels of a pixel together, so it must hold width*height*channels bytes.
                    byte sampleByte = pixelData[sourceIndex];
                    // For samples narrower than 8 bits, alignment 0 keeps the high bits by
                    // shifting down and 1 keeps the low bits; any other mode throws. E.g. a 4-bit
                    // sample in byte 0xAB stores 0x0A in mode 0 and 0x0B in mode 1.
                    if (bitsPerSample < 8) {
                        switch (bitShiftMethod) {
                            case 0:
                                sampleByte = (byte) ((sampleByte & 255) >> (8 - bitsPerSample));
                                break;
                            case 1:
                                sampleByte = (byte) (((sampleByte & 255) & ((1 << bitsPerSample) - 1)));
                                break;
                            default:
                                throw new ArgumentOutOfRangeException2();
                        }
                    }
                    targetBuffer.set(leftOffset + x, (short)(sampleByte & 255));
                    sourceIndex++;
                }
            }
            // Replicate the last sample of the row into the padded columns
            int lastPixelIndex = leftOffset + (regionWidth - 1);
            // Padding runs from the area's right edge to the end of the padded row, measured from
            // the area's left offset so it stops at refWidth. Each padded column repeats the row's
            // last written sample.
            int rowEnd = refWidth - (area.getLeft() - this.tileContext.getImageInfo().getLeft());
            for (int x = regionWidth; x < rowEnd; x++) {
                for (int plane = 0; plane < numChannels; plane++) {
                    ShortBuffer targetBuffer = planeBuffers[plane];
                    targetBuffer.set(leftOffset + x, targetBuffer.get(lastPixelIndex));
                }
            }
            leftOffset += refWidth;
        }
        if (area.getBottom() == this.tileContext.getImageInfo().getBottom()) {
            // Replicate the last row down to the padded height
            int sourceRowStart = (area.getBottom() - this.tileContext.getImageInfo().getTop() - 1) * refWidth;
            int destRowStart = (area.getBottom() - this.tileContext.getImageInfo().getTop()) * refWidth;
            for (int y = regionHeight + area.getTop() - this.tileContext.getImageInfo().getTop(); y < refHeight; y++) {
                for (int plane = 0; plane < numChannels; plane++) {
                    ShortBuffer targetBuffer = planeBuffers[plane];
                    ShortBufferView.copy(targetBuffer, sourceRowStart, targetBuffer, destRowStart, refWidth);
                }
                destRowStart += refWidth;
            }
        }
        // Encoding is triggered only by the area touching both the right and bottom edges of the
        // image.
        boolean isTileComplete = area.getRight() == this.tileContext.getImageInfo().getRight()
                && area.getBottom() == this.tileContext.getImageInfo().getBottom();
        if (isTileComplete) {
            finishTile();
        }
    }

    private void finishTile() {
        JpegScanOptions options = this.tileContext.getScanInfo().getOptions();
        // The frame header is written only for scan counts 0 and 1. It is written before encode,
        // so it precedes the scan data in the output.
        if (options.getScanCount() == 0 || options.getScanCount() == 1) {
            JpegFrameHeader.write(this.output, this.tileContext.getScanInfo().getFrameInfo());
        }
        this.tileContext.encode();
    }
}
