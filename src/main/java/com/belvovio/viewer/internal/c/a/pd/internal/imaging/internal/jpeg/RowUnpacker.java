/*
 * Receives converted pixel rows for an area of a JPEG tile and stores them sample by sample into
 * the tile's channel buffers. It then pads the tile out to its full stride and height by repeating
 * edge samples. Samples narrower than 8 bits are reduced according to the render settings'
 * rounding mode. When an area reaching the tile's right and bottom edges has been stored, finish
 * writes the frame header in modes 0 and 1 and releases the tile decoder, so the tile is finished
 * when its bottom-right area arrives.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg;

import com.belvovio.viewer.internal.imaging.internal.jpeg.IntMath;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ChannelBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ChannelCopier;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg2.JpegRasterDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.RenderSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;

public class RowUnpacker implements RawDataCallback
{
    private final RowWriter writer;
    private final PixelFormat2 pixelFormat;
    /**
     * Supplies the tile's bounds through getHeader, along with the frame header, render settings
     * and channel buffers; it is released in finish.
     */
    private final JpegRasterDecoder tileInfo;

    public RowUnpacker(RowWriter writer, PixelFormat2 pixelFormat, JpegRasterDecoder tileInfo)
    {
        this.writer = writer;
        this.pixelFormat = pixelFormat;
        this.tileInfo = tileInfo;
    }

    @Override
    public void process(Rectangle2 area, byte[] bytes, Point2 start, Point2 end, ImageDataOptions state)
    {
        throw new NotImplementedException();
    }

    @Override
    public void process(Rectangle2 area, byte[] bytes, Point2 start, Point2 end)
    {
        // planar is true for more than one channel, and only then are the stride and height passed
        // through IntMath.roundUpToMultiple.
        int channelsCount = this.pixelFormat.getChannelsCount();
        boolean planar = channelsCount > 1;
        // The line and sample counts are masked with 0xFFFF so they are read as unsigned 16-bit
        // values; for example, a stored -1 becomes 65535.
        int tileStride = planar
                ? IntMath.roundUpToMultiple(
                this.tileInfo.getDecodeState().getFrameHeader().getLineCount() & 0xFFFF,
                this.tileInfo.getDecodeState().getFrameHeader().getSpectralStart())
                : this.tileInfo.getDecodeState().getFrameHeader().getLineCount() & 0xFFFF;

        int tileHeight = planar
                ? IntMath.roundUpToMultiple(
                this.tileInfo.getDecodeState().getFrameHeader().getSampleCount() & 0xFFFF,
                this.tileInfo.getDecodeState().getFrameHeader().getSuccessiveHigh())
                : this.tileInfo.getDecodeState().getFrameHeader().getSampleCount() & 0xFFFF;

        // Index of the area's first sample inside the tile buffers. For example, an area 2 rows
        // down and 5 columns right of the tile origin, with a stride of 104, starts at 2 * 104 + 5
        // = 213.
        int rowOffset = (area.getTop() - this.tileInfo.getHeader().getTop()) * tileStride
                + area.getLeft() - this.tileInfo.getHeader().getLeft();

        int byteIndex = 0;
        // bytes holds one byte per channel per pixel, interleaved, and is consumed in order
        // through byteIndex.
        int sampleRoundingMode = this.tileInfo.getDecodeState().getRenderSettings().getSampleRoundingMode();

        int width = area.getWidth();
        int height = area.getHeight();

        ChannelBuffer[] channels = this.tileInfo.getChannelBuffers();

        // Copy the area's samples into the channel buffers.
        for (int y = 0; y < height; y++)
        {

            for (int x = 0; x < width; x++)
            {
                for (int c = 0; c < channelsCount; c++)
                {
                    int bits = this.pixelFormat.getChannelBits()[c];
                    ChannelBuffer channel = channels[c];
                    byte sample = bytes[byteIndex];

                    // For channels under 8 bits, mode 0 keeps the high bits and mode 1 keeps the
                    // low bits. With 4 bits, a sample of 180 becomes 180 >> 4 = 11 or 180 & 15 =
                    // 4; any other mode throws.
                    if (bits < 8)
                    {
                        switch (sampleRoundingMode)
                        {
                            case 0:
                            {
                                sample = (byte) ((sample & 0xFF) >> 8 - bits);
                                break;
                            }
                            case 1:
                            {
                                sample = (byte) (sample & 0xFF & ((1 << bits) - 1));
                                break;
                            }
                            default:
                            {
                                throw new ArgumentOutOfRangeException();
                            }
                        }
                    }

                    // The sample is stored as an unsigned value, so 0xFF is stored as 255 rather
                    // than -1.
                    channel.set(rowOffset + x, (short) (sample & 0xFF));
                    byteIndex++;
                }
            }

            // Pad the rest of the row with its last sample.
            int lastIndex = rowOffset + (width - 1);

            // The row is filled up to the stride minus the area's offset in the tile; for example,
            // a stride of 104, an offset of 0 and a width of 100 fill columns 100 to 103.
            for (int x = width; x < tileStride - (area.getLeft() - this.tileInfo.getHeader().getLeft()); x++)
            {
                for (int c = 0; c < channelsCount; c++)
                {
                    ChannelBuffer channel = channels[c];
                    channel.set(rowOffset + x, channel.get(lastIndex));
                }
            }

            // Adding the stride moves rowOffset to the same column in the next tile row.
            rowOffset += tileStride;
        }

        // Pad the remaining rows when the area reaches the bottom of the tile.
        if (area.getBottom() == this.tileInfo.getHeader().getBottom())
        {
            // Repeat the last row.
            int sourceRow = (area.getBottom() - this.tileInfo.getHeader().getTop() - 1) * tileStride;
            // sourceRow is the start of the area's last row in the tile, and targetRow is the row
            // after it. Each following row up to tileHeight receives a full-stride copy; for
            // example, an area ending at tile row 50 with a tileHeight of 56 fills rows 50 to 55
            // with row 49.
            int targetRow = (area.getBottom() - this.tileInfo.getHeader().getTop()) * tileStride;

            for (int y = height + area.getTop() - this.tileInfo.getHeader().getTop(); y < tileHeight; y++)
            {
                for (int c = 0; c < channelsCount; c++)
                {
                    ChannelBuffer channel = channels[c];
                    ChannelCopier.copy(channel, sourceRow, channel, targetRow, tileStride);
                }

                targetRow += tileStride;
            }
        }

        // Only the area that reaches both the right and the bottom edge of the tile triggers
        // finish.
        boolean hasLateWindow = area.getRight() == this.tileInfo.getHeader().getRight() && area.getBottom() == this.tileInfo.getHeader().getBottom();

        if (hasLateWindow)
        {
            this.finish();
        }
    }

    /**
     * Runs once the tile's bottom-right area is stored; the tile decoder is released whatever the
     * render mode.
     */
    private void finish()
    {
        RenderSettings settings = this.tileInfo.getDecodeState().getRenderSettings();

        if (settings.getMode() == 0 || settings.getMode() == 1)
        {
            // Write the frame header for modes 0 and 1.
            JpegFrameHeader.write(this.writer, this.tileInfo.getDecodeState().getFrameHeader());
        }

        this.tileInfo.release();
    }
}
