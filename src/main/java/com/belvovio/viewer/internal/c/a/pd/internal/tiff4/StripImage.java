package com.belvovio.viewer.internal.c.a.pd.internal.tiff4;

import com.belvovio.viewer.internal.c.a.pd.internal.decoding.ImageEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.RegionCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.ArrayHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.LoadOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.RegionProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.ImageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.StreamInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InitializationException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.OutOfMemoryException2;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.DataStream;
import com.belvovio.viewer.internal.c.a.pd.internal.strips.RowDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.strips.StripTable;
import com.belvovio.viewer.internal.c.a.pd.internal.tiffimage.TiffColorTable;
import com.belvovio.viewer.internal.c.a.pd.internal.codec.TiffStripImage;
import com.belvovio.viewer.internal.c.a.pd.internal.options2.TiffOptions2;

import java.awt.Color;

/**
 * Image data contained in strips. Class for internal decoder for TIFF strip image.
 */
public class StripImage extends TiffStripImage {

    /**
     * Maximum number of pixels decoded for one region; zero or less disables the check.
     */
    private static int maxBufferSize;

    /**
     * Load settings providing the fill mode and the colour used when a strip fails to decode.
     */
    private final LoadOptions2 fallbackColorSource;

    /**
     * Initializes a new instance of the {@link StripImage} class.
     *
     * @param options         The options.
     * @param width           The image width.
     * @param height          The image height.
     * @param defaultSettings The default settings.
     */
    public StripImage(TiffOptions2 options, int width, int height, LoadOptions2 defaultSettings) {
        super(options, width, height);
        fallbackColorSource = defaultSettings;
    }

    public static int getMaxBufferSize() {
        return maxBufferSize;
    }

    /**
     * The limit is static, so it applies to every StripImage at once.
     */
    public static void setMaxBufferSize(int value) {
        maxBufferSize = value;
    }

    /**
     * Reads the pixel data of the specified region and passes it to the encoder.
     *
     * @param stream    The stream.
     * @param region    The area where pixel data is applied, specified in coordinates relative to the top-left corner of the image.
     * @param imageData The receiver of the decoded pixels.
     */
    @Override
    public void readStrip(DataStream stream, Rectangle2 region, ImageEncoder imageData) {
        // The task keeps a copy of the full region. process later compares each sub-region's edges
        // against it.
        StripTask stripTask = new StripTask(this, stream, imageData, region.copy());
        RegionProcessor.processRegion(region.copy(), stripTask);
    }

    /**
     * Internal decoder for strip image.
     */
    static class StripTask implements RegionCallback {
        /**
         * The data stream.
         */
        private final DataStream context;

        private final long[] stripOffsets;

        private final ImageEncoder callback;
        private final StripTable stripTable;
        private final int bytesPerRow;
        private final RowDecoder stripDecoder;


        private final LoadOptions2 fillColorSource;
        private int fillColor = Color.WHITE.getRGB();
        private final int bitsPerPixel;
        // optimization parameters
        private final int regionLeft;
        private final int regionRight;
        private final int lastByteIndex;


        /**
         * Both fields start at 0. So a region starting at row 0 takes the cached-row path on the
         * first call, and no rows are filled until a strip fails.
         */
        private int previousRow;
        private int fillEndRow;

        public StripTask(StripImage strip, DataStream _context, ImageEncoder _callback, Rectangle2 region) {
            // These are the bounds of the whole requested region. process shadows them with the
            // current sub-region's bounds.
            this.regionLeft = region.getLeft();
            this.regionRight = region.getRight();

            this.callback = _callback;
            context = _context;
            stripOffsets = strip.getOptions().getStripOffsets();
            // The strip table maps image rows to strip indexes using rows-per-strip, the strip
            // count and the image height.
            stripTable = new StripTable(strip.getRowsPerStrip(), stripOffsets.length, strip.getHeight());

            int[][] colorTable = TiffColorTable.buildTable(strip.getOptions());
            stripDecoder = strip.createDecoder(strip.getOptions(), colorTable, region.copy());
            bitsPerPixel = strip.getOptions().getBitsPerPixel();
            // The row length is rounded up to whole bytes. For example, 1 bit per pixel and width
            // 10 give (10+7)/8 = 2 bytes, and lastByteIndex = 9/8 = 1.
            bytesPerRow = (bitsPerPixel * strip.getWidth() + 7) / 8;
            fillColorSource = strip.fallbackColorSource;
            lastByteIndex = (bitsPerPixel * strip.getWidth() - 1) / 8;
            // The fill colour stays white unless load settings exist and their fill mode is
            // non-zero.
            if ((fillColorSource != null) && (fillColorSource.getFillMode() != 0)) {
                fillColor = fillColorSource.getFillColor();
            }
        }

        @Override
        public void process(Rectangle2 region) {
            int regionWidth = region.getWidth();
            int regionLeft = region.getLeft();
            int regionHeight = region.getHeight();
            int regionRight = region.getRight();
            int regionTop = region.getTop();
            int regionBottom = region.getBottom();

            int totalBufferSize = regionWidth * regionHeight;
            if (StripImage.maxBufferSize > 0 && totalBufferSize > StripImage.maxBufferSize) {
                // The limit is checked before the buffer is allocated. A limit of zero or less
                // means no check.
                throw new OutOfMemoryException2();
            }

            // allocate decoder buffer
            int[] imageData = ArrayHelper.createIntArray(totalBufferSize);

            int lastDecodedCount = 0;
            // if the last loaded row is the first row in region then decode the last cached row
            if (previousRow == regionTop) {
                int[] bufferSize = new int[]{0};
                stripDecoder.decodeRows(imageData, bufferSize);
                lastDecodedCount = bufferSize[0];
            }

            if (lastDecodedCount < totalBufferSize) {
                // This is the byte range of one row to read. For example, 8 bits per pixel with
                // left 10, right 20 and nothing cached gives bytes 10 to 19, a length of 10.
                int sourceBitsOffset = bitsPerPixel * (regionLeft + lastDecodedCount);
                int regionStartByte = sourceBitsOffset / 8;
                int regionEndByte = (bitsPerPixel * regionRight - 1) / 8;
                int loadLengthInBytes = regionEndByte - regionStartByte + 1;

                int stripNumber = 0;
                // Rows above 1 always belong to strip 0, so the lookup is only needed for later
                // rows.
                if (regionTop > 0) {
                    stripNumber = stripTable.findStrip(regionTop);
                }

                // strips loop from the current strip to the last row
                for (int i = regionTop; (lastDecodedCount < totalBufferSize) && i < regionBottom; ) {
                    if (i == stripTable.getStripRow(stripNumber + 1)) {
                        // we have found the next strip
                        if (this.regionRight == regionRight)
                            stripNumber++;

                    }


                    // Rows before fillEndRow belong to a strip that failed to decode, so they are
                    // filled without reading. For example, width 100, 250 pixels filled and top 5
                    // put the loop back at row 7.
                    if (i < fillEndRow) {
                        // fill area using the fill color
                        int[] bufferSize = new int[]{lastDecodedCount};
                        fillPadding(imageData, regionTop, regionWidth, bufferSize);

                        lastDecodedCount = bufferSize[0];
                        // recalculate the row for the next loop
                        i = lastDecodedCount / regionWidth + regionTop;
                        continue;
                    }

                    // The decoder is positioned only when the sub-region starts at the full
                    // region's left edge.
                    if (regionLeft == this.regionLeft) {
                        stripDecoder.prepareRow(regionLeft, i);
                    }

                    // The offset is the strip offset read as unsigned 32 bits, plus the rows
                    // already passed in this strip times bytesPerRow, plus the first byte of the
                    // region in the row.
                    long stripRegionOffset = ((stripOffsets[stripNumber] & 0xFFFFFFFFL) + ((i - stripTable.getStripRow(stripNumber)) * bytesPerRow)) + regionStartByte;

                    int batchRows = 1;
                    // Only when whole rows are requested can the read span several rows. It is
                    // then capped at the end of the strip and at the region bottom.
                    if (regionStartByte == 0 && regionEndByte == lastByteIndex) // if we have whole rows as region then we can read several rows
                    {
                        batchRows = (MathHelper.min(stripTable.getStripRow(stripNumber + 1) - i, regionBottom - i));
                    }
                    // Input bitreader
                    ImageRenderer bitReader = new ImageRenderer(context.getBaseStream(), stripRegionOffset, batchRows * loadLengthInBytes);
                    // This is the pixel count at which the current batch is complete.
                    long rowEndSize = (i + batchRows - regionTop) * regionWidth; // set the row end decoding position

                    // Chunks are decoded until the batch is filled or a chunk reports an error.
                    while (true) {
                        StreamInfo data = bitReader.render().decode();

                        if (data.errorCode != 0) {
                            // With a fill mode set, the rest of the failing strip is painted with
                            // the fill colour, and later rows of that strip are skipped through
                            // fillEndRow. Without one, an exception naming the strip index is
                            // thrown.
                            if ((fillColorSource != null) && (fillColorSource.getFillMode() != 0)) {
                                fillEndRow = (stripTable.getStripRow(stripNumber + 1));
                                int[] bufferSize = new int[]{lastDecodedCount};
                                fillPadding(imageData, regionTop, regionWidth, bufferSize);

                                lastDecodedCount = bufferSize[0];
                                break;
                            } else {
                                String errorMessage = StringHelper.concat(new String[]{"TiffImageException: Failed to decode the image strip ", IntParser.toString(stripNumber), ". Details: ", data.errorMessage});
                                throw new InitializationException(errorMessage);
                            }
                        } else {
                            int[] bufferSize = new int[]{lastDecodedCount};
                            stripDecoder.decodeBytes(data.data, data.length, imageData, bufferSize);
                            lastDecodedCount = bufferSize[0];

                            if (lastDecodedCount >= rowEndSize) // we get all region strip area
                            {
                                break;
                            }
                        }
                    }

                    i += batchRows; // prepare for the next loop
                }
            }


            // The region's top row is remembered so the next call can reuse the decoder's cached
            // rows.
            previousRow = regionTop;
            this.callback.writePixels(region.copy(), imageData, region.getLocation().copy(), new Point2(region.getRight(), region.getBottom()));
        }

        /**
         * Fills from index up to the pixel where fillEndRow begins, bounded by the buffer length,
         * and advances index in place. If fillEndRow is not below regionTop, nothing is written.
         */
        private void fillPadding(int[] imageData, int regionTop, int regionWidth, int[] index) {
            int rowDecodeCount;
            {
                rowDecodeCount = regionWidth * (fillEndRow - regionTop);
            }

            int lengthToEnd = MathHelper.min(imageData.length - index[0], rowDecodeCount - index[0]);
            for (int j = 0; j < lengthToEnd; j++) {
                imageData[index[0]++] = fillColor;
            }
        }
    }
}
