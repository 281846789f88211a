/*
 * Keeps a GIF extension that this code does not interpret, holding its label byte and raw data so
 * save can write them back out unchanged. The setters mark the block changed through setChanged
 * only when the label value or the data array reference differs.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.blocks;

import com.belvovio.viewer.internal.c.a.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.GifBlock;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.GifHelper;
import com.belvovio.viewer.internal.c.a.ms.lang.Operators;

public class GifUnknownExtensionBlock extends GifBlock {
    private byte extensionLabel;
    private byte[] unknownData;

    public GifUnknownExtensionBlock() {
    }

    public GifUnknownExtensionBlock(byte extensionLabel, byte[] data) {
        this.extensionLabel = extensionLabel;
        this.unknownData = data;
    }

    public byte getExtensionLabel() {
        return extensionLabel;
    }

    public void setExtensionLabel(byte value) {
        if (Operators.castToInt32(extensionLabel, 6) != Operators.castToInt32(value, 6)) {
            extensionLabel = value;
            setChanged(true);
        }
    }

    public byte[] getUnknownData() {
        return unknownData;
    }

    /**
     * Null is accepted here; save then writes a single zero byte in place of data.
     */
    public void setUnknownData(byte[] value) {
        if (unknownData != value) {
            unknownData = value;
            setChanged(true);
        }
    }

    @Override
    public void save(Stream stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }
        // Writes the extension introducer 33 (0x21) followed by the stored label.
        stream.writeByte((byte) 33);
        stream.writeByte(extensionLabel);
        if (unknownData != null) {
            GifHelper.writePackagedData(unknownData, stream);
        } else {
            // With no data, a lone zero byte ends the block straight after the label.
            stream.writeByte((byte) 0);
        }
    }
}
