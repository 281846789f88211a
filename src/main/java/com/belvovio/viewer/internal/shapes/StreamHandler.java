/*
 * Base for handlers that feed raw byte chunks into the token reader from the context globals and
 * parse them with an inner handler, which passes each 32-bit token to the subclass's acceptToken.
 * Index records whose resolved index is neither the target index nor a global entry skip their
 * 4-byte value and are rejected without calling acceptToken.
 */
package com.belvovio.viewer.internal.shapes;

abstract class StreamHandler extends RecordReader2 {
    private final StreamHandler.ParseHandler handler;
    protected final FormulaTokenReader sink;

    protected StreamHandler(IndexTitleElement context) {
        this.sink = context.getGlobals().getTokenReader();
        this.handler = new ParseHandler(context, context.getIndex(), this, this.sink);
    }

    abstract boolean acceptToken(int token);

    @Override
    public boolean processChunk(byte[] data, int offset, int length) {
        this.sink.readBytes(data, offset, length);
        this.sink.parse(this.handler);
        // Always returns false, whatever tokens were parsed.
        return false;
    }

    private class ParseHandler extends FlagDelegate {
        private final IndexTitleElement context;
        private final int targetIndex;
        private final StreamHandler owner;

        ParseHandler(IndexTitleElement context, int targetIndex, StreamHandler owner, FormulaTokenReader sink) {
            super(sink);
            this.context = context;
            this.targetIndex = targetIndex;
            this.owner = owner;
        }

        @Override
        public boolean acceptAny() {
            this.delegate.advance();
            return this.owner.acceptToken(this.delegate.readIndexInt32());
        }

        @Override
        public boolean acceptIndex() {
            this.delegate.advance();
            int rawIndex = this.delegate.readUShort();
            // The raw 16-bit index is mapped through the context index map before the comparison,
            // so the target is checked against resolved indices.
            int index = this.context.getIndexMap().resolve(rawIndex);
            if (index != this.targetIndex && !this.context.getEntries().getEntry(index).isGlobal()) {
                this.delegate.skipBytes(4);
                return false;
            } else {
                return this.owner.acceptToken(this.delegate.readIndexInt32());
            }
        }
    }
}
