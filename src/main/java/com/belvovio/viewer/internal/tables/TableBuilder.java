/*
 * Turns a TableRecord and its bytes into a table object. The static Builder.create picks a
 * tag-specific builder from the record's tag; otherwise it falls back to PlainTableBuilder.
 * Building runs through ProcessorBase.build or a lazy override, which then calls onBuilt. onBuilt
 * may swap the produced table's record for one sized to the new data. The resulting TableBuilder
 * pairs that record with its DataTable and reports the buffer's offset.
 */
package com.belvovio.viewer.internal.tables;

import com.belvovio.viewer.internal.core.lib.engine.common.data.ByteBuffer2;
import com.belvovio.viewer.internal.core.lib.engine.common.data.DataTable;
import com.belvovio.viewer.internal.c.a.s.c.gD.IndexList;
import com.belvovio.viewer.internal.core.lib.engine.common.lists.LinkList;
import com.belvovio.viewer.internal.core.lib.engine.common.lists.SetList;
import com.belvovio.viewer.internal.core.lib.engine.common.lists.TokenList;
import com.belvovio.viewer.internal.core.lib.shapes3.common.digest.DigestConstants;
import com.belvovio.viewer.internal.core.lib.system.engine.fonttables.GlyphTable;
import com.belvovio.viewer.internal.core.lib.engine.common.fonttables.HeaderTable;
import com.belvovio.viewer.internal.core.lib.engine.common.fonttables.KerningTable;
import com.belvovio.viewer.internal.core.lib.engine.common.fonttables.LocaTable;
import com.belvovio.viewer.internal.core.lib.system.engine.fonttables.MetricTable;
import com.belvovio.viewer.internal.core.lib.engine.common.fonttables.NameTable;
import com.belvovio.viewer.internal.core.lib.system.engine.fonttables.PairTable;
import com.belvovio.viewer.internal.core.lib.system.engine.fonttables.ScaleTable;
import com.belvovio.viewer.internal.core.lib.system.engine.fonttables.Table;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class TableBuilder extends TableBuilderBase {
    /**
     * Base for per-tag builders; keeps the record that the builder was created for.
     */
    public abstract static class Builder extends TableBuilderBase.ProcessorBase {
        private TableRecord table;

        protected Builder(TableRecord table, ByteBuffer2 handle) {
            super(handle);
            this.table = table;
        }

        @Override
        public final String toString() {
            // The text comes from concatenating the record's own toString output.
            return StringUtil.concat("Table Builder for - ", table.toString());
        }

        public final TableRecord getTable() {
            return table;
        }

        /**
         * When the builder had pending replace or append work or was locked, the original record's
         * position no longer matches the new data. So the produced table gets a fresh record that
         * keeps the tag but takes its count from the produced buffer's length, with no offset or
         * start. For example, tag T with count 100 that builds 120 bytes becomes new
         * TableRecord(T, 120). The cast requires produced to be a TableBuilder.
         */
        @Override
        protected void onBuilt(TableBuilderBase produced) {
            if (hasPending() || isLocked()) {
                TableRecord target = new TableRecord(getTable().getIndex(), produced.getCount());
                ((TableBuilder) produced).table = target;
            }
        }

        // Picks the builder for the record's tag; other tags get a plain builder.
        public static Builder create(TableRecord table, ByteBuffer2 handle) {
            // Tags are tested in the order written and the first match returns, so each tag maps
            // to exactly one factory.
            int tag = table.getIndex();
            if (tag == DigestConstants.TAG_2)
                return PairTable.Builder.create41(table, handle);

            if (tag == DigestConstants.TAG_3)
                return Table.Builder.create53(table, handle);

            if (tag == DigestConstants.TAG_4)
                return HeaderTable.Builder.create54(table, handle);

            if (tag == DigestConstants.TAG_5)
                return ScaleTable.Builder.create55(table, handle);

            if (tag == DigestConstants.TAG_6)
                return MetricTable.Builder.create43(table, handle);

            if (tag == DigestConstants.TAG_7)
                return KerningTable.DisposableIterator.create56(table, handle);

            if (tag == DigestConstants.TAG_8)
                return LocaTable.DisposableIterator.create57(table, handle);

            if (tag == DigestConstants.TAG_9)
                return NameTable.Builder.create58(table, handle);

            if (tag == DigestConstants.TAG_10)
                return IndexList.Builder.create49(table, handle);

            if (tag == DigestConstants.TAG_12)
                return TokenList.Builder.create50(table, handle);

            if (tag == DigestConstants.TAG_13)
                return LinkList.DisposableIterator.create51(table, handle);

            if (tag == DigestConstants.TAG_14)
                return SetList.Builder.create52(table, handle);

            // These three tags get the same plain builder as the final fallback.
            if (tag == DigestConstants.TAG_17 || tag == DigestConstants.TAG_18 || tag == DigestConstants.TAG_19) {
                return PlainTableBuilder.create40(table, handle);
            }

            if (tag == DigestConstants.TAG_27)
                return GlyphTable.Builder.create42(table, handle);

            // Shares the factory used for TAG_3.
            if (tag == DigestConstants.TAG_46)
                return Table.Builder.create53(table, handle);

            if (tag == DigestConstants.TAG_47 || tag == DigestConstants.TAG_48) {
            }

            // Reached for every tag not matched above, including TAG_47 and TAG_48.
            return PlainTableBuilder.create40(table, handle);
        }
    }

    /**
     * Reassigned by Builder.onBuilt after building when the data changed.
     */
    protected TableRecord table;

    public TableBuilder(TableRecord table, DataTable buffer) {
        super(buffer);
        this.table = table;
    }

    /**
     * Comes from the buffer rather than from the record, so it reflects where the data actually
     * sits.
     */
    public final long getOffset() {
        return buffer.getOffset();
    }

    public final TableRecord getTable() {
        return table;
    }
}
