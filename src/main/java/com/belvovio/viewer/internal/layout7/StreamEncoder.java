/*
 * Runs a cell's property data through a StrokeStyle reader that calls back into invoke for each
 * record. invoke sends type 1 records to the DocSprmReader, which writes into the context buffer
 * and info. Type 5 records go to the TableFormatReader, with a table started on the first one, and
 * other types are passed over. encode resets all three results before each run, so the getters
 * return the last run's output, or null before any run.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryReader;

final class StreamEncoder implements RenderCallback
{
    private StrokeStyle compressor;
    private DocSprmReader stateCoder;
    private TableFormatReader imageCoder;
    private PageBreakBox contextBuffer;
    private ContextInfo contextInfo;
    private CellStyle scratch;
    
    StreamEncoder(final CellContext context) throws Exception {
        this.compressor = new StrokeStyle(this, context.document, context.columnIndex);
        // Column indices of 257 and above switch the reader to large-index mode.
        this.compressor.setLargeIndex(context.columnIndex >= 257);
        this.stateCoder = new DocSprmReader(context);
        this.imageCoder = new TableFormatReader(context);
    }
    
    final void encode(final EncodeInput input, final byte[] bytes) throws Exception {
        this.contextBuffer = new PageBreakBox();
        this.contextInfo = new ContextInfo();
        // Cleared so that a table started in an earlier run does not trigger checkCellProperties
        // for this one.
        this.scratch = null;
        this.stateCoder.attachTarget(this.contextBuffer, this.contextInfo);
        // The code page goes into the buffer under key 1000 before any record is read.
        this.contextBuffer.setInt(1000, input.getCodePage());
        // The input data is written before the extra bytes, and both are written before the
        // scratch check, which depends on records seen during the writes.
        this.compressor.write(input.getData());
        this.compressor.write(bytes);
        if (this.scratch != null) {
            this.imageCoder.checkCellProperties();
        }
    }
    
    final PageBreakBox getContextBuffer() {
        return this.contextBuffer;
    }
    
    final ContextInfo getContextInfo() {
        return this.contextInfo;
    }
    
    final CellStyle getScratch() {
        return this.scratch;
    }
    
    @Override
    public final boolean invoke(final int index, int type, final int size, final BinaryReader reader) throws Exception {
        switch (type) {
            case 1: {
                return this.stateCoder.invoke(index, type, size, reader);
            }
            case 5: {
                // The first type 5 record creates the table style and starts the table; later ones
                // reuse it.
                if (this.scratch == null) {
                    this.scratch = new CellStyle();
                    this.imageCoder.startTable(this.scratch);
                }
                return this.imageCoder.invoke(index, type, size, reader);
            }
            default: {
                // Other record types are answered with true and not handled.
                return true;
            }
        }
    }
}
