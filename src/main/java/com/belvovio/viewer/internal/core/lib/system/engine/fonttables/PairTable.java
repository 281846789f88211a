/*
 * Builds a table made of a 4-byte header, one 8-byte record per entry, and each entry's own data
 * after all records. The Builder keeps its entries in a dictionary. getPending estimates the
 * serialized size, canBuild checks every entry, and computeSize writes header, records and entry
 * data into the target buffer. After invalidate drops the entries, getPending returns 0 and
 * canBuild returns false.
 */
package com.belvovio.viewer.internal.core.lib.system.engine.fonttables;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.core.lib.system.engine.fontdata.ByteBuffer2;
import com.belvovio.viewer.internal.core.lib.system.engine.fontdata.DataTable;
import com.belvovio.viewer.internal.tables.DerivedTableBuilder;
import com.belvovio.viewer.internal.tables.TableBuilderBase;
import com.belvovio.viewer.internal.tables.TableRecord;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.MathUtils;

import java.util.Iterator;

public class PairTable extends DerivedTableBuilder {
    private PairTable(TableRecord table, DataTable buffer) {
        super(table, buffer);
    }

    public static class Builder extends DerivedTableBuilder.DerivedBuilder {
        private int offset;

        private Dictionary2<BasicAllocator, ArcTo.ContentBeforePart> entries;

        public static Builder create(TableRecord table, ByteBuffer2 buffer) {
            return new Builder(table, buffer);
        }

        protected Builder(TableRecord table, ByteBuffer2 buffer) {
            super(table, buffer);
        }

        @Override
        protected void invalidate() {
            // With entries gone, later size and build checks treat the builder as empty; the
            // replacing flag is reset at the same time.
            entries = null;
            super.setReplacing(false);
        }

        @Override
        public int getPending() {
            if ((entries == null) || (entries.size() == 0)) {
                return 0;
            }
            // 4 header bytes plus 8 per record: with 3 entries the entry data starts at 4 + 24 =
            // 28.
            int itemOffset = 4 + entries.size() * 8;
            int flags = 0;
            Iterator iterator = entries.getValues().iterator();
            try {
                while (iterator.hasNext()) {
                    ArcTo.ContentBeforePart entry = (ArcTo.ContentBeforePart) iterator.next();
                    int count = entry.getPending();
                    // Sizes are summed as absolute values so the magnitude stays right when the
                    // sign is flipped below; bit 0 records that some entry reported zero or a
                    // negative size.
                    itemOffset += MathUtils.absInt(count);
                    // a non-positive entry size makes the total negative
                    flags |= (count <= 0) ? (1 << 0) : 0;
                }
            } finally {
                // Disposing in finally releases the iterator even when an entry call throws.
                if (TypeUtil.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            // For entries reporting 10 and -6 the sum is 4 + 16 + 10 + 6 = 36, and because one
            // size was negative the result is -36.
            return ((flags & (1 << 0)) != 0) ? -itemOffset : itemOffset;
        }

        @Override
        public boolean canBuild() {
            if (entries == null) {
                return false;
            }
            // An empty dictionary passes the loop and yields true; the first entry that cannot
            // build ends the check with false.
            Iterator iterator = entries.getValues().iterator();
            try {
                while (iterator.hasNext()) {
                    ArcTo.ContentBeforePart entry = (ArcTo.ContentBeforePart) iterator.next();
                    if (!entry.canBuild()) {
                        return false;
                    }
                }
                return true;
            } finally {
                if (TypeUtil.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        @Override
        public int computeSize(ByteBuffer2 target) {
            // The write calls' return values are added as byte counts, so after the offset and
            // count fields both offsets stand at 4.
            int sourceOffset = target.writeUShort(0, getOffset());
            sourceOffset += target.writeUShort(2, entries.size());

            // record headers follow the table header, entry data follows the records
            int targetOffset = sourceOffset;
            // sourceOffset jumps past all record slots to where the first entry's data goes, while
            // targetOffset walks the records; with 2 entries the records fill bytes 4 to 19 and
            // data starts at 20.
            sourceOffset = sourceOffset + entries.size() * 8;
            Iterator iterator = entries.getValues().iterator();
            try {
                while (iterator.hasNext()) {
                    ArcTo.ContentBeforePart entry = (ArcTo.ContentBeforePart) iterator.next();
                    // Each record is platform id, encoding id and a 4-byte data offset, which is
                    // why 8 bytes per entry are reserved above.
                    targetOffset += target.writeUShort(targetOffset, entry.getPlatformId());
                    targetOffset += target.writeUShort(targetOffset, entry.getEncodingId());

                    targetOffset += target.writeULong(targetOffset, sourceOffset);
                    // The entry writes into a slice that begins at its data offset, and its
                    // returned size moves sourceOffset on; if the first entry writes 12 bytes from
                    // 20, the second starts at 32.
                    sourceOffset += entry.computeSize((ByteBuffer2) target.slice(sourceOffset));
                }
            } finally {
                if (TypeUtil.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            // The final sourceOffset is the end of the last entry's data, which is the total size
            // written.
            return sourceOffset;
        }

        @Override
        protected TableBuilderBase createTarget(DataTable buffer) {
            return new PairTable(getTable(), buffer);
        }

        /**
         * This value is written as the first ushort of the header.
         */
        public final int getOffset() {
            return offset;
        }
    }
}
