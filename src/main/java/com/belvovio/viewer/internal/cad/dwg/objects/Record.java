/*
 * Parses one record from a ByteReader: a RecordHeader, then a body chosen by the header's
 * six-character name. A shared ParseContext carries the next-record offset, the end-of-data flag
 * and the lists between calls. Bodies that report isContainer are not read immediately; instead
 * the record is queued in the context's siblings and emit reads it later. After each read the
 * reader is normally placed at the next record's offset, and any 0x70 bytes there are stepped
 * over.
 */
package com.belvovio.viewer.internal.cad.dwg.objects;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

class Record extends ObjectReader {
    /**
     * Record header
     */
    private RecordHeader header;

    public final RecordHeader getHeader() {
        return header;
    }

    private void setHeader(RecordHeader value) {
        header = value;
    }

    /**
     * Record body
     */
    private RecordBody body;

    public final RecordBody getBody() {
        return body;
    }

    private void setBody(RecordBody value) {
        body = value;
    }

    /**
     * Read record
     */
    @Override
    public void read(ByteReader input, ParseContext context) {
        RecordHeader header = new RecordHeader();
        header.readFrom(input);

        // Set next position
        context.setOffset(header.getSize() + TypeHelper.convert(header.getDataLength(), 9));

        context.setValid(true);

        // Assign header
        setHeader(header);

        // Probably end of data
        if ((!header.isSignatureValid() && !input.hasRemaining()) || (context.getOffset() - 1) > input.getLimit()) {
            context.setDone(true);
            return;
        }

        // Ignore unknown records
        if (!header.hasKnownType()) {
            input.seek(context.getOffset());
            return;
        }

        // Set current record header
        context.setRecordHeader(header);

        // Create body
        RecordBody body = RecordTypes.createBody(header.getTypeId());

        // Container bodies are queued unread, and emit later reads them with this same header.
        if (body.isContainer()) {
            context.getSiblings().addItem(this);
        } else {
            // Read body
            body.read(input, context);
        }

        // Set body
        setBody(body);

        // Return to next record
        if (!needsFollowUp(input)) {
            input.seek(context.getOffset());
        }

        // Skip 0x70 marker bytes
        for (int i = input.peekByte() & 0xFF; i == 0x70; i = input.peekByte() & 0xFF) {
            input.skip(TypeHelper.convert(1, 9));
        }
    }

    /**
     * Decides per type id whether the caller should skip its seek. Only type 6 returns true, and
     * type 7 first moves the reader by the free-space body's address.
     */
    private boolean needsFollowUp(ByteReader input) {
        switch (getHeader().getTypeId()) {
            case 6: // BinaryRecord
                return true;
            case 7: // FreeSpaceBody
                // Skip ahead by the stored value
                input.skip(TypeHelper.convert(((FreeSpaceBody) getBody()).getAddress(), 10));
                return false;
            default:
                return false;
        }
    }

    /**
     * Reads a deferred container body. It recomputes the next offset and sets the record header
     * exactly as read did, because the body's read takes the record count from the context's
     * record header.
     */
    public final void emit(ByteReader input, ParseContext context) {
        context.setOffset(getHeader().getSize() + TypeHelper.convert(getHeader().getDataLength(), 9));
        context.setRecordHeader(getHeader());

        // Read body
        getBody().read(input, context);
    }

    /**
     * Record parse context
     */
    public static class ParseContext {
        /**
         * Block header
         */
        private BlockHeader blockHeader;

        public final BlockHeader getBlockHeader() {
            return blockHeader;
        }

        public final void setBlockHeader(BlockHeader value) {
            blockHeader = value;
        }

        /**
         * Base offset
         */
        private long base;

        public final void setBase(long value) {
            base = value;
        }

        /**
         * All done
         */
        private boolean done;

        public final boolean isDone() {
            return done;
        }

        public final void setDone(boolean value) {
            done = value;
        }

        /**
         * Parsing is valid
         */
        private boolean valid;

        public final boolean isValid() {
            return valid;
        }

        public final void setValid(boolean value) {
            valid = value;
        }

        /**
         * Current record header
         */
        private RecordHeader recordHeader;

        public final RecordHeader getRecordHeader() {
            return recordHeader;
        }

        public final void setRecordHeader(RecordHeader value) {
            recordHeader = value;
        }

        /**
         * Next record offset
         */
        private long offset;

        public final long getOffset() {
            return offset;
        }

        public final void setOffset(long value) {
            offset = value;
        }

        /**
         * Children
         */
        private ItemList<Record> children;

        public final ItemList<Record> getChildren() {
            return children;
        }

        public final void setChildren(ItemList<Record> value) {
            children = value;
        }

        private ItemList<Record> siblings;

        public final ItemList<Record> getSiblings() {
            return siblings;
        }

        public final void setSiblings(ItemList<Record> value) {
            siblings = value;
        }

        private ItemList<ObjectDataRecord.DataRecordGroup> pending;

        public final ItemList<ObjectDataRecord.DataRecordGroup> getPending() {
            return pending;
        }

        public final void setPending(ItemList<ObjectDataRecord.DataRecordGroup> value) {
            pending = value;
        }

        /**
         * Create instance
         */
        public ParseContext() {
            setChildren(new ItemList<Record>());
            setSiblings(new ItemList<Record>());
            setPending(new ItemList<ObjectDataRecord.DataRecordGroup>());
            setValid(true);
        }
    }
}
