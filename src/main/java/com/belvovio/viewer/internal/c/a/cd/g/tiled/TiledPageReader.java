/*
 * Decodes a tiled TIFF page by handing a ByteTileComposer the image and tile sizes and letting it
 * call back readByteTile for each tile the region needs. Each tile's bytes are read through a
 * StripReader2 positioned by index. Contiguous data is read in one buffer and, for subsampled
 * YCbCr, expanded by a codec. Separate planes are read one by one, their chroma upsampled when
 * needed, then interleaved per pixel. Either path runs the bytes through a converter, crops the
 * tile to the region and passes the result to decodeBuffer.
 */
package com.belvovio.viewer.internal.c.a.cd.g.tiled;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.thirdparty.imaging.core.exceptions.decoding.InvalidValueException;
import com.belvovio.viewer.internal.thirdparty.imaging.core.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.BytePixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorAttributes;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.AllocatorFactory;
import com.belvovio.viewer.internal.c.a.cd.g.rasterdecoding.RowReader;
import com.belvovio.viewer.internal.fax.StripReader2;
import com.belvovio.viewer.internal.tiff.raster.TiffRasterImage;
import com.belvovio.viewer.internal.c.a.cd.g.subsampling.SampledCodec;
import com.belvovio.viewer.internal.c.a.cd.g.subsampling.ChromaSubsampling;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.flatarray.ByteArray;
import com.belvovio.viewer.internal.tiff.tile.ByteTileComposer;
import com.belvovio.viewer.internal.tiff.tile.ByteTileProvider;
import com.belvovio.viewer.internal.tiff.tile.TileBufferUtils;
import com.belvovio.viewer.internal.imaging.engine.base.support.tilerendering.DecodingTileRenderer;

public class TiledPageReader extends DecodingTileRenderer implements ByteTileProvider {

    private final TiffRasterImage tileInfo;
    private final SampledCodec jpegDecoder;
    private final StripReader2 tileStream;
    /**
     * True for YCbCr data (photometric 6) whose sample count is neither 6 nor 7; only then is a
     * chroma codec built and used.
     */
    private final boolean usesJpeg;
    private RowReader pixelDecoder;

    public TiledPageReader(TiffRasterImage tileInfo, TiffStreamReader sourceStream, RawDataSettings2 settings, BytePixelSink sink) {
        super(sourceStream, settings, sink, tileInfo);
        this.tileInfo = tileInfo;

        int rowsPerStrip = tileInfo.getRowsPerStrip3();
        this.tileStream = new StripReader2(sourceStream, tileInfo.getOptions(), tileInfo.getImageHeight(), tileInfo.getOffsets(), tileInfo.getByteCounts(), rowsPerStrip);
        // Computed before jpegDecoder, which is built only when this is true.
        this.usesJpeg = getTileCache().photometric == 6 && (this.tileInfo.getSamplesPerPixel() != 7 && this.tileInfo.getSamplesPerPixel() != 6);
        this.jpegDecoder = usesJpeg ? ChromaSubsampling.createCodec(
                this.tileInfo.getOptions(),
                this.tileInfo.getTileWidth(),
                this.tileInfo.getTileLength(),
                getCurrent()) : null;
    }

    @Override
    public void flush(Rectangle2 region) {
        // The composer receives a copy of the region and this object as its tile provider, so it
        // drives readByteTile.
        new ByteTileComposer(
                tileInfo.getImageWidth(),
                tileInfo.getTileWidth(),
                tileInfo.getTileLength(),
                tileWriter,
                secondaryInfo != null ? secondaryInfo : this.primaryInfo,
                renderContext)
                .composeTiles(region.copy(), this);
    }

    @Override
    public final byte[] readByteTile(int tileCol, int tileRow, int tileRelPadding, Rectangle2 region) {
        byte[] result;
        // Planar configuration 1 means all samples of a pixel are stored together; any other value
        // is read plane by plane.
        if (this.getTileCache().planarConfiguration == 1) {
            result = decodeContiguous(tileCol, tileRow, tileRelPadding, region);
        } else {
            result = decodeSeparate(tileCol, tileRow, tileRelPadding, region);
        }
        return decodeBuffer(result, region);
    }

    @Override
    protected byte[] decodeTile(Rectangle2 region) {
        // Tiles come only through readByteTile, so the inherited per-region decode path is not
        // supported.
        throw new NotSupportedException2();
    }

    private byte[] decodeContiguous(int tileCol, int tileRow, int tileB, Rectangle2 region) {
        int regionPixelCount = region.getWidth() * region.getHeight();
        int offset = 0;

        int dstBufferSize = tileInfo.getTileLength() * tileInfo.getTileWidth();
        int bytesPerPixelDst = secondaryInfo != null ? (secondaryInfo.getPixelFormat().bitsPerPixel() / 8) : tileInfo.getBytesPerPixel();
        // The destination holds one full tile at the output pixel size, taken from the secondary
        // format when one is set.
        byte[] dstBuffer = (byte[])AllocatorFactory.getAllocator(2).allocate(byte.class, dstBufferSize * bytesPerPixelDst);

        tileStream.seekStrip(tileCol);
        tileInfo.setRowBuffer(tileStream);

        // For subsampled data only the packed size is read, since the codec expands it afterwards.
        int bufferSize = usesJpeg ? (int)jpegDecoder.getPackedSize() : dstBuffer.length;
        ColorAttributes imageF = tileInfo.createImageFromBytes(dstBuffer, bufferSize);
        if (!imageF.getEnabled()) throw new InvalidValueException(imageF.getLabel());

        ByteBuffer2 decodedImage = usesJpeg ? jpegDecoder.expand(dstBuffer) : new ByteArray(dstBuffer);

        int dstRowSize = decodedImage.getLength();
        pixelDecoder = tileInfo.createConverter(secondaryInfo, getTileCache(), region);
        // The offset is always 0, so decoding starts at the buffer's first pixel.
        pixelDecoder.skip(offset);
        int[] dstOffset = new int[]{0};
        pixelDecoder.decodePixels(decodedImage, dstRowSize, regionPixelCount, dstOffset);
        return TileBufferUtils.extractRegion(decodedImage, region, primaryInfo, tileInfo);
    }

    private byte[] decodeSeparate(int col, int row, int pad, Rectangle2 region) {
        int regionPixelCount = region.getWidth() * region.getHeight();
        int offset = 0;

        int tileSampleCount = tileInfo.getTileLength() * tileInfo.getTileWidth();
        int planeCount = getTileCache().channelCount & 65535;
        byte[][] planes = new byte[planeCount][];
        ChromaSubsampling interpolator = null;
        if (usesJpeg) {
            interpolator = new ChromaSubsampling(
                    tileInfo.getOptions(),
                    tileInfo.getTileWidth(),
                    tileInfo.getTileLength());
        }

        // Planes are stored one after another in the offset list: 12 offsets and 3 planes give 4
        // per plane, so plane 2 at column 1 reads strip 9.
        int stripsPerPlane = tileInfo.getOffsets().length / planeCount; // strips per plane
        for (int p = 0; p < planeCount; p++) {
            int stripIndex = p * stripsPerPlane + col;
            tileStream.seekStrip(stripIndex);
            tileInfo.setRowBuffer(tileStream);

            int planeSize = tileSampleCount;
            // Planes 1 and 2 are the chroma planes; under subsampling they hold only the codec's
            // block count and are upsampled after reading.
            if (p == 1 || p == 2) {
                planeSize = usesJpeg
                        ? interpolator.getBlockCount()
                        : tileSampleCount;
            }

            byte[] planeBuffer = (byte[])AllocatorFactory.getAllocator(0).allocate(byte.class, planeSize);
            ColorAttributes imgRes = tileInfo.createImageFromBytes(planeBuffer, planeSize);
            if (!imgRes.getEnabled()) {
                throw new InvalidValueException(imgRes.getLabel());
            }

            if (p == 1 || p == 2) {
                planeBuffer = usesJpeg
                        ? interpolator.upsampleChannel(planeBuffer)
                        : planeBuffer;
            }
            planes[p] = planeBuffer;
        }

        // Interleave the separate planes into one pixel buffer
        byte[] interleaved = (byte[])AllocatorFactory.getAllocator(2)
                .allocate(byte.class, (long)tileSampleCount * planeCount);
        // Interleaves sample p of each plane to index p × planeCount + plane: pixel 5 of plane 2
        // with 3 planes lands at 17. Each plane must hold at least tileSampleCount bytes.
        for (int p = 0; p < tileSampleCount; p++) {
            for (int plane = 0; plane < planeCount; plane++) {
                interleaved[p * planeCount + plane] = planes[plane][p];
            }
        }

        pixelDecoder = tileInfo.createConverter(secondaryInfo, getTileCache(), region);
        pixelDecoder.skip(offset);
        int[] position = new int[]{0};
        pixelDecoder.decodePixels(interleaved, interleaved.length, regionPixelCount, position);
        return TileBufferUtils.cropBytes(interleaved, region, primaryInfo, tileInfo);
    }

}
