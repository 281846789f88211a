/*
 * Defines three embedding options as bit flags (1, 2 and 4) that can be combined with bitwise OR.
 * A static block registers their names with the enum base when the class loads, so the shared enum
 * helpers can map each name to its value.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pdfcontent;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.FlagsAttribute2;
import com.belvovio.viewer.internal.sync.EnumBase;

@FlagsAttribute2
public  final class AntiDiagonalPaintContext extends EnumBase
{
    /**
     * No embedding for ASCII-only content.
     */
    public static final int NONE_FOR_ASCII = 1;
    /**
     * Subset embedding only.
     */
    public static final int SUBSET_EMBEDDING = 2;
    /**
     * Full embedding.
     */
    public static final int FULL_EMBEDDING = 4;
    static
    {
       register(new ChunkDecoder());
    }
    /**
     * Private, so the class serves only as a holder of constants.
     */
    private AntiDiagonalPaintContext()
    {
    }
    /**
     * The names and values added here must stay paired with the int constants above, because the
     * metadata and the fields are separate copies of the same values.
     */
    private final static class ChunkDecoder extends FlagsEnumInfo
    {
        ChunkDecoder()
        {
            super(AntiDiagonalPaintContext.class, Integer.class);
            addConstant("NoneForAscii", 1L);
            addConstant("SubsetEmbedding", 2L);
            addConstant("FullEmbedding", 4L);
        }
    }
}
