/*
 * Wraps a font table's raw data together with its CmapKey record, and exposes the record's fields
 * through accessors and a bracketed description. The nested TableEntryBuilder picks a concrete
 * builder by the record's tag value. When a table comes from a builder that is deferred, cached or
 * dirty, onCreated replaces the table's record with one built from the same tag and the table's
 * length.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonttable;

import com.belvovio.viewer.internal.c.a.pd.internal.blobs.TableBlob;
import com.belvovio.viewer.internal.c.a.pd.internal.blobs.TableWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.sfnt.TableTag;
import com.belvovio.viewer.internal.c.a.pd.internal.core.FontTableData;
import com.belvovio.viewer.internal.c.a.pd.internal.core.GlyfTable;
import com.belvovio.viewer.internal.c.a.pd.internal.core.HeadTable;
import com.belvovio.viewer.internal.c.a.pd.internal.core.HmtxTable;
import com.belvovio.viewer.internal.c.a.pd.internal.core.LocaTable;
import com.belvovio.viewer.internal.c.a.pd.internal.core.MaxpTable;
import com.belvovio.viewer.internal.c.a.pd.internal.core.NameTable;
import com.belvovio.viewer.internal.c.a.pd.internal.core.OsTable;
import com.belvovio.viewer.internal.c.a.pd.internal.core.PostTable;
import com.belvovio.viewer.internal.c.a.pd.internal.opentype.CffTable;
import com.belvovio.viewer.internal.c.a.pd.internal.opentype.LtshTable;
import com.belvovio.viewer.internal.c.a.pd.internal.opentype.Type1Table;
import com.belvovio.viewer.internal.c.a.pd.internal.opentype.VdmxTable;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class TableEntry extends TableBase {
    /**
     * TableEntryBuilder.onCreated can reassign this, so the accessors below always read the latest
     * record.
     */
    protected CmapKey key;

    public TableEntry(CmapKey key, TableBlob fontFileData) {
        super(fontFileData);
        this.key = key;
    }

    public long getDataLength() {
        return fontData.getLength();
    }

    public CmapKey getRecord() {
        return key;
    }

    /**
     * The getters expose record fields under other names: tag is the platform id, offset is the
     * encoding id, size is the language id and checksum is the record offset.
     */
    public int getTag() {
        return getRecord().getPlatformId();
    }

    public int getOffset() {
        return getRecord().getEncodingId();
    }

    public int getSize() {
        return getRecord().getLanguageId();
    }

    public long getChecksum() {
        return getRecord().getOffset();
    }

    /**
     * Builds a string such as "[<tag>, cs=0x..., offset=0x..., size=0x...]". Each number is
     * formatted with the {0:x} pattern and comes from the same record getter as the matching
     * accessor above.
     */
    public String describeRecord() {
        TextBuilder textBuilder = new TextBuilder();
        textBuilder.append("[");
        textBuilder.append(TableTag.format(key.getPlatformId()));
        textBuilder.append(", cs=0x");
        textBuilder.append(StringHelper.format("{0:x}", new Object[] { key.getOffset() }));
        textBuilder.append(", offset=0x");
        textBuilder.append(StringHelper.format("{0:x}", new Object[] { key.getEncodingId() }));
        textBuilder.append(", size=0x");
        textBuilder.append(StringHelper.format("{0:x}", new Object[] { key.getLanguageId() }));
        textBuilder.append("]");
        return textBuilder.toString();
    }

    /**
     * Base for builders keyed by a CmapKey. create picks the concrete subclass, and onCreated
     * updates the record after a table is built.
     */
    public static abstract class TableEntryBuilder extends TableBuilder {
        private CmapKey record;

        protected TableEntryBuilder(CmapKey record, TableWriter writer) {
            super(writer);
            this.record = record;
        }

        protected TableEntryBuilder(CmapKey record, TableBlob data) {
            super(data);
            this.record = record;
        }

        protected TableEntryBuilder(CmapKey record) {
            this(record, null);
        }

        /**
         * Compares the record's platform id against TableTag constants, and the first match
         * returns its table builder.
         */
        public static TableEntryBuilder create(CmapKey record, TableWriter writer) {
            int tag = record.getPlatformId();

            if (tag == TableTag.TAG_A) {
                return OsTable.Builder.create(record, writer);
            } else if (tag == TableTag.TAG_B) {
                return HeadTable.Builder.create(record, writer);
            } else if (tag == TableTag.TAG_C) {
                return MaxpTable.Builder.create(record, writer);
            } else if (tag == TableTag.TAG_D) {
                return LocaTable.Builder.create(record, writer);
            } else if (tag == TableTag.TAG_E) {
                return HmtxTable.Builder.create(record, writer);
            } else if (tag == TableTag.TAG_F) {
                return NameTable.Builder.create(record, writer);
            } else if (tag == TableTag.TAG_G) {
                return FontTableData.Builder.create(record, writer);
            } else if (tag == TableTag.TAG_H) {
                return PostTable.Builder.create(record, writer);
            } else if (tag == TableTag.TAG_I) {
                return CffTable.Builder.create(record, writer);
            } else if (tag == TableTag.TAG_J) {
                return Type1Table.Builder.create(record, writer);
            } else if (tag == TableTag.TAG_K) {
                return LtshTable.Builder.create(record, writer);
            } else if (tag == TableTag.TAG_L) {
                return VdmxTable.Builder.create(record, writer);
            } else if (tag == TableTag.TAG_M) {
            } else if (tag == TableTag.TAG_N) {
            } else if (tag == TableTag.TAG_O) {
            } else if (tag == TableTag.TAG_P) {
                // Only TAG_P reaches the glyf builder. TAG_M, TAG_N and TAG_O have empty branches
                // and fall through to the default below.
                return GlyfTable.Builder.create(record, writer);
            } else if (tag == TableTag.TAG_Q) {
                // TAG_Q uses the same head builder as TAG_B.
                return HeadTable.Builder.create(record, writer);
            } else if (tag == TableTag.TAG_R) {
            } else if (tag == TableTag.TAG_S) {
            }
            // Default for any unmatched tag and for every empty branch, including TAG_R and TAG_S.
            return ModernCmapTable.create(record, writer);
        }

        @Override
        public String toString() {
            return StringHelper.concat(new String[] { "Table Builder for - ", record.toString() });
        }

        public CmapKey getRecord() {
            return record;
        }

        /**
         * The table passed in must be a TableEntry, or the cast below throws ClassCastException.
         */
        @Override
        protected void onCreated(TableBase table) {
            // A table from a builder that is neither deferred, cached nor dirty keeps its record.
            // Otherwise the record is rebuilt with the same tag and the table's current length.
            if (isDeferredOrCached() || isDirty()) {
                CmapKey rec = new CmapKey(getRecord().getPlatformId(), table.getLength());
                ((TableEntry)table).key = rec;
            }
        }
    } // end class TableEntryBuilder
}
