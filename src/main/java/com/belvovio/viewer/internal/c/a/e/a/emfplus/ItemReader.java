package com.belvovio.viewer.internal.c.a.e.a.emfplus;

import com.belvovio.viewer.internal.fileio.BinaryReader;
import com.belvovio.viewer.internal.graphics.drawing.metafile.core.structures.PairData;

class ItemReader {
    private final int count;

    /**
     Initializes a new instance of the {@link ItemReader} class.
     *
     @param count Value stored in each read record.
     */
    public ItemReader(int count) {
        this.count = count;
    }

    public final PairData read(BinaryReader reader) {
        PairData result = new PairData();

        result.setFirst(PathOperation.readOperation(reader));
        result.setSecond(PathOperation.readOperation(reader));
        result.setFlags(this.count);

        return result;
    }
}
