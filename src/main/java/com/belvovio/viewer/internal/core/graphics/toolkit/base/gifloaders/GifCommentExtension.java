/*
 * Recognizes and parses a GIF comment extension block, marked by introducer 0x21 and label 0xFE.
 * canLoad reads the two header bytes to test for the markers. createBlock reads them again,
 * collects the following data sub-blocks and turns their bytes into the comment text of a
 * CommentExtension.
 */
package com.belvovio.viewer.internal.core.graphics.toolkit.base.gifloaders;

import com.belvovio.viewer.internal.c.a.t.b.errors.image.CorruptImageDataException;
import com.belvovio.viewer.internal.c.a.t.b.gif.GifBlock2;
import com.belvovio.viewer.internal.c.a.t.b.gif.GifBlockIO;
import com.belvovio.viewer.internal.gif.blocks4.CommentExtension;
import com.belvovio.viewer.internal.c.a.t.b.imaging.SubStream;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.sinks.IndexTable;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.CryptoProvider;
import com.belvovio.viewer.internal.core.graphics.toolkit.common.ArgumentNullException3;

/**
 * Loads comment extension gif blocks.
 */
public class GifCommentExtension extends GifExtensionBlock {

    @Override
    public boolean canLoad(SubStream streamContainer) {
        if (streamContainer == null)
            throw new ArgumentNullException3("streamContainer");

        byte[] headerBytes = new byte[2];
        // A short read of under two bytes ends in false instead of an exception.
        if (streamContainer.read(headerBytes) == headerBytes.length)
            return TypeHelper.toInt(headerBytes[0], 6) == TypeHelper.toInt((byte) 33, 6) &&
                    TypeHelper.toInt(headerBytes[1], 6) == TypeHelper.toInt((byte) -2, 6);
        return false;
    }

    @Override
    public GifBlock2 createBlock(SubStream streamContainer, IndexTable table) {
        // There is no fixed-size body here, so only the introducer and label are read before the
        // sub-blocks.
        byte[] headerBytes = GifBlockIO.readBytes(streamContainer, 2);

        if (TypeHelper.toInt(headerBytes[0], 6) != TypeHelper.toInt((byte) 33, 6))
            throw new CorruptImageDataException("Extension introducer is unexpected for gif comment block.");

        if (TypeHelper.toInt(headerBytes[1], 6) != TypeHelper.toInt((byte) -2, 6))
            throw new CorruptImageDataException("Extension label is unexpected for gif comment block.");

        byte[] commentBytes = GifBlockIO.readApplicationData(streamContainer);
        // The whole collected byte array, from offset 0 to its length, becomes the comment string.
        String comment = CryptoProvider.getInstance().getString(commentBytes, 0, commentBytes.length);

        return new CommentExtension(comment);
    }
}
