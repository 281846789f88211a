/*
 * Recognizes and parses a GIF application extension block, marked by introducer 0x21 and label
 * 0xFF. canLoad reads the two header bytes to test for these markers. createBlock reads the same
 * bytes again, so it expects the stream to be back at the introducer. It then reads a fixed
 * 14-byte header, checks it, extracts the 8-byte application identifier and the 3-byte
 * authentication code, and gathers the trailing data sub-blocks into an ApplicationExtension.
 */
package com.belvovio.viewer.internal.core.graphics.toolkit.base.gifloaders;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.c.a.t.b.errors.image.CorruptImageDataException;
import com.belvovio.viewer.internal.c.a.t.b.gif.GifBlock2;
import com.belvovio.viewer.internal.c.a.t.b.gif.GifBlockIO;
import com.belvovio.viewer.internal.gif.blocks4.ApplicationExtension;
import com.belvovio.viewer.internal.c.a.t.b.imaging.SubStream;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.sinks.IndexTable;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.CryptoProvider;
import com.belvovio.viewer.internal.core.graphics.toolkit.common.ArgumentNullException3;

/**
 * Loads application extension gif blocks.
 */
public class GifApplicationExtension extends GifExtensionBlock {

    @Override
    public boolean canLoad(SubStream streamContainer) {
        if (streamContainer == null)
            throw new ArgumentNullException3("streamContainer");

        // Fewer than two readable bytes means the stream cannot hold this block, so the method
        // returns false rather than failing.
        byte[] headerBytes = new byte[2];
        if (streamContainer.read(headerBytes) == headerBytes.length)
            return TypeHelper.toInt(headerBytes[0], 6) == TypeHelper.toInt((byte) 33, 6) &&
                    TypeHelper.toInt(headerBytes[1], 6) == TypeHelper.toInt((byte) -1, 6);
        return false;
    }

    @Override
    public GifBlock2 createBlock(SubStream streamContainer, IndexTable table) {
        // Fourteen bytes cover the introducer, the label, the size byte and the 11 bytes of
        // identifier plus authentication code.
        byte[] blockBytes = GifBlockIO.readBytes(streamContainer, 14);

        if (TypeHelper.toInt(blockBytes[0], 6) != TypeHelper.toInt((byte) 33, 6))
            throw new CorruptImageDataException("Extension introducer is unexpected for gif application extension block.");

        if (TypeHelper.toInt(blockBytes[1], 6) != TypeHelper.toInt((byte) -1, 6))
            throw new CorruptImageDataException("Extension label is unexpected for gif application extension block.");

        int blockSize = TypeHelper.toInt(blockBytes[2], 6);
        // A size other than 11 is accepted only when the 11 bytes read spell ICCRGBG1012 and the
        // size is larger than 11. The stream is then moved past the extra bytes; for example, a
        // size of 14 moves it by 3 before the data sub-blocks are read.
        if (blockSize != TypeHelper.toInt((byte) 11, 6)) {
            boolean isIccRgbApplication = CryptoProvider.getInstance().getString(blockBytes, 3, 11).equals("ICCRGBG1012");

            if (!isIccRgbApplication || blockSize <= 11)
                throw new CorruptImageDataException("Block size is incorrect for gif application extension block.");

            streamContainer.seek(blockSize - 11, 1);
        }

        // The identifier occupies bytes 3 to 10 and the authentication code bytes 11 to 13; the
        // data sub-blocks follow on the stream.
        String applicationIdentifier = CryptoProvider.getInstance().getString(blockBytes, 3, 8);
        byte[] applicationAuthenticationCode = new byte[3];
        BaseArray.copyBytes(blockBytes, 11, applicationAuthenticationCode, 0, 3);
        byte[] applicationData = GifBlockIO.readApplicationData(streamContainer);

        return new ApplicationExtension(applicationIdentifier, applicationAuthenticationCode, applicationData);
    }
}
