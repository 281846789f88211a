/*
 * Wraps one TableBlob and forwards length, index and glyph queries to it, with a nested builder
 * that manages the data a new table is made from. The builder holds a read-only blob, a writable
 * TableWriter, or neither; the public setters keep only one, mark the builder dirty and call
 * resetCache. build serialises or hands the data into a fresh writer. buildAndReset turns the data
 * into a table through createTable and then drops both references.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonttable;

import com.belvovio.viewer.internal.c.a.pd.internal.blobs.TableBlob;
import com.belvovio.viewer.internal.c.a.pd.internal.blobs.TableWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.StreamWriter2;

public abstract class TableBase {
    protected TableBlob fontData;

    public TableBase(TableBlob fontData) {
        this.fontData = fontData;
    }

    public TableBlob getFontData() {
        return fontData;
    }

    @Override
    public String toString() {
        return this.fontData.toString();
    }

    public int getLength() {
        return this.fontData.length();
    }

    public int getCharIndex(StreamWriter2 stream) {
        return this.fontData.getCharIndex(stream);
    }

    protected int lookupGlyph(TableWriter table) {
        return this.fontData.lookupGlyph(table);
    }

    public abstract static class TableBuilder {
        private TableWriter tableData;
        private TableBlob fontData;
        private boolean deferred;
        private boolean cached;
        private boolean dirty;

        /**
         * Each constructor fills only one of tableData and fontData; the size form starts from a
         * new writer of that size.
         */
        protected TableBuilder(int size) {
            this.tableData = TableWriter.create(size);
        }

        protected TableBuilder(TableWriter tableData) {
            this.tableData = tableData;
        }

        protected TableBuilder(TableBlob fontData) {
            this.fontData = fontData;
        }

        protected abstract TableBase createTable(TableBlob fontData);

        protected void onCreated(TableBase table) {
        }

        protected abstract void resetCache();

        public abstract boolean isReady();

        public abstract int computeSize(TableWriter table);

        public abstract int getTableSize();

        /**
         * In deferred mode the builder must be ready, or ArgumentException2 is thrown, and a
         * writer of getTableSize bytes is filled by computeSize, whose return value is ignored.
         * Otherwise a writer sized to the current data, or 0 bytes when there is none, is handed
         * to that data's lookupGlyph.
         */
        public TableWriter build() {
            TableWriter table;
            if (this.deferred) {
                if (!this.isReady()) {
                    throw new ArgumentException2("Table not ready to build.");
                } else {
                    table = TableWriter.create(this.getTableSize());
                    this.computeSize(table);
                    return table;
                }
            } else {
                TableBlob currentData = this.currentFontData();
                table = TableWriter.create(currentData != null ? currentData.length() : 0);
                if (currentData != null) {
                    currentData.lookupGlyph(table);
                }
                return table;
            }
        }

        public void setTableData(TableWriter value) {
            this.setTableDataInternal(value, true);
        }

        public void setFontData(TableBlob value) {
            this.setFontDataInternal(value, true);
        }

        private void setTableDataInternal(TableWriter tableData, boolean markDirty) {
            this.tableData = tableData;
            this.fontData = null;
            // Only the public setters pass true; getTableData passes false, so converting a blob
            // into a writer neither marks the builder dirty nor drops the cache.
            if (markDirty) {
                this.dirty = true;
                this.resetCache();
            }
        }

        private void setFontDataInternal(TableBlob fontData, boolean markDirty) {
            this.fontData = fontData;
            this.tableData = null;
            if (markDirty) {
                this.dirty = true;
                this.resetCache();
            }
        }

        /**
         * A deferred builder that is not ready returns null and keeps its data; otherwise both
         * data fields are cleared even when no table was created, and the dirty flag is left as it
         * was.
         */
        public TableBase buildAndReset() {
            TableBase t = null;
            TableBlob currentData = this.currentFontData();
            if (this.deferred) {
                if (!this.isReady()) {
                    return null;
                }
                TableWriter table = TableWriter.create(this.getTableSize());
                this.computeSize(table);
                // A TableWriter is also a TableBlob, so the serialised writer replaces the stored
                // data as createTable's input.
                currentData = table;
            }
            if (currentData != null) {
                t = this.createTable(currentData);
                this.onCreated(t);
            }
            this.fontData = null;
            this.tableData = null;
            return t;
        }

        public boolean isValid() {
            return true;
        }

        /**
         * The blob takes priority when both are set.
         */
        protected TableBlob currentFontData() {
            if (this.fontData != null) {
                return this.fontData;
            } else {
                return this.tableData;
            }
        }

        /**
         * Converts lazily: a held blob is given a new writer of its own length through
         * lookupGlyph, and that writer then replaces the blob; with no data at all, a 0-byte
         * writer is created.
         */
        protected TableWriter getTableData() {
            if (this.tableData == null) {
                TableWriter T = TableWriter.create(this.fontData == null ? 0 : this.fontData.length());
                if (this.fontData != null) {
                    this.fontData.lookupGlyph(T);
                }

                this.setTableDataInternal(T, false);
            }
            return this.tableData;
        }

        public boolean needsRebuild() {
            return this.isDirty() || this.isDeferredOrCached();
        }

        protected boolean isDirty() {
            return this.dirty;
        }

        protected boolean isDeferredOrCached() {
            return this.isDeferred() || this.isCached();
        }

        protected boolean isDeferred() {
            return this.deferred;
        }

        protected boolean isCached() {
            return this.cached;
        }

        protected boolean enableDeferred() {
            return this.setDeferred(true);
        }

        /**
         * Returns the previous setting so the caller can put it back; enableDeferred passes that
         * value on.
         */
        protected boolean setDeferred(boolean deferred) {
            boolean old = this.deferred;
            this.deferred = deferred;
            return old;
        }
    }
}
