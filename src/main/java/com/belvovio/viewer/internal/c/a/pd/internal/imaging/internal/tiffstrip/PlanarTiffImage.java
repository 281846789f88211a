/*
 * Reads one strip-sized region of a TIFF image and returns it converted to the output pixel
 * format. When every sample of a pixel shares a strip, that single strip is read. When each sample
 * has its own plane, the matching strip of every plane is read and the samples are interleaved per
 * pixel. For photometric 6 data whose compression is neither 6 nor 7, the strip bytes first pass
 * through a codec built from the directory tags. Rendering goes through a TiffRenderer that is
 * given this object as its RegionRenderer, while readRegion throws.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiffstrip;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.ArrayFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.decoding.RasterStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiles.PixelConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiles.RegionRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiles.TiffRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codecs.Codec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codecs.CodecFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.streams.ByteArrayStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.raster.ColorConvertingRaster;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff4.TiffDirectory;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.pd.internal.streams6.ByteDataReader;

/**
 * In planar TIFF, sample data for each channel is organized in a separate strip
 * or tile. This means, we have to read all color planes in order to decode just
 * one line or tile.
 */
public class PlanarTiffImage extends ColorConvertingRaster implements RegionRenderer {

    private final TiffDirectory directory;
    /**
     * Set once in the constructor; it decides whether readSinglePlane uses predictor and whether
     * readInterleavedPlanes builds a CodecFactory.
     */
    private final boolean compressed;
    /**
     * Null whenever compressed is false, so it may only be used behind that flag.
     */
    private final Codec predictor;
    private final int samplesPerPixel;

    public PlanarTiffImage(TiffDirectory directory, ByteDataReader dataReader,
                           RawDataSettings2 settings, RawDataCallback callback) {

        super(dataReader, settings, callback, directory);

        this.directory = directory;
        // Keeps only the low 16 bits as an unsigned value, so a stored count above 32767 does not
        // turn negative.
        samplesPerPixel = getImageInfo().samplesPerPixel & 0xFFFF;

        // YCbCr data (photometric 6) that is not JPEG-compressed (compression 6 or 7) goes through a codec
        compressed = getImageInfo().photometric == 6
                && directory.getCompression() != 7 && directory.getCompression() != 6;

        if (compressed) {
            predictor = CodecFactory.createCodec(directory.getTags(),
                    directory.getWidth(), directory.getHeight(), getByteOrder());
        } else {
            predictor = null;
        }
    }

    @Override
    public void process(Rectangle2 rect) {
        // Falls back to the source format when no target format was set, and passes this object as
        // the region source.
        new TiffRenderer(directory.getImageWidth(), directory.getWidth(), directory.getHeight(),
                dataCallback, targetFormat != null ? targetFormat : sourceFormat, settings).process(rect, this);
    }

    @Override
    public final byte[] readStripRegion(int row, int col, int col2, Rectangle2 rect) {
        byte[] pixels = getImageInfo().planarConfig == 1
                // If the planar configuration is 1, every strip holds all samples of its pixels.
                ? readSinglePlane(row, col, col2, rect)
                // If planarConfig is 2, we must read the equivalent strip from each plane and merge them together
                // into one raw data stream.
                : readInterleavedPlanes(row, col, col2, rect);

        // Both branches hand their pixel bytes to the inherited conversion step.
        return convertPixels(pixels, rect);
    }

    @Override
    protected byte[] readRegion(Rectangle2 desiredRect) {
        // Regions of this image are read only through readStripRegion.
        throw new NotSupportedException();
    }

    private byte[] readSinglePlane(int row, int col, int col2, Rectangle2 rect) {
        // Here row is used directly as the strip index, and both table values are widened as
        // unsigned 32-bit numbers.
        long length = directory.getStripByteCounts()[row] & 0xFFFFFFFFL;
        long position = directory.getStripOffsets()[row] & 0xFFFFFFFFL;

        // The strip length is narrowed to int, so one strip must fit in a Java array.
        byte[] rawData = new byte[(int) length];
        dataReader.readInto(rawData, 0, position, length);

        // Without the codec, the raw bytes are wrapped as they are.
        ByteBuffer2 uncompressed = compressed ? predictor.decode(rawData) : new ByteArrayStream(rawData);

        int pixelCount = rect.getWidth() * rect.getHeight();
        RasterStream stream = directory.createRasterStream(targetFormat, getImageInfo(), rect.Clone());
        int[] decodedLength = new int[]{0};
        // The decoder reports its count through the one-element decodedLength array.
        stream.decodeBufferRows(uncompressed, uncompressed.getLength(), pixelCount, decodedLength);
        return PixelConverter.convertBuffer(uncompressed, rect.Clone(), sourceFormat, directory);
    }

    private byte[] readInterleavedPlanes(int row, int col, int col2, Rectangle2 rect) {
        byte[][] planes = new byte[samplesPerPixel][];
        CodecFactory codecFactory = null;
        if (compressed) {
            codecFactory = new CodecFactory(directory.getTags(), directory.getWidth(), directory.getHeight());
        }

        // first we have to get rawData for each plane
        int planesNumber = directory.getStripOffsets().length / samplesPerPixel;
        for (int plane = 0; plane < samplesPerPixel; plane++) {
            // Strips are stored plane by plane, so with 3 samples and 12 offsets (4 strips per
            // plane), row 1 of plane 2 is block 2*4+1 = 9.
            int blockId = plane * planesNumber + row;
            long length = directory.getStripByteCounts()[blockId] & 0xFFFFFFFFL;
            long position = directory.getStripOffsets()[blockId] & 0xFFFFFFFFL;

            byte[] rawData = new byte[(int) length];
            dataReader.readInto(rawData, 0, position, length);

            // only the chroma planes (1 and 2) are passed through the codec
            planes[plane] = plane == 1 || plane == 2
                    ? compressed
                    ? codecFactory.decodeBytes(rawData)
                    : rawData
                    : rawData;
        }

        // then we have to merge them into single stream
        long imagesNumber = (long) directory.getWidth() * directory.getHeight();
        // The buffer holds one sample per plane for every pixel of the directory's width times
        // height, not only for the region.
        byte[] rawData = (byte[]) ArrayFactory.getFactory(0).createArray(byte.class, imagesNumber * samplesPerPixel);
        // Pixel-interleaves the planes: with 3 samples, pixel 2 takes index 2 of planes 0, 1 and 2
        // into positions 6, 7 and 8.
        for (long i = 0L; i < imagesNumber; i++) {
            for (long j = 0L; j < samplesPerPixel; j++) {
                rawData[(int) (i * samplesPerPixel + j)] = planes[(int) j][(int) i];
            }
        }

        int[] decodedLength = new int[]{0};
        int pixelCount = rect.getWidth() * rect.getHeight();
        RasterStream stream = directory.createRasterStream(targetFormat, getImageInfo(), rect);
        // Unlike readSinglePlane, this passes rect itself rather than a clone to
        // createRasterStream.
        stream.decodeRows(rawData, rawData.length, pixelCount, decodedLength);
        return PixelConverter.convert(rawData, rect.Clone(), sourceFormat, directory);
    }
}
