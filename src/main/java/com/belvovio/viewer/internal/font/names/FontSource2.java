package com.belvovio.viewer.internal.font.names;

import com.belvovio.viewer.internal.io.Stream2;

/// <summary>
/// A source from which a font file can be read.
/// </summary>
public abstract class FontSource2 {

    /// <summary>
    /// Returns a stream to read a font's file.
    /// </summary>
    /// <returns>The stream to read the font's file.</returns>
    /// <value>The font file.</value>
    public abstract Stream2 getFontFile();

    /// <summary>
    /// Returns a value indicates if the font is available in the source.
    /// </summary>
    /// <returns><c>true</c> if the font can be get from the source.</returns>
    /// <value><c>true</c> if the font is available in the source.</value>
    public abstract boolean isAvailable();
}
