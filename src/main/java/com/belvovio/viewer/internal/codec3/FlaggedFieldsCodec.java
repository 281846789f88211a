/*
 * Reads and writes the optional trailing parts of a stroke style, each present only when a bit in
 * the flags argument is set. Bit 1 stands for a CompressedObject stored as fill data, and bit 2
 * for a region stored as outline data. Reading and writing test the same bits in the same order.
 */
package com.belvovio.viewer.internal.codec3;

import com.belvovio.viewer.internal.graphics.core.lib.metafile.emf.gdiplus.objects.CompressedObject;
import com.belvovio.viewer.internal.graphics.core.lib.metafile.emf.gdiplus.objects.FlaggedFields;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;

public final class FlaggedFieldsCodec
{
    public static FlaggedFields readFlaggedFields(int dashedLineOffset, BinaryReader r)
    {
        FlaggedFields flaggedFields = new FlaggedFields();

        // Each optional part is present only when its flag bit is set
        if ((dashedLineOffset & 1) > 0)
        {
            final CompressedObject customStartCap = CompressedObjectCodec.readCompressedObject(r);
            flaggedFields.setFillData(customStartCap);
        }

        // The bits are tested independently, so flags 3 read both parts in order and flags 0 read
        // nothing and set neither field.
        if ((dashedLineOffset & 2) > 0)
        {
            flaggedFields.setOutlineData(RegionCodec.readRegion(r));
        }

        return flaggedFields;
    }

    public static void writeFlaggedFields(FlaggedFields value, int dashedLineOffset, BinaryWriter w)
    {
        // Nothing is written for a clear bit, so the flags passed in must be the ones already
        // written earlier in the record.
        if ((dashedLineOffset & 1) > 0)
        {
            CompressedObjectCodec.writeCompressedObject(value.getFillData(), w);
        }

        if ((dashedLineOffset & 2) > 0)
        {
            RegionCodec.writeRegion(value.getOutlineData(), w);
        }
    }

    private FlaggedFieldsCodec()
    {
    }
}
