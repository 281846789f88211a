/*
 * Recognizes and parses a plain text extension block that starts with 0x21 0x01. canLoad compares
 * the first two bytes with the introducer and label. load reads a fixed fifteen-byte header and
 * checks the introducer, label and size. It unpacks the text position and size, the cell size and
 * two color bytes, then decodes the text data that follows and returns everything as a
 * PlainTextBlock.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.gif.blocks;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.indexedpixels.DecoderFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.indexedpixels.StreamReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.GifFormatException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette4;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.loading.ConstructorLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.gifmodel.PlainTextBlock;

/// <summary>
/// Gif plain text block loader.
/// 
/// </summary>
public class GifPlainTextLoader extends GifBlockLoader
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

        boolean result = false;
        byte[] header = new byte[2];
        // The two bytes are consumed whatever the outcome, and fewer than two available bytes give
        // false.
        int bytesRead = streamContainer.read(header);
        if (bytesRead == header.length)
        {
            // Both bytes are masked to 0..255 before the compare; both constants are below 0x80,
            // so the sign would not change the result here either.
            result = (header[0] & 0xff) == 0x21 && (header[1] & 0xff) == 0x01;
        }

        return result;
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
        // The header is 3 bytes (introducer, label, size) plus the 12 bytes the size byte
        // announces: 3 + 12 = 15.
        final int headerSize = 15;
        final int extensionIntroducerOffset = 0;
        final int extensionLabelOffset = 1;
        final int blockSizeOffset = 2;
        final int textLeftOffsetPosition = 3;
        final int textTopOffsetPosition = 5;
        final int textWidthPosition = 7;
        final int textHeightPosition = 9;
        final int cellWidthPosition = 11;
        final int cellHeightPosition = 12;
        final int textForeColorPosition = 13;
        final int textBackColorPosition = 14;
        final int extensionLabel = 0x01;
        // Twelve bytes: four 16-bit values (8 bytes) plus cell width, cell height, foreground and
        // background (4 bytes).
        final int blockSize = 12;
        final byte extensionIntroducer = 0x21;

        // The whole header is read before validation, so after a format error the stream is
        // already 15 bytes further on.
        byte[] bytes = StreamReader.readBytes(streamContainer, headerSize);
        if ((bytes[extensionIntroducerOffset] & 0xff) != extensionIntroducer)
        {
            throw new GifFormatException("Extension introducer is unexpected for plain text extension block.");
        }

        if ((bytes[extensionLabelOffset] & 0xff) != extensionLabel)
        {
            throw new GifFormatException("Extension label is unexpected for plain text extension block.");
        }

        // Only exactly 12 is accepted, because the fields below are read at fixed positions that
        // reach offset 14.
        if ((bytes[blockSizeOffset] & 0xff) != blockSize)
        {
            throw new GifFormatException("Extension block size is unexpected for plain text extension block.");
        }

        // Each 16-bit value takes two bytes, so the four start at offsets 3, 5, 7 and 9 and the
        // last ends at 10.
        int textLeftOffset = ByteConverter2.readUInt16(bytes, textLeftOffsetPosition);
        int textTopOffset = ByteConverter2.readUInt16(bytes, textTopOffsetPosition);
        int textWidthOffset = ByteConverter2.readUInt16(bytes, textWidthPosition);
        int textHeightOffset = ByteConverter2.readUInt16(bytes, textHeightPosition);
        // The cell sizes and colors stay signed bytes, so a stored value above 127, such as 200,
        // is held as -56 until masked with 0xff.
        byte textCellWidth = bytes[cellWidthPosition];
        byte textCellHeight = bytes[cellHeightPosition];
        byte textForeColor = bytes[textForeColorPosition];
        byte textBackColor = bytes[textBackColorPosition];
        // Decoder type 0 reads the data that follows the header from the current position; the
        // comment loader uses the same type but turns its output into a string, while here the raw
        // bytes are kept.
        byte[] encodedText = DecoderFactory.createDecoder(0).decode(streamContainer);

        return new PlainTextBlock(
                textLeftOffset,
                textTopOffset,
                textWidthOffset,
                textHeightOffset,
                textCellWidth,
                textCellHeight,
                textForeColor,
                textBackColor,
                encodedText);
    }
}
