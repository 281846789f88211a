/*
 * Re-encodes a set of char strings. For each one, computeRun supplies its offset and length, a
 * fresh translator and interpreter pair processes that byte range, and the interpreter's output
 * bytes are appended to an IndexBuilder. Once every char string is done, the built index is
 * written through IndexWriter into a memory stream, and that stream's bytes are returned. With a
 * count of zero, no interpreter is created and only the index from an empty builder is written.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;

class CharStringEncoder {
    public CharStringEncoder() {
    }

    /**
     * Runs each char string through the interpreter and writes the results out as an index.
     */
    public byte[] encode(CffOffsets offsets, RunData charStrings) {
        int offset = 0;
        int count = 0;
        IndexBuilder builder = new IndexBuilder(charStrings.getFlag());
        for (int charStringId = 0; charStringId < charStrings.getCount(); ++charStringId) {

            // The one-element arrays act as out parameters for computeRun. They are seeded with
            // the previous char string's offset and length.
            int[] refOut = {offset};
            int[] refOut2 = {count};

            charStrings.computeRun(charStringId, refOut, refOut2);
            offset = refOut[0];
            count = refOut2[0];

            // New objects are created per char string, so no interpreter output or graphics state
            // carries over from one char string to the next.
            CffDictTranslator translator = new CffDictTranslator();
            GraphicsState2 graphicsState = new GraphicsState2();
            CffDictInterpreter interpreter = new CffDictInterpreter(translator, graphicsState, true);
            interpreter.setOffsets(offsets);
            // The translator and interpreter are linked both ways before processing starts.
            translator.setInterpreter(interpreter);
            translator.process(new SegmentedBuffer(charStrings.getBytes(), offset, count));
            interpreter.getOutput().seek(0L, 0);
            interpreter.getOutput().close();
            builder.append(interpreter.getOutput().toArray());
        }

        MemoryStream2 ms = new MemoryStream2();
        try {
            StreamWriter2 sw = new StreamWriter2(ms);
            IndexWriter indexWriter = new IndexWriter(sw);
            indexWriter.writeIndex(builder.build(), 0L);
            ms.close();
            return ms.toArray();
        } finally {
            if (ms != null) {
                ms.dispose();
            }
        }
    }
}
