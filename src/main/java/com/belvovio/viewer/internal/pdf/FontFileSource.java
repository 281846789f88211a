package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.font.FontFormat;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontProgram2;
import com.belvovio.viewer.internal.pdf.internal.util.TypeHelper;
import com.belvovio.viewer.internal.pdf.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import lombok.Getter;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The font source.
 * 
 */
public final class FontFileSource extends FontDataSource {

    private static final Logger logger = Diagnostics.createLogger(FontFileSource.class.getName());

    /**
     * The file path
     * 
     */
    @Getter
    private String filePath;

    private FontProgram2[] fontFiles;

    /**
     * @return A value that represents the hash code for the current font source.
     */
    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * @param obj The object to compare with the current font source.
     * @return A value indicating whether objects represent same instance.
     */
    @Override
    public boolean equals(final Object obj) {
        // Two sources with the same file path are equal. Any other object falls back to the base
        // comparison.
        if (TypeHelper.isInstance(obj, FontFileSource.class)) {
            return StringHelper.areEqual(((FontFileSource) obj).getFilePath(), this.getFilePath());
        }

        return super.equals(obj);
    }

    @Override
    FontProgram2[] getFontPrograms() {
        try {
            // Loads the font on the first call and caches it. The file is always read as TTF,
            // whatever its extension.
            if (this.fontFiles == null) {
                this.fontFiles = new FontProgram2[] {FontProgram2.load(this.getFilePath(), FontFormat.TTF)};
            }
            return this.fontFiles;
        } catch (RuntimeException ioException) {
            logger.log(Level.INFO, "Exception occur", ioException);
            return new FontProgram2[] {};
        }
    }
}
