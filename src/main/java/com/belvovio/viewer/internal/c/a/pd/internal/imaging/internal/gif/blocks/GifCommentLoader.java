package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.gif.blocks;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.indexedpixels.DecoderFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.indexedpixels.StreamReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextEncodingFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.GifFormatException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette4;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.loading.ConstructorLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.gifmodel.Blend;

/// <summary>
/// Loads the comment block.
/// 
/// </summary>
public class GifCommentLoader extends GifBlockLoader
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
        int bytesRead = streamContainer.read(header);
        if (bytesRead == header.length)
        {
            // -2 is 0xFE as a signed byte, the comment label.
            result = header[0] == 0x21 && header[1] == -2;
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
        // The comment block has no fixed-size part, so only introducer and label are read before
        // the text data.
        final byte extensionIntroducer = 0x21;
        final byte commentExtensionLabel = (byte) 0xFE;
        final int headerSize = 2;

        byte[] bytes = StreamReader.readBytes(streamContainer, headerSize);
        if (bytes[0] != extensionIntroducer)
        {
            throw new GifFormatException("Extension introducer is unexpected for gif comment block.");
        }

        // The label is cast to byte so it compares equal to the signed value -2 that the stream
        // yields for 0xFE.
        if (bytes[1] != commentExtensionLabel)
        {
            throw new GifFormatException("Extension label is unexpected for gif comment block.");
        }

        // Decoder type 0, the same one the plain-text loader uses for its data.
        byte[] encodedComment = DecoderFactory.createDecoder(0).decode(streamContainer);
        // An empty result decodes to an empty string rather than failing.
        String comment = TextEncodingFactory.getDefault().decode(encodedComment, 0, encodedComment.length);

        return new Blend(comment);
    }
}
