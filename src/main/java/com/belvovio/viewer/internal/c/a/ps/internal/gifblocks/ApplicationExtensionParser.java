/*
 * Parses a GIF application extension block from a 14-byte header: the 0x21 introducer, the 0xFF
 * label, a block size of at least 11, an 8-byte identifier and a 3-byte code. The identifier and
 * code choose an XMP or a packaged data decoder, and the decoded bytes are returned in a
 * GifApplicationExtension together with them. isMatch reads the first two bytes and parse expects
 * to read them again, so the stream must be back at the block start before parse runs.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.gifblocks;

import com.belvovio.viewer.internal.drawing7.ColorPalette2;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.blocks.GifApplicationExtension;
import com.belvovio.viewer.internal.core.imaging.ps.internal.conversion.StreamBytesConverter;
import com.belvovio.viewer.internal.encoding5.EncodingBase;
import com.belvovio.viewer.internal.c.a.ps.internal.Z.GifFrame;
import com.belvovio.viewer.internal.c.a.ps.internal.gifcommon.DataDecoderFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.gifcommon.ExtensionKind;
import com.belvovio.viewer.internal.c.a.ps.internal.gifcommon.GifStreamUtils;

public class ApplicationExtensionParser extends BlockParser
{
    /**
     * Identifier that, together with the code bytes of XMP_LABEL, selects the XMP decoder; any
     * other pair uses the packaged decoder.
     */
    private static final String XMP_APP_ID = "XMP Data";
    private static final String XMP_LABEL = "XMP";

    @Override
    public boolean isMatch(StreamContainer2 stream)
    {
        if (stream == null)
        {
            throw new ArgumentNullException("streamContainer");
        }

        boolean match = true;
        byte[] block = new byte[2];
        match = block.length == stream.read(block);
        // 33 is 0x21, the extension introducer, and -1 is 0xFF, the application label, as a signed
        // Java byte; a read shorter than two bytes yields false.
        match = match && (block[0] == 33) && (block[1] == -1);
        return match;
    }

    /**
     * Parses an application extension data block.
     *
     * @param stream             An input stream.
     * @param globalColorPalette The global color palette.
     * @return A read frame.
     */
    @Override
    public GifFrame parse(StreamContainer2 stream, ColorPalette2 globalColorPalette)
    {
        //Header
        byte[] buff = GifStreamUtils.readBytes(stream, 14);
        if (buff[0] != 33)
        {
            throw new com.belvovio.viewer.internal.c.a.ps.core.exceptions.ArchiveException("Extension introducer is unexpected for gif application extension block.");
        }

        if (buff[1] != -1)
        {
            throw new com.belvovio.viewer.internal.c.a.ps.core.exceptions.ArchiveException("Extension label is unexpected for gif application extension block.");
        }

        // The block size in byte 2 is compared unsigned; under 11 there is no room for the 8-byte
        // identifier and 3-byte code.
        if ((buff[2] & 0xFF) < 11)
        {
            throw new com.belvovio.viewer.internal.c.a.ps.core.exceptions.ArchiveException("Block size is incorrect for gif application extension block.");
        }

        // Text
        String appId = EncodingBase.getEncoding().getString(buff, 3, 8);
        byte[] xmpId = EncodingBase.getEncoding().getBytes(XMP_LABEL);
        byte[] appCode = new byte[3];

        System.arraycopy(buff, 11, appCode, 0, 3);

        int dataDecoderKind = ExtensionKind.PACKAGED;
        if (XMP_APP_ID.equals(appId) && appCode.length == XMP_LABEL.length() && appCode[0] == xmpId[0] && appCode[1] == xmpId[1] && appCode[2] == xmpId[2])
        {
            dataDecoderKind = ExtensionKind.XMP;
        }

        StreamBytesConverter dataDecoder = DataDecoderFactory.createDecoder(dataDecoderKind);

        byte[] appData;
        // For a size above 11, the stream moves back 12 from the end of the header onto the
        // block-size byte, so the decoder rereads the whole block and its first 11 output bytes,
        // the identifier and code, are dropped. The decoder must return at least 11 bytes here.
        if ((buff[2] & 0xFF) > 11)
        {
            // relative to the current position
            stream.seek(-12L, 1);
            byte[] bytes = dataDecoder.toBytes(stream);
            appData = new byte[bytes.length - 11];

            System.arraycopy(bytes, 11, appData, 0, appData.length);
        } else
        {
            // With a size of exactly 11 the stream already sits after the header, at the first
            // data sub-block.
            appData = dataDecoder.toBytes(stream);
        }

        return new GifApplicationExtension(appId, appCode, appData);
    }
}
