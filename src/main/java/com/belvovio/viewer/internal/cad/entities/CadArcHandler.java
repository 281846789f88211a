package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.bits.AngleConverter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadArc;

/**
 * Arc handler: circle data followed by start and end angles.
 */
public class CadArcHandler extends CircleEntity
{
    /**
     * Gets the associated ARC object.
     */

    protected final CadArc getArc()
    {
        return arc;
    }

    private CadArc arc;

    public CadArcHandler(CadArc arcEntity, int objectMapIndex, DrawingHeader header)
    {
        super(arcEntity, objectMapIndex, header);

        arc = arcEntity;
    }

    /**
     * Indicates whether the reading of the entity data is deferred to another moment. Reading process is ran in two parts.
     * In the first part common entity data are read. This part ends with data objects reference collections. In second part the remaining data are read.
     *
     * @return True when The Reading is deferred otherwise false.
     */

    @Override
    public boolean  isDeferred()
    {
        // Circle data is read first. The angles must follow in the same order that writesExtraData
        // emits them.
        super.isDeferred();

        // Angles are stored in radians and kept in degrees. A stored value of pi/2 becomes 90.
        arc.setStartAngle(AngleConverter.radiansToDegrees(readDouble()));
        arc.setEndAngle(AngleConverter.radiansToDegrees(readDouble()));

        return true;
    }

    /**
     * Writes entity extra data.
     *
     * @param buffer The Bit Buffer.
     * @return True if extra data written, otherwise false.
     */

    @Override
    protected boolean writesExtraData(BitBuffer buffer)
    {
        // Circle data is written first, matching the read order.
        super.writesExtraData(buffer);

        // Converted back to radians; 90 degrees is written as pi/2.
        streamHelper.writeDouble(AngleConverter.degreesToRadians(arc.getStartAngle()));
        streamHelper.writeDouble(AngleConverter.degreesToRadians(arc.getEndAngle()));

        return true;
    }
}
