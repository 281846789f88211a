/*
 * Font source backed by a file path: the stream comes from opening that path, and the source
 * counts as valid only when the path is non-null and exists.
 */
package com.belvovio.viewer.internal.font.truetype;

import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.io2.FileOperations;

public class NamedFontSource extends FontFile {
    private final String fontName;

    public String getFontName() {
        return fontName;
    }

    public NamedFontSource(String fontName) {
        this.fontName = fontName;
    }

    @Override
    public OutputSink getFontStream() {
        // The stored name is used as the file path, so a relative name resolves against the
        // working directory.
        return FileOperations.openFileReader(fontName);
    }

    @Override
    public boolean isValid() {
        if (fontName == null) return false;
        return FileOperations.fileExists(fontName);
    }
}
