/*
 * Decodes a top dictionary from a byte range into the context's buffer. It then uses the offsets
 * found there to read and parse the private dictionary from the table stream and, when present, a
 * further index into the context's char strings. It finishes by setting the subroutine bias from
 * the char string count.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

class GlyphDataWriter {
    private TableStreamReader table;
    private FontParser2 cmap;
    private IndexReader encoder;

    public GlyphDataWriter(FontParser2 cmap, TableStreamReader table) {
        this.table = table;
        this.cmap = cmap;
        this.encoder = new IndexReader(table);
    }

    void decodeStreamData(ParseContext context, byte[] bytes, int offset, int length) {
        CffDictTranslator translator = new CffDictTranslator();
        translator.executeOperator(new CffDictInterpreter(translator, context.getBuffer(), false));
        translator.execute(new SegmentedBuffer(bytes, offset, length));
        // Both offset and size must be positive; a zero or negative value skips private dictionary
        // parsing and leaves the context's private data as it was.
        if (context.getBuffer().getPrivateOffset() > 0L && context.getBuffer().getPrivateSize() > 0L) {
            table.seek(context.getBuffer().getPrivateOffset());
            byte[] bytes1 = new byte[(int)context.getBuffer().getPrivateSize()];
            for (int i = 0; i < bytes1.length; ++i) {
                bytes1[i] = table.readByte();
            }
            OperandHandler handler = new OperandHandler();
            PrivateDictData privateData = new PrivateDictData();
            handler.executeOperator(new PrivateDictParser(handler, privateData));
            handler.execute(new SegmentedBuffer(bytes1));
            context.setPrivateData(privateData);
            if (context.getPrivateData().getRandomSeed() != Long.MIN_VALUE) {
                // This offset is relative to the start of the private dictionary, so it is added
                // to the private offset before seeking.
                table.seek(context.getBuffer().getPrivateOffset() + context.getPrivateData().getRandomSeed());
                encoder.readIndex(context.getCharStrings());
            }
        }
        // Runs whether or not a private dictionary was read. The count is masked to its low 16
        // bits, so 70000 becomes 4464.
        context.getTokens().setSubrBias(cmap.getSubrBias(context.getCharStrings().getCount() & 0xffff));
    }
}
