package com.belvovio.viewer.internal.font.table2;

import com.belvovio.viewer.internal.io7.Stream2;

/**
 * Abstract base class for a source of font data from which a {@link Stream2}
 * can be opened.
 */
abstract public class FontSource2 {
    /**
     * Opens a stream containing the font data from this source.
     *
     * @return an open {@link Stream2} for reading font data
     */
    abstract public Stream2 openStream();

    abstract public int getIndex();

    abstract public boolean isEmbedded();
}
