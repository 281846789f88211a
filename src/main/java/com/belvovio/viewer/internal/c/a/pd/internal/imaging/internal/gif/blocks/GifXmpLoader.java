/*
 * Recognizes and parses an application extension block that starts with 0x21 0xFF, choosing a
 * decoder for its data. canLoad compares the first two bytes with the introducer and label. load
 * reads a fourteen-byte header and takes the eight-byte identifier and the three-byte code. It
 * picks one of three decoder types from them, decodes the data, and returns the identifier, code
 * and data as a GifApplicationExtension.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.gif.blocks;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.gifdecoders.BlockDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.indexedpixels.DecoderFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.indexedpixels.StreamReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextEncodingFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.GifFormatException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette4;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.loading.ConstructorLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.gifmodel.GifApplicationExtension;

/// <summary>
/// Xmp block loader.
/// 
/// </summary>
public class GifXmpLoader extends GifBlockLoader
{
    /// <summary>
    /// The data application identifier.
    /// </summary>
    private static final String xmpDataIdentifier = "XMP Data";

    /// <summary>
    /// The XMP application name.
    /// </summary>
    private static final String xmpName = "XMP";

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
        int bytesRead = streamContainer.read(header);
        if (bytesRead == header.length)
        {
            // This is a signed compare without masking; a label byte of 0xFF is -1 as a Java byte.
            result = header[0] == 0x21 && header[1] == -1;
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
        final byte extensionIntroducer = 0x21;
        final byte applicationIdentifier = (byte) 0xff;
        // Header: introducer, label, size byte, 8 identifier bytes (offsets 3..10) and 3 code
        // bytes (11..13): 3 + 8 + 3 = 14.
        final int headerSize = 14;

        byte[] bytes = StreamReader.readBytes(streamContainer, headerSize);
        if (bytes[0] != extensionIntroducer)
        {
            throw new GifFormatException("Extension introducer is unexpected for gif application extension block.");
        }

        if (bytes[1] != applicationIdentifier)
        {
            throw new GifFormatException("Extension label is unexpected for gif application extension block.");
        }

        // The size has to cover at least the 8 identifier bytes and 3 code bytes; values above 11
        // are handled below.
        if ((bytes[2] & 0xff) < 11)
        {
            throw new GifFormatException("Block size is incorrect for gif application extension block.");
        }

        // Eight bytes from offset 3 are decoded with the default text encoding.
        String r = TextEncodingFactory.getDefault().decode(bytes, 3, 8);
        byte[] xm = TextEncodingFactory.getDefault().encode(xmpName);
        byte[] xm_ = new byte[3];
        System.arraycopy(bytes, 11, xm_, 0, 3);

        int encodingType = 0;
        // The xm length check protects the three indexed reads from an encoding that yields fewer
        // than three bytes.
        if (xmpDataIdentifier.equals(r) && xm.length == xmpName.length() && (xm_[0] == xm[0]) && (xm_[1] == xm[1])
                && (xm_[2] == xm[2]))
        {
            // Type 1 needs both the identifier and the code to match; otherwise the type stays 0.
            encodingType = 1;
        }

        if (GifApplicationExtension.isXmp(new GifApplicationExtension(r, xm_, null)))
        {
            // This runs after the match above, so whenever isXmp is true, type 2 replaces type 1.
            encodingType = 2;
        }

        BlockDecoder xdecoder = DecoderFactory.createDecoder(encodingType);
        byte[] xmp;
        // The fourteen-byte read is undone by 12 so the decoder starts at the size byte (offset
        // 2): a block at 100 leaves the stream at 114, and the seek moves it back to 102.
        if ((bytes[2] & 0xff) > 11)
        {
            // seek origin 1: relative to the current position
            streamContainer.seek(-12L, 1);
            byte[] r__ = xdecoder.decode(streamContainer);
            // The first 11 decoded bytes, the same count as the identifier and code bytes, are
            // dropped to leave only the data.
            xmp = new byte[r__.length - 11];
            System.arraycopy(r__, 11, xmp, 0, xmp.length);
        }
        else
        {
            // With a size of exactly 11, the stream already sits just past the fourteen-byte
            // header.
            xmp = xdecoder.decode(streamContainer);
        }

        // The identifier and code go into the result even when neither match set a decoder type.
        return new GifApplicationExtension(r, xm_, xmp);
    }
}
