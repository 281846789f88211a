/*
 * Parses an image descriptor and its pixel data into a GifFrame. load reads the ten-byte
 * descriptor, an optional local palette and the LZW minimum code size. It then walks the data
 * sub-blocks only to move the stream past them, recording where they start. That start offset,
 * flag bit 0x40 and both palettes go to an IndexedPixelsImage, which is wrapped in a frame that
 * finally loads from the stream.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.gif.blocks;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.indexedpixels.IndexedPixelsImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.indexedpixels.StreamReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.GifFormatException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette4;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.loading.ConstructorLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.gif.GifFrame;

/// <summary>
/// Image descriptor block loader.
/// 
/// </summary>
public class GifImageDescriptorLoader extends GifBlockLoader
{
    /// <summary>
    /// When implemented, indicates if loading is possible with this instance.
    /// 
    /// </summary>
    /// <param name="streamContainer">Stream container.</param>
    /// <returns>
    /// True if loading can be done; false otherwise.
    /// </returns>
    @Override
    public boolean canLoad(OffsetStream streamContainer)
    {
        if (streamContainer == null)
        {
            throw new ArgumentNullException("streamContainer");
        }

        // The loop below treats a negative readByte result as end of stream, so an empty stream
        // gives false here; the byte that is read is consumed.
        return streamContainer.readByte() == 0x2c;
    }

    /// <summary>
    /// When implemented, loads data associated with block from the stream.
    /// 
    /// </summary>
    /// <param name="streamContainer">Stream container.</param>
    /// <param name="globalPalette">Global palette.</param>
    /// <returns>
    /// Instance of <see cref="ConstructorLoader"/>.
    /// </returns>
    @Override
    public ConstructorLoader load(OffsetStream streamContainer, ColorPalette4 globalPalette)
    {
        final int headerSize = 10;
        final int imageSeparator = 0x2c;
        final int tableBasedPaletteFlagMask = 0x80;
        final int tableSizeMask = 0x7;

        // Descriptor layout: separator at 0, then x at 1, y at 3, width at 5 and height at 7 (two
        // bytes each), then packed fields at 9.
        byte[] bytes = StreamReader.readBytes(streamContainer, headerSize);
        if ((bytes[0] & 0xff) != imageSeparator)
        {
            throw new GifFormatException("Extension label is unexpected for image descriptor block.");
        }

        int xOffset = ByteConverter2.readUInt16(bytes, 1);
        int yOffset = ByteConverter2.readUInt16(bytes, 3);
        int width = ByteConverter2.readUInt16(bytes, 5);
        int height = ByteConverter2.readUInt16(bytes, 7);
        byte fields = bytes[9];
        // Bit 0x80 of the fields marks a local palette whose size is 2 << (low three bits): low
        // bits 0 give 2, 3 give 16 and 7 give 256.
        ColorPalette4 localPalette =
                (fields & 0xff & tableBasedPaletteFlagMask) != 0
                        ? StreamReader.readPalette(streamContainer, 2 << (fields & 0xff & tableSizeMask))
                        : null;

        // The code size byte follows the palette, so it has to be read after the palette; its low
        // eight bits are later passed to the image as an int.
        byte lzwMinCodeSize = (byte) streamContainer.readByte();

        // The total stream length caps each sub-block, so a truncated file ends the walk instead
        // of seeking past the end.
        long dataSectionLength = streamContainer.getLength();
        // Starting the size at 1 only lets the loop run once; a zero size byte read from the
        // stream ends it.
        byte blockSize = 1;
        long pos = streamContainer.getPosition();
        // bpos keeps the offset of the first sub-block size byte for the image below, while the
        // loop moves the stream on.
        long bpos = pos;
        while ((blockSize & 0xff) != 0)
        {
            int bt = streamContainer.readByte();
            if (bt < 0)
            {
                break; //end of the stream is reached
            }

            blockSize = (byte) bt;
            // The position is counted by hand rather than queried again; this step accounts for
            // the size byte just read.
            pos++;
            long tmppos = pos + (blockSize & 0xffL);
            // overran is the number of this sub-block's bytes that actually exist: with length
            // 100, pos 95 and size 10, min(105, 100) - 95 = 5.
            long overran = MathHelper.min(tmppos, dataSectionLength) - pos;
            // A short sub-block is skipped only up to the stream end, and the walk stops; for a
            // zero size byte overran is 0, so it matches and the loop ends on its condition.
            if ((blockSize & 0xff) != overran)
            {
                // seek origin 1: relative to the current position
                streamContainer.seek(overran, 1);
                break;
            }

            streamContainer.seek(blockSize & 0xffL, 1);
            pos = pos + (blockSize & 0xffL);
        }

        // Bit 0x40 of the fields goes to the image and, together with bit 0x20, to the frame;
        // GifFrame.selectPalette receives both palettes, and the local one may be null.
        IndexedPixelsImage image =
                new IndexedPixelsImage(
                        streamContainer,
                        bpos,
                        (fields & 0xff & 0x40) != 0,
                        GifFrame.selectPalette(localPalette, globalPalette),
                        width,
                        height,
                        lzwMinCodeSize & 0xff,
                        this);

        GifFrame frame =
                GifFrame.createFrame(
                        image,
                        xOffset,
                        yOffset,
                        width,
                        height,
                        localPalette,
                        (fields & 0xff & 0x20) > 0,
                        (fields & 0xff & 0x40) > 0,
                        lzwMinCodeSize);

        // By now the walk above has left the stream at the end of the sub-blocks, so this is where
        // loading starts.
        frame.loadFromStream(streamContainer);

        return frame;
    }
}
