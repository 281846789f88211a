package com.belvovio.viewer.internal.shaded.imaging.core.internal.gifblocks;

import com.belvovio.viewer.internal.shaded.imaging.core.internal.gif.BlockWriter;
import com.belvovio.viewer.internal.c.a.n.internal.gif3.FlaggedBase;
import com.belvovio.viewer.internal.io6.ByteStream;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;

/**
 * Represents arbitrary GIF extension block.
 * See GIF specification for details.
 */
public class ExtensionBlock extends FlaggedBase {
    private byte label;
    private byte[] data;

    /**
     * Initializes a new instance of the ExtensionBlock class.
     */
    public ExtensionBlock() {
    }

    /**
     * Initializes a new instance of the ExtensionBlock class.
     *
     * @param label The extension label.
     * @param data  The extension data.
     */
    public ExtensionBlock(byte label, byte[] data) {
        this.label = label;
        this.data = data;
    }

    /**
     * Writes the block contents into the given stream.
     *
     * @param stream The stream to write into.
     */
    @Override
    public void writeTo(ByteStream stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        final byte extensionCode = (byte) 0x21;
        final byte terminator = (byte) 0x0;

        stream.writeByte(extensionCode);
        // Any label byte is written as given, with no check against known extension types.
        stream.writeByte(label);

        // With null data only the terminator is written, so the block still ends correctly with no
        // sub-blocks.
        if (data != null) {
            BlockWriter.writeDataBlocks(data, stream);
        } else {
            stream.writeByte(terminator);
        }
    }
}
