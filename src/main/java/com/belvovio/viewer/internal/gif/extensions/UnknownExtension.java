package com.belvovio.viewer.internal.gif.extensions;

import com.belvovio.viewer.internal.common.api.imaging.formats.gif.PostScriptDocument;
import com.belvovio.viewer.internal.components.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.gif.GifBlockDecoderFactory;
import com.belvovio.viewer.internal.io.stream2.Stream2;

/**
 * Holds the label and raw data of an extension with any label, and writes both back as stored.
 */
public class UnknownExtension extends PostScriptDocument {

    /// <summary>
    /// Represents the extension label.
    /// </summary>
    private byte extensionLabel;

    /// <summary>
    /// Represents the unknown data.
    /// </summary>
    private byte[] unknownData;

    /// <summary>
    /// Initializes a new instance of the <see cref="UnknownExtension"/> class.
    /// </summary>
    public UnknownExtension() {
        super();
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="UnknownExtension"/> class.
    /// </summary>
    /// <param name="extensionLabel">The extension label.</param>
    /// <param name="unknownData">The unknown data.</param>
    public UnknownExtension(byte extensionLabel, byte[] unknownData) {
        super();
        this.extensionLabel = extensionLabel;
        // Data may be null. In that case write emits only a terminator byte.
        this.unknownData = unknownData;
    }

    /// <summary>
    /// Gets or sets the extension label.
    /// </summary>
    /// <value>The extension label.</value>
    public byte getExtensionLabel() {
        return extensionLabel;
    }

    /// <summary>
    /// Sets the extension label.
    /// </summary>
    /// <value>The extension label.</value>
    public void setExtensionLabel(byte value) {
        // Compared as unsigned bytes. The changed flag is set only when the label differs.
        if ((extensionLabel & 0xFF) != (value & 0xFF)) {
            extensionLabel = value;
            setChanged(true);
        }
    }

    /// <summary>
    /// Gets or sets the unknown data.
    /// </summary>
    /// <value>The unknown data.</value>
    public byte[] getUnknownData() {
        return unknownData;
    }

    /// <summary>
    /// Sets the unknown data.
    /// </summary>
    /// <value>The unknown data.</value>
    public void setUnknownData(byte[] value) {
        // Compared by reference, so an array edited in place is not marked changed.
        if (unknownData != value) {
            unknownData = value;
            setChanged(true);
        }
    }

    /// <summary>
    /// Writes the block to the specified stream.
    /// </summary>
    /// <param name="stream">The GIF stream.</param>
    @Override
    public void write(Stream2 stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        stream.writeByte((byte) 0x21);
        // The label is written as stored, with no check against known labels.
        stream.writeByte(extensionLabel);

        if (unknownData != null) {
            GifBlockDecoderFactory.createBlockDecoder(0).write(unknownData, stream);
        } else {
            // A single zero byte, the terminator of an empty sub-block sequence.
            stream.writeByte((byte) 0x0);
        }
    }
}
