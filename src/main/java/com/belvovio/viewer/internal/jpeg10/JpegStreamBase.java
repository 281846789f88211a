/*
 * Abstract base for JPEG parts that write themselves to a JpegMarkerWriter, with static helpers
 * that wrap a sample buffer as a ByteSegmentStream and build a JpegLsEncoder from a codec, a
 * BitPacker over the output stream and band dimensions.
 */
package com.belvovio.viewer.internal.jpeg10;

public abstract class JpegStreamBase
{
    public abstract void write(JpegMarkerWriter stream);

    public static BlockSink createBlockSource(int componentId, byte[] data, int blockSize, TileComponentParams componentParams, int stride)
    {
        // Bytes per sample, with precision rounded up to whole bytes: 8 bits gives 1, and 12 or 16
        // bits give 2; the byte stride passed on is stride samples times that width.
        int width = (componentParams.getPrecision() + 7) / 8;
        return new ByteSegmentStream(data, blockSize, width, stride * width);
    }

    protected static JpegLsEncoder createEncoder(JpegMarkerWriter stream, TileComponentParams componentParams, BandDimensions dimensions)
    {
        ImageCodec3 modelingContext = BandDecoder.createCodec(componentParams);
        BitPacker encodingContext = new BitPacker(stream);
        JpegLsEncoder encoder = new JpegLsEncoder(modelingContext, componentParams, encodingContext);
        // Dimensions are set before returning, so callers receive an encoder that is already
        // configured.
        encoder.setDimensions(dimensions);
        return encoder;
    }
}
