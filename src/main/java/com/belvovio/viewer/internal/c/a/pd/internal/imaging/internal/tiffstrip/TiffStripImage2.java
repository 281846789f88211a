package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiffstrip;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteRegionBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.decoding.RasterStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.decoding.StripReader2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.decoding.StripTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codecs.Codec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codecs.CodecFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.streams.ByteArrayStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.raster.ColorConvertingRaster;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.RawImageData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.OperationInterruptedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff4.TiffDirectory;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.CodedException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.pd.internal.streams6.ByteDataReader;
import com.belvovio.viewer.internal.c.a.pd.internal.cancellation.CancellationToken;
import com.belvovio.viewer.internal.c.a.pd.internal.cancellation.CancellationToken2;

/**
 * The class that reads regions of a stripped or tiled image strip by strip,
 * decoding only the data the region needs instead of the entire frame.
 *
 * To create new row decoder, one should specify the following elements:
 * <ul>
 * <li>Source TIFF directory;
 * <li>Stream which provides TIFF data;
 * <li>Working rectangle that is application ROI.
 * </ul>
 */
public class TiffStripImage2 extends ColorConvertingRaster {

    private final TiffDirectory directory;
    private final Rectangle2 clipRect = new Rectangle2();
    private final long[] stripOffsets;
    private final StripTable stripTable;
    private final RasterStream rowDecoder;
    private final int imageWidth;
    private final int bytesPerRow;
    private final int lastColumnByte;

    private int resumeRow;
    private int lastDecodedTop;

    public TiffStripImage2(TiffDirectory directory, ByteDataReader dataReader,
                          RawDataSettings2 settings, RawDataCallback callback, Rectangle2 rect) {

        super(dataReader, settings, callback, directory);

        this.directory = directory;
        rect.CloneTo(this.clipRect);
        // 273 is the StripOffsets tag
        stripOffsets = directory.getTags().getLongs(273);
        stripTable = new StripTable(directory.getRowsPerStrip(), stripOffsets.length, directory.getStripRowCount());
        rowDecoder = directory.createRasterStream(this.targetFormat, getImageInfo(), rect.Clone());

        imageWidth = getImageInfo().bitsPerSample;
        bytesPerRow = (imageWidth * directory.getImageWidth() + 7) / 8;
        lastColumnByte = (imageWidth * directory.getImageWidth() - 1) / 8;
    }

    /**
     * Reads the raw pixels of the given region.
     */
    @Override
    protected byte[] readRegion(Rectangle2 desiredRect) {
        int top = desiredRect.getTop();
        byte[] raw = getImageInfo().photometric == 6
                && directory.getCompression() != 7 && directory.getCompression() != 6
                ? readTiles(desiredRect.Clone())
                : readStrips(desiredRect.Clone());

        // Store the top row of the clipped region of the last read rectangle
        lastDecodedTop = top;
        return raw;
    }

    /**
     * Contains code for reading stripped regions.
     *
     * @param rect The required rectangle to read.
     */
    private byte[] readStrips(Rectangle2 rect) {

        // Cache the rectangle's values so they are not calculated again and again.
        int rectWidth = rect.getWidth();
        int rectHeight = rect.getHeight();
        int rectLeft = rect.getLeft();
        int rectRight = rect.getRight();
        int rectTop = rect.getTop();
        int rectBottom = rect.getBottom();
        int desiredPixelCount = rectWidth * rectHeight;
        int decodedPixelCount = 0;

        byte[] result = allocateRegion(rect.Clone());

        int copyPosition = 0;
        if (lastDecodedTop == rectTop) {
            // If the previous rectangle has the same top coordinate, the pixels already decoded are skipped.
            int[] skipped = new int[]{0};
            rowDecoder.skipRows(desiredPixelCount, skipped);
            decodedPixelCount = skipped[0];
        }

        CancellationToken ct = CancellationToken2.getCurrent();
        if (decodedPixelCount < desiredPixelCount) {
            int startCol = rectLeft + decodedPixelCount;
            int startByte = (imageWidth * startCol) / 8;
            int endByte = (imageWidth * rectRight - 1) / 8;
            int rowSpanBytes = endByte - startByte + 1;

            int stripIndex = 0;
            if (rectTop > 0) {
                stripIndex = stripTable.getStripIndex(rectTop);
            }

            // Here we read image strips. We take all bytes between startByte and endByte. If the desiredRect's left is
            // 0 and right the last pixel of the line, endByte will point to the last byte in the line. In this case
            // the rest of the strip can be decoded in a single operation.
            int row = rectTop;
            while (decodedPixelCount < desiredPixelCount && row < rectBottom) {
                if (row == stripTable.getRowStart(stripIndex + 1) && clipRect.getRight() == rectRight) {
                    // If the current row is the first row of the next strip and the region reaches the right edge
                    // of the clip rectangle, we advance the strip index.
                    stripIndex++;
                }

                if (row < resumeRow) {
                    // Rows before the resume row are skipped and left empty; they still count as read,
                    // and reading continues at the resume row.
                    decodedPixelCount += (resumeRow - row) * rectWidth;
                    copyPosition += (resumeRow - row) * rowSpanBytes * this.rowDecoder.getPixelSize();
                    row = resumeRow;
                    continue;
                }

                if (rectLeft == clipRect.getLeft()) {
                    // Reposition the row decoder when the region starts at the left edge of the clip rectangle.
                    rowDecoder.seekTo(rectLeft, row);
                }

                // Strip offset is the offset of the desiredRect strip. The desiredRect may start somewhere inside of it.
                // To get the relative offset we convert the absolute row to a row in the strip and multiply it by the
                // row length. To this value we add the start byte in the row.
                long stripOffset = stripOffsets[stripIndex] & 0xFFFFFFFFL;
                long streamPosition = stripOffset + (row - stripTable.getRowStart(stripIndex)) * (long) this.bytesPerRow
                        + startByte;

                long streamLength = (long) rowSpanBytes;
                int rowCount = startByte == 0 && endByte == lastColumnByte
                        // Whole lines are selected, so the rest of the strip within the region is decoded at once.
                        ? MathHelper.min(stripTable.getRowStart(stripIndex + 1) - row, rectBottom - row)
                        // If the data between startByte and endByte have smaller length than the line size, we have
                        // to decode line at a time, so the row count equals to 1.
                        : 1;

                // Number of decoded pixels at which the rows of this step are complete.
                long rowEnd = (long) (row + rowCount - rectTop) * rectWidth;

                // Calculating real count of bytes we are going to decompress and decode.
                streamLength *= (long) rowCount;
                streamLength *= (long) this.rowDecoder.getPixelSize();
                StripReader2 reader = new StripReader2(this.dataReader, streamPosition, streamLength);
                while (true) {
                    if (ct.isCancelled()) {
                        throw new OperationInterruptedException("The operation has been interrupted.");
                    }

                    RawImageData raw = reader.getDecoder().decodeNext();
                    if (raw.height == 0) {
                        int[] decoded = new int[]{decodedPixelCount};
                        rowDecoder.decodeRows(raw.data, raw.width, desiredPixelCount, decoded);
                        decodedPixelCount = decoded[0];
                        System.arraycopy(raw.data, 0, result, copyPosition, raw.width);
                        copyPosition += raw.width;
                        if (decodedPixelCount >= rowEnd) {
                            break;
                        }
                    } else if (raw.height != 1) {
                        // If the height returned is not 0 or 1, there were errors. Unless data recovery is enabled,
                        // this fails; otherwise reading resumes at the next strip.
                        if (settings == null || settings.getDataRecoveryMode() == 0) {
                            throw new CodedException(StringUtils.concat(new String[]{"Failed to decode the image strip ",
                                    Int32Helper.toString(stripIndex), ". Details: ", raw.name}));
                        }

                        resumeRow = stripTable.getRowStart(stripIndex + 1);
                        break;
                    } else {
                        break;
                    }
                }

                // Advance past the rows read.
                row += rowCount;
            }
        }
        
        return result;
    }

    /**
     * Contains code for reading tiled regions.
     *
     * @param rect The required rectangle to read.
     */
    private byte[] readTiles(Rectangle2 rect) {

        // Cache the rectangle's values so they are not calculated again and again.
        int rectWidth = rect.getWidth();
        int rectLeft = rect.getLeft();
        int rectHeight = rect.getHeight();
        int rectRight = rect.getRight();
        int rectTop = rect.getTop();
        int rectBottom = rect.getBottom();

        int desiredPixelCount = rectWidth * rectHeight;
        int decodedPixelCount = 0;

        int tileWidth = getImageInfo().tileSizes[0] & 0xFFFF;
        int tileHeight = getImageInfo().tileSizes[1] & 0xFFFF;

        int tileNumber = (int) ((getImageInfo().imageWidth + tileWidth - 1) / tileWidth);
        int tileCol = rectLeft / tileWidth;
        int tileRight = MathHelper.max(rectLeft, rectRight - 1) / tileWidth;

        byte[] result = allocateRegion(rect.Clone());

        long copyPosition = 0L;
        if (lastDecodedTop == rectTop) {
            // If the previous rectangle has the same top coordinate, the pixels already decoded are skipped.
            int[] skipped = new int[]{0};
            rowDecoder.skipRows(desiredPixelCount, skipped);
            decodedPixelCount = skipped[0];
        }

        CancellationToken ct = CancellationToken2.getCurrent();
        if (decodedPixelCount < desiredPixelCount) {
            int startCol = rectLeft + decodedPixelCount;
            int startByte = (imageWidth * startCol) / 8;
            int endByte = (imageWidth * rectRight - 1) / 8;
            int rowSpanBytes = endByte - startByte + 1;

            int stripIndex = 0;
            if (rectTop > 0) {
                stripIndex = stripTable.getStripIndex(rectTop);
            }

            int row = rectTop;
            while (decodedPixelCount < desiredPixelCount && row < rectBottom) {
                if (row == stripTable.getRowStart(stripIndex + 1) && clipRect.getRight() == rectRight) {
                    stripIndex++;
                }

                if (row < resumeRow) {
                    // The skipped rows are left empty but count as read.
                    decodedPixelCount += (resumeRow - row) * rectWidth;
                    copyPosition += (long) (resumeRow - row) * rowSpanBytes;
                    row = resumeRow;
                    continue;
                }

                if (rectLeft == clipRect.getLeft()) {
                    rowDecoder.seekTo(rectLeft, row);
                }

                int tileRowEnd;
                int tileRow = row / tileHeight;
                long firstTileOffset = stripOffsets[stripIndex] & 0xFFFFFFFFL;
                int rowCount = MathHelper.min(
                        MathHelper.max(rectTop, rectBottom - 1) + 1 - row,
                        (tileRow + 1) * tileHeight - row
                );

                if (startByte == 0 && endByte == lastColumnByte) {
                    rowCount = MathHelper.min(stripTable.getRowStart(stripIndex + 1) - row, rectBottom - row);
                    tileRowEnd = 1;
                } else {
                    tileRowEnd = 0;
                }

                int lastTileRow = (row + rowCount - 1) / tileHeight;
                int tiledWidth = (tileRight - tileCol + 1) * tileWidth;
                int tiledHeight = (lastTileRow - tileRow + 1) * tileHeight;
                Codec codec = CodecFactory.createCodec(directory.getTags(), tiledWidth, tiledHeight, getByteOrder());
                int bytesPerPixel = codec.getBytesPerPixel();

                // The offset of the first row of the strip within the image rows is subtracted from the tile offset.
                long offset = firstTileOffset
                        + ((long) tileRow * tileNumber + tileCol) * (long) bytesPerPixel
                        - (long) stripTable.getRowStart(stripIndex) * (long) bytesPerRow;
                long length = (long) tiledWidth * (long) tiledHeight * (long) bytesPerPixel;

                // Number of decoded pixels at which the rows of this step are complete.
                long pixelCount = (long) (row + rowCount - rectTop) * rectWidth;
                long bytesToCopy = (long) rowCount * (long) rowSpanBytes;
                StripReader2 reader = new StripReader2(this.dataReader, offset, length);
                while (true) {
                    if (ct.isCancelled()) {
                        throw new OperationInterruptedException("The operation has been interrupted.");
                    }

                    RawImageData raw = reader.getDecoder().decodeNext();
                    if (raw.height == 0) {
                        ByteBuffer2 source = codec.decode(raw.data);

                        long copyLength = tileRowEnd != 0 ? bytesToCopy : rowSpanBytes;
                        int rowsToCopy = tileRowEnd != 0 ? 1 : rowCount;
                        // When whole lines were decoded and the buffer has the expected size, it is used directly.
                        boolean directCopy = tileRowEnd != 0 && source.getLength() == copyLength;
                        ByteBuffer2 input = directCopy
                                ? source
                                : new ByteArrayStream(new byte[(int) copyLength]);
                        if (directCopy) {
                            long sourceLength = source.getLongLength();
                            int[] decoded = new int[]{decodedPixelCount};
                            rowDecoder.decodeBufferRows(input, input.getLength(), desiredPixelCount, decoded);
                            decodedPixelCount = decoded[0];
                            ByteRegionBuffer.copyToArray(source, 0L, result, copyPosition, sourceLength);
                            copyPosition += sourceLength;
                        } else {
                            for (int rowNumber = 0; rowNumber < rowsToCopy; ++rowNumber) {
                                ByteRegionBuffer.copy(
                                        source, (int) (((row + rowNumber - (long) tileRow * tileHeight)
                                                * tiledWidth + rectLeft
                                                - (long) tileCol * tileWidth)
                                                * (getImageInfo().samplesPerPixel & 0xFFFFL)),
                                        input, 0L, copyLength
                                );
                                int[] decoded = new int[]{decodedPixelCount};
                                rowDecoder.decodeBufferRows(input, input.getLength(), desiredPixelCount, decoded);
                                decodedPixelCount = decoded[0];
                                ByteRegionBuffer.copyToArray(input, 0L, result, copyPosition, copyLength);
                                copyPosition += copyLength;
                            }
                        }

                        if (decodedPixelCount >= pixelCount) {
                            break;
                        }
                    } else if (raw.height != 1) {
                        if (settings == null || settings.getDataRecoveryMode() == 0) {
                            throw new CodedException(StringUtils.concat(new String[]{"Failed to decode the image strip ",
                                    Int32Helper.toString(stripIndex), ". Details: ", raw.name}));
                        }

                        resumeRow = stripTable.getRowStart(stripIndex + 1);
                        break;
                    } else {
                        break;
                    }
                }

                row += rowCount;
            }
        }
        
        return result;
    }
}
