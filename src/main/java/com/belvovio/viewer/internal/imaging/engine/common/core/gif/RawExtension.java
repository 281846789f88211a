package com.belvovio.viewer.internal.imaging.engine.common.core.gif;

import com.belvovio.viewer.internal.imaging.engine.common.core.CharClass.GifBlockBase;
import com.belvovio.viewer.internal.imaging.engine.common.core.CharClass.GifColorTableWriter;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.io.Stream2;

/**
 * Represents Gif raw extension data block.
 */
public class RawExtension extends GifBlockBase {
    private byte label;
    private byte[] data;


    /**
     * Creates default raw extension data block.
     */
    public RawExtension() {
    }


    /**
     * Creates raw extension data block with specified parameters.
     */
    public RawExtension(byte label, byte[] data) {
        this.label = label;
        this.data = data;
    }


    /**
     * Writes raw extension block data.
     */
    public void writeTo(Stream2 stream) {
        if (stream == null) {
            throw new ArgumentNullException2("stream");
        }
        stream.writeByte((byte) 0x21); //Extension Introducer
        // The label is written as given, so any extension type can be passed through unchanged.
        stream.writeByte(label); //Extension Label
        if (data != null) {
            GifColorTableWriter.writeSubBlocks(data, stream);
        } else {
            // With no data only the terminator is written, which still leaves a well-formed empty
            // extension.
            stream.writeByte((byte) 0); // Terminator
        }
    }
}
