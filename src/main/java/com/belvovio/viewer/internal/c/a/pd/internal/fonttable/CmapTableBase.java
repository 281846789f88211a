/*
 * Extends TableBase for mapping tables with a second data blob and a format number, plus a nested
 * builder that carries an optional fallback blob. Format starts at 0 and changes only through the
 * protected setter. The second blob and the fallback stay null when built through constructors
 * that do not take them.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonttable;

import com.belvovio.viewer.internal.c.a.pd.internal.blobs.TableBlob;
import com.belvovio.viewer.internal.c.a.pd.internal.blobs.TableWriter;

public abstract class CmapTableBase extends TableBase {
    private TableBlob fontData2;

    private int format = 0;

    protected CmapTableBase(TableBlob fontData, TableBlob fontData2) {
        super(fontData);
        this.fontData2 = fontData2;
    }

    protected CmapTableBase(TableBlob fontData) {
        this(fontData, null);
    }

    /**
     * Wraps only the given range of the blob, taken with slice and cast back to TableBlob.
     */
    protected CmapTableBase(TableBlob fontData, int offset, int length) {
        this((TableBlob) fontData.slice(offset, length));
    }

    protected TableBlob getFontData2() {
        return fontData2;
    }

    public int getFormat() {
        return format;
    }

    protected void setFormat(int value) {
        format = value;
    }

    public abstract static class CmapBuilder extends TableBase.TableBuilder {
        private TableBlob fallbackFontData;

        protected CmapBuilder(TableWriter tableData, TableBlob fallbackFontData) {
            super(tableData);
            this.fallbackFontData = fallbackFontData;
        }

        protected CmapBuilder(TableBlob fontData, TableBlob fallbackFontData) {
            super(fontData);
            this.fallbackFontData = fallbackFontData;
        }

        protected CmapBuilder(TableWriter tableData) {
            super(tableData);
        }

        protected CmapBuilder(TableBlob fontData) {
            super(fontData);
        }

        /**
         * Starts from a new writer of the given size, with no fallback.
         */
        protected CmapBuilder(int size) {
            super(size);
        }

        protected TableBlob getFallbackFontData() {
            return fallbackFontData;
        }
    }
}
