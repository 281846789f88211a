package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.bits.AngleConverter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadArc;

/**
 * Arc writer based on CircleWithHeader, with the same angle layout as CadArcHandler.
 */
public class CadArcWriter extends CircleWithHeader
{
    /**
     * The associated Arc object.
     */

    private CadArc arc;

    /**
     * Initializes new instance
     *
     * @param arcEntity      The ARC object.
     * @param objectMapIndex The object map index.
     * @param header         The drawing header.
     */

    public CadArcWriter(CadArc arcEntity, int objectMapIndex, DrawingHeader header)
    {
        super(arcEntity, objectMapIndex, header);

        arc = arcEntity;
    }

    /**
     * Indicates whether the reading of the entity data is deferred to another moment. Reading process is ran in two parts.
     * The first part common entity data are read. This part ends with data objects reference collections.  In the other part remaining data are read.
     *
     * @return {@code boolean} based on deferred status
     */

    @Override
    public boolean isDeferred()
    {
        // The base circle fields come first. The angles follow in start-then-end order.
        super.isDeferred();

        // Radians in the stream, degrees on the object; pi becomes 180.
        arc.setStartAngle(AngleConverter.radiansToDegrees(readDouble()));
        arc.setEndAngle(AngleConverter.radiansToDegrees(readDouble()));

        return true;
    }

    /**
     * Writes entity extra data.
     *
     * @return {@code boolean} based on extra data written boolean.
     */

    @Override
    protected boolean writesExtraData(BitBuffer buffer)
    {
        // The base data must precede the angles so a reader finds them in the same place.
        super.writesExtraData(buffer);

        // Degrees are turned back to radians; 180 degrees is written as pi.
        streamHelper.writeDouble(AngleConverter.degreesToRadians(arc.getStartAngle()));
        streamHelper.writeDouble(AngleConverter.degreesToRadians(arc.getEndAngle()));

        return true;
    }
}
