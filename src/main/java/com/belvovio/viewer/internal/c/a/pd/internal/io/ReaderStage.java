/*
 * Tries one owner object's parse at the current input position and, when it declines, hands
 * decoding to the next stage in the chain. The root stage peeks the bytes, and every later stage
 * reads them through its predecessor. decode returns the owner's type id on a match, or 0 when no
 * stage matches.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.io;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.Array2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization.PdfDocumentContext;

class ReaderStage extends FilterStage {
    private TokenReader reader;

    public ReaderStage(TokenReader reader, PdfDocumentContext owner) {
        super(owner);

        if (reader == null) {
            throw new ArgumentNullException2("reader");
        }

        this.reader = reader;
    }

    @Override
    public int decode() {
        if (isRoot()) {
            data = reader.readFixedBytes(6);
        }

        boolean usesReader = (getOwner() instanceof Array2) || (getOwner() instanceof PdfReference);

        // arrays and references parse from the reader; others from the buffered data
        if (usesReader) {
            byte[] saveData = getData();
            if (getOwner().parseFrom(reader)) {
                return getOwner().getTypeId();
            }
            // On failure the bytes saved beforehand are put back, so the successor decodes the
            // same peeked prefix.
            setData(saveData);
        } else if (getOwner().parseFrom(getData())) {
            return getOwner().getTypeId();
        }

        if (getSuccessor() != null) {
            return getSuccessor().decode();
        }

        return 0;
    }

    @Override
    public void dispose() {
        super.dispose();

        if (reader != null) {
            // The reader is disposed here whatever its close-on-dispose setting.
            reader.dispose();
            reader = null;
        }
    }
}
