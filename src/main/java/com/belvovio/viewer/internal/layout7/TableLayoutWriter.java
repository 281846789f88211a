/*
 * A record whose body is an OfficeArtPropertyTable: readBody replaces the table contents from the
 * reader, and writeBody sets the record length to the table size before writing it. The evolved
 * flag selects between two record type ids.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryReader;

final class TableLayoutWriter extends RecordBase {
    private OfficeArtPropertyTable writer = new OfficeArtPropertyTable();

    TableLayoutWriter() {
        this(false);
    }

    TableLayoutWriter(boolean evolved) {
        super(evolved ? 61730 : 61451, 3);
    }

    final OfficeArtPropertyTable getWriter() {
        return writer;
    }

    @Override
    protected final void readBody(BinaryReader reader) throws Exception {
        writer.clearProperties();
        writer.readProperties(reader, getContext().getVersion(), getSerializer());
    }

    @Override
    protected final void writeBody(ByteWriterWrapper writer) throws Exception {
        // The length is set before the properties are written; this.writer is needed because the
        // parameter shadows the field.
        getContext().setLength(this.writer.size());
        this.writer.writeProperties(writer.getWriter());
    }
}
