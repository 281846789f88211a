/*
 * Parses a GIF comment extension: parse checks the two-byte header (0x21 introducer, 0xFE label),
 * decodes the following data sub-blocks with the packaged decoder and turns the whole result into
 * a string with the shared EncodingBase encoding. isMatch reads the same two bytes, so the stream
 * must be back at the block start before parse runs.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.gifblocks;

import com.belvovio.viewer.internal.drawing7.ColorPalette2;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.core.exceptions.ArchiveException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.blocks.GifCommentExtension;
import com.belvovio.viewer.internal.core.imaging.ps.internal.conversion.StreamBytesConverter;
import com.belvovio.viewer.internal.encoding5.EncodingBase;
import com.belvovio.viewer.internal.c.a.ps.internal.Z.GifFrame;
import com.belvovio.viewer.internal.c.a.ps.internal.gifcommon.DataDecoderFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.gifcommon.ExtensionKind;
import com.belvovio.viewer.internal.c.a.ps.internal.gifcommon.GifStreamUtils;

public class CommentExtensionParser extends BlockParser
{

    @Override
    public boolean isMatch(StreamContainer2 streamContainer)
    {
        if (streamContainer == null)
        {
            throw new ArgumentNullException("streamContainer");
        }

        boolean match = true;
        byte[] block = new byte[2];
        match = block.length == streamContainer.read(block);
        // -2 is 0xFE, the comment label, as a signed byte; a read shorter than two bytes gives
        // false.
        match = match && (block[0] == 33) && (block[1] == -2);
        return match;
    }

    /**
     * Parses comment gif extension object.
     *
     * @param stream            An input stream.
     * @param globalPalette The global color palette.
     * @return The gif comment extension object.
     */
    @Override
    public GifFrame parse(StreamContainer2 stream, ColorPalette2 globalPalette)
    {
        //Header
        byte[] buff = GifStreamUtils.readBytes(stream, 2);
        if (buff[0] != 33)
        {
            throw new ArchiveException("Extension introducer is unexpected for gif comment block.");
        }

        if (buff[1] != -2)
        {
            throw new ArchiveException("Extension label is unexpected for gif comment block.");
        }

        // No block size or identifier comes before the comment sub-blocks, so decoding starts
        // right after the label.
        StreamBytesConverter dataDecoder = DataDecoderFactory.createDecoder(ExtensionKind.PACKAGED);

        byte[] commentData = dataDecoder.toBytes(stream);
        return new GifCommentExtension(EncodingBase.getEncoding().getString(commentData, 0, commentData.length));
    }
}
