/*
 * Holds a chunk's type id and its length as public fields, with copying, cloning and value
 * equality. copyTo is the one place that moves both fields, and copy, clone, Clone and CloneTo all
 * go through it.
 */
package com.belvovio.viewer.internal.c.a.cd.g.ii;

import com.belvovio.viewer.internal.ifc.types.g;

public class ChunkHeader extends g implements Cloneable {
    /**
     * Id of the chunk.
     */
    public int chunkType;

    /**
     * Length of the chunk, including this header.
     */
    public long chunkLength;

    public void copyTo(ChunkHeader target) {
        target.chunkType = this.chunkType;
        target.chunkLength = this.chunkLength;
    }

    public ChunkHeader copy() {
        ChunkHeader copy = new ChunkHeader();
        copyTo(copy);
        return copy;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean matches(ChunkHeader other) {
        return other.chunkType == this.chunkType &&
                other.chunkLength == this.chunkLength;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ChunkHeader)) return false;

        return matches((ChunkHeader) o);
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit length into 32 bits by XORing its two halves. For example, chunkType
        // 0x4D4D with chunkLength 0x100000006 gives 31*19789 + (6^1) = 613459 + 7 = 613466.
        return 31 * chunkType + (int) (chunkLength ^ (chunkLength >>> 32));
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object target) {
        copyTo((ChunkHeader) target);
    }
}
