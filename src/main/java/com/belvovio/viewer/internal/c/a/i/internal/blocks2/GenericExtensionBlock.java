package com.belvovio.viewer.internal.c.a.i.internal.blocks2;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.gif.GifBlock;
import com.belvovio.viewer.internal.c.a.i.internal.gif.GifBlockUtils;
import com.belvovio.viewer.internal.io.stream2.Stream2;

/**
 * Used to store the generic extension block data, which is not supported by the current library.
 */
public class GenericExtensionBlock extends GifBlock {
    /**
     * The label is the byte written after the 0x21 introducer. The data is the joined payload of
     * the sub-blocks, without their length bytes.
     */
    private byte label;
    private byte[] data;

    /**
     * Initializes a new instance of the {@link GenericExtensionBlock} class.
     */
    public GenericExtensionBlock() {
    }

    /**
     * Initializes a new instance of the {@link GenericExtensionBlock} class.
     *
     * @param label An extension label
     * @param data  An extension block data.
     */
    public GenericExtensionBlock(byte label, byte[] data) {
        // Data may be null; write then emits only an empty terminator.
        this.label = label;
        this.data = data;
    }

    /**
     * Gets the extension label.
     *
     * @return The extension label.
     */
    public final byte getLabel() {
        return this.label;
    }

    /**
     * Sets the extension label.
     *
     * @param value The extension label.
     */
    public final void setLabel(byte value) {
        if (this.label != value) {
            this.label = value;
            markDirty(true);
        }
    }

    /**
     * Gets the aggregated data of the sub blocks.
     *
     * @return The aggregated data of the sub blocks.
     */
    public final byte[] getData() {
        return this.data;
    }

    /**
     * Sets the aggregated data of the sub blocks.
     *
     * @param value The aggregated data of the sub blocks.
     */
    public final void setData(byte[] value) {
        // This is a reference comparison. The same array with changed contents is not marked
        // dirty.
        if (data != value) {
            this.data = value;
            markDirty(true);
        }
    }

    /**
     * Writes the block data to a stream.
     *
     * @param stream The stream to write the data to.
     * @throws ArgumentNullException The {@code stream} argument is {@code null}.
     */
    @Override
    public void write(Stream2 stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        // No block size byte is written here; everything after the label comes from the sub-block
        // data.
        stream.writeByte((byte) 33);
        stream.writeByte(this.label);

        if (this.data != null) {
            GifBlockUtils.writeSubBlocks(this.data, stream);
        } else {
            // A lone zero byte is an empty sub-block chain, so the block stays well formed when
            // there is no data.
            stream.writeByte((byte) 0);
        }
    }
}
