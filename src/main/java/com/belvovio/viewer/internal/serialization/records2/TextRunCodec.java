/*
 * Reads and writes a CountRecord as a 32-bit integer, a colour handled by ColorIo, and another
 * 32-bit integer, in the same order on both sides.
 */
package com.belvovio.viewer.internal.serialization.records2;

import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.CountRecord;
import com.belvovio.viewer.internal.drawing.records3.ColorIo;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

public final class TextRunCodec
{
    public static CountRecord readTextRun(InputStreamReader2 stream)
    {
        CountRecord res = new CountRecord();
        res.setCountA(stream.readInt32());
        // ColorIo decides how many bytes the colour takes, so it also decides where the final
        // integer starts.
        res.setCountB(ColorIo.readRgb(stream));
        res.setCountC(stream.readInt32());

        return res;
    }

    public static void writeTextRun(BinaryWriter output, CountRecord textRun)
    {
        output.writeInt(textRun.getCountA());
        ColorIo.writeRgb(output, textRun.getCountB());
        output.writeInt(textRun.getCountC());
    }
}
