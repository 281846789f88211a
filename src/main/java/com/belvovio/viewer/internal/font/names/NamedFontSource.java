package com.belvovio.viewer.internal.font.names;

import com.belvovio.viewer.internal.core.engine.shared.common.io.FileHelper;
import com.belvovio.viewer.internal.io.Stream2;

/// <summary>
/// The source that will get a font by the file path.
/// </summary>
public class NamedFontSource extends FontSource2 {

    /// <summary>
    /// Receives the name of a font file which should be used.
    /// </summary>
    private final String name;

    public final String getName() {
        return this.name;
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="NamedFontSource"/> class.
    /// </summary>
    /// <param name="name">The name of the source.</param>
    public NamedFontSource(String name) {
        this.name = name;
    }

    /// <summary>
    /// Returns a stream to read a font's file.
    /// </summary>
    /// <returns>The stream to read the font's file.</returns>
    /// <value>The font file.</value>
    @Override
    public Stream2 getFontFile() {
        return FileHelper.openRead(this.getName());
    }

    /// <summary>
    /// Returns a value indicates if the font is available in the source.
    /// </summary>
    /// <returns><c>true</c> if the font can be get from the source.</returns>
    /// <value><c>true</c> if the font is available in the source.</value>
    @Override
    public boolean isAvailable() {
        if (this.getName() == null) {
            return false;
        }

        return FileHelper.exists(this.getName());
    }

    /// <inheritdoc/>
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        NamedFontSource other = (NamedFontSource) o;

        return (name != null ? !name.equals(other.name) : other.name != null) ? false : true;
    }

    /// <inheritdoc/>
    @Override
    public int hashCode() {
        return name != null ? name.hashCode() : 0;
    }
}
