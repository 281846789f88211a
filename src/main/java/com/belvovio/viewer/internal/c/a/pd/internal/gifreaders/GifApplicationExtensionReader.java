/*
 * Recognises and parses a GIF application extension block into a FileHeaderBlock. canRead reads
 * two bytes and checks them against the 0x21 introducer and the 0xFF label, without seeking back.
 * readBlock reads the introducer again itself, so it expects the stream at the start of the block.
 * It checks the fixed 14-byte header, splits its payload into an 8-byte identifier and a 3-byte
 * application code, and then gathers the data sub-blocks that follow.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.gifreaders;

import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.gif2.BlockInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.gif2.GifHelper2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.gif3.FileHeaderBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.colortables.ColorTable;
import com.belvovio.viewer.internal.c.a.pd.internal.gifexceptions.InvalidBlockException;

public class GifApplicationExtensionReader extends Blend
{

    @Override
    public boolean canRead(OffsetStream streamContainer)
    {
        if(streamContainer == null)
            throw new ArgumentNullException2("streamContainer");

        final byte[] magick = new byte[2];
        // A short read near the end of the stream means the block is not recognised, rather than
        // an error.
        if(streamContainer.readInto(magick) != magick.length)
            return false;

        return TypeHelper.toInt(magick[0], 6) == TypeHelper.toInt(EXTENSION_INTRODUCER, 6) && TypeHelper.toInt(magick[1], 6) == TypeHelper.toInt(EXTENSION_LABEL, 6);
    }

    @Override
    public BlockInfo readBlock(OffsetStream streamContainer, ColorTable globalTable)
    {
        // The 14 bytes are the introducer, the label, the block size, 8 identifier bytes and 3
        // application-code bytes (1 + 1 + 1 + 8 + 3).
        byte[] data = GifHelper2.readBytes(streamContainer, 14);

        if(TypeHelper.toInt(data[0], 6) != TypeHelper.toInt(EXTENSION_INTRODUCER, 6))
            throw new InvalidBlockException("Extension introducer is unexpected for gif application extension block.");
        // This compares against a literal 0xff instead of EXTENSION_LABEL; both hold the same
        // value.
        if(TypeHelper.toInt(data[1], 6) != TypeHelper.toInt((byte)0xff, 6))
            throw new InvalidBlockException("Extension label is unexpected for gif application extension block.");
        // The block size counts only the identifier and the code that follow it, 8 + 3 = 11.
        if(TypeHelper.toInt(data[2], 6) != TypeHelper.toInt((byte)11, 6))
            throw new InvalidBlockException("Block size is incorrect for gif application extension block.");

        // The identifier is taken from offsets 3 to 10, decoded with the shared Encoding2
        // instance.
        String identifier = Encoding2.getInstance().getString(data, 3, 8);
        byte[] applicationCode = new byte[3];
        // The application code sits right after the identifier, at offsets 11 to 13.
        ArrayUtil.copy(ArrayUtil.asArray(data), 3 + 8, ArrayUtil.asArray(applicationCode), 0, 3);

        // The variable-length application data follows the fixed header as sub-blocks, which
        // readBlocks joins into one array.
        final byte[] dataBlocks = GifHelper2.readBlocks(streamContainer);
        return new FileHeaderBlock(identifier, applicationCode, dataBlocks);
    }

    private static final byte EXTENSION_INTRODUCER = (byte)0x21;
    private static final byte EXTENSION_LABEL = (byte)0xff;
}
