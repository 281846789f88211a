/*
 * Decodes one strip of an image into int pixels for a rectangle. decodeRegion gives a new
 * RgbRenderer this reader as its source, and readPixels reads the strip in one of two ways: as one
 * combined buffer, or as one strip per plane that is interleaved before decoding. Both paths find
 * bytes through the header's per-strip offsets and byte counts. Both decode through a data source
 * built from the settings and the colour tables, and return a new array of one int per rectangle
 * pixel. For photometric 6 with compression other than 6 or 7, colour planes first pass through a
 * codec or upsampler.
 */
package com.belvovio.viewer.internal.imaging.stripdecode;

import com.belvovio.viewer.internal.c.a.i.h.v.byteorder.DataReader;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.i.internal.array.ByteArray;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.render.ImageHeader;
import com.belvovio.viewer.internal.c.a.i.internal.subsampling.PixelDecoder;
import com.belvovio.viewer.internal.c.a.i.internal.subsampling.SubsamplingBase;
import com.belvovio.viewer.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.core.shared.imaging.internal.decoders.DecoderBaseSingle;
import com.belvovio.viewer.internal.core.shared.imaging.internal.rendering.RegionReader;
import com.belvovio.viewer.internal.core.shared.imaging.internal.rendering.RgbRenderer;
import com.belvovio.viewer.internal.drawing3.internal.streams.DataSource;
import com.belvovio.viewer.internal.core.shared.imaging.internal.sizing.BufferSizer;
import com.belvovio.viewer.internal.core.shared.imaging.internal.memory2.AllocatorFactory;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.tiff3.TiffColorConverter;

    /**
     * Reads planar data organized in strips.
     */
    public class PlanarRegionReader extends DecoderBaseSingle implements RegionReader {
        private final PixelProcessor options;
        private final DataReader dataSource;
        private final ImageHeader imageInfo;
        /**
         * Colour lookup tables built once from the settings and passed to every data source this
         * reader creates.
         */
        private final int[][] tables;

        private final PixelDecoder transformer;
        /**
         * Fixed in the constructor; selects the subsampling codec in readSinglePlane and the
         * upsampler for planes 1 and 2 in readPlanar.
         */
        private final boolean useTransform;
        /**
         * Number of sample planes; readPlanar reads this many strips per call and divides the
         * offset table by it to get strips per plane.
         */
        private final int planeCount;

        /**
         * Initializes a new instance of the {@link PlanarRegionReader} class.
         *
         * @param imageInfo  The TIFF image info.
         * @param dataSource DataSource.
         * @param options    The image options.
         * @param memory     The memory manager.
         */
        public PlanarRegionReader(
            ImageHeader imageInfo,
            DataReader dataSource,
            PixelProcessor options,
            MemoryManager memory) {

            super(imageInfo.getDirectory(), memory);
            this.options = options;
            this.dataSource = dataSource;
            this.imageInfo = imageInfo;
            this.tables = TiffColorConverter.createTables(getSettings());
            // Masking with 0xFFFF keeps only the low 16 bits, giving a non-negative count.
            this.planeCount = getSettings().samplesPerPixel & 0xFFFF;

            // The transform applies only when the photometric value is 6 and the compression is
            // neither 6 nor 7.
            useTransform = getSettings().photometric == 6
                && imageInfo.getCompression() != 7
                && imageInfo.getCompression() != 6;

            if (useTransform) {
                // The codec is sized to the block dimensions; without the transform the field
                // stays null, and its only use is guarded by useTransform.
                transformer = SubsamplingBase.createCodec(imageInfo.getDirectory(), this.imageInfo.getBlockWidth(), this.imageInfo.getBlockHeight(), getProcessorContext());
            } else {
                transformer = null;
            }
        }

        /**
         * decode the specified rectangle.
         *
         * @param rect The rectangle.
         */
        @Override
        public void decodeRegion(Rectangle2 rect) {
            // A new renderer is built on every call from the image width, the block size and the
            // options.
            final RgbRenderer renderer = new RgbRenderer(
                this.imageInfo.getWidth(),
                this.imageInfo.getBlockWidth(),
                this.imageInfo.getBlockHeight(),
                this.options);

            renderer.render(rect.copy(), this);
        }

        /**
         * Gets a value indicating number of bytes per sample.
         */
        @Override
        public long getBytesPerSample() {
            // Constant four bytes, matching the 4L factor readPlanar uses per pixel when reserving
            // memory.
            return 4;
        }

        /**
         * Read pixels from the specified strip.
         *
         * @param strip The strip.
         * @param left  The left position.
         * @param top   The top position.
         * @param r     The rectangle.
         * @return The pixels.
         */
        @Override
        public final int[] readPixels(int strip, final int left, final int top, final Rectangle2 r) {
            // planarConfiguration 1 takes the single-buffer path; any other value reads a separate
            // strip for each plane.
            return getSettings().planarConfiguration == 1
                ? readSinglePlane(strip, left, top, r)
                : readPlanar(strip, left, top, r);
        }

        private int[] readSinglePlane(int strip, final int left, final int top, final Rectangle2 r) {
            // Byte count and file offset come from parallel header arrays indexed by strip; the
            // count is narrowed to int to size the buffer.
            long count = imageInfo.getByteCounts()[strip];
            long offset = imageInfo.getOffsets()[strip];
            byte[] bytes = new byte[(int) count];
            dataSource.readBytes(bytes, 0, offset, count);

            // With the transform the codec decodes the bytes first; otherwise the raw bytes are
            // wrapped unchanged.
            ByteBuffer2 buffer = useTransform
                ? transformer.decode(bytes)
                : new ByteArray(bytes);

            // One int per rectangle pixel, e.g. a 10x5 rectangle gives 50 entries; memory is
            // reserved before the array is made.
            int length = r.getWidth() * r.getHeight();
            imageInfo.reserveMemory(length);

            int[] dest = new int[length];
            int destOffset = 0;

            // The data source is built for this rectangle and fills dest from the buffer,
            // reporting its count in decompressedLength.
            DataSource ibuf = imageInfo.createDataSource(getSettings(), this.tables, r, false);
            int[] decompressedLength = {0};
            ibuf.readInto(
                buffer,
                buffer.getLength(),
                dest,
                dest.length,
                decompressedLength);

            return dest;
        }

        private int[] readPlanar(int strip, final int left, final int top, final Rectangle2 r) {
            byte[][] planes = new byte[planeCount][];

            SubsamplingBase upsampler = null;
            if (useTransform) {
                // A fresh upsampler sized to the block is made on each call when the transform is
                // on.
                upsampler = new SubsamplingBase(imageInfo.getDirectory(), this.imageInfo.getBlockWidth(), this.imageInfo.getBlockHeight());
            }

            // The offset table lists every strip of plane 0, then every strip of plane 1, and so
            // on, so its length over the plane count gives strips per plane.
            int stripCount = imageInfo.getOffsets().length / planeCount;

            // Read each plane separately and upsample the colour planes if necessary
            for (int planeIndex = 0; planeIndex < planeCount; planeIndex++) {
                // Example: with 3 planes and 6 offsets stripCount is 2, so strip 1 of plane 2 is
                // entry 2 * 2 + 1 = 5.
                int s = planeIndex * stripCount + strip;
                long count = imageInfo.getByteCounts()[s];
                long offset = imageInfo.getOffsets()[s];
                byte[] bytes = new byte[(int) count];
                dataSource.readBytes(bytes, 0, offset, count);

                // Only planes 1 and 2 are upsampled; plane 0 and any further planes are kept as
                // read.
                if (planeIndex == 1 || planeIndex == 2) {
                    planes[planeIndex] = useTransform ? upsampler.upsample(bytes) : bytes;
                } else {
                    planes[planeIndex] = bytes;
                }
            }

            // Interleave the planes into chunky format
            byte[] interleaved = (byte[]) AllocatorFactory.getSharedAllocator(0)
                .allocate(byte.class, (long) imageInfo.getBlockWidth() * imageInfo.getBlockHeight() * planeCount);

            // Each pixel of the block takes one byte from every plane in turn, and a plane that
            // runs out supplies 0; with planes of lengths 4, 2 and 2, pixel 3 becomes plane0[3],
            // 0, 0.
            for (long pixelIndex = 0; pixelIndex < (long) imageInfo.getBlockWidth() * imageInfo.getBlockHeight(); pixelIndex++) {
                for (long p = 0; p < planeCount; p++) {
                    interleaved[(int) (pixelIndex * planeCount + p)] = pixelIndex < planes[(int) p].length ? planes[(int) p][(int) pixelIndex] : 0;
                }
            }

            int length = r.getWidth() * r.getHeight();
            // Four bytes per pixel, plus the extra the options report when they are a BufferSizer;
            // e.g. 50 pixels reserve 200 bytes before any extra.
            long sampleSize = 4L * length;
            BufferSizer bufferSizer = TypeHelper.tryCast(this.options, BufferSizer.class);

            if (bufferSizer != null) {
                sampleSize += bufferSizer.getExtraSize(length);
            }

            imageInfo.reserveMemory(sampleSize);

            int[] dest = new int[length];
            int destOffset = 0;

            DataSource pixelSource = imageInfo.createDataSource(getSettings(), tables, r, false);
            int[] decompressedLength = {0};
            pixelSource.readBytes(
                interleaved,
                interleaved.length,
                dest,
                dest.length,
                decompressedLength);

            return dest;
        }
    }
