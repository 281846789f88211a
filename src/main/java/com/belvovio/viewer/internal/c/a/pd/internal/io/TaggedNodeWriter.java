/*
 * Pipeline stage that owns a stream writer. decode() returns the owner's primitive type size when
 * the owner can serialize with that writer; otherwise it defers to the successor stage, or returns
 * 0 at the end of the chain. dispose() also releases the writer.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.io;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization.PdfDocumentContext;

class TaggedNodeWriter extends FilterStage {
    private PdfStreamWriter writer;

    public TaggedNodeWriter(PdfStreamWriter writer, PdfDocumentContext source) {
        super(source);
        if (writer == null)
            throw new ArgumentNullException2("writer");
        this.writer = writer;
    }

    @Override
    public int decode() {
        if (this.getOwner() != null) {
            if (this.getOwner().isSerializable(this.writer))
                return this.getOwner().getPrimitiveTypeSize();
        }
        return this.getSuccessor() != null ? this.getSuccessor().decode() : 0;
    }

    @Override
    public void dispose() {
        super.dispose();
        if (this.writer != null) {
            this.writer.dispose();
            // The field is nulled so that a repeated dispose() skips the writer.
            this.writer = null;
        }
    }
}
