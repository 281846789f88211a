/*
 * Defines sixteen raster operation codes, 1 through 16 without gaps, as int constants and
 * registers a plain table labeling each during class initialization.
 */
package com.belvovio.viewer.internal.metafile.gdi;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class RasterOpModes extends EnumBase
{
    private RasterOpModes()
    {
    }

    /**
     * Numbering starts at 1 with Black and ends at 16 with White, so 0 and anything above 16 have
     * no constant.
     */
    public static final int Black = 1;
    
    public static final int NotMergePen = 2;
    
    public static final int MaskNotPen = 3;
    
    public static final int NotCopyPen = 4;
    
    public static final int MaskPenNot = 5;
    
    public static final int Not = 6;
    
    public static final int XorPen = 7;
    
    public static final int NotMaskPen = 8;
    
    public static final int MaskPen = 9;
    
    /**
     * Pairs such as NotXorPen (10) and XorPen (7) are separate codes rather than combinations of
     * bits, and the table extends PlainEnumInfo, not FlagsEnumInfo.
     */
    public static final int NotXorPen = 10;
    
    public static final int Nop = 11;
    
    public static final int MergeNotPen = 12;
    
    public static final int CopyPen = 13;
    
    public static final int MergePenNot = 14;
    
    public static final int MergePen = 15;
    
    public static final int White = 16;

    private final static class RasterOpValues extends PlainEnumInfo
    {
        RasterOpValues()
        {
            // Integer.class matches the int type of the fields.
            super(RasterOpModes.class, Integer.class);
            addConstant("Black", Black);
            addConstant("Notmergepen", NotMergePen);
            addConstant("Masknotpen", MaskNotPen);
            addConstant("Notcopypen", NotCopyPen);
            addConstant("Maskpennot", MaskPenNot);
            addConstant("Not", Not);
            addConstant("Xorpen", XorPen);
            addConstant("Notmaskpen", NotMaskPen);
            addConstant("Maskpen", MaskPen);
            addConstant("Notxorpen", NotXorPen);
            addConstant("Nop", Nop);
            addConstant("Mergenotpen", MergeNotPen);
            addConstant("Copypen", CopyPen);
            addConstant("Mergepennot", MergePenNot);
            addConstant("Mergepen", MergePen);
            addConstant("White", White);
        }
    }

    static
    {
        EnumBase.register(new RasterOpValues());
    }
}
