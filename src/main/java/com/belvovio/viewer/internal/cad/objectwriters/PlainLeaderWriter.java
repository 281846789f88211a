/*
 * Writes a leader with SimpleLeaderWriter-style hooks replaced. The first optional block gets a
 * zero double, and the second gets a fixed run of shorts, a double and flag bits, all constant.
 * The third hook still comes from LeaderWriter and writes nothing.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLeader;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class PlainLeaderWriter extends LeaderWriter
{

    public PlainLeaderWriter(BitBuffer stream, CadLeader entity, DrawingHeader header)
    {
        super(stream, entity, header);
    }

    @Override
    protected void writeOptionalData1()
    {
        // This double sits right after the optional point and before the text dimensions.
        writeDouble(0.0);
    }

    @Override
    protected void writeOptionalData2()
    {
        // Every value below is a constant zero, so this block never depends on the leader's own
        // annotation type, text width or arrow-head flag.
        int annotationType = 0;
        double textWidth = 0.0;
        int dimensionGap = 0;
        int arrowHeadFlag = 0;

        // Fixed layout: short, double, two false bits, a zero short, another short and two more
        // false bits.
        writeRawShort((short) annotationType);
        writeDouble(textWidth);
        writeBitBoolean(false);
        writeBitBoolean(false);
        writeRawShort((short) 0);
        writeRawShort((short) arrowHeadFlag);
        writeBitBoolean(false);
        writeBitBoolean(false);
    }
}
