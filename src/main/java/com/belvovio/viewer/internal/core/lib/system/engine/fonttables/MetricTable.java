/*
 * Exposes one value, an int stored at byte 4 and read as the total length. The built table reads
 * it from its own buffer, while the Builder reads the same offset from its source buffer. The
 * length can therefore be read before any table is built.
 */
package com.belvovio.viewer.internal.core.lib.system.engine.fonttables;

import com.belvovio.viewer.internal.core.lib.system.engine.fontdata.ByteBuffer2;
import com.belvovio.viewer.internal.core.lib.system.engine.fontdata.DataTable;
import com.belvovio.viewer.internal.tables.LazyTableBuilder;
import com.belvovio.viewer.internal.tables.TableBuilderBase;
import com.belvovio.viewer.internal.tables.TableBuilder;
import com.belvovio.viewer.internal.tables.TableRecord;

public class MetricTable extends TableBuilder {
    private MetricTable(TableRecord table, DataTable buffer) {
        super(table, buffer);
    }

    public final int getTotalLength() {
        return buffer.readInt(4);
    }

    public static class Builder extends LazyTableBuilder {

        public static Builder create(TableRecord table, ByteBuffer2 buffer) {
            return new Builder(table, buffer);
        }

        protected Builder(TableRecord table, ByteBuffer2 buffer) {
            super(table, buffer);
        }

        @Override
        protected TableBuilderBase createTarget(DataTable buffer) {
            return new MetricTable(getTable(), buffer);
        }

        /**
         * Reads the unbuilt source directly, so calling this does not create the target table.
         */
        public final int getTotalLength() {
            return getSource().readInt(4);
        }
    }
}
