package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BoundsRect;

/// <summary>
/// Holds image bytes together with their format and a compression flag.
/// </summary>
final class EmbeddedImage {
    /// <summary>
    /// The image data.
    /// </summary>
    private byte[] data;

    /// <summary>
    /// The data format.
    /// </summary>
    private BoundsRect format;

    /// <summary>
    /// Whether the data is compressed.
    /// </summary>
    private boolean compressed;

    /// <summary>
    /// Create a new instance of EmbeddedImage.
    /// </summary>
    /// <param name="data">The image data.</param>
    /// <param name="format">The data format.</param>
    /// <param name="compressed">The compression flag.</param>
    EmbeddedImage(byte[] data, BoundsRect format, boolean compressed) {
        // The array is stored as given and getData returns the same reference, so changes to it
        // show through both ways.
        this.data = data;
        this.format = format;
        this.compressed = compressed;
    }

    /// <summary>
    /// Gets the image data.
    /// </summary>
    final byte[] getData() {
        return data;
    }

    /// <summary>
    /// Gets the data format.
    /// </summary>
    final BoundsRect getFormat() {
        return format;
    }

    /// <summary> 
    ///     Gets whether the data is compressed.
    /// </summary>
    final boolean isCompressed() {
        return compressed;
    }
}
