/*
 * Supplies font data from a file named by a path string, opening it through FileHelper. It
 * compares equal to another NamedFontSource with the same path.
 */
package com.belvovio.viewer.internal.font.cache2;

import com.belvovio.viewer.internal.fileio.FileHelper;
import com.belvovio.viewer.internal.shared.common.engine.system.io.SeekableStream;

public class NamedFontSource extends FontSource2 {
    private final String fontName;

    public final String getFontName() {
        return fontName;
    }

    public NamedFontSource(String fontFile) {
        this.fontName = fontFile;
    }

    @Override
    public SeekableStream getFontInfo() {
        return FileHelper.create(getFontName());
    }

    @Override
    public boolean exists() {
        // A null path counts as missing instead of being passed to FileHelper.
        if (getFontName() == null)
            return false;
        return FileHelper.exists(getFontName());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NamedFontSource that = (NamedFontSource) o;

        // Paths compare exactly, and two null paths are equal; hashCode uses the same field, so
        // equal sources hash alike.
        if (fontName != null ? !fontName.equals(that.fontName) : that.fontName != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return fontName != null ? fontName.hashCode() : 0;
    }
}
