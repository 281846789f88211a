package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.bits.AngleConverter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadArc;

/**
 * Reads arc geometry from raw fields whose layout is driven by data flags.
 */
public class CadArcReader extends CadArcHandler
{
    public CadArcReader(CadArc arcEntity, int objectMapIndex, DrawingHeader header)
    {
        super(arcEntity, objectMapIndex, header);
    }

    /**
     * Reads Entity data.
     */

    @Override
    public void read()
    {
        // Only references are read here. The geometry arrives through readExtraFields.
        readReferences();
    }

    /**
     * Write method.
     *
     * @param buffer The Bit Buffer.
     */

    @Override
    public void write(BitBuffer buffer)
    {
        writeEntityData(buffer);
    }

    /**
     * Reads Entity Extra Fields.
     *
     * @param flags     The entity flags.
     * @param dataFlags The data flags; bit 1 marks a stored extrusion, bit 2 a stored elevation.
     * @param elevation The elevation.
     * @param thickness The thickness.
     * @return {@code boolean} based on entity fields is read.
     */

    @Override
    protected boolean readExtraFields(byte flags, short dataFlags, double elevation, double thickness)
    {
        // The center is stored in 2D, and its Z starts as the elevation parameter.
        readPoint2D(getArc().getCenterPoint());

        getArc().getCenterPoint().setZ(elevation);
        // Radius and angles are raw doubles. The angles go from radians to degrees, so pi/2
        // becomes 90.
        getArc().setRadius(readRawDouble());
        getArc().setStartAngle(AngleConverter.radiansToDegrees(readRawDouble()));
        getArc().setEndAngle(AngleConverter.radiansToDegrees(readRawDouble()));

        // Bit 1 marks a stored extrusion direction.
        if ((dataFlags & 1) > 0)
            readPoint3DInto(getArc().getExtrusionDirection());
        // Bit 2 replaces the elevation-based Z with a stored value. With dataFlags 3, both the
        // extrusion and Z are read.
        if ((dataFlags & 2) > 0)
            getArc().getCenterPoint().setZ(readRawDouble());

        // Thickness comes from the caller, not from the stream.
        getArc().setThickness(thickness);

        return true;
    }

    /**
     * Writes entity extra data.
     *
     * @return {@code boolean} based on extra written.
     */

    @Override
    protected boolean writeExtraFields(BitBuffer buffer, byte flags, short dataFlags, double elevation, double thickness)
    {
        streamHelper.writePoint2D(getArc().getCenterPoint());
        // Raw doubles match the raw reads. Angles go back to radians.
        streamHelper.writeRawDouble(getArc().getRadius());
        streamHelper.writeRawDouble(AngleConverter.degreesToRadians(getArc().getStartAngle()));
        streamHelper.writeRawDouble(AngleConverter.degreesToRadians(getArc().getEndAngle()));

        // The extrusion is written only when bit 1 is set.
        if ((dataFlags & 1) > 0)
            streamHelper.writePoint3DCompressed(getArc().getExtrusionDirection());
        // Bit 2 marks a stored Z for the center.
        if ((dataFlags & 2) > 0)
            streamHelper.writeRawDouble(getArc().getCenterPoint().getZ());

        return true;
    }
}
