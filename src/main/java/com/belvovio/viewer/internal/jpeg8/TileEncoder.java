package com.belvovio.viewer.internal.jpeg8;

import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.pixels.PixelSink;

/**
 Encodes tile data into segments written to the output.
 */
public class TileEncoder implements PixelSink {

    private final JpegWriter output;
    private final ChannelBuffer params;

    /**
     Initializes a new instance of the {@link TileEncoder} class.

     @param jpegWriter Output stream writer.
     @param param JPEG-LS parameters.
     */
    public TileEncoder(JpegWriter jpegWriter, ChannelBuffer param) {
        output = jpegWriter;
        params = param;
    }

    /**
     Encodes the specified tile data to JPEG-LS.

     @param data Tile data for each component.
     @param offset Data offset for each component.
     @param output Output stream writer.
     @param params JPEG-LS parameters.
     */
    public static void encodeTile(byte data[][], int offset[], JpegWriter output, ChannelBuffer params) {
        SegmentPipeline pipeline = new SegmentPipeline(output);
        // The frame header is queued first, ahead of any scan.
        pipeline.addListener(MarkerSegment.createFrameHeader(params.getScaleX(), params.getScaleY(), params.getBitDepth(), params.getCount(), params.getFirstChannel(), params.getSecondChannel()));

        // Tile height 0 writes one scan per component; otherwise a single scan holds all
        // components.
        if (params.getTileHeight() == 0) {
            for (int i = 0; i < params.getCount(); i++) {
                pipeline.addRawSegment(i, data[i], offset[i], params);
            }
        }
        else {
            pipeline.addPackedSegment(data, offset, params);
        }

        // Nothing is written to the output before this call.
        pipeline.flushListeners();
    }

    /**
     Pushes image data into the pixel sink.

     @param rect Region in the destination image.
     @param buffer Data representing the image pixels.
     @param start Not used by this encoder.
     @param end Not used by this encoder.
     */
    @Override
    public final void pushPixels(IntRect rect, byte[] buffer, IntPoint start, IntPoint end) {
        // start and end are not used. The offsets are all zero, so each split component is read
        // from its start.
        byte[][] data = ComponentSampler.splitTiles(buffer, 0, params, rect.copy());
        int[] componentOffsets = new int[params.getCount()];
        encodeTile(data, componentOffsets, output, params);
    }
}
