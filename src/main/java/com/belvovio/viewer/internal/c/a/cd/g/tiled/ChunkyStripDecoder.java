/*
 * Decodes a stripped TIFF image into packed int pixels, one strip per requested tile area. flush
 * builds an IntTileComposer over the image width and tile size and passes this object as its
 * provider, so pixels are pulled back through readIntTile. readIntTile picks one of two paths by
 * planar configuration: chunky data is read from a single strip, and separate data is read as one
 * strip per sample plane and then interleaved. Both paths reserve memory, convert the bytes
 * through a RowWriter built with sampleMap, and then run the optional tile renderer and pixel
 * post-processing. The constructor decides once whether the predictor codec takes part.
 */
package com.belvovio.viewer.internal.c.a.cd.g.tiled;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.libs.common.imaging.exceptions.data.InvalidValueException;
import com.belvovio.viewer.internal.libs.common.imaging.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorAttributes;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.AllocatorFactory;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.MemoryManager;
import com.belvovio.viewer.internal.c.a.cd.g.rasterdecoding.RowWriter;
import com.belvovio.viewer.internal.c.a.cd.g.rasterdecoding.ConfigurableCodec;
import com.belvovio.viewer.internal.fax.StripReader2;
import com.belvovio.viewer.internal.tiff.tile.IntTileComposer;
import com.belvovio.viewer.internal.tiff.tile.IntTileProvider;
import com.belvovio.viewer.internal.imaging.engine.base.support.tilerendering.BaseTileRenderer;
import com.belvovio.viewer.internal.c.a.cd.g.resources.LongConverter;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.tiffdirectory.TiffColorConverterBase;
import com.belvovio.viewer.internal.c.a.cd.g.subsampling.SampledCodec;
import com.belvovio.viewer.internal.c.a.cd.g.subsampling.ChromaSubsampling;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.flatarray.ByteArray;
import com.belvovio.viewer.internal.tiff.raster.TiffRasterImage;

/**
 * Tile decoder for stripped TIFF images that decodes one whole strip per tile, in chunky or
 * planar configuration.
 */
public class ChunkyStripDecoder extends BaseTileRenderer implements IntTileProvider {
    private final TiffRasterImage imageInfo;
    private final PixelSink pageContext;
    private final StripReader2 stripReader;
    private final Rectangle2 imageBuffer = new Rectangle2();
    /**
     * Lookup table built once from the tile cache in the constructor and handed to every RowWriter
     * this decoder creates.
     */
    private final int[][] sampleMap;
    private final ContextOptions tileInfo;
    /**
     * True only when photometric is 6 and compression is neither 7 nor 6. It controls whether
     * chunky bytes go through the predictor codec and whether planes 1 and 2 use subsampled sizes
     * in separate decoding.
     */
    private final boolean usesPredictor;
    private final SampledCodec predictor;
    /**
     * Null when context options exist but are disabled; otherwise it is created in the constructor
     * and must be disposed in releaseManagedResources.
     */
    private final ConfigurableCodec cache;
    /**
     * Replaced on every decode call, so it only ever holds the writer of the last tile decoded.
     */
    private RowWriter colorConverter;

    public ChunkyStripDecoder(TiffRasterImage imageInfo, TiffStreamReader source, PixelSink pageContext,
            Rectangle2 imageBuffer, MemoryManager memoryManager) {
        super(imageInfo.getOptions(), memoryManager);
        imageBuffer.copyTo(this.imageBuffer);
        this.pageContext = pageContext;
        this.imageInfo = imageInfo;
        int rowsPerStrip = imageInfo.getRowsPerStrip();
        // A single reader over every strip offset of the image; each decode path positions it with
        // seekStrip before reading.
        this.stripReader = new StripReader2(source,
                                               imageInfo.getOptions(),
                                               imageInfo.getHeight(),
                                               imageInfo.getStripOffsets(),
                                               imageInfo.getStripByteCounts(),
                                               rowsPerStrip);
        this.sampleMap = TiffColorConverterBase.buildLookupTable(getTileCache());

        tileInfo = imageInfo.getContextOptions();
        usesPredictor = (getTileCache().photometric == 6 &&
                this.imageInfo.getCompression() != 7 &&
                this.imageInfo.getCompression() != 6);
        if (usesPredictor) {
            predictor = ChromaSubsampling.createCodec(this.imageInfo.getOptions(), this.imageInfo.getTileWidth(),
                                                 this.imageInfo.getTileHeight(), getCurrent());
        } else {
            predictor = null;
        }

        // Null context options count as enabled, so a renderer is created unless options
        // explicitly report disabled.
        if (tileInfo == null || tileInfo.isEnabled()) {
            cache = this.createTileRenderer(getTileCache(), imageBuffer.copy(), tileInfo);
        } else {
            cache = null;
        }
    }

    @Override
    public void flush(Rectangle2 renderArea) {
        IntTileComposer composer = new IntTileComposer(imageInfo.getWidth(),
                                                  imageInfo.getTileWidth(), imageInfo.getTileHeight(), pageContext);
        composer.composeTiles(renderArea.copy(), this);
    }

    @Override
    public long getMaxSize() {
        return 4;
    }

    @Override
    public final int[] readIntTile(int row, int x1, int y1, Rectangle2 area) {
        // Planar configuration 1 selects the chunky path; every other value goes to the per-plane
        // path. x1 and y1 are not used here.
        return getTileCache().planarConfiguration == 1 ? decodeChunky(row, area) : decodeSeparate(row, area);
    }

    @Override
    protected void releaseManagedResources() {
        if (cache != null) {
            cache.dispose();
        }
        super.releaseManagedResources();
    }

    private int[] decodeChunky(int requestedRow, Rectangle2 area) {
        int areaSize = area.getWidth() * area.getHeight();
        // Four bytes per int pixel, computed in long to avoid int overflow; e.g. a 256x16 area
        // gives 4096 pixels and 16384 bytes. If the page context is a LongConverter, its extra
        // amount is added before the memory is reserved.
        long attributesSize = areaSize * 4L;
        LongConverter converter = TypeHelper.tryCast(pageContext, LongConverter.class);
        if (converter != null) {
            attributesSize += converter.convert(attributesSize);
        }

        imageInfo.reserveMemory(attributesSize);
        int[] result = new int[areaSize];
        int resultIndex = 0;

        // One tile of raw bytes; e.g. a 256x16 tile with 3 bytes per pixel needs 12288 bytes.
        int bufferSize = imageInfo.getTileHeight() * imageInfo.getTileWidth() * imageInfo.getBytesPerPixel();
        byte[] buffer = (byte[]) AllocatorFactory.getAllocator(0).allocate(byte.class, bufferSize);

        // The strip must be sought before the reader is installed as the row buffer, because
        // createImageFromBytes reads from that buffer.
        stripReader.seekStrip(requestedRow);
        imageInfo.setRowBuffer(stripReader);

        // With the predictor active, only the codec's packed size is requested instead of the full
        // buffer length.
        int packedSize = usesPredictor ? (int) predictor.getPackedSize() : buffer.length;

        ColorAttributes attrs = imageInfo.createImageFromBytes(buffer, packedSize).copy();
        // A disabled result means the strip could not be read; its label becomes the exception
        // message.
        if (!attrs.getEnabled()) {
            throw new InvalidValueException(attrs.getLabel());
        }

        ByteBuffer2 srcBuffer = usesPredictor
            ? predictor.expand(buffer)
            : new ByteArray(buffer);
        this.colorConverter = imageInfo.createRowWriter(
                                         getTileCache(),
                                         sampleMap,
                                         area.copy(),
                                         false);
        // Conversion starts at pixel 0 of result; position carries the write index into and out of
        // convert.
        colorConverter.skip(0);
        int position[] = {resultIndex};
        colorConverter.convert(srcBuffer,
                         srcBuffer.getLength(),
                         result,
                         areaSize,
                         position);

        // The renderer only post-processes when it exists and reports ready.
        if (cache != null && cache.isReady()) {
            cache.process(result, area.copy());
        }

        if (imageInfo.hasPixelPostProcessing()) {
            imageInfo.postProcessPixels(result, 0, result.length);
        }

        return result;
    }

    private int[] decodeSeparate(int startRow, Rectangle2 area) {
        int areaSize = area.getWidth() * area.getHeight();
        long attributesSize = areaSize * 4L;
        LongConverter converter = TypeHelper.tryCast(pageContext, LongConverter.class);
        if (converter != null) {
            attributesSize += converter.convert(attributesSize);
        }

        imageInfo.reserveMemory(attributesSize);
        int[] result = new int[areaSize];
        int resultIndex = 0;
        // The sample count is treated as unsigned 16-bit. Zero is rejected because it is used
        // below as a divisor and as the plane count.
        int samples = getTileCache().samplesPerPixel & 0xFFFF;
        if (samples == 0) {
            throw new InvalidValueException("Invalid samples count 0");
        }
        byte[][] planeBuffers = new byte[samples][];

        ChromaSubsampling subsampling = null;
        if (usesPredictor) {
            subsampling = new ChromaSubsampling(imageInfo.getOptions(),
                                                imageInfo.getTileWidth(),
                                                imageInfo.getTileHeight());
        }

        // Strips per plane, with plane i's strip for startRow at i * samplesCount + startRow; e.g.
        // 30 offsets and 3 samples give 10 per plane, and plane 2 with startRow 4 reads strip 24.
        int samplesCount = imageInfo.getStripOffsets().length / samples;
        int blockSize = imageInfo.getTileHeight() * imageInfo.getTileWidth();
        for (int i = 0; i < samples; i++) {
            stripReader.seekStrip(i * samplesCount + startRow);
            imageInfo.setRowBuffer(stripReader);
            int bufferSize = blockSize;
            // With the predictor active, planes 1 and 2 are read at the smaller subsampling block
            // count; other planes take a full block.
            if (i == 1 || i == 2) {
                bufferSize = usesPredictor
                    ? subsampling.getBlockCount()
                    : blockSize;
            }

            byte[] buffer = (byte[]) AllocatorFactory.getAllocator(0).allocate(byte.class, bufferSize);
            ColorAttributes attrs = imageInfo.createImageFromBytes(buffer, bufferSize).copy();
            if (!attrs.getEnabled()) {
                throw new InvalidValueException(attrs.getLabel());
            }

            // Subsampled planes are upsampled back to full block size so every plane can be
            // indexed up to blockSize below.
            planeBuffers[i] = (i == 1 || i == 2) && usesPredictor
                ? subsampling.upsampleChannel(buffer)
                : buffer;
        }

        // Interleaves the planes: the byte of plane s for pixel index goes to index * samples + s;
        // e.g. 3 samples, pixel 5, plane 1 lands at 16.
        byte[] buffer2 = (byte[]) AllocatorFactory.getAllocator(0).allocate(byte.class, blockSize * (long) samples);
        for (long index = 0; index < blockSize; ++index) {
            for (long s = 0; s < samples; ++s) {
                buffer2[(int) (index * samples + s)] = planeBuffers[(int) s][(int) index];
            }
        }

        this.colorConverter = imageInfo.createRowWriter(
                                         getTileCache(),
                                         sampleMap,
                                         area,
                                         false);
        colorConverter.skip(0);
        int position[] = {resultIndex};
        colorConverter.convert(buffer2,
                         buffer2.length,
                         result,
                         areaSize,
                         position);

        if (cache != null && cache.isReady()) {
            cache.process(result, area.copy());
        }

        if (imageInfo.hasPixelPostProcessing()) {
            imageInfo.postProcessPixels(result, 0, result.length);
        }

        return result;
    }
}
