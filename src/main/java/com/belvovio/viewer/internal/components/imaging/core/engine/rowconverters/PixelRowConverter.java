package com.belvovio.viewer.internal.components.imaging.core.engine.rowconverters;

import com.belvovio.viewer.internal.components.imaging.core.Rectangle;
import com.belvovio.viewer.internal.components.imaging.core.engine.common.MathUtils;
import com.belvovio.viewer.internal.components.imaging.core.engine.converters.ImageDataConverter;
import com.belvovio.viewer.internal.components.imaging.core.engine.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.components.imaging.core.engine.rawdata.RawDataAccessor;
import com.belvovio.viewer.internal.components.imaging.core.engine.rawdatabuffers.ByteArrayRawDataAccessor;
import com.belvovio.viewer.internal.components.imaging.core.errors.InvalidOperationException;

/**
 Base converter processing image data row by row.
 */
public abstract class PixelRowConverter implements ImageDataConverter {
    private final int pixelBits;
    private final int width;
    private final int height;

    // row length in bits, aligned to whole bytes
    private final long bytesPerRow;

    // padding bits at the end of each row
    private final long skipPixels;

    // pending raw data that did not form a whole pixel yet
    private RawDataAccessor nextRawDataAccessor;
    /**
     * Byte index in the pending data where unconsumed bits begin.
     */
    private int nextRawDataLength;
    private int nextRawDataIndex;
    /**
     * Bit offset inside that first pending byte.
     */
    private int nextRawDataBitOffset;
    /**
     * Total unconsumed pending bits; at least pixelBits means a whole pixel waits for
     * fillLeftValues.
     */
    private long nextRawDataTotalBitOffset;

    /**
     * Source bytes still to skip before conversion starts.
     */
    private int lineBytes;
    /**
     * Bit offset of the next region start that skipToRoi moves towards.
     */
    private long lineTotalBitOffset;
    private Rectangle roi = new Rectangle();
    private int processedCount;
    /**
     * Current position in bits from the start of the image, padding included.
     */
    private long imageDataBitOffset;
    private ImageDataConverter next;
    private int channelIndex;

    protected PixelRowConverter(int pixelBits, int width, int height, Rectangle roi) {
        this.width = width;
        this.height = height;
        long pixelSpace = (long) this.width * pixelBits;
        // Padding is in bits and is zero when a row ends on a byte boundary. Example: width 10 at
        // 3 bits gives 30 bits, so 2 padding bits.
        this.skipPixels = (8L - pixelSpace % 8L) % 8L;
        // Row length in bits rounded up to whole bytes. Example: 30 bits become 32.
        this.bytesPerRow = (pixelSpace + 7L) / 8L * 8L;
        this.pixelBits = pixelBits;
        roi.copyTo(this.roi);
        // Bytes of the rows above the region, skipped first by convert. Example: top 2 with 32-bit
        // rows gives 8 bytes.
        this.lineBytes = (int) (this.roi.getTop() * this.bytesPerRow / 8L);
    }

    @Override
    public final int getProcessedCount() {
        return this.processedCount;
    }

    @Override
    public final boolean hasPendingData() {
        return this.nextRawDataAccessor != null;
    }

    @Override
    public final int getChannelIndex() {
        return this.channelIndex;
    }

    @Override
    public final void setChannelIndex(int channelIndex) {
        this.channelIndex = channelIndex;
        if (this.next != null) {
            this.next.setChannelIndex(channelIndex);
        }
    }

    protected final int getPixelBits() {
        return this.pixelBits;
    }

    @Override
    public final void fillLeftValues(int destLimit, int[] destOffset) {
        int beginOffset = destOffset[0];
        // Pending data is flushed only when it holds a whole pixel; a partial pixel waits for more
        // bytes in convert.
        if (this.nextRawDataAccessor != null && this.nextRawDataTotalBitOffset >= this.pixelBits) {
            this.convertRange(destLimit, destOffset, this.nextRawDataAccessor, this.nextRawDataIndex, this.nextRawDataLength);
        }

        // Chained converters get the same starting destination offset, so each walks the same
        // destination range.
        if (this.next != null) {
            int[] nextDestOffset = {beginOffset};
            this.next.fillLeftValues(destLimit, nextDestOffset);
        }
    }

    @Override
    public final void setPosition(int column, int row) {
        // Clearing lineBytes means no rows are skipped after an explicit seek.
        this.imageDataBitOffset = row * this.bytesPerRow + (long) column * this.pixelBits;
        this.lineBytes = 0;
        if (this.next != null) {
            this.next.setPosition(column, row);
        }
    }

    @Override
    public final void setNext(ImageDataConverter converter) {
        if (converter == null) {
            return;
        }

        // A converter is appended at the end of the chain and inherits the current channel index.
        if (this.next == null) {
            this.next = converter;
            converter.setChannelIndex(this.channelIndex);
        } else {
            this.next.setNext(converter);
        }
    }

    @Override
    public final void setLine(int line) {
        this.imageDataBitOffset = line * this.bytesPerRow;
        // Zero or negative when line is at or below the region top, so nothing is skipped.
        this.lineBytes = (int) (((long) this.roi.getTop() - line) * this.bytesPerRow / 8L);
        if (this.next != null) {
            this.next.setLine(line);
        }
    }

    @Override
    public final void convert(RawDataAccessor srcData, int sourceLen, int destLimit, int[] destOffset) {
        int beginOffset = destOffset[0];
        // At least one destination slot must be free.
        if (destLimit - destOffset[0] <= 0) {
            throw new ArgumentOutOfRangeException("pixelsOffset", "Cannot convert raw data. Check the incoming array.");
        }

        if (sourceLen < 0) {
            throw new ArgumentOutOfRangeException("endOffset", "Expected positive integer.");
        }

        int offset = 0;
        // While rows are skipped, pending data is not touched in the same call.
        if (this.lineBytes > 0) {
            // skip rows above the region of interest
            int bytesToMove = MathUtils.min(sourceLen, this.lineBytes);
            offset += bytesToMove;
            this.imageDataBitOffset += (long) (bytesToMove * 8);
            this.lineBytes -= bytesToMove;
        } else if (this.nextRawDataAccessor != null) {
            // A pending whole pixel must be drained by fillLeftValues first.
            if (this.nextRawDataTotalBitOffset >= this.pixelBits) {
                throw new InvalidOperationException("The method Convert was called incorrectly. Method FillLeftValues should be called first as there is some data pending to fill.");
            }

            // complete the pending pixel with bytes from the new data
            long maxBytesToFill = (this.pixelBits - this.nextRawDataTotalBitOffset + 7L) / 8L;
            long bytesToFill = MathUtils.min((long) sourceLen - offset, maxBytesToFill);
            // Old pending bytes come first and new ones are appended, so the pixel is contiguous.
            long bufferLength = this.nextRawDataLength + bytesToFill;
            byte[] nextBuffer = new byte[(int) bufferLength];
            int index;
            for (index = 0; index < this.nextRawDataLength; index++) {
                nextBuffer[index] = this.nextRawDataAccessor.getByte(index);
            }

            for (; index < bufferLength; index++) {
                nextBuffer[index] = srcData.getByte(offset++);
                this.nextRawDataLength++;
            }

            this.nextRawDataAccessor = new ByteArrayRawDataAccessor(nextBuffer);
            this.nextRawDataTotalBitOffset += bytesToFill * 8L;
            // The pixel is converted only once all needed bytes arrived; otherwise the enlarged
            // buffer stays pending for the next call.
            if (bytesToFill == maxBytesToFill) {
                int currentRow = (int) (this.imageDataBitOffset / this.bytesPerRow);
                int currentCol = (int) (this.imageDataBitOffset % this.bytesPerRow / this.pixelBits);
                int pixelsLeft = (int) (this.nextRawDataTotalBitOffset / this.pixelBits);
                int pixelsToWrite;
                if (this.roi.isEmpty()) {
                    pixelsToWrite = MathUtils.min(this.width - currentCol, pixelsLeft);
                } else {
                    pixelsToWrite = MathUtils.min(this.roi.getRight() - currentCol, pixelsLeft);
                }

                if (currentCol == 0) {
                    this.resetPreviousPixel();
                }

                // Pixels left of the region only update predictor state and are not written.
                if (currentCol < this.roi.getLeft()) {
                    int pixelCount = MathUtils.min(this.roi.getLeft() - currentCol, pixelsToWrite);
                    this.accumulatePixels(new ByteArrayRawDataAccessor(nextBuffer), this.nextRawDataIndex, this.nextRawDataBitOffset, pixelCount);
                    this.imageDataBitOffset += (long) pixelCount * this.pixelBits;
                } else {
                    int pixelCount = MathUtils.min(pixelsToWrite, destLimit - destOffset[0]);
                    this.convertPixels(destOffset, new ByteArrayRawDataAccessor(nextBuffer), this.nextRawDataIndex, this.nextRawDataBitOffset, pixelCount);
                    // Finishing a row jumps to the next row start, passing over the padding bits.
                    if (currentCol + pixelCount == this.width) {
                        currentRow++;
                        this.imageDataBitOffset = currentRow * this.bytesPerRow;
                    } else {
                        this.imageDataBitOffset += (long) pixelCount * this.pixelBits;
                    }
                }

                // If the position is mid-byte, the last copied byte also holds bits of the next
                // pixel, so it is read again from srcData.
                if (this.imageDataBitOffset % 8L > 0L) {
                    offset--;
                }

                this.nextRawDataAccessor = null;
                this.nextRawDataIndex = 0;
                this.nextRawDataLength = 0;
                this.nextRawDataBitOffset = 0;
                this.nextRawDataTotalBitOffset = 0L;
            }
        }

        if (offset < sourceLen) {
            this.convertRange(destLimit, destOffset, srcData, offset, sourceLen);
        }

        // Counts every source byte passed in, skipped ones included.
        this.processedCount += sourceLen;
        if (this.next != null) {
            int[] nextDestOffset = {beginOffset};
            this.next.convert(srcData, sourceLen, destLimit, nextDestOffset);
        }
    }

    @Override
    public final void convert(byte[] srcData, int sourceLen, int destLimit, int[] destOffset) {
        this.convert(new ByteArrayRawDataAccessor(srcData), sourceLen, destLimit, destOffset);
    }

    /**
     * Default hooks do nothing; predictor converters override them to keep state across skipped
     * pixels.
     */
    protected void resetPreviousPixel() {
    }

    protected void accumulatePixels(RawDataAccessor src, int lineIndex, int pixelIndex, int pixelCount) {
    }

    protected abstract void convertPixels(int[] dstOffset, RawDataAccessor src, int lineIndex, int pixelIndex, int pixelCount);

    /**
     * count is an end index into rawData, not a length. Whole pixels are converted until data or
     * destination run out, then the rest is saved.
     */
    private void convertRange(int destLimit, int[] destOffset, RawDataAccessor rawData, int rawDataIndex, int count) {
        int currentRow = (int) (this.imageDataBitOffset / this.bytesPerRow);
        int currentCol = (int) (this.imageDataBitOffset % this.bytesPerRow / this.pixelBits);
        int channelIndex = this.channelIndex;
        // Nothing is converted past the last row or column.
        if (currentRow < this.height && currentCol < this.width) {
            int colInByte = (int) (this.imageDataBitOffset % 8L);
            long bitsLeft;
            // bitsLeft counts from the current bit of the current byte to the end of the data.
            for (bitsLeft = ((long) count - rawDataIndex) * 8L - colInByte;
                 bitsLeft >= this.pixelBits && destOffset[0] < destLimit;
                 bitsLeft = ((long) count - rawDataIndex) * 8L - colInByte) {
                int pixelsToUse = 0;
                // Without a region, conversion runs at most to the end of the row.
                if (this.roi.isEmpty()) {
                    pixelsToUse = MathUtils.min(this.width - currentCol, (int) (bitsLeft / this.pixelBits));
                } else {
                    int[] runtimeRawDataIndex = {rawDataIndex};
                    int[] runtimeCurrentCol = {currentCol};
                    int[] runtimeCurrentRow = {currentRow};
                    this.skipToRoi(rawData, runtimeRawDataIndex, bitsLeft, runtimeCurrentCol, runtimeCurrentRow);
                    rawDataIndex = runtimeRawDataIndex[0];
                    currentCol = runtimeCurrentCol[0];
                    currentRow = runtimeCurrentRow[0];
                    // Pixels are used only once skipToRoi has reached the region start; otherwise
                    // pixelsToUse stays 0 and the loop re-evaluates.
                    if (this.imageDataBitOffset == this.lineTotalBitOffset) {
                        colInByte = (int) (this.imageDataBitOffset % 8L);
                        pixelsToUse = this.getPixelsInRoi(rawDataIndex, count, colInByte, currentCol);
                    }
                }

                int pixelCount = MathUtils.min(pixelsToUse, destLimit - destOffset[0]);
                if (pixelCount > 0) {
                    // Column 0 starts a new row, so the predictor restarts.
                    if (currentCol == 0) {
                        this.resetPreviousPixel();
                    }

                    this.convertPixels(destOffset, rawData, rawDataIndex, colInByte, pixelCount);
                    rawDataIndex += (int) (((long) pixelCount * this.pixelBits + colInByte) / 8L) * channelIndex;
                    currentCol += pixelCount;
                    this.imageDataBitOffset += (long) pixelCount * this.pixelBits;
                    if (currentCol == this.width) {
                        currentCol = 0;
                        currentRow++;
                        // Padding is under 8 bits and ends the current partial byte, so one byte
                        // forward lands on the next row start.
                        if (this.skipPixels > 0L) {
                            rawDataIndex++;
                            this.imageDataBitOffset += this.skipPixels;
                        }
                    }
                }

                colInByte = (int) (this.imageDataBitOffset % 8L);
            }

            this.storeRemainingData(rawData, rawDataIndex, count, colInByte, bitsLeft, currentCol, currentRow);
        }
    }

    // moves the current position towards the next part of the region of interest
    private void skipToRoi(RawDataAccessor rawData, int[] rawDataIndex, long bitsLeft, int[] currentCol, int[] currentRow) {
        // Inside the region the target is the current position and nothing is skipped.
        if (this.roi.contains(currentCol[0], currentRow[0])) {
            this.lineTotalBitOffset = this.imageDataBitOffset;
        } else {
            if (this.imageDataBitOffset >= this.lineTotalBitOffset) {
                // The target is the region start for rows above it, the end of the image below it
                // or after its last row, this row's region left edge when left of it, else the
                // next row's left edge.
                if (currentRow[0] < this.roi.getTop()) {
                    this.lineTotalBitOffset = this.roi.getTop() * this.bytesPerRow + this.roi.getLeft() * this.pixelBits;
                } else if (currentRow[0] >= this.roi.getBottom()) {
                    this.lineTotalBitOffset = this.height * this.bytesPerRow;
                } else if (currentCol[0] < this.roi.getLeft()) {
                    this.lineTotalBitOffset = currentRow[0] * this.bytesPerRow + this.roi.getLeft() * this.pixelBits;
                } else if (currentRow[0] + 1 == this.roi.getBottom()) {
                    this.lineTotalBitOffset = this.height * this.bytesPerRow;
                } else {
                    this.lineTotalBitOffset = (currentRow[0] + 1) * this.bytesPerRow + this.roi.getLeft() * this.pixelBits;
                }
            }

            // Whole rows are skipped first, capped at the target.
            long beginOffset = MathUtils.min(this.imageDataBitOffset + bitsLeft / this.bytesPerRow * this.bytesPerRow, this.lineTotalBitOffset);
            long remainingBits = bitsLeft - (beginOffset - this.imageDataBitOffset);
            // If the remaining bits cross a row end, jump to the next row start so padding is not
            // counted as pixels.
            if (beginOffset % this.bytesPerRow + remainingBits >= this.bytesPerRow) {
                long rowStart = MathUtils.min(beginOffset + (this.bytesPerRow - beginOffset % this.bytesPerRow), this.lineTotalBitOffset);
                remainingBits -= rowStart - beginOffset;
                beginOffset = rowStart;
            }

            // Then whole pixels, again capped at the target.
            long targetOffset = MathUtils.min(beginOffset + remainingBits / this.pixelBits * this.pixelBits, this.lineTotalBitOffset);
            int targetRow = (int) (targetOffset / this.bytesPerRow);
            int targetCol = (int) (targetOffset % this.bytesPerRow / this.pixelBits);
            // Bytes between the byte holding the old position and the byte holding the target.
            int bytesSkipped = (int) (targetOffset / 8L - this.imageDataBitOffset / 8L);
            rawDataIndex[0] += bytesSkipped;
            // Pixels skipped before the region's left edge on a region row still feed the
            // predictor, so the first written pixel has the right predecessor.
            if (targetRow >= this.roi.getTop() && targetRow < this.roi.getBottom() && targetCol < this.roi.getRight() && targetCol > 0) {
                // On a new row, accumulation starts at that row's first byte and covers targetCol
                // pixels.
                if (currentRow[0] < targetRow) {
                    int rowByteOffset = (int) ((targetOffset - targetRow * this.bytesPerRow) / 8L);
                    this.resetPreviousPixel();
                    this.accumulatePixels(rawData, rawDataIndex[0] - rowByteOffset, 0, targetCol);
                } else {
                    if (currentCol[0] == 0) {
                        this.resetPreviousPixel();
                    }

                    this.accumulatePixels(rawData, rawDataIndex[0] - bytesSkipped, (int) (this.imageDataBitOffset % 8L), targetCol - currentCol[0]);
                }
            }

            currentCol[0] = targetCol;
            currentRow[0] = targetRow;
            this.imageDataBitOffset = targetOffset;
        }
    }

    private int getPixelsInRoi(long startIndex, long endIndex, long colInByte, int currentCol) {
        // Whole pixels left in the data, capped at the distance to the region's right edge.
        return MathUtils.min((int) (((endIndex - startIndex) * 8L - colInByte) / this.pixelBits), this.roi.getRight() - currentCol);
    }

    // keeps the data that is left after conversion for the next call
    private void storeRemainingData(RawDataAccessor src, int rawDataIndex, int count, int colInByte, long bitsLeft, int currentCol, int currentRow) {
        // All bytes consumed, so nothing stays pending.
        if (count == rawDataIndex) {
            this.nextRawDataAccessor = null;
            this.nextRawDataLength = 0;
            this.nextRawDataIndex = 0;
            this.nextRawDataBitOffset = 0;
            this.nextRawDataTotalBitOffset = 0L;
        } else if (bitsLeft < this.pixelBits) {
            // A partial pixel outside the region that can't be written on this row is dropped, and
            // the rest of the row is skipped through lineBytes.
            if (!this.roi.isEmpty() && !this.roi.contains(currentCol, currentRow)
                    && (currentRow < this.roi.getTop() || currentRow >= this.roi.getBottom() || currentCol >= this.roi.getRight())) {
                this.imageDataBitOffset += bitsLeft;
                // Remaining whole bytes of the current row.
                this.lineBytes = (int) ((this.bytesPerRow - this.imageDataBitOffset % this.bytesPerRow) / 8L);
                this.nextRawDataAccessor = null;
                this.nextRawDataLength = 0;
                this.nextRawDataIndex = 0;
                this.nextRawDataBitOffset = 0;
                this.nextRawDataTotalBitOffset = 0L;
            } else {
                // The tail bytes are copied into a buffer indexed from 0, so the next chunk can be
                // appended.
                this.nextRawDataLength = (int) ((long) count - rawDataIndex);
                this.nextRawDataAccessor = new ByteArrayRawDataAccessor(new byte[this.nextRawDataLength]);
                for (int index = 0; index < this.nextRawDataLength; index++) {
                    this.nextRawDataAccessor.setByte(index, src.getByte(rawDataIndex++));
                }

                this.nextRawDataIndex = 0;
                this.nextRawDataBitOffset = colInByte;
                this.nextRawDataTotalBitOffset = bitsLeft;
            }
        } else if (bitsLeft >= this.pixelBits) {
            // Whole pixels remain because the destination filled; the source itself is kept, so it
            // must not change before fillLeftValues runs.
            this.nextRawDataLength = count;
            this.nextRawDataAccessor = src;
            this.nextRawDataIndex = rawDataIndex;
            this.nextRawDataBitOffset = colInByte;
            this.nextRawDataTotalBitOffset = bitsLeft;
        }
    }
}
