/*
 * Recognizes and parses a fixed eight-byte extension block that starts with 0x21 0xF9. canLoad
 * compares the first two bytes with the introducer and label. load reads all eight bytes, checks
 * the four bytes whose values are fixed, and builds a GraphicControlBlock from the packed flags,
 * the delay and the transparent color index. Both methods read from wherever the stream currently
 * is and move it forward, and neither seeks back afterwards.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.gif.blocks;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.indexedpixels.StreamReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.GifFormatException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette4;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.loading.ConstructorLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.gifmodel.GraphicControlBlock;

/// <summary>
/// Loads a graphic control block.
/// 
/// </summary>
public class GifGraphicControlLoader extends GifBlockLoader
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
        // The two bytes are consumed whatever the outcome, and a stream with fewer than two bytes
        // left gives false rather than an error.
        int bytesRead = streamContainer.read(header);
        if (bytesRead == header.length)
        {
            // Masking with 0xff turns the signed byte into 0..255, so a label byte of 0xF9, which
            // Java holds as -7, compares equal to 0xf9.
            result = (header[0] & 0xff) == 0x21 && (header[1] & 0xff) == 0xf9;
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
        final int extensionIntroducerOffset = 0;
        final int extensionLabelOffset = 1;
        final int blockSizeOffset = 2;
        final int packedFieldsOffset = 3;
        final int delayTimeOffset = 4;
        final int transparentColorIndexOffset = 6;
        final int extensionTerminatorOffset = 7;
        // Layout: introducer, label, size, packed fields, two delay bytes, transparent index and
        // terminator, eight bytes in all.
        final int headerLength = 8;
        final byte GraphicControlExtensionIntroducer = 0x21;
        final int GraphicControlLabel = 0xF9;
        // The size byte counts the bytes between itself and the terminator: packed fields (1) +
        // delay (2) + index (1) = 4.
        final byte BlockSize = 0x04;

        // All eight bytes are read before any check, so when a check fails the stream is already
        // past the whole block.
        byte[] bytes = StreamReader.readBytes(streamContainer, headerLength);
        if ((bytes[extensionIntroducerOffset] & 0xff) != GraphicControlExtensionIntroducer)
        {
            throw new GifFormatException("Extension introducer is unexpected for graphics control block.");
        }

        if ((bytes[extensionLabelOffset] & 0xff) != GraphicControlLabel)
        {
            throw new GifFormatException("Extension label is unexpected for graphics control block.");
        }

        if ((bytes[blockSizeOffset] & 0xff) != BlockSize)
        {
            throw new GifFormatException("Extension block size is unexpected for graphics control block.");
        }

        // Only a zero terminator is accepted, so a block whose size byte is 4 but which carries
        // further bytes is rejected rather than skipped.
        if ((bytes[extensionTerminatorOffset] & 0xff) != 0)
        {
            throw new GifFormatException("Extension block terminator value is unexpected for graphics control block.");
        }

        byte packedFields = bytes[packedFieldsOffset];
        // The delay spans offsets 4 and 5 and is read as an unsigned 16-bit value, giving a range
        // of 0 to 65535.
        int delayTime = ByteConverter2.readUInt16(bytes, delayTimeOffset);
        byte transparentColorIndex = bytes[transparentColorIndexOffset];

        // The packed fields and the transparent index are passed on as raw bytes, and their bits
        // are not split here.
        return new GraphicControlBlock(packedFields, delayTime, transparentColorIndex);
    }
}
